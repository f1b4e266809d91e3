/*
 * Runs the credits-center screen. It wires the top bar, the exchange button, the login alert and
 * the coin overlay, and fills a list of locally stored mileage records, each of which can be
 * claimed for credits, optionally followed by a clear button. Record data lives in the
 * MileageUtils singleton, which the adapter reads on every call, so a change there shows only
 * after notifyDataSetChanged and updateListViewLayout. Claims, total-credit queries and the exit
 * notice go out through sendAction with numeric action types. Replies arrive in doRefreshView,
 * which updates the record and the running total, then shows either a dialog or the coin
 * animation. Login flows push the user screen and, in a result listener, refresh the alert and the
 * total.
 */
package com.ellaza.android.mapbarmap.integral.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.integral.CreditActivity;
import com.ellaza.android.mapbarmap.integral.MileageManager;
import com.ellaza.android.mapbarmap.integral.MileageUtils;
import com.ellaza.android.mapbarmap.integral.action.MileageAction;
import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.obdtwo.view.TimeFormatUtil;
import com.ellaza.android.mapbarmap.user.UserTokenCheckManager;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.mapbarmap.util.navi.DistanceUtil;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

public class MileageCenterViewEvent extends ViewEventAbs {

	private ListView mListView;
	private MileageListViewAdapter mAdapter;

	private SimpleTopBar title;
	private RunningTextView totalCountTextView;
	private RelativeLayout toLoginLayout;

	private TextView toLoginTextView;
	private RelativeLayout nodataTextLayout;
	private RelativeLayout mListViewLayout;
	private RelativeLayout coinAnimLayout;
	private RelativeLayout coinSuccessLayout;
	private TextView coinSuccessText;

	private ImageView coinAnimationImage;

	/**
	 * Set just before a claim request is sent and cleared by doRefreshView on the claim reply or
	 * the failure reply; while it is true, obtainCredits refuses a second claim with a toast.
	 */
	private boolean isRequestingObtainCredits = false;
	/**
	 * Color pairs used by updateMileageItem: the avail_ values style a row that can be claimed,
	 * the disable_ values a row with status 19092002 or 19092003.
	 */
	private final int avail_credits_color = Color.parseColor("#ff7f2c");
	private final int disable_credits_color = Color.parseColor("#999999");
	private final int avail_mileage_distanceColor = Color.parseColor("#000000");
	private final int disable_mileage_distance_color = Color
			.parseColor("#808080");
	private final int avail_obtain_credit_btntextcolor = Color
			.parseColor("#ffffff");
	private final int disable_obtain_credit_btntextcolor = Color
			.parseColor("#b2b2b2");

