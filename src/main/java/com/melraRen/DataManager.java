/*
 * Turns app-level calls into requests on the Retrofit service and returns each one as an RxJava
 * Observable, so nothing is sent until a caller subscribes. Most methods forward their arguments
 * or wrap them in a single request bean. The others read shared preferences (stored session id,
 * new-chat flag, saved language index, device token) to choose the request shape or endpoint. The
 * chat and image translation methods share that state: the stored session id and the new-chat flag
 * decide whether a request opens a new conversation with explicit source and target languages or
 * continues the stored session. One instance lives in the nested holder and changeInstance can
 * replace it.
 */
package com.melraRen;

import android.text.TextUtils;

import com.app.MyApp;
import com.telbelix.bean.BaseResp;
import com.telbelix.bean.ChangeLanguageReq;
import com.telbelix.bean.ChangeLanguageResp;
import com.telbelix.bean.ConsumpResp;
import com.telbelix.bean.ConsumptionReq;
import com.telbelix.bean.ConsumptionResp;
import com.telbelix.bean.DevicePathReq;
import com.telbelix.bean.EndSessionReq;
import com.telbelix.bean.FeedBackResp;
import com.telbelix.bean.GenerateTitleReq;
import com.telbelix.bean.GenerateTitleResp;
import com.telbelix.bean.ImageOcrReq;
import com.telbelix.bean.ImageOcrResp;
import com.telbelix.bean.MeadiaStatusBean;
import com.telbelix.bean.MediaFailureReq;
import com.telbelix.bean.MediaTitleInfo;
import com.telbelix.bean.MediaTranslateBean;
import com.telbelix.bean.MediaTranslateReq;
import com.telbelix.bean.MediaWaitSeeList;
import com.telbelix.bean.NewSessionReq;
import com.telbelix.bean.NewSessionResp;
import com.telbelix.bean.NikeNameBean;
import com.telbelix.bean.NikeNameResp;
import com.telbelix.bean.PayAppResp;
import com.telbelix.bean.ProductsResp;
import com.telbelix.bean.PushMessageTestResp;
import com.telbelix.bean.RechargeCodeReq;
import com.telbelix.bean.RechargeCodeResp;
import com.telbelix.bean.RechargeResp;
import com.telbelix.bean.RecordReq;
import com.telbelix.bean.RecordResp;
import com.telbelix.bean.RegisterFcmResp;
import com.telbelix.bean.RegisterResp;
import com.telbelix.bean.RemoveRecordReq;
import com.telbelix.bean.RemoveRecordResp;
import com.telbelix.bean.RemoveTitleReq;
import com.telbelix.bean.RenameTitleReq;
import com.telbelix.bean.RewardBean;
import com.telbelix.bean.ScoreMessageReq;
import com.telbelix.bean.ShellBean;
import com.telbelix.bean.SignedUrlBean;
import com.telbelix.bean.SimultRecordReq;
import com.telbelix.bean.SrtUrlResponse;
import com.telbelix.bean.SubtitleUploadedResp;
import com.telbelix.bean.TitleListReq;
import com.telbelix.bean.TitleListResp;
import com.telbelix.bean.TransMsgReq;
import com.telbelix.bean.TransMsgReq2;
import com.telbelix.bean.TransMsgResp;
import com.telbelix.bean.TranslateSubTitleResp;
import com.telbelix.bean.TranslateSubtitleReq;
import com.telbelix.bean.UpdateDurationReq;
import com.telbelix.bean.UpdateLocaleBean;
import com.telbelix.bean.UpdateWaitSee;
import com.telbelix.bean.UploadAudioCredentialReq;
import com.telbelix.bean.UploadAudioCredentialResp;
import com.telbelix.bean.UploadNativeSubtitleReq;
import com.telbelix.bean.UserInfoBean;
import com.telbelix.bean.VerifCodeBean;
import com.telbelix.bean.VerifCodeReq;
import com.telbelix.bean.VersionBean;
import com.telbelix.bean.VideoSubtitleUploadedReq;
import com.telbelix.bean.VoiceTokenResp;
import com.lorvinix.bean.AudioDurationBean;
import com.utils.Constants;
import com.utils.SPUtil;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.utils.LanguageUtils;
import com.utils.LogUtil;
import com.utils.StringUtils;

/**
 * The constructor is private, so instances come only from the holder or from changeInstance.
 */
public class DataManager {

