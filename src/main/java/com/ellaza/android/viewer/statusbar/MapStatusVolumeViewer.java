/*
 * Shows a volume icon in the map status bar that switches between on, expanded-on and off images
 * according to the stored bar volume percent. When the layout has changed, appear builds a
 * VolumeIconDrawable, attaches it to the content view and subscribes a listener to the preference,
 * so later changes to the percent call refreshIcon. The last chosen resource id is kept in
 * iconRes, so the drawable reloads its image only when the choice changes.
 */
package com.ellaza.android.viewer.statusbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.util.ViewDrawableUtil;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutClasses = BaseView.class)
public class MapStatusVolumeViewer extends BaseViewer implements AnnotationProvider {

    private boolean expanded = false;

    private int iconRes;
    private VolumeIconDrawable iconDrawable;

    private AnnotationProvider annotationProvider;
    @Override
    public Annotation getAnnotation(Class arg0) {
        if(annotationProvider == null) {
            annotationProvider = getClass()::getAnnotation;
        }
        return annotationProvider.getAnnotation(arg0);
    }

    /**
     * Only stores the flag. The icon picks it up on the next refreshIcon, not at once.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }


    //---------------- @Override inherited -------------------//

    @Override
    public void appear() {
        if (isLayoutChange()) {
            createIconDrawable();
            ViewDrawableUtil.setDrawable(getContentView(), iconDrawable);
            // The field iconRes still holds its previous value here, because createIconDrawable
            // used a local. On the first appear (field 0), refreshIcon therefore loads the same
            // image once more through setIconRes.
            refreshIcon();

            SettingPrefs.barVolumePercent.addListener(volumeListener);
        }
    }

    private Listener.SuccinctListener volumeListener = new Listener.SuccinctListener() {
        @Override
        public void onEvent() {
            refreshIcon();
        }
    };

    private void refreshIcon() {
        // Comparing with the cached id means a change such as 30 to 50 percent, which keeps the
        // same image, causes no reload or redraw.
        int oldRes = iconRes;
        iconRes = getVolumeIconRes();
        if (oldRes != iconRes) {
            iconDrawable.setIconRes(iconRes);
        }
    }

    private void createIconDrawable() {
        int iconRes = getVolumeIconRes();
        iconDrawable = new VolumeIconDrawable(getContext(), iconRes);
    }

    @DrawableRes
    private int getVolumeIconRes() {
        // Any percent above 0 picks an on image, the expand variant when expanded is set; 0 or
        // less picks the off image.
        return SettingPrefs.barVolumePercent.get() > 0 ? (expanded ? R.drawable.icon_volume_on_expand : R.drawable.icon_volume_on) : R.drawable.icon_volume_off;
    }

    private class VolumeIconDrawable extends SimpleDrawable {
        private Drawable icon;
        private Rect bounds;
        private Context context;

        public VolumeIconDrawable(Context context, @DrawableRes int iconRes) {
            this.context = context;
            // A non-positive id leaves icon null, and draw then paints nothing.
            if (iconRes > 0) {
                icon = ContextCompat.getDrawable(this.context, iconRes);
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            if (this.bounds == null) {
                this.bounds = new Rect();
            }
            this.bounds.set(bounds);
        }

        @Override
        public void draw(Canvas canvas) {
            if (bounds != null) {
                if (icon != null) {
                    // Centres the icon by its intrinsic size within the bounds, with offsets
                    // measured from the canvas origin. For example, a width of 60 and an icon of
                    // 24 give left 18 and right 42.
                    int left = (bounds.width() - icon.getIntrinsicWidth()) / 2;
                    int top = (bounds.height() - icon.getIntrinsicHeight()) / 2;
                    int right = left + icon.getIntrinsicWidth();
                    int bottom = top + icon.getIntrinsicHeight();
                    icon.setBounds(left, top, right, bottom);
                    icon.draw(canvas);
                }
            }
        }


        public void setIconRes(@DrawableRes int multiplier) {
            icon = ContextCompat.getDrawable(context, multiplier);
            invalidateSelf();
        }

        @Override
        public int getIntrinsicHeight() {
            // The drawable's own size comes from the status-bar item dimensions, not from the
            // icon.
            return LayoutUtils.getPxByDimens(R.dimen.map_status_bar_item_height);
        }

        @Override
        public int getIntrinsicWidth() {
            return LayoutUtils.getPxByDimens(R.dimen.map_status_bar_item_width);
        }
    }

}
