/*
 * Shows one user-recorded traffic camera on the map and lets the user edit or delete it. The
 * constructor builds the two action callbacks first. appear() then reads the camera id and data
 * from the page, starts a reverse geocode of the camera position, wires both dialogs to one shared
 * pair of confirm/cancel listeners and adds the map icon sub-viewers. On orientation setup it
 * centers and zooms the lock-mode overlay and blocks touches on the info panel. The dialogMode
 * field, set whenever a dialog opens, tells the shared listeners which dialog they are serving.
 * The map rect provider reports the map area left between the title and the info panel.
 */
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
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.ElectronEyeController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.manager.overlay.LockModeOverlayController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.electron.ElectronEyeLookPage;
import com.ellaza.android.query.geocode.ReverseGeocodeListener;
import com.ellaza.android.query.geocode.ReverseGeocodeResult;
import com.ellaza.android.query.geocode.ReverseGeocoder2;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ShadowDrawable;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapSpeedIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.navi.UserCameraData;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 电子眼查看地图
 */
@ViewerSetting(layoutIds = {R.layout.lay_electron_look, R.layout.lay_land_electron_look})
public class ElectronEyeLookViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener, MapPageViewer {

    // Title bar sub-viewer, injected by id from whichever of the two layouts is active;
    // updateTitle only changes its text and color in portrait.
    @ViewInject(id = R.id.electron_look_title)
    TitleViewer titleViewer;

    // Info panel root. In portrait it swallows touches and its top edge limits the map rect; in
    // landscape it gets a shadow instead. Portrait icons anchor above it by its id.
    @InjectView(id = R.id.electron_look_content_left)
    View leftContentView;
    // Landscape info panel part that swallows touches; landscape map icons are constrained to its
    // right edge by id.
    @InjectView(id = R.id.electron_look_left_sub)
    RelativeLayout leftSubLayout;

    @InjectView(id = R.id.tv_poi_title)
    TextView poiTitleView;

    @InjectView(id = R.id.tv_poi_type)
    TextView poiTypeView;

    // Portrait-only line that carries distance and address together, joined by a bullet.
    @InjectView(id = R.id.tv_poi_distance_address)
    TextView poiDistanceAddressView;

    // The landscape layout shows distance and address in two separate views, this one and the
    // next.
    @InjectView(id = R.id.tv_poi_distance)
    TextView poiDistanceView;
    
    @InjectView(id = R.id.tv_poi_address)
    TextView poiAddressView;

    @ViewInject(id = R.id.electron_look_bottom)
    BottomGuideViewer bottomGuideViewer;

    // 编辑
    @InjectView(id = R.id.tv_poi_edit)
    TextView poiEditView;

    // 删除此电子眼
    @InjectView(id = R.id.tv_poi_delete)
    TextView poiDeleteView;
    
    // The map icon sub-viewers below are placed by initContentViews, each with its own constraint
    // set for portrait and landscape.
    @ViewInject
    MapTrafficSwitchIconViewer topRightViewer;
    
    @ViewInject
    MapZoomIconViewer bottomRightViewer;

    @ViewInject
    MapPlottingScaleViewer bottomLeftViewer;
    
    @ViewInject
    MapCompassIconViewer topLeftViewer;
    
    @ViewInject
    MapSpeedIconViewer speedIconViewer;
    
    @ViewInject
    MapLocationIconViewer locationIconViewer;

    // Edit dialog reused for every edit; hideLookDialog resets it after a cancel or a successful
    // update.
    @ViewInject
    ElectronEyeEditViewer lookDialog;

    // Created in initDialogs, so it stays null until appear has run its first-init branch.
    private CustomDialog deleteDialog;

    /**
     * 底部操作按钮: "编辑" "删除"
     */
    private BottomGuideViewer.ItemClickCallback[] bottomGuideItems;

    // Filled by the reverse geocode callback; while it is null, refreshPoiInfo shows only the name
    // and type.
    private Poi selectedPoi;

    /**
     * 当前查看的电子眼信息, 来自页面数据.
     */
    private UserCameraData cameraData;

