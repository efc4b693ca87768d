package com.zenmeren.cointeractiveviewer.webservice.adddevice;

/**
 * Links this device to the desktop tool whose add-device URL a QR code holds.
 */
public class AddDeviceService {

	public void addDevice(String qrContents, IAddDeviceResultListener listener) {
		throw new UnsupportedOperationException("#10");
	}
}
