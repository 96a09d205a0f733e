package com.telbelix.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.solrovan.ActivityLocalVideoBinding
import com.ixbevan.formatPriceWithSmallDecimals
import com.framework.base.BaseDataBindActivity
import com.google.android.exoplayer2.ExoPlayer
import com.telbelix.bean.MeadiaStatusBean
import com.telbelix.bean.MediaTranslateReq
import com.telbelix.bean.UploadNativeSubtitleReq
import com.telbelix.bean.VideoSubtitleUploadedReq
import com.telbelix.presenter.VideoPresenter
import com.telbelix.view.VideoView
import com.utils.BaseLanguagePop
import com.utils.FoldScreenUtils
import com.widget.CustomSeekBar
import com.widget.popupWindow.PopStepLanguageWindow
import com.widget.popupWindow.PopStepNextWindow
import com.widget.popupWindow.PopVideoLanguageWindow
import com.widget.popupWindow.PopVideoSmallChildWindow
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode
import com.utils.FileHashUtil
import com.utils.LanguageUtils
import com.utils.LogUtil
import com.utils.PageNavigator
import com.utils.StringUtils

class LocalVideoActivity : BaseDataBindActivity<ActivityLocalVideoBinding>(), VideoView {
    private var videoUri: Uri? = null// 设备上选择的视频地址
    private var fileSha256: String?=null
    private var fileName: String?=null
    private var currentLanguageType=""
    private var sourceLanguage:String?=null// 原语言 展示
    private var targetLanguage:String?=null// 目标语言
    private var subtitleFormat=""
    private val presenter = VideoPresenter(this)
    private var logText = "" // 测试上传的信息
    private val uploadedLanguages = mutableListOf<String>()  // 已上传的字幕语言列表
    private var totalSubtitleCount = 0
    /**
     * Stays -1 until assigned and is passed as-is in VideoSubtitleUploadedReq.
     */
    private var duration: Int = -1
    private var thumbnail: String = ""
    private var mediaKey: String?=null //云端视频地址和语言类型  key
    /**
     * 0 is sent as "native"; any other value is sent as "stt_sentence".
     */
    private var leftSelection = 2 //原文 0，翻译 2
    /**
     * 0 is sent as "native"; any other value is sent as "ai_translation".
     */
    private var translateMode = 2 // 0 原文 1 AI 翻译
    private var autoPlay =true
    private var mediaStatus: MeadiaStatusBean? = null
    private var defaultLanguage: String? = null
    private var defaultTargetLanguage: String? = null
    private var isAudioPlaying = false
    private var player: ExoPlayer? = null
    private lateinit var mSeekBar: CustomSeekBar

    @SuppressLint("CheckResult")
    override fun initData(savedInstanceState: Bundle?) {
        val filePath = intent.getStringExtra(BaseConfig.INTENTVALUE_STRING_FILE_PATH)
         // With no path passed in, the picker opens instead and hashing is skipped.
         if (StringUtils.isEmpty(filePath)) {
                selectLocalVideo()
                return
            }
                videoUri = Uri.parse(filePath)
                LogUtil.ktLog("initDate=${filePath}")
                //顺序执行：1,取哈希值 待哈希值返回后请求服务端
                getFileHash()
             }


