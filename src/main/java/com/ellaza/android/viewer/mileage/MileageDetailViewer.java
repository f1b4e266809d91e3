/*
 * Shows the list of navigation mileage entries, each with its credit score, distance, start time
 * and a claim button, and lets the user claim credits or clear invalid entries. The entries come
 * from the MileageController's info source. They are reloaded into infos whenever the adapter is
 * notified, which also re-evaluates the footer's clear button. A claim goes through obtainScore.
 * For a logged-in user with a connection it uploads through the controller and handles the outcome
 * in resultListener. Otherwise it only shows a toast, or stores the entry in the page data and
 * opens the login page. The obtaining flag rejects another claim while one is in flight.
 */
package com.ellaza.android.viewer.mileage;

import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.controller.MileageController;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.mileage.IntegralManager;
import com.ellaza.android.manager.mileage.MileageManager;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.TimeFormatUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.Arrays;

@ViewerSetting(layoutIds = {R.layout.lay_navi_score_detail})
public class MileageDetailViewer extends BaseViewer2 {
	// Format for the distance line; %s receives the text produced by GISUtils.formatDistance.
	final private String distanceFormat = "导航距离:%s";
	private MileageController controller;
	// Source of the entries: both appear and the adapter's notifyDataSetChanged read infos from
	// it.
	private MileageController.MileageInfoSource dataSource;
	private ArrayList<com.ellaza.android.bean.mileage.MileageInfo> infos;
	private UserController userCenter;
	private UserSessionManager user;
	// True while an upload is outstanding; set in obtainScore and cleared by resultListener.
	private boolean obtaining;

	public MileageDetailViewer() {
		controller = MileageController.getInstance();
		dataSource = controller.getProvider();
		infos = new ArrayList<MileageInfo>();
		userCenter = UserController.InstanceHolder.instance;
		user = userCenter.getUserLoginManager();
		obtaining = false;
	}

	/**
	 * 更新底部栏的显示状态
	 */
	public void updateFooterVisibility() {
		// The clear button and its divider are visible only while at least one entry is not
		// available; otherwise both are GONE so they take no space.
		boolean has = hasInvalidScore();
		if (has) {
			clearButton.setVisibility(View.VISIBLE);
			dividedLine.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
			dividedLine.setVisibility(View.GONE);
		}
	}

	@ViewInject(R.id.score_title)
	TitleViewer title;

	@InjectView(R.id.mileage_detail_list)
	ListView detailList;

	@ViewInject(R.id.empty_view)
	HintViewer emptyView;

	@InjectView(R.id.tv_clear_invalid_score)
	View clearButton;
	@InjectView(R.id.divided_line)
	View dividedLine;

	/**
	 * "清理失效积分"按钮的点击事件
	 * 
	 * @param view
	 */
	@OnClick({ R.id.tv_clear_invalid_score })
	public void onClearClick(View view) {
		switch (view.getId()) {
		case R.id.tv_clear_invalid_score:
			clearInvalidScores();
			break;
		default:
			break;
		}
	}

	/**
	 * 是否存在失效积分
	 * 
	 * @return
	 */
	public boolean hasInvalidScore() {
		// Returns true on the first entry whose isAvail() is false; a null or empty list yields
		// false.
		boolean b = false;
		if (infos != null) {
			for (MileageInfo info : infos) {
				if (!info.isAvail()) {
					b = true;
					break;
				}
			}
		}
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> hasClearButton = " + b);
		}

