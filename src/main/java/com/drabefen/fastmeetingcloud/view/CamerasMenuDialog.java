/*
 * Shows a bottom menu for choosing the camera that sends the local video, or for stopping it. The
 * constructor binds the three options to the layout. onCreate hides the rear option on
 * single-camera devices and attaches the listeners. Each show() re-checks whether the local video
 * is being sent. A click closes the menu and either switches the camera and starts sending, or
 * stops sending.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.UserModel;

/**
 * Camera menu of the meeting's bottom bar: send the local video from the front or the rear
 * camera, or stop sending it.
 */
public class CamerasMenuDialog extends BottomMenuDialog implements View.OnClickListener {

    TextView frontCameraTextView;
    TextView rearCameraTextView;
    TextView closeVideoTextView;

    public CamerasMenuDialog(Context context) {
        super(context);
        // The content view must be set before findViewById, otherwise the three lookups return
        // null.
        setContentView(R.layout.dialog_cameras_menu);

        frontCameraTextView = (TextView) findViewById(R.id.front_camera_textview);
        rearCameraTextView = (TextView) findViewById(R.id.rear_camera_textview);
        closeVideoTextView = (TextView) findViewById(R.id.close_video_textview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // With one camera only the front option stays, and it then picks that single camera.
        if (!CameraDeviceController.getInstance().hasMultipleCameras()) {
            rearCameraTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        frontCameraTextView.setOnClickListener(this);
        rearCameraTextView.setOnClickListener(this);
        closeVideoTextView.setOnClickListener(this);
    }

    @Override
    public void show() {
        // "stop video" only while the local video is being sent
        boolean isVideoDone = UserModel.getInstance().getLocalUser().isVideoDone();
        // This is checked in show() and not in onCreate, because onCreate runs once while the menu
        // can be shown many times as the video state changes.
        closeVideoTextView.setVisibility(isVideoDone ? View.VISIBLE : View.GONE);
        super.show();
    }

    @Override
    public void onClick(View v) {
        // The menu closes before the action, so a slow camera switch does not leave it on screen.
        dismiss();
        int id = v.getId();
        if (id == R.id.front_camera_textview) {
            sendVideoFromCamera(true);
        } else if (id == R.id.rear_camera_textview) {
            sendVideoFromCamera(false);
        } else if (id == R.id.close_video_textview) {
            // Stopping only ends the broadcast; the selected camera stays as it was for the next
            // send.
            CameraDeviceController.getInstance().broadcastLocalVideo(false);
        }
    }

    /**
     * Switches to the chosen camera and starts sending the local video if it is not sent yet.
     */
    private void sendVideoFromCamera(boolean isFront) {
        CameraDeviceController cameraDeviceController = CameraDeviceController.getInstance();
        // The camera is switched first so that a broadcast started just below already uses the
        // chosen camera; if the video is already being sent, only the switch happens.
        cameraDeviceController.switchRearAndFrontCamera(isFront);
        if (!UserModel.getInstance().getLocalUser().isVideoDone()) {
            cameraDeviceController.broadcastLocalVideo(true);
        }
    }
}
