/*
 * Singleton controller for the electronic-eye feature of navigation. Its state-changing public
 * methods do no work themselves: each builds an AspectJ join point from a static part prepared at
 * class load, packs this and its arguments into a matching closure, and hands that closure to
 * AspectDispatcher. The closure's run calls the static body that takes the instance as ___this.
 * The bodies and the direct pass-through methods delegate to SpeedCameraManager, CameraSystem,
 * NaviStatus and MapCenterManager, while the map and touch listeners keep lastActiveTime current.
 * applyFilterMode works in a fixed order: it translates the mode, stores it in the manager, then
 * resets and re-enables the camera types.
 */
package com.ellaza.android.controller;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapChangeEvent;
import com.ellaza.android.intermediate.map.MapTouchEvent;
import com.ellaza.android.manager.SpeedCameraManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.ElectronicEyePrefs;
import com.ellaza.android.prefs.NaviState;
import com.ellaza.android.viewer.electron.ElectronEyeDataManager;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.UserCameraData;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@AspectAnnotation
public class ElectronEyeController{
	
	/**
	 * Holder idiom: the controller is built when InstanceHolder is first initialized, and instance
	 * and INSTANCE name the same object.
	 */
	public static final class InstanceHolder{
		public static final ElectronEyeController instance = new ElectronEyeController();
		public static final ElectronEyeController INSTANCE = instance;
	}
	/**
	 * Join point static parts, one per dispatched method, all filled by initJoinPoints from the
	 * static block before any instance exists.
	 */
	private static JoinPoint.StaticPart sendEyeChangeJoinPoint;
	private static JoinPoint.StaticPart setEyeIconShowJoinPoint;
	private static JoinPoint.StaticPart checkAutoElectronEyeJoinPoint;
	private static JoinPoint.StaticPart startJoinPoint;
	private static JoinPoint.StaticPart exitJoinPoint;
	private static JoinPoint.StaticPart continueElectronEyeJoinPoint;
	private static JoinPoint.StaticPart enableVoiceJoinPoint;
	private static JoinPoint.StaticPart setFilterJoinPoint;
	private static JoinPoint.StaticPart setFilterModeJoinPoint;
	private static JoinPoint.StaticPart settingFilterTypesJoinPoint;
	private static JoinPoint.StaticPart saveUserCamera2FileJoinPoint;
	private static JoinPoint.StaticPart setOtherFilterJoinPoint;
	static{initJoinPoints();}
	/**
	 * This must finish before the constructor runs, because the constructor calls setFilterMode,
	 * whose wrapper passes setFilterModeJoinPoint to Factory.makeJP; class initialization of this
	 * class happens before InstanceHolder can create the instance.
	 */
	private static void initJoinPoints(){Factory factory=new Factory("ElectronEyeController.java",ElectronEyeController.class);
		sendEyeChangeJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1", "sendEyeChange", "com.ellaza.android.controller.ElectronEyeController", "", "", "", "void"), 58);
		setEyeIconShowJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1", "setEyeIconShow", "com.ellaza.android.controller.ElectronEyeController", "boolean", "eye", "", "void"), 66);
		saveUserCamera2FileJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1", "saveUserCamera2File","com.ellaza.android.controller.ElectronEyeController","","","","void"),480);
		setOtherFilterJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1", "setOtherFilter","com.ellaza.android.controller.ElectronEyeController","boolean","flag","","void"),489);
		checkAutoElectronEyeJoinPoint=	factory.makeSJP("method-execution",factory.makeMethodSig("1","checkAutoElectronEye","com.ellaza.android.controller.ElectronEyeController","boolean","isAuto","","void"),80);
		startJoinPoint=			factory.makeSJP("method-execution",factory.makeMethodSig("1","start","com.ellaza.android.controller.ElectronEyeController","","","","void"),103);
		exitJoinPoint=			factory.makeSJP("method-execution",factory.makeMethodSig("1","exit","com.ellaza.android.controller.ElectronEyeController","","","","void"),120);
		continueElectronEyeJoinPoint=	factory.makeSJP("method-execution",factory.makeMethodSig("1","continueElectronEye","com.ellaza.android.controller.ElectronEyeController","","","","void"),132);
		enableVoiceJoinPoint=	factory.makeSJP("method-execution",factory.makeMethodSig("1","enableVoice","com.ellaza.android.controller.ElectronEyeController","boolean","flag","","void"),158);
		setFilterJoinPoint=	factory.makeSJP("method-execution",factory.makeMethodSig("1","setFilter","com.ellaza.android.controller.ElectronEyeController","[I:boolean","types:flag","","void"),168);
		setFilterModeJoinPoint=	factory.makeSJP("method-execution",factory.makeMethodSig("1","setFilterMode","com.ellaza.android.controller.ElectronEyeController","int","mode","","void"),257);
		settingFilterTypesJoinPoint=	factory.makeSJP("method-execution",factory.makeMethodSig("2","settingFilterTypes","com.ellaza.android.controller.ElectronEyeController","int","mode","","void"),277);	
	}

