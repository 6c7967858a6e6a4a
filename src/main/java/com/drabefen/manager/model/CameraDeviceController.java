package com.drabefen.manager.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.drabefen.manager.R;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.util.BitmapUtils;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.MeetingConstants;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.nativeapi.interfaces.VideoDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 负责打开相机设备、设置相机参数、释放相机
 */
public class CameraDeviceController {
    private static String TAG = CameraDeviceController.class.getSimpleName();

    /**
     * Minimum camera count for hasMultipleCameras; with fewer cameras, openCamera ignores the
     * requested id and opens id 0.
     */
    private static final int CAMERA_COUNT_DEFAULT = 2;
    /**
     * Ids 0 and 1 are the only ids switchRearAndFrontCamera picks, and isRearCamera treats only id
     * 0 as rear.
     */
    private static final int DEFAULT_REAR_CAMERA_ID = 0;
    private static final int DEFAULT_FRONT_CAMERA_ID = 1;


    // 设定横屏
    private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    // 设定竖屏
    private static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    // 设定反向横屏
    private static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;
    // 设定反向竖屏
    private static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;

    /**
     * Not final: adjustVideoParamOnEnter rewrites it to 10 or 15 on each enter, and it is the
     * frame-rate fallback in loadVideoParamFromSharePreference.
     */
    private static int DEFAULT_MAX_FRAMER = 15;

    private static CameraDeviceController instance;
    /**
     * Stays -1 until an open call reads the Activity orientation, so setDisplayOrientation does
     * nothing before that.
     */
    private int screenOrientation = -1;
    /**
     * Keeps the last opened id after close, which is what openLastCamera reopens; it starts at 0,
     * the rear id.
     */
    private int currentCameraId;
    /**
     * Remembered so that re-applying parameters or switching cameras can restart the preview on
     * the same surface; it is only stored while a camera is open.
     */
    private SurfaceHolder surfaceViewHolder;
    /**
     * Working upload parameters, edited in place by setPreviewSize, applyVideoParam and the
     * orientation code, and replaced on enter and on switch.
     */
    private VideoParam videoParam = new VideoParam();
    /**
     * Model substrings that get the special orientation table; isSpecialDevice matches them with
     * contains, so "Nexus 6P" matches too.
     */
    private String[] deviceModes = new String[]{
            "Nexus 6",
    };

    /**
     * Must point to an Activity (see setContext); config load and save, the format toast and the
     * disabled image all return early or fail when it is empty.
     */
    private WeakReference<Context> contextWeakReference;

    private MeetingRoomConfState meetingRoomConfState;
    private PreviewSizeListener previewSizeListener;
    /**
     * Last size sent to the listener, so that unchanged sizes are not reported again; closeCamera
     * clears it so the next open reports again.
     */
    private Camera.Size previewSize;
    private Camera camera;
    private boolean isDisableCamera = false;
    /**
     * NV21 bytes of the disabled image at the current preview size, built lazily and cleared
     * whenever the preview buffers are rebuilt.
     */
    private byte[] disableData = null;

    // 上行分辨率的最大宽高
    private int adjustWidth = 640;
    /**
     * Caps on width and height, used only by adjustVideoParamOnEnter.
     */
    private int adjustHeight = 480;

    /**
     * Only takes effect on the rear camera and only when continuous video focus is supported.
     */
    private boolean isOpenAutoFocus = true;

    /**
     * Runs once on first getInstance; when the device reports no camera, the local user's channel
     * manager is emptied so that no local video channel is advertised.
     */
    private CameraDeviceController() {
        RoomUserInfo userInfo = UserManager.getInstance().getLocalUser();
        if (userInfo != null) {
            VideoChannelManager videoChannelManager = userInfo.vclmgr;
            // 当前台没有找到摄像头或摄像头数量小于1，则清空vclmgr
            if (getNumberOfCameras() < 1) {
                videoChannelManager.clear();
                LogUtil.d(TAG, "vclmgr clear... has no camera! ");
            }
        }
    }


    public static CameraDeviceController getInstance() {
        if (instance == null) {
            instance = new CameraDeviceController();
        }
        return instance;
    }

