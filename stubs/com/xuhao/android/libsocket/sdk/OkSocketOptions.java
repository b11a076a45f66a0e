// Stand-in for the OkSocket library (not served): connection options.
package com.xuhao.android.libsocket.sdk;

import com.xuhao.android.libsocket.sdk.connection.NoneReconnect;

/**
 * Options of a connection. Frames are written in pieces of at most writePackageBytes bytes.
 */
public class OkSocketOptions {
    private final int mWritePackageBytes;

    private OkSocketOptions(int writePackageBytes) {
        mWritePackageBytes = writePackageBytes;
    }

    int getWritePackageBytes() {
        return mWritePackageBytes;
    }

    public static class Builder {
        private int mWritePackageBytes = 1024;

        /**
         * The stand-in never reconnects by itself, which is what {@link NoneReconnect} asks for.
         */
        public Builder setReconnectionManager(NoneReconnect reconnectionManager) {
            return this;
        }

        public Builder setWritePackageBytes(int writePackageBytes) {
            mWritePackageBytes = writePackageBytes;
            return this;
        }

        public OkSocketOptions build() {
            return new OkSocketOptions(mWritePackageBytes);
        }
    }
}
