/*
 * Keeps the audio settings applied to the native layer and turns user broadcast requests into
 * audio-state calls on the conference interface. setCurAudioParam merges a policy AudioParam over
 * incoming settings, field by field, and pushes the result to ConfDataContainer, so a policy
 * stored through setAudioParamPolicy only takes effect on the next such call. broadcastAudio and
 * the start/stop helpers choose a target state (none, waiting or done) from the user's permissions
 * and current speech state, then send it through meetingRoomConfState. Nothing is sent until that
 * conference state has been injected. startDetectAudioEcho copies an asset file into a cache
 * directory and hands its path to the native echo detector.
 */
package com.drabefen.manager.model;

import android.content.Context;
import android.util.Log;

import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.IoUtils;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.nativeapi.adaptor.AudioChannel;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AudioModel {

    private static final String TAG = "AudioModel";

    /**
     * Created on first getInstance and dropped by releaseObj; the next getInstance after a release
     * builds a fresh object with default settings, no policy and no conference state.
     */
    private static AudioModel instance;

    private MeetingRoomConfState meetingRoomConfState;

    // 来自于策略的参数
    private AudioParam audioParamPolicy = null;
    // 当前的设置参数（来自策略和本地缓存）
    private AudioParam curAudioParam = new AudioParam();

    public static AudioModel getInstance() {
        if (instance == null) {
            instance = new AudioModel();
        }

        return instance;
    }

    static void releaseObj() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Only stored here; the settings already applied keep their values until setCurAudioParam runs
     * again.
     */
    public void setAudioParamPolicy(AudioParam audioParamPolicy) {
        this.audioParamPolicy = audioParamPolicy;
    }

    /**
     * Each policy field wins unless it equals AudioParam.NULL_INT, in which case the incoming
     * value is used: policy agc NULL_INT with incoming agc 1 gives 1, while policy aec 0 gives 0
     * whatever arrives. A null argument returns without applying anything.
     */
    public void setCurAudioParam(AudioParam audioParam) {
        if (curAudioParam == null || audioParam == null) {
            return;
        }

        // 策略不为空，则覆盖当前参数，否则将参数直接设置为audioParam
        if (audioParamPolicy != null) {
            curAudioParam.encoderID = (audioParamPolicy.encoderID == AudioParam.NULL_INT) ? audioParam.encoderID : audioParamPolicy.encoderID;
            curAudioParam.agc = (audioParamPolicy.agc == AudioParam.NULL_INT) ? audioParam.agc : audioParamPolicy.agc;
            curAudioParam.ans = (audioParamPolicy.ans == AudioParam.NULL_INT) ? audioParam.ans : audioParamPolicy.ans;
            curAudioParam.aec = (audioParamPolicy.aec == AudioParam.NULL_INT) ? audioParam.aec : audioParamPolicy.aec;
            curAudioParam.vad = (audioParamPolicy.vad == AudioParam.NULL_INT) ? audioParam.vad : audioParamPolicy.vad;
            curAudioParam.fec = (audioParamPolicy.fec == AudioParam.NULL_INT) ? audioParam.fec : audioParamPolicy.fec;
            curAudioParam.audioEngine = (audioParamPolicy.audioEngine == AudioParam.NULL_INT) ? audioParam.audioEngine : audioParamPolicy.audioEngine;

            curAudioParam.capDevIndex = (audioParamPolicy.capDevIndex == AudioParam.NULL_INT) ? audioParam.capDevIndex : audioParamPolicy.capDevIndex;
            curAudioParam.playDevIndex = (audioParamPolicy.playDevIndex == AudioParam.NULL_INT) ? audioParam.playDevIndex : audioParamPolicy.playDevIndex;

            curAudioParam.capVolume = (audioParamPolicy.capVolume == AudioParam.NULL_INT) ? audioParam.capVolume : audioParamPolicy.capVolume;
            curAudioParam.playVolume = (audioParamPolicy.playVolume == AudioParam.NULL_INT) ? audioParam.playVolume : audioParamPolicy.playVolume;

            // Capture-volume auto-adjust is never taken from the policy, only from the incoming
            // parameters.
            curAudioParam.capVolumeAutoAdjust = audioParam.capVolumeAutoAdjust;
        } else {
            // Without a policy the incoming object itself becomes the current parameter, so later
            // changes the caller makes to it show through getCurAudioParam.
            curAudioParam = audioParam;
        }

        // Reached on both branches, so the native layer receives the merged result each time.
        ConfDataContainer.getInstance().applyAudioParam(curAudioParam);
    }

    public AudioParam getCurAudioParam() {
        return curAudioParam;
    }

    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    /**
     * 转播音频
     *
     * @param userItem
     */
    public boolean broadcastAudio(BaseUser userItem) {
        // Returns false only when a permission check fails in the branch taken; true means a state
        // request was issued, or silently skipped if no conference state is set.
        if (userItem.isLocalUser()) {
            return broadcastLocalUserAudio(userItem);
        } else {
            return broadcastRemoteUserAudio(userItem);
        }
    }

    /**
     * A local attender toggles between waiting (from none) and none; any other local role toggles
     * directly between done and none, with no waiting step.
     */
    private boolean broadcastLocalUserAudio(BaseUser localUser) {
        if (!localUser.checkAudioPermission()) {
            LogUtil.w(TAG, "local user is listener do not have right, user = "
                    + localUser.getNickName());
            return false;
        }

        if (localUser.isAttender()) {
            if (localUser.isSpeechNone()) {
                startAudioBroadcastWait(localUser);
            } else {
                stopAudioBroadcastNone(localUser);
            }
        } else {
            switchAudioWithAudioDone(localUser);
        }
        return true;
    }

    /**
     * Changing a remote user's audio needs two checks: the remote user must be allowed audio and
     * the local user must be allowed to control others. Only the first failure is logged.
     */
    private boolean broadcastRemoteUserAudio(BaseUser remoteUser) {
        if (!remoteUser.checkAudioPermission()) {
            LogUtil.w(TAG, "remote user is listener do not have right, user = "
                    + remoteUser.getNickName());
            return false;
        }

        BaseUser localUser = UserModel.getInstance().getLocalUser();
        if (!localUser.checkControlRemotePermission()) {
            return false;
        }

        switchAudioWithAudioDone(remoteUser);
        return true;
    }

    /**
     * A user already in the done state is stopped; any other state, waiting included, moves
     * straight to done.
     */
    private void switchAudioWithAudioDone(BaseUser baseUser) {
        if (baseUser.isSpeechDone()) {
            // 停止广播音频
            stopAudioBroadcastNone(baseUser);
        } else {
            // 立刻广播音频
            startAudioBroadcastDone(baseUser);
        }
    }

    /**
     * 停止本地用户音频
     */
    public void stopLocalUserAudioBroadcast() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Skips the call when the local user is already in the none state, so repeated stops send
        // nothing.
        if (!localUser.isSpeechNone()) {
            stopAudioBroadcastNone(localUser);
        }
    }

    /**
     * 开始本地用户音频
     */
    public void startLocalUserAudioBroadcast() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Requests the waiting state rather than done; without audio permission nothing is sent.
        if (localUser.checkAudioPermission()) {
            Log.i(TAG, "Broadcast localUser wait");
            startAudioBroadcastWait(localUser);
        }
    }

    /**
     * Each of these three helpers sends one fixed state for the user's ID and does nothing if no
     * conference state has been injected.
     */
    private void stopAudioBroadcastNone(BaseUser user) {
        if (meetingRoomConfState != null) {
            meetingRoomConfState.userAudioState(user.getUserID(),
                    (byte) 0,
                    AudioChannel.AUDIO_STATE_NONE);
        }
    }

    private void startAudioBroadcastWait(BaseUser user) {
        if (meetingRoomConfState != null) {
            meetingRoomConfState.userAudioState(user.getUserID(),
                    (byte) 0,
                    AudioChannel.AUDIO_STATE_WAITING);
        }
    }

    private void startAudioBroadcastDone(BaseUser user) {
        if (meetingRoomConfState != null) {
            meetingRoomConfState.userAudioState(user.getUserID(),
                    (byte) 0,
                    AudioChannel.AUDIO_STATE_DONE);
        }
    }

    /**
     * 开始检测回音
     *
     * @param cachePath 缓存目录
     * @param fileName  assets中的矫正文件名，也用作缓存文件名
     */
    public void startDetectAudioEcho(Context context, String cachePath, String fileName, AudioDeviceNotify audioDeviceNotify) {
        // Any exception while creating the file, opening the asset or copying is printed and
        // swallowed, so the detector is not started and audioDeviceNotify is not called from here;
        // both streams are closed in finally whichever way the method ends.
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File file = new File(cachePath);
            // If the cache directory is missing and cannot be created, the method returns with no
            // detection and no notification.
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return;
                }
            }
            file = new File(file, fileName);

            is = context.getResources().getAssets().open(fileName);
            // FileOutputStream truncates an existing file, so a copy left from an earlier call is
            // overwritten with the current asset contents.
            fos = new FileOutputStream(file);
            int len = -1;
            byte[] buf = new byte[2048];
            // Copies in 2048-byte chunks, writing only the len bytes each read actually returned.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }

            // Runs only after the copy loop has finished, so the detector gets the complete file
            // at this absolute path.
            AudioDevice.getInstance().startEchoDetect(file.getAbsolutePath(), audioDeviceNotify);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeInputStream(is);
            IoUtils.closeOutStream(fos);
        }
    }
}
