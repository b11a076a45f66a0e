// Stand-in for the OkSocket library (not served): one frame read from the socket.
package com.xuhao.android.libsocket.sdk.bean;

import java.io.Serializable;

/**
 * One frame as read: the fixed-length header and the body it announced.
 */
public class OriginalData implements Serializable {
    private final byte[] mHeadBytes;
    private final byte[] mBodyBytes;

    public OriginalData(byte[] headBytes, byte[] bodyBytes) {
        mHeadBytes = headBytes;
        mBodyBytes = bodyBytes;
    }

    public byte[] getHeadBytes() {
        return mHeadBytes;
    }

    public byte[] getBodyBytes() {
        return mBodyBytes;
    }
}
