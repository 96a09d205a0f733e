package com.utils;

/**
 * Lyric highlighting callbacks: onProgress for each matched position, onRelease when matching ends
 * or finds nothing.
 */
public interface HighlightCallback {
    /**
     * Pass the currently matched lyric text and playback position
     *
     * @param currentTimeMs Real-time playback position
     * @param sentence      Lyrics
     */
    void onProgress(long currentTimeMs, String sentence);

    /**
     * The matching is over or not found
     *
     * @param sentence Lyrics
     */
    void onRelease(String sentence);
}
