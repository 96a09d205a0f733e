/*
 * Wraps every DataManager observable in a single subscription. request runs the observable on the
 * IO scheduler and delivers on the main thread. It stores the Disposable in the callback and sorts
 * each reply into one callback method. The named methods only choose the DataManager call and pass
 * their arguments through. Each returns the same callback object it was given, so a presenter can
 * register it with RequestManager and cancel it later. The three constants are the codes that
 * replies are compared against or given.
 */
package com.framework.network.repository;

import com.framework.network.callback.ApiCallback;
import com.melraRen.DataManager;
import com.telbelix.bean.BaseResp;
import com.telbelix.bean.DevicePathReq;
import com.telbelix.bean.MediaFailureReq;
import com.telbelix.bean.MediaTranslateReq;
import com.telbelix.bean.PushMessageTestResp;
import com.telbelix.bean.RegisterFcmResp;
import com.telbelix.bean.TranslateSubtitleReq;
import com.telbelix.bean.UpdateWaitSee;
import com.telbelix.bean.UploadAudioCredentialReq;
import com.telbelix.bean.UploadNativeSubtitleReq;
import com.telbelix.bean.VideoSubtitleUploadedReq;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * The presenters' repositories and APIs: each method runs its DataManager request and returns the
 * callback, which hears the reply on the main thread.
 * Sorting of a reply: an HTTP failure status or an envelope code other than SUCCESS is a gateway
 * error; then bizCode SPECIAL goes to onSpecialError(bizCode, bizMsg, bizResp), any other bizCode
 * but SUCCESS is a business error, and SUCCESS hands bizResp to onReqSuccess. Any other failure
 * (no connection, unreadable reply) is an other error.
 */
public abstract class RemoteRepository {

    /**
     * Both the envelope code and bizCode are compared with this value; a reply counts as a success
     * only when both equal it.
     */
    public static final String SUCCESS = "200";
    /**
     * This is checked only against bizCode, and only after the envelope code has matched SUCCESS.
     */
    public static final String SPECIAL = "202";
    /**
     * onOtherError receives this code, since a failure that is not an HttpException carries no
     * status.
     */
    public static final String OTHER_ERROR = "-1";

