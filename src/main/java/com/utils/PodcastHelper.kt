/*
 * Pulls podcast episode details from Apple Podcasts web pages, the public iTunes lookup service
 * and RSS feeds. Episode pages are fetched as text by getHtml, then parseApplePodcastEpisode fills
 * a PodcastEpisodeInfo from meta tags, an embedded streamUrl value and the page's JSON-LD script
 * block, all found with regular expressions. getFeedUrl maps a podcast ID to its feed URL, and
 * parseEpisodeFromRss downloads a feed and scans it for one episode. The helpers keep no shared
 * mutable state, and each network call builds its own client.
 */
package com.utils

import android.net.Uri

import com.telbelix.bean.PodcastEpisodeInfo

import java.io.StringReader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

object PodcastHelper {

    private val httpClient = OkHttpClient()


    /**
     * Reads the "i" query parameter, so "...?i=1000123" gives "1000123", and null when the
     * parameter is absent.
     */
    fun extractEpisodeId(url: String): String? {
        val uri = Uri.parse(url)
        return uri.getQueryParameter("i")
    }


    fun extractPodcastId(url: String): String? {
        // Takes the digits after the first "id" followed by a digit, so ".../id1234567?i=99" gives
        // "1234567", and null when there is no match.
        val pattern = Regex("""id(\d+)""")
        return pattern.find(url)?.groupValues?.get(1)
    }

    /**
     * 根据 Apple Podcasts 的专辑 ID 获取 RSS Feed URL。
     *
     * @param collectionId Apple Podcasts 的专辑 ID
     * @return RSS Feed URL，如果没有找到则返回 null
     */
    fun getFeedUrl(collectionId: String): String? {
        // Queries the lookup service for the given ID, restricted to podcasts in the US store.
        val url = "https://itunes.apple.com/lookup?id=$collectionId&media=podcast&country=us"
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", "Mozilla/5.0")
            .build()
    
        // execute() blocks the calling thread until the response arrives, so this function needs a
        // caller that is off the main thread.
        val response = OkHttpClient().newCall(request).execute()
        val result = response.body?.string() ?: return null
        val json = JSONObject(result)
    
        // A missing or empty results array yields null. Only the first result's feedUrl is read.
        val results = json.optJSONArray("results") ?: return null
        if (results.length() == 0) return null
    
        val firstItem = results.getJSONObject(0)
        return firstItem.optString("feedUrl", null)
    }

    /**
     * Runs on the IO dispatcher. Any exception, such as a network error or a malformed URL, is
     * printed and turned into null, so null covers both a failure and a missing body.
     */
    suspend fun getHtml(url: String): String? = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder()
                .url(url)
                .get()
                .build()

