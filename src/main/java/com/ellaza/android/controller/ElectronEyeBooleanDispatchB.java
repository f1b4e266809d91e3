/*
 * A closure built from a DatastoreDialectController, a boxed boolean and a join point; run unboxes
 * the boolean and passes all three to resumeAllDownloadsBody, returning null.
 */
package com.ellaza.android.controller;

public class ElectronEyeBooleanDispatchB extends org.aspectj.runtime.internal.AroundClosure
{
    public ElectronEyeBooleanDispatchB(Object[] args)
    {
        super(args);
    }
    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
		DatastoreDialectController.resumeAllDownloadsBody((DatastoreDialectController)state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
