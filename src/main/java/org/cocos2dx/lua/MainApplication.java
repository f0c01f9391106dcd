/*
 * On process start it sets up the Umeng push agent. It registers the device and hands the token to
 * UmPushUtil, tracks custom messages on the main thread, and opens AppActivity with a message's
 * custom payload when a notification's custom action is taken. The static tag methods wrap the
 * agent's tag manager. Each of their callbacks builds a result string and sends it, with the Lua
 * callback id, to the static handler. The handler queues the Lua call and release onto the
 * Cocos2d-x GL thread. The tag methods use _instance as their context, so onCreate must have run
 * first.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valnovio.umpush.UmPushUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Each tag operation hands its own Lua callback id and result string to the handler, so
 * operations that overlap each answer their own callback.
 */
public class MainApplication extends Application{

    private static final String TAG = "MAIN_APPLICATION";
    //Tag相关变量
    private static String resultString;
    /**
     * Static so that the static tag methods can get a context without one being passed in.
     */
    public static Application _instance = null;

    public void onCreate() {

        super.onCreate();
        PushAgent mPushAgent = PushAgent.getInstance(this);
                     mPushAgent.setDebugMode(false);

                     _instance = this;

                     //注册推送服务 每次调用register都会回调该接口
                     mPushAgent.register(new IUmengRegisterCallback() {

                         @Override
                         public void onSuccess(String deviceToken) {
                             //注册成功会返回device token
                             Log.d(TAG, "um push device token: " + deviceToken);
                             try {
                                 // A failure here is only logged. Nothing retries or passes the
                                 // token on later in this code.
                                 UmPushUtil.setDeviceToken(deviceToken);

                             } catch (Exception e) {
                                 Log.e(TAG,  "set device token falied!");
                                 e.printStackTrace();
                             }

                         }

                         @Override
                         public void onFailure(String errCode, String errDesc) {

                             Log.d(TAG, "um push register fail!" + errCode + "," + errDesc);
                         }
                     });

                     //自定义消息处理
                     UmengMessageHandler  messageHandler = new UmengMessageHandler() {
                         @Override
                         public void dealWithCustomMessage(final Context context, final UMessage msg) {
                             // Posting to a Handler on the main looper runs the tracking on the
                             // main thread, whatever thread the SDK calls from.
                             new Handler(getMainLooper()).post(new Runnable() {

                                 @Override
                                 public void run() {
                                     boolean isClickOrDismissed = true;
                                     if(isClickOrDismissed) {
                                         UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                                     } else {
                                         UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                                     }
                                 }
                             });
                         }
                     };
                     mPushAgent.setMessageHandler(messageHandler);

                  // 自定义通知点击处理
                     UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
                         @Override
                         public void dealWithCustomAction(Context context, UMessage msg) {
                             Intent intent = new Intent(context,AppActivity.class);
                             // The context given here need not be an Activity. Android requires
                             // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
                             // context.
                             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                             Bundle bundle = new Bundle();
                             // The message's custom text goes under "push_params" so AppActivity
                             // can read the payload from its extras.
                             bundle.putString("push_params", msg.custom);
                             intent.putExtras(bundle);
                             context.startActivity(intent);
                         }
                     };
                     mPushAgent.setNotificationClickHandler(notificationClickHandler);
       }

    //添加Tag
    public static void addTag(final String tag, final int luacallback) {
    	 System.out.println("addTag:" + tag);
         PushAgent mPushAgent = PushAgent.getInstance(_instance);
         mPushAgent.getTagManager().add(new TagManager.TCallBack() {
             @Override
             public void onMessage(boolean isSuccess, ITagManager.Result result) {
                 if(isSuccess) {
                     resultString = ("addTag success");
                     System.out.println(resultString);
                 } else {
                 	resultString = ("addTag failed");
                 	 System.out.println(resultString);
                 }
                 // arg1 carries the Lua callback id and obj the result text. The what and arg2
                 // fields are 0, and the handler does not read them.
                 handler.obtainMessage(0, luacallback, 0, resultString).sendToTarget();
             }
      }, tag);
    }
    
    //删除Tag
    public static void deleteTag(final String tag, final int luacallback) {
        System.out.println("deleteTag:" + tag);
        PushAgent mPushAgent = PushAgent.getInstance(_instance);
        mPushAgent.getTagManager().delete(new TagManager.TCallBack() {

            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
                if(isSuccess) {
                	resultString = ("deleteTag success");
                    System.out.println(resultString);
                } else {
                	resultString = ("deleteTag failed");
                	System.out.println(resultString);
                }
                handler.obtainMessage(0, luacallback, 0, resultString).sendToTarget();
            }
        },tag);
    }
    
    //获取Tag
	public static void getTags(final int luacallback) {
		PushAgent mPushAgent = PushAgent.getInstance(_instance);
		mPushAgent.getTagManager().list(new TagManager.TagListCallBack() {

			@Override
			public void onMessage(boolean isSuccess, List<String> result) {
				if (isSuccess) {
                	// Each tag is followed by "|", so tags a and b give "a|b|". A successful empty
                	// list gives "".
                	resultString = "";
					for(String tag:result) {
						resultString += tag + "|";
					}
			        System.out.println(resultString);
				}else{
					// Lua receives success and failure through the same callback and can tell them
					// apart only by the text.
					resultString = ("getTags failed");
			        System.out.println(resultString);
				}
                handler.obtainMessage(0, luacallback, 0, resultString).sendToTarget();
			}
		});
	}
	
	
	//重置Tag
    public static void resetTags(final int luacallback) {
        System.out.println("resetTags");
        PushAgent mPushAgent = PushAgent.getInstance(_instance);
        mPushAgent.getTagManager().reset(new TagManager.TCallBack() {

            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
                if(isSuccess) {
                	resultString = ("resetTags success");
                    System.out.println(resultString);
                } else {
                	resultString = ("resetTags failed");
                	System.out.println(resultString);
                }
                // Success and failure both reach the handler, so the Lua callback is always
                // answered and released once the SDK calls back.
                handler.obtainMessage(0, luacallback, 0, resultString).sendToTarget();
            }
        });
    }
    
    
    
    // 在GL线程中把结果回传给Lua回调并释放
    public static Handler handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            final int callbackId = msg.arg1;
            // obj is cast to String. Each sender in this class puts resultString there, and it is
            // never null by that point.
            final String result = (String) msg.obj;
            
            Cocos2dxGLSurfaceView cocos2dxGLSurfaceView = Cocos2dxGLSurfaceView.getInstance();
            // queueEvent runs the Runnable on the Cocos2d-x GL thread, where the engine runs Lua.
            // That keeps the Lua calls off the handler's thread.
            cocos2dxGLSurfaceView.queueEvent(new Runnable(){
				@Override
				public void run() {
		            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, result);
		            // The function is released right after its one call, so each callback id
		            // answers a single result. A second message for the same id would refer to a
		            // released function.
		            Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);
				}
            });
        }
    };



}
