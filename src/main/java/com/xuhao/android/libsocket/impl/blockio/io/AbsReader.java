/*
 * Holds what blocking socket readers share: the input stream and state sender given at
 * construction, and the options supplied later through setOption.
 */
package com.xuhao.android.libsocket.impl.blockio.io;

import com.xuhao.android.libsocket.impl.abilities.IReader;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.connection.abilities.IStateSender;

import java.io.InputStream;

/**
 * 用同步阻塞读取数据的基类
 */
public abstract class AbsReader implements IReader {
    /**
     * 输入流
     */
    protected InputStream mInputStream;

    /**
     * 状态发送器
     */
    protected IStateSender mStateSender;

    /**
     * SDK配置属性
     */
    protected OkSocketOptions mOkOptions;

    public AbsReader(InputStream inputStream, IStateSender stateSender) {
        this.mStateSender = stateSender;
        this.mInputStream = inputStream;
    }

    /**
     * mOkOptions stays null until this is called, so subclasses that read options need it set
     * first.
     */
    @Override
    public void setOption(OkSocketOptions okOptions) {
        mOkOptions = okOptions;
    }
}
