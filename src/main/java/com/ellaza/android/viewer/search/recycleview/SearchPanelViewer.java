/*
 * Shows a titled set of suggestion strings, drawn as the content view's background by
 * SuggestGridDrawable in portrait and VerticalListDrawable in landscape. Callers set the title and
 * items, and appear calls applyDrawable, which pushes them into the drawable for the current
 * orientation. Each orientation's drawable is created once and then kept. Touch events go to the
 * active drawable, and item clicks reach the OnSelectListener with position and text.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.view.MotionEvent;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.drawable.DividerDrawable;
import com.ellaza.android.drawable.LabelDrawable;
import com.ellaza.android.drawable.expandable.SuggestGridDrawable;
import com.ellaza.android.drawable.expandable.VerticalListDrawable;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

/**
 * <b>用法:</b>实现 {@link SearchPanelViewer.OnSelectListener} 设置到监听即可<BR>
 */
@ViewerSetting(layouts = {
        @Layout(contentViewClass = BaseView.class, name = "layout_portrait"),
        @Layout(name = "layout_landscape", useView = "layout_portrait")
})
public class SearchPanelViewer extends BaseRecyclerViewer implements AnnotationProvider {

    // Receives the clicked item's position and text from whichever drawable handled the click.
    public interface OnSelectListener {
        void select(int where, String what);
    }

    private OnSelectListener listener;

    // Created up front; colored and attached as a footer when the matching drawable is first
    // built.
    private DividerDrawable portraitDivider = new DividerDrawable();
    private DividerDrawable landscapeDivider = new DividerDrawable();

    private SuggestGridDrawable portraitDrawable;
    private VerticalListDrawable landscapeDrawable;

    private LabelDrawable titleDrawable;

    // setItems copies into this list, so later changes to the caller's list are not seen until
    // setItems is called again.
    private ArrayList<String> items = new ArrayList<>();
    private String title;

    private AnnotationProvider annotationDelegate;
    
    @Override
    public Annotation getAnnotation(Class type) {
        if (annotationDelegate == null) {
            // The method reference reads annotations declared on the runtime class by reflection;
            // it is built once and reused.
            annotationDelegate = getClass()::getAnnotation;
        }

        return annotationDelegate.getAnnotation(type);
    }

    @Override
    public void appear() {
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> correctViewer,isLand = " + isNotPortrait());
        }

        // The touch listener is bound only when isInitViewer() is true; applyDrawable runs on
        // every appear, so the background follows the current orientation.
        if (isInitViewer()) {
            bindTouchListener();
        }

        applyDrawable();
    }

    public void clear() {

    }

    // ----------------- touch ----------------------

    private void dispatchTouch(MotionEvent event) {

        // Uses the drawable for the current orientation, which applyDrawable must already have
        // created.
        if (isNotPortrait()) {
            landscapeDrawable.handleTouch(event);
        } else {
            portraitDrawable.handleTouch(event);
        }
    }

    private void bindTouchListener() {
        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down, up and cancel are forwarded and redrawn; moves are ignored. Returning
                // true for every event makes the view consume the whole gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dispatchTouch(event);
                        getContentView().invalidate();
                        break;
                }
                return true;
            }
        });
    }

    private void bindPortraitListener() {
        portraitDrawable.setOnItemClickListener(new SuggestGridDrawable.ItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                if (listener != null) {
                    listener.select(position, text);
                }
            }
        });
    }

    private void bindLandscapeListener() {
        landscapeDrawable.setOnItemClickListener(new VerticalListDrawable.ItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                if (listener != null) {
                    listener.select(position, text);
                }
            }
        });
    }

    // ------------------- prepare -------------------

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    // The landscape drawable is set up in this order: background, title label, divider footer,
    // item style, click listener. Title and items are pushed on every call, so setTitle and
    // setItems show only after this runs.
    public void applyDrawable() {
        if (isNotPortrait()) {
            if (landscapeDrawable == null) {
                landscapeDrawable = new VerticalListDrawable();
                landscapeDrawable.setBackgroundDrawable(GlobalUtil.getContext().getResources()
                        .getDrawable(R.drawable.map_index_bottom_back_land));
                setupLandscape();
                setupDividers(true);
                setupLandscapeStyle();
                bindLandscapeListener();
            }
        } else {
            if (portraitDrawable == null) {
                portraitDrawable = new SuggestGridDrawable();
                bindPortraitListener();
                setupDividers(false);
            }
        }

        applyTitle();
        applyItems();

        getContentView().setBackgroundDrawable(isNotPortrait() ? landscapeDrawable : portraitDrawable);
        getContentView().invalidate();
    }


    // Only stores the title; it appears on the next applyDrawable.
    public void setTitle(String title) {
        this.title = title;
    }

    // Only stores the items; they appear on the next applyDrawable.
    public void setItems(ArrayList<String> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    private void applyItems() {
        if (isNotPortrait()) {
            landscapeDrawable.setItems(items);
        } else {
            portraitDrawable.setItems(items);
        }
    }

    private void applyTitle() {
        if (isNotPortrait()) {
            landscapeDrawable.setTipText(title);
        } else {
            portraitDrawable.setTipText(title);
        }
    }

    // The label drawable becomes the landscape tip, drawn with its own text size, padding and fill
    // color.
    private void setupLandscape() {

        titleDrawable = new LabelDrawable();
        titleDrawable.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
        titleDrawable.setPadding(LayoutUtils.getPxByDimens(R.dimen.OM6));
        titleDrawable.setFillColor(LayoutUtils.getColorById(R.color.bg_space_h));

        landscapeDrawable.setTipTextColor(LayoutUtils.getColorById(R.color.FC31));
        landscapeDrawable.setTipHeight(LayoutUtils.getPxByDimens(R.dimen.OM22));

        landscapeDrawable.setTipDrawable(titleDrawable);
    }

    // Both orientations use the CT13 footer height with different divider colors.
    private void setupDividers(boolean isLandscape) {
        if (isLandscape) {
            landscapeDivider.setColor(LayoutUtils.getColorById(R.color.divided_line_h));

            landscapeDrawable.setFooterHeight(LayoutUtils.getPxByDimens(R.dimen.CT13));
            landscapeDrawable.setFooterDrawable(landscapeDivider);
        } else {
            portraitDivider.setColor(LayoutUtils.getColorById(R.color.divided_line_v));

            portraitDrawable.setFooterDrawable(portraitDivider);
            portraitDrawable.setFooterHeight(LayoutUtils.getPxByDimens(R.dimen.CT13));
        }
    }

    private void setupLandscapeStyle() {
        landscapeDrawable.setItemMaxLines(LayoutUtils.getPxByDimens(R.dimen.OM6));
        landscapeDrawable.setItemTextColor(LayoutUtils.getColorById(R.color.white));
        landscapeDrawable.setItemTextSize(LayoutUtils.getPxByDimens(R.dimen.F12));
        landscapeDrawable.setItemHeight(LayoutUtils.getPxByDimens(R.dimen.correct_item_height_h));
    }
}
