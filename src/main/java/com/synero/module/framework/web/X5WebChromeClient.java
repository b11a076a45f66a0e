/*
 * The older openFileChooser path and the newer onShowFileChooser path each store their page
 * callback in a field and open the same chooser. onActivityResult answers whichever callback is
 * pending and clears it, so each page request is answered at most once. Every chooser launch
 * registers a new launcher with the activity's result registry, and that launcher unregisters
 * itself in its own callback.
 */
package com.synero.module.framework.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Answers a page's file input with an image: the chooser of {@link IntentUtil} (gallery or camera).
 * The chooser's result comes back through the activity's result registry to
 * {@link #onActivityResult(int, int, Intent)}, which gives the picked image (or the photo taken)
 * to the page, or nothing when the user cancelled.
 */
public class X5WebChromeClient extends WebChromeClient {

    /**
     * Private request code checked in onActivityResult, so results for other request codes passed
     * there are ignored.
     */
    private static final int FILE_CHOOSER_REQUEST = 10001;

    private Activity mActivity;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private ActivityResultLauncher<Intent> mChooserLauncher;

    public X5WebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        openImageChooser();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        mFilePathCallback = filePathCallback;
        openImageChooser();
        // Returning true tells the web view that this client will answer the callback.
        return true;
    }

    private void openImageChooser() {
        // The activity must be a ComponentActivity or the cast throws. Registering by key without
        // a lifecycle owner requires a manual unregister, and the hashCode in the key keeps two
        // clients from sharing one entry.
        mChooserLauncher = ((ComponentActivity) mActivity).getActivityResultRegistry().register(
                "X5WebChromeClient" + hashCode(), new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Unregister first, so the key is freed and the next chooser can register it
                    // again.
                    mChooserLauncher.unregister();
                    onActivityResult(FILE_CHOOSER_REQUEST, result.getResultCode(), result.getData());
                });
        mChooserLauncher.launch(IntentUtil.createImageChooserIntent("选择图片"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST) {
            return;
        }
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            // A result with no data URI is read as the camera case, so the page gets
            // IntentUtil.getImageUri instead.
            result = data == null || data.getData() == null ? IntentUtil.getImageUri() : data.getData();
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            // Cleared after use so a later result cannot answer the same callback twice.
            mUploadMessage = null;
        }
        if (mFilePathCallback != null) {
            // A cancel sends null. The web view needs some answer to every request before the page
            // can choose a file again.
            mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            mFilePathCallback = null;
        }
    }
}
