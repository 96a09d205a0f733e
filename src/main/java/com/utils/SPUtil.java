package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.MyApp;
import com.google.gson.Gson;

public class SPUtil {

    private static final String SP_NAME = "translator_sp";
    private static final String CLASS_SUFFIX = "_class";

    private final SharedPreferences sp;

    private SPUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance() {
        return new SPUtil(MyApp.context);
    }

    public static SPUtil getInstance(Context context) {
        return new SPUtil(context != null ? context : MyApp.context);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public String getStringOrDefault(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /**
     * Stores the object as JSON together with its class name, so getObject gives back the same type.
     */
    public void putObject(String key, Object value) {
        sp.edit().putString(key, new Gson().toJson(value))
                .putString(key + CLASS_SUFFIX, value.getClass().getName())
                .apply();
    }

    public Object getObject(String key) {
        String json = sp.getString(key, null);
        String className = sp.getString(key + CLASS_SUFFIX, null);
        if (json == null || className == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, Class.forName(className));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public void remove(String key) {
        sp.edit().remove(key).remove(key + CLASS_SUFFIX).apply();
    }

    public void reset() {
        sp.edit().clear().apply();
    }
}
