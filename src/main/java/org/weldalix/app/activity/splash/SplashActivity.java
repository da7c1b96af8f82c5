/*
 * Shows a full-screen splash with a progress bar and starts SplashLoader; finishSplash then opens
 * MainActivity, or shows a connection error when no server info is stored.
 */
package org.weldalix.app.activity.splash;

import android.os.Bundle;
import android.view.WindowManager;

import org.weldalix.app.R;
import org.weldalix.app.activity.main.MainActivity;
import org.weldalix.app.activity.web.progress.KProgressBar;
import org.weldalix.app.custom.ExitAdActivity;
import org.weldalix.app.store.AppConfig;

public class SplashActivity extends ExitAdActivity {

    private KProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_new);
        // The bar is bound before the load starts, because the loader can call finishSplash at
        // once, before any network call, and finishSplash writes to progressBar.
        setupProgressBar();
        loadServerInfo();
    }


    private void setupProgressBar() {
        progressBar = findViewById(R.id.progress);
        // Progress sits at 50 during the load, and finishSplash sets it to 100.
        progressBar.setProgress(50);
    }


    private void loadServerInfo() {
        new SplashLoader(this).load();
    }

    public void finishSplash() {
        progressBar.setProgress(100);
        if (AppConfig.isServerInfoEmpty()) {
            openViewer(getString(R.string.error_connect_server));
        } else {
            openActivityAndFinish(MainActivity.class);
        }
    }

}
