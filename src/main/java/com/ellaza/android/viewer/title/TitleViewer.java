/*
 * Builds and maintains a three-part title bar: the left and right areas are horizontal
 * LinearLayout containers of TitleItem entries, and the middle is a single TitleItem. Callers
 * either bind a view into the fixed first slot of an area (setAreaText, setAreaIcon,
 * addCenterView) or append extra items (addItem, addTextItem). Each change sets that area's dirty
 * flag and calls refreshArea, which rebuilds the area and passes it to the TitleView content view
 * at position 0 (left), 1 (right) or 2 (middle). appear() binds the back arrow, creates the close
 * button, applies height, background and shadow, and on a view change rebuilds all three areas.
 * Bound left and right items dispatch clicks through weakly held BackAction listeners, while
 * appended items call their own action directly.
 */
package com.ellaza.android.viewer.title;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.TitleView;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ShadowDrawable;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * refreshArea and getTitleView cast the content view to TitleView, so whatever layout this setting
 * yields must be a TitleView.
 */
@ViewerSetting(layoutClasses = { TitleView.class, TitleView.class })
public class TitleViewer extends BaseViewer2 implements AnnotationProvider {
    // Returns annotations declared on the runtime class, such as the ViewerSetting above. The
    // method-reference source is created on the first call and reused afterwards.
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationSource == null) {
            annotationSource = getClass()::getAnnotation;
        }
        return annotationSource.getAnnotation(annotationClass);
    }

    private AnnotationProvider annotationSource;

    // Held weakly, so the viewer does not keep a listener alive. A caller passing a fresh
    // anonymous action must keep its own reference, or clicks do nothing once it is collected. The
    // default left action is the backAction field, which this viewer holds strongly.
    private WeakReference<BackAction> leftListener;
    private WeakReference<BackAction> rightListener;
    // Index 0 of each list is the slot that bindItem rewrites; entries after it come from addItem.
    private List<TitleItem> leftViews;
    private TitleItem centerItem;
    private List<TitleItem> rightViews;
    // Containers built once in the constructor and handed to the TitleView again on each rebuild
    // of their area.
    private LinearLayout leftArea;
    private LinearLayout rightArea;
    // Dirty flags: refreshArea skips an area whose flag is false and clears the flag after
    // handling it.
    private boolean leftChanged;
    private boolean rightChanged;

    private boolean midChanged;
    // When true in a non-portrait orientation, the close button is neither created nor shown.
    private boolean closeEnabled;
    // A false value makes refreshArea detach the container without rebuilding it; setAreaVisible
    // is the only writer after construction.
    private boolean leftVisible;
    private boolean rightVisible;
    private boolean midVisible;

    // Default left-area action, registered through setAreaListener in initTitleStyle.
    private BackAction backAction;

    // Whether the left rebuild should append closeButton after the items.
    private boolean closeShown;
    private ImageView closeButton;

    // Seeds an empty placeholder item in each list and as centerItem. This means get(0) in
    // bindItem, bindIcon and setAreaText always finds a slot, and centerItem is never null.
    public TitleViewer() {
        leftViews = new ArrayList<TitleItem>();
        centerItem = new TitleItem(null);
        rightViews = new ArrayList<TitleItem>();

        leftViews.add(new TitleItem(null));
        rightViews.add(new TitleItem(null));

        // Built with the global context at construction, before appear() has run.
        leftArea = createArea(true);
        rightArea = createArea(false);

        leftChanged = false;
        rightChanged = false;
        midChanged = false;

        closeEnabled = true;
        closeShown = false;

        backAction = new BackAction() {

            @Override
            public void onAction() {
                PageManager.back();
            }
        };

        leftVisible = true;
        rightVisible = true;
        midVisible = true;
    }

    // The divider drawable is shown only between children, so it spaces adjacent items without
    // adding space at either end.
    private LinearLayout createArea(boolean isLeft) {
        LinearLayout linearLayout = new LinearLayout(GlobalUtil.getContext());
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        Drawable drawable = GlobalUtil.getResources().getDrawable(R.drawable.title_viewer_padding);
        linearLayout.setDividerDrawable(drawable);

        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        
        // A freshly created layout has no layout params, so applyPadding always installs
        // WRAP_CONTENT by MATCH_PARENT here.
        applyPadding(linearLayout, isLeft);

        return linearLayout;
    }

    private void markAreaChanged(TitleArea titleArea) {
        switch (titleArea) {
        case LEFT:
            leftChanged = true;
            break;
        case MID:
            midChanged = true;
            break;
        case RIGHT:
            rightChanged = true;
            break;
        }
    }

    // Sets all three dirty flags; used before a full rebuild.
    private void markAllChanged() {
        for (TitleArea area : TitleArea.values()) {
            markAreaChanged(area);
        }
    }

    // Rebuilds one area from its item list when its dirty flag is set.
    private void refreshArea(TitleArea titleArea) {
        if (Log.isLoggable(LogTag.UI_TITLE, Log.VERBOSE)) {
            String msg = " -->> area = " + titleArea + ",isChangeLeft = " + leftChanged
                    + ",isChangeCenter = " + midChanged + ",isChangeRight = " + rightChanged;
            Log.ds(LogTag.UI_TITLE, msg);
            LogUtil.printConsole(msg);
        }
        // Before the content view exists, nothing is rebuilt and the dirty flag stays set, so the
        // change is applied by a later refresh.
        TitleView titleView = (TitleView) getContentView();
        if (titleView == null) {
            return;
        }
        switch (titleArea) {
        case LEFT:
            if (leftChanged) {
                // The container is removed from its parent first. When the area is hidden, or ends
                // up with no children, setView is not called, so the container is not handed back
                // to the title view.
                ViewUtil.removeForParent(leftArea);
                if (!leftVisible) {
                    leftChanged = false;
                    break;
                }
                leftArea.removeAllViews();
                // Items are added in list order, so the bound slot 0 comes first and appended
                // items follow it.
                for (TitleItem item : leftViews) {
                    if (!item.isEmpty() && item.isVisibleIn(this)) {
                        leftArea.addView(item.getDisplayView());
                    } 
                }
                // The close button always goes last. It needs closeShown, a created button, and
                // not the non-portrait-with-closeEnabled case that createCloseButton also skips.
                if (closeShown && closeButton != null && !(isNotPortrait() && closeEnabled)) {
                    leftArea.addView(closeButton);
                }
                if (leftArea.getChildCount() > 0) {
                    titleView.setView(0, leftArea);
                }
                leftChanged = false;
            }
            break;
        case MID:
            // An empty centerItem leaves midChanged set, so a center view bound later is still
            // applied.
            if (midChanged && !centerItem.isEmpty()) {
                if (midVisible && centerItem.isVisibleIn(this)) {
                    View centerView = centerItem.getDisplayView();
                    titleView.setView(2, centerView);
                } else {
                    // A hidden center item is set GONE in place rather than passed to setView.
                    centerItem.getView().setVisibility(View.GONE);
                }
                updateMidMargins();
                midChanged = false;
            }
            break;
        case RIGHT:
            if (rightChanged) {
                ViewUtil.removeForParent(rightArea);
                if (!rightVisible) {
                    rightChanged = false;
                    break;
                }
                rightArea.removeAllViews();
                // Iterates in reverse, so the bound slot ends up at the far edge. Example:
                // rightViews [A (bound), B, C] adds C, then B, then A, giving C B A left to right
                // with A against the bar's right side.
                for (int i = rightViews.size() - 1; i >= 0; i--) {
                    TitleItem item = rightViews.get(i);
                    if (!item.isEmpty() && item.isVisibleIn(this)) {
                        rightArea.addView(item.getDisplayView());
                    }
                }
                if (rightArea.getChildCount() > 0) {
                    titleView.setView(1, rightArea);
                }
                rightChanged = false;
            }
            break;
        }
    }

    // Runs in enum declaration order: LEFT, RIGHT, MID.
    private void refreshAll() {
        for (TitleArea titleArea : TitleArea.values()) {
            refreshArea(titleArea);
        }
    }

    /**
     * 增加文字项。
     * @param stringId 文字id
     * @param action 区域项被点击时执行的动作
     * @param visibility 未使用，始终按 Type.ALL 处理
     * @param styler 样式器，可为null
     */
    public void addTextItem(int stringId, final TitleArea area, @Nullable BackAction action,
            @Nullable Type visibility, @Nullable ViewStyler styler) {
        TextView textView = createTextView(GlobalUtil.getResources().getString(stringId), area);

        // Right text is wrapped in ButtonStyler, which applies button styling and then forwards to
        // the caller's styler. Middle text gets TextStyler with the caller's styler set as its
        // delegate. Left text keeps the caller's styler as is.
        DelegatingStyler delegate;
        switch (area) {
        case LEFT:
            delegate = null;
            break;
        case MID:
            delegate = new TextStyler();
            break;
        case RIGHT:
            delegate = new ButtonStyler();
            break;
        default:
            delegate = null;
            break;
        }

        if (delegate != null) {
            delegate.setDelegate(styler);
            styler = delegate;
        }
        addItem(textView, area, action, Type.ALL, styler);
    }

    /**
     * @param action 产生反馈用
     */
    public void addItem(View item, TitleArea area, @Nullable final BackAction action,
            @Nullable Type visibility, @Nullable ViewStyler styler) {
        // Appends to the left or right list after the bound slot. For the middle it releases the
        // current centerItem and replaces it, so any view bound by addCenterView is dropped. A
        // null visibility becomes Type.ALL.
        TitleItem titleItem = new TitleItem(item);
        titleItem.setStyler(styler);
        titleItem.setType(visibility != null ? visibility : Type.ALL);

        // The click listener captures the action strongly, unlike bound items. A null action
        // leaves any listener the view already has.
        if (action != null) {
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    action.onAction();
                }
            });
        }

        switch (area) {
        case LEFT:
            leftViews.add(titleItem);
            break;
        case MID:
            centerItem.release();
            centerItem = titleItem;
            break;
        case RIGHT:
            rightViews.add(titleItem);
            break;
        }
        // The area is rebuilt immediately; before the content view exists, only the dirty flag
        // records the change.
        markAreaChanged(area);
        refreshArea(area);
    }

    // Replaces the view in an area's fixed slot (index 0 for left and right, centerItem for the
    // middle) instead of appending, so repeated calls overwrite each other. Left and right views
    // get a listener that reads the current weak listener at click time, so setAreaListener works
    // whether it is called before or after binding. Middle views get no listener.
    private void bindItem(View item, final TitleArea area, Type visibility, ViewStyler styler) {
        switch (area) {
        case LEFT:
            OnClickListener listener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (leftListener != null) {
                        BackAction action = leftListener.get();
                        if (action != null) {
                            action.onAction();
                        }
                    }
                }
            };
            item.setOnClickListener(listener);

            TitleItem titleItem = leftViews.get(0);
            titleItem.setStyler(styler);
            titleItem.setType(visibility);
            titleItem.setView(item);
            break;
        case MID:
            centerItem.setView(item);
            centerItem.setStyler(styler);
            centerItem.setType(visibility);
            break;
        case RIGHT:
            listener = new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (rightListener != null) {
                        BackAction action = rightListener.get();
                        if (action != null) {
                            action.onAction();
                        }
                    }
                }
            };
            item.setOnClickListener(listener);
            titleItem = rightViews.get(0);
            titleItem.setStyler(styler);
            titleItem.setType(visibility);
            titleItem.setView(item);
            break;
        }
        markAreaChanged(area);
        refreshArea(area);
    }

    // ////////////////////////////////////////////////////请使用新的方法////////////////////////////////////////////////////
    @Deprecated
    public void setLegacyResId(int resId) {
    }

    @Deprecated
    public void setLegacyText(int resId, String text) {
    }

    @Deprecated
    public void setLegacyGuide(BottomGuideViewer bottomGuideViewer) {
    }

    @Deprecated
    public int getLegacyState() {
        return 0;
    }

    @Deprecated
    public void setLegacyEnabled(boolean enabled) {
    }

    @Deprecated
    public void setLegacyAreaValue(TitleArea area, int value) {
    }

    @Deprecated
    public void setLegacyAreaRange(TitleArea area, int max, int min) {
    }

    @Deprecated
    public void setLegacyHeight(int height) {
    }

    @Deprecated
    public void setLegacyVisible(boolean visible) {
    }

    @Deprecated
    public void setLegacyListener(BackAction backAction) {
    }

    @Deprecated
    public void addLegacyText(String text, final BackAction action) {

    }

    // Returns the right container even when it is detached or has no children.
    public View getRightArea() {
        return rightArea;
    }

    /**
     * 
     * @param shoulderShown 非竖屏且 closeEnabled 为 true 时不生效
     */
    public void setCloseShown(boolean shoulderShown) {
        if (isNotPortrait() && closeEnabled) {
            return;
        }
        this.closeShown = shoulderShown;
        if (shoulderShown && leftArea.indexOfChild(closeButton) == -1) {
            leftArea.addView(closeButton);
        } else if (!shoulderShown) {
            leftArea.removeView(closeButton);
        }
    }

    

    // Each block depends on a separate BaseViewer2 state check, so a single call may run any
    // combination of them.
    @Override
    public void appear() {
        // The styler re-resolves the drawable whenever the item is styled, so the arrow matches
        // the current orientation, not just the one at bind time.
        if (isInitViewer()) {
            // 保证 横竖屏切换的时候 显示来正常的 箭头
            bindIcon(
                    GlobalUtil.getContext().getResources()
                            .getDrawable(isNotPortrait() ? R.drawable.btn_back_land : R.drawable.btn_back_white),
                    0, 0, TitleArea.LEFT, new ViewStyler() {

                        @Override
                        public void style(View view) {
                            if (view instanceof ImageView) {
                                ((ImageView) view)
                                        .setImageDrawable(GlobalUtil
                                                .getContext()
                                                .getResources()
                                                .getDrawable(
                                                        isNotPortrait() ? R.drawable.btn_back_land
                                                                : R.drawable.btn_back_white));
                            }
                        }
                    });
        }
        // createCloseButton runs before any rebuild, so refreshArea can include the button. The
        // touch listener returns true to consume every touch that lands on the bar.
        if (isInitView()) {
            createCloseButton();
            // 避免穿透
            getContentView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            initTitleStyle();
        }

        // Marks every area dirty so that all three are rebuilt against the current view, not just
        // the ones changed since the last rebuild.
        if (isViewChange()) {
            markAllChanged();
            refreshAll();
        }
    }

    // Registers the default back action for the left area, then chooses by orientation: ITEM_H4
    // height and a transparent background when not portrait, ITEM_H5 and BC2 otherwise.
    private void initTitleStyle() {
        setAreaListener(backAction, TitleArea.LEFT);
        getTitleView().setTitle_height(
                LayoutUtils.getPxByDimens(isNotPortrait() ? R.dimen.ITEM_H4 : R.dimen.ITEM_H5));
        setBackgroundColorRes(isNotPortrait() ? R.color.transparent
                : com.ellaza.enavi.ar.jni.R.color.BC2);
        // The shadow is added only when the page's viewer is a MapPageViewer and the page has not
        // turned it off.
        if (shadowVisible && getPage().getViewer() instanceof MapPageViewer) {
            ShadowDrawable.attachShadow(getContentView(), isNotPortrait() ? 3 : 4);
        }
        if (Log.isLoggable(LogTag.UI_TITLE, Log.VERBOSE)) {
            String msg = " -->> layoutName = " + getLayoutName();
            Log.d(LogTag.UI_TITLE, msg);
            LogUtil.printConsole(msg);
        }
    }

    // Leaves closeButton null in the skipped case; refreshArea checks for null before using it.
    private void createCloseButton() {
        if (isNotPortrait() && closeEnabled) {
            // 非竖屏且 closeEnabled 时不创建关闭按钮
            return;
        }
        closeButton = new ImageView(getContext());
        if (isNotPortrait()) {
            // 横屏
            closeButton.setImageDrawable(getContext().getResources().getDrawable(
                    R.drawable.annotation_panel_close));
        } else {
            // 竖屏
            closeButton.setImageDrawable(getContext().getResources().getDrawable(
                    R.drawable.title_close));
        }
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageManager.back();
            }
        });
        // The OM6 left margin separates the button from the item before it in the left container.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(LayoutUtils.getPxByDimens(R.dimen.OM6), 0, 0, 0);
        closeButton.setLayoutParams(layoutParams);
    }

    /**
     * 无样式设置
     */
    public void addCenterView(View layout) {
        // Defaults to Type.PORTRAIT with no styler.
        addCenterView(layout, Type.PORTRAIT, null);
    }

    // Overwrites centerItem's view rather than adding one, so only the latest center view is kept.
    public void addCenterView(View layout, Type visibility, ViewStyler styler) {
        bindItem(layout, TitleArea.MID, visibility, styler);
    }

    // Ensures the center view has MarginLayoutParams, either converting existing params while
    // keeping width and height or defaulting to WRAP_CONTENT by MATCH_PARENT. It then sets an OM2
    // left margin and an OM6 right margin. Called on every middle rebuild and from
    // setAreaVisibility.
    private void updateMidMargins() {
        if (centerItem.isEmpty()) {
            return;
        }
        View view = centerItem.getView();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            layoutParams = new ViewGroup.MarginLayoutParams(layoutParams.width, layoutParams.height);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

        int rightMargin = LayoutUtils.getPxByDimens(R.dimen.OM6);
        int leftMargin = LayoutUtils.getPxByDimens(R.dimen.OM2);
        marginLayoutParams.leftMargin = leftMargin;
        marginLayoutParams.rightMargin = rightMargin;
        view.setLayoutParams(marginLayoutParams);
    }

    // The middle area has no listener slot, so MID is ignored. Each call replaces the previous
    // weak reference for that side.
    public void setAreaListener(BackAction action, TitleArea area) {
        switch (area) {
        case LEFT:
            leftListener = new WeakReference<BackAction>(action);
            break;
        case RIGHT:
            rightListener = new WeakReference<BackAction>(action);
            break;
        }
    }

    // Only existing layout params are kept. The left container gets OM2 left padding and the right
    // one OM6 right padding, insetting items from the bar edges; top and bottom padding are zero.
    private void applyPadding(View view, boolean isLeft) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams = layoutParams == null ? new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : layoutParams;
        view.setLayoutParams(layoutParams);
        view.setPadding(isLeft ? LayoutUtils.getPxByDimens(R.dimen.OM2) : 0, 0,
                isLeft ? 0 : LayoutUtils.getPxByDimens(R.dimen.OM6), 0);
    }

    public void setCloseEnabled(boolean enabled) {
        this.closeEnabled = enabled;
    }

    public void setAreaText(String text, TitleArea area) {
        // A null visibility later becomes Type.ALL and a null styler means no extra styling.
        setAreaText(text, area, (Type) null, null);
    }

    public void setAreaTextRes(int resId, TitleArea area, @Nullable Type visibility,
            @Nullable ViewStyler styler) {
        setAreaText(getContext().getResources().getString(resId), area, visibility, styler);
    }

    // For left and right, reuses the TextView already in slot 0 and only changes its text; the
    // middle always gets a new TextView. Example: setAreaText("Save", RIGHT) when slot 0 holds a
    // TextView sets its text, then rebinds it with ButtonStyler wrapping the caller's styler and
    // Type.ALL.
    public void setAreaText(String text, TitleArea area, @Nullable Type visibility,
            @Nullable ViewStyler styler) {
        TextView textView = null;
        DelegatingStyler textStyler = null;
        switch (area) {
        case MID:
            textStyler = new TextStyler();
            break;
        case RIGHT:
            TitleItem titleItem = rightViews.get(0);
            View item = titleItem.getView();
            if (item instanceof TextView) {
                textView = ((TextView) item);
            }
            textStyler = new ButtonStyler();
            break;
        case LEFT:
            titleItem = leftViews.get(0);
            item = titleItem.getView();
            if (item instanceof TextView) {
                textView = ((TextView) item);
            }
            textStyler = null;
            break;
        }
        if (textView == null) {
            textView = createTextView(text, area);
        } else {
            textView.setText(text);
        }
        if (textStyler != null) {
            textStyler.setDelegate(styler);
            styler = textStyler;
        }
        bindItem(textView, area, visibility != null ? visibility : Type.ALL, styler);
    }

    // Sizes are converted from px to sp because setTextSize(float) takes sp. Left and right use
    // F3, the middle uses title_text_mid_size with end ellipsis, and all are single-line, white
    // and centred.
    @NonNull
    private TextView createTextView(String text, TitleArea area) {
        TextView textView = new TextView(getContext());

        int textSize = 0;
        switch (area) {
        case LEFT:
            textSize = LayoutUtils.px2sp(getContext().getResources().getDimension(R.dimen.F3));
            break;
        case MID:
            textSize = LayoutUtils.px2sp(getContext().getResources().getDimension(
                    R.dimen.title_text_mid_size));
            textView.setEllipsize(TextUtils.TruncateAt.END);
            break;
        case RIGHT:
            textSize = LayoutUtils.px2sp(getContext().getResources().getDimension(R.dimen.F3));
            break;
        } 
        textView.setTextSize(textSize);
        textView.setSingleLine(true);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public void setAreaTextRes(int resId, TitleArea area) {
        setAreaText(getContext().getResources().getString(resId), area);
    }

    public void setAreaIcon(Drawable drawable, int resId, int resId2, TitleArea area) {
        // resId and resId2 become bindIcon's width and height arguments.
        bindIcon(drawable, resId, resId2, area, null);
    }

    // Left and right reuse the ImageView already in slot 0. The middle never reuses one, so a new
    // ImageView is bound there.
    private void bindIcon(Drawable drawable, int width, int height, TitleArea area,
            ViewStyler styler) {
        ImageView imageView = null;
        switch (area) {
        case RIGHT:
            TitleItem titleItem = rightViews.get(0);
            View item = titleItem.getView();
            if (item != null && item instanceof ImageView) {
                imageView = ((ImageView) item);
            }
            break;
        case LEFT:
            titleItem = leftViews.get(0);
            item = titleItem.getView();
            if (item != null && item instanceof ImageView) {
                imageView = ((ImageView) item);
            }
            break;

        }

        imageView = prepareImageView(drawable, imageView);
        // The left icon gets a fixed CT27 width and full height, replacing any layout params
        // already on a reused view.
        if (area == TitleArea.LEFT) {
            int total = LayoutUtils.getPxByDimens(R.dimen.CT27);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(total,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        bindItem(imageView, area, Type.ALL, styler);
    }

    @NonNull
    private ImageView prepareImageView(Drawable drawable, ImageView imageView) {
        if (imageView == null) {
            imageView = new ImageView(getContext());
        }
        imageView.setImageDrawable(drawable);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }

    // Sets Android visibility on the view directly and leaves the visible and dirty flags alone. A
    // later left or right rebuild therefore does not reset it, while setAreaVisible(false) still
    // detaches the container regardless.
    public void setAreaVisibility(int visibility, TitleArea area) {
        switch (area) {
        case LEFT: {
            if (leftArea != null) {
                leftArea.setVisibility(visibility);
            }
            break;
        }
        case MID: {
            if (centerItem != null) {
                centerItem.getView().setVisibility(visibility);
            }
            break;
        }
        case RIGHT:
            if (rightArea != null) {
                rightArea.setVisibility(visibility);
            }
            break;
        }
        updateMidMargins();
    }

    // Rebuilds only when the flag actually flips, so a repeated call with the same value does
    // nothing.
    public void setAreaVisible(boolean visibility, TitleArea area) {
        boolean hasChanged = false;
        switch (area) {
        case LEFT: {
            if (leftVisible != visibility) {
                leftVisible = visibility;
                hasChanged = true;
            }
            break;
        }
        case MID: {
            if (midVisible != visibility) {
                midVisible = visibility;
                hasChanged = true;
            }
            break;
        }
        case RIGHT:
            if (rightVisible != visibility) {
                rightVisible = visibility;
                hasChanged = true;
            }
            break;
        }
        if (hasChanged) {
            markAreaChanged(area);
            refreshArea(area);
        }
    }

    public void setBackgroundRes(int titleBg) {
        // Needs the content view to exist, as does setBackgroundColorRes.
        getContentView().setBackgroundDrawable(getContext().getResources().getDrawable(titleBg));
    }

    private TitleView getTitleView() {
        return ((TitleView) getContentView());
    }

    // Showing means the visible flag is set, the container is VISIBLE, and it measures to a
    // non-zero size.
    public boolean isLeftShowing() {
        return leftVisible && leftArea != null && leftArea.getVisibility() == View.VISIBLE
                && hasSize(leftArea);
    }

    public boolean isRightShowing() {
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> vRight = " + rightArea + ",vRight.getVisibility() = "
                    + (rightArea == null ? null : rightArea.getVisibility())
                    + "isViewShowForPortrait() = " + hasSize(rightArea));
        }
        return rightVisible && rightArea != null && rightArea.getVisibility() == View.VISIBLE
                && hasSize(rightArea);
    }

    public boolean isMidShowing() {
        return centerItem != null && !centerItem.isEmpty() && centerItem.isVisibleIn(this);
    }

    // Measures with UNSPECIFIED so the view sizes to its content. An empty container measures zero
    // height, because its top and bottom padding are zero, so it counts as not showing.
    private boolean hasSize(View view) {
        boolean result = false;
        if (view != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int h = view.getMeasuredHeight();
            int w = view.getMeasuredWidth();
            result = h != 0 && w != 0;
        }
        return result;
    }

    public interface BackAction {
        public void onAction();

    }

    // Declaration order sets the order refreshAll and markAllChanged visit the areas.
    public enum TitleArea {
        LEFT, RIGHT, MID
    }

    public void setBackgroundColorRes(int color) {
        getContentView().setBackgroundColor(getContext().getResources().getColor(color));
    }

    /** 地图页上的标题是否带阴影 */
    private boolean shadowVisible = true;

    // initTitleStyle reads the flag, so calling this before setup prevents attaching a shadow.
    // Calling it later turns off a ShadowDrawable background that is already attached.
    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        if (!visible && getContentView() != null
                && getContentView().getBackground() instanceof ShadowDrawable) {
            ((ShadowDrawable) getContentView().getBackground()).setDirection(ShadowDrawable.DIRECTION_NONE);
        }
    }

    // Sets a pixel text size: F26 when not portrait, F4 otherwise.
    private class TextStyler extends DelegatingStyler {
        @Override
        public void style(View view) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        LayoutUtils.getPxByDimens(isNotPortrait() ? R.dimen.F26 : R.dimen.F4));
            }
        }
    }

    // Forces WRAP_CONTENT size. When not portrait it uses OM1 horizontal padding, OM19 vertical
    // padding, F3 text and the land button background; in portrait it uses zero padding, F16 text
    // and a transparent background.
    private class ButtonStyler extends DelegatingStyler {
        @Override
        public void style(View view) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                textView.setLayoutParams(layoutParams);
                int space = isNotPortrait() ? LayoutUtils.getPxByDimens(R.dimen.OM1) : 0;
                int height = isNotPortrait() ? LayoutUtils.getPxByDimens(R.dimen.OM19) : 0;
                
                textView.setPadding(space, height, space, height);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        LayoutUtils.getPxByDimens(isNotPortrait() ? R.dimen.F3 : R.dimen.F16));
                textView.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(
                        isNotPortrait() ? R.drawable.btn_title_land : R.drawable.transparent));
            }
            // Forwarding after the built-in styling lets the caller's styler override any of these
            // settings.
            super.style(view);
        }
    }

    // Base styler that forwards to an optional delegate; with no delegate it does nothing.
    private static class DelegatingStyler implements ViewStyler {
        private ViewStyler delegate;

        public void setDelegate(ViewStyler styler) {
            this.delegate = styler;
        }

        @Override
        public void style(View view) {
            if (delegate != null) {
                delegate.style(view);
            }
        }
    }

}
