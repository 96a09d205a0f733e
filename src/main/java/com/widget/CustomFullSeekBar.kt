/*
 * Builds a full-screen playback control bar: a vertical layout with a weighted SeekBar above an
 * inflated row of time labels and buttons. Progress values are milliseconds. max() sets the range,
 * onCurrentSecond() moves the thumb unless the user is dragging, and player state callbacks switch
 * the play icon. Clicks and drags cancel and restart a CountDownTimer, seeks go to
 * seekBarListener, and each progress change goes to fullSeekBarListener. Call setCountDownTime,
 * setSeekBarListener and setPlayer before clicks, drags or progress updates reach this view.
 */
package com.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.R
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.utils.SPUtil
import com.utils.LogUtil
import com.utils.TimeUtil

class CustomFullSeekBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : LinearLayout(context, attributeSet),
    SeekBar.OnSeekBarChangeListener, Player.Listener {
    var seekBarListener: SeekBarListener? = null
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while it is set, onCurrentSecond
     * leaves the thumb where the user holds it.
     */
    private var seekBarTouchStarted = false
    val seekBar: SeekBar =
        SeekBar(context)

    var videoCurrentTimeTextView: TextView? = null
    var videoDurationTextView: TextView? = null
    /**
     * Receives every progress change, including ones set from code, so setSeekBarListener must run
     * before the first progress update.
     */
    lateinit var fullSeekBarListener: FullSeekBarListener
    private var mPlayer: ExoPlayer? = null
    var ivQuitFull: ImageView
    var mSpUtil: SPUtil? = null

    var ivRead: ImageView? = null
    var ivPlayState: ImageView? = null

    var tvSpeed: TextView? = null
    var ivRotate: ImageView
    /**
     * Must be supplied through setCountDownTime before any click or drag, because those cancel and
     * restart it.
     */
    private lateinit var countDownTime: CountDownTimer

    private var isPlaying = false  //当前播放的状态
    private var newSeekBarProgress = -1
    private var mState: Int = -1  //原始状态

    init {
        mSpUtil = SPUtil.getInstance(context)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_seekbar_full, null)
        videoCurrentTimeTextView = view.findViewById<TextView>(R.id.tv_star_time)
        videoDurationTextView = view.findViewById<TextView>(R.id.tv_end_time)
        ivRead = view.findViewById<ImageView>(R.id.iv_read)
        ivPlayState = view.findViewById<ImageView>(R.id.iv_play_state)
        tvSpeed = view.findViewById<TextView>(R.id.tv_speed)
        ivQuitFull = view.findViewById<ImageView>(R.id.iv_quit_full)
        ivRotate = view.findViewById<ImageView>(R.id.iv_rotate)

        val padding = resources.getDimensionPixelSize(R.dimen.video_padding)
        seekBar.setPadding(padding * 2, padding * 2, padding * 2, padding)
        setColor()
        orientation = VERTICAL
        // Zero height with weight 2 lets the bar take whatever height is left after the control
        // row is wrapped.
        addView(seekBar, LayoutParams(LayoutParams.MATCH_PARENT, 0, 2f))
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        gravity = Gravity.CENTER_VERTICAL
        seekBar.setOnSeekBarChangeListener(this)
        ivPlayState?.setOnClickListener {
            // state 2: playback ended, restart from the beginning
            if (mState == 2) {
                mState = -1
                seekBar.progress = 0
                // The non-null assertion throws unless setPlayer has already been called.
                mPlayer!!.seekTo(0)
            }
            countDownTime.cancel()
            countDownTime.start()
            // After the ended case isPlaying is false, so this restarts playback from zero.
            if (isPlaying) {
                mPlayer?.pause()
            } else {
                mPlayer?.play()
            }
        }
        tvSpeed?.setOnClickListener {
            seekBarListener?.changeSpeed(tvSpeed!!)
            countDownTime.cancel()
            countDownTime.start()
        }
        setSpeed(4)

    }

    /**
     * Sets fullSeekBarListener only; seekBarListener, used for speed and seek, is set through its
     * public property.
     */
    fun setSeekBarListener(seekBarListener: FullSeekBarListener) {
        this.fullSeekBarListener = seekBarListener
    }

    private fun resetUi() {
        seekBar.progress = 0
        seekBar.max = 0
        videoDurationTextView?.post {
            videoDurationTextView?.setText("")
        }
    }

    // 0: playing, 1: paused, 2: ended
    private fun updateState(state: Int) {
        mState = state
        when (state) {
            0 -> isPlaying = true
            1 -> isPlaying = false
            2 -> isPlaying = false
        }
        if (isPlaying) {
            ivPlayState?.setImageResource(R.mipmap.player_full_stop)
        } else {
            ivPlayState?.setImageResource(R.mipmap.player_full_start)
        }
    }

    /**
     * Values 1 to 8 pick a string resource; any other value leaves the current label unchanged.
     */
    fun showSpeedLabel(type: Int) {
        when (type) {
            1 -> tvSpeed?.setText(resources.getString(R.string.pop_video_1))
            2 -> tvSpeed?.setText(resources.getString(R.string.pop_video_2))
            3 -> tvSpeed?.setText(resources.getString(R.string.pop_video_3))
            4 -> tvSpeed?.setText(resources.getString(R.string.pop_video_4))
            5 -> tvSpeed?.setText(resources.getString(R.string.pop_video_5))
            6 -> tvSpeed?.setText(resources.getString(R.string.pop_video_6))
            7 -> tvSpeed?.setText(resources.getString(R.string.pop_video_7))
            8 -> tvSpeed?.setText(resources.getString(R.string.pop_video_8))
        }
    }

    /**
     * Duration is in milliseconds: 90500f sets max to 90500 and the label to formatTime(90.5).
     */
    fun max(duration: Float) {
        videoDurationTextView?.setText(TimeUtil.formatTime(duration / 1000f))
        seekBar.setMax(duration.toInt())
    }

    /**
     * The value is treated as milliseconds to match max(); while the user drags, both the thumb
     * and the time text are left alone.
     */
    fun onCurrentSecond(second: Float) {
        if (!seekBarTouchStarted) {
            val progress = second.toInt()
            seekBar.progress = progress
            videoCurrentTimeTextView?.setText(TimeUtil.formatTime(progress / 1000f))
        }
    }

    /**
     * READY with playWhenReady maps to playing, READY alone to paused, and ENDED to ended;
     * BUFFERING and IDLE keep the last state and icon.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        if (playbackState == Player.STATE_READY && playWhenReady) {
            updateState(0)
        } else if (playbackState == Player.STATE_READY) {
            updateState(1)
        } else if (playbackState == Player.STATE_ENDED) {
            updateState(2)
        }
    }

    /**
     * Runs for drags and for progress set in code, so the time label follows either;
     * fullSeekBarListener gets fromUser to tell them apart.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        LogUtil.instance.ktLog(
            "text", TimeUtil.formatTime(progress / 1000f), "progresss", progress
        )

        videoCurrentTimeTextView?.setText(TimeUtil.formatTime(progress / 1000f))
        fullSeekBarListener.onProgressChanged(seekBar, progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        seekBarTouchStarted = true
        countDownTime.cancel()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        seekBarTouchStarted = false
        // Seeks only on release, passing the final position in milliseconds as a float.
        seekBarListener?.seekTo(seekBar.progress.toFloat())
        countDownTime.start()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun setColor() {
        seekBar.setThumb(context.getDrawable(R.drawable.seekbar_white_circle))
        seekBar.setProgressDrawable(context.getDrawable(R.drawable.style_seekbar_full))
    }

    fun setCountDownTime(countDownTime: CountDownTimer) {
        this.countDownTime = countDownTime
    }

    /**
     * Keeps only the first player and ignores later calls; it does not register this view for
     * player state callbacks.
     */
    public fun setPlayer(player: ExoPlayer) {
        if (this.mPlayer == null) {
            this.mPlayer = player
        }
    }

    fun setSpeed(speed: Int) {
        showSpeedLabel(speed)
    }
}
