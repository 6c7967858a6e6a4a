/*
 * Turns each whiteboard page into an on-screen picture and turns touches into page edits, all
 * through static methods that read and write the fields of a WhiteBoard passed in. redrawBitmap
 * builds the page bitmap, either from a decoded background image or as a blank filled with the
 * background colour, and then paints every stored graphic into it. onDraw and fitBitmapForRect map
 * that bitmap into the view with rotation, scale and offset, and judgeOffset keeps drags and zooms
 * inside the view. A stroke is built by calling willDraw, then drawing for each move, then drawed,
 * which clears the stroke state. The static whiteBoardModel receives change and repaint requests,
 * and the scale, offset and decode modes are shared by every board.
 */
package com.drabefen.manager.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.BitmapUtils;
import com.drabefen.manager.util.ColorUtils;
import com.drabefen.manager.util.FileShareUtils;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.MeetingConstants;
import com.drabefen.manager.util.ScreenUtil;
import com.drabefen.manager.util.ToolIndex;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBArrowGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBEllipseGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBGraphicsObj;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBLineGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBLineStyle;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPencilGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPictureGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPointGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBRectGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBRoundRectGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBTextGraphics;
import com.drabefen.nativeapi.adaptor.WbData.WBPageData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 白板操作类，提供一些对白板的操作。
 */
public class WhiteBoardOperation {

    private static final String TAG = "WhiteBoardOperation";

    /**
     * Throwing here blocks instances even when the constructor is reached through reflection;
     * every member is static.
     */
    private WhiteBoardOperation() {
        throw new UnsupportedOperationException("Unsupported Operation!");
    }

    /**
     * Receiver of repaint, add, remove and paging requests; while it is null those requests are
     * skipped, but local field changes still happen.
     */
    private static WhiteBoardModel whiteBoardModel = null;
    /**
     * Scale modes read by fitBitmapForRect: SCALING fits the whole page, CUT (and any unknown
     * value) fills the view and crops, FIT_WIDTH matches the view width, FIT_PAGE fits without
     * dragging.
     */
    public static final int SCALE_SCALING = 0;
    public static final int SCALE_CUT = 1;
    public static final int SCALE_TV_FIT_WIDTH = 2;
    public static final int SCALE_TV_FIT_PAGE = 3;
    /**
     * Vertical swipe, in the caller's y0 units, that pageFlipOver must exceed before it changes
     * page.
     */
    private static final int DEFAULT_SLIP_DISTANCE = 300;
    /**
     * The handler ignores message contents, so this value only labels the posted message.
     */
    private static final int HANDLE_UPDATE_MESSAGE = 0;
    public static final int OFFSET_CENTER = 0;
    public static final int OFFSET_TOP = 1;
    /**
     * Chooses both how redrawBitmap decodes a background file and whether onDraw draws through the
     * matrix or into a destination rectangle.
     */
    public static final int DECODE_MEMORY = 0;
    public static final int DECODE_SCREEN = 1;

    /**
     * Shared by every board; setWhiteBoardModel resets all three, and fitBitmapForRect rewrites
     * offsetMode in FIT_WIDTH and FIT_PAGE modes, so a value set through setOffsetMode lasts only
     * until the next fit in those modes.
     */
    protected static int scaleMode = SCALE_SCALING;
    protected static int offsetMode = OFFSET_CENTER;
    protected static int decodeMode = DECODE_MEMORY;

    /**
     * Stores the mode as the default and pushes it to every board that WhiteBoardManager lists;
     * unlike the overload below it posts no repaint message.
     */
    public static void setScaleMode(int scaleMode) {
        WhiteBoardOperation.scaleMode = scaleMode;

        for (WhiteBoard whiteBoard : WhiteBoardManager.getWhiteBoardList()) {
            whiteBoard.setScaleMode(scaleMode);
        }
    }

    /**
     * Per-board form: boards without a bitmap are left unchanged, otherwise the mode is applied
     * and a repaint message is posted through the handler.
     */
    static void setScaleMode(WhiteBoard whiteBoard, int scaleMode) {

        if (whiteBoard == null || whiteBoard.bitmap == null) {
            return;
        }

        whiteBoard.setScaleMode(scaleMode);
        handler.sendEmptyMessage(HANDLE_UPDATE_MESSAGE);
    }

    protected static int getScaleMode() {
        return scaleMode;
    }

    public static void setOffsetMode(int offsetMode) {
        WhiteBoardOperation.offsetMode = offsetMode;
    }

    public static void setDecodeMode(int decodeMode) {
        WhiteBoardOperation.decodeMode = decodeMode;
    }

    /**
     * Resets the modes to their defaults before storing the model, so each new model starts from
     * SCALING, CENTER and MEMORY.
     */
    protected static void setWhiteBoardModel(WhiteBoardModel whiteBoardModel) {
        WhiteBoardOperation.scaleMode = SCALE_SCALING;
        WhiteBoardOperation.offsetMode = OFFSET_CENTER;
        WhiteBoardOperation.decodeMode = DECODE_MEMORY;
        WhiteBoardOperation.whiteBoardModel = whiteBoardModel;
    }

