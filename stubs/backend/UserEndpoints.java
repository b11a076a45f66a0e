/*
 * Part of the backend stand-in (see Backend): the logged-in user's profile and account status,
 * read from the seeded users (and whether a pay password is set, see AccountEndpoints).
 */
package backend;

import com.google.gson.JsonObject;

class UserEndpoints {

    static void register(final Backend backend) {
        backend.on("GET", "api", "v4/users/profile", true, call -> AccountEndpoints.profile(call.user()));
        backend.on("GET", "api", "v4/users/status", true, call -> {
            JsonObject user = call.user();
            JsonObject mobile = new JsonObject();
            mobile.add("ischeck", user.get("mobilecheck"));
            mobile.add("name", user.get("mobile"));
            JsonObject status = new JsonObject();
            status.add("mobile", mobile);
            JsonObject payPassword = new JsonObject();
            payPassword.addProperty("has", backend.state.getAsJsonObject("pay_passwords").has(call.session.uid) ? 1 : 0);
            status.add("paypassword", payPassword);
            return status;
        });
    }
}
