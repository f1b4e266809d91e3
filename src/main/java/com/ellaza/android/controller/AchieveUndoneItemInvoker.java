/*
 * Holds the state array packed by DatastoreDialectController.achieveUndoneItem and, when run,
 * passes it to achieveUndoneItemBody, ignoring run's own parameters and returning null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the body of DatastoreDialectController.achieveUndoneItem
public class AchieveUndoneItemInvoker extends AroundClosure {
    public AchieveUndoneItemInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] params) {
        Object[] state = this.state;
        // Slot order is set by the wrapper's array: controller, item, join point.
        DatastoreDialectController.achieveUndoneItemBody((DatastoreDialectController) state[0], (LogicDatastoreItem) state[1], (JoinPoint) state[2]);
        return null;
    }
}
