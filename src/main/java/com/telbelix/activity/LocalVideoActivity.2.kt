package com.telbelix.activity

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.adapter.VideoItemAdapter
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.solrovan.ActivityLocalVideoBinding
import com.framework.base.BaseDataBindActivity
import com.telbelix.bean.MediaFailureReq
import com.telbelix.bean.VideoItemBean
import com.telbelix.presenter.VideoPresenter
import com.telbelix.view.VideoView
import com.utils.Constants
import com.utils.SPUtil
import com.widget.SpeedyLinearLayoutManager
import java.io.File
import java.util.Objects
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import com.utils.BitmapSaver
import com.utils.DensityUtil
import com.utils.LogUtil.ktLog
import com.utils.PlaybackController
import com.utils.StringUtils

class LocalVideoActivity : BaseDataBindActivity<ActivityLocalVideoBinding>(), VideoView {
    private var isFullScreen = false
    var adapter: VideoItemAdapter? = null
    var contentView: RecyclerView? = null
    private var layoutManager: SpeedyLinearLayoutManager? = null
    private lateinit var fullscreenHelper: PlaybackController
    private lateinit var countDownTime: CountDownTimer
    private var isPortrait = false
    private var videoUri: Uri? = null
    private var audioPath: String? = null
    private var coverIndex: Int? = null
    private var tempFilePath: String? = null
    private var hasSubtitle = false
    private var pendingAlbumAction = 0
    private var extractProgress = 0f
    private var retryCount = 0
    private var shareEnabled = false
    private val presenter = VideoPresenter(this)
    private val isExtracting = AtomicBoolean(false)
    private var hasPretreatment = false

    private var originHeight = 0
    private var duration = -1
    private var currentIndex = -1


    private var videoItems: MutableList<VideoItemBean> = mutableListOf()
    private var logText = ""
    private var ffmpegLog = ""

