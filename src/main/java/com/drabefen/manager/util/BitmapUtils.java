/*
 * Draws whiteboard shapes, which arrive as point lists with colors, widths and styles, onto a
 * caller-owned Bitmap, and also converts, scales, rotates and saves bitmaps. Each draw method
 * first turns the points into geometry: a smoothed path, a polyline, a closed polygon or a
 * bounding box. It then sets up a fresh Paint, with the color from ColorUtils.cppColorToJavaColor
 * followed by setWBLineStyle and setWBFillMode, wraps the bitmap in a new Canvas and draws. The
 * bitmap must therefore be mutable. Filled shapes are drawn in two passes: the outline in
 * pointColor, then a FILL pass in brushColor unless the mode is frame-only. bitmapToNV21, scaleImg
 * and rotatingBitmap may recycle the bitmap passed in, so callers must keep only the returned
 * result.
 */
package com.drabefen.manager.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.drabefen.nativeapi.adaptor.LogFont;
import com.drabefen.nativeapi.adaptor.WBGraphics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 画笔以及 NV21 数据帮助类
 */
public class BitmapUtils {

    /**
     * 画线的实线
     */
    public static void drawLine(Bitmap bitmap, WBGraphics.WBLineGraphics wbLineGraphics) {
        // Each point after the first adds a quadratic curve whose control point is the previous
        // point and whose end is the midpoint between the two. For example, points
        // (0,0),(10,0),(10,10) give moveTo(0,0), quadTo(0,0,5,0), quadTo(10,0,10,5), and the
        // closing lineTo then reaches (10,10).
        Path path = null;
        Point startPoint = null;
        //遍历这条线中的所有点作为路径点
        for (Point point : wbLineGraphics.point) {
            // path 为空说明这条线是一个新的线条，需要先清空，再初始化
            if (path == null) {
                path = new Path();
                path.moveTo(point.x, point.y);
                startPoint = point;
            } else {
                // path 不为空，则计算起始点和终点的一半的点，再将数据添加至 path 中
                path.quadTo(startPoint.x, startPoint.y,
                        (point.x + startPoint.x) / 2.0F,
                        (point.y + startPoint.y) / 2.0F);
                startPoint = point;
            }
        }
        // An empty point list leaves path null, so returning here keeps path.lineTo from being
        // reached with no path.
        if (startPoint == null) {
            return;
        }

        // Extends the stroke from the last midpoint to the real last point; without it the line
        // stops half a segment short. A single point yields a zero-length moveTo/lineTo.
        path.lineTo(startPoint.x, startPoint.y);
        Paint mPaint = new Paint(); // 画笔
        // 将 16 进制的颜色值转换为安卓支持的颜色值
        mPaint.setColor(ColorUtils.cppColorToJavaColor((int) wbLineGraphics.pointColor));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(wbLineGraphics.pointWidth);
        mPaint.setAntiAlias(true);
        // 设置虚线
        setWBLineStyle(wbLineGraphics.lineStyle, wbLineGraphics.pointWidth, mPaint);
        // Canvas draws straight into the given bitmap, so an immutable bitmap makes this
        // constructor throw.
        Canvas mCanvas = new Canvas(bitmap);
        mCanvas.drawPath(path, mPaint);
    }

    /**
     * 画线，并指定透明度(涂鸦的画笔画出来需要透明度)
     */
    public static void drawLine(Bitmap bitmap, WBGraphics.WBLineGraphics wbLineGraphics, int alpha) {
        // Uses the same midpoint smoothing as the opaque overload.
        Path path = null;
        Point startPoint = null;
        for (Point point : wbLineGraphics.point) {
            if (path == null) {
                path = new Path();
                path.moveTo(point.x, point.y);
                startPoint = point;
            } else {
                path.quadTo(startPoint.x, startPoint.y,
                        (point.x + startPoint.x) / 2.0F,
                        (point.y + startPoint.y) / 2.0F);
                startPoint = point;
            }
        }
        if (startPoint == null) {
            return;
        }

        path.lineTo(startPoint.x, startPoint.y);
        Paint mPaint = new Paint(); // 画笔
        // 将 16 进制的颜色值转换为安卓支持的颜色值
        mPaint.setColor(ColorUtils.cppColorToJavaColor((int) wbLineGraphics.pointColor));
        // Must come after setColor, because the converted color always has alpha 255 and setColor
        // replaces the alpha; alpha is 0 to 255.
        mPaint.setAlpha(alpha);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(wbLineGraphics.pointWidth);
        mPaint.setAntiAlias(true);
        // 设置虚线
        setWBLineStyle(wbLineGraphics.lineStyle, wbLineGraphics.pointWidth, mPaint);
        Canvas mCanvas = new Canvas(bitmap);
        mCanvas.drawPath(path, mPaint);
    }

