/*
 * Every call opens the private preferences file "share_data" through CApplication, so it works
 * only after CApplication.onCreate. The type of the default or value picks the accessor. A String
 * uses the string methods, and anything else is cast to Boolean. For example, getParam("isFirst",
 * true) uses getBoolean. setParam writes with apply, which saves asynchronously.
 */
package com.hfd.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hfd.common.CApplication;

/**
 * SharedPreferences by the type of the default or the value: String or Boolean.
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp() {
        return CApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object getParam(String key, Object defaultObject) {
        SharedPreferences sp = sp();
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        }
        // A default that is neither String nor Boolean makes this cast throw.
        return sp.getBoolean(key, (Boolean) defaultObject);
    }

    public static void setParam(String key, Object object) {
        SharedPreferences.Editor editor = sp().edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else {
            editor.putBoolean(key, (Boolean) object);
        }
        editor.apply();
    }
}
