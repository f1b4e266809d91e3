/*
 * Sends address and order requests for the shop and hands each parsed result to one listener on
 * the main thread. Every public call goes through send, which builds a no-cache request, adds the
 * non-null address fields as parameters and executes it. The response callback picks a parser from
 * the request kind and posts the result with code 0, or posts an error result with code -1 when
 * the status is not 200 or no body came back. The request kind passed in is only echoed back and
 * used to pick a parser; it is not checked against the URL.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.net.HttpHandler;

import java.io.UnsupportedEncodingException;

/**
 * 车主专卖的服务请求：收货地址的读取、增加、修改、删除和订单列表。请求附带用户 token，
 * 应答由 RealShopResultParse 解析后在主线程交给监听：请求完成时 responseCode 为 0（结果中的
 * 结果码 1 表示成功），网络失败时为 -1。
 */
public class RealShopProvider {

	/** 请求种类 */
	public enum RealShopRequest {
		GetUserAddrList, AddUserAddress, UpdateUserAddrById, DelUserAddrById, GetOrderList
	}

	private static final String HOST = "http://shop.example/realshop/";

	/** 商品列表 */
	public static final String RealShop_listAddr = HOST + "goods/list?_format=json";

	private static final String URL_ADDR_LIST = HOST + "user/address/list";
	private static final String URL_ADDR_ADD = HOST + "user/address/add";
	private static final String URL_ADDR_UPDATE = HOST + "user/address/update";
	private static final String URL_ADDR_DELETE = HOST + "user/address/delete";
	private static final String URL_ORDER_LIST = HOST + "user/order/list";

	private final Context context;

	private final OnRealShopProviderListener listener;

	/**
	 * Bound to the main looper so results reach the listener on the UI thread whatever thread the
	 * response arrives on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public RealShopProvider(Context context, OnRealShopProviderListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void getUserAddress(RealShopRequest request) {
		send(request, URL_ADDR_LIST, HttpHandler.HttpRequestType.GET, null);
	}

	public void addUserAddress(RealShopRequest request, RealShopAddrInfo info) {
		send(request, URL_ADDR_ADD, HttpHandler.HttpRequestType.POST, info);
	}

	public void updateUserAddressById(RealShopRequest request, RealShopAddrInfo info) {
		send(request, URL_ADDR_UPDATE, HttpHandler.HttpRequestType.POST, info);
	}

	public void delAddressById(RealShopRequest request, String id) {
		// Only the id is set, so the delete request carries just that parameter.
		RealShopAddrInfo info = new RealShopAddrInfo();
		info.setId(id);
		send(request, URL_ADDR_DELETE, HttpHandler.HttpRequestType.POST, info);
	}

	public void getOrderLists(RealShopRequest request) {
		send(request, URL_ORDER_LIST, HttpHandler.HttpRequestType.GET, null);
	}

	private void send(final RealShopRequest request, String url, HttpHandler.HttpRequestType type,
			RealShopAddrInfo info) {
		RealShopHttpHandler http = new RealShopHttpHandler(context);
		http.setRequest(url, type);
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		if (info != null) {
			addParam(http, "id", info.getId());
			addParam(http, "name", info.getName());
			addParam(http, "phone", info.getPhone());
			addParam(http, "district", info.getDistrict());
			addParam(http, "address", info.getAddress());
			addParam(http, "postcode", info.getPostcode());
		}
		http.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int statusCode, String statusDesc, byte[] data) {
				RealShopProviderResult result;
				int code;
				// E.g. a 500 status, or a 200 with no body, both yield code -1 and the network
				// error message.
				if (statusCode == 200 && data != null) {
					result = parse(request, toString(data));
					code = 0;
				} else {
					result = RealShopResultParse.parseErrorResult("网络异常，请稍后重试！");
					code = -1;
				}
				deliver(request, code, result);
			}

			private String toString(byte[] data) {
				try {
					// UTF-8 is a charset every Java platform must support, so the fallback to the
					// platform charset is not expected to run.
					return new String(data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					return new String(data);
				}
			}
		});
		http.execute();
	}

	private static void addParam(HttpHandler http, String name, String value) {
		// Null fields are left out rather than sent as empty values.
		if (value != null) {
			http.addParam(name, value);
		}
	}

	private static RealShopProviderResult parse(RealShopRequest request, String body) {
		switch (request) {
		case GetUserAddrList:
			return RealShopResultParse.parseUserAddressResult(body);
		case GetOrderList:
			return RealShopResultParse.parseOrderListResult(body);
		// Add, update and delete replies use the generic parser.
		default:
			return RealShopResultParse.parseResponeResult(body);
		}
	}

	private void deliver(final RealShopRequest request, final int code, final RealShopProviderResult result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// With no listener the result is dropped.
				if (listener != null) {
					listener.onProviderResponse(request, code, result);
				}
			}
		});
	}
}
