/*
 * Stand-in for the native RTMP client (librtmp_jni) and the RTMP server it talks to, neither of
 * which can be had here. Sockets of this process connect to one in-process "server" by stream
 * address (the URL without scheme and port). Each command goes to the socket whose stream is named
 * by its to_stream_id and is delivered on that socket's own event thread, asynchronously and in
 * order, as a server would; a call or invite to a stream nobody publishes is answered OFFLINE.
 * Media packets and metadata are counted (bandwidth, frame rate) but go nowhere.
 */
package com.baidu.cloud.rtmpsocket.jni;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtmpSocketJNI {
    private static final Map<String, RtmpSocketJNI> STREAMS = new ConcurrentHashMap<>();

    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "rtmp-socket-events");
        thread.setDaemon(true);
        return thread;
    });
    private volatile RtmpSocketEventListener listener;
    private volatile boolean connected;
    private String streamId;
    private long connectedAt;
    private long bytesSent;
    private long videoPackets;

    public void setLogLevel(int level) {
    }

    public void setEventListener(RtmpSocketEventListener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void setUp(String url, boolean publish, boolean bidirect) {
        streamId = streamId(url.substring(url.indexOf("://") + 3));
        STREAMS.put(streamId, this);
        connectedAt = System.nanoTime();
        bytesSent = 0;
        videoPackets = 0;
        connected = true;
        post(5, 0, null);
    }

    public synchronized void release() {
        connected = false;
        if (streamId != null) {
            STREAMS.remove(streamId, this);
        }
    }

    public synchronized double getCurrentBandwidthKBps() {
        return connected ? bytesSent / 1024.0 / seconds() : 0;
    }

    public synchronized double getSendFPS() {
        return connected ? videoPackets / seconds() : 0;
    }

    public void sendMetadata(int width, int height, double fps, double videoBitrate, double audioBitrate,
                             int sampleRate) {
    }

    public synchronized void sendRtmpPacket(byte[] payload, int size, long timestamp, int type) {
        bytesSent += size;
        if (type == 9) {
            videoPackets++;
        }
    }

    public void sendRtmpCommand(String cmd, String[] argv, int argc) {
        List<String> message = new ArrayList<>(Arrays.asList("signal_type", cmd));
        message.addAll(Arrays.asList(argv).subList(0, argc));
        int to = message.indexOf("to_stream_id");
        if (to < 0 || to % 2 != 0) {
            return; // a heartbeat ping: the server only notes that the client is alive
        }
        RtmpSocketJNI target = STREAMS.get(streamId(message.get(to + 1)));
        if (target != null) {
            target.post(1, 0, message.toArray(new String[0]));
        } else if (cmd.equals("call") || cmd.equals("invite")) {
            int from = message.indexOf("from_stream_id");
            post(1, 0, new String[]{"signal_type", cmd + "_res", "code", "OFFLINE",
                    "from_stream_id", message.get(to + 1), "to_stream_id", message.get(from + 1)});
        }
    }

    private void post(int type, int err, String[] reason) {
        events.execute(() -> {
            RtmpSocketEventListener l = listener;
            if (l != null) {
                l.onRtmpSocketEvent(type, err, reason);
            }
        });
    }

    private double seconds() {
        return Math.max(System.nanoTime() - connectedAt, 1) / 1e9;
    }

    private static String streamId(String address) {
        return address.replaceFirst(":\\d+", "");
    }
}
