/*
 * Drives avatar picking. QkaImageUtil starts the album or camera for a result, and the test feeds
 * the answer back to the game activity. For cropping it builds CropImageActivity from the next
 * intent, clicks its buttons and passes its result back. The chosen path then reaches Lua as "call
 * <id> <path>". Test pictures are 4x2 PNGs, red on the left half and blue on the right. Tests that
 * opt in through @Config swap in shadows for media scanning and file-descriptor decoding.
 */
package com.valnovio.image;

import static android.app.Activity.*;
import static android.graphics.Color.*;
import static com.valnovio.qkagamemobile.R.id.*;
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
    // no media scanner
    @Implements(MediaStore.class)
    public static class Scan extends ShadowMediaStore {
        @Implementation
        protected static Uri scanFile(ContentResolver r, File f) {
            // Scanning is skipped and the file's own URI is returned.
            return Uri.fromFile(f);
        }
    }

    // legacy: no file decoder
    @Implements(ImageDecoder.class)
    public static class Decode extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor d, long n, boolean a, ImageDecoder.Source s) {
            // Decoding from a descriptor is routed through the stream-based factory by wrapping
            // the descriptor in a FileInputStream.
            return nCreate(new FileInputStream(d), new byte[0], a, s);
        }
    }

    static void picture(String p) {
        new File(p).getParentFile().mkdirs();
        try (var o = new FileOutputStream(p)) {
            Bitmap.createBitmap(new int[] {RED, RED, BLUE, BLUE, RED, RED, BLUE, BLUE}, 4, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 0, o);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Inserts an empty media row, reads back the _data path assigned to it and writes the test
     * picture there, so the returned URI resolves to a real file.
     */
    Uri album() {
        var u = game.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        var c = game.getContentResolver().query(u, new String[] {"_data"}, null, null, null);
        c.moveToFirst();
        picture(c.getString(0));
        return u;
    }

    Intent next() {
        // This removes the pending request, so call it once per started activity.
        return shadowOf(game).getNextStartedActivityForResult().intent;
    }

    void answer(Uri u) {
        shadowOf(game).receiveResult(next(), RESULT_OK, new Intent().setData(u));
    }

    /**
     * Builds the crop screen from the pending request and clicks each id in order. It then hands
     * the crop activity's result code and data to the game as the answer to that request. With no
     * ids, the result is whatever the crop activity set during setup.
     */
    void crop(int... ids) {
        var r = next();
        var a = Robolectric.buildActivity(CropImageActivity.class, r).setup().get();
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
        shadowOf(game).receiveResult(r, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    @Test
    public void albumCrop() {
        QkaImageUtil.openLocalPhoto(3, 1);
        answer(album());
        // Right, left, right nets one right turn before saving. The assertion pins a 2x2 output
        // with red at (1,0) and blue at (1,1).
        crop(gl_modify_avatar_rotate_right, gl_modify_avatar_rotate_left, gl_modify_avatar_rotate_right, gl_modify_avatar_save);
        // substring(7) drops the "call 3 " prefix, leaving the saved file path.
        var b = BitmapFactory.decodeFile(lua().get(0).substring(7));
        assertArrayEquals(new int[] {2, 2, RED, BLUE}, new int[] {b.getWidth(), b.getHeight(), b.getPixel(1, 0), b.getPixel(1, 1)});
    }

    @Test
    public void albumType0() {
        QkaImageUtil.openLocalPhoto(4, 0);
        // Type 0 skips cropping, so the picked URI's path goes straight to Lua.
        answer(Uri.parse("file:///x.png"));
        assertEquals("[call 4 /x.png, release 4]", lua().toString());
    }

    @Test
    @Config(shadows = Scan.class)
    public void cameraCrop() {
        // The camera path checks external storage state, so it is set to mounted first.
        ShadowEnvironment.setExternalStorageState("mounted");
        QkaImageUtil.openCamara(5);
        var r = next();
        // The picture is written where the camera intent asked for output, and success is reported
        // with no data.
        picture(((Uri) r.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(game).receiveResult(r, RESULT_OK, null);
        crop(gl_modify_avatar_save);
        assertTrue(lua().get(0).startsWith("call 5 " + QkaImageUtil.FILE_PIC_SCREENSHOT));
    }

    @Test
    public void cancels() {
        QkaImageUtil.openLocalPhoto(7, 1);
        // Each of the three attempts reports an empty path: a cancel, an undecodable file, and a
        // camera intent nothing handles.
        answer(album());
        crop(gl_modify_avatar_cancel);
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        QkaImageUtil.openLocalPhoto(7, 1);
        answer(Uri.parse("file:///none"));
        crop();
        ShadowEnvironment.setExternalStorageState("mounted");
        // With checkActivities on, startActivity fails when no activity resolves, and that is how
        // a missing camera is simulated.
        shadowOf(game.getApplication()).checkActivities(true);
        QkaImageUtil.openCamara(7); // no camera
        assertEquals("[call 7 , release 7, call 7 , release 7, call 7 , release 7]", lua().toString());
    }

    @Test
    @Config(shadows = Decode.class)
    public void saveImg() {
        var p = game.getCacheDir() + "/s.png";
        picture(p);
        var o = new ByteArrayOutputStream();
        // The stream registered for this media URI captures what saveImg writes, so the saved
        // image's width can be checked.
        shadowOf(game.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), o);
        QkaImageUtil.saveImg(p, p);
        assertEquals(4, BitmapFactory.decodeByteArray(o.toByteArray(), 0, o.size()).getWidth());
    }
}
