// Stand-in for the media translation jobs of the app's server (create_media_translate, the upload
// signing, translate_subtitle, get_media_status, get_srt...). A speech-to-text and translation
// service can't be had here, so this part is plain: the subtitles are sentences timed over the
// uploaded audio's length, and the second language's text is computed from the first's. For a
// remote medium (youtube, apple_podcast...) the server fetches the audio itself.
package com.standin.server;

import com.standin.server.StandInServer.Call;
import com.standin.server.StandInServer.Endpoint;
import com.standin.server.StandInServer.Failure;
import com.standin.server.StandInServer.Session;
import com.standin.server.StandInServer.User;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class MediaEndpoints {
    /** Seconds each stand-in sentence covers. */
    static final int SENTENCE_SECONDS = 3;

    /** A medium's record: its session (listed by Home and History) and its translation job. */
    public static class Media {
        public final Session session;
        public final String sha256;
        public final Map<String, String> devicePaths = new LinkedHashMap<>();
        public String langOne;
        public String langTwo;
        public String status = "init";
        public boolean failed;
        public double progress;
        public int duration;
        public String thumbnail = "";
        public String audioPath;
        /** Polls of get_media_status still answered "translating". */
        int pollsLeft;
        /** The sentences of each language: start, end, text. */
        final List<Object[]> sentencesOne = new ArrayList<>();
        final List<Object[]> sentencesTwo = new ArrayList<>();

        Media(Session session, String sha256) {
            this.session = session;
            this.sha256 = sha256;
        }
    }

    private static final Gson GSON = new Gson();
    /** The providers' names in the order whose index the records carry (the app's MediaProvider). */
    private static final List<String> PROVIDERS = Arrays.asList(
            "youtube", "bilibili", "local", "apple_podcast", "youtube_short", "xiaoyuzhou", "youtube_music");

    public final List<Media> media = new ArrayList<>();
    private final StandInServer server;

    private MediaEndpoints(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        MediaEndpoints endpoints = new MediaEndpoints(server);
        Endpoint sessionStatus = server.endpoint("get_media_status");
        server.on("create_media_translate", endpoints::createMediaTranslate);
        server.on("sign_thumbnail_link", call -> endpoints.signed("thumbnail", call.query("provider")));
        server.on("sign_link", call -> endpoints.signed("audio", call.query("suffix")));
        server.on("upload_audio_credential", endpoints::uploadAudioCredential);
        server.on("media_subtitle_uploaded", endpoints::subtitleUploaded);
        server.on("get_access_link", call -> server.ossUrl() + "/" + call.query("path"));
        server.on("translate_subtitle", endpoints::translateSubtitle);
        server.on("get_media_status", call -> {
            Media found = endpoints.byId(call, call.query("id"));
            return found != null ? endpoints.status(found) : sessionStatus.handle(call);
        });
        server.on("report_media_failure", call -> {
            Media found = endpoints.find(call, call.body("id"));
            found.status = "extract_failed";
            found.failed = true;
            return null;
        });
        server.on("update_device_path", call -> {
            endpoints.find(call, call.body("id")).devicePaths.put(call.body("device_name"), call.body("device_path"));
            return null;
        });
        server.on("get_srt", call -> {
            Media found = endpoints.find(call, call.query("id"));
            String path = "subtitle/" + found.session.sessionId + ".srt";
            server.objects.put(path, endpoints.srt(found).getBytes(StandardCharsets.UTF_8));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("url", server.ossUrl() + "/" + path);
            return reply;
        });
        server.on("upload_native_subtitle", call -> {
            Map<String, Object> signed = endpoints.signed("subtitle", "xml");
            return new StandInServer.Special(GSON.toJson(signed), null);
        });
        server.on("upload_native_subtitle_completed", call -> null);
    }

    /** The caller's record for sha256, a new one (and session) when there is none. */
    private Object createMediaTranslate(Call call) {
        User user = call.user();
        String sha256 = call.body("sha256");
        Media found = latest(user, sha256);
        if (found == null) {
            String mediaType = call.body("media_type");
            Session session = server.addSession(user, mediaType, call.body("title"));
            session.mediaType = "audio".equals(mediaType) ? 3 : 2;
            session.provider = PROVIDERS.indexOf(call.body("provider"));
            found = new Media(session, sha256);
            media.add(found);
        }
        found.langOne = call.body("lang_one");
        found.langTwo = call.body("lang_two");
        found.devicePaths.put(call.body("device_name"), call.body("device_path"));
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", Integer.parseInt(found.session.sessionId));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("user_media_record", record);
        reply.put("sutitles", new ArrayList<>());
        return reply;
    }

    /** An address to PUT one object to: the store's address and a new path under folder. */
    private Map<String, Object> signed(String folder, String extension) {
        Map<String, Object> signed = new LinkedHashMap<>();
        signed.put("url", server.ossUrl());
        signed.put("path", folder + "/" + UUID.randomUUID() + "." + extension);
        return signed;
    }

    private Object uploadAudioCredential(Call call) {
        Map<String, Object> credentials = new LinkedHashMap<>();
        credentials.put("accessKeyId", "stand-in");
        credentials.put("accessKeySecret", "stand-in");
        credentials.put("sessionToken", "");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("endpoint", server.ossUrl());
        reply.put("bucket", "media");
        reply.put("path", "audio/" + UUID.randomUUID() + "." + call.body("extension"));
        reply.put("credentials", credentials);
        return reply;
    }

    private Object subtitleUploaded(Call call) {
        Media found = bySha(call.user(), call.body("sha256"));
        found.session.title = call.body("title");
        found.duration = Integer.parseInt(call.body("duration"));
        found.thumbnail = call.body("thumbnail");
        found.status = "preprocess_completed";
        return new LinkedHashMap<>();
    }

    /**
     * Needs the audio first; then charges a shell per started minute of it, or refuses when the
     * balance is short, and makes the subtitles.
     */
    private Object translateSubtitle(Call call) {
        User user = call.user();
        Media found = bySha(user, call.body("sha256"));
        String audioUrl = call.body("audio_url");
        if (audioUrl != null && !"local".equals(call.body("provider"))) {
            if (found.audioPath == null) found.audioPath = fetchAudio(audioUrl);
        } else if (audioUrl != null && audioUrl.startsWith(server.ossUrl() + "/")) {
            found.audioPath = audioUrl.substring(server.ossUrl().length() + 1);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("insufficient_balance", false);
        byte[] audio = found.audioPath == null ? null : server.objects.get(found.audioPath);
        if (audio == null) {
            reply.put("need_to_upload_audio", true);
            return reply;
        }
        double seconds = oggSeconds(audio);
        int cost = Math.max(1, (int) Math.ceil(seconds / 60));
        if (user.shell < cost) {
            found.status = "insufficient_balance";
            found.failed = true;
            reply.put("insufficient_balance", true);
            reply.put("user_current_shell", user.shell);
            reply.put("consumption_shell", cost);
            return reply;
        }
        server.consume(user, "video", found.session.sessionId, cost);
        makeSubtitles(found, seconds);
        found.status = "translating";
        found.failed = false;
        found.progress = 50;
        found.pollsLeft = 1;
        Map<String, Object> sentence = new LinkedHashMap<>();
        sentence.put("status", found.status);
        Map<String, Object> langOne = new LinkedHashMap<>();
        langOne.put("sentence", sentence);
        Map<String, Object> langTwo = new LinkedHashMap<>();
        langTwo.put("status", found.status);
        reply.put("lang_one", langOne);
        reply.put("lang_two", langTwo);
        return reply;
    }

    /**
     * A remote medium's audio, fetched by the server itself (from its own store when the address
     * is its own) and extracted by the system ffmpeg to 16 kHz mono Opus; its object path, or null
     * when it can't be had.
     */
    private String fetchAudio(String url) {
        try {
            byte[] data;
            if (url.startsWith(server.ossUrl() + "/")) {
                data = server.objects.get(url.substring(server.ossUrl().length() + 1));
            } else {
                try (InputStream in = new URL(url).openStream()) {
                    data = in.readAllBytes();
                }
            }
            if (data == null) return null;
            Path input = Files.createTempFile("fetched", null);
            Path output = Files.createTempFile("fetched", ".opus");
            Files.write(input, data);
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-i", input.toString(),
                    "-vn", "-ac", "1", "-ar", "16000", "-f", "opus", output.toString()).inheritIO().start();
            boolean extracted = ffmpeg.waitFor() == 0;
            byte[] audio = Files.readAllBytes(output);
            Files.delete(input);
            Files.delete(output);
            if (!extracted) return null;
            String path = "audio/" + UUID.randomUUID() + ".opus";
            server.objects.put(path, audio);
            return path;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    private void makeSubtitles(Media found, double seconds) {
        found.sentencesOne.clear();
        found.sentencesTwo.clear();
        int count = Math.max(1, (int) Math.ceil(seconds / SENTENCE_SECONDS));
        for (int i = 0; i < count; i++) {
            double start = i * SENTENCE_SECONDS;
            double end = Math.min(seconds, start + SENTENCE_SECONDS);
            String text = "Sentence " + (i + 1) + " of the audio";
            found.sentencesOne.add(new Object[]{start, end, text});
            found.sentencesTwo.add(new Object[]{start, end, "[" + found.langTwo + "] " + text});
        }
        server.objects.put(xmlPath(found, found.langOne), xml(found.sentencesOne));
        server.objects.put(xmlPath(found, found.langTwo), xml(found.sentencesTwo));
    }

    private static String xmlPath(Media found, String language) {
        return "subtitle/" + found.session.sessionId + "_" + language + ".xml";
    }

    private static byte[] xml(List<Object[]> sentences) {
        StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<subtitles>\n");
        for (Object[] sentence : sentences) {
            builder.append(String.format(Locale.US, "  <s start=\"%.2f\" end=\"%.2f\">%s</s>\n",
                    sentence[0], sentence[1], escape((String) sentence[2])));
        }
        return builder.append("</subtitles>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Both languages, one block per sentence. */
    private String srt(Media found) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < found.sentencesOne.size(); i++) {
            Object[] one = found.sentencesOne.get(i);
            builder.append(i + 1).append('\n')
                    .append(srtTime((double) one[0])).append(" --> ").append(srtTime((double) one[1])).append('\n')
                    .append(one[2]).append('\n')
                    .append(found.sentencesTwo.get(i)[2]).append("\n\n");
        }
        return builder.toString();
    }

    private static String srtTime(double seconds) {
        long millis = Math.round(seconds * 1000);
        return String.format(Locale.US, "%02d:%02d:%02d,%03d", millis / 3600000, millis / 60000 % 60, millis / 1000 % 60, millis % 1000);
    }

    /** The Ogg stream's length: the last page's granule position at Opus's 48 kHz. */
    static double oggSeconds(byte[] audio) {
        for (int i = audio.length - 27; i >= 0; i--) {
            if (audio[i] == 'O' && audio[i + 1] == 'g' && audio[i + 2] == 'g' && audio[i + 3] == 'S') {
                long granule = ByteBuffer.wrap(audio, i + 6, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
                return granule / 48000.0;
            }
        }
        return 0;
    }

    /** Answers "translating" for the polls left, then "completed". */
    private Map<String, Object> status(Media found) {
        if ("translating".equals(found.status) && found.pollsLeft-- <= 0) {
            found.status = "completed";
            found.progress = 100;
        }
        boolean done = "completed".equals(found.status);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("device_path", GSON.toJson(found.devicePaths));
        record.put("lang_one", found.langOne);
        record.put("lang_two", found.langTwo);
        record.put("status", found.status);
        record.put("is_failed", found.failed);
        record.put("stt_and_translate_progress", found.progress);
        record.put("full_title", found.session.title);
        record.put("media_type", found.session.mediaType);
        record.put("provider", found.session.provider);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("full_title", found.session.title);
        info.put("uploader", "local");
        info.put("thumbnail", found.thumbnail);
        info.put("duration", found.duration);
        info.put("audio_url", found.audioPath == null ? "" : server.ossUrl() + "/" + found.audioPath);
        Map<String, Object> sentence = new LinkedHashMap<>();
        sentence.put("status", found.status);
        Map<String, Object> langOne = new LinkedHashMap<>();
        langOne.put("sentence", sentence);
        Map<String, Object> langTwo = new LinkedHashMap<>();
        langTwo.put("status", found.status);
        if (done) {
            sentence.put("subtitle_link", server.ossUrl() + "/" + xmlPath(found, found.langOne));
            langTwo.put("subtitle_link", server.ossUrl() + "/" + xmlPath(found, found.langTwo));
        }
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("user_media_record", record);
        status.put("media_info", info);
        status.put("lang_one_link_resp", langOne);
        status.put("lang_two_link_resp", langTwo);
        return status;
    }

    private Media byId(Call call, String id) {
        User user = call.user();
        for (Media item : media) {
            if (item.session.user == user && item.session.sessionId.equals(id)) return item;
        }
        return null;
    }

    private Media find(Call call, String id) {
        Media found = byId(call, id);
        if (found == null) throw Failure.biz("1400", "no such media");
        return found;
    }

    private Media latest(User user, String sha256) {
        Media found = null;
        for (Media item : media) {
            if (item.session.user == user && item.sha256.equals(sha256)) found = item;
        }
        return found;
    }

    private Media bySha(User user, String sha256) {
        Media found = latest(user, sha256);
        if (found == null) throw Failure.biz("1400", "no such media");
        return found;
    }
}
