/*
 * Page that shows driving restrictions, marked through and transparent in its page setting. Its
 * data carries one city's limit and a list of city restrictions as object fields rather than
 * bundle entries. Each setter calls change() after storing its value.
 */
package com.ellaza.android.page.cityrestriction;

import com.ellaza.android.bean.restriction.CityLimit;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.arearule.AreaRuleViewer;
import com.ellaza.navi.CityRestriction;

import java.util.ArrayList;

/**
 * 城市限行规则页面：一个城市的限行，或一条路线经过的各城市的限行
 */
@PageSetting(value = AreaRuleViewer.class, through = true, transparent = true)
public class AreaRulePage extends MainContainerPage {

	public static class AreaRuleData extends PageData {

		private CityLimit cityLimit;
		private ArrayList<CityRestriction> cityRestrictions;

		public CityLimit getCityLimit() {
			return cityLimit;
		}

		public void setCityLimit(CityLimit cityLimit) {
			this.cityLimit = cityLimit;
			change();
		}

		public ArrayList<CityRestriction> getCityRestrictions() {
			return cityRestrictions;
		}

		public void setCityRestrictions(ArrayList<CityRestriction> cityRestrictions) {
			this.cityRestrictions = cityRestrictions;
			change();
		}
	}

	@Override
	public AreaRuleData getPageData() {
		// If the base page data is some other PageData type, this cast throws ClassCastException.
		return (AreaRuleData) super.getPageData();
	}
}
