// Stand-in for the Speech SDK's AutoDetectSourceLanguageConfig (com.microsoft.cognitiveservices.speech).
package com.microsoft.cognitiveservices.speech;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Speech SDK class, which is Closeable, this one has no close method.
 */
public final class AutoDetectSourceLanguageConfig {
    final List<String> languages;

    private AutoDetectSourceLanguageConfig(List<String> languages) {
        this.languages = languages;
    }

    public static AutoDetectSourceLanguageConfig fromLanguages(List<String> languages) {
        return new AutoDetectSourceLanguageConfig(new ArrayList<>(languages));
    }
}
