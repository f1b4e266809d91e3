/*
 * Chooses the fastest download host for map and navigation data. getDownUrlFromNet resets
 * DataManager's two root paths to NAVI_ROOT_PATH and fetches a server list. getPingFast parses
 * that list with readXmlByPull into Dict entries. A new thread then runs the system ping five
 * times per host and averages the reported times into each entry's cost. It saves every cost to
 * ServerCostStore, and if the cheapest host answers under TIME, it points both root paths at that
 * host. All of this is asynchronous, so the paths change later or not at all.
 */
package com.ellaza.android.mapbarmap.datastore.util;

import android.content.Context;
import android.util.Xml;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.bean.Dict;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.ServerCostStore;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class PingUtil {
	/**
	 * Upper bound in milliseconds that the chosen host's average ping must stay below before the
	 * root paths are switched.
	 */
	private static int TIME = 500;// 设置ping值 毫秒
	/**
	 * Starting cost for each parsed host; it is above TIME, so a host whose ping never yields an
	 * average is never chosen.
	 */
	private static int LANGTIME = 1000;// 设置初始化ping值 方便与筛选 毫秒
	public static String NAVI_ROOT_PATH = "";

	/**
	 * 获取最优下载域名
	 */
	public static void getDownUrlFromNet(final Context context) {
		// The defaults are set first, and only a qualifying host replaces them later.
		DataManager.mMap_Root_Path = NAVI_ROOT_PATH;
		DataManager.mNavi_Root_Path = NAVI_ROOT_PATH;
		final String mf_serverplist_path = "http://download.example/map/navigation/android/3in1/nbc06/servers.plist";
		// Without a network link or a context, no request is made and the reset defaults stay.
		if (NetInfoUtil.getInstance().isNetLinked() && context != null) {
			if(!StringUtil.isNull(mf_serverplist_path)){
				HttpHandler http =new MapHttpHandler(context);
				http.setRequest(mf_serverplist_path, HttpHandler.HttpRequestType.POST);
				http.setCacheType(HttpHandler.CacheType.NOCACHE);
				http.setGzipEnabled(false);
				http.setResponseListener(new HttpHandler.ResponseListener(){

					@Override
					public void onResponse(int res_code,
							String responseStatusLine, byte[] buffer) {
						if (res_code == 200) {
							try {
								getPingFast(context,new ByteArrayInputStream(buffer));
							} catch (Exception e) {
							}
						}
					}
					
				});
				http.execute();
			}
		}
	}

	/**
	 * Returns as soon as the worker thread starts; the costs and the root paths are updated later
	 * on that thread.
	 */
	public static void getPingFast(Context context,InputStream str) throws Exception {
		if (str != null) {
			final ArrayList<Dict> addrs = readXmlByPull(str);
			if (addrs != null && !addrs.isEmpty() && NetInfoUtil.getInstance().isNetLinked()) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						for (int i = 0; i < addrs.size(); i++) {
							if (addrs.get(i) != null
									&& !StringUtil.isNull(addrs.get(i).getHost())) {
								String pingHost = addrs.get(i).getHost()
										.replace("http://", "").trim();
								// Skips empty hosts and hosts starting with "-", so a host string
								// is never passed to ping as an option.
								if (pingHost.length() == 0 || pingHost.startsWith("-")) {
									continue;
								}
								Process p = null;
								BufferedReader msgReader = null;
								try {
									p = Runtime.getRuntime()
											.exec(new String[] { "ping", "-c", "5",
													pingHost });
									double aveAll = 0.0;
									InputStream input = p.getInputStream();
									msgReader = new BufferedReader(
											new InputStreamReader(input), 1024);

									// The first output line is the ping header and holds no
									// timing, so it is read and discarded before the loop.
									String line = msgReader.readLine();
									int ctn = 0, getindex = 0;
									double avetime = 0;
									while (line != null && (ctn < 5)) {
										line = msgReader.readLine();
										int startIndex = line
												.indexOf("time=");
										// From a reply line containing "time=12.3 ms", the text
										// between "time=" and "ms" is parsed to 12.3; lines
										// without it only advance the counter.
										if (startIndex > 0) {
											int endIndex = line.indexOf(
													"ms",
													startIndex);
											if (endIndex > 0) {
												try {
													avetime = Double.parseDouble(line.substring(
																	startIndex + "time="
																			.length(),
																	endIndex).trim());
													aveAll += avetime;
													getindex++;
												} catch (Exception e) {
												}
											}
										}
										ctn++;
									}
									// Fewer than three parsed replies leave the cost at LANGTIME;
									// for example, replies of 10, 12 and 14 ms give getindex 3 and
									// a cost of 12.
									if (getindex > 2) {// 至少要有3个ping通
										// 取平均值
										double ave = aveAll / getindex;
										// 设置时间
										if (addrs.get(i) != null) {
											addrs.get(i).setCost(ave);
										}
									}
								} catch (Exception ex) {

								} finally {
									try {
										if (msgReader != null)
											msgReader.close();
										if (p != null)
											p.destroy();
									} catch (Throwable e) {
									}
								}
							}
						}
						// Starts from entry 0 and moves only on a strictly lower cost, so the
						// earliest host wins a tie.
						int index = 0;
						try {
							if (addrs != null && !addrs.isEmpty()) {
								String pingtag = addrs.get(0).getHost();
								double ping = addrs.get(0).getCost();
								// Costs are stored truncated to int, so 12.7 ms is saved as 12.
								ServerCostStore.saveCost(pingtag,
										(int) ping);
								double temp = addrs.get(0).getCost();
								for (int i = 1; i < addrs.size(); i++) {
									pingtag = addrs.get(i).getHost();
									ping = addrs.get(i).getCost();
									ServerCostStore.saveCost(
											pingtag, (int) ping);
									if (temp > ping) {
										temp = ping;
										index = i;
									}
								}
							}
							Dict tmpAddr = addrs.get(index);
							// The cost must lie strictly between 0 and TIME; for example, 12 ms
							// switches the paths, while an untouched cost of 1000 does not.
							if (tmpAddr != null && tmpAddr.getCost() < TIME && tmpAddr.getCost() > 0) {
								MapbarLog.i("更换下载域名"+tmpAddr.getHost());
								DataManager.mMap_Root_Path = "http://"+tmpAddr.getHost();
								DataManager.mNavi_Root_Path = "http://"+tmpAddr.getHost();
							}
						} catch (Exception e) {
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Builds one Dict per dict element from its name, host, downurl and testurl children, and adds
	 * it only when the closing tag is reached. Children outside a dict element are ignored. The
	 * result is null only for a null stream, because the list is created at the start of the
	 * document.
	 */
	private static ArrayList<Dict> readXmlByPull(InputStream in) throws Exception {
		if (in == null) { return null; }
		XmlPullParser pullParser = Xml.newPullParser();
		ArrayList<Dict> list = null;
		Dict siter = null;
		pullParser.setInput(in, "utf-8");
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<Dict>();
				break;
			case XmlPullParser.START_TAG:
				if ("dict".equals(pullParser.getName())) {
					siter = new Dict();
					siter.setCost(LANGTIME);
				} else if (siter != null) {
					if ("name".equals(pullParser.getName())) {
						siter.setName(pullParser.nextText());
					} else if ("host".equals(pullParser.getName())) {
						siter.setHost(pullParser.nextText());
					} else if ("downurl".equals(pullParser.getName())) {
						siter.setDownurl(pullParser.nextText());
					} else if ("testurl".equals(pullParser.getName())) {
						siter.setTesturl(pullParser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("dict".equals(pullParser.getName())&& (siter != null)) {				
							list.add(siter);
							siter = null;
				}
			}
			eventType = pullParser.next();
		}
		return list;
	}
}
