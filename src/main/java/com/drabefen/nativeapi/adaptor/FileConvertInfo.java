/*
 * Two enums give a document's upload state and its conversion state, and each constant carries an
 * integer that getValue returns. In both enums these integers equal the declaration order, so
 * EnumUtils.enumValueOf given a value as the ordinal returns the matching constant.
 */
package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: FILECONVERTINFO
//Description: 文档上传、转换状态
//-----------------------------------------------------------------------------
public class FileConvertInfo {

    /** 上传状态 */
    public enum UploadState {
        UPLOAD_STATE_UNKNOWN(0),        //未知（上传出错）
        UPLOAD_STATE_UPLOADING(1);      //上传中

        private int value;

        UploadState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 转换状态 */
    public enum ConvertState {
        CONVERT_STATE_WAITNG(0),        //排队等待转换
        CONVERT_STATE_CONVERTING(1),    //转换中
        CONVERT_STATE_FAILED(2),        //转换失败
        CONVERT_STATE_CANCELED(3);      //转换取消

        private int value;

        ConvertState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
