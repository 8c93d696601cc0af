/*
 * Builds H.264, HEVC and AAC inputs, writes them through FlvMuxer into a BidirectRtmpSocket whose
 * sendRtmpPacket is wrapped to record every packet, then checks each recorded FLV tag's type,
 * timestamp and body. Helpers assemble byte arrays and a minimal MP4 whose sample description
 * holds a decoder configuration record. The tests assign that MP4 to the muxer's csdFile, and the
 * video sequence header's record comes from it; the HEVC test sets no csd buffers at all. Each
 * test connects the socket before writing, and the @After hook disconnects it so that the next
 * test starts unconnected.
 */
package com.baidu.cloud.mediaprocess.muxer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;
import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Encoded frames built here go through FlvMuxer to a connected socket; the tags it sends are read back. */
@RunWith(RobolectricTestRunner.class)
public class FlvMuxerTest {
    static final byte[] SPS = {0x67, 0x42, (byte) 0xc0, 0x1e, (byte) 0xda};
    static final byte[] PPS = {0x68, (byte) 0xce, 0x3c, (byte) 0x80};
    /**
     * AVCC follows the avcC record layout: SPS stands behind a two-byte length of 5 and PPS behind
     * a length of 4, so the AVC sequence header can be compared byte for byte.
     */
    static final byte[] AVCC = {1, 0x42, (byte) 0xc0, 0x1e, (byte) 0xff, (byte) 0xe1, 0, 5, 0x67, 0x42, (byte) 0xc0, 0x1e,
            (byte) 0xda, 1, 0, 4, 0x68, (byte) 0xce, 0x3c, (byte) 0x80};
    /** Each packet the muxer sends: type, timestamp, then the tag body. */
    final List<Object[]> sent = new ArrayList<>();
    /**
     * A packet is recorded only after super returns, so a packet the socket rejects, such as one
     * sent while unconnected, never reaches sent; only the first size bytes of payload are copied.
     */
    final BidirectRtmpSocket socket = new BidirectRtmpSocket() {
        @Override
        public void sendRtmpPacket(byte[] payload, int size, long timestamp, int type) {
            super.sendRtmpPacket(payload, size, timestamp, type);
            sent.add(new Object[]{type, timestamp, java.util.Arrays.copyOf(payload, size)});
        }
    };

    @After
    public void disconnect() {
        if (socket.isConnected()) {
            socket.disconnect();
        }
    }

