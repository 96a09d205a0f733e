package com.utils;

import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;

/**
 * Starts the capture configuration of other apps' playback through a granted MediaProjection.
 */
public class PlaybackCaptureFactory {

    public static AudioPlaybackCaptureConfiguration.Builder create(MediaProjection mediaProjection) {
        return new AudioPlaybackCaptureConfiguration.Builder(mediaProjection);
    }
}
