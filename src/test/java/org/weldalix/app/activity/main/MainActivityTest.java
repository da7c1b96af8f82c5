/*
 * Drives MainActivity through Robolectric against a server info built in setUp and stored with
 * AppConfig, then checks what the screen shows and which activity each tap starts. Every test
 * calls start(), which creates the activity and drains the main looper so posted work has run.
 * Tests that need other data change the shared info field and store it again before starting.
 * Started activities are read back one at a time from the shadow, in start order, and compared by
 * their URI form or by the screen they open.
 */
package org.weldalix.app.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.weldalix.app.R;
import org.weldalix.app.activity.AdHelper;
import org.weldalix.app.activity.details.DetailActivity;
import org.weldalix.app.activity.list.MovieListActivity;
import org.weldalix.app.model.ModelAdmobUnit;
import org.weldalix.app.model.ModelHomeItem;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.model.ServerInfo;
import org.weldalix.app.model.StartupAdmob;
import org.weldalix.app.model.StartupAppInfo;
import org.weldalix.app.model.StartupControl;
import org.weldalix.app.model.StartupHome;
import org.weldalix.app.model.StartupMessage;
import org.weldalix.app.model.StartupStatic;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.store.Prefs;
import org.weldalix.app.util.PermissionUtil;
import org.weldalix.app.vpn.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Storage permission names, granted in setUp so no storage prompt appears, and denied again in
     * the last test to bring that prompt up.
     */
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Server info shared by the tests; each test that changes it passes it to
     * AppConfig.setServerInfo again before calling start().
     */
    private ServerInfo info;

    /**
     * Builds a movie with a fixed year, so tests tell titles apart by id and name alone.
     */
    private static ModelMovie movie(int id, String name) {
        ModelMovie movie = new ModelMovie();
        movie.id = id;
        movie.name = name;
        movie.year = "2020";
        return movie;
    }

    /**
     * Copies the movies into a fresh ArrayList, giving each section its own list; with no movies
     * the section is empty.
     */
    private static ModelHomeItem section(String name, ModelMovie... movies) {
        ModelHomeItem item = new ModelHomeItem();
        item.name = name;
        item.movies = new ArrayList<>(Arrays.asList(movies));
        return item;
    }

    /** A stored server info with two slides and two categories; no ads, no prompts, no rating. */
    @Before
    public void setUp() {
        info = new ServerInfo();
        info.control = new StartupControl();
        info.control.vpnRecommend = false;
        info.control.ratingInterval = 0;
        info.statics = new StartupStatic();
        info.statics.genres = new ArrayList<>();
        info.statics.countries = new ArrayList<>();
        info.statics.years = new ArrayList<>();
        info.admob = new StartupAdmob();
        info.appInfo = new StartupAppInfo();
        info.message = new StartupMessage();
        info.home = new StartupHome();
        info.home.slide.add(movie(1, "Slide One"));
        info.home.slide.add(movie(2, "Slide Two"));
        // Latest has three titles, so its row adapter counts 3, and its second title is the one
        // the row test clicks.
        info.home.data.add(section("Latest", movie(3, "Alpha"), movie(4, "Beta"), movie(5, "Gamma")));
        info.home.data.add(section("Popular", movie(6, "Delta")));
        AppConfig.setServerInfo(info);
        // Theme 6 is the one whose sidebar header the sidebar test expects to be nav_header_red.
        Prefs.setTheme(6);
        Prefs.setRated(false);
        Prefs.setAlwaysUseVpn(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ, WRITE);
    }

    @After
    public void tearDown() {
        // Stores an empty server info so this class's data does not reach later tests.
        AppConfig.setServerInfo(new ServerInfo());
    }

    private MainActivity start() {
        // setup() runs create, start, post-create, resume and the visible step; the idle then runs
        // whatever those posted to the main looper, such as row layout or startup dialogs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertStarted(Intent expected, MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start;
        // when nothing was started it is null and the comparison below throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Intent does not override equals, so both are compared through toUri(0), which carries
        // action, component, data and extras.
        assertEquals(expected.toUri(0), started.toUri(0));
    }

    @Test
    public void showsTheCarouselAndTheCategoryRows() {
        MainActivity activity = start();

        ViewGroup carousel = activity.findViewById(R.id.carouselView);
        assertEquals("Slide One", ((TextView) carousel.getChildAt(0).findViewById(R.id.textView)).getText().toString());

        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // Two rows for the two sections; the empty layout stays gone because the home data is not
        // empty.
        assertEquals(2, rows.getChildCount());
        View latest = rows.getChildAt(0);
        assertEquals("Latest", ((TextView) latest.findViewById(R.id.textTitle)).getText().toString());
        RecyclerView movies = latest.findViewById(R.id.recyclerMovies);
        assertEquals(3, movies.getAdapter().getItemCount());
        assertEquals("Alpha", ((TextView) movies.getChildAt(0).findViewById(R.id.textTitle)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutEmpty).getVisibility());
    }

    @Test
    public void adsOnPutTheHomeBannerAloneInItsContainer() {
        info.admob.appId = "app";
        info.admob.visibility = true;
        // Unit 0 keeps its defaults and unit 1 is the visible home unit.
        info.admob.banner.add(new ModelAdmobUnit());
        info.admob.banner.add(new ModelAdmobUnit());
        info.admob.banner.get(1).unitId = "home";
        info.admob.banner.get(1).visibility = true;
        AppConfig.setServerInfo(info);
        MainActivity activity = start();

        LinearLayout container = activity.findViewById(R.id.bannerContainer);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        // Asking for unit 0 yields no banner and leaves the container at one child, so the single
        // AdView there comes from unit 1.
        assertNull(AdHelper.createBanner(activity, 0));
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void rowsOpenATitleAndTheirWholeList() {
        MainActivity activity = start();
        View latest = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0);

        ((RecyclerView) latest.findViewById(R.id.recyclerMovies)).getChildAt(1).performClick();
        assertStarted(DetailActivity.newIntent(activity, info.home.data.get(0).movies.get(1)), activity);

        latest.findViewById(R.id.buttonMore).performClick();
        assertStarted(MovieListActivity.createHomeItemIntent(activity, info.home.data.get(0)), activity);
    }

    /**
     * Starts the list activity from the next started intent and returns its action-bar title,
     * checking which list opened by what it shows.
     */
    private static String openedListTitle(MainActivity activity) {
        Intent list = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(MovieListActivity.class, list).setup().get().getSupportActionBar().getTitle().toString();
    }

    @Test
    public void boomButtonOpensTheListsWithAndWithoutTvShows() {
        MainActivity activity = start();
        activity.findViewById(R.id.boom).performClick();
        // The boom button opens a popup window whose content children are the menu buttons,
        // indexed by position.
        ViewGroup buttons = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        // With TV shows on, index 2 is Watch List; nothing starts at the click itself, and the
        // list appears once 700 ms of main-looper time have passed.
        buttons.getChildAt(2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("Watch List", openedListTitle(activity));

        // Without TV shows: Movies, Watch List, History, Facebook (which opens nothing).
        info.control.tvShowEnabled = false;
        AppConfig.setServerInfo(info);
        activity = start();
        activity.findViewById(R.id.boom).performClick();
        buttons = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Index 1 now holds Watch List, one place earlier than above, with the TV shows button
        // gone.
        buttons.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("Watch List", openedListTitle(activity));
        buttons.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("History", openedListTitle(activity));
        buttons.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchOpensTheSearchList() {
        MainActivity activity = start();
        MenuItem find = activity.toolbar.getMenu().findItem(R.id.menuFind);
        // Expanding the item creates the SearchView action view; setQuery with submit true then
        // fires the query as if it had been entered.
        find.expandActionView();

        ((SearchView) find.getActionView()).setQuery("night", true);
        assertStarted(MovieListActivity.createSearchIntent(activity, "night"), activity);
    }

    @Test
    public void sidebarShowsTheDashboardAndOpensTheVpnScreen() {
        MainActivity activity = start();
        NavigationView sidebar = activity.findViewById(R.id.navView);
        // Dashboard is checked at launch, and the header image follows theme 6 set in setUp.
        assertEquals(R.id.menu_dashboard, sidebar.getCheckedItem().getItemId());
        ImageView header = sidebar.getHeaderView(0).findViewById(R.id.imageNavHeader);
        assertEquals(R.drawable.nav_header_red, shadowOf(header.getDrawable()).getCreatedFromResId());

        sidebar.getMenu().performIdentifierAction(R.id.menu_vpn, 0);
        assertStarted(HomeActivity.createIntent(activity), activity);
    }

    @Test
    public void themeChoiceRestartsWithTheNewTheme() {
        MainActivity activity = start();
        ((NavigationView) activity.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.menu_theme, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Idling lays out the theme list so a view holder exists at adapter position 1.
        shadowOf(Looper.getMainLooper()).idle();

        // Picking theme 1 saves it, finishes this activity and starts MainActivity again.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, Prefs.getTheme());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // Running the restart intent shows the new theme at work: the toolbar background is a
        // plain colour drawable of the expected value.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(0xFF03A9F4, ((ColorDrawable) restarted.toolbar.getBackground()).getColor());
    }

    @Test
    public void backTwiceFinishesUnlessARatingIsDue() {
        MainActivity activity = start();
        // The first press only shows the toast and keeps the activity; the second press finishes
        // it.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.click_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A rating interval of 1 makes the second press show the rating dialog instead of
        // finishing; accepting it marks the app rated and starts the store page for the app's
        // package.
        info.control.ratingInterval = 1;
        AppConfig.setServerInfo(info);
        activity = start();
        activity.onBackPressed();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Prefs.isRated());
        assertEquals(Uri.parse("market://details?id=org.weldalix.app"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void asksForStorageAndRecommendsTheVpn() {
        // With storage denied and the VPN recommended, startup shows two dialogs: the storage
        // prompt first and the VPN prompt last, which is why they are fetched from opposite ends.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ, WRITE);
        info.control.vpnRecommend = true;
        AppConfig.setServerInfo(info);
        MainActivity activity = start();

        MaterialDialog vpnPrompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The checkbox is ticked before accepting; with it ticked, the HomeActivity intent carries
        // AUTO_RUN_VPN as true.
        vpnPrompt.setPromptCheckBoxChecked(true);
        vpnPrompt.getActionButton(DialogAction.POSITIVE).performClick();
        Intent vpn = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), vpn.getComponent().getClassName());
        assertTrue(vpn.getBooleanExtra("AUTO_RUN_VPN", false));

        MaterialDialog storagePrompt = (MaterialDialog) ShadowDialog.getShownDialogs().get(0);
        // Accepting the storage prompt requests the permissions under REQUEST_CODE_OTHER.
        storagePrompt.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(PermissionUtil.REQUEST_CODE_OTHER, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