    private suspend fun singleVideoUpload(){
        EasyHttp.post(CcApplicationMain.mContext.metaGoApi.MEDIA_TRANSLATE_URL())
            .upJson(
                BaseNetResultReq.toJsonStringParams(
                    MediaTranslateReq(
                        fileSha256,
                        "local",
                        fileName,
                        "video",
                        LanguageUtils.getLanguageType(sourceLanguage),
                        if(leftSelection==0)"native" else  "stt_sentence",
                        LanguageUtils.getLanguageType(targetLanguage),
                        if(translateMode==0)"native" else  "ai_translation",
                        "$videoUri",
                        LanguageUtils.getDeviceName())

                ))
            .execute(object : SimpleCallBack<BaseNetResultRep>() {
                override fun onError(e: Throwable) {
                    showToast("${e.message}")
                }

                override fun onSuccess(t: BaseNetResultRep?) {
                    if (t == null||!t.isSuccess) {
                        logText=logText+"生成原文字幕信息失败:${t?.toString()}\n\n\n"
                        showToast("本地视频生成原文字幕信息失败")
                        return
                    }
                    // Network callbacks may arrive off the main thread, so state changes and the
                    // start of polling are posted to the main looper.
                    Handler(Looper.getMainLooper()).post {
                        logText=logText+"video/singleVideoUpload  返回 已开启音视频实时上传:\n\n"
                        getOriginSubtitle()
                        logText=logText+"开启轮询状态 if50 ，返回 原文字幕列表、目标语言字幕+音频:\n\n"
                        updateVideoStatus()
                    }
             }
            })
    }
    // B生成原文字幕信息
    private fun getOriginSubtitle(){
        GlobalScope.launch(Dispatchers.IO) {
            while (true){
                delay(2000)
                // Every 2 seconds this extracts subtitles from the local file on the IO
                // dispatcher; videoUri must already be set or the !! throws. A non-empty result is
                // posted to the main thread before logText or the subtitle map is touched.
                val subtitles= FfmpegSubtitleExtractor.extractSubtitles(this@LocalVideoActivity, videoUri!!)
                if(!subtitles.isNullOrEmpty()){
                    Handler(Looper.getMainLooper()).post {
                    logText=logText+"成功获取字幕信息:\n\n"
                    getSubtitleLanguageHashMap(subtitles)
                        return@post
                    }
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Called at every lifecycle step with the current URI, which is still null until a file is
        // chosen.
        CleanReleaseUtil.cleanAiTask(this@LocalVideoActivity, videoUri)
        switchToLandscape(this.resources.configuration.orientation)
    }
    override fun onPause() {
        // Subscribers on this tag receive 0 whenever the page leaves the foreground.
        EventBus.getDefault().post(0,"loop/video_status")
        CleanReleaseUtil.cleanAiTask(this@LocalVideoActivity, videoUri)
        super.onPause()
    }
    override fun onStop() {
        CleanReleaseUtil.cleanAiTask(this@LocalVideoActivity, videoUri)
        clearFullBarrage()
        super.onStop()
    }

    override fun onDestroy() {
        // The listener is removed before release so that no playback callbacks reach a released
        // player.
        mBinding.player.removePlaybackStateChangedListener(this)
        mBinding.player.release()
        stopIntervalGetMediaStatus()
        EventBus.getDefault().unregister(true)
        EventBus.getDefault().post(0,"loop/video_status")
        CleanReleaseUtil.cleanAiTask(this@LocalVideoActivity, videoUri)
        super.onDestroy()
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "app/WX/wxpay")
    @SuppressLint("CheckResult")
    fun onWxResult(errCode: Int) {
        if (errCode == 0) {
            // Only errCode 0 starts the 2-second timer, and the callback returns early once the
            // page is finishing.
            Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()) // 确保在主线程执行UI操作
                .subscribe { _: Long? ->
                    // 添加页面状态检查
                    if (isFinishing) {
                        return@subscribe
                    }
                }

        }
    }

    // 选择语言弹窗
    fun selectPopLanguageWindow(
        keepCurrPreNative: Int,
        sLanguage: String?,
        tLanguage: String?
    ) {
        PopVideoLanguageWindow(this, false, false) { selectLanguage ->
                if (selectLanguage.isEmpty()) {
                    // An empty selection leaves the current language unchanged.
                    return@PopVideoLanguageWindow
                }
                updateLanguageUI(selectLanguage)
            }.initPopLanguageWindow(keepCurrPreNative, sLanguage, tLanguage)
    }

    // 确认执行弹窗
    private fun showSelectView(view: View) {
        // Both progress bars are reset to 0 before the chosen view is shown.
        mBinding.pbPretreatment.setProgress(0f)
        mBinding.ivdSuccessTranslate.visibility=View.GONE
        mBinding.iavGetStatus.visibility=View.VISIBLE
        mBinding.clSelectLanguage.visibility = View.GONE
        mBinding.pbPretreatmentTranslate.setProgress(0f)
        view.visibility=View.VISIBLE
        mBinding.clPretreatment.visibility=View.VISIBLE
        mBinding.pbPretreatment.setProgress(0f)
        mBinding.tvProgress.text="0%"
    }

   // 自适应文本
    fun setAutoSizeText(textView: TextView, content: String) {
        // Text longer than 12 characters uses 10sp, 9–12 characters uses 14sp, and anything
        // shorter uses 16sp. For example, a 10-character label gets 14f.
        if (content.length > 12) {
            textView.textSize = 10f
        } else if (content.length > 8) {
            textView.textSize = 14f
        } else {
            textView.textSize = 16f
        }
        // On an opened foldable screen the sizes are overridden to 5/7/8, so the same 10-character
        // label gets 7f.
        if (FoldScreenUtils.foldOpen) {
            if (content.length > 12) {
                textView.textSize = 5f
            } else if (content.length > 8) {
                textView.textSize = 7f
            }else{
                textView.textSize = 8f
            }
        }
        textView.text = content
    }
    private var languageWindow: PopStepLanguageWindow?=null
    // 语言列表弹窗
    fun showPopLanguageWindow(initSelectInt: Int,isShowInit:Boolean, port: String?, plan: String?) {
        // Only one language window exists at a time; the previous one is dismissed first.
        if(languageWindow!=null){
            languageWindow?.dismiss()
            languageWindow=null
        }
        languageWindow = PopStepLanguageWindow(
            this,
            isShowInit,
            object : BaseLanguagePop.OnPopBtnClickBack {
                override fun isNewVideoPop(): Boolean {
                    // A "new video" popup means there is no media key yet while audio is playing.
                    // Backing out of it in that state closes the page.
                    return StringUtils.isEmpty(mediaKey) && isAudioPlaying
                }
                override fun onBack() {
                    if (StringUtils.isEmpty(mediaKey) && isAudioPlaying) {
                        finish()
                    }
                }
                override fun onChange(languageMode: String) {
                    updateLanguageUI(languageMode)
                    // Changing the language moves on to the step-3 processing window.
                    showPopStepNextWindow(3)
            }})
        languageWindow!!.initPopLanguageWindow(
            initSelectInt,
            port,
            plan,
            defaultLanguage,
            defaultTargetLanguage,
            false
        )
    }
    // 开始处理弹窗
    fun showPopStepNextWindow(initStep: Int) {
        PopStepNextWindow(this, initStep, object : PopStepNextWindow.OnPopBtnClickBack {
            override fun onFeedOK(sLanguageInt: Int, translateInt: Int) {
                // Status polling is stopped before a new translation job starts, so that old
                // results do not update the fresh progress views.
                stopIntervalGetMediaStatus()
                languageWindow?.saveRecentLanguage()
                languageWindow?.dismiss()
                clearFullBarrage()
                updateSeekbarStatus(0.5f, false)
                showSelectView(mBinding.clPretreatment)
                leftSelection=sLanguageInt
                // The mapping is inverted: translateInt 0 becomes translateMode 1 (sent as
                // "ai_translation"), and any other value becomes 0 (sent as "native").
                translateMode=if(translateInt==0)1 else 0
                mBinding.pbPretreatment.setProgress(0f)
                mBinding.tvProgress.text="0%"
                mBinding.pbPretreatmentTranslate.setProgress(0f)
                mBinding.tvProgressTranslate.text=formatPriceWithSmallDecimals(0.0, this@LocalVideoActivity)
                mBinding.pbPretreatment.setProgress(0f)
                mBinding.tvProgress.text="0%"

                presenter.createMediaTranslate( MediaTranslateReq(
                    fileSha256?:return,
                    "local",
                    fileName,
                    "video",
                    LanguageUtils.getLanguageType(sourceLanguage),
                    if(leftSelection==0) "native" else  "stt_sentence",
                    LanguageUtils.getLanguageType(targetLanguage),
                    if(translateMode==0)"native" else  "ai_translation",
                    "$videoUri",
                    LanguageUtils.getDeviceName()
                ))

            }
            override fun onFeedBack() {
            }
            // 修改字体
            override fun onSetFontSize(direction: Int) {}
        }).initSmallWindow()
    }
    private var speedWindow: PopVideoSmallChildWindow?=null
    fun showSpeechDialog(view: View?,speedSelect:Int) {
        // Only one speed window exists at a time.
        if(speedWindow!=null){
          speedWindow?.dismiss()
            speedWindow=null
        }
        speedWindow=PopVideoSmallChildWindow(this, object : PopVideoSmallChildWindow.OnPopBtnClickBack {
                override fun onSetFontSize(select: Int) {}
                override fun onSetOriginal(select: Int) {}
                override fun onSeTranslate(select: Int) {}
                override fun onSetTitle(select: Int) {}
                override fun onSetSpeechSpeed(direction: Int) {
                    mBinding.customFullSeekbar.setSpeed(direction)
                    mSeekBar.setSpeed(direction)
                    // Levels 1–8 map to speeds from 0.2x to 2.0x; other values change only the
                    // seekbars. The player must be non-null here.
                    when (direction) {
                        1 -> player!!.setPlaybackSpeed(0.2f)
                        2 -> player!!.setPlaybackSpeed(0.5f)
                        3 -> player!!.setPlaybackSpeed(0.8f)
                        4 -> player!!.setPlaybackSpeed(1.0f)
                        5 -> player!!.setPlaybackSpeed(1.2f)
                        6 -> player!!.setPlaybackSpeed(1.5f)
                        7 -> player!!.setPlaybackSpeed(1.8f)
                        8 -> player!!.setPlaybackSpeed(2.0f)
                    }
                }
                override fun onSetLanguage(currentLanguage: Int) {}
            })
        speedWindow!!.initSmallChildWindow(view, speedSelect)
    }

    //全屏旋转横屏
    fun switchToLandscape(orientation: Int) {
        // Only 0 and 1 are handled; any other value leaves the requested orientation unchanged.
        when (orientation) {
            0 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE//横屏
            1 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//竖屏
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateTranslateProgress(ff: Double) {
        LogUtil.ktLog("progress", ff)
        LogUtil.ktLog("firstUpdateProgress",autoPlay)
        // The first update after autoPlay is set jumps straight to ff without animating and clears
        // the flag, so the 0 and 100 branches only apply from the second call on.
        if(autoPlay){
            mBinding.tvProgressTranslate.text=formatPriceWithSmallDecimals(ff, this)//修改百分比
            mBinding.pbPretreatmentTranslate.progress=(ff.toFloat())//修改圆点位置
            autoPlay=false
            return
        }
        // A value of 0 only swaps the status indicator for the bar and does not move it.
        if(ff == 0.0){
            mBinding.pbPretreatmentTranslate.visibility=View.VISIBLE
            mBinding.iavGetStatus.visibility=View.GONE
            return
        }
        if(ff>0 && ff<100 ){
            mBinding.pbPretreatmentTranslate.visibility=View.VISIBLE
            mBinding.iavGetStatus.visibility=View.GONE
            // The bar creeps from its current value toward ff by 0.1 per second. For example,
            // going from 20.0 to 20.5 takes 5 steps, which is about 5 seconds. Each call starts
            // its own coroutine, scoped to the activity lifecycle.
            var pro = mBinding.pbPretreatmentTranslate.progress.toDouble()
            LogUtil.ktLog("progress",ff,"pro",pro)
            lifecycleScope.launch(Dispatchers.Main) {
                while (pro < ff) {
                    pro += 0.1
                    mBinding.tvProgressTranslate.text = formatPriceWithSmallDecimals(pro, this@LocalVideoActivity)//修改百分比
                    mBinding.pbPretreatmentTranslate.progress = (pro.toFloat())//修改圆点位置
                    delay(1000)
                }
            }
            LogUtil.ktLog("updateTranslateProgress","翻译音频信息==$ff==")
            return
        }
        // Only exactly 100.0 is applied directly. Negative values and values above 100 change
        // nothing.
        if(ff == 100.0){
            LogUtil.ktLog("progress == 100.0")
            mBinding.tvProgressTranslate.text = formatPriceWithSmallDecimals(ff, this@LocalVideoActivity)//修改百分比
            mBinding.pbPretreatmentTranslate.progress=(ff.toFloat())//修改圆点位置
            return
        }
    }
    override fun onUpdateDevicePathError(apiMsg: String?) {
    }

    override fun onUpdateDevicePathSuccess(path: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            videoUri = Uri.parse(path)
            // Hashing runs off the main thread. A null hash ends the flow here with no UI
            // feedback.
            fileSha256 = FileHashUtil.getFileSHA256("$videoUri",activity,window)
            if (fileSha256 == null) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                // Falls back to a fixed name when the URI yields none, so requests always carry a
                // file name.
                fileName = DeviceInfoUtil.getFileNameFromUri(this@LocalVideoActivity, videoUri) ?: "placeholder"
                StringUtils.getLogJson("========imageKey=${videoUri}====videoTitle=${fileName}==")
                currentLanguageType=LanguageUtils.getLanguageType(sourceLanguage)
                mediaKey = BaseConfig.keyInOneSpForWaitVideoHasUpload
                // Without a cached status, one is requested from the server. Otherwise the cached
                // bean goes through the same success path, which only stores it.
                if (mediaStatus == null) {
                    presenter.updateMediaStatus(sha256 = mediaKey)
                    return@withContext
                }
                mediaStatus?.run {
                    onUpdateMediaStatusSuccess(this)
                }
            }
        }
    }

    override fun onUpdateMediaStatusSuccess(mediaStatus: MeadiaStatusBean?) {
        this@LocalVideoActivity.mediaStatus = mediaStatus
    }

    override fun onUploadNativeSubtitleCompletedFail(apiMsg: String?) {}

    override fun onUploadNativeSubtitleCompletedSuccess(language: String) {
        logText=logText+"onUploadNativeSubtitleCompletedSuccess:${language}\n\n\n"
        uploadedLanguages.add(language)
        // 如果所有字幕都上传完成，则调用 videoSubtitleUploaded
        if (uploadedLanguages.size == totalSubtitleCount) {
            logText=logText+"所有字幕全上传成功:\n\n\n"
            presenter.videoSubtitleUploaded(VideoSubtitleUploadedReq(
                fileSha256,
                "local",
                currentLanguageType,
                duration,
                fileName,
                "video",
                subtitleFormat,
                thumbnail,
                uploadedLanguages
            ))
        }
    }

    override fun onUploadNativeSubtitleFail(apiMsg: String?) {}

    override fun onUploadNativeSubtitleSuccess(language: String, path: String) {
        logText=logText+"onUploadNativeSubtitleSuccess==${language}==${path}\n\n\n"
        // 字幕上传成功后，调用 uploadNativeSubtitleCompleted
        presenter.uploadNativeSubtitleCompleted(language, UploadNativeSubtitleReq(
            fileSha256,
            "local",
            language,
            "native"
        ))
    }

    override fun onVideoSubtitleUploadedFail(apiMsg: String?) {
    }

    override fun onVideoSubtitleUploadedSuccess() {
        logText=logText+"onVideoSubtitleUploadedSuccess\n\n\n"
        // The follow-up task runs in lifecycleScope, so it is cancelled along with the activity.
        lifecycleScope.launch {
            singLinkTask()
        }
    }

    override fun onTuFeedbackDataSuccess(alarm: String?) {
        PageNavigator.skip2PostWebActivity(this,"https://txc.qq.com/embed/phone/YOUR_PRODUCT_ID/new-post",alarm)
    }

    override fun onTuFeedbackDataError(apiMsg: String?) {
    }
}
