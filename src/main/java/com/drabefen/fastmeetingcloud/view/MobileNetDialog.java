/*
 * Presents a choice of continuing or exiting, plus a checkbox whose changes are reported only to a
 * listener that the caller supplies. Continue just closes the dialog. Exit closes it and posts a
 * BaseDto carrying MEETINGACTIVITY_QUIT_ROOM_NORMAL on the default EventBus for whatever
 * subscribes there.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述 - 非wifi网络弹窗
 */
public class MobileNetDialog extends BaseDialog implements View.OnClickListener {

    /************************************控件***********************************/

    CheckBox noTipCheckBox;

    TextView continueTextView;

    TextView exitTextView;

    /************************************Override***********************************/

    public MobileNetDialog(Context context) {
        super(context);
        // The content view must be set before initViews, because findViewById searches it, and
        // initViews must run before initListener, which uses the found views.
        setContentView(R.layout.dialog_mobile_net);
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
        noTipCheckBox = (CheckBox) findViewById(R.id.no_tip_radiobutton);

        continueTextView = (TextView) findViewById(R.id.continue_textview);

        exitTextView = (TextView) findViewById(R.id.exit_textview);
    }

    /************************************初始化数据**********************************/

    /**
     * 初始化数据
     */
    @Override
    protected void initValues() {

    }

    /************************************初始化监听事件******************************/


    /**
     * 初始化监听事件
     */
    @Override
    protected void initListener() {
        // Only the two text views get click handling, and the checkbox is wired through
        // setNoTipCheckBoxChangedListener.
        continueTextView.setOnClickListener(this);
        exitTextView.setOnClickListener(this);
    }

    /***********************************onClick**************************************/

    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.continue_textview) {
            dismiss();
        } else if (view.getId() == R.id.exit_textview) {
            // The dialog is dismissed before the event is posted.
            dismiss();
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
        }
    }

    /************************************自定义函数**********************************/
    
    public void setNoTipCheckBoxChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        // This is safe to call at any time after construction, because the constructor has already
        // found the checkbox.
        noTipCheckBox.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This logs only, after the base class handles detachment.
        Log.i("MobileNetDialog", "DetachedFromWindow called ");
    }
}
