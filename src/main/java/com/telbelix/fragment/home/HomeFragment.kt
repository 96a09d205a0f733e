/*
 * Drives the home screen: buttons open the chat, simultaneous, video and podcast flows, and two
 * lists show recent sessions and a paged "wait see" media list loaded through HomePresenter. Both
 * lists reload on every onResume and on pull-to-refresh, while load-more advances page and
 * appends. The HomeView callbacks fill the adapters and post empty flags to the presenter's
 * LiveData, which emptyUI observes to toggle the placeholder and each list's visibility. Video
 * links are resolved on an IO thread with YoutubeDL's --dump-json output parsed into
 * VideoInfoBean, and local video or audio comes from document pickers that try to keep persistable
 * read access. Opening a saved item first asks the presenter for its media status, and
 * onGetMediaStatusSuccess then routes by media_type and provider.
 */
package com.telbelix.fragment.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.R
import com.adapter.OnItemClick
import com.app.MyApp
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.databinding.FragmentHomeBinding
import com.ixbevan.MediaProvider
import com.ixbevan.openAudioItem
import com.ixbevan.showAudio
import com.telbelix.bean.MeadiaStatusBean
import com.telbelix.bean.MediaWaitSeeBean
import com.telbelix.bean.MediaWaitSeeList
import com.telbelix.bean.ShellBean
import com.telbelix.bean.TitleListResp
import com.telbelix.bean.UpdateWaitSee
import com.telbelix.bean.VideoInfoBean
import com.telbelix.presenter.HomePresenter
import com.telbelix.view.HomeView
import com.utils.Constants
import com.utils.FoldScreenUtils
import com.utils.GsonUtil
import com.utils.SPUtil
import com.widget.dialog.AudioDialog
import com.widget.dialog.VideoDialog
import com.widget.dialog.WalletNewPeopleDialog
import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.YoutubeDLRequest

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import com.adapter.RecentAdapter
import com.adapter.WaitSeeAdapter

import com.utils.StringUtils
import com.utils.LogUtil
import com.utils.PageNavigator

import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode

import com.framework.base.BaseBindingFragment

class HomeFragment : BaseBindingFragment<FragmentHomeBinding>(), HomeView {
    override fun subclassTag(): String {
        return "HomeFragment"
    }
    /**
     * Shows the top content text only when the default locale's language code is es, en, fr, in,
     * id or vi; every other code, including zh, ja and ko, hides it.
     */
    private fun checkLanguage (){
        val currentLanguage = Locale.getDefault().language
        if (currentLanguage == "zh") {
            mBinding?.tvTopContent?.visibility = View.GONE
        } else  if (currentLanguage == "es") {
            mBinding?.tvTopContent?.visibility = View.VISIBLE
        }else if (currentLanguage == "ja") {
            mBinding?.tvTopContent?.visibility = View.GONE
        }else if (currentLanguage == "ko") {
            mBinding?.tvTopContent?.visibility = View.GONE
        }else if (currentLanguage == "zh-TW") {
            mBinding?.tvTopContent?.visibility = View.GONE
        }else if (currentLanguage == "en") {
            mBinding?.tvTopContent?.visibility = View.VISIBLE
        }else if (currentLanguage == "fr") {
            mBinding?.tvTopContent?.visibility = View.VISIBLE
        }else if (currentLanguage == "in") {
            mBinding?.tvTopContent?.visibility = View.VISIBLE
        }else if (currentLanguage == "id") {
            mBinding?.tvTopContent?.visibility = View.VISIBLE
        }else if (currentLanguage == "vi") {
            mBinding?.tvTopContent?.visibility = View.VISIBLE
        }else{
            mBinding?.tvTopContent?.visibility = View.GONE
        }
    }
    /**
     * Assigned in initView; click handlers and callbacks use it to bump KEY_USE_COUNT, so any use
     * before initView throws UninitializedPropertyAccessException.
     */
    lateinit var mSpUtil: SPUtil
    var walletDialog: WalletNewPeopleDialog? = null
  lateinit  var spUtilBackup: SPUtil

