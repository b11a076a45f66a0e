/*
 * Part of the backend stand-in (see Backend): lists as the app pages them.
 */
package backend;

import com.google.gson.JsonArray;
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
}
