/*
 * Whiteboard view with touch handling. In mark mode, touches go to the parent's writing logic.
 * Otherwise one finger drags the page and two fingers zoom, capped at maxZoom times the
 * fit-to-screen scale. A short lift is a tap, and a long vertical swipe at the top or bottom edge
 * turns the page. A small state machine (NONE, DRAG, ZOOM) runs across the touch events; DOWN sets
 * DRAG and a second pointer switches to ZOOM.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 可缩放的白板控件：标注模式（isMark）下手指书写，否则单指拖动、双指缩放、
 * 在页首/页尾继续滑动翻页、轻点回调 onClick
 */
public class MarkZoomWbView extends WhiteBoardView {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    // 相对于适屏大小的最大放大倍数
    private final int maxZoom;
    /**
     * This is the system's distance in pixels below which a movement still counts as a tap.
     */
    private final int touchSlop;

    private int mode = NONE;
    private int downX;
    private int downY;
    private int lastX;
    private int lastY;

    public MarkZoomWbView(Context context, int maxZoom) {
        super(context);
        this.maxZoom = maxZoom;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In mark mode, touches go straight to the parent's writing logic, so none of the drag or
        // zoom state below changes.
        if (isMark) {
            return super.onTouch(v, event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both the start point and the last point are recorded. The start point is used at
                // lift-off to tell a tap from a swipe, and the last point gives the step for each
                // move.
                mode = DRAG;
                downX = lastX = (int) event.getX();
                downY = lastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom starts only when exactly the second finger goes down. The two points stored
                // here are the baseline for the first zoom step.
                if (event.getPointerCount() == 2) {
                    mode = ZOOM;
                    WhiteBoardOperation.setFirstAndSecondPoint(whiteBoard,
                            (int) event.getX(0), (int) event.getY(0),
                            (int) event.getX(1), (int) event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // The delta is last position minus new position, so a finger moving right from
                    // x 100 to 130 passes -30.
                    WhiteBoardOperation.move(whiteBoard, lastX - x, lastY - y);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    zoom(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 缩放结束后不再拖动，避免画面跳动
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                if (mode == DRAG) {
                    onDragEnd(event);
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }

    private void zoom(MotionEvent event) {
        // No zoom is possible before a bitmap and its display rect exist.
        if (whiteBoard.bitmap == null || whiteBoard.rect == null) {
            return;
        }
        int x1 = (int) event.getX(0);
        int y1 = (int) event.getY(0);
        int x2 = (int) event.getX(1);
        int y2 = (int) event.getY(1);

        double oldDistance = Math.hypot(whiteBoard.firstPoint.x - whiteBoard.secondPoint.x,
                whiteBoard.firstPoint.y - whiteBoard.secondPoint.y);
        double newDistance = Math.hypot(x1 - x2, y1 - y2);
        // If the baseline fingers sat on the same spot, no ratio can be formed. The current points
        // become the new baseline.
        if (oldDistance == 0) {
            WhiteBoardOperation.setFirstAndSecondPoint(whiteBoard, x1, y1, x2, y2);
            return;
        }

        // 放大不超过适屏大小的 maxZoom 倍
        float fitScale = Math.max((float) whiteBoard.rect.width() / whiteBoard.bitmapWidth,
                (float) whiteBoard.rect.height() / whiteBoard.bitmapHeight);
        // Example: with a fit scale of 0.5 and maxZoom 4, the cap is 2. At scale 1.8 with fingers
        // spreading from 100 to 120 px, 1.8 × 1.2 = 2.16 exceeds the cap, so the step is skipped.
        // Only the baseline moves, and later steps are measured from here.
        if (whiteBoard.scale * newDistance / oldDistance > fitScale * maxZoom) {
            WhiteBoardOperation.setFirstAndSecondPoint(whiteBoard, x1, y1, x2, y2);
            return;
        }

        WhiteBoardOperation.zoomByTwoFinger(whiteBoard, x1, y1, x2, y2);
        invalidate();
    }

    /**
     * 单指抬起：未移动视为点击；画面已到页尾/页首时继续上滑/下滑翻页
     */
    private void onDragEnd(MotionEvent event) {
        int dx = (int) event.getX() - downX;
        int dy = (int) event.getY() - downY;

        // Movement under touchSlop on both axes is a tap, and it never turns the page.
        if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
            if (changePageCallback != null) {
                changePageCallback.onClick(event);
            }
            return;
        }

        // A page turn needs a mostly vertical swipe longer than a quarter of the view height. In
        // an 800 px tall view, dy must be at least 200 and larger than |dx|.
        if (Math.abs(dy) < getHeight() / 4 || Math.abs(dy) < Math.abs(dx)) {
            return;
        }
        // An upward swipe (dy < 0) goes to the next page only when the bitmap is already at its
        // bottom, and a downward swipe goes back only when it is at its top.
        if (dy < 0 && whiteBoard.isBitmapDragBottom()) {
            nextPage(event);
        } else if (dy > 0 && whiteBoard.isBitmapDragTop()) {
            backPager(event);
        }
    }
}
