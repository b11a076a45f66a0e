/*
 * Part of the backend stand-in (see Backend): the live tab — the "现场" web page, the TV and radio
 * channels (tpe 1 and 2), their VOD categories (programmes) with their episodes, segments,
 * comments, likes (by device) and favourites (by user); the master-show rooms with their details,
 * messages, views, likes and replays; the gifts, the user's credit and gift orders. The rooms'
 * chat runs on ChatServer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

class LiveEndpoints {

    static void register(final Backend backend) {
        backend.page("app", "spa/live/list", "static/html/live-list.html");
        backend.on("GET", "app", "api/v4/telecasts/channels", false, call -> Pages.all(ofType(backend, "live_channels", call.need("tpe"))));
        backend.on("GET", "live", "api/vod/categories", false, call -> Pages.page(ofType(backend, "vod_categories", call.need("tpe")),
                Integer.parseInt(call.need("page")), Integer.parseInt(call.need("page_size"))));
        backend.on("GET", "app", "api/v4/zhuboxiu/setting", false, call -> backend.state.get("zhuboxiu_setting"));
        backend.on("GET", "app", "api/v4/zhuboxiu/v2/rooms", false, call -> Pages.page(backend.state.getAsJsonArray("zhuboxiu_rooms"),
                Integer.parseInt(call.need("current_page")), Integer.parseInt(call.need("per_page"))));

        backend.on("GET", "live", "api/vod/categories/*", false, call -> {
            String id = call.part(3);
            JsonObject detail = programme(backend, id);
            detail.addProperty("is_fav", call.session != null && backend.list("vod_favs", id).contains(new JsonPrimitive(call.session.uid)) ? "1" : "0");
            return detail;
        });
        backend.on("GET", "live", "api/vod/videos/*", false, call -> Pages.page(backend.list("vod_videos", call.part(3)),
                Integer.parseInt(call.need("page")), Integer.parseInt(call.need("page_size"))));
        backend.on("GET", "live", "api/vod/clips/*", false, call -> Pages.page(backend.list("vod_clips", call.part(3)),
                Integer.parseInt(call.need("page")), Integer.parseInt(call.need("page_size"))));
        backend.on("POST", "live", "api/vod/category/*/checklike", false, call -> {
            JsonObject liked = new JsonObject();
            liked.addProperty("is_liked", ofProgramme(backend, "vod_likes", call).contains(new JsonPrimitive(call.need("deviceId"))) ? "1" : "0");
            return liked;
        });
        backend.on("POST", "live", "api/vod/category/*/like", false, call -> {
            JsonArray likes = ofProgramme(backend, "vod_likes", call);
            if (!likes.contains(new JsonPrimitive(call.need("deviceId")))) {
                likes.add(call.need("deviceId"));
            }
            JsonObject like = new JsonObject();
            like.addProperty("up_num", String.valueOf(likes.size()));
            return like;
        });
        backend.on("POST", "live", "api/vod/category/*/fav", true, call -> {
            JsonArray favs = ofProgramme(backend, "vod_favs", call);
            if (!favs.contains(new JsonPrimitive(call.session.uid))) {
                favs.add(call.session.uid);
            }
            return null;
        });
        backend.on("POST", "live", "api/vod/category/*/unfav", true, call -> {
            ofProgramme(backend, "vod_favs", call).remove(new JsonPrimitive(call.session.uid));
            return null;
        });
        backend.on("GET", "live", "api/vod/category/*/comments", false, call -> Pages.page(ofProgramme(backend, "vod_comments", call),
                Integer.parseInt(call.need("page")), Integer.parseInt(call.need("page_size"))));
        backend.on("POST", "live", "api/vod/category/*/comments", true, call -> {
            JsonArray comments = ofProgramme(backend, "vod_comments", call);
            JsonObject user = call.user();
            JsonObject comment = new JsonObject();
            comment.addProperty("id", call.part(3) + "-" + (comments.size() + 1));
            comment.add("avatar", user.get("avatar"));
            comment.add("nick_name", user.get("nick_name"));
            comment.addProperty("content", call.need("content"));
            comment.addProperty("time_str", "刚刚");
            Pages.prepend(comments, comment);
            return comment;
        });

        backend.on("GET", "app", "api/v4/zhuboxiu/v2/rooms/*", false, call -> room(backend, call.part(5)));
        backend.on("GET", "app", "api/v4/zhuboxiu/msgs/*", false,
                call -> Pages.all(backend.list("zhuboxiu_msgs", room(backend, call.part(4)).get("id").getAsString())));
        backend.on("PUT", "app", "api/v4/zhuboxiu/rooms/*/browse", false, call -> count(room(backend, call.part(4)), "views"));
        backend.on("PUT", "app", "api/v4/zhuboxiu/rooms/*/like", false, call -> count(room(backend, call.part(4)), "ups"));
        backend.on("GET", "app", "api/v4/zhuboxiu/v2/rooms/replays", false, call -> Pages.page(backend.list("zhuboxiu_replays", call.need("room_id")),
                Integer.parseInt(call.need("page")), Integer.parseInt(call.need("per_page"))));

        backend.on("GET", "api", "v4/reward/prizes", false, call -> {
            JsonArray prizes = new JsonArray();
            for (JsonElement prize : backend.state.getAsJsonArray("reward_prizes")) {
                if (prize.getAsJsonObject().get("app_id").getAsString().equals(call.need("app_id"))) {
                    prizes.add(prize);
                }
            }
            return Pages.page(prizes, Integer.parseInt(call.need("cur_page")), Integer.parseInt(call.need("per_page")));
        });
        backend.on("GET", "api", "v4/credits", true, call -> {
            JsonObject credit = new JsonObject();
            credit.add("scores", call.user().get("credit"));
            return credit;
        });
        // A gift order: a cash gift goes to the pay page first (need_pay 1 with the order number),
        // a credit gift is sent at once over the chat, which takes its credits.
        backend.on("POST", "api", "v4/reward/send", true, call -> {
            room(backend, call.need("obj_id"));
            boolean cash = !"0".equals(prize(backend, "id", call.need("prize_id")).get("cash_price").getAsString());
            JsonObject order = new JsonObject();
            order.addProperty("need_pay", cash ? 1 : 0);
            order.addProperty("pay_data", cash ? "R" + call.need("obj_id") + call.need("prize_id") + call.session.uid + System.currentTimeMillis() : "");
            return order;
        });
    }

    /** The programme (VOD category) of this id, with its tpe, from the seeded categories. */
    private static JsonObject programme(Backend backend, String id) throws Backend.Reply {
        for (Map.Entry<String, JsonElement> kind : backend.state.getAsJsonObject("vod_categories").entrySet()) {
            for (JsonElement category : kind.getValue().getAsJsonArray()) {
                if (category.getAsJsonObject().get("id").getAsString().equals(id)) {
                    JsonObject programme = category.getAsJsonObject().deepCopy();
                    programme.addProperty("tpe", kind.getKey());
                    return programme;
                }
            }
        }
        throw new Backend.Reply(Backend.NOT_FOUND, "节目不存在");
    }

    /** The list under state[name] of the programme of the call's path (likes, favourites, comments). */
    private static JsonArray ofProgramme(Backend backend, String name, Call call) throws Backend.Reply {
        String id = call.part(3);
        programme(backend, id);
        return backend.list(name, id);
    }

    /** The seeded gift whose field has this value. */
    static JsonObject prize(Backend backend, String field, String value) throws Backend.Reply {
        return Pages.find(backend.state.getAsJsonArray("reward_prizes"), field, value, "没有这个礼物");
    }

    /** The seeded room of this id. */
    static JsonObject room(Backend backend, String id) throws Backend.Reply {
        return Pages.find(backend.state.getAsJsonArray("zhuboxiu_rooms"), "id", id, "房间不存在");
    }

    /** One more of a count kept as text (a room's views, ups or comments); answers nothing. */
    static Object count(JsonObject of, String name) {
        of.addProperty(name, String.valueOf(of.get(name).getAsInt() + 1));
        return null;
    }

    /** The seeded list of this kind (1 TV, 2 radio) under name; an unknown kind has none. */
    private static JsonArray ofType(Backend backend, String name, String tpe) {
        JsonElement list = backend.state.getAsJsonObject(name).get(tpe);
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }
}
