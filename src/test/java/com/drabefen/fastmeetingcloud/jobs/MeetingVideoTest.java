/*
 * Switches the own camera from the video menu and the switch button, checking the rear flag of the
 * CameraDeviceController instance. It then closes the camera and opens it again, which first asks
 * the attendee to become presenter. Last, a peer Dave starts video through the MeetingServer, and
 * double taps on his tile toggle full screen, hiding Carol's tile while Dave fills the screen.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabefen.engine.MeetingServer;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The own camera: switched, closed and opened again; another participant's video, full screen. */
@RunWith(RobolectricTestRunner.class)
public class MeetingVideoTest {

    @Test
    public void ownCameraSwitchesClosesAndReopensAndAnotherVideoFillsTheScreen() {
        Phone phone = InMeeting.guest();
        assertTrue(phone.show().contains("-: Carol"));
        InMeeting.toolbars(phone);
        phone.tap("meeting_video_textview");
        phone.tap("rear_camera_textview");
        // Choosing the rear camera in the menu sets the controller's rear flag; the switch button
        // then flips it back to front.
        assertTrue(CameraDeviceController.getInstance().isRearCamera());
        InMeeting.toolbars(phone);
        phone.tap("switch_camera_image_button");
        assertFalse(CameraDeviceController.getInstance().isRearCamera());

        InMeeting.toolbars(phone);
        phone.tap("meeting_video_textview");
        phone.tap("close_video_textview");
        // Closing the video removes Carol's own tile from the screen.
        assertFalse(phone.show().contains("-: Carol"));
        // an attendee opens the camera again as presenter
        phone.tap("meeting_video_textview");
        assertTrue(phone.show().contains("Apply to become the presenter?"));
        // Confirming the presenter request is what lets the next video tap open the camera.
        phone.tap("right_button");
        InMeeting.toolbars(phone);
        phone.tap("meeting_video_textview");
        assertTrue(phone.show().contains("-: Carol"));

        MeetingServer.getInstance().peerJoin("Dave");
        MeetingServer.getInstance().peerVideo("Dave", true);
        // the toolbars gone, a double tap reaches the video under them
        phone.wait(Duration.ofSeconds(6));
        assertTrue(phone.show().contains("-: Dave"));
        // The first double tap shows only Dave; the second restores the layout with Carol.
        phone.doubleTap("Dave");
        String screen = phone.show();
        assertTrue(screen, screen.contains("-: Dave") && !screen.contains("-: Carol"));
        phone.doubleTap("Dave");
        assertTrue(phone.show().contains("-: Carol"));
    }
}