    /**
     * Draws one frame: the page bitmap rotated, scaled and offset into the view, with any
     * unfinished pencil stroke on top. The matrix is reset by setRotate and then extended, so its
     * earlier contents do not matter.
     */
    public static void onDraw(WhiteBoard whiteBoard, Canvas canvas, Matrix matrix, Rect rect) {

        if (whiteBoard.bitmap == null) {
            return;
        }

        // Kept on the board so scaleIsOverLimited can ask this canvas for its largest drawable
        // bitmap size; zooming is refused until a frame has been drawn.
        if (whiteBoard.canvas != canvas) {
            whiteBoard.canvas = canvas;
        }

        // These are the unrotated bitmap sizes; bitmapWidth and bitmapHeight hold the sizes after
        // rotation.
        int width = whiteBoard.bitmap.getWidth();
        int height = whiteBoard.bitmap.getHeight();

        // 设置旋转矩阵，旋转点为所在平面的中心点，而不是原点
        if (whiteBoard.getDegrees() == -90 || whiteBoard.getDegrees() == 270) {
            // The pivot keeps the rotated bitmap's box starting at the origin. Example for a
            // 1280x720 bitmap at 270: the pivot is (640,640), (0,0) maps to (0,1280) and
            // (1280,720) to (720,0), so the image fills 0..720 by 0..1280.
            matrix.setRotate(whiteBoard.getDegrees(), width / 2.0F, width / 2.0F);
        } else if (whiteBoard.getDegrees() == 90 || whiteBoard.getDegrees() == -270) {
            // At 90 the pivot (h/2,h/2) maps (x,y) to (h - y, x), which again places the rotated
            // box at the origin; getRealPointByDegree applies the inverse.
            matrix.setRotate(whiteBoard.getDegrees(), height / 2.0F, height / 2.0F);
        } else {
            // A rotation of 0 or 180 about the centre keeps the same box.
            matrix.setRotate(whiteBoard.getDegrees(), width / 2.0F, height / 2.0F);
        }

        // 横竖屏切换或者第一次显示时，按比例缩放

        if (whiteBoard.rect == null || whiteBoard.rect.width() != rect.width()
                || whiteBoard.rect.height() != rect.height()
                || whiteBoard.isShouldRedraw()) {

            whiteBoard.setShouldRedrawFalse();
            // Only the size of the view is kept; the origin is set to zero so offsets are relative
            // to the view's top left.
            whiteBoard.rect = new Rect(0, 0, rect.width(), rect.height());

            // When the rotation step has already clamped the offsets, a refit would discard the
            // user's position, so it runs only when that step returns false.
            if (!updateOffsetAfterRotation(whiteBoard)) {
                fitBitmapForRect(whiteBoard);
            }
        }

        Paint paint = new Paint();

        if (decodeMode == DECODE_MEMORY) {
            // Scale and translate are applied after the rotation, so the rotated box is scaled and
            // then moved to the board offsets.
            matrix.postScale(whiteBoard.scale, whiteBoard.scale);
            matrix.postTranslate(whiteBoard.offsetX, whiteBoard.offsetY);
            paint.setFilterBitmap(true); // 双线性过滤
            canvas.drawBitmap(whiteBoard.bitmap, matrix, paint);
        } else {
            // This branch draws into a destination rectangle from the offsets and the rotated
            // sizes; the rotation matrix is not passed to drawBitmap here.
            RectF rectf = new RectF(whiteBoard.offsetX, whiteBoard.offsetY,
                    whiteBoard.offsetX + whiteBoard.bitmapWidth * whiteBoard.scale,
                    whiteBoard.offsetY + whiteBoard.bitmapHeight * whiteBoard.scale);

            paint.setFilterBitmap(true); // 双线性过滤

            /*
             * 关于 canvas.drawBitmap()函数
             * (Bitmap bitmap, Rect src, RectF dst, Paint paint)
             * 其中 src 为矩形区域，提供这个矩形区域可以从原图把这里所提供的矩形部分的内容绘制成图片。
             * 如果该参数为 null，则绘制整个原图。该区域的数值必须是像素的数值，不按照0～1比值来确定。
             * 参数 dst 的矩形区域大小可以和 src 不一致，系统会自动由原图的区域缩放绘制到所提供的矩形区域。
             */
            canvas.drawBitmap(whiteBoard.bitmap, null, rectf, paint);
        }

        if (whiteBoard.wbGraphicsObj != null) {
            // The unfinished stroke is painted in view coordinates each frame instead of into the
            // bitmap; drawed hands it to the model once the gesture ends.
            drawViewGraphics(whiteBoard, canvas, matrix, paint);
        }

    }

    /**
     * Returns true when it has clamped offsets for a rotated page itself, and false when the
     * caller should refit with fitBitmapForRect instead.
     */
    private static boolean updateOffsetAfterRotation(WhiteBoard whiteBoard) {

        if (!whiteBoard.isDegreesChanged()) {
            return false;
        }

        //确保旋转之后scale不会为0
        if (whiteBoard.scale == 1.0f) {
            // A scale of exactly 1.0 is treated as not yet fitted, so a fit runs first and the
            // sizes below use a real scale.
            fitBitmapForRect(whiteBoard);
        }

        int rectWidth = whiteBoard.rect.width();
        int rectHeight = whiteBoard.rect.height();

        // Adding 0.5 before the int cast rounds to the nearest pixel.
        int bitmapScaledWidth = (int) (whiteBoard.bitmapWidth * whiteBoard.scale + 0.5);
        int bitmapScaledHeight = (int) (whiteBoard.bitmapHeight * whiteBoard.scale + 0.5);

        //如果该页面旋转之后在区域内全部显示，则不更新offsetX，offsetY
        if (bitmapScaledWidth <= rectWidth && bitmapScaledHeight <= rectHeight) {
            return false;
        }

        // In fit-page and scaling modes, a page whose swapped sizes would fit is also refitted,
        // since the fit size changes with orientation.
        if ((whiteBoard.getScaleMode() == WhiteBoardOperation.SCALE_TV_FIT_PAGE ||
                whiteBoard.getScaleMode() == WhiteBoardOperation.SCALE_SCALING) &&
                bitmapScaledHeight <= rectWidth && bitmapScaledWidth <= rectHeight) {

            return false;

        } else if (whiteBoard.getScaleMode() == WhiteBoardOperation.SCALE_TV_FIT_WIDTH
                && Math.abs(bitmapScaledHeight - rectWidth) < 2) {
            return false;

        } else {

            // Each axis is centred when the page is smaller than the view, otherwise clamped into
            // [view - page, 0]. Example: view 1080, page 1500, offsetX -600 becomes -420.
            if (rectWidth > bitmapScaledWidth) {
                whiteBoard.offsetX = (rectWidth - bitmapScaledWidth) / 2;
            } else if (whiteBoard.offsetX > 0) {
                whiteBoard.offsetX = 0;
            } else if (whiteBoard.offsetX < (rectWidth - bitmapScaledWidth)) {
                whiteBoard.offsetX = rectWidth - bitmapScaledWidth;
            }

            if (rectHeight > bitmapScaledHeight) {
                whiteBoard.offsetY = (rectHeight - bitmapScaledHeight) / 2;
            } else if (whiteBoard.offsetY > 0) {
                whiteBoard.offsetY = 0;
            } else if (whiteBoard.offsetY < (rectHeight - bitmapScaledHeight)) {
                whiteBoard.offsetY = rectHeight - bitmapScaledHeight;
            }

            return true;
        }
    }

