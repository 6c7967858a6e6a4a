/*
 * Holds one shared whiteboard document: its page data, current page, file format and local image
 * path, plus the view state for showing a file-format image (rotation, fit mode and vertical
 * scroll position across screens). setPwbData loads the document, takes the title from the file
 * name if none is set, and divides point coordinates by a decode sample size computed from the
 * first page, so points match a downscaled bitmap. setScaleMode and setDegrees raise a redraw flag
 * when the value changes and reset scrolling; a caller reads isShouldRedraw and clears it with
 * setShouldRedrawFalse. calcScrollPercentage needs bitmap and rect set first, splits the image
 * height into screens of the view's aspect ratio, and returns the top offset as a fraction of the
 * image height.
 */
package com.drabefen.manager.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.drabefen.manager.util.FileShareUtils;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板类
 */
public class WhiteBoard extends BaseShareBean {

    // 白板数据
    protected WbData.PWBData pwbData = null;
    // 白板页数据
    protected WbData.WBPageData wbPageData = null;
    // 白板总页数
    protected int totalPage = 1;
    // 当前页
    protected int currentPage = 1;
    // 文件格式
    protected String fileFormat;
    // 文件格式图片对应的路径
    protected String localPath = null;
    // 供滚动时候使用
    protected Bitmap bitmap = null;
    protected int bitmapWidth;
    protected int bitmapHeight;

    protected boolean isBitmapDragTop = false;
    protected boolean isBitmapDragBottom = false;
    protected boolean isBitmapDragLeft = false;
    protected boolean isBitmapDragRight = false;

    // 临时变量，供画点
    protected List<Point> pointList = new ArrayList<Point>();
    // 临时变量，供画点
    protected WBGraphics.WBGraphicsObj wbGraphicsObj = null;
    // 临时变量
    protected Rect rect = null;
    // 临时变量 供画点
    protected Canvas canvas = null;
    // 临时变量 供画点
    protected int offsetX = 0;
    // 临时变量 供画点
    protected int offsetY = 0;
    // 临时变量 供画点
    protected Point firstPoint = null;
    // 临时变量 供画点
    protected Point secondPoint = null;

    // 缩放比例
    protected float scale = 1.0f;
    // 压缩比
    protected double inSampleSize = 1;

    // 白板背景颜色
    protected int whiteBoardBackgroundColor = Color.WHITE;

    // 是否需要重画
    private boolean shouldRedraw = false;
    // 文件格式图片当前的旋转角度
    private int degrees = 0;
    // 文件格式图片上次的旋转角度
    private int previousDegrees = 0;
    // 文件格式图片当前是完整显示还是适屏显示
    private int scaleMode = 0;
    // 根据图片与屏幕的宽高比计算出的屏数
    private int screens = 1;
    // 当前图片所在屏幕
    private int currentScreen = 0;
    // 当前图片顶部距离滚轮原点偏移量 [0,1]
    private float scrollPercentage = 0;

    public WhiteBoard() {
        // 文件默认ID
        id = -1;
        type = RoomWndState.DataType.DATA_TYPE_WB;

        firstPoint = new Point(0, 0);
        secondPoint = new Point(0, 0);
    }

    /**
     * pwbData and its document must be non-null, since both are dereferenced before any check.
     */
    protected void setPwbData(WbData.PWBData pwbData) {
        this.pwbData = pwbData;

        // 无标题时使用文件名称
        if (title == null) {
            title = pwbData.document.fileName;
        }

        setTotalPage(pwbData.document.pageCount);

        // With no pages, inSampleSize keeps its previous value (1 at first) and no coordinates are
        // touched.
        if (isPageVectorEmpty()) return;

        // 计算解码压缩比
        calculateSampleSize();
        // A sample size of 1 or less means the image is not downscaled, so stored coordinates
        // already match.
        if (inSampleSize <= 1) return;

        // 按压缩比更改坐标
        for (WbData.WBPageData pageData : pwbData.document.pageVector) {
            for (WBGraphics.WBGraphicsObj object : pageData.graphicsobjList) {
                if (object instanceof WBGraphics.WBPointGraphics) {
                    WBGraphics.WBPointGraphics pointGraphics = (WBGraphics.WBPointGraphics) object;
                    // Only point-based graphics are rescaled; those without a point array are
                    // skipped.
                    if (pointGraphics.point == null) continue;

                    // 坐标缩放
                    for (Point point : pointGraphics.point) {
                        // Coordinates are changed in place; with inSampleSize 2, point (1001, 600)
                        // becomes (500, 300), as the int cast truncates.
                        point.x = (int) (point.x / inSampleSize);
                        point.y = (int) (point.y / inSampleSize);
                    }
                }
            }
        }
    }

    /**
     * 计算解码压缩比
     */
    private void calculateSampleSize() {
        // Only page 0's size is measured, and the resulting sample size is applied to the points
        // of every page.
        WbData.WBPageData pageData = pwbData.document.pageVector[0];
        // The static decodeMode chooses whether the sample size is limited by memory or by screen
        // size.
        if (WhiteBoardOperation.decodeMode == WhiteBoardOperation.DECODE_MEMORY) {
            inSampleSize = FileShareUtils.calculateSampleForMemory(
                    pageData.pageSize.cx, pageData.pageSize.cy);
        } else {
            inSampleSize = FileShareUtils.calculateSampleForScreen(
                    pageData.pageSize.cx, pageData.pageSize.cy);
        }
    }

