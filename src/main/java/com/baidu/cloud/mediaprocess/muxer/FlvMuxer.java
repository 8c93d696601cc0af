package com.baidu.cloud.mediaprocess.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;
import android.util.Log;

import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import lombok.SneakyThrows;

/**
 * Flv muxer.<br/>
 * Muxer all mp4 track to flv format. and send it to remote.
 * 
 */
public class FlvMuxer {
    /**
     * Milliseconds added to every audio and video pts. It is static, so the last setFPS call on
     * any instance applies to all of them.
     */
    static int delay = 0;
    BidirectRtmpSocket rtmpSocket = null;
    // the epoch of the video timestamps, in nanoseconds.
    long epoch = 0;
    long lastVideoTimestamp = 0;
    private int fps = 0;
    // probe muxer used to extract the decoder config record,
    // which is sent as the sequence header with the first video sample.
    MediaMuxer csdMuxer = null;
    File csdFile = null;
    int csdTrack = -1;
    byte [] decoderConfig = null;
    private SrsFlv srsFlv;


    /**
     * constructor.
     * @param rtmpSocket collect stream class.
     */
    public FlvMuxer(BidirectRtmpSocket rtmpSocket) {
        if (rtmpSocket == null) {
            throw new IllegalArgumentException("rtmpSocket is null.");
        }
        this.rtmpSocket = rtmpSocket;
        srsFlv = new SrsFlv(this);
    }