    private fun dealText(originalText: String?, secondText: String?) {
        videoItems.clear()
        if (StringUtils.isNotEmpty(originalText)) {
            // Entries are separated by "==", and each has fields start, second start and text
            // joined by "#gull#". Entries with too few fields, a non-numeric start or blank text
            // are dropped.
            for (item in originalText!!.split("==")) {
                if (item.isNotEmpty()) {
                    val nameContent = item.split("#gull#")
                    if (nameContent.size >= 3) {//去掉截取的数据太少的情况
                        val content = nameContent[2]
                        val start = nameContent[0].toFloatOrNull()
                        val start2 = nameContent[1].toFloatOrNull()
                        if (content.isNotBlank() && start != null && start2 != null) { //去掉空数据
                            videoItems.add(VideoItemBean(content, "", start, start2, false))
                        }
                    }
                }
            }
        }
        if (StringUtils.isNotEmpty(secondText)) {
            // Translations are matched to subtitles by position. Extra entries beyond the subtitle
            // count are ignored.
            for (item in secondText!!.split("==").withIndex()) {
                if (item.value.isNotEmpty()) {
                    if (videoItems.size > item.index) {
                        videoItems[item.index].secondContent = item.value.split("#gull#")[2]
                    }
                }
            }
        }
        logText += "dealText:字幕" + videoItems + "\n\n\n"
        adapter!!.setNewData(videoItems)
        showSelectView(mBinding.rvVideo)
        updateSeekbarStatus(1f, true)
        shareEnabled = true
        // Processing is done, so the screen may sleep again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun extractAudioFromVideo2() {
        ktLog(isExtracting.get())
        // Only one extraction may run at a time; the flag is cleared in the finally block once
        // FFmpeg reports back, or right away if there is no input path.
        if (!isExtracting.compareAndSet(false, true)) {
            ktLog(isExtracting.get())
            return // 已经在执行中了 直接退出
        }
        val inputPath =
            videoUri?.let { handleContentUri(it) }
        ktLog("extractAudioFromVideo2", videoUri, "inputPath", inputPath)
        if (StringUtils.isEmpty(inputPath)) {
            isExtracting.set(false) //重置
            return
        }
        // A random file name keeps each run's output separate; -y still overwrites if the name
        // exists.
        val outputPath =
            filesDir.absolutePath + File.separator + UUID.randomUUID() + ".opus"
        // -vn drops the video stream; the audio is made mono at 16 kHz and written as Opus.
        val command =
            "-y -i $inputPath -vn -ac 1 -ar 16000 -b:a 128k -f opus $outputPath" //   -ar 16000"  →降采样
        // Cleared so a failure report carries only this run's FFmpeg output.
        ffmpegLog = ""
        // 设置日志回调
        FFmpegKitConfig.enableLogCallback { log ->
            ffmpegLog += "$log\n"
            val message = log.message!!
            if (message.contains("time=")) {
                // Keeps the whole-second part after "time=". Example: "time=00:01:05.32 bitrate"
                // becomes "00:01:05", which is 65 seconds.
                val time = message.split("time=")[1].split(".")[0]
                var seconds = 0
                if (time.contains(":")) {
                    val segments = time.split(":")
                    seconds = if (segments.size > 2) { // 时分秒
                        segments[0].toInt() * 3600 + segments[1].toInt() * 60 + segments[2].toInt()
                    } else { // 分秒
                        segments[0].toInt() * 60 + segments[1].toInt()
                    }
                } else {
                    seconds = time.toInt()
                }
                // 在UI线程更新进度
                if (seconds > 0) {
                    runOnUiThread {
                        // -1 means the length is still unknown and 0 would divide by zero, so no
                        // progress is shown in either case.
                        if (duration != 0 && duration != -1) {
                            // seconds*100/duration is integer division before the 0.5 scale, so
                            // extraction fills only the first half of the bar. Example: 30 s of
                            // 120 s gives 3000/120 = 25, shown as 12 (12.5 stored).
                            extractProgress = seconds * 100 / duration * 0.5f
                            // Progress only ever moves forward; a smaller value from a later log
                            // line is ignored.
                            if (extractProgress > mBinding.pbPretreatment.progress) {
                                mBinding.tvProgress.text = "${extractProgress.toInt()}%"
                                mBinding.pbPretreatment.progress = extractProgress
                            }
                        }
                    }
                }
            }
        }
        FFmpegKit.executeAsync(command) { session ->
            try {
                val returnCode = session.returnCode
                Objects.toString(returnCode)
                if (returnCode.value == 0) {
                    logText += "下载音频成功\n\n\n"
                    audioPath = outputPath
                    // coverIndex must be set before extraction finishes, or this throws.
                    uploadCover(coverIndex!!)
                } else {
                    retryCount++
                    hasPretreatment = false
                    if (retryCount < 3) {
                        extractAudioFromVideo2()
                    } else {
                        onSignLinkFail("下载音频失败刷新UI")
                        presenter.reportMediaFailure(
                            MediaFailureReq(
                                coverIndex!!,
                                "audio_extract_failed",
                                ffmpegLog
                            )
                        )
                    }
                }
                tempFilePath?.let { File(it).deleteOnExit() }
                // Only copies kept under cacheDir are deleted at once; other paths are only marked
                // for deletion when the JVM exits.
                tempFilePath?.let {
                    val startsWith = it.startsWith(cacheDir.absolutePath)
                    if (startsWith) {
                        ktLog("tempVideoPath delete")
                        File(tempFilePath!!).delete()
                    }
                }
            } finally {
                isExtracting.set(false)
            }
        }
    }


