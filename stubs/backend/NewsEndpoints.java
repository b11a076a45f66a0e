/*
 * Part of the backend stand-in (see Backend): the news feed — channels by parent, news lists by
 * channel and the recommended flow (paged), and the app entries the flow's header and groups row
 * show.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class NewsEndpoints {

    static void register(final Backend backend) {
        backend.on("GET", "node", "api/v1/categorys", false, call -> categories(backend, call.need("pid")));
        backend.on("GET", "node", "api/v1/news", false, call -> {
            String channel = call.need("category_id");
            JsonArray items = new JsonArray();
            for (JsonElement news : backend.state.getAsJsonArray("news")) {
                if (channel.equals(news.getAsJsonObject().get("category_id").getAsString())) {
                    items.add(news);
                }
            }
            return page(items, call);
        });
        backend.on("GET", "node", "api/v1/news_flow", false, call -> {
            JsonArray items = new JsonArray();
            for (JsonElement id : backend.state.getAsJsonArray("news_flow")) {
                for (JsonElement news : backend.state.getAsJsonArray("news")) {
                    if (id.getAsString().equals(news.getAsJsonObject().get("id").getAsString())) {
                        items.add(news);
                    }
                }
            }
            return page(items, call);
        });
        backend.on("GET", "api", "v4/client/apps", false, call -> {
            JsonElement apps = backend.state.getAsJsonObject("news_apps").get(call.need("categoryid"));
            JsonArray items = apps == null ? new JsonArray() : apps.getAsJsonArray();
            return Pages.page(items, 1, Math.max(1, items.size()));
        });
    }

    /** {title, items}: the channels under pid in seed order; title is the parent's, when seeded. */
    private static JsonObject categories(Backend backend, String pid) {
        JsonObject result = new JsonObject();
        JsonArray items = new JsonArray();
        for (JsonElement element : backend.state.getAsJsonArray("news_categories")) {
            JsonObject category = element.getAsJsonObject();
            if (pid.equals(category.get("id").getAsString())) {
                result.add("title", category.get("title"));
            } else if (pid.equals(category.get("pid").getAsString())) {
                items.add(category);
            }
        }
        result.add("items", items);
        return result;
    }

    /** The page current_page (from 1) of per_page items. */
    private static JsonObject page(JsonArray items, Call call) throws Backend.Reply {
        try {
            return Pages.page(items, Integer.parseInt(call.need("current_page")), Integer.parseInt(call.need("per_page")));
        } catch (NumberFormatException e) {
            throw new Backend.Reply(400, "页码有误");
        }
    }
}
