/*
 * Checks two start-up paths. First, the launch intent's "login_params" extra must reach
 * QkaPublicUtil. Second, a task given to GLRequestExecutor.doAsync must actually run.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;

import android.content.Intent;

import com.valnovio.image.GLRequestExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest extends GameTest {
    @Test
    public void loginInfoFromTheLaunchingPlatform() {
        // The activity from the GameTest base was started without the extra, so the info is still
        // empty until the second launch below.
        assertEquals("", QkaPublicUtil.getUserLoginInfor());
        Intent launch = new Intent().putExtra("login_params", "uid=7;token=x");
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        assertEquals("uid=7;token=x", QkaPublicUtil.getUserLoginInfor());
    }

    @Test
    public void backgroundPoolRunsATask() throws InterruptedException {
        final CountDownLatch ran = new CountDownLatch(1);
        GLRequestExecutor.doAsync(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });
        // If the task never counts down, await gives false after five seconds, so the test fails
        // instead of hanging.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
