/*
 * Stores key-value pairs in one private SharedPreferences file per app, named from the package
 * name. Each method looks that file up again from the context. Writes go through apply, so they
 * reach disk asynchronously, though reads in the same process see them at once.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefsUtils {

    public static void clearPrefs(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.clear();
        // apply queues the disk write and returns without reporting failure, unlike commit.
        editor.apply();
    }
    
    public static boolean hasKey(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.contains(key);
    }

    public static Object getValue(Context context, String key, Object defValue) {
        SharedPreferences preferences = getPreferences(context);
        Object value = null;
        // The type of defValue decides which getter is used, e.g. getValue(ctx, "n", 5) calls
        // getInt. A stored value of another type makes the getter throw ClassCastException.
        if (defValue instanceof String) {
            value = preferences.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            value = preferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            value = preferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            value = preferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            value = preferences.getLong(key, (Long) defValue);
        } else {
            // A null default, or one of an unsupported type, always gives null, even when the key
            // exists.
            value = null;
        }
        return value;
    }

    public static Map<String, ?> getAllValues(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getAll();
    }
    
    public static SharedPreferences getPreferences(Context context) {
        // E.g. package "a.b" opens the file "a.b_prefs".
        return context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);
    }
    
    public static String getPrefsName(Context context) {
        return context.getPackageName() + "_prefs";
    }
    
    public static void putValue(Context context, String key, Object value) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Other types are stored as their toString text, so they read back only as a String. A
            // null value throws NullPointerException here.
            editor.putString(key, value.toString());
        }
        
        editor.apply();
    }

    /**
     * Removing an absent key has no effect.
     */
    public static void removeKey(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }
}
