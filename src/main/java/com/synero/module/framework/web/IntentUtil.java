/*
 * Builds an image chooser that offers both picking an existing image through any GET_CONTENT
 * provider and taking a new photo with the camera. createImageChooserIntent asks takePhoto for the
 * camera intent. takePhoto creates an empty temp JPEG in the app's external Pictures folder, keeps
 * its Uri in the static imageUri, and passes that Uri as EXTRA_OUTPUT. Callers read getImageUri()
 * after the chooser returns, and each new chooser replaces the stored Uri.
 */
package com.synero.module.framework.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.synero.module.framework.PalauApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IntentUtil {

    /**
     * Static and shared by every chooser built; it holds the camera's output target so the caller
     * can find the photo afterwards.
     */
    private static Uri imageUri ;

    public static Intent createImageChooserIntent(String title) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        Intent photoIntent = takePhoto();

        Intent chooser = Intent.createChooser(intent, title);
        // EXTRA_INITIAL_INTENTS adds the camera as an extra entry next to the apps that answer the
        // GET_CONTENT picker.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{photoIntent});
        return chooser;
    }
    /**
     * 调用相机拍照
     */
    private static Intent takePhoto() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri,进行封装
                imageUri = FileProvider.getUriForFile(PalauApplication.getContext(), PalauApplication.getContext().getPackageName() +
                        ".fileprovider", createImageFile());
            } else {
                imageUri = Uri.fromFile(createImageFile());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If file creation threw and no earlier Uri was ever set, the camera intent is returned
        // without EXTRA_OUTPUT.
        if(imageUri != null) {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        }
        return captureIntent;
    }

    /**
     * 创建用于保存拍照后照片的临时文件
     */
    private static File createImageFile() throws IOException {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = timeStampFormat.format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File tm = PalauApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts a random part between prefix and suffix, giving names like
        // JPEG_<timestamp>_<random>.jpg, so two calls within the same second still get distinct
        // files.
        File imageFile = File.createTempFile(imageFileName, ".jpg", tm);

        return imageFile;
    }
    public static Uri getImageUri() {
        return imageUri;
    }
}
