/*
 * Stand-in for the push service's tag manager: keeps the device's tags on the device, in the
 * order they were added, and answers each request through its callback. An empty tag fails.
 */
package com.umeng.message.tag;

import android.content.SharedPreferences;

import com.umeng.message.common.inter.ITagManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagManager {
    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }

    private final SharedPreferences store;

    public TagManager(SharedPreferences store) {
        this.store = store;
    }

    /**
     * Tags are kept only on this device and answered at once, unlike the real manager, which asks
     * the service.
     */
    public void add(TCallBack callBack, String... tags) {
        List<String> kept = read();
        for (String tag : tags) {
            if (!kept.contains(tag)) {
                kept.add(tag);
            }
        }
        change(callBack, tags, kept);
    }

    public void delete(TCallBack callBack, String... tags) {
        List<String> kept = read();
        kept.removeAll(Arrays.asList(tags));
        change(callBack, tags, kept);
    }

    public void list(TagListCallBack callBack) {
        callBack.onMessage(true, read());
    }

    public void reset(TCallBack callBack) {
        change(callBack, new String[0], new ArrayList<String>());
    }

    private void change(TCallBack callBack, String[] tags, List<String> kept) {
        for (String tag : tags) {
            if (tag == null || tag.length() == 0) {
                callBack.onMessage(false, new ITagManager.Result());
                return;
            }
        }
        store.edit().putString("tags", new JSONArray(kept).toString()).commit();
        callBack.onMessage(true, new ITagManager.Result());
    }

    private List<String> read() {
        List<String> tags = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(store.getString("tags", "[]"));
            for (int i = 0; i < array.length(); i++) {
                tags.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tags;
    }
}
