/*
 * Lists the three membership kinds a data authorization can carry.
 */
package com.ellaza.android.mapbarmap.datastore;

/**
 * 数据授权的会员类型：正常使用、长期用户、无授权。
 */
public enum EnumVipType {
	NORMAL, LONG, NONE
}
