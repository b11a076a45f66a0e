/*
 * Maps route keys to their dispatch listeners and hands the whole map to Dispatcher in one
 * registerDispatch call. It registers twenty keys, each mapped to a listener's INSTANCE singleton.
 * Some keys appear as the host part of route strings used elsewhere, such as weather, qrcode and
 * news in HomePageFragment. MyApplication calls this at the start of its onCreate.
 */
package com.weltavo.app.util;

import com.app.statistics.util.NativeStatDispatch;
import com.synero.module.PushDispatch;
import com.synero.module.citycenter.CityCenterDispatch;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.imageviewer.ImageviewerDispatch;
import com.synero.module.information.InformationDispatch;
import com.synero.module.live.util.LiveDispatch;
import com.synero.module.mastershow.MasterShowDispatch;
import com.synero.module.personal.LoginDispatch;
import com.synero.module.personal.UserDispatch;
import com.synero.module.qrcode.QrcodeDispatch;
import com.synero.module.report.ReportDispatcher;
import com.synero.module.saasactivity.ActivityDispatch;
import com.synero.module.share.ShareDispatch;
import com.synero.module.upload.MediaUploadDispatch;
import com.synero.module.weather.WeatherDispatch;
import com.synero.module.web.WebDispatch;
import com.xuhao.android.libsocket.utils.OKSocketDispatch;
import com.weltavo.app.activity.LaunchDispatch;

import java.util.HashMap;

public class DispatchUtil {

    /**
     * 注册函数
     */
    public static void registerDispatch() {
        // HashMap keys compare exactly, so a key that differs in case, such as "imageviewer"
        // instead of "imageViewer", counts as a different key. If a key were put twice, the second
        // listener would replace the first.
        HashMap<String, Dispatcher.OnDispatchListener> dispatchListenerMap = new HashMap<>();
        // The homePage key goes to this app's MainDispatch, which opens MainTabActivity.
        dispatchListenerMap.put("homePage", MainDispatch.INSTANCE);
        dispatchListenerMap.put("login", LoginDispatch.INSTANCE);
        dispatchListenerMap.put("user", UserDispatch.INSTANCE);
        dispatchListenerMap.put("weather", WeatherDispatch.INSTANCE);
        dispatchListenerMap.put("web", WebDispatch.INSTANCE);
        dispatchListenerMap.put("share", ShareDispatch.INSTANCE);
        dispatchListenerMap.put("imageViewer", ImageviewerDispatch.INSTANCE);
        dispatchListenerMap.put("launch", LaunchDispatch.INSTANCE);
        dispatchListenerMap.put("qrcode", QrcodeDispatch.INSTANCE);
        dispatchListenerMap.put("citycenter", CityCenterDispatch.INSTANCE);
        dispatchListenerMap.put("dianbo", LiveDispatch.INSTANCE);
        dispatchListenerMap.put("news", InformationDispatch.INSTANCE);
        dispatchListenerMap.put("activity", ActivityDispatch.INSTANCE);
        dispatchListenerMap.put("report", ReportDispatcher.INSTANCE);
        dispatchListenerMap.put("mastershow", MasterShowDispatch.INSTANCE);
        dispatchListenerMap.put("oksocket", OKSocketDispatch.INSTANCE);
        dispatchListenerMap.put("push", PushDispatch.INSTANCE);
        dispatchListenerMap.put("mediaUpload", MediaUploadDispatch.INSTANCE);
        dispatchListenerMap.put("nativestat", NativeStatDispatch.INSTANCE);
        dispatchListenerMap.put("personpage", com.synero.module.personpage.PersonPageDispatch.INSTANCE);
        // Registration runs once per call with a fresh map, and happens before MyApplication
        // finishes onCreate.
        Dispatcher.registerDispatch(dispatchListenerMap);


    }


}
