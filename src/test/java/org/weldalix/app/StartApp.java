package org.weldalix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command of the README. It plays the host's part under Robolectric: starts the
 * launcher activity the manifest names, lets the app run for about five seconds, and prints what
 * the screen shows (the visible views, with their texts) and any exception the app throws.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Starting " + launcher.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch);
        run(() -> controller.create());
        run(() -> controller.start());
        run(() -> controller.postCreate(null));
        run(() -> controller.resume());
        run(() -> controller.visible());
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            run(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)));
        }
        System.out.println("The screen of " + launcher.getSimpleName() + " shows:");
        print(controller.get().getWindow().getDecorView(), "  ");
    }

    /**
     * Runs one step of the host's work; what the app throws is printed, and the host goes on.
     */
    private static void run(Runnable step) {
        try {
            step.run();
        } catch (Throwable t) {
            System.out.println("The app threw: " + t + (t.getCause() != null ? "\n  caused by: " + t.getCause() : ""));
        }
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() > 0) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
