/*
 * Exercises BidirectRtmpSocket signalling through an RTMP server. One socket sends each kind of
 * signal, and the other socket's listener writes each callback as a line of text into a blocking
 * queue. Native event codes go straight into onRtmpSocketEvent, and the preconditions of connect
 * and the senders are checked. The heartbeat is driven by advancing Robolectric's system clock,
 * with a recording RtmpSocketJNI swapped into mSocket. The @After hook disconnects whichever
 * socket is still connected.
 */
package com.baidu.cloud.rtmpsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.baidu.cloud.rtmpsocket.BidirectRtmpMessage.ResponseCode;
import com.baidu.cloud.rtmpsocket.jni.RtmpSocketJNI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Two signalling sockets talk through the stand-in RTMP server. */
@RunWith(RobolectricTestRunner.class)
public class BidirectRtmpSocketTest {
    static final String A = "rtmp://srv:1935/live/a";
    static final String B = "rtmp://srv:1935/live/b";
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    final BidirectRtmpSocket a = new BidirectRtmpSocket();
    final BidirectRtmpSocket b = new BidirectRtmpSocket();

    /** Records each listener call as one line. */
    static BidirectRtmpEventListener recorder(BlockingQueue<String> events) {
        return new BidirectRtmpEventListener() {
            public void onSessionConnected() { events.add("connected"); }
            public void onSessionError(int errorCode) { events.add("error " + errorCode); }
            public void onCallSignal(String user, String url) { events.add("call " + user + " " + url); }
            public void onKickSignal(String user, String url) { events.add("kick " + user + " " + url); }
            public void onCancelSignal(String user, String url) { events.add("cancel " + user + " " + url); }
            public void onAckSignal(String user, String url) { events.add("ack " + user + " " + url); }
            public void onByeSignal(String user, String url) { events.add("bye " + user + " " + url); }
            public void onPingSignal(String user, String url, String info) { events.add("ping " + user + " " + url + " " + info); }
            public void onInfoSignal(String user, String url, String info) { events.add("info " + user + " " + url + " " + info); }
            public void onResponseSignal(String user, String url, int code) { events.add("response " + user + " " + url + " " + code); }
        };
    }

    /**
     * Returns null after five seconds without an event, so a missing callback fails the next
     * assertEquals instead of hanging.
     */
    String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    @After
    public void disconnect() {
        for (BidirectRtmpSocket socket : new BidirectRtmpSocket[]{a, b}) {
            if (socket.isConnected()) {
                socket.disconnect();
            }
        }
    }

    @Test
    public void signalsReachThePeerWithSenderAndStream() throws Exception {
        b.setEventListener(recorder(events));
        a.connect(A);
        b.connect(B);
        // Only b has a listener, so this "connected" is b's.
        assertEquals("connected", next());
        assertTrue(a.isConnected());

        String from = "ua rtmp://srv/live/a";
        a.sendCallSignal(B, "ub", "ua");
        assertEquals("call " + from, next());
        a.sendInviteSignal(B, "ub", "ua");
        // An invite arrives through onCallSignal, just like a call.
        assertEquals("call " + from, next());
        a.sendResponseToCall(B, "ub", "ua", ResponseCode.RINGING);
        // RINGING arrives as 201 and DENIED as 400, for call and invite responses alike.
        assertEquals("response " + from + " 201", next());
        a.sendResponseToInvite(B, "ub", "ua", ResponseCode.DENIED);
        assertEquals("response " + from + " 400", next());
        a.sendAckSignal(B, "ub", "ua");
        assertEquals("ack " + from, next());
        a.sendByeSignal(B, "ub", "ua");
        assertEquals("bye " + from, next());
        a.sendCancelSignal(B, "ub", "ua");
        assertEquals("cancel " + from, next());
        a.sendKickSignal(B, "ub", "ua");
        assertEquals("kick " + from, next());
        a.sendInfoSignal(B, "ub", "ua", "{\"k\":1}");
        assertEquals("info " + from + " {\"k\":1}", next());
        a.sendPingSignal(B, "ub", "ua", "{}");
        assertEquals("ping " + from + " {}", next());

        a.disconnect();
        assertFalse(a.isConnected());
        b.sendCallSignal(A, "ua", "ub");
        // With a gone, b's call comes back as a response with an empty user, a's stream URL and
        // code 401.
        assertEquals("response  rtmp://srv/live/a 401", next());
    }

