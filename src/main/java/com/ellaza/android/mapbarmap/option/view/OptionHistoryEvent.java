/*
 * Shows the saved history destinations in a list, ten per page, with a footer bar for the previous
 * and next page and an edit mode for deleting single entries or clearing them all. setViewData
 * keeps the full Vector in addressList and puts the current page's slice in currentShowData, which
 * the inner adapter renders. The paging fields are shared by the paging, delete and map methods.
 * registerListener must run before setViewData, since it binds the views that setViewData uses.
 * currentViewType switches rows between normal mode (map and navigation buttons, row taps act) and
 * delete mode (delete button, clear-all bar).
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.widget.FeatureListView;
import com.ellaza.android.mapbarmap.widget.BottomBar;
import com.ellaza.android.mapbarmap.widget.BottomBarClickListener;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

/**我的导航-历史目的地
 * 
 */
public class OptionHistoryEvent extends ViewEventAbs{
	//分页变量
	private Button btnLeft;
	private TextView txt;
	private Button btnRight;
	/**
	 * Footer toolbar, inflated once in registerListener and added to or removed from contentList
	 * by setToolState; txt, btnLeft and btnRight are its children.
	 */
	private View mToolView;
	
	/**
	 * 1-based, so page n covers addressList indexes (n-1)*10 to (n-1)*10+9.
	 */
	private int currentPageIndex=1;				  //当前页面索引
	/**
	 * Derived in updateVariable from offLineTotalCount; only recomputed on the paths that have
	 * more than ten entries.
	 */
	private int offLinePageTotal=1;				  //搜索到的总页数
	private int offLineTotalCount=1;			  //加载到的总数据条数
	/**
	 * When true the last page is full, so getShowDataObject reads ten entries on every page.
	 */
	private boolean isTenMultiple;                //加载到的总数据条数是否是十的整数倍
	/**
	 * Slice of addressList for the page on screen; with ten or fewer entries it is the same Vector
	 * as addressList, so a removal from one shows in the other.
	 */
	private Vector<POIObject> currentShowData=null; //当前显示的数据
	private ListView contentList;
	private OptionHistoryListAdapter optionHistoryListAdapter=null;
	private SimpleTopBar ui8_optionhistory_titlebar;  //标题栏
	private TextView ui8_optionhistory_nodatatext;	//历史目的地暂无数据	
	private OPTION_VIEW_TYPE currentViewType;
	private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");///时间格式
	private BottomBar ui8_optionhistory_bottombar;   //底部删除按钮
	/**
	 * Reset on every setViewData call from viewPara.arg2; it also decides what a row tap does.
	 */
	private boolean bisnormal = true ;//为false时列表不显示地图和导航按钮，点击条目直接返回
	/**
	 * Full history list; page slices and delete indexes are computed against it.
	 */
	Vector<POIObject> addressList = null;
	
	public OptionHistoryEvent(ModType Modtype, ViewPara viewPara, IActivityProxy proxy) {
		super(Modtype, viewPara, proxy);
	}
	
	@Override
	public void registerListener(View v) {
		parentView = v; 
		
		//标题栏
		ui8_optionhistory_titlebar = (SimpleTopBar)v.findViewById(R.id.ui8_optionhistory_titlebar);
		ui8_optionhistory_titlebar.setCenterTitleText("历史目的地");
		ui8_optionhistory_titlebar.setSuperRightBtnVisibility(View.VISIBLE);
		ui8_optionhistory_titlebar.setRightBtnText("编辑");
		ui8_optionhistory_titlebar.setRightBtnDownVisibility(View.GONE);
		ui8_optionhistory_titlebar.setRightBtnPointVisibility(View.GONE);
		// The left button goes through keyBack, so in delete mode it returns to normal mode
		// instead of leaving; the right (edit) button enters delete mode.
		ui8_optionhistory_titlebar.setOnClickListener(new SimpleTopBarClickListener(){
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId)
			{
				switch (btnId)
				{
				case SUPER_L_LEFT:
					keyBack();
					break;
				case SUPER_RIGHT:
					showDelView();
					break;
				default:
					break;
				}
			}
		});
		
