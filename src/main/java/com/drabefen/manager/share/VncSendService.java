/*
 * Shares the local screen as a bound service: requestVnc sizes the capture and asks the activity
 * for screen-capture permission, and that result is handed to startVnc, which starts the native
 * VNC host, marks the local user as sharing and begins capture. Capture runs a MediaProjection
 * virtual display into a one-image RGBA ImageReader, and each frame is copied, packed to the image
 * width and passed to VncViewMP. While sharing, configuration changes rebuild capture at a new
 * size, and stopVnc undoes the start steps.
 */
package com.drabefen.manager.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.drabefen.manager.util.LogUtil;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VncSendService extends Service implements ImageReader.OnImageAvailableListener {


    private MediaProjectionManager projectionManager;
    private int resultCode;
    private Intent data;
    private MediaProjection mediaProjection;
    private ImageReader imageReader;
    private int screenDensity;
    private int displayHeight;
    private int displayWidth;
    private VirtualDisplay virtualDisplay;
    /**
     * Set by requestVnc and reused by restartVnc to re-measure the screen, so requestVnc must run
     * before any start.
     */
    private Activity activity;
    private static final String TAG = "VncSendService";
    public static final int SHARPNESS_FHD = 0;
    public static final int SHARPNESS_HD = 1;
    private int sharpness = SHARPNESS_FHD;
    private Notification notification;
    private static final int NOTIFICATION_ID = 106;

    public VncSendService() {
    }

    /**
     * The permission result goes to the activity under VncSendModel.PERMISSION_CODE; startVnc
     * needs that result code and intent.
     */
    private void startShareScreen() {
        projectionManager = (MediaProjectionManager) activity.
                getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        activity.startActivityForResult(projectionManager.createScreenCaptureIntent(),
                VncSendModel.PERMISSION_CODE);
    }

    /**
     * Takes the real screen size and scales it down with the aspect ratio kept, so one side fits
     * the cap chosen by orientation and sharpness; integer division truncates. Example: landscape
     * 2400x1080 at FHD has height within 1080, so width 2400 > 1920 gives height 1080*1920/2400 =
     * 864 and a size of 1920x864.
     */
    private void adjustDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the previous size and density stay in use.
        if (wm == null) return;
        wm.getDefaultDisplay().getRealMetrics(metrics);
        screenDensity = metrics.densityDpi;


        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;

        if (displayWidth > displayHeight) { //横屏幕
            int maxWidth = 1920;
            int maxHeight = 1080;
            if (sharpness == SHARPNESS_HD) {
                maxWidth = 1280;
                maxHeight = 720;
            }

            if (displayHeight > maxHeight) {
                displayWidth = displayWidth * maxHeight / displayHeight;
                displayHeight = maxHeight;
            } else if (displayWidth > maxWidth) {
                displayHeight = displayHeight * maxWidth / displayWidth;
                displayWidth = maxWidth;
            }
        } else {

            int maxWidth = 1080; //竖屏幕
            int maxHeight = 1920;

            if (sharpness == SHARPNESS_HD) {
                maxWidth = 720;
                maxHeight = 1280;
            }

            // The second limit is tried only when the first holds; e.g. a 1440x3200 screen at HD
            // has its width capped first and becomes 720x1600.
            if (displayWidth > maxWidth) {
                displayHeight = displayHeight * maxWidth / displayWidth;
                displayWidth = maxWidth;
            } else if (displayHeight > maxHeight) {
                displayWidth = displayWidth * maxHeight / displayHeight;
                displayHeight = maxHeight;
            }
        }
    }

    /**
     * The host starts with the size computed in requestVnc, then the local user's state is set to
     * done.
     */
    private void startHost() {
        VncViewMP.getInstance().startVncHost(displayWidth, displayHeight);
        long userId = UserManager.getInstance().getLocalUserID();
        // VNC state 2: host
        VncSendModel.getInstance().setUserVNCState(userId, RoomUserInfo.STATE_DONE);
    }

    private void stopHost() {
        long userId = UserManager.getInstance().getLocalUserID();
        // State is cleared before the native host stops, the reverse of startHost.
        VncSendModel.getInstance().setUserVNCState(userId, RoomUserInfo.STATE_NONE);
        VncViewMP.getInstance().stopVncHost();
    }

    private void startVnc() {
        LogUtil.i("屏幕分辨率"
                + " (Screen Resolution)"
                + ", 宽(Width)"
                + " : "
                + displayWidth
                + ", 高(Height)"
                + " : "
                + displayHeight);
        // Foreground is entered only when a notification was supplied.
        if (notification != null) {
            startForeground(NOTIFICATION_ID, notification);
        }
        mediaProjection = projectionManager.getMediaProjection(resultCode, data);

        try {
            // maxImages is 1, so each acquired image must be closed before the next frame can be
            // delivered; RGBA_8888 is 4 bytes per pixel, which the row packing relies on.
            imageReader = ImageReader.newInstance(displayWidth,
                    displayHeight,
                    PixelFormat.RGBA_8888,
                    1);
            imageReader.setOnImageAvailableListener(this, null);
            virtualDisplay = mediaProjection.createVirtualDisplay("VncDemo", displayWidth, displayHeight,
                    screenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                    imageReader.getSurface(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            stopForeground(true);
        }
    }

    /**
     * The listener is detached first so no frame is handled during teardown, and the display is
     * released before the reader whose surface it draws into.
     */
    private void stopVnc() {

        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, null);
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }

        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * Re-measures for the new configuration, rebuilds capture at that size and then gives the
     * native side the new dimensions.
     */
    private void restartVnc() {
        adjustDisplayMetrics(activity);
        stopVnc();
        startVnc();
        VncViewMP.getInstance().setVncConfig(displayWidth, displayHeight);
    }


    @Override
    public void onImageAvailable(ImageReader imageReader) {
        createScreenShoot(imageReader);
    }


    private void sendScreenData(ImageReader imageReader) {
        Image image = imageReader.acquireLatestImage();
        if (image == null) {
            return;
        }
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();

        int imageW = image.getWidth();
        int imageH = image.getHeight();

        // Row stride over pixel stride is the padded row width in pixels, e.g. 4352 bytes / 4 =
        // 1088 for a 1080-pixel image.
        int bitmapW = planes[0].getRowStride() / planes[0].getPixelStride();

        VncViewMP.getInstance().setBuff(buffer, imageW, imageH, bitmapW);

        image.close();
    }


    private void createScreenShoot(ImageReader imageReader) {
        Image image = null;
        try {
            image = imageReader.acquireLatestImage();
            if (image != null) {
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                // Copies the whole plane, including row padding.
                byte[] bitmapBits = new byte[buffer.capacity()];
                buffer.get(bitmapBits, 0, bitmapBits.length);

                int iw = image.getWidth();
                int bitmapW = planes[0].getRowStride() / planes[0].getPixelStride();

                // drop row padding so the rows are packed at the image width
                if (bitmapW != iw) {
                    for (int y = 0; y < image.getHeight(); y++) {
                        // Each row moves to an offset no greater than its source, so packing works
                        // in place: with iw 1080 and bitmapW 1088, row 1 moves from byte 4352 to
                        // 4320.
                        System.arraycopy(bitmapBits, y * bitmapW * 4, bitmapBits, y * iw * 4, iw * 4);
                    }
                }

                // The array keeps its full capacity; bytes past height*iw*4 are leftovers of the
                // last rows.
                VncViewMP.getInstance().setData(bitmapBits);

            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Closing in finally frees the single image slot even when copying throws.
            if (image != null) {
                image.close();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (VncSendModel.getInstance().isVnc()) {
            restartVnc();
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }


    private MyBinder myBinder = new MyBinder();

    /**
     * Used in the order requestVnc, then startVnc with the permission result, then restartVnc or
     * stopVnc; startVnc, stopVnc and restartVnc check VncSendModel.isVnc, so a repeated start,
     * stop or restart is ignored.
     */
    public class MyBinder extends Binder {

        public void requestVnc(Activity activity) {
            VncSendService.this.activity = activity;
            adjustDisplayMetrics(VncSendService.this.activity);
            startShareScreen();
        }


        public void stopVnc() {
            if (VncSendModel.getInstance().isVnc()) {
                removeShareBean();
                VncSendService.this.stopVnc();
                stopHost();
                VncSendModel.getInstance().setVncState(false);
            }
        }


        public void startVnc(int resultCode, Intent data, String userName, Notification notification) {

            if (VncSendModel.getInstance().isVnc()) {
                return;
            }
            VncSendService.this.resultCode = resultCode;
            VncSendService.this.data = data;
            VncSendService.this.notification = notification;
            startHost();
            VncSendService.this.startVnc();
            VncSendModel.getInstance().setVncState(true);
            addShareBean(userName);
        }

        public void restartVnc() {
            if (!VncSendModel.getInstance().isVnc()) {
                return;
            }
            LogUtil.d(TAG, "restartVnc()");
            VncSendService.this.restartVnc();
        }

        /**
         * Takes effect at the next measurement, in requestVnc or restartVnc.
         */
        public void setVncSharpness(int vncSharpness) {
            sharpness = vncSharpness;
        }


        /**
         * The sender's bean uses the fixed id SHARE_VNC_SEND and is shown at once.
         */
        private void addShareBean(String userName) {

            BaseShareBean baseShareBean = new VncShareBean();
            baseShareBean.setType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
            baseShareBean.setTitle(userName);
            baseShareBean.setId(VncSendModel.SHARE_VNC_SEND);
            ShareBeanManager.add(baseShareBean);
            ShareBeanManager.setShowById(VncSendModel.SHARE_VNC_SEND);
        }

        private void removeShareBean() {
            ShareBeanManager.remove(VncSendModel.SHARE_VNC_SEND);

        }
    }

    @Override
    public void onDestroy() {
        // Leaves foreground state on destroy; capture is not stopped here.
        stopForeground(true);
        super.onDestroy();
    }
}
