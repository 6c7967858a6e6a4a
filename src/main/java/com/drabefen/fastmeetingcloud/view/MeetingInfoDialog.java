/*
 * Full-screen dialog showing the current meeting's name, number and online-user count, plus the
 * local user's role, read from the MeetingModel and UserModel singletons. The constructor sets the
 * layout, then binds and fills the views, creates the user-count listener and wires the back
 * button, in that order. Each show() refreshes the count and role and registers the listener so
 * the count stays live. dismiss() unregisters it, so every show needs a matching dismiss or
 * UserModel keeps updating this dialog. setToolBarHeight is applied by callers when orientation
 * matters.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.LogUtil;

/**
 * 功能描述 - 查看会议信息Dialog
 * （rootView -> View加载布局文件 -> 成员变量）
 * 实现功能：管理查看会议信息的视图、数据绑定和响应
 */
public class MeetingInfoDialog extends FullScreenWithStatusBarDialog
        implements View.OnClickListener {

    /*********************************Static****************************************/

    private static final String TAG = "MeetingInfoDialog";

    /************************************Value**************************************/

    /**
     * 用户数据模块监听器
     */
    private UserNumberListener listener;

    /*********************************控件********************************************/

    ImageView backImageView;

    TextView meetingNameTextView;

    TextView meetingIdTextView;

    TextView onlineUserNumTextView;

    TextView myRoleTextView;

    TextView titleTextView;

    Toolbar meetingInfoToolBar;

    /************************************Override***********************************/

    public MeetingInfoDialog(Context context, boolean isPortraitScreen) {
        super(context, isPortraitScreen);
        // Must come before initViews, because findViewById searches the content set here.
        setContentView(R.layout.dialog_meeting_info);
        // initViews fills texts straight from the models. initValues creates the listener that
        // show() later registers. initListener only wires the back button.
        initViews();
        initValues();
        initListener();
    }

    /************************************查找控件***********************************/

    
    /**
     * 查找控件
     */
    @Override
    protected void initViews() {

        backImageView = (ImageView) findViewById(R.id.back_imageview);

        meetingNameTextView = (TextView) findViewById(R.id.meeting_name_textview);

        meetingIdTextView = (TextView) findViewById(R.id.meeting_id_textview);

        onlineUserNumTextView = (TextView) findViewById(R.id.online_user_num_textview);

        myRoleTextView = (TextView) findViewById(R.id.my_role_textview);

        titleTextView = (TextView) findViewById(R.id.title_textview);

        meetingInfoToolBar = (Toolbar) findViewById(R.id.toolbar_meeting_info);

        // 初始化会议名称、会议号码、标题
        meetingNameTextView.setText(MeetingModel.getInstance().getMeetingName());
        meetingIdTextView.setText(String.valueOf(MeetingModel.getInstance().getMeetingId()));
        titleTextView.setText(R.string.meeting_info);

        // 初始化在线人数
        setOnlineUserNumber(UserModel.getInstance().getOnlineUserNumber());

        // 初始化用户角色
        initRoleTextView();
    }

    /************************************初始化数据**********************************/
    
    /**
     * 初始化数据
     */
    @Override
    protected void initValues() {
        // Created once and kept, so the same instance is added in show() and removed in dismiss().
        listener = new UserNumberListener();
    }

    /************************************初始化监听事件******************************/

    
    /**
     * 初始化监听事件
     */
    @Override
    protected void initListener() {
        // The back image is the only clickable view, and onClick closes the dialog for it.
        backImageView.setOnClickListener(this);
    }

    /************************************自定义函数**********************************/

    
    public void setToolBarHeight() {
        // Checks the orientation when called, not at construction. Portrait uses toolbarHeight and
        // landscape uses toolbarHeightLand.
        if (ScreenUtils.isPortrait(getContext())) { // portrait
            ViewGroup.LayoutParams params = meetingInfoToolBar.getLayoutParams();
            // getDimension returns pixels as a float and the int cast drops the fraction, so 56.7
            // becomes 56.
            params.height = (int) (context.getResources().getDimension(R.dimen.toolbarHeight));
            meetingInfoToolBar.setLayoutParams(params);
        } else { // landscape
            ViewGroup.LayoutParams params = meetingInfoToolBar.getLayoutParams();
            params.height = (int) (context.getResources().getDimension(R.dimen.toolbarHeightLand));
            meetingInfoToolBar.setLayoutParams(params);
        }
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_imageview) {
            // Goes through the overridden dismiss below, so the user-count listener is removed as
            // well.
            dismiss();
        }
    }

    @Override
    public void show() {

        // 注册用户数量数据更改监听
        setOnlineUserNumber(UserModel.getInstance().getOnlineUserNumber());

        // The count and the role are read again on every show, so a reopened dialog reflects the
        // models' current state and not the values from construction.
        initRoleTextView();

        // Registered after the initial refresh, so later count changes arrive through
        // UserNumberListener.
        UserModel.getInstance().addUserStateChangedListener(listener);

        // Runs last, so the dialog appears with values that are already up to date.
        super.show();
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "meeting info dialog dismiss");

        // 取消在线人数的更改监听
        UserModel.getInstance().removeUserStateChangedListener(listener);

        // The listener is removed before the window closes, so the model stops writing to a hidden
        // dialog.
        super.dismiss();
    }

    /**
     * 初始化Role Text View
     */
    private void initRoleTextView() {
        // listener is checked before attender, and a user who is neither gets the third role
        // string.
        int roleTextResID;
        // The result is used without a null check, so a local user must exist whenever the dialog
        // is built or shown.
        BaseUser user = UserModel.getInstance().getLocalUser();
        if (user.isListener()) {
            roleTextResID = R.string.metting_roletype1;
        } else if (user.isAttender()) {
            roleTextResID = R.string.metting_roletype2;
        } else {
            roleTextResID = R.string.metting_roletype3;
        }
        myRoleTextView.setText(getContext().getString(roleTextResID));
    }

    /**
     * 功能描述 - 用户数量 监听器
     */
    private class UserNumberListener extends UserModel.SimpleUserStateChangedListener {

        /**
         * Writes straight into a TextView, so UserModel must deliver this callback on the UI
         * thread.
         */
        @Override
        public void onMeetingUserNumberChanged(int userNumber) {
            setOnlineUserNumber(userNumber);
        }

    }

    /**
     * 设置会议在线人数
     */
    private void setOnlineUserNumber(int number) {
        // String.valueOf selects the CharSequence overload of setText; the int overload would look
        // the number up as a string resource and fail.
        onlineUserNumTextView.setText(String.valueOf(number));
    }

}