	/**
	 * Milliseconds from System.currentTimeMillis of the last map change, touch-down or call to
	 * updateMapListeners; it stays zero until one of those runs.
	 */
	private long lastActiveTime;
	/**
	 * Non-null only after updateMapListeners has registered them; both are created together and
	 * cleared together.
	 */
	private TouchListener touchListener;
	private MapListener mapListener;
	

	/**
	 * Field initializers such as cycleListener and manager run before this body even though they
	 * are declared below, so both are non-null when the listener is registered and when
	 * setFilterMode may reach manager.
	 */
	private ElectronEyeController() {
		ElectronEyeDataManager.getInstance().addListener(cycleListener);
		setFilterMode(NaviState.getGuidance());// 初始化过滤模式关键代码
	}
	// 实时更新
	private Listener.SuccinctListener cycleListener = new Listener.SuccinctListener() {
		// Forwards each ElectronEyeDataManager notification to the event cycle as
		// event_electron_eye_info_update, which is a different id from the one sendEyeInfoChange
		// posts.
		@Override
		public void onEvent() {
			EventManager.getInstance().sendToCycle(R.id.event_electron_eye_info_update);
		}
	};

	public long getLastActiveTime() {
		return lastActiveTime;
	}
	
	/**
	 * Shared by the voice, filter, filter-mode, saving and default-filter bodies and by the user
	 * camera pass-throughs.
	 */
	private SpeedCameraManager manager = SpeedCameraManager.getInstance();

	/**
	 * Body behind sendEyeChange; it only posts event_electronic_eye_info_change to the event cycle
	 * and touches no controller state.
	 */
	static final void sendEyeInfoChange(ElectronEyeController ___this,JoinPoint thisJoinPoint) {
		EventManager.getInstance().sendToCycle(R.id.event_electronic_eye_info_change);
	}
	// 以下公开方法均经由切面调度，实际逻辑在对应的静态方法中执行
	public void sendEyeChange(){try{JoinPoint thisJoinPoint = Factory.makeJP(sendEyeChangeJoinPoint,this,this);AspectDispatcher.aspectOf().dispatch(new ElectronEyeInfoChangeDispatch(new Object[]{this,thisJoinPoint}).linkClosureAndJoinPoint(69648));}catch(Throwable ek){rethrow(ek);}}

	/**
	 * Starts true and is changed only by setEyeIconShowState.
	 */
	private boolean eyeIconShow = true;

	public boolean isEyeIconShow() {
		return eyeIconShow;
	}
	
