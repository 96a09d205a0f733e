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
     * token and its region.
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
     * This overload has no speaker. The five-argument form also returns the speaker.
     */
    void onTranslateSuccess(int position, String originalContent, TransMsgResp transMsgResp, boolean isSpeak);

    void onTranslateSuccess(int position, String originalContent, TransMsgResp transMsgResp, boolean isSpeak, int speaker);

    /**
     * On failure, the position, original text, error message and session id come back, so the view
     * still has the request's input.
     */
    void onTranslateError(int position, String originalContent, String msg, String sessionId);

    void onScoreMessageSuccess();

    void onScoreMessageError(String msg);


    void onVoiceTokenSuccess(VoiceTokenResp voiceTokenResp);

    void onVoiceTokenError(String msg);

    void onRecordSuccess(RecordResp recordResp, String text);

    void onRecordError(String msg);

    /**
     * The later onImageOcrError overload also passes the response's id before the image path.
     */
    void onImageOcrSuccess(ImageOcrResp imageOcrResp, String imagePath, int position, String url, String languageMode);

    void onImageOcrError(String msg, String imagePath, int position, String url, String languageMode);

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
     * position and sessionId are returned with the response to identify the removed record.
     */
    void onRemoveRecordSuccess(RemoveRecordResp response, int position, String sessionId);

    void onRemoveRecordError(String msg);

    void onUserInfoSuccess(UserInfoBean userInfoBean);

    void onUserInfoError(String msg);

    void onImageOcrError(String msg, String id, String imagePath, int position, String url, String languageMode);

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
