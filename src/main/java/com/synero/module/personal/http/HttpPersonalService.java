/*
 * Builds signed HTTP requests for the account, password, profile, card, balance, address, credit,
 * group, message, feedback and invite-code endpoints, and turns each response into exactly one
 * success or failure call on the caller's CallBack. Each request method fills a fresh MyParams
 * map, hands it with a URL constant to NetworkUtils GETSignature, POSTSignature or
 * DELETESignature, and passes an anonymous PalauCallback that unwraps the DataResult. Transport
 * failures become ErrorMsg "-1" with ERROR.PARSE when the cause is a JsonSyntaxException and
 * ERROR.NET otherwise, and a null result becomes ERROR.DATA. No state belongs to an instance: the
 * shared state is the static URL table, built once from the host config, and the access token read
 * from AppCenter on every call. A login, registration or refresh flow must therefore have stored a
 * token before any token-bearing method runs.
 */
package com.synero.module.personal.http;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.AESUtils;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.MyParams;
import com.synero.module.personal.bean.BalanceBean;
import com.synero.module.personal.bean.BalanceDetailBean;
import com.synero.module.personal.bean.CardBean;
import com.synero.module.personal.bean.CardDetailBean;
import com.synero.module.personal.bean.CardListData;
import com.synero.module.personal.bean.CreditHomeData;
import com.synero.module.personal.bean.CreditLogBean;
import com.synero.module.personal.bean.CreditLogData;
import com.synero.module.personal.bean.CreditLogMonthBean;
import com.synero.module.personal.bean.FaqBean;
import com.synero.module.personal.bean.FeedbackTalkBean;
import com.synero.module.personal.bean.GetAddressDetailBean;
import com.synero.module.personal.bean.GroupBean;
import com.synero.module.personal.bean.GroupSelectBean;
import com.synero.module.personal.bean.InviteCodeBean;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.bean.MessageItemBean;
import com.synero.module.personal.bean.MyBillBean;
import com.synero.module.personal.bean.NewAddressBean;
import com.synero.module.personal.bean.PassportBean;
import com.synero.module.personal.bean.PaySn;
import com.synero.module.personal.bean.RecommendInviteBean;
import com.synero.module.personal.bean.SecretQaData;
import com.synero.module.personal.bean.UserData;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.bean.UserStatus;
import com.synero.module.upload.MediaUploadBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static and instance request methods are mixed here; since every field is static, a plain new
 * HttpPersonalService() is all the instance methods need, and any number of instances behave the
 * same.
 */
public class HttpPersonalService {

    /**
     * Read once, during class initialization, from the "Api" entry inside the "map" entry of
     * AppCenter's host config. If either lookup returns null, the cast or toString throws and the
     * class fails to initialize, so the host config must be loaded before anything touches this
     * class. Every URL constant is concatenated onto this value as the static initializers run in
     * declaration order, so changing the host config later does not change any URL here.
     */
    private static String BASE_URL = ((Map) AppCenter.INSTANCE.HostConfig().get("map")).get("Api").toString();

    /**
     * LOGIN_URL and LOGOUT_URL hold the same path; login sends it as a signed GET and logoutUser
     * as a signed DELETE, so the HTTP verb alone tells the server which action is meant.
     */
    private static String LOGIN_URL = BASE_URL + "v4/oauth/token";
    private static String LOGOUT_URL = BASE_URL + "v4/oauth/token";

    private static String REFRESH_URL = BASE_URL + "v4/oauth/refreshtoken";
    /**
     * Same path as REGISTER_THREE_URL; loginThree reads it with GET while registerThree posts to
     * it, so the two constants must stay equal for both flows to reach the same resource.
     */
    private static String LOGIN_THREE_URL = BASE_URL + "v4/oauth/thirdtoken";



    private static String REGISTER_THREE_URL = BASE_URL + "v4/oauth/thirdtoken";
    /**
     * Used by sendCode with a GET; the type argument decides on the server which purpose the SMS
     * code serves.
     */
    private static String SEND_CODE_URL = BASE_URL + "v4/sendcode";
    private static String VERIFY_CODE_URL = BASE_URL + "v4/verifycode";

    private static String REGISTER_URL = BASE_URL + "v4/users";

    /**
     * Queried without an access token, so the name check works before the user has logged in.
     */
    private static String checkUserNameCanUse_URL = BASE_URL + "v4/users/passport/check";

    /**
     * Account deletion is a POST to this dedicated path rather than a DELETE on the users path.
     */
    private static String DELETE_ACCOUNT_URL = BASE_URL + "v4/users/deleteaccount";

    //用户模块
    private static String UESR_STATUS = BASE_URL+"v4/users/status";
    /**
     * UESR_DATA and USER_PROFILE resolve to the same path: getUserInfo reads it with GET and
     * updateProfile writes it with POST.
     */
    private static String UESR_DATA = BASE_URL+"v4/users/profile";

    private static String BIND_MOBILE = BASE_URL+"v4/users/bindmobile";
    private static String USER_PROFILE = BASE_URL+"v4/users/profile";
    private static String CHANGE_MOBILE = BASE_URL+"v4/users/changemobile";
    private static String CHANGE_PSW = BASE_URL + "v4/users/changepassword";
    /**
     * RECOVERY_PSW and RESET_PSW resolve to the same path; recovery_psw includes the access token
     * with the request and reset_psw does not.
     */
    private static String RECOVERY_PSW = BASE_URL + "v4/users/recoverypassword";
    /**
     * PAY_PSW sets a first payment password, CHANGE_PAY_PSW needs the old one, and RESET_PAY_PSW
     * replaces it using SMS and security answers.
     */
    private static String PAY_PSW = BASE_URL + "v4/users/paypassword";
    private static String CHANGE_PAY_PSW = BASE_URL + "v4/users/changepaypassword";
    private static String RESET_PAY_PSW = BASE_URL + "v4/users/resetpaypassword";
    private static String RESET_PSW = BASE_URL + "v4/users/recoverypassword";
    /**
     * SECRET_QA is read with GET to fetch the questions; VERIFY_SECRET_QA receives the answers
     * with POST.
     */
    private static String SECRET_QA = BASE_URL + "v4/users/secretqa";
    private static String VERIFY_SECRET_QA = BASE_URL + "v4/users/verifysecretqa";
    private static String USER_AVATAR = BASE_URL + "v4/users/avatar";

