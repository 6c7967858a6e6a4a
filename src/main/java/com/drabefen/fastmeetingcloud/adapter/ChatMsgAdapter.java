package com.drabefen.fastmeetingcloud.adapter;

import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.manager.adapter.CustomAdapter;

import java.util.List;

/**
 * Chat message list adapter: the rows are built by the LayoutView (ChatFragment); the view type
 * tells received messages (left bubble) from the user's own ones (right bubble).
 */
public class ChatMsgAdapter extends CustomAdapter<DetailMsg> {

    public ChatMsgAdapter(List<DetailMsg> msgs) {
        super(msgs);
    }

    /**
     * Appends a message to the end of the list.
     */
    public void addData(DetailMsg msg) {
        mObjects.add(msg);
    }

    /**
     * Appends messages to the end of the list.
     */
    public void addDatas(List<DetailMsg> msgs) {
        mObjects.addAll(msgs);
    }

    /**
     * @return DetailMsg.TYPE_MSG_IN (0) for a received message, DetailMsg.TYPE_MSG_OUT (1) for an own one
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).msgType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
