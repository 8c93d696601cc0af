/*
 * Owns one HandlerThread named after the subclass. setupHandler starts it,
 * sendMessageToHandlerThread posts to it, and handleMessageInHandlerThread runs each message on
 * that thread until destroyHandler.
 */
package com.baidu.cloud.mediastream.session;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 带有一个工作线程的会话基类，子类通过{@link #sendMessageToHandlerThread(Message)}把工作交给该线程
 */
public abstract class HandlerThreadSession {
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    protected synchronized void setupHandler() {
        // A second call while the thread runs does nothing.
        if (mHandlerThread != null) {
            return;
        }
        mHandlerThread = new HandlerThread(getClass().getSimpleName());
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleMessageInHandlerThread(msg);
            }
        };
    }

    protected synchronized void destroyHandler() {
        if (mHandlerThread != null) {
            // quitSafely still runs messages already due; messages sent later are dropped because
            // mHandler is null.
            mHandlerThread.quitSafely();
            mHandlerThread = null;
            mHandler = null;
        }
    }

    protected synchronized void sendMessageToHandlerThread(Message msg) {
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    protected abstract void handleMessageInHandlerThread(Message msg);
}
