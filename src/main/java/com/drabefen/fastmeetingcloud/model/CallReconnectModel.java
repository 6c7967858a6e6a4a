/*
 * Pauses and resumes meeting audio around phone calls. A PHONE_STATE_CHANGED bus event makes it
 * read the current call state from TelephonyManager instead of from the event. It mutes capture
 * and stops playback while a call rings or is active, and unmutes and restarts audio when the line
 * is idle. It listens only between construction, which registers it on the bus, and onDestroy.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通话重连model
 */
public class CallReconnectModel {
    private static final String TAG = "CallReconnectModel";

    public CallReconnectModel() {
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneCallStateChangedEvent(BaseDto baseDto) {
        // Other BaseDto types are ignored.
        switch (baseDto.getType()) {
            case BaseDto.PHONE_STATE_CHANGED:
                onPhoneStateChanged();
                break;
        }
    }

    /**
     * 处理电话状态改变
     */
    private void onPhoneStateChanged() {
        int callState = getCallState();
        LogUtil.i(TAG, "call state : " + callState);

        // Ringing and off-hook share one path, so audio stays stopped for the whole call; any
        // other value does nothing.
        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE:
                onPhoneCallFinished();
                break;

            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                onPhoneRinging();
                break;
        }
    }

    /**
     * 获取电话状态
     */
    private int getCallState() {
        // Defaults to idle when the telephony service is missing, so on such a device every change
        // is handled as a call ending and audio is restarted.
        int callState = TelephonyManager.CALL_STATE_IDLE;
        TelephonyManager tm = (TelephonyManager) HstApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            callState = tm.getCallState();
        }

        return callState;
    }

    /**
     * 来电话时
     */
    private void onPhoneRinging() {
        // stop audio capture and play
        ConfDataContainer.getInstance().setAudioMute(true);
        ConfDataContainer.getInstance().setAudioPlayState(false);
    }

    /**
     * 电话结束时
     */
    private void onPhoneCallFinished() {
        ConfDataContainer.getInstance().setAudioMute(false);

        restartAudioPlay();
    }

    /**
     * 重新打开音频回放
     */
    private void restartAudioPlay() {
        // Playback resumes only when AudioController is not muted, keeping that mute across the
        // call, while capture is restarted in every case.
        if (!AudioController.isMute()) {
            LogUtil.i(TAG, "AudioRecover, restart audio play");
            ConfDataContainer.getInstance().setAudioPlayState(true);
        }

        LogUtil.i(TAG, "AudioRecover, restart audio capture");
        ConfDataContainer.getInstance().startAudioCapture();
    }
}
