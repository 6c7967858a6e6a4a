package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;

public class ApplyMainDialog extends StandardDialog implements StandardDialog.IButtonClickListener {

    MainSpeakerListener mainSpeakerListener = new MainSpeakerListener();

    public ApplyMainDialog(Context context) {
        super(context, DialogLayout.MIDDLE_134_HEIGHT);
    }

    @Override
    public void onLeftButtonClick(View v) {
        dismiss();
    }

    @Override
    public void onRightButtonClick(View v) {
        dismiss();

        applyMainSpeaker();
    }

    @Override
    protected void initViews() {
        super.initViews();
        msgTextView.setText(getContext().getString(R.string.applyMainSpeaker));
    }

    @Override
    protected void initListener() {
        super.initListener();
        setButtonClickListener(this);
    }

    @Override
    public void show() {
        changeViewOfWaitMainSpeaker();
        UserModel.getInstance().addUserStateChangedListener(mainSpeakerListener);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserModel.getInstance().removeUserStateChangedListener(mainSpeakerListener);
    }

    private void changeViewOfWaitMainSpeaker() {
        if (!isAttachedActivityRunning()) {
            return;
        }

        final BaseUser localUser = UserModel.getInstance().getLocalUser();
        if (localUser.isMainSpeakerWait()) {
            msgTextView.setText(context.getString(R.string.giveUpSpeakerTip));
            rightButton.setText(context.getString(R.string.giveUpApply));
            rightButton.setTextColor(context.getResources().getColor(
                    R.color.textColorRedLight));
        }
    }

    private void applyMainSpeaker() {
        if (!isAttachedActivityRunning()) {
            return;
        }

        final BaseUser localUser = UserModel.getInstance().getLocalUser();
        if (localUser.isListener()) {
            ToastUtils.shortToast(R.string.listnerNotSpeaker);
            return;
        }

        UserModel.getInstance().requestOrGiveUpLocalMainSpeaker();
    }

    class MainSpeakerListener extends UserModel.SimpleUserStateChangedListener {
        @Override
        public void onUserMainSpeakerChanged(BaseUser baseUser) {
            super.onUserMainSpeakerChanged(baseUser);

            if (baseUser.isMainSpeakerDone()
                    && baseUser.isLocalUser()
                    && isShowing()) {
                dismiss();
            }
        }
    }

}
