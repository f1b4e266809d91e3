/*
 * Draws a one-to-three-line list item (left icon, title, optional detail line, center text,
 * subtitle, right arrow, switch or custom right drawable, and a red dot) onto a custom Drawable.
 * That Drawable is set as the background of an empty placeholder View. On first init, appear()
 * captures the context and builds one ItemDrawable per orientation, and selectDrawable() picks the
 * one for the current orientation. Setters change fields on the outer viewer and invalidate that
 * drawable, which reads the fields on its next draw. Each draw recomputes the switch hit area that
 * the touch listener tests, so setters and listeners depend on appear() having run first.
 */
package com.ellaza.android.viewer.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

/**
 * <li>@desc : 可适用1~3行的Item,各个区域可自由配置
 */
@ViewerSetting(layoutClasses = { //
        BaseView.class, // portrait
        BaseView.class// landscape
})
public class SimpleItemViewer extends BaseViewer2 implements AnnotationProvider {

    /**
     * <li>布局模式1
     */
    public static final int STYLE_1 = 1;
    /**
     * <li>布局模式2，始终保留icon区域
     */
    public static final int STYLE_2 = 2;
    /**
     * <li>布局模式3，title不保留icon区域
     */
    public static final int STYLE_3 = 3;
    // Orientation-specific icon resources. refreshBackground switches icons only when both are
    // non-zero.
    private int portraitIconRes = 0;
    private int landscapeIconRes = 0;
    private String title;
    private String subtitle;
    private boolean enabled;
    private String detailText;
    private String centerText;
    private float titleSize;
    private int titleColor;
    private int subtitleColor;
    private float subtitleSize;
    private float centerTextSize;
    private int centerTextColor;
    private int titleMarginLeft;
    private boolean checked;
    private int layoutMode = STYLE_1;
    // Hit area of the switch, rebuilt on every ItemDrawable draw and read by the touch listener.
    // It is null until the first draw, so earlier touches are ignored.
    private Rect switchRect;
    private Context context;
    // Set by setTitle when the text really changes, so drawTitle rebuilds its cached title layout.
    private boolean titleChanged;
    // Empty means no arrow or switch. The touch listener checks RightProvider hot rects only in
    // this state.
    private ItemRightType rightType = ItemRightType.Empty;
    private RightProvider rightProvider;
    private ClickListener clickListener;
    private SwitchListener switchListener;
    // Lazily created in getAnnotation.
    private AnnotationProvider annotationHolder;
    private boolean visible;
    private boolean showDot;

