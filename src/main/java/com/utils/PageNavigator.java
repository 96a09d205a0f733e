/*
 * Central routing for screens: each skip2 method builds an explicit intent from a class-name
 * prefix plus a screen name, adds that screen's extras and starts it. The compiler never checks
 * these plain-string names, so a misspelled or absent screen fails only at run time, when
 * startActivity throws ActivityNotFoundException. Login screens go through startForLogin so that
 * an activity caller can get their result back.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixbevan.MediaProvider;
import com.telbelix.bean.VideoInfoBean;

/**
 * Starts the screens by class name, so each route works as soon as its screen is in the build.
 */
public class PageNavigator {

    /**
     * Class names are appended directly to these prefixes, so each prefix must end with a dot.
     */
    private static final String TELBELIX = "com.telbelix.activity.";
    private static final String TALVIRO = "com.talviro.translator.mvp.activity.";

    private static Intent intentOf(Context context, String className) {
        // setClassName with a context uses that context's package, so only the class name has to
        // match.
        return new Intent().setClassName(context, className);
    }

    /** A login screen hands its result (1700) back to the activity that opened it. */
    private static void startForLogin(Context context, Intent intent) {
        // An activity caller gets startActivityForResult with request code 0, so 0 is the code its
        // onActivityResult sees. Any other context cannot receive a result and simply starts the
        // screen.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            context.startActivity(intent);
        }
    }

    public static void skip2IndexActivity(Context context) {
        // A plain start with no extras and no flags.
        context.startActivity(intentOf(context, TELBELIX + "IndexActivity"));
    }

    public static void skip2WelcomeActivity(Context context) {
        context.startActivity(intentOf(context, TELBELIX + "WelcomeActivity"));
    }

    public static void skip2LoginInterPhoneActivity(Context context) {
        startForLogin(context, intentOf(context, TELBELIX + "LoginInterPhoneActivity"));
    }

    public static void skip2EmailActivity(Context context) {
        startForLogin(context, intentOf(context, TELBELIX + "EmailActivity"));
    }

    public static void skip2LoginPasswordActivity(Context context) {
        startForLogin(context, intentOf(context, TELBELIX + "LoginPasswordActivity"));
    }

    public static void skip2ResetPasswordOneActivity(Context context, String mail) {
        // Both reset steps pass the address under the extra "mail", the key the receiving screens
        // must read.
        context.startActivity(intentOf(context, TELBELIX + "ResetPasswordOneActivity").putExtra("mail", mail));
    }

    public static void skip2ResetPasswordTwoActivity(Context context, String mail) {
        context.startActivity(intentOf(context, TELBELIX + "ResetPasswordTwoActivity").putExtra("mail", mail));
    }

    public static void skip2NikeNameActivity(Context context) {
        context.startActivity(intentOf(context, TALVIRO + "NikeNameActivity"));
    }

    public static void skip2WebActivity(Context context, String url) {
        // Plain and POST pages share WebActivity; they differ only by the added "postData" extra.
        context.startActivity(intentOf(context, TALVIRO + "WebActivity").putExtra("url", url));
    }

    public static void skip2PostWebActivity(Context context, String url, String postData) {
        context.startActivity(intentOf(context, TALVIRO + "WebActivity")
                .putExtra("url", url).putExtra("postData", postData));
    }

    public static void skip2PrivacyActivity(Context context) {
        // Opens the privacy page from Constants through the same WebActivity route.
        skip2WebActivity(context, Constants.privacyUrl);
    }

    public static void skip2AboutUsActivity(Context context) {
        context.startActivity(intentOf(context, TALVIRO + "AboutUsActivity"));
    }

    public static void skip2SetAccountActivity(Context context) {
        context.startActivity(intentOf(context, TALVIRO + "SetAccountActivity"));
    }

    public static void skip2UserInfoActivity(Context context) {
        context.startActivity(intentOf(context, TALVIRO + "UserInfoActivity"));
    }

    public static void skip2ChangeNikeNameActivity(Context context) {
        context.startActivity(intentOf(context, TALVIRO + "ChangeNikeNameActivity"));
    }

    public static void skip2CancelAccountActivity(Context context) {
        context.startActivity(intentOf(context, TALVIRO + "CancelAccountActivity"));
    }

    public static void skip2DomesticRechargeActivity(Context context) {
        context.startActivity(intentOf(context, TELBELIX + "DomesticRechargeActivity"));
    }

    public static void skip2RechargeDetailActivity(Context context) {
        context.startActivity(intentOf(context, TELBELIX + "RechargeDetailActivity"));
    }

    public static void skip2RedemptionCodeActivity(Context context) {
        context.startActivity(intentOf(context, TELBELIX + "RedemptionCodeActivity"));
    }

    public static void skip2DownloadApk(Context context, String url) {
        // Not an in-app screen: an ACTION_VIEW intent lets the system pick an app for the address,
        // and when none is installed, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void skip2ChatActivity(Context context, String sessionId) {
        // Defaults camera to false.
        skip2ChatActivity(context, sessionId, false);
    }

    public static void skip2ChatActivity(Context context, String sessionId, boolean camera) {
        // ChatActivity always receives "camera", which is false unless asked for.
        context.startActivity(intentOf(context, TELBELIX + "ChatActivity")
                .putExtra("sessionId", sessionId).putExtra("camera", camera));
    }

    /**
     * The session screens all take "sessionId" and "isEnded"; only SimultActivity adds "isDouble".
     */
    public static void skip2SelectSimultTypeActivity(Context context, String sessionId, boolean isEnded) {
        context.startActivity(intentOf(context, TELBELIX + "SelectSimultTypeActivity")
                .putExtra("sessionId", sessionId).putExtra("isEnded", isEnded));
    }

    public static void skip2SimultActivity(Context context, String sessionId, boolean isEnded, boolean isDouble) {
        context.startActivity(intentOf(context, TELBELIX + "SimultActivity")
                .putExtra("sessionId", sessionId).putExtra("isEnded", isEnded).putExtra("isDouble", isDouble));
    }

    public static void skip2MediaAudioSimultActivity(Context context, String sessionId, boolean isEnded) {
        context.startActivity(intentOf(context, TELBELIX + "MediaAudioSimultActivity")
                .putExtra("sessionId", sessionId).putExtra("isEnded", isEnded));
    }

    public static void skip2LocalVideoActivity(Context context, String uri, String mediaId) {
        // The media screens carry the media id under the extra "id", not "mediaId".
        context.startActivity(intentOf(context, TELBELIX + "LocalVideoActivity")
                .putExtra("uri", uri).putExtra("id", mediaId));
    }

    public static void skip2LocalVideoUriActivity(Context context, Uri uri, String mediaId) {
        // A null Uri becomes a null "uri" extra instead of throwing on toString.
        skip2LocalVideoActivity(context, uri == null ? null : uri.toString(), mediaId);
    }

    public static void skip2VideoActivity(Context context, VideoInfoBean videoInfo, String url, String mediaId) {
        context.startActivity(intentOf(context, TELBELIX + "VideoActivity")
                .putExtra("videoInfo", videoInfo).putExtra("url", url).putExtra("id", mediaId));
    }

    public static void skip2AudioUriActivity(Context context, String uri, String title, String mediaId,
                                             boolean isMain, MediaProvider provider) {
        // provider travels as its getValue() result, not as the object, so a null provider throws
        // before the screen starts.
        context.startActivity(intentOf(context, TELBELIX + "AudioActivity")
                .putExtra("uri", uri).putExtra("title", title).putExtra("id", mediaId)
                .putExtra("isMain", isMain).putExtra("provider", provider.getValue()));
    }
}
