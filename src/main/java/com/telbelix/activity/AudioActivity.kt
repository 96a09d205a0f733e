/*
 * Runs the video screen's player for audio. A link is taken out of the intent before the base
 * setup runs. Afterwards, a link without an "id" extra is resolved on an IO thread into a key, a
 * title and a stream address. Those values then feed the player and showRemoteMedia on the main
 * thread.
 */
package com.telbelix.activity

import android.os.Bundle
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.ixbevan.MediaProvider
import com.telbelix.bean.VideoInfoBean
import com.utils.GsonUtil
import com.utils.PodcastHelper
import com.utils.StringUtils
import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.YoutubeDLRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The audio screen: a local audio file (MediaProvider.LOCAL) goes through the local file flow; a
 * podcast or video link is looked up first (PodcastHelper for Apple Podcasts, yt-dlp otherwise),
 * and the server fetches its media itself.
 */
class AudioActivity : VideoActivity() {
    /**
     * The provider is read from the "provider" extra on each access; a missing extra is passed on
     * as an empty string.
     */
    override val provider: MediaProvider
        get() = MediaProvider.fromValueOrDefault(intent.getStringExtra("provider") ?: "")
    override val mediaType: String get() = "audio"

    override fun onCreate(savedInstanceState: Bundle?) {
        // A link is not a file, so the file flow doesn't see it.
        val link = if (provider == MediaProvider.LOCAL) null else intent.getStringExtra("uri")
        link?.let { intent.removeExtra("uri") }
        super.onCreate(savedInstanceState)
        // An "id" extra skips the lookup, so only links without one are resolved here.
        if (link != null && StringUtils.isEmpty(intent.getStringExtra("id"))) {
            // lifecycleScope cancels this work when the activity is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val key: String?
                    val title: String?
                    val stream: String?
                    if (provider == MediaProvider.APPLE_PODCAST) {
                        // When getHtml gives null, the lookup ends and nothing is shown.
                        val episode = PodcastHelper.parseApplePodcastEpisode(PodcastHelper.getHtml(link) ?: return@launch, link)
                        key = episode.episodeId
                        title = episode.title
                        stream = episode.feedUrl
                    } else {
                        // The --dump-json option makes yt-dlp print the media's metadata as JSON
                        // without downloading it; that output is parsed into VideoInfoBean.
                        val request = YoutubeDLRequest(link).addOption("--dump-json")
                        val info = GsonUtil.parseJsonToBean(YoutubeDL.getInstance().execute(request).out, VideoInfoBean::class.java)
                        key = info.id
                        title = info.title
                        stream = info.url
                    }
                    withContext(Dispatchers.Main) {
                        // The steps run in this order: the stream address first, then the player
                        // and seek bar, then the remote media.
                        videoUri = stream?.toUri()
                        initPlayer()
                        initSeekBar()
                        showRemoteMedia(key, title, stream)
                    }
                } catch (e: Exception) {
                    // Any failure is only printed, and the screen stays without media.
                    e.printStackTrace()
                }
            }
        }
    }

    /** An audio file has no frame to make a cover of. */
    override fun uploadCover(index: Int) {
        // Reports the cover step as finished, with no link, on the main thread, so the upload flow
        // continues without a cover.
        runOnUiThread { onSignThumbnailLinkSuccess(null, "") }
    }
}
