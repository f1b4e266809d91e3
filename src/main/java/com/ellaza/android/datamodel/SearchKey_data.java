/*
 * Carries the parameters of one keyword search. The center point for nearby searches is read
 * through the stored POI object rather than kept as its own field.
 */
package com.ellaza.android.datamodel;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.pojo.POIObject;

/***************************************************************************
 * 关键字搜索的参数：关键字、城市、分类、中心点等
 ***************************************************************************/
public class SearchKey_data
{
	//关键字
	private String keyword;
	//城市
	private String city;
	//邮编
	private String postCode;
	//分类名称
	private String type;
	//分类代码
	private String typeCode;
	//分类所在的组
	private int groupPosition;
	//搜索方式
	private int method;
	//周边搜索的中心点
	private POIObject poi;

	public String getKeyword()
	{
		return keyword;
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public void setPostCode(String postCode)
	{
		this.postCode = postCode;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setTypeCode(String typeCode)
	{
		this.typeCode = typeCode;
	}

	public int getGroupPosition()
	{
		return groupPosition;
	}

	public void setGroupPosition(int groupPosition)
	{
		this.groupPosition = groupPosition;
	}

	public void setMethod(int method)
	{
		this.method = method;
	}

	/**
	 * The POIObject is stored by reference, so later changes to it also move the center that
	 * getPoint returns.
	 */
	public POIObject getPoi()
	{
		return poi;
	}

	public void setPoi(POIObject poi)
	{
		this.poi = poi;
	}

	/**
	 * 中心点的位置（中心点的坐标）；没有中心点时为 null
	 */
	public Point getPoint()
	{
		return poi == null ? null : poi.getPoint();
	}
}