		return b;
	}

	/** 清理失效积分 */
	private void clearInvalidScores() {
		try {
			// Any exception from removing unclaimed entries is printed and swallowed, so the
			// adapter refresh after it still runs, reloading infos from the data source and
			// re-evaluating the footer.
			IntegralManager.getInstance().removeUnclaimed();
		} catch (Exception e) {
			e.printStackTrace();
		}
		/*
		 * 刷新
		 */
		adapter.notifyDataSetChanged();
	}

	public void obtainScore(MileageInfo info) {
		// Four outcomes: a claim already in flight only shows a toast; a logged-in user with a
		// network connection gets the upload started with the loading dialog shown; without a
		// connection only a toast is shown; a user who is not logged in is sent to login.
		if (isObtaining()) {
			ToastUtil
					.showLongRes(R.string.integral_obtaining);
		} else if (this.user.isLoggedIn()) {
			if (NetStatusManager.getInstance().isConnected()) {
				// The flag is set before the upload so taps during the request are rejected;
				// resultListener clears it.
				setObtaining(true);
				LoadingDialog.show();
				this.controller.uploadMileage(info, resultListener);
			} else {
				ToastUtil.showLongRes(R.string.net_alert_open);
			}
		} else {
			/*
			 * 记下待领取的积分后跳转登录
			 */
			MileageDetailPage.DetailData detailData = getDetailData();
			// Not logged in: the entry is kept in the page's DetailData and the login page is
			// opened for a result with request code 10, so nothing is uploaded here.
			detailData.setPendingInfo(info);
			PageManager.goForResult(new UserLoginPage(), 10);
		}
	}

	private boolean isObtaining() {
		return obtaining;
	}

	private void setObtaining(boolean obtaining) {
		this.obtaining = obtaining;
	}

	// Handles the upload outcome: the loading dialog is dismissed first, then the status selects
	// either the success branch or the listed failure codes.
	private MileageManager.ResultCallback resultListener = new MileageManager.ResultCallback() {

		@Override
		public void onResult(MileageManager.IntegralResult result) {
			LoadingDialog.dismiss();
			switch (result.getStatus()) {
			// 获取积分成功
			case 287453970:
				MileageInfo info = result.getInfo();

				if (result != null && info != null) {
					// A non-zero task score wins; e.g. task score 0 with entry credits 20 gives
					// 20, while task score 30 gives 30. Only state 1 stores these credits.
					int credits = (result.getTaskScore() == 0) ? info
							.getCredits() : result.getTaskScore();
					try {
						// State 1 writes credits and a new status, state 2 only the status; any
						// other state leaves the entry unchanged but still refreshes the list and
						// shows the message.
						switch (result.getState()) {
						case 1: // 领取成功
							info.setCredits(credits);
							info.setStatus(19092003);
							IntegralManager.getInstance().updateInfo(info);
							break;
						case 2: // 已领取
							info.setStatus(19092002);
							IntegralManager.getInstance().updateInfo(info);
							break;
						}

						// The refresh is posted to GlobalUtil's handler rather than called
						// directly; it reloads infos from the data source.
						GlobalUtil.getHandler().post(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});

						// Feedback is either a dialog with the HTML message or a toast with the
						// tip, chosen by isToast.
						if (!result.isToast()) {
							showDialog(result.getMessage());
						} else {
							ToastUtil.postShowLong(result.getTip());
						}
					} catch (Exception e) {
						// A failure while updating or giving feedback only shows a generic failed
						// toast; obtaining is still cleared after the try.
						ToastUtil.postShowLongRes(R.string.integral_obtain_failed);
						e.printStackTrace();
					}
				}
				setObtaining(false);
				break;
			// 获取积分失败
			case 287453971:
			case 287453972:
			case 287453973:
			case 287453974:
			case 287453975:
				// Failure codes: the tip is shown, the flag cleared and the list refreshed so the
				// buttons reflect the current data.
				ToastUtil.postShowLong(result.getTip());
				setObtaining(false);

				// 刷新界面按钮状态
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
				break;
			}
		}

	};

	private void showDialog(final String message) {
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// The dialog is built inside the posted runnable, on the main activity, with an
				// empty title and the message parsed as HTML.
				CustomDialog dialog = new CustomDialog(GlobalUtil
						.getMainActivity());
				dialog.setTitle("");
				dialog.setMessage(Html.fromHtml(message));
				dialog.setConfirmText(GlobalUtil.getResources().getString(R.string.get));
				dialog.show();
			}
		});
	}

	@Override
	public void appear() {

		if (isInitViewer()) {
			// Entries are loaded here only when isInitViewer is true; later reloads come from the
			// adapter's notifyDataSetChanged.
			infos = dataSource.getMileageInfos();

			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> infos = "
						+ Arrays.toString(infos.toArray()));
			}

		}

		if (isOrientationChange()) {
			// The title text is set whenever isOrientationChange reports true.
			title.setAreaText(getContext().getResources().getString(
					R.string.navi_score), TitleViewer.TitleArea.MID);
		}

		if (isInitOrientation()) {
			// The empty hint's action opens the route planning page.
			emptyView.setActionListener(new HintViewer.ActionListener() {

				@Override
				public void onAction() {
					PageManager.go(new RoutePlanPage());
				}
			});

			emptyView.showHint(3);
			emptyView.setContentVisible(false);
			// With the hint's content as the list's empty view, the list shows it when getCount is
			// 0; the adapter is attached and the footer evaluated here.
			detailList.setEmptyView(emptyView.getContentView());
			detailList.setAdapter(adapter);
			updateFooterVisibility();
		}
	}

	// Adapter over infos, one row per entry. Its notifyDataSetChanged is the refresh path used by
	// clearInvalidScores and resultListener, keeping infos, the rows and the footer in step.
	private BaseAdapter adapter = new BaseAdapter() {

		private static final int TYPE_ITEM = 0;
		private static final int TYPE_FOOTER = 1;

		class ViewHolder {
			Button button;
			TextView timeView;
			TextView scoreView;
			TextView lengthView;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return infos == null ? 0 : infos.size();
		}

		@Override
		public void notifyDataSetChanged() {
			// infos is reloaded before super notifies, so the list redraws from the source's
			// current entries; the footer is updated afterwards.
			infos = dataSource.getMileageInfos();
			super.notifyDataSetChanged();
			updateFooterVisibility();
		}

		@Override
		public Object getItem(int position) {
			IntegralManager integralManager = IntegralManager.getInstance();
			if (integralManager.getInfos() != null)
				return infos.get(position);
			else
				return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private void setButtonState(Button button, boolean enabled) {
			button.setEnabled(enabled);
			// Available entries get an enabled claim button; others are disabled and labelled as
			// claimed.
			button.setText(enabled ? "领取" : "已领取");
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			// A row is inflated when there is no recycled view or it lacks a holder tag; otherwise
			// the holder's cached child views are reused.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(getContext()).inflate(
						R.layout.item_mileage_score_detail, null);
				holder.timeView = (TextView) v
						.findViewById(R.id.tv_navi_time);
				holder.button = (Button) v.findViewById(R.id.btn_navi_get);
				holder.lengthView = (TextView) v
						.findViewById(R.id.tv_navi_length);
				holder.scoreView = (TextView) v
						.findViewById(R.id.tv_score_num);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			final MileageInfo item = (MileageInfo) getItem(position);

			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> 按钮 = " + holder.button);
			}
			// The listener is replaced on every bind so the captured item matches the row's
			// current position; a click sends an analytics event, then claims that item.
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UMengAnalysis.sendEvent("credit", "领取导航积分");
					obtainScoreFromClick();
				}

				private void obtainScoreFromClick() {
					obtainScore(item);
				}
			});

			// buildScoreText throws for credits of 0 or less, so every shown entry needs positive
			// credits.
			holder.scoreView.setText(buildScoreText(item.getCredits()));
			holder.lengthView.setText(String.format(distanceFormat,
					GISUtils.formatDistance(item.getNaviDistance(),
							GISUtils.DistanceUnit.EN)));
			holder.timeView.setText(TimeFormatUtil.formatDateTime(item
					.getStartTime()));

			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> item.isAvail() = "
						+ item.isAvail());
			}

			// 更新button状态
			setButtonState(holder.button, item.isAvail());
			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> convertView = ");
			}
			return v;
		}

		private SpannableStringBuilder buildScoreText(int score) {
			// Turns e.g. score 15 into "15 分" with the digits at twice the normal size; zero or
			// negative scores throw.
			if (score <= 0) {
				throw new RuntimeException("score must > 0");
			}
			// The one scoreText builder is cleared and refilled on each call, so every call
			// returns the same instance.
			scoreText.clear();

			SpannableString leftScore = new SpannableString(score + "");
			leftScore.setSpan(scoreSpan, 0, leftScore.length(),
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

			scoreText.append(leftScore);
			scoreText.append(" 分");

			return scoreText;
		}

		private boolean isLastItem(int position) {
			boolean b = position + 1 >= getCount();
			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> b = " + b);
			}
			return b;
		}

		private RelativeSizeSpan scoreSpan = new RelativeSizeSpan(2f);
		private SpannableStringBuilder scoreText = new SpannableStringBuilder();
	};

	@Override
	public PageData getPageData() {
		return getDetailData();
	}

	public MileageDetailPage.DetailData getDetailData() {
		// The page data must be a DetailData; any other type fails the cast with
		// ClassCastException.
		return (MileageDetailPage.DetailData) super.getPageData();
	}
}
