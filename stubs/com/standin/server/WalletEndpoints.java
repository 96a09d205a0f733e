// Stand-in for the app's own server: the wallet endpoints (products, WeChat Pay orders, recharge
// and spending records, redemption codes).
package com.standin.server;

import com.standin.server.StandInServer.Call;
import com.standin.server.StandInServer.Consumption;
import com.standin.server.StandInServer.Failure;
import com.standin.server.StandInServer.Order;
import com.standin.server.StandInServer.Product;
import com.standin.server.StandInServer.RedemptionCode;
import com.standin.server.StandInServer.User;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class WalletEndpoints {

    /**
     * The app id and merchant id are fixed strings, not ids issued by WeChat Pay; the real server
     * sends the app's own registered ids in these reply fields.
     */
    static final String APP_ID = "wxstandin";
    static final String PARTNER_ID = "standin-merchant";
    private static final String API_KEY = UUID.randomUUID().toString();

    static void register(StandInServer server) {
        server.products.add(new Product("starter_pack", "入门包", 6, 60, 60, 0));
        server.products.add(new Product("welcome_pack", "新人礼包", 30, 300, 300, 30));
        server.products.add(new Product("value_pack", "超值包", 98, 1000, 1000, 150));

        server.on("product_list", call -> {
            call.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Product product : server.products) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("product_name", product.name);
                item.put("chinese_name", product.chineseName);
                item.put("amount", product.amount);
                item.put("shell", product.shell);
                item.put("origin_shell", product.originShell);
                item.put("gift", product.gift);
                list.add(item);
            }
            return list;
        });
        // Opens an unpaid order for the product and answers the signed WeChat Pay request fields.
        server.on("pay_app", call -> {
            User user = call.user();
            for (Product product : server.products) {
                if (product.name.equals(call.query("product_name"))) {
                    return payRequest(server.newOrder(user, product));
                }
            }
            throw Failure.biz("1401", "unknown product");
        });
        // The caller's paid orders, newest first.
        server.on("recharge_list", call -> {
            User user = call.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Order order : server.orders) {
                if (order.user == user && order.paidAt != null) {
                    Map<String, Object> country = new LinkedHashMap<>();
                    country.put("country", "CN");
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("price", order.product.amount);
                    item.put("pay_info", country);
                    item.put("identifier", order.prepayId);
                    item.put("id", order.id);
                    item.put("purchased_at", order.paidAt.toEpochMilli());
                    item.put("shell", order.product.shell + order.product.gift);
                    item.put("user_id", user.id);
                    item.put("provider", 1);
                    item.put("product_name", order.product.name);
                    item.put("created_at", order.createdAt.toString());
                    list.add(0, item);
                }
            }
            return page(call, list);
        });
        // The caller's spendings of the asked types (all types when none is asked), newest first.
        server.on("consumption_list", call -> {
            User user = call.user();
            List<String> types = call.queries("type_list");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Consumption consumption : server.consumptions) {
                if (consumption.user == user && (types.isEmpty() || types.contains(consumption.chatType))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("shell", consumption.shell);
                    item.put("chat_id", consumption.chatId);
                    item.put("id", consumption.id);
                    item.put("user_id", user.id);
                    item.put("random", consumption.random);
                    item.put("chat_type", consumption.chatType);
                    item.put("created_at", consumption.createdAt.toString());
                    item.put("updated_at", consumption.createdAt.toString());
                    list.add(0, item);
                }
            }
            return page(call, list);
        });
        // A known code, unused and not past its last day, adds its shells once.
        server.on("redemption_code_recharge", call -> {
            User user = call.user();
            RedemptionCode code = server.redemptionCodes.get(call.body("code"));
            if (code == null) throw Failure.biz("1007", "unknown redemption code");
            if (code.usedBy != null) throw Failure.biz("1008", "redemption code already used");
            if (LocalDate.now().isAfter(code.lastDay)) throw Failure.biz("1009", "redemption code expired");
            code.usedBy = user;
            user.shell += code.shell;
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("shell", code.shell);
            return reply;
        });
    }

    /** The APP pay request of WeChat Pay, signed with MD5 over its sorted fields and the key. */
    private static Map<String, Object> payRequest(Order order) {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", APP_ID);
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("package", "Sign=WXPay");
        fields.put("partnerid", PARTNER_ID);
        fields.put("prepayid", order.prepayId);
        fields.put("timestamp", String.valueOf(order.createdAt.getEpochSecond()));
        StringBuilder signed = new StringBuilder();
        fields.forEach((name, value) -> signed.append(name).append('=').append(value).append('&'));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("appid", APP_ID);
        reply.put("partnerid", PARTNER_ID);
        reply.put("prepayid", order.prepayId);
        reply.put("package", fields.get("package"));
        reply.put("nonceStr", fields.get("noncestr"));
        reply.put("timestamp", fields.get("timestamp"));
        reply.put("sign", md5(signed.append("key=").append(API_KEY).toString()));
        return reply;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> page(Call call, List<Map<String, Object>> list) {
        int page = Integer.parseInt(call.query("page"));
        int size = Integer.parseInt(call.query("pageSize"));
        int from = Math.min((page - 1) * size, list.size());
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("list", list.subList(from, Math.min(from + size, list.size())));
        return reply;
    }
}
