/*
 * Shows the stored send-to-car messages and lets the user open one on the map or delete one or all
 * of them. appear() sets up the title, adapter and listeners on the first initialization, then
 * reloads the rows from MessageProviderUtil into the messages list, which the adapter reads by
 * position. View injection, the viewer setting and the new-message event hook come lazily from
 * Send2CarMessageViewerAspect, whose initialization advice runs at the end of the constructor.
 * Each delete path and the new-message event end in loadMessages(), so the list and the delete-all
 * button are rebuilt from the stored rows.
 */
package com.ellaza.android.viewer.send2car;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.adapter.ItemListAdapter;
import com.ellaza.android.bean.send2car.Send2CarOrLastMileMessageBean;
import com.ellaza.android.viewholder.ItemViewHolder;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.MessageProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.manager.user.UserSessionManager;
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
 * The aspect's getAnnotation answer carries the same two layout ids, so a change here has to be
 * made there too.
 */
@ViewerSetting(layoutIds = { 0, R.layout.lay_send_2_car_msg })
public class Send2CarMessageViewer extends BaseViewer2 implements
		View.OnClickListener, AnnotationProvider, InjectViewListener {

	// The static block builds this once, and each constructor needs it to create the JoinPoint it
	// hands to the aspect.
	private static JoinPoint.StaticPart initStaticPart = null;

	static {
		initStaticParts();
	}

	// When null, the aspect's initialization advice creates it, and injectViewToSubViewer binds it
	// to the title_msg view.
	@ViewInject(id = R.id.title_msg)
	TitleViewer titleViewer;
	
	/** 删除全部记录 */
	@InjectView(id = R.id.tv_delete_all_message)
	TextView tv_delete_all_message;

	@InjectView(id = R.id.iv_back)
	ImageView iv_back;

	@InjectView(id = R.id.listView)
	ListView listView;

	// The adapter holds this same list object, so it is cleared and refilled in place rather than
	// replaced, and each reload becomes visible after notifyDataSetChanged. It holds
	// Send2CarOrLastMileMessageBean items.
	private List messages;

	private ItemListAdapter adapter;

	private AnnotationProvider annotationProvider;

	private InjectViewListener injectViewListener;

	// Static part of the constructor's initialization join point used by the aspect
	private static void initStaticParts() {
		Factory factory = new Factory("Send2CarMessageViewer.java", Send2CarMessageViewer.class);
		initStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1",
				"com.ellaza.android.viewer.send2car.Send2CarMessageViewer", "", "", ""), 56);
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The provider is created from the aspect on the first call and cached. It returns the
		// aspect's shared setting for one matching annotation class and null for any other class.
		if (annotationProvider == null) {
			annotationProvider = Send2CarMessageViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		// Both injection methods share one lazily created listener. injectView assigns iv_back,
		// listView and tv_delete_all_message from the content view, so it must run before appear()
		// uses them.
		if (injectViewListener == null) {
			injectViewListener = Send2CarMessageViewerAspect.getInstance().createInjectListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = Send2CarMessageViewerAspect.getInstance().createInjectListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	public Send2CarMessageViewer() {
		// The join point is built before the body runs. The finally block passes it to
		// onInitialization even if the body throws, so every instance gets a TitleViewer and a
		// registered refresh receiver.
		JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
		try {
			messages = new ArrayList();
		} finally {
			Send2CarMessageViewerAspect.getInstance().onInitialization(joinPoint);
		}
	}

	@Override
	public void appear() {
		// Setup happens on the first initialization only. setupAdapter must come before
		// loadMessages, because loadMessages calls adapter.notifyDataSetChanged().
		if(isInitViewer()){
			titleViewer.setAreaText("收到的消息", TitleViewer.TitleArea.MID);
			setupAdapter();
			setupListeners();
		}
		
		// Runs on every appearance, so deletions and new messages since the last visit show up.
		loadMessages();
	}

	private void loadMessages() {
		messages.clear();

		Cursor c = MessageProviderUtil
				.queryAllMessageByTimeDesc(GlobalUtil.getContext());
		// A null cursor leaves the list empty, which then leads to the empty view and a hidden
		// delete-all button.
		if (c != null) {
			if (c.moveToFirst()) {
				do {

					String longitude = c.getString(c
							.getColumnIndex("longitude"));
					String latitude = c.getString(c.getColumnIndex("latitude"));
					String poi_name = c
							.getString(c.getColumnIndex("poi_name"));
					String poi_address = c.getString(c
							.getColumnIndex("poi_address"));

					Send2CarOrLastMileMessageBean temp = new Send2CarOrLastMileMessageBean();
					temp.setName(poi_name);
					temp.setAddress(poi_address);
					// Coordinates are stored as text and parsed as integers, e.g. "1234" becomes
					// 1234. Text that does not parse makes Integer.valueOf throw
					// NumberFormatException.
					temp.setLongitude(Integer.valueOf(longitude));
					temp.setLatitude(Integer.valueOf(latitude));

					messages.add(temp);

				} while (c.moveToNext());
			}
			c.close();
		}
		// The adapter is notified even when no rows came back, so rows from the previous load
		// disappear.
		adapter.notifyDataSetChanged();
		if (messages.isEmpty()) {
			showEmptyView();
			tv_delete_all_message.setVisibility(View.GONE);
		} else {
			tv_delete_all_message.setVisibility(View.VISIBLE);
		}
	}

	// The aspect's event receiver calls this for event_refresh_on_new_message. That receiver's
	// isReady checks report isAttached().
	@ClickAnno(value = R.id.event_refresh_on_new_message, flag = 2)
	public void onNewMessage() {
		loadMessages();
	}

	void setupAdapter() {
		// bindView casts the item at the row position from messages and shows its name in the
		// address view and its address in detail_address.
		adapter = new ItemListAdapter(GlobalUtil.getContext(), messages) {

			@Override
			public void bindView(ItemViewHolder viewHolder, int position,
					ViewGroup container) {
				Send2CarOrLastMileMessageBean temp = (Send2CarOrLastMileMessageBean) messages
						.get(position);
				TextView address = (TextView) viewHolder.getView(R.id.address);
				TextView detail_address = (TextView) viewHolder
						.getView(R.id.detail_address);

				address.setText(temp.getName());
				detail_address.setText(temp.getAddress());
			}

			@Override
			public int getItemLayoutId(int position) {
				return R.layout.item_send_2_car_message;
			}
		};
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete_all_message:
			CustomDialog dialog = new CustomDialog(
					GlobalUtil.getMainActivity());
			dialog.setMessage("是否确认删除全部记录");
			// The negative-button listener carries the confirm action. It dismisses the dialog,
			// deletes every stored message and reloads, which empties the list and hides this
			// button.
			dialog.setNegativeListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialog.dismiss();
					MessageProviderUtil
							.deleteAllMessage(GlobalUtil.getContext());
					loadMessages();
				}
			});
			dialog.show();
			break;
		}
	}

	void setupListeners() {
		// 清空全部记录
		tv_delete_all_message.setOnClickListener(this);
		// A tap opens MapPoisPage with a one-element Poi list built from the tapped message, index
		// 0 selected and the normal menu mode.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
		    		final int position, long id) {
			
			Send2CarOrLastMileMessageBean poi = (Send2CarOrLastMileMessageBean) messages
					.get(position);

			ArrayList<Poi> pois = new ArrayList<Poi>();

			MapPoisPage page;
			page = new MapPoisPage();
			MapPoisPage.PoisPageData pageData;
			// The page data is filled after the page is created and before PageManager.go, so the
			// map page opens on this POI.
			pageData = page.getPageData();
			pageData.setMenuMode(MenuMode.NORMAL);
			
			//维护一个Poi
			Poi temp = new Poi();
			temp.setAddress(poi.getAddress());
			temp.setName(poi.getName());
			temp.setLat(poi.getLatitude());
			temp.setLon(poi.getLongitude());
			
			pois.add(temp);
			
			pageData.setPois(pois);
			pageData.setSelectedIndex(0);

			PageManager.go(page);
		}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				CustomDialog dialog = new CustomDialog(
						GlobalUtil.getMainActivity());
				dialog.setMessage("是否确认删除该记录");
				dialog.setNegativeListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick( DialogInterface paramDialogInterface, int paramInt) {
						dialog.dismiss();
						
						Send2CarOrLastMileMessageBean bean = (Send2CarOrLastMileMessageBean) messages.get(position);
						
						// The delete is scoped to the logged-in user's id from the session.
						String currentUserId = UserSessionManager.getInstance().getUserInfo().getUserId();

						String latitude = String.valueOf(bean.getLatitude());
						String longitude = String.valueOf(bean.getLongitude());
						
						String poi_name = bean.getName();

						String poi_address = bean.getAddress();
						
						// Every row that matches the user, both coordinates, the name and the
						// address is removed, so duplicates of the same POI go together. The
						// integer coordinates are passed as text, e.g. latitude 1234 becomes
						// "1234".
						String where = "user_id=? AND latitude=? AND longitude=? AND poi_name=? AND poi_address=?";
						String[] selectParams = new String[] { currentUserId, latitude,longitude,poi_name,poi_address };
						
						MessageProviderUtil.deleteMessage(GlobalUtil.getContext(), where , selectParams);
						loadMessages();
					}
				});
				dialog.show();
				// Returning true consumes the long press, so the item-click listener does not also
				// open the map.
				return true;
			}
		});
		
	}

	private void showEmptyView() {
		// A view is inflated on every call, but it is added to the list's parent and set as the
		// empty view only the first time. Later calls rely on ListView showing that view whenever
		// the adapter has no rows.
		View view = LayoutInflater.from(GlobalUtil.getContext()).inflate(
				R.layout.lay_send_2_car_no_msg, null);
		if (listView.getEmptyView() == null) {
			((ViewGroup) listView.getParent()).addView(view);
			listView.setEmptyView(view);
		}
	}

}
