/*
 * Binds one city row of the data-transfer list. It looks up the datastore item by city id, shows
 * its name with size and description, and sets the send button. An item already sent shows a
 * disabled button with no click handler. Otherwise a click is stopped with a toast when the
 * controller's province codes hold "cn" or "cn/cmr" and this item is not that key. If neither
 * check stops it, the item is turned into a one-entry list and handed to
 * ClientAppController.calcTotalSize.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.item;

import android.content.res.Resources;
import android.view.View;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.bean.transport.DataListBean;
import com.ellaza.android.controller.ClientAppController;
import com.ellaza.android.controller.DatastoreController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.datastore2.ui.base.ViewHolder;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.CitysBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 依附于传入实体类的父结点布局 :城市名称、大小、版本，发送按钮。
 */
public class CityDataSyncParent extends TreeItem<CitysBean> {

	/**
	 * Kept across clicks but cleared at the start of each click, so it holds only the item being
	 * sent.
	 */
	private List<DataListBean> downloadList = new ArrayList<DataListBean>();

	/**
	 * 初始化布局id
	 */
	@Override
	protected int initLayoutId() {
		return R.layout.transport_data_can_send_city;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder) {
		final ClientAppController clientAppManager = ClientAppController.getInstance();
		String code = getData().getCityId();
		final LogicDatastoreItem item = DatastoreController.getInstance().getDatastoreItem(code);

		// Size and description fill the data_size_version_format string, with the byte count first
		// made readable by FileUtils.
		long totalSize = item.getTotalSize();
		Resources resources = GlobalUtil.getContext().getResources();
		String format = resources.getString(R.string.data_size_version_format, FileUtils.byteCountToDisplaySize(totalSize),
		        item.getDescription());

		holder.setText(R.id.tv_title, item.getName());
		holder.setText(R.id.tv_size_version, format);
		// Sent state is looked up by the item's key, not by the city id used to fetch the item.
		if (clientAppManager.isSendOver(item.getKey())) {
			holder.setText(R.id.btn_send_status, GlobalUtil.getResources().getString(R.string.transport_sent));
			holder.getView(R.id.btn_send_status).setEnabled(false);
			// Clearing the listener stops a view that was bound earlier to an unsent item from
			// still sending on click.
			holder.getView(R.id.btn_send_status).setOnClickListener(null);
		} else {
			// The button is enabled explicitly because a view bound earlier to a sent item may
			// have been left disabled.
			holder.getView(R.id.btn_send_status).setEnabled(true);
			holder.setText(R.id.btn_send_status, GlobalUtil.getResources().getString(R.string.transport_send)).setOnClickListener(
			        R.id.btn_send_status, new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
							downloadList.clear();
					        // Each check applies only while the car still takes that national
					        // package ("cn" or "cn/cmr"), as in ProvinceDataSyncParent. Each one stops
					        // the send with a toast before anything is added to downloadList.
					        if (clientAppManager.getProvinceCodes().containsKey("cn") && !"cn".equals(item.getKey())) {
						        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
							        Log.i(LogTag.TRANSPORT_SERVER, "车机端未下载基础数据");
						        }
						        ToastUtil.showLong("车机端未下载基础数据，请发送基础数据");
						        return;
					        }
					        // This check runs only after the base-data check passes, so when both
					        // keys are present the base-data toast is the one shown.
					        if (clientAppManager.getProvinceCodes().containsKey("cn/cmr") && !"cn/cmr".equals(item.getKey())) {
						        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
							        Log.i(LogTag.TRANSPORT_SERVER, "车机端未下载电子眼数据");
						        }
						        ToastUtil.showLong("车机端未下载电子眼数据，请发送电子眼数据");
						        return;
					        }
					        // Reached only when neither check stopped the click; this one
					        // converted entry is the whole list given to calcTotalSize.
					        DataListBean dataListBean = clientAppManager.toDataListBean(item);
							downloadList.add(dataListBean);
							clientAppManager.calcTotalSize(downloadList);
				        }
			        });
		}
	}
}