            val response = OkHttpClient().newCall(request).execute()
            return@withContext response.body?.string()
        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext null
        }
    }

    /**
     * With redirects enabled, OkHttp follows the chain. The request attached to the final response
     * is the last hop, so its URL is the resolved address.
     */
    suspend fun getFinalRedirectUrl(url: String): String? = withContext(Dispatchers.IO) {
        try {
            val client = OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .build()
    
            val request = Request.Builder()
                .url(url)
                .get()
                .build()
    
            val response = client.newCall(request).execute()
            response.use {
                // It's important to close the response body to release resources
                return@withContext it.request.url.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    data class EpisodeWebMeta(
        val title: String?,
        val pubDate: String?
    )

    // Extract HTML <meta name="x">
    fun getMetaContent(html: String, name: String): String? {
        /**
         * The name is inserted into the pattern as raw regex text. The pattern matches only when
         * name comes before content inside the tag, and the lazy group stops at the first closing
         * quote.
         */
        val regex =
            Regex("""<meta[^>]*name=["']$name["'][^>]*content=["'](.*?)["']""", RegexOption.IGNORE_CASE)
        return regex.find(html)?.groupValues?.get(1)
    }

    // Extract <meta property="x">
    fun getPropertyContent(html: String, property: String): String? {
        val regex =
            Regex("""<meta[^>]*property=["']$property["'][^>]*content=["'](.*?)["']""", RegexOption.IGNORE_CASE)
        return regex.find(html)?.groupValues?.get(1)
    }

    suspend fun parseApplePodcastEpisode(html: String, url: String): PodcastEpisodeInfo {
        // Only the page URL is set at first. Each later step fills one field and leaves the others
        // untouched.
        var podcastInfo = PodcastEpisodeInfo(null, null, url, null, null, null, null, null)

        val appTitle = getMetaContent(html, "apple:title")
        // An apple:title meta tag takes priority, and og:title is the fallback.
        podcastInfo.title = appTitle ?: getPropertyContent(html, "og:title")

        val meta = getMetaContent(html, "description")
        podcastInfo.description = meta ?: getPropertyContent(html, "og:description")

        podcastInfo.coverUrl = getPropertyContent(html, "og:image")

        podcastInfo.language = ""

        podcastInfo.episodeId = getMetaContent(html, "apple:content_id")

        // The feedUrl field receives the audio stream URL taken from the page's embedded JSON.
        podcastInfo.feedUrl = extractStreamUrlFromHtml(html)
        LogUtil.ktLog("info.audioUrl", podcastInfo.feedUrl)
        // Parse JSON-LD
        val json = extractJsonLd(html)
        // Without a JSON-LD block, only the meta-tag fields are returned.
        if (json.isNullOrEmpty()) return podcastInfo
        try {
            val data = JSONObject(json)


            // optString returns an empty string for a missing key, so pubDate and duration become
            // empty rather than null.
            val pubDate = data.optString("datePublished")
            podcastInfo.pubDate = pubDate

            // 从 JSON-LD 中提取 duration
            val durationStr =  data.optString("duration")
            podcastInfo.duration = durationStr

            val author = data.optString("productionCompany")
            podcastInfo.author = author ?: "author"

            val thumbnail = data.optString("thumbnailUrl")
            // The JSON-LD thumbnail replaces the og:image cover only when it is non-empty.
            podcastInfo.coverUrl = if(thumbnail.isNullOrEmpty()) podcastInfo.coverUrl else thumbnail

            return podcastInfo
        } catch (e: Exception) {
            // On a JSON parse error, fields already filled are kept and the partly filled object
            // is returned.
            e.printStackTrace()
        }
        return podcastInfo
    }

    // 提取 streamUrl（返回 HTTP 链接）
    fun extractStreamUrlFromHtml(html: String): String? {
        val regex = Regex("""\"streamUrl\"\s*:\s*\"(.*?)\"""", RegexOption.IGNORE_CASE)
        val match = regex.find(html)
        val encodedUrl = match?.groupValues?.get(1) ?: return null
    
        return encodedUrl
            .replace("\\u0026", "&")
            .replace("\\/", "/") // unescape \/
    }

    /**
     * 获取 HTML 页面的 lang 属性
     */
    fun getHtmlLang(html: String): String? {
        val regex = Regex("""<html[^>]*lang=["'](.*?)["']""", RegexOption.IGNORE_CASE)
        return regex.find(html)?.groupValues?.get(1)
    }


    fun extractJsonLd(html: String): String? {
        // Matches a script tag whose id attribute is the unquoted value schema:episode and
        // captures its body up to the first closing script tag.
        val regex = Regex("""<script[^>]*id=schema:episode[^>]*>([\s\S]*?)</script>""", RegexOption.IGNORE_CASE)
        return regex.find(html)?.groupValues?.get(1)?.trim()
    }

    /**
     * 将毫秒转为 mm:ss 或 h:mm:ss 格式
     */
    fun millisToTime(ms: Long): String {
        // For example, 3723000 ms is 3723 s, which gives 1:02:03, while 65000 ms gives "01:05".
        // Any remainder under one second is dropped.
        if (ms <= 0) return "00:00"
        val totalSeconds = ms / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
    
        return if (hours > 0) {
            "%d:%02d:%02d".format(hours, minutes, seconds)
        } else {
            "%02d:%02d".format(minutes, seconds)
        }
    }

    /**
     * Downloads the feed with a blocking call and streams through it. It returns the first item
     * whose guid or enclosure URL contains episodeId.
     */
    private fun parseEpisodeFromRss(rssUrl: String, episodeId: String): PodcastEpisodeInfo? {
        val client = OkHttpClient()
        val request = Request.Builder().url(rssUrl).build()
        val body = client.newCall(request).execute().body ?: return null
        val xml = body.string()

        val factory = XmlPullParserFactory.newInstance()
        // With namespace awareness on, parser.name returns local names, so itunes:duration is
        // reported as "duration".
        factory.isNamespaceAware = true
        val parser = factory.newPullParser()
        parser.setInput(StringReader(xml))

        var inItem = false
        var duration: String? = null
        var audioUrl: String? = null
        var title: String? = null
        var description: String? = null
        var guid: String? = null

        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    val tag = parser.name ?: ""
                    // Resets the collected fields at each new item so that values from the
                    // previous item cannot leak into it.
                    if (tag.equals("item", ignoreCase = true)) {
                        inItem = true
                        duration = null
                        audioUrl = null
                        title = null
                        description = null
                        guid = null
                    }

                    if (inItem) {
                        // Text that cannot be read is left as null
                        when {
                            tag.equals("enclosure", ignoreCase = true) -> audioUrl = parser.getAttributeValue(null, "url")
                            tag.equals("title", ignoreCase = true) ->
                                title = try { parser.nextText() } catch (e: Exception) { null }
                            tag.equals("guid", ignoreCase = true) ->
                                guid = try { parser.nextText() } catch (e: Exception) { null }
                            tag.equals("description", ignoreCase = true) ->
                                description = (try { parser.nextText() } catch (e: Exception) { null })?.take(80)
                            tag.equals("duration", ignoreCase = true) || tag.equals("itunes:duration", ignoreCase = true) ->
                                duration = try { parser.nextText() } catch (e: Exception) { null }
                        }
                    }
                }

                XmlPullParser.END_TAG -> {
                    val tag = parser.name ?: ""
                    if (tag.equals("item", ignoreCase = true)) {

                        LogUtil.ktLog(audioUrl, episodeId)
                        LogUtil.ktLog(guid, title)
                        LogUtil.ktLog(description, duration)

                        // A plain substring test is used, so a short episodeId can match an
                        // unrelated guid or URL that happens to contain it.
                        if (guid?.contains(episodeId) == true || audioUrl?.contains(episodeId) == true) {
                            val info = PodcastEpisodeInfo(
                                title,
                                rssUrl,
                                audioUrl,
                                "",
                                duration ?: "",
                                null,
                                null,
                                description
                            )
                            info.episodeId = episodeId
                            return info
                        }
                        // Non-matching items clear inItem, so tags between items are ignored until
                        // the next item starts.
                        inItem = false
                    }
                }
            }
            eventType = parser.next()
        }

        // Reaching the end of the document without a match yields null.
        return null
    }

}
