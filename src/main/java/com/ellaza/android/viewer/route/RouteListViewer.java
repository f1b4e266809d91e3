/*
 * Draws a list of route stops as a custom background drawable on the viewer's content view, and
 * turns taps on that list into listener callbacks. The stops are a start, any vias and an end.
 * appear() loads sizes and icons in guarded stages. On an orientation change it installs a new
 * RouteListDrawable for that orientation and the touch listener. setRouteInfo and
 * refreshBackground make the drawable rebuild its texts and resize the content view to one row per
 * stop. Each draw lays out shared Rect fields that the touch handler's hitTest then reads. A zone
 * code stored on ACTION_DOWN drives both the pressed icon states and the callback fired on
 * ACTION_UP.
 */
package com.ellaza.android.viewer.route;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.bean.RouteInfo;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@ViewerSetting(layoutClasses = { BaseView.class })
public class RouteListViewer extends BaseViewer2 implements AnnotationProvider {

	// Receives the index of a tapped list row: 0 is the start row, then one index per via, and the
	// last index is the end row.
	public interface InsertListener {
		public void onInsertClick(int position);
	}

	// Fires when the area around the add icon is tapped while walking navigation is not active.
	public interface AddListener {
		public void onAddClick();
	}

	// Receives the index of the via whose delete-icon touch square was tapped.
	public interface ViaListener {
		public void onViaClick(int position);
	}

	// Fires for a tap on the change icon, which hitTest reports under the code VIA_ZONE.
	public interface ChangeListener {
		public void onChangeClick();
	}

	// Tells drawRow which kind of stop the current row shows.
	enum NodeType {
		BEGIN, VIA, END;
	}

	// VIA_ZONE and ADD_ZONE are exact codes, while INSERT_ZONE and CHANGE_ZONE are bases plus an
	// index, so the second via's delete area gives 401 and the third list row gives 302.
	private final int VIA_ZONE = 100;
	private final int ADD_ZONE = 200;
	private final int INSERT_ZONE = 300;
	private final int CHANGE_ZONE = 400;
	// Set from the orientation in appear(), but draw() overwrites it each pass with whichever
	// drawable is painting.
	private boolean horizontal;
	private Resources resources;
	private float topPadding;
	private float baseRowHeight;
	private int leftX;
	private int porLineX;
	private int porTextWidth;
	private float radiusNormal;
	private float radiusLarge;
	private float radiusBig;
	private float radiusSmall;
	private float rightMargin;
	private float flagSize;
	private int iconSize;
	private float textSize;
	private float horizontalPadding;
	// One drawable per orientation, each created when that orientation is first set up;
	// getActiveDrawable picks between them.
	private RouteListDrawable portraitDrawable;
	private RouteListDrawable horizontalDrawable;
	// These Rects are rebuilt by layoutRects on every draw, and both hitTest and drawRow shift
	// some of them in place row by row.
	private Rect listRect;
	private Rect deleteIconRect;
	private Rect addIconRect;
	private WeakReference<AddListener> addListenerRef;
	private WeakReference<ViaListener> viaListenerRef;
	private WeakReference<ChangeListener> changeListenerRef;
	private WeakReference<InsertListener> insertListenerRef;
	private Rect viaHitRect;
	private Rect addHitRect;
	private Rect changeIconRect;
	private Rect flagRect;
	private float rowHeight;
	private int rowGap;
	private final int[] PRESSED_STATE = new int[] { android.R.attr.state_pressed };
	private final int[] EMPTY_STATE = new int[] { android.R.attr.state_empty };
	// Top of the first via's delete icon, which is one row down plus centering: with rowHeight 100
	// and iconSize 40 it is 100 + 30 = 130.
	private float scrollOffset;
	// Zone found on the last ACTION_DOWN, or 0 for none; draw reads it to show the pressed state.
	private int hitZone;
	private float downX = 0;
	private float downY = 0;
	private float upX = 0;
	private float upY = 0;
	private int viaIconSize;
	private Bitmap flagBitmap;
	private Drawable changeIcon;
	private Drawable addIcon;
	private Drawable deleteIcon;
	private Drawable beginIcon;
	private Drawable endIcon;
	private Drawable viaIcon;
	private RouteInfo routeInfo;
	// When false, the end row never draws the add icon.
	private boolean addEnabled = true;
	private AnnotationProvider annotationDelegate;
	private float margin;
	private float flagMargin;
	private int flagWidth;
	private int compactIconSize;
	private float rightInset;
	private float offsetHalfDp;
	private float lineStrokeWidth;
	private float smallGap;
	private float mediumGap;
	private float largeGap;
	private float topGap;
	private float itemSpacing;
	private int minorOffset;
	private int lineMarginTop;
	private int lineGap;
	private int textGap;
	private Drawable horizontalBeginIcon;
	private int horizontalIconGap;
	private int horizontalLeftX;
	private Drawable horizontalEndIcon;
	private Drawable horizontalViaIcon;
	private int horizontalSquareSize;
	private int horizontalFlagWidth;
	private int horizontalViaIconSize;
	private int horizontalTextWidth;

