/*
 * Loads a share image as a Bitmap. It first looks for a copy under the app's files directory in
 * upd/ and otherwise reads from the APK assets. The asset lookup compares only the file name with
 * the entries of res/sharelogo, but it opens the full path that was given. When no name matches,
 * it falls back to res/sharelogo/logo_qka.jpg. Both loaders decode whatever stream they end up
 * with and then close it.
 */
package com.valnovio.qkagamemobile.wbapi;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LogoUtil {

    /**
     * For logo "res/sharelogo/a.png", this first tries <filesDir>/upd/res/sharelogo/a.png. If that
     * file is absent, it looks for "a.png" in the asset listing. On an IOException the stream can
     * stay null, and it is still passed on to decodeStream and close.
     */
    public static Bitmap getPic(Activity s_instance, String logo) {
        AssetManager assets = s_instance.getAssets();
        InputStream pic = null;
        try {
            String updDir = s_instance.getFilesDir().toString()+"/upd/"+logo;
            File f = new File(updDir);
            if (!f.exists()) {
                // lastIndexOf returns -1 when there is no slash, so index+1 is 0 and the whole
                // logo string becomes the name.
                int index = logo.lastIndexOf("/");
                String logoName = logo.substring(index+1,logo.length());
                String[] logoList = assets.list("res/sharelogo");
                for (int i=0;i<logoList.length;i++) {
                    if (logoName.equals(logoList[i])) {
                        pic = assets.open(logo);
                        break;
                    }
                }
                // Reached when no listed asset has the same name, including when the listing is
                // empty.
                if (pic == null) {
                    pic = assets.open("res/sharelogo/logo_qka.jpg");
                }
            } else {
                pic = new FileInputStream(f);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(pic);
        close(pic);
        return bitmap;
    }

    /**
     * Uses the same lookup as getPic but first checks logo itself as a file path. This lets
     * shareImg pass a path to any readable file, not only an upd/ or asset name.
     */
    public static Bitmap getBigPic(Activity s_instance, String logo) {
        AssetManager assets = s_instance.getAssets();
        InputStream pic = null;
        try {
            File pathF = new File(logo);
            String updDir = s_instance.getFilesDir().toString()+"/upd/"+logo;
            File f = new File(updDir);
            if (pathF.exists()) {
                pic = new FileInputStream(pathF);
            } else if (!f.exists()) {
                int index = logo.lastIndexOf("/");
                String logoName = logo.substring(index+1,logo.length());
                String[] logoList = assets.list("res/sharelogo");
                for (int i=0;i<logoList.length;i++) {
                    if (logoName.equals(logoList[i])) {
                        pic = assets.open(logo);
                        break;
                    }
                }
                if (pic == null) {
                    pic = assets.open("res/sharelogo/logo_qka.jpg");
                }
            } else {
                pic = new FileInputStream(f);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(pic);
        close(pic);
        return bitmap;
    }

    /**
     * Accepts null, which the loaders pass when every open attempt threw.
     */
    private static void close(InputStream pic) {
        if (pic != null) {
            try {
                pic.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
