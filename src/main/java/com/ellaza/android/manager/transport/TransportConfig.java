package com.ellaza.android.manager.transport;

/**
 * 手机与车机传输数据的配置
 */
public class TransportConfig {
	/** 手机端服务依次尝试的端口 */
	public static final int[] SERVER_PORTS = { 18686, 18687, 18688, 18689, 18690 };
	/** 车机在局域网中广播查找手机端服务所用的端口 */
	public static final int DISCOVERY_PORT = 18685;
	/** 查找请求的内容，手机端以服务端口应答 */
	public static final String DISCOVERY_MESSAGE = "transport_find";
}
