/*
 * Holds the controller and join point packed by DatastoreDialectController.exitDatastore and, when
 * run, passes them to exitDatastoreBody, returning null and ignoring run's parameters.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the body of DatastoreDialectController.exitDatastore
public class ExitDatastoreInvoker extends AroundClosure {
    public ExitDatastoreInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] params) {
        Object[] state = this.state;
        DatastoreDialectController.exitDatastoreBody((DatastoreDialectController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
