/*
 * Mixes an externally supplied master audio track with an optional background-music track decoded
 * from a file, AAC-encodes the mix and writes the encoded samples into a caller-supplied
 * MediaMuxer track. Raw frames go from the master listener and the BGM decoder's listener into the
 * AudioFilter, whose filtered output feeds the encoder, whose encoded output goes to the muxer.
 * The muxer, track index, BGM settings and listeners must be set before startEncoder, which sets
 * up the handler thread, starts the inputs and builds the encoder; stopEncoder tears these down.
 * The shared mIsStopped flag gates every callback so frames arriving after stop are dropped. When
 * the BGM file finishes successfully and looping is on, a handler-thread message restarts its
 * decoder.
 */
package com.baidu.cloud.mediastream.session.track;

import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Message;
import android.util.Log;

import com.baidu.cloud.mediaprocess.device.MediaDecoderDevice;
import com.baidu.cloud.mediaprocess.encoder.AudioMediaEncoder;
import com.baidu.cloud.mediaprocess.filter.AudioFilter;
import com.baidu.cloud.mediaprocess.listener.MediaFormatChangedListener;
import com.baidu.cloud.mediaprocess.listener.OnDeviceFrameUpdateListener;
import com.baidu.cloud.mediaprocess.listener.OnEncodedFrameUpdateListener;
import com.baidu.cloud.mediaprocess.listener.OnFilteredFrameUpdateListener;
import com.baidu.cloud.mediaprocess.listener.OnFinishListener;
import com.baidu.cloud.mediastream.session.HandlerThreadSession;

import java.nio.ByteBuffer;

/**
 * 对麦克风音频和背景音乐做混音操作，送指定Encoder编码
 */

public class AudioProcessSession extends HandlerThreadSession {

    private static final String TAG = "AudioProcessSession";
    AudioFilter mAudioFilter; // 可配置多轨，增益调节等
    volatile AudioMediaEncoder mAudioEncoder;

    private int mSampleRateHz;
    private int mChannelCount = 2;
    private int mBitrate;

    /**
     * Filter sub-track index for BGM, or -1 when none has been added; assigned in startBGMDevice
     * and reset to -1 only by stopBGMDevice.
     */
    int mBGMFilterTrack = -1;

    MediaMuxer mMediaMuxer;
    /**
     * Stays -1 until setMp4AudioTrack is called, and encoded frames are dropped while it is
     * negative.
     */
    volatile int mMp4AudioTrack = -1;

    OnFinishListener mEncodeOverListener;
    private boolean mEnableBGM = false;
    private String mBGMFilePath = null;
    private MediaDecoderDevice mBGMusicDevice;
    private volatile boolean mIsBGMLooping = false;

    /**
     * If configBackgroundMusicClip is never called, these -1 values are passed to configClip
     * unchanged.
     */
    private long mClipStartPositionInUSec = -1;
    private long mClipDurationInUSec = -1;

    /**
     * Cleared by startAudioDevice and set by stopAudioDevice; every frame and finish callback
     * checks it.
     */
    boolean mIsStopped = false;

    private OnFinishListener mEncoderStatusListener = new OnFinishListener() {

        @Override
        public void onFinish(String targetPath) {
            if(!mIsStopped && mEncodeOverListener != null) {
                mEncodeOverListener.onFinish(targetPath);
            }
        }
    };

    private volatile MediaFormatChangedListener mMediaFormatChangedListener = null;

    private OnDeviceFrameUpdateListener mOnBGMusicDeviceUpdateListener = new OnDeviceFrameUpdateListener() {

        @Override
        public void onFrameUpdated(ByteBuffer audioFrame, int size, long pts) {
            if(!mIsStopped && mAudioFilter != null && size > 0) {
                // The sub-track index is obtained before startDecoder, so it is already set when
                // BGM frames arrive.
                mAudioFilter.onCapturedFrameUpdated(audioFrame, size, pts, mBGMFilterTrack);
            }
        }
    };

    private OnDeviceFrameUpdateListener mDeviceFrameUpdateListener = new OnDeviceFrameUpdateListener() {

        @Override
        public void onFrameUpdated(ByteBuffer audioFrame, int size, long pts) {
            if(!mIsStopped && mAudioFilter != null && size > 0) {
                mAudioFilter.onCapturedFrameUpdated(audioFrame, size, pts, AudioFilter.TRACK_MASTER);
            }
        }
    };

