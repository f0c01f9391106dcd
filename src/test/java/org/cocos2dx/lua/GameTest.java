package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Starts the game activity as the splash does; crash reports go to this machine. */
public abstract class GameTest {
    protected AppActivity game;

    @Before
    public void startGame() {
        // Port 9 on the loopback address is the discard port. It is set before the activity is
        // built so that crash reports from startup go there too.
        CrashReport.setServerUrl("http://127.0.0.1:9/bugly");
        // The list is shared across tests, so it is cleared before each start to hold only this
        // test's messages.
        Cocos2dxLuaJavaBridge.received.clear();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** What Lua has received once the GL queue has run. */
    protected static List<String> lua() {
        // Runs the main looper's pending tasks so that messages queued for Lua are in the list
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return Cocos2dxLuaJavaBridge.received;
    }
}
