// Stand-in for the OkSocket library (not served): one frame read from the socket.
package com.xuhao.android.libsocket.sdk.bean;

import java.io.Serializable;

/**
 * One frame as read: the body its header announced.
 */
public class OriginalData implements Serializable {
    private final byte[] mBodyBytes;

    public OriginalData(byte[] bodyBytes) {
        mBodyBytes = bodyBytes;
    }

    public byte[] getBodyBytes() {
        return mBodyBytes;
    }
}
