/*
 * Holds the signed-in account and the user's profile in the "userSharedPreferences" store, which
 * SettingPrefs also uses for its settings. saveCredentials writes the account, user id and token,
 * and also copies the account into the phone or email field. getCredentials reads these back and
 * builds a UserInfo only when all three are present. logout removes the three credentials and
 * keeps the old account, but it leaves the profile fields in place; clearUserDetail removes those
 * separately. getUserDetail and saveUserDetail move the same eight profile fields between the
 * store and a UserDetailBean.
 */
package com.ellaza.android.prefs;

import android.content.Context;

import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.controller.PhotoController;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;
import com.ellaza.android.util.account.AccountValidator;
import com.ellaza.android.util.account.UserInfo;

/**
 * 用户相关的设置
 */
public class UserPrefs {
	/**
	 * 用户：账号token；用户id；绑定的手机或者邮箱；登录方式；登录前的用户账号
	 */
	public final static SharedPreferencesWrapper userPrefs = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "userSharedPreferences", Context.MODE_PRIVATE);

	/**
	 * 账号
	 */
	private final static StringPreferences account = new StringPreferences(userPrefs, "userSharedPreferencesAccount",
			"");
	/**
	 * token
	 */
	private final static StringPreferences token = new StringPreferences(userPrefs, "userSharedPreferencesToken", "");
	/**
	 * 用户id
	 */
	private final static StringPreferences userId = new StringPreferences(userPrefs, "userSharedPreferencesId", "");
	/**
	 * 登录方式
	 */
	private final static IntPreferences loginType = new IntPreferences(userPrefs, "userLoginType", 0);
	/**
	 * 登录前的用户账号
	 */
	private final static StringPreferences oldAccount = new StringPreferences(userPrefs, "userSharedPreferencesOldAccount", "");
	/**
	 * 绑定成功
	 */
	private final static BooleanPreferences bindSuccFlag = new BooleanPreferences(userPrefs, "userBindSuccKey", false);

	/**
	 * 车联成功
	 */
	private final static BooleanPreferences carSuccFlag = new BooleanPreferences(userPrefs, "userCarSuccKey", false);
	/**
	 * 手机
	 */
	private final static StringPreferences bindPhone = new StringPreferences(userPrefs, "userBindPhone", "");
	/**
	 * 邮箱
	 */
	private final static StringPreferences bindEmail = new StringPreferences(userPrefs, "userBindEmail", "");

	/**
	 * 昵称
	 */
	private final static StringPreferences nickName = new StringPreferences(userPrefs, "userNickName", "");
	/**
	 * 性别
	 */
	private final static IntPreferences gender = new IntPreferences(userPrefs, "userGender", 0);
	/**
	 * 生日
	 */
	private final static StringPreferences birthday = new StringPreferences(userPrefs, "userBirthday", "");
	/**
	 * 头像图片信息
	 */
	private final static StringPreferences image = new StringPreferences(userPrefs, "userImage", "");
	/**
	 * 绑定信息
	 */
	private final static StringPreferences bindInfo = new StringPreferences(userPrefs, "userBindInfo", "");
	/**
	 * 微信昵称
	 */
	private final static StringPreferences weChatNickName = new StringPreferences(userPrefs, "weChatNickName", "");
	/**
	 * 广告key
	 */
	private final static StringPreferences advertiseTempKey = new StringPreferences(userPrefs, "advertiseTempKey", "");

	/**
	 * 收藏同步标记
	 */
	private final static IntPreferences collectFlag = new IntPreferences(userPrefs, "userCollectFlag", -1);

	/**
	 * 返回用户信息封装对象，如果账号、token或用户id为空，返回null
	 */
	public static UserInfo getCredentials() {
		String account = UserPrefs.account.get();
		String token = UserPrefs.token.get();
		String userId = UserPrefs.userId.get();
		int loginType = UserPrefs.loginType.get();
		// A value of 0 is the default, meaning nothing is stored, and nothing in this class ever
		// writes loginType. In that case the type is derived from the account string.
		if (loginType == 0) {
			loginType = UserInfo.resolveLoginType(account);
		}
		UserInfo credentials = null;
		// If any one of account, token or user id fails the StringUtil.isNull check, the method
		// returns null. For example, after logout removes the token, getCredentials returns null.
		if (!StringUtil.isNull(account) && !StringUtil.isNull(token) && !StringUtil.isNull(userId)) {
			credentials = new UserInfo(account, token, userId, loginType);
		}
		return credentials;
	}

	/**
	 * 返回用户详情信息
	 */
	public static UserDetailBean getUserDetail() {
		// Always returns a new bean, never null. Fields that were never saved come back as their
		// defaults: "" for the strings and 0 for gender.
		UserDetailBean userDetail = new UserDetailBean();
		userDetail.setUserPhone(bindPhone.get());
		userDetail.setUserEmail(bindEmail.get());
		userDetail.setUserNickName(nickName.get());
		userDetail.setUserGender(gender.get());
		userDetail.setUserBirthday(birthday.get());
		userDetail.setPhoto(image.get());
		userDetail.setBindInfo(bindInfo.get());
		userDetail.setWeixinNickname(weChatNickName.get());
		return userDetail;
	}

	/**
	 * 保存用户详情
	 */
	public static void saveUserDetail(UserDetailBean userDetail) {
		// A null bean leaves every stored value unchanged; it does not clear them.
		if (userDetail != null) {
			bindPhone.set(userDetail.getUserPhone());
			bindEmail.set(userDetail.getUserEmail());
			nickName.set(userDetail.getUserNickName());
			gender.set(userDetail.getUserGender());
			birthday.set(userDetail.getUserBirthday());
			image.set(userDetail.getPhoto());
			bindInfo.set(userDetail.getBindInfo());
			weChatNickName.set(userDetail.getWeixinNickname());
		}
	}

	/**
	 * 清空用户详情
	 */
	public static void clearUserDetail() {
		// Removing the keys makes later reads return the defaults. The account, token, user id,
		// login type and binding flags are not touched.
		bindPhone.remove();
		bindEmail.remove();
		nickName.remove();
		gender.remove();
		birthday.remove();
		image.remove();
		bindInfo.remove();
		weChatNickName.remove();
	}
	
	//保存用户登录信息
	public static void saveCredentials(UserInfo userInfo) {
		// A null UserInfo writes nothing. loginType is never written here, so getCredentials
		// derives it from the account.
		if (userInfo != null) {
			String account = userInfo.getAccount();
			UserPrefs.account.set(account);
			userId.set(userInfo.getUserId());
			token.set(userInfo.getUserToken());
			// Only one binding field is overwritten. For example, if the account passes
			// isPhoneNumber, bindPhone gets the account while bindEmail keeps its previous value.
			// Any account that fails the phone check is treated as an email.
			if(AccountValidator.isPhoneNumber(account)){
				//手机号码
				bindPhone.set(account);
			}else{
				//邮箱
				bindEmail.set(account);
			}
		}
	}

	/**
	 * 帐号注销，当前账号存为登录前的账号，清除用户账户、id、token
	 */
	public static void logout() {
		// The current account must be read before it is removed; otherwise the removed default ""
		// would be saved as the old account.
		setOldAccount(account.get());
		// Only the credentials are removed. The profile fields, binding flags and old account stay
		// stored.
		account.remove();
		userId.remove();
		token.remove();
		// 回收头像显示的bitmap
		PhotoController.Holder.instance.recycleBitmap();
	}

	public static String getOldAccount() {
		return oldAccount.get();
	}
	
	/**
	 * logout calls this with the account that is being signed out.
	 */
	public static void setOldAccount(String value) {
		oldAccount.set(value);
	}
	public static void clearOldAccount() {
		oldAccount.remove();
	}

	/**
	 * Returns false until setBindSucc(true) is stored.
	 */
	public static boolean isBindSucc() {
		return bindSuccFlag.get();
	}

	public static void setBindSucc(boolean succ) {
		bindSuccFlag.set(succ);
	}

	/**
	 * Returns false until setCarSucc(true) is stored.
	 */
	public static boolean isCarSucc() {
		return carSuccFlag.get();
	}

	public static void setCarSucc(boolean succ) {
		carSuccFlag.set(succ);
	}

	public static void setUserId(String value) {
		userId.set(value);
	}

	public static String getUserId() {
		return userId.get();
	}

	public static void setNickName(String value) {
		nickName.set(value);
	}

	public static String getNickName() {
		return nickName.get();
	}

	/**
	 * Stored as an int, with a default of 0 when unset or after clearUserDetail.
	 */
	public static void setGender(int value) {
		gender.set(value);
	}

	public static int getGender() {
		return gender.get();
	}

	public static void setBirthday(String value) {
		birthday.set(value);
	}

	public static String getBirthday() {
		return birthday.get();
	}

	/**
	 * Writes the same field that saveCredentials fills when the account is a phone number.
	 */
	public static void setPhone(String value) {
		bindPhone.set(value);
	}

	public static String getPhone() {
		return bindPhone.get();
	}

	/**
	 * Writes the same field that saveCredentials fills when the account is not a phone number.
	 */
	public static void setEmail(String value) {
		bindEmail.set(value);
	}

	public static String getEmail() {
		return bindEmail.get();
	}

	public static void setBindInfo(String value) {
		bindInfo.set(value);
	}

	public static String getBindInfo() {
		return bindInfo.get();
	}
	
	public static void setWeChatNickName(String value) {
		weChatNickName.set(value);
	}

	public static String getWeChatNickName() {
		return weChatNickName.get();
	}

	public static void setPhoto(String value) {
		image.set(value);
	}

	public static String getPhoto() {
		return image.get();
	}
	
	/**
	 * 设置广告key--临时存储
	 */
	public static void setAdvertiseTempKey(String value) {
		advertiseTempKey.set(value);
	}
	
	/**
	 * 获取广告key--临时存储的key
	 */
	public static String getAdvertiseTempKey() {
		return advertiseTempKey.get();
	}
	
	/**
	 * 设置收藏同步标记
	 */
	public static void setCollectFlag(int value) {
		// Any int is accepted.
		collectFlag.set(value);
	}
	
	/**
	 * 获取收藏同步标记
	 */
	public static int getCollectFlag() {
		// Returns -1 until a value has been stored.
		return collectFlag.get();
	}

}
