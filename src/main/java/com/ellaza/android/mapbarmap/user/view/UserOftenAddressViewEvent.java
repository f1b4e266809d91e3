/*
 * Drives the common-data screen: initView binds the title bar, a one-button bottom bar, three
 * navigation rows and a switch image, then registers a sync observer. Each row pushes a ViewPara
 * to OptionAction with a different action type. The switch flips a stored "checkbox_mypoi" flag
 * and shows or clears the map's own-POI markers. The bottom button starts a SynchroCenter sync
 * when online and logged in, and otherwise toasts or routes to login. The observer refreshes the
 * sync-time label through a Handler on progress and completion, and on outcome code 1 shows a
 * limit dialog or stores an overflow mark.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.android.mapbarmap.user.synchro.SynchroCenter;
import com.ellaza.android.mapbarmap.user.synchro.favorite.SynchroCenterObserver;
import com.ellaza.android.mapbarmap.user.synchro.favorite.SynchroTaskAbs;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.widget.BottomBar;
import com.ellaza.android.mapbarmap.widget.BottomBarClickListener;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 常用地址View
 * 
 */
public class UserOftenAddressViewEvent extends ViewEventAbs {

	private SimpleTopBar title_bar;
	/**
	 * Static so that a later initView can unregister the observer left by an earlier instance
	 * before registering its own, keeping at most one observer from this class on SynchroCenter.
	 */
	private static SynchroObserver synchroObserver = null;
	private ImageView ui8_oftenaddress_switch;
	private BottomBar ui8_userdata_main_bottombar;
	private View option_data_mydata_lay, option_data_history_lay, option_data_myfavorite_lay;
	/**
	 * Kept so isshow can ask the proxy's current view event whether this screen is still present.
	 */
	private IActivityProxy mproxy;
	/** 上次同步时间 */
	private TextView option_data_time;

	/**
	 * Shared by the three rows: action type 1 opens my data, 2 destination history and 3
	 * favorites, each pushed onto history so back returns here.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (null == v) {
				return;
			}
			switch (v.getId()) {
				/*
				 * 我的数据列表
				 */
				case R.id.option_data_mydata_lay:
					MapNaviAnalysis.onPause(context,
							"com.ellaza.android.mapbarmap.OptionActivity");
					ViewPara optionPara = new ViewPara();
					optionPara.setActionType(1);
					sendActionAndPushHistory(optionPara, OptionAction.class);
					break;

				/*
				 * 目的地历史列表
				 */
				case R.id.option_data_history_lay:
					goToHistoryDataView();
					break;

