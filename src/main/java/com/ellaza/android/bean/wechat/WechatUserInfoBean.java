/*
 * Mutable holder for one WeChat user bound to the device, with id, image and nickname strings that
 * stay null until set; WechatInfoBean and WechatReceiveBean both use it.
 */
package com.ellaza.android.bean.wechat;

/**
 * 绑定本设备的微信用户
 */
public class WechatUserInfoBean {

	private String userID;
	private String userImage;
	private String nickName;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
