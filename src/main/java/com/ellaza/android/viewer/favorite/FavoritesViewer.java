/*
 * Drives the favorites list screen: each appear() call sets up the title bar, bottom menu, list
 * adapter and row listeners, depending on whether the page was opened to hand a chosen place back
 * or for normal browsing. It also stores a home or company address that was picked on another
 * page. The current mode lives in the shared FavoritesController singleton, which setTitleMode,
 * setupViewerState and item clicks all change, and whose item list feeds the adapter.
 * syncFavorites starts a sync and records a loading dialog id and flags, which the broadcast
 * handlers read in posted runnables to dismiss that dialog or show a toast or dialog. Annotation
 * lookups and view injection are handed to objects that FavoritesViewerAspect creates on first
 * use.
 */
package com.ellaza.android.viewer.favorite;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.FavoritesController;
import com.ellaza.android.controller.FavoritesController.favoritesViewerMode;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.AnalysisEvents;
import com.ellaza.android.manager.overlay.poi.PoiFavoriteManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.OftenAddressSetter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.page.favorite.FavoriteEditPage;
import com.ellaza.android.page.favorite.FavoritePageData;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.prefs.LayerPrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.sync.SyncManager;
import com.ellaza.android.sync.UserPreferences;
import com.ellaza.android.util.AppUtils;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.NetworkUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.util.dialog.FavoriteDialog;
import com.ellaza.android.util.dialog.TokenErrorDialog;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Vector;

