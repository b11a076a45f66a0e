/*
 * Lets a web page have the app pick media, upload it and return the addresses. onDispatch maps act
 * to a media type, sets up the picker and waits for the picked files. upload sends them one at a
 * time, each success starting the next. answer wraps the final reply as JSON text under
 * "response". The growing urls list is the only shared state: its size is both the number of
 * finished uploads and the index of the next file.
 */
package com.synero.module.upload;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.pictureselector.GlideEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Host "mediaUpload" (the web page bridge's uploadImages, uploadVideos, uploadAudios): the user
 * picks up to maxnumber images, or one video or audio clip (maxtime seconds at most), the files
 * are uploaded one after the other, and the caller's "response" gets the server's reply shape:
 * {"code":0,"data":[url, ...]}, or {"code":..,"message":..} of the first upload that failed.
 */
public enum MediaUploadDispatch implements Dispatcher.OnDispatchListener {
    /**
     * A single enum constant gives one shared dispatcher.
     */
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, final Dispatcher.OnBackListener backListener) {
        final String act = params.get("act");
        int mimeType;
        if ("uploadImages".equals(act)) {
            mimeType = PictureMimeType.ofImage();
        } else if ("uploadVideos".equals(act)) {
            mimeType = PictureMimeType.ofVideo();
        } else if ("uploadAudios".equals(act)) {
            mimeType = PictureMimeType.ofAudio();
        } else {
            // An unknown act returns without opening the picker and without answering.
            return;
        }
        // The cast throws ClassCastException for any context that is not an Activity.
        final Activity activity = (Activity) context;
        // Without maxnumber one file may be picked; the value is read as a whole number.
        PictureSelectionModel picker = PictureSelector.create(activity)
                .openGallery(mimeType)
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .maxSelectNum(TextUtils.isEmpty(params.get("maxnumber")) ? 1 : Integer.parseInt(params.get("maxnumber")));
        // maxtime limits both picked and recorded clips to that many seconds; without it the
        // picker's own limits apply.
        if (!TextUtils.isEmpty(params.get("maxtime"))) {
            picker.videoMaxSecond(Integer.parseInt(params.get("maxtime")))
                    .recordVideoSecond(Integer.parseInt(params.get("maxtime")));
        }
        picker.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Starts the chain with a fresh list, so each dispatch collects only its own
                // addresses.
                upload(activity, act, result, new ArrayList<String>(), backListener);
            }

            // A cancelled pick sends no reply to the caller.
            @Override
            public void onCancel() {
            }
        });
    }

    /** Uploads the next of the picked files, or answers once none is left. */
    private void upload(final Context context, final String act, final List<LocalMedia> media,
                        final ArrayList<String> urls, final Dispatcher.OnBackListener backListener) {
        // This also ends an empty pick at once, replying code 0 with an empty data list.
        if (urls.size() == media.size()) {
            // LinkedHashMap keeps "code" before "data" in the JSON text.
            LinkedHashMap<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 0);
            reply.put("data", urls);
            answer(context, reply, backListener);
            return;
        }
        CallBack<MediaUploadBean> next = new CallBack<MediaUploadBean>() {
            @Override
            public void onSuccess(MediaUploadBean result) {
                urls.add(result.url);
                // Recursing from the callback uploads strictly in order: with three files, urls
                // grows 0, 1, 2, 3, and the third success sends the reply.
                upload(context, act, media, urls, backListener);
            }

            @Override
            public void onFailure(ErrorMsg error) {
                // The first failure replies and stops; later files are never sent, and the
                // addresses already collected are dropped.
                LinkedHashMap<String, Object> reply = new LinkedHashMap<>();
                reply.put("code", Integer.parseInt(error.code));
                reply.put("message", error.msg);
                answer(context, reply, backListener);
            }
        };
        // urls.size() is the index of the next file: after two successes it is 2, the third file.
        LocalMedia file = media.get(urls.size());
        // Prefers the Android Q copy path, then the real path, then the picker's path.
        String path = !TextUtils.isEmpty(file.getAndroidQToPath()) ? file.getAndroidQToPath()
                : file.getRealPath() != null ? file.getRealPath() : file.getPath();
        // Every upload is sent under the app key.
        String appId = AppCenter.INSTANCE.appkey();
        if ("uploadImages".equals(act)) {
            HttpUploadService.uploadImages(context, appId, path, next);
        } else if ("uploadVideos".equals(act)) {
            HttpUploadService.uploadVideos(context, appId, path, next);
        } else {
            // Any act other than images or videos lands here, and onDispatch lets only
            // uploadAudios through to this point.
            HttpUploadService.uploadAudios(context, appId, path, next);
        }
    }

    private void answer(Context context, LinkedHashMap<String, Object> reply, Dispatcher.OnBackListener backListener) {
        // With no listener the uploads still run, but nothing receives the result.
        if (backListener != null) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("response", JSONUtils.toJson(reply));
            backListener.onBack(data, context);
        }
    }
}
