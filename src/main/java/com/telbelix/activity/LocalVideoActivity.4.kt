package com.telbelix.activity

import android.Manifest
import android.annotation.SuppressLint
import android.net.Uri
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClipboardUtils
import com.R
import com.blankj.utilcode.util.NetworkUtils
import com.solrovan.ActivityLocalVideoBinding
import com.framework.base.BaseDataBindActivity
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.telbelix.bean.AiInfo
import com.telbelix.bean.CoverInfo
import com.telbelix.bean.Fuck
import com.telbelix.bean.MediaStatusMsg
import com.telbelix.bean.SubtitleInfo
import com.telbelix.bean.TranslateSubtitleReq
import com.telbelix.bean.TuFeedbackReq
import com.telbelix.bean.UpdateWaitSee
import com.telbelix.presenter.VideoPresenter
import com.telbelix.view.VideoView
import com.widget.CustomFullSeekBar
import com.widget.CustomSeekBar
import com.widget.popupWindow.PopRechargeWindow
import com.telbelix.bean.RedemptionCodeEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode
import com.utils.ToastUtils
import com.utils.LanguageUtils
import com.utils.LogUtil
import com.utils.NotificationUtils
import com.utils.PlayerRenderersFactory

class LocalVideoActivity : BaseDataBindActivity<ActivityLocalVideoBinding>(), VideoView {
    private var isPortrait = false
    private var audioUrl = ""
    private lateinit var countDownTime: CountDownTimer
    private var originWidth = 0
    private var originHeight = 0
    private var fileSha256: String? = null
    private var shareEnabled = false
    private var rechargeWindow: PopRechargeWindow? = null
    private var videoUri: Uri? = null
    private var player: ExoPlayer? = null
    private lateinit var mPlayerView: PlayerView
    private var duration = -1
    private var pendingAlbumAction: Int = 0
    private val presenter = VideoPresenter(this)
    private val permissions = listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    private var logText = ""
    private var isAudioPlaying = false
    private var coverIndex: Int? = null
    private var sourceLanguage: String? = null
    private var targetLanguage: String? = null
    private lateinit var mSeekBar: CustomSeekBar
    private var coroutineJob: Job? = null
    private var extractProgress = 0f
    /**
     * The default of 2 selects the non-native option.
     */
    private var leftSelection: Int = 2   //左侧选择：0 为 native，否则为 stt_sentence
    private var translateMode: Int = 2   //右侧选择：0 为 native，否则为 ai_translation
    private var intervalDisposable: Disposable? = null
    /**
     * Set once a status poll has started, so later responses do not start another.
     */
    private var isMediaStatusPolling = false //是否轮询媒体状态
    private var autoPlay = true

