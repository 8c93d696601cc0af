/*
 * Finds the avcC and hvcC records by walking the box tree of an MP4 file that is read whole into
 * memory. readBoxes reads each box header and descends only into the listed containers, stsd and
 * video sample entries. It copies avcC or hvcC bodies into the current StsdBox. parse starts every
 * run with a fresh StsdBox, so a getter returns null for a record that was not found.
 */
package com.baidu.cloud.mediaprocess.muxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the decoder configuration records (avcC, hvcC) of the video sample entries in an MP4 file:
 * moov/trak/mdia/minf/stbl/stsd.
 */
public class Mp4Parser {
    private static final List<String> CONTAINERS = Arrays.asList("moov", "trak", "mdia", "minf", "stbl");
    private static final List<String> VIDEO_ENTRIES = Arrays.asList("avc1", "avc3", "hvc1", "hev1");

    private StsdBox stsdBox = new StsdBox();

    public static class StsdBox {
        private byte[] avcDecoderConfigurationRecord;
        private byte[] hevcDecoderConfigurationRecord;

        public byte[] getAvcDecoderConfigurationRecord() {
            return avcDecoderConfigurationRecord;
        }

        public byte[] getHevcDecoderConfigurationRecord() {
            return hevcDecoderConfigurationRecord;
        }
    }

    public static Mp4Parser getInstance() {
        return new Mp4Parser();
    }

    public void parse(String path) throws IOException {
        stsdBox = new StsdBox();
        readBoxes(ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))));
    }

    public StsdBox getStsdBox() {
        return stsdBox;
    }

    public void close() {
        stsdBox = new StsdBox();
    }

    private void readBoxes(ByteBuffer in) {
        while (in.remaining() >= 8) {
            // The 32-bit size includes the 8-byte header: 00 00 00 10 'moov' means an 8-byte body.
            long size = in.getInt() & 0xffffffffL;
            String type = new String(new byte[]{in.get(), in.get(), in.get(), in.get()}, StandardCharsets.ISO_8859_1);
            int header = 8;
            // Size 1 means a 64-bit size follows the type; size 0 means the box runs to the end of
            // its parent.
            if (size == 1 && in.remaining() >= 8) {
                size = in.getLong();
                header = 16;
            } else if (size == 0) {
                size = in.remaining() + header;
            }
            // A size smaller than its header, or one reaching past the parent's end, stops the
            // walk at this level and keeps whatever was already found.
            if (size < header || size - header > in.remaining()) {
                return;
            }
            // The slice starts at the body, so the positions set below are relative to the body;
            // the parent then skips past the whole body.
            ByteBuffer body = in.slice();
            body.limit((int) size - header);
            in.position(in.position() + (int) size - header);
            if (CONTAINERS.contains(type)) {
                readBoxes(body);
            } else if (type.equals("stsd") && body.remaining() >= 8) {
                body.position(8); // version, flags and entry count
                readBoxes(body);
            } else if (VIDEO_ENTRIES.contains(type) && body.remaining() >= 78) {
                body.position(78); // the visual sample entry's fixed fields
                readBoxes(body);
            } else if (type.equals("avcC") || type.equals("hvcC")) {
                // A later record of the same kind overwrites an earlier one.
                byte[] record = new byte[body.remaining()];
                body.get(record);
                if (type.equals("avcC")) {
                    stsdBox.avcDecoderConfigurationRecord = record;
                } else {
                    stsdBox.hevcDecoderConfigurationRecord = record;
                }
            }
        }
    }
}
