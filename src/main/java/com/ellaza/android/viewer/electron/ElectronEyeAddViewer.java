package com.ellaza.android.viewer.electron;

import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.ElectronEyeController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.geocode.ReverseGeocodeListener;
import com.ellaza.android.query.geocode.ReverseGeocodeResult;
import com.ellaza.android.query.geocode.ReverseGeocoder2;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.PoiSummaryViewer;
import com.ellaza.android.viewer.ShadowDrawable;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapSpeedIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.navi.UserCameraData;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;

@ViewerSetting(layoutIds = {R.layout.lay_electron_al, R.layout.lay_land_electron_al})
public class ElectronEyeAddViewer extends BaseViewer2 implements AnnotationProvider,InjectViewListener,MapPageViewer{
	
	@ViewInject(R.id.electron_al_title)
	TitleViewer titleViewer;
	@InjectView(R.id.tv_poi_title)
	TextView poiTitleText;
	@InjectView(R.id.tv_poi_distance_address)
	TextView poiDistanceAddressText;
	@InjectView(R.id.tv_poi_distance)
	TextView poiDistanceText;
	@InjectView(R.id.tv_poi_address)
	TextView poiAddressText;
	@InjectView(R.id.electron_al_bottom_content)
	View bottomContentView;
	@InjectView(R.id.rel_electron_al_bottom)
	RelativeLayout relBottomLayout;
	@InjectView(R.id.electron_al_left)
	RelativeLayout leftLayout;//横屏有的布局
	@InjectView(R.id.lin_electron_al_bottom)
	TextView bottomContentText;
	@ViewInject
	ElectronEyeEditViewer electronEyeDialog;
	
	@ViewInject
	MapTrafficSwitchIconViewer trafficSwitchIconViewer;
	@ViewInject
	MapZoomIconViewer bottomRightSubViewer;
	@ViewInject
	MapPlottingScaleViewer plottingScaleViewer;
	@ViewInject
	MapCompassIconViewer topLeftSubViewer;
	@ViewInject
	MapSpeedIconViewer speedIconViewer;
	@ViewInject
	MapLocationIconViewer locationIconViewer;
	
