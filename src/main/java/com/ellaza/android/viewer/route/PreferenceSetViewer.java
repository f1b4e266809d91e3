/*
 * A popup where the user edits four route preferences: avoid highways, avoid tolls, avoid
 * congestion and prefer highways. The values being edited live in AvoidChoiceHolder's temporary
 * store. A click on a toggle flips the stored value and redraws the toggles. Confirm copies all
 * four values into the current RoutePoisInfo and into ManagerPrefs, logs an analytics event,
 * reloads the holder, and starts navigating again if a route exists and the choices differ from
 * the defaults. Cancel, onShow and silentDismiss all reload the holder, which throws away
 * unconfirmed edits. Portrait and landscape each have their own SelectableDrawable per toggle, and
 * isNotPortrait decides which set is used.
 */
package com.ellaza.android.viewer.route;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellaza.android.controller.NaviController;
import com.ellaza.android.manager.AvoidChoiceHelper;
import com.ellaza.android.manager.AvoidChoiceHelper.AvoidChoiceHolder;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.prefs.ManagerPrefs;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.BottomGuideViewer.DrawType;
import com.ellaza.android.viewer.BottomGuideViewer.ItemClickCallback;
import com.ellaza.android.viewer.BottomGuideViewer.ViewData;
import com.ellaza.android.viewer.component.SelectableDrawable;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@ViewerSetting(
	layoutIds = { R.layout.route_avoid,
			R.layout.lay_land_route_avoid }
)
public class PreferenceSetViewer extends PopupViewer {
	
	// One drawable per toggle per orientation. All eight are created in the constructor, and
	// setupItems attaches only the set for the current orientation as view backgrounds.
	SelectableDrawable landscapeHighwayItem;
	SelectableDrawable portraitHighwayItem;
	SelectableDrawable landscapeTollItem;
	SelectableDrawable portraitTollItem;
	SelectableDrawable landscapeTmcItem;
	SelectableDrawable portraitTmcItem;
	SelectableDrawable landscapeHighwayFirstItem;
	SelectableDrawable portraitHighwayFirstItem;

	// Assigned by the aspect's after-construction advice when null, and bound to its view in
	// injectViewToSubViewer.
	@ViewInject(id = R.id.v_route_avoid_submit)
	BottomGuideViewer bottomGuide;
	
	// These views are filled in by the aspect's injectView before appear uses them.
	@InjectView(id = R.id.route_avoid_high)
	View highSpeedView;
	
	@InjectView(id = R.id.route_avoid_toll)
	View tollView;
	
	@InjectView(id = R.id.route_avoid_tmc)
	View tmcView;
	
	@InjectView(id = R.id.route_highway_first)
	View highwayFirstView;
	
	@InjectView(id = R.id.route_avoid_container_layout)
	ViewGroup containerLayout;
	
	// Becomes true only through confirmPreferences or setChanged. Nothing in this class sets it
	// back to false after construction.
	private boolean changed;
	
	public PreferenceSetViewer() {
		landscapeHighwayItem = new SelectableDrawable();
		portraitHighwayItem = new SelectableDrawable();
		landscapeTollItem = new SelectableDrawable();
		portraitTollItem = new SelectableDrawable();
		landscapeTmcItem = new SelectableDrawable();
		portraitTmcItem = new SelectableDrawable();
		landscapeHighwayFirstItem = new SelectableDrawable();
		portraitHighwayFirstItem = new SelectableDrawable();
		changed = false;
	}
	
	public boolean getChanged(){
		return changed;
	}
	
	public void setChanged(boolean changed){
		this.changed = changed;
	}
	
