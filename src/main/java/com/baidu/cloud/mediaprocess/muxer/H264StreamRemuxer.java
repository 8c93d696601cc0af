package com.baidu.cloud.mediaprocess.muxer;

import java.nio.ByteBuffer;

/**
 * H.264 to FLV video tags: the AVC sequence header (the avcC record) and one NALU tag per NAL unit,
 * its bytes prefixed by their 4-byte length.
 */
public class H264StreamRemuxer extends VideoStreamRemuxer {

    /** the FLV codec id: 7 for AVC. */
    protected int codecId() {
        return 7;
    }

    /** an IDR slice is a key frame. */
    protected boolean isKeyFrame(byte nalHeader) {
        return (nalHeader & 0x1f) == 5;
    }

    @Override
    public SrsUtils.SrsFlvFrameBytes remuxSequenceHeader(byte[] bb, int length, int dts) {
        return tag(0x10 | codecId(), 0, 0, ByteBuffer.wrap(bb, 0, length), false);
    }

    @Override
    public SrsUtils.SrsFlvFrameBytes remuxNaluTag(SrsUtils.SrsFlvFrameBytes frame, int dts, int pts) {
        ByteBuffer nal = frame.frame.duplicate();
        nal.limit(nal.position() + frame.size);
        int frameType = isKeyFrame(nal.get(nal.position())) ? 1 : 2;
        return tag(frameType << 4 | codecId(), 1, pts - dts, nal, true);
    }

    private static SrsUtils.SrsFlvFrameBytes tag(int flags, int packetType, int cts, ByteBuffer data, boolean withLength) {
        int size = 5 + (withLength ? 4 : 0) + data.remaining();
        ByteBuffer body = ByteBuffer.allocate(size);
        body.put((byte) flags).put((byte) packetType);
        body.put((byte) (cts >> 16)).put((byte) (cts >> 8)).put((byte) cts);
        if (withLength) {
            body.putInt(data.remaining());
        }
        body.put(data);
        SrsUtils.SrsFlvFrameBytes tag = new SrsUtils.SrsFlvFrameBytes();
        tag.frame = body;
        tag.size = size;
        return tag;
    }
}