    /**
     * 画箭头
     *
     * @param bitmap
     * @param wbArrowGraphics
     */
    public static void drawArrow(Bitmap bitmap, WBGraphics.WBArrowGraphics wbArrowGraphics) {
        // Keeps the last two points: after the loop, point is the final point and point2 the one
        // before it, and together they set the arrowhead direction. On the first point point2 is
        // set to that same point.
        Path linePath = null;
        Point point = null, point2 = null;
        // Unlike drawLine, the shaft joins the points with straight segments and no smoothing.
        for (Point pointFromPath : wbArrowGraphics.point) {
            point2 = point;
            point = pointFromPath;
            if (linePath == null) {
                linePath = new Path();
                linePath.moveTo(point.x, point.y);
                point2 = point;

            } else {
                linePath.lineTo(point.x, point.y);
            }
        }
        if (linePath == null) {
            return;
        }
        Paint mPaint = new Paint(); // 画笔
        mPaint.setColor(ColorUtils.cppColorToJavaColor((int) wbArrowGraphics.pointColor));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(wbArrowGraphics.pointWidth);
        mPaint.setAntiAlias(true);

        setWBLineStyle(wbArrowGraphics.lineStyle, wbArrowGraphics.pointWidth, mPaint);
        Canvas mCanvas = new Canvas(bitmap);
        mCanvas.drawPath(linePath, mPaint);

        // A separate Paint without a path effect keeps the arrowhead outline solid even when the
        // shaft is dashed.
        Paint mPaintTriangle = new Paint(); // 画笔
        mPaintTriangle.setColor(ColorUtils.cppColorToJavaColor((int) wbArrowGraphics.pointColor));
        mPaintTriangle.setStyle(Paint.Style.STROKE);
        mPaintTriangle.setStrokeWidth(wbArrowGraphics.pointWidth);
        mPaintTriangle.setAntiAlias(true);
        // 末端三角形部分
        drawAL(mCanvas, mPaintTriangle, point2.x, point2.y, point.x, point.y);
    }

    /**
     * 画箭头
     *
     * @param canvas
     * @param paint
     * @param sx
     * @param sy
     * @param ex
     * @param ey
     */
    private static void drawAL(Canvas canvas, Paint paint, int sx, int sy, int ex, int ey) {
        // H is the head length along the shaft and L half the base width, in pixels. This gives
        // awrad = atan(3.5/8) ≈ 0.412 rad and arraowLen = sqrt(76.25) ≈ 8.73.
        double H = 8; //箭头高度
        double L = 3.5; //箭头底边的一半
        int x3 = 0;
        int y3 = 0;
        int x4 = 0;
        int y4 = 0;
        double awrad = Math.atan(L / H); //箭头角度
        double arraowLen = Math.sqrt(L * L + H * H); //箭头的长度

        //计算箭头的坐标
        double[] arrXY_1 = rotateVec(ex - sx, ey - sy, awrad, true, arraowLen);
        // The shaft vector (end minus start) is rotated by plus and minus awrad and scaled to
        // arraowLen; subtracting each result from the tip gives the two base corners. For a shaft
        // from (0,0) to (100,0) the vectors are (8,3.5) and (8,-3.5), so the corners are (92,-3.5)
        // and (92,3.5).
        double[] arrXY_2 = rotateVec(ex - sx, ey - sy, -awrad, true, arraowLen);
        // intValue truncates toward zero, so -3.5 becomes -3 and 3.5 becomes 3, and the corners
        // can shift by up to one pixel.
        double x_3 = ex - arrXY_1[0]; //(x3,y3)是第一端点
        Double tempx3 = new Double(x_3);
        x3 = tempx3.intValue();
        double y_3 = ey - arrXY_1[1];
        Double tempy3 = new Double(y_3);
        y3 = tempy3.intValue();
        double x_4 = ex - arrXY_2[0]; //(x4,y4)是第二端点
        Double tempx4 = new Double(x_4);
        x4 = tempx4.intValue();
        double y_4 = ey - arrXY_2[1];
        Double tempy4 = new Double(y_4);
        y4 = tempy4.intValue();

        // The triangle is closed from the tip through both corners and drawn with a STROKE paint,
        // so it is outlined, not filled.
        Path triangle = new Path();
        triangle.moveTo(ex, ey);
        triangle.lineTo(x3, y3);
        triangle.lineTo(x4, y4);
        triangle.close();
        canvas.drawPath(triangle, paint);

    }

