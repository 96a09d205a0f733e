// Stand-in for the Speech SDK's SpeechRecognitionResult (com.microsoft.cognitiveservices.speech).
package com.microsoft.cognitiveservices.speech;

/**
 * This gives only the text, while the Speech SDK's result also has a reason, timing and
 * properties.
 */
public final class SpeechRecognitionResult {
    private final String text;
    final String language;

    SpeechRecognitionResult(String text, String language) {
        this.text = text;
        this.language = language;
    }

    public String getText() {
        return text;
    }
}
