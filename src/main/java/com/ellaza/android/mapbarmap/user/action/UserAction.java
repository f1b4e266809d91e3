/*
 * Declares the action-type codes that address user-center screens, plus an action controller that
 * passes every action to ActionControlAbs unchanged. Callers such as UserTokenCheckManager set one
 * of these codes on a ViewPara and send it with UserAction.class.
 */
package com.ellaza.android.mapbarmap.user.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;
import com.ellaza.android.framework.struct.ActPara;

/** 
 * <p>功能描述</p>  用户行为操作类
 * */
public class UserAction extends ActionControlAbs {
	/**用户行为操作类*/
	public static final int	USER_LOGIN = 0x1000,//0b1 000 000 000 000
					USER_LOGIN_SUBMIT = 0x2000,
					USER_LOGIN_SUCCEED = USER_LOGIN | USER_LOGIN_SUBMIT,
					USER_LOGIN_FAILD = 0x3001,
					USER_REGISTER = 0x1001,
					USER_REGISTER_SUBMIT = 0x2001,
					USER_REGISTER_SUCCEED = 0x4000,
					USER_REGISTER_FAILD = 0x4001,
					USER_FINDPWD = 0x1003,
					USER_FINDPWD_SUBMIT = 0x2002,
					USER_FINDPWD_SUCCEED = 0x5000,
					USER_FINDPWD_FAILD = 0x5001,
					USER_MODIFY = 0x1004,
					USER_MODIFY_SUBMIT = 0x2003,
					USER_MODIFY_SUCCEED = 0x4002,
					USER_MODIFY_FAILD = 0x4003,
					USER_INDEX = 0x6000,
					USER_MY_ACCOUNT = 0x6001,
					USER_SOFTWARE = 0x6002,
					USER_MORE_FUNCTION = 0x6003,
					USER_SETTING = 0x6005,
					USER_OFTENADDRESS=USER_INDEX|0x006,
					USER_ROADCAMERA=USER_INDEX|0x007,
					USER_ROADCAMERALIST=USER_INDEX|0x008,
					USER_DESIGNATED=USER_INDEX|0x009;
	/**
	 * Some codes above are built with OR: USER_LOGIN_SUCCEED is 0x1000 | 0x2000 = 0x3000, one
	 * below USER_LOGIN_FAILD. USER_DESIGNATED is 0x6000 | 0x009 = 0x6009, so the USER_INDEX-based
	 * codes run from 0x6000 to 0x6009 with 0x6004 unused.
	 */
	public static final int USER_VIEW_MESSAGEPOI=0x7000;//定制消息poi二级界面
	
	/**
	 * These three are small decimal values that fall outside the hexadecimal ranges above.
	 */
	public static final int USER_CARICON=206;
	public static final int OPTION_ELEEYE=203;
	public static final int USER_MORE_SOS=207;
	public UserAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}
	@Override
	public void action(ActPara actPara) {
		super.action(actPara);
	}

}
