/*
 * Pairs a chat presenter with its view. The presenter takes lifecycle calls, sends a message to a
 * destination user id, and reacts to typing, list scrolling, back and the chat becoming visible.
 * The view shows one or more messages in the list, reads and sets the input text, enables the send
 * button and input, and shows a network toast. setPresenter links the two sides.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.model.DetailMsg;

import java.util.List;

/**
 * MVP contract of the in-meeting chat.
 */
public interface IChatFragmentContract {

    interface IChatPresenter {
        void start();

        void onStop();

        void onResume();

        void onSendMsg(long destUserId, String messageData);

        List<DetailMsg> getChatMsgs();

        void onMsgListScroll(boolean scrolling);

        void onInputMsg(CharSequence input);

        void onBack();

        void onChatViewVisible();
    }

    interface IChatView {
        void setPresenter(IChatPresenter presenter);

        boolean isActive();

        void showMsgToList(boolean forceToMsgListEnd, DetailMsg chatMsg);

        void showMsgsToList(List<DetailMsg> chatMsgs);

        void setInputText(String inputText);

        String getInputText();

        void setSendMsgButtonState(boolean isEnable);

        void setInputTextViewState(boolean isEnable);

        void hideSoftInput();

        void setMsgListToBottom();

        void showNetworkDisableToast();
    }
}
