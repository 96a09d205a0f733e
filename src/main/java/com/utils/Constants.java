/*
 * Gathers app-wide constants: addresses of the legal and rules pages, and the texts used as keys
 * for stored values, with a second set of older names that reuse the same texts. Every field is
 * static final and set from a constant expression, so the compiler copies its value into each
 * class that reads it; after a change, those classes must be rebuilt too.
 */
package com.utils;

public class Constants {

    /**
     * Because this is a constant false, code inside if (debugFlag) can be left out of the build
     * entirely.
     */
    public static final boolean debugFlag = false;

    public static final String termsUrl = "https://www.translator.example/about/terms.html";
    public static final String privacyUrl = "https://www.translator.example/about/privacy.html";
    public static final String serviceRulesUrl = "https://www.translator.example/about/service_rules.html";
    /**
     * Each anchor variant is the rules page plus one section fragment, rule1 to rule5; joining
     * constants keeps the result a compile-time constant.
     */
    public static final String serviceRulesAnchorUrl = serviceRulesUrl + "#rule1";
    public static final String serviceRulesAnchorUrl2 = serviceRulesUrl + "#rule2";
    public static final String serviceRulesAnchorUrl3 = serviceRulesUrl + "#rule3";
    public static final String serviceRulesAnchorUrl4 = serviceRulesUrl + "#rule4";
    public static final String serviceRulesAnchorUrl5 = serviceRulesUrl + "#rule5";
    /**
     * One spending rules page per language, told apart by file suffix in this order: en, zh,
     * zh_tw, es, ja, ko; the backup page has no suffix.
     */
    public static final String shellsSpendingRulesUrl = "https://www.translator.example/about/shells_rules_en.html";
    public static final String shellsSpendingRulesUrl2 = "https://www.translator.example/about/shells_rules_zh.html";
    public static final String shellsSpendingRulesUrl3 = "https://www.translator.example/about/shells_rules_zh_tw.html";
    public static final String shellsSpendingRulesUrl4 = "https://www.translator.example/about/shells_rules_es.html";
    public static final String shellsSpendingRulesUrl5 = "https://www.translator.example/about/shells_rules_ja.html";
    public static final String shellsSpendingRulesUrl6 = "https://www.translator.example/about/shells_rules_ko.html";
    public static final String shellsSpendingRulesBackupUrl = "https://www.translator.example/about/shells_rules.html";

    // language setting: 1 follows the system, 2 English, 3 simplified Chinese ... 10 Indonesian
    public static final int defaultLanguageIndex = 2;

    /**
     * An entry is identified by each key's text, not by the constant's name. Renaming a constant
     * changes nothing stored, but after its text is edited, reads no longer match entries written
     * under the old text.
     */
    public static final String isLoginKey = "isLogin";
    public static final String accessTokenKey = "accessToken";
    public static final String userIdKey = "userId";
    public static final String nicknameKey = "nickname";
    public static final String phoneKey = "phone";
    public static final String userAvatarKey = "userAvatar";
    public static final String isNewChatKey = "isNewChat";
    public static final String sessionIdKey = "sessionId";
    public static final String settingLanguageKey = "settingLanguage";
    public static final String needChangeLanguageKey = "needChangeLanguage";
    public static final String isFirstKey = "isFirst";
    public static final String isFirstLoginKey = "isFirstLogin";
    public static final String firstLoginKey = "firstLogin";
    public static final String firstLoginLanguageKey = "firstLoginLanguage";
    public static final String isFirstSlideKey = "isFirstSlide";
    public static final String needRefreshKey = "needRefresh";
    public static final String regionListKey = "regionList";
    public static final String regionValueKey = "regionValue";
    public static final String regionTokenKey = "regionToken";
    public static final String regionTimeKey = "regionTime";
    public static final String rewardBeanKey = "rewardBean";
    public static final String allowRewardDialogKey = "allowRewardDialog";
    public static final String leftLanguageAudioOutputTypeKey = "leftLanguageAudioOutputType";
    public static final String rightLanguageAudioOutputTypeKey = "rightLanguageAudioOutputType";
    public static final String slidePageKey = "slidePage";
    public static final String slidePageEndKey = "slidePageEnd";
    public static final String slideSelectIndexKey = "slideSelectIndex";
    public static final String chatTitleListKey = "chatTitleList";
    public static final String askNotificationPermissionKey = "askNotificationPermission";
    public static final String videoSpeedKey = "videoSpeed";
    public static final String videoSettingFontSizeKey = "videoSettingFontSize";
    public static final String videoSettingHideOriginalKey = "videoSettingHideOriginal";
    public static final String videoSettingHideTranslateKey = "videoSettingHideTranslate";
    public static final String videoSettingScrollKey = "videoSettingScroll";

    // the same keys under the names of the older screens
    public static final String IS_LOGIN = isLoginKey;
    /**
     * IS_LOGIN, IS_LOGGED_IN and isLoginKey are one text, so a write through any of them is read
     * through the others; each alias below works the same way.
     */
    public static final String IS_LOGGED_IN = isLoginKey;
    public static final String LOGIN_TYPE = isNewChatKey;
    public static final String ACCESS_TOKEN = accessTokenKey;
    /**
     * ACCESS_TOKEN and TOKEN both name the access token entry.
     */
    public static final String TOKEN = accessTokenKey;
    public static final String USER_ID = userIdKey;
    public static final String NICKNAME = nicknameKey;
    public static final String NICK_NAME = nicknameKey;
    public static final String PHONE = phoneKey;
    public static final String AVATAR = userAvatarKey;
    public static final String AVATAR_URL = userAvatarKey;
    /**
     * KEY_LANGUAGE is settingLanguageKey under another name.
     */
    public static final String KEY_LANGUAGE = settingLanguageKey;
    /**
     * The same setting number: LanguageUtils.getLocalLanguage(2) gives "en", and switchLanguage
     * with 2 sets the English locale.
     */
    public static final int DEFAULT_LANGUAGE = defaultLanguageIndex;
    public static final String KEY_SESSION_ID = sessionIdKey;
    public static final String KEY_CURRENT_SESSION_ID = slideSelectIndexKey;
    /**
     * From here on each key has a text of its own, equal to no ...Key text above, so it names an
     * entry separate from the first set.
     */
    public static final String PUSH_TOKEN = "deviceToken";

    public static final String KEY_USE_COUNT = "useCount";
    public static final String KEY_LOCAL_UPDATED = "localUpdated";
    public static final String KEY_NOTIFICATION_ENABLED = "notificationEnabled";
    public static final String NEED_REGISTER_FCM = "needRegisterFcm";
    public static final String ACCOUNT_TYPE = "accountType";
    public static final String USER_PROFILE = "userProfile";
    public static final String USER_SETTINGS = "userSettings";
    public static final String USER_STATUS = "userStatus";
    public static final String USER_EXTRA = "userExtra";
    public static final String LANGUAGE_LIST = "languageList";
    public static final String APP_KEY_LIST = "appKeyList";
    /**
     * These texts differ from the recent_language_left and recent_language_right keys that
     * LanguageUtils writes, so they name other entries.
     */
    public static final String LANGUAGE_LEFT = "languageLeft";
    public static final String LANGUAGE_RIGHT = "languageRight";
    public static final String SOURCE_LANGUAGE = "sourceLanguage";
    public static final String TARGET_LANGUAGE = "targetLanguage";
    public static final String TEXT_SIZE = "textSize";
    /**
     * playSpeed is a different text from videoSpeedKey's, so the two speeds are stored apart.
     */
    public static final String PLAY_SPEED = "playSpeed";
    public static final String POP_SWITCH = "popSwitch";
}
