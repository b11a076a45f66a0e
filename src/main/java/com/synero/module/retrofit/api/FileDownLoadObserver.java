/*
 * Adds a blocking saveFile helper to an RxJava observer; subclasses implement the observer methods
 * themselves.
 */
package com.synero.module.retrofit.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

/**
 * Observer of a download (RetrofitDownLoadUtil): saveFile writes the body on a worker thread, and
 * the subclass receives the written file.
 */
public abstract class FileDownLoadObserver<T> implements Observer<T> {

    /** Writes the body to destDir/fileName, creating destDir when missing. */
    public File saveFile(ResponseBody responseBody, String destDir, String fileName) throws Exception {
        File dir = new File(destDir);
        // An existing directory passes; otherwise a failing mkdirs ends the call with an
        // IOException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, fileName);
        byte[] buffer = new byte[8192];
        // Both streams close even when a read or write fails, and an existing file of that name is
        // overwritten.
        try (InputStream in = responseBody.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }
}
