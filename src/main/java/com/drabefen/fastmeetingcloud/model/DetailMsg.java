/*
 * Holds one chat message for display: sender nickname, title, direction (TYPE_MSG_IN or
 * TYPE_MSG_OUT) and text built from the native ChatMsgInfo, which is kept for getFsChatMsg.
 */
package com.drabefen.fastmeetingcloud.model;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

public class DetailMsg {
    // 聊天消息方向
    public final static int TYPE_MSG_IN = 0;
    public final static int TYPE_MSG_OUT = 1;
    public String srcNickName;
    /**
     * The default is overwritten by the constructor's type argument in every instance.
     */
    public int msgType = TYPE_MSG_IN;
    public String msgTitle;
    public String msgContent;// 收到的消息内容
    private ChatMsgInfo fsChatMsg;

    // 聊天消息类,chatMsgInfo为接口获取数据
    public DetailMsg(ChatMsgInfo chatMsgInfo, String srcName, String title,
                     int type) {
        this.fsChatMsg = chatMsgInfo;
        this.srcNickName = srcName;
        this.msgTitle = title;
        this.msgType = type;
        msgContent = new String(fsChatMsg.msg);
    }

    public ChatMsgInfo getFsChatMsg() {
        return fsChatMsg;
    }

}
