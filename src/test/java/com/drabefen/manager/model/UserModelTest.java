/*
 * Fills the UserModel singleton with users of different rights and states, then checks roles,
 * rights over others, the sorted display order and the online count. The online count is checked
 * through both the getter and the listener callback. Each test starts from an empty model because
 * tearDown releases it.
 */
package com.drabefen.manager.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drabefen.fastmeetingcloud.model.UserComparator;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The meeting's user list: roles, main speaker, rights over others, the order shown and the online count. */
@RunWith(RobolectricTestRunner.class)
public class UserModelTest {

    @After
    public void tearDown() {
        // Without releasing the singleton, users from one test would still be in the model in the
        // next.
        UserModel.releaseObj();
    }

    /**
     * Builds an online RoomUserInfo with the given id, name, right and dataState; the right is
     * narrowed to a byte as the field requires.
     */
    private static RoomUserInfo user(long id, String name, int right, byte dataState) {
        RoomUserInfo info = new RoomUserInfo();
        info.userID = id;
        info.strNickName = name;
        info.userRight = (byte) right;
        info.dataState = dataState;
        info.userState = RoomUserInfo.USER_ONLINE;
        return info;
    }

    @Test
    public void rolesAndMainSpeakerDecideRightsAndOrder() {
        UserModel model = UserModel.getInstance();
        model.addLocalUser(user(1, "me", RoomUserInfo.USERRIGHT_ATTENDER, RoomUserInfo.STATE_NONE));
        model.addUserList(new RoomUserInfo[]{
                user(2, "listener", RoomUserInfo.USERRIGHT_LISTENER, RoomUserInfo.STATE_NONE),
                user(3, "chair", RoomUserInfo.USERRIGHT_CHAIR, RoomUserInfo.STATE_NONE),
                user(4, "speaker", RoomUserInfo.USERRIGHT_ATTENDER, RoomUserInfo.STATE_DONE)});

        BaseUser me = model.getLocalUser();
        assertTrue(me.isLocalUser());
        // User 4 is the only one with dataState STATE_DONE, which makes that user the main
        // speaker.
        assertSame(model.getUserById(4), model.getMainSpeakerUser());
        // An attender who is not the main speaker cannot control others, while the chair and the
        // main speaker can.
        assertFalse(me.checkControlRemotePermission());
        assertTrue(model.getUserById(3).checkControlRemotePermission());
        assertTrue(model.getUserById(4).checkControlRemotePermission());
        // A listener has no audio permission.
        assertFalse(model.getUserById(2).checkAudioPermission());

        List<BaseUser> shown = new ArrayList<>();
        for (long id = 1; id <= 4; id++) {
            shown.add(model.getUserById(id));
        }
        // Shuffling first makes the result depend only on the comparator, not on the order the
        // users were added.
        Collections.shuffle(shown);
        Collections.sort(shown, new UserComparator());
        // The local user comes first, then the main speaker, the chair and the listener.
        assertEquals("me", shown.get(0).getNickName());
        assertEquals("speaker", shown.get(1).getNickName());
        assertEquals("chair", shown.get(2).getNickName());
        assertEquals("listener", shown.get(3).getNickName());
    }

    @Test
    public void onlineCountFollowsUsersLeavingAndGoingOffline() {
        UserModel model = UserModel.getInstance();
        // A one-element array lets the anonymous listener record the last count it was given; -1
        // means it was never called.
        final int[] notified = {-1};
        model.addUserStateChangedListener(new UserModel.SimpleUserStateChangedListener() {
            @Override
            public void onMeetingUserNumberChanged(int userNumber) {
                notified[0] = userNumber;
            }
        });
        model.addLocalUser(user(1, "me", RoomUserInfo.USERRIGHT_CHAIR, RoomUserInfo.STATE_NONE));
        model.addUser(user(2, "ann", RoomUserInfo.USERRIGHT_ATTENDER, RoomUserInfo.STATE_NONE));
        model.addUser(user(3, "bob", RoomUserInfo.USERRIGHT_ATTENDER, RoomUserInfo.STATE_NONE));
        // The count includes the local user: 1 local plus 2 added makes 3.
        assertEquals(3, model.getOnlineUserNumber());
        assertEquals(3, notified[0]);

        BaseUser ann = model.getUserById(2);
        model.removeUserById(2);
        RoomUserInfo offline = user(3, "bob", RoomUserInfo.USERRIGHT_ATTENDER, RoomUserInfo.STATE_NONE);
        offline.userState = RoomUserInfo.USER_OFFLINE;
        // Marking bob USER_OFFLINE through updateUser counts as leaving, just as removing ann
        // does, so 3 drops to 1.
        model.updateUser(offline);

        assertEquals(1, model.getOnlineUserNumber());
        assertEquals(1, notified[0]);
        // The BaseUser reference kept from before the removal is no longer counted as in the
        // meeting.
        assertFalse(model.isUserInMeeting(ann));
    }
}
