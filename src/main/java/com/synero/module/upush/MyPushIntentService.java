/*
 * Turns each incoming push message into a system notification, then starts or stops
 * NotificationService according to a topic in the message. onMessage parses the JSON body into a
 * UMessage and copies its title, text and link into a UMPushBean. It hands that bean to
 * newsNotification, which posts the notification using an id from getRandom. Only then does it
 * read the custom payload's topic. A bad custom payload therefore never stops the notification,
 * which has already been shown.
 */
package com.synero.module.upush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.upush.activity.UMPushDetailActivity;
import com.synero.module.upush.bean.UMPushBean;

import java.util.Random;

import org.json.JSONObject;

/**
 * 这是umeng消息推送sdk服务.
 */
public class MyPushIntentService extends UmengMessageService {
    
    private static final String TAG = MyPushIntentService.class.getName();
    
    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            //可以通过MESSAGE_BODY取得消息体
            String message = intent.getStringExtra("body");
            // The body must be a JSON string; a null or malformed body throws here and lands in
            // the catch below, so nothing is shown.
            UMessage msg = new UMessage(new JSONObject(message));
            LogUtils.d(TAG, "message=" + message); // 消息体
            LogUtils.d(TAG, "custom=" + msg.custom); // 自定义消息的内容
            LogUtils.d(TAG, "title=" + msg.title); // 通知标题
            LogUtils.d(TAG, "text=" + msg.text); // 通知内容
            LogUtils.d(TAG, "url=" + msg.url);
            LogUtils.d(TAG, "link=" + ((msg.extra == null || msg.extra.get("link") == null) ? "" : msg.extra.get("link")));
            
            //2、发出通知
            UMPushBean bean = new UMPushBean();
            bean.title = msg.title;
            bean.description = msg.text;
            bean.url = TextUtils.isEmpty(msg.url) ? (msg.extra == null || msg.extra.get("link") == null ? "" : msg.extra.get("link")) : msg.url;
            // The raw message JSON goes along too, so the detail activity can rebuild the full
            // message.
            newsNotification(context, bean, message);
            
            //3、根据topic启动或停止服务
            String topic = new JSONObject(msg.custom).getString("topic");
            LogUtils.d(TAG, "topic=" + topic);
            // Any topic other than these two strings leaves the service as it is.
            if (topic != null && topic.equals("appName:startService")) {
                //3.1、启动服务
                if (Helper.isServiceRunning(context, NotificationService.class.getName())) {
                    return;
                }
                Intent it = new Intent();
                it.setClass(context, NotificationService.class);
                context.startService(it);
                
            } else if (topic != null && topic.equals("appName:stopService")) {
                //3.2、关闭服务
                if (Helper.isServiceRunning(context, NotificationService.class.getName())) {
                    Intent it = new Intent();
                    it.setClass(context, NotificationService.class);
                    context.stopService(it);
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            // Every failure is only logged, so a bad message never crashes the push service.
            LogUtils.e(TAG, e.getMessage());
        }
        
        
    }
    
    /**
     * 通知
     *
     * @param context 上下文
     * @param bean    实体
     */
    private void newsNotification(Context context, UMPushBean bean, String messageJson) {
        // The id has eight digits, so it fits in an int. It serves both as the notification id and
        // as the PendingIntent request code.
        int id = Integer.parseInt(getRandom());
        PendingIntent pendingIntent = null;
        // Without a non-empty url no PendingIntent is built, and tapping the notification only
        // dismisses it.
        if (bean != null && !TextUtils.isEmpty(bean.url)) {
            Intent intent = new Intent(context, UMPushDetailActivity.class);
            intent.putExtra("dispatch", bean.url);
            intent.putExtra("title", bean.title);
            intent.putExtra("content", bean.description);
            intent.putExtra("UMessage", messageJson);
            // Each distinct request code gives a separate PendingIntent. FLAG_UPDATE_CURRENT
            // therefore refreshes only an intent with the same id, not every earlier
            // notification's extras.
            pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        
        // From Android O on, a notification needs a channel. Sound, vibration and lights then come
        // from the channel's importance rather than from flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel androidChannel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                // Creating a channel that already exists under the same id changes nothing, so
                // calling this on every message is harmless.
                notificationManager.createNotificationChannel(androidChannel);
            }
            Notification.Builder notificationBuilder = new Notification.Builder(context, "channel_id");
            notificationBuilder.setSmallIcon(com.synero.module.framework.R.drawable.icon)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.synero.module.framework.R.drawable.icon))
                    .setContentTitle(bean.title)
                    .setContentText(bean.description)
                    .setAutoCancel(true);
            if (pendingIntent != null) {
                notificationBuilder.setContentIntent(pendingIntent);
            }
            notificationManager.notify(id, notificationBuilder.build());
        } else {
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(com.synero.module.framework.R.drawable.icon)
                    .setTicker(bean.title)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(bean.title)
                    .setContentText(bean.description);
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            Notification notification = builder.build();
            // Assigning rather than OR-ing replaces any flags the builder set, before lights are
            // added.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            /*************** 提示音、震动、led灯 ***************/
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            // 提示音
            notification.defaults |= Notification.DEFAULT_SOUND;
            // 震动
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            // The pattern waits 0 ms, vibrates 100 ms, pauses 200 ms, then vibrates 300 ms.
            notification.vibrate = new long[]{0, 100, 200, 300};
            // led
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.ledARGB = 0xff00ff00;
            // The LED blinks 300 ms on and 1000 ms off.
            notification.ledOnMS = 300;
            notification.ledOffMS = 1000;
            NotificationManager ms = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            ms.notify(id, notification);
        }
    }
    
    /**
     * 随机数
     *
     * @return 随机数ID
     */
    private String getRandom() {
        Long tsLong = System.currentTimeMillis();
        StringBuffer str = new StringBuffer();
        // The generator is seeded with the current millisecond, so two calls within the same
        // millisecond return the same eight digits.
        Random random = new Random(tsLong);
        //随机生成8位数字
        for (int i = 0; i < 8; i++) {
            // Each pass picks one character of numberChar; leading zeros are allowed, so
            // "00000042" parses to 42.
            str.append(numberChar.charAt(random.nextInt(numberChar.length())));
        }
        return str.toString();
    }
    
    //随机数使用的字符
    private final String numberChar = "0123456789";
}
