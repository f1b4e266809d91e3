/*
 * Draws a grid viewer's content background with a side region: under the "layout_portrait" layout
 * it draws a white label strip with text and underlines above the grid, and under other layouts it
 * draws a left image to the left of the grid. GradientBorderDrawable is installed as the content
 * view's background, and the setters change shared fields (icon size, padding, text paint,
 * leftWidth, land) and then invalidate it. Touches go through touchListener2, which clears the
 * pressed flag on up or cancel. Outside portrait it also feeds a gesture detector that presses and
 * clicks the left region, and falls back to the inherited touchListener. rebuildItemDrawables, run
 * from appear on first init, must precede any setter that uses borderDrawable or textPaint2.
 */
package com.ellaza.android.viewer.search;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.TextLayout;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutClasses = { BaseView.class })
public class LeftBorderViewer extends GradViewer {
	private AnnotationProvider annotationHolder;

	@SuppressWarnings("rawtypes")
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationHolder == null) {
			// Lazily binds a method reference on the runtime class, so annotation lookups such as
			// ViewerSetting resolve against getClass() rather than this declaring class.
			annotationHolder = getClass()::getAnnotation;
		}
		return annotationHolder.getAnnotation(annotationClass);
	}
	
	private View contentView;
	private GradientBorderDrawable borderDrawable;
	private Drawable leftImage;
	private Drawable contentBackground;
	// Size-only rectangle (0, 0, width, height) rebuilt by updateBounds; ButtonDrawable copies it
	// into iconRect before offsetting, so the stored origin stays at zero.
	private Rect iconBounds;
	private int width;
	private int height;
	private int iconResId;
	private int padding;
	private int textMargin;
	/** <code> leftWidth </code>,左侧图片宽 */
	private int leftWidth = -1;
	
	public static interface ClickListener {
		void onClick3();
	}
	
	private TextPaint textPaint2;
	private String text;
	/** <code> clickListener </code>,点击事件 */
	private ClickListener clickListener;

	// Creates the background drawable and the shared text paint, then sets defaults: a 50x50 icon,
	// padding 10 and textMargin 10.
	private void rebuildItemDrawables() {
		// 默认参数数据
		borderDrawable = new GradientBorderDrawable();
		textPaint2 = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		width = 50;
		height = 50;
		padding = 10;
		textMargin = 10;
		updateBounds();
		
	}

	@Override
	public void appear() {
		// 初始化一次就行
		if (isInitViewer()) {
			// Runs only when isInitViewer reports a first init, so the drawables and any values
			// set through setters survive later appear calls.
			contentView = getContentView();
			rebuildItemDrawables();
		}
		// 屏幕旋转了，需要重写赋值前后背景
		
		if (isOrientationChange()) {
			// The old content view is detached from the drawable before the new one takes it, so
			// one drawable instance moves across orientation changes.
			contentView.setBackgroundDrawable(null);
			contentView = getContentView();
			contentView.setBackgroundDrawable(borderDrawable);
		}
		super.appear();
	}

	private void updateBounds() {
		iconBounds = new Rect(0, 0, width, height);
	}
	
	// Set true by onDown when a press lands in the left region, and reset to false only by
	// touchListener2 on up or cancel; ButtonDrawable picks its pressed colours from it.
	private Boolean pressed = false;

	// Stateful background that draws the inherited grid drawer plus the portrait label or the left
	// image, remembering the first bounds seen in each orientation to decide whether to draw.
	private class GradientBorderDrawable extends Drawable {

		/**
		 * Bounds recorded on the first draw in each orientation; reset clears both so the next
		 * draws record again.
		 */
		private Rect portraitBounds;
		private Rect landBounds;
		

		public void reset() {
			portraitBounds = null;
			landBounds = null;
			invalidateSelf();
		}

		/**
		 * @param canvas
		 */
		@Override
		public void draw(Canvas canvas) {
			// Nothing is drawn when isBoundsChanged returns false, that is when a fresh record for
			// one orientation equals the record kept for the other.
			if (isBoundsChanged()) {
				Rect bounds = getCurrentBounds();
				// 竖屏时画上方的标签，否则画左侧图片
				if (getLayoutName().equals("layout_portrait")) {
					// With inner grid lines visible, both border flags are turned on and the outer
					// border type is set to LEFT before the drawer is fetched.
					if (isInnerGridVisible()) {
						setBordersVisible(true, true);
						setOuterBorderType(OuterBorderType.LEFT);
					}
					GridDrawable drawer = getDrawer();
					drawer.setBounds(bounds.left, bounds.top + LayoutUtils.getPxByDimens(R.dimen.CT16), bounds.right,
							bounds.bottom);
					drawer.draw(canvas);
					drawLeftLabel(canvas);

				} else {
					drawLeftImage(canvas);
					if (isInnerGridVisible()) {
						setBordersVisible(true, true);
						setOuterBorderType(OuterBorderType.LEFT);
					}
					GridDrawable drawer = getDrawer();
					drawer.setBounds(getLeftWidth(), bounds.top, bounds.right, bounds.bottom);
					drawer.draw(canvas);
					
				}

			}
		}

		/**
		 * 绘制左侧标签. 
		 * @param canvas
		 */
		private void drawLeftLabel(Canvas canvas) {
			// 左侧背景填充白色
			Drawable constimage = new ColorDrawable(Color.WHITE);
			// White strip CT16 high across the top of portraitBounds, which isBoundsChanged has
			// set by the time a portrait draw gets here.
			constimage.setBounds(portraitBounds.left, portraitBounds.top, portraitBounds.right, portraitBounds.top
					+ LayoutUtils.getPxByDimens(R.dimen.CT16));
			constimage.draw(canvas);
			// 画文字
			TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			// Label text uses colour FC29 at textPaint2's size, limited to one line and to its own
			// measured width.
			textPaint.setColor(GlobalUtil.getContext().getResources().getColor(R.color.FC29));

			textPaint.setTextSize(textPaint2.getTextSize());
			TextLayout.TextLayoutBuilder textBuilder = new TextLayout.TextLayoutBuilder(textPaint);
			textBuilder.setText(text);
			textBuilder.setMaxLines(1);
			int width = (int) textPaint.measureText(text);
			textBuilder.setMaxWidth(width);
			
			TextLayout textLayout=new TextLayout(textBuilder);
			Rect bounds = getBounds();
			int height = LayoutUtils.getPxByDimens(R.dimen.CT16);
			int width2 = LayoutUtils.getPxByDimens(R.dimen.OM6);
			int left = bounds.left + width2;
			// Centres the text vertically in the CT16 strip and indents it by OM6; for example a
			// 40px strip with 20px text gives top = bounds.top + 10.
			int top = bounds.top + (height - textLayout.getHeight()) / 2;
			textLayout.setPosition(new Point(left, top));
			textLayout.draw(canvas);
		
			Paint paint2 = new Paint();
			paint2.setColor(textPaint2.getColor());
			paint2.setStrokeWidth(5);
			// A 5px underline in textPaint2's colour spans only the measured text width, 5px above
			// the strip's bottom.
			canvas.drawLine(left, portraitBounds.top + LayoutUtils.getPxByDimens(R.dimen.CT16) - 5, left + width, portraitBounds.top
					+ LayoutUtils.getPxByDimens(R.dimen.CT16) - 5, paint2);

			paint2.setColor(LayoutUtils.getColorById(R.color.LC1));
			paint2.setStrokeWidth(1);
			// Then a 1px LC1 divider runs from the text start to the right edge, 2px above the
			// strip's bottom.
			canvas.drawLine(left, portraitBounds.top + LayoutUtils.getPxByDimens(R.dimen.CT16) - 2, bounds.right, portraitBounds.top
					+ LayoutUtils.getPxByDimens(R.dimen.CT16) - 2, paint2);
	
		}

		@Override
		public boolean isStateful() {
			// Reporting stateful makes the view pass state changes here, and onStateChange
			// invalidates so press feedback is redrawn.
			return true;
		}  
		
		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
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

		private void drawLeftImage(Canvas canvas) {
			// The image covers the full height of the bounds and getLeftWidth() pixels from
			// bounds.left; with no image set the strip is left empty.
			if (leftImage != null) {
				leftImage.setBounds(new Rect(getCurrentBounds().left, getCurrentBounds().top, getCurrentBounds().left
						+ getLeftWidth(), getCurrentBounds().bottom));
				leftImage.draw(canvas);
			}
		}

		/**
		 * Returns leftWidth when positive; otherwise (the initial -1 or a clamped 0) divides the
		 * bounds' right edge by getColumnCount() + 1, e.g. right 1000 with 4 columns gives 200.
		 * The gesture listener uses the same value as its hit width.
		 */
		private int getLeftWidth() {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 左边图片的宽度 leftWidth = " + leftWidth);
			}
			if (leftWidth > 0) {// 如果设置了左侧内容的宽度
				return leftWidth;
			}
			// 默认
			return getCurrentBounds().right / (getColumnCount() + 1);
		}

		/**
		 * Records bounds only the first time per orientation; if the new record equals the other
		 * orientation's, it is discarded and false is returned so the check repeats on the next
		 * draw. Every other path returns true.
		 */
		private boolean isBoundsChanged() {
			 boolean isNotPortrait = isNotPortrait();
			 Rect bounds = getBounds();
			 if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
			 Log.d(LogTag.DRAW, " -->> DrawableGradViewer 初始化bounds:isNotPortrait = " + isNotPortrait+",bounds = " + bounds);
			 Log.d(LogTag.DRAW, "allbounds = "+portraitBounds+",allboundsLand = "+landBounds);
			 }
			 
			 if (isNotPortrait && landBounds ==null) {//横屏下第一次记录bounds，与竖屏相同时重置
			 landBounds = new Rect(bounds);
			 if (landBounds.equals(portraitBounds)) {
			 if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			 Log.d(LogTag.QUERY, " -->> 重置"); 
			 }
			 landBounds = null;
			 return false;
			 }
			 }else if(!isNotPortrait && portraitBounds ==null){
				 portraitBounds = new Rect(bounds);
				 if (portraitBounds.equals(landBounds)) {
				 if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				 Log.d(LogTag.QUERY, " -->> 重置"); 
				 }
				 portraitBounds = null;
				 return false;
				 }
			 }
			 return true;
		}

		private Rect getCurrentBounds() {
			return getBounds();
		}

	}

	/**
	 * 设置左边图片的宽 
	 *
	 * @param leftWidth 图片宽度
	 */
	public void setLeftWidth(int leftWidth) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.ds(LogTag.QUERY, " -->> 设置的左边图片宽度：" + leftWidth);
		}
		// Negative widths are clamped to 0, which getLeftWidth treats as unset and replaces with
		// the column-derived width.
		if (leftWidth < 0) {
			this.leftWidth = 0;
		} else {
			this.leftWidth = leftWidth;
		}
		borderDrawable.invalidateSelf();
	}

	/**
	 * 设置左侧图片
	 *
	 * @param leftImage
	 */
	public void setLeftImage(Drawable leftImage) {
		this.leftImage = leftImage;
		borderDrawable.invalidateSelf();
	}

	/**
	 * 设置icon及文字
	 *
	 */
	public void setIconAndText(int iconResId, String text) {
		this.iconResId = iconResId;
		this.text = text;
		// Replaces any image given to setLeftImage with a ButtonDrawable that draws iconResId and
		// text; nothing is invalidated here, so it shows on the next draw.
		leftImage = new ButtonDrawable();
	}

	// Draws a background colour, then the text and the icon from iconResId, positioned with
	// LayoutUtils.getCenter; with land the icon is offset sideways by padding, otherwise the text
	// is stacked below the icon.
	private class ButtonDrawable extends Drawable {
		private Rect textBounds = new Rect();
		private Rect iconRect = new Rect();
		private Rect capturedBounds;
		private Rect cachedBounds;

		public void reset() {
			capturedBounds = null;
			cachedBounds = null;
		}

		@Override
		public void draw(Canvas canvas) {
			captureBounds();
			Rect bounds = getCapturedBounds();
			Drawable icon = getDrawableById(iconResId);
			// 0 for the horizontal layout and 1 otherwise, passed to LayoutUtils.getCenter for
			// both the icon and the text.
			int layoutOrientation = (land ? 0 : 1);
			LayoutUtils.getCenter(bounds, iconBounds, layoutOrientation);
			if (contentBackground == null) {
				contentBackground = getDrawableById(R.color.BC1);
			}
			// The background is chosen again on every draw: pressed gives bg_h_press outside
			// portrait or BC12, unpressed gives BC27 or BC1.
			if (pressed) {
				contentBackground = getDrawableById(isNotPortrait() ? R.color.bg_h_press : R.color.BC12);
			} else {
				contentBackground = getDrawableById(isNotPortrait() ? R.color.BC27 : R.color.BC1);
			}
			drawBackground(canvas, bounds);
			// text.length() needs text to be non-null, so setIconAndText must have run before this
			// drawable draws.
			textPaint2.getTextBounds(text, 0, text.length(), textBounds);
			LayoutUtils.getCenter(bounds, textBounds, layoutOrientation);
			// iconRect is reset from iconBounds on each draw, so offsets do not build up across
			// redraws.
			iconRect.set(iconBounds);
			if (land) {
				iconRect.offset(padding + bounds.left, 0);
			} else {
				iconRect.offset(0, padding + bounds.top);
				// The text moves down by the icon's bottom plus textMargin plus its own height,
				// e.g. bottom 60, margin 10 and height 20 give a shift of 90.
				textBounds.offset(0, iconRect.bottom + textMargin + textBounds.height());
			}
			// drawText takes a baseline, so the centre y is adjusted by the paint's
			// baseline-to-centre distance.
			canvas.drawText(text, textBounds.left, textBounds.centerY()
					+ LayoutUtils.distanceOfBaselineAndCenterY(textPaint2), textPaint2);
			icon.setBounds(iconRect);
			icon.draw(canvas);
		}

		private void drawBackground(Canvas canvas, Rect layoutBounds) {
			
			contentBackground.setBounds(layoutBounds);
			contentBackground.draw(canvas);
		}

		private void captureBounds() {
			capturedBounds = getBounds();
		}

		private Rect getCapturedBounds() {
			return capturedBounds;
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
	}

	/**
	 * 设置背景。
	 * 
	 * @param resId
	 *            色值或图片id。
	 */
	@Override
	public void setBackgroundResId(int resId) {
		super.setBackgroundResId(resId);
		this.contentBackground = getDrawableById(resId);
	}
	
	protected Drawable getDrawableById(int id) {
		// Resolves either a colour or a drawable resource id through the context's Resources.
		return getContext().getResources().getDrawable(id);
	}
	
	// Fed only by touchListener2 and only outside portrait; the double-tap callbacks return true
	// so double taps count as consumed.
	private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(GlobalUtil.getContext(),
			new GestureDetector.SimpleOnGestureListener() {
				
				@Override
				public boolean onSingleTapUp(MotionEvent event) {
					boolean result = false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// A tap released inside (0, getLeftWidth()) calls onClick3; the pressed
						// flag is cleared separately by touchListener2.
						if (event.getX() > 0 && event.getX()  < borderDrawable.getLeftWidth() && clickListener != null) {
							clickListener.onClick3();
							result = true;
						}
						break;
					default:
						break;
					}
					return result;
				}
				@Override
				public boolean onDown(MotionEvent event) {
					boolean result = false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// A press inside the left region with a listener set raises pressed and
						// redraws, so ButtonDrawable shows the pressed colour.
						if ((event.getX() > 0 )&& (event.getX() < borderDrawable.getLeftWidth()) && clickListener != null) {
							pressed = true;  
							borderDrawable.invalidateSelf(); 
							result = true;
						}
						break;
					default:
						break;
					}
					return result;
				}
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					return true;
				}
				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return true;
				}
			});
	
	

	// Selects ButtonDrawable's horizontal layout; setLand does not invalidate, so the change
	// appears on the next draw.
	private boolean land = false;
	/** <code> setLand </code>,设置横向,只有icon和label */
	public void setLand(boolean land) {
		this.land = land;
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 外部类调用了setLand = " + land);
		}
	}

	@Override
	protected void applyBackground() {
		getContentView().setBackgroundDrawable(borderDrawable);
	}

	@Override
	protected void bindListeners() {
		// The empty click listener still makes the content view clickable, while real handling
		// comes from the touch listener below.
		getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}

		});
		getContentView().setOnTouchListener(touchListener2);

	}
	
	private View.OnTouchListener touchListener2 = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			boolean morePoint = false;
			switch (arg1.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: //抬起时 恢复背景
				pressed = false;
				borderDrawable.invalidateSelf();
				break;
			default:
				break;
			}
			// Under "layout_portrait" the gesture detector is bypassed, so no press or tap in the
			// left region reaches clickListener there.
			if (!(getLayoutName().equals("layout_portrait"))) {
				morePoint = gestureDetector.onTouchEvent(arg1);
			}
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 右侧按钮点击事件：" + morePoint);
			}
		
			// Events the detector consumed return true; all others go to the inherited
			// touchListener.
			return morePoint ? morePoint  : touchListener.onTouch(arg0, arg1);
			
		}
	};

	public void setOnItemClickListener(ClickListener listener) {
		this.clickListener = listener;
		// Rebinding replaces the content view's touch listener, so the new clickListener is read
		// on the next touch.
		bindListeners();
	}

	/**
	 * 设置图标宽高
	 * 
	 * @param width
	 * @param height
	 */
	public void setIconSize(int width, int height) {
		this.width = width;
		this.height = height;
		updateBounds();
		borderDrawable.invalidateSelf();
	}

	/**
	 * 设置内边距
	 * 
	 * @param padding
	 */
	public void setPadding(int padding) {
		this.padding = padding;
		updateBounds();
		borderDrawable.invalidateSelf();
	}

	/**
	 * 设置垂直/水平标题字体大小
	 * 
	 * @param size
	 */
	public void setTextSize2(int size) {
		// textPaint2 is shared by the portrait label, the underline colour and ButtonDrawable, so
		// one change affects all three.
		textPaint2.setTextSize(size);
		borderDrawable.invalidateSelf();
	}
	
	/**
	 * 设置垂直/水平标题字体颜色
	 * @param color
	 */
	public void setTextColor2(int color) {
		this.textPaint2.setColor(color);
		borderDrawable.invalidateSelf();
	}
	
	/**
	 * 设置竖向标题间隔
	 * 
	 * @param space
	 */
	public void setTextMargin(int space) {
		this.textMargin = space;
		borderDrawable.invalidateSelf();
	}

}
