// Stand-in for the Speech SDK's AudioConfig (com.microsoft.cognitiveservices.speech.audio): the
// audio a recogniser reads. The stand-in recogniser takes 16 kHz 16-bit mono PCM, the format of
// every stream the app gives.
package com.microsoft.cognitiveservices.speech.audio;

public final class AudioConfig {
    private final PullAudioInputStreamCallback callback;

    private AudioConfig(PullAudioInputStreamCallback callback) {
        this.callback = callback;
    }

    public static AudioConfig fromStreamInput(PullAudioInputStreamCallback callback) {
        return new AudioConfig(callback);
    }

    public static AudioConfig fromStreamInput(PullAudioInputStreamCallback callback, AudioStreamFormat format) {
        // The format is dropped, unlike the SDK, which reads the stream in the given layout; the
        // stub always treats it as 16 kHz 16-bit mono.
        return new AudioConfig(callback);
    }

    /** Stand-in only: the stream the recogniser pulls from. */
    public PullAudioInputStreamCallback streamCallback() {
        return callback;
    }
}
