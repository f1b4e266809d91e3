/*
 * Builds the data store's main screen: a ViewPager whose pages are an optional hand-picked list, a
 * map data list, a real shop list and a real shop detail page, with a tab title bar that mirrors
 * the current page. The lists listViews and viewList run in parallel, so viewList.get(i) names the
 * page held at listViews.get(i); the hand-picked page is inserted at index 0 of both together.
 * Title bar taps, list taps and RealShopController callbacks are all forwarded to the
 * OnActionListener set from outside. The flag isShowRealShopDetail records detail mode, and
 * checkBack uses it to consume back presses. updateView rebuilds the pager adapter and both list
 * adapters from NStoreJson and RealShopDataManager, then refreshes the expiry notice and the
 * data-state badge.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreJson;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopController;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopDataManager;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopGoodsInfo;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopListener;
import com.ellaza.android.mapbarmap.datastore.util.DateUtil;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.mapbarmap.widget.TabBtnTopBar;
import com.ellaza.android.mapbarmap.widget.TabBtnTopBarClickListener;
import com.ellaza.android.widget.MListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The update methods depend on fields that onFindView creates: the pager, the page lists, the list
 * views and the real shop controller.
 */
public class DataStoreMainView extends ViewWidgetAbs implements IDataStoreMainView {
	
	private ViewPager mViewPager;
	/**
	 * Pages in pager order. MyPagerAdapter is given this same list object, so a page inserted here
	 * shows up once the adapter is rebuilt and notified.
	 */
	private List<View> listViews;
	private View view1 ;
	private View view2 ;
	private MyPagerAdapter myPageAdapter;//适配器
	private Context mContext;
	private View mainData;
	private View dataHelper;
	private View myOrder;
	private MListView hankPickList;
	private MListView mapDataList;
	private TabBtnTopBar ui8_datastore_titlebar;
	private IDataStoreMainView.OnActionListener mListener;
	private HandPickListViewAdapter handPickListViewAdapter;
	private MapDataListViewAdapter mapDataListViewAdapter;
	private ImageView mMyDataAdd;
	private ImageView mDataHelpAdd;
	private View mainNoticeView;
	private TextView noticeText;
	private ImageView noticeCancel;
	
	/**
	 * Preference key. It is stored as true the first time the data helper is tapped while its
	 * badge is visible, and from then on onFindView keeps the badge hidden.
	 */
	private static final String GIFTHASSHOW = "giftHasShow";
	/**
	 * Owns the real shop list and detail views and reports user actions back through
	 * RealShopEventListener.
	 */
	private RealShopController mRealShopController;
	
	/** 是否显示了真店铺详情界面 */
	private boolean isShowRealShopDetail;
	
	
	/**
	 * Type of the page most recently selected by swiping, set in
	 * MyOnPageChangeListener.onPageSelected.
	 */
	VIEWTYPE viewType;
	// 用于记录用户是否已点击过电眼
	private boolean noClickTabRBtn = true;
	
	
	/**
	 * 首次点击分页事件
	 */
	private boolean firstInit;
	/**
	 * The context must be an Activity, because onFindView and updateHandPicoAreaUI cast mContext
	 * to Activity to get a layout inflater.
	 */
	public DataStoreMainView(Context context) {
		super(context);
		this.firstInit = true ;
		mContext = context;
		initView();
	}
	