@ViewerSetting(layoutIds = { R.layout.lay_favorites, R.layout.lay_land_favorites })
public class FavoritesViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

	// ITEM_TYPE_TITLE is 0 and ITEM_TYPE_EMPTY is 1, the same values as the source item types that
	// the row click handler ignores.
	public final static int ITEM_TYPE_TITLE = 0, ITEM_TYPE_EMPTY = ITEM_TYPE_TITLE + 1;

	public final static int MODE_LIST = 1;

	public final static int MODE_GRID = 2;

	/**
	 * 所有对话框的种类。
	 */
	public static enum DialogMode {
		/**
		 * showDialog has cases only for the last three constants; SYNCHRONIZE_DIALOG falls to its
		 * default branch and shows nothing.
		 */
		SYNCHRONIZE_DIALOG, // 同步对话框。
		SYNCHRONIZE_OVERRUN_DIALOG, // 同步超出上限对话框。
		REPEAT_COMPANY_DIALOG, // 替代公司对话框。
		REPEAT_HOME_DIALOG// 替代家对话框。
	}

	// Filled in by the view injector from the loaded layout; appear() and the setup methods use it
	// without a null check.
	@InjectView(id = R.id.favorite_list)
	ListView favoriteList;
	// setTitleMode adds the edit and sync buttons to this sub-viewer's right area and sets its
	// middle text.
	@ViewInject(id = R.id.favorite_title)
	TitleViewer titleViewer;
	@ViewInject(id = R.id.favorites_menu)
	BottomGuideViewer bottomGuideViewer;
	// Divider above the bottom menu; it is hidden in landscape outside edit mode and when the
	// controller is in RETURN_MODE.
	@InjectView(id = R.id.line_above_menu)
	View lineAboveMenu;

	// Created in ensureDialogs on the first appear; showDialog calls it without a null check.
	private FavoriteDialog dialog;// 收藏对话框
	private TokenErrorDialog progressDialog;
	private FavoriteListAdapter adapter;// 列表适配器。

	// Starts as the stored "favourite panel shown" preference. Before a map page opens,
	// onItemSelected hides the panel but leaves this flag true, so restoreOverlayState can show
	// the panel again on the way back.
	private boolean hasOverlay;

	private MenuMode menuMode;
	// Read from the page data on the first appear; when the screen rotates or is returned to, it
	// picks the title mode.
	private boolean fromReturn;
	// Set when the user cancels the sync loading dialog and cleared at the start of each sync. It
	// stops onSyncFinished from refreshing or toasting, and sends the overflow result to
	// preferences instead of a dialog.
	private boolean syncCancelled; // 取消同步标识
	// Set true only when syncFavorites runs while no sync is running. onSyncFinished and onDestroy
	// use it to decide whether to dismiss the loading dialog.
	private boolean syncRequested;// 同步请求
	// Keeps the edit and sync title buttons from being inflated and added more than once across
	// repeated setTitleMode(0) calls.
	private boolean titleInflated;// 标题是否已经加载

	private View syncButton, editButton;
	// Id returned by LoadingDialog.show; the finish, error and destroy paths pass it to
	// LoadingDialog.dismiss.
	private int syncProgressId;// 同步进度条的ID
	// setupViewerState sets this to 1 when the page was opened for a home, company, route point or
	// via purpose.
	private int selectedIndex = -1;// 选定的行号，若为负数表示无

	// setupBottomMenu reads menuTitleIds, menuIconIds and menuItems at the same index and loops
	// over menuTitleIds.length, so all three arrays must be the same length; each currently has
	// one entry.
	private int[] menuTitleIds = { R.string.favorite_title_right };
	private int[] menuIconIds = { R.drawable.sync_icon };

	// Join point for the woven initialization advice.
	private static JoinPoint.StaticPart initializationJoinPoint;

	static {
		// Builds the static join point once, before any constructor runs, because the constructor
		// reads it.
		initJoinPoints();
	}

	// The factory is keyed to this class, and the static part describes its constructor signature;
	// the constructor wraps that static part in a JoinPoint for each new instance.
	private static void initJoinPoints() {
		final Factory factory = new Factory("FavoritesViewer.java", FavoritesViewer.class);
		initializationJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1",
				"com.ellaza.android.viewer.favorite.FavoritesViewer", "", "", ""), 126);
	}

	// Both delegates start null and are created from FavoritesViewerAspect on first use, then
	// reused for every later call.
	private AnnotationProvider annotationInjector;
	private InjectViewListener viewInjector;

	@Override
	public Annotation getAnnotation(Class annotationType) {
		// The first call creates the provider, and all lookups go through it after that.
		if (annotationInjector == null) {
			annotationInjector = FavoritesViewerAspect.getInstance()
					.createAnnotationProvider(this);
		}
		return annotationInjector.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one injector, so whichever runs first creates
		// it.
		if (viewInjector == null) {
			viewInjector = FavoritesViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = FavoritesViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	@Override
	public PageData getPageData() {
		// Narrows the base page data through a cast, which throws ClassCastException if the page
		// carries another data type.
		return getFavoritePageData();
	}

	/**
	 * To handle the click event of the edit button.
	 */
	private View.OnClickListener editClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Puts the controller in EDIT_MODE before moving to the edit page, so the mode is
			// already set when that page opens.
			UMengAnalysis.sendEvent("favorite", "收藏_编辑");
			FavoritesController.InstanceHolder.INSTANCE.setViewerType(favoritesViewerMode.EDIT_MODE);
			PageManager.go(new FavoriteEditPage());
		}
	};

	/**
	 * Used to listen to the operation if the {@link OftenAddressSetter} has set a home or company.
	 */
	private OftenAddressSetter.OnEventListener oftenAddressListener = new OftenAddressSetter.OnEventListener() {

		@Override
		public void onEvent(OftenAddressSetter.Event event) {
			final int code = event.getOperationResultCode();
			switch (code) {
				default:
					break;
			}
		}
	};

	/**
	 * To listen to the cancel of the sync loading dialog item.
	 */
	private LoadingDialog.OnLoadingCancelListener syncCancelListener = new LoadingDialog.OnLoadingCancelListener() {
		@Override
		public void onCancel() {
			// Only the flag changes here and SyncManager is not called; the broadcast handlers
			// check this flag later.
			syncCancelled = true;
		}
	};

	/**
	 * To listen to the click of the sync button in the title bar.
	 */
	private View.OnClickListener syncClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The title bar sync button and the bottom menu item both end in syncFavorites; only
			// the menu item also sends an analytics event.
			syncFavorites();
		}
	};

	/**
	 * To handle the click of the item in the action bar at the bottom.
	 */
	private BottomGuideViewer.ItemClickCallback[] menuItems = new BottomGuideViewer.ItemClickCallback[] {
			new BottomGuideViewer.ItemClickCallback() {
				@Override
				public void onClick2() {
					UMengAnalysis.sendEvent("favorite", "收藏_同步");
					syncFavorites();
				}
			}
	};

	public FavoritesViewer() {
		// The join point is built before the preference read. The finally block ensures the
		// aspect's initialization hook still runs if reading the panel preference throws.
		final JoinPoint joinPoint = Factory.makeJP(initializationJoinPoint, this, this);
		try {
			hasOverlay = LayerPrefs.isFavouritePanelShown();
		} finally {
			FavoritesViewerAspect.getInstance().onInitialization(joinPoint);
		}
	}

	@Override
	public void appear() {
		// One-time setup on first show: record whether the page returns a result, create the
		// dialogs, and start observing the controller.
		if (isInitViewer()) {
			fromReturn = getFavoritePageData().isNeedReturn();
			//各种相应的初始化操作
			ensureDialogs();
			FavoritesController.InstanceHolder.INSTANCE.startRegisterObservable();
		}

		/*
		 * 展现UI所必须的结构化数据，在创建或横竖屏切换后会被初始化。
		 */
		if (isInitOrientation()) {
			// An adapter is attached only when the controller already has items, but
			// setupEmptyAdapter right after attaches the empty view and installs a fresh adapter,
			// and setupViewerState later fills that one.
			if (FavoritesController.InstanceHolder.INSTANCE.getItemList() != null
					&& FavoritesController.InstanceHolder.INSTANCE.getItemList().size() != 0) {
				adapter = new FavoriteListAdapter();
				favoriteList.setAdapter(adapter);
			}

			/*
			 * 切换到空列表。
			 */
			setupEmptyAdapter();
		}

		/*
		 * 步骤说明：设置ViewerType。
		 */
		if (isOrientationChange() || isBacking()) {
			setupViewerState();

			// In landscape outside edit mode, the list gets equal padding on all sides and the
			// divider is hidden.
			if (FavoritesController.InstanceHolder.INSTANCE.getViewerMode() != favoritesViewerMode.EDIT_MODE) {
				if (isNotPortrait()) {
					final int padding = LayoutUtils.getPxByDimens(R.dimen.space_2);
					favoriteList.setPadding(padding, padding, padding, padding);
					lineAboveMenu.setVisibility(View.GONE);
				}
			}

			// setTitleMode also changes the controller mode (1 sets RETURN_MODE, 0 sets
			// NORMAL_MODE), so the title choice here overrides the mode setupViewerState just set.
			if (fromReturn) {
				setTitleMode(1);//加载RETURN_MODE的title

				if (FavoritesController.InstanceHolder.INSTANCE.getViewerMode() == favoritesViewerMode.RETURN_MODE) {
					bottomGuideViewer.getContentView().setVisibility(View.GONE);
					lineAboveMenu.setVisibility(View.GONE);
				}
			} else {
				setTitleMode(0);//加载NORMAL_MODE的title
			}
		}

		// The bottom sync menu is built only in normal mode.
		if (FavoritesController.InstanceHolder.INSTANCE.getViewerMode() == favoritesViewerMode.NORMAL_MODE) {
			setupBottomMenu();
		}

		// Runs on every appear but does nothing unless the controller's come-back flag is set.
		saveOftenAddress();

		restoreOverlayState();

		// Offline mode hides the bottom menu whatever the steps above did.
		if (NetworkUtil.isOfflineMode()) {
			bottomGuideViewer.getContentView().setVisibility(View.GONE);
		}
	}

	/**
	 * To get the page data of this favorites page.
	 */
	public FavoritePageData getFavoritePageData() {
		// The cast assumes the page was created with a FavoritePageData.
		return (FavoritePageData) super.getPageData();
	}

	private void restoreOverlayState() {
		// Here the page data is read as SearchPageData; the panel is restored only on back
		// navigation in NORMAL menu mode.
		final SearchPageData data = (SearchPageData) getPage().getPageData();
		final MenuMode mode = data.getMenuMode();

		if (isBacking() && mode == MenuMode.NORMAL) {
			if (hasOverlay) {
				LayerPrefs.setFavouritePanelShown(true);
				// The controller holds favorites as a Vector, while the overlay manager takes an
				// ArrayList, so they are copied into a new list.
				final Vector<Poi> vector = FavoritesController.InstanceHolder.INSTANCE.getFavoritePois();
				//map manager中的为arraylist
				PoiFavoriteManager.getInstance().setFavPois(new ArrayList<Poi>(vector));
			}

			FavoritesController.InstanceHolder.INSTANCE.updateFavoritesData(false);
		}
	}

	/**
	 * To save the often address.
	 * <p>
	 * 用于保存常用地址。
	 */
	private void saveOftenAddress() {
		// Acts only after a place was picked elsewhere. HOME purpose: if its lat/lon equals the
		// company's, the repeat-company dialog is shown; otherwise erasureOftenAddress runs with 1
		// and the company poi, then strategy2 with the poi and 1. Every other purpose uses 2 and
		// the home poi. Example: a home pick at exactly the company's coordinates only shows the
		// dialog.
		if (FavoritesController.InstanceHolder.INSTANCE.getComeBack()) {
			final SpecifyPoiPurpose purpose = getFavoritePageData().getSpecifyPurpose();
			final Poi poi = getFavoritePageData().getPoi();

			if (poi != null) {
				if (purpose == SpecifyPoiPurpose.HOME) {
					if (isSamePoi(poi, FavoritesController.InstanceHolder.INSTANCE.getCompanyPoi())) {
						showDialog(FavoritesViewer.DialogMode.REPEAT_COMPANY_DIALOG);
					} else {
						FavoriteProviderUtil.erasureOftenAddress(getContext(), 1,
								FavoritesController.InstanceHolder.INSTANCE.getCompanyPoi());
						OftenAddressSetter.strategy2(getContext(), poi, 1,
								oftenAddressListener, this);
					}
				} else {
					if (isSamePoi(poi, FavoritesController.InstanceHolder.INSTANCE.getHomePoi())) {
						showDialog(FavoritesViewer.DialogMode.REPEAT_HOME_DIALOG);
					} else {
						FavoriteProviderUtil.erasureOftenAddress(getContext(), 2,
								FavoritesController.InstanceHolder.INSTANCE.getHomePoi());
						OftenAddressSetter.strategy2(getContext(), poi, 2,
								oftenAddressListener, this);
					}
				}

				// The data refresh and clearing the come-back flag happen only when a poi was
				// present; with a null poi the flag stays set for the next appear.
				FavoritesController.InstanceHolder.INSTANCE.updateFavoritesData(false);
				FavoritesController.InstanceHolder.INSTANCE.setIsComeBack(false);
			}
		}
	}

	private void setupViewerState() {
		menuMode = getFavoritePageData().getMenuMode();
		/*
		 * 1. 根标识的有无决定显示来自何处的收藏
		 * 2.具体分析标识，连接到具体的BACK_MODE。
		 */
		if (getFavoritePageData().isNeedReturn()) {
			setTitleMode(1);

			if (isOftenAddressPurpose(getFavoritePageData().getSpecifyPurpose())) {
				setSelectedIndex(1);

				FavoritesController.InstanceHolder.INSTANCE.setViewerType(favoritesViewerMode.RETURN_MODE);
			}
		} else {
			setTitleMode(0);

			FavoritesController.InstanceHolder.INSTANCE.setViewerType(favoritesViewerMode.NORMAL_MODE);
		}

		/*
		 * 1. 若同步服务正在运行，延时更新收藏列表.
		 * 2. 将FavoritesController里面的列表通过适配器设置到列表.
		 */
		if (SyncManager.getInstance().isRunning()) {
			GlobalUtil.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					FavoritesController.InstanceHolder.INSTANCE.updateFavoritesData(false);
				}
			}, SYNC_DELAY_MS);
		} else {
			FavoritesController.InstanceHolder.INSTANCE.updateFavoritesData(false);
		}
		// setEditMode(false) makes this screen render rows without edit controls.
		adapter.setItems(FavoritesController.InstanceHolder.INSTANCE.getItemList());
		adapter.setEditMode(false);

		adapter.setOnItemClickListener(new FavoriteListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Clicks from inside a row: source type 2 starts navigation to the home poi and 3
				// to the company poi, each after three analytics events; other types do nothing.
				final int viewType = adapter.getItemViewType(position);
				final int sourceItemType = LayoutUtils.sourceItemType(viewType);

				switch (sourceItemType) {
					case 2:
						UMengAnalysis.sendEvent("favorite", "收藏_家快捷导航:已设置地址，快速启动导航按钮");
						AnalysisEvents.sendFavoriteGoHere();
						AnalysisEvents.sendManualRouteCall();
						NaviRouteManager.getInstance().navigateToEnd(FavoritesController.InstanceHolder.INSTANCE.getHomePoi());
						break;
					case 3:
						UMengAnalysis.sendEvent("favorite", "收藏_公司快捷导航:已设置地址，快速启动导航按钮");
						AnalysisEvents.sendFavoriteGoHere();
						AnalysisEvents.sendManualRouteCall();
						NaviRouteManager.getInstance().navigateToEnd(FavoritesController.InstanceHolder.INSTANCE.getCompanyPoi());
						break;
					default:
						break;
				}
			}
		});

		// Row listeners are attached after the adapter is filled, so they index into the current
		// item list.
		setupItemListeners();
	}

	/**
	 * 进入收藏界面后初始化空列表。
	 */
	public void setupEmptyAdapter() {
		/*
		 * 设置空提示。
		 */
		View empty;
		// Landscape and portrait use different empty-message layouts. The view is added to the
		// list's parent because ListView only switches the visibility of its empty view, which
		// must already be in the hierarchy.
		if (isNotPortrait()) {
			empty = LayoutInflater.from(GlobalUtil.getContext()).inflate(
					R.layout.lay_favorite_l_empty_message, null);
		} else {
			empty = LayoutInflater.from(GlobalUtil.getContext()).inflate(
					R.layout.lay_favorite_empty_message, null);
		}
		((ViewGroup) favoriteList.getParent()).addView(empty);
		favoriteList.setEmptyView(empty);

		/*
		 * 清空数据。
		 */
		adapter = null;

		// Replaces any existing adapter with an empty one; setupViewerState later gives it the
		// controller's items.
		adapter = new FavoriteListAdapter();
		favoriteList.setAdapter(adapter);
	}

	private void setupBottomMenu() {
		// Landscape builds vertical items with icon, FC5 text colour and fixed text and icon
		// sizes. Portrait builds horizontal text-only items (icon id 0) in FC17. Each item's click
		// goes to menuItems at the same index.
		final Resources res = getContentView().getResources();
		final ArrayList<BottomGuideViewer.ViewData> listStructualItems = new ArrayList<BottomGuideViewer.ViewData>();

		if (isNotPortrait()) {
			final int fgColor = res.getColor(R.color.FC5);
			final int textSize = (int) res.getDimension(R.dimen.high_way_guide_info_size);
			final int iconSize = (int) res.getDimension(R.dimen.ITEM_H2);

			for (int i = 0; i < menuTitleIds.length; i++) {
				final BottomGuideViewer.ViewData vd = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical, menuIconIds[i],
						res.getString(menuTitleIds[i]), menuItems[i]);
				vd.setTextColors(fgColor, fgColor);
				vd.setTextSize(textSize);
				vd.setIconSize(iconSize);
				vd.setBackResId(R.drawable.guide_pressed);
				listStructualItems.add(vd);
			}
		} else {
			for (int i = 0; i < menuTitleIds.length; i++) {
				final int fgColor = res.getColor(R.color.FC17);
				final BottomGuideViewer.ViewData vd = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, 0,
						res.getString(menuTitleIds[i]), menuItems[i]);
				vd.setTextColors(fgColor, fgColor);
				vd.setTextSize((int) res.getDimension(R.dimen.F3));
				listStructualItems.add(vd);
			}
			
		}

		bottomGuideViewer.replaceItems(listStructualItems);
	}

	/**
	 * 加载标题栏的正常模式和返回模式。
	 */
	@SuppressWarnings("deprecation")
	private void setTitleMode(int mode) {
		// Mode 0 sets NORMAL_MODE, adds the right-side buttons once, and styles them. Mode 1 sets
		// RETURN_MODE and makes the right area INVISIBLE, so it keeps its space. Any other value
		// does nothing.
		switch (mode) {
		case 0:
			FavoritesController.InstanceHolder.INSTANCE.setViewerType(favoritesViewerMode.NORMAL_MODE);

			if (!titleInflated) {
				final View inflate = View.inflate(getContext(), R.layout.lay_favorite_title_right, null);
				editButton = inflate.findViewById(R.id.tv_favorite_title_edit);
				syncButton = inflate.findViewById(R.id.tv_favorite_title_sync);
				titleViewer.addItem(inflate, TitleViewer.TitleArea.RIGHT, null, Type.ALL, null);
				editButton.setOnClickListener(editClickListener);
				syncButton.setOnClickListener(syncClickListener);
				titleInflated = true;
			}

			// The sync button shows only in landscape while online; in portrait, sync is reached
			// from the bottom menu.
			if (isNotPortrait() && (!NetworkUtil.isOfflineMode())) {
				syncButton.setVisibility(View.VISIBLE);
			} else {
				syncButton.setVisibility(View.GONE);
			}

			editButton.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(
					isNotPortrait() ? R.drawable.btn_title_land : R.drawable.transparent));

			// In landscape the edit button gets fixed ITEM_H4 by CT7 dimensions; in portrait it
			// wraps its content.
			final int width = isNotPortrait() ? LayoutUtils.getPxByDimens(R.dimen.ITEM_H4) : LinearLayout.LayoutParams.WRAP_CONTENT;
			final int height = isNotPortrait() ? LayoutUtils.getPxByDimens(R.dimen.CT7) : LinearLayout.LayoutParams.WRAP_CONTENT;

			// Existing params are reused when present; the cast assumes the button sits in a
			// LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editButton.getLayoutParams();
			if (params == null) {
				params = new LinearLayout.LayoutParams(width, height);
			} else {
				params.width = width;
				params.height = height;
			}
			editButton.setLayoutParams(params);

			titleViewer.setAreaTextRes(R.string.favorite_title_mid, TitleViewer.TitleArea.MID);
			break;
		case 1:
			FavoritesController.InstanceHolder.INSTANCE.setViewerType(favoritesViewerMode.RETURN_MODE);

			final String text = getFavoritePageData().getTitle();

			// A null, empty or whitespace-only title from the page data falls back to the default
			// favorites title.
			if (StringUtil.isNullOrEmptyOrSpace(text)) {
				titleViewer.setAreaTextRes(R.string.favorite_title_mid, TitleViewer.TitleArea.MID);
			} else {
				titleViewer.setAreaText(text, TitleViewer.TitleArea.MID);
			}

			titleViewer.setAreaVisibility(View.INVISIBLE, TitleViewer.TitleArea.RIGHT);
			break;
		default:
			break;
		}
	}

	// Delay in milliseconds before the deferred favorites refresh in setupViewerState while a sync
	// is running.
	private static final int SYNC_DELAY_MS = 500;

	/**
	 * To synchronize the favorites.
	 * <p>
	 * 网络可用且已登录时开始同步，未登录时进入登录界面，网络不可用时Toast提示。
	 */
	public void syncFavorites() {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> " + ", syncData = " + "syncData执行！！！");
		}

		// A tap while SyncManager reports a running sync leaves syncRequested as it was.
		if (!SyncManager.getInstance().isRunning()) {
			syncRequested = true;
		}

		/*
		 * 1.网络可用。
		 */
		if (NetStatusManager.getInstance().isConnected()) {
			/*
			 * token的合法性判断
			 */
			if (UserController.InstanceHolder.INSTANCE.getUserLoginManager().isLoggedIn()) {
				// Cleared for each new sync so that an earlier cancel does not hide this sync's
				// result.
				syncCancelled = false;

				// The returned id is kept so the finish, error and destroy paths can dismiss this
				// exact dialog.
				syncProgressId = LoadingDialog.show(syncCancelListener, R.string.favorite_synchronize_text);

				SyncManager.getInstance().start2();
			} else {
				/*
				 * 2.token不存在或非法————登录
				 */

				ToastUtil.showLong(GlobalUtil.getResources().getString(R.string.fav_sync_login_toast));

				// Not logged in: a toast is shown, then the login page opens for a result with
				// request code 10.
				PageManager.goForResult(new UserLoginPage(), 10);
			}
		} else {
			/*
			 * 3.网络不可用。
			 */

			ToastUtil.showLong(GlobalUtil.getResources().getString(R.string.fav_sync_neterror_toast));
		}
	}

	/**
	 * 同步完成之后的方法：提示同步成功并更新收藏数据。
	 */
	@ClickAnno(value = R.id.sync_finished_broadcast)
	public void onSyncFinished() {
		// The UI work is posted to GlobalUtil's handler. If the user cancelled, nothing happens.
		// Otherwise the toast and dismissal happen only if this viewer requested the sync, and the
		// favorites data is refreshed either way.
		GlobalUtil.getHandler().post(new Runnable() {
			public void run() {
				if (!syncCancelled) {
					if (syncRequested) {
						ToastUtil.showLong(GlobalUtil.getResources().getString(R.string.fav_sync_success));
						LoadingDialog.dismiss(syncProgressId);
					}
					
					FavoritesController.InstanceHolder.INSTANCE.updateFavoritesData(false);
				}
			}
		});
	}

	/**
	 * 收到对应事件时显示对话框。
	 */
	@ClickAnno(value = R.id.sync_progress_broadcast)
	public void onSyncProgress() {
		// The shared TokenErrorDialog is fetched lazily, and showing it is posted to the global
		// handler.
		if (progressDialog == null) {
			progressDialog = TokenErrorDialog.getInstance();
		}

		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				progressDialog.show();
			}
		});
	}

	/**
	 * Used to only refresh the list adapter.
	 */
	@ClickAnno(value = R.id.sync_refreshing_broadcast)
	public void refreshList() {
		// The null check covers a refresh broadcast that arrives before any adapter exists.
		if (adapter != null) {
			adapter.setItems(FavoritesController.InstanceHolder.INSTANCE.getItemList());
		}
	}

	/**
	 * Used to handle the token, overflow and error events of the synchronization.
	 */
	@ClickAnno(value = {
			R.id.sync_progress_broadcast, 2131558481, 2131558480 })
	public void onSyncEvent() {
		// Each sync event flag is checked on its own, so one call can act on several. Token and
		// error events only dismiss the loading dialog. Overflow dismisses it and shows the
		// overrun dialog, or, if the user cancelled, just records the overflow in UserPreferences.
		if (EventManager.getInstance().isContains(R.id.event_favorites_sync_code_token)) {
			GlobalUtil.getHandler().post(new Runnable() {
				public void run() {
					LoadingDialog.dismiss(syncProgressId);
				}
			});
		}

		if (EventManager.getInstance().isContains(R.id.event_favorites_sync_overflow)) {
			GlobalUtil.getHandler().post(new Runnable() {
				public void run() {
					if (!syncCancelled) {
						LoadingDialog.dismiss(syncProgressId);
						showDialog(FavoritesViewer.DialogMode.SYNCHRONIZE_OVERRUN_DIALOG);
					} else {
						UserPreferences.setFavoriteOverflow();
					}
				}
			});
		}

		if (EventManager.getInstance().isContains(R.id.event_favorites_sync_error)) {
			GlobalUtil.getHandler().post(new Runnable() {
				public void run() {
					LoadingDialog.dismiss(syncProgressId);
				}
			});
		}
	}

	/**
	 * To check if the given purpose is home, company, origin, terminal or a via point.
	 * 
	 * @param purpose
	 *            The specify purpose.
	 * @see SpecifyPoiPurpose
	 */
	private boolean isOftenAddressPurpose(SpecifyPoiPurpose purpose) {
		// A null purpose, or any purpose not listed, returns false.
		return purpose == SpecifyPoiPurpose.HOME || purpose == SpecifyPoiPurpose.COMPANY
				|| purpose == SpecifyPoiPurpose.ORIGIN || purpose == SpecifyPoiPurpose.COMPANY
				|| purpose == SpecifyPoiPurpose.TERMINAL || purpose == SpecifyPoiPurpose.VIA1
				|| purpose == SpecifyPoiPurpose.VIA2 || purpose == SpecifyPoiPurpose.VIA3;
	}

	/**
	 * 判断两个地点的经纬度是否相同。
	 */
	private boolean isSamePoi(Poi poi1, Poi poi2) {
		/*
		 * 如果第二个poi为空，直接不相同，否则进行经纬度判断。
		 */
		if (poi2 != null) {
			// Compares lat and lon with exact equality, so two favorites with different names at
			// identical coordinates count as the same. A null poi2 returns false; poi1 must not be
			// null.
			if (poi2.getLat() == poi1.getLat() && poi2.getLon() == poi1.getLon()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 进入搜索界面选择家或公司的地址。
	 */
	private void openSearchForPurpose(int index) {
		// Opens search in return mode with the HOME purpose for index 2 and COMPANY for any other
		// index, using request code 2.
		final SearchCenterPage page = new SearchCenterPage();
		page.getPageData().setNeedReturn(true);
		page.getPageData().setMenuMode(MenuMode.RETURN);
		if (index == 2) {
			UMengAnalysis.sendEvent("favorite", "收藏_设置家");
			page.getPageData().setSpecifyPurpose(SpecifyPoiPurpose.HOME);
		} else {
			UMengAnalysis.sendEvent("favorite", "收藏_设置公司");
			page.getPageData().setSpecifyPurpose(SpecifyPoiPurpose.COMPANY);
		}
		PageManager.goForResult(page, 2);
	}

	/**
	 * 在地图上显示选择的收藏地址。
	 */
	private void openPoiPage(int index, int position) {
		// Index 2 shows the home poi and 3 the company poi. Any other index takes favorite
		// position / 2 - 2 with integer division; for example, row 6 gives 6/2 - 2 = 1, the second
		// favorite.
		final ArrayList<Poi> pois = new ArrayList<Poi>();
		final MapPoiPage poiPage = new MapPoiPage();
		final MapPoisPage.PoisPageData data = poiPage.getPageData();
		data.setMenuMode(MenuMode.NORMAL);
		if (index == 2) {
			data.setSpecifyPurpose(SpecifyPoiPurpose.HOME);
			pois.add(FavoritesController.InstanceHolder.INSTANCE.getHomePoi());
		} else if (index == 3) {
			data.setSpecifyPurpose(SpecifyPoiPurpose.COMPANY);
			pois.add(FavoritesController.InstanceHolder.INSTANCE.getCompanyPoi());
		} else {
			pois.add((Poi) FavoritesController.InstanceHolder.INSTANCE.getFavoritePois()
					.get(position / 2 - 2));
		}

		data.setPois(pois);
		data.setTitle(data.getTitle());
		PageManager.go(poiPage);
	}

	/**
	 * 设置列表的选定行号。
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	private void setupItemListeners() {
		/*
		 * 选中、跳转等功能。
		 */
		favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Source types 0 and 1 are ignored. For types 2 to 4, the address text is read
				// from the controller's item list at the same position, so that list and the
				// adapter must stay in step.
				final int viewType = adapter.getItemViewType(position);
				final int sourceItemType = LayoutUtils.sourceItemType(viewType);
				if (sourceItemType == 0
						|| sourceItemType == 1) {
					return;
				}
				final String data = ((FavoriteItemRenderer.ViewData) FavoritesController.InstanceHolder.INSTANCE.getItemList().get(position)).getAddressDescription();
				switch (sourceItemType) {
				case 2:
					onItemSelected(data, sourceItemType, position);
					break;
				case 3:
					onItemSelected(data, sourceItemType, position);
					break;
				case 4:
					onItemSelected(data, sourceItemType, position);
					break;
				default:
					break;
				}
			}
		});

		/*
		 * 长按项显示地点详情。
		 */
		if (FavoritesController.InstanceHolder.INSTANCE.getViewerMode() == favoritesViewerMode.NORMAL_MODE
				&& !AppUtils.isOneKeyNaviHidden()) {
			favoriteList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
						long id) {
					final FavoriteItemRenderer.ViewData item = (FavoriteItemRenderer.ViewData) FavoritesController.InstanceHolder.INSTANCE.getItemList().get(position);

					final int viewType = adapter.getItemViewType(position);
					final int sourceItemType = LayoutUtils.sourceItemType(viewType);
					switch (sourceItemType) {
					case 2:
						showPoiDetail(FavoritesController.InstanceHolder.INSTANCE.getHomePoi());
						break;
					case 3:
						showPoiDetail(FavoritesController.InstanceHolder.INSTANCE.getCompanyPoi());
						break;
					case 4:
						// Uses the same position / 2 - 2 index as openPoiPage to find the
						// favorite.
						showPoiDetail((Poi) FavoritesController.InstanceHolder.INSTANCE.getFavoritePois()
								.get(position / 2 - 2));
						break;
					default:
						break;
					}

					// Returning true consumes the long press, so the list does not also deliver a
					// click for it.
					return true;
				}
			});
		}
	}

	private boolean isFromPage() {
		return getFavoritePageData().isNeedReturn();
	}

	/**
	 * 点击一个列表项后执行的具体操作：返回选中的收藏点、进入搜索界面设置地址或在地图上显示地址。
	 */
	private void onItemSelected(String data, int viewType, int position) {
		// Type 4 is a saved favorite. When the page was opened for a result, the poi at position /
		// 2 goes back with the caller's purpose as an OK result, the mode resets to NORMAL_MODE,
		// and the page closes. Otherwise the favorites panel is hidden and the map page opens.
		if (viewType == 4) {
			if (isFromPage()) {
				final Poi poi = (Poi) FavoritesController.InstanceHolder.INSTANCE.getFavoritePois().get(position / 2);
				final SearchCenterPage.SearchCenterPageData outData = new SearchCenterPage.SearchCenterPageData();
				outData.setSpecifyPurpose(getFavoritePageData().getSpecifyPurpose());
				outData.setPoi(poi);
				getPage().setResult(Activity.RESULT_OK, outData);
				
				FavoritesController.InstanceHolder.INSTANCE.setViewerType(favoritesViewerMode.NORMAL_MODE);	// 收藏界面返回时，完全就是NORMAL_MODE
				PageManager.back();
			} else {
				if (hasOverlay) {
					LayerPrefs.setFavouritePanelShown(false);
					PoiFavoriteManager.getInstance().reset();
					hasOverlay = true;
				}
				openPoiPage(viewType, position);
			}

		} else {
			// For home or company rows, an empty address text opens search to set that address;
			// otherwise the address is shown on the map.
			if (StringUtil.isEmpty(data)) {
				openSearchForPurpose(viewType);
			} else {
				if (hasOverlay) {
					LayerPrefs.setFavouritePanelShown(false);
					PoiFavoriteManager.getInstance().reset();
					hasOverlay = true;
				}
				openPoiPage(viewType, position);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Stops observing the controller, then returns false so the back press is not marked as
		// handled.
		FavoritesController.InstanceHolder.INSTANCE.destoryUnregisterObservable();
		return false;
	}

	@Override
	public void onDestroy() {
		// Unregistering here too releases the controller observer on destroy as well as on back.
		super.onDestroy();

		FavoritesController.InstanceHolder.INSTANCE.destoryUnregisterObservable();

		if (syncRequested) {
			LoadingDialog.dismiss(syncProgressId);
		}
	}

	private void showPoiDetail(Poi poi) {
		// ViewUtils2.openPoi shows the detail view for the long-pressed poi.
		ViewUtils2.openPoi(poi, getContext());
	}

	/**
	 * 创建所需的对话框。
	 */
	private void ensureDialogs() {
		// FavoriteDialog is bound to this viewer; TokenErrorDialog is the shared instance, the
		// same one onSyncProgress fetches.
		if (dialog == null) {
			dialog = new FavoriteDialog(this);
		}

		if (progressDialog == null) {
			progressDialog = TokenErrorDialog.getInstance();
		}
	}

	/**
	 * 显示对话框。
	 */
	private void showDialog(DialogMode mode) {
		// The overrun dialog cannot be cancelled; its message is built from two strings around the
		// sync count limit stored in UserPreferences. The repeat-home and repeat-company dialogs
		// can be cancelled.
		switch (mode) {
		case SYNCHRONIZE_OVERRUN_DIALOG:
			dialog.setCancelable(false);
			dialog.showMessage(GlobalUtil.getResources().getString(R.string.fav_sync_text_frist)
					+ UserPreferences.synchroFavoriteCountLimit.get()
					+ GlobalUtil.getResources().getString(R.string.fav_sync_text_second));
			break;
		case REPEAT_COMPANY_DIALOG:
			dialog.setCancelable(true);
			dialog.showMessageRes(R.string.favorite_dialog_repeat_company);
			break;
		case REPEAT_HOME_DIALOG:
			dialog.setCancelable(true);
			dialog.showMessageRes(R.string.favorite_dialog_repeat_home);
			break;
		default:
			break;
		}
	}

}
