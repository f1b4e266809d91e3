/*
 * A RelativeLayout with a title row, a square trigger at the title's right, a divider under the
 * title, and a content TextView below. The content is cut to collapsedLines with an end ellipsis
 * until the trigger expands it. The three-argument constructor reads styled attributes, then
 * initViews builds the four children, which are positioned by rules keyed to their ids. While
 * still collapsed, onLayout checks after each layout whether the content overflows and sets
 * expandable and expanded from the result. The trigger's click listener then swaps the line limit,
 * and TriggerDrawable paints the matching icon; new content calls collapse, which resets the flags
 * so the next layout checks again.
 */
package com.ellaza.android.view.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.controller.SearchController.SpanInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.util.List;

public class CollapsibleTextView extends RelativeLayout {

	/**
	 * Collapsible text view's style.
	 */
	private int collapsedLines = 3;
	/**
	 * Used both as the content view's bottom padding and as its top margin below the divider.
	 */
	private int contentPadding = 20;
	/**
	 * State flags, changed by the trigger's click listener.
	 */
	private boolean expanded, expandable, collapsed = true;

	/**
	 * Text and resource style.
	 */
	private int titleColor = 0xff333333, contentColor = 0xff888888, dividerColor = LayoutUtils.getColorById(R.color.system_gray);
	/**
	 * Size in sp used when no title or content size was styled, since 0 means unset.
	 */
	private final int defaultSize = 14;
	private float titleTextSize, contentTextSize;
	/**
	 * titleHeight sizes both the title row and the square trigger view. triggerWidth and
	 * triggerHeight are the icon size centered inside that square; when left at 0, the first draw
	 * fills them from the drawable's intrinsic size.
	 */
	private int dividerHeight, titleHeight, triggerWidth, triggerHeight;
	private Drawable triggerCollapseDrawable, triggerExpandDrawable;
	
	private TextView titleView, contentView;
	private View triggerView, dividerView;

	private TriggerDrawable triggerDrawable;
	/**
	 * Plain text copies; content is what onLayout measures, even when the view shows a styled
	 * version.
	 */
	private String title, content;

	public CollapsibleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// getIndex returns positions in the CollapsibleTextView styleable array, so the case
		// numbers follow the order of that declaration. Only attributes that are set are visited,
		// so the rest keep the field defaults above.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CollapsibleTextView, defStyle, 0);
		int length = typedArray.getIndexCount();
		for (int i = 0; i < length; i++) {
			int index = typedArray.getIndex(i);
			switch (index) {
				case 0:
					collapsedLines = typedArray.getInt(index, 3);
					break;
				case 1:
					triggerCollapseDrawable = context.getResources().getDrawable(typedArray.getResourceId(index, 0));
					break;
				case 2:
					triggerExpandDrawable = context.getResources().getDrawable(typedArray.getResourceId(index, 0));
					break;
				case 3:
					contentColor = typedArray.getColor(index, 0xff888888);
					break;
				case 4:
					dividerColor = typedArray.getColor(index, 0xff333333);
					break;
				case 5:
					titleColor = typedArray.getColor(index, 0xff333333);
					break;
				case 6:
					contentTextSize = typedArray.getDimensionPixelSize(index, 0);
					break;
				case 7:
					contentPadding = typedArray.getDimensionPixelSize(index, 0);
					break;
				case 8:
					triggerWidth = typedArray.getDimensionPixelSize(index, 0);
					break;
				case 9:
					triggerHeight = typedArray.getDimensionPixelSize(index, 0);
					break;
				case 10:
					dividerHeight = typedArray.getDimensionPixelSize(index, 1);
					break;
				case 11:
					titleTextSize = typedArray.getDimensionPixelSize(index, 0);
					break;
				case 12:
					titleHeight = typedArray.getDimensionPixelSize(index, 0);
					break;
				default:
					break;
			}
		}
		// A divider height of 0, whether unset or styled as 0, falls back to the dimension
		// resource.
		if (dividerHeight == 0) {
			dividerHeight = (int) context.getResources().getDimension(R.dimen.unit_divider_level_height); 
		}
		typedArray.recycle();
		
