/*
 * Holds the latest lane-line collection in a process-wide singleton and broadcasts each update to
 * weakly held listeners. update stores the collection first and then conveys a LaneLineEventInfo
 * carrying it, so a listener that calls getCollection during the event sees the new value. Static
 * equal helpers compare lane arrays and single lanes, so callers can detect an unchanged lane set.
 */
package com.ellaza.android.framework.navi;

import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.navi.NaviLaneCollection;
import com.ellaza.navi.NaviSessionParams;

/**
 * 车道线数据更新处理
 * 
 */
public class LaneLineManager {
	private NaviLaneCollection collection = null;

	public void setCollection(NaviLaneCollection collection) {
		this.collection = collection;
	}

	public NaviLaneCollection getCollection() {
		return collection;
	}
	private static class Holder {
		/**
		 * The JVM initializes Holder only on the first getInstance call, so the instance is built
		 * lazily and exactly once.
		 */
		private static final LaneLineManager INSTANCE = new LaneLineManager();
	}

	private LaneLineManager() {
	}

	/**
	 * 获取车道线管理器的单例。
	 * 
	 * @return 车道线管理器。
	 */
	public static LaneLineManager getInstance() {
		return Holder.INSTANCE;
	}
	
	/* 事件监听模块 */
	// 监听器列表
	private WeakGenericListeners<LaneLineEventInfo> listeners =new WeakGenericListeners<LaneLineEventInfo>();

	/**
	 * 增加一个监听器。
	 * @param listener 监听器。
	 */
	public void add(LaneLineHelper listener) {
		listeners.add(listener);
	}
	
	/**
	 * 触发一个事件。
	 * 
	 * @param eventInfo
	 */
	public void conveyEvent(LaneLineEventInfo eventInfo) {
		listeners.conveyEvent(eventInfo);
	}
	
	/**
	 * 车道线数据更新
	 * 
	 */
	public void update( NaviLaneCollection naviLaneColl){
		
		setCollection(naviLaneColl);
		LaneLineEventInfo eventInfo = new LaneLineEventInfo();
		eventInfo.setNaviLaneCollections(naviLaneColl);
		conveyEvent(eventInfo);
		
	}
	
	/**
	 * 使能车道线模块header模块为0x200
	 * @param params
	 */
	public void initLaneParams(NaviSessionParams params){
		// The bit is ORed in, so module flags already set in params are kept.
		params.modules |= 0x200;
	}
	
	/**
	 * 比较两个车道数组是否相同
	 * @param news
	 * @param olds
	 * @return 是否相同
	 */
	public static boolean equal(NaviLaneCollection.Lane[] news,
			 NaviLaneCollection.Lane[] olds) {
		boolean same = true;
		// Two null arrays count as equal, so same stays true and the element loop is skipped.
		if( (news!=null || olds!=null))
		{
				// A null on one side only, or a different length, ends the check before any
				// element is read.
				if (news==null|| olds==null || news.length != olds.length) {
						same = false;
				}else {
						for (int i = 0; i < news.length; i++) {
								if (!equal(news[i],olds[i])) {
										same = false;
										break;
								}
						}
				}
		}
		return same;
	}
	
	/**
	 * 比较两个车道是否相同
	 * @param newLane
	 * @param oldLane
	 * @return
	 */
	public static boolean equal( NaviLaneCollection.Lane newLane,
			NaviLaneCollection.Lane oldLane) {
		boolean ret = false;
		// Two null lanes are equal and one null lane is not; otherwise type, direction and
		// shouldEnter must all match.
		if ( (newLane==null&&oldLane==null)||((newLane!=null&&oldLane!=null) && 
				newLane.type == oldLane.type
				&& newLane.direction == oldLane.direction&& newLane.shouldEnter==oldLane.shouldEnter)) {
			ret = true;
		}
		return ret;
	}
		

}
