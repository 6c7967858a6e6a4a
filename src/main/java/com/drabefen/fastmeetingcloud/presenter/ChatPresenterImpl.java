package com.drabefen.fastmeetingcloud.presenter;

import android.support.annotation.NonNull;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.ChatEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IChatFragmentContract;
import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.StringUtil;
import com.drabefen.manager.model.ChatModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.wbtech.ums.UmsAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatPresenterImpl implements IChatFragmentContract.IChatPresenter, ChatModel.OnChatMsgListener {
    private static final String TAG = "ChatPresenterImpl";
    private ChatModel chatModel;
    private UserModel userModel;
    private IChatFragmentContract.IChatView chatView;
    private ArrayList<DetailMsg> msgList;

    /**
     * 标记聊天列表正在滚动，为避免滚动时新收到消息造成列表向最底下滚动，当这种情况发生时暂不更新ListView，
     * 直到滚动停止，额外更新消息条数newMsgToShowCount
     */
    private boolean scrolling;
    private boolean backCalled = false;
    private int unreadMsgCount = 0;
    private int newMsgToShowCount = 0;

    public ChatPresenterImpl(IChatFragmentContract.IChatView chatFragmentContractIChatView) {
        chatView = chatFragmentContractIChatView;
        msgList = new ArrayList<>();
        chatView.setPresenter(this);
    }

    @Override
    public void start() {
        userModel = UserModel.getInstance();
        chatModel = ChatModel.getInstance();

        chatModel.setOnChatMstListener(this);
        initCacheChatMsg();
        setInputLayoutState();
    }

    @Override
    public void onStop() {
        chatModel.setOnChatMstListener(null);
    }

    @Override
    public void onChatMessage(ChatMsgInfo message) {
        DetailMsg detailMsg = createDetailMsg(message);
        msgList.add(detailMsg);

        if (chatView.isActive()) {
            // 不显示未读消息数
            if (!scrolling) {
                // 列表没有滚动，更新列表
                chatView.showMsgToList(false, detailMsg);
            } else {
                // 列表正在滚动，暂停更新，标记未展示消息条数
                newMsgToShowCount++;
            }
        } else {
            // 不是聊天界面，更新未读消息数
            unreadMsgCount++;
            notifyUnreadMsgChanged(102);
        }
    }

    @Override
    public void onChatPermissionChanged() {
        setInputLayoutState();
    }

    @Override
    public void onSendMsg(long destUserId, String messageData) {
        UmsAgent.onEvent(HstApplication.getContext(), "chat_send");
        if (!NetUtils.isNetworkAvailable()) {
            chatView.showNetworkDisableToast();
            return;
        }

        ChatMsgInfo chatMsgInfo = chatModel.sendChatMessage(destUserId, messageData);
        DetailMsg detailMsg = createDetailMsg(chatMsgInfo);
        msgList.add(detailMsg);
        // 不可能显示未读消息数，因为自己肯定在聊天界面
        chatView.showMsgToList(true, detailMsg);
        chatView.setInputText("");
    }

    @Override
    public List<DetailMsg> getChatMsgs() {
        ArrayList<DetailMsg> arrayList = new ArrayList<>();
        arrayList.addAll(msgList);

        return arrayList;
    }

    @Override
    public void onMsgListScroll(boolean scrolling) {
        if (!scrolling && this.scrolling && newMsgToShowCount != 0) {
            // 当有未显示消息且列表滚动状态从是变成否时，更新列表
            pushNewMsgsToList(newMsgToShowCount);
            newMsgToShowCount = 0;
        }
        this.scrolling = scrolling;
    }

    @Override
    public void onInputMsg(CharSequence input) {
        if (userModel.getLocalUser().checkPubChatPermission()) {
            chatView.setSendMsgButtonState(!StringUtil.isEmptyChat(input.toString()));
        }
    }

    @Override
    public void onBack() {
        if (!backCalled) {
            chatView.hideSoftInput();
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT));
            backCalled = true;
        }
    }

    @Override
    public void onChatViewVisible() {
        UmsAgent.onEvent(HstApplication.getContext(), "chat_load");
        backCalled = false;
        resetUnreadMsgAndSetListToBottom();
    }

    @Override
    public void onResume() {
        // 需要先往列表添加新消息数，再滚到最底部
        if (chatView.isActive()) {
            resetUnreadMsgAndSetListToBottom();
        }
    }

    private void resetUnreadMsgAndSetListToBottom() {
        // 打开聊天界面，更新未读消息
        resetUnreadMsgCount();
        // 需要更新后再滚到最底部
        chatView.setMsgListToBottom();
    }

    private void resetUnreadMsgCount() {
        if (unreadMsgCount != 0) {
            pushNewMsgsToList(unreadMsgCount);
            unreadMsgCount = 0;
            notifyUnreadMsgChanged(102);
        }
    }

    private void setInputLayoutState() {
        boolean isChatEnable = userModel.getLocalUser().checkPubChatPermission();
        LogUtil.i(TAG, "onChatPermissionChanged = " + isChatEnable);
        chatView.setInputTextViewState(isChatEnable);
        // 没有聊天权限或输入为空时，按钮不可用
        if (!isChatEnable || StringUtil.isEmptyChat(chatView.getInputText())) {
            chatView.setSendMsgButtonState(false);
        } else {
            chatView.setSendMsgButtonState(true);
        }
    }

    private void pushNewMsgsToList(int newMsgs) {
        int msgCount = msgList.size();
        List<DetailMsg> newMsgList = msgList.subList(msgCount - newMsgs, msgCount);
        chatView.showMsgsToList(newMsgList);
    }

    private void initCacheChatMsg() {
        ArrayList<ChatMsgInfo> cacheMsg = chatModel.getCacheChatMsg();
        for (ChatMsgInfo chatMsgInfo : cacheMsg) {
            DetailMsg detailMsg = createDetailMsg(chatMsgInfo);
            msgList.add(detailMsg);
        }
    }

    @NonNull
    private DetailMsg createDetailMsg(ChatMsgInfo chatMsgInfo) {
        int msgType = getMsgType(chatMsgInfo);
        String displayName = chatMsgInfo.srcRealUser.displayName;
        if(displayName == null || displayName.isEmpty()) {
            displayName = getNickName(chatMsgInfo);
        }
        String title = createMsgTitle(chatMsgInfo, displayName);
        return new DetailMsg(chatMsgInfo, chatMsgInfo.srcRealUser.displayName, title, msgType);
    }

    private String getNickName(ChatMsgInfo chatMsgInfo) {
        BaseUser msgUser = userModel.getUserById(chatMsgInfo.srcUserId);
        String srcNickName;
        if (msgUser != null) {
            srcNickName = msgUser.getNickName();
        } else {
            srcNickName = String.valueOf(chatMsgInfo.srcUserId);
        }
        return srcNickName;
    }

    // 1: 本地用户发送的消息 0: 收到的消息
    private int getMsgType(ChatMsgInfo chatMsgInfo) {
        return chatModel.isMsgFromLocalUser(chatMsgInfo) ? DetailMsg.TYPE_MSG_OUT : DetailMsg.TYPE_MSG_IN;
    }

    private String createMsgTitle(ChatMsgInfo chatMsgInfo, String srcNickName) {
        // 本地用户
        if (chatModel.isMsgFromLocalUser(chatMsgInfo)) {
            // 发给所有人
            if (chatModel.isMsgToAllUsers(chatMsgInfo)) {
                return HstApplication.getContext().getString(R.string.chat_rescve_all) + new SimpleDateFormat("HH:mm:ss").format(new Date());
            } else {
                // 发给个别人
                return HstApplication.getContext().getString(R.string.chat_rescve_yu) + chatMsgInfo.dstRealUser.displayName + HstApplication.getContext().getString(R.string.chat_rescve_shuo) + new SimpleDateFormat("HH:mm:ss").format(new Date());
            }
        } else {
            // 其他人发给所有人
            if (chatModel.isMsgToAllUsers(chatMsgInfo)) {
                return srcNickName + HstApplication.getContext().getString(R.string.chat_sendto_all) + new SimpleDateFormat("HH:mm:ss").format(new Date());
            } else {
                // 其他人发给个别人
                return srcNickName + HstApplication.getContext().getString(R.string.chat_sendto_you) + new SimpleDateFormat("HH:mm:ss").format(new Date());
            }
        }
    }

    private void notifyUnreadMsgChanged(int operation) {
        ChatEvent chatEvent = new ChatEvent(operation, unreadMsgCount);
        EventBus.getDefault().post(chatEvent);
    }
}
