/*
 * Drives entry into a meeting room through one shared StartupRoomConfState, writing login details
 * into the ConfDataContainer cache before starting it, and guards each attempt with a 60-second
 * watchdog posted on a Handler. enterRoom logs in with the username and password stored by
 * setLoginParam, joinRoom logs in unregistered under a nickname, and enterRoomByPassword resumes
 * after the conference asks for a room password. The isEnter flag blocks a second enter or join
 * until a callback, cancel or the watchdog clears it. Callbacks from StartupRoomConfState are
 * passed on to a single StartRoomListener.
 */
package com.drabefen.manager.meeting;

import android.os.Handler;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

public class HstStartRoomManager implements StartupRoomConfStateNotify, Runnable {

    /**
     * Created on the first getInstance call and then returned on every later call.
     */
    private static HstStartRoomManager instance;

    /**
     * Watchdog delay in milliseconds (60 seconds) after which run() cancels the attempt, unless a
     * state above 3 or an end callback removes it first.
     */
    private final int timeout = 60000;
    /**
     * Last state reported through onState, starting at 0; cancel only tears the conference down
     * while this is 6 or below.
     */
    private int state = 0;
    /**
     * Set by enterRoom and joinRoom and cleared by cancel, the end callbacks or inputRoomPassword;
     * while it is true, both entry methods return at once.
     */
    private boolean isEnter = false;

    public interface StartRoomListener {
        void onState(int state);
        void inputRoomPassword(String strTips);
        void onSessionClose();

        void onActionResult(int nDataState);

    }


    private String username;
    private String password;

    /**
     * Built without a Looper argument, so it is bound to the looper of the thread that first calls
     * getInstance, and the watchdog runs on that thread.
     */
    private Handler handler = new Handler();
    private StartRoomListener listener;
    /**
     * Reused across attempts; cancel releases it and sets it to null, so the next attempt builds a
     * fresh one.
     */
    private StartupRoomConfState startupRoomConfState;

    private HstStartRoomManager() {
    }

    public static HstStartRoomManager getInstance() {
        if (instance == null) {
            instance = new HstStartRoomManager();
        }
        return instance;
    }

    public void setStartRoomListener(StartRoomListener l) {
        listener = l;
    }

    /**
     * Only stored here; enterRoom copies them into the login cache, while joinRoom ignores them.
     */
    public void setLoginParam(String name, String password) {
        this.username = name;
        this.password = password;
    }

    /**
     * Example: with isEnter false, a call sets a type 1 registered login for roomInfo.roomID,
     * clears any earlier room password, starts the room and arms the 60000 ms watchdog; a second
     * call before any callback does nothing.
     */
    public void enterRoom(RoomInfo roomInfo) {
        if (isEnter) {
            return;
        }
        isEnter = true;

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.lastUserName = username;
        loginParam.userPassword = password;
        loginParam.userLoginType = 1;
        loginParam.loginWithUnRegister = false;
        loginParam.loginRoomID = roomInfo.roomID;
        loginParam.roomPassword = null;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        ConfDataContainer.getInstance().setCurrentRoomInfo(roomInfo);

        // An existing instance is bound to this manager again with initAction before it is
        // started.
        if (startupRoomConfState == null){
            initStartupRoomConfState();
        }else{
            startupRoomConfState.initAction(this);
        }
        startupRoomConfState.startupMeetingRoom();

        handler.postDelayed(this, timeout);
    }

    public void initStartupRoomConfState() {
        startupRoomConfState = new StartupRoomConfState();
        startupRoomConfState.initAction(this);
    }

    /**
     * Unregistered login (type 2) under the given nickname; unlike enterRoom it also persists the
     * cache with saveLoginParamFromCache and does not call initAction on an existing state object.
     */
    public void joinRoom(RoomInfo roomInfo, String userName) {
        if (isEnter) {
            return;
        }
        isEnter = true;

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.userLoginType = 2;
        loginParam.loginWithUnRegister = true;
        loginParam.loginRoomID = roomInfo.roomID;
        loginParam.lastNickName = userName;
        loginParam.roomPassword = null;
        ConfDataContainer.getInstance().setCurrentRoomInfo(roomInfo);
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();

        if (startupRoomConfState == null) {
            initStartupRoomConfState();
        }
        startupRoomConfState.startupMeetingRoom();

        handler.postDelayed(this, timeout);
    }

