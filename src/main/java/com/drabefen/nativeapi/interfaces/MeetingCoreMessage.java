/*
 * Carries native messages onto one looper thread. sendMessageToMainThread packs an object id and a
 * message code into a Message. handleMessage, running on the handler's looper, hands them back to
 * native recvMessageFromMainThread.
 */
package com.drabefen.nativeapi.interfaces;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MeetingCoreMessage extends Handler{

    private static final int JNI_MSG_TO_MAINTHREAD = 1024;

    private static MeetingCoreMessage instance;

    private MeetingCoreMessage() {

    }

    private MeetingCoreMessage(Looper looper) {
        super(looper);
    }


    public static void initMessageHandler() {
        // Binds to the calling thread's Looper, so the caller needs one. Messages then run on that
        // thread, not necessarily the main one.
        instance = new MeetingCoreMessage(Looper.myLooper());
    }

    public static MeetingCoreMessage getInstance() {
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == JNI_MSG_TO_MAINTHREAD) {
            recvMessageFromMainThread(msg.arg1, msg.arg2);
        }
    }

    public void sendMessageToMainThread(int objId, int nMsg) {
        Message msg = new Message();
        msg.what = JNI_MSG_TO_MAINTHREAD;
        msg.arg1 = objId; //cppView类对象
        msg.arg2 = nMsg;  //消息
        instance.sendMessage(msg);
    }

    public native void init();

    public native void recvMessageFromMainThread(int objId, int nMsg);

}
