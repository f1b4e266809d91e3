// Stand-in for the navigation engine's RegulationCityItem: a city with driving rules.
package com.ellaza.navi;

public class RegulationCityItem {
	public int mAdminCode;
	public String mCityName;
}
