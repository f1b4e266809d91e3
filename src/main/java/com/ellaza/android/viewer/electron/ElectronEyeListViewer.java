/*
 * Shows the user's saved cameras as a list, in portrait and landscape, and lets the user add one,
 * edit one, open one on the map or delete one. appear() loads records from ElectronEyeController
 * into two index-aligned lists: cameraData holds the raw records and cameraItems the display rows.
 * The adapter builds each row for the current orientation. Edit and delete share positiveListener
 * and negativeListener, which tell the two apart by dialogMode, and currentPosition must be set
 * before either dialog is shown. View fields and sub-viewers are filled by
 * ElectronEyeListViewerAspect, through its constructor hook and inject listener.
 */
package com.ellaza.android.viewer.electron;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.ElectronEyeController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.page.electron.ElectronEyeLookPage;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.navi.UserCameraData;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * 电子眼列表页
 * 
 */
@ViewerSetting(layoutIds = { R.layout.lay_electron_list, R.layout.lay_land_electron_list })
public class ElectronEyeListViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

	// iconIds and textIds are paired by index, 0 for edit and 1 for look on map, and
	// bindBottomGuide reads both with the same loop index.
	private int[] iconIds = new int[] { R.drawable.ico_electron_edit, R.drawable.ico_electron_search_map };
	private int[] textIds = new int[] { R.string.favorite_edit, R.string.electron_look };
	// One display row per camera, rebuilt by loadCameraList with the same indexes as cameraData,
	// so a list position addresses both.
	private List<ElectronInfoBackground.ViewData> cameraItems;
	private ElectronInfoBackground itemRenderer;
	@InjectView(R.id.electron_list)
	ListView listView;
	private Context context;
	@ViewInject(R.id.electron_list_title)
	TitleViewer titleViewer;
	private ListAdapter adapter;
	private Resources resources;
	@InjectView(R.id.electron_list_empty_add)
	TextView emptyAddView;
	// List index of the row being edited or deleted, set by the long-click handler or
	// EditClickListener before a dialog opens and read by positiveListener on confirm.
	private int currentPosition = 0;
	private UserCameraData selectedCamera;
	/**
	 * 列表数据
	 * */
	private UserCameraData[] cameraData;
	// Registered on the title's right area in initTitle, so tapping "add" there opens the add
	// page.
	private TitleViewer.BackAction titleRightAction = new TitleViewer.BackAction() {
		@Override
		public void onAction() {
			openAddPage();
		}
	};
	/**
	 * 编辑弹出框
	 * */
	@ViewInject
	ElectronEyeEditViewer electronDialog;
	/**
	 * 删除提示框
	 * */
	private CustomDialog deleteDialog;
	private static final int MODE_EDIT = 1;
	private static final int MODE_DELETE = 2;
	// Set only when a dialog is actually shown (MODE_EDIT in EditClickListener, MODE_DELETE on a
	// portrait long-click), so the shared listeners run the branch for the open dialog.
	private int dialogMode;

	// In edit mode nothing changes unless saveInput returns true; on false the dialog stays open,
	// although the list is still reloaded below.
	private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (dialogMode) {
			case MODE_EDIT:
				if (electronDialog.saveInput()) {
					selectedCamera = electronDialog.getCameraData();
					// Only a status of 0 writes the cameras to file; any other status skips the
					// save but still closes the dialog.
					int status = ElectronEyeController.InstanceHolder.INSTANCE.updateUserCamera(currentPosition,
							selectedCamera);
					if (status == 0)
						ElectronEyeController.InstanceHolder.INSTANCE.saveUserCamera2File();
					dismissElectronDialog();
					electronDialog.dismiss();
				}
				break;
			case MODE_DELETE:
				System.out.println("点击删除按钮时的当前位置currentPosition---->" + currentPosition);
				// The row is removed before updateEmptyState so the new size is checked; deleting
				// the last camera leaves size 0 and shows the empty view.
				cameraItems.remove(currentPosition);
				ElectronEyeController.InstanceHolder.INSTANCE.hasUserCamera(currentPosition);
				ElectronEyeController.InstanceHolder.INSTANCE.saveUserCamera2File();
				updateEmptyState();
				deleteDialog.dismiss();
				break;
			}
			// Rebuilds both lists from the controller and sets a new adapter, so row numbers (i +
			// 1) and positions match the stored data after an edit or delete.
			loadCameraList();
			adapter = null;
			adapter = new ListAdapter();
			listView.setAdapter(adapter);
		}

	};
	// Cancel only closes the dialog for the current mode and leaves the data untouched.
	private DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (dialogMode) {
			case MODE_EDIT:
				dismissElectronDialog();
				electronDialog.dismiss();
				break;
			case MODE_DELETE:
				deleteDialog.dismiss();
				break;
			}
		}
	};
	private AnnotationProvider viewerProxy;
	private InjectViewListener injectListener;

	// Needs electronDialog to be non-null, which the aspect's constructor hook ensures; both
	// dialogs share the same two listeners and dialogMode separates them.
	private void initDialogs() {
		electronDialog.setConfirmListener(positiveListener);
		electronDialog.setCancelListener(negativeListener);
		deleteDialog = new CustomDialog(getContext());
		deleteDialog.setNegativeListener(positiveListener);
		deleteDialog.setPositiveListener(negativeListener);
		deleteDialog.setCancelText(getContext().getString(R.string.cancel));
	}

	@Override
	public void appear() {
		// One-time setup: context before loadCameraList, which reads strings from it, and
		// itemRenderer before any getView call.
		if (isInitViewer()) {
			initContext();
			loadCameraList();
			initDialogs();
			this.itemRenderer = new ElectronInfoBackground();
		}
		// Runs per orientation because each orientation has its own layout, so listeners and the
		// adapter must be bound to the current listView.
		if (isInitOrientation()) {
			bindItemListeners();
			adapter = new ListAdapter();
			listView.setAdapter(adapter);
		}
		if (isOrientationChange()) {
			initTitle();
			updateEmptyState();
		}
		// On returning from another page, the list is reloaded from the controller so it shows the
		// current stored cameras.
		if (isBacking()) {
			loadCameraList();
			adapter = null;
			adapter = new ListAdapter();
			listView.setAdapter(adapter);

			updateEmptyState();
		}
	}

	// Inflates the empty placeholder for the current orientation. It is attached to the list's
	// parent and registered as the empty view only when none is set yet, after which ListView
	// switches between list and placeholder by itself.
	private void showEmptyView() {
		int resId;
		resId = isNotPortrait() ? R.layout.lay_electron_list_empty_land : R.layout.lay_electron_list_empty;
		LayoutInflater layoutInflater = LayoutInflater.from(GlobalUtil.getContext());
		View view = layoutInflater.inflate(resId, null);
		if (listView.getEmptyView() == null) {
			((ViewGroup) listView.getParent()).addView(view);
			listView.setEmptyView(view);
		}
		view.findViewById(R.id.electron_list_empty_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAddPage();
			}
		});
	}

	// The non-empty case only makes the list visible; hiding it when empty is left to the empty
	// view registered in showEmptyView.
	private void updateEmptyState() {
		if (cameraItems.size() == 0) {
			showEmptyView();
		} else {
			listView.setVisibility(View.VISIBLE);
		}
	}

	private void openAddPage() {
		UMengAnalysis.sendEvent("camera", "电子眼列表：添加电子眼按钮");
		ElectronEyeAddPage elecEyePage = new ElectronEyeAddPage();
		elecEyePage.getPageData();
		PageManager.go(elecEyePage);
	}

	// position indexes cameraData directly and is also passed as the page's electron id, so it
	// must still match the controller's order.
	private void openLookPage(int position) {
		UserCameraData cameraInfo = cameraData[position];
		ElectronEyeLookPage cameraLookPage = new ElectronEyeLookPage();
		ElectronEyeLookPage.LookPageData pageData = cameraLookPage.getPageData();
		pageData.setElectronId(position);
		pageData.setCameraData(cameraInfo);
		PageManager.go(cameraLookPage);
	}

	private void dismissElectronDialog() {
		electronDialog.reset();
	}

	private void bindItemListeners() {
		// A row tap opens the map only in landscape; in portrait the map is reached through the
		// row's bottom "look" button.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isNotPortrait()) {
					openLookPage(position);
				}
			}

		});

		// The delete dialog is filled in for both orientations, but it is shown and MODE_DELETE is
		// set only in portrait; returning true consumes the long press so no click follows.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("长按时的position--->" + position);
				currentPosition = position;
				deleteDialog.setTitle(getContext().getString(R.string.electron_list_delete_hint));
				StringBuilder sb = new StringBuilder();
				// The message wraps the row title in quotes, e.g. a camera named A gives
				// 确定要删除"A"吗？.
				sb.append("确定要删除").append("\"").append(cameraItems.get(currentPosition).getTitleDescription())
						.append("\"").append("吗？");
				deleteDialog.setMessage(sb.toString());
				deleteDialog.setConfirmText(getContext().getString(R.string.electron_list_delete_delete));
				deleteDialog.setStateMode(isNotPortrait() ? CustomDialog.DialogStateMode.CENTER_LANDSCAPE
						: CustomDialog.DialogStateMode.CENTER_PORTRAIT);
				if (!isNotPortrait()) {
					deleteDialog.show();
					dialogMode = MODE_DELETE;
				}
				return true;
			}
		});
	}

	// Asks for the count, then fetches records 0 to count and walks that count, so the returned
	// array must hold at least count entries.
	private void loadCameraList() {
		int userCameraCount = ElectronEyeController.InstanceHolder.INSTANCE.getUserCameraCount();
		cameraData = ElectronEyeController.InstanceHolder.INSTANCE.getUserCameras(0, userCameraCount);
		cameraItems = new ArrayList<ElectronInfoBackground.ViewData>();
		for (int i = 0; i < userCameraCount; i++) {
			UserCameraData bean = cameraData[i];
			String addressDescription;
			// Type 1 shows the speed limit, type 2 the light-photo text, and type 12 and every
			// other type the monitor text.
			switch (bean.type) {
			case 1:
				StringBuilder sb = new StringBuilder();
				// For example, with speedLimit 60 the result is the speed-limit label followed by
				// " • 60km/h".
				sb.append(context.getString(R.string.electron_setting_speed_limit)).append(" • ")
						.append(bean.speedLimit).append("km/h");
				addressDescription = sb.toString();
				break;
			case 2:
				addressDescription = context.getString(R.string.electron_setting_light_photo);
				break;
			case 12:
				addressDescription = context.getString(R.string.electron_setting_electron_monitor);
				break;
			default:
				addressDescription = context.getString(R.string.electron_setting_electron_monitor);
				break;
			}
			ElectronInfoBackground.ViewData viewData = new ElectronInfoBackground.ViewData();
			// Every row gets the same left icon id and priority; its number is 1-based, so index 0
			// is shown as 1.
			viewData.setLeftIconId(-1);
			viewData.setNumber(i + 1);
			viewData.setTitleDescription(bean.name);
			viewData.setAddressDescription(addressDescription);
			viewData.setPriority(3);
			cameraItems.add(viewData);
		}
	}

	// The cached context and resources are used later by loadCameraList, the adapter and
	// bindBottomGuide, so this must run first.
	private void initContext() {
		this.context = getContext();
		this.resources = context.getResources();
	}

	private void initTitle() {
		titleViewer.setAreaTextRes(R.string.electron_list_title_middle_str, TitleViewer.TitleArea.MID);
		titleViewer.setAreaText(getContext().getResources().getString(R.string.electron_list_title_add),
				TitleViewer.TitleArea.RIGHT);
		titleViewer.setAreaListener(titleRightAction, TitleViewer.TitleArea.RIGHT);
	}

	// Only the edit dialog is closed here; returning false hands the back press to the caller.
	@Override
	public boolean onBackPressed() {
		if (electronDialog.isShowing()) {
			electronDialog.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * 为列表项底部的编辑、看地图按钮填充数据
	 */
	private void bindBottomGuide(ListAdapter.ItemHolder holder, BottomGuideViewer viewer) {
		// Builds exactly two entries. Index 0 uses the holder's edit listener and index 1 its look
		// listener, so each button reports the row position stored in that holder.
		ArrayList<BottomGuideViewer.ViewData> items = new ArrayList<>();
		BottomGuideViewer.ViewData item = null;
		for (int i = 0; i < 2; i++) {
			String text = resources.getString(textIds[i]);
			switch (i) {
			case 0:
				item = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, iconIds[i], text,
						holder.editClick);
				break;
			case 1:
				item = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, iconIds[i], text,
						holder.lookClick);
				break;
			default:
				break;
			}
			items.add(item);
		}
		viewer.setItemsVisible(true);
		viewer.replaceItems(items);
	}

	// Reads cameraItems on every call, and positiveListener and appear replace the adapter
	// whenever that list is rebuilt.
	public class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cameraItems.size();
		}

		@Override
		public Object getItem(int position) {
			return cameraItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The orientation is checked on each call and decides the row layout and holder type.
			return isNotPortrait() ? getLandscapeView(position, convertView) : getPortraitView(position, convertView);
		}

		@NonNull
		private View getPortraitView(int position, View convertView) {
			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = View.inflate(context, R.layout.lay_electron_list_item, null);
				holder.bottomView = convertView.findViewById(R.id.electron_list_item_bottom);
				holder.contentView = convertView.findViewById(R.id.electron_list_item_content);

				holder.bottomGuideViewer = BasicManager.getInstance().getOrCreateViewer(BottomGuideViewer.class);
				holder.bottomGuideViewer.refuseSafeguards(true);
				holder.bottomGuideViewer.useByAssignment(ElectronEyeListViewer.this, holder.bottomView);

				holder.editClick = new EditClickListener();
				holder.lookClick = new LookClickListener();

				bindBottomGuide(holder, holder.bottomGuideViewer);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			holder.editClick.setPosition(position);
			holder.lookClick.setPosition(position);

			itemRenderer.bind(context, holder.contentView, cameraItems.get(position), isNotPortrait());
			return convertView;
		}

		@NonNull
		private View getLandscapeView(int position, View convertView) {
			HorizontalItemHolder holder;
			if (convertView == null) {
				holder = new HorizontalItemHolder();
				convertView = View.inflate(context, R.layout.lay_electron_list_h_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.electron_list_item_bottom);
				holder.contentView = convertView.findViewById(R.id.electron_list_item_content);
				holder.editClick = new EditClickListener();
				convertView.setTag(holder);
			} else {
				holder = (HorizontalItemHolder) convertView.getTag();
			}
			holder.editClick.setPosition(position);
			// A local copy that the anonymous listener below can capture.
			HorizontalItemHolder clickHolder = holder;
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickHolder.editClick.onClick2();
				}
			});
			itemRenderer.bind(context, holder.contentView, cameraItems.get(position), isNotPortrait());
			return convertView;
		}

		public class HorizontalItemHolder {
			ImageView icon;
			View contentView;
			EditClickListener editClick;
		}

		public class ItemHolder {
			View bottomView;
			View contentView;
			BottomGuideViewer bottomGuideViewer;
			EditClickListener editClick;
			LookClickListener lookClick;
		}
	}

	// Opens the edit dialog for the stored position. The camera is set before bindCameraData fills
	// the fields, and dialogMode is set so the confirm button takes the edit branch.
	private class EditClickListener implements BottomGuideViewer.ItemClickCallback {
		private int position;

		@Override
		public void onClick2() {
			UMengAnalysis.sendEvent("camera", "电子眼列表：电子眼编辑按钮");
			currentPosition = position;
			selectedCamera = cameraData[position];
			electronDialog.show();
			electronDialog.setCameraData(selectedCamera);
			electronDialog.bindCameraData();
			electronDialog.getEditText().requestFocus();
			dialogMode = MODE_EDIT;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	// Sends the map button's analytics event, then opens the look page for the position stored by
	// getPortraitView.
	private class LookClickListener implements BottomGuideViewer.ItemClickCallback {
		private int position;

		@Override
		public void onClick2() {
			UMengAnalysis.sendEvent("camera", "电子眼列表：电子眼看地图按钮");
			openLookPage(position);
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	// Creates the proxy on first use; the actual lookup is done by
	// ElectronEyeListViewerAspect.findAnnotation.
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (viewerProxy == null) {
			viewerProxy = ElectronEyeListViewerAspect.getInstance().createAnnotationProxy(this);
		}
		return viewerProxy.getAnnotation(annotationClass);
	}

	// injectView and injectViewToSubViewer share one lazily created listener from the aspect.
	@Override
	public void injectView() {
		if (injectListener == null) {
			injectListener = ElectronEyeListViewerAspect.getInstance().createInjectListener(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = ElectronEyeListViewerAspect.getInstance().createInjectListener(this);
		}
		injectListener.injectViewToSubViewer();
	}

	static {
		// Runs at class load, so joinPoint exists before any constructor builds a JoinPoint from
		// it.
		initJoinPoint();
	}

	private static org.aspectj.lang.JoinPoint.StaticPart joinPoint;

	// Describes the constructor-initialization join point of this class, which the constructor
	// then passes to the aspect.
	private static void initJoinPoint() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("ElectronEyeListViewer.java",
				ElectronEyeListViewer.class);
		joinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1",
				"com.ellaza.android.viewer.electron.ElectronEyeListViewer", "", "", ""), 61);
	}

	// The finally block always calls onViewerConstructed, so titleViewer and electronDialog are
	// non-null after construction, even before views are injected.
	public ElectronEyeListViewer() {
		org.aspectj.lang.JoinPoint point = org.aspectj.runtime.reflect.Factory.makeJP(joinPoint, this, this);
		try {
		} finally {
			ElectronEyeListViewerAspect.getInstance().onViewerConstructed(point);
		}
	}

}