    //支付订单
    private static String GET_ORDERLIST = BASE_URL +"v4/pay/order/getorderlist";
    /**
     * GET_CARDLIST is paged with a fixed page size of 20; GET_CARD_DETAIL looks one card up by id.
     */
    private static String GET_CARDLIST = BASE_URL + "v4/cards";
    private static String GET_CARD_DETAIL = BASE_URL + "v4/cards/users/detail";

    //balance
    private static String GET_RECHARGE = BASE_URL + "v4/balance/recharge";
    /**
     * Balance reads and the balance log are GETs; only the recharge path is posted to.
     */
    private static String GET_USER_BALANCE = BASE_URL + "v4/balance/user_balance";
    private static String GET_USER_BALANCE_LOG = BASE_URL + "v4/balance/log";
    private static String USER_FEEDBACK = BASE_URL + "v4/feedback";
    private static String GET_FAQ = BASE_URL + "v4/faq";
    /**
     * GET_PASSPORTS and POST_PASSPORTS differ only by verb, GET for listing and POST for linking
     * or unlinking.
     */
    private static String GET_PASSPORTS = BASE_URL + "v4/users/passports";
    private static String POST_PASSPORTS = BASE_URL + "v4/users/passports";

    //address
    private static String GET_NEW_ADDRESS = BASE_URL + "v4/users/address";
    /**
     * The detail path serves three verbs: GET in getAddressDetail, POST in changeAddress and
     * DELETE in deleteAddress; ADD_ADDRESS posts to the collection path instead.
     */
    private static String GET_ADDRESS_DETAIL = BASE_URL + "v4/users/address/detail";
    private static String ADD_ADDRESS = BASE_URL + "v4/users/address";
    private static String CHAGE_ADDRESS_DETAIL = BASE_URL + "v4/users/address/detail";
    private static String DELETE_ADDRESS = BASE_URL + "v4/users/address/detail";

    //credit
    private static String GET_MY_CREDIT = BASE_URL + "v4/credit/mine";
    /**
     * Credit history is requested page by page with a type filter.
     */
    private static String GET_CREDIT_LOG = BASE_URL + "v4/credit/details/page";

    //邀请好友
    private static String RECOMMEND_INVITATION = BASE_URL + "v4/users/invitation";

    private static String GET_GROUPS = BASE_URL + "v4/groups";
    /**
     * Relation reads and writes share the path; getGroupsRelation uses GET and postGroupsRelation
     * uses POST.
     */
    private static String GET_GROUPS_RELATION = BASE_URL + "v4/groups/relation";
    private static String POST_GROUPS_RELATION = BASE_URL + "v4/groups/relation";

    //消息
    private static String GET_USER_MESSAGE = BASE_URL + "v4/users/messages";
    /**
     * Listing and deleting messages share GET_USER_MESSAGE's path, told apart by GET versus
     * DELETE; marking as read is a GET to its own path.
     */
    private static String GET_READ_MESSAGE = BASE_URL + "v4/users/readmessages";
    private static String DELETE_MESSAGE = BASE_URL + "v4/users/messages";

