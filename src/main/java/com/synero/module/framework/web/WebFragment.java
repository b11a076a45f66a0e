/*
 * Hosts an X5 WebView page inside a fragment with an optional title bar, and connects it to the
 * app's URL dispatcher. The newInstance arguments choose the URL, the title and which title
 * buttons are shown. onCreate builds the title bar, the web view, its JS bridge and clients, then
 * loads the page; it stops early when the URL is empty, which leaves the web view fields null. The
 * page steers the fragment back through the PalauWebInterface callbacks (loading, header, share
 * button, shake), and back presses are answered asynchronously through JavaScript. Long-pressing
 * an image opens a popup to save it or to act on a QR code found in it, and save results come back
 * as toasts through mHandler.
 */
package com.synero.module.framework.web;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.synero.module.framework.Interface.ShakeInterface;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.ShakeListener;
import com.synero.module.library.widget.CommonTitle;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;

public class WebFragment extends BaseFragment implements X5WebView.PalauWebInterface, ShakeInterface {

    /**
     * Read from the "url" argument in onCreate; an empty value leaves the web view uninitialized.
     */
    protected String url;
    private BaseWiseActivity mActivity;
    protected X5WebView mWebView;
    protected X5WebViewClient mWebViewClient;
    private X5WebChromeClient mWebChromeClient;
    private FrameLayout mRootView;
    private X5WebEventReceiver mReceiver;
    private PopupWindow mShowDialog;
    /**
     * QR action row of the current long-press popup; it stays hidden unless decodeImage reports a
     * successful decode.
     */
    private LinearLayout ll_shibie;
    private ShakeListener shakeListener;
    /**
     * Null unless the "showTitle" argument was true, so every title-bar call checks it first.
     */
    private  CommonTitle commonTitle;


    /**
     * Only the URL is stored, so onCreate shows no title bar, because showTitle defaults to false.
     */
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * showShareBtn is not stored, so the share button starts hidden; the page can still reveal it
     * through showShareBtn().
     */
    public static WebFragment newInstance(String url, String titleName, boolean showTitle, boolean leftButton) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putString("title",titleName);
        bundle.putBoolean("showTitle",showTitle);
        bundle.putBoolean("showBack",leftButton);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static WebFragment newInstance(String url, String titleName, boolean showTitle, boolean leftButton,boolean showShareBtn) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putString("title",titleName);
        bundle.putBoolean("showTitle",showTitle);
        bundle.putBoolean("showBack",leftButton);
        bundle.putBoolean("showShareBtn",showShareBtn);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast without a check: the host activity must be a BaseWiseActivity, or this throws
        // ClassCastException.
        mActivity = (BaseWiseActivity)getActivity();
        setContentView(R.layout.fragment_web_layout);
        if(getArguments()!=null){
            url = getArguments().getString("url","") ;
            boolean  showTitle = getArguments().getBoolean("showTitle",false) ;
            // showBack defaults to true, so the back arrow shows unless the caller turns it off.
            boolean  showBack = getArguments().getBoolean("showBack",true) ;
            boolean  showShareBtn = getArguments().getBoolean("showShareBtn",false) ;
            String   titleName = getArguments().getString("title","") ;
            if(showTitle){
                commonTitle = setTitleView(titleName);
                commonTitle.getLeftImage().setVisibility(showBack?View.VISIBLE:View.GONE);
                // The share icon is always set, and only its visibility follows the showShareBtn
                // argument.
                commonTitle.setRight2Bg(R.drawable.web_share_image);
                commonTitle.setRight2Visibility(showShareBtn?View.VISIBLE:View.GONE);
            }

        }
        // Without a URL, the method returns after the title setup and leaves mWebView,
        // mWebViewClient and mWebChromeClient null; onResume and onPause check for this.
        if (url == null || url.isEmpty()){
            return;
        }
         mRootView = (FrameLayout) getContentView().findViewById(R.id.fl_fragment_web);
         mWebView = (X5WebView) getContentView().findViewById(R.id.pw_web);

