/*
 * Hosts the main map page and keeps the map's off-centre ratio and real 3D rendering in step with
 * the current page viewer, orientation, lock mode and annotation bubble. The constructor creates
 * three listeners, for shifter events, lock-mode changes and bubble-state changes, and each of
 * them ends in updateOffcenterRatio. That method reads the current MapPageViewer's map rect and
 * pushes x and y ratios to MapController. appear registers the shifter and bubble listeners on
 * first init, calls updateRenderState, then stores a full-screen rect in MapCenterManager, which
 * both update methods read back as the visible rect. installInterlayViewer attaches one instance
 * to the main activity as its interlay viewer.
 */
package com.ellaza.android.viewer;

import android.content.DialogInterface;
import android.graphics.Rect;

import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.intermediate.map.MainMapView;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseFragmentActivity;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.viewer.bubble.BubbleState;
import com.ellaza.android.viewer.electron.ElectronEyeCenterViewer;
import com.ellaza.android.viewer.navi.NaviCenterViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.map.Real3d;

/**
 * Layout lay_map with flag 1; MapViewerAspect repeats these values in its own ViewerSetting object
 * and returns them through the provider it mixes into this class.
 */
@ViewerSetting(layoutIds = { R.layout.lay_map }, flag = 1)
public class MapViewer extends BaseViewer2 {

    // Registered with ViewAlignmentShifter in appear on first init; each shifter event recomputes
    // the off-centre ratio.
    private ShifterOffsetListener shifterListener;
    // Registered with MapLockManager in the constructor, so lock-mode changes recompute the ratio
    // even before the first appear.
    private LockMapModeListener lockModeListener;
    // Last annotation panel state copied by bubbleListener. updateOffcenterRatio treats 1 and 3 as
    // centred and 2 as a portrait offset; any other value makes it return early. The field starts
    // at 0, which falls in that last group.
    private int offcenterMode;
    private CustomDialog infoDialog;
    private CustomDialog tipDialog;
    // Created in the constructor and added to the annotation panel's bubble-state listeners in
    // appear on first init.
    Listener.SimpleListener<BubbleState> bubbleListener;

    @Override
    public void appear() {
        // Listeners are added only on first init, so later appearances don't register them a
        // second time.
        if (isInitViewer()) {
            ViewAlignmentShifter.getInstance().addListenerToPassTime(shifterListener, 1000);
            showTipDialog();
            AnnotationPanelController.AnnotationPanelHolder.instance.addBubbleStateChangeListener(bubbleListener);
        }

        // Render state is refreshed on every appearance, before the visible rect below is reset.
        updateRenderState();
        int[] wh = LayoutUtils.getScreenWH();
        Rect rect = new Rect();
        // In portrait the rect is wh[0] wide and wh[1] tall; in any other layout the two are
        // swapped, so a screen pair of 1080 and 1920 gives a 1920 by 1080 rect.
        if (getLayoutName().equals("layout_portrait")) {
            rect.set(new Rect(0, 0, wh[0], wh[1]));
        } else {
            rect.set(new Rect(0, 0, wh[1], wh[0]));
        }
        // updateOffcenterRatio and updateRenderState read this rect back to shift the page's map
        // rect into its coordinates.
        MapCenterManager.getInstance().setVisibleRect(rect);

    }

    private void showTipDialog() {
        infoDialog = new CustomDialog(GlobalUtil.getMainActivity());
        infoDialog.setTitle("提示");
        infoDialog.setSingleListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        infoDialog.setSingleText("我知道了");
    }

    // Adapts ViewAlignmentShifter events to updateOffcenterRatio; the event info is ignored, and
    // only the debug log depends on the UI log level.
    private class ShifterOffsetListener implements Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> {

