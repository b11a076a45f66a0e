/*
 * Wraps the QR decoder and encoder. Decoding goes through Glide on a new thread and posts the
 * answer back to the activity. Encoding runs on the caller's thread and returns through the
 * listener before the call ends.
 */
package com.synero.module.qrcode.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.bumptech.glide.Glide;

/**
 * Reads QR codes from images and draws QR codes (ZXing through bga-qrcode).
 */
public class QrCodeUtil {

    public interface OnFinishBackListener {
        void onBack(String result);
    }

    public interface OnBitMapBackListener {
        void onBack(Bitmap result);
    }

    /**
     * Loads the image (a web address or a local path) off the main thread and decodes the QR
     * code in it. The listener is called on the main thread with the text, or with null when the
     * image cannot be loaded or holds no code.
     */
    public static void decodeImageUrl(final Activity activity, final String imageUrl, final OnFinishBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    // submit().get() blocks until Glide has the bitmap, which is why this runs on
                    // its own thread. Any load or decode failure leaves result null.
                    Bitmap bitmap = Glide.with(activity).asBitmap().load(imageUrl).submit().get();
                    result = QRCodeDecoder.syncDecodeQRCode(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy is needed for the inner runnable.
                final String text = result;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBack(text);
                    }
                });
            }
        }).start();
    }

    /**
     * Draws a black size x size QR code of the content with the logo in its centre and hands it
     * to the listener (null when the content cannot be encoded).
     */
    public static void createQRCodeWithLogo(String content, int size, Bitmap logo, OnBitMapBackListener listener) {
        // Runs synchronously, so a large size blocks the caller's thread for the whole encoding.
        listener.onBack(QRCodeEncoder.syncEncodeQRCode(content, size, Color.BLACK, logo));
    }
}