    /**
     * 箭头计算数学公式
     */
    private static double[] rotateVec(int px, int py, double ang, boolean isChLen, double newLen) {
        // Rotates by ang as (px·cos − py·sin, px·sin + py·cos), then rescales to newLen. The
        // result is stored only inside the isChLen branch, so with false the array stays {0,0}.
        double mathstr[] = new double[2];
        //矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        if (isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            mathstr[0] = vx;
            mathstr[1] = vy;
        }
        return mathstr;
    }

    /**
     * 画矩形
     *
     * @param bitmap
     * @param wbRectGraphics
     */
    public static void drawRect(Bitmap bitmap, WBGraphics.WBRectGraphics wbRectGraphics) {
        // Points are joined in the order received and the path is closed, so the corners must come
        // in perimeter order.
        Path path = null;
        for (Point p : wbRectGraphics.point) {
            if (path == null) {
                path = new Path();
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (path == null) {
            return;
        }
        path.close();
        Paint mPaint = new Paint(); // 画笔
        mPaint.setColor(ColorUtils.cppColorToJavaColor((int) wbRectGraphics.pointColor));
        // Unlike the line methods, this paint does not turn on anti-aliasing.
        setWBLineStyle(wbRectGraphics.lineStyle, wbRectGraphics.pointWidth, mPaint);
        setWBFillMode(wbRectGraphics.fillMode, mPaint);
        mPaint.setStrokeWidth(wbRectGraphics.pointWidth);
        Canvas mCanvas = new Canvas(bitmap);

        // For frame and frame+brush modes this pass draws the outline in pointColor. For
        // brush-only it already fills in pointColor, and the next pass repaints the area in
        // brushColor. In frame+brush the fill is drawn after the outline, so it covers the inner
        // half of the stroke.
        mCanvas.drawPath(path, mPaint);
        if (wbRectGraphics.fillMode != WBGraphics.WBFillMode.WB_FILLMODE_FRAME.getValue()) {
            // The dash effect is cleared so it does not break up the fill.
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(ColorUtils.cppColorToJavaColor((int) wbRectGraphics.brushColor));
            mCanvas = new Canvas(bitmap);
            mCanvas.drawPath(path, mPaint);
        }
    }

    /**
     * 画椭圆
     *
     * @param bitmap
     * @param wbEllipseGraphics
     */
    public static void drawEllipse(Bitmap bitmap, WBGraphics.WBEllipseGraphics wbEllipseGraphics) {
        // Builds the bounding box of all points. Example: (20,30) and (60,10) give
        // RectF(20,10,60,30). Because right and bottom start at 0, they never end below 0.
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = 0, bottom = 0;
        for (Point point : wbEllipseGraphics.point) {
            left = (left < point.x) ? left : point.x;
            top = (top < point.y) ? top : point.y;
            right = (right > point.x) ? right : point.x;
            bottom = (bottom > point.y) ? bottom : point.y;
        }
        // Uses the same two-pass outline-then-fill scheme as drawRect.
        Paint mPaint = new Paint(); // 画笔
        mPaint.setColor(ColorUtils.cppColorToJavaColor((int) wbEllipseGraphics.pointColor));
        setWBLineStyle(wbEllipseGraphics.lineStyle, wbEllipseGraphics.pointWidth, mPaint);
        setWBFillMode(wbEllipseGraphics.fillMode, mPaint);
        mPaint.setStrokeWidth(wbEllipseGraphics.pointWidth);
        RectF rect = new RectF(left, top, right, bottom);
        Canvas mCanvas = new Canvas(bitmap);

        // The oval is inscribed in the bounding box.
        mCanvas.drawOval(rect, mPaint);
        if (wbEllipseGraphics.fillMode != WBGraphics.WBFillMode.WB_FILLMODE_FRAME.getValue()) {
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(ColorUtils.cppColorToJavaColor((int) wbEllipseGraphics.brushColor));
            mCanvas = new Canvas(bitmap);
            mCanvas.drawOval(rect, mPaint);
        }
    }

    /**
     * 画圆角矩形
     *
     * @param bitmap
     * @param wbRoundRectGraphics
     */
    public static void drawRoundRect(Bitmap bitmap, WBGraphics.WBRoundRectGraphics wbRoundRectGraphics) {
        // Uses the same bounding box as drawEllipse.
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = 0, bottom = 0;
        for (Point point : wbRoundRectGraphics.point) {
            left = (left < point.x) ? left : point.x;
            top = (top < point.y) ? top : point.y;
            right = (right > point.x) ? right : point.x;
            bottom = (bottom > point.y) ? bottom : point.y;
        }
        Paint mPaint = new Paint(); // 画笔
        mPaint.setColor(ColorUtils.cppColorToJavaColor((int) wbRoundRectGraphics.pointColor));
        setWBLineStyle(wbRoundRectGraphics.lineStyle, wbRoundRectGraphics.pointWidth, mPaint);
        setWBFillMode(wbRoundRectGraphics.fillMode, mPaint);
        mPaint.setStrokeWidth(wbRoundRectGraphics.pointWidth);
        RectF rect = new RectF(left, top, right, bottom);
        Canvas mCanvas = new Canvas(bitmap);

        // Corner radii are twice the stroke width on both axes; width 3 gives radius 6.
        mCanvas.drawRoundRect(rect, wbRoundRectGraphics.pointWidth * 2.0F, wbRoundRectGraphics.pointWidth * 2.0F, mPaint);
        if (wbRoundRectGraphics.fillMode != WBGraphics.WBFillMode.WB_FILLMODE_FRAME.getValue()) {
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(ColorUtils.cppColorToJavaColor((int) wbRoundRectGraphics.brushColor));
            mCanvas = new Canvas(bitmap);
            mCanvas.drawRoundRect(rect, wbRoundRectGraphics.pointWidth * 2.0F, wbRoundRectGraphics.pointWidth * 2.0F, mPaint);
        }
    }

    /**
     * 画图片
     *
     * @param bitmap           本地的 Bitmap（保存 SDK 共享过来的图片）
     * @param wbPictureGraphics 收到的 WBPictureGraphics 对象
     */
    public static void drawPicture(Bitmap bitmap, WBGraphics.WBPictureGraphics wbPictureGraphics) {

        // The bounding box becomes the destination rectangle. Because the source rect is null, the
        // whole image is stretched to fill it, whatever its aspect ratio.
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = 0, bottom = 0;
        for (Point point : wbPictureGraphics.point) {
            left = (left < point.x) ? left : point.x;
            top = (top < point.y) ? top : point.y;
            right = (right > point.x) ? right : point.x;
            bottom = (bottom > point.y) ? bottom : point.y;
        }

        // 根据图片名称，判断图片格式是否正确
        if (!FileShareUtils.isSupportFormatByFileName(wbPictureGraphics.fileName)) {
            return;
        }
        // 根据图片路径获取图片
        String fileGuidPath = MeetingConstants.WHITE_BOARD_PICTURE_FOLDER_PATH + FileShareUtils.changeFileGuidForPath(wbPictureGraphics.fileGuid) + "/"
                + wbPictureGraphics.fileName;
        // The path is built from received guid and name text; the containment check rejects
        // results that resolve outside the picture folder before any read.
        if (!isInsideFolder(MeetingConstants.WHITE_BOARD_PICTURE_FOLDER_PATH, fileGuidPath)) {
            return;
        }
        // Returns null when the image can't be decoded, which ends the draw.
        Bitmap iconBitmap = FileShareUtils.decodeSampledBitmapFromFileForRect(fileGuidPath);
        if (iconBitmap == null) {
            return;
        }

        Paint patint = new Paint();
        // 防止图片边缘锯齿
        patint.setFilterBitmap(true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(iconBitmap, null, new Rect(left, top, right, bottom), patint);
    }

    /**
     * 判断文件路径是否位于指定文件夹内
     */
    private static boolean isInsideFolder(String folderPath, String filePath) {
        // getCanonicalPath resolves "." and ".." segments and symlinks, so the comparison uses
        // real locations.
        try {
            String folder = new File(folderPath).getCanonicalPath();
            String file = new File(filePath).getCanonicalPath();
            // The trailing separator stops a sibling such as ".../files2/a" from matching folder
            // ".../files". The folder path itself does not match either, only paths inside it.
            String prefix = folder.endsWith(File.separator) ? folder : folder + File.separator;
            return file.startsWith(prefix);
        } catch (IOException e) {
            // If a path cannot be resolved, the file is treated as outside the folder.
            return false;
        }
    }

    /**
     * 画文本
     *
     * 4 个点确定一个画文本的区域
     * @param bitmap
     * @param wbTextGraphics
     */
    public static void drawText(Bitmap bitmap, WBGraphics.WBTextGraphics wbTextGraphics) {
        // The bounding box's top-left is where the text starts and its width is the wrap width;
        // its height does not limit how many lines are drawn.
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = 0, bottom = 0;
        for (Point point : wbTextGraphics.point) {
            left = (left < point.x) ? left : point.x;
            top = (top < point.y) ? top : point.y;
            right = (right > point.x) ? right : point.x;
            bottom = (bottom > point.y) ? bottom : point.y;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(ColorUtils.cppColorToJavaColor((int) wbTextGraphics.textColor));
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, getTextStyle(wbTextGraphics.textFont)));
        textPaint.setUnderlineText(wbTextGraphics.textFont.lfUnderline != 0 ? true : false);
        // The sign of lfHeight is dropped, so -16 and 16 both give 16-pixel text.
        textPaint.setTextSize(Math.abs(wbTextGraphics.textFont.lfHeight));
        // Wraps at the box width with a spacing multiplier of 1.0, no extra spacing, and font
        // padding included.
        StaticLayout staticLayout = new StaticLayout(wbTextGraphics.text, textPaint, right - left, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true); // lineSpacingMultiplier 行距倍数
        Canvas canvas = new Canvas(bitmap);
        // save/translate/restore places the layout at (left, top), since StaticLayout always draws
        // from the origin.
        canvas.save();
        canvas.translate(left, top);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘制直线的样式（设置）
     *
     * @param lineStyle
     * @param lineWidth
     * @param paint
     */
    private static void setWBLineStyle(int lineStyle, int lineWidth, Paint paint) {
        // Each style is tested separately, and values that match none of them leave the paint's
        // path effect unchanged. With width 2: dash gives on 8/off 8, dot 2/2, dash-dot 8,2,2,2,
        // and dash-dot-dot 8,2,8,2,2,2,2,2.
        PathEffect mPathEffect;
        if (lineStyle == WBGraphics.WBLineStyle.WB_LINESTYLE_DASH.getValue()) {
            mPathEffect = new DashPathEffect(new float[]{lineWidth * 4, lineWidth * 4}, 0);
            paint.setPathEffect(mPathEffect);
        }
        if (lineStyle == WBGraphics.WBLineStyle.WB_LINESTYLE_DOT.getValue()) {
            mPathEffect = new DashPathEffect(new float[]{lineWidth, lineWidth}, 0);
            paint.setPathEffect(mPathEffect);
        }

        if (lineStyle == WBGraphics.WBLineStyle.WB_LINESTYLE_DASHDOT.getValue()) {
            mPathEffect = new DashPathEffect(new float[]{lineWidth * 4, lineWidth, lineWidth, lineWidth}, 0);
            paint.setPathEffect(mPathEffect);
        }
        if (lineStyle == WBGraphics.WBLineStyle.WB_LINESTYLE_DASHDOTDOT.getValue()) {
            mPathEffect = new DashPathEffect(new float[]{lineWidth * 4, lineWidth, lineWidth * 4, lineWidth, lineWidth, lineWidth, lineWidth, lineWidth}, 0);
            paint.setPathEffect(mPathEffect);
        }
    }

    /**
     * 绘制直线的填充模式（设置）
     *
     * @param fillMode
     * @param paint
     */
    private static void setWBFillMode(int fillMode, Paint paint) {
        // Frame and frame+brush stroke, brush fills, and any other value leaves the Paint default,
        // which is FILL.
        if (fillMode == WBGraphics.WBFillMode.WB_FILLMODE_FRAME.getValue() || fillMode == WBGraphics.WBFillMode.WB_FILLMODE_FRAMEBRUSH.getValue()) {
            paint.setStyle(Paint.Style.STROKE);
        }
        if (fillMode == WBGraphics.WBFillMode.WB_FILLMODE_BRUSH.getValue()) {
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * 根据公共库返回的 logFont 判断文字的风格
     *
     * @param logFont
     * @return
     */
    private static int getTextStyle(LogFont logFont) {
        // Any lfItalic of 1 or more counts as italic, and lfWeight 700 or more as bold. Weight 400
        // with italic 1 gives ITALIC; weight 700 with italic 0 gives BOLD.
        if (logFont.lfItalic >= 1 && logFont.lfWeight >= 700) { // 加粗和倾斜
            return Typeface.BOLD_ITALIC;
        }
        if (logFont.lfItalic >= 1) {// 倾斜
            return Typeface.ITALIC;
        }
        if (logFont.lfWeight >= 700) {// 加粗
            return Typeface.BOLD;
        }
        return Typeface.NORMAL;
    }

    /**
     * Bitmap转NV21
     *
     * @param inputWidth  输入的宽度
     * @param inputHeight 输入的高度
     * @param bitmap      输入的位图
     * @return 转化的数组
     */
    public static byte[] bitmapToNV21(int inputWidth, int inputHeight, Bitmap bitmap) {
        int[] argb = new int[inputWidth * inputHeight];
        // The bitmap must be at least inputWidth × inputHeight, or getPixels throws.
        bitmap.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
        // NV21 holds a full Y plane plus interleaved VU at quarter resolution. For 640×480 that is
        // 307200 + 153600 = 460800 bytes.
        byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
        encodeYUV420SP(yuv, argb, inputWidth, inputHeight);
        // The input bitmap is recycled here, so callers must not draw or read from it afterwards.
        bitmap.recycle();
        return yuv;
    }

    /**
     * 通过算法将 RGB 数据转换为 NV21
     *
     */
    private static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        // Y bytes fill the array row by row from 0, and VU pairs start at frameSize with V first,
        // which is the NV21 order.
        final int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        int a, R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                a = (argb[index] & 0xff000000) >> 24;
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff);
                // Fixed-point weights scaled by 256, with +128 for rounding. White (255,255,255)
                // gives Y = (56100+128)>>8 + 16 = 235, and U = V = 128.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                // Values are clamped to 0–255 before the byte cast; values above 127 become
                // negative bytes but keep the same bits.
                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Chroma is taken once per 2×2 block, on even rows and even index. index counts
                // pixels across rows, so it has the same parity as column i only when the width is
                // even. For width 4, row 0 samples columns 0 and 2.
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }
                index++;
            }
        }
    }

    /**
     * 缩放图片
     *
     * @param oldbm 缩放前图片
     * @param newWidth 缩放后的宽度
     * @param newHeight 缩放后的高度
     * @return
     */
    public static Bitmap scaleImg(Bitmap oldbm, int newWidth, int newHeight) {
        int width = oldbm.getWidth();
        int height = oldbm.getHeight();
        if (width < 0) {
            width = 1;
        }
        if (height < 0) {
            height = 1;
        }
        // Bitmap.createBitmap may return the source itself when the crop is full size and the
        // matrix is identity, and the recycle below would then destroy the result. Dropping one
        // row prevents this. Example: 100×100 to 100×100 uses height 99 and scaleHeight ≈ 1.0101,
        // stretching the rest over the dropped bottom row.
        if (newHeight == height && newWidth == width) {
            height--;
        }
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // The last argument turns on filtering for smoother scaling.
        Bitmap newbm = Bitmap.createBitmap(oldbm, 0, 0, width, height, matrix, true);

        // 释放原来的资源
        if ((oldbm != null)) {
            // Only the returned bitmap is usable after this call.
            oldbm.recycle();
        }

        return newbm;
    }

    /**
     * 获取摄像头拍照图片旋转信息
     *
     * @param pathName
     * @return
     */
    public static int getBitmapDegrees(String pathName) {
        int rotate = 0;
        try {
            // Only the three pure rotation tags map to degrees. Flip and transpose tags, a missing
            // tag or any read failure all give 0.
            ExifInterface exifInterface = new ExifInterface(pathName);
            int photoOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (photoOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    rotate = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * 旋转bitmap
     *
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap rotatingBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // createBitmap computes the rotated bounds, so 90 and 270 degrees swap width and height.
        matrix.postRotate(angle);
        Bitmap returnBm = null;
        try {
            returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // If memory runs out, the original bitmap is returned as it is.
        if (returnBm == null) {
            returnBm = bitmap;
        }
        // The original is recycled only when a new bitmap was made; if createBitmap returned the
        // input, as it may for angle 0, it is kept.
        if (bitmap != returnBm) {
            bitmap.recycle();
        }
        return returnBm;
    }

    /**
     * 保存Bmp到指定路径
     */
    public static boolean saveBmpToPath(Bitmap b, String filePath) {
        if (b == null || filePath == null) {
            return false;
        }
        boolean status = false;
        OutputStream os = null;
        File file = new File(filePath);
        try {
            os = new FileOutputStream(file);
            // Writes JPEG at quality 100, overwriting any existing file. status stays false if
            // compress fails or an exception is thrown.
            status = b.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when compress throws; a failed close is only logged and
            // does not change the returned status.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return status;
    }
}
