package com.telbelix.activity

import android.annotation.SuppressLint
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.solrovan.ActivityLocalVideoBinding
import com.framework.base.BaseDataBindActivity
import com.google.android.exoplayer2.ExoPlayer
import com.telbelix.bean.MeadiaStatusBean
import com.telbelix.bean.ShellBean
import com.telbelix.bean.SrtUrlResponse
import com.telbelix.bean.TranslateSubTitleResp
import com.telbelix.bean.TranslateSubtitleReq
import com.telbelix.bean.VideoSubtitleUploadedReq
import com.telbelix.presenter.VideoPresenter
import com.telbelix.view.VideoView
import com.utils.Constants
import com.utils.SPUtil
import com.widget.dialog.VideoDialog
import com.widget.dialog.VideoShareDialog
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.utils.LanguageUtils
import com.utils.LogUtil
import com.utils.NotificationUtils
import com.utils.StringUtils

class LocalVideoActivity : BaseDataBindActivity<ActivityLocalVideoBinding>(), VideoView {

    private lateinit var mSpUtil: SPUtil
    private var intervalDisposable: Disposable? = null
    private var mediaStatus: MeadiaStatusBean? = null
    private var videoDialog: VideoDialog.Builder? = null
    private var fileSha256: String? = null
    private var fileName: String? = null
    private var extractProgress = 0f


