/*
 * Shows a bottom panel listing restricted-area rules and keeps one rule selected and drawn through
 * AreaRuleController. When the page data carries a CityLimit, rules are fetched through
 * CityLimitController and arrive later through onDataChanged, filtered by the car type picked in
 * CarTypeDialog. Without one, rules are built once from the page's CityRestriction list. appear
 * runs in stages keyed by the base viewer's init, layout, back and orientation flags, while
 * showList, showEmpty and showError keep the list, empty and error views mutually exclusive. When
 * list scrolling stops, the item at the top is clicked, so scrolling itself changes the selection.
 */
package com.ellaza.android.viewer.arearule;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.restriction.AreaRuleItem;
import com.ellaza.android.bean.restriction.CityLimit;
import com.ellaza.android.controller.AreaRuleController;
import com.ellaza.android.controller.CityLimitController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.cityrestriction.AreaRulePage;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.navi.CityRestriction;
import com.ellaza.navi.RestrictionItem;
import com.ellaza.navi.RestrictionShape;

import java.util.ArrayList;
import java.util.List;

@ViewerSetting(
		layoutIds =  {
				R.layout.lay_area_rule_bottom,
				R.layout.lay_area_rule_bottom_land
			})
public class AreaRuleBottomViewer extends BaseViewer2 {
	
	// Shared singleton that loads and filters the area rules in the city-limit mode; its readiness
	// decides between the list, empty and error views.
	private CityLimitController restrictionManager = CityLimitController.getInstance();
	@InjectView(value = R.id.id_area_rule_list)
	RecyclerView list;
	@InjectView(value = R.id.id_area_rule_city)
	TextView cityText;
	@InjectView(value = R.id.id_area_rule_title_container)
	ViewGroup titleContainer;
	@InjectView(value = R.id.id_area_rule_car_type)
	TextView carTypeText;
	@ViewInject(value = R.id.id_area_rule_title)
	TitleViewer titleViewer;
	@InjectView(value = R.id.id_area_rule_emtpy_view)
	View emptyView;
	@InjectView(value = R.id.id_area_rule_error_container)
	View errorView;
	
	private List<AreaRuleItem> ruleItems;
	private AreaRuleItem selectedItem;
	private AreaRuleAdapter adapter;
	// Attached to the right area of the title only in landscape with a city limit, where it opens
	// the car-type picker.
	private TitleViewer.BackAction titleListener = new TitleViewer.BackAction() {
		
		@Override
		public void onAction() {
			CarTypeDialog.getInstance().show(getLayoutName().equals("layout_landscape"));
		}
	};
	// Starts at the same label as CarTypeDialog's own default, then follows dialog choices and the
	// controller's selected category.
	private String carType = "本地小客车";
	// Reloads rules for the chosen type. A null or empty result clears the adapter with selection
	// -1 and shows the empty view; otherwise the first rule is selected, scrolled to and drawn.
	private CarTypeDialog.CarTypeListener carTypeListener = new CarTypeDialog.CarTypeListener() {
		
		@Override
		public void onCarTypeSelected(String type) {
			carType = type;
			updateTitle();
			List<AreaRuleItem> rules = restrictionManager.getAreaRules(carType);
			if (rules == null || rules.isEmpty()) {
				adapter.setRules(rules, -1);
				showEmpty();
				return;
			}
			showList();
			adapter.setRules(rules, 0);
			list.scrollToPosition(0);
			selectedItem = rules.get(0);
			AreaRuleController.getInstance().show(selectedItem);
		}
	};
	private CityLimit limit;
	// Chooses the mode for the rest of the viewer: true fetches rules through the controller,
	// false builds them from page data.
	private boolean hasLimit;
	// Holds only the most recently registered ShifterListener; older instances see a mismatch and
	// do nothing.
	private Listener.GenericListener shifterListener = null;

	@Override
	public PageData getPageData() {
		return getAreaRulePageData();
	}
	
