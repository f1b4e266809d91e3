/*
 * Plain mutable record of a user's profile: contact data, nickname, gender, birthday, photo,
 * third-party binding, WeChat nickname and a nickname-edit flag. Each setter stores its argument
 * as given without checks; ints stay 0 and strings null until set.
 */
package com.ellaza.android.bean.user;

/**
 * 用户详细信息（保存在 UserPrefs 中）
 */
public class UserDetailBean {

	/** 绑定的手机号 */
	private String userPhone;
	/** 绑定的邮箱 */
	private String userEmail;
	/** 昵称 */
	private String userNickName;
	/** 性别：0 女，1 男 */
	private int userGender;
	/** 生日 */
	private String userBirthday;
	/** 头像地址 */
	private String photo;
	/** 绑定的第三方平台（如 weixin） */
	private String bindInfo;
	/** 微信昵称 */
	private String weixinNickname;

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public int getUserGender() {
		return userGender;
	}

	/**
	 * Any int is accepted here; only 0 and 1 carry the meaning given in the field comment.
	 */
	public void setUserGender(int userGender) {
		this.userGender = userGender;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getBindInfo() {
		return bindInfo;
	}

	public void setBindInfo(String bindInfo) {
		this.bindInfo = bindInfo;
	}

	public String getWeixinNickname() {
		return weixinNickname;
	}

	public void setWeixinNickname(String weixinNickname) {
		this.weixinNickname = weixinNickname;
	}

	@Override
	public String toString() {
		// Lists every field except nickEditable; null strings print as the text null.
		return "UserDetailBean[phone=" + userPhone + ", email=" + userEmail + ", nickName=" + userNickName
				+ ", gender=" + userGender + ", birthday=" + userBirthday + ", photo=" + photo
				+ ", bindInfo=" + bindInfo + ", weixinNickname=" + weixinNickname + "]";
	}

	/** 昵称是否可改：1 可改（服务端 nickEditable） */
	private int nickEditable;

	/**
	 * Returns 0 until setNickEditable is called, so an unset flag never reads as 1.
	 */
	public int getNickEditable() {
		return nickEditable;
	}

	public void setNickEditable(int nickEditable) {
		this.nickEditable = nickEditable;
	}
}
