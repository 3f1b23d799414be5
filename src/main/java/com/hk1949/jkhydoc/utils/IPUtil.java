/*
 * Finds a device IPv4 address as a string. getIP first scans the network interfaces and, only when
 * that yields an empty string, falls back to the Wi-Fi connection info, which needs a Context for
 * WifiManager. Both paths return an empty string rather than null when nothing is found.
 */
package com.hk1949.jkhydoc.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 获取IP地址的工具
 *
 */
public class IPUtil {

	/**
	 * 首先获取手机网络地址，如果没有获取到则尝试获取wifi地址
	 */
	public static String getIP(Context context) {

		String ip = getLocalIpAddress();
		Logger.e("ip " + ip);
		if (TextUtils.isEmpty(ip)) {
			Logger.e("未获取网络地址");
			ip = getWifiIp(context);
		}
		return ip;
	}

	/**
	 * 获取手机网络IP地址
	 */
	public static String getLocalIpAddress() {
		// Walks interfaces and their addresses in enumeration order and returns the first
		// non-loopback address whose text is IPv4. Wi-Fi or mobile preference depends on that
		// order. A SocketException is logged and yields an empty string.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (InetAddressUtils.isIPv4Address(inetAddress
								.getHostAddress())) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (SocketException ex) {
			Logger.e("WifiPreference IpAddress", ex.toString());
		}
		return "";
	}

	/**
	 * 获取wifi地址，wifi未开启时返回空字符串
	 */
	public static String getWifiIp(Context context) {

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String ipAddress = "";
		// Reads the address only while Wi-Fi is enabled. When enabled but not connected, the info
		// holds 0, which formats as 0.0.0.0.
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ip = wifiInfo.getIpAddress();
			Logger.e("ipAddress " + ip);
			ipAddress = intToIp(ip);
		}
		return ipAddress;
	}

	/**
	 * The int holds the address lowest byte first: 0x6401A8C0 gives 192.168.1.100.
	 */
	private static String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

}
