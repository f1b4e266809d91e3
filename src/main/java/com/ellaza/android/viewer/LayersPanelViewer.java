/*
 * Shows a popup panel of map layer controls: a three-choice map style grid, switches for heat map,
 * traffic events, favorites and destination history, and a bottom row of shortcut entries. The
 * constructor builds the names, icons and click callbacks, then hands its join point to
 * LayersPanelAspect.applyInitDefaults. appear positions the panel and rebuilds every item only
 * when the layout changed, anchoring both to mapStyleIconViewer, which must be set beforehand.
 * Each switch applies its change to the map renderer or a POI overlay and then stores it in
 * LayerPrefs. onShow re-selects the grid cell from MapStyleController's current style.
 */
package com.ellaza.android.viewer;

import android.content.res.Resources;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.MapStyleController;
import com.ellaza.android.controller.MapStyleController.RoamingMapStyle;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.overlay.poi.PoiFavoriteManager;
import com.ellaza.android.manager.overlay.poi.PoiOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter.Align;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter.Mode;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.IllegalInfoPage;
import com.ellaza.android.page.StarMapPage;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.prefs.LayerPrefs;
import com.ellaza.android.viewer.BottomGuideViewer.DrawType;
import com.ellaza.android.viewer.BottomGuideViewer.ViewData;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemRightType;
import com.ellaza.android.viewer.component.SimpleItemViewer.SwitchListener;
import com.ellaza.android.viewer.mapicon.MapStyleIconViewer;
import com.ellaza.android.viewer.search.GradViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 图层控制面板
 */