	/**
	 * Body behind setEyeIconShow: it stores the flag without raising any event, so readers of
	 * isEyeIconShow see the new value on their next call.
	 */
	static final void setEyeIconShowState(ElectronEyeController ___this, boolean eye,JoinPoint thisJoinPoint) {
		___this.eyeIconShow = eye;
	}
	/**
	 * Wrapper pattern shared by the dispatched public methods: the boolean is boxed once for the
	 * join point's arguments and again for the closure state, where ElectronEyeIconShowDispatch
	 * unboxes it. Any Throwable from the dispatch, checked or not, leaves unchanged through
	 * rethrow.
	 */
	public void setEyeIconShow(boolean eye) {try{JoinPoint thisJoinPoint = Factory.makeJP(setEyeIconShowJoinPoint,this,this,Conversions.booleanObject(eye));AspectDispatcher.aspectOf().dispatch(new ElectronEyeIconShowDispatch(new Object[]{this,Conversions.booleanObject(eye),thisJoinPoint}).linkClosureAndJoinPoint(69648));}catch(Throwable ek){rethrow(ek);}}

	/**
	 * Body behind checkAutoElectronEye. It registers both listeners only when eye is true, the
	 * electronAutoSwitch preference is on and neither listener exists; in every other case it
	 * drops both references. Both paths stamp lastActiveTime with the current time.
	 */
	static final void updateMapListeners(ElectronEyeController ___this, boolean eye,JoinPoint thisJoinPoint) {
		boolean autoElectronEye = ElectronicEyePrefs.electronAutoSwitch.get();
		// Example: with eye=true, the auto switch on and no listeners, both listeners are
		// registered. Calling again with true finds them set, takes the else branch and nulls
		// both. With eye=false the fields are always cleared.
		if (eye && autoElectronEye && ___this.touchListener == null
				&& ___this.mapListener == null) {
			if (___this.mapListener == null) {
				___this.mapListener = ___this.new MapListener();
				MapCenterManager.getInstance().addMapListener(___this.mapListener);
			}
			if (___this.touchListener == null) {
				___this.touchListener = ___this.new TouchListener();
				MapCenterManager.getInstance().addTouchListener(___this.touchListener);
			}
			___this.lastActiveTime = System.currentTimeMillis();
		} else {
			// Clearing both fields lets the next qualifying call create fresh listener objects.
			___this.touchListener = null;
			___this.mapListener = null;
			___this.lastActiveTime = System.currentTimeMillis();
		}
	}
	public void checkAutoElectronEye(boolean isAuto) {try{JoinPoint thisJoinPoint = Factory.makeJP(checkAutoElectronEyeJoinPoint,this,this,Conversions.booleanObject(isAuto));AspectDispatcher.aspectOf().dispatch(new ElectronEyeAutoDispatch(new Object[]{this,Conversions.booleanObject(isAuto),thisJoinPoint}).linkClosureAndJoinPoint(69648));}catch(Throwable ek){rethrow(ek);}}

	/**
	 * Body behind start: it commits a Runnable that sets NaviStatus.ELECTRONING active, and only
	 * when it is not active yet, so repeated starts commit nothing extra.
	 */
	static final void activateElectronEye(ElectronEyeController ___this,JoinPoint thisJoinPoint) {
		if (!NaviStatus.ELECTRONING.isActive()) {
			NaviStatus.commit(new Runnable() {

				@Override
				public void run() {
					NaviStatus.ELECTRONING.setActive(true);
				}
			});
		}
	}
	/**
	 * Dispatches through ElectronEyeActivateDispatch, whose run calls activateElectronEye.
	 */
	public void start() {try{JoinPoint thisJoinPoint = Factory.makeJP(startJoinPoint,this,this);AspectDispatcher.aspectOf().dispatch(new ElectronEyeActivateDispatch(new Object[]{this,thisJoinPoint}).linkClosureAndJoinPoint(69648));}catch(Throwable ek){rethrow(ek);}}

