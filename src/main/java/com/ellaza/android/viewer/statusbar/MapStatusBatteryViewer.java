/*
 * Draws the map status bar battery indicator as the content view's background drawable, using the
 * charge level and charging state from BatteryStatusManager. appear() refreshes the cached state
 * and installs the drawable. The battery status-change event calls refreshBattery(), which
 * re-reads the state and asks the drawable to redraw. The inner drawable reads the outer viewer's
 * batteryLevel, charging and expanded fields directly, so any new value shows on its next draw().
 */
package com.ellaza.android.viewer.statusbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;

import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.manager.BatteryStatusManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.viewer.BaseViewer2;

/**
 * 地图状态栏电池电量模块
 *
 */
@ViewerSetting(layoutClasses = {ViewStub.class, BaseView.class})
public class MapStatusBatteryViewer extends BaseViewer2 {

	/** 电量 0~100 */
	private int batteryLevel;
	/** 充电中 */
	private boolean charging;

	/** 画电池icon分展开与没有展开两种类型 */
	private boolean expanded = false;
	// Created lazily by updateBatteryState(), so it is non-null after the first appear() or
	// refreshBattery().
	private BatteryDrawable batteryDrawable;

	// Selects the expanded icon variants. It only changes what the next draw() picks and does not
	// request a redraw itself.
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	public void appear() {
		updateBatteryState();
		View contentView = getContentView();
		// The drawable becomes the background only when isInitView() is true; otherwise the
		// current background is left in place.
		if (isInitView()) {
			ViewUtils2.setBackground(contentView, batteryDrawable);
		}
	}

	private void updateBatteryState() {
		if (batteryDrawable == null) {
			batteryDrawable = new BatteryDrawable();
		}
		charging     = BatteryStatusManager.getInstance().isCharging();
		batteryLevel = BatteryStatusManager.getInstance().getBatteryLevel(); 
	}

	@ClickAnno(value = R.id.event_system_battery_status_change)
	public void refreshBattery() {
		updateBatteryState();
		// draw() paints nothing at level 0, so in that case no redraw is requested.
		if (batteryLevel > 0) {
			batteryDrawable.invalidateSelf(); // 调用 draw()
		}
	}

	/*-------------------------------------- 内部类 --------------------------------------*/

	private class BatteryDrawable extends SimpleDrawable {

		/**
		 * Pixel insets from the border drawable's edges to the level fill, read once from
		 * dimension resources.
		 */
		private int marginTop, marginLeft, marginBottom, marginRight;
		private Rect levelRect;
		private Paint paint;
		private Rect bounds;

		BatteryDrawable() {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
			levelRect    = new Rect();
			marginLeft   = LayoutUtils.getPxByDimens(R.dimen.space_2);
			marginTop    = LayoutUtils.getPxByDimens(R.dimen.space_6);
			marginBottom = LayoutUtils.getPxByDimens(R.dimen.space_6);
			marginRight  = LayoutUtils.getPxByDimens(R.dimen.space_3);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// Keeps its own copy of the bounds because both draw paths centre their drawable
			// within it. This must have run before draw() is first called.
			if (this.bounds == null) {
				this.bounds = new Rect();
			}
			this.bounds.set(bounds);
		}

		@Override
		public int getIntrinsicWidth() {
			return LayoutUtils.getPxByDimens(R.dimen.map_status_bar_item_width);
		}

		@Override
		public int getIntrinsicHeight() {
			return LayoutUtils.getPxByDimens(R.dimen.map_status_bar_item_width);
		}

		@Override
		public void draw(Canvas canvas) {
			// At level 0 or below nothing is drawn. Above 0, charging shows a fixed icon;
			// otherwise an outline is drawn with a fill proportional to the level.
			if (batteryLevel > 0) {
				if (charging) {
					drawIcon(canvas);
				} else {
					drawLevelBar(canvas);
				}
			}
		}

		/**
		 * 充电时直接画图片
		 */
		private void drawIcon(Canvas canvas) {
			int batteryIcon = R.drawable.icon_batter_half;
			int expandedBatteryIcon = R.drawable.icon_batter_half_expand;
			// Levels 51 to 100 use the full icon and anything lower uses the half icon. When
			// expanded is true, the matching expanded variant replaces it.
			if (batteryLevel > 50) {
				batteryIcon = R.drawable.icon_batter_full;
				expandedBatteryIcon = R.drawable.icon_batter_full_expand;
			}
			if (expanded) {
				batteryIcon = expandedBatteryIcon;
			}
			Drawable drawable = ContextCompat.getDrawable(getContext(), batteryIcon);
			// Centres the icon in the bounds. For example, bounds 60 wide and an icon 40 wide give
			// left (60 - 40) / 2 = 10 and right 50.
			int left   = (bounds.width() - drawable.getIntrinsicWidth()) / 2;
			int top    = (bounds.height() - drawable.getIntrinsicHeight()) / 2;
			int right  = left + drawable.getIntrinsicWidth();
			int bottom = top  + drawable.getIntrinsicHeight();
			drawable.setBounds(left, top, right, bottom);
			drawable.draw(canvas);
		}

		/**
		 * 非充电状态画边框，并根据电量画电量条
		 */
		private void drawLevelBar(Canvas canvas) {

			int levelColor = LayoutUtils.getColorById(R.color.BC31);
			int batteryBorder = R.drawable.icon_batter_lower_border;
			// At level 20 or below, the low border and the BC31 colour are used whatever expanded
			// says. Above 20, the border follows expanded and the fill uses BC9.
			if (batteryLevel > 20) {
				batteryBorder = expanded ? 
						R.drawable.icon_batter_expand_border : R.drawable.icon_batter_normal_border;
				levelColor = LayoutUtils.getColorById(R.color.BC9);
			}

			Drawable drawable = ContextCompat.getDrawable(getContext(), batteryBorder);
			int width = drawable.getIntrinsicWidth();

			int left   = (bounds.width()  - width) / 2;
			int top    = (bounds.height() - drawable.getIntrinsicHeight()) / 2;
			int right  = left + drawable.getIntrinsicWidth();
			int bottom = top + drawable.getIntrinsicHeight();

			drawable.setBounds(left, top, right, bottom);
			drawable.draw(canvas);

			paint.setColor(levelColor);
			// The fill width is the level's share of the border width minus both side margins. For
			// example, with width 40, marginLeft 2 and marginRight 3, level 60 gives 0.6 * 35 = 21
			// pixels.
			int rectWidth = (int) (batteryLevel * 1.0 / 100 * (width - marginLeft - marginRight));

			// Moves the fill inside the border's left and top margins and ends it marginBottom
			// above the border's bottom edge. The right edge is measured from the shifted left.
			left      += marginLeft;
			top       += marginTop;
			right     = rectWidth + left;
			bottom    -= marginBottom;

			levelRect.set(left, top, right, bottom);
			canvas.drawRect(levelRect, paint);
		}

	}

}