    /**
     * Kept so the completion paths in onYtDlp and openAudio can dismiss the dialog that started
     * them; each show replaces the builder with a new one.
     */
    private var videoDialogBuilder: VideoDialog.Builder? = null
    private var audioDialogBuilder: AudioDialog.Builder? = null

    /**
     * isRefreshing and isLoadingMore decide whether onMediaTitleList replaces or appends the
     * wait-see rows, and noMoreData, set from the size of the last page, stops the load-more
     * listener.
     */
    private var isRefreshing = false
    private var isLoadingMore = false
    private var noMoreData = false
    /**
     * Set in onCamera and reset at the end of onResume.
     */
    private var cameraPermissionGranted = false
    private var waitSeeAdapter: WaitSeeAdapter? = null
    private lateinit var recentAdapter: RecentAdapter
   /**
    * Remember a local video (provider 2) opened from onGetMediaStatusSuccess so onCamera can
    * reopen it once permission is granted; -1 in either field means nothing is pending.
    */
   private var pendingLocalType: Int = -1
   private var pendingMediaId: Int = -1
    /**
     * True while the video picker could not open for lack of permission; it makes a non-first
     * onResume return early, and it is cleared when a picked file is opened.
     */
    var showPhoto: Boolean = false
    /**
     * The placeholder shows only when both flags are true and the activity is not in multi-window
     * mode; if exactly one flag is true it is hidden, and if neither is true its visibility is
     * left as it was. Each list is hidden exactly when its own flag is true, e.g. recent=true and
     * waitSee=false hides the placeholder and history but shows the wait-see list.
     */
    private fun emptyUI() {
        if (presenter.livaDataRecentEmpty.value == true && presenter.livaDataWaitSeeEmpty.value == true) {
            mBinding?.ivEmpty?.visibility = View.VISIBLE
            mBinding?.tvEmpty?.visibility = View.VISIBLE
            if (activity?.isInMultiWindowMode == true) {
                mBinding?.ivEmpty?.visibility = View.GONE
                mBinding?.tvEmpty?.visibility = View.GONE
            }
        } else if (presenter.livaDataRecentEmpty.value == true || presenter.livaDataWaitSeeEmpty.value == true) {
            mBinding?.ivEmpty?.visibility = View.GONE
            mBinding?.tvEmpty?.visibility = View.GONE
        }


        if (presenter.livaDataRecentEmpty.value == true) {
            mBinding?.recyclerHistory?.visibility = View.GONE
        } else {
            mBinding?.recyclerHistory?.visibility = View.VISIBLE
        }

        if (presenter.livaDataWaitSeeEmpty.value == true) {
            mBinding?.recyclerWaitSee?.visibility = View.GONE
        } else {
            mBinding?.recyclerWaitSee?.visibility = View.VISIBLE
        }
    }

    /**
     * Only the half-open posture acts: it hides the placeholder, posting to the main dispatcher so
     * the view change runs on the UI thread whatever thread calls back.
     */
    private fun initWindowRepo() {
        FoldScreenUtils.initWindowRepo(requireActivity(), object : FoldScreenUtils.FoldStatusCallback {
            override fun onVerticalFold() {
            }

            override fun onHorizontalFold() {
            }

            override fun onHalfOpened() {
                //半开
                lifecycleScope.launch(Dispatchers.Main) {
                    mBinding?.tvEmpty?.visibility = View.GONE
                    mBinding?.ivEmpty?.visibility = View.GONE
                }
            }

            override fun onFlat() {

            }
        })

    }

    /**
     * Pages are 1-based, with 20 items requested per page.
     */
    private var page = 1
    private val pageSize = 20
    /**
     * Built with this fragment as its HomeView; its livaDataRecentEmpty and livaDataWaitSeeEmpty
     * flags drive emptyUI.
     */
    private val presenter = HomePresenter(this)

    /**
     * page is incremented before the request and onMediaTitleListError steps it back, e.g. page 1
     * becomes 2 for the request and returns to 1 if that load fails.
     */
    private fun loadWaitSeeData() {
        isLoadingMore = true
        page++
        val type = mutableListOf("video", "audio")
        presenter.getMediaTitleList(page,pageSize,type)

    }

