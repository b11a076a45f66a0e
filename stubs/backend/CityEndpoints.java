/*
 * Part of the backend stand-in (see Backend): the city-services tab's service list (its ads come
 * from AppEndpoints' ads, seeded as "ads_city") and the areas under a parent area (pid).
 */
package backend;

import com.google.gson.JsonElement;

class CityEndpoints {

    static void register(final Backend backend) {
        backend.on("GET", "api", "v4/client/apps/cityservice", false, call -> backend.state.get("cityservice"));
        backend.on("GET", "api", "v4/client/apps/areas", false, call -> {
            JsonElement areas = backend.state.getAsJsonObject("areas").get(call.need("pid"));
            if (areas == null) {
                throw new Backend.Reply(Backend.NOT_FOUND, "没有该地区");
            }
            return areas;
        });
    }
}
