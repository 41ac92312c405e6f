/*
 * Exercises FireBaseDatabaseManager against a store reset before each test, and checks results by
 * reading raw nodes back through DiscussionTest.read. The first test pushes live-chat messages
 * that carry a user, a held flag and a pin flag. It then checks what getAllChat and
 * getPinnedMessage publish once Screens.idle has run the pending work, and how those lists react
 * to later pushes. The second test covers help chats and their read-status update, chat user
 * details, stored user details and course-interactive requests.
 */
package com.tornevo.core.doubts;

import static com.tornevo.core.doubts.DiscussionTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.DataSnapshot;
import com.tornevo.core.App;
import com.tornevo.core.Screens;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.model.AdminUserChatModel;
import com.tornevo.core.model.ChatUserDetails;
import com.tornevo.core.model.CourseInteractiveModel;
import com.tornevo.core.model.LiveUserModel;
import com.tornevo.core.utils.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** FireBaseDatabaseManager's live-class, presence, help-chat and user calls, and the query rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FireBaseManagerTest {
    /**
     * Manager under test, fetched in setUp after the reset.
     */
    FireBaseDatabaseManager db;

    @Before
    public void setUp() throws Exception {
        // The reset comes before getInstance so that every test starts from the state
        // DiscussionTest.reset leaves.
        DiscussionTest.reset();
        db = FireBaseDatabaseManager.getInstance(App.get());
    }

    /**
     * Builds one live-chat message and pushes it under the given video id. The assertions show
     * that flag "1" keeps a message out of the general view and pin "1" makes it the pinned
     * message.
     */
    void say(String user, String text, String flag, String pin, String video) {
        LiveUserModel m = new LiveUserModel();
        m.setUserId(user);
        m.setMessage(text);
        m.setUserFlag(flag);
        m.setPinstatus(pin);
        db.pushToAllLiveData(m, video);
    }

    /**
     * List.toString keeps list order in "[a, b]" form, so assertions can compare the oldest and
     * newest ends by substring.
     */
    static String texts(MutableLiveData<List<LiveUserModel>> chat) {
        List<String> out = new ArrayList<>();
        for (LiveUserModel m : chat.getValue()) out.add(m.getMessage());
        return out.toString();
    }

    @Test
    public void liveChatKeepsLastThirtyApprovedAndFollowsChangesUntilRemoved() {
        // Thirty-two approved messages m0 to m31, with even indexes from user 7 and odd ones from
        // user 8.
        for (int i = 0; i < 32; i++) say(i % 2 == 0 ? "7" : "8", "m" + i, "0", "0", "v1");
        say("7", "held", "1", "0", "v1");
        say("9", "pinned", "0", "1", "v1");
        say("7", "other video", "0", "1", "v2");
        // v1 holds 33 approved messages: m0 to m31 plus "pinned". "held" has flag 1 and "other
        // video" belongs to v2, so neither counts. Keeping the newest 30 drops m0 to m2, so the
        // list runs m3 to m31 and then "pinned".
        MutableLiveData<List<LiveUserModel>> chat = db.getAllChat("v1", "0", "7");
        MutableLiveData<LiveUserModel> pin = db.getPinnedMessage("v1");
        Screens.idle();
        assertEquals(30, chat.getValue().size());
        // The first nine characters of "[m3, m4, ..." are exactly "[m3, m4, ".
        assertEquals("[m3, m4, ", texts(chat).substring(0, 9));
        assertEquals("m31, pinned]", texts(chat).substring(texts(chat).length() - 12));
        assertEquals("pinned", pin.getValue().getMessage());
        // A new message pushes m3 out of the 30-message window, which shows the list follows
        // changes after the first load.
        say("8", "m32", "0", "0", "v1");
        Screens.idle();
        assertEquals("[m4, m5, ", texts(chat).substring(0, 9));

        // Mode "2" with user 8 gives only that user's messages: the odd m1 to m31 plus m32, 17 in
        // all.
        MutableLiveData<List<LiveUserModel>> own = db.getAllChat("v1", "2", "8");
        Screens.idle();
        assertEquals("[m1, m3, m5, m7, m9, m11, m13, m15, m17, m19, m21, m23, m25, m27, m29, m31, m32]", texts(own));
        // The assertions after this show that once the v2 listeners open, the v1 lists stop
        // changing. own stays at 17 although m33 comes from user 8, and the pin stays "pinned"
        // although m33 is pinned.
        db.getAllChat("v2", "0", "7");
        db.getPinnedMessage("v2");
        say("8", "m33", "0", "1", "v1");
        Screens.idle();
        assertEquals(17, own.getValue().size());
        assertEquals("pinned", pin.getValue().getMessage());

        // setLiveUser writes true under LiveViewData/v1/101. The null read of LiveViewData/v1
        // after removal shows that no empty parent node is left behind.
        db.setLiveUser("v1", "101");
        assertEquals(true, read("LiveViewData/v1/101").getValue());
        db.removeLiveUser("v1", "101");
        assertNull(read("LiveViewData/v1").getValue());
    }

    @Test
    public void helpChatsUserDetailsAndCourseRequests() {
        // The chats are pushed in reverse posted order, 200 before 100, so the first row being
        // "first 100" shows getAdminUserChats orders them by postedAt.
        for (String text : new String[]{"second 200", "first 100"}) {
            AdminUserChatModel m = new AdminUserChatModel();
            m.setMessage(text);
            m.setPostedAt(Long.parseLong(text.split(" ")[1]));
            m.setReadStatus("0");
            db.pushAdminUserChatModel(m, "tok");
        }
        MutableLiveData<DataSnapshot> chats = db.getAdminUserChats("tok");
        Screens.idle();
        List<DataSnapshot> rows = new ArrayList<>();
        for (DataSnapshot s : chats.getValue().getChildren()) rows.add(s);
        assertEquals("first 100", rows.get(0).getValue(AdminUserChatModel.class).getMessage());
        // rows.get(1) is "second 200". Updating it sets readStatus to "1" and leaves the message
        // and postedAt unchanged.
        db.updateReadStatus("tok", rows.get(1).getKey());
        Screens.idle();
        AdminUserChatModel read = null;
        // The loop keeps the last child, which is the "second 200" chat.
        for (DataSnapshot s : chats.getValue().getChildren()) read = s.getValue(AdminUserChatModel.class);
        assertEquals("second 200 200 1", read.getMessage() + " " + read.getPostedAt() + " " + read.getReadStatus());
        ChatUserDetails who = new ChatUserDetails();
        who.setUserId("101");
        db.pushChatUserDetails(who, "tok");
        assertEquals("{userId=101}", read("helpChats/tok/userDetails").getValue().toString());

        // pushUserDetails reads the name from LoginManager, which is why the name is set before
        // the push.
        LoginManager.getInstance().setUserId("101");
        LoginManager.getInstance().setName("Asha");
        db.pushUserDetails("101");
        db.getUserDetails();
        CourseInteractiveModel request = new CourseInteractiveModel();
        request.setUserId("101");
        request.setCourseId("1");
        // The same request object is posted twice, the second time with courseId 2.
        // CourseInteractive is keyed by userId, so the second post replaces the first and only
        // courseId 2 remains.
        db.postCourseInteractiveRequestModel(request);
        request.setCourseId("2");
        db.postCourseInteractiveRequestModel(request);
        Map<?, ?> user = (Map<?, ?>) read("userDetails/101").getValue();
        assertEquals("Asha 101", user.get("name") + " " + user.get("userId"));
        assertEquals("{101={courseId=2, userId=101}}", read("CourseInteractive").getValue().toString());
    }
}
