/*
 * Holds the chat history of the current meeting and sits between the conference interface and a
 * single listener. Incoming messages arrive through onChatMsg and outgoing ones are built in
 * sendChatMessage; both are appended to the same cache that getCacheChatMsg copies out. Room and
 * user permission callbacks all collapse into one onChatPermissionChanged notification delivered
 * on the main thread. setMeetingRoomConfState must be called before sending, and releaseObj
 * empties the cache and drops the listener.
 */
package com.drabefen.manager.model;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.ScreenUtil;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.ChatProxyUser;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.ArrayList;

public class ChatModel {

    private static final String TAG = "ChatModel";
    private static ChatModel instance;
    /**
     * Destination ID meaning a message for everyone; against a primitive long ID it is unboxed, so
     * the test is a numeric comparison with 0.
     */
    public static final Long USER_ID_SEND_MSG_TO_ALL = 0L;

    private MeetingRoomConfState meetingRoomConfState;

    /**
     * Holds received and sent messages in the order they were added; outside this class it is seen
     * only as a copy.
     */
    private ArrayList<ChatMsgInfo> cacheChatMsg = new ArrayList<>();

    private OnChatMsgListener msgListener;

    public static ChatModel getInstance() {
        if (instance == null) {
            instance = new ChatModel();
        }

        return instance;
    }

    private ChatModel() {
    }

    public void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    public boolean isMsgFromLocalUser(ChatMsgInfo chatMsgInfo) {
        // Looks the sender up by ID, so a message from a user no longer known to UserModel counts
        // as not local.
        BaseUser localUser = UserModel.getInstance().getUserById(chatMsgInfo.srcUserId);
        return (localUser != null && localUser.isLocalUser());
    }

    public boolean isMsgToAllUsers(ChatMsgInfo chatMsgInfo) {
        return (chatMsgInfo.dstUserId == ChatModel.USER_ID_SEND_MSG_TO_ALL);
    }

    /**
     * 房间聊天权限有改变
     *
     * @param enableChat 聊天权限（公聊+私聊，如果都关闭为false，任意一为true为true）
     */
    public void onRoomEnableChat(boolean enableChat) {
        LogUtil.i(TAG, "onRoomEnableChat called, enableChat = " + enableChat);
        // The flag is only logged; all four permission callbacks send the same argument-less
        // notification, so listeners must re-read permissions themselves.
        notifyChatPermissionChanged();
    }

    /**
     * 私聊权限有改变
     *
     * @param enableP2PChat 私聊权限
     */
    public void onRoomEnableP2PChat(boolean enableP2PChat) {
        LogUtil.i(TAG, "onRoomEnableP2PChat called, enableP2PChat = " + enableP2PChat);
        notifyChatPermissionChanged();
    }

    /**
     * 公聊权限有改变
     *
     * @param enablePubChat 公聊权限
     */
    public void onRoomEnablePubChat(boolean enablePubChat) {
        LogUtil.i(TAG, "onRoomEnablePubChat called, enablePubChat = " + enablePubChat);
        notifyChatPermissionChanged();
    }

    /**
     * 用户聊天权限有改变
     *
     * @param dwUserID   用户ID
     * @param enableChat 聊天权限
     */
    public void onUserEnableChat(long dwUserID, boolean enableChat) {
        // Both arguments are ignored; a change for any user triggers the same notification.
        notifyChatPermissionChanged();
    }

    private void notifyChatPermissionChanged() {
        if (msgListener != null) {
            if (ScreenUtil.isMainThread()) {
                msgListener.onChatPermissionChanged();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Read again when the posted task runs, so a listener cleared in the
                        // meantime, for example by releaseObj, is not called.
                        OnChatMsgListener listener = msgListener;
                        if (listener != null) {
                            listener.onChatPermissionChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * 处理聊天消息
     *
     * @param chatMsgInfo 聊天消息
     */
    public void onChatMsg(ChatMsgInfo chatMsgInfo) {
        // Cached even with no listener attached, so history is available later; the listener runs
        // on the caller's thread, unlike the permission notification.
        cacheChatMsg.add(chatMsgInfo);
        if (msgListener != null) {
            msgListener.onChatMessage(chatMsgInfo);
        }
    }

    /**
     * 发送聊天消息
     *
     * @param userId
     * @param message
     */
    public ChatMsgInfo sendChatMessage(long userId, String message) {
        ChatMsgInfo chatMsgInfo = new ChatMsgInfo();
        chatMsgInfo.srcUserId = UserModel.getInstance().getLocalUser().getUserID();
        chatMsgInfo.dstUserId = userId;
        // getBytes here and new String below both use the platform default charset.
        chatMsgInfo.msg = message.getBytes();

        ChatProxyUser srcChatProxyUser = new ChatProxyUser();
        srcChatProxyUser.userId = UserModel.getInstance().getLocalUser().getUserID();
        srcChatProxyUser.displayName = UserModel.getInstance().getLocalUser().getNickName();

        ChatProxyUser dstChatProxyUser = new ChatProxyUser();
        dstChatProxyUser.userId = userId;

        if (userId == USER_ID_SEND_MSG_TO_ALL) {
            // A broadcast has no single target name; for a private target unknown to UserModel the
            // display name stays unset.
            dstChatProxyUser.displayName = null;
        } else {
            BaseUser user = UserModel.getInstance().getUserById(userId);
            if (user != null) {
                dstChatProxyUser.displayName = user.getNickName();
            }
        }

        chatMsgInfo.srcRealUser = srcChatProxyUser;
        chatMsgInfo.dstRealUser = dstChatProxyUser;

        // Added to the history before the conference call is made.
        cacheChatMsg.add(chatMsgInfo);

        // meetingRoomConfState must have been set beforehand; it is dereferenced here without a
        // check.
        meetingRoomConfState.chatMsg(chatMsgInfo.srcUserId,
                chatMsgInfo.dstUserId, new String(chatMsgInfo.msg));
        return chatMsgInfo;
    }

    public ArrayList<ChatMsgInfo> getCacheChatMsg() {
        // A new list on each call, so callers can reorder or trim it without touching the cache;
        // the message objects inside are shared.
        ArrayList<ChatMsgInfo> msgInfos = new ArrayList<>();
        msgInfos.addAll(cacheChatMsg);
        return msgInfos;
    }

    public void setOnChatMstListener(OnChatMsgListener l) {
        this.msgListener = l;
    }

    static void releaseObj() {
        // Clears the listener and cache on the old instance as well, so a reference still held to
        // it stops notifying and holds no messages.
        if (instance != null) {
            instance.msgListener = null;
            instance.cacheChatMsg.clear();

            instance = null;
        }
    }

    public interface OnChatMsgListener {

        void onChatMessage(ChatMsgInfo chatMsgInfo);

        void onChatPermissionChanged();
    }
}
