/*
 * List adapter for meeting rooms that shows each room's name, its current and maximum user counts,
 * and an info button. A non-empty keyword turns it into a search result list that colors the first
 * match in each name. Tapping the info button stores the room in GlobalData and opens
 * MeetingInfoActivity with the room's id, its user count and the isFromMyRoom flag given at
 * construction. The adapter keeps its own copy of the room list.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.MeetingInfoActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomListListViewAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * Holds a copy, so later changes to the caller's list do not appear until updateData is
     * called.
     */
    private List<MeetingRoomInfo> meetingRoomInfos = new ArrayList<>();

    private Activity activity;

    private String keyWord;
    private boolean isFromMyRoom = false;
    private boolean roomInfoButtonVisible = true;

    // 标记Log
    private final String TAG = "RoomListListViewAdapter";

    public RoomListListViewAdapter(Context mContext, List<MeetingRoomInfo> meetingRoomInfos) {
        this.meetingRoomInfos.addAll(meetingRoomInfos);
        // The context must be an Activity, because it is used to start activities and set
        // transitions; any other context fails this cast.
        activity = (Activity) mContext;
    }

    public RoomListListViewAdapter(Context mContext, List<MeetingRoomInfo> meetingRoomInfos, boolean isFromMyRoom) {
        this.meetingRoomInfos.addAll(meetingRoomInfos);
        activity = (Activity) mContext;
        this.isFromMyRoom = isFromMyRoom;
    }

    public void updateData(List<MeetingRoomInfo> meetingRoomInfos2) {
        // Replaces the contents in place. Refreshing the list view, for example with
        // notifyDataSetChanged, is left to the caller.
        meetingRoomInfos.clear();
        meetingRoomInfos.addAll(meetingRoomInfos2);
    }

    public void setRoomInfoButtonVisible(boolean isVisible) {
        roomInfoButtonVisible = isVisible;
    }

    @Override
    public int getCount() {
        return meetingRoomInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return meetingRoomInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflated without a parent. Rows are recycled through the ViewHolder kept in the tag,
            // which avoids repeated findViewById calls.
            convertView = LayoutInflater.from(activity).inflate(R.layout.room_list_item_2, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);

            viewHolder.tvRoomName = (TextView) convertView.findViewById(R.id.tv_room_name);
            viewHolder.tvOnlineNumber = (TextView) convertView.findViewById(R.id.tv_online_number);
            viewHolder.tvMaxNumber = (TextView) convertView.findViewById(R.id.tv_max_number);
            viewHolder.ibRoomInfo = (ImageButton) convertView.findViewById(R.id.ib_room_info);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MeetingRoomInfo meetingRoomInfo = meetingRoomInfos.get(position);
        // 当keyWord不是空时, 表示是搜索匹配列表. 需要对相关关键字标色
        SpannableString spannableString = setKeyWordColor(meetingRoomInfo.getRoomName());

        viewHolder.tvRoomName.setText(spannableString);
        // Each count is joined to an empty string so setText receives text rather than an int,
        // which TextView would treat as a resource id.
        viewHolder.tvOnlineNumber.setText(meetingRoomInfo.getCurUserCount() + "");
        viewHolder.tvMaxNumber.setText(meetingRoomInfo.getMaxUserCount() + "");

        if (roomInfoButtonVisible) {
            viewHolder.ibRoomInfo.setOnClickListener(this);
            // The room is stored in the button's tag so the single shared onClick can tell which
            // row was tapped.
            viewHolder.ibRoomInfo.setTag(meetingRoomInfo);
        } else {
            viewHolder.ibRoomInfo.setVisibility(View.INVISIBLE);

        }

        return convertView;
    }

    private class ViewHolder {
        protected TextView tvRoomName;
        protected TextView tvOnlineNumber;
        protected TextView tvMaxNumber;
        protected ImageButton ibRoomInfo;
    }

    /**
     * 设置关键字
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * 设置关键字颜色
     */
    private SpannableString setKeyWordColor(String content) {
        // Returns null for an empty or null name, which leaves the row title blank.
        if (TextUtils.isEmpty(content))
            return null;

        SpannableString spannableString = new SpannableString(content);
        if (TextUtils.isEmpty(keyWord)) {
            return spannableString;
        }

        // The match is case-sensitive and only the first one is colored. For "Team Room" with the
        // keyword "Room", indexOf gives 5 and the span covers 5 to 9.
        int startIndex = content.indexOf(keyWord);

        if (startIndex < 0) {
            return spannableString;
        }

        int endIndex = startIndex + keyWord.length();

        int color = activity.getResources().getColor(R.color.textColorBlueLight);

        spannableString.setSpan(new ForegroundColorSpan(color), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    @Override
    public void onClick(View v) {
        MeetingRoomInfo meetingRoomInfo = (MeetingRoomInfo) v.getTag();
        // Guards against a button whose tag was never set.
        if (meetingRoomInfo == null) {
            return;
        }

        LogUtil.i(TAG, "roomId = " + meetingRoomInfo.getRoomId());
        startMeetingInfoActivity(meetingRoomInfo);
    }

    private void startMeetingInfoActivity(MeetingRoomInfo meetingRoomInfo) {
        // The room is saved globally before the intent is sent, in addition to the extras.
        GlobalData.setRoomInfo(meetingRoomInfo);
        Intent intent = new Intent(activity, MeetingInfoActivity.class);
        intent.putExtra("roomId", meetingRoomInfo.getRoomId());
        intent.putExtra("curUserCount", meetingRoomInfo.getCurUserCount());
        intent.putExtra("isFromMyRoom", isFromMyRoom);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }
}
