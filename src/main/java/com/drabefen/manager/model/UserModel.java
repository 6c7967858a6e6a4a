/*
 * Holds the singleton list of meeting users, built from native RoomUserInfo records, and turns
 * each change into notifications delivered on the main thread. The add, update and remove methods
 * change the copy-on-write list under the instance lock. notifyUserListChanged then snapshots the
 * list and the online count and hands them to Observers, and to state listeners only when the
 * count differs from the last one sent. Main-speaker actions change nothing locally; they only
 * pass a requested data state to the MeetingRoomConfState given through setMeetingRoomConfState,
 * and local state changes later through updateUser or updateUserById. releaseObj clears everything
 * and drops the singleton.
 */
package com.drabefen.manager.model;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.model.user.UserFactory;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.ScreenUtil;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.util.ArrayList;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会议用户列表（单例）。
 * <p>
 * 由 MeetingRoomNotify 根据底层回调增删改用户；用户列表变化时通知 Observer（参数为用户列表的副本
 * ArrayList&lt;BaseUser&gt;），用户状态变化时通知 SimpleUserStateChangedListener。所有通知都在主线程发出。
 */
public class UserModel extends Observable {

    private static final String TAG = "UserModel";

    /**
     * Created lazily by getInstance and set back to null by releaseObj, so the first getInstance
     * after a release builds a fresh, empty model.
     */
    private static UserModel instance;

    private MeetingRoomConfState meetingRoomConfState;

    private UserFactory userFactory = new UserFactory();

    /**
     * 会议中的用户，本地用户也在其中
     */
    private CopyOnWriteArrayList<BaseUser> users = new CopyOnWriteArrayList<>();

    /**
     * The same object is also in users. It stays null until addLocalUser runs, and
     * BaseUser.isLocalUser, dealMainSpeaker and requestOrGiveUpLocalMainSpeaker all read it.
     */
    private BaseUser localUser;

    /**
     * 上次通知的在线人数
     */
    private int onlineUserNumber;

