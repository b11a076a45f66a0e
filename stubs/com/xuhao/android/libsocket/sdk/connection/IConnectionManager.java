// Stand-in for the OkSocket library (not served): the handle of one TCP connection.
package com.xuhao.android.libsocket.sdk.connection;

import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.ISendable;

/**
 * One connection to one server. Callbacks reach the registered receivers on the main thread.
 */
public interface IConnectionManager {
    /** Sets the options used by the next connect(). */
    IConnectionManager option(OkSocketOptions options);

    /** Connects on a background thread; does nothing while connecting or connected. */
    void connect();

    /** Queues a frame; it is written once the connection is up. */
    void send(ISendable sendable);

    /** Closes the connection on purpose: receivers get onSocketDisconnection with a null exception. */
    void disconnect();

    void registerReceiver(SocketActionAdapter receiver);

    void unRegisterReceiver(SocketActionAdapter receiver);
}
