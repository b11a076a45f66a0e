/*
 * Part of the backend stand-in (see Backend): one request as an endpoint sees it.
 */
package backend;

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
    /** The login the request's token belongs to, or null. */
    public Backend.Session session;

    Call(Backend backend, String method, String host, String path, Map<String, String> params) {
        this.backend = backend;
        this.method = method;
        this.host = host;
        this.path = path;
        this.params = params;
    }

    /** A field the endpoint needs; a missing or empty one answers code 400. */
    public String need(String name) throws Backend.Reply {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Backend.Reply(400, "缺少参数 " + name);
        }
        return value;
    }
}