	// Reads the holder rather than ManagerPrefs, so the toggles show unconfirmed edits. Portrait
	// updates only the drawables' checked state, while landscape also sets each view's selected
	// state.
	public void refreshToggleStates() {
		if (!isNotPortrait()){
			portraitHighwayItem.setChecked(AvoidChoiceHolder.INSTANCE.getValue("AVOIDROADTYPE_HIGHWAY"));
			portraitTollItem.setChecked(AvoidChoiceHolder.INSTANCE.getValue("AVOIDROADTYPE_TOLL"));
			portraitTmcItem.setChecked(AvoidChoiceHolder.INSTANCE.getValue("AVOIDROADTYPE_TMC"));
			portraitHighwayFirstItem.setChecked(AvoidChoiceHolder.INSTANCE.getValue("HIGHWAY_STATE"));
		}else{
			landscapeHighwayItem.setChecked(AvoidChoiceHolder.INSTANCE.getValue("AVOIDROADTYPE_HIGHWAY"));
			highSpeedView.setSelected(AvoidChoiceHolder.INSTANCE.getValue("AVOIDROADTYPE_HIGHWAY"));
			landscapeTollItem.setChecked(AvoidChoiceHolder.INSTANCE.getValue("AVOIDROADTYPE_TOLL"));
			tollView.setSelected(AvoidChoiceHolder.INSTANCE.getValue("AVOIDROADTYPE_TOLL"));
			landscapeTmcItem.setChecked(AvoidChoiceHolder.INSTANCE.getValue("AVOIDROADTYPE_TMC"));
			tmcView.setSelected(AvoidChoiceHolder.INSTANCE.getValue("AVOIDROADTYPE_TMC"));
			landscapeHighwayFirstItem.setChecked(AvoidChoiceHolder.INSTANCE.getValue("HIGHWAY_STATE"));
			highwayFirstView.setSelected(AvoidChoiceHolder.INSTANCE.getValue("HIGHWAY_STATE"));
		}
	}
	
	// Needs the injected views, since each drawable becomes a view background. Portrait uses the
	// F9 text size; landscape uses F15, marks each drawable selected and gives it a state color.
	private void setupItems() {
		if (!isNotPortrait()){
			portraitHighwayItem.setTextRes(R.string.avoid_high_speed);
			portraitHighwayItem.setTextSizeRes(R.dimen.F9);
			portraitHighwayItem.setIconRes(R.drawable.route_plan_set_no_high);
			highSpeedView.setBackgroundDrawable(portraitHighwayItem);
			
			portraitTollItem.setTextRes(R.string.checkbox_avoid_fee);
			portraitTollItem.setTextSizeRes(R.dimen.F9);
			portraitTollItem.setIconRes(R.drawable.route_plan_avoid_money);
			tollView.setBackgroundDrawable(portraitTollItem);
			
			portraitTmcItem.setTextRes(R.string.route_avoid_congestion);
			portraitTmcItem.setTextSizeRes(R.dimen.F9);
			portraitTmcItem.setIconRes(R.drawable.route_plan_use_tmc);
			tmcView.setBackgroundDrawable(portraitTmcItem);
			
			portraitHighwayFirstItem.setTextRes(R.string.high_speed_first);
			portraitHighwayFirstItem.setTextSizeRes(R.dimen.F9);
			portraitHighwayFirstItem.setIconRes(R.drawable.route_plan_high_first);
			highwayFirstView.setBackgroundDrawable(portraitHighwayFirstItem);
		}else{
			landscapeHighwayItem.setSelected(true);
			landscapeHighwayItem.setTextRes(R.string.avoid_high_speed);
			landscapeHighwayItem.setTextSizeRes(R.dimen.F15);
			landscapeHighwayItem.setIconRes(R.drawable.route_plan_set_no_high_land);
			landscapeHighwayItem.setColorForState(isNotPortrait(), LayoutUtils.getColorById(R.color.handcar_popwindow_item_background_color));
			
			landscapeTollItem.setSelected(true);
			landscapeTollItem.setTextRes(R.string.checkbox_avoid_fee);
			landscapeTollItem.setTextSizeRes(R.dimen.F15);
			landscapeTollItem.setIconRes(R.drawable.route_plan_avoid_money_land);
			landscapeTollItem.setColorForState(isNotPortrait(), LayoutUtils.getColorById(R.color.handcar_popwindow_item_background_color));
			
			landscapeTmcItem.setSelected(true);
			landscapeTmcItem.setTextRes(R.string.route_avoid_congestion);
			landscapeTmcItem.setTextSizeRes(R.dimen.F15);
			landscapeTmcItem.setIconRes(R.drawable.route_plan_use_tmc_land);
			landscapeTmcItem.setColorForState(isNotPortrait(), LayoutUtils.getColorById(R.color.handcar_popwindow_item_background_color));
			
			landscapeHighwayFirstItem.setSelected(true);
			landscapeHighwayFirstItem.setTextRes(R.string.high_speed_first);
			landscapeHighwayFirstItem.setTextSizeRes(R.dimen.F15);
			landscapeHighwayFirstItem.setIconRes(R.drawable.route_plan_high_first_land);
			landscapeHighwayFirstItem.setColorForState(isNotPortrait(), LayoutUtils.getColorById(R.color.handcar_popwindow_item_background_color));
			
			highSpeedView.setBackgroundDrawable(landscapeHighwayItem);
			tollView.setBackgroundDrawable(landscapeTollItem);
			tmcView.setBackgroundDrawable(landscapeTmcItem);
			highwayFirstView.setBackgroundDrawable(landscapeHighwayFirstItem);
		}
	}
	
