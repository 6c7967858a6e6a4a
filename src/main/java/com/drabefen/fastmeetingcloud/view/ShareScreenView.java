/*
 * Surface that shows a shared screen rendered through the VncViewMP singleton, or a fitted default
 * image when video receiving is off. It turns touches into tap, pan and pinch-zoom commands.
 * Surface callbacks hand this view to VncViewMP only while ReceiveDataRules allows video. The
 * static weakReference records which instance was handed over, so only that instance unregisters
 * on destroy. Touch handling keeps a gesture status (NONE, DRAG, ZOOM) across events, forwards
 * pans only after a zoom has happened, and fires the EventCallBack on a near-stationary release.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.lang.ref.WeakReference;

public class ShareScreenView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    private VncViewMP vncViewMP;
    private EventCallBack eventCallBack;

    /**
     * 记录用户手势时的起始坐标
     */
    private int startX;
    private int startY;
    /**
     * 记录用户手势时的结束坐标
     */
    private int stopX;
    private int stopY;

    /**
     * Static, so it is shared by every instance. It holds the last registered view, which lets
     * surfaceDestroyed on an older instance skip clearing a newer one's registration.
     */
    private static WeakReference weakReference;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int status = NONE;
    /**
     * 记录用户手势时的原始坐标
     */
    private int downX;
    private int downY;
    /**
     * 防止误点击
     */
    private final static float TOUCH_SLOP = 6;
    /**
     * Set by the first accepted pinch and never reset in this class. Until then, single-finger
     * drags are ignored.
     */
    private boolean isZoomed;
    private float oldOffsetX;
    private float oldOffsetY;

    int mode = 0;// 初始状态

    private static final String TAG = "ShareScreenView";

    public ShareScreenView(Context context) {
        super(context);
        initData();
    }

    private void initData() {
        vncViewMP = VncViewMP.getInstance();
        vncViewMP.setViewRect(new Rect(0, 0, 0, 0));
        getHolder().addCallback(this);
        setZOrderMediaOverlay(true);
        setOnTouchListener(this);
    }

    /**
     * setDefaultBackgroundIfVideoDisable draws only when video is disabled, so exactly one of the
     * two branches acts.
     */
    public void surfaceCreated(final SurfaceHolder holder) {
        LogUtil.i(TAG, "surfaceCreated()");
        setDefaultBackgroundIfVideoDisable();
        if (ReceiveDataRules.isReceiveVideoEnable()) {
            vncViewMP.setView(this);
            weakReference = new WeakReference(this);
        }
    }


    /**
     * Runs after surfaceCreated and on each size or format change. Registering here also takes
     * over weakReference from any other instance.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.i(TAG, "surfaceChanged()");
        if (ReceiveDataRules.isReceiveVideoEnable()) {
            vncViewMP.setView(this);
            weakReference = new WeakReference(this);
        } else {
            setDefaultBackgroundIfVideoDisable();
        }
    }


    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.i(TAG, "surfaceDestroyed()");
        // Identity check: only the instance VncViewMP was last given clears it, so a view that has
        // since registered keeps rendering.
        if (weakReference != null && weakReference.get() == this) {
            vncViewMP.setView(null);
            weakReference = null;
        }
    }

    public void release() {
        eventCallBack = null;
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }


    /**
     * ACTION_MASK strips the pointer index bits so that second-finger events reach
     * ACTION_POINTER_DOWN. Returning true consumes every event, which keeps the later MOVE and UP
     * events of the gesture arriving here.
     */
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                startY = (int) event.getY();
                downX = startX;
                downY = startY;
                status = DRAG;
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an up within 6 px of the down point on both axes. Down at (100, 200)
                // and up at (104, 203) fires onClick; up at (110, 203) does not.
                if (Math.abs(downX - event.getX()) < TOUCH_SLOP && Math.abs(downY - event.getY()) < TOUCH_SLOP) {
                    if (eventCallBack != null) {
                        eventCallBack.onClick();
                    }
                }
                status = NONE;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                float distance = spacing(event);
                if (distance > 10f) {
                    status = ZOOM;
                    oldOffsetX = Math.abs(event.getX(1) - event.getX(0));
                    oldOffsetY = Math.abs(event.getY(1) - event.getY(0));
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (status == DRAG) {
                    moveView(event);
                } else if (status == ZOOM && event.getPointerCount() != 1) {
                    zoomView(event);
                }
                break;

        }
        return true;
    }

    private void moveView(MotionEvent event) {
        synchronized (this) {
            // 单手指操作
            if (event.getPointerCount() == 1) {
                stopX = (int) event.getX();
                stopY = (int) event.getY();
                if (isZoomed) {
                    // Start moves to the stop point after each call, so each call receives only
                    // the movement since the previous MOVE event.
                    vncViewMP.moveViewPos(startX, startY, stopX, stopY);
                    startX = stopX;
                    startY = stopY;
                }
            }
        }
    }

    private void zoomView(MotionEvent event) {
        float newX = Math.abs(event.getX(1) - event.getX(0));
        float newY = Math.abs(event.getY(1) - event.getY(0));
        // The int cast applies to the summed coordinates before integer division: 100.4 + 150.9
        // gives 251, then 125.
        int centerX = (int) (event.getX(1) + event.getX(0)) / 2;
        int centerY = (int) (event.getY(1) + event.getY(0)) / 2;
        int offX = (int) (newX - oldOffsetX);
        int offY = (int) (newY - oldOffsetY);
        // The span change on both axes must exceed 6 px. With a baseline span of 100 x 80, a new
        // span of 110 x 90 gives offsets (10, 10) and zooms. A span of 103 x 90 gives offX 3, so
        // nothing happens and the baseline is kept, letting small changes add up.
        if (((offX > TOUCH_SLOP) || (offX < -TOUCH_SLOP))
                && ((offY > TOUCH_SLOP) || (offY < -TOUCH_SLOP))) {
            vncViewMP.zoomViewSize(offX, offY, centerX, centerY);
            oldOffsetX = newX;
            oldOffsetY = newY;
            isZoomed = true;
        }
    }


    /**
     * 计算两个手指间的距离
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    public void setEventCallBack(EventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }

    public interface EventCallBack {
        void onClick();
    }

    public void setDefaultBackgroundIfVideoDisable() {
        setDefaultBackground(!ReceiveDataRules.isReceiveVideoEnable());
    }

    public void setDefaultBackground() {
        setDefaultBackground(true);
    }

    /**
     * Draws only when asked. lockCanvas returns null while no surface is available, and then
     * nothing is drawn or posted.
     */
    private void setDefaultBackground(boolean setDefaultView) {
        Canvas canvas = null;
        try {
            if (setDefaultView) {
                canvas = getHolder().lockCanvas();
                com.drabefen.manager.util.LogUtil.i(TAG, "canvas lock!!! " + canvas);
                if (canvas != null) {
                    Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_screen);
                    Matrix matrix = new Matrix();
                    // Starts from this view's matrix, then scales by the smaller ratio so the
                    // image fits inside the canvas and is centred. For a 1080 x 720 canvas and a
                    // 540 x 540 image, the ratios are 2 and 1.333, so the image is drawn at 720 x
                    // 720 with offset (180, 0).
                    matrix.set(getMatrix());

                    float scaleWidth = (float) canvas.getWidth() / defaultBitmap.getWidth();
                    float scaleHeight = (float) canvas.getHeight() / defaultBitmap.getHeight();
                    float scale = (scaleWidth > scaleHeight) ? scaleHeight : scaleWidth;
                    matrix.postScale(scale, scale);

                    int x = (int) (canvas.getWidth() - (defaultBitmap.getWidth() * scale)) / 2;
                    int y = (int) (canvas.getHeight() - (defaultBitmap.getHeight() * scale)) / 2;
                    matrix.postTranslate(x, y);
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(defaultBitmap, matrix, new Paint());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "exception!!! " + e.getMessage());
        } finally {
            // A locked canvas must be unlocked and posted even when drawing throws; otherwise the
            // surface stays locked.
            if (canvas != null) {
                try {
                    getHolder().unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    LogUtil.e(TAG, "exception!!! " + e.getMessage());
                }
            }

        }
    }
}
