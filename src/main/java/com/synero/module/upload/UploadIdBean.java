/*
 * Holds the upload_id returned by the id request, which UploadFileUtil passes on to a media
 * upload.
 */
package com.synero.module.upload;

import java.io.Serializable;

public class UploadIdBean implements Serializable {
    public String upload_id;

    public String getUpload_id() {
        return upload_id;
    }

    public void setUpload_id(String upload_id) {
        this.upload_id = upload_id;
    }
}
