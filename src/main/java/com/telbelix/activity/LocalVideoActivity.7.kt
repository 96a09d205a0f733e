package com.telbelix.activity

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.solrovan.ActivityLocalVideoBinding
import com.ixbevan.stopLoading
import com.framework.base.BaseDataBindActivity
import com.google.android.exoplayer2.ExoPlayer
import com.telbelix.bean.MediaTranslateBean
import com.telbelix.bean.TranslateSubtitleReq
import com.telbelix.presenter.VideoPresenter
import com.telbelix.view.VideoView
import com.utils.Constants
import com.utils.FoldScreenUtils
import com.utils.SPUtil
import com.widget.CustomSeekBar
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.simple.eventbus.EventBus
import com.utils.TaskScheduler
import com.utils.FileHashUtil
import com.utils.LanguageUtils
import com.utils.LogUtil
import com.utils.StringUtils

class LocalVideoActivity : BaseDataBindActivity<ActivityLocalVideoBinding>(), VideoView {

    private var autoPlay = true
    private var fileSha256: String? = null
    private var isFullScreen = false

    private lateinit var seekBar: CustomSeekBar
    private var isUserSeeking = false

    private var coverIndex: Int? = null

    //协程变量用于异步任务
    private var job: Job? = null
    private var tempFilePath: String? = null

    private var intervalDisposable: Disposable? = null
    private var delayDisposable: Disposable? = null
    private var mediaKey: String? = null
    private lateinit var spUtil: SPUtil
    private var retryCount = 0
    var sourceLanguage: String? = null
    var targetLanguage: String? = null

    private var videoUri: Uri? = null
    private var videoTitle: String? = null
    private var player: ExoPlayer? = null
    private val presenter = VideoPresenter(this)
    private var extractProgress = 0f

    private var timerId: Long = -1L

