/*
 * Lists the last-mile messages stored in the message database and lets the user open one on the
 * map or delete one or all of them. The constructor creates an empty message list and then calls
 * LastMileMessageViewerAspect.injectViewers, which fills titleViewer and subscribes
 * refreshMessages to the new-message event. Annotation lookup and view injection go through
 * objects that the same aspect creates on first use. On appear, the initialising pass sets the
 * title, adapter and listeners, and every pass reloads from the database. The adapter and all
 * click handlers read the one messages list, which loadMessages clears and refills in place.
 */
package com.ellaza.android.viewer.send2car;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.adapter.ItemListAdapter;
import com.ellaza.android.bean.send2car.Send2CarOrLastMileMessageBean;
import com.ellaza.android.viewholder.ItemViewHolder;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.MessageProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 最后一公里接收消息的页面
 */
@ViewerSetting(layoutIds = { R.layout.lay_last_mile_msg })
public class LastMileMessageViewer extends BaseViewer2 implements View.OnClickListener,
		AnnotationProvider, InjectViewListener {
	// Static join point describing construction of this class, built once in initStaticParts and
	// used by the constructor to hand the new instance to injectViewers.
	private static JoinPoint.StaticPart initializationPart = null;
	// Holds Send2CarOrLastMileMessageBean items; the adapter is built over this same object, so it
	// is cleared and refilled rather than replaced.
	private List messages;
	@InjectView(id = R.id.listView)
	ListView listView;
	@ViewInject(id = R.id.title_msg)
	TitleViewer titleViewer;
	@InjectView(id = R.id.tv_delete_all_message)
	TextView deleteAllButton;
	
	private ItemListAdapter adapter;
	private AnnotationProvider annotationProvider;
	private InjectViewListener injectViewListener;

	static {
		initStaticParts();
	}

	private static void initStaticParts() {
		Factory factory = new Factory("LastMileMessageViewer.java", LastMileMessageViewer.class);
		initializationPart = factory.makeSJP("initialization", factory.makeConstructorSig("1",
				"com.ellaza.android.viewer.send2car.LastMileMessageViewer", "", "", ""), 54);
	}

	@Override
	public Annotation getAnnotation(Class annoClass) {
		// Created on the first lookup and then reused for every later one.
		if (annotationProvider == null) {
			annotationProvider = LastMileMessageViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annoClass);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one listener, created by whichever of them is
		// called first.
		if (injectViewListener == null) {
			injectViewListener = LastMileMessageViewerAspect.getInstance().createViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = LastMileMessageViewerAspect.getInstance().createViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	public LastMileMessageViewer() {
		JoinPoint jp = Factory.makeJP(initializationPart, this, this);
		// injectViewers runs in finally, so the title viewer is filled and the receiver registered
		// even if this block throws; the exception still propagates afterwards.
		try {
			messages = new ArrayList();
		} finally {
			LastMileMessageViewerAspect.getInstance().injectViewers(jp);
		}
	}

	@Override
	public void appear() {
		// Adapter and listeners are set up only on the initialising pass; later appearances go
		// straight to reloading.
		if (isInitViewer()) {
			/** 显示文字标题 */
			titleViewer.setAreaText("收到的消息", TitleViewer.TitleArea.MID);
			setupAdapter();
			setupListeners();
		}
		
		// loadMessages calls adapter, so the first appearance must have run setupAdapter before
		// this line.
		loadMessages();
	}

	/**
	 * <p>Description: 从数据库中读取list数据</p>
	 */
	private void loadMessages() {
		// Cleared first so a reload never duplicates rows; a null or empty cursor leaves the list
		// empty.
		messages.clear();
		
		Cursor cursor = MessageProviderUtil.queryAllMessageByTimeDesc(GlobalUtil.getContext());
		if ( null != cursor && cursor.moveToFirst() ) {
			do {
				String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
				String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
				String poiName = cursor.getString(cursor.getColumnIndex("poi_name"));
				String poiAddr = cursor.getString(cursor.getColumnIndex("poi_address"));
				
	            Send2CarOrLastMileMessageBean bean = new Send2CarOrLastMileMessageBean();
	            bean.setName(poiName);
	            bean.setAddress(poiAddr);
	            // Coordinates are read as strings and parsed as integers; a null or non-integer
	            // value such as "116.3" makes Integer.valueOf throw NumberFormatException.
	            bean.setLongitude(Integer.valueOf(longitude));
	            bean.setLatitude(Integer.valueOf(latitude));

	            messages.add(bean);

			} while (cursor.moveToNext());
		}
		if ( null != cursor ) {
			cursor.close();
		}
		
		// Called after the list is refilled so the ListView redraws from the new contents.
		adapter.notifyDataSetChanged();
		
		// 显示没有消息的视图
		if ( messages.isEmpty() ) {
			// With no rows the placeholder is shown and delete-all is hidden; once rows exist
			// again the button is made visible.
			showEmptyView();
			deleteAllButton.setVisibility(View.GONE);
		} else {
			deleteAllButton.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * <p>Description: 刷新消息列表</p>
	 */
	@ClickAnno(value = R.id.event_refresh_on_new_message, flag = 2)
	public void refreshMessages() {
		// Called by the receiver that injectViewers registers for the new-message event, and
		// reloads the whole list each time.
		loadMessages();
	}
	
	/**
	 * <p>
	 * Description: 定制adapter
	 * </p>
	 */
	void setupAdapter() {
		// Anonymous adapter over the shared messages list; bindView reads the bean at the row
		// position and shows its name and address.
		adapter = new ItemListAdapter(GlobalUtil.getContext(), messages) {

			@Override
			public int getItemLayoutId(int position) {
				return R.layout.item_last_mile_message;
			}

			@Override
			public void bindView(ItemViewHolder holder, int position, ViewGroup parent) {
				Send2CarOrLastMileMessageBean message = (Send2CarOrLastMileMessageBean) messages
						.get(position);

				TextView addressName = (TextView) holder.getView(R.id.address);
				addressName.setText(message.getName());

				TextView addressDetail = (TextView) holder.getView(R.id.detail_address);
				addressDetail.setText(message.getAddress());
			}

		};
		listView.setAdapter(adapter);
	}

	/**
	 * <p>
	 * Description: 全部删除监听
	 * </p>
	 */
	@Override
	public void onClick(View view) {
		// Only the delete-all button is handled; it asks for confirmation, and the listener set as
		// the negative listener deletes every stored message and reloads.
		switch (view.getId()) {
		case R.id.tv_delete_all_message:
			final CustomDialog dialog = new CustomDialog(GlobalUtil.getMainActivity());
			dialog.setMessage("是否确认删除全部记录");
			dialog.setNegativeListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialog.dismiss();
					MessageProviderUtil.deleteAllMessage(GlobalUtil.getContext());
					loadMessages();
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * <p>
	 * Description: 为listview添加监听器
	 * </p>
	 */
	void setupListeners() {
		deleteAllButton.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Builds a one-element POI list from the tapped message by copying its name,
				// address and coordinates, selects index 0 and opens a MapPoiPage on it.
				Send2CarOrLastMileMessageBean message = (Send2CarOrLastMileMessageBean) messages
						.get(position);

				ArrayList<Poi> poiList = new ArrayList();
				
				MapPoiPage poiPage = new MapPoiPage();
				MapPoisPage.PoisPageData data = poiPage.getPageData();
				data.setMenuMode(MenuMode.NORMAL);
				Poi poi = new Poi();
				poi.setAddress(message.getAddress());
				poi.setName(message.getName());
				poi.setLat(message.getLatitude());
				poi.setLon(message.getLongitude());
				poiList.add(poi);
				data.setPois(poiList);
				data.setSelectedIndex(0);
				PageManager.go(poiPage);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// A long press asks for confirmation; returning true consumes the long press, so
				// the item click does not also fire.
				final CustomDialog dialog = new CustomDialog(GlobalUtil.getMainActivity());
				dialog.setMessage("是否确认删除该记录");
				dialog.setNegativeListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) { // 删除该记录
						dialog.dismiss();
						// position was captured when the dialog opened, and the row is read from
						// the list only when the deletion is confirmed.
						Send2CarOrLastMileMessageBean message = (Send2CarOrLastMileMessageBean) messages
								.get(position);
						
						// The row is matched on the current user's id plus the four stored values,
						// with the coordinates turned back into strings, e.g. latitude 39908
						// becomes "39908".
						String userId = UserSessionManager.getInstance().getUserInfo().getUserId();
						String latitude = String.valueOf(message.getLatitude());
						String longitude = String.valueOf(message.getLongitude());
						String poiName = message.getName();
						String poiAddr = message.getAddress();
						// 删除数据库操作
						MessageProviderUtil.deleteMessage(GlobalUtil.getContext(),
								"user_id=? AND latitude=? AND longitude=? AND poi_name=? AND poi_address=?", 
										new String[] { userId, latitude, longitude, poiName, poiAddr });
						
						loadMessages();
					}
				});
				dialog.show();
				return true;
			}
		});

	}

	/**
	 * <p>Description: 显示没有消息记录的视图</p>
	 */
	private void showEmptyView() {
		// A placeholder is inflated on each call but attached to the list's parent and set as
		// empty view only while the list has none, so repeated empty reloads add it once; the
		// list's parent must be a ViewGroup.
		View emptyView = LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.lay_last_mile_no_msg, null);
		if ( listView.getEmptyView() == null ) {
			((ViewGroup) listView.getParent()).addView(emptyView);
			listView.setEmptyView(emptyView);
		}
	}
}
