/*
 * Stand-in for the Cocos2d-x Lua bridge. No Lua runs here: each call and release is logged and
 * kept in order in received ("call ID VALUE", "release ID"), for a run to read what Lua got.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Always 0 here, not the Lua function's result.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return record("call " + luaFunctionId + " " + value);
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return record("release " + luaFunctionId);
    }

    private static int record(String line) {
        Log.i(TAG, line);
        received.add(line);
        return 0;
    }
}