    static void dumpBytes(String tag, ByteBuffer bb) {
        if (bb == null) {
            return;
        }

        // Reads the backing array from index 0 and ignores the position, so bb must be
        // array-backed. At most the first 16 bytes are logged.
        byte[] buffer = bb.array();
        StringBuilder sb = new StringBuilder();
        int total = buffer.length;
        for (int i = 0; i < 16 && i < total; i++) {
            sb = sb.append(String.format("0x%02X ", buffer[i] & 0xff));
            if ((i + 1) % 16 == 0) {
                Log.i(tag, String.format("%03d-%03d: %s",
                    (i / 16) * 16, i, sb.toString()));
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            Log.i(tag, String.format("%03d-%03d: %s", 16, total - 1, sb.toString()));
        }
    }

    /**
     * add a track format to muxer.
     * @param mediaFormat the media format.
     * @return the track type: 100 for video, 101 for audio, 102 for others.
     */
    public int addTrack(MediaFormat mediaFormat) {
        // Stays 102 for a MIME that is neither AVC, HEVC nor AAC; writeSampleData then routes it
        // to the audio path.
        int chunk_track_type = 102;
        if (mediaFormat.getString(MediaFormat.KEY_MIME).equals("video/avc")
            || mediaFormat.getString(MediaFormat.KEY_MIME).equals("video/hevc")){
            // create the sync csd mp4 muxer.
            if (this.decoderConfig == null) {
                // The probe file needs external-storage write access. If creation fails, csdMuxer
                // stays null and no video sequence header is ever sent.
                String outFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/csd_probe.mp4";
                this.csdFile = new File(outFilePath);
                // Removes a probe left by an earlier run so the new muxer starts from an empty
                // file.
                if (this.csdFile.exists()) {this.csdFile.delete();}
                try {
                    this.csdFile.createNewFile();
                    this.csdMuxer = new android.media.MediaMuxer(this.csdFile.getAbsolutePath(), android.media.MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                } catch (IOException e) {
                    Log.e("FlvMuxer", "Create CSDParser failed! Please enable writing sdcard permission!");
                    this.csdMuxer = null;
                }
                if (this.csdMuxer != null) {
                    // add the video track to create file.
                    // @remark we add the format to get the csd data.
                    this.csdTrack = this.csdMuxer.addTrack(mediaFormat);
                    // MediaMuxer accepts tracks only before start, so the single track is added
                    // first.
                    this.csdMuxer.start();
                }
            }
            chunk_track_type = 100;
            this.srsFlv.setVideoTrack(mediaFormat);
        } else if (mediaFormat.getString(MediaFormat.KEY_MIME).equals("audio/mp4a-latm")) {
            chunk_track_type = 101;
            this.srsFlv.setAudioTrack(mediaFormat);
        }

        return chunk_track_type;
    }

    public double getUploadBindwidthInKBps(){
        return this.rtmpSocket == null ? 0.0 : this.rtmpSocket.getCurrentBandwidthKBps();
    }

    public double getUploadFps(){
        return this.rtmpSocket == null ? 0.0 : this.rtmpSocket.getSendFPS();
    }

    /**
     * Set epoch timestamp, in nanoseconds.
     * @param epoch the epoch timestamp, in nanoseconds.
     */
    public void setEpoch(long epoch) {
        this.epoch = epoch;
    }

    /**
     * Set video frame per second.
     */
    public void setFPS(int fps) {
        this.fps = fps;
        // Delay by 3 frames.
        delay = 3000 / fps + 1;
    }

    public void setRtmpSocket(BidirectRtmpSocket rtmpSocket) {
        this.rtmpSocket = rtmpSocket;
    }

    /**
     * send the frame to the rtmp socket.
     * @param trackIndex the video or audio track, @see #addTrack
     * @param bb the annexb frame bytes.
     * @param bi the annexb bytes info.
     */
    public void writeSampleData(int trackIndex, ByteBuffer bb, MediaCodec.BufferInfo bi) {
        // the bytes info must be valid.
        if (bi.offset > 0) {
            Log.w("FlvMuxer", String.format("encoded frame %dB, offset=%d pts=%dms",
                bi.size, bi.offset, bi.presentationTimeUs / 1000
            ));
        }

        // Only 100 is video; every other index, including 102, is written as AAC audio.
        if (100 == trackIndex) {
            this.srsFlv.writeVideoSample(bb, bi);
        } else {
            this.srsFlv.writeAudioSample(bb, bi);
        }
    }

    /**
     * Builds FLV tag bodies for audio (type 8) and video (type 9) and hands them to the RTMP
     * socket.
     */
    static class SrsFlv {

        private SrsUtils srsUtils;
        private byte[] audioConfig;
        boolean hasAudioConfig;
        private boolean audioHeaderSent;
        private VideoStreamRemuxer videoRemuxer;
        final FlvMuxer muxer;
        private int sampleRate;
        private int channelCount;

        public SrsFlv(FlvMuxer muxer) {
            this.muxer = muxer;
            hasAudioConfig = false;
            srsUtils = new SrsUtils();
            audioConfig = null;
            audioHeaderSent = false;
        }
        /**
         * Serializes sends from the audio and video callers. Frames are dropped silently while the
         * socket is null or disconnected.
         */
        private synchronized void sendFrame(int type, int timestamp, SrsUtils.SrsFlvFrameBytes tag) {
            if (this.muxer.rtmpSocket != null && this.muxer.rtmpSocket.isConnected()) {
                this.muxer.rtmpSocket.sendRtmpPacket(tag.frame.array(), tag.size, timestamp, type);
            }
        }
        public void setAudioTrack(MediaFormat format) {
            this.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            this.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // A non-empty csd-0 is used as the AudioSpecificConfig; otherwise writeAudioSample
            // builds one from the sample rate and channel count.
            ByteBuffer byteBuffer = format.getByteBuffer("csd-0");
            if(byteBuffer != null && byteBuffer.remaining() > 0) {
                this.audioConfig = byteBuffer.array();
                this.hasAudioConfig = true;
            }
        }

        public void setVideoTrack(MediaFormat format) {
            if(format.getString(MediaFormat.KEY_MIME).equals("video/avc")){
                // Any other MIME leaves videoRemuxer unchanged, so writeVideoSample needs an
                // earlier AVC or HEVC track.
                videoRemuxer = new H264StreamRemuxer();
            }else if(format.getString(MediaFormat.KEY_MIME).equals("video/hevc")){
                videoRemuxer = new H265StreamRemuxer();
            }
        }
        public void writeAudioSample(ByteBuffer bb, MediaCodec.BufferInfo bi) {
            int pts_ms =  (int)(bi.presentationTimeUs / 1000) + FlvMuxer.delay;
            long dts = System.nanoTime();
            // 0: AAC sequence header, 1: AAC raw data.
            byte aac_packet_type = (byte) (audioHeaderSent ? 1 : 0);

            int sound_format;
            int sound_rate;
            int sound_size;
            int sound_type;

            // Two bytes of FLV audio header, then either the config (first call only; a built one
            // has two bytes) or bi.size bytes of AAC payload.
            byte[] frame = audioHeaderSent ? new byte[bi.size + 2] : new byte[hasAudioConfig ? audioConfig.length + 2 : 4];
            if(!audioHeaderSent) {
                // AudioSpecificConfig, ISO_IEC_14496-3-AAC-2001.pdf
                if (!hasAudioConfig) {
                    int profile_ObjectType = 2; //AAC LC
                    int samplingFrequencyIndex = java.util.Arrays.asList(96000, 88200, 64000, 48000, 44100, 32000,
                            24000, 22050, 16000, 12000, 11025, 8000).indexOf(this.sampleRate);
                    if (samplingFrequencyIndex < 0) {
                        samplingFrequencyIndex = 4;
                    }
                    int channelConfig = this.channelCount == 1 ? 1 : 2;
                    audioConfig = new byte[2];
                    // For 44100 Hz stereo, index 4 and channel config 2 give 0x12 0x10.
                    audioConfig[0] = (byte) ((profile_ObjectType << 3) & 0xf8 | (samplingFrequencyIndex >> 1) & 0x07);
                    audioConfig[1] = (byte) ((samplingFrequencyIndex << 7) & 0x80 | (channelConfig << 3));
                    hasAudioConfig = true;
                }

                // audio sequence header
                audioHeaderSent = true;
                System.arraycopy(audioConfig,0,frame,2,audioConfig.length);
            }else {
                // Reads from bb's current position, so at least bi.size bytes must remain.
                bb.get(frame, 2, frame.length - 2);
            }

            sound_format = 10;// AAC
            sound_rate = 3; // 44100
            sound_size = 1; // 16bit
            sound_type = 1; // Stereo
            if (this.sampleRate == 22050) {
                sound_rate = 2;
            } else if (this.sampleRate == 11025) {
                sound_rate = 1;
            }
            if (this.channelCount != 2) {
                sound_type = 0;
            }
            // For AAC at 44100 Hz, 16-bit stereo, this gives 0xAF; 22050 Hz mono gives 0xAA.
            frame[0] = ((byte)(((sound_format << 4) & 0xf0)
                | ((sound_rate << 2) & 0x0c)
                | ((sound_size << 1) & 0x02)
                | (sound_type & 0x01)
                | 0xa0
            ));
            frame[1] = aac_packet_type;

            // FLV tag.
            SrsUtils.SrsFlvFrameBytes tag = new SrsUtils.SrsFlvFrameBytes();
            tag.frame = ByteBuffer.wrap(frame);
            tag.size = frame.length;

            sendFrame(8, pts_ms, tag);
        }
        @SneakyThrows
        public void writeVideoSample(ByteBuffer bb, MediaCodec.BufferInfo bi) {
            long dts= System.nanoTime();
            // Both values are in milliseconds. The dts comes from wall-clock time since epoch, the
            // pts from the encoder time plus the delay.
            int pts_ms = (int)(bi.presentationTimeUs / 1000) + FlvMuxer.delay;
            int dts_ms = (int)((dts - this.muxer.epoch) / 1000000);
            // A dts ahead of the pts falls back to the raw encoder time, so the dts never exceeds
            // the pts.
            if (pts_ms < dts_ms) {
                dts_ms = pts_ms - FlvMuxer.delay;
            }
            // Keeps video dts strictly increasing. For example, last 500 and computed 480 gives
            // 501.
            if(dts_ms <= this.muxer.lastVideoTimestamp) {
                dts_ms=(int)(this.muxer.lastVideoTimestamp+1);
            }
            this.muxer.lastVideoTimestamp = dts_ms;
            // Runs on the first video sample only. Writing it makes the probe mp4 contain the
            // codec config box, which is then parsed. Nulling csdMuxer stops this from repeating.
            if (this.muxer.csdMuxer != null && this.muxer.decoderConfig == null) {
                this.muxer.csdMuxer.writeSampleData(this.muxer.csdTrack, bb, bi);
                this.muxer.csdMuxer.stop();
                this.muxer.csdMuxer.release();
                this.muxer.csdMuxer = null;
                // parse the decoder config record from the mp4 file.
                Mp4Parser mp4Parser = Mp4Parser.getInstance();
                mp4Parser.parse(this.muxer.csdFile.getAbsolutePath());
                // 2.1 remux the video sequence header.
                if(this.videoRemuxer instanceof H265StreamRemuxer){
                    this.muxer.decoderConfig = mp4Parser.getStsdBox().getHevcDecoderConfigurationRecord();
                }else{
                    this.muxer.decoderConfig = mp4Parser.getStsdBox().getAvcDecoderConfigurationRecord();
                }
                mp4Parser.close();

                if (this.muxer.decoderConfig != null && this.muxer.decoderConfig.length > 0) {
                    // The sequence header goes out once with timestamp 0, before any NAL tag.
                    SrsUtils.SrsFlvFrameBytes tag = videoRemuxer.remuxSequenceHeader(this.muxer.decoderConfig, this.muxer.decoderConfig.length, 0);
                    if(tag!=null) {
                        sendFrame(9, 0, tag);
                    }
                    this.muxer.decoderConfig = null;
                } else {
                    Log.w("FlvMuxer", "Parsing SequenceHeader failed! Video stream may not playable!");
                }
                // The probe is deleted whether or not parsing succeeded.
                this.muxer.csdFile.delete();
            }

            // send each annexb NAL unit as a flv tag.
            while (bb.position() < bi.size) {
                SrsUtils.SrsFlvFrameBytes tag = new SrsUtils.SrsFlvFrameBytes();
                // find the annexb prefix(00 00 00 01).
                if (bb.position() < bi.size) {
                    SrsUtils.SrsAnnexbSearch annexbSrs = SrsUtils.findAnnexbStartCode(bb, bi);
                    // must match the prefix 00 00 00 01.
                    if (!annexbSrs.match || annexbSrs.nbStartCode < 3) {
                        Log.e("FlvMuxer", "annexb not match.");
                        dumpBytes("FlvMuxer", bb);
                        throw new Exception(String.format("annexb not match for %dB, pos=%d", bi.size, bb.position()));
                    }
                    // the start bytes.
                    int pos = bb.position();
                    // Skips the start code so the slice begins at the NAL header.
                    bb.position(pos + annexbSrs.nbStartCode);
                    // the NAL to send, RAW annexb not send.
                    tag.frame = bb.slice();

                    // the NAL ends at the next start code, or at the end of the sample.
                    int len = bb.position();
                    while (bb.position() < bi.size) {
                        SrsUtils.SrsAnnexbSearch annexbSrs2 = SrsUtils.findAnnexbStartCode(bb, bi);
                        if (!annexbSrs2.match) {
                            bb.get(); // get a byte.
                            continue;
                        }
                        break;
                    }

                    // Byte count from the NAL header to the next start code or the end of the sample.
                    tag.size = bb.position() - len;

                    // the NAL info.
                    if (bb.position() < bi.size) {
                        Log.d("FlvMuxer", String.format("Annexb multiple matched, pts=%d, [%d|%d]",
                            bi.presentationTimeUs / 1000, bb.position(), bi.size
                        ));
                    }
                }
                // An empty NAL after a trailing start code is skipped; the position is already at
                // bi.size, so the loop ends.
                if(tag.size == 0){
                    continue;
                }
                // A null result drops this NAL; the frame is not resent.
                SrsUtils.SrsFlvFrameBytes tag_v = videoRemuxer.remuxNaluTag(tag, dts_ms, pts_ms);
                if(tag_v != null){
                    sendFrame(9, dts_ms, tag_v);
                }else{
                    Log.w("FlvMuxer", "writeVideoSample: malformed h264 slice");
                }
            }
        }
    }
}
