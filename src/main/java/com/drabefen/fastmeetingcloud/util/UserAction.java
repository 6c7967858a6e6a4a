/*
 * Chooses how to show a user's video: the local user toggles its own camera broadcast, a remote
 * user with several channels gets a VideoChannelListDialog to pick one, a single channel is
 * broadcast directly, and zero channels does nothing.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.view.VideoChannelListDialog;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.user.BaseUser;

public class UserAction {

    // 本地用户切换视频广播；远端用户多路视频时弹出选择框，单路时直接广播
    public static void onVideo(Context context, BaseUser user) {
        if (user.isLocalUser()) {
            CameraDeviceController.getInstance().broadcastLocalVideo(!user.isVideoDone());
        } else if (user.getVideoManager().getChannelCount()>1) {
            VideoChannelListDialog dialog = new VideoChannelListDialog(context,user);
            dialog.show();
        } else if (user.getVideoManager().getChannelCount()==1) {
            VideoModel.getInstance().broadcastVideoByUser(user);
        }
    }

}
