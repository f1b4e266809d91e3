/*
 * Singleton that turns the camera records supplied by ElectronicEyeHelper into ElectronicEye
 * items, each holding an icon resource, a speed, and the camera type. Each refreshOverlays call
 * rebuilds the eyes list from getCameras through toEye, sets enabled to whether any item was
 * produced, and then notifies the listeners. Callers read the results through getEyes and
 * isEnabled.
 */
package com.ellaza.android.manager.camera;

import com.ellaza.android.controller.ElectronEyeController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子眼
 */
public class ElectronicEyeManager3 extends ElectronicEyeHelper {
	
	/**
	 * True only when the last refreshOverlays call produced at least one item.
	 */
	private boolean enabled = false;

	/**
	 * 电子眼
	 */
	public static class ElectronicEye {
		/**
		 * A value of -1 marks the drawable or the speed as absent; toEye never builds an item
		 * where both are -1.
		 */
		private int mDrawableId;
		private int mSpeed;
		private int type;
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public int getDrawableId() {
			return mDrawableId;
		}
		public void setDrawableId(int drawableId) {
			this.mDrawableId = drawableId;
		}
		public int getSpeed() {
			return mSpeed;
		}
		public void setSpeed(int speed) {
			this.mSpeed = speed;
		}
		@Override
		public String toString() {
			return "MJOElectronicEye{" +
					"mDrawableId=" + mDrawableId +
					", mSpeed=" + mSpeed +
					", drawableId=" + getDrawableId() +
					", speed=" + getSpeed() +
					'}';
		}
	}
	/**
	 * The instance is created in CameraHolder's initialisation before its static block runs, so
	 * this constructor receives the filter before setTypes and setMaxDistance are applied.
	 */
	private ElectronicEyeManager3() {
		super(CameraHolder.config);
	}

	private static final class CameraHolder {
		private static final CameraFilter config = new CameraFilter();
		private static final ElectronicEyeManager3 instance = new ElectronicEyeManager3();

		static {
			// Each code in this list has its own case in toEye.
			config.setTypes(1, 2, 6, 8, 12, 51, 52, 53, 101, 102, 103, 147, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114,
					115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134,
					135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 13, 14
			);
			config.setMaxDistance(600);
		}
	}
		
