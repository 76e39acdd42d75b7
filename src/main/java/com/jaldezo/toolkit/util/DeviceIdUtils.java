package com.jaldezo.toolkit.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * 获取设备的唯一标识，如WiFi MAC地址、设备序列号或者程序第一次启动时生成的uuid.
 */
public class DeviceIdUtils {
	/**
	 * Tries the WiFi MAC, unless it is the fixed 02:00:00:00:00:00 that newer platforms give apps,
	 * then Build.SERIAL, then the installation id. The prefixes "w-", "s-" and
	 * "i-" record which source won. Any exception, including the RuntimeException thrown by
	 * InstallationId, falls through to "invalid".
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String getDeviceId(Context context) {
		StringBuilder deviceId = new StringBuilder();
		
		try{
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wm.getConnectionInfo();
			if(wifiInfo!=null){
				String mac = wifiInfo.getMacAddress();
				if(!TextUtils.isEmpty(mac)&&!mac.equals("02:00:00:00:00:00")){
					deviceId.append("w-");
					deviceId.append(mac);
				 return deviceId.toString();
				}
			}
			if(DeviceUtil.hasGingerbread()){
				String serial = Build.SERIAL;
				// A serial of "unknown" is treated as absent.
				if(!TextUtils.isEmpty(serial)&&!serial.equals("unknown")){
					deviceId.append("s-");
					deviceId.append(serial);
					return deviceId.toString();
				}
			}
			
			String instid = getInstallationId(context);
			if(!TextUtils.isEmpty(instid)){
				deviceId.append("i-");
				deviceId.append(instid);
				return deviceId.toString();
			}
		}catch(Exception e){}
		deviceId.append("invalid");
		return deviceId.toString();
	}
	
	public static String getInstallationId(Context context){
		return InstallationId.getInstallationId(context);
	}
}