    @Test
    public void nativeEventsMapToListenerCalls() throws Exception {
        a.setEventListener(recorder(events));
        // Event type 0 passes its code through as an error, while type 6 with code 3 is reported
        // as error -8.
        a.onRtmpSocketEvent(0, 7, null);
        a.onRtmpSocketEvent(6, 3, null);
        // The arguments are key/value pairs; this call has "from_id" with no value and produces no
        // event, as the four asserted events and the final empty poll show.
        a.onRtmpSocketEvent(1, 0, new String[]{"signal_type", "call", "from_id"});
        a.onRtmpSocketEvent(1, 0, new String[]{"signal_type", "call_res", "from_id", "u", "from_stream_id", "s/x"});
        a.onRtmpSocketEvent(1, 0, new String[]{"signal_type", "invite_res", "code", "SOMETHING"});
        assertEquals("error 7", next());
        assertEquals("error -8", next());
        assertEquals("response u rtmp://s/x 300", next());
        assertEquals("response  rtmp:// 200", next());
        // A poll without a timeout confirms that no fifth event was queued.
        assertNull(events.poll());
    }

    @Test
    public void sendersNeedAConnectionAndATarget() {
        // Before connect, both signals and raw packets throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> a.sendCallSignal(B, "ub", "ua"));
        assertThrows(IllegalStateException.class, () -> a.sendRtmpPacket(new byte[1], 1, 0, 8));
        assertThrows(IllegalArgumentException.class, () -> a.connect(""));
        a.connect(A);
        // A second connect on a connected socket also throws IllegalStateException, while an empty
        // or null target throws IllegalArgumentException.
        assertThrows(IllegalStateException.class, () -> a.connect(A));
        assertThrows(IllegalArgumentException.class, () -> a.sendByeSignal("", "ub", "ua"));
        assertThrows(IllegalArgumentException.class, () -> a.sendResponseToCall(null, "ub", "ua", ResponseCode.OK));
    }

    @Test
    public void heartbeatPingsEveryTenSecondsOfUptime() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        // The subclass records each command name and then delegates, so the command is still sent.
        a.mSocket = new RtmpSocketJNI() {
            @Override
            public void sendRtmpCommand(String cmd, String[] argv, int argc) {
                sent.add(cmd);
                super.sendRtmpCommand(cmd, argv, argc);
            }
        };
        // Registers a as the listener so that native events from the replacement object reach a.
        a.mSocket.setEventListener(a);
        a.connect(A);
        // Real time passes but the shadow clock does not, so no ping goes out yet.
        Thread.sleep(1200);
        assertEquals(0, sent.size());
        // Moving the shadow clock past 10 s fires the heartbeat; the loop waits up to 3 s of real
        // time for it, and the extra 1.2 s would catch a second ping.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        for (long end = System.currentTimeMillis() + 3000; sent.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        Thread.sleep(1200);
        assertEquals(List.of("ping"), sent);
        // After disconnect another 11 s sends no command, so the heartbeat stops with the
        // connection.
        a.disconnect();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        Thread.sleep(1200);
        assertEquals(1, sent.size());
    }

    @Test
    public void heartbeatOfAConnectionNotYetEstablishedThrowsNothing() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions that escape any thread, the heartbeat's included; the previous
        // handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // setUp does nothing here, so the connection is never established when the heartbeat
            // fires.
            a.mSocket = new RtmpSocketJNI() {
                @Override
                public synchronized void setUp(String url, boolean publish, boolean bidirect) {
                }
            };
            a.connect(A);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
            Thread.sleep(1200);
            a.disconnect();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(List.of(), uncaught);
    }

    @Test
    public void secondDisconnectDoesNotThrow() {
        a.connect(A);
        a.disconnect();
        // Disconnecting an already disconnected socket is allowed.
        a.disconnect();
        assertFalse(a.isConnected());
    }
}
