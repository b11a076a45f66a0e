/*
 * Decodes an image file twice, first for its size only and then at a reduced sample size. It runs
 * the QR decoder on the resulting bitmap and reports through the callback on the calling thread.
 */
package com.synero.module.qrcode.scanalbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

/**
 * Reads the QR code in a picture from the album.
 */
public class CodeUtils {

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /**
     * Decodes the picture at path (scaled down to about 800 px on its longer side) and reports
     * the text, or a failure when the file cannot be read or holds no code.
     */
    public static void analyzeBitmap(String path, AnalyzeCallback analyzeCallback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: a 4000 x 3000 picture gives 4000 / 800 = 5, while any picture whose sides are
        // all 1599 px or less gives 1, full size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 800);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded skips the QR step and ends in onAnalyzeFailed.
        String result = bitmap == null ? null : QRCodeDecoder.syncDecodeQRCode(bitmap);
        if (!TextUtils.isEmpty(result)) {
            analyzeCallback.onAnalyzeSuccess(bitmap, result);
        } else {
            analyzeCallback.onAnalyzeFailed();
        }
    }
}
