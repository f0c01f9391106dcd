package com.valnovio.qkagamemobile.qqapi;
import android.app.Activity;
import android.content.Intent;
public class QQAPIUtil {
    public static void init(Activity activity) {}
    public static void share(String title, String content, String url, String logo, int callFunc) {}
    public static void shareImg(String path, int callFunc) {}
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
}
