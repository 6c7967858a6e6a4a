/*
 * Arranges video views in a grid of rows and columns, with alternate layouts for a two-person
 * split, picture-in-picture and a single full-screen user. Views are added and removed through the
 * overloads that also take a BaseScreen, which keep childViewList (display order) and
 * childIndexMap (screen to ViewGroup child index) in step. onMeasure takes either the exact spec
 * or the largest child times the column or row count. onLayout picks one mode in fixed priority:
 * two-screen, then picture-in-picture, then full screen, then grid.
 */
package com.drabefen.manager.meeting.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 自定义视频布局
 */
public class CustomGridLayout extends ViewGroup {

    /** 子控件的布局参数，包含行列跨度*/
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Number of grid cells the child covers, extending down and right; only grid mode reads
         * these, and the default of 1 is a single cell.
         */
        public int rowSpan = 1;
        public int columnSpan = 1;

        /**
         * Copies width and height from other params while the spans stay at 1;
         * generateLayoutParams(ViewGroup.LayoutParams) uses this.
         */
        public LayoutParams(ViewGroup.LayoutParams layoutParams){
            super(layoutParams);
        }

        public LayoutParams(int width , int height){
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }

    /**
     * 自定义控件的行数和列数
     */
    private int rowCount = 0;
    /**
     * Both counts divide the measured size in onLayout, so they must be positive before layout;
     * picture-in-picture measuring overwrites them with 1 until setColumnCount runs again.
     */
    private int columnCount = 0;

    /**
     * 是否子画面 是true, 不是false
     */
    private boolean isPhotoInPhoto = false;

    /**是否双人画面*/
    private boolean isTwoScreen = false;

    /**
     * A nonzero user id turns on full-screen mode in onLayout, and 0 turns it off; the media id
     * must match too.
     */
    private long fullScreenUserId = 0;
    private long fullScreenMediaId = 0;

    /**
     * 保存的content下子view的引用
     */
    private ArrayList<BaseScreen> childViewList = new ArrayList<>();

    /**
     * 视频画面与子控件索引的对应关系
     */
    private HashMap<BaseScreen, Integer> childIndexMap = new HashMap<>();

    /**
     ************************************************** 构建函数 *************************************************************
     */
    public CustomGridLayout(Context context) {
        super(context);
    }

