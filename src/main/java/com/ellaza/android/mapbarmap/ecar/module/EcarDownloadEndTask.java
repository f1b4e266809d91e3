/*
 * Fetches a destination that was pushed for this device, announces it by voice and then opens
 * route guidance to it. doTask posts the CID and common header fields built by addParams, and its
 * response listener stores poiName, latitude and longitude in fields before sending message 1 to
 * mHandler. mHandler then speaks the name; playTextOnline queues message 2, which starts guidance
 * with those fields and hides the progress view two seconds later through message 3. A non-200
 * status, an unreadable body, bad JSON or exhausted retries end in the no-argument startNavi,
 * which shows a failure toast and requests the guidance screen without a destination.
 */
package com.ellaza.android.mapbarmap.ecar.module;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.Toast;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.ecar.util.URLConfigs;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.net.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取一键下发的终点信息，播报后启动导航
 */
public class EcarDownloadEndTask extends AsynchTask implements MediaPlayer.OnCompletionListener {
	private Context mContext;
	// 重复请求次数
	private int reLoad = 3;
	/**
	 * Counts retries actually issued; with reLoad starting at 3 it reaches 3 exactly when the
	 * retries run out, and only then does the fallback navigation fire.
	 */
	private int totalRequest = 0;

	// 请求网络CID参数
	private String cid = null;
	// 应用程序参数
	private Object[] array;
	// 请求参数
	private HashMap<String, String> params = new HashMap<String, String>();

	// 终点名称
	String poiName;
	// 终点位置的坐标纬度
	double latitude;
	// 终点位置的坐标经度
	double longitude;

	/**
	 * Kept in a field so onCompletion can release the player that was started for the bundled
	 * prompt.
	 */
	MediaPlayer mediaPlayer ;


