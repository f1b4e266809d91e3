/*
 * Draws the current time as HH:mm in the map status bar, using a custom drawable as the content
 * view's background. appear() creates the drawable once, then applies the configured text size,
 * colour and current time, and relayouts and redraws the view. The time-tick event calls
 * onTimeChanged(), which only swaps the text and refreshes. The time comes from TimeTickManager's
 * Calendar.
 */
package com.ellaza.android.viewer.statusbar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.manager.TimeTickManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.viewer.BaseViewer2;

import java.util.Calendar;

/**
 * 地图状态栏时间模块
 *
 */
@ViewerSetting(layoutClasses = {ViewStub.class, BaseView.class})
public class MapStatusTimeViewer extends BaseViewer2 {

	private TimeDrawable timeDrawable;

	// Copied into the drawable on every appear(), so changes made through the setters show up only
	// at the next appear().
	private @ColorInt int textColor;
	private int textSize;

	public MapStatusTimeViewer() {
		textColor = Color.BLACK;
		textSize  = LayoutUtils.getPxByDimens(R.dimen.F13);
	}

	public void setTextColor(@ColorInt int color) {
		textColor = color;
	}

	public void setTextSize(int sp) {
		textSize = sp;
	}

	@Override
	public void appear() {
		if (timeDrawable == null) {
			timeDrawable = new TimeDrawable(formatTime());
		}

		timeDrawable.setTextSize(textSize);
		timeDrawable.setTextColor(textColor);
		timeDrawable.setTime(formatTime());

		// The drawable becomes the background only when isInitView() is true; otherwise the
		// current background stays.
		if (isInitView()) {
			ViewUtils2.setBackground(getContentView(), timeDrawable);
		}

		refreshView();
	}

	private String formatTime() {
		Calendar calendar = TimeTickManager.getInstance().getCalendar();
		StringBuilder sb = new StringBuilder();
		int nHour = calendar.get(Calendar.HOUR_OF_DAY);
		// Zero-pads each field to two digits, so 9:05 becomes 09:05 while 14:30 stays 14:30.
		if (nHour < 10) {
			sb.append("0");
		}
		sb.append(nHour).append(":");
		int nMinute = calendar.get(Calendar.MINUTE);
		if (nMinute < 10) {
			sb.append("0");
		}
		sb.append(nMinute);
		return sb.toString();
	}

	private void refreshView() {
		View contentView = getContentView();
		if (contentView != null) {
			// Layout is requested as well as a redraw because the drawable's intrinsic width
			// follows the measured text.
			contentView.requestLayout(); 
			contentView.invalidate();
		}
	}

	@ClickAnno(value = R.id.event_system_time_tick)
	public void onTimeChanged() {
		// Ticks that arrive before the first appear() are ignored; appear() formats the current
		// time itself.
		if (timeDrawable != null) {
			updateTime();
		}
	}

	private void updateTime() {
		timeDrawable.setTime(formatTime());
		refreshView();
	}

	/*-------------------------------------- 内部类 --------------------------------------*/

	private static class TimeDrawable extends SimpleDrawable {

		private TextPaint textPaint;

		private String timeText;
		private int textSize;
		private float baseline;
		private int width, height;

		private TimeDrawable(String text) {
			timeText  = text;
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			// This colour is only a starting value; appear() replaces it through setTextColor().
			textPaint.setColor(LayoutUtils.getColorById(R.color.FC32));
			textPaint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			width  = bounds.width();
			height = bounds.height();
		}

		@Override
		public int getIntrinsicWidth() {
			// Empty text gives a zero intrinsic size; otherwise the size is the measured text
			// width and the LayoutUtils text height.
			return TextUtils.isEmpty(timeText) ? 0 : (int) textPaint.measureText(timeText);
		}

		@Override
		public int getIntrinsicHeight() {
			return TextUtils.isEmpty(timeText) ? 0 : LayoutUtils.textHeight(textPaint);
		}

		public void setTextSize(int textSize) {
			this.textSize = textSize;
			this.textPaint.setTextSize(textSize);
		}

		public void setTime(String timeText) {
			// timeText must be non-null, since equals() is called on it. An unchanged string
			// leaves the field as it is.
			if (!timeText.equals(this.timeText)) {
				this.timeText = timeText;
			}
		}
		
		@Override
		public void draw(Canvas canvas) {
			updateBaseline();
			// Align.CENTER centres the text horizontally at half the width. Adding the baseline
			// offset to half the height centres it vertically.
			canvas.drawText(timeText, width * 0.5f, height * 0.5f + baseline, textPaint);
		}

		private void updateBaseline() {
			Paint.FontMetricsInt fm = this.textPaint.getFontMetricsInt();
			// Distance from the vertical centre down to the baseline. For example, with top -30
			// and bottom 8, (8 + 30) / 2 - 8 = 11, so the text is drawn 11 pixels below
			// mid-height.
			baseline = (fm.bottom - fm.top) / 2.0f - fm.bottom;
			this.textPaint.setTextSize(textSize);
		}
		
		public void setTextColor(int color) {
			textPaint.setColor(color);
		}
	}
}
