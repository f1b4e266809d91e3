/*
 * Value holder for a found phone service. Host and port are fixed at construction, while two
 * separate mutable maps collect discovery-time properties and connection-time extras by string
 * key.
 */
package com.ellaza.android.manager.transport;

import java.util.HashMap;
import java.util.Map;

/**
 * 找到的手机端服务：地址、端口，以及发现时得到的属性（如 name）和连接时得到的附加信息（如 token）
 */
public class ServerInfo {
	private final String host;
	private final int port;
	private final Map<String, Object> properties = new HashMap<String, Object>();
	private final Map<String, Object> extras = new HashMap<String, Object>();

	public ServerInfo(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	public Object getExtra(String key) {
		return extras.get(key);
	}

	public void setExtra(String key, Object value) {
		extras.put(key, value);
	}

	@Override
	public String toString() {
		// toString includes the properties map but leaves extras out, so a token stored as an
		// extra is not printed.
		return "ServerInfo [host=" + host + ", port=" + port + ", properties=" + properties + "]";
	}
}
