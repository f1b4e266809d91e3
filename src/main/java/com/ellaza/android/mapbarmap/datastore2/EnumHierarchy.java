package com.ellaza.android.mapbarmap.datastore2;

/**
 * 数据条目在数据树中的层级
 */
public enum EnumHierarchy {
	/** 顶层条目：省、直辖市及基础数据 */
	Province,
	/** 省下的城市 */
	City
}
