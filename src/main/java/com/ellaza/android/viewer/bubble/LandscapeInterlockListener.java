/*
 * Positions the bubble content view for the viewer's orientation before InterlockContentListener
 * attaches it, and uses the weakly held viewer's content view as the root. In landscape, the panel
 * is a fixed-size box pinned to the top-left of the parent; in portrait, it spans the parent's
 * width and sits at the bottom.
 */
package com.ellaza.android.viewer.bubble;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.lang.ref.WeakReference;

public class LandscapeInterlockListener extends InterlockContentListener {

    private static final int LAND_PANEL_HEIGHT = LayoutUtils.getPxByDimens(R.dimen.bubble_panel_land_height);
    private static final int LAND_PANEL_SPACE = LayoutUtils.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE);
    /**
     * Held weakly so the listener does not keep the viewer alive; once the viewer is collected,
     * root returns null.
     */
    private WeakReference<BaseViewer> viewerRef;

    public LandscapeInterlockListener(ViewArrayHolder holder, BaseViewer viewer) {
        super(holder);
        viewerRef = new WeakReference<>(viewer);
    }

    @Override
    public ViewGroup root() {
        BaseViewer baseViewer = viewerRef.get();
        return baseViewer != null ? (ViewGroup) baseViewer.getContentView() : null;
    }

    @Override
    protected View adjustLayout(View view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();

        // Only ConstraintLayout params are changed, in place; any other view is returned
        // untouched.
        if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams rParams = (ConstraintLayout.LayoutParams) params;
            // Orientation is read from the holder's viewer through getViewer, not from viewerRef.
            if (getViewer().isNotPortrait()) {
                // 横屏时的底部面板宽度
                rParams.height = LAND_PANEL_HEIGHT;
                rParams.width = LAND_PANEL_SPACE;

                // Setting left and top to PARENT_ID, with right and bottom UNSET, pins the box to
                // the top-left corner.
                rParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                rParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                rParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                rParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            } else {
                // 竖屏
                rParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                // A width of 0, with both left and right tied to the parent, stretches the panel
                // across the full width in ConstraintLayout's match-constraint mode.
                rParams.width = 0;

                rParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                rParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                rParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                rParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            }
        }
        return view;
    }
}