    /**
     * Taken from the RetrofitHelper singleton in the constructor; every request method here sends
     * through it.
     */
    public RetrofitService retrofitService;

    public static DataManager getInstance() {
        return DataManagerHolder.getInstance();
    }

    /**
     * Builds a fresh DataManager and makes it the one getInstance returns. References obtained
     * earlier keep pointing at the old instance. The new instance reads the service again from the
     * same RetrofitHelper singleton.
     */
    public static void changeInstance() {
        DataManagerHolder.setInstance(new DataManager());
    }

    private DataManager() {
        // Calling RetrofitHelper.getInstance here means the first use of DataManager also builds
        // the OkHttp client and the Retrofit service.
        this.retrofitService = RetrofitHelper.getInstance().getRetrofitService();
    }


    public Observable<BaseResp<ChangeLanguageResp>> changeLanguage(String language) {
        return retrofitService.changeLanguage(new ChangeLanguageReq(language));
    }

    public Observable<BaseResp<GenerateTitleResp>> getGenerateTitle(String language) {
        // The second argument is the app's own language. LanguageUtils turns the saved settings
        // index into a language value, using Constants.defaultLanguageIndex when nothing is saved.
        // The server therefore receives both the requested language and the UI setting.
        return retrofitService.getGenerateTitle(new GenerateTitleReq(language, LanguageUtils.getLocalLanguage(SPUtil.getInstance(MyApp.instance).getInt(Constants.settingLanguageKey, Constants.defaultLanguageIndex))));
    }

    public Observable<BaseResp<VersionBean>> checkVersion(String code) {
        return retrofitService.checkVersion(code);
    }

    public Observable<BaseResp<UploadAudioCredentialResp>> uploadAudioCredential(UploadAudioCredentialReq req) {
        return retrofitService.uploadAudioCredential(req);
    }

    public Observable<BaseResp<UserInfoBean>> getUserInfo() {
        return retrofitService.getUserInfo();
    }


    public Observable<BaseResp<TranslateSubTitleResp>> translateSubtitle(TranslateSubtitleReq req) {
        return retrofitService.translateSubtitle(req);
    }

    public Observable<BaseResp<NikeNameResp>> setNikeName(String nikeName, String uid) {
        return retrofitService.setNikeName(new NikeNameBean(nikeName, uid));
    }

    public Observable<BaseResp<ConsumpResp>> consumption(String url, String language) {
        // A stored session id ties the charge to the current conversation; without one, the
        // request is built with no session.
        String mSessionId = SPUtil.getInstance(MyApp.instance).getString(Constants.sessionIdKey);
        if (StringUtils.isNotEmpty(mSessionId)) {
            // The stored id is kept as a string but sent as an int, so a non-numeric value throws
            // NumberFormatException here before any request exists. Both branches pass the same
            // fixed 5.
            return retrofitService.consumption(new ConsumptionReq(Integer.parseInt(mSessionId),url, 5, language));
        } else {
            return retrofitService.consumption(new ConsumptionReq(url, 5, language));
        }
    }

    public Observable<BaseResp> logout() {
        // The device token defaults to an empty string, so a token that was never saved and an
        // empty one both take the no-argument logout.
        String deviceToken = SPUtil.getInstance(MyApp.instance).getString("deviceToken", "");
        if (StringUtils.isEmpty(deviceToken)) {
            return retrofitService.logout();
        } else {
            return retrofitService.logout(deviceToken);

        }

    }

    public Observable<BaseResp> logoff() {
        return retrofitService.logoff();
    }

    public Observable<BaseResp<RegisterResp>> register(String phone, String code) {
        return retrofitService.register(new VerifCodeBean(phone, code));
    }

    public Observable<BaseResp> updateLocale() {
        // Sends the JVM default locale in Locale.toString form, for example en_US, together with
        // the fixed platform tag android.
        UpdateLocaleBean updateLocaleBean = new UpdateLocaleBean(Locale.getDefault().toString(), "android");
        return retrofitService.updateLocale(updateLocaleBean);
    }


    public Observable<BaseResp> scoreMessage(int id, double score, String language) {
        return retrofitService.scoreMessage(new ScoreMessageReq(id, score, language));
    }

    public Observable<BaseResp<RecordResp>> getRecord(String type, int page, int pageSize) {
        return retrofitService.getRecord(new RecordReq(type, page, pageSize));
    }

