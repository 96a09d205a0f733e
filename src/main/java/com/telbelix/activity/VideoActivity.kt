/*
 * Reuses LocalVideoActivity's flow for a remote video. The intent's VideoInfoBean supplies the URI
 * before the parent's onCreate runs, and, when no id extra is given, also supplies its id, title
 * and URL through showRemoteMedia. For any provider other than LOCAL, the subtitle step goes
 * straight to requestSubtitleTranslation on the UI thread.
 */
package com.telbelix.activity

import android.os.Bundle
import androidx.core.net.toUri
import com.ixbevan.MediaProvider
import com.telbelix.bean.VideoInfoBean
import com.utils.StringUtils

/**
 * The online video screen: LocalVideoActivity's flow for a video found by its link (yt-dlp's
 * JSON), whose media the server fetches itself, or a stored one opened by id.
 */
open class VideoActivity : LocalVideoActivity() {
    override val provider: MediaProvider get() = MediaProvider.YOUTUBE

    override fun onCreate(savedInstanceState: Bundle?) {
        val videoInfo = intent.getSerializableExtra("videoInfo") as VideoInfoBean?
        videoUri = videoInfo?.url?.toUri()
        super.onCreate(savedInstanceState)
        if (videoInfo != null && StringUtils.isEmpty(intent.getStringExtra("id"))) {
            showRemoteMedia(videoInfo.id, videoInfo.title, videoInfo.url)
        }
    }

    /** Takes the medium's key, title and stream, then asks for the languages. */
    protected fun showRemoteMedia(key: String?, title: String?, stream: String?) {
        fileSha256 = key
        // A null stream leaves audioUrl empty rather than null.
        audioUrl = stream ?: ""
        initData()
        fileName = title
    }

    /** The server fetches a remote medium itself, so nothing is extracted or uploaded first. */
    override fun loadMediaTranslateSubtitles(activity: LocalVideoActivity) {
        // provider is open, so a subclass that returns LOCAL gets the parent's path back.
        if (provider == MediaProvider.LOCAL) {
            super.loadMediaTranslateSubtitles(activity)
        } else {
            runOnUiThread { requestSubtitleTranslation() }
        }
    }
}
