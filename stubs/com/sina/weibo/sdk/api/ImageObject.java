/*
 * Stand-in for the Weibo SDK's image object: the SDK isn't served by any registry. The image is
 * kept as JPEG bytes, so that it can travel to the Weibo client in an intent.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = compress(bitmap);
    }
}
