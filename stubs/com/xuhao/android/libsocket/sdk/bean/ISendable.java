// Stand-in for the OkSocket library (not served): a message that can be written to the socket.
package com.xuhao.android.libsocket.sdk.bean;

/**
 * A message to write. {@link #parse()} gives the whole frame as it goes on the wire, header
 * included: a 4-byte big-endian body length followed by the body (see the reader in
 * impl.blockio.io.ReaderImpl, which splits incoming frames the same way).
 */
public interface ISendable {
    byte[] parse();
}
