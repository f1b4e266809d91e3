/*
 * Draws the current weather as the background of a title view. When the viewer first appears or
 * changes orientation, it asks a shared weather controller for data. updateWeather then builds a
 * new drawable from that data and sets it as the content view's background. The inner drawable
 * fixes its text size, icons and strings when it is built. getMinimumWidth and getMinimumHeight
 * measure those strings into reusable Rects, and draw picks a portrait, landscape or square layout
 * by the current target layout name. The draw methods read the Rect sizes, and the Rects stay
 * empty until one of the getMinimum methods has run.
 */
package com.ellaza.android.viewer.title;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.bean.WeatherInfo;
import com.ellaza.android.controller.WeatherController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.viewer.BaseViewer2;

@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class})
public class TitleWeatherViewer extends BaseViewer2 {

	// Replaced on every successful update and null until weather info first exists.
	private WeatherDrawable mWeatherDrawable;
	// Handed to the drawable through setPm25, so a change only shows after the next updateWeather.
	private int mLeftPadding;
	// Gap between the weather/temperature group and the pm2.5 group in the square layout.
	private static final int SPACING = LayoutUtils.dp2px(5.0F);

	public TitleWeatherViewer() {
		mLeftPadding = LayoutUtils.getPxByDimens(R.dimen.title_weather_left_padding);
	}

	public void setLeftPadding(int padding) {
		mLeftPadding = padding;
	}

	@Override
	public void appear() {
		// If no info is available yet, nothing is drawn here, and the drawable is only built when
		// updateWeather runs again, for example through the event_weather_info_change event.
		if (isInitViewer() || isInitOrientation()) {
			WeatherInfo weatherInfo = WeatherController.InstanceHolder.INSTANCE.getOrRequestWeatherInfo();
			if (weatherInfo != null) {
				updateWeather();
			}
		}
	}

	// The aspect registers a receiver that calls this method for event_weather_info_change. With
	// null info the previous background is kept.
	@ClickAnno(R.id.event_weather_info_change)
	public void updateWeather() {
		WeatherInfo weatherInfo = WeatherController.InstanceHolder.INSTANCE.getWeatherInfo();
		if (weatherInfo != null) {
			// The drawable fixes text size, pm2.5 icon and texts in its constructor, so it is
			// rebuilt on every update, so new info and a new orientation are shown.
			mWeatherDrawable = new WeatherDrawable(weatherInfo);
			// The value stored as pm25 acts as horizontal padding: getMinimumWidth adds it on both
			// sides and drawSquare starts at it.
			mWeatherDrawable.setPm25(mLeftPadding);
			getContentView().setBackgroundDrawable(mWeatherDrawable);
		}
	}

	public class WeatherDrawable extends Drawable {

		private Bitmap pm25Icon;
		private Bitmap weatherIcon;
		/**
		 * Set from whether the pm2.5 string is non-empty. pm25Icon is decoded only when this is
		 * true, so it stays null otherwise.
		 */
		private boolean hasPm25Icon;

		private Context context;
		private Resources res;

		private String cityWeather;
		private String temperatureString;
		/**
		 * Second-row text: the pm2.5 value and pm text, plus the traffic restriction in portrait.
		 */
		private String pm;
		/**
		 * Set only in landscape with a non-empty restriction, otherwise null, and then the third
		 * row is skipped.
		 */
		private String trafficControl;
		private TextPaint textPaint;
		private int padding;
		/**
		 * Reused measurement targets, filled by the measure methods.
		 */
		private Rect cityWeatherRect;
		private Rect temperatureRect;
		private Rect pmTextRect;
		private Rect trafficControlRect;
		private int pm25IconWidth;
		private int pm25IconHeight;
		/**
		 * Horizontal padding from setPm25, not a pm2.5 reading.
		 */
		private int pm25;
		/**
		 * Cached by getMinimumHeight; the draw methods compute their own local font height
		 * instead.
		 */
		private int textHeight;
		private int pm25Height;

