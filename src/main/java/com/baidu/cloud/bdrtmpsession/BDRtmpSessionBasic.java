/*
 * Wraps one BidirectRtmpSocket and the list of conversations that run over it, and relays events
 * between the app's OnSessionEventListener and both of them. Socket events arrive through the
 * BidirectRtmpEventListener methods. A call signal creates a callee conversation, and every other
 * signal is offered to the conversations in list order until one claims it. App calls go the other
 * way: startConversation starts a matching conversation or adds a caller one, and stopConversation
 * stops the first match. Conversations report back through the OnConversationEventListener
 * methods, which drop ended or failed ones from the list and pass start, end and failure to the
 * app by remote user id.
 */
package com.baidu.cloud.bdrtmpsession;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.cloud.bdrtmpsession.Conversation.Conversation;
import com.baidu.cloud.bdrtmpsession.Conversation.GuestAsCalleeConversation;
import com.baidu.cloud.bdrtmpsession.Conversation.GuestAsCallerConversation;
import com.baidu.cloud.bdrtmpsession.Conversation.HostAsCalleeConversation;
import com.baidu.cloud.bdrtmpsession.Conversation.HostAsCallerConversation;
import com.baidu.cloud.rtmpsocket.BidirectRtmpEventListener;
import com.baidu.cloud.rtmpsocket.BidirectRtmpMessage.ResponseCode;
import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类为RTMP双向会话管理类，可以通过此类进行会话的建立、管理等功能，本类同时管理着双向通道的生命周期、
 * 管理着多个会话实例
 */
public class BDRtmpSessionBasic implements Conversation.OnConversationEventListener, BidirectRtmpEventListener {
    /**
     * Host and Guest choose which conversation classes are built. Audience is refused by
     * createStream, destroyStream, startConversation and stopConversation, but an incoming call
     * for it takes the non-Host path in onCallSignal.
     */
    public enum UserRole {
        Host, Guest, Audience;
    }

    /**
     * Local push URL. It also serves as the local stream id of every conversation, and the
     * self-call check in onCallSignal compares it, without its port, with the caller's stream id.
     */
    protected String mStreamUrl = "";                               // 本地推流地址
    protected UserRole mUserRole = UserRole.Host;
    private String userId = "";
    /**
     * Created once in the constructor with this object as its event listener, so every socket
     * event lands in the methods below.
     */
    protected BidirectRtmpSocket mRtmpStack = null;                 // RTMPSocket
    /**
     * Holds the listed conversations in creation order. Signal routing scans them in that order,
     * and URL lookups take the first match. Entries leave through onConversationEnded,
     * onConversationFailed or destroyStream.
     */
    private List<Conversation> conversations = null;                // 会话集合
    /**
     * May be null. Then session events are only logged, and incoming calls are dropped without any
     * reply.
     */
    private OnSessionEventListener eventListener = null;            // 事件监听器，用于通知会话状态的变化

    /**
     * 默认会话管理类构造函数
     *
     * @param role       用户角色，本端用户使用本构造函数指定自己的角色，值可以为host和guess，
     *                   主播模式对应host，连麦者模式对应guess
     */
    public BDRtmpSessionBasic(UserRole role) {
        conversations = new ArrayList<Conversation>();
        mUserRole = role;
        // The socket is built but not connected here; createStream connects it.
        mRtmpStack = new BidirectRtmpSocket();
        mRtmpStack.setEventListener(this);
    }

    /**
     * 使用在设置好streamUrl后，创建当前的directRtmpSocket连接
     * streamUrl必须先设置好，否则会报错
     */
    public void createStream() {
        if (mUserRole == null || mUserRole == UserRole.Audience) {
            throw new IllegalStateException("Current user role is not host.");
        }
        if (TextUtils.isEmpty(mStreamUrl)) {
            throw new IllegalStateException("Current streaming url is not right");
        }
        mRtmpStack.connect(mStreamUrl);
    }