    /**
     * Meant to follow inputRoomPassword; it neither sets isEnter nor posts the watchdog, so this
     * retry is not timed.
     */
    public void enterRoomByPassword(String password) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.roomPassword = password;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();

        if (startupRoomConfState == null) {
            initStartupRoomConfState();
        }
        startupRoomConfState.startupMeetingRoomWhenInputRoomPassWord();
    }

    /**
     * Flag and watchdog are always reset, but the room is exited and the state object released
     * only when one exists and the last state is 6 or below; for example, after state 7 the
     * session is left open.
     */
    public void cancel() {
        isEnter = false;
        handler.removeCallbacks(this);
        if (startupRoomConfState != null && state <= 6) {
            ConfDataContainer.getInstance().exitMeetingRoom();
            startupRoomConfState.cancelStartup();
            destroyStartupRoomConfState();
        }
    }

    public void destroyStartupRoomConfState() {
        if (startupRoomConfState != null) {
            startupRoomConfState.release();
            startupRoomConfState = null;
        }
    }

    /**
     * The three close callbacks act alike: each stops the watchdog, runs cancel, then tells the
     * listener the session closed.
     */
    @Override
    public void onUserCancel() {
        System.out.println("MyStartupRoomConfStateNotify: OnUserCancel");
        handler.removeCallbacks(this);
        isEnter = false;
        cancel();
        if (listener != null) {
            listener.onSessionClose();
        }
    }

    @Override
    public void onSessionClosed() {
        System.out.println("MyStartupRoomConfStateNotify: OnSessionClosed");
        handler.removeCallbacks(this);
        isEnter = false;
        cancel();
        if (listener != null) {
            listener.onSessionClose();
        }
    }

    @Override
    public void onSessionCreateFailed() {
        System.out.println("MyStartupRoomConfStateNotify: OnSessionCreateFailed");
        handler.removeCallbacks(this);
        isEnter = false;
        cancel();
        if (listener != null) {
            listener.onSessionClose();
        }
    }

    @Override
    public void onState(int nnState) {
        this.state = nnState;

        // States 4 and above stop the watchdog, so a start that gets past state 3 is no longer
        // timed out; states 0 to 3 leave it running.
        if (nnState > 3) {
            handler.removeCallbacks(this);
        }
        System.out.println("MyStartupRoomConfStateNotify: OnState=" + nnState);
        if (listener != null) {
            listener.onState(nnState);
        }
    }

    /**
     * The watchdog is stopped and isEnter cleared so the caller can answer through
     * enterRoomByPassword, while the state object is kept for that retry.
     */
    @Override
    public void inputRoomPassword(String strTips) {
        System.out.println("MyStartupRoomConfStateNotify: InputRoomPassword");
        handler.removeCallbacks(this);
        isEnter = false;
        if (listener != null) {
            listener.inputRoomPassword(strTips);
        }
    }

    @Override
    public void onNeedUpdate(boolean isForce, String strReason, String[] strUrls) {

        System.out.println("MyStartupRoomConfStateNotify: OnNeedUpdate");

        if (startupRoomConfState == null) {
            initStartupRoomConfState();
        }
        startupRoomConfState.startupMeetingRoomWhenUpdateLater();

    }

    /**
     * A result ends the attempt by clearing the flag and watchdog, but does not call cancel, so
     * the state object is kept.
     */
    @Override
    public void onActionResult(int nValue) {
        isEnter = false;
        handler.removeCallbacks(this);
        if (listener != null) {
            listener.onActionResult(nValue);
        }
    }

    @Override
    public void run() {
        this.cancel();
        if (listener != null) {
            listener.onSessionClose();
        }
    }
}
