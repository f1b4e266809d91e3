/*
 * Holds the description of one dynamic application, which is where its data sits (file name and
 * offset into that file), its type and id, an optional category id, and an Intent that travels
 * with it. appId and appFile are set only through a constructor, while type, offset and intent can
 * be changed later.
 */
package com.ellaza.android.dynamic;

import android.content.Intent;

/**
 ***************************************************************************
 * 动态应用数据对象
 * 属性：应用数据需要的属性，一个intent，方便存储使用
 ***************************************************************************
 */
public class DynamicData
{

	private int	 appType;														//应用类型
	private int	 appId;															//应用id
	private String	appFile;														// 存放该应用的文件名字
	private int	 appOffset;														//应用偏移地址
	/**
	 * Stays -1 when the four-argument constructor is used.
	 */
	public int	 mAtbID	= -1;												// 标识分类id
	private Intent	 intent;														//需要伴数据传送的intent

	/**
	 * The gameFile argument is stored as the app file name.
	 */
	public DynamicData(int appType, int appId, String gameFile, int appOffset)
	{
		this.appType = appType;
		this.appId = appId;
		this.appFile = gameFile;
		this.appOffset = appOffset;
	}

	/**
	 ***************************************************************************
	 * 加上类型id
	 * @param appType
	 * @param appId
	 * @param gameFile
	 * @param appOffset
	 * @param mAtbID
	 ***************************************************************************
	 */
	public DynamicData(int appType, int appId, String gameFile, int appOffset, int mAtbID)
	{
		this.appType = appType;
		this.appId = appId;
		this.appFile = gameFile;
		this.appOffset = appOffset;
		this.mAtbID = mAtbID;
	}

	public void setAppType(int appType)
	{
		this.appType = appType;
	}

	public int getAppType()
	{
		return appType;
	}

	public int getAppId()
	{
		return appId;
	}

	public String getAppFile()
	{
		return appFile;
	}

	public void setAppOffset(int appOffset)
	{
		this.appOffset = appOffset;
	}

	public int getAppOffset()
	{
		return appOffset;
	}

	/**
	 * The intent is null until this is called.
	 */
	public void setIntent(Intent intent)
	{
		this.intent = intent;
	}

	public Intent getIntent()
	{
		return intent;
	}

}
