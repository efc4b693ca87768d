/*
 * Answers two questions about the device's network: which non-loopback IPv4 address it has, and
 * whether Android reports an active network that is connected. The address lookup only reads the
 * platform's interfaces, while the availability check needs a Context to reach the connectivity
 * service.
 */
package com.zenmeren.commons.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

	/**
	 * The first IPv4 address of this device that is not the loopback one, else 127.0.0.1.
	 */
	public static String getLocalIpAddress() {
		try {
			// Interfaces and their addresses are walked in the order the platform lists them, and
			// the first match in that order is returned, with no preference between interfaces.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return "127.0.0.1";
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as
		// unavailable.
		return networkInfo != null && networkInfo.isConnected();
	}
}