	public MileageCenterViewEvent(ModType modType, ViewPara viewPara,
			IActivityProxy activityProxy) {
		super(modType, viewPara, activityProxy);
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void registerListener(View v) {
		// parentView must be set before initView, which finds every child view through it.
		this.parentView = v;
		initView();
	}

	/**
	 * initView:初始化界面
	 */
	private void initView() {
		// Checks the login token with this screen as callback before building the views; the
		// MileageUtils.getInstance() result on the next line is discarded.
		UserTokenCheckManager.getInstance().checkToken(context, this);
		MileageUtils.getInstance();
		title = (SimpleTopBar) parentView
				.findViewById(R.id.ui8_mileage_center_title);
		title.setCenterTitleText("积分中心");
		title.setSuperRightBtnVisibility(View.VISIBLE);
		title.setRightBtnDownVisibility(View.GONE);
		title.setRightBtnPointVisibility(View.GONE);
		title.setRightBtnText("  积分说明");
		// The left button takes the same exit path as the back key; the right button pushes action
		// 23278132 to MileageAction onto the history.
		title.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					keyBack();
					break;
				case SUPER_RIGHT:
					ViewPara vp = new ViewPara();
					vp.setActionType(23278132);
					sendActionAndPushHistory(vp, MileageAction.class);
					break;
				default:
					break;
				}
			}
		});

		// The exchange button, the login alert and the coin overlay all share this class's
		// onClick, which dispatches on view id.
		parentView.findViewById(R.id.btn_mileage_exchange).setOnClickListener(
				this);
		totalCountTextView = (RunningTextView) parentView
				.findViewById(R.id.tv_total_count);
		mListViewLayout = (RelativeLayout) parentView
				.findViewById(R.id.rl_mileage_datas);
		mListView = (ListView) parentView.findViewById(R.id.lv_mileage_datas);
		toLoginLayout = (RelativeLayout) parentView
				.findViewById(R.id.rl_unlogin_alert);

		coinAnimLayout = (RelativeLayout) parentView
				.findViewById(R.id.rl_conin_animation);
		coinAnimLayout.setOnClickListener(this);
		coinAnimationImage = (ImageView) parentView
				.findViewById(R.id.iv_conin_animation);

		coinSuccessLayout = (RelativeLayout) parentView
				.findViewById(R.id.rl_conin_success_text);
		coinSuccessText = (TextView) parentView
				.findViewById(R.id.tv_conin_success_text);

		toLoginTextView = (TextView) parentView
				.findViewById(R.id.unlogin_alert_message);
		toLoginLayout.setOnClickListener(this);
		mAdapter = new MileageListViewAdapter(context);
		mListView.setAdapter(mAdapter);
		nodataTextLayout = (RelativeLayout) parentView
				.findViewById(R.id.rl_mileage_nodata);
		// Applies the login, list and total state once at startup; updateMileageView can re-run
		// the same three steps later.
		updateMileageView();
	}

	/**
	 * Public refresh entry that re-reads login status from UserCenter and the record list from
	 * MileageUtils, then redraws the alert, the list or empty state, and the total.
	 */
	public void updateMileageView() {
		updateLoginAlert();
		updateListViewLayout();
		updateTotalCredits();
	}

	private void updateTotalCredits() {
		// When logged in, the total is requested through action 23278134 and set later by
		// doRefreshView; when logged out, the counter is set straight to 0.
		if (UserCenter.isLogin()) {
			FuncPara funcPara = new FuncPara();
			funcPara.setActionType(23278134);
			sendAction(funcPara);
		} else {
			setTotalCredits(0);
		}
	}

	private int getAvailMileageCount() {
		return MileageUtils.getInstance().getAvailMileageCount();
	}

	/**
	 * Deletes the records that can no longer be claimed; a failure is only printed, and the list
	 * and empty-state layout are refreshed either way, so the screen matches whatever MileageUtils
	 * now holds.
	 */
	private void removeMileageItem() {
		try {
			MileageUtils.getInstance().deleteUnableMileage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAdapter.notifyDataSetChanged();
		updateListViewLayout();
	}

	/**
	 * Reads the record list from MileageUtils on every call instead of keeping its own, so it must
	 * be notified after each change there; when hasAlready returns true, one extra clear-button
	 * row follows the records.
	 */
	private class MileageListViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * Full-width, 100 dp high params applied to the clear-button row each time it is bound.
		 */
		private AbsListView.LayoutParams bootomViewParams;

		private static final int ITEM_TYPE_INTEGRAL_RECORD = 0;
		private static final int ITEM_TYPE_CLEAN_BUTTON = 1;

		private boolean hasCleanButton() {
			return MileageUtils.getInstance().hasAlready();
		}

		/**
		 * True for the final row. Example: 3 records plus the clear button give getCount 4, so
		 * position 3 is last.
		 */
		private boolean isLast(int position) {
			return position + 1 >= getCount();
		}

		public MileageListViewAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			bootomViewParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					Utility.dipTopx(context, 100));
		}

		@Override
		public int getCount() {
			// A null list gives no rows at all, even when hasAlready is true. Example: 3 records
			// with the button give 3 + 1 = 4 rows.
			if (null != MileageUtils.getInstance().getInfos()) {
				return MileageUtils.getInstance().getInfos().size()
						+ (hasCleanButton() ? 1 : 0);
			} else {
				return 0;
			}

		}

		@Override
		public Object getItem(int position) {

			// Returns null for the trailing clear-button row and when the list is null; otherwise
			// it returns the record at that position. With 3 records and the button, positions 0
			// to 2 give records and position 3 gives null.
			return !isLast(position) || !hasCleanButton()
					? (null == MileageUtils.getInstance().getInfos() ? null
							: MileageUtils.getInstance().getInfos()
									.get(position))
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {

			// Only the final row gets ITEM_TYPE_CLEAN_BUTTON, and only while the clear button is
			// on; every other row is a record row.
			return isLast(position) && hasCleanButton()
					? ITEM_TYPE_CLEAN_BUTTON
					: ITEM_TYPE_INTEGRAL_RECORD;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View result;

			final Object obj = getItem(position);
			final MileageInfo entity = null != obj ? (MileageInfo) obj : null;

			// A null entity also falls into the button branch, so a position whose record is null
			// renders as the clear button instead of reaching bindItemData.
			if (1 == getItemViewType(position) || null == entity) {
				RelativeLayout bootomView;
				// A recycled view is reused only if it is a RelativeLayout; otherwise the button
				// layout is inflated fresh. Its click reaches the outer onClick under
				// btn_clear_unobtain.
				if (null != convertView
						&& convertView instanceof RelativeLayout) {
					bootomView = (RelativeLayout) convertView;
					result = bootomView;
				} else {
					bootomView = (RelativeLayout) inflater.inflate(
							R.layout.mileage_btn_clear_unobtain, null);
					result = bootomView;
				}
				bootomView.findViewById(R.id.btn_clear_unobtain)
						.setOnClickListener(MileageCenterViewEvent.this);
				bootomView.setLayoutParams(bootomViewParams);
			} else {
				final ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.mileage_center_item,
							null);
					convertView.setTag(holder);

				} else {
					// A recycled view's tag is read as a ViewHolder only when the view is a
					// LinearLayout; any other view is replaced by a freshly inflated row, so a
					// view from the button branch is not treated as a record row.
					if (convertView instanceof LinearLayout) {
						holder = (ViewHolder) convertView.getTag();
					} else {
						holder = new ViewHolder();
						convertView = inflater.inflate(
								R.layout.mileage_center_item, null);
						convertView.setTag(holder);
					}

				}
				// initItemView looks the children up again on every bind, so the holder is
				// refilled even for reused rows; the row is then styled by the record's status.
				initItemView(convertView, holder);
				bindItemData(entity, holder, position);
				updateMileageItem(holder, entity.getStatus());
				result = convertView;
			}

			return result;
		}

		private void bindItemData(MileageInfo entity, ViewHolder holder,
				int position) {
			holder.mileageCount.setText(String.valueOf(entity.getCredits()));
			// Shows the trip span as the full start date and time, a tilde, then the end hour and
			// minute, both formatted by TimeFormatUtil.
			holder.mileageNaviTime.setText(new StringBuilder()
					.append(TimeFormatUtil.formatYYMMddHHmm(entity.getStartTime()))
					.append("~")
					.append(TimeFormatUtil.formatHHmm(
							entity.getEndTime())).toString());
			holder.mileageNaviDistance.setText(new StringBuilder()
					.append("行驶距离 : ").append(DistanceUtil.formatKM(entity.getNaviDistance()))
					.toString());
			// A new listener carrying this row's position is set on each bind, so a recycled row
			// claims the record now at its position, not the one it first showed.
			holder.mileageObtainCredits
					.setOnClickListener(new MyClickListener(position));
		}

		private class ViewHolder {
			private TextView mileageCount;
			private TextView mileageCountUnit;
			private TextView mileageNaviTime;
			private TextView mileageNaviDistance;
			private RelativeLayout mileageObtainCredits;
			private TextView mileageObtainCreditsText;
		}

		/**
		 * The casts expect these ids to carry these view types in the item layout; a mismatch
		 * throws ClassCastException at bind time.
		 */
		private void initItemView(View convertView, ViewHolder holder) {
			holder.mileageCount = (TextView) convertView
					.findViewById(R.id.mileage_count);
			holder.mileageCountUnit = (TextView) convertView
					.findViewById(R.id.mileage_count_unit);
			holder.mileageNaviTime = (TextView) convertView
					.findViewById(R.id.mileage_navi_time);
			holder.mileageNaviDistance = (TextView) convertView
					.findViewById(R.id.mileage_navi_distance);
			holder.mileageObtainCredits = (RelativeLayout) convertView
					.findViewById(R.id.mileage_obtain_credits);
			holder.mileageObtainCreditsText = (TextView) convertView
					.findViewById(R.id.tv_mileage_obtain_credits);
		}

		/**
		 * Styles a row by record status. 19092001 and any unlisted status look claimable, with an
		 * enabled 领取 button at 16 dp. 19092002 and 19092003 grey the row, strike through the
		 * credit count and disable the button, with labels at 11 dp and 15 dp.
		 */
		private void updateMileageItem(ViewHolder holder, int stauts) {
			switch (stauts) {
			case 19092001:
				holder.mileageCountUnit.setTextColor(avail_credits_color);
				holder.mileageCount.setTextColor(avail_credits_color);
				// setFlags replaces the whole paint flag set, so this also drops a strike-through
				// left behind on a recycled row by a disabled status.
				holder.mileageCount.getPaint().setFlags(
						Paint.DEV_KERN_TEXT_FLAG);
				holder.mileageNaviTime
						.setTextColor(avail_mileage_distanceColor);
				holder.mileageNaviDistance
						.setTextColor(avail_mileage_distanceColor);
				holder.mileageObtainCredits.setEnabled(true);
				holder.mileageObtainCreditsText
						.setTextColor(avail_obtain_credit_btntextcolor);
				holder.mileageObtainCreditsText.setText("领取");
				holder.mileageObtainCreditsText.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 16f);
				break;
			case 19092002:
				holder.mileageCountUnit.setTextColor(disable_credits_color);
				holder.mileageNaviTime
						.setTextColor(disable_mileage_distance_color);
				holder.mileageNaviDistance
						.setTextColor(disable_mileage_distance_color);
				holder.mileageCount.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder.mileageCount.setTextColor(disable_credits_color);
				holder.mileageObtainCredits.setEnabled(false);
				holder.mileageObtainCreditsText
						.setTextColor(disable_obtain_credit_btntextcolor);
				// The label breaks onto two lines through the embedded newline and is set at 11
				// dp.
				holder.mileageObtainCreditsText.setText("已达当日\n积分上限");

				holder.mileageObtainCreditsText.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 11f);
				break;
			case 19092003:
				holder.mileageCountUnit.setTextColor(disable_credits_color);
				holder.mileageNaviTime
						.setTextColor(disable_mileage_distance_color);
				holder.mileageNaviDistance
						.setTextColor(disable_mileage_distance_color);
				holder.mileageCount.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder.mileageCount.setTextColor(disable_credits_color);
				holder.mileageObtainCredits.setEnabled(false);
				holder.mileageObtainCreditsText
						.setTextColor(disable_obtain_credit_btntextcolor);
				holder.mileageObtainCreditsText.setText("已领取");
				holder.mileageObtainCreditsText.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 15f);
				break;
			default:
				holder.mileageCountUnit.setTextColor(avail_credits_color);
				holder.mileageCount.setTextColor(avail_credits_color);
				holder.mileageCount.getPaint().setFlags(
						Paint.DEV_KERN_TEXT_FLAG);
				holder.mileageNaviTime
						.setTextColor(avail_mileage_distanceColor);
				holder.mileageNaviDistance
						.setTextColor(avail_mileage_distanceColor);
				holder.mileageObtainCredits.setEnabled(true);
				holder.mileageObtainCreditsText
						.setTextColor(avail_obtain_credit_btntextcolor);
				holder.mileageObtainCreditsText.setText("领取");

				holder.mileageObtainCreditsText.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 16f);
				break;
			}
		}

		/**
		 * Captures the position at bind time and resolves the record through getItem only when the
		 * row is clicked.
		 */
		private class MyClickListener implements View.OnClickListener {

			private int mPosition;

			public MyClickListener(int pos) {
				mPosition = pos;
			}

			@Override
			public void onClick(View v) {
				// getItem returns null for the clear-button position, but that row never gets this
				// listener, because bindItemData runs only for record rows.
				obtainCredits((MileageInfo) getItem(mPosition));
			}
		}
	}

	/**
	 * A null or empty record list hides the list and shows the no-data layout; otherwise the
	 * reverse. The clear-button row plays no part in this check.
	 */
	private void updateListViewLayout() {
		if (null != MileageUtils.getInstance().getInfos()
				&& 0 != MileageUtils.getInstance().getInfos().size()) {
			nodataTextLayout.setVisibility(View.GONE);
			mListViewLayout.setVisibility(View.VISIBLE);
		} else {
			nodataTextLayout.setVisibility(View.VISIBLE);
			mListViewLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * When logged in, the alert is hidden. When logged out, the text depends on whether records
	 * exist: with records it asks the user to log in to claim credits and warns that the records
	 * are cleared on quitting; without records it only says that logging in shows the total.
	 */
	private void updateLoginAlert() {
		if (UserCenter.isLogin()) {
			toLoginLayout.setVisibility(View.GONE);
		} else {
			if (null != MileageUtils.getInstance().getInfos()
					&& 0 != MileageUtils.getInstance().getInfos().size()) {
				String mesString = "<font color='#946438'>您当前未登录 , 请</font>"
						+ "<font color='#0096ff'>登录</font>"
						+ "<font color='#946438'>后领取积分<br/>若此时退出图吧导航 , 积分记录将被清空</font>";
				toLoginTextView.setText(Html.fromHtml(mesString));
			} else {
				String mesString = "<font color='#0096ff'>登录</font>"
						+ "<font color='#946438'>后可查看总积分</font>";
				toLoginTextView.setText(Html.fromHtml(mesString));
			}
			toLoginLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showToast(String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from the static views and from the clear-button row, dispatching by view
		// id.
		switch (v.getId()) {
		case R.id.btn_clear_unobtain:
			removeMileageItem();
			break;
		case R.id.btn_mileage_exchange:// 兑换
			goStore();
			break;
		case R.id.rl_unlogin_alert:// 跳转登录
			goLogin();
			break;
		// Tapping the coin overlay cancels the tip fade and hides both layers at once; this is
		// also the only way the overlay closes when playAnim started no fade.
		case R.id.rl_conin_animation:// 获得积分后全屏点击
			coinSuccessLayout.clearAnimation();
			coinSuccessLayout.setVisibility(View.GONE);
			coinAnimLayout.setVisibility(View.GONE);
		default:
			break;
		}
	}

	/**
	 * Login requested from inside the store page: when the user screen returns, the alert and
	 * total are refreshed, and the store is reopened only if the user is now logged in.
	 */
	private void loginToStore() {
		ViewPara vp = new ViewPara();
		vp.setActionType(4096);
		sendActionAndPushHistory(vp, UserAction.class);
		setResultListener(new ResultListener() {

			@Override
			public void onResult(Result r) {
				updateLoginAlert();
				updateTotalCredits();
				if (UserCenter.isLogin()) {
					goStore();
				}
			}

		});
	}

	/**
	 * goStore:前往积分商城
	 */
	private void goStore() {

			// With no network the store is not opened and a toast is shown instead.
			if (NetInfoUtil.getInstance().isNetLinked()) {
				Intent intent = new Intent();
				intent.setAction("com.ellaza.android.mapbarmap.duiba.creditstore");
				intent.putExtra("navColor", "#ff7f2c");
				intent.putExtra("titleColor", "#ffffff");

				// 积分商城Url
				String url = URLConfigs.MILEAGE_INTEGRAL_EXCHANGE_STORE
						.concat("useProduct=")
						.concat("mapbar_trinity")
						.concat("&token=")
						.concat(UserCenter.isLogin() ? UserInfoStorage
								.loadLoginInfo().getToken() : "null")
						.concat("&userId=")
						.concat(UserCenter.isLogin() ? UserInfoStorage
								.loadLoginInfo().getId() : "null")
						.concat("&appKey=")
						.concat("YOUR_APP_KEY");
				// When logged out, the token and userId query values are the literal text "null".
				intent.putExtra("url", url);
				// Only the base store address is logged, not the built URL that carries the token.
				if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
					Log.d(LogTag.INTEGRAL, " -->> " + ",兑吧商城 url="
							+ URLConfigs.MILEAGE_INTEGRAL_EXCHANGE_STORE);
				}

				// The activity starts before the listeners below are set;
				// CreditActivity.creditsListener is a static field, so each call overwrites the
				// previous listener.
				context.startActivity(intent);

				CreditActivity.creditsListener = new CreditActivity.CreditsListener() {

					@Override
					public void onShareClick(WebView webView, String shareUrl,
							String shareThumbnail, String shareTitle,
							String shareSubtitle) {

					}

					@Override
					public void onLoginClick(WebView webView, String currentUrl) {
						loginToStore();
					}
				};

				// When the user leaves the store, the token is checked again and the total
				// re-requested, so the counter reflects whatever happened in the store.
				MileageManager.getInstance().setOnStoreBack(
						new MileageManager.OnStoreBack() {
							@Override
							public void onStoreBack() {
								UserTokenCheckManager.getInstance().checkToken(
										context,
										MileageCenterViewEvent.this);
								updateTotalCredits();
							}

						});

				MapNaviAnalysis.onEvent(context, "score_event",
						"进入积分商城页面");
			} else {
				showToast(context.getString(R.string.net_alert_open));
			}

	}

	/**
	 * Pushes the user screen with action 4096; if the user is logged in when it returns, the alert
	 * and total are refreshed, but the list itself is not redrawn here.
	 */
	public void goLogin() {
		ViewPara vp = new ViewPara();
		vp.setActionType(4096);
		sendActionAndPushHistory(vp, UserAction.class);
		setResultListener(new ResultListener() {

			@Override
			public void onResult(Result r) {
				if (UserCenter.isLogin()) {
					updateLoginAlert();
					updateTotalCredits();
				}
			}

		});
	}

	private boolean isRequestingObtainCredits() {
		return isRequestingObtainCredits;
	}

	private void setRequestingObtainCredits(boolean isRequestingObtainCredits) {
		this.isRequestingObtainCredits = isRequestingObtainCredits;
	}

	/**
	 * Claims one record. A claim already in flight blocks this one with a toast. When logged in
	 * and online, it sets the flag and sends action 23278133 with the record as its object; the
	 * reply arrives in doRefreshView. When offline, it only shows a toast.
	 */
	private void obtainCredits(final MileageInfo info) {
		if (isRequestingObtainCredits()) {
			showToast(context.getString(R.string.integral_obtaining));
			return;
		}
		if (UserCenter.isLogin()) {
			if (NetInfoUtil.getInstance().isNetLinked()) {
				setRequestingObtainCredits(true);
				FuncPara funcPara = new FuncPara();
				funcPara.setActionType(23278133);
				funcPara.setObj(info);
				sendAction(funcPara);
			} else {
				showToast(context.getString(R.string.net_alert_open));
			}
		} else {
			// When logged out, it opens login and then registers a listener. If the user is logged
			// in when that listener runs, it refreshes the alert and total and calls obtainCredits
			// again with the same record, which then takes the logged-in path.
			goLogin();
			setResultListener(new ResultListener() {
				@Override
				public void onResult(Result r) {
					if (UserCenter.isLogin()) {
						updateLoginAlert();
						updateTotalCredits();
						obtainCredits(info);
					}
				}
			});
		}
	}

	/**
	 * Sends action 23278144 before leaving the screen and returns true, so the back key counts as
	 * handled.
	 */
	@Override
	public boolean keyBack() {
		ViewPara para = new ViewPara();
		para.setActionType(23278144);
		sendAction(para);
		goBack();

		return true;
	}

	/**
	 * doRefreshView:我的积分界面请求返回回调
	 */
	@Override
	public void doRefreshView(ViewPara viewPara) {
		// Replies are keyed by action type. 23278131 and 23278137 only set the total, from the
		// reply or from local storage. 23278135 carries the claim result. 23278136 ends a claim.
		switch (viewPara.getActionType()) {
		case 23278131:
			MileageManager.ObtainResult refresResult = (MileageManager.ObtainResult) viewPara.obj;
			if (null != refresResult) {
				setTotalCredits(refresResult.getTotalCredits());
			}
			break;
		case 23278135:
			MileageManager.ObtainResult result = (MileageManager.ObtainResult) viewPara.obj;
			MileageInfo requestedInfo = null != result ? result.getMileageInfo() : null;

			if (null != result && null != requestedInfo) {

				// The reply's task credits are used unless they are 0. Example: task credits 30
				// for a record of 20 gives 30; task credits 0 keeps 20.
				int realCredits;
				if (0 == result.getTaskCredits()) {
					realCredits = requestedInfo.getCredits();
				} else {
					realCredits = result.getTaskCredits();
				}
				try {
					// State 1 stores realCredits and status 19092003 locally and shows the new
					// total. State 2 stores status 19092002 only. Any other state leaves the
					// record unchanged.
					switch (result.getState()) {
					case 1:
						requestedInfo.setCredits(realCredits);
						requestedInfo
								.setStatus(19092003);
						MileageUtils.getInstance().changeLocalMileageInfo(
								requestedInfo);
						setTotalCredits(result.getTotalCredits());
						break;
					case 2:
						requestedInfo
								.setStatus(19092002);
						MileageUtils.getInstance().changeLocalMileageInfo(
								requestedInfo);
						break;
					default:
						break;
					}
					// The list is redrawn for every state; the tip then goes to a dialog, or to
					// the coin overlay when isToast is true.
					mAdapter.notifyDataSetChanged();
					if (!result.isToast()) {
						showActivityDialog(result.getTip());
					} else {
						playAnim(result.getState(), result.getTip());
					}
				} catch (Exception e) {
					// Any exception while saving or showing feedback becomes a failure toast; the
					// flag below is still cleared, but only when both the result and its record
					// were non-null.
					showToast(context
							.getString(R.string.integral_obtain_failed));
					e.printStackTrace();

				}
				setRequestingObtainCredits(false);
			}
			break;
		case 23278136:
			// The toast and the list redraw happen only when arg2 equals 287453973; the flag is
			// cleared in every case.
			if (287453973 == viewPara.arg2) {
				showToast(viewPara.arg3);
				mAdapter.notifyDataSetChanged();
			}
			setRequestingObtainCredits(false);
			break;
		case 23278137:
			setTotalCredits(MileageManager.getTotalCreditsFromLocal(context));
			break;
		default:
			break;
		}
	}

	/**
	 * playAnim:播放自动领取积分时后的动画效果
	 */
	private void playAnim(int state, String tip) {
		// Nothing happens when StringUtil.isNull rejects the tip; otherwise the overlay is shown
		// with the tip rendered as HTML.
		if (!StringUtil.isNull(tip)) {
			coinSuccessText.setText(Html.fromHtml(tip));
			coinAnimLayout.setVisibility(View.VISIBLE);
			coinSuccessLayout.clearAnimation();

			// Fades the tip layer out over 1.2 s; when the fade ends, the whole overlay is hidden.
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(1200);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					coinSuccessLayout.clearAnimation();
					coinAnimLayout.setVisibility(View.GONE);
				}
			});

			final AnimationDrawable ad;
			switch (state) {
			// State 1 plays the coin sound, whose MediaPlayer is released on completion, and
			// starts the frame animation and the tip fade; 440 ms later the application handler
			// stops and hides the frame animation.
			case 1:
				// 播放金币音效与帧动画，同时积分提示布局渐变消失
				final MediaPlayer coinFalling = MediaPlayer.create(context,
						R.raw.diaoqian);
				coinFalling.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				coinFalling.start();
				coinAnimationImage.setVisibility(View.VISIBLE);
				coinAnimationImage
						.setBackgroundResource(R.anim.mileage_coin_flash);
				ad = (AnimationDrawable) coinAnimationImage.getBackground();
				ad.start();
				coinSuccessLayout.startAnimation(anim);
				NaviApplication.getHandler().postDelayed(new Runnable() {
					public void run() {
						ad.stop();
						coinAnimationImage.setVisibility(View.GONE);
					}
				}, 340 + 100);
				break;
			// 拓展的反馈Tip
			case 2:
			// States 2 and 3 only fade the tip, without coins; any other state leaves the overlay
			// visible with no fade until it is tapped.
			case 3:

				coinAnimationImage.setVisibility(View.GONE);
				coinSuccessLayout.startAnimation(anim);

				break;
			default:
				break;
			}
		}
	}

	/**
	 * The null check lets this run before initView has bound the counter; playNumber on
	 * RunningTextView shows the count.
	 */
	private void setTotalCredits(int count) {
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> " + ",UI credits=" + count);
		}
		if (totalCountTextView != null) {
			totalCountTextView.playNumber(count);
		}
	}

	/**
	 * showActivityDialog:显示自定义的提示Dialog，用以展示活动信息
	 * 
	 * @param tip 提示内容（HTML）
	 */
	private void showActivityDialog(String tip) {
		// Shows no dialog when the tip is rejected by StringUtil.isNull; otherwise the tip is
		// shown as HTML with a single button that dismisses the dialog.
		if (!StringUtil.isNull(tip)) {// 拓展显示活动链接Tip

			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final View middleView = inflater.inflate(
					R.layout.mileage_dialog_middle_view, null);

			// The fully qualified name is needed because android.app.Dialog is already imported
			// under the simple name.
			com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context);
			dialog.setMiddleView(middleView);
			dialog.setTitle(R.string.mapbar_prompt);
			TextView tipTextView = (TextView) middleView
					.findViewById(R.id.mileage_dialog_text);
			tipTextView.setText(Html.fromHtml(tip));

			dialog.setSingleText("知道了");
			dialog.setSingleClick(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
}
