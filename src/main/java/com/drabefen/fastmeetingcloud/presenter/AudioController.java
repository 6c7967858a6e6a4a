/*
 * Measures the echo delay between loudspeaker and microphone by playing a detection file through
 * AudioModel, then uploads the measured delay. detectEcho skips the test when a wired headset or a
 * connected Bluetooth headset is present. Otherwise it saves the current media volume, sets the
 * stream to a fixed fraction of its maximum, mutes outgoing audio and starts detection. Results
 * arrive on AudioEchoCallBack, which uploads a delay, restores the volume and lifts the mute when
 * the file ends, and releases the audio device only on the second end notification. A static mute
 * flag, shared by all instances, drives the playback state in ConfDataContainer.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;

import com.drabefen.fastmeetingcloud.domain.AudioEchoInfo;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.wbtech.ums.common.MD5Utility;

import java.io.File;

public class AudioController {
    private static final String TAG = "AudioEcho";
    /**
     * Shared by all instances; true means playback is off, because changeMuteState passes the
     * negation of this flag to setAudioPlayState.
     */
    private static boolean isMute = false;

    private static final String detectFileName = "54.pcm";
    /**
     * Fraction of the stream's maximum volume used during detection; with a maximum of 15 the test
     * runs at (int)(15 * 0.3) = 4.
     */
    private static final double detectVolume = 0.3;

    AudioModel audioModel;
    Context context = null;
    AudioEchoCallBack audioEchoCallBack = null;
    /**
     * Media volume saved by detectEcho before the test, and written back when the callback reports
     * the end of the file.
     */
    int volume = 0;

    public AudioController(Context context) {
        audioModel = AudioModel.getInstance();
        this.context = context;
        // 设置回声消除参数
        AudioParam audioParam = new AudioParam();
        audioParam.setNullInt();
        audioParam.aec = 1;
        audioModel.setAudioParamPolicy(audioParam);
    }

    public static boolean isMute() {
        return isMute;
    }

    public static void changeMuteState() {
        isMute = !isMute;
        ConfDataContainer.getInstance().setAudioPlayState(!isMute);

    }

    /**
     * 检测回声延迟，插入耳机或连接蓝牙耳机时不检测
     */
    public void detectEcho() {
        // Without a context there is no AudioManager to query, so detection is silently skipped.
        if (context == null) {
            return;
        }
        // 耳机/蓝牙
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isWiredHeadsetOn()) {
            return;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A missing or disabled adapter falls through to the test; only a connected headset
        // profile cancels it.
        if (null != bluetoothAdapter && bluetoothAdapter.isEnabled()) {
            int flag = bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
            if (flag == BluetoothHeadset.STATE_CONNECTED) {
                return;
            }
        }

        // The current level must be saved before it is overwritten, because case 2 of the callback
        // restores exactly this value.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) (maxVolume * detectVolume), 0);
        // 设置为静音，避免在测试过程中影响其他人
        ConfDataContainer.getInstance().setAudioMute(true);

        startDetect();
    }

    /**
     * 开始检测回声延迟
     */
    private void startDetect() {
        if (audioEchoCallBack == null) {
            audioEchoCallBack = new AudioEchoCallBack();
        }
        // Reset on every start so that destroyObj needs two end notifications from this run before
        // it releases the device, even when the callback object is reused.
        audioEchoCallBack.canDestroyObj = false;

        // Working directory handed to the detector: fsmeeting/cache under external storage.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fsmeeting" + File.separator + "cache";
        audioModel.startDetectAudioEcho(context, path, detectFileName, audioEchoCallBack);
    }

    /**
     * 上传音频延迟回声信息至服务器
     *
     * @param delay 检测到的回采延迟
     */
    private void uploadAudioEcho(int delay) {
        AudioEchoInfo audioEchoInfo = new AudioEchoInfo();
        long timestamp = System.currentTimeMillis();

        // The sign is the upper-cased MD5 of the app key, app key, version and timestamp
        // concatenated, using the same timestamp that is sent with the request.
        String md5 = MD5Utility.md5Appkey(audioEchoInfo.getAppkey() + audioEchoInfo.getAppkey() + audioEchoInfo.getVersion() + timestamp);
        md5 = md5.toUpperCase();
        audioEchoInfo.setSign(md5);
        // The delay is sent as a decimal string, so 120 becomes "120".
        audioEchoInfo.setEchoDelay(delay + "");
        audioEchoInfo.setTimestamp(timestamp);

        new AnalysisRequest().uploadAudioEcho(audioEchoInfo);
    }

    /**
     * 测试回声延迟回调
     */
    class AudioEchoCallBack implements AudioDeviceNotify {
        /**
         * False until the first end notification arrives; the next call to destroyObj releases the
         * device.
         */
        boolean canDestroyObj = false;

        /**
         * 测试回声检测回调
         *
         * @param what 0: 检测失败 1: 表示检测到延迟 2: 播完整个文件
         * @param arg1 当what == 1时，表示对应延迟值时长（毫秒）
         */
        @Override
        public void handleDelayDetectCallBack(int what, int arg1) {
            // Cases 0, 1 and 2 each count as one end notification toward release; any other value
            // is ignored and releases nothing.
            switch (what) {
                // 检测失败
                case 0:
                    LogUtil.i(TAG, "detect failed");

                    // 结束时销毁对象
                    destroyObj();

                    break;

                // 回声延迟
                case 1:
                    uploadAudioEcho(arg1);
                    LogUtil.i(TAG, "delay " + arg1 + "ms");

                    // 结束时销毁对象
                    destroyObj();

                    break;

                // 播完整个文件
                case 2:

                    LogUtil.i(TAG, "detect file end");

                    // 恢复媒体音量
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // Only this case restores the saved volume and clears the outgoing mute set by
                    // detectEcho.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    ConfDataContainer.getInstance().setAudioMute(false);

                    // 结束时销毁对象
                    destroyObj();

                    break;

                default:
                    break;
            }
        }

        // 第二次调用时才释放，保证两次结束通知都到达后再释放
        private void destroyObj() {
            if (canDestroyObj) {
                AudioDevice.getInstance().release();
            } else {
                canDestroyObj = true;
            }
        }
    }
}