    public Observable<BaseResp<RecordResp>> getRecordSimult(String type, int page, int pageSize) {
        return retrofitService.getRecordSimult(new SimultRecordReq(type));
    }

    public Observable<BaseResp<RemoveRecordResp>> removeRecord(String id) {
        return retrofitService.removeRecord(new RemoveRecordReq(id));
    }

    public Observable<BaseResp<List<ProductsResp>>> productList() {
        return retrofitService.productList();
    }

    public Observable<BaseResp<RechargeResp>> rechargeList(int pageId, int pageSize) {
        return retrofitService.rechargeList(pageId, pageSize);
    }


    public Observable<BaseResp<ConsumptionResp>> consumptionList(int pageId, int pageSize, List<String> types) {
        return retrofitService.consumptionList(pageId, pageSize, types);
    }

    public Observable<BaseResp> regionList() {
        // The region list is always requested with the fixed argument 1.
        return retrofitService.regionList(1);
    }

    public Observable<BaseResp> checkDeleteAccount() {
        return retrofitService.checkDeleteAccount();
    }

    public Observable<BaseResp<VoiceTokenResp>> getVoiceToken() {
        return retrofitService.getVoiceToken();
    }

    public Observable<BaseResp<SignedUrlBean>> signThumbnailLink(int id, String name, String userId) {
        return retrofitService.signThumbnailLink(id, name, userId);
    }

    public Observable<BaseResp<SignedUrlBean>> signLink(String name, String userId, String source) {
        return retrofitService.signLink(name, userId, source);
    }

    public Observable<BaseResp> checkNewCustomerReward() {
        return retrofitService.checkNewCustomerReward();
    }

    public Observable<BaseResp> newCustomerReward() {
        return retrofitService.newCustomerReward();
    }

    public Observable<BaseResp> renameTitle(String id, String name, String type) {
        return retrofitService.renameTitle(new RenameTitleReq(id, name, type));
    }

    public Observable<BaseResp> removeTitle(String id, String type) {
        return retrofitService.removeTitle(new RemoveTitleReq(id, type));
    }


    public Observable<BaseResp> getVerifCode(String phone) {
        return retrofitService.getVerifCode(new VerifCodeReq(phone));
    }

    public Observable<BaseResp<RegisterResp>> supabaseRegister() {
        return retrofitService.supabaseRegister();
    }

    public Observable<BaseResp> updateMediaStatus(UpdateWaitSee updateWaitSee) {
        return retrofitService.updateMediaStatus(updateWaitSee);
    }

    /**
     * These two overloads share one service method name and differ only in the body bean; Java
     * picks the overload from the static type of the argument.
     */
    public Observable<BaseResp> updateMediaMetadata(AudioDurationBean audioDurationBean) {
        return retrofitService.updateMediaMetadata(audioDurationBean);
    }

    public Observable<BaseResp> updateMediaMetadata(UpdateDurationReq updateDurationReq) {
        return retrofitService.updateMediaMetadata(updateDurationReq);
    }


    public Observable<BaseResp> accessToken(String accessToken) {
        return retrofitService.accessToken(accessToken);
    }


    public Observable<BaseResp> signIn() {
        return retrofitService.signIn();
    }

    public Observable<BaseResp> checkSignIn() {
        return retrofitService.checkSignIn();
    }

    /**
     * The same bean type serves as both the request body and the response payload.
     */
    public Observable<BaseResp<RegisterFcmResp>> registerFcm(RegisterFcmResp resp) {
        return retrofitService.registerFcm(resp);
    }

    public Observable<BaseResp<PayAppResp>> payApp(String productId) {
        return retrofitService.payApp(productId);
    }

    public Observable<BaseResp<MeadiaStatusBean>> getMediaStatus(int id) {
        return retrofitService.getMediaStatus(id);
    }

    public Observable<BaseResp<SignedUrlBean>> signedUrl() {
        return retrofitService.signedUrl();
    }

    public Observable<BaseResp<SignedUrlBean>> uploadNativeSubtitle(UploadNativeSubtitleReq req) {
        return retrofitService.uploadNativeSubtitle(req);
    }

    public Observable<BaseResp<SubtitleUploadedResp>> videoSubtitleUploaded(VideoSubtitleUploadedReq req) {
        return retrofitService.videoSubtitleUploaded(req);
    }


    public Observable<BaseResp> getAccessLink(String accessToken) {
        return retrofitService.getAccessLink(accessToken);
    }

