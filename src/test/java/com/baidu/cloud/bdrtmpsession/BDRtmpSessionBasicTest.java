/*
 * Drives two BDRtmpSessionBasic instances, a Host and a Guest on different stream URLs, through
 * connection and conversation flows. It checks the listener callbacks each one reports. Every
 * callback becomes a short text such as "h started g" on a shared blocking queue, and expect
 * compares the next events ignoring order, so callbacks from the two sessions may interleave.
 * Incoming requests are answered from hostAnswer or guestAnswer, which tests set before
 * connecting. The After method destroys whichever session is still connected.
 */
package com.baidu.cloud.bdrtmpsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A host and a guest session co-host through the stand-in RTMP server. */
@RunWith(RobolectricTestRunner.class)
public class BDRtmpSessionBasicTest {
    static final String HOST = "rtmp://srv:1935/live/host";
    static final String GUEST = "rtmp://srv:1935/live/guest";
    /**
     * Shared by both sessions' listeners; being a blocking queue lets expect wait up to 25 seconds
     * per event.
     */
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * JUnit builds a new instance per test, so each test gets fresh sessions and an empty queue.
     */
    final BDRtmpSessionBasic host = session(BDRtmpSessionBasic.UserRole.Host, HOST, "h");
    final BDRtmpSessionBasic guest = session(BDRtmpSessionBasic.UserRole.Guest, GUEST, "g");
    /** What each side does with a request: "accept", "deny" or nothing. */
    String hostAnswer;
    /**
     * Null, the default, leaves a request unanswered, which the timeout test relies on.
     */
    String guestAnswer;

    BDRtmpSessionBasic session(BDRtmpSessionBasic.UserRole role, String url, String user) {
        BDRtmpSessionBasic session = new BDRtmpSessionBasic(role);
        session.setStreamingURL(url);
        session.setUserId(user);
        session.setEventListener(new OnSessionEventListener() {
            public void onSessionConnected() { events.add(user + " connected"); }
            public void onError(int errorCode) { events.add(user + " error " + errorCode); }
            public void onConversationRequest(String remoteStreamId, String remoteUserId) {
                events.add(user + " request " + remoteUserId + " " + remoteStreamId);
                // The answer field is read when the callback runs, so it must be set before the
                // request arrives. The same listener code serves both sessions.
                String answer = session == host ? hostAnswer : guestAnswer;
                if ("accept".equals(answer)) {
                    // Accepting means calling startConversation back with the caller's stream and
                    // user ids; denying means calling stopConversation.
                    session.startConversation(remoteStreamId, remoteUserId);
                } else if ("deny".equals(answer)) {
                    session.stopConversation(remoteStreamId, remoteUserId);
                }
            }
            public void onConversationStarted(String remoteUserId) { events.add(user + " started " + remoteUserId); }
            public void onConversationEnded(String remoteUserId) { events.add(user + " ended " + remoteUserId); }
            public void onConversationFailed(String remoteUserId, OnSessionEventListener.FailureReason reason) {
                events.add(user + " failed " + remoteUserId + " " + reason);
            }
        });
        return session;
    }

    void connect() throws InterruptedException {
        host.createStream();
        guest.createStream();
        expect("h connected", "g connected");
    }

    /** The next events, in any order. */
    void expect(String... expected) throws InterruptedException {
        java.util.List<String> got = new java.util.ArrayList<>();
        for (String ignored : expected) {
            // poll returns null after 25 seconds, so a missing event shows up as null in the
            // failed comparison instead of hanging.
            got.add(events.poll(25, TimeUnit.SECONDS));
        }
        // Sorting both lists makes the check order-insensitive while still counting duplicates.
        java.util.Collections.sort(got);
        java.util.List<String> want = new java.util.ArrayList<>(java.util.Arrays.asList(expected));
        java.util.Collections.sort(want);
        assertEquals(want, got);
    }