    /**
     * Logs in with a password plus a snapshot of device and location fields. The password travels
     * twice, as PasswordUtil.encrypt output and as AESUtils.encrypt output under separate keys,
     * and the same account and PasswordUtil form are stored locally once a response arrives.
     */
    public void  login(String tag,final String account, final String password,final CallBack<DataResult<LoginData>> callBack){
        MyParams params = new MyParams();
        params.put("passport_name",account);

        // passport_type is picked by comparing the configured city id with one fixed literal:
        // equal gives "99", anything else gives "10". Calling equals on the literal keeps a null
        // city id from throwing; it simply takes the "10" branch.
        if("320598".equals(AppCenter.INSTANCE.appConfig().getCityId())){
            params.put("passport_type","99");
        }else{
            params.put("passport_type","10");
        }

        // Both encrypt calls get the raw password; the server receives no plain copy, only the two
        // derived forms.
        params.put("password", PasswordUtil.encrypt(password));
        params.put("password_encode", AESUtils.encrypt(password));


        // Every device field is read anew from DeviceUtils.deviceInfo() at call time, so a network
        // change between calls is reflected in the next login.
        params.put("system_ver",DeviceUtils.deviceInfo().getOsVersion());
        params.put("app_bulid_ver",""+ AppCenter.INSTANCE.appBuild());
        params.put("app_framework_ver", "1.4");
        params.put("app_alias", "");
        params.put("network_type",  DeviceUtils.deviceInfo().getConnectionType());
        params.put("device_factory",  DeviceUtils.deviceInfo().getDeviceFactory());
        params.put("device_name", DeviceUtils.deviceInfo().getDeviceName());
        params.put("mno", DeviceUtils.deviceInfo().getCarrier());
        params.put("coord_type", "1");
        // Coordinates are turned into strings by concatenation with "", so whatever Constant holds
        // at call time is sent, with coord_type fixed at "1".
        params.put("coord_lon", "" + Constant.lng);
        params.put("coord_lat", "" + Constant.lat);
        params.put("lon", "" + Constant.native_lng);
        params.put("lat", "" + Constant.native_lat);
        params.put("idfa", "");

        // Filters the map before it is signed. The app_alias and idfa values are "", so they are
        // always removed, and any device field that comes back null or blank is removed as well;
        // the server sees those keys as absent rather than empty.
        removeNullEntry(params);

        NetworkUtils.GETSignature(tag, LOGIN_URL, params, new PalauCallback<DataResult<LoginData>>() {

            @Override
            public void onSuccess(DataResult<LoginData> result) {
                // Unlike most methods here, login forwards the whole DataResult without checking
                // its code, so the caller must read getCode itself. The account and encrypted
                // password are saved through UserUtils for every non-null result, whatever its
                // code.
                if (result != null) {
                    try {
                        // Saving comes before onSuccess so the stored credentials are already in
                        // place when the caller reacts. Both run inside the try, so an exception
                        // from either, including one thrown by the caller's own onSuccess, becomes
                        // an ERROR.DATA failure delivered after it.
                        UserUtils.INSTANCE.saveAccountAndPwd(account,PasswordUtil.encrypt(password));
                        callBack.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                // A Gson JsonSyntaxException cause means a body arrived but could not be parsed
                // into the expected DataResult; every other cause, including a null one, is
                // reported as a network error. The code is always "-1", never the HTTP status, and
                // the same split is repeated in nearly every method.
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }



    /**
     * Sends a DELETE to the token path with the current access token and the same device snapshot
     * as login, and ignores the outcome: both callbacks are empty, so no local session state is
     * cleared here and the caller gets no signal of success or failure. Being static, it can run
     * without an instance.
     */
    public static void  logoutUser(String tag){
        MyParams params = new MyParams();
        params.put("access_token",AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("system_ver",DeviceUtils.deviceInfo().getOsVersion());
        params.put("app_bulid_ver",""+AppCenter.INSTANCE.appBuild());
        params.put("app_framework_ver", "1.4");
        params.put("app_alias", "");

        params.put("network_type",  DeviceUtils.deviceInfo().getConnectionType());
        params.put("device_factory",  DeviceUtils.deviceInfo().getDeviceFactory());

        params.put("device_name", DeviceUtils.deviceInfo().getDeviceName());
        params.put("mno", DeviceUtils.deviceInfo().getCarrier());
        params.put("coord_type", "1");
        params.put("coord_lon", "" + Constant.lng);
        params.put("coord_lat", "" + Constant.lat);
        params.put("lon", "" + Constant.native_lng);
        params.put("lat", "" + Constant.native_lat);
        params.put("idfa", "");

        // The same cleanup as in login; if the stored access token is null or blank, the
        // access_token entry is removed too and the logout request goes out without it.
        removeNullEntry(params);



        NetworkUtils.DELETESignature(tag, LOGOUT_URL, params, new PalauCallback<DataResult>(){
            @Override
            public void onSuccess(DataResult result) {
            }

            @Override
            public void onFailure(RespondBean bean) {
            }
        });
    }


    /**
     * 移除含有空值的键值对
     * @param map
     */
    public static void removeNullEntry(Map map) {
        // Filters keys before values; both passes change the map in place and return nothing. For
        // example, {"idfa": "", "mno": null, "page": "2"} leaves only "page".
        removeNullKey(map);
        removeNullValue(map);
    }

    /**
     * 移除含有空值value的键值对
     * @param map
     */
    public static void removeNullValue(Map map) {
        // Each key's value is looked up and tested, and deletion goes through iterator.remove.
        // Calling map.remove inside this loop instead would make a fail-fast iterator, such as a
        // HashMap's, throw ConcurrentModificationException on the next step.
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()){
            remove(map.get(iterator.next()),iterator);
        }
    }

    /**
     * 移除含有空值key的键值对
     * @param map
     */
    public static void removeNullKey(Map map) {
        // Same walk, but the key object itself is tested, so an entry whose key is null or blank
        // is dropped whatever its value holds.
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()){
            remove(iterator.next(),iterator);
        }
    }

    /**
     * Deletes the entry the iterator just returned when value is null, a String that is empty
     * after trim, or an empty Collection, Map or Object array. Anything else is kept, including
     * numbers, Booleans and primitive arrays such as int[], which are not Object[]. For example "
     * " is removed, while "0" and "false" stay. The iterator must not have been advanced since
     * that entry, because iterator.remove deletes the last element returned.
     */
    private static void remove(Object value,Iterator iterator){
        if(value instanceof String){
            String item = (String) value;
            if(item == null || item.trim().isEmpty()) {
                iterator.remove();
                return;
            }
        } else if(value instanceof Collection) {
            Collection item = (Collection) value;
            if (item == null || item.isEmpty()) {
                iterator.remove();
                return;
            }
        } else if(value instanceof Map) {
            Map item = (Map) value;
            if (item == null || item.isEmpty()) {
                iterator.remove();
                return;
            }
        } else if(value instanceof Object[]) {
            Object[] item = (Object[]) value;
            if (item == null || item.length <= 0) {
                iterator.remove();
                return;
            }
        }else if(null == value){
            iterator.remove();
            return;
        }
    }


    /**
     * Asks whether a passport name is still free. No token is sent, so it works before login, and
     * nothing is filtered, so a null name goes to MyParams as given.
     */
    public void  checkUserNameCanUse(String tag,String userName,final CallBack<DataResult> callBack){

        MyParams params = new MyParams();
        params.put("passport_name",userName);

        NetworkUtils.GETSignature(tag, checkUserNameCanUse_URL, params, new PalauCallback<DataResult>(){

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    // A server code other than 0 is passed back as the ErrorMsg code with the
                    // server message, so the caller can tell a refusal by the server from the "-1"
                    // network and parse failures.
                    try {

                        if (result.getCode() == 0) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * Creates an account from name, mobile, SMS code, password and nickname. On success it stores
     * the account and encrypted password locally just as login does, then returns only the
     * LoginData payload. No access token is sent and removeNullEntry is not called, so null
     * arguments go to MyParams unchanged.
     */
    public void  registerUser(String tag, final String username, String mobile, final String password, String nickName, String verifyCode, String inviteCode,final CallBack<LoginData> callBack){

        MyParams params = new MyParams();
        params.put("passport_name",username);

        // The same city id literal as in login decides the passport type, but registration sends
        // "13" for it rather than "99"; every other city sends "10".
        if("320598".equals(AppCenter.INSTANCE.appConfig().getCityId())){
            params.put("passport_type","13");
            params.remove("openid");
        }else{
            params.put("passport_type","10");
        }

        params.put("nick_name",nickName);
        // password and confirm_password carry the same PasswordUtil value because only one
        // password string is taken; password_encode holds the AESUtils form.
        params.put("password", PasswordUtil.encrypt(password));
        params.put("confirm_password", PasswordUtil.encrypt(password));
        params.put("password_encode", AESUtils.encrypt(password));

        params.put("mobile",mobile);
        params.put("verify_code",verifyCode);
        // A null invite code is sent as "", so the invite_code key is always present in the
        // registration request.
        params.put("invite_code",inviteCode==null?"":inviteCode);

        NetworkUtils.POSTSignature(tag, REGISTER_URL, params, new PalauCallback<DataResult<LoginData>>(){

            @Override
            public void onSuccess(DataResult<LoginData> result) {
                if (result != null) {
                    try {
                        // Credentials are saved only when the code is 0 and LoginData is present;
                        // any other response stores nothing, unlike login.
                        if (result.getCode() == 0 && result.getData() != null) {
                            UserUtils.INSTANCE.saveAccountAndPwd(username,PasswordUtil.encrypt(password));
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }



    /**
     * Requests account deletion with mobile, SMS code, the current token and three device fields.
     * Success is code 0 and the whole DataResult is returned; local session data is not touched
     * here.
     */
    public void   deleteAccount(String tag,String mobile, String verifyCode,final CallBack<DataResult> callBack){

        MyParams params = new MyParams();
        params.put("mobile",mobile);
        params.put("verify_code",verifyCode);
        params.put("access_token",AppCenter.INSTANCE.appConfig().getAccessToken());



        // Only three device fields are sent here, fewer than login and logoutUser send, and none
        // of them is filtered for blanks.
        params.put("system_ver",  DeviceUtils.deviceInfo().getOsVersion());
        params.put("device_factory",  DeviceUtils.deviceInfo().getDeviceFactory());
        params.put("device_name",  DeviceUtils.deviceInfo().getDeviceName());


        NetworkUtils.POSTSignature(tag, DELETE_ACCOUNT_URL, params, new PalauCallback<DataResult>(){

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    try {
                            if (result.getCode() == 0){
                                callBack.onSuccess(result);
                            } else {
                                callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * Registers through a third-party identity plus mobile verification, with no password. Only
     * type 1, 7 or 6 sets passport_type, as the same digit in string form; any other type leaves
     * the key out and the request is still sent.
     */
    public void  registerThree(String tag, String thirdOpenid, String thirdAccessToken ,String mobile, String verifyCode,String nickName,int type,final CallBack<LoginData> callBack){


        MyParams params = new MyParams();
        params.put("third_openid",thirdOpenid);
        params.put("third_access_token",thirdAccessToken);
        params.put("mobile",mobile);
        params.put("verify_code",verifyCode);
        params.put("nick_name",nickName);
        if(type == 1){
            params.put("passport_type","1");
        }else if(type == 7){
            params.put("passport_type","7");
        }else if(type == 6){
            params.put("passport_type","6");
        }

        NetworkUtils.POSTSignature(tag, REGISTER_THREE_URL, params, new PalauCallback<DataResult<LoginData>>(){

            @Override
            public void onSuccess(DataResult<LoginData> result) {
                if (result != null) {
                    try {
                        // The LoginData is returned unwrapped, but unlike registerUser nothing is
                        // stored through UserUtils, since there is no password to keep.
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * Trades a refresh token for new user info. No access token is attached. The whole DataResult
     * is forwarded without checking its code, so the caller must read both the code and the
     * UserInfo.
     */
    public void  refreshToken(String tag, String refreshToken ,final CallBack<DataResult<UserInfo>> callBack){


        MyParams params = new MyParams();
        params.put("refresh_token",refreshToken);

        NetworkUtils.GETSignature(tag, REFRESH_URL, params, new PalauCallback<DataResult<UserInfo>>(){

            @Override
            public void onSuccess(DataResult<UserInfo> result) {
                if (result != null) {
                    try {
                        callBack.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * Logs in with a third-party openid and access token, mapping type to passport_type exactly as
     * registerThree does. The whole result is forwarded whatever its code, and nothing is saved
     * locally, unlike password login.
     */
    public void  loginThree(String tag,String thirdOpenid,String thirdAccessToken,int type,final CallBack<DataResult<LoginData>> callBack){


        MyParams params = new MyParams();

        if(type == 1){
            params.put("passport_type","1");
        }else if(type == 7){
            params.put("passport_type","7");
        }else if(type == 6){
            params.put("passport_type","6");
        }
        params.put("third_openid",thirdOpenid);
        params.put("third_access_token",thirdAccessToken);


        NetworkUtils.GETSignature(tag, LOGIN_THREE_URL, params, new PalauCallback<DataResult<LoginData>>(){

            @Override
            public void onSuccess(DataResult<LoginData> result) {
                if (result != null) {
                    try {
                        callBack.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    //-------------------------------------- 用户模块  ----------------------------------------------
    public static void getUserInfo(String tag, final CallBack<UserData> callBack){

        // Fetches the logged-in user's profile; being static, it can be called without an
        // instance. Only the UserData payload is returned, and only when the code is 0 and the
        // payload is present.
        MyParams params = new MyParams();
        params.put("access_token",AppCenter.INSTANCE.appConfig().getAccessToken());

        NetworkUtils.GETSignature(tag, UESR_DATA, params, new PalauCallback<DataResult<UserData>>(){

            @Override
            public void onSuccess(DataResult<UserData> result) {
                if (result != null) {
                    try {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    // This is the only method here that shows the transport layer's own message
                    // for non-parse failures, falling back to the ERROR.NET text when that message
                    // is null or empty; TextUtils.isEmpty covers both cases.
                    callBack.onFailure(new ErrorMsg("-1", TextUtils.isEmpty(bean.getMessage()) ? ERROR.NET.value() : bean.getMessage()));
                }
            }
        });
    }


    /**
     * Requests an SMS code for the given mobile and purpose type. The DataResult is forwarded
     * whole without a code check, so a refusal by the server arrives through onSuccess and the
     * caller must inspect getCode.
     */
    public void  sendCode(String tag,final String mobile,final String type,CallBack<DataResult> callBack){

        MyParams params = new MyParams();
        params.put("mobile",mobile);
        params.put("type",type);

        NetworkUtils.GETSignature(tag, SEND_CODE_URL, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    try {
                        callBack.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }



    public void  verifyCode(String tag, final String mobile, final String verifyCode,final String inviteCode,CallBack<DataResult> callBack){

        MyParams params = new MyParams();
        params.put("mobile",mobile);
        params.put("verify_code",verifyCode);
        // The invite code is sent only when it is non-empty, so null and "" both leave the key
        // out; registerUser, by contrast, always sends the key.
        if (!TextUtils.isEmpty(inviteCode)){
            params.put("invite_code",inviteCode);
        }

        NetworkUtils.GETSignature(tag, VERIFY_CODE_URL, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    try {
                        callBack.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * Reads the account status with the current token. There is no try around the callbacks, so an
     * exception thrown by the caller's onSuccess or onFailure is not caught here and propagates
     * into the PalauCallback.
     */
    public void getUserStatus(String tag, final CallBack<UserStatus> callBack) {

        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

        NetworkUtils.GETSignature(tag, UESR_STATUS, params, new PalauCallback<DataResult<UserStatus>>() {

            @Override
            public void onSuccess(DataResult<UserStatus> result) {
                if (result != null) {
                    if (result.getCode() == 0 && result.getData() != null) {
                        callBack.onSuccess(result.getData());
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Uploads a bitmap as a Base64 JPEG string in the "file" parameter of a signed POST. A null
     * bitmap yields a null string from bitmapToBase64, which is still put into the map. Code 0
     * counts as success even when data is null, so the MediaUploadBean handed to onSuccess may be
     * null.
     */
    public void postAvatar(String tag, Bitmap bitmap, final CallBack<MediaUploadBean> callBack) {

        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("file", bitmapToBase64(bitmap));

        NetworkUtils.POSTSignature(tag, USER_AVATAR, params, new PalauCallback<DataResult<MediaUploadBean>>() {
            @Override
            public void onSuccess(DataResult<MediaUploadBean> result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result.getData());
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * Returns the Base64 text of the bitmap encoded as JPEG at quality 100, the highest setting,
     * so the string can be large. Base64.DEFAULT inserts line breaks into the output. A null
     * bitmap or an IOException gives null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // ByteArrayOutputStream keeps its bytes after flush and close, so toByteArray
                // still returns the full image here, and the repeat of both calls in finally
                // changes nothing.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Binds a mobile number to the logged-in account with an SMS code; the whole DataResult is
     * returned on code 0.
     */
    public void bindMobile(String tag, String mobile, String verifyCode, final CallBack<DataResult> callBack) {

        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);

        NetworkUtils.POSTSignature(tag, BIND_MOBILE, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Writes nickname, birthday, vocation and the inviter's code for the logged-in user. A null or
     * empty invite code becomes "", so that key is always present, while the other three go as
     * given, null included.
     */
    public void updateProfile(String tag, String nickName, String birthday, String vocation, String fromInviteCode,final CallBack<DataResult> callBack) {

        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("nick_name", nickName);
        params.put("birthday", birthday);
        params.put("vocation", vocation);
        params.put("from_invite_code", TextUtils.isEmpty(fromInviteCode)?"":fromInviteCode);

        NetworkUtils.POSTSignature(tag, USER_PROFILE, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * Moves the account from one mobile number to another; a single verify code accompanies both
     * numbers and the token, and the result is returned whole on code 0.
     */
    public void change_mobile(String tag, String oldMobile, String newMobile, String verifyCode,final CallBack<DataResult> callBack) {

        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("old_mobile", oldMobile);
        params.put("new_mobile", newMobile);
        params.put("verify_code", verifyCode);

        NetworkUtils.POSTSignature(tag, CHANGE_MOBILE, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * The first three puts store the plain passwords, but the later puts with the same keys
     * replace them in the map, so what goes out under old_password, new_password and
     * confirm_password is the PasswordUtil form, plus AES forms of old and new. Moving the plain
     * puts after the encrypted ones would send the passwords unencrypted.
     */
    public void change_psw(String tag, String oldPassword,String newPassword,String confirmPassword, final CallBack<DataResult> callBack) {

        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        params.put("confirm_password", confirmPassword);
        params.put("old_password", PasswordUtil.encrypt(oldPassword));
        params.put("new_password", PasswordUtil.encrypt(newPassword));
        params.put("confirm_password", PasswordUtil.encrypt(confirmPassword));
        params.put("old_password_encode", AESUtils.encrypt(oldPassword));
        params.put("new_password_encode", AESUtils.encrypt(newPassword));

        NetworkUtils.POSTSignature(tag, CHANGE_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Sets a new login password from one password string, sent as both new_password and
     * confirm_password, together with mobile, SMS code and the current token. It posts to the same
     * path as reset_psw.
     */
    public void recovery_psw(String tag, String mobile,String verifyCode,String password, final CallBack<DataResult> callBack) {

        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        params.put("new_password", PasswordUtil.encrypt(password));
        params.put("confirm_password", PasswordUtil.encrypt(password));
        params.put("password_encode", AESUtils.encrypt(password));

        NetworkUtils.POSTSignature(tag, RECOVERY_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Sets the payment password together with three security question and answer pairs. Both pay
     * password fields go through PasswordUtil, with no AES form as login passwords get, while
     * questions and answers are sent unchanged.
     */
    public void set_pay_psw(String tag, String payPassword,String confirmPayPassword,
                            String question1,String answer1,String question2,String answer2,
                            String question3,String answer3,
                            final CallBack<DataResult> callBack) {

        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("paypassword", PasswordUtil.encrypt(payPassword));
        params.put("confirm_paypassword", PasswordUtil.encrypt(confirmPayPassword));
        params.put("q1", question1);
        params.put("a1", answer1);
        params.put("q2", question2);
        params.put("a2", answer2);
        params.put("q3", question3);
        params.put("a3", answer3);

        NetworkUtils.POSTSignature(tag, PAY_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Changes the payment password; the old, new and confirm values all go through PasswordUtil,
     * and the mobile and SMS code are required as well as the token.
     */
    public void change_pay_psw(String tag, String oldPayPassword,String newPayPassword,String confirmPayPassword,
                               String mobile,String verifyCode,
                               final CallBack<DataResult> callBack) {

        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("old_paypassword", PasswordUtil.encrypt(oldPayPassword));
        params.put("new_paypassword", PasswordUtil.encrypt(newPayPassword));
        params.put("confirm_paypassword", PasswordUtil.encrypt(confirmPayPassword));
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);


        NetworkUtils.POSTSignature(tag, CHANGE_PAY_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Resets the login password without an access token, so it serves a user who is not logged in;
     * the mobile and SMS code are the proof. password_encode is derived from newPassword only, not
     * from confirmPassword.
     */
    public void reset_psw(String tag, String newPassword,String confirmPassword,
                               String mobile,String verifyCode,
                               final CallBack<DataResult> callBack) {

        MyParams params = new MyParams();
        params.put("new_password", PasswordUtil.encrypt(newPassword));
        params.put("confirm_password", PasswordUtil.encrypt(confirmPassword));
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        params.put("password_encode", AESUtils.encrypt(newPassword));


        NetworkUtils.POSTSignature(tag, RESET_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * Resets the payment password using both SMS verification and all three security answers, with
     * the current token; the two pay password fields go through PasswordUtil and everything else
     * is sent as given.
     */
    public void reset_pay_psw(String tag, String newPayPassword,String confirmPayPassword,
                              String mobile,String verifyCode,
                              String question1,String answer1,
                              String question2,String answer2,
                              String question3,String answer3,
                              final CallBack<DataResult> callBack) {

        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("new_paypassword", PasswordUtil.encrypt(newPayPassword));
        params.put("confirm_paypassword", PasswordUtil.encrypt(confirmPayPassword));
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        params.put("q1", question1);
        params.put("a1", answer1);
        params.put("q2", question2);
        params.put("a2", answer2);
        params.put("q3", question3);
        params.put("a3", answer3);


        NetworkUtils.POSTSignature(tag, RESET_PAY_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Checks three security answers for the logged-in user and returns the whole DataResult on
     * code 0, so the caller can move on to a step that needs them.
     */
    public void verify_Secret_Qa(String tag, String question1,String answer1,
                              String question2,String answer2,
                              String question3,String answer3,
                              final CallBack<DataResult> callBack) {

        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("q1", question1);
        params.put("a1", answer1);
        params.put("q2", question2);
        params.put("a2", answer2);
        params.put("q3", question3);
        params.put("a3", answer3);

        NetworkUtils.POSTSignature(tag, VERIFY_SECRET_QA, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * type must not be null, because type.equals throws NullPointerException before any request is
     * made. Only "1" attaches the token; any other value asks without it. On code 0 the
     * SecretQaData is passed on even if it is null.
     */
    public void get_Secret_Qa(String tag,String type,final CallBack<SecretQaData> callBack) {

        MyParams params = new MyParams();
        if(type.equals("1")){
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());//1表示登陆过的 其他不传
        }

        NetworkUtils.GETSignature(tag, SECRET_QA, params, new PalauCallback<DataResult<SecretQaData>>() {
            @Override
            public void onSuccess(DataResult<SecretQaData> result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result.getData());
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }



    /*****************************************我的优惠卡*********************************************/

    /**
     * 我的充值卡列表
     */
    public void getMyDiscount(String tag, final int page, String type, final CallBack<CardListData<CardBean>> callBack) {
        // Fetches one page of recharge cards, fixed at 20 per page. page is sent as its decimal
        // text, for example 3 becomes "3", and type goes through ""+type, so a null type is sent
        // as the string "null".
        MyParams params = new MyParams();
        params.put("page", ""+page);
        params.put("page_size", "20");
        params.put("type", ""+type);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, GET_CARDLIST, params, new PalauCallback<DataResult<CardListData<CardBean>>>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    try {
                        // Only code 0 is required, so a null CardListData can reach the caller.
                        // onSuccess takes the raw DataResult and casts getData(); the cast runs
                        // inside the try, so a payload of another class lands in the ERROR.DATA
                        // branch.
                        if (result != null && result.getCode() == 0) {
                            callBack.onSuccess((CardListData<CardBean>)result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(""+result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 根据id查询充值卡详情
     */
    public void getCardDetail(String tag, String id, final CallBack<CardDetailBean> callBack) {
        // Looks one card up by id with the current token and follows the same raw-type cast
        // pattern as getMyDiscount, returning the CardDetailBean on code 0 even if it is null.
        MyParams params = new MyParams();
        params.put("id", id);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, GET_CARD_DETAIL, params, new PalauCallback<DataResult<CardDetailBean>>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    try {
                        if (result != null && result.getCode() == 0) {
                            callBack.onSuccess((CardDetailBean) result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(""+result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /*****************************************支付订单*********************************************/

    public void getorderlist(String tag,int page,final CallBack<ListData<MyBillBean>> callBack) {

        // Requests one page of payment orders; unlike getMyDiscount, no page_size is sent here.
        MyParams params = new MyParams();
        params.put("page",""+page);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

        NetworkUtils.GETSignature(tag, GET_ORDERLIST, params, new PalauCallback<DataResult<ListData<MyBillBean>>>() {
            @Override
            public void onSuccess(DataResult<ListData<MyBillBean>> result) {
                if (result != null) {
                    try {
                        // The payload is read before the code is checked; success needs both a
                        // non-null ListData and code 0, and either one missing gives the server
                        // code and message.
                        ListData data = result.getData();
                        if (data != null && result.getCode() == 0) {
                            callBack.onSuccess(data);
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    public void getRecharge(String tag,String amount,final CallBack<PaySn> callBack) {

        // Starts a recharge by posting the amount string unchanged with DeviceUtils's device id
        // and the token; the PaySn is returned only when the code is 0 and it is present.
        MyParams params = new MyParams();
        params.put("amount",amount);
        params.put("device_id", DeviceUtils.getDeviceId());
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.POSTSignature(tag, GET_RECHARGE, params, new PalauCallback<DataResult<PaySn>>() {
            @Override
            public void onSuccess(DataResult<PaySn> result) {
                if (result != null) {
                    try {
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    //获取用户余额
    public void getUserBalance(String tag, final CallBack<BalanceBean> callBack) {
        // Reads the current balance with the token; the raw result is cast to BalanceBean only
        // after code 0 and a non-null payload are confirmed.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, GET_USER_BALANCE, params, new PalauCallback<DataResult<BalanceBean>>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    try {
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess((BalanceBean) result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(""+result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }



    public void getUserBalanceLog(String tag,String page, final CallBack<ListData<BalanceDetailBean>> callBack) {
        // Reads one page of balance history; page is passed as the caller's string without
        // conversion or checking.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("page", page);
        NetworkUtils.GETSignature(tag, GET_USER_BALANCE_LOG, params, new PalauCallback<DataResult<ListData<BalanceDetailBean>>>() {

            @Override
            public void onSuccess(DataResult<ListData<BalanceDetailBean>> result) {
                if (result != null) {
                    try {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Sends feedback whether or not the user is logged in: the token goes only when UserUtils
     * reports a login, the mobile only when non-empty, and os_ver always. Success also needs
     * non-null data, and then the whole DataResult is returned.
     */
    public void putFeedBack(String tag,String mobile, String content, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        if(UserUtils.INSTANCE.isLogin()){
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        if(!TextUtils.isEmpty(mobile)){
            params.put("mobile", mobile);
        }
        params.put("os_ver", DeviceUtils.deviceInfo().getOsVersion());
        params.put("content", content);
        NetworkUtils.POSTSignature(tag, USER_FEEDBACK, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    try {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    //faq
    public void getfaq(String tag,final CallBack<ArrayList<FaqBean>> callBack){

        // Fetches the FAQ list with an empty parameter map, not even a token, so it works before
        // login.
        MyParams params = new MyParams();
        NetworkUtils.GETSignature(tag, GET_FAQ, params, new PalauCallback<DataResult<ArrayList<FaqBean>>>(){

            @Override
            public void onSuccess(DataResult<ArrayList<FaqBean>> result) {
                if (result != null) {
                    try {

                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * Lists the login identities linked to the account; the token is attached only when UserUtils
     * reports a login, so a logged-out call reaches the server without one.
     */
    public void getPassports(String tag,final CallBack<ArrayList<PassportBean>> callBack){

        MyParams params = new MyParams();

        if(UserUtils.INSTANCE.isLogin()){
            params.put("access_token",AppCenter.INSTANCE.appConfig().getAccessToken());
        }

        NetworkUtils.GETSignature(tag, GET_PASSPORTS, params, new PalauCallback<DataResult<ArrayList<PassportBean>>>(){

            @Override
            public void onSuccess(DataResult<ArrayList<PassportBean>> result) {
                if (result != null) {
                    try {

                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Posts a passport change with type, third_openid and passport_type exactly as given; as with
     * getPassports, the token goes only when logged in.
     */
    public void postPassports(String tag,String type,String thirdOpenid,String passportType,final CallBack<DataResult> callBack){

        MyParams params = new MyParams();

        if(UserUtils.INSTANCE.isLogin()){
            params.put("access_token",AppCenter.INSTANCE.appConfig().getAccessToken());
        }

        params.put("third_openid",thirdOpenid);
        params.put("passport_type",passportType);
        params.put("type",type);

        NetworkUtils.POSTSignature(tag, POST_PASSPORTS, params, new PalauCallback<DataResult>(){

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    try {
                            if (result.getCode() == 0){
                                callBack.onSuccess(result);
                            } else {
                                callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }



    /**
     * Fetches one page of delivery addresses for the token's user; page is passed as the caller's
     * string.
     */
    public void getAddress(String tag,String page, final CallBack<ListData<NewAddressBean>> callBack) {
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("page", page);
        NetworkUtils.GETSignature(tag, GET_NEW_ADDRESS, params, new PalauCallback<DataResult<ListData<NewAddressBean>>>() {

            @Override
            public void onSuccess(DataResult<ListData<NewAddressBean>> result) {
                if (result != null) {
                    try {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Fetches one address by id; the GetAddressDetailBean is returned only when the code is 0 and
     * the payload is present.
     */
    public void getAddressDetail(String tag,String id, final CallBack<GetAddressDetailBean> callBack) {
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("id", id);
        NetworkUtils.GETSignature(tag, GET_ADDRESS_DETAIL, params, new PalauCallback<DataResult<GetAddressDetailBean>>() {

            @Override
            public void onSuccess(DataResult<GetAddressDetailBean> result) {
                if (result != null) {
                    try {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Creates an address from eleven fields passed through unchanged, is_default included as a
     * string. Nothing is checked or filtered, so null arguments reach MyParams as they are, and
     * success is code 0 with the whole result returned.
     */
    public void addAddress(String tag,String name, String phone, String zip, String provinceId, String cityId, String countryId,
                        String provinceName, String cityName, String countryName, String address, String isDefault, final CallBack<DataResult> callBack) {

        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("name", name);
        params.put("phone", phone);
        params.put("zip", zip);
        params.put("province_id", provinceId);
        params.put("city_id", cityId);
        params.put("country_id", countryId);
        params.put("province_name", provinceName);
        params.put("city_name", cityName);
        params.put("country_name", countryName);
        params.put("address", address);
        params.put("is_default", isDefault);

        NetworkUtils.POSTSignature(tag, ADD_ADDRESS, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Updates an address with the same field set as addAddress plus its id, posted to the detail
     * path rather than the collection path.
     */
    public void changeAddress(String tag,String id,String name, String phone, String zip, String provinceId, String cityId, String countryId,
                           String provinceName, String cityName, String countryName, String address, String isDefault, final CallBack<DataResult> callBack) {

        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("id", id);
        params.put("name", name);
        params.put("phone", phone);
        params.put("zip", zip);
        params.put("province_id", provinceId);
        params.put("city_id", cityId);
        params.put("country_id", countryId);
        params.put("province_name", provinceName);
        params.put("city_name", cityName);
        params.put("country_name", countryName);
        params.put("address", address);
        params.put("is_default", isDefault);

        NetworkUtils.POSTSignature(tag, CHAGE_ADDRESS_DETAIL, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Removes an address by id with a DELETE on the same detail path that getAddressDetail reads
     * and changeAddress posts to.
     */
    public void deleteAddress(String tag,String id, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("id", id);

        NetworkUtils.DELETESignature(tag, DELETE_ADDRESS, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    //credit
    public void getCredit(String tag, final CallBack<CreditHomeData> callBack) {
        // Fetches the user's credit summary; the CreditHomeData is returned only with code 0 and a
        // non-null payload.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, GET_MY_CREDIT, params, new PalauCallback<DataResult<CreditHomeData>>() {

            @Override
            public void onSuccess(DataResult<CreditHomeData> result) {
                if (result != null) {
                    try {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Fetches one page of credit history filtered by type, both passed as strings; the payload
     * type carries the item and month bean classes so Gson can parse the nested lists.
     */
    public void getCreditLog(String tag, String type, String page, final CallBack<CreditLogData<CreditLogBean,CreditLogMonthBean>> callBack) {
        MyParams params = new MyParams();
        params.put("page", page);
        params.put("type", type);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, GET_CREDIT_LOG, params, new PalauCallback<DataResult<CreditLogData<CreditLogBean,CreditLogMonthBean>>>() {

            @Override
            public void onSuccess(DataResult<CreditLogData<CreditLogBean,CreditLogMonthBean>> result) {
                if (result != null) {
                    try {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * Fetches invitation details; being static, it can be called without an instance, and the
     * token is attached only when logged in.
     */
    public static void getRecommendInvitation(String tag, final CallBack<RecommendInviteBean> callBack){

        MyParams params = new MyParams();
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }

        NetworkUtils.GETSignature(tag, RECOMMEND_INVITATION, params, new PalauCallback<DataResult<RecommendInviteBean>>(){

            @Override
            public void onSuccess(DataResult<RecommendInviteBean> result) {
                if (result != null) {
                    if (result.getCode() == 0 && result.getData() != null) {
                        callBack.onSuccess(result.getData());
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Fetches groups of a given type. The server wraps them in a ListData and only its list is
     * handed on; that inner list is not checked, so a null list can arrive through onSuccess.
     */
    public static void getGroups(String tag,String type, final CallBack<List<GroupSelectBean>> callBack){

        MyParams params = new MyParams();
        params.put("type", type);
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }

        NetworkUtils.GETSignature(tag, GET_GROUPS, params, new PalauCallback<DataResult<ListData<GroupSelectBean>>>(){

            @Override
            public void onSuccess(DataResult<ListData<GroupSelectBean>> result) {
                if (result != null) {
                    if (result.getCode() == 0 && result.getData() != null) {
                        callBack.onSuccess(result.getData().getList());
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Unlike getGroups, the inner list must be non-null too. For example, code 0 with a null list
     * yields an ErrorMsg whose code is "0" together with the server message, so a "0" failure
     * means an empty payload, not a refusal.
     */
    public static void getGroupsRelation(String tag, String type, final CallBack<List<GroupBean>> callBack){

        MyParams params = new MyParams();
        params.put("type", type);
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }

        NetworkUtils.GETSignature(tag, GET_GROUPS_RELATION, params, new PalauCallback<DataResult<ListData<GroupBean>>>(){

            @Override
            public void onSuccess(DataResult<ListData<GroupBean>> result) {
                if (result != null) {
                    if (result.getCode() == 0 && result.getData() != null && result.getData().getList() != null) {
                        callBack.onSuccess(result.getData().getList());
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Posts a group id to join a relation; the token is added only when logged in, and the whole
     * result is returned on code 0.
     */
    public static void postGroupsRelation(String tag, String gid, final CallBack<DataResult> callBack){

        MyParams params = new MyParams();
        params.put("gid", gid);
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }

        NetworkUtils.POSTSignature(tag, POST_GROUPS_RELATION, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }



    /**
     * Fetches one page of messages, page converted to text and sys_msg passed as given; code 0 is
     * enough, so the ListData given to onSuccess may be null.
     */
    public static void getMessageList(String tag, final int page,final String sysMsg,final CallBack<ListData<MessageItemBean>> callBack) {
        MyParams params = new MyParams();
        params.put("page", ""+page);
        params.put("sys_msg", sysMsg);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, GET_USER_MESSAGE, params, new PalauCallback<DataResult<ListData<MessageItemBean>>>() {

            @Override
            public void onSuccess(DataResult<ListData<MessageItemBean>> result) {
                if (result != null) {
                    try {

                        if (result != null && result.getCode() == 0) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(""+result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    //标记已读
    public static void  getReadMessage(String tag,String id,final CallBack<String> callBack){
        // Marks a message as read with a GET rather than a POST and returns the payload string on
        // code 0, which may be null.
        MyParams params = new MyParams();
        params.put("id", id);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(tag, GET_READ_MESSAGE, params, new PalauCallback<DataResult<String>>() {

            @Override
            public void onSuccess(DataResult<String> result) {
                if (result != null) {
                    try {

                        if (result != null && result.getCode() == 0) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(""+result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    //删除消息
    public static void  deleteMessage(String tag,String id,final CallBack<String> callBack){
        // Deletes a message by id. Although the callback is typed String, the response is parsed
        // as a raw DataResult, and success always reports the constant "1" whatever the payload.
        MyParams params = new MyParams();
        params.put("id", id);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.DELETESignature(tag, DELETE_MESSAGE, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    try {

                        if (result != null && result.getCode() == 0) {
                            callBack.onSuccess("1");
                        } else {
                            callBack.onFailure(new ErrorMsg(""+result.getCode(), result.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * These public constants are declared after the methods but still built after BASE_URL,
     * because static initializers run in textual order and BASE_URL is declared first.
     * GET_FEEDBACK has the same path as USER_FEEDBACK: getFeedBackMessage reads it with GET while
     * putFeedBack posts to it.
     */
    public static final String GET_INVITECODE = BASE_URL + "v4/invitecodes/sp/record";
    public static final String BIND_INVITECODE = BASE_URL + "v4/invitecodes/sp/bind";
    public static final String GET_FEEDBACK = BASE_URL + "v4/feedback";

    /**
     * Fetches the invite-code record with no parameters at all, not even a token. Its messages are
     * fixed Chinese strings rather than ERROR values, and a null result and any non-zero code both
     * map to the same "-1" data error, so the server code is not passed on.
     */
    public static void getInviteCode(String tag, final CallBack<InviteCodeBean> callBack) {

        MyParams params = new MyParams();

        NetworkUtils.GETSignature(tag, GET_INVITECODE, params, new PalauCallback<DataResult<InviteCodeBean>>() {

            @Override
            public void onSuccess(DataResult<InviteCodeBean> result) {
                if (result != null && result.getCode() == 0){
                    callBack.onSuccess(result.getData());
                } else {
                    callBack.onFailure(new ErrorMsg("-1","数据异常"));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1","数据解析异常"));
                } else {
                    callBack.onFailure(new ErrorMsg("-1"
                            ,"网络连接异常，请重试"));
                }
            }
        });
    }



    /**
     * Binds an invite code with its origin and a device string built as "Android;" followed by
     * Build.MODEL, with no token. Success needs code 0 and a non-null payload, and then the whole
     * DataResult is returned.
     */
    public static void bindInviteCode(String tag, String origin, String code, final CallBack<DataResult> callBack) {

        MyParams params = new MyParams();
        params.put("origin", origin);
        params.put("code", code);
        params.put("device", "Android;" + Build.MODEL);
        NetworkUtils.POSTSignature(tag, BIND_INVITECODE, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null && result.getCode() == 0 && result.getData() != null){
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure(new ErrorMsg(""+result.getCode(),result.getMessage()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1","数据解析异常"));
                } else {
                    callBack.onFailure(new ErrorMsg("-1"
                            ,"网络连接异常，请重试"));
                }
            }
        });
    }


    /**
     * Fetches one page of the feedback conversation; the token goes only when logged in, and the
     * ListData is returned only with code 0 and a non-null payload.
     */
    public static void getFeedBackMessage(String tag,String page, final CallBack<ListData<FeedbackTalkBean>> callBack) {

        MyParams params = new MyParams();
        if(UserUtils.INSTANCE.isLogin()){
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        params.put("page", page);
        NetworkUtils.GETSignature(tag, GET_FEEDBACK, params, new PalauCallback<DataResult<ListData<FeedbackTalkBean>>>() {

            @Override
            public void onSuccess(DataResult<ListData<FeedbackTalkBean>> result) {
                if (result != null && result.getCode() == 0 && result.getData() != null){
                    callBack.onSuccess(result.getData());
                } else {
                    callBack.onFailure(new ErrorMsg(""+result.getCode(),result.getMessage()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1","数据解析异常"));
                } else {
                    callBack.onFailure(new ErrorMsg("-1"
                            ,"网络连接异常，请重试"));
                }
            }
        });
    }


}