@ViewerSetting(layoutIds = { R.layout.index_tools, R.layout.lay_land_index_tools })
public class LayersPanelViewer extends PopupViewer
		implements
			AnnotationProvider,
			InjectViewListener {
	// Both delegates are created by LayersPanelAspect on first use and then reused for every later
	// call.
	private AnnotationProvider annotationProvider;
	private InjectViewListener viewListener;
	private final int panelType;
	private PoiOverlayManager historyOverlay;
	private PoiFavoriteManager favoriteOverlay;
	
	// The names, unchecked icons and checked icons share one index order, and that index is both
	// the grid position and the roaming map style index used by the click listener and by
	// syncMapStyleSelection.
	private String[] mapLayerNames;

	private Integer[] uncheckedIcons;

	private Integer[] checkedIcons;
	
	// Reloaded on every appear and used by setupBottomGuide to resolve title strings.
	private Resources resources;
	
	private BottomGuideViewer.ItemClickCallback electronEyeAction;

	private BottomGuideViewer.ItemClickCallback illegalInfoAction;

	private BottomGuideViewer.ItemClickCallback starMapAction;
	
	// setupBottomGuide loops over the titles' length and reads the icons and actions at the same
	// index, so the three portrait arrays must have equal lengths.
	private Integer[] portraitIcons;

	private Integer[] portraitTitles;
	
	private BottomGuideViewer.ItemClickCallback[] portraitActions;
	
	// The landscape arrays have two entries and leave out the illegal info entry that portrait
	// shows.
	private Integer[] landIcons;

	private Integer[] landTitles;
	
	private BottomGuideViewer.ItemClickCallback[] landActions;

	
	@ViewInject(id = R.id.tools_roadming_map_style)
	RoamingMapStyleViewer mapStyleViewer;

	@ViewInject(id = R.id.tools_heat_map)
	SimpleItemViewer heatMapItem;
	
	@ViewInject(id = R.id.tools_traffic_event)
	SimpleItemViewer trafficEventItem;

	@ViewInject(id = R.id.tools_collection)
	SimpleItemViewer collectionItem;
	
	@ViewInject(id = R.id.tools_history)
	SimpleItemViewer historyItem;
	
	@ViewInject(id = R.id.tools_bottom_menu)
	BottomGuideViewer bottomMenu;
	
	@InjectView(id = R.id.map_tools_arrow)
	View arrowView;
	@InjectView(id = R.id.content_scroll)	View contentScroll;
	
	// Anchor view for alignArrow and alignPanel; it is set only through setMapStyleIconViewer.
	MapStyleIconViewer mapStyleIconViewer;
	
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationProvider == null) {
			annotationProvider = LayersPanelAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		if (viewListener == null) {
			viewListener = LayersPanelAspect.getInstance().createInjectViewListener(this);
		}
		viewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewListener == null) {
			viewListener = LayersPanelAspect.getInstance().createInjectViewListener(this);
		}
		viewListener.injectViewToSubViewer();
	}

	// The overlay managers and the block-area listener are set only on the first appear; a tap
	// outside the panel dismisses it.
	@Override
	public void appear() {
		super.appear();
		resources = getContext().getResources();
		if (isInitViewer()) {
			favoriteOverlay = PoiFavoriteManager.getInstance();
			historyOverlay = PoiOverlayManager.getDefaultInstance();
			setOnBlockAreaClickListener(new OnBlockAreaClickListener() {
				@Override
				public void onBlockAreaClick() {
					dismiss();
				}
			});
		}

		// All items and alignments are rebuilt only when the layout changed, such as on rotation.
		// mapStyleIconViewer must already be set through setMapStyleIconViewer, or alignArrow and alignPanel
		// fail.
		if (isLayoutChange()) {
			alignArrow();
			alignPanel();
			setupMapStyleItem();
			setupCollectionItem();
			setupHeatAndTrafficItems();
			setupHistoryItem();
			setupBottomGuide();
		}
	}
	
	// Each switch starts from its LayerPrefs value, and on change it first applies the layer to
	// the renderer, then saves the new state.
	private void setupHeatAndTrafficItems() {
		heatMapItem.setTitle(R.string.heat_map);
		heatMapItem.setRightType(ItemRightType.Switch);
		heatMapItem.setChecked(LayerPrefs.isHeatMapShown());
		
		// The land_space text size and color are used whenever the layout is not portrait.
		if (isNotPortrait()) {
			heatMapItem.setTitleSize(R.dimen.land_space_popup_panel_text_size);
			heatMapItem.setTitleColor(R.color.land_space_popup_panel_text_color);
		} else {
			heatMapItem.setTitleSize(R.dimen.popup_panel_text_size);
			heatMapItem.setTitleColor(R.color.popup_panel_text_color);
		}
		
		heatMapItem.setOnSwitchListener(new SwitchListener() {
			@Override
			public void onSwitchChanged(boolean isOn) {
				toggleHeatMap(isOn);
				LayerPrefs.setHeatMapShown(isOn);
			}

		});

		trafficEventItem.setTitle(R.string.traffic_event);
		trafficEventItem.setRightType(ItemRightType.Switch);
		trafficEventItem.setChecked(LayerPrefs.isNaviEventEnabled());
		
		if (isNotPortrait()) {
			trafficEventItem.setTitleSize(R.dimen.land_space_popup_panel_text_size);
			trafficEventItem.setTitleColor(R.color.land_space_popup_panel_text_color);
		} else {
			trafficEventItem.setTitleSize(R.dimen.popup_panel_text_size);
			trafficEventItem.setTitleColor(R.color.popup_panel_text_color);
		}
		
		trafficEventItem.setOnSwitchListener(new SwitchListener() {
			@Override
			public void onSwitchChanged(boolean isOn) {
				toggleTrafficEvent(isOn);
				LayerPrefs.setNaviEventEnabled(isOn);
			}
		});
	}
	
	private void setupMapStyleItem() {
		
		mapStyleViewer.setColumnCount(3);
		mapStyleViewer.setBordersVisible(false, false);
		mapStyleViewer.setSelectedIcons(Arrays.asList(checkedIcons));
		// A click marks the cell as selected at once and passes the same index to
		// MapStyleController as the roaming map style.
		mapStyleViewer.setOnItemClickListener(new GradViewer.ItemClickListener() {
			@Override
			public void onItemClick(int index, String title) {
				mapStyleViewer.setSelectedIndex(index);
				MapStyleController.MapStyleInstanceHolder.INSTANCE.setRoamingMapStyle(index);
			}
		});
		mapStyleViewer.setTextSize3(LayoutUtils.getPxByDimens(R.dimen.F1));
		if (isNotPortrait()) {
			mapStyleViewer.setColors(
					LayoutUtils.getColorById(R.color.land_space_popup_panel_text_color),
					LayoutUtils.getColorById(R.color.land_space_popup_panel_text_color));
		} else {
			mapStyleViewer.setColors(
					LayoutUtils.getColorById(R.color.popup_panel_text_color),
					LayoutUtils.getColorById(R.color.popup_panel_text_color));
		}
		// The unchecked icons here follow the same order as the checked icons given to
		// setSelectedIcons above.
		mapStyleViewer.setItems(Arrays.asList(mapLayerNames), 
				Arrays.asList(uncheckedIcons));
	}

	public void setupCollectionItem() {
		collectionItem.setTitle(R.string.collection);
		collectionItem.setRightType(ItemRightType.Switch);
		collectionItem.setChecked(LayerPrefs.isFavouritePanelShown());
		
		if (isNotPortrait()) {
			collectionItem.setTitleSize(R.dimen.land_space_popup_panel_text_size);
			collectionItem.setTitleColor(R.color.land_space_popup_panel_text_color);
		} else {
			collectionItem.setTitleSize(R.dimen.popup_panel_text_size);
			collectionItem.setTitleColor(R.color.popup_panel_text_color);
		}
		
		// Sends an analytics event for on or off, shows or clears the favorite overlay, then saves
		// the state.
		collectionItem.setOnSwitchListener(new SwitchListener() {
			@Override
			public void onSwitchChanged(boolean isOn) {
				if (isOn) {
					UMengAnalysis.sendEvent("map", "首页图层_收藏点：开");
				}else {
					UMengAnalysis.sendEvent("map", "首页图层_收藏点：关");
				}
				toggleCollection(isOn);
				LayerPrefs.setFavouritePanelShown(isOn);
			}
		});
	}
	
	public void setupHistoryItem() {
		historyItem.setTitle(R.string.option_destination_history);
		historyItem.setRightType(ItemRightType.Switch);
		historyItem.setChecked(LayerPrefs.isHistoryPanelShown());
		
		if (isNotPortrait()) {
			historyItem.setTitleSize(R.dimen.land_space_popup_panel_text_size);
			historyItem.setTitleColor(R.color.land_space_popup_panel_text_color);
		} else {
			historyItem.setTitleSize(R.dimen.popup_panel_text_size);
			historyItem.setTitleColor(R.color.popup_panel_text_color);
		}
		
		// Same order as the collection switch: analytics event, overlay update, then the saved
		// state.
		historyItem.setOnSwitchListener(new SwitchListener() {
			@Override
			public void onSwitchChanged(boolean isOn) {
				if (isOn) {
					UMengAnalysis.sendEvent("map", "首页图层_历史目的地：开");
				}else {
					UMengAnalysis.sendEvent("map", "首页图层_历史目的地：关");
				}
				toggleHistory(isOn);
				LayerPrefs.setHistoryPanelShown(isOn);
			}
		});
	}
	
	private void refreshItemStates() {
		collectionItem.setChecked(LayerPrefs.isFavouritePanelShown());
		historyItem.setChecked(LayerPrefs.isHistoryPanelShown());
	}
	
	// Builds one vertical item per title. For example, landscape gives two items, electronic eye
	// and star map, with landscape colors and text size, while portrait gives three. Every item
	// has a 30dp icon, is created with setVisible(false), and the list is passed to replaceItems
	// on each layout change.
	private void setupBottomGuide() {
		ArrayList<ViewData> viewsData = new ArrayList<BottomGuideViewer.ViewData>();
		if (isNotPortrait()) {
			for (int i = 0; i < landTitles.length; i++) {
				final String label = resources.getString(landTitles[i]);
				ViewData data = new ViewData(DrawType.Vertical, landIcons[i], label, landActions[i]);
				data.setTextColors(getContext().getResources().getColor(R.color.land_title_item_text_color),
						getContext().getResources().getColor(R.color.land_title_item_text_color));
				
				data.setIconSize(LayoutUtils.dp2px(30));
				data.setTextSize(LayoutUtils.getPxByDimens(R.dimen.roaming_style_text_size_land));
				data.setVisible(false);
				viewsData.add(data);
			}
		} else {
			for (int i = 0; i < portraitTitles.length; i++) {
				final String label = resources.getString(portraitTitles[i]);
				ViewData data = new ViewData(DrawType.Vertical, portraitIcons[i], label, portraitActions[i]);
				data.setTextColors(getContext().getResources().getColor(R.color.FC29),
						getContext().getResources().getColor(R.color.FC29));
				
				data.setIconSize(LayoutUtils.dp2px(30));
				data.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
				data.setVisible(false);
				viewsData.add(data);
			}
		}
		bottomMenu.replaceItems(viewsData);
	}

	// In portrait the panel's right edge follows the anchor's with a 4dp offset and sits 10dp
	// below it. In landscape the left offset is minus (12dp plus the panel width): at density 3
	// with a 200px width that is -(36 + 200) = -236px, which places the panel left of the anchor,
	// and the top is shifted 60dp up.
	private void alignPanel() {
		ViewAlignmentShifter.Alignment align = new ViewAlignmentShifter.Alignment(contentScroll);
		View anchor = mapStyleIconViewer.getContentView();
		if (!isNotPortrait()) {
			align.setAlign(new Align(anchor, Mode.AlginRight, LayoutUtils.dp2px(4)));
			align.setAlign(new Align(anchor, Mode.Below, LayoutUtils.dp2px(10)));
		} else {
			align.setAlign(new Align(anchor, Mode.AlginLeft, -LayoutUtils
					.dp2px(12) - LayoutUtils.getPxByDimens(R.dimen.layers_panel_width_land)));
			align.setAlign(new Align(anchor, Mode.AlginTop, -LayoutUtils.dp2px(60)));
		}
		ViewAlignmentShifter.getInstance().addAlignment(align, 1011);
	}

	// In portrait the arrow's right offset is (icon background width minus 8dp) / 2: with a 120px
	// width at density 3 this is (120 - 24) / 2 = 48px, and the arrow sits 2dp below the anchor.
	// Landscape applies the same formula to the top edge, using the horizontal width dimension,
	// with a left offset of -12dp.
	private void alignArrow() {
		ViewAlignmentShifter.Alignment align = new ViewAlignmentShifter.Alignment(arrowView);
		View anchor = mapStyleIconViewer.getContentView();
		if (!isNotPortrait()) {
			align.setAlign(new Align(anchor, Mode.AlginRight,
					(LayoutUtils.getPxByDimens(R.dimen.index_icon_background_width_v) - LayoutUtils
							.dp2px(8)) / 2));
			align.setAlign(new Align(anchor, Mode.Below, LayoutUtils.dp2px(2)));
		} else {
			align.setAlign(new Align(anchor, Mode.AlginLeft, -LayoutUtils.dp2px(12)));
			align.setAlign(new Align(anchor, Mode.AlginTop,
					(LayoutUtils.getPxByDimens(R.dimen.index_icon_background_width_h) - LayoutUtils
							.dp2px(8)) / 2));
		}
		ViewAlignmentShifter.getInstance().addAlignment(align, 1010);
	}

	// Any style other than these three leaves the current grid selection unchanged.
	private void syncMapStyleSelection() {
		
		final RoamingMapStyle mapStyle = MapStyleController.MapStyleInstanceHolder.INSTANCE.getRoamingMapStyle();

		
		switch (mapStyle) {
		case TWO_DIMENSIONAL:
			getMapStyleViewer().setSelectedIndex(MAP_LAYER_FLAT);
			break;
		case THREE_DIMENSIONAL:
			getMapStyleViewer().setSelectedIndex(MAP_LAYER_3D);
			break;
		case SATELLITE:
			getMapStyleViewer().setSelectedIndex(MAP_LAYER_SATELLITE);
			break;
		default:
		}
	}
	
	private RoamingMapStyleViewer getMapStyleViewer() {
		return mapStyleViewer;
	}

	public void setMapStyleIconViewer(MapStyleIconViewer mapStyleIconViewer) {
		this.mapStyleIconViewer = mapStyleIconViewer;
	}

	// The manager is fetched here if missing because this can run before appear has set it.
	// Showing copies the Vector returned for category 1 into an ArrayList for the overlay, and
	// hiding resets the overlay.
	public void toggleCollection(boolean show) {
		if (favoriteOverlay == null) {
			favoriteOverlay = PoiFavoriteManager.getInstance();
		}
		
		if (show) {
			Vector favourites = FavoriteProviderUtil.queryDatasByCategory(GlobalUtil
					.getContext(), 1);
			ArrayList favList = new ArrayList<>(favourites);
			favoriteOverlay.setFavPois(favList);
		} else {
			favoriteOverlay.reset();
		}
	}
	
	// Mirrors toggleCollection, using category 4, PoiOverlayManager.setPois, and clearOverlays to
	// hide.
	public void toggleHistory(boolean show) {
		if (historyOverlay == null) {
			historyOverlay = PoiOverlayManager.getDefaultInstance();
		}
		
		if (show) {
			Vector historys = FavoriteProviderUtil.queryDatasByCategory(GlobalUtil
					.getContext(), 4);
			ArrayList history = new ArrayList<>(historys);
			historyOverlay.setPois(history);
		} else {
			historyOverlay.clearOverlays();
		}
	}
	
	// The renderer is called only when the requested state differs from the current one.
	public void toggleTrafficEvent(boolean show) {
		if (show != MapManager.getInstance().getMapRenderer().isTrafficEventLayerEnable()) {
			MapManager.getInstance().getMapRenderer().enableTrafficEventLayer(show);
		}
	}
	
	public void toggleHeatMap(boolean show) {
		if (show != MapManager.getInstance().getMapRenderer().isHeatMapLayerEnable()) {
			MapManager.getInstance().getMapRenderer().enableHeatMapLayer(show);
		}
	}
	
	@Override
	protected void onShow(BaseViewer preViewer) {
		super.onShow(preViewer);
		syncMapStyleSelection();
	}

	// onDismiss is called explicitly after the silent dismiss.
	@Override
	public void silentDismiss() {
		super.silentDismiss();
		
		onDismiss();
	}
	
	private static final int MAP_LAYER_FLAT = 0;

	private static final int MAP_LAYER_3D = 1;

	private static final int MAP_LAYER_SATELLITE = 2;
	

	static {
		initJoinPoints();
	}

	// Builds the static part of the constructor's initialization join point, which the static
	// initializer creates before any instance can be constructed.
	private static void initJoinPoints() {
		Factory factory = new Factory("LayersPanelViewer.java",
				LayersPanelViewer.class);
		joinPoint = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.LayersPanelViewer", "", "", ""), 50);
	}
	
	private static JoinPoint.StaticPart joinPoint;
	
	// The whole setup is wrapped in try/finally, so applyInitDefaults receives the join point even
	// when building the arrays throws.
	public LayersPanelViewer() {
		JoinPoint aspectJoinPoint = Factory.makeJP(joinPoint, this, this);
		try {
			this.panelType = 3;
			
			mapLayerNames = new String[] { GlobalUtil.getContext().getResources().getString(R.string.layers_map), 
					GlobalUtil.getContext().getResources().getString(R.string.layers_srn), 
					GlobalUtil.getContext().getResources().getString(R.string.layers_satellite) };

			uncheckedIcons = new Integer[] { R.drawable.ui8_wg_ic_map_uncheck, R.drawable.ui8_wg_ic_srn_uncheck,
					R.drawable.ui8_wg_ic_satellite_uncheck };

			checkedIcons = new Integer[] { R.drawable.ui8_wg_ic_map_check, R.drawable.ui8_wg_ic_srn_check, 
					R.drawable.ui8_wg_ic_satellite_check };

			// Electronic eye sends its event, dismisses, then opens its page; illegal info
			// dismisses and opens its page before sending the event; star map opens its page
			// before dismissing.
			electronEyeAction = new BottomGuideViewer.ItemClickCallback() {
				@Override
				public void onClick2() {
					UMengAnalysis.sendEvent("map", "首页图层_电子眼");
					dismiss();
					PageManager.go(new ElectronEyeCenterPage());
				}
			};
			illegalInfoAction = new BottomGuideViewer.ItemClickCallback() {
				@Override
				public void onClick2() {
					dismiss();
					PageManager.go(new IllegalInfoPage());
					UMengAnalysis.sendEvent("map", "首页图层_违章限行入口_违章高发");
				}
			};
			starMapAction = new BottomGuideViewer.ItemClickCallback() {
				@Override
				public void onClick2() {
					UMengAnalysis.sendEvent("map", "首页图层_星图");
					PageManager.go(new StarMapPage());
					dismiss();
				}
			};
			
			portraitIcons = new Integer[]{R.drawable.ico_tool_electronic_eye, R.drawable.illegal_limit,
					R.drawable.ico_tool_starmap};
			portraitTitles = new Integer[]{R.string.electronic_eye_icon, R.string.illegal_info, 
					R.string.starmap_icon};
			portraitActions = new BottomGuideViewer.ItemClickCallback[] { electronEyeAction, 
					illegalInfoAction, starMapAction};
			
			landIcons = new Integer[]{R.drawable.ico_tool_electronic_eye_land, R.drawable.ico_tool_starmap_land};
			landTitles = new Integer[]{R.string.electronic_eye_icon, 
					R.string.starmap_icon};
			landActions = new BottomGuideViewer.ItemClickCallback[] { electronEyeAction,
					starMapAction};
			
		} finally {
			LayersPanelAspect.getInstance().applyInitDefaults(aspectJoinPoint);
		}
	}

}
