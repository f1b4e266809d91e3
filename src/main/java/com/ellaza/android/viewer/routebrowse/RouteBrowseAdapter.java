/*
 * Backs a RecyclerView list of route steps: one flat list holds top-level route items, and when
 * one is expanded its sub-items sit right after it, with an optional footer row at the end. Each
 * non-footer row is a bare View whose whole look comes from a custom background drawable built at
 * bind time. That drawable lays out the step text, icons and divider itself and gives the row its
 * height through getIntrinsicHeight. Tapping a top-level item adds its sub-items to the list or
 * removes them, then refreshes; tapping a sub-item opens a segment browse page for its index,
 * using the walking page when walk navigation is active. The footer offers simulated navigation
 * and, in portrait, a feedback form filled with location, route endpoints and the route preference
 * labels.
 */
package com.ellaza.android.viewer.routebrowse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.page.route.RouteSegmentBrowseForWalkPage;
import com.ellaza.android.page.route.RouteSegmentBrowsePage;
import com.ellaza.android.prefs.ManagerPrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.ViewUtils2;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouteBrowseAdapter extends RecyclerView.Adapter {

    /**
     * Flat row list mixing RouteItem and RouteSubItem objects; getItemViewType tells them apart by
     * instanceof, and expand/collapse edits this list in place, so it has to stay the adapter's
     * own copy.
     */
    private List items = new ArrayList<>();
    /**
     * Set once at construction; decides the footer layout and the dimensions, colors and icons of
     * every row drawable.
     */
    private boolean landscape;
    /**
     * View types: footer is the extra row at index items.size(), level 1 a RouteItem header, level
     * 2 a RouteSubItem.
     */
    private static final int ITEM_TYPE_FOOTER = 100;
    private static final int ITEM_TYPE_LEVEL1 = 101;
    private static final int ITEM_TYPE_LEVEL2 = 102;

    /**
     * Copies the given items into the adapter's own list, so later expansion inserts and removals
     * never change the caller's list.
     */
    public RouteBrowseAdapter(boolean landscape, List<RouteBrowseBottomItemDetailViewer.RouteItem> items) {
        this.landscape = landscape;
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Replaces the row contents without notifying the RecyclerView, so callers trigger a refresh
     * themselves after this call.
     */
    public void setItems(List<RouteBrowseBottomItemDetailViewer.RouteItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Footer rows inflate a layout whose buttons and dividers are set up here, once per holder.
     * Header and sub-item rows get an empty full-width, wrap-content View, because
     * onBindViewHolder gives them a background drawable whose intrinsic height becomes the row's
     * minimum height.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_route_detail_footer, parent, false);

            TextView simulateNaviView = (TextView) view.findViewById(R.id.id_route_bottom_footer_simulate_navi);
            simulateNaviView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NaviStatusController.InstanceHolder.instance.startSimulateNavi();
                }
            });

            View simulateFeedErrorView = view.findViewById(R.id.id_route_bottom_footer_simulate_feed_error);

            View middleDivider = view.findViewById(R.id.id_middle_divider);

            View topDivider = view.findViewById(R.id.id_top_divider);
            View bottomDivider = view.findViewById(R.id.id_bottom_divider);

            // Landscape hides the feedback button and the divider between the two buttons and
            // strips the simulate icon. The feedback click listener is attached only in the
            // portrait branch.
            if (landscape) {
                middleDivider.setVisibility(View.GONE);
                //横屏不显示“误报”按钮
                simulateFeedErrorView.setVisibility(View.GONE);
                //横屏不显示“模拟导航”图标
                simulateNaviView.setCompoundDrawables(null, null, null, null);

                topDivider.setBackgroundColor(LayoutUtils.getColorById(R.color.divided_line_h));
                bottomDivider.setBackgroundColor(LayoutUtils.getColorById(R.color.divided_line_h));
            } else {
                middleDivider.setVisibility(View.VISIBLE);
                simulateFeedErrorView.setVisibility(View.VISIBLE);

                // setCompoundDrawables uses the bounds a drawable already has, so the icon is
                // sized to its intrinsic size first; e.g. a 48x48 icon gets bounds (0, 0, 48, 48).
                Drawable simulateNaviIcon = ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.icon_simulate);
                simulateNaviIcon.setBounds(0, 0, simulateNaviIcon.getIntrinsicWidth(), simulateNaviIcon.getIntrinsicHeight());
                simulateNaviView.setCompoundDrawables(simulateNaviIcon, null, null, null);
                middleDivider.setBackgroundColor(LayoutUtils.getColorById(R.color.divided_line_v));
                topDivider.setBackgroundColor(LayoutUtils.getColorById(R.color.divided_line_v_ccc));
                bottomDivider.setBackgroundColor(LayoutUtils.getColorById(R.color.divided_line_v_ccc));

                simulateFeedErrorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 反馈问题
                        reportFeedback();
                    }
                });
            }
            holder = new RecyclerView.ViewHolder(view) {
            };
        } else {
            // Shared placeholder for header and sub-item rows; it has no content of its own, only
            // the drawable set as its background at bind time.
            View view = new View(GlobalUtil.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new RecyclerView.ViewHolder(view) {
            };
        }
        return holder;
    }

    /**
     * Builds a fresh drawable from the row's item on every bind and installs a click listener.
     * Footer rows are left alone here because their setup happened in onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = holder.getItemViewType();
        if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            Log.i(LogTag.ROUTE, " -->> , this = " + this + ", onBindViewHolder = , position = " + position + ", type = " + type);
        }
        if (type == ITEM_TYPE_LEVEL1) {
            final RouteBrowseBottomItemDetailViewer.RouteItem routeItem = (RouteBrowseBottomItemDetailViewer.RouteItem) items.get(position);
            final RouteItemDrawable drawable = new RouteItemDrawable(routeItem, landscape);
            ViewUtils2.setBackground(holder.itemView, drawable);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
                        Log.i(LogTag.ROUTE,
                                " -->> , this = " + this +
                                        ", 点击一级标题 = , position = " + position);
                    }
                    // The item's highlighted flag doubles as its expanded state. When it is not
                    // set, the sub-items are inserted directly after the header at position + 1;
                    // when it is set, each of them is removed. E.g. a header at 2 with three
                    // sub-items expands into rows 3, 4 and 5, and later headers move down by
                    // three.
                    if (!routeItem.isHighlighted()) {
                        //展开
                        items.addAll(position + 1, routeItem.getSubItems());
                    } else {
                        //折叠
                        items.removeAll(routeItem.getSubItems());
                    }
                    // The flag flips only after the list edit, so the check above sees the state
                    // from before this tap; the full refresh then rebinds every row, so shifted
                    // positions and toggle icons match the new list.
                    routeItem.setHighlighted(!routeItem.isHighlighted());
                    notifyDataSetChanged();
                }
            });
        } else if (type == ITEM_TYPE_LEVEL2) {
            final RouteBrowseBottomItemDetailViewer.RouteSubItem routeSubItem = (RouteBrowseBottomItemDetailViewer.RouteSubItem) items.get(position);
            RouteSegmentDrawable drawable = new RouteSegmentDrawable(routeSubItem, landscape);
            ViewUtils2.setBackground(holder.itemView, drawable);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index passed to the page comes from the sub-item itself, not from its
                    // adapter position, which changes with which headers are expanded.
                    int index = ((RouteBrowseBottomItemDetailViewer.RouteSubItem) items.get(position)).getIndex();
                    if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
                        Log.i(LogTag.ROUTE,
                                " -->> , this = " + this +
                                        ", 点击2级标题 = " +
                                        ", position = " + position +
                                        ", virtualIndex = " + index);
                    }
                    // Walk navigation goes to the walking segment page; every other mode uses the
                    // general page, each with its own analytics event.
                    if (NaviStatus.NAVI_WALK.isActive()) {
                        UMengAnalysis.sendEvent("walk_route", "步行_分段浏览");
                        RouteSegmentBrowseForWalkPage routeSegmentBrowseForWalkPage = new RouteSegmentBrowseForWalkPage();
                        routeSegmentBrowseForWalkPage.getPageData().setSegmentIndex(index);
                        PageManager.go(routeSegmentBrowseForWalkPage);
                    } else {
                        UMengAnalysis.sendEvent("route", "分段浏览");
                        RouteSegmentBrowsePage routeSegmentBrowsePage = new RouteSegmentBrowsePage();
                        routeSegmentBrowsePage.getPageData().setSegmentIndex(index);
                        PageManager.go(routeSegmentBrowsePage);
                    }
                }
            });
        }
    }

    /**
     * A position equal to items.size() can only come from the extra footer slot added by
     * getItemCount; any other position is classified by the class of the stored item.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == items.size()) {
            viewType = ITEM_TYPE_FOOTER;
        } else {
            Object item = items.get(position);
            viewType = item instanceof RouteBrowseBottomItemDetailViewer.RouteItem ? ITEM_TYPE_LEVEL1 : ITEM_TYPE_LEVEL2;
        }
        return viewType;
    }

    /**
     * Adds one footer row except during group navigation; e.g. 5 items give 6 rows normally and 5
     * rows in group navigation.
     */
    @Override
    public int getItemCount() {
        int size = items.size();
        int footer = NaviStatus.GROUP_NAVI.isActive() ? 0 : 1;
        return size + footer;
    }

    /**
     * Collects details into a JSON object and opens the feedback screen. setAppExtInfo runs before
     * openFeedbackActivity, so the data is attached before the screen opens.
     */
    private void reportFeedback() {
        JsonObjectBuilder jsonObjectBuilder = JsonObjectBuilder.create();
        Poi currentPoi = LocationController.LocationControllerHolder.INSTANCE.getCurrentPoi();
        // Location fields, including the device IMEI, are added only when a current location is
        // known; otherwise the object carries just the route info and the strategy.
        if (currentPoi != null) {
            jsonObjectBuilder.put("问题类型", "路线规划");
            jsonObjectBuilder.put("定位城市", currentPoi.getCity());
            jsonObjectBuilder.put("imei", DeviceUtil.getImei());
            jsonObjectBuilder.put("定位经纬度", currentPoi.getLat() + "," + currentPoi.getLon());
        }

        // Start and end details go into a nested object stored under a single key, and each side
        // is included only when that POI exists.
        RoutePoisInfo routePoisInfo = NaviDataManager2.getInstance().getRoutePoisInfo();
        JsonObjectBuilder routeJsonObjectBuilder = JsonObjectBuilder.create();
        Poi startPoi = routePoisInfo.getStartPoi();
        if (startPoi != null) {
            routeJsonObjectBuilder.put("起点名称", startPoi.getName());
            routeJsonObjectBuilder.put("起点城市", startPoi.getCity());
            routeJsonObjectBuilder.put("起点经纬度", startPoi.getLat() + "," + startPoi.getLon());
        }
        Poi endPoi = routePoisInfo.getEndPoi();
        if (endPoi != null) {
            routeJsonObjectBuilder.put("终点名称", endPoi.getName());
            routeJsonObjectBuilder.put("终点城市", endPoi.getCity());
            routeJsonObjectBuilder.put("终点经纬度", endPoi.getLat() + "," + endPoi.getLon());
        }

        jsonObjectBuilder.put("路线信息", routeJsonObjectBuilder.build());

        String routeStrategy = buildStrategyText();
        jsonObjectBuilder.put("规划方式", routeStrategy);

        FeedbackAPI.setAppExtInfo(jsonObjectBuilder.build());
        FeedbackAPI.openFeedbackActivity();
    }

    /**
     * Joins the labels of the enabled route preferences with '/' in a fixed order, adding a
     * separator only after earlier text. E.g. avoidHighway and avoidTmc on give the first label,
     * '/', then the third label; nothing enabled gives an empty string.
     */
    private String buildStrategyText() {
        StringBuilder sb = new StringBuilder();
        boolean option1 = ManagerPrefs.avoidHighway.get();
        boolean option2 = ManagerPrefs.avoidToll.get();
        boolean option3 = ManagerPrefs.avoidTmc.get();
        boolean option4 = ManagerPrefs.highwayState.get();

        if (option1) {
            sb.append("避让高速");
        }
        if (option2) {
            sb.append(sb.length() > 0 ? "/" : "").append("少收费");
        }
        if (option3) {
            sb.append(sb.length() > 0 ? "/" : "").append("避让拥堵");
        }
        if (option4) {
            sb.append(sb.length() > 0 ? "/" : "").append("高速优先");
        }
        return sb.toString();
    }

    /**
     * Draws one top-level route row: background selector, left icon, a text block laid out once in
     * the constructor, a toggle icon when the item has sub-items, and a bottom divider. Geometry
     * comes from screen size and dimension resources in initDimens, while the row size arrives
     * later through onBoundsChange.
     */
    private static class RouteItemDrawable extends SimpleDrawable {

        private int width;
        private int height;
        private int halfHeight;
        private float lineWidth = LayoutUtils.getPxByDimens(R.dimen.space_1);
        private RouteBrowseBottomItemDetailViewer.RouteItem item;
        private int dividerColor;
        private Paint dividerPaint;
        private int textWidth;
        private TextPaint textPaint;
        private TextLayout.TextLayoutBuilder layoutBuilder;
        private TextLayout layout;

        /**
         * Left icon column: the icon starts at iconLeft, and the text starts iconSize + iconGap to
         * its right.
         */
        private int iconLeft;
        private int iconSize;
        private int iconHeight;
        private int iconGap;
        private int paddingLeft;

        /**
         * Left edge of the expand/collapse icon, measured from the screen width minus both
         * paddings.
         */
        private int rightIconLeft;
        private int paddingRight;
        private int endGap;

        private int textSize;
        private int textColor;
        private int highlightColor;
        private int highlightSize;
        private Point textOrigin;
        private int paddingTop;
        private int paddingBottom;
        private boolean landscape;

        /**
         * Dimensions are set before the paints, and the text paint before the layout builder,
         * because each step reads fields the one before fills. The text is built only when route
         * info exists; otherwise layout stays null and the drawable draws nothing and reports zero
         * height.
         */
        public RouteItemDrawable(RouteBrowseBottomItemDetailViewer.RouteItem item, boolean landscape) {
            this.item = item;
            this.landscape = landscape;
            initDimens();
            initPaint();
            initTextPaint();
            layoutBuilder = new TextLayout.TextLayoutBuilder(textPaint);
            layoutBuilder.setMaxWidth(textWidth);
            RouteInfo2 routeInfo2 = NaviDataManager2.getInstance().getRouteInfo();
            if (routeInfo2 != null) {
                // The first item shows the start POI inside the departure phrase, and the last
                // shows the end POI after the arrival phrase; a custom name equal to the fixed
                // location label is shown instead of the POI name. Every other item shows its road
                // name, with a fixed fallback when that name is empty.
                if (item.isFirst()) {
                    layoutBuilder.appendText("从 ");
                    Poi startPoi = routeInfo2.getStartPoi();
                    String customName = startPoi.getCustomName();
                    if (customName != null && customName.equals("我的位置")) {
                        layoutBuilder.appendEmphasizedText("我的位置", true);
                    } else {
                        layoutBuilder.appendEmphasizedText(startPoi.getName(), true);
                    }
                    layoutBuilder.appendText(" 出发");
                } else if (item.isLast()) {
                    layoutBuilder.appendText("到达终点 ");
                    Poi endPoi = routeInfo2.getEndPoi();
                    String customName = endPoi.getCustomName();
                    if (customName != null && customName.equals("我的位置")) {
                        layoutBuilder.appendEmphasizedText("我的位置", true);
                    } else {
                        layoutBuilder.appendEmphasizedText(endPoi.getName(), true);
                    }
                } else {
                    String roadName = item.getName();
                    if (TextUtils.isEmpty(roadName)) {
                        roadName = "无名路";
                    }
                    layoutBuilder.appendEmphasizedText(roadName, true);

                    StringBuilder sb = new StringBuilder();
                    int length = item.getLength();
                    int tlCount = item.getTrafficLightNumber();

                    // Zero or negative values count as absent, and the separator is written only
                    // when both parts are present. E.g. length 1200 with 3 lights gives the
                    // formatted distance, a comma, then the light-count phrase; length 0 with 3
                    // lights gives only the light phrase.
                    boolean hasLength = length > 0;
                    boolean hasTlCount = tlCount > 0;

                    if (hasLength) {
                        sb.append(GISUtils.formatDistance(length, GISUtils.DistanceUnit.CN, false));
                        if (hasTlCount) {
                            sb.append(", ");
                        }
                    }
                    if (hasTlCount) {
                        sb.append("红绿灯").append(tlCount).append("个");
                    }

                    // The details go on a second line with slightly wider line spacing. The span
                    // starts right after the road name, the only text appended before it in this
                    // branch: a 4-character name and an 11-character detail text (newline
                    // included) give span 4 to 15, drawn in the highlight color and size.
                    if (hasLength || hasTlCount) {
                        layoutBuilder.setLineSpacing(1.1f);
                        String text = "\n" + sb.toString();
                        layoutBuilder.appendText(text);
                        int prefixLength = roadName.length();
                        int suffixLength = text.length();
                        TextLayout.SpanStyle span = new TextLayout.SpanStyle(prefixLength, prefixLength + suffixLength);

                        layoutBuilder.setSpanColor(span, highlightColor);
                        layoutBuilder.setSpanTextSize(span, highlightSize);
                    }
                }
                layout = new TextLayout(layoutBuilder);
            }
        }

        private static final Pattern DISTANCE_PATTERN = Pattern.compile("行驶\\d+(\\.\\d+)?(米|(公里))");

        /**
         * The text origin sits just right of the icon column and paddingTop down in both
         * orientations. Landscape takes the text width from the second screen dimension minus
         * LAND_COMMON_PANEL_SPACE and uses a wider end gap.
         */
        private void initDimens() {
            int[] screenWH = LayoutUtils.getScreenWH();
            if (landscape) {
                dividerColor = LayoutUtils.getColorById(R.color.divided_line_h);
                iconLeft = LayoutUtils.getPxByDimens(R.dimen.space_20);
                iconHeight = iconSize = LayoutUtils.getPxByDimens(R.dimen.space_20);
                paddingLeft = LayoutUtils.getPxByDimens(R.dimen.space_16);
                paddingRight = LayoutUtils.getPxByDimens(R.dimen.space_25);
                rightIconLeft = screenWH[0] - paddingLeft - paddingRight;
                iconGap = LayoutUtils.getPxByDimens(R.dimen.space_20);
                endGap = LayoutUtils.getPxByDimens(R.dimen.space_38);
                paddingTop = LayoutUtils.getPxByDimens(R.dimen.space_10);
                paddingBottom = LayoutUtils.getPxByDimens(R.dimen.space_10);
                textWidth = screenWH[1] - LayoutUtils.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE) - iconLeft - iconSize - iconGap - endGap - paddingLeft - paddingRight;
                textSize = LayoutUtils.getPxByDimens(R.dimen.F16);
                textColor = LayoutUtils.getColorById(R.color.white);
                highlightColor = LayoutUtils.getColorById(R.color.FC4);
                highlightSize = LayoutUtils.getPxByDimens(R.dimen.F2);
                textOrigin = new Point(iconLeft + iconSize + iconGap, paddingTop);
            } else {
                dividerColor = LayoutUtils.getColorById(R.color.divided_line_v);
                iconLeft = LayoutUtils.getPxByDimens(R.dimen.space_15);
                iconHeight = iconSize = LayoutUtils.getPxByDimens(R.dimen.space_20);
                paddingRight = LayoutUtils.getPxByDimens(R.dimen.space_15);
                paddingLeft = LayoutUtils.getPxByDimens(R.dimen.space_16);
                rightIconLeft = screenWH[0] - paddingLeft - paddingRight;
                iconGap = LayoutUtils.getPxByDimens(R.dimen.space_15);
                endGap = LayoutUtils.getPxByDimens(R.dimen.space_4);
                paddingTop = LayoutUtils.getPxByDimens(R.dimen.space_10);
                paddingBottom = LayoutUtils.getPxByDimens(R.dimen.space_10);
                // E.g. a 1080 px screen width with 45 px icon left, 60 px icon, 45 px gap, 12 px
                // end gap and paddings of 48 and 45 px lets the text wrap at 1080 - 45 - 60 - 45 -
                // 12 - 48 - 45 = 825 px.
                textWidth = screenWH[0] - iconLeft - iconSize - iconGap - endGap - paddingLeft - paddingRight;
                textSize = LayoutUtils.getPxByDimens(R.dimen.F16);
                textColor = LayoutUtils.getColorById(R.color.FC29);
                highlightColor = LayoutUtils.getColorById(R.color.FC4);
                highlightSize = LayoutUtils.getPxByDimens(R.dimen.F2);
                textOrigin = new Point(iconLeft + iconSize + iconGap, paddingTop);
            }
        }

        /**
         * Reads dividerColor, so initDimens has to run first.
         */
        private void initPaint() {
            dividerPaint = new Paint();
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStrokeWidth(lineWidth);
        }

        private void initTextPaint() {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
        }

        private HashMap<Integer, Integer> findDistanceSpans(String text) {
            HashMap<Integer, Integer> spans = new HashMap<>(16);
            Matcher matcher = DISTANCE_PATTERN.matcher(text);
            while (matcher.find()) {
                spans.put(matcher.start(), matcher.end());
            }
            return spans;
        }

        /**
         * Nothing is drawn until the text layout exists. The background is drawn first so that
         * icons and text land on top. Under an expanded header with sub-items the divider is
         * skipped, so the header and its inserted rows read as one group.
         */
        @Override
        public void draw(Canvas canvas) {
            if (layout == null || item == null) {
                return;
            }
            drawBackground(canvas);
            drawIcon(canvas);
            drawText(canvas);
            boolean hasSubItem = item.getSubCount() > 0;
            if (hasSubItem) {
                drawToggleIcon(canvas);
            }
            if (!hasSubItem || !item.isHighlighted()) {
                drawDivider(canvas);
            }
        }

        /**
         * The selector is fetched on each draw and given this drawable's current state, so pressed
         * feedback follows the state pushed in by the view.
         */
        private void drawBackground(Canvas canvas) {
            Context context = GlobalUtil.getContext();
            Drawable drawable;
            if (landscape) {
                drawable = ContextCompat.getDrawable(context, R.drawable.route_item_detail_land_selector);
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.route_item_detail_selector);
            }
            drawable.setBounds(getBounds());
            drawable.setState(getState());
            drawable.draw(canvas);
        }

        private void drawIcon(Canvas canvas) {
            Drawable drawable = leftIconDrawable();
            int left = iconLeft;
            // Centers the icon vertically in the current bounds: a 120 px row with a 60 px icon
            // gives top 30 and bottom 90.
            int top = (height - iconHeight) / 2;
            int right = left + iconSize;
            int bottom = top + iconHeight;
            drawable.setBounds(new Rect(left, top, right, bottom));
            drawable.draw(canvas);
        }

        private void drawText(Canvas canvas) {
            layout.setOrigin(textOrigin);
            layout.draw(canvas);
        }

        /**
         * Drawn along the bottom edge, at y = height, for every item but the last. In portrait the
         * start x, textOrigin.x - iconGap - iconSize, works back to iconLeft, so the line begins
         * under the icon; in landscape it begins under the text.
         */
        private void drawDivider(Canvas canvas) {
            if (!item.isLast()) {
                float y = height;
                canvas.drawLine(landscape ? textOrigin.x : textOrigin.x - iconGap - iconSize, y, width, y, dividerPaint);
            }
        }

        private void drawToggleIcon(Canvas canvas) {
            Drawable drawable = toggleDrawable();
            int left = rightIconLeft;
            int top = (height - iconHeight) / 2;
            int right = left + iconSize;
            int bottom = top + iconHeight;
            drawable.setBounds(new Rect(left, top, right, bottom));
            drawable.draw(canvas);
        }

        /**
         * Landscape and portrait read different resources from the item: getDrawableRes versus
         * getIconRes.
         */
        private Drawable leftIconDrawable() {
            return landscape ? ContextCompat.getDrawable(GlobalUtil.getContext(), item.getDrawableRes()) : ContextCompat.getDrawable(GlobalUtil.getContext(), item.getIconRes());
        }

        /**
         * Shows the close icon while expanded and the open icon while collapsed.
         */
        private Drawable toggleDrawable() {
            return item.isHighlighted() ?
                    ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.icon_item_close) :
                    ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.icon_item_open);
        }

        /**
         * Reporting itself as stateful makes the view pass its state here; onStateChange then
         * invalidates, so the background selector is redrawn for pressed and similar states.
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
         * Caches the size that drawIcon, drawToggleIcon and drawDivider measure against; these
         * stay zero until the view sets bounds.
         */
        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            width = bounds.width();
            height = bounds.height();
            halfHeight = height / 2;
        }

        /**
         * The row view is wrap-content with no content of its own, so this value sets the row's
         * height through the view's minimum size. It is the text height plus the top and bottom
         * padding.
         */
        @Override
        public int getIntrinsicHeight() {
            return layout == null || item == null ? 0 : layout.getHeight() + paddingTop + paddingBottom;
        }
    }

    /**
     * Draws one sub-item row: background selector, a small icon indented further than the header
     * icon, and the sub-item description as one text block built in the constructor. It has no
     * divider or toggle icon and, unlike the header drawable, always builds its layout.
     */
    private static class RouteSegmentDrawable extends SimpleDrawable {

        private int width;
        private int height;
        private int halfHeight;
        private float lineWidth = LayoutUtils.getPxByDimens(R.dimen.space_1);
        private RouteBrowseBottomItemDetailViewer.RouteSubItem segment;
        private int textWidth;
        private TextPaint textPaint;
        private TextLayout.TextLayoutBuilder layoutBuilder;
        private TextLayout layout;
        private int iconLeft;
        private int iconWidth;
        private int iconHeight;
        private int iconGap;

        private int rightMargin;
        private int textSize;
        private int textColor;
        private Point textOrigin;
        private int paddingTop;
        private int paddingBottom;
        private boolean landscape;

        /**
         * initDimens fills textColor and textSize before initPaint reads them; the description is
         * then appended at textSize and laid out within textWidth.
         */
        public RouteSegmentDrawable(RouteBrowseBottomItemDetailViewer.RouteSubItem segment, boolean landscape) {
            this.segment = segment;
            this.landscape = landscape;
            initDimens();
            initPaint();
            layoutBuilder = new TextLayout.TextLayoutBuilder(textPaint);
            layoutBuilder.setMaxWidth(textWidth);
            layoutBuilder.appendText(segment.getDescription()).setTextSize(textSize);
            layout = new TextLayout(layoutBuilder);
        }

        private static final Pattern DISTANCE_PATTERN = Pattern.compile("行驶\\d+(\\.\\d+)?(米|(公里))");

        /**
         * Same width formula as the header drawable: portrait subtracts the icon column and right
         * margin from the screen width. Landscape starts from the second screen dimension minus
         * LAND_COMMON_PANEL_SPACE, with a larger right margin.
         */
        private void initDimens() {
            int[] screenWH = LayoutUtils.getScreenWH();
            if (landscape) {
                iconHeight = iconWidth = LayoutUtils.getPxByDimens(R.dimen.space_16);
                iconLeft = LayoutUtils.getPxByDimens(R.dimen.space_60);
                textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
                textColor = LayoutUtils.getColorById(R.color.BC22);
                iconGap = LayoutUtils.getPxByDimens(R.dimen.space_5);
                rightMargin = LayoutUtils.getPxByDimens(R.dimen.space_79);
                paddingTop = LayoutUtils.getPxByDimens(R.dimen.space_5);
                paddingBottom = LayoutUtils.getPxByDimens(R.dimen.space_5);
                textWidth = screenWH[1] - LayoutUtils.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE) - iconLeft - iconWidth - iconGap - rightMargin;
                textOrigin = new Point(iconLeft + iconWidth + iconGap, paddingTop);
            } else {
                iconLeft = LayoutUtils.getPxByDimens(R.dimen.space_50);
                iconHeight = iconWidth = LayoutUtils.getPxByDimens(R.dimen.space_16);
                iconGap = LayoutUtils.getPxByDimens(R.dimen.space_5);
                rightMargin = LayoutUtils.getPxByDimens(R.dimen.space_35);
                paddingTop = LayoutUtils.getPxByDimens(R.dimen.space_5);
                paddingBottom = LayoutUtils.getPxByDimens(R.dimen.space_5);
                textWidth = screenWH[0] - iconLeft - iconWidth - iconGap - rightMargin;
                textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
                textColor = LayoutUtils.getColorById(R.color.BC22);
                textOrigin = new Point(iconLeft + iconWidth + iconGap, paddingTop);
            }
        }

        private void initPaint() {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
        }

        private HashMap<Integer, Integer> findDistanceSpans(String text) {
            HashMap<Integer, Integer> spans = new HashMap<>(16);
            Matcher matcher = DISTANCE_PATTERN.matcher(text);
            while (matcher.find()) {
                spans.put(matcher.start(), matcher.end());
            }
            return spans;
        }

        @Override
        public void draw(Canvas canvas) {
            if (segment == null) {
                return;
            }
            drawBackground(canvas);
            drawIcon(canvas);
            drawText(canvas);
        }

        private void drawBackground(Canvas canvas) {
            Context context = GlobalUtil.getContext();
            Drawable drawable;
            if (landscape) {
                drawable = ContextCompat.getDrawable(context, R.drawable.route_item_detail_land_selector);
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.route_item_detail_selector);
            }
            drawable.setBounds(getBounds());
            drawable.setState(getState());
            drawable.draw(canvas);
        }

        private void drawText(Canvas canvas) {
            layout.setOrigin(textOrigin);
            layout.draw(canvas);
        }

        /**
         * Centered vertically like the header icon, using the height cached in onBoundsChange.
         */
        private void drawIcon(Canvas canvas) {
            Drawable drawable = iconDrawable();
            int left = iconLeft;
            int top = (height - iconHeight) / 2;
            int right = left + iconWidth;
            int bottom = top + iconHeight;
            drawable.setBounds(new Rect(left, top, right, bottom));
            drawable.draw(canvas);
        }

        /**
         * Resource choice is the reverse of the header drawable: landscape uses getIconRes and
         * portrait getDrawableRes.
         */
        private Drawable iconDrawable() {
            return landscape ? ContextCompat.getDrawable(GlobalUtil.getContext(), segment.getIconRes()) : ContextCompat.getDrawable(GlobalUtil.getContext(), segment.getDrawableRes());
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        /**
         * Invalidates on state changes so the background selector shows the pressed state on the
         * next draw.
         */
        @Override
        protected boolean onStateChange(int[] state) {
            invalidateSelf();
            return true;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            width = bounds.width();
            height = bounds.height();
            halfHeight = height / 2;
        }

        /**
         * Gives the row its height, as the header drawable does: the wrapped description height
         * plus top and bottom padding.
         */
        @Override
        public int getIntrinsicHeight() {
            return segment == null ? 0 : layout.getHeight() + paddingTop + paddingBottom;
        }

    }

}
