/*
 * Switches the activity's window in and out of immersive full screen, and through static helpers
 * updates the full-screen play button and control overlay. The instance methods fetch a fresh
 * insets controller from the activity's window on every call and keep no state, so enterFullscreen
 * and exitFullscreen may be called repeatedly and in any order. The companion functions are static
 * for Java callers and touch only the views they are given.
 */
package com.utils

import android.app.Activity
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.R
import com.databinding.ActivityLocalVideoBinding

/**
 * Full-screen playback helpers: the system bars and the full-screen controls.
 */
class PlaybackController(private val activity: Activity) {

    /** Hides the system bars; a swipe shows them for a while. */
    fun enterFullscreen() {
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())
    }

    fun exitFullscreen() {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .show(WindowInsetsCompat.Type.systemBars())
    }

    companion object {
        /** The full-screen play button shows pause while playing and play otherwise. */
        @JvmStatic
        fun setFullLayout(playing: Boolean, binding: ActivityLocalVideoBinding) {
            binding.ivFullPlayer.setImageResource(if (playing) R.mipmap.ic_youtube_suspend else R.mipmap.ic_youtube_play)
        }

        /** Hides the full-screen toolbar and seek bar on the timer's tick, or keeps them up. */
        @JvmStatic
        fun setOninterval(activity: Activity, hide: Boolean, toolbar: View, seekBar: View) {
            // runOnUiThread lets a timer thread call this; on the main thread the block runs at
            // once.
            activity.runOnUiThread {
                val visibility = if (hide) View.GONE else View.VISIBLE
                toolbar.visibility = visibility
                seekBar.visibility = visibility
            }
        }
    }
}
