package com.valnovio.image;
import android.app.Activity;
public class CropImageActivity extends Activity {
}
