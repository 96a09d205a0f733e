// Stand-in for the app's own server: the messages of a chat or interpretation session
// (send_message_new_version, get_session, end_session). A translation service can't be had here,
// so a translation is computed from the text: the target language's tag before the original.
package com.standin.server;

import com.standin.server.StandInServer.Call;
import com.standin.server.StandInServer.Failure;
import com.standin.server.StandInServer.Session;
import com.standin.server.StandInServer.User;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageEndpoints {

    /** A session's languages and its messages (id, msg_type, is_left, input, output). */
    public static class Conversation {
        public final Session session;
        public String langOne;
        public String langTwo;
        public final List<Map<String, Object>> messages = new ArrayList<>();

        Conversation(Session session) {
            this.session = session;
        }
    }

    /** By session id. */
    public final Map<String, Conversation> conversations = new HashMap<>();
    private final StandInServer server;
    int lastMessageId;

    private MessageEndpoints(StandInServer server) {
        this.server = server;
    }

    static MessageEndpoints register(StandInServer server) {
        MessageEndpoints endpoints = new MessageEndpoints(server);
        server.on("send_message_new_version", endpoints::sendMessage);
        server.on("get_session", endpoints::getSession);
        server.on("end_session", call -> {
            endpoints.find(call, call.body("session_id")).session.ended = call.body.get("is_ended").getAsBoolean();
            return null;
        });
        return endpoints;
    }

    /**
     * Without session_id the message opens a new session of its type and language pair, titled
     * with its text. A left message is translated into the second language, a right one into the first.
     */
    private Object sendMessage(Call call) {
        String sessionId = call.body("session_id");
        Conversation conversation;
        if (sessionId == null || sessionId.isEmpty()) {
            Session session = server.addSession(call.user(), call.body("type"), call.body("text"));
            conversation = new Conversation(session);
            conversation.langOne = call.body("lang_one");
            conversation.langTwo = call.body("lang_two");
            conversations.put(session.sessionId, conversation);
        } else {
            conversation = find(call, sessionId);
        }
        boolean left = call.body.get("is_left").getAsBoolean();
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", String.valueOf(++lastMessageId));
        message.put("msg_type", call.body("type"));
        message.put("is_left", left);
        message.put("input", call.body("text"));
        message.put("output", "[" + (left ? conversation.langTwo : conversation.langOne) + "] " + call.body("text"));
        conversation.messages.add(message);
        conversation.session.updatedAt = Instant.now();
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("content", message.get("output"));
        reply.put("id", message.get("id"));
        reply.put("session_id", conversation.session.sessionId);
        return reply;
    }

    /** The session with its messages in the order sent; one page of them when a page is asked. */
    private Object getSession(Call call) {
        Conversation conversation = find(call, call.body("session_id"));
        List<Map<String, Object>> messages = conversation.messages;
        if (call.body.has("page")) {
            int size = call.body.get("page_size").getAsInt();
            int from = Math.min((call.body.get("page").getAsInt() - 1) * size, messages.size());
            messages = messages.subList(from, Math.min(from + size, messages.size()));
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", Integer.parseInt(conversation.session.sessionId));
        record.put("lang_one", conversation.langOne);
        record.put("lang_two", conversation.langTwo);
        record.put("title", conversation.session.title);
        record.put("messages", messages);
        return record;
    }

    /** The caller's session, with its conversation (empty for a session made another way). */
    Conversation find(Call call, String sessionId) {
        User user = call.user();
        for (Session session : server.sessions) {
            if (session.user == user && session.sessionId.equals(sessionId)) {
                return conversations.computeIfAbsent(sessionId, id -> new Conversation(session));
            }
        }
        throw Failure.biz("1300", "no such session");
    }
}
