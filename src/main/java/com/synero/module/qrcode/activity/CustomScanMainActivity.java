package com.synero.module.qrcode.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PermissionCheckUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.HashMap;
import java.util.Map;

public class CustomScanMainActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // If the camera group is already granted, scanning starts at once; otherwise the runtime
        // request starts it on grant and closes the screen on denial.
        if (!PermissionCheckUtil.permission(getActivity(), Permission.Group.CAMERA)) {
            AndPermission.with(getActivity())
                    .runtime()
                    .permission(Permission.Group.CAMERA)
                    .onGranted(permissions -> customScan())
                    .onDenied(permissions -> viewBack())
                    .start();
        } else {
            customScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100861 marks an album result; every other code, including a cancelled scan, goes to the
        // scanner parser.
        if (resultCode==100861){
            albumScanResult(requestCode, resultCode, data);
        }else {
            customScanResult(requestCode, resultCode, data);
        }
    }
    public void albumScanResult(int requestCode, int resultCode, Intent data) {
        // This path reads the intent without a null check, so it expects a non-null result intent
        // carrying the text under "AlbumResult".
        String scanResultStr = data.getStringExtra("AlbumResult");
        if (TextUtils.isEmpty(scanResultStr)) {
            showToast("未扫描到任何信息");
            finishView();
            return;
        }
        String callBackId = getIntent().getStringExtra("callBackId");
        // Without a callBackId the content picks the action, and the checks run in order, so text
        // that passes both the mobile and email tests dials.
        if (callBackId == null || callBackId.equals("")) {
            if (Util.isMobileValid(scanResultStr)) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + scanResultStr));
                startActivity(callIntent);
                finishView();
                return;
            }else if (Util.isEmailValid(scanResultStr)) {
                Intent callIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + scanResultStr));
                startActivity(callIntent);
                finishView();
                return;
            }
            if (!scanResultStr.startsWith("api://")) {
                Dispatcher.dispatch(scanResultStr, this);
                finishView();
            }
        } else {
            onCallBackFinished(scanResultStr);
            finishView();
        }
    }
    /**
     * IntentIntegrator launches CustomScanActivity for a result, and the answer comes back through
     * onActivityResult; orientation is left unlocked.
     */
    public void customScan(){
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        //不锁定扫描方向
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.setCaptureActivity(CustomScanActivity.class);
        intentIntegrator.initiateScan();
    }
    /***
     * 处理扫码返回值：有回调时回传结果，否则按内容拨号、发邮件、请求接口或分发
     */
    public void customScanResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when the request code is not the integrator's, which
        // leads to the "nothing scanned" toast below.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            String scanResultStr = scanResult.getContents();
            String callBackId = getIntent().getStringExtra("callBackId");
            // Empty contents, as on a cancelled scan, close the screen without a toast.
            if (scanResultStr == null || scanResultStr.equals("")) {
                finishView();
                return;
            }
            if (callBackId == null || callBackId.equals("")) {
                if (Util.isMobileValid(scanResultStr)) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + scanResultStr));
                    startActivity(callIntent);
                    finishView();
                } else if (Util.isEmailValid(scanResultStr)) {
                    Intent callIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + scanResultStr));
                    startActivity(callIntent);
                    finishView();
                } else if (scanResultStr.startsWith("api://")) {
                    Uri Turi = Uri.parse(scanResultStr);

                    Turi.getScheme();

                    Turi.getAuthority();
                    String url = Turi.getQueryParameter("url");
                    // The signed call goes only to one of the app's own hosts.
                    boolean appHost = false;
                    // Each value of HostConfig's "map" entry is treated as a host prefix, and the
                    // |= keeps any earlier match; a missing url never matches, so it is rejected.
                    for (Object host : ((Map<?, ?>) AppCenter.INSTANCE.HostConfig().get("map")).values()) {
                        appHost |= url != null && url.startsWith(host.toString());
                    }
                    if (!appHost) {
                        // A rejected link shows a data error instead of closing, and confirming
                        // that dialog rescans.
                        showMessage(ERROR.DATA.value());
                        return;
                    }
                    // The progress dialog stays up until one of the callbacks below dismisses it;
                    // the request carries no extra parameters.
                    showDialog();
                    MyParams params = new MyParams();
                    NetworkUtils.GETSignature(TAG, url, params, new PalauCallback<DataResult>() {
                        @Override
                        public void onSuccess(DataResult model) {
                            dismissDialog();
                            if (model != null) {
                                // Code 0 shows the server's message as is, and other codes are
                                // wrapped with the code in ErrorMsg; in both cases the screen
                                // stays open until the user confirms.
                                if (model.getCode() == 0) {
                                    showMessage(model.getMessage());
                                } else {
                                    showMessage(new ErrorMsg("" + model.getCode(), model.getMessage()).msg);
                                }
                            }
                        }

                        @Override
                        public void onFailure(RespondBean bean) {
                            dismissDialog();
                            // Both branches show the same parse error text.
                            if (bean.getE() instanceof JsonSyntaxException) {
                                showMessage(new ErrorMsg("-1", ERROR.PARSE.value()).msg);
                            } else {
                                showMessage(new ErrorMsg("-1", ERROR.PARSE.value()).msg);
                            }
                        }
                    });

                } else {
                    Dispatcher.dispatch(scanResultStr, this);
                    finishView();
                }
            } else {
                // With a callBackId the raw text is returned untouched, skipping all content
                // checks.
                onCallBackFinished(scanResultStr);
                finishView();
            }
        } else {
            showToast("未扫描到任何信息");
            finishView();
        }
    }
    /**
     * Confirm posts a rescan, while cancel does nothing and leaves the dialog's screen open.
     */
    private void showMessage(String msg) {
        DialogHelper.showAlertOneBtn(getContext(), msg, "确定", new DialogHelper.DialogHelperImp() {
            @Override
            public void confirm() {
                restartView();
            }

            @Override
            public void cancel() {

            }
        });
    }
    /**
     * The id is read again from the intent; an id with no registered callback sends nothing, and
     * the single "response" entry never holds null.
     */
    private void onCallBackFinished(String response){
        String callBackId = getIntent().getStringExtra("callBackId");
        if (callBackId == null || callBackId.equals("")) return;
        Dispatcher.OnBackListener callback = Dispatcher.getCallBack(callBackId);
        if (callback != null) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("response", response == null ? "" : response);
            callback.onBack(result, this);
        }
    }
   /**
    * A Handler built with no arguments uses the looper of the thread creating the activity; what 0
    * closes the screen, what 1 relaunches the scanner, and other values are ignored.
    */
   Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    viewBack();
                    break;
                case 1:
                    customScan();
                    break;
            }
        }
    };
    /**
     * Posting defers the close until the current callback has returned.
     */
    private void finishView(){
        mHandler.sendEmptyMessage(0);
    }
    /**
     * Deferred the same way, so the alert's confirm handler finishes before the scanner restarts.
     */
    private void restartView(){
        mHandler.sendEmptyMessage(1);
    }
}
