/*
 * Shows one tip bubble for a map marker and turns taps on it into navigation. addOverlay wraps the
 * title into lines, cuts the address to fit, and sizes the bubble rectangle from the screen size.
 * draw paints the bubble, the optional nearby and route side buttons and the text, and saves the
 * button rectangles that onTouchEvent later hit-tests. onTouchEvent records on ACTION_DOWN what
 * was pressed and acts on ACTION_UP unless a scroll happened; it then forwards the event to a
 * GestureDetector that handles long press, scroll and single tap. In map-point mode, onTap either
 * returns the tapped point or stores the tip's coordinates and closes the activity.
 */
package com.ellaza.android.mapbarmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.MMarker;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.RouteActivity;
import com.ellaza.android.mapbarmap.search.POIDetailActivity;
import com.ellaza.android.mapbarmap.search.SearchActivity;
import com.ellaza.android.mapbarmap.search.StationDetailActivity;
import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.ItemizedOverlay;
import com.ellaza.android.maps.MapView;
import com.ellaza.android.maps.Projection;
import com.ellaza.android.mapbarmap.util.Utils;

import java.util.ArrayList;

/**
 * 地图TIP实现类
 */
public class TipItemizedOverlay extends ItemizedOverlay<MMarker> {
    
    /**  tip默认的最大宽度 */
    private static int TIP_MAX_WIDTH = 300;
    
    /** 标题文字大小 */
    private static int TITLE_FONT_SIZE = 24;
    
    /** 地址文字大小 */
    private static int ADDRESS_FONT_SIZE = 20;
    
    /**
     * Read once in the constructor; addOverlay and draw use it to pick one of three layouts: both
     * sides under 450, both sides under 750, or larger.
     */
    private int screenWidth;
    private int screenHeight;
    
    /** 地图TIP的覆盖物 */
    private ArrayList<MMarker> mOverlays = new ArrayList<MMarker>();
    
    private Context mContext;
    /**
     * Default bubble drawable. addOverlay sets its bounds to mTipRect and attaches this same
     * instance to each new marker, so the bounds are offsets from the marker's projected point.
     */
    private Drawable marker = null;
    
    /** 是否正处于地图选点 */
    private boolean isGetMapPoint = false;
    
    /** 是否是 MyLocation */
    private boolean isMylocation = false;
    
    /** 地图TIP文本 */
    private Paint mPaint;
    
    /** 是否被点击 */
    private boolean inTheTip = false;
    
    /** TIP所对应的Activity */
    private MapBaseActivity mMapBaseActivity;
    
    /** TIP的背景 */
    private Rect mTipRect;
    
    /**
     * TIP标题，它可以有2行
     */
    private ArrayList<String> mTitles = new ArrayList<String>();
    
    /** 周边图标区域 */
    private Rect mCallIconRect;
    /** 周边按钮背景 */
    private Drawable mNearby;
    
    /**
     * Drawn centered on the nearby button. The constructor loads one drawable and addOverlay
     * replaces it with another, and both get bounds centered on the origin so drawAt puts their
     * middle at the given point.
     */
    private Drawable mNearbyIcon;
    
    /** 是否显示带周边和路线图标的详细TIP */
    private boolean mIsDetailTip = true;
    
    /** 路线图标按下时的填充画笔 */
    private Paint callPaint;
    
    /** 路线图标背景 */
    private Rect mRouteIconRect;
    /** 路线图标 */
    private Drawable mRouteImg;
    /**
     * Directions icon centered on the route button. Its intrinsic height also sets the tip's
     * minimum height in addOverlay.
     */
    private Drawable mRouteImgIcon;
    /** 导航的图标 */
    private Drawable mGuideImgIcon;
    
    /**
     * 点击打电话图标
     */
    private boolean isClickCallIcon = false;
    
    /**是否有点击路线图标*/
   private boolean isClickRouteIcon = false;
    
    /** 判断是否是滑动操作 */
    private boolean isMove = false;
    
    /**
     * Fed at the end of onTouchEvent, after the tip flags for that event are set, so its callbacks
     * see isTipAction for the current gesture.
     */
    private GestureDetector mGestureDetector;
    
    /**
     * onTap queues an empty message here after a map point is chosen. The activity's back action
     * then runs from the handler's queue after the tap callback has returned.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            mMapBaseActivity.onBackPressed();
        }
    };
    
    /**
     * 判断是否在进行TIP的操作
     */
    private boolean isTipAction = false;
    
    /** 长按地图时的逆地理编码处理 */
    private TipOverLayHttpHandler mapBaseUtil;
    
