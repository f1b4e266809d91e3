package com.ellaza.android.manager.interaction;

/**
 * 交互能力控制器
 *
 */
public interface InteractionController {

    /**
     * 设置交互能力是否可用，只有可用是3方app才能调用广播
     *
     * @param available true为可用
     */
    void setAvailable(boolean available);

    /**
     * @return 交互能力是否可用，只有可用是3方app才能调用广播
     */
    boolean isAvailable();

    /**
     * 发送广播，通知客户端更新导航状态
     * @param state 返回的最新的导航状态，1-11范围内有效
     */
    void sendState(int state);

    /**
     * 注册接口监听
     */
    void registerListener();
}
