/*
 * Builds and reads signalling messages held as a flat map of string keys and values. Outgoing
 * messages start from a MessageType, which sets the command name and a version pair, and are then
 * filled through chained setters. Incoming messages are rebuilt from an alternating key/value
 * array, where the signal_type pair becomes the command name and not a map entry. getParamsList
 * exports the map back to that array form without the command name.
 */
package com.baidu.cloud.rtmpsocket;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BidirectRtmpMessage {

    public enum MessageType {
        CALL("call"),
        INVITE("invite"),
        ACK("ack"),
        CANCEL("cancel"),
        KICK("kick"),
        BYE("bye"),
        PING("ping"),
        INFO("info"),
        CALL_RES("call_res"),
        INVITE_RES("invite_res");

        private String name = "";

        private MessageType(String name) {
            this.name = name;
        }

        public final String getType() {
            return this.name;
        }
    }

    public enum ResponseCode {
        OK("OK"),
        DENIED("DENIED"),
        TIMEOUT("TIMEOUT"),
        RINGING("RINGING"),
        OFFLINE("OFFLINE");

        private String name = "";

        private ResponseCode(String name) {
            this.name = name;
        }

        public final String getType() {
            return this.name;
        }

        /**
         * Maps each constant by its text: DENIED gives 400, OFFLINE 401, TIMEOUT 300, RINGING 201,
         * and OK falls through to 200.
         */
        public final int getCode() {
            if (this.name.equals("DENIED")) {
                return 400;
            } else if (this.name.equals("OFFLINE")) {
                return 401;
            } else if (this.name.equals("TIMEOUT")) {
                return 300;
            } else if (this.name.equals("RINGING")) {
                return 201;
            }

            return 200;
        }
    }

    /**
     * Regex for a colon followed by digits; used with replaceFirst, "host:8080/app/s1" becomes
     * "host/app/s1".
     */
    private static final String REGS_OF_PORT = ":\\d+";
    private static final String VERSION_VALUE = "LCS/1.0";
    private static final String CMD_NAME_KEY = "signal_type";
    private static final String FROM_STREAM_ID_KEY = "from_stream_id";
    private static final String FROM_USER_ID_KEY = "from_id";
    private static final String FROM_USER_NAME_KEY = "from_name";
    private static final String TO_STREAM_ID_KEY = "to_stream_id";
    private static final String TO_USER_ID_KEY = "to_id";
    private static final String TO_USER_NAME_KEY = "to_name";
    private static final String EXT_JSON_KEY = "ext_json";
    private static final String RES_CODE_KEY = "code";
    private static final String SESSION_ID_KEY = "session_id";
    private static final String VERSION_KEY = "version";
    /**
     * Holds every pair except the command name; each constructor replaces the null with a new map.
     */
    private HashMap<String, String> mParamPairs = null;
    private String mCmdName = "";

    /**
     * Only this constructor adds the version pair; messages parsed from an array carry whatever
     * version the array held.
     */
    public BidirectRtmpMessage(MessageType type) {
        mCmdName = type.getType();
        mParamPairs = new HashMap<String, String>();
        mParamPairs.put(VERSION_KEY, VERSION_VALUE);
    }

    /**
     * Rejects null, empty or odd-length arrays, since keys and values must pair up. A later
     * duplicate key overwrites the earlier value, and if signal_type is absent the command name
     * stays "".
     */
    public BidirectRtmpMessage(String[] params) {
        if (params == null || params.length == 0 || params.length % 2 != 0) {
            throw new IllegalArgumentException("Wrong parameters");
        }

        int len = params.length;
        mParamPairs = new HashMap<String, String>();
        for (int i = 0; i < len;) {
            String key = params[i++];
            String value = params[i++];
            if (key != null && key.equals(CMD_NAME_KEY)) {
                mCmdName = value;
            } else {
                mParamPairs.put(key, value);
            }
        }
    }

    /**
     * 获取消息对应的名称：call、invite、ack等
     * @return 消息对应的名称
     */
    public String getCommandName() {
        return mCmdName;
    }

    /**
     * 获取消息发送者的流id
     * @return 消息发送者的流id
     */
    public String getFromStreamId() {
        // Missing keys yield "" instead of null, so callers can compare without null checks.
        String value = mParamPairs.get(FROM_STREAM_ID_KEY);
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * 获取消息发送者的用户id
     * @return 消息发送者的用户id
     */
    public String getFromUserId() {
        String value = mParamPairs.get(FROM_USER_ID_KEY);
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * 获取消息中自带的扩展信息
     * @return 消息中自带的扩展信息
     */
    public String getMessageExtJson() {
        String value = mParamPairs.get(EXT_JSON_KEY);
        // isEmpty treats both a missing key and a stored "" the same way and returns "".
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    /**
     * 导出除消息名称外的全部键值对，按键、值交替排列
     * @return 键值对列表
     */
    public String[] getParamsList() {
        // Two slots per map entry, so the array length is always even. Order follows HashMap
        // iteration, not insertion.
        String[] result = new String[mParamPairs.size() * 2];

        int i = 0;
        Set<Map.Entry<String, String>> set = mParamPairs.entrySet();
        for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            result[i++] = entry.getKey();
            result[i++] = entry.getValue();
        }

        return result;
    }

    /**
     * 获取该消息响应码，未设置时视为超时
     * @return 该消息响应码
     */
    public ResponseCode getResponseCode() {
        // A missing or empty code is reported as TIMEOUT.
        String value = mParamPairs.get(RES_CODE_KEY);
        if (TextUtils.isEmpty(value)) {
            return ResponseCode.TIMEOUT;
        }

        // Matching is exact and case-sensitive; any unrecognised text, such as "ok", falls through
        // to OK.
        if (value.equals("DENIED")) {
            return ResponseCode.DENIED;
        } else if (value.equals("OFFLINE")) {
            return ResponseCode.OFFLINE;
        } else if (value.equals("TIMEOUT")) {
            return ResponseCode.TIMEOUT;
        } else if (value.equals("RINGING")) {
            return ResponseCode.RINGING;
        }

        return ResponseCode.OK;
    }

    /**
     * 设置发送消息的用户的流id，不可为空，其中的端口号会被去掉
     * @param streamId 发送消息的用户的流id
     * @return 返回当前的消息对象
     */
    public BidirectRtmpMessage setFromStreamId(String streamId) {
        // Null or empty input throws here, unlike setToStreamId, which stores "" for null.
        if (TextUtils.isEmpty(streamId)) {
            throw new IllegalArgumentException("fromStreamId is empty");
        }
        // Only the first colon-plus-digits run is removed, so a second port-like part would stay.
        mParamPairs.put(FROM_STREAM_ID_KEY, streamId.replaceFirst(REGS_OF_PORT, ""));
        return this;
    }

    /**
     * 设置发送消息的用户的用户id
     * @param userId 发送消息的用户的用户id
     * @return 返回当前的消息对象
     */
    public BidirectRtmpMessage setFromUserId(String userId) {
        if (userId == null) {
            userId = "";
        }
        mParamPairs.put(FROM_USER_ID_KEY, userId);
        return this;
    }

    /**
     * 设置发送消息的用户的用户名
     * @param userName 发送消息的用户的用户名
     * @return 返回当前的消息对象
     */
    public BidirectRtmpMessage setFromUserName(String userName) {
        if (userName == null) {
            userName = "";
        }
        mParamPairs.put(FROM_USER_NAME_KEY, userName);
        return this;
    }

    /**
     * 设置消息携带的自定义信息
     * @param extJson 消息携带的自定义信息
     * @return 返回当前的消息对象
     */
    public BidirectRtmpMessage setMessageExtJson(String extJson) {
        if (extJson == null) {
            extJson = "";
        }
        mParamPairs.put(EXT_JSON_KEY, extJson);
        return this;
    }

    /**
     * 设置该消息的响应码
     * @param code 该消息的响应码
     * @return 返回当前的消息对象
     */
    public BidirectRtmpMessage setResponseCode(ResponseCode code) {
        // Stores the constant's text, which getResponseCode later matches back to the same
        // constant; a null code throws NullPointerException at getType.
        mParamPairs.put(RES_CODE_KEY, code.getType());
        return this;
    }

    /**
     * 设置会话id，不可为空
     * @param sid 会话id
     * @return 返回当前的消息对象
     */
    public BidirectRtmpMessage setSessionId(String sid) {
        // A null or empty session id throws IllegalArgumentException instead of being stored.
        if (TextUtils.isEmpty(sid)) {
            throw new IllegalArgumentException("sessionId is empty");
        }
        mParamPairs.put(SESSION_ID_KEY, sid);
        return this;
    }

    /**
     * 设置消息接收方的流id，其中的端口号会被去掉
     * @param streamId 消息接收方的流id
     * @return 返回当前的消息对象
     */
    public BidirectRtmpMessage setToStreamId(String streamId) {
        if (streamId == null) {
            streamId = "";
        }
        // Null becomes "", so the stored value is never null; the port is stripped the same way as
        // on the sender's stream id.
        mParamPairs.put(TO_STREAM_ID_KEY, streamId.replaceFirst(REGS_OF_PORT, ""));
        return this;
    }

    /**
     * 设置消息接收方的用户id
     * @param userId 消息接收方的用户id
     * @return 返回当前的消息对象
     */
    public BidirectRtmpMessage setToUserId(String userId) {
        if (userId == null) {
            userId = "";
        }
        mParamPairs.put(TO_USER_ID_KEY, userId);
        return this;
    }

    /**
     * 设置消息接收方的用户名
     * @param userName 消息接收方的用户名
     * @return 返回当前的消息对象
     */
    public BidirectRtmpMessage setToUserName(String userName) {
        if (userName == null) {
            userName = "";
        }
        // Null names are stored as "", matching the other optional setters.
        mParamPairs.put(TO_USER_NAME_KEY, userName);
        return this;
    }
}