    // 全屏的View
    @SuppressLint("SourceLockedOrientationActivity")
    private fun fullScreenContainer(fullScreen: Boolean) {
        this.isFullScreen = fullScreen
        if (fullScreen) {
            // 切换为全屏视频
            fullscreenHelper.enterFullscreen()
            //这里是对视频窗口设置宽高
            mBinding.playerView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            mBinding.playerView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            mBinding.clFullToolbar.visibility = View.VISIBLE // 显示全屏工具栏
            mBinding.ivFullPlayer.visibility = View.GONE
            countDownTime.start()
            if (isPortrait) { //竖屏
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else { //横屏
                // A fixed landscape lock that is already set is kept rather than replaced with the
                // sensor-driven one.
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE //横屏  //SCREEN_ORIENTATION_LANDSCAPE固定方向 【SCREEN_ORIENTATION_SENSOR_LANDSCAPE传感器方向】
                }
            }
        } else {
            //设置视频窗口宽高
            mBinding.playerView.layoutParams.height = originHeight
            // Assigning the same params object back makes the view apply the changed height.
            mBinding.playerView.layoutParams = mBinding.playerView.layoutParams
            // 竖屏返回 或 横屏返回
            fullscreenHelper.exitFullscreen()
            mBinding.playerView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            mBinding.clFullToolbar.visibility = View.GONE // 隐藏全屏工具栏
            mBinding.llTranslationBarrage.visibility = View.GONE
            barrageView(false)
            mBinding.ivFullPlayer.visibility = View.VISIBLE
            // A free sensor orientation is left as is; otherwise portrait is restored with sensor
            // flipping.
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR) { //全局传感器 可以在竖屏和横屏之间切换
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT //竖屏传感器方向
            }
        }
    }


    private fun fullScreenText(progress: Float) {
        if (isFullScreen) {
            if (StringUtils.isNotEmpty(videoItems)) { //有文本信息的情况
                rotateScreen()
                val showLanguage =
                    SPUtil.getInstance(this).getBoolean(Constants.videoSettingHideOriginalKey, false)
                // The hide-translation setting controls the translation views, and the
                // hide-original setting controls the original views.
                val showOriginalLanguage =
                    SPUtil.getInstance(this).getBoolean(Constants.videoSettingHideTranslateKey, false)
                val visibility = if (showOriginalLanguage) View.GONE else View.VISIBLE
                mBinding.tvTranslationBarrage.visibility = visibility
                val visibility2 = if (showLanguage) View.GONE else View.VISIBLE
                mBinding.tvOriginalBarrage.visibility = visibility2
                mBinding.tvTranslationBarrageVertical.visibility = visibility
                mBinding.tvOriginalBarrageVertical.visibility = visibility2
                // 找到第一个大于 progress 的索引，如果没有就返回 -1
                currentIndex =
                    videoItems.indexOfFirst { progress < it.time }.takeIf { it != -1 } ?: -1
                val endIndex: Int = if (currentIndex == -1) {
                    videoItems.size - 1
                } else {
                    if (currentIndex - 1 < 1) {
                        0
                    } else {
                        currentIndex - 1
                    }
                }
                mBinding.tvTranslationBarrage.text = videoItems[endIndex].secondContent
                mBinding.tvOriginalBarrage.text = videoItems[endIndex].firstContent
                mBinding.tvTranslationBarrageVertical.text = videoItems[endIndex].secondContent
                mBinding.tvOriginalBarrageVertical.text = videoItems[endIndex].firstContent
            } else { //没有文本的情况
                rotateScreen()
            }
        } else {
            mBinding.llTranslationBarrage.visibility = View.GONE
            barrageView(false)
        }
    }


    private fun getFirstFrameFromVideo(uri: Uri?): Bitmap? {
        if (uri == null) return null
        ktLog(uri)
        // 如果是 file 类型，检查文件是否存在
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            val file = File(uri.path ?: "")
            if (!file.exists() || !file.canRead()) {
                uri.path
                return null
            }
        }
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(this, uri)
            // 尝试主位置

            var bitmap = retriever.getFrameAtTime(1_000_000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            ktLog("111", bitmap)
            // 如果主位置为 null，尝试替代位置
            if (bitmap == null) {
                bitmap = retriever.getFrameAtTime(-1) // -1 表示任意关键帧
            }
            if (bitmap == null) {
                bitmap = retriever.getFrameAtTime(3_000_000, MediaMetadataRetriever.OPTION_CLOSEST)
            }
            // 缩放位图
            bitmap?.let { BitmapSaver.scaleBitmap(it, 1280, 720) }
        } catch (e: IllegalArgumentException) {
            ktLog("Video", "IllegalArgumentException: ${e.message}")
            null
        } catch (e: SecurityException) {
            ktLog("Video", "SecurityException: ${e.message}")
            null
        } catch (e: RuntimeException) {
            ktLog("Video", "RuntimeException: ${e.message}")
            null
        } catch (e: Exception) {
            ktLog("Video", "未知异常: ${e.message}")
            null
        } finally {
            try {
                // Release errors are swallowed so they cannot replace the returned frame or null.
                retriever.release()
            } catch (e: RuntimeException) {
                e.message
            }
        }
    }


    private fun hideFullBar() {
        mBinding.customFullSeekbar.visibility = View.GONE
        mBinding.ivBackFullIcon.visibility = View.GONE
        mBinding.clFullToolbar.setBackgroundColor(Color.TRANSPARENT)
        rotateScreen()
        if (!isPortrait) { //横屏偏移下背景
            val layoutParams = mBinding.llTranslationBarrage.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = DensityUtil.dp2px(this, 20f)
        }
    }


    private fun initAdapter() {
        adapter = VideoItemAdapter(0)
        contentView = findViewById(R.id.rv_video)
        this.contentView!!.adapter = adapter
        layoutManager = SpeedyLinearLayoutManager(this)
        this.contentView!!.layoutManager = layoutManager
        adapter!!.setOnItemClickListener { baseAdapter, view, position ->
            handleItemClick(this, baseAdapter, view, position)
        }
        contentView?.addItemDecoration(ItemSpacingDecoration())
    }
}
