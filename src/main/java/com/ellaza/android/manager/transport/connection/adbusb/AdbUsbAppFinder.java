/*
 * Searches for the phone service over USB with adb. It checks for an executable adb binary, an
 * attached USB device and an authorized debugging device, reporting the first missing one as a sub
 * event. Then, for each configured port in order, it forwards the same local TCP port to the phone
 * and tries firstLink on localhost, returning CONNECTED with the first trusted server. When every
 * port fails, it waits NONE_DELAY before returning NONE; an adb IOException returns NONE without
 * waiting.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import android.content.Context;
import android.hardware.usb.UsbManager;

import com.ellaza.android.manager.transport.ServerInfo;
import com.ellaza.android.manager.transport.TransportConfig;
import com.ellaza.android.manager.transport.connection.AppFinder;
import com.ellaza.android.manager.transport.connection.AppFinderEvent;
import com.ellaza.android.manager.transport.connection.AppFinderEventType;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * adb usb模式下的查找器：经USB线上的adb把本机端口转发到手机端服务的端口，再首次连接
 */
public class AdbUsbAppFinder extends AppFinder {
	private static final String[] ADB_PATHS = { "/system/bin/adb", "/system/xbin/adb" };
	/** 没找到时等待一会再报告，查找随即会重来 */
	private static final long NONE_DELAY = 1000;

	private static final class InstanceHolder {
		private static final AdbUsbAppFinder INSTANCE = new AdbUsbAppFinder();
	}

	private AdbUsbAppFinder() {
	}

	public static AdbUsbAppFinder getInstance() {
		return InstanceHolder.INSTANCE;
	}

	@Override
	protected AppFinderEvent<?> doFind() {
		String adb = findAdb();
		if (adb == null) {
			return AppFinderEvent.subEvent(AdbUsbAppFinderEventType.ADB);
		}
		if (!isUsbWired()) {
			return AppFinderEvent.subEvent(AdbUsbAppFinderEventType.WIRING);
		}
		try {
			if (!hasDebugDevice(adb)) {
				return AppFinderEvent.subEvent(AdbUsbAppFinderEventType.DEBUG);
			}
			for (int port : TransportConfig.SERVER_PORTS) {
				// Checked before each port, so stop ends the search between attempts; each attempt
				// may block up to the first-link timeout.
				if (!isFinding()) {
					return null;
				}
				// The output and exit status of forward are ignored; success is judged only by
				// firstLink.
				run(adb, "forward", "tcp:" + port, "tcp:" + port);
				ServerInfo serverInfo = firstLink("localhost", port);
				if (serverInfo != null) {
					return AppFinderEvent.found(AppFinderEventType.CONNECTED, serverInfo);
				}
			}
			Thread.sleep(NONE_DELAY);
		} catch (IOException e) {
			if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
				Log.d(LogTag.TRANSPORT_CLIENT_ADB, " -->> adb error: " + e);
			}
		} catch (InterruptedException e) {
			// An interrupt cuts the search short; returning null conveys nothing.
			return null;
		}
		return new AppFinderEvent<AdbUsbAppFinderEventType>(AppFinderEventType.NONE);
	}

	private String findAdb() {
		for (String path : ADB_PATHS) {
			File file = new File(path);
			if (file.isFile() && file.canExecute()) {
				return path;
			}
		}
		return null;
	}

	private boolean isUsbWired() {
		UsbManager usbManager = (UsbManager) GlobalUtil.getContext().getSystemService(Context.USB_SERVICE);
		// Only tells that some USB device is attached in host mode, not that it is the phone.
		return usbManager != null && !usbManager.getDeviceList().isEmpty();
	}

	/**
	 * "adb devices" 中有状态为 device 的设备，即手机已打开USB调试并已授权
	 */
	private boolean hasDebugDevice(String adb) throws IOException, InterruptedException {
		for (String line : run(adb, "devices")) {
			// For example, the line "ABC123\tdevice" splits into two parts with device second and
			// counts. The header "List of devices attached" has four parts, and an unauthorized
			// entry has a different second part, so neither counts.
			String[] parts = line.trim().split("\\s+");
			if (parts.length == 2 && "device".equals(parts[1])) {
				return true;
			}
		}
		return false;
	}

	private List<String> run(String... command) throws IOException, InterruptedException {
		// stderr is merged into stdout so one read loop drains all output and the process cannot
		// stall on a full error pipe; waitFor comes after reading for the same reason.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} finally {
			reader.close();
		}
		process.waitFor();
		return lines;
	}
}