    /**
     * Draws only a pencil stroke still being drawn; other object types draw nothing here. Points
     * are stored in bitmap pixels and mapped to the view by scale and offset.
     */
    private static void drawViewGraphics(WhiteBoard whiteBoard, Canvas canvas, Matrix matrix,
                                         Paint paint) {

        if (whiteBoard.wbGraphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue()) {

            Point lastPoint = null;
            Path path = null;

            if (whiteBoard.pointList == null) {
                return;
            }

            for (Point mPoint : whiteBoard.pointList) {

                Point point = new Point((int) (mPoint.x * whiteBoard.scale + whiteBoard.offsetX),
                        (int) (mPoint.y * whiteBoard.scale + whiteBoard.offsetY));

                // Each step curves towards the midpoint of the last two points, using the last
                // point as control, which smooths the stroke. For A, B, C: moveTo A, quadTo(A, mid
                // AB), quadTo(B, mid BC), and the lineTo below reaches C.
                if (path == null) {
                    path = new Path();
                    path.moveTo(point.x, point.y);
                } else {
                    path.quadTo(lastPoint.x, lastPoint.y, (lastPoint.x + point.x) / 2F,
                            (lastPoint.y + point.y) / 2F);
                }
                lastPoint = point;
            }
            // An empty list leaves both path and lastPoint null, so nothing is drawn.
            if (lastPoint != null) {
                path.lineTo(lastPoint.x, lastPoint.y);
            }

            WBPencilGraphics wbPencilGraphics = (WBPencilGraphics) whiteBoard.wbGraphicsObj;
            // Stored colours use the native layout and are converted back before painting; the
            // width is scaled so it matches the bitmap's scale.
            paint.setColor(ColorUtils.cppColorToJavaColor((int) wbPencilGraphics.pointColor));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(wbPencilGraphics.pointWidth * whiteBoard.scale);

            if (path != null) {
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Rebuilds the page bitmap from scratch and repaints every stored graphic into it, then asks
     * the model to refresh. Blank pages are sized pageSize / inSampleSize, for example 1920x1080
     * at 1.5 gives 1280x720, and 1280x720 is used when the page has no size.
     */
    protected static void redrawBitmap(WhiteBoard whiteBoard) {
        if (whiteBoard.wbPageData.bg != null) {

            // With no local path, a background whose file name is not a supported format is
            // replaced by a blank page of the page size.
            if (whiteBoard.localPath == null) {

                if (!FileShareUtils.isSupportFormatByFileName(whiteBoard.wbPageData.bg.fileName)) {

                    if (whiteBoard.wbPageData.pageSize.cx > 0
                            && whiteBoard.wbPageData.pageSize.cy > 0) {

                        int width = (int) (whiteBoard.wbPageData.pageSize.cx / whiteBoard.inSampleSize);
                        int height = (int) (whiteBoard.wbPageData.pageSize.cy / whiteBoard.inSampleSize);
                        // Dropping the board's reference first lets the old bitmap be collected
                        // before the new one is allocated, if nothing else holds it.
                        whiteBoard.bitmap = null;
                        whiteBoard.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                    } else {
                        // 如果没有页面大小则取将 bitmap 宽高设置为默认值 1280x720
                        whiteBoard.bitmap = null;
                        whiteBoard.bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
                    }

                    // 用白板背景色填充
                    Canvas c = new Canvas(whiteBoard.bitmap);
                    c.drawColor(whiteBoard.whiteBoardBackgroundColor);

                } else {
                    // A supported file is only loaded when the page has a positive size; otherwise
                    // a default blank page is used.
                    if (whiteBoard.wbPageData.pageSize.cx <= 0
                            || whiteBoard.wbPageData.pageSize.cy <= 0) {

                        // 如果没有页面大小则取将 bitmap 宽高设置为默认值 1280x720
                        whiteBoard.bitmap = null;
                        whiteBoard.bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);

                        // 用白板背景色填充
                        Canvas c = new Canvas(whiteBoard.bitmap);
                        c.drawColor(whiteBoard.whiteBoardBackgroundColor);

                    } else {

                        // The file is looked up under the picture folder as the converted document
                        // guid, a slash, then the background file name.
                        StringBuilder builder = new StringBuilder();
                        builder.append(MeetingConstants.WHITE_BOARD_PICTURE_FOLDER_PATH);
                        builder.append(
                                FileShareUtils.changeFileGuidForPath(whiteBoard.pwbData.document.fileGuid));
                        builder.append("/");
                        builder.append(whiteBoard.wbPageData.bg.fileName);
                        if (decodeMode == DECODE_MEMORY) {
                            whiteBoard.bitmap = null;
                            whiteBoard.bitmap = FileShareUtils.decodeSampledBitmapFromFileForMemory(builder.toString());
                        } else {
                            whiteBoard.bitmap = null;
                            whiteBoard.bitmap = FileShareUtils.decodeSampledBitmapFromFileForRect(builder.toString());
                        }
                    }
                }

            } else {
                // A set localPath takes priority over building a path from the document guid.
                if (decodeMode == DECODE_MEMORY) {
                    whiteBoard.bitmap = null;
                    whiteBoard.bitmap =
                            FileShareUtils.decodeSampledBitmapFromFileForMemory(whiteBoard.localPath);
                } else {
                    whiteBoard.bitmap = null;
                    whiteBoard.bitmap =
                            FileShareUtils.decodeSampledBitmapFromFileForRect(whiteBoard.localPath);
                }
            }

            // If decoding fails the method stops here: no graphics are painted, the rotated sizes
            // keep their old values, and the model is not told to refresh.
            if (whiteBoard.bitmap == null) {
                return;
            }
            // A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable
            // bitmap, and the graphics below are painted into it.
            whiteBoard.bitmap = whiteBoard.bitmap.copy(Bitmap.Config.ARGB_8888, true);

        } else {
            if (whiteBoard.wbPageData.pageSize.cx > 0 && whiteBoard.wbPageData.pageSize.cy > 0) {

                int w  = (int) (whiteBoard.wbPageData.pageSize.cx / whiteBoard.inSampleSize);
                int h = (int) (whiteBoard.wbPageData.pageSize.cy / whiteBoard.inSampleSize);
                whiteBoard.bitmap = null;
                whiteBoard.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            } else {
                // 如果没有页面大小则取将 bitmap 宽高设置为默认值 1280x720
                whiteBoard.bitmap = null;
                whiteBoard.bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
            }

            // 用白板背景色填充
            Canvas c = new Canvas(whiteBoard.bitmap);
            c.drawColor(whiteBoard.whiteBoardBackgroundColor);
        }

        // Must follow the bitmap change, since every later fit, hit test and clamp uses the
        // rotated sizes.
        setWbBitmapWidthHeightByDegrees(whiteBoard);

        for (WBGraphicsObj wbGraphicsObj : whiteBoard.wbPageData.graphicsobjList) {
            drawGrapics(whiteBoard, wbGraphicsObj);
        }

        // drawGrapics has already asked for a refresh once per graphic; this covers pages with no
        // graphics.
        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard.getId());
        }
    }

    /**
     * Appends a graphic to the data of the page whose pageIndex equals page; only the data
     * changes, nothing is painted. With no matching page nothing happens.
     */
    protected static void addGraphics(WhiteBoard whiteBoard, int page, WBGraphicsObj graphicsObj) {

        for (WBPageData wbPageData : whiteBoard.pwbData.document.pageVector) {
            if (wbPageData.pageIndex == page) {

                // When inSampleSize is not 1 the object must be a WBPointGraphics or the cast
                // throws; its points are divided in place into bitmap pixels, for example
                // (800,600) at 2.0 becomes (400,300).
                if (whiteBoard.inSampleSize != 1.0) {
                    WBPointGraphics wbPointGraphics = (WBPointGraphics) graphicsObj;
                    for (Point mPoint : wbPointGraphics.point) {
                        mPoint.x = (int) (mPoint.x / whiteBoard.inSampleSize);
                        mPoint.y = (int) (mPoint.y / whiteBoard.inSampleSize);
                    }
                }

                // The array is rebuilt with the new object at the end, so it is drawn last and
                // sits on top.
                List<WBGraphicsObj> wbGraphicsObjs = new ArrayList<>();
                wbGraphicsObjs.addAll(Arrays.asList(wbPageData.graphicsobjList));
                wbGraphicsObjs.add(graphicsObj);
                WBGraphicsObj[] tempWBGraphicsObj = new WBGraphicsObj[wbGraphicsObjs.size()];
                wbPageData.graphicsobjList = wbGraphicsObjs.toArray(tempWBGraphicsObj);
                break;
            }
        }
    }

