/*
 * Routes dispatcher requests by the case-insensitive "act" parameter to QR-code features: the
 * scanner, with or without a result callback, image decoding, a result screen and logo QR
 * generation. For screens started by intent, the listener is registered with Dispatcher, and only
 * its callback id travels in the extras. QrCodeUtil results go straight to the listener as a map
 * holding "code" "1" and "response", or as an empty map when there is no result. Missing params, a
 * missing "act" or an unmatched value do nothing.
 */
package com.synero.module.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.qrcode.activity.CustomScanMainActivity;
import com.synero.module.qrcode.activity.RecognitionShowResultActivity;
import com.synero.module.qrcode.utils.QrCodeUtil;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * An enum with a single INSTANCE, used as the one dispatch listener object.
 */
public enum QrcodeDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "QrcodeDispatch";

    @Override
    public void onDispatch(final HashMap<String, String> params, Context context,final Dispatcher.OnBackListener listener) {
        if (params != null && params.containsKey("act")) {
            String act = params.get("act");

            if (context == null) {
                // With no caller Context, the application context is used. Starting an activity
                // from it requires FLAG_ACTIVITY_NEW_TASK, which the intents below then add.
                context = PalauApplication.getContext();
            }

            // "index" opens the scanner without a callback, even when a listener is given.
            if (act != null && act.equalsIgnoreCase("index")) //跳转到扫描二维码
            {
                Intent intent = new Intent(context, CustomScanMainActivity.class);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if (act != null && act.equalsIgnoreCase("scan")) //跳转到扫描二维码，有回调
            {
                Intent intent = new Intent(context, CustomScanMainActivity.class);
                if(listener!=null) {
                    // The scanner gets only a String id. The listener stays registered in
                    // Dispatcher so the result can be routed back after the activity finishes.
                    String callback_id = Dispatcher.registerCallBack(listener);
                    intent.putExtra("callBackId", callback_id);
                }
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if (act != null && act.equalsIgnoreCase("recognition")) //识别图片
            {
                // Recognition runs only when a listener exists, because its result has no other
                // destination. The cast requires the context to be an Activity; otherwise an
                // empty result map is sent back.
                if (listener != null && !(context instanceof Activity)) {
                    listener.onBack(new HashMap<String, Object>(), context);
                } else if (listener != null){
                    final Context finaleContext = context;
                    // Unlike "text" and "link", "imageurl" is passed without URL decoding.
                    QrCodeUtil.decodeImageUrl(
                            (Activity) context, params.get("imageurl"), new QrCodeUtil.OnFinishBackListener() {

                                @Override
                                public void onBack(String result) {
                                    HashMap<String, Object> res = new HashMap<String, Object>();

                                    // An empty or null result yields a map with no "code" key,
                                    // which the listener must treat as failure.
                                    if (!TextUtils.isEmpty(result)) {
                                        res.put("code", "1");
                                        res.put("response", result);
                                    }
                                    listener.onBack(res,finaleContext);
                                }
                            });

                }
            } else if (act != null && act.equalsIgnoreCase("showresult")) //打开二维码显示页面
            {
                Intent intent = new Intent(context, RecognitionShowResultActivity.class);

                if(listener!=null) {
                    String callback_id = Dispatcher.registerCallBack(listener);
                    intent.putExtra("callBackId", callback_id);
                }
                // The one-argument URLDecoder.decode uses the platform default charset, while
                // "link" below is decoded as UTF-8.
                intent.putExtra("text", URLDecoder.decode(params.get("text")));
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if (act != null && act.equalsIgnoreCase("createQRCodeWithLogo")) //生成带Logo的二维码图片
            {
                // Catches the checked UnsupportedEncodingException and any other exception from
                // decoding or generation; the trace is printed and nothing is sent to the
                // listener.
                try {
                    final Context finaleContext = context;
                    // The logo bitmap is decoded from this module's R.drawable.icon on every call.
                    QrCodeUtil.createQRCodeWithLogo(URLDecoder.decode(params.get("link"), "UTF-8"),
                            500,
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.icon),
                            new QrCodeUtil.OnBitMapBackListener() {

                                @Override
                                public void onBack(Bitmap result) {
                                    HashMap<String, Object> res = new HashMap<String, Object>();

                                    if (result != null){
                                        res.put("code", "1");
                                        res.put("response", result);
                                    }

                                    listener.onBack(res,finaleContext);
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
