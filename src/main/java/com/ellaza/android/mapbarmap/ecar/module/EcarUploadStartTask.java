/*
 * Posts the device position and stored registration values to the upload endpoint, then reads the
 * JSON reply to decide whether the user may reach the call center or must be shown the product
 * list. The constructor takes a String array of request id and cid from funcPara.obj. doTask
 * builds the POST through addParams and runs it. The response listener stores billing data and the
 * service number in preferences and sets EcarUtil.freeProductCase. It reports outcomes by posting
 * what-codes to mHandler, which hides the progress indicator and then shows a toast or plays a
 * sound.
 */
package com.ellaza.android.mapbarmap.ecar.module;

import android.content.Context;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ecar.action.EcarAction;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.ecar.util.URLConfigs;
import com.ellaza.android.mapbarmap.ecar.view.EcarProductView;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.net.HttpHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcarUploadStartTask extends AsynchTask implements MediaPlayer.OnCompletionListener {

	Location mLocation = null;
	private HashMap<String, String> params = new HashMap<String, String>();
	private Context mContext;
	private String[] array;
	/**
	 * What-codes handled by mHandler; code 3 has no named constant and makes the handler call
	 * playVoice.
	 */
	public final int PHONE_NULL = 1;// 一键导航项目俺车没数据
	public final int PHONE_SERVER_ERROR = 2;// 一键导航服务器打开失败
	/**
	 * Created in playVoice and released in onCompletion once playback ends.
	 */
	MediaPlayer player;

	public EcarUploadStartTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
		this.mContext = context;
		// addParams uses this array only when it has exactly two entries; otherwise requestId and
		// cid become empty strings.
		array = (String[]) funcPara.obj;
	}

	@Override
	protected void doTask() {

		final HttpHandler http = new MapHttpHandler(mContext);
		// No caching, so each press produces a fresh request and a fresh server answer.
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		http.setRequest(URLConfigs.UPLOAD_URL,
				HttpHandler.HttpRequestType.POST);
		http.setGzipEnabled(true);
		addParams(http);
		http.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int responseCode, String message,
					byte[] body) {
				Utils.writeEcarLog(11, "一键上传:响应 Response=" + responseCode);
				if (responseCode == 200) {
					boolean isDataValid = false;
					try {
						// Any exception from here on, including a missing JSON key or a
						// NumberFormatException from isNumValidate, reaches the outer catch and
						// posts PHONE_SERVER_ERROR.
						String response = new String(body, "UTF-8");
						JSONObject jsonobject = new JSONObject(response);
						int success = jsonobject.getInt("success");
						// Only success == 1 counts as valid; any other number posts
						// PHONE_SERVER_ERROR.
						isDataValid = (success == 1) ? true : false;

						if (!isDataValid) {
							mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);

						} else {
							JSONObject jsonData = jsonobject
									.getJSONObject("data");
							String callCenterNum = jsonData
									.getString("callCenterNum");
							String billingType = jsonData
									.getString("billingType");
							String restNum = jsonData.getString("restNum");
							String serverSysDate = jsonData
									.getString("serverSysDate");

							String userPayType = jsonData
									.getString("userPayType");
							// Only the exact string "2" means products were bought; "1" or ""
							// gives false.
							boolean isBoughtProducts = !userPayType
									.equals("" + 2) ? false : true;

							boolean hasFreeProductGet = false;// 首购产品权益
							boolean hasFreeOneCityGet = false;// 指定城市的免费试用权益

							// Each rights entry is checked separately: actionCode "100" with "Y"
							// sets the first-purchase right, and "101" with "Y" sets the city
							// right. Repeated entries only set the same flag again.
							JSONArray rights = jsonData.getJSONArray("rights");
							for (int i = 0; i < rights.length(); i++) {
								JSONObject item = rights.getJSONObject(i);
								String actionCode = item
										.getString("actionCode");
								String rightValue = item
										.getString("rightValue");
								if ((actionCode.equals("" + 100))
										&& (rightValue.equals("Y"))) {
									hasFreeProductGet = true;
								}
								if ((actionCode.equals("" + 101))
										&& (rightValue.equals("Y"))) {
									hasFreeOneCityGet = true;
								}
							}

							// The first-purchase right takes precedence. With both rights present
							// and nothing bought, the result is 1, not 2.
							if (hasFreeProductGet) {
								if (isBoughtProducts) {
									EcarUtil.freeProductCase = 0;// 已经购买过产品
								} else {
									EcarUtil.freeProductCase = 1;// 首次购买免费试用产品
								}
							} else if (hasFreeOneCityGet) {
								EcarUtil.freeProductCase = 2;// 有指定城市的产品权益
							} else {
								EcarUtil.freeProductCase = -1;
							}

							// 获取服务器时间
							long serverTimeMillis = System.currentTimeMillis();
							SimpleDateFormat sdf = null;
							try {
								// If serverSysDate does not match this pattern, serverTimeMillis
								// keeps the device clock value taken just above.
								sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								Date serverDate = sdf.parse(serverSysDate);
								serverTimeMillis = serverDate.getTime();
							} catch (ParseException e) {
								e.printStackTrace();
							}

							// A valid balance leads to the call-center path; an expired or
							// exhausted one opens the product list.
							if ((isNumValidate(billingType, restNum,
									serverTimeMillis))) {
								// Without a service number the user cannot be connected, so the
								// handler asks for re-registration.
								if (StringUtil.isNull(callCenterNum)) {
									mHandler.sendEmptyMessage(PHONE_NULL);
								} else {
									// 服务电话号码保存到本地
									EcarUtil.saveParaToSP(mContext,
											EcarUtil.ECAR_PRODUCT_TYPE,
											billingType);
									// Billing type, remaining amount and service number are saved
									// before the call, so they are in preferences before
									// callService runs.
									EcarUtil.saveParaToSP(mContext,
											EcarUtil.ECAR_NUM, restNum);
									EcarUtil.saveParaToSP(mContext,
											EcarUtil.ECAR_SERVICE_PHONE,
											callCenterNum);
									RouteTools.isProgressVisible(context, false);
									// Code 3 makes the handler play the call prompt on its own
									// thread.
									mHandler.sendEmptyMessage(3);
									callService(callCenterNum);
									EcarProductView.dismissDialog();
								}
							} else {
								showProductList();
							}
						}
					} catch (Exception e) {
						{
							mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);
							return;
						}
					}
				} else {
					// Any non-200 status is reported the same way as a bad reply.
					mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);
				}

			}

		});
		http.execute();
	}

	private void addParams(HttpHandler http) {
		try {

			if ((array != null) && (array.length == 2)) {
				// Order matches the array built by EcarUtil.uploadStartInfo: request id first,
				// then cid.
				requestId = array[0];
				cid = array[1];
			} else {
				requestId = "";
				cid = "";
			}
			NaviApplication application = (NaviApplication) mContext
					.getApplicationContext();
			// Common header values are copied first, so the latitude and longitude puts below
			// replace the raw values that getCommonHeader stored.
			params.putAll(EcarUtil.getCommonHeader(application.getMyPosPoi()));
			params.put(
					"CID",
					(StringUtil.isNull(cid) ? "" : cid) +"");
			params.put("serviceType", "" + 1);
			params.put("imsi", (new StringBuilder()).append(
					EcarUtil.getParaFromSP(mContext, EcarUtil.ECAR_IMSI))
					.toString());
			params.put("altitude", "0");
			params.put("heading", "" + 0);
			params.put("speeding", "" + 0);
			// Raw coordinates are divided by 100000 and "0" is appended. For example 3990000 gives
			// 39.9, sent as "39.90". A value of zero or below is sent as "0".
			params.put(
					"latitude",
					(new StringBuilder())
							.append(application
									.getMyPosPoi()
									.getLat() > 0 ? application
									.getMyPosPoi().getLat()
									/ 100000D + "0" : "0").toString());
			params.put("longitude", ((new StringBuilder())
					.append(application
							.getMyPosPoi()
							.getLon() > 0 ? application
							.getMyPosPoi().getLon()
							/ 100000D + "0"
							: "0")).toString());
			// 请求头参数以POST参数方式提交
				for (Map.Entry<String, String> entry : params.entrySet()) {
					http.addParam(entry.getKey(), entry.getValue());
				}

		} catch (Exception e) {
			// An exception is only logged; doTask still executes the request with whatever
			// parameters were added before it.
			e.printStackTrace();
		}
	}

	private void showProductList() {
		FuncPara funcPara = new FuncPara();
		// Action 10009 is handed to the framework, which shows the product list.
		funcPara.setActionType(10009);
		sendAction(funcPara);
	}

	private boolean isNumValidate(String billingType, String restNum,
			long serverTimeMillis) {
		boolean isValdate = false;
		// Billing type "1" treats restNum as an expiry date. Both dates become yyyyMMdd integers,
		// so the expiry must be strictly after the server day; the same day is invalid. Type "2"
		// treats restNum as a remaining count that must exceed 0. Any other type is invalid.
		if (("1".equals(billingType.trim()))) {
			// 按时间计费：到期日期须晚于当前日期
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String formatTime = sdf.format(new Date(serverTimeMillis));
			// restNum shorter than eight characters, once dashes are removed, throws here. The
			// caller's catch turns that into PHONE_SERVER_ERROR.
			int localTimeNum = Integer.parseInt(formatTime.replace("-", "")
					.substring(0, 0 + 8));
			int serverTimeNum = Integer.parseInt(restNum.replace("-", "")
					.substring(0, 0 + 8));
			if ((serverTimeNum - localTimeNum) > 0)
				isValdate = true;
			else {
				isValdate = false;
			}
		} else if ("2".equals(billingType.trim())) {
			// 按次数计费：剩余次数须大于0
			if (Integer.parseInt(restNum) > 0)
				isValdate = true;
			else {
				isValdate = false;
			}
		}
		return isValdate;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		player.release();
	}

	private void playVoice() {
		try {
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前音量
			int MAX_VOLUME = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取最大音量

			// Raises the music stream to its maximum so the prompt is audible.
			if (volume < MAX_VOLUME) {
				// 音量未到最大时调到最大
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						MAX_VOLUME, AudioManager.FLAG_PLAY_SOUND);
			}
			player = MediaPlayer.create(mContext, R.raw.ecar_call);
			player.start();
			// The completion listener releases the player after the sound finishes.
			player.setOnCompletionListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that builds the
	 * task. Every message first hides the progress indicator.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			RouteTools.isProgressVisible(context, false);
			switch (msg.what) {
			case PHONE_NULL:
				Toast.makeText(mContext, "请重启软件，重新注册！", Toast.LENGTH_LONG)
						.show();
				break;
			case PHONE_SERVER_ERROR:
				Toast.makeText(
						mContext,
						"可能因为GPRS信号弱或不稳定, 无法请求人工导航服务, 请稍候再试！",
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				playVoice();

				break;
			default:
				break;
			}
		}
	};
	String requestId = null;
	String cid = null;

	/**
	 * Routes on EcarUtil.START_NAVI_FALG, which uploadStartInfo sets to 1. Case 1 pushes action
	 * 10014 with history on the map view event. Cases 2 and 3 send 10005 or 10015 with arg1 10014.
	 * Other values do nothing.
	 */
	private void callService(String callCenterNum) {

		ViewPara viewPara = new ViewPara();
		switch (EcarUtil.START_NAVI_FALG) {
		case 1:
			viewPara.setActionType(10014);
			NaviManager.getNaviManager().getMapViewEvent()
					.sendActionAndPushHistory(viewPara, EcarAction.class);
			break;
		case 2:
			viewPara.setActionType(10005);
			viewPara.arg1 = 10014;
			sendAction(viewPara);
			break;
		case 3:
			viewPara.setActionType(10015);
			viewPara.arg1 = 10014;
			sendAction(viewPara);
			break;
		default:
			break;
		}

	}

}
