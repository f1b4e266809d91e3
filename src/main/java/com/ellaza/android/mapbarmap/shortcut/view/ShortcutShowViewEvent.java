/*
 * Shows the navigation shortcut screen: a search bar, home and company tiles, three custom address
 * tiles, and a tabbed list of up to 30 history or favorite places. registerListener must run
 * first; it keeps the root view, looks up the child views, loads the five saved address slots and
 * the history tab, then wires the click listeners. Tile clicks go to OftenAddressSetter, whose
 * events come back through updateOftenAddress to redraw one slot. List rows, and search or map
 * results that return a POIObject, start navigation via NaviManager. The two lists are cached in
 * fields and are queried again only after being reset to null.
 */
package com.ellaza.android.mapbarmap.shortcut.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.db.OftenAddressSetter;
import com.ellaza.android.mapbarmap.widget.EditTopBar;
import com.ellaza.android.mapbarmap.widget.EditTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.text.SimpleDateFormat;
import java.util.List;

public class ShortcutShowViewEvent extends ViewEventAbs {
	/**
	 * Shared formatter for the update time shown on history rows; favorite rows leave their time
	 * view untouched.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	private EditTopBar v_top_bar;
	
	private RelativeLayout v_home;
	private RelativeLayout v_company;
	
	private RelativeLayout v_address1;
	private RelativeLayout v_address2;
	private RelativeLayout v_address3;
	
	private RelativeLayout v_histories;
	private RelativeLayout v_favorites;
	private ImageView v_histories_delete;
	private LinearLayout v_list_content;
	private TextView v_list_content_no_data;

	/**
	 * Slot state is written only by the set...Activated methods, each of which also redraws its
	 * tile, so a field and its view stay in step.
	 */
	private boolean homeActivated;
	private boolean companyActivated;
	private String homeDescription;
	private String companyDescription;

	private boolean address1Activated;
	private boolean address2Activated;
	private boolean address3Activated;
	private String address1Name;
	private String address2Name;
	private String address3Name;
	
	/**
	 * Lazy caches filled by getHistories and getFavorites; null means the provider is queried
	 * again on the next read.
	 */
	private List<POIObject> histories;
	private List<POIObject> favorites;
	
	private OnClickListenerForHomeAndCompany homeAndCompanyListener;
	private View.OnClickListener addressListener;
	
	private View.OnClickListener historiesAndFavoritesListener;
	
	/**
	 * True while the history tab is selected; it decides both which list is shown and which row
	 * layout addItem inflates.
	 */
	private boolean mShowHistoriesHideFavorites;
	/**
	 * Built once from the tab divider's background; the history tab shows invertedDrawable and the
	 * favorites tab shows the original.
	 */
	private BitmapDrawable normalDrawable;
	private BitmapDrawable invertedDrawable;
	
	/**
	 * Shared by the search and map launches; it is registered just before each
	 * sendActionAndPushHistory so that a picked place comes back here.
	 */
	private ViewEventAbs.ResultListener resultListener = new SearchOrMapResultListener();
	
	public ShortcutShowViewEvent(final ModType tag, final ViewPara viewPara, final IActivityProxy act) {
		super(tag, viewPara, act);
		// Listeners are created here, before initView attaches them; onSetterEventListener is a
		// field initializer, so it is already set when this body runs.
		homeAndCompanyListener = new OnClickListenerForHomeAndCompany();
		addressListener = new OnClickListenerForAddress123();
		historiesAndFavoritesListener = new OnClickListenerForHistoriesAndFavorites();
	}

	@Override
	public void registerListener(View v) {
		// Must be called before any other use, because parentView and every view field are set
		// here; ShortcutViewHandle calls it right after construction.
		parentView = v;
		initView();
	}
	
	@Override
	public void registerListener(Dialog d) {
	}
	
