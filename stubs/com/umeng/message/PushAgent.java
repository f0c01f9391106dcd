/*
 * Stand-in for the push service's client (the service can't be had here): one agent per app.
 * register gives this device a token, made once and kept on the device. The agent keeps the
 * handlers it is given, so that a message that arrives reaches them as the service would deliver it.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context app;
    private final SharedPreferences store;
    private final TagManager tagManager;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        app = context;
        store = context.getSharedPreferences("push_agent", Context.MODE_PRIVATE);
        tagManager = new TagManager(store);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Ignored here, unlike the real agent, which switches its logging.
     */
    public void setDebugMode(boolean debug) {
    }

    /**
     * Answers at once and never fails, unlike the real register, which asks the service.
     */
    public void register(IUmengRegisterCallback callback) {
        String token = store.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("device_token", token).commit();
        }
        callback.onSuccess(token);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
