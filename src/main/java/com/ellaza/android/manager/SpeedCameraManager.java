/*
 * Wraps the navigation CameraSystem and SpeedingReporter for speed cameras and forwards changes to
 * registered listeners as CameraEventInfo objects. refreshCameras pulls the current camera list
 * and dispatches only when it differs from the cached array. The speeding callback dispatches
 * events that carry the reported value and that same cache. Most other methods pass straight
 * through to CameraSystem for user cameras, filters and voice.
 */
package com.ellaza.android.manager;

import com.ellaza.android.manager.camera.CameraEventInfo;
import com.ellaza.android.manager.camera.ElectronicEyeHelper;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.SpeedingReporter;
import com.ellaza.navi.UserCameraData;

/** 
 * 
 * @ClassName: SpeedCameraManager.java 
 * @Description: 电子眼管理类.
 * 
 */
public class SpeedCameraManager {

    
    public static class SpeedCameraHolder {
        private static final SpeedCameraManager INSTANCE = new SpeedCameraManager();
    }

    
    /**
     * 电子眼管理器类,禁止直接实例化
     */
    private SpeedCameraManager() {
        // With no cached cameras, the first refresh that returns a non-null array dispatches.
        speedingValue = 0;
        cameras = null;
        listeners = new WeakGenericListeners<CameraEventInfo>();
        
    }
    
    /**
     * 获取电子眼管理器实例对象
     * @return 电子眼设置辅助类实例对象
     */
    public static SpeedCameraManager getInstance(){
        return SpeedCameraHolder.INSTANCE;
    }
    
