/*
 * A closure holding a DatastoreDialectController, a String and a join point; run casts each back
 * by position and calls DatastoreDialectController.onVoiceItemClickBody.
 */
package com.ellaza.android.controller;

public class ElectronEyeStringDispatchB extends org.aspectj.runtime.internal.AroundClosure
{
    public ElectronEyeStringDispatchB(Object[] args)
    {
        super(args);
    }
    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
		DatastoreDialectController.onVoiceItemClickBody((DatastoreDialectController)state[0], (java.lang.String) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
