package com.ellaza.android.vehicle;

public class UsbAccessoryManager {
	public static UsbAccessoryManager getInstance() {
		return null;
	}
}
