/*
 * Listener notified when audio playback starts and when it ends.
 */
package com.utils;

public interface AudioPlayerCallback {
    void playStart();
    void playOver();
}
