package com.telbelix.activity

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.solrovan.ActivityLocalVideoBinding
import com.ixbevan.openAudioPickerFile
import com.ixbevan.showAudio
import com.ixbevan.startLoading
import com.framework.base.BaseDataBindActivity
import com.telbelix.bean.MeadiaStatusBean
import com.telbelix.presenter.VideoPresenter
import com.telbelix.view.VideoView
import com.utils.DownloadUtil
import com.widget.CustomSeekBar
import com.widget.dialog.AudioDialog
import com.widget.dialog.NetErrorDialog
import com.widget.dialog.VideoDialog
import com.widget.dialog.VideoShareDialog
import com.widget.dialog.VideoWarnDialog
import com.widget.popupWindow.PopNewlyBuiltWindow
import com.widget.popupWindow.PopRechargeWindow
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.utils.BitmapSaver
import com.utils.LanguageUtils
import com.utils.LogUtil
import com.utils.PageNavigator
import com.utils.StringUtils
import com.framework.base.DialogFragmentHolder

class LocalVideoActivity : BaseDataBindActivity<ActivityLocalVideoBinding>() , VideoView {
    private lateinit var mSeekBar: CustomSeekBar
    private val presenter = VideoPresenter(this)
    private var videoUri: Uri? = null
    private var audioPath: String? = null
    private var coverIndex: Int? = null

    private var updateMedia = false
    private var sameLanguage = false
    private var sourceLanguage : String? = null
    private var targetLanguage : String? = null
    private var currentLanguageType = ""

    private var languageOneView: TextView? = null
    private var languageTwoView: TextView? = null

    private var logText = ""
    private var loadState = true
    // When no audio path is available yet, wait and extract the audio from the video instead
    private var needExtractAudio = false

    private var retryCount = 0
    private var delayDisposable: Disposable? = null
    override fun getYtDlpLogView(): View {
        return mBinding.tvYtDlpLog
    }

    override fun getShareDialog(): DialogFragmentHolder? {
        return shareDialog?.build()
    }

    var audioDialogBuilder : AudioDialog.Builder? = null
    fun getAudioDialog(): DialogFragmentHolder? {
        return audioDialogBuilder?.build()
    }

    var intervalDisposable : Disposable? = null

    override fun getIntervalDisposable(): Disposable? {
        return intervalDisposable
    }

    override fun setIntervalDisposable(disposable: Disposable?) {
        intervalDisposable = disposable
    }

    override fun getCoverIndex(): Int? {
        return coverIndex
    }

    private fun updateLanguageUI(language : String) {
        // The first character is the source language code and the second the target, so "ab" gives
        // source "a" and target "b". A string shorter than two characters throws. The target is
        // assigned inside also, before the record key is saved.
        sourceLanguage = language.substring(0, 1)
            .also { targetLanguage = language.substring(1, 2)
            LanguageUtils.saveRecordKey(it,targetLanguage)}
        sameLanguage = currentLanguageType.equals(LanguageUtils.getLanguageType(sourceLanguage))
        // Both language views must be set before this runs, or the !! assertion throws.
        setAutoSizeText(languageOneView!!, getString(LanguageUtils.getLanguageResId(LanguageUtils.getLanguage(sourceLanguage))))
        setAutoSizeText(languageTwoView!!, getString(LanguageUtils.getLanguageResId(LanguageUtils.getLanguage(targetLanguage))))
    }

    override fun generateSubtitle(uri: Uri, generateSubtitle: Boolean , language : String?,audioPath: String?) {
        logText += "generateSubtitle: audioPath= $audioPath generateSubtitle = $generateSubtitle\n"
        if (generateSubtitle){
            presenter.generateSubtitle(uri, language, audioPath ,0)
        }else{
            showSelectView(mBinding.clContinue)
        }
    }

    private fun updateSeekbarStatus(alpha : Float , clickable : Boolean){
        // Alpha applies to both icon and text, but clickability applies only to the icon.
        mSeekBar.ivShare?.alpha = alpha
        mSeekBar.tvShare?.alpha = alpha
        mSeekBar.ivShare?.isClickable = clickable
        mSeekBar.ivShare?.isEnabled = clickable
    }