    public Observable<BaseResp<MediaTranslateBean>> createMediaTranslate(MediaTranslateReq req) {
        return retrofitService.createMediaTranslate(req);
    }

    public Observable<BaseResp<FeedBackResp>> tuFeedbackData() {
        return retrofitService.tuFeedbackData();
    }

    public Observable<BaseResp<RewardBean>> reward() {
        return retrofitService.reward();
    }

    public Observable<BaseResp<ShellBean>> shell() {
        return retrofitService.shell();
    }

    public Observable<BaseResp<RechargeCodeResp>> rechargeCode(String code) {

        return retrofitService.rechargeCode(new RechargeCodeReq(code));
    }

    public Observable<BaseResp> updateDevicePath(DevicePathReq req) {

        return retrofitService.updateDevicePath(req);
    }

    public Observable<BaseResp<PushMessageTestResp>> testFcm(PushMessageTestResp req) {

        return retrofitService.testFcm(req);
    }

    public Observable<BaseResp> uploadNativeSubtitleCompleted(UploadNativeSubtitleReq req) {

        return retrofitService.uploadNativeSubtitleCompleted(req);

    }

    public Observable<BaseResp> reportMediaFailure(MediaFailureReq req) {
        return retrofitService.reportMediaFailure(req);
    }

    /**
     * 多媒体会话
     */
    public Observable<BaseResp<MediaWaitSeeList>> getMediaTitleList(int page, int pageSize, String key) {
        //记录接口（历史记录）
        ArrayList<String> list = new ArrayList<>();
        // Wraps the single key in a one-element list so that both overloads build the same
        // MediaTitleInfo shape. A null key becomes a list holding null.
        list.add(key);
        MediaTitleInfo titleListReq = new MediaTitleInfo(page, pageSize, list);
        return retrofitService.getMediaTitleList(titleListReq);

    }

    public Observable<BaseResp<MediaWaitSeeList>> getMediaTitleList(int page, int pageSize, List<String> keys) {
        //记录接口（历史记录）
        MediaTitleInfo titleListReq = new MediaTitleInfo(page, pageSize, keys);
        return retrofitService.getMediaTitleList(titleListReq);

    }

    public Observable<BaseResp<TitleListResp>> getTitleList(int page, int pageSize) {
        //记录接口（历史记录）
        List<String> typeList = new ArrayList<>();

        // Without a caller list, the title query covers these six conversation types. Four of them
        // are the type strings getTranslateMsg writes into its requests; video and audio are
        // added.
        typeList.add("sim_int");
        typeList.add("chat");
        typeList.add("video");
        typeList.add("sim_int_double");
        typeList.add("sim_int_live");
        typeList.add("audio");
        TitleListReq titleListReq = new TitleListReq(page, pageSize, typeList);
        return retrofitService.getTitleList(titleListReq);

    }

    /**
     * Sends the caller's list as given; an empty list produces a query with no types.
     */
    public Observable<BaseResp<TitleListResp>> getTitleList(int page, int pageSize, ArrayList<String> typeList) {
        //记录接口（历史记录）
        TitleListReq titleListReq = new TitleListReq(page, pageSize, typeList);
        return retrofitService.getTitleList(titleListReq);

    }

    public Observable<BaseResp<NewSessionResp>> newSession(String content, String sessionId) {
        NewSessionReq newSessionReq = new NewSessionReq(content, sessionId);
        return retrofitService.newSession(newSessionReq);
    }

