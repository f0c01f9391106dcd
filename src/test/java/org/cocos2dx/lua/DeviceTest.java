package org.cocos2dx.lua;

import static android.content.Context.*;
import static android.net.ConnectivityManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.*;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.*;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.*;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends GameTest {
    private static NetworkInfo net(int type, int sub, boolean up) {
        return ShadowNetworkInfo.newInstance(up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, sub, true, up);
    }

    private ShadowConnectivityManager cm() {
        return shadowOf((ConnectivityManager) game.getSystemService(CONNECTIVITY_SERVICE));
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()));
    }

    private static File write(File f, String s) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), s.getBytes());
        return f;
    }

    @Test
    public void clipboard() {
        QkaPublicUtil.getClipboardText(4);
        assertTrue(lua().isEmpty());
        assertTrue(QkaPublicUtil.setClipboardText("room 8"));
        QkaPublicUtil.getClipboardText(5);
        lua();
        QkaPublicUtil.getClipboardTextNew(6);
        assertEquals(Arrays.asList("call 5 room 8", "release 5", "call 6 room 8", "release 6"), lua());
    }

    /** Robolectric's size ignores the channels: stereo then fails. */
    @Implements(AudioRecord.class)
    public static class MinBuffer {
        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            return rate / 10 * channels * 2;
        }
    }

    @Test
    @Config(shadows = MinBuffer.class)
    public void deviceAndNetworkFacts() throws Exception {
        shadowOf((TelephonyManager) game.getSystemService(TELEPHONY_SERVICE)).setDeviceId("861234");
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2861234", QkaPublicUtil.uniqueGlobalDeviceIdentifier());
        assertEquals("861234", QkaPublicUtil.getIMEI());
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf(wifi).setRssi(-55);
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.7"));
        shadowOf((WifiManager) game.getSystemService(WIFI_SERVICE)).setConnectionInfo(wifi);
        cm().setActiveNetworkInfo(net(TYPE_WIFI, 0, true));
        assertEquals("wifi", QkaPublicUtil.getNetType());
        assertEquals("192.168.1.7", QkaPublicUtil.getPhoneIP());
        assertEquals("home", QkaPublicUtil.getWifiName());
        assertEquals(45, QkaPublicUtil.getWifiStrength());
        String[] types = new String[4];
        int[] subs = { TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_NR };
        for (int i = 0; i < 4; i++) {
            cm().setActiveNetworkInfo(net(TYPE_MOBILE, subs[i], true));
            types[i] = QkaPublicUtil.getNetType();
        }
        assertEquals(Arrays.asList("2G", "3G", "4G", "5G"), Arrays.asList(types));
        cm().setActiveNetworkInfo(null);
        assertEquals("none", QkaPublicUtil.getNetType());
        assertEquals("", QkaPublicUtil.getPhoneIP());
        ShadowBuild.setModel("MI 9");
        ShadowBuild.setVersionRelease("10");
        assertEquals("MI 9", QkaPublicUtil.getPhoneType());
        assertEquals("10", QkaPublicUtil.getSystemVersion());
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        lua();
        assertEquals(57, QkaPublicUtil.getBatteryLeve());
        assertTrue(QkaPublicUtil.getRecordPermisson());
    }

    @Test
    public void networkChangeReachesEngine() {
        Cocos2dxGLSurfaceView.nativeCalls.clear();
        cm().setNetworkInfo(TYPE_WIFI, net(TYPE_WIFI, 0, true));
        cm().setNetworkInfo(TYPE_MOBILE, net(TYPE_MOBILE, 0, false));
        game.sendBroadcast(new Intent(CONNECTIVITY_ACTION));
        lua();
        cm().setNetworkInfo(TYPE_WIFI, net(TYPE_WIFI, 0, false));
        game.sendBroadcast(new Intent(CONNECTIVITY_ACTION));
        lua();
        assertEquals(2, Cocos2dxGLSurfaceView.nativeCalls.size());
        assertTrue(Cocos2dxGLSurfaceView.nativeCalls.get(0).contains("onConnected"));
        assertTrue(Cocos2dxGLSurfaceView.nativeCalls.get(1).contains("onDisconnected"));
    }

    @Test
    public void storageAndFiles() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        assertEquals("40960", QkaPublicUtil.getSDFreeSize());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(QkaPublicUtil.existSDCard());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), QkaPublicUtil.getSDcardPath());
        File dir = game.getCacheDir();
        String a = write(new File(dir, "a.txt"), "data").getPath(), b = dir + "/b.txt", jpg = dir + "/l.jpg";
        QkaPublicUtil.copyFile(a, b);
        assertEquals("data", read(new File(b)));
        assertTrue(QkaPublicUtil.isFileExit(b) && QkaPublicUtil.fileIsExists(b));
        assertFalse(QkaPublicUtil.isFileExit(dir + "/no") || QkaPublicUtil.fileIsExists(dir + "/no"));
        String logo = "res/sharelogo/logo_qka.jpg";
        QkaPublicUtil.assetToPath(logo, jpg);
        assertEquals(new File(jpg).length(), game.getAssets().open(logo).available());
        write(new File(game.getFilesDir(), "upd/" + logo), "newer");
        QkaPublicUtil.assetToPath(logo, jpg);
        assertEquals("newer", read(new File(jpg)));
        assertEquals("f9c1f096e573d59ece7738cf87b57ff0", QkaPublicUtil.fileMd5(logo));
        assertEquals("", QkaPublicUtil.fileMd5("res/none.jpg"));
        QkaPublicUtil.writeToSDFile("w.txt", "hi");
        assertEquals("hi\n", read(new File(Environment.getExternalStorageDirectory(), "w.txt")));
        assertEquals(0, QkaPublicUtil.getApkVersion(a));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(QkaPublicUtil.existSDCard());
        assertEquals("", QkaPublicUtil.getSDcardPath());
    }

    private void apk(String... entries) throws IOException {
        File f = new File(game.getCacheDir(), "base.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        for (String e : entries) {
            zip.putNextEntry(new ZipEntry(e));
        }
        zip.close();
        game.getApplicationInfo().sourceDir = f.getPath();
        ReflectionHelpers.setStaticField(QkaPublicUtil.class, "channel", null);
    }

    @Test
    public void channelAndPromoter() throws Exception {
        apk();
        assertEquals("", QkaPublicUtil.getChannel(game));
        assertEquals("0", QkaPublicUtil.getPromoterID());
        apk("META-INF/mtchannel_abc_2", "META-INF/promoter_77");
        assertEquals("abc", QkaPublicUtil.getChannel(game));
        assertEquals("2", ReflectionHelpers.getStaticField(QkaPublicUtil.class, "shareType"));
        assertEquals("77", QkaPublicUtil.getPromoterID());
    }

    @Test
    public void otherApps() {
        shadowOf(game.getPackageManager()).addPackage("com.other");
        assertFalse(QkaPublicUtil.isAppInstalled(null) || QkaPublicUtil.isAppInstalled("") || QkaPublicUtil.isAppInstalled("com.absent"));
        assertTrue(QkaPublicUtil.isAppInstalled("com.other"));
        QkaPublicUtil.openOtherAppWithString("com.other", "com.other.Main");
        Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals(new ComponentName("com.other", "com.other.Main"), i.getComponent());
        assertEquals("", i.getStringExtra("login_params"));
        assertTrue(game.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
        QkaPublicUtil.returnToOldPlatform();
        assertEquals(987654321, shadowOf(game).getResultCode());
        QkaPublicUtil.openWX();
        i = shadowOf(game).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", i.getComponent().getClassName());
        QkaPublicUtil.sendSMS("join me");
        i = shadowOf(game).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", i.getType());
        assertEquals("join me", i.getStringExtra("sms_body"));
    }

    @Test
    public void notificationShowsAndIsReplaced() {
        ShadowNotificationManager nm = shadowOf((NotificationManager) game.getSystemService(NOTIFICATION_SERVICE));
        QkaPublicUtil.sendNotification(1000, "Energy", "Full");
        QkaPublicUtil.sendNotification(2000, "Match", "Starts");
        assertEquals(1, nm.size());
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("Match", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Starts", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
