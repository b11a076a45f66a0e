// Stand-in for the OkSocket library (not served): the address of a socket server.
package com.xuhao.android.libsocket.sdk;

/**
 * Host and port of the server a connection goes to.
 */
public class ConnectionInfo {
    private final String mIp;
    private final int mPort;

    public ConnectionInfo(String ip, int port) {
        mIp = ip;
        mPort = port;
    }

    String getIp() {
        return mIp;
    }

    int getPort() {
        return mPort;
    }
}