    /**
     * 销毁当前的该directRtmpSocket连接
     */
    public void destroyStream() {
        if (mUserRole == null || mUserRole == UserRole.Audience) {
            throw new IllegalStateException("Current user role is not host.");
        }
        // 遍历副本，因为stop()的回调会从集合中移除会话
        for (Conversation conversation : new ArrayList<Conversation>(conversations)) {
            conversation.stop();
        }
        // stop() reports back, and so removes itself, only in some states. Clearing drops any
        // conversation still listed, for example one that is Idle or Stopping.
        conversations.clear();
        // Disconnect comes after the stops, so the bye, cancel or deny signals that stop() sends
        // still go out over the open socket.
        mRtmpStack.disconnect();
    }

    /**
     * 返回当前的原生RTMPSocket
     *
     * @return 该类包装的原生RTMPSocket
     */
    public BidirectRtmpSocket getRtmpSocket() {
        return mRtmpStack;
    }

    /*
     ***********************************************************************************************
     * implementation OnConversationEventListener
     ***********************************************************************************************
     */

    @Override
    public void onPreparingConversation(Conversation conversation) {

    }

    /**
     * Ringing, preparing and destroying events stop here. Only start, end and failure are
     * forwarded to the app listener.
     */
    @Override
    public void onConversationRinging(Conversation conversation) {

    }

    @Override
    public void onConversationStarted(Conversation conversation) {
        Log.d("BDRtmpSessionBasic", "Entered onConversationStarted");
        if (eventListener != null) {
            eventListener.onConversationStarted(conversation.getRemoteUserId());
        }
    }

    @Override
    public void onConversationEnded(Conversation conversation) {
        Log.d("BDRtmpSessionBasic", "Entered onConversationEnded");
        // The conversation is dropped before the listener is told, so a new conversation with the
        // same URL can start from then on. Signals for its URL are no longer routed after this.
        conversations.remove(conversation);
        if (eventListener != null) {
            eventListener.onConversationEnded(conversation.getRemoteUserId());
        }
    }

    @Override
    public void onDestroyingConversation(Conversation conversation) {

    }

    @Override
    public void onConversationFailed(Conversation conversation, OnSessionEventListener.FailureReason reason) {
        Log.d("BDRtmpSessionBasic", "Entered onConversationFailed");
        // Removal comes first, as in onConversationEnded. This path is also taken by the 20-second
        // calling timeout, which calls it from its own timer thread rather than from a socket
        // callback.
        conversations.remove(conversation);
        if (eventListener != null) {
            eventListener.onConversationFailed(conversation.getRemoteUserId(), reason);
        }
    }

    /**
     * 获取Rtmp连接成功后的消息，若要进行会话管理，则请在调用{@link #createStream()}函数前
     * 调用{@link #setEventListener(OnSessionEventListener)} 函数
     */
    @Override
    public void onSessionConnected() {
        Log.d("BDRtmpSessionBasic", "Entered onSessionConnected");
        if (eventListener != null) {
            eventListener.onSessionConnected();
        }
    }

    @Override
    public void onSessionError(int errorCode) {
        Log.d("BDRtmpSessionBasic", "Entered onSessionError");
        if (eventListener != null) {
            eventListener.onError(errorCode);
        }
    }

    /*
     ***********************************************************************************************
     * implementation BidirectRtmpEventListener
     ***********************************************************************************************
     */

