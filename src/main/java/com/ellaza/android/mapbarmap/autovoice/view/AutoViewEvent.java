/*
 * Runs a voice-driven place search screen: speech is captured with SpeechRecognizer, its JSON
 * result is flattened to text, and the text becomes a menu command, a pick from the current result
 * list, a city switch, or a keyword or nearby POI search. putData prepares lookup data and calls
 * startRecording, whose thread waits until navigation speech has ended before posting to mHandler,
 * which logs in if needed and starts listening. mRecoListener.onResult dispatches the text;
 * network results come back through onResult or doRefreshView and are posted to uiRefresh.
 * uiRefresh then shows the list and voiceSelectItem may open a voice round for choosing an item.
 * The flags bRecording, bSelectItem, bSelectAgain and isSetUsefulAddress, and the static result
 * fields, carry state between these rounds.
 */
package com.ellaza.android.mapbarmap.autovoice.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.ellaza.android.MediaPlayerHandle;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.BackType;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.Configs;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.city.util.CityUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.map.view.VoiceInstruction;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.pojo.CityInfo;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.module.SearchUtil;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.widget.BaseAdapterAbs;
import com.ellaza.android.mapbarmap.util.widget.FeatureListAdapter;
import com.ellaza.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.net.ConnectedReceiver;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.PoiObj;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.BaseQueryResponse;
import com.ellaza.android.search.poi.InfoTypeObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;

