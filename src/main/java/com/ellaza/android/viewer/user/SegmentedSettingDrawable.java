/*
 * Draws a three-segment horizontal control, aligned to the right edge of its bounds and laid out
 * right to left, where each segment can have a state-list background, centred text and an icon,
 * all vertically centred in a band segmentHeight pixels tall. The resource-id setters resolve
 * values at once through the Resources loaded by initResources, which the constructor runs first.
 * Each draw re-checks screen orientation, reloads backgrounds and text size when it has changed,
 * then paints the segments, an item background and divider lines. getDrawables and getDrawRects
 * both list segments in right, middle, left order, so the same index refers to the same segment in
 * each.
 */
package com.ellaza.android.viewer.user;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.StateSet;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.ArrayUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.OrientationUtil;

import java.util.ArrayList;

public class SegmentedSettingDrawable extends Drawable {
	private Context context;
	private boolean enabled = true;
	
	/**
	 * Orientation the current segment backgrounds and text size were loaded for;
	 * refreshForOrientation compares it with the live orientation.
	 */
	private boolean isLandscape;
	
	private String leftText;
	private String middleText;
	private String rightText;
	private Drawable leftIcon;
	private Drawable middleIcon;
	private Drawable rightIcon;
	/**
	 * Used as the left icon's width in pixels: draw lays the icon out this many pixels leftward
	 * from its inset anchor.
	 */
	private int leftIconOffset;
	private int leftIconHeight;
	private int middleIconWidth;
	private int middleIconHeight;
	private int rightIconWidth;
	private int rightIconHeight;
	
	private Drawable leftDrawable;
	private Drawable middleDrawable;
	private Drawable rightDrawable;
	private Drawable selectedDrawable;
	private int rightIconInset;
	private int leftIconInset;
	private Resources resources;
	/**
	 * Widths stay 0 until set, and a zero width collapses that segment to an empty rectangle.
	 */
	private int leftSegmentWidth = 0;
	private int middleSegmentWidth = 0;
	private int rightSegmentWidth = 0;
	private float textSize;
	private TextPaint textPaint =  new TextPaint();
	private int segmentHeight;
	private boolean drawBackground = true;
	
