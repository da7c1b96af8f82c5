/*
 * Wires the main screen's navigation drawer. setup links an ActionBarDrawerToggle to the
 * activity's toolbar, checks the activity's selected item, paints the header from the current
 * theme and registers this controller as the menu listener. The DrawerLayout found in setup is
 * kept, so setup must run before any item is picked. Each pick closes the drawer and then starts
 * another screen, sends feedback or opens a theme dialog whose choice restarts the activity
 * through ThemeHelper.
 */
package org.weldalix.app.sidebar;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.weldalix.app.R;
import org.weldalix.app.activity.downloads.DownloadsListActivity;
import org.weldalix.app.activity.main.MainActivity;
import org.weldalix.app.activity.share.ShareActivity;
import org.weldalix.app.model.ModelTheme;
import org.weldalix.app.theme.ThemeHelper;
import org.weldalix.app.vpn.HomeActivity;

/**
 * The home screen's drawer: the toolbar toggle, the theme-coloured header and the menu of other
 * screens. Needs activity_main set as the content view.
 */
public class SidebarController implements NavigationView.OnNavigationItemSelectedListener {
    private final MainActivity activity;
    /**
     * Assigned in setup and used by every menu pick to close the drawer.
     */
    private DrawerLayout drawerLayout;

    public SidebarController(MainActivity activity) {
        this.activity = activity;
    }

    public void setup() {
        // The toggle below reads activity.toolbar, so the toolbar is set up first.
        activity.setupToolbarHome(activity.getString(R.string.app_name), false);

        drawerLayout = activity.findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawerLayout, activity.toolbar,
                R.string.sidebar_open, R.string.sidebar_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = activity.findViewById(R.id.navView);
        navigationView.setNavigationItemSelectedListener(this);
        // Checks the item the activity marks as current, so the drawer highlights the screen being
        // shown.
        navigationView.setCheckedItem(activity.selectedMenuId);
        ImageView headerImage = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.imageNavHeader);
        ThemeHelper.applyNavHeaderImage(headerImage);
    }

    /**
     * Items that open another screen return false, so the current screen's item stays checked.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer closes on every pick, including dashboard and ids the switch does not handle.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.menu_dashboard:
                // Dashboard is this screen, so nothing opens and returning true keeps its item
                // checked.
                return true;
            case R.id.menu_downloads:
                DownloadsListActivity.start(activity);
                break;
            case R.id.menu_share_app:
                activity.openActivity(ShareActivity.class);
                break;
            case R.id.menu_vpn:
                activity.startActivity(HomeActivity.createIntent(activity));
                break;
            case R.id.menu_theme:
                showThemeDialog();
                break;
            case R.id.menu_feedback:
                activity.sendFeedbackEmail("");
                break;
        }
        return false;
    }

    /**
     * Lists the themes by name; picking one stores it and restarts the screen.
     */
    private void showThemeDialog() {
        List<String> names = new ArrayList<>();
        // Names are collected in list order, so a dialog position maps back to the theme at the
        // same index.
        for (ModelTheme theme : ModelTheme.getThemeList()) {
            names.add(theme.getName());
        }
        new MaterialDialog.Builder(activity)
                .title(R.string.sidebar_theme)
                .items(names)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // position indexes ModelTheme.getThemeList, so that list and names must
                        // keep the same order.
                        ThemeHelper.applyThemeAndRestart(activity, position);
                    }
                })
                .show();
    }
}