        mWebView.initJSBridge(getActivity());
        // Passing true also clears the disk cache, so each new fragment fetches the page fresh.
        mWebView.clearCache(true);
        mWebViewClient = new X5WebViewClient(mActivity);
        mWebView.setWebViewClient(mWebViewClient);
        // Subclassed only to mirror the page title into the title bar; onActivityResult forwards
        // activity results to this client.
        mWebChromeClient = new X5WebChromeClient(mActivity) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title bar keeps the title it was given, else shows the page's.
                if (commonTitle != null && TextUtils.isEmpty(getArguments().getString("title"))) {
                    commonTitle.setTitleText(title);
                }
            }
        };
        mWebView.setWebChromeClient(mWebChromeClient);
        initLongClickQR();
        loadUrl(url);
        // The click listener is attached only when the share button is visible at this point; a
        // button shown later through showShareBtn() gets no listener from this code.
        if(commonTitle!=null&& commonTitle.getRightButton2().getVisibility()==View.VISIBLE)
            commonTitle.getRightButton2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank page has nothing to share, so the click is ignored.
                    if (mWebView.getUrl().equals("about:blank")){
                        return;
                    }
                    // URLEncoder.encode with a named charset declares
                    // UnsupportedEncodingException, so the dispatch is wrapped in try.
                    try {
                        // Title and content are sent as encoded empty strings and only the current
                        // page URL is filled in; the share handler reports the chosen action back
                        // through onBack.
                        Dispatcher.dispatch("behavior://share/?act=webshare&platform=all&title=" + URLEncoder.encode("", "UTF-8") + "&ct=" + URLEncoder.encode("", "UTF-8") + "&url=" + URLEncoder.encode(mWebView.getUrl(), "UTF-8"), getActivity(), new Dispatcher.OnBackListener() {
                            @Override
                            public void onBack(HashMap<String, Object> data, Context context) {
                                if (data == null) return;
                                String code = (String) data.get("code");
                                String platform = (String) data.get("platform");
                                // Only code "200" is acted on, and platform picks the action:
                                // REFRESH reloads, COPY puts the page URL on the clipboard,
                                // BROWSER opens it in an outside app through ACTION_VIEW, and any
                                // other platform does nothing here.
                                if (code != null && code.equals("200")) {
                                    if (platform != null && platform.equals("SHARE_MEDIA.REFRESH")){
                                     mWebView.reload();
                                    }else if (platform != null && platform.equals("SHARE_MEDIA.COPY")) {
                                        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                        cmb.setText(mWebView.getUrl());
                                        Toast.makeText(mActivity, "链接复制成功", Toast.LENGTH_SHORT).show();
                                    } else if (platform != null && platform.equals("SHARE_MEDIA.BROWSER")) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(mWebView.getUrl());
                                        intent.setData(content_url);
                                        mActivity.startActivity(intent);
                                    }

                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
    }

    /**
     * Protected so subclasses can change how the first URL is loaded; onCreate calls it once,
     * after both clients are set.
     */
    protected void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the web view and any bridge video in step with the fragment's lifecycle; any
        // exception thrown here is swallowed.
        try {
            if (mWebView != null){
                mWebView.onResume();
                mWebView.getBridge().videoResume();
            }
        }catch(Exception e){}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded before super so the chrome client sees results for activities it started; the
        // client is null when no URL was given.
        if (mWebChromeClient != null) {
            mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public X5WebEventReceiver getReceiver() {
        return mWebView.getBridge().getReceiver();
    }

    public void setReceiver(X5WebEventReceiver receiver) {
        mReceiver = receiver;
    }

    public X5WebView getWebView() {
        return mWebView;
    }

    /**
     * show loading progress dialog
     */
    @Override
    public void showLoading() {
        // Delegates to the web view client, which exists only if onCreate received a URL.
        mWebViewClient.showLoading();
    }

    /**
     * disable loading progress dialog
     */
    @Override
    public void hideLoading() {
        mWebViewClient.hideLoading();
    }

    @Override
    public void showShareBtn() {
        if(commonTitle!=null)
        commonTitle.setRight2Visibility(View.VISIBLE);
    }

    @Override
    public void hideShareBtn() {
        if(commonTitle!=null)
            commonTitle.setRight2Visibility(View.GONE);
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mWebView != null){
                mWebView.onPause();
                mWebView.getBridge().videoPause();
            }
        }catch(Exception e){
        }
    }

    @Override
    public boolean onBackPressed() {
        // Handled once the page answers: its own back handler, else its history, else closing.
        evaluateJavascript();
        // Returning true tells the host the press is consumed, even though the actual back action
        // happens later in evaluateJavascript's callback.
        return true;
    }

    public void evaluateJavascript() {
        // WebView.evaluateJavascript must be called on the UI thread, so the call is posted there
        // even when this method is reached from elsewhere.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The script's boolean comes back as the string "true" or "false", so a page opts
                // in just by defining a global palauBackHander function.
                mWebView.evaluateJavascript("javascript:typeof(palauBackHander) == 'function' ? true : false", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // Example: on a page that defines palauBackHander the value is "true" and
                        // that function runs; on a page without it, the value is "false" and the
                        // history check decides.
                        if ("true".equals(value)) {
                            mWebView.loadUrl("javascript:palauBackHander()");
                        } else {
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                            } else {
                                getActivity().finish();
                            }
                        }

                    }
                });

            }
        });
    }

    /** 1 shows the title bar, anything else hides it. */
    @Override
    public void isShowTitle(int status) {
        if (status == 1) {
            showHeader();
        } else {
            hideHeader();
        }
    }

    @Override
    public void showHeader() {
        if (commonTitle != null)
            commonTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHeader() {
        if (commonTitle != null)
            commonTitle.setVisibility(View.GONE);
    }

    /**
     * Each call creates a new ShakeListener and stores it in the field, so onDestroy stops only
     * the newest one; every shake calls the page's JS function registered under callbackID.
     */
    public void shake(String callbackID) {//摇一摇
        shakeListener = new ShakeListener(getActivity());
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                mWebView.getBridge().callJavaScriptFunction(callbackID);
            }
        });
    }

    @Override
    public void gotoShakeListener(String callbackID) {
        shake( callbackID);
    }

    /**
     * Stops the shake listener so shakes no longer reach the web view; a failure while stopping is
     * only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (shakeListener != null) {
                shakeListener.stop();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Long presses on images report the image URL to MyonLongClickCallBack, which opens the save
     * and QR popup.
     */
    public void initLongClickQR() {
        mWebView.setLongClickCallBackListener(new MyonLongClickCallBack());
    }


    private class MyonLongClickCallBack implements X5WebView.LongClickCallBack {

        @Override
        public void onLongClickCallBack(String imgUrl) {
            showPop(imgUrl);
        }
    }

    /**
     * Builds a new full-screen, focusable popup on every long press; mShowDialog always points at
     * the latest one, and decodeImage's callback checks it before changing ll_shibie.
     */
    private void showPop(final String imgUrl) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.web_longclick_show_pop, null);
        mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);
        // A tap on the popup's root view, outside the rows that have their own listeners, closes
        // it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        view.findViewById(R.id.ll_baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存图片
                saveImageToGallery(imgUrl);
                mShowDialog.dismiss();
            }
        });
        ll_shibie = (LinearLayout) view.findViewById(R.id.ll_shibie);

        // The QR row starts hidden and is shown only if decoding succeeds while this popup is
        // still open.
        ll_shibie.setVisibility(View.GONE);

        view.findViewById(R.id.rl_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        // Decoding is requested only after the popup is showing, so its result can update the open
        // popup.
        mShowDialog.showAtLocation(mWebView, Gravity.BOTTOM, 0,0);
        // 识别长按图片中的二维码
        decodeImage(imgUrl);
    }
