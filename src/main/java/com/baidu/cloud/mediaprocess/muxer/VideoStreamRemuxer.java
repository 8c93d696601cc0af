package com.baidu.cloud.mediaprocess.muxer;

/**
 * Turns codec config records and NAL units into FLV video tag bodies. FlvMuxer picks the subclass
 * from the track MIME type.
 */
public abstract class VideoStreamRemuxer {
    /**
     * remux the sequence header to the flv tag.
     *
     * @param bb the decoder configuration record.
     * @param length the length of the record.
     * @param dts the decode timestamp.
     * @return the flv tag, or null.
     */
    public abstract SrsUtils.SrsFlvFrameBytes remuxSequenceHeader(byte[] bb, int length, int dts);

    /**
     * remux a NAL unit to the flv tag.
     *
     * @param frame the NAL unit.
     * @param dts the decode timestamp.
     * @param pts the presentation timestamp.
     * @return the flv tag, or null.
     */
    public abstract SrsUtils.SrsFlvFrameBytes remuxNaluTag(SrsUtils.SrsFlvFrameBytes frame, int dts, int pts);
}