    fun updateProgress() {
        // Any key on the progress dialog, including back, closes the activity. Returning true
        // consumes the event.
        progressDialog?.setOnKeyListener { _, _, _ ->
            activity.finish()
            true
        }
    }

    override fun getPresenter(): VideoPresenter {
        return presenter
    }

    override fun onUploadSuccess(resp: BaseBean, type: MyConstants.ResourcesType) {
        showToast("upload success")
    }

    override fun getPodcastMeadiaId(): String? {
        return podcastMeadiaId
    }

    private var pendingShell = -1
    private fun uploadCover(index : Int){
        videoUri?.let { m ->
            lifecycleScope.launch(Dispatchers.IO) {
                val bitmap = getFirstFrameFromVideo(m)
                val path = if (bitmap != null) {
                    BitmapSaver.saveBitmapToInternalStorage(bitmap, filesDir.absolutePath)
                } else {
                    null
                }

                withContext(Dispatchers.Main){
                    presenter.getCoverLink(this@LocalVideoActivity, path, index)
                }
            }
        }
    }

    private fun showNetErrorDialog(msg : String){
        // The previous dialog is dismissed so that only one network error dialog is ever visible.
        netErrorDialog?.dismiss()
        netErrorDialog = null
        netErrorDialog = NetErrorDialog(this, msg) { _, _ ->

        }
        netErrorDialog?.show()
    }

    override fun setVarManageContent(content : String, retry : Boolean) {
        presenter.setLocalUrlCallback(content, retry)
    }
    private fun showWalletStopDialog(shell: Int) {
        videoWarnDialog = null
        videoWarnDialog = VideoWarnDialog(this) { which, _ ->
            if (which == 1) {
                showRechargeWindow()
            }
        }
        // pendingShell is recorded only when the dialog can actually be shown on a live activity.
        if (!isFinishing && !isDestroyed) {
            pendingShell = shell
            videoWarnDialog?.show()
        }
    }
    private fun stopIntervalGetMediaStatus(){
        intervalDisposable?.dispose()
        // Cleared to null so getIntervalDisposable reports no active polling afterwards.
        intervalDisposable = null
    }

