/*
 * Holds a UserCashViewer and a JoinPoint so an around advice can proceed to the URL field read,
 * which run carries out by calling UserCashViewer.getTakeCashUrl.
 */
package com.ellaza.android.viewer.user;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
* 动态注入代理。Closure。对类<b>UserCashViewer</b>里<br>
* 方法appear内方法执行的控制；
*/
public class UserCashClosure extends AroundClosure {

	/**
 	* 构造函数
	 */
	public UserCashClosure( Object[] closureState ) {
		super(closureState);
	}
	
	@Override
	public Object run( Object[] state ) {
		// Reads the array passed to the constructor and ignores run's argument. Index 0 must be
		// the viewer and index 1 the JoinPoint, as UserCashViewer.appear builds it.
		Object[] aState = this.state;
		return UserCashViewer.getTakeCashUrl((UserCashViewer)aState[0],(JoinPoint)aState[1]);
	}
}
