/*
 * Adds a fixed set of client parameters to outgoing OkHttp requests and can sign them with a
 * SHA-256 digest. GET/DELETE requests get the extras as query parameters; POST/PUT requests with a
 * form or multipart body get them as extra fields. When signing is asked for, the request's
 * original query and body fields are merged with the client parameters and credentials in
 * signatureQuaryAndBody, sorted by mapSort, joined and hashed. Every call reads device, user and
 * config values from shared singletons at the time of the call.
 */
package com.synero.module.retrofit.util;

import android.text.TextUtils;

import com.synero.module.framework.network.StringEncrypt;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.retrofit2.SignUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okio.Buffer;

public class RetrofitSignUtil {

  /**
   * Builds a new request whose URL has the client parameters appended; the signature is computed
   * from the original query, not the rebuilt one.
   */
  public static Request addGetDeleteParams(
      Request request, boolean needSignature, boolean isNeedAccessToken) {
    // Unix time in whole seconds, e.g. 1700000000123 ms becomes "1700000000"; the same string is
    // sent and signed.
    String timestamp = (System.currentTimeMillis() / 1000) + "";

    // addQueryParameter appends, so a key already present in the query is sent twice.
    HttpUrl.Builder addQueryBuilder =
        request
            .url()
            .newBuilder()
            .scheme(request.url().scheme())
            .host(request.url().host())
            .addQueryParameter("deviceId", DeviceUtils.getDeviceId())
            .addQueryParameter("client_ver", AppCenter.INSTANCE.appVersionName())
            .addQueryParameter("device_id", DeviceUtils.getDeviceId())
            .addQueryParameter("platform", "2")
            .addQueryParameter("uid", UserUtils.INSTANCE.getUid() + "")
            .addQueryParameter("openid", UserUtils.INSTANCE.getOpenid() + "");

    // access_token, nonce, timestamp and signature are only added when signing; access_token also
    // needs a logged-in user.
    if (needSignature) {
      if (UserUtils.INSTANCE.isLogin() && isNeedAccessToken) {
        addQueryBuilder.addQueryParameter(
            "access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
      }

      addQueryBuilder.addQueryParameter("nonce", SignUtil.createNonce(6));
      addQueryBuilder.addQueryParameter("timestamp", timestamp);
      addQueryBuilder.addQueryParameter(
          "signature",
          signatureQuaryAndBody(request.url().query(), null, timestamp, isNeedAccessToken));
    }

    // The test on the raw query is a substring match, so any query text containing "city_id" or
    // "client_id" suppresses the default.
    if (request.url().query() == null) {
      addQueryBuilder.addQueryParameter("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
      addQueryBuilder.addQueryParameter("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
    } else {
      if (!request.url().query().contains("city_id")) {
        addQueryBuilder.addQueryParameter("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
      }
      if (!request.url().query().contains("client_id")) {
        addQueryBuilder.addQueryParameter("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
      }
    }

    return request.newBuilder().url(addQueryBuilder.build()).build();
  }

  /**
   * Rebuilds a FormBody or MultipartBody with the client fields appended; any other body type, or
   * a method other than POST or PUT, returns the request unchanged.
   */
  public static Request addPostPutParams(
      Request request, boolean needSignature, boolean isNeedAccessToken)
      throws IOException {
    String timestamp = (System.currentTimeMillis() / 1000) + "";

    if (request.body() instanceof FormBody) {
      FormBody.Builder newFormBody = new FormBody.Builder();
      FormBody oidFormBody = (FormBody) request.body();
      // Copies every original field in order, keeping duplicate names.
      for (int i = 0; i < oidFormBody.size(); i++) {
        newFormBody.add(oidFormBody.name(i), oidFormBody.value(i));
      }

      // Map of the original fields used for signing and for the city_id/client_id checks; with
      // duplicate names the last value wins.
      Map<String, String> oidFormMap = new HashMap<>();
      for (int i = 0; i < oidFormBody.size(); i++) {
        oidFormMap.put(oidFormBody.name(i), oidFormBody.value(i));
      }
      newFormBody
          .add("deviceId", DeviceUtils.getDeviceId())
          .add("client_ver", AppCenter.INSTANCE.appVersionName())
          .add("device_id", DeviceUtils.getDeviceId())
          .add("platform", "2")
          .add("uid", UserUtils.INSTANCE.getUid() + "")
          .add("openid", UserUtils.INSTANCE.getOpenid() + "");

      if (needSignature) {
        if (UserUtils.INSTANCE.isLogin() && isNeedAccessToken) {
          newFormBody.add("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }

        newFormBody.add("nonce", SignUtil.createNonce(6));
        newFormBody.add("timestamp", timestamp);
        newFormBody.add(
            "signature",
            signatureQuaryAndBody(request.url().query(), oidFormMap, timestamp, isNeedAccessToken));
      }

      if (!oidFormMap.containsKey("city_id")) {
        newFormBody.add("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
      }
      if (!oidFormMap.containsKey("client_id")) {
        newFormBody.add("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
      }

      FormBody newRequestBody = newFormBody.build();
      // A FormBody on a method other than POST or PUT falls through to the unchanged request.
      if (request.method().equals("POST")) {
        return request.newBuilder().post(newRequestBody).build();
      } else if (request.method().equals("PUT")) {
        return request.newBuilder().put(newRequestBody).build();
      }
    } else if (request.body() instanceof MultipartBody) {
      MultipartBody.Builder newFormBody = new MultipartBody.Builder();
      // Without this the builder keeps its default multipart/mixed type.
      if (request.body().contentType().toString().contains("multipart/form-data")) {
        newFormBody.setType(MediaType.parse("multipart/form-data"));
      }

      MultipartBody oidFormBody = (MultipartBody) request.body();
      for (int i = 0; i < oidFormBody.size(); i++) {
        newFormBody.addPart(oidFormBody.part(i));
      }

      Map<String, String> oidFormMap = new HashMap<>();
      for (int i = 0; i < oidFormBody.size(); i++) {
        // a text field's part, named in its Content-Disposition; a file's part is not signed
        Headers headers = oidFormBody.part(i).headers();
        String disposition = headers == null ? null : headers.get("Content-Disposition");
        // Parts without a Content-Disposition header, or with a filename, are left out of the
        // signed map.
        if (disposition != null && !disposition.contains("filename=")) {
          Buffer value = new Buffer();
          // Serialises the part body into memory to read its text; this is what can throw
          // IOException.
          oidFormBody.part(i).body().writeTo(value);
          // Takes the quoted name attribute, e.g. form-data; name="title" gives title; if the
          // pattern does not match, the whole header is used as the key.
          oidFormMap.put(disposition.replaceAll(".*name=\"([^\"]*)\".*", "$1"), value.readUtf8());
        }
      }
      newFormBody
          .addFormDataPart("deviceId", DeviceUtils.getDeviceId())
          .addFormDataPart("client_ver", AppCenter.INSTANCE.appVersionName())
          .addFormDataPart("device_id", DeviceUtils.getDeviceId())
          .addFormDataPart("platform", "2")
          .addFormDataPart("uid", UserUtils.INSTANCE.getUid() + "")
          .addFormDataPart("openid", UserUtils.INSTANCE.getOpenid() + "");

      if (needSignature) {
        if (UserUtils.INSTANCE.isLogin() && isNeedAccessToken) {
          newFormBody.addFormDataPart("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }

        newFormBody.addFormDataPart("nonce", SignUtil.createNonce(6));
        newFormBody.addFormDataPart("timestamp", timestamp);
        newFormBody.addFormDataPart(
            "signature",
            signatureQuaryAndBody(request.url().query(), oidFormMap, timestamp, isNeedAccessToken));
      }

      if (!oidFormMap.containsKey("city_id")) {
        newFormBody.addFormDataPart("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
      }
      if (!oidFormMap.containsKey("client_id")) {
        newFormBody.addFormDataPart("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
      }

      MultipartBody newRequestBody = newFormBody.build();
      if (request.method().equals("POST")) {
        return request.newBuilder().post(newRequestBody).build();
      } else if (request.method().equals("PUT")) {
        return request.newBuilder().put(newRequestBody).build();
      }
    }
    // Also reached when the body is null or of another type.
    return request;
  }

  /**
   * Merges defaults, credentials, the query and the body into one map, then joins it as sorted
   * key=value pairs and returns its SHA-256 via StringEncrypt; later sources overwrite earlier
   * keys.
   */
  public static String signatureQuaryAndBody(
      String query, Map<String, String> body, String timestamp, boolean isNeedAccessToken) {
    LogUtils.d("Retrofit加签", "外部传入参数: " + query);
    LogUtils.d("Retrofit加签", "时间戳: " + timestamp);

    HashMap<String, String> paramsMap = new HashMap<>();
    paramsMap.put("deviceId", DeviceUtils.getDeviceId());
    paramsMap.put("client_ver", AppCenter.INSTANCE.appVersionName());
    paramsMap.put("device_id", DeviceUtils.getDeviceId());
    paramsMap.put("platform", "2");
    paramsMap.put("uid", UserUtils.INSTANCE.getUid() + "");
    paramsMap.put("openid", UserUtils.INSTANCE.getOpenid() + "");
    paramsMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
    paramsMap.put("city_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
    paramsMap.put("timestamp", timestamp);

    // Logged-in calls needing a token sign with access_token and access_token_secret; all others
    // sign with client_secret_key instead. These keys enter the signed string but are not added to
    // the request here.
    if (UserUtils.INSTANCE.isLogin() && isNeedAccessToken) {
      paramsMap.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
      paramsMap.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
    } else {
      paramsMap.remove("access_token");
      paramsMap.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
    }

    // Splits the query on "&" and "="; "a" maps to "", and "a=b=c" keeps only "b".
    if (!TextUtils.isEmpty(query)) {
      try {
        String[] paramsArray = query.split("&");
        for (String paramsStr : paramsArray) {
          String[] paramsMapItem = paramsStr.split("=");
          if (paramsMapItem.length == 1) {
            paramsMap.put(paramsMapItem[0], "");
          } else {
            paramsMap.put(paramsMapItem[0], paramsMapItem[1]);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Body fields override both defaults and query values of the same name.
    if (body != null) {
      paramsMap.putAll(body);
    }

    // rule 1: sort key
    List<Map.Entry<String, String>> sortedList = mapSort(paramsMap);

    // rule 2:
    // 1、joint k-v (like k1=v1&k2=v&k3=v3&k4=v&keyN=vN)
    // 2、SHA256 of the joined string
    StringBuffer stringBuffer = new StringBuffer();
    for (Map.Entry<String, String> entry : sortedList) {
      // Entries with an empty key, e.g. from a query piece like "=x", are skipped.
      if (entry.getKey() != null && entry.getKey().length() > 0) {
        stringBuffer.append(entry.getKey() + "=" + entry.getValue());
        stringBuffer.append("&");
      }
    }
    // remove trailing &
    if (stringBuffer.length() > 0) {
      stringBuffer.deleteCharAt(stringBuffer.length() - 1);
    }

    LogUtils.d("Retrofit加签", "加签结果: " + StringEncrypt.EncryptSHA256(stringBuffer.toString()));
    // Example: {b=2, a=1} joins to "a=1&b=2", which is then hashed.
    return StringEncrypt.EncryptSHA256(stringBuffer.toString());
  }

  /**
   * Returns the map's entries in ascending key order; the map itself is not changed.
   */
  public static List<Map.Entry<String, String>> mapSort(HashMap map) {
    // 将map.entrySet()转换成list
    List<Map.Entry<String, String>> list = new ArrayList<>(map.entrySet());

    Collections.sort(
        list,
        new Comparator<Map.Entry<String, String>>() {
          @Override
          public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
            // String.compareTo orders by UTF-16 code unit, so uppercase sorts before lowercase and
            // "deviceId" comes before "device_id".
            return o1.getKey().compareTo(o2.getKey());
          }
        });

    return list;
  }
}