	/**
	 * Message codes: 0 failure toast, 1 announce the destination, 2 start guidance, 3 hide the
	 * progress view, 4 play the bundled prompt. A Handler built with no Looper argument posts to
	 * the looper of the thread that constructs this task.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:

				Toast.makeText(mContext, "获取终点信息失败，请重试！", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// Without this, poiName.toString() below would throw a NullPointerException when
				// the server sent no name.
				if (poiName == null) {
					poiName = "";
				}
				String name = poiName.toString();
				// A non-empty announcement goes through playTextOnline, which is what queues
				// message 2 and so starts guidance.
				playText("收到图巴信息点" + name + "开始准备为您导航");
				break;
			case 2:
				startNavi(poiName, latitude, longitude);
				// 延迟一点时间再隐藏等待界面
				mHandler.sendEmptyMessageDelayed(3, 2000);
				break;
			case 3:
				// 隐藏等待界面
				RouteTools.isProgressVisible(mContext, false);
				break;
			case 4:
				// Empty text makes playText choose the bundled raw clip instead of online speech.
				playText("");
				break;
			}

		};
	};

	/**
	 * 构造方法
	 * 
	 * @param func
	 * @param context
	 * @param funcPara
	 */
	public EcarDownloadEndTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		mContext = context;
		// The FuncPara object must be an Object[] whose element 0 is the CID string; any other
		// shape throws ClassCastException here.
		array = (Object[]) funcPara.getObj();
		cid = (String) array[0];

	}

	/**
	 * 处理订阅下载时传过来的终点地址等信息
	 */
	@Override
	protected void doTask() {
		// A retry calls doTask again, so each attempt builds a fresh handler, while addParams
		// writes into the same params map, overwriting keys rather than adding duplicates.
		HttpHandler http = new MapHttpHandler(mContext);
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		http.setRequest(URLConfigs.DOWNLOAD_URL, HttpHandler.HttpRequestType.POST);
		http.setGzipEnabled(true);
		addParams(http);

		http.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int statusCode, String errorMessage, byte[] data) {
				Utils.writeEcarLog(11, "一键下发:已经响应 Response=" + statusCode);
				if (statusCode == 200) {
					String response = null;
					try {
						response = new String(data, "UTF-8");
					} catch (Exception e) {
						startNavi();
						e.printStackTrace();
						return;
					}

					try {
						JSONObject json = new JSONObject(response);
						boolean mSuccess = true;
						// A missing "success" key throws a JSONException, which the catch below
						// turns into the default navigation.
						if (1 != json.getInt("success")) {
							mSuccess = false;
						}

						// Trace: reLoad goes 3, 2, 1, 0 while totalRequest goes 1, 2, 3, so the
						// fourth failed reply reaches the else branch with totalRequest 3 and
						// falls back. The sleep blocks the thread running this callback for two
						// seconds before the new request.
						if (!mSuccess) {
							if (reLoad > 0) {
								reLoad--;
								totalRequest++;
								// 延迟一点，重新发起请求
								Thread.sleep(2000);
								doTask();
								return;
							} else {
								if (totalRequest == 3) {
									startNavi();
								}
								return;
							}
						}
						// 解析data节点
						JSONObject data_json = json.getJSONObject("data");
						poiName = data_json.getString("poiName");
						latitude = data_json.getDouble("latitude");
						longitude = data_json.getDouble("longitude");
						// The fields are written before the message is sent, so the handler reads
						// the parsed values.
						mHandler.sendEmptyMessage(1);
						return;

					} catch (JSONException e) {
						// JSON errors, like any other exception, fall through to the default
						// navigation.
						startNavi();
						e.printStackTrace();
						return;
					} catch (Exception e) {
						startNavi();
						e.printStackTrace();
					}
				} else {
					startNavi();
					String err = statusCode + "";
					return;
				}

			}
		});
		http.execute();
	}

	/**
	 * 设置http请求参数
	 * 
	 * @param http
	 */
	private void addParams(HttpHandler http) {
		try {
			NaviApplication app = (NaviApplication) mContext.getApplicationContext();
			params.putAll(EcarUtil.getCommonHeader(app.getMyPosPoi()));
			params.put("imsi", EcarUtil.getParaFromSP(mContext, EcarUtil.ECAR_IMSI));
			// A cid that StringUtil.isNull rejects is sent as an empty CID value.
			params.put("CID", "" + (StringUtil.isNull(cid) ? "" : cid));
			params.put("serviceType", "1");
			Iterator iter = params.entrySet().iterator();
			while (iter.hasNext()) {

				Map.Entry entry = (Map.Entry) iter.next();
				http.addParam((String) entry.getKey(), (String) entry.getValue());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the asset into a buffer sized by available() with one read call and decodes it as GBK;
	 * returns an empty string on IOException.
	 */
	private String getDestinationFromAsset(Context mContext, String fileName) {
		String result = "";
		try {
			InputStream in = mContext.getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			in.close();
			result = new String(buffer, "GBK");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 启动路径规划 将终点地址等信息包含在POIObject信息中，然后发送到相应的Action中进行更新操作
	 */
	private void startNavi(String poiName, double latitude, double longitude) {
		POIObject des = new POIObject();
		des.setName(poiName);
		des.setCustomName(poiName);
		// Coordinates become integers in units of 1e-5 degree, rounded. For example, 39.912345
		// becomes 3991235.
		des.setLat((int) Math.round(latitude * 100000));
		des.setLon((int) Math.round(longitude * 100000));
		POIObject[] objs = new POIObject[1];
		objs[0] = des;
		ViewPara viewPara = new ViewPara();
		// 更改操作的界面选项为 引导页面
		viewPara.setActionType(10008);
		// 客户端提供远程请求语音下载
		viewPara.arg1 = 1;
		viewPara.setObj(objs);
		sendAction(viewPara);

	}

	private void startNavi() {
		// Hides the progress view, queues the failure toast through message 0, then requests the
		// guidance screen with arg1 2 and no POI payload.
		RouteTools.isProgressVisible(mContext, false);
		mHandler.sendEmptyMessage(0);
		ViewPara viewPara = new ViewPara();
		// 更改操作的界面选项为 引导页面
		viewPara.setActionType(10008);
		// 客户端提供缺省的请求
		viewPara.arg1 = 2;
		sendAction(viewPara);

	}

	/**
	 * 语音播报方法
	 */
	private void playText(String name) {
		try {
			AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			int mNowVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Raises the music stream to its maximum before any speech or clip plays.
			if (mNowVolume < mMaxVolume) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMaxVolume, AudioManager.FLAG_PLAY_SOUND);
			}
			// A blank or whitespace-only name plays the bundled clip; this branch sends no message
			// 2, so guidance is not started from here.
			if ("".equals(name.trim())) {
				// 创建多媒体播放对象
				mediaPlayer = MediaPlayer.create(mContext, R.raw.ecar_download);
				// 播放多媒体
				mediaPlayer.start();
				// 播放语音完成的侦听器
				mediaPlayer.setOnCompletionListener(this);
			} else {
				playTextOnline(name);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过引擎调用在线语音合成
	 */
	private void playTextOnline(String name) {
		// Message 2 is queued right after the text is handed to the navigation controller, not
		// when the speech finishes.
		NaviManager.getNaviManager().getNaviController().playText(name);
		mHandler.sendEmptyMessageDelayed(2, 0);

	}

	/**
	 * 
	 * 音乐播放完毕时侦听器
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Releases the player once the clip ends; the field still refers to the released player
		// afterwards.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

}
