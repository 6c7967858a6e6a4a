/*
 * Stand-in for the meeting servers behind the proprietary native engine (com.drabefen.nativeapi),
 * together with the engine's client session (login, the room the app is in, its local user). The
 * servers this machine answers as, with their rooms, documents, accounts and the newest client they
 * offer, come from the data file meeting-server.json; an address:port it does not list is
 * unreachable. What the app then does (log in, list rooms, join, speak, open cameras, chat, draw,
 * upload, leave) changes that state for real. The public server's rooms and accounts are also the
 * cloud web service's (CloudServer), which changes them through the public*Room and
 * putPublicAccount methods. The shadows in this package call it; it answers through Registration,
 * on the main looper.
 * Other participants are driven through the peer* methods (the phone's "peer" commands), a chair at
 * another terminal and the network through setRoomChat, kickLocalUser, closeRoomByChair and the
 * session* methods; what the app sent can be read back for tests; reset() restores the data file's state.
 */
package com.drabefen.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.drabefen.cloud.CloudServer;
import com.drabefen.nativeapi.adaptor.AudioChannel;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.ChatProxyUser;
import com.drabefen.nativeapi.adaptor.FileConvertInfo;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;
import com.drabefen.nativeapi.interfaces.ClientUpdateNotify;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;
import com.drabefen.nativeapi.interfaces.LoginConfStateNotify;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import com.drabefen.nativeapi.interfaces.MultiWhiteBroadNotify;
import com.drabefen.nativeapi.interfaces.RemoteFileConvertNotify;
import com.drabefen.nativeapi.interfaces.SelectRoomConfStateNotify;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;
import com.drabefen.nativeapi.interfaces.VncViewMPNotify;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public final class MeetingServer {

    private static final String TAG = "MeetingServer";

    /* result codes, as fastmeetingcloud.util.ProtocolError names them */
    private static final int RESULT_OK = 0;
    private static final int RESULT_NET_ERROR = 2001;
    private static final int RESULT_INVALID_SESSION = 0x1004;
    private static final int RESULT_USER_NOT_FOUND = 0x1005;
    private static final int RESULT_ACCESS_DENIED = 0x1007;
    private static final int RESULT_PASSWORD_ERROR = 0x2101;
    private static final int RESULT_ROOM_NOT_FOUND = 0x2102;
    private static final int RESULT_MEETING_FULL = 8477;

    private static final String SERVER_PUBLIC = "public";
    private static final int LOGIN_TYPE_ACCOUNT = 1;
    /** Room list: anonymous users may enter */
    private static final int VERIFY_MODE_ANONYMOUS = 3;
    private static final int MAX_PASSWORD_TRIES = 3;

    private static final String ROOT_DIR_PARENT_GUID = "00000000,0000,0000,00,00,00,00,00,00,00,00";
    private static final long FILE_TYPE_FILE = 2;
    private static final long FILE_TYPE_ROOT_DIR = 4;

    private static final byte MEDIA_TYPE_VIDEO = 2;
    /** Stream ids of a media share */
    private static final byte SHARE_AUDIO_ID = 1;
    private static final byte SHARE_VIDEO_ID = 1;

    private static final int DOC_TYPE = 1;
    private static final int PAGE_WIDTH = 1280;
    private static final int PAGE_HEIGHT = 720;

    /** The client's one connection to the server */
    private static final long SESSION_ID = 1;

    private static final MeetingServer instance = new MeetingServer();

    private final EngineConfig config = EngineConfig.getInstance();

    private List<Server> servers;
    private long nextId;
    private long nextUserId;

    /* the client's session */
    private Account loginAccount;
    private Server loginServer;
    private Room room;
    private RoomUserInfo localUser;
    private String wbFolder;
    /** the phone's speaker plays the meeting's sound; its microphone is muted */
    private boolean audioPlaying;
    private boolean microphoneMuted;
    private final List<Registration<MeetingRoomConfStateNotify>> meetings = new ArrayList<>();
    private final Map<Long, Registration<VideoRenderNotify>> renders = new HashMap<>();
    private final Set<Long> canceledTasks = new HashSet<>();

    /* what the app sent */
    private final List<SentChat> sentChats = new ArrayList<>();
    private long chatNumber;

    public static MeetingServer getInstance() {
        return instance;
    }

    private MeetingServer() {
        restore();
    }

    /**
     * Restores the data file's state and a fresh client: no login, no meeting, default config.
     */
    public synchronized void reset() {
        restore();
        config.reset();
    }

    private void restore() {
        servers = load();
        nextId = 1;
        nextUserId = 10001;
        loginAccount = null;
        loginServer = null;
        room = null;
        localUser = null;
        wbFolder = null;
        audioPlaying = true;
        microphoneMuted = false;
        meetings.clear();
        renders.clear();
        canceledTasks.clear();
        sentChats.clear();
        chatNumber = 0;
    }

    private static List<Server> load() {
        InputStream in = MeetingServer.class.getResourceAsStream("meeting-server.json");
        if (in == null) {
            throw new IllegalStateException("meeting-server.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            List<Server> servers = new Gson().fromJson(reader, Data.class).servers;
            for (Server server : servers) {
                for (Room room : server.rooms) {
                    room.init(server);
                }
            }
            return servers;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read meeting-server.json", e);
        }
    }

    /**
     * The server at the address and port in the client's cache, null when unreachable
     */
    private Server currentServer() {
        String address = config.serverAddress();
        long port = config.serverPort();
        for (Server server : servers) {
            if (server.address.equalsIgnoreCase(address) && server.port == port) {
                return server;
            }
        }
        return null;
    }

    /*********************************** login and room list ***********************************/

    synchronized void login(Registration<LoginConfStateNotify> registration) {
        Server server = currentServer();
        if (server == null) {
            registration.post(LoginConfStateNotify::onSessionCreateFailed);
            return;
        }
        LoginParam loginParam = config.getCacheLoginParam();
        Account account = server.account(loginParam.lastUserName);
        final int result;
        if (account == null) {
            result = RESULT_USER_NOT_FOUND;
        } else if (!account.password.equals(loginParam.userPassword)) {
            result = RESULT_PASSWORD_ERROR;
        } else {
            loginServer = server;
            loginAccount = account;
            result = RESULT_OK;
        }
        Log.i(TAG, "login " + loginParam.lastUserName + "@" + server.address + ": " + result);
        registration.post(n -> n.onActionResult(result));
    }

    synchronized void logout() {
        loginServer = null;
        loginAccount = null;
    }

    /**
     * The rooms the logged-in account has a right in, in one batch
     */
    synchronized void selectRoom(Registration<SelectRoomConfStateNotify> registration) {
        Server server = currentServer();
        if (server == null) {
            registration.post(SelectRoomConfStateNotify::onSessionClosed);
            return;
        }
        LoginParam loginParam = config.getCacheLoginParam();
        if (SERVER_PUBLIC.equals(server.type) && loginParam.userLoginType == LOGIN_TYPE_ACCOUNT) {
            // on the public cloud the app logs in over HTTP: the engine logs in with the cached account
            Account account = server.account(loginParam.lastUserName);
            boolean valid = account != null && account.password.equals(loginParam.userPassword);
            loginServer = valid ? server : null;
            loginAccount = valid ? account : null;
        }
        if (loginAccount == null) {
            registration.post(n -> n.onActionResult(RESULT_INVALID_SESSION));
            return;
        }
        List<RoomInfo> list = new ArrayList<>();
        for (Room room : loginServer.rooms) {
            Integer right = loginAccount.rights.get(room.roomID);
            if (right != null) {
                list.add(roomInfo(room, right));
            }
        }
        final RoomInfo[] rooms = list.toArray(new RoomInfo[0]);
        registration.post(n -> n.loadRoomList(rooms, true));
    }

    /*********************************** entering a room ***********************************/

    /**
     * One attempt to enter a room (a StartupRoomConfState)
     */
    static final class Startup {
        final Registration<StartupRoomConfStateNotify> registration;
        Room room;
        String nickName;
        String userName;
        int right;
        boolean account;
        int wrongPasswords;
        boolean admitted;

        Startup(StartupRoomConfStateNotify notify) {
            registration = new Registration<>(notify);
        }
    }

    /**
     * Connects to the server, checks the room and the user, then asks for the room password or
     * admits the user. Reads the cached login parameters and the current room.
     */
    synchronized void startup(Startup startup) {
        Registration<StartupRoomConfStateNotify> registration = startup.registration;
        startup.room = null;
        startup.wrongPasswords = 0;
        postState(registration, 0);
        Server server = currentServer();
        if (server == null) {
            registration.post(StartupRoomConfStateNotify::onSessionCreateFailed);
            return;
        }
        postState(registration, 1);
        Room room = server.room(config.getCurrentRoomInfo().roomID);
        if (room == null) {
            postResult(registration, RESULT_ROOM_NOT_FOUND);
            return;
        }
        postState(registration, 2);
        LoginParam loginParam = config.getCacheLoginParam();
        int result = identify(startup, server, room, loginParam);
        if (result != RESULT_OK) {
            postResult(registration, result);
            return;
        }
        startup.room = room;
        postState(registration, 3);
        enter(startup, loginParam.roomPassword);
    }

    /**
     * The user typed the room password into the cache
     */
    synchronized void startupWithPassword(Startup startup) {
        if (startup.room != null && !startup.admitted) {
            enter(startup, config.getCacheLoginParam().roomPassword);
        }
    }

    synchronized void cancelStartup(Startup startup) {
        startup.registration.release();
        // admitted, but the meeting screen never came
        if (startup.admitted && meetings.isEmpty()) {
            leaveRoom();
        }
    }

    private int identify(Startup startup, Server server, Room room, LoginParam loginParam) {
        startup.account = loginParam.userLoginType == LOGIN_TYPE_ACCOUNT;
        if (!startup.account) {
            startup.nickName = loginParam.lastNickName;
            startup.userName = "";
            startup.right = RoomUserInfo.USERRIGHT_ATTENDER;
            return RESULT_OK;
        }
        Account account = server.account(loginParam.lastUserName);
        if (account == null) {
            // the public cloud's accounts live in its web service, which has checked them
            if (!SERVER_PUBLIC.equals(server.type)) {
                return RESULT_USER_NOT_FOUND;
            }
            startup.nickName = loginParam.lastUserName;
            startup.userName = loginParam.lastUserName;
            startup.right = RoomUserInfo.USERRIGHT_ATTENDER;
            return RESULT_OK;
        }
        if (!account.password.equals(loginParam.userPassword)) {
            return RESULT_PASSWORD_ERROR;
        }
        Integer right = account.rights.get(room.roomID);
        if (right == null) {
            return RESULT_ACCESS_DENIED;
        }
        startup.nickName = account.displayName;
        startup.userName = account.userName;
        startup.right = right;
        return RESULT_OK;
    }

    private void enter(Startup startup, String password) {
        Registration<StartupRoomConfStateNotify> registration = startup.registration;
        Room room = startup.room;
        if (!TextUtils.isEmpty(room.password) && !room.password.equals(password)) {
            if (TextUtils.isEmpty(password)) {
                registration.post(n -> n.inputRoomPassword(""));
            } else if (++startup.wrongPasswords < MAX_PASSWORD_TRIES) {
                registration.post(n -> n.inputRoomPassword("password error"));
            } else {
                startup.room = null;
                postResult(registration, RESULT_PASSWORD_ERROR);
            }
            return;
        }
        // a session of this client that never left
        leaveRoom();
        if (room.users.size() >= room.maxUsers) {
            startup.room = null;
            postResult(registration, RESULT_MEETING_FULL);
            return;
        }
        postState(registration, 4);
        postState(registration, 5);
        localUser = newUser(startup.nickName, startup.userName, startup.right, RoomUserInfo.TERMINAL_MOBILE);
        localUser.userType = (byte) (startup.account ? 1 : 0);
        room.users.put(localUser.userID, localUser);
        this.room = room;
        config.setCurrentRoomInfo(roomInfo(room, startup.right));
        startup.admitted = true;
        postResult(registration, RESULT_OK);
    }

    private static void postState(Registration<StartupRoomConfStateNotify> registration, final int state) {
        registration.post(n -> n.onState(state));
    }

    private void postResult(Registration<StartupRoomConfStateNotify> registration, final int result) {
        Log.i(TAG, "enter room " + config.getCurrentRoomInfo().roomID + ": " + result);
        registration.post(n -> n.onActionResult(result));
    }

    /*********************************** in the meeting ***********************************/

    synchronized Registration<MeetingRoomConfStateNotify> addMeeting(MeetingRoomConfStateNotify notify) {
        Registration<MeetingRoomConfStateNotify> registration = new Registration<>(notify);
        meetings.add(registration);
        return registration;
    }

    synchronized void removeMeeting(Registration<MeetingRoomConfStateNotify> registration) {
        registration.release();
        meetings.remove(registration);
    }

    private void toMeetings(Consumer<MeetingRoomConfStateNotify> callback) {
        for (Registration<MeetingRoomConfStateNotify> registration : meetings) {
            registration.post(callback);
        }
    }

    /**
     * The room as it is: the other users, then the layout the presenter set
     */
    synchronized void initComplete() {
        if (room == null) {
            return;
        }
        List<RoomUserInfo> others = new ArrayList<>(room.users.values());
        others.remove(localUser);
        if (!others.isEmpty()) {
            final RoomUserInfo[] users = Copies.of(others.toArray(new RoomUserInfo[0]));
            toMeetings(n -> n.onUserEnter(Copies.of(users)));
        }
        if (room.layout != null) {
            final RoomWndState layout = Copies.of(room.layout);
            toMeetings(n -> n.onWndState(Copies.of(layout), true, true));
        }
    }

    synchronized void exitRoom() {
        leaveRoom();
    }

    private void leaveRoom() {
        if (room == null) {
            return;
        }
        room.users.remove(localUser.userID);
        if (room.users.isEmpty()) {
            room.endMeeting();
        }
        room = null;
    }

    private RoomUserInfo roomUser(long userId) {
        return room == null ? null : room.users.get(userId);
    }

    /**
     * Presenter state: the room grants a request at once and takes it from the former presenter
     */
    synchronized void setDataState(long userId, byte state) {
        RoomUserInfo user = roomUser(userId);
        if (user == null) {
            return;
        }
        if (state == RoomUserInfo.STATE_NONE) {
            user.dataState = RoomUserInfo.STATE_NONE;
            postDataState(user);
        } else {
            grantMainSpeaker(user);
        }
    }

    /**
     * Makes the user presenter. A former presenter who is sharing ends the share first, and the
     * presenter changes once the app has seen that (as over a network, one message after another).
     *
     * @return false when the change waits for that
     */
    private boolean grantMainSpeaker(final RoomUserInfo user) {
        if (user.dataState == RoomUserInfo.STATE_DONE) {
            return true;
        }
        boolean sharesEnded = false;
        for (RoomUserInfo other : room.users.values()) {
            if (other != user && other != localUser && other.dataState == RoomUserInfo.STATE_DONE) {
                sharesEnded |= setPeerVncState(other, RoomUserInfo.STATE_NONE);
                sharesEnded |= setPeerMediaShare(other, false);
            }
        }
        if (!sharesEnded) {
            switchMainSpeaker(user);
            return true;
        }
        later(() -> switchMainSpeaker(user));
        return false;
    }

    private void switchMainSpeaker(RoomUserInfo user) {
        if (!isInRoom(user)) {
            return;
        }
        for (RoomUserInfo other : room.users.values()) {
            if (other != user && other.dataState == RoomUserInfo.STATE_DONE) {
                other.dataState = RoomUserInfo.STATE_NONE;
                postDataState(other);
            }
        }
        user.dataState = RoomUserInfo.STATE_DONE;
        postDataState(user);
    }

    private boolean isInRoom(RoomUserInfo user) {
        return room != null && room.users.get(user.userID) == user;
    }

    /**
     * Runs a step of the server after the callbacks sent so far
     */
    private void later(final Runnable step) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (MeetingServer.this) {
                step.run();
            }
        });
    }

    private void postDataState(RoomUserInfo user) {
        final long userId = user.userID;
        final byte state = user.dataState;
        toMeetings(n -> n.onUserDataState(userId, state));
    }

    synchronized void setVideoState(final long userId, final byte mediaId, final byte state) {
        RoomUserInfo user = roomUser(userId);
        if (user == null) {
            return;
        }
        VideoChannel channel = user.vclmgr.getChannel(mediaId);
        if (channel == null) {
            channel = camera(mediaId);
            user.vclmgr.addChannel(channel);
        }
        channel.state = state;
        toMeetings(n -> n.onUserVideoState(userId, state, mediaId));
    }

    /**
     * Speech: the room grants a request at once
     */
    synchronized void setAudioState(final long userId, byte state) {
        RoomUserInfo user = roomUser(userId);
        if (user == null) {
            return;
        }
        final byte granted = state == AudioChannel.AUDIO_STATE_WAITING ? AudioChannel.AUDIO_STATE_DONE : state;
        user.audioChannel.state = granted;
        toMeetings(n -> n.onUserAudioState(userId, (byte) 0, granted));
    }

    synchronized void setVncState(final long userId, final byte state) {
        RoomUserInfo user = roomUser(userId);
        if (user == null) {
            return;
        }
        user.vncState = state;
        toMeetings(n -> n.onUserVncState(userId, state));
    }

    synchronized void enableVoiceMotivation(final boolean enable) {
        toMeetings(n -> n.onRoomEnableVoiceMotivation(enable));
    }

    /**
     * The presenter's layout, for those who come later
     */
    synchronized void setLayout(RoomWndState layout) {
        if (room != null) {
            room.layout = Copies.of(layout);
        }
    }

    synchronized void chat(long dstUserId, String text) {
        if (room != null) {
            sentChats.add(new SentChat(dstUserId, text));
        }
    }

    synchronized void kick(long userId) {
        RoomUserInfo user = roomUser(userId);
        if (user != null && user != localUser) {
            leave(user);
        }
    }

    /**
     * Closes the room for everybody else; the app leaves by itself
     */
    synchronized void closeRoom() {
        if (room != null) {
            room.users.values().removeIf(user -> user != localUser);
        }
    }

    synchronized RoomUserInfo getLocalUser() {
        return Copies.of(localUser);
    }

    synchronized RoomUserInfo getUser(long userId) {
        RoomUserInfo user = roomUser(userId);
        if (user == null && localUser != null && localUser.userID == userId) {
            user = localUser;
        }
        return Copies.of(user);
    }

    synchronized long getLocalUserId() {
        return localUser == null ? 0 : localUser.userID;
    }

    synchronized FileListItem[] getRoomFileList() {
        return room == null ? null : Copies.of(room.files.toArray(new FileListItem[0]));
    }

    /*********************************** media ***********************************/

    synchronized long addRender(VideoRenderNotify notify) {
        Registration<VideoRenderNotify> render = new Registration<>(notify);
        renders.put((long) render.handle, render);
        return render.handle;
    }

    synchronized void setRenderNotify(long renderId, VideoRenderNotify notify) {
        Registration<VideoRenderNotify> render = renders.get(renderId);
        if (render != null) {
            render.notify = notify;
        }
    }

    synchronized void removeRender(long renderId) {
        Registration<VideoRenderNotify> render = renders.remove(renderId);
        if (render != null) {
            render.release();
        }
    }

    /**
     * A video stream that is being sent shows its first frame on the render
     */
    synchronized void startRecvMedia(final long userId, byte mediaType, byte index, final long data) {
        Registration<VideoRenderNotify> render = renders.get(data);
        RoomUserInfo user = roomUser(userId);
        if (mediaType == MEDIA_TYPE_VIDEO && render != null && user != null && isSendingVideo(user, index)) {
            render.post(n -> n.onVideoRenderNotify(userId, data));
        }
    }

    private static boolean isSendingVideo(RoomUserInfo user, byte index) {
        return user.vclmgr.getChannelState(index) == RoomUserInfo.STATE_DONE
                || (user.mediaShareState == RoomUserInfo.MEDIA_SHARE_DONE && user.videoShareID == index);
    }

    synchronized void setAudioPlaying(boolean playing) {
        audioPlaying = playing;
    }

    synchronized void setMicrophoneMuted(boolean muted) {
        microphoneMuted = muted;
    }

    /**
     * Whether the phone's speaker plays the meeting's sound
     */
    public synchronized boolean isAudioPlaying() {
        return audioPlaying;
    }

    public synchronized boolean isMicrophoneMuted() {
        return microphoneMuted;
    }

    synchronized int addSource() {
        return (int) nextId++;
    }

    static Registration<AudioDeviceNotify> detectDelay(AudioDeviceNotify listener) {
        Registration<AudioDeviceNotify> registration = new Registration<>(listener);
        // this machine has neither speaker nor microphone: no echo to measure, then the file has played
        registration.post(n -> n.handleDelayDetectCallBack(AudioDeviceNotify.DELAY_DETECT_FAIL, 0));
        registration.post(n -> n.handleDelayDetectCallBack(AudioDeviceNotify.DELAY_DETECT_FILE_END, 0));
        return registration;
    }

    synchronized Registration<VncViewMPNotify> startVncView(long destUserId, VncViewMPNotify notify) {
        final Registration<VncViewMPNotify> registration = new Registration<>(notify);
        RoomUserInfo user = roomUser(destUserId);
        if (user != null && user.vncState == RoomUserInfo.STATE_DONE) {
            registration.post(n -> n.onVncViewMPNotify(registration.handle, 0));
        }
        return registration;
    }

    /*********************************** server queries ***********************************/

    synchronized Registration<EntranceConfigNotify> requestEntranceConfig(EntranceConfigNotify notify) {
        Registration<EntranceConfigNotify> registration = new Registration<>(notify);
        Server server = currentServer();
        if (server == null) {
            registration.post(n -> n.onEntranceConfigFailed(RESULT_NET_ERROR));
        } else {
            final String type = server.type;
            final String address = server.address;
            registration.post(n -> n.onEntranceConfigRep(type, address));
        }
        return registration;
    }

    /**
     * A newer client than the app's own when the server publishes one, with its download address.
     */
    synchronized Registration<ClientUpdateNotify> checkUpdate(ClientUpdateNotify notify) {
        Registration<ClientUpdateNotify> registration = new Registration<>(notify);
        Server server = currentServer();
        if (server == null) {
            registration.post(n -> n.onCheckUpdateFail(RESULT_NET_ERROR));
        } else if (server.client == null || CloudServer.compareVersions(server.client.version, appVersion()) <= 0) {
            registration.post(ClientUpdateNotify::onNotNeedUpdate);
        } else {
            final Client client = server.client;
            registration.post(n -> n.onNeedUpdate(client.force, client.version, new String[]{client.download}));
        }
        return registration;
    }

    /**
     * The server the app is on offers a client of that version, downloaded from that address
     */
    public synchronized void publishClient(String version, String download) {
        Client client = new Client();
        client.version = version;
        client.download = download;
        currentServer().client = client;
    }

    private static String appVersion() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /*********************************** documents ***********************************/

    /**
     * Uploads a local file into the room's documents; the server converts it into one page.
     *
     * @return the task id, 0 when the upload cannot start
     */
    synchronized long convert(Registration<RemoteFileConvertNotify> registration, String parentGuid, String path) {
        File file = new File(path);
        if (room == null || !file.isFile()) {
            return 0;
        }
        final long task = nextId++;
        final long size = file.length();
        FileListItem item = fileItem(parentGuid, file.getName(), 1,
                guid(parentGuid + "/" + task + "/" + file.getName()));
        room.files.add(item);
        final String guid = item.guidFile;
        final FileListItem added = Copies.of(item);
        postTask(registration, task, n -> n.onFileUploadState(task, size, size,
                FileConvertInfo.UploadState.UPLOAD_STATE_UPLOADING.getValue()));
        postTask(registration, task, n -> n.onFileConvertState(task, guid,
                FileConvertInfo.ConvertState.CONVERT_STATE_CONVERTING.getValue(), 0, 0));
        toMeetings(n -> n.onAddFile(Copies.of(added)));
        postTask(registration, task, n -> n.onFileSaveState(task, guid, 0));
        return task;
    }

    private void postTask(Registration<RemoteFileConvertNotify> registration, final long task,
                          final Consumer<RemoteFileConvertNotify> callback) {
        registration.post(n -> {
            if (!isCanceled(task)) {
                callback.accept(n);
            }
        });
    }

    synchronized void cancelTask(long task) {
        canceledTasks.add(task);
    }

    private synchronized boolean isCanceled(long task) {
        return canceledTasks.contains(task);
    }

    /*********************************** whiteboards ***********************************/

    synchronized void setWbFolder(String folder) {
        wbFolder = folder;
    }

    /**
     * A new whiteboard client gets the boards that are open in the room
     */
    synchronized void replayBoards(Registration<MultiWhiteBroadNotify> registration) {
        if (room == null) {
            return;
        }
        for (Board board : room.boards.values()) {
            final long id = board.id;
            final String name = board.name;
            registration.post(n -> n.onAddWB(id, name, DOC_TYPE));
            sendBoard(registration, board);
        }
        if (room.activeBoard != 0) {
            final long active = room.activeBoard;
            registration.post(n -> n.onActiveWB(active));
        }
    }

    /**
     * Opens a document of the room, one page per converted page
     *
     * @return the board id, 0 when the document is already open or unknown
     */
    synchronized long openDocument(Registration<MultiWhiteBroadNotify> registration, FileListItem item) {
        if (room == null || item == null || room.boardByGuid(item.guidFile) != null) {
            return 0;
        }
        FileListItem file = room.file(item.guidFile);
        if (file == null) {
            return 0;
        }
        Board board = new Board(nextId++, file.fileDisplayName, file.guidFile, true);
        for (int i = 1; i <= Math.max(1, file.subFileCount); i++) {
            WBGraphics.WBPictureGraphics background = new WBGraphics.WBPictureGraphics();
            background.fileGuid = board.guid;
            background.fileName = i + ".jpg";
            board.pages.add(new Page(size(PAGE_WIDTH, PAGE_HEIGHT), background));
        }
        room.boards.put(board.id, board);
        sendBoard(registration, board);
        return board.id;
    }

    /**
     * Opens a blank board (size null, the first argument is its name) or a picture (the first
     * argument is its local path)
     */
    synchronized long openBoard(Registration<MultiWhiteBroadNotify> registration, String nameOrPath, WbData.Size size) {
        if (room == null) {
            return 0;
        }
        long id = nextId++;
        String guid = guid(room.files.get(0).guidFile + "/board/" + id);
        Board board;
        if (size == null) {
            board = new Board(id, nameOrPath, guid, false);
            board.pages.add(new Page(size(PAGE_WIDTH, PAGE_HEIGHT), null));
        } else {
            String name = new File(nameOrPath).getName();
            board = new Board(id, name, guid, false);
            WBGraphics.WBPictureGraphics picture = new WBGraphics.WBPictureGraphics();
            picture.fileGuid = guid;
            picture.fileName = name;
            board.pages.add(new Page(Copies.of(size), picture));
        }
        room.boards.put(id, board);
        sendBoard(registration, board);
        return id;
    }

    private void sendBoard(Registration<MultiWhiteBroadNotify> registration, Board board) {
        final long id = board.id;
        final WbData.PWBData data = pwbData(board);
        registration.post(n -> n.onInitWB(id, data));
        if (board.document) {
            writePageImages(board);
            final String guid = board.guid;
            for (int i = 0; i < board.pages.size(); i++) {
                final long index = i;
                final WBGraphics.WBPictureGraphics background = Copies.of(board.pages.get(i).background);
                registration.post(n -> n.onRecvSubFileComplete(id, guid, index, background));
            }
            registration.post(n -> n.onRecvFileComplete(id, guid));
        }
        if (board.curPage > 1) {
            final int page = board.curPage;
            registration.post(n -> n.onSetCurPage(id, page));
        }
    }

    private static WbData.PWBData pwbData(Board board) {
        WbData.PWBData data = new WbData.PWBData();
        data.document = new WbData.WbDocData();
        data.document.fileGuid = board.guid;
        data.document.fileName = board.name;
        data.document.docType = DOC_TYPE;
        data.document.pageCount = board.pages.size();
        data.document.pageSize = Copies.of(board.pages.get(0).size);
        data.document.pageVector = new WbData.WBPageData[board.pages.size()];
        for (int i = 0; i < board.pages.size(); i++) {
            Page page = board.pages.get(i);
            WbData.WBPageData pageData = new WbData.WBPageData();
            pageData.pageIndex = i + 1;
            pageData.pageSize = Copies.of(page.size);
            pageData.graphicsobjList = Copies.of(page.objects.toArray(new WBGraphics.WBGraphicsObj[0]));
            pageData.bg = Copies.of(page.background);
            data.document.pageVector[i] = pageData;
        }
        data.status = new WbData.WbStatusData();
        data.status.name = board.name;
        data.status.page = board.curPage;
        data.status.zoom = 100;
        return data;
    }

    /**
     * The converted pages, where the whiteboard client finds them: folder/guid/page.jpg
     */
    private void writePageImages(Board board) {
        if (wbFolder == null) {
            return;
        }
        File dir = new File(wbFolder, board.guid);
        dir.mkdirs();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(48);
        for (int i = 1; i <= board.pages.size(); i++) {
            File file = new File(dir, board.pages.get(i - 1).background.fileName);
            if (file.exists()) {
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawText(board.name, 80, 160, paint);
            canvas.drawText(i + " / " + board.pages.size(), 80, 240, paint);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (IOException e) {
                Log.e(TAG, "cannot write " + file, e);
            }
        }
    }

    synchronized void setActiveBoard(long wbId, boolean active) {
        if (room == null) {
            return;
        }
        if (active) {
            room.activeBoard = wbId;
        } else if (room.activeBoard == wbId) {
            room.activeBoard = 0;
        }
    }

    synchronized void setCurPage(long wbId, int page) {
        Board board = room == null ? null : room.boards.get(wbId);
        if (board != null) {
            board.curPage = page;
        }
    }

    synchronized void closeBoard(long wbId) {
        if (room == null) {
            return;
        }
        room.boards.remove(wbId);
        if (room.activeBoard == wbId) {
            room.activeBoard = 0;
        }
    }

    synchronized void closeAllBoards() {
        if (room != null) {
            room.boards.clear();
            room.activeBoard = 0;
        }
    }

    /**
     * @return the object's new id, 0 when the page does not exist
     */
    synchronized long addObject(long wbId, int page, WBGraphics.WBGraphicsObj object) {
        Page target = page(wbId, page);
        if (target == null) {
            return 0;
        }
        WBGraphics.WBGraphicsObj copy = Copies.of(object);
        copy.id = nextId++;
        target.objects.add(copy);
        return copy.id;
    }

    synchronized void modifyObject(long wbId, int page, WBGraphics.WBGraphicsObj object) {
        Page target = page(wbId, page);
        if (target != null && target.objects.removeIf(o -> o.id == object.id)) {
            target.objects.add(Copies.of(object));
        }
    }

    synchronized void deleteObject(long wbId, int page, long objectId) {
        Page target = page(wbId, page);
        if (target != null) {
            target.objects.removeIf(o -> o.id == objectId);
        }
    }

    private Page page(long wbId, int page) {
        Board board = room == null ? null : room.boards.get(wbId);
        if (board == null || page < 1 || page > board.pages.size()) {
            return null;
        }
        return board.pages.get(page - 1);
    }

    /*********************************** other participants ***********************************/

    /**
     * A participant joins the app's current room (as attender, camera closed)
     */
    public synchronized void peerJoin(String name) {
        requireRoom();
        if (findPeer(name) != null) {
            throw new IllegalArgumentException(name + " is already in the meeting");
        }
        if (room.users.size() >= room.maxUsers) {
            throw new IllegalStateException("the meeting room is full");
        }
        RoomUserInfo peer = newUser(name, "", RoomUserInfo.USERRIGHT_ATTENDER, RoomUserInfo.TERMINAL_DESKTOP);
        room.users.put(peer.userID, peer);
        final RoomUserInfo entered = Copies.of(peer);
        toMeetings(n -> n.onUserEnter(Copies.of(entered)));
    }

    /**
     * The participant ends its shares, then leaves
     */
    public synchronized void peerLeave(String name) {
        final RoomUserInfo peer = requirePeer(name);
        boolean sharesEnded = setPeerVncState(peer, RoomUserInfo.STATE_NONE);
        sharesEnded |= setPeerMediaShare(peer, false);
        if (sharesEnded) {
            later(() -> leave(peer));
        } else {
            leave(peer);
        }
    }

    private void leave(RoomUserInfo peer) {
        if (isInRoom(peer)) {
            final long userId = peer.userID;
            room.users.remove(userId);
            toMeetings(n -> n.onUserLeave(userId));
        }
    }

    /**
     * The participant sends a chat message to everybody
     */
    public synchronized void peerChat(String name, String text) {
        RoomUserInfo peer = requirePeer(name);
        ChatMsgInfo message = new ChatMsgInfo();
        message.srcUserId = peer.userID;
        message.srcRealUser = new ChatProxyUser();
        message.srcRealUser.userId = peer.userID;
        message.srcRealUser.displayName = peer.strNickName;
        message.dstRealUser = new ChatProxyUser();
        message.msgNumber = ++chatNumber;
        message.msg = text.getBytes(StandardCharsets.UTF_8);
        toMeetings(n -> n.onChatMsg(Copies.of(message)));
    }

    public synchronized void peerVideo(String name, boolean on) {
        RoomUserInfo peer = requirePeer(name);
        setVideoState(peer.userID, (byte) 0, on ? RoomUserInfo.STATE_DONE : RoomUserInfo.STATE_NONE);
    }

    /**
     * Starting a screen share makes the participant presenter; its terminal shows the share to everybody
     */
    public synchronized void peerScreen(String name, boolean on) {
        final RoomUserInfo peer = requirePeer(name);
        if (on && !grantMainSpeaker(peer)) {
            later(() -> {
                if (isInRoom(peer)) {
                    setPeerVncState(peer, RoomUserInfo.STATE_DONE);
                }
            });
        } else {
            setPeerVncState(peer, on ? RoomUserInfo.STATE_DONE : RoomUserInfo.STATE_NONE);
        }
    }

    /**
     * Starting a media share makes the participant presenter; its terminal shows the share to everybody
     */
    public synchronized void peerMedia(String name, final boolean on) {
        final RoomUserInfo peer = requirePeer(name);
        if (on && !grantMainSpeaker(peer)) {
            later(() -> {
                if (isInRoom(peer)) {
                    setPeerMediaShare(peer, true);
                }
            });
        } else {
            setPeerMediaShare(peer, on);
        }
    }

    /**
     * @return whether the state changed
     */
    private boolean setPeerVncState(RoomUserInfo peer, byte state) {
        if (peer.vncState == state) {
            return false;
        }
        setVncState(peer.userID, state);
        sharePeerLayout(RoomWndState.DataType.DATA_TYPE_APPSHARE, state == RoomUserInfo.STATE_DONE);
        return true;
    }

    /**
     * The layout the presenter's terminal sets as its share starts, as the app does for its own: data mode, the
     * share's tab shown; as the share ends, the layout from before it, or else standard mode with no tab
     */
    private void sharePeerLayout(RoomWndState.DataType type, boolean on) {
        RoomWndState layout = room.layoutBeforeShare;
        if (on) {
            room.layoutBeforeShare = room.layout;
            RoomWndState.DataBlock share = new RoomWndState.DataBlock();
            share.dataType = type.getValue();
            layout = layout(RoomWndState.LayoutMode.LAYOUT_MODE_DATA, share);
        } else if (layout == null) {
            layout = layout(RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL);
        }
        room.layout = layout;
        final RoomWndState sent = Copies.of(layout);
        toMeetings(n -> n.onWndState(Copies.of(sent), true, true));
    }

    private static RoomWndState layout(RoomWndState.LayoutMode mode, RoomWndState.DataBlock... tabs) {
        RoomWndState layout = new RoomWndState();
        layout.layoutMode = mode.getValue();
        layout.fullArea = new RoomWndState.FullArea();
        layout.fullArea.idSet = new byte[0];
        layout.fullDataBlock = new RoomWndState.DataBlock();
        layout.splitArea = new RoomWndState.AreaData();
        layout.splitArea.userData = RoomWndState.SplitStyle.SPLIT_STYLE_P_IN_P.getValue();
        layout.splitArea.dataBlockList = new RoomWndState.DataBlock[0];
        layout.tabArea = new RoomWndState.AreaData();
        layout.tabArea.dataBlockList = tabs;
        return layout;
    }

    /**
     * @return whether the state changed
     */
    private boolean setPeerMediaShare(RoomUserInfo peer, boolean on) {
        final byte state = on ? RoomUserInfo.MEDIA_SHARE_DONE : RoomUserInfo.MEDIA_SHARE_NONE;
        if (peer.mediaShareState == state) {
            return false;
        }
        peer.mediaShareState = state;
        peer.audioShareID = on ? SHARE_AUDIO_ID : 0;
        peer.videoShareID = on ? SHARE_VIDEO_ID : 0;
        final long userId = peer.userID;
        final byte audioId = peer.audioShareID;
        final byte videoId = peer.videoShareID;
        toMeetings(n -> n.onUserMediaShare(userId, state, audioId, videoId));
        sharePeerLayout(RoomWndState.DataType.DATA_TYPE_MEDIASHARE, on);
        return true;
    }

    private void requireRoom() {
        if (room == null) {
            throw new IllegalStateException("the app is in no meeting room");
        }
    }

    private RoomUserInfo findPeer(String name) {
        for (RoomUserInfo user : room.users.values()) {
            if (user != localUser && name.equals(user.strNickName)) {
                return user;
            }
        }
        return null;
    }

    private RoomUserInfo requirePeer(String name) {
        requireRoom();
        RoomUserInfo peer = findPeer(name);
        if (peer == null) {
            throw new IllegalArgumentException("no participant " + name + " in the meeting");
        }
        return peer;
    }

    /**
     * A participant of the app's current room, as the server keeps it (a copy); null when not there
     */
    public synchronized RoomUserInfo getPeer(String name) {
        return room == null ? null : Copies.of(findPeer(name));
    }

    /*********************************** the chair elsewhere, and the network ***********************************/

    /**
     * The chair, at another terminal, allows or forbids chat in the app's current room
     */
    public synchronized void setRoomChat(final boolean enabled) {
        requireRoom();
        RoomInfo info = config.getCurrentRoomInfo();
        info.enableChat = (byte) (enabled ? 1 : 0);
        config.setCurrentRoomInfo(info);
        toMeetings(n -> n.onRoomEnableChat(enabled));
    }

    /**
     * The chair, at another terminal, removes the app's user from the meeting
     */
    public synchronized void kickLocalUser() {
        requireRoom();
        final long userId = localUser.userID;
        leaveRoom();
        toMeetings(n -> n.onUserKicked(userId));
    }

    /**
     * The chair, at another terminal, ends the meeting for everybody
     */
    public synchronized void closeRoomByChair() {
        requireRoom();
        closeRoom();
        toMeetings(n -> n.onCloseRoom(0));
    }

    /**
     * The connection to the server breaks and the engine tries to reconnect
     */
    public synchronized void sessionReconnecting() {
        toMeetings(n -> n.onSessionReconnecting(SESSION_ID));
    }

    public synchronized void sessionReconnected() {
        toMeetings(n -> n.onSessionReconnected(SESSION_ID));
    }

    /**
     * The engine gives the connection up
     */
    public synchronized void sessionClosed() {
        toMeetings(n -> n.onSessionClosed(SESSION_ID));
    }

    /*********************************** the public cloud's rooms ***********************************/

    /**
     * A room of the public server, as the cloud's web service reads it
     */
    public static final class PublicRoom {
        public final long roomID;
        public final String name;
        /** null or empty: no room password */
        public final String password;
        public final int maxUsers;
        public final int userCount;
        public final String roomNodeID;

        PublicRoom(Room room) {
            roomID = room.roomID;
            name = room.name;
            password = room.password;
            maxUsers = room.maxUsers;
            userCount = room.users.size();
            roomNodeID = room.roomNodeID;
        }
    }

    /**
     * The public server's rooms, by number
     */
    public synchronized List<PublicRoom> getPublicRooms() {
        List<PublicRoom> list = new ArrayList<>();
        for (Room room : publicServer().rooms) {
            list.add(new PublicRoom(room));
        }
        list.sort((a, b) -> Long.compare(a.roomID, b.roomID));
        return list;
    }

    /**
     * A new room on the public server, numbered after the highest room number in use
     */
    public synchronized PublicRoom addPublicRoom(String name, String password, int maxUsers) {
        Server server = publicServer();
        long roomId = 0;
        for (Server each : servers) {
            for (Room room : each.rooms) {
                roomId = Math.max(roomId, room.roomID);
            }
        }
        Room room = new Room();
        room.roomID = roomId + 1;
        room.roomNodeID = "CLOUD-" + room.roomID;
        setRoom(room, name, password, maxUsers);
        room.init(server);
        server.rooms.add(room);
        return new PublicRoom(room);
    }

    /**
     * Changes a public room's name, password (null or empty: none) and size; false if there is no such room
     */
    public synchronized boolean changePublicRoom(long roomId, String name, String password, int maxUsers) {
        Room room = publicServer().room(roomId);
        if (room == null) {
            return false;
        }
        setRoom(room, name, password, maxUsers);
        return true;
    }

    /**
     * Removes a public room; false if there is no such room
     */
    public synchronized boolean removePublicRoom(long roomId) {
        return publicServer().rooms.removeIf(room -> room.roomID == roomId);
    }

    /**
     * Adds or replaces an account of the public server (the cloud's web service keeps them): room id -> right
     * (1 listener, 2 attender, 3 chair)
     */
    public synchronized void putPublicAccount(String userName, String password, Map<Long, Integer> rights) {
        Server server = publicServer();
        Account account = server.account(userName);
        if (account == null) {
            account = new Account();
            account.userName = userName;
            server.accounts.add(account);
        }
        account.password = password;
        account.displayName = userName;
        account.rights = new HashMap<>(rights);
    }

    private static void setRoom(Room room, String name, String password, int maxUsers) {
        room.name = name;
        room.password = TextUtils.isEmpty(password) ? null : password;
        room.maxUsers = maxUsers;
        if (room.files != null) {
            // the room's root folder bears its name
            room.files.get(0).fileName = name;
            room.files.get(0).fileDisplayName = name;
        }
    }

    private Server publicServer() {
        for (Server server : servers) {
            if (SERVER_PUBLIC.equals(server.type)) {
                return server;
            }
        }
        throw new IllegalStateException("meeting-server.json has no public server");
    }

    /*********************************** what the app sent ***********************************/

    /**
     * A chat message the app sent
     */
    public static final class SentChat {
        /** 0: everybody */
        public final long dstUserId;
        public final String text;

        SentChat(long dstUserId, String text) {
            this.dstUserId = dstUserId;
            this.text = text;
        }
    }

    public synchronized List<SentChat> getSentChats() {
        return new ArrayList<>(sentChats);
    }

    /**
     * A board open in the app's current room, as the server keeps it
     */
    public static final class OpenBoard {
        public final long id;
        public final String name;
        /** 1-based */
        public final int curPage;
        /** the board the presenter shows everybody */
        public final boolean active;

        OpenBoard(Board board, boolean active) {
            this.id = board.id;
            this.name = board.name;
            this.curPage = board.curPage;
            this.active = active;
        }
    }

    /**
     * The boards open in the app's current room, in the order they were opened
     */
    public synchronized List<OpenBoard> getBoards() {
        List<OpenBoard> boards = new ArrayList<>();
        if (room != null) {
            for (Board board : room.boards.values()) {
                boards.add(new OpenBoard(board, board.id == room.activeBoard));
            }
        }
        return boards;
    }

    /**
     * The objects (strokes) on a page (1-based) of a board open in the app's current room
     */
    public synchronized WBGraphics.WBGraphicsObj[] getBoardObjects(long wbId, int page) {
        Page target = page(wbId, page);
        return target == null ? new WBGraphics.WBGraphicsObj[0]
                : Copies.of(target.objects.toArray(new WBGraphics.WBGraphicsObj[0]));
    }

    /*********************************** helpers ***********************************/

    private RoomUserInfo newUser(String nickName, String userName, int right, int terminalType) {
        RoomUserInfo user = new RoomUserInfo();
        user.userID = nextUserId++;
        user.strNickName = nickName;
        user.strUserName = userName;
        user.userRight = (byte) right;
        user.terminalType = terminalType;
        user.userState = RoomUserInfo.USER_ONLINE;
        user.enableChat = 1;
        user.vclmgr.addChannel(camera((byte) 0));
        user.audioChannel.hasAudio = AudioChannel.AUDIO_HAS;
        return user;
    }

    private static VideoChannel camera(byte id) {
        VideoChannel channel = new VideoChannel();
        channel.id = id;
        channel.name = "Camera";
        channel.hasVideo = 1;
        return channel;
    }

    private static RoomInfo roomInfo(Room room, int right) {
        RoomInfo info = new RoomInfo();
        info.roomID = room.roomID;
        info.roomName = room.name;
        info.roomNodeID = room.roomNodeID;
        info.maxUserCount = room.maxUsers;
        info.curUserCount = room.users.size();
        info.verifyMode = VERIFY_MODE_ANONYMOUS;
        info.userRight = (byte) right;
        info.enableChat = 1;
        info.enableP2PChat = 1;
        info.enablePubChat = 1;
        return info;
    }

    private static FileListItem fileItem(String parentGuid, String name, long pages, String guid) {
        FileListItem item = new FileListItem();
        item.guidFile = guid;
        item.guidParent = parentGuid;
        item.fileType = FILE_TYPE_FILE;
        item.fileName = name;
        item.fileDisplayName = name;
        int dot = name.lastIndexOf('.');
        item.fileExName = dot < 0 ? null : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        item.subFileCount = pages;
        return item;
    }

    private static WbData.Size size(int width, int height) {
        WbData.Size size = new WbData.Size();
        size.cx = width;
        size.cy = height;
        return size;
    }

    /**
     * Stable guids, made of the characters the whiteboard client keeps in folder names
     */
    private static String guid(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().toUpperCase(Locale.ROOT);
    }

    /*********************************** the data ***********************************/

    /**
     * meeting-server.json
     */
    static final class Data {
        List<Server> servers;
    }

    static final class Client {
        String version;
        String download;
        boolean force;
    }

    static final class Server {
        String address;
        int port;
        /** "public" (the cloud) or "private", as the entrance config reports it */
        String type;
        List<Room> rooms;
        List<Account> accounts;
        /** the newest client the server offers, null if none */
        Client client;

        Room room(long roomId) {
            for (Room room : rooms) {
                if (room.roomID == roomId) {
                    return room;
                }
            }
            return null;
        }

        Account account(String userName) {
            for (Account account : accounts) {
                if (account.userName.equals(userName)) {
                    return account;
                }
            }
            return null;
        }
    }

    static final class Account {
        String userName;
        String password;
        String displayName;
        /** room id -> 1 listener, 2 attender, 3 chair */
        Map<Long, Integer> rights;
    }

    static final class Document {
        String name;
        int pages;
    }

    static final class Room {
        long roomID;
        String name;
        String password;
        int maxUsers;
        String roomNodeID;
        List<Document> documents;

        transient Map<Long, RoomUserInfo> users;
        /** The root folder, then the documents */
        transient List<FileListItem> files;
        transient Map<Long, Board> boards;
        transient long activeBoard;
        transient RoomWndState layout;
        /** The layout a participant's share replaced */
        transient RoomWndState layoutBeforeShare;

        void init(Server server) {
            users = new LinkedHashMap<>();
            boards = new LinkedHashMap<>();
            files = new ArrayList<>();
            FileListItem root = new FileListItem();
            root.guidFile = guid(server.address + ":" + server.port + "/" + roomID);
            root.guidParent = ROOT_DIR_PARENT_GUID;
            root.fileType = FILE_TYPE_ROOT_DIR;
            root.fileName = name;
            root.fileDisplayName = name;
            files.add(root);
            if (documents != null) {
                for (Document document : documents) {
                    files.add(fileItem(root.guidFile, document.name, document.pages,
                            guid(root.guidFile + "/" + document.name)));
                }
            }
        }

        /**
         * The last one leaves: the meeting's boards and layout go
         */
        void endMeeting() {
            boards.clear();
            activeBoard = 0;
            layout = null;
            layoutBeforeShare = null;
        }

        FileListItem file(String guid) {
            for (FileListItem file : files) {
                if (file.guidFile.equals(guid) && file.fileType == FILE_TYPE_FILE) {
                    return file;
                }
            }
            return null;
        }

        Board boardByGuid(String guid) {
            for (Board board : boards.values()) {
                if (board.guid.equals(guid)) {
                    return board;
                }
            }
            return null;
        }
    }

    static final class Board {
        final long id;
        final String name;
        final String guid;
        /** A document's pages are pictures the client receives */
        final boolean document;
        final List<Page> pages = new ArrayList<>();
        int curPage = 1;

        Board(long id, String name, String guid, boolean document) {
            this.id = id;
            this.name = name;
            this.guid = guid;
            this.document = document;
        }
    }

    static final class Page {
        final WbData.Size size;
        final WBGraphics.WBPictureGraphics background;
        final List<WBGraphics.WBGraphicsObj> objects = new ArrayList<>();

        Page(WbData.Size size, WBGraphics.WBPictureGraphics background) {
            this.size = size;
            this.background = background;
        }
    }
}
