package com.valnovio.image;

import static android.app.Activity.*;
import static android.graphics.Color.*;
import static com.valnovio.qkagamemobile.R.id.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.*;

import org.cocos2dx.lua.GameTest;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest extends GameTest {
    // no media scanner here
    @Implements(MediaStore.class)
    public static class Scan extends ShadowMediaStore {
        @Implementation
        protected static Uri scanFile(ContentResolver r, File f) {
            return Uri.fromFile(f);
        }
    }

    // legacy: no file ImageDecoder
    @Implements(ImageDecoder.class)
    public static class Decode extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor d, long n, boolean a, ImageDecoder.Source s) {
            return nCreate(new FileInputStream(d), new byte[0], a, s);
        }
    }

    // 4x2: red left, blue right
    static void picture(String p) throws Exception {
        new File(p).getParentFile().mkdirs();
        Bitmap.createBitmap(new int[] {RED, RED, BLUE, BLUE, RED, RED, BLUE, BLUE}, 4, 2, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 0, new FileOutputStream(p));
    }

    Uri album() throws Exception {
        Uri u = game.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        var c = game.getContentResolver().query(u, null, null, null, null);
        c.moveToFirst();
        picture(c.getString(c.getColumnIndex("_data")));
        return u;
    }

    Intent next() {
        return shadowOf(game).getNextStartedActivityForResult().intent;
    }

    void answer(int code, Uri u) {
        shadowOf(game).receiveResult(next(), code, new Intent().setData(u));
    }

    void crop(int... clicks) {
        Intent r = next();
        var a = Robolectric.buildActivity(CropImageActivity.class, r).setup().get();
        for (int id : clicks) {
            a.findViewById(id).performClick();
        }
        shadowOf(game).receiveResult(r, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    @Test
    public void albumCropTurnsAndSquares() throws Exception {
        QkaImageUtil.openLocalPhoto(3, 1);
        answer(RESULT_OK, album());
        crop(gl_modify_avatar_rotate_right, gl_modify_avatar_rotate_left, gl_modify_avatar_rotate_right, gl_modify_avatar_save);
        String s = lua().get(0).substring(7);
        assertEquals(asList("call 3 " + s, "release 3"), lua());
        Bitmap b = BitmapFactory.decodeFile(s);
        assertEquals(asList(2, 2, RED, BLUE), asList(b.getWidth(), b.getHeight(), b.getPixel(1, 0), b.getPixel(1, 1)));
    }

    @Test
    public void albumType0GivesPath() {
        QkaImageUtil.openLocalPhoto(4, 0);
        answer(RESULT_OK, Uri.parse("file:///x.png"));
        assertEquals(asList("call 4 /x.png", "release 4"), lua());
    }

    @Test
    @Config(shadows = Scan.class)
    public void cameraCrop() throws Exception {
        ShadowEnvironment.setExternalStorageState("mounted");
        QkaImageUtil.openCamara(5);
        Intent r = next();
        picture(((Uri) r.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(game).receiveResult(r, RESULT_OK, null);
        crop(gl_modify_avatar_save);
        assertEquals(QkaImageUtil.FILE_PIC_SCREENSHOT, new File(lua().get(0).substring(7)).getParentFile());
    }

    @Test
    public void cancelsGiveEmpty() throws Exception {
        QkaImageUtil.openLocalPhoto(7, 1);
        answer(RESULT_CANCELED, null);
        QkaImageUtil.openLocalPhoto(7, 1);
        answer(RESULT_OK, album());
        crop(gl_modify_avatar_cancel);
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        QkaImageUtil.openLocalPhoto(7, 1);
        answer(RESULT_OK, Uri.parse("file:///none"));
        crop();
        assertEquals("[call 7 , release 7, call 7 , release 7, call 7 , release 7]", lua().toString());
    }

    @Test
    @Config(shadows = Decode.class)
    public void saveImg() throws Exception {
        String p = game.getCacheDir() + "/s.png";
        picture(p);
        Uri u = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        var o = new ByteArrayOutputStream();
        shadowOf(game.getContentResolver()).registerOutputStream(u, o);
        QkaImageUtil.saveImg(p, p);
        assertEquals(4, BitmapFactory.decodeByteArray(o.toByteArray(), 0, o.size()).getWidth());
    }
}
