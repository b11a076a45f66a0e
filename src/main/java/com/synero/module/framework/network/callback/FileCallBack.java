/*
 * Holds where the download goes and receives its outcomes; NetworkUtils.Download joins destDir and
 * fileName and creates destDir when it is missing.
 */
package com.synero.module.framework.network.callback;

import java.io.File;

import okhttp3.Call;

/**
 * Result of NetworkUtils.Download: the file is written to destDir/fileName; progress (0..1), the
 * written file or the error arrive on the main thread.
 */
public abstract class FileCallBack {
    public final String destDir;
    public final String fileName;

    public FileCallBack(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    public abstract void inProgress(float progress);

    /**
     * call is null when the URL was rejected before a Call existed.
     */
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(File response);
}
