/*
 * Adapter that shows BaseUser rows by handing each row's layout and binding to UserItemViewHolder.
 * It registers itself as the base adapter's LayoutView, so setView supplies every row.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.view.UserItemViewHolder;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.model.user.BaseUser;

import java.util.List;

public class UserListAdapter extends CustomAdapter<BaseUser> implements CustomAdapter.LayoutView {

    private Context context;

    public UserListAdapter(Context context, List<BaseUser> objects) {
        super(objects);
        this.context = context;
        setLayoutView(this);
    }

    @Override
    public View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new holder builds its own row view for the user at this position and is kept in
            // the tag. Recycled rows only rebind that holder to the new user.
            UserItemViewHolder viewHolder = new UserItemViewHolder(context, mObjects.get(position), parent);
            convertView = viewHolder.getRootView();
            convertView.setTag(viewHolder);
        } else {
            UserItemViewHolder viewHolder = (UserItemViewHolder) convertView.getTag();
            viewHolder.setUserAndView(mObjects.get(position));
        }

        return convertView;
    }
}
