/*
 * Holds one lazily created instance that stores the activity given to init.
 */
package com.valnovio.qkagamemobile.voice;

import android.app.Activity;

/**
 * Keeps the game activity that voice recording runs in.
 */
public class VoiceHelper {
    private static VoiceHelper instance = null;
    private Activity activity = null;

    /**
     * Synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized VoiceHelper getInstance() {
        if (instance == null) {
            instance = new VoiceHelper();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }
}