		//底部删除按钮
		ui8_optionhistory_bottombar = (BottomBar)getParentView().findViewById(R.id.ui8_optionhistory_bottombar);
		ui8_optionhistory_bottombar.oneButtonMode(R.drawable.ui8_keysearch_midlayout_del_pressed, R.string.ui8_optionhistory_bottombartext);	
		ui8_optionhistory_bottombar.setOnClickListener(new BottomBarClickListener (){
			public void onClick(BottomBar.BUTTONID aBtnId)
			{
				switch (aBtnId)
				{
				case MENU1_ONLY:
					deleteDialog(context);//清空历史目的地数据dialog
					break;
				default:
				    break;
				}
			}
		});
		
		//内容列表
		contentList = (ListView)v.findViewById(R.id.ui8_optionhistory_list);
		// Inflated with no parent so it can later be handed to addFooterView;
		// setOnPageClickListner below reads its buttons, so this must come first.
		mToolView=LayoutInflater.from(getContext()).inflate(R.layout.sch_result_toolview, null,false);
		txt = (TextView) mToolView.findViewById(R.id.sch_result_pagemessage);//当前页多少页显示
		btnLeft = (Button) mToolView.findViewById(R.id.sch_result_prepage_btn);
		btnRight = (Button) mToolView.findViewById(R.id.sch_result_nextpage_btn);
		
		ui8_optionhistory_nodatatext = (TextView)parentView.findViewById(R.id.ui8_optionhistory_nodatatext);
		contentList.setOnItemClickListener(onItemClickListener);
		
