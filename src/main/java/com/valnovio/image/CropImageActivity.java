/*
 * onCreate decodes the picture into the bitmap field and wires four buttons. The field is the
 * shared state: each rotate replaces it with a turned copy, and save crops whatever it holds at
 * that moment. Every exit path sets a result before finish, so the caller always sees OK with a
 * path or CANCELED.
 */
package com.valnovio.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.valnovio.qkagamemobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at the intent's "path", lets the player turn it a quarter at a time and saves
 * the largest centred square of it as the avatar; the saved file's path goes back as "path".
 */
public class CropImageActivity extends Activity {
    private static final String TAG = "CropImageActivity";

    private ImageView imageView;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_modify_avatar);
        String path = getIntent().getStringExtra("path");
        // A missing extra or an undecodable file both leave bitmap null.
        bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Log.w(TAG, "no picture at " + path);
            setResult(RESULT_CANCELED);
            finish();
            // Returning here keeps the buttons unwired, since rotate and save need a bitmap.
            return;
        }
        imageView = (ImageView) findViewById(R.id.gl_modify_avatar_image);
        imageView.setImageBitmap(bitmap);

        findViewById(R.id.gl_modify_avatar_rotate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotate(false);
            }
        });
        findViewById(R.id.gl_modify_avatar_rotate_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotate(true);
            }
        });
        findViewById(R.id.gl_modify_avatar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.gl_modify_avatar_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** Turns the shown picture a quarter, clockwise or back. */
    private void rotate(boolean clockwise) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Both arrays hold the same count, because a quarter turn only swaps the sides.
        int[] pixels = new int[width * height];
        int[] turned = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // (x, y) moves to (height - 1 - y, x) clockwise, to (y, width - 1 - x) back
                int to = clockwise ? x * height + height - 1 - y : (width - 1 - x) * height + y;
                // For a 3-wide, 2-high picture, clockwise, the pixel at x 2, y 0 (index 2) goes to
                // 2*2+2-1-0 = 5, which is row 2, column 1 of the 2-wide result.
                turned[to] = pixels[y * width + x];
            }
        }
        // The result is height wide and width high, and its rows are height long, matching the
        // stride used for to.
        bitmap = Bitmap.createBitmap(turned, height, width, Bitmap.Config.ARGB_8888);
        imageView.setImageBitmap(bitmap);
    }

    /** Writes the centred square under the screenshots folder and returns its path. */
    private void save() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.min(width, height);
        // For 400 by 300, size is 300, and the square starts at x 50, y 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (width - size) / 2, (height - size) / 2, size, size);

        File dir = QkaImageUtil.FILE_PIC_SCREENSHOT;
        if (!dir.exists()) {
            // If mkdirs fails, opening the file below throws and the save ends as CANCELED.
            dir.mkdirs();
        }
        // The name carries the save time in milliseconds, so later saves write new files.
        File file = new File(dir, "avatar_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless and ignores the quality value; a false return means nothing usable
            // was written.
            if (square.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
            } else {
                setResult(RESULT_CANCELED);
            }
        } catch (IOException e) {
            Log.e(TAG, "saving " + file + " failed", e);
            setResult(RESULT_CANCELED);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "closing " + file + " failed", e);
                }
            }
        }
        // Runs on every path, after the result has been set.
        finish();
    }
}
