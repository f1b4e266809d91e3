/*
 * Implements a bottom tab bar whose items are painted as drawables inside a
 * LinearDrawableContainer, with separate item lists and containers for portrait and landscape.
 * Callers fill the bar through addItem, updateItem or replaceItems, which keep the active list and
 * its container in step and bind a touch listener on the content view. Touches go to a
 * GestureDetectorCompat, whose listener hit-tests the container's item rectangles, sets pressed or
 * selected states on the item drawables and runs the item's ItemClickCallback. Each
 * BottomGuideDrawable draws background, icon, text, corner icon and number badge from its ViewData
 * on every pass. appear() must run with isInitViewer() true before any item method, because that
 * is where the detectors and containers are created.
 */
package com.ellaza.android.viewer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.ArrayUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.page.MapLocationPage;
import com.ellaza.android.util.OrientationUtil;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.view.BottomGuideBubbleDrawable;
import com.ellaza.android.viewer.component.LinearDrawableContainer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;

@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class})
public class BottomGuideViewer extends BaseViewer2 implements AnnotationProvider {
	
	public static final int MODE_NORMAL = 3;
	public static final int MODE_SELECTED = 4;
	/** 绘制底图模式，完全填充 */
	public static final int DISPLAY_FILL = 1;
	/** 绘制底图模式，往内部缩进 */
	public static final int DISPLAY_INSET = 2;
	// Either MODE_NORMAL or MODE_SELECTED. In MODE_NORMAL a touched item is shown pressed only
	// while the finger is down; in MODE_SELECTED a tapped item keeps the selected state until
	// another item is selected.
	public int mode;
	BottomGuideGestureListener mGestureListener;
	private GestureDetectorCompat portraitDetector;
	private GestureDetectorCompat landscapeDetector;
	private LinearDrawableContainer portraitView;
	private LinearDrawableContainer landscapeView;

	// Chooses how BottomGuideDrawable.draw arranges an item's icon and text. Any other value
	// leaves the text and corner icon at the origin.
	public enum DrawType {
		/** 垂直方向绘制，即图标在上方，文字在图标的下方 */
		Vertical,
		/** 水平方向绘制，及图标在左边，文字在图标的右边 */
		Horizontal,
	}

	private ArrayList<ViewData> portraitItems;// 竖屏的实例
	private ArrayList<ViewData> landscapeItems;// 横屏的实例

	// Static, so every BottomGuideViewer and every item drawable shares one background mode, read
	// on each BottomGuideDrawable.draw call.
	public static int displayMode = DISPLAY_FILL;
	/**
	 * 样式文件条目。
	 */
	public static class ViewData {
		/**
		 * Used only when non-zero; zero keeps the default text size from R.dimen.F1.
		 */
		private int textSize;
		/**
		 * Zero means no color was set; draw then falls back to the resource color.
		 */
		private int textColor;
		private Drawable customDrawable;
		/**
		 * Used only while the drawable's state holds selected or pressed, and only when non-zero.
		 */
		private int selectedTextColor;
		private int backResId;// 为0时，使用默认背景
		private int number = -1;// 条目图标右上角的数字，如果为负数则不显示。
		/** 是否绘制条目背景。默认为绘制 */
		private boolean visible = true;
		private int smallIconId;// 显示在右上角的小图标。
		private int iconId;// 图标resource id
		private int iconSize;// 图标尺寸,为0时默认尺寸 为高和宽一致
		/** 在条目图标和文字的排列方式 */
		private DrawType drawType;
		private ItemClickCallback callback;
		private Drawable iconDrawable;// 显示的内容图标
		private String text; // 文字说明
		/** 内部表征条目的drawable类型 */
		private BottomGuideDrawable drawable;
		private boolean hasDrawable;// 为false时不绘制自定义背景
		private boolean clickable = true;

		/**
		 * Each item owns one BottomGuideDrawable created here with a back reference to this data,
		 * so later setters can call invalidateSelf on it and draw always reads the current field
		 * values.
		 */
		public ViewData(DrawType drawType, int iconId, String text,
				ItemClickCallback callback) {
			this.iconId = iconId;
			this.text = text;
			this.drawType = drawType;
			this.callback = callback;
			drawable = new BottomGuideDrawable(this);
		}
		public int getIconSize() {
			return iconSize;
		}
		public void setIconSize(int iconSize) {
			this.iconSize = iconSize;
		}
		public DrawType getDrawType() {
			return drawType;
		}

		public void setDrawType(DrawType drawType) {
			this.drawType = drawType;
			drawable.invalidateSelf();
		}

		public Drawable getCustomDrawable() {
			return customDrawable;
		}

		public ItemClickCallback getCallback() {
			return callback;
		}

		/**
		 * Does not invalidate the drawable; the new colors appear on the next redraw.
		 */
		public void setTextColors(int textColor, int selectedTextColor) {
			this.textColor = textColor;
			this.selectedTextColor = selectedTextColor;
		}

		public int getIconId() {
			return iconId;
		}

		public void setIconId(int iconId) {
			this.iconId = iconId;
			drawable.invalidateSelf();
		}

