/*
 * Translates between one-character language codes, the server's language types and the app's
 * setting numbers, and applies a setting to the running app. Codes and types convert both ways
 * through LANGUAGE_TYPES, with the code's base-36 value as the index. Settings go through
 * SETTING_LANGUAGES, and the latest source and target codes are kept in the default MMKV store.
 */
package com.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.R;
import com.app.MyApp;
import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageUtils {

    private static final String RECENT_LEFT_KEY = "recent_language_left";
    private static final String RECENT_RIGHT_KEY = "recent_language_right";

    /**
     * A language code is one character; read in base 36 it is the index here and the N of the
     * pop_language_N name string.
     */
    private static final String[] LANGUAGE_TYPES = {null, "auto", "en", "zh", "es", "ja", "ko",
            null, null, null, "zh-TW", null, null, "fr"};

    /**
     * The app language setting: 1 follows the system, 2 to 10 are fixed languages.
     */
    private static final String[] SETTING_LANGUAGES = {null, null, "en", "zh-CN", "es", "ja", "ko",
            "zh-TW", "fr", "vi", "id"};

    public static int getLanguage(String code) {
        // Base 36 lets one character go past 9: '3' gives 3, 'a' or 'A' gives 10, 'd' gives 13;
        // null, other lengths or a non-digit give -1.
        return code != null && code.length() == 1 ? Character.digit(code.charAt(0), 36) : -1;
    }

    /**
     * The server's type for a language code; any other text is taken as a type already.
     */
    public static String getLanguageType(String code) {
        int index = getLanguage(code);
        // Slot 0, null slots and out-of-range indexes return the input unchanged: 'd' gives "fr",
        // while '7' hits a null slot and stays "7".
        return index > 0 && index < LANGUAGE_TYPES.length && LANGUAGE_TYPES[index] != null
                ? LANGUAGE_TYPES[index] : code;
    }

    public static String getLanguageExportType(String code) {
        return getLanguageType(code);
    }

    /**
     * The language code for a server type, or "" when the type is not in the list.
     */
    public static String getLanguageName(String type) {
        for (int i = 1; i < LANGUAGE_TYPES.length; i++) {
            if (LANGUAGE_TYPES[i] != null && LANGUAGE_TYPES[i].equals(type)) {
                // forDigit gives lowercase, so "zh-TW" returns "a" and "fr" returns "d"; the loop
                // starts at 1 so slot 0 never matches, and a null type gives "".
                return String.valueOf(Character.forDigit(i, 36));
            }
        }
        return "";
    }

    public static int getLanguageResId(int index) {
        // Only indexes that have a name string are listed; every other one, including -1 from a
        // bad code and 1 for auto, shows pop_language_1.
        switch (index) {
            case 2:
                return R.string.pop_language_2;
            case 3:
                return R.string.pop_language_3;
            case 4:
                return R.string.pop_language_4;
            case 5:
                return R.string.pop_language_5;
            case 6:
                return R.string.pop_language_6;
            case 10:
                return R.string.pop_language_10;
            case 13:
                return R.string.pop_language_13;
            default:
                return R.string.pop_language_1;
        }
    }

    public static String getDisplayName(String code) {
        return MyApp.context.getString(getLanguageResId(getLanguage(code)));
    }

    /**
     * The language type for the app language setting; setting 1 gives the system language.
     */
    public static String getLocalLanguage(int setting) {
        // Settings 2 to 10 give a fixed tag, such as "zh-CN" for 3. Anything else gives the
        // default locale's bare language, such as "zh", and switchLanguage also sets that default.
        if (setting > 1 && setting < SETTING_LANGUAGES.length) {
            return SETTING_LANGUAGES[setting];
        }
        return Locale.getDefault().getLanguage();
    }

    /**
     * Sets the app locale from the language setting; 1 and -1 follow the system.
     */
    public static void switchLanguage(Activity activity, int type) {
        // Outside 2 to 10 the locale comes from Resources.getSystem(), which holds the device
        // setting rather than the app's overridden one.
        Locale locale = type > 1 && type < SETTING_LANGUAGES.length
                ? Locale.forLanguageTag(SETTING_LANGUAGES[type])
                : Resources.getSystem().getConfiguration().getLocales().get(0);
        // Updating the default keeps Locale.getDefault, and so getLocalLanguage(1), in step with
        // the resources.
        Locale.setDefault(locale);
        updateLocale(activity.getResources(), locale);
        // The application's resources carry their own configuration, so they are updated
        // separately; views already on screen keep their text until rebuilt.
        updateLocale(activity.getApplicationContext().getResources(), locale);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * The last used source and target language codes, or null before any was saved.
     */
    public static List<String> getCurrentLanguage() {
        MMKV kv = MMKV.defaultMMKV();
        String left = kv.decodeString(RECENT_LEFT_KEY);
        String right = kv.decodeString(RECENT_RIGHT_KEY);
        if (left == null || right == null) {
            return null;
        }
        // Arrays.asList gives a fixed-size list: set works, but add and remove throw.
        return Arrays.asList(left, right);
    }

    public static void saveRecordKey(String sourceLanguage, String targetLanguage) {
        MMKV kv = MMKV.defaultMMKV();
        kv.encode(RECENT_LEFT_KEY, sourceLanguage);
        kv.encode(RECENT_RIGHT_KEY, targetLanguage);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