	/**
	 * Commits a Runnable that clears NaviStatus.ELECTRONING without first checking the current
	 * state, unlike activateElectronEye.
	 */
	static final void deactivateElectronEye(ElectronEyeController ___this,JoinPoint thisJoinPoint) {
		NaviStatus.commit(new Runnable() {
			@Override
			public void run() {
				NaviStatus.ELECTRONING.setActive(false);
			}
		});
	}
	public void exit(){try{JoinPoint thisJoinPoint = Factory.makeJP(exitJoinPoint,this,this);AspectDispatcher.aspectOf().dispatch(new MapStateInvoker(new Object[]{this,thisJoinPoint}).linkClosureAndJoinPoint(69648));}catch(Throwable ek){rethrow(ek);}}

	/**
	 * Body behind continueElectronEye: it acts only while NaviStatus.UNTRACK_ELECTRON_EYE is
	 * active, and then commits a Runnable that makes TRACK_ELECTRON_EYE active.
	 */
	static final void untrackElectronEye(ElectronEyeController ___this,JoinPoint thisJoinPoint) {
		if (NaviStatus.UNTRACK_ELECTRON_EYE.isActive()) {
			NaviStatus.commit(new Runnable() {

				@Override
				public void run() {
					NaviStatus.TRACK_ELECTRON_EYE.setActive(true);
				}
			});
			// The zoom is set right away from AppSettings.getNaviZoom, outside the Runnable passed
			// to commit.
			MapCenterManager.getInstance().setZoomLevel(AppSettings.getNaviZoom());
		}
	}
	public void continueElectronEye() {	try{JoinPoint thisJoinPoint = Factory.makeJP(continueElectronEyeJoinPoint,this,this);AspectDispatcher.aspectOf().dispatch(new ElectronEyeUntrackDispatch(new Object[]{this,thisJoinPoint}).linkClosureAndJoinPoint(69648));}catch(Throwable ek){rethrow(ek);}}

	/**
	 * Answers from NAmityDatastoreManager.hasCmr, not from SpeedCameraManager like the user camera
	 * methods.
	 */
	public boolean hasCameraData() {
		return NAmityDatastoreManager.getInstance().hasCmr();
	}

	static final void applyVoiceEnabled(ElectronEyeController ___this, boolean enable,JoinPoint thisJoinPoint) {
		___this.manager.enableVoice(enable);
	}
	public void enableVoice(boolean flag) {try{JoinPoint thisJoinPoint = Factory.makeJP(enableVoiceJoinPoint,this,this,Conversions.booleanObject(flag));AspectDispatcher.aspectOf().dispatch(new ElectronEyeVoiceDispatch(new Object[]{this,Conversions.booleanObject(flag),thisJoinPoint}).linkClosureAndJoinPoint(69648));}catch(Throwable ek){rethrow(ek);}}

	/**
	 * Body behind setFilter; the types array is handed to the manager as received, with no copy or
	 * length check here.
	 */
	static final void applyFilter(ElectronEyeController ___this, int[] types, boolean flag,JoinPoint thisJoinPoint) {
		___this.manager.setFilter(types, flag);
	}
	public void setFilter(int[] types, boolean flag) {try{JoinPoint thisJoinPoint = Factory.makeJP(setFilterJoinPoint,this,this,types,Conversions.booleanObject(flag));AspectDispatcher.aspectOf().dispatch(new ElectronEyeFilterDispatch(new Object[]{this,types,Conversions.booleanObject(flag),thisJoinPoint}).linkClosureAndJoinPoint(69648));}catch(Throwable ek){rethrow(ek);}}

	/**
	 * The methods from here down to isUserCameraEnabled call SpeedCameraManager directly, without
	 * a join point or the dispatcher, and return its results unchanged.
	 */
	public int addUserCamera(UserCameraData info) {
		return manager.addUserCamera(info);
	}

	public UserCameraData getUserCamera(int nMobileId) {
		return manager.getUserCamera(nMobileId);
	}

	public UserCameraData[] getUserCameras(int pageNo, int pageSize) {
		return manager.getUserCameras(pageNo, pageSize);
	}

