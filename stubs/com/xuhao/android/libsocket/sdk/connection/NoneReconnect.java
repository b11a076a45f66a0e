// Stand-in for the OkSocket library (not served): the "no automatic reconnect" policy.
package com.xuhao.android.libsocket.sdk.connection;

/**
 * Reconnection policy that never reconnects by itself. The stand-in has no automatic
 * reconnection, so this is the only policy; callers reconnect from onSocketDisconnection.
 */
public class NoneReconnect {
}
