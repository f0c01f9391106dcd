package com.sina.weibo.sdk.api;
import android.graphics.Bitmap;
public class ImageObject extends BaseMediaObject {
    public void setImageObject(Bitmap bitmap) {}
}