    private OnFilteredFrameUpdateListener mOnFilteredFrameUpdateListener =
            new OnFilteredFrameUpdateListener() {

                @Override
                public void onFilteredFrameUpdatedAvailable(
                        ByteBuffer audioFrame, int size,long pts) {
                    // stopEncoder nulls mAudioEncoder after release, so this null check drops
                    // frames once the encoder is gone.
                    if(!mIsStopped && size > 0 && mAudioEncoder != null) {
                        mAudioEncoder.offer(audioFrame, size, pts);
                    }
                }
    };

    /**
     * Highest pts written to the muxer so far; reset to 0 by startEncoder.
     */
    volatile long lastPts = 0l;
    private OnEncodedFrameUpdateListener mOnEncodedFrameUpdateListener =
            new OnEncodedFrameUpdateListener() {

                @Override
                public void onEncodedFrameUpdatedAvailable(
                        int trackIndex, ByteBuffer frame, long pts, int size, int flag) {
                    if(!mIsStopped && size > 0) {
                        if(mMediaMuxer != null && mMp4AudioTrack >= 0) {
                            // Only strictly increasing timestamps are written: with lastPts 0 a
                            // frame at pts 0 is skipped, and after 23219 a second 23219 is skipped
                            // and logged.
                            if(pts > lastPts) {
                                lastPts = pts;
                                // Size, flags and timestamp come from the encoder's mBufferInfo
                                // rather than the callback arguments, so that object must describe
                                // the frame being delivered.
                                mMediaMuxer.writeSampleData(mMp4AudioTrack, frame,
                                        mAudioEncoder.mBufferInfo);
                            }else {
                                Log.e(TAG, "[endOfStream] encoded audio size: " + size + "|pts > lastPts: " + (pts > lastPts) + "|mMp4AudioTrack: " + mMp4AudioTrack);
                            }
                        }
                    }
                }
            };

    private MediaDecoderDevice.OnDecodeStateChangeListener mBGMDecodeStateListener =
            new MediaDecoderDevice.OnDecodeStateChangeListener() {

                @Override
                public void onDurationUpdated(int duration) {

                }

                @Override
                public void onProgress(int duration, long pts) {

                }

                @Override
                public void onFinish(boolean isSuccess) {
                    Log.d(TAG, "BGM is over; isSuccess=" +isSuccess);
                    if(!mIsStopped) {
                        // The restart is posted to the handler thread instead of running here, so
                        // the decoder is not stopped and released from inside its own finish
                        // callback.
                        Message message = new Message();
                        message.what = HANDLER_MESSAGE_RESTART_LOOP;
                        // arg1 carries the success flag as 1 or 0.
                        message.arg1 = isSuccess ? 1 : 0;
                        sendMessageToHandlerThread(message);
                    }
                }
            };

    public AudioProcessSession(int sampleRateHz, int channelCount, int bitrate) {
        mSampleRateHz = sampleRateHz;
        mChannelCount = channelCount;
        mBitrate = bitrate;

        // The filter exists from construction, so gain setters work before startEncoder.
        mAudioFilter = new AudioFilter();
    }

    public void setMediaMuxer(MediaMuxer muxer) {
        mMediaMuxer = muxer;
    }

    public void setMp4AudioTrack(int track) {
        mMp4AudioTrack = track;
    }

    /**
     * Returns false only if building or starting the encoder throws; the handler and audio inputs
     * are already started by then, so callers still need stopEncoder to tear them down.
     */
    public boolean startEncoder() {
        super.setupHandler();

        boolean res = true;
        startAudioDevice();

        try {
            mAudioEncoder = new AudioMediaEncoder(MediaFormat.MIMETYPE_AUDIO_AAC);
            // A new encoder's timestamps start again from zero.
            lastPts = 0l;
            if (mEncodeOverListener != null) {
                mAudioEncoder.setOnProcessOverListener(mEncoderStatusListener);
            }
            // Bitrate is taken in bits per second and passed in thousands, e.g. 64000 becomes 64.
            mAudioEncoder.setupEncoder(mSampleRateHz, mChannelCount, mBitrate / 1000);
            mAudioEncoder.setMediaFormatChangedListener(mMediaFormatChangedListener);
            mAudioEncoder.start();
            mAudioEncoder.setOnEncodedFrameUpdateListener(mOnEncodedFrameUpdateListener);

            // The filter is connected last, once the encoder exists and is started.
            mAudioFilter.setOnFilteredFrameUpdateListener(mOnFilteredFrameUpdateListener);
        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        }

        return res;
    }

