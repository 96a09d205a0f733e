// Stand-in for the Speech SDK's SpeechRecognitionEventArgs (com.microsoft.cognitiveservices.speech).
package com.microsoft.cognitiveservices.speech;

/**
 * This has no session id or offset, unlike the Speech SDK's event arguments.
 */
public final class SpeechRecognitionEventArgs {
    private final SpeechRecognitionResult result;

    SpeechRecognitionEventArgs(SpeechRecognitionResult result) {
        this.result = result;
    }

    public SpeechRecognitionResult getResult() {
        return result;
    }
}
