/*
 * Checks Weibo sharing. A Weibo package of a chosen version is installed, and share calls start it
 * directly. The text, media fields and PNG bytes travel in "_weibo_" extras. Replies come back as
 * new intents to the game activity carrying an error code. Lua gets 1 for code 0, 0 for other
 * codes, and -99 when Weibo is absent or too old.
 */
package com.valnovio.qkagamemobile.wbapi;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lua.GameTest;
import org.cocos2dx.lua.QkaPublicUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WBShareTest extends GameTest {
    /**
     * Only the version code matters. Per the tests below, 10351 is accepted and 10350 is too old.
     */
    private void weibo(int version) {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.sina.weibo";
        p.versionCode = version;
        shadowOf(game.getPackageManager()).installPackage(p);
    }

    private Intent sent() {
        Intent m = shadowOf(game).getNextStartedActivity();
        assertEquals("com.sina.weibo", m.getPackage());
        return m;
    }

    private void reopen(Intent i) {
        // The reply is delivered as onNewIntent on the game activity, the way Weibo returns to the
        // caller.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(game, i);
    }

    private static Bitmap png(Intent m, String key) {
        // Images travel as byte arrays. A missing extra makes b null and throws, and undecodable
        // bytes give a null bitmap.
        byte[] b = m.getByteArrayExtra("_weibo_" + key);
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    @Test
    public void shareHandsPageAndLogoAndAnswersReachLua() {
        weibo(10351);
        for (int i = 0; i < 3; i++) {
            QkaPublicUtil.wbShare("T", "D", "http://u", "txt", "res/sharelogo/logo_qka.jpg", i);
            Intent m = sent();
            assertEquals("txt", m.getStringExtra("_weibo_text"));
            assertEquals("T", m.getStringExtra("_weibo_media_title"));
            assertEquals("D", m.getStringExtra("_weibo_media_description"));
            assertEquals("http://u", m.getStringExtra("_weibo_media_url"));
            assertNotNull(png(m, "media_thumb"));
            assertNotNull(png(m, "image"));
            // Error code i: 0 succeeds while 1 and 2 fail, giving the expected 1, 0, 0.
            reopen(new Intent().putExtra("_weibo_resp_errcode", i));
        }
        // An intent with no code must add nothing to lua().
        reopen(new Intent()); // no answer in it
        assertEquals(asList("call 0 1", "release 0", "call 1 0", "release 1", "call 2 0", "release 2"), lua());
    }

    @Test
    public void shareImgHandsImage() throws Exception {
        weibo(10400);
        File f = new File(game.getCacheDir(), "s.png");
        FileOutputStream out = new FileOutputStream(f);
        // A 3x2 size sets this image apart, so the decoded size shows that this file was sent.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        QkaPublicUtil.wbShareImg(f.getPath(), "txt", 4);
        Bitmap img = png(sent(), "image");
        assertEquals(3, img.getWidth());
        assertEquals(2, img.getHeight());
    }

    @Test
    public void oldOrNoClientGivesMinus99() {
        // No Weibo is installed yet, so this gives -99. The next share gives -99 because version
        // 10350 is too old.
        QkaPublicUtil.wbShare("T", "D", "http://u", "txt", "logo.jpg", 1);
        weibo(10350);
        QkaPublicUtil.wbShareImg("a.png", "txt", 2);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(asList("call 1 -99", "release 1", "call 2 -99", "release 2"), lua());
    }
}