		WeatherDrawable(WeatherInfo weatherInfo) {
			padding = LayoutUtils.getPxByDimens(R.dimen.title_padding);
			context = GlobalUtil.getContext();
			res = context.getResources();

			// Must run before the icon decoding below, which checks hasPm25Icon.
			updatePm25IconFlag(weatherInfo.getPm25());

			// Resolves the weather icon by the resource name carried in the info. getIdentifier
			// yields 0 when the name is not found.
			int weatherIconRes = context.getResources().getIdentifier(weatherInfo.getStrRes(),
					"drawable", context.getPackageName());
			weatherIcon = BitmapUtil.decodeResourceWithHP(context.getResources(), weatherIconRes);

			if (hasPm25Icon) {
				int pm25IconRes;
				if (isNotPortrait()) {
					pm25IconRes = R.drawable.ic_title_pm25_land;
				} else {
					pm25IconRes = R.drawable.ic_title_pm25;
				}
				pm25Icon = BitmapUtil.decodeResourceWithHP(res, pm25IconRes);
			}
			// With no pm2.5 icon both sizes become 0, so the layouts reserve no room for it.
			updateIconSizes();

			cityWeatherRect = new Rect();
			temperatureRect = new Rect();
			pmTextRect = new Rect();
			trafficControlRect = new Rect();
			// 初始化文本画笔
			createTextPaint();

			buildTexts(weatherInfo);
		}

		public void setPm25(int pm25) {
			this.pm25 = pm25;
		}

		/**
		 * 创建画笔
		 * 
		 * @return 文本画笔
		 * 
		 */
		private TextPaint createTextPaint() {
			// Built once per drawable, with the size chosen by the orientation at that moment,
			// which is why the viewer rebuilds the drawable on each update.
			if (textPaint == null) {
				textPaint = new TextPaint();
				textPaint.setAntiAlias(true);
				int textSize;
				if (isNotPortrait()) {
					textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
				} else {
					textSize = LayoutUtils.getPxByDimens(R.dimen.F1);
				}
				textPaint.setTextSize(textSize);
				textPaint.setTextAlign(Paint.Align.LEFT);
				textPaint.setColor(res.getColor(R.color.white));
			}

			return textPaint;
		}

		private void buildTexts(WeatherInfo weatherInfo) {
			StringBuilder builder = new StringBuilder();
			// The two trailing spaces separate the city and weather text from the icon drawn right
			// after it.
			builder.append(weatherInfo.getCity()).append(" ").append(weatherInfo.getWeather())
					.append("  ");
			cityWeather = builder.toString();
			// The builder is reused, so it is cleared between strings.
			builder.delete(0, builder.length());
			// A day temperature of 25 gives " 25℃"; the leading space separates it from the icon.
			builder.append(" ").append(weatherInfo.getNowDayTemperature()).append("℃");
			temperatureString = builder.toString();
			builder.delete(0, builder.length());
			// A pm2.5 of 80 with pm text "good" gives " 80 good".
			builder.append(" ").append(weatherInfo.getPm25()).append(" ").append(weatherInfo.getPm());

			if (!StringUtil.isEmpty(weatherInfo.getTrafficControl())) {
				// Landscape moves the restriction to its own third row. Portrait appends it to the
				// pm row after two spaces.
				if (isNotPortrait()) {
					// ＋限行
					trafficControl = "尾号限行" + weatherInfo.getTrafficControl();
				}else{
					builder.append("  ").append("尾号限行").append(weatherInfo.getTrafficControl());
				}
				
			}
			pm = builder.toString();
		}

		/**
		 * 更新是否存在pm2.5图标的标记
		 * 
		 * @param pm
		 *            包含pm2.5的字符串
		 * 
		 */
		private void updatePm25IconFlag(String pm) {
			hasPm25Icon = !TextUtils.isEmpty(pm);
		}

