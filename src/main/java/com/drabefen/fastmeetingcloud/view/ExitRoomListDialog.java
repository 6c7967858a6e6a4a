package com.drabefen.fastmeetingcloud.view;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

/**
 * Confirmation of leaving the room list (logging out): left button cancels, right button logs out.
 * The caller handles both buttons through setButtonClickListener.
 */
public class ExitRoomListDialog extends StandardDialog {

    public ExitRoomListDialog(Context context) {
        super(context, DialogLayout.MIDDLE_134_HEIGHT);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setMsgText(R.string.exit_room_list_tip);
        setOkButtonText(R.string.log_out);
    }
}