    @Override
    public void onCallSignal(String remoteUserId, String remoteStreamId) {
        Log.d("BDRtmpSessionBasic", "Entered onCallSignal");
        // Without an app listener nobody could accept or refuse the call, so it is ignored before
        // any reply is sent or any conversation is built.
        if (eventListener == null) {
            return;
        }
        if (!TextUtils.isEmpty(remoteStreamId) && mStreamUrl.replaceFirst(":\\d+", "").equals(remoteStreamId)) {
            Log.e("BDRtmpSessionBasic", "You can not call yourself.");
            if (eventListener != null) {
                eventListener.onConversationFailed(remoteUserId, OnSessionEventListener.FailureReason.DENIED);
            }
            return;
        }
        // RINGING is sent at once, before the app is asked. A Host answers a call and any other
        // role answers an invite, with the local userId as sender.
        if (mUserRole == UserRole.Host) {
            mRtmpStack.sendResponseToCall(remoteStreamId, remoteUserId, userId,
                    ResponseCode.RINGING);
        } else {
            mRtmpStack.sendResponseToInvite(remoteStreamId, remoteUserId, userId,
                    ResponseCode.RINGING);
        }

        // GuestAsCalleeConversation enters Calling in its constructor, so its 20-second timeout
        // starts here, before the listener is set. The timer only looks for a listener when it
        // fires.
        Conversation conversation;
        if (mUserRole == UserRole.Host) {
            conversation = new HostAsCalleeConversation(mRtmpStack);
        } else {
            conversation = new GuestAsCalleeConversation(mRtmpStack);
        }

        // The conversation is listed and filled in before the app is told. That way a
        // startConversation or stopConversation made inside onConversationRequest with the same
        // URL finds it through containRemoteUrl.
        conversations.add(conversation);
        conversation.setListener(this);
        conversation.setLocalUserId(userId);
        conversation.setRemoteUserId(remoteUserId);
        // The local stream id is the full push URL, port included.
        conversation.setLocalStreamId(mStreamUrl);
        conversation.setRemoteStreamId(remoteStreamId);
        eventListener.onConversationRequest(remoteStreamId, remoteUserId);
    }

    @Override
    public void onKickSignal(String remoteUserId, String remoteStreamId) {
        // Each signal goes to the first conversation whose handler claims it, which the guest
        // handlers do when the stream id matches with the port ignored. Breaking right after a
        // claim also matters. A claiming handler may end its conversation and so remove it from
        // this list, and advancing the ArrayList iterator after that would throw
        // ConcurrentModificationException.
        for (Conversation conversation : conversations) {
            if (conversation.onKickSignal(remoteUserId, remoteStreamId)) {
                break;
            }
        }
    }

    @Override
    public void onCancelSignal(String remoteUserId, String remoteStreamId) {
        for (Conversation conversation : conversations) {
            if (conversation.onCancelSignal(remoteUserId, remoteStreamId)) {
                break;
            }
        }
    }

    @Override
    public void onAckSignal(String remoteUserId, String remoteStreamId) {
        for (Conversation conversation : conversations) {
            if (conversation.onAckSignal(remoteUserId, remoteStreamId)) {
                break;
            }
        }
    }

    @Override
    public void onByeSignal(String remoteUserId, String remoteStreamId) {
        for (Conversation conversation : conversations) {
            if (conversation.onByeSignal(remoteUserId, remoteStreamId)) {
                break;
            }
        }
    }

    /**
     * Ping and info signals are accepted and ignored.
     */
    @Override
    public void onPingSignal(String remoteUserId, String remoteStreamId, String info) {

    }

    @Override
    public void onInfoSignal(String remoteUserId, String remoteStreamId, String extraInfo) {

    }

    @Override
    public void onResponseSignal(String remoteUserId, String remoteStreamId, int respCode) {
        // Response codes are interpreted by each conversation class; this loop only routes them by
        // stream id.
        for (Conversation conversation : conversations) {
            if (conversation.onResponseSignal(remoteUserId, remoteStreamId, respCode)) {
                break;
            }
        }
    }

    /*
     ***********************************************************************************************
     * 提供给外部的API
     ***********************************************************************************************
     */

