/*
 * Part of the backend stand-in (see Backend): the city-services tab's service list (its ads come
 * from AppEndpoints' ads, seeded as "ads_city").
 */
package backend;

class CityEndpoints {

    static void register(final Backend backend) {
        backend.on("GET", "api", "v4/client/apps/cityservice", false, call -> backend.state.get("cityservice"));
    }
}
