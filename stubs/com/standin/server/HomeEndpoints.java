// Stand-in for the app's own server: the endpoints of the Home and History tabs (session titles,
// watch-later media, the newcomer reward), acting on the sessions other jobs create.
package com.standin.server;

import com.google.gson.JsonElement;
import com.standin.server.StandInServer.Call;
import com.standin.server.StandInServer.Failure;
import com.standin.server.StandInServer.Session;
import com.standin.server.StandInServer.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeEndpoints {

    static void register(StandInServer server) {
        // The caller's sessions of the asked types, newest change first, one page of them.
        server.on("get_title_list", call -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (Session session : page(call, owned(server, call, false))) {
                Map<String, Object> title = new LinkedHashMap<>();
                title.put("title", session.title);
                title.put("session_id", session.sessionId);
                title.put("create_time", session.createdAt.toString());
                title.put("updated_at", session.updatedAt.toString());
                title.put("type", session.type);
                title.put("is_ended", session.ended);
                data.add(title);
            }
            Map<String, Object> reply = pageReply(call, owned(server, call, false).size());
            reply.put("data", data);
            return reply;
        });
        // The caller's media of the asked types that are still marked to watch later.
        server.on("get_media_title_list", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Session session : page(call, owned(server, call, true))) {
                Map<String, Object> media = new LinkedHashMap<>();
                media.put("id", Integer.parseInt(session.sessionId));
                media.put("title", session.title);
                list.add(media);
            }
            Map<String, Object> reply = pageReply(call, owned(server, call, true).size());
            reply.put("list", list);
            return reply;
        });
        server.on("get_media_status", call -> {
            Session media = find(server, call, call.query("id"));
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("media_type", media.mediaType);
            record.put("provider", media.provider);
            record.put("full_title", media.title);
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("user_media_record", record);
            return status;
        });
        server.on("update_media_watch_status", call -> {
            find(server, call, call.body("id")).waitSee = Boolean.parseBoolean(call.body("wait_see"));
            return null;
        });
        server.on("rename_title", call -> {
            find(server, call, call.body("session_id")).title = call.body("text");
            return null;
        });
        server.on("remove_title", call -> {
            server.sessions.remove(find(server, call, call.body("session_id")));
            return null;
        });
        server.on("check_new_customer_reward", call -> call.user().newCustomerRewarded);
        // Adds the reward once per account.
        server.on("new_customer_reward", call -> {
            User user = call.user();
            if (user.newCustomerRewarded) throw Failure.biz("1301", "newcomer reward already claimed");
            user.newCustomerRewarded = true;
            user.shell += MainEndpoints.NEW_CUSTOMER_REWARD;
            return String.valueOf(MainEndpoints.NEW_CUSTOMER_REWARD);
        });
    }

    /** The caller's sessions whose type is in the request's type_list (only those to watch later, if asked). */
    private static List<Session> owned(StandInServer server, Call call, boolean waitSeeOnly) {
        List<String> types = new ArrayList<>();
        for (JsonElement type : call.body.getAsJsonArray("type_list")) {
            types.add(type.getAsString());
        }
        User user = call.user();
        List<Session> owned = new ArrayList<>();
        for (Session session : server.sessions) {
            if (session.user == user && types.contains(session.type) && (session.waitSee || !waitSeeOnly)) {
                owned.add(session);
            }
        }
        owned.sort(Comparator.comparing((Session session) -> session.updatedAt).reversed());
        return owned;
    }

    private static List<Session> page(Call call, List<Session> sessions) {
        int page = call.body.get("page").getAsInt();
        int size = call.body.get("page_size").getAsInt();
        int from = Math.min((page - 1) * size, sessions.size());
        return sessions.subList(from, Math.min(from + size, sessions.size()));
    }

    private static Map<String, Object> pageReply(Call call, int total) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("total", total);
        reply.put("page", call.body.get("page").getAsInt());
        reply.put("page_size", call.body.get("page_size").getAsInt());
        return reply;
    }

    private static Session find(StandInServer server, Call call, String sessionId) {
        User user = call.user();
        for (Session session : server.sessions) {
            if (session.user == user && session.sessionId.equals(sessionId)) {
                return session;
            }
        }
        throw Failure.biz("1300", "no such session");
    }
}
