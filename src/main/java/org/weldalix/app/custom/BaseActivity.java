/*
 * Shared base for the app's activities. It sets up the toolbar as the action bar with a
 * theme-dependent popup style, opens other screens (optionally behind an interstitial ad), wires a
 * search menu to a MenuFilterListener, and composes feedback emails. Broadcast receivers added
 * through registerAction are kept in a list and all unregistered in onDestroy, so subclasses need
 * not unregister them.
 */
package org.weldalix.app.custom;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.weldalix.app.R;
import org.weldalix.app.ads.InterstitialAds;
import org.weldalix.app.custom.View.MessageUtils;
import org.weldalix.app.custom.listener.MenuFilterListener;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.store.Prefs;
import org.weldalix.app.util.ListUtils;

public class BaseActivity extends AppCompatActivity {
    /**
     * Both are set to this in onCreate and are null before it runs.
     */
    public BaseActivity activity;
    public BaseActivity context;
    public int selectedMenuId;
    public Toolbar toolbar;

    private List<BroadcastReceiver> receivers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up each time a layout is set, so toolbar is null when the layout has no
        // R.id.toolbar view.
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's home/up button closes this activity instead of navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupToolbarTitle(String title) {
        toolbar = findViewById(R.id.toolbar);

        int theme;

        // A nonzero theme preference picks the AppTheme popup style; zero picks the dark one.
        if (Prefs.getTheme() != 0) {
            theme = R.style.AppTheme_PopupOverlay;
        } else {
            theme = R.style.DarkTheme_PopupOverlay;
        }
        toolbar.setPopupTheme(theme);
        setSupportActionBar(toolbar);

