// Stand-in for the cloud speech service that the Speech SDK stand-in (SpeechRecognizer) asks:
// speech_to_text. Speech recognition can't be had here, so a sentence's text is computed from its
// audio: its pitch (from the zero crossings) and its length. Of two candidate languages, a pitch
// under 600 Hz is taken as the first and a higher one as the second.
package com.standin.server;

import com.google.gson.JsonArray;
import com.microsoft.cognitiveservices.speech.SpeechConfig;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class SimultEndpoints {

    static void register(StandInServer server) {
        SpeechConfig.serviceUrl = server.baseUrl();
        server.on("speech_to_text", call -> {
            byte[] pcm = Base64.getDecoder().decode(call.body("audio"));
            int sampleRate = call.body.get("sample_rate").getAsInt();
            int samples = pcm.length / 2;
            int crossings = 0;
            short previous = 0;
            for (int i = 0; i < samples; i++) {
                short sample = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
                if ((previous < 0) != (sample < 0)) crossings++;
                previous = sample;
            }
            // The sentence's sound is its loud part; the half second of silence that ends it is left out.
            int soundSamples = Math.max(1, samples - sampleRate / 2);
            long hertz = Math.round(crossings / 2.0 * sampleRate / soundSamples / 10) * 10;
            long millis = Math.round(soundSamples * 1000.0 / sampleRate / 100) * 100;
            JsonArray languages = call.body.getAsJsonArray("languages");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("text", "A tone of " + hertz + " hertz for " + millis + " milliseconds");
            result.put("language", languages.get(hertz >= 600 && languages.size() > 1 ? 1 : 0).getAsString());
            return result;
        });
    }
}