    /**
     * Copies the content URI into a temp .mp4 under cacheDir and returns its path. The path is
     * stored first so onDestroy can delete the file even if the copy fails midway. Any failure
     * posts videoError, finishes the activity and returns "". If openInputStream returns null, the
     * empty temp file's path is still returned.
     */
    fun handleContentUri(uri: Uri): String {
        try {
            val inputStream = contentResolver.openInputStream(uri)
            val tempFile = File.createTempFile("temp_", ".mp4", this.cacheDir)
            tempFilePath = tempFile.absolutePath

            inputStream?.use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
            }
            return tempFile.absolutePath
        } catch (e: FileNotFoundException) {
            LogUtil.ktLog("1111111111111")
            EventBus.getDefault().post("videoError", "app/IndexActivity/videoError")
            e.printStackTrace()
            finish()
        } catch (e: Exception) {
            LogUtil.ktLog("222222222222")
            EventBus.getDefault().post("videoError", "app/IndexActivity/videoError")
            e.printStackTrace()
            finish()
        }
        return ""
    }

    fun initWindowRepo() {
        FoldScreenUtils.observe(
            this@LocalVideoActivity,
            { applyFoldedLayout(this) },
            { applyNormalLayout(this) }
        )
    }

    /**
     * Opening a read-only descriptor is the permission test. It runs on the calling thread.
     */
    fun isUriPermissionGranted(uri: Uri): Boolean {
        return try {
            val fd = contentResolver.openFileDescriptor(uri, "r")
            fd?.close()
            true
        } catch (e: SecurityException) {
            e.message
            false
        } catch (e: Exception) {
            e.message
            false
        }
    }


    /**
     * Same probe as above, but moved to IO. use closes the descriptor, and any exception counts as
     * not granted.
     */
    suspend fun isUriPermissionGrantedSafe(uri: Uri): Boolean = withContext(Dispatchers.IO) {
        try {
            contentResolver.openFileDescriptor(uri, "r")?.use {
            }
            true
        } catch (e: SecurityException) {
            false
        } catch (e: Exception) {
            false
        }
    }


    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)

        when (configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                // 恢复系统 UI 可见性
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initActivity = false
        spUtil = SPUtil.getInstance(this)
        super.onCreate(savedInstanceState)

        // Cleared again in onDestroy.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The stored speed setting is reset to 4 on every launch.
        spUtil.put(Constants.videoSpeedKey, 4)

        var uriString = intent.getStringExtra("uri")

        uriString?.let {
            videoUri = uriString.toUri()
        }

        val action: String? = intent.action
        val type: String? = intent.type
        if (Intent.ACTION_SEND == action && type != null) {
            if (type.startsWith("video/")) {
                val videoUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                videoUri?.let {
                    // 更新 uriString
                    this@LocalVideoActivity.videoUri = it
                    uriString = it.toString()
                }
            }
        }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                LogUtil.ktLog("mBinding.clPretreatment.isVisible", getMBinding().clPretreatment.isVisible)
                // Back is swallowed while the pretreatment overlay is visible. Otherwise it leaves
                // fullscreen first and only then finishes.
                if (getMBinding().clPretreatment.isVisible) {
                    return
                }
                if (isFullScreen) {
                    fullScreenContainer(false)
                } else {
                    finish()
                }
            }
        })

        initWindowRepo()

        mediaKey = intent.getStringExtra("id")
        initLauncher()
        initView()
        // A non-empty "id" extra selects the server-status flow over local playback. parseInt
        // throws if the id is not numeric.
        if (StringUtils.isNotEmpty(mediaKey)) {
            showProgressDialog()
            updateProgress()
            coverIndex = Integer.parseInt(mediaKey!!)
            presenter.getMediaStatus(coverIndex!!)
        } else if (StringUtils.isNotEmpty(videoUri) && uriString != null) {
            // Order matters here. The player UI is prepared on Main first, then the SHA-256 is
            // computed on IO. showLocalVideo runs only once a hash exists, because fileSha256 is
            // later sent in the subtitle request. A null hash leaves the video prepared but never
            // shown.
            lifecycleScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    prepareLocalVideo(this@LocalVideoActivity)
                }
                // 文件视频sha256处理
                fileSha256 = FileHashUtil.getFileSHA256(uriString, activity, window)
                // sha256为空直接return
                if (fileSha256 == null) return@launch
                LogUtil.ktLog(fileSha256)
                withContext(Dispatchers.Main) {
                    showLocalVideo(this@LocalVideoActivity)
                }
            }


        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }


    override fun onCreateMediaTranslateSuccess(
        id: Int,
        sutitles: MutableList<MediaTranslateBean.UserMediaRecordDTO>) {
        // Progress restarts from zero and coverIndex is replaced by the id returned for the new
        // translation.
        extractProgress = 0f
        logText += "onCreateMediaTranslateSuccess\n\n\n"
        coverIndex = id
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                loadMediaTranslateSubtitles(this@LocalVideoActivity)
            }
        }
    }

    override fun onCreateMediaTranslateFail(msg: String?) {
    }

    override fun onGetMediaStatusFail(msg: String?) {
    }


    var logText: String = ""

    private var audioUrl: String = ""

    override fun onGetAccessLinkSuccess(url: String) {
        logText += "onGetAccessLinkSuccess:$url\n\n\n"
        audioUrl = url
        LogUtil.showLog("AudioUpload", "[\u97f3\u9891\u4e0a\u4f20] \u97f3\u9891\u4fdd\u5b58\u4f4d\u7f6e url=$url")
        presenter.translateSubtitle(true, TranslateSubtitleReq(
            fileSha256,
            "local",
            url,
            LanguageUtils.getLanguageType(sourceLanguage),
            "stt_sentence",
            LanguageUtils.getLanguageType(targetLanguage),
            "ai_translation",
            false
        ))
        // The UI update is forced onto the main thread whatever thread delivers this callback.
        runOnUiThread {
            this.updateUiAfterAccessLink(this)

        }
    }

    override fun onGetAccessLinkFail(msg: String?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // -1 means no scheduled task. It is reset after cancelling so a second pass does nothing.
        timerId.takeIf { it != -1L }?.also {
            TaskScheduler.cancel(it)
            timerId = -1L
        }
        job?.cancel()
        job = null

        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        FoldScreenUtils.reset()

        // Listeners are detached before release. Exceptions are caught so the remaining cleanup
        // below still runs.
        player?.let { p ->
            try {
                p.removeListener(seekBar)
                p.removeListener(getMBinding().customFullSeekbar)
                p.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        player = null

        // A refresh is requested only when the screen was opened without a media id.
        spUtil.put(Constants.needRefreshKey, StringUtils.isEmpty(mediaKey))
        intervalDisposable?.takeIf { !it.isDisposed }?.dispose()
        intervalDisposable = null
        delayDisposable?.takeIf { !it.isDisposed }?.dispose()
        delayDisposable = null

        // Only files under cacheDir are deleted, so a stored path outside it is never removed.
        tempFilePath?.let { tempPath ->
            val file = File(tempPath)
            val cachePrefix = cacheDir.absolutePath
            if (tempPath.startsWith(cachePrefix)) {
                file.delete()
            }
        }
        stopLoading()
    }
}
