// Stand-in for the Speech SDK's PullAudioInputStreamCallback (com.microsoft.cognitiveservices.speech.audio).
package com.microsoft.cognitiveservices.speech.audio;

public abstract class PullAudioInputStreamCallback {
    /** Fills dataBuffer with audio; returns the byte count, 0 at the end of the stream. */
    public abstract int read(byte[] dataBuffer);

    public abstract void close();
}
