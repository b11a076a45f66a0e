/*
 * Part of the backend stand-in (see Backend): the app's start — config, newest version, ads,
 * device binding and token refresh.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AppEndpoints {

    static void register(final Backend backend) {
        backend.on("GET", "api", "v4/configs", false, call -> backend.state.get("config"));
        backend.on("GET", "api", "v4/client/version", false, call -> backend.state.get("version"));
        backend.on("GET", "api", "v4/ads", false, call -> ads(backend, call.need("batch")));
        backend.on("POST", "api", "v4/users/device", false, call -> {
            JsonObject device = new JsonObject();
            for (Map.Entry<String, String> field : call.params.entrySet()) {
                if (!Arrays.asList("signature", "nonce", "timestamp", "access_token").contains(field.getKey())) {
                    device.addProperty(field.getKey(), field.getValue());
                }
            }
            device.addProperty("uid", call.session == null ? "" : call.session.uid);
            backend.state.getAsJsonObject("devices").add(call.need("device_id"), device);
            return null;
        });
        backend.on("GET", "api", "v4/oauth/refreshtoken", false, call -> {
            String refresh = call.need("refresh_token");
            for (Backend.Session old : backend.sessions.values()) {
                if (old.refreshToken.equals(refresh) && !old.revoked && !old.refreshed) {
                    old.expired = true;
                    old.refreshed = true;
                    Backend.Session session = backend.openSession(old.uid);
                    Map<String, String> tokens = new HashMap<>();
                    tokens.put("access_token", session.accessToken);
                    tokens.put("access_token_secret", session.secret);
                    tokens.put("refresh_token", session.refreshToken);
                    return tokens;
                }
            }
            throw new Backend.Reply(Backend.LOGIN_INVALID, "登录已失效，请重新登录");
        });
    }

    /** The ad collections of the asked positions ("1" or "1002,1003") from the seed's "ads" and "ads_*" lists, as a page. */
    static JsonObject ads(Backend backend, String batch) {
        List<String> positions = Arrays.asList(batch.split(","));
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonElement> seeded : backend.state.entrySet()) {
            for (JsonElement collection : seeded.getKey().matches("ads(_.*)?") ? seeded.getValue().getAsJsonArray() : new JsonArray()) {
                if (positions.contains(collection.getAsJsonObject().get("position").getAsString())) {
                    items.add(collection);
                }
            }
        }
        return Pages.all(items);
    }
}
