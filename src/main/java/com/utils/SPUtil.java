/*
 * Reads and writes app settings in one private SharedPreferences file, opened through the
 * application context. getInstance builds a new wrapper on every call, but all wrappers open the
 * same named file and so see the same values. Every write goes through apply, which updates memory
 * at once and saves to disk in the background. putObject and getObject turn serializable values
 * into Base64 text for storage and back.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.app.MyApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SPUtil {

    private static final String SP_NAME = "translator_sp";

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

    /**
     * Boxed Boolean, Integer, Long and Float keep their types; anything else, a Double included,
     * is stored as its toString text, so put(k, 2.5) saves "2.5" and only getString reads it back.
     */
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

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as an empty string, never null.
     */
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
     * Stores a Serializable object in its serialized form (Base64), so getObject gives back the
     * same type, the element types of a list included.
     */
    public void putObject(String key, Object value) {
        // The value and everything it references must be Serializable; otherwise writeObject
        // throws, the trace is printed and the key keeps its old value.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        sp.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }

    public Object getObject(String key) {
        String data = sp.getString(key, null);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Unreadable data and classes that can no longer be found both give null, the same as
            // a missing key.
            return null;
        }
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * Clears every key in the file, whichever wrapper wrote it.
     */
    public void reset() {
        sp.edit().clear().apply();
    }
}
