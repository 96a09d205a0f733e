// Stand-in for the Speech SDK's AudioStreamFormat (com.microsoft.cognitiveservices.speech.audio): PCM layout.
package com.microsoft.cognitiveservices.speech.audio;

/**
 * Unlike the Speech SDK class, which is Closeable, this one has no close method.
 */
public class AudioStreamFormat {
    private final long samplesPerSecond;
    private final short bitsPerSample;
    private final short channels;

    private AudioStreamFormat(long samplesPerSecond, short bitsPerSample, short channels) {
        this.samplesPerSecond = samplesPerSecond;
        this.bitsPerSample = bitsPerSample;
        this.channels = channels;
    }

    public static AudioStreamFormat getWaveFormatPCM(long samplesPerSecond, short bitsPerSample, short channels) {
        return new AudioStreamFormat(samplesPerSecond, bitsPerSample, channels);
    }
}