        @Override
        public void onEvent(ViewAlignmentShifter.ShifterEventInfo eventInfo) {
            if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
                Log.i(LogTag.UI, " -->>MapViewer  updateOffset");
            }
            updateOffcenterRatio();
        }

    }

    // Ignores which mode arrived; updateOffcenterRatio reads the current mode from MapLockManager
    // itself.
    private class LockMapModeListener implements Listener.SimpleListener<LockMapMode> {

        @Override
        public void onEvent(LockMapMode eventType) {
            updateOffcenterRatio();
        }

    }

    // Computes the vertical off-centre ratio from the current page viewer and passes it to
    // MapController together with a horizontal ratio of 0.5. Nothing happens unless the current
    // viewer is a MapPageViewer whose rect provider returns a non-null rect.
    public void updateOffcenterRatio() {
        BaseViewer currentViewer = getPage().getViewer();
        if (currentViewer instanceof MapPageViewer) {
            int[] mapSize = MapController.MapControllerHolder.instance.getMapSize();
            Rect rect = ((MapPageViewer) currentViewer).getMapRectProvider().getRect();
            if (rect != null) {
                MainMapView mainMapView = MapManager.getInstance().getMainMapView();
                float yRatio = 0.5f;
                float xRatio = 0.5f;
                Rect vRect = MapCenterManager.getInstance().getVisibleRect();
                // Moves the page rect into visible-rect coordinates in place; with a visible left
                // of 100, a rect starting at x 300 moves to 200.
                rect.offset(-vRect.left, -vRect.top);

                Rect mapRect = new Rect();
                // In landscape the stored map rect is widened by the page rect's left edge, so a
                // map width of 1280 with rect.left 400 gives 1680. Portrait uses the map size
                // unchanged.
                if (isTargetLayout("layout_landscape")) {
                    mapRect.set(0, 0, mapSize[0] + rect.left, mapSize[1]);
                } else {
                    mapRect.set(0, 0, mapSize[0], mapSize[1]);
                }
                MapCenterManager.getInstance().setMapRect(mapRect);

                // NaviCenterViewer and ElectronEyeCenterViewer follow the lock mode; every other
                // map page depends on the annotation bubble.
                if (currentViewer instanceof NaviCenterViewer
                        || currentViewer instanceof ElectronEyeCenterViewer) {
                    int vY = rect.centerY();
                    switch (MapLockManager.getInstance().getLockMode()) {

                        case LOCK:
                            // LOCK centres on the rect's vertical middle: a rect from 200 to 800
                            // in a map height of 1000 gives 500 / 1000 = 0.5.
                            yRatio = vY / (float) mainMapView.getMapHeight();
                            break;
                        case HEAD_UP_3D:
                        case HEAD_UP_2D:
                            // 中心点放在地图区域高度的2/3处
                            yRatio = (rect.height() / 3.0f * 2.0f + rect.top) / mainMapView.getMapHeight();
                            break;
                        default:
                            yRatio = 0.5f;
                            break;
                    }
                } else {
                    // The panel mode matters only while a bubble is showing; without one the map
                    // stays centred.
                    if (AnnotationPanelController.AnnotationPanelHolder.instance.isBubbleShowing()) {
                        switch (offcenterMode) {
                            case 1:
                            case 3:
                                yRatio = 0.5f;
                                break;
                            case 2:
                                if (isNotPortrait()) {
                                    yRatio = 0.5f;
                                } else {
                                    // Portrait mode 2 centres on half the bubble anchor dimension,
                                    // so an anchor of 600 px in a 1200 px map gives 300 / 1200 =
                                    // 0.25.
                                    yRatio = LayoutUtils.getPxByDimens(R.dimen.bubble_panel_anchor_top) * 0.5f
                                            / mainMapView.getMapHeight();
                                }
                                break;
                            default:
                                // Unknown panel states return before setOffCenterRatio is called,
                                // although the map rect above has already been stored.
                                return;
                        }

                    } else {
                        yRatio = 0.5f;
                    }
                }

                // xRatio is 0.5 on every path that reaches this call.
                MapController.MapControllerHolder.instance.setOffCenterRatio(xRatio, yRatio);
                if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
                    Log.d(LogTag.MAP, "Update map offcenterRatio : x=" + xRatio + "  y=" + yRatio);
                }
            }
        }

    }

    // Only the lock-mode listener is registered here; the shifter and bubble listeners wait for
    // appear. MapViewerAspect's after-advice also runs once this constructor finishes, to register
    // the click event.
    public MapViewer() {
        offcenterMode = 0;
        shifterListener = new ShifterOffsetListener();
        lockModeListener = new LockMapModeListener();
        MapLockManager.getInstance().addLockListener(lockModeListener);
        bubbleListener = new Listener.SimpleListener<BubbleState>() {

            @Override
            public void onEvent(BubbleState eventType) {
                // The panel state is copied first so the recomputation below sees the new mode.
                offcenterMode = AnnotationPanelController.AnnotationPanelHolder.instance.getPanelState();
                updateOffcenterRatio();
            }
        };

    }

    // Bound to event_navi_real3d_update through the receiver that MapViewerAspect registers, and
    // also called from appear.
    @ClickAnno(value = R.id.event_navi_real3d_update)
    public void updateRenderState() {
        MainMapView mainMapView = MapManager.getInstance().getMainMapView();
        // Does nothing until the main map view exists.
        if (mainMapView != null) {
            boolean hasRealData = Real3dController.getInstance().canShowReal3d();
            boolean real3dEnabled = Real3dController.getInstance().isEnabled();
            // The plain map renders only when real 3D data can't be shown; the real 3D renderer
            // follows the controller's enabled flag on its own.
            boolean isRenderMapEnabled = !hasRealData;

            float xRatio = 0f;
            float yRatio = 0f;
            // Each enable, open or close call is made only when the view's current state differs
            // from the wanted one, so repeated calls leave the view as it is.
            if (mainMapView.isRenderMapEnabled() != isRenderMapEnabled) {
                mainMapView.enableRenderMap(isRenderMapEnabled);
            }
            if (mainMapView.isRenderReal3dEnabled() != real3dEnabled) {
                mainMapView.enableRenderReal3d(real3dEnabled);
            }
            if (mainMapView.isReal3dViewOpen() != hasRealData) {
                if (hasRealData) {
                    mainMapView.openReal3d();
                } else {
                    mainMapView.closeReal3d();
                }
            }
            if (hasRealData) {
                BaseViewer currentViewer = getPage().getViewer();
                if (currentViewer instanceof MapPageViewer) {
                    Rect rect = ((MapPageViewer) currentViewer).getMapRectProvider().getRect();
                    if (rect != null) {
                        Rect vRect = MapCenterManager.getInstance().getVisibleRect();
                        rect.offset(-vRect.left, -vRect.top);

                        // Portrait resets the view offset to 0,0. Other layouts shift x by half
                        // the common panel space over the map width, so a 400 px panel in a 1600
                        // px map gives 200 / 1600 = 0.125, with y at 0.5.
                        if (isTargetLayout("layout_portrait")) {
                            yRatio = 0;
                            xRatio = 0;
                        } else {
                            int[] mapSize = MapController.MapControllerHolder.instance.getMapSize();
                            xRatio = LayoutUtils.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE) / 2f
                                    / mapSize[0];
                            yRatio = 0.5f;
                        }

                        Real3d.getInstance().setViewOffset(xRatio, yRatio);

                    }
                }
            }
        }

    }

    // Single shared provider returning the map rect of the viewer that BackStackManager reports as
    // its prepared current page, or null when that viewer is not a MapPageViewer; the private
    // constructor leaves the holder's instance as the only one.
    public static class MapRectProvider implements ViewAlignmentShifter.RectProvider {

        private MapRectProvider() {
        }

        @Override
        public Rect getRect() {
            BaseViewer currentViewer = BackStackManager.getInstance()
                    .getPrepareCurrent().getViewer();
            if (currentViewer instanceof MapPageViewer) {
                return ((MapPageViewer) currentViewer).getMapRectProvider().getRect();
            }
            return null;
        }

        /**
         * The instance is created when this holder class is first loaded.
         */
        public static final class MapRectProviderHolder {
            public static final MapRectProvider instance = new MapRectProvider();
        }
    }

    // Static, so once set it stays set for the life of the class.
    private static boolean initialized = false;

    // Gets or creates the MapViewer through BasicManager and sets it as the main activity's
    // interlay viewer; later calls do nothing. The cast requires the main activity to be a
    // BaseFragmentActivity.
    public static void installInterlayViewer() {
        if (!initialized) {
            BaseFragmentActivity mainActivity = (BaseFragmentActivity) GlobalUtil.getMainActivity();
            BaseViewer mapPage = BasicManager.getInstance().getOrCreateViewer(MapViewer.class);
            mainActivity.setInterlayViewer(mapPage);
            initialized = true;
        }

    }

}
