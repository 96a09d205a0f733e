// Stand-in for the Speech SDK's SpeechSynthesisResult (com.microsoft.cognitiveservices.speech).
package com.microsoft.cognitiveservices.speech;

public final class SpeechSynthesisResult {
    private final byte[] audioData;

    SpeechSynthesisResult(byte[] audioData) {
        this.audioData = audioData;
    }

    /** The spoken text as a RIFF WAV file, 16 kHz 16-bit mono PCM. */
    public byte[] getAudioData() {
        return audioData;
    }
}