	// Lazily binds the delegate to this runtime class's getAnnotation, so annotations are looked
	// up on the actual subclass rather than only on RouteListViewer.
	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationDelegate == null) {
			annotationDelegate = getClass()::getAnnotation;
		}
		return annotationDelegate.getAnnotation(annotationType);
	}

	// Runs in three guarded stages: shared dimensions when isInitViewer() is true, orientation
	// icons when isInitView() is true, and orientation sizes, bitmaps and a new drawable when
	// isOrientationChange() is true. The later stages read resources, which only the first stage
	// assigns.
	@Override
	public void appear() {
		if (isInitViewer()) {
			resources = getContext().getResources();
			margin = resources.getDimension(R.dimen.route_margin);
			flagMargin = resources.getDimension(R.dimen.OM1);
			topPadding = 0;
			baseRowHeight = resources.getDimension(R.dimen.route_item_height);
			radiusNormal = LayoutUtils.getPxByDimens(R.dimen.route_cycle_r_normal);
			radiusLarge = LayoutUtils.getPxByDimens(R.dimen.route_cycle_r_large);
			radiusBig = LayoutUtils.getPxByDimens(R.dimen.route_cycle_r_big);
			radiusSmall = LayoutUtils.getPxByDimens(R.dimen.route_cycle_r_small);
			rightInset = LayoutUtils.getPxByDimens(R.dimen.space_15);
			offsetHalfDp = LayoutUtils.getPxByDimens(R.dimen.route_offset_0_5dp);
			lineStrokeWidth = LayoutUtils.getPxByDimens(R.dimen.space_1);
			smallGap = LayoutUtils.getPxByDimens(R.dimen.space_2);
			mediumGap = LayoutUtils.getPxByDimens(R.dimen.space_3);
			largeGap = LayoutUtils.getPxByDimens(R.dimen.space_4);
			topGap = LayoutUtils.getPxByDimens(R.dimen.space_5);
			itemSpacing = LayoutUtils.getPxByDimens(R.dimen.small_space_9dp);
			minorOffset = LayoutUtils.getPxByDimens(R.dimen.OM1);
			lineMarginTop = LayoutUtils.getPxByDimens(R.dimen.OM5);
			lineGap = LayoutUtils.getPxByDimens(R.dimen.OM12);
			textGap = LayoutUtils.getPxByDimens(R.dimen.IS7);
			flagWidth = LayoutUtils.getPxByDimens(R.dimen.IS3);
			viaIconSize = LayoutUtils.getPxByDimens(R.dimen.IS3);
		}

		if (isInitView()) {
			// Only the current orientation's icons are loaded, so drawing in the other orientation
			// needs this stage to run again for it.
			if (isNotPortrait()) {
				// 横屏用到的开始、中间、结束
				horizontalIconGap = LayoutUtils.getPxByDimens(R.dimen.OM6);
				horizontalBeginIcon = resources.getDrawable(R.drawable.route_plan_begin_h);
				horizontalLeftX = LayoutUtils.getPxByDimens(R.dimen.OM26);
				horizontalSquareSize = LayoutUtils.getPxByDimens(R.dimen.IS10);
				horizontalFlagWidth = LayoutUtils.getPxByDimens(R.dimen.IS1);
				horizontalEndIcon = resources.getDrawable(R.drawable.route_plan_end_h);
				horizontalViaIcon = resources.getDrawable(R.drawable.route_plan_mid_h);
				horizontalViaIconSize = LayoutUtils.getPxByDimens(R.dimen.IS11);

				horizontalFlagWidth = LayoutUtils.getPxByDimens(R.dimen.IS1);
				horizontalTextWidth = LayoutUtils.getPxByDimens(R.dimen.space_300);
			} else {
				// 竖屏用到的开始、中间、结束
				beginIcon = resources.getDrawable(R.drawable.route_begin_circle);
				endIcon = resources.getDrawable(R.drawable.route_end_flag);
				viaIcon = resources.getDrawable(R.drawable.route_via_circle);
				leftX = LayoutUtils.getPxByDimens(R.dimen.OM1);
				porLineX = LayoutUtils.getPxByDimens(R.dimen.OM23);
				porTextWidth = LayoutUtils.getPxByDimens(R.dimen.space_250);
			}
		}
		// The size fields must be assigned before the new RouteListDrawable, because its
		// constructor reads textSize, rowHeight, iconSize and the padding values.
		if (isOrientationChange()) {
			if (isNotPortrait()) {
				horizontal = true;
				// 横向面板项的上下左右边距
				horizontalPadding = LayoutUtils.getPxByDimens(R.dimen.IS3);
				// 横屏起始点和结束点左侧的标识大小
				flagSize = LayoutUtils.getPxByDimens(R.dimen.OM8);
				// 横屏的添加等按钮的大小
				iconSize = LayoutUtils.getPxByDimens(R.dimen.route_ic_add_size);
				// 横屏文字的大小
				textSize = LayoutUtils.getPxByDimens(R.dimen.F4);
				rightMargin = LayoutUtils.getPxByDimens(R.dimen.handcar_route_choose_margin);
				flagBitmap = BitmapUtil.decodeResourceWithHP(resources, R.drawable.ic_route_flag_h);
				changeIcon = resources.getDrawable(R.drawable.route_plan_change_h);
				addIcon = resources.getDrawable(R.drawable.route_plan_add_h);
				deleteIcon = resources.getDrawable(R.drawable.route_plan_delete_h);
				rowHeight = LayoutUtils.getPxByDimens(R.dimen.ITEM_H4);
				// Replacing the background means the previous drawable of this orientation is no
				// longer drawn.
				horizontalDrawable = new RouteListDrawable();
				getContentView().setBackgroundDrawable(horizontalDrawable);

			} else {
				horizontal = false;
				// 竖向面板项的上下左右边距
				horizontalPadding = LayoutUtils.getPxByDimens(R.dimen.space_10);
				rightMargin = LayoutUtils.getPxByDimens(R.dimen.route_right_width);
				flagSize = LayoutUtils.getPxByDimens(R.dimen.route_flag_size);
				textSize = LayoutUtils.getPxByDimens(R.dimen.route_text_size);
				flagBitmap = BitmapUtil.decodeResourceWithHP(resources, R.drawable.ic_route_flag);
				iconSize = LayoutUtils.getPxByDimens(R.dimen.IS3);
				changeIcon = resources.getDrawable(R.drawable.route_icon_change);
				rowHeight = LayoutUtils.getPxByDimens(R.dimen.route_item_height);
				addIcon = resources.getDrawable(R.drawable.route_icon_add);
				deleteIcon = resources.getDrawable(R.drawable.route_icon_delete);
				portraitDrawable = new RouteListDrawable();
				compactIconSize = LayoutUtils.getPxByDimens(R.dimen.IS3);
				getContentView().setBackgroundDrawable(portraitDrawable);
			}
			// The touch listener is installed again on each orientation change, replacing the
			// earlier one.
			setupTouchListener();
		}

	}

	// Returns null if the current orientation has not yet had a drawable created.
	private RouteListDrawable getActiveDrawable() {
		if (isNotPortrait()) {
			return horizontalDrawable;
		} else
			return portraitDrawable;
	}

	public void setAddEnabled(boolean enabled) {
		this.addEnabled = enabled;
	}

	// Checks the change icon, the add icon, the via delete icons and then the list rows
	private int hitTest() {
		// All checks use the ACTION_DOWN point; the change icon wins over the add area, which wins
		// over via and row areas.
		if (changeIconRect.contains((int) downX, (int) downY)) {
			return VIA_ZONE;
		} else if (addHitRect.contains((int) downX, (int) downY)) {
			return ADD_ZONE;
		}
		// Rewinds the delete and via rects to the first via row, since draw leaves them shifted
		// below the last via.
		deleteIconRect.offsetTo(deleteIconRect.left, (int) scrollOffset);
		viaHitRect.offsetTo(viaHitRect.left, (int) scrollOffset);
		// Via areas are skipped during walking navigation, which matches draw leaving out via rows
		// then.
		if (routeInfo != null && routeInfo.getMid() != null && !NaviStatus.NAVI_WALK.isActive()) {
			for (int i = 0; i < routeInfo.getMid().size(); i++) {
				if (viaHitRect.contains((int) downX, (int) downY)) {
					return i + CHANGE_ZONE;
				}
				deleteIconRect.offset(0, (int) rowHeight);
				viaHitRect.offset(0, (int) rowHeight);
			}
		}

		// Rows run from the top: start, each via, end, hence mid size plus 2; with one via and
		// rowHeight 100, y = 250 falls in row 2 and returns 302.
		listRect.offsetTo(listRect.left, 0);
		for (int i = 0; i < (routeInfo == null ? 0
				: routeInfo.getMid() == null ? 0 : routeInfo.getMid().size()) + 2; i++) {
			if (listRect.contains((int) downX, (int) downY)) {
				return i + INSERT_ZONE;
			}
			listRect.offset(0, (int) rowHeight);
		}

		// 0 means nothing was hit, and ACTION_UP then fires no listener.
		return 0;
	}

	// Requires a non-null info; each existing drawable then rebuilds its texts and the content
	// view height.
	public void setRouteInfo(RouteInfo info) {
		routeInfo = info;
		routeInfo.equals(info);

		if (portraitDrawable != null) {
			portraitDrawable.updateTexts();
		}
		if (horizontalDrawable != null) {
			horizontalDrawable.updateTexts();
		}
	}

	// Listeners are held weakly, so the caller must keep its own reference or callbacks stop once
	// it is collected.
	public void setAddListener(AddListener l) {
		addListenerRef = new WeakReference<AddListener>(l);
	}

	public void setViaListener(ViaListener l) {
		viaListenerRef = new WeakReference<ViaListener>(l);
	}

	public void setChangeListener(ChangeListener l) {
		changeListenerRef = new WeakReference<ChangeListener>(l);
	}

	public void setInsertListener(InsertListener l) {
		insertListenerRef = new WeakReference<InsertListener>(l);
	}

	// Acts only when the current background is a RouteListDrawable.
	public void refreshBackground() {
		Drawable drawable = getContentView().getBackground();
		if (drawable instanceof RouteListDrawable) {
			((RouteListDrawable) drawable).updateTexts();
		}
	}

	private void setupTouchListener() {
		getContentView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// flagRect is moved to start one row down on every touch event before the action
				// is handled.
				flagRect.offsetTo(flagRect.left, 0);
				flagRect.offset(0, (int) rowHeight);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
						Log.d(LogTag.MAP, " -->> 按下");
					}
					// The zone is fixed at touch-down and kept until up, so a tap is judged by
					// where it started.
					hitZone = hitTest();
					// Redraws so the icon under the finger can show its pressed state.
					if (getActiveDrawable() != null) {
						getActiveDrawable().invalidateSelf();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (getActiveDrawable() != null) {
						getActiveDrawable().invalidateSelf();
					}
					upX = event.getX();
					upY = event.getY();
					// Compares squared distances to avoid a square root: with a touch size of 20
					// px, a move of 12 and 15 gives 144 + 225 = 369 < 400, so it counts as a tap.
					if (Math.pow((upX - downX), 2) + Math.pow((upY - downY), 2) < Math.pow(
							resources.getDimension(R.dimen.route_touch_size), 2)) {
						if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
							Log.d(LogTag.MAP, " -->> 点击容错正确");
						}
						if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
							Log.d(LogTag.MAP, " -->> 抬起");
						}
						// Exact codes are tested first, then 400 and above before 300 and above,
						// so via codes are never read as row codes.
						if (hitZone == VIA_ZONE) {
							if (changeListenerRef != null && changeListenerRef.get() != null) {
								changeListenerRef.get().onChangeClick();
							}
						} else if (hitZone == ADD_ZONE && !NaviStatus.NAVI_WALK.isActive()) {
							if (addListenerRef != null && addListenerRef.get() != null) {
								addListenerRef.get().onAddClick();
							}
						} else if (hitZone >= CHANGE_ZONE) {
							if (viaListenerRef != null && viaListenerRef.get() != null) {
								viaListenerRef.get().onViaClick(hitZone - CHANGE_ZONE);
							}
						} else if (hitZone >= INSERT_ZONE) {
							if (insertListenerRef != null && insertListenerRef.get() != null) {
								insertListenerRef.get().onInsertClick(hitZone - INSERT_ZONE);
							}
						}
					}
					// Cleared after every up, tap or not, so the next draw shows no pressed icon.
					hitZone = 0;
					break;
				// A cancelled gesture fires nothing and drops the pressed state.
				case MotionEvent.ACTION_CANCEL:
					hitZone = 0;
					if (getActiveDrawable() != null) {
						getActiveDrawable().invalidateSelf();
					}
					break;
				}
				// Returning true keeps the rest of the gesture, including ACTION_UP, coming to
				// this listener.
				return true;
			}
		});
	}

	// Paints all rows using the outer class's sizes, icons and routeInfo, and writes shared outer
	// fields such as horizontal, scrollOffset and the hit Rects, which is how layout reaches
	// hitTest.
	private class RouteListDrawable extends SimpleDrawable {
		private Paint linePaint;
		private TextPaint textPaint;
		private TextLayout.TextLayoutBuilder textStyle;
		private float layoutWidth;
		private float circleX;
		private float layoutHeight;
		private Rect beginIconRect;
		private float rightX;
		private float rowY;
		private float centerY;
		private float textY;
		private float contentLeft;
		private float dividerY;
		private float bottomY;
		/**
		 * Index of the via being drawn, set by draw's loop and read by drawRow.
		 */
		private int loopIndex;
		/**
		 * Kind of stop drawRow paints next.
		 */
		private NodeType currentNode;
		private String[] viaTexts;
		private String startText;
		private String endText;
		private float rowSpacing;
		private int activeColor;
		private int inactiveColor;
		private ViewGroup.MarginLayoutParams layoutParams;
		/**
		 * Content height from updateTexts, one row per stop, also reported as the minimum height.
		 */
		private int totalHeight;

		public RouteListDrawable() {
			initPaints();
		}

		/**
		 * Builds the text and line paints, then computes metrics and texts; the outer size fields
		 * must already hold this orientation's values.
		 */
		public void initPaints() {
			textPaint = new TextPaint();
			textPaint.setColor(resources.getColor(R.color.route_choose_text_white));
			textPaint.setTextSize(textSize);
			textPaint.setAntiAlias(true);

			linePaint = new Paint();
			linePaint.setColor(resources.getColor(R.color.LC7));
			linePaint.setStrokeWidth(lineStrokeWidth);

			textStyle = new TextLayout.TextLayoutBuilder(textPaint);
			textStyle.setAlignment(1);
			textStyle.setMaxLines(2);

			rowSpacing = itemSpacing;
			activeColor = resources.getColor(R.color.FC7);
			inactiveColor = resources.getColor(R.color.BC3);

			updateLayoutMetrics();
			updateTexts();
		}

		/**
		 * Sets the first circle centre, the row centre and the via icon offset; textY sits one
		 * stroke width above the row centre.
		 */
		private void updateLayoutMetrics() {
			if (horizontal) {
				circleX = horizontalPadding + radiusLarge;
				centerY = rowHeight / 2;
				scrollOffset = rowHeight + (rowHeight - iconSize) / 2;
				contentLeft = horizontalLeftX;
			} else {
				circleX = margin + radiusLarge;
				centerY = rowHeight / 2;
				scrollOffset = rowHeight + (rowHeight - iconSize) / 2;
				contentLeft = circleX * 2 + largeGap;
			}
			textY = centerY - lineStrokeWidth;
		}

		/**
		 * Counts rows as vias plus start and end, with vias taken as 0 when routeInfo is null or
		 * walking navigation is active. With 2 vias and rowHeight 100 the view is set to 400 px
		 * tall.
		 */
		public void updateTexts() {
			int viaCount = 0;
			float rowHeightValue = rowHeight;
			if (routeInfo == null) {
				viaCount = 0;
			} else if (NaviStatus.NAVI_WALK.isActive()) {
				viaCount = 0;
			} else {
				// Here routeInfo is set and walking is off, and the via count is read straight
				// from getMid().
				viaCount = routeInfo.getMid().size();
			}
			viaCount += 2;
			totalHeight = (int) (rowHeightValue * viaCount);
			layoutParams = (ViewGroup.MarginLayoutParams) getContentView().getLayoutParams();
			layoutParams.height = totalHeight;
			getContentView().setLayoutParams(layoutParams);

			// Placeholder strings are used for any empty start, end or via name.
			startText = getContext().getString(R.string.input_origin_poi);
			endText = getContext().getString(R.string.input_dest_poi);
			if (routeInfo != null) {
				startText = TextUtils.isEmpty(routeInfo.getStart()) ? startText : routeInfo
						.getStart();
				endText = TextUtils.isEmpty(routeInfo.getEnd()) ? endText : routeInfo.getEnd();
				ArrayList<String> midList = routeInfo.getMid();
				if (midList != null) {
					// viaTexts is only rebuilt when a via list exists, so a missing list leaves
					// the previous array in place.
					viaTexts = new String[midList.size()];
					for (int i = 0; i < midList.size(); i++) {
						String value = midList.get(i);
						viaTexts[i] = TextUtils.isEmpty(value) ? getContext().getString(
								R.string.input_vias_poi) : value;
					}
				}
			}
			invalidateSelf();
		}

		/**
		 * Text equal to a placeholder string gets the accent colour (activeColor in landscape,
		 * inactiveColor in portrait), and any other text is drawn white; a real name identical to
		 * a placeholder is coloured as one too.
		 */
		private Paint choosePaint(String value, Paint paint) {
			boolean isReset = value.equals(resources.getString(R.string.input_vias_poi))
					|| value.equals(resources.getString(R.string.input_dest_poi))
					|| value.equals(resources.getString(R.string.input_origin_poi));
			int targetColor;
			if (isNotPortrait()) {
				targetColor = activeColor;
			} else {
				targetColor = inactiveColor;
			}

			paint.setColor(isReset ? targetColor
					: resources.getColor(R.color.route_choose_text_white));
			return paint;
		}

		/**
		 * Rebuilds every icon and touch Rect from the current bounds. In landscape the right edge
		 * is 350 dp past contentLeft, and in portrait it is the width minus rightMargin.
		 */
		public void layoutRects() {
			Rect rect = getBounds();
			layoutWidth = rect.width();
			layoutHeight = rect.height();

			int changeIconSpace = 0;
			if (horizontal) {
				changeIconSpace = (int) ((rightMargin - iconSize - changeIcon.getMinimumWidth()) / 3);
				rightX = contentLeft + LayoutUtils.dp2px(350.0F);
				int iconEndOffset = (int) (rightX - iconSize - textGap);
				listRect = new Rect((int) (contentLeft), (int) (topPadding), (int) (rightX),
						(int) (topPadding + rowHeight));
				deleteIconRect = new Rect(iconEndOffset, (int) scrollOffset + (int) topPadding,
						iconEndOffset + iconSize, (int) (scrollOffset + iconSize + topPadding));
				// The via touch area is a rowHeight square centred on the delete icon, so it is
				// larger than the icon itself.
				int hitLeftVia = (int) (deleteIconRect.centerX() - rowHeight / 2);
				int hitTopVia = (int) (deleteIconRect.centerY() - rowHeight / 2);
				viaHitRect = new Rect(hitLeftVia, hitTopVia, (int) (hitLeftVia + rowHeight),
						(int) (hitTopVia + rowHeight));
				addIconRect = new Rect(horizontalIconGap, (int) topPadding + 0, horizontalIconGap
						+ iconSize, (int) (iconSize + topPadding));
				// The add touch area is likewise a rowHeight square centred on the add icon.
				int hitLeftAdd = (int) (addIconRect.centerX() - rowHeight / 2);
				int hitTopAdd = (int) (addIconRect.centerY() - rowHeight / 2);
				addHitRect = new Rect(hitLeftAdd, hitTopAdd, (int) (hitLeftAdd + rowHeight),
						(int) (hitTopAdd + rowHeight));
				bottomY = layoutHeight + topPadding - (rowHeight + iconSize) / 2;
				int addLeft = addIconRect.right + horizontalIconGap;
				int squareTop = (int) ((rowHeight - horizontalSquareSize) / 2);
				beginIconRect = new Rect(horizontalLeftX, squareTop, horizontalLeftX + horizontalSquareSize, squareTop + horizontalSquareSize);
			} else {
				rightX = layoutWidth - rightMargin;
				int flagLeftOffset = (int) (flagMargin);
				int iconEndOffset = (int) (rightX - iconSize);

				listRect = new Rect((int) (contentLeft), 0, (int) (rightX), (int) (rowHeight));
				deleteIconRect = new Rect(iconEndOffset, (int) scrollOffset, iconEndOffset
						+ iconSize, (int) (scrollOffset + iconSize));
				int hitLeftVia = (int) (deleteIconRect.centerX() - rowHeight / 2);
				int hitTopVia = (int) (deleteIconRect.centerY() - rowHeight / 2);
				viaHitRect = new Rect(hitLeftVia, hitTopVia, (int) (hitLeftVia + rowHeight),
						(int) (hitTopVia + rowHeight));
				addIconRect = new Rect(flagLeftOffset, 0, flagLeftOffset + iconSize, iconSize);
				int hitLeftAdd = (int) (addIconRect.centerX() - rowHeight / 2);
				int hitTopAdd = (int) (addIconRect.centerY() - rowHeight / 2);
				addHitRect = new Rect(hitLeftAdd, hitTopAdd, (int) (hitLeftAdd + rowHeight),
						(int) (hitTopAdd + rowHeight));
				// The top of an icon centred in the last row: height 300, rowHeight 100 and
				// iconSize 40 give 250 - 20 = 230.
				bottomY = layoutHeight - (rowHeight + iconSize) / 2;
				int squareTop = (int) ((rowHeight - viaIconSize) / 2);
				beginIconRect = new Rect(leftX, squareTop, leftX + viaIconSize, squareTop + viaIconSize);
			}
			if (routeInfo != null && routeInfo.getMid() != null && routeInfo.getMid().size() > 0) {
				dividerY = bottomY;
			} else if (horizontal) {
				dividerY = bottomY - rowHeight / 2;
			}
			// One half-row above bottomY, 230 - 50 = 180 in that example, so a 40 px add icon
			// spans 180 to 220 and straddles the line between the last two rows.
			dividerY = bottomY - centerY;
			if (horizontal) {
				addIconRect.offsetTo(addIconRect.left, (int) dividerY);
				addHitRect.offsetTo(addHitRect.left, (int) dividerY);
			} else {
				addIconRect.offsetTo(addIconRect.left, (int) (dividerY));
				addHitRect.offsetTo(addHitRect.left, (int) (dividerY));
			}
			// The change icon sits at the right edge, centred on the whole list height: height 300
			// and a 40 px icon give a top of 130.
			float changeLeft;
			float changeTop;
			if (horizontal) {
				changeLeft = layoutWidth - changeIcon.getMinimumWidth() - changeIconSpace
						- LayoutUtils.getPxByDimens(R.dimen.OM1);
				changeTop = (layoutHeight - changeIcon.getMinimumHeight()) / 2f;
			} else {
				changeLeft = layoutWidth - compactIconSize - rightInset;
				changeTop = (layoutHeight - compactIconSize) / 2f;
			}
			if (horizontal) {
				changeIconRect = new Rect((int) changeLeft, (int) changeTop, (int) (changeLeft
						+ changeIcon.getMinimumWidth()), (int) (changeTop + changeIcon
						.getMinimumHeight()));
			} else {
				changeIconRect = new Rect((int) changeLeft, (int) changeTop, (int) (changeLeft
						+ compactIconSize), (int) (changeTop + compactIconSize));
			}

		}

		/**
		 * Reports the row-count height computed in updateTexts.
		 */
		@Override
		public int getMinimumHeight() {
			return totalHeight;
		}

		/**
		 * Both drawables share the outer fields, so this pass first sets horizontal from which
		 * drawable is painting and then rebuilds metrics and Rects before drawing.
		 */
		@Override
		public void draw(Canvas canvas) {
			horizontal = this == horizontalDrawable;
			updateLayoutMetrics();
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " rectIconAdddata-->> " + addIconRect);
			}
			layoutRects();
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " rectIconAddres-->> " + addIconRect);
			}
			if (!isNotPortrait()) {
				canvas.drawColor(resources.getColor(R.color.route_choose_bg));
			}

			// rowY starts at the first row's centre and each drawRow call moves it down one row.
			rowY = centerY;
			currentNode = NodeType.BEGIN;
			drawRow(canvas);
			if (!NaviStatus.NAVI_WALK.isActive()) {
				currentNode = NodeType.VIA;
				// drawRow shifts these rects down one row per via, so they are rewound to the
				// first via row first.
				deleteIconRect.offsetTo(deleteIconRect.left, (int) scrollOffset);
				viaHitRect.offsetTo(viaHitRect.left, (int) scrollOffset);
				if (routeInfo != null && routeInfo.getMid() != null) {
					for (loopIndex = 0; loopIndex < routeInfo.getMid().size(); loopIndex++) {
						drawRow(canvas);
					}
				}
			}
			currentNode = NodeType.END;
			drawRow(canvas);

			// The pressed state is set only for this draw and reset afterwards, so the shared icon
			// is not left pressed.
			if (hitZone == VIA_ZONE) {
				changeIcon.setState(PRESSED_STATE);
			}
			changeIcon.setBounds(changeIconRect);
			changeIcon.draw(canvas);
			changeIcon.setState(EMPTY_STATE);
		}

		/**
		 * Paints the current stop centred on rowY, adds a divider below start and via rows and a
		 * connector in portrait, then advances rowY by one row.
		 */
		public void drawRow(Canvas canvas) {
			// The builder is shared by all rows, so it is reset before each row's width and text
			// are set.
			textStyle.reset();
			textStyle.setWidth(isNotPortrait() ? horizontalTextWidth : porTextWidth);
			int textLeft = (int) (contentLeft);
			if (horizontal) {
				textLeft = beginIconRect.right + textGap;
			}
			switch (currentNode) {
			case BEGIN:
				float beginCy;
				int beginColor;
				if (isNotPortrait()) {
					beginCy = LayoutUtils.getPxByDimens(R.dimen.OM3);
					float smallRadius = LayoutUtils.getPxByDimens(R.dimen.FMH1);
					int outerColorBegin = resources.getColor(R.color.route_choose_bg);
					beginColor = resources.getColor(R.color.black);
					horizontalBeginIcon.setBounds(beginIconRect);
					horizontalBeginIcon.draw(canvas);
					if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
						Log.d(LogTag.DATA, " beginCircle-->> " + beginIconRect);
					}
				} else {
					beginCy = radiusLarge;
					float smallRadius = radiusNormal;
					int outerColorBegin = resources.getColor(R.color.white);
					beginColor = resources.getColor(R.color.route_choose_bg);
					beginIcon.setBounds(beginIconRect);
					beginIcon.draw(canvas);
				}
				choosePaint(startText, textPaint);
				textStyle.setPaint(textPaint);
				textStyle.setText(startText);

				TextLayout textLayout = new TextLayout(textStyle);
				textStyle.setMaxLines(2);
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " textLeft-->> " + textLeft);
				}
				textLayout.setPosition(new Point(textLeft, (int) rowY));
				textLayout.draw(canvas);
				break;
			case VIA:
				// Centres the via icon on rowY: rowY 150 and a 40 px icon give a top of 130.
				int top = (int) (rowY - (isNotPortrait() ? horizontalViaIconSize : viaIconSize) / 2);
				int viaLeft = isNotPortrait() ? horizontalLeftX : leftX;
				int viaRight = viaLeft
						+ (isNotPortrait() ? horizontalViaIconSize : viaIconSize);
				int viaBottom = top
						+ (isNotPortrait() ? horizontalViaIconSize : viaIconSize);
				Rect rectCircleB = new Rect(viaLeft, top, viaRight, viaBottom);
				if (isNotPortrait()) {
					horizontalViaIcon.setBounds(rectCircleB);
					horizontalViaIcon.draw(canvas);
				} else {
					viaIcon.setBounds(rectCircleB);
					viaIcon.draw(canvas);
				}
				// loopIndex picks this via's text from the array built in updateTexts.
				choosePaint(viaTexts[loopIndex], textPaint);
				textStyle.setPaint(textPaint);
				textStyle.setText(viaTexts[loopIndex]);
				TextLayout textLayoutvia = new TextLayout(textStyle);

				textLayoutvia.setPosition(new Point(textLeft, (int) (rowY)));
				textLayoutvia.draw(canvas);
				deleteIcon.setBounds(deleteIconRect);
				// hitZone 401 presses the delete icon of via 1; with hitZone 0 the difference is
				// -400 and matches no index.
				if (hitZone - CHANGE_ZONE == loopIndex) {
					deleteIcon.setState(PRESSED_STATE);
				}
				deleteIcon.draw(canvas);
				deleteIcon.setState(EMPTY_STATE);
				// Moves the delete and touch rects down to the next via row.
				deleteIconRect.offset(0, (int) rowHeight);
				viaHitRect.offset(0, (int) rowHeight);
				break;
			case END:
				// Half the flag size, used to centre the end icon on rowY.
				int flagRectY = (isNotPortrait() ? horizontalFlagWidth : flagWidth) / 2;
				int flagLeft = isNotPortrait() ? horizontalLeftX : leftX;
				flagRect = new Rect(flagLeft, (int) (rowY - flagRectY), flagLeft
						+ (isNotPortrait() ? horizontalFlagWidth : flagWidth), (int) (rowY
						- flagRectY + (isNotPortrait() ? horizontalFlagWidth : flagWidth)));
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " rectFlag-->> " + flagRect);
				}
				if (isNotPortrait()) {
					horizontalEndIcon.setBounds(flagRect);
					horizontalEndIcon.draw(canvas);
				} else {
					endIcon.setBounds(flagRect);
					endIcon.draw(canvas);
				}
				choosePaint(endText, textPaint);
				textStyle.setPaint(textPaint);
				textStyle.setText(endText);
				TextLayout textLayoutEnd = new TextLayout(textStyle);

				textLayoutEnd.setPosition(new Point(textLeft, (int) (rowY)));
				textLayoutEnd.draw(canvas);
				// The add icon is shown only when enabled, outside walking navigation and with
				// fewer than 3 vias.
				if (addEnabled && !NaviStatus.NAVI_WALK.isActive()
						&& routeInfo.getMid().size() < 3) {
					addIcon.setBounds(addIconRect);
					if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
						Log.d(LogTag.DATA, " rectIconAdd-->> " + addIconRect);
					}
					if (hitZone == ADD_ZONE) {
						addIcon.setState(PRESSED_STATE);
					}
					addIcon.draw(canvas);
					addIcon.setState(EMPTY_STATE);
				}
				break;
			default:
				break;
			}

			// The end row gets no divider, so lines appear only between stops.
			if (currentNode == NodeType.BEGIN || currentNode == NodeType.VIA) {
				drawDivider(canvas);
			}
			if (!isNotPortrait()) {
				drawConnector(canvas);
			}
			rowY += rowHeight;
		}

		/**
		 * rowY is the row centre, so rowY + rowHeight / 2 is the lower edge of the current row;
		 * the line spans the text column.
		 */
		private void drawDivider(Canvas canvas) {
			if (horizontal) {
				paint.setColor(resources.getColor(R.color.LC6));
			} else {
				paint.setColor(resources.getColor(R.color.route_choose_text_gray));
			}
			paint.setStrokeWidth(2);
			float dividerLineY = rowY + rowHeight / 2;
			canvas.drawLine(contentLeft, dividerLineY, rightX, dividerLineY, paint);
		}

		/**
		 * Same line as drawDivider, but with a stroke width of 4.
		 */
		private void drawThickDivider(Canvas canvas) {
			paint.setColor(resources.getColor(R.color.route_choose_text_gray));
			paint.setStrokeWidth(4);
			float thickLineY = rowY + rowHeight / 2;
			canvas.drawLine(contentLeft, thickLineY, rightX, thickLineY, paint);
		}

		/**
		 * Draws the vertical line at porLineX that joins stop icons in portrait. On RoutePlanPage
		 * outside walking navigation, line ends are fitted around the add icon; otherwise start
		 * and end lines simply meet at row edges.
		 */
		private void drawConnector(Canvas canvas) {
			paint.setColor(resources.getColor(R.color.LC3));
			switch (currentNode) {
			case BEGIN:
				if (getPage() instanceof RoutePlanPage && !NaviStatus.NAVI_WALK.isActive()) {
					// With vias, the line stops lineGap above the next row's centre; without them
					// it runs down to dividerY, the top of the add icon.
					if (routeInfo.getMid().size() > 0) {
						canvas.drawLine(porLineX, beginIconRect.bottom - lineMarginTop, porLineX,
								rowY + rowHeight - lineGap, linePaint);
					} else {
						canvas.drawLine(porLineX, beginIconRect.bottom - lineMarginTop, porLineX,
								dividerY, linePaint);
					}
				} else {
					float connectLineBottom = rowY + rowHeight / 2;
					canvas.drawLine(porLineX, beginIconRect.bottom - lineMarginTop, porLineX,
							connectLineBottom, linePaint);
				}
				break;
			case VIA:
				float viaConnectBottom = rowY + rowHeight - lineGap;
				// rowY is (k + 0.5) * rowHeight, so the int division gives the row index k; with 2
				// vias the last via is row 2 and its line ends at the add icon.
				if ((int) (rowY / rowHeight) == routeInfo.getMid().size()) {
					viaConnectBottom = addIconRect.top;
				}
				canvas.drawLine(porLineX, rowY + lineGap, porLineX, viaConnectBottom, linePaint);
				break;
			case END:
				if (getPage() instanceof RoutePlanPage && !NaviStatus.NAVI_WALK.isActive()) {
					// With 3 vias there is no add icon, so the line starts just below the previous
					// row's centre instead of at the add icon's bottom.
					if (routeInfo.getMid().size() == 3) {
						canvas.drawLine(porLineX, rowY - rowHeight + lineGap, porLineX, flagRect.top
								+ lineMarginTop, linePaint);
					} else {
						canvas.drawLine(porLineX, addIconRect.bottom, porLineX, flagRect.top
								+ lineMarginTop, linePaint);
					}
				} else {
					float endConnectTop = rowY - rowHeight / 2;
					canvas.drawLine(porLineX, endConnectTop, porLineX, flagRect.top + lineMarginTop,
							linePaint);
				}
				break;
			}
		}

		/**
		 * Draws three small circles down from the row; += applies before each draw, so with topGap
		 * 5 and spacing 9 they sit 14, 23 and 32 px below rowY.
		 */
		private void drawDots(Canvas canvas) {
			float circleStartX = circleX;
			float circleCenterY = rowY + topGap;
			for (int i = 0; i < 3; i++) {
				paint.setColor(resources.getColor(R.color.route_choose_text_gray));
				canvas.drawCircle(circleStartX, circleCenterY += rowSpacing, radiusSmall, paint);
			}
		}
	}
}
