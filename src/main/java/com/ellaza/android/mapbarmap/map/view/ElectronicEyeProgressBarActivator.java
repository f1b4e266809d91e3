/*
 * Binds electronic-eye progress widgets to one of two camera helpers and redraws them on each
 * event. activate() registers one listener per widget with either the usual or the professional
 * helper, depending on the type. It also records the pair in a static weak map, so a second call
 * for the same widget returns at once. On each event the listener reads the current camera and
 * road speed limit from its helper. It then sets the widget's progress toward the camera, its
 * speed-limit text, or a background icon chosen by the camera's type code. The listener holds its
 * widget only weakly, so events after the widget is collected do nothing.
 */
package com.ellaza.android.mapbarmap.map.view;

import com.ellaza.android.framework.navi.ElectronicEyeHelper;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.widget.ElectronicEyeProgressBar;
import com.ellaza.navi.CameraData;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class ElectronicEyeProgressBarActivator {
    /**
     * The two accepted type values; each picks the helper the listener joins and is stored in the
     * listener to choose where onEvent reads from.
     */
    public static final int TYPE_USUALLY = 0;
    public static final int TYPE_PROFESSIONAL = 1;
    
    /**
     * Keys are weak, so a widget's entry can vanish once the widget is collected; the listener
     * value refers back to its widget only through a WeakReference, so the value does not keep its
     * own key alive.
     */
    private static WeakHashMap<ElectronicEyeProgressBar, ElectronicEyeListener> weakHashMap
            = new WeakHashMap<ElectronicEyeProgressBar, ElectronicEyeListener>();

    
    
    public static void activate(ElectronicEyeProgressBar widget, int type) {
        // Lookup uses the widget's equals and hashCode; a widget already present is never given a
        // second listener.
        if (weakHashMap.containsKey(widget)) {
            // 已经激活了，不能再来一次。
            return;
        }
        ElectronicEyeListener listener = new ElectronicEyeListener();
        listener.setWidget(widget);
        // A type other than the two constants registers with neither helper, yet the widget is
        // still recorded below, so later calls for it also return early.
        switch (type) {
            case ElectronicEyeProgressBarActivator.TYPE_USUALLY:
                listener.setType(ElectronicEyeProgressBarActivator.TYPE_USUALLY);
                // The listener joins the singleton usual helper, the same instance onEvent later
                // reads camera and speed data from.
                UsuallyElectronicEyeHelper.getInstance().add(listener);
                break;
            case ElectronicEyeProgressBarActivator.TYPE_PROFESSIONAL:
                listener.setType(ElectronicEyeProgressBarActivator.TYPE_PROFESSIONAL);
                ProfessionalElectronicEyeHelper.getInstance().add(listener);
                break;
        }
        
        // The widget is recorded only after its listener has been passed to a helper.
        weakHashMap.put(widget, listener);
    }
    
    /**
     * Holds the per-camera distance state used to scale the progress; one instance exists per
     * activated widget.
     */
    private static final class ElectronicEyeListener implements Listener.SuccinctListener {
        private WeakReference<ElectronicEyeProgressBar> widgetRef;
        /**
         * Starts as the usual type until setType runs; activate() calls setType before handing the
         * listener to a helper.
         */
        private int type = TYPE_USUALLY;
        /**
         * Starts at 1 so the progress division never divides by zero. After that it is set to the
         * distance at which each new camera is first reported.
         */
        private int maxDistance = 1;
        /**
         * Distance from the previous event that had a camera. It starts at 0, so the first camera
         * reported with a positive distance always sets maxDistance.
         */
        private int lastDistance = 0;
        
        public void setWidget(ElectronicEyeProgressBar widget) {
            // The widget is wrapped weakly, so this listener never keeps it alive.
            this.widgetRef = new WeakReference<ElectronicEyeProgressBar>(widget);
        }
        
        private void setType(int type) {
            this.type = type;
        }

        @Override
        public void onEvent() {
            // The widget is resolved first; if the reference was never set or the widget has been
            // collected, the event is dropped before any helper is touched.
            ElectronicEyeProgressBar widget = widgetRef == null ? null : widgetRef.get();
            if (widget == null) {
                return;
            }
            CameraData cameraData;
            int speedLimit;
            // Literal 0 is TYPE_USUALLY; any other value reads from the professional helper, and
            // setType only receives the two constants here.
            switch (type) {
                case 0: {
                    UsuallyElectronicEyeHelper helper = UsuallyElectronicEyeHelper.getInstance();
                    cameraData = helper.getElectronicEye();
                    speedLimit = helper.getRoadSpeedLimit();
                    break;
                }
                default: {
                    ProfessionalElectronicEyeHelper helper = ProfessionalElectronicEyeHelper
                            .getInstance();
                    cameraData = helper.getElectronicEye();
                    speedLimit = helper.getRoadSpeedLimit();
                }
            }

            // No camera ahead. The usual type first blanks the speed-limit text. Either type then
            // shows the road speed limit with a full bar when the helper reports a non-zero limit.
            // With a zero limit the professional widget keeps its previous text and progress.
            if (cameraData == null) {
                if (type == TYPE_USUALLY) {
                    widget.setSpeedLimit("");
                }
                if (speedLimit != 0) {
                    widget.setSpeedLimit(speedLimit + "");
                    // 1 is the top of the same 0-to-1 fraction scale used for the camera approach
                    // below.
                    widget.setProgress(1);
                }
            } else {
                // A distance larger than the previous one marks a new camera coming into range, so
                // the scale restarts from it. Math.max keeps the divisor at least 1, and an equal
                // distance does not restart it. Example: distances 300, 120, then 900 give a max
                // of 300, 300, then 900.
                if (cameraData.distance > lastDistance) {
                    maxDistance = Math.max(cameraData.distance, 1);
                }
                // Stored on every camera event so the next call can detect a jump to a farther
                // camera.
                lastDistance = cameraData.distance;

                // Fraction of the approach covered, measured against the distance at which the
                // current camera was first reported.
                // Example: max 800 and distance 200 gives (800-200)/800 = 0.75. At the farthest
                // point it is 0.
                widget.setProgress((float) (maxDistance - cameraData.distance)
                        / (float) maxDistance);
                // Progress is set before this branch, so it updates on every camera event whatever
                // the speed limit. A non-zero camera speed limit is shown as text from
                // speedLimitGrade, and no icon is set in that case.
                if (cameraData.speedLimit != 0) {

                    widget.setSpeedLimit((ElectronicEyeHelper.speedLimitGrade(cameraData.speedLimit) + ""));
                } else {
                    // Only cameras without a speed limit reach this switch, and the chosen
                    // drawable replaces the widget background. Codes 6, 8 and 12 share one
                    // drawable. Any code without a case leaves the current background as it is.
                    switch (cameraData.type) {
                        // 红绿灯
                        case 2:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_redlight);
                            break;
                        // 测速
                        case 6:
                        case 8:
                        case 12:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_camera);
                            break;
                        // 服务区
                        case 51:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_servicearea);
                            break;
                        // 充电站
                        case 52:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_charge_station);
                            break;
                        // 通过隧道
                        case 53:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_passtunnel);
                            break;
                        // 锐左弯
                        case 101:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_sharpleftcurve);
                            break;
                        // 锐右弯
                        case 102:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_sharprightcurve);
                            break;
                        // 反向弯路
                        case 103:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_reversecurve);
                            break;
                        // 连续弯道
                        case 104:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_windingroad);
                            break;
                        // 陡坡
                        case 105:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_steepascent);
                            break;
                        // 陡降
                        case 106:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_steepdecent);
                            break;
                            // 两侧变窄
                        case 107:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_roadnarrowsfrombothsides);
                            break;
                        // 右侧变窄
                        case 108:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_roadnarrowsfromtheright);
                            break;
                            // 左侧变窄
                        case 109:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_roadnarrowsfromtheleft);
                            break;
                            // 窄桥
                        case 110:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_narrowbridge);
                            break;
                            // 双向通行
                        case 111:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_twowaytraffic);
                            break;
                            // 注意儿童
                        case 112:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_childrencrossing);
                            break;
                            // 注意牲畜穿行
                        case 113:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_cattlecrossing);
                            break;
                            // 左侧路坠落石
                        case 114:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_fallingrocksontheleft);
                            break;
                            // 右侧路坠落石
                        case 115:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_fallingrocksontheright);
                            break;
                            // 横风
                        case 116:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_crosswinds);
                            break;
                            // 路滑
                        case 117:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_slipperyroad);
                            break;
                            // 左侧山陡
                        case 118:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_hillsontheleft);
                            break;
                            // 右侧山陡
                        case 119:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_hillsontheright);
                            break;
                            // 右侧路陡
                        case 120:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_embankmentontheright);
                            break;
                            // 左侧路陡
                        case 121:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_embankmentontheleft);
                            break;
                            // 村
                        case 122:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_village);
                            break;
                            // 驼峰桥
                        case 123:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_humpbackbridge);
                            break;
                            // 路面不平坦
                        case 124:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_unevenroadsurface);
                            break;
                            // 注意路面漫水
                        case 125:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_roadfloods);
                            break;
                            // 有护栏铁路平面交叉道
                        case 126:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_guardedrailroadcrossing);
                            break;
                            // 无护栏铁路平面交叉道
                        case 127:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_unguardedrailroadcrossing);
                            break;
                            // 注意事故易发路段
                        case 128:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_highaccidentarea);
                            break;
                            // 左右绕行
                        case 129:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_passleftorrightofobstacle);
                            break;
                            // 左侧绕行
                        case 130:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_passleftofobstacle);
                            break;
                            // 右侧绕行
                        case 131:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_passrightofobstacle);
                            break;
                            // 危险
                        case 132:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_dangerahead);
                            break;
                            // 禁止超车
                        case 133:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_noovertaking);
                            break;
                            // 允许超车
                        case 134:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_overtakingallowed);
                            break;
                            // 鸣笛
                        case 135:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_audiblewarning);
                            break;
                            // 连续下坡
                        case 136:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_continuousdecent);
                            break;
                            // 车辆从左侧汇入
                        case 138:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_confluencefromleft);
                            break;
                            // 车辆从右侧汇入
                        case 139:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_confluencefromright);
                            break;
                            // 停车让行
                        case 140:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_stoptogiveway);
                            break;
                            // 会车让行
                        case 141:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_jointogiveway);
                            break;
                            // 减速让行
                        case 142:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_decelerationtogiveway);
                            break;
                            // 隧道内开灯
                        case 143:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_tunneltolight);
                            break;
                            // 潮汐车道
                        case 144:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_tideroad);
                            break;
                            // 路面凸起
                        case 145:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_convexroad);
                            break;
                            // 路面凹陷
                        case 146:
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_hollowroad);
                            break;
                        // 右侧反向弯路  
                        case 147:
                            // This is the last listed code; any code without a case falls out of
                            // the switch with no change to the widget.
                            widget.setBackgroundResource(R.drawable.ui8_roadcamera_reversecurveright);
                            break;
                            
                    }
                }
            }
        }
    }

}