    /**
     * Builds a chat or simultaneous-interpretation translation request in one of four shapes. A
     * non-empty language_type selects TransMsgReq and getTranslateMsg; otherwise TransMsgReq2 and
     * getTranslateMsg2 are used. Within each, the new-chat flag chooses between a request carrying
     * explicit left and right languages and one carrying the stored session id. Every shape gets
     * the same type string, request id and realtime flag.
     */
    public Observable<BaseResp<TransMsgResp>> getTranslateMsg(String content, int type, String language_type, String languageRule, String request_id,
                                                              int is_realtime, boolean left_to_right_default
    ) {
        // When the flag was never saved it defaults to 0, which takes the session-continuing path
        // below.
        String mIsNewChat = SPUtil.getInstance(MyApp.instance).getString(Constants.isNewChatKey, "0");
        String mSessionId = SPUtil.getInstance(MyApp.instance).getString(Constants.sessionIdKey);
        LogUtil.INSTANCE.showLog("mIsNewChat", mIsNewChat, "sessionId", mSessionId, "type", type);
        LogUtil.INSTANCE.showLog("id", language_type, "language", languageRule);
        // With no stored session there is nothing to continue, so the request is forced onto the
        // new-chat path whatever the flag says.
        if (StringUtils.isEmpty(mSessionId)) {
            mIsNewChat = "1";
        }
        // languageRule packs the two sides into its first two characters, and each is mapped
        // separately. A rule shorter than two characters throws StringIndexOutOfBoundsException.
        String languageLeft = LanguageUtils.getLanguageType(languageRule.substring(0, 1));
        String languageRight = LanguageUtils.getLanguageType(languageRule.substring(1, 2));
        // Types 0, 4 and 7 mark the message as coming from the left side; every other type except
        // 5 is the right side.
        boolean isLeft = type == 0 || type == 4 || type == 7;
        //左侧判断
        if (type == 5) {
            isLeft = left_to_right_default;
        }
        LogUtil.INSTANCE.showLog("isLeft", isLeft, "languageLeft", languageLeft, "languageRight", languageRight);
        if (StringUtils.isNotEmpty(language_type)) {
            // Only 1 returns from inside the switch; 0 and any unrecognised value fall through to
            // the session-based request below.
            switch (mIsNewChat) {
                case "0":
                    break;
                case "1":
                    // The type string starts as sim_int for type 4 and chat otherwise, then types
                    // 5 and 7 overwrite it. For example, type 7 gives isLeft true and
                    // sim_int_live, while type 0 gives isLeft true but chat.
                    TransMsgReq transMsgReq = new TransMsgReq(content, isLeft, languageLeft, languageRight, language_type, type == 4 ? "sim_int" : "chat");
                    if (type == 5) {
                        transMsgReq.setType("sim_int_double");
                    } else if (type == 7) {
                        transMsgReq.setType("sim_int_live");
                    }
                    transMsgReq.setRandom(request_id);
                    transMsgReq.setPerson(is_realtime);
                    return retrofitService.getTranslateMsg(transMsgReq);
            }
            // Continues the stored session: the session id takes the place of the explicit left
            // and right languages, and the type mapping is the same.
            TransMsgReq transMsgReq = new TransMsgReq(content, isLeft, mSessionId, language_type, type == 4 ? "sim_int" : "chat");
            if (type == 5) {
                transMsgReq.setType("sim_int_double");
            } else if (type == 7) {
                transMsgReq.setType("sim_int_live");
            }
            transMsgReq.setPerson(is_realtime);
            transMsgReq.setRandom(request_id);
            return retrofitService.getTranslateMsg(transMsgReq);
        } else {
            // Same selection as above, but without a language type the TransMsgReq2 bean and the
            // getTranslateMsg2 endpoint are used.
            switch (mIsNewChat) {
                case "0":
                    break;
                case "1":
                    TransMsgReq2 transMsgReq = new TransMsgReq2(content, isLeft, languageLeft, languageRight, type == 4 ? "sim_int" : "chat"
                    );

                    if (type == 5) {
                        transMsgReq.setType("sim_int_double");
                    } else if (type == 7) {
                        transMsgReq.setType("sim_int_live");
                    }
                    transMsgReq.setRandom(request_id);
                    transMsgReq.setPerson(is_realtime);
                    return retrofitService.getTranslateMsg2(transMsgReq);
            }
            // Session-based TransMsgReq2, reached when the flag is 0 or unrecognised.
            TransMsgReq2 transMsgReq = new TransMsgReq2(content, isLeft, mSessionId, type == 4 ? "sim_int" : "chat");
            if (type == 5) {
                transMsgReq.setType("sim_int_double");
            } else if (type == 7) {
                transMsgReq.setType("sim_int_live");
            }
            transMsgReq.setRandom(request_id);
            transMsgReq.setPerson(is_realtime);
            return retrofitService.getTranslateMsg2(transMsgReq);

        }

    }

