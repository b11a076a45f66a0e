/*
 * Streams a file to OkHttp and reports progress as it goes. writeTo copies the file to the sink in
 * 8192-byte chunks and, after each chunk, posts the running total to the main thread so the
 * observer can update the UI. Each call rereads the file from the start.
 */
package com.synero.module.upload;

import android.os.Handler;
import android.os.Looper;

import com.synero.module.retrofit.api.FileUploadObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file part that tells the observer how far the upload is: after each chunk written,
 * onProgressChange(bytesWritten, contentLength) runs on the main thread.
 */
public class UploadFileRequestBody extends RequestBody {

    /**
     * One handler is shared by all instances and bound to the main looper, so posted callbacks run
     * on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final File file;
    private final FileUploadObserver<?> fileUploadObserver;

    public UploadFileRequestBody(File file, FileUploadObserver<?> fileUploadObserver) {
        this.file = file;
        this.fileUploadObserver = fileUploadObserver;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        // Read anew on each call; it must match the bytes that writeTo sends.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once so that every progress report uses the same total.
        final long contentLength = contentLength();
        byte[] buffer = new byte[8192];
        long written = 0;
        InputStream in = new FileInputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                written += read;
                // Copied into a final local because the posted Runnable runs later, when written
                // may have grown.
                final long bytesWritten = written;
                // If every read fills the buffer, a 20000-byte file posts 8192, 16384 and 20000,
                // each with a total of 20000.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileUploadObserver.onProgressChange(bytesWritten, contentLength);
                    }
                });
            }
        } finally {
            // Closed in finally so that a failed write still releases the file.
            in.close();
        }
    }
}
