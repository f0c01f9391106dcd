/*
 * Checks that game start-up configures Bugly with the version code and the APK's channel, and that
 * QkaBugly forwards the user id, scene tag and JSON user data. Before the shared GameTest start-up
 * runs, it points the app at a temp APK whose only entry names a channel and clears the cached
 * channel.
 */
package com.valnovio.bugly;

import static org.junit.Assert.*;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lua.GameTest;
import org.cocos2dx.lua.QkaPublicUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QkaBuglyTest extends GameTest {
    @Override
    @Before
    public void startGame() {
        try {
            File apk = File.createTempFile("game", ".apk");
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
            // The channel comes from an entry name under META-INF, so an empty entry is enough.
            // Per the assertion below, mtchannel_abc_2 yields channel abc.
            zip.putNextEntry(new ZipEntry("META-INF/mtchannel_abc_2"));
            zip.close();
            RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // QkaPublicUtil caches the channel in this static field; nulling it forces a fresh read
        // from the temp APK.
        ReflectionHelpers.setStaticField(QkaPublicUtil.class, "channel", null);
        // Start-up runs last, so it sees the temp APK.
        super.startGame();
    }

    @Test
    public void startInitialisesBuglyWithVersionCodeAndChannel() {
        assertEquals("1", CrashReport.getAppVer());
        assertEquals("abc", CrashReport.getAppChannel());
    }

    @Test
    public void userIdSceneTagAndUserDataReachBugly() {
        QkaBugly.setUserId("player42");
        QkaBugly.setSceneTag(7);
        QkaBugly.putUserData("{\"key\":\"level\",\"value\":\"3\"}");
        // The size is read after the valid entry, so the malformed JSON that follows can be shown
        // to add nothing.
        int size = CrashReport.getUserDatasSize(game);
        QkaBugly.putUserData("{\"key\":\"level\"");
        assertEquals("player42", CrashReport.getUserId());
        assertEquals(7, CrashReport.getUserSceneTagId(game));
        assertEquals("3", CrashReport.getUserData(game, "level"));
        assertEquals(size, CrashReport.getUserDatasSize(game));
    }
}