	/**
	 * Constructor used for layout inflation; it follows the same setup as the single-argument
	 * constructor.
	 */
	public DataStoreMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.firstInit = true;
		mContext = context;
		initView();
	}
	
	@Override
	protected void onCreateView() {
		// 加载主视图
		createViewFromId(R.layout.datastore_main_view);
		
	}

	@Override
	protected void onFindView() {
		// Finds the title bar first, because updateHandPicoAreaUI, which may run a few lines
		// below, hides its left tab or changes tab states.
		initTitleBar();
		mViewPager = (ViewPager) findViewById(R.id.datastore_pager);
		listViews = new ArrayList<View>();
		// Inflated without a parent; MyPagerAdapter.instantiateItem attaches it to the pager when
		// the page is needed.
		view2 = ((Activity)mContext).getLayoutInflater().inflate(R.layout.datastore_mapdata_list, null);
		
		// Created before the page list is filled, since its list and detail root views become
		// pages after the map data page.
		mRealShopController = new RealShopController(mContext,new RealShopEventListener());
		// Capacity four, one slot for each VIEWTYPE value.
		viewList = new ArrayList<VIEWTYPE>(4);
		/*
		 * 如果数据未加载则不进行加载精选数据列表块操作
		 */
		if(NStoreJson.getInstance().isStoreInitted()){
			updateHandPicoAreaUI();
		}
		
		// The three adds below must match the three viewList adds in the same order. If a
		// hand-picked page was inserted above, it already sits at index 0 of both lists.
		listViews.add(view2);
		listViews.add(mRealShopController.getRootView());
		listViews.add(mRealShopController.getGoodsDetailRootView());
		viewList.add(VIEWTYPE.MapData);
		viewList.add(VIEWTYPE.EleeyeView);
		viewList.add(VIEWTYPE.RealShopDetail);

		mapDataList = (MListView) view2.findViewById(R.id.datastore_offlinemap_mapdownload_listview);
		mainData = findViewById(R.id.datastore_maindata);
		
		dataHelper = findViewById(R.id.datastore_datahelper);
		myOrder = findViewById(R.id.datastore_myorder);
		
		mainNoticeView = findViewById(R.id.main_notice_view);
		noticeText = (TextView) findViewById(R.id.main_notice_text);
		noticeCancel = (ImageView) findViewById(R.id.main_notice_cancel);
		mMyDataAdd = (ImageView) findViewById(R.id.btndatastore_maindata_add);
		
		mDataHelpAdd = (ImageView) findViewById(R.id.btndatastore_datahelper_add);
		final NaviApplication app = (NaviApplication) getContext().getApplicationContext();
		
		// The gift badge on the data helper entry is shown only when the application flag is on
		// and the gift has not been marked as shown.
		if (app.isbACActivityEnable()) {
			if (!FrameHelper.readSharedBoolean(getContext(), GIFTHASSHOW, false)) {
				mDataHelpAdd.setVisibility(View.VISIBLE);
				
			}
		}
	}
	
	
	/**
	 * 设置真店铺新商品NEW标识
	 */
	private void setRealShopNewDataUI(){
		// Shows the small dot on the right tab whenever the controller reports new real shop
		// goods.
		if(mRealShopController.haveNewData()){
			ui8_datastore_titlebar.setBtnrPointVisibility(View.VISIBLE);
		} else {
			ui8_datastore_titlebar.setBtnrPointVisibility(View.GONE);
		}
	}
	
	
	
	
	public void showRealShopDetailForChoose(NStoreArea selectStore){
		// The selected area must be a RealShopGoodsInfo, or the cast throws ClassCastException.
		mRealShopController.showDetailForChoose((RealShopGoodsInfo)selectStore);
	}
	
	/**
	 * Switches detail mode on or off. changedPagerUI is false when the pager is already on the
	 * right page, as it is when called from onPageSelected or updateRealShopList.
	 */
	private void setRealShopDetailUI(boolean showDetailUI, boolean changedPagerUI) {
		if(isShowRealShopDetail == showDetailUI) {
			return;
		}
		// The flag is set before showTableView moves the pager. onPageSelected then calls back
		// with setRealShopDetailUI(true, false), and that call returns at the equality check above
		// instead of repeating the work.
		isShowRealShopDetail = showDetailUI;
		if(showDetailUI) {
			if(changedPagerUI) {
				showTableView(DataStoreMainView.VIEWTYPE.RealShopDetail);
			}
			// In detail mode the left and centre tabs are hidden and the right tab stays enabled
			// but cannot be clicked. The new-data dot is hidden as well.
			ui8_datastore_titlebar.setBtnlVisibility(View.GONE);
			ui8_datastore_titlebar.setBtncVisibility(View.GONE);
			ui8_datastore_titlebar.setSuperRightBtnVisibility(View.INVISIBLE);
			ui8_datastore_titlebar.setTabBtnrEnabled(true);
			ui8_datastore_titlebar.setTabBtnrClickable(false);
			ui8_datastore_titlebar.setBtnrPointVisibility(View.GONE);
		} else {
			if(changedPagerUI) {
				// Leaving detail returns to the hand-picked page when the detail was opened from
				// the choice list. Otherwise it returns to the real shop list and disables the
				// right tab, marking it as the current tab.
				if(mRealShopController.isFromChoose()) {
					showTableView(DataStoreMainView.VIEWTYPE.HankPick);
				} else {
					showTableView(DataStoreMainView.VIEWTYPE.EleeyeView);
					ui8_datastore_titlebar.setTabBtnrEnabled(false);
				}
			}
			ui8_datastore_titlebar.setBtnlVisibility(View.VISIBLE);
			ui8_datastore_titlebar.setBtncVisibility(View.VISIBLE);
			ui8_datastore_titlebar.setSuperRightBtnVisibility(View.GONE);
			ui8_datastore_titlebar.setTabBtnrClickable(true);
			ui8_datastore_titlebar.setBtnrPointVisibility(View.GONE);
			if(mRealShopController.haveNewData()){
				ui8_datastore_titlebar.setBtnrPointVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 返回键检测,是否为商家详情界面
	 * @return true 如果是商家详情界面，且按下了回退键,并消耗了此接
	 */
	public boolean checkBack(){
		// Only while detail mode is on: the controller handles back first, and detail mode is left
		// only if the controller returns false. In both cases the press is reported as consumed.
		boolean isConsume = false;

		if(isShowRealShopDetail){
			if(!mRealShopController.onKeyBack()){
				setRealShopDetailUI(false,true);
			}
			isConsume = true;
		}
		
		return isConsume;
	}
	

	/**
	 * 初始化标题栏界面
	 */
	private void initTitleBar() {
		ui8_datastore_titlebar = (TabBtnTopBar) findViewById(R.id.ui8_datastore_titlebar);
		// Left, centre and right tab labels correspond to the hand-picked, map data and real shop
		// pages.
		ui8_datastore_titlebar.setTabBtnlText("精选");
		ui8_datastore_titlebar.setTabBtncText("数据");
		ui8_datastore_titlebar.setTabBtnrText("车主专卖");
		
	}

	/**
	 * Only takes effect once updateHandPicoAreaUI has inflated the hand-picked list. Taps are
	 * forwarded by their position in that list.
	 */
	private void registerItemListener() {
		if(getHankPickListView() != null){			
			getHankPickListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
					getOnActionListener().onHandPickItemClick(position);
				}
			});
		}
	}
	
	@Override
	protected void onRegisterView() {
		// Map data list taps are forwarded by row position, which indexes the merged list built in
		// updateView.
		getMapDataListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				getOnActionListener().onMapDataItemClick(position);
				
			}
		});
		mainData.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getOnActionListener().onShowMyDataView();
			}
		});
		// On the first tap while the badge is visible, the badge is hidden and GIFTHASSHOW is
		// saved, so later screens start with the badge hidden.
		dataHelper.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(getOnActionListener() != null) {
					if (mDataHelpAdd.getVisibility() == View.VISIBLE) {
						mDataHelpAdd.setVisibility(View.GONE);
						FrameHelper.saveSharedBoolean(getContext(), DataStoreMainView.GIFTHASSHOW, true);
					}
					getOnActionListener().onShowDataHelperView();
				}
			}
		});
		myOrder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getOnActionListener() != null) {
					getOnActionListener().onShowRealShopOrderView();
				}

			}
		});
		noticeCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeNotice();
			}
		});
		// The left top button first gives checkBack a chance to close real shop detail. onBack is
		// called only when checkBack did not consume the press.
		ui8_datastore_titlebar.setOnClickListener(new TabBtnTopBarClickListener() {
			
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				// 监听titlebar点击事件
				if(getOnActionListener() != null) {
					switch(btnId){
						case SUPER_L_LEFT:
							if(!checkBack()){
								//普通后退
								getOnActionListener().onBack();
							}
							break;
						case TAB_BTNL:
							getOnActionListener().onShowHandpickDataView();
							break;
						case TAB_BTNC:
							getOnActionListener().onShowMapDataView();
							break;
						case TAB_BTNR:
							// Records the tap on the right tab so that onPageSelected does not
							// send a second onShowEleeyeView when the page then changes.
							noClickTabRBtn = false;
							getOnActionListener().onShowEleeyeView();
							break;
						default:
							break;
					}
				}
			}
		});
	}
	
	@Override
	public void setOnActionListener(OnActionListener listener) {
		mListener = listener;
	}

	@Override
	public OnActionListener getOnActionListener() {
		return mListener;
	}
	
	/**
	 * Guard that makes the body below run once per instance. onFindView and updateView both call
	 * this method, and without the guard the hand-picked page would be inserted twice.
	 */
	private boolean bUpdateHandPicoAreaUI = false;
	public void updateHandPicoAreaUI() {
		if(!bUpdateHandPicoAreaUI){
			bUpdateHandPicoAreaUI = true;
			// With choice areas, the page is inflated and inserted at index 0 of both lists,
			// keeping them aligned. Without them, the left tab is hidden and map data becomes the
			// current tab.
			List<NStoreArea> storeHandPicoArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.CHOOSE);
			if(storeHandPicoArea != null && !storeHandPicoArea.isEmpty()){
				view1 = ((Activity)mContext).getLayoutInflater().inflate(R.layout.datastore_hindpickdata_list, null);
				listViews.add(0, view1);
				hankPickList = (MListView) view1.findViewById(R.id.datastore_handpick_listview);
				registerItemListener();
				viewList.add(0, VIEWTYPE.HankPick);
				setTabBtnEnable(VIEWTYPE.HankPick);
			}else{
				ui8_datastore_titlebar.setBtnlVisibility(View.GONE);
				setTabBtnEnable(VIEWTYPE.MapData);
			}
		}
		
	}
	
	/**
	 * Merges real shop choice items in front of the store's choice areas. For example, 2 shop
	 * items and 3 areas give positions 0–1 for shops and 2–4 for areas, and onHandPickItemClick
	 * receives positions in that merged order.
	 */
	public void updateStoreHandPicoView(){
		List<NStoreArea> storeHandPicoArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.CHOOSE);
		
		//总店铺
		ArrayList<NStoreArea> realshopDatas = RealShopDataManager.getInstance(mContext).getRealShopForChoose();
		if(realshopDatas != null && !realshopDatas.isEmpty()){
			if(storeHandPicoArea == null){
				storeHandPicoArea = new ArrayList<NStoreArea>();
			}
			storeHandPicoArea.addAll(0, realshopDatas);
		}
		// When the merged list is null or empty, the current adapter is left in place.
		if(storeHandPicoArea != null && !storeHandPicoArea.isEmpty()){
			handPickListViewAdapter = new HandPickListViewAdapter(getContext());
			handPickListViewAdapter.setStoreArea(storeHandPicoArea);
			handPickListViewAdapter.notifyDataSetChanged();
			handPickListViewAdapter.setOnActionListener(new HandPickListViewAdapter.OnActionListener() {
				
				@Override
				public void onClickItem(HandPickListViewAdapter sender, int position) {
					getOnActionListener().onHandPickItemClick(position);
				}
			});
			if(getHankPickListView() != null){
				getHankPickListView().setAdapter(handPickListViewAdapter);
			}
		}
	}

	/**
	 * Rebuilds the pager adapter around the same listViews and refreshes the right tab's new-data
	 * dot, then rebuilds the hand-picked adapter with the same merge as updateStoreHandPicoView.
	 */
	public void updateRealShopView(){
		//实体店数据更新
		setRealShopNewDataUI();
		myPageAdapter = new MyPagerAdapter(listViews);
		//绑定适配器
		mViewPager.setAdapter(myPageAdapter);	
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		myPageAdapter.notifyDataSetChanged();
		
		List<NStoreArea> storeHandPicoArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.CHOOSE);
		
		//总店铺
		ArrayList<NStoreArea> realshopDatas = RealShopDataManager.getInstance(mContext).getRealShopForChoose();
		if(realshopDatas != null && !realshopDatas.isEmpty()){
			if(storeHandPicoArea == null){
				storeHandPicoArea = new ArrayList<NStoreArea>();
			}
			storeHandPicoArea.addAll(0, realshopDatas);
		}
		if(storeHandPicoArea != null && !storeHandPicoArea.isEmpty()){
			handPickListViewAdapter = new HandPickListViewAdapter(getContext());
			handPickListViewAdapter.setStoreArea(storeHandPicoArea);
			handPickListViewAdapter.setOnActionListener(new HandPickListViewAdapter.OnActionListener() {
				
				@Override
				public void onClickItem(HandPickListViewAdapter sender, int position) {
					getOnActionListener().onHandPickItemClick(position);
				}
			});
			if(getHankPickListView() != null){
				getHankPickListView().setAdapter(handPickListViewAdapter);
			}
		}
	}
	
	/**
	 * Full refresh: this adds the hand-picked page if it is now available, rebuilds the pager and
	 * returns to the first page, rebuilds both lists, then updates the notice and the badge.
	 */
	public void updateView() {
		updateHandPicoAreaUI();
		
		
		//实体店数据更新
		setRealShopNewDataUI();
		myPageAdapter = new MyPagerAdapter(listViews);
		//绑定适配器
		mViewPager.setAdapter(myPageAdapter);	
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		myPageAdapter.notifyDataSetChanged();
		// Index 0 is the hand-picked page when it exists, otherwise the map data page.
		mViewPager.setCurrentItem(0);
		
		
		List<NStoreArea> storeHandPicoArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.CHOOSE);
		
		//总店铺
		ArrayList<NStoreArea> realshopDatas = RealShopDataManager.getInstance(mContext).getRealShopForChoose();
		if(realshopDatas != null && !realshopDatas.isEmpty()){
			if(storeHandPicoArea == null){
				storeHandPicoArea = new ArrayList<NStoreArea>();
			}
			storeHandPicoArea.addAll(0, realshopDatas);
		}
		if(storeHandPicoArea != null && !storeHandPicoArea.isEmpty()){
			handPickListViewAdapter = new HandPickListViewAdapter(getContext());
			handPickListViewAdapter.setStoreArea(storeHandPicoArea);
			handPickListViewAdapter.setOnActionListener(new HandPickListViewAdapter.OnActionListener() {
				
				@Override
				public void onClickItem(HandPickListViewAdapter sender, int position) {
					getOnActionListener().onHandPickItemClick(position);
				}
			});
			if(getHankPickListView() != null){
				getHankPickListView().setAdapter(handPickListViewAdapter);
			}
		}

		// Map data rows end up as FEATURE areas first, then the first MAP area, then the SINGLE
		// areas. For example, 1 feature area, 1 map area and 5 single areas give positions 0, 1
		// and 2–6.
		List<NStoreArea> dataStoreMapArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.SINGLE);
		if(NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.MAP).size()>0){
			NStoreArea chinaArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.MAP).get(0);
			if(dataStoreMapArea == null){
				dataStoreMapArea = new ArrayList<NStoreArea>();
			}
			dataStoreMapArea.add(0, chinaArea);
		}
		List<NStoreArea> dataStoreMapArea1 = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.FEATURE);
		if(dataStoreMapArea1!= null && !dataStoreMapArea1.isEmpty()){
			if(dataStoreMapArea == null){
				dataStoreMapArea = new ArrayList<NStoreArea>();
			}
			dataStoreMapArea.addAll(0,dataStoreMapArea1); //专属数据
		}
		if(dataStoreMapArea != null && !dataStoreMapArea.isEmpty()){
			mapDataListViewAdapter = new MapDataListViewAdapter(getContext());
			mapDataListViewAdapter.setStoreArea(dataStoreMapArea);
			mapDataListViewAdapter.setOnActionListener(new MapDataListViewAdapter.OnActionListener() {
				
				@Override
				public void onClickItem(MapDataListViewAdapter sender, int position) {
					getOnActionListener().onMapDataItemClick(position);
				}
			});
			getMapDataListView().setAdapter(mapDataListViewAdapter);
		}
		updateNotice();
		updateDataState();
	}
	
	private void updateDataState() {
		
		// Picks the badge icon on the my-data entry from the download state; Default hides the
		// badge.
		switch (DataManager.getDataState()) {
		case Default:
			mMyDataAdd.setVisibility(View.GONE);
			break;
		case Loading:
			mMyDataAdd.setVisibility(View.VISIBLE);
			mMyDataAdd.setImageResource(R.drawable.ui8_wg_ic_down);
			break;
		case Pause:
			mMyDataAdd.setVisibility(View.VISIBLE);
			mMyDataAdd.setImageResource(R.drawable.ui8_wg_ic_pause);
			break;
		case Update:
			mMyDataAdd.setVisibility(View.VISIBLE);
			mMyDataAdd.setImageResource(R.drawable.ui8_wg_ic_new);
			break;
		case UnAuthored:
			mMyDataAdd.setVisibility(View.VISIBLE);
			mMyDataAdd.setImageResource(R.drawable.ui8_wg_ic_warn);
			break;
		}
	}
	
	public MListView getHankPickListView(){
		return hankPickList;
	}
	
	public MListView getMapDataListView(){
		return mapDataList;
	}
	
	/**
	 * 视图的选项页面
	 *
	 */
	public static enum VIEWTYPE{
		/**
		 * These numbers are not pager indices; the index comes from viewList. Without a
		 * hand-picked page MapData sits at index 0, although its number is 1.
		 */
		HankPick(0), MapData(1), EleeyeView(2),RealShopDetail(3);
		private int viewType;

		public int getViewType() {
			return viewType;
		}

		public void setViewType(int viewType) {
			this.viewType = viewType;
		}

		private VIEWTYPE(int type) {
			this.viewType = type;
		}
	};
	
	/**
	 * Maps each pager index to its page type, and is kept aligned with listViews.
	 */
	private ArrayList<VIEWTYPE> viewList = null;
	
	/**
	 * 获取当前ViewPage下标
	 */
	public int getCurrentViewPagerItem(){
		return mViewPager.getCurrentItem();
	}
	
	/**
	 * 内部调用
	 */
	private void showTableView(int position){
		// Called from onPageSelected. It updates the tab states for the page type before moving
		// the pager.
		VIEWTYPE viewType = viewList.get(position);
		setTabBtnEnable(viewType);
		mViewPager.setCurrentItem(position);
	}
	
	/**
	 * Types that are not in viewList are ignored, such as HankPick when there are no choice areas.
	 */
	public void showTableView(VIEWTYPE viewType){
		if(viewList.contains(viewType)){
			int position = viewList.indexOf(viewType);
			mViewPager.setCurrentItem(position);
			//当选择电眼时更新数据
			int iPos = mViewPager.getCurrentItem();
			// The real shop list is reloaded only when the pager actually ended up on its page.
			if(iPos == position && viewType == VIEWTYPE.EleeyeView) {
				updateRealShopList();
			}
		}
	}
	
	/**
	 * 控制标题栏标签按钮状态
	 */
	private void setTabBtnEnable(VIEWTYPE viewType){
		// The current tab is disabled and the others are enabled. RealShopDetail has no case here;
		// setRealShopDetailUI sets the tab states for it.
		switch (viewType) {
		case HankPick:
			ui8_datastore_titlebar.setTabBtnlEnabled(false);
			ui8_datastore_titlebar.setTabBtncEnabled(true);
			ui8_datastore_titlebar.setTabBtnrEnabled(true);
			break;
		case MapData:
			ui8_datastore_titlebar.setTabBtnlEnabled(true);
			ui8_datastore_titlebar.setTabBtncEnabled(false);
			ui8_datastore_titlebar.setTabBtnrEnabled(true);
			break;
		case EleeyeView:
			ui8_datastore_titlebar.setTabBtnlEnabled(true);
			ui8_datastore_titlebar.setTabBtncEnabled(true);
			ui8_datastore_titlebar.setTabBtnrEnabled(false);
			break;
		}
	}
	
	
	/**
	 * 刷新真店铺列表
	 */
	private void updateRealShopList(){
		//刷新真店铺详情数据
		mRealShopController.onDetailDestroy();
		mRealShopController.onStart();
		setRealShopDetailUI(false,false);
    }
	
	public void updateEyeView(){
		// Restarts the controller only while detail mode is on.
		if(isShowRealShopDetail){
			mRealShopController.onRestart(true);
		}
	}
	
	/** 
	 * 此适配器除了添加，更新，删除作用外  还会根据滑动位置创建界面并绑定
	 */
	public class MyPagerAdapter extends PagerAdapter{
		/**
		 * Holds the same list object as listViews. Each page view is built in advance and serves
		 * as its own key, so isViewFromObject compares by identity, and destroyItem only detaches
		 * the view so it can be added again later.
		 */
		public List<View> mListViews;
		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		@Override
		public int getCount() {
			return mListViews.size();
		}
		@Override
		public void destroyItem(View container, int position, Object object){
			((ViewPager)container).removeView(mListViews.get(position));
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public Object instantiateItem(View container, int position){
			
					((ViewPager) container).addView(mListViews.get(position), 0);
					return mListViews
							.get(position);
		}
		
	}
	/** 
	 * 适配器滑动监听
	 */
	public class  MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		
		@Override
		public void onPageSelected(int position) {
			//按钮显示初始化
			showTableView(position);
			
			// Only the page type changes state here; the tab states were already set by the
			// showTableView call above.
			viewType = viewList.get(position);
			if(viewType == VIEWTYPE.EleeyeView){
					//仅在首次滑到电眼分页且未点击过电眼标签时通知
					if(firstInit && noClickTabRBtn){
						firstInit = false;
						getOnActionListener().onShowEleeyeView();
					}
			}else if(viewType == VIEWTYPE.RealShopDetail){
				// Swiping onto the detail page restarts the controller and turns on detail mode
				// without moving the pager again.
				mRealShopController.onRestart(false);
				setRealShopDetailUI(true, false);
			}else{
				// Any other page drops the real shop detail.
				mRealShopController.onDetailDestroy();
			}
		}
	}
	
	/**
	 * 回收内存
	 */
	public void recycleImages(){
		// Either list can be null; for example, the hand-picked list is never created when there
		// are no choice areas.
		if(hankPickList != null){
			hankPickList.removeAllViews();
		}
		if(mapDataList != null){
			mapDataList.removeAllViews();
		}
		mRealShopController.recycle();
	}
	
	private class RealShopEventListener implements RealShopListener{

		@Override
		public void onShowRealShopDetail(RealShopGoodsInfo goodsItem) {
			// The controller requested a detail, so detail mode is entered and the pager moves to
			// the detail page.
			setRealShopDetailUI(true, true);
		}
		
		@Override
		public ViewPager getViewPager() {
			// Gives the controller access to this view's pager.
			return mViewPager;
		}

		@Override
		public void onShowRealShopFirmOrder(RealShopGoodsInfo goodsItem) {
			if(getOnActionListener() != null) {
				getOnActionListener().onShowRealShopFirmOrderView(goodsItem);
			}
		}

		@Override
		public void onShowRealShopImageBrowser(RealShopGoodsInfo goodsItem) {
			if(getOnActionListener() != null) {
				getOnActionListener().onShowRealShopImageBrowserView(goodsItem);
			}
		}
		
		
	}
	
	/**
	 * 更新过期通知
	 */
	private void updateNotice() {
		// The notice starts hidden and is shown only when the day count is 1 to 6. For example, a
		// count of 3 shows it with "3", while 0 or 7 leaves it hidden.
		mainNoticeView.setVisibility(View.GONE);
		BaseDataPackage dataPackage = LicenseCheck.getExpiringData();
		if(dataPackage != null) {
			GregorianCalendar g = dataPackage.getNaviDataItem().getExpireDate();
			Date d = g.getTime();
			long notifyDateCount = DateUtil.countDays(new Date(), d);
			if(0 < notifyDateCount && notifyDateCount < 7) {
				mainNoticeView.setVisibility(View.VISIBLE);
				noticeText.setText("亲，你的"+dataPackage.getProvinceName()+"专业数据 还能使用"+notifyDateCount+"天，现在继续购买优惠哦");
			}
		}
	}
	
	private void closeNotice() {
		// Hides the notice until the next updateNotice call, which updateView makes.
		mainNoticeView.setVisibility(View.GONE);
	}
}