    /**
     * Removes the first graphic on the page with this id by rebuilding the page array; only the
     * first matching page is edited.
     */
    protected static void removeGraphics(WhiteBoard whiteBoard, int page, long wbGraphicsID) {
        for (WBPageData wbPageData : whiteBoard.pwbData.document.pageVector) {
            if (wbPageData.pageIndex == page) {

                List<WBGraphicsObj> wbGraphicsObjs = new ArrayList<>();
                wbGraphicsObjs.addAll(Arrays.asList(wbPageData.graphicsobjList));

                WBGraphicsObj tempGraphicsObj = null;
                for (WBGraphicsObj wbObj : wbGraphicsObjs) {
                    if (wbObj.id == wbGraphicsID) {
                        tempGraphicsObj = wbObj;
                        break;
                    }
                }

                // When no id matches, remove(null) drops the first null entry if the list holds
                // one and otherwise changes nothing.
                wbGraphicsObjs.remove(tempGraphicsObj);
                WBGraphicsObj[] tempWBGraphicsObj = new WBGraphicsObj[wbGraphicsObjs.size()];
                wbPageData.graphicsobjList = wbGraphicsObjs.toArray(tempWBGraphicsObj);
                break;
            }
        }
    }

    /**
     * Removes every graphic on the page whose id is in the list; ids with no match are ignored.
     */
    protected static void removeGraphicsList(WhiteBoard whiteBoard, int page,
                                             List<Long> wbGraphicsIDList) {
        for (WBPageData wbPageData : whiteBoard.pwbData.document.pageVector) {
            if (wbPageData.pageIndex == page) {

                List<WBGraphicsObj> wbGraphicsObjs = new ArrayList<>();
                wbGraphicsObjs.addAll(Arrays.asList(wbPageData.graphicsobjList));

                List<WBGraphicsObj> beRrmoveObjs = new ArrayList<>();
                // An object matched by more than one id is collected more than once, which
                // removeAll tolerates since it removes every occurrence.
                for (WBGraphicsObj wbObj : wbPageData.graphicsobjList) {
                    for (Long mid : wbGraphicsIDList) {
                        if (wbObj.id == mid) {
                            beRrmoveObjs.add(wbObj);
                        }
                    }
                }
                wbGraphicsObjs.removeAll(beRrmoveObjs);
                WBGraphicsObj[] tempWBGraphicsObj = new WBGraphicsObj[wbGraphicsObjs.size()];
                wbPageData.graphicsobjList = wbGraphicsObjs.toArray(tempWBGraphicsObj);
                break;
            }
        }
    }

    /**
     * Starts a gesture at view point (x0, y0). A pencil gets a new solid stroke with the given
     * colour and width, an eraser deletes what lies under the touch, and any other tool does
     * nothing. Touches outside the scaled page are ignored.
     */
    public static void willDraw(WhiteBoard whiteBoard, int wbTool, int color, byte pointSize, int x0,
                                int y0) {

        // x0,y0 是屏幕位移后的坐标，realyX，realyY 是相对于 bitmap 原点的绝对坐标
        int realyX = x0 - whiteBoard.offsetX;
        int realyY = y0 - whiteBoard.offsetY;

        if (whiteBoard.bitmap == null || !isDrawInBitmap(whiteBoard, realyX, realyY)) return;

        // Dividing by scale gives bitmap pixels. Example: offsetX 100, scale 0.5, x0 300 gives
        // realyX 200 and pointX 400.
        int pointX = (int) (realyX / whiteBoard.scale);
        int pointY = (int) (realyY / whiteBoard.scale);

        switch (wbTool) {
            case ToolIndex.WB_TOOL_PENCIL: // 画笔
                whiteBoard.wbGraphicsObj = new WBPencilGraphics();
                WBPencilGraphics wbPencilGraphics = (WBPencilGraphics) whiteBoard.wbGraphicsObj;
                wbPencilGraphics.lineStyle = WBLineStyle.WB_LINESTYLE_SOLID.getValue();
                wbPencilGraphics.objType = WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue();
                // The colour is stored in the native layout; drawViewGraphics converts it back for
                // painting.
                wbPencilGraphics.pointColor = ColorUtils.javaColorToCppColor(color);
                whiteBoard.pointList = new ArrayList<>();
                wbPencilGraphics.pointWidth = pointSize;
                Point point = new Point(pointX, pointY);
                whiteBoard.pointList.add(point);
                break;
            case ToolIndex.WB_TOOL_DELETE: // 橡皮擦
                removeWbObjects(whiteBoard, pointX, pointY);
                break;
        }
    }

