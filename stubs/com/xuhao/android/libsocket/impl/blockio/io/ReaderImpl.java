// Stand-in for the OkSocket library (not served): the blocking frame reader, built on the app's AbsReader.
package com.xuhao.android.libsocket.impl.blockio.io;

import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.abilities.IStateSender;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads one frame per call: a 4-byte big-endian header holding the body length, then the body.
 * Each frame is reported to the state sender as an {@link OriginalData}.
 */
public class ReaderImpl extends AbsReader {
    private static final int HEADER_LENGTH = 4;

    public ReaderImpl(InputStream inputStream, IStateSender stateSender) {
        super(inputStream, stateSender);
    }

    @Override
    public void read() throws IOException {
        DataInputStream in = new DataInputStream(mInputStream);
        byte[] head = new byte[HEADER_LENGTH];
        in.readFully(head);
        int bodyLength = ByteBuffer.wrap(head).order(ByteOrder.BIG_ENDIAN).getInt();
        if (bodyLength < 0) {
            throw new IOException("Bad frame header, body length " + bodyLength);
        }
        byte[] body = new byte[bodyLength];
        in.readFully(body);
        mStateSender.sendBroadcast(IStateSender.ACTION_READ_RESPONSE, new OriginalData(body));
    }
}
