/*
 * Shows a bottom menu of sharing actions in a meeting: new whiteboard, document, picture, take
 * photo and screen send. The constructor inflates the layout and binds the five option views.
 * onCreate then hides screen send on devices that cannot do it and makes the dialog the click
 * listener for every option. A tap closes the menu and either opens a whiteboard directly or posts
 * a BaseDto event on the default EventBus for another component to handle. Several options check
 * device or network conditions first and show a toast instead when one fails.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.MemoryUtils;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.SDUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;

public class ShareMenuDialog extends BottomMenuDialog implements View.OnClickListener {
    TextView newWhiteBoardTextView;

    TextView docTextView;
    TextView pictureTextView;
    TextView takePhotoTextView;
    TextView sendVncTextView;


    public ShareMenuDialog(Context context) {
        super(context);
        // The content view must be set before the findViewById calls below, which look up views
        // inside this layout.
        setContentView(R.layout.dialog_share_menu);

        newWhiteBoardTextView = (TextView) findViewById(R.id.new_white_board_textview);

        docTextView = (TextView) findViewById(R.id.doc_textview);
        pictureTextView = (TextView) findViewById(R.id.picture_textview);
        takePhotoTextView = (TextView) findViewById(R.id.take_photo_textview);
        sendVncTextView = (TextView) findViewById(R.id.send_vnc_textview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // GONE removes the row from the layout so it takes no space, but initListener still
        // attaches a listener to the hidden view.
        if (!ScreenDeskUtil.checkDeviceSupportVncSend()) {
            sendVncTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        newWhiteBoardTextView.setOnClickListener(this);

        docTextView.setOnClickListener(this);
        pictureTextView.setOnClickListener(this);
        takePhotoTextView.setOnClickListener(this);
        sendVncTextView.setOnClickListener(this);
    }


    @Override
    public void show() {
        super.show();
        // An analytics event is logged on every show, not only the first.
        UmsAgent.onEvent(context, "share_menu_load");
    }


    public void onClick(View v) {
        // Dismissing first means the menu closes even when a check below returns early.
        ShareMenuDialog.this.dismiss();
        // When the whiteboard limit is reached, every option is blocked, not only new whiteboard.
        // The user is moved to the whiteboard view and shown a tip.
        if (WhiteBoardManager.isFull()) {

            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT));
            ToastUtils.shortToast(R.string.white_board_number_tips);
            return;
        }
        int id = v.getId();
        if (id == R.id.new_white_board_textview) {
            UmsAgent.onEvent(context, "share_menu_whiteboard");
            WhiteBoardModel.getInstance().openWb();

        } else if (id == R.id.doc_textview) {
            UmsAgent.onEvent(context, "share_menu_doc");
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_FILE_LIST_FRAGMENT));
        } else if (id == R.id.picture_textview) {
            // Picture sharing needs only enough free memory, while taking a photo also needs an SD
            // card.
            if (MemoryUtils.isLowMemory(context)) {
                ToastUtils.shortToast(context, context.getString(R.string.is_low_memory_can_not_start_album));
                return;
            }
            UmsAgent.onEvent(context, "share_menu_pic");
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHARE_LOCAL_PHOTO));
        } else if (id == R.id.take_photo_textview) {
            // The SD card check runs before the memory check, so a device with no card gets that
            // message even if memory is also low.
            if (!SDUtils.isExistSD()) {
                ToastUtils.shortToast(context, R.string.no_sd_card);
                return;
            }
            if (MemoryUtils.isLowMemory(context)) {
                ToastUtils.shortToast(context, getContext().getString(R.string.is_low_memory_can_not_start_camera));
                return;
            }

            UmsAgent.onEvent(context, "share_menu_takephoto");
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TAKE_PHOTO));
        } else if (id == R.id.send_vnc_textview) {
            // The network check runs before the analytics call, so nothing is logged while
            // offline.
            if (!NetUtils.isNetworkAvailable()) {
                ToastUtils.shortToast(R.string.nonet_title);
                return;
            }
            UmsAgent.onEvent(context, "share_menu_screen");
            // If this flag is false, the tap only logs the event and does nothing else.
            if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
                // With video receiving disabled, the user is sent toward settings instead of a
                // screen send request being posted.
                if (!ReceiveDataRules.isReceiveVideoEnable()) {
                    ReceiveDataRules.showGotoSettingDialog(context);
                } else {
                    EventBus.getDefault().post(new BaseDto(BaseDto.REQUEST_SEND_VNC, "share_menu_screen_success"));
                }
            }
        }
    }
}