		setOnPageClickListner(new OnPageClickListener() {
	         @Override
	         public void onPrePage() {
	        	 showPreviouData();
	         }
	         @Override
	         public void onNextPage() {
	        	 showNextData() ;
	         }
	     });
	}
	//展示下一页数据
	private void showNextData(){
		// Does nothing on the last page; the footer also disables the next button there.
		if(currentPageIndex<offLinePageTotal){
			currentPageIndex++;
			currentShowData = getShowDataObject();
			updateViewShow();
			// Setting the adapter again makes the list redraw with the new page data and the
			// footer state chosen in updateViewShow.
			contentList.setAdapter(optionHistoryListAdapter);
		}
	}
	//展示上一页数据
	private void showPreviouData(){
		if(currentPageIndex>1){
			currentPageIndex--;
			currentShowData =getShowDataObject(); 
			updateViewShow();
			contentList.setAdapter(optionHistoryListAdapter);
		}
	}
	//分页变量更新
	private void updateVariable(){	
		// Ceiling division by ten, e.g. 23 entries give 3 pages with a partial last page, 30
		// entries give 3 full pages.
		if(offLineTotalCount%10 == 0){
			isTenMultiple = true;
			offLinePageTotal = offLineTotalCount/10;
		}else{
			isTenMultiple = false;
			offLinePageTotal = offLineTotalCount/10+1;
		}
		currentShowData = getShowDataObject();
	}	
	//分页更新UI
	private void updateViewShow(){
		// Footer text is "page/total", e.g. "2/3" enables both buttons, "1/3" disables previous
		// and "3/3" disables next; a single page hides the footer.
		if(offLinePageTotal>1){
			if(currentPageIndex==1){
				setToolState(true,false, currentPageIndex+"/"+offLinePageTotal,true);
			}else if(currentPageIndex==offLinePageTotal){
				setToolState(true,true, currentPageIndex+"/"+offLinePageTotal,false);
			}else{
				setToolState(true,true, currentPageIndex+"/"+offLinePageTotal,true);
			}
		}else{
			setToolState(false,false, "",false);
		}
		// The adapter exists on every path that reaches here except delete mode's first use, so
		// usually only its data and mode are swapped.
		if(optionHistoryListAdapter == null){
			optionHistoryListAdapter = new OptionHistoryListAdapter(context, addressList, currentViewType);
		}else {
			optionHistoryListAdapter.setData( currentShowData, currentViewType);	
		}
	}	
	//外部数据填入
	public void setViewData(OPTION_VIEW_TYPE optionDestinationHistory,Object obj){
		currentViewType = optionDestinationHistory;
		//特定来源进入时隐藏编辑按钮，列表不能到地图和导航
		if(viewPara.arg2==393226 || viewPara.arg2==393231 || viewPara.arg2==393227
				 || viewPara.arg2==393228 ||viewPara.arg2==393229){
			bisnormal =false;
			ui8_optionhistory_titlebar.setSuperRightBtnVisibility(View.INVISIBLE);
		}else{
			bisnormal=true;
			ui8_optionhistory_titlebar.setSuperRightBtnVisibility(View.VISIBLE);
		}	
		addressList = (Vector<POIObject>)obj;
		// A null or empty list shows the no-data text and also hides the edit button, whatever the
		// arg2 check above chose.
		if(addressList!=null && addressList.size()>0){ 
			optionHistoryListAdapter = new OptionHistoryListAdapter(context, addressList, currentViewType);
			offLineTotalCount = addressList.size();
			// More than ten entries start paging from page 1; ten or fewer are shown whole with
			// the footer hidden.
			if(offLineTotalCount>10){
				currentPageIndex = 1;
				updateVariable();
				
				updateViewShow();
			}else{
				// The page shares the caller's Vector object instead of a copied slice.
				currentShowData = (Vector<POIObject>)obj;
				updateViewShow();	
			}
			if(optionHistoryListAdapter == null){
				optionHistoryListAdapter = new OptionHistoryListAdapter(context, addressList, currentViewType);
			}else {
				optionHistoryListAdapter.setData( currentShowData, currentViewType);	
			}
			contentList.setAdapter(optionHistoryListAdapter);
		}else{
		  ui8_optionhistory_nodatatext.setVisibility(View.VISIBLE);
		  //无数据时隐藏编辑按钮
		  ui8_optionhistory_titlebar.setSuperRightBtnVisibility(View.INVISIBLE);
		}
	}
	
	//获得需要显示的数据对象
	private Vector<POIObject> getShowDataObject(){
		// Pulls the page back when deletions shrank the page count, e.g. page 3 when only 2 pages
		// remain.
		if(currentPageIndex > offLinePageTotal && offLinePageTotal > 0){
			currentPageIndex = offLinePageTotal;
		}
		Vector<POIObject> showBusLineData = new Vector<POIObject>();
		// Partial last page, e.g. page 3 of 23 entries reads indexes 20 to 22.
		if(!isTenMultiple && currentPageIndex==offLinePageTotal){
			for(int i=(currentPageIndex-1)*10;i<offLineTotalCount;i++){
				showBusLineData.add(addressList.get(i));
			}
		}else{
			// Full page of ten, e.g. page 2 reads indexes 10 to 19; this holds whenever the page
			// is not last or the count is a multiple of ten.
			for(int i=(currentPageIndex-1)*10;i<=(currentPageIndex-1)*10+9;i++){
				showBusLineData.add(addressList.get(i));
			}
		}
		return showBusLineData;
	}
	
	/**
	 * 清空历史目的地数据确认框
	 */
	public void deleteDialog(Context context) {
		final Dialog dialog = new Dialog(context, null);
		DialogInterface.OnClickListener leftonclick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The confirm button clears the list and storage, then dismisses the dialog.
				cleanHistoryData();
				dialog.cancel();
			}
		};
		
		dialog.setTitle(R.string.ui8_optionhistorydata_dialog_title);
		dialog.setConfirmClick(leftonclick);
		dialog.show();
	}

	/**
	 * 删除单个历史目的地数据
	 */
	private void deleteHistoryData(int position){
		MapNaviAnalysis.onEvent(context, "option_event", "删除历史目的地");
		boolean isTotalDelete = false;
		// Adapter positions are per page, so the absolute index is offset by earlier pages, e.g.
		// position 3 on page 2 is addressList index 13.
		POIObject deletePoi = addressList.get((currentPageIndex-1)*10+position);
    	addressList.remove((currentPageIndex-1)*10+position);
    	// The entry is removed from the in-memory list first and then from the stored favorites by
    	// its identity and category 4.
    	FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, deletePoi, 4);
    	// Remembered before recounting so that deleting from the last page keeps the view on what
    	// is then the last page.
    	if(currentPageIndex== offLinePageTotal ){
    		isTotalDelete = true;
    	}
    	if(addressList!=null&&addressList.size()!=0){
    		offLineTotalCount = addressList.size();
    		// Recomputes pages and the slice; e.g. deleting the only entry on page 3 of 21 leaves
    		// 20 entries, 2 pages, and getShowDataObject moves to page 2.
    		if(offLineTotalCount>10){
    			updateVariable();
    			if(isTotalDelete){
    				currentPageIndex = offLinePageTotal;
    			}
    			updateViewShow();
    			optionHistoryListAdapter.notifyDataSetChanged();
    		}else{
    			// With ten or fewer left, paging collapses to one page that shares addressList, so
    			// updateViewShow hides the footer.
    			isTenMultiple = false;
       			offLinePageTotal=1;
       			currentPageIndex=1;
       			currentShowData = addressList;
    			updateViewShow();
    			optionHistoryListAdapter.notifyDataSetChanged();
    		}
    	}else{
    		//删除完所有的数据显示暂无数据
    		currentViewType = OPTION_VIEW_TYPE.option_destination_history;
    		optionHistoryListAdapter.setData(addressList, currentViewType);
    		optionHistoryListAdapter.notifyDataSetChanged();
    		ui8_optionhistory_nodatatext.setVisibility(View.VISIBLE);
    		ui8_optionhistory_bottombar.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * 清空历史目的地数据
	 */
	private void cleanHistoryData(){
		// Clears memory, storage and the view together; currentShowData may be the same Vector as
		// addressList, and clearing it twice is harmless.
		ui8_optionhistory_bottombar.setVisibility(View.GONE);
		currentViewType = OPTION_VIEW_TYPE.option_destination_history;
		addressList.clear();
		currentShowData.clear();
		// Removes every stored entry of category 4, not only the page on screen.
		FavoriteProviderUtil.deleteAlls(context, 4, 0);
		setToolState(false, false, "", false);
		// A null data set makes getCount return 0, so the list is empty before the no-data text
		// appears.
		optionHistoryListAdapter.setData(null, currentViewType);
		contentList.setAdapter(optionHistoryListAdapter);
    	ui8_optionhistory_nodatatext.setVisibility(View.VISIBLE);
	}
	
	//列表item点击事件
	AdapterView.OnItemClickListener  onItemClickListener = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> adapterView, View arg1, int position,long id){
			// With the footer attached the ListView adapter wraps the real one; the footer row
			// carries no data, so getItem yields null there and the tap is ignored.
			ListView listview = (ListView) adapterView;		
			POIObject itmPoi = (POIObject) listview.getAdapter().getItem(position);
			if(itmPoi == null){
				return;
			}
			// In delete mode taps on rows do nothing; deletion goes through the row's delete
			// button.
			if(currentViewType==OPTION_VIEW_TYPE.option_destination_history){
				//埋点页面路径的关闭
				MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.HistoryActivity");
				// Picker mode hands the chosen POI back to the caller in viewPara; normal mode
				// opens it through a new action pushed on the history.
				if(!bisnormal){
					viewPara.setObj(itmPoi);
					goBack(viewPara,false);
				}else{
					viewPara.setActionType(1073741846);
					viewPara.setObj(itmPoi);
					sendActionAndPushHistory(viewPara);
				}
			}
		}
	};
	
	/**
	 * 点击地图按钮
	 */
    View.OnClickListener onmaplistener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The tag holds the row's position within the current page, set in getView on each
			// bind.
			int position = (Integer)v.getTag();
			onItemToMap(currentShowData,position);
		}
	};
	//去导航  startNavigation
	View.OnClickListener onnavilistener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			startNavigation(position);
		}
	};
	//列表项控件
	class ViewHolder {
		ImageView item_history_num_image;
		TextView item_history_distance_id;
		TextView item_history_title_id;
		TextView item_history_address_id;
		TextView item_history_time_id;
		TextView item_history_num_image_txt_id;
		 ImageView list_history_del;
	     ImageView list_history_right_tomap;
	     ImageView list_history_right_navi;
		
	}
	
 	//删除按钮						
	View.OnClickListener onDeleteListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {		
			// The position is per page; deleteHistoryData turns it into an addressList index.
			int position = (Integer)v.getTag();
			deleteHistoryData(position);
		}
	};
	
	//行集合的适配器
	private class OptionHistoryListAdapter  extends BaseAdapter {
		private OPTION_VIEW_TYPE ViewType;
		private Vector<POIObject> allFavoriteData;
		private LayoutInflater mInflater;
		public OptionHistoryListAdapter(Context context, Vector<POIObject> allFavoriteData,OPTION_VIEW_TYPE ViewType) {
			this.ViewType = ViewType;
			this.allFavoriteData = allFavoriteData;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			// Null data counts as an empty list, which cleanHistoryData relies on.
			return allFavoriteData != null ? allFavoriteData.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return allFavoriteData != null ? allFavoriteData.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Only swaps references; callers must follow with notifyDataSetChanged or setAdapter for
		 * the list to redraw.
		 */
		public void setData(Vector<POIObject> allFavoriteData,OPTION_VIEW_TYPE ViewType) {
			this.ViewType = ViewType;
			this.allFavoriteData = allFavoriteData;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Click listeners are attached once per inflated row; each bind only updates the
			// position tags they read.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.option_historylistitem,
						parent, false);
				holder = new ViewHolder();
				holder.item_history_num_image = (ImageView)convertView.findViewById(R.id.item_history_num_image);
				holder.item_history_num_image.setImageResource(R.drawable.ui8_poiresult_numberbk);
				
				holder.item_history_num_image_txt_id = (TextView)convertView.findViewById(R.id.item_history_num_image_txt_id);
				holder.item_history_title_id = (TextView)convertView.findViewById(R.id.item_history_title_id);
				holder.item_history_address_id = (TextView)convertView.findViewById(R.id.item_history_address_id);
				holder.item_history_distance_id = (TextView)convertView.findViewById(R.id.item_history_distance_id);
				holder.item_history_time_id = (TextView)convertView.findViewById(R.id.item_history_time_id);
				
				holder.list_history_right_tomap = (ImageView)convertView.findViewById(R.id.list_history_right_tomap);
				holder.list_history_right_tomap.setOnClickListener(onmaplistener);//响应地图按钮
				holder.list_history_right_navi = (ImageView)convertView.findViewById(R.id.list_history_right_navi);
				holder.list_history_right_navi.setOnClickListener(onnavilistener);//响应导航按钮
				holder.list_history_del = (ImageView)convertView.findViewById(R.id.list_history_del);
				holder.list_history_del.setOnClickListener(onDeleteListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Skips binding when the data shrank below the position, leaving the recycled row as
			// it was.
			if (allFavoriteData != null && position < allFavoriteData.size()) {
				String poioiAddress;
				switch (ViewType) {
				case option_destination_history:
					POIObject poiObj = allFavoriteData.get(position);
					holder.list_history_del.setVisibility(View.GONE);
					if(bisnormal){
						holder.list_history_right_tomap.setVisibility(View.VISIBLE);
						holder.list_history_right_navi.setVisibility(View.VISIBLE);	
					}else{
						holder.list_history_right_tomap.setVisibility(View.GONE);
						holder.list_history_right_navi.setVisibility(View.GONE);	
					}
					
					// Numbering uses the position within the page, so every page starts again from
					// its first number.
					holder.item_history_num_image_txt_id.setText(FeatureListView.getNumByPosition(position));							
					holder.item_history_distance_id.setText(FrameHelper.describeDirectionAndDistanceByMyLocation(
							poiObj.getPoint(),FrameHelper.DistanceUnit.EN));
					holder.item_history_title_id.setText(poiObj.getFitName());
					// An update time of 0 means no time is known, so the time line is hidden.
					if(poiObj.getUpdateTime()!=0){
						holder.item_history_time_id.setVisibility(View.VISIBLE);
						holder.item_history_time_id.setText(DATE_FORMAT.format(poiObj.getUpdateTime()));
					}else{
						holder.item_history_time_id.setVisibility(View.GONE);
					}
					poioiAddress = poiObj.getAddress();
					if(poioiAddress!= null && !poioiAddress.equals("")){
						holder.item_history_address_id.setVisibility(View.VISIBLE);
						holder.item_history_address_id.setText(poioiAddress);
					}else{
						holder.item_history_address_id.setVisibility(View.GONE);
					}
					// Only the map and navigation buttons get position tags here; the delete
					// button is hidden in this mode.
					holder.list_history_right_tomap.setTag(position);
					holder.list_history_right_navi.setTag(position);
					break;
					
				 // Delete mode shows only the delete button, whatever bisnormal is, and tags it
				 // with the row position.
				 case option_destination_his_delet:
					POIObject poiObj1 = allFavoriteData.get(position);
					
					holder.list_history_right_tomap.setVisibility(View.GONE);
					holder.list_history_right_navi.setVisibility(View.GONE);
					holder.list_history_del.setVisibility(View.VISIBLE);
					
					holder.item_history_num_image_txt_id.setText(FeatureListView.getNumByPosition(position));							
					holder.item_history_distance_id.setText(FrameHelper.describeDirectionAndDistanceByMyLocation(
							poiObj1.getPoint(),FrameHelper.DistanceUnit.EN));
					holder.item_history_title_id.setText(poiObj1.getFitName());
					if(poiObj1.getUpdateTime()!=0){
						holder.item_history_time_id.setVisibility(View.VISIBLE);
						holder.item_history_time_id.setText(DATE_FORMAT.format(poiObj1.getUpdateTime()));
					}else{
						holder.item_history_time_id.setVisibility(View.GONE);
					}
					poioiAddress = poiObj1.getAddress();
					if(poioiAddress!= null && !poioiAddress.equals("")){
						holder.item_history_address_id.setVisibility(View.VISIBLE);
						holder.item_history_address_id.setText(poioiAddress);
					}else{
						holder.item_history_address_id.setVisibility(View.GONE);
					}
					
					holder.list_history_del.setTag(position);
					break;
				}
			}
			return convertView;
		}
	}

	/**
	 * Always returns true so the caller treats the back key as handled here.
	 */
	@Override
	public boolean keyBack() {
       changeView();
		return true;
	}
	
	/**
	 * changeView 改变视图
	 */
	public void changeView(){ 
	   
	   // Normal mode leaves the screen; delete mode only returns to normal mode and keeps the
	   // current page.
	   if(currentViewType==OPTION_VIEW_TYPE.option_destination_history){
		  goBack();
	  }else if(currentViewType==OPTION_VIEW_TYPE.option_destination_his_delet){
		  currentViewType=OPTION_VIEW_TYPE.option_destination_history;
		  ui8_optionhistory_titlebar.setSuperRightBtnVisibility(View.VISIBLE);
		  
		//底部删除按钮消失
		  ui8_optionhistory_bottombar.setVisibility(View.GONE);
		 
		  // updateViewShow brings the footer back for the current page because currentViewType is
		  // already normal again.
		  updateViewShow();
		  contentList.setAdapter(optionHistoryListAdapter);		  
	  }
	}
	
	/**
	 * Enters delete mode for the current page only; the footer is removed, so the page cannot
	 * change until the user goes back.
	 */
	private void showDelView(){
		currentViewType=OPTION_VIEW_TYPE.option_destination_his_delet;
		//编辑按钮隐藏
		ui8_optionhistory_titlebar.setSuperRightBtnVisibility(View.INVISIBLE);
		//关闭翻页工具条
		setToolState(false, false, "", false);
		//底部删除按钮显示
		ui8_optionhistory_bottombar.setVisibility(View.VISIBLE);

		if(optionHistoryListAdapter == null){
			optionHistoryListAdapter = new OptionHistoryListAdapter(context, currentShowData, currentViewType);
		}else {
			optionHistoryListAdapter.setData( currentShowData, currentViewType);	
		}
		contentList.setAdapter(optionHistoryListAdapter);
	}
     
	@Override
	public void registerListener(android.app.Dialog dialog) {
		
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public Object storeUIData() {
		return null;
	}
	/**
	 * Ignores its arguments and only forwards event 35 to NaviManager.
	 */
	@Override
	public void refreshView(int type, Object obj) {
		NaviManager.getNaviManager().sendNaviViewEvents(35);
	}
	@Override
	public void ModuleEvent(ActPara actPara) {
		
	}
	@Override
	public void doRefreshView(ViewPara viewPara) {
		
	}
	
	/**
	 * 设置分页状态的显示及隐藏
	 * @param isDisplay 加载数据是否超出一页，是否显示分页工具条
	 * @param isLeftEnable 是否可向前翻页
	 * @param isRightEnable 是否可向后翻页
	 * @param msg      显示分页工具条文字
	 */
	private void setToolState(boolean isDisplay,boolean isLeftEnable,String msg,boolean isRightEnable){
		// Removes the footer when it should be hidden; in every other case the labels and button
		// states are updated, and the footer is only added in normal mode.
		if(isFooterContains(mToolView)&&!isDisplay){
			//页面移除footview
			contentList.removeFooterView(mToolView);
		}else{
			//历史目的地列表展示翻页工具条
			if(currentViewType==OPTION_VIEW_TYPE.option_destination_history){
				if(!isFooterContains(mToolView)&&isDisplay){
					//页面添加footview(翻页)
					contentList.addFooterView(mToolView);
				}			
		 }	 
				txt.setText(msg);
				// Clears any pressed look left from the tap that changed the page before the
				// enabled state is applied.
				btnLeft.setPressed(false);
				btnLeft.setEnabled(isLeftEnable);
				btnRight.setPressed(false);
				btnRight.setEnabled(isRightEnable);
		}				
	}
	/**
	 * 判断翻页工具是否存在
	 * @param child 翻页工具条view
	 * @return
	 */
	private boolean isFooterContains(View child) {
		// Footers are only visible through the HeaderViewListAdapter wrapper that ListView uses
		// once headers or footers exist; without it the footer is reported absent.
		for (int index = contentList.getFooterViewsCount() - 1; index > -1; index--) {
			if (contentList.getAdapter() instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter header = (HeaderViewListAdapter) contentList
						.getAdapter();
				View v = getFooterView(index, header);
				if (v == child) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 获取底部view
	 * @param i View index
	 * @param header 适配器
	 * @return
	 */
	private View getFooterView(int i, HeaderViewListAdapter header) {
		// Footers sit after the data rows, e.g. 10 data rows plus 1 footer give count 11, and
		// footer 0 is at index 10; the wrapper returns the footer view itself there.
		View view = null;
		int totalCount = header.getCount();// 主体数目
		int footerCount = header.getFootersCount();// 底部控件数目
		if (i < footerCount && i >= 0) {
			int currentIndex = totalCount - footerCount + i;
			view = header.getView(currentIndex, null, null);
		}
		return view;
	}
	
	/** 响应分页工具条点击事件
	 */
	private interface OnPageClickListener {
		public void onPrePage();
		public void onNextPage();
	}
	/**
	 * Looks the buttons up again in mToolView, so they are the same views as btnLeft and btnRight.
	 */
	private void setOnPageClickListner(final OnPageClickListener listener){
		Button btnLeft=(Button) mToolView.findViewById(R.id.sch_result_prepage_btn);
		Button btnRight=(Button) mToolView.findViewById(R.id.sch_result_nextpage_btn);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPrePage();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//下一页
				
				listener.onNextPage();
			}
		});
		
	}
	/**
	 * 进入列表到地图
	 * @param allFavoriteData  当前页面所有数据

	 * @param position 点击item的位置
	 */
	private void onItemToMap(Vector<POIObject> allFavoriteData,int position){
		// Sends the whole current page and the tapped position to the map action, so the map can
		// show all entries of the page.
		ViewPara poiPara =new ViewPara();
		poiPara.actionType =  1073742825;
		poiPara.arg1 =  1004;
		ArrayList <POIObject> arrayList =new ArrayList<POIObject>();
		 // Copies currentShowData into an ArrayList; the parameter passed in is not read.
		 for(POIObject p: currentShowData){
			 arrayList.add(p);
		 }
		Object[] objs=new Object[] { arrayList,position};
		poiPara.obj =  objs;	
		NaviApplication.getInstance().setTrackMode(false);
		//命名历史目的地地图页面title
		NaviApplication.msearchkey ="历史目的地（第"+currentPageIndex+"页）";
		sendActionAndPushHistory(poiPara, MapAction.class);
	}
	
	/**
	 * 开始导航
	 * @param itemId  终点在当前页数据中的位置
	 */
	private void startNavigation(int  itemId){
		// The navigation request is a two-element array: the device's current position first, then
		// the tapped entry from the current page.
		ViewPara vp =new ViewPara();
		vp.setActionType(1073742825);
		vp.arg1 =  1002;
		vp.arg2 = 3001;
		NaviApplication application =(NaviApplication) getContext().getApplicationContext();
		final POIObject startpiObject = currentShowData.get(itemId);
		POIObject[] pois = { application.getMyPosPoi(), startpiObject };
		vp.setObj(pois);	
		application.setTrackMode(false);
		sendActionAndPushHistory(vp, MapAction.class);
	}
	
}
