/*
 * Stand-in for the media decoder device (MediaExtractor + MediaCodec), which can't be had here. It
 * decodes nothing: the file is read as raw 16-bit stereo PCM at 44.1 kHz, and its bytes (the clip,
 * if one is set) come out in 4096-byte frames on the decoder's own thread, as fast as the listener
 * takes them; at the end it reports onFinish(true), or onFinish(false) if stopped early.
 */
package com.baidu.cloud.mediaprocess.device;

import com.baidu.cloud.mediaprocess.listener.OnDeviceFrameUpdateListener;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MediaDecoderDevice {
    private static final int BYTES_PER_SECOND = 44100 * 2 * 2;
    private static final int FRAME_BYTES = 4096;

    public interface OnDecodeStateChangeListener {
        void onDurationUpdated(int duration);

        void onProgress(int duration, long pts);

        void onFinish(boolean isSuccess);
    }

    private final String mPath;
    private byte[] mData;
    private long mClipStartUs = -1;
    private long mClipDurationUs = -1;
    private boolean mAudioEnabled = true;
    private OnDecodeStateChangeListener mStateListener;
    private OnDeviceFrameUpdateListener mAudioListener;
    private volatile boolean mStopped;
    private Thread mThread;

    public MediaDecoderDevice(String path) {
        mPath = path;
    }

    public void setup() throws IOException {
        mData = Files.readAllBytes(Paths.get(mPath));
    }

    public void configClip(long startUs, long durationUs) {
        mClipStartUs = startUs;
        mClipDurationUs = durationUs;
    }

    public void setOnDecodeStateChangeListener(OnDecodeStateChangeListener listener) {
        mStateListener = listener;
    }

    public void setIsSyncWithSystemTime(boolean sync) {
    }

    public void setExtractAudioEnabled(boolean enabled) {
        mAudioEnabled = enabled;
    }

    public void setExtractVideoEnabled(boolean enabled) {
    }

    public void setOnAudioDeviceFrameUpdateListener(OnDeviceFrameUpdateListener listener) {
        mAudioListener = listener;
    }

    public void startDecoder() {
        int start = mClipStartUs < 0 ? 0 : (int) Math.min(mData.length, offset(mClipStartUs));
        int end = mClipDurationUs < 0 ? mData.length : (int) Math.min(mData.length, start + offset(mClipDurationUs));
        byte[] data = mData;
        mStopped = false;
        mThread = new Thread(() -> decode(data, start, end), "MediaDecoderDevice");
        mThread.start();
    }

    public void stopDecoder() {
        mStopped = true;
        if (mThread != null) {
            mThread.interrupt();
            try {
                mThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    public void release() {
        mData = null;
    }

    /**
     * This stub reports only onFinish and never calls onDurationUpdated or onProgress; the
     * library's decoder uses those two callbacks to report the stream's length and the decode
     * position.
     */
    private void decode(byte[] data, int start, int end) {
        for (int pos = start; pos < end && !mStopped; pos += FRAME_BYTES) {
            int size = Math.min(FRAME_BYTES, end - pos);
            long pts = (pos - start) * 1000000L / BYTES_PER_SECOND;
            if (mAudioEnabled && mAudioListener != null) {
                mAudioListener.onFrameUpdated(ByteBuffer.wrap(data, pos, size).slice(), size, pts);
            }
        }
        if (mStateListener != null) {
            mStateListener.onFinish(!mStopped);
        }
    }

    private static long offset(long us) {
        return us * BYTES_PER_SECOND / 1000000 / 4 * 4;
    }
}