    /**
     * Resets to page 1 and clears isLoadingMore so the result replaces the adapter data instead of
     * appending; the same video and audio types are requested as in load-more.
     */
    fun refreshWaitSeeData() {
        isLoadingMore = false
        isRefreshing = true
        page = 1
        val type = mutableListOf("video", "audio")
        presenter.getMediaTitleList(page,pageSize,type)
    }

    /**
     * Both permissions go into one request; READ_MEDIA_VIDEO was added in API level 33, which is
     * why the InlinedApi lint check is suppressed.
     */
    @SuppressLint("InlinedApi")
    private val mediaPermissions = listOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_MEDIA_VIDEO
    )

    /**
     * Runs on the main thread for this event-bus tag. When requestPermission returns true, it
     * clears the pending local video before navigating, so a repeated event does not open it
     * again; mActivity must be non-null here.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "app/IndexActivity/camera")
    @SuppressLint("CheckResult")
    private fun onCamera(msg: String?) {
        if ((mActivity!!.requestPermission(mediaPermissions, 999))) { // 请求权限

            cameraPermissionGranted = true

            if (pendingLocalType == 0 && pendingMediaId != -1) {
                val mediaId = pendingMediaId.toString()
                pendingLocalType = -1
                pendingMediaId = -1
                PageNavigator.skip2LocalVideoActivity(mActivity, null, mediaId)
            }
        }



    }

    /**
     * A deleted history entry changes the recent list, so only that list is reloaded.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "app/MainActivity/historyDelete")
    @SuppressLint("CheckResult")
    private fun onHistoryDelete(msg: String?) {
          LogUtil.ktLog("onHistoryDelete"+msg)
        refreshRecent()
    }

    val REQUEST_CODE_PICK_VIDEO = 1001

    /**
     * A cancelled pick delivers null and does nothing. For a chosen video, persistable read access
     * keeps the Uri usable after the picker returns, then the use count grows by one (e.g. 4
     * becomes 5) before the local video screen opens.
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            // 授予长期访问权限
            requireContext().contentResolver.takePersistableUriPermission(
                uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            showPhoto = false
            mSpUtil.put(Constants.KEY_USE_COUNT, mSpUtil.getInt(Constants.KEY_USE_COUNT, 0) + 1)
            PageNavigator.skip2LocalVideoUriActivity(mActivity!!, uri, null)
        }
    }
/**
 * Deletes the youtubedl folder under both filesDir and cacheDir; initView calls it each time the
 * view is created.
 */