    /**
     * 判断pageVector是否为空
     */
    private boolean isPageVectorEmpty() {
        return pwbData.document.pageVector == null || pwbData.document.pageVector.length <= 0;
    }

    protected void setBackgroundColor(int color) {
        whiteBoardBackgroundColor = color;
    }

    /**
     * 使用setter方法来判断区分完整显示与适屏显示时候图片是否需要重画
     */
    public void setScaleMode(int mode) {
        // The redraw flag is only ever set here, never cleared; even an unchanged mode still sends
        // scrolling back to the top.
        if (mode != scaleMode)
            shouldRedraw = true;
        scaleMode = mode;
        currentScreen = 0;
        scrollPercentage = 0.0f;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public int getDegrees() {
        return degrees;
    }

    /**
     * 使用setter方法判断是否需要重画
     */
    public void setDegrees(int degrees) {
        // The old angle is kept so isDegreesChanged can compare against it.
        this.previousDegrees = this.degrees;
        if (degrees != this.degrees)
            shouldRedraw = true;
        // 更改当前degrees值
        this.degrees = degrees;
        // Recomputes screens for the new orientation; the two resets below still apply when bitmap
        // or rect is null and that call returns early.
        calcScrollPercentage(0);
        currentScreen = 0;
        scrollPercentage = 0.0f;
    }

    /**
     * Reports a change once and then syncs previousDegrees, so a second call returns false.
     */
    public boolean isDegreesChanged() {
        if (previousDegrees == degrees) {
            return false;
        } else {
            previousDegrees = degrees;
            return true;
        }
    }

    /**
     * Relies on screens from the last calcScrollPercentage call.
     */
    public boolean isAtLastScreen() {
        return currentScreen == screens - 1;
    }

    public boolean isAtFirstScreen() {
        return currentScreen == 0;
    }

    public boolean isBitmapDragTop() {
        return isBitmapDragTop;
    }

    public boolean isBitmapDragBottom() {
        return isBitmapDragBottom;
    }

    public int getCurrentScreen() {
        return currentScreen;

    }

    public void setScrollScreenTop() {
        this.currentScreen = 0;
    }

    /**
     * Leaves scrollPercentage stale; getScrollPercentage recomputes it from currentScreen.
     */
    public void setScrollScreenBottom() {
        this.currentScreen = screens - 1;
    }

    public int getScreens() {
        return screens;
    }

    public float getScrollPercentage() {
        return calcScrollPercentage(this.currentScreen);
    }

    public float calcScrollPercentage(int currentScreen) {
        if (bitmap == null || rect == null)
            return 0;
        this.currentScreen = currentScreen;
        float fileWidth, fileHeight, fileRatio, screenRatio, ratio;
        // At 90 or 270 degrees the displayed width and height swap; Math.abs also covers negative
        // angles.
        if (Math.abs(getDegrees()) % 180 == 0) {
            fileWidth = bitmap.getWidth();
            fileHeight = bitmap.getHeight();
        } else {
            fileWidth = bitmap.getHeight();
            fileHeight = bitmap.getWidth();
        }
        fileRatio = fileHeight / fileWidth;
        screenRatio = (float) rect.height() / (float) rect.width();
        ratio = fileRatio / screenRatio;
        // Any ratio other than exactly 1 adds a screen: ratio 0.5 gives 1, ratio 1.6875 gives 2,
        // and an exact 2.0 gives 3.
        if (ratio > 1.0f || ratio < 1.0f) {
            screens = (int) (fileRatio / screenRatio) + 1;
        } else {
            screens = 1;
        }
        // 当前图片所在屏幕
        if (currentScreen < 0) {
            currentScreen = screens - 1;
            this.currentScreen = screens - 1;
        }

        // 当前图片顶部距离滚轮原点偏移量 [0,1]，滚轮长度为1
        if (currentScreen < screens - 1) {
            // With fileRatio 4 and screenRatio 1, screen 1 starts at 1 * 1 / 4 = 0.25 of the
            // image.
            scrollPercentage = currentScreen * screenRatio / fileRatio;
        } else if (currentScreen == screens - 1 && screens != 1) {
            // The last screen aligns the image bottom with the view; bitmap 1000x3000 in a
            // 1080x1920 view gives (3.0 - 1.778) / 3.0 ≈ 0.407.
            scrollPercentage = (fileRatio - screenRatio) / fileRatio;
        } else {
            // A single screen, or an index past the last one, falls back to the top.
            scrollPercentage = 0;
            this.currentScreen = 0;
        }
        return scrollPercentage;
    }

    public boolean isShouldRedraw() {
        return shouldRedraw;
    }

    public void setShouldRedrawFalse() {
        shouldRedraw = false;
    }

    public int getTotalPage() {
        return totalPage;
    }

    protected void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * currentPage is stored even when no page data exists.
     */
    protected void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;

        if (pwbData == null || isPageVectorEmpty()) return;

        for (WbData.WBPageData pageData : pwbData.document.pageVector) {
            // Pages are matched by pageIndex, not array position; if none matches, wbPageData
            // keeps the previous page.
            if (pageData.pageIndex == currentPage) {
                wbPageData = pageData;
                break;
            }
        }

    }

    protected void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    protected void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }
}
