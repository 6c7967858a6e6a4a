/*
 * An ImageView that draws a WhiteBoard's content over its image and turns touch gestures into
 * drawing calls. All three constructors run initData, which creates the rectangles and a fresh
 * WhiteBoard and sets a default stroke width of 10 and black. onDraw gives WhiteBoardOperation the
 * board, the canvas, a copy of the image matrix and a rectangle the size of the view. Down, move
 * and up touches become willDraw, drawing and drawed calls, using the current tool, color and
 * width fields. Page turns only ask the registered callback to act, passing the board id.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.drabefen.manager.util.ToolIndex;

public class WhiteBoardView extends ImageView implements View.OnTouchListener {
    WhiteBoard whiteBoard = null;
    Context myContext = null;
    public boolean isMark = false;
    private int position;
    private static final String TAG = WhiteBoardView.class.getSimpleName();

    private Rect rect;
    private Rect drawRect;
    private int drawTool = ToolIndex.WB_TOOL_PENCIL;
    private byte strokeWidth;
    private int color;
    protected ChangePageCallback changePageCallback;
    PageTopOrBottomListener pageTopOrBottomListener;

    public WhiteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WhiteBoardView(Context context) {
        super(context);
        initData(context);
    }

    public WhiteBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);

    }

    private void initData(Context context) {
        myContext = context;
        rect = new Rect();
        drawRect = new Rect();
        whiteBoard = new WhiteBoard();
        setStrokeWidth((byte) 10);
        setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Board content is skipped when no board is set or its id is -1, but super.onDraw has
        // still drawn the image.
        if (null == whiteBoard || whiteBoard.getId() == -1) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        Log.i(TAG, "onDraw() width=" + width + " height=" + height + " rect.right=" + rect.right
                + " rect.bottom=" + rect.bottom);
        drawRect.set(0, 0, width, height);
        // A new Matrix filled by set() is a copy, so WhiteBoardOperation can change it without
        // touching the view's own image matrix.
        Matrix matrix = new Matrix();
        matrix.set(getImageMatrix());
        WhiteBoardOperation.onDraw(whiteBoard, canvas, matrix, drawRect);

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Coordinates are cut to whole pixels. Other actions, such as cancel, are ignored. The
        // method still returns true, so the view keeps getting the rest of the gesture.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                WhiteBoardOperation.willDraw(whiteBoard, drawTool, color, strokeWidth,
                        (int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                WhiteBoardOperation.drawing(whiteBoard, drawTool, (int) event.getX(),
                        (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Ending a stroke from touch always passes true for sending, while stopDraw lets
                // the caller choose the flag.
                WhiteBoardOperation.drawed(whiteBoard, drawTool, true);
                break;
        }
        return true;
    }

    public WhiteBoard getWhiteBoard() {
        return whiteBoard;
    }

    public void setWhiteBoard(WhiteBoard whiteBoard) {
        this.whiteBoard = whiteBoard;
    }

    protected void nextPage(MotionEvent e) {
        // Only single-pointer events can turn the page, so a null event or a multi-touch event
        // does nothing.
        if (null != e && e.getPointerCount() == 1) {
            Log.i(TAG, "nextPage() currentPagerNum=" + whiteBoard.getCurrentPage() + " totalPagerCount=" + whiteBoard.getTotalPage());
            // Pages count from 1, so on the last page, for example page 3 of 3, this returns
            // without calling back.
            if (whiteBoard.getCurrentPage() >= whiteBoard.getTotalPage())
                return;

            if (changePageCallback != null && whiteBoard != null) {
                changePageCallback.nextPage(whiteBoard.getId());
            }
        }

    }

    protected void backPager(MotionEvent e) {// 前一页
        if (null != e && e.getPointerCount() == 1) {
            Log.i(TAG, "backPager() currentPagerNum=" + whiteBoard.getCurrentPage());
            // Page 1 is the first page, so going back from it is ignored.
            if (whiteBoard.getCurrentPage() == 1)
                return;
            if (changePageCallback != null && whiteBoard != null) {
                changePageCallback.backPage(whiteBoard.getId());
            }
        }

    }

    public void setStrokeWidth(byte strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setColor(int color) {
        this.color = color;

    }

    public void setDrawModel(int drawTool) {
        this.drawTool = drawTool;

    }

    /**
     * Only one callback is kept, and a later call replaces the earlier one.
     */
    public void addChangePageCallback(ChangePageCallback callback) {
        changePageCallback = callback;
    }

    /**
     * Ends the stroke in progress with the current tool, for example when drawing must stop
     * outside a touch gesture.
     */
    public void stopDraw(boolean isSend) {
        WhiteBoardOperation.drawed(whiteBoard, drawTool, isSend);
    }

    /**
     * The view never changes the page itself. The implementer gets the board id and must load the
     * new page.
     */
    public interface ChangePageCallback {
        void nextPage(long wbId);
        void backPage(long wbId);
        void onClick(MotionEvent e);
    }

    public void setPageTopOrBottomListener(PageTopOrBottomListener listener) {
        pageTopOrBottomListener = listener;
    }

    public interface PageTopOrBottomListener {
        void isTopFirstPage();

        void isBottomLastPage();

    }

}
