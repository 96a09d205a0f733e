package com.telbelix.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.adapter.VideoItemAdapter
import com.solrovan.ActivityLocalVideoBinding
import com.ixbevan.openAudio
import com.ixbevan.smoothTo
import com.framework.base.BaseDataBindActivity
import com.liulishuo.filedownloader.BaseDownloadTask
import com.telbelix.bean.DevicePathReq
import com.telbelix.bean.MediaTranslateReq
import com.telbelix.bean.TranslateSubTitleResp
import com.telbelix.bean.VideoInfoBean
import com.telbelix.bean.VideoItemBean
import com.telbelix.presenter.VideoPresenter
import com.telbelix.view.VideoView
import com.utils.Constants
import com.utils.DownloadUtil
import com.utils.FileDownloadCallback
import com.utils.GsonUtil
import com.utils.SPUtil
import com.widget.dialog.AudioDialog
import com.widget.popupWindow.PopRechargeWindow
import com.widget.popupWindow.PopVideoSmallWindow
import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.YoutubeDLRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Objects
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.utils.ToastUtils
import com.utils.CollectionUtils
import com.utils.DensityUtil
import com.utils.LanguageUtils
import com.utils.LogUtil
import com.utils.MediaStoreUtil
import com.utils.PageNavigator

class LocalVideoActivity : BaseDataBindActivity<ActivityLocalVideoBinding>(), VideoView {
    lateinit var mSpUtil: SPUtil
    var adapter: VideoItemAdapter? = null
    var contentView: RecyclerView? = null
    var isFullScreen = false
    var isPortrait = false

    var fileSha256: String? = null

    var rechargeWindow: PopRechargeWindow? = null

    var videoUri: Uri? = null

    var coverIndex: Int? = null

    var isPrepared = false
    var extractProgress = 0f
    var sourceLanguage: String? = null
    var targetLanguage: String? = null
    var smallWindow: PopVideoSmallWindow? = null
    var isAudioPlaying = false
    var audioDialogBuilder: AudioDialog.Builder? = null

    /**
     * A nonzero value selects "stt_sentence" or "ai_translation" in MediaTranslateReq. A value of
     * 0 selects "native".
     */
    var leftSelection = 2
    var translateMode = 2

    var isRelatedVideoEnabled = true

    private var currentIndex = -1
    private var lastScrollIndex = 0

    lateinit var countDownTime: CountDownTimer

