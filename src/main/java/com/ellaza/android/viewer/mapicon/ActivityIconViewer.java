/*
 * Map icon for the activity entry: it gives the base viewer a fixed id and drawable, and both its
 * visibility and its constraint layout are handled only for portrait.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ellaza.android.mapbarmap.R;

/**
 * 活动图标.
 */
public class ActivityIconViewer extends BaseMapIconViewer {

    @Override
    protected Drawable getIconDrawable() {
        if(isNotPortrait()){
        }
        return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_activity);
    }

    @Override
    public void appear() {
        super.appear();
    }
    
    /**
     * 根据横竖屏，改变ICON的显隐状态
     */
    public void updateIconVisibility() {
        // In portrait the icon shows; otherwise GONE rather than INVISIBLE, so the hidden icon
        // takes no layout space.
        if (!isNotPortrait()) {
            getContentView().setVisibility(View.VISIBLE);
        } else {
            getContentView().setVisibility(View.GONE);
        }
    }
    @Override
    protected void updateLayout() {
        // Outside portrait the constraints are left as they were, because the icon is hidden
        // there.
        if (!isNotPortrait()) {
            constraintHelper.updateLayout();
        } 
    }
	@Override
	public int getIconId() {
		return R.id.id_map_icon_activity;
	}
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
