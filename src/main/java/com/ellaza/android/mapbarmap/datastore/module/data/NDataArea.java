/*
 * Named group of data packages, one level below NDataJson. Its helpers scan the package list in
 * order and return the first or all matches.
 */
package com.ellaza.android.mapbarmap.datastore.module.data;

import java.util.LinkedList;
import java.util.List;

public class NDataArea
{
	private String name;
	
	private List<NDataPackage> data = new LinkedList<NDataPackage>();
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public List<NDataPackage> getPackages()
	{
		return data;
	}
	
	public void setPackages(List<NDataPackage> data)
	{
		this.data = data;
	}

	@Override
	public String toString() {
		return "NOtherDataArea [name=" + name + ", data=" + data + "]";
	}
	
	//获取所有地图包
	public List<NDataPackage> getMapPackages() {
		List<NDataPackage> packages = getPackages();
		List<NDataPackage> retList = new LinkedList<NDataPackage> ();

		for (int i = 0, size = packages.size(); i < size; i++) {
			NDataPackage p = packages.get(i);
			if ("free".equals(p.getType())) {
				retList.add(p);				
			}				
		}
		
		return retList;
	}
	
	public void setParent(NDataJson parent)
	{}
	
	/**
	 * Returns the first data item of the first vip package; that package's init must already have
	 * filled its items, or get(0) throws. Null when no package qualifies.
	 */
	public DataItem getDefaultCanAuthorizeItems() {
		List<NDataPackage> p = this.getPackages();
		int size = p.size();
		for (int i = 0; i < size; i++){
			if (p.get(i).getCanAuthorize()){
				return p.get(i).getDataItems().get(0);
			}
		}
		
		return null;
	}
	
	public DataItem getDefaultCannotAuthorizeItems() {
		List<NDataPackage> p = this.getPackages();
		int size = p.size();
		for (int i = 0; i < size; i++){
			if (!p.get(i).getCanAuthorize()){
				return p.get(i).getDataItems().get(0);
			}
		}
		
		return null;
	}	
	
	/**
	 * Sets each package's back-reference to this area; the packages' own init is not called here.
	 */
	public void init()
	{
		List<NDataPackage> pkgs = this.getPackages();
		for (NDataPackage pkg : pkgs)
		{
			pkg.setParent(this);
		}	
	}
}