    /**
     * The raw ApiCallback lets bizResp reach onReqSuccess unchecked. The callback's type must
     * therefore match what the observable's reply carries, or the mismatch shows up inside the
     * callback.
     */
    protected ApiCallback request(Observable<? extends BaseResp> observable, ApiCallback callback) {
        // subscribeOn puts the network work on an IO thread. observeOn moves every callback below
        // to the main thread, so handlers may touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // With subscribeOn and observeOn, onSubscribe runs during subscribe(). The
                        // disposable is therefore in place before request returns, and
                        // RequestManager.remove can cancel it at once.
                        callback.disposable = d;
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        // The order of checks matters. Code "500" with bizCode "200" is
                        // onGatewayError("500", msg). Code "200" with bizCode "202" reaches
                        // onSpecialError before the generic bizCode check could call it a business
                        // error. Code "200" with bizCode "401" is onBizError("401", bizMsg).
                        if (!SUCCESS.equals(resp.getCode())) {
                            callback.onGatewayError(resp.getCode(), resp.getMsg());
                        } else if (SPECIAL.equals(resp.getBizCode())) {
                            callback.onSpecialError(resp.getBizCode(), resp.getBizMsg(), resp.getBizResp());
                        } else if (!SUCCESS.equals(resp.getBizCode())) {
                            callback.onBizError(resp.getBizCode(), resp.getBizMsg());
                        } else {
                            // Only this branch and the SPECIAL branch hand the payload to the
                            // caller.
                            callback.onReqSuccess(resp.getBizResp());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retrofit's HttpException stands for a non-2xx HTTP response, and its
                        // status becomes the code: a 404 gives onGatewayError("404", message).
                        if (e instanceof HttpException) {
                            callback.onGatewayError(String.valueOf(((HttpException) e).code()), e.getMessage());
                        } else {
                            // Every other failure, such as a lost connection or a reply that fails
                            // to parse, gets OTHER_ERROR with the exception's message, which may
                            // be null.
                            callback.onOtherError(OTHER_ERROR, e.getMessage());
                        }
                    }

                    // Completion adds nothing, because onNext has already reported the reply.
                    @Override
                    public void onComplete() {
                    }
                });
        // The callback returned is the one passed in, now holding the disposable.
        return callback;
    }

    /**
     * The DataManager instance is looked up on every call instead of being kept in a field.
     */
    private static DataManager dataManager() {
        return DataManager.getInstance();
    }

    /**
     * Each method below passes its arguments to the DataManager method of the same name, in the
     * order written, and hands the resulting observable to request.
     */
    public ApiCallback changeLanguage(String language, ApiCallback callback) {
        return request(dataManager().changeLanguage(language), callback);
    }

    public ApiCallback getGenerateTitle(String language, ApiCallback callback) {
        return request(dataManager().getGenerateTitle(language), callback);
    }

    public ApiCallback checkVersion(String code, ApiCallback callback) {
        return request(dataManager().checkVersion(code), callback);
    }

    /**
     * Request bodies such as UploadAudioCredentialReq are passed through as given; the caller
     * builds them.
     */
    public ApiCallback uploadAudioCredential(UploadAudioCredentialReq req, ApiCallback callback) {
        return request(dataManager().uploadAudioCredential(req), callback);
    }

    /**
     * Methods that take only a callback send nothing from this layer besides the call itself.
     */
    public ApiCallback getUserInfo(ApiCallback callback) {
        return request(dataManager().getUserInfo(), callback);
    }

    public ApiCallback translateSubtitle(TranslateSubtitleReq req, ApiCallback callback) {
        return request(dataManager().translateSubtitle(req), callback);
    }

    /**
     * DataManager.setNikeName receives nick_name first and account_id second, the reverse of this
     * method's parameter order.
     */
    public ApiCallback setNikeName(String account_id, String nick_name, ApiCallback callback) {
        return request(dataManager().setNikeName(nick_name, account_id), callback);
    }

    public ApiCallback consumption(String url, String language, ApiCallback callback) {
        return request(dataManager().consumption(url, language), callback);
    }

    public ApiCallback logout(ApiCallback callback) {
        return request(dataManager().logout(), callback);
    }

    public ApiCallback signedUrl(ApiCallback callback) {
        return request(dataManager().signedUrl(), callback);
    }

    public ApiCallback logoff(ApiCallback callback) {
        return request(dataManager().logoff(), callback);
    }

    /**
     * The password is not sent: the server signs in by phone and code.
     */
    public ApiCallback register(String phone, String password, String code, ApiCallback callback) {
        return request(dataManager().register(phone, code), callback);
    }

    public ApiCallback scoreMessage(int id, double score, String language, ApiCallback callback) {
        return request(dataManager().scoreMessage(id, score, language), callback);
    }

    public ApiCallback getRecord(String type, int page, int pageSize, ApiCallback callback) {
        return request(dataManager().getRecord(type, page, pageSize), callback);
    }

    /**
     * Paging values go through unchanged; this method differs from getRecord only in which
     * DataManager call it makes.
     */
    public ApiCallback getRecordSimult(String type, int page, int pageSize, ApiCallback callback) {
        return request(dataManager().getRecordSimult(type, page, pageSize), callback);
    }

    /**
     * id is a String here, while getMediaStatus and getSrtUrl take an int id.
     */
    public ApiCallback removeRecord(String id, ApiCallback callback) {
        return request(dataManager().removeRecord(id), callback);
    }

    public ApiCallback productList(ApiCallback callback) {
        return request(dataManager().productList(), callback);
    }

    public ApiCallback rechargeList(int pageId, int pageSize, ApiCallback callback) {
        return request(dataManager().rechargeList(pageId, pageSize), callback);
    }

    public ApiCallback consumptionList(int pageId, int pageSize, List<String> types, ApiCallback callback) {
        return request(dataManager().consumptionList(pageId, pageSize, types), callback);
    }

    public ApiCallback regionList(ApiCallback callback) {
        return request(dataManager().regionList(), callback);
    }

    public ApiCallback checkDeleteAccount(ApiCallback callback) {
        return request(dataManager().checkDeleteAccount(), callback);
    }

    public ApiCallback getVoiceToken(ApiCallback callback) {
        return request(dataManager().getVoiceToken(), callback);
    }

    public ApiCallback signThumbnailLink(int id, String name, String userId, ApiCallback callback) {
        return request(dataManager().signThumbnailLink(id, name, userId), callback);
    }

    public ApiCallback signLink(String name, String userId, String source, ApiCallback callback) {
        return request(dataManager().signLink(name, userId, source), callback);
    }

    public ApiCallback checkNewCustomerReward(ApiCallback callback) {
        return request(dataManager().checkNewCustomerReward(), callback);
    }

    public ApiCallback newCustomerReward(ApiCallback callback) {
        return request(dataManager().newCustomerReward(), callback);
    }

    public ApiCallback renameTitle(String id, String name, String type, ApiCallback callback) {
        return request(dataManager().renameTitle(id, name, type), callback);
    }

    public ApiCallback removeTitle(String id, String type, ApiCallback callback) {
        return request(dataManager().removeTitle(id, type), callback);
    }

    public ApiCallback getVerifCode(String phone, ApiCallback callback) {
        return request(dataManager().getVerifCode(phone), callback);
    }

    public ApiCallback supabaseRegister(ApiCallback callback) {
        return request(dataManager().supabaseRegister(), callback);
    }

    public ApiCallback updateMediaStatus(UpdateWaitSee updateWaitSee, ApiCallback callback) {
        return request(dataManager().updateMediaStatus(updateWaitSee), callback);
    }

    public ApiCallback accessToken(String accessToken, ApiCallback callback) {
        return request(dataManager().accessToken(accessToken), callback);
    }

    public ApiCallback signIn(ApiCallback callback) {
        return request(dataManager().signIn(), callback);
    }

    public ApiCallback checkSignIn(ApiCallback callback) {
        return request(dataManager().checkSignIn(), callback);
    }

    public ApiCallback registerFcm(RegisterFcmResp resp, ApiCallback callback) {
        return request(dataManager().registerFcm(resp), callback);
    }

    public ApiCallback payApp(String productId, ApiCallback callback) {
        return request(dataManager().payApp(productId), callback);
    }

    public ApiCallback getMediaStatus(int id, ApiCallback callback) {
        return request(dataManager().getMediaStatus(id), callback);
    }

    public ApiCallback uploadNativeSubtitle(UploadNativeSubtitleReq req, ApiCallback callback) {
        return request(dataManager().uploadNativeSubtitle(req), callback);
    }

    public ApiCallback videoSubtitleUploaded(VideoSubtitleUploadedReq req, ApiCallback callback) {
        return request(dataManager().videoSubtitleUploaded(req), callback);
    }

    public ApiCallback getAccessLink(String accessToken, ApiCallback callback) {
        return request(dataManager().getAccessLink(accessToken), callback);
    }

    public ApiCallback createMediaTranslate(MediaTranslateReq req, ApiCallback callback) {
        return request(dataManager().createMediaTranslate(req), callback);
    }

    public ApiCallback tuFeedbackData(ApiCallback callback) {
        return request(dataManager().tuFeedbackData(), callback);
    }

    public ApiCallback reward(ApiCallback callback) {
        return request(dataManager().reward(), callback);
    }

    public ApiCallback shell(ApiCallback callback) {
        return request(dataManager().shell(), callback);
    }

    public ApiCallback rechargeCode(String code, ApiCallback callback) {
        return request(dataManager().rechargeCode(code), callback);
    }

    public ApiCallback updateDevicePath(DevicePathReq req, ApiCallback callback) {
        return request(dataManager().updateDevicePath(req), callback);
    }

    public ApiCallback testFcm(PushMessageTestResp req, ApiCallback callback) {
        return request(dataManager().testFcm(req), callback);
    }

    public ApiCallback uploadNativeSubtitleCompleted(UploadNativeSubtitleReq req, ApiCallback callback) {
        return request(dataManager().uploadNativeSubtitleCompleted(req), callback);
    }

    public ApiCallback reportMediaFailure(MediaFailureReq req, ApiCallback callback) {
        return request(dataManager().reportMediaFailure(req), callback);
    }

    /**
     * There are two overloads: one without a type filter, and one with typeList, which must be an
     * ArrayList here even though getMediaTitleList accepts any List.
     */
    public ApiCallback getTitleList(int page, int pageSize, ApiCallback callback) {
        return request(dataManager().getTitleList(page, pageSize), callback);
    }

    public ApiCallback getTitleList(int page, int pageSize, ArrayList<String> typeList, ApiCallback callback) {
        return request(dataManager().getTitleList(page, pageSize, typeList), callback);
    }

    public ApiCallback getMediaTitleList(int page, int pageSize, List<String> keys, ApiCallback callback) {
        return request(dataManager().getMediaTitleList(page, pageSize, keys), callback);
    }

    public ApiCallback newSession(String content, String sessionId, ApiCallback callback) {
        return request(dataManager().newSession(content, sessionId), callback);
    }

    /**
     * Seven values pass through by position, so callers must keep language_type before
     * languageRule and request_id after it.
     */
    public ApiCallback getTranslateMsg(String content, int type, String language_type, String languageRule, String request_id,
                                       int is_realtime, boolean left_to_right_default, ApiCallback callback) {
        return request(dataManager().getTranslateMsg(content, type, language_type, languageRule, request_id,
                is_realtime, left_to_right_default), callback);
    }

    /**
     * Unlike getTranslateMsg, this takes sessionId as the second argument and a requestCode in
     * place of a language type.
     */
    public ApiCallback getTranslateMsgNoPersist(String content, String sessionId, int type, String languageRule, String requestCode,
                                                int is_realtime, boolean left_to_right_default, ApiCallback callback) {
        return request(dataManager().getTranslateMsgNoPersist(content, sessionId, type, languageRule, requestCode,
                is_realtime, left_to_right_default), callback);
    }

    public ApiCallback imageOcr(String sessionId, String url, String type, String languageType, String requestId, ApiCallback callback) {
        return request(dataManager().imageOcr(sessionId, url, type, languageType, requestId), callback);
    }

    /**
     * The arguments match imageOcr's, but requestId comes before languageType; the two orders are
     * easy to swap by mistake.
     */
    public ApiCallback retryImageOcr(String sessionId, String url, String type, String requestId, String languageType, ApiCallback callback) {
        return request(dataManager().retryImageOcr(sessionId, url, type, requestId, languageType), callback);
    }

    public ApiCallback endSession(ApiCallback callback) {
        return request(dataManager().endSession(), callback);
    }

    public ApiCallback getSrtUrl(int id, ApiCallback callback) {
        return request(dataManager().getSrtUrl(id), callback);
    }
}
