/*
 * Lets Lua pick a picture from the gallery or take one with the camera, optionally crop it, and
 * receive the file path through a Lua callback. openCamara and openLocalPhoto store the callback
 * handle in the static getPhotoCallback and start an activity with their own request code.
 * onImageActivityResult then maps each result to a path: camera shots, and gallery picks when
 * imageType is 1, first go through CropImageActivity, whose result returns the final path. A
 * non-OK result for any of these codes sends "". Since only one handle is stored, a second request
 * made before the first returns replaces it.
 */
package com.valnovio.image;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class QkaImageUtil extends AppActivity
{
    private String TAG = "QkaImageActivity";
    public static final String IMAGE_PATH = "qkagame";

    /**
     * Lua function handle for the pending request; each branch that replies also releases it.
     */
    public static int getPhotoCallback = 0;//返回图片获得图片的路径

    /**
     * The camera output directory resolves to <external storage>/qkagame/images/screenshots.
     */
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");

    public static AppActivity _instance = null;

    /**
     * Although this is an instance method, it sets the static _instance that both open methods and
     * all the results rely on.
     */
    public void init(AppActivity activity) {
        _instance = activity;
    }

    /**
     * Request codes that onImageActivityResult uses to tell the three results apart.
     */
    private static final int FLAG_CHOOSE_IMG = 5;//选择图片
    private static final int FLAG_CHOOSE_PHONE = 6;//打开相机
    private static final int FLAG_MODIFY_FINISH = 7;//剪辑图片
    /**
     * 1 sends a gallery pick through cropping; any other value returns the picked path directly.
     */
    private static int imageType = 1;

    /**
     * Every camera shot is written to this one name, so each shot overwrites the previous one.
     */
    private static String localTempImageFileName ="qka_temp_image";

    /**
     * 拍照
     */

    public static void openCamara(int _callback)
    {
        getPhotoCallback = _callback;
        // The photo is written to external storage, so the camera is started only when that
        // storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            try
            {
                File filePath = FILE_PIC_SCREENSHOT;
                if (!filePath.exists())
                {
                    //如果File_SDCad/file路径不存在，就创建file里面的路径；
                    filePath.mkdirs();
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(filePath, localTempImageFileName);
                // The file Uri makes the camera app write the image to this file; the
                // FLAG_CHOOSE_PHONE branch later reopens the same file.
                Uri u = Uri.fromFile(f);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                _instance.startActivityForResult(intent, FLAG_CHOOSE_PHONE);

            } catch (ActivityNotFoundException anf)
            {
                // No camera app: Lua gets "", as for a cancelled picture.
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run()
                    {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getPhotoCallback, "");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(getPhotoCallback);
                    }
                });
            }
        }
    }


    //打开本地相册
    public static void openLocalPhoto(int _callback,int type) {
        // The type is remembered until the result arrives, and it decides whether cropping
        // follows.
        getPhotoCallback = _callback;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        imageType = type;
        _instance.startActivityForResult(intent, FLAG_CHOOSE_IMG);
    }

    //保存图片到相册
    public static void saveImg(String path, String FileName)
    {
        try
        {
            File file = new File(FileName);
            if (file.exists())
            {
                System.out.println("exist");
            }
            MediaStore.Images.Media.insertImage(_instance.getContentResolver(), FileName, FileName, null);
        }
        catch (FileNotFoundException e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        //存完图片进行广播
        _instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }


    /**
     * 获得上传到 cocos2dx 的图片路径
     * @param requestCode requestCode
     * @param data        Intent
     */
    public boolean onImageActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK)
        {
            if (data != null)
            {
                //得到图片的全路径
                Uri uri = data.getData();
                // A file Uri has no authority and takes the else branch, which uses its path
                // directly.
                if (!TextUtils.isEmpty(uri.getAuthority()))
                {
                    // Decodes the encoded colon, so that for example ".../image%3A42" becomes
                    // ".../image:42" before the path lookup.
                    if(uri.toString().contains("%3A") ){
                        String path=uri.toString().replace("%3A", ":");
                        System.out.println("-----requestCode path= " + path);
                        uri=Uri.parse(path);
                        System.out.println("uri   EncodedPath="+uri.getEncodedPath());
                        System.out.println("------------------uri=" + uri.toString());
                    }
                    //切换到cocos2dx
                    final String path = AppActivity.getPath(_instance, uri);
                    if (imageType == 1) {
                        Log.i(TAG, "path=" + path);
                        Intent intent = new Intent(_instance, CropImageActivity.class);
                        intent.putExtra("path", path);
                        // The cropped result comes back under FLAG_MODIFY_FINISH and reaches Lua
                        // there.
                        _instance.startActivityForResult(intent, FLAG_MODIFY_FINISH);
                        return true;
                    }

                    Log.i(TAG, "截取到的图片路径是 = " + path);
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Log.d(TAG, "call lua function back" + path);
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getPhotoCallback, path);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(getPhotoCallback);

                        }
                    });

                    return true;
                }
                else
                {
                    if (imageType == 1) {
                        Log.i(TAG, "path=" + uri.getPath());
                        Intent intent = new Intent(_instance, CropImageActivity.class);
                        intent.putExtra("path", uri.getPath());
                        _instance.startActivityForResult(intent, FLAG_MODIFY_FINISH);
                        return true;
                    }

                    final String path = uri.getPath();
                    Log.i(TAG, "截取到的图片路径是 = " + path);
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Log.d(TAG, "call lua function back" + path);
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getPhotoCallback, path);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(getPhotoCallback);
                        }
                    });
                    return true;
                }
            }
        }
        else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK)
        {
            // This is the same file that openCamara told the camera to write.
            File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
            Intent intent = new Intent(_instance, CropImageActivity.class);
            intent.putExtra("path", f.getAbsolutePath());
            _instance.startActivityForResult(intent, FLAG_MODIFY_FINISH);
            return true;
        }
        else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK)
        {
            if (data != null)
            {
                // CropImageActivity returns the final image path in the "path" extra.
                final String path = data.getStringExtra("path");
                Log.i(TAG, "截取到的图片路径是 = " + path);
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Log.d(TAG, "call lua function back" + path);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getPhotoCallback, path);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(getPhotoCallback);
                    }
                });
                return true;
            }
        }
        else if (requestCode == FLAG_CHOOSE_IMG || requestCode == FLAG_CHOOSE_PHONE || requestCode == FLAG_MODIFY_FINISH)
        {
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run()
                {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getPhotoCallback, "");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(getPhotoCallback);
                }
            });
            return true;
        }
        return false;
    }
}
