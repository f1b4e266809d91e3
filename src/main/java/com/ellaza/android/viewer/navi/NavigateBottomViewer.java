/*
 * Draws the bottom bar shown during navigation: a centre area whose text is painted by an inner
 * Drawable from a shared StringBuilder, plus a settings button and a real3d exit button. refresh
 * runs on appear and on the navi track, data and real3d events, and rebuilds the text. In track
 * navigation the text shows the remaining distance and time or the estimated arrival; otherwise it
 * shows a prompt to continue navigation. In track mode a Handler re-posts itself every five
 * seconds and flips between the two track texts, and a tap on the centre flips the text at once.
 * attachDrawable has to run before refresh, because refresh invalidates the drawable.
 */
package com.ellaza.android.viewer.navi;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.TimeFormatUtil2;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.viewer.BaseViewer2;
import com.umeng.social.UMengAnalysis;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * 导航底部栏
 */
@ViewerSetting(layoutIds =  {
		R.layout.navigate_bottom, 0 })
public class NavigateBottomViewer extends BaseViewer2 {

	/**
	 * 当前是否为轨迹导航状态
	 */
	private boolean trackNavi;
	/**
	 * 当前是否为到达模式
	 */
	private boolean arrivalMode;
	/**
	 * 导航中心区域绘制对象
	 */
	private NavigateTextDrawable textDrawable;

	// Delay both between automatic flips of the track text and before the first flip after a
	// refresh or a tap: 5 s, which is 5000 ms.
	private static final long REFRESH_INTERVAL_MS = TimeUnit.SECONDS.toMillis(5);

	private static final int MSG_UPDATE = 2;
	private static final int MSG_RESET = 3;

	// Callback with no arguments for the exit and settings buttons, set by the host through
	// setExitListener and setSettingListener.
	public interface ActionListener {
		void onAction();
	}

	private ActionListener exitListener;
	private ActionListener settingListener;

	/**
	 * 中间区域显示的文字<br/>
	 * 该属性会不断发生变化。
	 */
	private StringBuilder textBuilder;

	// These three fields are assigned by the view injector in NavigateBottomViewerAspect from the
	// content view.
	@InjectView(id = R.id.id_navigate_bottom_center)
	View centerView;
	@InjectView(id = R.id.id_navigate_bottom_setting)
	View settingView;
	@InjectView(id = R.id.id_navigate_bottom_real3d_exit)
	View exitView;

	private Real3dController real3dController;
	private NavigateHandler handler;

	/**
	 * 处理周期任务
	 */
	private static class NavigateHandler extends Handler {
		/**
		 * 弱引用
		 */
		private WeakReference<NavigateBottomViewer> viewerRef;

		/**
		 * Holds the viewer weakly so pending delayed messages do not keep it reachable; a message
		 * that arrives after the viewer is gone is dropped.
		 */
		public  NavigateHandler(NavigateBottomViewer viewer) {
			viewerRef = new WeakReference<NavigateBottomViewer>(viewer);
		}
		
		/**
		 * MSG_UPDATE re-arms itself even when track navigation is no longer active, so the loop
		 * keeps ticking every 5 s until its messages are removed; it only flips the text while
		 * TRACK_NAVI is active.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			final NavigateBottomViewer viewer = viewerRef.get();
			if (viewer != null) {
				switch (msg.what) {
					case MSG_UPDATE:
						if (NaviStatus.TRACK_NAVI.isActive()) {
							viewer.toggleArrivalMode();
						}
						// Removing before re-posting leaves at most one pending MSG_UPDATE.
						this.removeMessages(MSG_UPDATE);
						this.sendEmptyMessageDelayed(MSG_UPDATE, REFRESH_INTERVAL_MS);
						break;
					case MSG_RESET:
						// Resumes navigation, the same call a centre tap makes outside track mode.
						NaviStatusController.InstanceHolder.INSTANCE.continueNavi();
				}
			}

		}
	}

	// Reads textBuilder and trackNavi on every draw, so callers change the text and then call
	// invalidateSelf.
	private class NavigateTextDrawable extends Drawable {

		TextPaint paint = new TextPaint();
		{
			paint.setAntiAlias(true);
			paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F16));
		}


		@Override
		public void draw(Canvas c) {
			Rect rect = getBounds();
			final int height = rect.height();
			final int width = (int) paint.measureText(textBuilder.toString());
			// Centres the text horizontally: with bounds 300 px wide and text 120 px wide, x = 90.
			final int x = (rect.width() - width) / 2;
			// Ascent is negative, so subtracting this sum lowers the baseline: with height 60,
			// ascent -30 and descent 8, textHeight = -22 and y = (60 + 22) / 2 = 41.
			final float textHeight = paint.descent() + paint.ascent();
			final int y = (int) ((height - textHeight) / 2f);
			// FC30 colours the continue-navigation prompt and FC29 colours the track text.
			if (!trackNavi) {
				paint.setColor(LayoutUtils
						.getColorById(R.color.FC30));
			} else {
				paint.setColor(LayoutUtils
						.getColorById(R.color.FC29));
			}
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, "vboundswidth -->> " + rect.width());
			}
			c.drawText(textBuilder.toString(), x, y, paint);
		}

		/**
		 * Alpha and colour filters are not applied to the text.
		 */
		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

	}

