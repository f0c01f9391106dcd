/*
 * Checks WeChat pay, share and subscribe flows end to end. It installs a fake WeChat package with
 * pay metadata and a ContentProvider on WeChat's provider authority. Requests are read from the
 * extras of the started intent. Replies are built by writing SDK response objects into a bundle
 * and launching WXEntryActivity with the message extras WeChat would send. Pay replies reach Lua
 * at once, while share replies wait for the game activity's next resume.
 */
package com.valnovio.qkagamemobile.wxpay;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valnovio.qkagamemobile.wxapi.WXEntryActivity;

import org.cocos2dx.lua.GameTest;
import org.cocos2dx.lua.QkaPublicUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXPayTest extends GameTest {
    /**
     * Selection args from the provider's last query. The field is static because Robolectric, not
     * the test, creates the provider instance.
     */
    static String[] asked;

    public static class WeChat extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Records what the SDK asked and returns no cursor.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { asked = a; return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void installWeChat() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.metaData = new Bundle();
        p.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        shadowOf(game.getPackageManager()).installPackage(p);
        Robolectric.setupContentProvider(WeChat.class, "com.tencent.mm.sdk.comm.provider");
    }

    private Bundle sent() {
        // The application's shadow is read, not the activity's, because the requests show up
        // there.
        return shadowOf(game.getApplication()).getNextStartedActivity().getExtras();
    }

    /**
     * Sets the error code, writes the response with the SDK's own toBundle and sends it under the
     * response's command type.
     */
    private void answer(BaseResp r, int code) {
        r.errCode = code;
        Bundle b = new Bundle();
        r.toBundle(b);
        wechat(r.getType(), b);
    }

    private void wechat(int cmd, Bundle b) {
        String c = "weixin://sendresp", p = "com.tencent.mm";
        Intent i = new Intent(game, WXEntryActivity.class).putExtras(b)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", c)
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT).putExtra("_mmessage_appPackage", p)
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(c, Build.SDK_INT, p))
            .putExtra("_wxapi_command_type", cmd);
        // setup() runs WXEntryActivity's whole lifecycle, so the reply is handled before this
        // returns.
        Robolectric.buildActivity(WXEntryActivity.class, i).setup();
    }

    @Test
    public void payAnswersSuccessCancelFail() {
        // 0 gives success, user cancel gives cancel, and both auth denied and send failed give
        // fail.
        int[] codes = {0, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_SENT_FAILED};
        for (int i = 0; i < 4; i++) {
            // Callback ids 5 to 8 pair with prepay ids wx0 to wx3.
            QkaPublicUtil.wxPay("wx" + i, i + 5);
            assertEquals("wx" + i, sent().getString("_wxapi_payreq_prepayid"));
            answer(new PayResp(), codes[i]);
        }
        assertEquals(asList("call 5 success", "release 5", "call 6 cancel", "release 6", "call 7 fail", "release 7", "call 8 fail", "release 8"), lua());
    }

    /**
     * Checks the scene, answers the share and proves the answer waits for onResume. lua() stays
     * empty until the first resume, and a second resume adds no repeat. lua() is then cleared for
     * the next share.
     */
    private Bundle shared(int scene, int code, String... got) {
        Bundle b = sent();
        assertEquals(scene, b.getInt("_wxapi_sendmessagetowx_req_scene"));
        answer(new SendMessageToWX.Resp(), code);
        assertTrue(lua().isEmpty());
        for (int i = 0; i < 2; i++) {
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
            assertEquals(asList(got), lua());
        }
        lua().clear();
        return b;
    }

    @Test
    public void sharesGoToTheSceneAndAnswerOnResume() {
        QkaPublicUtil.wxShare("1", "T", "C", "http://x", "a.png", 5);
        // Scene string "1" is sent as int scene 1.
        assertEquals("http://x", shared(1, 0, "call 5 success", "release 5").getString("_wxwebpageobject_webpageUrl"));
        QkaPublicUtil.wxShareText("0", "T", "hi", 6);
        // -2 reports cancel and -4 reports fail.
        assertEquals("hi", shared(0, -2, "call 6 cancel", "release 6").getString("_wxtextobject_text"));
        QkaPublicUtil.wxShareImg("2", "a.png", 7);
        assertNotNull(shared(0, -4, "call 7 fail", "release 7").getByteArray("_wximageobject_imageData"));
    }

    @Test
    public void subscribeGivesOpenIdOnConfirm() {
        String[] actions = {"confirm", "cancel"};
        for (int i = 0; i < 2; i++) {
            // The subscribe request is a provider query whose selection args are, in order, the
            // app id, "1", the scene, the template and the last argument.
            QkaPublicUtil.sendSubscribeMessage(3, "t" + i, "r", i + 5);
            assertEquals(asList("YOUR_WX_APP_ID", "1", "3", "t" + i, "r"), asList(asked));
            ShowMessageFromWX.Req q = new ShowMessageFromWX.Req();
            q.message = new WXMediaMessage();
            // The answer is a ShowMessageFromWX request whose messageExt is a query string.
            // action=confirm stores the openid, and cancel leaves it empty.
            q.message.messageExt = "wx://?wx_internal_resptype=subscribemessage&ret=0&openid=oid&action=" + actions[i];
            Bundle b = new Bundle();
            q.toBundle(b);
            wechat(q.getType(), b);
            assertEquals(i == 0 ? "oid" : "", QkaPublicUtil.getSubscribeOpenId());
        }
        assertEquals(asList("call 5 success", "release 5", "call 6 cancel", "release 6"), lua());
    }
}
