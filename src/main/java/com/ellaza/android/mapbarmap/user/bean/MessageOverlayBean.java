/*
 * Collects the overlay info beans and bitmap beans parsed from one server custom message into two
 * lists. The lists are created empty in the constructor and returned directly by the getters, so
 * callers see and can change the live lists.
 */
package com.ellaza.android.mapbarmap.user.bean;

import java.util.ArrayList;
import java.util.List;

/** 
 * <p>功能描述</p>  服务器定制消息所解析得到的信息
 * */
public class MessageOverlayBean {
	private List<OverlayInfoBean> infoBeanList;
	private List<OverlayBitmapBean> bitmapBeanList;
	
	public MessageOverlayBean() {
		infoBeanList = new ArrayList<OverlayInfoBean>();
		bitmapBeanList=new ArrayList<OverlayBitmapBean>();
	}
	
	public void addOverlayInfnBean(OverlayInfoBean overlayInfoBean){
		infoBeanList.add(overlayInfoBean);
	}
	public List<OverlayInfoBean> getOverLayInfoBeanList(){
		return infoBeanList;
	}
	
	public void addOverlayBitmapBean(OverlayBitmapBean overlayBitmapBean){
		bitmapBeanList.add(overlayBitmapBean);
	}
	
	public List<OverlayBitmapBean> getOverLayBitmapBeanList(){
		return bitmapBeanList;
	}
}
