package com.telbelix.activity

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.adapter.VideoItemAdapter
import com.solrovan.ActivityLocalVideoBinding
import com.ixbevan.formatPriceWithSmallDecimals
import com.framework.base.BaseDataBindActivity
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.telbelix.bean.MeadiaStatusBean
import com.telbelix.bean.RegisterFcmResp
import com.telbelix.bean.VideoItemBean
import com.telbelix.presenter.VideoPresenter
import com.telbelix.view.VideoView
import com.utils.Constants
import com.utils.SPUtil
import com.widget.CustomSeekBar
import com.widget.SeekBarListener
import com.widget.SpeedyLinearLayoutManager
import com.widget.dialog.AudioDialog
import com.widget.dialog.NetErrorDialog
import com.widget.dialog.VideoDialog
import com.widget.dialog.VideoShareDialog
import com.widget.dialog.VideoWarnDialog
import com.widget.popupWindow.PopNewlyBuiltWindow
import com.widget.popupWindow.PopRechargeWindow
import com.widget.popupWindow.PopStepLanguageWindow
import com.widget.popupWindow.PopVideoSmallChildWindow
import com.widget.popupWindow.PopVideoSmallWindow
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.utils.LogUtil
import com.utils.NotificationUtils
import com.utils.PlaybackController
import com.utils.StringUtils

/**
 * Plays a local video with subtitle and translation controls, and keeps a portrait player and a
 * full-screen overlay in sync with one ExoPlayer.
 */
