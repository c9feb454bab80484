package com.lantator.flags;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The application: keeps itself as the single instance and holds the game's stored settings.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        preferences = getSharedPreferences("flags", MODE_PRIVATE);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * An unset key gives "", so callers may trim or switch on it.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Sound is on until the player mutes it.
     */
    public boolean isUnmute() {
        return preferences.getBoolean("unmute", true);
    }

    public void setUnmute(boolean unmute) {
        preferences.edit().putBoolean("unmute", unmute).apply();
    }

    /**
     * The stored language icon, English until a language is chosen.
     */
    public int getIntLg(String key) {
        return preferences.getInt(key, R.drawable.lg_english);
    }

    /**
     * The stored title image, the English one until a language is chosen.
     */
    public int getIntGn(String key) {
        return preferences.getInt(key, R.drawable.yazi);
    }
}
