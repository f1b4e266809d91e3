/*
 * Checks whether a local port is free by binding a ServerSocket to it and closing it at once. Any
 * IOException, from binding or from setReuseAddress, counts as unavailable.
 */
package com.ellaza.android.net;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * 网络工具
 */
public class NetworkUtils {

	/**
	 * 本机的这个端口能否监听 (没有被占用)
	 */
	public static boolean isPortAvailable(int port) {
		ServerSocket socket = null;
		try {
			socket = new ServerSocket(port);
			socket.setReuseAddress(true);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
