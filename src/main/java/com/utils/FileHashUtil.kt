/*
 * Fingerprints picked content by streaming it through SHA-256 in 64 KB chunks, so a large file
 * never sits in memory whole.
 */
package com.utils

import android.app.Activity
import android.net.Uri
import android.view.Window
import android.view.WindowManager
import java.security.MessageDigest

object FileHashUtil {
    /**
     * The lowercase hex SHA-256 of the content behind uri, read through the activity's resolver;
     * null when it can't be read. The screen is kept on while a long file is read.
     */
    fun getFileSHA256(uri: String?, activity: Activity, window: Window): String? {
        if (uri == null) return null
        // Posted to the UI thread because window flags are changed there; the hashing itself can
        // run on another thread.
        activity.runOnUiThread { window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            activity.contentResolver.openInputStream(Uri.parse(uri))?.use { input ->
                val buffer = ByteArray(64 * 1024)
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    digest.update(buffer, 0, read)
                }
            } ?: return null
            // Each of the 32 digest bytes becomes two lowercase hex digits, so a result is always
            // 64 characters.
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
