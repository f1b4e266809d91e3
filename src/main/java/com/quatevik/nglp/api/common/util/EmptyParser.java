/*
 * Parser whose fill step sets nothing, so parseObject still returns a newly constructed, unfilled
 * instance.
 */
package com.quatevik.nglp.api.common.util;

import org.json.JSONObject;

/**
 * 工程内部使用。空解析器。
 *
 */
public final class EmptyParser extends JsonParser {
	public EmptyParser(JSONObject json) {
		super(json);
	}

	@Override
	protected final <T> T fillObject(T object) {
		return null;
	}
}