    /**
     * 设置当前对外的监听实例，事件的回调都在这个实例中
     *
     * @param eventListener 设置实现OnSessionEventListener接口的监听实例
     */
    public void setEventListener(OnSessionEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * 设置当前的对外推流地址
     *
     * @param mStreamUrl 推流地址，URl非法会导致抛出异常
     */
    public void setStreamingURL(String mStreamUrl) {
        if (TextUtils.isEmpty(mStreamUrl) || !mStreamUrl.startsWith("rtmp://"))
            throw new IllegalArgumentException("Streaming url is not right");
        this.mStreamUrl = mStreamUrl;
    }

    /**
     * 设置当前的用户ID
     *
     * @param userId 用户ID
     */
    public void setUserId(String userId) {
        // Not checked. The value, empty by default, is sent as the local user id in ringing
        // replies and stored in each new conversation, so a later change leaves existing
        // conversations unchanged.
        this.userId = userId;
    }

    /**
     * 设置当前的用户角色
     *
     * @param userRole 当前的角色，主播模式对应host，连麦者模式对应guess
     */
    public void setUserRole(UserRole userRole) {
        // Affects later calls only; existing conversations keep the class chosen when they were
        // made.
        this.mUserRole = userRole;
    }

    /**
     * 开始一个新的会话，建立到{remoteUrl}的连接
     *
     * @param remoteUrl 要连麦的远端rtmp的推流地址
     * @param remoteUserId 远端用户的ID
     */
    public void startConversation(String remoteUrl, String remoteUserId) {
        Log.d("BDRtmpSessionBasic", "Entered startConversation");
        // The checks run in the order socket, URL, role, so an unconnected socket is reported
        // first even when the URL is also bad.
        if (mRtmpStack == null || !mRtmpStack.isConnected()) {
            throw new IllegalStateException("RtmpSocket is not inited.");
        }
        if (TextUtils.isEmpty(remoteUrl) || !remoteUrl.startsWith("rtmp://"))
            throw new IllegalArgumentException("Streaming url is not right");
        if (mUserRole == null || mUserRole == UserRole.Audience) {
            throw new IllegalStateException("Current user role is Audience.");
        }

        // 检查是否存在已建立的连接
        for (Conversation conversation : conversations) {
            // A listed conversation for the same URL, port ignored, is started instead of adding a
            // second one. This is how an incoming call is accepted. For a guest caller, a repeat
            // call while Calling does nothing, because its start() acts only in Idle.
            if (conversation.containRemoteUrl(remoteUrl)) {
                conversation.start();
                return;
            }
        }


        Conversation conversation;
        if (mUserRole == UserRole.Host) {
            conversation = new HostAsCallerConversation(mRtmpStack);
        } else {
            conversation = new GuestAsCallerConversation(mRtmpStack);
        }

        // Listed and fully set up before start(), because start() sends the call with these ids
        // and the reply is routed by searching this list.
        conversations.add(conversation);
        conversation.setListener(this);
        conversation.setLocalUserId(userId);
        conversation.setRemoteUserId(remoteUserId);
        conversation.setLocalStreamId(mStreamUrl);
        conversation.setRemoteStreamId(remoteUrl);
        conversation.start();
   }

    /**
     * 停止会话，向远端发起停止会话的信号
     *
     * @param remoteUrl 要连麦的远端rtmp的推流地址
     *
     * @param remoteUserId 远端用户的ID
     */
    public void stopConversation(String remoteUrl, String remoteUserId) {
        Log.d("BDRtmpSessionBasic", "Entered stopConversation");
        if (mRtmpStack == null || !mRtmpStack.isConnected()) {
            throw new IllegalStateException("RtmpSocket is not inited.");
        }
        if (TextUtils.isEmpty(remoteUrl) || !remoteUrl.startsWith("rtmp://"))
            throw new IllegalArgumentException("Streaming url is not right");
        if (mUserRole == null || mUserRole == UserRole.Audience) {
            throw new IllegalStateException("Current user role is Audience.");
        }

        // 检查是否存在可终结的连接
        for (Conversation conversation : conversations) {
            // Only the first conversation for this URL is stopped. What stop() sends depends on
            // its state, and the guest classes do nothing when Idle, Stopping or Ended.
            if (conversation.containRemoteUrl(remoteUrl)) {
                conversation.stop();
                break;
            }
        }
    }
}