    // Camera id from the page data, passed to the controller on update and delete.
    private int electronId;

    /* 底部按钮的文字及图标 */
    private int titleIds[] = {
            R.string.favorite_edit, R.string.favorite_delete };

    // Index-aligned with titleIds and bottomGuideItems: index 0 is edit, index 1 is delete.
    private int normalIconIds[] = {
            R.drawable.ico_electron_edit,
            R.drawable.ic_electron_look_delete };

    private int landIconIds[] = {
            R.drawable.ico_electron_edit_land, R.drawable.ic_electron_look_delete_land };

    // Values of dialogMode, matched by the shared dialog listeners.
    private static final int MODE_EDIT = 1;
    private static final int MODE_DELETE = 2;

    // Set by the edit and delete callbacks when they open a dialog; defaults to edit.
    private int dialogMode = MODE_EDIT;

    // Holds the most recent provider only; getMapRectProvider replaces it on every call.
    private ViewAlignmentShifter.RectProvider rectProvider;

    // Assigned in loadPageData; appear and onBackPressed both dereference it afterwards.
    private LockModeOverlayController overlayManager;

    // Both callback paths store the POI and then recompute its direction and distance from the
    // current location before redrawing the panel.
    private ReverseGeocodeListener queryCallback = new ReverseGeocodeListener() {

        @Override
        public void onResult(ReverseGeocodeResult result) {
            // Geocode results that arrive while the viewer is not attached are dropped. onPoiResult
            // below has no such check.
            if (isAttached()) {
                // The debug-level check keeps the log call from running in normal builds.
                if (Log.isLoggable(LogTag.ELECTRONIC, Log.DEBUG)) {
                    Log.i(LogTag.ELECTRONIC, "crash_ inverseGeocode method called");
                }
                selectedPoi = result.getPoi();
                refreshDistance();
            }
        }

        // Unlike onResult, this path updates the panel without checking attachment.
        @Override
        public void onPoi(Poi poi) {
            selectedPoi = poi;
            refreshDistance();
        }

        // Takes the current location as the start point and stores the direction and the EN-unit
        // formatted distance on selectedPoi, then redraws. Assumes selectedPoi is non-null here.
        public void refreshDistance() {
            Point start = LocationController.LocationControllerHolder.INSTANCE.getCurrentPoi().getPoint();
            selectedPoi.setDirection(GISUtils.calculateDirection(start, selectedPoi.getPoint()));
            selectedPoi.setDistance(GISUtils.formatDistance(GISUtils.calculateDistance(start, selectedPoi.getPoint()),
                    GISUtils.DistanceUnit.EN));
            refreshPoiInfo();
        }
    };

