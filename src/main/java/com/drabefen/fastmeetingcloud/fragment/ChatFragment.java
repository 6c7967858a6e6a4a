/*
 * A chat screen fragment that acts as the view half of a presenter contract. It forwards user
 * actions to the presenter: sending, going back, typing, scrolling the list and becoming visible
 * again. The presenter calls back into it to append messages, set the input text, enable or
 * disable input and scroll the list. The presenter must be supplied through setPresenter before
 * onCreateView, which finds the views, starts the presenter, builds the adapter from
 * presenter.getChatMsgs() and then attaches listeners. Requests to scroll to the newest message
 * are queued as a single Handler message and are dropped if the fragment has gone or is hidden.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ChatMsgAdapter;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IChatFragmentContract;
import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.emoji.EmotionEditText;
import com.drabefen.fastmeetingcloud.view.emoji.EmotionKeyboard;
import com.drabefen.fastmeetingcloud.view.emoji.SpanStringUtils;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.model.ChatModel;
import com.drabefen.manager.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChatFragment extends BaseFragment implements View.OnClickListener,
        CustomAdapter.LayoutView, IChatFragmentContract.IChatView {
    private static final String TAG = "ChatFragment";

    //消息发送按钮
    ImageView sendMsgImageButton;
    //文本输入框
    EmotionEditText msgEditText;
    //消息展示列表
    ListView msgListView;
    //返回按钮
    ImageView backImageView;
    //标题
    TextView titleTextView;
    //用来占位标题栏高度
    Toolbar chatToolBar;
    //用来填充表情
    ViewGroup emojiLayout;
    ImageButton emojiSwitcher;

    /**
     * Created in initValues, so it is null until onCreateView has reached that step;
     * setMsgListToBottom must not run before then.
     */
    private MsgHandler handler;
    /**
     * Used from onCreateView, configMsgListView and every listener, so it must be non-null before
     * the view is created.
     */
    private IChatFragmentContract.IChatPresenter presenter;
    /**
     * Built once in configMsgListView over the presenter's message list; refreshMsgListView
     * appends to it and ListView rows are drawn through setView.
     */
    private ChatMsgAdapter chatMsgAdapter;
    /**
     * Closed through interceptBackPress from several places: list touch, hideSoftInput and
     * disabling input.
     */
    private EmotionKeyboard emotionKeyboard;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.i(TAG, "chatFragment onCreateView called");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        // Runs after the widgets are found but before initValues creates chatMsgAdapter and
        // handler, so any view callback made during start must not depend on those two fields.
        presenter.start();
        initValues();
        initListeners();
        LogUtil.i(TAG, "return the view");
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated without a parent, so the layout's root is not attached here and its root layout
        // params are not resolved against the container.
        return inflater.inflate(R.layout.fragment_chat, null);
    }

    @Override
    protected void initViews(View view) {
        sendMsgImageButton = view.findViewById(R.id.send_msg_imagebutton);
        msgEditText = view.findViewById(R.id.msg_edittext);
        msgListView = view.findViewById(R.id.msg_listview);
        backImageView = view.findViewById(R.id.back_imageview);
        titleTextView = view.findViewById(R.id.title_textview);
        chatToolBar = view.findViewById(R.id.nav_toolbar);
        emojiLayout = view.findViewById(R.id.emoji_layout);
        emojiSwitcher = view.findViewById(R.id.chat_emoji_switcher);

        titleTextView.setText(R.string.top_title_chat);

        // Needs the panel, list, edit box and switcher found above, so it must stay after the
        // findViewById calls.
        emotionKeyboard = EmotionKeyboard.with(getActivity())
                .setEmotionView(emojiLayout)//绑定表情面板
                .bindToContent(msgListView)//绑定内容view
                .bindToEditText(msgEditText)//绑定编辑框
                .bindToEmotionButton(emojiSwitcher)//绑定表情开关按钮
                .build();
    }

    @Override
    protected void initValues() {
        configMsgListView();
        handler = new MsgHandler(this);
        // At creation the toolbar height is only set on phones, while onConfigurationChanged
        // resets it on every device.
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
    }

    @Override
    protected void initListeners() {
        sendMsgImageButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        msgEditText.addTextChangedListener(new MsgTextWatcher());
        msgListView.setOnScrollListener(new MsgListViewScrollListener());

        // Lifting a finger on the list hides the soft keyboard and closes the emoji panel.
        msgListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    SystemUtils.hideSoftInput(getContext(), view);
                    //出现表情则关闭表情
                    emotionKeyboard.interceptBackPress();
                }

                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles it normally.
                return false;
            }
        });
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to shown is reported; hiding is not forwarded.
        if (!hidden) {
            presenter.onChatViewVisible();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setToolBarHeight();
        emotionKeyboard.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.send_msg_imagebutton) {
            // Every message is addressed to all users, and the raw text, including an empty
            // string, is handed to the presenter to decide.
            presenter.onSendMsg(ChatModel.USER_ID_SEND_MSG_TO_ALL, msgEditText.getText().toString());

        } else if (i == R.id.back_imageview) {
            presenter.onBack();
        }
    }

    @Override
    public void setPresenter(IChatFragmentContract.IChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Active means the fragment is added, not hidden and has a visible view, as
        // Fragment.isVisible defines it.
        return isVisible();
    }

    @Override
    public void showMsgToList(boolean forceToMsgListEnd, DetailMsg chatMsg) {
        // A single message may force a scroll to the end; otherwise the list follows only if the
        // user was already at the bottom.
        refreshMsgListView(forceToMsgListEnd, chatMsg, null);
    }

    @Override
    public void showMsgsToList(List<DetailMsg> chatMsgs) {
        // A batch never forces the scroll, but still follows the end if the user was already
        // there.
        refreshMsgListView(false, null, chatMsgs);
    }

    @Override
    public void setInputText(String inputText) {
        msgEditText.setText(inputText);
    }

    @Override
    public void setSendMsgButtonState(boolean isEnable) {
        sendMsgImageButton.setEnabled(isEnable);
    }

    @Override
    public void setInputTextViewState(boolean isEnable) {
        if (isEnable) {
            msgEditText.setHint("");
            msgEditText.setEnabled(true);
            emojiSwitcher.setEnabled(true);
        } else {
            // Disabling clears any draft, shows the forbidden hint, closes the emoji panel and
            // locks the switcher; enabling only removes the hint and does not restore text.
            msgEditText.setText("");
            msgEditText.setHint(R.string.chat_all_forbid);
            msgEditText.setEnabled(false);
            dismissEmotionKeyboard();
            emojiSwitcher.setEnabled(false);
        }
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the list's window token, which belongs to the same window as the edit box, so
            // this works whichever view holds focus.
            imm.hideSoftInputFromWindow(msgListView.getWindowToken(), 0);
        }

        emotionKeyboard.interceptBackPress();
    }

    /**
     * Guards against a null keyboard because setInputTextViewState can be called before initViews
     * has built it.
     */
    public void dismissEmotionKeyboard() {
        if (emotionKeyboard != null)
            emotionKeyboard.interceptBackPress();
    }

    @Override
    public void setMsgListToBottom() {
        // Removing first keeps at most one pending scroll, so bursts of incoming messages cause
        // one scroll rather than many.
        handler.removeMessages(MsgHandler.SCROLL_MSG_LIST_BOTTOM);
        handler.sendEmptyMessage(MsgHandler.SCROLL_MSG_LIST_BOTTOM);
    }

    @Override
    public String getInputText() {
        return msgEditText.getText().toString();
    }

    @Override
    public void showNetworkDisableToast() {
        ToastUtils.shortToast(R.string.nonet_title);
    }

    private void setToolBarHeight() {
        // Picks the portrait or landscape toolbar dimension from the current orientation each time
        // it is called, including after rotation.
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams layoutParams = chatToolBar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeight);
            chatToolBar.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = chatToolBar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeightLand);
            chatToolBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated by view type, its holder is kept in the tag, and it is disabled so
        // rows do not act as pressable items.
        if (convertView == null) {
            convertView = loadMsgListItemView(position);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            convertView.setEnabled(false);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DetailMsg detailListMsg = chatMsgAdapter.getItem(position);
        holder.msgTitle.setText(detailListMsg.msgTitle);
        // The message text is turned into a spannable with emoji images on every bind.
        holder.msgContent.setText(SpanStringUtils.parseEmotionString(getContext(), detailListMsg.msgContent));
        return convertView;
    }

    private View loadMsgListItemView(int position) {
        View convertView;
        // 类型0为左侧气泡
        if (chatMsgAdapter.getItemViewType(position) == DetailMsg.TYPE_MSG_IN) {
            convertView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.chatting_item_msg_text_left, null);
        } else {
            convertView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.chatting_item_msg_text_right, null);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView msgTitle;
        TextView msgContent;

        ViewHolder(View view) {
            msgTitle = view.findViewById(R.id.tv_chatobj);
            msgContent = view.findViewById(R.id.tv_chatcontent);
        }
    }

    private void configMsgListView() {
        chatMsgAdapter = new ChatMsgAdapter(presenter.getChatMsgs());
        chatMsgAdapter.setLayoutView(this);
        msgListView.setAdapter(chatMsgAdapter);
        // Jumps straight to the last row so the newest history is shown first.
        msgListView.setSelection(msgListView.getCount() - 1);
    }

    private void refreshMsgListView(boolean forceToListEnd, DetailMsg chatMsg, List<DetailMsg> chatMsgs) {
        // This must be read before appending. Say 10 rows are on screen with the last visible at 9
        // and the count at 10: the check is true. After one message is added the count is 11, and
        // the same check would give false and the list would not follow.
        boolean reachedListEnd = isReachedListEnd();
        if (chatMsgs == null) {
            chatMsgAdapter.addData(chatMsg);
        } else {
            chatMsgAdapter.addDatas(chatMsgs);
        }
        chatMsgAdapter.notifyDataSetChanged();
        //List已在列表尾部,或强制滚到底部
        setListPosition(forceToListEnd, reachedListEnd);
    }

    private boolean isReachedListEnd() {
        // Compares the last visible position with the list count, so any header or footer rows
        // would count toward the end.
        boolean reachedListEnd = msgListView.getLastVisiblePosition() == msgListView.getCount() - 1;
        LogUtil.i(TAG, "msgListView.getLastVisiblePosition = " + msgListView.getLastVisiblePosition());
        LogUtil.i(TAG, "msgListView.getCount = " + msgListView.getCount());
        return reachedListEnd;
    }

    private void setListPosition(boolean forceToListEnd, boolean reachedListEnd) {
        if (forceToListEnd || reachedListEnd) {
            setMsgListToBottom();
        }
    }

    private class MsgListViewScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Reports true while the list is dragged or flinging and false once it settles to
            // idle.
            presenter.onMsgListScroll(scrollState != SCROLL_STATE_IDLE);
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    private class MsgTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtil.i(TAG, "beforeTextChanged S = " + s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtil.i(TAG, "onTextChanged S = " + s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtil.i(TAG, "afterTextChanged S = " + s.toString());
            // Fires for every change, including programmatic ones from setInputText and from
            // clearing text in setInputTextViewState, so the presenter also sees those.
            presenter.onInputMsg(s.toString());
        }
    }

    /**
     * Static with a weak reference so queued messages do not keep a destroyed fragment in memory.
     */
    static class MsgHandler extends Handler {
        static final int SCROLL_MSG_LIST_BOTTOM = 1;
        private WeakReference<ChatFragment> chatFragment;

        private MsgHandler(ChatFragment tempChatFragment) {
            this.chatFragment = new WeakReference<>(tempChatFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCROLL_MSG_LIST_BOTTOM:
                    handleScrollMsgListToBottomEvent();
                    break;
            }
        }

        private void handleScrollMsgListToBottomEvent() {
            ChatFragment tempFragment = chatFragment.get();
            // If the fragment was collected or is hidden by the time the message runs, the scroll
            // is skipped.
            if (null == tempFragment || !tempFragment.isVisible()) {
                return;
            }
            // Selects the adapter's last row; with an empty adapter this passes -1.
            tempFragment.msgListView.setSelection(tempFragment.chatMsgAdapter.getCount() - 1);
        }
    }
}
