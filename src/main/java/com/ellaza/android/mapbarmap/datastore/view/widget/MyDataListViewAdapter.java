/*
 * Feeds a ListView with a mix of section-header rows and data-package rows taken from a list of
 * ListViewItemEntity objects. getView reuses one row layout that holds header, downloading-row and
 * other-row widgets, and shows one group by the entity's header flag and enumListViewType. Each
 * bind stores an action tag on the row buttons and attaches new MyClickListener objects, whose
 * onClick reads that tag back and fires the matching OnActionListener callback. Header counts and
 * the start-all label are read from the static DataManager and DataStateManager state rather than
 * from this adapter's list. getLoadedItems and getLoadingItems filter the same list by package
 * state.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.DataStateManager;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreJson;
import com.ellaza.android.mapbarmap.datastore.module.pojo.AutoDownPackage;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.widget.ImageCache;
import com.ellaza.android.mapbarmap.util.widget.MyImageView;
import com.ellaza.android.widget.MListViewAdapter;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

public class MyDataListViewAdapter extends MListViewAdapter {
	
	

	/**
	 * Button tags written during binding and read in MyClickListener.onClick; the handler
	 * dispatches on the tag, not the visible label, so text and tag must be set together.
	 */
	private static final int			TAG_OPEN			= 0x00000000;												// 打开
	private static final int			TAG_START			= 0x00000001;												// 下载
	private static final int			TAG_PAUSE			= 0x00000002;												// 暂停
	private static final int			TAG_RESUME			= 0x00000003;												// 继续
	private static final int			TAG_UPDATE			= 0x00000004;												// 更新




	private Context						mContext;
	private LayoutInflater				mInflater;
	/**
	 * Holds the entity passed to the most recent bindDataView call, returned by getmItemEntity;
	 * with view reuse this is whichever data row was drawn last.
	 */
	private ListViewItemEntity			mItemEntity;
	/**
	 * The Context-only constructor keeps this empty default, so getCount returns 0 until
	 * setmItemList supplies a list.
	 */
	private List<ListViewItemEntity>	mItemList			= new LinkedList<MyDataListViewAdapter.ListViewItemEntity>();
	private OnActionListener			mListener;
	/**
	 * Overwritten by every bindDataView call and not read anywhere in this class.
	 */
	String								provinceName		= "";
	/**
	 * Formats expiry dates for getAuthState; the single M and d letters print month and day
	 * without leading zeros.
	 */
	private  SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");

	/**
	 * The same value selects the header text in bindTypeView and the row layout in bindDataView.
	 */
	public static enum enumListViewType {
		init,		// 未下载
		downloading,// 正在下载,
		downloaded;// 下载过
	}

	/**
	 * Per-item callbacks receive the entity at the position captured when the row was last bound;
	 * the three all-item callbacks come from the header buttons.
	 */
	public static interface OnActionListener {

		public void onClickItemOpen(ListViewItemEntity entity);

		public void onClickItemStart(ListViewItemEntity entity);

		public void onClickItemPause(ListViewItemEntity entity);

		public void onClickItemResume(ListViewItemEntity entity);

		public void onClickItemUpdate(ListViewItemEntity entity);

		public void onClickAllStart();

		public void onClickAllStop();

		public void onClickAllUpdate();

	}

	/**
	 * One list row: a true header flag marks a section header whose type picks the section, while
	 * a false flag marks a package row whose data package is dereferenced by bindDataView and so
	 * must be set.
	 */
	public static class ListViewItemEntity {

		private BaseDataPackage			mDataPackage;
		private boolean					mIsType				= false;
		private enumListViewType		mType				= enumListViewType.init;

		public void setDataPackage(BaseDataPackage pack) {
			mDataPackage = pack;
		}

		public BaseDataPackage getDataPackage() {
			return mDataPackage;
		}

		public void setIsType(boolean isType) {
			mIsType = isType;
		}

		public boolean getIsType() {
			return mIsType;
		}

		public void setType(enumListViewType type) {
			mType = type;
		}

		public enumListViewType getType() {
			return mType;
		}

	}

	/**
	 * 内容：ListView Adapter组件，为ListView各项绑定数据。
	 */
	public MyDataListViewAdapter(Context context, List<ListViewItemEntity> listViewItemEntities) {
		// The caller's list is stored by reference, so the adapter reads whatever that list holds
		// at each getCount and getView.
		mItemList = listViewItemEntities;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

	}

	public MyDataListViewAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setmItemList(List<ListViewItemEntity> mItemList) {
		this.mItemList = mItemList;
	}
	
	/**
	 * Every row, headers included, reports itself enabled.
	 */
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		
		// With a null root the inflater does not apply the XML root's layout parameters.
		if (convertView == null) {
			// 首次初始化,将布局文件与类进行绑定
			convertView = mInflater.inflate(R.layout.datastore_item_mydata_listview, null, false);
			mHolder = new ViewHolder();
			// 初始化控件
			initView(convertView, mHolder);
			// 绑定View和Holder对象，为View重用做准备
			convertView.setTag(mHolder);
		}else{
			// 直接从View中取得Holder对象
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The position must be stored before registerListener, because each listener copies
		// mHolder.mPosition when it is constructed; a reused view gets fresh listeners here,
		// replacing those bound to its old position.
		mHolder.mPosition = position;
		registerListener(mHolder);

		ListViewItemEntity entity = (ListViewItemEntity) getItem(position);

		// Header rows and package rows share this layout; each bind method hides the groups it
		// does not use.
		if (entity.getIsType()) {
			
			bindTypeView(position, entity, mHolder);
		} else {
			bindDataView(position, entity, mHolder);
		}
		return convertView;
	}

	/**
	 * Ids 1 to 4 select the onClick branch: 1 the row action button (open, download or update), 2
	 * pause or resume, 3 start-all or pause-all, 4 update-all.
	 */
	private void registerListener(ViewHolder mHolder) {

		mHolder.iv_my_data_delete.setOnClickListener(new MyClickListener(mHolder.mPosition, 1));
		mHolder.iv_my_data_pause.setOnClickListener(new MyClickListener(mHolder.mPosition, 2));
		mHolder.iv_my_data_operator_start.setOnClickListener(new MyClickListener(mHolder.mPosition,3));
		mHolder.iv_my_data_operator_update.setOnClickListener(new MyClickListener(mHolder.mPosition,4));      
	}

	/**
	 * Runs once per inflated view; later binds reuse these references through the holder stored in
	 * the view tag.
	 */
	private void initView(View view, ViewHolder mHolder) {
		
		mHolder.iv_my_data_operator_update = (Button) view.findViewById(R.id.iv_my_data_operator_update);
		mHolder.iv_my_data_operator_start = (Button) view.findViewById(R.id.iv_my_data_operator_start);
		mHolder.tv_title_message = (TextView) view.findViewById(R.id.tv_title_message);
		mHolder.item_bg = (RelativeLayout) view.findViewById(R.id.item_bg);
		mHolder.rl_my_data_operator = (RelativeLayout) view.findViewById(R.id.rl_my_data_operator);
		
		mHolder.iv_my_data_image = (MyImageView) view.findViewById(R.id.iv_my_data_image);
		mHolder.iv_my_data_pause = (Button) view.findViewById(R.id.iv_my_data_pause);
		mHolder.tv_my_data_name = (TextView) view.findViewById(R.id.tv_my_data_name);
		mHolder.tv_my_data_precent = (TextView) view.findViewById(R.id.tv_my_data_precent);
		mHolder.tv_my_data_version = (TextView) view.findViewById(R.id.tv_my_data_version);
		mHolder.tv_my_data_size = (TextView) view.findViewById(R.id.tv_my_data_size);
		mHolder.tv_my_data_name = (TextView) view.findViewById(R.id.tv_my_data_name);
		
		mHolder.pb_my_data_progress = (ProgressBar) view.findViewById(R.id.pb_my_data_progress);
		mHolder.pb_my_data_progress_wait = (ProgressBar) view.findViewById(R.id.pb_my_data_progress_wait);
		
		mHolder.item_bg_2 = (RelativeLayout) view.findViewById(R.id.item_bg_2);
		mHolder.iv_my_data_image_2 = (MyImageView) view.findViewById(R.id.iv_my_data_image_2);
		mHolder.tv_my_data_name_2 = (TextView) view.findViewById(R.id.tv_my_data_name_2);
		mHolder.tv_my_data_version_2 = (TextView) view.findViewById(R.id.tv_my_data_version_2);
		mHolder.iv_my_data_delete = (Button) view.findViewById(R.id.iv_my_data_delete);
		mHolder.tv_my_data_size_2 = (TextView) view.findViewById(R.id.tv_my_data_size_2);
		
		mHolder.iv_verfity =(ImageView) view.findViewById(R.id.iv_verfity);
		mHolder.iv_verfity_2 =(ImageView) view.findViewById(R.id.iv_verfity_2);
		
		mHolder.mTypeLine = (View)view.findViewById(R.id.v_type_line);
		mHolder.mDataLine = (View)view.findViewById(R.id.v_data_line);
		
		
		
		// Each holder gets its own ImageCache, used by both image views of that row.
		mHolder.mImageCache = new ImageCache(mContext);
		
		// measure(0, 0) passes an unspecified size spec, so the view reports its preferred size;
		// the new LayoutParams fix that pixel size and carry no relative-position rules from the
		// XML.
		mHolder.iv_my_data_image.measure(0, 0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mHolder.iv_my_data_image.getMeasuredWidth(), mHolder.iv_my_data_image.getMeasuredHeight());
		mHolder.iv_my_data_image.setLayoutParams(lp);
		
		mHolder.iv_my_data_image_2.measure(0, 0);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(mHolder.iv_my_data_image_2.getMeasuredWidth(), mHolder.iv_my_data_image_2.getMeasuredHeight());
		mHolder.iv_my_data_image_2.setLayoutParams(lp2);
	}
	
	/**
	 * Groups three widget sets: the downloading row under item_bg, the downloaded or
	 * not-downloaded row under item_bg_2, and the header under rl_my_data_operator; a bind leaves
	 * exactly one of them visible.
	 */
	private class ViewHolder {
		private RelativeLayout	item_bg;
		// downloading item
		private MyImageView		iv_my_data_image;
		private TextView		tv_my_data_name;
		private TextView		tv_my_data_version;
		private TextView		tv_my_data_size;
		private TextView		tv_my_data_precent;
		private ProgressBar		pb_my_data_progress;
		private ProgressBar		pb_my_data_progress_wait;
		private Button			iv_my_data_pause;
		// downloaded / not downloaded item
		private RelativeLayout	item_bg_2;
		private MyImageView		iv_my_data_image_2;
		private TextView		tv_my_data_name_2;
		private TextView		tv_my_data_version_2;
		private TextView		tv_my_data_size_2;
		private Button			iv_my_data_delete;
		private ImageCache		mImageCache;
		// type header
		private RelativeLayout	rl_my_data_operator;
		private Button			iv_my_data_operator_start;
		private Button			iv_my_data_operator_update;
		private TextView		tv_title_message;
		/**
		 * Row index from the latest bind; read by registerListener and appended to the image tags.
		 */
		private int				mPosition;
		private ImageView		iv_verfity;
		private ImageView		iv_verfity_2;
		private View			mTypeLine;
		private View			mDataLine;
		
		
	}

	public ListViewItemEntity getmItemEntity() {
		return mItemEntity;
	}

	/**
	 * Counts come from DataManager's global lists, so they can differ from the number of rows this
	 * adapter shows in that section.
	 */
	public void  bindTypeView(int position, ListViewItemEntity entity,  ViewHolder mHolder) {
		
		mHolder.mPosition = position;
		
		mHolder.item_bg.setVisibility(View.GONE);
		mHolder.item_bg_2.setVisibility(View.GONE);
		mHolder.rl_my_data_operator.setVisibility(View.VISIBLE);
		mHolder.mTypeLine.setVisibility(View.VISIBLE);
		mHolder.mDataLine.setVisibility(View.GONE);
		
		
		switch (entity.getType()) {
			case downloading : 
				
				mHolder.tv_title_message.setText("正在下载(" + DataManager.getLoaddingDataPackages().size() +  ")");
				mHolder.iv_my_data_operator_start.setVisibility(View.VISIBLE);
				// Example: if DataStateManager reports something loading, the label reads
				// pause-all, and a click takes the else branch of case 3 in onClick, calling
				// onClickAllStop.
				mHolder.iv_my_data_operator_start.setText(DataStateManager.isExsitsLoading()? "全部暂停" : "全部开始");
				mHolder.iv_my_data_operator_update.setVisibility(View.GONE);
				break;
			case downloaded:
				mHolder.tv_title_message.setText("已下载(" + DataManager.getLoadedDataPackages().size()  + ")");
				mHolder.iv_my_data_operator_start.setVisibility(View.GONE);
				// The update-all button appears only when
				// DataStateManager.isExsitsUpdateNoUpdating() returns true.
				mHolder.iv_my_data_operator_update.setVisibility(DataStateManager.isExsitsUpdateNoUpdating() ? View.VISIBLE : View.GONE);
				break;
			case init:
				mHolder.tv_title_message.setText("未下载(" + DataManager.getUnLoadedDataPackages().size() + ")");
				mHolder.iv_my_data_operator_start.setVisibility(View.GONE);
				mHolder.iv_my_data_operator_update.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		

	}

	/**
	 * Also records the entity as mItemEntity and hides the header group before choosing a row
	 * layout by type.
	 */
	public void bindDataView(int position, ListViewItemEntity entity, ViewHolder mHolder) {
		
		mHolder.mPosition = position;
		mItemEntity = entity;
		
		mHolder.rl_my_data_operator.setVisibility(View.GONE);
		mHolder.mTypeLine.setVisibility(View.GONE);
		mHolder.mDataLine.setVisibility(View.VISIBLE);
		
		BaseDataPackage pack = entity.getDataPackage();
		provinceName = pack.getProvinceName();
		switch (entity.getType()) {
			case downloading : 
				mHolder.item_bg.setVisibility(View.VISIBLE);
				mHolder.item_bg_2.setVisibility(View.GONE);
				bindLoadingData(pack, mHolder);
				break;
			case downloaded:
				
				mHolder.item_bg.setVisibility(View.GONE);
				mHolder.item_bg_2.setVisibility(View.VISIBLE);
			
				// With no update the tag is TAG_OPEN but the button is INVISIBLE; it keeps its
				// space in the layout but receives no clicks, so the open callback is not reached
				// from this row.
				if (pack.isUpdate()) {
					mHolder.iv_my_data_delete.setText("更新");
					mHolder.iv_my_data_delete.setTag(TAG_UPDATE);
					mHolder.iv_my_data_delete.setVisibility(View.VISIBLE);
				} else {
					mHolder.iv_my_data_delete.setText("打开");
					mHolder.iv_my_data_delete.setTag(TAG_OPEN);
					mHolder.iv_my_data_delete.setVisibility(View.INVISIBLE);
				}
				bindLoadedOrInitData(pack, mHolder);
				
				break;
			case init:
				
				mHolder.item_bg.setVisibility(View.GONE);
				mHolder.item_bg_2.setVisibility(View.VISIBLE);
				
				// Not-downloaded rows always show a download button tagged TAG_START, which leads
				// to onClickItemStart.
				mHolder.iv_my_data_delete.setVisibility(View.VISIBLE);
				mHolder.iv_my_data_delete.setText("下载");
				mHolder.iv_my_data_delete.setTag(TAG_START);
				bindLoadedOrInitData(pack, mHolder);
				break;
			default:
				break;
		}
		

	}
	/**
	 * The package state picks between the progress bar and the waiting bar and sets the pause
	 * button: state 1 shows resume with TAG_RESUME, state 2 shows pause with TAG_PAUSE, state 3
	 * shows a disabled wait button, and any other state hides the button.
	 */
	private void bindLoadingData(BaseDataPackage pack,ViewHolder mHolder){
		
		switch (pack.getState()) {
			case 1:
				mHolder.pb_my_data_progress.setVisibility(View.VISIBLE);
				mHolder.pb_my_data_progress_wait.setVisibility(View.GONE);
				mHolder.iv_my_data_pause.setEnabled(true);
				mHolder.iv_my_data_pause.setVisibility(View.VISIBLE);
				mHolder.iv_my_data_pause.setText("继续");
				mHolder.iv_my_data_pause.setTag(TAG_RESUME);
				break;

			case 2:
				mHolder.pb_my_data_progress.setVisibility(View.VISIBLE);
				mHolder.pb_my_data_progress_wait.setVisibility(View.GONE);
				// The package named 基础数据 gets no pause button while in state 2.
				if("基础数据".equals(pack.getProvinceName())){
					mHolder.iv_my_data_pause.setVisibility(View.GONE);
				}else{
					mHolder.iv_my_data_pause.setEnabled(true);
					mHolder.iv_my_data_pause.setText("暂停");
					mHolder.iv_my_data_pause.setTag(TAG_PAUSE);
					mHolder.iv_my_data_pause.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				mHolder.pb_my_data_progress.setVisibility(View.GONE);
				mHolder.pb_my_data_progress_wait.setVisibility(View.VISIBLE);
				mHolder.iv_my_data_pause.setVisibility(View.VISIBLE);
				// The tag is left as a previous bind set it; the button is disabled, so onClick
				// cannot read that tag.
				mHolder.iv_my_data_pause.setEnabled(false);
				mHolder.iv_my_data_pause.setText("等待");
				
				break;

			default:
				mHolder.pb_my_data_progress.setVisibility(View.VISIBLE);
				mHolder.pb_my_data_progress_wait.setVisibility(View.GONE);
				mHolder.iv_my_data_pause.setVisibility(View.GONE);
				break;
		}

		// Only the navi data id is looked up here, whereas bindLoadedOrInitData falls back to the
		// map data id.
		NStoreArea area = NStoreJson.getInstance().getStoreAreaByDataId(pack.getNaviDataItem().getDataId());
		if (area != null) {
			// The tag joins the photo URL and row position, for example the URL followed by "@5"
			// for row 5.
			mHolder.iv_my_data_image.setTag(area.get_photo_url()+"@"+mHolder.mPosition);
			mHolder.iv_my_data_image.setImageCache(mHolder.mImageCache, area.get_photo_url());
			mHolder.mImageCache.setDrawableCache(area.get_photo_url(), mHolder.iv_my_data_image);
		}

		mHolder.tv_my_data_name.setText(pack.getProvinceName());

		// Multiplying before dividing keeps the precision: 30 MB of 120 MB gives 3000 / 120 = 25%.
		// A file size of zero or less skips the division and shows 0%.
		int percent=0;
		if ( pack.getFileSize() > 0) {
			percent	 = (int) (pack.getLocalFileSize() *100 / pack.getFileSize());
		}
		mHolder.pb_my_data_progress.setProgress(percent);
		mHolder.pb_my_data_progress_wait.setProgress(percent);
		mHolder.tv_my_data_precent.setText(percent + "%");
		mHolder.tv_my_data_size.setText(FrameHelper.ConvertSizeToString(pack.getFileSize(), 1, 1048576, 2, "M"));
		// Verified packages take their version text from the navi data item, others from the map
		// data item.
		StringBuffer versionInfo = new StringBuffer("版本 : ");
		if (pack.isVerify()) {
			versionInfo.append(pack.getNaviDataItem().getVersionDescribe());
		} else {
			versionInfo.append(pack.getMapDataItem().getVersionDescribe());
		}
		// The 基础数据 and 普版电子眼 packages show no verify icon and get no permission suffix.
		if (("基础数据".equals(pack.getProvinceName()) || "普版电子眼".equals(pack.getProvinceName())) && !"普通版电子眼".equals(pack.getProvinceName())) {
			mHolder.iv_verfity.setVisibility(View.GONE);
		} else {
			versionInfo.append(getAuthState(pack));
			mHolder.iv_verfity.setVisibility(pack.isVerify() ? View.VISIBLE : View.GONE);
		}
		mHolder.tv_my_data_version.setText(versionInfo);
	}
	/**
	 * Returns the permission suffix: NORMAL with an expiry date gives the label plus the formatted
	 * date, LONG gives the lifetime label, and any other VIP type, or NORMAL with no date, gives
	 * an empty string so nothing is appended.
	 */
	private String getAuthState(BaseDataPackage pack) {
		String info = "";
		switch (pack.getNaviDataItem().getmVipType()) {
			case NORMAL:
				if (pack.getNaviDataItem().getExpireDate() != null) {
					info = new StringBuffer(" 权限 : ").append(sdf.format(pack.getNaviDataItem().getExpireDate().getTime())).toString();
				}
				break;
			case LONG:
				info = " 权限 : 终身";
				break;
			default:
				break;
		}
		return info;
	}
	
	
	/**
	 * Binds the shared layout used by downloaded and not-downloaded rows; the image lookup tries
	 * the navi data id first and then the map data id.
	 */
	private void bindLoadedOrInitData(BaseDataPackage pack,ViewHolder mHolder) {
		NStoreArea area = NStoreJson.getInstance().getStoreAreaByDataId(pack.getNaviDataItem().getDataId());
		if (area == null) {
			area = NStoreJson.getInstance().getStoreAreaByDataId(pack.getMapDataItem().getDataId());
		}
		if (area != null) {
			mHolder.iv_my_data_image_2.setTag(area.get_photo_url()+"@"+mHolder.mPosition);
			mHolder.iv_my_data_image_2.setImageCache(mHolder.mImageCache, area.get_photo_url());
			mHolder.mImageCache.setDrawableCache(area.get_photo_url(), mHolder.iv_my_data_image_2);
		}
		mHolder.tv_my_data_name_2.setText(pack.getProvinceName());
		mHolder.tv_my_data_size_2.setText(FrameHelper.ConvertSizeToString( pack.getFileSize(), 1, 1048576, 2, "M"));
		StringBuffer versionInfo = new StringBuffer("版本 : ");
		if (pack.isVerify()) {
			versionInfo.append(pack.getNaviDataItem().getVersionDescribe());
		}else{
			versionInfo.append(pack.getMapDataItem().getVersionDescribe());
		}
		// Same special names as in bindLoadingData: the verify icon is hidden and no permission
		// suffix is added.
		if ("基础数据".equals(pack.getProvinceName()) || "普版电子眼".equals(pack.getProvinceName())) {
			mHolder.iv_verfity_2.setVisibility(View.GONE);
		} else {
			versionInfo.append(getAuthState(pack));
			mHolder.iv_verfity_2.setVisibility(pack.isVerify() ? View.VISIBLE : View.GONE);
		}
		mHolder.tv_my_data_version_2.setText(versionInfo);
	}

	/**
	 * Captures the row position and button id at bind time. Every branch calls
	 * getOnActionListener() without a null check, so setOnActionListener must be called before any
	 * button can be clicked.
	 */
	private class MyClickListener implements View.OnClickListener {
		private int	mPosition;
		private int	mId;
		private int	tag;

		public MyClickListener(int position, int id) {
			mPosition = position;
			mId = id;
		}

		@Override
		public void onClick(View v) {
			switch (mId) {
				case 1:
					//首先判断tag
					tag = (Integer) v.getTag();
					switch (tag) {
					case TAG_OPEN:
						getOnActionListener().onClickItemOpen((ListViewItemEntity) getItem(mPosition));
						break;
					case TAG_START:
						getOnActionListener().onClickItemStart((ListViewItemEntity) getItem(mPosition));
						break;
					case TAG_UPDATE:
						getOnActionListener().onClickItemUpdate((ListViewItemEntity) getItem(mPosition));
						break;
					default:
						break;
					}
					break;
				case 2:
					int tag =  (Integer)v.getTag();
					switch (tag) {
					    case TAG_PAUSE:
					    	getOnActionListener().onClickItemPause((ListViewItemEntity) getItem(mPosition));
							break;
						case TAG_RESUME:
							getOnActionListener().onClickItemResume((ListViewItemEntity) getItem(mPosition));
							break;
						default:
							break;
					}
					break;
				case 3:
					// The label flips right away so the button shows the new state; the next
					// bindTypeView resets it from DataStateManager.
					Button btnAllStart = (Button)v;
					if("全部开始".equals(btnAllStart.getText())){
						btnAllStart.setText("全部暂停");
						getOnActionListener().onClickAllStart();
					}else {
						btnAllStart.setText("全部开始");
						getOnActionListener().onClickAllStop();
					}
					break;
				case 4:
					getOnActionListener().onClickAllUpdate();
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Releases the images of both image views in the holder, whichever layout was visible.
	 */
	public void recycle(ViewHolder mHolder) {
		
		if (mHolder.iv_my_data_image != null) {
			mHolder.iv_my_data_image.recycle();
		}
		if (mHolder.iv_my_data_image_2 != null) {
			mHolder.iv_my_data_image_2.recycle();
		}
	}
	
	public void setOnActionListener(OnActionListener listener) {
		mListener = listener;
	}
	
	public OnActionListener getOnActionListener() {
		return mListener;
	}

	/**
	 * Finds the holder through the tag set in getView; a null view or a view with no holder is
	 * ignored.
	 */
	@Override
	public void recycle(View view) {
		if(view != null){
			ViewHolder mHolder = (ViewHolder) view.getTag();
			if(mHolder != null){
				recycle(mHolder);
			}
		}
	
	}

	/**
	 * Skips header rows and rows without a package. The loop checks both the starting count and
	 * the current size, so it stops early if the list shrinks while it runs. The auto-download
	 * package is replaced by AutoDownPackage.getAutoDownloadItem() only when bCheckUpdate is true
	 * and it has an update; otherwise the package itself is added.
	 */
	public List<BaseDataPackage> getLoadedItems(boolean bCheckUpdate) {
		List<BaseDataPackage> retList = new LinkedList<BaseDataPackage>();
		int count = mItemList.size();
		boolean isOk;
		for(int index = 0; index < count && mItemList.size() > index;index ++){
			ListViewItemEntity item = mItemList.get(index);
			if(!item.getIsType() && item.getDataPackage() != null){
				isOk = isLoaded(item.getDataPackage());
				if (isOk) {
					if(bCheckUpdate && item.getDataPackage().isUpdate()){
						if(item.getDataPackage() == DataManager.getAutoDownPackage()){
							retList.add(AutoDownPackage.getAutoDownloadItem());
						}else{
							retList.add(item.getDataPackage());
						}
					}else{
						retList.add(item.getDataPackage());
					}
				}
			}
		}
		return retList;
	}

	/**
	 * True when an update is pending, when the state is 4, or when the state is 5 or 6 and the map
	 * data item's state is 4.
	 */
	private boolean isLoaded(BaseDataPackage pack){
		
		return (pack.isUpdate())
				|| (pack.getState() == 4)
				|| ((pack.getState() == 5 || pack.getState() == 6) && pack.getMapDataItem().getState() == 4);
	}
	/**
	 * Same walk as getLoadedItems, but the auto-download package is always replaced by
	 * AutoDownPackage.getAutoDownloadItem().
	 */
	public List<BaseDataPackage> getLoadingItems() {
		List<BaseDataPackage> retList = new LinkedList<BaseDataPackage>();
		int count = mItemList.size();
		boolean isOk;
		for(int index = 0; index < count && mItemList.size() > index;index ++){
			ListViewItemEntity item = mItemList.get(index);
			if(!item.getIsType() && item.getDataPackage() != null){
				isOk = isLoading(item.getDataPackage());
				if (isOk) {
					if(item.getDataPackage() == DataManager.getAutoDownPackage()){
						retList.add(AutoDownPackage.getAutoDownloadItem());
					}else{
						retList.add(item.getDataPackage());
					}
				}
			}
		}
		return retList;
	}
	/**
	 * True for states 1, 2 and 3, and for states 5 or 6 while the map data item's state is not 4.
	 * A package with a pending update and state 2 passes both this test and isLoaded.
	 */
	private boolean isLoading(BaseDataPackage pack){
		
		return (pack.getState() == 2)
				|| (pack.getState() == 1)
				|| (pack.getState() == 3)
				|| ((pack.getState() == 5 || pack.getState() == 6) 
				&& pack.getMapDataItem().getState() != 4);
	}
}
