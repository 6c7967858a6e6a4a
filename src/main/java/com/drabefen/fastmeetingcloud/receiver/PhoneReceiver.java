/*
 * Receives a broadcast and, if both the intent and the context are non-null, posts a
 * PHONE_STATE_CHANGED BaseDto on the default EventBus.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;

import org.greenrobot.eventbus.EventBus;

public class PhoneReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null || context == null){
            return;
        }
        // Subscribers on the default bus get the notice; no intent data is passed on.
        EventBus.getDefault().post(new BaseDto(BaseDto.PHONE_STATE_CHANGED));
    }

}
