// Stand-in for the OkSocket library (not served): a heartbeat message.
package com.xuhao.android.libsocket.sdk.bean;

/**
 * A heartbeat frame. When one is written, receivers get onPulseSend instead of
 * onSocketWriteResponse.
 */
public interface IPulseSendable extends ISendable {
}
