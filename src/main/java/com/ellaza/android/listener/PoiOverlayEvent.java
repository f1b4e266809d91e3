/*
 * Wraps a marker click together with the BaseMark it hit and reuses the click's MarkEventType; the
 * four mark getters are aliases of one field.
 */
package com.ellaza.android.listener;

import com.ellaza.android.manager.overlay.BaseMark;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 覆盖物上的标注被点击或选中
 */
public class PoiOverlayEvent extends BaseEventInfo<MarkEventType> {
	private final MarkClickEvent markEvent;
	private final BaseMark mark;

	public PoiOverlayEvent(MarkClickEvent markEvent, BaseMark mark) {
		this.markEvent = markEvent;
		this.mark = mark;
		// The type is read once, at construction; a null markEvent throws here.
		setEvent(markEvent.getEvent());
	}

	public BaseMark getMark() {
		return mark;
	}

	public BaseMark getItem() {
		return mark;
	}

	public BaseMark getOverlay() {
		return mark;
	}

	public BaseMark getOverlayItem() {
		return mark;
	}
}
