/*
 * Draws a weather card for the map status bar with these rows: the date; the city, condition, icon
 * and temperature; PM values; and a traffic-restriction line. The constructor wraps itself in a
 * join point and passes it to MapStatusWeatherViewerAspect.registerViewerEvents, so the
 * weather-change event calls updateWeather on this instance. getAnnotation borrows the aspect's
 * provider. appear shows the card when WeatherController returns info and hides it otherwise;
 * updateWeather creates or refreshes the WeatherInfoDrawable and makes the view visible. The
 * drawable measures rows in layoutWeather, and draw and getIntrinsicHeight both skip any row whose
 * height is 0.
 */
package com.ellaza.android.viewer.statusbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.bean.WeatherInfo;
import com.ellaza.android.controller.WeatherController;
import com.ellaza.android.controller.WeatherController.InstanceHolder;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.ViewDrawableUtil;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.lang.annotation.Annotation;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutClasses = BaseView.class)
public class MapStatusWeatherViewer extends BaseViewer implements AnnotationProvider {

    /**
     * Built once in the static block and reused by every constructor call to describe this class's
     * initialization.
     */
    private static JoinPoint.StaticPart initializationJoinPoint = null;

    private WeatherInfoDrawable weatherDrawable;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MapStatusWeatherViewer.java", MapStatusWeatherViewer.class);
        initializationJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.statusbar.MapStatusWeatherViewer", "", "", ""),
                36);
    }

    public MapStatusWeatherViewer() {
        super();
        // hands the initialization join point to the aspect, which registers the event receivers
        JoinPoint joinPoint = Factory.makeJP(initializationJoinPoint, this, this);
        // Throws NoAspectBoundException if the aspect's instance could not be created, so no
        // viewer can be constructed then.
        MapStatusWeatherViewerAspect.getInstance().registerViewerEvents(joinPoint);
    }

