// Stand-in for the OkSocket library (not served): how readers report to their connection.
package com.xuhao.android.libsocket.sdk.connection.abilities;

import java.io.Serializable;

/**
 * Receives events from a reader; the connection passes them on to its receivers.
 */
public interface IStateSender {
    String ACTION_READ_RESPONSE = "action_read_response";

    void sendBroadcast(String action, Serializable data);
}
