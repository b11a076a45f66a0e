// Stand-in for the OkSocket library (not served): receiver of connection events, all no-ops by default.
package com.xuhao.android.libsocket.sdk;

import android.content.Context;

import com.xuhao.android.libsocket.sdk.bean.IPulseSendable;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;

/**
 * Connection events, all called on the main thread. The context is the application given to
 * {@link OkSocket#initialize}; action names the event.
 */
public abstract class SocketActionAdapter {
    public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
    }

    /** Connecting failed; e says why. */
    public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
    }

    /** The connection closed: e is null after disconnect(), else the read or write error. */
    public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
    }

    /** One whole frame was read. */
    public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
    }

    /** A frame was written. */
    public void onSocketWriteResponse(Context context, ConnectionInfo info, String action, ISendable data) {
    }

    /** A heartbeat frame was written. */
    public void onPulseSend(Context context, ConnectionInfo info, IPulseSendable data) {
    }
}
