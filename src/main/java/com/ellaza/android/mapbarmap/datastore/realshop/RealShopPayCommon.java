/*
 * Maps payment type codes to display titles, internal pay names and submit URLs. Each code indexes
 * the title and name arrays, which hold three entries each, so codes 3 and 4 fall outside them.
 * getPaySubmitUrl looks up the pay configuration by name. For Alipay it returns the notify URL.
 * For the other two it builds a query with the order number, the amount in hundredths, an encoded
 * subject and an MD5 signature.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.content.Context;

import com.ellaza.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.android.mapbarmap.util.Md5Encrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RealShopPayCommon {
	public static final int PayType_Alipay = 0;
	public static final int PayType_Ipaynow = 1;
	public static final int PayType_Wxpay = 2;
	public static final int PayType_Uupay = 3;
	public static final int PayType_Yeepay = 4;

	private static final String[] mPayTitles = {
		"\u624b\u673a\u652f\u4ed8\u5b9d\u652f\u4ed8",
		"\u94f6\u8054\u5728\u7ebf\u652f\u4ed8",
		"\u5fae\u4fe1\u652f\u4ed8",
	};

	/**
	 * The order must match codes 0 to 2, because each type code is used directly as an index.
	 */
	private String[] mPayEnames = { "alipay_client", "ipaynow_client", "wxpay_client" };
	
	public RealShopPayCommon (Context context){
		
	}

	public String getPayEname(int type) {
		// Example: type 1 returns the second name, while type 3 or -1 returns an empty string.
		if (type >= 0 && type < mPayEnames.length) {
			return mPayEnames[type];
		} else {
			return "";
		}
	}

	public static String[] getPayTitles() {
		return mPayTitles;
	}

	/**
	 * Positions out of range fall back to the Alipay title, so a title is always returned.
	 */
	public static String getPayTitle(int position) {
		if (position >= 0 && position < mPayTitles.length) {
			return mPayTitles[position];
		} else {
			return mPayTitles[PayType_Alipay];
		}
	}

	public String getPaySubmitUrl(RealShopPayInfo records) {
		// Any type outside 0 to 2 returns an empty string.
		if (records.getType() >= 0 && records.getType() < mPayEnames.length) {
			switch (records.getType()) {

			case PayType_Alipay:
				return PayInfoJson.getInstance().getPayTypeByEname(mPayEnames[records.getType()]).getNotify_url();
				
			case PayType_Ipaynow:
			case PayType_Wxpay:
				String sign_str = "orderNumber=" + records.getOrderId() + //
						"&product_code=mapbar_trinity&key=YOUR_SHOP_SIGN_KEY";
				
				StringBuilder sbUrl = new StringBuilder();
				String submitUrlByJson = PayInfoJson.getInstance().getPayTypeByEname(mPayEnames[records.getType()]).getSubmit_url();
				String desc = "图吧实物商店";
				// If encoding fails, desc keeps its default text.
				try {
					desc = URLEncoder.encode(records.getName(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The price is scaled and then cut to an int, so 12.345 becomes 1234. The
				// signature is the MD5 of sign_str, and sign_str itself is not added to the URL.
				sbUrl.append(submitUrlByJson).append("?orderNumber=").append(records.getOrderId()).append("&orderAmount=").append((int) (records.getPrice() * 100.0)) //
						.append("&subject=").append(desc) //
						.append("&sign=").append(Md5Encrypt.md5(sign_str)).append("&product_code=mapbar_trinity");
				return sbUrl.toString();
			case PayType_Uupay:
			default:
				return "";
			}
		} else {
			return "";
		}
	}

}
