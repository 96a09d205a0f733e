package com.telbelix.view;

import com.telbelix.bean.MeadiaStatusBean;
import com.telbelix.bean.MediaTranslateBean;
import com.telbelix.bean.ShellBean;
import com.telbelix.bean.SrtUrlResponse;
import com.telbelix.bean.TranslateSubTitleResp;

import java.util.List;

public interface VideoView extends BaseView {
    void onGetAccessLinkSuccess(String accessLink);

    void onGetAccessLinkFail(String msg);

    void onGetMediaStatusSuccess(MeadiaStatusBean meadiaStatusBean);

    void onGetMediaStatusFail(String msg);


    /**
     * A status int comes with the translated records, so check it before using the list.
     */
    void onCreateMediaTranslateSuccess(int status, List<MediaTranslateBean.UserMediaRecordDTO> translateArray);

    void onCreateMediaTranslateFail(String msg);

    /**
     * count is passed alongside the shell data.
     */
    void onShellSuccess(int count, ShellBean shellBean);

    void onShellError(String msg);

    void onUpdateDevicePathSuccess(String devicePath);

    void onUpdateDevicePathError(String msg);

    void onSignLinkSuccess(String video_id);

    /**
     * Progress is a float reported while signing a link, and its scale is set by the caller.
     */
    void onSignLinkProgress(float progress);

    void onSignLinkFail(String msg);

    /**
     * source is returned with the response to identify which subtitle request it answers.
     */
    void onSrtUrl(SrtUrlResponse response, String source);

    void onSrtError(String msg);

    /**
     * This reports the updated status separately from onGetMediaStatusSuccess.
     */
    void onUpdateMediaStatusSuccess(MeadiaStatusBean meadiaStatusBean);

    void onVideoSubtitleUploadedSuccess();

    void onVideoSubtitleUploadedFail(String msg);

    void onShareResource(String msg);

    void onShareResourceError(String msg);

    void onTuFeedbackDataSuccess(String msg);

    void onTuFeedbackDataError(String msg);

    void onSignThumbnailLinkSuccess(String video_id, String image_path);

    void onSignThumbnailLinkFail(String msg);

    /**
     * language is returned with the upload result.
     */
    void onUploadNativeSubtitleSuccess(String msg, String language);

    void onUploadNativeSubtitleFail(String msg);

    void onUploadNativeSubtitleCompletedSuccess(String msg);

    void onUploadNativeSubtitleCompletedFail(String msg);

    /**
     * A success flag arrives even on the success callback, so check it before using the response.
     */
    void onTranslateSubtitleSuccess(boolean success, TranslateSubTitleResp translateSubTitleResp);

    void onTranslateSubtitleFail(String msg);

    void onRegisterFcmSuccess();

    void onRegisterFcmError(String msg);

}
