package com.baidu.cloud.bdrtmpsession;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's streaming example (mvn test -Dtest=CoHostingExample), a caller's part and no more: a host and a guest
 * session create their streams over the stand-in RtmpSocketJNI, the guest calls, the host accepts from its listener,
 * both report the call started, the guest ends it and both report it ended. Each listener event is printed as it arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class CoHostingExample {
    static final String HOST_URL = "rtmp://localhost:1935/live/host";
    static final String GUEST_URL = "rtmp://localhost:1935/live/guest";
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    BDRtmpSessionBasic session(BDRtmpSessionBasic.UserRole role, String url, String user) {
        BDRtmpSessionBasic session = new BDRtmpSessionBasic(role);
        session.setStreamingURL(url);
        session.setUserId(user);
        session.setEventListener(new OnSessionEventListener() {
            public void onSessionConnected() { event(user + ": connected"); }
            public void onError(int errorCode) { event(user + ": error " + errorCode); }
            public void onConversationRequest(String remoteStreamId, String remoteUserId) {
                event(user + ": request from " + remoteUserId + " (" + remoteStreamId + "), accepting");
                session.startConversation(remoteStreamId, remoteUserId);
            }
            public void onConversationStarted(String remoteUserId) { event(user + ": conversation with " + remoteUserId + " started"); }
            public void onConversationEnded(String remoteUserId) { event(user + ": conversation with " + remoteUserId + " ended"); }
            public void onConversationFailed(String remoteUserId, OnSessionEventListener.FailureReason reason) {
                event(user + ": conversation with " + remoteUserId + " failed, " + reason);
            }
        });
        return session;
    }

    void event(String text) {
        System.out.println(text);
        events.add(text);
    }

    /** Waits for the next events to arrive. */
    void await(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            if (events.poll(30, TimeUnit.SECONDS) == null) {
                throw new IllegalStateException("no event within 30 s");
            }
        }
    }

    @Test
    public void run() throws Exception {
        BDRtmpSessionBasic host = session(BDRtmpSessionBasic.UserRole.Host, HOST_URL, "host");
        BDRtmpSessionBasic guest = session(BDRtmpSessionBasic.UserRole.Guest, GUEST_URL, "guest");
        host.createStream();
        guest.createStream();
        await(2);
        System.out.println("guest calls host");
        guest.startConversation(HOST_URL, "host");
        await(3);
        System.out.println("guest ends the call");
        guest.stopConversation(HOST_URL, "host");
        await(2);
        host.destroyStream();
        guest.destroyStream();
    }
}
