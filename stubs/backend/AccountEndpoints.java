/*
 * Part of the backend stand-in (see Backend): accounts — login and logout, SMS codes, registration,
 * password reset and change, phone binding and change, the pay password with its security
 * questions, linked third-party passports and account deletion. Passwords arrive as the app sends
 * them (MD5, see PasswordUtil) and are kept so; an SMS code is one the stand-in issues, logs and
 * checks when the app sends it back.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class AccountEndpoints {
    static final int WRONG_PASSWORD = 21001;
    static final int MOBILE_TAKEN = 21006;
    static final int MOBILE_UNKNOWN = 21007;
    static final int WRONG_CODE = 21008;
    static final int NOT_SAME = 21009;
    static final int WRONG_OLD = 21010;
    static final int PAY_PASSWORD = 21011;
    static final int WRONG_ANSWERS = 21012;
    static final int WRONG_INVITE = 21013;
    static final int WRONG_MOBILE = 21014;

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final Backend backend) {
        backend.on("GET", "api", "v4/oauth/token", false, call -> {
            JsonObject user = byMobile(backend, call.need("passport_name"));
            if (user == null || !user.get("password_md5").getAsString().equals(call.need("password"))) {
                throw new Backend.Reply(WRONG_PASSWORD, "账号或密码错误");
            }
            return login(backend, user);
        });
        backend.on("DELETE", "api", "v4/oauth/token", true, call -> {
            call.session.revoked = true;
            return null;
        });
        backend.on("GET", "api", "v4/sendcode", false, call -> {
            String mobile = call.need("mobile");
            JsonObject user = byMobile(backend, mobile);
            if ("1".equals(call.need("type")) && user != null && user.get("mobilecheck").getAsInt() == 1) {
                throw new Backend.Reply(MOBILE_TAKEN, "该手机号已注册");
            }
            if ("2".equals(call.params.get("type")) && user == null) {
                throw new Backend.Reply(MOBILE_UNKNOWN, "该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            backend.state.getAsJsonObject("sms_codes").addProperty(mobile, code);
            System.out.println("SMS code for " + mobile + ": " + code);
            return null;
        });
        backend.on("GET", "api", "v4/verifycode", false, call -> {
            checkCode(backend, call, call.need("mobile"));
            inviter(backend, call.params.get("invite_code"));
            return null;
        });
        backend.on("POST", "api", "v4/users", false, call -> {
            String mobile = call.need("mobile");
            if (byMobile(backend, mobile) != null) {
                throw new Backend.Reply(MOBILE_TAKEN, "该手机号已注册");
            }
            checkCode(backend, call, mobile);
            String password = same(call, "password", "confirm_password");
            JsonObject inviter = inviter(backend, call.params.get("invite_code"));
            JsonObject users = backend.state.getAsJsonObject("users");
            long uid = 1000;
            for (String id : users.keySet()) {
                uid = Math.max(uid, Long.parseLong(id));
            }
            uid++;
            String nick = call.params.get("nick_name");
            JsonObject user = new JsonObject();
            user.addProperty("uid", "" + uid);
            user.addProperty("openid", "" + (uid + Long.parseLong(backend.settings.getProperty("city_id")) * 4294967296L));
            user.addProperty("nick_name", nick == null || nick.isEmpty() ? "用户" + mobile.substring(mobile.length() - 4) : nick);
            user.addProperty("mobile", mobile);
            user.addProperty("password_md5", password);
            user.addProperty("avatar", backend.settings.getProperty("Api") + "static/img/avatar.png");
            user.addProperty("mobilecheck", 1);
            user.addProperty("invite_code", "WLT" + uid);
            user.addProperty("from_invite_code", inviter == null ? "" : inviter.get("invite_code").getAsString());
            for (String field : new String[]{"gender", "birthday", "real_name", "idcard", "groups"}) {
                user.addProperty(field, "");
            }
            for (String field : new String[]{"has_group", "credit", "card", "balance"}) {
                user.addProperty(field, "0");
            }
            user.addProperty("vocation_id", 0);
            JsonObject auth = new JsonObject();
            auth.addProperty("identity", "0");
            user.add("auth", auth);
            users.add("" + uid, user);
            useCode(backend, mobile);
            return login(backend, user);
        });
        backend.on("POST", "api", "v4/users/recoverypassword", false, call -> {
            String mobile = call.need("mobile");
            JsonObject user = byMobile(backend, mobile);
            if (user == null) {
                throw new Backend.Reply(MOBILE_UNKNOWN, "该手机号未注册");
            }
            checkCode(backend, call, mobile);
            user.addProperty("password_md5", same(call, "new_password", "confirm_password"));
            useCode(backend, mobile);
            return null;
        });
        backend.on("POST", "api", "v4/users/bindmobile", true, call -> {
            String mobile = call.need("mobile");
            free(backend, call, mobile);
            checkCode(backend, call, mobile);
            JsonObject user = call.user();
            user.addProperty("mobile", mobile);
            user.addProperty("mobilecheck", 1);
            useCode(backend, mobile);
            call.message = "手机号<font color=\"#1E88E5\">" + mobile + "</font>绑定成功";
            return null;
        });
        backend.on("POST", "api", "v4/users/changemobile", true, call -> {
            JsonObject user = ownMobile(backend, call, "old_mobile");
            String mobile = call.need("new_mobile");
            free(backend, call, mobile);
            checkCode(backend, call, mobile);
            user.addProperty("mobile", mobile);
            user.addProperty("mobilecheck", 1);
            useCode(backend, mobile);
            return null;
        });
        backend.on("POST", "api", "v4/users/changepassword", true, call -> {
            JsonObject user = call.user();
            if (!user.get("password_md5").getAsString().equals(call.need("old_password"))) {
                throw new Backend.Reply(WRONG_OLD, "原密码错误");
            }
            user.addProperty("password_md5", same(call, "new_password", "confirm_password"));
            return null;
        });
        backend.on("GET", "api", "v4/users/secretqa", false, call -> {
            JsonObject result = new JsonObject();
            if (call.session == null) {
                result.add("items", backend.state.get("secret_questions"));
                return result;
            }
            JsonArray items = new JsonArray();
            for (JsonElement chosen : payPassword(backend, call).getAsJsonArray("secret_qa")) {
                items.add(question(backend, chosen.getAsJsonObject().get("id").getAsString()));
            }
            result.add("items", items);
            return result;
        });
        backend.on("POST", "api", "v4/users/paypassword", true, call -> {
            JsonObject payPasswords = backend.state.getAsJsonObject("pay_passwords");
            if (payPasswords.has(call.session.uid)) {
                throw new Backend.Reply(PAY_PASSWORD, "支付密码已开启");
            }
            JsonObject pay = new JsonObject();
            pay.addProperty("paypassword_md5", same(call, "paypassword", "confirm_paypassword"));
            pay.add("secret_qa", answers(backend, call));
            payPasswords.add(call.session.uid, pay);
            return null;
        });
        backend.on("POST", "api", "v4/users/changepaypassword", true, call -> {
            JsonObject pay = payPassword(backend, call);
            String mobile = ownMobile(backend, call, "mobile").get("mobile").getAsString();
            checkCode(backend, call, mobile);
            if (!pay.get("paypassword_md5").getAsString().equals(call.need("old_paypassword"))) {
                throw new Backend.Reply(WRONG_OLD, "原支付密码错误");
            }
            pay.addProperty("paypassword_md5", same(call, "new_paypassword", "confirm_paypassword"));
            useCode(backend, mobile);
            return null;
        });
        backend.on("POST", "api", "v4/users/verifysecretqa", true, call -> {
            checkAnswers(backend, call, payPassword(backend, call));
            return null;
        });
        backend.on("POST", "api", "v4/users/resetpaypassword", true, call -> {
            JsonObject pay = payPassword(backend, call);
            String mobile = ownMobile(backend, call, "mobile").get("mobile").getAsString();
            checkCode(backend, call, mobile);
            checkAnswers(backend, call, pay);
            pay.addProperty("paypassword_md5", same(call, "new_paypassword", "confirm_paypassword"));
            useCode(backend, mobile);
            return null;
        });
        backend.on("GET", "api", "v4/users/passports", true, call -> call.mine("passports"));
        backend.on("POST", "api", "v4/users/passports", true, call -> {
            JsonArray passports = call.mine("passports");
            String type = call.need("passport_type");
            for (int i = passports.size() - 1; i >= 0; i--) {
                if (passports.get(i).getAsJsonObject().get("passport_type").getAsString().equals(type)) {
                    passports.remove(i);
                }
            }
            if ("1".equals(call.need("type"))) {
                JsonObject passport = new JsonObject();
                passport.addProperty("passport_type", type);
                passport.addProperty("third_openid", call.need("third_openid"));
                passports.add(passport);
            }
            return null;
        });
        backend.on("POST", "api", "v4/users/deleteaccount", true, call -> {
            String mobile = ownMobile(backend, call, "mobile").get("mobile").getAsString();
            checkCode(backend, call, mobile);
            String uid = call.session.uid;
            backend.state.getAsJsonObject("users").remove(uid);
            backend.state.getAsJsonObject("pay_passwords").remove(uid);
            backend.state.getAsJsonObject("passports").remove(uid);
            for (Backend.Session session : backend.sessions.values()) {
                if (session.uid.equals(uid)) {
                    session.revoked = true;
                }
            }
            useCode(backend, mobile);
            return null;
        });
    }

    /** A new login of the user: its profile, tokens and identity state, as LoginData reads them. */
    private static JsonObject login(Backend backend, JsonObject user) {
        Backend.Session session = backend.openSession(user.get("uid").getAsString());
        JsonObject result = new JsonObject();
        result.add("profile", profile(user));
        result.add("extra", new JsonObject());
        result.addProperty("access_token", session.accessToken);
        result.addProperty("access_token_secret", session.secret);
        result.addProperty("refresh_token", session.refreshToken);
        result.add("auth", user.get("auth"));
        return result;
    }

    /** The seeded user as the app is shown it: without the password. */
    static JsonObject profile(JsonObject user) {
        JsonObject profile = user.deepCopy();
        profile.remove("password_md5");
        return profile;
    }

    /** The user whose phone number this is, or null. */
    private static JsonObject byMobile(Backend backend, String mobile) {
        for (Map.Entry<String, JsonElement> entry : backend.state.getAsJsonObject("users").entrySet()) {
            if (mobile.equals(entry.getValue().getAsJsonObject().get("mobile").getAsString())) {
                return entry.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    /** The caller, when the field holds the caller's own phone number. */
    private static JsonObject ownMobile(Backend backend, Call call, String field) throws Backend.Reply {
        JsonObject user = call.user();
        if (!user.get("mobile").getAsString().equals(call.need(field))) {
            throw new Backend.Reply(WRONG_MOBILE, "手机号与当前账号不符");
        }
        return user;
    }

    /** Refuses a number that another account holds verified. */
    private static void free(Backend backend, Call call, String mobile) throws Backend.Reply {
        JsonObject held = byMobile(backend, mobile);
        if (held != null && held.get("mobilecheck").getAsInt() == 1 && !held.get("uid").getAsString().equals(call.session.uid)) {
            throw new Backend.Reply(MOBILE_TAKEN, "该手机号已被其他账号绑定");
        }
    }

    /** Refuses a verify_code other than the last one issued for the number. */
    private static void checkCode(Backend backend, Call call, String mobile) throws Backend.Reply {
        JsonElement issued = backend.state.getAsJsonObject("sms_codes").get(mobile);
        if (issued == null || !issued.getAsString().equals(call.need("verify_code"))) {
            throw new Backend.Reply(WRONG_CODE, "验证码错误");
        }
    }

    /** A code that did its work is used up. */
    private static void useCode(Backend backend, String mobile) {
        backend.state.getAsJsonObject("sms_codes").remove(mobile);
    }

    /** The value of the field when its confirmation matches it. */
    private static String same(Call call, String field, String confirmation) throws Backend.Reply {
        String value = call.need(field);
        if (!value.equals(call.need(confirmation))) {
            throw new Backend.Reply(NOT_SAME, "两次输入的密码不一致");
        }
        return value;
    }

    /** The user whose invite code this is; null when none is given. */
    static JsonObject inviter(Backend backend, String code) throws Backend.Reply {
        if (code == null || code.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, JsonElement> entry : backend.state.getAsJsonObject("users").entrySet()) {
            if (code.equals(entry.getValue().getAsJsonObject().get("invite_code").getAsString())) {
                return entry.getValue().getAsJsonObject();
            }
        }
        throw new Backend.Reply(WRONG_INVITE, "邀请码不存在");
    }

    private static JsonObject payPassword(Backend backend, Call call) throws Backend.Reply {
        JsonObject pay = backend.state.getAsJsonObject("pay_passwords").getAsJsonObject(call.session.uid);
        if (pay == null) {
            throw new Backend.Reply(PAY_PASSWORD, "尚未开启支付密码");
        }
        return pay;
    }

    private static JsonObject question(Backend backend, String id) {
        for (JsonElement question : backend.state.getAsJsonArray("secret_questions")) {
            if (question.getAsJsonObject().get("id").getAsString().equals(id)) {
                return question.getAsJsonObject();
            }
        }
        return null;
    }

    /** q1/a1..q3/a3: three different known questions, each answered. */
    private static JsonArray answers(Backend backend, Call call) throws Backend.Reply {
        JsonArray answers = new JsonArray();
        Set<String> ids = new HashSet<>();
        for (int i = 1; i <= 3; i++) {
            String id = call.need("q" + i);
            if (question(backend, id) == null || !ids.add(id)) {
                throw new Backend.Reply(WRONG_ANSWERS, "请选择三个不同的密保问题");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            answer.addProperty("answer", call.need("a" + i));
            answers.add(answer);
        }
        return answers;
    }

    /** The answers must be those given to the user's own questions, in their order. */
    private static void checkAnswers(Backend backend, Call call, JsonObject pay) throws Backend.Reply {
        JsonArray chosen = pay.getAsJsonArray("secret_qa");
        for (int i = 0; i < chosen.size(); i++) {
            JsonObject answer = chosen.get(i).getAsJsonObject();
            if (!answer.get("id").getAsString().equals(call.params.get("q" + (i + 1)))
                    || !answer.get("answer").getAsString().equals(call.params.get("a" + (i + 1)))) {
                throw new Backend.Reply(WRONG_ANSWERS, "密保问题回答错误");
            }
        }
    }
}