    /**
     * The index bits are 1 pressed, 2 selected and 4 focused. draw uses only index 0 (idle) and
     * index 1 (pressed).
     */
    private static final int[][] ITEM_STATE_TO_STATE_SET = { //
            { -android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed }, //
            { -android.R.attr.state_focused, -android.R.attr.state_selected, android.R.attr.state_pressed }, //
            { -android.R.attr.state_focused, android.R.attr.state_selected, -android.R.attr.state_pressed }, //
            { -android.R.attr.state_focused, android.R.attr.state_selected, android.R.attr.state_pressed }, //
            { android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed }, //
            { android.R.attr.state_focused, -android.R.attr.state_selected, android.R.attr.state_pressed }, //
            { android.R.attr.state_focused, android.R.attr.state_selected, -android.R.attr.state_pressed }, //
            { android.R.attr.state_focused, android.R.attr.state_selected, android.R.attr.state_pressed } //
    };
    
    /**
     * Width and font sizes are static, so each construction resets them for every instance, using
     * the larger screen side.
     */
    public TipItemizedOverlay(Drawable defaultMarker, MapBaseActivity mapViewActivity) {
        super(defaultMarker);
        
        cutMarker = mapViewActivity.getResources().getDrawable(R.drawable.tip_pointer_button_top_cut);
        
        this.mContext = mapViewActivity.getApplicationContext();
        this.marker = defaultMarker;
        
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        this.mMapBaseActivity = mapViewActivity;
        
        screenWidth = mMapBaseActivity.getScreenWidth();
        screenHeight = mMapBaseActivity.getScreenHeight();
        
        try {
            // Example: 800x480 gives 800, which is at least 700, so width 270 and fonts 24/20.
            // 480x320 gives 480, so width 190 and fonts 16/14. Anything under 400 gives 140 and
            // 14/12.
            int nModule = Math.max(screenWidth, screenHeight);
            if (nModule >= 700) {
                TIP_MAX_WIDTH = 270;
                TITLE_FONT_SIZE = 24;
                ADDRESS_FONT_SIZE = 20;
                
            } else {
                if (nModule >= 400) {
                    TIP_MAX_WIDTH = 190;
                    TITLE_FONT_SIZE = 16;
                    ADDRESS_FONT_SIZE = 14;
                } else {
                    TIP_MAX_WIDTH = 140;
                    TITLE_FONT_SIZE = 14;
                    ADDRESS_FONT_SIZE = 12;
                }
            }
        } catch (Exception e) {
        }
        
        populate();
        mapBaseUtil = new TipOverLayHttpHandler(mMapBaseActivity);
        this.mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {// 长按事件
                // Long press is ignored when the view type is 2, when the press began on the tip
                // or a button, or while picking a map point.
                if (MapViewActivity.getViewType() == 2 || isTipAction || isGetMapPoint) {
                    return;
                }
                int x = (int) e.getX();
                int y = (int) e.getY();
                ((MapApplication) mMapBaseActivity.getApplicationContext()).setTrackMode(false);
                // Turns off tracking and asks for reverse geocoding of the pressed screen pixel.
                mapBaseUtil.getGeoCoding(x, y);
            }
            
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Marks the gesture as a drag so that ACTION_UP in onTouchEvent skips the tip and
                // icon actions. onTouchEvent clears the flag on ACTION_DOWN, and on ACTION_UP
                // while a tip is shown.
                isMove = true;
                ((MapApplication) mMapBaseActivity.getApplicationContext()).setTrackMode(false);
                return true;
            }
            
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // isTipAction still holds its ACTION_DOWN value here, because the ACTION_UP branch
                // does not clear it, so a tap that ends on the tip keeps the tip visible.
                if (!isTipAction) {
                    hideLocationTip();
                }
                return super.onSingleTapUp(e);
            }
        });
        
        mNearby = mContext.getResources().getDrawable(R.drawable.tip_pointer_left);
        mNearbyIcon = mContext.getResources().getDrawable(R.drawable.nearby_selector);
        
        // Halving the intrinsic size centers the bounds on the origin. For example, a 40x30 icon
        // gets bounds (-20,-15,20,15).
        int tmpW = mNearbyIcon.getIntrinsicWidth() / 2;
        int tmpH = mNearbyIcon.getIntrinsicHeight() / 2;
        mNearbyIcon.setBounds(-tmpW, -tmpH, tmpW, tmpH);
        
        mRouteImg = mContext.getResources().getDrawable(R.drawable.tip_pointer_right);
        mRouteImgIcon = mContext.getResources().getDrawable(R.drawable.bubble_directions);
        tmpW = mRouteImgIcon.getIntrinsicWidth() / 2;
        tmpH = mRouteImgIcon.getIntrinsicHeight() / 2;
        mRouteImgIcon.setBounds(-tmpW, -tmpH, tmpW, tmpH);
        
        mGuideImgIcon = mContext.getResources().getDrawable(R.drawable.ic_list_more);
        
        tmpW = mGuideImgIcon.getIntrinsicWidth() / 2;
        tmpH = mGuideImgIcon.getIntrinsicHeight() / 2;
        mGuideImgIcon.setBounds(-tmpW, -tmpH, tmpW, tmpH);
        
        callPaint = new Paint();
        callPaint.setStyle(Paint.Style.FILL);
        // Fill used to highlight the route button while it is pressed.
        callPaint.setColor(Color.parseColor("#FEE68D"));
    }
    
    /**
     * 设置我的位置状态 
     * @param myloc 是否是我的位置状态
     */
    public void setIsMyLocation(boolean myloc) {
        isMylocation = myloc;
    }
    
    /**
     * 获取地图选点的状态 
     * @return
     */
    public boolean isGetMapPoint() {
        return isGetMapPoint;
    }
    
    /**
     * 隐藏TIP
     */
    public void hideLocationTip() {
        // Clears the item and the title lines, then asks for a redraw through postInvalidate,
        // which may be called from any thread.
        clean();
        mMapBaseActivity.getMapView().postInvalidate();
    }
    
    /**
     * 设置地图选点的状态
     * @param b
     */
    public void setGetMapPoint(boolean b) {
        this.isGetMapPoint = b;
    }
    
    @Override
    protected MMarker createItem(int i) {
        return mOverlays.get(i);
    }
    
    @Override
    public int size() {
        return mOverlays.size();
    }
    
    /**
     * Builds a new marker from the given one, copying its POI, index and flag and adding the
     * wrapped title and the cut address, then stores it. Title lines are appended to mTitles,
     * which only clean empties, so call clean or hideLocationTip before showing another tip.
     */
    public void addOverlay(MMarker overlay) {
        if (overlay == null) {
            return;
        }
        
        // This overlay-wide flag decides whether draw paints the side buttons and whether
        // onTouchEvent tests them.
        mIsDetailTip = overlay.mIsDetailTip;// 判断是否显示详细TIP
        
        // Replaces the constructor's nearby icon for every tip added.
        mNearbyIcon = mContext.getResources().getDrawable(R.drawable.bubble_nearby);
        int tmpW = mNearbyIcon.getIntrinsicWidth() / 2;
        int tmpH = mNearbyIcon.getIntrinsicHeight() / 2;
        mNearbyIcon.setBounds(-tmpW, -tmpH, tmpW, tmpH);
        
        // POI名称处理
        String name = overlay.getTitle();
        
        mPaint.setTextSize(TITLE_FONT_SIZE);
        
        String title;
        float wTmp;
        // 高度
        int h;
        {
            title = name;
            int len = title.length();
            
            // Heights are negative because the bubble grows upward from the anchor. It starts at
            // two title rows of padding and adds one row per title line. Example: size 16 with one
            // line gives -48.
            h = -2 * TITLE_FONT_SIZE;// 标题区要显示2行
            float wTitle = mPaint.measureText(title, 0, len);
            wTmp = wTitle;
            // The whole title fits on one line, so the full width counts toward the bubble width.
            if (wTitle <= TIP_MAX_WIDTH) {
                mTitles.add(title);
                h += -1 * TITLE_FONT_SIZE;
            } else {
                wTmp = 0;
                // Drops characters from the end until the front part fits, then stores it as a
                // line. The rest is measured next; if it fits, it becomes the last line and the
                // loop ends. Otherwise the loop keeps cutting the rest, so more lines can be
                // added. title ends up holding the last line.
                while (wTitle > TIP_MAX_WIDTH) {
                    len = len - 1;
                    title = name.substring(0, len);
                    wTitle = mPaint.measureText(title, 0, title.length());
                    if (wTitle <= TIP_MAX_WIDTH) {
                        // 第1行
                        wTmp = Math.max(wTmp, wTitle);
                        mTitles.add(title);
                        h += -1 * TITLE_FONT_SIZE;
                        // 第2行
                        name = name.substring(len);
                        title = name;
                        len = title.length();
                        wTitle = mPaint.measureText(title, 0, len);
                        if (wTitle <= TIP_MAX_WIDTH) {
                            // 第2行
                            wTmp = Math.max(wTmp, wTitle);
                            mTitles.add(title);
                            h += -1 * TITLE_FONT_SIZE;
                            break;
                        }
                    }
                }
            }
        }
        
        // 影响宽度的是2个字符串
        // 地址处理
        String address = overlay.getSnippet();
        float wSnippet = 0;
        String snippet = address;
        if (address != null) {
            mPaint.setTextSize(ADDRESS_FONT_SIZE);
            
            // The trimmed text is both the text measured and the source of each cut, so the widths
            // match.
            address = snippet = snippet.trim();
            int len = snippet.length();
            
            wSnippet = mPaint.measureText(snippet, 0, len);
            // Cuts the address one character at a time and appends "..." until it fits. The cut is
            // taken from the trimmed address, the same text whose starting width is measured.
            while (wSnippet > TIP_MAX_WIDTH) {
                len = len - 1;
                // Example: with a 190 limit, a 230-wide address loses one character per pass, each
                // time with "..." added, until the measured width is 190 or less.
                snippet = address.substring(0, len) + "...";
                wSnippet = mPaint.measureText(snippet, 0, snippet.length());
            }
        }
        // 宽度
        int w;
        
        // A null or empty address adds no row to the height.
        if (snippet != null && snippet.length() > 0) {
            h += -1 * ADDRESS_FONT_SIZE;
        }
        
        // Minimum height is the directions icon height plus two address rows. Example: a 32-pixel
        // icon with font 14 forces h to at least -60.
        if (Math.abs(h) < (mRouteImgIcon.getIntrinsicHeight() + 2 * ADDRESS_FONT_SIZE)) {
            h = (mRouteImgIcon.getIntrinsicHeight() + 2 * ADDRESS_FONT_SIZE) * -1;
        }
        // Width is the wider of the title and the address plus 12 pixels of padding. Example:
        // title 120 and address 150 give 162.
        if (wTmp > wSnippet) {
            w = (int) wTmp + 12;
        } else {
            w = (int) wSnippet + 12;
        }
        if (w < 50) { // 宽度不能太小
            w = 50;
        }
        
        // 搜搜图标显示
        if (mIsDetailTip) {
            // Room for the buttons. Example: 162 becomes 212, and the layout is then at least 100
            // wide.
            w += 50;
        }
        
        // Layout tiers match draw: small when both sides are under 450, medium when both are under
        // 750, otherwise large.
        if (screenWidth < 750 && screenHeight < 750) {
            
            // The rectangle is centered on offsetX, reaches up by h from offsetY, and the small
            // tier shifts it 8 pixels down. Example: w 212 and offset 0 give left -110 and right
            // 104.
            if (screenWidth < 450 && screenHeight < 450) {// 240*320
                // 显示区域
                mTipRect = new Rect(-w / 2 - 4 + overlay.offsetX, overlay.offsetY + h + 8, w / 2 - 2 + overlay.offsetX,
                        overlay.offsetY + 8);
                if (mIsDetailTip) {
                    // Each side button is as tall as the bubble and as wide as its image plus the
                    // tier's padding.
                    mNearby.setBounds(0, 0, (mNearby.getIntrinsicWidth() + 13), -h);
                    mRouteImg.setBounds(0, 0, (mRouteImg.getIntrinsicWidth() + 13), -h);
                }
            } else {// hvga 480*320
                // 显示区域
                mTipRect = new Rect(-w / 2 - 4 + overlay.offsetX, overlay.offsetY + h, w / 2 - 2 + overlay.offsetX,
                        overlay.offsetY);
                if (mIsDetailTip) {
                    mNearby.setBounds(0, 0, (mNearby.getIntrinsicWidth() + 30), -h);
                    mRouteImg.setBounds(0, 0, (mRouteImg.getIntrinsicWidth() + 30), -h);
                }
            }
        } else {
            // 显示区域
            mTipRect = new Rect(-w / 2 - 14 + overlay.offsetX, overlay.offsetY + h - 8, w / 2 + 2 + overlay.offsetX,
                    overlay.offsetY - 8);
            if (mIsDetailTip) {
                mNearby.setBounds(0, 0, (mNearby.getIntrinsicWidth() + 32), -h);
                mRouteImg.setBounds(0, 0, (mRouteImg.getIntrinsicWidth() + 32), -h);
            }
        }
        // Both backgrounds share the tip bounds, so draw can use either one.
        marker.setBounds(mTipRect);
        cutMarker.setBounds(mTipRect);
        // The new marker's title is the last wrapped line, or the whole title when it fits on one
        // line.
        MMarker newMarker = new MMarker(overlay.mPoi, title, snippet);
        newMarker.mIndex = overlay.mIndex;
        newMarker.mFlag = overlay.mFlag;
        newMarker.setMarker(marker);
        mOverlays.add(newMarker);
        populate();
    }
    
    /**
     * 清除TIP
     */
    public void clean() {
        // Also resets the focused index and the tip-pressed flag so no pressed state remains for
        // the next tip.
        mOverlays.clear();
        mTitles.clear();
        setLastFocusedIndex(-1);
        inTheTip = false;
        populate();
    }
    
    /**
     * 详细TIP所用的背景
     */
    Drawable cutMarker;
    
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Paints nothing when no tip is stored.
        if (size() == 0) {
            return;
        }
        Projection projection = mapView.getProjection();
        // Only the first marker is painted, because the body returns after it. If it throws, the
        // loop moves to the next marker.
        for (MMarker overlay : mOverlays) {
            try {
                // Holds the address line, drawn below the title lines.
                String title = overlay.getSnippet();
                
                Point point = projection.toPixels(overlay.getPoint(), null);
                Rect tipBounds = overlay.getMarker(0).getBounds();
                
                /**
                 * 如果地图的是非我的位置的图标的点击状态，表现在图标的尾部不变化 如果是我的位置的图标的图标的尾部变化
                 */
                if (!isMylocation) {
                    // Shifts the anchor up by 15 for ordinary markers and down by 15 for the
                    // my-location marker, to line up with the tip of each icon.
                    point.x--;
                    point.y -= 15;// 让图标的尖部向上移动
                } else {
                    point.x += 3;
                    point.y += 15;// 让图标的尖部向下移动
                }
                
                // 当点击在图标上时
                int stateIndex_left = 0;
                int stateIndex_in = 0;
                int stateIndex_right = 0;
                if (inTheTip) {
                    stateIndex_in = 1;
                }
                if (isClickCallIcon) {
                    stateIndex_left = 1;
                }
                if (isClickRouteIcon) {
                    stateIndex_right = 1;
                }
                
                // 绘制矢量图标
                if (mIsDetailTip) {
                    // The detail tip uses its own background, with the pressed state taken from
                    // inTheTip.
                    cutMarker.setState(ITEM_STATE_TO_STATE_SET[stateIndex_in]);
                    drawAt(canvas, cutMarker, point.x, point.y, false);
                } else {
                    drawAt(canvas, overlay.getMarker(stateIndex_in), point.x, point.y, false);
                }
                
                if (mIsDetailTip) {
                    mNearby.setState(ITEM_STATE_TO_STATE_SET[stateIndex_left]);
                    mRouteImg.setState(ITEM_STATE_TO_STATE_SET[stateIndex_right]);
                    
                    // Sets how far the side buttons overlap the bubble edge in each tier.
                    int off_pos = -1;// 偏移点
                    if (screenWidth < 750 && screenHeight < 750) {
                        
                        if (screenWidth < 450 && screenHeight < 450) {
                            off_pos = 4;
                        } else {
                            off_pos = 3;
                        }
                        
                    } else {
                        off_pos = 6;
                    }
                    Rect tmpRect = this.mNearby.getBounds();
                    // Left and right define the rectangle for the first icon
                    int leftCall = point.x + tipBounds.left - (tmpRect.right - tmpRect.left) + off_pos;
                    int rightCall = point.x + tipBounds.left + off_pos;
                    int topCall = point.y + tipBounds.top;
                    int bottomCall = topCall + (tmpRect.bottom - tmpRect.top);
                    // Inset by 5 pixels on each side, with 20 pixels cut from the bottom.
                    // onTouchEvent hit-tests this rectangle, so button presses register only after
                    // a draw since the last layout change.
                    this.mCallIconRect = new Rect(leftCall + 5, topCall + 5, rightCall - 5, bottomCall - 20);
                    // 获取图标的中间位置
                    int iconX = (mCallIconRect.left + mCallIconRect.right) / 2;
                    int iconY = (mCallIconRect.top + mCallIconRect.bottom) / 2;
                    // 绘制周边按钮背景
                    drawAt(canvas, mNearby, leftCall, topCall, false);
                    
                    tmpRect = this.mRouteImg.getBounds();
                    // Left and right define the rectangle for the second icon
                    int leftRoute = point.x + tipBounds.right - off_pos;
                    int rightRoute = leftRoute + (tmpRect.right - tmpRect.left);
                    int topRoute = point.y + tipBounds.top;
                    int bottomRoute = topRoute + (tmpRect.bottom - tmpRect.top);
                    // This rectangle is inset by 3 pixels horizontally and is also used for the
                    // pressed highlight and for hit-testing.
                    this.mRouteIconRect = new Rect(leftRoute + 3, topRoute + 5, rightRoute - 3, bottomRoute - 20);
                    // 获取图标的中间位置
                    int iconRouteX = (mRouteIconRect.left + mRouteIconRect.right) / 2;
                    int iconRouteY = (mRouteIconRect.top + mRouteIconRect.bottom) / 2;
                    // draw icon route
                    drawAt(canvas, mRouteImg, leftRoute, topRoute, false);
                    
                    // Fills the route rectangle with the highlight color while it is pressed,
                    // before the icons are drawn over it.
                    if (isClickRouteIcon) {
                        canvas.drawRect(mRouteIconRect, callPaint);
                    }
                    
                    // paint周边图标
                    drawAt(canvas, mNearbyIcon, iconX + 3, iconY, false);
                    // paint route icon
                    if (TIP_MAX_WIDTH == 270) {
                        drawAt(canvas, mGuideImgIcon, iconRouteX - 60 + 5, iconRouteY + 1, false);
                    } else if (TIP_MAX_WIDTH == 190) {
                        drawAt(canvas, mGuideImgIcon, iconRouteX - 50 + 5, iconRouteY + 1, false);
                    } else if (TIP_MAX_WIDTH == 140) {
                        drawAt(canvas, mGuideImgIcon, iconRouteX - 30 + 5, iconRouteY + 1, false);
                    } else {
                        drawAt(canvas, mGuideImgIcon, iconRouteX - 60 + 5, iconRouteY + 1, false);
                    }
                    
                    drawAt(canvas, mRouteImgIcon, iconRouteX, iconRouteY, false);
                }
                // 矢量图标绘制完毕
                if (screenWidth < 750 && screenHeight < 750) {
                    
                    if (screenWidth < 450 && screenHeight < 450) {
                        point.x += tipBounds.left + 5;
                        point.y += tipBounds.top + 3;
                    } else {
                        point.x += tipBounds.left + 6;
                        point.y += tipBounds.top + 5;
                    }
                } else {
                    point.x += tipBounds.left + 10;
                    point.y += tipBounds.top + 8;
                }
                
                /** 绘制用来现实的文本 */
                mPaint.setTextSize(TITLE_FONT_SIZE);
                mPaint.setColor(Color.BLACK);
                // Each title line's baseline is one title size below the previous one.
                for (int i = 0, size = mTitles.size(); i < size; ++i) {
                    point.y += TITLE_FONT_SIZE;
                    canvas.drawText(mTitles.get(i), point.x, point.y, mPaint);
                }
                // An empty address is skipped. Otherwise it moves down by the title size and is
                // drawn in gray at the address size.
                if (title != null && !"".equals(title)) {
                    point.y += TITLE_FONT_SIZE;
                    mPaint.setTextSize(ADDRESS_FONT_SIZE);
                    mPaint.setColor(Color.GRAY);
                    canvas.drawText(title, point.x, point.y, mPaint);
                }
                return;
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Any tap in map-point mode is handled and returns true. Outside that mode, a tap goes to the
     * base overlay unless it started on the tip.
     */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        MapApplication app = (MapApplication) mMapBaseActivity.getApplicationContext();
        // The application's tap flag lets the first selection through and blocks later ones.
        if (isGetMapPoint && !app.isTaped()) {
            if (size() == 0) {
                mMapBaseActivity.returnCurPoint(p);
            } else {
                Point pt = mapView.getProjection().toPixels(p, null);
                if (isInTheTip(pt.x, pt.y, mapView)) {
                    try {
                        MMarker marker = mOverlays.get(0);
                        GeoPoint gp;
                        if (marker.mPoi != null) {
                            // Uses the POI's coordinates multiplied by 10 when a POI exists,
                            // otherwise the tapped point.
                            gp = new GeoPoint(marker.mPoi.getLat() * 10, marker.mPoi.getLon() * 10);
                        } else {
                            gp = new GeoPoint(p.getLatitudeE6(), p.getLongitudeE6());
                        }
                        
                        // Checked again so that only one selection is stored before the handler
                        // closes the activity.
                        if (!app.isTaped()) {
                            
                            app.setIfTaped(true);
                            app.setMapSelectedLat(gp.getLatitudeE6());
                            app.setMapSelectedLon(gp.getLongitudeE6());
                            
                            clean();
                            // Clears the tip first, then closes the activity through the handler.
                            mhandler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    mMapBaseActivity.returnCurPoint(p);
                }
            }
        } else {
            if (!isTipAction) {
                app.setTrackMode(false);
                return super.onTap(p, mapView);
            }
        }
        return true;
    }
    
    /**
     * 判断在TIP区域
     * @param x
     * @param y
     * @param mapView 
     */
    private boolean isInTheTip(int x, int y, MapView mapView) {
        
        // Hit-tests against mTipRect placed at the POI's projected point, with 2 pixels trimmed on
        // the right and 15 at the bottom. A missing POI or any error gives false.
        boolean inTip = false;
        if (size() == 0) {
            inTip = false;
        } else {
            try {
                MMarker marker = mOverlays.get(0);
                GeoPoint gp = new GeoPoint(marker.mPoi.getLat() * 10, marker.mPoi.getLon() * 10);
                Point pt = mapView.getProjection().toPixels(gp, null);
                
                if (mTipRect != null) {
                    int testX = pt.x + mTipRect.left;
                    int testY = pt.y + mTipRect.top;
                    // Example: anchor (200,300) and tip (-110,-80,104,0) give left 90, top 220,
                    // right 302 and bottom 285.
                    Rect tmpRect = new Rect(testX, testY, mTipRect.right - mTipRect.left + testX - 2, mTipRect.bottom
                            - mTipRect.top + testY - 15);
                    inTip = tmpRect.contains(x, y);
                }
            } catch (Exception e) {}
        }
        return inTip;
    }
    
    /**
     * 获取当前Item
     * @return
     */
    public MMarker getCurrentMarker() {
        // Returns the shown marker, or null when none is stored.
        if (size() > 0) {
            try {
                return mOverlays.get(0);
            } catch (Exception e) {
            }
        }
        return null;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        // Map-point mode only records on press whether the tip was hit. onTap does the selection.
        if (isGetMapPoint) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                if (size() == 0) {
                    inTheTip = false;
                } else {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    inTheTip = isInTheTip(x, y, mapView);
                }
                isTipAction = inTheTip;
            }
        } else {
            int action = event.getAction();
            // Each press clears the drag flag and the tip-action flag. The button flags are
            // cleared later, on release.
            if (action == MotionEvent.ACTION_DOWN) {
                isTipAction = false;
                isMove = false;
                if (size() == 0) {
                    inTheTip = false;
                } else {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    
                    if (mIsDetailTip) {
                        // 判断初始位置在那一个图标
                        if (mCallIconRect != null && x < this.mCallIconRect.right && x > this.mCallIconRect.left
                                && y < this.mCallIconRect.bottom && y > this.mCallIconRect.top) {
                            isClickCallIcon = true;
                        } else if (mRouteIconRect != null && x < this.mRouteIconRect.right && x > this.mRouteIconRect.left
                                && y < this.mRouteIconRect.bottom && y > this.mRouteIconRect.top) {
                            isClickRouteIcon = true;
                        }
                        
                        // The bubble body is tested only when no button was hit, so only one of
                        // the three actions can fire.
                        if (!isClickCallIcon && !isClickRouteIcon) {
                            inTheTip = isInTheTip(x, y, mapView);
                        }
                    } else {
                        inTheTip = isInTheTip(x, y, mapView);
                    }
                    // Marks the gesture as a tip action, which stops long press, map taps and
                    // hiding on single tap.
                    if (inTheTip || isClickCallIcon || isClickRouteIcon) { // 如果点击在TIP上
                        isTipAction = true;
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                if (size() == 0) {
                    inTheTip = false;
                } else {
                    
                    // A drag, marked by onScroll, cancels every tip action.
                    if (!isMove) {
                        if (mIsDetailTip) {
                            // 周边搜索或路线
                            try {
                                if (isClickCallIcon) {
                                    // The nearby search is refused, with a toast, while the POI
                                    // name is one of the placeholder messages.
                                    if (validateClick(mOverlays.get(0).mPoi.getName())) {
                                        searchClicked(mOverlays.get(0).mPoi);
                                    }
                                } else if (isClickRouteIcon) {
                                    notifyRoute(mOverlays.get(0));
                                }
                            } catch (Exception e) {}
                        }
                        if (inTheTip) {
                            try {
                                MMarker marker = mOverlays.get(0);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("poi", marker.mPoi);
                                // A POI whose type name equals the bus-station string opens the
                                // station screen. First it writes the list position into slot 3 of
                                // the shared intent data when that array has more than 3 entries.
                                if (mMapBaseActivity.getString(R.string.map_layout_search_bus_station).equals(
                                        marker.mPoi.getTypeName())) {
                                    MapApplication app = (MapApplication) mMapBaseActivity.getApplicationContext();
                                    // 获取传递的数据
                                    Object[] objs = (Object[]) app.getIntentData();
                                    if (objs != null && objs.length > 3) {
                                        objs[3] = PoiViewController.mPoiListPosition;
                                        app.setIntentData(objs);
                                    }
                                    mMapBaseActivity.goTo(mMapBaseActivity, StationDetailActivity.class, bundle);
                                } else {
                                    // With view type 2, any POI except my location goes back
                                    // instead of opening details.
                                    if (MapViewActivity.getViewType() == 2
                                            && (!marker.mPoi.getName().startsWith(
                                                    mMapBaseActivity.getString(R.string.mapview_my_location)))) {
                                        mMapBaseActivity.onBackPressed();
                                    } else {
                                        bundle.putBoolean("yes", true);
                                        mMapBaseActivity.goTo(mMapBaseActivity, POIDetailActivity.class, bundle);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Resets the press flags so the next gesture starts clean and draw shows no
                    // pressed state.
                    isMove = false;
                    isClickCallIcon = false;
                    isClickRouteIcon = false;
                    inTheTip = false;
                }
            }
        }
        // Runs last, so the detector's callbacks see the flags set above.
        this.mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event, mapView);
    }
    
    /**
     * Returns false and shows the matching toast when the name equals the loading string or the
     * address-failure string.
     */
    private boolean validateClick(String poiName) {
        boolean valid = true;
        if (poiName.equals(mMapBaseActivity.getResources().getString(R.string.mapview_loading))) {
            Toast.makeText(mMapBaseActivity, mMapBaseActivity.getResources().getString(R.string.mapview_loading),
                    Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (poiName.equals(mMapBaseActivity.getResources().getString(R.string.mapview_get_address_fail))) {
            Toast.makeText(mMapBaseActivity, mMapBaseActivity.getResources().getString(R.string.mapview_get_address_fail),
                    Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }
    
    /**
     * Sets the "yes" flag in the bundle and opens the POI detail screen, the same launch as the
     * tip-body tap. The app argument is not read.
     */
    private void gotoMapbarPoiDetai(Bundle bundle, MapApplication app) {
        bundle.putBoolean("yes", true);
        mMapBaseActivity.goTo(mMapBaseActivity, POIDetailActivity.class, bundle);
    }
    
    /**
     * 点击打电话操作
     * @param marker
     */
    public void callPhone(MMarker marker) {
        // 过滤可用的电话号码
        // 判断有可用的电话号码再执行拨打操作
        String strPhone = Utils.availPhoneNum(marker.mPoi.getPhone());
        // 如果电话号码可用就执行打电话操作
        if (strPhone != null && !"".equals(strPhone.trim())) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // A blank or null filtered number does nothing.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strPhone));
            mMapBaseActivity.startActivity(intent);
        }
    }
    
    /**
     * Opens search type 1. The POI is passed as the search center only when it is not the
     * my-location entry.
     */
    private void searchClicked(POIObject poi) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchType", 1);
        if (!poi.getName().startsWith(mMapBaseActivity.getString(R.string.mapview_my_location))) {
            bundle.putSerializable("centerPOI", poi);
        }
        mMapBaseActivity.goTo(mMapBaseActivity, SearchActivity.class, bundle);
        
        // Applies the slide-in animation to the transition just started by goTo.
        mMapBaseActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    /**
     * 设置路线操作
     */
    public void notifyRoute(MMarker marker) {
        Bundle bundle = new Bundle();
        POIObject poi = marker.mPoi;
        // A my-location POI becomes the route start; its region is set to the user's city and its
        // name reset to exactly the my-location string, which changes the stored marker's POI. Any
        // other POI becomes the destination.
        if (poi.getName().startsWith(mMapBaseActivity.getString(R.string.mapview_my_location))) {
            poi.setRegionName(mMapBaseActivity.getMyCity());
            poi.setName(mMapBaseActivity.getString(R.string.mapview_my_location));
            bundle.putSerializable("start_poi", poi);
            bundle.putSerializable("end_poi", null);
        } else {
            bundle.putSerializable("start_poi", null);
            bundle.putSerializable("end_poi", poi);
        }
        mMapBaseActivity.goTo(mMapBaseActivity, RouteActivity.class, bundle);
    }
    
}
