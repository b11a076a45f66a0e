/*
 * Part of the backend stand-in (see Backend): lists as the app pages them, the newest put first, and the item found in one.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Pages {

    /** Page `page` (from 1) of `size` items: {items, _meta: {current_page, page_count, total_count}}. */
    static JsonObject page(JsonArray all, int page, int size) {
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            items.add(all.get(i));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("current_page", page);
        meta.addProperty("page_count", Math.max(1, (all.size() + size - 1) / size));
        meta.addProperty("total_count", all.size());
        JsonObject result = new JsonObject();
        result.add("items", items);
        result.add("_meta", meta);
        return result;
    }

    /** All the items on one page. */
    static JsonObject all(JsonArray items) {
        return page(items, 1, Math.max(1, items.size()));
    }

    /** Puts the item first in the list (the newest first). */
    static void prepend(JsonArray list, JsonElement item) {
        list.add(item);
        for (int i = list.size() - 1; i > 0; i--) {
            list.set(i, list.get(i - 1));
        }
        list.set(0, item);
    }

    /** The item of the list whose field holds this value; none answers 404 with the message. */
    static JsonObject find(JsonArray items, String field, String value, String missing) throws Backend.Reply {
        for (JsonElement item : items) {
            if (value.equals(Backend.text(item.getAsJsonObject(), field))) {
                return item.getAsJsonObject();
            }
        }
        throw new Backend.Reply(Backend.NOT_FOUND, missing);
    }
}
