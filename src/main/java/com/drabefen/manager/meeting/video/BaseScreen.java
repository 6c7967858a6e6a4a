/*
 * Abstract FrameLayout tile that shows one user's video stream, identified by userId and mediaId,
 * using a surface view, a caption TextView and a focus-highlight ImageView. The constructor
 * creates the caption and focus views hidden and wires focus changes to the highlight. Callers
 * then size the tile, set backgrounds and caption style, and fill the caption through setUserInfo.
 * Visibility, pause and restart all act on surfaceView rather than on the frame itself.
 */
package com.drabefen.manager.meeting.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.UserManager;

/**
 * 视频布局基类
 */
public  abstract class BaseScreen extends FrameLayout {

    /**
     * 日志参数
     */
    protected  static final String TAG = "screen";

    /**
     * 未设置资源id的标识
     */
    public static final int NULL_INT = -1;

    //基本参数
    public long userId = 0;
    /**
     * Media index within the user's channels; setUserInfo shows it 1-based when the user has more
     * than one channel.
     */
    public byte mediaId = 0;

    //区分的背景资源id
    protected int surfaceviewbgid = NULL_INT;  //surfaceviewbg
    /**
     * Surface and progress background ids are only stored here, so NULL_INT means none was given.
     */
    protected int progressbgid = NULL_INT;    //initialprogressbg

    protected long rederId = 0;//填充的userID 默认是0

    protected boolean openVideo = false;

    //布局列表
    protected SurfaceView surfaceView;
    protected TextView infoTextView; // 显示视频的用户信息
    protected ImageView focusImageView;

    protected FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(1, 1);
    protected FrameLayout.LayoutParams surfaceParams;

    //缓存当前显示的bitmap
    protected Bitmap curBitmap;

    protected Context mContext;


    public BaseScreen(Context context) {
        super(context);
        mContext = context;
        initViews(context);
    }

    /**
     * Focus is turned on so the tile can take focus, which is what drives the highlight listener.
     */
    private void initViews(Context context) {
        setFocusable(true);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The highlight is hidden with INVISIBLE rather than GONE, so it keeps its layout
                // space.
                if (focusImageView != null)
                    if (hasFocus) {
                        focusImageView.setVisibility(View.VISIBLE);
                    } else {
                        focusImageView.setVisibility(View.INVISIBLE);
                    }
            }
        });

        infoTextView = new TextView(context);
        infoTextView.setVisibility(INVISIBLE);

        focusImageView = new ImageView(context);
        focusImageView.setVisibility(INVISIBLE);
    }

    /**
     * Only the surface view changes visibility; the frame, caption and highlight are left as they
     * are.
     */
    public void setVisibility(int visible){
        surfaceView.setVisibility(visible);
    }

    /**
     * 输入面板填充视频区域的可用大小
     * @param width 屏幕可用宽度
     *  @param height 屏幕可用高度
     */

    public void setLayoutParams(int width,int height){

        // Each side is one pixel smaller than the space given, e.g. 640x480 becomes 639x479,
        // centred in the frame.
        surfaceParams = new FrameLayout.LayoutParams(width-1, height-1);
        surfaceParams.gravity = Gravity.CENTER;

        // The surface is resized only for a remote user; for the local user's tile only the
        // highlight takes the new size.
        if(UserManager.getInstance().getLocalUserID() != userId ){
            surfaceView.setLayoutParams(surfaceParams);
        }

        focusImageView.setLayoutParams(surfaceParams);
    }


    public FrameLayout getView() {
        return this;
    }

    @Override
    public void setBackgroundResource(int resid) {
        // NULL_INT is skipped, so an unset id leaves the current background in place.
        if (resid != NULL_INT) {
            super.setBackgroundResource(resid);
        }
    }

    public void setBackgroundResource(int layoutResid, int focusResid,
                                      int surfaceResid, int progreassResid) {
        if (layoutResid != NULL_INT) {
            super.setBackgroundResource(layoutResid);
        }

        if (focusResid != NULL_INT) {
            focusImageView.setBackgroundResource(focusResid);
        }

        // Surface and progress ids are only recorded here, unlike the layout and focus
        // backgrounds, which apply at once.
        if (surfaceResid != NULL_INT) {
            surfaceviewbgid = surfaceResid;
        }

        if (progreassResid != NULL_INT) {
            progressbgid = progreassResid;
        }


    }

    public void setTextParamAndBg(LayoutParams lParams, int resid,
                                  int textColor) {
        infoTextView.setBackgroundResource(resid);
        infoTextView.setTextColor(textColor);
        infoTextView.setLayoutParams(lParams);
        infoTextView.setPadding(15, 0, 15, 0);
        infoTextView.setGravity(Gravity.CENTER);
    }


    /**
     * 设置进度背景,默认空实现
     * @param resId
     */
    public void setProgressBackground(int resId) {

    }

    /**
     * 打开视频
     * @param RemoteUserID 远端userID
     * @param bMediaID 媒体类型ID
     */
    public void openVideo(long RemoteUserID, byte bMediaID) {

    }


    /**
     * 关闭视频
     */
    public abstract void closeVideo();

    public void pauseVideo(){
        // GONE frees the surface's layout space, and restartVideo makes it VISIBLE again.
        surfaceView.setVisibility(View.GONE);
    }

    public void restartVideo(){
        surfaceView.setVisibility(View.VISIBLE);
    }

    protected void setUserInfo(long userId) {

        this.userId = userId;
        // If the user is not found, userId is still updated but the caption keeps its old text.
        RoomUserInfo userInfo = UserManager.getInstance().getUser(userId);

        if (userInfo != null) {
            String nameAndMediaID = userInfo.strNickName;
            // With several channels the 1-based media index is appended, e.g. nickname "Ann" with
            // mediaId 0 gives "Ann 1".
            if(userInfo.vclmgr.getChannelCount() > 1){
                int mIndex = mediaId + 1;
                nameAndMediaID = nameAndMediaID+" "+mIndex;
            }
             // A null nickname gives an empty caption, even when an index would have been
             // appended.
             infoTextView.setText(null == userInfo.strNickName ? "" : nameAndMediaID);
        }
    }


    protected void setUserInfo(RoomUserInfo roomUserInfo) {

        String nickNameStr = roomUserInfo.strNickName;
        // A null nickname leaves the caption unchanged, while an empty one falls back to the user
        // name.
        if (null != nickNameStr) {
            infoTextView.setText(!TextUtils.isEmpty(nickNameStr) ? nickNameStr : roomUserInfo.strUserName);
        }
    }


}
