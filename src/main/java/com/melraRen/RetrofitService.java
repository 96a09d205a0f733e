/*
 * Declares the backend's HTTP API as a Retrofit interface: each method binds one endpoint path,
 * resolved against the base URL of whatever Retrofit instance implements it, to a call that emits
 * a BaseResp wrapper through an RxJava Observable. The calls cover login and account removal,
 * device tokens, payments and rewards, translation and OCR messages, sessions and titles, and the
 * media upload and translation lifecycle. Several paths are declared more than once with different
 * bodies or parameters, such as get_session (RecordReq or SimultRecordReq),
 * send_message_new_version (TransMsgReq or TransMsgReq2), logout and update_media_metadata. The
 * UploadAudioCredentialResp returned by uploadAudioCredential is the type
 * AliyunOssResumableUtil.upload takes as input.
 */
package com.melraRen;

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

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetrofitService {

    /**
     * A POST with no body and no parameters, so this signature supplies nothing that identifies
     * the caller; supabaseRegister, logoff, newCustomerReward and signIn have the same bodiless
     * POST shape. The token comes back inside the typed VoiceTokenResp payload.
     */
    @POST("get_aliyun_voice_token")
    Observable<BaseResp<VoiceTokenResp>> getVoiceToken();

    /**
     * 登录/注册
     */
    @POST("supabase_register")
    Observable<BaseResp<RegisterResp>> supabaseRegister();
    /**
     * 登录/注册
     * @param verifCodeBean
     */
    @POST("register")
    Observable<BaseResp<RegisterResp>> register(@Body VerifCodeBean verifCodeBean);

    /**
     * 上传本地字幕
     * @param uploadNativeSubtitleReq
     */
    @POST("upload_native_subtitle")
    Observable<BaseResp<SignedUrlBean>> uploadNativeSubtitle(@Body UploadNativeSubtitleReq uploadNativeSubtitleReq);

    /**
     * 上传本地字幕完成
     * @param uploadNativeSubtitleReq
     */
    @POST("upload_native_subtitle_completed")
    Observable<BaseResp> uploadNativeSubtitleCompleted(@Body UploadNativeSubtitleReq uploadNativeSubtitleReq);

    /**
     * The int id is always sent because a primitive cannot be null, while a null session_type or
     * provider is dropped from the query. The result uses the same SignedUrlBean payload as
     * uploadNativeSubtitle, signedUrl and signLink.
     */
    @GET("sign_thumbnail_link")
    Observable<BaseResp<SignedUrlBean>> signThumbnailLink(@Query("id") int id,@Query("session_type") String session_type,@Query("provider") String provider);


    /**
     * Takes no parameters at all, unlike signLink and signThumbnailLink, so the server decides
     * what the returned SignedUrlBean points to.
     */
    @GET("signed_url")
    Observable<BaseResp<SignedUrlBean>> signedUrl();

    /**
     * region
     * @param endpoint
     */
    @GET("region_list_new_version")
    Observable<BaseResp> regionList(@Query("endpoint") int endpoint);

    /**
     * Sends the region as a query string and returns an untyped BaseResp; a null region yields a
     * bare access_token request with no query.
     */
    @GET("access_token")
    Observable<BaseResp> accessToken(@Query("region") String region);

    /**
     * All three parameters are optional on the wire: signLink("p", null, "en") is sent as
     * sign_link?provider=p&language=en, with suffix omitted.
     */
    @GET("sign_link")
    Observable<BaseResp<SignedUrlBean>> signLink(@Query("provider") String provider,@Query("suffix") String suffix,@Query("language") String language);

    /**
     * register_device_token
     */
    @POST("register_device_token")
    Observable<BaseResp<RegisterFcmResp>> registerFcm(@Body RegisterFcmResp  req);
    /** 测试 推送fcm信息
     */
    @POST("test_push_to_device")
    Observable<BaseResp<PushMessageTestResp>> testFcm(@Body PushMessageTestResp  req);

    /**
     * logout
     */
    @GET("logout")
    Observable<BaseResp> logout();
    /**
     * logout
     */
    @GET("logout")
    Observable<BaseResp> logout(@Query("device_token") String deviceToken);

    /**
     * 注销account
     */
    @GET("check_delete_account")
    Observable<BaseResp> checkDeleteAccount();

    /**
     * 注销account
     */
    @POST("delete_account")
    Observable<BaseResp> logoff();

    /**
     * product_list
     */
    @GET("product_list")
    Observable<BaseResp<List<ProductsResp>>> productList();
    //运营位接口
    @GET("shell")
    Observable<BaseResp<ShellBean>> shell();

    /**
     * get_user_info
     */
    @GET("get_user_info")
    Observable<BaseResp<UserInfoBean>> getUserInfo();

    /**
     * Retrofit percent-encodes the product name as a query value, so a name such as "a&b" travels
     * as product_name=a%26b rather than splitting into two parameters.
     */
    @GET("pay_app")
    Observable<BaseResp<PayAppResp>> payApp(@Query("product_name") String product_name);

    /**
     * check_new_customer_reward
     */
    @GET("check_new_customer_reward")
    Observable<BaseResp> checkNewCustomerReward();

    /**
     * new_customer_reward
     */
    @POST("new_customer_reward")
    Observable<BaseResp> newCustomerReward();

    /**
     * check_sign_in
     */
    @GET("check_sign_in")
    Observable<BaseResp> checkSignIn();

    /**
     * sign_in
     */
    @POST("sign_in")
    Observable<BaseResp> signIn();

    //version 校验
    @GET("check_version")
    Observable<BaseResp<VersionBean>> checkVersion(@Query("channel") String channel);


    /**
     * 获取验证码
     * @param verifCodeReq
     */
    @POST("send_yzm")
    Observable<BaseResp> getVerifCode(@Body VerifCodeReq verifCodeReq);

    /**
     * 翻译字幕
     * @param req
     */
    @POST("translate_subtitle")
    Observable<BaseResp<TranslateSubTitleResp>> translateSubtitle(@Body TranslateSubtitleReq req);

    /**
     * score_message
     * @param req
     */
    @POST("score_message")
    Observable<BaseResp> scoreMessage(@Body ScoreMessageReq req);

    /**
     * 获取翻译消息
     * @param bean
     */
    @POST("send_message_new_version")
    Observable<BaseResp<TransMsgResp>> getTranslateMsg(@Body TransMsgReq bean);

    /**
     * 获取翻译消息
     * @param req
     */
    @POST("send_message_new_version")
    Observable<BaseResp<TransMsgResp>> getTranslateMsg2(@Body TransMsgReq2 req);

    /**
     * 获取翻译消息
     * @param req
     */
    @POST("send_message_new_version_no_persist")
    Observable<BaseResp<TransMsgResp>> getTranslateMsgNoPersist(@Body TransMsgReq2 req);

    /**
     * 图片识别
     * @param req
     */
    @POST("image_ocr_new_version")
    Observable<BaseResp<ImageOcrResp>> imageOcr(@Body ImageOcrReq req);

    /**
     * 生成标题
     * @param generateTitleBean
     */
    @POST("generate_title")
    Observable<BaseResp<GenerateTitleResp>> getGenerateTitle(@Body GenerateTitleReq generateTitleBean);

    /**
     * get_session
     * @param recordReq
     */
    @POST("get_session")
    Observable<BaseResp<RecordResp>>  getRecord(@Body RecordReq recordReq);
    /**
     * 请求 consumption_list
     */
    @GET("consumption_list")
    Observable<BaseResp<ConsumptionResp>>  consumptionList(@Query("page") int page, @Query("pageSize") int pageSize,
                                                           @Query("type_list") List<String> list);

    /**
     * consumption
     */
    @POST("consumption")
    Observable<BaseResp<ConsumpResp>> consumption(@Body ConsumptionReq consumptionReq);


    /**
     * 请求 tu_feedback_data
     */
    @GET("tu_feedback_data")
    Observable<BaseResp<FeedBackResp>>  tuFeedbackData();

    /**
     * 请求 get_session
     */
    @POST("get_session")
    Observable<BaseResp<RecordResp>>  getRecordSimult(@Body SimultRecordReq recordReq);

    /**
     * 请求 reward
     */
    @GET("reward")
    Observable<BaseResp<RewardBean>>  reward();

    /**
     * rename_title
     */
    @POST("rename_title")
    Observable<BaseResp>  renameTitle(@Body RenameTitleReq renameTitleReq);
    /**
     * remove_title
     */
    @POST("remove_title")
    Observable<BaseResp>  removeTitle(@Body RemoveTitleReq req);
    /**
     * remove_record
     */
    @POST("remove_record")
    Observable<BaseResp<RemoveRecordResp>>  removeRecord(@Body RemoveRecordReq removeRecordReq);

    /**
     * get_access_link
     * @param path
     */
    @GET("get_access_link")
    Observable<BaseResp>  getAccessLink(@Query("path") String path);


    /**
     * Paging and filters for the title list travel in the TitleListReq body. rechargeList and
     * consumptionList instead pass page and pageSize as query parameters. In consumptionList, the
     * List<String> type_list is expanded into repeated parameters, so ["a","b"] becomes
     * type_list=a&type_list=b.
     */
    @POST("get_title_list")
    Observable<BaseResp<TitleListResp>> getTitleList(@Body TitleListReq titleReq);

    /**
     * recharge_list
     */
    @GET("recharge_list")
    Observable<BaseResp<RechargeResp>> rechargeList(@Query("page") int page, @Query("pageSize") int pageSize);


    /**
     * 兑换码充值
     * @param req
     */
    @POST("redemption_code_recharge")
    Observable<BaseResp<RechargeCodeResp>> rechargeCode(@Body RechargeCodeReq req);
    /**
     * 设置nikeName
     * @param setNikeNameBean
     */
    @POST("set_nickname")
    Observable<BaseResp<NikeNameResp>> setNikeName(@Body NikeNameBean setNikeNameBean);

    /**
     *更新 device _path
     * @param devicePathReq
     */
    @POST("update_device_path")
    Observable<BaseResp>  updateDevicePath(@Body DevicePathReq  devicePathReq);

    /**
     *更新 locale
     * @param updateLocaleBean
     */
    @POST("update_locale")
    Observable<BaseResp>  updateLocale(@Body UpdateLocaleBean updateLocaleBean);

    /**
     * change_language
     */
    @POST("change_language")
    Observable<BaseResp<ChangeLanguageResp>>  changeLanguage(@Body ChangeLanguageReq changeLanguage);

    /**
     * get_srt 获取到字幕地址
     */
    @GET("get_srt")
    Observable<BaseResp<SrtUrlResponse>> getSrtUrl(@Query("id") int id);
    /**
     * update_media_watch_status
     */
    @POST("update_media_watch_status")
    Observable<BaseResp>  updateMediaStatus(@Body UpdateWaitSee updateWaitSee);
    /**
     * get_media_title_list 获取待搜列表
     */
    @POST("get_media_title_list")
    Observable<BaseResp<MediaWaitSeeList>>  getMediaTitleList(@Body MediaTitleInfo requestBody);

    /**
     * update_media_metadata
     */
    @POST("update_media_metadata")
    Observable<BaseResp>  updateMediaMetadata(@Body UpdateDurationReq req);
    /**
     * update_media_metadata
     */
    @POST("update_media_metadata")
    Observable<BaseResp>  updateMediaMetadata(@Body AudioDurationBean req);
    /** /media_subtitle_uploaded 音频字幕上传 。
     * @param requestBody
     */
    @POST("media_subtitle_uploaded")
    Observable<BaseResp<SubtitleUploadedResp>> videoSubtitleUploaded(@Body VideoSubtitleUploadedReq requestBody);

    /**
     * upload_audio_credential 获取临时凭证
     */
    @POST("upload_audio_credential")
    Observable<BaseResp<UploadAudioCredentialResp>> uploadAudioCredential(@Body UploadAudioCredentialReq requestBody);

    /**
     * new_session
     */
    @POST("new_session")
    Observable<BaseResp<NewSessionResp>> newSession(@Body NewSessionReq requestBody);

    /**
     * end_session 结束
     */
    @POST("end_session")
    Observable<BaseResp> endSession(@Body EndSessionReq req);

    /**
     * create_media_translate
     */
    @POST("create_media_translate")
    Observable<BaseResp<MediaTranslateBean>> createMediaTranslate(@Body MediaTranslateReq requestBody);

    /**
     * get_media_status
     */
    @GET("get_media_status")
    Observable<BaseResp<MeadiaStatusBean>> getMediaStatus(@Query("id") int id);
    //     * report_media_failure
    @POST("report_media_failure")
    Observable<BaseResp> reportMediaFailure(@Body MediaFailureReq req);

    //     * media_progress
    @POST("media_progress")
    Observable<BaseResp> mediaProgress(@Body ImageOcrReq req);
    //     * media_finished
    @POST("media_finished")
    Observable<BaseResp> mediaFinished(@Body ImageOcrReq req);

}
