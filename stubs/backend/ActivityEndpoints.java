/*
 * Part of the backend stand-in (see Backend): SaaS activities — the filter tags, the list filtered
 * by state, area and tag, and each user's joined and followed activities.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class ActivityEndpoints {
    /** Activities per page of the list. */
    private static final int PAGE_SIZE = 4;

    static void register(final Backend backend) {
        backend.on("GET", "app", "api/v4/activitys/tags", false, call -> backend.state.get("activity_tags"));
        backend.on("GET", "app", "api/v4/activitys", false, call -> {
            String status = call.params.get("status");
            String area = call.params.get("area");
            String tag = call.params.get("tags");
            JsonArray found = new JsonArray();
            for (JsonElement activity : backend.state.getAsJsonArray("activities")) {
                JsonObject a = activity.getAsJsonObject();
                if ((empty(status) || status.equals(a.get("state_code").getAsString()))
                        && (empty(area) || area.equals(a.get("area_id").getAsString()))
                        && (empty(tag) || a.getAsJsonArray("tag_ids").contains(new JsonPrimitive(tag)))) {
                    found.add(a);
                }
            }
            return Pages.page(found, Integer.parseInt(call.need("page")), PAGE_SIZE);
        });
        backend.on("GET", "app", "api/v4/activitys/joined", true, call -> mine(backend, "activity_joined", call));
        backend.on("GET", "app", "api/v4/activitys/interested", true, call -> mine(backend, "activity_interested", call));
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /** The user's activities of one list (ids under the user in the seed), all on one page. */
    private static JsonObject mine(Backend backend, String list, Call call) {
        JsonArray ids = call.mine(list);
        JsonArray found = new JsonArray();
        for (JsonElement activity : backend.state.getAsJsonArray("activities")) {
            if (ids.contains(activity.getAsJsonObject().get("id"))) {
                found.add(activity);
            }
        }
        return Pages.all(found);
    }
}
