/*
 * Renders one home-or-company shortcut row whose content area is painted by a custom drawable.
 * appear() loads text metrics once, builds an icon and a RouteInfoDrawable for each orientation
 * the first time it is shown, and attaches the matching drawable to the content view on every
 * orientation change. setPoi() sorts the destination by its distance from the current location
 * and, when a route should be shown, asks NaviRouteManager for one after 100 ms. The COMPLETE
 * event then stores that route and repaints the row. The drawable reads the outer flags
 * (showSetting, isWorldCenter, isNearby, isFarAway, isHome) at draw time, so a flag change shows
 * only after invalidateSelf().
 */
package com.ellaza.android.viewer.route;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.RouteEventInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.RouteTmcDrawer;
import com.ellaza.navi.RouteBase;

import java.math.BigDecimal;

@ViewerSetting(layoutIds = { R.layout.lay_item_home_company, R.layout.lay_land_item_home_company }, cacheData = 1)
public class HomeAndCompanyViewer extends BaseViewer2 {

	/**
	 * 点击事件的回调
	 */
	private ClickListener clickListener;
	// Set only by updateRouteBase. Once it is non-null, setPoi ignores its argument and only
	// rebuilds the traffic drawer from this route.
	private RouteBase routeBase;
	// There is one drawable per orientation, created when that orientation is first initialised.
	// currentDrawable points at the one attached to contentView, and that is the one invalidated
	// after state changes.
	private RouteInfoDrawable portraitDrawable;
	private RouteInfoDrawable landscapeDrawable;
	private RouteInfoDrawable currentDrawable;
	// Draws the route's traffic bar. It is rebuilt for each route in updateRouteBase and used by
	// drawContent only while hasData() is true.
	private RouteTmcDrawer routeTmcDrawer;
	private Resources resources;
	/**
	 * 默认是家
	 */
	private boolean isHome = true;
	// True while the row prompts the user to set the address, which decides whether a row tap
	// opens settings or starts a search. updateNearbyState clears it once the poi is usable.
	private boolean showSetting = true;
	// Set by updateNearbyState when GISUtils.isWorldCenter matches the poi's name and address.
	private boolean isWorldCenter = false;

	/**
	 * 公司还是家
	 */
	@InjectView(id = R.id.item_left)
	TextView leftText;

	private Poi poi;

	/**
	 * item本身
	 */
	@InjectView(id = R.id.ll_item)
	View itemView;

	/**
	 * 修改按钮
	 */
	@InjectView(id = R.id.item_edit)
	View editView;

	@InjectView(id = R.id.item_content)
	View contentView;

	// Distance classes from updateNearbyState. When both are false, the route summary is drawn
	// instead of a fixed message.
	private boolean isNearby;
	private boolean isFarAway;
	private Drawable landscapeIcon;
	private Drawable portraitIcon;
	public interface ClickListener {
		public void onItemClick(ClickType type);
	}

	public enum ClickType {
		/**
		 * 点击了回家
		 */
		GO_HOME_SEARCH,

		/**
		 * 点击了去公司
		 */
		GO_COMPANY_SEARCH,

		/**
		 * 点击了设置回家
		 */
		GO_HOME_SETTING,

		/**
		 * 点击了设置公司
		 */
		GO_COMPANY_SETTING;
	}

	// Three phases run in this order: once per viewer (resources and text metrics), once per
	// orientation (icon, drawable, click binding), and on each orientation change (attach the
	// drawable). The metrics must come first because the landscape RouteInfoDrawable constructor
	// reads textSize and textColor.
	@Override
	public void appear() {
		if (isInitViewer()) {
			resources = getContext().getResources();
			textSpacing = LayoutUtils.getPxByDimens(R.dimen.F3);
			textSize = LayoutUtils.getPxByDimens(R.dimen.F15);
			textColor = LayoutUtils.getColorById(R.color.FC7);
		}

		if (isInitOrientation()) {
			if (isNotPortrait()) {
				landscapeIcon = resources.getDrawable(R.drawable.route_plan_company_h);
				landscapeDrawable = new RouteInfoDrawable(true);
			} else {
				portraitIcon = resources.getDrawable(R.drawable.route_plan_gocompany);;
				portraitDrawable = new RouteInfoDrawable(false);
			}
			// The icon for the current orientation was loaded just above. Only the company row
			// gets an icon background.
			applyLeftBackground();
		
			bindClickListeners();
		}

		// Runs after the init block above, so the drawable for the new orientation already exists
		// when it is attached.
		if (isOrientationChange()) {
			if (isNotPortrait()) {
				currentDrawable = landscapeDrawable;
			} else {
				currentDrawable = portraitDrawable;
			}
			contentView.setBackgroundDrawable(currentDrawable);
		}
	}

	
	private void applyLeftBackground() {
		if (!isHome) {
			if (isNotPortrait()) {
				leftText.setBackgroundDrawable(landscapeIcon);
			}else {
				leftText.setBackgroundDrawable(portraitIcon);
			}
			
		}
	}
	