/** 语音搜索 */
public class AutoViewEvent extends ViewEventAbs implements
		TitleBar.OnActionListener,
		AdapterView.OnItemClickListener, QueryListener {

	/** TAG */
    public static final String TAG = "AutoViewEvent";
    /**
     * Fills vAllCitys; when the cached list is null, local city data is loaded first and the list
     * is read again.
     */
    private void setCitys() {
        vAllCitys = CityUtil.getAllNoPCityList();
        if (vAllCitys == null) {
            CityUtil.getDataFromLocal(context, null);
            vAllCitys = CityUtil.getAllNoPCityList();
        }
    }

    /**
     * Blocks overlapping sessions: startRecording sets it and returns early while it is set, and
     * only endDistinguish clears it.
     */
    private boolean bRecording = false;
	/**
	 * doRefreshView ignores any response whose arg2 differs from this key, then sets it to -1 so a
	 * matching response is only taken once.
	 */
	private int aTaskKey;
	/**
	 * These statics outlive a single screen instance; initStatic resets all of them, with -1
	 * meaning no saved list position.
	 */
	private static String keywordHistory;
	private static String voiceContentHistory;
	private static int listViewPosition;

	/**
	 * Texts of every "word" element in menu.xml; toSearch turns a match at index j into menu id j
	 * + 1.
	 */
	private String[] voiceInstructions;
	/**
	 * Type of the last search: 0 keyword, 1 nearby, 2 city switch; onItemClick opens details for 0
	 * and 1 and switches city otherwise.
	 */
	private int instructionType;
	/**
	 * Instruction words cut from the spoken text; toDetail plans a route instead of showing the
	 * map when they end in 去, 到, 上 or 怎么走.
	 */
	private String ruleKeyword;

	private List<CityInfo> vAllCitys;
	/**
	 * Set by goBack(); the waiting thread in startRecording and voiceSelectItem stop when they see
	 * it.
	 */
	private boolean isDismiss;

	/**
	 * Maps nearby type name to type code; setHashType keeps the first code seen for each name.
	 */
	private HashMap<String, Integer> hmType;
	/**
	 * Time the result prompt was last spoken; startRecording's thread waits until at least 1000 ms
	 * after it before listening.
	 */
	private long intervalTime;

	private SimpleTopBar ui8_voice_titlebar;
	private ViewGroup body;

	private ListView result_list;
	private TextView tv;
	private ImageView iv_record_bg;
	private ImageView talk_icon;
	private RelativeLayout rl_keywords;
	private ImageButton btn_help;

	/**
	 * Marks that the second selection round was used or a choice was made, so voiceSelectItem
	 * starts no further round.
	 */
	private boolean bSelectAgain;
	/** 是否处于语音选择条目阶段 */
	private boolean bSelectItem;
	/**
	 * When set, the next chosen result is saved as the often-used address named by
	 * usefulAddressKey ("家" or "公司").
	 */
	private boolean isSetUsefulAddress;
	private String usefulAddressKey;

	/** 临时存放当前查询关键字内容 */
	private String tempStr;

	/** POI列表结果 */
	private static List<POIObject> vPois;

	// ---------VOICE
	private SpeechRecognizer recognizer;
	private final String APP_ID = "YOUR_IFLYTEK_APP_ID";
	private MediaPlayerHandle mph;

	/**
	 * Message codes: 0 starts recognition, 1 runs a menu command whose id is in obj, 2 selects
	 * list item arg1, 3 acts like a tap on the microphone icon.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (isHaveNetwork()) {
					// A logged-in user starts listening at once; otherwise login runs first and
					// loglistener starts listening when it succeeds.
					if (SpeechUser.getUser().getLoginState() == SpeechUser.Login_State.Logined) {
						setAutolistener();
						break;
					}
					SpeechUser.getUser().login(context, null, null,
							"appid=" + APP_ID, loglistener);
				} else {
					Toast.makeText(context, "请您联网后再试!", Toast.LENGTH_LONG).show();
					endDistinguish();
				}
				break;
			case 1:
				int menuId = (Integer) msg.obj;

				MapNaviAnalysis.onEvent(context, "other_event", "语音识别失败");
				// 判断是不是设置家、设置公司
				if (menuId >= 7 && menuId <= 8 || menuId >= 36 && menuId <= 38) {
					// 判断家和公司是否有地址
					boolean noUsefulAddress = false;
					POIObject home = FavoriteProviderUtil
							.queryOftenAddressByTrench(context,
									1, true);
					POIObject company = FavoriteProviderUtil
							.queryOftenAddressByTrench(context,
									2, true);
					// With neither address stored the alert appears whichever of the two was asked
					// for.
					if (home == null && company == null) {
						noUsefulAddress = true;
					} else if (menuId >= 8) {
						if (company == null) {
							noUsefulAddress = true;
						}
					} else {
						if (home == null) {
							noUsefulAddress = true;
						}
					}
					if (noUsefulAddress) {
						showUsefulAlert(menuId);
						break;
					}

				}
				// All other commands return to the previous screen with the menu id as the result
				// object.
				ViewPara para = new ViewPara();
				para.obj = menuId;
				goBack(para, false);
				break;
			case 2:
				// A voice pick passes a null view, so onItemClick leaves the media player running.
				onItemClick(null, null, msg.arg1, 0);
				break;
			case 3:
				// Used for "重新输入"; recording has ended by the time this runs, so the tap begins a
				// fresh round.
				onClick(talk_icon);
				break;
			default:
				break;
			}
		}

	};
	/** 登录结果监听 */
	SpeechListener loglistener = new SpeechListener() {

		@Override
		public void onEvent(int arg0, Bundle arg1) {

		}

		@Override
		public void onData(byte[] arg0) {

		}

		@Override
		public void onCompleted(SpeechError result) {
			if (result == null)
				setAutolistener();
			else {
				setStatusText(RECO_STATE_NICATE, "", true);
				endDistinguish();
				voiceSelectItem();
			}
		}
	};

	/** 自定义动画界面显示的内容 */
	private Vector<Vector<KeyView>> vKeyViews;

	/** 刷新界面 */
	Handler uiRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 5:
				AutoViewEvent.this.onItemClick(null, null, 0, 0);
				break;
			case 6:
				setStatusText(RECO_STATE_RESULT, "", true);
				showPoiList();
				break;
			case 7:
				setStatusText(RECO_STATE_NORESULT, (String) msg.obj, true);
				break;
			default:
				break;
			}
			endDistinguish();
			voiceSelectItem();
		};
	};

	/**
	 * Builds a keyword query of up to 10 results around the given point in the given city; this
	 * class is the listener, so the answer arrives in onResult(BaseQueryResponse).
	 */
	protected void requestSearchPoi(int nearby,
			String key, String city, int lat, int lon) {
		NormalQueryRequest request = new NormalQueryRequest(context);
		request.setKeywords(key);
		request.setCity(city);
		request.setLocation(SearchUtil.getSearchPoint(lat, lon));
		request.setPageSize(10);
		request.setQueryListener(this);
		request.execute();
	}

	@Override
	public void refreshView(int msgId, Object object) {
		if (msgId == 1) {
			parentView.findViewById(R.id.alpha_id).setBackgroundColor(
					0xaa000000);
		}
	}

	/**
	 * Orientation is fixed while the screen is open; both goBack overloads set it back to
	 * sensor-driven.
	 */
	public AutoViewEvent(ModType mod, ViewPara vp, IActivityProxy proxy) {
		super(mod, vp, proxy);
		NaviManager.getNaviManager().setRequestedOrientation(context,
				ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		mph = MediaPlayerHandle.getInstance();
	}

	/** 获取类型列表 */
	private void setHashType() {
		if (hmType == null) {
			hmType = new HashMap<String, Integer>();
		}
		List<InfoTypeObject> vData = Utility.getNearbyTypeInfo();
		if (vData == null) {
			return;
		}
		for (InfoTypeObject obj : vData) {
			if (!hmType.containsKey(obj.getTypeName())) {
				hmType.put(obj.getTypeName(), Integer.valueOf(obj.getTypeCode()));
			}
		}
	}

    @Override
    public void putData(Object data) {
        super.putData(data);
        POIObject poi = ((NaviApplication) context.getApplicationContext()).getCenterPoi();
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> 语音搜索初始化，city=" + (poi != null ? poi.getCity() : null));
        }
        if (poi != null) {
            // An empty city name falls back to the default title; setCity(String) later reads this
            // title as the search city.
            if (!"".equals(poi.getCity())) {
                ui8_voice_titlebar.setCenterTitleText(poi.getCity());
            } else {
                ui8_voice_titlebar.setCenterTitleText("语音搜索");
            }
        } else {
            ui8_voice_titlebar.setCenterTitleText("语音搜索");
        }

        setHashType();
        setCitys(); // 获取城市列表
        setVoiceInstruction();
        startKeyAnimation();

        ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initStatic();
        if (vPois == null || vPois.isEmpty()) {
            startRecording();
        } else {
            showPoiList();
            if (listViewPosition != -1) {
                result_list.setSelection(listViewPosition);
            }
            talk_icon.setImageResource(R.drawable.ic_recorded);
            setStatusText(RECO_STATE_RESULT, "", false);
        }
    }

	/**
	 * Status codes for setStatusText, which picks the text shown and whether and what is spoken
	 * for each.
	 */
	static final int RECO_STATE_BEGIN = 1;

	static final int RECO_STATE_RESULT = 6;

	static final int RECO_STATE_NORESULT = 7;

	static final int RECO_STATE_NICATE = 2;

	static final int RECO_STATE_ING = 3;

	static final int RECO_STATE_END = 4;

	static final int RECO_STATE_EXCUTE = 5;

	static final int RECO_STATE_SELECTED = 8;

	static final int RECO_STATE_FAILSELECTED = 9;

	static final int RECO_STATE_MANNUL = 10;

	/** 开始语音识别 */
	private void startRecording() {
		if (bRecording) {
			return;
		}
		bRecording = true;
		// During a selection round the current list and status stay; a fresh round clears the
		// static results and shows the keyword animation instead.
		if (!bSelectItem) {
			setStatusText(RECO_STATE_BEGIN, "", false);
			talk_icon.setImageResource(R.drawable.ic_recording1);

			initStatic();
			showPoiList();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {

				while (NaviManager.getNaviManager().getNaviController()
						.isPlaying()) {
					if (isDismiss) {
						return;
					}
					try {
						Thread.sleep(50);
					} catch (Exception e) {

					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				if (System.currentTimeMillis() - intervalTime < 1000l) {
					// 如果间隔时间小于1000毫秒就再延时一下重新判断播报
					run();
				} else {
					mHandler.sendEmptyMessage(0);
				}

			}
		}).start();
	}

	/**
	 * Returns true whenever an active network entry exists, without checking its connected state.
	 */
	private boolean isHaveNetwork() {
		ConnectedReceiver mConnectedReceiver = ConnectedReceiver
				.getInstance(context);
		ConnectivityManager mConnMgr = mConnectedReceiver
				.getConnectivityManager();
		if (mConnMgr != null) {
			NetworkInfo netInfo = mConnMgr.getActiveNetworkInfo();
			if (netInfo != null) {
				return true;
			}
		}
		return false;
	}

	@Override
	public BackType goBack(ActPara vp, boolean force) {
		NaviManager.getNaviManager().setRequestedOrientation(context,
				ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		return super.goBack(vp, force);
	}

	@Override
	public BackType goBack() {
		NaviManager.getNaviManager().setRequestedOrientation(context,
				ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		isDismiss = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (recognizer != null) {
					recognizer.stopListening();
					recognizer.cancel();
				}
			}
		}).start();
		return super.goBack();
	}

	/**
	 * Closes this screen first, then sends the map action with a one-element list holding only the
	 * chosen POI at index 0, replacing the full list set just before.
	 */
	private void locationPoiAtMap(List<POIObject> vPois, int index) {
		goBack();
		if (vPois == null || vPois.size() == 0)
			return;
		// 带地图导航
		ViewPara para = new ViewPara();
		para.actionType = 1073742825;
		para.arg1 = 1004;
		para.arg2 = 32771;
		para.obj = new Object[] { vPois, index };
		List<POIObject> datas = new ArrayList<POIObject>();
		datas.add(vPois.get(index));
		para.obj = new Object[] { datas, 0 };
		sendAction(para, MapAction.class);
	}

	/**
	 * 展示修改常用地址dialog
	 * 
	 * @param menuId
	 */
	private void showUsefulAlert(int menuId) {
		LayoutInflater inflater = (LayoutInflater) context
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.navi_dialog_continue, null);
		Dialog mDialog = new Dialog(context);
		mDialog.setMiddleView(view);
		usefulAddressKey = menuId >= 8 ? "公司" : "家";
		mDialog.setTitle("");

		TextView text = (TextView) view.findViewById(R.id.tv_txt1);
		text.setText("您还没有设置" + usefulAddressKey + "的地址。");
		mDialog.setConfirmText("现在设置");
		mDialog.setCancelText("以后再说");
		mDialog.setConfirmClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isSetUsefulAddress = true;
				bSelectItem = false;
				bSelectAgain = false;
				startRecording();
			}
		});
		mDialog.setCancelClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				AutoViewEvent.this.onClick(talk_icon);
			}
		});

		mDialog.show();
	}

	// 讯飞语音识别回调
	private void aitalkOnResult(int sel) {
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = sel;
		mHandler.sendMessageDelayed(msg, 500);
	}

	private void startDistinguish() {
		// Runs when speech ends; the visibility check keeps a running spin from restarting, and
		// the prompt is only spoken when no result list is shown.
		if (iv_record_bg.getVisibility() != View.VISIBLE) {
			if (isListHasItem()) {
				setStatusText(RECO_STATE_ING, "", false);
			} else {
				setStatusText(RECO_STATE_ING, "", true);
			}
			talk_icon.setImageResource(R.drawable.ic_recording);
			iv_record_bg.setVisibility(View.VISIBLE);
			RotateAnimation anim = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);

			anim.setInterpolator(new LinearInterpolator());
			anim.setDuration(1000);
			anim.setFillEnabled(true);

			// 告诉Animation对象当Animation执行后要保持最后一帧的状态
			anim.setFillAfter(true);
			// A repeat count of -1 spins indefinitely until endDistinguish clears the animation.
			anim.setRepeatCount(-1);
			iv_record_bg.startAnimation(anim);
		}
	}

	/** 查询结果列表里面是否有数据 */
	private boolean isListHasItem() {
		if (vPois != null && !vPois.isEmpty()) {
			return true;
		}
		return false;
	}

	private void endDistinguish() {
		talk_icon.setImageResource(R.drawable.ic_recorded);
		iv_record_bg.clearAnimation();
		iv_record_bg.setVisibility(View.GONE);
		bRecording = false;// 完成该动作后才可以录音
	}

	/**
	 * First call after a result with items starts a selection round; the next starts one more
	 * round with the "请选择" prompt; later calls do nothing. With no items, or once dismissed, it
	 * returns at once.
	 */
	private void voiceSelectItem() {
		if (isDismiss) {
			return;
		}
		if (!isListHasItem()) {
			return;
		}
		if (bSelectItem) {
			if (!bSelectAgain) {
				bSelectAgain = true;
				setStatusText(RECO_STATE_MANNUL, "", true);
				startRecording();
			}
		} else {
			bSelectItem = true;
			startRecording();
		}
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		Object data = viewPara.obj;
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 语音搜索，开始刷新界面。返回值类型:"
					+ String.valueOf(data != null ? data.getClass() : null));
		}
		int type = viewPara.arg1;
		if (aTaskKey != viewPara.arg2) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 语音搜索，非本次请求数据，不进行展示");
			}
			return;
		}
		aTaskKey = -1;

		if (data != null) {
			if (data instanceof NormalQueryResponse) {
				NormalQueryResponse result = (NormalQueryResponse) data;
				vPois = transPoiList(PoiTransferUtil.transferToPoiObjs(result.getPois()));
			}
		} else {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 语音搜索，返回数据为空");
			}
		}

		if (vPois == null || vPois.isEmpty()) {
			isSetUsefulAddress = false;
			Message msg = Message.obtain();
			msg.what = 7;
			msg.obj = tempStr;
			uiRefresh.sendMessage(msg);
			return;
		}

		keywordHistory = tempStr;// 将查询成功的关键字存起来
		if (type == 2 && vPois.size() == 1) {
			uiRefresh.sendEmptyMessage(5);
		} else {
			uiRefresh.sendEmptyMessage(6);
		}
	}

	/**
	 * Converts each query POI and drops stations; returns an empty list rather than null for
	 * missing input.
	 */
	public List<POIObject> transPoiList(List<PoiObj> pois) {
		List<POIObject> poiList = new LinkedList<POIObject>();
		if (pois == null || pois.size() == 0) {
			return poiList;
		}
		for (int i = 0, size = pois.size(); i < size; i++) {
			POIObject poiObject = PoiTransferUtil.transferPOI(pois.get(i));
			if (!poiObject.isStation()) {
				poiList.add(poiObject);
			}
		}
		return poiList;
	}

	/**
	 * Stops listening and calls onEndOfSpeech itself so the recognizing animation starts at once.
	 */
	private void stopRecording() {

		if (recognizer != null) {
			recognizer.stopListening();
			mRecoListener.onEndOfSpeech();
		}
	}

	private void setKeyAnimationVisible(int visible) {
		rl_keywords.setVisibility(visible);
	}

	/** 显示查询结果列表，无结果时显示关键字动画 */
	private void showPoiList() {
		if (vPois != null && !vPois.isEmpty()) {
			setKeyAnimationVisible(View.GONE);
			result_list.setVisibility(View.VISIBLE);
			result_list.setAdapter(getAdatper(result_list));
			result_list.setOnItemClickListener(this);
		} else {
			setKeyAnimationVisible(View.VISIBLE);
			result_list.setVisibility(View.GONE);
			result_list.setAdapter(null);
			result_list.setOnItemClickListener(null);
		}
	}

	private BaseAdapterAbs getAdatper(ListView lv) {
		BaseAdapterAbs mAdapter = new FeatureListAdapter(context, lv);
		addItem(mAdapter, vPois);
		return mAdapter;
	}

	/**
	 * Each row gets a 1-based number, name, address, direction and distance from the current
	 * location, and the POI itself under "TAG".
	 */
	private void addItem(BaseAdapterAbs mAdapter, List<POIObject> items) {
		if (items != null && items.size() != 0) {
			for (int i = 0; i < items.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				POIObject item = items.get(i);
				map.put("numImage", R.drawable.ic_list_pop);
				map.put("numImagename", "" + (i + 1));
				map.put("title", item.getName());
				map.put("info", item.getAddress());
				String str = FrameHelper.describeDirectionAndDistanceByMyLocation(
						item.getPoint(), FrameHelper.DistanceUnit.EN);
				map.put("distance", str);
				map.put("TAG", item);
				mAdapter.addItem(map);
			}
		}
	}

	/** 将文本中包含在关键字里的字符高亮显示 */
	private Spanned formatHightLight(String text, String keyword) {
		Spanned spanned;
		if (text == null) {
			spanned = null;
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < text.length(); i++) {
				String strTmp = text.substring(i, i + 1);
				if (keyword != null && keyword.indexOf(strTmp) != -1) {
					sb.append("<font color=\"#6f1c20\">" + strTmp + "</font>");
				} else {
					sb.append(strTmp);
				}
			}
			spanned = Html.fromHtml(sb.toString());
		}
		return spanned;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_help:
			MapNaviAnalysis.onPause(context,
					"com.ellaza.android.mapbarmap.AutoVoiceActivity");
			ViewPara para = new ViewPara();
			para.actionType = 82;
			sendActionAndPushHistory(para, OptionAction.class);
			break;
		case R.id.iv_record:
			if (NaviManager.getNaviManager().getNaviController().isPlaying()
					|| iv_record_bg.getVisibility() == View.VISIBLE) {
				return;
			}
			if (bRecording) {
				if (bSelectItem) {
					bSelectAgain = true;
				}
				stopRecording();
				return;
			}
			isSetUsefulAddress = false;
			bSelectItem = false;
			bSelectAgain = false;
			startRecording();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		POIObject poi = vPois.get(position);
		switch (instructionType) {
		case 0:
		case 1:
			toDetail(vPois, position);
			break;
		default:
			setCity(poi);
			goBack();
			break;
		}
		if (view != null) {
			mph.pause();
			mph.stop();
		}
	}

	/**
	 * Priority: a pending often-used address is saved and routed to; then routing instructions;
	 * otherwise the POI is shown on the map.
	 */
	private void toDetail(List<POIObject> vData, int index) {
		if (isSetUsefulAddress) {
			isSetUsefulAddress = false;
			// Maps "家" to trench 1 and anything else to 2, the same numbers mHandler uses to look
			// up home and company.
			int type = usefulAddressKey.equals("家") ? 1 : 2;
			FavoriteProviderUtil.queryOfenAddresses(context, false);
			FavoriteProviderUtil.setupOftenAddress(context, vData.get(index),
					type);
			toSetDecs(vData.get(index));
		} else if (ruleKeyword != null
				&& (ruleKeyword.endsWith("去") || ruleKeyword.endsWith("到")
						|| ruleKeyword.endsWith("上") || ruleKeyword
							.endsWith("怎么走"))) {
			toSetDecs(vData.get(index));
		} else {
			locationPoiAtMap(vData, index);
		}
	}

	private void toSetDecs(POIObject poi) {
		// Both branches end in setDecs, since showRouteRuleDialog delegates to it.
		if (Configs.SETTINGS_ROUTE_DEFAULT == 0)
			showRouteRuleDialog(poi);
		else
			setDecs(poi);
	}

	/**
	 * Returns the POI to the previous screen with arg1 set to 1.
	 */
	private void setDecs(POIObject poi) {
		ViewPara para = new ViewPara();
		para.obj = poi;
		para.arg1 = 1;
		goBack(para, false);
		MapNaviAnalysis.onPause(context,
				"com.ellaza.android.mapbarmap.AutoVoiceActivity");
	}

	private void showRouteRuleDialog(POIObject vPos) {
		setDecs(vPos);
	}

	/**
	 * otherInfo holds "lat,lon" in degrees from CityInfo.getLocation; each is scaled by 100000,
	 * e.g. "39.9,116.4" gives lat 3990000 and lon 11640000. The map zooms to level 9, track mode
	 * is turned off and the city becomes the center POI. Only NumberFormatException is caught.
	 */
	private void setCity(POIObject poiObj) {
		try {
			String[] sz = poiObj.getOtherInfo().split(",");
			Point pt = new Point((int) Math.round(Double.parseDouble(sz[1]) * 100000),
					(int) Math.round(Double.parseDouble(sz[0]) * 100000));
			NaviManager.getNaviManager().getNaviController()
					.setMapOperationType(1);
			NaviManager.getNaviManager().getNaviController()
					.getEngineVersion();
			NaviManager.getNaviManager().onMapZoomChanged(9);
			((NaviApplication) context.getApplicationContext())
					.setTrackMode(false);
			NaviManager.getNaviManager().animateTo(pt);
			POIObject centerPoi = new POIObject();
			centerPoi.setCity(poiObj.getName());
			centerPoi.setLon((int) Math.round(Double.parseDouble(sz[1]) * 100000));
			centerPoi.setLat((int) Math.round(Double.parseDouble(sz[0]) * 100000));
			((NaviApplication) context.getApplicationContext())
					.cloneCenterPoi(centerPoi);
			NaviManager.getNaviManager().getCenterPoiGenCodeing();
			NaviManager.getNaviManager().reSetCursor();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClickLeft() {
		MapNaviAnalysis.onPause(context,
				"com.ellaza.android.mapbarmap.AutoVoiceActivity");
		goBack();
	}

	@Override
	public void onClickRight() {

	}

	/**
	 * Clears the shared results and history; putData and fresh recording rounds call it.
	 */
	public void initStatic() {
		vPois = null;
		keywordHistory = null;
		voiceContentHistory = null;
		listViewPosition = -1;
	}

	@TargetApi(9)
	private void setStatusText(int showLabel, String names, boolean canPlay) {
		String showText = names;
		String play = null;// 要播放和要显示的内容稍有区别时，起作用
		NaviApplication app = (NaviApplication) context
				.getApplicationContext();
		switch (showLabel) {
		case RECO_STATE_BEGIN:
			showText = "请开始说话";

			if (isSetUsefulAddress) {
				showText = "请您说出" + usefulAddressKey + "的地址";
				// Address-setting mode forces the prompt to be spoken so the user hears which
				// address is wanted.
				canPlay = true;
			}
			break;
		case RECO_STATE_ING:
			showText = "正在识别...";
			break;
		case RECO_STATE_EXCUTE:
			showText = "已经识别为：" + names + "，开始执行";
			break;
		case RECO_STATE_RESULT:
			if (vPois == null || vPois.isEmpty()) {
				showText = "没有找到相关结果";
				break;
			}
			if (app.getScreenWidth() > app.getScreenHeight()) {
				showText = "为您找到" + vPois.size() + "条记录，请选择。或者“重新输入”";
			} else {
				showText = "为您找到" + vPois.size() + "条记录，请选择\n或者“重新输入”";
			}
			play = "请选择第几条";
			intervalTime = System.currentTimeMillis();
			break;
		case RECO_STATE_SELECTED:
			showText = "您已经选择第" + names + "条";
			// "2" is spoken as "二"; other numbers are spoken as given.
			play = "您已经选择第" + (names.equals("2") ? "二" : names) + "条";
			break;
		case RECO_STATE_MANNUL:
			if (vPois == null || vPois.isEmpty()) {
				showText = "没有找到相关结果";
				break;
			}
			if (app.getScreenWidth() > app.getScreenHeight()) {
				showText = "为您找到" + vPois.size() + "条记录，请选择。或者“重新输入”";
			} else {
				showText = "为您找到" + vPois.size() + "条记录，请选择\n或者“重新输入”";
			}
			play = "请选择";
			break;
		case RECO_STATE_FAILSELECTED:
			showText = "对不起，请您手动选择条目";
			break;
		case RECO_STATE_NORESULT:
			if (names == null || names.length() == 0) {
				showText = "没有找到相关结果";
			} else {
				showText = "没有找到“" + names + "”相关结果";
			}
			MapNaviAnalysis.onEvent(context, "other_event", "语音识别成功");
			break;
		case RECO_STATE_END:
		case RECO_STATE_NICATE:
			showText = "对不起，没有听清您的指令";
			MapNaviAnalysis.onEvent(context, "other_event", "语音识别成功");
			break;
		default:
			break;
		}
		tv.setText(showText);
		if (canPlay) {
			if (isActivate) {
				play = play == null ? showText : play;
				NaviManager.getNaviManager().getNaviController().playText(play);
			}
		} else if (showLabel == RECO_STATE_BEGIN) {
			String path = "/data/data/com.ellaza.android.mapbarmap/files/msg.wav";
			if (!new File(path).exists()) {
				try {
					InputStream is = context.getAssets().open("msg.wav");
					File file = new File(path);
					File fileDir = new File(
							"/data/data/com.ellaza.android.mapbarmap/files/");
					if (!fileDir.exists()) {
						fileDir.mkdir();
					}
					file.createNewFile();
					FileOutputStream fos;
					fos = new FileOutputStream(file);
					byte[] temp = new byte[1024];
					int i = 0;
					while ((i = is.read(temp)) > 0) {
						fos.write(temp, 0, i);
					}
					fos.close();
					is.close();
					// setWritable, setReadable and setExecutable with an owner flag exist from API
					// 9, hence the SDK 8 check and the TargetApi annotation.
					if (!Build.VERSION.SDK.equals("8")) {
						file.setWritable(true, false);
						file.setReadable(true, false);
						file.setExecutable(true, false);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			if (new File(path).exists()) {
				mph.play(path);
			}

		}
	}

	/** 设置查询城市 */
	private String setCity(String cityName) {
		String cName = ui8_voice_titlebar.getCenterTitleText().trim();
		return StringUtil.isNull(cName) ? "北京市" : cName;
	}

	/** 创建识别器并开始监听 */
	private void setAutolistener() {
		recognizer = SpeechRecognizer.createRecognizer(context);
		if (null != recognizer) {
			recognizer.setParameter("domain", "mapbar");
			recognizer.setParameter("cloud_grammar", null);
			recognizer.setParameter("sample_rate", "16000");
			recognizer.startListening(mRecoListener);
			if (Log.isLoggable(LogTag.VOICE, Log.VERBOSE)) {
				Log.d(LogTag.VOICE, " -->> ");
			}
		}
	}

	/** 识别监听 */
	private RecognizerListener mRecoListener = new RecognizerListener() {

		private StringBuffer resultText = new StringBuffer();

		private int privVolume = 0;

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onEndOfSpeech() {
			startDistinguish();
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// parseGrammarResult returns null on a "nomatch" word; the text is then cut to 15
			// characters, END_WITH patterns are removed anywhere through replaceAll, and
			// START_WITH prefixes are removed from the front.
			resultText = parseGrammarResult(results.getResultString());
			if (resultText == null) {
				resultText = new StringBuffer();
			}

			if (resultText.toString().length() > 15) {
				resultText = new StringBuffer(resultText.toString().substring(
						0, 15));
			}
			String str = resultText.toString();
			for (String END_STR : VoiceInstruction.END_WITH) {
				str = str.replaceAll(END_STR, "");
			}
			for (String START_STR : VoiceInstruction.START_WITH) {
				if (str.startsWith(START_STR)) {
					str = str.replaceFirst(START_STR, "");
				}
			}
			resultText = new StringBuffer(str);
			if (TextUtils.isEmpty(resultText)) {
				resultText = new StringBuffer();
				setStatusText(RECO_STATE_NICATE, "", true);
				endDistinguish();
				voiceSelectItem();
			} else {
				NaviApplication.msearchkey = resultText.toString();
				// With a list shown, the text is read as a choice; "重新输入" posts message 3 after 20
				// ms to start over.
				if (isListHasItem()) {
					if (resultText.toString().equals("重新输入")) {
						bSelectAgain = true;
						mHandler.sendEmptyMessageDelayed(3, 20);
					} else {
						int i = -1;
						for (String SELECT_KEY : VoiceInstruction.SELECT_FIRST_KEY) {
							if (resultText.toString().toLowerCase()
									.equals(SELECT_KEY)) {
								i = 0;
								break;
							}
						}
						if (i < 0) {
							String temStr = resultText.toString();
							// Chinese numerals become Arabic, then every digit is collected in
							// order, e.g. "第3个" gives "3" and index 2. A lone "1" with 十 in the
							// text becomes 10; no digits gives "-1", so index -2 fails the range
							// check.
							for (int j = 0; j < VoiceInstruction.CHINESE_NUM.length; j++) {
								temStr = temStr.replaceAll(
										VoiceInstruction.CHINESE_NUM[j],
										VoiceInstruction.ARABIC_NUM[j]);
							}
							String s = "";
							int x = 0;
							for (int n = 0; n < temStr.length(); n++) {
								try {
									x = Integer.parseInt(String.valueOf(temStr
											.charAt(n)));
									s += x;
								} catch (Exception ex) {

								}

							}
							if (s.equals("1")
									&& resultText.toString().indexOf("十") != -1) {
								s = "10";
							}
							if (s.length() == 0) {
								s = "-1";
							}
							i = Integer.parseInt(s) - 1;

						}
						// A valid pick ends further rounds, shows and speaks the choice, and opens
						// the item 500 ms later through message 2.
						if (i >= 0 && i < vPois.size()) {
							bSelectAgain = true;
							setStatusText(RECO_STATE_SELECTED, "" + (i + 1),
									true);
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.arg1 = i;
							mHandler.sendMessageDelayed(msg, 500);
						} else {
							// The failure prompt is only spoken once the second round has been
							// used.
							setStatusText(RECO_STATE_FAILSELECTED, "",
									bSelectAgain);
						}
					}
				} else if (resultText.toString().length() != 0) {
					// Returns before ending the round, because search or its query callback ends
					// it.
					toSearch();
					resultText = new StringBuffer();
					return;
				} else {
					setStatusText(RECO_STATE_NICATE, "", true);
				}
				endDistinguish();
				voiceSelectItem();
				resultText = new StringBuffer();
				privVolume = 0;
			}
		}

		// Tries matches in order and the first wins: exact menu command or "打开" plus command,
		// "上机场" suffix, SEARCH_KEY patterns, NEARBY_KEY, CHANGECITY_KEY, then a plain keyword
		// search.
		private void toSearch() {
			String cmd = resultText.toString();
			voiceContentHistory = cmd;
			for (int j = 0; j < voiceInstructions.length; j++) {
				String instruction = voiceInstructions[j];
				if (cmd.equals(instruction)
						|| cmd.equals("打开" + instruction)) {
					setStatusText(RECO_STATE_EXCUTE, cmd, false);
					aitalkOnResult(j + 1);
					endDistinguish();
					voiceSelectItem();
					return;
				}

			}
			// 以“上机场”结尾时按机场搜索
			if (cmd.endsWith("上机场")) {
				// The instruction is the text before 机场, e.g. "我要上机场" gives "我要上", whose 上 ending
				// makes toDetail plan a route.
				search(0, "机场", cmd.split("机场")[0]);
				return;
			}
			for (String element : VoiceInstruction.SEARCH_KEY) {
				String[] keys = element.split("\\+");
				// Entries are "A+B" with 地名 marking the place side; the other part is removed from
				// the text with replaceFirst and kept as the instruction.
				if (keys[0].equals("地名") && cmd.endsWith(keys[1])) {
					search(0, cmd.replaceFirst(keys[1], ""), keys[1]);
					return;
				}
				if (keys[1].equals("地名") && cmd.startsWith(keys[0])) {
					search(0, cmd.replaceFirst(keys[0], ""), keys[0]);
					return;
				}
			}
			for (String element : VoiceInstruction.NEARBY_KEY) {
				String[] keys = element.split("\\+");
				if (keys[1].equals("类型名") && cmd.startsWith(keys[0])) {
					search(1, cmd.replaceFirst(keys[0], ""), keys[0]);
					return;
				}
			}
			for (String element : VoiceInstruction.CHANGECITY_KEY) {
				String[] keys = element.split("\\+");
				if (cmd.startsWith(keys[0])) {
					// A third part, when present, is also removed from the city name.
					if (keys.length > 2) {
						search(2,
								cmd.replaceFirst(keys[0], "").replaceFirst(
										keys[2], ""), keys[0]);
					} else {
						search(2, cmd.replaceFirst(keys[0], ""), keys[0]);
					}
					return;
				}
			}
			search(0, cmd, "");
		}

		// Empty keywords end the round with the not-heard prompt; otherwise vPois is cleared and
		// the search type and instruction are remembered for onItemClick and toDetail.
		private void search(int searchType, String searchKeyword,
				String instructionKeyword) {
			String cmd = searchKeyword;
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 开始语音搜索：搜索关键字->"
						+ searchKeyword);
			}
			if (cmd.length() == 0) {
				setStatusText(RECO_STATE_NICATE, "", true);
				endDistinguish();
				voiceSelectItem();
			} else {
				vPois = null;
				instructionType = searchType;
				ruleKeyword = instructionKeyword;
				String city = null;
				if (searchType == 0) {
					// The first city whose name contains the first two characters ends the loop.
					// Unless an exception word appears, a leading city form is stripped: for
					// "北京的天安门" and city "北京市" the candidates are "北京市的", "北京市", "北京的", "北京", so
					// the keyword becomes "天安门".
					if (searchKeyword.length() > 2) {
						String provinceStr = searchKeyword.substring(0, 2);
						for (CityInfo cityInfo : vAllCitys) {
							String cName = cityInfo.getName();
							if (cName.toLowerCase().indexOf(
									provinceStr.toLowerCase()) != -1) {
								boolean isException = false;
								for (String exp : VoiceInstruction.KEYWORD_EXCEPTION_INDEXOF) {
									if (searchKeyword.indexOf(exp) != -1) {
										isException = true;
										break;
									}
								}
								if (!isException) {
									city = cityInfo.getName();
									for (String exp : VoiceInstruction.KEYWORD_EXCEPTION_CITYINDEXOF) {
										if (searchKeyword.indexOf(exp) != -1) {
											isException = true;
											break;
										}
									}
									if (!isException) {
										String tempStr = null;
										for (String CITYKEY : new String[] {
												cityInfo.getName() + "的",
												cityInfo.getName(),
												cityInfo.getName()
														.replaceFirst("市", "")
														+ "的",
												cityInfo.getName()
														.replaceFirst("市", "") }) {
											tempStr = CITYKEY;
											if (searchKeyword
													.startsWith(tempStr)) {
												searchKeyword = searchKeyword
														.replaceFirst(tempStr,
																"");
												break;
											}
										}
									}
								}
								break;
							}
						}
					}
					// The request city comes from the title bar through setCity(String); the
					// matched city only drives the prefix stripping above.
					city = setCity(city);
					POIObject centerPOI = ((NaviApplication) context
							.getApplicationContext()).getCenterPoi();
					// An unavailable center POI is replaced by the current position, whose city is
					// used instead.
					if (!centerPOI.isAvailable()) {
						centerPOI = ((NaviApplication) context
								.getApplicationContext()).getMyPosPoi();
						city = centerPOI.getCity();
						if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
							Log.d(LogTag.QUERY, " -->> 搜索参数变更：city = "+city);
						}
					}
					if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
						Log.d(LogTag.QUERY, " -->> 语音搜索，加工后的参数：city="+city+",keyword="+searchKeyword);
					}
					// If stripping left nothing, the full spoken text is searched.
					if(StringUtil.isNull(searchKeyword)){
						searchKeyword = cmd;
					}
					requestSearchPoi(1, searchKeyword, city,
							centerPOI.getLat(), centerPOI.getLon());
				} else if (searchType == 1) {
					// A known type name searches around the current position; any other text
					// searches around the map center.
					boolean isNearby = hmType.containsKey(searchKeyword);
					int code = 0;
					if (isNearby) {
						code = hmType.get(searchKeyword);
					}
					NaviApplication app = (NaviApplication) context
							.getApplicationContext();
					Point curPt = new Point(app.getMyPosPoi().getLon(),
							app.getMyPosPoi().getLat());

					city = setCity(city);
					if (!isNearby) {
						POIObject centerPOI = ((NaviApplication) context
								.getApplicationContext()).getCenterPoi();
						requestSearchPoi(2, searchKeyword, city,
								centerPOI.getLat(), centerPOI.getLon());
					} else {
						requestSearchPoi(3, searchKeyword, city, curPt.y,
								curPt.x);
					}
				} else {
					// City switch is resolved locally: every city whose name contains the keyword
					// becomes a result carrying its location in otherInfo for setCity(POIObject).
					vPois = new Vector<POIObject>();
					for (CityInfo cityInfo : vAllCitys) {
						String cName = cityInfo.getName();
						if (cName.toLowerCase().indexOf(
								searchKeyword.toLowerCase()) != -1) {
							POIObject tempPoi = new POIObject();
							tempPoi.setName(cName);
							tempPoi.setOtherInfo(cityInfo.getLocation());
							vPois.add(tempPoi);
						}
					}
				}
				// tempStr supplies the keyword for the no-result message posted later by
				// doRefreshView.
				tempStr = searchKeyword;// 临时把关键字存下来，查询成功了再传给keywordHistory，下次直接可以显示历史结果
				if (vPois != null && !vPois.isEmpty()) {
					keywordHistory = searchKeyword;// 将查询成功的关键字存起来
					// Only type 2 has results here: one city opens directly, several post code 6,
					// none post code 7. Types 0 and 1 wait for the query callback.
					if (searchType == 2 && vPois.size() == 1) {
						onItemClick(null, null, 0, 0);
					} else if (searchType == 2) {
						uiRefresh.sendEmptyMessage(6);
					}
				} else if (searchType == 2) {
					Message msg = Message.obtain();
					msg.what = 7;
					msg.obj = tempStr;
					uiRefresh.sendMessage(msg);
				}
			}
		}

		@Override
		public void onError(SpeechError error) {
			// A description containing "没有说话" gives the spoken not-heard prompt; any other error
			// text is shown silently, since label -1 keeps names as the text.
			if (error != null) {
				if (error.getErrorDescription().indexOf("没有说话") != -1) {
					setStatusText(RECO_STATE_NICATE, "", true);
				} else {
					setStatusText(-1, error.getErrorDescription(), false);
				}
				endDistinguish();
				voiceSelectItem();
				resultText = new StringBuffer();
				privVolume = 0;
			}

		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, String arg3) {
		}

		@Override
		public void onVolumeChanged(int volume) {
			if (volume > privVolume) {
				talk_icon.setImageResource(R.drawable.ic_recording2);
			} else {
				talk_icon.setImageResource(R.drawable.ic_recording1);
			}
			privVolume = volume;
		}

	};

	@Override
	public void ModuleEvent(ActPara ap) {
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		v.findViewById(R.id.alpha_id).setBackgroundColor(0xaa000000);
		ui8_voice_titlebar = (SimpleTopBar) v.findViewById(R.id.voice_title_id);
		ui8_voice_titlebar.setCenterTitleText("语音搜索");
		ui8_voice_titlebar.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					AutoViewEvent.this.onClickLeft();
					break;
				default:
					break;
				}
			}
		});
		body = (ViewGroup) v.findViewById(R.id.body_id);
		rl_keywords = (RelativeLayout) v.findViewById(R.id.rl_keywords);
		tv = (TextView) v.findViewById(R.id.lv_status);
		talk_icon = (ImageView) v.findViewById(R.id.iv_record);
		talk_icon.setOnClickListener(this);
		result_list = (ListView) v.findViewById(R.id.result_id);
		result_list.setCacheColorHint(0);
		iv_record_bg = (ImageView) v.findViewById(R.id.iv_record_bg);
		v.findViewById(R.id.btn_help).setOnClickListener(this);
	}

	@Override
	public void registerListener(android.app.Dialog dialog) {
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public boolean keyBack() {
		MapNaviAnalysis.onPause(context,
				"com.ellaza.android.mapbarmap.AutoVoiceActivity");
		goBack();
		return true;
	}

	/**
	 * Collects the text of each "word" element in document order, joined by commas and then split;
	 * any exception keeps what was collected so far, and an empty file leaves a single empty
	 * string.
	 */
	private void setVoiceInstruction() {
		StringBuffer sb = new StringBuffer();
		try {
			InputStream is = context.getAssets().open("menu.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:

					if ("word".equals(parser.getName())) {
						sb.append(parser.nextText());
						sb.append(",");
					}

					break;

				case XmlPullParser.END_TAG:

					break;
				}
				event = parser.next();
			}
			is.close();
		} catch (Exception e) {

		}
		voiceInstructions = sb.toString().split(",");
	}

	/**
	 * Starts only when the container is empty, so returning to the screen does not duplicate rows;
	 * each row runs its own animation chain.
	 */
	private void startKeyAnimation() {
		if (rl_keywords.getChildCount() <= 0) {
			if (vKeyViews == null) {
				initKeyViews();
			}
			for (Vector<KeyView> vViews : vKeyViews) {
				startViewAnimation(0, vViews);
			}
		}
	}

	/**
	 * Measures the new view to get its width, then slides it from the right screen edge until
	 * fully off the left. When it ends the view is removed and the next key in the row starts,
	 * wrapping to the first, so each row loops endlessly.
	 */
	private void startViewAnimation(final int index,
			final Vector<KeyView> vViews) {
		KeyView vKeyView = vViews.elementAt(index);

		final View view = getTextView(vKeyView);
		rl_keywords.addView(view);
		view.measure(0, 0);

		int duration = vViews.elementAt(index).duration;
		TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE,
				((NaviApplication) context.getApplicationContext())
						.getScreenWidth(), Animation.ABSOLUTE, -view
						.getMeasuredWidth(), Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(duration);
		anim.setFillEnabled(true);

		// 告诉Animation对象当Animation执行后要保持最后一帧的状态
		anim.setFillAfter(true);

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rl_keywords.removeView(view);
				if (index + 1 < vViews.size()) {
					startViewAnimation(index + 1, vViews);
				} else {
					startViewAnimation(0, vViews);
				}
			}
		});
		view.startAnimation(anim);
	}

	/**
	 * Rows are stacked with a top margin of 50 pixels per row index.
	 */
	private TextView getTextView(KeyView vKeyView) {
		TextView tv = new TextView(context);
		tv.setText(vKeyView.viewText);

		tv.setTextAppearance(context, vKeyView.textStyle);
		tv.setTextColor(vKeyView.textColor);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = vKeyView.viewIndex * 50;
		tv.setLayoutParams(lp);
		return tv;
	}

	/**
	 * Row breaks fall after keys 6, 12, 18, 26 and the last key, giving rows of 7, 6, 6, 8 keys
	 * and the rest; the row index is the number of rows finished so far.
	 */
	private void initKeyViews() {
		vKeyViews = new Vector<Vector<KeyView>>();
		Vector<KeyView> vViews = new Vector<KeyView>();
		for (int j = 0; j < VoiceInstruction.ANIMATION_KEY.length; j++) {
			String KEY = VoiceInstruction.ANIMATION_KEY[j];
			vViews.addElement(new KeyView(KEY, vKeyViews.size()));
			if (j == 6 || j == 12 || j == 18 || j == 26
					|| j == VoiceInstruction.ANIMATION_KEY.length - 1) {
				vKeyViews.add(vViews);
				vViews = new Vector<KeyView>();
			}
		}
	}

	/**
	 * The row index picks text style, slide duration in milliseconds and color; rows from 4 onward
	 * share the default.
	 */
	private class KeyView {
		public KeyView(String text, int index) {
			super();
			viewText = text;
			this.viewIndex = index;
			switch (index) {
			case 0:
				textStyle = R.style.TextAppearance_dynamicLarge;
				duration = 6000;
				textColor = Color.rgb(89, 140, 131);
				break;
			case 1:
				textStyle = R.style.TextAppearance_dynamicXLarge;
				duration = 12000;
				textColor = Color.rgb(91, 141, 133);
				break;
			case 2:
				textStyle = R.style.TextAppearance_textAppearanceMedium;
				duration = 6000;
				textColor = Color.rgb(89, 140, 131);
				break;
			case 3:
				textStyle = R.style.TextAppearance_dynamicLarge;
				duration = 8000;
				textColor = Color.rgb(91, 141, 133);
				break;
			default:
				textStyle = R.style.TextAppearance_textAppearanceLarge;
				duration = 10000;
				textColor = Color.rgb(89, 140, 131);
				break;
			}
		}

		public int textStyle;
		public String viewText;
		public int viewIndex;
		public int duration;
		public int textColor;
	}

	/**
	 * 将语音识别结果JSON数组转为String形式
	 * 
	 * @param json
	 * @return
	 */
	private StringBuffer parseGrammarResult(String json) {
		if (Log.isLoggable(LogTag.VOICE, Log.VERBOSE)) {
			Log.d(LogTag.VOICE, " -->> ,json=" + json);
		}
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				for (int j = 0; j < items.length(); j++) {
					JSONObject obj = items.getJSONObject(j);
					if (obj.getString("w").contains("nomatch")) {
						return null;
					}
					ret.append(obj.getString("w"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void onResult(BaseQueryResponse queryResponse) {
		String keyword = null;
		if (queryResponse instanceof NormalQueryResponse) {
			NormalQueryResponse queryResponse2 = (NormalQueryResponse) queryResponse;
			vPois = SearchUtil.transPoiList(PoiTransferUtil.transferToPoiObjs(queryResponse2.getPois()));
			keyword = queryResponse2.getKeyWord();
		}

		if (vPois == null || vPois.size() == 0) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = keyword;
			uiRefresh.sendMessage(msg);
		} else {
			uiRefresh.sendEmptyMessage(6);
		}
	}

}
