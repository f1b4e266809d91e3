package com.ellaza.android.mapbarmap.util.listener;

public class EventInfoBase<E extends Enum<?>> extends BaseEventInfo<E> {
}
