/*
 * Pairs a background drawable resource with a display name and builds the theme list by zipping
 * ThemeHelper's drawable and name arrays index by index.
 */
package org.weldalix.app.model;

import java.util.ArrayList;
import java.util.List;

import org.weldalix.app.theme.ThemeHelper;

public class ModelTheme {
    int background;
    String name;

    public ModelTheme(int background, String name) {
        this.background = background;
        this.name = name;
    }

    public static List<ModelTheme> getThemeList() {
        List<ModelTheme> themes = new ArrayList<>();
        // The loop is bounded by the drawable array, so themeNames must be at least as long or
        // indexing throws.
        for (int i = 0; i < ThemeHelper.buttonRectDrawables.length; i++) {
            themes.add(new ModelTheme(ThemeHelper.buttonRectDrawables[i].intValue(), ThemeHelper.themeNames[i]));
        }
        return themes;
    }

    public int getBackground() {
        return background;
    }

    public String getName() {
        return name;
    }

}
