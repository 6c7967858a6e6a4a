/*
 * Wraps native volume monitoring behind a lazily created singleton. startAudioEnerge starts
 * monitoring with a callback and keeps the returned native handle in objId, and release destroys
 * that handle and resets it to 0. The tuning setters, stopAudioEnergy and isStart are native calls
 * that take no handle.
 */
package com.drabefen.nativeapi.interfaces;

/** 音量反馈*/
public class AudioEnergy {

    private int objId = 0;

    private static AudioEnergy instance = null;

    public static AudioEnergy getInstance() {
        if (instance == null) {
            instance = new AudioEnergy();
        }
        return instance;
    }

    public void release() {
        // A zero objId means nothing was started or it was already released, so destroy is
        // skipped.
        if(objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }

    public void startAudioEnerge(AudioEnergyNofity callBack) {
        objId = startAudioEnergy(callBack);
    }

    public native int startAudioEnergy(AudioEnergyNofity callBack);

    public native void destroy(int pObj);

    /**
     * 停止音频音量检测。
     */
    public native void stopAudioEnergy();

    /**
     * 设置每检测多少毫秒取一次音量
     *
     * @param nEnergyInterval 检测时间间隔(毫秒)
     */
    public native void setEnergyInterval(int nEnergyInterval);

    /**
     * 设置多少数据个取一次平均音量
     *
     * @param nSampleCount 数据个数
     */
    public native void setCallbackInterval(int nSampleCount);

    /**
     * 设置排除阀值
     *
     * @param nEffectiveValue 排除阀值
     */
    public native void setEffectiveValue(int nEffectiveValue);

    /**
     * 设置计算平均音量时低音量对高音量的影响因子
     *
     * @param nInfluenceValue 影响因子
     */
    public native void setInfluenceValue(int nInfluenceValue);

    /**
     * 是否已经开始捕捉音频音量。
     */
    public native boolean isStart();

    /**
     * 音量反馈
     */
    public interface AudioEnergyNofity {
        /**
         * 音量回调
         *
         * @param userId     用户ID
         * @param nAvrEnergy 平均音量
         */
        void energyListener(long userId, int nAvrEnergy);
    }
}
