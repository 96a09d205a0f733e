// Stand-in for the app's own server: the endpoints of the main screen and the Mine tab
// (user rewards, speech region and token, push device, shells and sign-in, feedback, log upload
// address, logout, account deletion).
package com.standin.server;

import com.google.gson.Gson;
import com.standin.server.StandInServer.Failure;
import com.standin.server.StandInServer.Special;
import com.standin.server.StandInServer.User;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class MainEndpoints {

    static final int FIRST_REGISTER_REWARD = 50;
    static final int NEW_CUSTOMER_REWARD = 20;
    static final int SIGN_IN_REWARD = 5;

    static void register(StandInServer server) {
        server.on("reward", call -> {
            call.user();
            Map<String, Object> reward = new LinkedHashMap<>();
            reward.put("first_register_reward", FIRST_REGISTER_REWARD);
            reward.put("new_customer_reward", NEW_CUSTOMER_REWARD);
            return reward;
        });
        // The speech nodes: the stand-in serves the speech token itself, so its own address is
        // the node's host. The list goes out through onSpecialError, as a JSON object by region.
        server.on("region_list_new_version", call -> {
            call.user();
            Map<String, Object> nodes = new LinkedHashMap<>();
            nodes.put("eastasia", host(server.baseUrl()));
            return new Special(new Gson().toJson(nodes), null);
        });
        server.on("access_token", call -> {
            call.user();
            if (!"eastasia".equals(call.query("region"))) throw Failure.biz("1201", "unknown region");
            return UUID.randomUUID().toString();
        });
        server.on("register_device_token", call -> {
            User user = call.user();
            user.deviceToken = call.body("device_token");
            Map<String, Object> device = new LinkedHashMap<>();
            device.put("device_token", user.deviceToken);
            device.put("locale", call.body("locale"));
            return device;
        });
        server.on("shell", call -> {
            User user = call.user();
            Map<String, Object> userShell = new LinkedHashMap<>();
            userShell.put("shell", user.shell);
            Map<String, Object> shell = new LinkedHashMap<>();
            shell.put("user_shell", userShell);
            // What the balance buys: a shell is a minute of interpretation or video, 100 characters.
            shell.put("video_time", user.shell * 60);
            shell.put("sim_int_time", user.shell * 60);
            shell.put("remaining_chars", user.shell * 100);
            shell.put("left_count", 0);
            return shell;
        });
        server.on("check_sign_in", call -> today().equals(call.user().signedInOn));
        server.on("sign_in", call -> {
            User user = call.user();
            if (today().equals(user.signedInOn)) throw Failure.biz("1202", "already signed in today");
            user.signedInOn = today();
            user.shell += SIGN_IN_REWARD;
            return String.valueOf(SIGN_IN_REWARD);
        });
        server.on("tu_feedback_data", call -> {
            User user = call.user();
            Map<String, Object> feedback = new LinkedHashMap<>();
            feedback.put("user_data", "openid=" + user.id + "&nickname=" + user.nickname);
            return feedback;
        });
        // An address in the object store to PUT the app log to.
        server.on("signed_url", call -> {
            call.user();
            Map<String, Object> signed = new LinkedHashMap<>();
            signed.put("url", server.ossUrl());
            signed.put("path", "log/" + UUID.randomUUID() + ".txt");
            return signed;
        });
        // Ends the session of the token that came.
        server.on("logout", call -> {
            User user = call.user();
            server.tokens.remove(call.token);
            if (call.query("device_token") != null && call.query("device_token").equals(user.deviceToken)) {
                user.deviceToken = null;
            }
            return null;
        });
        server.on("check_delete_account", call -> server.users.containsKey(call.user().id));
        // Deletes the account and every token that named it.
        server.on("delete_account", call -> {
            User user = call.user();
            server.users.remove(user.id);
            server.tokens.values().removeIf(known -> known == user);
            return null;
        });
    }

    private static Map<String, Object> host(String baseUrl) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("host", baseUrl.substring(0, baseUrl.indexOf("/tg_api/")));
        return node;
    }

    private static String today() {
        return LocalDate.now().toString();
    }
}
