/*
 * Navigation icon for switching between main road, side road and bridge levels.
 * updateIconVisibility runs on three navigation events and shows the icon only while a GPS road
 * switch is available, track navigation is active, simulation is not and real 3D cannot show; it
 * creates the lazy view first when needed. drawContent paints the icon and label for the manager's
 * current choice, and onClick logs an event, writes the choice back and redraws.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.view.View;

import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.view.ViewerFadeView;
import com.umeng.social.UMengAnalysis;

/**
 * 主辅路切换图标.
 */
@ViewerSetting(layoutClasses = {ViewerFadeView.class, ViewerFadeView.class})
public class MapChangeRoadViewer extends BaseMapIconViewer {
	
	/** 主辅路字符串 */
	private String mainRoadText;
	private String sideRoadText;
	private String upBridgeText;
	private String downBridgeText;
	/** 图标上边距及图文间距 */
	private int textOffset;
	
	// Both drawing and clicks read the current road choice from this manager.
	private NaviSessionManager roadManager = NaviSessionManager.getInstance();
	/** 画笔 */
	private TextPaint textPaint;
	private Rect textBounds;
	/** 主辅路图标，与选择状态有关 */
	private Drawable icon;
	/** 是否第一次绘制，如果是，则初始化数据 */
	private boolean firstDraw = true;
	/** 根据导航状态更新ICON的显隐 */
	@ClickAnno(value = {R.id.event_navi_track_change, R.id.event_navi_change_rode, R.id.event_navi_real3d_update}, flag = 1)
	public void updateIconVisibility() {
		boolean showAllow = roadManager.isGpsSwitched()
				&& NaviStatus.TRACK_NAVI.isActive() 
				&& !NaviStatus.SIMULATING.isActive()
				&& !Real3dController.getInstance().canShowReal3d();
		// A lazy viewer has no view yet; use() is called only when the icon must show, so the null
		// check below still covers the hidden case.
		if (isLazy() && showAllow) {
			use();
		}
		View contentView = getContentView();
		if (contentView != null) {
			contentView.setVisibility(showAllow ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public void appear() {
		super.appear();
		if (isLayoutChange()) {
			updateIconVisibility();
		}
	}
	
	@Override
	protected Drawable getIconDrawable() {
		return null;
	}

	@Override
	public int getIconId() {
		return R.id.id_map_icon_change_road;
	}
	
	@Override
	protected void drawContent(Canvas canvas, int[] iconSize) {
		super.drawContent(canvas, iconSize);
		// Strings, spacing and paint are loaded on the first draw rather than at construction, and
		// firstDraw keeps this to a single pass.
		if (firstDraw) {
			mainRoadText = GlobalUtil.getResources().getString(R.string.change_road_main);
			sideRoadText = GlobalUtil.getResources().getString(R.string.change_road_other);
			upBridgeText = GlobalUtil.getResources().getString(R.string.up_road_bridge);
			downBridgeText = GlobalUtil.getResources().getString(R.string.down_road_bridge);
			textOffset = LayoutUtils.getPxByDimens(R.dimen.space_8);
			// 初始化画笔
			textPaint = new TextPaint();// 初始化画笔
			textPaint.setAntiAlias(true);
			textPaint.setColor(LayoutUtils.getColorById(R.color.FC2));
			textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F21));
			textPaint.setTextAlign(Paint.Align.CENTER);
			textBounds = new Rect();
			firstDraw = false;
		}
		int type = roadManager.getGpsSwitchChoice();
		// These defaults stay for any choice other than 1, 2, 4 or 8: main-road text with the
		// side-road icon.
		String text = mainRoadText;
		icon = ContextCompat.getDrawable(getContext(), R.drawable.icon_change_road_side);
		switch (type) {
		case 1:
			
			text = mainRoadText;
			icon = ContextCompat.getDrawable(getContext(), R.drawable.icon_change_road_main);
			break;
		case 2:
			text = sideRoadText;
			icon = ContextCompat.getDrawable(getContext(), R.drawable.icon_change_road_side);
			break;
		case 4:
			text = upBridgeText;
			icon = ContextCompat.getDrawable(getContext(), R.drawable.icon_change_road_upbridge);
			break;
		case 8:
			text = downBridgeText;
			icon = ContextCompat.getDrawable(getContext(), R.drawable.icon_change_road_downbridge);
			break;
		}
		// When no drawable was found, neither the icon nor its label is drawn.
		if (icon != null) {
			int width = canvas.getWidth();
			int iconWidth = icon.getIntrinsicWidth();
			int iconHeight = icon.getIntrinsicHeight();
			// textBounds is reused as the icon's bounds: centred horizontally and textOffset below
			// the top, e.g. width 120 and a 48 px icon give left 36.
			int left = (width - iconWidth) / 2;
			int top = textOffset;
			int right = iconWidth + left;
			int bottom = top + iconHeight;
			textBounds.set(left, top, right, bottom);
			icon.setBounds(textBounds);
			icon.draw(canvas);

			// The label's vertical centre lands textOffset below the icon's bottom: with icon
			// bottom 56, offset 8, text height 20 and baseline-to-bottom 4, the baseline is 70, so
			// the text spans 54 to 74 and is centred at 64.
			int baseLine = textBounds.bottom + LayoutUtils.textHeight(textPaint) / 2 + textOffset
					- LayoutUtils.distanceOfBaselineAndBottom(textPaint);
			canvas.drawText(text, width / 2, baseLine, textPaint);
		}
		
	}

	@Override
	public void onClick(View view) {
		UMengAnalysis.sendEvent("navi", "导航 _主辅路切换：按钮");
		// Each of the four known choices is written back as it is and any other value is not
		// written; the view is invalidated in every case, so drawContent reads the choice again.
		int choice = roadManager.getGpsSwitchChoice();
		if (choice == 1) {
			int setChoice = 1;
			roadManager.setGpsSwitchChoice(setChoice);
		} else if (choice == 2) {
			int setChoice = 2;
			roadManager.setGpsSwitchChoice(setChoice);
		} else if (choice == 8) {

			int setChoice = 8;
			roadManager.setGpsSwitchChoice(setChoice);
		} else if (choice == 4) {

			int setChoice = 4;
			roadManager.setGpsSwitchChoice(setChoice);
		}
		getContentView().invalidate();
		super.onClick(view);
	}
}
