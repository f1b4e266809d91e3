/*
 * A plain holder for one server-defined POI type and its selected and unselected icons. Each icon
 * is kept both as the URL the server sent and as a local SD-card path, and all fields start as
 * null until set. No method relates a URL to its path; callers set each pair themselves.
 */
package com.ellaza.android.mapbarmap.user.bean;

/** 
 * <p>功能描述</p>  服务器定制消息类别所解析得到的信息
 * */
public class OverlayBitmapBean {
	/**服务器定制POI类型*/
	private String type = null;
	/**选中图标路径*/
	private String selectedBitampUrl = null;
	/**未选中图标路径*/
	private String unselecteBitampUrl = null;
	/**选中图标SD卡路径*/
	private String selectedBitampPath = null;
	/**未选中图标SD卡路径*/
	private String unselecteBitampPath = null;
	
	/**设置服务器定制POI类型*/
	public void setType(String type){
		this.type=type;
	}
	
	/**获取服务器定制POI类型*/
	public String getType(){
		return type;
	}
	/**设置POI选中图片SD卡路径*/
	public void setSelectedBitampPath(String selectedBitampPath){
		this.selectedBitampPath=selectedBitampPath;
	}
	
	/**获取POI选中图片SD卡路径*/
	public String getSelectedBitampPath(){
		return selectedBitampPath;
	}
	
	/**设置POI非选中图片SD卡路径*/
	public void setUnselecteBitampPath(String unselecteBitampPath){
		this.unselecteBitampPath = unselecteBitampPath;
	}
	
	/**获取POI非选中图片SD卡路径*/
	public String getUnselecteBitampPath(){
		return unselecteBitampPath;
	}
	
	/**设置服务器发送的选中Url地址*/
	public void setSelectedBitampUrl(String selectedBitampUrl){
		this.selectedBitampUrl=selectedBitampUrl;
	}
	
	/**获取选中Url地址*/
	public String getSelectedBitampUrl(){
		return selectedBitampUrl;
	}
	
	/**设置服务器发送的未选中Url地址*/
	public void setUnselecteBitampUrl(String unselecteBitampUrl){
		this.unselecteBitampUrl=unselecteBitampUrl;
	}
	
	/**获取未选中Url地址*/
	public String getUnselecteBitampUrl(){
		return unselecteBitampUrl;
	}
}