    // In both modes the edit dialog is reset first and then the dialog that is open is dismissed,
    // so a cancelled edit leaves no stale input.
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (dialogMode) {
                case MODE_EDIT:
                    hideLookDialog();
                    lookDialog.dismiss();
                    break;
                case MODE_DELETE:
                    hideLookDialog();
                    deleteDialog.dismiss();
                    break;
            }
        }
    };

    // Edit: nothing happens while saveInput returns false, so the dialog stays open for
    // correction. Delete: calls the controller with the id, writes the camera file, closes the
    // dialog and pops the page.
    private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (dialogMode) {
                case MODE_EDIT:
                    if (lookDialog.saveInput()) {
                        // cameraData is replaced before the update result is known, so
                        // refreshPoiInfo below shows the edited values even when the update
                        // returns non-zero.
                        cameraData = lookDialog.getCameraData();
                        int canUpdate = ElectronEyeController.InstanceHolder.INSTANCE.updateUserCamera(electronId,
                                cameraData);
                        // Only result 0 persists to file and resets the dialog; any other value
                        // skips both, yet the dialog is still dismissed.
                        switch (canUpdate) {
                            // 可以修改
                            case 0:
                                ElectronEyeController.InstanceHolder.INSTANCE.saveUserCamera2File();
                                hideLookDialog();
                                break;
                            default:
                                break;
                        }
                        lookDialog.dismiss();
                        refreshPoiInfo();
                    }
                    break;
                case MODE_DELETE:
                    ElectronEyeController.InstanceHolder.INSTANCE.hasUserCamera(electronId);
                    ElectronEyeController.InstanceHolder.INSTANCE.saveUserCamera2File();
                    deleteDialog.dismiss();
                    PageManager.back();
                    break;
            }
        }
    };

    // After a rotation the edit field asks for focus again so typing can continue.
    private CustomDialog.OrientationListener focusListener = new CustomDialog.OrientationListener() {

        @Override
        public void onOrientationChanged(boolean isPortrait) {
            lookDialog.getEditText().requestFocus();
        }
    };

    // Both dialogs share the same listeners and rely on dialogMode to pick a branch. On the delete
    // dialog the negative button runs confirmListener and the positive button runs cancelListener.
    private void initDialogs() {
        lookDialog.setConfirmListener(confirmListener);
        lookDialog.setCancelListener(cancelListener);

        deleteDialog = new CustomDialog(getContext());
        deleteDialog.setNegativeListener(confirmListener);
        deleteDialog.setPositiveListener(cancelListener);
        deleteDialog.setCancelText(getContext().getString(R.string.cancel));
    }

    // Runs in three guarded phases: first init, orientation setup and orientation change. It ends
    // by resetting annotation state on every call.
    @Override
    public void appear() {
        if (Log.isLoggable(LogTag.ELECTRONIC, Log.DEBUG)) {
            Log.i(LogTag.ELECTRONIC, "crash_ appear method called");
        }
        // loadPageData must come first, because the orientation branch below dereferences
        // overlayManager and cameraData.
        if (isInitViewer()) {
            loadPageData();
            initDialogs();
            initContentViews();
        }
        if (isInitOrientation()) {
            // Landscape only: the left panel gets a shadow and no bottom guide; its text buttons
            // reach the same callbacks through onViewClick.
            if (isNotPortrait()) {
                ShadowDrawable.attachShadow(leftContentView, 3);
            }
            if (!isNotPortrait()) {
                setupBottomGuide();
            }
            // 设置地图中心点
            overlayManager.setCenter(cameraData.position);
            // 设置地图缩放级别
            overlayManager.setLevel(2012);
            MapCenterManager.getInstance().updateCenter(cameraData.position);
            
            // 拦截信息面板上的触摸事件
            blockTouch();
        }
        // After a rotation the other layout's views are in use, so the title and panel text are
        // set again.
        if (isOrientationChange()) {
            updateTitle();
            refreshPoiInfo();
        }
        // Switches annotation operation off on every appear; onDisappear switches it back on.
        resetAnnotationState();
    }

    // The speed icon is constrained below the compass icon's id, so it is placed relative to the
    // compass viewer added just before it.
    private void initContentViews() {
        addTopRightView();
        addBottomLeftView();
        addBottomRightView();
        
        addTopLeftView();
        addSpeedIconView();
        addLocationIconView();
    }
    
    private void updateTitle() {
        if (!isNotPortrait()) {
            titleViewer.setAreaTextRes(R.string.electron_look_text, TitleViewer.TitleArea.MID);
            titleViewer.setBackgroundColorRes(R.color.electron_center_background_color);
        }
    }

    // Builds one guide entry per titleIds index, pairing that index's icon and callback. For
    // example, index 1 gives the delete text, the delete icon and the delete callback.
    private void setupBottomGuide() {
        ArrayList<BottomGuideViewer.ViewData> guideList = new ArrayList<BottomGuideViewer.ViewData>();
        for (int i = 0; i < titleIds.length; i++) {
            String desc = getContext().getResources().getString(titleIds[i]);
            BottomGuideViewer.ViewData viewData = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal,
                    isNotPortrait() ? landIconIds[i] : normalIconIds[i], desc, bottomGuideItems[i]);
            if (isNotPortrait()) {
                viewData.setTextColors(getContext().getResources().getColor(R.color.white), getContext().getResources()
                        .getColor(R.color.white));
                viewData.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F4));
            }
            guideList.add(viewData);
        }
        // 设置底部操作按钮。
        bottomGuideViewer.setHighlighted(true);
        bottomGuideViewer.setLocked(true);
        bottomGuideViewer.replaceItems(guideList);
    }

    /**
     * 初始化底部"编辑"、"删除"按钮的点击回调
     */
    private void initCreateButton() {
        bottomGuideItems = new BottomGuideViewer.ItemClickCallback[] { new BottomGuideViewer.ItemClickCallback() {
            @Override
            public void onClick2() {
                // [统计扩展] 电子眼编辑
                UMengAnalysis.sendEvent("camera", "电子眼查看地图：编辑按钮");
                // The dialog is shown before it is bound to the current camera data, and the edit
                // field then requests focus; dialogMode is set last so the shared listeners handle
                // edit.
                lookDialog.show();
                lookDialog.setCameraData(cameraData);
                lookDialog.bindCameraData();
                lookDialog.getEditText().requestFocus();
                dialogMode = MODE_EDIT;
            }
        }, new BottomGuideViewer.ItemClickCallback() {

            @Override
            public void onClick2() {
                // [统计扩展] 电子眼删除
                UMengAnalysis.sendEvent("camera", "电子眼查看地图：删除按钮");
                // The message wraps the camera name in Chinese quotation marks; for a camera named
                // A it reads 确定要删除“A”吗？.
                deleteDialog.setTitle(getContext().getString(R.string.electron_list_delete_hint));
                StringBuilder sb = new StringBuilder();
                sb.append("确定要删除").append("“").append(cameraData.name).append("”").append("吗？");
                deleteDialog.setMessage(sb.toString());
                deleteDialog.setConfirmText(getContext().getString(R.string.electron_list_delete_delete));
                deleteDialog.show();
                dialogMode = MODE_DELETE;
            }

        } };
    }
    
    // Routes the two text buttons to the same callbacks as the bottom guide: the edit id to index
    // 0 and the delete id to index 1.
    @OnClick(ids={R.id.tv_poi_edit,R.id.tv_poi_delete})
    public void onViewClick(View v) {
    	switch (v.getId()) {
    		case R.id.tv_poi_edit:
    			bottomGuideItems[0].onClick2();
    			break;
    		case R.id.tv_poi_delete:
    			bottomGuideItems[1].onClick2();
    			break;
    		default:
    			break;
		}
    }

    /**
     * 刷新Poi信息.
     */
    private void refreshPoiInfo() {
        String type = "";
        switch (cameraData.type) {
            case 2:
                type = getContext().getString(R.string.electron_setting_light_photo);
                break;
            case 1:
                // 限速
                type = getContext().getString(R.string.electron_setting_speed_limit) + " " + (int) cameraData.speedLimit
                        + "km/h";
                break;
            case 12:
                type = getContext().getString(R.string.electron_setting_electron_monitor);
                break;
            default:
                type = getContext().getString(R.string.electron_setting_electron_monitor);
                break;
        }
        poiTitleView.setText(cameraData.name);
        poiTypeView.setText(type);
        // Landscape writes distance and address into separate views; portrait joins them, for
        // example 距您 plus the distance, a bullet, then the address.
        if (selectedPoi != null) {
        	if(isNotPortrait()){
        		poiDistanceView.setText("距您" + selectedPoi.getDistance());
        		poiAddressView.setText(selectedPoi.getAddress());
        	}else{
        		poiDistanceAddressView.setText("距您" + selectedPoi.getDistance() + " • " + selectedPoi.getAddress());
        	}
        }
    }
    
    // Each listener returns true, so it consumes every touch on the panel and the map beneath
    // never receives gestures through it.
    private void blockTouch(){
    	if(isNotPortrait()){
    		leftSubLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
    	}
    	else{
    		leftContentView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
    	}
    }

    // The injector is created lazily from the aspect and kept in a field that
    // injectViewToSubViewer shares.
    @Override
    public void injectView() {
        if (viewInjector == null) {
            viewInjector = ElectronEyeLookViewerAspect.aspectOf().createInjectViewListener(this);
        }
        viewInjector.injectView();
    }

    // Casts the page to the look page to read the id and camera data, then starts the reverse
    // geocode whose result arrives in queryCallback.
    private void loadPageData() {
        overlayManager = LockModeOverlayController.getInstance();
        ElectronEyeLookPage.LookPageData pageData = ((ElectronEyeLookPage) getPage()).getPageData();
        electronId = pageData.getElectronId();
        cameraData = pageData.getCameraData();
        ReverseGeocoder2.reverseGeocode(cameraData.position, queryCallback);
    }

    private void hideLookDialog() {
        lookDialog.reset();
    }

    // Along with disabling annotation operation it tells the camera controller to exit.
    private void resetAnnotationState() {
        AnnotationPanelController.AnnotationPanelHolder.INSTANCE.setOperation(false);
        ElectronEyeController.InstanceHolder.INSTANCE.exit();
    }

    // Restores the annotation operation flag that appear turned off.
    @Override
    public void onDisappear() {
        super.onDisappear();
        if (Log.isLoggable(LogTag.ELECTRONIC, Log.DEBUG)) {
            Log.i(LogTag.ELECTRONIC, "crash_ onDisappear method called");
        }
        AnnotationPanelController.AnnotationPanelHolder.INSTANCE.setOperation(true);
    }

    // A showing edit dialog is dismissed and the back press is consumed. Otherwise the overlay is
    // released and false lets the default back handling go on; the delete dialog is not checked
    // here.
    @Override
    public boolean onBackPressed() {
        boolean consumedBack = true;
        if (lookDialog.isShowing()) {
            lookDialog.dismiss();
        } else {
            overlayManager.release();
            consumedBack = false;
        }
        return consumedBack;
    }

    // Disables the title's close button before the base class prepares the sub-viewer.
    @Override
    public void preSubUse() {
        titleViewer.setCloseEnabled(false);
        super.preSubUse();
    }

    // Each call builds a new provider holding weak references to this viewer, the title and the
    // left panel.
    @Override
    public ViewAlignmentShifter.RectProvider getMapRectProvider() {
        rectProvider = new LookRectProvider(this, titleViewer, leftContentView);
        return rectProvider;
    }

    public class LookRectProvider implements ViewAlignmentShifter.RectProvider {
        private final WeakReference<ElectronEyeLookViewer> electronRef;
        private final WeakReference<TitleViewer> titleRef;
        private final WeakReference<View> viewRef;

        private LookRectProvider(ElectronEyeLookViewer electronEyeViewer, TitleViewer titleViewer, View leftContentView) {
            electronRef = new WeakReference<ElectronEyeLookViewer>(electronEyeViewer);
            titleRef = new WeakReference<TitleViewer>(titleViewer);
            viewRef = new WeakReference<View>(leftContentView);
        }

        /**
         * Returns null once the viewer or title reference is cleared. In portrait, with content
         * (0,0,1080,1920), a title bottom of 150 and a panel top of 1500, it returns
         * (0,150,1080,1500), because all four offsets are zero.
         */
        @Override
        public Rect getRect() {
            ElectronEyeLookViewer electronEyeViewer = electronRef.get();
            TitleViewer titleViewer = titleRef.get();
            View leftView = viewRef.get();
            Rect visibleRect = null;
            if (electronEyeViewer != null && titleViewer != null) {
                visibleRect = new Rect();
                Rect tmp = new Rect();
                electronEyeViewer.getContentView().getGlobalVisibleRect(tmp);
                visibleRect.set(tmp);
                titleViewer.getContentView().getGlobalVisibleRect(tmp);
                // In landscape the title sits at the left, so its right edge becomes the left
                // bound.
                if (titleViewer.isNotPortrait()) {
                    visibleRect.left = tmp.right;
                } else {
                    visibleRect.top = tmp.bottom;
                }
                // If the panel reference is cleared, tmp still holds the title rect, so in
                // portrait the bottom becomes the title's top.
                if (leftView != null) {
                    leftView.getGlobalVisibleRect(tmp);
                }
                if (!isNotPortrait()) {
                    visibleRect.bottom = tmp.top;
                }
                // The offsets come from the outer viewer's getLeft, getTop, getRight and
                // getButton, which all return (0,0).
                visibleRect.left += getLeft().x;
                visibleRect.top += getTop().y;
                visibleRect.right -= getRight().x;
                visibleRect.bottom -= getButton().y;
            }
            return visibleRect;
        }
    }

    @Override
    public void hideBottomMenu() {
    }

    // Each of these four edge offsets is (0,0), so getRect applies no extra inset.
    @Override
    public Point getTop() {
        return new Point(0, 0);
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
    
    // Every add method follows one pattern: the root is this viewer's content view, and doAdd
    // edits the view's existing ConstraintLayout params before the base class adds it. The cast
    // requires those params to already be of ConstraintLayout type.
    private void addTopRightView() {
        topRightViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(topRightViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView(); 
            }
            
            @Override
            protected void doAdd(ViewGroup root, View view) {
                ConstraintLayout.LayoutParams layoutParams =  ((ConstraintLayout.LayoutParams) view.getLayoutParams());
                // Landscape pins the traffic switch 15dp from the top-right corner; portrait puts
                // it 10dp below the title and 10dp from the right edge.
                if (isNotPortrait()) {
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.topMargin = LayoutUtils.dp2px(15);
                    layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.rightMargin = LayoutUtils.dp2px(15);
                } else  {
                    layoutParams.topToBottom = R.id.electron_look_title;
                    layoutParams.topMargin = LayoutUtils.dp2px(10);
                    layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.rightMargin = LayoutUtils.dp2px(10);
                } 
                super.doAdd(root, view);
            }
        });
    }
    private void addBottomRightView() {
        bottomRightViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(bottomRightViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView(); 
            }
            
            @Override
            protected void doAdd(ViewGroup root, View view) {
                ConstraintLayout.LayoutParams layoutParams =  ((ConstraintLayout.LayoutParams) view.getLayoutParams());
                // Landscape pins the zoom control 15dp from the bottom-right corner; portrait sits
                // it 10dp above the info panel.
                if (isNotPortrait()) {
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomMargin = LayoutUtils.dp2px(15);
                    layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.rightMargin = LayoutUtils.dp2px(15);
                } else  {
                    layoutParams.bottomToTop = R.id.electron_look_content_left;
                    layoutParams.bottomMargin = LayoutUtils.dp2px(10);
                    layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.rightMargin = LayoutUtils.dp2px(10);
                } 
                super.doAdd(root, view);
            }
        });
    }
    
    private void addBottomLeftView() {
        bottomLeftViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(bottomLeftViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView(); 
            }
            
            @Override
            protected void doAdd(ViewGroup root, View view) {
                ConstraintLayout.LayoutParams layoutParams =  ((ConstraintLayout.LayoutParams) view.getLayoutParams());
                // In landscape the scale bar sits 72dp right of the left panel; in portrait it
                // sits 51dp from the left edge above the panel.
                if (isNotPortrait()) {
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomMargin = LayoutUtils.dp2px(15);
                    layoutParams.leftToRight = R.id.electron_look_left_sub;
                    layoutParams.leftMargin = LayoutUtils.dp2px(72);
                } else  {
                    layoutParams.bottomToTop = R.id.electron_look_content_left;
                    layoutParams.bottomMargin = LayoutUtils.dp2px(10);
                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.leftMargin = LayoutUtils.dp2px(51);
                } 
                super.doAdd(root, view);
            }
        });
    }
    
    
    private void addTopLeftView() {
        topLeftViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(topLeftViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView(); 
            }
            
            @Override
            protected void doAdd(ViewGroup root, View view) {
                ConstraintLayout.LayoutParams layoutParams =  ((ConstraintLayout.LayoutParams) view.getLayoutParams());
                // The compass goes to the right of the landscape panel or below the portrait
                // title, with 15dp or 10dp margins.
                if (isNotPortrait()) {
                    layoutParams.leftToRight = R.id.electron_look_left_sub;
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.topMargin = LayoutUtils.dp2px(15);
                    layoutParams.leftMargin = LayoutUtils.dp2px(15);
                } else  {
                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.topToBottom = R.id.electron_look_title;
                    layoutParams.topMargin = LayoutUtils.dp2px(10);
                    layoutParams.leftMargin = LayoutUtils.dp2px(10);
                } 
                super.doAdd(root, view);
            }
        });
    }

    private void addSpeedIconView() {
        speedIconViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(speedIconViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView(); 
            }
            
            @Override
            protected void doAdd(ViewGroup root, View view) {
                ConstraintLayout.LayoutParams layoutParams =  ((ConstraintLayout.LayoutParams) view.getLayoutParams());
                // No margins are set here; only the compass id below and the left anchor position
                // the speed icon.
                if (isNotPortrait()) {
                    layoutParams.leftToRight = R.id.electron_look_left_sub;
                    layoutParams.topToBottom = R.id.id_map_icon_compass;
                } else  {
                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.topToBottom = R.id.id_map_icon_compass;
                } 
                super.doAdd(root, view);
            }
        });
    }
    
    private void addLocationIconView() {
        locationIconViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(locationIconViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView(); 
            }
            
            @Override
            protected void doAdd(ViewGroup root, View view) {
                ConstraintLayout.LayoutParams layoutParams =  ((ConstraintLayout.LayoutParams) view.getLayoutParams());
                // The location button sits in the bottom-left map area: right of the landscape
                // panel, or above the portrait panel.
                if (isNotPortrait()) {
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomMargin = LayoutUtils.dp2px(15);
                    layoutParams.leftToRight = R.id.electron_look_left_sub;
                    layoutParams.leftMargin = LayoutUtils.dp2px(15);
                } else  {
                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomToTop = R.id.electron_look_content_left;
                    layoutParams.bottomMargin = LayoutUtils.dp2px(10);
                    layoutParams.leftMargin = LayoutUtils.dp2px(10);
                } 
                super.doAdd(root, view);
            }
        });
    }

    static {
        // Runs at class load, so joinPoint is set before any constructor uses it.
        initJoinPoint();
    }

    // The annotation provider is created lazily from the aspect on first lookup and reused for
    // later lookups.
    @Override
    public Annotation getAnnotation(Class annotationClazz) {
        if (annotationInjector == null) {
            annotationInjector = ElectronEyeLookViewerAspect.aspectOf().createAnnotationProvider(this);
        }
        return annotationInjector.getAnnotation(annotationClazz);
    }   

    // Uses the same lazily created injector as injectView.
    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = ElectronEyeLookViewerAspect.aspectOf().createInjectViewListener(this);
        }
        viewInjector.injectViewToSubViewer();
    }

    // Uses the AspectJ runtime factory to build a static join point describing this class's
    // constructor initialization.
    private static void initJoinPoint() {
        Factory factory = new Factory("ElectronEyeLookViewer.java", ElectronEyeLookViewer.class);
        joinPoint = factory.makeSJP(
                "initialization",
                factory.makeConstructorSig("1",
                        "com.ellaza.android.viewer.electron.ElectronEyeLookViewer", "", "", ""),
                144);
    }
    // Declared without an initializer, so the value assigned by the earlier static block is kept.
    private static JoinPoint.StaticPart joinPoint;

    // Builds a per-instance join point; the finally block passes it to the aspect's initViewers
    // even if initCreateButton throws.
    public ElectronEyeLookViewer() {
        super();
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(joinPoint , this, this);
        try {
            initCreateButton();
        } finally {
            ElectronEyeLookViewerAspect.aspectOf().initViewers(linkClosureAndJoinPoint);
        }
    }
    private AnnotationProvider annotationInjector;

    private InjectViewListener viewInjector;
}
