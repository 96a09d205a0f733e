/*
 * Inflates layout_seekbar into this vertical layout and wires its seek bar, speed label and play
 * button. The host pushes duration and position in milliseconds through max and onCurrentSecond. A
 * drag sets touching, which freezes those updates until release, when the final progress goes to
 * SeekBarListener.seekTo. The play button toggles the player given to setPlayer. The icon follows
 * onIsPlayingChanged, which fires only if the host also registers this view as the player's
 * listener, since setPlayer just stores the reference. The share, read and see-later views are
 * handed out so the host wires their clicks.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.utils.TimeUtil;

/**
 * The portrait player's seek bar with its control row (time, speed, read, see-later, share). It
 * follows the player it listens to and reports user seeks and play state through SeekBarListener.
 */
public class CustomSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener, Player.Listener {
    private final SeekBar seekBar;
    private final TextView tvCurrentTime;
    private final TextView tvDuration;
    private final TextView tvSpeed;
    private final ImageView ivShare;
    private final TextView tvShare;
    private final ImageView ivRead;
    private final TextView tvSeeLater;
    private final ImageView ivPlayState;
    /**
     * Optional; every use checks for null, so without it seeks, speed taps and play-state flags go
     * nowhere.
     */
    private SeekBarListener seekBarListener;
    private ExoPlayer player;
    private boolean touching = false;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true puts the layout's views directly under this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_seekbar, this, true);
        seekBar = findViewById(R.id.sb_progress);
        tvCurrentTime = findViewById(R.id.tv_star_time);
        tvDuration = findViewById(R.id.tv_end_time);
        tvSpeed = findViewById(R.id.tv_speed);
        ivShare = findViewById(R.id.iv_share);
        tvShare = findViewById(R.id.tv_share);
        ivRead = findViewById(R.id.iv_read);
        tvSeeLater = findViewById(R.id.tv_see_later);
        ivPlayState = findViewById(R.id.iv_play_state);
        seekBar.setOnSeekBarChangeListener(this);
        tvSpeed.setOnClickListener(v -> {
            if (seekBarListener != null) seekBarListener.changeSpeed(v);
        });
        ivPlayState.setOnClickListener(v -> {
            if (player == null) return;
            // The icon is not set here; it changes when the player reports the new state to
            // onIsPlayingChanged.
            if (player.isPlaying()) player.pause();
            else player.play();
        });
    }

    public ImageView getIvShare() {
        return ivShare;
    }

    public TextView getTvShare() {
        return tvShare;
    }

    public ImageView getIvRead() {
        return ivRead;
    }

    public TextView getTvSeeLater() {
        return tvSeeLater;
    }

    public void setSeekBarListener(SeekBarListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    public void setPlayer(ExoPlayer player) {
        this.player = player;
    }

    /** The duration in milliseconds. */
    public void max(float duration) {
        // Progress is counted in milliseconds, so 95000 gives a maximum of 95000 and the label
        // "01:35".
        seekBar.setMax((int) duration);
        tvDuration.setText(TimeUtil.formatTime(duration / 1000f));
    }

    /** The position in milliseconds; ignored while the user drags. */
    public void onCurrentSecond(float second) {
        // Skipping updates mid-drag keeps the thumb and time label under the finger instead of
        // jumping back to the playing position.
        if (touching) return;
        seekBar.setProgress((int) second);
        tvCurrentTime.setText(TimeUtil.formatTime(second / 1000f));
    }

    /** Levels 1 to 8, shown with the same labels as the full-screen bar. */
    public void setSpeed(int speed) {
        String[] labels = getResources().getStringArray(R.array.video_speed_labels);
        // Speeds outside 1..labels.length leave the label unchanged; 1 shows labels[0].
        if (speed >= 1 && speed <= labels.length) tvSpeed.setText(labels[speed - 1]);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        ivPlayState.setImageResource(isPlaying ? R.mipmap.ic_youtube_suspend : R.mipmap.ic_youtube_play);
        if (seekBarListener == null) return;
        if (isPlaying) seekBarListener.addFlags();
        else seekBarListener.clearFlags();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves are labelled here, since onCurrentSecond sets the label itself for
        // player updates.
        if (fromUser) tvCurrentTime.setText(TimeUtil.formatTime(progress / 1000f));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        touching = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // touching is cleared first so position updates resume; the progress passed on is in
        // milliseconds.
        touching = false;
        if (seekBarListener != null) seekBarListener.seekTo(seekBar.getProgress());
    }
}
