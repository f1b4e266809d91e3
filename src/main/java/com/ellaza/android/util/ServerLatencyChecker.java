/*
 * Picks a download host by latency. It fetches a plist of servers, pings each one, and stores the
 * fastest in DataUsagePrefs as the flow host when that server answers fast enough.
 * refreshServerList downloads the list and hands the body to pingServers. pingServers parses it
 * with parseServerList into Dict entries that start at DEFAULT_COST, then measures them on one new
 * background thread. Every server's cost, measured or default, is saved through ServerCostStore
 * before the minimum is chosen. Errors are swallowed, so a failure before the selection step
 * leaves the earlier flow host in place.
 */
package com.ellaza.android.util;

import android.content.Context;
import android.util.Xml;

import com.ellaza.android.bean.Dict;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerFactory;
import com.ellaza.android.prefs.DataUsagePrefs;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 应用测试服务器延迟并且选中一台响应时间最短的服务器<br>
 * 
 * 
 */
public class ServerLatencyChecker {

	public static String currentHost = "";
	private static int COST_THRESHOLD = 500;// 延迟阈值(ms)
	private static int DEFAULT_COST = 1000;// 尚未测出时的默认延迟(ms)
	private static final String SEVER_LIST = "http://datamobile.navdata.example/map/navigation/android/3in1/nbc06/servers.plist";
	/**
	 * 下载服务器列表plist并对其中的服务器进行ping操作<br>
	 * 选出平均延迟最短的服务器, 延迟在500ms以内时设为下载域名<br>
	 * @param context 
	 */
	public static void refreshServerList(final Context context) {
		if (NetStatusManager.getInstance().isConnected()) {
			if (context != null) {
				if (!StringUtil.isNull(SEVER_LIST)) {
					final HttpHandler client = HttpHandlerFactory.getInstance().createHandler();
					// The list is fetched by POST with no cache, so each refresh downloads it
					// again.
					client.setRequest(SEVER_LIST, HttpHandler.HttpRequestType.POST);
					client.setCacheType(HttpHandler.CacheType.NOCACHE);
					client.setGzipEnabled(false);
					client.setResponseListener(new HttpHandler.ResponseListener() {
						@Override
						public void onResponse(int status, String url,
								byte[] response) {
							// Only a 200 response is parsed, and any exception from parsing or
							// from starting the pings is dropped here.
							if (status == 200) {
								try {
									pingServers(context,
											new ByteArrayInputStream(response));
								} catch (Exception e) {
								}
							}
						}
					});
					client.startGroupRequest();
				}
			}
		}

	}

