/*
 * Describes one change to saved places such as favourites, home, work or history, sent through the
 * BaseEventInfo listener mechanism. setEventMode stores the mode and also hands it to setEvent, so
 * the base class and getEventMode report the same value. The other fields are plain data that the
 * sender fills before dispatch.
 */
package com.ellaza.android.mapbarmap.db;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.query.bean.Poi;

/**
 * 收藏、历史等数据变化的事件
 */
public class FavoriteEvent extends BaseEventInfo<FavoriteEvent.EventMode> {

	/**
	 * 变化方式
	 */
	public enum EventMode {
		ADD, DELETE, UPDATE
	}

	private EventMode eventMode;
	/** 变化后的POI；批量变化时为 null */
	private Poi newPoi;
	/** 变化前POI的唯一键；批量变化时为 null */
	private Poi.PoiKey oldKey;
	/** 数据类别（家、公司、历史、批量等） */
	private int categoryFlag;

	public EventMode getEventMode() {
		return eventMode;
	}

	public void setEventMode(EventMode eventMode) {
		this.eventMode = eventMode;
		// Mirrors the mode into the base class; setting only the field would leave the base event
		// unset.
		setEvent(eventMode);
	}

	public Poi getNewPoi() {
		return newPoi;
	}

	public void setNewPoi(Poi newPoi) {
		this.newPoi = newPoi;
	}

	public Poi.PoiKey getOldKey() {
		return oldKey;
	}

	public void setOldKey(Poi.PoiKey oldKey) {
		this.oldKey = oldKey;
	}

	public int getCategoryFlag() {
		return categoryFlag;
	}

	public void setCategoryFlag(int categoryFlag) {
		this.categoryFlag = categoryFlag;
	}

	@Override
	public String toString() {
		// oldKey is not printed, so two events that differ only in their old key print the same
		// text.
		return "FavoriteEvent[" + eventMode + ", " + categoryFlag + ", " + newPoi + "]";
	}
}