    public void stopEncoder() {
        // Detaching the filter first stops it feeding an encoder that is being released.
        mAudioFilter.setOnFilteredFrameUpdateListener(null);

        if(mAudioEncoder != null) {
            Log.i(TAG, "stop audio encoder");
            mAudioEncoder.stop();
            mAudioEncoder.release();
            mAudioEncoder = null;
        }
        // Inputs are stopped after the encoder, and the handler thread is destroyed last.
        stopAudioDevice();
        super.destroyHandler();
    }

    // 处理音频输入
    private void startAudioDevice() {
        mIsStopped = false;
        mAudioFilter.setNeedRendering(false);
        mAudioFilter.setup(false);

        // BGM starts only if configBackgroundMusic enabled it before startEncoder.
        if(mEnableBGM) {
            startBGMDevice();
        }
    }

    private void startBGMDevice() {
        // Each loop restart comes through here, releasing the finished decoder without resetting
        // mBGMFilterTrack, so the new decoder keeps the same filter sub-track.
        if(mBGMusicDevice != null) {
            mBGMusicDevice.stopDecoder();
            mBGMusicDevice.release();
            mBGMusicDevice = null;
        }

        try {
            mBGMusicDevice = new MediaDecoderDevice(mBGMFilePath);
            mBGMusicDevice.setup();
            // Clip start and duration are in microseconds.
            mBGMusicDevice.configClip(mClipStartPositionInUSec, mClipDurationInUSec);
            mBGMusicDevice.setOnDecodeStateChangeListener(mBGMDecodeStateListener);
            mBGMusicDevice.setIsSyncWithSystemTime(false);
            mBGMusicDevice.setExtractAudioEnabled(true);
            mBGMusicDevice.setExtractVideoEnabled(false);
            mBGMusicDevice.setOnAudioDeviceFrameUpdateListener(mOnBGMusicDeviceUpdateListener);

            // A sub-track is added only once per start; restarts reuse it.
            if(mBGMFilterTrack < 0) {
                mBGMFilterTrack = mAudioFilter.addSubTrack();
            }
            mBGMusicDevice.startDecoder();
        } catch (Exception e) {
            // A failure to open or start the BGM file is only logged; the master track keeps being
            // encoded without music.
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    private void stopAudioDevice() {
        // The flag makes repeat calls do nothing, so the filter and decoder are released at most
        // once per start.
        if(!mIsStopped) {
            mIsStopped = true;
            mAudioFilter.release();
            stopBGMDevice();
        }
    }

    private void stopBGMDevice() {
        if(mBGMusicDevice != null) {
            mBGMusicDevice.stopDecoder();
            mBGMusicDevice.release();
            mBGMusicDevice = null;
            mBGMFilterTrack = -1;
        }
    }

    /**
     * The enable flag and path take effect at the next startEncoder, while the volatile looping
     * flag is read on the handler thread and can change during a session.
     */
    public void configBackgroundMusic(boolean isEnable, String bgFilePath, boolean isLooping) {
        mEnableBGM = isEnable;
        mBGMFilePath = bgFilePath;
        mIsBGMLooping = isLooping;
    }

    public void configBackgroundMusicClip(long clipStartPositionInUSec, long clipDurationInUSec) {
        mClipStartPositionInUSec = clipStartPositionInUSec;
        mClipDurationInUSec = clipDurationInUSec;
    }

    public void setMediaFormatChangedListener(MediaFormatChangedListener listener) {
        mMediaFormatChangedListener = listener;
    }

    public void setOnEncodedOverListener(OnFinishListener listener) {
        mEncodeOverListener = listener;
    }

    // 用于接收外部送入的音频原始数据（主音轨）
    public OnDeviceFrameUpdateListener getOnAudioFrameUpdateListener() {
        return mDeviceFrameUpdateListener;
    }

    public void setBGMTrackGain(float percent) {
        if(mAudioFilter != null) {
            // The gain is set through setSubTrackGain with no track index.
            mAudioFilter.setSubTrackGain(percent);
        }
    }

    public void setMasterTrackGain(float percent) {
        if(mAudioFilter != null) {
            mAudioFilter.setMasterTrackGain(percent);
        }
    }

    /**
     * Message code for restarting BGM after its decoder finishes.
     */
    private static final int HANDLER_MESSAGE_RESTART_LOOP = 3;

    @Override
    protected void handleMessageInHandlerThread(Message msg) {
        switch(msg.what) {
            case HANDLER_MESSAGE_RESTART_LOOP:
                boolean isCompleted = msg.arg1 == 1 ? true : false;
                // Restarts only after a successful finish, while the session is running and
                // looping is on; a failed decode ends the music.
                if(isCompleted && !mIsStopped && mIsBGMLooping) {
                    startBGMDevice();
                }
                break;
            default:
                break;
        }
    }
}