	/**
	 * 根据导航模块返回的cameradata构造[电子眼]对象
	 * @param camera
	 * @return
	 * 		<code>null</code>:搜索不到电子眼图标
	 */
	private ElectronicEye toEye(CameraData camera) {
		//电子眼图标的id
		int dr = -1;
		//电子眼显示的限速速度
		short speed = -1;
		// Only types 1, 13 and 14 copy camera.speedLimit into speed. Type 1 gets no icon, so it is
		// kept only when its speedLimit is not -1: speedLimit 60 yields drawable -1 and speed 60,
		// while -1 yields null. Types 51 and 137, and any code without a case, get neither an icon
		// nor a speed and return null.
		switch (camera.type) {
		// 测速摄像头无限速和有限速的区别
		case 1:
			dr = camera.speedLimit == -1 ? -1 : -1;
			speed = camera.speedLimit;
			break;
		case 2:
			dr = R.drawable.ele_light;
			break;
		case 8:
			dr = R.drawable.ele_bus;
			break;
		case 6:
			dr = R.drawable.ele_bicycle;
			break;
		case 12:
			dr =R.drawable.ele_monitor;
			break;
		case 52:
			dr = R.drawable.ele_toll;
			break;
		case 51:
			dr = -1;
			break;
		case 53:
			dr = R.drawable.ele_tunnel;
			break;
		case 101:
			dr = R.drawable.ele_sharpleftcurve;
			break;
		case 102:
			dr = R.drawable.ele_sharprightcurve;
			break;
		case 103:
			dr = R.drawable.ele_reversecurve;
			break;
		case 147:
			dr = R.drawable.ele_reversecurveright;
			break;
		case 104:
			dr = R.drawable.ele_windingroad;
			break;
		case 105:
			dr = R.drawable.ele_steepascent;
			break;
		case 106:
			dr = R.drawable.ele_steepdecent;
			break;
		case 107:
			dr = R.drawable.ele_roadnarrowsfrombothsides;
			break;
		case 108:
			dr = R.drawable.ele_roadnarrowsfromtheright;
			break;
		case 109:
			dr = R.drawable.ele_roadnarrowsfromtheleft;
			break;
		case 110:
			dr = R.drawable.ele_narrowbridge;
			break;
		case 111:
			dr = R.drawable.ele_twowaytraffic;
			break;
		case 112:
			dr = R.drawable.ele_childrencrossing;
			break;
		case 113:
			dr = R.drawable.ele_cattlecrossing;
			break;
		case 114:
			dr = R.drawable.ele_fallingrocksontheleft;
			break;
		case 115:
			dr = R.drawable.ele_fallingrocksontheright;
			break;
		case 116:
			dr =R.drawable.ele_crosswinds;
			break;
		case 117:
			dr =R.drawable.ele_slipperyroad;
			break;
		case 118:
			dr =R.drawable.ele_hillsontheleft;
			break;
		case 119:
			dr =R.drawable.ele_hillsontheright;
			break;
		case 120:
			dr =R.drawable.ele_embankmentontheright;
			break;
		case 121:
			dr =R.drawable.ele_embankmentontheleft;
			break;
		case 122:
			dr =R.drawable.ele_village;
			break;
		case 123:
			dr =R.drawable.ele_humpbackbridge;
			break;
		case 124:
			dr =R.drawable.ele_unevenroadsurface;
			break;
		case 125:
			dr =R.drawable.ele_roadfloods;
			break;
		case 126:
			dr =R.drawable.ele_guardedrailroadcrossing;
			break;
		case 127:
			dr =R.drawable.ele_unguardedrailroadcrossing;
			break;
		case 128:
			dr =R.drawable.ele_highaccidentarea;
			break;
		case 129:
			dr =R.drawable.ele_passleftorrightofobstacle;
			break;
		case 130:
			dr =R.drawable.ele_passleftofobstacle;
			break;
		case 131:
			dr =R.drawable.ele_passrightofobstacle;
			break;
		case 132:
			dr =R.drawable.ele_dangerahead;
			break;
		case 133:
			dr =R.drawable.ele_noovertaking;
			break;
		case 134:
			dr =R.drawable.ele_overtakingallowed;
			break;
		case 135:
			dr =R.drawable.ele_audiblewarning;
			break;
		case 136:
			dr =R.drawable.ele_continuousdecent;
			break;
		case 137:
			dr = -1;
			break;
		case 138:
			dr =R.drawable.ele_confluencefromleft;
			break;
		case 139:
			dr =R.drawable.ele_confluencefromright;
			break;
		case 140:
			dr =R.drawable.ele_stoptogiveway;
			break;
		case 141:
			dr =R.drawable.ele_jointogiveway;
			break;
		case 142:
			dr =R.drawable.ele_decelerationtogiveway;
			break;
		case 143:
			dr =R.drawable.ele_tunneltolight;
			break;
		case 144:
			dr =R.drawable.ele_tideroad;
			break;
		case 145:
			dr =R.drawable.ele_convexroad;
			break;
		case 13:
			dr =R.drawable.ele_round_begin;
			speed = camera.speedLimit;
			break;
		case 14:
			dr =R.drawable.ele_round_end;
			speed = camera.speedLimit;
			break;
		case 146:
			dr =R.drawable.ele_hollowroad;	//凹地
			break;
		default:
			break;
		}
		ElectronicEye eye = null;
		// An item is built when it has an icon, a speed, or both, and it carries the original type
		// code.
		if (!(dr == -1 && speed == -1)) {
			eye = new ElectronicEye();
			eye.setDrawableId(dr);
			eye.setSpeed(speed);
			eye.setType(camera.type);
		}
		return eye;
	}
	@Override
	protected void refreshOverlays() {
		// After this branch clears the state, the rebuild below still runs and sets enabled again
		// from whatever getCameras returns.
		if (!ElectronEyeController.InstanceHolder.instance.isEyeIconShow() || (NaviStatus.NAVI_WALK.isActive())) {
			enabled = false;
			clear();
		}
		ArrayList<CameraData> cameras = getCameras();
		// Cleared in place rather than replaced, so a list obtained earlier from getEyes shows the
		// new content.
		eyes.clear();
		if (cameras != null) {
			for (CameraData camera : cameras) {
				ElectronicEye eye = toEye(camera);
				if (eye != null) {
					eyes.add(eye);
				}
			}
		}
		if (eyes.isEmpty()) {
			enabled = false;
		}else {
			enabled = true;
		}
		// Listeners fire only after eyes and enabled are updated, including when no item was
		// built.
		listeners.conveyEvent();
	}

	public boolean isEnabled(){
		return  enabled;
	}

	private List<ElectronicEye> eyes = new ArrayList<ElectronicEye>();
	/**
	 * Returns the live list, not a copy.
	 */
	public List<ElectronicEye> getEyes() {
		return eyes;
	}

	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();

	public void addListener(Listener.SuccinctListener listener) {
		listeners.add(listener);
	}

	public static ElectronicEyeManager3 getInstance() {
		return CameraHolder.instance;
	}
}
