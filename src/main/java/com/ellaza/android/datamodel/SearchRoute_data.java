package com.ellaza.android.datamodel;

import com.ellaza.android.mapbarmap.pojo.POIObject;

/***************************************************************************
 * 路线搜索参数存储类所有路线搜索需要的参数和状态
 ***************************************************************************/
public class SearchRoute_data
{
	//自驾搜索的方式
	private int driveType = 0;
	//公交搜索的方式
	private int busType = 0;
	private int walkType = 0;
	//起点
	private POIObject startPoint = null;
	//终点
	private POIObject endPoint = null;
	//状态标志
	private int iState;
	//是否花费
	private boolean spend;
	//搜索类型，是自驾，公交等
	private int searchType;
	//搜索用的公交城市
	private String busCity;
	//是否下穿
	private boolean sunder;
	//过山线
	private boolean cross;

	/**
	 * @return 返回 搜索用的公交城市
	 */
	public String getBusCity()
	{
		return busCity;
	}

	/**
	 * 设置 搜索用的公交城市
	 * 
	 * @param busCity 要设置的属性值 公交城市
	 */
	public void setBusCity(String busCity)
	{
		this.busCity = busCity;
	}

	/**
	 * Returns true only when a start point is set and both its longitude and latitude are
	 * non-zero. A point with 0 on either axis counts as not set.
	 */
	public boolean isPoiStart()
	{
		if (startPoint == null)
			return false;
		else if (startPoint.getLon() == 0 || startPoint.getLat() == 0)
			return false;
		else
			return true;
	}

	/**
	 * Same rule as isPoiStart, applied to the end point. A coordinate of exactly 0 on either axis
	 * means not set.
	 */
	public boolean isPoiEnd()
	{

		if (endPoint == null)
			return false;
		else if (endPoint.getLon() == 0 || endPoint.getLat() == 0)
			return false;
		else
			return true;
	}

	/**
	 * 设置 出发地点属性的值
	 * 
	 * @param point 要设置的属性值 出发地点对象
	 */
	public void setStartPoint(POIObject point)
	{
		if (point != null)
		{
			// Keeps the result of POIObject.clonePOI, not the caller's reference. Passing null
			// clears the start point.
			this.startPoint = POIObject.clonePOI(point);
		}
		else
		{
			this.startPoint = null;
		}
	}

	/**
	 * 设置 终点地点属性的值
	 * 
	 * @param point 要设置的属性值 终点地点对象
	 */
	public void setEndPoint(POIObject point)
	{
		if (point != null)
		{
			// Keeps the result of POIObject.clonePOI, not the caller's reference. Passing null
			// clears the end point.
			this.endPoint = POIObject.clonePOI(point);
		}
		else
		{
			this.endPoint = null;
		}
	}

	/**
	 * @return 返回 出发地点属性
	 */
	public POIObject getStartPoint()
	{
		// Returns the stored object itself, so changes made through it also change this instance.
		return startPoint;
	}

	/**
	 * @return 返回 终点地点属性
	 */
	public POIObject getEndPoint()
	{
		return endPoint;
	}

	/**
	 * 设置 状态标志属性的值
	 * 
	 * @param state 要设置的属性值 状态标志
	 */
	public void setState(int state)
	{
		this.iState = state;
	}

	/**
	 * @return 返回 状态标志属性
	 */
	public int getState()
	{
		return iState;
	}

	/**
	 * @return 返回 搜索类型
	 */
	public int getSearchType()
	{
		return searchType;
	}

	/**
	 * 设置 搜索类型
	 * 
	 * @param searchType 要设置的属性值 搜索类型
	 */
	public void setSearchType(int searchType)
	{
		this.searchType = searchType;
	}

	public boolean isSpend()
	{
		return spend;
	}

	public void setSpend(boolean s)
	{
		spend = s;
	}

	public int getDriveType()
	{
		return driveType;
	}

	public void setDriveType(int i)
	{
		this.driveType = i;
	}

	public int getBusType()
	{
		return busType;
	}

	public void setBusType(int b)
	{
		this.busType = b;
	}

	public int getWalkType()
	{
		return walkType;
	}

	public void setWalkType(int walkType)
	{
		this.walkType = walkType;
	}

	public boolean isSunder()
	{
		return sunder;
	}

	public void setSunder(boolean sunder)
	{
		this.sunder = sunder;
	}

	public boolean isCross()
	{
		return cross;
	}

	public void setCross(boolean mCross)
	{
		this.cross = mCross;
	}
}