				/*
				 * 我的收藏
				 */
				case R.id.option_data_myfavorite_lay:
					goToFavoriteDataView();
					break;
				default:
					break;
			}
			// Runs after every click, including ids that match no case.
			getParentView().refreshDrawableState();
		}
	};
	/** 按钮状态处理 */
	Handler btnHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Code 11 shows the off image and 12 the on image; onClick and initView send these
			// codes, and any other value changes nothing.
			switch (msg.what) {
				case 11:
					ui8_oftenaddress_switch
									.setBackgroundResource(R.drawable.ui8_setting_switch_off);
					break;
				case 12:
					ui8_oftenaddress_switch
									.setBackgroundResource(R.drawable.ui8_setting_switch_on);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	public UserOftenAddressViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
		// Keeps its own reference to the proxy for the visibility check in isshow.
		mproxy = proxy;
	}

	@Override
	public void registerListener(View v) {
		// parentView must be set first because initView finds every widget through it.
		parentView = v;
		initView();
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void appendRegisterListener(int stackLevel, View v) {

	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 是否显示常用数据
			case R.id.ui8_oftenaddress_switch:
				((NaviApplication) context.getApplicationContext())
								.setShowMyPoi(!getCheckBoxState());

				// The application flag has already been set to the inverse of this stored value,
				// so both end up equal. Example: stored true gives flag false, saves false, clears
				// the markers and sends 11 for the off image.
				if (getCheckBoxState()) {
					saveCheckBoxState(false);
					NaviManager.getNaviManager().clearMyPois();
					btnHandler
									.sendEmptyMessage(11);
				} else {
					saveCheckBoxState(true);
					NaviManager.getNaviManager().showMyPoiList();
					btnHandler
									.sendEmptyMessage(12);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	@Override
	public boolean keyBack() {
		// Always consumes the back key after navigating back.
		goBack();
		return true;
	}

	private void initView() {
		// 顶部Bar
		title_bar = (SimpleTopBar) getParentView().findViewById(R.id.title_bar);
		title_bar.setCenterTitleText("常用数据");
		title_bar.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
					case SUPER_L_LEFT:
						// Only the left top-bar button is handled, and it acts like the back key.
						keyBack();
						break;
					default:
						break;
				}
			};
		});

		// 底部Bar
		ui8_userdata_main_bottombar = (BottomBar) getParentView().findViewById(
						R.id.ui8_userdata_main_bottombar);
		// The same icon is reused by setSynchroTime, which only swaps the label between
		// in-progress and finished.
		ui8_userdata_main_bottombar.oneButtonMode(R.drawable.ui8_ic_refresh,
						R.string.ui8_userdata_main_bottomtext);
		ui8_userdata_main_bottombar.setOnClickListener(new BottomBarClickListener() {

			@Override
			public void onClick(BottomBar.BUTTONID aBtnId) {
				switch (aBtnId) {
					case MENU1_ONLY:
						// Checks run in order: an offline user gets the toast even when logged
						// out, a logged-out user is sent to login with action type 4096, and only
						// otherwise does the sync start.
						if (!NetInfoUtil.getInstance().isNetLinked()) {
							Toast.makeText(context,
											R.string.net_alert_open,
											Toast.LENGTH_LONG).show();
						} else if (!UserCenter.isLogin()) {
							/* 未登录，转到登录 */
							ViewPara vp = new ViewPara();
							vp.setActionType(4096);
							sendActionAndPushHistory(vp, UserAction.class);
						} else {
							SynchroCenter sc = SynchroCenter.getInstance();
							// Progress and completion come back through SynchroObserver, which
							// refreshes the label and button state.
							sc.start();
						}
						break;
					default:
						break;
				}
			}
		});

		/* bind widgets */
		option_data_mydata_lay = parentView.findViewById(R.id.option_data_mydata_lay);
		option_data_history_lay = parentView.findViewById(R.id.option_data_history_lay);
		option_data_myfavorite_lay = parentView
						.findViewById(R.id.option_data_myfavorite_lay);

		/* bind click listener */
		option_data_mydata_lay.setOnClickListener(clickListener);
		option_data_history_lay.setOnClickListener(clickListener);
		option_data_myfavorite_lay.setOnClickListener(clickListener);

		// 是否展示收藏点按钮
		ui8_oftenaddress_switch = (ImageView) parentView
						.findViewById(R.id.ui8_oftenaddress_switch);
		ui8_oftenaddress_switch.setOnClickListener(this);

		// Sets the initial image from the stored flag, which reads as true when it has never been
		// saved.
		if (getCheckBoxState()) {
			btnHandler.sendEmptyMessage(12);
		} else {
			btnHandler.sendEmptyMessage(11);
		}
		// 同步记录文字
		option_data_time = (TextView) parentView.findViewById(R.id.option_data_time);

		// Needs option_data_time and the bottom bar already bound, since it writes to both.
		setSynchroTime();

		SynchroCenter sc = SynchroCenter.getInstance();
		if (synchroObserver != null) {
			sc.unregisterObservable(synchroObserver);
		}

		synchroObserver = new SynchroObserver();
		sc.registerObservable(synchroObserver);
	}

	/**
	 * 进入收藏列表
	 */
	public void goToFavoriteDataView() {
		MapNaviAnalysis.onEvent(context, "option_event", "查看我的收藏");
		MapNaviAnalysis.onPause(context,
						"com.ellaza.android.mapbarmap.OptionActivity");
		ViewPara optionPara = new ViewPara();
		optionPara.setActionType(3);
		sendActionAndPushHistory(optionPara, OptionAction.class);
	}

	/**
	 * 进入目的地历史列表
	 */
	public void goToHistoryDataView() {
		MapNaviAnalysis.onPause(context,
						"com.ellaza.android.mapbarmap.OptionActivity");
		MapNaviAnalysis.onEvent(context, "option_event", "查看历史目的地");
		ViewPara optionPara = new ViewPara();
		optionPara.setActionType(2);
		sendActionAndPushHistory(optionPara, OptionAction.class);
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	private boolean getCheckBoxState() {
		// Missing preference defaults to true, so own POIs are shown on first use.
		return InitPreferenceUtil.readSharedBoolean(context, "checkbox_mypoi", true);
	}

	private void saveCheckBoxState(boolean isChecked) {
		InitPreferenceUtil.saveSharedBoolean(context, "checkbox_mypoi", isChecked);
	}

	/**
	 * 设置上次同步时间.
	 */
	private void setSynchroTime() {
		// While a sync runs, the bottom button is made unclickable and shows the in-progress text,
		// and the time label is left as it was.
		if (SynchroCenter.getInstance().isRunning()) {
			ui8_userdata_main_bottombar.setClickable(false);
			ui8_userdata_main_bottombar.oneButtonMode(R.drawable.ui8_ic_refresh,
							R.string.ui8_useroftenaddress_bottom_ing);
		} else {
			long loadUserSynchroTime = UserInfoStorage.loadUserSynchroTime();
			// A stored value of 0 shows "未同步". Any other value is read as epoch milliseconds and
			// shown as "yyyy-MM-dd HH:mm:ss".
			if (loadUserSynchroTime == 0) {
				option_data_time.setText("未同步");
			} else {

				SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss"); // 设置时间显示格式
				String formatDateTime = formatter.format(new Date(loadUserSynchroTime));
				option_data_time.setText("上次同步时间：" + formatDateTime + "");
			}
			// Re-enables the button once no sync is running, reversing the disabled state set
			// above.
			ui8_userdata_main_bottombar.setClickable(true);
			ui8_userdata_main_bottombar.oneButtonMode(R.drawable.ui8_ic_refresh,
							R.string.ui8_useroftenaddress_bottom_end);
		}
	}

	/**
	 * 同步任务监视器.
	 */
	private final class SynchroObserver extends SynchroCenterObserver {
		/** 句柄 */
		private Handler handler = new Handler();

		@Override
		public void complete(List<SynchroTaskAbs> synchroTaskList) {
			// Only outcome code 1 gets special handling; every outcome still refreshes the label
			// below.
			int finalOutcomeCode = finalOutcomeCode(synchroTaskList);
			switch (finalOutcomeCode) {
				case 1:
					
					// 当前页面未显示，记录同步溢出状态
					if (!isshow()) {
						// 存入状态
						UserInfoStorage.markSynchroOverflow();
					} else {
						// 当前页面显示
						showfavoritemaxdailg(context, handler);
					}
					break;
			}

			// Posted rather than called directly so the widget updates run on the handler's
			// thread, not the one that delivers the callback.
			handler.post(new Runnable() {
				@Override
				public void run() {
					setSynchroTime();
				}
			});
		}

		@Override
		public void progress(double value) {
			// The progress value is not used; each report just re-reads the running state and
			// redraws.
			handler.post(new Runnable() {
				@Override
				public void run() {
					setSynchroTime();
				}
			});
		}
	}

	/**
	 * 显示最大收藏数同步失败的dialog.
	 * @param mcontext 上下文环境
	 * @param handler 异步类
	 */
	public static void showfavoritemaxdailg(final Context mcontext, Handler handler) {
		// The dialog is built inside the posted runnable, so it is created on the handler's
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				View modeView = LayoutInflater.from(mcontext).inflate(
								R.layout.dialog_onetextview, null);
				com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(mcontext, modeView);
				dialog.setTitle(R.string.ui8_useroftenaddress_dialog_title);
				TextView msgView = (TextView) modeView.findViewById(R.id.tv_txt1);
				// The limit is read from storage each time the dialog is built, so the message
				// shows the current stored value.
				int favoriteSynchroCountLimit = UserInfoStorage
								.loadSynchroCountLimit("userSharedPreferencesSynchroFavoriteCountLimit");
				msgView.setText("　　我们现在只支持收藏"
								+ favoriteSynchroCountLimit
								+ "条数据，请删除部分数据后再同步。");
				dialog.setSingleText(R.string.confirm);
				dialog.show();
			}
		});
	}

	/**
	 * 判断当前页面是否还存在.
	 * @return true：存在 false：不存在
	 */
	private boolean isshow() {
		// True when a lookup by this class's name on the proxy's current view event finds a match.
		return mproxy.getCurrViewEvent().getViewEventByName(
						UserOftenAddressViewEvent.class.getName()) != null;
	}

}
