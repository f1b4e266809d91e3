/*
 * Gives the app one shared entry point for scene handling, with most calls passed on to the scene
 * manager singleton. The fields that change are the USB listener reference and the scene saved by
 * switchScene, which restoreScene reads to undo a temporary switch. USB attach and detach
 * callbacks only log, and only while usbStateListener still points at the watcher. Operation
 * events reach listeners added through watchForOperation. querySceneState sends QUERY to them
 * before asking WeLink for its state. The simulate methods post delayed tasks on the global
 * handler.
 */
package com.ellaza.android.controller;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.mapbarmap.core.scene.PageSceneHelper;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneChangedListener;
import com.ellaza.android.mapbarmap.core.scene.SceneManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.android.manager.VoiceControlImpl;
import com.ellaza.android.manager.interaction.WeLinkManager;
import com.ellaza.android.receiver.UsbStateChangeReceiver;

/**
 * <p>
 * 功能描述：场景控制器,对外提供 切换场景方法(目前)。
 *
 */
@AspectAnnotation
public class SceneController {
    public static final Scene[] supportedScenes = {Scene.PHONE};
    private final WeakSimpleListeners<OperationType> operationListeners = new WeakSimpleListeners<>();
    private final UsbStateChangeReceiver.UsbStateListener usbWatcher = new UsbStateChangeReceiver.UsbStateListener() {
        @Override
        public void onUsbAttached(Intent intent) {//当接收到广播的时候
            // The identity check silences the callback once stopWatchSimulateSceneChange sets the
            // field to null. That method does not unregister the watcher from the receiver, so
            // this check is what stops the logging.
            if (usbStateListener == this) {
                if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
                    Log.i(LogTag.LIGHT_NAVI, "场景控制器 检测到 USB 插入了");
                }
            }
        }

