/*
 * Runs the splash LogoActivity without the GameTest base. It must show the logo image and text,
 * and consume Back without leaving. Once visible, it waits two seconds, then starts AppActivity
 * and finishes.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnovio.qkagamemobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashShowsLogoHoldsBackThenOpensGameAfterTwoSeconds() {
        ActivityController<LogoActivity> controller = Robolectric.buildActivity(LogoActivity.class).create().start().resume();
        LogoActivity logo = controller.get();
        assertNotNull(((ImageView) logo.findViewById(R.id.logo)).getDrawable());
        assertEquals(logo.getString(R.string.logo_txt), ((TextView) logo.findViewById(R.id.textView1)).getText().toString());
        // onKeyDown returning true means Back was consumed, and no activity may have been started
        // by it.
        assertTrue(logo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(shadowOf(logo).getNextStartedActivity());
        long shown = SystemClock.uptimeMillis();
        controller.visible(); // the logo is drawn: its two-second timer runs
        // Robolectric's clock only moves as the delayed start is run, so at least 2000 ms having
        // passed shows the full two-second wait.
        assertTrue(SystemClock.uptimeMillis() - shown >= 2000);
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }
}
