// Stand-in for the OkSocket library (not served): a frame reader on the socket's input stream.
package com.xuhao.android.libsocket.impl.abilities;

import com.xuhao.android.libsocket.sdk.OkSocketOptions;

import java.io.IOException;

/**
 * Reads frames from a connection. The connection calls read() in a loop on its reader thread.
 */
public interface IReader {
    /** Blocks until one whole frame is read and reported; throws when the stream fails or ends. */
    void read() throws IOException;

    void setOption(OkSocketOptions okOptions);
}
