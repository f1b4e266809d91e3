package com.ellaza.android.viewer.user;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for the message box URL read in MessageBoxClickListener.onClick2.
 */
public class MessageUrlClosure extends AroundClosure {
    public MessageUrlClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Indexes follow the state array built by the caller: listener first, then the join point.
        return MessageBoxClickListener.getMessageUrl((MessageBoxClickListener) this.state[0], (JoinPoint) this.state[1]);
    }
}
