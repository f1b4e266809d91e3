/*
 * Shows the user's prize and invitation records and lets them re-send invitations by SMS. initView
 * locks the screen to portrait, wires the title bar and click listeners, then calls getSelfPrize.
 * The network callbacks post messages to mHandler: code 7 builds one row per record through
 * resolveSelfPrize, code 6 shows a toast, and code 1 calls getSMSContentJson for one row.
 * prizecode links these steps: resolveSelfPrize fills it, and each re-invite button carries an
 * index into it as its tag.
 */
package com.ellaza.android.mapbarmap.move.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.android.net.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoveInfoEvent extends SearchViewEventAbs {
	private Button moveinfo_btn_shar;
	private TitleBar title;
	/**
	 * Invite codes by record position; stays null until the first successful query, so a what=1
	 * message relies on resolveSelfPrize having run.
	 */
	private String[] prizecode = null;
	private TextView moveinfo_piaourl;

	public MoveInfoEvent(ModType type, ViewPara para, IActivityProxy proxy) {
		super(type, para, proxy);
	}

	@Override
	public void onClick(View v) {
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		// Only the ticket-link view starts an activity, opening the fixed URL in a viewer; any
		// other view id is ignored.
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.moveinfo_piaourl:
				Uri uri = Uri.parse("http://short.navi-app.example/ticket");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void doRefreshView(ViewPara para) {

	}

	/**
	 * Expects parentView to hold the title bar, share button, ticket link and info layouts;
	 * context must be an Activity for the orientation cast.
	 */
	public void initView() {
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		title = (TitleBar) parentView.findViewById(R.id.moveinfo_title_layout);
		title.setTitle("中奖信息查询");
		title.setOnActionListener(new TitleBar.OnActionListener() {

			@Override
			public void onClickRight() {

			}

			@Override
			public void onClickLeft() {

				keyBack();

			}
		});

		moveinfo_btn_shar = (Button) parentView
				.findViewById(R.id.moveinfo_btn_shar);
		moveinfo_btn_shar.setOnClickListener(onclick);
		moveinfo_piaourl = (TextView) parentView
				.findViewById(R.id.moveinfo_piaourl);
		moveinfo_piaourl.setOnClickListener(onclick);
		getSelfPrize();
	}

	/**
	 * Created without an explicit Looper, so it runs on the looper of the thread that builds this
	 * object. The HTTP callbacks go through it for toasts and row building; the SMS composer is
	 * the exception, since openSMSView starts it straight from the callback.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 重新邀请
			case 1:
				// msg.arg1 is the tag of the pressed re-invite button, which is the row index into
				// prizecode.
				getSMSContentJson(prizecode[msg.arg1]);
				break;
			// 展示获得的中奖信息
			case 7:
				JSONArray json = (JSONArray) msg.obj;
				resolveSelfPrize(json);
				break;
			// 提示信息
			case 6:
				String content = (String) msg.obj;
				showToast(content);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 请求重新邀请的短信内容
	 *
	 */
	public void getSMSContentJson(String code) {
		// Shows the progress indicator and posts mac and the invite code with no cache and no
		// gzip; the listener hides the indicator on every outcome.
		RouteTools.isProgressVisible(context,true);
		HttpHandler handler = new MapHttpHandler(context);
		handler.setRequest("http://api.navi-app.example/promote/createSms",
				HttpHandler.HttpRequestType.POST);
		handler.setCacheType(HttpHandler.CacheType.NOCACHE);
		handler.setGzipEnabled(false);
		handler.addParam("mac",
				AndroidUtil.getMacFromDeviceInBackground());
		// 重新加载中奖码
		handler.addParam("code", code);

		handler.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int resultType, String eCode, byte[] result) {
				RouteTools.isProgressVisible(context,false);
				String content = "";
				Message msg = Message.obtain();
				msg.what = 6;
				// resultType is compared as an HTTP status: 404 gives the busy toast and any other
				// non-200 value the network-error toast. Inside a 200, code 200 opens the SMS
				// composer with data as its body, 6010 and 6011 show their toasts, and any other
				// code shows nothing. A decode or JSON failure shows the generic error toast.
				if (resultType == 200) {
					try {
						String UTF8Json = new String(result, "UTF-8");
						JSONObject json = new JSONObject(UTF8Json);
						int status_code = json.getInt("code");
						switch (status_code) {
						case 200:
							content = json.getString("data");
							openSMSView(content);
							break;
						case 6010:
							content = "您好，每人最多可邀请5位好友，感谢您的参与";
							msg.obj = content;
							mHandler.sendMessage(msg);
							break;
						case 6011:
							content = "活动已结束";
							msg.obj = content;
							mHandler.sendMessage(msg);
							break;
						}
					} catch (Exception e) {
						content = "获取数据异常，请稍后再试";
						msg.obj = content;
						mHandler.sendMessage(msg);
						e.printStackTrace();
					}
				} else if (resultType == 404) {
					content = "对不起，系统繁忙";
					msg.obj = content;
					mHandler.sendMessage(msg);
				} else {
					content = "对不起，网络出错，请检查";
					msg.obj = content;
					mHandler.sendMessage(msg);
				}
			}
		});
		handler.execute();
	}

	private void showToast(String content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();

	}

	/**
	 * 打开短信
	 *
	 * @param content
	 */
	private void openSMSView(String content) {

		// "smsto:" carries no number, so the composer opens without a recipient; the sms_body
		// extra pre-fills the text.
		Uri uri = Uri.parse("smsto:");
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", content);
		context.startActivity(it);
	}

	/**
	 * Recreates prizecode at the array's length, then appends one row per record to
	 * moveinfo_infolayout without clearing what it already holds. A JSONException stops the loop
	 * and keeps the rows already added.
	 */
	private void resolveSelfPrize(JSONArray json) {
		try {
			prizecode = new String[json.length()];
			if (json.length() > 0) {
				parentView.findViewById(R.id.moveinfo_infolayouttop)
						.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < json.length(); i++) {
				JSONObject jsoninfo = json.getJSONObject(i);
				String type_name = null;
				prizecode[i] = jsoninfo.getString("invite_code");
				int type = jsoninfo.getInt("type");
				// Type 1 gets a free-ticket label and type 2 a voucher label, each followed by
				// prize_code. Type 3 shows a waiting text and a re-invite button instead. Any
				// other type leaves type_name null.
				if (type == 1) {
					type_name = "免费影票  " + jsoninfo.getString("prize_code");
				} else if (type == 2) {
					type_name = "影票代金券  " + jsoninfo.getString("prize_code");
				}
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout topinfo = new LinearLayout(context);
				topinfo.setOrientation(LinearLayout.HORIZONTAL);
				TextView money = new TextView(context);
				money.setTextColor(0xff484747);
				money.setMaxLines(1);
				money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				money.setText("   " + prizecode[i] + "  ");
				topinfo.addView(money);
				TextView coupon = new TextView(context);
				coupon.setTextColor(0xff484747);
				coupon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				if (type == 3) {
					coupon.setText("等待好友回应 ");
				} else {
					coupon.setText(type_name);
				}
				topinfo.addView(coupon);
				if (type == 3) {
					Button codebutton = new Button(context);
					// The tag is the row index. For example, with records [type 1, type 3] the
					// button gets tag 1, and a click sends what=1, arg1=1, which re-invites with
					// prizecode[1].
					codebutton.setTag(i);
					codebutton
							.setBackgroundResource(R.drawable.btn_pay_noshadow);
					codebutton.setTextColor(0xffffffff);
					codebutton.setPadding(15, 0, 15, 0);
					codebutton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					codebutton.setText("重新邀请");
					codebutton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							int index = Integer.valueOf(view.getTag()
									.toString());
							Message msg = Message.obtain();
							msg.what = 1;
							msg.arg1 = index;
							mHandler.sendMessage(msg);
						}
					});
					topinfo.addView(codebutton);
				}
				layout.addView(topinfo);
				LinearLayout infolayout = (LinearLayout) parentView
						.findViewById(R.id.moveinfo_infolayout);
				infolayout.addView(layout);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取个人中奖信息
	 *
	 */
	public void getSelfPrize() {
		// Same request shape as getSMSContentJson, but mac is the only parameter sent.
		RouteTools.isProgressVisible(context,true);
		HttpHandler handler = new MapHttpHandler(context);
		handler.setRequest("http://api.navi-app.example/promote/querySelfPrize",
				HttpHandler.HttpRequestType.POST);
		handler.setCacheType(HttpHandler.CacheType.NOCACHE);
		handler.setGzipEnabled(false);
		handler.addParam("mac",
				AndroidUtil.getMacFromDeviceInBackground());
		handler.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int resultType, String eCode, byte[] result) {
				RouteTools.isProgressVisible(context,false);
				String content = "";
				Message msg = Message.obtain();
				msg.what = 6;
				// Non-200 handling matches getSMSContentJson. Inside a 200, code 6016 means no
				// invitation records, 400 a bad parameter, and any other code gives the busy
				// toast.
				if (resultType == 200) {
					try {
						String UTF8Json = new String(result, "UTF-8");
						JSONObject json = new JSONObject(UTF8Json);
						// Only code 200 passes data on. Parse errors here are printed and
						// show a toast.
						int status_code = json.getInt("code");
						switch (status_code) {
						case 200:
							Message msg1 = Message.obtain();
							msg1.what = 7;
							msg1.obj = json.getJSONArray("data");
							mHandler.sendMessage(msg1);
							break;
						case 6016:
							content = "无邀请记录";
							msg.obj = content;
							mHandler.sendMessage(msg);
							break;
						case 400:
							content = "请求参数错误";
							msg.obj = content;
							mHandler.sendMessage(msg);
							break;
						default:
							content = "对不起，系统繁忙，请稍后再试";
							msg.obj = content;
							mHandler.sendMessage(msg);
							break;
						}
					} catch (Exception e) {
						content = "获取数据异常，请稍后再试";
						msg.obj = content;
						mHandler.sendMessage(msg);
						e.printStackTrace();
					}
				} else if (resultType == 404) {
					content = "对不起，系统繁忙";
					msg.obj = content;
					mHandler.sendMessage(msg);
				} else {
					content = "对不起，网络出错，请检查";
					msg.obj = content;
					mHandler.sendMessage(msg);
				}
			}
		});
		handler.execute();
	}

	@Override
	public boolean keyBack() {

		return super.keyBack();
	}

	@Override
	public void reStoreUIData(Object obj) {

		super.reStoreUIData(obj);
	}

	private void startNewShare(String string) {

	}

}