	public NavigateBottomViewer() {
		real3dController = Real3dController.getInstance();
		handler = new NavigateHandler(this);
		textBuilder = new StringBuilder();
	}

	// The drawable is bound before refresh runs, because refresh calls invalidateSelf on it.
	@Override
	public void appear() {
		if (isInitViewer()) {
			attachDrawable();
		}
		if (isViewChange()) {
			refresh();
		}
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
	}

	private void attachDrawable() {
		textDrawable = new NavigateTextDrawable();
		// 中心区域文字提示
		ViewUtils2.bindDrawable(
				centerView,
				textDrawable);
	}

	// Outside NAVIGATING the text and timer stay as they are, but button visibility is still
	// updated. In track mode the timer starts only if none is pending, so repeated data events do
	// not push the next flip back.
	@ClickAnno(value = { R.id.event_navi_track_change,
			R.id.event_navi_data_change, R.id.event_navi_real3d_update })
	public void refresh() {
		if (NaviStatus.NAVIGATING.isActive()) {
			textBuilder.delete(0, textBuilder.length());
			if (NaviStatus.TRACK_NAVI.isActive()) {
				/* 轨迹模式，显示剩余距离、预计到达 */
				updateText();
				// trackNavi decides both the text colour and what a centre tap does.
				trackNavi = true;
				if (!handler.hasMessages(MSG_UPDATE)) {
					handler.sendEmptyMessageDelayed(MSG_UPDATE,
							REFRESH_INTERVAL_MS);
				}
			} else {
				textBuilder.append("继续导航");
				trackNavi = false;
			}
			/* 刷新文字 */
			textDrawable.invalidateSelf();
		}

		// Exactly one of setting and real3d exit is visible: exit while real3d shows, setting otherwise.
		if (real3dController.canShowReal3d()) {
			settingView.setVisibility(View.GONE);
			exitView.setVisibility(View.VISIBLE);
		} else {
			settingView.setVisibility(View.VISIBLE);
			exitView.setVisibility(View.GONE);
		}
	}
	// A tap on the centre outside track mode stops the timer and resumes navigation. In track mode
	// it flips the text at once and restarts the 5 s delay, so the next automatic flip comes a
	// full interval after the tap.
	@OnClick(ids = {R.id.id_navigate_bottom_center,
			R.id.id_navigate_bottom_exit, R.id.id_navigate_bottom_setting,
			R.id.id_navigate_bottom_real3d_exit })
	public void handleClick(View v) {
		switch (v.getId()) {
			case R.id.id_navigate_bottom_center: {
				if (!trackNavi) {
					handler.removeMessages(MSG_UPDATE);
					NaviStatusController.InstanceHolder.INSTANCE.continueNavi();
				} else {
					toggleArrivalMode();
					handler.removeMessages(MSG_UPDATE);
					handler.sendEmptyMessageDelayed(MSG_UPDATE,
							REFRESH_INTERVAL_MS);
				}
				break;
			}
			case R.id.id_navigate_bottom_exit:
				// The exit listener is optional; without one the tap does nothing.
				if (exitListener != null) {
					exitListener.onAction();
				}
				break;
			case R.id.id_navigate_bottom_setting: {
				UMengAnalysis.sendEvent("navi", "导航-工具");
				settingListener.onAction();
				break;
			}
			case R.id.id_navigate_bottom_real3d_exit: {
				real3dController.temClose();
				break;
			}
		}
	}

	// arrivalMode persists across refreshes, so refresh shows whichever track text was last
	// chosen.
	private void toggleArrivalMode() {
		arrivalMode = !arrivalMode;
		updateText();
		textDrawable.invalidateSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears every pending message so the periodic loop stops once the viewer is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	// Prefers live navigation info and otherwise uses the current route's total distance and
	// duration; if both are null, it shows zeros.
	private void updateText() {
		LocationInfo info = NaviController.InstanceHolder.INSTANCE.getNaviInfo();
		int remainDistance = 0;
		int remainTime = 0;
		if (info != null) {
			remainDistance = info.getRemainDistance();
			remainTime = info.getRemainTime();
		} else {
			final RouteInfo2 routeInfo = NaviController.InstanceHolder.INSTANCE.getCurrentRouteInfo();
			if (routeInfo != null) {
				remainDistance = routeInfo.getDistance();
				remainTime = routeInfo.getDuration();
			}
		}
		textBuilder.delete(0, textBuilder.length());
		if (arrivalMode) {
			textBuilder.append("预计");
			textBuilder.append(TimeFormatUtil2
					.formatRelativeTime(remainTime * 1000));
			textBuilder.append("到达");
		} else {
			textBuilder.append("剩余");
			textBuilder.append(GISUtils.formatDistance(remainDistance, GISUtils.DistanceUnit.CN));
			textBuilder.append(", ");
			textBuilder.append(TimeUtils.formatDuration(remainTime));
		}
	}

	public void setSettingListener(ActionListener listener) {
		settingListener = listener;
	}

	public void setExitListener(ActionListener listener) {
		exitListener = listener;
	}

}
