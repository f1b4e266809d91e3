/*
 * A closure holding a DatastoreDialectController and a join point in state; run casts both back
 * and calls DatastoreDialectController.initDialectBody, returning null.
 */
package com.ellaza.android.controller;

public class ElectronEyeNoArgDispatchB extends org.aspectj.runtime.internal.AroundClosure
{
    public ElectronEyeNoArgDispatchB(Object[] args)
    {
        super(args);
    }
    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
		DatastoreDialectController.initDialectBody((DatastoreDialectController)state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
