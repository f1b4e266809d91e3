/*
 * Compass icon that draws itself, counter-rotated by the map's rotation. appear asks the compass
 * controller to refresh its state, and updateVisibility shows the icon only when that controller
 * marks it visible, the panel is visible, the compass model is head-front and real 3D cannot show.
 * A click switches the compass through the map controller before the base click handling.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.CompassController;
import com.ellaza.android.controller.CompassModel;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.mapbarmap.R;

/**
 * 指南针ICON.
 */
public class MapCompassIconViewer extends BaseMapIconViewer {
	
	private static final MapCenterManager mapCenterManager = MapCenterManager.getInstance();
	private CompassController compassState = CompassController.InstanceHolder.INSTANCE;
	private CompassModel compassModel = CompassModel.getInstance();
	
    /**
     * Icon size from the latest draw; only drawContent reads it.
     */
    private int[] iconSize2;
    
	@Override
	protected Drawable getIconDrawable() {
		return null;
	}
	
	@Override
	protected boolean isCompass() {
		return true;
	}
	
	@Override
	public void appear() {
		super.appear();
		// 查询指南针状态
		compassState.updateCompass();
	}
	
	@ClickAnno(value = {2131558457, 2131558564, R.id.event_navi_real3d_update})
	public void updateIconVisibility() {
		updateVisibility();
	}
	
	@Override
	protected void drawContent(Canvas canvas, int[] iconSize) {
		int iconId;
		// The navi drawable is used in either orientation while isFrontNavi2 or isFrontElectronEye
		// holds; otherwise orientation picks the drawable.
		if (NaviStatusController.InstanceHolder.INSTANCE.isFrontNavi2() || NaviStatusController.InstanceHolder.INSTANCE.isFrontElectronEye()) {
			iconId = R.drawable.icon_map_compass_navi;
		} else {
			iconId = isNotPortrait() ? R.drawable.icon_map_compass_land : R.drawable.icon_map_compass;
		}
		Drawable icon = ContextCompat.getDrawable(getContext(), iconId);
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		int centerX = width / 2;
		int centerY = height / 2;
		iconSize2 = getIconSize();
		int iconWidth = iconSize2[0];
		int iconHeight = iconSize2[1];
		int left = (width - iconWidth) / 2;
		int top = (height - iconHeight) / 2;
		int right = left + iconWidth;
		int bottom = top + iconHeight;
		Rect iconRect = new Rect(left, top, right, bottom);
		icon.setBounds(iconRect);
		
		// Only the canvas turns, about the view centre, after the bounds are set, so the icon
		// spins in place: a map rotation of 30 turns it by -30 degrees.
		canvas.rotate(-mapCenterManager.getRotation(), centerX, centerY);
		icon.draw(canvas);
	}
	
	/**
     * 根据指南针状态及3D显示状态更新ICON的显隐
     */
    @Override
    protected void updateVisibility() {
    	View view = getContentView();
    	if (view != null) {
    		boolean headFront = true;
    		boolean is3dShown = Real3dController.getInstance().canShowReal3d();
    		// headFront ends true only when the model is head-front and real 3D cannot show.
    		if(compassModel.isHeadFront() && !is3dShown) {
    			headFront = true;
    		} else {
    			headFront = false;
    		}
    		
            if (compassState.isVisible()
            		&& constraintHelper.isPanelVisible() && headFront) {
    			view.setVisibility(View.VISIBLE);
    			view.invalidate();
    		} else {
    			// While real 3D can show, GONE frees the icon's space; otherwise INVISIBLE keeps
    			// its place in the layout.
    			view.setVisibility(is3dShown ? View.GONE : View.INVISIBLE);
    		}
    	}
    }
    
    /**
     * Reports false while the view has not been created.
     */
    public boolean isIconShown() {
    	View contentView = getContentView();
    	return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

	@Override
	public int getIconId() {
		return R.id.id_map_icon_compass;
	}
	
	@Override
	protected void updateLayout() {
		if (isNotPortrait()) {
			constraintHelper.layoutAtLeft();
		} else {
			constraintHelper.updateLayout();
		}
	}
	
	/**
     * 指南针ICON点击事件
     */
    @Override
    public void onClick(View view) {
		MapController.InstanceHolder.INSTANCE.compassSwitch();
		super.onClick(view);
    }
}
