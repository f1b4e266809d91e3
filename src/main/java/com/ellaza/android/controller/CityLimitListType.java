/*
 * Gson TypeToken that captures List<CityLimit> for doLoadCommonCity. The controller passed in is
 * only stored.
 */
package com.ellaza.android.controller;

import com.google.gson.reflect.TypeToken;
import com.ellaza.android.bean.restriction.CityLimit;

import java.util.List;

class CityLimitListType extends TypeToken<List<CityLimit>> {
	final CityLimitController controller;

	CityLimitListType(CityLimitController controller) {
		this.controller = controller;
	}
}
