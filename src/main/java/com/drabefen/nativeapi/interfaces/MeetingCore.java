/*
 * Brings up the native meeting library. init loads the shared libraries for the chosen platform,
 * then initializes JNI, the message handler and the configuration container in that order. The
 * singleton is created eagerly.
 */
package com.drabefen.nativeapi.interfaces;

public class MeetingCore {

    public enum MeetingCorePlatform {
        App,
        A2,
    }

    public static MeetingCore instance = new MeetingCore();

    public static MeetingCore getInstance() {
        return instance;
    }


    /**
     * 初始化Library功能
     *
     * @param strPath      *.so文件路径，不同部署环境下，该参数传不一样的值
     * @param strConfigXml config.xml文件路径
     * @param strWorkPath  WorkPath目录路径，不同部署环境下，该参数传不一样的值
     * @param enumPlatform 部署环境，目前有App和A2
     */
    public void init(String strPath, final String strConfigXml, String strWorkPath, MeetingCorePlatform enumPlatform) {
        /*System.loadLibrary statement can't be reordered, it is related to the interdependence order between libraries*/
        if (enumPlatform == MeetingCorePlatform.App) {
            // Paths are built by plain concatenation, so strPath must end with a separator; for
            // example "/data/app/lib/" yields "/data/app/lib/libnet32.so".
            System.load(strPath + "libgnustl_shared.so");
            System.load(strPath + "libframecore32.so");
            System.load(strPath + "libnet32.so");
            System.load(strPath + "libavnet.so");
            System.load(strPath + "libh264dec.so");
            System.load(strPath + "libh264enc.so");
            System.load(strPath + "libavdevice.so");
            System.load(strPath + "libvp8codecplus.so");
            System.load(strPath + "libvncmp.so");
            System.load(strPath + "libfilemanager.so");
            System.load(strPath + "libfilemp.so");
            System.load(strPath + "libwmultiwhiteboard.so");
            System.load(strPath + "libfmclientcommon.so");
        } else if (enumPlatform == MeetingCorePlatform.A2) {
            // System.loadLibrary resolves bare names from the library search path, so strPath is
            // unused here. This list loads ffdec instead of h264dec. A null enumPlatform matches
            // neither branch, so no library is loaded.
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("framecore32");
            System.loadLibrary("net32");
            System.loadLibrary("avnet");
            System.loadLibrary("h264enc");
            System.loadLibrary("ffdec");
            System.loadLibrary("avdevice");
            System.loadLibrary("vp8codecplus");
            System.loadLibrary("vncmp");
            System.loadLibrary("filemanager");
            System.loadLibrary("filemp");
            System.loadLibrary("wmultiwhiteboard");
            System.loadLibrary("fmclientcommon");
        }

        // A native method can only be called once a loaded library supplies it, so initJNI follows
        // the loads. initMessageHandler must precede getInstance().init(), because getInstance
        // returns null until the handler exists.
        initJNI();
        MeetingCoreMessage.initMessageHandler();
        MeetingCoreMessage.getInstance().init();
        ConfDataContainer.getInstance().init(strPath, strConfigXml, strWorkPath, "");
    }

    /*静态的，为了初始化一些jobect id*/
    public static native void initJNI();

    /**
     * 当前三方库层对象不再使用时，便于释放优化内存
     *
     * @param jobj native层需要被释放的Java代理对象
     */
    public static native void releaseJNIObject(Object jobj);

}
