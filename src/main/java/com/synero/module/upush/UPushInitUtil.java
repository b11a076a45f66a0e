/*
 * Registers the device with the UPush service and then with the Xiaomi, Huawei, Vivo and Oppo
 * vendor channels. The device token and channel value are stored in Constant when registration
 * succeeds. Finally it routes incoming messages to MyPushIntentService.
 */
package com.synero.module.upush;

import android.content.Context;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.Util;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * 友盟 UPush SDK集成
 */
public class UPushInitUtil {
    
    //注册UPush
    public static void init(Context mContext) {
        //友盟 消息推送
        final PushAgent mPushAgent = PushAgent.getInstance(mContext);
        // Registration reports back asynchronously, so Constant.deviceToken stays unset until
        // onSuccess runs.
        mPushAgent.register(new IUmengRegisterCallback() {
            
            @Override
            public void onSuccess(String deviceToken) {
                // 注册成功会返回device token
                Constant.deviceToken = deviceToken;
                // The channel value is stored together with the token each time registration
                // succeeds.
                Constant.push_channel = "4";
                LogUtils.d("device token", "device token: " + deviceToken);
            }
            
            @Override
            public void onFailure(String s, String s1) {
                // A failure is only logged; the token fields keep whatever they held before.
                LogUtils.d("device token", "register failed: " + s + " " + s1);
                
            }
        });
        // The vendor credentials are looked up by key from the context before any vendor
        // registration runs.
        String xiaomiAppID = Util.getMetaValue(mContext, "MPUSH_XIAOMI_APPID");
        String xiaomiAppKEY = Util.getMetaValue(mContext, "MPUSH_XIAOMI_APPKEY");
        String oppoAppKEY = Util.getMetaValue(mContext, "MPUSH_OPPO_APPKEY");
        String oppoAppSecret = Util.getMetaValue(mContext, "MPUSH_OPPO_APPSECRET");        
      // All four registrations share one try, so an exception in one skips every registration
      // after it.
      try {
            MiPushRegistar.register(mContext, xiaomiAppID, xiaomiAppKEY);
            // Huawei registration takes the application instance instead of the passed context.
            HuaWeiRegister.register(PalauApplication.getmPalauApplication());
            VivoRegister.register(mContext);
            OppoRegister.register(mContext,oppoAppKEY, oppoAppSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without this, incoming messages would not reach MyPushIntentService.onMessage.
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
    }
    
}