		// Must come after the attribute loop, because initViews applies the sizes, colors and
		// heights read there.
		initViews(context);
	}

	/**
	 * Returns to the short state. Clearing expandable hides the trigger icon until onLayout
	 * recomputes it for the new content.
	 */
	public void collapse() {
		collapsed = true;
		expanded = false;
		expandable = false;
		contentView.setMaxLines(collapsedLines);
		triggerView.invalidate();
	}

	@SuppressLint("RtlHardcoded")
	private void initViews(Context context) {
		titleView = new TextView(context);
		contentView = new TextView(context);
		triggerView = new View(context);
		dividerView = new View(context);

		titleView.setId(R.id.collapsible_title);
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		if (titleTextSize == 0) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSize);
		} else {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		}
		// A color of 0 falls back to black, so fully transparent text cannot be chosen this way.
		titleView.setTextColor(titleColor == 0 ? Color.BLACK : titleColor);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, titleHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// RelativeLayout resolves rules at layout time, so this can name the trigger before it is
		// added; long titles then stop short of the trigger.
		params.addRule(RelativeLayout.LEFT_OF, R.id.collapsible_trigger);
		addView(titleView, params);

		triggerView.setId(R.id.collapsible_trigger);
		triggerDrawable = new TriggerDrawable();
		triggerView.setBackgroundDrawable(triggerDrawable);
		params = new LayoutParams(titleHeight, titleHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(triggerView, params);
		triggerView.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View whichView) {
				// Clicks do nothing unless onLayout found overflow. Trace from the short state:
				// expanded is true, so a click lifts the limit to all lines and sets expanded to
				// false, and the next click restores collapsedLines and sets it to true. Clearing
				// collapsed stops onLayout from overwriting this toggle on later layouts.
				if (expandable) {
					collapsed = false;
					contentView.setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
					expanded = !expanded;
					// Repaints the trigger, whose background drawable picks its icon from
					// expanded.
					whichView.invalidate();
				}
			}
		});

		dividerView.setId(R.id.collapsible_divider);
		dividerView.setBackgroundColor(dividerColor);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
		params.addRule(RelativeLayout.BELOW, R.id.collapsible_title);
		addView(dividerView, params);

		contentView.setGravity(Gravity.LEFT | Gravity.TOP);
		contentView.setPadding(0, 0, 0, contentPadding);
		if (contentTextSize == 0) {
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSize);
		} else {
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
		}
		contentView.setTextColor(contentColor == 0 ? Color.BLACK : contentColor);
		contentView.setEllipsize(TruncateAt.END);
		contentView.setMaxLines(collapsedLines);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.collapsible_divider);
		params.setMargins(0, contentPadding, 0, 0);
		addView(contentView, params);
		
		titleView.setText(title);
		contentView.setText(content);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// Runs only while collapsed is set, which is after construction or collapse and before the
		// first click. Content overflows when it has three or more newline-separated parts, or
		// when its one-line width exceeds the view width times collapsedLines. For example, width
		// 300 and 3 lines give 900, so text measuring 950 overflows. Both flags take the result.
		if (collapsed && !TextUtils.isEmpty(content)) {
			int width = contentView.getLayout().getWidth();
			TextPaint paint = contentView.getPaint();
			expanded = expandable = content.split("\n").length > 2 || paint.measureText(content) > width * collapsedLines;
		}
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		// Identical text is ignored, so repeated calls keep the current expand state.
		if (this.content == null || !this.content.equals(content)) {
			this.content = content;
			contentView.setText(content);
			collapse();
		}
	}

	public void setHighlightedContent(String content, List<SpanInfo> spanInfos) {
		// Text equal to the current content is ignored, even if spanInfos differ. Color spans use
		// startIndex/endIndex and size spans use spanStart/spanEnd; a value of -1 skips that span,
		// and AbsoluteSizeSpan sizes are in pixels.
		if (this.content == null || !this.content.equals(content)) {
			this.content = content;
			
			SpannableString styledContent = new SpannableString(content);
			for (int i = 0; i < spanInfos.size(); i++) {
				SpanInfo spanInfo = spanInfos.get(i);
				if (spanInfo.textColor != -1) {
					styledContent.setSpan(new ForegroundColorSpan(spanInfo.textColor), spanInfo.startIndex,
							spanInfo.endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				if (spanInfo.textSize != -1) {
					styledContent.setSpan(new AbsoluteSizeSpan(spanInfo.textSize), spanInfo.spanStart, spanInfo.spanEnd,
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
			}
			contentView.setText(styledContent);
			collapse();
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		if (this.title == null || !this.title.equals(title)) {
			this.title = title;
			titleView.setText(title);
		}
	}

	public int getCollapsedLines() {
		return collapsedLines;
	}

	public void setCollapsedLines(int collapsedLines) {
		if (this.collapsedLines != collapsedLines) {
			this.collapsedLines = collapsedLines;
			// Applies the new limit to the content view right away when it exists.
			if (contentView != null) {
				this.contentView.setMaxLines(collapsedLines);
			}
		}
	}
	
	public float getTitleTextSize() {
		return titleTextSize;
	}
	
	public void setTitleTextSize(float size) {
		if (titleTextSize != size) {
			titleTextSize = size;
			// Sizes set here are in pixels, unlike the sp default used when none was styled.
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
	
	public float getContentTextSize() {
		return contentTextSize;
	}
	
	public void setContentTextSize(float size) {
		if (contentTextSize != size) {
			contentTextSize = size;
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
	
	public int getTitleHeight() {
		return titleHeight;
	}
	
	/**
	 * Keeps the title height and the trigger's square side equal; requestLayout applies the
	 * changed params.
	 */
	public void setTitleHeight(int height) {
		if (titleHeight != height) {
			titleHeight = height;
			titleView.getLayoutParams().height = height;
			triggerView.getLayoutParams().width = height;
			triggerView.getLayoutParams().height = height;
			requestLayout();
		}
	}
	
	public int getDividerHeight() {
		return dividerHeight;
	}
	
	public void setDividerHeight(int height) {
		if (dividerHeight != height) {
			dividerHeight = height;
			dividerView.getLayoutParams().height = height;
			requestLayout();
		}
	}

	public int getTriggerViewWidth() {
		return triggerWidth;
	}

	public void setTriggerViewWidth(int width) {
		if (triggerWidth != width) {
			// Only stored here; TriggerDrawable reads it on its next draw to size the centered
			// icon.
			triggerWidth = width;
			requestLayout();
		}
	}

	public int getTriggerViewHeight() {
		return triggerHeight;
	}

	public void setTriggerViewHeight(int height) {
		if (height != triggerHeight) {
			triggerHeight = height;
			requestLayout();
		}
	}

	public Drawable getTriggerCollapseDrawable() {
		return triggerCollapseDrawable;
	}

	public void setTriggerCollapseDrawable(Drawable drawable) {
		if (triggerCollapseDrawable != drawable) {
			triggerCollapseDrawable = drawable;
			// invalidateSelf asks the view hosting the drawable to redraw so the new icon shows.
			triggerDrawable.invalidateSelf();
		}
	}

	public Drawable getTriggerExpandDrawable() {
		return triggerExpandDrawable;
	}

	public void setTriggerExpandDrawable(Drawable drawable) {
		if (triggerExpandDrawable != drawable) {
			triggerExpandDrawable = drawable;
			triggerDrawable.invalidateSelf();
		}
	}

	public int getTitleTextColor() {
		return titleColor;
	}
	
	public void setTitleTextColor(int color) {
		if (titleColor != color) {
			titleColor = color;
			titleView.setTextColor(color);
		}
	}

	public int getContentTextColor() {
		return contentColor;
	}

	public void setContentTextColor(int color) {
		if (contentColor != color) {
			contentColor = color;
			contentView.setTextColor(color);
		}
	}
	
	public int getDividerColor() {
		return dividerColor;
	}
	
	public void setDividerColor(int color) {
		if (dividerColor != color) {
			dividerColor = color;
			dividerView.setBackgroundColor(color);
		}
	}

	/**
	 * Background of the trigger view, and it draws nothing unless expandable. Otherwise it centers
	 * triggerCollapseDrawable when expanded is true and triggerExpandDrawable when it is false,
	 * within the canvas clip bounds. A zero trigger size is replaced by the drawable's intrinsic
	 * size, and that size is kept.
	 */
	private class TriggerDrawable extends Drawable {
		final Rect bounds = new Rect();
		@Override
		public void draw(@NonNull Canvas canvas) {
			if (expandable) {
				canvas.getClipBounds(bounds);
				int width = bounds.width();
				int height = bounds.height();
				
				if (expanded) {
					if (triggerCollapseDrawable != null) {
						if (triggerWidth == 0) {
							triggerWidth = triggerCollapseDrawable.getIntrinsicWidth();
						}
						if (triggerHeight == 0) {
							triggerHeight = triggerCollapseDrawable.getIntrinsicHeight();
						}
						// Centers the icon: a 60×60 clip with a 24×24 icon gives left and top of
						// 18. The same rect is reused for the clip and the icon to avoid
						// allocating while drawing.
						int left = (width - triggerWidth) / 2, top = (height - triggerHeight) / 2;
						bounds.set(left, top, left + triggerWidth, top + triggerHeight);
						triggerCollapseDrawable.setBounds(bounds);
						triggerCollapseDrawable.draw(canvas);
					}
				} else {
					if (triggerExpandDrawable != null) {
						if (triggerWidth == 0) {
							triggerWidth = triggerExpandDrawable.getIntrinsicWidth();
						}
						if (triggerHeight == 0) {
							triggerHeight = triggerExpandDrawable.getIntrinsicHeight();
						}
						int left = (width - triggerWidth) / 2, top = (height - triggerHeight) / 2;
						bounds.set(left, top, left + triggerWidth, top + triggerHeight);
						triggerExpandDrawable.setBounds(bounds);
						triggerExpandDrawable.draw(canvas);
					}
				}
			}
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(@Nullable ColorFilter colorFilter) {

		}

		@Override
		public int getOpacity() {
			// 0 is PixelFormat.UNKNOWN.
			return 0;
		}
	}

	/**
	 * Chains with null attrs and defStyle 0, so only the field defaults apply.
	 */
	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
}