	// Each block runs only when its flag is set. initAdapter must come first because the layout
	// block hands the adapter to the list and reads its selection.
	@Override
	public void appear() {
		if (isInitViewer()) {
			initAdapter();
			limit = getAreaRulePageData().getCityLimit();
			if (limit != null) {
				hasLimit = true;
			} else {
				hasLimit = false;
			}
			if (hasLimit) {
				// refreshAreaRule starts the load; the result is reported later through
				// onDataChanged, not here.
				restrictionManager.initAreaRule(limit);
				restrictionManager.refreshAreaRule();
			}
			CarTypeDialog.getInstance().setListener(carTypeListener);
		}
		if (isInitLayout()) {
			// Returning true consumes every touch on the empty view so it does not fall through to
			// the views beneath.
			emptyView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			if (hasLimit) {
				if (titleContainer != null) {
					titleContainer.setVisibility(View.VISIBLE);
				}
				cityText.setVisibility(View.VISIBLE);
				String text = limit.getCityName() + "限行政策";
				cityText.setText(text);
				if ("layout_landscape" == getLayoutName()) {
					titleViewer.setBackgroundColorRes(R.color.bubble_panel_bg_color);
					titleViewer.setAreaListener(titleListener, TitleViewer.TitleArea.RIGHT);
				}
			} else {
				if (titleContainer != null) {
					titleContainer.setVisibility(View.GONE);
				}
				cityText.setVisibility(View.GONE);
				if ("layout_landscape" == getLayoutName()) {
					titleViewer.setBackgroundColorRes(R.color.bubble_panel_bg_color);
				}
				// Built only the first time, so a re-layout reuses the same list; the adapter's
				// previous selection is kept, with -1 (nothing selected yet) mapped to 0.
				buildRuleItems(getAreaRulePageData().getCityRestrictions());
				
				int pos = adapter.getSelectedPosition();
				if (pos < 0) {
					pos = 0;
				}
				adapter.setRules(ruleItems, pos);
				selectedItem = ruleItems.get(pos);
				AreaRuleController.getInstance().show(selectedItem);
			}
			list.setLayoutManager(new LinearLayoutManager(getContext()));
			list.setAdapter(adapter);
			// When scrolling settles, the first visible item is clicked. If the list cannot scroll
			// further down, the last item is clicked instead, because trailing rows can never
			// reach the top: with 10 rows and 4 visible, a stop at the bottom shows rows 6 to 9
			// and selects row 9, not row 6.
			list.addOnScrollListener(new RecyclerView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					switch (newState) {
						case RecyclerView.SCROLL_STATE_IDLE :
							int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
							if (!canScrollFurther(1, recyclerView)) {
								firstItem = recyclerView.getAdapter().getItemCount() - 1;
							}
							if (recyclerView.findViewHolderForLayoutPosition(firstItem) != null) {
								RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(firstItem);
								holder.itemView.performClick();
							}
							break;
					}
						
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					
				}
				
			});
		}
		if (isLayoutChange() || isBacking()) {
			shifterListener = new ShifterListener();
			// Registered with 2000 as its pass time; when it fires, the map is re-adjusted for the
			// new layout.
			ViewAlignmentShifter.getInstance().addListenerToPassTime(shifterListener, 2000);
		}
		if (isOrientationChange()) {
			updateTitle();
			// With data ready and a selection, the list is restored at the selected row. On the
			// first init with no data yet, nothing is shown, since onDataChanged will follow.
			// Ready data without a selection shows the empty view, and data not ready outside the
			// first init shows the error view.
			if (hasLimit) {
				if (restrictionManager.isAreaRuleReady() || isInitViewer()) {
					if (restrictionManager.isAreaRuleReady() && adapter.getSelectedPosition() >= 0) {
						showList();
						adapter.notifyDataSetChanged();
						list.getLayoutManager().scrollToPosition(adapter.getSelectedPosition());
					} else if (! isInitViewer()){
						showEmpty();
					}
				} else {
					showError();
				}
			} else {
				adapter.notifyDataSetChanged();
				list.getLayoutManager().scrollToPosition(adapter.getSelectedPosition());
			}
		}
	}
	
	// For a positive direction, returns true unless the offset has reached range minus extent; for
	// example, range 1000, extent 400 and offset 600 gives false. Otherwise returns true unless
	// the offset is 0. A null view gives false.
	public boolean canScrollFurther(int scroll,RecyclerView recyclerView) {  
        if (recyclerView == null) {  
            return false;  
        }  
        int offset = recyclerView.computeVerticalScrollOffset();  
        int extent = recyclerView.computeVerticalScrollExtent();  
        int range = recyclerView.computeVerticalScrollRange();  
        if (scroll > 0) {  
            return offset != range-extent;  
        } else {  
            return offset != 0;  
        }  
    } 
	
	// Runs only while ruleItems is null, so later calls are ignored. Each RestrictionItem of each
	// non-null CityRestriction becomes one AreaRuleItem carrying the city name, its shapes as
	// type-1 RuleShapes and its first description; two restrictions with 3 and 2 items give 5
	// rules.
	private void buildRuleItems(List<CityRestriction> res) {
		if (res != null && ruleItems == null) {
			ruleItems = new ArrayList<AreaRuleItem>();
			for (CityRestriction cityRestriction : res) {
				if (cityRestriction != null) {
					List<RestrictionItem> items = cityRestriction.restrictionItems;
					for (RestrictionItem restrictionItem : items) {
						AreaRuleItem ruleItem = new AreaRuleItem();
						ruleItem.setCityName(cityRestriction.cityName);
						RestrictionShape[] shapes = restrictionItem.shapes;
						int num = shapes.length;
						AreaRuleItem.RuleShape[] ruleShapes = new AreaRuleItem.RuleShape[num];
						for (int i = 0; i < num; i ++) {
							AreaRuleItem.RuleShape ruleShape = new AreaRuleItem.RuleShape();
							ruleShape.setPoints(shapes[i].points);
							ruleShape.setType(1);
							ruleShapes[i] = ruleShape;
						}
						ruleItem.setRuleShape(ruleShapes);
						ruleItem.setDescription(restrictionItem.descriptions[0]);
						ruleItems.add(ruleItem);
					}
				}
			}
		}
	}

	// Receiver for the data-change event wired up in AreaRuleBottomViewerAspect. The car type is
	// read back from the controller so the title matches the rules it returned.
	@ClickAnno(
			R.id.event_area_rule_data_change
	)
	public void onDataChanged() {
		boolean isSucessful = restrictionManager.isAreaRuleReady();
		List<AreaRuleItem> rules = restrictionManager.getAreaRules(null);
		carType = restrictionManager.getSelectedCategory();
		updateTitle();
		if (isSucessful) {
			if (rules.isEmpty()) {
				showEmpty();
				return;
			}
			showList();
			adapter.setRules(rules, 0);
			selectedItem = rules.get(0);
			// Drawing is posted to the main handler, so it runs after this call returns rather
			// than inline.
			GlobalUtil.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					AreaRuleController.getInstance().show(selectedItem);
				}
			});
		} else {
			showError();
		}
	}

	// Creates the adapter once per viewer; a row click draws that row's rule but does not change
	// selectedItem.
	private void initAdapter() {
		if (adapter == null) {
			adapter = new AreaRuleAdapter();
			list.setAdapter(adapter);
			adapter.setOnItemClickListener(new AreaRuleAdapter.ItemClickListener() {
				
				@Override
				public void onItemClick(AreaRuleItem item, int position) {
					AreaRuleController.getInstance().show(item);
				}
			});
		}
	}
	
	public AreaRulePage.AreaRuleData getAreaRulePageData() {
		return (AreaRulePage.AreaRuleData) super.getPageData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears whatever AreaRuleController is drawing once the viewer goes away.
		AreaRuleController.getInstance().clear();
	}

	@OnClick(value = {
			R.id.id_area_rule_car_type,
			R.id.id_area_rule_error_container
		})
	public void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.id_area_rule_error_container :
				// Retries the load; success or failure comes back through onDataChanged.
				restrictionManager.refreshAreaRule();
				break;
			case R.id.id_area_rule_car_type :
				CarTypeDialog.getInstance().show(getLayoutName().equals("layout_landscape"));
				break;
		}
	}
	
	// Only the city-limit mode shows a car type: the portrait layout writes it to carTypeText, and
	// any other layout writes it to the title's right area.
	private void updateTitle() {
		if (hasLimit) {
			if ("layout_portrait".equals(getLayoutName())) {
				carTypeText.setText(carType);
			} else {
				titleViewer.setAreaText(carType, TitleViewer.TitleArea.RIGHT);
			}
		}
	}
	
	// Shows only the list; each view's visibility is changed only when it differs from the target.
	private void showList() {
		if (emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
		}
		if (errorView.getVisibility() == View.VISIBLE) {
			errorView.setVisibility(View.GONE);
		}
		if (list.getVisibility() == View.GONE) {
			list.setVisibility(View.VISIBLE);
		}
	}
	
	private void showEmpty() {
		if (errorView.getVisibility() == View.VISIBLE) {
			errorView.setVisibility(View.GONE);
		}
		if (list.getVisibility() == View.VISIBLE) {
			list.setVisibility(View.GONE);
		}
		if (emptyView.getVisibility() == View.GONE) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	private void showError() {
		if (emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
		}
		if (list.getVisibility() == View.VISIBLE) {
			list.setVisibility(View.GONE);
		}
		if (errorView.getVisibility() == View.GONE) {
			errorView.setVisibility(View.VISIBLE);
		}
	}
	// Acts only if it is still the current shifterListener, then clears that field. Each
	// registration therefore adjusts the map at most once, and a newer registration cancels older
	// pending ones.
	private class ShifterListener implements Listener.GenericListener {

		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			onShifterEvent((ViewAlignmentShifter.ShifterEventInfo) eventInfo);
		}

		ShifterListener() {
		}
		
		public void onShifterEvent(ViewAlignmentShifter.ShifterEventInfo info) {
			if (this == shifterListener) {
				AreaRuleController.getInstance().adjustMap();
				shifterListener = null;
			}
		}
	}
	

}