		/**
		 * 更新图标尺寸
		 * 
		 */
		private void updateIconSizes() {
			pm25IconWidth = pm25Icon == null ? 0 : pm25Icon.getWidth();
			pm25IconHeight = pm25Icon == null ? 0 : pm25Icon.getHeight();
		}

		/**
		 * Fills the city, temperature and pm Rects, plus the traffic Rect in landscape, and caches
		 * textHeight and pm25Height. The height stacks padding, first row, half a padding, pm row
		 * and padding, plus the traffic row in landscape. Example: padding 10, textHeight 30,
		 * pm25Height 24 gives 10+30+5+24+10 = 79 in portrait.
		 */
		@Override
		public int getMinimumHeight() {
			// 城市天气与气温高度
			measureCityAndTemperature();
			// 文本高度为城市天气图标，城市天气，气温三者之间的最大值
			textHeight = Math.max(Math.max(cityWeatherRect.height(), weatherIcon.getHeight()),
					temperatureRect.height());

			// 测量pm2.5及文本
			measurePmText();

			// pm2.5高度为pm2.5图标与文本的最大值
			pm25Height = Math.max(pmTextRect.height(), pm25IconHeight);
			int minHeight;
			if (isNotPortrait()) {
				// With no restriction, trafficControlRect stays empty and adds 0.
				measureTrafficText();// 测量尾号限行
				// 竖屏的高度只需要２个块：城市天气，气温；pm2.5及文本；
				// 横屏的高度需要３个块：城市天气，气温；pm2.5及文本；尾号限行块；
				minHeight = padding + textHeight + padding / 2 + pm25Height + padding + trafficControlRect.height();
			} else {
				minHeight = padding + textHeight + padding / 2 + pm25Height + padding;
			}
			return minHeight;
		}

		/**
		 * Returns the wider of the two rows, each framed by pm25 on both sides. In the square
		 * layout it instead returns one row holding every piece. Example: pm25 8, city 100,
		 * temperature 40, icon 30 gives a first row of 8+100+40+30+8 = 186.
		 */
		@Override
		public int getMinimumWidth() {
			// 城市天气与气温宽度
			measureCityAndTemperature();
			int cityTemperatureWidth = pm25 + cityWeatherRect.width() + temperatureRect.width()
					+ weatherIcon.getWidth() + pm25;

			// 测量pm2.5及文本
			measurePmText();

			// pm2.5总宽度，图标与文本之和, 加上2个padding的总和
			int pmWidth = pm25 + pmTextRect.width() + pm25IconWidth + pm25;
			// 横屏的宽度需要2个块的最大值，除此之外还有2个边距；

			if (LayoutUtils.isNotPortrait()) {
				// Measured so drawLandscape has the restriction width; the restriction does not
				// count toward this width.
				measureTrafficText();
			}

			int minWidth = 0;
			if (isTargetLayout("layout_square")) {
				minWidth = pm25 + cityWeatherRect.width() + temperatureRect.width()
						+ weatherIcon.getWidth() + pmTextRect.width() + pm25IconWidth + pm25;
			} else {
				minWidth = Math.max(Math.max(cityTemperatureWidth, pmWidth), 0);
			}

			return minWidth;
		}

		/**
		 * 测量城市天气和气温的尺寸
		 * 
		 */
		private void measureCityAndTemperature() {
			// An empty string is measured over length 0.
			textPaint.getTextBounds(cityWeather, 0,
					StringUtil.isEmpty(cityWeather) ? 0 : cityWeather.length(), cityWeatherRect);
			textPaint.getTextBounds(temperatureString, 0,
					StringUtil.isEmpty(temperatureString) ? 0 : temperatureString.length(),
					temperatureRect);
		}

		/**
		 * 测量pm2.5及pm2.5文本的尺寸
		 * 
		 */
		private void measurePmText() {
			textPaint.getTextBounds(pm, 0, StringUtil.isEmpty(pm) ? 0 : pm.length(), pmTextRect);
		}

