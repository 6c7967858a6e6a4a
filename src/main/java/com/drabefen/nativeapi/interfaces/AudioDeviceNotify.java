/*
 * Declares a delay-detection callback that receives an error code and a delay, plus result codes
 * 0, 1 and 2.
 */
package com.drabefen.nativeapi.interfaces;

/** 音频设备反馈 */
public interface AudioDeviceNotify {

    int DELAY_DETECT_FAIL = 0;                /* 检测失败*/
    int DELAY_DETECT_SUCC = 1;                /* 检测成功*/
    int DELAY_DETECT_FILE_END = 2;            /* 音频文件播放完成*/

    void handleDelayDetectCallBack(int nErrorCode, int nDelay);

}
