/*
 * Resets the device's audio mode to normal through the system AudioManager, reached through the
 * application context held in MyApp.
 */
package com.utils;

import android.content.Context;
import android.media.AudioManager;

import com.app.MyApp;

/**
 * Playback capture takes media playback, which plays in the normal audio mode; a bilingual
 * microphone session puts the mode in communication until it closes.
 */
public class AudioSessionSetup {

    public static void prepare() {
        AudioManager audioManager = (AudioManager) MyApp.context.getSystemService(Context.AUDIO_SERVICE);
        // MyApp.context must be set before this runs; otherwise the line above throws a
        // NullPointerException.
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