    override fun onResume() {
        super.onResume()
        if (mBinding.clGetState.isVisible){
            if (NotificationUtils.isNotificationEnabled(this)) {
                mBinding.tvGetStatus2.visibility = View.VISIBLE
                mBinding.tvGetStatus3.visibility = View.GONE
                mBinding.tvGetStatus4.visibility = View.GONE
            } else {
                // 通知权限被关闭
                mBinding.tvGetStatus2.visibility = View.GONE
                mBinding.tvGetStatus3.visibility = View.VISIBLE
                mBinding.tvGetStatus4.visibility = View.VISIBLE
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onGetMediaStatusSuccess(bean: MeadiaStatusBean?) {
        mediaStatus = bean
        // This local shadows the Float field of the same name, so the field is not updated here;
        // it is a Double that falls back to 0.0 when the record is missing.
        var extractProgress = bean?.user_media_record?.stt_and_translate_progress ?: 0.0
        updateTranslateProgress(extractProgress)
        initHistoryUI(bean)
        val devicePath = bean?.user_media_record?.device_path
        // An empty device path shows the no-file view, but handling continues and a status branch
        // below can replace that view.
        if (StringUtils.isEmpty(devicePath)) {
            showSelectView(mBinding.clNoFile)
        }
        LogUtil.ktLog(devicePath)
        //判断请求结果
        if (bean?.user_media_record?.isIs_failed == true){
            // Polling is stopped before any failed status is handled, so no later status reply can
            // override the view chosen here.
            if (intervalDisposable != null && intervalDisposable?.isDisposed == false){
                intervalDisposable?.dispose()
            }
            when (bean.user_media_record?.status){
                "insufficient_balance" -> {
                    //余额不足
                    presenter.translateSubtitle(
                        audioUrl != "", TranslateSubtitleReq(
                            fileSha256,
                            "local",
                            audioUrl,
                            LanguageUtils.getLanguageType(sourceLanguage),
                            if (leftSelection == 0) "native" else "stt_sentence",
                            LanguageUtils.getLanguageType(targetLanguage),
                            if (translateMode == 0) "native" else "ai_translation",
                            false
                        )
                    )
                }
                "translate_failed" -> {
                    //翻译失败，
                    showSelectView(mBinding.clContinue)
                }
                "identify_failed" -> {
                    //语音辨识失败
                    showSelectView(mBinding.clContinue)
                }

                "subtitles_uploading" -> {
                    showSelectView(mBinding.clPretreatment)
                    runOnUiThread{
                        mBinding.tvPretreatment.text = getString(com.R.string.video_play_text231, "65")
                    }
                    reLoadAudio()
                }

                "preprocess_completed" ->{
                    //预处理完成
                    showSelectView(mBinding.clContinue)
                }
                "identifying"->{
                    showSelectView(mBinding.clContinue)
                }
                "translating" ->{
                    //正在翻译,展示继续翻译的页面
                    showSelectView(mBinding.clContinue)
                }
                "init"->{
                    showSelectView(mBinding.clPretreatment)
                    runOnUiThread{
                        mBinding.tvPretreatment.text = getString(com.R.string.video_play_text231, "65")
                    }
                    reLoadAudio()
                }
                else ->{
                    //其他，展示继续翻译的页面
                    showSelectView(mBinding.clContinue)
                }
            }
        }else if (bean?.user_media_record?.isIs_failed == false){
            LogUtil.ktLog("meadiaStatusBean?.user_media_record?.status",bean.user_media_record?.status)
            when (bean.user_media_record?.status){
                //翻译中
                "translating","preprocess_completed","identifying" ->{
                    // Raising the field to 100 also stops onSignLinkProgress from updating the
                    // text, because it only writes while the field is at most 90.
                    if (this.extractProgress < 100f){
                        this.extractProgress = 100f
                        runOnUiThread{
                            mBinding.tvGetStatus1.text = getString(com.R.string.video_play_text17, "100")
                        }
                    }
                    showSelectView(mBinding.clGetState)
                    runOnUiThread{
                        mBinding.pbGetStatus.progress = 100
                        mBinding.tvGetStatus1.text = getString(com.R.string.video_play_text17, "100")
                    }
                    // Keeps polling while the server is still preprocessing, identifying or
                    // translating.
                    intervalGetMediaStatus()
                }
                //翻译已完成
                "completed","done"->{
                    if (this.extractProgress < 100f){
                        this.extractProgress = 100f
                        runOnUiThread{
                            mBinding.tvGetStatus1.text = getString(com.R.string.video_play_text17, "100")
                        }
                    }
                    showTranslateContent(bean)
                    hideProgressDialog()
                    // The dialog is already hidden above, so returning skips only the second hide
                    // at the end.
                    return
                }
                "subtitles_uploading" -> {
                    showSelectView(mBinding.clPretreatment)
                    runOnUiThread{
                        mBinding.tvPretreatment.text = getString(com.R.string.video_play_text231, "65")
                    }
                    reLoadAudio()
                }
                "init"->{
                    showSelectView(mBinding.clPretreatment)
                    runOnUiThread{
                        mBinding.tvPretreatment.text = getString(com.R.string.video_play_text231, "65")
                    }
                    reLoadAudio()
                }
            }
        }
        // Reached on every other path, including a null bean or a status with no branch, so the
        // progress dialog never stays up.
        hideProgressDialog()
    }
    /**
     * 声明变量
     */
    private var player: ExoPlayer? = null
    private var currentLanguageType: String = ""
    private var sourceLanguage: String? = null
    private var targetLanguage: String? = null
    private var duration: Int = -1
    private var subtitleFormat: String = ""
    private var thumbnail: String = ""
    private var shareDialog: VideoShareDialog.Builder? = null
    /**
     * The default of 2 maps to "stt_sentence" when the request is built.
     */
    private var leftSelection = 2//0 原生;其他 stt句子级;
    /**
     * The default of 2 maps to "ai_translation" when the request is built.
     */
    private var translateMode = 2//2 翻译模型;0 本土;

    /**
     * 创建相关对象
     */
    private val presenter = VideoPresenter(this)


    override fun onTranslateSubtitleSuccess(success: Boolean, resp: TranslateSubTitleResp?) {
        // A null response throws here. Insufficient balance is checked first and returns, so no
        // upload or polling starts.
        if (resp!!.insufficient_balance) {
            showSelectView(mBinding.clNoShell)
            mBinding.tvNoShell2.text = getString(
                com.R.string.video_shell_dialog_warn_2,
                resp.user_current_shell,
                resp.consumption_shell
            )
            showWalletStopDialog(resp.consumption_shell)
            return
        } else if (resp.isNeed_to_upload_audio) {
            logText = "${logText}onTranslateSubtitleSuccess:需要上传语音文件\n\n\n"
            lifecycleScope.launch {
                singLinkTask()
            }
        } else if (StringUtils.isNotEmpty(resp) && StringUtils.isNotEmpty(resp.lang_one) && StringUtils.isNotEmpty(
                resp.lang_one.sentence
            )
        ) {
            // Download only when both the sentence layer and the second language are completed.
            if (resp.lang_one.sentence.status == "completed" && resp.lang_two.status == "completed") {
                val link = resp.lang_one.sentence.subtitle_link
                // This takes the last path segment without its query, e.g. ".../subs/a.srt?sig=x"
                // gives "a.srt".
                val strings = link.split("?")[0].split("/")
                if (StringUtils.isNotEmpty(strings)) {
                    logText = "${logText}onTranslateSubtitleSuccess:下载字幕文件\n\n\n"
                    Thread {
                        LogUtil.ktLog(resp.lang_one.sentence.subtitle_link, strings[strings.size - 1])
                    }.start()
                }
            } else if (resp.lang_one.sentence.status != null && resp.lang_two.status != null) {
                //占位，有值但是还没结果
                intervalGetMediaStatus()
            } else {
                // Neither status is known yet, so the audio link is signed again.
                lifecycleScope.launch {
                    singLinkTask()
                }
            }
        } else if (StringUtils.isNotEmpty(resp) && StringUtils.isNotEmpty(resp.lang_one) && StringUtils.isEmpty(
                resp.lang_one.sentence
            )
        ) {
            intervalGetMediaStatus()
        } else {
            showSelectView(mBinding.clError)
        }
    }


    /**
     * Each step is appended with blank lines between entries. Nothing shown here ever trims it.
     */
    private var logText = ""


    private var audioUrl: String = ""

    /**
     * Starts at -1 and is set back to -1 when a shell balance arrives.
     */
    private var pendingShellCost: Int = -1


    override fun onPause() {
        super.onPause()
        // A paused activity must not keep playing. The dialog reference is dropped so a fresh one
        // is built later.
        if (StringUtils.isNotEmpty(player)) {
            if (player!!.isPlaying) {
                player!!.pause()
            }
        }
        if (videoDialog != null) {
            videoDialog?.dismiss()
            videoDialog = null
        }
    }

    /**
     * A failed registration still shows the status view, the same as success, so waiting for the
     * result is not blocked.
     */
    override fun onRegisterFcmError(s: String?) {
        mBinding.tvGetStatus2.visibility = View.VISIBLE
        mBinding.tvGetStatus3.visibility = View.GONE
        mBinding.tvGetStatus4.visibility = View.GONE
        showSelectView(mBinding.clGetState)
    }

    override fun onRegisterFcmSuccess() {
        // Cleared only on success, so a failed registration is tried again.
        mSpUtil.put(Constants.NEED_REGISTER_FCM, false)
        mBinding.tvGetStatus2.visibility = View.VISIBLE
        mBinding.tvGetStatus3.visibility = View.GONE
        mBinding.tvGetStatus4.visibility = View.GONE
        showSelectView(mBinding.clGetState)
    }

    override fun onShareResource(s: String?) {
        LogUtil.ktLog(s)
    }

    override fun onShareResourceError(s: String?) {
        LogUtil.ktLog(s)
    }

    override fun onShellError(s: String?) {}

    override fun onShellSuccess(requiredShell: Int, bean: ShellBean?) {
        val shell = bean!!.user_shell.shell
        pendingShellCost = -1
        // This is a strict comparison, so a balance equal to the cost is enough: needing 30 with
        // 30 held continues.
        if (requiredShell > shell) {
            mBinding.tvNoShell2.text = getString(com.R.string.video_shell_dialog_warn_2, shell, requiredShell)
            showSelectView(mBinding.clNoShell)
            showWalletStopDialog(requiredShell)
            return
        }
        showSelectView(mBinding.clContinue)
    }

    override fun onSignLinkFail(s: String?) {
        logText = "${logText}onSignLinkFail:$s\n\n\n"
        showSelectView(mBinding.clNetError)
    }

    override fun onSignLinkProgress(progress: Float) {
        // The progress text updates only while the field is at most 90. After it is raised to 100,
        // late uploads cannot overwrite the status text.
        if (progress > 0f && extractProgress <= 90f) {
            runOnUiThread {
                mBinding.tvPretreatment.text = getString(com.R.string.video_play_text231, progress.toString())
            }
        }
    }

    override fun onSignLinkSuccess(s: String?) {
        logText = "${logText}onSignLinkSuccess:$s\n\n\n"
        // The signed link is exchanged for an access link before anything is requested from it.
        presenter.getAccessLink(s)
    }

    override fun onSignThumbnailLinkFail(s: String?) {}

    override fun onSignThumbnailLinkSuccess(s: String?, signLinkPath: String) {
        // A null link is sent as an empty thumbnail rather than null.
        thumbnail = s ?: ""
        presenter.videoSubtitleUploaded(
            VideoSubtitleUploadedReq(
                fileSha256,
                "local",
                currentLanguageType,
                duration,
                fileName,
                "video",
                subtitleFormat,
                thumbnail,
                null
            )
        )
    }

    override fun onSrtError(s: String?) {
        shareDialog?.endDownload(false)
    }

    override fun onSrtUrl(response: SrtUrlResponse?, title: String) {
        LogUtil.ktLog(response, mediaStatus?.user_media_record?.full_title)
        LogUtil.ktLog(LanguageUtils.getLanguageExportType(sourceLanguage), targetLanguage)
        lifecycleScope.launch(Dispatchers.IO) {
            runOnUiThread {
                // Views are touched only on the UI thread. The download is reported as successful
                // only when a response arrived.
                shareDialog?.endDownload(response != null)
            }
        }
    }

    override fun onTranslateSubtitleFail(s: String?) {
        showSelectView(mBinding.clNetError)
    }

}