fun clearYoutubeDLCache() {
    // Clear the youtubedl folder in the files directory
    val internalCacheDir = File(requireContext().filesDir, "youtubedl")
    if (internalCacheDir.exists()) {
        internalCacheDir.deleteRecursively()
    }

    // Clear the youtubedl folder in the cache directory
    val externalCacheDir = File(requireContext().cacheDir, "youtubedl")
    if (externalCacheDir.exists()) {
        externalCacheDir.deleteRecursively()
    }
}
    /**
     * Removes the yt-dlp entry under noBackupFilesDir/youtubedl-android, recursing if it is a
     * directory.
     */
    fun clearYtDlpBinary(context: Context) {
        val ytdlpBin = File(context.getNoBackupFilesDir(), "youtubedl-android/yt-dlp")
        if (ytdlpBin.exists()) {
            ytdlpBin.deleteRecursively()
        }
    }

    /**
     * Audio picked here goes through openAudio; a cancelled pick yields null and is ignored.
     */
    private val pickAudioLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let {
            openAudio(it)
        }
    }

    /**
     * Only a RESULT_OK result that carries a data Uri is opened.
     */
    private val pickAudioFromGalleryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.data?.let { uri ->
                openAudio(uri)
            }
        }
    }

    private fun openAudio(uri: android.net.Uri) {
        try {
            // Providers that do not offer persistable grants throw SecurityException; it is
            // swallowed and the audio screen still opens with whatever access the pick gave.
            requireContext().contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        } catch (_: SecurityException) {
        }
        showPhoto = false
        mSpUtil.put(Constants.KEY_USE_COUNT, mSpUtil.getInt(Constants.KEY_USE_COUNT, 0) + 1)
        PageNavigator.skip2AudioUriActivity(mActivity, uri.toString(), null, null, true,
            MediaProvider.LOCAL)
        audioDialogBuilder?.dismiss()
    }

    //yt -dlp
    fun clearYtDlpFiles(context: Context) {
        // Log the clearing attempt
        LogUtil.ktLog("clearYtDlpFiles")

        // Initialize YoutubeDL instance
        YoutubeDL.getInstance()
        // Only logs the names used for the yt-dlp paths; the getInstance call above has no effect
        // on later steps.
        LogUtil.ktLog("ytdlpBin", "yt-dlp") // Binary name used by YoutubeDL

        LogUtil.ktLog("baseName", "youtubedl-android")
        LogUtil.ktLog("ytdlpDirName", "yt-dlp")
        LogUtil.ktLog("clearYtDlpFiles", context.noBackupFilesDir)

        // When MyApp.appContext is null the parent is null, and File then resolves the path from
        // the child name alone.
        val ytdlpBin = File(MyApp.appContext?.noBackupFilesDir, "youtubedl-android")
        LogUtil.ktLog("absolutePath", File(ytdlpBin, "yt-dlp").absolutePath)
        // The yt-dlp update runs on the IO dispatcher in lifecycleScope, so this method returns
        // before the update finishes and the update is cancelled with the fragment's lifecycle.
        lifecycleScope.launch(Dispatchers.IO) {
            runBlocking {
                val updateStatus=  YoutubeDL.getInstance().updateYoutubeDL(context)
                LogUtil.ktLog(updateStatus)

            }
        }

        // Files in internal storage are only inspected; nothing is deleted
        context.filesDir.listFiles()?.forEach { file ->
            file.name
            file.isDirectory
            file.length()
        }

        // Files in the cache directory are only inspected; nothing is deleted
        context.cacheDir.listFiles()?.forEach { file ->
            file.name
            file.isDirectory
            file.length()
        }

        // Files in the youtubedl-android directory are only inspected
        ytdlpBin.listFiles()
            ?.forEach { file ->
                file.name
                file.isDirectory
                file.length()
            }
        MyApp.appContext?.noBackupFilesDir?.listFiles()
            ?.forEach { file ->
                file.name
                file.isDirectory
                file.length()
            }
    }
    // Recursive function to delete a file or directory
    fun deleteRecursively(file: File): String {
        // A missing path returns the string "empty" without touching anything.
        if (!file.exists()) {
            return "empty"
        }
        // Children are deleted depth-first so the directory is empty when delete is called on it;
        // the returned "true" or "false" reflects only that final delete, not the children's
        // results.
        if (file.isDirectory) {
            // Recursively delete all files and directories within this directory
            file.listFiles()?.forEach { child ->
                deleteRecursively(child)
            }
        }
        // Delete the current file or directory
        return file.delete().toString()
    }


    /**
     * Does nothing while offline. Saves the session id under both keys before routing by type:
     * video first fetches its media status behind a progress dialog, the two sim_int types differ
     * only in the last flag, and unknown types stop after saving the ids. The row must be a
     * DataDTO or the cast throws.
     */
    private fun recentItemClick(pos: Int) {
        if (NetworkUtils.isConnected()) {
            val adapter = recentAdapter
            val itemData = adapter.getData()[pos] as TitleListResp.DataDTO



            LogUtil.ktLog(itemData.type)
            mSpUtil.put(Constants.KEY_SESSION_ID, itemData.session_id)
            mSpUtil.put(Constants.KEY_CURRENT_SESSION_ID, itemData.session_id)

            if (itemData.type == "chat") {
                PageNavigator.skip2ChatActivity(mActivity, itemData.session_id)
            } else if (itemData.type == "sim_int") {
                PageNavigator.skip2SimultActivity(mActivity, itemData.session_id, itemData.isEnded, false)
            } else if (itemData.type == "video") {
                showProgressDialog()
                presenter.getMediaStatus(itemData.session_id.toInt())
            }else if (itemData.type == "sim_int_double") {
                PageNavigator.skip2SimultActivity(mActivity, itemData.session_id, itemData.isEnded , true)
            }else if (itemData.type == "sim_int_live") {
                PageNavigator.skip2MediaAudioSimultActivity(
                    mActivity,
                    itemData.session_id,
                    itemData.isEnded
                )
            }
        }
    }

    /**
     * Asks for page 1 with 20 titles, passing no type filter.
     */
    private fun refreshAll() {
        val typelist = mutableListOf("sim_int", "chat", "video","sim_int_double","sim_int_live")
        presenter.getTitleListAll(1, 20)
    }

    /**
     * Reloads the first five recent sessions of the four listed types; video is not among them.
     */
    private fun refreshRecent() {
        val typelist = mutableListOf("sim_int", "chat","sim_int_double","sim_int_live")
        presenter.getTitleList(1, 5, typelist)
    }

