// Stand-in for the app's own server: the endpoints of the login jobs.
package com.standin.server;

import com.standin.server.StandInServer.Failure;
import com.standin.server.StandInServer.User;

import signin.SignInService;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class LoginEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StandInServer server) {
        // Sends (here: stores) a fresh four-digit code for the phone.
        server.on("send_yzm", call -> {
            String phone = call.body("phone");
            if (phone == null || phone.isEmpty()) throw Failure.biz("1000", "phone number required");
            server.codes.put(phone, String.format("%04d", RANDOM.nextInt(10_000)));
            System.out.println("stand-in SMS to " + phone + ": " + server.codes.get(phone));
            return null;
        });
        // Signs in by phone and the code sent to it, once; a new phone gets a new account.
        server.on("register", call -> {
            String phone = call.body("phone");
            String code = server.codes.get(phone);
            if (code == null || !code.equals(call.body("yzm"))) throw Failure.gateway("1001", "wrong verification code");
            server.codes.remove(phone);
            User user = null;
            for (User known : server.users.values()) {
                if (phone.equals(known.phone)) user = known;
            }
            return signIn(server, user != null ? user : server.newUser(phone));
        });
        // Signs in the account the outside sign-in service has signed in, opening it the first time.
        Map<String, User> accounts = new HashMap<>();
        server.on("supabase_register", call -> {
            String account = SignInService.signedInAccount();
            if (account == null) throw Failure.gateway("401", "not signed in");
            return signIn(server, accounts.computeIfAbsent(account, a -> server.newUser(null)));
        });
        server.on("get_user_info", call -> userInfo(call.user()));
        server.on("set_nickname", call -> {
            User user = call.user();
            String nickname = call.body("nickname");
            if (nickname == null || nickname.trim().isEmpty()) throw Failure.biz("1002", "nickname required");
            user.nickname = nickname.trim();
            return userInfo(user);
        });
        server.on("check_version", call -> {
            Map<String, Object> release = server.releases.get(call.query("channel"));
            if (release == null) throw Failure.biz("1003", "no release for this channel");
            return release;
        });
    }

    private static Map<String, Object> signIn(StandInServer server, User user) {
        Map<String, Object> reply = userInfo(user);
        reply.put("access_token", server.newToken(user));
        return reply;
    }

    static Map<String, Object> userInfo(User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", user.id);
        info.put("nickname", user.nickname);
        info.put("phone", user.phone);
        return info;
    }
}
