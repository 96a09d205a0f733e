/*
 * Plays a local video with ExoPlayer and drives a chain of server requests that turns the video's
 * audio track into a two-language subtitle list shown beside the player. For a new file the chain
 * runs: hash the file, pick languages, createMediaTranslate, FFmpeg audio extraction, cover
 * upload, audio upload, then translateSubtitle; each presenter callback starts the next request.
 * Opening with an "id" extra instead loads the saved record and polls its status every 4 seconds
 * until both subtitle files can be downloaded and parsed by dealText. While the video plays, a 500
 * ms coroutine feeds the position to both seek bars, the full-screen captions and the list
 * highlight. showSelectView shows at most one of its eight status panels at a time.
 */
package com.telbelix.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.adapter.VideoItemAdapter
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.databinding.ActivityLocalVideoBinding
import com.ixbevan.MediaProvider
import com.ixbevan.formatPriceWithSmallDecimals
import com.ixbevan.openAudio
import com.ixbevan.openAudioPickerFile
import com.ixbevan.roundToTwoDecimals
import com.ixbevan.showAudio
import com.ixbevan.smoothTo
import com.ixbevan.startLoading
import com.ixbevan.stopLoading
import com.framework.base.BaseDataBindActivity
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.telbelix.bean.DevicePathReq
import com.telbelix.bean.MeadiaStatusBean
import com.telbelix.bean.MediaFailureReq
import com.telbelix.bean.MediaTranslateBean
import com.telbelix.bean.MediaTranslateReq
import com.telbelix.bean.RedemptionCodeEvent
import com.telbelix.bean.RegisterFcmResp
import com.telbelix.bean.ShellBean
import com.telbelix.bean.SrtUrlResponse
import com.telbelix.bean.TranslateSubTitleResp
import com.telbelix.bean.TranslateSubtitleReq
import com.telbelix.bean.UpdateWaitSee
import com.telbelix.bean.UploadNativeSubtitleReq
import com.telbelix.bean.VideoInfoBean
import com.telbelix.bean.VideoItemBean
import com.telbelix.bean.VideoSubtitleUploadedReq
import com.telbelix.presenter.VideoPresenter
import com.telbelix.view.VideoView
import com.utils.BaseLanguagePop
import com.utils.BitmapSaver
import com.utils.CollectionUtils
import com.utils.Constants
import com.utils.DensityUtil
import com.utils.DownloadUtil
import com.utils.FileHashUtil
import com.utils.FoldScreenUtils
import com.utils.GsonUtil
import com.utils.LanguageUtils
import com.utils.LogUtil
import com.utils.LogUtil.ktLog
import com.utils.MediaUriUtil
import com.utils.NotificationUtils
import com.utils.PageNavigator
import com.utils.PlaybackController
import com.utils.PlayerRenderersFactory
import com.utils.SPUtil
import com.utils.StringUtils
import com.utils.TaskScheduler
import com.utils.ToastUtils
import com.utils.XmlFileUtils
import com.widget.CustomSeekBar
import com.widget.FullSeekBarListener
import com.widget.ItemSpacingDecoration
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
import com.widget.popupWindow.PopStepNextWindow
import com.widget.popupWindow.PopVideoLanguageWindow
import com.widget.popupWindow.PopVideoSmallChildWindow
import com.widget.popupWindow.PopVideoSmallWindow
import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.YoutubeDLRequest
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode
import androidx.core.view.isVisible

/**
 * Implements VideoView, so every request made through presenter reports back through the
 * on...Success and on...Fail overrides below. The class is open, so a subclass can change
 * provider, mediaType, uploadCover and loadMediaTranslateSubtitles and still reuse the same
 * request chain.
 */
