/*
 * Holds string keys for event-bus messages, laid out as slash-separated paths that begin with an
 * area or screen name. As interface fields, they are implicitly public static final compile-time
 * constants.
 */
package com.utils;

public interface EventBusHub {

    /**
     * Senders and subscribers match on the exact string, so changing a value breaks every pairing
     * that still uses the old text.
     */
    String APP = "app";
    String APP_MAINACTIVITY = "app/MainActivity";
    /**
     * refreshToken
     */
    String APP_MAINACTIVITY_REFRESHTOKEN = "app/MainActivity/refreshToken";

    String APP_ACTIVITY = "app/Activity";

    /**
     * refreshToken2
     */
    String APP_ACTIVITY_REFRESHTOKEN = "app/Activity/refreshToken2";

    /**
     * nickname
     */
    String APP_ACTIVITY_NICKNAME = "app/Activity/nickname";

    String APP_WX = "app/WX";
    /**
     * wxpay
     */
    String APP_ACTIVITY_WXPAY = "app/WX/wxpay";
    /**
     * change language
     */
    String APP_INDEXACTIVITY_CHANGELANGUAGE = "app/IndexActivity/changelanguage";
    /**
     * language
     */
    String APP_INDEXACTIVITY_LANGUAGE = "app/IndexActivity/language";

    String APP_INDEXACTIVITY = "app/IndexActivity";

    /**
     * end
     */
    String APP_INDEXACTIVITY_END = "app/IndexActivity/end";
    /**
     * finish
     */
    String APP_INDEXACTIVITY_FINISH = "app/IndexActivity/finish";


    /**
     * The value sits under the app/MainActivity path, not under app/IndexActivity like its
     * neighbours.
     */
    String APP_HISTORY_DELETE = "app/MainActivity/historyDelete";


    String APP_INDEXACTIVITY_SCROLL = "app/IndexActivity/scroll";

    String APP_INDEXACTIVITY_CAMERA = "app/IndexActivity/camera";


    String APP_INDEXACTIVITY_LOCAL_AUDIO = "app/IndexActivity/localAudio";
    /**
     * The constant's name does not follow the app/IndexActivity prefix that its value uses.
     */
    String APP_VIDEO_ERROR_TIP = "app/IndexActivity/videoError";

    String SERVICE = "service";

}
