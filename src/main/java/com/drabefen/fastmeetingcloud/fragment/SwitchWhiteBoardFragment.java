/*
 * Shows the meeting's shared items (whiteboards, remote screen shares, a local screen send and a
 * media share) as a grid of thumbnails, and lets the user pick one or close one. The list comes
 * from ShareBeanManager into a CustomAdapter, which calls back into setView to build each cell.
 * Taps on any thumbnail go through one shared touch listener to the presenter, and close buttons
 * go through CloseClickListener. The presenter must be set through setPresenter before onStart.
 * Only the newest screen-share view and the newest media view are kept in fields, and both are
 * dropped when the fragment is hidden or their share type is gone.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.ISwitchWhiteBoardContract;
import com.drabefen.fastmeetingcloud.notify.RenderNotify;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.DensityUtil;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.view.ShareScreenView;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.MediaShareView;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.UserManager;

import org.greenrobot.eventbus.EventBus;

public class SwitchWhiteBoardFragment extends BaseFragment implements ISwitchWhiteBoardContract.ISwitchWhiteBoardView, View.OnClickListener, CustomAdapter.LayoutView {
    GridView whiteBoardGridView;

    Button completeButton;

    Toolbar switchToolBar;

    CustomAdapter<BaseShareBean> adapter;
    ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter switchWhiteBoardPresenter;

    /**
     * Kept so that a MediaShareView created later in setView starts in the same audio or video
     * mode.
     */
    boolean isAudio=false;

    boolean isShareScreenFragment = false;

    /**
     * Screen-share thumbnail from the last remote app-share row that setView built. Earlier
     * instances lose their touch listener when this one is replaced.
     */
    ShareScreenView shareScreenView = null;

    /**
     * Media-share thumbnail from the last media row that setView built. It is handled like
     * shareScreenView.
     */
    MediaShareView mediaSurfaceView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initViews must run before initValues, because initValues attaches the adapter to
        // whiteBoardGridView, which is looked up in initViews.
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected void initViews(View view) {
        whiteBoardGridView = view.findViewById(R.id.gv_list);
        completeButton = view.findViewById(R.id.btn_complete);
        switchToolBar = view.findViewById(R.id.switch_tool_bar);

        // At creation the toolbar height is adjusted only on phones, but onConfigurationChanged
        // calls setToolBarHeight on every device.
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
        adaptVerticalAndHorizontal();
    }

    /**
     * 默认数据
     */
    @Override
    protected void initValues() {
        // setLayoutView(this) makes the adapter delegate each cell to setView below, so this
        // fragment builds every thumbnail itself.
        adapter = new CustomAdapter<>(ShareBeanManager.getBeans());
        whiteBoardGridView.setAdapter(adapter);
        adapter.setLayoutView(this);
    }

    @Override
    protected void initListeners() {
        completeButton.setOnClickListener(this);
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = null;
        // Below API 26 (Android O) activity_switch is inflated; from API 26 on, activity_switch8
        // is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            view = inflater.inflate(R.layout.activity_switch, null);
        } else {
            view = inflater.inflate(R.layout.activity_switch8, null);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Throws if setPresenter has not been called before the fragment starts.
        switchWhiteBoardPresenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is stopped when the view is destroyed, not in onStop, so it keeps running
        // while the fragment is merely stopped.
        switchWhiteBoardPresenter.onStop();
    }

    @Override
    public void setPresenter(ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter presenter) {
        switchWhiteBoardPresenter = presenter;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hide, both live surfaces are detached and released and the hidden event is posted. On
        // show, the grid is reloaded so it reflects shares added or removed while it was hidden.
        if (hidden) {
            //去除界面上的屏幕共享和媒体共享视图
            if (shareScreenView != null) {
                shareScreenView.setVisibility(View.GONE);
                if (shareScreenView.getParent() != null) {
                    ((ViewGroup)shareScreenView.getParent()).removeAllViews();
                }
                shareScreenView.setOnTouchListener(null);
                shareScreenView = null;
            }

            if (mediaSurfaceView != null) {
                mediaSurfaceView.setVisibility(View.GONE);
                if (mediaSurfaceView.getParent() != null) {
                    ((ViewGroup)mediaSurfaceView.getParent()).removeAllViews();
                }
                mediaSurfaceView.setOnTouchListener(null);
                mediaSurfaceView = null;
            }
            EventBus.getDefault().post(new BaseDto(BaseDto.SWITCH_FRAGMENT_HIDDEN));
        } else {
            updateAdapterData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientation-dependent layouts are re-applied. Thumbnail heights are only re-applied
        // when cells are rebound in setView.
        adaptVerticalAndHorizontal();
        setToolBarHeight();
    }

    private void adaptVerticalAndHorizontal() {
        //横竖屏使用不同的间距和内边距
        if (ScreenUtils.isPortrait(getContext())) {
            whiteBoardGridView.setHorizontalSpacing(DensityUtil.dip2px(getContext(), 20F));
            whiteBoardGridView.setPadding((int) getResources().getDimension(R.dimen.padding_30), (int) getResources().getDimension(R.dimen.paddingMid), (int) getResources().getDimension(R.dimen.padding_30), 0);
        } else {
            whiteBoardGridView.setHorizontalSpacing(DensityUtil.dip2px(getContext(), 40F));
            whiteBoardGridView.setPadding((int) getResources().getDimension(R.dimen.padding_56), (int) getResources().getDimension(R.dimen.paddingMid), (int) getResources().getDimension(R.dimen.padding_56), 0);
        }
    }

    private void setToolBarHeight() {
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams params = switchToolBar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.toolbarHeight);
            switchToolBar.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = switchToolBar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.toolbarHeightLand);
            switchToolBar.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_complete) {
            // The fragment does not hide itself. It posts an event and leaves the hiding to
            // whoever handles MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT.
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
        }
    }

    /**
     * 缩略图的OnTouch事件(选中的事件)
     */
    private View.OnTouchListener whiteBoardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (v instanceof WhiteBoardView) {
                        long id = ((WhiteBoardView) v).getWhiteBoard().getId();
                        switchWhiteBoardPresenter.selectWhiteBoard(id);
                    } else if (v instanceof ShareScreenView) {
                        switchWhiteBoardPresenter.selectShareScreen();
                    } else if (v instanceof SurfaceView) {
                        switchWhiteBoardPresenter.selectMediaShare();
                    } else {
                        switchWhiteBoardPresenter.selectSendShareScreen();
                    }

                    break;
                default:
                    break;
            }
            return true;
        }
    };

    public void setIsShareScreenFragment(boolean is) {
        isShareScreenFragment = is;
    }

    @Override
    public void setIsAudio(boolean is) {
        // Also forwarded to the current media thumbnail, if any, so a live view switches mode
        // without a rebind.
        isAudio = is;

        if(mediaSurfaceView!=null)
            mediaSurfaceView.setIsAudio(is);
    }

    /**
     * 更新AdapterList 数据
     */
    @Override
    public void updateAdapterData() {
        // Re-reads the whole list from ShareBeanManager rather than applying a diff.
        adapter.updateDataAndNotifyDataChanged(ShareBeanManager.getBeans());
    }

    @Override
    public void refreshWhiteBoard(long id) {
        // Finds the first whiteboard bean with this id and uses its list index as the GridView
        // child index. It then descends to child 1 of that cell and child 0 of that view, and
        // redraws it. For example, a bean at index 2 redraws grid child 2 → its second child →
        // that child's first child. It returns silently if any level is missing.
        for (BaseShareBean baseShareBean : adapter.getAdapterData()) {
            if (baseShareBean.getType() == RoomWndState.DataType.DATA_TYPE_WB && baseShareBean.getId() == id) {
                View updateView = whiteBoardGridView.getChildAt(adapter.getAdapterData().indexOf(baseShareBean));
                if (updateView == null) {
                    return;
                }
                updateView = ((ViewGroup) updateView).getChildAt(1);
                if (updateView == null) {
                    return;
                }
                updateView = ((ViewGroup) updateView).getChildAt(0);
                if (updateView != null) {
                    updateView.invalidate();
                }
                break;
            }
        }
    }

    /**
     * 点击关闭白板
     */
    class CloseClickListener implements View.OnClickListener {
        long whiteBoardId;

        public CloseClickListener(int position) {
            whiteBoardId = adapter.getAdapterData().get(position).getId();
        }

        @Override
        public void onClick(View v) {
            switchWhiteBoardPresenter.closeWhiteBoard(whiteBoardId);
        }
    }

    @Override
    public <T> View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(SwitchWhiteBoardFragment.this.getActivity()).inflate(R.layout.item_white_thumbnail, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.closeImageButton = (ImageButton) convertView.findViewById(R.id.ib_close);
            holder.whiteBoardLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_white_board);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.whiteBoardLinearLayout.removeAllViews();
        }

        //顺便设置控件的高度
        ViewGroup.LayoutParams layoutParams = holder.whiteBoardLinearLayout.getLayoutParams();
        // Thumbnail height is 116dp in portrait and 196dp in landscape, recomputed on every bind.
        if (ScreenUtils.isPortrait(getContext())) {
            layoutParams.height = DensityUtil.dip2px(getContext(), 116F);
        } else {
            layoutParams.height = DensityUtil.dip2px(getContext(), 196F);
        }
        holder.whiteBoardLinearLayout.setLayoutParams(layoutParams);

        // Once no bean of a share type remains, the cached view for that type is hidden and
        // released, so later hide handling does not touch a stale view.
        if (ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_APPSHARE).size() == 0 && shareScreenView != null) {
            shareScreenView.setVisibility(View.GONE);
            shareScreenView = null;
        }
        if (ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE).size() == 0 && mediaSurfaceView != null) {
            mediaSurfaceView.setVisibility(View.GONE);
            mediaSurfaceView = null;
        }

        //convertView 的布局边框
        float scale = getContext().getResources().getDisplayMetrics().density;
        int padding = (int) (2 * scale + 0.5f);
        holder.whiteBoardLinearLayout.setPadding(padding, padding, padding, padding);

        final BaseShareBean baseShareBean = adapter.getAdapterData().get(position);

        if (baseShareBean.getType().getValue() == RoomWndState.DataType.DATA_TYPE_APPSHARE.getValue()) {
            // -11111 标识本地发送的屏幕共享
            if (baseShareBean.getId() != VncSendModel.SHARE_VNC_SEND) {
                // Only the newest screen-share view stays wired to the touch listener. The
                // previous one is unhooked before the field is overwritten.
                if (shareScreenView != null) {
                    shareScreenView.setOnTouchListener(null);
                }
                // Built with the application context, unlike the other thumbnails, which use the
                // activity or fragment context.
                shareScreenView = new ShareScreenView(HstApplication.getContext());
                holder.whiteBoardLinearLayout.addView(shareScreenView);
                // The params can only be cast to LinearLayout.LayoutParams after addView, because
                // the container supplies them at that point.
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) shareScreenView.getLayoutParams();
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                shareScreenView.setLayoutParams(p);
                shareScreenView.setOnTouchListener(whiteBoardTouchListener);
            } else {
                // The local send is shown as a static inflated layout rather than a live view. Its
                // taps fall to the final branch of the touch listener.
                View sendShareView = LayoutInflater.from(getActivity()).inflate(R.layout.switch_share_vnc_send, null);
                holder.whiteBoardLinearLayout.addView(sendShareView);
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) sendShareView.getLayoutParams();
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                sendShareView.setLayoutParams(p);
                sendShareView.invalidate();
                sendShareView.setOnTouchListener(whiteBoardTouchListener);
            }
        }



            //设置白板缩略图
        if (baseShareBean.getType().getValue() == RoomWndState.DataType.DATA_TYPE_WB.getValue()) {
            // Relies on every DATA_TYPE_WB bean being a WhiteBoard; otherwise the cast throws.
            WhiteBoard whiteBoard = (WhiteBoard) baseShareBean;
            WhiteBoardView view = new WhiteBoardView(getActivity());
            view.setWhiteBoard(whiteBoard);
            holder.whiteBoardLinearLayout.addView(view);
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(p);
            view.invalidate();
            view.setOnTouchListener(whiteBoardTouchListener);
        }

            if (baseShareBean.getType().getValue() == RoomWndState.DataType.DATA_TYPE_MEDIASHARE.getValue()) {
                if (mediaSurfaceView != null) {
                    mediaSurfaceView.setOnTouchListener(null);
                }
                // A fresh media view is made on each bind and given the current isAudio, so it
                // starts in the remembered mode.
                mediaSurfaceView = new MediaShareView(getContext(),   R.drawable.default_audio,R.drawable.default_media, new RenderNotify(3));
                mediaSurfaceView.setIsAudio(isAudio);
                holder.whiteBoardLinearLayout.addView(mediaSurfaceView);
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mediaSurfaceView.getLayoutParams();
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mediaSurfaceView.setLayoutParams(p);
                mediaSurfaceView.setOnTouchListener(whiteBoardTouchListener);

            }


            holder.titleTextView.setText(baseShareBean.getTitle());

            // The close button shows only when the local user's dataState is STATE_DONE. INVISIBLE
            // keeps its space so the cell layout does not shift.
            RoomUserInfo localUser= UserManager.getInstance().getLocalUser();
            if(localUser.dataState== RoomUserInfo.STATE_DONE){
                holder.closeImageButton.setVisibility(View.VISIBLE);
            }
            else {
                holder.closeImageButton.setVisibility(View.INVISIBLE);
            }


            // The item marked as shown gets the highlighted thumbnail background, and all others
            // get the plain body.
            if (baseShareBean.isShow()) {
                holder.whiteBoardLinearLayout.setBackgroundResource(R.drawable.whiteboard_thumbnail_current);
            } else {
                holder.whiteBoardLinearLayout.setBackgroundResource(R.drawable.whiteboard_thumbnail_body);
            }
            // A new listener is set on each bind, replacing the one left on a recycled button.
            holder.closeImageButton.setOnClickListener(new CloseClickListener(position));
            return convertView;

        }



   /**
    * Caches the three lookups from item_white_thumbnail. It is stored as the cell's tag and read
    * back when the cell is reused.
    */
   private class ViewHolder {
        private TextView titleTextView;
        private ImageButton closeImageButton;
        private LinearLayout whiteBoardLinearLayout;
    }

}
