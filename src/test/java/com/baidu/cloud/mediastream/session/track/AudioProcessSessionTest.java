/*
 * Drives AudioProcessSession the way a microphone would. start registers the listeners, the muxer
 * and its audio track, starts the muxer and then the encoder; feed hands a PCM frame to the
 * session's frame listener; stop stops the encoder before stopping and releasing the muxer, then
 * returns the file's bytes. Since the file holds only sample bytes, the tests compare it directly
 * with the expected mixed, gain-scaled 16-bit values.
 */
package com.baidu.cloud.mediastream.session.track;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.media.MediaMuxer;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Microphone PCM (and background music) through the session into an MP4 audio track. The encoder
 * stand-in passes PCM through, and Robolectric's MediaMuxer writes the samples' bytes to the file.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioProcessSessionTest {
    final List<String> events = new ArrayList<>();
    File out;
    MediaMuxer muxer;

    /**
     * Builds samples * 2 bytes of little-endian 16-bit values, all equal to value; the cast wraps
     * any value outside the short range.
     */
    static byte[] pcm(int samples, int value) {
        ByteBuffer buffer = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            buffer.putShort((short) value);
        }
        return buffer.array();
    }

    AudioProcessSession start(AudioProcessSession session) throws Exception {
        out = File.createTempFile("audio", ".mp4");
        muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        session.setMediaFormatChangedListener(format -> events.add("format " + format.getString(MediaFormat.KEY_MIME)
                + " " + format.getInteger(MediaFormat.KEY_SAMPLE_RATE) + " " + format.getInteger(MediaFormat.KEY_BIT_RATE)));
        session.setOnEncodedOverListener(path -> events.add("finished"));
        session.setMediaMuxer(muxer);
        session.setMp4AudioTrack(muxer.addTrack(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2)));
        muxer.start();
        assertTrue(session.startEncoder());
        return session;
    }

    void feed(AudioProcessSession session, byte[] frame, long pts) {
        session.getOnAudioFrameUpdateListener().onFrameUpdated(ByteBuffer.wrap(frame), frame.length, pts);
    }

    byte[] stop(AudioProcessSession session) throws Exception {
        session.stopEncoder();
        muxer.stop();
        muxer.release();
        return Files.readAllBytes(out.toPath());
    }

    @Test
    public void microphoneAndLoopedMusicAreMixedEncodedAndMuxed() throws Exception {
        File music = File.createTempFile("bgm", ".pcm");
        Files.write(music.toPath(), pcm(1024, 1000));
        AudioProcessSession session = new AudioProcessSession(44100, 2, 128000);
        session.configBackgroundMusic(true, music.getPath(), true);
        session.setMasterTrackGain(0.5f);
        session.setBGMTrackGain(0.5f);
        start(session);
        // The format event fires during startEncoder and carries the constructor's sample rate and
        // bit rate.
        assertEquals(List.of("format audio/mp4a-latm 44100 128000"), events);
        Thread.sleep(500);
        for (int i = 1; i <= 10; i++) {
            feed(session, pcm(1024, 2000), i * 23000L);
            Thread.sleep(20);
        }
        byte[] written = stop(session);
        assertEquals("finished", events.get(1));
        // Each value is 0.5 × 2000 + 0.5 × 1000 = 1500, and since the 1024-value music file loops,
        // all 10 frames of 1024 values carry music.
        assertArrayEquals(pcm(10 * 1024, 1500), written);
    }

    @Test
    public void framesWithoutRisingPtsAreDroppedAndLoudSamplesClipped() throws Exception {
        AudioProcessSession session = start(new AudioProcessSession(44100, 2, 64000));
        session.setMasterTrackGain(2f);
        // Only a frame whose pts is above the last kept one is written, counting from 0: pts 0 is
        // dropped, 1000 is kept as 100 × 2 = 200, the second 1000 is dropped, 2000 is kept as
        // -20000 × 2 = -40000 clipped to Short.MIN_VALUE, and 1500 is dropped.
        feed(session, pcm(4, 100), 0);
        feed(session, pcm(4, 100), 1000);
        feed(session, pcm(4, 20000), 1000);
        feed(session, pcm(4, -20000), 2000);
        feed(session, pcm(4, 300), 1500);
        byte[] written = stop(session);
        ByteBuffer expected = ByteBuffer.allocate(16).put(pcm(4, 200)).put(pcm(4, Short.MIN_VALUE));
        assertArrayEquals(expected.array(), written);
        // After stop the muxer is released, so a late frame leaves the file at 16 bytes.
        feed(session, pcm(4, 100), 3000);
        assertEquals(16, Files.readAllBytes(out.toPath()).length);
    }

    @Test
    public void restartedSessionMuxesTheNewEncodersFramesFromZeroAgain() throws Exception {
        AudioProcessSession session = start(new AudioProcessSession(44100, 2, 64000));
        feed(session, pcm(4, 100), 50000);
        stop(session);
        // start makes a new file and muxer; pts 1000 is below the first run's 50000 yet is kept,
        // so the last-pts check starts again from 0 on restart.
        start(session);
        feed(session, pcm(4, 300), 1000);
        assertArrayEquals(pcm(4, 300), stop(session));
    }
}