    /**
     * Copy-on-write, so the notification loops iterate over a snapshot while listeners are added
     * or removed, even from inside a callback.
     */
    private CopyOnWriteArrayList<SimpleUserStateChangedListener> stateChangedListeners =
            new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so posted notifications run on the UI thread whichever thread
     * changed the list.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }
        return instance;
    }

    private UserModel() {
    }

    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    /*********************************** 用户列表 ***********************************/

    /**
     * 添加本地用户（入会后由底层的本地用户信息创建）
     */
    public synchronized void addLocalUser(RoomUserInfo userInfo) {
        LogUtil.i(TAG, "addLocalUser, userId = " + userInfo.userID);
        // putUser matches by id. If the local user is re-added with the same id, the same object
        // is updated and nothing is removed.
        BaseUser user = putUser(userInfo);
        // If the id changed, the previous local entry is taken out of users, so the list keeps
        // only one local user.
        if (localUser != null && localUser != user) {
            users.remove(localUser);
        }
        localUser = user;
        notifyUserListChanged();
    }

    public synchronized void addUser(RoomUserInfo userInfo) {
        putUser(userInfo);
        notifyUserListChanged();
    }

    /**
     * The whole batch triggers one list notification instead of one per user.
     */
    public synchronized void addUserList(RoomUserInfo[] userInfos) {
        for (RoomUserInfo userInfo : userInfos) {
            putUser(userInfo);
        }
        notifyUserListChanged();
    }

    public synchronized void removeUserById(long userId) {
        BaseUser user = getUserById(userId);
        if (user != null) {
            // An unknown id is ignored and sends no notification.
            users.remove(user);
            notifyUserListChanged();
        }
    }

    /**
     * 用底层推送的用户信息更新用户
     */
    public synchronized void updateUser(RoomUserInfo userInfo) {
        BaseUser user = getUserById(userInfo.userID);
        if (user == null) {
            LogUtil.w(TAG, "updateUser, user not found, userId = " + userInfo.userID);
            return;
        }
        user.setRoomUserInfo(userInfo);
        notifyUserChanged(user);
    }

    /**
     * 重新从底层读取用户信息并更新
     */
    public synchronized void updateUserById(long userId) {
        BaseUser user = getUserById(userId);
        if (user == null) {
            LogUtil.w(TAG, "updateUserById, user not found, userId = " + userId);
            return;
        }
        // Reads the current record from the native UserManager. A null result leaves the user
        // untouched and sends nothing.
        RoomUserInfo userInfo = UserManager.getInstance().getUser(userId);
        if (userInfo == null) {
            return;
        }
        user.setRoomUserInfo(userInfo);
        notifyUserChanged(user);
    }

    /**
     * 已有同 id 的用户时更新其信息，否则创建新用户加入列表
     */
    private BaseUser putUser(RoomUserInfo userInfo) {
        // Callers hold the instance lock. A known id is updated in place, so additions made
        // through here keep at most one entry per id.
        BaseUser user = getUserById(userInfo.userID);
        if (user != null) {
            user.setRoomUserInfo(userInfo);
        } else {
            user = userFactory.createUser(userInfo);
            users.add(user);
        }
        return user;
    }

    public BaseUser getLocalUser() {
        return localUser;
    }

    public BaseUser getUserById(long userId) {
        // Runs without the lock; iterating the copy-on-write list sees a consistent snapshot. The
        // first user with a matching id wins.
        for (BaseUser user : users) {
            if (user.getUserID() == userId) {
                return user;
            }
        }
        return null;
    }

    /**
     * 当前的主讲人，没有时为 null
     */
    public BaseUser getMainSpeakerUser() {
        for (BaseUser user : users) {
            // Returns the first user whose data state is STATE_DONE.
            if (user.isMainSpeakerDone()) {
                return user;
            }
        }
        return null;
    }

    public boolean haveMainSpeaker() {
        return getMainSpeakerUser() != null;
    }

    /**
     * PC端共享屏幕的虚拟用户，没有时为 null
     */
    public BaseUser getVncVirtualUser() {
        for (BaseUser user : users) {
            if (user.isVirtualShareScreen()) {
                return user;
            }
        }
        return null;
    }

    public boolean isUserInMeeting(BaseUser user) {
        return users.contains(user);
    }

    /**
     * 在线用户数
     */
    public int getOnlineUserNumber() {
        int number = 0;
        for (BaseUser user : users) {
            if (user.isOnline()) {
                number++;
            }
        }
        return number;
    }

    /*********************************** 主讲人 ***********************************/

    /**
     * 点击用户的主讲人操作：本地用户申请/放弃主讲人；主持人或主讲人把申请中的用户设为主讲人，或取消其主讲人
     */
    public void dealMainSpeaker(BaseUser user) {
        // A click on yourself toggles your own request, whatever your role.
        if (user.isLocalUser()) {
            requestOrGiveUpLocalMainSpeaker();
            return;
        }
        // Only the chair or the current main speaker may change another user's state; anyone else
        // is logged and ignored.
        if (!localUser.checkControlRemotePermission()) {
            LogUtil.w(TAG, "dealMainSpeaker, local user has no permission");
            return;
        }
        // A waiting user is approved (WAITING to DONE) and a main speaker is revoked (DONE to
        // NONE). A user in NONE is left alone.
        if (user.isMainSpeakerWait()) {
            setUserDataState(user, RoomUserInfo.STATE_DONE);
        } else if (user.isMainSpeakerDone()) {
            setUserDataState(user, RoomUserInfo.STATE_NONE);
        }
    }

    /**
     * 本地用户申请或放弃主讲人：未申请时主持人直接成为主讲人，其他用户进入申请状态；申请中或已是主讲人时放弃
     */
    public void requestOrGiveUpLocalMainSpeaker() {
        if (localUser.isMainSpeakerNone()) {
            // From NONE, a chair asks for DONE directly and everyone else asks for WAITING. From
            // WAITING or DONE, the request is NONE, which covers both withdrawing an application
            // and giving the role up.
            setUserDataState(localUser, localUser.isChair() ? RoomUserInfo.STATE_DONE : RoomUserInfo.STATE_WAITING);
        } else {
            setUserDataState(localUser, RoomUserInfo.STATE_NONE);
        }
    }

    private void setUserDataState(BaseUser user, byte state) {
        LogUtil.i(TAG, "userDataState, userId = " + user.getUserID() + ", state = " + state);
        // Before setMeetingRoomConfState has been called, the request is only logged and then
        // dropped.
        if (meetingRoomConfState != null) {
            meetingRoomConfState.userDataState(user.getUserID(), state);
        }
    }

    /*********************************** 通知 ***********************************/

    public void addUserStateChangedListener(SimpleUserStateChangedListener listener) {
        // addIfAbsent registers each listener once, so it is never called twice for one event.
        stateChangedListeners.addIfAbsent(listener);
    }

    public void removeUserStateChangedListener(SimpleUserStateChangedListener listener) {
        stateChangedListeners.remove(listener);
    }

    public void notifyUserAudioChanged(long userId) {
        // An id that is not in the list gives null, and notifyListeners then sends nothing.
        notifyListeners(getUserById(userId), SimpleUserStateChangedListener::onUserAudioChanged);
    }

    public void notifyUserVideoChanged(long userId) {
        notifyListeners(getUserById(userId), SimpleUserStateChangedListener::onUserVideoChanged);
    }

    public void notifyUserMainSpeakerChanged(long userId) {
        notifyListeners(getUserById(userId), SimpleUserStateChangedListener::onUserMainSpeakerChanged);
    }

    public void notifyUserWBMarkChanged(long userId) {
        notifyListeners(getUserById(userId), SimpleUserStateChangedListener::onUserWBMarkChanged);
    }

    public void notifyUserVncStateChanged(BaseUser user) {
        notifyListeners(user, SimpleUserStateChangedListener::onUserVncStateChanged);
    }

    /**
     * 用户信息改变：通知监听者和观察者，在线人数变化时通知人数
     */
    private void notifyUserChanged(BaseUser user) {
        notifyListeners(user, SimpleUserStateChangedListener::onUserChanged);
        notifyUserListChanged();
    }

    /**
     * 在主线程对每个监听者调用 call；user 为空时不通知
     */
    private void notifyListeners(final BaseUser user, final ListenerCall call) {
        // Nothing is posted for a null user, so listeners never receive null.
        if (user == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (SimpleUserStateChangedListener listener : stateChangedListeners) {
                    call.call(listener, user);
                }
            }
        });
    }

    /**
     * 用户列表改变：通知观察者（参数为用户列表的副本），在线人数变化时通知人数
     */
    private void notifyUserListChanged() {
        // The copy and the count are taken on the calling thread, under the caller's lock. A
        // posted notification therefore reports the list as it was at this change, even if more
        // changes happen before it runs.
        final ArrayList<BaseUser> userList = new ArrayList<>(users);
        final int number = getOnlineUserNumber();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // setChanged must come first; Observable.notifyObservers does nothing unless the
                // changed flag is set.
                setChanged();
                notifyObservers(userList);
                // onlineUserNumber is only read and written on the main thread. If 3 users are
                // online before and after a change, only the Observers hear about it; going from 3
                // to 4 also calls onMeetingUserNumberChanged(4).
                if (number != onlineUserNumber) {
                    onlineUserNumber = number;
                    for (SimpleUserStateChangedListener listener : stateChangedListeners) {
                        listener.onMeetingUserNumberChanged(number);
                    }
                }
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        // On the main thread the work runs inline and synchronously. From any other thread it is
        // queued, so its order against other posts is the order of posting.
        if (ScreenUtil.isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Removes every Observer and listener and empties the list before dropping the instance.
     * Notifications already posted still run, on the detached object.
     */
    static void releaseObj() {
        if (instance != null) {
            instance.deleteObservers();
            instance.stateChangedListeners.clear();
            instance.users.clear();
            instance.localUser = null;
            instance = null;
        }
    }

    /**
     * 对一个监听者调用的通知方法
     */
    private interface ListenerCall {
        void call(SimpleUserStateChangedListener listener, BaseUser user);
    }

    /**
     * 用户状态变化的监听，按需覆盖其中的方法
     */
    public static class SimpleUserStateChangedListener {

        /**
         * 会议在线人数变化
         */
        public void onMeetingUserNumberChanged(int userNumber) {
        }

        /**
         * 用户信息变化（昵称、权限等）
         */
        public void onUserChanged(BaseUser user) {
        }

        public void onUserAudioChanged(BaseUser user) {
        }

        public void onUserVideoChanged(BaseUser user) {
        }

        public void onUserMainSpeakerChanged(BaseUser user) {
        }

        public void onUserVncStateChanged(BaseUser user) {
        }

        public void onUserWBMarkChanged(BaseUser user) {
        }
    }
}
