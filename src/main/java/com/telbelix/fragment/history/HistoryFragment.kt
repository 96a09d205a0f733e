/*
 * Shows the user's history sessions as a paged list grouped under date headers, with
 * pull-to-refresh, load-more, in-memory search, long-press rename and remove, and a menu for
 * starting new sessions or opening video and audio. Pages come from HistoryPresenter.getTitleList.
 * The presenter replies through the HistoryView callbacks, and onTitleListSuccess hands each page
 * to dealSlideTitlesList, which rebuilds slideTitles as header rows (itemType 0) and session rows
 * (itemType 1) before the adapter is refreshed. The refreshing flag, page, and the SPUtil keys
 * slidePageEndKey and slidePageKey together decide whether a reply replaces or extends the list
 * and whether load-more may run again. A media action that needs storage permission is parked in
 * pendingAction, pendingMediaId and albumPending, and the onCamera event finishes it later.
 */
package com.telbelix.fragment.history

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.framework.base.BaseBindingFragment
import com.R
import com.adapter.SlideAdapter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.databinding.FragmentHistoryBinding
import com.ixbevan.openAudio
import com.ixbevan.openAudioItem
import com.ixbevan.openAudioPickerFile
import com.ixbevan.showAudio
import com.telbelix.bean.MeadiaStatusBean
import com.telbelix.bean.SlideTitlesBean
import com.telbelix.bean.TitleListResp
import com.telbelix.bean.VideoInfoBean
import com.telbelix.presenter.HistoryPresenter
import com.telbelix.view.HistoryView
import com.utils.Constants
import com.utils.FoldScreenUtils
import com.utils.GsonUtil
import com.utils.SPUtil
import com.widget.dialog.AudioDialog
import com.widget.dialog.SlideRenameDialog
import com.widget.dialog.VideoDialog
import com.widget.popupWindow.PopNewlyBuiltWindow
import com.widget.popupWindow.PopSlideGuideWindow
import com.widget.popupWindow.PopSlideWindow
import com.widget.pullrefreshLayout.PullRefreshLayout
import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.YoutubeDLRequest
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.TreeSet
import java.util.concurrent.TimeUnit
import com.widget.loadmore.HistoryLoadMoreView
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode
import com.utils.ToastUtils
import com.utils.ScreenUtil
import com.utils.DensityUtil
import com.utils.LogUtil
import com.utils.MediaUriUtil
import com.utils.PageNavigator
import com.utils.StringUtils
import com.utils.TimeSpanUtil

/**
 * Acts as the HistoryView for its own presenter, so every network result comes back through the
 * override methods below.
 */
class HistoryFragment : BaseBindingFragment<FragmentHistoryBinding>(), HistoryView {
    /**
     * Stores paging state, the selected session and refresh or guide flags under Constants keys,
     * so they outlive a single load.
     */
    private val spUtil: SPUtil = SPUtil.getInstance(context)
    private val presenter = HistoryPresenter(this)

    /**
     * One-based page index. Load-more increments it, every refresh resets it to 1, and each change
     * is mirrored to slidePageKey.
     */
    private var page = 1
    private val pageSize = 20
    /**
     * Stays true from a first-page request until its reply or error. onTitleListSuccess reads it
     * to choose between rebuilding the list (mode 0) and merging a page into it (mode 1).
     */
    private var refreshing = false
    /**
     * Footer shown at index 0 while a further page is loading. footerLayoutView sits at index 1
     * and is the only footer left once the last page is reached.
     */
    private var loadLayoutView: View? = null
    private var footerLayoutView: View? = null
    private var slideAdapter: SlideAdapter? = null
    /**
     * Full list of header and session rows. During a search the adapter shows a filtered copy, and
     * clearing the search puts this list back.
     */
    private val slideTitles = arrayListOf<SlideTitlesBean>()
    /**
     * Label of the most recent header written, so a new header is only added when the label
     * changes. lastSearchTimeSpan does the same job for search results.
     */
    private var lastTimeSpan = ""
    private var lastSearchTimeSpan = ""
    private var slideWindow: PopSlideWindow? = null
    private var slideRenameDialog: SlideRenameDialog? = null
    private var newlyBuiltWindow: PopNewlyBuiltWindow? = null
    /**
     * True while the two placeholder rows from onFragmentResume are on screen. The guide's
     * callbacks clear it and load real data.
     */
    private var demoMode = false

    /**
     * Kept as fields so that link and file callbacks, and onYtDlp after its background work, can
     * dismiss the dialog they came from.
     */
    private var videoDialogBuilder: VideoDialog.Builder? = null
    private var audioDialogBuilder: AudioDialog.Builder? = null

