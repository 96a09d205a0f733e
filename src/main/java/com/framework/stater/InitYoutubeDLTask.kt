/*
 * Sets up the YoutubeDL and FFmpeg libraries as a startup task, asks YoutubeDL to update itself,
 * then copies a yt-dlp binary from the app assets into the no-backup "youtubedl-android/yt-dlp"
 * folder once per app version, recorded in "yt_dlp_prefs". If any of that throws, downloadYtdlp
 * fetches the binary from ytdlpUrl and copies it into the same folder. All network and file work
 * blocks the calling thread.
 */
package com.framework.stater

import android.content.Context
import com.blankj.utilcode.util.FileUtils
import com.yausername.ffmpeg.FFmpeg
import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.YoutubeDLException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.runBlocking
import com.utils.LogUtil
import okhttp3.OkHttpClient
import okhttp3.Request

class InitYoutubeDLTask(val context: Context) : BaseInitTask() {
    companion object {
        /** Where the yt-dlp binary is downloaded from when the bundled one can't be set up. */
        @JvmField
        var ytdlpUrl = "http://127.0.0.1/public/ytdlp/yt-dlp"
    }

    private fun downloadYtdlp(): File{
        val targetFile = File(context.filesDir, "yt-dlp")
        LogUtil.ktLog("targetFile",targetFile)
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(ytdlpUrl)
            .get()
            .build()

        // use closes the response, and a non-2xx code throws before anything is written to
        // targetFile.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Failed: ${response.code}")
            FileOutputStream(targetFile).use { output ->
                response.body!!.byteStream().copyTo(output)
            }
        }

        targetFile.setExecutable(true)


        val noBackupFilesDir = File(context.noBackupFilesDir, "youtubedl-android")
        val dest = "yt-dlp"
        val ytdlpSource = File(noBackupFilesDir, dest)
        val destFile = File(ytdlpSource,"yt-dlp")
        try {
            // The folder is cleared first so the copy starts empty, and destFile ends up at
            // youtubedl-android/yt-dlp/yt-dlp.
            if (ytdlpSource.exists()) FileUtils.delete(ytdlpSource)
            ytdlpSource.mkdirs()
            FileUtils.copy(targetFile,destFile)

        } catch (e: Exception) {
            // If the copy fails, the partial folder is removed and YoutubeDL re-initialises yt-dlp
            // from it before the error is rethrown.
            FileUtils.delete(ytdlpSource)
            YoutubeDL.getInstance().init_ytdlp(context, ytdlpSource)
            throw YoutubeDLException(e)
        }finally {
            // This runs on success and on failure, so the filesDir download is always removed.
            targetFile.delete()
        }

        return targetFile
    }

    @Throws(IOException::class)
    fun copyYtdlpFromAssets() {

        val prefs = context.getSharedPreferences("yt_dlp_prefs", Context.MODE_PRIVATE)
        val lastVersionCode = prefs.getInt("last_version_code", -1)

        // 获取当前 versionCode（Java风格）
        val currentVersionCode: Int = try {
           context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            -1
        }

        // The copy is skipped when the version code can't be read or matches the stored one, so a
        // stored 5 with a current 5 does nothing, while a current 6 copies and stores 6.
        if (currentVersionCode <= 0 || currentVersionCode == lastVersionCode) {

        }else {
            val noBackupFilesDir = File(context.noBackupFilesDir, "youtubedl-android")
            val dest = "yt-dlp"
            val ytdlpSource = File(noBackupFilesDir, dest)

            val destFile = File(ytdlpSource, "yt-dlp")
            LogUtil.ktLog("context.assets111")
            context.assets.open("yt-dlp").use { input ->
                destFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            destFile.setExecutable(true)
            LogUtil.ktLog("yt-dlp copied to filesDir ✔")
            // The version is stored only after a successful copy, so a failed copy is tried again
            // on the next run.
            prefs.edit().putInt("last_version_code", currentVersionCode).apply()
        }
    }

    override fun run() {
        try {
            YoutubeDL.init(context)
            FFmpeg.init(context)
            runBlocking {
                // The update finishes before the asset copy, so the asset binary is written last.
                val status = YoutubeDL.getInstance().updateYoutubeDL(context)
                copyYtdlpFromAssets()
                LogUtil.ktLog("updateYoutubeDL status", status)
            }
            LogUtil.ktLog("InitYoutubeDLTask")
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                downloadYtdlp()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }
}
