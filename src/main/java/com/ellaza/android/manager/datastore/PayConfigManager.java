/*
 * Parses a server JSON array of payment entries into two static lists, pay types and price tables,
 * which callers read through the getters. parsePayTypes turns each ordinary entry into a PayType
 * and hands the params string of a price_table entry to parsePriceTable, which appends PriceTable
 * objects. Both lists are cleared only after the new array parses, so empty input or a non-array
 * string keeps the previous contents, while an error midway leaves what was parsed before it.
 */
package com.ellaza.android.manager.datastore;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.paystore.module.data.PayType;
import com.ellaza.android.mapbarmap.paystore.module.data.PriceTable;
import com.ellaza.android.mapbarmap.paystore.module.data.PriceTableType;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付配置
 */
public class PayConfigManager {
	/**
	 * Parsed price tables are appended in parsePriceTable; parsePayTypes clears this list before
	 * parsing a new pay type array.
	 */
	private static List<PriceTable> priceTables = new ArrayList<PriceTable>();;

	/**
	 * Filled by parsePayTypes in array order, one PayType per entry whose ename is not
	 * price_table.
	 */
	private static List<PayType> payTypes = new ArrayList<PayType>();

	private PayConfigManager() {
	}

	public static PayConfigManager getInstance() {
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final PayConfigManager instance = new PayConfigManager();
	}

	/**
	 * 解析服务器返回的支付方式JSONArray字符串。
	 * @param payTypeJson 支付方式JSON数组
	 */
	public static void parsePayTypes(String payTypeJson) {
		if (TextUtils.isEmpty(payTypeJson)) {
			return;
		}
		try {
			JSONArray arr = new JSONArray(payTypeJson);
			// Clearing comes after the JSONArray constructor succeeds, so a string that is not a
			// JSON array leaves both lists untouched.
			payTypes.clear();
			priceTables.clear();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				if (obj != null) {
					String ename = "";
					String cname = "";
					if (obj.has("ename")) {
						ename = obj.getString("ename");
					}
					if (obj.has("cname")) {
						cname = obj.getString("cname");
					}
					if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
						Log.d(LogTag.DATA, " -->> " + ", ename = " + ename
								+ ", cname = " + cname);
					}
					// Compared case-insensitively; an entry without ename keeps the empty string
					// and so becomes an ordinary PayType with an empty name.
					if (ename.equalsIgnoreCase("price_table")) {
						// 解析价格表
						parsePriceTable(obj.getString("params"));
					} else {
						PayType type = new PayType();
						type.setEname(ename);
						if (obj.has("cname")) {
							type.setCname(cname);
						}
						if (obj.has("notify_url")) {
							type.setNotify_url(obj.getString("notify_url"));
						}

						if (obj.has("submit_url")) {
							type.setSubmit_url(obj.getString("submit_url"));
						}

						if (obj.has("merId")) {
							type.setMerId(obj.getString("merId"));
						}

						if (obj.has("goodsId")) {
							type.setGoodsId(obj.getString("goodsId"));
						}
						if (obj.has("price")) {
							type.setPrice(obj.getString("price"));
						}

						if (obj.has("code")) {
							type.setCode(obj.getString("code"));
						}
						if (obj.has("to")) {
							type.setSendTo(obj.getString("to"));
						}

						if (ename.equalsIgnoreCase("yeepay_client")) {// 手机客户端的易宝支付
						} else if (ename.equalsIgnoreCase("uupay_client")) {
						} else if (ename.equalsIgnoreCase("unpay_client")) {
						}
						payTypes.add(type);
						if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
							String name = type.getCname();
							int size = payTypes.size();
							Log.d(LogTag.DATA, " -->> " + ",type.getCname()  = "
									+ name + ",payTypes.size()  = " + size);
						}
					}
				} 
			}
		} catch (Exception e) {
			// A JSONException, such as a price_table entry without params, or a number-format
			// error from the price table ends parsing at that entry; earlier entries stay in the
			// lists and later ones are skipped.
			e.printStackTrace();
		}
	}

	/**
	 * 解析价格表
	 * @param string 以"&"分隔的价格表字符串
	 */
	public static void parsePriceTable(String string) {
		if (string != null) {
			// Groups are separated by &, so "s:1,e:10,m:6,u:6,t:8&s:11,e:20,m:9,u:9,t:12" yields
			// two tables, the first with start 1, end 10 and carrier prices 6, 6 and 8.
			String[] strings = string.split("\\&");
			for (int i = 0; i < strings.length; i++) {
				String[] strSub = strings[i].split(",");
				// 价格表内容为起止范围：移动价格，联通价格，电信价格
				if (strSub.length == 5) {
					String[] strStart = strSub[0].split(":");
					PriceTable priceTable = new PriceTable();
					PriceTableType type = new PriceTableType();
					if (strStart.length == 2) {
						priceTable.setStart(Integer.parseInt(strStart[ 1]));
					}
					String[] strEnd = strSub[1].split(":");
					if (strEnd.length == 2) {
						priceTable.setEnd(Integer.parseInt(strEnd[1]));
					}
					String[] strYiDong = strSub[2].split(":");
					if (strYiDong.length == 2) {
						type.setChinamobile(Integer.parseInt(strYiDong[1]));
					}

					String[] strLianTong = strSub[3].split(":");
					if (strLianTong.length == 2) {
						type.setUnicom(Integer.parseInt(strLianTong[1]));
					}

					String[] strDianXin = strSub[4].split(":");
					if (strDianXin.length == 2) {
						type.setTelecom(Integer.parseInt(strDianXin[1]));
					}
					priceTable.setType(type);
					priceTables.add(priceTable.copy());
				}
			}
		}
	}

	/**
	 * Returns the live static list, not a snapshot, so a later parse changes what earlier callers
	 * hold.
	 */
	public static List<PriceTable> getPriceTables() {
		return priceTables;
	}

	public static List<PayType> getPayTypes() {
		return payTypes;
	}
}