    suspend fun singLinkTask() {
        // Cancel any pending delayed extraction first, so repeated calls never stack a second
        // timer.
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
            // Observable.timer emits on RxJava's computation scheduler, so the loading animation
            // is posted to the main thread through lifecycleScope. The extraction itself runs on
            // the timer thread.
            delayDisposable = Observable.timer(5L, TimeUnit.SECONDS).subscribe {
                lifecycleScope.launch {
                    mBinding.ivViewPretreatment.startLoading()
                }
                LogUtil.ktLog("singLinkTask mSubscribe2")
                extractAudioFromVideo2()
            }
        }
    }

    fun onNetError(){
        // Loading animations, polling and the pending delayed task are all stopped before the
        // error dialog appears.
        mBinding.clError.visibility = View.GONE
        mBinding.ivViewPretreatment.clearAnimation()
        mBinding.ivLoadingConversation.clearAnimation()
        mBinding.ivLoadingContent.clearAnimation()
        videoWarnDialog?.dismiss()
        rechargeWindow?.dismiss()
        showLogView()
        stopIntervalGetMediaStatus()
        delayDisposable?.dispose()
        showNetErrorDialog("No network connection")
    }

    override fun onSeekBarChange(
        show: Boolean,
        shell: Int?,
        process: Int,
    ) {
        // Values of 20000 and above are rejected before the shell is stored or an export starts.
        if (process >= 20000){
            showToast("The current recording has exceeded the maximum shared duration")
            return
        }
        // The shell is stored first, so getShell returns it during the export. Export only happens
        // when a podcast media id exists.
        this.shell = shell
        podcastMeadiaId?.let {
            presenter.getWallet()
            exportSubtitle(it, process, null,0)
        }
    }

    private fun uploadFlow(uri : Uri){
        this.videoUri = uri
        mSeekBar.bindMedia(uri)
        mSeekBar.resetPlayer()
        updateMedia = true
        podcastLinked = uri.toString()
        pretreatmentPresenter.addFile(applicationContext, uri, mAppDatabase)
    }

    fun getTitle(uri: Uri): String {
        // Prefer the provider's display name. Otherwise use the decoded last path segment, so
        // "my%20clip.mp4" becomes "my clip.mp4", or "unknown" when there is none.
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getString(0)
            }
        }
        var lastPath = uri.lastPathSegment ?: "unknown"
        lastPath = Uri.decode(lastPath)
        return lastPath
    }

    private fun getFirstFrameFromVideo(uri: Uri): Bitmap? {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(this, uri)
            // OPTION_CLOSEST_SYNC at time 0 returns the nearest sync frame. Any exception yields
            // null, and the retriever is released in every case.
            val bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            retriever.release()
        }
    }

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


    private val permissions = listOf(
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private fun showVideoDialog(){
        videoDialog = null
        videoDialog = VideoDialog.Builder(this).setOpenLinked {videoLink->
            onYtDlp(videoLink.trim())
        }.setOpenFile{
            // The album opens only when permission is already granted; 1010 is the request code.
            if (requestPermission(permissions, 1010)){
                showAlbum(0)
            }
        }
        videoDialog?.show()
    }

    override fun getYtdlpTitle(): String? {
        return videoTitle
    }

    override fun getVideoDialog(): DialogFragmentHolder? {
        return videoDialog?.build()
    }

    override fun getNewlyBuiltWindow(): SimpleWindowHolder? {
        return newlyBuiltWindow
    }

    override fun showError() {
        showSelectView(mBinding.clError)
    }

    override fun getDisposable(): Disposable? {
        return delayDisposable
    }

    override fun setDisposable(disposable: Disposable?) {
        this.delayDisposable = disposable
    }

    override fun getSeekBarView(): CustomSeekBar {
        return mSeekBar
    }

    override fun getCr3Dialog(): DialogFragmentHolder? {
        return netErrorDialog
    }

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
                    // Positions 0–2 navigate away and finish; 3 and 4 open a dialog in place. Any
                    // other position only dismisses the popup.
                    newlyBuiltWindow!!.dismiss()
                }
            })
        newlyBuiltWindow?.initPopNewlyBuiltWindow()
    }
    private var videoDialog : VideoDialog.Builder? = null
    private fun showPodcastDialog(){
        audioDialogBuilder = null
        audioDialogBuilder = AudioDialog.Builder(this).setOpenLinked {
            showAudio(this, audioDialogBuilder)
        }.setOpenFile{openAudioPickerFile(audioPickerLauncher)}
        audioDialogBuilder?.show()
    }

    val audioPickerLauncher: ActivityResultLauncher<Array<String>> = createAudioPickerLauncher { uri ->
        lifecycleScope.launchWhenStarted {
            val audioFile = withContext(Dispatchers.IO) {
                // A null uri makes this block return null, which falls through to the failure
                // toast. The millisecond timestamp keeps each cached file name distinct.
                openAndSaveAudio(uri?:return@withContext null, File(cacheDir, "audio_${System.currentTimeMillis()}.opus"))
            }
            AudioDialog.stopProgress()
            if (StringUtils.isNotEmpty(audioFile)){
                audioPath = audioFile
                presenter.signLocalLink(audioFile,"local","opus",null)
                logText += "audioPickerLauncher:$audioFile \n "
                showSelectView(mBinding.clPretreatment)
                extractAudioFromVideo2()
            }else{
                showToast("Open audio failed")
            }
        }
    }

    /**
     * Visibility is applied on the main thread, so this is callable from timer and download
     * threads. It only ever shows a view; a null view does nothing.
     */
    private fun showSelectView(view: View? = null) {
        LogUtil.ktLog("view", view?.id)
        LogUtil.ktLog("view == mBinding.clPretreatment", view == mBinding.clPretreatment)
        lifecycleScope.launch(Dispatchers.Main) {
            view?.visibility = View.VISIBLE
        }
    }

    private fun showTranslateUi() {
        showSelectView(mBinding.clContinue)
    }

    private fun showTranslateContent(bean: MeadiaStatusBean?) {
        // Act only once both language results report "completed". Polling is then stopped, so the
        // subtitle is downloaded once.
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
            // The file name is the last path segment with the query dropped. For example,
            // ".../x/y.srt?t=1" gives "y.srt".
            val values: List<String> = link.split("?")[0].split("/")
            if (StringUtils.isNotEmpty(values)) {
                mBinding.ivLoadingContent.startLoading()
                showSelectView(mBinding.clLoadingContent)
                // The download runs on its own thread rather than the main thread.
                Thread {
                    DownloadUtil.downloadXMLFile(
                        this,
                        bean.lang_one_link_resp.getSentence().getSubtitle_link(),
                        values[values.size - 1],
                        object : DownloadUtil.Companion.DownloadCallback{
                            override fun onSuccess(filePath: String) {
                                setSrtPath(filePath)
                                applyDataBind()
                                setTranscriptContent(filePath)
                                transcriptFragment.setSrtList(srtList,targetLanguage)
                                showContentView()
                            }

                            override fun onFailure(errorMsg: String) {

                            }
                        }
                    )
                }.start()
            }
        }
    }

    private fun extractAudio(uri: Uri) {
        // logText is reset here rather than appended, so each extraction starts a fresh log.
        logText = "extractAudio: \n "
        videoUri = uri
        if (!requestPermission(permissions)) return
        showSelectView(mBinding.clPretreatment)
        pretreatmentPresenter.addFile(this@LocalVideoActivity ,uri,mAppDatabase)
        logText += "extractAudio: id=$currentId \n "
        // An id of -1 means no usable entry, and extraction is skipped.
        if (currentId == -1) return

        // 分离音频
        currentId?.let {
            lifecycleScope.launchWhenStarted {
                val audioFile = withContext(Dispatchers.IO) {
                    audioExtractor.extractAudio(this@LocalVideoActivity, uri, "audio_${System.currentTimeMillis()}.opus", it)
                }
                if (StringUtils.isNotEmpty(audioFile)) {
                    audioPath = audioFile
                    showToast( "Audio extraction successful")
                    showSelectView(mBinding.clPretreatment)
                    uploadCover(0)
                    presenter.signLocalLink(audioFile,"local","opus",null)
                    logText += "extractAudio:presenter.signLocalLink $audioPath \n "
                } else {
                    showToast("Audio extraction failed")
                }
            }
        }
    }
    private fun showAlbum(videoState: Int) {
        var mC = Intent(
            Intent.ACTION_OPEN_DOCUMENT,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        )
        mC.type = "video/*"
        // videoState doubles as the request code for the result.
        startActivityForResult(mC, videoState)
    }

    fun selectMedia(regex: String){
        if (regex == "audio"){
            openAudioPickerFile(audioPickerLauncher)
        }else{
            showAlbum(0)
        }

    }
    private var recordBuilder: AudioRecordDialog.Builder? = null
    override fun onDataLoaded(){
        if (handleIntent()){
            requestPermission(permissions)
            loadState = false
        }
        videoUri?.let {
            getSubtitleName(it)
            extractAudioFromVideo2()
        }
        checkTokenPay{}
    }

    override fun getShell(): Int? {
        return shell
    }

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

    private var videoWarnDialog : VideoWarnDialog? = null
    private var netErrorDialog : NetErrorDialog? = null
    private var rechargeWindow: PopRechargeWindow? = null
    private var newlyBuiltWindow: PopNewlyBuiltWindow? = null
    private var shareDialog : VideoShareDialog.Builder? =null

    override fun applyWindowInsets() {
        findViewById<View>(android.R.id.content)?.let { rootView ->
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // The root is padded by the system bar insets so content stays clear of the status
                // and navigation bars.
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                // The insets are returned unconsumed, so child views still receive them.
                insets
            }
        }
    }

}
