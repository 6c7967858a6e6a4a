/*
 * Dropdown of saved servers shown over a trigger view. The constructor inflates the layout, sizes
 * the window from the trigger's width, attaches a CustomAdapter that calls back into setView for
 * each row, and stores the context. A row tap reports address and port to the listener and
 * dismisses the popup. The delete icon reports the whole ServerParam and leaves the popup open.
 * showAtTopLeftWithTargetView either refreshes the list of an open popup or loads the data and
 * shows the popup over the target's top-left corner.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.manager.adapter.CustomAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器历史弹窗界面
 * 指定服务器历史列表
 */
public class ServerListPopWindow extends BasePopWindow implements CustomAdapter.LayoutView {
    ListView serverAddressListView;
    CardView listViewContainer;
    // 适配器
    private CustomAdapter<ServerParam> adapter;
    private View mRootView;
    private Context mContext;
    /**
     * 用于指定PopupWindow位显示位置
     */
    private View mTargetView;

    // 列表点击监听
    public interface ServerListClickListener {
        // 点击服务器
        void onServerListItemClick(String serverAddress, String serverPort);
        // 删除历史
        void onDeleteButtonClick(ServerParam serverParam);
    }

    private ServerListClickListener listener;

    public ServerListPopWindow(Context context, View targetView) {
        super();

        mRootView = LayoutInflater.from(context).inflate(R.layout.pop_window_server_list, null);
        setContentView(mRootView);

        // initViews runs before initValues sets mContext. This works only because the adapter
        // starts empty, so setView, which inflates rows with mContext, cannot run until data
        // arrives later.
        initViews(targetView);
        initValues(context);
        initListeners();
    }

    @Override
    protected void initViews(Object... objects) {
        serverAddressListView = (ListView) mRootView.findViewById(R.id.server_address_listview);
        listViewContainer = (CardView) mRootView.findViewById(R.id.cardview_container);

        mTargetView = (View) objects[0];

        // 宽和触发按钮的一样，下拉竖直扩展
        int popWindowWidth = (int) (mTargetView.getWidth() + listViewContainer.getCardElevation() * 2 + 6);
        // The width is read from the target now, so the target must already be laid out; before
        // layout its width is 0. Example: a 400 px target with elevation 4 gives 400 + 8 + 6 =
        // 414.
        initWindow(popWindowWidth, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);

        adapter = new CustomAdapter<>(new ArrayList<ServerParam>());
        adapter.setLayoutView(this);
        serverAddressListView.setAdapter(adapter);
    }

    @Override
    protected void initValues(Object... objects) {
        mContext = (Context) objects[0];
    }

    @Override
    protected void initListeners(Object... objects) {
        // 添加点击事件
        serverAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    ServerParam serverParam = adapter.getItem(position);
                    listener.onServerListItemClick(serverParam.mServerAddress, serverParam.mServerPort);
                }
                // Dismisses on every row tap, even when no listener is set.
                dismiss();
            }
        });
    }

    @Override
    public <T> View setView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when there is no view to recycle; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_server_address, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.serverAddressTextView.setText(adapter.getItem(position).mServerAddress);
        // A new click listener is set on each bind, so a recycled row reports the position it
        // shows now, not the one it was created for.
        holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteButtonClick(adapter.getItem(position));
                }
            }
        });
        return convertView;
    }

    // 列表项的视图缓存
    static class ViewHolder {
        ViewHolder(View view) {
            serverAddressTextView = (TextView) view.findViewById(R.id.server_address_textview);
            deleteImageView = (ImageView) view.findViewById(R.id.delete_imageview);
        }

        TextView serverAddressTextView;
        ImageView deleteImageView;
    }

    /**
     * 显示在目标view的位置, 与其左上角对齐
     */
    public void showAtTopLeftWithTargetView(List<ServerParam> list) {
        // 刷新数据
        if (isShowing()) {
            // While the popup is shown, only the data is refreshed; the position is not
            // recomputed.
            adapter.updateDataAndNotifyDataChanged(list);
        } else {
            adapter.updateData(list);
            int[] location = new int[2];
            mTargetView.getLocationOnScreen(location);
            // 内容左边和触发按钮左边对齐，有阴影控制 3px
            int x =  (int) (location[0] - listViewContainer.getCardElevation() - 3);
            // 内容上边和触发按钮上边对齐，有阴影控制
            int y = (int) (location[1] - listViewContainer.getCardElevation() * 2 + 8);
            // Example: a target at (100, 200) with card elevation 4 gives x = 100 - 4 - 3 = 93 and
            // y = 200 - 8 + 8 = 200.
            showAtLocation(mTargetView, Gravity.NO_GRAVITY, x, y);
        }
    }

    public void setServerListItemClickListener(ServerListClickListener listener) {
        this.listener = listener;
    }
}
