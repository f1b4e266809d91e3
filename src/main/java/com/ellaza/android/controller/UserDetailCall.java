/*
 * AroundClosure that calls getUserDetail on the UserController in state slot 0, passing the form
 * bean and generic listener from slots 1 and 2, and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.UserDetailFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserDetailCall extends AroundClosure {
	public UserDetailCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {	    
	    Object[] state = this.state;
		
		((UserController) state[0]).getUserDetail((UserDetailFormBean) state[1], (Listener.GenericListener) state[2]);
		return null;
    }

}
