/*
 * Routes user-center actions. The "act" value, compared without regard to case, selects one
 * branch, while missing params or an unknown action do nothing. Most branches start a personal
 * screen, some copying params into extras or passing a listener as a callBackId. A few reach the
 * server through PersonalApi, or hand the listener to BlackOpenIdUtil. PersonalApi calls run on
 * the io scheduler and deliver on the main thread, where the listener receives a map whose
 * "response" holds the server's map. A missing context is replaced before any branch runs.
 */
package com.synero.module.personal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.personal.activity.PersonalAddressActivity;
import com.synero.module.personal.activity.PersonalBlackOpenIdActivity;
import com.synero.module.personal.activity.PersonalCardActivity;
import com.synero.module.personal.activity.PersonalCollectActivity;
import com.synero.module.personal.activity.PersonalCreditMallOrderActivity;
import com.synero.module.personal.activity.PersonalCreditMallYYLOrderDetailActivity;
import com.synero.module.personal.activity.PersonalDetailDataActivity;
import com.synero.module.personal.activity.PersonalFeedbackActivity;
import com.synero.module.personal.activity.PersonalMessageActivity;
import com.synero.module.personal.activity.PersonalMessageMainActivity;
import com.synero.module.personal.activity.PersonalMoreActivity;
import com.synero.module.personal.activity.PersonalMyBalanceActivity;
import com.synero.module.personal.activity.PersonalMyBillActivity;
import com.synero.module.personal.activity.PersonalMyCreditActivity;
import com.synero.module.personal.activity.PersonalMyScoreActivity;
import com.synero.module.personal.activity.PersonalRecommendActivity;
import com.synero.module.personal.activity.PersonalSecurityActivity;
import com.synero.module.personal.activity.PersonalSelectAreaActivity;
import com.synero.module.personal.blackopenid.BlackOpenIdUtil;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.setting.SettingFeedbackActivity;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Description: 用户
 */

public enum UserDispatch implements Dispatcher.OnDispatchListener {
    /**
     * An enum with the single constant INSTANCE, giving one shared, stateless handler.
     */
    INSTANCE;
    private static final String TAG = "UserDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        // Without params or an "act" key nothing happens, and no listener is answered.
        if (params == null || !params.containsKey("act")) {
            return;
        }
        String action = params.get("act");

