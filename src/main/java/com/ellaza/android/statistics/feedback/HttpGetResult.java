/*
 * Sends statistics JSON over HTTP and hands each response to an Android Handler as a Message.
 * getDataFromNet posts a JSON body, as UTF-8 text or Deflater output, and reports back only for
 * data type 5. sendGetMessage issues an uncached, uncompressed GET and reports under a
 * caller-chosen message code. Both build a StaticsHttpHandler, set the Accept header and a
 * response listener, then call execute; the listener turns the status code into a Message for the
 * caller's Handler.
 */
package com.ellaza.android.statistics.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.statistics.MapbarStatistic;
import com.ellaza.android.statistics.transmit.StaticsHttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;

import org.json.JSONObject;

public class HttpGetResult {
	private FeedbListener feedbListener;

	private Context context;
	/**
	 * Total bytes produced by the latest getByte call; it is static, so every instance shares it.
	 */
	private static int compressedLength;
	
	private static String accept ="application/json";

	public HttpGetResult(FeedbListener feedbListener, Context context) {
		this.context = context;
		this.feedbListener = feedbListener;

		
	}

	// 每条请求产生一个handler进行消息传递。
	public void getDataFromNet(final String url, final JSONObject postData,
			final int dataType, boolean gzipFlag, final Handler mHandler) {
		HttpHandler http = new StaticsHttpHandler(this.context);
		http.setRequest(url, HttpHandler.HttpRequestType.POST);
		http.setGzipEnabled(gzipFlag);
		try {
			byte[] b = null;
			// When gzipFlag is false the body is the JSON text as UTF-8; otherwise getByte
			// deflates those same UTF-8 bytes, matching the flag given to setGzipEnabled above.
			if (!gzipFlag) {
				b = (postData.toString()).getBytes("UTF-8");
			} else {
				b = getByte(postData.toString());
			}
			
			http.setPostData(b);
			http.addHeader("Accept", accept);
			http.setResponseListener(new HttpHandler.ResponseListener() {

				@Override
				public void onResponse(int statusCode,String responseString,
						byte[] data) {

					// Only data type 5 produces a message; for any other type the response is
					// dropped and the caller gets no callback.
					switch (dataType) {

					case 5:
						Message msg = new Message();
						// Success sends what=5 with {context, data, responseString, statusCode};
						// any other status sends what=6 without the status code, so readers must
						// check what before reading index 3.
						if (statusCode == 200) {
							msg.what = dataType;
							msg.obj = new Object[] { context,
									data,responseString,statusCode};
							
						} else {
							if (MapbarStatistic.testMode)
								Log.i("MapbarStatistic", "Failed to send message.");

							msg.what = 6;
							msg.obj = new Object[] { context,
									data,responseString };
							
						}
						mHandler.sendMessage(msg);
						break;

					default:
						break;
					}
				}
			});
			http.execute();
		} catch (UnsupportedEncodingException e) {
			
			// On this path execute is never reached, so no request is sent and the handler hears
			// nothing.
			e.printStackTrace();

		}

	}

	
	
	/**
	 * 在此处用Deflater压缩数据
	 * 
	 * @param content
	 *           待压缩数据
	 * @return 压缩后的数据
	 * */

	private static byte[] getByte(String content) {

		compressedLength = 0;
		Deflater compresser = new Deflater();

		try {
			compresser.setInput(content.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// finish marks the end of input; without it finished() would never turn true and the loop
		// below would not end.
		compresser.finish();

		byte[] output;
		byte[] buf1 = new byte[8192];

		final ByteArrayOutputStream output8 = new ByteArrayOutputStream();

		// Output is drained in 8192-byte chunks, e.g. 20000 compressed bytes take passes of 8192,
		// 8192 and 3616.
		while (!compresser.finished()) {
			final int i = compresser.deflate(buf1);

			compressedLength += i;
			output8.write(buf1, 0, i);

		}

		compresser.end();
		output = output8.toByteArray();

		return output;
	}

	/**
	 * 统计SDK，GET请求消息接受回调
	 * @param context
	 * @param url 请求url
	 * @param mHandler
	 * @param callBackId 回调标识
	 */
	public static void sendGetMessage(final Context context, String url, final Handler mHandler,
			final int callBackId) {
		if(MapbarStatistic.testMode)
			Log.i("MapbarStatistic", "Send GET start");
		HttpHandler http = new StaticsHttpHandler(context);
		http.setRequest(url, HttpHandler.HttpRequestType.GET);
		http.setCacheType(HttpHandler.CacheType.NOCACHE);// 不使用缓存
		http.addHeader("Accept", accept);
		http.setGzipEnabled(false) ;// 不压缩
		http.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int statusCode,String responseString,
					byte[] data) {

				if(MapbarStatistic.testMode)
					Log.i("MapbarStatistic", "GET 返回码:"+responseString);
				
				// Failures send an empty message with what=8, carrying neither callBackId nor the
				// response body.
				if(statusCode == 200){
					Message msg = new Message();
					msg.what = callBackId;
					msg.obj = new Object[] { context,
							data,responseString,statusCode};
					mHandler.sendMessage(msg);
					
				}else{
					mHandler.sendEmptyMessage(8);
				}
			}
		});
		http.execute();

	}

}
