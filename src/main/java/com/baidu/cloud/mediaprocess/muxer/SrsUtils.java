package com.baidu.cloud.mediaprocess.muxer;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Helpers of the FLV muxer: the tag body holder and the Annex-B start code search.
 */
public class SrsUtils {

    /**
     * An FLV tag body (or a NAL unit): the first {@code size} bytes of {@code frame}.
     */
    public static class SrsFlvFrameBytes {
        public ByteBuffer frame;
        public int size;
    }

    public static class SrsAnnexbSearch {
        public boolean match;
        // the length of the start code found: 3 (00 00 01) or 4 (00 00 00 01).
        public int nbStartCode;
    }

    /**
     * Looks for an Annex-B start code at the buffer's position, within the first bi.size bytes,
     * without moving the position.
     */
    public static SrsAnnexbSearch findAnnexbStartCode(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        SrsAnnexbSearch search = new SrsAnnexbSearch();
        int zeros = 0;
        for (int i = bb.position(); i < bi.size; i++) {
            if (bb.get(i) == 0x00) {
                zeros++;
                continue;
            }
            if (bb.get(i) == 0x01 && zeros >= 2) {
                search.match = true;
                search.nbStartCode = zeros + 1;
            }
            break;
        }
        return search;
    }
}
