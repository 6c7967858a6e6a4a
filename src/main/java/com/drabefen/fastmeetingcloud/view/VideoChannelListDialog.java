/*
 * A dialog lists one user's video channels under the user's nickname. Tapping a channel asks the
 * video model to switch that channel's state for the user, then closes the dialog, but only while
 * the user is in the meeting. While shown, the dialog observes the user model, and each
 * notification carries the current user list. If the user is still in that list, the title and
 * channels refresh; otherwise the dialog dismisses itself. Showing registers the observer and
 * dismissing removes it.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.VideoChannelListAdapter;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.user.BaseUser;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class VideoChannelListDialog extends BaseDialog implements Observer {

    private BaseUser user;

    TextView titleTextView;
    ListView videoChannelListView;

    VideoChannelListAdapter adapter;

    /**
     * The user must be stored before the init calls, because initViews reads its nickname and
     * channel list. The content view must be set before any view lookup.
     */
    public VideoChannelListDialog(Context context,BaseUser user) {
        super(context);
        this.user = user;
        setContentView(R.layout.dialog_video_channel_list);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        titleTextView = (TextView) findViewById(R.id.tv_title);
        videoChannelListView = (ListView) findViewById(R.id.listview_videoChannle);

        titleTextView.setText(user.getNickName());

        adapter = new VideoChannelListAdapter(context, user.getVideoChannelList(), user);
        videoChannelListView.setAdapter(adapter);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        videoChannelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the user is no longer in the meeting, the tap is ignored and the dialog
                // stays open.
                if ( UserModel.getInstance().isUserInMeeting(user)) {
                    byte videoChannelId = adapter.getItem(position).id;
                    VideoModel.getInstance().switchVideoState(user, videoChannelId);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument is treated as the current user list, and contains relies on BaseUser's
        // equals to find this dialog's user.
        ArrayList<BaseUser> newUserList = (ArrayList<BaseUser>) arg;
        // Notifications that arrive while the dialog is hidden change nothing.
        if (isShowing()) {
            if (newUserList.contains(user)) {
                titleTextView.setText(user.getNickName());
                adapter.updateDataAndNotifyDataChanged(user.getVideoChannelList());
            } else {
                dismiss();
            }
        }
    }



    @Override
    public void show() {
        super.show();
        UserModel.getInstance().addObserver(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserModel.getInstance().deleteObserver(this);
    }
}
