/*
 * Resolves the public download folder from external storage plus the app config's download
 * directory, creates it along with an images folder in the cache, and asks the media scanner to
 * index files saved there. addToAlbum rebuilds the same path as getDownloadFilePath, so a file
 * must already be written under that folder by that name.
 */
package com.synero.module.library.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.synero.module.framework.utils.AppCenter;

import java.io.File;

/**
 * Where saved images go (&lt;storage&gt;/&lt;download dir&gt;/download) and how they reach the
 * album.
 */
public class FileUtil {

    /** Makes the folders that images are cached and saved in. */
    public static void initImageCache(Context context) {
        // mkdirs returns false both when the folder already exists and when it cannot be made; the
        // result is ignored either way.
        new File(context.getCacheDir(), "images").mkdirs();
        new File(getDownloadFilePath(context)).mkdirs();
    }

    public static String getDownloadFilePath(Context context) {
        return Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/download";
    }

    /** Lets the media store (and so the album) pick up a file saved in the download folder. */
    public static void addToAlbum(Context context, String fileName) {
        String path = new File(getDownloadFilePath(context), fileName).getAbsolutePath();
        // The scan is handed the application context; no mime type or completion callback is
        // given, so the caller is not told when indexing ends.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
