/*
 * Holds whiteboard data as public-field classes. PWBData pairs one WbDocData with one
 * WbStatusData, a document holds an array of WBPageData, and each page holds its graphics objects
 * and an optional background picture. Size gives a width and a height as cx and cy.
 */
package com.drabefen.nativeapi.adaptor;

import android.graphics.Point;

public class WbData {
    public static class WBPageData {
        public int pageIndex;                                //页序号
        public Size pageSize;                                //页尺寸大小
        /**
         * Elements are typed as the base class, so code reads objType or uses instanceof before
         * casting to reach subclass fields.
         */
        public WBGraphics.WBGraphicsObj[] graphicsobjList;   /*页图形对象信息，注意可能有GraphicsObj的子类*/
        public WBGraphics.WBPictureGraphics bg;              /*页背景图片*/
        public boolean isSaveBgstream;                      //是否需要保存bg的图片流
    }

    public static class WbDocData {
        public String fileGuid;                /*文件唯一标识  */
        public String fileName;                /*文件原始名称  */
        public String filePath;                /*文件workpath路径  */
        public String filextName;              /*文件格式 ppt doc等   */
        public int docType;                    /*文档类型（业务层）  */
        /**
         * pageCount is a separate field from pageVector, so it and the array length are set
         * independently.
         */
        public int pageCount; 	               /*文档总页数  */
        public boolean isSaveStreamInPage;    /*是否保存文档流到页数据中，注意保存文档流，WBDocData缓存会占用很多内存  */
        public Size pageSize;                  //默认页尺寸大小
        public WBPageData[] pageVector;
    }

    public static class WbStatusData {
        public String name; /*白板名称*/
        public int page;   /*当前页码 */
        public int zoom;    /*当前缩放比例*/
        public int roatationangle; /*旋转角度 作为图片对象在面板上显示时的参数进行对应旋转度数计算，范围0-360*/
        public long    bkcolor;    /*背景颜色*/
        public int    bkcolorIndex;  /*背景颜色索引居*/
        public Point    indicatorPoint;     /*指示作用的功能点的坐标*/
        public Point    lefttopPosition;    /*左上*/
    }

    public static class PWBData {
        public WbDocData document;
        public WbStatusData status;
    }

    public static class Size {
        public int cx;
        public int cy;
    }

}
