// Stand-in for the RetrofitUrlManager library (me.jessyan.retrofiturlmanager, not served):
// switches a request to a registered base address named by its "Domain-Name" header.
package me.jessyan.retrofiturlmanager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps named base addresses. A request carrying the header "Domain-Name: NAME" loses the header
 * and, when NAME is registered, gets that address's scheme, host and port, with the address's path
 * put before its own: domain http://127.0.0.1:8080/api/ and request https://x/v4/configs give
 * http://127.0.0.1:8080/api/v4/configs. An unregistered name leaves the URL as it was.
 */
public class RetrofitUrlManager {

    private static final String DOMAIN_NAME_HEADER = "Domain-Name";
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();
    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(rewrite(chain.request()));
        }
    };

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    /** Adds the switching interceptor to the builder and returns the same builder. */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }

    /** Registers (or replaces) the base address for a domain name; the URL must be http(s). */
    public void putDomain(String domainName, String domainUrl) {
        domains.put(domainName, HttpUrl.get(domainUrl));
    }

    private Request rewrite(Request request) {
        String name = request.header(DOMAIN_NAME_HEADER);
        // Without the header the URL is kept as it is. The library instead switches to its global
        // domain when one has been set.
        if (name == null) {
            return request;
        }
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_NAME_HEADER);
        HttpUrl domain = domains.get(name);
        if (domain == null) {
            return builder.build();
        }
        List<String> segments = new ArrayList<>();
        for (String segment : domain.encodedPathSegments()) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        segments.addAll(request.url().encodedPathSegments());
        StringBuilder path = new StringBuilder();
        for (String segment : segments) {
            path.append('/').append(segment);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(domain.scheme())
                .host(domain.host())
                .port(domain.port())
                .encodedPath(path.length() == 0 ? "/" : path.toString())
                .build();
        return builder.url(url).build();
    }
}