    /**
     * An Integer is written as one byte, because ByteArrayOutputStream.write keeps the low 8 bits
     * and so 0xaf works; a byte array is written as it is, and any other type fails the cast.
     */
    static byte[] bytes(Object... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof Integer) {
                out.write((Integer) part);
            } else {
                out.write((byte[]) part);
            }
        }
        return out.toByteArray();
    }

    /**
     * The box gets a big-endian 32-bit size that counts its own 8-byte header plus the body, then
     * the four-character type; an empty body gives size 8.
     */
    static byte[] box(String type, Object... body) throws Exception {
        byte[] content = bytes(body);
        return bytes(ByteBuffer.allocate(4).putInt(content.length + 8).array(), type.getBytes(), content);
    }

    /** The probe MP4 as a device's MediaMuxer writes it: the sample entry with its decoder configuration. */
    static File probe(String entry, String record, byte[] config) throws Exception {
        // The stsd body starts with four zero bytes of version and flags and an entry count of 1;
        // the 78 zero bytes fill the visual sample entry fields that come before the child
        // configuration box.
        byte[] stsd = box("stsd", new byte[]{0, 0, 0, 0, 0, 0, 0, 1}, box(entry, new byte[78], box(record, config)));
        File file = File.createTempFile("probe", ".mp4");
        Files.write(file.toPath(), bytes(box("ftyp", "isom".getBytes(), new byte[4]),
                box("moov", box("trak", box("mdia", box("minf", box("stbl", stsd)))))));
        return file;
    }

    static MediaCodec.BufferInfo info(int size, long ptsUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Offset 0 and flags 0, so no key-frame flag is given; the tests below show the muxer
        // marks key frames from the NAL data itself.
        info.set(0, size, ptsUs, 0);
        return info;
    }

    void write(FlvMuxer muxer, int track, byte[] sample, long ptsUs) {
        muxer.writeSampleData(track, ByteBuffer.wrap(sample), info(sample.length, ptsUs));
    }

    /**
     * Entries of sent hold a boxed Integer type and a Long timestamp, so the expected int and long
     * box to matching types and assertEquals compares them as objects.
     */
    void expectTag(int index, int type, long timestamp, byte[] body) {
        assertEquals(type, sent.get(index)[0]);
        assertEquals(timestamp, sent.get(index)[1]);
        assertArrayEquals(body, (byte[]) sent.get(index)[2]);
    }

    @Test
    public void h264AndAacBecomeFlvTagsSequenceHeadersFirst() throws Exception {
        socket.connect("rtmp://srv:1935/live/flv");
        FlvMuxer muxer = new FlvMuxer(socket);
        muxer.setFPS(30);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0x12, 0x10}));
        // Track ids depend on the kind of track, not the order of calls: audio gets 101 and video
        // still gets 100 although it is added second.
        assertEquals(101, muxer.addTrack(audio));
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 320, 240);
        video.setByteBuffer("csd-0", ByteBuffer.wrap(bytes(new byte[]{0, 0, 0, 1}, SPS)));
        video.setByteBuffer("csd-1", ByteBuffer.wrap(bytes(new byte[]{0, 0, 0, 1}, PPS)));
        assertEquals(100, muxer.addTrack(video));
        // The sequence header asserted below equals AVCC from this file, not the start-coded csd-0
        // and csd-1 buffers.
        muxer.csdFile = probe("avc1", "avcC", AVCC);
        muxer.setEpoch(System.nanoTime());

        write(muxer, 101, new byte[]{0x12, 0x10}, 0);
        write(muxer, 101, new byte[]{0x21, 0x10, 0x04}, 23000);
        // Audio tags are type 8 with a 0xaf sound header (AAC, 44 kHz, 16-bit, stereo), then
        // packet type 0 for the config and 1 for raw frames; timestamps are pts in milliseconds
        // plus 101, so 0 µs gives 101 and 23000 µs gives 23 + 101 = 124.
        expectTag(0, 8, 101, new byte[]{(byte) 0xaf, 0, 0x12, 0x10});
        expectTag(1, 8, 124, new byte[]{(byte) 0xaf, 1, 0x21, 0x10, 0x04});

        byte[] idr = {0x65, (byte) 0x88, 0, 0, 3, 0x10};
        // One buffer holds SPS and PPS behind 4-byte start codes and the IDR behind a 3-byte one;
        // the muxer splits it at both kinds of start code.
        write(muxer, 100, bytes(new byte[]{0, 0, 0, 1}, SPS, new byte[]{0, 0, 0, 1}, PPS, new byte[]{0, 0, 1}, idr), 0);
        // The AVC sequence header goes out at timestamp 0: 0x17 (key frame, codec 7), packet type
        // 0, composition time 0, then the record.
        expectTag(2, 9, 0, bytes(0x17, 0, 0, 0, 0, AVCC));
        // The exact dts is not fixed by the input, so only its range is checked; each NAL unit
        // gets its own tag with a 4-byte length prefix, and dts + cts = 101, which is pts 0 ms
        // plus 101.
        long dts = (Long) sent.get(3)[1];
        assertTrue(dts >= 1 && dts <= 101);
        int cts = (int) (101 - dts);
        // SPS and PPS carry 0x27 (inter frame) while the IDR carries 0x17, so the key-frame flag
        // follows each NAL unit's own type.
        expectTag(3, 9, dts, bytes(0x27, 1, 0, 0, cts, 0, 0, 0, 5, SPS));
        expectTag(4, 9, dts, bytes(0x27, 1, 0, 0, cts, 0, 0, 0, 4, PPS));
        expectTag(5, 9, dts, bytes(0x17, 1, 0, 0, cts, 0, 0, 0, 6, idr));

        // A second frame with pts 0 again gets a strictly later dts but still presents at 101.
        write(muxer, 100, bytes(new byte[]{0, 0, 0, 1}, new byte[]{0x41, (byte) 0x9a, 0x02}), 0);
        long next = (Long) sent.get(6)[1];
        assertTrue(next > dts && next <= 101);
        expectTag(6, 9, next, bytes(0x27, 1, 0, 0, (int) (101 - next), 0, 0, 0, 3, new byte[]{0x41, (byte) 0x9a, 0x02}));
        // Exactly 7 tags: the second frame adds one tag and repeats no header.
        assertEquals(7, sent.size());
    }

    @Test
    public void hevcUsesCodecTwelveAndIrapKeyFrames() throws Exception {
        socket.connect("rtmp://srv:1935/live/flv");
        FlvMuxer muxer = new FlvMuxer(socket);
        muxer.setFPS(25);
        assertEquals(100, muxer.addTrack(MediaFormat.createVideoFormat("video/hevc", 320, 240)));
        byte[] hvcc = {1, 1, 0x60, 0, 0, 0};
        muxer.csdFile = probe("hvc1", "hvcC", hvcc);
        muxer.setEpoch(System.nanoTime());
        // The NAL header 0x26 0x01 has type (0x26 >> 1) & 0x3f = 19, inside the IRAP range 16–23;
        // the header 0x02 0x01 has type 1.
        write(muxer, 100, new byte[]{0, 0, 0, 1, 0x26, 1, (byte) 0xaf, 0, 0, 1, 0x02, 1, (byte) 0xd0}, 1000000);
        // The HEVC header byte 0x1c is frame type 1 (key) with codec id 12, and the header goes
        // out at timestamp 0.
        expectTag(0, 9, 0, bytes(0x1c, 0, 0, 0, 0, hvcc));
        assertEquals(0x1c, ((byte[]) sent.get(1)[2])[0]);
        // The IRAP unit is tagged 0x1c as a key frame and the type-1 unit 0x2c as an inter frame.
        assertEquals(0x2c, ((byte[]) sent.get(2)[2])[0]);
    }

    @Test
    public void audioConfigFollowsRateAndChannels() throws Exception {
        socket.connect("rtmp://srv:1935/live/flv");
        FlvMuxer muxer = new FlvMuxer(socket);
        muxer.addTrack(MediaFormat.createAudioFormat("audio/mp4a-latm", 22050, 1));
        write(muxer, 101, new byte[2], 0);
        FlvMuxer stereo48k = new FlvMuxer(socket);
        stereo48k.addTrack(MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2));
        write(stereo48k, 101, new byte[2], 0);
        // With no csd-0, the config is built from the format: object type 2, frequency index 7 for
        // 22050 and 1 channel give 00010 0111 0001 000 = 0x13 0x88, and the sound header 0xaa
        // means AAC, 22 kHz, mono.
        assertArrayEquals(new byte[]{(byte) 0xaa, 0, 0x13, (byte) 0x88}, (byte[]) sent.get(0)[2]);
        // At 48000 the index is 3 and there are 2 channels, giving 00010 0011 0010 000 = 0x11
        // 0x90, with the stereo 44 kHz header 0xaf.
        assertArrayEquals(new byte[]{(byte) 0xaf, 0, 0x11, (byte) 0x90}, (byte[]) sent.get(1)[2]);
    }

    @Test
    public void heAacConfigOfFourBytesGoesWholeIntoTheSequenceHeader() throws Exception {
        socket.connect("rtmp://srv:1935/live/flv");
        FlvMuxer muxer = new FlvMuxer(socket);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        byte[] heAac = {0x2b, (byte) 0x92, 0x08, 0x00};
        audio.setByteBuffer("csd-0", ByteBuffer.wrap(heAac));
        muxer.addTrack(audio);
        write(muxer, 101, heAac, 0);
        // All four config bytes are kept, and pts 0 is stamped with FlvMuxer.delay.
        expectTag(0, 8, FlvMuxer.delay, bytes(0xaf, 0, heAac));
    }

    @Test
    public void framesWithoutStartCodeOrConnectionAreNotSent() throws Exception {
        FlvMuxer muxer = new FlvMuxer(socket);
        muxer.addTrack(MediaFormat.createVideoFormat("video/avc", 320, 240));
        muxer.csdFile = probe("avc1", "avcC", AVCC);
        write(muxer, 101, new byte[2], 0);
        write(muxer, 100, new byte[]{0, 0, 0, 1, 0x65, 1}, 0);
        // Neither write reaches sent while the socket is unconnected.
        assertEquals(0, sent.size());
        socket.connect("rtmp://srv:1935/live/flv");
        // Once connected, a frame that doesn't begin with a start code throws, and not even a
        // sequence header is sent before the throw.
        Exception e = assertThrows(Exception.class, () -> write(muxer, 100, new byte[]{0x65, 1, 2}, 40000));
        assertTrue(e.getMessage(), e.getMessage().startsWith("annexb not match"));
        assertEquals(0, sent.size());
        // A null socket is rejected already in the constructor.
        assertThrows(IllegalArgumentException.class, () -> new FlvMuxer(null));
    }
}
