/*
 * Binds one province row in a data-transfer list and lets the user queue that province's data for
 * sending. onBindViewHolder reads the item from DatastoreController by the bound province id and
 * shows its name and size/version text. It then sets the send button from the item's child count
 * and from ClientAppController's sent state. A click rebuilds downloadList with only that item and
 * passes it to calcTotalSize, unless the controller's province-code map blocks the send. The
 * children are CityDataSyncParent rows built from the province's cities.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.item;

import android.view.View;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.bean.transport.DataListBean;
import com.ellaza.android.controller.ClientAppController;
import com.ellaza.android.controller.DatastoreController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.datastore2.ui.base.ViewHolder;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.datastore2.ui.factory.ItemHelperFactory;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ProvinceDataSyncParent extends TreeItemGroup<ProvinceBean> {
	/**
	 * Reused by every click on this row. It is cleared first, so calcTotalSize only ever sees the
	 * one item just clicked and never items from earlier clicks.
	 */
	private List<DataListBean> downloadList = new ArrayList<DataListBean>();
	@Override
	protected int initLayoutId() {
		return R.layout.vh_transport_data_can_send;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder) {
		// Looked up on each bind, so the texts and button follow the controller's state at the
		// moment the row is bound.
		final LogicDatastoreItem item = DatastoreController.getInstance().getDatastoreItem(getData().getProvinceId());
		// 显示数据更新版本及文件大小
		String sizeVersionText = GlobalUtil.getContext().getResources().getString(
				R.string.data_size_version_format, FileUtils.byteCountToDisplaySize(item.getTotalSize()),
				item.getDescription());
		final ClientAppController clientController = ClientAppController.getInstance();
		holder.setText(R.id.tv_title, item.getName());
		holder.setText(R.id.tv_size_version, sizeVersionText);
		// A row with children gets no send button. The listener is also cleared so that a reused
		// holder cannot keep a listener from an earlier bind.
		if (item.getChildCount() > 0) {
			holder.getView(R.id.btn_send_status).setVisibility(View.GONE);
			holder.getView(R.id.btn_send_status).setOnClickListener(null);
		} else {
			holder.getView(R.id.btn_send_status).setVisibility(View.VISIBLE);
			// Already sent: the button stays visible but is disabled and shows the sent text.
			if (clientController.isSendOver(item.getKey())) {
				holder.setText(R.id.btn_send_status, GlobalUtil.getResources().getString(R.string.transport_sent));
				holder.getView(R.id.btn_send_status).setEnabled(false);
				holder.getView(R.id.btn_send_status).setOnClickListener(null);
			} else {
				holder.getView(R.id.btn_send_status).setEnabled(true);
				holder.setText(R.id.btn_send_status, GlobalUtil.getResources().getString(R.string.transport_send)).setOnClickListener(R.id.btn_send_status, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						downloadList.clear();
						// Keys "cn" and "cn/cmr" skip every check and are always queued. Other
						// keys are queued when the province-code map is empty. Otherwise a map
						// holding "cn", or failing that "cn/cmr", refuses the send with a toast,
						// and only a map with neither key queues the item. Example: map {"cn/cmr"}
						// with another key fails the "cn" check, matches the "cn/cmr" check, shows
						// the toast and leaves downloadList empty.
						if (!"cn".equals(item.getKey()) && !"cn/cmr".equals(item.getKey())) {
							if (clientController.getProvinceCodes().size() == 0) {
								DataListBean bean = clientController.toDataListBean(item);
								downloadList.add(bean);
								clientController.calcTotalSize(downloadList);
							} else if (!"cn".equals(item.getKey()) && clientController.getProvinceCodes().containsKey("cn")) {
								if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
									Log.i(LogTag.TRANSPORT_SERVER, "车机端未下载基础数据");
								}
								ToastUtil.showLong("车机端未下载基础数据，请发送基础数据");
							} else if (!"cn/cmr".equals(item.getKey()) && clientController.getProvinceCodes().containsKey("cn/cmr")) {
								if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
									Log.i(LogTag.TRANSPORT_SERVER, "车机端未下载电子眼数据");
								}
								ToastUtil.showLong("车机端未下载电子眼数据，请发送电子眼数据");
							} else {
								DataListBean bean = clientController.toDataListBean(item);
								downloadList.add(bean);
								clientController.calcTotalSize(downloadList);
							}
						} else {
							DataListBean bean = clientController.toDataListBean(item);
							downloadList.add(bean);
							clientController.calcTotalSize(downloadList);
						}
					}
				});
			}
		}
		if (isCanExpand()) {
			holder.setVisible(R.id.datastreo_item_expand_indicator, View.VISIBLE);
			if (isExpand()) {
				holder.setImageResource(R.id.datastreo_item_expand_indicator, R.drawable.ic_datastore_open);
			} else {
				holder.setImageResource(R.id.datastreo_item_expand_indicator, R.drawable.ic_datastore_close);
			}
		} else {
			holder.setVisible(R.id.datastreo_item_expand_indicator, View.GONE);
		}
	}

	@Override
	protected List<TreeItem> initChildsList(ProvinceBean data) {
		// Each city becomes a CityDataSyncParent child with this group as parent and the same data
		// owner.
		return ItemHelperFactory.createTreeItemList(data.getCitys(), CityDataSyncParent.class, this, getDataOwner());
	}
	@Override
	public boolean isCanExpand() {
		return super.isCanExpand();
	}
}
