/*
 * Posts media files to the upload host as signed multipart forms and delivers the parsed result on
 * the Android main thread. Four methods hand the work to UploadFileUtil. The others build the
 * request inline: they put a timestamp in seconds and a nonce into a map, sign that map, then copy
 * client_id, nonce, timestamp and signature into form parts beside the file part, and subscribe on
 * the io scheduler. The CallBack variants wrap the callback in an observer. The FileUploadObserver
 * variants give one observer to both UploadFileRequestBody and subscribe, so it sees write
 * progress and the final result.
 */
package com.synero.module.upload;

import android.content.Context;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.BaseUploadObserver;
import com.synero.module.retrofit.api.FileUploadObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.retrofit.util.HttpSignUtil;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpUploadService {
    /**
     * Read once when the class is initialised; the endpoint constants below are joined from it at
     * that moment, so reassigning BASE_URL later would not change them.
     */
    private static String BASE_URL = HostConstant.Upload_Host;
    public static final String post_images = BASE_URL + "v4/images";//图片
    public static final String post_videos = BASE_URL + "v4/videos";//视频
    public static final String post_audios = BASE_URL + "v4/audios";//音频

    /**
     * Delegates straight to UploadFileUtil; no signing or form building happens in this class for
     * this path.
     */
    public static void uploadImages(Context mContext, String appid, String path, CallBack<MediaUploadBean> callBack) {
        UploadFileUtil.uploadImages(mContext, appid, path, callBack);
    }

    /**
     * The base64 payload and the authorized value pass through unchanged to UploadFileUtil.
     */
    public static void uploadImagesBase64(Context mContext, String appid, String base64, String authorized, CallBack<MediaUploadBean> callBack) {
        UploadFileUtil.uploadImagesBase64(mContext, appid, base64, authorized, callBack);
    }

    public static void uploadVideos(Context mContext, String appid, String path, CallBack<MediaUploadBean> callBack) {
        UploadFileUtil.uploadVideos(mContext, appid, path, callBack);
    }

    public static void uploadAudios(Context mContext, String appid, String path, CallBack<MediaUploadBean> callBack) {
        UploadFileUtil.uploadAudios(mContext, appid, path, callBack);
    }

    /**
     * Uploads the file as a GIF: the "type" part declares image/gif, and the file itself is sent
     * as raw octet-stream under a fixed name.
     */
    public static void uploadGifImages(Context mContext, String appid, String path, final CallBack<MediaUploadBean> callBack) {
        // Unix time in whole seconds as a string; for example 12345678 ms divided by 1000 gives
        // "12345".
        String time = System.currentTimeMillis() / 1000 + "";
        HashMap<String, Object> hashMap = new HashMap<>();
        // client_id is filled from the city id in the app config.
        hashMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        hashMap.put("timestamp", time);
        hashMap.put("nonce", HttpSignUtil.createNonce());
        // Signed after the other three keys are in the map, so the signature covers client_id,
        // timestamp and nonce; changing any of them after this line would send values that no
        // longer match the signature.
        hashMap.put("signature", HttpSignUtil.createUploadSignature(hashMap));
        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        requestBody.addFormDataPart("appid", appid + "");
        requestBody.addFormDataPart("type", "image/gif");
        String name = "public.gif";
        // The whole file is sent as one octet-stream body with no progress reporting; the filename
        // is fixed whatever the path.
        requestBody.addFormDataPart("content", name, RequestBody.create(MediaType.parse("application/octet-stream"), new File(path)));
        // Values are read back from the signed map, so the form carries exactly the strings that
        // were signed.
        requestBody.addFormDataPart("client_id", hashMap.get("client_id").toString());
        requestBody.addFormDataPart("nonce", hashMap.get("nonce").toString());
        requestBody.addFormDataPart("timestamp", hashMap.get("timestamp").toString());
        requestBody.addFormDataPart("signature", hashMap.get("signature").toString());
        // A Retrofit upload service is obtained against Upload_Host on each call; the request runs
        // on the io scheduler and the callbacks fire on the main thread.
        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class).postImages(requestBody.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(mContext) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean mediaUploadBean) {
                        callBack.onSuccess(mediaUploadBean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // super runs first so BaseObserver's own error handling happens before the
                        // caller's onFailure.
                        super.onHandleError(errorMsg);
                        callBack.onFailure(errorMsg);
                    }
                });
    }

    /**
     * Same signed flow as the GIF upload, but with no "type" part; the caller's type value is sent
     * as the "thumb" form field and the file is named public.jpg.
     */
    public static void uploadImagesIsThumb(Context mContext, String appid, String path, int type, final CallBack<MediaUploadBean> callBack) {
        String time = System.currentTimeMillis() / 1000 + "";
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        hashMap.put("timestamp", time);
        hashMap.put("nonce", HttpSignUtil.createNonce());
        hashMap.put("signature", HttpSignUtil.createUploadSignature(hashMap));
        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        requestBody.addFormDataPart("appid", appid + "");//应用的ID
        requestBody.addFormDataPart("thumb", type + "");
        String name = "public.jpg";
        requestBody.addFormDataPart("content", name, RequestBody.create(MediaType.parse("application/octet-stream"), new File(path)));
        requestBody.addFormDataPart("client_id", hashMap.get("client_id").toString());
        requestBody.addFormDataPart("nonce", hashMap.get("nonce").toString());
        requestBody.addFormDataPart("timestamp", hashMap.get("timestamp").toString());
        requestBody.addFormDataPart("signature", hashMap.get("signature").toString());
        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class).postImages(requestBody.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(mContext) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean mediaUploadBean) {
                        callBack.onSuccess(mediaUploadBean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        callBack.onFailure(errorMsg);
                    }
                });
    }

    /**
     * Progress-reporting video upload: the caller's observer both receives byte-write progress
     * from the request body and is the subscriber for the server result.
     */
    public static void uploadVideos(Context mContext, String appid, String path, FileUploadObserver<MediaUploadBean> fileUploadObserver) {
        String time = System.currentTimeMillis() / 1000 + "";
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        hashMap.put("timestamp", time);
        hashMap.put("nonce", HttpSignUtil.createNonce());
        hashMap.put("signature", HttpSignUtil.createUploadSignature(hashMap));
        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        requestBody.addFormDataPart("appid", appid + "");
        requestBody.addFormDataPart("type", "video/mp4");
        //如果已经登录，则上传access_token
        if (UserUtils.INSTANCE.isLogin()) {
            // access_token is added as a form field only; it is not in the signed map, so the
            // signature does not cover it.
            requestBody.addFormDataPart("access_token", AppCenter.INSTANCE.appConfig().getAccessToken() + "");
        }
        requestBody.addFormDataPart("client_id", hashMap.get("client_id").toString());
        requestBody.addFormDataPart("nonce", hashMap.get("nonce").toString());
        requestBody.addFormDataPart("timestamp", hashMap.get("timestamp").toString());
        requestBody.addFormDataPart("signature", hashMap.get("signature").toString());
        String name = "public.mp4";
        // The content part is added after the signing fields here, so it comes last in the
        // multipart body; UploadFileRequestBody reports to the same observer that later
        // subscribes.
        requestBody.addFormDataPart("content", name, new UploadFileRequestBody(new File(path), fileUploadObserver));

        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class).postVideos(requestBody.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileUploadObserver);
    }

    /**
     * Avatar upload takes no appid and goes through HttpFactory's service and BaseUploadObserver
     * instead of RetrofitFactory and BaseObserver.
     */
    public static void uploadAvatars(Context mContext, String path, final CallBack<MediaUploadBean> callBack) {
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        String name = "avatar.jpg";
        // The file part is added before the signing fields, so it comes first in the multipart
        // body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), new File(path));
        requestBodyBuilder.addFormDataPart("content", name, requestBody);
        String time = System.currentTimeMillis() / 1000 + "";
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        hashMap.put("timestamp", time);
        hashMap.put("nonce", HttpSignUtil.createNonce());
        // city_id is stored as the raw config value and turned into a string only when the form
        // part is built.
        hashMap.put("city_id", AppCenter.INSTANCE.appConfig().getCityId());
        hashMap.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        // Uses createSignature, not createUploadSignature, over a wider map: client_id, timestamp,
        // nonce, city_id and access_token are all put in before signing.
        hashMap.put("signature", HttpSignUtil.createSignature(hashMap));
        requestBodyBuilder.addFormDataPart("client_id", hashMap.get("client_id").toString());
        requestBodyBuilder.addFormDataPart("nonce", hashMap.get("nonce").toString());
        requestBodyBuilder.addFormDataPart("timestamp", hashMap.get("timestamp").toString());
        requestBodyBuilder.addFormDataPart("signature", hashMap.get("signature").toString());
        requestBodyBuilder.addFormDataPart("city_id", hashMap.get("city_id").toString());
        requestBodyBuilder.addFormDataPart("access_token", hashMap.get("access_token").toString());
        // All five signed values plus the signature are in the form before the call is made.
        HttpFactory.INSTANCE.getService(UploadApi.class).postAvatars(requestBodyBuilder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseUploadObserver<MediaUploadBean>(mContext) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean mediaUploadBean) {
                        callBack.onSuccess(mediaUploadBean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        callBack.onFailure(errorMsg);
                    }
                });
    }

    /**
     * Same as uploadImagesIsThumb with thumb fixed at 1, but progress and result go to the
     * caller's FileUploadObserver instead of a CallBack.
     */
    public static void uploadImagesTest(Context mContext, String appid, String path, FileUploadObserver<MediaUploadBean> fileUploadObserver) {
        String time = System.currentTimeMillis() / 1000 + "";
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        hashMap.put("timestamp", time);
        hashMap.put("nonce", HttpSignUtil.createNonce());
        hashMap.put("signature", HttpSignUtil.createUploadSignature(hashMap));
        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        requestBody.addFormDataPart("appid", appid + "");//应用的ID
        requestBody.addFormDataPart("thumb", 1 + "");
        String name = "public.jpg";
        // Wrapping the file with the observer lets it receive write progress while the body
        // streams.
        RequestBody requestBody1 = new UploadFileRequestBody(new File(path), fileUploadObserver);
        requestBody.addFormDataPart("content", name, requestBody1);
        requestBody.addFormDataPart("client_id", hashMap.get("client_id").toString());
        requestBody.addFormDataPart("nonce", hashMap.get("nonce").toString());
        requestBody.addFormDataPart("timestamp", hashMap.get("timestamp").toString());
        requestBody.addFormDataPart("signature", hashMap.get("signature").toString());
        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class).postImages(requestBody.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileUploadObserver);
    }
}
