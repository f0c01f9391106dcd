/*
 * Stand-in for the Cocos2d-x engine's GL view. No GL thread runs here: queued events run later
 * and in order on the main looper. The engine's native library isn't here either, so an event
 * whose native call can't link is logged with that call's name, kept in nativeCalls, and the
 * queue goes on.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxGLSurfaceView extends View {
    private static final String TAG = "Cocos2dxGLSurfaceView";
    /** The native calls that the engine would have received, in order. */
    public static final List<String> nativeCalls = Collections.synchronizedList(new ArrayList<String>());
    private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
    private static final Handler glThread = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mCocos2dxGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mCocos2dxGLSurfaceView;
    }

    public void queueEvent(final Runnable event) {
        glThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    event.run();
                } catch (UnsatisfiedLinkError e) {
                    Log.w(TAG, "engine call " + e.getMessage());
                    nativeCalls.add(e.getMessage());
                }
            }
        });
    }
}
