/*
 * Wraps a native RTMP socket so callers can connect, send media packets and metadata, and exchange
 * signalling commands (call, invite, responses, ack, cancel, kick, bye, ping, info) with a peer.
 * connect() sets up the native socket and starts a heartbeat thread that sends a PING about every
 * ten seconds while isKeepPing is true. disconnect() clears that flag, stops the thread and
 * releases the socket. Each send method checks the connection, builds a BidirectRtmpMessage whose
 * stream ids are URLs with their first seven characters removed, and hands its command name and
 * parameter list to the native socket. Native events come back through onRtmpSocketEvent, which
 * parses incoming commands and forwards them to the registered BidirectRtmpEventListener.
 */
package com.baidu.cloud.rtmpsocket;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.cloud.rtmpsocket.jni.RtmpSocketEventListener;
import com.baidu.cloud.rtmpsocket.jni.RtmpSocketJNI;

/**
 * 实现了bidirectRtmp协议的socket，
 * 对外面其它UI && Media处理模块而言，由于其内置了心跳机制，进而不用关心一些和Rtmp协议细节相关的事。<p>
 *
 */
public class BidirectRtmpSocket implements RtmpSocketEventListener {
    private static final boolean IS_DEBUG = false;
    private static final String TAG = "BidirectRtmpSocket";

    /**
     * Minimum gap between heartbeat pings. The loop pings only when more than 10000 ms have passed
     * and wakes every 500 ms, so after a ping at t=20000 the next one goes out at t=30500, not at
     * t=30000.
     */
    private static final int HEART_BEATEN_INTERVAL_MS = 10 * 1000; // 10 seconds

    static {
        // stlport_shared is loaded first so it is already in the process when rtmp_jni loads. Both
        // load once, when the class is initialised, and a missing library makes class
        // initialisation fail with UnsatisfiedLinkError.
        System.loadLibrary("stlport_shared");
        System.loadLibrary("rtmp_jni");
    }

    /**
     * The native socket is created once in the constructor and never replaced, so every later call
     * reaches the same object. disconnect() releases it but keeps the reference.
     */
    RtmpSocketJNI mSocket = null;
    private String mStreamURL = "";

    /**
     * Heartbeat thread of the current connection. connect() creates a new Thread from the same
     * mPingRunnable each time, and disconnect() sets this field back to null.
     */
    private Thread mHeartBeatenThread = null;
    /**
     * One runnable is shared by every heartbeat thread, so its mLastPingTime carries over from one
     * connection to the next.
     */
    private Runnable mPingRunnable = null;

    /**
     * Receiver of session and signal callbacks. It may be null, in which case each event is
     * dropped after parsing.
     */
    private BidirectRtmpEventListener mEventListener = null;
    /*
     * 控制是否需要发送心跳。
     */
    volatile boolean isKeepPing = false;

    /**
     * 构建一个BidirectRtmpSocket实例。
     */
    public BidirectRtmpSocket() {
        // This is the thread logic, which will communicate with server.
        mPingRunnable = new Runnable() {
            // Holds the uptimeMillis of the last ping, or of the last pass while pinging was off.
            // Because it starts at 0, the first pass with isKeepPing set pings at once whenever
            // the device has been up for more than 10 seconds.
            private long mLastPingTime = 0L;

            @Override
            public void run() {
                long currentTime = 0L;
                while (true) {
                    try {
                        // The sleep is also the exit point. disconnect() interrupts the thread,
                        // and an interrupt that arrives while the thread is elsewhere stays
                        // pending and makes this sleep throw at once, so the loop still ends on
                        // its next pass.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // If sub-thread got interrupted, leave the loop.
                        break;
                    }

                    currentTime = SystemClock.uptimeMillis();

                    // isKeepPing is read fresh on every pass because connect() and disconnect()
                    // change it from another thread; the field is volatile so the change is seen
                    // here.
                    if (isKeepPing) {
                        if (currentTime - mLastPingTime > HEART_BEATEN_INTERVAL_MS) {
                            // Set last ping-time to current time.
                            mLastPingTime = currentTime;

                            // Do ping command which contain empty stream url. While the connection
                            // is not (or no longer) up, the ping is skipped until the next interval.
                            try {
                                // With an empty target URL, sendPingSignal skips its substring
                                // step and leaves the target stream id unset, so only the sender's
                                // own stream id, taken from mStreamURL, identifies this socket.
                                sendPingSignal("", "user id here", "user id here", "");
                            } catch (IllegalStateException e) {
                            }
                        }
                    } else {
                        // On other states, set last ping-time to current time.
                        mLastPingTime = currentTime;
                    }
                }
            }
        };

        // Instantiate the jni object.
        mSocket = new RtmpSocketJNI();

        // The native log level is set to 5 before anything else runs; setLogLevel() can change it
        // later.
        mSocket.setLogLevel(5);
        // Registers this object as the native event sink, so every native event passes through
        // onRtmpSocketEvent before it reaches mEventListener.
        mSocket.setEventListener(this);
    }