open class LocalVideoActivity : BaseDataBindActivity<ActivityLocalVideoBinding>(),
    VideoView {
    /**
     * Created by initPlayer and released and nulled in onDestroy. Many handlers use player!!, so
     * they must only run after a video URI has produced a player.
     */
    private var player: ExoPlayer? = null

    /** The media source the requests name, and the media type: a local video here. */
    protected open val provider: MediaProvider get() = MediaProvider.LOCAL
    protected open val mediaType: String get() = "video"

    lateinit var playerView: PlayerView

    // 字段区域
    private val presenter = VideoPresenter(this)
    private var contentView: RecyclerView? = null
    /**
     * The parsed subtitle rows. The adapter holds this same list object, and fullScreenText,
     * scrollText and handleItemClick index into it, so dealText and clearSubtitle change it in
     * place and hand the same list back to the adapter.
     */
    private var videoItems: MutableList<VideoItemBean> = mutableListOf()
    private var layoutManager: SpeedyLinearLayoutManager? = null
    private var adapter: VideoItemAdapter? = null
    lateinit var mSeekBar: CustomSeekBar
    /**
     * Orientation chosen for full screen. The full-screen and rotate buttons toggle it, and
     * fullScreenContainer, rotateScreen, showFullBar and hideFullBar read it.
     */
    private var isPortrait = false
    /**
     * Languages whose native subtitle upload has completed. Duplicates are kept, so a language
     * reported twice counts twice against totalSubtitleCount.
     */
    private val uploadedLanguages = mutableListOf<String>()

    /**
     * Becomes true only when dealText has put subtitles on screen. It gates the more button and
     * the long press on the share view.
     */
    private var shareEnabled: Boolean = false
    /**
     * Set by the polling starters. While it is true, the seek bar's clearFlags callback and the
     * rotate button drop FLAG_KEEP_SCREEN_ON.
     */
    private var isMediaStatusPolling = false
    /**
     * Atomic because it is set on the calling thread but reset in the FFmpeg completion callback
     * on another thread. Its compareAndSet lets only one extraction run at a time.
     */
    private val isExtracting = AtomicBoolean(false)
    /**
     * Why the video picker was opened: 0 opens the picked file as a new page, and 1 relinks the
     * current record to the picked file. showAlbum sets it just before launching the picker.
     */
    private var pendingAlbumAction: Int = 0

    private var videoDialog: VideoDialog.Builder? = null
    private var audioDialogBuilder: AudioDialog.Builder? = null
    private var shareDialog: VideoShareDialog.Builder? = null

    /**
     * The combined pretreatment percentage shown on pbPretreatment. FFmpeg extraction fills 0 to
     * 50, and signLinkProgress fills 50 to 100.
     */
    private var extractProgress = 0F

    private var videoWarnDialog: VideoWarnDialog? = null
    /**
     * The "id" intent extra of a saved record. When it is set, the page loads history through
     * getMediaStatus instead of hashing a new file, and the language window's back action does not
     * close the page.
     */
    private var mediaKey: String? = null
    /**
     * Path of the cache copy made by handleContentUri. It is deleted after extraction and again in
     * onDestroy, but only when it lies under cacheDir.
     */
    private var tempFilePath: String? = null
    /**
     * The server record id, parsed from mediaKey or delivered by onCreateMediaTranslateSuccess.
     * Polling, uploadCover, the failure report and relinking all read it with !!, so one of those
     * two sources must have set it first.
     */
    private var coverIndex: Int? = null

    /**
     * Stays empty until the audio access link is known. translateSubtitle receives audioUrl != ""
     * as its first argument, telling the presenter whether uploaded audio already exists.
     */
    protected var audioUrl = ""
    /**
     * The opus file written by a successful FFmpeg run. singLinkTask uploads it when it is set.
     */
    private var audioPath: String? = null
    private var thumbnail = ""

    /**
     * Makes askNotificationPermission act only on its first call in this activity.
     */
    private var isFirstNotificationAsk = true

    /**
     * Language type of the source language, set in onUpdateDevicePathSuccess. updateLanguageUI
     * compares it with the source language, and VideoSubtitleUploadedReq sends it.
     */
    private var currentLanguageType = ""
    private var netErrorDialog: NetErrorDialog? = null
    private var speedWindow: PopVideoSmallChildWindow? = null
    private var newlyBuiltWindow: PopNewlyBuiltWindow? = null
    private var smallWindow: PopVideoSmallWindow? = null
    private var rechargeWindow: PopRechargeWindow? = null
    lateinit var mSpUtil: SPUtil

    /**
     * Hides the full-screen bar 2 seconds after it is started. Taps cancel and restart it, so the
     * bar stays up while the user keeps touching the screen.
     */
    lateinit var countDownTime: CountDownTimer
    /**
     * Holds -1 after a user pause, 0 after play, and elapsedRealtime when a toolbar tap shows the
     * controller. onDestroy passes any value other than -1 to TaskScheduler.cancel.
     */
    private var timerId = -1L
    /**
     * The settings icon view, assigned in initView. initData posts to it, so initView must run
     * before initData.
     */
    private var rootView:View?=null


    /**
     * Set to true by initLauncher. askNotificationPermission launches the system permission
     * request only while it is true.
     */
    private var hasSubtitle = false

    private lateinit var fullscreenHelper: PlaybackController
    private var intervalDisposable: Disposable? = null
    private var delayDisposable: Disposable? = null
    private var totalSubtitleCount = 0
    private var languageWindow: PopStepLanguageWindow? = null

    /**
     * True when currentLanguageType equals the type of the current source language. It is
     * recomputed in updateLanguageUI.
     */
    private var sameLanguage: Boolean = false
    /**
     * 0 sends "native" as the translation type, and any other value sends "ai_translation". The
     * default of 2 therefore requests ai_translation.
     */
    private var translateMode: Int = 2
    /**
     * Row index written by both fullScreenText and scrollText. In full screen, fullScreenText runs
     * first in the polling loop, so scrollText compares its own target against the value
     * fullScreenText has just written.
     */
    private var currentIndex = -1
    private var isFullScreen = false
    /**
     * SHA-256 of the video content, computed on the IO dispatcher. Every translate and upload
     * request carries it, and onFeedOK and selectPopLanguageWindowResult stop without a request
     * while it is null.
     */
    protected var fileSha256: String? = null

    private var pathMap: Map<String, String> = LinkedHashMap()

    private var defaultLanguage: String? = null
    private var defaultTargetLanguage: String? = null
    private var sourceName: String? = null
    protected var fileName: String? = null
    private var sourceLanguage: String? = null
    private var targetLanguage: String? = null
    /**
     * Video length in whole seconds. It stays -1 until the player is ready or history supplies it,
     * and extraction progress divides by it only when it is neither 0 nor -1.
     */
    private var duration: Int = -1

    /**
     * While true, the language window reports itself as the first pick for a new video, and its
     * back action closes the page. The two language headers set it to false, so from there back
     * only closes the window.
     */
    private var isAudioPlaying = false

    private var subtitleFormat = ""
    private var ffmpegLog = ""
    /**
     * 0 sends "native" as the source subtitle type, and any other value sends "stt_sentence". The
     * left and right switches set 1 and 2, so both of them request stt_sentence.
     */
    private var leftSelection = 2
    private var preprocessLayout: ConstraintLayout? = null
    /**
     * The 500 ms playback polling loop. initSeekBar cancels the old one before starting another,
     * so only one loop runs.
     */
    private var coroutineJob: Job? = null

    private var isRelatedVideoEnabled = true

    protected var videoUri: Uri? = null
    private var languageCode: String? = null
    /**
     * When true, the next updateTranslateProgress call jumps straight to its value and clears the
     * flag. Pressing play in full screen sets it again.
     */
    private var autoPlay = true

    private var exchangeLayout: ConstraintLayout? = null
    private var languageOneView: TextView? = null
    private var languageTwoView: TextView? = null
    private var tempFileName: String? = null

    /**
     * The read permission that requestPermission must confirm before the video picker is opened.
     */
    val permissions = listOf(
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * The last status from getMediaStatus. Its states 6 and 7 block the full-screen play button.
     */
    var mediaStatus: MeadiaStatusBean? = null

    /**
     * Root size and player size, measured by posts in initView after the first layout pass. The
     * rotate button and fullScreenContainer restore the player from these values.
     */
    private var totalHeight = 0
    private var totalWidth = 0
    private var originHeight = 0
    private var originWidth = 0

    /**
     * Registered in initLauncher from onCreate. The ActivityResult API requires a launcher to be
     * registered before the activity reaches the started state.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

    /**
     * Registered while the activity is constructed, which is early enough for the ActivityResult
     * API. OpenDocument returns a URI whose read permission can be made persistable.
     */
    private val albumLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
            pickImageLauncherResult(this, uri)
        }
    private var pickEnabled = true
    private val pickAudioLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            pickAudioLauncherResult(this, uri)
        }
    /**
     * Counts failed FFmpeg runs. When it reaches 3, the failure is shown and reported to the
     * server.
     */
    private var retryCount = 0
    private var hasPretreatment = false
    /**
     * A running text log of the pipeline steps. Long-pressing the vertical original caption copies
     * this log to the clipboard.
     */
    private var logText = ""
    /**
     * The last row scrolled to. scrollText uses the distance from it to choose between a jump and
     * a smooth scroll.
     */
    private var lastScrollIndex = 0
    var isPrepared = false
    private var isUserSeeking = false
    //协程变量用于异步任务
    private var job: Job? = null
    // When no audio path is available yet, wait and extract the audio from the video instead
    private var needExtractAudio = false
    /**
     * Lets lambdas and coroutine bodies pass this activity to helpers that take the activity and
     * its window.
     */
    private val activity: LocalVideoActivity get() = this

    /**
     * Left empty on purpose. The real setup runs in initView(), which onCreate calls after the
     * launchers are registered.
     */
    override fun initView(bundle: Bundle?) {
    }

    /**
     * Wires every click listener and both seek bars, measures the layout, and builds the player
     * when the intent already gave a URI. It must run after initLauncher, and before initData,
     * which posts to the rootView assigned here.
     */
    fun initView() {
        mBinding.vm = presenter
        mBinding.tvTitle.isSelected = true
        //打开通知管理界面
        mBinding.flPermissionNotify.setOnClickListener {
            NotificationUtils.openNotificationSettings(this)
        }

        // The more button opens sharing only after subtitles are on screen.
        mBinding.ivMore.setOnClickListener {
            if (shareEnabled) {
                showShareDialog()
            }
        }
        // Opens the language list with side 0, source language first. isAudioPlaying is set to
        // false so that back in that window only closes it.
        mBinding.originalType.setOnClickListener {
            isAudioPlaying = false
            showPopLanguageWindow(
                0,
                false,
                sourceLanguage,
                targetLanguage
            )
        }
        // The translated header opens side 1 and passes the target language first.
        mBinding.translatedType.setOnClickListener {
            isAudioPlaying = false
            showPopLanguageWindow(1, false, targetLanguage, sourceLanguage)
        }
        mBinding.ivBack.setOnClickListener {
            // While pretreatment is visible, back is ignored so the screen stays until processing
            // finishes. Leaving marks the media to watch later; playing it to the end clears that.
            if (mBinding.clPretreatment.isVisible) {
                return@setOnClickListener
            }
            presenter.updateMediaStatus(
                UpdateWaitSee(
                    coverIndex,
                    true
                )
            )
            finish()
        }
        // Uses the same pretreatment guard as the normal back button, but leaves without marking
        // the media to watch later.
        mBinding.ivFullBack.setOnClickListener {
            if (mBinding.clPretreatment.isVisible) {
                return@setOnClickListener
            }
            finish()
        }
        mBinding.clOriginal.setOnClickListener { showInfoDialog() }
        //全屏
        mBinding.llOriginBarrage.setOnClickListener {
            fullScreenContainer(true)
        }
        //全屏
        mBinding.llTranBarrage.setOnClickListener {
            fullScreenContainer(true)
        }
        //退出全屏
        mBinding.ivFullExit.setOnClickListener {
            fullScreenContainer(false)
        }
        mBinding.tvOriginalBarrageVertical.setTextIsSelectable(true)
        mBinding.tvTranslationBarrageVertical.setTextIsSelectable(true)
        //长按复制
        mBinding.tvOriginalBarrageVertical.apply {
            // What gets copied is logText, the pipeline log, not the caption shown in this view.
            setOnLongClickListener { _ ->
                ToastUtils.show(getString(R.string.dialog_copy))
                ClipboardUtils.copyText(logText)
                return@setOnLongClickListener true
            }
        }
        //退出全屏
        mBinding.clVideoBg.setOnClickListener {
            fullScreenContainer(false)
        }
        //无网络时提示，否则打开新建窗口
        mBinding.ivAdd.setOnClickListener {
            // The menu for creating new items needs network, so without a connection only the
            // error dialog appears.
            if (!NetworkUtils.isConnected()) {
                showNetErrorDialog(getString(R.string.default_error_net_2))
                return@setOnClickListener
            }
            showPopNewlyBuiltWindow()
        }
        //充值
        mBinding.clVipContainer.setOnClickListener {
            showRechargeWindow()
        }
        //开启字幕
        mBinding.clSubtitleOpenContainer.setOnClickListener {
            // Showing the pretreatment panel through showSelectView also disables back, the read
            // button and the language switches.
            showSelectView(mBinding.clPretreatment)
            //点击开启后重新获取音轨数据
            reLoadAudio()
        }
        //反馈接口
        mBinding.ivInfo.setOnClickListener {
            presenter.tuFeedbackData()
        }
        //点击获取翻译
        mBinding.tvSubmit.setOnClickListener {
            // The same request as the continue button's: pretreatment shows while it runs.
            requestSubtitleTranslation()
        }
        //相册
        mBinding.ivAlbum.setOnClickListener {
            // Action 1 relinks the current record to a newly picked file. The picker opens only
            // when requestPermission returns true for request code 1010.
            if (requestPermission(permissions, 1010)) {
                showAlbum(1)
            }
        }
        //控制栏隐藏时显示，否则重新开始倒计时
        mBinding.playerView.setOnClickListener {
            // The first tap shows the hidden full-screen bar. Later taps keep it up by restarting
            // the 2-second hide timer.
            if (!mBinding.customFullSeekbar.isVisible) {
                showFullBar()
                return@setOnClickListener
            }
            countDownTime.cancel()
            countDownTime.start()
        }
        //全屏
        mBinding.ivFullScreen.setOnClickListener {
            // The chosen orientation is toggled before entering, so repeated presses alternate
            // between portrait and landscape full screen.
            isPortrait = !isPortrait
            fullScreenContainer(true)
            showFullBar()
        }
        //开关
        mBinding.ivFullBarClose.setOnClickListener {
            // Toggles the full-screen seek bar: it is shown when hidden and hidden at once when
            // shown.
            if (!mBinding.customFullSeekbar.isVisible) {
                showFullBar()
                return@setOnClickListener
            }
            hideFullBar()
        }
        //左侧下拉框
        mBinding.clOriginLeft.setOnClickListener {
            isAudioPlaying = false
            showPopLanguageWindow(
                0,
                false,
                sourceLanguage,
                targetLanguage
            )
        }
        //右侧下拉框
        mBinding.clTranTop.setOnClickListener {
            isAudioPlaying = false
            showPopLanguageWindow(1, false, targetLanguage, sourceLanguage)
        }
        // 初始化字幕的国家语言切换按钮
        initLanguageUI()
        initAdapter()
        mBinding.pbPretreatment.setLoadingColor(0)
        mBinding.pbPretreatmentTranslate.setLoadingColor(1)
        playerView = findViewById(R.id.player_view)
        mSeekBar = findViewById<CustomSeekBar>(R.id.custom_seekbar)
        // Only a URI from the intent builds the player here. Saved records build it later, in
        // initHistoryUI.
        if (StringUtils.isNotEmpty(videoUri)) {
            initPlayer()
            initSeekBar()
        }
        mSeekBar.getIvShare()
            ?.setOnClickListener {
                showShareDialog()
            }

        // Speed selection 2 marks the small bar as the anchor. Seeks take milliseconds, because
        // the bars' maximum is the player duration in ms.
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
                // The keep-screen-on flag is dropped only while status polling runs.
                if (isMediaStatusPolling) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
        })
        // The full-screen bar opens the speed window with selection 5. Its flag callbacks are left
        // empty.
        mBinding.customFullSeekbar.seekBarListener = object : SeekBarListener {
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
        }
        // The read button opens the plain language picker with the source language first. A
        // non-empty pick goes to updateLanguageUI.
        mSeekBar.getIvRead()?.setOnClickListener {
            selectPopLanguageWindow(0, sourceLanguage, targetLanguage)
        }
        // The tick interval is longer than the 2000 ms total, so the timer works as a single
        // 2-second delay before hideFullBar.
        countDownTime = object : CountDownTimer(2000, 99999) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                hideFullBar()
            }
        }
        // Runs after the first layout pass, when the sizes are known. For example, a 1080-pixel
        // root gives both vertical captions a maximum width of 972 pixels.
        mBinding.clRootview.post {
            totalHeight = mBinding.clRootview.height
            totalWidth = mBinding.clRootview.width
            //弹幕文本最大宽度为根布局宽度的 90%
            val parentWidth = mBinding.clRootview.width
            LogUtil.ktLog("parentWidth", parentWidth)
            mBinding.tvOriginalBarrageVertical.maxWidth = (parentWidth * 0.9f).toInt()
            mBinding.tvTranslationBarrageVertical.maxWidth = (parentWidth * 0.9f).toInt()
        }
        // Records the player's size in its first layout. Leaving full screen and rotating back
        // restore these values.
        mBinding.playerView.post {
            originHeight = mBinding.playerView.height
            originWidth = mBinding.playerView.width
            LogUtil.ktLog("playerView originWidth", originWidth, "originHeight", originHeight)
        }
        mBinding.customFullSeekbar.setCountDownTime(countDownTime)
        fullscreenHelper =
            PlaybackController(
                this
            )
        // initLanguageUI, called earlier in initView, fills exchangeLayout and both language
        // views, which is why !! is safe to use here. The swap relabels both sides with Locale
        // display names, clears the old subtitles and opens the processing step window; it does
        // nothing until both languages are set.
        exchangeLayout!!.setOnClickListener {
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
            clearSubtitle()
            showPopStepNextWindow(3)
        }
        // Tapping the full-screen toolbar shows the player controller if it is hidden and restarts
        // the hide timer. The post runs the check after pending layout work.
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
        // Same behaviour as the toolbar tap, for the overlay view.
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
        // The rotate button is only shown in full screen: the seek bar and toolbar are hidden while
        // the player is resized and shown again after every rotation.
        mBinding.customFullSeekbar.ivRotate.setOnClickListener {
            if (isMediaStatusPolling) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            player?.pause()
            mBinding.clFullToolbar.visibility = View.GONE
            mBinding.customFullSeekbar.visibility = View.GONE
            isPortrait = !isPortrait
            val playerView: PlayerView = mBinding.playerView
            // Portrait restores the size measured after the first layout, while landscape
            // stretches the player to the root's size.
            if (isPortrait) {
                playerView.layoutParams.height = originHeight
                playerView.layoutParams.width = originWidth
            } else {
                playerView.layoutParams.height = totalHeight
                playerView.layoutParams.width = totalWidth
            }
            playerView.requestLayout()
            // Seeking to the current position after the resize, then setting playWhenReady,
            // resumes playback from the same spot.
            player?.seekTo(player!!.currentPosition)
            player?.playWhenReady = true
            isFullScreen = !isFullScreen
            mBinding.vrlFullCover.visibility = if (isFullScreen) View.VISIBLE else View.GONE
            // initSeekBar rebinds both bars and restarts the polling loop after the layout change.
            initSeekBar()
            mBinding.clFullToolbar.visibility = View.VISIBLE
            mBinding.customFullSeekbar.visibility = View.VISIBLE
        }
        // Left sets leftSelection to 1 and right sets it to 2; both values request stt_sentence.
        findViewById<View>(R.id.cl_switch_left)
            .setOnClickListener {
                showSelectView(findViewById(R.id.cl_switch_left))
                leftSelection = 1
            }
        findViewById<View>(R.id.cl_switch_right).setOnClickListener {
            showSelectView(findViewById(R.id.cl_switch_right))
            leftSelection = 2
        }
        rootView=findViewById<View>(R.id.iv_set).apply {
            setOnClickListener {
                showInfoDialog()
            }
        }
        // Play and pause in full screen. States 6 and 7 of the saved record block play and show
        // its error instead, with the error code appended only for state 6.
        mBinding.ivFullPlayer.setOnClickListener {
            if (!player!!.isPlaying) {
                if (mediaStatus?.state != 6 && mediaStatus?.state != 7) {
                    player!!.play()
                    PlaybackController.setFullLayout(true, mBinding)
                    // In state 5, a play that follows a user pause (timerId -1) cancels the hide
                    // timer and keeps the bar up through PlaybackController.setOninterval;
                    // otherwise the hide timer restarts.
                    if (mediaStatus?.state==5){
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
                    // autoPlay true makes the next progress update jump without animating, and
                    // timerId 0 marks playback as resumed.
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
            // Pausing sets timerId to -1, which the next play in state 5 checks. It also swaps the
            // icon and cancels the hide timer so the bar stays.
            timerId = -1;
            player!!.pause();
            mBinding.ivFullPlayer.setImageResource(if (player!!.isPlaying) R.mipmap.ic_youtube_suspend else R.mipmap.ic_youtube_play);
            PlaybackController.setFullLayout(false, mBinding);
            countDownTime.cancel();
        }
        // Both buttons close the full-screen cover and rebind the seek bars.
        mBinding.customFullSeekbar.ivQuitFull.setOnClickListener {
            mBinding.vrlFullCover.visibility = View.GONE
            initSeekBar();
        }
        mBinding.ivBackFullIcon.setOnClickListener {
            mBinding.vrlFullCover.visibility = View.GONE
            initSeekBar();
        }
        findViewById<View>(R.id.tv_share).apply {
            // Before subtitles exist, a long press only shows a not-ready toast and consumes the
            // event. Afterwards it opens sharing and returns false, so the long press is not
            // marked as handled.
            setOnLongClickListener {
                if (!shareEnabled) {
                    showShareCustomDialog()
                    return@setOnLongClickListener true
                }
                showShareDialog()
                false
            }
        }
        // Restarts the rotating loading animation on the pretreatment image.
        preprocessLayout = findViewById<ConstraintLayout>(R.id.cl_pretreatment)
        val imageView = findViewById<ImageView>(R.id.iv_pretreatment)
        val rotate = AnimationUtils.loadAnimation(this, R.anim.loading_anim)
        rotate.interpolator = LinearInterpolator()
        imageView.animation = rotate
        imageView.clearAnimation()
        imageView.startAnimation(rotate)
        findViewById<View>(R.id.iv_face).apply {
            setOnClickListener {
                presenter.tuFeedbackData()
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
            // Only when the source language equals "YouTube" is the target language stored under
            // "youtubeLanguage", before the same translation request as the submit button is sent.
            if (sourceLanguage.equals("YouTube")) {
                mSpUtil.putString("youtubeLanguage", targetLanguage)
            }
            requestSubtitleTranslation()
            mBinding.clCutLayout.visibility = View.VISIBLE
        }
        // Each of these buttons only reveals the cut layout.
        mBinding.btNoShell.setOnClickListener {
            mBinding.clCutLayout.visibility = View.VISIBLE
        }
        mBinding.tvGetStatus4.setOnClickListener {
            mBinding.clCutLayout.visibility = View.VISIBLE
        }
        mBinding.btNoFile.setOnClickListener {
            mBinding.clCutLayout.visibility = View.VISIBLE
        }
        // Resets the translation percentage text to 0 with the helper's own formatting.
        mBinding.tvProgressTranslate.setText(formatPriceWithSmallDecimals(0.0, this))
    }

    /**
     * Pads the view at the top by the status bar, and at the bottom by the larger of the
     * navigation bar and the keyboard, so content clears the keyboard while it is open. For
     * example, a 48-pixel navigation bar and a 300-pixel keyboard give a bottom padding of 300.
     * The insets are returned unchanged so children still receive them.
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
        return insets
    }

    /**
     * Runs once per page, after the audio has been uploaded. It either registers the device token
     * for push messages or shows the status panel that explains why notifications will not arrive.
     */
    private fun askNotificationPermission() {
        // Returns only when the activity is both finishing and destroyed.
        if (isFinishing && isDestroyed) return
        LogUtil.ktLog("askNotificationFirst", isFirstNotificationAsk)
        if (isFirstNotificationAsk) {
            isFirstNotificationAsk = false
            // POST_NOTIFICATIONS became a runtime permission in API 33; older versions only check
            // whether notifications are enabled for the app.
            if (Build.VERSION.SDK_INT >= 33) {
                when {
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED -> {
                        // KEY_NOTIFICATION_ENABLED defaults to true. When the user has turned it
                        // off, the panel shows tvGetStatus2 instead of registering.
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

                    // hasSubtitle is set by initLauncher, so on this path the permission prompt
                    // opens at once.
                    hasSubtitle -> {
                        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }

                    else -> {
                        // The wait runs in lifecycleScope, so it is dropped if the page is
                        // destroyed. After one second the request launches only if hasSubtitle has
                        // become true.
                        lifecycleScope.launch {
                            delay(1000)
                            if (hasSubtitle) {
                                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                            }
                        }
                    }
                }
            } else if (!NotificationUtils.isNotificationEnabled(this)) {
                // Notifications are disabled below API 33: the panel shows the settings hint rows
                // tvGetStatus3 and tvGetStatus4.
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


    /**
     * Type 1 appends the code in parentheses; for example, message "Failed" with code 42 gives
     * "Failed (42)". Any other type shows the message alone.
     */
    private fun showNetErrorDialog(msg: String, code: Int, type: Int) {
        showNetErrorDialog(if (type == 1) "$msg ($code)" else msg)
    }

    /**
     * Empties the shared list and hands the same list back to the adapter, so the subtitle list
     * shows no rows.
     */
    private fun clearSubtitle() {
        videoItems.clear()
        adapter?.setNewData(videoItems)
    }

    private fun showShareCustomDialog() {
        ToastUtils.show(getString(R.string.video_share_not_ready))
    }

    /**
     * Shows pretreatment and asks the server to translate. The first argument tells the presenter
     * whether an uploaded audio URL is already known. With leftSelection and translateMode at
     * their defaults of 2, the request asks for stt_sentence and ai_translation.
     */
    protected fun requestSubtitleTranslation() {
        showSelectView(mBinding.clPretreatment)
        presenter.translateSubtitle(
            audioUrl != "",
            TranslateSubtitleReq(
                fileSha256,
                provider.value, audioUrl, LanguageUtils.getLanguageType(sourceLanguage),
                if (leftSelection == 0) "native" else "stt_sentence",
                LanguageUtils.getLanguageType(targetLanguage),
                if (translateMode == 0) "native" else "ai_translation",
                false
            )
        )
    }

    /**
     * Clears all four caption views and hides both caption containers, so no stale text shows when
     * new processing starts.
     */
    private fun clearFullBarrage() {
        mBinding.tvTranslationBarrage.text = ""
        mBinding.tvOriginalBarrage.text = ""
        mBinding.tvTranslationBarrageVertical.text = ""
        mBinding.tvOriginalBarrageVertical.text = ""
        mBinding.llTranslationBarrage.visibility = View.GONE
        barrageView(false)
    }

    /**
     * Seeks to the tapped row. The row's time field is in seconds, so 12.5 becomes 12500 ms.
     */
    private fun handleItemClick(activity: LocalVideoActivity, baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        activity.player?.seekTo((activity.videoItems[position].time * 1000).toLong())
    }

    /**
     * Shows the progress dialog while onCreate hashes the new file on the IO dispatcher.
     */
    private fun prepareLocalVideo(activity: LocalVideoActivity) {
        activity.showProgressDialog()
    }

    /**
     * Runs once the hash exists. It hides the dialog and goes on to naming the file and opening
     * the language pick.
     */
    private fun showLocalVideo(activity: LocalVideoActivity) {
        activity.hideProgressDialog()
        activity.initData()
    }

    /**
     * onCreateMediaTranslateSuccess calls this on the IO dispatcher, so the file copy inside
     * extraction stays off the main thread. Subclasses may override it to get subtitles another
     * way.
     */
    protected open fun loadMediaTranslateSubtitles(activity: LocalVideoActivity) {
        activity.extractAudioFromVideo()
    }

    /**
     * Called through FoldScreenUtils.observe. Here foldOpen becomes false, and setAutoSizeText
     * uses its smaller size table only while foldOpen is true, so this path gets the regular
     * sizes.
     */
    private fun applyFoldedLayout(activity: LocalVideoActivity) {
        FoldScreenUtils.foldOpen = false
        activity.languageOneView?.let { setAutoSizeText(it, it.text.toString()) }
        activity.languageTwoView?.let { setAutoSizeText(it, it.text.toString()) }
    }

    private fun applyNormalLayout(activity: LocalVideoActivity) {
        FoldScreenUtils.foldOpen = true
        activity.languageOneView?.let { setAutoSizeText(it, it.text.toString()) }
        activity.languageTwoView?.let { setAutoSizeText(it, it.text.toString()) }
    }

    /**
     * Builds the subtitle rows from the two downloaded files and then switches to the list. For
     * example, "0#gull#2#gull#Hi==2#gull#4#gull#There" gives two rows with the texts Hi and There.
     */
    private fun dealText(originalText: String?, secondText: String?) {
        videoItems.clear()
        if (StringUtils.isNotEmpty(originalText)) {
            // Entries are separated by "==", and each has fields start, end and text
            // joined by "#gull#". Entries with too few fields, a non-numeric start or blank text
            // are dropped.
            for (item in originalText!!.split("==")) {
                if (item.isNotEmpty()) {
                    val nameContent = item.split("#gull#")
                    if (nameContent.size >= 3) {//去掉截取的数据太少的情况
                        val content = nameContent[2]
                        val start = nameContent[0].toFloatOrNull()
                        val endTime = nameContent[1].toFloatOrNull()
                        if (content.isNotBlank() && start != null && endTime != null) { //去掉空数据
                            videoItems.add(VideoItemBean(content, "", start, endTime, false))
                        }
                    }
                }
            }
        }
        // The second file is matched by position: its piece at index n of the split fills
        // secondContent of row n. So rows dropped from the first file shift which translation
        // lands on which row.
        if (StringUtils.isNotEmpty(secondText)) {
            for (item in secondText!!.split("==").withIndex()) {
                if (item.value.isNotEmpty()) {
                    if (videoItems.size > item.index) {
                        videoItems[item.index].secondContent = item.value.split("#gull#")[2]
                    }
                }
            }
        }
        logText += "dealText:字幕" + videoItems + "\n\n\n"
        // Showing the list turns the share button back to full opacity, enables sharing, and lets
        // the screen sleep again.
        adapter!!.setNewData(videoItems)
        showSelectView(mBinding.rvVideo)
        updateSeekbarStatus(1f, true)
        shareEnabled = true
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Copies the video into a cache file, has FFmpeg write a mono 16 kHz opus track into filesDir,
     * and on success stores audioPath and continues with uploadCover. Progress during the run is
     * read from FFmpeg's log lines.
     */
    private fun extractAudioFromVideo() {
        ktLog(isExtracting.get())
        // Only the caller that flips the flag from false to true continues. A concurrent call
        // returns at once and leaves the running extraction alone.
        if (!isExtracting.compareAndSet(false, true)) {
            ktLog(isExtracting.get())
            return // 已经在执行中了 直接退出
        }
        // handleContentUri returns an empty string after a failed copy, and it has already
        // finished the activity by then; this check then resets the flag.
        val inputPath =
            videoUri?.let { handleContentUri(it) }
        ktLog("extractAudioFromVideo", videoUri, "inputPath", inputPath)
        if (StringUtils.isEmpty(inputPath)) {
            isExtracting.set(false) //重置
            return
        }
        // A random UUID name keeps one run from overwriting the output of another.
        val outputPath =
            filesDir.absolutePath + File.separator + UUID.randomUUID() + ".opus"
        // -y overwrites without asking, -vn drops the video stream, -ac 1 mixes down to mono, and
        // -b:a 128k with -f opus fixes the bitrate and the container.
        val command =
            "-y -i $inputPath -vn -ac 1 -ar 16000 -b:a 128k -f opus $outputPath" //   -ar 16000"  →降采样
        // ffmpegLog collects every log line for the failure report. enableLogCallback sets one
        // global FFmpegKit callback, so each run replaces the previous one.
        ffmpegLog = ""
        // 设置日志回调
        FFmpegKitConfig.enableLogCallback { log ->
            ffmpegLog += "$log\n"
            val message = log.message!!
            if (message.contains("time=")) {
                // Takes the time= field up to the dot. For example, time=00:01:05.32 gives
                // 00:01:05, which is 0*3600 + 1*60 + 5 = 65 seconds; a value without colons is
                // taken as seconds.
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
                        // Extraction covers the first half of the bar, and the integer division
                        // truncates before halving. For example, 65 seconds of a 130-second video
                        // gives 6500 / 130 = 50, times 0.5, so 25%. Only increases are shown, so
                        // the bar never moves back.
                        if (duration != 0 && duration != -1) {
                            extractProgress = seconds * 100 / duration * 0.5f
                            if (extractProgress > mBinding.pbPretreatment.progress) {
                                mBinding.tvProgress.text = "${extractProgress.toInt()}%"
                                mBinding.pbPretreatment.progress = extractProgress
                            }
                        }
                    }
                }
            }
        }
        // The session callback runs on an FFmpegKit thread, not the main thread. The finally block
        // resets isExtracting whatever the outcome.
        FFmpegKit.executeAsync(command) { session ->
            try {
                val returnCode = session.returnCode
                // Return code 0 means success. uploadCover needs coverIndex, which
                // onCreateMediaTranslateSuccess set before extraction started.
                if (returnCode.value == 0) {
                    logText += "下载音频成功\n\n\n"
                    audioPath = outputPath
                    uploadCover(coverIndex!!)
                } else {
                    // Each failure bumps retryCount. At 3 failures the page shows the network
                    // error panel and sends the collected FFmpeg log to the server.
                    retryCount++
                    hasPretreatment = false
                    if (retryCount < 3) {
                        extractAudioFromVideo()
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
                // The cache copy is no longer needed after the run; it is deleted now only when it
                // lies under cacheDir.
                tempFilePath?.let { File(it).deleteOnExit() }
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
        // Entering full screen stretches the player, shows the toolbar, starts the hide timer and
        // sets the orientation. Leaving restores the measured height and lets the sensor choose a
        // portrait orientation.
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
            // Portrait full screen locks to portrait. Landscape uses the sensor, so either
            // landscape side works.
            if (isPortrait) { //竖屏
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else { //横屏
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE //横屏  //SCREEN_ORIENTATION_LANDSCAPE固定方向 【SCREEN_ORIENTATION_SENSOR_LANDSCAPE传感器方向】
                }
            }
        } else {
            //设置视频窗口宽高
            mBinding.playerView.layoutParams.height = originHeight
            // Assigning the params back makes the view apply the new height.
            mBinding.playerView.layoutParams = mBinding.playerView.layoutParams
            // 竖屏返回 或 横屏返回
            fullscreenHelper.exitFullscreen()
            mBinding.playerView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            mBinding.clFullToolbar.visibility = View.GONE // 隐藏全屏工具栏
            mBinding.llTranslationBarrage.visibility = View.GONE
            barrageView(false)
            mBinding.ivFullPlayer.visibility = View.VISIBLE
            // The orientation becomes sensor portrait unless it is already
            // SCREEN_ORIENTATION_SENSOR.
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR) { //全局传感器 可以在竖屏和横屏之间切换
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT //竖屏传感器方向
            }
        }
    }


    /**
     * In full screen, applies the hide-original and hide-translation settings and shows the row
     * now playing. For example, row times 0, 2, 5 and 9 with a progress of 6 seconds give
     * currentIndex 3, so row 2 is shown; a progress past the last time shows the last row.
     */
    private fun fullScreenText(progress: Float) {
        if (isFullScreen) {
            if (StringUtils.isNotEmpty(videoItems)) { //有文本信息的情况
                rotateScreen()
                // A true value of the hide-original key hides both original captions, and a true
                // value of the hide-translate key hides both translated captions.
                val showLanguage =
                    SPUtil.getInstance(this).getBoolean(Constants.videoSettingHideOriginalKey, false)
                val showOriginalLanguage =
                    SPUtil.getInstance(this).getBoolean(Constants.videoSettingHideTranslateKey, false)
                val visibility = if (showOriginalLanguage) View.GONE else View.VISIBLE
                mBinding.tvTranslationBarrage.visibility = visibility
                val originalVisibility = if (showLanguage) View.GONE else View.VISIBLE
                mBinding.tvOriginalBarrage.visibility = originalVisibility
                mBinding.tvTranslationBarrageVertical.visibility = visibility
                mBinding.tvOriginalBarrageVertical.visibility = originalVisibility
                // 找到第一个大于 progress 的索引，如果没有就返回 -1
                currentIndex =
                    videoItems.indexOfFirst { progress < it.time }.takeIf { it != -1 } ?: -1
                // The row shown is the one before the first upcoming row; indexes 0 and 1 both map
                // to row 0.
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


    /**
     * Grabs a frame for the cover. It tries the nearest sync frame at 1 second, then any frame,
     * then the closest frame at 3 seconds, and passes the result to BitmapSaver.scaleBitmap with
     * 1280 and 720. It returns null for an unreadable file URI or on any exception.
     */
    private fun getFirstFrameFromVideo(uri: Uri?): Bitmap? {
        if (uri == null) return null
        ktLog(uri)
        // 如果是 file 类型，检查文件是否存在
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            // Only file URIs are checked up front. Content URIs go straight to the retriever,
            // whose errors are caught below.
            val file = File(uri.path ?: "")
            if (!file.exists() || !file.canRead()) {
                uri.path
                return null
            }
        }
        // The narrower exception types are caught before RuntimeException and Exception, so each
        // one keeps its own log tag.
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
            // Released in finally so the native retriever is freed on every path, including the
            // exception returns.
            try {
                retriever.release()
            } catch (e: RuntimeException) {
                e.message
            }
        }
    }


    /**
     * Drops the seek bar and the back icon and makes the toolbar transparent. In landscape, the
     * translation caption moves down to a 20 dp bottom margin because the bar no longer covers
     * that space.
     */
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


    /**
     * Builds the subtitle list once. A row tap seeks the player through handleItemClick.
     */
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

     /**
      * Names the page after the file's display name and opens the language window. isAudioPlaying
      * true marks this as the first pick for a new video, so back in that window closes the page.
      */
     fun initData() {
        // Title from the file, or a timestamp when there is no file
        fileName = if (videoUri == null) {
            System.currentTimeMillis().toString()
        } else {
            getTitle(this!!.videoUri!!)
        }
        LogUtil.ktLog("mFullTitle", fileName)
        // Show the language picker once the view is attached
        rootView!!.post {
            isAudioPlaying = true
            showPopLanguageWindow(0, false, sourceLanguage, targetLanguage)
        }
    }

    /**
     * Restores a saved record. It finds this device's stored file URI, checks read access, hashes
     * the file in the background, and copies the title, uploader, thumbnail, duration, audio URL
     * and language pair into the page before building the player.
     */
    private fun initHistoryUI(bean: MeadiaStatusBean?) {
        if (StringUtils.isNotEmpty(mediaKey)) {
            logText += "onGetMediaStatusSuccess:" + bean + "\n\n\n"
            if (bean?.getUser_media_record() != null && bean.getMedia_info() != null) {
                if (StringUtils.isNotEmpty(bean.getUser_media_record().getDevice_path())) {
                    videoUri = null
                    // device_path is JSON mapping device names to file URIs. Only the entry for
                    // this device's name is used, and only content URIs are accepted.
                    val deviceNameMap = GsonUtil.parseJsonToMap(bean.getUser_media_record().getDevice_path())
                    if (StringUtils.isNotEmpty(deviceNameMap)) {
                        // Keep only the entries whose key is this device's name
                        val filteredMap = deviceNameMap!!.filter { it.key == LanguageUtils.getDeviceName()}

                        var localPath = ""

                        // Check if there are any filtered values
                        if (filteredMap.isNotEmpty()) {
                            // Get the first filtered value
                            localPath = filteredMap.values.first().toString()
                        }

                        if (StringUtils.isNotEmpty(localPath) && localPath.startsWith("content://")) {
                            videoUri = Uri.parse(localPath)
                            // When read permission has been lost, the no-file panel appears
                            // instead of hashing.
                            if (!isUriPermissionGranted(videoUri!!)) {
                                mBinding.clNoFile.visibility = View.VISIBLE
                            } else {
                                // The hash coroutine is not awaited, so the rest of this method
                                // runs before fileSha256 is set.
                                try {
                                    // Start loading sha256
                                    lifecycleScope.launch(Dispatchers.IO) {
                                        // Get file SHA256 value
                                        fileSha256 = FileHashUtil.getFileSHA256("$videoUri", activity, window)
                                        if (fileSha256 == null) {
                                            return@launch
                                        }
                                    }
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }

                // Full title from the media info
                fileName = bean.getMedia_info()?.getFull_title() ?: ""
                // Uploader
                subtitleFormat = bean.getMedia_info()?.getUploader() ?: ""

                // Thumbnail address from the media info
                thumbnail = bean.getMedia_info()?.getThumbnail() ?: ""

                // Duration from the media info
                duration = bean.getMedia_info().getDuration()
                audioUrl = bean.getMedia_info()?.getAudio_url() ?: ""

                val langOne = bean.getUser_media_record().getLang_one()
                sourceLanguage = LanguageUtils.getLanguageName(langOne)
                val langTwo = bean.getUser_media_record().getLang_two()
                targetLanguage = LanguageUtils.getLanguageName(langTwo)
                // Both are reset to 2, which requests stt_sentence and ai_translation.
                leftSelection = 2
                translateMode = 2
                // updateLanguageUI reads the first and second characters of this joined string as
                // the source and the target.
                updateLanguageUI("${sourceLanguage}${targetLanguage}")
                if (StringUtils.isNotEmpty(videoUri)) {
                    if (StringUtils.isEmpty(player)) {
                        initPlayer()
                    }
                    initSeekBar()
                } else {
                    mBinding.clNoFile.visibility = View.VISIBLE
                }
            } else if(StringUtils.isEmpty(bean?.getMedia_info())) {
                videoUri = null
                val deviceNameMap = GsonUtil.parseJsonToMap(bean?.getUser_media_record()?.getDevice_path())
                if (StringUtils.isNotEmpty(deviceNameMap)) {
                    // Keep only the entries whose key is this device's name
                    val filteredMap = deviceNameMap!!.filter { it.key == LanguageUtils.getDeviceName() }

                    var localPath = ""

                    // Check if there are any filtered values
                    if (filteredMap.isNotEmpty()) {
                        // Get the first filtered value
                        localPath = filteredMap.values.first().toString()
                    }

                    if (StringUtils.isNotEmpty(localPath) && localPath.startsWith("content://")) {
                        videoUri = Uri.parse(localPath)
                        if (!isUriPermissionGranted(videoUri!!)) {
                            mBinding.clNoFile.visibility = View.VISIBLE
                        } else {
                            try {
                                // Start loading sha256
                                lifecycleScope.launch(Dispatchers.IO) {
                                    // Get file SHA256 value
                                    fileSha256 = FileHashUtil.getFileSHA256("$videoUri", activity, window)
                                    if (fileSha256 == null) {
                                        return@launch
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }

                // Title from the last segment of the uri
                fileName = videoUri.toString().split("/").lastOrNull()
                // Uploader
                subtitleFormat = bean?.getMedia_info()?.getUploader() ?: "uploader"
                audioUrl = bean?.getMedia_info()?.getAudio_url() ?: ""

                val langOne = bean?.getUser_media_record()?.getLang_one()
                sourceLanguage = LanguageUtils.getLanguageName(langOne)
                val langTwo = bean?.getUser_media_record()?.getLang_two()
                targetLanguage = LanguageUtils.getLanguageName(langTwo)
                leftSelection = 2
                translateMode = 2
                updateLanguageUI("${sourceLanguage}${targetLanguage}")
                if (StringUtils.isNotEmpty(videoUri)) {
                    if (StringUtils.isEmpty(player)) {
                        initPlayer()
                    }
                    initSeekBar()
                } else {
                    mBinding.clNoFile.visibility = View.VISIBLE
                }

            }
        }
    }

    /**
     * Takes the saved language pair as the default source and target, and labels both switches
     * with the "select" text until a language is picked.
     */
    private fun initLanguageUI() {
        val preferredLanguages = LanguageUtils.getCurrentLanguage()
        if (preferredLanguages != null) {
            sourceLanguage = preferredLanguages[0]
            targetLanguage = preferredLanguages[1]
        }
        languageOneView = findViewById(R.id.tv_switch_left)
        languageTwoView = findViewById(R.id.tv_switch_right)
        exchangeLayout = findViewById(R.id.cl_exchange)
        languageOneView!!.text = getString(R.string.pop_video_default_select)
        languageTwoView!!.text = getString(R.string.pop_video_default_select)
    }

    /**
     * Registers the notification permission launcher. A grant registers the device token unless
     * askNotificationPermissionKey is off, and a refusal shows the settings hint rows.
     */
    private fun initLauncher() {
        requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                // The user has agreed
                if (mSpUtil.getBoolean(Constants.askNotificationPermissionKey, true)) {
                    // This branch checks askNotificationPermissionKey, while
                    // askNotificationPermission checks KEY_NOTIFICATION_ENABLED; both default to
                    // true.
                    presenter.registerFcm(RegisterFcmResp(mSpUtil.getString("deviceToken", ""), Locale.getDefault().language))
                } else {
                    mBinding.tvGetStatus2.visibility = View.VISIBLE
                    mBinding.tvGetStatus3.visibility = View.GONE
                    mBinding.tvGetStatus4.visibility = View.GONE
                    showSelectView(mBinding.clGetState)
                }
            } else {
                mBinding.tvGetStatus2.visibility = View.GONE
                mBinding.tvGetStatus3.visibility = View.VISIBLE
                mBinding.tvGetStatus4.visibility = View.VISIBLE
                showSelectView(mBinding.clGetState)
            }
        }
        // Setting hasSubtitle here means askNotificationPermission can launch the prompt directly.
        hasSubtitle = true
    }

    /**
     * 初始化 Player
     */
    protected fun initPlayer() {
        // Builds the player for videoUri with the custom renderers, registers both seek bars as
        // listeners, and watches the state. Once ready it records the duration; at the end it
        // clears the watch-later mark.
        player = ExoPlayer.Builder(this)
                .setRenderersFactory(
                    PlayerRenderersFactory(this)
                )
                .build()
        playerView.player = player
        val mediaItem = videoUri?.let {  MediaItem.fromUri(it)}
        if (mediaItem != null) {
            player!!.setMediaItem(mediaItem)
        }
        player!!.prepare()
        player!!.addListener(mSeekBar)
        player!!.addListener(mBinding.customFullSeekbar)
        player!!.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                LogUtil.ktLog(playbackState)
                if (playbackState == Player.STATE_READY) {
                    //准备播放
                    val longDuration = player!!.duration
                    val duration = (longDuration / 1000).toInt()
                    LogUtil.ktLog("mDuration1", this@LocalVideoActivity.duration)
                    // 判断 duration 是否有效
                    if (longDuration != C.TIME_UNSET) {
                        // The player reports ms and C.TIME_UNSET when the length is unknown. The
                        // page keeps whole seconds and the bars keep ms; for example, 95400 ms
                        // gives 95 seconds.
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
    protected fun initSeekBar() {
        // Binds both bars to the player and restarts the polling loop. player!! means initPlayer
        // must have run first.
        mSeekBar.setPlayer(player!!)
        mBinding.customFullSeekbar.setPlayer(player!!)
        mSeekBar.onCurrentSecond(0f)
        mBinding.customFullSeekbar.setSeekBarListener(object : FullSeekBarListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }
        })
        coroutineJob?.cancel()
        coroutineJob = lifecycleScope.launch {
            // Every 500 ms while playing, passes the position in ms to both bars and in seconds to
            // the caption and list code. For example, 12345 ms becomes 12.345 seconds.
            while (isActive) {
                if (player!!.isPlaying) {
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
        // Collapses runs of whitespace, splits the result in the middle, and returns the first
        // half when both trimmed halves match. For example, "hello hello" has length 11 and splits
        // at 5 into "hello" and " hello", so it returns "hello"; otherwise the untouched input
        // comes back.
        val normalizedText = text.replace(Regex("\\s+"), " ")

        val halfLength = normalizedText.length / 2
        val firstHalf = normalizedText.substring(0, halfLength).trim()
        val secondHalf = normalizedText.substring(halfLength).trim()

        if (firstHalf == secondHalf) {
            return firstHalf
        }
        return text
    }

    /**
     * EventBus delivers this on the main thread for the camera tag. Once requestPermission returns
     * true for request code 999, the picker opens with action 0.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "app/IndexActivity/camera")
    @SuppressLint("CheckResult")
    private fun onCamera(event: String) {
        if (requestPermission(permissions, 999)) {
            showAlbum(0)
        }
    }

    /**
     * The shell amount the user was short of, set when the wallet dialog is actually shown. -1
     * means nothing is pending, and then redemption events are ignored.
     */
    private var pendingShell = -1
    /**
     * After a code is redeemed, the recharge window closes and presenter.shell rechecks the
     * balance against the pending amount; onShellSuccess then resets it to -1.
     */
    @Subscriber(mode = ThreadMode.MAIN)
    private fun onRedemptionCodeEvent(redemptionCodeEvent: RedemptionCodeEvent) {
        LogUtil.ktLog("onRedemptionCodeEvent" + redemptionCodeEvent.shell)
        LogUtil.ktLog("onRedemptionCodeEvent" + pendingShell)
        if (pendingShell == -1) return
        rechargeWindow?.let { window ->
            window.dismiss()
            rechargeWindow = null  // 确保重置引用
        }
        presenter.shell(pendingShell)
    }

    /**
     * Starts status polling for coverIndex and lets the screen sleep while the server works.
     */
    private fun intervalGetMediaStatus() {
        isMediaStatusPolling = true
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Any earlier subscription is disposed first, so repeated calls keep a single 4-second
        // poll.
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
                // The first request comes 4 seconds after the call, then one every 4 seconds on
                // the main thread. coverIndex!! must already be set.
                presenter.getMediaStatus(coverIndex!!)
            }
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

    /**
     * After a successful payment, hides the error panels and the subtitle list, shows the continue
     * panel, and closes the recharge window.
     */
    private fun wxResultSuccess(mActivity: LocalVideoActivity, tick: Long) {
        mActivity.hideProgressDialog()
        ToastUtils.show("充值成功")
        mActivity.logText += "充值成功" + "\n\n\n"
        mActivity.mBinding.clError.visibility = View.GONE
        mActivity.mBinding.clContinue.visibility = View.VISIBLE
        mActivity.contentView!!.visibility = View.GONE
        mActivity.mBinding.clNetError.visibility = View.GONE
        mActivity.mBinding.clPretreatment.visibility = View.GONE
        mActivity.mBinding.clGetState.visibility = View.GONE
        mActivity.mBinding.clNoShell.visibility = View.GONE
        mActivity.rechargeWindow?.dismiss()
    }

    /**
     * After 100 ms on an IO thread, asks yt-dlp for the link's JSON metadata, opens the video page
     * with the parsed info, and closes this page. Any exception is swallowed.
     */
    private fun onYtDlp(youtube_url: String?) {
        Observable.timer(100, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe { time: Long ->
            try {
                youtube_url?.let { url ->
                    var baseUrl = url
                    // Keeps only the part before the first "&"; for example, "x&list=1" becomes
                    // "x".
                    if (baseUrl.contains("&")) {
                        baseUrl = baseUrl.split("&")[0]
                    }
                    val request = YoutubeDLRequest(baseUrl)
                    //添加请求选项
                    request.addOption("--dump-json")
                    val response = YoutubeDL.getInstance().execute(request)

                    LanguageUtils.info("youtube==88==", response.out)
                    val videoInfo: VideoInfoBean? = GsonUtil.parseJsonToBean(response.out, VideoInfoBean::class.java)
                    PageNavigator.skip2VideoActivity(this@LocalVideoActivity, videoInfo, url, null)
                    finish()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * A picked audio file is handed to openAudio together with the current audio dialog builder.
     */
    private fun pickAudioLauncherResult(mActivity: LocalVideoActivity, uri: Uri?) {
        if (uri != null) {
            openAudio(uri, mActivity, mActivity.audioDialogBuilder)
        }
    }

    /**
     * Handles the video picker result: the read permission is made persistable, so the URI stays
     * readable in later sessions, and then pendingAlbumAction decides what to do.
     */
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

            // Prefers the matching MediaStore URI and falls back to the picked URI when there is
            // no match.
            val localUri = MediaUriUtil.convertToMediaStoreUri(uri)
            mActivity.videoUri = localUri ?: uri

            // Action 0 finishes this page and opens a new one for the file. Action 1 stores the
            // file as this device's path on the current record, which needs coverIndex.
            if (mActivity.pendingAlbumAction == 0) {
                mActivity.finish()
                PageNavigator.skip2LocalVideoUriActivity(mActivity, mActivity.videoUri, null)
            } else if (mActivity.pendingAlbumAction == 1) {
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

    /**
     * Records why the picker was opened before launching it; the picker offers only video types.
     */
    private fun showAlbum(action: Int) {
        pendingAlbumAction = action
        albumLauncher.launch(arrayOf("video/*"))
    }

    /**
     * Maps upload progress from 0 to 100 onto the second half of the bar; for example, 40 gives 50
     * + 20 = 70%.
     */
    private fun signLinkProgress(mActivity: LocalVideoActivity, progress: Float) {
        mActivity.extractProgress = 50 + (progress * 0.5f)
        mActivity.mBinding.tvProgress.text = "${mActivity.extractProgress.toInt()}%"
        mActivity.mBinding.pbPretreatment.progress = mActivity.extractProgress
    }

    /**
     * Applies a picked pair, forces stt_sentence and ai_translation by setting both modes to 1,
     * and creates a translate record. Nothing is sent while the hash is missing, although the
     * pretreatment panel is already showing.
     */
    private fun selectPopLanguageWindowResult(mActivity: LocalVideoActivity, originalLanguage: String) {
        mActivity.updateLanguageUI(originalLanguage)
        mActivity.showSelectView(mActivity.mBinding.clPretreatment)
        mActivity.leftSelection = 1
        mActivity.translateMode = 1


        var sha256 = mActivity.fileSha256 ?: return
        mActivity.presenter.createMediaTranslate(
            MediaTranslateReq(
                sha256,
                mActivity.provider.value,
                mActivity.fileName,
                mActivity.mediaType,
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

    /**
     * Only acts in full screen. Portrait shows the vertical caption block when it has text and
     * places the back icon 48 dp down; landscape shows the horizontal block instead, at 20 dp.
     */
    private fun rotateScreen() {
        when (isFullScreen) {
            true -> if (isPortrait) {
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

    /**
     * Any open settings window is dismissed first, so only one exists at a time.
     */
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
                    // The related-video entry relinks the record: after the permission check, the
                    // picker opens with action 1.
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
                    // Stores the new font size, then redraws every row so the adapter reads it.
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

    /**
     * Highlights the row now playing and, when the auto-scroll setting is on (it defaults to
     * true), scrolls the list so one earlier row stays visible above it.
     */
    private fun scrollText(videoTime: Float) {
        val enableAutoScroll = mSpUtil.getBoolean(Constants.videoSettingScrollKey, true)
        if (CollectionUtils.isNotEmpty(videoItems)) {
            // The first row whose time is at or after videoTime, or -1 when playback is past the
            // last row.
            val targetIndex = videoItems.indexOfFirst { currentTime: VideoItemBean -> currentTime.time >= videoTime }

            // 无变化时跳过，避免重复触发滚动和数组遍历
            if (targetIndex == currentIndex) return
            // The scroll target: targetIndex 5 gives 3, 2 gives 1, 0 gives 0, and -1 gives the
            // last row.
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
                // The highlighted row is index when targetIndex is at most 2, and index + 1
                // otherwise. For targetIndex 5 that is row 4, the row just before the first
                // upcoming one, while the scroll goes to row 3.
                val selected = if (targetIndex <= 2) i == index else i == index + 1
                if (selected) {
                    model.isSelect = true
                    adapter!!.setData(i, model)
                }
            }

            // 滚动策略：根据滚动距离选择滚动方式
            if (enableAutoScroll) {
                // Past the third row a smooth scroll always starts, and a move of more than 6 rows
                // also snaps with scrollToPositionWithOffset. Near the top, the list moves only
                // when it is more than 4 rows away.
                if (targetIndex > 2) {
                    mBinding.rvVideo.smoothTo(index, mBinding.rvVideo, this@LocalVideoActivity)
                    val lm = mBinding.rvVideo.layoutManager as LinearLayoutManager
                    val delta = abs(index - lastScrollIndex)
                    if (delta > 6) {
                        lm.scrollToPositionWithOffset(index, 0)
                    } else {
                        mBinding.rvVideo.smoothTo(index, mBinding.rvVideo, this@LocalVideoActivity)
                    }
                    lastScrollIndex = index
                } else {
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

    /**
     * Shows the seek bar, the back icon and a dimmed toolbar. In landscape the translation caption
     * is lifted to a 120 dp margin above the bar, and the 2-second hide timer starts.
     */
    private fun showFullBar() {
        mBinding.customFullSeekbar.visibility = View.VISIBLE
        mBinding.ivBackFullIcon.visibility = View.VISIBLE
        mBinding.clFullToolbar.setBackgroundColor(getColor(R.color.colorBlack50))
        rotateScreen()
        if (!isPortrait) {
            (mBinding.llTranslationBarrage.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                DensityUtil.dp2px(this, 120f)
        }

        countDownTime.start()
    }
    /**
     * Expects a code of at least two characters: the first is the source and the second the
     * target, so "ab" sets source "a" and target "b", and a shorter string throws from substring.
     * The pair is saved before both switches are relabelled.
     */
    private fun updateLanguageUI(language : String) {
        sourceLanguage = language.substring(0, 1)
            .also { targetLanguage = language.substring(1, 2)
            LanguageUtils.saveRecordKey(it,targetLanguage)}
        sameLanguage = currentLanguageType.equals(LanguageUtils.getLanguageType(sourceLanguage))
        setAutoSizeText(languageOneView!!, getString(LanguageUtils.getLanguageResId(LanguageUtils.getLanguage(sourceLanguage))))
        setAutoSizeText(languageTwoView!!, getString(LanguageUtils.getLanguageResId(LanguageUtils.getLanguage(targetLanguage))))
    }

    /**
     * The share icon and label go semi-transparent and stop taking clicks while processing;
     * dealText restores them with 1f and true.
     */
    private fun updateSeekbarStatus(alpha : Float , clickable : Boolean){
        mSeekBar.ivShare?.alpha = alpha
        mSeekBar.tvShare?.alpha = alpha
        mSeekBar.ivShare?.isClickable = clickable
        mSeekBar.ivShare?.isEnabled = clickable
    }

    /**
     * Any key event on the progress dialog, including back, closes the page and is consumed.
     */
    fun updateProgress() {
        progressDialog?.setOnKeyListener { _, _, _ ->
            activity.finish()
            true
        }
    }

    /**
     * Takes the first frame off the main thread, saves it in filesDir, and then asks the presenter
     * on the main thread to upload it under the record index.
     */
    protected open fun uploadCover(index : Int){
        videoUri?.let { m ->
            lifecycleScope.launch(Dispatchers.IO) {
                val bitmap = getFirstFrameFromVideo(m)
                // No frame means a null path; the thumbnail request is still sent.
                val path = if (bitmap != null) {
                    BitmapSaver.saveBitmapToInternalStorage(bitmap, filesDir.absolutePath)
                } else {
                    null
                }

                withContext(Dispatchers.Main){
                    // Throws if videoUri is null; path is read at call time.
                    presenter.signThumbnailLink(
                        videoUri!!,
                        path,
                        index, "video", "local"
                    )
                }
            }
        }
    }

    /**
     * Replaces any open network error dialog, so only one is shown.
     */
    private fun showNetErrorDialog(msg : String){
        netErrorDialog?.dismiss()
        netErrorDialog = null
        netErrorDialog = NetErrorDialog(this, msg) { _, _ ->

        }
        netErrorDialog?.show()
    }

    /**
     * The dialog's button with which == 1 opens recharge. pendingShell is set only when the dialog
     * can actually be shown.
     */
    private fun showWalletStopDialog(shell: Int) {
        videoWarnDialog = null
        videoWarnDialog = VideoWarnDialog(this) { which, _ ->
            if (which == 1) {
                showRechargeWindow()
            }
        }
        if (!isFinishing && !isDestroyed) {
            pendingShell = shell
            videoWarnDialog?.show()
        }
    }
    /**
     * Stops status polling and drops the reference, so a later poll starts fresh.
     */
    private fun stopIntervalGetMediaStatus(){
        intervalDisposable?.dispose()
        intervalDisposable = null
    }

    /**
     * Uploads the extracted audio when it exists. Otherwise it shows the error panel, or, when
     * needExtractAudio is set, shows pretreatment and starts extraction after 5 seconds. Any
     * pending delay is disposed first.
     */
    suspend fun singLinkTask() {
        delayDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        if (StringUtils.isNotEmpty(audioPath)) {
            presenter.signLocalLink(audioPath, "local", "opus", null)
        } else if (StringUtils.isEmpty(audioPath) && !needExtractAudio) {
            showSelectView(mBinding.clError)
        } else if (StringUtils.isEmpty(audioPath) && needExtractAudio) {
            showSelectView(mBinding.clPretreatment)
            // Observable.timer emits on the RxJava computation scheduler, so the loading view is
            // started on the main dispatcher through lifecycleScope, while extraction itself
            // starts on the timer thread.
            delayDisposable = Observable.timer(5L, TimeUnit.SECONDS).subscribe {
                lifecycleScope.launch {
                    mBinding.ivViewPretreatment.startLoading()
                }
                LogUtil.ktLog("singLinkTask mSubscribe2")
                extractAudioFromVideo()
            }
        }
    }

    /**
     * Uses the provider's display name when the query returns a row; otherwise it uses the decoded
     * last path segment, or "unknown" when there is none.
     */
    fun getTitle(uri: Uri): String {
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getString(0)
            }
        }
        var lastPath = uri.lastPathSegment ?: "unknown"
        lastPath = Uri.decode(lastPath)
        return lastPath
    }

    /**
     * A fresh recharge window replaces any old one, and its callbacks drive this activity's
     * progress dialog.
     */
    private fun showRechargeWindow(){
        rechargeWindow?.dismiss()
        rechargeWindow = null
        rechargeWindow = PopRechargeWindow(this, object : PopRechargeWindow.OnPopBtnClickBack{
            override fun onShowProgress() {
                showProgressDialog()
            }

            override fun onHideProgress() {
                hideProgressDialog()
            }

        })
        rechargeWindow?.initPopRechargeWindow()
    }

    /**
     * The link entry sends the trimmed text to onYtDlp. The file entry opens the video picker with
     * action 0 once the read permission is confirmed.
     */
    private fun showVideoDialog(){
        videoDialog = null
        videoDialog = VideoDialog.Builder(this).setOpenLinked {videoLink->
            onYtDlp(videoLink.trim())
        }.setOpenFile{
            if (requestPermission(permissions, 1010)){
                showAlbum(0)
            }
        }
        videoDialog?.show()
    }

    /**
     * Positions 0 to 2 open other pages and close this one, 3 opens the video link dialog, and 4
     * opens the podcast dialog; the window is dismissed after every pick.
     */
    private fun showPopNewlyBuiltWindow() {
        newlyBuiltWindow?.dismiss()
        newlyBuiltWindow = null
        newlyBuiltWindow = PopNewlyBuiltWindow(this,
            object : PopNewlyBuiltWindow.OnPopBtnClickBack {
                override fun onSelect(position: Int) {
                    if (position == 0) {
                        PageNavigator.skip2ChatActivity(this@LocalVideoActivity, "")
                        finish()
                    } else if (position == 1) {
                        PageNavigator.skip2ChatActivity(this@LocalVideoActivity,"",true)
                        finish()
                    } else if (position == 2) {
                        PageNavigator.skip2SelectSimultTypeActivity(this@LocalVideoActivity,"",true)
                        finish()
                    } else if (position == 3) {
                        showVideoDialog()
                    } else if (position == 4) {
                        showPodcastDialog()
                    }
                    newlyBuiltWindow!!.dismiss()
                }
            })
        newlyBuiltWindow?.initPopNewlyBuiltWindow()
    }
    /**
     * The link entry calls showAudio with this builder. The file entry opens the audio picker,
     * whose result goes to pickAudioLauncherResult.
     */
    private fun showPodcastDialog(){
        audioDialogBuilder = null
        audioDialogBuilder = AudioDialog.Builder(this).setOpenLinked {
            showAudio(this, audioDialogBuilder)
        }.setOpenFile{openAudioPickerFile(pickAudioLauncher)}
        audioDialogBuilder?.show()
    }

    private fun showTranslateUi() {
        showSelectView(mBinding.clContinue)
    }

    /**
     * Runs only when both the source sentence subtitles and the translation are completed. It
     * stops polling, then downloads the source file on a new thread; SubtitleDownloadListener
     * fetches the translation and hands both to dealText.
     */
    private fun showTranslateContent(bean: MeadiaStatusBean?) {
        if (bean != null
            && bean.lang_one_link_resp != null
            && bean.lang_one_link_resp.getSentence() != null
            && bean.lang_one_link_resp.getSentence().getStatus() == "completed"
            && bean.lang_two_link_resp.getStatus() == "completed"
         ) {
            intervalDisposable?.let {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }
            logText += "onGetMediaStatusSuccess:showTranslateContent\n\n\n"
            val link = bean.lang_one_link_resp.getSentence().getSubtitle_link()
            // The local file name is the last path segment without the query; for example,
            // "a/b/subs.xml?x=1" gives "subs.xml".
            val values: List<String> = link.split("?")[0].split("/")
            if (StringUtils.isNotEmpty(values)) {
                mBinding.ivLoadingContent.startLoading()
                showSelectView(mBinding.clLoadingContent)
                // The download runs on a plain thread, and the listener returns to the UI thread
                // only for dealText.
                Thread {
                    DownloadUtil.downloadXMLFile(
                        this,
                        bean.lang_one_link_resp.getSentence().getSubtitle_link(),
                        values[values.size - 1],
                        SubtitleDownloadListener(this, values, bean)
                    )
                }.start()
            }
        }
    }

    /**
     * "audio" opens the audio picker; any other value opens the video picker as a new page.
     */
    fun selectMedia(regex: String){
        if (regex == "audio"){
            openAudioPickerFile(pickAudioLauncher)
        }else{
            showAlbum(0)
        }

    }

    /**
     * Exporting subtitles asks the presenter for an SRT URL only when a record index exists; the
     * answer arrives in onSrtUrl or onSrtError.
     */
    private fun showShareDialog() {
        shareDialog = VideoShareDialog.Builder(this).also {
            it.setExportSubtitle {
                coverIndex?.let {
                    presenter.getSrtUrl(it)
                }
            }
        }
        shareDialog?.show()
    }

    /**
     * Pads the content root by the system bars on all four sides and returns the insets unchanged.
     */
    override fun applyWindowInsets() {
        findViewById<View>(android.R.id.content)?.let { rootView ->
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                insets
            }
        }
    }

    /**
     * Copies the whole content stream into a temp_*.mp4 file in cacheDir, because FFmpeg is given
     * a file path. On any exception it posts a videoError event to the index page, finishes, and
     * returns an empty string.
     */
    fun handleContentUri(uri: Uri): String {
        try {
            val inputStream = contentResolver.openInputStream(uri)
            // tempFilePath is recorded before the copy, so cleanup also finds a partly written
            // file.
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

    /**
     * Reapplies the language text sizes whenever the fold state changes; onDestroy resets the
     * observer.
     */
    fun initWindowRepo() {
        FoldScreenUtils.observe(
            this@LocalVideoActivity,
            { applyFoldedLayout(this) },
            { applyNormalLayout(this) }
        )
    }

    /**
     * Opening a read descriptor shows whether the URI is still readable; any exception means no.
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
     * The same check run on the IO dispatcher, with the descriptor closed by use.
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


    /**
     * Returning to portrait turns on light status bar icons; landscape changes nothing here.
     */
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

    /**
     * Reads the video from the "uri" extra or a shared video stream, sets up back handling, fold
     * watching, the launchers and the views, and then starts the history path when an "id" extra
     * exists or the new-file path when there is a URI.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // mSpUtil is assigned before super.onCreate, so it is ready for anything the base class
        // runs during its own onCreate.
        mSpUtil = SPUtil.getInstance(this)
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Speed step 4 is 1.0x in showSpeechDialog, so each page starts at normal speed.
        mSpUtil.put(Constants.videoSpeedKey, 4)

        var uriString = intent.getStringExtra("uri")

        uriString?.let {
            videoUri = uriString.toUri()
        }

        val action: String? = intent.action
        val type: String? = intent.type
        // A video shared from another app overrides the "uri" extra.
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

        // Back is ignored while pretreatment shows. In full screen it only leaves full screen;
        // otherwise it closes the page.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                LogUtil.ktLog("mBinding.clPretreatment.isVisible", mBinding.clPretreatment.isVisible)
                if (mBinding.clPretreatment.isVisible) {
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

        // The "id" extra marks a saved record.
        mediaKey = intent.getStringExtra("id")
        // initLauncher must run before initView and while the activity is still being created.
        initLauncher()
        initView()
        if (StringUtils.isNotEmpty(mediaKey)) {
            showProgressDialog()
            updateProgress()
            // The id must be numeric, since parseInt throws on anything else.
            coverIndex = Integer.parseInt(mediaKey!!)
            presenter.getMediaStatus(coverIndex!!)
        } else if (StringUtils.isNotEmpty(videoUri) && uriString != null) {
            // Hashing runs on the IO dispatcher. The dialog is shown and hidden on the main
            // thread, and a null hash leaves the dialog up and stops here.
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
        // Keeps the keyboard hidden when the page opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }


    /**
     * The server created the translate record. Its id becomes coverIndex, and audio extraction
     * starts on the IO dispatcher.
     */
    override fun onCreateMediaTranslateSuccess(
        id: Int,
        sutitles: MutableList<MediaTranslateBean.UserMediaRecordDTO>) {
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

    /**
     * The uploaded audio is reachable. Its URL starts translation with stt_sentence and
     * ai_translation, and the pretreatment bar is set to 100%.
     */
    override fun onGetAccessLinkSuccess(url: String) {
        logText += "onGetAccessLinkSuccess:$url\n\n\n"
        audioUrl = url
        LogUtil.showLog("AudioUpload", "[\u97f3\u9891\u4e0a\u4f20] \u97f3\u9891\u4fdd\u5b58\u4f4d\u7f6e url=$url")
        presenter.translateSubtitle(true, TranslateSubtitleReq(
            fileSha256,
            provider.value,
            url,
            LanguageUtils.getLanguageType(sourceLanguage),
            "stt_sentence",
            LanguageUtils.getLanguageType(targetLanguage),
            "ai_translation",
            false
        ))
        runOnUiThread {
            signLinkProgress(this, 100f)

        }
        // The audio is up and the translation runs on the server: ask once whether to notify the
        // user when it is done.
        askNotificationPermission()
    }

    override fun onGetAccessLinkFail(msg: String?) {
        ToastUtils.show(R.string.hint_throwable)
    }

    /**
     * Cancels scheduled work, releases the player after removing both bar listeners, disposes the
     * polling and delay subscriptions, and deletes the cache copy.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerId.takeIf { it != -1L }?.also {
            TaskScheduler.cancel(it)
            timerId = -1L
        }
        job?.cancel()
        job = null

        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        FoldScreenUtils.reset()

        player?.let { p ->
            try {
                p.removeListener(mSeekBar)
                p.removeListener(mBinding.customFullSeekbar)
                p.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        player = null

        // Stores true when this page was opened without an "id" extra or a later relink.
        mSpUtil.put(Constants.needRefreshKey, StringUtils.isEmpty(mediaKey))
        intervalDisposable?.takeIf { !it.isDisposed }?.dispose()
        intervalDisposable = null
        delayDisposable?.takeIf { !it.isDisposed }?.dispose()
        delayDisposable = null

        tempFilePath?.let { tempPath ->
            val file = File(tempPath)
            // Only files inside cacheDir are deleted.
            val cachePrefix = cacheDir.absolutePath
            if (tempPath.startsWith(cachePrefix)) {
                file.delete()
            }
        }
        stopLoading()
    }

    /**
     * Refreshes the notification status rows after the user returns from the system settings.
     */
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

    /**
     * Handles each status poll: updates the translation progress, restores history, and then
     * routes on the record's failure flag and status string.
     */
    @SuppressLint("CheckResult")
    override fun onGetMediaStatusSuccess(bean: MeadiaStatusBean?) {
        mediaStatus = bean
        // This local shadows the extractProgress field; the branches below write the field through
        // this.extractProgress.
        var extractProgress = bean?.user_media_record?.stt_and_translate_progress ?: 0.0
        updateTranslateProgress(extractProgress)
        initHistoryUI(bean)
        val devicePath = bean?.user_media_record?.device_path
        // A record without a device path shows the no-file panel.
        if (StringUtils.isEmpty(devicePath)) {
            showSelectView(mBinding.clNoFile)
        }
        LogUtil.ktLog(devicePath)
        //判断请求结果
        if (bean?.user_media_record?.isIs_failed == true){
            // A failed record stops polling before the status decides which panel to show.
            if (intervalDisposable != null && intervalDisposable?.isDisposed == false){
                intervalDisposable?.dispose()
            }
            // "insufficient_balance" resends the same request as requestSubtitleTranslation
            // without showing pretreatment. Upload and init states show pretreatment at 65; every
            // other status shows the continue panel.
            when (bean.user_media_record?.status){
                "insufficient_balance" -> {
                    //余额不足
                    presenter.translateSubtitle(
                        audioUrl != "", TranslateSubtitleReq(
                            fileSha256,
                            provider.value,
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
            // The server is still working or is done.
            LogUtil.ktLog("meadiaStatusBean?.user_media_record?.status",bean.user_media_record?.status)
            when (bean.user_media_record?.status){
                //翻译中
                "translating","preprocess_completed","identifying" ->{
                    // Translation-stage states show the status panel at 100% and restart the poll.
                    // intervalGetMediaStatus disposes the old subscription, so one poll remains.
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
                    intervalGetMediaStatus()
                }
                //翻译已完成
                "completed","done"->{
                    // Done: the subtitles are downloaded through showTranslateContent, and the
                    // method returns early.
                    if (this.extractProgress < 100f){
                        this.extractProgress = 100f
                        runOnUiThread{
                            mBinding.tvGetStatus1.text = getString(com.R.string.video_play_text17, "100")
                        }
                    }
                    showTranslateContent(bean)
                    hideProgressDialog()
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
        // The loading dialog from onCreate closes after every poll response.
        hideProgressDialog()
    }

    /**
     * Routes the translate answer: low balance opens the wallet, missing audio starts the upload,
     * unfinished results start polling, and anything unrecognised shows the error panel. resp must
     * not be null.
     */
    override fun onTranslateSubtitleSuccess(success: Boolean, resp: TranslateSubTitleResp?) {
        if (resp!!.insufficient_balance) {
            showSelectView(mBinding.clNoShell)
            // For example, a balance of 30 and a cost of 50 fill the warning with 30 and 50.
            mBinding.tvNoShell2.text = getString(
                com.R.string.video_shell_dialog_warn_2,
                resp.user_current_shell,
                resp.consumption_shell
            )
            showWalletStopDialog(resp.consumption_shell)
            return
        } else if (resp.isNeed_to_upload_audio) {
            // The server needs the audio, so singLinkTask uploads it or extracts it first.
            logText = "${logText}onTranslateSubtitleSuccess:需要上传语音文件\n\n\n"
            lifecycleScope.launch {
                singLinkTask()
            }
        } else if (StringUtils.isNotEmpty(resp) && StringUtils.isNotEmpty(resp.lang_one) && StringUtils.isNotEmpty(
                resp.lang_one.sentence
            )
        ) {
            if (resp.lang_one.sentence.status == "completed" && resp.lang_two.status == "completed") {
                val link = resp.lang_one.sentence.subtitle_link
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
                // Both statuses are null, so the audio is sent again.
                lifecycleScope.launch {
                    singLinkTask()
                }
            }
        } else if (StringUtils.isNotEmpty(resp) && StringUtils.isNotEmpty(resp.lang_one) && StringUtils.isEmpty(
                resp.lang_one.sentence
            )
        ) {
            // A source result without sentence data means the work is in progress, so polling
            // starts.
            intervalGetMediaStatus()
        } else {
            showSelectView(mBinding.clError)
        }
    }

    /**
     * Playback pauses when the page leaves the foreground, and the video dialog is dropped.
     */
    override fun onPause() {
        super.onPause()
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
     * A failed token registration still shows the status panel's first row, the same as success.
     */
    override fun onRegisterFcmError(s: String?) {
        mBinding.tvGetStatus2.visibility = View.VISIBLE
        mBinding.tvGetStatus3.visibility = View.GONE
        mBinding.tvGetStatus4.visibility = View.GONE
        showSelectView(mBinding.clGetState)
    }

    /**
     * Success also stores NEED_REGISTER_FCM as false.
     */
    override fun onRegisterFcmSuccess() {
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

    /**
     * A null message falls back to the generic network error text.
     */
    override fun onShellError(s: String?) {
        ToastUtils.show(s ?: getString(R.string.default_error_net_2))
    }

    /**
     * Compares the cost with the current balance. For example, a required 50 against a balance of
     * 30 shows the no-shell panel with 30 and 50 and opens the wallet dialog; enough balance shows
     * the continue panel.
     */
    override fun onShellSuccess(requiredShell: Int, bean: ShellBean?) {
        val shell = bean!!.user_shell.shell
        mBinding.followersCount.text = shell.toString()
        pendingShell = -1
        if (requiredShell > shell) {
            mBinding.tvNoShell2.text = getString(com.R.string.video_shell_dialog_warn_2, shell, requiredShell)
            showSelectView(mBinding.clNoShell)
            showWalletStopDialog(requiredShell)
            return
        }
        showSelectView(mBinding.clContinue)
    }

    /**
     * A failed upload signing, or the FFmpeg failure, shows the network error panel.
     */
    override fun onSignLinkFail(s: String?) {
        logText = "${logText}onSignLinkFail:$s\n\n\n"
        showSelectView(mBinding.clNetError)
    }

    override fun onSignLinkProgress(progress: Float) {
        // The text updates only while the combined bar is at or below 90.
        if (progress > 0f && extractProgress <= 90f) {
            runOnUiThread {
                mBinding.tvPretreatment.text = getString(com.R.string.video_play_text231, progress.toString())
            }
        }
    }

    /**
     * The signed upload gives a value that the presenter turns into the access link.
     */
    override fun onSignLinkSuccess(s: String?) {
        logText = "${logText}onSignLinkSuccess:$s\n\n\n"
        presenter.getAccessLink(s)
    }

    override fun onSignThumbnailLinkFail(s: String?) {}

    /**
     * The cover is uploaded, so the record metadata is sent, with no languages listed yet; its
     * success starts the audio upload.
     */
    override fun onSignThumbnailLinkSuccess(s: String?, signLinkPath: String) {
        thumbnail = s ?: ""
        presenter.videoSubtitleUploaded(
            VideoSubtitleUploadedReq(
                fileSha256,
                provider.value,
                currentLanguageType,
                duration,
                fileName,
                mediaType,
                subtitleFormat,
                thumbnail,
                null
            )
        )
    }

    override fun onSrtError(s: String?) {
        shareDialog?.endDownload(false)
    }

    /**
     * Downloads the SRT into Downloads. The file is named after fileName without its extension
     * plus ".srt", so "clip.mp4" gives "clip.srt", and the folder is fileName, or title when
     * fileName is null.
     */
    override fun onSrtUrl(response: SrtUrlResponse?, title: String) {
        LogUtil.ktLog(response, mediaStatus?.user_media_record?.full_title)
        LogUtil.ktLog(LanguageUtils.getLanguageExportType(sourceLanguage), targetLanguage)
        lifecycleScope.launch(Dispatchers.IO) {
            // The SRT goes to Downloads, in a folder named after the video.
            var saved = false
            DownloadUtil.downloadFile2Download(response?.url, "${fileName?.substringBeforeLast('.')}.srt", fileName ?: title, object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess() {
                    saved = true
                }

                override fun onDownloadFailed() {}
            })
            runOnUiThread {
                // Views are touched only on the UI thread. The download is reported as successful
                // only when the file was saved.
                shareDialog?.endDownload(saved)
            }
        }
    }

    /**
     * A failed translate request shows the network error panel.
     */
    override fun onTranslateSubtitleFail(s: String?) {
        showSelectView(mBinding.clNetError)
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "app/WX/wxpay")
    @SuppressLint("CheckResult")
    fun onWxResult(errCode: Int) {
        // Only errCode 0 is handled: after 2 seconds on the main thread the success UI is applied,
        // unless the page is finishing.
        if (errCode == 0) {
            Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()) // 确保在主线程执行UI操作
                .subscribe { _: Long? ->
                    // 添加页面状态检查
                    if (isFinishing) {
                        return@subscribe
                    }
                    wxResultSuccess(this, 2)
                }

        }
    }

    // 选择语言弹窗
    fun selectPopLanguageWindow(
        keepCurrPreNative: Int,
        sLanguage: String?,
        tLanguage: String?
    ) {
        // An empty pick is ignored. Any other pick is a two-character code passed to
        // updateLanguageUI.
        PopVideoLanguageWindow(this, false, false) { selectLanguage ->
                if (selectLanguage.isEmpty()) {
                    return@PopVideoLanguageWindow
                }
                updateLanguageUI(selectLanguage)
            }.initPopLanguageWindow(keepCurrPreNative, sLanguage, tLanguage)
    }

   // 自适应文本
    fun setAutoSizeText(textView: TextView, content: String) {
        // Length picks the text size: up to 8 characters gives 16, 9 to 12 gives 14, and more
        // gives 10. While foldOpen is true these become 8, 7 and 5; for example, "Portuguese" has
        // 10 characters, so it gets 14, or 7.
        if (content.length > 12) {
            textView.textSize = 10f
        } else if (content.length > 8) {
            textView.textSize = 14f
        } else {
            textView.textSize = 16f
        }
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
    // 语言列表弹窗
    fun showPopLanguageWindow(initSelectInt: Int,isShowInit:Boolean, port: String?, plan: String?) {
        // Any open language window is dismissed first, so only one exists.
        if(languageWindow!=null){
            languageWindow?.dismiss()
            languageWindow=null
        }
        languageWindow = PopStepLanguageWindow(
            this,
            isShowInit,
            object : BaseLanguagePop.OnPopBtnClickBack {
                // The window acts as the first pick only for a new video (no mediaKey) while
                // isAudioPlaying is true; only then does its back action close the page.
                override fun isNewVideoPop(): Boolean {
                    return StringUtils.isEmpty(mediaKey) && isAudioPlaying
                }
                override fun onBack() {
                    if (StringUtils.isEmpty(mediaKey) && isAudioPlaying) {
                        finish()
                    }
                }
                // A changed pair updates the labels and opens the processing step window at step
                // 3.
                override fun onChange(languageMode: String) {
                    updateLanguageUI(languageMode)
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
        // Confirming the step stops polling, saves the recent pair, resets both progress bars, and
        // creates a new translate record for the current file.
        PopStepNextWindow(this, initStep, object : PopStepNextWindow.OnPopBtnClickBack {
            override fun onFeedOK(sLanguageInt: Int, translateInt: Int) {
                stopIntervalGetMediaStatus()
                languageWindow?.saveRecentLanguage()
                languageWindow?.dismiss()
                clearFullBarrage()
                updateSeekbarStatus(0.5f, false)
                showSelectView(mBinding.clPretreatment)
                leftSelection=sLanguageInt
                // The window's translate choice is inverted: 0 becomes mode 1 (ai_translation),
                // and any other value becomes 0 (native).
                translateMode=if(translateInt==0)1 else 0
                mBinding.pbPretreatment.setProgress(0f)
                mBinding.tvProgress.text="0%"
                mBinding.pbPretreatmentTranslate.setProgress(0f)
                mBinding.tvProgressTranslate.text=formatPriceWithSmallDecimals(0.0, this@LocalVideoActivity)
                mBinding.pbPretreatment.setProgress(0f)
                mBinding.tvProgress.text="0%"

                // Without a hash, onFeedOK returns here after the UI has already switched to
                // pretreatment.
                presenter.createMediaTranslate( MediaTranslateReq(
                    fileSha256?:return,
                    provider.value,
                    fileName,
                    mediaType,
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
    /**
     * Steps 1 to 8 set speeds from 0.2x to 2.0x, with 4 as 1.0x; other steps change nothing. Both
     * bars show the chosen step, and speedSelect marks which bar opened the window.
     */
    fun showSpeechDialog(view: View?,speedSelect:Int) {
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
        // 0 locks landscape and 1 locks portrait; any other value is ignored.
        when (orientation) {
            0 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE//横屏
            1 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//竖屏
        }
    }

    /**
     * After the first jump, 0 shows the bar and hides the status animation, values strictly
     * between 0 and 100 animate, and exactly 100 sets the final value. Negative values and values
     * above 100 change nothing.
     */
    @SuppressLint("SetTextI18n")
    fun updateTranslateProgress(progress: Double) {
        LogUtil.ktLog("progress", progress)
        LogUtil.ktLog("firstUpdateProgress",autoPlay)
        // The first update after autoPlay is set jumps straight to progress without animating and clears
        // the flag, so the 0 and 100 branches only apply from the second call on.
        if(autoPlay){
            mBinding.tvProgressTranslate.text=formatPriceWithSmallDecimals(progress, this)//修改百分比
            mBinding.pbPretreatmentTranslate.progress=(progress.toFloat())//修改圆点位置
            autoPlay=false
            return
        }
        if(progress == 0.0){
            mBinding.pbPretreatmentTranslate.visibility=View.VISIBLE
            mBinding.iavGetStatus.visibility=View.GONE
            return
        }
        if(progress>0 && progress<100 ){
            mBinding.pbPretreatmentTranslate.visibility=View.VISIBLE
            mBinding.iavGetStatus.visibility=View.GONE
            // The bar creeps from its current value toward progress by 0.1 per second. For example,
            // going from 20.0 to 20.5 takes 5 steps, which is about 5 seconds. Each call starts
            // its own coroutine, scoped to the activity lifecycle.
            var pro = mBinding.pbPretreatmentTranslate.progress.toDouble()
            LogUtil.ktLog("progress",progress,"pro",pro)
            lifecycleScope.launch(Dispatchers.Main) {
                while (pro < progress) {
                    pro += 0.1
                    mBinding.tvProgressTranslate.text = formatPriceWithSmallDecimals(pro, this@LocalVideoActivity)//修改百分比
                    mBinding.pbPretreatmentTranslate.progress = (pro.toFloat())//修改圆点位置
                    delay(1000)
                }
            }
            LogUtil.ktLog("updateTranslateProgress","翻译音频信息==$progress==")
            return
        }
        if(progress == 100.0){
            LogUtil.ktLog("progress == 100.0")
            mBinding.tvProgressTranslate.text = formatPriceWithSmallDecimals(progress, this@LocalVideoActivity)//修改百分比
            mBinding.pbPretreatmentTranslate.progress=(progress.toFloat())//修改圆点位置
            return
        }
    }
    override fun onUpdateDevicePathError(apiMsg: String?) {
    }

    /**
     * The record now points at the newly picked file. The new URI is hashed on the IO dispatcher,
     * and on the main thread the title, language type and mediaKey are refreshed. A null hash
     * stops this after videoUri has already changed.
     */
    override fun onUpdateDevicePathSuccess(path: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            videoUri = Uri.parse(path)
            fileSha256 = FileHashUtil.getFileSHA256("$videoUri",activity,window)
            if (fileSha256 == null) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                fileName = getTitle(videoUri!!)
                LogUtil.ktLog("========imageKey=${videoUri}====videoTitle=${fileName}==")
                currentLanguageType=LanguageUtils.getLanguageType(sourceLanguage)
                mediaKey = coverIndex.toString()
                // With no status loaded yet, the status is requested for coverIndex; otherwise the
                // stored status is passed back through onUpdateMediaStatusSuccess.
                if (mediaStatus == null) {
                    presenter.updateMediaStatus(coverIndex!!)
                    return@withContext
                }
                mediaStatus?.run {
                    onUpdateMediaStatusSuccess(this)
                }
            }
        }
    }

    /**
     * Only stores the latest status.
     */
    override fun onUpdateMediaStatusSuccess(mediaStatus: MeadiaStatusBean?) {
        this@LocalVideoActivity.mediaStatus = mediaStatus
    }

    override fun onUploadNativeSubtitleCompletedFail(apiMsg: String?) {}

    override fun onUploadNativeSubtitleCompletedSuccess(language: String) {
        logText=logText+"onUploadNativeSubtitleCompletedSuccess:${language}\n\n\n"
        uploadedLanguages.add(language)
        // 如果所有字幕都上传完成，则调用 videoSubtitleUploaded
        if (uploadedLanguages.size == totalSubtitleCount) {
            // When the count of completed languages equals totalSubtitleCount, the full metadata
            // is sent with the uploaded language list.
            logText=logText+"所有字幕全上传成功:\n\n\n"
            presenter.videoSubtitleUploaded(VideoSubtitleUploadedReq(
                fileSha256,
                provider.value,
                currentLanguageType,
                duration,
                fileName,
                mediaType,
                subtitleFormat,
                thumbnail,
                uploadedLanguages
            ))
        }
    }

    override fun onUploadNativeSubtitleFail(apiMsg: String?) {}

    /**
     * Each uploaded native subtitle is confirmed as "native" for its language, which then counts
     * toward totalSubtitleCount.
     */
    override fun onUploadNativeSubtitleSuccess(language: String, path: String) {
        logText=logText+"onUploadNativeSubtitleSuccess==${language}==${path}\n\n\n"
        // 字幕上传成功后，调用 uploadNativeSubtitleCompleted
        presenter.uploadNativeSubtitleCompleted(language, UploadNativeSubtitleReq(
            fileSha256,
            provider.value,
            language,
            "native"
        ))
    }

    override fun onVideoSubtitleUploadedFail(apiMsg: String?) {
    }

    /**
     * Uploading the metadata starts the audio step.
     */
    override fun onVideoSubtitleUploadedSuccess() {
        logText=logText+"onVideoSubtitleUploadedSuccess\n\n\n"
        lifecycleScope.launch {
            singLinkTask()
        }
    }

    /**
     * Opens the feedback web page and passes the data the server returned.
     */
    override fun onTuFeedbackDataSuccess(alarm: String?) {
        PageNavigator.skip2PostWebActivity(this,"https://txc.qq.com/embed/phone/YOUR_PRODUCT_ID/new-post",alarm)
    }

    override fun onTuFeedbackDataError(apiMsg: String?) {
    }


    private fun showSelectView(view: View?) {
        // Run on the main thread, so the timer, FFmpeg and download threads may call it too; on the
        // main thread it runs at once.
        runOnUiThread {
            // While pretreatment shows, back, read, see-later and all language switches are dimmed
            // to 0.4 and disabled; any other panel restores them.
            if (view == mBinding.clPretreatment) {
                mBinding.ivBack.isEnabled = false
                mBinding.ivBack.isClickable = false
                mBinding.ivBack.alpha = 0.4f
                mBinding.customSeekbar.ivRead?.isEnabled = false
                mBinding.customSeekbar.ivRead?.alpha = 0.4f
                mBinding.customSeekbar.ivRead?.isClickable = false
                mBinding.customSeekbar.tvSeeLater?.isEnabled = false
                mBinding.customSeekbar.tvSeeLater?.alpha = 0.4f
            } else {
                mBinding.ivBack.alpha = 1f
                mBinding.ivBack.isEnabled = true
                mBinding.ivBack.isClickable = true
                mBinding.customSeekbar.ivRead?.alpha = 1f
                mBinding.customSeekbar.ivRead?.isEnabled = true
                mBinding.customSeekbar.ivRead?.isClickable = true
                mBinding.customSeekbar.tvSeeLater?.isEnabled = true
                mBinding.customSeekbar.tvSeeLater?.alpha = 1f
            }
            if (view == mBinding.clPretreatment) {
                mBinding.clExchange.isEnabled = false
                mBinding.clExchange.isClickable = false
                mBinding.ivSwitch.alpha = 0.4f
                mBinding.tvSwitchRight.isEnabled = false
                mBinding.tvSwitchLeft.isEnabled = false
                mBinding.clSwitchRight.isEnabled = false
                mBinding.clSwitchLeft.isEnabled = false
                mBinding.clSwitchRight.isClickable = false
                mBinding.clSwitchLeft.isClickable = false
            } else {
                mBinding.clExchange.isEnabled = true
                mBinding.clExchange.isClickable = true
                mBinding.ivSwitch.alpha = 1f
                mBinding.tvSwitchRight.isEnabled = true
                mBinding.tvSwitchLeft.isEnabled = true
                mBinding.clSwitchRight.isEnabled = true
                mBinding.clSwitchLeft.isEnabled = true
                mBinding.clSwitchRight.isClickable = true
                mBinding.clSwitchLeft.isClickable = true
            }
            // All eight panels are hidden and then the requested view is shown, so at most one of
            // them is visible; a null view leaves all of them hidden.
            mBinding.clError.visibility = View.GONE
            mBinding.clContinue.visibility = View.GONE
            mBinding.rvVideo.visibility = View.GONE
            mBinding.clNetError.visibility = View.GONE
            mBinding.clPretreatment.visibility = View.GONE
            mBinding.clGetState.visibility = View.GONE
            mBinding.clNoShell.visibility = View.GONE
            mBinding.clLoadingContent.visibility = View.GONE
            view?.visibility = View.VISIBLE
        }
    }

    private suspend fun runSingLinkTask() {
        singLinkTask()
    }


    // Moves the shown progress a quarter of the remaining way towards the target, once per second.
    private suspend fun animateTranslateProgress(
        pro: Ref.DoubleRef,
        progress: Double,
    ) {
        // Runs only while the shown value is below the target. Each step adds a quarter of the
        // remaining gap, so it never reaches the target: for example, 0 toward 64 gives 16, 28, 37
        // and 43.75, one per second.
        if (pro.element < progress) {

            val totalIncrements = 4

            repeat(totalIncrements) {
                pro.element += (progress - pro.element) / totalIncrements
                pro.element = pro.element.roundToTwoDecimals()
                val priceText = pro.element.formatPriceWithSmallDecimals(this@LocalVideoActivity)
                mBinding.tvProgressTranslate.setText(priceText)
                mBinding.pbPretreatmentTranslate.progress = pro.element.toFloat()
                delay(1000)
            }
        }
    }


    /**
     * Chains the two subtitle downloads. The first file is read once it arrives, the second is
     * fetched only when a translation link exists, and dealText gets both texts on the UI thread.
     */
    private class SubtitleDownloadListener(
        private val activity: LocalVideoActivity,
        private val list: List<String>,
        private val meadiaStatusBean: MeadiaStatusBean,
    ) : DownloadUtil.OnDownloadListener {

        override fun onDownloadSuccess() {
            // The source file is read back by the same last-segment name that showTranslateContent
            // used to save it.
            val readContent = XmlFileUtils.readXmlFile(activity, list[list.size - 1])
            // Without a translation link, dealText is not called from here.
            if (StringUtils.isNotEmpty(meadiaStatusBean)
                && StringUtils.isNotEmpty(meadiaStatusBean.lang_two_link_resp) && StringUtils.isNotEmpty(
                    meadiaStatusBean.lang_two_link_resp.subtitle_link
                )
            ) {
                val subtitleLink = meadiaStatusBean.lang_two_link_resp.subtitle_link
                val pathSegments = subtitleLink.split("?")[0].split("/")
                if (StringUtils.isNotEmpty(pathSegments)) {
                    DownloadUtil.downloadXMLFile(
                        activity,
                        meadiaStatusBean.lang_two_link_resp.subtitle_link,
                        pathSegments[pathSegments.size - 1],
                        object : DownloadUtil.OnDownloadListener {
                            override fun onDownloadSuccess() {
                                val content = XmlFileUtils.readXmlFile(activity, pathSegments[pathSegments.size - 1])
                                // The download callback is not on the UI thread, so dealText,
                                // which touches the adapter and views, is posted there.
                                activity.runOnUiThread {
                                    activity.dealText(readContent!!, content!!)
                                }
                            }

                            override fun onDownloadFailed() {}
                        })
                }
            }
        }

        override fun onDownloadFailed() {}
    }
}
