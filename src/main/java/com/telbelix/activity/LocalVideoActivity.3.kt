package com.telbelix.activity

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.R
import com.solrovan.ActivityLocalVideoBinding
import com.framework.base.BaseDataBindActivity
import com.google.android.exoplayer2.ExoPlayer
import com.telbelix.bean.MeadiaStatusBean
import com.telbelix.bean.RegisterFcmResp
import com.telbelix.bean.VideoItemBean
import com.telbelix.presenter.VideoPresenter
import com.telbelix.view.VideoView
import com.utils.Constants
import com.utils.GsonUtil
import com.utils.SPUtil
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.utils.FileHashUtil
import com.utils.LanguageUtils
import com.utils.LogUtil
import com.utils.StringUtils

class LocalVideoActivity : BaseDataBindActivity<ActivityLocalVideoBinding>(), VideoView {

     lateinit var spUtil: SPUtil // Utility for SharedPreferences storage

     var rootView: View? = null
     var fileSha256: String? = null
     var videoUri: Uri? = null
     var mediaKey: String? = null
    // Full title of the media
     var fileName: String? = null
     lateinit var permissionLauncher: ActivityResultLauncher<String>
     var hasSubtitle: Boolean = false
     var exchangeLayout: ConstraintLayout? = null
     var languageOneView: TextView? = null
     var languageTwoView: TextView? = null
     var sourceLanguage: String? = null
     var targetLanguage: String? = null // Target language for translation
     var isAudioPlaying: Boolean = false
     var player: ExoPlayer? = null
     var duration: Int = -1
     var subtitleFormat: String = ""
     var thumbnail: String = ""
     var leftSelection: Int = 2
     var translateMode: Int = 2
     val presenter: VideoPresenter = VideoPresenter(this)
     var videoItems: List<VideoItemBean> = ArrayList()

     /**
      * rootView must be assigned before this runs, or the !! throws.
      */
     fun initData() {
        // Title from the file, or a timestamp when there is no file
        fileName = if (videoUri == null) {
            // The current time in milliseconds stands in as a unique title when there is no file.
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

     var logText: String = ""

    /**
     * Runs only when mediaKey is set. The first branch needs both the user record and the media
     * info; the second handles a missing media info and takes its title from the file uri instead.
     */
    private fun initHistoryUI(bean: MeadiaStatusBean?) {
        if (StringUtils.isNotEmpty(mediaKey)) {
            logText += "onGetMediaStatusSuccess:" + bean + "\n\n\n"
            if (bean?.getUser_media_record() != null && bean.getMedia_info() != null) {
                if (StringUtils.isNotEmpty(bean.getUser_media_record().getDevice_path())) {
                    // Cleared first so a uri from an earlier record is never reused. If no usable
                    // path for this device is found, it stays null and the no-file view is shown
                    // below.
                    videoUri = null
                    // device_path is a JSON object keyed by device name. Each device keeps its own
                    // local path, and only the entry for the current device is used.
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
                            // A stored content uri may no longer be readable, for example after
                            // the persisted grant is lost. In that case the no-file view is shown,
                            // though the uri is kept.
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
                                    e.toString()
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
                // Reset to the same values as the field initializers whenever a record is loaded.
                leftSelection = 2
                translateMode = 2
                updateLanguageUI("${sourceLanguage}${targetLanguage}")
                if (StringUtils.isNotEmpty(videoUri)) {
                    // The player is created only once and reused on later status updates. The seek
                    // bar is re-initialised every time.
                    if (StringUtils.isEmpty(player)) {
                        initPlayer()
                    }
                    initSeekBar()
                } else {
                    mBinding.clNoFile.visibility = View.VISIBLE
                }
            } else if(StringUtils.isEmpty(bean?.getMedia_info())) {
                // Cleared for the same reason as in the first branch.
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
                                e.toString()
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

     var audioUrl: String = ""

     var autoPlay: Boolean = true

    private fun initLanguageUI() {
        val preferredLanguages = LanguageUtils.getCurrentLanguage()
        if (preferredLanguages != null) {
            // Needs at least two entries: index 0 is the source language and index 1 is the
            // target.
            sourceLanguage = preferredLanguages[0]
            targetLanguage = preferredLanguages[1]
        }
        languageOneView = findViewById(R.id.tv_switch_left)
        languageTwoView = findViewById(R.id.tv_switch_right)
        exchangeLayout = findViewById(R.id.cl_exchange)
        // Both labels start with the placeholder text, even when preferred languages were loaded.
        languageOneView!!.text = getString(R.string.pop_video_default_select)
        languageTwoView!!.text = getString(R.string.pop_video_default_select)
    }

    private fun initLauncher() {
        // registerForActivityResult must be called before the activity reaches STARTED, so this
        // has to run during setup.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                // The user has agreed
                if (spUtil.getBoolean(Constants.askNotificationPermissionKey, true)) {
                    // The permission was granted and the ask flag is still set (it defaults to
                    // true), so the device registers for FCM with the stored token and the system
                    // language.
                    presenter.registerFcm(RegisterFcmResp(spUtil.getString("deviceToken", ""), Locale.getDefault().language))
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
        // Set as soon as the launcher is registered, whatever the permission result.
        hasSubtitle = true
    }


}
