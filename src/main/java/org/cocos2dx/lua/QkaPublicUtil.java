/*
 * Static bridge methods, called with plain strings, ints and callback ids, that give the game
 * script device details, file and asset copying, APK metadata, sharing and payment forwarding,
 * notifications, the clipboard, battery and connectivity events, and location. Clipboard and
 * location requests are not done in place: they post a message to the shared static handler, whose
 * handleMessage does the work and, for a clipboard read, queues the Lua callback onto the GL
 * thread. init has to run first, because it sets the static _activity that the handler and many
 * methods use, registers the battery and connectivity receivers and fetches the LocationManager
 * that getGpsEnabled reads. Location fixes arrive through a listener that stores them as a JSON
 * string for getLocation to return.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valnovio.image.QkaImageUtil;
import com.valnovio.qkagamemobile.R;
import com.valnovio.qkagamemobile.qqapi.QQAPIUtil;
import com.valnovio.qkagamemobile.voice.VoiceHelper;
import com.valnovio.qkagamemobile.wbapi.WBShare;
import com.valnovio.qkagamemobile.wxpay.WXPay;
import com.valnovio.util.PhoneInfoUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class QkaPublicUtil extends AppActivity {
	/**
	 * Message codes posted by setClipboardText, getClipboardText, getClipboardTextNew, startServer
	 * and stopServer, and matched by the switch in handleMessage.
	 */
	static final int MSG_setClipboardTxt = 0;
	static final int MSG_getClipboardTxt = 1;
	static final int MSG_startServer = 2;
	static final int MSG_stopServer = 3;
	// Battery info
	public static int m_batteryLevel = 0;
	/**
	 * Set by init; the handler cases and many static methods dereference it, so they need init to
	 * have run first.
	 */
	public static AppActivity _activity;
 
	/**
	 * Reset to "0" on each getPromoterID call and then replaced by the suffix of a matching APK
	 * entry.
	 */
	private static String promoterID = null;

	/**
	 * Handler() with no looper binds to the thread that first loads this class; callers on any
	 * thread post to it, and requests run one at a time in the order they were posted.
	 */
	public static Handler handler = new Handler(){
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_getClipboardTxt:
				try {
					ClipboardManager clipboard = (ClipboardManager) _activity.getSystemService(_activity.CLIPBOARD_SERVICE);
					ClipData clipData = clipboard.getPrimaryClip();
					// An empty clipboard, or a first item with no text, gives Lua "".
					CharSequence text = null;
					// Only the first clip item is read; any further items are ignored.
					if(clipData != null && clipData.getItemCount()>0)
					{
						text = clipData.getItemAt(0).getText();
					}
					System.out.println("text: " + text);
					final String objstr = text == null ? "" : text.toString();
					// The request carries its own callback id, so a later read cannot take it.
					final int callbackId = msg.arg1;
					// The Lua function is called on the GL thread and released right after, so
					// each callback id serves exactly one read.
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, objstr);
							Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);
						}
					});
				} catch(Exception e) {

				}
				break;
			case MSG_setClipboardTxt:
				{
					android.content.ClipboardManager cbm = (android.content.ClipboardManager) _activity.getSystemService(_activity.CLIPBOARD_SERVICE);
					// This writes the string that setClipboardText sent with the message.
					cbm.setText((String) msg.obj);
				}
				break;
			case MSG_startServer:
				try {
					// The manager is fetched on every start, so the field is set before a later
					// stopServer uses it.
					tencentLocationManager = TencentLocationManager.getInstance(_activity);
					// A listener from an earlier start is removed, so that stopServer stops all updates.
					if (tencentLocationListener != null) {
						tencentLocationManager.removeUpdates(tencentLocationListener);
					}
					tencentLocationListener = new TencentLocationListener(){
						@Override
						public void onStatusUpdate(String name, int status, String desc) {
							// Only status updates named "gps" set the flag, true for a positive
							// status and false otherwise; a status of 2 from any provider also
							// clears it.
							if("gps".equals(name)){
								if(status > 0){
									gpsEnabled = true;
								}else{
									gpsEnabled = false;
								}
							}
							if(status == 2) gpsEnabled = false;
						}
						@Override
						public void onLocationChanged(TencentLocation location, int error, String reason) {
							// Only error 0 counts as a fix; other errors are logged and the
							// previous JSON is kept.
							if (error == 0) {
								setLocation(location);
							}else{
								System.out.println("TencentLocation.error:" +error);
								System.out.println(reason);	
							}
						}
					};
					tencentLocationRequest = TencentLocationRequest.create();
					tencentLocationRequest.setRequestLevel(3);
					// Updates keep arriving until MSG_stopServer removes this listener.
					tencentLocationManager.requestLocationUpdates(tencentLocationRequest, tencentLocationListener);

				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("startServer获取地理信息失败，可能是被禁止了权限");
				}
				break;
			case MSG_stopServer:
				try {
					// If startServer never ran, the manager is null, and the resulting exception
					// is caught and logged here.
					tencentLocationManager.removeUpdates(tencentLocationListener);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("stopServer已经关闭过listener了");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化分享信息
	 * @param _instance
	 * @param instanceStateBundle
	 */
	public void init(AppActivity _instance, Bundle instanceStateBundle){
		// Stored first, because the helpers initialised below and the handler all rely on
		// _activity.
		_activity = _instance;
		_imageActivity = new QkaImageUtil();
		_imageActivity.init(_activity);
		WXPay.init(_activity);
		WBShare.init(_activity, instanceStateBundle);
		QQAPIUtil.init(_activity);

		// Registered on _activity through the static registerReceiver below; the receiver instance
		// is not kept in any field.
		registerReceiver(_activity, new ConnectivityChangeReceiver());

		// Battery info
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// BatteryReceiver is an inner class, so it is created from this instance; it copies each
		// battery level into m_batteryLevel for getBatteryLeve.
		BatteryReceiver	batteryReceiver = new BatteryReceiver();
		this._activity.registerReceiver(batteryReceiver, batteryFilter);
		
		// 初始化录音类
		VoiceHelper.getInstance().init(_activity);


		// getGpsEnabled calls this manager, so it must not run before init.
		locationManager = (LocationManager) _activity.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 判断文件是否存在
	 * @param path
	 * @return
	 */
	public static boolean isFileExit(String path) {
		// Only existence is checked; a directory path also returns true.
		File file = new File(path);
		return file.exists();
	}
	
	/**
	 * 获取唯一标识
	 * 
	 * @return android_id 与 IMEI 拼接
	 */
	public static String uniqueGlobalDeviceIdentifier() {
		// The result is the ANDROID_ID string followed directly by the device id with no
		// separator; a null part is appended as the text "null".
		TelephonyManager tele = (TelephonyManager) _AppActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = tele.getDeviceId();
		String m_sAndroidID = Settings.Secure.getString(_AppActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		return m_sAndroidID + szImei;
	}

	/**
	 * 获取IMEI
	 * @return
	 */
	public static String getIMEI() {
		// Reads _AppActivity, not the _activity that init sets.
		TelephonyManager tele = (TelephonyManager) _AppActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = tele.getDeviceId();
		return szImei;
	}

	/**
	 * 获取网络类型
	 * @return
	 */
	public static String getNetType() {
		// This and the next four getters only forward to PhoneInfoUtil.
		return PhoneInfoUtil.getNetType();
	}

	/**
	 * 获取IP地址
	 * @return
	 */
	public static String getPhoneIP() {
		return PhoneInfoUtil.getPhoneIP();
	}

	/**
	 * 获取wifi链接名
	 * @return
	 */
	public static String getWifiName() {
		return PhoneInfoUtil.getWifiName();
	}

	/**
	 * 获取手机型号
	 * @return
	 */
	public static String getPhoneType() {
		return PhoneInfoUtil.getPhoneType();
	}

	/**
	 * 获取系统版本
	 * @return
	 */
	public static String getSystemVersion() {
		return PhoneInfoUtil.getSystemVersion();
	}

	/**
	 * 获取SD可用大小,不是手机内存.
	 * @return
	 */
	@SuppressLint("NewApi")
	public static String getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		// Free space is the available block count times the block size, for the external storage
		// root.
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		long SDSize = freeBlocks * blockSize; //单位Byte
		System.out.println("getSDFreeSize blockSize:");
		System.out.println("getSDFreeSize SDSize:"+SDSize);
		// Returned as a decimal string of bytes; for example 1000 free blocks of 4096 bytes give
		// "4096000".
		String StrSize = String.format("%s", SDSize);
		return StrSize;
	}

	public static void sendSMS(String message) {
		// Opens a messaging screen with the text prefilled in sms_body and no recipient; if no
		// activity matches, startActivity throws to the caller.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.putExtra("sms_body", message);
		sendIntent.setType("vnd.android-dir/mms-sms");
		_activity.startActivity(sendIntent);
	}

	/**判断SD卡是否存在*/ 
	public static boolean existSDCard() 
	{ 
		// True only for exactly MEDIA_MOUNTED; a read-only mount counts as absent.
		if (android.os.Environment.getExternalStorageState().equals( 
			android.os.Environment.MEDIA_MOUNTED)) 
		{
			return true; 
		}
		else 
			return false; 
	} 

	/**判断文件是否存在*/ 
	public static boolean fileIsExists(String strFile) 
	{ 
		// Same result as isFileExit, except that any exception while checking, such as from a null
		// path, yields false.
		try 
		{ 
			File f=new File(strFile); 
			if(!f.exists()) 
			{ 
				return false; 
			} 

		} 
		catch (Exception e) 
		{ 
			return false; 
		} 

		return true; 

	} 
	/**获取SD卡的根目录 */
	public static String getSDcardPath(){
		String path ;
		// Callers get "" instead of null when no mounted card is found.
		if(existSDCard()){
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else{
			path = "";
			Log.v("提示","没有找到sd卡 ");
		}
		return path;
	}


	public static boolean isAppInstalled(String packagename)
	{
		// Null or empty names return false without asking the PackageManager.
		if (packagename == null || "".equals(packagename))
			return false;
		try
		{
			// Only NameNotFoundException means the package is absent; any returned info counts as
			// installed.
			_AppActivity.getPackageManager().getApplicationInfo(packagename,PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}


	/**复制文件*/ 
	public static void copyFile(String oldPath, String newPath) { 
		try { 
			int bytesum = 0; 
			int byteread = 0; 
			File oldfile = new File(oldPath); 
			// A missing source does nothing and an existing target is overwritten; errors are only
			// logged, so callers can't tell whether the copy happened.
			if (oldfile.exists()) {
				InputStream inStream = new FileInputStream(oldPath);
				try {
					FileOutputStream fs = new FileOutputStream(newPath); 
					try {
						byte[] buffer = new byte[1444]; 
						// Each pass writes only the bytes actually read, so a final partial buffer
						// is copied exactly; bytesum is a running total used only for the log.
						while ( (byteread = inStream.read(buffer)) != -1) { 
							bytesum += byteread; 
							System.out.println(bytesum); 
							fs.write(buffer, 0, byteread); 
						} 
					} finally {
						fs.close(); 
					}
				} finally {
					inStream.close(); 
				}
			} 
		} 
		catch (Exception e) { 
			e.printStackTrace(); 
		}
	}

	public static void assetToPath(String assetPath, String path) { 
		if(assetPath == null || assetPath.length() == 0)
			return;
		if(path == null || path.length() == 0)
			return;
		AssetManager assets = _AppActivity.getAssets();
		InputStream is = null;
		try {

			// A file of the same relative name under the app's files/upd directory takes priority
			// over the bundled asset; for example assetPath "a/b.png" is looked for at
			// filesDir/upd/a/b.png first.
			String updDir = _AppActivity.getFilesDir().toString() + "/upd/" + assetPath;
			File f = new File(updDir);
			if(f.exists()) {
				is = new FileInputStream(f);
			} else {
				is = assets.open(assetPath);
				if(is == null){
					return;
				}
			}

			int bytesum = 0; 
			int byteread = 0; 

			// Nested finally blocks close the output before the input, both even if a read or
			// write throws; an IOException is logged and not passed on.
			try {
				FileOutputStream fs = new FileOutputStream(path); 
				try {
					byte[] buffer = new byte[1444]; 
					while ( (byteread = is.read(buffer)) != -1) { 
						bytesum += byteread; 
						System.out.println(bytesum); 
						fs.write(buffer, 0, byteread); 
					}
				} finally {
					fs.close();
				}
			} finally {
				is.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	} 

	public static void openOtherAppWithString(String pkgName, String activityName) {
		try {
			// Finishes this activity, starts the named component with an empty login_params extra,
			// then kills this process; if starting throws, the exception is logged but the
			// activity is already finishing.
			Intent intent = new Intent();

			intent.setClassName(pkgName, activityName);
			Bundle bundle = new Bundle();
			bundle.putString("login_params", "");
			intent.putExtras(bundle);
			_activity.finish();
			_activity.startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void returnToOldPlatform() {
		// The result code is set before finish so it reaches the activity that started this one,
		// and the process is killed afterwards.
		_activity.setResult(987654321);
		_activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}


	/**
	 * Filled by getParams; null means not read yet, while "" means no matching APK entry.
	 */
	private static String channel = null;
	private static String shareType = null;

	/**
	 * Only the first call scans the APK, because getParams always leaves channel non-null.
	 */
	public static String getChannel(Context context) {
		if (channel != null) {
			return channel;
		}
		getParams(context);
		return channel;
	}

	private static String paramsStr = null;

	/**
	 * Scans the installed APK as a zip for the first entry whose name contains META-INF/mtchannel_
	 * and splits the rest on underscores, first part to channel and second to shareType; for
	 * example META-INF/mtchannel_abc_2 gives channel "abc" and shareType "2". All three fields are
	 * reset to "" first, so a failed scan leaves them empty.
	 */
	public static void getParams(Context context) {
		paramsStr = "";
		channel = "";
		shareType = "";
		ZipFile zipfile = null;
		try {
			ApplicationInfo appinfo = context.getApplicationInfo();
			String sourceDir = appinfo.sourceDir;
			ZipEntry entry = null;
			String entryName = null;
			Enumeration<?> entries;
			zipfile = new ZipFile(sourceDir);
			for (entries = zipfile.entries(); entries.hasMoreElements();) {
				entry = (ZipEntry) entries.nextElement();
				entryName = entry.getName();
				if (entryName.contains("META-INF/mtchannel_")) {
					paramsStr = entryName.replace("META-INF/mtchannel_", "");
					break;
				}
			}
			// split never returns null, and "" splits into one empty element, so channel stays ""
			// when nothing matched.
			String[] params = paramsStr.split("_");
			if (params != null) {
				if(params.length > 1){
					shareType = params[1];
				}
				if(params.length > 0){
					channel = params[0];
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (zipfile != null){
					zipfile.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	public static int getWifiStrength() {
		int wifiStrength = 0;
		WifiManager wifi_service = (WifiManager) _activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi_service.getConnectionInfo();
		// Shifts the RSSI in dBm by 100 so stronger signals give larger numbers; for example -55
		// dBm becomes 45 and -100 dBm becomes 0.
		wifiStrength = wifiInfo.getRssi() + 100;
		return wifiStrength;
	}

	public static String fileMd5(String path){
		String md5String = "";
		try {  
			// path names a bundled asset, not a file on disk; any failure makes the method return
			// "".
			InputStream in = _activity.getResources().getAssets().open(path);
			StringBuffer md5 = new StringBuffer();  

			MessageDigest md = MessageDigest.getInstance("MD5");  
			byte[] dataBytes = new byte[1024];  


			int nread = 0;
			while((nread = in.read(dataBytes)) != -1){
				md.update(dataBytes, 0, nread);  
			}
			in.close();
			byte[] mdbytes = md.digest();  

			for(int i = 0; i < mdbytes.length; i++){  
				// Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
				// giving two lowercase digits per byte; byte 0x0A becomes "10a", then "0a".
				md5.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));  
			}  
			md5String = md5.toString();
			return md5String;
		} catch (Exception e) {  
			// 处理异常日志
			e.printStackTrace();
		}  
		return md5String;  
	} 

	/**
	 * These share and pay methods log their arguments and pass them, callFunc included, unchanged
	 * to WXPay, WBShare or QQAPIUtil.
	 */
	public static void wxPay(String prepayId, int callFunc){
		System.out.println("wxPay");
		System.out.println("prepayId:"+prepayId);
		WXPay.pay(prepayId,callFunc);
	}
	public static void wxShare(String type, String title,String content, String url,String logo, int callFunc){
		System.out.println("wxShare: logo"+logo);
		System.out.println("wxShare: type"+type);
		System.out.println("wxShare: title"+title);
		System.out.println("wxShare: content"+content);
		System.out.println("wxShare: url"+url);
		System.out.println("wxShare: callFunc"+callFunc);
		WXPay.share(type, title, content, url, logo, callFunc);
	}
	public static void wxShareText(String type, String title, String content, int callFunc){
		System.out.println("wxShare: type"+type);
		System.out.println("wxShare: title"+title);
		System.out.println("wxShare: content"+content);
		System.out.println("wxShare: callFunc"+callFunc);
		WXPay.shareText(type, title, content, callFunc);
	}
	public static void wxShareImg(String type, String path, int callFunc){
		System.out.println("path:"+path);
		WXPay.shareImg(type,path, callFunc);
	}

	public static void wbShareImg(String content, String defaultText, int callFunc){
		WBShare.shareImg(content,defaultText, callFunc);
	}

	public static void wbShare(String title, String content,String url,String defaultText,String logo, int callFunc){
		WBShare.share(title,content, url, defaultText,logo,callFunc);
	}

	public static void qqShare(String title, String content, String url, String logo, int callFunc){
		QQAPIUtil.share(title, content, url, logo, callFunc);
	}
	public static void qqShareImg(String path, int callFunc){
		QQAPIUtil.shareImg(path, callFunc);
	}


	// Static
	public static Intent registerReceiver(Context context,ConnectivityChangeReceiver connectivityReceiver)
	{
		// Returns the value of Context.registerReceiver unchanged; FILTER matches only
		// CONNECTIVITY_ACTION.
		return(context.registerReceiver(connectivityReceiver, ConnectivityChangeReceiver.FILTER));
	}

	/**
	 * Needs the same receiver instance that was registered; the platform throws
	 * IllegalArgumentException for one that isn't.
	 */
	public static void unregisterReceiver(Context context,ConnectivityChangeReceiver connectivityReceiver) {
		context.unregisterReceiver(connectivityReceiver);
	}

	// Battery
	public static int getBatteryLeve() {
		// Last level seen by BatteryReceiver, or 0 before the first battery broadcast arrives.
		return m_batteryLevel;
	}

	/**
	 * Every notification uses this one id, so each new one replaces the previous instead of adding
	 * another.
	 */
	private static final int NOTIFY_ID = 1574689;

	/**
	 * 本地推送通知
	 * @param when
	 * @param title
	 * @param content
	 */
	@SuppressWarnings("deprecation")
	public static void sendNotification(long when,String title,String content) {
		System.out.println("sendNotification:"+when+"/"+title+"/"+content);

		NotificationManager nManager =
				(NotificationManager) _activity.getSystemService(
						Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(_activity, AppActivity.class);
		// Tapping opens AppActivity; FLAG_UPDATE_CURRENT reuses one PendingIntent across calls,
		// updated with the newest extras.
		PendingIntent pIntent = PendingIntent.getActivity(_activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// These fields only carry icon, ticker and time into the Builder below, whose result is
		// the object actually posted.
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = content;
		notification.when = when;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification = new Notification.Builder(_activity).setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when)
				.setAutoCancel(true).setContentTitle(title).setContentText(content).setContentIntent(pIntent).build();
		// Posted at once; when only sets the time shown on the notification and does not schedule
		// it.
		nManager.notify(NOTIFY_ID , notification);
	}

	// 获取apk信息
	public static int getApkVersion(String apkPath) {
		PackageInfo packageInfo = null;
		int versionCode = 0;
		// Only paths ending in .apk, in any letter case, are examined, others give 0; if the
		// archive can't be parsed, getPackageArchiveInfo returns null, the field access throws and
		// the catch also gives 0.
		if (apkPath.toLowerCase().endsWith(".apk")) {
			try {
				packageInfo = _activity.getPackageManager().getPackageArchiveInfo(apkPath ,PackageManager.GET_ACTIVITIES);
				versionCode = packageInfo.versionCode ;
				System.out.println("获取apk版本:" + apkPath + versionCode);
			} catch (Exception e) {
				System.out.println("获取apk信息失败:" + apkPath );
				versionCode = 0 ;
			}
		} 
		return  versionCode;
	}

	/**
	 * 判断录音权限，有权限才能执行相关操作
	 * @return
	 */
	public static boolean getRecordPermisson() {
		// Probes access by actually starting a 44.1 kHz stereo 16-bit microphone recording; a
		// throw from startRecording or a state other than RECORDING counts as no permission.
		boolean isGranted = false;
		int audioSource = MediaRecorder.AudioSource.MIC;
		int sampleRateInHz = 44100;
		int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
		AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat,  
				bufferSizeInBytes);
		try {
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// Released on every path so the microphone is not left held.
			audioRecord.release();
			return isGranted;
		}
		if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
			isGranted = true;
		} else {
			audioRecord.release();
		}
		return isGranted;
	}

	/**
	 * Reports connectivity changes to native code on the GL thread: onConnected when wifi or
	 * mobile is connected, onDisconnected only when both are absent, DISCONNECTED or UNKNOWN;
	 * states in between, such as CONNECTING, report nothing.
	 */
	public static class ConnectivityChangeReceiver extends BroadcastReceiver
	{
		public static final IntentFilter FILTER = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

		@Override
		public final void onReceive(Context context,Intent intent) {
			try {
				ConnectivityManager cm = (ConnectivityManager)(context.getSystemService(Context.CONNECTIVITY_SERVICE));

				NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo gprsInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				boolean hasWifi =(wifiInfo != null && wifiInfo.isConnected()) ? true : false;
				boolean hasGPRS = (gprsInfo != null && gprsInfo.isConnected()) ? true : false;

				if (hasWifi || hasGPRS)
				{
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							onConnected();
						}
					});
				}
				else
				{
					// A missing NetworkInfo counts the same as a disconnected one.
					boolean hasNoWifi = (wifiInfo == null || 
						(wifiInfo != null && (wifiInfo.getState() == NetworkInfo.State.DISCONNECTED || wifiInfo.getState() == NetworkInfo.State.UNKNOWN))) ? true : false;
					boolean hasNoGPRS = (gprsInfo == null || 
						(gprsInfo != null && (gprsInfo.getState() == NetworkInfo.State.DISCONNECTED || gprsInfo.getState() == NetworkInfo.State.UNKNOWN))) ? true : false;
					if (hasNoWifi && hasNoGPRS)
					{
						Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
							@Override
							public void run() {
								onDisconnected();
							}
						});
					}
				}
			}
			catch (Exception e) {}
		}

		// Native method to call on connection
		private static native void onConnected();

		// Native method to call on disconnection
		private static native void onDisconnected();
	}

	/**
	 * Stores the level extra as is, defaulting to 0 when absent, and ignores other broadcast
	 * actions.
	 */
	class BatteryReceiver extends BroadcastReceiver { 
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) { 
				int level = intent.getIntExtra("level", 0);
				m_batteryLevel = level;
				System.out.println("---------m_batteryLevel----------="+m_batteryLevel);
			}
		}
	}

	// 图形处理
	public static QkaImageUtil _imageActivity;

	public boolean onUtilActivityResult(int requestCode, int resultCode, Intent data){
		// Lets the image helper created in init handle activity results; its boolean is returned
		// unchanged.
		return _imageActivity.onImageActivityResult(requestCode, resultCode, data);
	}

	public static void writeToSDFile(String filename, String content)
	{
		// Writes content plus a line separator to filename directly under the external storage
		// root, replacing any existing file; errors are only logged.
		File root = Environment.getExternalStorageDirectory();
		File dir = new File(root.getAbsolutePath());
		dir.mkdirs();
		File file = new File(dir, filename);
		try {
			FileOutputStream f = new FileOutputStream(file);
			PrintWriter pw = new PrintWriter(f);
			pw.println(content);
			pw.flush();
			pw.close();
			f.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getUserLoginInfor(){
		System.out.println("getUserLoginInfor: "+_activity._userLoginInfor);
		// Returns "" instead of null so script callers always receive a string.
		return _activity._userLoginInfor == null ? "" : _activity._userLoginInfor;
	}

	public static void getClipboardTextNew(int luaCallFunc){
		try {
			// The callback id travels in arg1 and is consumed by one clipboard read, as in
			// getClipboardText.
			handler.obtainMessage(MSG_getClipboardTxt, luaCallFunc, 0).sendToTarget();
		} catch(Exception e) {
			e.printStackTrace();
		}

	};


	/**
	 * JSON of the latest successful fix, or "" until one arrives; each update replaces it whole.
	 */
	public static String longitudeAndLatitudeJson = "";
	private static TencentLocationManager  tencentLocationManager = null;
	private static TencentLocationRequest tencentLocationRequest = null;
	private static TencentLocationListener tencentLocationListener = null;
	private static LocationManager locationManager;

	/**
	 * The field is assigned only after every put succeeds, so a failing put keeps the previous
	 * JSON.
	 */
	public static void setLocation(TencentLocation location){
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("longitude", location.getLongitude());
			jsonObject.put("latitude", location.getLatitude());
			jsonObject.put("altitude", location.getAltitude());
			jsonObject.put("nation",location.getNation());
			jsonObject.put("province",location.getProvince());
			jsonObject.put("city",location.getCity());
			jsonObject.put("district",location.getDistrict());
			jsonObject.put("town",location.getTown());
			jsonObject.put("village",location.getVillage());
			jsonObject.put("street",location.getStreet());
			jsonObject.put("streetNo",location.getStreetNo());
			jsonObject.put("address",location.getAddress());

			longitudeAndLatitudeJson = jsonObject.toString();
			System.out.println(longitudeAndLatitudeJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getLocation(){
		return longitudeAndLatitudeJson;
	}

	/**
	 * Written only by the location listener, so it stays false until startServer has run and a gps
	 * status has arrived.
	 */
	private static boolean gpsEnabled = false;

	public static boolean getGpsEnabled(){
		// Needs both the listener's last status and the system GPS provider setting to report
		// enabled.
		if(gpsEnabled == true && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same APK scan as getParams, but for META-INF/promoter_ and repeated on each call; gives the
	 * suffix of the first match, or "0" when none matches or the APK can't be read.
	 */
	public static String getPromoterID(){
		ZipFile zipfile = null;

		try{
			promoterID = "0";

			ApplicationInfo appinfo = _activity.getApplicationInfo();
			String sourceDir = appinfo.sourceDir;
			ZipEntry entry = null;
			String entryName = null;
			Enumeration<?> entries;
			zipfile = new ZipFile(sourceDir);
			for (entries = zipfile.entries(); entries.hasMoreElements();) {
				entry = (ZipEntry) entries.nextElement();
				entryName = entry.getName();
				if (entryName.contains("META-INF/promoter_")) {
					promoterID = entryName.replace("META-INF/promoter_", "");
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (zipfile != null){
					zipfile.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		return promoterID;
	}

	public static void getClipboardText(int luacallback) {
		try {
			handler.obtainMessage(MSG_getClipboardTxt, luacallback, 0).sendToTarget();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True means only that the message was queued; the clipboard is written later when the handler
	 * processes it.
	 */
	public static boolean setClipboardText(String str) {
		boolean isSet = false;
		try {
			handler.obtainMessage(MSG_setClipboardTxt, str).sendToTarget();
			isSet = true;
		} catch(Exception e) {
			e.printStackTrace();
		}

		return isSet;
	}

	/**
	 * Always returns true, even if starting updates then fails inside the handler.
	 */
	public static boolean startServer(){
		handler.sendEmptyMessage(MSG_startServer);
		return true;
	}

	public static void stopServer(){
		// Handled after any pending start, so a stop sent right after a start still removes that
		// start's listener.
		handler.sendEmptyMessage(MSG_stopServer);
	}

	public static void sendSubscribeMessage(int scene, String templateID, String reserved, int callfunc){
		WXPay.sendSubscribeMessage(scene, templateID, reserved, callfunc);
	}

	public static String getSubscribeOpenId(){
		// Returns whatever WXPay currently holds; nothing is fetched here.
		return WXPay.subscribeOpenId;
	}

	public static void openWX(){
		try {
			// Launches the launcher activity of package com.tencent.mm in a new task; if none is
			// found, ActivityNotFoundException is logged and nothing else happens.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName cmp = new ComponentName( "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			_activity.startActivity(intent);
		} catch (ActivityNotFoundException ae){
			ae.printStackTrace();
		}

	}

}
