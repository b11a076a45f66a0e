/*
 * parse() builds the packet afresh on every call from the fixed content string.
 */
package com.synero.module.mastershow.bean;

import com.xuhao.android.libsocket.sdk.bean.ISendable;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * One packet for the room socket: the signed message text as UTF-8, after a 4-byte big-endian
 * length header (the reader takes the body after the header).
 */
public class MsgBean implements ISendable {

    private final String content;

    public MsgBean(String content) {
        this.content = content;
    }

    @Override
    public byte[] parse() {
        byte[] body = content.getBytes(Charset.forName("utf-8"));
        ByteBuffer bb = ByteBuffer.allocate(4 + body.length);
        // The header counts bytes, not characters: "abc" gives 3 and a 7-byte packet, while each
        // Chinese character takes 3 UTF-8 bytes.
        bb.putInt(body.length);
        bb.put(body);
        return bb.array();
    }
}
