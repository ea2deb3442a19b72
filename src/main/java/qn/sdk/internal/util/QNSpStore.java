/*
 * Wraps the SDK's private SharedPreferences file for reading and writing long values.
 */
package qn.sdk.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences.
 */
public class QNSpStore {
    private static final String PREFERENCES_NAME = "qn_sdk_store";
    private final SharedPreferences preferences;

    private QNSpStore(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Android caches the preferences, so each instance reads and writes the same store.
     */
    public static QNSpStore getInstance(Context context) {
        // Only the application context is kept, so the wrapper holds no activity.
        return new QNSpStore(context.getApplicationContext());
    }

    public long getLong(String key, long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getLong already sees the new value.
        this.preferences.edit().putLong(key, value).apply();
    }
}