	/**
	 * Segment backgrounds in right, middle, left order, matching the order of drawRects.
	 */
	private ArrayList<Drawable> drawables = new ArrayList<Drawable>();
	public SegmentedSettingDrawable(Context context) {
		this.context = context;
		// 与当前方向相反，保证首次 refreshForOrientation() 会加载资源
		isLandscape = !OrientationUtil.isLandscape();
		initResources();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void initResources() {
		resources = context.getResources();
		textPaint.setColor(resources.getColor(R.color.black));
		textPaint.setAntiAlias(true);
		selectedDrawable = GlobalUtil.getContext().getResources().getDrawable(R.drawable.navi_set_sel);
		refreshForOrientation();
	}
	private void refreshForOrientation() {
		// Reloads only when orientation differs from the stored value; because the constructor
		// stores the opposite orientation, the first call always loads.
		if(isLandscape != OrientationUtil.isLandscape()) {
			leftDrawable = resources.getDrawable(R.drawable.user_setting_state_left);
			middleDrawable = resources.getDrawable(R.drawable.user_setting_state_middle);
			rightDrawable = resources.getDrawable(R.drawable.user_setting_state_right);
			drawables.clear();
			if(drawables.size() == 0) {
				drawables.add(rightDrawable);
				drawables.add(middleDrawable);
				drawables.add(leftDrawable);
			}
			// Store the new orientation before updateTextSize, which picks the size from
			// isLandscape.
			this.isLandscape = OrientationUtil.isLandscape();
			updateTextSize();
		}
	}
	private void updateTextSize(){
		if (!isLandscape) {
			textSize = resources
					.getDimension(R.dimen.setting_right_text_size);
		} else {
			textSize = resources
					.getDimension(R.dimen.F3);
		}
	}
	
	/**
	 * In landscape every segment's text is white; in portrait it is white only while the segment
	 * background's state holds state_selected, otherwise the right-text colour.
	 */
	private int getTextColor(Drawable drawable) {
		if(isLandscape) {
			return resources.getColor(R.color.white);
		} else {
			if(ArrayUtil.contains(drawable.getState(), android.R.attr.state_selected)) {
				return resources.getColor(R.color.white);
			} else {
				return resources.getColor(R.color.user_setting_right_text_color);
			}
		}
	}

	public void setLeftText(int stringRes) {
		leftText = resources.getString(stringRes);
	}
	public void setMiddleText(int stringRes) {
		middleText = resources.getString(stringRes);
	}
	public void setRightText(int stringRes) {
		rightText = resources.getString(stringRes);
	}
	public void setLeftIcon(int drawableRes) {
		leftIcon = resources.getDrawable(drawableRes);
	}
	public void setMiddleIconRes(int drawableRes) {
		middleIcon = resources.getDrawable(drawableRes);
	}
	public void setMiddleIcon(Drawable drawable){
		middleIcon=drawable;
	}
	public void setRightIconRes(int drawableRes) {
		rightIcon = resources.getDrawable(drawableRes);
	}
	/**
	 * Applies one width and one height resource to all three icons; the left size is resolved with
	 * getDimensionPixelOffset, the middle and right through LayoutUtils.getPxByDimens.
	 */
	public void setIconSizeRes(int widthRes, int heightRes) {
		setLeftIconSize(widthRes, heightRes);
		setMiddleIconSize(widthRes, heightRes);
		setRightIconSize(widthRes, heightRes);
	}
	public void setLeftIconSize(
			int widthRes,
			int heightRes) {
		leftIconOffset = resources.getDimensionPixelOffset(widthRes);
		leftIconHeight = resources.getDimensionPixelOffset(heightRes);
	}
	
	public void setMiddleIconSize(
			int widthRes,
			int heightRes) {
		middleIconWidth = LayoutUtils.getPxByDimens(widthRes);
		middleIconHeight = LayoutUtils.getPxByDimens(heightRes);
	}

	/**
	 * Takes raw pixel sizes, with no resource lookup.
	 */
	public void setMiddleIconPx(
			int width,
			int height) {
		middleIconWidth = width;
		middleIconHeight = height;
	}
	
	public void setRightIconSize(
			int widthRes,
			int heightRes) {
		rightIconWidth = LayoutUtils.getPxByDimens(widthRes);
		rightIconHeight = LayoutUtils.getPxByDimens(heightRes);
	}
	
	public void setRightIconInset(int rightIconInsetRes) {
		rightIconInset = resources.getDimensionPixelOffset(rightIconInsetRes);
	}
	/**
	 * Sets the left icon's inset, measured inward from the left segment's right edge.
	 */
	public void setLeftIconInset(int rightIconInsetRes) {
		leftIconInset = resources.getDimensionPixelOffset(rightIconInsetRes);
	}
	

	public void setSegmentWidths(int segmentWidthRes) {
		setLeftSegmentWidth(segmentWidthRes);
		setMiddleSegmentWidth(segmentWidthRes);
		setRightSegmentWidth(segmentWidthRes);
	}
	public void setLeftSegmentWidth(int segmentWidthRes) {
		leftSegmentWidth = resources.getDimensionPixelOffset(segmentWidthRes);
	}
	public void setMiddleSegmentWidth(int segmentWidthRes) {
		middleSegmentWidth = resources.getDimensionPixelOffset(segmentWidthRes);
	}
	public void setRightSegmentWidth(int segmentWidthRes) {
		rightSegmentWidth  = resources.getDimensionPixelOffset(segmentWidthRes);
	}
	public void setSegmentHeight(int segmentHeightRes) {
		segmentHeight = resources.getDimensionPixelOffset(segmentHeightRes);
	}
	public void setBackgroundVisible(boolean visible){
		this.drawBackground = visible;
	}
	/**
	 * Reporting stateful makes the framework pass view state changes to onStateChange, which
	 * invalidates and returns true so the selection look is redrawn.
	 */
	@Override
	public boolean isStateful() {
		return true;
	}
	@Override
	protected boolean onStateChange(int[] state) {
		invalidateSelf();
		return true;
	}
	/**
	 * Rebuilt on every draw, so it is empty before the first draw.
	 */
	private ArrayList<Rect> drawRects = new ArrayList<Rect>();
	@Override
	public void draw(Canvas canvas) {
		// Orientation is checked on each draw, so a rotation is picked up without a separate
		// callback.
		refreshForOrientation();
		drawRects.clear();
		final Rect bounds = getBounds();
		// Vertically centres the band, e.g. bounds height 100 and segmentHeight 60 give topY 20,
		// so segments span 20 to 80.
		int topY = (bounds.height() - segmentHeight) / 2;
		
		textPaint.setTextSize(textSize);
		
		// 绘制右侧.
		
		Rect rightBounds = new Rect(
				bounds.right - rightSegmentWidth,
				topY,
				bounds.right,
				topY + segmentHeight);
		
		if (drawBackground) {
			rightDrawable.setBounds(rightBounds);
			rightDrawable.draw(canvas);
			ColorDrawable d=new ColorDrawable(Color.RED);
			d.draw(canvas);
		}
		
		drawRects.add(rightBounds);

		// Text is skipped when null or only whitespace.
		if (rightText != null && ! rightText.trim().equals("")) {
			final int textColor = getTextColor(rightDrawable);
			textPaint.setColor(textColor);
			
			
			final int sw = (int) textPaint.measureText(rightText);
			// ascent is negative, so sh is the negated glyph height, e.g. ascent -30 and descent 8
			// give sh -22, and a 100px height puts the baseline at (100 + 22) / 2 = 61.
			final int sh = (int) (textPaint.descent() + textPaint.ascent());
			
			// Centres the text horizontally; if the text is wider than the segment the margin goes
			// negative and the text spills past both edges.
			int maginX = (rightSegmentWidth - sw) / 2;
			
			canvas.drawText(
					rightText,
					maginX + rightBounds.left,
					(bounds.height() - sh) / 2,
					textPaint);
		}
		
		if (rightIcon != null) {
			// The right icon is not centred: it sits rightIconInset pixels in from the segment's
			// left edge.
			final int offsetLeft = rightIconInset;
			final int iconY = (bounds.height() - rightIconHeight) / 2;
			
			Rect iconBounds = new Rect(
					rightBounds.left + offsetLeft,
					iconY,
					rightBounds.left + offsetLeft + rightIconWidth,
					iconY + rightIconHeight);
			
			// Copying the background's state lets a state-list icon show the same selected look as
			// its segment.
			rightIcon.setState(rightDrawable.getState());
			rightIcon.setBounds(iconBounds);
			rightIcon.draw(canvas);
		}
		
		// 绘制中间部分.
		
		Rect middleBounds = new Rect(
				rightBounds.left - middleSegmentWidth,
				topY,
				rightBounds.left - 1,
				topY + segmentHeight);
		
		// middleBounds ends one pixel left of the right segment's left edge, so its width is
		// middleSegmentWidth - 1.
		if (drawBackground) {
			middleDrawable.setBounds(middleBounds);
			middleDrawable.draw(canvas);
		}
		
		drawRects.add(middleBounds);
		
		if (middleText != null && ! middleText.trim().equals("")) {
			final int textColor = getTextColor(middleDrawable);
			textPaint.setColor(textColor);
			
			final int sw = (int) textPaint.measureText(middleText);
			final int sh = (int) (textPaint.descent() + textPaint.ascent());
			
			int maginX = (middleSegmentWidth - sw) / 2;
			
			canvas.drawText(
					middleText,
					maginX + middleBounds.left,
					(bounds.height() - sh) / 2,
					textPaint);
		}
		
		if (middleIcon != null) {
			final int iconY = (bounds.height() - middleIconHeight) / 2;
			// Centres the icon by trimming the same offset from both sides, so odd remainders
			// change its width, e.g. width 99 and icon 40 give offset 29 and a 41px icon.
			final int offsetLeft = (middleBounds.width() - middleIconWidth) / 2;
			
			Rect iconBounds = new Rect(
					middleBounds.left + offsetLeft,
					iconY,
					middleBounds.right - offsetLeft,
					iconY + middleIconHeight);

			middleIcon.setState(middleDrawable.getState());
			middleIcon.setBounds(iconBounds);
			middleIcon.draw(canvas);
		}
		
		// 绘制左侧部分.
		
		Rect leftBounds = new Rect(
				middleBounds.left - leftSegmentWidth,
				topY,
				middleBounds.left - 1,
				topY + segmentHeight);
		
		if (drawBackground) {
			leftDrawable.setBounds(leftBounds);
			leftDrawable.draw(canvas);
		}
		
		drawRects.add(leftBounds);
		
		if (leftText != null && ! leftText.trim().equals("")) {
			final int textColor = getTextColor(leftDrawable);
			textPaint.setColor(textColor);
			
			final int sw = (int) textPaint.measureText(leftText);
			final int sh = (int) (textPaint.descent() + textPaint.ascent());
			
			int maginX = (leftSegmentWidth - sw) / 2;
			
			canvas.drawText(
					leftText,
					maginX + leftBounds.left,
					(bounds.height() - sh) / 2,
					textPaint);
		}
		
		if (leftIcon != null) {
			final int iconY = (bounds.height() - leftIconHeight) / 2;
			
			// The left icon is anchored to the segment's right edge minus leftIconInset and
			// extends leftIconOffset pixels leftward.
			Rect iconBounds = new Rect(
					leftBounds.right - leftIconInset - leftIconOffset,
					iconY,
					leftBounds.right - leftIconInset,
					iconY + leftIconHeight);
			
			
			leftIcon.setState(leftDrawable.getState());
			leftIcon.setBounds(iconBounds);
			leftIcon.draw(canvas);
		} 
		// The item background covers all three segments and is drawn after them, then the divider
		// lines go on top.
		if (drawBackground){
			 Rect itemRect = new Rect(
			 		middleBounds.left - leftSegmentWidth,
					topY,
					bounds.right,
					topY + segmentHeight);
			Drawable itembg=resources.getDrawable(R.drawable.setting_item_bg);
			itembg.setBounds(itemRect);
			itembg.draw(canvas);
			 
		// Divider colour depends on orientation.
		int dividedLineColor=0;
		if(isLandscape){
			dividedLineColor=resources.getColor(R.color.divided_line_h);
		}else {
			dividedLineColor=resources.getColor(R.color.divided_line_v);
		
		}
		//绘制左边和中间的分割线
		if((rightText!=null&&!rightText.trim().equals(""))||rightIcon!=null){
			// The line is drawn only when the right segment has text or an icon and its
			// background's state matches state_selected; it sits at middleBounds.left, inset 2dp
			// at top and bottom.
			if(StateSet.stateSetMatches(rightDrawable.getState(), android.R.attr.state_selected)){
				Paint p=new Paint();
				// Stroke width is read from a dimension resource on each draw.
				p.setStrokeWidth(resources.getDimension(R.dimen.bottom_guide_viewer_horizontal_margin_left));
				p.setColor(dividedLineColor);
				 canvas.drawLines(new float[]{middleBounds.left,middleBounds.top+LayoutUtils.dp2px(2),middleBounds.left,middleBounds.bottom-LayoutUtils.dp2px(2)}, p);
			}
			
		}
		//绘制中间和右边的分割线
		if(((leftText!=null&&!leftText.trim().equals(""))||leftIcon!=null)){
			// Same rule for the left segment, drawing at middleBounds.right instead.
			if(StateSet.stateSetMatches(leftDrawable.getState(), android.R.attr.state_selected)){
				Paint p=new Paint();
				p.setStrokeWidth(resources.getDimension(R.dimen.bottom_guide_viewer_horizontal_margin_left));
				p.setColor(dividedLineColor);
				 canvas.drawLines(new float[]{middleBounds.right,middleBounds.top+LayoutUtils.dp2px(2),middleBounds.right,middleBounds.bottom-LayoutUtils.dp2px(2)}, p);
			}
		}
		
		
		}
		
		
	}

	/**
	 * Alpha and colour filters are ignored; the drawable always paints with its own colours.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		// Opacity is reported as unknown because transparency depends on the loaded backgrounds.
		return PixelFormat.UNKNOWN;
	}

	/**
	 * Returns the live list, which refreshForOrientation clears and refills on orientation change.
	 */
	public ArrayList<Drawable> getDrawables() {
		return drawables;
	}
	public ArrayList<Rect> getDrawRects() {
		return drawRects;
	}
	/**
	 * 左侧图标与右侧图标的内边距（dimen 资源）
	 */
	public void setIconMargins(int leftInsetRes, int rightInsetRes) {
		setLeftIconInset(leftInsetRes);
		setRightIconInset(rightInsetRes);
	}
	/**
	 * 不显示文字时清掉三段文字
	 */
	public void setTextVisible(boolean visible) {
		// Only hiding has an effect: passing true does not restore texts, which must be set again
		// through the text setters.
		if (!visible) {
			leftText = null;
			middleText = null;
			rightText = null;
		}
	}
}
