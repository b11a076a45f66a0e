/*
 * Holds the uploaded file's address in url, which MediaUploadDispatch reads after each upload.
 */
package com.synero.module.upload;

import java.io.Serializable;

/**
 * The server's answer to a media upload (images, videos, audios, avatars): where the file is now.
 */
public class MediaUploadBean implements Serializable {
    public String url;
}