    @SuppressLint("CheckResult")
    override fun initView() {
        mBinding.vm = presenter
        mBinding.tvTitle.isSelected = true
        //打开通知管理界面
        mBinding.flPermissionNotify.tap {
            NotificationUtils.openNotificationSettings(this)
        }

        mBinding.ivMore.tap {
            if (shareEnabled) {
                showShareDialog()
            }
        }
        mBinding.originalType.tap {
            isAudioPlaying = false
            // The source side passes 0 with source then target. The translated side passes 1 with
            // the pair swapped.
            showPopLanguageWindow(
                0,
                false,
                sourceLanguage,
                targetLanguage
            )
        }
        mBinding.translatedType.tap {
            isAudioPlaying = false
            showPopLanguageWindow(1, false, targetLanguage, sourceLanguage)
        }
        mBinding.ivBack.tap {
            // While pretreatment is visible, back is ignored so the screen stays until processing
            // finishes.
            if (mBinding.clPretreatment.isVisible) {
                return@tap
            }
            presenter.updateMediaStatus(
                UpdateWaitSee(
                    coverIndex,
                    true
                )
            )
            finish()
        }
        mBinding.ivFullBack.tap {
            if (mBinding.clPretreatment.isVisible) {
                return@tap
            }
            finish()
        }
        mBinding.clOriginal.tap { showInfoDialog() }
        //全屏
        mBinding.llOriginBarrage.tap {
            fullScreenContainer(true)
        }
        //全屏
        mBinding.llTranBarrage.tap {
            fullScreenContainer(true)
        }
        //退出全屏
        mBinding.ivFullExit.tap {
            fullScreenContainer(false)
        }
        mBinding.tvOriginalBarrageVertical.textIsSelectable = true
        mBinding.tvTranslationBarrageVertical.textIsSelectable = true
        //长按复制
        mBinding.tvOriginalBarrageVertical.apply {
            longTap { _ ->
                ToastUtils.show(getString(R.string.dialog_copy))
                // This copies logText rather than the view's own text.
                ClipboardUtils.copyText(logText)
                return@longTap true
            }
        }
        //退出全屏
        mBinding.clVideoBg.tap {
            fullScreenContainer(false)
        }
        //无网络时提示，否则打开新建窗口
        mBinding.ivAdd.tap {
            // Without a connection, the error dialog replaces the new-item window.
            if (!NetworkUtils.isConnected()) {
                showNetErrorDialog(getString(R.string.default_error_net_2))
                return@tap
            }
            showPopNewlyBuiltWindow()
        }
        //充值
        mBinding.clVipContainer.tap {
            showRechargeWindow()
        }
        //开启字幕
        mBinding.clSubtitleOpenContainer.tap {
            showSelectView(mBinding.clPretreatment)
            //点击开启后重新获取音轨数据
            reLoadAudio()
        }
        //反馈接口
        mBinding.ivInfo.tap {
            presenter.tuFeedbackData()
        }
        //点击获取翻译
        mBinding.tvSubmit.tap {
            showSelectView(mBinding.clPretreatment)
            presenter.translateSubtitle(
                audioUrl != "",
                TranslateSubtitleReq(
                    fileSha256,
                    "local", audioUrl, LanguageUtils.getLanguageType(sourceLanguage),
                    if (leftSelection == 0) "native" else "stt_sentence",
                    LanguageUtils.getLanguageType(targetLanguage),
                    if (translateMode == 0) "native" else "ai_translation",
                    false
                )
            )
        }
        //相册
        mBinding.ivAlbum.tap {
            // Request code 1010 opens the album in mode 1. The camera event uses 999 and mode 0.
            if (requestPermission(permissions, 1010)) {
                showAlbum(1)
            }
        }
        //弹幕文本最大宽度为根布局宽度的 90%
        mBinding.clRootview.post {
            val parentWidth = mBinding.clRootview.width
            LogUtil.ktLog("parentWidth", parentWidth)
            mBinding.tvOriginalBarrageVertical.maxWidth = (parentWidth * 0.9f).toInt()
            mBinding.tvTranslationBarrageVertical.maxWidth = (parentWidth * 0.9f).toInt()
        }
        // This is posted so the player view's measured size is recorded.
        mBinding.playerView.post {
            originWidth = mBinding.playerView.width
            originHeight = mBinding.playerView.height
            LogUtil.ktLog("playerView originWidth", originWidth, "originHeight", originHeight)
        }

        initPlayer()
        initSeekBar()
        //控制栏隐藏时显示，否则重新开始倒计时
        mBinding.playerView.tap {
            // The first tap only reveals the bar. Later taps restart the hide countdown.
            if (!mBinding.customFullSeekbar.isVisible) {
                showFullBar()
                return@tap
            }
            countDownTime.cancel()
            countDownTime.start()
        }
        //全屏
        mBinding.ivFullScreen.tap {
            // The orientation flag flips before entering full screen, so each tap alternates it.
            isPortrait = !isPortrait
            fullScreenContainer(true)
            showFullBar()
        }
        //开关
        mBinding.ivFullBarClose.tap {
            if (!mBinding.customFullSeekbar.isVisible) {
                showFullBar()
                return@tap
            }
            hideFullBar()
        }
        //左侧下拉框
        mBinding.clOriginLeft.tap {
            isAudioPlaying = false
            showPopLanguageWindow(
                0,
                false,
                sourceLanguage,
                targetLanguage
            )
        }
        //右侧下拉框
        mBinding.clTranTop.tap {
            isAudioPlaying = false
            showPopLanguageWindow(1, false, targetLanguage, sourceLanguage)
        }

    }