// 二维码
    private void decodeImage(final String imgUrl) {
            // URLEncoder.encode(String) uses the platform default charset; the recognizer answers
            // through onBack with "code" and the decoded text in "response".
            Dispatcher.dispatch("native://qrcode/?act=recognition&imageurl=" + URLEncoder.encode(imgUrl), getActivity(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> data, Context context) {
                    final String code = (String) data.get("code");
                    final String result = (String) data.get("response");
                    // 解码成功是1 其他返回 result 是解码结果
                    if ("1".equals(code)) {
                        // The row is revealed only if the popup is still up, but its click
                        // listener is attached in either case.
                        if (mShowDialog!=null&&mShowDialog.isShowing()) {
                            ll_shibie.setVisibility(View.VISIBLE);
                        }
                        ll_shibie.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(result)) {
                                    if (result != null) {
                                        // 结果是超链接时直接跳转
                                        if (result.startsWith("http://") || result.startsWith("https://")) {
                                            Dispatcher.dispatch(result,getActivity());
                                        } else {
                                            // 显示二维码内容的Activity直接调用dispatcher启动就可以了
                                            Dispatcher.dispatch("native://qrcode/?act=showresult&text="+ URLEncoder.encode(result), getActivity());
                                        }
                                    }
                                }
                                // The popup closes after any tap on the row, even when the result
                                // is empty and nothing is dispatched.
                                mShowDialog.dismiss();
                            }
                        });
                    } else {
                        if (mShowDialog!=null&&mShowDialog.isShowing()) {
                          ll_shibie.setVisibility(View.GONE);
                        }
                    }
                }
            });
    }