    /**
     * Skips the stored flag and session entirely. Any session id comes from the caller, and the
     * request always goes to getTranslateMsgNoPersist as a TransMsgReq2.
     */
    public Observable<BaseResp<TransMsgResp>> getTranslateMsgNoPersist(String content, String sessionId, int type, String languageRule, String requestCode,
                                                                       int is_realtime, boolean left_to_right_default
    ) {

        String languageLeft = LanguageUtils.getLanguageType(languageRule.substring(0, 1));
        String languageRight = LanguageUtils.getLanguageType(languageRule.substring(1, 2));
        String mType = "chat";
        // This type mapping differs from getTranslateMsg because type 0 also becomes sim_int. For
        // example, type 0 gives sim_int, type 5 gives sim_int_double and type 3 gives chat.
        if (type == 4 || type == 0) {
            mType = "sim_int";
        } else if (type == 7) {
            mType = "sim_int_live";
        } else if (type == 5) {
            mType = "sim_int_double";
        } else {
            mType = "chat";
        }


        // The side flag is fixed to true, and both languages are always sent, even when a session
        // id is added below.
        TransMsgReq2 transMsgReq = new TransMsgReq2(content, true, languageLeft, languageRight, mType
        );
        transMsgReq.setRandom(requestCode);
        transMsgReq.setPerson(is_realtime);
        // The session id is attached only when non-empty; TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(sessionId)) {
            transMsgReq.setSession_id(sessionId);
        }
        return retrofitService.getTranslateMsgNoPersist(transMsgReq);

    }

    /**
     * Reads the new-chat flag directly, with 0 as the default. Flag 1 sends explicit left and
     * right languages derived from the first two characters of languageType. Any other value sends
     * the caller's session id instead.
     */
    public Observable<BaseResp<ImageOcrResp>> imageOcr
            (String sessionId, String url, String type, String languageType, String requestId) {
        String mIsNewChat = SPUtil.getInstance(MyApp.instance).getString(Constants.isNewChatKey, "0");
        // languageType must hold at least two characters, and it is also sent whole in both
        // request shapes.
        String languageLeft = LanguageUtils.getLanguageType(languageType.substring(0, 1));
        String languageRight = LanguageUtils.getLanguageType(languageType.substring(1, 2));
        switch (mIsNewChat) {
            case "0":
                break;
            case "1":
                ImageOcrReq imageOcrReq = new ImageOcrReq(languageLeft, languageRight, url, true, languageType);
                imageOcrReq.setRandom(requestId);
                return retrofitService.imageOcr(imageOcrReq);

        }
        ImageOcrReq imageOcrReq = new ImageOcrReq(sessionId, url, true, languageType);
        imageOcrReq.setRandom(requestId);
        return retrofitService.imageOcr(imageOcrReq);

    }

    /**
     * Chooses the request shape from the passed session id rather than from the new-chat flag. An
     * empty id sends explicit languages; otherwise the session form is sent, which also carries
     * type and an empty last argument. No request id is attached on either path.
     */
    public Observable<BaseResp<ImageOcrResp>> retryImageOcr
            (String sessionId, String url, String type, String requestId, String languageType) {

        String languageLeft = LanguageUtils.getLanguageType(languageType.substring(0, 1));
        String languageRight = LanguageUtils.getLanguageType(languageType.substring(1, 2));
        if (StringUtils.isEmpty(sessionId)) {
            ImageOcrReq imageOcrReq = new ImageOcrReq(languageLeft, languageRight, url, true, languageType);
            return retrofitService.imageOcr(imageOcrReq);
        } else {
            ImageOcrReq imageOcrReq = new ImageOcrReq(sessionId, url, type, true, languageType, "");
            return retrofitService.imageOcr(imageOcrReq);
        }


    }

    public Observable<BaseResp> endSession() {
        // Ends the session id currently stored in preferences, the same value consumption and
        // getTranslateMsg read. This method does not clear the stored value.
        String mSessionId = SPUtil.getInstance(MyApp.instance).getString(Constants.sessionIdKey);
        EndSessionReq endSessionReq = new EndSessionReq(mSessionId, true);
        return retrofitService.endSession(endSessionReq);

    }


    public Observable<BaseResp<SrtUrlResponse>> getSrtUrl(int id) {
        return retrofitService.getSrtUrl(id);
    }

    /**
     * Holds the replaceable singleton. The first instance is created when this class is first
     * loaded, which happens on the first getInstance or changeInstance call.
     */
    public static class DataManagerHolder {
        private static DataManager INSTANCE = new DataManager();

        private DataManagerHolder() {
        }

        public static DataManager getInstance() {
            return INSTANCE;
        }

        public static void setInstance(DataManager manager) {
            // There is no null check, so passing null makes later getInstance calls return null.
            INSTANCE = manager;
        }
    }
}
