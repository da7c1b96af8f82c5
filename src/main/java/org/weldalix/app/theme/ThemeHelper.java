/*
 * Maps the saved theme index from Prefs (0 to 8) onto parallel arrays of styles, drawables,
 * colours and names, and applies the matching entry to activities and views. Each apply method
 * reads Prefs.getTheme at call time and switches on it, so a value outside 0 to 8 leaves the
 * target unchanged instead of indexing out of range. Index 0, the dark theme, is handled specially
 * in several methods, some borrowing the gray entry at index 8. The style methods call setTheme,
 * which Android applies only to views inflated after the call.
 */
package org.weldalix.app.theme;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.weldalix.app.R;
import org.weldalix.app.activity.submit.SubmitActivity;
import org.weldalix.app.store.Prefs;
import org.weldalix.app.vpn.HomeActivity;

public class ThemeHelper {
    /**
     * Indexed by theme number; all five arrays list nine entries in the same order, so one index
     * selects the same colour family in each.
     */
    private static Integer[] themeStyles = {
            R.style.DarkTheme_NoActionBar,
            R.style.MyTheme_Blue,
            R.style.MyTheme_Indigo,
            R.style.MyTheme_Brown,
            R.style.MyTheme_Carrot,
            R.style.MyTheme_Green,
            R.style.MyTheme_Red,
            R.style.MyTheme_Yellow,
            R.style.MyTheme_Gray
    };

    public static Integer[] buttonRectDrawables = {
            R.drawable.selector_button_rect_dark,
            R.drawable.selector_button_rect_blue,
            R.drawable.selector_button_rect_indigo,
            R.drawable.selector_button_rect_brown,
            R.drawable.selector_button_rect_carrot,
            R.drawable.selector_button_rect_green,
            R.drawable.selector_button_rect_red,
            R.drawable.selector_button_rect_yellow,
            R.drawable.selector_button_rect_gray
    };

    public static Integer[] ovalDrawables = {
            R.drawable.oval_dark,
            R.drawable.oval_blue,
            R.drawable.oval_indigo,
            R.drawable.oval_brown,
            R.drawable.oval_carrot,
            R.drawable.oval_green,
            R.drawable.oval_red,
            R.drawable.oval_yellow,
            R.drawable.oval_gray
    };

    /**
     * ARGB colour ints, one per theme index, used for tints, text and background colours.
     */
    public static Integer[] themeColors = {
            0xFF181818,
            0xFF03A9F4,
            0xFF3F51B5,
            0xFF795548,
            0xFFFF5722,
            0xFF4CAF50,
            0xFFF44336,
            0xFFFFC107,
            0xFF808080
    };

    /**
     * Display names in array order, e.g. index 6, the Prefs default, is Red.
     */
    public static String[] themeNames = {
            "Dark",
            "Blue",
            "Indigo",
            "Brown",
            "Carrot",
            "Green",
            "Red",
            "Yellow",
            "Gray"
    };

    /**
     * The index is stored before the relaunch so code in the new instance that reads
     * Prefs.getTheme sees the chosen value; finish then startActivity on the same class rebuilds
     * the screen.
     */
    public static void applyThemeAndRestart(AppCompatActivity activity, int theme) {
        Prefs.setTheme(theme);
        activity.finish();
        activity.startActivity(new Intent(activity, activity.getClass()));
    }

    public static void applyTheme(AppCompatActivity activity) {
        final int theme = Prefs.getTheme();

        // These two activity types keep their own style whatever index is saved.
        if (activity instanceof SubmitActivity) {
            return;
        }

        if (activity instanceof HomeActivity) {
            return;
        }

        // Each index 0 to 8 maps straight to themeStyles; any other value leaves the activity's
        // existing theme.
        switch (theme) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                activity.setTheme(themeStyles[theme]);
                break;
            }
        }
    }

    public static void applyButtonBackground(View view) {
        final int theme = Prefs.getTheme();
        switch (theme) {
            // The dark theme uses a separate dark selector here instead of buttonRectDrawables[0],
            // which applyRectBackground still uses.
            case 0: {
                view.setBackgroundResource(R.drawable.selector_button_rect_dark_1);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                view.setBackgroundResource(buttonRectDrawables[theme]);
                break;
            }
        }
    }

    /**
     * Header images are chosen case by case rather than from an array; an index outside 0 to 8
     * keeps the current image.
     */
    public static void applyNavHeaderImage(ImageView imageView) {
        final int theme = Prefs.getTheme();
        switch (theme) {
            case 0: {
                imageView.setImageResource(R.drawable.nav_header_dark);
                break;
            }
            case 1: {
                imageView.setImageResource(R.drawable.nav_header_blue);
                break;
            }
            case 2: {
                imageView.setImageResource(R.drawable.nav_header_indigo);
                break;
            }
            case 3: {
                imageView.setImageResource(R.drawable.nav_header_brown);
                break;
            }
            case 4: {
                imageView.setImageResource(R.drawable.nav_header_carrot);
                break;
            }
            case 5: {
                imageView.setImageResource(R.drawable.nav_header_green);
                break;
            }
            case 6: {
                imageView.setImageResource(R.drawable.nav_header_red);
                break;
            }
            case 7: {
                imageView.setImageResource(R.drawable.nav_header_yellow);
                break;
            }
            case 8: {
                imageView.setImageResource(R.drawable.nav_header_gray);
                break;
            }
        }
    }

    public static void applyButtonTint(ImageButton button) {
        final int theme = Prefs.getTheme();
        switch (theme) {
            // The dark theme tints icons white instead of the near-black colour at index 0.
            case 0: {
                button.setColorFilter(Color.WHITE);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                button.setColorFilter(themeColors[theme]);
                break;
            }
        }
    }

    public static void applyTextColor(TextView textView) {
        final int theme = Prefs.getTheme();
        switch (theme) {
            // The dark theme borrows the gray colour at index 8 for text.
            case 0: {
                textView.setTextColor(themeColors[8]);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                textView.setTextColor(themeColors[theme]);
                break;
            }
        }
    }

    /**
     * Unlike the colour methods, index 0 here uses its own dark oval drawable.
     */
    public static void applyOvalBackground(View view) {
        final int theme = Prefs.getTheme();
        switch (theme) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                view.setBackgroundResource(ovalDrawables[theme]);
                break;
            }
        }
    }

    public static void applyRectBackground(View view) {
        final int theme = Prefs.getTheme();
        switch (theme) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                view.setBackgroundResource(buttonRectDrawables[theme]);
                break;
            }
        }
    }

    public static void applyImageTint(ImageView imageView) {
        final int theme = Prefs.getTheme();
        switch (theme) {
            case 0: {
                // As with text, the dark theme tints images with gray from index 8.
                imageView.setColorFilter(themeColors[8]);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                imageView.setColorFilter(themeColors[theme]);
                break;
            }
        }
    }

    public static void applyBackgroundColor(View view) {
        final int theme = Prefs.getTheme();
        switch (theme) {
            case 0: {
                // The dark theme gets a gray background from index 8 rather than its own
                // near-black colour.
                view.setBackgroundColor(themeColors[8]);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                view.setBackgroundColor(themeColors[theme]);
                break;
            }
        }
    }

    /**
     * Differs from applyTheme: no activity is excluded, and dark index 0 is swapped for the gray
     * style at index 8.
     */
    public static void applyThemeOrDefault(AppCompatActivity activity) {
        final int theme = Prefs.getTheme();
        switch (theme) {
            case 0: {
                activity.setTheme(themeStyles[8]);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                activity.setTheme(themeStyles[theme]);
                break;
            }
        }
    }

}
