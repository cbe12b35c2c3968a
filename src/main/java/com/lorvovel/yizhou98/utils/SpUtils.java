/*
 * Static read and write helpers over one private SharedPreferences file, reached through the
 * application context from YiZhouApplication. Each call fetches the preferences again; writes go
 * through apply(), so they take effect in memory at once and reach disk in the background. Reads
 * fall back to false, an empty string or the caller's default when a key is absent.
 */
package com.lorvovel.yizhou98.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvovel.yizhou98.YiZhouApplication;

public class SpUtils {
    /**
     * Every helper uses this one file name; changing it leaves previously stored values unread.
     */
    public static final String SPNAME = "yizhou98_sp";

    public static Context getContext(){
        return YiZhouApplication.getContext();
    }

    public static void putBoolean(String key, boolean value){
        SharedPreferences sp = getContext().getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        // apply() neither blocks nor reports failure; a get right after this sees the new value
        // from memory.
        edit.apply();
    }
    public static boolean getBoolean(String key){
        SharedPreferences sp = getContext().getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return sp.getBoolean(key, false);
    }
    public static boolean getBoolean(String key, boolean def){
        SharedPreferences sp = getContext().getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, def);
    }
    public static void putString(String key, String value){
        SharedPreferences sp = getContext().getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.apply();
    }
    public static String getString(String key){
        SharedPreferences sp = getContext().getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        // A missing key yields an empty string, not null.
        return sp.getString(key, "");
    }
    public static String getString(String key, String defValue){
        SharedPreferences sp = getContext().getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
    public static void putInt(String key, int value){
        SharedPreferences sp = getContext().getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.apply();
    }
    public static int getInt(String key, int defval){
        SharedPreferences sp = getContext().getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defval);
    }
}
