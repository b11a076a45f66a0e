/*
 * Part of the backend stand-in (see Backend): weather of the seeded cities, the city list and each
 * user's chosen cities; the App host's copy comes AES-encrypted as the city-services tab reads it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class WeatherEndpoints {

    static void register(final Backend backend) {
        backend.on("GET", "weather", "v4/weathers", false, call -> weathers(backend, call.need("cityids")));
        backend.on("GET", "weather", "v4/weathers/cities", false, call -> {
            JsonObject result = new JsonObject();
            result.add("list", cities(backend, null));
            return result;
        });
        backend.on("GET", "weather", "v4/weathers/users/cities", true, call -> {
            JsonElement codes = backend.state.getAsJsonObject("weather_user_cities").get(call.session.uid);
            JsonArray result = new JsonArray();
            for (String code : codes == null ? new String[0] : codes.getAsString().split(",")) {
                for (JsonElement city : cities(backend, code)) {
                    result.add(city);
                }
            }
            return result;
        });
        backend.on("POST", "weather", "v4/weathers/users/cities", true, call -> {
            backend.state.getAsJsonObject("weather_user_cities").addProperty(call.session.uid, call.need("city_codes"));
            return null;
        });
        backend.on("GET", "app", "api/v4/weathers", false, call -> {
            JsonObject result = new JsonObject();
            result.addProperty("items", encrypt(backend, Backend.GSON.toJson(weathers(backend, call.need("cityids")))));
            return result;
        });
    }

    /** The weather of the cities asked for ("a,b"), in that order; unknown ones are left out. */
    static JsonArray weathers(Backend backend, String cityids) {
        JsonArray result = new JsonArray();
        for (String id : cityids.split(",")) {
            for (JsonElement weather : backend.state.getAsJsonArray("weathers")) {
                if (weather.getAsJsonObject().get("cityid").getAsString().equals(id.trim())) {
                    result.add(weather);
                }
            }
        }
        return result;
    }

    /** {city_code, city_name} of the seeded cities, or of those among codes ("a,b") when given. */
    private static JsonArray cities(Backend backend, String codes) {
        JsonArray result = new JsonArray();
        for (JsonElement weather : backend.state.getAsJsonArray("weathers")) {
            String code = weather.getAsJsonObject().get("cityid").getAsString();
            if (codes == null || ("," + codes + ",").contains("," + code + ",")) {
                JsonObject city = new JsonObject();
                city.addProperty("city_code", code);
                city.add("city_name", weather.getAsJsonObject().getAsJsonObject("now").get("cityname"));
                result.add(city);
            }
        }
        return result;
    }

    /** AES/ECB/PKCS5Padding with the settings' aes_key, as Base64 text. */
    private static String encrypt(Backend backend, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(backend.settings.getProperty("aes_key").getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