    /**
     * 基于TCP创建连接.<p>
     * <p>
     * <strong>
     * 这个函数是同步操作，在调用前应该确保在子线程调用该函数。<br>
     * 该函数建议在子线程调用。
     * </strong>
     * </p>
     *
     * @param url 待连接的url
     * @throws IllegalStateException if this connect operation is already
     *                               started by calling connect function before.
     */
    public synchronized void connect(String url) {
        // Both null and empty URLs are rejected with IllegalArgumentException before any state
        // changes.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is empty.");
        }

        mStreamURL = url;

        if (mSocket.isConnected()) {
            throw new IllegalStateException("Socket is already connected.");
        }

        // This native set-up call blocks. If it throws, isKeepPing stays false and no heartbeat
        // thread is started.
        mSocket.setUp(url, true, true);

        // The flag is set before the thread starts, so the thread's first pass already sees
        // pinging enabled.
        isKeepPing = true;

        // Start heart-beaten thread.
        mHeartBeatenThread = new Thread(mPingRunnable);
        mHeartBeatenThread.start();

    }

    /**
     * 断开当前连接.<p>
     * <p>
     * 这个函数是同步操作，在调用前应该确保在子线程调用该函数。
     * </p>
     *
     * @throws IllegalStateException if the socket is null or no url was connected.
     */
    public synchronized void disconnect() {
        if (mSocket == null) {
            throw new IllegalStateException("Socket is null.");
        }

        // An empty mStreamURL means connect() never got past its argument check, so there is
        // nothing to tear down.
        if (TextUtils.isEmpty(mStreamURL)) {
            throw new IllegalStateException("mStreamURL is empty.");
        }

        // The flag is cleared before the interrupt, so any pass the loop makes before it notices
        // the interrupt skips the ping.
        isKeepPing = false;

        // Shutdown the heart-beaten thread. A repeated disconnect() finds none and only releases
        // the socket again.
        if (mHeartBeatenThread != null) {
            try {
                mHeartBeatenThread.interrupt();
                // Waits at most 2000 ms. If the thread is still inside a ping call after that,
                // teardown goes on without it.
                mHeartBeatenThread.join(2000);
            } catch (InterruptedException e) {
            }
        }

        mHeartBeatenThread = null;

        // The native socket is released only after the heartbeat thread has stopped or the wait
        // has run out, so normally no ping is in flight when it goes away.
        mSocket.release();

    }

    /**
     * 获取网络带宽，单位是Kbps.<br>
     * NOTE:如果当前没有连接，则返回0。
     *
     * @return 返回网络带宽，单位是Kbps
     */
    public double getCurrentBandwidthKBps() {
        // Passes straight to the native socket without the connection check the send methods make.
        return mSocket.getCurrentBandwidthKBps();
    }

    /**
     * 获取发送RTMP包的FPS.<br>
     * NOTE:如果当前没有连接，则返回0。
     *
     * @return 返回当前发送帧率
     */
    public double getSendFPS() {
        return mSocket.getSendFPS();
    }

    /**
     * 判断是否已完成连接.<br>
     * Note:即使调用了{@link #connect(String)}方法，在连接建立前，返回false。
     *
     * @return 如果已经连接成功则返回true，否则返回false。
     */
    public boolean isConnected() {
        // The null check makes this return false instead of throwing when there is no socket
        // object.
        return mSocket != null && mSocket.isConnected();
    }

    /**
     * Internal function, for event redirection purpose.
     */
    @Override
    public void onRtmpSocketEvent(int eventType, int errCode, String[] reason) {
        // Only event types 5, 1, 6 and 0 are handled. Any other value falls through to the default
        // branch and is ignored.
        switch (eventType) {
            // Event 5 reports a connected session to the listener and carries no further data.
            case 5:
                if (mEventListener != null) {
                    mEventListener.onSessionConnected();
                }

                break;

            // Event 1 carries an incoming command in reason. A null or empty array, or one with an
            // odd number of entries such as length 3, is logged and dropped before
            // BidirectRtmpMessage parses it.
            case 1:
                // Check reason, if it is valid value.
                if (reason == null
                        || reason.length == 0
                        || reason.length % 2 != 0) {
                    Log.e(TAG, "Message body is not right!");
                    break;
                }

                BidirectRtmpMessage message = new BidirectRtmpMessage(reason);
                String command = message.getCommandName();
                String fromStreamUrl = "rtmp://" + message.getFromStreamId();
                String fromUserId = message.getFromUserId();

                Log.d("BDRtmpSessionBasic", "Received cmd with name " + command);

                // CALL and INVITE share one callback, as CALL_RES and INVITE_RES do below, so the
                // listener cannot tell them apart by method. A command name that matches no branch
                // is dropped without a log.
                if (command.equals(BidirectRtmpMessage.MessageType.CALL.getType())
                        || command.equals(BidirectRtmpMessage.MessageType.INVITE.getType())) {

                    if (mEventListener != null) {
                        mEventListener.onCallSignal(fromUserId, fromStreamUrl);
                    }

                } else if (command.equals(BidirectRtmpMessage.MessageType.CANCEL.getType())) {

                    if (mEventListener != null) {
                        mEventListener.onCancelSignal(fromUserId, fromStreamUrl);
                    }

                } else if (command.equals(BidirectRtmpMessage.MessageType.CALL_RES.getType())
                        || command.equals(BidirectRtmpMessage.MessageType.INVITE_RES.getType())) {

                    if (mEventListener != null) {
                        // The response code is passed on as the number from
                        // ResponseCode.getCode(), not as the enum.
                        mEventListener.onResponseSignal(fromUserId,
                                fromStreamUrl,
                                message.getResponseCode().getCode());
                    }

                } else if (command.equals(BidirectRtmpMessage.MessageType.ACK.getType())) {

                    if (mEventListener != null) {
                        mEventListener.onAckSignal(fromUserId, fromStreamUrl);
                    }

                } else if (command.equals(BidirectRtmpMessage.MessageType.KICK.getType())) {

                    if (mEventListener != null) {
                        mEventListener.onKickSignal(fromUserId, fromStreamUrl);
                    }

                } else if (command.equals(BidirectRtmpMessage.MessageType.BYE.getType())) {

                    if (mEventListener != null) {
                        mEventListener.onByeSignal(fromUserId, fromStreamUrl);
                    }

                } else if (command.equals(BidirectRtmpMessage.MessageType.PING.getType())) {
                    if (mEventListener != null) {
                        // PING and INFO pass on the message's extension JSON, the same field
                        // sendPingSignal and sendInfoSignal fill from customJson.
                        mEventListener.onPingSignal(fromUserId, fromStreamUrl, message.getMessageExtJson());
                    }
                } else if (command.equals(BidirectRtmpMessage.MessageType.INFO.getType())) {
                    if (mEventListener != null) {
                        mEventListener.onInfoSignal(fromUserId, fromStreamUrl, message.getMessageExtJson());
                    }
                }

                break;

            case 6:
                if (mEventListener != null) {
                    // Event 6 is reported with the fixed code -8 instead of errCode.
                    mEventListener.onSessionError(-8);
                }
                break;

            case 0:
                // Event 0 logs the native errCode and then forwards it to the listener unchanged.
                Log.w(TAG, "onRtmpSocketEvent: RTMPSocketEventOnError " + errCode);

                if (mEventListener != null) {
                    mEventListener.onSessionError(errCode);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 发送ACK Request.<p>
     * <p>
     * <strong>
     * 这个函数是同步操作，在调用前应该确保在子线程调用该函数。<br>
     * 该函数建议在子线程调用。
     * </strong>
     * </p>
     *
     * @param targetStreamUrl 对端的流ID.
     * @param toUserId        待通话的对端用户ID（非设备ID）
     * @param fromUserId      通话的发送端用户ID（非设备ID）
     */
    public void sendAckSignal(String targetStreamUrl, String toUserId,
                              String fromUserId) {
        // Both checks run before any message is built, so a rejected call sends nothing.
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }

        if (TextUtils.isEmpty(targetStreamUrl)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        BidirectRtmpMessage message = new BidirectRtmpMessage(BidirectRtmpMessage.MessageType.ACK);

        message.setToStreamId(targetStreamUrl.substring(7));
        // mStreamURL is the URL passed to connect(), stripped the same way to give this side's
        // stream id.
        message.setFromStreamId(mStreamURL.substring(7));

        message.setToUserId(toUserId).setFromUserId(fromUserId);

        String[] argv = message.getParamsList();
        // getParamsList() flattens the message into one argument array, and its length is passed
        // as argc, so the count always matches the array.
        sendRtmpCommand(message.getCommandName(), argv, argv.length);
    }


    /**
     * 发送Bye指令.<p>
     * <p>
     * <strong>
     * 这个函数是同步操作，在调用前应该确保在子线程调用该函数。<br>
     * 该函数建议在子线程调用。
     * </strong>
     * </p>
     *
     * @param targetStreamUrl 待通话的对端流ID。
     * @param toUserId        待通话的对端用户ID（非设备ID）
     * @param fromUserId      通话的发送端用户ID（非设备ID）
     */
    public void sendByeSignal(String targetStreamUrl, String toUserId,
                              String fromUserId) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }

        if (TextUtils.isEmpty(targetStreamUrl)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        BidirectRtmpMessage message = new BidirectRtmpMessage(BidirectRtmpMessage.MessageType.BYE);

        // BYE and KICK are the only signals that set a session id. BYE uses the peer's stream id
        // here.
        message.setSessionId(targetStreamUrl.substring(7));
        message.setToStreamId(targetStreamUrl.substring(7));
        message.setFromStreamId(mStreamURL.substring(7));

        message.setToUserId(toUserId).setFromUserId(fromUserId);

        String[] argv = message.getParamsList();
        sendRtmpCommand(message.getCommandName(), argv, argv.length);
    }

    /**
     * 发送Call指令.<p>
     * <p>
     * <strong>
     * 这个函数是同步操作，在调用前应该确保在子线程调用该函数。<br>
     * 该函数建议在子线程调用。
     * </strong>
     * </p>
     *
     * @param targetStreamUrl 待通话的对端流ID。
     * @param toUserId        待通话的对端用户ID（非设备ID）
     * @param fromUserId      通话的发送端用户ID（非设备ID）
     */
    public void sendCallSignal(String targetStreamUrl, String toUserId,
                               String fromUserId) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }

        if (TextUtils.isEmpty(targetStreamUrl)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        // Built the same way as ACK; only the message type differs.
        BidirectRtmpMessage message = new BidirectRtmpMessage(BidirectRtmpMessage.MessageType.CALL);
        message.setToStreamId(targetStreamUrl.substring(7));
        message.setFromStreamId(mStreamURL.substring(7));

        message.setToUserId(toUserId).setFromUserId(fromUserId);

        String[] argv = message.getParamsList();
        sendRtmpCommand(message.getCommandName(), argv, argv.length);
    }

    /**
     * 发送Cancel指令.<p>
     * <strong>
     * 这个函数是同步操作，在调用前应该确保在子线程调用该函数。<br>
     * 该函数建议在子线程调用。
     * </strong>
     * </p>
     *
     * @param targetStreamUrl 待通话的对端流ID。
     * @param toUserId        待通话的对端用户ID（非设备ID）
     * @param fromUserId      通话的发送端用户ID（非设备ID）
     */
    public void sendCancelSignal(String targetStreamUrl,
                                 String toUserId,
                                 String fromUserId) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }

        if (TextUtils.isEmpty(targetStreamUrl)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        // Same fields as CALL. On the receiving side, onRtmpSocketEvent sends CANCEL to its own
        // callback, onCancelSignal.
        BidirectRtmpMessage message
                = new BidirectRtmpMessage(BidirectRtmpMessage.MessageType.CANCEL);
        message.setToStreamId(targetStreamUrl.substring(7));
        message.setFromStreamId(mStreamURL.substring(7));
        message.setToUserId(toUserId).setFromUserId(fromUserId);

        String[] argv = message.getParamsList();
        sendRtmpCommand(message.getCommandName(), argv, argv.length);
    }

    /**
     * 发送用户自定义的Info指令.
     * customJson是该定义字段的JSON格式。
     *
     * @param targetStreamUrl 待通话的对端流ID。
     * @param toUserId        待通话的对端用户ID（非设备ID）
     * @param fromUserId      通话的发送端用户ID（非设备ID）
     * @param customJson      待发送的自定义信息，以JSON格式。
     */
    public void sendInfoSignal(
            String targetStreamUrl,
            String toUserId,
            String fromUserId,
            String customJson) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }

        if (TextUtils.isEmpty(targetStreamUrl)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        BidirectRtmpMessage message
                = new BidirectRtmpMessage(BidirectRtmpMessage.MessageType.INFO);
        message.setToStreamId(targetStreamUrl.substring(7));
        message.setFromStreamId(mStreamURL.substring(7));
        // customJson goes into the extension field that onRtmpSocketEvent reads back for INFO
        // commands.
        message.setToUserId(toUserId).setFromUserId(fromUserId)
                .setMessageExtJson(customJson);

        String[] argv = message.getParamsList();
        sendRtmpCommand(message.getCommandName(), argv, argv.length);
    }

    /**
     * 发送邀请指令。<p>
     * <strong>
     * 这个函数是同步操作，在调用前应该确保在子线程调用该函数。<br>
     * 该函数建议在子线程调用。
     * </strong>
     * </p>
     *
     * @param targetStreamUrl 待通话的对端流ID。
     * @param toUserId        待通话的对端用户ID（非设备ID）
     * @param fromUserId      通话的发送端用户ID（非设备ID）
     */
    public void sendInviteSignal(String targetStreamUrl,
                                 String toUserId,
                                 String fromUserId) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }

        if (TextUtils.isEmpty(targetStreamUrl)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        // Same field layout as CALL. Incoming INVITE and CALL both reach onCallSignal.
        BidirectRtmpMessage message
                = new BidirectRtmpMessage(BidirectRtmpMessage.MessageType.INVITE);
        message.setToStreamId(targetStreamUrl.substring(7));
        message.setFromStreamId(mStreamURL.substring(7));
        message.setToUserId(toUserId).setFromUserId(fromUserId);

        String[] argv = message.getParamsList();
        sendRtmpCommand(message.getCommandName(), argv, argv.length);
    }

    /**
     * 发送Kick指令.<p>
     * <p>
     * <strong>
     * 这个函数是同步操作，在调用前应该确保在子线程调用该函数。<br>
     * 该函数建议在子线程调用。
     * </strong>
     * </p>
     *
     * @param targetStreamUrl 待通话的对端流ID。
     * @param toUserId        待通话的对端用户ID（非设备ID）
     * @param fromUserId      通话的发送端用户ID（非设备ID）
     */
    public void sendKickSignal(String targetStreamUrl, String toUserId,
                               String fromUserId) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }

        if (TextUtils.isEmpty(targetStreamUrl)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        BidirectRtmpMessage message = new BidirectRtmpMessage(BidirectRtmpMessage.MessageType.KICK);
        message.setToStreamId(targetStreamUrl.substring(7));
        message.setFromStreamId(mStreamURL.substring(7));
        // The session id is this side's own stream id, unlike BYE, which uses the peer's.
        message.setSessionId(mStreamURL.substring(7));
        message.setToUserId(toUserId).setFromUserId(fromUserId);

        String[] argv = message.getParamsList();
        sendRtmpCommand(message.getCommandName(), argv, argv.length);
    }

    /**
     * 发送Metadata包.<p>
     * <p>
     * <strong>
     * 这个函数是同步操作，在调用前应该确保在子线程调用该函数。<br>
     * 该函数建议在子线程调用。
     * </strong>
     * </p>
     *
     * @param videoWidth   视频宽度
     * @param videoHeight  视频高度
     * @param fps          视频FPS
     * @param videoBitRate 视频码率
     * @param audioBitRate 音频码率
     * @param sampleRate   音频采样率
     */
    public void sendMetadata(int videoWidth,
                             int videoHeight,
                             double fps,
                             double videoBitRate,
                             double audioBitRate,
                             int sampleRate) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }

        // Metadata goes straight to the native socket as typed values, not through
        // BidirectRtmpMessage and sendRtmpCommand.
        mSocket.sendMetadata(videoWidth, videoHeight, fps, videoBitRate, audioBitRate, sampleRate);
    }

    /**
     * 发送Ping指令.<p>
     * <p>
     * <strong>
     * 这个函数是同步操作，在调用前应该确保在子线程调用该函数。<br>
     * 该函数建议在子线程调用。
     * </strong>
     * </p>
     *
     * @param targetStreamUrl 待通话的对端流ID。
     * @param toUserId        待通话的对端用户ID（非设备ID）
     * @param fromUserId      通话的发送端用户ID（非设备ID）
     * @param customJson      待发送的自定义信息，以JSON格式。
     */
    public void sendPingSignal(String targetStreamUrl,
                               String toUserId,
                               String fromUserId,
                               String customJson) {
        // The heartbeat loop catches this exception, so a dropped connection only skips that ping.
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }

        BidirectRtmpMessage message
                = new BidirectRtmpMessage(BidirectRtmpMessage.MessageType.PING);
        // Unlike the other signals, an empty target is allowed and just leaves the target stream
        // id unset. The heartbeat thread relies on this when it pings with an empty URL.
        if (!TextUtils.isEmpty(targetStreamUrl)) {
            message.setToStreamId(
                    targetStreamUrl.substring(7));
        }
        message.setFromStreamId(mStreamURL.substring(7));
        message.setToUserId(toUserId).setFromUserId(fromUserId)
                .setMessageExtJson(customJson);

        String[] argv = message.getParamsList();
        sendRtmpCommand(message.getCommandName(), argv, argv.length);
    }

    /**
     * 发送对呼叫的Response指令。<p>
     * <strong>
     * 这个函数是同步操作，在调用前应该确保在子线程调用该函数。<br>
     * 该函数建议在子线程调用。
     * </strong>
     * </p>
     *
     * @param targetStreamUrl 待通话的对端流ID。
     * @param toUserId        待通话的对端用户ID（非设备ID）
     * @param fromUserId      通话的发送端用户ID（非设备ID）
     * @param responseCode    指令类型
     */
    public void sendResponseToCall(String targetStreamUrl,
                                   String toUserId,
                                   String fromUserId,
                                   BidirectRtmpMessage.ResponseCode responseCode) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }

        if (TextUtils.isEmpty(targetStreamUrl)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        BidirectRtmpMessage message
                = new BidirectRtmpMessage(BidirectRtmpMessage.MessageType.CALL_RES);
        message.setToStreamId(targetStreamUrl.substring(7));
        message.setFromStreamId(mStreamURL.substring(7));

        // responseCode is stored in the message and comes back on the receiving side as the number
        // onRtmpSocketEvent reads through getResponseCode().getCode().
        message.setToUserId(toUserId).setFromUserId(fromUserId).setResponseCode(responseCode);

        String[] argv = message.getParamsList();
        sendRtmpCommand(message.getCommandName(), argv, argv.length);
    }

    /**
     * 发送对邀请的Response指令。<p>
     * <p>
     * <strong>
     * 这个函数是同步操作，在调用前应该确保在子线程调用该函数。<br>
     * 该函数建议在子线程调用。
     * </strong>
     * </p>
     *
     * @param targetStreamUrl 待通话的对端流ID。
     * @param toUserId        待通话的对端用户ID（非设备ID）
     * @param fromUserId      通话的发送端用户ID（非设备ID）
     * @param responseCode    指令类型
     */
    public void sendResponseToInvite(String targetStreamUrl,
                                     String toUserId,
                                     String fromUserId,
                                     BidirectRtmpMessage.ResponseCode responseCode) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }

        if (TextUtils.isEmpty(targetStreamUrl)) {
            throw new IllegalArgumentException("targetStreamUrl is empty.");
        }

        // Differs from sendResponseToCall only in message type. Incoming INVITE_RES and CALL_RES
        // both reach onResponseSignal.
        BidirectRtmpMessage message
                = new BidirectRtmpMessage(BidirectRtmpMessage.MessageType.INVITE_RES);
        message.setToStreamId(targetStreamUrl.substring(7));
        message.setFromStreamId(mStreamURL.substring(7));

        message.setToUserId(toUserId).setFromUserId(fromUserId).setResponseCode(responseCode);

        String[] argv = message.getParamsList();
        sendRtmpCommand(message.getCommandName(), argv, argv.length);
    }

    /**
     * 发送Rtmp包.<p>
     * <p>
     * <strong>
     * 这个函数是同步操作，在调用前应该确保在子线程调用该函数。<br>
     * 该函数建议在子线程调用。
     * </strong>
     * </p>
     *
     * @param payload   待发送的包buffer
     * @param size      待发送的包大小
     * @param timestamp 待发送包的时间戳
     * @param type      待发送包的类型
     */
    public void sendRtmpPacket(byte[] payload, int size, long timestamp, int type) {
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }

        // payload, size, timestamp and type are passed to the native socket unchanged; this
        // wrapper adds only the connection check.
        mSocket.sendRtmpPacket(payload, size, timestamp, type);
    }

    /**
     * 设置事件监听。
     *
     * @param eventListener 待设置的事件监听。
     */
    public void setEventListener(BidirectRtmpEventListener eventListener) {
        // Replaces any earlier listener. Passing null silences all callbacks, because each
        // dispatch branch checks for null.
        this.mEventListener = eventListener;
    }

    /**
     * 设置Log级别.<p>
     * <strong>
     * 这个函数是同步操作，在调用前应该确保在子线程调用该函数。
     * </strong>
     * </p>
     *
     * @param level Log等级
     */
    public void setLogLevel(int level) {
        // Overrides the level 5 set in the constructor, and works whether or not a connection
        // exists.
        mSocket.setLogLevel(level);
    }

    /*
     * 这个函数其实很简单，你可以理解为就是将argv拼接上command, 然后发送出去而已。<br>
     * 这个函数是同步操作，在调用前应该确保在子线程调用该函数。<br>
     */
    private void sendRtmpCommand(final String command,  final String[] argv, final int argc) {
        // Repeats the caller's connection check, so the command is refused with the same
        // IllegalStateException if the connection dropped while the message was being built.
        if (!isConnected()) {
            throw new IllegalStateException("RtmpSocket not inited.");
        }

        // In every caller here, argc is the length of argv as returned by getParamsList().
        mSocket.sendRtmpCommand(command, argv, argc);
    }
}
