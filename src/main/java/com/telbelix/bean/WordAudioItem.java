/*
 * Pairs an audio path, fixed at construction, with an integer direction held in a public, writable
 * field.
 */
package com.telbelix.bean;

/**
 * An audio file to play, and the output direction WavPlayerUtil reads from the public field.
 */
public class WordAudioItem {
    private String audioPath;
    public int direct;

    public WordAudioItem(String audioPath, int direct) {
        this.audioPath = audioPath;
        this.direct = direct;
    }

    public String getAudioPath() {
        return audioPath;
    }
}