		/**
		 * Clears iconId because draw loads the resource icon whenever iconId is non-zero and only
		 * falls back to iconDrawable when it is zero.
		 */
		public void setIconDrawable(Drawable iconDrawable) {
			this.iconId = 0;
			this.iconDrawable = iconDrawable;
			drawable.invalidateSelf();
		}

		public Drawable getIconDrawable() {
			return iconDrawable;
		}

		/**
		 * Does not invalidate; the size is applied on the next draw.
		 */
		public void setTextSize(int textSize) {
			this.textSize = textSize;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
			drawable.invalidateSelf();
		}

		public void setTextFromResource(int resid) {
			this.text = GlobalUtil.getContext().getResources().getString(resid);
			drawable.invalidateSelf();
		}

		public int getSmallIconId() {
			return smallIconId;
		}

		public void setSmallIconId(int smallIconId) {
			this.smallIconId = smallIconId;
			drawable.invalidateSelf();
		}

		public int getNumber() {
			return number;
		}

		/**
		 * Any value from zero up shows a badge and hides the corner small icon; a negative value
		 * hides the badge.
		 */
		public void setNumber(int number) {
			this.number = number;
			drawable.invalidateSelf();
		}

		public int getBackResId() {
			return backResId;
		}

		/**
		 * Does not invalidate; the background is reloaded from this id on the next draw.
		 */
		public void setBackResId(int backResId) {
			if (this.backResId != 0 && this.backResId == backResId) {
				return;
			}
			this.backResId = backResId;
		}

		public boolean isVisible() {
			return visible;
		}

		/**
		 * Controls only whether draw paints the background from getBackDrawable; icon and text are
		 * still drawn.
		 */
		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		/**
		 * Loads a new Drawable from resources on every call, which draw does on each pass; zero
		 * selects map_index_bottom_back.
		 */
		public Drawable getBackDrawable() {
			return backResId != 0 ? GlobalUtil.getContext().getResources()
					.getDrawable(backResId) : GlobalUtil.getContext()
					.getResources()
					.getDrawable(R.drawable.map_index_bottom_back);
		}

		/**
		 * A null drawable also clears hasDrawable, so draw skips the custom layer.
		 */
		public void setCustomDrawable(Drawable customDrawable) {
			this.customDrawable = customDrawable;
			this.hasDrawable = customDrawable != null ? true : false;
		}

		public boolean hasCustomDrawable() {
			return hasDrawable;
		}

		public BottomGuideDrawable getDrawable2() {
			return drawable;
		}

		/**
		 * The offset is added to the gap between icon and text in draw, for both draw types.
		 */
		public void setDrawableOffset(int offset) {
			this.getDrawable2().setIconOffset(offset);
		}

		@Override
		public String toString() {
			return "ViewData [iconId=" + iconId + ", textDescription=" + text
					+ ", smallIconId=" + smallIconId + ", drawType="
					+ drawType + ", number=" + number
					+ ", mBottomGuideDrawable=" + drawable
					+ ", mBottomClickCallBack=" + callback + "]";
		}

		public void setClickable(boolean clickable) {
			this.clickable = clickable;
		}
		
		public boolean isClickable() {
			return clickable;
		}
	}

	// Invoked from onSingleTapUp only when the tapped item is clickable.
	public interface ItemClickCallback {
		public abstract void onClick2();
	}
	
	private AnnotationProvider annotationSource;

