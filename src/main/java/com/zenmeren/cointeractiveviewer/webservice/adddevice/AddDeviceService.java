package com.zenmeren.cointeractiveviewer.webservice.adddevice;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.utils.NetworkUtils;
import com.zenmeren.commons.utils.LogUtils;

/**
 * Links this device to the desktop tool whose add-device URL a QR code holds: a GET of that URL
 * with this device's sync server address (ip, port), answered 200 when the device is linked. The
 * listener is called on a background thread.
 */
public class AddDeviceService {

	public void addDevice(final String qrContents, final IAddDeviceResultListener listener) {
		final String url = String.format("%s%sip=%s&port=%d", qrContents, qrContents.contains("?") ? "&" : "?",
				com.zenmeren.commons.utils.NetworkUtils.getLocalIpAddress(), COInteractiveViewerApplication.getInstance().getSyncServer().getDefaultPort());
		new Thread() {
			@Override
			public void run() {
				String response = null;
				try {
					response = NetworkUtils.getResponseFromUrl(url);
				} catch (Exception e) {
					LogUtils.e(e);
				}
				if (response == null) {
					listener.errorAddingDevice();
				} else {
					listener.deviceAdded();
				}
			}
		}.start();
	}
}
