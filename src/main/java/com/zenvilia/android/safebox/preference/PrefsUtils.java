/*
 * Wraps the default SharedPreferences, taking keys and defaults as resource ids that are resolved
 * through the context on each call. The put methods share one lazily made editor so they can be
 * chained, and nothing is stored until apply, which also drops the editor. Locked apps are kept
 * apart in their own file and read through the static methods.
 */
package com.zenvilia.android.safebox.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvilia.android.safebox.R;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes the app settings in the default SharedPreferences by the string resource that
 * names each key. Writes are queued until apply().
 */
public class PrefsUtils {

    /**
     * Separate file holding one true entry per locked package.
     */
    private static final String APPS_PREFS = "locked_apps";

    private final Context mContext;
    private final SharedPreferences mPrefs;
    /**
     * Null until the first put and again after apply, so each batch of puts gets a fresh editor.
     */
    private SharedPreferences.Editor mEditor;

    public PrefsUtils(Context context) {
        mContext = context;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private String key(int keyRes) {
        // Keys are string resources, so the stored key is the resource's text, not its id.
        return mContext.getString(keyRes);
    }

    private SharedPreferences.Editor editor() {
        if (mEditor == null) {
            mEditor = mPrefs.edit();
        }
        return mEditor;
    }

    public boolean getBoolean(int keyRes, int defBoolRes) {
        // The default comes from a boolean resource and is used only when the key is absent.
        return mPrefs.getBoolean(key(keyRes), mContext.getResources().getBoolean(defBoolRes));
    }

    public String getString(int keyRes, int defStringRes) {
        return mPrefs.getString(key(keyRes), mContext.getString(defStringRes));
    }

    public String getString(int keyRes, String def) {
        return mPrefs.getString(key(keyRes), def);
    }

    public PrefsUtils put(int keyRes, boolean value) {
        editor().putBoolean(key(keyRes), value);
        return this;
    }

    public PrefsUtils put(int keyRes, String value) {
        editor().putString(key(keyRes), value);
        return this;
    }

    public PrefsUtils putString(int keyRes, int valueStringRes) {
        return put(keyRes, mContext.getString(valueStringRes));
    }

    public void apply() {
        // apply with nothing queued does nothing; a queued batch is written asynchronously by
        // SharedPreferences.apply.
        if (mEditor != null) {
            mEditor.apply();
            mEditor = null;
        }
    }

    /**
     * 1 password, 2 pattern, 3 PIN (the u_sqt_type values of user_table); 0 while none is set.
     */
    public int getCurrentLockTypeInt() {
        // The type is stored as a string and parsed here: "2" gives 2, a missing key gives 0, and
        // a non-numeric value throws NumberFormatException.
        return Integer.parseInt(getString(R.string.pref_key_lock_type, "0"));
    }

    public static SharedPreferences appsPrefs(Context context) {
        return context.getSharedPreferences(APPS_PREFS, Context.MODE_PRIVATE);
    }

    public static Set<String> getLockedApps(Context context) {
        Set<String> lockedApps = new HashSet<>();
        for (Map.Entry<String, ?> entry : appsPrefs(context).getAll().entrySet()) {
            // Only entries whose value is Boolean true count, so false or non-boolean entries are
            // left out. Each call returns a new set, which is empty when no entry qualifies.
            if (Boolean.TRUE.equals(entry.getValue())) {
                lockedApps.add(entry.getKey());
            }
        }
        return lockedApps;
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
