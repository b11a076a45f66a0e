/*
 * Builds a share poster from three intent extras and lets the user save it as an image. onCreate
 * fills in the picture and title and starts an asynchronous QR code. The save button asks for
 * storage permission and calls savePoster only when it is granted. savePoster captures llPoster
 * exactly as it is drawn at that moment, so a QR code that has not arrived yet is missing from the
 * saved image.
 */
package com.synero.module.share.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.R;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.qrcode.utils.QrCodeUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The poster of a shared page: the page's big picture ("big_pic"), its title and a QR code of its
 * address ("share_url"). The save button draws the poster into a PNG in the download folder and
 * adds it to the album. UMShareUtil passes missing values as the text "null".
 */
public class SharePosterActivity extends BaseWiseActivity {

    /**
     * Kept as a field because savePoster draws this view long after onCreate.
     */
    private View llPoster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_poster_activity);
        setTitleView("分享海报");

        String bigPic = getIntent().getStringExtra("big_pic");
        String title = getIntent().getStringExtra("title");
        String shareUrl = getIntent().getStringExtra("share_url");

        llPoster = findViewById(R.id.llPoster);
        ImageView ivPoster = findViewById(R.id.ivPoster);
        // Both an absent extra and the text "null" hide the picture, so no bad address is loaded.
        if (TextUtils.isEmpty(bigPic) || "null".equals(bigPic)) {
            ivPoster.setVisibility(View.GONE);
        } else {
            ImageUtil.getInstance().displayImage(this, ivPoster, bigPic);
        }
        TextView tvPosterTitle = findViewById(R.id.tvPosterTitle);
        // A title of "null" shows blank; a missing title passes null, which a TextView also shows
        // as empty.
        tvPosterTitle.setText("null".equals(title) ? "" : title);
        final ImageView ivPosterQrcode = findViewById(R.id.ivPosterQrcode);
        // Without an address no code is made, and the QR view stays as it is laid out.
        if (!TextUtils.isEmpty(shareUrl) && !"null".equals(shareUrl)) {
            // Asks for a code of size 300 with the app icon as its logo; the bitmap arrives later
            // through onBack and is set on the view there.
            QrCodeUtil.createQRCodeWithLogo(shareUrl, 300, BitmapFactory.decodeResource(getResources(), R.drawable.icon),
                    new QrCodeUtil.OnBitMapBackListener() {
                        @Override
                        public void onBack(Bitmap result) {
                            ivPosterQrcode.setImageBitmap(result);
                        }
                    });
        }

        findViewById(R.id.btnSavePoster).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refusal only shows a toast and nothing is saved.
                AndPermission.with(getActivity()).runtime().permission(Permission.Group.STORAGE)
                        .onGranted(permissions -> savePoster())
                        .onDenied(permissions -> showToast("请先开启权限"))
                        .start();
            }
        });
    }

    /**
     * Draws the poster as it shows on screen, on white, and saves it to the album.
     */
    private void savePoster() {
        try {
            // Uses the view's current size; before layout that size is 0, createBitmap throws, and
            // the catch shows the failure toast.
            Bitmap bitmap = Bitmap.createBitmap(llPoster.getWidth(), llPoster.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Filled white first so that transparent parts of the layout are not transparent in
            // the PNG.
            canvas.drawColor(Color.WHITE);
            llPoster.draw(canvas);
            File dir = new File(FileUtil.getDownloadFilePath(this));
            // The result of mkdirs is not checked: a folder that already exists returns false yet
            // works, and any real failure surfaces when the stream opens.
            dir.mkdirs();
            // The time in milliseconds keeps the names of saved posters apart.
            String fileName = "poster_" + System.currentTimeMillis() + ".png";
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                // The quality value 100 is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closed in finally so the file handle is released even if compress throws.
                out.close();
            }
            // Reached only after the file has been written and closed.
            FileUtil.addToAlbum(this, fileName);
            showToast("海报已保存到相册");
        } catch (Exception e) {
            showToast("保存海报失败");
        }
    }
}