    public CustomGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomGridLayout(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /** 切换画面模式的函数 子画面、一大一小、一人全屏*/
    public void setIsPhotoInPhoto(boolean isPhotoInPhoto) {
        this.isPhotoInPhoto = isPhotoInPhoto;
    }

    public void setIsTwoScreen(boolean isTwoScreen) {
        this.isTwoScreen = isTwoScreen;
    }

    public void setFullScreen(long userId, long mediaId) {
        this.fullScreenUserId = userId;
        this.fullScreenMediaId = mediaId;
    }

    /** 设置大容器的行和列，并重置画面模式*/
    public void setColumnCount(int col, int row) {
        // Column comes first and row second in the arguments; every mode flag is cleared, so the
        // next layout is a plain grid.
        this.rowCount = row;
        this.columnCount = col;
        this.isTwoScreen = false;
        this.isPhotoInPhoto = false;
        this.fullScreenUserId = 0;
        this.fullScreenMediaId = 0;
    }

    public int getColumn() {
        return this.columnCount;
    }

    public int getRow() {
        return this.rowCount;
    }

    /**
     * 更新视频列表
     * @param childs 当前需要展示的视频列表
     */
    public void updatePosition(ArrayList<BaseScreen> childs){
        // Only the display order changes here. Each screen passed in must already be a key in
        // childIndexMap, and the list must hold at least getChildCount() entries, because layout
        // indexes it by child position.
        childViewList.clear();
        childViewList.addAll(childs);
    }


    public void addView(View child, BaseScreen object) {
        // super.addView appends, so the new child's index equals the map size before the put; with
        // 3 children the new one gets index 3.
        super.addView(child);
        childViewList.add(object);
        childIndexMap.put(object, childIndexMap.size());
    }

    public void removeView(View child, BaseScreen object) {
        super.removeView(child);
        childViewList.remove(object);
        // Removing a child shifts every later ViewGroup index down by one, so stored indices above
        // the removed one are decremented; removing index 1 from 0..3 maps 2 to 1 and 3 to 2.
        // Overwriting existing keys during iteration is not a structural change to the map.
        int index = childIndexMap.get(object);

        Iterator<BaseScreen> it = childIndexMap.keySet().iterator();
        while (it.hasNext()) {
            BaseScreen tempScreen = it.next();
            int tempIndex = childIndexMap.get(tempScreen);
            if (tempIndex > index) {
                childIndexMap.put(tempScreen, tempIndex - 1);
            }
        }

        childIndexMap.remove(object);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int length;
        int width = 0;
        int height = 0;

        int wmode = MeasureSpec.getMode(widthMeasureSpec);
        int hmode = MeasureSpec.getMode(heightMeasureSpec);
        int wsize = MeasureSpec.getSize(widthMeasureSpec);
        int hsize = MeasureSpec.getSize(heightMeasureSpec);

        //测量子控件
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Width and height maxima are tracked separately, so they may come from different
        // children.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            length = childView.getMeasuredWidth();
            width = (width > length) ? width : length;
            length = childView.getMeasuredHeight();
            height = (height > length) ? height : length;

        }

        // Forcing a 1x1 grid makes a non-exact spec size the container to one largest child.
        if (isPhotoInPhoto) {  //子画面直接显示一个最大的画面
            columnCount = 1;
            rowCount = 1;
        }

        // With an AT_MOST width, a widest child of 320 and 3 columns, the width is 960; with
        // EXACTLY 1080 it stays 1080.
        width = (wmode == MeasureSpec.EXACTLY) ? wsize : width * columnCount;
        height = (hmode == MeasureSpec.EXACTLY) ? hsize : height * rowCount;

        setMeasuredDimension(width, height);// 保存测量的宽和高
    }


    /**
     * 子空间成员对应显示画面的位置  按行规则
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cl, ct, cr, cb;
        cl = ct = cr = cb = 0;
        boolean isfind = false;
        //子控件长和宽
        int cw = getMeasuredWidth() / columnCount;
        int ch = getMeasuredHeight() / rowCount;
        if (isTwoScreen) { //双人画面
            showTwoScreen();
            return;
        }
        if (isPhotoInPhoto) { //子画面
            showPhotoInPhoto();
            return;
        }
        if (fullScreenUserId != 0) { //单人全屏
            showFullScreen();
            return;
        }
        //占位标识 初始为0 占用为1
        int[][] mark = new int[rowCount][columnCount];

        // Children are visited in childViewList order and mapped to ViewGroup children through
        // childIndexMap, so the display order can differ from the order they were added.
        for (int i = 0; i < getChildCount(); i++) { //遍历每个显示视频的控件，将视频窗口填充
            BaseScreen screen = childViewList.get(i);
            View childView = getChildAt(childIndexMap.get(screen));
            if (childView.getVisibility() == View.GONE) { //不显示的画面不参与布局
                screen.setVisibility(View.GONE);
                continue;
            }

            isfind = false;
            LayoutParams lParams = (LayoutParams) screen.getView().getLayoutParams();
            // First fit: a row-major scan for the first free cell. Only that top-left cell is
            // checked, not the rest of the span.
            for (int j = 0; j < mark.length; j++) {
                for (int k = 0; k < mark[j].length; k++) {
                    if (mark[j][k] == 0) {
                        isfind = true;
                        cl = k;
                        ct = j;
                        break;
                    }
                }
                if (isfind) {
                    break;
                }
            }

            // In a 2x2 grid, a first child with columnSpan 2 marks (0,0) and (0,1), so the next
            // child starts at row 1, column 0.
            cr = cl + lParams.columnSpan;
            cb = ct + lParams.rowSpan;

            if (isfind) {
                for (int j = cl; j < cr; j++) {
                    for (int k = ct; k < cb; k++) {
                        mark[k][j] = 1;
                    }
                }
            } else {
                // When no cell is free, the child gets a zero-size rectangle at the last found
                // cell's corner.
                cr = cl;
                cb = ct;
            }

            // Cell coordinates become pixels: with cw 360 and ch 640, cell column 1 row 0 with
            // span 1 lays out at (360, 0, 720, 640).
            childView.layout(cl * cw, ct * ch, cr * cw, cb * ch);

        }
    }

    /**
     * 显示二人画面
     */
    private void showTwoScreen() {
        // The first child sits at the left, sized by its own params and centred vertically: a
        // height of 1000 with a params height of 600 gives top 200 and bottom 800. The second
        // child's left edge is its own params width, and it runs to the right edge. Later children
        // get zero width.
        for (int i = 0; i < getChildCount(); i++) {
            BaseScreen screen = childViewList.get(i);
            View childView = getChildAt(childIndexMap.get(screen));
            LayoutParams lParams = (LayoutParams)screen.getView().getLayoutParams();

            if (i == 0) {
                childView.layout(0, (getMeasuredHeight() - lParams.height) / 2, lParams.width, (getMeasuredHeight() + lParams.height) / 2);
            } else if (i == 1) {
                childView.layout(lParams.width, (getMeasuredHeight() - lParams.height) / 2, getMeasuredWidth(), (getMeasuredHeight() + lParams.height) / 2);
            } else {
                childView.layout(lParams.width, (getMeasuredHeight() - lParams.height) / 2, lParams.width, (getMeasuredHeight() - lParams.height) / 2);
            }
        }
    }