	/**
	 * 从plist中解析出服务器列表进行ping操作<br>
	 * 选出平均延迟最短的服务器, 延迟在500ms以内时设为下载域名<br>
	 * 
	 * 
	 * @param plistInput InputStream类型
	 *            包含服务器列表的plist
	 * @throws Exception
	 */
	public static void pingServers(final Context context,InputStream plistInput)
			throws Exception {
		if (plistInput == null) {
			return;
		}
		final ArrayList<Dict> servers;
		servers = parseServerList(plistInput);
		if (servers == null || servers.isEmpty()) {
			return;
		}
		if (!NetStatusManager.getInstance().isConnected()) {//无网络,直接return
			return;
		}
		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				int realIndex;
				Process process = null;
				BufferedReader reader = null;
				int times = 5;// ping次数
				for (int i = 0; i < servers.size(); i++) {// 遍历服务器列表,测出每台服务器的平均延迟时间
					if (servers.get(i) != null
							&& !StringUtil.isNull(servers.get(i)
									.getHost())) {
						try {
							String target = servers.get(i).getHost().replace("http://", "").trim();
							if (target.length() == 0 || target.startsWith("-")) {
								continue;
							}
							// The array form of exec passes the host as a single argument without
							// a shell, and -c 5 makes ping stop after five probes.
							process = Runtime.getRuntime().exec(new String[] {
									"ping", "-c", String.valueOf(times), target });
							reader = new BufferedReader(new InputStreamReader(
									process.getInputStream()), 1024);
							// The header line that ping prints first carries no time= field, which
							// is why it is discarded.
							String msg = reader.readLine();// 先读掉第一行
							int count = 0; // 成功解析出延迟的次数
							int lines = 0; // 已读取的结果行数
							int index; // 返回内容中包含time=的位置
							int index2; // 返回内容中包含ms的位置
							double sum = 0;// 延迟总和
							/* 解析ping返回内容中形如 "time=74.6 ms" 的部分 */
							while (msg != null) {
								// At most five reply lines are examined, matching -c 5; the
								// summary lines after them are never read.
								if (!(lines < times)) {// 最多读取times行
									break;
								}
								msg = reader.readLine();
								// For a line ending in time=74.6 ms, index points at time= and
								// index2 at ms, and the trimmed text between them parses to 74.6.
								// A time= at position 0 is not accepted, because index must be
								// positive.
								index = msg.indexOf("time=");
								if (index > 0) { // 把time=74.6 ms中的74.6读取出来
									index2 = msg.indexOf("ms", index);
									if (index2 > 0) {
										index += "time=".length();
										try {
											String str = msg.substring(index,
													index2).trim();
											sum += Double.parseDouble(str);
											count++;
										} catch (Exception e) {
										}
									}
								}
								lines++;
							}
							// With fewer than three parsed replies, the server keeps the
							// DEFAULT_COST set during parsing. For replies of 70, 80 and 90 ms,
							// the stored cost is 240 / 3 = 80.
							if (count > 2) { // 至少解析出三次延迟才算有效
								sum = (double) sum / count;
								if (servers.get(i) != null) {
									servers.get(i).setCost(sum); // 存放一台服务器的平均延迟时间
								}
							} else {
								// 数据较少本次调用延迟无效
							}
						} catch (Exception e1) {
						} finally {
							try {
								if (reader != null) {
									reader.close();
								}
								if (process != null) {
									process.destroy();
								}
							} catch (Throwable e2) {
							}
						}
					}
				}
				try {
					/* 存放所有服务器的延迟时间 */
					if (servers != null && !servers.isEmpty()) {
						// Costs are saved as truncated ints, so 80.7 is stored as 80.
						ServerCostStore.saveCost(servers.get(0).getHost(),
								(int) servers.get(0).getCost());
					}
					realIndex = 0;
					double min = servers.get(0).getCost(); // 存放最短的平均延迟时间
					// The strict comparison keeps the earliest server on ties. With costs 1000, 80
					// and 120, index 1 is chosen.
					for (int i = 1; i < servers.size(); i++) {
						// 存入所有服务器的延迟时间
						String host = servers.get(i).getHost();
						double cost = servers.get(i).getCost();
						ServerCostStore.saveCost(host, (int) cost);
						if (min > cost) { // 找出最短的平均延迟时间
							min = cost;
							realIndex = i;
						}
					}

					Dict server = servers.get(realIndex);// 选择出延迟时间最短的服务器
					// A best cost exactly equal to COST_THRESHOLD matches neither branch, so the
					// flow host is left as it was. An unmeasured best server at 1000 clears it.
					if (server.getCost() > COST_THRESHOLD) { // 延迟超过阈值,清空下载域名
						DataUsagePrefs.setFlowHost("");
					}
					if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
						Log.d(LogTag.DATA, " 延迟-->> "+ server.getCost());
					}
					if (server != null
							&& server.getCost() < COST_THRESHOLD // 延迟小于阈值,设置下载域名
							&& server.getCost() > 0) { 
						if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
							String host = server.getHost();
							Log.d(LogTag.DATA, " -->> , 更换下载域名 "+host);
						}
						DataUsagePrefs.setFlowHost("http://" + server.getHost());
					}
				} catch (Exception e) {
				}

			}
		});
		mThread.start();

	}

	/**
	 * Builds one Dict per dict element, reading its name, host, downurl and testurl children with
	 * nextText; tags outside a dict are ignored. It returns null only for null input, because the
	 * parser reports START_DOCUMENT first, and that case creates the list.
	 */
	private static ArrayList<Dict> parseServerList(InputStream plistInput)
			throws Exception {
		ArrayList<Dict> result = null;
		Dict server = null;
		if (plistInput != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(plistInput, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					result = new ArrayList<Dict>();
					break;
				case XmlPullParser.START_TAG:
					if ("dict".equals(parser.getName())) {
						server = new Dict();
						server.setCost(DEFAULT_COST);// 先设为默认延迟
					} else if (server != null) {
						if ("name".equals(parser.getName())) {
							server.setName(parser.nextText());
						} else if ("host".equals(parser.getName())) {
							server.setHost(parser.nextText());
						} else if ("downurl".equals(parser.getName())) {
							server.setDownurl(parser.nextText());
						} else if ("testurl".equals(parser.getName())) {
							server.setTesturl(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("dict".equals(parser.getName()) && server != null) {
						result.add(server);
						server = null;
					}
					break;
				}
				eventType = parser.next();
			}
		}
		return result;
	}
}
