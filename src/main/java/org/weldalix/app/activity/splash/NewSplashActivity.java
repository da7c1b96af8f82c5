/*
 * Shows a full-screen splash, starts the server-info load and the intro animations, then routes
 * the app once NewSplashLoader calls proceedToMain. Whether MainActivity opens or a connection
 * error shows depends only on AppConfig holding server info at that moment.
 */
package org.weldalix.app.activity.splash;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;

import org.weldalix.app.R;
import org.weldalix.app.activity.main.MainActivity;
import org.weldalix.app.custom.ExitAdActivity;
import org.weldalix.app.store.AppConfig;

public class NewSplashActivity extends ExitAdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_new);
        // The load starts before the animations, and if the loader ends without any network call,
        // proceedToMain can run before startAnimations does.
        loadServerInfo();
        startAnimations();
    }


    private void startAnimations() {
        ImageView logoImageView = findViewById(R.id.activity_config_logo_iv);
        Animation logoAnimation = AnimationUtils.loadAnimation(this, R.anim.config_page_logo_scale);
        logoImageView.setAnimation(logoAnimation);

        ViewGroup animationLayout = findViewById(R.id.activity_config_animation_ll);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.layout_animation_config_page_ll_out_item);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // With a delay of 0.2, each child starts its animation 0.2 of the animation's duration
        // after the previous one, first child to last.
        controller.setDelay(0.2f);
        animationLayout.setLayoutAnimation(controller);
    }


    private void loadServerInfo() {
        new NewSplashLoader(this).load();
    }

    public void proceedToMain() {
        // A failed fetch leaves stored info unchanged, so info saved on an earlier launch still
        // opens MainActivity; the error shows only when none is stored.
        if (AppConfig.isServerInfoEmpty()) {
            openViewer(getString(R.string.error_connect_server));
        } else {
            openActivityAndFinish(MainActivity.class);
        }
    }

}