//保存图片
    public void saveImageToGallery(final String imageUrl) {
        // An empty URL is ignored without a toast.
        if (!TextUtils.isEmpty(imageUrl)) {

            // Takes everything after the last '/', e.g. ".../a/pic.png?x=1" gives "pic.png?x=1",
            // so any query string stays part of the file name.
            final String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
            final String fileDir = FileUtil.getDownloadFilePath(getContext());
            final String filePath = fileDir + "/" + fileName;
            // Storage permission is requested first; a denial is reported as arg1 0, and every
            // other outcome is handled in onGranted.
            AndPermission.with(getActivity())
                    .runtime().permission(Permission.Group.STORAGE)
                    .onGranted(permissions -> {
                        // data: URLs carry the image inline, so they are decoded and written under
                        // a name built from a millisecond timestamp instead of fileName; this
                        // branch sends no toast message.
                        if (imageUrl.startsWith("data:image")) {
                            File appDir = new File(fileDir);
                            if (!appDir.exists()) {
                                appDir.mkdirs();
                            }
                            String fileRealName = "base64_" + System.currentTimeMillis();
                            saveBitmap(imageUrl, new File(appDir, fileRealName + ".jpg"));

                        } else {
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                // A file with the same name in fileDir is not downloaded again,
                                // and arg1 2 reports it.
                                if (!new File(filePath).exists()) {
                                    // Both download outcomes are posted to mHandler as
                                    // DOWNLOAD_IMAGE messages rather than showing a toast inside
                                    // the callback.
                                    NetworkUtils.Download(imageUrl, new FileCallBack(fileDir, fileName) {
                                        @Override
                                        public void inProgress(float progress) {

                                        }

                                        @Override
                                        public void onError(Call call, Exception e) {
                                            Message msg = new Message();
                                            msg.what = DOWNLOAD_IMAGE;
                                            msg.arg1 = 0;
                                            mHandler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onResponse(File response) {
                                            Message msg = new Message();
                                            msg.what = DOWNLOAD_IMAGE;
                                            msg.arg1 = 1;
                                            mHandler.sendMessage(msg);

                                            // 其次把文件插入到系统图库
                                            FileUtil.addToAlbum(getContext(), fileName);
                                        }
                                    });
                                } else {
                                    Message msg = new Message();
                                    msg.what = DOWNLOAD_IMAGE;
                                    msg.arg1 = 2;
                                    mHandler.sendMessage(msg);
                                }

                            } else {
                                Message msg = new Message();
                                msg.what = DOWNLOAD_IMAGE;
                                msg.arg1 = 3;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }).onDenied(permissions -> {
                Message msg = new Message();
                msg.what = DOWNLOAD_IMAGE;
                msg.arg1 = 0;
                mHandler.sendMessage(msg);
            }).start();
        }
    }
//保存Bitmap
    private void saveBitmap(String bm, File file) {
        try {
            Bitmap bitmap = Base64ToBitMap(bm);
            if (bitmap == null) {
                return;
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            LogUtils.i("saveBitmap", "已经保存");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 然后将文件通知给系统更新:
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan broadcast asks the media scanner to index the new file so gallery apps can list
        // it.
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        getActivity().sendBroadcast(intent);
    }

    /**
     * base64转为bitmap
     *
     * @param base64Data
     * @return bitmap
     */
    public Bitmap Base64ToBitMap(String base64Data) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Uses the text after the first comma of a data URL, e.g.
            // "data:image/png;base64,<payload>" gives "<payload>"; input without a comma throws
            // ArrayIndexOutOfBoundsException, which is caught, so null is returned.
            bitmapArray = Base64.decode(base64Data.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Message what code for save results; arg1 carries 0 failed or denied, 1 saved, 2 already
     * exists, 3 external storage not mounted.
     */
    private final int DOWNLOAD_IMAGE = 1;

    /**
     * Created with the fragment on the looper of the thread that builds it, so the toasts for
     * posted save results run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOAD_IMAGE){
                switch(msg.arg1) {
                    case 0:
                        showToast("保存图片失败");
                        break;
                    case 1:
                        showToast("已保存至"+AppCenter.INSTANCE.appConfig().getDownloadDir()+"/download目录下");
                        break;
                    case 2:
                        showToast("图片已存在");
                        break;
                    case 3:
                        showToast("请插入SD卡");
                        break;
                }
            }
        }
    };
}
