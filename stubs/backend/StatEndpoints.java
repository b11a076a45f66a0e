/*
 * Part of the backend stand-in (see Backend): the statistics service on the Stat host. It takes
 * the records of com.app.statistics (JSON bodies), signed in headers as that SDK signs them:
 * appId, nonce, sequence (used once), timestamp and signature = MD5 of
 * "appId=..&nonce=..&sequence=..&timestamp=..&message=<sorted key||value,...>&<client secret>".
 * Start-up records are kept per startup_id (a later one, e.g. with the leave time, adds to it);
 * visits, basic visits and events are kept in the order they come.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class StatEndpoints {

    static void register(final Backend backend) {
        backend.onOwnSigned("POST", "stat", "stat/deviceStartUp", call -> startUp(backend, call));
        backend.onOwnSigned("POST", "stat", "stat/visit", call -> add(backend, call, "stat_visits"));
        backend.onOwnSigned("POST", "stat", "stat/visitBase", call -> add(backend, call, "stat_visit_bases"));
        backend.onOwnSigned("POST", "stat", "stat/event", call -> add(backend, call, "stat_events"));
    }

    private static synchronized Object startUp(Backend backend, Call call) throws Backend.Reply {
        JsonObject record = signed(backend, call);
        String id = record.get("startup_id").getAsString();
        JsonObject startups = backend.state.getAsJsonObject("stat_startups");
        if (!startups.has(id)) {
            startups.add(id, new JsonObject());
        }
        for (Map.Entry<String, JsonElement> field : record.entrySet()) {
            startups.getAsJsonObject(id).add(field.getKey(), field.getValue());
        }
        return null;
    }

    private static synchronized Object add(Backend backend, Call call, String list) throws Backend.Reply {
        backend.state.getAsJsonArray(list).add(signed(backend, call));
        return null;
    }

    /** The record in the body once its headers are checked: the client's appId, a new sequence, the signature. */
    private static JsonObject signed(Backend backend, Call call) throws Backend.Reply {
        JsonObject record = JsonParser.parseString(call.body).getAsJsonObject();
        List<String> keys = new ArrayList<>(record.keySet());
        Collections.sort(keys, Collator.getInstance(Locale.ENGLISH));
        StringBuilder message = new StringBuilder();
        for (String key : keys) {
            message.append(message.length() > 0 ? "," : "").append(key).append("||").append(record.get(key).getAsString());
        }
        String appId = call.headers.getFirst("appId");
        String sequence = call.headers.getFirst("sequence");
        String text = "appId=" + appId + "&nonce=" + call.headers.getFirst("nonce") + "&sequence=" + sequence
                + "&timestamp=" + call.headers.getFirst("timestamp") + "&message=" + message
                + "&" + backend.settings.getProperty("client_secret_key");
        if (!backend.settings.getProperty("city_id").equals(appId) || !Backend.digest("MD5", text).equalsIgnoreCase(call.headers.getFirst("signature"))) {
            throw new Backend.Reply(Backend.BAD_SIGNATURE, "签名错误");
        }
        if (sequence == null || backend.state.getAsJsonArray("stat_sequences").contains(new JsonPrimitive(sequence))) {
            throw new Backend.Reply(Backend.BAD_SIGNATURE, "重复的请求");
        }
        backend.state.getAsJsonArray("stat_sequences").add(sequence);
        return record;
    }
}
