/*
 * Event that holds a local image path and a display width and height; the path is stored as
 * BaseDto's string value under the LOCAL_FILE_PATH type, and the two sizes are kept in this
 * class's own fields.
 */
package com.drabefen.fastmeetingcloud.EventDto;

/**
 * Describe:
 * 后台压缩图片后发送的事件：本地图片路径(stringValue)及显示区域的宽高
 **/
public class LocalFileDto extends BaseDto {

    private int width;
    private int height;

    public LocalFileDto(String path, int width, int height) {
        super(LOCAL_FILE_PATH, path);
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return getStringValue();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