    private val presenter = VideoPresenter(this)
    private var videoItems: MutableList<VideoItemBean> = mutableListOf()
    private val permissions = listOf("android.permission.READ_EXTERNAL_STORAGE")
    private var logText = ""
    private val albumLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
            pickImageLauncherResult(this, uri)
        }

    private fun translateSubtitleSuccess(
        activity: LocalVideoActivity,
        response: TranslateSubTitleResp,
        fileNames: List<String>
    ) {
        // Only the last name in fileNames is used, so the list must not be empty.
        DownloadUtil.downloadXMLFile(
            activity,
            response.lang_one.sentence.subtitle_link,
            fileNames[fileNames.size - 1],
            object : FileDownloadCallback {
                override fun onStart(task: BaseDownloadTask?) {
                }

                override fun onProgress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                override fun onSuccess(task: BaseDownloadTask?) {
                }

                override fun onFail(task: BaseDownloadTask?, e: Throwable?) {
                }
            }
        )

    }

    private fun wxResultSuccess(mActivity: LocalVideoActivity, tick: Long) {
        mActivity.hideProgressDialog()
        ToastUtils.show("充值成功")
        mActivity.logText += "充值成功" + "\n\n\n"
        // Hides every state panel except clContinue. contentView must be non-null here.
        mActivity.mBinding.clError.visibility = View.GONE
        mActivity.mBinding.clContinue.visibility = View.VISIBLE
        mActivity.contentView!!.visibility = View.GONE
        mActivity.mBinding.clNetError.visibility = View.GONE
        mActivity.mBinding.clPretreatment.visibility = View.GONE
        mActivity.mBinding.clGetState.visibility = View.GONE
        mActivity.mBinding.clNoShell.visibility = View.GONE
        mActivity.rechargeWindow?.dismiss()
    }

    private fun onYtDlp(youtube_url: String?) {
        Observable.timer(100, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe { time: Long ->
            try {
                youtube_url?.let { url ->
                    var baseUrl = url
                    // Keeps only the text before the first '&'. For example, "watch?v=a&list=b"
                    // becomes "watch?v=a".
                    if (baseUrl.contains("&")) {
                        baseUrl = baseUrl.split("&")[0]
                    }
                    val request = YoutubeDLRequest(baseUrl)
                    //添加请求选项
                    request.addOption("--dump-json")
                    // execute blocks, which is why this runs on the io scheduler. Any failure,
                    // including a parse failure, is caught below, and the screen then stays open.
                    val response = YoutubeDL.getInstance().execute(request)

                    LanguageUtils.info("youtube==88==", response.out)
                    val videoInfo: VideoInfoBean? = GsonUtil.parseJsonToBean(response.out, VideoInfoBean::class.java)
                    PageNavigator.skip2VideoActivity(this@LocalVideoActivity, videoInfo, url, null)
                    finish()
                }
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    private suspend fun performTask(language: String?, url: String): Unit = withContext(Dispatchers.IO) {
        // 执行耗时操作
        val uuid = UUID.randomUUID().toString()
        DownloadUtil.downloadXMLFile(
            this@LocalVideoActivity,
            url,
            "$uuid.xml",
            object : FileDownloadCallback {
                override fun onStart(task: BaseDownloadTask?) {
                }

                override fun onProgress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                override fun onSuccess(task: BaseDownloadTask?) {
                }

                override fun onFail(task: BaseDownloadTask?, e: Throwable?) {
                }
            }
        )
    }

    private fun pickAudioLauncherResult(mActivity: LocalVideoActivity, uri: Uri?) {
        Objects.toString(uri)
        if (uri != null) {
            openAudio(uri, mActivity, mActivity.audioDialogBuilder)
        }
    }

    private fun pickImageLauncherResult(
        mActivity: LocalVideoActivity,
        uri: Uri?
    ) {
        // 当用户选择视频时，uri 就是视频的统一资源标识符
        if (uri != null) {
            // 将临时 URI 转换为持久化的 URI
            mActivity.contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )

            val localUri = MediaStoreUtil.convertToMediaStoreUri(uri)
            // Falls back to the picked uri when convertToMediaStoreUri gives null.
            mActivity.videoUri = localUri ?: uri

            // pendingAlbumAction was set by showAlbum before the picker opened. 0 replaces this
            // screen with the player for the picked video.
            if (mActivity.pendingAlbumAction == 0) {
                mActivity.finish()
                PageNavigator.skip2LocalVideoUriActivity(mActivity, mActivity.videoUri, null)
            } else if (mActivity.pendingAlbumAction == 1) {
                // coverIndex must be set before showAlbum(1) is called, or this throws.
                mActivity.presenter.updateDevicePath(
                    DevicePathReq(
                        mActivity.coverIndex!!,
                        LanguageUtils.getDeviceName(),
                        mActivity.videoUri.toString()
                    )
                )
            }
        }
    }

    private var pendingAlbumAction = 0
    private var fileName: String? = null

    private fun showAlbum(action: Int) {
        // Must be stored before launch, because the result callback reads it to decide what to do
        // with the uri.
        pendingAlbumAction = action
        albumLauncher.launch(arrayOf("video/*"))
    }

    private fun signLinkProgress(mActivity: LocalVideoActivity, progress: Float) {
        // Maps this step's 0 to 100 onto the second half of the bar. A progress of 40 shows as
        // 70%.
        mActivity.extractProgress = 50 + (progress * 0.5f)
        mActivity.mBinding.tvProgress.text = "${mActivity.extractProgress.toInt()}%"
        mActivity.mBinding.pbPretreatment.progress = mActivity.extractProgress
    }

    private fun selectPopLanguageWindowResult(mActivity: LocalVideoActivity, originalLanguage: String) {
        mActivity.updateLanguageUI(originalLanguage)
        mActivity.showSelectView(mActivity.mBinding.clPretreatment)
        // Both values are set to 1 before the request is built, so the request always asks for
        // "stt_sentence" and "ai_translation".
        mActivity.leftSelection = 1
        mActivity.translateMode = 1


        // Without a file hash no request is sent, but the UI changes above have already been
        // applied.
        var sha256 = mActivity.fileSha256 ?: return
        mActivity.presenter.createMediaTranslate(
            MediaTranslateReq(
                sha256,
                "local",
                mActivity.fileName,
                "video",
                LanguageUtils.getLanguageType(mActivity.sourceLanguage),
                if (mActivity.leftSelection != 0) "stt_sentence" else "native",
                LanguageUtils.getLanguageType(mActivity.targetLanguage),
                if (mActivity.translateMode != 0) "ai_translation" else "native",
                mActivity.videoUri.toString(),
                LanguageUtils.getDeviceName()
            )
        )
    }

    private fun reLoadAudio() {
        Observable.timer(800, TimeUnit.MILLISECONDS).subscribe {
            lifecycleScope.launch {
            }
        }
    }

    private fun rotateScreen() {
        // Layout changes only apply in full screen. When not in full screen the views are left as
        // they are.
        when (isFullScreen) {
            true -> if (isPortrait) {
                // In portrait, subtitles move to the vertical barrage, and only when it has text.
                // The back icon sits 48dp from the top in portrait and 20dp otherwise.
                if (mBinding.tvTranslationBarrageVertical.text.isNotEmpty()) {
                    barrageView(true)
                }
                mBinding.llTranslationBarrage.visibility = View.GONE
                mBinding.ivBackFullIcon.layoutParams =
                    (mBinding.ivBackFullIcon.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topMargin = DensityUtil.dp2px(this@LocalVideoActivity, 48f)
                    }
            } else {
                barrageView(false)
                if (mBinding.tvTranslationBarrageVertical.text.isNotEmpty()) {
                    mBinding.llTranslationBarrage.visibility = View.VISIBLE
                }
                mBinding.ivBackFullIcon.layoutParams = (
                        mBinding.ivBackFullIcon.layoutParams as ConstraintLayout.LayoutParams
                        ).apply {
                    topMargin = DensityUtil.dp2px(this@LocalVideoActivity, 20f)
                }
            }
            false -> {}
        }
    }

    private fun showInfoDialog() {
        //防止出现多个弹窗的情况
        smallWindow?.dismiss()
        smallWindow = null


        smallWindow = PopVideoSmallWindow(
            leftSelection,
            translateMode,
            isRelatedVideoEnabled,
            this,
            "",
            object : PopVideoSmallWindow.OnPopBtnClickBack {
                override fun onScroll() {
                }

                override fun onRepeatAudio(b: Boolean) {
                }

                override fun onRelatedVideo() {
                    // If the permission is not yet granted, the request is made with code 1010 and
                    // the album is not opened now.
                    if (!requestPermission(permissions, 1010)) {
                        return
                    }
                    showAlbum(1)
                }

                override fun onSetOriginalVideoLanguage(value: Int) {

                }

                override fun onSetTranslateVideoLanguage(value: Int) {
                }

                override fun onSetFontSize(value: Int) {
                    // The size is stored first, so every row reads the new value when it rebinds.
                    mSpUtil.put(Constants.videoSettingFontSizeKey, value)
                    adapter!!.notifyDataSetChanged()
                }

                @SuppressLint("NotifyDataSetChanged")
                override fun onRefresh() {
                    adapter!!.notifyDataSetChanged()
                }

                override fun onFeedBack() {
                    presenter.tuFeedbackData()
                }
            })

        smallWindow?.initSmallWindow(false)
    }

    private fun scrollText(videoTime: Float) {
        val enableAutoScroll = mSpUtil.getBoolean(Constants.videoSettingScrollKey, true)
        if (CollectionUtils.isNotEmpty(videoItems)) {
            // targetIndex is the first item whose time is at or after videoTime, or -1 when every
            // item starts earlier.
            val targetIndex = videoItems.indexOfFirst { currentTime: VideoItemBean -> currentTime.time >= videoTime }

            // 无变化时跳过，避免重复触发滚动和数组遍历
            if (targetIndex == currentIndex) return
            currentIndex = targetIndex

            // 计算滚动目标
            val index = if (targetIndex == -1) {
                videoItems.size - 1
            } else if (targetIndex < 1) {
                0
            } else if (targetIndex > 2) {
                max(0, targetIndex - 2)
            } else {
                targetIndex - 1
            }

            LogUtil.ktLog("index", index, "originalIndex0", targetIndex)

            // 只遍历一次：取消旧选中 + 标记新选中
            videoItems.forEachIndexed { i, model ->
                if (model.isSelect) {
                    model.isSelect = false
                    adapter!!.setData(i, model)
                }
                // The highlighted row is targetIndex - 1 (for example 4 when targetIndex is 5),
                // row 0 when targetIndex is 0, and the last row when targetIndex is -1.
                val selected = if (targetIndex <= 2) i == index else i == index + 1
                if (selected) {
                    model.isSelect = true
                    adapter!!.setData(i, model)
                }
            }

            // 滚动策略：根据滚动距离选择滚动方式
            if (enableAutoScroll) {
                if (targetIndex > 2) {
                    mBinding.rvVideo.smoothTo(index, mBinding.rvVideo, this@LocalVideoActivity)
                    val lm = mBinding.rvVideo.layoutManager as LinearLayoutManager
                    // A jump of more than 6 rows snaps to the row with scrollToPositionWithOffset
                    // instead of animating through every row in between.
                    val delta = abs(index - lastScrollIndex)
                    if (delta > 6) {
                        lm.scrollToPositionWithOffset(index, 0)
                    } else {
                        mBinding.rvVideo.smoothTo(index, mBinding.rvVideo, this@LocalVideoActivity)
                    }
                    lastScrollIndex = index
                } else {
                    // Near the top of the list, a change of 4 rows or fewer does not scroll at
                    // all. Only larger jumps snap to the row.
                    val delta = abs(index - lastScrollIndex)
                    LogUtil.ktLog("delta", delta)
                    if (delta > 4) {
                        val lm = mBinding.rvVideo.layoutManager as LinearLayoutManager
                        lm.scrollToPositionWithOffset(index, 0)
                    }
                    lastScrollIndex = index
                }
            }
        }
    }

    private fun showFullBar() {
        mBinding.customFullSeekbar.visibility = View.VISIBLE
        mBinding.ivBackFullIcon.visibility = View.VISIBLE
        mBinding.clFullToolbar.setBackgroundColor(getColor(R.color.colorBlack50))
        rotateScreen()
        // The landscape barrage is raised 120dp from the bottom while the full bar is visible.
        if (!isPortrait) {
            (mBinding.llTranslationBarrage.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                DensityUtil.dp2px(this, 120f)
        }

        // countDownTime is lateinit and must be assigned before the full bar is first shown.
        countDownTime.start()
    }

}
