/*
 * Part of the backend stand-in (see Backend): the user centre, per logged-in user — credit (kept
 * in the seeded users, with its log, the credit tasks and their events, each awarded once a day),
 * the credit mall (goods, exchanges that spend credit and stock and make an order) and the prize
 * orders of the 要要乐 game; cards; balance, its log and the bills (a recharge makes an unpaid
 * order; nothing here pays); addresses; groups; messages (v5 and the older v4 list, one store);
 * feedback and the FAQ; profile and avatar; invitations; the blacklist; and the collected videos
 * (the live programmes the user saved, see LiveEndpoints).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

class UserCenterEndpoints {
    static final int NO_CREDIT = 30001;
    static final int NO_STOCK = 30002;

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final Backend backend) {
        // credit
        backend.on("GET", "api", "v4/credit/mine", true, call -> {
            JsonObject credit = new JsonObject();
            credit.add("my_credit", call.user().get("credit"));
            return credit;
        });
        backend.on("GET", "api", "v4/credit/tasks", true, call -> {
            JsonObject home = new JsonObject();
            home.add("my_credit", call.user().get("credit"));
            home.add("task_info", backend.state.get("credit_tasks"));
            return home;
        });
        backend.on("GET", "api", "v4/credit/details/page", true, call -> {
            String type = call.need("type");
            JsonArray items = new JsonArray();
            for (JsonElement log : call.mine("credit_logs")) {
                int scores = log.getAsJsonObject().get("scores").getAsInt();
                if (type.equals("all") || type.equals("plus") && scores > 0 || type.equals("minus") && scores < 0) {
                    items.add(log);
                }
            }
            JsonObject page = list(items, number(call, "page"), 20);
            page.add("list_data", page.remove("list"));
            return page;
        });
        backend.on("POST", "api", "v4/credit/events", true, call -> {
            JsonObject task = task(backend, call.need("app_id"), call.need("event_code"));
            JsonObject done = mine(backend, "credit_events_done", call.session.uid);
            String key = call.need("event_code") + ":" + call.need("obj_id");
            JsonObject award = new JsonObject();
            award.addProperty("note", Backend.text(task, "name"));
            if (today().equals(Backend.text(done, key))) {
                award.addProperty("score", 0);
            } else {
                done.addProperty(key, today());
                award.addProperty("score", task.get("scores").getAsInt());
                credit(call, task.get("scores").getAsInt(), Backend.text(task, "name"));
            }
            return award;
        });
        backend.page("personal", "cache/" + backend.settings.getProperty("city_id") + "/credit-rule.html", "static/html/credit-rule.html");

        // credit mall
        backend.on("GET", "app", "api/v4/credit-mall/setting", false, call -> backend.state.get("credit_mall_setting"));
        backend.on("GET", "app", "api/v4/credit-mall/goods", false,
                call -> Pages.page(backend.state.getAsJsonArray("credit_mall_goods"), number(call, "cur_page"), 10));
        backend.on("GET", "app", "api/v4/credit-mall/goods/*", false, call -> find(backend.state.getAsJsonArray("credit_mall_goods"), "id", call.part(4)));
        backend.on("POST", "app", "api/v4/credit-mall/exchange", true, call -> {
            JsonObject goods = find(backend.state.getAsJsonArray("credit_mall_goods"), "id", call.need("goods_id"));
            int count = number(call, "goods_num");
            int stock = goods.get("stock").getAsInt();
            int cost = goods.get("credit_price").getAsInt() * count;
            if (count < 1 || count > stock) {
                throw new Backend.Reply(NO_STOCK, "库存不足");
            }
            if (call.user().get("credit").getAsInt() < cost) {
                throw new Backend.Reply(NO_CREDIT, "积分不足");
            }
            goods.addProperty("stock", String.valueOf(stock - count));
            credit(call, -cost, "兑换商品：" + Backend.text(goods, "goods_name"));
            JsonArray orders = backend.state.getAsJsonArray("credit_mall_orders");
            String id = String.valueOf(400 + orders.size() + 1);
            JsonObject order = new JsonObject();
            order.addProperty("id", id);
            order.addProperty("uid", call.session.uid);
            order.addProperty("order_sn", "CM" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
            order.addProperty("goods_id", Backend.text(goods, "id"));
            for (String field : new String[]{"goods_name", "goods_pic", "credit_price", "market_price", "lingqu_note", "mianze_note"}) {
                order.add(field, goods.get(field));
            }
            order.addProperty("goods_num", String.valueOf(count));
            order.addProperty("convert_code", code());
            order.addProperty("is_get", "0");
            order.addProperty("created_at", now());
            orders.add(order);
            JsonObject result = new JsonObject();
            result.addProperty("order_id", id);
            return result;
        });
        backend.on("GET", "app", "api/v4/credit-mall/orders", true, call -> {
            JsonArray items = new JsonArray();
            JsonArray orders = backend.state.getAsJsonArray("credit_mall_orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (call.session.uid.equals(Backend.text(orders.get(i).getAsJsonObject(), "uid"))) {
                    items.add(orders.get(i));
                }
            }
            return Pages.page(items, number(call, "cur_page"), 10);
        });
        backend.on("GET", "app", "api/v4/credit-mall/orders/*", true, call -> own(call, find(backend.state.getAsJsonArray("credit_mall_orders"), "id", call.part(4))));
        backend.on("GET", "app", "api/v4/yaoyaole/prize-app/*/*", false, call -> {
            city(backend, call.part(4));
            return find(backend.state.getAsJsonArray("yyl_prizes"), "id", call.part(5));
        });
        backend.on("GET", "app", "api/v4/yaoyaole/prize-shot/*/*", true, call -> {
            city(backend, call.part(4));
            JsonObject shot = own(call, find(backend.state.getAsJsonArray("yyl_prize_shots"), "id", call.part(5)));
            JsonObject detail = find(backend.state.getAsJsonArray("yyl_prizes"), "id", Backend.text(shot, "prize_id")).deepCopy();
            for (Map.Entry<String, JsonElement> field : shot.entrySet()) {
                detail.add(field.getKey(), field.getValue());
            }
            detail.add("goods_id", shot.get("prize_id"));
            detail.addProperty("goods_num", "1");
            return detail;
        });

        // cards: type 1 lists those still valid, type 4 the expired ones
        backend.on("GET", "api", "v4/cards", true, call -> {
            boolean valid = "1".equals(call.need("type"));
            JsonArray items = new JsonArray();
            for (JsonElement card : call.mine("cards")) {
                if (valid == Backend.text(card.getAsJsonObject(), "end_time").compareTo(today()) >= 0) {
                    items.add(card);
                }
            }
            return list(items, number(call, "page"), number(call, "page_size"));
        });
        backend.on("GET", "api", "v4/cards/users/detail", true, call -> find(call.mine("cards"), "id", call.need("id")));

        // balance (in hundredths, as the profile keeps it), its log and the bills
        backend.on("GET", "api", "v4/balance/user_balance", true, call -> {
            JsonObject balance = new JsonObject();
            balance.add("balance", call.user().get("balance"));
            return balance;
        });
        backend.on("GET", "api", "v4/balance/log", true, call -> list(call.mine("balance_logs"), number(call, "page"), 20));
        backend.on("POST", "api", "v4/balance/recharge", true, call -> {
            double amount;
            try {
                amount = Double.parseDouble(call.need("amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0) {
                throw new Backend.Reply(400, "充值金额有误");
            }
            JsonObject order = new JsonObject();
            order.addProperty("order_sn", "PAY" + System.currentTimeMillis());
            order.addProperty("title", "余额充值");
            order.addProperty("amount", String.format("%.2f", amount));
            order.addProperty("status_text", "待支付");
            order.addProperty("created_at", now());
            Pages.prepend(call.mine("pay_orders"), order);
            JsonObject sn = new JsonObject();
            sn.add("pay_sn", order.get("order_sn"));
            return sn;
        });
        backend.on("GET", "api", "v4/pay/order/getorderlist", true, call -> list(call.mine("pay_orders"), number(call, "page"), 20));

        // addresses, the default one first
        backend.on("GET", "api", "v4/users/address", true, call -> {
            JsonArray items = new JsonArray();
            for (int first = 1; first >= 0; first--) {
                for (JsonElement address : call.mine("addresses")) {
                    if ((address.getAsJsonObject().get("is_default").getAsInt() == 1) == (first == 1)) {
                        items.add(address);
                    }
                }
            }
            return list(items, number(call, "page"), 20);
        });
        backend.on("POST", "api", "v4/users/address", true, call -> {
            JsonArray addresses = call.mine("addresses");
            int id = 800;
            for (JsonElement other : allAddresses(backend)) {
                id = Math.max(id, other.getAsJsonObject().get("id").getAsInt());
            }
            JsonObject address = new JsonObject();
            address.addProperty("id", id + 1);
            address.addProperty("client_id", Integer.parseInt(backend.settings.getProperty("city_id")));
            address(call, address, addresses.size() == 0, addresses);
            addresses.add(address);
            return null;
        });
        backend.on("GET", "api", "v4/users/address/detail", true, call -> find(call.mine("addresses"), "id", call.need("id")));
        backend.on("POST", "api", "v4/users/address/detail", true, call -> {
            JsonArray addresses = call.mine("addresses");
            address(call, find(addresses, "id", call.need("id")), false, addresses);
            return null;
        });
        backend.on("DELETE", "api", "v4/users/address/detail", true, call -> {
            JsonArray addresses = call.mine("addresses");
            addresses.remove(find(addresses, "id", call.need("id")));
            return null;
        });

        // groups (labels)
        backend.on("GET", "api", "v4/groups", false, call -> {
            JsonArray items = new JsonArray();
            for (JsonElement group : backend.state.getAsJsonArray("user_groups")) {
                if (call.need("type").equals(Backend.text(group.getAsJsonObject(), "type"))) {
                    items.add(group);
                }
            }
            return list(items, 1, Math.max(1, items.size()));
        });
        backend.on("POST", "api", "v4/groups/relation", true, call -> {
            for (String id : call.need("gid").split(",")) {
                find(backend.state.getAsJsonArray("user_groups"), "id", id);
            }
            call.user().addProperty("groups", call.need("gid"));
            call.user().addProperty("has_group", "1");
            return null;
        });

        // messages (v5): the user's, newest first; is_sys picks system notices (the list's other switches, at 0, filter nothing)
        backend.on("GET", "api", "v5/message", true, call -> {
            JsonArray items = new JsonArray();
            for (JsonElement message : call.mine("user_messages")) {
                if (!call.params.containsKey("is_sys") || call.params.get("is_sys").equals(Backend.text(message.getAsJsonObject(), "is_sys"))) {
                    items.add(message);
                }
            }
            return Pages.page(items, number(call, "cur_page"), number(call, "per_page"));
        });
        backend.on("GET", "api", "v5/message/has-new-message", true, call -> {
            int unread = 0;
            for (JsonElement message : call.mine("user_messages")) {
                JsonObject item = message.getAsJsonObject();
                String app = call.params.containsKey("app_id") ? call.params.get("app_id") : "";
                unread += "0".equals(Backend.text(item, "is_read")) && (app.isEmpty() || app.equals(Backend.text(item, "app_id"))) ? 1 : 0;
            }
            JsonObject result = new JsonObject();
            result.addProperty("has_new_message", unread);
            return result;
        });
        backend.on("PUT", "api", "v5/message/*/*/read", true, call -> {
            city(backend, call.part(2));
            find(call.mine("user_messages"), "id", call.part(3)).addProperty("is_read", "1");
            return null;
        });
        backend.on("PUT", "api", "v5/message/*/readall", true, call -> {
            city(backend, call.part(2));
            for (JsonElement message : call.mine("user_messages")) {
                message.getAsJsonObject().addProperty("is_read", "1");
            }
            return null;
        });
        // one pattern for both deletes: "clear" empties the list, an id deletes that message
        backend.on("DELETE", "api", "v5/message/*/*", true, call -> {
            city(backend, call.part(2));
            JsonArray messages = call.mine("user_messages");
            if ("clear".equals(call.part(3))) {
                while (messages.size() > 0) {
                    messages.remove(0);
                }
            } else {
                messages.remove(find(messages, "id", call.part(3)));
            }
            return null;
        });
        // the older (v4) list of the same messages: sys_msg 1 the system ones, 0 the personal ones
        backend.on("GET", "api", "v4/users/messages", true, call -> {
            JsonArray items = new JsonArray();
            for (JsonElement element : call.mine("user_messages")) {
                JsonObject message = element.getAsJsonObject();
                if (call.need("sys_msg").equals(Backend.text(message, "is_sys"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", message.get("id").getAsInt());
                    item.add("url", message.get("dispatch"));
                    item.add("title", message.get("title"));
                    item.add("content", message.get("content"));
                    item.add("created_at", message.get("received_at"));
                    item.add("is_read", message.get("is_read"));
                    items.add(item);
                }
            }
            return list(items, number(call, "page"), 20);
        });
        backend.on("GET", "api", "v4/users/readmessages", true, call -> {
            find(call.mine("user_messages"), "id", call.need("id")).addProperty("is_read", "1");
            return "1";
        });
        backend.on("DELETE", "api", "v4/users/messages", true, call -> {
            JsonArray messages = call.mine("user_messages");
            messages.remove(find(messages, "id", call.need("id")));
            return null;
        });

        // feedback: a user's talk with support, oldest first; without a login it is kept apart with its phone number
        backend.on("GET", "api", "v4/feedback", false,
                call -> list(call.session == null ? new JsonArray() : call.mine("feedback_talks"), number(call, "page"), 20));
        backend.on("POST", "api", "v4/feedback", false, call -> {
            JsonObject talk = new JsonObject();
            talk.addProperty("type", "2");
            talk.addProperty("content", call.need("content"));
            talk.addProperty("created_at", now());
            if (call.session == null) {
                talk.addProperty("mobile", call.need("mobile"));
                backend.state.getAsJsonArray("feedback_anonymous").add(talk);
            } else {
                talk.add("avatar", call.user().get("avatar"));
                call.mine("feedback_talks").add(talk);
            }
            return talk;
        });
        backend.on("GET", "api", "v4/faq", false, call -> backend.state.get("faq"));

        // profile and avatar
        backend.on("POST", "api", "v4/users/profile", true, call -> {
            JsonObject user = call.user();
            user.addProperty("nick_name", call.need("nick_name"));
            if (call.params.containsKey("birthday")) {
                user.addProperty("birthday", call.params.get("birthday"));
            }
            if (String.valueOf(call.params.get("vocation")).matches("\\d+")) {
                user.addProperty("vocation_id", Integer.parseInt(call.params.get("vocation")));
            }
            return null;
        });
        backend.on("POST", "api", "v4/users/avatar", true, call -> {
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(call.need("file"));
            } catch (IllegalArgumentException e) {
                throw new Backend.Reply(400, "图片有误");
            }
            JsonObject file = UploadEndpoints.keep(backend, ".jpg", image);
            call.user().add("avatar", file.get("url"));
            return file;
        });

        // invitations: the user's own code and how many registered with it; a device binds its inviter's code once
        backend.on("GET", "api", "v4/users/invitation", true, call -> {
            String code = Backend.text(call.user(), "invite_code");
            int invited = 0;
            for (Map.Entry<String, JsonElement> other : backend.state.getAsJsonObject("users").entrySet()) {
                invited += code.equals(Backend.text(other.getValue().getAsJsonObject(), "from_invite_code")) ? 1 : 0;
            }
            JsonObject invitation = new JsonObject();
            invitation.addProperty("invite_code", code);
            invitation.addProperty("invite_num", String.valueOf(invited));
            invitation.addProperty("share_url", backend.settings.getProperty("Api") + "static/html/invite.html?code=" + code);
            return invitation;
        });
        backend.on("GET", "api", "v4/invitecodes/sp/record", false, call -> {
            JsonElement code = backend.state.getAsJsonObject("invite_binds").get(call.need("deviceId"));
            if (code == null) {
                return null;
            }
            JsonObject record = new JsonObject();
            record.add("code", code);
            return record;
        });
        backend.on("POST", "api", "v4/invitecodes/sp/bind", false, call -> {
            JsonObject binds = backend.state.getAsJsonObject("invite_binds");
            if (binds.has(call.need("device_id"))) {
                throw new Backend.Reply(400, "已绑定过邀请码");
            }
            String code = call.need("code");
            AccountEndpoints.inviter(backend, code);
            binds.addProperty(call.need("device_id"), code);
            JsonObject record = new JsonObject();
            record.addProperty("code", code);
            return record;
        });

        // blacklist: the openids the user blocked, shown with their names and avatars
        backend.on("GET", "api", "v4/users/blacklist", true, call -> {
            JsonArray items = new JsonArray();
            for (JsonElement openid : call.mine("blacklists")) {
                JsonObject blocked = byOpenid(backend, openid.getAsString());
                JsonObject item = new JsonObject();
                item.add("block_openid", openid);
                item.add("nick_name", blocked.get("nick_name"));
                item.add("avatar", blocked.get("avatar"));
                items.add(item);
            }
            return list(items, number(call, "page"), number(call, "page_size"));
        });
        backend.on("POST", "api", "v4/users/blacklist", true, call -> {
            JsonObject blocked = byOpenid(backend, call.need("block_openid"));
            if (blocked.get("uid").getAsString().equals(call.session.uid)) {
                throw new Backend.Reply(400, "不能将自己加入黑名单");
            }
            JsonArray list = call.mine("blacklists");
            if (!list.contains(blocked.get("openid"))) {
                list.add(blocked.get("openid"));
            }
            return null;
        });
        backend.on("DELETE", "api", "v4/users/blacklist/detail", true, call -> {
            if (!call.mine("blacklists").remove(Backend.GSON.toJsonTree(call.need("block_openid")))) {
                throw new Backend.Reply(Backend.NOT_FOUND, "该用户不在黑名单中");
            }
            return null;
        });

        // collected videos: the live programmes the user saved (vod_favs), 20 a page
        backend.on("GET", "app", "api/v4/vods/collects/*/*/20", true, call -> {
            city(backend, call.part(4));
            JsonArray items = new JsonArray();
            for (Map.Entry<String, JsonElement> kind : backend.state.getAsJsonObject("vod_categories").entrySet()) {
                for (JsonElement element : kind.getValue().getAsJsonArray()) {
                    JsonObject programme = element.getAsJsonObject();
                    JsonElement favs = backend.state.getAsJsonObject("vod_favs").get(Backend.text(programme, "id"));
                    if (favs != null && favs.getAsJsonArray().contains(Backend.GSON.toJsonTree(call.session.uid))) {
                        JsonElement comments = backend.state.getAsJsonObject("vod_comments").get(Backend.text(programme, "id"));
                        JsonObject video = new JsonObject();
                        video.add("id", programme.get("id"));
                        video.add("title", programme.get("title"));
                        video.add("image_url", programme.get("cover"));
                        video.addProperty("comments", (comments == null ? 0 : comments.getAsJsonArray().size()) + "条评论");
                        video.addProperty("created_at", "");
                        video.addProperty("play_url", "native://dianbo/?act=detail&id=" + Backend.text(programme, "id"));
                        items.add(video);
                    }
                }
            }
            return Pages.page(items, pageAt(call, 5), 20);
        });
        backend.on("POST", "app", "api/v4/vods/cancel-collect/*", true, call -> {
            city(backend, call.part(4));
            for (String id : call.need("vod_ids").split(",")) {
                JsonElement favs = backend.state.getAsJsonObject("vod_favs").get(id);
                if (favs != null) {
                    favs.getAsJsonArray().remove(Backend.GSON.toJsonTree(call.session.uid));
                }
            }
            return null;
        });
    }

    /** The user's object under state[name] (a map by uid), made when missing. */
    private static JsonObject mine(Backend backend, String name, String uid) {
        JsonObject byUser = backend.state.getAsJsonObject(name);
        if (!byUser.has(uid)) {
            byUser.add(uid, new JsonObject());
        }
        return byUser.getAsJsonObject(uid);
    }

    /** Changes the user's credit by delta and logs it, newest first. */
    private static void credit(Call call, int delta, String note) {
        JsonObject user = call.user();
        user.addProperty("credit", String.valueOf(user.get("credit").getAsInt() + delta));
        JsonObject log = new JsonObject();
        log.addProperty("create_at", now());
        log.addProperty("event_note", note);
        log.addProperty("scores", String.valueOf(delta));
        Pages.prepend(call.mine("credit_logs"), log);
    }

    /** The credit task of this event (of this app); an unknown one answers 400. */
    private static JsonObject task(Backend backend, String appId, String eventCode) throws Backend.Reply {
        for (JsonElement group : backend.state.getAsJsonArray("credit_tasks")) {
            for (JsonElement item : group.getAsJsonObject().getAsJsonArray("items")) {
                if (eventCode.equals(Backend.text(item.getAsJsonObject(), "event_code")) && appId.equals(Backend.text(item.getAsJsonObject(), "app_id"))) {
                    return item.getAsJsonObject();
                }
            }
        }
        throw new Backend.Reply(400, "无效的积分事件");
    }

    /** Sets an address from the call's fields; a default one makes the others not default. */
    private static void address(Call call, JsonObject address, boolean first, JsonArray all) throws Backend.Reply {
        for (String field : new String[]{"name", "phone", "zip", "province_id", "city_id", "country_id", "province_name", "city_name", "country_name", "address"}) {
            address.addProperty(field, call.need(field));
        }
        int isDefault = first || "1".equals(call.params.get("is_default")) ? 1 : 0;
        if (isDefault == 1) {
            for (JsonElement other : all) {
                other.getAsJsonObject().addProperty("is_default", 0);
            }
        }
        address.addProperty("is_default", isDefault);
    }

    private static JsonArray allAddresses(Backend backend) {
        JsonArray all = new JsonArray();
        for (Map.Entry<String, JsonElement> byUser : backend.state.getAsJsonObject("addresses").entrySet()) {
            all.addAll(byUser.getValue().getAsJsonArray());
        }
        return all;
    }

    /** The seeded user with this openid; an unknown one answers 404. */
    private static JsonObject byOpenid(Backend backend, String openid) throws Backend.Reply {
        for (Map.Entry<String, JsonElement> user : backend.state.getAsJsonObject("users").entrySet()) {
            if (openid.equals(Backend.text(user.getValue().getAsJsonObject(), "openid"))) {
                return user.getValue().getAsJsonObject();
            }
        }
        throw new Backend.Reply(Backend.NOT_FOUND, "用户不存在");
    }

    /** The item of the list whose field holds this value; none answers 404. */
    private static JsonObject find(JsonArray items, String field, String value) throws Backend.Reply {
        return Pages.find(items, field, value, "内容不存在");
    }

    /** The item when it belongs to the call's login; another's answers 404. */
    private static JsonObject own(Call call, JsonObject item) throws Backend.Reply {
        if (!call.session.uid.equals(Backend.text(item, "uid"))) {
            throw new Backend.Reply(Backend.NOT_FOUND, "内容不存在");
        }
        return item;
    }

    /** A client id in the path must be the app's city. */
    private static void city(Backend backend, String clientId) throws Backend.Reply {
        if (!clientId.equals(backend.settings.getProperty("city_id"))) {
            throw new Backend.Reply(Backend.NOT_FOUND, "内容不存在");
        }
    }

    /** Page `page` (from 1) of `size` items in the older shape: {list, cur_page, total_page}. */
    private static JsonObject list(JsonArray all, int page, int size) {
        JsonObject paged = Pages.page(all, page, size);
        JsonObject result = new JsonObject();
        result.add("list", paged.get("items"));
        result.addProperty("cur_page", page);
        result.addProperty("total_page", paged.getAsJsonObject("_meta").get("page_count").getAsInt());
        return result;
    }

    /** A positive number field; a missing or bad one answers 400. */
    private static int number(Call call, String name) throws Backend.Reply {
        try {
            int value = Integer.parseInt(call.need(name));
            if (value < 1) {
                throw new NumberFormatException();
            }
            return value;
        } catch (NumberFormatException e) {
            throw new Backend.Reply(400, "参数有误 " + name);
        }
    }

    /** Segment i of the call's path as a page number (from 1). */
    private static int pageAt(Call call, int i) throws Backend.Reply {
        try {
            return Math.max(1, Integer.parseInt(call.part(i)));
        } catch (NumberFormatException e) {
            throw new Backend.Reply(400, "页码有误");
        }
    }

    /** A redeem code of 8 letters and digits. */
    private static String code() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            code.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return code.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
