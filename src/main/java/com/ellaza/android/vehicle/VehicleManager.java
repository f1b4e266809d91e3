/*
 * Decides whether the vehicle "load data" entry appears and which icon it uses. It appears only
 * when the static flag is still true, which it is at each process start, and a USB accessory is
 * attached at the moment of the query. The icon depends on the current screen orientation.
 */
package com.ellaza.android.vehicle;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 车机（丰田）：用户中心“加载数据”条目在车机通过USB配件接入时显示；用户点开后本次运行内不再显示
 */
public class VehicleManager {

	/** 用户点开“加载数据”后置为false */
	private static volatile boolean toyotaVisible = true;

	private VehicleManager() {
	}

	/**
	 * “加载数据”条目是否显示：有车机接入且用户还没有点开过
	 */
	public static boolean isToyotaVisible() {
		// Attachment is queried live on every call, so unplugging hides the entry without touching
		// the flag.
		return toyotaVisible && isAccessoryAttached();
	}

	public static void setToyotaVisible(boolean visible) {
		toyotaVisible = visible;
	}

	/**
	 * “加载数据”条目的图标：横屏用白色图标
	 */
	public static int getToyotaIcon() {
		// Any orientation other than portrait, including landscape and undefined, gets the _h
		// icon.
		boolean portrait = GlobalUtil.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		return portrait ? R.drawable.toyota_download : R.drawable.toyota_download_h;
	}

	private static boolean isAccessoryAttached() {
		Context context = GlobalUtil.getContext();
		if (context == null) {
			return false;
		}
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		if (usbManager == null) {
			return false;
		}
		UsbAccessory[] accessories = usbManager.getAccessoryList();
		// True for any number of attached accessories above zero; a null list counts as none.
		return accessories != null && accessories.length > 0;
	}
}