        // With an empty or null title, the toolbar still becomes the action bar but keeps its
        // default title and shows no up button.
        if (!TextUtils.isEmpty(title)) {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(title);
        }
    }

    /**
     * Unlike setupToolbarTitle, the title is always set (even when empty), and the up button is
     * enabled only when backButton is true.
     */
    public void setupToolbarHome(String title, boolean backButton) {
        toolbar = findViewById(R.id.toolbar);

        int theme;

        if (Prefs.getTheme() != 0) {
            theme = R.style.AppTheme_PopupOverlay;
        } else {
            theme = R.style.DarkTheme_PopupOverlay;
        }

        toolbar.setPopupTheme(theme);
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        if (backButton) {
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        actionBar.setTitle(title);
    }

    public void openActivityAndFinish(Class<?> clazz) {
        // NEW_TASK with CLEAR_TASK clears the existing task, so the target becomes its only
        // activity. Calling finish first doesn't stop startActivity, since the activity stays
        // alive until it is destroyed.
        finish();
        Intent intent = new Intent(this, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The intent starts after the ad whether or not it was clicked; when no ad is loaded the
     * callback runs at once. The conditions under which InterstitialAds.show returns without its
     * callback are checked here, so the intent then starts at once.
     */
    public void launchWithAd(final Intent intent) {
        // Prefs.shouldShowInterstitial is checked only here, so it limits ads before these
        // launches but not for other callers of InterstitialAds.show.
        if (AppConfig.isAdmobEnabled() && AppConfig.getAdmob().isVisibleInter() && !Prefs.isDisabled() && Prefs.shouldShowInterstitial()) {
            InterstitialAds.show(new InterstitialAds.InterstitialCallback() {
                @Override
                public void onResult(boolean isClicked) {
                    // isClicked is ignored. When the user leaves the app through the ad,
                    // onAdLeftApplication reports true, and the intent starts at that point.
                    startActivity(intent);
                }
            });
        } else {
            startActivity(intent);
        }
    }

    public void openActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    public void openViewer(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        MessageUtils.showViewer(this, link);
    }

    /**
     * Needs a menu item R.id.menuFind whose action view is the support SearchView. The listener
     * receives submits, changes of three or more characters, and the closing of the search.
     */
    public void setupSearchMenu(Menu menu, final MenuFilterListener listener) {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.menuFind).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        EditText searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setHint("Search");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String keyword) {
                listener.onQuerySubmit(keyword);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String keyword) {
                // Empty text, as after clearing the field, sends nothing, and one- or
                // two-character text is also held back. Returning true marks the change as
                // handled.
                if (TextUtils.isEmpty(keyword)) {
                    return true;
                }
                if (keyword.length() > 2) {
                    listener.onQueryChange(keyword);
                }
                return true;
            }
        });
        MenuItem menuItem = menu.findItem(R.id.menuFind);

        // From API 14 on, collapsing the action item reports the close. On older versions the
        // SearchView close listener does this, returning false to keep its default
        // clear-and-dismiss behavior.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    listener.onSearchClosed();
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Returning true lets the item expand.
                    return true;
                }
            });
        } else {
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    listener.onSearchClosed();
                    return false;
                }
            });
        }
    }

    public void showMessage(String message) {
        MessageUtils.showMessage(this, message);
    }

    /**
     * Converts density-independent pixels using the screen density; for example, 16 dp at density
     * 2.0 gives 32.0 px.
     */
    public float dpToPx(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Opens a chooser for a plain-text email to the fixed feedback address. The body is a fixed
     * version line followed by the message. When no app can handle it, a toast is shown instead.
     */
    public void sendFeedbackEmail(String message) {
        String[] TO = {"feedback@app.example"};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        String subject = "Feedback on " + getString(R.string.app_name);
        String body = "Version: 181113\n" + message;

        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        try {
            startActivity(Intent.createChooser(emailIntent, "Choose Email App"));
        } catch (android.content.ActivityNotFoundException ex) {
            MessageUtils.showToast(this, "Please install an email application.");
        }
    }

    /**
     * Same email setup as sendFeedbackEmail, with a different subject and a blank line between the
     * version line and the title.
     */
    public void sendMovieRequestEmail(String movieTitle) {
        String[] TO = {"feedback@app.example"};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        String subject = "Movie request on " + getString(R.string.app_name);
        String body = "Version: 181113\n\n" + movieTitle;

        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        try {
            startActivity(Intent.createChooser(emailIntent, "Choose Email App"));
        } catch (android.content.ActivityNotFoundException ex) {
            MessageUtils.showToast(this, "Please install an email application.");
        }
    }

    /**
     * Each argument goes on its own line after the version. A null argument appears as the text
     * null through string concatenation, and the error message ends the body with no trailing
     * newline.
     */
    public void sendReportEmail(String movieTitle, String movieUrl, String errorMessage) {
        String[] TO = {"feedback@app.example"};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        String subject = "Report via " + getString(R.string.app_name);
        String body = "App version: 181113\n";
        body += "Movie title: " + movieTitle + "\n";
        body += "Movie url: " + movieUrl + "\n";
        body += errorMessage;

        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        try {
            startActivity(Intent.createChooser(emailIntent, "Choose Email App"));
        } catch (android.content.ActivityNotFoundException ex) {
            MessageUtils.showToast(this, "Please install an email application.");
        }
    }

    @Override
    protected void onDestroy() {
        // Each unregister is tried on its own, so an exception from one receiver doesn't leave the
        // rest registered. The list is then cleared before the base onDestroy runs.
        if (!ListUtils.isEmpty(receivers)) {
            for (BroadcastReceiver broadcastReceiver : receivers) {
                try {
                    unregisterReceiver(broadcastReceiver);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            receivers.clear();
        }
        super.onDestroy();
    }

    /**
     * Registers a receiver for one action and keeps it until onDestroy; nothing here removes a
     * single receiver earlier. onReceive runs on the main thread, since registerReceiver is given
     * no Handler.
     */
    public void registerAction(String action, final IntentCallback intentCallback) {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Rechecks the action even though the filter already limits delivery to it.
                if (intent.getAction().equals(action)) {
                    intentCallback.onIntentReceived(intent);
                }
            }
        };
        receivers.add(broadcastReceiver);
        registerReceiver(broadcastReceiver, new IntentFilter(action));
    }

    /**
     * Receives each matching broadcast intent from registerAction.
     */
    public interface IntentCallback {
        public void onIntentReceived(Intent intent);
    }
}
