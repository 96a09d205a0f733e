package com.telbelix.view;

import com.telbelix.bean.ChangeLanguageResp;
import com.telbelix.bean.ConsumpResp;
import com.telbelix.bean.GenerateTitleResp;
import com.telbelix.bean.ImageOcrResp;
import com.telbelix.bean.NewSessionResp;
import com.telbelix.bean.RecordResp;
import com.telbelix.bean.RemoveRecordResp;
import com.telbelix.bean.RenameTitleResp;
import com.telbelix.bean.RewardBean;
import com.telbelix.bean.ShellBean;
import com.telbelix.bean.TitleListResp;
import com.telbelix.bean.TransMsgResp;
import com.telbelix.bean.UserInfoBean;
import com.telbelix.bean.VoiceTokenResp;

/**
 * Every implementer must supply all of these callbacks, including both overloads of
 * onTranslateSuccess and of onImageOcrError.
 */
public interface IndexView extends BaseView {

    void onTuFeedbackDataSuccess( String listId);

    void onTuFeedbackDataError(String msg);

    /**
     * token_type is an int here, while the MainView and TokenView token callbacks pass only the
     * expiry and the token.
     */
    void onAccessTokenSuccess(String expires_in, int token_type, String token);

    void onAccessTokenError(String msg);

    void onRegionListSuccess();

    void onRegionListError(String msg);

    void onConsumptionSuccess(ConsumpResp consumpResp);

    void onConsumptionError(String msg);

    void onNewSessionSuccess(NewSessionResp newSessionResp);

    void onEndSessionSuccess();

    void onEndSessionError(String msg);

    void onNewSessionError(String msg);

    /**
     * This overload has no position. The five-argument form also returns an int position.
     */
    void onTranslateSuccess(int source, String state, TransMsgResp transMsgResp, boolean rate);

    void onTranslateSuccess(int source, String state, TransMsgResp transMsgResp, boolean rate, int position);

    /**
     * On failure, the source, state, text and target language come back, so the view still has the
     * request's input.
     */
    void onTranslateError(int source, String state, String text, String targetLang);

    void onScoreMessageSuccess();

    void onScoreMessageError(String msg);


    void onVoiceTokenSuccess(VoiceTokenResp voiceTokenResp);

    void onVoiceTokenError(String msg);

    void onRecordSuccess(RecordResp recordResp, String text);

    void onRecordError(String msg);

    /**
     * target_lang is an int here, but the later onImageOcrError overload takes it as a String and
     * adds wordColor.
     */
    void onImageOcrSuccess(ImageOcrResp imageOcrResp, String origin_lang, int target_lang, String origin_path, String cropping_path);

    void onImageOcrError(String msg, String origin_lang, int target_lang, String origin_path, String cropping_path);

    void onShowProgress();

    void onHideProgress();

    void onTitleListSuccess(TitleListResp titleListResp);

    void onTitleListError(String msg);

    /**
     * option is echoed on both success and error, so the view can tell which request finished.
     */
    void onGenerateTitleSuccess(GenerateTitleResp generateTitleResp, int option);

    void onGenerateTitleError(String msg, int option);

    void onRemoveTitleSuccess(Object response);

    void onRemoveTitleError(String msg);

    void onRenameTitleSuccess(RenameTitleResp renameTitleResp);

    void onRenameTitleError(String msg);

    /**
     * source and title_id are returned with the response to identify the removed record.
     */
    void onRemoveRecordSuccess(RemoveRecordResp response, int source, String title_id);

    void onRemoveRecordError(String msg);

    void onUserInfoSuccess(UserInfoBean userInfoBean);

    void onUserInfoError(String msg);

    void onImageOcrError(String msg, String origin_lang, String target_lang, int wordColor, String origin_path, String cropping_path);

    void onShellSuccess(ShellBean shellBean);

    void onShellError(String msg);

    void onChangeLanguageSuccess(ChangeLanguageResp changeLanguageResp);

    void onChangeLanguageError(String msg);

    void onRewardSuccess(RewardBean rewardBean);

    void onRewardError(String msg);

    void onNewCustomerRewardSuccess(String msg);

    void onNewCustomerRewardError(String msg);

    void onPreTranslateSuccess(String text,TransMsgResp transMsgResp);
}
