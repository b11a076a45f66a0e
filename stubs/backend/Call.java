/*
 * Part of the backend stand-in (see Backend): one request as an endpoint sees it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.util.HashMap;
import java.util.Map;

public class Call {
    public final Backend backend;
    public final String method;
    public final String host;
    public final String path;
    /** Query and form fields, decoded. */
    public final Map<String, String> params;
    /** The files of a multipart form, by file name. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The request's headers and its body as text. */
    public final Headers headers;
    public final String body;
    /** The login the request's token belongs to, or null. */
    public Backend.Session session;
    /** The message of a success reply: empty, as the app expects, unless the endpoint sets one. */
    public String message = "";

    Call(Backend backend, String method, String host, String path, Map<String, String> params, Headers headers, String body) {
        this.backend = backend;
        this.method = method;
        this.host = host;
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.body = body;
    }

    /** A field the endpoint needs; a missing or empty one answers code 400. */
    public String need(String name) throws Backend.Reply {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Backend.Reply(400, "缺少参数 " + name);
        }
        return value;
    }

    /** Segment i of the path, e.g. the id in "api/v1/news/1101" at 3. */
    public String part(int i) {
        return path.split("/")[i];
    }

    /** The seeded user of the call's login. */
    public JsonObject user() {
        return backend.state.getAsJsonObject("users").getAsJsonObject(session.uid);
    }

    /** The login's list under state[name] (a map by uid), made when missing. */
    public JsonArray mine(String name) {
        return backend.list(name, session.uid);
    }
}
