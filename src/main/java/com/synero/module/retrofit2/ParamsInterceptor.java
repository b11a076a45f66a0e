/*
 * Adds common client parameters and a signature to requests before they are sent. For GET and
 * DELETE the parameters go into the query string. For POST and PUT with a form body, the form is
 * rebuilt with them. Other methods and non-form bodies pass through without added parameters.
 * SignUtil computes the signature over the finished parameter set, so it is always added last.
 */
package com.synero.module.retrofit2;

import com.synero.module.framework.network.utils.UserAgentUtils;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.UserUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 给每个接口添加公共参数
 */
public class ParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        HttpUrl.Builder url = originalRequest.url().newBuilder();

        // The built Request is discarded; the header stays on requestBuilder, which every rebuilt
        // request below is made from.
        requestBuilder.addHeader("User-Agent", UserAgentUtils.getUserAgent()).build();
        // The method name is upper-cased, so the cases match whatever case the request's method
        // string uses.
        switch (originalRequest.method().toUpperCase()) {
            case "GET":
                addCommonQueryParams(originalRequest, originalRequest, requestBuilder, url);
                Request request = requestBuilder.url(url.build()).get().build();
                return chain.proceed(request);
            case "POST":
                RequestBody body = originalRequest.body();
                body = handleBody(body, originalRequest);
                Request request2 = requestBuilder.url(url.build()).post(body).build();
                return chain.proceed(request2);
            case "DELETE":
                addCommonQueryParams(originalRequest, originalRequest, requestBuilder, url);
                Request request3 = requestBuilder.url(url.build()).delete().build();
                return chain.proceed(request3);
            case "PUT":
                RequestBody put_body = originalRequest.body();
                put_body = handleBody(put_body, originalRequest);
                Request request4 = requestBuilder.url(url.build()).put(put_body).build();
                return chain.proceed(request4);
        }

        // Methods such as PATCH or HEAD arrive here and go out as they came, without the
        // User-Agent header added above.
        return chain.proceed(originalRequest);
    }

    /**
     * request and originalRequest are the same object at both call sites. Parameters are appended
     * with addQueryParameter, which keeps any value of the same name already present.
     */
    private void addCommonQueryParams(Request request, Request originalRequest, Request.Builder requestBuilder, HttpUrl.Builder url) {
        url.addQueryParameter("deviceId", DeviceUtils.getDeviceId());
        url.addQueryParameter("client_ver", AppCenter.INSTANCE.appVersionName());
        url.addQueryParameter("device_id", DeviceUtils.getDeviceId());
        url.addQueryParameter("platform", "2");
        url.addQueryParameter("nonce", SignUtil.createNonce(6));
        url.addQueryParameter("timestamp", System.currentTimeMillis() / 1000 + "");
        // && binds tighter than ||, so this is "query text contains access_token" or "an
        // access_token header exists". The query test is a substring match on the whole query
        // string.
        if (request.url().query() != null && request.url().query().contains(HttpFactory.ACCESS_TOKEN) ||
                originalRequest.headers(HttpFactory.ACCESS_TOKEN).size() > 0) {

            if (UserUtils.INSTANCE.isLogin()) {
                // setQueryParameter replaces every existing access_token value with the stored
                // one. When logged out, all access_token parameters are removed, and openid and
                // uid are not added.
                url.setQueryParameter(HttpFactory.ACCESS_TOKEN, AppCenter.INSTANCE.appConfig().getAccessToken());
                url.addQueryParameter("openid", UserUtils.INSTANCE.getOpenid() + "");
                url.addQueryParameter("uid", UserUtils.INSTANCE.getUid() + "");
            } else {
                url.removeAllQueryParameters(HttpFactory.ACCESS_TOKEN);
            }
        }

        // city_id and client_id both take getCityId(). With no query (null), both are added. With
        // a non-empty query, each is added only if its name appears nowhere in the query text; for
        // example, "page=1&city_id=5" gets only client_id. With an empty query (""), both are
        // added.
        if (request.url().query() == null) {
            url.addQueryParameter("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
            url.addQueryParameter("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        } else if (!request.url().query().isEmpty()) {
            if (!request.url().query().contains("city_id")) {
                url.addQueryParameter("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
            }
            if (!request.url().query().contains("client_id")) {
                url.addQueryParameter("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
            }
        } else {
            url.addQueryParameter("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
            url.addQueryParameter("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        }
        // The URL is set without signature first, so the signature covers every parameter except
        // itself. It is then appended to url, which the caller builds into the final request.
        requestBuilder.url(url.build());

        url.addQueryParameter("signature", SignUtil.createSignature(requestBuilder.url(url.build()).build()));
    }

    /**
     * Fields are copied with encoded names and values, so their original encoding is kept. The
     * stored token is put first when an access_token header is present and the user is logged in.
     * An existing access_token field gets the stored value if logged in and is dropped if not.
     * openid is always added. Bodies that are not forms are returned unchanged and unsigned.
     */
    public RequestBody handleBody(RequestBody body, Request originalRequest) {
        if (body instanceof FormBody) {
            FormBody.Builder newFormBody = new FormBody.Builder();
            FormBody oidFormBody = (FormBody) body;
            //添加把原来的表单数据添加到新的表单数据中
            if (originalRequest.headers(HttpFactory.ACCESS_TOKEN).size() > 0 && UserUtils.INSTANCE.isLogin()) {
                newFormBody.addEncoded("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
            }
            for (int i = 0; i < oidFormBody.size(); i++) {
                if (HttpFactory.ACCESS_TOKEN.equals(oidFormBody.encodedName(i))) {
                    if (UserUtils.INSTANCE.isLogin()) {
                        newFormBody.addEncoded(oidFormBody.encodedName(i), AppCenter.INSTANCE.appConfig().getAccessToken());
                    }
                } else {
                    newFormBody.addEncoded(oidFormBody.encodedName(i), oidFormBody.encodedValue(i));
                }
            }
            newFormBody.addEncoded("openid", UserUtils.INSTANCE.getOpenid() + "");
            //添加新的参数
            newFormBody.addEncoded("deviceId", DeviceUtils.getDeviceId());
            newFormBody.addEncoded("client_ver", AppCenter.INSTANCE.appVersionName());
            newFormBody.addEncoded("device_id", DeviceUtils.getDeviceId());
            newFormBody.addEncoded("platform", "2");
            newFormBody.addEncoded("nonce", SignUtil.createNonce(6));
            newFormBody.addEncoded("timestamp", System.currentTimeMillis() / 1000 + "");
            if (!has(oidFormBody, "city_id")) {
                newFormBody.addEncoded("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
            }
            if (!has(oidFormBody, "client_id")) {
                newFormBody.addEncoded("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
            }
            // The signature is computed over a temporary request from the original URL plus the
            // new form. The method of that temporary request does not matter, because
            // createSignature reads only form fields and query parameters.
            newFormBody.addEncoded("signature", SignUtil.createSignature(originalRequest.newBuilder().post(newFormBody.build()).build()));
            return newFormBody.build();
        }
        return body;
    }

    /** Whether the form has a field of this name. */
    private static boolean has(FormBody form, String name) {
        // Compares encoded names, so a name that needs percent-encoding does not match its plain
        // spelling.
        for (int i = 0; i < form.size(); i++) {
            if (name.equals(form.encodedName(i))) {
                return true;
            }
        }
        return false;
    }
}
