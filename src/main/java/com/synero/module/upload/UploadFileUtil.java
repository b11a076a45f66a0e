/*
 * Uploads images, videos, audio and base64 images to the upload service, and reports the parsed
 * MediaUploadBean or an ErrorMsg through the caller's CallBack. Each public upload method first
 * checks Constant.ifNeedUploadId. When it is set, the method fetches an UploadIdBean with an empty
 * form and passes its id to the matching private post method; otherwise it passes an empty string.
 * The post methods turn a non-empty id into is_check "1" with that upload_id, and an empty id into
 * is_check "0" with an empty upload_id. Every request subscribes on the io scheduler and observes
 * on the Android main thread, so CallBack methods run on the main thread.
 */
package com.synero.module.upload;

import android.content.Context;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.retrofit.util.HttpSignUtil;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Has no fields; each call reads Constant, AppCenter and UserUtils afresh, so calls share no state
 * of their own.
 */
public class UploadFileUtil {

    /**
     * Uploads the image file at filePath as a multipart request. When an id is needed, the image
     * is only sent from the id request's success handler, so the two requests never overlap. A
     * failed id request goes to callBack.onFailure and no image request is made.
     */
    public static void uploadImages(Context context, String app_id, String filePath, CallBack<MediaUploadBean> callBack) {
        if (Constant.ifNeedUploadId) {//是否需要upload_id 上传
            FormBody.Builder builder = new FormBody.Builder();
            // The id request carries a form body with no fields.
            HttpFactory.INSTANCE
                    .getService(UploadApi.class)
                    .getUploadId(builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UploadIdBean>(context) {
                        @Override
                        protected void onHandleSuccess(UploadIdBean o) {
                            // A non-null but empty id from the server is treated by postImages the
                            // same as the branch without an id, giving is_check "0".
                            postImages(context, o.getUpload_id(), app_id, filePath, callBack);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            // The base observer's own error handling runs before the caller's
                            // onFailure.
                            super.onHandleError(errorMsg);
                            callBack.onFailure(errorMsg);
                        }
                    });
        } else {
            // An empty string, not null, is passed, because the post methods call isEmpty() on
            // this value.
            postImages(context, "", app_id, filePath, callBack);
        }
    }

    /**
     * Same id flow as uploadImages, but the file is sent through postVideos.
     */
    public static void uploadVideos(Context context, String app_id, String filePath, CallBack<MediaUploadBean> callBack) {
        if (Constant.ifNeedUploadId) {//是否需要upload_id 上传
            FormBody.Builder builder = new FormBody.Builder();
            HttpFactory.INSTANCE
                    .getService(UploadApi.class)
                    .getUploadId(builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UploadIdBean>(context) {
                        @Override
                        protected void onHandleSuccess(UploadIdBean o) {
                            postVideos(context, o.getUpload_id(), app_id, filePath, callBack);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            super.onHandleError(errorMsg);
                            callBack.onFailure(errorMsg);
                        }
                    });
        } else {
            postVideos(context, "", app_id, filePath, callBack);
        }
    }

    /**
     * The authorized argument goes to postImageBase64, which sends it as the "authorized" field.
     */
    public static void uploadImagesBase64(Context context, String app_id, String base64, String authorized, CallBack<MediaUploadBean> callBack) {
        // Same id flow as uploadImages; base64 and authorized are handed on unchanged to
        // postImageBase64.
        if (Constant.ifNeedUploadId) {//是否需要upload_id 上传
            FormBody.Builder builder = new FormBody.Builder();
            HttpFactory.INSTANCE.getService(UploadApi.class).getUploadId(builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UploadIdBean>(context) {
                        @Override
                        protected void onHandleSuccess(UploadIdBean o) {
                            postImageBase64(context, o.getUpload_id(), app_id, base64, authorized, callBack);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            super.onHandleError(errorMsg);
                            callBack.onFailure(errorMsg);
                        }
                    });
        } else {
            postImageBase64(context, "", app_id, base64, authorized, callBack);
        }
    }

