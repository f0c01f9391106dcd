/*
 * Exercises QkaPublicUtil's device helpers against Robolectric shadows: clipboard, device ids,
 * network type and address, battery and record permission, storage and asset files, APK channel
 * entries, launching other apps, and notifications. Each test sets shadow state first and then
 * compares concatenated results with one expected string, so a mismatch shows every value at once.
 * After each broadcast, the tests call lua() before reading results.
 */
package org.cocos2dx.lua;

import static android.content.Context.*;
import static android.net.ConnectivityManager.*;
import static android.telephony.TelephonyManager.*;
import static org.cocos2dx.lib.Cocos2dxGLSurfaceView.nativeCalls;
import static org.cocos2dx.lua.QkaPublicUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

import android.app.*;
import android.content.*;
import android.media.AudioRecord;
import android.net.*;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.*;
import android.os.*;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.*;
import java.net.InetAddress;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends GameTest {
    // Robolectric's size ignores channels: stereo failed
    @Implements(AudioRecord.class)
    public static class MinBuffer {
        @Implementation
        protected static int native_get_min_buff_size(int rate, int ch, int f) {
            // This is a tenth of a second of 16-bit samples per channel. At 44100 Hz stereo that
            // is 4410 * 2 * 2 = 17640 bytes.
            return rate / 10 * ch * 2;
        }
    }

    /**
     * Makes this network both the active one and the one returned for its type, so lookups by
     * either route agree.
     */
    private void net(int type, int sub, boolean up) {
        NetworkInfo i = ShadowNetworkInfo.newInstance(up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, sub, true, up);
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) game.getSystemService(CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(i);
        cm.setNetworkInfo(type, i);
    }

    private static String read(String f) throws IOException {
        return new String(Files.readAllBytes(Paths.get(f)));
    }

    private static String write(File f, String s) throws IOException {
        f.getParentFile().mkdirs();
        return Files.write(f.toPath(), s.getBytes()).toString();
    }

    @Test
    public void clipboard() {
        // The clipboard starts empty, so the first line is "call 4 " with an empty text.
        getClipboardText(4);
        assertTrue(setClipboardText("room 8"));
        getClipboardText(5);
        setClipboardText("room 9");
        getClipboardTextNew(6);
        assertEquals(Arrays.asList("call 4 ", "release 4", "call 5 room 8", "release 5", "call 6 room 9", "release 6"), lua());
    }

    @Test
    @Config(shadows = MinBuffer.class)
    public void deviceAndNetworkFacts() throws Exception {
        shadowOf((TelephonyManager) game.getSystemService(TELEPHONY_SERVICE)).setDeviceId("861234");
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf(wifi).setRssi(-55);
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.7"));
        shadowOf((WifiManager) game.getSystemService(WIFI_SERVICE)).setConnectionInfo(wifi);
        net(TYPE_WIFI, 0, true);
        // The expected string reads as the unique id "a1b2861234" (ANDROID_ID then device id), the
        // IMEI, "wifi", the IP, the SSID, and 45 as the strength for RSSI -55.
        String facts = uniqueGlobalDeviceIdentifier() + getIMEI() + getNetType() + getPhoneIP() + getWifiName() + getWifiStrength();
        // The mobile subtypes come out as 2G, 3G, 4G and 5G in this order.
        for (int sub : new int[] { NETWORK_TYPE_EDGE, NETWORK_TYPE_HSPA, NETWORK_TYPE_LTE, NETWORK_TYPE_NR }) {
            net(TYPE_MOBILE, sub, true);
            facts += " " + getNetType();
        }
        // A disconnected network gives "none" and an empty IP. The phone type is the model "MI 9",
        // followed by system version "10".
        net(TYPE_MOBILE, 0, false);
        ShadowBuild.setModel("MI 9");
        ShadowBuild.setVersionRelease("10");
        facts += " " + getNetType() + getPhoneIP() + getPhoneType() + getSystemVersion();
        assertEquals("a1b2861234861234wifi192.168.1.7home45 2G 3G 4G 5G noneMI 910", facts);
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        lua();
        // 57 is the level extra of the battery broadcast sent above.
        assertEquals("57true", getBatteryLeve() + "" + getRecordPermisson());
    }

    @Test
    public void networkChangeReachesEngine() {
        // nativeCalls collects across tests, so it is cleared to make the two expected entries the
        // only ones.
        nativeCalls.clear();
        net(TYPE_MOBILE, 0, false);
        net(TYPE_WIFI, 0, true);
        Intent change = new Intent(CONNECTIVITY_ACTION);
        game.sendBroadcast(change);
        // The first broadcast sees Wi-Fi up and yields onConnected. The second sees it down and
        // yields onDisconnected.
        lua();
        net(TYPE_WIFI, 0, false);
        game.sendBroadcast(change);
        lua();
        assertTrue(nativeCalls.size() == 2 && nativeCalls.get(0).contains("onConnected") && nativeCalls.get(1).contains("onDisconnected"));
    }

    @Test
    public void storageAndFiles() throws Exception {
        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, 100, 10, 10);
        // 10 available blocks at Robolectric's default 4096-byte block size give 40960.
        assertEquals("40960", getSDFreeSize());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(true + sd.getPath(), existSDCard() + getSDcardPath());
        String a = write(new File(game.getCacheDir(), "a.txt"), "data"), b = a + "2", logo = "res/sharelogo/logo_qka.jpg";
        copyFile(a, b);
        // isFileExit and fileIsExists agree, both for the copy and for a missing name.
        assertEquals("datatruetruefalsefalse", read(b) + isFileExit(b) + fileIsExists(b) + isFileExit(a + "x") + fileIsExists(a + "x"));
        assetToPath(logo, b);
        // With no update file, assetToPath copies the bundled asset, so the sizes match.
        assertEquals(new File(b).length(), game.getAssets().open(logo).available());
        write(new File(game.getFilesDir(), "upd/" + logo), "newer");
        // A file at filesDir/upd/<asset path> takes precedence over the bundled asset.
        assetToPath(logo, b);
        assertEquals("newer", read(b));
        // A missing asset adds an empty string, so the expected value is the logo's hash alone.
        assertEquals("f9c1f096e573d59ece7738cf87b57ff0", fileMd5(logo) + fileMd5("res/none"));
        writeToSDFile("w.txt", "hi");
        // writeToSDFile adds a trailing newline.
        assertEquals("hi\n", read(sd + "/w.txt"));
        // A plain text file is not an APK and gives version 0.
        assertEquals(0, getApkVersion(a));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Unmounted storage gives false and an empty path.
        assertEquals(false + "", existSDCard() + getSDcardPath());
    }

    /**
     * Writes a fresh base.apk holding classes.dex plus the given entries and points sourceDir at
     * it. It also clears the cached channel so the next getChannel rereads the file.
     */
    private void apk(String... entries) throws IOException {
        File f = new File(game.getCacheDir(), "base.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        for (String e : entries) {
            zip.putNextEntry(new ZipEntry(e));
        }
        zip.close();
        game.getApplicationInfo().sourceDir = f.getPath();
        setStaticField(QkaPublicUtil.class, "channel", null);
    }

    @Test
    public void channelAndPromoter() throws Exception {
        apk();
        // With no channel or promoter entries, the two results together give "0".
        assertEquals("0", getChannel(game) + getPromoterID());
        apk("META-INF/mtchannel_abc_2", "META-INF/promoter_77");
        // mtchannel_abc_2 yields channel abc and share type 2, and promoter_77 yields 77.
        assertEquals("abc 2 77", getChannel(game) + " " + getStaticField(QkaPublicUtil.class, "shareType") + " " + getPromoterID());
    }

    @Test
    public void otherApps() {
        shadowOf(game.getPackageManager()).addPackage("com.other");
        // Null, empty and unknown names all report false, and only the added package reports true.
        assertEquals("falsefalsefalsetrue", "" + isAppInstalled(null) + isAppInstalled("") + isAppInstalled("com.no") + isAppInstalled("com.other"));
        ShadowActivity g = shadowOf(game);
        openOtherAppWithString("com.other", "com.other.Main");
        Intent i = g.getNextStartedActivity();
        // The login_params extra adds nothing, so only the class name shows.
        assertEquals("com.other.Main", i.getComponent().getClassName() + i.getStringExtra("login_params"));
        // Opening another app both finishes the game activity and kills the process.
        assertTrue(game.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
        returnToOldPlatform();
        // returnToOldPlatform leaves this result code on the game activity.
        assertEquals(987654321, g.getResultCode());
        openWX();
        assertEquals("com.tencent.mm.ui.LauncherUI", g.getNextStartedActivity().getComponent().getClassName());
        sendSMS("join me");
        i = g.getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-smsjoin me", i.getType() + i.getStringExtra("sms_body"));
    }

    @Test
    public void notificationShowsAndIsReplaced() {
        ShadowNotificationManager nm = shadowOf((NotificationManager) game.getSystemService(NOTIFICATION_SERVICE));
        // Both notifications land in one slot: after the second only one shows, carrying the
        // second's title and text.
        sendNotification(1000, "Energy", "Full");
        sendNotification(2000, "Match", "Starts");
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("1MatchStarts", nm.size() + n.extras.getString(Notification.EXTRA_TITLE) + n.extras.getString(Notification.EXTRA_TEXT));
        // The content intent opens AppActivity.
        assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
