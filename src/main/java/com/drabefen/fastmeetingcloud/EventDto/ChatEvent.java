/*
 * Carries a change in the unread chat count; the count is stored as BaseDto's int value, and
 * getMsgCount reads it back.
 */
package com.drabefen.fastmeetingcloud.EventDto;

/**
 * Describe:
 * 聊天未读消息数变化的事件，消息数放在 intValue 中
 **/
public class ChatEvent extends BaseDto {

    public ChatEvent(int eventType, int msgCount) {
        super(eventType, msgCount);
    }

    public int getMsgCount() {
        return getIntValue();
    }
}