	@Override
	public Object storeUIData() {
		return null;
	}
	
	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		viewPara.getActionType();
	}
	
	/**
	 * Looks up every child view, fills the views from the database through initData, then attaches
	 * the listeners. no_data is taken from the list container before initData runs, because the
	 * first setShowHistoriesHideFavorites call removes it from that container and later re-adds it
	 * only when a list is empty.
	 */
	private void initView() {
		v_top_bar = (EditTopBar) parentView.findViewById(R.id.ui8_shortcut_top_bar);
		
		v_home = (RelativeLayout) parentView.findViewById(R.id.ui8_shortcut_chest_home);
		v_company = (RelativeLayout) parentView.findViewById(R.id.ui8_shortcut_chest_company);
		
		v_address1 = (RelativeLayout) parentView.findViewById(R.id.ui8_shortcut_address_1);
		v_address2 = (RelativeLayout) parentView.findViewById(R.id.ui8_shortcut_address_2);
		v_address3 = (RelativeLayout) parentView.findViewById(R.id.ui8_shortcut_address_3);
		
		v_histories = (RelativeLayout) parentView.findViewById(R.id.ui8_shortcut_histories);
		v_favorites = (RelativeLayout) parentView.findViewById(R.id.ui8_shortcut_favorites);
		v_histories_delete = (ImageView) parentView.findViewById(R.id.ui8_shortcut_histories_delete);
		v_list_content = (LinearLayout) parentView.findViewById(R.id.ui8_shortcut_list_content);
		v_list_content_no_data = (TextView) v_list_content.findViewById(R.id.no_data);

		v_top_bar.setEditHint("搜索目的地进行导航");
		v_top_bar.setNoPopUpInput();
		v_top_bar.setVoiceVisibility(View.GONE);
		v_top_bar.setImageBtnVisibility();
		
		initData();
		
		v_top_bar.setOnClickListener(new EditTopBarClickListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				return false;
			}
			
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				// The left button goes back, the right icon opens the map, and a click on the edit
				// field opens search; the map and search launches wait for a POIObject result.
				switch (btnId) {
				case SUPER_L_LEFT:
					keyBack();
					break;
				case EDIT_RIGHT_ICO:
					toMapForNavi();
					break;
				case EDIT_CLICK:
					toSearchForNavi();
				default:
					break;
				}
			}
		});
		
		v_home.setOnClickListener(homeAndCompanyListener);
		v_company.setOnClickListener(homeAndCompanyListener);
		
		v_address1.setOnClickListener(addressListener);
		v_address2.setOnClickListener(addressListener);
		v_address3.setOnClickListener(addressListener);

		v_histories.setOnClickListener(historiesAndFavoritesListener);
		v_favorites.setOnClickListener(historiesAndFavoritesListener);
		v_histories_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Deletes provider rows of category 4, the same category getHistories reads, then
				// drops both caches so that the redraw queries again and shows the empty state.
				FavoriteProviderUtil.deleteAlls(getContext(), 4, -1);
				histories = null;
				favorites = null;
				
				setShowHistoriesHideFavorites(true);
			}
		});
	}
	
	/**
	 * Registers resultListener first so that a place chosen in search comes back to
	 * SearchOrMapResultListener, then switches to SearchAction and pushes this screen on the
	 * history stack.
	 */
	private void toSearchForNavi() {
		ViewPara vp = new ViewPara();
		vp.setActionType(10001);
		vp.arg1 = 4001;
		setResultListener(resultListener);
		sendActionAndPushHistory(vp, SearchAction.class);
	}
	
	/**
	 * Same pattern for the map module; track mode is turned off on the application before the
	 * switch.
	 */
	private void toMapForNavi() {
		ViewPara vp = new ViewPara();
		vp.setActionType(1007);
		vp.arg1 = 393225;
		NaviApplication.getInstance().setTrackMode(false);
		setResultListener(resultListener);
		sendActionAndPushHistory(vp, MapAction.class);
	}
	

	/**
	 * Reads each of the five slots and passes the result, available or not, to updateOftenAddress,
	 * so every tile is drawn in either its set or its empty state; then opens the history tab.
	 */
	private void initData() {
		final NaviApplication context = NaviApplication.getInstance();
		// 槽位：1 家，2 公司，3~5 地址1~3
		POIObject home = FavoriteProviderUtil.queryOftenAddressByTrench(context, 1, true);
		updateOftenAddress(1, home);
		POIObject company = FavoriteProviderUtil.queryOftenAddressByTrench(context, 2, true);
		updateOftenAddress(2, company);
		POIObject address1 = FavoriteProviderUtil.queryOftenAddressByTrench(context, 3, true);
		updateOftenAddress(3, address1);
		POIObject address2 = FavoriteProviderUtil.queryOftenAddressByTrench(context, 4, true);
		updateOftenAddress(4, address2);
		POIObject address3 = FavoriteProviderUtil.queryOftenAddressByTrench(context, 5, true);
		updateOftenAddress(5, address3);

		setShowHistoriesHideFavorites(true);
	}
	
	
	/**
	 * 默认不激活
	 */
	private void setHomeActivated(final boolean homeActivated, final String description) {
		this.homeActivated = homeActivated;
		this.homeDescription = description;
		updateViewChestActivated(v_home, isHomeActivated(), homeDescription);
	}

	/**
	 * 默认不激活
	 */
	private void setCompanyActivated(final boolean companyActivated, final String description) {
		this.companyActivated = companyActivated;
		this.companyDescription = description;
		updateViewChestActivated(v_company, isCompanyActivated(), companyDescription);
	}
	
	private boolean isHomeActivated() {
		return homeActivated;
	}

	private boolean isCompanyActivated() {
		return companyActivated;
	}

	/**
	 * Draws a home or company tile. When set, it tints the name, shows the description (a fallback
	 * label if that is null or empty) and hides the add marker. When unset, it hides the
	 * description and shows the add marker, so an old description is not left visible.
	 */
	private void updateViewChestActivated(View v, boolean activated, String s_desc) {
		ImageView v_icon = (ImageView) v.findViewById(R.id.ui8_shortcut_chest_icon);
		TextView v_name = (TextView) v.findViewById(R.id.ui8_shortcut_chest_name);
		TextView v_desc = (TextView) v.findViewById(R.id.ui8_shortcut_chest_desc);
		RelativeLayout v_chest_add = (RelativeLayout) v.findViewById(R.id.ui8_shortcut_chest_add);

		v_icon.setSelected(activated);
		if (activated) {
			v_name.setTextColor(Color.parseColor("#FF57A499"));
			v_desc.setVisibility(View.VISIBLE);
			if (StringUtil.isNull(s_desc)) {
				v_desc.setText("未知位置");
			} else {
				v_desc.setText(s_desc);
			}
			v_chest_add.setVisibility(View.GONE);
		} else {
			v_name.setTextColor(Color.parseColor("#FF5C5C5C"));
			v_desc.setVisibility(View.GONE);
			v_chest_add.setVisibility(View.VISIBLE);
		}
	}


	private boolean isAddress1Activated() {
		return address1Activated;
	}

	private void setAddress1Activated(final boolean address1Activated, final String s_name) {
		this.address1Activated = address1Activated;
		this.address1Name = s_name;
		updateViewAddressActivated(v_address1, isAddress1Activated(), address1Name);
	}
	
	private boolean isAddress2Activated() {
		return address2Activated;
	}

	private void setAddress2Activated(final boolean address2Activated, final String s_name) {
		this.address2Activated = address2Activated;
		this.address2Name = s_name;
		updateViewAddressActivated(v_address2, isAddress2Activated(), address2Name);
	}
	
	private boolean isAddress3Activated() {
		return address3Activated;
	}

	private void setAddress3Activated(final boolean address3Activated, final String s_name) {
		this.address3Activated = address3Activated;
		this.address3Name = s_name;
		updateViewAddressActivated(v_address3, isAddress3Activated(), address3Name);
	}
	
	/**
	 * Address tiles always show a label, either the custom name or a fallback for null or empty.
	 * The icon and the add marker swap using INVISIBLE rather than GONE, so the tile keeps its
	 * layout in both states.
	 */
	private void updateViewAddressActivated(View v, boolean activated, String s_name) {
		ImageView v_icon = (ImageView) v.findViewById(R.id.ui8_shortcut_address_icon);
		TextView v_name = (TextView) v.findViewById(R.id.ui8_shortcut_address_name);
		RelativeLayout v_add = (RelativeLayout) v.findViewById(R.id.ui8_shortcut_address_add);
		
		if (StringUtil.isNull(s_name)) {
			v_name.setText("没名儿");
		} else {
			v_name.setText(s_name);
		}
		
		if (activated) {
			v_icon.setVisibility(View.VISIBLE);
			v_add.setVisibility(View.INVISIBLE);
			v_name.setTextColor(Color.parseColor("#FF04AA94"));
		} else {
			v_icon.setVisibility(View.INVISIBLE);
			v_add.setVisibility(View.VISIBLE);
			v_name.setTextColor(Color.parseColor("#FF717171"));
		}
	}

	/**
	 * Redraws one slot from a POI; it is called at start-up and after each setter event. An
	 * available POI sets the tile: home and company show the direction and distance from the
	 * current location, and addresses show the custom name. Otherwise the tile is unset, and
	 * addresses get placeholder names. A slot outside 1 to 5 changes nothing. Example: trench 4
	 * with an unavailable POI leaves address2 unset with its placeholder label.
	 */
	public void updateOftenAddress(final int oftenAddressTrench, final POIObject poi) {
		if (POIObject.isAvailable(poi)) {
			switch (oftenAddressTrench) {
			case 1:
				String s_desc = FrameHelper.describeDirectionAndDistanceByMyLocation(poi.getPoint(),
						FrameHelper.DistanceUnit.EN);
				setHomeActivated(true, s_desc);
				break;
			case 2:
				s_desc = FrameHelper.describeDirectionAndDistanceByMyLocation(poi.getPoint(),
						FrameHelper.DistanceUnit.EN);
				setCompanyActivated(true, s_desc);
				break;
			case 3:
				String customName = poi.getCustomName();
				setAddress1Activated(true, customName);
				break;
			case 4:
				customName = poi.getCustomName();
				setAddress2Activated(true, customName);
				break;
			case 5:
				customName = poi.getCustomName();
				setAddress3Activated(true, customName);
				break;
			}
		} else {
			switch (oftenAddressTrench) {
			case 1:
				setHomeActivated(false, null);
				break;
			case 2:
				setCompanyActivated(false, null);
				break;
			case 3:
				setAddress1Activated(false, "地址1");
				break;
			case 4:
				setAddress2Activated(false, "地址2");
				break;
			case 5:
				setAddress3Activated(false, "地址3");
				break;
			}
		}
	}
	
	/**
	 * 默认显示历史纪录tab，单击要刷新数据
	 */
	private boolean isShowHistoriesHideFavorites() {
		return mShowHistoriesHideFavorites;
	}

	/**
	 * Switches tabs and rebuilds the list from scratch. It updates the tab styling, removes all
	 * rows, and reads the selected list from the cache or the provider. An empty list shows only
	 * the no-data view. Otherwise at most 30 entries are added, each as a row plus a divider, so
	 * 45 histories give 30 rows and 60 children. It is also used to refresh after the history
	 * delete.
	 */
	private void setShowHistoriesHideFavorites(boolean showHistoriesHideFavorites) {
		mShowHistoriesHideFavorites = showHistoriesHideFavorites;
		updateViewHistoriesAndFavoritesTab();
		v_list_content.removeAllViews();
		
		List<POIObject> list;
		if (mShowHistoriesHideFavorites) {
			list = getHistories();
		} else {
			list = getFavorites();
		}
		
		if (list.size() == 0) {
			v_list_content.addView(v_list_content_no_data);
		}
		
		for (int i = 0; i < 30 && i < list.size(); i++) {
			POIObject poi = list.get(i);
			addItem(poi);
		}
	}
	
	private void addItem(final POIObject poi) {
		int itemResourceId;
		if (mShowHistoriesHideFavorites) {
			itemResourceId = R.layout.shortcut_show_list_item_history;
		} else {
			itemResourceId = R.layout.shortcut_show_list_item_favorite;
		}
		
		// Inflating with a root attaches the new row to v_list_content, so the row is fetched back
		// as the last child; this must happen before the divider is appended, or the divider would
		// be fetched instead.
		LayoutInflater.from(getContext()).inflate(itemResourceId, v_list_content);
		ViewGroup v_item = (ViewGroup) v_list_content.getChildAt(v_list_content.getChildCount() - 1);
		
		TextView v_title = (TextView) v_item.findViewById(R.id.title);
		TextView v_time = (TextView) v_item.findViewById(R.id.time);
		
		v_title.setText(poi.getFitName());
		if (mShowHistoriesHideFavorites) {
			v_time.setText(DATE_FORMAT.format(poi.getUpdateTime()));
		}
		
		v_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses the poi captured for this row, so each row navigates to its own entry.
				NaviManager.startNavi(poi);
			}
		});
		
		// 分割线
		final View v_line = new View(getContext());
		v_line.setBackgroundResource(R.drawable.ui8_list_item_divider);
		v_list_content.addView(v_line, ViewGroup.LayoutParams.MATCH_PARENT,
				Utility.dipTopx(getContext(), 1.0F));
	}

	/** 历史记录 */
	private List<POIObject> getHistories() {
		if (histories == null) {
			histories = FavoriteProviderUtil.queryDatasByCategory(context, 4);
		}
		return histories;
	}
	
	/** 个人收藏 */
	private List<POIObject> getFavorites() {
		if (favorites == null) {
			favorites = FavoriteProviderUtil.queryDatasByCategory(context, 1);
		}
		return favorites;
	}

	/**
	 * Styles the two tabs from mShowHistoriesHideFavorites: the selected tab gets the highlighted
	 * title and a transparent background, and the other gets the tab background. The delete icon
	 * is visible only on the history tab with at least one entry. Calling getHistories here may
	 * query the provider, and the result is cached for the list rebuild that follows.
	 */
	private void updateViewHistoriesAndFavoritesTab() {
		final boolean b = isShowHistoriesHideFavorites();
		final View v_divider = parentView.findViewById(R.id.ui8_shortcut_list_tab_divider);
		
		final ImageView v_histories_icon = (ImageView) v_histories.findViewById(R.id.ui8_shortcut_histories_icon);
		final ImageView v_favorites_icon = (ImageView) v_favorites.findViewById(R.id.ui8_shortcut_favorites_icon);
		
		final TextView v_histories_title = (TextView) v_histories.findViewById(R.id.ui8_shortcut_histories_title);
		final TextView v_favorites_title = (TextView) v_favorites.findViewById(R.id.ui8_shortcut_favorites_title);

		// 特效
		if (normalDrawable == null && invertedDrawable == null) {
			this.normalDrawable = (BitmapDrawable) v_divider.getBackground();
			Bitmap bitmap = normalDrawable.getBitmap();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			this.invertedDrawable =
				// 负宽度即水平翻转
				new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, -width, height, false));
		}
		
		v_histories_icon.setSelected(b);
		v_favorites_icon.setSelected(!b);
		if (b) { // histories
			if (getHistories().size() > 0) {
				v_histories_delete.setVisibility(View.VISIBLE);
			} else {
				v_histories_delete.setVisibility(View.INVISIBLE);
			}
			
			v_divider.setBackgroundDrawable(invertedDrawable);
			
			v_histories_title.setTextColor(Color.parseColor("#FF2E9D8D"));
			v_favorites_title.setTextColor(Color.parseColor("#FF707070"));
			v_histories.setBackgroundResource(R.color.transparent);
			v_favorites.setBackgroundResource(R.drawable.ui8_list_tab_bg);
		} else { // favorites
			v_histories_delete.setVisibility(View.INVISIBLE);
			
			v_divider.setBackgroundDrawable(normalDrawable);
			
			v_histories_title.setTextColor(Color.parseColor("#FF707070"));
			v_favorites_title.setTextColor(Color.parseColor("#FF2E9D8D"));
			v_favorites.setBackgroundResource(R.color.transparent);
			v_histories.setBackgroundResource(R.drawable.ui8_list_tab_bg);
		}
	}
	
	/**
	 * Home and company tiles share one listener, which maps the view id to slot 1 or 2 and passes
	 * it to OftenAddressSetter.naviOrEdit together with this screen and onSetterEventListener.
	 */
	private final class OnClickListenerForHomeAndCompany implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ui8_shortcut_chest_home:
				OftenAddressSetter.naviOrEdit(1,
						onSetterEventListener, ShortcutShowViewEvent.this);
				break;
			case R.id.ui8_shortcut_chest_company:
				OftenAddressSetter.naviOrEdit(2,
						onSetterEventListener, ShortcutShowViewEvent.this);
				break;
			}
		}
	}
	
	/**
	 * Same routing for the address tiles, using slots 3 to 5.
	 */
	private final class OnClickListenerForAddress123 implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ui8_shortcut_address_1:
				OftenAddressSetter.naviOrEdit(3,
						onSetterEventListener, ShortcutShowViewEvent.this);
				break;
			case R.id.ui8_shortcut_address_2:
				OftenAddressSetter.naviOrEdit(4,
						onSetterEventListener, ShortcutShowViewEvent.this);
				break;
			case R.id.ui8_shortcut_address_3:
				OftenAddressSetter.naviOrEdit(5,
						onSetterEventListener, ShortcutShowViewEvent.this);
				break;
			}
		}
	}
	
	/**
	 * A tab click rebuilds the list even when that tab is already selected; the rebuild reads from
	 * the cache unless it was reset.
	 */
	private final class OnClickListenerForHistoriesAndFavorites implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ui8_shortcut_histories:
				setShowHistoriesHideFavorites(true);
				break;
			case R.id.ui8_shortcut_favorites:
				setShowHistoriesHideFavorites(false);
				break;
			}
		}
	}
	
	private final OnSetterEventListener onSetterEventListener = new OnSetterEventListener();
	
	private final class OnSetterEventListener implements OftenAddressSetter.OnEventListener {
		@Override
		public void onEvent(OftenAddressSetter.Event event) {
			// Only operation result code 0 is acted on; the slot to redraw comes from the returned
			// POI's own trench, not from which tile was clicked.
			switch (event.getOperationResultCode()) {
			case 0:
				POIObject poi = event.getPoi();
				int oftenAddressTrench = poi.getOftenAddressTrench();
				updateOftenAddress(oftenAddressTrench, poi);
				break;
			}
		}
	}
	
	private final class SearchOrMapResultListener implements ViewEventAbs.ResultListener {
		@Override
		public void onResult(ViewEventAbs.Result result) {
			// Results with no data, or with data that is not a POIObject, are ignored; otherwise
			// navigation starts to the chosen place.
			Object data = result.getData();
			if (data != null) {
				if (data instanceof POIObject) {
					POIObject poi = (POIObject) data;
					NaviManager.startNavi(poi);
				}
			}
		}
	}
	
	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}
}