        @Override
        public void onUsbDetached(Intent intent) {//当接收到广播的时候
            if (usbStateListener == this) {
                if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
                    Log.i(LogTag.LIGHT_NAVI, "场景控制器 检测到 USB 拔出了");
                }
            }
        }
    };
    /**
     * Starts out equal to usbWatcher. startWatchSimulateSceneChange sets it again and registers
     * it, and stopWatchSimulateSceneChange clears it to null.
     */
    private UsbStateChangeReceiver.UsbStateListener usbStateListener = usbWatcher;

    public static enum OperationType {
        QUERY,
        WELINK_CONNECTED,
        WELINK_UNCONNECTED,
        NAVI_DATA_CHANGED,

    }

    /**
     * 继承这个类, 来实例化这个代理.
     *
     */
    public static abstract class ASceneProxy {
        /**
         * Package-private and set once in the constructor. registerDynamicProxy reads it to pass
         * the wrapped proxy to the scene manager.
         */
        Scene.AProxy proxy;

        public ASceneProxy(@NonNull Scene.AProxy proxy) {
            this.proxy = proxy;
        }

        public abstract Scene[] getScenes();
    }

    public static final class SingletonHolder {
        public static final SceneController INSTANCE = new SceneController();
    }
    /**
     * The three holder classes expose the same single instance, and this one exposes it under two
     * field names.
     */
    public static final class InstanceHolder { public static final SceneController INSTANCE = SingletonHolder.INSTANCE, instance = INSTANCE; }
    public static final class SceneControllerHolder { public static final SceneController instance = SingletonHolder.INSTANCE; }

    private SceneController() {
    }

    /**
     * Only OBU is accepted; any other scene, PHONE included, throws. The answer is the current
     * WeLink connection state.
     */
    public boolean isSceneAvailable(Scene scene) {
        if (scene != Scene.OBU) {
            throw new IllegalArgumentException("目前不支持对此场景的查询" + scene);
        }
        return WeLinkManager.InstanceHolder.INSTANCE.isWeLinkConnected();
    }

    public boolean isCurrentScene(Scene scene) {
        return scene == Scene.getCurrentScene();
    }

    @AspectAnnotation
    public void enableDebug() {
        SceneManager.setDebugable(true);
    }

    public Scene getCurrentScene() {
        return Scene.getCurrentScene();
    }

    /**
     * 开始监听USB 车机是否接入
     */
    @AspectAnnotation
    public void startWatchSimulateSceneChange() {
        SceneManager.InstanceHolder.SCENE_MANAGER.startWatchSimulateSceneChange(GlobalUtil.getContext());
        usbStateListener = usbWatcher;
        // stop does not undo this registration; it only clears the field, which the identity check
        // in the callbacks then tests.
        UsbStateChangeReceiver.registerListener(usbStateListener);
    }

    /**
     * 停止监听 USB 车机是否接入.
     */
    @AspectAnnotation
    public void stopWatchSimulateSceneChange() {
        SceneManager.InstanceHolder.SCENE_MANAGER.stopWatchSimulateSceneChange();
        usbStateListener = null;
    }

    /**
     * 注册 Scene 变换监听器
     */
    @AspectAnnotation
    public void registerSceneChangedListener(
            SceneChangedListener sceneChangedListener, @NonNull String tag
    ) {
        SceneManager.InstanceHolder.SCENE_MANAGER
                .registerSceneChangedListener(sceneChangedListener, tag);
    }

    /**
     * 注销 Scene 变换监听器
     *
     */
    @AspectAnnotation
    public void unregisterSceneChangedListener(@NonNull String tag) {
        SceneManager.InstanceHolder.SCENE_MANAGER.unregisterSceneChangedListener(tag);
    }

    @AspectAnnotation
    public void unregisterAllSceneListener() {
        SceneManager.InstanceHolder.SCENE_MANAGER.unregisterAllSceneListener();
    }

    @AspectAnnotation
    public void querySceneState() {
        // Listeners see QUERY before the WeLink state query is issued.
        onOperation(OperationType.QUERY);
        WeLinkManager.InstanceHolder.INSTANCE.queryWeLinkState();
    }

    @AspectAnnotation
    public void simulateWelinkConnected(int timeSecond) {
        // The delay is timeSecond × 1000 ms, for example 5 gives 5000 ms. Zero posts the task with
        // no delay.
        GlobalUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SimulateOBUDelegate.simulateWeConnected();
            }
        }, timeSecond * 1000);//设置多套时间就进入到OBU模式

    }

    @AspectAnnotation
    public void simulateASRECAR(int timeSecond) {
        // Same delay rule as simulateWelinkConnected: 3 seconds becomes 3000 ms before the
        // simulated ECAR switch runs.
        GlobalUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SimulateOBUDelegate.simulateASRECAR();
            }
        }, timeSecond * 1000);//设置多套时间就进入到ECAR模式
    }

    /**
     * 【语音部分】OBU模式的时候想要设置的 onNaviDataChanged
     */
    @AspectAnnotation
    public void onNaviDataChanged(LocationInfo eventInfo) {//接收变化信息监听
        // Each location update is handed on to the voice control instance.
        VoiceControlImpl.InstanceHolder.INSTANCE.addListener(eventInfo);//将最新的导航数据信息输送进入到这里
    }

    /**
     * 切换到目标场景
     */
    @AspectAnnotation
    public void switch2TargetScene(Scene targetScene) {
        SceneManager.InstanceHolder.SCENE_MANAGER.setCurrentScene(targetScene);
    }

    /** switchScene 切换前的场景, 由 restoreScene 恢复 */
    private Scene sceneBeforeSwitch;

    /**
     * 切换到目标场景, 切换后执行 afterSwitch
     */
    public void switchScene(Scene targetScene, Runnable afterSwitch) {
        // Only one earlier scene is kept, so a second switchScene before restoreScene overwrites
        // it and the first origin is lost. afterSwitch runs synchronously once setCurrentScene
        // returns.
        sceneBeforeSwitch = getCurrentScene();
        switch2TargetScene(targetScene);
        afterSwitch.run();
    }

    /**
     * 仍处于 switchScene 切换的场景时, 恢复切换前的场景
     */
    public void restoreScene(Scene switchedScene) {
        // The restore happens only if the app is still in the switched scene. Example: switch from
        // PHONE to OBU, then restoreScene(OBU) while still in OBU returns to PHONE. If the scene
        // changed in the meantime, nothing is restored.
        if (sceneBeforeSwitch != null && isCurrentScene(switchedScene)) {
            switch2TargetScene(sceneBeforeSwitch);
        }
        // The saved scene is cleared in every case, so a second restoreScene call does nothing.
        sceneBeforeSwitch = null;
    }

    /**
     * 方便调用外部切换至OBU模式
     */
    @AspectAnnotation
    public void switch2OBU() {
        switch2TargetScene(Scene.OBU);
    }


    /**
     * 方便调用外部切换至手机模式
     */
    @AspectAnnotation
    public void switch2Phone() {
        switch2TargetScene(Scene.PHONE);
    }

    @AspectAnnotation
    public void watchForOperation(Listener.SimpleListener<OperationType> listener) {
        operationListeners.add(listener);
    }

    @AspectAnnotation
    public void onOperation(OperationType type) {
        // Passes the operation type to every listener added through watchForOperation.
        operationListeners.conveyEvent(type);
    }

    /**
     * 某一个页面自定义场景扩展
     */
    @AspectAnnotation
    public void registerDynamicProxy(Scene scene, ASceneProxy sceneProxy) {
        // Binds the proxy to this scene in the manager, then sets the page's custom supported
        // scenes from the proxy's own getScenes list.
        SceneManager.InstanceHolder.SCENE_MANAGER.registeDynamicProxy(scene, sceneProxy.proxy);
        PageSceneHelper.setCustomSupportScene(sceneProxy.getScenes());
    }

    /**
     * 清除自定义的场景扩展
     */
    @AspectAnnotation
    public void clearDynamicProxy(Scene scene) {
        SceneManager.InstanceHolder.SCENE_MANAGER.clearSceneProxy(scene);
        // This call takes no scene argument, so it clears whatever custom scene list was last set,
        // even one registered for another scene.
        PageSceneHelper.clearCustomSupportScene();
    }

}
