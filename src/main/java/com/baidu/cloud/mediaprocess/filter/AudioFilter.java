/*
 * Mixes 16-bit little-endian PCM from one master track with any number of sub tracks. queue()
 * copies each sub-track frame into that track's fixed buffer and blocks while the buffer is full.
 * Each master frame reads up to its own sample count from every sub buffer, adds the scaled
 * samples, clamps the sums and passes the result to the listener. All buffer access runs under the
 * instance lock, and the master path's notifyAll wakes blocked writers.
 */
package com.baidu.cloud.mediaprocess.filter;

import com.baidu.cloud.mediaprocess.listener.OnFilteredFrameUpdateListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 多音轨混音：16位PCM。主音轨（麦克风）每送来一帧，就从每个子音轨（如背景音乐）的缓冲中取同样多的字节，
 * 按各自增益相加（超出范围时截断），再交给输出监听。子音轨的缓冲已满时，写入方等待主音轨取走数据。
 */
public class AudioFilter {
    public static final int TRACK_MASTER = 0;
    private static final int SUB_TRACK_CAPACITY = 256 * 1024;

    /**
     * Each buffer stays in write mode between calls, with position equal to the bytes queued; sub
     * track n is element n-1.
     */
    private final List<ByteBuffer> mSubTracks = new ArrayList<>();
    private volatile OnFilteredFrameUpdateListener mListener;
    private float mMasterGain = 1f;
    private float mSubTrackGain = 1f;
    private boolean mNeedRendering;
    private boolean mReleased;

    public void setOnFilteredFrameUpdateListener(OnFilteredFrameUpdateListener listener) {
        mListener = listener;
    }

    /**
     * @param needRendering 是否需要同时播放混音结果（此处只记录）
     */
    public void setNeedRendering(boolean needRendering) {
        mNeedRendering = needRendering;
    }

    /**
     * 准备（再次）接收音频，{@link #release()}之后调用
     */
    public synchronized void setup(boolean flag) {
        mReleased = false;
    }

    public synchronized void release() {
        mReleased = true;
        mSubTracks.clear();
        notifyAll();
    }

    /**
     * @return 新子音轨的编号，用于{@link #onCapturedFrameUpdated(ByteBuffer, int, long, int)}
     */
    public synchronized int addSubTrack() {
        // The returned number is the new list size, so the first sub track is 1 and none can equal
        // TRACK_MASTER.
        mSubTracks.add(ByteBuffer.allocate(SUB_TRACK_CAPACITY).order(ByteOrder.LITTLE_ENDIAN));
        return mSubTracks.size();
    }

    public synchronized void setSubTrackGain(float gain) {
        mSubTrackGain = gain;
    }

    public synchronized void setMasterTrackGain(float gain) {
        mMasterGain = gain;
    }

    public void onCapturedFrameUpdated(ByteBuffer frame, int size, long pts, int track) {
        // Works on a duplicate, so the caller's position, limit and byte order stay unchanged; the
        // new limit bounds reading to size bytes.
        ByteBuffer in = frame.duplicate();
        in.limit(in.position() + size);
        if (track != TRACK_MASTER) {
            queue(in, track);
            return;
        }
        ByteBuffer out = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        synchronized (this) {
            if (mReleased) {
                return;
            }
            in.order(ByteOrder.LITTLE_ENDIAN);
            int samples = size / 2;
            float[] mix = new float[samples];
            for (int i = 0; i < samples; i++) {
                mix[i] = in.getShort() * mMasterGain;
            }
            for (ByteBuffer sub : mSubTracks) {
                // Flip to read what queue() wrote and take at most one frame's worth, then compact
                // back to write mode so unread samples wait for the next frame; a short sub buffer
                // adds nothing to the remaining samples.
                sub.flip();
                for (int i = 0; i < samples && sub.remaining() >= 2; i++) {
                    mix[i] += sub.getShort() * mSubTrackGain;
                }
                sub.compact();
            }
            for (float sample : mix) {
                // Clamp before the cast: 30000 + 10000 = 40000 becomes 32767 instead of wrapping
                // to a negative value.
                out.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample)));
            }
            // Compacting freed space, so writers waiting in queue() can go on.
            notifyAll();
        }
        out.flip();
        // The volatile field is read once, and the listener runs outside the lock.
        OnFilteredFrameUpdateListener listener = mListener;
        if (listener != null) {
            listener.onFilteredFrameUpdatedAvailable(out, size, pts);
        }
    }

    private synchronized void queue(ByteBuffer in, int track) {
        // Ends when every byte is queued, or on release or a track number outside 1..size, which
        // drops what is left.
        while (in.hasRemaining() && !mReleased && track >= 1 && track <= mSubTracks.size()) {
            ByteBuffer sub = mSubTracks.get(track - 1);
            if (!sub.hasRemaining()) {
                try {
                    // Woken by a master frame or by release(); an interrupt drops the rest of the
                    // frame.
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            int n = Math.min(sub.remaining(), in.remaining());
            ByteBuffer part = in.duplicate();
            part.limit(part.position() + n);
            sub.put(part);
            in.position(in.position() + n);
        }
    }
}