    override fun subclassTag(): String {
        return "HistoryFragment"
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * needRefreshKey is cleared before the first load, so the next onFragmentResume does not start
     * a second reload for the same flag.
     */
    override fun initData() {
        mBinding?.srlSlideRefresh?.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onLock() {
            }

            override fun onUnLock() {
            }

            override fun onRefresh() {
                // A pull during a pending load only stops the spinner, so two requests never both
                // reset page and the list.
                if (refreshing) {
                    mBinding?.srlSlideRefresh?.setRefreshing(false)
                    return
                }
                onSlideRefresh()
            }
        })

        slideAdapter = SlideAdapter(slideTitles)
        loadLayoutView = LayoutInflater.from(requireContext()).inflate(R.layout.history_load_layout, null)
        footerLayoutView = LayoutInflater.from(requireContext()).inflate(R.layout.history_footer_layout, null)
        slideAdapter?.bindToRecyclerView(mBinding?.rvSlideTitle)
        slideAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        mBinding?.rvSlideTitle?.setAdapter(slideAdapter)
        mBinding?.rvSlideTitle?.layoutManager = LinearLayoutManager(requireContext())
        // Clicks go through onSlideItemClick. The adapter's data may be the filtered search list
        // rather than slideTitles.
        slideAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View?, position: Int -> onSlideItemClick(adapter, position) }
        // Acts only when the search box is blank and the row is a session row. Returning true
        // consumes the long press even when nothing is done.
        slideAdapter!!.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val searchKey: String = mBinding?.layoutSlideSearch?.etSlideSearch?.text.toString()
            if (StringUtils.isEmpty(searchKey.trim())) {
                val titlesBean: SlideTitlesBean = adapter.data[position] as SlideTitlesBean
                if (titlesBean.itemType == 1) {
                    // Clears any earlier long-press highlight so only one row is marked while the
                    // popup is open.
                    for (titleBean in slideTitles) {
                        if (titleBean.isLongSelected) {
                            titleBean.isLongSelected = false
                            slideAdapter!!.setData(slideTitles.indexOf(titleBean), titleBean)
                        }
                    }
                    titlesBean.isLongSelected = true
                    slideAdapter!!.setData(position, titlesBean)
                    showSlideDialog(view, titlesBean.session_id, titlesBean.title, titlesBean.type)
                }
            }
            true
        }

        // Load-more stays off until onSlideRefresh turns it on. The preload number starts loading
        // three rows before the end.
        slideAdapter!!.setEnableLoadMore(false)
        slideAdapter!!.setPreLoadNumber(3)
        slideAdapter!!.setLoadMoreView(HistoryLoadMoreView())
        slideAdapter!!.setOnLoadMoreListener({
            val searchKey: String = mBinding?.layoutSlideSearch?.etSlideSearch?.text.toString()
            // Loads another page only when no search is active and slidePageEndKey is still "0".
            // Otherwise load-more is switched off until the next refresh turns it back on.
            if (StringUtils.isEmpty(searchKey.trim()) && spUtil.getString(Constants.slidePageEndKey, "0") == "0") {
                onSlideLoadMoreRequested()
            } else {
                slideAdapter!!.setEnableLoadMore(false)
            }
        }, mBinding?.rvSlideTitle)

        mBinding?.layoutSlideSearch?.etSlideSearch?.onFocusChangeListener = View.OnFocusChangeListener { view: View?, hasFocus: Boolean -> onSearchFocusChange(hasFocus) }
        mBinding?.layoutSlideSearch?.etSlideSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Each edit re-filters. A search result is not paged, so load-more is stopped, and a
            // blank box restores the full list.
            override fun afterTextChanged(s: Editable) {
                val key = s.toString()
                if ("" != key.trim()) {
                    slideAdapter!!.loadMoreComplete()
                    slideAdapter!!.setEnableLoadMore(false)
                    mBinding?.layoutSlideSearch?.ivSlideClose?.visibility = View.VISIBLE
                    val searchKey: String = mBinding?.layoutSlideSearch?.etSlideSearch?.text.toString()
                    searchList(searchKey.trim())
                } else {
                    mBinding?.layoutSlideSearch?.ivSlideClose?.visibility = View.GONE
                    slideAdapter!!.setNewData(slideTitles)
                }
            }
        })
        // The IME action only hides the keyboard, because the search already ran on each text
        // change.
        mBinding?.layoutSlideSearch?.etSlideSearch?.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            mBinding?.layoutSlideSearch?.etSlideSearch?.let { KeyboardUtils.hideSoftInput(it) }
            true
        }
        mBinding?.layoutSlideSearch?.ivSlideClose?.setOnClickListener {
            mBinding?.layoutSlideSearch?.ivSlideClose?.visibility = View.GONE
            // Setting empty text also fires the watcher's blank branch, which restores the list
            // before replaceData does it again.
            mBinding?.layoutSlideSearch?.etSlideSearch?.setText("")
            slideAdapter!!.replaceData(slideTitles)
        }
        mBinding?.tvSlideCancel?.setOnClickListener {
            mBinding?.layoutSlideSearch?.ivSlideClose?.visibility = View.GONE
            mBinding?.layoutSlideSearch?.etSlideSearch?.setText("")
            slideAdapter!!.setNewData(slideTitles)
            // Clearing focus here lets the focus listener shrink the search bar and hide the
            // cancel button.
            mBinding?.slideLayout?.clearFocus()
        }

        // An empty listener makes taps on this view land here and do nothing.
        mBinding?.viewBottom?.setOnClickListener {
        }

        mBinding?.ivFace?.setOnClickListener {
            showPopNewlyBuiltWindow()
        }

        spUtil.put(Constants.needRefreshKey, false)
        onSlideRefresh()
    }

    /**
     * Ignored while offline and for header rows. The chosen session id is stored under
     * slideSelectIndexKey, which dealSlideTitlesList uses to re-mark the row after a reload, and
     * under sessionIdKey.
     */
    private fun onSlideItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        if (NetworkUtils.isConnected()) {
            val titleBean: SlideTitlesBean = adapter.data[position] as SlideTitlesBean
            if (titleBean.itemType == 1) {
                val data = slideAdapter!!.data
                // Clears the earlier selection in whatever list the adapter shows, so at most one
                // row stays marked.
                for (item in data) {
                    if (item.selected) {
                        item.selected = false
                        slideAdapter!!.setData(data.indexOf(item), item)
                    }
                }
                titleBean.selected = true
                spUtil.put(Constants.slideSelectIndexKey, titleBean.session_id)
                slideAdapter!!.setData(position, titleBean)
                spUtil.put(Constants.sessionIdKey, titleBean.session_id)

                // Dispatch depends on type. Chat and the sim_int variants open their screens
                // directly, while video and audio first ask the presenter for media status and
                // continue in onGetMediaStatusSuccess.
                if (titleBean.type == "chat") {
                    PageNavigator.skip2ChatActivity(mActivity, titleBean.session_id)
                } else if (titleBean.type == "sim_int") {
                    // The last argument is false for "sim_int" and true for "sim_int_double".
                    // Otherwise the two calls are the same.
                    PageNavigator.skip2SimultActivity(mActivity, titleBean.session_id, titleBean.isEnded, false)
                } else if (titleBean.type == "video") {
                    presenter.getMediaStatus(titleBean.session_id.toInt())
                } else if (titleBean.type == "sim_int_double") {
                    PageNavigator.skip2SimultActivity(mActivity, titleBean.session_id, titleBean.isEnded, true)
                } else if (titleBean.type == "sim_int_live") {
                    PageNavigator.skip2MediaAudioSimultActivity(mActivity, titleBean.session_id, titleBean.isEnded)
                } else if (titleBean.type == "audio") {
                    presenter.getMediaStatus(titleBean.session_id.toInt())
                }
            }
        }
    }

    /**
     * pendingAction -1 means nothing is waiting. 0 means reopen the local video pendingMediaId,
     * and 1 means open the video picker (with albumPending set).
     */
    private var pendingMediaId: Int = -1
    private var pendingAction: Int = -1
    private var albumPending: Boolean = false

    // 本地视频权限
    private val storagePermissions = listOf(
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Registered as a property initializer, during construction, which is before the fragment
     * starts, as registerForActivityResult requires.
     */
    private val videoPickerLauncher =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
            uri?.let {
                // Takes a persistable read grant so the picked document stays readable after this
                // picker result. A MediaStore URI is passed on when conversion succeeds, otherwise
                // the document URI itself.
                requireActivity().contentResolver.takePersistableUriPermission(
                    it,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                val mediaStoreUri = MediaUriUtil.convertToMediaStoreUri(it)
                PageNavigator.skip2LocalVideoUriActivity(mActivity!!, mediaStoreUri ?: it, null)
            }
        }

    private val audioPickerLauncher =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
            uri?.let {
                // The current audio dialog builder goes along with the URI, so the audio flow can
                // use the dialog that opened the picker.
                openAudio(it, mActivity, audioDialogBuilder, false)
            }
        }

    /**
     * Runs on the main thread when the camera tag is posted, and ignores its argument. If
     * requestPermission returns true, the parked action is finished and pendingAction is reset
     * first, so a repeated event does nothing.
     */
    @SuppressLint("CheckResult")
    @Subscriber(tag = "app/IndexActivity/camera", mode = ThreadMode.MAIN)
    private fun onCamera(string: String) {
        if (mActivity!!.requestPermission(storagePermissions, 999)) {
            when (pendingAction) {
                0 -> {
                    if (pendingMediaId != -1) {
                        val mediaIdText = pendingMediaId.toString()
                        pendingAction = -1
                        pendingMediaId = -1
                        PageNavigator.skip2LocalVideoActivity(mActivity, null, mediaIdText)
                    }
                }

                1 -> {
                    if (albumPending) {
                        pendingAction = -1
                        showAlbum()
                    }
                }
            }
        }
    }

    /**
     * Starts a visible first-page reload. refreshing makes the reply replace the list, and
     * slidePageEndKey "0" lets load-more run again.
     */
    private fun onSlideRefresh() {
        refreshing = true
        mBinding?.srlSlideRefresh?.setRefreshing(true)
        slideAdapter?.setEnableLoadMore(true)
        page = 1
        spUtil.put(Constants.slidePageEndKey, "0")
        spUtil.put(Constants.slidePageKey, page)
        val searchKey: String = mBinding?.layoutSlideSearch?.etSlideSearch?.text.toString()
        // With search text present no request is made, so the loaded rows stay in place and no
        // reload is left running.
        if (StringUtils.isEmpty(searchKey.trim())) {
            presenter.getTitleList(page, pageSize)
        } else {
            refreshing = false
            mBinding?.srlSlideRefresh?.setRefreshing(false)
        }
    }

    /**
     * Same reset as onSlideRefresh, but without showing the spinner. Afterwards it posts "history"
     * on the historyDelete tag to any subscribers.
     */
    private fun onSlideRefreshQuietly() {
        refreshing = true
        mBinding?.srlSlideRefresh?.setRefreshing(false)
        slideAdapter?.setEnableLoadMore(true)
        page = 1
        spUtil.put(Constants.slidePageEndKey, "0")
        spUtil.put(Constants.slidePageKey, page)
        val searchKey: String = mBinding?.layoutSlideSearch?.etSlideSearch?.text.toString()
        if (StringUtils.isEmpty(searchKey.trim())) {
            presenter.getTitleList(page, pageSize)
        } else {
            refreshing = false
            mBinding?.srlSlideRefresh?.setRefreshing(false)
        }
        EventBus.getDefault().post("history", "app/MainActivity/historyDelete")
    }

    /**
     * Leaves refreshing false, so the reply is merged. The page number is raised before the
     * request, and the request is sent 500 ms later on the main thread while the loading footer is
     * shown.
     */
    fun onSlideLoadMoreRequested() {
        slideAdapter?.setEnableLoadMore(true)
        page++
        spUtil.put(Constants.slidePageKey, page)
        slideAdapter!!.setFooterView(loadLayoutView, 0)
        slideAdapter!!.setFooterView(footerLayoutView, 1)
        Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong: Long? ->
                presenter.getTitleList(page, pageSize)
            }
    }

    /**
     * A reply to a refresh rebuilds the list, and an empty refresh reply empties it. A reply to
     * load-more merges into the rows already loaded, and an empty one leaves them as they are.
     */
    override fun onTitleListSuccess(titleListResp: TitleListResp?) {
        if (refreshing) {
            if (StringUtils.isNotEmpty(titleListResp) && StringUtils.isNotEmpty(titleListResp?.data)) {
                dealSlideTitlesList(titleListResp?.data!!, 0)
            } else {
                slideTitles.clear()
            }
            slideAdapter!!.replaceData(slideTitles)
        } else {
            if (StringUtils.isNotEmpty(titleListResp) && StringUtils.isNotEmpty(titleListResp?.data)) {
                dealSlideTitlesList(titleListResp?.data!!, 1)
            }
            slideAdapter!!.replaceData(slideTitles)
        }
        // Ends the adapter's loading state whenever it is set, so a load-more that raced with a
        // refresh does not stay stuck.
        if (slideAdapter!!.isLoading) {
            slideAdapter!!.loadMoreComplete()
        }
        if (mBinding?.srlSlideRefresh != null) {
            mBinding?.srlSlideRefresh?.setRefreshing(false)
            refreshing = false
        }
        // A short page marks the end. For example, 13 rows with pageSize 20 sets slidePageEndKey
        // to "1" and shows only the end footer, while exactly 20 rows allows one more request,
        // whose empty reply then marks the end.
        if (titleListResp?.data == null || titleListResp.data!!.size < pageSize) {
            spUtil.put(Constants.slidePageEndKey, "1")
            slideAdapter!!.removeAllFooterView()
            slideAdapter!!.loadMoreComplete()
            slideAdapter!!.setEnableLoadMore(false)
            slideAdapter!!.loadMoreEnd()
            slideAdapter!!.setFooterView(footerLayoutView) // 已到最后一页
        }
        // The rebuilt list, header rows included, is saved as JSON under chatTitleListKey after
        // every reply.
        val titlesJson = GsonUtil.parsListToJson(slideTitles)
        spUtil.put(Constants.chatTitleListKey, titlesJson)
    }

    /**
     * Stops the spinner and the loading state. Load-more stays off until the next refresh enables
     * it.
     */
    override fun onTitleListError(string: String?) {
        refreshing = false
        mBinding?.srlSlideRefresh?.setRefreshing(false)
        slideAdapter!!.loadMoreComplete()
        slideAdapter!!.setEnableLoadMore(false)
    }

    /**
     * After a remove or rename succeeds, the first page is reloaded without the spinner, so the
     * list shows the server's current titles.
     */
    override fun onRemoveTitleSuccess(titleResp: Any?) {
        onSlideRefreshQuietly()
    }

    override fun onRemoveTitleError(string: String?) {
        ToastUtils.show(getString(R.string.edit_net_error))
    }

    override fun onRenameTitleSuccess(titleResp: Any?) {
        onSlideRefreshQuietly()
    }

    override fun onRenameTitleError(string: String?) {
        ToastUtils.show(getString(R.string.edit_net_error))
    }

    /**
     * pendingMediaId is always recorded. Media type 2 opens a video screen when provider is 0, or
     * a local video screen when provider is 2, which also parks action 0 for onCamera. Media type
     * 3 opens audio, and any other type does nothing.
     */
    override fun onGetMediaStatusSuccess(
        mediaStatusBean: MeadiaStatusBean?,
        mediaId: Int,
    ) {
        pendingMediaId = mediaId
        if (mediaStatusBean != null) {
            if (mediaStatusBean.user_media_record.media_type == 2) {
                if (mediaStatusBean.user_media_record.provider == 0) {
                    PageNavigator.skip2VideoActivity(mActivity, null, null, mediaId.toString())
                } else if (mediaStatusBean.user_media_record.provider == 2) {
                    pendingAction = 0
                    albumPending = false
                    PageNavigator.skip2LocalVideoActivity(mActivity, null, mediaId.toString())
                }
            } else if (mediaStatusBean.user_media_record.media_type == 3) {
                openAudioItem(mediaStatusBean, mediaId, requireActivity())
            }
        }
    }

    override fun onGetMediaStatusFail(string: String?) {
    }

    /**
     * needRefreshKey is cleared before the quiet reload, so it runs once per set flag. The guide
     * shows once, only after isFirstKey is false and not on an unfolded fold screen.
     */
    override fun onFragmentResume(isFirst: Boolean, isFragmentVisible: Boolean) {
        super.onFragmentResume(isFirst, isFragmentVisible)
        if (spUtil.getBoolean(Constants.needRefreshKey, false)) { //needRefreshKey 刷新list
            spUtil.put(Constants.needRefreshKey, false)
            onSlideRefreshQuietly()
        }
        if (spUtil.getBoolean(Constants.isFirstSlideKey, true)) {
            if (!spUtil.getBoolean(Constants.isFirstKey, true)) {
                if (!FoldScreenUtils.foldOpen) {
                    spUtil.put(Constants.isFirstSlideKey, false)
                    // The guide anchors on adapter row 1, the first session under the first
                    // header. An empty list therefore gets two placeholder rows, a header and a
                    // demo item, so that row exists.
                    if (slideAdapter!!.data.size > 0) {
                        showOtherPopCityWindow(21)
                    } else {
                        demoMode = true

                        val demoHeader = SlideTitlesBean(
                            resources.getString(R.string.slide_today),
                            "",
                            "",
                            "",
                            "",
                            0,
                            "chat",
                            true
                        )
                        slideTitles.add(demoHeader)

                        val demoItem = SlideTitlesBean(
                            resources.getString(R.string.slide_demo),
                            "",
                            "",
                            "",
                            resources.getString(R.string.slide_today),
                            1,
                            "chat",
                            true,
                        )
                        slideTitles.add(demoItem)

                        slideAdapter!!.setNewData(slideTitles)
                        // Marks the end and switches off load-more, so the placeholder rows never
                        // trigger a page request.
                        spUtil.put(Constants.slidePageEndKey, "1")
                        slideAdapter!!.loadMoreComplete()
                        slideAdapter!!.setEnableLoadMore(false)
                        slideAdapter!!.loadMoreEnd()
                        showOtherPopCityWindow(21)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Parses an ISO-8601 instant, throwing on null or other formats, and renders it in the device
     * time zone. Every field is zero-padded and fixed-width, so comparing two results as strings
     * gives time order: "09" sorts before "10".
     */
    fun formatTime(timerStr: String?): String {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val instant = Instant.parse(timerStr)
        val date =
            instant.atZone(ZoneId.systemDefault())
                .format(formatter)
        return date
    }

    /**
     * mergeMode 0 rebuilds the list from the fetched page alone. 1 merges the page with the item
     * rows (itemType 1) already loaded. Header rows (itemType 0) are never carried over; they are
     * rebuilt below. lastTimeSpan is reset so the first row always gets a header.
     */
    private fun dealSlideTitlesList(titles: List<TitleListResp.DataDTO>, mergeMode: Int) {
        val titleList: MutableList<TitleListResp.DataDTO> = ArrayList()
        lastTimeSpan = ""
        titleList.addAll(titles)
        if (mergeMode == 1) {
            for (titleBean in slideTitles) {
                if (titleBean.itemType == 1) {
                    titleList.add(
                        TitleListResp.DataDTO(
                            titleBean.title,
                            titleBean.session_id,
                            titleBean.create_time,
                            titleBean.updated_at,
                            titleBean.type,
                            titleBean.isEnded
                        )
                    )
                }
            }
        }
        // Removes duplicate session ids. TreeSet.add keeps the element already present, and the
        // fetched page was added first, so a server row wins over the copy rebuilt from
        // slideTitles.
        val set: TreeSet<TitleListResp.DataDTO> =
            TreeSet(Comparator { a: TitleListResp.DataDTO, b: TitleListResp.DataDTO ->
                a.session_id.compareTo(
                    b.session_id
                )
            })
        set.addAll(titleList)
        titleList.clear()
        titleList.addAll(set)
        // Newest first, compared on the local formatted updated_at, so header runs come out in one
        // pass.
        titleList.sortWith(Comparator { a: TitleListResp.DataDTO, b: TitleListResp.DataDTO ->
            formatTime(b.updated_at).compareTo(formatTime(a.updated_at))
        })
        slideTitles.clear()
        for (title in titleList) {
            // The label comes from the date part only, the text before the space in the formatted
            // time. Sessions on the same date therefore always share a label.
            val isTitle =
                TimeSpanUtil.getCustomTimeSpan(mActivity, formatTime(title.updated_at).split(" ".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0])
            val isTitleType = title.type
            val isTitleId = TimeSpanUtil.getCustomTimeSpanId(
                formatTime(title.updated_at).split(" ".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0]
            )
            // A blank title is shown as "Untitled " followed by the local update time.
            val titleName = if (StringUtils.isEmpty(title.title)) {
                "Untitled ${formatTime(title.updated_at)}"
            } else {
                title.title
            }
            // Rows come sorted, so each run of one label gets one header. Labels A, A, B yield
            // header A, row, row, header B, row. A header takes its type from the first row under
            // it.
            if (lastTimeSpan != isTitle) {
                lastTimeSpan = isTitle
                val titlesBean = SlideTitlesBean(isTitle, "", "", "", "", 0, isTitleType, true)
                titlesBean.titleId = isTitleId
                slideTitles.add(titlesBean)
            }
            val titlesBean = SlideTitlesBean(
                titleName,
                title.session_id,
                title.create_time,
                title.updated_at,
                isTitle,
                1,
                isTitleType,
                title.isEnded
            )

            // Restores the selection mark that onSlideItemClick saved, so a reload keeps the
            // chosen row highlighted.
            if (titlesBean.session_id == spUtil.getString(Constants.slideSelectIndexKey)) {
                titlesBean.selected = true
            }
            slideTitles.add(titlesBean)
        }
    }

    /**
     * Case-insensitive substring match on titles, read from slideTitles without changing it.
     * Header rows are built with an empty updated_at, so they never pass the check below even when
     * their label matches, and headers are rebuilt for the matches alone.
     */
    private fun searchList(searchKey: String) {
        lastSearchTimeSpan = ""
        val searchTitles: MutableList<SlideTitlesBean> = ArrayList()
        for (titleBean in slideTitles) {
            if (titleBean.title.contains(searchKey, ignoreCase = true)) {
                if (StringUtils.isNotEmpty(titleBean.updated_at)) {
                    val isTitle = TimeSpanUtil.getCustomTimeSpan(
                        mActivity, formatTime(titleBean.updated_at)
                            .split(" ".toRegex())
                            .dropLastWhile { it.isEmpty() }.toTypedArray()[0])
                    val isTitleId = TimeSpanUtil.getCustomTimeSpanId(
                        formatTime(titleBean.updated_at).split(" ".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()[0]
                    )
                    if (lastSearchTimeSpan != isTitle) {
                        lastSearchTimeSpan = isTitle
                        val titlesBean = SlideTitlesBean(
                            isTitle,
                            "",
                            "",
                            "",
                            "",
                            0,
                            titleBean.type,
                            titleBean.isEnded
                        )
                        titlesBean.titleId = isTitleId
                        searchTitles.add(titlesBean)
                    }
                    searchTitles.add(titleBean)
                }
            }
        }
        slideAdapter!!.setNewData(searchTitles)
    }

    //#region pop

    // 选择视频
    private fun showAlbum() {
        // Opens the document picker limited to video MIME types. Its result arrives in
        // videoPickerLauncher.
        videoPickerLauncher.launch(arrayOf("video/*"))
    }

    /**
     * Builds a new builder each time. Nothing is shown when mActivity is null, because the builder
     * stays null.
     */
    private fun showPodcastDialog() {
        audioDialogBuilder = null
        mActivity?.let { activity ->
            audioDialogBuilder = AudioDialog.Builder(activity)
                .setOpenLinked {
                    showAudio(mActivity, audioDialogBuilder)
                }
                .setOpenFile {
                    openAudioPickerFile(audioPickerLauncher)
                }
        }
        audioDialogBuilder?.show()

    }

    /**
     * The link option passes the trimmed text to onYtDlp. The file option parks action 1 before
     * asking for permission, so if it is not granted yet, onCamera opens the picker later.
     */
    private fun showVideoDialog() {
        videoDialogBuilder = null
        activity?.let {
            videoDialogBuilder = VideoDialog.Builder(it)
                .setOpenLinked { message ->
                    onYtDlp(message.trim())
                }
                .setOpenFile {
                    albumPending = true
                    pendingAction = 1
                    if (mActivity!!.requestPermission(storagePermissions, 999)) {
                        showAlbum()
                    }
                }
        }
        videoDialogBuilder?.show()
    }


    private fun onYtDlp(link: String) {
        // execute blocks until yt-dlp finishes, so this work runs on the io scheduler after a 100
        // ms delay.
        Observable.timer(100, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .subscribe {
                link.apply {
                    try {
                        // Keeps only the text before the first "&", so "…?v=abc&t=30" becomes
                        // "…?v=abc". The untrimmed link is still the one passed to the video
                        // screen.
                        val linkAll = if (this.contains("&")) {
                            this.split("&")[0]
                        } else {
                            this
                        }

                        val request = YoutubeDLRequest(linkAll)
                        request.addOption("--dump-json")
                        // --dump-json makes yt-dlp print the media metadata as JSON on stdout,
                        // which is then read into VideoInfoBean.
                        val streamInfo = YoutubeDL.getInstance().execute(request)
                        LogUtil.ktLog("youtube==88==", streamInfo.out)
                        val videoInfo = GsonUtil.parseJsonToBean(streamInfo.out, VideoInfoBean::class.java)
                        PageNavigator.skip2VideoActivity(mActivity!!, videoInfo, this, null)
                        mActivity!!.runOnUiThread {
                            videoDialogBuilder?.dismiss()
                        }
                    } catch (e: Exception) {
                        mActivity!!.runOnUiThread {
                            videoDialogBuilder?.dismiss()
                        }
                    } finally {
                        hideProgressDialog()
                    }
                }
            }
    }

    /**
     * Keeps at most one menu. Options 0 to 4 map to the branches below, and the window is
     * dismissed after any choice.
     */
    private fun showPopNewlyBuiltWindow() {
        if (newlyBuiltWindow != null) {
            newlyBuiltWindow!!.dismiss()
            newlyBuiltWindow = null
        }
        newlyBuiltWindow = PopNewlyBuiltWindow(mActivity, object :
            PopNewlyBuiltWindow.OnPopBtnClickBack {
            override fun onSelect(select: Int) {
                when (select) {
                    0 -> PageNavigator.skip2ChatActivity(mActivity, "")
                    1 -> PageNavigator.skip2ChatActivity(mActivity, "", true)
                    2 -> PageNavigator.skip2SelectSimultTypeActivity(mActivity, "", true)
                    3 -> showVideoDialog()
                    4 -> showPodcastDialog()
                }

                if (newlyBuiltWindow != null) {
                    newlyBuiltWindow!!.dismiss()
                }
            }
        })
        newlyBuiltWindow!!.setFromMain(true)
        newlyBuiltWindow?.initPopNewlyBuiltWindow()
    }

    /**
     * Only type 21 is handled, and only when there are at least two rows. The work is posted to
     * clSearch so that row 1's view exists before getViewByPosition reads it.
     */
    fun showOtherPopCityWindow(type: Int) {
        if (type == 21) {
            if (slideAdapter!!.data.size >= 2) {
                val titleBean: SlideTitlesBean = slideAdapter!!.data[1]
                titleBean.selected = true
                slideAdapter!!.setData(1, titleBean)
                mBinding?.clSearch?.post {
                    // 对第二条记录展示操作弹窗和引导
                    val itemView = slideAdapter!!.getViewByPosition(1, R.id.cl_content)
                    showSlideDialog(itemView, titleBean.session_id, titleBean.title, titleBean.type)
                    mBinding?.clSearch?.let { showPopCityWindow(type, it) }
                }
            }
        }
    }

    /**
     * Does nothing on an unfolded fold screen. Otherwise the guide gets the anchor's on-screen
     * position and size so it can place itself over it.
     */
    fun showPopCityWindow(type: Int, orginalView: View) {
        if (FoldScreenUtils.foldOpen) {
            return
        } else {
            val orginalLocation = IntArray(2)
            orginalView.getLocationOnScreen(orginalLocation)
            val xList = orginalLocation[0]
            val yList = orginalLocation[1]
            val widthList = orginalView.width
            val heightList = orginalView.height
            val citySelectWindow = PopSlideGuideWindow(
                mActivity, type, orginalView, xList, yList, widthList, heightList,
                object : PopSlideGuideWindow.OnPopBtnClickBack {
                    override fun btnClick(select: Int) {
                        // Either guide button ends demo mode and reloads. The reload runs with
                        // refreshing true, so its reply replaces the placeholder rows.
                        if (demoMode) {
                            demoMode = false
                            slideTitles.clear()
                            slideAdapter!!.setNewData(null)
                            onSlideRefreshQuietly()
                        }
                        if (select == 22) {
                            slideWindow?.dismiss()
                        }
                    }

                    override fun btnSkip() {
                        if (demoMode) {
                            demoMode = false
                            onSlideRefreshQuietly()
                        }
                    }

                })
            mActivity?.runOnUiThread { citySelectWindow.initGuideWindow() }
        }
    }

    /**
     * Keeps one popup at a time. Remove and rename results return through the presenter callbacks,
     * which reload the list quietly.
     */
    fun showSlideDialog(view: View?, sessionId: String, title: String, type: String) {
        if (slideWindow != null) {
            slideWindow!!.dismiss()
            slideWindow = null
        }
        slideWindow = PopSlideWindow(mActivity, view, object : PopSlideWindow.OnPopBtnClickBack {
            override fun onCancel() {
                // Cancel removes the long-press highlight set in the long-click listener.
                for (titleBean in slideTitles) {
                    if (titleBean.isLongSelected) {
                        titleBean.isLongSelected = false
                        slideAdapter!!.setData(slideTitles.indexOf(titleBean), titleBean)
                    }
                }
            }


            override fun onRename() {
                showSlideRenameDialog(sessionId, title, type)
            }

            override fun onRemove() {
                presenter.removeTitle(sessionId, type)
            }
        })
        slideWindow!!.initSlideWindow()
    }


    private fun showSlideRenameDialog(sessionId: String, title: String, type: String) {
        slideRenameDialog = null
        slideRenameDialog = SlideRenameDialog(
            requireContext(),
            title
        ) { btnType, inputText, dialog -> // 重命名
            if (btnType == 1 && inputText.isNotEmpty()) {
                presenter.renameTitle(sessionId, inputText, type)
            }
            val window: Window = mActivity!!.window
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
        slideRenameDialog!!.show()
    }

    /**
     * Animates slideLayout's width over 300 ms, to the full screen width on focus and back to 325
     * dp on blur. Each frame reassigns the same params object so the view lays out again.
     */
    private fun onSearchFocusChange(hasFocus: Boolean) {
        val params: ViewGroup.LayoutParams = mBinding?.slideLayout?.layoutParams!!
        val valueAnimator: ValueAnimator // 通过属性动画修改布局宽度
        if (hasFocus) {
            valueAnimator = ValueAnimator.ofInt(
                params.width,
                ScreenUtil.getScreenWidth()
            )
            valueAnimator.addUpdateListener { animation: ValueAnimator ->
                params.width = animation.animatedValue as Int
                mBinding?.slideLayout?.layoutParams = params
            }
            mBinding?.tvSlideCancel?.visibility = View.VISIBLE
            val searchKey: String =
                mBinding?.layoutSlideSearch?.etSlideSearch?.text.toString()
            // The clear icon appears on focus only when non-blank text is already in the box.
            if (StringUtils.isNotEmpty(searchKey.trim { it <= ' ' })) {
                mBinding?.layoutSlideSearch?.ivSlideClose?.visibility = View.VISIBLE
            }
        } else {
            mBinding?.layoutSlideSearch?.etSlideSearch?.let { KeyboardUtils.hideSoftInput(it) }
            valueAnimator = ValueAnimator.ofInt(
                params.width,
                DensityUtil.dp2px(requireContext(), 325f)
            )
            valueAnimator.addUpdateListener { animation: ValueAnimator ->
                params.width = animation.animatedValue as Int
                mBinding?.slideLayout?.layoutParams = params
            }
            mBinding?.tvSlideCancel?.visibility = View.GONE
        }
        valueAnimator.duration = 300
        valueAnimator.start()
    }
}
