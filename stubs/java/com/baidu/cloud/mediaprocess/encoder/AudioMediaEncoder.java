/*
 * Stand-in for the hardware AAC encoder (MediaCodec), a device that can't be had here. It encodes
 * nothing: each PCM frame offered comes out unchanged as the "encoded" frame, at once and on the
 * caller's thread, with mBufferInfo describing it. start() reports the output format as the codec
 * would (audio/mp4a-latm with the configured rate, channels and bitrate); stop() reports the end.
 */
package com.baidu.cloud.mediaprocess.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.baidu.cloud.mediaprocess.listener.MediaFormatChangedListener;
import com.baidu.cloud.mediaprocess.listener.OnEncodedFrameUpdateListener;
import com.baidu.cloud.mediaprocess.listener.OnFinishListener;

import java.nio.ByteBuffer;

public class AudioMediaEncoder {
    public MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private final String mMime;
    private MediaFormat mFormat;
    private OnFinishListener mFinishListener;
    private MediaFormatChangedListener mFormatListener;
    private OnEncodedFrameUpdateListener mFrameListener;
    private volatile boolean mStarted;

    public AudioMediaEncoder(String mime) {
        mMime = mime;
    }

    public void setOnProcessOverListener(OnFinishListener listener) {
        mFinishListener = listener;
    }

    public void setMediaFormatChangedListener(MediaFormatChangedListener listener) {
        mFormatListener = listener;
    }

    public void setOnEncodedFrameUpdateListener(OnEncodedFrameUpdateListener listener) {
        mFrameListener = listener;
    }

    public void setupEncoder(int sampleRate, int channelCount, int bitrateKbps) {
        mFormat = MediaFormat.createAudioFormat(mMime, sampleRate, channelCount);
        mFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrateKbps * 1000);
    }

    public void start() {
        if (mFormat == null) {
            throw new IllegalStateException("encoder is not set up");
        }
        mStarted = true;
        if (mFormatListener != null) {
            mFormatListener.onMediaFormatChanged(mFormat);
        }
    }

    public synchronized void offer(ByteBuffer frame, int size, long pts) {
        OnEncodedFrameUpdateListener listener = mFrameListener;
        if (!mStarted || listener == null) {
            return;
        }
        ByteBuffer encoded = ByteBuffer.allocate(size);
        ByteBuffer in = frame.duplicate();
        in.limit(in.position() + size);
        encoded.put(in).flip();
        mBufferInfo.set(0, size, pts, 0);
        listener.onEncodedFrameUpdatedAvailable(0, encoded, pts, size, 0);
    }

    public synchronized void stop() {
        if (mStarted) {
            mStarted = false;
            if (mFinishListener != null) {
                mFinishListener.onFinish(null);
            }
        }
    }

    public void release() {
        mFrameListener = null;
    }
}
