/*
 * Abstract contract for an externally controllable runner, described by its comments as cruise or
 * simulation. It has lifecycle calls (start, reset, stop, setRunning), activation, listener and
 * callback registration, lock-mode and audio settings, and POI list editing and selection by
 * index. External listeners receive ExternalEvent objects whose type is either UI_REFRESH or
 * REROUTE.
 */
package com.ellaza.android.manager;

import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.interaction.InteractionController;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;

/**
 * 可根据特定类型的可被外部控制的实例化对象 Controllable.
 */
public abstract class MapbarControllable {

	
	
	// 【Public】【abstract】【method】
	/**
	 * 设置是否可控制
	 */
	public abstract void setActive(boolean active);
	
	/**
	 * 开始巡航或模拟
	 */
	public abstract void start();
	
	/**
	 * 重置巡航或模拟
	 */
	public abstract void reset();
	
	/**
	 * 停止巡航或模拟
	 */
	public abstract void stop();
	
	/**
	 * 设置运行状态
	 */
	public abstract void setRunning(boolean running);

	/**
	 * 设置监听
	 */
	public abstract void addListener(LocationInfo listener);
	
	/**
	 * 设置全局监听，外部调用
	 */
	public abstract void addExternalListener(Listener.GenericListener<ExternalEvent> listener);
	
	/**
	 * 设置Callback
	 */
	public abstract void setCallback(InteractionController callback);
	
	/**
	 * Accepts one of the LockMapMode constants, which carry the center and heading lock flags.
	 */
	public abstract void setLockMode(LockMapMode mode);
	
	/**
	 * 设置是否静音
	 * @param muted 是否静音 
	 */
	public abstract void setMuted(boolean muted);
	
	/**
	 * 设置poi
	 */
	public abstract void setPoi(Poi poi);
	
	/**
	 * 是否可控制
	 */
	public abstract boolean isActive();
	
	/**
	 * 添加poi
	 */
	public abstract boolean addPoi(Poi poi, int index);
	
	/**
	 * Returns a boolean result like addPoi, taking a count in addition to the index.
	 */
	public abstract boolean insertPoi(Poi poi, int count, int index);
	
	/**
	 * 更新Poi信息
	 */
	public abstract void updatePoi(Poi info, int type, int start);
	
	
	/**
	 * 设置速度
	 */
	public abstract void setSpeed(int speed);
	
	/**
	 * 设置音量
	 */
	public abstract void setVolume(int volume);
	/**
	 * 设置样式
	 */
	public abstract void setStyle(int style);
	
	/**
	 * 设置模式
	 */
	public abstract void setMode(int mode);
	
	/**
	 * 判断索引是否有效
	 */
	public abstract boolean isValidIndex(int index);
	
	/**
	 * 选择某个点
	 */
	public abstract void selectIndex(int index);
	
	
	
	
	
	
	/**
	 * Non-static inner class, so each event needs an enclosing MapbarControllable instance to
	 * construct it.
	 */
	public class ExternalEvent extends BaseEventInfo{
		/**
		 * The public, mutable type field is what listeners inspect to tell a UI refresh from a
		 * reroute.
		 */
		public ExternalType type;

		// 【Public】【Constructor】
		public ExternalEvent(ExternalType type) {
			this.type = type;
		}
	}
	
	
	
	
	
	
	
	
	/**
	 * The two kinds of external event carried by ExternalEvent.
	 */
	public enum ExternalType{
		UI_REFRESH,
		REROUTE;
	}
	
	
	
	
	
	
	
}