    @After
    public void destroy() {
        for (BDRtmpSessionBasic session : new BDRtmpSessionBasic[]{host, guest}) {
            // Only connected sessions are destroyed; roleUrlAndConnectionGuards never connects the
            // guest.
            if (session.getRtmpSocket().isConnected()) {
                session.destroyStream();
            }
        }
    }

    @Test
    public void guestCallsHostAcceptsAndHostEnds() throws Exception {
        hostAnswer = "accept";
        connect();
        guest.startConversation(HOST, "h");
        expect("h request g rtmp://srv/live/guest");
        expect("h started g", "g started h");
        host.stopConversation(GUEST, "g");
        expect("h ended g", "g ended h");
        // Confirms that nothing further, such as a second ended event, arrives within 300 ms.
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void hostInvitesGuestAcceptsAndGuestEnds() throws Exception {
        guestAnswer = "accept";
        connect();
        host.startConversation(GUEST, "g");
        expect("g request h rtmp://srv/live/host");
        expect("h started g", "g started h");
        guest.stopConversation(HOST, "h");
        expect("h ended g", "g ended h");
    }

    @Test
    public void deniedCancelledAndOfflineRequests() throws Exception {
        hostAnswer = "deny";
        connect();
        guest.startConversation(HOST, "h");
        expect("h request g rtmp://srv/live/guest");
        // A denial reports ended on the host side and a DENIED failure to the caller.
        expect("h ended g", "g failed h DENIED");

        host.startConversation(GUEST, "g");
        expect("g request h rtmp://srv/live/host");
        // The caller can withdraw its own unanswered request, and both sides then see an ended
        // event.
        host.stopConversation(GUEST, "g");
        expect("h ended g", "g ended h");

        guest.startConversation("rtmp://srv:1935/live/nobody", "n");
        // A URL with no connected session fails on the caller only, with OFFLINE.
        expect("g failed n OFFLINE");
    }

    @Test
    public void unansweredCallTimesOutOnBothSides() throws Exception {
        connect();
        guest.startConversation(HOST, "h");
        expect("h request g rtmp://srv/live/guest");
        // With hostAnswer null, the request is never answered, and both sides report TIMEOUT
        // within expect's wait.
        expect("h failed g TIMEOUT", "g failed h TIMEOUT");
    }

    @Test
    public void callingYourselfIsDenied() throws Exception {
        connect();
        host.startConversation(HOST, "h");
        // Calling one's own URL fails at once with DENIED, and no request event is raised.
        expect("h failed h DENIED");
    }

    @Test
    public void callerWhoseStreamIsPartOfTheLocalUrlIsNoSelfCall() throws Exception {
        hostAnswer = "accept";
        // The stream name ho is a prefix of host. The call still runs as a normal call rather than
        // being treated as a self-call.
        BDRtmpSessionBasic shortGuest = session(BDRtmpSessionBasic.UserRole.Guest, "rtmp://srv:1935/live/ho", "s");
        host.createStream();
        shortGuest.createStream();
        expect("h connected", "s connected");
        shortGuest.startConversation(HOST, "h");
        expect("h request s rtmp://srv/live/ho");
        expect("h started s", "s started h");
        // Destroyed here because the After method covers only host and guest.
        shortGuest.destroyStream();
    }

    @Test
    public void roleUrlAndConnectionGuards() {
        // startConversation before createStream throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> host.startConversation(GUEST, "g"));
        // An http scheme is rejected by setStreamingURL.
        assertThrows(IllegalArgumentException.class, () -> host.setStreamingURL("http://srv/live/host"));
        BDRtmpSessionBasic audience = session(BDRtmpSessionBasic.UserRole.Audience, HOST, "a");
        // An Audience session cannot create a stream.
        assertThrows(IllegalStateException.class, audience::createStream);
        BDRtmpSessionBasic noUrl = new BDRtmpSessionBasic(BDRtmpSessionBasic.UserRole.Guest);
        assertThrows(IllegalStateException.class, noUrl::createStream);
        host.createStream();
        assertThrows(IllegalArgumentException.class, () -> host.startConversation("srv/live/guest", "g"));
    }
}
