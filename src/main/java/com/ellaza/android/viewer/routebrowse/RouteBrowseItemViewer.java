/*
 * Draws one route-list entry onto a custom Drawable that is set as the background of the viewer's
 * content view, instead of filling child views. RouteItemInfo carries a route's time and distance
 * strings, traffic-point count, cost and flags. It splits the time into hours and minutes and the
 * distance into number and unit when built. When appear sees a layout change, the viewer creates
 * the drawable for the current layout if needed, binds it as background and hands it the current
 * route item. setRouteItem pushes later data, and each draw rebuilds the text from a shared
 * builder in landscape or portrait style.
 */
package com.ellaza.android.viewer.routebrowse;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.viewer.BaseViewer2;
import com.limpidj.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ViewerSetting(layoutClasses = {BaseView.class,BaseView.class})
public class RouteBrowseItemViewer extends BaseViewer2 implements AnnotationProvider {

    /**
     * 自定义drawable,绘制路线列表item内容
     */
    private static class RouteItemDrawable extends SimpleDrawable {
        /**
         * 绘制的模式:竖版
         */
        public static final int MODE_PORTRAIT = 0;
        /**
         * 绘制的模式:横版
         */
        public static final int MODE_LANDSCAPE = 2;
        /**
         * 绘制的模式:标准8板
         */
        public static final int MODE_DEFAULT = 3;

        /**
         * 用于绘制的{@link TextPaint}
         */
        private TextPaint textPaint;
        /**
         * 用于绘制{@link TextLayout}的builder
         */
        private TextLayout.TextLayoutBuilder textBuilder;
        /**
         * 当前的渲染模式
         * @see #MODE_PORTRAIT
         * @see #MODE_LANDSCAPE
         */
        private int mode;
        /**
         * 高亮颜色,选中状态下使用
         */
        private int highlightColor = LayoutUtils.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2);
        /**
         * view的宽度
         */
        private int viewWidth;
        /**
         * view的高度
         */
        private int viewHeight;

        @Retention(RetentionPolicy.SOURCE)
        public @interface DrawMode {}

        /**
         * 绑定的数据
         */
        private RouteItemInfo routeItem;
        /**
         * The mode is fixed for the drawable's life. draw checks only MODE_LANDSCAPE, so
         * MODE_DEFAULT renders exactly like MODE_PORTRAIT.
         */
        public RouteItemDrawable(@DrawMode final int mode) {
            this.mode = mode;
            initPaint();
        }
        /**
         * The builder receives viewWidth while it is still 0, because no bounds are set yet. Both
         * draw paths call setWidth with the current width before laying out text.
         */
        private void initPaint() {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textBuilder = new TextLayout.TextLayoutBuilder(textPaint,
                    5,
                    3,
                    1.4f,
                    viewWidth);
        }

        /**
         * Invalidating makes the owning view redraw with the new item. A null item makes draw
         * paint nothing.
         */
        public void setRouteItem(final RouteItemInfo item) {
            this.routeItem = item;
            invalidateSelf();
        }

        /**
         * The cached sizes feed both draw paths and isTextTooWide, so text is always laid out
         * against the latest bounds.
         */
        @Override
        protected void onBoundsChange(final Rect bounds) {
            super.onBoundsChange(bounds);
            viewWidth = bounds.width();
            viewHeight = bounds.height();

        }

        @Override
        public void draw(final Canvas canvas) {
            if (routeItem != null) {
                if (mode == MODE_LANDSCAPE) {
                    drawLandscape(canvas);
                } else {
                    drawPortrait(canvas);
                }
            }
        }

