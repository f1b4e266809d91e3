package com.ellaza.android.viewer.user;

/**
 * Around closure that passes its stored state to MessageBoxClickListener.getMessageUrl (the URL field read).
 */
public class UserCenterInitClosure extends org.aspectj.runtime.internal.AroundClosure {

    public UserCenterInitClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        // The state argument is ignored. The constructor's array must hold the listener at 0 and
        // the join point at 1.
        Object[] temp = this.state;
        return MessageBoxClickListener.getMessageUrl((MessageBoxClickListener) temp[0], (org.aspectj.lang.JoinPoint) temp[1]);
    }
}
