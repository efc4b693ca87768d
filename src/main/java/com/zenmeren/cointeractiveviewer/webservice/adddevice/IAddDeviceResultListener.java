/*
 * Callbacks that report whether linking this device to the desktop tool succeeded.
 */
package com.zenmeren.cointeractiveviewer.webservice.adddevice;

public interface IAddDeviceResultListener {

	void errorAddingDevice();

	void deviceAdded();
}
