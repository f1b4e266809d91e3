/*
 * Shows the WeChat link screen. When no account is bound, it shows a QR code to scan; when one is
 * bound, it shows the user's avatar and nickname and a list of POIs read from favorites category
 * 2. On its first appearance, appear loads resources and stored state and asks the controller to
 * query the binding. Later appearances reload that state from storage. Server results come back
 * through onBindSuccess, onBindFailed and onUnbindSuccess, which the aspect registers as event
 * receivers. refreshBindState picks one of three layouts (unbound, bound with history, bound
 * without history) from userInfoBean and poiHistory. The view fields are assigned by the aspect's
 * injector, not by this class.
 */
package com.ellaza.android.viewer.user;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.wechat.WechatUserInfoBean;
import com.ellaza.android.cache.ImageCache;
import com.ellaza.android.controller.WechatController;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.prefs.WechatPrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 微信互联客户端Viewer
 */
@ViewerSetting(layoutIds = { 0, R.layout.lay_land_wechat })
public class WechatViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

	// 构造时织入的初始化连接点
	private static JoinPoint.StaticPart initializationJoinPoint = null;

	// 标题布局
	@ViewInject(value = R.id.wechat_title)
	TitleViewer titleViewer;

	// 微信互联客户端绑定状态视图
	@InjectView(value = R.id.wechat_state_bind)
	View stateBindView;
	// 微信互联客户端未绑定状态视图
	@InjectView(value = R.id.wechat_state_unbind)
	View stateUnbindView;
	// 未绑定时的提示视图
	@InjectView(value = R.id.wechat_tips_unbind)
	View tipsUnbindView;
	// 已绑定时的提示视图
	@InjectView(value = R.id.wechat_tips_bind)
	View tipsBindView;
	// 记录发往微信的Poi条目
	@InjectView(value = R.id.wechat_list)
	View historyListView;
	// 绑定信息
	@InjectView(value = R.id.wechat_user_info)
	TextView userInfoText;
	// 绑定用户头像
	@InjectView(value = R.id.wechat_user_image)
	ImageView userImageView;
	// 解除绑定按钮
	@InjectView(value = R.id.wechat_unbind)
	View unbindButton;
	// 二维码图片视图
	@InjectView(value = R.id.wechat_qr_code)
	ImageView qrCodeImageView;
	// 扫描二维码提示信息
	@InjectView(value = R.id.wechat_qr_code_info)
	TextView qrCodeInfoText;
	// 绑定提示
	@InjectView(value = R.id.wechat_bind_success_tips)
	TextView bindSuccessTipsText;
	// 未绑定提示内容
	@InjectView(value = R.id.wechat_unbind_content)
	TextView unbindContentText;
	// 未绑定提示标题
	@InjectView(value = R.id.wechat_unbind_title)
	TextView unbindTitleText;
	// 记录发往微信的列表
	@InjectView(value = R.id.wechat_list_parent)
	ListView historyListParent;

	// 二维码宽高
	private int qrCodeSize;
	// 二维码图e片
	private Bitmap qrBitmap;
	// 二维码外部扫描图标
	private Drawable scanIcon;
	// 正方形用户头像的尺寸
	private int avatarSize;
	// 圆型用户头像的半径
	private int circleAvatarSize;
	// 历史记录条目高度
	private int historyItemHeight;
	// 用户绑定状态信息
	private WechatUserInfoBean userInfoBean;
	// 用户头像URL
	private String userImageUrl;
	// 二维码信息
	private String bindQrContent;
	// 用户头像图片
	private Bitmap userBitmap;
	// 微信操作Controller
	private WechatController wechatController;
	// 记录发往微信的Poi列表
	private Vector<Poi> poiHistory;
	// 应用资源
	private Resources resources;
	// 应用名称
	private String appName;
	// 是否是第一次启动微信互联界面
	private boolean firstAppear;
	// 发往微信的位置历史记录
	private BaseAdapter historyAdapter;
	/** 点击条目弹出的提示框 */
	private CustomDialog dialog;
	// 记录当前选中的item
	private int selectedIndex;
	// 切面提供的注解查询
	private AnnotationProvider annotationProvider;
	// 切面提供的视图注入
	private InjectViewListener injectViewListener;

	static {
		// The static part is built once at class load, so every constructor call reuses it.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("WechatViewer.java", WechatViewer.class);
		// Describes the constructor's initialization join point, which the constructor passes on
		// to registerMonitorEvents.
		initializationJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1",
				"com.ellaza.android.viewer.user.WechatViewer", "", "", ""), 61);
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
		// The aspect's provider is fetched on the first call and cached; later lookups delegate
		// straight to it.
		if (annotationProvider == null) {
			annotationProvider = WechatViewerAspect.getInstance().getAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one cached listener, so whichever runs first
		// creates it.
		if (injectViewListener == null) {
			injectViewListener = WechatViewerAspect.getInstance().getInjectViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = WechatViewerAspect.getInstance().getInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	public WechatViewer() {
		JoinPoint joinPoint = Factory.makeJP(initializationJoinPoint, this, this);
		// The finally block hands the join point to the aspect even if the body throws. This
		// ensures the title viewer and the three event receivers are always registered.
		try {
			wechatController = WechatController.getInstance();
			firstAppear = true;
			// The adapter reads poiHistory on every call. Replacing or changing the vector shows
			// up after notifyDataSetChanged, and the count is 0 while poiHistory is null.
			historyAdapter = new BaseAdapter() {
				@Override
				public int getCount() {
					return poiHistory == null ? 0 : poiHistory.size();
				}

				@Override
				public Object getItem(int position) {
					return poiHistory.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(final int position, View convertView,
						ViewGroup parent) {
					ItemViewHolder holder;
					// A row is inflated only when there is no recycled view. The holder kept in
					// the tag avoids repeated findViewById calls.
					if (convertView == null) {
						convertView = LayoutInflater.from(getContext()).inflate(
								R.layout.lay_wechat_history_item, null);
						holder = new ItemViewHolder();
						holder.itemView = convertView
								.findViewById(R.id.wechat_history);
						holder.nameText = (TextView) convertView
								.findViewById(R.id.wechat_poi_name);
						holder.addressText = (TextView) convertView
								.findViewById(R.id.wechat_poi_address);
						holder.goButton = convertView
								.findViewById(R.id.wechat_go_here);
						convertView.setTag(holder);
						// historyItemHeight is set by loadResources, so rows take their height
						// from the dimension loaded in appear.
						convertView.setLayoutParams(new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT, historyItemHeight));
					} else {
						holder = (ItemViewHolder) convertView.getTag();
					}
					// A new listener is attached on every bind because a recycled row may now show
					// a different position. Each listener keeps its own timing state.
					holder.itemView.setOnTouchListener(new ItemTouchListener(
							position));
					// Numbering starts at 1: position 0 with the name "A" shows "1、A".
					holder.nameText.setText(position + 1 + "、"
							+ poiHistory.get(position).getFitName());
					holder.addressText
							.setText(poiHistory.get(position).getAddress());
					holder.goButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							UMengAnalysis.sendEvent("wechat_link", "微信互联_点击记录到这去");
							// Starts navigation with the POI of this row as the end point.
							NaviRouteManager.getInstance().navigateToEnd(
									poiHistory.get(position));
						}
					});
					return convertView;
				}

				class ItemViewHolder {
					View itemView;
					TextView nameText;
					TextView addressText;
					View goButton;
				}
			};
		} finally {
			WechatViewerAspect.getInstance().registerMonitorEvents(joinPoint);
		}
	}

	@Override
	public void preSubUse() {
		// Disables the title's close button before the base class does its own setup.
		titleViewer.setCloseEnabled(false);
		super.preSubUse();
	}

	@Override
	public void appear() {
		// One-time setup. Sizes, views and stored state must be loaded before refreshBindState
		// uses them. With no stored user, refreshBindState is skipped here, so requestBind below
		// is the only query.
		if (isInitViewer()) {
			resources = getContext().getResources();
			loadResources();
			if (userInfoBean != null) {
				refreshBindState();
			}
			requestBind();
			bindClickListeners();
		}
		// Runs on every appearance, including the first.
		refreshOnAppear();
	}

	/**
	 * 判断是否需要请求服务器，返回较准确的绑定状态
	 */
	private void refreshBindState() {
		if (userInfoBean == null) {
			// Unbound: the controller's cached bind name becomes the QR content. If it is empty,
			// the server is queried, and a success comes back through onBindSuccess.
			updateBindViews(false);
			bindQrContent = wechatController.getBindName();
			if (!StringUtil.isEmpty(bindQrContent)) {
				generateQrCode();
			} else {
				requestBind();
			}
		} else if (poiHistory != null && poiHistory.size() != 0) {
			// Bound with history: the list is shown and the adapter is attached.
			updateBindViews(true);
			historyListView.setVisibility(View.VISIBLE);
			tipsBindView.setVisibility(View.GONE);
			historyListParent.setAdapter(historyAdapter);
		} else {
			// Bound with no history: the bind tips are shown instead of the list.
			updateBindViews(true);
			tipsBindView.setVisibility(View.VISIBLE);
			historyListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 生成二维码
	 */
	private void generateQrCode() {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// 设置字符集编码格式为UTF-8
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		try {
			// Encodes bindQrContent as a square QR matrix of qrCodeSize pixels per side, using
			// UTF-8 for the text.
			BitMatrix byteMatrix = new MultiFormatWriter().encode(bindQrContent,
					BarcodeFormat.QR_CODE, qrCodeSize, qrCodeSize, hints);
			// Pixels are stored row by row at index y * size + x. For example, with size 200 the
			// cell x=5, y=2 is index 405. Set cells become opaque black; the rest keep the array
			// default 0, which is fully transparent in ARGB_8888.
			int[] pixels = new int[qrCodeSize * qrCodeSize];
			for (int y = 0; y < qrCodeSize; y++) {
				for (int x = 0; x < qrCodeSize; x++) {
					if (byteMatrix.get(x, y)) {
						pixels[y * qrCodeSize + x] = 0xff000000;
					}
				}
			}
			qrBitmap = Bitmap.createBitmap(qrCodeSize, qrCodeSize,
					Bitmap.Config.ARGB_8888);
			qrBitmap.setPixels(pixels, 0, qrCodeSize, 0, 0, qrCodeSize,
					qrCodeSize);
			showQrCode();
		} catch (Exception e) {
			// Any encoding or bitmap failure is only printed, and the previous QR bitmap stays in
			// place.
			e.printStackTrace();
		}
	}

	/**
	 * 更新布局
	 * 
	 * @param bound
	 *            true-已绑定 false-未绑定
	 */
	private void updateBindViews(boolean bound) {
		if (bound) {
			// The bound branch needs a non-null userInfoBean. The avatar comes from the memory
			// cache, or is loaded asynchronously if it is not cached. The nickname is set here
			// only when there is no avatar URL; otherwise applyUserImage sets it.
			userImageUrl = userInfoBean.getUserImage();
			if (!StringUtil.isEmpty(userImageUrl)) {
				userBitmap = ImageCache.getInstance().getFromMemory(
						userImageUrl);
				if (userBitmap == null) {
					loadUserImage(userImageUrl);
				} else
					applyUserImage();
			} else {
				userInfoText.setText(userInfoBean.getNickName());
				userImageView.setImageResource(R.drawable.user_default_icon);
			}
			stateBindView.setVisibility(View.VISIBLE);
			stateUnbindView.setVisibility(View.GONE);
			tipsUnbindView.setVisibility(View.GONE);
		} else {
			stateUnbindView.setVisibility(View.VISIBLE);
			tipsUnbindView.setVisibility(View.VISIBLE);
			stateBindView.setVisibility(View.GONE);
			tipsBindView.setVisibility(View.GONE);
			historyListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 应用用户头像
	 */
	private void applyUserImage() {
		// The avatar is scaled to an avatarSize square, then cut to a circle using
		// circleAvatarSize. Both values come from dimension resources.
		userBitmap = BitmapUtil.createScaleBitmap(userBitmap, avatarSize,
				avatarSize, false);
		userBitmap = BitmapUtil.createCircleBitmap(userBitmap, circleAvatarSize);
		userImageView.setImageBitmap(userBitmap);
		// If the user was unbound while the image loaded, the layout is refreshed instead of
		// showing a nickname.
		if (userInfoBean == null) {
			refreshBindState();
		} else {
			userInfoText.setText(userInfoBean.getNickName());
		}
	}

	/**
	 * 显示二维码
	 */
	private void showQrCode() {
		// Clears the QR view's click listener and background before showing the new bitmap.
		qrCodeImageView.setOnClickListener(null);
		qrCodeImageView.setBackgroundDrawable(null);
		qrCodeImageView.setImageBitmap(qrBitmap);
		qrCodeInfoText.setText(R.string.wechat_qr_right);
		// setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to
		// the icon's minimum size first.
		scanIcon.setBounds(0, 0, scanIcon.getMinimumWidth(),
				scanIcon.getMinimumHeight());
		qrCodeInfoText.setCompoundDrawables(scanIcon, null, null, null);
		qrCodeInfoText.setTextColor(resources.getColor(R.color.white));
	}

	/**
	 * 加载用户头像
	 * 
	 * @param url
	 *            头像地址
	 */
	private void loadUserImage(String url) {
		ImageCache.getInstance().load(url, new ImageCache.LoadCallback() {
			@Override
			public void onLoaded(Bitmap bitmap, String url, boolean fromMemory) {
				// A null bitmap is ignored. The URL is compared with both the QR content and the
				// current avatar URL, and a result matching neither is dropped. This way an old
				// avatar load that finishes after the URL changed is not shown.
				if (bitmap != null) {
					if (url.equals(bindQrContent)) {
						qrBitmap = bitmap;
						showQrCode();
					}
					if (url.equals(userImageUrl)) {
						userBitmap = bitmap;
						applyUserImage();
					}
				}
			}
		});
	}

	/**
	 * 绑定按钮事件
	 */
	private void bindClickListeners() {
		unbindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengAnalysis.sendEvent("wechat_link", "微信互联_解绑账号");
				requestUnbind();
			}
		});

		// Tapping the QR view sends a new bind query.
		qrCodeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestBind();
			}
		});
	}

	/**
	 * 生成删除记录提示框
	 */
	private void createUnbindDialog() {
		// The dialog is created once and reused. selectedIndex is read when the button is clicked,
		// so the row deleted is the one last passed to showDeleteDialog.
		dialog = new CustomDialog(getContext());
		dialog.setTitle("提示");
		dialog.setMessage("是否确认删除该记录？");
		dialog.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
		dialog.setNegativeListener(new DialogInterface.OnClickListener() {
			// The negative button performs the deletion. It removes the record from favorites
			// category 2 and from the list; once the list is empty, refreshBindState switches to
			// the no-history tips.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UMengAnalysis.sendEvent("wechat_link", "微信互联_删除记录");
				Poi poi=poiHistory.get(selectedIndex);
				FavoriteProviderUtil.deleteDataByUniquenessAndCategory(getContext(), poi, 2);
				poiHistory.remove(selectedIndex);
				if (poiHistory.size() > 0)
					historyAdapter.notifyDataSetChanged();
				else
					refreshBindState();
			}
		});
		dialog.setPositiveListener(new DialogInterface.OnClickListener() {
			// The positive button only closes the dialog.
			@Override
			public void onClick(DialogInterface d, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 请求微信绑定或更新绑定信息
	 */
	private void requestBind() {
		// When offline, only a toast is shown and no request is sent.
		if (!NetStatusManager.getInstance().isConnected())
			ToastUtil.showShort(getContext().getString(
					R.string.ecar_net_error));
		else{
			// The loading dialog is shown only when there is nothing to display yet: no user and
			// no QR content.
			if (userInfoBean == null && StringUtil.isEmpty(bindQrContent))
				LoadingDialog.show();
			wechatController.requestWechatBind("query");
		}
	}

	/**
	 * 请求微信解绑
	 */
	private void requestUnbind() {
		// This loading dialog is dismissed only by onBindSuccess, onBindFailed or refreshOnAppear.
		LoadingDialog.show();
		wechatController.requestWechatBind("unbind");
	}

	/**
	 * 收到微信绑定后台通知
	 */
	@ClickAnno(value = { R.id.wechat_request_success, R.id.wechat_receive_bind })
	public void onBindSuccess() {
		// Both event ids lead here. History and user are re-read from storage before the layout is
		// chosen.
		LoadingDialog.dismiss();
		poiHistory = FavoriteProviderUtil.queryDatasByCategory(getContext(), 2);
		userInfoBean = WechatPrefs.getWechatUser();
		refreshBindState();
	}

	/**
	 * 微信绑定请求失败
	 */
	@ClickAnno(value = R.id.wechat_request_failed)
	public void onBindFailed() {
		ToastUtil.showShort("连接失败，请检查网络后重试！");
		LoadingDialog.dismiss();
	}

	/**
	 * 收到微信解绑后台通知
	 */
	@ClickAnno(value = R.id.wechat_receive_unbind)
	public void onUnbindSuccess() {
		userInfoBean = null;
		// poiHistory must be non-null here, which holds once loadResources has run. Without QR
		// content, a new query fetches it; otherwise refreshBindState shows the cached QR.
		poiHistory.clear();
		if (StringUtil.isEmpty(bindQrContent))
			requestBind();
		else
			refreshBindState();
	}

	/**
	 * 界面出现时的数据刷新
	 */
	private void refreshOnAppear() {
		// On the first appearance, appear has just loaded the state, so the reload is skipped.
		// Later appearances close any open delete dialog, because the list under it is reloaded.
		if (!firstAppear) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			userInfoBean = WechatPrefs.getWechatUser();
			poiHistory = FavoriteProviderUtil.queryDatasByCategory(
					GlobalUtil.getContext(), 2);
			refreshBindState();
			historyAdapter.notifyDataSetChanged();
		}
		// The QR is already available, so any loading dialog is no longer needed.
		if (qrBitmap != null)
			LoadingDialog.dismiss();
		firstAppear = false;
	}

	/**
	 * 加载应用资源
	 */
	private void loadResources() {
		// Sizes are converted to pixels from dimension resources; avatarSize and historyItemHeight
		// share CT28. The user and history loaded here are what appear's refreshBindState reads.
		scanIcon = resources.getDrawable(R.drawable.ico_wechat_scan);
		circleAvatarSize = LayoutUtils.getPxByDimens(R.dimen.CT26);
		avatarSize = LayoutUtils.getPxByDimens(R.dimen.CT28);
		qrCodeSize = LayoutUtils.getPxByDimens(R.dimen.wechat_qr_code_size);
		historyItemHeight = LayoutUtils.getPxByDimens(R.dimen.CT28);
		appName = resources.getString(com.ellaza.enavi.ar.jni.R.string.app_name);
		userInfoBean = WechatPrefs.getWechatUser();
		poiHistory = FavoriteProviderUtil.queryDatasByCategory(
				getContext(), 2);
		// Each tip string is formatted with the application name.
		unbindContentText.setText(resources.getString(
				R.string.wechat_tips_content_1, appName));
		unbindTitleText.setText(resources.getString(
				R.string.wechat_tips_title_2, appName));
		bindSuccessTipsText.setText(resources.getString(
				R.string.wechat_bind_content_3, appName));
	}

	/**
	 * 在地图上打开指定的poi
	 * 
	 * @param index
	 *            要打开的记录位置
	 */
	private void openPoiOnMap(int index) {
		UMengAnalysis.sendEvent("wechat_link", "微信互联_点击记录查看地图");
		// Opens a map page whose POI list holds only the selected record.
		final MapPoisPage mapPoisPage = new MapPoiPage();
		final MapPoisPage.PoisPageData pageData = mapPoisPage.getPageData();
		pageData.setMenuMode(MenuMode.NORMAL);
		final ArrayList<Poi> pois = new ArrayList<Poi>();
		pageData.setPois(pois);
		Poi poi=poiHistory.get(index);
		pois.clear();
		pois.add(poi);
		mapPoisPage.getPageData().setPois(mapPoisPage.getPageData().getPois());
		PageManager.go(mapPoisPage);
	}

	// Tells a tap from a long press by the time since ACTION_DOWN. For example, down at 1000 ms
	// and up at 1300 ms gives 300, under 500, so the map opens. Any move event at 500 ms or later
	// opens the delete dialog instead. Returning true consumes every event, so the row receives
	// the whole gesture.
	private class ItemTouchListener implements View.OnTouchListener {

		private long downTime, upTime;
		private int position;

		public ItemTouchListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				v.setBackgroundColor(LayoutUtils.getColorById(R.color.bg_h_press));
				break;
			case MotionEvent.ACTION_MOVE:
				upTime = System.currentTimeMillis();
				if (upTime - downTime >= 500) {
					showDeleteDialog(position);
					v.setBackgroundColor(LayoutUtils.getColorById(R.color.transparent));
				}
				break;
			case MotionEvent.ACTION_UP:
				upTime = System.currentTimeMillis();
				if (upTime - downTime < 500) {
					openPoiOnMap(position);
				}
				// 抬起后同样恢复背景
			case MotionEvent.ACTION_CANCEL:
				// ACTION_UP falls through to here, so both up and cancel restore the background.
				v.setBackgroundColor(LayoutUtils.getColorById(R.color.transparent));
				break;

			}
			return true;
		}
	}

	private void showDeleteDialog(int position) {

		// Records the row for the dialog's delete button, creating the shared dialog on first use.
		selectedIndex = position;
		if (dialog == null) {
			createUnbindDialog();
		}
		dialog.show();
	}
}
