/*
 * Sends the two personal-centre GET requests through NetworkUtils.GETSignature. The endpoint URLs
 * are built once from the host config, and the access token is read fresh for each call. Both
 * methods pass the request tag straight through and route success and failure to CallBack's static
 * helpers, so each caller's callback is never called directly from here.
 */
package com.synero.module.personpage.http;


import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.MyParams;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserStatus;

import java.util.Map;

/**
 * The two requests of the personal-centre pages: the logged-in user's profile and account status,
 * both signed GETs on the Api host carrying the access token.
 */
public class HttpPersonPageService {

    /**
     * Evaluated once, when the class is first used. The host config must already hold a "map" with
     * an "Api" entry at that point.
     */
    private static String BASE_URL = ((Map) AppCenter.INSTANCE.HostConfig().get("map")).get("Api").toString();

    /**
     * Plain concatenation, so the Api value must end with "/" for the path to join correctly.
     */
    private static String USER_DATA = BASE_URL + "v4/users/profile";
    private static String USER_STATUS = BASE_URL + "v4/users/status";

    /**
     * The tag is handed to NetworkUtils unchanged, and the CallBack is typed to UserData.
     */
    public static void getUserInfo(String tag, final CallBack<UserData> callBack) {
        NetworkUtils.GETSignature(tag, USER_DATA, tokenParams(), new PalauCallback<DataResult<UserData>>() {
            @Override
            public void onSuccess(DataResult<UserData> result) {
                // The whole DataResult goes to CallBack.deliver, which decides what the caller
                // receives.
                CallBack.deliver(result, callBack);
            }

            @Override
            public void onFailure(RespondBean bean) {
                CallBack.fail(bean, callBack);
            }
        });
    }

    /**
     * Same flow as getUserInfo, but for the status endpoint and UserStatus.
     */
    public static void getUserStatus(String tag, final CallBack<UserStatus> callBack) {
        NetworkUtils.GETSignature(tag, USER_STATUS, tokenParams(), new PalauCallback<DataResult<UserStatus>>() {
            @Override
            public void onSuccess(DataResult<UserStatus> result) {
                CallBack.deliver(result, callBack);
            }

            @Override
            public void onFailure(RespondBean bean) {
                CallBack.fail(bean, callBack);
            }
        });
    }

    private static MyParams tokenParams() {
        MyParams params = new MyParams();
        // The token is read on every request, so a token changed after class load is still used.
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        return params;
    }
}