		/**
		 * 测量尾号限行文本的尺寸
		 * 
		 */
		private void measureTrafficText() {
			if (!StringUtil.isEmpty(trafficControl)) {
				textPaint.getTextBounds(trafficControl, 0, StringUtil.isEmpty(trafficControl) ? 0
						: trafficControl.length(), trafficControlRect);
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

		@Override
		public void draw(Canvas canvas) {
			// Chooses a layout by the current target layout name. If no name matches, nothing is
			// drawn.
			if (isTargetLayout("layout_portrait")) {
				drawPortrait(canvas);
			} else if (isTargetLayout("layout_landscape")) {
				drawLandscape(canvas);
			} else if (isTargetLayout("layout_square")) {
				drawSquare(canvas);
			}
		}

		/**
		 * Draws two rows centred on the bounds: the city, weather icon and temperature, then the
		 * pm2.5 icon and pm text.
		 */
		private void drawPortrait(Canvas canvas) {
			int startY = getBounds().top + padding;

			TextPaint textPaint = createTextPaint();
			// The baseline offset from the row top is textHeight/2 - bottom + textHeight/2.
			// Example: top -28, bottom 7 gives textHeight 35 and an offset of 17-7+17 = 27.
			Paint.FontMetricsInt tempFontMetricsInt = textPaint.getFontMetricsInt();
			// 字体高度
			int textHeight = tempFontMetricsInt.bottom - tempFontMetricsInt.top;
			// 垂直居中的 y 坐标
			int centerYOfText = textHeight / 2 - tempFontMetricsInt.bottom + textHeight / 2;

			// 城市名宽度
			int cityWidth = cityWeatherRect.width();
			// 图标宽度
			int iconWidth = weatherIcon.getWidth();
			// 温度宽度
			int tempWidth = temperatureRect.width();

			// 第一行居中起始 x 坐标
			float centerStartXCityWeather = getBounds().centerX() - (cityWidth + iconWidth + tempWidth)
					/ 2;

			// pm 居中x 坐标
			float centerXOfPm = getBounds().centerX() - (pm25IconWidth + pmTextRect.width()) / 2;

			// 绘制天气标题
			canvas.drawText(cityWeather, centerStartXCityWeather, startY + centerYOfText, textPaint);
			// 绘制天气图标
			int iconXCityWeather = (int) (centerStartXCityWeather + cityWeatherRect.width());
			// Centres the icon vertically within the font height of the first row.
			int iconYCityWeather = padding + (textHeight - weatherIcon.getHeight()) / 2;
			canvas.drawBitmap(weatherIcon, iconXCityWeather, iconYCityWeather, textPaint);

			// 绘制温度标题
			float temperatureXCityWeather = centerStartXCityWeather + cityWeatherRect.width()
					+ weatherIcon.getWidth();
			canvas.drawText(temperatureString, temperatureXCityWeather, startY + centerYOfText,
					textPaint);

			if (hasPm25Icon) {
				Bitmap pm25Icon = this.pm25Icon;
				// The second row starts one padding below the measured height of the city text.
				int top = startY + cityWeatherRect.height() + padding;
				canvas.drawBitmap(pm25Icon, centerXOfPm, top + (textHeight - pm25IconHeight) / 2,
						textPaint);
				canvas.drawText(pm, centerXOfPm + pm25IconWidth, top + centerYOfText, textPaint);
			} else {
				// Without an icon, the leading space is trimmed, and centerXOfPm already counts an
				// icon width of 0.
				canvas.drawText(pm.trim(), centerXOfPm, startY + cityWeatherRect.height()
						+ padding + centerYOfText, textPaint);
			}
		}

		/**
		 * Draws one row laid out from the left, starting pm25 in. Bitmaps are top-aligned at y,
		 * and text baselines sit distanceOfBaselineAndTop below y.
		 */
		private void drawSquare(Canvas canvas) {
			int y = getBounds().top + padding;
			int x = getBounds().left + pm25;

			TextPaint textPaint = createTextPaint();
			int textY = LayoutUtils.distanceOfBaselineAndTop(textPaint);

			// 天气／气温宽度
			float weatherTemperatureSize = cityWeatherRect.width() + weatherIcon.getWidth()
					+ temperatureRect.width();
			canvas.drawText(cityWeather, x, y + textY, textPaint);
			canvas.drawBitmap(weatherIcon, x + cityWeatherRect.width(), y, textPaint);
			canvas.drawText(temperatureString, x + cityWeatherRect.width() + weatherIcon.getWidth(),
					y + textY, textPaint);
			if (hasPm25Icon) {
				// The pm group starts SPACING past the end of the weather/temperature group.
				canvas.drawBitmap(pm25Icon, x + weatherTemperatureSize + SPACING, y, textPaint);
				canvas.drawText(pm, x + weatherTemperatureSize + pm25IconWidth + SPACING, y + textY,
						textPaint);
			} else {
				canvas.drawText(pm, x + weatherTemperatureSize + SPACING, y + textY, textPaint);
			}
		}

		/**
		 * Same as portrait, plus a centred third row for the traffic restriction when one is set.
		 */
		private void drawLandscape(Canvas canvas) {
			int startY = getBounds().top + padding;

			TextPaint textPaint = createTextPaint();
			Paint.FontMetricsInt tempFontMetricsInt = textPaint.getFontMetricsInt();
			// 字体高度
			int textHeight = tempFontMetricsInt.bottom - tempFontMetricsInt.top;
			// 垂直居中的 y 坐标
			int centerYOfText = textHeight / 2 - tempFontMetricsInt.bottom + textHeight / 2;

			// 城市名宽度
			int cityWidth = cityWeatherRect.width();
			// 图标宽度
			int iconWidth = weatherIcon.getWidth();
			// 温度宽度
			int tempWidth = temperatureRect.width();

			// 第一行居中起始 x 坐标
			float centerStartXCityWeather = getBounds().centerX() - (cityWidth + iconWidth + tempWidth)
					/ 2;

			// 绘制天气标题
			canvas.drawText(cityWeather, centerStartXCityWeather, startY + centerYOfText, textPaint);
			// 绘制天气图标
			int iconXCityWeather = (int) (centerStartXCityWeather + cityWeatherRect.width());
			int iconYCityWeather = padding + (textHeight - weatherIcon.getHeight()) / 2;
			canvas.drawBitmap(weatherIcon, iconXCityWeather, iconYCityWeather, textPaint);

			// 绘制温度标题
			float temperatureXCityWeather = centerStartXCityWeather + cityWeatherRect.width()
					+ weatherIcon.getWidth();
			canvas.drawText(temperatureString, temperatureXCityWeather, startY + centerYOfText,
					textPaint);

			// pm 居中x 坐标
			float centerXOfPm = getBounds().centerX() - (pm25IconWidth + pmTextRect.width()) / 2;
			if (hasPm25Icon) {
				Bitmap pm25Icon = this.pm25Icon;
				int top = startY + cityWeatherRect.height() + padding;
				canvas.drawBitmap(pm25Icon, centerXOfPm, top + (textHeight - pm25IconHeight) / 2,
						textPaint);
				canvas.drawText(pm, centerXOfPm + pm25IconWidth, startY + cityWeatherRect.height()
						+ padding + centerYOfText, textPaint);
			} else {
				canvas.drawText(pm.trim(), centerXOfPm, startY + cityWeatherRect.height() + padding
						+ centerYOfText, textPaint);
			}

			// The third baseline sits below the city and pm text heights plus two paddings.
			float centerXtraffic = getBounds().centerX() - trafficControlRect.width()/2;
			if (!StringUtil.isEmpty(trafficControl)) {
				// 尾号限行
				canvas.drawText(trafficControl, centerXtraffic, startY + cityWeatherRect.height()
						+ pmTextRect.height() +padding*2+ centerYOfText, textPaint);
			}
		}
	}

}