	public int getUserCameraCount() {
		return manager.getUserCameraCount();
	}

	public CameraData[] getCameraData() {
		return manager.getCameras();
	}

	public int updateUserCamera(int type, UserCameraData cameraInfo) {
		return manager.replaceUserCamera(type, cameraInfo);
	}

	public boolean hasUserCamera(int type) {
		return manager.removeUserCamera(type);
	}

	public boolean isUserCameraEnabled(int id) {
		return manager.removeUserCameraById(id);
	}

	/**
	 * Body behind setFilterMode. It translates the incoming mode before use: 0 stays 0, 1 becomes
	 * 2 and 2 becomes 3, and each of these sends a navi analytics event through UMengAnalysis. Any
	 * other value is passed on unchanged and sends no event.
	 */
	static final void applyFilterMode(ElectronEyeController ___this, int mode,JoinPoint thisJoinPoint) {
		switch (mode) {
		case 0:
			mode = 0;
			UMengAnalysis.sendEvent("navi",
					"导航_工具_播报模式：简单");
			break;
		case 1:
			mode = 2;
			UMengAnalysis.sendEvent("navi",
					"导航_工具_播报模式：标准");
			break;
		case 2:
			mode = 3;
			UMengAnalysis.sendEvent("navi",
					"导航_工具_播报模式：详细");
			break;
		}
		// The translated value goes both to the manager and to settingFilterTypes. Example: mode 1
		// becomes 2, so applyCameraFilter enables the wider set; mode 2 becomes 3, which is
		// neither 0 nor 2, so it gets the widest set.
		___this.manager.setFilterMode(mode);
		___this.settingFilterTypes(mode);
	}
	/**
	 * Also called from the constructor with NaviState.getGuidance(), so the first filter mode
	 * request is issued while the singleton is being created.
	 */
	public void setFilterMode(int mode){try{JoinPoint thisJoinPoint = Factory.makeJP(setFilterModeJoinPoint,this,this,Conversions.intObject(mode));AspectDispatcher.aspectOf().dispatch(new ElectronEyeFilterModeDispatch(new Object[]{this,Conversions.intObject(mode),thisJoinPoint}).linkClosureAndJoinPoint(69648));}catch(Throwable ek){rethrow(ek);}}

	// 先关闭全部电子眼类型，再按模式重新打开需要播报的类型
	static final void applyCameraFilter(ElectronEyeController ___this, int filterType,JoinPoint thisJoinPoint) {
		// The reset list holds every id of the three enable lists plus 10, 5, 4, 11, 3 and 9. No
		// mode turns those six back on, so they stay disabled after any call.
		CameraSystem.setFilter(
				new int[] { 13, 14, 1, 6, 8, 12, 101, 102, 128, 132, 133, 134,
						103, 147, 104, 107, 108, 109, 110, 111, 112, 113, 114,
						115, 116, 117, 118, 119, 121, 120, 122, 123, 124, 125,
						126, 127, 129, 130, 131, 135, 136, 2, 105, 106, 137,
						138, 139, 140, 141, 142, 144, 145, 146, 52, 51, 143,
						53, 100, 10, 5, 4, 11, 3, 9 }, false);
		
		// 0 enables only the first twelve types, 2 a wider set, and any other value the widest
		// set.
		if (filterType == 0) {
			CameraSystem.setFilter(new int[] { 13, 14, 1, 6, 8, 12, 101, 102,
					128, 132, 133, 134 }, true);
		} else if (filterType == 2) {
			CameraSystem.setFilter(new int[] { 13, 14, 1, 6, 8, 12, 101, 102,
					128, 132, 133, 134, 103, 147, 104, 107, 108, 109, 110,
					111, 112, 113, 114, 115, 116, 117, 118, 119, 121, 120,
					122, 123, 124, 125, 126, 127, 129, 130, 131, 135, 136,
					52, 51, 143, 53 }, true);
		} else {
			CameraSystem.setFilter(new int[] { 13, 14, 1, 6, 8, 12, 101, 102,
					128, 132, 133, 134, 103, 147, 104, 107, 108, 109, 110,
					111, 112, 113, 114, 115, 116, 117, 118, 119, 121, 120,
					122, 123, 124, 125, 126, 127, 129, 130, 131, 135, 136, 2,
					105, 106, 137, 138, 139, 140, 141, 142, 144, 145, 146,
					52, 53, 100, 51, 143 }, true);
		}
	}

