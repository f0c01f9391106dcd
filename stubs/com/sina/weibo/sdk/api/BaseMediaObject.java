package com.sina.weibo.sdk.api;
import android.graphics.Bitmap;
public class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public void setThumbImage(Bitmap bitmap) {}
}