        // A null context falls back to the application context. Screens started from it are given
        // the NEW_TASK flag, though callers normally pass an activity.
        if (context == null) {
            // Overriding startActivity adds the flag on every call, so the branches below need no
            // flag handling of their own. addFlags keeps any flags an intent already carries.
            context = new ContextWrapper(PalauApplication.getContext()) {
                @Override
                public void startActivity(Intent intent) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    super.startActivity(intent);
                }
            };
        }

        // The params name, id and from become the select_group_name, select_group_id and from
        // extras. An absent key simply puts a null extra. A given listener travels as a
        // callBackId.
        if (action != null && action.equalsIgnoreCase("selectarea")) {
            Intent intent = new Intent(context, PersonalSelectAreaActivity.class);
            intent.putExtra("select_group_name",params.get("name"));
            intent.putExtra("select_group_id",params.get("id"));
            intent.putExtra("from", params.get("from"));
            if (listener != null) {
                String callBackId = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", callBackId);
            }
            context.startActivity(intent);
        } else if (action != null && action.equalsIgnoreCase("scoreInfo")) {
            // Opens PersonalMyCreditActivity with no login check, unlike the myCredit branch,
            // which opens PersonalMyScoreActivity.
            Intent intent = new Intent(context, PersonalMyCreditActivity.class);
            context.startActivity(intent);
        } else if (action != null && action.equalsIgnoreCase("myCredit")) {
            // A signed-out user is sent to the login route instead, dispatched against the top
            // activity rather than the resolved context. This code does not reopen the score
            // screen after login.
            if (UserUtils.INSTANCE.isLogin()){
                Intent intent = new Intent(context, PersonalMyScoreActivity.class);
                context.startActivity(intent);
            }else{
               Dispatcher.dispatch("native://login/?act=index",ActivityUtils.getTopActivity());
            }
        } else if (action != null && action.equalsIgnoreCase("exchangeLog")) {
            Intent intent = new Intent(context, PersonalCreditMallOrderActivity.class);
            context.startActivity(intent);
        } else if (action != null && action.equalsIgnoreCase("yylDetail")) {
            Intent intent = new Intent(context, PersonalCreditMallYYLOrderDetailActivity.class);
            // The orderid param is passed on under the order_id extra, null if absent.
            intent.putExtra("order_id",params.get("orderid"));
            context.startActivity(intent);
        } else if (action != null && action.equalsIgnoreCase("collect")) {
            Intent intent = new Intent(context, PersonalCollectActivity.class);
            context.startActivity(intent);
        } else if (action != null && action.equalsIgnoreCase("comment")) {
            // Forwards to the news module's comment route through Dispatcher, reusing the resolved
            // context.
            Dispatcher.dispatch("native://news/?act=comment" , context);
        } else if (action != null && action.equalsIgnoreCase("privilege")) {
            Intent intent = new Intent(context, PersonalCardActivity.class);
            context.startActivity(intent);
        }  else if (action != null && action.equalsIgnoreCase("recharge")) {
            Intent intent = new Intent(context, PersonalMyBalanceActivity.class);
            context.startActivity(intent);
        }  else if (action != null && action.equalsIgnoreCase("myBill")) {
            Intent intent = new Intent(context, PersonalMyBillActivity.class);
            context.startActivity(intent);
        } else if (action != null && action.equalsIgnoreCase("accountSafe")) {
            Intent intent = new Intent(context, PersonalSecurityActivity.class);
            // Only accountSafe, setting, personalData and selectarea register a callback id; the
            // other screen branches ignore the listener.
            if (listener != null) {
                String callBackId = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", callBackId);
            }
            context.startActivity(intent);
        } else if (action != null && action.equalsIgnoreCase("setting")) {
            Intent intent = new Intent(context, PersonalMoreActivity.class);
            if (listener != null) {
                String callBackId = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", callBackId);
            }
            context.startActivity(intent);
        } else if (action != null && action.equalsIgnoreCase("personalData")) {
            Intent intent = new Intent(context, PersonalDetailDataActivity.class);
            if (listener != null) {
                String callBackId = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", callBackId);
            }
            context.startActivity(intent);
        }  else if (action != null && action.equalsIgnoreCase("address")) {
            Intent intent = new Intent(context, PersonalAddressActivity.class);
            context.startActivity(intent);
        }  else if (action != null && action.equalsIgnoreCase("message")) {
            Intent intent = new Intent(context, PersonalMessageActivity.class);
            context.startActivity(intent);
        } else if (action != null && action.equalsIgnoreCase("oldmessage")) {
            Intent intent = new Intent(context, PersonalMessageMainActivity.class);
            context.startActivity(intent);
        } else if (action != null && action.equalsIgnoreCase("feedback")) {
            Intent intent = new Intent(context, PersonalFeedbackActivity.class);
            context.startActivity(intent);
        }  else if (action != null && action.equalsIgnoreCase("oldfeedback")) {
            Intent intent = new Intent(context, SettingFeedbackActivity.class);
            context.startActivity(intent);
        } else if (action != null && action.equalsIgnoreCase("recommendfriend")) {
            Intent intent = new Intent(context, PersonalRecommendActivity.class);
            context.startActivity(intent);
        } else if (action != null && action.equalsIgnoreCase("creditsevents")){
            // Runs only while PersonalConstant.isNeedCreditsEvents is true; otherwise the listener
            // gets no reply.
            if(PersonalConstant.isNeedCreditsEvents){
                postCreditsEvents(context,params.get("app_id"),params.get("event_code"),params.get("obj_id"),listener);
            }
        } else if (action != null && action.equalsIgnoreCase("hasnewmessage")){
            // TextUtils.isEmpty covers both null and "", so a missing app_id is sent as the empty
            // string rather than as "null".
            getHasNewMessage(context,TextUtils.isEmpty(params.get("app_id"))?"":params.get("app_id"),listener);
        } else if (action != null && action.equalsIgnoreCase("addblackopenid")){
            // A new BlackOpenIdUtil is made per call. block_openid or page is passed exactly as
            // found, null included.
            BlackOpenIdUtil util = new BlackOpenIdUtil();
            util.postBlackOpenIdData(context,params.get("block_openid"),listener);
        } else if (action != null && action.equalsIgnoreCase("deleteblackopenid")){
            BlackOpenIdUtil util = new BlackOpenIdUtil();
            util.deleteBlackOpenIdData(context,params.get("block_openid"),listener);
        } else if (action != null && action.equalsIgnoreCase("getblackopenid")){
            BlackOpenIdUtil util = new BlackOpenIdUtil();
            util.getAllBlackOpenIdData(context,params.get("page"),listener);
        } else if (action != null && action.equalsIgnoreCase("blackopenid")){
            Intent intent = new Intent(context, PersonalBlackOpenIdActivity.class);
            context.startActivity(intent);
        }
    }

    private void postCreditsEvents(Context context, String appId, String eventCode, String objId, Dispatcher.OnBackListener listener) {
        // Skipped unless the user is signed in and getMobileCheck returns exactly "1". A skipped
        // call never answers the listener.
        if(!UserUtils.INSTANCE.isLogin()||!"1".equals(UserUtils.INSTANCE.getMobileCheck())){
            return;
        }
        // Prefixing "" turns each argument into text, so a null becomes "null". For example, a
        // route without obj_id sends objId as "null".
        HttpFactory.INSTANCE.getService(PersonalApi.class).postCreditsEvents(""+appId,""+eventCode,""+objId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HashMap>(context) {
                    // The listener gets a map with "response" set to the server map, or an empty
                    // map when the body is null.
                    @Override
                    protected void onHandleSuccess(HashMap publicBean) {
                        if (listener != null) {
                            HashMap<String, Object> mapBack = new HashMap<>();
                            if (publicBean != null) {
                                mapBack.put("response", publicBean);
                            }
                            listener.onBack(mapBack, null);
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                    }

                });
    }

    /**
     * Unlike postCreditsEvents, this has no login or flag check and always sends the request.
     */
    private void getHasNewMessage(Context context, String appId, Dispatcher.OnBackListener listener) {
        HttpFactory.INSTANCE.getService(PersonalApi.class).getHasNewMessage(""+appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HashMap>(context) {
                    // Same reply shape as in postCreditsEvents: "response" holds the server map
                    // when it is present.
                    @Override
                    protected void onHandleSuccess(HashMap publicBean) {
                        if (listener != null) {
                            HashMap<String, Object> mapBack = new HashMap<>();
                            if (publicBean != null) {
                                mapBack.put("response", publicBean);
                            }
                            listener.onBack(mapBack, null);
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                    }

                });
    }


}