    public void setPreviewSizeListener(PreviewSizeListener previewSizeListener) {
        this.previewSizeListener = previewSizeListener;
    }

    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    /**
     * Clamps the bitrate and forces encoder 3, then applies everything to the open camera;
     * exceptions are printed and swallowed, so callers get no failure signal.
     */
    synchronized void setVideoParam(VideoParam videoParam) {
        try {
            // 正确地修改为对应的参数,视频上传时和视频下传时的编码方式不一致会黑屏
            this.adjustVideoParamToRight(videoParam);
            setCameraParamAndNotify(videoParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without an open camera. The preview is stopped before the parameters are
     * changed, setParameters runs before setSurfaceViewHolder because the callback buffer is sized
     * from the camera's current size and format, and the listener is told last.
     */
    private void setCameraParamAndNotify(VideoParam videoParam) throws Exception {
        if (camera == null || videoParam == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();

        // 获取相机支持的预览尺寸大小
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        // 打印支持的尺寸大小信息。
        printSupportedPreviewSizes(supportedPreviewSizes);

        // 获取相机支持的帧率信息列表
        List<int[]> previewFpsRangeList = parameters.getSupportedPreviewFpsRange();

        // 修改参数前先停止预览
        camera.stopPreview();

        // 设置相机的分辨率
        setPreviewSize(supportedPreviewSizes, parameters, videoParam);
        // 设置相机支持的帧率范围最大的一个帧率
        int[] higherPreviewFps = previewFpsRangeList.get(previewFpsRangeList.size() - 1);  //here's max preview fps
        // Each range is {min, max} scaled by 1000; the last list entry is taken as the highest
        // range, and its first and last elements are passed as min and max.
        parameters.setPreviewFpsRange(higherPreviewFps[0], higherPreviewFps[higherPreviewFps.length - 1]);
        // 设置相机的颜色空间
        List<Integer> previewFormats = parameters.getSupportedPreviewFormats();
        setPreviewFormats(previewFormats, parameters, videoParam);
        // Read back from the Parameters object, so this is the size setPreviewSize chose, or the
        // old size when no supported size fitted.
        Camera.Size size = parameters.getPreviewSize();
        Log.i(TAG, "Preview size " + size.width + "x" + size.height + " has applied.");

        // Continuous video focus only when the camera is rear, supports it and the flag is on; the
        // front camera always gets a fixed-style mode.
        if ((isRearCamera() && isSupportedAutoFocusMode() && isOpenAutoFocus)) {
            // 设置视频录制的自动聚焦
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            Log.i(TAG, "已启用FOCUS_MODE_CONTINUOUS_VIDEO自动对焦模式");
        } else {
            String focusMode = getNotAutoFocusMode();
            // 设置不自动聚焦
            parameters.setFocusMode(focusMode);
            Log.i(TAG, "未启用自动对焦,当前对焦模式:" + focusMode);
        }

        camera.setParameters(parameters);
        // Restarts the preview and rebuilds the callback buffer for the new size and format.
        setSurfaceViewHolder(surfaceViewHolder);    // 设置预览界面

        // Persists the values read back from ConfConfig, not this method's argument.
        saveParamToSharePreference();

        notifyPreviewSizeChanged();
    }

    /**
     * 调用预览大小改变接口
     */
    private void notifyPreviewSizeChanged() {
        if (previewSizeListener != null) {
            Camera.Size curPreviewSize = camera.getParameters().getPreviewSize();
            // 避免多余调用
            if (curPreviewSize != null && (previewSize == null || !curPreviewSize.equals(previewSize))) {
                previewSize = curPreviewSize;
                LogUtil.i(TAG, "curPreviewSize width = " + previewSize.width + ", height = " + previewSize.height);
                previewSizeListener.onPreviewSizeChanged(previewSize);
            }
        }
    }

    /**
     * 屏幕方向是否非法
     *
     * @return 屏幕方向不是横屏、竖屏、反向横屏、反向竖屏之一时返回true
     */
    private boolean isOrientationIllegal() {

        // The default -1 and values such as unspecified or sensor all count as illegal.
        if (screenOrientation != SCREEN_ORIENTATION_PORTRAIT
                && screenOrientation != SCREEN_ORIENTATION_LANDSCAPE
                && screenOrientation != SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                && screenOrientation != SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            return true;
        }

        return false;
    }

    private void setDisplayOrientation() {
        if (camera == null || isOrientationIllegal()) {
            return;
        }

        // Each branch sets both the on-screen rotation and videoParam.rotationAngle, which
        // openCamera then pushes through ConfDataContainer.
        if (isSpecialDevice()) {
            setSpecialDeviceOrientation();
        } else {
            setNormalDeviceOrientation();
        }
    }

    /**
     * 设置特殊设备的方向
     */
    private void setSpecialDeviceOrientation() {
        // Example: in portrait, the rear camera shows at 90 and the front at 270, and both encode
        // at 90; on a normal device both show at 90 while the front camera encodes at 270.
        switch (screenOrientation) {
            case SCREEN_ORIENTATION_LANDSCAPE:
                // 设定横屏
                if (isRearCamera()) {
                    camera.setDisplayOrientation(0);
                    videoParam.rotationAngle = 0;
                } else {
                    camera.setDisplayOrientation(180);
                    videoParam.rotationAngle = 180;
                }
                break;
            case SCREEN_ORIENTATION_PORTRAIT:
                // 设定竖屏
                if (isRearCamera()) {
                    camera.setDisplayOrientation(90);
                } else {
                    camera.setDisplayOrientation(270);
                }
                videoParam.rotationAngle = 90;
                break;
            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                // 设定反向横屏
                if (isRearCamera()) {
                    camera.setDisplayOrientation(180);
                    videoParam.rotationAngle = 180;
                } else {
                    camera.setDisplayOrientation(0);
                    videoParam.rotationAngle = 0;
                }
                break;
            case SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                // 设定反向竖屏
                if (isRearCamera()) {
                    camera.setDisplayOrientation(270);
                } else {
                    camera.setDisplayOrientation(90);
                }
                videoParam.rotationAngle = 270;
                break;
            default:
                break;
        }
    }

    /**
     * 设置普通设备的方向
     */
    private void setNormalDeviceOrientation() {
        // Display rotation depends only on the screen orientation here; in the portrait cases, the
        // front camera's encode angle is the opposite of the rear's.
        switch (screenOrientation) {
            case SCREEN_ORIENTATION_LANDSCAPE:
                // 设定横屏
                camera.setDisplayOrientation(0);
                videoParam.rotationAngle = 0;
                break;
            case SCREEN_ORIENTATION_PORTRAIT:
                // 设定竖屏
                camera.setDisplayOrientation(90);
                if (isRearCamera()) {
                    videoParam.rotationAngle = 90;
                } else {
                    videoParam.rotationAngle = 270;
                }
                break;
            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                // 设定反向横屏
                camera.setDisplayOrientation(180);
                videoParam.rotationAngle = 180;
                break;
            case SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                // 设定反向竖屏
                camera.setDisplayOrientation(270);
                if (isRearCamera()) {
                    videoParam.rotationAngle = 270;
                } else {
                    videoParam.rotationAngle = 90;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置上行分辨率，选择摄像头支持的分辨率中，低于上行配置的分辨率，面积最大的一个
     *
     * @param supportedPreviewSizes 摄像头支持的分辨率列表
     * @param parameters            摄像头参数
     * @param videoParam            视频参数
     */
    private void setPreviewSize(List<Camera.Size> supportedPreviewSizes, Camera.Parameters parameters,
                                VideoParam videoParam) {
        // Sizes are filtered by each dimension separately, then the largest area wins, and on
        // equal areas the first one listed is kept. Example: a target of 640x480 with supported
        // sizes 1280x720, 640x480 and 352x288 gives 640x480. With a target of 160x120 nothing
        // fits, so the preview size and videoParam stay as they were.
        Camera.Size approximateSize = null;

        // 对摄像头支持的分辨率进行筛选
        List<Camera.Size> validSizeList = new ArrayList<>();
        for (Camera.Size size : supportedPreviewSizes) {
            if (size.width <= videoParam.width
                    && size.height <= videoParam.heigth) {
                validSizeList.add(size);
            }
        }

        // 选择面积最大的分辨率
        for (Camera.Size size : validSizeList) {
            if (approximateSize == null
                    || size.height * size.width > approximateSize.width * approximateSize.height) {
                approximateSize = size;
            }
        }

        // 如果筛选后的分辨率存在，设置摄像头的上行分辨率
        if (approximateSize != null) {
            // The request is rewritten to the size the camera actually delivers, so the encoder
            // size and the frame size agree.
            videoParam.width = approximateSize.width;
            videoParam.heigth = approximateSize.height;
            parameters.setPreviewSize(approximateSize.width, approximateSize.height);
        }
    }

    private void setPreviewFormats(List<Integer> previewFormats, Camera.Parameters parameters,
                                   VideoParam videoParam) {
        // Without a live Activity nothing is set, the camera keeps its default format, and
        // videoParam is not pushed to ConfDataContainer.
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }

        Context context = contextWeakReference.get();
        // Preference order is NV21, then YV12, then RGB_565; the chosen format also decides the
        // callback buffer size in setSurfaceViewHolder.
        if (previewFormats.contains(ImageFormat.NV21)) {
            parameters.setPreviewFormat(ImageFormat.NV21);
            applyVideoParam(videoParam, VideoParam.TIF_CSP_NV21);

        } else if (previewFormats.contains(ImageFormat.YV12)) {
            parameters.setPreviewFormat(ImageFormat.YV12);
            applyVideoParam(videoParam, VideoParam.TIF_CSP_YV12);

        } else if (previewFormats.contains(ImageFormat.RGB_565)) {
            // RGB 565 的格式对于个别机型不兼容
            parameters.setPreviewFormat(ImageFormat.RGB_565);
            applyVideoParam(videoParam, VideoParam.TIF_CSP_RGB565);

        } else {
            // When none of the three formats is supported, only a toast is shown; the format and
            // the encoder parameters stay unchanged.
            Toast.makeText(context, "color space is not support", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 应用实际的视频配置
     *
     * @param videoParam    实际打开时使用的视频配置
     * @param tifCspType    视频的颜色空间
     */
    private void applyVideoParam(VideoParam videoParam, int tifCspType) {
        videoParam.videoCsp = tifCspType;
        // Example: at 15 fps the key-frame interval is 30 frames, two seconds at that rate.
        videoParam.keyFrameInterval = videoParam.frameRate * 2;
        videoParam.autoAdjust = true; // 做为编码端,是否自动调整码率,true 或false
        if (videoParam.encoderID != 3) {
            videoParam.encoderID = 3;
        }

        // Hands the final parameters to the native side; this must happen after the colour space
        // is set so that encoder and camera match.
        ConfDataContainer.getInstance().applyVideoParam(videoParam);
    }

    /**
     * 改变本地视频广播状态
     *
     * @param isStartSend true : 正在发送本地视频， false : 停止发送本地视频
     */
    public synchronized void broadcastLocalVideo(boolean isStartSend) {
        // When stopping, the camera is moved to the front one first, so a later start begins from
        // the front camera; the state is then reported to meetingRoomConfState if it has been set.
        byte operation = isStartSend ? RoomUserInfo.STATE_DONE : RoomUserInfo.STATE_NONE;
        if (!isStartSend) {
            // 关闭视频时，默认使用前置摄像头
            switchRearAndFrontCamera(true);
        }
        if (meetingRoomConfState != null) {
            meetingRoomConfState.userVideoState(UserModel.getInstance().getLocalUser().getUserID(), (byte) 0,
                    operation);
        }
    }

    /**
     * 获取相机当前预览尺寸大小
     */
    public synchronized Camera.Size getCameraPreviewSize() {
        // Returns null when closed and also when reading the parameters throws.
        if (camera == null) {
            return null;
        }
        Camera.Size size = null;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * 非自动聚焦模式
     */
    private String getNotAutoFocusMode() {
        // Tries FIXED, then INFINITY, then EDOF; when none is supported, the current mode is
        // returned, so setFocusMode keeps it.
        if (camera == null) {
            return null;
        }
        try {
            List<String> focusModeList = camera.getParameters().getSupportedFocusModes();
            for (String str : focusModeList) {
                if (str.equals(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    return Camera.Parameters.FOCUS_MODE_FIXED;
                }
            }

            for (String str : focusModeList) {
                if (str.equals(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                    return Camera.Parameters.FOCUS_MODE_INFINITY;
                }
            }

            for (String str : focusModeList) {
                if (str.equals(Camera.Parameters.FOCUS_MODE_EDOF)) {
                    return Camera.Parameters.FOCUS_MODE_EDOF;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Camera.Parameters params = camera.getParameters();
        return params.getFocusMode();
    }

    /**
     * 获取设备相机分辨率列表
     *
     * @return List<Size>
     */
    public synchronized List<Camera.Size> getSupportedPreviewSizes() {
        Camera.Parameters parameters;
        // Returns an empty list rather than null when the camera is closed or the query fails.
        if (camera == null) {
            return Collections.emptyList();
        }

        try {
            parameters = camera.getParameters();
            return parameters.getSupportedPreviewSizes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * 设备摄像头是否支持连续自动对焦视频录制模式
     */
    public synchronized boolean isSupportedAutoFocusMode() {
        // False when closed or on error; only FOCUS_MODE_CONTINUOUS_VIDEO counts.
        List<String> supportedFocusModes;
        if (camera == null) {
            return false;
        }

        try {
            supportedFocusModes = camera.getParameters().getSupportedFocusModes();
            for (String str : supportedFocusModes) {
                if (str.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否为相机方向特殊设备
     *
     * @return boolean
     */
    private boolean isSpecialDevice() {
        String model = Build.MODEL;
        for (String str : deviceModes) {
            if (!TextUtils.isEmpty(model) && model.contains(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取设备摄像头数量
     * @return 摄像头数量
     */
    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * 返回已经开启的摄像头ID
     */
    public synchronized int getOpenedCameraId() {
        // Returns -1 when no camera is open, even though currentCameraId still holds the last id.
        return camera != null ? currentCameraId : -1;
    }

    public boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() >= CAMERA_COUNT_DEFAULT;
    }

    public boolean hasCamera() {
        return getNumberOfCameras() > 0;
    }

    public synchronized boolean isRearCamera() {
        // On single-camera devices openCamera forces id 0, so this is true there.
        return currentCameraId == DEFAULT_REAR_CAMERA_ID;
    }

    /**
     * 打开最后一个使用的摄像头，参数从本地配置加载
     */
    public synchronized void openLastCamera(Context context) {
        // setContext runs first, so a non-Activity context throws a RuntimeException before the
        // Activity cast below.
        setContext(context);
        screenOrientation = ((Activity) context).getRequestedOrientation();
        // Unlike openCameraOnEnterById, the saved config is used as it is, without the server
        // merge or the size caps.
        loadVideoParamFromSharePreference();
        openCamera(context, currentCameraId);
    }

    /**
     * 进入界面打开相机
     */
    public synchronized void openCameraOnEnter(Context context) {
        // Enter always starts with the front camera, id 1.
        openCameraOnEnterById(context, DEFAULT_FRONT_CAMERA_ID);
    }

    /**
     * 根据ID打开相机
     * @param cameraId 相机ID
     */
    public synchronized void openCameraOnEnterById(Context context, int cameraId) {
        LogUtil.i(TAG, " Camera Device open ! ");
        setContext(context);
        screenOrientation = ((Activity) context).getRequestedOrientation();
        // Loads the saved config only when it is marked valid; adjustVideoParamOnEnter then reads
        // the same flag to decide whether the saved size and bitrate override the server values.
        if (isConfigValid()) {   //配置有效则加载 否则保持原值
            loadVideoParamFromSharePreference();
        }
        videoParam = adjustVideoParamOnEnter();
        openCamera(context, cameraId);
    }

    private void setContext(Context context) {
        if (!(context instanceof Activity)) {
            throw new RuntimeException("context must be a activity, this contextWeakReference is " + context);
        }
        // Held weakly; every user checks get() for null.
        contextWeakReference = new WeakReference<>(context);
    }

    /**
     * 从本地加载视频配置
     */
    private void loadVideoParamFromSharePreference() {
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }

        Context context = contextWeakReference.get();
        // A videoSize without '*', or with non-digit parts, makes the split or parseInt below
        // throw, and the exception reaches the caller.
        ConfigEntity config = ConfigService.loadConfig(MeetingConstants.ANDROID_VIDEO_CONFIG, context);
        videoParam.frameRate = config.videoFrameRate;
        videoParam.bitrate = config.videoBitrate;
        videoParam.encoderID = config.codec;
        // The stored form is "W*H", as written by saveParamToSharePreference; "1280*720" gives
        // 1280 and 720.
        String[] wh = config.videoSize.split("\\*");
        videoParam.width = Integer.parseInt(wh[0]);
        videoParam.heigth = Integer.parseInt(wh[1]);
        videoParam.denoise = config.denoise;
        videoParam.showSysTime = config.showSysTime;
        videoParam.vslip = config.upsideDown;
        videoParam.encoderMode = config.encoderMode;

        //编码宽高配置才对, 否则为默认值
        boolean errorWH = videoParam.width < 1 || videoParam.heigth < 1;
        videoParam.width = errorWH ? 640 : videoParam.width;
        videoParam.heigth = errorWH ? 480 : videoParam.heigth;
        videoParam.frameRate = videoParam.frameRate < 1 ? DEFAULT_MAX_FRAMER : videoParam.frameRate;

        printVideoParam("loadVideoParamFromSharePreference", videoParam);
    }

    /**
     * 本地配置是否有效
     */
    private boolean isConfigValid() {
        // False when no Activity is held, so the server values win.
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return false;
        }
        Context context = contextWeakReference.get();
        ConfigEntity config = ConfigService.loadConfig(MeetingConstants.ANDROID_VIDEO_CONFIG, context);
        return config.isConfigValid;
    }

    /**
     * 根据ID打开摄像头
     * @param id 摄像头ID
     */
    private void openCamera(int id) {
        // Does nothing when a camera is already open; callers must close it first, as
        // switchCameraById does.
        if (camera != null) {
            LogUtil.d(TAG, "Camera has be opened! please close it and try again...");
            return;
        }

        try {
            // A single-camera device always opens id 0, whatever id was asked for.
            if (hasMultipleCameras()) {
                camera = Camera.open(id);
                currentCameraId = id;
            } else {
                camera = Camera.open(DEFAULT_REAR_CAMERA_ID);
                currentCameraId = DEFAULT_REAR_CAMERA_ID;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "Camera has be opened! please close it and try again...");
            // On failure camera is reset to null, so later calls see a closed camera.
            closeCameraOnly();
            return;
        }

        try {
            setDisplayOrientation();
        } catch (Exception e) {
            LogUtil.d(TAG, "setDisplayOrientation fail");
            return;
        }
        // Only pushes the parameters; the preview size, format and preview are set later by
        // setCameraParamAndNotify or setVideoParam.
        ConfDataContainer.getInstance().applyVideoParam(videoParam);
    }

    private void openCamera(Context context, int id) {
        try {
            openCamera(id);
            // Runs even when the open failed, and then returns at once because camera is null.
            setCameraParamAndNotify(videoParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换摄像头
     *
     * @param isFront 前后摄像头标识 true ： 前置摄像头 false ： 后置摄像头
     */
    public synchronized void switchRearAndFrontCamera(boolean isFront) {
        // Ignored on single-camera devices, when closed, or when the target camera is already in
        // use.
        if (!hasMultipleCameras() || camera == null) {
            return;
        }

        int targetCameraId = isFront ? DEFAULT_FRONT_CAMERA_ID: DEFAULT_REAR_CAMERA_ID;
        if (currentCameraId == targetCameraId) {
            return;
        }

        switchCameraById(targetCameraId);
    }

    /**
     * 根据ID切换摄像头
     * @param cameraId 摄像头ID
     */
    public synchronized void switchCameraById(int cameraId) {
        if (camera == null) {
            return;
        }

        // The old camera must be released before Camera.open can take another id.
        closeCameraOnly();
        // 获取上行参数
        videoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
        loadVideoParamFromSharePreference();    //切换的时候重新加载本地视频配置
        // The screen orientation from the last open is reused; it is not read again here.
        openCamera(cameraId);
        // Clamps, applies the parameters to the new camera and restarts the preview; the call
        // below restarts it once more with the saved surface.
        setVideoParam(videoParam);
        if (surfaceViewHolder != null) {
            setSurfaceViewHolder(surfaceViewHolder);
        }
    }

    /**
     * 当前为移动端，本地无法开启摄像头，如果其它终端存在摄像头需要断开其它终端摄像头连接
     */
    public synchronized void cleanRemoteCameraDevice() {
        // Each channel of the local user is marked OPS_RM_DEVICE and written back through
        // UserManager.
        BaseUser selfUser = UserModel.getInstance().getLocalUser();
        if (selfUser == null) {
            return;
        }

        ArrayList<VideoChannel> videoChannels = selfUser.getVideoManager().getChannelList();
        if (videoChannels == null) {
            return;
        }

        for (VideoChannel videoChannel : videoChannels) {
            videoChannel.operation = VideoChannel.OPS_RM_DEVICE;
            UserManager.getInstance().writeUserVideoInfo(selfUser.getUserID(), videoChannel);
        }
    }

    /**
     * 移动端使用视频的上行设置，以服务端设置为参考设置移动端的编码
     *
     * @return 修改后的视频参数
     */
    private VideoParam setMobileVideoParamOnSwitch() {
        VideoParam params = new VideoParam();
        //从远程读取上传视频配置
        VideoParam p = ConfConfig.getInstance().readVideoParam((byte) 0);
        params.frameRate = p.frameRate;
        params.width = p.width > 640 ? 640 : p.width;
        params.heigth = p.heigth > 480 ? 480 : p.heigth;
        params.encoderID = 3;
        int clcRate = calcBitRate(p.width, p.heigth, DEFAULT_MAX_FRAMER);
        if (p.bitrate > clcRate * 1.3) {
            params.bitrate = (int) (clcRate * 1.3);
        } else if (p.bitrate < clcRate / 2) {
            params.bitrate = clcRate / 2;
        }
        printVideoParam("setMobileVideoParamOnSwitch", params);
        return params;
    }

    public synchronized void setSurfaceViewHolder(SurfaceHolder surfaceViewHolder) {
        if (camera == null || surfaceViewHolder == null) {
            return;
        }

        this.surfaceViewHolder = surfaceViewHolder;

        try {
            camera.stopPreview();
            camera.setPreviewCallbackWithBuffer(null);

            camera.setPreviewDisplay(surfaceViewHolder);

            // Final because the callback below keeps using this size when it builds the disabled
            // image.
            final Camera.Size previewSize = camera.getParameters().getPreviewSize();

            int size = previewSize.width * previewSize.height;
            // Example: 640x480 NV21 at 12 bits per pixel gives 460800 bytes.
            size = size * ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8;
            final byte[] buffer = new byte[size];
            // Only one buffer is queued; a frame is delivered only after the buffer has been
            // returned with addCallbackBuffer, so each path that sends a frame hands it back.
            camera.addCallbackBuffer(buffer);
            // 预览尺寸可能已改变，重新生成禁用时的默认图片数据
            disableData = null;

            camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {

                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (data == null || data.length == 0) {
                        // 不做处理
                        return;
                    }
                    // Integer division: the time is in whole seconds.
                    long dblSampleTime = System.currentTimeMillis() / 1000;
                    // While disabled, the camera data is dropped and the cached NV21 image of the
                    // same size is sent instead.
                    if (isDisableCamera) {
                        // 摄像头禁用状态，使用默认图片数据
                        byte[] disableData = getDisableYUVData(previewSize.width, previewSize.height);
                        if (disableData != null && disableData.length > 0) {
                            VideoDevice.getInstance().writeVideoSample(dblSampleTime, disableData, disableData.length);
                            CameraDeviceController.this.camera.addCallbackBuffer(buffer);
                        }
                        return;
                    }

                    VideoDevice.getInstance().writeVideoSample(dblSampleTime, data, data.length);
                    // Uses the outer field because the callback parameter of the same name hides
                    // it.
                    CameraDeviceController.this.camera.addCallbackBuffer(buffer);
                }
            });

            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 禁用摄像头，VNC使用时使用摄像头的共享，暂停摄像头的使用
     *
     * @param isDisable true : 禁用本地摄像头 ，false : 启用本地摄像头
     */
    public synchronized void disableCameraAffectedByVnc(boolean isDisable) {
        // VNC activity forces the disabled state, whatever the argument is.
        isDisableCamera = VncSendModel.getInstance().isVnc() || isDisable;
    }

    /**
     * 摄像头被禁用时，获取默认的数据
     *
     * @param previewW 预览宽度
     * @param previewH 预览高度
     * @return 默认数据
     */
    private byte[] getDisableYUVData(int previewW, int previewH) {
        // The cache is valid until setSurfaceViewHolder clears it on the next buffer rebuild.
        if (disableData != null && disableData.length > 0) {
            return disableData;
        }
        try {
            Context context = contextWeakReference.get();
            Resources resources = context.getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.disable_camera);
            bitmap = BitmapUtils.scaleImg(bitmap, previewW, previewH);
            // Always converted to NV21 at the preview width and height, so the byte count matches
            // the NV21 case of the live buffer.
            disableData = BitmapUtils.bitmapToNV21(previewW, previewH, bitmap);
            if (bitmap != null) bitmap.recycle();
            return disableData;

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 释放相机
     */
    public synchronized void closeCamera() {
        LogUtil.i(TAG, " Camera Device stopped and release ! ");
        // Settings are saved while contextWeakReference is still set, because saveConfig needs the
        // Activity; clearing it first would skip the save.
        closeCameraOnly();
        saveVideoSettings();  //关闭时保存本地视频配置

        contextWeakReference = null;
        previewSize = null;
    }

    /**
     * 仅关闭相机  不清除资源 配置
     */
    private void closeCameraOnly() {
        if (camera == null) {
            return;
        }

        try {
            // The callback is removed before release so that no frame is handled on a camera being
            // released.
            camera.setPreviewCallbackWithBuffer(null);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        try {
            // 停止预览并释放相机。
            camera.stopPreview();
            camera.release();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            // Cleared in finally, so the controller treats the camera as closed even if release
            // throws.
            camera = null;
        }
    }

    /**
     * 保存上行软配项 分辨率、帧率、编码
     */
    private void saveParamToSharePreference() {
        //获取上行参数
        VideoParam p = ConfConfig.getInstance().readVideoParam((byte) 0);
        // Writes the frame rate, bitrate, "W*H" size and codec into the shared config entity, in
        // the same "W*H" form that the loader splits.
        ConfigEntity config = ConfigService.getConfigEntityInstance();
        config.videoFrameRate = p.frameRate;
        config.videoBitrate = p.bitrate;
        config.videoSize = p.width + "*" + p.heigth;
        config.codec = p.encoderID;
        if (contextWeakReference != null) {
            Context context = contextWeakReference.get();
            if (context != null)
                ConfigService.saveConfig(MeetingConstants.ANDROID_VIDEO_CONFIG, context);
        }
    }

    /**
     * 保存配置 降噪、系统时间、上下调转、编码模式
     */
    private void saveVideoSettings() {
        //获取上行参数
        VideoParam p = ConfConfig.getInstance().readVideoParam((byte) 0);
        // Only the denoise, system-time, upside-down and encoder-mode fields are saved here; the
        // other fields are saved on each parameter apply.
        ConfigEntity config = ConfigService.getConfigEntityInstance();
        config.denoise = p.denoise;
        config.showSysTime = p.showSysTime;
        config.upsideDown = p.vslip;
        config.encoderMode = p.encoderMode;
        if (contextWeakReference != null) {
            Context context = contextWeakReference.get();
            if (context != null)
                ConfigService.saveConfig(MeetingConstants.ANDROID_VIDEO_CONFIG, context);
        }
    }


    /********************************  视频参数 **************************************/
    private void printVideoParam(String info, VideoParam videoParam) {
        LogUtil.d(TAG, "============== " + info + " ==============");
        // Bitrate is logged divided by 1024.
        LogUtil.d(TAG, "nBitrate : " + videoParam.bitrate / 1024
                + ", FrameRate : " + videoParam.frameRate
                + ", wh : " + videoParam.width + "*" + videoParam.heigth);
    }


    /**
     * 修改为对应的参数,视频上传时和视频下传时的编码方式不一致会黑屏
     */
    private void adjustVideoParamToRight(VideoParam videoParam) {
        // Keeps the bitrate within half to 1.3 times calcBitRate. Example: 960x720 at 15 fps gives
        // 600000, so values are clamped to the range 300000 to 780000.
        videoParam.encoderID = 3;

        int clcRate = calcBitRate(videoParam.width, videoParam.heigth, videoParam.frameRate);
        if (videoParam.bitrate > clcRate * 1.3) {
            videoParam.bitrate = (int) (clcRate * 1.3);
        } else if (videoParam.bitrate < clcRate / 2) {
            videoParam.bitrate = clcRate / 2;
        }

    }

    /**
     * 设置上行分辨率
     *
     * @param videowidth  分辨率宽
     * @param videoHeigth 分辨率高
     */
    public synchronized void adjustCameraResolution(int videowidth, int videoHeigth) {
        // The requested size is an upper bound; setPreviewSize then picks the largest supported
        // size that fits and writes it back.
        videoParam.width = videowidth;
        videoParam.heigth = videoHeigth;
        setVideoParam(videoParam);
    }

    /**
     * 设置最大分辨率
     *
     * @param adjustWidth  分辨率宽
     * @param adjustHeight 分辨率高
     */
    public synchronized void setAdjustWH(int adjustWidth, int adjustHeight) {
        // Only read by adjustVideoParamOnEnter, so it affects the next openCameraOnEnter call, not
        // the open camera.
        this.adjustWidth = adjustWidth;
        this.adjustHeight = adjustHeight;
    }

    /**
     * 设置是否开启自动聚焦
     *
     * @param openAutoFocus 是否开启自动聚焦
     */
    public synchronized void setAutoFocus(boolean openAutoFocus) {
        // The flag is stored even when the camera lacks continuous focus; parameters and preview
        // are applied again only when it is supported.
        if (isOpenAutoFocus == openAutoFocus) {
            return;
        }

        isOpenAutoFocus = openAutoFocus;

        // 不支持自动对焦
        if (!isSupportedAutoFocusMode()) {
            return;
        }

        setVideoParam(videoParam);
    }

    /**
     * 相机是否支持HD(高清)分辨率,对服务端配置和摄像头分辨率均有要求，默认720P
     */
    public synchronized boolean isSupportHDResolution() {
        //服务端未配置高清，默认服务端配置的分辨显示是720P
        RoomConfig roomConfig = ConfConfig.getInstance().readClientConfig().config;
        // Both conditions compare areas: the room size must reach 1280*720, and then any camera
        // size with an area of at least 921600 passes.
        if (roomConfig.videoHeight * roomConfig.videoWidth < 1280 * 720) {
            return false;
        }

        //查看摄像头是否有大于720P的分辨率
        List<Camera.Size> sizeList = getSupportedPreviewSizes();
        if (sizeList == null) {
            return false;
        }
        for (Camera.Size size : sizeList) {
            if (size.width * size.height >= 1280 * 720) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据服务端配置，调整上行参数，用于摄像头打开
     */
    private VideoParam adjustVideoParamOnEnter() {
        // Builds a fresh parameter set, keeping only the denoise, time, flip and encoder-mode
        // flags from the current one.
        VideoParam param = new VideoParam();
        // 设置降噪、系统时间、上下调转、编码模式
        if (videoParam != null) {
            param.denoise = videoParam.denoise;
            param.showSysTime = videoParam.showSysTime;
            param.vslip = videoParam.vslip;
            param.encoderMode = videoParam.encoderMode;
        }
        // Sets the frame-rate default, 10 or 15, which is used below and by later config loads.
        if (MeetingModel.getInstance().isCultivate()) {
            DEFAULT_MAX_FRAMER = 10;
        } else {
            DEFAULT_MAX_FRAMER = 15;
        }
        //取boss端的配置
        VideoParam p = ConfConfig.getInstance().readVideoParam((byte) 0);
        LogUtil.d(TAG, "RemoteBitrate:" + p.bitrate);
        param.frameRate = DEFAULT_MAX_FRAMER;
        param.encoderID = 3;
        // With valid saved config, the saved size and bitrate replace the values on the object
        // read from ConfConfig; the saved frame rate is kept only when the saved size is not
        // larger than 640x480 in both dimensions.
        if (isConfigValid()) {
            LogUtil.d(TAG, "使用本地配置");
            p.width = videoParam.width;
            p.heigth = videoParam.heigth;
            p.bitrate = videoParam.bitrate;
            param.frameRate = videoParam.width > 640 && videoParam.heigth > 480 ? DEFAULT_MAX_FRAMER : videoParam.frameRate;
        }

        LogUtil.d(TAG, "BOSS Camera Resolution:" + p.width + "x" + p.heigth);
        // Each dimension is capped separately. Example: with the default caps, a 1280x720 request
        // becomes 640x480.
        param.width = p.width > adjustWidth ? adjustWidth : p.width;
        param.heigth = p.heigth > adjustHeight ? adjustHeight : p.heigth;
        int StandardBitrate = calcBitRate(param.width, param.heigth, param.frameRate);
        LogUtil.d(TAG, "StandardBitrate:" + StandardBitrate);
        // Same band as adjustVideoParamToRight, but an in-band bitrate is copied as it is.
        // Example: 320x240 at 15 fps gives 150000, so 100000 becomes 75000 and 250000 becomes
        // 195000.
        if (p.bitrate > StandardBitrate * 1.3) {  //码率高于标准值 以标准值为准
            param.bitrate = (int) (StandardBitrate * 1.3);
        } else if (p.bitrate < StandardBitrate / 2) {
            param.bitrate = StandardBitrate / 2;
        } else {
            param.bitrate = p.bitrate;
        }
        printVideoParam("adjustVideoParamOnEnter", param);
        return param;
    }

    /**
     * 计算标准码率
     *
     * @param width     上行宽
     * @param heigth    上行高
     * @param frameRate 上行帧率
     */
    private int calcBitRate(int width, int heigth, int frameRate) {
        // The per-frame rate is 10000 times 2 to the power log3(area/76800), so each tripling of
        // the area doubles it: 320x240 gives 10000 and 960x720 gives 40000, multiplied by the
        // frame rate. A zero area gives log 0, negative infinity, and so a result of 0.
        int baseWH = 320 * 240;
        double a = (width * heigth / (double) baseWH);
        a = Math.log(a) / Math.log(3);
        double bitRate = 10000 * Math.pow(2, a);
        bitRate = bitRate * frameRate;
        return (int) bitRate;
    }

    /**
     * 打印支持的分辨率
     *
     * @param supportedPreviewSizes 支持的分辨率
     */
    private void printSupportedPreviewSizes(List<Camera.Size> supportedPreviewSizes) {
        // A null or empty list is only logged.
        if (supportedPreviewSizes == null || supportedPreviewSizes.size() < 1) {
            Log.e(TAG, "Supported preview size not found.");
            return;
        }

        StringBuffer strPreviewSize = new StringBuffer();
        strPreviewSize.append("Camera supported preview size:");
        for (Camera.Size camearSize: supportedPreviewSizes) {
            strPreviewSize.append(" " + camearSize.width + "x" + camearSize.height);
        }
        Log.i(TAG, strPreviewSize.toString());
    }

    /**
     * 摄像头预览分辨率改变接口
     */
    public interface PreviewSizeListener{
        void onPreviewSizeChanged(Camera.Size previewSize);
    }
}
