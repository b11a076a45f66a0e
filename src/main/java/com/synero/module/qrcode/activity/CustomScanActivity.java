/*
 * Runs the camera barcode scanner that IntentIntegrator launches, and adds a second path that
 * decodes a QR code from a single gallery image. CaptureManager owns the camera decode loop.
 * onCreate wires it to the DecoratedBarcodeView, and each lifecycle callback is forwarded so the
 * camera follows the activity. The torch button reads isLightOn, which only the view's torch
 * callbacks change. A gallery pick flows from openAlbum through MyPictureResultCallback to
 * decodeImage. decodeImage decodes off the main thread and returns the text to the caller with
 * result code 100861 and the AlbumResult extra.
 */
package com.synero.module.qrcode.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.blankj.utilcode.util.ThreadUtils;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.IosAlertDialog;
import com.synero.module.pictureselector.GlideEngine;
import com.synero.module.qrcode.R;
import com.synero.module.qrcode.scanalbum.CodeUtils;
import com.synero.module.qrcode.scanalbum.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomScanActivity extends BaseWiseActivity implements DecoratedBarcodeView.TorchListener {

    private CaptureManager captureManager;
    private DecoratedBarcodeView mDBV;
    private ImageView qrcode_back, qrcode_flash,openAlbum;
    /**
     * Tracks the torch state the view reports. Only onTorchOn and onTorchOff set it, so the flash
     * button decides what to do from the view's callbacks rather than from its own clicks.
     */
    private boolean isLightOn = false;
    /**
     * Holds the media from the latest picker result. onResult clears it first, so earlier picks
     * never carry over into a new decode.
     */
    private ArrayList<LocalMedia> picList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scan);

        qrcode_back = findViewById(R.id.qrcode_back);
        qrcode_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });
        qrcode_flash = findViewById(R.id.qrcode_flash);
        qrcode_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon changes at once, but isLightOn flips only when the view calls back
                // onTorchOn or onTorchOff.
                if (isLightOn) {
                    mDBV.setTorchOff();
                    qrcode_flash.setImageDrawable(getResources().getDrawable(R.drawable.qrcode_torch_off));
                } else {
                    mDBV.setTorchOn();
                    qrcode_flash.setImageDrawable(getResources().getDrawable(R.drawable.qrcode_torch_on));
                }
            }
        });

        mDBV = findViewById(R.id.dbv_custom);
        // Registers this activity so torch changes reach onTorchOn and onTorchOff and keep
        // isLightOn in step with the view.
        mDBV.setTorchListener(this);
        openAlbum=findViewById(R.id.openAlbum);
        openAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlbum();
            }
        });

        // Devices without the camera flash feature get no torch button at all.
        if (!hasFlash()) {
            qrcode_flash.setVisibility(View.GONE);
        }

        // CaptureManager needs mDBV to be found first. initializeFromIntent applies the scan
        // options that IntentIntegrator put in the launching intent, plus any saved state, and
        // decode() starts the loop that hands a camera result back to the caller.
        captureManager = new CaptureManager(this, mDBV);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }

    @Override
    public void onTorchOn() {
        LogUtils.i(TAG, "onTorchOn: ");
        isLightOn = true;
    }

    @Override
    public void onTorchOff() {
        LogUtils.i(TAG, "onTorchOff: ");
        isLightOn = false;
    }

    /**
     * 检测是否有闪光灯
     */
    private boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Pause, resume and destroy are forwarded so CaptureManager can stop and restart the camera
     * together with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle persistentState) {
        super.onSaveInstanceState(outState, persistentState);
        // Lets CaptureManager write its own state into the bundle that initializeFromIntent later
        // reads back.
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the first chance to consume the key; only keys it does not handle
        // fall through to the default behaviour.
        return mDBV.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
 //打开相册
    private void gotoPhoneAlbum() {
        // Opens the system content picker for any image with request code 1, which
        // onActivityResult handles; the album button uses openAlbum instead.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Queries the DATA column for the returned content Uri. Utils.getPath is consulted
                // only when the first row's DATA value is null.
                if (data != null) {
                    String[] imgName = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(data.getData(), imgName, null, null, null);
                    if (c.moveToFirst()) {
                        if (c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) == null) {
                            Utils.getPath(getApplicationContext(), data.getData());
                        }
                    }
                    c.close();
                }
                break;
            default:
                break;
        }

    }

    private void analyzeBitmap(String path) {
        // CodeUtils does the decoding. On success the text goes back the same way as in
        // decodeImage, with result code 100861 and the AlbumResult extra, and the activity
        // finishes.
        CodeUtils.analyzeBitmap(path, new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap scan, String scanResult) {

                Intent resultIntent = new Intent();
                resultIntent.putExtra("AlbumResult", scanResult);
                setResult(100861, resultIntent);
                finish();
            }

            @Override
            public void onAnalyzeFailed() {
                // On failure a notice is shown and the activity stays open, so camera scanning
                // continues; the button's own click handler does nothing.
                IosAlertDialog dialog = new IosAlertDialog(getActivity());
                dialog.builder();
                dialog.setTitle("提示");
                dialog.setMsg("未识别到图中二维码");
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                dialog.show();
            }
        });
    }
    private void openAlbum(){
        // Configures the picker for one image: both the minimum and the maximum are 1, and the
        // camera is off. The choice arrives in MyPictureResultCallback, not in onActivityResult.
        PictureSelector.create(getActivity())
               .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
               .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
               .theme(R.style.picture_WeChat_style)//黑色风格、白色风格、自定义
               .isUseCustomCamera(false)//是否启用自定义相机
               .isMaxSelectEnabledMask(true)
               .maxSelectNum(1)
               .minSelectNum(1)
               .maxVideoSelectNum(1)
               .imageSpanCount(4)
               .isReturnEmpty(true)
               .closeAndroidQChangeWH(true)
               .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
               .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
               .isOriginalImageControl(true)
               .selectionMode(PictureConfig.MULTIPLE)//多选
               .isCamera(false)
               .isZoomAnim(true)
               .synOrAsy(true)
               .isGif(true)
               .forResult(new MyPictureResultCallback());
    }
    /**
     * Receives the picker's selection. filePath belongs to each new instance, so every openAlbum
     * call starts from an empty path.
     */
    private class MyPictureResultCallback implements OnResultCallbackListener<LocalMedia>{
        String filePath = "";

        @Override
        public void onResult(List<LocalMedia> result) {

            picList.clear();
            for (LocalMedia media : result) {
                LogUtils.i("MyResultCallback","是否压缩:"+media.isCompressed());
                LogUtils.i("MyResultCallback","压缩:"+media.getCompressPath());
                LogUtils.i("MyResultCallback","原图:"+media.getPath());
                LogUtils.i("MyResultCallback","是否裁剪:"+media.isCut());
                LogUtils.i("MyResultCallback","裁剪:"+media.getCutPath());
                LogUtils.i("MyResultCallback","是否开启原图:"+media.isOriginal());
                LogUtils.i("MyResultCallback","原图路径:"+media.getOriginalPath());
                LogUtils.i("MyResultCallback","Android Q 特有Path:"+media.getAndroidQToPath());
                LogUtils.i("MyResultCallback","宽高: "+media.getWidth()+"x"+media.getHeight());
                LogUtils.i("MyResultCallback","Size: "+ media.getSize());

                picList.add(media);
            }
            LogUtils.d(TAG,"选中照片的队列 = "+picList.toString());
            // Picks one path per item: first the Android Q path, then the real path, then getPath.
            // With at most one image, the loop leaves that image's path in filePath; with an empty
            // result, filePath stays empty and is still decoded.
            for (LocalMedia media : picList) {
                if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                    // 优先使用 Android Q 路径
                    filePath = media.getAndroidQToPath();
                } else {
                    filePath = media.getRealPath();
                    // 真实路径为空时取 media.getPath();
                    if (filePath == null) {
                        filePath = media.getPath();
                    }
                }

            }
            decodeImage(filePath);
        }

        @Override
        public void onCancel() {
            // Cancelling the picker runs viewBack(), the same action as the back button.
            viewBack();
        }
        //二维码从图片中识别
        private void decodeImage(String filePath) {
            // syncDecodeQRCode blocks, so it runs on a new thread. The outcome is posted back
            // through ThreadUtils.runOnUiThread, because setResult, finish and the dialog must run
            // on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = QRCodeDecoder.syncDecodeQRCode(filePath);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any non-empty text counts as success. It is returned with result
                            // code 100861, which CustomScanMainActivity uses to send the Intent to
                            // albumScanResult instead of the IntentIntegrator parser. Empty or
                            // null text shows the not-found dialog and leaves the scanner running.
                            if (!TextUtils.isEmpty(url)){
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("AlbumResult", url);
                                setResult(100861, resultIntent);
                                finish();
                            }else {
                                IosAlertDialog dialog = new IosAlertDialog(getActivity());
                                dialog.builder();
                                dialog.setTitle("提示");
                                dialog.setMsg("未识别到图中二维码");
                                dialog.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                                dialog.show();
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