    /**
     * Continues a gesture. A pencil point is added only after willDraw has started a stroke; a
     * move outside the page is dropped, so the stroke resumes when the finger comes back and the
     * gap is joined by a curve.
     */
    public static void drawing(WhiteBoard whiteBoard, int wbTool, int x0, int y0) {

        int realyX = x0 - whiteBoard.offsetX;
        int realyY = y0 - whiteBoard.offsetY;

        if (whiteBoard.bitmap == null || !isDrawInBitmap(whiteBoard, realyX, realyY)) return;

        int pointX = (int) (realyX / whiteBoard.scale);
        int pointY = (int) (realyY / whiteBoard.scale);

        switch (wbTool) {
            case ToolIndex.WB_TOOL_PENCIL: // 画笔
                if (whiteBoard.wbGraphicsObj == null) {
                    return;
                }
                Point point = new Point(pointX, pointY);
                whiteBoard.pointList.add(point);
                break;
            case ToolIndex.WB_TOOL_DELETE: // 橡皮擦
                removeWbObjects(whiteBoard, pointX, pointY);
                break;
        }

        // The unfinished stroke lives outside the bitmap, so each move asks for a repaint to show
        // it.
        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard.getId());
        }
    }

    /**
     * Collects point-based graphics near a touch, given in rotated bitmap pixels, and asks the
     * model to remove them; other object kinds are never erased here.
     */
    private static void removeWbObjects(WhiteBoard whiteBoard, int pointX, int pointY) {
        List<Long> beRemoveId = new ArrayList<>();

        for (WBGraphicsObj wbGraphicsObj : whiteBoard.wbPageData.graphicsobjList) {
            if (!(wbGraphicsObj instanceof WBPointGraphics)) {
                continue;
            }
            // The touch is mapped back to unrotated bitmap pixels, the space the stored points use
            // after any inSampleSize division.
            int[] arrayPoint = getRealPointByDegree(whiteBoard, pointX, pointY);
            int realPointX = arrayPoint[0];
            int realPointY = arrayPoint[1];
            WBPointGraphics wbPointGraphics = (WBPointGraphics) wbGraphicsObj;
            // The hit square's half side is one fiftieth of the screen's short side; for 1080 that
            // is 21, a 42x42 square.
            int len = ScreenUtil.getScreenShortSideLength(BaseApplication.getContext()) / 50;
            Rect touchPointRect = new Rect(realPointX - len, realPointY - len,
                    realPointX + len, realPointY + len);

            // Freehand strokes are tested segment by segment; other shapes use the bounding box of
            // all their points.
            if (wbGraphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue() ||
                wbGraphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue()) {
                if (isOverlap(wbPointGraphics.point, touchPointRect)) {
                    beRemoveId.add(wbGraphicsObj.id);
                }
            } else {
                int top = Integer.MAX_VALUE;
                int left = Integer.MAX_VALUE;
                int right = 0;
                int bottom = 0;
                for (Point point1 : wbPointGraphics.point) {
                    left = left < point1.x ? left : point1.x;
                    top = top < point1.y ? top : point1.y;
                    right = right > point1.x ? right : point1.x;
                    bottom = bottom > point1.y ? bottom : point1.y;
                }
                Rect graphicsPointRect = new Rect(left, top, right, bottom);

                if (isOverlap(touchPointRect, graphicsPointRect)) {
                    beRemoveId.add(wbGraphicsObj.id);
                }
            }
        }

        if (beRemoveId.size() > 0 && whiteBoardModel != null) {
            whiteBoardModel.removeWBObjects(whiteBoard.id, whiteBoard.currentPage, beRemoveId, true);
        }
    }

    /**
     * True when the bounding box of any segment between neighbouring points overlaps the touch
     * square. A stroke with fewer than two points never matches, and a diagonal segment also
     * matches near the empty corners of its box.
     */
    private static boolean isOverlap(Point[] wbPoints, Rect touchPointRect) {
        if (wbPoints != null && wbPoints.length > 1) {
            for (int i = 0; i < wbPoints.length -1; i++) {
                int left = Math.min(wbPoints[i].x, wbPoints[i+1].x);
                int top = Math.min(wbPoints[i].y, wbPoints[i+1].y);
                int right = Math.max(wbPoints[i].x, wbPoints[i+1].x);
                int bottom = Math.max(wbPoints[i].y, wbPoints[i+1].y);

                Rect rect = new Rect(left, top, right, bottom);
                if (isOverlap(rect, touchPointRect)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Strict comparisons, so rectangles that only share an edge do not overlap: a right edge at 10
     * against a left edge at 10 gives false. A zero-height rectangle still overlaps a square that
     * spans it.
     */
    private static boolean isOverlap(Rect rect1, Rect rect2) {
        return (rect1.right > rect2.left) &&
                (rect2.right > rect1.left) &&
                (rect1.bottom > rect2.top) &&
                (rect2.bottom > rect1.top);
    }

    /**
     * Asks the model to remove every point-based graphic on the current page; other graphics are
     * kept, and nothing is sent when none are found.
     */
    public static void removeAllWBObjects(WhiteBoard whiteBoard) {
        List<Long> beRemoveId = new ArrayList<>();
        for (WBGraphicsObj wbGraphicsObj : whiteBoard.wbPageData.graphicsobjList) {
            if (!(wbGraphicsObj instanceof WBPointGraphics)) {
                continue;
            }
            beRemoveId.add(wbGraphicsObj.id);
        }
        if (beRemoveId.size() > 0 && whiteBoardModel != null) {
            whiteBoardModel.removeWBObjects(whiteBoard.id, whiteBoard.currentPage, beRemoveId, true);
        }
    }

    /**
     * Ends a gesture. A pencil stroke is handed to the model only when isRemote is true; every
     * call then clears the stroke, so later drawing calls add nothing until willDraw starts a new
     * one.
     */
    public static void drawed(WhiteBoard whiteBoard, int wbTool, boolean isRemote) {
        if (isRemote && wbTool == ToolIndex.WB_TOOL_PENCIL && whiteBoard.wbGraphicsObj != null) {

            // Points are changed in place: rotation is undone first, using sampled bitmap sizes,
            // then they are scaled up to page units. Example at 90 with a 720-high bitmap:
            // (100,200) becomes (200,620), and at inSampleSize 1.5 becomes (300,930).
            if (whiteBoard.getDegrees() != 0 || whiteBoard.inSampleSize != 1.0) {
                for (Point point : whiteBoard.pointList) {
                    if (whiteBoard.getDegrees() != 0) {
                        int[] arrayPoint = getRealPointByDegree(whiteBoard, point.x, point.y);
                        point.x = arrayPoint[0];
                        point.y = arrayPoint[1];
                    }

                    if (whiteBoard.inSampleSize != 1.0) {
                        point.x = (int) (point.x * whiteBoard.inSampleSize);
                        point.y = (int) (point.y * whiteBoard.inSampleSize);
                    }
                }
            }

            WBPencilGraphics wbPencilGraphics = (WBPencilGraphics) whiteBoard.wbGraphicsObj;
            wbPencilGraphics.point = whiteBoard.pointList.toArray(new Point[whiteBoard.pointList.size()]);

            if (whiteBoardModel != null) {
                whiteBoardModel.addWbObject(whiteBoard.id, whiteBoard.currentPage, whiteBoard.wbGraphicsObj, true);
            }
        }
        whiteBoard.wbGraphicsObj = null;
        whiteBoard.pointList = null;
    }

    /**
     * Maps a point in rotated bitmap pixels back to unrotated pixels, the inverse of onDraw's
     * rotation; angles other than the listed multiples of 90 pass through unchanged. The bitmap
     * must be non-null.
     */
    private static int[] getRealPointByDegree(WhiteBoard whiteBoard, int pointX, int pointY) {
        int[] point = new int[2];
        switch (whiteBoard.getDegrees()) {
            case -90:
            case 270:
                // At 270 the shown point is (y, w - x), so the stored point is (w - pointY,
                // pointX).
                point[0] = whiteBoard.bitmap.getWidth() - pointY;
                point[1] = pointX;
                break;
            case -180:
            case 180:
                point[0] = whiteBoard.bitmap.getWidth() - pointX;
                point[1] = whiteBoard.bitmap.getHeight() - pointY;
                break;
            case 90:
            case -270:
                point[0] = pointY;
                point[1] = whiteBoard.bitmap.getHeight() - pointX;
                break;
            default:
                point[0] = pointX;
                point[1] = pointY;
                break;
        }
        return point;
    }

    /**
     * Accepts points from 0 to the scaled rotated size, with both edges included. Example:
     * bitmapWidth 720 at scale 1.5 allows realyX from 0 to 1080.
     */
    private static boolean isDrawInBitmap(WhiteBoard whiteBoard, int realyX, int realyY) {
        if (realyX < 0 || realyY < 0 ||
                realyX > whiteBoard.bitmapWidth * whiteBoard.scale ||
                realyY > whiteBoard.bitmapHeight * whiteBoard.scale) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Paints one stored graphic into the page bitmap in bitmap pixels, choosing the BitmapUtils
     * call by objType. Graphics with an unlisted type draw nothing but still trigger the refresh
     * below.
     */
    protected static void drawGrapics(WhiteBoard whiteBoard, WBGraphicsObj wbGraphicsObj) {
        if (wbGraphicsObj == null || whiteBoard.bitmap == null) {
            return;
        }

        // A point-based graphic without points is skipped before any cast or drawing.
        if (wbGraphicsObj instanceof WBPointGraphics && ((WBPointGraphics)wbGraphicsObj).point == null) {
            return;
        }

        if (wbGraphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_BEELINE.getValue()) {
            BitmapUtils.drawLine(whiteBoard.bitmap, (WBLineGraphics) wbGraphicsObj);
        }

        if (wbGraphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_ARROW.getValue()) {
            BitmapUtils.drawArrow(whiteBoard.bitmap, (WBArrowGraphics) wbGraphicsObj);
        }

        // Pencil objects are drawn as lines, so they must be castable to WBLineGraphics.
        if (wbGraphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue()) {
            BitmapUtils.drawLine(whiteBoard.bitmap, (WBLineGraphics) wbGraphicsObj);
        }

        // A masking stroke is drawn as a line with an extra argument of 127.
        if (wbGraphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue()) {
            BitmapUtils.drawLine(whiteBoard.bitmap, (WBLineGraphics) wbGraphicsObj, 127);
        }

        if (wbGraphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_RECT.getValue()) {
            BitmapUtils.drawRect(whiteBoard.bitmap, (WBRectGraphics) wbGraphicsObj);
        }

        if (wbGraphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_ELLIPSE.getValue()) {
            BitmapUtils.drawEllipse(whiteBoard.bitmap, (WBEllipseGraphics) wbGraphicsObj);
        }

        if (wbGraphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_ROUNDRECT.getValue()) {
            BitmapUtils.drawRoundRect(whiteBoard.bitmap,(WBRoundRectGraphics) wbGraphicsObj);
        }

        if (wbGraphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_PIC.getValue()) {
            BitmapUtils.drawPicture(whiteBoard.bitmap, (WBPictureGraphics) wbGraphicsObj);
        }

        if (wbGraphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_LINE.getValue()) {
            BitmapUtils.drawLine(whiteBoard.bitmap, (WBLineGraphics) wbGraphicsObj);
        }

        if (wbGraphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_TEXT.getValue()) {
            BitmapUtils.drawText(whiteBoard.bitmap, (WBTextGraphics) wbGraphicsObj);
        }

        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard.getId());
        }
    }

    /**
     * Sets scale, drag flags and a starting offset from the scale mode. Example: view 1080x1920
     * and page 1280x720 give xscale 0.84375 and yscale 2.667; SCALING then uses 0.84375, and the
     * page is 1080x607, giving offsetX 0 and offsetY 960 - 303 = 657.
     */
    protected static void fitBitmapForRect(WhiteBoard whiteBoard) {

        if (whiteBoard.rect == null || whiteBoard.bitmap == null) {
            return;
        }
        LogUtil.d(TAG, "degrees : " + whiteBoard.getDegrees());

        // 按缩放模式计算缩放比例和可拖动方向
        float xscale = (float) whiteBoard.rect.width() / whiteBoard.bitmapWidth;
        float yscale = (float) whiteBoard.rect.height() / whiteBoard.bitmapHeight;
        int mode = whiteBoard.getScaleMode();

        // Fit-whole-page: the smaller ratio wins, and drag is allowed along the axis that still
        // has room.
        if (mode == SCALE_SCALING) {
            if (xscale > yscale) {
                whiteBoard.scale = yscale;
                setDragDirection(whiteBoard, false, true, false, true);
            } else {
                whiteBoard.scale = xscale;
                setDragDirection(whiteBoard, true, false, true, false);
            }
        } else if (mode == SCALE_TV_FIT_WIDTH) {
            if (xscale < yscale) {
                offsetMode = WhiteBoardOperation.OFFSET_CENTER;
            } else {
                offsetMode = WhiteBoardOperation.OFFSET_TOP;
            }
            setDragDirection(whiteBoard, true, false, true, false);
            whiteBoard.scale = xscale;
        } else if (mode == SCALE_TV_FIT_PAGE) {
            if (xscale > yscale) {
                whiteBoard.scale = yscale;
            } else {
                whiteBoard.scale = xscale;
            }
            offsetMode = WhiteBoardOperation.OFFSET_CENTER;
            setDragDirection(whiteBoard, false, false, false, false);
        } else {
            // SCALE_CUT and any unknown mode take the larger ratio, so the page fills the view and
            // the rest is cropped.
            if (xscale < yscale) {
                whiteBoard.scale = yscale;
                setDragDirection(whiteBoard, false, true, false, true);
            } else {
                whiteBoard.scale = xscale;
                setDragDirection(whiteBoard, true, false, true, false);
            }
        }

        // The horizontal offset always centres; the int cast and integer halving can leave a
        // one-pixel bias.
        whiteBoard.offsetX = whiteBoard.rect.centerX()
                - (int) (whiteBoard.bitmapWidth * whiteBoard.scale) / 2;

        if (offsetMode == WhiteBoardOperation.OFFSET_CENTER) {
            whiteBoard.offsetY = whiteBoard.rect.centerY()
                    - (int) (whiteBoard.bitmapHeight * whiteBoard.scale) / 2;
        } else {
            whiteBoard.offsetY = 0;
        }

        LogUtil.d(TAG, "whiteBoard.offsetX : " + whiteBoard.offsetX);
        LogUtil.d(TAG, "whiteBoard.offsetY : " + whiteBoard.offsetY);
    }

    /**
     * Pinch zoom: the scale grows by the ratio of the new finger distance to the last one.
     * Example: 200 to 300 at scale 0.8 asks for 1.2. setFirstAndSecondPoint must have stored the
     * starting fingers first.
     */
    public static void zoomByTwoFinger(WhiteBoard whiteBoard,
                                       int x1, int y1, int x2, int y2) {
        Point newFirst = new Point(x1, y1);
        Point newSecond = new Point(x2, y2);

        float newDistance = (float) distance(newFirst, newSecond);
        float oldDistance = (float) distance(whiteBoard.firstPoint, whiteBoard.secondPoint);

        float tempScale = whiteBoard.scale * newDistance / oldDistance;

        zoom(whiteBoard, tempScale);

        // The stored fingers are updated even when the zoom is refused, so each event is measured
        // from the previous one.
        setFirstAndSecondPoint(whiteBoard, x1, y1, x2, y2);
    }

    /**
     * Offsets are not moved around the fingers; they are only clamped by judgeOffset, so the
     * page's top left stays put unless clamping moves it.
     */
    private static void zoom(WhiteBoard whiteBoard, float tempScale) {
        if (scaleIsOverLimited(whiteBoard, tempScale)) {
            return;
        }

        whiteBoard.scale = tempScale;

        judgeOffset(whiteBoard);

        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard.getId());
        }
    }

    /**
     * True means the zoom is refused. That happens with no bitmap, canvas or view rectangle, when
     * the page would be smaller than the view on both axes, or when it would exceed the canvas's
     * maximum bitmap size.
     */
    static boolean scaleIsOverLimited(WhiteBoard whiteBoard, float tempScale) {
        if (whiteBoard == null || whiteBoard.bitmap == null
                || whiteBoard.canvas == null || whiteBoard.rect == null) {
            return true;
        }

        // 缩放时如果图片不超过 rect 四条边至少一边，就不缩放
        if (whiteBoard.bitmapWidth * tempScale < whiteBoard.rect.width()
                && whiteBoard.bitmapHeight * tempScale < whiteBoard.rect.height()) {
            return true;
        } else if (whiteBoard.bitmapWidth * tempScale > whiteBoard.canvas.getMaximumBitmapWidth()
                || whiteBoard.bitmapHeight * tempScale > whiteBoard.canvas.getMaximumBitmapHeight()) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Drags by a delta that is subtracted, so a positive x0 moves the page left; the result is
     * then clamped.
     */
    public static void move(WhiteBoard whiteBoard, int x0, int y0) {
        if (whiteBoard.bitmap == null || whiteBoard.rect == null) {
            return;
        }

        whiteBoard.offsetX -= x0;
        whiteBoard.offsetY -= y0;

        judgeOffset(whiteBoard);

        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard.getId());
        }
    }

    /**
     * Turns the page after a long vertical swipe, only for a local user whose isMainSpeakerDone()
     * is true. It relies on drag flags left by judgeOffset, so it turns only when the page was
     * last clamped at that edge.
     */
    public static void pageFlipOver(WhiteBoard whiteBoard, int x0, int y0) {

        if (whiteBoard == null || whiteBoard.bitmap == null || whiteBoard.rect == null) {
            return;
        }

        BaseUser localUser = UserModel.getInstance().getLocalUser();


        if (localUser != null && localUser.isMainSpeakerDone()) {
            if (whiteBoardModel == null) {
                return;
            }



            // y0 cannot be both above 300 and below -300, so one call changes at most one page.
            if (whiteBoard.isBitmapDragBottom) {
                if (y0 > DEFAULT_SLIP_DISTANCE) {
                    whiteBoardModel.nextPage(whiteBoard.getId());
                }
            }

            if (whiteBoard.isBitmapDragTop) {
                if (y0 < -DEFAULT_SLIP_DISTANCE) {
                    whiteBoardModel.previousPage(whiteBoard.getId());
                }
            }
        }
    }

    /**
     * Sets absolute offsets and then clamps them with judgeOffset, so a target outside the allowed
     * range is pulled back in.
     */
    public static void moveTo(WhiteBoard whiteBoard, int x, int y) {

        if (whiteBoard.bitmap == null || whiteBoard.rect == null) {
            return;
        }

        whiteBoard.offsetX = x;
        whiteBoard.offsetY = y;

        judgeOffset(whiteBoard);

        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard.getId());
        }
    }

    /**
     * Scrolls to the next screen: the board's scroll percentage of the scaled page height becomes
     * a negative offset. Example: 0.25 of a 2000-pixel page at scale 0.5 gives y = -250.
     */
    static void scrollDownOneScreen(WhiteBoard whiteBoard) {

        if (whiteBoard == null || whiteBoard.bitmap == null) {
            return;
        }

        int currentScreen = whiteBoard.getCurrentScreen();

        LogUtil.d(TAG, "currentScreen : " + currentScreen);

        currentScreen++;

        whiteBoard.calcScrollPercentage(currentScreen);

        int y = (int) (0 - whiteBoard.getScrollPercentage()
                * whiteBoard.bitmapHeight * whiteBoard.scale);

        // The offset is left alone when getScreens() returns 1, but a repaint is posted either
        // way.
        if (whiteBoard.getScreens() != 1) {
            moveTo(whiteBoard, whiteBoard.offsetX, y);
        }

        handler.sendEmptyMessage(HANDLE_UPDATE_MESSAGE);
    }

    /**
     * Mirror of scrollDownOneScreen that goes back one screen.
     */
    static void scrollUpOneScreen(WhiteBoard whiteBoard) {

        if (whiteBoard == null || whiteBoard.bitmap == null) {
            return;
        }

        int currentScreen = whiteBoard.getCurrentScreen();

        currentScreen--;

        whiteBoard.calcScrollPercentage(currentScreen);

        int y = (int) (0 - whiteBoard.getScrollPercentage()
                * whiteBoard.bitmapHeight * whiteBoard.scale);

        if (whiteBoard.getScreens() != 1) {
            moveTo(whiteBoard, whiteBoard.offsetX, y);
        }

        handler.sendEmptyMessage(HANDLE_UPDATE_MESSAGE);
    }

    /**
     * Stores the angle and swaps the working sizes; the offsets are corrected on the next onDraw
     * through isDegreesChanged() and updateOffsetAfterRotation.
     */
    static void rotateByAngle(WhiteBoard whiteBoard, int angle) {

        if (whiteBoard == null || whiteBoard.bitmap == null) {
            return;
        }

        whiteBoard.setDegrees(angle);
        setWbBitmapWidthHeightByDegrees(whiteBoard);

        handler.sendEmptyMessage(HANDLE_UPDATE_MESSAGE);
    }

    /**
     * Any angle that is not a multiple of 180 swaps the sizes; at 270 a 1280x720 bitmap works as
     * 720x1280.
     */
    private static void setWbBitmapWidthHeightByDegrees(WhiteBoard whiteBoard) {
        if (Math.abs(whiteBoard.getDegrees()) % 180 == 0) {
            whiteBoard.bitmapWidth = whiteBoard.bitmap.getWidth();
            whiteBoard.bitmapHeight = whiteBoard.bitmap.getHeight();
        } else {
            whiteBoard.bitmapWidth = whiteBoard.bitmap.getHeight();
            whiteBoard.bitmapHeight = whiteBoard.bitmap.getWidth();
        }
    }

    /**
     * Reapplies the board's own mode and posts a repaint.
     */
    static void refreshScaleMode(WhiteBoard whiteBoard) {
        if (whiteBoard == null) {
            return;
        }
        int mode = whiteBoard.getScaleMode();
        setScaleMode(whiteBoard, mode);
    }

    /**
     * Toggles between fit-width and fit-page; any other mode goes to fit-width.
     */
    static void changeFitWidthAndFitPageMode(WhiteBoard whiteBoard) {

        int mode = whiteBoard.getScaleMode();

        switch (mode) {
            case SCALE_TV_FIT_WIDTH:
                setScaleMode(whiteBoard, SCALE_TV_FIT_PAGE);
                break;
            default:
                setScaleMode(whiteBoard, SCALE_TV_FIT_WIDTH);
                break;
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that loads this class. Every message leads to updateRect(0), whatever board sent it.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (whiteBoardModel != null) {
                whiteBoardModel.updateRect(0);
            }
        }
    };

    /**
     * Clamps offsets so a larger page cannot leave empty space at an edge, and records which edge
     * it was pinned to. A narrower page with offsetX at or below 0 is pinned to 0; a positive
     * offset that fits is kept.
     */
    static void judgeOffset(WhiteBoard whiteBoard) {
        int currentWidth = (int) (whiteBoard.bitmapWidth * whiteBoard.scale);
        int currentHeight = (int) (whiteBoard.bitmapHeight * whiteBoard.scale);

        // Page's right edge inside the view: align right edges. Example: view 1080, page 1500,
        // offsetX -600 gives 600 > 420, so offsetX becomes -420 and DragRight is set.
        if (whiteBoard.offsetX <= 0 && Math.abs(whiteBoard.offsetX) > currentWidth
                - whiteBoard.rect.width()) {
            whiteBoard.offsetX = whiteBoard.rect.width() > currentWidth ? 0 : whiteBoard.rect.width()
                    - currentWidth;

            whiteBoard.isBitmapDragRight = true;
        } else {
            whiteBoard.isBitmapDragRight = false;
        }

        // Runs on the offset the first check may have changed. Example: offsetX 50 with the same
        // sizes gives 1550 > 1080, so offsetX becomes 0 and DragLeft is set.
        if (whiteBoard.offsetX >= 0 && whiteBoard.offsetX + currentWidth > whiteBoard.rect.width()) {
            whiteBoard.offsetX = whiteBoard.rect.width() > currentWidth ? whiteBoard.rect.width()
                    - currentWidth : 0;

            whiteBoard.isBitmapDragLeft = true;
        } else {
            whiteBoard.isBitmapDragLeft = false;
        }

        // Same rules vertically; pageFlipOver reads the Bottom and Top flags.
        if (whiteBoard.offsetY <= 0 && Math.abs(whiteBoard.offsetY) > currentHeight
                - whiteBoard.rect.height()) {
            whiteBoard.offsetY = whiteBoard.rect.height() > currentHeight ? 0
                    : whiteBoard.rect.height() - currentHeight;

            whiteBoard.isBitmapDragBottom = true;
        } else {
            whiteBoard.isBitmapDragBottom = false;
        }

        if (whiteBoard.offsetY >= 0 && whiteBoard.offsetY + currentHeight > whiteBoard.rect.height()) {
            whiteBoard.offsetY = whiteBoard.rect.height() > currentHeight ? whiteBoard.rect.height()
                    - currentHeight : 0;

            whiteBoard.isBitmapDragTop = true;
        } else {
            whiteBoard.isBitmapDragTop = false;
        }
    }

    /**
     * 计算两点距离
     */
    private static double distance(Point first, Point second) {
        // Products are computed in int, so very large coordinates would overflow before the square
        // root.
        return Math.sqrt((first.x - second.x) * (first.x - second.x)
                + (first.y - second.y) * (first.y - second.y));
    }

    /**
     * 设置起始点
     */
    public static void setFirstAndSecondPoint(WhiteBoard whiteBoard,
                                              int x1, int y1, int x2, int y2) {
        // Changes the board's existing Point objects, so both must be non-null.
        whiteBoard.firstPoint.set(x1, y1);
        whiteBoard.secondPoint.set(x2, y2);
    }

    /**
     * 设置图片拖动方向
     */
    static void setDragDirection(WhiteBoard whiteBoard, boolean left, boolean top, boolean right,
                                 boolean bottom) {
        // fitBitmapForRect sets these, judgeOffset overwrites them, and pageFlipOver reads the
        // vertical pair.
        whiteBoard.isBitmapDragBottom = bottom;
        whiteBoard.isBitmapDragTop = top;
        whiteBoard.isBitmapDragLeft = left;
        whiteBoard.isBitmapDragRight = right;
    }

    /**
     * Replaces the background of the first page with that pageIndex; the bitmap is not rebuilt
     * here, that waits for redrawBitmap.
     */
    protected static void setPageBackground(WhiteBoard whiteBoard, int pageId,
                                            WBPictureGraphics wbPictureGraphics) {
        for (WBPageData wbPageData : whiteBoard.pwbData.document.pageVector) {
            if (wbPageData.pageIndex == pageId) {
                wbPageData.bg = wbPictureGraphics;
                break;
            }
        }
    }

    /**
     * Rescales a page's stored points to match the sample size its background image will be
     * decoded with, and stores the ratio in inSampleSize, a double page-to-bitmap ratio. It
     * returns without change for a missing page, an unsupported file, or a page without a size.
     */
    protected static void resetPointInPage(WhiteBoard whiteBoard, long pageID,
                                           WBPictureGraphics wbPictureGraphics) {

        WBPageData wbPageData = null;
        for (WBPageData wbPgeData : whiteBoard.pwbData.document.pageVector) {
            if (wbPgeData.pageIndex == pageID) {
                wbPageData = wbPgeData;
                break;
            }
        }

        if (wbPageData == null) {
            return;
        }

        if (!FileShareUtils.isSupportFormatByFileName(wbPictureGraphics.fileName)) {
            return;
        }

        if (wbPageData.pageSize.cx <= 0 || wbPageData.pageSize.cy <= 0) {
            return;
        }


        // 解析得到图片宽和高
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image size is read; with inJustDecodeBounds set, no pixels are allocated.
        options.inJustDecodeBounds = true;
        StringBuilder builder = new StringBuilder();
        builder.append(MeetingConstants.WHITE_BOARD_PICTURE_FOLDER_PATH);
        builder.append(FileShareUtils.changeFileGuidForPath(wbPictureGraphics.fileGuid));
        builder.append("/");
        builder.append(wbPictureGraphics.fileName);
        BitmapFactory.decodeFile(builder.toString(), options);

        int sampleSize = 1;

        // If the file is already as wide as the page, nothing is rescaled and inSampleSize keeps
        // its value.
        if (options.outWidth != wbPageData.pageSize.cx){
            //从本地缓存开始获取，即已经是压缩后的图片，所以本地缓存获取之后需要还原成原图的缩放比

            if (whiteBoard.inSampleSize > 1.0) {
                // Points still divided by an earlier ratio are first multiplied back to page units
                // so they are not divided twice.
                for (WBGraphicsObj wbGraphicsObj : wbPageData.graphicsobjList) {
                    if (wbGraphicsObj instanceof WBPointGraphics) {
                        WBPointGraphics wbPointGraphics = (WBPointGraphics) wbGraphicsObj;
                        if (wbPointGraphics.point != null) {
                            for (Point mPoint : wbPointGraphics.point) {
                                mPoint.x = (int) (mPoint.x * whiteBoard.inSampleSize);
                                mPoint.y = (int) (mPoint.y * whiteBoard.inSampleSize);
                            }
                        }
                    }
                }
            }

            // The sample size comes from the FileShareUtils helper for the current decode mode.
            if (decodeMode == DECODE_MEMORY) {
                sampleSize = FileShareUtils.calculateSampleForMemory(options.outWidth, options.outHeight);
            } else {
                sampleSize = FileShareUtils.calculateSampleForScreen(options.outWidth, options.outHeight);
            }

            // 计算 wbPictureGraphics.point 缩放比
            int width = options.outWidth / sampleSize;

            // Reached after any scale-back above, so returning here leaves the points in page
            // units and inSampleSize at its old value.
            if (options.outWidth <= 0) {
                return;
            }

            // Example: page 3840 wide, cached file 1920 wide, sample 1: width 1920 and
            // inSampleSize 2.0, so point (1000,500) becomes (500,250).
            whiteBoard.inSampleSize = (double) wbPageData.pageSize.cx / width;

            if (wbPageData.graphicsobjList == null || wbPageData.graphicsobjList.length <= 0) {
                return;
            }

            for (WBGraphicsObj wbGraphicsObj : wbPageData.graphicsobjList) {
                if (wbGraphicsObj instanceof WBPointGraphics) {
                    WBPointGraphics wbPointGraphics = (WBPointGraphics) wbGraphicsObj;
                    if (wbPointGraphics.point != null) {
                        for (Point mPoint : wbPointGraphics.point) {
                            mPoint.x = (int) (mPoint.x / whiteBoard.inSampleSize);
                            mPoint.y = (int) (mPoint.y / whiteBoard.inSampleSize);
                        }
                    }
                }
            }
        }
    }

    /**
     * After this no method reaches the model until setWhiteBoardModel runs again.
     */
    protected static void releaseObj() {
        whiteBoardModel = null;
    }
}