    // Wraps the runtime class's own getAnnotation as a method reference on first use. Annotations
    // such as ViewerSetting on this class or a subclass are therefore looked up through the Class
    // object.
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationHolder == null) {
            annotationHolder = getClass()::getAnnotation;
        }
        return annotationHolder.getAnnotation(annotationClass);
    }

    /**
     * 占位的contentview
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // The view draws nothing itself. All visuals come from the ItemDrawable installed as its
        // background in appear().
        return new View(inflater.getContext());
    }

    /**
     * 当前的背景会根据方向切换
     */
    private ItemDrawable portraitDrawable;
    private ItemDrawable landscapeDrawable;
    // Last icon resource applied through setIcon. Zero means no icon has been set, and drawTitle
    // then drops the reserved icon space.
    private int iconResId;

    // The init branch must run before any setter, because every setter uses context or
    // selectDrawable(). On an orientation change, the orientation's icon is reapplied and the
    // background is swapped to the matching drawable.
    @Override
    public void appear() {
        if (isInitViewer()) {
            context = getContext();
            landscapeDrawable = new ItemDrawable(true);
            portraitDrawable = new ItemDrawable(false);
        }
        if (isOrientationChange()) {
            View contentVeiw = getContentView();
            if (contentVeiw != null) {
                // Runs before the background swap, so the icon lands in the drawable that is about
                // to be shown.
                refreshBackground();
                contentVeiw.setBackgroundDrawable(selectDrawable());
            }

        }
    }

    // Applies the landscape or portrait icon to the current orientation's drawable, but only when
    // both resources were supplied via setBackgroundRes.
    private void refreshBackground() {
        if (landscapeIconRes != 0 && portraitIconRes != 0) {
            if (isNotPortrait()) {
                setIcon(landscapeIconRes);
            } else {
                setIcon(portraitIconRes);
            }
        }
    }

    // Prefers the drawable for the current orientation and falls back to the other. It returns
    // null only before appear() has created both.
    private ItemDrawable selectDrawable() {
        if (isNotPortrait()) {
            return landscapeDrawable != null ? landscapeDrawable : portraitDrawable;
        }
        return portraitDrawable != null ? portraitDrawable : landscapeDrawable;
    }

    /**
     * 当前方向使用的drawable
     */
    public Drawable getItemDrawable() {
        return selectDrawable();
    }

    /**
     * 设置icon
     * 
     * @param iconResId
     */
    public SimpleItemViewer setIcon(int iconResId) {
        // A zero resource is ignored, so the current icon is kept rather than cleared.
        if (iconResId != 0) {
            Drawable iconDrawable = null;
            if (iconResId != 0) {
                iconDrawable = context.getResources().getDrawable(iconResId);
            }
            // Only the current orientation's drawable gets the icon. The other keeps its own until
            // refreshBackground runs for it.
            ItemDrawable dr = selectDrawable();
            dr.setLeftIcon(iconDrawable);
            if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                Log.d(LogTag.UI, " Drawable-->> " + dr);
            }
            // Recorded so drawTitle knows an icon exists and keeps the icon area in front of the
            // title.
            this.iconResId = iconResId;
            dr.invalidateSelf();
        }
        return this;

    }

    /**
     * 切换横竖屏显示的icon
     * 
     * @param landIconRes
     * @param portraitIconRes
     */
    public SimpleItemViewer setBackgroundRes(@DrawableRes int landIconRes,
            @DrawableRes int portraitIconRes) {
        // Both values are icon resources fed to setIcon, not background drawables. One of them
        // alone being zero disables orientation switching.
        this.landscapeIconRes = landIconRes;
        this.portraitIconRes = portraitIconRes;
        refreshBackground();
        return this;
    }

    /**
     * 设置背景drawable
     * 
     * @param drawable
     */
    public SimpleItemViewer setIconDrawable(Drawable drawable) {
        // Null is ignored, so an override background cannot be cleared through this method.
        if (drawable != null) {
            ItemDrawable ld = selectDrawable();
            // The override replaces the orientation default background that draw otherwise fetches
            // on each pass.
            ld.setBackgroundOverride(drawable);
        }
        return this;
    }

    /**
     * 设置title
     * 
     * @param titleRes
     */
    public SimpleItemViewer setTitle(int titleRes) {
        // Resource id 0 is treated as clearing the title.
        if(titleRes==0){
            return setTitle("");
        }
        return setTitle(context.getResources().getString(titleRes));
    }

    /**
     * 设置title
     * 
     * @param title
     */
    public SimpleItemViewer setTitle(String title) {
        // Empty or null input is stored as "" and always invalidates. drawTitle returns early for
        // it, so the cached layout is not used.
        if (StringUtil.isEmpty(title)) {
            this.title = "";
            selectDrawable().invalidateSelf();
        } else if (!title.equals(this.title)) {
            titleChanged = true;// title 变化， 重置textLayout
            this.title = title;
            selectDrawable().invalidateSelf();
        }
        return this;
    }

    // Unlike the other setters, this tolerates being called before appear() by checking for a
    // drawable first.
    public SimpleItemViewer setShowDot(boolean showDot){
        this.showDot = showDot;
        if(selectDrawable()!=null){
            selectDrawable().invalidateSelf();
        }
        return this;
    }
    /***
     * 设置第三行文本
     * 
     * @param detailRes
     */
    public SimpleItemViewer setDetail(int detailRes) {
        // Resource id 0 clears the detail line.
        if(detailRes==0){
            return setDetail("");
        }
        return setDetail(context.getResources().getString(detailRes));
    }
    /***
     * 设置第三行文本
     * 
     * @param detail
     */
    public SimpleItemViewer setDetail(String detail) {
        // An empty detail is stored as "", not null. drawTitle tests only for null, so the
        // two-line layout stays in effect after clearing.
        if (StringUtil.isEmpty(detail)) {
            this.detailText = "";
            selectDrawable().invalidateSelf();
        } else if (!detail.equals(this.detailText)) {
            this.detailText = detail;
            selectDrawable().invalidateSelf();
        }
        return this;
    }

    /**
     * 设置titleSize
     * 
     * @param titleSizeRes
     */
    public SimpleItemViewer setTitleSize(int titleSizeRes) {
        // The size takes effect only when drawTitle next rebuilds its title layout. drawDetail and
        // drawSubtitle read it on every draw.
        float titleSize = LayoutUtils.getPxByDimens(titleSizeRes);
        if (titleSize != this.titleSize) {
            this.titleSize = titleSize;
            selectDrawable().invalidateSelf();
        }
        return this;
    }

    /**
     * 设置title的文字颜色
     * 
     * @param colorId
     */
    public SimpleItemViewer setTitleColor(int colorId) {
        // colorId is a color resource, resolved here to an ARGB value. drawTitle replaces a
        // resolved value of 0 with its default color.
        int color = context.getResources().getColor(colorId);
        if (color != titleColor) {
            titleColor = color;
            selectDrawable().invalidateSelf();
        }
        return this;
    }

    /**
     * 设置title的margin-left
     */
    public SimpleItemViewer setTitleMarginLeft(int leftDp) {
        // The value is converted from dp to px. drawTitle replaces 0 with its default margin, so a
        // zero margin cannot be kept.
        int left = LayoutUtils.dp2px(leftDp);
        if (left != this.titleMarginLeft) {
            this.titleMarginLeft = left;
            selectDrawable().invalidateSelf();
        }
        return this;
    }

    /**
     * 设置副标题
     * 
     * @param titleRes
     */
    public SimpleItemViewer setSubtitle(int titleRes) {
        // Resource id 0 clears the subtitle.
        if(titleRes==0){
            return setSubtitle("");
        }
        return setSubtitle(context.getResources().getString(titleRes));
    }

    /**
     * 设置副标题
     * 
     * @param title
     */
    public SimpleItemViewer setSubtitle(String title) {
        // Empty input becomes "". drawSubtitle skips only null, so it still runs with empty text.
        if (StringUtil.isEmpty(title)) {
            this.subtitle = "";
            selectDrawable().invalidateSelf();
        } else if (!title.equals(this.subtitle)) {
            this.subtitle = title;
            selectDrawable().invalidateSelf();
        }
        return this;
    }

    /**
     * 设置副标题字体大小
     * 
     * @param sizeRes
     */
    public SimpleItemViewer setSubtitleSize(int sizeRes) {
        // Resolves a dimension resource to pixels for drawSubtitle. When left at 0, the subtitle
        // uses the title size.
        float resources = context.getResources().getDimension(sizeRes);
        if (resources != sizeRes) {
            this.subtitleSize = resources;
            selectDrawable().invalidateSelf();
        }
        return this;
    }

    /**
     * 设置副标题颜色
     * 
     * @param colorRes
     */
    public SimpleItemViewer setSubtitleColor(int colorRes) {
        // The resolved color is used by drawSubtitle. While it is 0, the subtitle keeps whatever
        // color titlePaint last held.
        int color = context.getResources().getColor(colorRes);
        if (color != colorRes) {
            this.subtitleColor = color;
            selectDrawable().invalidateSelf();
        }
        return this;
    }

    /**
     * 设置center text
     * 
     * @param resId
     */
    public SimpleItemViewer setCenterText(int resId) {
        // Id 0 clears the center text. An unchanged string returns before invalidating, so no
        // redraw is requested.
        if (resId == 0) {
            centerText = "";
        } else {
            String string = context.getResources().getString(resId);
            if (string.equals(centerText)) {
                return this;
            }
            centerText = string;
        }
        selectDrawable().invalidateSelf();
        return this;
    }

    /***
     * 设置centerText 字号
     * 
     * @param titleSize
     */

    public SimpleItemViewer setCenterTextSize(int titleSize) {
        // Pixel size for drawCenterText. While it stays 0, that method substitutes 40 px.
        float resources = context.getResources().getDimension(titleSize);
        if (resources != titleSize) {
            this.centerTextSize = resources;
            selectDrawable().invalidateSelf();
        }
        return this;
    }

    /**
     * 设置center text颜色
     * 
     * @param colorRes
     */
    public SimpleItemViewer setCenterTextColor(int colorRes) {
        // drawCenterText falls back to black while this stays 0.
        int color = context.getResources().getColor(colorRes);
        if (color != colorRes) {
            this.centerTextColor = color;
            selectDrawable().invalidateSelf();
        }
        return this;
    }

    /**
     * 设置布局模式
     * 
     * @param mode
     */
    public SimpleItemViewer setLayoutMode(int mode) {
        // No invalidate here. The new mode is read on the next draw that reaches drawTitle.
        if (this.layoutMode != mode) {
            this.layoutMode = mode;
        }
        return this;
    }

    /**
     * 设置switch的选中状态
     * 
     * @param isChecked
     */
    public SimpleItemViewer setChecked(boolean isChecked) {
        // drawSwitch turns this into the selected or empty state of the switch selector.
        checked = isChecked;
        selectDrawable().invalidateSelf();
        return this;
    }

    /**
     * 重设右边区域的类型
     * 
     * @param rightType
     * @see ItemRightType
     */
    public SimpleItemViewer setRightType(ItemRightType rightType) {
        // Null keeps the previous type. The branches below test the argument, so null leaves the
        // current arrow and switch drawables untouched.
        if (rightType != null) {
            this.rightType = rightType;
        }
        if (rightType == ItemRightType.Arrow) {
            // The arrow resource is chosen by the orientation at call time and stored only in the
            // current orientation's drawable.
            Drawable drawable = isNotPortrait() ? context.getResources().getDrawable(
                    R.drawable.ic_simpleitem_right_h) : context.getResources().getDrawable(
                    R.drawable.ic_simpleitem_right);
            selectDrawable().setArrowDrawable(drawable);
            selectDrawable().setSwitchDrawable(null);
        } else if (rightType == ItemRightType.Switch) {
            // drawSwitch casts this to StateListDrawable, so the resource must be a selector.
            Drawable drawable = context.getResources().getDrawable(R.drawable.simpleitem_switch_selector);
            selectDrawable().setSwitchDrawable(drawable);
            selectDrawable().setArrowDrawable(null);
        } else if (rightType == ItemRightType.Empty) {
            // Both right-side slots are cleared. This also enables RightProvider hot-rect handling
            // in the touch listener.
            selectDrawable().setSwitchDrawable(null);
            selectDrawable().setArrowDrawable(null);
        } else if (rightType == ItemRightType.Expand) {
            // Expand and Collapse reuse the arrow slot with their own icons, so they are laid out
            // exactly like Arrow.
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_datastore_close);
            selectDrawable().setArrowDrawable(drawable);
            selectDrawable().setSwitchDrawable(null);
        } else if (rightType == ItemRightType.Collapse) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_datastore_open);
            selectDrawable().setArrowDrawable(drawable);
            selectDrawable().setSwitchDrawable(null);
        }
        return this;
    }

    /**
     * 设置最右侧区域,提供一个图标数据,以及各个热区数据
     * 
     * @see RightProvider
     * @param provider
     */
    public SimpleItemViewer setRightProvider(RightProvider provider) {
        // The provider is kept for hot-rect touch handling. Its IconProvider must be non-null
        // because its drawable is fetched immediately.
        rightProvider = provider;
        if (provider == null) {
            selectDrawable().setRightDrawable(null);
        } else {
            selectDrawable().setRightDrawable(provider.getIconProvider().getDrawable());
        }
        return this;
    }

    // An overlay takes precedence over the provider's right drawable in drawRightIcon. It is
    // applied to the current orientation only.
    public void setRightOverlay(Drawable drawable) {
        selectDrawable().setOverlay(drawable);
    }

    public SimpleItemViewer setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        // The click handler reads the field at click time, so a later call with a different
        // listener takes effect without rebinding. The content view must already exist.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SimpleItemViewer.this.clickListener != null) {
                    SimpleItemViewer.this.clickListener.onItemClick();
                }
            }
        });
        return this;
    }

    public SimpleItemViewer setOnSwitchListener(final SwitchListener listener) {

        // Installing this replaces any earlier touch listener on the content view. Only
        // ACTION_DOWN is examined.
        getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    if (switchRect != null) {
                        // A press inside the switch area flips checked, notifies the listener and
                        // redraws. The event is consumed, so the item click does not fire.
                        if (switchRect.contains(x, y) && rightType == ItemRightType.Switch) {
                            checked = !checked;
                            if (listener != null) {
                                listener.onSwitchChanged(checked);
                            }
                            selectDrawable().invalidateSelf();
                            return true;
                        } else if (rightType == ItemRightType.Empty) {
                            if (rightProvider != null) {
                                ArrayList<Rect> hotRects = rightProvider.getHotRectProvider()
                                        .getHotRects();
                                if (hotRects != null) {
                                    for (int i = 0; i < hotRects.size(); i++) {
                                        Rect r = hotRects.get(i);
                                        if (r != null && r.contains(x, y)) {
                                            rightProvider.getHotRectProvider().onHotRectClick(i);
                                            return true;
                                        }
                                    }
                                }

                            }
                            // Unhandled presses return false so the view's own click handling, and
                            // thus ClickListener, still runs.
                            return false;
                        }
                    }
                }
                return false;
            }
        });
        return this;
    }

    /**
     * List的item最右边的类型
     */
    public static enum ItemRightType {
        Empty, Arrow, Switch, Collapse, Expand
    }

    public static interface ClickListener {
        void onItemClick();
    }

    public static interface SwitchListener {
        void onSwitchChanged(boolean checked);
    }

    // Supplies the right-edge icon and the clickable hot areas used when the right type is Empty.
    public static interface RightProvider {
        /**
         * 设置icon
         */
        IconProvider getIconProvider();

        HotRectProvider getHotRectProvider();

        interface IconProvider {
            Drawable getDrawable();
        }

        ;

        /**
         * 设置热区位置
         * 
         * @see HotRectProvider
         */
        interface HotRectProvider {

            /**
             * 提供二维事件的热区数据，判断此次点击事件是否在热区内
             * 
             * @return 热区集合，按下位置落在某个热区内时触发onHotRectClick(id)
             */
            ArrayList<Rect> getHotRects();

            /**
             * 热区被点击时回调
             * 
             * @param id
             */
            void onHotRectClick(int id);

            /**
             * 
             * @param view
             * @param event
             */
            void onHotRectTouch(View view, MotionEvent event);
        }
    }

    // Inner drawable that reads the outer viewer's fields directly while drawing. Its field
    // initializers call context, so it can only be built after appear() assigns context.
    class ItemDrawable extends Drawable {
        int height;
        int width;
        private Drawable leftIcon;
        private Drawable arrowDrawable;
        private Drawable switchDrawable;
        private Rect iconRect;
        private Rect arrowRect;
        private Drawable currentBackground;
        private Drawable rightDrawable;
        private Drawable overrideBackground;// 背景drawable，优先于默认背景
        private TextLayout titleLayout;
        private TextLayout detailLayout;
        /**
         * Running right edge of content drawn left to right. It is reset each draw and grown by
         * icon, title and center text, so drawSubtitle can avoid overlapping them.
         */
        private int drawnWidth;
        private Drawable rightOverlay;
        int textOffset;
        private int smallTextSize;
        private Paint paint = new Paint();
        private TextPaint titlePaint = new TextPaint();
        private TextPaint detailPaint = new TextPaint();
        int iconWidth;
        int iconHeight;
        /**
         * Can be zeroed by drawTitle to remove the icon area, and is restored by setLeftIcon.
         */
        int iconMarginLeft = (int) context.getResources().getDimension(R.dimen.simple_icon_margin_left);
        int rightMargin = (int)context.getResources().getDimension(R.dimen.simple_switch_margin_right);
        int arrowWidth = (int)context.getResources().getDimension(R.dimen.OM1);
        /**
         * The switch hit area is sized from this drawable's intrinsic size, independent of the
         * selector drawn by drawSwitch.
         */
        int switchHeight=context.getResources().getDrawable(R.drawable.item_switch_select).getIntrinsicHeight();
        int switchWidth=context.getResources().getDrawable(R.drawable.item_switch_select).getIntrinsicWidth();
        private int switchLeft;
        private int switchTop;
        int switchMargin=(int) context.getResources().getDimension(R.dimen.simple_switch_margin_right);
        int midtitleMarginLeft=(int) getContext().getResources().getDimension(R.dimen.simple_midtitle_margin_left);
        int arrowHeight=(int)context.getResources().getDimension(R.dimen.IS1);
        private int textColor;
        int rightRectWidth=context.getResources().getDimensionPixelOffset(R.dimen.simple_right_rect_width);
        int titlePadding=context.getResources().getDimensionPixelOffset(R.dimen.simple_title_padding);
        /**
         * The orientation flag only chooses the icon square's side from one of two dimension
         * resources.
         */
        public ItemDrawable(boolean isLand) {
            super();
            if (isLand) {
                iconWidth = LayoutUtils.getPxByDimens(R.dimen.IS4H);
                iconHeight = LayoutUtils.getPxByDimens(R.dimen.IS4H);
            } else {
                iconWidth = LayoutUtils.getPxByDimens(R.dimen.IS1);
                iconHeight = LayoutUtils.getPxByDimens(R.dimen.IS1);
            }
        }

        private void setOverlay(Drawable rightOverlay) {
            this.rightOverlay = rightOverlay;
        }

        /**
         * Being stateful lets the host view push pressed and other states here. onStateChange then
         * forces a redraw so the background selector reflects them.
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
         * The order matters. The background is drawn first and switchRect is set before
         * drawSwitch. Icon, title and center text grow drawnWidth before drawSubtitle reads it,
         * and drawArrow updates arrowWidth before drawSubtitle uses it.
         */
        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            height = bounds.height();
            width = bounds.width();
            int[] state = getState();
            // The default background is fetched fresh from resources on every draw, chosen by
            // orientation, unless an override was set.
            if (overrideBackground == null) {
                if (isNotPortrait()) {
                    currentBackground = context.getResources().getDrawable(
                            R.drawable.favorite_item_press_selector_land);
                } else {
                    currentBackground = context.getResources().getDrawable(
                            R.drawable.map_index_bottom_back);
                }
            } else {
                currentBackground = overrideBackground;
            }
            // The drawable's current state is copied onto the background so selectors show pressed
            // or focused looks.
            currentBackground.setState(state);
            drawBackground(canvas, bounds);
            // The switch's right edge sits switchMargin from the right and is centered vertically.
            // For example, width 1000, margin 40, switch 100x60 and height 120 give the rect (860,
            // 30, 960, 90).
            switchLeft = width-switchMargin;
            switchTop=(height-switchHeight)/2;
            switchRect = new Rect(switchLeft-switchWidth, switchTop, switchLeft, switchTop+switchHeight);
            paint.setAntiAlias(true);
            titlePaint.setAntiAlias(true);
            drawnWidth = 0;
            drawIcon(canvas);
            drawTitle(canvas);
            drawDot(canvas);
            drawCenterText(canvas);
            drawArrow(canvas);
            drawSubtitle(canvas);
            drawSwitch(canvas);
            drawRightIcon(canvas);
        }

        /**
         * Both drawables fill a full-height strip rightRectWidth wide, ending rightMargin from the
         * right edge. The overlay wins when both are set.
         */
        private void drawRightIcon(Canvas canvas) {
            if (rightOverlay != null) {
                Rect r = new Rect(width-rightMargin-rightRectWidth, 0, 
                        width-rightMargin, height);
                rightOverlay.setBounds(r);
                rightOverlay.draw(canvas);
            } else if (rightDrawable != null) {
                Rect r = new Rect(width-rightMargin-rightRectWidth, 0, 
                        width-rightMargin, height);
                rightDrawable.setBounds(r);
                rightDrawable.draw(canvas);
            }
        }

        /**
         * The red dot's x is icon margin + icon width + title margin + title text width + 20, with
         * radius 10. For example, 30+48+20+200+20 gives 318.
         */
        private void drawDot(Canvas canvas) {
            if(showDot){
                Paint dotPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
                dotPaint.setColor(Color.RED);
                Rect r=new Rect();
                titlePaint.getTextBounds(title, 0, title.length(), r);
                // 在title右侧绘制半径为10的红点
                canvas.drawCircle(iconMarginLeft+iconWidth+titleMarginLeft+r.width()+10
                        +10, (float) ((height - r.height()) / 2) + 10, 10, dotPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        /**
         * 0 equals PixelFormat.UNKNOWN.
         */
        @Override
        public int getOpacity() {
            return 0;
        }

        /**
         * Besides storing the icon, this restores the margin and width that drawTitle may have
         * zeroed. Width is reset to iconHeight because the icon is a square.
         */
        public void setLeftIcon(Drawable iconDrawable) {
            leftIcon = iconDrawable;
            iconMarginLeft = (int) context.getResources().getDimension(R.dimen.simple_icon_margin_left);
            iconWidth = iconHeight;
        }

        public void setSwitchDrawable(Drawable drawable) {
            switchDrawable = drawable;
        }

        public void setArrowDrawable(Drawable arrowDrawable) {
            this.arrowDrawable = arrowDrawable;
        }

        public void setRightDrawable(Drawable rightDrawable) {
            this.rightDrawable = rightDrawable;
        }

        public void setBackgroundOverride(Drawable background) {
            overrideBackground = background;
        }

        private void drawBackground(Canvas canvas, Rect bounds) {
            currentBackground.setBounds(bounds);
            currentBackground.draw(canvas);
        }

        /**
         * 绘制icon
         * 
         * @param canvas
         */
        private void drawIcon(Canvas canvas) {
            // The icon is a square of side iconHeight, centered vertically. For example, height
            // 120 and side 48 give top 36. The space taken, margin plus side, is added to
            // drawnWidth.
            if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                Log.d(LogTag.UI, " iconDrawable-->> " + leftIcon);
            }
            if (leftIcon != null) {

                int l = iconMarginLeft;
                int t = (height - iconHeight) / 2;
                iconRect = new Rect(l, t, l + iconHeight, t + iconHeight);
                if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                    Log.d(LogTag.UI, " iconRect-->> " + iconRect);
                }
                leftIcon.setBounds(iconRect);
                leftIcon.draw(canvas);
                drawnWidth += l + iconRect.width();
            }
        }

        private void drawTitle(Canvas canvas) {
            // An empty title skips the whole block, including the detail line, which is drawn only
            // from inside the rebuild branch below.
            if(StringUtil.isEmpty(title)){
                return;
            }
            // Zero means unset, so the default margin resource is loaded and kept in the field.
            if (titleMarginLeft == 0) {
                titleMarginLeft = (int) getContext().getResources()
                        .getDimension(R.dimen.simple_title_margin_left);
            }
            // With STYLE_3, or when no icon was set, the icon area is zeroed unless the mode is
            // STYLE_2. This overwrites the drawable's own fields, so the reserved space stays gone
            // for later draws until an icon is set.
            if (layoutMode == STYLE_3 || iconResId==0) {
                if (layoutMode != STYLE_2) {
                    iconMarginLeft = 0;
                    iconWidth = 0;
                }
            } 
            // The layout is cached across draws and rebuilt only on the first draw or after
            // setTitle changed the text. Paint size and color are applied only here.
            if (titleLayout == null || titleChanged) {
                if (titleSize == 0) {
                    titleSize = context.getResources().getDimension(R.dimen.F16);
                }
                titlePaint.setTextSize(titleSize);
                if (titleColor == 0) {
                    titleColor = context.getResources().getColor(R.color.simple_title_color);
                }
                titlePaint.setColor(titleColor);
                TextLayout.TextLayoutBuilder titleBuilder = new TextLayout.TextLayoutBuilder(titlePaint);
                titleBuilder.setText(title);
                // Title width is the bounds minus the left area (icon margin, icon, title margin,
                // one midtitle margin) minus the right area (right margin, arrow width, two
                // midtitle margins). For example, 1000 − (30+48+20+10) − (40+24+20) = 808.
                int tmp = width-(iconMarginLeft + iconWidth+titleMarginLeft + midtitleMarginLeft)-(rightMargin + arrowWidth +midtitleMarginLeft+midtitleMarginLeft);
                if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                    Log.d(LogTag.DRAW, " -->> " + "" + ", tmp = " + tmp + ", width = " + width
                            + ", iconWidth = " + iconWidth + ", arroWidth = " + arrowWidth);
                }
                titleBuilder.setWidth(tmp);
                titleBuilder.setAlign(1);
                titleBuilder.setAnchor(2);
                // With no detail line, the title is vertically centered at half the height.
                int titleOffsetY = height / 2;
                // A detail line exists whenever detailText is non-null, including "". In that case
                // the title and detail are stacked and centered as one block.
                if (detailText != null) {
                    titleBuilder.setAnchor(1);
                    if (isNotPortrait()) {
                        smallTextSize = LayoutUtils.getPxByDimens(R.dimen.simple_small_text_size_h);
                    } else {
                        smallTextSize = LayoutUtils.getPxByDimens(R.dimen.simple_small_text_size);
                    }
                    // The block height is detail height + title size + padding, and the title top
                    // centers that block. For example, height 120, detail 30, size 40 and padding
                    // 10 give a block of 80 and a title top of 20.
                    int detailOffsetY = (int) (measureDetail() + (titleSize + titlePadding));
                    titleOffsetY = (height - detailOffsetY) / 2;
                    // measureDetail must run first because drawDetail positions the detailLayout
                    // it builds.
                    drawDetail(canvas, titleOffsetY);
                }
                titleLayout = new TextLayout(titleBuilder);
                Point point = new Point(iconMarginLeft + titleMarginLeft + iconWidth, titleOffsetY);
                titleLayout.setPosition(point);
            }
            titleLayout.draw(canvas);
            // Adds the margin and the measured title width so later pieces know where the title
            // ends.
            drawnWidth += (titleMarginLeft + titlePaint.measureText(title));
        }

        /**
         * Builds the detail layout at two thirds of the bounds width, with an orientation-specific
         * color and small text size. It returns the layout height used to center the title block.
         */
        private int measureDetail() {
            if (isNotPortrait()) {
                textColor = LayoutUtils.getColorById(R.color.FC18);
            } else {
                textColor = LayoutUtils.getColorById(R.color.FC31);
            }
            detailPaint.setTextSize(smallTextSize);
            detailPaint.setColor(textColor);
            detailPaint.setAntiAlias(true);
            TextLayout.TextLayoutBuilder builder = new TextLayout.TextLayoutBuilder(detailPaint);
            builder.setText(detailText);
            builder.setWidth(getBounds().width() / 3 * 2);
            builder.setAlign(2);
            builder.setAnchor(1);
            detailLayout = new TextLayout(builder);
            return detailLayout.getHeight();
        }

        private void drawDetail(Canvas canvas, int marginTopOfTitle) {
            if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                Log.d(LogTag.UI, " getHeight-->> " + detailLayout.getHeight());
            }
            // The detail is left-aligned with the title and placed below it by padding plus title
            // size. For example, a title top of 20, padding 10 and size 40 put it at y 70.
            Point point = new Point(iconMarginLeft + titleMarginLeft + iconWidth,
                    marginTopOfTitle + titlePadding + (int) titleSize);
            detailLayout.setPosition(point);
            detailLayout.draw(canvas);
        }

        private void drawCenterText(Canvas canvas) {
            if (StringUtil.isEmpty(centerText)) {
                return;
            }
            // 0 means unset, so 40 px is used and stored back into the outer field.
            if (centerTextSize == 0) {
                centerTextSize = 40;
            }
            paint.setTextSize(centerTextSize);
            if (centerTextColor != 0) {
                paint.setColor(centerTextColor);
            } else {
                paint.setColor(Color.BLACK);
            }
            Rect r = new Rect();
            // The vertical offset comes from the title's text bounds measured at the center text
            // size. Half of it is added to mid-height to form the baseline.
            paint.getTextBounds(title, 0, title.length(), r);
            int tileOffsetY = r.bottom - r.top;
            // The x position starts after the icon and title margins, plus textOffset and the
            // midtitle margin.
            canvas.drawText(centerText, iconMarginLeft + titleMarginLeft + iconWidth
                    + textOffset + midtitleMarginLeft, tileOffsetY / 2 + height / 2, paint);
            drawnWidth += (midtitleMarginLeft + r.width());
        }

        /**
         * The subtitle is right-aligned just before the arrow area with a 10 px gap. It is drawn
         * with titlePaint at the subtitle size, or the title size when no subtitle size was set.
         */
        private void drawSubtitle(Canvas canvas) {
            if (subtitle == null) {
                return;
            }
            if(subtitleSize==0){
            	titlePaint.setTextSize(titleSize);
            }else{
                titlePaint.setTextSize(subtitleSize);
            }
            if(subtitleColor!=0) {
            	titlePaint.setColor(subtitleColor);
            }
            Rect r = new Rect();
            paint.getTextBounds(subtitle, 0, subtitle.length(), r);
            int subTitleWidth=(int) titlePaint.measureText(subtitle);
            // ascent is negative, so subtracting half of descent + ascent from mid-height puts the
            // text's visual center on the middle line.
            int verticalMargin = (int) (titlePaint.descent() + titlePaint.ascent());
            int leftOffsetX = width-rightMargin-arrowWidth-subTitleWidth-10;

            String text=subtitle;
            // 与左侧内容重叠时，紧跟左侧内容绘制并截断
            if(leftOffsetX<drawnWidth){
                leftOffsetX=drawnWidth + 10;
                int tmp = width - rightMargin - arrowWidth - 10 - leftOffsetX;
                text = TextUtils.ellipsize(subtitle, titlePaint, tmp, TextUtils.TruncateAt.END).toString();
            }
            canvas.drawText(text, leftOffsetX, height / 2 - verticalMargin/2, titlePaint);

        }

        private void drawArrow(Canvas canvas) {
            if (arrowDrawable == null) {
                return;
            }
            // The arrow fields are overwritten with the drawable's minimum size. drawSubtitle in
            // this pass and later title rebuilds therefore use the real arrow size instead of the
            // dimension defaults.
            arrowHeight = arrowDrawable.getMinimumHeight();
            arrowWidth = arrowDrawable.getMinimumWidth();
            int t = (height - arrowHeight) / 2;
            arrowRect = new Rect(width - rightMargin-arrowWidth, t, width - rightMargin,
                    t + arrowHeight);
            arrowDrawable.setBounds(arrowRect);
            arrowDrawable.draw(canvas);
        }

        /**
         * The switch selector is set to the selected state when checked and the empty state
         * otherwise, then drawn in the switchRect computed earlier in this draw.
         */
        private void drawSwitch(Canvas canvas) {
            if (switchDrawable == null) {
                return;
            }
            StateListDrawable d = (StateListDrawable) switchDrawable;
            d.setState(checked ? new int[] { android.R.attr.state_selected }
                    : new int[] { android.R.attr.state_empty });
            switchDrawable.setBounds(switchRect);
            switchDrawable.draw(canvas);
        }
    }
}
