/*
 * An AspectJ aspect that wires up each NaviCenterViewer. It mixes in an AnnotationProvider that
 * always answers with one layout setting holding three layout resource ids. After each constructor
 * it fills any null sub-viewer fields and registers two event receivers with EventManager. It also
 * mixes in an InjectViewListener that binds views from the content view to the viewer's fields and
 * hands child views to eight sub-viewers. Sub-viewers are assigned at construction, so they
 * already exist when injectViewToSubViewer runs. That method skips any sub-viewer field that is
 * still null.
 */
package com.ellaza.android.viewer.navi;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.ArLaneLineViewer;
import com.ellaza.android.viewer.EmulatorSpeedAdjustViewer;
import com.ellaza.android.viewer.groupnavi.GroupNaviButtonViewer;
import com.ellaza.android.viewer.groupnavi.RecordActionViewer;
import com.ellaza.android.viewer.map.SmallMapViewer;
import com.ellaza.android.viewer.mapicon.ArNaviIconViewer;
import com.ellaza.android.viewer.mapicon.BottomElectronEyeViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.GroupMessageViewer;
import com.ellaza.android.viewer.mapicon.HomeIconViewer;
import com.ellaza.android.viewer.mapicon.MapLastMileIconViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateExitIconViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateSettingIconViewer;
import com.ellaza.android.viewer.mapicon.MapOverViewIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapSpeedIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.mapicon.MapChangeRoadViewer;
import com.ellaza.android.viewer.mapicon.MapReal3DExitIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrashIconViewer;
import com.ellaza.android.viewer.mapicon.TopElectronEyeViewer;
import com.ellaza.android.viewer.mapicon.VoiceSwitchViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.NaviTitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class NaviCenterViewerAspect {
  /**
   * Shared setting returned for every NaviCenterViewer through findAnnotation. It lists three
   * layout resource ids and returns empty arrays for layout classes and nested layouts. It is a
   * single static object, so every viewer instance gets the same one.
   */
  public static final ViewerSetting naviCenterSetting=new ViewerSetting() {
    @Override
    public Class<? extends Annotation> annotationType() {
      return getClass();
    }

    @Override
    public int[] layoutIds() {
      return new int[] {R.layout.lay_navi_center,R.layout.lay_land_navi_center,R.layout.lay_square_navi_center};
    }

    @Override
    public Class[] layoutClasses() {
      return new Class[] {};
    }

    @Override
    public Layout[] layouts() {
      return new Layout[] {};
    }

    @Override
    public int cacheData() {
      return 0;
    }

    @Override
    public int flag() {
      return 0;
    }
  };

  /**
   * The manager singletons are fetched once, when the class loads. The same objects then serve
   * every construction of a viewer.
   */
  private static final BasicManager basicManager=BasicManager.getInstance();

  private static final EventManager eventManager=EventManager.getInstance();

  private static final BackStackManager backStackManager=BackStackManager.getInstance();

  /**
   * Assigned only by createInstance during static initialization. It stays null if that step
   * threw.
   */
  public static NaviCenterViewerAspect instance=null;

  /**
   * Keeps the Throwable from static initialization so that getInstance can report it as the cause.
   */
  private static Throwable initError;

  static {
    // Any Throwable is caught so that loading the class does not fail. The failure then surfaces
    // later, when getInstance throws.
    try {
      createInstance();
    }catch (Throwable error) {
      initError=error;
    }
  }

  /**
   * Returns the same instance on every call once creation has succeeded. Otherwise it throws
   * NoAspectBoundException, which carries the aspect's class name and the stored initialization
   * error.
   */
  public static NaviCenterViewerAspect getInstance() {
    if(instance == null) {
      throw new NoAspectBoundException("com.ellaza.android.viewer.navi.NaviCenterViewerAspect",initError);}return instance;

  }

  /**
   * Lets a caller test for the instance without having to catch the exception that getInstance
   * throws.
   */
  public static boolean hasInstance() {
    return instance != null;
  }

  private static void createInstance() {
    instance=new NaviCenterViewerAspect();
  }

  /**
   * Only one hash value maps to a result, and every other requested type yields null. The setting
   * is cast to T without a check. A caller must therefore request a type that naviCenterSetting
   * actually implements, or the assignment at the call site fails with ClassCastException.
   */
  public static <T extends Annotation> T findAnnotation(Class<T> a) {
    switch (a.getName().hashCode()) {
      // selects the layout setting by the hash of the requested annotation type's name
      case -1698572814:
      return (T) naviCenterSetting;
    }
    return null;
  }

  /**
   * Makes every NaviCenterViewer implement AnnotationProvider. The lookup is delegated to the
   * static findAnnotation, so the naviCenter argument plays no part in the answer.
   */
  @DeclareMixin(value="com.ellaza.android.viewer.navi.NaviCenterViewer")
  AnnotationProvider createAnnotationProvider(final NaviCenterViewer naviCenter) {
    return new AnnotationProvider() {
      @Override
      public <T extends Annotation> T getAnnotation(Class<T> a) {
        return findAnnotation(a);
      }
    };
  }

  // shared viewers are taken from the BasicManager cache, the others are created per instance
  @After(value="initialization(com.ellaza.android.viewer.navi.NaviCenterViewer.new(..))")
  public void injectSubViewers(JoinPoint joinPoint) {
    // getThis is the viewer whose initialization just finished. All of the field checks below
    // apply to that object.
    final NaviCenterViewer naviCenter=(NaviCenterViewer)joinPoint.getThis();
    {
      // Each block assigns only when the field is still null. A value set during construction is
      // kept and never replaced.
      if(naviCenter.bottomPanel == null) {
        naviCenter.bottomPanel=new NavigateBottomViewer();
      }
    }
    {
      if(naviCenter.emulatorViewer == null) {
        naviCenter.emulatorViewer=new EmulatorSpeedAdjustViewer();
      }
    }
    {
      if(naviCenter.roadLineViewer == null) {
        naviCenter.roadLineViewer=new MapTmcViewer();
      }
    }
    {
      if(naviCenter.expandViewer == null) {
        naviCenter.expandViewer=new ExpandViewer();
      }
    }
    {
      // navigateDialog and walkDialog are created here but are not given a view in
      // injectViewToSubViewer below.
      if(naviCenter.navigateDialog == null) {
        naviCenter.navigateDialog=new NaviSettingViewer();
      }
    }
    {
      if(naviCenter.walkDialog == null) {
        naviCenter.walkDialog=new WalkNaviSettingViewer();
      }
    }
    {
      if(naviCenter.centerRecordViewer == null) {
        naviCenter.centerRecordViewer=new RecordActionViewer();
      }
    }
    {
      if(naviCenter.groupPanelViewer == null) {
        // The cached instance is looked up first, and a new one is stored only on a miss. For
        // example, the first viewer built creates a GroupMessageViewer and puts it in the cache. A
        // second viewer then finds that one, and both fields point to the same object.
        GroupMessageViewer viewer=basicManager.getViewer(GroupMessageViewer.class);
        if(viewer == null) {
          viewer=new GroupMessageViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.groupPanelViewer=viewer;
      }
    }
    {
      if(naviCenter.groupNaviViewer == null) {
        GroupNaviButtonViewer viewer=basicManager.getViewer(GroupNaviButtonViewer.class);
        if(viewer == null) {
          viewer=new GroupNaviButtonViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.groupNaviViewer=viewer;
      }
    }
    {
      if(naviCenter.annotationPanelViewer == null) {
        AnnotationPanelViewer viewer=basicManager.getViewer(AnnotationPanelViewer.class);
        if(viewer == null) {
          viewer=new AnnotationPanelViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.annotationPanelViewer=viewer;
      }
    }
    {
      // SmallMapViewer is created fresh, so each NaviCenterViewer gets its own small map
      // sub-viewer.
      if(naviCenter.smallMapViewer == null) {
        naviCenter.smallMapViewer=new SmallMapViewer();
      }
    }
    {
      if(naviCenter.centerTitleViewer == null) {
        naviCenter.centerTitleViewer=new NaviTitleViewer();
      }
    }
    {
      if(naviCenter.highWayGuideViewer == null) {
        naviCenter.highWayGuideViewer=new HighWayGuideViewer();
      }
    }
    {
      if(naviCenter.lastMileIconViewer == null) {
        MapLastMileIconViewer viewer=basicManager.getViewer(MapLastMileIconViewer.class);
        if(viewer == null) {
          viewer=new MapLastMileIconViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.lastMileIconViewer=viewer;
      }
    }
    {
      if(naviCenter.trafficSwitchIconViewer == null) {
        MapTrafficSwitchIconViewer viewer=basicManager.getViewer(MapTrafficSwitchIconViewer.class);
        if(viewer == null) {
          viewer=new MapTrafficSwitchIconViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.trafficSwitchIconViewer=viewer;
      }
    }
    {
      // The field named topRightViewer receives the shared HomeIconViewer taken from the cache.
      if(naviCenter.topRightViewer == null) {
        HomeIconViewer viewer=basicManager.getViewer(HomeIconViewer.class);
        if(viewer == null) {
          viewer=new HomeIconViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.topRightViewer=viewer;
      }
    }
    {
      // Unlike most of the map icon viewers here, the overview icon is not cached. Each
      // NaviCenterViewer builds its own.
      if(naviCenter.overViewIconViewer == null) {
        naviCenter.overViewIconViewer=new MapOverViewIconViewer();
      }
    }
    {
      if(naviCenter.compassViewer == null) {
        MapCompassIconViewer viewer=basicManager.getViewer(MapCompassIconViewer.class);
        if(viewer == null) {
          viewer=new MapCompassIconViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.compassViewer=viewer;
      }
    }
    {
      if(naviCenter.speedIconViewer == null) {
        MapSpeedIconViewer viewer=basicManager.getViewer(MapSpeedIconViewer.class);
        if(viewer == null) {
          viewer=new MapSpeedIconViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.speedIconViewer=viewer;
      }
    }
    {
      if(naviCenter.naviSettingViewer == null) {
        MapNavigateSettingIconViewer viewer=basicManager.getViewer(MapNavigateSettingIconViewer.class);
        if(viewer == null) {
          viewer=new MapNavigateSettingIconViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.naviSettingViewer=viewer;
      }
    }
    {
      if(naviCenter.exitIconViewer == null) {
        MapNavigateExitIconViewer viewer=basicManager.getViewer(MapNavigateExitIconViewer.class);
        if(viewer == null) {
          viewer=new MapNavigateExitIconViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.exitIconViewer=viewer;
      }
    }
    {
      if(naviCenter.arLaneLineViewer == null) {
        naviCenter.arLaneLineViewer=new ArLaneLineViewer();
      }
    }
    {
      // zoomControls receives the cached MapZoomIconViewer. Any other page that takes it from
      // BasicManager uses the same object.
      if(naviCenter.zoomControls == null) {
        MapZoomIconViewer viewer=basicManager.getViewer(MapZoomIconViewer.class);
        if(viewer == null) {
          viewer=new MapZoomIconViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.zoomControls=viewer;
      }
    }
    {
      if(naviCenter.plottingScaleViewer == null) {
        MapPlottingScaleViewer viewer=basicManager.getViewer(MapPlottingScaleViewer.class);
        if(viewer == null) {
          viewer=new MapPlottingScaleViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.plottingScaleViewer=viewer;
      }
    }
    {
      if(naviCenter.statusBarViewer == null) {
        MapStatusBarViewer viewer=basicManager.getViewer(MapStatusBarViewer.class);
        if(viewer == null) {
          viewer=new MapStatusBarViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.statusBarViewer=viewer;
      }
    }
    {
      if(naviCenter.bottomElectronEyeViewer == null) {
        BottomElectronEyeViewer viewer=basicManager.getViewer(BottomElectronEyeViewer.class);
        if(viewer == null) {
          viewer=new BottomElectronEyeViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.bottomElectronEyeViewer=viewer;
      }
    }
    {
      if(naviCenter.arNaviIconViewer == null) {
        ArNaviIconViewer viewer=basicManager.getViewer(ArNaviIconViewer.class);
        if(viewer == null) {
          viewer=new ArNaviIconViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.arNaviIconViewer=viewer;
      }
    }
    {
      if(naviCenter.voiceSwitchViewer == null) {
        VoiceSwitchViewer viewer=basicManager.getViewer(VoiceSwitchViewer.class);
        if(viewer == null) {
          viewer=new VoiceSwitchViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.voiceSwitchViewer=viewer;
      }
    }
    {
      // The change-road viewer is also created per instance rather than taken from the cache.
      if(naviCenter.changeRoadViewer == null) {
        naviCenter.changeRoadViewer=new MapChangeRoadViewer();
      }
    }
    {
      if(naviCenter.trashIconViewer == null) {
        MapTrashIconViewer viewer=basicManager.getViewer(MapTrashIconViewer.class);
        if(viewer == null) {
          viewer=new MapTrashIconViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.trashIconViewer=viewer;
      }
    }
    {
      if(naviCenter.topElectronEyeViewer == null) {
        TopElectronEyeViewer viewer=basicManager.getViewer(TopElectronEyeViewer.class);
        if(viewer == null) {
          viewer=new TopElectronEyeViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.topElectronEyeViewer=viewer;
      }
    }
    {
      if(naviCenter.real3DExitIconViewer == null) {
        MapReal3DExitIconViewer viewer=basicManager.getViewer(MapReal3DExitIconViewer.class);
        if(viewer == null) {
          viewer=new MapReal3DExitIconViewer();
          basicManager.putViewer(viewer);
        }
        naviCenter.real3DExitIconViewer=viewer;
      }
    }
    {
      if(naviCenter.routeSwitchPanel == null) {
        naviCenter.routeSwitchPanel=new NaviSwitchRoutePanel();
      }
    }
    // First receiver. It is bound to this viewer and registered with EventManager together with a
    // ClickAnno listing the event ids. When one of those ids fires, doInvoke receives the bound
    // object, casts it back and calls onEventsChanged.
    eventManager.storeMonitorEvent(new ViewerEventReceiver((NaviCenterViewer)joinPoint.getThis()) {

      @Override
      protected void doInvoke(Object v) {
        dispatchEvent((NaviCenterViewer)v);
      }

      protected void dispatchEvent(NaviCenterViewer naviCenter) {
        naviCenter.onEventsChanged();
      }
    } ,new ClickAnno() {
      @Override
      public Class<? extends Annotation> annotationType() {
        return getClass();
      }

      @Override
      public int[] value() {
        // All ten ids lead to the same onEventsChanged call, and that call gets no id argument.
        // The conditions array is empty and flag is 0 for this registration.
        return new int[] {R.id.event_navi_track_change,R.id.event_navi_data_change,R.id.event_navi_reroute_success,R.id.simulate_navi_data_change,R.id.event_map_annotation_panel_operation,R.id.event_navi_navigating_change,R.id.event_group_new_voice_data,R.id.event_electron_track_change,R.id.event_navi_real3d_update,R.id.event_navi_explorer_change_rode};
      }

      @Override
      public int flag() {
        return 0;
      }

      @Override
      public EventCondition[] conditions() {
        return new EventCondition[] {};
      }
    }
    );
    // Second receiver, built the same way as the first. It routes a single event id to
    // onOverviewClick on the same viewer.
    eventManager.storeMonitorEvent(new ViewerEventReceiver((NaviCenterViewer)joinPoint.getThis()) {

      @Override
      protected void doInvoke(Object v) {
        dispatchOverview((NaviCenterViewer)v);
      }

      protected void dispatchOverview(NaviCenterViewer naviCenter) {
        naviCenter.onOverviewClick();
      }
    } ,new ClickAnno() {
      @Override
      public Class<? extends Annotation> annotationType() {
        return getClass();
      }

      @Override
      public int[] value() {
        // Only this one id triggers onOverviewClick. Adding ids here would make onOverviewClick
        // run for those events as well.
        return new int[] {R.id.event_receive_along_search_poi};
      }

      @Override
      public int flag() {
        return 0;
      }

      @Override
      public EventCondition[] conditions() {
        return new EventCondition[] {};
      }
    }
    );
  }

  /**
   * The second mixin adds InjectViewListener to NaviCenterViewer. injectView fills the viewer's
   * own view fields, and injectViewToSubViewer attaches child views to the sub-viewers that the
   * constructor advice assigned.
   */
  @DeclareMixin(value="com.ellaza.android.viewer.navi.NaviCenterViewer")
  InjectViewListener createViewListener(final NaviCenterViewer naviCenter) {
    return new InjectViewListener() {
      @Override
      public void injectView() {
        // Every lookup searches below getContentView, so the content view must already exist when
        // this method runs.
        ViewFinder finder=new ViewFinder(naviCenter.getContentView());
        // The cast ties the view with this id to ConstraintLayout. A layout that uses another view
        // type here would throw ClassCastException, and the same applies to the TextView and
        // ViewGroup casts below.
        naviCenter.navigateRoot=(ConstraintLayout)finder.findViewById(R.id.id_navigate_root,0);
        naviCenter.landContinueView=finder.findViewById(R.id.navi_land_continue,0);
        naviCenter.currentRoadText=(TextView)finder.findViewById(R.id.id_navigate_current_road,0);
        naviCenter.centerTitleContainer=(ViewGroup)finder.findViewById(R.id.id_navigate_center_title_container,0);
        naviCenter.leftPanelContainer=(ViewGroup)finder.findViewById(R.id.id_navigate_left_panel_container,0);
        naviCenter.showThroughView=finder.findViewById(R.id.id_navigate_real3d_show_through_view,0);
      }

      @Override
      public void injectViewToSubViewer() {
        // Only eight sub-viewers are attached here. Each one needs a non-null field and is paired
        // with the view found under its id. The cached icon viewers and the two dialogs are not
        // handled by this method.
        ViewFinder finder=new ViewFinder(naviCenter.getContentView());
        if(naviCenter.bottomPanel != null) {
          View view=finder.findViewById(R.id.id_navigate_bottom, 0);
          // useByAssignment is given both the parent viewer and the found view, so the sub-viewer
          // works on a view from this viewer's layout.
          naviCenter.bottomPanel.useByAssignment(naviCenter, view);
        }
        if(naviCenter.emulatorViewer != null) {
          View view=finder.findViewById(R.id.car_emulator_viewer, 0);
          naviCenter.emulatorViewer.useByAssignment(naviCenter, view);
        }
        if(naviCenter.roadLineViewer != null) {
          View view=finder.findViewById(R.id.id_navigate_road_line, 0);
          naviCenter.roadLineViewer.useByAssignment(naviCenter, view);
        }
        if(naviCenter.expandViewer != null) {
          View view=finder.findViewById(R.id.id_navigate_expand, 0);
          naviCenter.expandViewer.useByAssignment(naviCenter, view);
        }
        if(naviCenter.centerRecordViewer != null) {
          View view=finder.findViewById(R.id.navi_center_record, 0);
          naviCenter.centerRecordViewer.useByAssignment(naviCenter, view);
        }
        if(naviCenter.smallMapViewer != null) {
          View view=finder.findViewById(R.id.id_small_map, 0);
          naviCenter.smallMapViewer.useByAssignment(naviCenter, view);
        }
        if(naviCenter.centerTitleViewer != null) {
          View view=finder.findViewById(R.id.id_navigate_center_title, 0);
          naviCenter.centerTitleViewer.useByAssignment(naviCenter, view);
        }
        if(naviCenter.routeSwitchPanel != null) {
          View view=finder.findViewById(R.id.switch_route_info_panel, 0);
          // The route switch panel is attached last, using the view with the
          // switch_route_info_panel id.
          naviCenter.routeSwitchPanel.useByAssignment(naviCenter, view);
        }
      }
    }
    ;
  }
}