    /** 保存常规电子眼*/
    private CameraData[] cameras;
    /** 保存监听电子眼事件集合*/
    private WeakGenericListeners<CameraEventInfo> listeners;
    /** 保存测速事件的速度值*/
    private int speedingValue;
    /** 保存测速事件的回调*/
    private SpeedingReporter.Callback speedingCallback = new SpeedingReporter.Callback() {
        
        
        @Override
        public void onSpeedingEvent(int event, int detail, int value) {
            // Only event 3 is handled. Its value becomes both speedingValue and the event's type.
            // The cameras come from the cache, which is null until refreshCameras has stored an
            // array.
            switch (event) {
                case 3:
                    speedingValue=value;
                    CameraEventInfo info=new CameraEventInfo();
                    info.setType(value);
                    info.setCameras(cameras);
                    dispatchEvent(info);
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * 比较两个电子眼数组是否是相同数组
     * @param cams1 电子眼数组1
     * @param cams2 电子眼数组2
     * @return boolean
     */
    public static boolean isSameCameras(CameraData[] cams1, CameraData[] cams2) {
        // Order matters: the same cameras in a different order count as different.
        if(cams1==null && cams2 == null){
            return true;
        }
        if(cams1 == null || cams2 == null){
            return false;
        }
        if(cams1.length!=cams2.length){
            return false;
        }
        for(int i=0 ; i<cams1.length ; i++){
            if(!isSameCamera(cams1[i], cams2[i])){
                return false;
            }
        }
        return true;
    }
    /**
     * 比较两个电子眼是否是相同的电子眼
     * @param c1 电子眼1
     * @param c2 电子眼2
     * @return boolean
     */
    public static boolean isSameCamera(CameraData c1, CameraData c2) {
        // Distance is compared as well, so a camera whose distance changes between polls makes the
        // arrays unequal and triggers a new dispatch. position is dereferenced, so non-null
        // cameras need non-null positions.
        return c1 == null && c2 == null
                || (c1 != null && c2 != null && c1.type == c2.type
                        && c1.position.x == c2.position.x && c1.position.y == c2.position.y && c1.distance == c2.distance);
    }

    
    public void addElectronicEyeListener(ElectronicEyeHelper helper){
        if (Log.isLoggable(LogTag.ELECTRONIC, Log.DEBUG)){
            Log.is(LogTag.ELECTRONIC, " -->> , ElectronicEyeHelper = "+helper);
      }
        // The helper is cast to the raw listener type, so it must implement
        // Listener.GenericListener or this throws ClassCastException.
        listeners.add((Listener.GenericListener) helper);
    };
    
    /**
     * @Description: 添加侦听器
     * @param  listener  侦听器
     */
    public void addListener(Listener.GenericListener<CameraEventInfo> listener){
        listeners.add(listener);
    };
    
    /**
     * 派遣事件
     * @param cameraEvent 交调事件对象
     */
    public void dispatchEvent(CameraEventInfo cameraEvent){
        listeners.conveyEvent(cameraEvent);
    }
    
    public void refreshCameras(){
        // 每次都从导航底层获取电子眼
        CameraData[] news=CameraSystem.getCameras();
        // Null against null counts as equal, so a list that stays empty sends nothing.
        boolean equals = isSameCameras(news, cameras);
        if (Log.isLoggable(LogTag.ELECTRONIC, Log.DEBUG)){
            String newstr=String.valueOf(news);
            int length=news == null ? 0 : news.length;
            Log.i(LogTag.ELECTRONIC, " -->> , equal = "+equals+", news = "+newstr+", news.length = "+length);
        }
        
        if(!equals){
            // The cache takes the new array itself, and listeners receive that same array.
            cameras = news;
            CameraEventInfo cameraEvent = new CameraEventInfo();
            cameraEvent.setCameras(cameras);
            dispatchEvent(cameraEvent);
        }
    }
    
    /**
     * 设置电子眼语音提示
     * @param enable 
     * <li/>  true   : 有语音提示
     * <li/>  false  : 无语音提示
     * @see CameraSystem#enableVoice(boolean)
     */
    public void enableVoice(boolean enable){
        CameraSystem.enableVoice(enable);
    }
    /**
     * 设置普通电子眼过滤
     * @param types 电子眼类型
     * @param reset 是否清空旧的电子眼过滤表
     * @see CameraSystem#setFilter(int[],boolean)
     */
    public void setFilter(int[] types, boolean reset){
        CameraSystem.setFilter(types, reset);
    }
    /**
     * 添加用户电子眼数据
     * @see CameraSystem#addUserCamera(UserCameraData)
     */
    public int addUserCamera(UserCameraData ucd){
        return CameraSystem.addUserCamera(ucd);
    }
    /**
     * 
     * @Description: 
     * @return UserCameraData  返回用户电子眼数据
     * @param index  下标
     */
    public UserCameraData getUserCamera(int index){
        return CameraSystem.getUserCamera(index);
    }
    /**
     * 
     * @Description: 获取下标开始指定数量的用户电子眼集合
     * @param  startIndex   电子眼开始序列下标
     * @param  newMaxNumber  返回指定数量的用户电子眼集合
     * @return UserCameraData[]  用户电子眼集合
     */
    public UserCameraData[] getUserCameras(int startIndex, int newMaxNumber){
        return CameraSystem.getUserCameras(startIndex, newMaxNumber);
    }
    /**
     * 获取用户电子眼的数量
     * @see CameraSystem#getUserCameraNum()
     */
    public int getUserCameraCount(){
        return CameraSystem.getUserCameraNum();
    }
    
    /**
     * 
     * @Description: 获取普通电子眼的数组
     * @return CameraData[]
     */
    public CameraData[] getCameras() {
        // Reads CameraSystem directly and leaves the cache used by refreshCameras untouched.
        return CameraSystem.getCameras();
    }
    
    public int replaceUserCamera(int index, UserCameraData ucd){
        return CameraSystem.replaceUserCamera(index, ucd);
    }
    
    public boolean removeUserCamera(int index){
        return CameraSystem.removeUserCamera(index);
    }
    
    public boolean removeUserCameraById(int id){
        return CameraSystem.removeUserCameraById(id);
    }
    /**
     * 设置过滤模式
     * @see CameraSystem#setFilterMode(int)
     */
    public void setFilterMode(int filterMode){
        CameraSystem.setFilterMode(filterMode);
    }
    /**
     * 保存用户数据到文件中
     * @see CameraSystem#saveUserCamera2File()
     */
    public void saveUserCameras(){
        CameraSystem.saveUserCamera2File();
    }
    
    /**
     * 
     * @Description: 打开测速提醒，设置测速电子眼回调、提醒阈值与策略
     * 
     * @see SpeedingReporter#setStrategy(int)
     * @see SpeedingReporter#setBeepThreshold(int)
     * @see SpeedingReporter#setCallback(SpeedingReporter.Callback)
     * 
     */
    public void enableSpeedingReporter() {
        // Reporting is enabled first, then the callback feeding dispatchEvent is registered, then
        // the beep threshold and strategy codes are set.
        SpeedingReporter.enable(true);
        SpeedingReporter.setCallback(speedingCallback);
        SpeedingReporter.setBeepThreshold(90);
        SpeedingReporter.setStrategy(3);
    }
    
    /**
     * 设置默认的电子眼过滤条件
     * @param reset 是否需要清理旧的过滤器
     */
    public void setDefaultFilter(boolean reset){
        // A fixed list of camera type codes handed to CameraSystem.setFilter.
        int[] CAMERA_FILTER = new int[]{6, 8, 135, 113, 112, 138, 139, 136, 145, 116, 142, 121, 120, 114, 115, 126,
                118, 119, 146, 123, 141, 110, 133, 134, 130, 129, 131, 103, 147, 125, 107, 109, 108, 101, 102, 117, 105,
                106, 140, 144, 143, 111, 124, 127, 122, 104, 53, 52, 51, 132, 128};
        CameraSystem.setFilter(CAMERA_FILTER, reset);
    }
    
    public void release(){
    }

    
}