	// Builds the provider on first use from the aspect singleton and reuses it for every later
	// lookup.
	@Override
	public Annotation getAnnotation(Class clazz) {
		if (annotationSource == null) {
			annotationSource = BottomGuideViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationSource.getAnnotation(clazz);
	}

	// The join point is made before the fields are set, and onConstruct runs in finally so the
	// aspect is told of the construction even if the setup throws.
	public BottomGuideViewer() {
		JoinPoint joinPoint = Factory.makeJP(constructorStaticPart, this, this);
		try {
			mode = MODE_NORMAL;
			portraitItems = new ArrayList<ViewData>();
			landscapeItems = new ArrayList<BottomGuideViewer.ViewData>();
		} finally {
			BottomGuideViewerAspect.getInstance().onConstruct(joinPoint);
		}
	}

	// The gesture detectors, shared listener and both containers are created only when
	// isInitViewer() is true, so later calls reuse them.
	@Override
	public void appear() {
		if(isInitViewer()) {
			mGestureListener = new BottomGuideGestureListener();
			portraitDetector = new GestureDetectorCompat(GlobalUtil.getContext(),mGestureListener);
			landscapeDetector = new GestureDetectorCompat(GlobalUtil.getContext(),mGestureListener);
			// Long press is disabled so a held finger does not produce onLongPress, leaving press,
			// tap and scroll as the handled gestures.
			portraitDetector.setIsLongpressEnabled(false);
			landscapeDetector.setIsLongpressEnabled(false);
			// The landscape container is marked selected and the portrait one not, which lets each
			// container tell which orientation it serves.
			landscapeView = new LinearDrawableContainer(getContext());
			landscapeView.setSelected(true);
			portraitView = new LinearDrawableContainer(getContext());
			portraitView.setSelected(false);
		}
		View view = getContentView();
		if (view != null) {
			if (isInitOrientation()) {
				// The container matching the current orientation becomes the content view's
				// background, which is how the items get drawn.
				view.setBackgroundDrawable(isNotPortrait() ? landscapeView : portraitView);
			}
			if (isOrientationChange()) {
			}
		}
	}

	// Passes the current list size as the index, so updateItem always takes its append branch; for
	// example with three items the new one goes to index 3.
	public void addItem(ViewData data) {
		int count = isNotPortrait() ? landscapeItems.size() : portraitItems.size();
		this.updateItem(count, data);
	}
	
	// Called again after every item update; each call replaces the previous listener on the same
	// view.
	private void bindTouchListener() {
		final View view = getContentView();
		// Making the view clickable keeps it receiving the whole gesture, and long clicks are
		// turned off to match the detectors.
		view.setClickable(true);
		view.setLongClickable(false);
		// Always returns true, consuming every event so the detector sees the full down, move and
		// up sequence.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isNotPortrait()) {
	                landscapeDetector.onTouchEvent(event);
	            } else {
	            	portraitDetector.onTouchEvent(event);
	            }
				
				// UP and CANCEL clear the pressed highlight after the detector has run, so a tap
				// fires its callback before the highlight is removed.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					clearPressedStates();
					break;
				default:
					break;
				}
				return true;
			}
		});
	}
	
	// Walks the active items and gives the indexed one a selected or pressed state set and every
	// other one an empty state. An index outside the list leaves all items cleared.
	private void selectItem(int index) {
		for (int i = 0; i < getActiveItems().size(); i++) {
			BottomGuideDrawable drawable = getActiveItems().get(i).getDrawable2();
			if (index == i) {
				if (mode == MODE_SELECTED) {
					// In MODE_SELECTED the chosen drawable's smallIconId field is set to 0 and
					// every other item's to 1.
					drawable.setState(new int[] { android.R.attr.state_enabled,
					android.R.attr.state_selected });
					drawable.setSmallIconId(0);
					for (int j = 0; j < getActiveItems().size(); j++) {
						if (j != i) {
							getActiveItems().get(j).getDrawable2().setSmallIconId(1);
						}
					}
				} else {
					drawable.setState(new int[] { android.R.attr.state_enabled,
					android.R.attr.state_pressed });
				}
			} else {
				// The empty state set makes each drawable's onStateChange invalidate it, so
				// un-chosen items redraw unhighlighted.
				drawable.setState(new int[] {});
			}
		}
	}
	
	// Hit-tests touches against the active container's item rectangles; the rectangle index is
	// used as the index into the item list, so both must stay in the same order.
	class BottomGuideGestureListener extends GestureDetector.SimpleOnGestureListener {
	 
		/**
		 * Returns the default result; taps are handled in onSingleTapUp.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Picks the container by orientation alone, unlike getActiveView, which falls back to
			// the other container when this one has no item rectangles.
			LinearDrawableContainer currView;
			if (isNotPortrait()) {
				currView = landscapeView;
			} else {
				currView = portraitView;
			}
			 ArrayList<Rect> rects = currView.getItemRects();
			if (Log.isLoggable(LogTag.TOUCH, Log.VERBOSE)) {
				Log.d(LogTag.TOUCH, " -->> onDown ");
			}
			if (Log.isLoggable(LogTag.TOUCH, Log.DEBUG)) {
				String rect = String.valueOf(rects);
				Log.i(LogTag.TOUCH, " -->> ,BottomGuideGestureListener onDown, list = " + rect);
			}
			
				// Only the first rectangle containing the point is used, and only in MODE_NORMAL,
				// where the item is shown pressed.
				int x = (int) e.getX();
				int y = (int) e.getY();
				for (int i = 0; i < rects.size(); i++) {
					if (rects.get(i).contains(x, y) && mode == MODE_NORMAL) {
						selectItem(i);
						break;
					}
				}
			// Invalidates even when nothing was hit.
			currView.invalidateSelf();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
	            Log.d(LogTag.UI, " -->> onSingleTapUp ");
	        }
			// Uses the active items and view, so if the current orientation has no items the other
			// orientation's list and container answer the tap.
			ArrayList<ViewData> items = getActiveItems();
			LinearDrawableContainer currView = getActiveView();
			 ArrayList<Rect> rects = currView.getItemRects();
			
				int x = (int) e.getX();
				int y = (int) e.getY();
				for (int i = 0; i < rects.size(); i++) {
					if (rects.get(i).contains(x, y)) {
						// Selection is made on tap rather than on down in MODE_SELECTED, so a
						// scroll does not change the selection.
						if (mode == MODE_SELECTED) {
							selectItem(i);
						}
						// Items disabled through setClickable(false) still highlight but run no
						// callback.
						if (items.get(i).isClickable()) {
							ItemClickCallback callback = items.get(i).getCallback();
							if (callback != null) {
								callback.onClick2();
							}
						}
						break;
					}
				}
			
			currView.invalidateSelf();
			return super.onSingleTapUp(e);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
	            Log.d(LogTag.UI, " -->> onShowPress ");
	        }
			super.onShowPress(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
	            Log.d(LogTag.UI, " -->> onLongPress ");
	        }
			super.onLongPress(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
	            Log.d(LogTag.UI, " -->> onFling ");
	        }
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
	            Log.d(LogTag.UI, " -->> onScroll ");
	        }
			// A scroll clears the pressed highlight so dragging off an item does not leave it
			// looking pressed.
			clearPressedStates();
			getActiveView().invalidateSelf();
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
	
	// Resets states only in MODE_NORMAL, so a selection made in MODE_SELECTED survives the end of
	// a touch.
	private void clearPressedStates() {
		for (int i = 0; i < getActiveItems().size(); i++) {
			if (mode == MODE_NORMAL) {
				getActiveItems().get(i).getDrawable2().setState(new int[] {});
			}
		}
		getContentView().invalidate();
	}
	
	// Besides storing the mode, writes 1 into the smallIconId field of every active item's
	// drawable.
	public void setMode(int mode) {
		this.mode = mode;
		for (int i = 0; i < getActiveItems().size(); i++) {
			getActiveItems().get(i).getDrawable2().setSmallIconId(1);
		}
	}
	
	/**
	 * 当前为定位页时，禁用所有条目的点击
	 */
	@ClickAnno(value = R.id.fl_start_line)
	public void disableItemClicks() {
		// Only acts when the page on top of the back stack is a MapLocationPage; on any other page
		// the call leaves clickability unchanged.
		if (BackStackManager.getInstance().getCurrent() instanceof MapLocationPage) {
			for(ViewData item: getActiveItems()) {
				item.setClickable(false);
			}
		}
	}
	
	/**
	 * 当前为定位页时，重新启用所有条目的点击
	 */
	@ClickAnno(value = R.id.fl_end_line)
	public void enableItemClicks() {
		// Same page check as disableItemClicks, so clicks are restored only on a MapLocationPage.
		if (BackStackManager.getInstance().getCurrent() instanceof MapLocationPage) {
			for(ViewData item: getActiveItems()) {
				item.setClickable(true);
			}
		}
	}
	
	// Writes the shared static field, so the change affects every viewer's item drawables on their
	// next draw.
	public void setDisplayMode(int mode) {
		BottomGuideViewer.displayMode = mode;
	}
	 
	public void setExpanded(boolean expand) {
		// Chooses by orientation without the empty-list fallback, so it needs appear() to have
		// created the containers.
		LinearDrawableContainer currView = isNotPortrait() ? landscapeView : portraitView;
		currView.setHorizontal(expand);
	}
	
	public boolean isExpanded() {
		LinearDrawableContainer currView = isNotPortrait() ? landscapeView : portraitView;
		return currView.isHorizontal();
	}
	
	// Keeps the caller's list itself as the orientation's item list, then swaps the content
	// background for a bubble drawable and sets the view's height to the bubble's intrinsic
	// height.
	public void setDisplayItems(ArrayList<BottomGuideViewer.ViewData> items) {
		if (isNotPortrait()) {
			landscapeItems = items;
		} else {
			portraitItems = items;
		}
		Drawable bubble = new BottomGuideBubbleDrawable(GlobalUtil.getContext(), items, this);
		getContentView().getLayoutParams().height = bubble.getIntrinsicHeight();
		getContentView().setBackgroundDrawable(bubble);
	}
	
	// Removes when data is null, appends when index is at or beyond the end, and replaces
	// otherwise; for example with two items, index 5 appends as item 2 and index 1 replaces item
	// 1.
	public void updateItem(int index, ViewData data) {
		ArrayList<ViewData> items;
		LinearDrawableContainer currView;
		if (isNotPortrait()) {
			items = landscapeItems;
			currView = landscapeView;
		} else {
			items = portraitItems;
			currView = portraitView;
		}
		if (data == null) {
			// Removal runs on both the list and the container so their indexes stay aligned; an
			// index outside the list throws from the list removal.
			items.remove(index);
			currView.removeItem(index);
			return;
		}
		if (index >= items.size()) {
			items.add(data);
		} else {
			items.set(index, data);
		}
		
		// The container receives the full drawable list again after each change, so its item order
		// always matches the item list.
		ArrayList<Drawable> drawables = new ArrayList<Drawable>();
		for (int i = 0; i < items.size(); i++) {
			drawables.add(items.get(i).getDrawable2());
		}
		currView.setItems(drawables);
		currView.invalidateSelf();
		// The touch listener is bound here, so the bar only reacts to touches after at least one
		// item has been added or replaced.
		bindTouchListener();
	}
	
	// Empties both orientations and both containers, then invalidates whichever view getActiveView
	// picks.
	public void clearItems() {
		portraitItems.clear();
		landscapeItems.clear();
		portraitView.setItems(new ArrayList<Drawable>());
		landscapeView.setItems(new ArrayList<Drawable>());
		getActiveView().invalidateSelf();
	}
	
	// Reads by orientation only, with no fallback to the other list, and throws for an index out
	// of range.
	public ViewData getItem(int i) {
		return isNotPortrait() ? landscapeItems.get(i) : portraitItems.get(i);
	}
	
	// A null list is ignored. The active list is cleared first, so each updateItem call sees an
	// index equal to the current size and appends, rebuilding the container in the same order.
	public void replaceItems(ArrayList<BottomGuideViewer.ViewData> items) {
		if (items != null) {
			if (isNotPortrait()) {
				landscapeItems.clear();
			} else {
				portraitItems.clear();
			}
			for (int i = 0; i < items.size(); i++) {
				updateItem(i, items.get(i));
			}
		}
	}
	
	// The index means an item of getActiveItems(), which may be the other orientation's list when
	// the current one is empty.
	public void setSelectedItem(int index) {
		selectItem(index);
		getActiveView().invalidateSelf();
	}
	
	// Applies only to the container of the current orientation.
	public void setHighlighted(boolean highlighted) {
		LinearDrawableContainer view = isNotPortrait() ? landscapeView : portraitView;
		view.setShowDivider(highlighted);
	}
	
	public void setLocked(boolean locked) {
		LinearDrawableContainer view = isNotPortrait() ? landscapeView : portraitView;
		view.setCompact(locked);
	}
	
	// Prefers the list for the current orientation but falls back to the other one when it is
	// empty; for example in landscape with no landscape items, the portrait items are used.
	private ArrayList<ViewData> getActiveItems() {
		if (isNotPortrait()) {
			return landscapeItems.size() != 0 ? landscapeItems : portraitItems;
		} else {
			return portraitItems.size() != 0 ? portraitItems : landscapeItems;
		}
	}
	
	// Same fallback as getActiveItems, judged by whether the container has item rectangles rather
	// than by list size.
	private LinearDrawableContainer getActiveView() {
		if (isNotPortrait()) {
			return landscapeView.getItemRects().size() != 0 ? landscapeView : portraitView;
		} else {
			return portraitView.getItemRects().size() != 0 ? portraitView : landscapeView;
		}
	}


	/**
	 * 底部标签栏中单个条目的绘制类，包括背景、图标、文字、右上角小图标和数字。
	 */
	private static class BottomGuideDrawable extends Drawable {
		/**
		 * Every draw reads the icon, text, colors and flags from this data, so setters on ViewData
		 * take effect on the next redraw.
		 */
		private ViewData item;
		private Drawable iconDrawable;
		private Drawable backgroundDrawable;
		private Drawable smallIconDrawable;
		Paint textPaint = new Paint();
		/**
		 * Default text size, used when the item's textSize is zero.
		 */
		private int textSizePx = LayoutUtils.getPxByDimens(GlobalUtil
				.getContext().getResources(), R.dimen.F1);	
		private TextPaint layoutTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		/**
		 * Written by setSmallIconId; draw reads the corner icon id from the ViewData through a
		 * local variable of the same name instead.
		 */
		private int smallIconId;
		private Paint backgroundPaint = new Paint();
		/**
		 * Added to the icon-to-text gap in draw.
		 */
		private int iconOffset = 0;
		private int spacingPx;
		private int paddingPx;
		
		/**
		 * Spacing and padding for the multi-line text layout are read from dimensions once here,
		 * and the background paint color comes from R.color.LC3.
		 */
		public BottomGuideDrawable(ViewData data) {
			this.item = data;
			spacingPx = LayoutUtils.getPxByDimens(R.dimen.F3);
			paddingPx = LayoutUtils.getPxByDimens(R.dimen.F1);
			backgroundPaint.setColor(GlobalUtil.getResources().getColor(R.color.LC3));
		}
		
		public void setSmallIconId(int id) {
			smallIconId = id;
		}

		@Override
		public boolean isStateful() {
			return true;
		}
		
		/**
		 * Reporting a change and invalidating makes every setState from the viewer repaint the
		 * item.
		 */
		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
		}

		/**
		 * Draws in order: background, custom layer, icon, text, corner icon, then badge, so later
		 * layers paint over earlier ones.
		 */
		@Override
		public void draw(Canvas canvas) {
			Resources resources = GlobalUtil.getContext().getResources();
			// 这里还是从data中获取最新的数据
			int iconResId = item.getIconId();
			int[] state = getState();
			// The icon is loaded from resources on each draw and given the current state, so
			// stateful icon resources follow pressed and selected.
			if (iconResId != 0) {
				iconDrawable = GlobalUtil.getContext().getResources()
						.getDrawable(item.getIconId());
				iconDrawable.setState(state);
			}else {
				iconDrawable = item.getIconDrawable();
			}
			int smallIconId = item.getSmallIconId();
			int number = item.getNumber();
			// The corner icon is only loaded and given the state when its id is positive.
			if (smallIconId > 0) {
				smallIconDrawable = GlobalUtil.getContext().getResources()
						.getDrawable(smallIconId);
			}
			if (smallIconId > 0) {
				smallIconDrawable.setState(state);
			}
			
			Rect bounds = getBounds();
			int width = bounds.width();
			int height = bounds.height();
			int left = bounds.left;
			int top = bounds.top;

			/*--------画背景图片-------*/
			canvas.save();
			// The canvas is saved above this block and restored after it, so the background clip
			// does not limit the icon and text drawn later.
			if (item.visible) {
				backgroundDrawable = item.getBackDrawable();
			} else {
				backgroundDrawable = null;
			}
			 
			if (backgroundDrawable != null) {
				backgroundDrawable.setState(getState());
				// Any displayMode other than DISPLAY_FILL or DISPLAY_INSET sets no bounds on the
				// background before it is drawn.
				if (displayMode == DISPLAY_FILL) {
					canvas.clipRect(bounds);
					backgroundDrawable.setBounds(bounds);
				} else if (displayMode == DISPLAY_INSET) {
					// Shrinks the rectangle by 30 pixels on each side; for bounds (0,0,120,90) the
					// background is drawn and clipped to (30,30,90,60).
					Rect rect = new Rect(bounds.left + 30, bounds.top + 30, bounds.right - 30, bounds.bottom - 30);
					canvas.clipRect(rect);
					backgroundDrawable.setBounds(rect);
				}
				backgroundDrawable.draw(canvas);
			}
			// The custom drawable is painted after the normal background and over the full bounds.
			if (item.hasCustomDrawable()) {
				if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
					Log.d(LogTag.UI, " Bottombounds-->> "+bounds);
				}
				backgroundDrawable = item.getCustomDrawable();
				backgroundDrawable.setState(getState());
				canvas.clipRect(bounds);
				backgroundDrawable.setBounds(bounds);
				backgroundDrawable.draw(canvas);
			}
			canvas.restore();
			/*--------画背景图片结束-------*/
			
			/*--------画图标和文字，初始化部分代码-----------*/
			int iconWidth;
			int iconHeight;
			// 未给出图标尺寸时，读取默认的图标尺寸
			if (item.getIconSize() == 0) {
				// The default size is square, taken from R.dimen.IS1 for both sides; a given
				// iconSize is also used for both sides.
				iconWidth = LayoutUtils.getPxByDimens(resources,R.dimen.IS1);
				iconHeight = LayoutUtils.getPxByDimens(resources,R.dimen.IS1);
			} else { // 给出了图标尺寸参数
				iconWidth = item.getIconSize();
				iconHeight = item.getIconSize();
			}
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> ,iconWidth=" + iconWidth + ",iconHeight="
						+ iconHeight);
			}
			// 如果使用默认的文字大小，这里初始化
			textPaint.setTextSize(textSizePx);
			textPaint.setAntiAlias(true);
			textPaint.setFilterBitmap(true);

			// Applied after the default so a non-zero item size overrides it.
			if (item.textSize != 0) { // 使用指定的文字大小
				textPaint.setTextSize(item.textSize);
			}
			Rect textRect = new Rect();
			String text = item.getText();
			textPaint.getTextBounds(text, 0, text.length(), textRect);
			int textHeight = textRect.height();
			// Text width is capped at the item width so layout math never centers text wider than
			// the cell.
			int textWidth = textRect.width() > width ? width : textRect.width();
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				String arraystr = Arrays.toString(state);
				boolean contains = ArrayUtil.contains(state, android.R.attr.state_selected);

				Log.d(LogTag.UI, " -->> ,Arrays.toString(state)=" + arraystr
						+ ",ArrayUtil.contains(state, android.R.attr.state_pressed)="
						+ contains);
			}
			// 按下或者选中时使用选中状态的文字颜色
			if ((ArrayUtil.contains(state, android.R.attr.state_selected)
					|| ArrayUtil.contains(state, android.R.attr.state_pressed))
					&& item.selectedTextColor != 0) {
				// Pressed or selected uses the selected color only when one was set; otherwise the
				// normal text color or the resource color is used.
				textPaint.setColor(item.selectedTextColor);
				layoutTextPaint.setColor(item.selectedTextColor);
			} else if (item.textColor != 0) { // 设置了文本颜色
				textPaint.setColor(item.textColor);
				layoutTextPaint.setColor(item.textColor);
			} else {
				textPaint.setColor(GlobalUtil.getContext().getResources()
						.getColor(R.color.bottom_guide_viewer_ui_text));
			}
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> ,textHeight=" + textHeight
						+ ",textWidth=" + textWidth);
			}

			/*-------公共部分初始化结束-------*/

			/*---右上角小图标的尺寸-----*/
			int smallIconHeight = LayoutUtils.getPxByDimens(resources,R.dimen.bottom_guide_viewer_smallicon_width);
			int smallIconWidth = LayoutUtils.getPxByDimens(resources, R.dimen.bottom_guide_viewer_smallicon_width);
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> ,smallIconWidth=" + smallIconWidth
						+ ",smallIconHeight=" + smallIconHeight);
			}
			// 文字和图标之间的距离
			int distance = 0;
			// The gap between icon and text comes from a different dimension for each draw type,
			// plus the icon offset.
			if (item.getDrawType() == DrawType.Vertical) {
				distance = LayoutUtils.getPxByDimens(R.dimen.OM6) + iconOffset;
			} else if (item.getDrawType() == DrawType.Horizontal) {
				distance = LayoutUtils.getPxByDimens(R.dimen.bottom_guide_viewer_horizontal_distance) + iconOffset;
			}
			// 决定小图标的left偏移
			int smallIconLeft = 0;
			if (item.getDrawType() == DrawType.Vertical) {
				smallIconLeft = LayoutUtils.getPxByDimens(R.dimen.bottom_guide_viewer_vertical_margin_left);

			} else if (item.getDrawType() == DrawType.Horizontal) {
				smallIconLeft = LayoutUtils.getPxByDimens(R.dimen.bottom_guide_viewer_horizontal_margin_left);
			}

			int imageLPosit = 0;// 图标left为相对最左边的距离,相对于中心的left
			int imageTPosit = 0;// 图标top为相对最上边的距离，相对于中心的top

			if (item.getDrawType() == DrawType.Vertical) {
				// Vertical centers the icon horizontally and the icon-gap-text stack vertically;
				// for width 100, height 80, icon 40, gap 6 and text height 14 the icon's top left
				// sits at (30, 10).
				imageLPosit = (width - iconWidth) / 2;
				imageTPosit  = (height  - iconHeight -distance-textHeight) / 2 ;
			} else if (item.getDrawType() == DrawType.Horizontal) {
				// Horizontal centers the icon-gap-text row; for width 200, icon 40, gap 8 and text
				// width 60 the icon starts 46 pixels from the left edge.
				imageLPosit = (width - iconWidth - distance - textWidth) / 2;
				imageTPosit = (height - iconHeight) / 2 ;
			}

			Rect imageRect = new Rect(left + imageLPosit, top + imageTPosit,
					left + imageLPosit + iconWidth, top + imageTPosit + iconHeight);
			
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> ,imageLPosit=" + imageLPosit
						+ ",imageTPosit=" + imageTPosit);
			}

			// 文字的绘制位置
			int textYPosit;
			int textXPosit;
			if (item.getDrawType() == DrawType.Vertical) {
				Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
				textXPosit = (width - textWidth) / 2 + left;
				float textBaseTop = imageRect.bottom + distance;
				// The baseline is placed half the font height below the gap under the icon, using
				// the font's ascent and descent.
				textYPosit = (int) ((fontMetrics.descent - fontMetrics.ascent) / 2.0F + textBaseTop);
			} else if (item.getDrawType() == DrawType.Horizontal) {
				// Text follows the icon only when a resource icon id is set; an icon set through
				// setIconDrawable leaves iconId at 0, so the text is centered instead.
				textXPosit = item.getIconId() != 0 ? imageRect.right + distance : (width - textWidth) / 2 + left;
				textYPosit = (height + textHeight) / 2 + top;
			} else {
				textYPosit = 0;
				textXPosit = 0;
			}

			// 右上角小图标的位置
			int smallIconXPosit;
			int smallIconYPosit;
			// A position is computed only when a corner icon or badge will be drawn; otherwise the
			// rectangle sits at the origin.
			if (smallIconId > 0 || number >= 0) {
				if (item.getDrawType() == DrawType.Vertical) {
					// Puts the corner item at the right edge of the centered icon plus a margin;
					// for width 100 and icon 40 that edge is 70 pixels from the left.
					smallIconXPosit = (iconWidth + width) / 2 + smallIconLeft
							+ left;
					smallIconYPosit = (height - distance - iconHeight - textHeight - smallIconHeight)
							/ 2 + top;
				} else if (item.getDrawType() == DrawType.Horizontal) {
					smallIconXPosit = (width + distance + iconWidth + textWidth)
							/ 2 + smallIconLeft + left;
					smallIconYPosit = (height - textHeight - smallIconWidth) / 2
								+ top;
				} else {
					smallIconYPosit = 0;
					smallIconXPosit = 0;
				}
			} else {
				smallIconYPosit = 0;
				smallIconXPosit = 0;
			}

			Rect smallIconRect = new Rect(smallIconXPosit, smallIconYPosit,
					smallIconXPosit + smallIconWidth, smallIconYPosit
							+ smallIconHeight);
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log.d(LogTag.DRAW, " -->> ,smallIconXPosit=" + smallIconXPosit
						+ ",smallIconYPosit=" + smallIconYPosit);
			}

			TextLayout layout = null;
			// 画图标
			if (iconDrawable != null) {
				iconDrawable.setBounds(imageRect);
				iconDrawable.draw(canvas);
			}

			// 画文字
			if (text.indexOf("-") != -1) { // 如果包含-号，使用-号分行
				// A hyphen in the text splits it into lines drawn through TextLayout, and the
				// hyphens themselves are not drawn.
				layoutTextPaint.setTextSize(item.textSize == 0 ? (float) textSizePx
					: item.textSize);
				layoutTextPaint.setAntiAlias(true);
				layoutTextPaint.setFilterBitmap(true);
				TextLayout.TextLayoutBuilder layoutBuilder = new TextLayout.TextLayoutBuilder(layoutTextPaint);
				String[] contents = text.split("-");
				layoutBuilder.setSpacing(5);
				// In landscape the spacing stays 5 for every line; in portrait it is spacingPx
				// after the first line and paddingPx after later ones.
				if (OrientationUtil.isLandscape()) {
					for (int i = 0; i < contents.length; i++) {
						if (i != (contents.length - 1)) {
							layoutBuilder.append(contents[i] + "\n");
						} else
							layoutBuilder.append(contents[i]);
					}
				} else {
					for (int i = 0; i < contents.length; i++) {
						if (i == 0) {
							layoutBuilder.append(contents[i] + "\n").setSpacing(spacingPx);
						} else if (i != (contents.length - 1)) {
							layoutBuilder.append(contents[i] + "\n").setSpacing(paddingPx);
						} else {
							layoutBuilder.append(contents[i]).setSpacing(paddingPx);
						}
					}
				}
				
				layoutBuilder.setGravity(3);
				layoutBuilder.setWidth(width);
				layout = new TextLayout(layoutBuilder);
				// The layout is anchored at the center of the item bounds.
				layout.setOrigin(new Point(width / 2 + left, height / 2 + top));
				layout.draw(canvas);
			} else {
				// 如果超出宽度，则做超出处理
				if (textPaint.measureText(text) > width) {
					// Drops one trailing character at a time until the text plus "..." fits the
					// width, then appends the ellipsis.
					while (textPaint.measureText(text + "...") > width) {
						text = text.substring(0, text.length() - 1);
					}
					text = text + "...";
				}
				canvas.drawText(text, textXPosit, textYPosit, textPaint);
			}
			
			// 画右上角的小图标
			if (smallIconId > 0 && number < 0) {
				// The corner icon is hidden whenever a badge number is shown.
				smallIconDrawable.setBounds(smallIconRect);
				smallIconDrawable.draw(canvas);
			}
			
			// 画数字
			if (number >= 0) {
				// The badge reuses textPaint with its own size, so the text size set earlier is
				// overwritten for the rest of this draw.
				String numberStr = String.valueOf(number);
				textPaint.setTextSize(LayoutUtils.getPxByDimens(resources,R.dimen.bottom_guide_viewer_top_text_size));
				Rect rect = new Rect();
				textPaint.getTextBounds(numberStr, 0, numberStr.length(), rect);
				int circleWidth = rect.width();
				int circleHeight = rect.height();
				if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
					Log.d(LogTag.UI, " -->> ,circleWidth=" + circleWidth
							+ ",circleHeight=" + circleHeight);
				}
				// The radius is the larger of the number's text width and height; for text bounds
				// 10 by 12 the circle has radius 11, centered 5 pixels right of the corner
				// position and 6 above its bottom.
				float distance4Radius = circleWidth > circleHeight ? circleWidth
						: circleHeight; // 图标半径
				if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
					Log.d(LogTag.UI, "radius -->> " + distance4Radius);
				}

				// 画红色圆
				int smallIconYPositBottom = smallIconYPosit + smallIconHeight; // 化为图标的最底部
				// 画圆和写字应该在同一个坐标系中，所以都 加上左边
				textPaint.setStyle(Paint.Style.STROKE);
				textPaint.setStrokeWidth(1);
				textPaint.setAntiAlias(true);
				textPaint.setFilterBitmap(true);

				textPaint.setColor(Color.RED);
				textPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(smallIconXPosit + circleWidth / 2,
						smallIconYPositBottom - circleHeight / 2, distance4Radius - 1,
						textPaint); // 半径
				// The number is drawn in white with its baseline at the bottom of the corner icon
				// rectangle, over the red circle.
				textPaint.setColor(Color.WHITE);
				canvas.drawText(numberStr, smallIconXPosit,
						smallIconYPositBottom, textPaint);
			}

		}
		
		@Override
		public void setAlpha(int alpha) {
		}
		
		@Override
		public void setColorFilter(ColorFilter cf) {
		}
		
		@Override
		public int getOpacity() {
			return 0;
		}
		
		/**
		 * Does not invalidate; the offset applies on the next draw.
		 */
		public void setIconOffset(int offset) {
			this.iconOffset = offset;
		}
	}

	private static JoinPoint.StaticPart constructorStaticPart = null;

	static {
		// Static initializers run in textual order, so this block runs after the null assignment
		// above and leaves the static part set before any constructor uses it.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("BottomGuideViewer.java", BottomGuideViewer.class);
		constructorStaticPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.BottomGuideViewer", "", "", ""), 51);
	}

	/** 内容 view 已放入父容器（如已加到标题栏） */
	public boolean hasParent() {
		// False when there is no content view or when it has not been added to a parent.
		View view = getContentView();
		return view != null && view.getParent() != null;
	}

	/** 设置当前各条目是否绘制条目背景 */
	public void setItemsVisible(boolean visible) {
		// Only the active items change, then the active container is redrawn so the background
		// change shows at once.
		for (ViewData item : getActiveItems()) {
			item.setVisible(visible);
		}
		getActiveView().invalidateSelf();
	}
}
