/*
 * Tests push handling in the running application. It covers the device token from registration,
 * and tag calls whose outcome comes back to Lua as a "call <id> ..." line followed by "release
 * <id>". It also covers a custom message and a notification click.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.valnovio.umpush.UmPushUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends GameTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registrationKeepsOneTokenAcrossStarts() {
        // The token was set when the application started. Clearing it and calling onCreate again
        // must bring back the same token, not a new one.
        String token = UmPushUtil.deviceToken;
        assertEquals(32, token.length());
        UmPushUtil.deviceToken = null;
        app.onCreate();
        assertEquals(token, UmPushUtil.deviceToken);
    }

    @Test
    public void tagsAreAddedListedDeletedAndReset() {
        MainApplication.addTag("a", 1);
        MainApplication.addTag("b", 2);
        // Each tag call yields its result line and then its release, in call order.
        assertEquals(Arrays.asList("call 1 addTag success", "release 1", "call 2 addTag success", "release 2"), lua());
        assertEquals("call 3 a|b|", tags(3));
        MainApplication.deleteTag("a", 4);
        assertEquals("call 5 b|", tags(5));
        MainApplication.resetTags(6);
        // After resetTags the list part is empty, so only "call 7 " remains.
        assertEquals("call 7 ", tags(7));
        MainApplication.addTag("", 8);
        // The failure line is second to last, because the release for callback 8 follows it.
        assertEquals("call 8 addTag failed", lua().get(lua().size() - 2));
    }

    /**
     * Idles first so that earlier callbacks are already recorded. It then requires the newest
     * entry to be this callback's release, and returns the line before it, which carries the
     * result.
     */
    private String tags(int callback) {
        lua();
        MainApplication.getTags(callback);
        List<String> received = lua();
        assertEquals("release " + callback, received.get(received.size() - 1));
        return received.get(received.size() - 2);
    }

    @Test
    public void customMessageIsTrackedAndNotificationClickOpensTheGame() {
        UMessage msg = new UMessage();
        msg.custom = "room=9";
        PushAgent agent = PushAgent.getInstance(app);
        agent.getMessageHandler().dealWithCustomMessage(app, msg);
        lua();
        // Handling a custom message logs a click under the "UTrack" tag, which is read back from
        // ShadowLog.
        assertEquals("click room=9", ShadowLog.getLogsForTag("UTrack").get(0).msg);
        agent.getNotificationClickHandler().dealWithCustomAction(app, msg);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
        // The click starts the game from the application context, which Android allows only with
        // the new-task flag. The message body is passed on as "push_params".
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("room=9", opened.getStringExtra("push_params"));
    }
}
