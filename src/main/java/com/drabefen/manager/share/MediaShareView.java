/*
 * Surface view for the media-share tab. It either draws a still picture (one for audio-only
 * sharing, one for media) or hands its surface to the native video renderer. isDefaultPicture
 * chooses between the two. The picture is redrawn whenever the surface is created or changed or
 * the flag or audio mode changes. When a surface is created while video mode is on, the first
 * media-share bean's stream is bound again through VideoRenderManager.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drabefen.fastmeetingcloud.notify.RenderNotify;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;

import java.util.List;

/**
 * 媒体共享的视频画面；未播放视频时显示默认图片（纯音频 / 媒体）
 */
public class MediaShareView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "MediaShareView";

    // 纯音频共享时的默认图片
    private final int audioPictureId;
    // 媒体共享时的默认图片
    private final int mediaPictureId;

    /**
     * Chooses which of the two pictures is drawn. A change is visible at once only while the
     * default picture is shown.
     */
    private boolean isAudio = false;
    // 是否显示默认图片（未渲染视频）
    private boolean isDefaultPicture = true;
    private RenderNotify renderNotify;

    public MediaShareView(Context context, int audioPictureId, int mediaPictureId) {
        this(context, audioPictureId, mediaPictureId, null);
    }

    public MediaShareView(Context context, int audioPictureId, int mediaPictureId, RenderNotify renderNotify) {
        super(context);
        this.audioPictureId = audioPictureId;
        this.mediaPictureId = mediaPictureId;
        this.renderNotify = renderNotify;
        getHolder().addCallback(this);
        // Places this surface above the window's normal surfaces but below the window itself.
        setZOrderMediaOverlay(true);
    }

    public void setVideoRenderNotify(RenderNotify renderNotify) {
        this.renderNotify = renderNotify;
    }

    public void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio;
        // In video mode only the flag is stored; the renderer keeps the surface.
        if (isDefaultPicture) {
            drawDefaultPicture();
        }
    }

    /**
     * 显示默认图片
     */
    public void setDefaultPicture() {
        setDefaultPicture(true);
    }

    /**
     * @param isDefaultPicture true 显示默认图片，false 留给视频渲染
     */
    public void setDefaultPicture(boolean isDefaultPicture) {
        // Passing false draws nothing and does not attach rendering. Rendering is only reattached
        // when surfaceCreated runs with the flag false.
        this.isDefaultPicture = isDefaultPicture;
        if (isDefaultPicture) {
            drawDefaultPicture();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.i(TAG, "surfaceCreated()");
        // A new surface starts blank, so it is painted with the picture or handed back to the
        // renderer right away.
        if (isDefaultPicture) {
            drawDefaultPicture();
        } else {
            attachRender();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.i(TAG, "surfaceChanged()");
        // Redrawing after a size change rescales the picture to the new canvas.
        if (isDefaultPicture) {
            drawDefaultPicture();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Nothing is released here; the next surfaceCreated repaints or reattaches.
        LogUtil.i(TAG, "surfaceDestroyed()");
    }

    /**
     * 界面重建 surface 后，把正在接收的媒体视频重新绑定到本控件
     */
    private void attachRender() {
        if (renderNotify == null) {
            return;
        }
        // Only the first media-share bean is used, and only if its video is open; otherwise the
        // surface stays blank.
        List<BaseShareBean> list = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        if (list.size() > 0) {
            MediaShareBean mediaShareBean = (MediaShareBean) list.get(0);
            if (mediaShareBean.isOpeningVideo) {
                VideoRenderManager.getInstance().setRemoteRenderWnd(mediaShareBean.renderId, this, renderNotify);
            }
        }
    }

    private void drawDefaultPicture() {
        // no surface yet (a holder without one, as Robolectric's, gives null)
        Surface surface = getHolder().getSurface();
        // Without a valid surface, lockCanvas cannot draw, so the call returns and waits for
        // surfaceCreated.
        if (surface == null || !surface.isValid()) {
            return;
        }
        Canvas canvas = null;
        try {
            canvas = getHolder().lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                // The resource is decoded on every draw and recycled afterwards, so no bitmap is
                // kept between draws.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), isAudio ? audioPictureId : mediaPictureId);
                if (bitmap != null) {
                    // 等比缩放居中
                    float scale = Math.min((float) canvas.getWidth() / bitmap.getWidth(),
                            (float) canvas.getHeight() / bitmap.getHeight());
                    Matrix matrix = new Matrix();
                    // The picture is scaled to fit and centred. Example: a 1000×500 canvas and a
                    // 200×200 bitmap give scale min(5, 2.5) = 2.5, so the picture is drawn 500×500
                    // and shifted by (250, 0).
                    matrix.postScale(scale, scale);
                    matrix.postTranslate((canvas.getWidth() - bitmap.getWidth() * scale) / 2,
                            (canvas.getHeight() - bitmap.getHeight() * scale) / 2);
                    canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            // The canvas is posted only when lockCanvas returned one, even if drawing threw, so
            // the surface never stays locked.
            if (canvas != null) {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }
}