	// Builds cancel first and then confirm, and replaceItems shows them in that list order.
	// Confirm saves and then dismisses. Cancel reloads the holder before dismissing, so the edits
	// are dropped.
	public void setupButtons() {
		Resources r = getContentView().getResources();
		ViewData confirm = new ViewData(DrawType.Horizontal, 0, 
			"确定", new ItemClickCallback() {
				
				@Override
				public void onClick2() {
					confirmPreferences();
					dismiss();
				}
		});
		confirm.setTextColors(r.getColor(R.color.FC17), r.getColor(R.color.FC17));
		confirm.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F16));
		
		// Landscape gives both buttons a background drawable and white text, while portrait sets
		// only text colors.
		if (isNotPortrait()){
			confirm.setBackResId(R.drawable.bg_popwindow_sure_button_h);
			confirm.setTextColors(r.getColor(R.color.white), r.getColor(R.color.white));
		}else{
			confirm.setTextColors(r.getColor(R.color.FC17), r.getColor(R.color.FC17));
		}
		ViewData cancel = new ViewData(DrawType.Horizontal, 0, 
			"取消", new ItemClickCallback() {
				
				@Override
				public void onClick2() {
					AvoidChoiceHolder.INSTANCE.reloadAllValue();
					dismiss();
				}
		});
		cancel.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F16));
		
		if (isNotPortrait()){
			cancel.setBackResId(R.drawable.bg_popwindow_cancel_button_h);
			cancel.setTextColors(r.getColor(R.color.white), r.getColor(R.color.white));
		}else{
			cancel.setTextColors(r.getColor(R.color.FC23), r.getColor(R.color.FC23));
		}
		
		ArrayList<ViewData> items = new ArrayList<ViewData>();
		
		items.add(cancel);
		items.add(confirm);
		bottomGuide.setExpanded(false);
		bottomGuide.setHighlighted(true);
		if (!isNotPortrait()){
			bottomGuide.setLocked(true);
		}else{
			bottomGuide.setLocked(true);
		}
		bottomGuide.replaceItems(items);
	}
	
	/**
	 * 确定按钮，保存数据
	 */
	public void confirmPreferences() {
		// Captured first, so the comparison uses the holder's edited values before the reload
		// below replaces them.
		boolean avoidChanged = hasPendingChanges();
		RoutePoisInfo poisInfo = NaviDataManager2.getInstance().getRoutePoisInfo();
		
		// Each choice is written to two places: the route info used for planning and the persisted
		// preference. For example, if the highway toggle is on, avoidHighway(true) is applied to
		// both.
		boolean highway = AvoidChoiceHolder.INSTANCE.getValue("AVOIDROADTYPE_HIGHWAY");
		poisInfo.avoidHighway(highway);
		ManagerPrefs.avoidHighway.set(highway);
		
		boolean toll = AvoidChoiceHolder.INSTANCE.getValue("AVOIDROADTYPE_TOLL");
		poisInfo.avoidToll(toll);
		ManagerPrefs.avoidToll.set(toll);
		
		boolean tmc = AvoidChoiceHolder.INSTANCE.getValue("AVOIDROADTYPE_TMC");
		poisInfo.avoidCongestion(tmc);
		ManagerPrefs.avoidTmc.set(tmc);
		
		boolean highwayFirst = AvoidChoiceHolder.INSTANCE.getValue("HIGHWAY_STATE");
		poisInfo.setHighwayRule(highwayFirst);
		ManagerPrefs.highwayState.set(highwayFirst);
		// Sends a single analytics event that carries all four final choices.
		UMengAnalysis.obtainEvent("avoid", "路线选择_避让_确定：")
			.add(highway, "避让高速")
			.add(toll, "少收费")
			.add(tmc, "避让拥堵")
			.add(highwayFirst, "高速优先")
			.send();
		// Set on every confirm, whether or not any value actually differs.
		setChanged(true);
		// 保存成功之后拿原有的值给临时变量重新赋值
		AvoidChoiceHolder.INSTANCE.reloadAllValue();
		// Navigation starts again only when there is a current route and avoidChanged was true.
		// With no current route, the preferences are saved but nothing is re-planned.
		if(NaviController.InstanceHolder.INSTANCE.getCurrentRouteInfo() != null && avoidChanged){
			NaviRouteManager.getInstance().navigate();
		}
	}
	
	// Each listener negates the holder's value, writes it back and calls refreshToggleStates to
	// redraw from the new value. For example, a toll value of false becomes true on one click and
	// false again on the next.
	private void bindClickListeners() {
		highSpeedView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean newVal = !AvoidChoiceHolder.INSTANCE.getValue("AVOIDROADTYPE_HIGHWAY");
				landscapeHighwayItem.setChecked(newVal);
				AvoidChoiceHelper.AvoidChoiceHolder.INSTANCE.setValue(
						"AVOIDROADTYPE_HIGHWAY", newVal);
				refreshToggleStates();
			}
		});
		
		tollView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean newVal = !AvoidChoiceHolder.INSTANCE.getValue("AVOIDROADTYPE_TOLL");
				landscapeTollItem.setChecked(newVal);
				AvoidChoiceHelper.AvoidChoiceHolder.INSTANCE.setValue(
						"AVOIDROADTYPE_TOLL", newVal);
				refreshToggleStates();
			}
		});
		
		tmcView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean newVal = !AvoidChoiceHolder.INSTANCE.getValue("AVOIDROADTYPE_TMC");
				landscapeTmcItem.setChecked(newVal);
				AvoidChoiceHelper.AvoidChoiceHolder.INSTANCE.setValue(
						"AVOIDROADTYPE_TMC", newVal);
				refreshToggleStates();
			}
		});
		
		highwayFirstView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean newVal = !AvoidChoiceHolder.INSTANCE.getValue("HIGHWAY_STATE");
				landscapeHighwayFirstItem.setChecked(newVal);
				AvoidChoiceHelper.AvoidChoiceHolder.INSTANCE.setValue(
						"HIGHWAY_STATE", newVal);
				refreshToggleStates();
			}
		});
	}

	@Override
	public void appear() {
		super.appear();
		
		// The block-area listener is set only on the viewer's first initialisation, and a tap
		// outside the popup dismisses it.
		if (isInitViewer()) {
			setOnBlockAreaClickListener(new OnBlockAreaClickListener() {
				
				@Override
				public void onBlockAreaClick() {
					dismiss();
				}
			});
		}
		
		// Runs only when the layout is newly set up. Buttons, items and listeners must be built
		// against the injected views of that layout.
		if (isInitLayout()) {
			setupButtons();
			setupItems();
			bindClickListeners();
			if (isTargetLayout("layout_landscape")){
				// The cast assumes the container sits inside a FrameLayout. Landscape pins it to
				// the right and square layouts to the bottom centre.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
				params.gravity = Gravity.RIGHT;
			}else if (isTargetLayout("layout_square")){
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
				params.gravity = Gravity.BOTTOM | Gravity.CENTER;
			}
		}
		// Runs on every appear, so the toggles match the holder even when the layout is reused.
		refreshToggleStates();
	}
	
	// The reload happens before super.onShow, so edits left unconfirmed from an earlier showing
	// are cleared before the popup is displayed.
	@Override
	protected void onShow(BaseViewer page) {
		AvoidChoiceHolder.INSTANCE.reloadAllValue();
		super.onShow(page);
	}

	// Returns true as soon as any key's current value differs from its default, and false for an
	// empty map. For example, if every default is false and TMC is true, the result is true.
	public boolean hasPendingChanges() {
		HashMap<String, Boolean> result = AvoidChoiceHolder.INSTANCE.getValueMap();
		HashMap<String, Boolean> defaultValues = AvoidChoiceHolder.INSTANCE.createDefaultValues();
		for (Iterator iterator = result.keySet().iterator(); iterator.hasNext();) {
			Object type = iterator.next();
			if (result.get(type) != defaultValues.get(type)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void silentDismiss() {
		super.silentDismiss();
		// The holder is reloaded and onDismiss is called only if the popup is still appeared after
		// super.silentDismiss.
		if (isAppeared()) {
			AvoidChoiceHolder.INSTANCE.reloadAllValue();
			refreshToggleStates();
			onDismiss();
		}
	}
}