//---------------- @Override inherited -------------------//

    private AnnotationProvider annotationProvider;

    @Override
    public Annotation getAnnotation(Class arg0) {
        // Fetched from the aspect on the first lookup and reused after that; it answers only
        // through the aspect's findAnnotation.
        if (annotationProvider == null) {
            annotationProvider = MapStatusWeatherViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(arg0);
    }

    @Override
    public void appear() {
        WeatherController weatherController = InstanceHolder.INSTANCE;

        // When the controller returns no info, the view is hidden. updateWeather, which the
        // registered receiver calls on the weather-change event, sets it visible once info is
        // present.
        if (weatherController.getOrRequestWeatherInfo() != null) {
            updateWeather();
        } else {
            getContentView().setVisibility(View.GONE);
        }
    }

    /**
     * The same event id the aspect registers this method's receiver for.
     */
    @ClickAnno(value = R.id.event_weather_info_change)
    public void updateWeather() {
        WeatherInfo weatherInfo = InstanceHolder.INSTANCE.getWeatherInfo();

        View contentView = getContentView();
        // If either is missing, the view's visibility and drawable are left as they were.
        if (weatherInfo == null || contentView == null) return;

        contentView.setVisibility(View.VISIBLE);
        // The first call creates and attaches the drawable. Later calls reuse it and re-measure
        // its rows through updateInfo.
        if (weatherDrawable == null) {
            weatherDrawable = new WeatherInfoDrawable(weatherInfo);
            ViewDrawableUtil.setDrawable(contentView, weatherDrawable);
        } else {
            weatherDrawable.updateInfo(weatherInfo);
            // New info can add or drop rows, which changes the intrinsic height, so layout is
            // requested before the redraw.
            contentView.requestLayout();
            weatherDrawable.invalidateSelf();
        }
    }

    private static class WeatherInfoDrawable extends SimpleDrawable {
        /**
         * All six paints get one setup: anti-aliased, F15 text size, left-aligned and white.
         */
        private TextPaint cityPaint;
        private TextPaint datePaint;
        private TextPaint weatherPaint;
        private TextPaint temperaturePaint;
        private TextPaint pmPaint;
        private TextPaint trafficPaint;
        private Drawable weatherIcon;
        private Drawable pmIcon;

        private int horizontalPadding;
        private int verticalPadding;
        private int pmIconWidth;
        private int pmMinHeight;

        private int dateHeight;
        private int weatherRowHeight;
        private int pmRowHeight;
        private int trafficHeight;

        /**
         * gap separates items within a row, sectionGap separates rows, and offsetY tracks the top
         * of the next row during draw.
         */
        private int gap = LayoutUtils.getPxByDimens(R.dimen.space_5);
        private int offsetY;
        private int sectionGap = LayoutUtils.getPxByDimens(R.dimen.space_8);

        private WeatherInfo weatherInfo;

        /**
         * Index 0 is empty because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
         */
        private static final String[] WEEK_NAMES = {"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};

        /**
         * The paints must exist before layoutWeather, which measures text with them.
         */
        WeatherInfoDrawable(WeatherInfo weatherInfo) {
            initCityPaint();
            initDatePaint();
            initWeatherPaint();
            initTemperaturePaint();
            initPmPaint();
            initTrafficPaint();

            this.weatherInfo = weatherInfo;
            layoutWeather();
        }

        private void initCityPaint() {
            // The null check keeps an existing paint unchanged if this runs again.
            if (cityPaint == null) {
                cityPaint = new TextPaint();
                cityPaint.setAntiAlias(true);
                cityPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
                cityPaint.setTextAlign(Paint.Align.LEFT);
                cityPaint.setColor(LayoutUtils.getColorById(R.color.white));
            }
        }



        private void initDatePaint() {
            if (datePaint == null) {
                datePaint = new TextPaint();
                datePaint.setAntiAlias(true);
                datePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
                datePaint.setTextAlign(Paint.Align.LEFT);
                datePaint.setColor(LayoutUtils.getColorById(R.color.white));
            }
        }

        private void initWeatherPaint() {
            if (weatherPaint == null) {
                weatherPaint = new TextPaint();
                weatherPaint.setAntiAlias(true);
                weatherPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
                weatherPaint.setTextAlign(Paint.Align.LEFT);
                weatherPaint.setColor(LayoutUtils.getColorById(R.color.white));
            }
        }

        private void initTemperaturePaint() {
            if (temperaturePaint == null) {
                temperaturePaint = new TextPaint();
                temperaturePaint.setAntiAlias(true);
                temperaturePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
                temperaturePaint.setTextAlign(Paint.Align.LEFT);
                temperaturePaint.setColor(LayoutUtils.getColorById(R.color.white));
            }
        }

        private void initPmPaint() {
            if (pmPaint == null) {
                pmPaint = new TextPaint();
                pmPaint.setAntiAlias(true);
                pmPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
                pmPaint.setTextAlign(Paint.Align.LEFT);
                pmPaint.setColor(LayoutUtils.getColorById(R.color.white));
            }
        }

        private void initTrafficPaint() {
            if (trafficPaint == null) {
                trafficPaint = new TextPaint();
                trafficPaint.setAntiAlias(true);
                trafficPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
                trafficPaint.setTextAlign(Paint.Align.LEFT);
                trafficPaint.setColor(LayoutUtils.getColorById(R.color.white));
            }
        }

        private void layoutWeather() {
            // With no info, nothing is measured and the previous row heights stay.
            if (weatherInfo == null) return;

            // These two values also serve as the weather icon's height and width in drawCity.
            verticalPadding = horizontalPadding = LayoutUtils.getPxByDimens(R.dimen.space_16);
            pmIconWidth = LayoutUtils.getPxByDimens(R.dimen.space_45);
            pmMinHeight = LayoutUtils.getPxByDimens(R.dimen.space_15);

            Context context = GlobalUtil.getContext();
            // The weather icon is looked up by a drawable resource name taken from the info,
            // within this app's package.
            weatherIcon = ContextCompat.getDrawable(context, context.getResources().getIdentifier(weatherInfo.getStrRes(), "drawable", context.getPackageName()));
            pmIcon = ContextCompat.getDrawable(context, R.drawable.ic_title_pm25_land);

            if (TextUtils.isEmpty(weatherInfo.getDate())) {
                // A missing date is written into the WeatherInfo object itself, so other holders
                // of that instance also see it.
                weatherInfo.setDate(buildDefaultDate());
            }

            dateHeight = measureTextHeight(weatherInfo.getDate(), datePaint);
            weatherRowHeight = measureCityHeight();
            pmRowHeight = measurePmHeight();
            trafficHeight = measureTextHeight(weatherInfo.getTrafficControl(), trafficPaint);
        }

        private String buildDefaultDate() {
            // Formats the current month and day in the default time zone and appends the weekday
            // name after a space.
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            Date now = new Date();
            String date = format.format(now);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now.getTime());
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            date = date + " " + WEEK_NAMES[day];
            return date;
        }

        private int measureTextHeight(String text, TextPaint textPaint) {
            // Empty or null text gives 0, which marks the row as absent. Otherwise the height
            // depends only on the paint, not on the text.
            return TextUtils.isEmpty(text) ? 0 : LayoutUtils.textHeight(textPaint);
        }

        private int measureCityHeight() {

            int h = measureTextHeight(weatherInfo.getCity(), cityPaint);
            // A present city row is at least verticalPadding tall so the weather icon fits. For
            // example, a text height of 18 with a padding of 42 gives 42.
            return h == 0 ? 0 : Math.max(h, verticalPadding);
        }

        private int measurePmHeight() {
            int h = measureTextHeight(weatherInfo.getPm(), pmPaint);
            // The PM row is likewise at least pmMinHeight. An empty pm string drops the whole row
            // even when pm25 is set.
            return h == 0 ? 0 : Math.max(h, pmMinHeight);
        }

        public void updateInfo(WeatherInfo weatherInfo) {
            this.weatherInfo = weatherInfo;
            layoutWeather();
        }

        @Override
        public void draw(Canvas canvas) {
            // Reset so each draw lays out rows from the top. The call order (date, city, PM,
            // traffic) fixes their vertical order.
            offsetY = 0;
            drawDate(canvas);
            drawCity(canvas);
            drawPm(canvas);
            drawTrafficControl(canvas);
        }

        private void drawDate(Canvas canvas) {
            if (dateHeight == 0) return;
            String date = weatherInfo.getDate();
            int height = dateHeight;
            // The date is always the first row, so offsetY is 0 here and the baseline sits at
            // dateHeight.
            canvas.drawText(date, 0, height, datePaint);
            offsetY = offsetY + height + sectionGap;
        }

        private void drawCity(Canvas canvas) {
            if (weatherRowHeight == 0) return;

            String city = weatherInfo.getCity();
            int cityWidth = (int) datePaint.measureText(city);
            // The baseline sits half the row height plus the paint's baseline-to-bottom distance
            // below the row top.
            int baseline = weatherRowHeight / 2 + LayoutUtils.distanceOfBaselineAndBottom(cityPaint);

            baseline += offsetY;
            canvas.drawText(city, 0, baseline, cityPaint);
            // Items run left to right with gap between them. With gap 5 and a city width of 40,
            // the condition starts at 45. A condition width of 30 puts the icon at 80, and with
            // horizontalPadding 16 the temperature starts at 101.
            int left = gap + 0 + cityWidth;

            String weather = weatherInfo.getWeather();
            int weatherWidth = (int) datePaint.measureText(weather);
            canvas.drawText(weather, left, baseline, weatherPaint);
            left += gap + weatherWidth;

            // The icon is bottom-aligned in the row: its top is the row bottom minus its height,
            // verticalPadding.
            int top = offsetY + weatherRowHeight - verticalPadding;
            int right = left + horizontalPadding;
            int bottom = top + verticalPadding;
            weatherIcon.setBounds(left, top, right, bottom);
            weatherIcon.draw(canvas);
            left = right + gap;

            String tem = weatherInfo.getNowDayTemperature() + "℃";
            canvas.drawText(tem, left, baseline, weatherPaint);
            offsetY = offsetY + weatherRowHeight + sectionGap;
        }

        private void drawPm(Canvas canvas) {
            if (pmRowHeight == 0) return;

            // The PM icon starts at x 0, is pmIconWidth wide, and its top sits pmMinHeight above
            // the row bottom.
            int top = offsetY + pmRowHeight - pmMinHeight;
            int left = 0;
            int right = left + pmIconWidth;
            int bottom = top + verticalPadding;
            pmIcon.setBounds(left, top, right, bottom);
            pmIcon.draw(canvas);
            left = right + gap;

            String pm25 = weatherInfo.getPm25();
            int pm25Width = (int) datePaint.measureText(pm25);
            int height = measureTextHeight(pm25, pmPaint);
            // Centres the text height within pmMinHeight, shifted down to the row top.
            float baseline = 0.5f * pmMinHeight + height * 0.5f;
            baseline += offsetY;
            canvas.drawText(pm25, left, baseline, pmPaint);
            left += gap + pm25Width;

            String pm = weatherInfo.getPm();
            canvas.drawText(pm, left, baseline, pmPaint);
            offsetY = offsetY + sectionGap + pmRowHeight;
        }

        private void drawTrafficControl(Canvas canvas) {
            if (trafficHeight == 0) return;
            // This is the last row, so offsetY is not advanced.
            int baseline = offsetY + trafficHeight / 2 + LayoutUtils.distanceOfBaselineAndBottom(trafficPaint);
            String control = "尾号限行:" + weatherInfo.getTrafficControl();
            canvas.drawText(control, 0, baseline, trafficPaint);
        }

        @Override
        public int getIntrinsicHeight() {
            // Sums the same rows that draw paints, with sectionGap after each row except the
            // traffic line. For example, date 20, city row 42, no PM, traffic 20 and sectionGap 8
            // give 20+8+42+8+20 = 98.
            if (weatherInfo == null) return 0;
            int h = 0;
            if (dateHeight > 0) {
                h += dateHeight + sectionGap;
            }
            if (weatherRowHeight > 0) {
                h += weatherRowHeight + sectionGap;
            }
            if (pmRowHeight > 0) {
                h += pmRowHeight + sectionGap;
            }
            if (trafficHeight > 0) {
                h += trafficHeight;
            }
            return h;
        }
    }
}
