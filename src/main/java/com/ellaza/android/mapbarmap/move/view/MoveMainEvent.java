/*
 * Runs the free movie ticket promotion screen. initView binds the widgets and starts a background
 * thread that fetches the current winner summary. The buttons request an invitation SMS text,
 * redeem a six-character invite code, or open the user's own prize view. Each network reply
 * arrives in a ResponseListener and is mostly turned into a Message whose what code mHandler
 * dispatches: it updates the participant count, fills up to three winner lines, shows a toast, or
 * opens the prize screen. A successful redemption passes the prize type and invite code to
 * MoveAction as action 65538 in arg1 and arg3, the fields MoveLuckyEvent reads. The checkbox
 * stores a preference and notifies NaviManager.
 */
package com.ellaza.android.mapbarmap.move.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.move.action.MoveAction;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.android.net.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoveMainEvent extends SearchViewEventAbs implements
		CompoundButton.OnCheckedChangeListener {
	/** 主界面 */
	private CheckBox movemain_bottom_check;
	private Button movemain_btn_sms;
	private Button movemain_btn_luckycode;
	private Button movemain_btn_selfprize;
	private EditText movemain_edit_code;
	/** 信息栏 */
	private TextView movemain_text_num;
	private LinearLayout movemain_infolayout;
	private TextView movemain_text_info1;
	private TextView movemain_text_info2;
	private TextView movemain_text_info3;

	private TitleBar title;
	/** 获取中奖信息 */
	public static final String strGetWinInfoUrl = "https://promo.example/promote/getPrizeCurrInfo";
	/** 获取邀请函内容 */
	public static final String strGetSMSUrl = "https://promo.example/promote/createSms";
	/** 获得中奖信息 */
	public static final String strSelfPrizeUrl = "https://promo.example/promote/querySelfPrize";
	/** 中奖操作 */
	public static final String strLuckyCodeUrl = "https://promo.example/promote/LuckyCode";

	/** 邀请码参数 */
	public static final String INVITE_CODE = "invite_code";
	/** 1、影票 2、5元代金券 */
	public static final String TYPE = "type";

	/**
	 * Every click first hides the keyboard of the code field, then dispatches on the view id.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FrameHelper.hideSoftKeyword(context, movemain_edit_code);
			switch (v.getId()) {
			case R.id.movemain_btn_sms:// 获取邀请内容
				getSMSContentJson();
				break;
			case R.id.movemain_btn_luckycode:// 中奖操作
				String code = movemain_edit_code.getText().toString();
				// Only a 6-character code triggers a request. For example, "12345" or "1234567"
				// only shows the toast and sends nothing to the server.
				if (!StringUtil.isNull(code) && code.length() == 6) {
					getLuckyCode(code);
				} else {
					showToast("请输入正确的邀请码!");
				}
				break;
			case R.id.movemain_btn_selfprize:// 显示中奖信息
				ViewPara para = new ViewPara();
				// Sends action id 65537 to MoveAction with an otherwise empty ViewPara.
				para.actionType = 65537;
				sendActionAndPushHistory(para, MoveAction.class);
				break;

			}

		}

	};

	public MoveMainEvent(ModType type, ViewPara style, IActivityProxy activity) {
		super(type, style, activity);
	}

	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * constructs this object. Listeners and the background thread post here instead of touching
	 * widgets directly. The codes are: 1 is the participant count, 2 to 4 are winner lines one to
	 * three, 5 is a toast, and 6 opens the prize screen with obj as the invite code and arg1 as
	 * the type.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 已有多少人参与
				movemain_text_num.setVisibility(View.VISIBLE);
				movemain_text_num.setText((String) msg.obj);
				break;
			case 2:// 第一条
				// Only the first entry reveals the enclosing layout. The second and third entries
				// become visible inside it only after the first has been shown.
				movemain_infolayout.setVisibility(View.VISIBLE);
				movemain_text_info1.setVisibility(View.VISIBLE);
				movemain_text_info1.setText((String) msg.obj);
				break;
			case 3:// 第2条
				movemain_text_info2.setVisibility(View.VISIBLE);
				movemain_text_info2.setText((String) msg.obj);
				break;
			case 4:// 第3条
				movemain_text_info3.setVisibility(View.VISIBLE);
				movemain_text_info3.setText((String) msg.obj);
				break;
			case 5:// 弹出提示TOAST
				showToast((String) msg.obj);
				break;
			case 6:// 显示中奖界面
				showMoveLuckyView((String) msg.obj, msg.arg1);
				break;
			}
		};
	};

	// 获取中奖信息记录
	private void getWinInfoJson() {
		// Called from the thread started in startgetWinInfoThread. It posts the device MAC with
		// caching and gzip off. On status 200 the body bytes are decoded as UTF-8 JSON and parsed.
		// Any other status, or a parse failure, only prints a stack trace and leaves the info area
		// untouched.
		HttpHandler hander = new MapHttpHandler(context);
		hander.setRequest(strGetWinInfoUrl,
				HttpHandler.HttpRequestType.POST);
		hander.setCacheType(HttpHandler.CacheType.NOCACHE);
		// 设置是否压缩
		hander.setGzipEnabled(false);
		hander.addParam("mac",
				AndroidUtil.getMacFromDeviceInBackground());
		hander.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int code, String response, byte[] data) {
				if (code == 200) {
					try {
						JSONObject jsobj = new JSONObject(new String(data,
								"UTF-8"));
						resolveWinInfo(jsobj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		});

		hander.execute();
	}

	// 解析中奖信息json文件
	private void resolveWinInfo(JSONObject jsobj) {
		try {

			// A count of zero or less posts nothing. For example, a user_count of 42 posts "已有 42
			// 人参与" with what 1.
			if (jsobj.getInt("user_count") > 0) {
				Message msgWinNum = Message.obtain();
				msgWinNum.what = 1;
				msgWinNum.obj = "已有 "
						+ String.valueOf(jsobj.getInt("user_count")) + " 人参与";
				mHandler.sendMessage(msgWinNum);
			}

			// A missing "user" key throws a JSONException that is caught below. A count message
			// already sent still stays on screen.
			JSONArray jsonArray = jsobj.getJSONArray("user");
			if (!StringUtil.isNull(jsonArray)) {
				int length = jsonArray.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						String provinceString = jsonArray.getJSONObject(i)
								.getString("province");
						// For a type other than 1 or 2, temp stays null and that null is posted as
						// the line's text.
						int type = jsonArray.getJSONObject(i).getInt("type");
						String temp = null;
						if (type == 1) {
							temp = provinceString + "车友   获得   免费观影票";
						} else if (type == 2) {
							temp = provinceString + "车友   获得   5元电影代金券";
						}

						// Indices 0, 1 and 2 map to what 2, 3 and 4. With a five-entry array every
						// entry is still parsed, but only the first three are shown.
						if (i == 0) {
							Message msgTemp = Message.obtain();
							msgTemp.what = 2;
							msgTemp.obj = temp;
							mHandler.sendMessage(msgTemp);
						} else if (i == 1) {
							Message msgTemp = Message.obtain();
							msgTemp.what = 3;
							msgTemp.obj = temp;
							mHandler.sendMessage(msgTemp);
						} else if (i == 2) {
							Message msgTemp = Message.obtain();
							msgTemp.what = 4;
							msgTemp.obj = temp;
							mHandler.sendMessage(msgTemp);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doRefreshView(ViewPara style) {

	}

	@Override
	public void reStoreUIData(Object obj) {
		super.reStoreUIData(obj);
	}

	/**
	 * The hide branch casts context to MapViewActivity and needs a focused view. A null focus or a
	 * failed cast is caught and printed. The false branch toggles the soft input, and that is the
	 * only way this class calls it.
	 */
	private void hideOrShowKeyBoard(boolean flagHide) {

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm != null && flagHide) {
			try {
				imm.hideSoftInputFromWindow(((MapViewActivity) context)
						.getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (imm != null && !flagHide) {
			try {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 获取短信内容Json文件 */
	public void getSMSContentJson() {

		RouteTools.isProgressVisible(context, true);
		HttpHandler hander = new MapHttpHandler(context);
		hander.setRequest(strGetSMSUrl, HttpHandler.HttpRequestType.POST);
		hander.setCacheType(HttpHandler.CacheType.NOCACHE);
		// 设置是否压缩
		hander.setGzipEnabled(false);
		hander.addParam("mac",
				AndroidUtil.getMacFromDeviceInBackground());
		hander.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int code, String response, byte[] data) {
				RouteTools.isProgressVisible(context, false);
				Message msg = Message.obtain();
				msg.what = 5;
				if (code == 200) {
					try {
						JSONObject jsobj = new JSONObject(new String(data,
								"UTF-8"));
						int result = jsobj.getInt("code");

						// Inner code 200 opens the SMS composer directly from the listener with
						// the "data" text. Codes 6010 and 6011 show toasts. Any other inner code
						// only hides the progress indicator.
						switch (result) {
						case 200:// 成功创建短信文件
							String content = jsobj.getString("data");
							openSMSView(content);
							break;
						case 6010:// 每人最多可邀请5位好友
							msg.obj = "您好，每人最多可邀请5位好友，感谢您的参与";
							mHandler.sendMessage(msg);
							break;
						case 6011:// 活动已结束
							msg.obj = "活动已结束";
							mHandler.sendMessage(msg);
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
						msg.obj = "获取数据异常，请稍后再试";
						mHandler.sendMessage(msg);
					}
				} else if (code == 404) {
					msg.obj = "对不起，系统繁忙";
					mHandler.sendMessage(msg);
				} else {
					msg.obj = "对不起，网络出错，请检查";
					mHandler.sendMessage(msg);
				}

			}

		});

		hander.execute();
	}

	/** 获取旋转奖 */
	public void getLuckyCode(String code) {
		RouteTools.isProgressVisible(context, true);
		HttpHandler hander = new MapHttpHandler(context);
		hander.setRequest(strLuckyCodeUrl, HttpHandler.HttpRequestType.POST);
		hander.setCacheType(HttpHandler.CacheType.NOCACHE);
		// 设置是否压缩
		hander.setGzipEnabled(false);
		hander.addParam("mac",
				AndroidUtil.getMacFromDeviceInBackground());
		hander.addParam("prize_code", code);
		hander.addParam("imei", AndroidUtil.getPhoneIMEI());
		hander.setResponseListener(new HttpHandler.ResponseListener() {

			// Inside this method, code is the HTTP status and shadows the invite code parameter of
			// getLuckyCode.
			@Override
			public void onResponse(int code, String response, byte[] data) {
				RouteTools.isProgressVisible(context, false);
				Message msg = Message.obtain();
				msg.what = 5;
				if (code == 200) {
					try {
						JSONObject jsobj = new JSONObject(new String(data,
								"UTF-8"));
						int result = jsobj.getInt("code");

						switch (result) {
						case 200:// 抽中奖了
							// Only the first element of "data" is read, and it is looked up twice.
							// For example, {type:2, invite_code:"ABC123"} posts what 6 with arg1=2
							// and obj "ABC123", which opens the voucher variant of the prize
							// screen.
							Message msgShow = Message.obtain();
							msgShow.what = 6;
							msgShow.arg1 = jsobj.getJSONArray("data")
									.getJSONObject(0).getInt("type");
							msgShow.obj = jsobj.getJSONArray("data")
									.getJSONObject(0).getString("invite_code");
							mHandler.sendMessage(msgShow);

							break;
						case 6011:// 活动已过期
							msg.obj = "活动已过期";
							mHandler.sendMessage(msg);
							break;
						case 6012: {
							msg.obj = "无此邀请码";
							mHandler.sendMessage(msg);
						}
							break;
						case 6013: {
							msg.obj = "邀请码已使用";
							mHandler.sendMessage(msg);
						}
							break;
						case 6014: {
							msg.obj = "自已不能对自已邀请";
							mHandler.sendMessage(msg);
						}
							break;
						case 6015: {
							msg.obj = "今天的奖品已发完，明天可以再抽奖";
							mHandler.sendMessage(msg);
						}
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
						msg.obj = "获取数据异常，请稍后再试";
						mHandler.sendMessage(msg);
					}
				} else if (code == 404) {
					msg.obj = "对不起，系统繁忙";
					mHandler.sendMessage(msg);
				} else {
					msg.obj = "对不起，网络出错，请检查";
					mHandler.sendMessage(msg);
				}

			}

		});

		hander.execute();
	}

	// 开启编辑短信界面
	private void openSMSView(String message) {
		// An smsto: URI with no number opens an SMS composer with only the body prefilled through
		// the sms_body extra, so the user chooses the recipients.
		Uri uri = Uri.parse("smsto:");
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", message);
		context.startActivity(it);
	}

	// 开启显示中奖信息的线程
	private void startgetWinInfoThread() {
		// getWinInfoJson runs on a new plain thread. Its results reach the widgets only through
		// mHandler.
		new Thread() {

			@Override
			public void run() {
				super.run();
				getWinInfoJson();
			}

		}.start();
	}

	public void initView() {
		((Activity) context)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		title = (TitleBar) parentView.findViewById(R.id.movemain_title_layout);
		title.setTitle("影票免费送");
		title.setOnActionListener(new TitleBar.OnActionListener() {

			@Override
			public void onClickRight() {

			}

			@Override
			public void onClickLeft() {
				FrameHelper.hideSoftKeyword(context, movemain_edit_code);
				keyBack();
			}
		});

		// 选择联动条
		movemain_bottom_check = (CheckBox) parentView
				.findViewById(R.id.movemain_bottom_check);
		movemain_bottom_check.setOnCheckedChangeListener(this);

		movemain_btn_sms = (Button) parentView.findViewById(R.id.movemain_btn_sms);
		movemain_btn_sms.setOnClickListener(onclick);

		movemain_btn_luckycode = (Button) parentView
				.findViewById(R.id.movemain_btn_luckycode);
		movemain_btn_luckycode.setOnClickListener(onclick);

		movemain_btn_selfprize = (Button) parentView
				.findViewById(R.id.movemain_btn_selfprize);
		movemain_btn_selfprize.setOnClickListener(onclick);

		movemain_edit_code = (EditText) parentView
				.findViewById(R.id.movemain_edit_code);
		// Returning false lets the EditText still handle the touch for focus and cursor. The
		// keyboard toggle happens on finger up.
		movemain_edit_code.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 显示输入法
				if (event.getAction() == MotionEvent.ACTION_UP) {
					hideOrShowKeyBoard(false);
				}

				return false;
			}
		});

		movemain_text_num = (TextView) parentView
				.findViewById(R.id.movemain_text_num);
		movemain_infolayout = (LinearLayout) parentView
				.findViewById(R.id.movemain_infolayout);
		movemain_text_info1 = (TextView) parentView
				.findViewById(R.id.movemain_text_info1);
		movemain_text_info2 = (TextView) parentView
				.findViewById(R.id.movemain_text_info2);
		movemain_text_info3 = (TextView) parentView
				.findViewById(R.id.movemain_text_info3);
		// Started last, so every info widget field is assigned before any handler message can use
		// it.
		startgetWinInfoThread();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both branches write MOVIEVIEW_SWITCH and send a NaviManager event: event 63 when
		// checked, and event 64 plus a toast when unchecked.
		if (isChecked) {
			saveControlSwitch(true);
			NaviManager.getNaviManager().sendNaviViewEvents(63);

		} else {
			saveControlSwitch(false);
			NaviManager.getNaviManager().sendNaviViewEvents(64);
			Toast.makeText(context,
					"您已经取消在主界面显示了！", Toast.LENGTH_LONG).show();
		}
	}

	private void saveControlSwitch(boolean flag) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.putBoolean("MOVIEVIEW_SWITCH", flag);
		// commit writes synchronously on the calling thread and returns whether the write
		// succeeded; that result is ignored.
		mEditor.commit();

	}

	@Override
	public void onClick(View v) {

	}

	// 显示短信提示Toast
	private void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Restores the user-controlled orientation that initView locked to portrait, before the base
	 * class handles back.
	 */
	@Override
	public boolean keyBack() {
		((Activity) context)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		return super.keyBack();
	}

	// 显示抽奖界面
	private void showMoveLuckyView(String code, int type) {
		// arg1 carries the prize type and arg3 the invite code, matching the fields the
		// MoveLuckyEvent constructor reads.
		ViewPara para = new ViewPara();
		para.actionType = 65538;
		para.arg1 = type;
		para.arg3 = code;
		sendActionAndPushHistory(para, MoveAction.class);

	}

}