        /**
         * Lines are stacked as: an optional label, the time, then the distance followed by traffic
         * icon, count and cost. Unlike portrait, the traffic part is never dropped for width.
         * Selection is shown by filling the whole background with highlightColor and drawing three
         * dots on the right.
         */
        private void drawLandscape(final Canvas canvas) {
            canvas.drawColor(routeItem.isSelected() ? highlightColor : Color.TRANSPARENT);
            textBuilder.clear();

            textBuilder.setAlignment(2);
            textBuilder.setWidth(viewWidth);

            //label
            if (!routeItem.hidden) {
                textBuilder.appendText(routeItem.getLabel() + "\n")
                        .setTextSize(LayoutUtils.getPxByDimens(R.dimen.F9))
                        .setTextColor(Color.WHITE);
            }

            //时间
            String timeTemp = "";
            // For example, hours "1" and minutes "25" give "1小时25分钟". If both are empty, the line
            // holds only the line break.
            if (!TextUtils.isEmpty(routeItem.getHours())) {
                timeTemp += routeItem.getHours() + "小时";
            }
            if (!TextUtils.isEmpty(routeItem.getMinutes())) {
                timeTemp += routeItem.getMinutes() + "分钟";
            }

            textBuilder.appendStyledText(timeTemp + "\n", true).
                    setTextSize(LayoutUtils.getPxByDimens(R.dimen.F12)).
                    setTextColor(Color.WHITE);

            //距离
            textBuilder.appendText(routeItem.getDistanceText() + "    ")
                    .setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15))
                    .setTextColor(Color.WHITE);

            //路况
            int trafficCount = routeItem.getTrafficCount();
            String trafficTemp = "";
            if (trafficCount > 0) {
                textBuilder.
                        appendImage(R.drawable.traffic_icon_land,
                                LayoutUtils.getPxByDimens(R.dimen.F15),
                                LayoutUtils.getPxByDimens(R.dimen.F15));

                // A char plus a String concatenates, so 3 points gives " 3". With cost 20 the tail
                // becomes " 3    ¥ 20". With no traffic, the cost alone gives "    ¥ 20".
                trafficTemp = ' ' + String.valueOf(trafficCount);
            }

            //收费
            int cost = routeItem.getCost();
            if (cost > 0) {
                trafficTemp += "    ¥ " + cost;
            }

            textBuilder.appendText(trafficTemp)
                    .setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15))
                    .setTextColor(Color.WHITE);

            // The layout is built from the builder's current content. The builder is then cleared,
            // so the next draw starts empty.
            TextLayout textLayout = new TextLayout(textBuilder);
            textBuilder.clear();

            //绘制文字
            textLayout.setPosition(new Point(LayoutUtils.dp2px(15), viewHeight / 2));
            textLayout.draw(canvas);

            //绘制状态
            textPaint.setColor(Color.WHITE);
            if (routeItem.isSelected()) {
                int mRadius = LayoutUtils.getPxByDimens(R.dimen.OM11);
                int mMargin = LayoutUtils.getPxByDimens(R.dimen.OM11);
                float mCenterX = viewWidth - LayoutUtils.getPxByDimens(R.dimen.simple_switch_margin_right);
                // Three dots of radius r separated by gap m span 6r + 2m, and the first centre is
                // offset by half the leftover height. For example, height 120 with r 10 and m 10
                // gives 40, with centres at 40, 70 and 100.
                float mCenterY = (viewHeight - (mRadius * 6 + mMargin * 2)) / 2;
                for (int i = 0; i < 3; i++) {
                    canvas.drawCircle(mCenterX, mCenterY + i * mMargin + i * mRadius * 2, mRadius, textPaint);
                }
            }

            //绘制底部的divider
            textPaint.setColor(LayoutUtils.getColorById(R.color.LC6));
            textPaint.setStrokeWidth(LayoutUtils.getPxByDimens(R.dimen.land_title_item_divider));
            // The divider runs across the full width along y = viewHeight, the bottom edge of the
            // bounds.
            canvas.drawLine(0, viewHeight, viewWidth, viewHeight, textPaint);

        }

        /**
         * Here selection recolors every text segment to highlightColor rather than filling the
         * background. The last line always keeps the distance and cost. It adds the traffic icon
         * and count only when isTextTooWide says they fit.
         */
        private void drawPortrait(final Canvas canvas) {
            /*
             * 每次绘制时重新构建TextLayout
             */
            textBuilder.clear();
            textBuilder.setAlignment(5);
            textBuilder.setWidth(viewWidth);

            //label
            if (!routeItem.hidden) {
                textBuilder.appendText(routeItem.getLabel()+"\n")
                        .setTextSize(LayoutUtils.getPxByDimens(R.dimen.F9))
                        .setTextColor(routeItem.isSelected() ? highlightColor :
                                LayoutUtils.getColorById(R.color.FC4));
            }

            //时间
            String timeTemp = "";
            if (!TextUtils.isEmpty(routeItem.getHours())) {
                timeTemp += routeItem.getHours() + "小时";
            }
            if (!TextUtils.isEmpty(routeItem.getMinutes())) {
                timeTemp += routeItem.getMinutes() + "分钟";
            }

            textBuilder.appendStyledText(timeTemp + "\n", true).
                    setTextSize(LayoutUtils.getPxByDimens(R.dimen.F16)).
                    setTextColor(routeItem.isSelected() ? highlightColor :
                            LayoutUtils.getColorById(R.color.FC29));

            //红绿灯以及收费暂时使用 常态的字体
            String distance = routeItem.getDistanceText()+"   ";
            textBuilder.appendText(distance)
                    .setTextSize(LayoutUtils.getPxByDimens(R.dimen.F9))
                    .setTextColor(routeItem.isSelected() ? highlightColor :
                            LayoutUtils.getColorById(R.color.FC29));

            //先处理计费信息
            int cost = routeItem.getCost();
            // The cost and traffic strings are built before anything is appended, so the width
            // check can measure the whole final line.
            String costInfo = "";
            if (cost > 0) {
                costInfo = "   ¥ " + cost;
            }

            //拥堵点
            int trafficCount = routeItem.getTrafficCount();
            String trafficCountTemp = "";
            if (trafficCount > 0) {
                trafficCountTemp = " " + trafficCount;
            }

            String temp = "";
            //若存在拥堵信息
            if(trafficCount > 0) {

                //判断一下 是否需要显示拥堵信息
                boolean isTextTooWide = isTextTooWide(distance,trafficCountTemp,routeItem.isSelected(),costInfo);

                //不超就加上 超了忽略
                if(!isTextTooWide){
                    int resId = routeItem.isSelected() ? R.drawable.traffic_icon_select : R.drawable.traffic_icon_nomal;
                    textBuilder.appendImage(resId,
                            LayoutUtils.getPxByDimens(R.dimen.F9),
                            LayoutUtils.getPxByDimens(R.dimen.F9));
                    temp = temp + trafficCountTemp;
                }
            }

            //之后再追加费用信息
            if(cost > 0){
                temp = temp + costInfo;
            }

            // temp ends up as the traffic count followed by the cost, e.g. " 4   ¥ 15". It holds
            // only the cost when traffic is zero or was dropped, and it may be empty.
            textBuilder.appendText(temp)
                    .setTextSize(LayoutUtils.getPxByDimens(R.dimen.F9))
                    .setTextColor(routeItem.isSelected() ? highlightColor :
                            LayoutUtils.getColorById(R.color.FC29));

            TextLayout textLayout = new TextLayout(textBuilder);
            textBuilder.clear();


            //绘制文字
            textLayout.setPosition(new Point(viewWidth/2,viewHeight/2));      //绘制居中
            textLayout.draw(canvas);

        }

        /**
         * Estimates the width of the last portrait line by measuring distance, count and cost at
         * F9 size with a fresh Paint. It adds the icon's intrinsic width when a count is present,
         * plus 3 px of slack, and returns true once the total reaches viewWidth. For example,
         * width 300 with text 250 and icon 48 gives 301 ≥ 300, so the traffic part is left out.
         * The label and time lines are not measured.
         */
        private boolean isTextTooWide(String distance,String trafficTemp,boolean isSelected,String cost) {

            //判断用的 我们拿到拥堵数字以及拥堵元素
            //计算后续的 大概有多宽度
            //若 超过了 则返回true
            int textWidth = 0;
            Paint textPaint = new Paint();
            textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F9));

            //首先 最重要的是 计算出 前半部分的长度
            String headerText = "";
            headerText += distance ;

            int resId = isSelected ? R.drawable.traffic_icon_select : R.drawable.traffic_icon_nomal;


            //计算一下
            if(!TextUtils.isEmpty(trafficTemp)) {
                int drawableWidth = ContextCompat.getDrawable(GlobalUtil.getContext(),resId).getIntrinsicWidth();
                textWidth+=drawableWidth;
                headerText += trafficTemp;
            }

            headerText += cost;

            int headWidth = (int)textPaint.measureText(headerText);


            textWidth+=headWidth;

            //这个地方需要加一个3
            if(textWidth+(3) >= this.viewWidth){
                return true;
            }

            return false;
        }
    }


    // A data holder built from display strings. Hours, minutes, distance value and unit are
    // derived once in the constructor. Only label, selected, expanded and hidden can change
    // afterwards.
    public static class RouteItemInfo {
        private String timeText;
        private String distanceText;
        /**路线收费*/
        private int costYuan;
        private int trafficCount;
        private boolean selected;

        /**是否显示路线展开图标*/
        private boolean expanded;
        /**是否隐藏路线图标*/
        private boolean hidden;

        /**数字解析正则Pattern*/
        private static final Pattern INTEGER_PATTERN = Pattern.compile("\\d+");
        private static final Pattern DECIMAL_PATTERN = Pattern.compile("\\d+(\\.\\d+)?");

        private String hours;
        private String minutes;

        private String distanceValue;
        private String distanceUnit;

        private String label;
        public String getLabel() {
            return label;
        }
        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * Parsing runs here, so the derived getters are filled as soon as the object exists.
         */
        public RouteItemInfo(final String time,
                             final String distance, final int trafficCount,
                             final int cost) {
            this.timeText = time;
            this.distanceText = distance;
            this.trafficCount = trafficCount;
            this.costYuan = cost;

            parseTime();
            parseDistance();
        }

        //解析时间
        private void parseTime() {
            hours = "";
            minutes = "";

            // Each maximal digit run becomes one entry. For example, "2小时5分钟" gives ["2", "5"],
            // while "45分钟" gives ["45"], which lands in minutes.
            Matcher matcher = INTEGER_PATTERN.matcher(timeText);

            List<String> temp = new ArrayList<>();

            while (matcher.find()) {
                String group = matcher.group();
                temp.add(group);
            }

            // Two runs are read as hours and minutes. Any other count keeps only the first run, as
            // hours when the text has "小时", else as minutes, and a text with no digits makes
            // get(0) throw IndexOutOfBoundsException.
            if (temp.size() == 2) {
                hours = temp.get(0);
                minutes = temp.get(1);
            } else if (timeText.contains("小时")) {
                hours = temp.get(0);
            } else {
                minutes = temp.get(0);
            }
        }

        /**
         * Keeps the last decimal number found and treats everything after it as the unit. For
         * example, "12.5公里" gives value "12.5" and unit "公里". With no digits, the value stays ""
         * and end stays 0, so the unit is the whole text.
         */
        private void parseDistance() {

            distanceValue = "";

            int end = 0;
            Matcher matcher = DECIMAL_PATTERN.matcher(distanceText);
            while (matcher.find()) {
                String group = matcher.group();
                distanceValue = group;

                end = matcher.end();
            }

            distanceUnit = distanceText.substring(end);
        }

        /**
         * 返回路线时间信息
         */
        public String getTimeText() {
            return timeText;
        }

        /**
         * 返回路线距离信息
         */
        public String getDistanceText() {
            return distanceText;
        }

        /**
         * 路况信息中 当前路线的拥堵点个数
         */
        public int getTrafficCount() {
            return trafficCount;
        }

        /**
         * 当前路线的 收费
         */
        public int getCost() {
            return costYuan;
        }

        /**
         * 当前item状态
         */
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(final boolean selected) {
            this.selected = selected;
        }

        public String getHours() {
            return hours;
        }

        public String getMinutes() {
            return minutes;
        }

        public String getDistanceValue() {
            return distanceValue;
        }

        public String getDistanceUnit() {
            return distanceUnit;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

    }
    // One drawable per orientation survives layout changes, so returning to a layout reuses its
    // drawable. Every non-landscape layout shares the portrait slot, so whichever of portrait or
    // default mode was created first serves both.
    private RouteItemDrawable portraitDrawable;
    private RouteItemDrawable landscapeDrawable;
    private RouteItemInfo routeItem;
    // bindDrawable and updateDrawable dereference the drawable that initDrawables has just ensured
    // exists, so the three calls keep this order.
    @Override
    public void appear() {
          if(isLayoutChange()){
          initDrawables();
          bindDrawable();
          updateDrawable();
      }
    }
    private void initDrawables() {
      if(isTargetLayout("layout_landscape")){
          if(landscapeDrawable == null){
          landscapeDrawable = new RouteItemDrawable(RouteItemDrawable.MODE_LANDSCAPE);
          }
      }else if(isTargetLayout("layout_portrait")){
          if(portraitDrawable == null){
          portraitDrawable = new RouteItemDrawable(RouteItemDrawable.MODE_PORTRAIT);
          }
      }else{
          if(portraitDrawable == null){
          portraitDrawable = new RouteItemDrawable(RouteItemDrawable.MODE_DEFAULT);
          }
      }
    }
    private void bindDrawable() {
      if(isTargetLayout("layout_landscape")){
          ViewUtils2.setBackground(getContentView(), landscapeDrawable);
      }else{
          ViewUtils2.setBackground(getContentView(), portraitDrawable);
      }
    }
    private void updateDrawable() {
      if(isTargetLayout("layout_landscape")){
          landscapeDrawable.setRouteItem(routeItem);
      }else{
          portraitDrawable.setRouteItem(routeItem);
      }
    }
    // New data reaches only the drawable of the current layout. The other orientation's drawable
    // receives it on the next layout change through appear.
    public void setRouteItem(final RouteItemInfo routeItem) {
        this.routeItem = routeItem;
        updateDrawable();
    }
    /**=================================================
     * viewer的注解代理,由切面提供
     *===============================================*/
    private AnnotationProvider annotationDelegate;
    // The delegate is a method reference to Class.getAnnotation on the runtime class. Lookups
    // therefore return annotations declared on this class, such as its ViewerSetting naming two
    // BaseView layout classes.
    public Annotation getAnnotation(Class annotationClass) {
      // The delegate is created on the first lookup and reused after that.
      if(annotationDelegate == null){
          annotationDelegate = getClass()::getAnnotation;
      }
      return annotationDelegate.getAnnotation(annotationClass);
    }
}
