/*
 * Part of the backend stand-in (see Backend): the live tab's first screens — the "现场" web page,
 * the TV and radio channels (tpe 1 and 2), their VOD categories, and the master-show rooms.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

class LiveEndpoints {

    static void register(final Backend backend) {
        backend.page("app", "spa/live/list", "static/html/live-list.html");
        backend.on("GET", "app", "api/v4/telecasts/channels", false, call -> {
            JsonArray channels = ofType(backend, "live_channels", call.need("tpe"));
            return Pages.page(channels, 1, Math.max(1, channels.size()));
        });
        backend.on("GET", "live", "api/vod/categories", false, call -> Pages.page(ofType(backend, "vod_categories", call.need("tpe")),
                Integer.parseInt(call.need("page")), Integer.parseInt(call.need("page_size"))));
        backend.on("GET", "app", "api/v4/zhuboxiu/setting", false, call -> backend.state.get("zhuboxiu_setting"));
        backend.on("GET", "app", "api/v4/zhuboxiu/v2/rooms", false, call -> Pages.page(backend.state.getAsJsonArray("zhuboxiu_rooms"),
                Integer.parseInt(call.need("current_page")), Integer.parseInt(call.need("per_page"))));
    }

    /** The seeded list of this kind (1 TV, 2 radio) under name; an unknown kind has none. */
    private static JsonArray ofType(Backend backend, String name, String tpe) {
        JsonElement list = backend.state.getAsJsonObject(name).get(tpe);
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }
}
