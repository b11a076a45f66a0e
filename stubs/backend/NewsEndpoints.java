/*
 * Part of the backend stand-in (see Backend): the news feed — channels by parent, news lists by
 * channel and the recommended flow (paged), and the app entries the flow's header and groups row
 * show; a news item's detail (an album's photos) and its related albums; the login's likes,
 * collections and comments; each item's shares; search (hot words, results); the news screens'
 * ads; reports.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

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
            return Pages.all(apps == null ? new JsonArray() : apps.getAsJsonArray());
        });
        backend.on("GET", "api", "v4/ads/news", false, call -> AppEndpoints.ads(backend, call.need("batch")));
        backend.on("GET", "node", "api/v1/news/*", false, call -> detail(backend, news(backend, call.part(3))));
        backend.on("GET", "node", "api/v1/news/*/related", false, call -> {
            JsonObject news = news(backend, call.part(3));
            JsonArray items = new JsonArray();
            for (JsonElement element : backend.state.getAsJsonArray("news")) {
                JsonObject other = element.getAsJsonObject();
                if (other != news && items.size() < Integer.parseInt(call.need("num"))
                        && call.need("news_type").equals(Backend.text(other, "news_type"))
                        && news.get("category_id").equals(other.get("category_id"))) {
                    items.add(other);
                }
            }
            return Pages.all(items);
        });
        backend.on("GET", "node", "cici_news/api/v1/check-news-liked/*/*", false, call -> {
            JsonObject liked = new JsonObject();
            JsonArray likes = call.session == null ? new JsonArray() : call.mine("news_likes");
            liked.addProperty("is_liked", likes.contains(news(backend, call.part(5)).get("id")) ? "1" : "0");
            return liked;
        });
        backend.on("POST", "node", "cici_news/api/v1/news-liked/*/*", true, call -> {
            JsonElement id = news(backend, call.part(5)).get("id");
            if (!call.mine("news_likes").contains(id)) {
                call.mine("news_likes").add(id);
            }
            return null;
        });
        backend.on("POST", "node", "cici_news/api/v1/delete-news-liked/*/*", true, call -> {
            call.mine("news_likes").remove(news(backend, call.part(5)).get("id"));
            return null;
        });
        backend.on("POST", "node", "api/v1/news/*/share", false, call -> {
            String id = news(backend, call.part(3)).get("id").getAsString();
            JsonObject shares = backend.state.getAsJsonObject("news_shares");
            shares.addProperty(id, (shares.has(id) ? shares.get(id).getAsInt() : 0) + 1);
            return null;
        });
        backend.on("GET", "node", "api/v1/news/*/collections", true,
                call -> call.mine("news_collections").contains(news(backend, call.part(3)).get("id")) ? "1" : "0");
        backend.on("POST", "node", "api/v1/news/*/collections", true, call -> {
            JsonElement id = news(backend, call.part(3)).get("id");
            JsonArray collected = new JsonArray();
            collected.add(id);
            for (JsonElement old : call.mine("news_collections")) {
                if (!old.equals(id)) {
                    collected.add(old);
                }
            }
            backend.state.getAsJsonObject("news_collections").add(call.session.uid, collected);
            return null;
        });
        backend.on("DELETE", "node", "api/v1/news/*/collections", true, call -> {
            // the personal centre deletes several at once: "1101,1102"
            for (String id : call.part(3).split(",")) {
                call.mine("news_collections").remove(news(backend, id).get("id"));
            }
            return null;
        });
        backend.on("GET", "node", "api/v1/news_collections", true, call -> {
            JsonArray items = new JsonArray();
            for (JsonElement id : call.mine("news_collections")) {
                JsonObject item = news(backend, id.getAsString()).deepCopy();
                item.add("play_url", item.get("dispatch"));
                items.add(item);
            }
            // the personal centre's list sends no per_page: 20 a page, as the news module asks
            call.params.putIfAbsent("per_page", "20");
            return page(items, call);
        });
        backend.on("POST", "node", "api/v1/news/*/comments", true, call -> {
            JsonObject news = news(backend, call.part(3));
            if (!"1".equals(Backend.text(detail(backend, news), "can_reply"))) {
                throw new Backend.Reply(403, "该新闻不允许评论");
            }
            JsonArray comments = backend.state.getAsJsonArray("news_comments");
            JsonObject comment = new JsonObject();
            comment.addProperty("id", String.valueOf(comments.size() + 1));
            comment.add("news_id", news.get("id"));
            comment.addProperty("uid", call.session.uid);
            comment.addProperty("pid", call.params.containsKey("pid") ? call.params.get("pid") : "0");
            comment.addProperty("content", call.need("content"));
            comment.addProperty("addtime_str", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            comments.add(comment);
            return null;
        });
        backend.on("GET", "node", "api/v1/my/my_comment_list", true, call -> comments(backend, call, false));
        backend.on("GET", "node", "api/v1/my/my_receive_comment_list", true, call -> comments(backend, call, true));
        backend.on("GET", "api", "v5/search/hot_words", false, call -> Pages.all(backend.state.getAsJsonArray("search_hot_words")));
        backend.on("GET", "api", "v5/search", false, call -> search(backend, call));
        backend.on("POST", "api", "v4/report/create", true, call -> {
            JsonObject report = new JsonObject();
            report.addProperty("uid", call.session.uid);
            for (String field : new String[]{"appid", "object_name", "object_entity_id", "tag_id"}) {
                report.addProperty(field, call.need(field));
            }
            backend.state.getAsJsonArray("reports").add(report);
            return null;
        });
    }

    /** The item's id and title, its seeded detail (photos, reply switch, share link) and its comment count. */
    private static JsonObject detail(Backend backend, JsonObject news) {
        JsonObject detail = new JsonObject();
        detail.add("id", news.get("id"));
        detail.add("title", news.get("title"));
        detail.add("content", new JsonArray());
        JsonElement seeded = backend.state.getAsJsonObject("news_details").get(news.get("id").getAsString());
        for (String field : seeded == null ? Collections.<String>emptySet() : seeded.getAsJsonObject().keySet()) {
            detail.add(field, seeded.getAsJsonObject().get(field));
        }
        int count = 0;
        for (JsonElement comment : backend.state.getAsJsonArray("news_comments")) {
            count += comment.getAsJsonObject().get("news_id").equals(news.get("id")) ? 1 : 0;
        }
        detail.addProperty("comment_num", String.valueOf(count));
        return detail;
    }

    /**
     * The login's comments, newest first (received: the replies of others to its comments, with
     * the replier and the comment replied to), each with its news item's title and link.
     */
    private static JsonObject comments(Backend backend, Call call, boolean received) throws Backend.Reply {
        JsonArray comments = backend.state.getAsJsonArray("news_comments");
        JsonArray items = new JsonArray();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject comment = comments.get(i).getAsJsonObject();
            JsonObject parent = null;
            for (JsonElement other : comments) {
                if (other.getAsJsonObject().get("id").equals(comment.get("pid"))) {
                    parent = other.getAsJsonObject();
                }
            }
            boolean mine = call.session.uid.equals(Backend.text(comment, "uid"));
            if (received ? mine || parent == null || !call.session.uid.equals(Backend.text(parent, "uid")) : !mine) {
                continue;
            }
            JsonObject news = news(backend, Backend.text(comment, "news_id"));
            JsonObject item = new JsonObject();
            item.add("dispatch", news.get("dispatch"));
            item.add("news_title", news.get("title"));
            item.add("content", comment.get("content"));
            item.add("addtime_str", comment.get("addtime_str"));
            if (received) {
                JsonObject user = backend.state.getAsJsonObject("users").getAsJsonObject(Backend.text(comment, "uid"));
                item.add("nick_name", user.get("nick_name"));
                item.add("header", user.get("avatar"));
                item.add("y_comment", parent.get("content"));
            }
            items.add(item);
        }
        return page(items, call);
    }

    /**
     * Search results: page `page` (20 a page) of the news whose title holds kwd as other_news, with
     * _meta; on page 1 also the matching apps and channels. A blocked word answers 10000.
     */
    private static JsonObject search(Backend backend, Call call) throws Backend.Reply {
        String kwd = call.need("kwd");
        for (JsonElement word : backend.state.getAsJsonArray("search_blocked_words")) {
            if (kwd.contains(word.getAsString())) {
                throw new Backend.Reply(10000, "搜索内容包含敏感词，请换个词试试");
            }
        }
        JsonArray news = new JsonArray();
        for (JsonElement item : backend.state.getAsJsonArray("news")) {
            if (Backend.text(item.getAsJsonObject(), "title").contains(kwd)) {
                news.add(item);
            }
        }
        int page;
        try {
            page = Integer.parseInt(call.need("page"));
        } catch (NumberFormatException e) {
            throw new Backend.Reply(400, "页码有误");
        }
        JsonObject result = Pages.page(news, page, 20);
        result.add("other_news", result.remove("items"));
        JsonArray apps = new JsonArray();
        JsonArray channels = new JsonArray();
        for (Map.Entry<String, JsonElement> list : backend.state.getAsJsonObject("news_apps").entrySet()) {
            for (JsonElement app : list.getValue().getAsJsonArray()) {
                if (page == 1 && Backend.text(app.getAsJsonObject(), "title").contains(kwd)) {
                    apps.add(app);
                }
            }
        }
        for (JsonElement element : backend.state.getAsJsonArray("news_categories")) {
            JsonObject channel = element.getAsJsonObject();
            if (page == 1 && Backend.text(channel, "title").contains(kwd)) {
                JsonObject found = new JsonObject();
                found.add("title", channel.get("title"));
                found.addProperty("dispatch", "native://news/?act=index&pid=" + Backend.text(channel, "id") + "&title=" + Backend.text(channel, "title"));
                channels.add(found);
            }
        }
        result.add("application", apps);
        result.add("category", channels);
        return result;
    }

    /** The seeded news item with this id; an unknown id answers 404. */
    private static JsonObject news(Backend backend, String id) throws Backend.Reply {
        return Pages.find(backend.state.getAsJsonArray("news"), "id", id, "新闻不存在");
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
