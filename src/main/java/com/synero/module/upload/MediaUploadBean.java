package com.synero.module.upload;

import java.io.Serializable;

/**
 * The server's answer to a media upload (images, videos, audios, avatars). No caller reads any
 * of its fields yet; they only pass it on to their CallBack.
 */
public class MediaUploadBean implements Serializable {
}
