/*
 * Renders one row of the "my data" list, which is either a group header or a single data package,
 * and turns its button presses into calls on an OnActionListener. Header rows are bound with
 * bindTypeView and package rows with bindDataView. Each of these switches the shared header and
 * data sub-layouts, so one view can be re-bound as either kind. Downloading packages fill the
 * first panel through bindLoadingData, while downloaded and not-yet-downloaded ones fill the
 * second through bindLoadedOrInitData. The Integer tags written during binding are what onClick
 * later reads to decide which listener method fires.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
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
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.datastore.view.widget.MyDataListViewAdapter.ListViewItemEntity;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.widget.ImageCache;
import com.ellaza.android.mapbarmap.util.widget.MyImageView;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;

public class MyDataListViewItem extends ViewWidgetAbs implements
		View.OnClickListener {
	private ImageCache mImageCache;
	private TextView tv_title_message;
	private RelativeLayout item_bg, item_bg_2;
	private MyImageView iv_my_data_image, iv_my_data_image_2;
	private TextView tv_my_data_name, tv_my_data_precent, tv_my_data_version,
			tv_my_data_name_2, tv_my_data_version_2, tv_my_data_size,
			tv_my_data_size_2;
	private Button iv_my_data_delete, iv_my_data_operator_start,
			iv_my_data_operator_update, iv_my_data_pause;
	private View mTypeLine, mDataLine;
	private ImageView iv_verfity, iv_verfity_2;
	private RelativeLayout rl_my_data_operator;
	private ProgressBar pb_my_data_progress;
	/**
	 * Set only by bindDataView; header bindings leave the last bound data entity in place, and
	 * listeners read it back through getmItemEntity.
	 */
	private ListViewItemEntity mItemEntity;
	private OnActionListener mListener;

	public MyDataListViewItem(Context context) {
		super(context);
		initView();
	}

	public MyDataListViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.datastore_item_mydata_listview);
	}

	@Override
	protected void onFindView() {
		iv_my_data_operator_update = (Button) findViewById(R.id.iv_my_data_operator_update);// 全部更新
		iv_my_data_operator_start = (Button) findViewById(R.id.iv_my_data_operator_start);// 全部开始
		tv_title_message = (TextView) findViewById(R.id.tv_title_message);
		item_bg = (RelativeLayout) findViewById(R.id.item_bg);
		rl_my_data_operator = (RelativeLayout) findViewById(R.id.rl_my_data_operator);
		iv_my_data_image = (MyImageView) findViewById(R.id.iv_my_data_image);
		iv_my_data_pause = (Button) findViewById(R.id.iv_my_data_pause);
		tv_my_data_name = (TextView) findViewById(R.id.tv_my_data_name);
		tv_my_data_precent = (TextView) findViewById(R.id.tv_my_data_precent);
		tv_my_data_version = (TextView) findViewById(R.id.tv_my_data_version);
		tv_my_data_size = (TextView) findViewById(R.id.tv_my_data_size);
		tv_my_data_name = (TextView) findViewById(R.id.tv_my_data_name);
		pb_my_data_progress = (ProgressBar) findViewById(R.id.pb_my_data_progress);
		item_bg_2 = (RelativeLayout) findViewById(R.id.item_bg_2);
		iv_my_data_image_2 = (MyImageView) findViewById(R.id.iv_my_data_image_2);
		tv_my_data_name_2 = (TextView) findViewById(R.id.tv_my_data_name_2);
		tv_my_data_version_2 = (TextView) findViewById(R.id.tv_my_data_version_2);
		iv_my_data_delete = (Button) findViewById(R.id.iv_my_data_delete);
		tv_my_data_size_2 = (TextView) findViewById(R.id.tv_my_data_size_2);
		iv_verfity = (ImageView) findViewById(R.id.iv_verfity);
		iv_verfity_2 = (ImageView) findViewById(R.id.iv_verfity_2);
		mTypeLine = findViewById(R.id.v_type_line);
		mDataLine = findViewById(R.id.v_data_line);
		mImageCache = new ImageCache(getContext());
	}

	@Override
	protected void onRegisterView() {
		iv_my_data_delete.setOnClickListener(this);
		iv_my_data_pause.setOnClickListener(this);
		iv_my_data_operator_start.setOnClickListener(this);
		iv_my_data_operator_update.setOnClickListener(this);
	}

	/**
	 * Stored as Integer view tags on the two per-item buttons; onClick unboxes the tag and
	 * switches on these values, so each must stay distinct.
	 */
	private static final int TAG_OPEN = 0;
	private static final int TAG_START = 1;
	private static final int TAG_PAUSE = 2;
	private static final int TAG_RESUME = 3;
	private static final int TAG_UPDATE = 4;

	private int mPosition;// 为了让对应的数据获取到图片

	public ListViewItemEntity getmItemEntity() {
		return mItemEntity;
	}

	/**
	 * Header row: shows the group title with its package count and, only for the downloading
	 * group, the start-all and update-all buttons. The start-all label is chosen from whether any
	 * package is loading, and onClick later uses that same label as the toggle state.
	 */
	public void bindTypeView(int position, ListViewItemEntity entity) {// 绑定类型视图
		mPosition = position;
		rl_my_data_operator.setVisibility(VISIBLE);
		mTypeLine.setVisibility(VISIBLE);
		mDataLine.setVisibility(GONE);

		switch (entity.getType()) {
		case downloading:

			tv_title_message.setText("正在下载("
					+ DataManager.getLoaddingDataPackages().size() + ")");
			iv_my_data_operator_start.setVisibility(VISIBLE);
			iv_my_data_operator_update.setVisibility(VISIBLE);
			iv_my_data_operator_update.setEnabled(DataStateManager
					.isExsitsUpdate());
			iv_my_data_operator_start.setText(DataStateManager
					.isExsitsLoading() ? "全部暂停" : "全部开始");
			break;
		case downloaded:
			tv_title_message.setText("已下载("
					+ DataManager.getLoadedDataPackages().size() + ")");
			iv_my_data_operator_start.setVisibility(GONE);
			iv_my_data_operator_update.setVisibility(GONE);
			break;
		case init:
			tv_title_message.setText("未下载("
					+ DataManager.getUnLoadedDataPackages().size() + ")");
			iv_my_data_operator_start.setVisibility(GONE);
			iv_my_data_operator_update.setVisibility(GONE);
			break;
		}
	}

	/**
	 * Package row: keeps the entity for listeners, hides the header parts, then picks a panel by
	 * group. For downloaded packages the action button becomes update or open, depending on
	 * pack.isUpdate(); for not-downloaded ones it is always download, tagged TAG_START.
	 */
	public void bindDataView(int position, ListViewItemEntity entity) {// 绑定数据视图

		mPosition = position;
		mItemEntity = entity;
		rl_my_data_operator.setVisibility(GONE);
		mTypeLine.setVisibility(GONE);
		mDataLine.setVisibility(VISIBLE);

		BaseDataPackage pack = entity.getDataPackage();
		provinceName = pack.getProvinceName();
		switch (entity.getType()) {
		case downloading:
			item_bg.setVisibility(VISIBLE);
			item_bg_2.setVisibility(GONE);
			bindLoadingData(pack);
			break;
		case downloaded:
			item_bg.setVisibility(GONE);
			item_bg_2.setVisibility(VISIBLE);
			if (pack.isUpdate()) {
				iv_my_data_delete.setText("更新");
				iv_my_data_delete.setTag(TAG_UPDATE);

			} else {
				iv_my_data_delete.setText("打开");
				iv_my_data_delete.setTag(TAG_OPEN);

			}
			bindLoadedOrInitData(pack);
			break;
		case init:
			item_bg.setVisibility(GONE);
			item_bg_2.setVisibility(VISIBLE);
			iv_my_data_delete.setText("下载");
			iv_my_data_delete.setTag(TAG_START);
			bindLoadedOrInitData(pack);
			break;
		}

	}

	/**
	 * The pause button follows pack.getState(): 1 offers resume (TAG_RESUME), and 2 offers pause
	 * (TAG_PAUSE) except for the 基础数据 package, where the button is hidden. 3 shows a disabled
	 * waiting label, and any other state leaves the button as an earlier binding left it.
	 */
	private void bindLoadingData(BaseDataPackage pack) {
		switch (pack.getState()) {
		case 1:// 继续
			iv_my_data_pause.setEnabled(true);
			iv_my_data_pause.setVisibility(VISIBLE);
			iv_my_data_pause.setText("继续");
			iv_my_data_pause.setTag(TAG_RESUME);

			break;
		case 2:// 暂停
			if (!"基础数据".equals(pack.getProvinceName())) {
				iv_my_data_pause.setEnabled(true);
				iv_my_data_pause.setText("暂停");
				iv_my_data_pause.setTag(TAG_PAUSE);
				iv_my_data_pause.setVisibility(VISIBLE);
			} else {
				iv_my_data_pause.setVisibility(GONE);
			}

			break;
		case 3:// 等待
			iv_my_data_pause.setVisibility(VISIBLE);
			iv_my_data_pause.setEnabled(false);
			iv_my_data_pause.setText("等待");
			break;
		}

		// Looks up the area by the navigation data id only; unlike bindLoadedOrInitData there is
		// no map-id fallback, so with no match the image view is left untouched.
		NStoreArea area = NStoreJson.getInstance().getStoreAreaByDataId(
				pack.getNaviDataItem().getDataId());

		if (area != null) {
			// The tag joins the URL and the row position, e.g. "url@5", so two rows showing the
			// same photo still carry different tags.
			iv_my_data_image.setTag(area.get_photo_url() + "@" + mPosition);
			iv_my_data_image.setImageCache(mImageCache, area.get_photo_url());
			mImageCache.setDrawableCache(area.get_photo_url(), iv_my_data_image);
		}
		tv_my_data_name.setText(pack.getProvinceName());

		// Multiplying before dividing keeps integer precision: 3,145,728 of 12,582,912 bytes gives
		// 314,572,800 / 12,582,912 = 25. A zero or negative total leaves 0 and avoids dividing by
		// zero.
		int percent = 0;
		if (pack.getFileSize() > 0) {
			percent = (int) (pack.getLocalFileSize() * 100 / pack.getFileSize());
		}

		pb_my_data_progress.setProgress(percent);

		tv_my_data_precent.setText(percent + "%");
		tv_my_data_size.setText(FrameHelper.ConvertSizeToString(
				pack.getFileSize(), 1, 1024 * 1024, 2, "M"));
		StringBuffer versionInfo = new StringBuffer("版本 : ");
		versionInfo.append(pack.getVersionDescribe());
		// For these three named packages the version line gets no permission text and the verified
		// badge is hidden; every other package appends getAuthState and shows the badge only when
		// pack.isVerify().
		if ("基础数据".equals(pack.getProvinceName())
				|| "普版电子眼".equals(pack.getProvinceName())
				|| "普通版电子眼".equals(pack.getProvinceName())) {
			iv_verfity.setVisibility(GONE);
		} else {
			versionInfo.append(getAuthState(pack));
			iv_verfity.setVisibility(pack.isVerify() ? VISIBLE
					: View.GONE);
		}
		tv_my_data_version.setText(versionInfo);
	}

	/**
	 * Returns a fixed lifetime text for LONG and the expiry date formatted as year-month-day for
	 * NORMAL. NORMAL without an expiry date, or any other VIP type, yields an empty string, so
	 * callers can append the result unconditionally.
	 */
	private String getAuthState(BaseDataPackage pack) {

		StringBuffer sb;
		switch (pack.getNaviDataItem().getmVipType()) {
		case LONG:
			sb = new StringBuffer(" 权限 : 终身");
			break;
		case NORMAL:
			if (pack.getNaviDataItem().getExpireDate() != null) {
				sb = new StringBuffer(" 权限 : ");
				sb.append(DateFormat.format("yyyy年M月d日", pack
						.getNaviDataItem().getExpireDate()));
			} else {
				return "";
			}
			break;
		default:
			return "";

		}

		return sb.toString();

	}

	/**
	 * Province name of the last package bound by bindDataView; it starts empty so it is never null
	 * before a binding.
	 */
	String provinceName = "";

	/**
	 * Fills the second panel, used for downloaded and not-downloaded packages. The photo area is
	 * found by the navigation data id first and, failing that, by the map data id; if neither
	 * matches, the image view keeps what it showed before.
	 */
	private void bindLoadedOrInitData(BaseDataPackage pack) {

		NStoreArea area = NStoreJson.getInstance().getStoreAreaByDataId(
				pack.getNaviDataItem().getDataId());

		if (area == null) {
			area = NStoreJson.getInstance().getStoreAreaByDataId(
					pack.getMapDataItem().getDataId());
		}

		if (area != null) {
			iv_my_data_image_2.setTag(area.get_photo_url() + "@" + mPosition);
			iv_my_data_image_2.setImageCache(mImageCache, area.get_photo_url());
			mImageCache.setDrawableCache(area.get_photo_url(),
					iv_my_data_image_2);
		}
		tv_my_data_name_2.setText(pack.getProvinceName());
		tv_my_data_size_2.setText(FrameHelper.ConvertSizeToString(
				pack.getFileSize(), 1, 1024 * 1024, 2, "M"));

		StringBuffer versionInfo = new StringBuffer("版本 : ");
		versionInfo.append(pack.getVersionDescribe());
		if ("基础数据".equals(pack.getProvinceName())
				|| "普版电子眼".equals(pack.getProvinceName())
				|| "普通版电子眼".equals(pack.getProvinceName())) {
			iv_verfity_2.setVisibility(GONE);
		} else {
			versionInfo.append(getAuthState(pack));
			iv_verfity_2.setVisibility(pack.isVerify() ? VISIBLE
					: View.GONE);
		}

		tv_my_data_version_2.setText(versionInfo);
	}

	/**
	 * Item callbacks receive this view, so the receiver reads getmItemEntity to learn which
	 * package was pressed.
	 */
	public interface OnActionListener {
		void onClickItemPause(MyDataListViewItem sender);

		void onClickAllUpdate();

		void onClickAllStop();

		void onClickAllStart();

		void onClickItemStart(MyDataListViewItem sender);

		void onClickItemResume(MyDataListViewItem sender);

		void onClickItemUpdate(MyDataListViewItem sender);

		void onClickItemOpen(MyDataListViewItem sender);

	}

	public void setOnActionListener(OnActionListener listener) {
		mListener = listener;
	}

	public OnActionListener getOnActionListener() {
		return mListener;
	}

	/**
	 * Without a listener nothing happens, not even the start-all label flip. The start-all button
	 * treats its own label as state: a press flips the label and then calls onClickAllStart or
	 * onClickAllStop. The per-item buttons dispatch on the Integer tag set during binding, and
	 * tags with no case here are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (getOnActionListener() != null) {
			switch (v.getId()) {
			case R.id.iv_my_data_operator_start:
				if ("全部开始".equals(iv_my_data_operator_start.getText())) {
					iv_my_data_operator_start.setText("全部暂停");
					getOnActionListener().onClickAllStart();
				} else {

					iv_my_data_operator_start.setText("全部开始");
					getOnActionListener().onClickAllStop();
				}
				break;
			case R.id.iv_my_data_operator_update:
				getOnActionListener().onClickAllUpdate();
				break;
			case R.id.iv_my_data_delete:
				switch ((Integer) iv_my_data_delete.getTag()) {
				case TAG_START:
					getOnActionListener().onClickItemStart(this);
					break;
				case TAG_UPDATE:
					getOnActionListener().onClickItemUpdate(this);
					break;

				case TAG_OPEN:
					getOnActionListener().onClickItemOpen(this);
					break;
				}

				break;

			case R.id.iv_my_data_pause:
				switch ((Integer) iv_my_data_pause.getTag()) {
				case TAG_RESUME:
					getOnActionListener().onClickItemResume(this);
					break;
				case TAG_PAUSE:

					getOnActionListener().onClickItemPause(this);
					break;
				}
				break;
			}
		}

	}

	/**
	 * Releases the images of both panels; the null checks let this run even if onFindView never
	 * did.
	 */
	public void recycle() {
		if (iv_my_data_image != null) {
			iv_my_data_image.recycle();
		}
		if (iv_my_data_image_2 != null) {
			iv_my_data_image_2.recycle();
		}

	}
}
