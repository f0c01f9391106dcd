/*
 * Checks QQ sharing. A fake QQ activity that answers the share action is registered. Share calls
 * must start it for a result, carrying a title, summary, URL and a logo file that decodes. The
 * activity's answer reaches Lua as 1 or 0.
 */
package com.valnovio.qkagamemobile.qqapi;

import static android.app.Activity.*;
import static com.tencent.connect.share.QQShare.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;

import org.cocos2dx.lua.GameTest;
import org.cocos2dx.lua.QkaPublicUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QQAPIUtilTest extends GameTest {
    @Before
    public void installQQ() {
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "Share");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter f = new IntentFilter("com.tencent.mobileqq.action.SHARE_TO_QQ");
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(qq, f);
        // Without this, Robolectric accepts any startActivity, so sent() could not show whether QQ
        // actually resolved.
        shadowOf(game.getApplication()).checkActivities(true);
    }

    private Intent sent() {
        Intent m = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", m.getPackage());
        return m;
    }

    @Test
    public void shareHandsPageAndLogoAndAnswersReachLua() {
        // Only a plain RESULT_OK succeeds. The second answer cancels. The third is RESULT_OK but
        // carries errCode -6, which per the expected "call 2 0" counts as failure.
        int[] codes = { RESULT_OK, RESULT_CANCELED, RESULT_OK };
        for (int i = 0; i < 3; i++) {
            QkaPublicUtil.qqShare("T", "S", "http://u", "res/sharelogo/logo_qka.jpg", i);
            Intent m = sent();
            assertEquals("T", m.getStringExtra(SHARE_TO_QQ_TITLE));
            assertEquals("S", m.getStringExtra(SHARE_TO_QQ_SUMMARY));
            assertEquals("http://u", m.getStringExtra(SHARE_TO_QQ_TARGET_URL));
            // The logo asset is passed as a local file path, so it must decode from disk.
            assertNotNull(BitmapFactory.decodeFile(m.getStringExtra(SHARE_TO_QQ_IMAGE_URL)));
            shadowOf(game).receiveResult(m, codes[i], i < 2 ? null : new Intent().putExtra("errCode", -6));
        }
        assertEquals(asList("call 0 1", "release 0", "call 1 0", "release 1", "call 2 0", "release 2"), lua());
    }

    @Test
    public void shareImgHandsImagePath() {
        QkaPublicUtil.qqShareImg("/sdcard/a.png", 1);
        Intent m = sent();
        // Image sharing sets the image type and passes the local path through unchanged.
        assertEquals(SHARE_TO_QQ_TYPE_IMAGE, m.getIntExtra(SHARE_TO_QQ_KEY_TYPE, 0));
        assertEquals("/sdcard/a.png", m.getStringExtra(SHARE_TO_QQ_IMAGE_LOCAL_URL));
    }
}