    /**
     * 初始化 Player
     */
    private fun initPlayer() {
        // mPlayerView and mSeekBar must be assigned before initView runs this.
        player = ExoPlayer.Builder(this)
                .setRenderersFactory(
                    PlayerRenderersFactory(this)
                )
                .build()
        mPlayerView.player = player
        val mediaItem = videoUri?.let {  MediaItem.fromUri(it)}
        // With no URI, no media item is set, but the player is still prepared.
        if (mediaItem != null) {
            player!!.setMediaItem(mediaItem)
        }
        player!!.prepare()
        // Both seek bars listen to the player so they follow its state changes.
        player!!.addListener(mSeekBar)
        player!!.addListener(mBinding.customFullSeekbar)
        player!!.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                LogUtil.ktLog(playbackState)
                if (playbackState == Player.STATE_READY) {
                    //准备播放
                    val longDuration = player!!.duration
                    // Milliseconds are cut down to whole seconds, e.g. 125400 gives 125. The value
                    // is stored only when the player reports a known duration.
                    val duration = (longDuration / 1000).toInt()
                    LogUtil.ktLog("mDuration1", this@LocalVideoActivity.duration)
                    // 判断 duration 是否有效
                    if (longDuration != C.TIME_UNSET) {
                        this@LocalVideoActivity.duration = duration
                        mSeekBar.max(longDuration.toFloat())
                        mBinding.customFullSeekbar.max(longDuration.toFloat())

                    }
                }
                /**
                 * 状态改变 为播放结束
                 */
                if (playbackState == Player.STATE_ENDED) {
                    presenter.updateMediaStatus(
                        UpdateWaitSee(
                            coverIndex,
                            false
                        )
                    )
                }
            }
        })
    }

    /**
     * 初始化 seekBar
     */
    private fun initSeekBar() {
        // initPlayer must run first, because player is dereferenced here.
        mSeekBar.setPlayer(player!!)
        mBinding.customFullSeekbar.setPlayer(player!!)
        // The small bar starts at position zero before playback.
        mSeekBar.onCurrentSecond(0f)
        mBinding.customFullSeekbar.setFullSeekBarListener(object :
            CustomFullSeekBar.FullSeekBarListener {
            override fun onSeekStart() {
                "start".logW("fullSeekback")
            }

            override fun onSeekEnd(second: Float) {
                "end".logW("fullSeekback")
            }

            override fun onTouchSecond(second: Float, seqDuration: Long) {

            }

            override fun onMove(x: Float, y: Float) {
            }

            override fun onRelease() {
            }
        })
        // The earlier loop is cancelled so only one position loop runs; lifecycleScope ends it
        // when the activity is destroyed.
        coroutineJob?.cancel()
        coroutineJob = lifecycleScope.launch {
            while (isActive) {
                if (player!!.isPlaying) {
                    // The player position is in milliseconds and the text helpers take seconds,
                    // e.g. 12500 ms gives 12.5.
                    val seq = player!!.currentPosition.toFloat()
                    mSeekBar.onCurrentSecond(seq)
                    mBinding.customFullSeekbar.onCurrentSecond(seq)
                    fullScreenText(seq / 1000)
                    scrollText(seq / 1000)
                }
                delay(500)
            }
        }
    }
    // 移除重复文本的函数
    private fun removeDuplicateText(text: String): String {
        // Whitespace runs collapse to one space, and the text is split at the midpoint. For "hello
        // hello" (11 chars, half 5), "hello" matches the trimmed " hello", so "hello" is returned.
        // Otherwise the original, un-normalized text comes back. An empty string returns empty.
        val normalizedText = text.replace(Regex("\\s+"), " ")

        val halfLength = normalizedText.length / 2
        val firstHalf = normalizedText.substring(0, halfLength).trim()
        val secondHalf = normalizedText.substring(halfLength).trim()

        if (firstHalf == secondHalf) {
            return firstHalf
        }
        return text
    }

    // 显示指定视图
    private fun showSelectView(view: View) {

        // The backdrop is closed using the pending action from before it is reset below.
        closeBackDropView(pendingAlbumAction == 0)
        // 使用 when 表达式根据不同的 view 执行不同的操作
        when (view) {
            is ConstraintLayout -> {
                view.isVisible = false
                pendingAlbumAction = 0
            }

            is RecyclerView -> {
            }
        }
    }

    /**
     * Fired by the tagged camera event. The album opens only when requestPermission returns true.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "app/IndexActivity/camera")
    @SuppressLint("CheckResult")
    private fun onCamera(event: String) {
        if (requestPermission(permissions, 999)) {
            showAlbum(0)
        }
    }

    /**
     * -1 means no recharge is awaiting confirmation.
     */
    private var pendingShell = -1
    @Subscriber(mode = ThreadMode.MAIN)
    private fun onRedemptionCodeEvent(redemptionCodeEvent: RedemptionCodeEvent) {
        LogUtil.ktLog("onRedemptionCodeEvent" + redemptionCodeEvent.shell)
        LogUtil.ktLog("onRedemptionCodeEvent" + pendingShell)
        // -1 means no purchase is pending, so the event is ignored.
        if (pendingShell == -1) return
        // The recharge window is dismissed and its reference dropped before the pending shell is
        // sent.
        rechargeWindow?.let { window ->
            window.dismiss()
            rechargeWindow = null  // 确保重置引用
        }
        presenter.shell(pendingShell)
    }

    override fun onGetAccessLinkSuccess(indexReq: TuFeedbackReq) {
        askNotificationPermission()
    }

    override fun onGetMediaListError(mFuck: Fuck?) {
    }

    override fun onGetMediaStatusSuccess(mediaStatusMsg: MediaStatusMsg?) {
        // Once browsing is ready, keep-screen-on is cleared and the status interval is disposed,
        // which ends polling.
        if (mediaStatusMsg?.browsing_ready() == true) {
            mBinding.tvProgress.text = "${extractProgress.toInt()}%"
            mBinding.pbPretreatment.setProgress(extractProgress)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            intervalDisposable?.let {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }

            return
        }

        // The bar shows the progress from the previous response before the new value is stored, so
        // each reading appears one poll later.
        if (mediaStatusMsg?.extract_audio_started() == true) {
            mBinding.tvProgress.text = "${extractProgress.toInt()}%"
            mBinding.pbPretreatment.setProgress(extractProgress)
            extractProgress = mediaStatusMsg.extract_audio_progress?.toFloat() ?: 0f
            // Polling starts only once; later responses only update the stored progress.
            if (!isMediaStatusPolling) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                intervalGetMediaStatus()
            }
            return
        }

        if (mediaStatusMsg?.translate_subtitle_started() == true) {
            mBinding.tvProgress.text = "${extractProgress.toInt()}%"
            mBinding.pbPretreatment.setProgress(extractProgress)
            return
        }

        if (mediaStatusMsg?.translate_subtitle_ended() == true) {
            mBinding.tvProgress.text = "${extractProgress.toInt()}%"
            mBinding.pbPretreatment.setProgress(extractProgress)
            return
        }
    }

    private fun intervalGetMediaStatus() {
        isMediaStatusPolling = true
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The previous interval is disposed first, so at most one poll is running.
        intervalDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        // 每 4 秒请求一次接口
        intervalDisposable = Observable.interval(4, 4, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // coverIndex must be set before polling starts, or this tick throws.
                presenter.getMediaStatus(coverIndex!!)
            }
    }

    override fun onGetMediaStatusError(errorCode: Fuck?) {
        if (errorCode?.getError() == "缺乏必要的参数" || errorCode?.getError() == "Missing necessary parameters") {

        }
    }

    @SuppressLint("CheckResult")
    override fun onGetAccessLinkError(mFuck: Fuck?) {
        hint(R.string.hint_throwable)
    }

    private fun intervalGetAccessLink() {
        isMediaStatusPolling = true
        intervalDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        intervalDisposable = Observable.interval(2, 2, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
            }
    }

    override fun onGetMediaListSuccess(mediaList: List<CoverInfo?>?) {

    }

    override fun onTranslateSuccess(subtitleInfo: List<SubtitleInfo?>?) {

        // A non-empty result must hold at least two entries: index 0 fills the original side and
        // index 1 the translated side.
        if (!subtitleInfo.isNullOrEmpty()) {
            setOriginSubtitle(subtitleInfo[0])
            setTranSubtitle(subtitleInfo[1])
            return
        }

        // A null or empty result clears both sides and shows the subtitle hint.
        setOriginSubtitle(null)
        setTranSubtitle(null)
        hint(R.string.get_subtitle)

    }

    override fun onGetAi(ai: AiInfo?) {
        ToastUtils.show(ai?.content)
    }

    override fun onUpdateMediaStatus(result: Any?) {

    }

    override fun onShellSuccess(video: Any?) {
        mBinding.followersCount.text = presenter.shell.toString()
        mBinding.expireCount.text = "${presenter.userExpireTime()}"
    }

    override fun onShellError(e: Fuck?) {
        ToastUtils.show(e?.toString() ?: getString(R.string.default_error_net_2))
    }

    fun setOriginSubtitle(firstSubtitle: SubtitleInfo?) {
        if (firstSubtitle != null) {
            // The original text shows only when both sentences exist. Its audio URL is kept for
            // the next translate request.
            if (firstSubtitle.getEn_sentence() != null && firstSubtitle.getZh_sentence() != null) {
                val remove = firstSubtitle.getEn_sentence()
                mBinding.tvOriginResult.text = remove
                audioUrl = firstSubtitle.item.en_audio
            }
        } else {
            mBinding.tvOriginResult.setText("")
        }
    }

    fun setTranSubtitle(firstSubtitle: SubtitleInfo?) {
        if (firstSubtitle != null) {
            // A null translated sentence leaves the previous text in place.
            if (firstSubtitle.getTranslated_sentence() != null)
                mBinding.tvTranResult.text = (firstSubtitle.getTranslated_sentence())
        } else {
            mBinding.tvTranResult.setText("")
        }
    }
}
