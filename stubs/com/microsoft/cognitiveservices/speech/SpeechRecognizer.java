// Stand-in for the Speech SDK's SpeechRecognizer (com.microsoft.cognitiveservices.speech), a cloud
// speech service that can't be had here. This plain stand-in cuts the pulled PCM into sentences at
// each half second of silence and asks the stand-in speech service (SpeechConfig.serviceUrl, the
// server stand-in's speech_to_text) for each sentence's text and language, computed from its audio.
package com.microsoft.cognitiveservices.speech;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback;
import com.microsoft.cognitiveservices.speech.util.EventHandlerImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public final class SpeechRecognizer implements AutoCloseable {
    /** 100 ms of 16 kHz 16-bit mono PCM. */
    private static final int CHUNK_BYTES = 3200;
    /** A chunk whose loudest sample passes this is speech. */
    private static final int SPEECH_LEVEL = 1000;
    /** Chunks of silence that end a sentence. */
    private static final int SILENT_CHUNKS = 5;

    /**
     * Only this event exists here, unlike the SDK, which also raises recognizing, canceled and
     * session started and stopped events.
     */
    public final EventHandlerImpl<SpeechRecognitionEventArgs> recognized = new EventHandlerImpl<>();

    private final PullAudioInputStreamCallback stream;
    private final List<String> languages;
    private volatile String authorizationToken;
    private volatile boolean running;
    private Thread listener;

    public SpeechRecognizer(SpeechConfig speechConfig, AudioConfig audioConfig) {
        // With no recognition language set, the list holds a single null, where the SDK falls back
        // to en-US.
        this(speechConfig, Collections.singletonList(speechConfig.recognitionLanguage), audioConfig);
    }

    public SpeechRecognizer(SpeechConfig speechConfig, AutoDetectSourceLanguageConfig autoDetectSourceLangConfig, AudioConfig audioConfig) {
        this(speechConfig, autoDetectSourceLangConfig.languages, audioConfig);
    }

    private SpeechRecognizer(SpeechConfig speechConfig, List<String> languages, AudioConfig audioConfig) {
        this.stream = audioConfig.streamCallback();
        this.languages = languages;
        this.authorizationToken = speechConfig.authorizationToken;
    }

    public void setAuthorizationToken(String token) {
        authorizationToken = token;
    }

    /**
     * The stub has no stopContinuousRecognitionAsync, so close is the only way to stop; the
     * returned future is already complete once the listener thread has merely been started.
     */
    public synchronized Future<Void> startContinuousRecognitionAsync() {
        if (!running) {
            running = true;
            listener = new Thread(this::listen, "speech-recognizer");
            listener.start();
        }
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public synchronized void close() {
        running = false;
        if (listener != null && listener != Thread.currentThread()) {
            listener.interrupt();
            try {
                listener.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        listener = null;
    }

    /** Reads at the pace the audio is spoken, as the service takes it. */
    private void listen() {
        byte[] chunk = new byte[CHUNK_BYTES];
        ByteArrayOutputStream sentence = new ByteArrayOutputStream();
        int silentChunks = 0;
        while (running) {
            int read = stream.read(chunk);
            if (read <= 0) break;
            if (loudest(chunk, read) >= SPEECH_LEVEL) {
                sentence.write(chunk, 0, read);
                silentChunks = 0;
            } else if (sentence.size() > 0) {
                sentence.write(chunk, 0, read);
                if (++silentChunks == SILENT_CHUNKS) {
                    recognize(sentence.toByteArray());
                    sentence.reset();
                }
            }
            try {
                Thread.sleep(read / 32);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (running && sentence.size() > 0) recognize(sentence.toByteArray());
    }

    private static int loudest(byte[] pcm, int length) {
        int loudest = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            loudest = Math.max(loudest, Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8))));
        }
        return loudest;
    }

    private void recognize(byte[] pcm) {
        Map<String, Object> request = new HashMap<>();
        request.put("audio", Base64.getEncoder().encodeToString(pcm));
        request.put("sample_rate", 16000);
        request.put("languages", languages);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SpeechConfig.serviceUrl + "speech_to_text").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Authorization", "Bearer " + authorizationToken);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(request).getBytes(StandardCharsets.UTF_8));
            }
            JsonObject reply;
            try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                reply = new Gson().fromJson(in, JsonObject.class).getAsJsonObject("bizResp");
            }
            SpeechRecognitionResult result = new SpeechRecognitionResult(
                    reply.get("text").getAsString(), reply.get("language").getAsString());
            recognized.fireEvent(this, new SpeechRecognitionEventArgs(result));
        } catch (Exception e) {
            // the service did not answer: the sentence goes unrecognised, as a cancelled one would
        }
    }
}
