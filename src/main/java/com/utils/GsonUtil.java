/*
 * Converts between JSON text and Java objects, lists and maps, using a new Gson instance on each
 * call, and reads single fields through org.json. Most methods turn a failure into a null, empty
 * or false return instead of throwing. parseBeanToJson and parseJsonToList let Gson's exceptions
 * through.
 */
package com.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the json conversion tool class
 */
public class GsonUtil {
    /**
     * Returns "" for a null object instead of the text "null" that Gson would produce.
     */
    public static String parseBeanToJson(Object obj) {
        Gson gson = new Gson();
        String json = "";
        if (obj == null) {
            json = "";
        } else {
            json = gson.toJson(obj);
        }
        return json;
    }

    /**
     * Returns null when parsing throws. Gson also returns null for null or empty input, so callers
     * must check the result.
     */
    public static <T> T parseJsonToBean(String json, Class<T> classOfT) {
        Gson gson = new Gson();
        T t = null;
        try {
            t = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return t;
    }

    /**
     * Returns null if serialization throws. A null list gives the text "null" from Gson.
     */
    public static String parsListToJson(List<?> list) {
        String json = null;
        try {
            Gson gson = new Gson();
            json = gson.toJson(list);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * The Type argument carries the element type, for example from a TypeToken for a List of some
     * bean class. Syntax errors propagate as Gson's JsonSyntaxException.
     */
    public static List<?> parseJsonToList(String json, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    public static String parseMapToJson(Map<?, ?> map) {
        String json = null;
        try {
            Gson gson = new Gson();
            json = gson.toJson(map);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Values typed as Object follow Gson's defaults: numbers become Double, so {"a":1} yields
     * a=1.0, and nested objects become maps. Malformed JSON returns null, not the empty map.
     */
    public static HashMap<String, Object> parseJsonToMap(String json) {
        HashMap<String, Object> retMap = new HashMap<String, Object>();
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        try {
            retMap = gson.fromJson(json, type);
        } catch (Exception e) {
            retMap = null;
        }
        return retMap;
    }

    /**
     * JSON object keys are strings that Gson converts to Integer, so {"1":2} gives {1=2}. A key or
     * value that is not an integer makes the call return null.
     */
    public static HashMap<Integer, Integer> parseJsonToMap2(String json) {
        HashMap<Integer, Integer> retMap = new HashMap<Integer, Integer>();
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<Integer, Integer>>() {
        }.getType();
        try {
            retMap = gson.fromJson(json, type);
        } catch (Exception e) {
            retMap = null;
        }
        return retMap;
    }

    /**
     * Get the value of a field in JSON
     */
    public static String getFieldValue(String json, String field) {
        // Returns null for empty json, for a field that is missing or JSON null, and on a parse
        // error. It returns "" only when the field name appears nowhere in the text. That test is
        // a substring match, so a name found only inside a value still reaches parsing and then
        // yields null.
        String message = null;
        if (TextUtils.isEmpty(json)) {
            return message;
        }
        if (!json.contains(field)) {
            return "";
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject.isNull(field)) {
                return message;
            }
            Object data = jsonObject.get(field);
            // Objects and strings come back as their text. Numbers, booleans and arrays go through
            // toString, so 5 becomes "5".
            if (data instanceof JSONObject) {
                message = ((JSONObject) data).toString();
            } else if (data instanceof String) {
                message = (String) data;
            } else if (data != null) {
                message = data.toString();
            }
        } catch (JSONException e) {
            Log.getStackTraceString(e);
            return message;
        }
        return message;
    }

    /**
     * getBoolean also accepts the strings "true" and "false". A missing field, a value of another
     * type or malformed JSON returns false.
     */
    public static boolean getFieldValueBoolean(String json, String field) {
        JSONObject jsonObject = null;
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        if (!json.contains(field)) {
            return false;
        }
        try {
            jsonObject = new JSONObject(json);
            return jsonObject.getBoolean(field);
        } catch (JSONException e) {
            Log.getStackTraceString(e);
            return false;
        }
    }
}
