/*
 * Keeps weakly held listeners for USB accessory attachment. Registering a listener prunes entries
 * whose listener has been collected, skips adding one that equals an existing listener, and then,
 * if the system already lists an attached accessory, notifies that listener at once.
 */
package com.ellaza.android.vehicle;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * USB 配件(车机)的连接：监听器在配件已经接入时立即收到通知。
 */
public class UsbAccessoryManager {

	/**
	 * 配件接入的监听器
	 */
	public interface AccessoryListener {
		void onAccessoryAttached();
	}

	/**
	 * Weak references so registration never keeps a listener alive; the list is guarded by
	 * synchronizing on itself.
	 */
	private static final List<WeakReference<AccessoryListener>> listeners = new ArrayList<WeakReference<AccessoryListener>>();

	private UsbAccessoryManager() {
	}

	/**
	 * 添加监听器；已有配件接入时立即通知
	 */
	public static void addAccessoryListener(AccessoryListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			boolean found = false;
			// One pass both removes cleared references and looks for an equal listener.
			Iterator<WeakReference<AccessoryListener>> it = listeners.iterator();
			while (it.hasNext()) {
				AccessoryListener l = it.next().get();
				if (l == null) {
					it.remove();
				} else if (l.equals(listener)) {
					found = true;
				}
			}
			if (!found) {
				listeners.add(new WeakReference<AccessoryListener>(listener));
			}
		}
		// Checked outside the lock, and the listener is notified even when it was already
		// registered, so each call can notify again.
		if (getAttachedAccessory() != null) {
			listener.onAccessoryAttached();
		}
	}

	/**
	 * 当前接入的配件，没有时为 null
	 */
	private static UsbAccessory getAttachedAccessory() {
		Context context = GlobalUtil.getContext();
		if (context == null) {
			return null;
		}
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		if (usbManager == null) {
			return null;
		}
		UsbAccessory[] accessories = usbManager.getAccessoryList();
		// Only the first listed accessory is returned; a null or empty list gives null.
		return accessories == null || accessories.length == 0 ? null : accessories[0];
	}
}
