/*
 * Holds one meeting room's identity and display settings (product, layout, video count,
 * full-screen mode, data activity) as public fields, with a toString for printing them.
 */
package com.drabefen.manager.model;

/**
 * 会议室信息<br/>
 *
 */
public class MeetingInfo {
    public long roomID;                             // 会议室id
    public String roomName;                         // 会议室名称
    public MeetingModel.ProductType productType;    // 产品类型 {@link MeetingModel.ProductType}
    public MeetingModel.LayoutType layoutType;      // 布局类型 {@link MeetingModel.LayoutType}
    public int videoNumber;                         // 视频个数
    public MeetingModel.FullType fullType;          // 全屏模式 {@link MeetingModel.FullType}
    public MeetingModel.DataActive dataActive;

    @Override
    public String toString() {
        // The string leaves out roomID and roomName.
        return "{ [ProductType:" + productType + "], layoutType:" + layoutType + ", videoNumber:"
                + videoNumber + ", fullType:" + fullType + ", dataActive:" +dataActive+ "}";
    }
}