	private ViewAlignmentShifter.RectProvider rectProvider;
	private Poi poi;
	private CustomDialog successDialog;
	private boolean locating;
	private AnnotationProvider annotationDelegate;
	private InjectViewListener injectViewDelegate;
	
	
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if(annotationDelegate == null){
			annotationDelegate = ElectronEyeAddViewerAspect.getInstance().createAnnotationSource(this);
		}
		return annotationDelegate.getAnnotation(annotationClass);
	}
	
	@Override
	public void injectView() {
		if(injectViewDelegate == null){
			injectViewDelegate = ElectronEyeAddViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewDelegate.injectView();
	}
	
	@Override
	public void injectViewToSubViewer() {
		if(injectViewDelegate == null){
			injectViewDelegate = ElectronEyeAddViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewDelegate.injectViewToSubViewer();
	}
	
	@Override
	public void appear() {
		if(isInitViewer()){
			registerPoiListener();
			initDialogs();
			addSubViewers();
		}
		if(isInitOrientation()){
				if(isNotPortrait()){
					ShadowDrawable.attachShadow(leftLayout, 3);
			    }
				bottomContentText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog opens only once a POI is known and the map is not being
						// moved, so camera data is never built from a missing POI or one that is
						// about to change.
						if(poi != null && !locating){
							electronEyeDialog.show();
							electronEyeDialog.getEditText().requestFocus();
							final UserCameraData data = new UserCameraData(poi.getPoint(),
									12,
									(short) 60,
									poi.getFitName()
							);
							// bindCameraData follows setCameraData so it binds the data just built
							// from the current POI.
							electronEyeDialog.setCameraData(data);
							electronEyeDialog.bindCameraData();
						}
					}
				});
				
				// Both handlers return true, so touches on the info panel are consumed and never
				// reach the views beneath it.
				this.blockLayoutTouch();

		}
		// After rotation, the title and POI text are written again from the kept poi field.
		if(isOrientationChange()){
			updateTitle();
			if(poi != null){
				updatePoiInfo(PoiSummaryViewer.Role.SINGLE, poi.getFitName(), poi.getDistance(), poi.getAddress(), R.color.BC22, false);
			}
		}
		// Annotation operation is switched off here and switched back on in onDisappear.
		if(isGoing()){
			hideAnnotationPanel();
		}
	}

	private void addSubViewers() {
		attachTopRight();
		attachPlottingScale();
		attachBottomRight();
		attachTopLeft();
		attachSpeedIcon();
		attachLocationIcon();
	}

	// These listeners must be set before the dialog is first shown from the bottom click.
	private void initDialogs() {
		electronEyeDialog.setConfirmListener(confirmListener);
		electronEyeDialog.setCancelListener(cancelListener);
		
		successDialog = new CustomDialog(getContext());
		successDialog.setTitle("");
		successDialog.setMessageRes(R.string.electron_add_success_text);
		successDialog.setMessageColorRes(R.color.pass_point_item_text_color, true);
		successDialog.setSingleTextRes(R.string.electron_add_success_btn);
	}
	
	// Both result forms end in updateDistance, which measures direction and distance from the
	// current location, not from the map center used for the request.
	private ReverseGeocodeListener poiListener = new ReverseGeocodeListener() {
		@Override
		public void onResult(ReverseGeocodeResult result) {
			poi = result.getPoi();
			updateDistance();
		}
		
		@Override
		public void onPoi(Poi p) {
			poi = p;
			updateDistance();
		}
		
		public void updateDistance(){
			Point center = LocationController.InstanceHolder.instance.getCurrentPoi().getPoint();
			poi.setDirection(GISUtils.calculateDirection(center, poi.getPoint()));
			// The formatted distance is stored on the POI, and updatePoiInfo reads it back from
			// there.
			poi.setDistance(GISUtils.formatDistance(GISUtils.calculateDistance(center, poi.getPoint()), GISUtils.DistanceUnit.EN));
			updatePoiInfo(PoiSummaryViewer.Role.SINGLE, poi.getFitName(), poi.getDistance(), poi.getAddress(), R.color.BC22, false);
		}
	};
	
	
	// Both events come to this method. Choice success is checked first, so it wins if both are
	// pending. The locating flag is set on a manual move and cleared on a choice, and while it is
	// set the add click does nothing.
	@ClickAnno({R.id.event_map_choice_success, R.id.event_map_man_move_change})
	public void onMapEvent(){
		if(EventManager.getInstance().isContains(R.id.event_map_choice_success)){
			poi = MapController.SingletonHolder.instance.getChoicePoi();
			locating = false;
			if(poi != null){			
				updatePoiInfo(PoiSummaryViewer.Role.SINGLE, poi.getFitName(), poi.getDistance(), poi.getAddress(), R.color.BC22, false);
			}
		} else if(EventManager.getInstance().isContains(R.id.event_map_man_move_change)){
			poiTitleText.setText(R.string.map_locating);
			locating = true;
		}
	}
	
	// Landscape has separate distance and address views, while portrait joins both into one line
	// with a bullet between them. The address always comes from the poi field, so poi must be set
	// before this is called.
	private void updatePoiInfo(PoiSummaryViewer.Role role, String poiTitle, String distance, String address, int color, boolean multiPoi){
		poiTitleText.setText(poiTitle);
		if(isNotPortrait()){
			poiDistanceText.setText(new StringBuilder().append("距您").append(distance).toString());
			poiAddressText.setText(poi.getAddress());
		}else{		
			poiDistanceAddressText.setText(new StringBuilder().append("距您").append(distance)
					.append(" \u2022 ").append(poi.getAddress()).toString());
		}
	}
	
	@Override
	public void preSubUse() {
		titleViewer.setShadowVisible(false);
		super.preSubUse();
	}
	
	private void updateTitle(){
		// Only portrait sets the title and its background, and landscape leaves the title
		// unchanged.
		if(!isNotPortrait()){
			titleViewer.setAreaTextRes(R.string.electron_add_text, TitleViewer.TitleArea.MID, Type.PORTRAIT, null);
			titleViewer.setBackgroundColorRes(R.color.electron_center_background_color);	
		}
	}
	
	private void blockLayoutTouch(){
		if(isNotPortrait()){
			leftLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}else{
			relBottomLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
	}
	
	private void hideAnnotationPanel() {
		AnnotationPanelController.InstanceHolder.instance.setOperation(false);
		ElectronEyeController.InstanceHolder.instance.exit();
	}
	
	@Override
	public void onDisappear() {
		super.onDisappear();
		// This undoes the switch-off done in hideAnnotationPanel while the viewer is showing.
		AnnotationPanelController.InstanceHolder.instance.setOperation(true);
	}
	
	private void registerPoiListener() {
		ReverseGeocoder2.reverseGeocode(MapController.SingletonHolder.instance.getMapCenter(), poiListener);
	}
	
	// A new provider is built on every call, and it holds only weak references, so the shifter
	// does not keep this viewer or its views alive.
	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		rectProvider = new WeakRectProvider(this, titleViewer, bottomContentView);
		return rectProvider;
	}
	
	public class WeakRectProvider implements ViewAlignmentShifter.RectProvider{
		private final WeakReference<ElectronEyeAddViewer> ownerRef;
		private final WeakReference<TitleViewer> titleRef;
		private final WeakReference<View> viewRef;

		private WeakRectProvider(ElectronEyeAddViewer owner, TitleViewer viewer, View view) {
			ownerRef = new WeakReference<ElectronEyeAddViewer>(owner);
			titleRef = new WeakReference<TitleViewer>(viewer);
			viewRef = new WeakReference<View>(view);
		}
		@Override
		public Rect getRect() {
			Rect rect = null;
			ElectronEyeAddViewer viewer = ownerRef.get();
			TitleViewer title = titleRef.get();
			View view = viewRef.get();
			if(viewer != null && title != null){
				rect = new Rect();
				Rect visible = new Rect();
				viewer.getContentView().getGlobalVisibleRect(visible);
				rect.set(visible);
				title.getContentView().getGlobalVisibleRect(visible);
				if(title.isNotPortrait()){
					rect.left = visible.right;
				} else {
					rect.top = visible.bottom;
				}
				if(view != null)
					view.getGlobalVisibleRect(visible);
				if(!isNotPortrait()){
					rect.bottom = visible.top;	
				}
				// The four offsets below are all (0,0) in this class, so the rect is not inset
				// further.
				rect.left += getLeft().x;
				rect.top += getTop().y;
				rect.right -= getRight().x;
				rect.bottom -= getButton().y;
			}
			return rect;
		}
	}
	
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancel resets the dialog input before dismissing it, so the next open starts empty.
			hideElectronDialog();
			electronEyeDialog.dismiss();
		}
	};
	
	private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// With no camera data nothing is added: the dialog is closed and reset, the page is
			// popped and a toast is shown.
			if(!ElectronEyeController.InstanceHolder.instance.hasCameraData()){
				electronEyeDialog.dismiss();
				hideElectronDialog();
				PageManager.back();
				ToastUtil.showLong("\u6dfb\u52a0\u7535\u5b50\u773c\u5931\u8d25\uff0c\u8bf7\u4e0b\u8f7d\u7535\u5b50\u773c\u6570\u636e");
			} else {
				// The analytics event is sent before the input is checked, so it also counts
				// attempts that fail.
				UMengAnalysis.sendEvent("camera", "\u7535\u5b50\u773c\u5217\u8868\uff1a\u786e\u8ba4\u6dfb\u52a0\u6309\u94ae");
				// When saveInput() returns false nothing is added and the dialog stays open, so
				// the input can be corrected.
				if(electronEyeDialog.saveInput()){
					final UserCameraData data = electronEyeDialog.getCameraData();
					// Only result 0 shows the success dialog and writes the cameras to file. The
					// other listed codes show a toast, and code 3 or any unlisted code falls to
					// default with no message. In every case the dialog is then dismissed and
					// reset.
					switch (ElectronEyeController.InstanceHolder.instance.addUserCamera(data)) {
					case 0:
						successDialog.show();
						//保存
						ElectronEyeController.InstanceHolder.instance.saveUserCamera2File();
						break;
					case 1:
						ToastUtil.showLong("\u6dfb\u52a0\u7535\u5b50\u773c\u5931\u8d25\uff0c\u8bf7\u4e0b\u8f7d\u7535\u5b50\u773c\u6570\u636e");
						break;
					case 2:
						ToastUtil.showLong("\u6570\u91cf\u5df2\u7ecf\u8fbe\u5230\u4e0a\u9650\uff0c\u8bf7\u5220\u9664\u540e\u518d\u6dfb\u52a0");
						break;
					case 4:
						ToastUtil.showLong("\u81ea\u5b9a\u4e49\u7535\u5b50\u773c\u6293\u8def\u5931\u8d25");
						break;
					case 5:
						ToastUtil.showLong("\u6b64\u4f4d\u7f6e\u5df2\u7ecf\u6dfb\u52a0\u7535\u5b50\u773c\uff0c\u8bf7\u5220\u9664\u540e\u518d\u6dfb\u52a0");
						break;
					case 6:
						ToastUtil.showLong("\u81ea\u5b9a\u4e49\u7535\u5b50\u773cID\u65e0\u6548");
						break;
					case 7:
						ToastUtil.showLong("\u7ecf\u7eac\u5ea6\u5750\u6807\u503c\u65e0\u6548");
						break;
					default:
						break;
					}
					
					electronEyeDialog.dismiss();
					hideElectronDialog();
				}
			}
		}
	};
	
	private void hideElectronDialog(){
		electronEyeDialog.reset();
	}
	
	
	@Override
	public void hideBottomMenu() {
	}
	
	// An open dialog is closed and the back press is consumed. Otherwise false lets the page
	// handle it.
	@Override
	public boolean onBackPressed() {
		if(electronEyeDialog.isShowing()){
			electronEyeDialog.dismiss();
			return true;
		}
		return false;
	}
	
	// All four offsets are zero, so the map rect is exactly the space between the panels.
	@Override
	public Point getTop() {
		return  new Point(0, 0);
	}
	
	@Override
	public Point getButton() {
		return new Point(0, 0);
	}
	
	@Override
	public Point getLeft() {
		return new Point(0, 0);
	}
	
	@Override
	public Point getRight() {
		return new Point(0, 0);
	}
	
	// The attach helpers cast layout params to ConstraintLayout, so the content view must be a
	// ConstraintLayout. pageMode is always passed as 0. Landscape uses 15dp margins and portrait
	// uses 10dp below the title.
	private void attachTopRight(){
		trafficSwitchIconViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(trafficSwitchIconViewer) {
					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}

					@Override
					protected void doAdd(ViewGroup root, View content,
							int pageMode) {
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) content
								.getLayoutParams();
						if(isNotPortrait()){
							params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
							params.topMargin = LayoutUtils.dp2px(15);
							params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
							params.rightMargin = LayoutUtils.dp2px(15);
						}else{
							params.topToBottom = R.id.electron_al_title;
							params.topMargin = LayoutUtils.dp2px(10);
							params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
							params.rightMargin = LayoutUtils.dp2px(10);
						}
						super.doAdd(root, content, 0);
					}
				});
	}
	
	
	
	private void attachBottomRight(){	
		bottomRightSubViewer.useByCreateWithAdd(
				this, 
				new BaseViewer.AutoAddContentViewListener(bottomRightSubViewer) {
					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}

					@Override
					protected void doAdd(ViewGroup root,
							View content, int pageMode) {
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) content
								.getLayoutParams();
						if(isNotPortrait()){
							params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
							params.bottomMargin = LayoutUtils.dp2px(15);
							params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
							params.rightMargin = LayoutUtils.dp2px(15);
						}else{
							params.bottomToTop = R.id.rel_electron_al_bottom;
							params.bottomMargin = LayoutUtils.dp2px(10);
							params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
							params.rightMargin = LayoutUtils.dp2px(10);
						}
						super.doAdd(root, content, 0);
					}
				});
	}
	
	private void attachPlottingScale(){
		plottingScaleViewer.useByCreateWithAdd(
				this, 
				new BaseViewer.AutoAddContentViewListener(plottingScaleViewer) {
					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}

					@Override
					protected void doAdd(ViewGroup root,
							View content, int pageMode) {
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) content
								.getLayoutParams();
						// This one is anchored to the location icon in both orientations, and only
						// the left margin depends on orientation.
						params.bottomToBottom = R.id.id_map_icon_location;
						params.leftToRight = R.id.id_map_icon_location;
						params.leftMargin =isNotPortrait()?BaseMapIconViewer.mapMarginLand:BaseMapIconViewer.mapMargin;
						params.bottomMargin = 0;
						super.doAdd(root, content, 0);
					}
				});
	}
	
	private void attachTopLeft(){
		topLeftSubViewer.useByCreateWithAdd(
				this, 
				new BaseViewer.AutoAddContentViewListener(topLeftSubViewer) {
					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}

					@Override
					protected void doAdd(ViewGroup root,
							View content, int pageMode) {
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) content
								.getLayoutParams();
						if(isNotPortrait()){
							params.leftToRight = R.id.electron_al_left;
							params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
							params.topMargin = LayoutUtils.dp2px(15);
							params.leftMargin = LayoutUtils.dp2px(15);
						}else{
							params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
							params.topToBottom = R.id.electron_al_title;
							params.topMargin = LayoutUtils.dp2px(10);
							params.leftMargin =LayoutUtils.dp2px(10);
						}
						super.doAdd(root, content, 0);
					}
				});
	}
	
	private void attachSpeedIcon(){
		speedIconViewer.useByCreateWithAdd(
				this, 
				new BaseViewer.AutoAddContentViewListener(speedIconViewer) {
					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}

					@Override
					protected void doAdd(ViewGroup root,
							View content, int pageMode) {
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) content
								.getLayoutParams();
						if(isNotPortrait()){
							params.leftToRight = R.id.electron_al_left;
							params.topToBottom = R.id.id_map_icon_compass;
						} else {
							params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
							params.topToBottom = R.id.id_map_icon_compass;
						}
						super.doAdd(root, content, 0);
					}
				});
	}
	
	private void attachLocationIcon(){
		locationIconViewer.useByCreateWithAdd(
				this, 
				new BaseViewer.AutoAddContentViewListener(locationIconViewer) {
					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}

					@Override
					protected void doAdd(ViewGroup root,
							View content, int pageMode) {
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) content
								.getLayoutParams();
						// The layout is chosen by name. If none of the three names matches, the
						// params are left as inflated.
						if(isTargetLayout("layout_landscape")){
							params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
							params.leftToRight = R.id.electron_al_left;
						}
						else if(isTargetLayout("layout_portrait")){
							params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
							params.bottomToTop = R.id.rel_electron_al_bottom;							
						}
						else if(isTargetLayout("layout_square")){
							params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
							params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
						}
						super.doAdd(root, content, 0);
					}
				});
	}
}
