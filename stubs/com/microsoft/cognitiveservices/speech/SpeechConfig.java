// Stand-in for the Speech SDK's SpeechConfig (com.microsoft.cognitiveservices.speech).
package com.microsoft.cognitiveservices.speech;

public final class SpeechConfig {
    /**
     * Stand-in only: the address of the stand-in speech service. The server stand-in, which
     * answers for the cloud service, sets it when it starts.
     */
    public static volatile String serviceUrl;

    String authorizationToken;
    String recognitionLanguage;

    private SpeechConfig(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    /** The region picks the cloud node; the stand-in has one service. */
    public static SpeechConfig fromAuthorizationToken(String authorizationToken, String region) {
        return new SpeechConfig(authorizationToken);
    }

    public void setSpeechRecognitionLanguage(String value) {
        recognitionLanguage = value;
    }

    /** The stand-in synthesiser has one voice for every language. */
    public void setSpeechSynthesisLanguage(String value) {
    }
}
