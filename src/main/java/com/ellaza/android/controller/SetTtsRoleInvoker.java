/*
 * Holds the controller, boxed isBackgroud flag and join point built in
 * DatastoreDialectController.init; run unboxes the flag with Conversions.booleanValue and passes
 * all three to initBody.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the body of DatastoreDialectController.init
public class SetTtsRoleInvoker extends AroundClosure {
    public SetTtsRoleInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] params) {
        Object[] state = this.state;
        DatastoreDialectController.initBody((DatastoreDialectController) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
