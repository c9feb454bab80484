/*
 * Writes to the same "flags" preference file that AppController uses, here only the last-opened
 * timestamp under "lastTimeOpened".
 */
package com.lantator.flags.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private final SharedPreferences preferences;

    public Preferences(Context context) {
        preferences = context.getSharedPreferences("flags", Context.MODE_PRIVATE);
    }

    public void setLastTimeOpened(long time) {
        preferences.edit().putLong("lastTimeOpened", time).apply();
    }
}
