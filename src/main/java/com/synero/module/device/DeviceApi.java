/*
 * Declares the form-encoded POST to v4/users/device that postBindDevice uses, with each map entry
 * sent as a form field and an untyped DataResult Observable as the response.
 */
package com.synero.module.device;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

@SuppressWarnings("JavadocReference")
public interface DeviceApi extends IBaseService {
    @SuppressWarnings("JavadocReference")
    @FormUrlEncoded
    @Headers({"Domain-Name:Api", "access_token: "})
    @POST(value = "v4/users/device")
    Observable<DataResult> postBindDevice(@FieldMap Map<String, String> params);
}