/**
 * The first resume skips refreshAll, which initial load does not need.
 */
private var isFirstResume = true
    /**
     * Both lists reload on every resume. When showPhoto is true, a later resume returns before
     * refreshAll, hideProgressDialog and the permission reset.
     */
    override fun onResume() {
        super.onResume()
        refreshWaitSeeData()
        refreshRecent()
        if (isFirstResume) {
            isFirstResume = false

        } else {
            if (showPhoto) {
                return;
            }
            refreshAll()
        }
        hideProgressDialog()
        cameraPermissionGranted = false
    }







    override fun onPause() {
        super.onPause()
    }

    /**
     * Limits the document picker to video MIME types.
     */
    fun showAlbum() {
        pickImageLauncher.launch(arrayOf("video/*"))
    }
    /**
     * Waits 100 ms, then works on an IO thread. Everything after the first '&' is dropped, e.g.
     * "a&b&c" becomes "a", but the full original text is passed on to the video screen. The stdout
     * of --dump-json is parsed into VideoInfoBean. Success and any exception both dismiss the
     * dialog on the UI thread only while the fragment is still attached, and finally hides the
     * progress dialog even when content is null, because that return@subscribe still runs the
     * finally block.
     */
    private fun onYtDlp(content: String?) {
        Observable.timer(100, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .subscribe {

                try {

                    if (content == null) {
                        return@subscribe
                    }
                    var requestUrl = if (content.contains("&")) {
                        content.split("&")[0] // 获取第一个元素
                    } else {
                        content
                    }
                    val request = YoutubeDLRequest(requestUrl)

                    request.addOption("--dump-json") // 保留 JSON 输出
                    val processResponse = YoutubeDL.getInstance().execute(request)
                    val res = processResponse.out

                    // 将 JSON 转换为对象
                    val bean = GsonUtil.parseJsonToBean<VideoInfoBean>(
                        res,
                        VideoInfoBean::class.java
                    )
                    LogUtil.ktLog(bean)
                    mSpUtil.put(Constants.KEY_USE_COUNT, mSpUtil.getInt(Constants.KEY_USE_COUNT, 0) + 1)
                    PageNavigator.skip2VideoActivity(mActivity!!, bean, content, null)
                    mActivity!!.runOnUiThread {
                        //完成后执行
                        if (isAdded && activity != null && view != null) {
                            videoDialogBuilder?.dismiss()
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    mActivity!!.runOnUiThread {
                        //完成后执行
                        if (isAdded && activity != null && view != null) {
                            videoDialogBuilder?.dismiss()
                        }
                    }
                } finally {
                    hideProgressDialog()
                }

            }
    }
    /**
     * A fresh builder is made for each show. Links are trimmed before resolving; the file option
     * opens the picker only when permission is granted, otherwise it sets showPhoto so the next
     * resume does not refresh.
     */
    private fun showVideoDialog() {
        videoDialogBuilder = null
        videoDialogBuilder = activity?.let {
            VideoDialog.Builder(it)
                .setOpenLinked {
                    onYtDlp(it.trim())
                }?.setOpenFile {
                    if (mActivity!!.requestPermission(mediaPermissions, 1010)) {
                        showAlbum()
                    } else {
                        showPhoto=true
                    }
                }
        }
        videoDialogBuilder?.show()
    }
    /**
     * The link lambda reads audioDialogBuilder when clicked, after it has been assigned below, so
     * showAudio receives the dialog that is showing.
     */
    private fun showPodcastDialog() {
        audioDialogBuilder = null
        audioDialogBuilder = mActivity?.let {
            AudioDialog.Builder(it)
                .setOpenLinked {
                    showAudio(mActivity, audioDialogBuilder, true)
                }
                .setOpenFile {
                    openAudioPickerFile()
                }
        }
        audioDialogBuilder?.show()
    }

    private fun openAudioPickerFile() {
        pickAudioLauncher.launch(arrayOf("audio/*"))
    }
    /**
     * The dialog's click callback does nothing; the field keeps the latest dialog.
     */
    private fun showWalletNewPeopleDialog(amount: String) {
        walletDialog = null
        val dialog = WalletNewPeopleDialog(
            requireContext(),
            amount
        ) { which, dialog ->
        }
        walletDialog = dialog
        dialog.show()
    }
    /**
     * Chat and camera increment the use count before opening the chat screen, the camera path
     * passing true as its third argument; read and play only show a short toast.
     */
    override fun initData() {
        mBinding?.clChatLabel?.setOnClickListener {
            mSpUtil.put(Constants.KEY_USE_COUNT, (mSpUtil.getInt(Constants.KEY_USE_COUNT, 0) + 1))
            PageNavigator.skip2ChatActivity(mActivity, "")
        }
        mBinding?.clSimult?.setOnClickListener {
            PageNavigator.skip2SelectSimultTypeActivity(mActivity, "", true)
        }
        mBinding?.clCamera?.setOnClickListener {
            mSpUtil.put(Constants.KEY_USE_COUNT, (mSpUtil.getInt(Constants.KEY_USE_COUNT, 0) + 1))
            PageNavigator.skip2ChatActivity(mActivity, "", true)
        }
        mBinding?.clVideo?.setOnClickListener {
            showVideoDialog()
        }
        mBinding?.clPodcast?.setOnClickListener {
            showPodcastDialog()
        }
        mBinding?.clRead?.setOnClickListener {
            ToastUtils.showShort("开发中~")
        }
        mBinding?.clPlay?.setOnClickListener {
            ToastUtils.showShort("开发中~")
        }

        mBinding?.srlSlideRefresh?.setOnRefreshListener { refreshLayout ->
            refreshWaitSeeData()
            refreshRecent()

        }
        // Once noMoreData is set, the indicator stops and load-more is disabled instead of
        // requesting another page.
        mBinding?.srlSlideRefresh?.setOnLoadMoreListener { refreshLayout ->
            if (noMoreData) {
                mBinding?.srlSlideRefresh?.finishLoadMore()
                mBinding?.srlSlideRefresh?.setEnableLoadMore(false)
                return@setOnLoadMoreListener
            }
            loadWaitSeeData()
        }
        //建立了一个观察者 livaDataRecentEmpty，用于监听 presenter.getLivaDataRecentEmpty() 返回的 LiveData 对象
        // 的变化。当该 LiveData 对象的值发生变化时，会执行 emptyUI() 函数
        presenter.livaDataRecentEmpty.observe(this) {
            // Either flag changing re-runs emptyUI, which reads both, so the two observers share
            // one handler; they use the fragment as lifecycle owner.
            emptyUI()
        }
        presenter.livaDataWaitSeeEmpty.observe(this) {
            emptyUI()
        }

    }

    /**
     * mSpUtil is assigned here, before any click listener that needs it can fire. Both adapters
     * get the same header layout with different titles.
     */
    override fun initView(savedInstanceState: Bundle?) {

        checkLanguage()
        initWindowRepo()
        clearYoutubeDLCache()
        mSpUtil = SPUtil.getInstance(requireContext())
        recentAdapter = RecentAdapter()
        mBinding?.recyclerHistory?.layoutManager = LinearLayoutManager(context)
        mBinding?.recyclerHistory?.adapter = recentAdapter
        recentAdapter.setOnItemClickListener { _, pos ->
            recentItemClick(pos)
        }
        // Inflated with a null parent because the adapter attaches it as a header.
        val view = layoutInflater.inflate(R.layout.item_recent_header, null)
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.home_recent_record)
        recentAdapter.addHeadView(view)


        // A click fetches the item's status behind a progress dialog; onRead sends UpdateWaitSee
        // with false and removes the row at once, without waiting for a reply.
        waitSeeAdapter = WaitSeeAdapter(requireContext())
        waitSeeAdapter?.setItemClick(object : OnItemClick {
            override fun onItemClick(data: MediaWaitSeeBean) {
                presenter.getMediaStatus(data.id)
                showProgressDialog()
            }

            override fun onRead(data: MediaWaitSeeBean) {
                presenter.updateMediaStatus(UpdateWaitSee(data.id, false))
                waitSeeAdapter?.remove(data)
            }

        })

        mBinding?.recyclerWaitSee?.layoutManager = LinearLayoutManager(context)
        mBinding?.recyclerWaitSee?.adapter = waitSeeAdapter
        val headView = layoutInflater.inflate(R.layout.item_recent_header, null)
        headView.findViewById<TextView>(R.id.tv_title).text = getString(R.string.home_wait_see_content)
        waitSeeAdapter?.addHeadView(headView)

       mBinding?.llReward?.setOnClickListener {

           presenter.newCustomerReward()
       }
        // Z 2 against 1 draws the refresh layout above the title bar where they overlap.
        mBinding?.srlSlideRefresh?.setZ(2f)
        mBinding?.titleBar?.setZ(1f)
    }

    /**
     * Opens the video dialog only when the openVideo extra is true; a missing extra counts as
     * false.
     */
    fun launchOpenVideo(intent: Intent) {

        if (intent.getBooleanExtra("openVideo", false)) {
            showVideoDialog()
        }
    }
    /**
     * Checks the host activity's launch intent once the activity exists, so a launch asking for
     * video opens the dialog.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mActivity?.intent?.let {

            launchOpenVideo(it)
        }
    }
    /**
     * Entering multi-window hides the placeholder; leaving it restores nothing until emptyUI runs
     * again.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        if (isInMultiWindowMode){//进入分屏模式
            mBinding?.ivEmpty?.visibility = View.GONE
            mBinding?.tvEmpty?.visibility = View.GONE
        }
    }

    /**
     * Only logs the request code and the permission names.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LogUtil.ktLog(requestCode)
        for (item in permissions) {
            LogUtil.ktLog(item)
        }
    }

    /**
     * Both indicators stop first. An empty result marks the list empty only on page 1; on a later
     * page the rows already shown remain. noMoreData is (size ?: 0) < 20, e.g. 20 items keeps
     * load-more going, while 7 items or a null list stops it. Rows are appended while
     * isLoadingMore is set, which only refreshWaitSeeData clears.
     */
    override fun onMediaTitleList(pagedList: MediaWaitSeeList) {
        mBinding?.srlSlideRefresh?.finishLoadMore()
        mBinding?.srlSlideRefresh?.finishRefresh()
        // 如果是刷新请求，则重置刷新状态
        if (isRefreshing) {
            isRefreshing = false
        }
        if (StringUtils.isEmpty(pagedList.getList()) || pagedList.getList()?.size == 0) {
            if (page==1){
                presenter.livaDataWaitSeeEmpty.postValue(true)
            }else{
                presenter.livaDataWaitSeeEmpty.postValue(false)
            }
        } else {
            presenter.livaDataWaitSeeEmpty.postValue(false)
        }
        // 判断是否还有更多数据
        noMoreData = pagedList.getList()?.size ?: 0 < pageSize
        if (isLoadingMore) {
            waitSeeAdapter?.addAll(pagedList.getList())
        } else {
            isRefreshing = false
            waitSeeAdapter?.setData(pagedList.getList())
        }
    }

    override fun onMediaTitleListError(errorMsg: String) {
        // A failed first-page load counts as empty; a failed load-more keeps the rows shown and
        // steps page back, so the next load-more asks for the same page. Both indicators stop.
        if (isLoadingMore) page-- else presenter.livaDataWaitSeeEmpty.postValue(true)
        isRefreshing = false
        mBinding?.srlSlideRefresh?.finishRefresh()
        mBinding?.srlSlideRefresh?.finishLoadMore()
    }

    /**
     * pendingMediaId is stored for every response. media_type 2 is video, where provider 0 opens
     * it by id and provider 2 opens it locally and marks it pending for onCamera; media_type 3
     * goes to openAudioItem, and other values only hide the dialog.
     */
    override fun onGetMediaStatusSuccess(data: MeadiaStatusBean, mediaId: Int) {
        hideProgressDialog()

        pendingMediaId = mediaId

        if (data.user_media_record.media_type == 2) {
            if (data.user_media_record.provider==0){
                LogUtil.ktLog(mediaId)
                PageNavigator.skip2VideoActivity(mActivity, null, null, mediaId.toString())
            }else if (data.user_media_record.provider==2){
                pendingLocalType = 0
                PageNavigator.skip2LocalVideoActivity(mActivity, null, mediaId.toString())
            }

        } else if (data.user_media_record.media_type == 3) {
            openAudioItem( data, mediaId,requireActivity() )
        }
    }

    /**
     * Only hides the progress dialog started by the click.
     */
    override fun onGetMediaStatusError(errorMsg: String) {
        hideProgressDialog()
    }

    /**
     * An empty or null list sets the recent flag to true and leaves the adapter's old rows in
     * place. Otherwise at most five rows are shown, e.g. 8 results show the first 5 and 3 results
     * show all 3.
     */
    override fun onTitleListSuccess(pagedList: TitleListResp) {
        if (StringUtils.isEmpty(pagedList.data) || pagedList.data?.size == 0) {
            presenter.livaDataRecentEmpty.value = true
            return
        } else {
            presenter.livaDataRecentEmpty.value = false
        }
        val adapter = recentAdapter ?: return

        adapter.setData(pagedList.data?.subList(0, minOf(pagedList.data?.size ?: 0, 5)))


}

    /**
     * A failed load counts as an empty recent list.
     */
    override fun onTitleListError(errorMsg: String) {
        presenter.livaDataRecentEmpty.value = true
    }

    override fun onTitleListAllSuccess(pagedList: TitleListResp) {

    }

    /**
     * Records in preferences that the local update succeeded.
     */
    override fun onUpdateLocalSuccess() {
        mSpUtil.put(Constants.KEY_LOCAL_UPDATED, true)
    }

    /**
     * The reward entry is hidden after a claim, and the wallet dialog opens only when an amount
     * came back.
     */
    override fun onNewCustomerRewardSuccess(amount: String?) {
     LogUtil.ktLog(amount)
        mBinding?.llReward?.visibility=View.GONE
        amount?.let {
            showWalletNewPeopleDialog(it)
        }
    }

    override fun onNewCustomerRewardError(errorMsg: String?) {
      LogUtil.ktLog(errorMsg)
    }

    /**
     * The reward entry shows only while the reward is unclaimed.
     */
    override fun onCheckNewCustomerRewardSuccess(isClaimed: Boolean) {
        // 如果领取过了隐藏入口
        if (!isClaimed) {
            mBinding?.llReward?.visibility = View.VISIBLE
        } else {
            mBinding?.llReward?.visibility = View.GONE
        }
    }

    /**
     * A failed check leaves the reward entry's visibility as it was.
     */
    override fun onCheckNewCustomerRewardError(errorMsg: String?) {
    }

    override fun onRequestError(msg: String) {
        LogUtil.ktLog(msg)
    }

    override fun onShellSuccess(bean: ShellBean?) {
    }

    override fun onShellError(errorMsg: String?) {
    }

    /**
     * Rechecks the new-customer reward each time the fragment resumes, so the entry tracks the
     * server state.
     */
    override fun onFragmentResume(isFirstEnter: Boolean, isFragmentVisible: Boolean) {
        super.onFragmentResume(isFirstEnter, isFragmentVisible)
        presenter.checkNewCustomerReward()
    }

}
