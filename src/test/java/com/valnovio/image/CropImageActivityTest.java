package com.valnovio.image;

import static android.app.Activity.*;
import static android.graphics.Color.*;
import static android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
import static com.valnovio.qkagamemobile.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.cocos2dx.lua.GameTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowMediaStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CropImageActivityTest.Scanner.class, CropImageActivityTest.FileDecoder.class})
public class CropImageActivityTest extends GameTest {
    /** The fake media store can't scan: hands a camera its file's own Uri. */
    @Implements(MediaStore.class)
    public static class Scanner extends ShadowMediaStore {
        @Implementation
        protected static Uri scanFile(ContentResolver r, File f) {
            return Uri.fromFile(f);
        }
    }

    /** Legacy graphics lacks SDK 35's file-backed ImageDecoder. */
    @Implements(ImageDecoder.class)
    public static class FileDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long n, boolean a, ImageDecoder.Source s) {
            return nCreate(new FileInputStream(fd), new byte[4096], a, s);
        }
    }

    /** A 4x2 picture: red left half, blue right. */
    private static void picture(OutputStream out) throws Exception {
        Bitmap.createBitmap(new int[] {RED, RED, BLUE, BLUE, RED, RED, BLUE, BLUE}, 4, 2, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** A media store picture, as the album hands it out. */
    private Uri albumPicture() throws Exception {
        Uri uri = game.getContentResolver().insert(EXTERNAL_CONTENT_URI, new ContentValues());
        File f = new File(data(uri));
        f.getParentFile().mkdirs();
        picture(new FileOutputStream(f));
        return uri;
    }

    private String data(Uri uri) {
        Cursor c = game.getContentResolver().query(uri, null, null, null, null);
        assertTrue(c.moveToFirst());
        return c.getString(c.getColumnIndex("_data"));
    }

    private Intent answer(int code, Intent data) {
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(request, code, data);
        return request;
    }

    /** Runs the crop screen the game opened, clicking the given buttons. */
    private void crop(int... clicks) {
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        Activity a = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        for (int id : clicks) {
            a.findViewById(id).performClick();
        }
        assertTrue(a.isFinishing());
        shadowOf(game).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    @Test
    public void albumPictureTurnedAndSquared() throws Exception {
        QkaImageUtil.openLocalPhoto(3, 1);
        answer(RESULT_OK, new Intent().setData(albumPicture()));
        crop(gl_modify_avatar_rotate_right, gl_modify_avatar_rotate_left, gl_modify_avatar_rotate_right, gl_modify_avatar_save);
        String saved = lua().get(0).substring(7);
        assertEquals(Arrays.asList("call 3 " + saved, "release 3"), lua());
        assertEquals(QkaImageUtil.FILE_PIC_SCREENSHOT, new File(saved).getParentFile());
        Bitmap b = BitmapFactory.decodeFile(saved);
        assertEquals(Arrays.asList(2, 2, RED, BLUE), Arrays.asList(b.getWidth(), b.getHeight(), b.getPixel(1, 0), b.getPixel(1, 1)));
    }

    @Test
    public void albumGivesPathAsIs() {
        QkaImageUtil.openLocalPhoto(4, 0);
        answer(RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/x.png")));
        assertEquals(Arrays.asList("call 4 /sdcard/x.png", "release 4"), lua());
    }

    @Test
    public void cameraPictureCropped() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        QkaImageUtil.openCamara(5);
        Uri out = shadowOf(game).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new FileOutputStream(out.getPath()));
        answer(RESULT_OK, null);
        crop(gl_modify_avatar_save);
        assertTrue(new File(lua().get(0).substring(7)).isFile());
        assertEquals("release 5", lua().get(1));
    }

    @Test
    public void cancelAtEachStepGivesEmpty() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        QkaImageUtil.openLocalPhoto(6, 1);
        answer(RESULT_CANCELED, null);
        lua();
        QkaImageUtil.openCamara(7);
        answer(RESULT_CANCELED, null);
        lua();
        QkaImageUtil.openLocalPhoto(8, 1);
        answer(RESULT_OK, new Intent().setData(albumPicture()));
        crop(gl_modify_avatar_cancel);
        lua();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        QkaImageUtil.openLocalPhoto(9, 1);
        answer(RESULT_OK, new Intent().setData(Uri.parse("file:///none.png")));
        crop();
        assertEquals(Arrays.asList("call 6 ", "release 6", "call 7 ", "release 7", "call 8 ", "release 8", "call 9 ", "release 9"), lua());
    }

    @Test
    public void saveImgPutsPictureInMediaStore() throws Exception {
        String path = game.getCacheDir() + "/s.png";
        picture(new FileOutputStream(path));
        Uri uri = Uri.withAppendedPath(EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(game.getContentResolver()).registerOutputStream(uri, out);
        QkaImageUtil.saveImg(path, path);
        assertTrue(data(uri).endsWith(".jpg"));
        assertEquals(4, BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size()).getWidth());
        assertEquals("file://" + path, shadowOf(game.getApplication()).getBroadcastIntents().get(0).getDataString());
    }
}
