// Stand-in for the Speech SDK's SpeechSynthesizer (com.microsoft.cognitiveservices.speech), a cloud
// speech service that can't be had here. This plain stand-in "speaks" each word of the text as a
// short tone whose pitch follows the word's length, in a RIFF WAV file (16 kHz 16-bit mono).
package com.microsoft.cognitiveservices.speech;

import com.microsoft.cognitiveservices.speech.audio.AudioConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SpeechSynthesizer implements AutoCloseable {
    private static final int SAMPLE_RATE = 16000;
    private static final int WORD_SAMPLES = SAMPLE_RATE * 15 / 100;
    private static final int GAP_SAMPLES = SAMPLE_RATE * 5 / 100;

    /** audioConfig null: the audio is only returned, not played. */
    public SpeechSynthesizer(SpeechConfig speechConfig, AudioConfig audioConfig) {
    }

    /**
     * Both constructor arguments are ignored, so nothing is played even when an AudioConfig was
     * given, unlike the SDK, which sends the audio to that output.
     */
    public SpeechSynthesisResult SpeakText(String text) {
        String[] words = text.trim().split("\\s+");
        int samples = words.length * (WORD_SAMPLES + GAP_SAMPLES);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (String word : words) {
            double hertz = 200 + 40 * Math.min(word.length(), 10);
            for (int i = 0; i < WORD_SAMPLES; i++) {
                wav.putShort((short) (8000 * Math.sin(2 * Math.PI * hertz * i / SAMPLE_RATE)));
            }
            for (int i = 0; i < GAP_SAMPLES; i++) {
                wav.putShort((short) 0);
            }
        }
        return new SpeechSynthesisResult(wav.array());
    }

    @Override
    public void close() {
    }
}
