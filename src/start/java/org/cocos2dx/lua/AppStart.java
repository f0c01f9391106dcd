/*
 * Boots the app under Robolectric the way the launcher would and prints each screen's view tree.
 * It starts a local OSS server over a temp directory and puts its endpoint in the qka.oss.endpoint
 * system property for code that reads it. It then resolves the launcher activity from the package
 * manager and drives it to resumed. Making the splash visible lets it start its successor, and the
 * game activity is then built from the intent the splash started. The two show overloads walk the
 * content view recursively, printing one line per view and indenting two spaces per depth.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.valnovio.ossserver.OssServer;
import com.valnovio.umpush.UmPushUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does (not a test; see README): the manifest's application, the
 * launcher activity, and the game activity that the splash hands over to. Prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        File objects = Files.createTempDirectory("oss").toFile();
        // Port 0 is passed, so the real address has to be read back through getEndpoint rather
        // than assumed.
        OssServer oss = OssServer.start(0, objects);
        System.setProperty("qka.oss.endpoint", oss.getEndpoint());
        // Crash reports are pointed at a loopback URL so a run never sends them to the real Bugly
        // service.
        CrashReport.setServerUrl("http://127.0.0.1:9/bugly");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName() + ", push token " + UmPushUtil.deviceToken);
        System.out.println("OSS stand-in at " + oss.getEndpoint() + ", objects in " + objects);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the manifest's launch intent, so this follows whatever
        // activity the manifest declares. asSubclass throws ClassCastException at once if that
        // class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(launcher, launch).create().start().resume();
        show(splash.get());
        // The uptime is read before visible() so the printed delay covers what the splash does
        // when it becomes visible.
        long shown = SystemClock.uptimeMillis();
        splash.visible();
        // This is null if the splash started nothing, and the println below would then throw a
        // NullPointerException.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("after " + (SystemClock.uptimeMillis() - shown) + " ms the splash "
                + (splash.get().isFinishing() ? "finished" : "stays") + " and started " + next.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible on the game activity. It is
        // built from the splash's own intent, so it sees the same extras.
        show(Robolectric.buildActivity(AppActivity.class, next).setup().get());
        oss.stop();
    }

    /**
     * The walk starts at android.R.id.content, so only the activity's own layout is printed, not
     * the window decor.
     */
    private static void show(Activity activity) {
        System.out.println("screen " + activity.getClass().getName() + ":");
        show(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    /**
     * Each line holds the simple class name, the resource entry name when the view has an id, the
     * text for any TextView (subclasses such as buttons included) and the drawable's toString for
     * an ImageView. For example, a FrameLayout holding an ImageView prints "  FrameLayout" and
     * then "    ImageView showing ...".
     */
    private static void show(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView) {
            line += " showing " + ((ImageView) view).getDrawable();
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