    /**
     * Same id flow as uploadImages, but the file is sent through postAudios.
     */
    public static void uploadAudios(Context context, String app_id, String filePath, CallBack<MediaUploadBean> callBack) {
        if (Constant.ifNeedUploadId) {//是否需要upload_id 上传
            FormBody.Builder builder = new FormBody.Builder();
            HttpFactory.INSTANCE.getService(UploadApi.class).getUploadId(builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UploadIdBean>(context) {
                        @Override
                        protected void onHandleSuccess(UploadIdBean o) {
                            postAudios(context, o.getUpload_id(), app_id, filePath, callBack);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            super.onHandleError(errorMsg);
                            callBack.onFailure(errorMsg);
                        }
                    });
        } else {
            postAudios(context, "", app_id, filePath, callBack);
        }
    }

    /**
     * Builds the signing fields, then a multipart form, and posts it through the dedicated upload
     * Retrofit for HostConstant.Upload_Host.
     */
    private static void postImages(Context context, String uploadId, String appId, String filePath, CallBack<MediaUploadBean> callBack) {
        //上传图片
        String time = (System.currentTimeMillis() / 1000) + "";
        // The map collects every value that later becomes a form part; timestamp is whole seconds,
        // so 12345678 ms becomes "12345".
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        hashMap.put("timestamp", time);
        hashMap.put("nonce", HttpSignUtil.createNonce());
        // The signature is computed while the map holds only client_id, timestamp and nonce;
        // is_check and upload_id are put only after this call.
        hashMap.put("signature", HttpSignUtil.createUploadSignature(hashMap));
        if (!uploadId.isEmpty()) {
            hashMap.put("is_check", "1");
            hashMap.put("upload_id", uploadId);
        } else {
            hashMap.put("is_check", "0");
            hashMap.put("upload_id", "");
        }

        // Image parts are appid, thumb "1", the signing fields, is_check and upload_id, with the
        // file added last.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("appid", appId + "");
        builder.addFormDataPart("thumb", "1");
        // Each get(...).toString() relies on the key having been put above; an absent key would
        // throw NullPointerException.
        builder.addFormDataPart("client_id", hashMap.get("client_id").toString());
        builder.addFormDataPart("nonce", hashMap.get("nonce").toString());
        builder.addFormDataPart("timestamp", hashMap.get("timestamp").toString());
        builder.addFormDataPart("signature", hashMap.get("signature").toString());
        builder.addFormDataPart("is_check", hashMap.get("is_check").toString());
        builder.addFormDataPart("upload_id", hashMap.get("upload_id").toString());
        // The part name is always public.jpg with type application/octet-stream, whatever the real
        // file is called. OkHttp reads the file only when the body is written, so a bad path fails
        // during the request, not here.
        builder.addFormDataPart("content", "public.jpg", RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath)));

        RetrofitFactory
                .getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class)
                .postImages(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean o) {
                        // Runs on the main thread because of observeOn above.
                        callBack.onSuccess(o);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        callBack.onFailure(errorMsg);
                    }
                });
    }

    /**
     * Uses the same signing and is_check rules as postImages. The form adds type "video/mp4" and
     * names the file public.mp4, and it has no thumb part.
     */
    private static void postVideos(Context context, String uploadId, String appId, String filePath, CallBack<MediaUploadBean> callBack) {
        // Seconds since the epoch as text; for example, 12345678 ms divides to 12345 and becomes
        // "12345".
        String time = (System.currentTimeMillis() / 1000) + "";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        hashMap.put("timestamp", time);
        hashMap.put("nonce", HttpSignUtil.createNonce());
        // As in postImages, the signature covers only the three values already in the map.
        hashMap.put("signature", HttpSignUtil.createUploadSignature(hashMap));
        if (!uploadId.isEmpty()) {
            hashMap.put("is_check", "1");
            hashMap.put("upload_id", uploadId);
        } else {
            hashMap.put("is_check", "0");
            hashMap.put("upload_id", "");
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("appid", appId + "");
        builder.addFormDataPart("type", "video/mp4");
        // Here the file part comes right after appid and type, before the signing fields.
        builder.addFormDataPart("content", "public.mp4", RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath)));
        builder.addFormDataPart("client_id", hashMap.get("client_id").toString());
        builder.addFormDataPart("nonce", hashMap.get("nonce").toString());
        builder.addFormDataPart("timestamp", hashMap.get("timestamp").toString());
        builder.addFormDataPart("signature", hashMap.get("signature").toString());
        builder.addFormDataPart("is_check", hashMap.get("is_check").toString());
        builder.addFormDataPart("upload_id", hashMap.get("upload_id").toString());

        // Videos are posted through HttpFactory.INSTANCE's UploadApi service, not through the
        // Upload_Host Retrofit used for images and audio.
        HttpFactory.INSTANCE.getService(UploadApi.class).postVideos(builder.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {

                    @Override
                    protected void onHandleSuccess(MediaUploadBean bean) {
                        callBack.onSuccess(bean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        callBack.onFailure(errorMsg);
                    }
                });
    }


    /**
     * Base64 images are sent without client_id, timestamp, nonce or signature. Only is_check,
     * upload_id, appId, the data and authorized go to the API.
     */
    private static void postImageBase64(Context context, String uploadId, String appId, String base64, String authorized, CallBack<MediaUploadBean> callBack) {
        // The two branches differ only in the first two arguments: "1" with the id, or "0" with an
        // empty string.
        if (!uploadId.isEmpty()) {
            HttpFactory.INSTANCE.getService(UploadApi.class).postImagesBase64("1", uploadId, appId, base64, authorized)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MediaUploadBean>(context) {

                        @Override
                        protected void onHandleSuccess(MediaUploadBean bean) {
                            callBack.onSuccess(bean);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            super.onHandleError(errorMsg);
                            callBack.onFailure(errorMsg);
                        }
                    });
        } else {
            // With no id, the empty string is sent as upload_id rather than leaving the field out.
            HttpFactory.INSTANCE.getService(UploadApi.class).postImagesBase64("0", "", appId, base64, authorized)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MediaUploadBean>(context) {
                        @Override
                        protected void onHandleSuccess(MediaUploadBean bean) {
                            callBack.onSuccess(bean);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            super.onHandleError(errorMsg);
                            callBack.onFailure(errorMsg);
                        }
                    });
        }
    }


    /**
     * Uses the same signing and is_check rules as postImages. It adds type "audio/aac", names the
     * file public.aac, and sends an access_token part for logged-in users only.
     */
    private static void postAudios(Context context, String uploadId, String appId, String filePath, CallBack<MediaUploadBean> callBack) {
        // Whole seconds as text, the same as in postImages and postVideos.
        String time = (System.currentTimeMillis() / 1000) + "";
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        hashMap.put("timestamp", time);
        hashMap.put("nonce", HttpSignUtil.createNonce());
        // The signature is computed before is_check, upload_id and access_token exist, so none of
        // them is passed to createUploadSignature.
        hashMap.put("signature", HttpSignUtil.createUploadSignature(hashMap));
        if (!uploadId.isEmpty()) {
            hashMap.put("is_check", "1");
            hashMap.put("upload_id", uploadId);
        } else {
            hashMap.put("is_check", "0");
            hashMap.put("upload_id", "");
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("appid", appId + "");
        builder.addFormDataPart("type", "audio/aac");
        builder.addFormDataPart("content", "public.aac", RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath)));
        // When the user is logged out, no access_token part is added at all, rather than an empty
        // one.
        if (UserUtils.INSTANCE.isLogin()) {
            builder.addFormDataPart("access_token", AppCenter.INSTANCE.appConfig().getAccessToken() + "");
        }
        builder.addFormDataPart("client_id", hashMap.get("client_id").toString());
        builder.addFormDataPart("nonce", hashMap.get("nonce").toString());
        builder.addFormDataPart("timestamp", hashMap.get("timestamp").toString());
        builder.addFormDataPart("signature", hashMap.get("signature").toString());
        builder.addFormDataPart("is_check", hashMap.get("is_check").toString());
        builder.addFormDataPart("upload_id", hashMap.get("upload_id").toString());

        // Audio goes through the same Upload_Host Retrofit as images.
        RetrofitFactory
                .getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class)
                .postAudios(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean bean) {
                        callBack.onSuccess(bean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        callBack.onFailure(errorMsg);
                    }
                });
    }


}
