package org.weldalix.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's settings in one SharedPreferences file; objects are kept as their Gson JSON text.
 * Absent keys give 0, false and "" unless a default is given.
 */
public class Preferences {
    private static final String NAME = "app_preferences";

    private final SharedPreferences preferences;

    public Preferences(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * The stored object as an instance of type. Throws when nothing is stored under the key, so
     * callers fall back to a fresh object (ServerInfo.build, VpnRegistry); a stored JSON null gives
     * null.
     */
    public Object getObject(String key, Class<?> type) {
        if (!preferences.contains(key)) {
            throw new IllegalStateException("Nothing stored under " + key);
        }
        return new Gson().fromJson(preferences.getString(key, null), type);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putObject(String key, Object value) {
        putString(key, new Gson().toJson(value));
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