	/**
	 * Called from applyFilterMode with the already translated mode; it dispatches through
	 * ElectronEyeCameraFilterDispatch to applyCameraFilter.
	 */
	private void settingFilterTypes(int mode) {try{JoinPoint thisJoinPoint = Factory.makeJP(settingFilterTypesJoinPoint,this,this,Conversions.intObject(mode));AspectDispatcher.aspectOf().dispatch(new ElectronEyeCameraFilterDispatch(new Object[]{this,Conversions.intObject(mode),thisJoinPoint}).linkClosureAndJoinPoint(69648));}catch(Throwable ek){rethrow(ek);}}

	/**
	 * Body behind saveUserCamera2File; it only asks SpeedCameraManager to save the user cameras.
	 */
	static final void refreshElectronEye(ElectronEyeController ___this,JoinPoint thisJoinPoint) {
		___this.manager.saveUserCameras();
	}
	public void saveUserCamera2File(){try{JoinPoint thisJoinPoint = Factory.makeJP(saveUserCamera2FileJoinPoint,this,this);AspectDispatcher.aspectOf().dispatch(new ElectronEyeRefreshDispatch(new Object[]{this,thisJoinPoint}).linkClosureAndJoinPoint(69648));}catch(Throwable ek){rethrow(ek);}}

	/**
	 * Body behind setOtherFilter; it forwards the flag to SpeedCameraManager.setDefaultFilter.
	 */
	static final void applyOtherFilter(ElectronEyeController ___this, boolean flag,JoinPoint thisJoinPoint) {
		___this.manager.setDefaultFilter(flag);
	}
	public void setOtherFilter(boolean flag){try{JoinPoint thisJoinPoint = Factory.makeJP(setOtherFilterJoinPoint,this,this,Conversions.booleanObject(flag));AspectDispatcher.aspectOf().dispatch(new ElectronEyeOtherFilterDispatch(new Object[]{this,Conversions.booleanObject(flag),thisJoinPoint}).linkClosureAndJoinPoint(69648));}catch(Throwable ek){rethrow(ek);}}

	/**
	 * Registered by updateMapListeners. Every map change event refreshes lastActiveTime whatever
	 * it carries, and the cast means an event that is not a MapChangeEvent throws
	 * ClassCastException.
	 */
	private class MapListener implements Listener.GenericListener {
		@Override
		public void onEvent(BaseEventInfo info) {
			updateLastActiveTime((MapChangeEvent) info);
		}

		public void updateLastActiveTime(MapChangeEvent event) {
			lastActiveTime = System.currentTimeMillis();
		}

	}

	/**
	 * Registered alongside MapListener; only touch-down events count as activity.
	 */
	private class TouchListener implements Listener.GenericListener {
		@Override
		public void onEvent(BaseEventInfo info) {
			updateOnTouch((MapTouchEvent) info);
		}

		public void updateOnTouch(MapTouchEvent event) {
			// Only DOWN updates lastActiveTime; any other event value falls to default and is
			// ignored.
			switch (event.getEvent()) {
			case DOWN:
				lastActiveTime = System.currentTimeMillis();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * The unchecked cast to T lets the wrappers rethrow any Throwable, including checked ones,
	 * without declaring it. The method never returns normally, so its RuntimeException return type
	 * is never produced.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T{
		throw (T) thrown;
	}
}
