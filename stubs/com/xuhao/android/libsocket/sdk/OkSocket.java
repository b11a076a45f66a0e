// Stand-in for the OkSocket library (not served): a small TCP client with framed reads and queued writes.
package com.xuhao.android.libsocket.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xuhao.android.libsocket.impl.abilities.IReader;
import com.xuhao.android.libsocket.impl.blockio.io.ReaderImpl;
import com.xuhao.android.libsocket.sdk.bean.IPulseSendable;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import com.xuhao.android.libsocket.sdk.connection.abilities.IStateSender;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Entry point: {@link #open} gives a connection manager for one server. Each connection connects
 * on its own thread, then runs a reader thread (frames: 4-byte big-endian body length, then the
 * body) and a writer thread (frames from {@link ISendable#parse()}, in send order).
 */
public class OkSocket {
    private static final String TAG = "OkSocket";
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    private static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    private static final String ACTION_DISCONNECTION = "action_disconnection";
    private static final String ACTION_WRITE_RESPONSE = "action_write_response";

    private static Context sContext;
    private static boolean sDebug;

    /** Keeps the application (handed to receivers) and whether to log connection events. */
    public static void initialize(Application application, boolean isDebug) {
        sContext = application;
        sDebug = isDebug;
    }

    /** A new, not yet connected manager for the server in info. */
    public static IConnectionManager open(ConnectionInfo info) {
        return new Manager(info);
    }

    private static final class Manager implements IConnectionManager, IStateSender {
        private final ConnectionInfo mInfo;
        private final List<SocketActionAdapter> mReceivers = new CopyOnWriteArrayList<>();
        private final BlockingQueue<ISendable> mQueue = new LinkedBlockingQueue<>();
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        /**
         * Default options in this stub never reconnect after a failed connect or a dropped
         * connection, unlike OkSocket, whose default options use an automatic reconnection
         * manager; here only a new connect() call opens the link again, and it is accepted only
         * once release() has cleared mLink.
         */
        private volatile OkSocketOptions mOptions = new OkSocketOptions.Builder().build();
        /** The connection being opened or open; null when there is none. */
        private Link mLink;

        Manager(ConnectionInfo info) {
            mInfo = info;
        }

        @Override
        public IConnectionManager option(OkSocketOptions options) {
            mOptions = options;
            return this;
        }

        @Override
        public synchronized void connect() {
            if (mLink != null) {
                return;
            }
            final Link link = new Link();
            mLink = link;
            startThread("OkSocket-connect", new Runnable() {
                @Override
                public void run() {
                    link.open();
                }
            });
        }

        @Override
        public void send(ISendable sendable) {
            mQueue.offer(sendable);
        }

        @Override
        public void disconnect() {
            Link link;
            synchronized (this) {
                link = mLink;
            }
            mQueue.clear();
            if (link != null) {
                link.close(null);
            }
        }

        @Override
        public void registerReceiver(SocketActionAdapter receiver) {
            if (!mReceivers.contains(receiver)) {
                mReceivers.add(receiver);
            }
        }

        @Override
        public void unRegisterReceiver(SocketActionAdapter receiver) {
            mReceivers.remove(receiver);
        }

        @Override
        public void sendBroadcast(String action, Serializable data) {
            dispatch(action, data);
        }

        /** Hands one event to every receiver on the main thread. */
        private void dispatch(final String action, final Object arg) {
            if (sDebug) {
                Log.d(TAG, action + " " + mInfo.getIp() + ":" + mInfo.getPort());
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (SocketActionAdapter r : mReceivers) {
                        switch (action) {
                            case ACTION_CONNECTION_SUCCESS:
                                r.onSocketConnectionSuccess(sContext, mInfo, action);
                                break;
                            case ACTION_CONNECTION_FAILED:
                                r.onSocketConnectionFailed(sContext, mInfo, action, (Exception) arg);
                                break;
                            case ACTION_DISCONNECTION:
                                r.onSocketDisconnection(sContext, mInfo, action, (Exception) arg);
                                break;
                            case ACTION_READ_RESPONSE:
                                r.onSocketReadResponse(sContext, mInfo, action, (OriginalData) arg);
                                break;
                            case ACTION_WRITE_RESPONSE:
                                if (arg instanceof IPulseSendable) {
                                    r.onPulseSend(sContext, mInfo, (IPulseSendable) arg);
                                } else {
                                    r.onSocketWriteResponse(sContext, mInfo, action, (ISendable) arg);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }

        private static Thread startThread(String name, Runnable body) {
            Thread t = new Thread(body, name);
            t.setDaemon(true);
            t.start();
            return t;
        }

        /** One attempt at a connection, from connecting to closing. */
        private final class Link {
            private final Socket mSocket = new Socket();
            private boolean mConnected;
            private boolean mClosed;
            private Thread mWriter;

            void open() {
                try {
                    mSocket.connect(new InetSocketAddress(mInfo.getIp(), mInfo.getPort()), CONNECT_TIMEOUT_MS);
                } catch (Exception e) {
                    boolean closedByCaller;
                    synchronized (this) {
                        closedByCaller = mClosed;
                        mClosed = true;
                    }
                    release();
                    if (!closedByCaller) {
                        dispatch(ACTION_CONNECTION_FAILED, e);
                    }
                    return;
                }
                synchronized (this) {
                    if (mClosed) {
                        closeSocket();
                        return;
                    }
                    mConnected = true;
                }
                dispatch(ACTION_CONNECTION_SUCCESS, null);
                startThread("OkSocket-reader", new Runnable() {
                    @Override
                    public void run() {
                        readLoop();
                    }
                });
                Thread writer = startThread("OkSocket-writer", new Runnable() {
                    @Override
                    public void run() {
                        writeLoop();
                    }
                });
                synchronized (this) {
                    mWriter = writer;
                    if (mClosed) {
                        writer.interrupt();
                    }
                }
            }

            private void readLoop() {
                try {
                    IReader reader = new ReaderImpl(mSocket.getInputStream(), Manager.this);
                    reader.setOption(mOptions);
                    while (!isClosed()) {
                        reader.read();
                    }
                } catch (Exception e) {
                    close(e);
                }
            }

            private void writeLoop() {
                try {
                    OutputStream out = mSocket.getOutputStream();
                    while (!isClosed()) {
                        ISendable sendable = mQueue.take();
                        byte[] frame = sendable.parse();
                        int piece = Math.max(1, mOptions.getWritePackageBytes());
                        for (int off = 0; off < frame.length; off += piece) {
                            out.write(frame, off, Math.min(piece, frame.length - off));
                        }
                        out.flush();
                        dispatch(ACTION_WRITE_RESPONSE, sendable);
                    }
                } catch (InterruptedException e) {
                    // Closed while waiting for the next frame.
                } catch (IOException e) {
                    close(e);
                }
            }

            private synchronized boolean isClosed() {
                return mClosed;
            }

            /** Closes once; receivers hear of it only if the connection had been up. */
            void close(Exception e) {
                boolean wasConnected;
                synchronized (this) {
                    if (mClosed) {
                        return;
                    }
                    mClosed = true;
                    wasConnected = mConnected;
                    if (mWriter != null) {
                        mWriter.interrupt();
                    }
                }
                closeSocket();
                release();
                if (wasConnected) {
                    dispatch(ACTION_DISCONNECTION, e);
                }
            }

            private void closeSocket() {
                try {
                    mSocket.close();
                } catch (IOException ignored) {
                    // Already closed.
                }
            }

            /** Lets the manager connect again. */
            private void release() {
                synchronized (Manager.this) {
                    if (mLink == this) {
                        mLink = null;
                    }
                }
            }
        }
    }
}