    /**
     * 显示子画面效果
     */
    private void showPhotoInPhoto() {
        View childView;
        int childIndex = -1;
        // The first child fills the container. The second sits in the bottom-right corner at its
        // params size, and later children collapse to a zero-size point at their own corner
        // offset.
        for (int i = 0; i < getChildCount(); i++) {

            BaseScreen screen = childViewList.get(i);
            childView = getChildAt(childIndexMap.get(screen));
            LayoutParams lParams = (LayoutParams) screen.getView().getLayoutParams();
            if (i == 0) {
                childView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            } else if (i == 1) {
                childView.layout(getMeasuredWidth() - lParams.width, getMeasuredHeight() - lParams.height, getMeasuredWidth(), getMeasuredHeight());
                childIndex = childIndexMap.get(screen);
            } else {
                childView.layout(getMeasuredWidth() - lParams.width, getMeasuredHeight() - lParams.height, getMeasuredWidth() - lParams.width, getMeasuredHeight() - lParams.height);
            }
        }

        // With fewer than two children no overlay exists, so the draw order stays as it is.
        if (childIndex == -1) {
            return;
        }
        childView = getChildAt(childIndex);
        // bringChildToFront moves the overlay to the end of the child list so it draws over the
        // full-size view, and the map is updated to match. With 3 children and the overlay at
        // index 1, index 2 becomes 1 and the overlay becomes 2.
        bringChildToFront(childView);
        Iterator<BaseScreen> it = childIndexMap.keySet().iterator();
        while (it.hasNext()) {
            BaseScreen key = it.next();
            if (childIndexMap.get(key) > childIndex) {
                childIndexMap.put(key, childIndexMap.get(key) - 1);
            }
        }
        childIndexMap.put(childViewList.get(1), childIndexMap.size() - 1);
    }


    /**
     * 显示单人全屏效果
     */
    private void showFullScreen() {
        // Only a screen matching both user and media id fills the container, while all others
        // collapse to zero size; if none matches, nothing is visible.
        for (int i = 0; i < getChildCount(); i++) {
            BaseScreen screen = childViewList.get(i);
            View childView = getChildAt(childIndexMap.get(screen));
            if (screen.userId == fullScreenUserId && screen.mediaId == fullScreenMediaId) {
                childView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            } else {
                childView.layout(0, 0, 0, 0);
            }
        }
    }



    /**
     * These overrides make every child carry this class's LayoutParams, so the casts in onLayout
     * succeed. checkLayoutParams rejects other types, and the ViewGroup then converts them through
     * generateLayoutParams(p) with spans of 1.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);

    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }


}