	/**************************************************
	 *
	 * 绑定点击事件监听器
	 * 
	 **************************************************/
	private void bindClickListeners() {
		// A tap on the row opens settings while no usable address is known, and otherwise starts
		// the home or company search. The edit button below always opens settings.
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no callback registered, taps are ignored.
				if (clickListener != null) {
					if (showSetting) {
						clickListener.onItemClick(isHome ?
								ClickType.GO_HOME_SETTING :
									ClickType.GO_COMPANY_SETTING);
					} else {
						clickListener.onItemClick(isHome ? ClickType.GO_HOME_SEARCH : ClickType.GO_COMPANY_SEARCH);
					}
					
				}
			}
		});

		editView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onItemClick(isHome ? ClickType.GO_HOME_SETTING : ClickType.GO_COMPANY_SETTING);
				}
			}
		});
	}

	// The 100 ms post defers routing through the handler. Because the runnable reads this.poi when
	// it runs, a second setPoi before it fires routes to the newer poi.
	public void setPoi(final Poi poi) {
		if (routeBase == null) {
			this.poi = poi;

			updateNearbyState();

			// Routing is requested once updateNearbyState has cleared showSetting. That includes
			// nearby and far-away pois, whose fixed text replaces the route summary anyway.
			if (!showSetting) {
				GlobalUtil.getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						NaviRouteManager.getInstance().routeToEnd(HomeAndCompanyViewer.this.poi, new RouteEventListener());
					}
				}, 100);

			}
		} else {
			updateRouteBase(routeBase);
		}
	}

	// currentDrawable must already be set by appear(). Examples: 300 away sets isNearby; 20000
	// clears both flags, so the route summary is drawn; 150000 sets isFarAway. A negative distance
	// matches no branch and leaves the flags unchanged.
	private void updateNearbyState() {
		if (poi == null || !poi.isAvailable()) {
			showSetting = true;
			currentDrawable.invalidateSelf();
		} else if (GISUtils.isWorldCenter(poi.getName(), poi.getAddress())) {
			isWorldCenter = true;
			currentDrawable.invalidateSelf();

		} else {

			showSetting = false;
			Poi cPoi = LocationController.SingletonHolder.INSTANCE.getCurrentPoi();

			// 距离
			int distance = GISUtils.calculateDistance(poi.getPoint(), cPoi.getPoint());
			if (distance > DISTANCE_NEAR && distance <= DISTANCE_FAR) {
				isFarAway = false;
				isNearby = false;

			} else if (distance > DISTANCE_FAR) {
				isFarAway = true;
				isNearby = false;

			} else if (distance >= 0) {
				isNearby = true;
				isFarAway = false;
			}

		}
	}

	// Builds a fresh RouteTmcDrawer for the route and repaints only when it has traffic data.
	// Without data, drawContent falls back to the poi name on its next draw.
	private void updateRouteBase(RouteBase routeBase) {
		this.routeBase = routeBase;
		if (Log.isLoggable(LogTag.TMC, Log.DEBUG)) {
			Log.i(LogTag.TMC, " -->> , this = " + this + ", updateRouteBase = " + "updateRouteBase");
		}
		if (this.routeBase != null) {
			routeTmcDrawer = new RouteTmcDrawer(this.routeBase, false);
			if (routeTmcDrawer.hasData()) {
				currentDrawable.invalidateSelf();
			}

		}
	}

	// Repaints only in portrait; in landscape it does nothing.
	public void refreshDrawable() {
		if (!isNotPortrait()) {
			currentDrawable.invalidateSelf();
		}
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * 设置是家还是公司item
	 * 
	 * @param isHome
	 *            true: 是家 <br>
	 *            false: 是公司
	 */
	public void setHome(boolean isHome) {
		// Also selects the prompt text drawn while showSetting is true.
		this.isHome = isHome;
		if (this.isHome) {
			addressText = GlobalUtil.getContext().getString(R.string.option_setting_home_address);
		} else {
			addressText = GlobalUtil.getContext().getString(R.string.option_setting_company_address);
		}
	}

	// Bounds used by updateNearbyState: up to 500 counts as nearby and above 100000 as far away,
	// which matches the more-than-100-km text drawn for far-away pois.
	private static final int DISTANCE_NEAR = 500;
	private static final int DISTANCE_FAR = 100000;
	// Unit suffixes appended after the numbers in the route summary: kilometres, metres, hours and
	// minutes.
	private static final String KM_UNIT = "公里";
	private static final String M_UNIT = "米";
	private static final String HOUR_UNIT = "小时";
	private static final String MINUTE_UNIT = "分";
	private float scaleRatio = 1.3F;
	// Loaded once in appear(). textSpacing sizes the home/company label, and textSize and
	// textColor style the landscape route text.
	private int textSpacing;
	private int textSize;
	private int textColor;
	private String addressText;
	{
		addressText = GlobalUtil.getContext().getString(R.string.option_setting_home_address);
	}

	/**
	 * 绘制条目内容（地址提示或路线信息）的 drawable
	 */
	private class RouteInfoDrawable extends SimpleDrawable {

		/**
		 * labelBuilder lays out single-message rows. horizontalBuilder and verticalBuilder lay out
		 * the landscape and portrait route summaries, each producing its own TextLayout.
		 */
		private TextLayout.TextLayoutBuilder labelBuilder = new TextLayout.TextLayoutBuilder(paint);
		private TextLayout messageLayout;
		private TextPaint textPaint;
		private TextLayout.TextLayoutBuilder horizontalBuilder = new TextLayout.TextLayoutBuilder(paint);
		private TextLayout.TextLayoutBuilder verticalBuilder = new TextLayout.TextLayoutBuilder(paint);
		private TextLayout horizontalLayout;
		private TextLayout verticalLayout;
		private int paddingTop = LayoutUtils.getPxByDimens(R.dimen.OM12);
		private int paddingSmall = LayoutUtils.getPxByDimens(R.dimen.OM2);
		private int paddingTiny = LayoutUtils.getPxByDimens(R.dimen.OM1);
		/**
		 * Width of the traffic bar placed by drawArrow.
		 */
		private int arrowWidth = LayoutUtils.getPxByDimens(R.dimen.space_200);
		private int labelColor;
		private int textSizePx;
		private int lineSpacing;
		private int hintColor;

		public RouteInfoDrawable(boolean land) {
			applyStyle(land);
		}

		/**
		 * The inherited paint colours message rows, and textPaint colours the route summary. In
		 * landscape, textPaint uses the size and colour that appear() loaded before this
		 * constructor runs.
		 */
		private void applyStyle(boolean land) {
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			
			
			labelColor = LayoutUtils.getColorById(R.color.FC18);
			labelBuilder.setTextStyle(Typeface.BOLD);
			horizontalBuilder.setTextStyle(Typeface.BOLD);
			verticalBuilder.setTextStyle(Typeface.BOLD);
			lineSpacing = LayoutUtils.getPxByDimens(R.dimen.OM12);
			if (land) {
				// 横屏 F15
				textSizePx = textSize;
				textPaint.setColor(textColor);
				paint.setColor(resources.getColor(R.color.FC18));
			} else {
				// 竖屏 F2
				textSizePx = LayoutUtils.getPxByDimens(R.dimen.F2);
				textPaint.setColor(resources.getColor(R.color.route_quick_navi_text_color_hint));
				paint.setColor(resources.getColor(R.color.FC23));
				hintColor = resources.getColor(R.color.FC29);
			}
			textPaint.setTextSize(textSizePx);
			horizontalBuilder.setPaint(textPaint);
			verticalBuilder.setPaint(textPaint);
		}

		/**
		 * The SimpleDrawable background is painted first, then the content on top of it.
		 */
		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			drawContent(canvas);
		}

		/**
		 * Checks run in priority order, so the first match wins: setting prompt, world centre,
		 * nearby, far away, poi name during walking navigation in portrait, route summary with
		 * traffic bar, then poi name. Every branch that reads poi is reached only with showSetting
		 * false, which updateNearbyState sets only for a non-null poi.
		 */
		private void drawContent(Canvas canvas) {
			if (showSetting) {
				drawText(addressText, canvas);
			} else if (isWorldCenter) {
				drawText(" 地图中心点", canvas);
			} else if (isNearby) {
				drawText(isHome ?  " 您就在家附近" : " 您就在公司附近", canvas);
			} else if (isFarAway) {
				drawText(" 大于100公里", canvas);
			} else if (NaviStatus.NAVI_WALK.isActive() && !isNotPortrait()) {
				drawText(poi.getName(), canvas);
			} else if (routeTmcDrawer != null && routeTmcDrawer.hasData()) {
				if (isNotPortrait()) {
					drawHorizontalRoute(canvas);
				} else {
					drawVerticalRoute(canvas);
				}
			} else {
				drawText(poi.getName(), canvas);
			}
		}

		/**
		 * Rebuilds the row on each draw: the home/company label followed by the text at
		 * textSizePx, wrapped to the bounds width and centred vertically. Example: a height of 120
		 * and a layout height of 40 place the text at y = 40.
		 */
		private void drawText(String text, Canvas canvas) {
			labelBuilder.clear();
			buildLabel();
			messageLayout = null;
			labelBuilder.setPaint(paint);
			labelBuilder.setWidth(getBounds().width());
			labelBuilder.setTextSize(labelBuilder.append(text), this.textSizePx);
			messageLayout = new TextLayout(labelBuilder);
			messageLayout.setPosition(new Point(getBounds().left, (getBounds().height() - messageLayout.getHeight()) / 2));
			messageLayout.draw(canvas);
		}


		/**
		 * buildRouteText must run first, since it creates the layout positioned here. Centring
		 * works as in drawText.
		 */
		private void drawHorizontalRoute(Canvas canvas) {
			buildRouteText();
			horizontalLayout.setPosition(new Point(getBounds().left, (getBounds().height() - horizontalLayout.getHeight()) / 2));
			horizontalLayout.draw(canvas);
			drawArrow(canvas, paddingTiny);
		}

		/**
		 * Same as drawHorizontalRoute, but using the portrait layout.
		 */
		private void drawVerticalRoute(Canvas canvas) {
			buildRouteText();
			verticalLayout.setPosition(new Point(getBounds().left, (getBounds().height() - verticalLayout.getHeight()) / 2));
			verticalLayout.draw(canvas);
			drawArrow(canvas, paddingTiny);
		}

		/**
		 * The span end of 2 or 3 covers just the home or company word and leaves the two trailing
		 * spaces unstyled. That span gets the textSpacing size, in white for landscape or black
		 * for portrait.
		 */
		private void buildLabel() {
			TextLayout.TextLayoutBuilder builder = this.labelBuilder;
			builder.append(isHome ? "回家  " : "去公司  ");
			builder.setTextSize(new TextLayout.SpanStyle(0, isHome ? 2 : 3), textSpacing);
			builder.setColor(new TextLayout.SpanStyle(0, !isHome ? 3 : 2), isNotPortrait() ? Color.WHITE : Color.BLACK);
		}

		/**
		 * Places the traffic bar at the left edge, arrowWidth wide, with its bottom raised by
		 * offset. Its height is paddingSmall in landscape or paddingTop in portrait. Example:
		 * bottom 100, offset 1 and paddingTop 12 give top 87 and bottom 99.
		 */
		private void drawArrow(Canvas canvas, int offset) {
			routeTmcDrawer.setBounds(getBounds().left, getBounds().bottom - offset - (isNotPortrait() ? paddingSmall : paddingTop)
					, getBounds().left + arrowWidth, getBounds().bottom - offset);
			routeTmcDrawer.draw(canvas);
		}

		private String getRouteSummary() {
			String remainTime = TimeUtils.formatDuration(routeBase.getEstimatedTime());
			int minuteUnit = remainTime.contains("分钟") ? 1 : 0;
			String realTime = remainTime.substring(0, remainTime.length() - minuteUnit);
			String remainDistance = FormatUtil.formatDistance(routeBase.getLength(), FormatUtil.DistanceUnit.CN);
			return getContext().getResources().getString(R.string.route_plan_viewer_all_road) + realTime
					+ "  " + remainDistance;
		}

		

		/**
		 * Same label styling as buildLabel, applied to whichever route builder is passed in.
		 */
		private void fillLabel(TextLayout.TextLayoutBuilder builder) {
			builder.append(isHome ? "回家  " : "去公司  ");
			builder.setTextSize(new TextLayout.SpanStyle(0, isHome ? 2 : 3), textSpacing);
			builder.setColor(new TextLayout.SpanStyle(0, !isHome ? 3 : 2), isNotPortrait() ? Color.WHITE : Color.BLACK);
		}

		/**
		 * Under 1000 is shown as whole metres, and 100000 or more as whole kilometres with
		 * truncation. Anything between is shown in kilometres truncated to one decimal, with a
		 * trailing .0 dropped. Examples: 850 gives 850 metres, 12345 gives 12.3, 12000 gives 12,
		 * and 150700 gives 150.
		 */
		private int appendDistance(RouteBase data, TextLayout.TextLayoutBuilder builder) {
			String value;
			String unit;
			int length = data.getLength();
			if (length < 1000) {
				value = length + "";
				unit = M_UNIT;
			} else {
				if (length >= 100000) {
					value = length / 1000 + "";
					unit = KM_UNIT;
				} else {
					BigDecimal d = BigDecimal.valueOf(length).movePointLeft(3);
					BigDecimal d1 = d.setScale(1, BigDecimal.ROUND_DOWN);
					double distance = d1.doubleValue();
					// length / 1000 is integer division, so the difference is zero only when the
					// truncated decimal is .0.
					double compareValue = (distance - length / 1000);
					if (compareValue == 0) {
						value = length / 1000 + "";
					} else {
						value = distance + "";
					}
					unit = KM_UNIT;
				}
			}
			int a = value.length();
			builder.append(value);
			builder.append(unit);
			builder.append("  ");
			a = a + 1;
			return a;
		}

		/**
		 * Appends the label, the distance, then the estimated time, treating that time as seconds:
		 * hours are whole multiples of 3600.
		 */
		private void buildRouteText() {
			TextLayout.TextLayoutBuilder builder = isNotPortrait() ? horizontalBuilder : verticalBuilder;
			builder.clear();
			fillLabel(builder);
			appendDistance(routeBase, builder);
			long totalTime = routeBase.getEstimatedTime();
			long hour = totalTime / 3600;
			if (hour > 0) {
				builder.append(hour + "");
				builder.append(HOUR_UNIT);
			}
			// Leftover minutes are rounded up when a partial minute remains, except at 59, so the
			// count never reaches 60. Examples: 3725 gives 1 hour 3 minutes, 3599 gives 59
			// minutes, and 7200 gives 2 hours with no minute part.
			long min = totalTime % 3600;
			long second = (min / 60);
			if ((min % 60 != 0) && (second != 59)) {
				second = second + 1;
			}
			if (second > 0) {
				builder.append(second + "");
				builder.append(MINUTE_UNIT);
			}
			// Width is set just before the layout is created from the builder, so wrapping uses
			// the current bounds.
			builder.setWidth(getBounds().width());

			if (isNotPortrait()) {
				horizontalLayout = new TextLayout(builder);
			} else {
				verticalLayout = new TextLayout(builder);
			}

		}

	}

	// Receives the routing result requested by setPoi. Only COMPLETE is handled: it takes the
	// first route, turns on traffic colours and passes the route to updateRouteBase, while other
	// events leave the row unchanged.
	private class RouteEventListener implements Listener.GenericListener {
		@Override
		public void onEvent(BaseEventInfo baseEventInfo) {
			// The cast is unconditional, so this listener must only receive route events.
			this.onRouteEvent((RouteEventInfo) baseEventInfo);
		}

		public void onRouteEvent(RouteEventInfo event) {
			switch (event.getEvent()) {
			case COMPLETE:
				RouteBase route = event.getRoutes()[0].getRouteBase();
				route.enableTmcColors(true);
				updateRouteBase(route);
				break;
			default:
				break;

			}
		}
	}
}