class LocalVideoActivity : BaseDataBindActivity<ActivityLocalVideoBinding>(),
    VideoView {
    private var player: ExoPlayer? = null

    lateinit var playerView: PlayerView

    // 字段区域
    private val presenter = VideoPresenter(this)
    private var contentView: RecyclerView? = null
    private var videoItems: List<VideoItemBean> = ArrayList()
    private var layoutManager: SpeedyLinearLayoutManager? = null
    private var adapter: VideoItemAdapter? = null
    lateinit var mSeekBar: CustomSeekBar
    private var isPortrait = false
    private val uploadedLanguages = mutableListOf<String>()

    private var shareEnabled: Boolean = false
    private var isMediaStatusPolling = false
    private val isExtracting = AtomicBoolean(false)
    private var pendingAlbumAction: Int = 0

    private var videoDialog: VideoDialog.Builder? = null
    private var audioDialogBuilder: AudioDialog.Builder? = null
    private var shareDialog: VideoShareDialog.Builder? = null

    private var extractProgress = 0F

    private var videoWarnDialog: VideoWarnDialog? = null
    private var mediaKey: String? = null
    private var tempFilePath: String? = null
    private var coverIndex: Int? = null

    private var audioUrl = ""
    private var audioPath: String? = null
    private var thumbnail = ""

    private var isFirstNotificationAsk = true

    private var currentLanguageType = ""
    private var netErrorDialog: NetErrorDialog? = null
    private var speedWindow: PopVideoSmallChildWindow? = null
    private var newlyBuiltWindow: PopNewlyBuiltWindow? = null
    private var smallWindow: PopVideoSmallWindow? = null
    private var rechargeWindow: PopRechargeWindow? = null
    lateinit var mSpUtil: SPUtil

    lateinit var countDownTime: CountDownTimer
    /**
     * Holds -1 after a pause from the full-screen play button, 0 after a play from it, and the
     * elapsed-realtime stamp when a tap reshows the controller; the play handler's state-5 branch
     * checks only for -1.
     */
    private var timerId = -1L
    private var rootView:View?=null

    private var pendingShell = -1

    private var hasSubtitle = false

    private lateinit var fullscreenHelper: PlaybackController
    private var intervalDisposable: Disposable? = null
    private var delayDisposable: Disposable? = null
    private var totalSubtitleCount = 0
    private var languageWindow: PopStepLanguageWindow? = null

    private var sameLanguage: Boolean = false
    private var translateMode: Int = 2
    private var currentIndex = -1
    private var isFullScreen = false
    private var fileSha256 = ""

    private var pathMap: Map<String, String> = LinkedHashMap()

    private var defaultLanguage: String? = null
    private var defaultTargetLanguage: String? = null
    private var sourceName: String? = null
    private var fileName: String? = null
    private var sourceLanguage: String? = null
    private var targetLanguage: String? = null
    private var duration: Int = -1

    private var isAudioPlaying = false

    private var subtitleFormat = ""
    private var ffmpegLog = ""
    private var leftSelection = 2
    private var preprocessLayout: ConstraintLayout? = null
    private var coroutineJob: Job? = null

    private var isRelatedVideoEnabled = true

    private var videoUri: Uri? = null
    private var languageCode: String? = null
    private var autoPlay = true

    private var exchangeLayout: ConstraintLayout? = null
    private var languageOneView: TextView? = null
    private var languageTwoView: TextView? = null
    private var tempFileName: String? = null

    val permissions = listOf(
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    var mediaStatus: MeadiaStatusBean? = null

    private var totalHeight = 0
    private var totalWidth = 0
    private var originHeight = 0
    private var originWidth = 0

    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

    /**
     * registerForActivityResult has to run before the activity is started, which a property
     * initializer guarantees; a null uri means the picker was cancelled.
     */
    private val pickImageLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            handlePickedImage(uri)
        }
    private var pickEnabled = true
    private val pickAudioLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            handlePickedAudio(uri)
        }

    override fun initView(bundle: Bundle?) {
    }

    /**
     * initLanguageUI and initAdapter run first; the listeners below use the views they set up.
     */
    fun initView() {
        // 初始化字幕的国家语言切换按钮
        initLanguageUI()
        initAdapter()
        mBinding.pbPretreatment.setLoadingColor(0)
        mBinding.pbPretreatmentTranslate.setLoadingColor(1)
        playerView = findViewById(R.id.player_view)
        mSeekBar = findViewById<CustomSeekBar>(R.id.custom_seekbar)
        // Without a video uri the player stays null; the player?.seekTo calls below tolerate that.
        if (StringUtils.isNotEmpty(videoUri)) {
            initPlayer()
            initSeekBar()
        }
        mSeekBar.getIvShare()
            ?.setOnClickListener {
                showShareDialog()
            }

        mSeekBar.setSeekBarListener(object : SeekBarListener {
            override fun changeSpeed(view: View) {
                showSpeechDialog(view, 2)
            }

            override fun seekTo(position: Float) {
                player?.seekTo(position.toLong())
            }

            override fun addFlags() {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }

            override fun clearFlags() {
                // Keep-screen-on is cleared here only while isMediaStatusPolling is true.
                if (isMediaStatusPolling) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
        })
        mBinding.customFullSeekbar.setSeekBarListener(object : SeekBarListener {
            override fun changeSpeed(view: View) {
                showSpeechDialog(view, 5)
            }

            override fun seekTo(position: Float) {
                player?.seekTo(position.toLong())
            }

            override fun addFlags() {
            }

            override fun clearFlags() {
            }
        })
        mSeekBar.getIvRead()?.setOnClickListener {
            showSwitchLanguageWindow()
        }
        // The tick interval is longer than the 2000 ms total, so onTick runs only once, at start,
        // and onFinish hides the full-screen bar about two seconds later; every start() after
        // cancel() restarts that two-second window.
        countDownTime = object : CountDownTimer(2000, 99999) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                hideFullBar()
            }
        }
        // Width and height read as 0 until the first layout pass, so they are captured in post();
        // the rotate handler depends on these sizes.
        mBinding.clRootview.post {
            totalHeight = mBinding.clRootview.height
            totalWidth = mBinding.clRootview.width
        }
        mBinding.playerView.post {
            originHeight = mBinding.playerView.height
            originWidth = mBinding.playerView.width
        }
        mBinding.customFullSeekbar.setCountDownTime(countDownTime)
        fullscreenHelper =
            PlaybackController(
                this
            )
        // exchangeLayout must already be set here; the !! throws if it is still null.
        exchangeLayout!!.setOnClickListener {
            // Swaps only when both languages are set, so neither side can end up null or empty
            // after the swap.
            if (sourceLanguage.isNullOrEmpty() || targetLanguage.isNullOrEmpty()) return@setOnClickListener
            val sourceLang = sourceLanguage!!
            val targetLang = targetLanguage
            val temp = sourceLang
            sourceLanguage = targetLang
            targetLanguage = temp

            languageOneView?.setText(
                Locale.forLanguageTag(sourceLanguage ?: "")
                    .getDisplayLanguage(Locale.getDefault())
            )
            languageTwoView?.setText(
                Locale.forLanguageTag(targetLanguage ?: "")
                    .getDisplayLanguage(Locale.getDefault())
            )
            // Old subtitles are cleared before handleSubtitle rebuilds them for the swapped pair.
            clearSubtitle()
            handleSubtitle()
        }
        // Shows the controller only when it is hidden and restarts the two-second hide timer; the
        // same logic is repeated for viewFull.
        mBinding.clFullToolbar.setOnClickListener {
            mBinding.playerView.post {
                if (!playerView.isControllerVisible) {
                    playerView.showController()
                    countDownTime.cancel()
                    countDownTime.start()
                    timerId = SystemClock.elapsedRealtime()
                    LogUtil.ktLog("bindListeners2", timerId)
                }
            }
        }
        mBinding.viewFull.setOnClickListener {
            mBinding.playerView.post {
                if (!playerView.isControllerVisible) {
                    playerView.showController()
                    countDownTime.cancel()
                    countDownTime.start()
                    timerId = SystemClock.elapsedRealtime()
                    LogUtil.ktLog("bindListeners3", timerId)
                }
            }
        }
        // isPortrait and isFullScreen flip on their own, so the seek bar and toolbar only come
        // back when the result is full screen in landscape.
        mBinding.customFullSeekbar.ivRotate.setOnClickListener {
            if (isMediaStatusPolling) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            player?.pause()
            mBinding.clFullToolbar.visibility = View.GONE
            mBinding.customFullSeekbar.visibility = View.GONE
            isPortrait = !isPortrait
            val playerView: PlayerView = mBinding.playerView
            if (isPortrait) {
                // The portrait size is the player's own first-layout size, and the landscape size
                // is the whole root view.
                playerView.layoutParams.height = originHeight
                playerView.layoutParams.width = originWidth
            } else {
                playerView.layoutParams.height = totalHeight
                playerView.layoutParams.width = totalWidth
            }
            playerView.requestLayout()
            player?.seekTo(player!!.currentPosition)
            player?.playWhenReady = true
            isFullScreen = !isFullScreen
            mBinding.vrlFullCover.visibility = if (isFullScreen) View.VISIBLE else View.GONE
            if (isFullScreen && !isPortrait) {
                initSeekBar()
                mBinding.clFullToolbar.visibility = View.VISIBLE
                mBinding.customFullSeekbar.visibility = View.VISIBLE
            }
        }
        findViewById<View>(R.id.cl_switch_left)
            .setOnClickListener {
                showSelectView(findViewById(R.id.cl_switch_left))
                leftSelection = 1
            }
        findViewById<View>(R.id.cl_switch_right).setOnClickListener {
            showSelectView(findViewById(R.id.cl_switch_right))
            leftSelection = 2
        }
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        rootView=findViewById<View>(R.id.iv_set).apply {
            setOnClickListener {
                showLanguageDialog(findViewById(R.id.iv_set))
            }
        }
        // Plays when stopped and pauses when playing; states 6 and 7 block playback and open the
        // error dialog instead, with the third argument 1 for state 6 and 0 for state 7.
        mBinding.ivFullPlayer.setOnClickListener {
            // The player!! calls here throw unless initPlayer has run.
            if (!player!!.isPlaying) {
                if (mediaStatus?.state != 6 && mediaStatus?.state != 7) {
                    player!!.play()
                    PlaybackController.setFullLayout(true, mBinding)
                    if (mediaStatus?.state==5){
                        // Resuming from a button pause in state 5 cancels the hide timer, so the
                        // bar stays up; any other resume restarts the two-second timer.
                        if (timerId == -1L) {
                            LogUtil.ktLog("bindListeners2", timerId);
                            mBinding.ivFullPlayer
                               .setImageResource(R.mipmap.ic_youtube_suspend);
                            countDownTime.cancel();
                            PlaybackController.setOninterval(
                                this,
                                false,
                                mBinding.clFullToolbar,
                                mBinding.customFullSeekbar
                            );
                        } else {
                            mBinding.ivFullPlayer
                               .setImageResource(if (player!!.isPlaying) R.mipmap.ic_youtube_suspend else R.mipmap.ic_youtube_play);
                            countDownTime.start();
                        }
                    } else{
                        countDownTime.start();
                    }

                    LogUtil.ktLog("bindListeners", mediaStatus?.state)
                    autoPlay = true;
                    timerId = 0;
                } else {
                    showNetErrorDialog(
                        mediaStatus?.errorMessage ?: "", mediaStatus?.errorCode ?: -1, if (
                            mediaStatus?.state == 6
                        ) 1 else 0
                    )
                }
                return@setOnClickListener
            }
            // Pause path: the stamp goes back to -1 so the next play takes the state-5 branch
            // above, and the hide timer is cancelled so the bar stays visible while paused.
            timerId = -1;
            player!!.pause();
            mBinding.ivFullPlayer.setImageResource(if (player!!.isPlaying) R.mipmap.ic_youtube_suspend else R.mipmap.ic_youtube_play);
            blockLayout(false);
            countDownTime.cancel();
        }
        mBinding.customFullSeekbar.ivQuitFull.setOnClickListener {
            mBinding.vrlFullCover.visibility = View.GONE
            initSeekBar();
        }
        mBinding.ivBackFullIcon.setOnClickListener {
            mBinding.vrlFullCover.visibility = View.GONE
            initSeekBar();
        }
        findViewById<View>(R.id.tv_share).apply {
            // Returning true consumes the long press; returning false after showShareDialog leaves
            // it unconsumed, so a click listener can still fire on release.
            setOnLongClickListener {
                if (!shareEnabled) {
                    showShareCustomDialog()
                    return@setOnLongClickListener true
                }
                showShareDialog()
                false
            }
        }
        preprocessLayout = findViewById<ConstraintLayout>(R.id.cl_pretreatment)
        val imageView = findViewById<ImageView>(R.id.iv_pretreatment)
        val rotate = AnimationUtils.loadAnimation(this, R.anim.loading_anim)
        rotate.interpolator = LinearInterpolator()
        imageView.animation = rotate
        // Clearing first makes startAnimation run the rotation from its beginning.
        imageView.clearAnimation()
        imageView.startAnimation(rotate)
        findViewById<View>(R.id.iv_face).apply {
            setOnClickListener {
                showFaceDialog()
            }
        }
        mBinding.btNetError.setOnClickListener {
            mBinding.clSubtitleRoot.visibility = View.VISIBLE
        }
        // 帮助
        mBinding.tvNetErrorHelp.setOnClickListener {
            mBinding.clSubtitleRoot.visibility = View.VISIBLE
        }
        // 继续消耗对话框
        mBinding.btContinue.setOnClickListener {
            // String?.equals is null-safe, so a null sourceLanguage just skips saving the target
            // language.
            if (sourceLanguage.equals("YouTube")) {
                mSpUtil.putString("youtubeLanguage", targetLanguage)
            }
            batLinto()
            mBinding.clCutLayout.visibility = View.VISIBLE
        }
        mBinding.btNoShell.setOnClickListener {
            mBinding.clCutLayout.visibility = View.VISIBLE
        }
        mBinding.tvGetStatus4.setOnClickListener {
            mBinding.clCutLayout.visibility = View.VISIBLE
        }
        mBinding.btNoFile.setOnClickListener {
            mBinding.clCutLayout.visibility = View.VISIBLE
        }
        mBinding.tvProgressTranslate.setText(formatPriceWithSmallDecimals(0.0, this))
    }

    /**
     * Top padding is the status bar height and bottom padding is the larger of the navigation bar
     * and keyboard heights, for example 48 and 300 give 300; left and right stay as they were.
     */
    private fun applyInsetsPadding(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBars = insets.getInsets(
            WindowInsetsCompat.Type.statusBars()
        )
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        // 底部取导航栏与输入法高度的较大值
        val bottomInsets = max(
            navigationBars.bottom.toDouble(), imeInsets.bottom
                .toDouble()
        ).toInt()
        v.setPadding(
            v.paddingLeft,
            statusBars.top,
            v.paddingRight,
            bottomInsets
        )
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    private fun askNotificationPermission() {
        if (isFinishing && isDestroyed) return
        LogUtil.ktLog("askNotificationFirst", isFirstNotificationAsk)
        // The flag is cleared before any branch runs, so each activity instance asks at most once,
        // including when the delayed request below finds no subtitle.
        if (isFirstNotificationAsk) {
            isFirstNotificationAsk = false
            // POST_NOTIFICATIONS is a runtime permission only from API 33; older releases only
            // check whether notifications are switched on.
            if (Build.VERSION.SDK_INT >= 33) {
                when {
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED -> {
                        // The stored preference defaults to true, so registration goes ahead
                        // unless the user turned it off.
                        if (mSpUtil.getBoolean(Constants.KEY_NOTIFICATION_ENABLED, true)) {
                            presenter.registerFcm(
                                RegisterFcmResp(
                                    mSpUtil.getString("deviceToken", ""),
                                    Locale.getDefault().language
                                )
                            )
                        } else {
                            mBinding.tvGetStatus2.visibility = View.VISIBLE
                            mBinding.tvGetStatus3.visibility = View.GONE
                            mBinding.tvGetStatus4.visibility = View.GONE
                            showSelectView(mBinding.clGetState)
                        }
                    }

                    hasSubtitle -> {
                        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }

                    else -> {
                        // Waits one second for hasSubtitle to become true and requests only then;
                        // lifecycleScope cancels the wait if the activity is destroyed.
                        lifecycleScope.launch {
                            delay(1000)
                            if (hasSubtitle) {
                                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                            }
                        }
                    }
                }
            } else if (!NotificationUtils.isNotificationEnabled(this)) {
                mBinding.tvGetStatus2.visibility = View.GONE
                mBinding.tvGetStatus3.visibility = View.VISIBLE
                mBinding.tvGetStatus4.visibility = View.VISIBLE
                showSelectView(mBinding.clGetState)
            } else {
                if (mSpUtil.getBoolean(Constants.KEY_NOTIFICATION_ENABLED, true)) {
                    presenter.registerFcm(
                        RegisterFcmResp(
                            mSpUtil.getString("deviceToken", ""),
                            Locale.getDefault().language
                        )
                    )
                } else {
                    mBinding.tvGetStatus2.visibility = View.VISIBLE
                    mBinding.tvGetStatus3.visibility = View.GONE
                    mBinding.tvGetStatus4.visibility = View.GONE
                    showSelectView(mBinding.clGetState)
                }
            }
        }
    }

    /**
     * 弹幕相关逻辑：显示/隐藏竖屏的弹幕布局
     */
    private fun barrageView(isShow: Boolean) {
        if (isShow) {
            mBinding.llTranslationBarrageVertical.visibility = View.VISIBLE
        } else {
            mBinding.llTranslationBarrageVertical.visibility = View.GONE
        }
    }

}
