package com.ellaza.android.intermediate.map;

/**
 * 地图相机改变的发起者，改变及其动画的事件以它区分来源
 */
public interface CameraAnimationListener {
}
