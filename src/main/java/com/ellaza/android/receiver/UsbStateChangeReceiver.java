/*
 * Passes USB accessory and USB state broadcasts to registered listeners as attached or detached
 * calls. The listener list and the single receiver instance are static. The receiver is registered
 * on the context from GlobalUtil.getContext when the first listener is added, and all later
 * listeners share it.
 */
package com.ellaza.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * USB（车机）接入和拔出的广播
 */
public class UsbStateChangeReceiver extends BroadcastReceiver {

	/**
	 * USB 连接状态广播（系统隐藏的 UsbManager.ACTION_USB_STATE）
	 */
	private static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";
	/**
	 * Boolean extra of the state broadcast that tells whether USB is connected.
	 */
	private static final String USB_CONNECTED = "connected";

	public static interface UsbStateListener {
		void onUsbAttached(Intent intent);

		void onUsbDetached(Intent intent);
	}

	private static final List<UsbStateListener> listeners = new ArrayList<UsbStateListener>();
	private static UsbStateChangeReceiver receiver;

	/**
	 * 添加监听，第一次添加时注册广播
	 */
	public static synchronized void registerListener(UsbStateListener listener) {
		// Adding the same listener again is ignored, so it is not called twice per broadcast.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		if (receiver == null) {
			receiver = new UsbStateChangeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
			filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
			filter.addAction(ACTION_USB_STATE);
			GlobalUtil.getContext().registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		boolean attached;
		if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(action)) {
			attached = true;
		} else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
			attached = false;
		} else if (ACTION_USB_STATE.equals(action)) {
			// A state broadcast without the extra counts as detached.
			attached = intent.getBooleanExtra(USB_CONNECTED, false);
		} else {
			return;
		}
		List<UsbStateListener> copy;
		synchronized (UsbStateChangeReceiver.class) {
			// The copy is taken under the same class lock that registerListener holds, and the
			// listeners are called outside that lock. A listener can therefore register another
			// one during a callback without blocking.
			copy = new ArrayList<UsbStateListener>(listeners);
		}
		for (UsbStateListener l : copy) {
			if (attached) {
				l.onUsbAttached(intent);
			} else {
				l.onUsbDetached(intent);
			}
		}
	}
}
