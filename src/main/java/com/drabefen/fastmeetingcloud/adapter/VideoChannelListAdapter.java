/*
 * Adapter listing one user's video channels; each row shows the channel name and a camera icon.
 * Rows are styled by whether user.isVideoChannelDone reports the channel's id. When it does, the
 * row gets the "applie" icon and the open color; otherwise it gets the plain icon and the close
 * color. It registers itself as the base adapter's LayoutView, so setView builds every row.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ResUtils;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.nativeapi.adaptor.VideoChannel;

import java.util.List;

public class VideoChannelListAdapter extends CustomAdapter<VideoChannel> implements CustomAdapter.LayoutView {

    private Context context;

    private BaseUser user;

    public VideoChannelListAdapter(Context context, List<VideoChannel> objects, BaseUser user) {
        super(objects);
        this.context = context;
        this.user = user;
        setLayoutView(this);
    }

    @Override
    public View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_channel, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Binding runs for both new and recycled rows, so both branches in initUI must set the
        // icon and the color.
        initUI(viewHolder, position);

        return convertView;
    }

    private void initUI(ViewHolder viewHolder, int position) {
        VideoChannel videoChannel = mObjects.get(position);

        // The user given at construction is checked per row, so a row's style only changes when
        // the list is redrawn.
        if (user.isVideoChannelDone(videoChannel.id)) {
            viewHolder.cameraImageView.setImageResource(R.drawable.ul_camera_applie);
            viewHolder.titleTextView.setTextColor(ResUtils.getColor(R.color.item_open_color));
        } else {
            viewHolder.cameraImageView.setImageResource(R.drawable.ul_camera);
            viewHolder.titleTextView.setTextColor(ResUtils.getColor(R.color.item_close_color));
        }
        viewHolder.titleTextView.setText(videoChannel.name);


    }

    /**
     * Caches the two child views once per inflated row.
     */
    static class ViewHolder {
        public ImageView cameraImageView;
        public TextView titleTextView;

        public ViewHolder(View view) {
            cameraImageView = (ImageView) view.findViewById(R.id.iv_camera);
            titleTextView = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
