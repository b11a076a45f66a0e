/*
 * Checks API replies for token errors and retries or sends the user to login. A successful reply's
 * body is buffered and read from a clone, so the caller can still consume it. For code 20002, the
 * token is refreshed under a class-wide lock if the request carried the token still stored;
 * otherwise the request is only re-signed. In either case the rebuilt request is sent once. Code
 * 21020 clears user info and opens login unless a refresh succeeded within 10 seconds.
 */
package com.synero.module.retrofit2;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 公共token拦截器
 */
public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        HttpUrl.Builder url = originalRequest.url().newBuilder();
        // The built copy equals the original request. requestBuilder and url are kept so a retry
        // can be rebuilt from them.
        Response response = chain.proceed(requestBuilder.build());
        if (!response.isSuccessful()) {
            // an HTTP error's page is no API reply: the caller's own error handling takes it
            return response;
        }
        ResponseBody responseBody = response.body();

        BufferedSource source = response.body().source();
        source.request(Integer.MAX_VALUE); // Request the entire body.
        Buffer buffer = source.getBuffer();
        Charset charset = StandardCharsets.UTF_8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset();
        }

        // contentType.charset() is null when the header names no charset, for example plain
        // application/json, so UTF-8 is restored here.
        if (charset == null) charset = StandardCharsets.UTF_8;
        // Reading a clone leaves the buffered bytes in place, so the returned response still has a
        // readable body.
        String result = buffer.clone().readString(charset);
        // Only getCode() of the parsed reply is used.
        DataResult<HashMap> baseModel = GsonUtils.fromJson(result, new TypeToken<DataResult>() {
        }.getType());
        if (baseModel.getCode() == 20002) {//token过期
            // The lock makes concurrent 20002 replies run one at a time. The first one refreshes.
            // Later ones find that the stored token differs from the one they sent, and only
            // re-sign with the new token.
            synchronized (TokenInterceptor.class) {
                // The sent token is read from the original request's form fields and query; the
                // query value wins if both carry one.
                if (AppCenter.INSTANCE.appConfig().getAccessToken().equals(getOriginalData(originalRequest).get("access_token").toString())) {//access_token 一致  去刷新token
                    // If the refresh fails or is throttled, the 20002 reply is returned as is; it
                    // was only read through a clone, so it is still open.
                    if (RefreshTokenUtil.refreshToken() != 0) {
                        return response;
                    } else {
                        // The old reply is closed before being replaced. The retry's reply goes
                        // back to the caller without another token check here.
                        response.close();
                        return chain.proceed(getRequest(originalRequest, originalRequest, requestBuilder, url));
                    }
                } else {
                    //不需要刷新token
                    response.close();
                    return chain.proceed(getRequest(originalRequest, originalRequest, requestBuilder, url));
                }

            }
        } else if (baseModel.getCode() == 21020) {
            // Within 10 s of a successful refresh, the reply is returned without clearing user
            // info.
            if (RefreshTokenUtil.checkHasRefresh()) {
                return response;
            } else {
                UserUtils.INSTANCE.clearInfo();
                Dispatcher.dispatch("native://login/?act=index", new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> map, Context context) {
                        if (map.containsKey("response")) {
                            if (TextUtils.equals("1", map.get("response") + "")) {

                            }
                        }
                    }
                });
            }
        }

        return response;
    }

    /**
     * Both callers pass originalRequest twice, so methods other than the four listed are returned
     * unchanged, with no re-signing.
     */
    private Request getRequest(Request originalRequest, Request request, Request.Builder requestBuilder, HttpUrl.Builder url) {
        switch (originalRequest.method().toUpperCase()) {
            case "GET":
                resignQuery(requestBuilder, url);
                request = requestBuilder.url(url.build()).get().build();
                break;
            case "POST":
                RequestBody body = originalRequest.body();
                body = handleBody(body, requestBuilder);
                request = requestBuilder.url(url.build()).post(body).build();
                break;
            case "DELETE":
                resignQuery(requestBuilder, url);
                request = requestBuilder.url(url.build()).delete().build();
                break;
            case "PUT":
                RequestBody put_body = originalRequest.body();
                put_body = handleBody(put_body, requestBuilder);
                request = requestBuilder.url(url.build()).put(put_body).build();
                break;
        }
        return request;
    }

    /**
     * Only signature, access_token and nonce are replaced; timestamp and the other parameters stay
     * as ParamsInterceptor set them. access_token is added even if the URL had none, and the new
     * signature is computed over the URL without a signature.
     */
    private void resignQuery(Request.Builder requestBuilder, HttpUrl.Builder url) {
        url.removeAllQueryParameters("signature");
        url.removeAllQueryParameters("access_token");
        url.removeAllQueryParameters("nonce");
        url.addQueryParameter("nonce", SignUtil.createNonce(6));
        url.addQueryParameter("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        url.addQueryParameter("signature", SignUtil.createSignature(requestBuilder.url(url.build()).build()));
    }

    /**
     * 处理表单请求，更新 access_token、nonce 并重新签名
     */
    public RequestBody handleBody(RequestBody body, Request.Builder request) {
        // Fields keep their order: the token value is swapped, an old nonce is replaced in place,
        // and the old signature is dropped. The new signature is appended last, over the rebuilt
        // form plus the URL query. The post call here changes the shared requestBuilder, but
        // getRequest sets the body again afterwards.
        if (body instanceof FormBody) {
            FormBody.Builder newFormBody = new FormBody.Builder();
            FormBody oidFormBody = (FormBody) body;
            //添加把原来的表单数据添加到新的表单数据中

            for (int i = 0; i < oidFormBody.size(); i++) {
                if (HttpFactory.ACCESS_TOKEN.equals(oidFormBody.encodedName(i))) {
                    newFormBody.addEncoded("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
                } else if ("signature".equals(oidFormBody.encodedName(i))) {
                    //旧签名丢弃，下面重新生成
                } else if ("nonce".equals(oidFormBody.encodedName(i))) {
                    newFormBody.addEncoded("nonce", SignUtil.createNonce(6));
                } else {
                    newFormBody.addEncoded(oidFormBody.encodedName(i), oidFormBody.encodedValue(i));
                }
            }
            newFormBody.addEncoded("signature", SignUtil.createSignature(request.post(newFormBody.build()).build()));
            return newFormBody.build();
        }
        return body;
    }

    /**
     * Merges decoded form fields and query parameters in the same way as SignUtil.createSignature,
     * so query values win on duplicate names.
     */
    private HashMap getOriginalData(Request request) {
        HashMap map = new HashMap();
        if (request.body() != null && request.body() instanceof FormBody) {
            FormBody.Builder newFormBody = new FormBody.Builder();
            FormBody oidFormBody = (FormBody) request.body();
            //添加把原来的表单数据添加到新的表单数据中
            for (int i = 0; i < oidFormBody.size(); i++) {
                newFormBody.add(oidFormBody.name(i), oidFormBody.value(i));
            }
            for (int i = 0; i < oidFormBody.size(); i++) {
                map.put(oidFormBody.name(i), oidFormBody.value(i));
            }
        }
        if (request.url().querySize() > 0) {
            for (int i = 0; i < request.url().querySize(); i++) {
                map.put(request.url().queryParameterName(i), request.url().queryParameterValue(i));
            }
        }
        return map;
    }
}
