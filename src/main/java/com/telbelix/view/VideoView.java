/*
 * Callbacks for a media workflow covering access links, media status, creating a media
 * translation, signing file and thumbnail links, subtitle files, native subtitle uploads and their
 * completion, subtitle translation, sharing, feedback data, shell data and push registration. Most
 * pairs have a success form with the result and a fail or error form with one message string.
 */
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
     * The id of the new media record comes with its subtitles.
     */
    void onCreateMediaTranslateSuccess(int id, List<MediaTranslateBean.UserMediaRecordDTO> subtitles);

    void onCreateMediaTranslateFail(String msg);

    /**
     * Unlike the shell callbacks in the other views, this one receives a count before the shell
     * bean.
     */
    void onShellSuccess(int count, ShellBean shellBean);

    void onShellError(String msg);

    void onUpdateDevicePathSuccess(String devicePath);

    void onUpdateDevicePathError(String msg);

    void onSignLinkSuccess(String path);

    /**
     * While a link is being signed, progress is reported as a float, apart from the success and
     * fail callbacks.
     */
    void onSignLinkProgress(float progress);

    void onSignLinkFail(String msg);

    /**
     * title is passed along with the response.
     */
    void onSrtUrl(SrtUrlResponse response, String title);

    void onSrtError(String msg);

    /**
     * Status updates have only a success callback, with no matching failure method.
     */
    void onUpdateMediaStatusSuccess(MeadiaStatusBean meadiaStatusBean);

    void onVideoSubtitleUploadedSuccess();

    void onVideoSubtitleUploadedFail(String msg);

    /**
     * The share result arrives as a plain message string, not a bean.
     */
    void onShareResource(String msg);

    void onShareResourceError(String msg);

    void onTuFeedbackDataSuccess(String msg);

    void onTuFeedbackDataError(String msg);

    /**
     * The signed thumbnail URL comes with a second uri string.
     */
    void onSignThumbnailLinkSuccess(String thumbnailUrl, String uri);

    void onSignThumbnailLinkFail(String msg);

    void onUploadNativeSubtitleSuccess(String language, String xmlUrl);

    void onUploadNativeSubtitleFail(String msg);

    /**
     * Completion of a native subtitle upload reports only the language.
     */
    void onUploadNativeSubtitleCompletedSuccess(String language);

    void onUploadNativeSubtitleCompletedFail(String msg);

    /**
     * partAudioUpload is the flag the caller passed to translateSubtitle, handed back unchanged.
     */
    void onTranslateSubtitleSuccess(boolean partAudioUpload, TranslateSubTitleResp translateSubTitleResp);

    void onTranslateSubtitleFail(String msg);

    void onRegisterFcmSuccess();

    void onRegisterFcmError(String msg);

}
