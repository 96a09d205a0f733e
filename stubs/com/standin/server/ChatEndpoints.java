// Stand-in for the app's own server: the chat translator's endpoints beside the messages
// (new_session, change_language, image_ocr_new_version, generate_title, score_message,
// remove_record, consumption). A plain stand-in: OCR and translation can't be had here, so a
// photo's translation is computed from the photo: the uploaded picture in negative, stored under
// the target language; anything that is no picture has no text to find. A title is the text's
// first words.
package com.standin.server;

import com.standin.server.MessageEndpoints.Conversation;
import com.standin.server.StandInServer.Call;
import com.standin.server.StandInServer.Failure;
import com.standin.server.StandInServer.Session;
import com.standin.server.StandInServer.User;
import com.utils.LanguageUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class ChatEndpoints {

    private final StandInServer server;
    private final MessageEndpoints messages;
    /** The session each user opened last (new_session or get_session), which change_language sets. */
    private final Map<User, String> current = new HashMap<>();

    private ChatEndpoints(StandInServer server, MessageEndpoints messages) {
        this.server = server;
        this.messages = messages;
    }

    static void register(StandInServer server, MessageEndpoints messages) {
        ChatEndpoints endpoints = new ChatEndpoints(server, messages);
        server.on("new_session", endpoints::newSession);
        StandInServer.Endpoint getSession = server.endpoint("get_session");
        server.on("get_session", call -> {
            Object record = getSession.handle(call);
            endpoints.current.put(call.user(), call.body("session_id"));
            return record;
        });
        // The language pair comes as two LanguageUtils codes, the left language's first.
        server.on("change_language", call -> {
            Conversation conversation = messages.find(call, endpoints.current.get(call.user()));
            conversation.langOne = LanguageUtils.getLanguageType(call.body("text").substring(0, 1));
            conversation.langTwo = LanguageUtils.getLanguageType(call.body("text").substring(1, 2));
            return null;
        });
        server.on("image_ocr_new_version", endpoints::imageOcr);
        server.on("generate_title", call -> {
            String[] words = call.body("text").trim().split("\\s+");
            StringBuilder title = new StringBuilder(words[0]);
            for (int i = 1; i < words.length && title.length() + words[i].length() < 20; i++) {
                title.append(' ').append(words[i]);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("title", title.length() > 20 ? title.substring(0, 20) : title.toString());
            return reply;
        });
        // The score and the words that came with it are kept on the message.
        server.on("score_message", call -> {
            Map<String, Object> message = endpoints.message(call, call.body("id"));
            message.put("score", call.body.get("score").getAsDouble());
            message.put("feedback", call.body("language"));
            return null;
        });
        server.on("remove_record", call -> {
            Map<String, Object> message = endpoints.message(call, call.body("id"));
            for (Conversation conversation : messages.conversations.values()) {
                if (conversation.messages.remove(message)) {
                    Map<String, Object> reply = new LinkedHashMap<>();
                    reply.put("session_id", Integer.parseInt(conversation.session.sessionId));
                    reply.put("is_empty", conversation.messages.isEmpty());
                    return reply;
                }
            }
            return null;
        });
        // A reply's shells come off the balance, and are refused when the balance is short.
        server.on("consumption", call -> {
            User user = call.user();
            int shell = call.body.get("shell").getAsInt();
            if (user.shell < shell) throw Failure.gateway("402", "not enough shells");
            server.consume(user, "chat", call.body("session_id"), shell);
            return null;
        });
    }

    private Object newSession(Call call) {
        Session session = server.addSession(call.user(), "chat", "");
        Conversation conversation = new Conversation(session);
        conversation.langOne = call.body("lang_one");
        conversation.langTwo = call.body("lang_two");
        messages.conversations.put(session.sessionId, conversation);
        current.put(call.user(), session.sessionId);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("session_id", session.sessionId);
        return reply;
    }

    /**
     * A photo already in the session (the same uploaded path) is recognised again in the asked
     * language; a new one becomes an image message. The picture is read from the object store.
     */
    private Object imageOcr(Call call) {
        Conversation conversation = messages.find(call, call.body("session_id"));
        String path = call.body("path");
        Map<String, Object> message = null;
        for (Map<String, Object> known : conversation.messages) {
            if ("image".equals(known.get("msg_type")) && path.equals(known.get("input"))) {
                message = known;
            }
        }
        if (message == null) {
            message = new LinkedHashMap<>();
            message.put("id", String.valueOf(++messages.lastMessageId));
            message.put("msg_type", "image");
            message.put("is_left", true);
            message.put("input", path);
            conversation.messages.add(message);
        }
        message.put("output", "");
        conversation.session.updatedAt = Instant.now();
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("id", Integer.parseInt((String) message.get("id")));
        BufferedImage picture = picture(path);
        if (picture == null) {
            return new StandInServer.Special("no text of the language found", reply);
        }
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                picture.setRGB(x, y, picture.getRGB(x, y) ^ 0x00FFFFFF);
            }
        }
        String target = LanguageUtils.getLanguageType(call.body("language").substring(1, 2));
        String output = "ocr/" + message.get("id") + "_" + target + ".png";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.objects.put(output, png.toByteArray());
        message.put("output", server.ossUrl() + "/" + output);
        reply.put("output", message.get("output"));
        return reply;
    }

    /** The picture uploaded at the address, or null when there is none or it is no picture. */
    private BufferedImage picture(String address) {
        byte[] data = address.startsWith(server.ossUrl() + "/") ? server.objects.get(address.substring(server.ossUrl().length() + 1)) : null;
        try {
            return data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            return null;
        }
    }

    /** The caller's message with the id. */
    private Map<String, Object> message(Call call, String id) {
        for (Conversation conversation : messages.conversations.values()) {
            if (conversation.session.user == call.user()) {
                for (Map<String, Object> message : conversation.messages) {
                    if (message.get("id").equals(id)) {
                        return message;
                    }
                }
            }
        }
        throw Failure.biz("1400", "no such message");
    }
}
