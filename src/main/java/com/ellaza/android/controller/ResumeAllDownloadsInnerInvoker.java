/*
 * Holds the controller, key list and join point packed by the List form of resumeAllDownloadsInner
 * and, when run, hands them to resumeAllDownloadsInnerBody.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.util.List;

// Around-advice closure that runs the body of DatastoreDialectController.resumeAllDownloadsInner(List)
public class ResumeAllDownloadsInnerInvoker extends AroundClosure {
    public ResumeAllDownloadsInnerInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] params) {
        Object[] state = this.state;
        // Slot order must match the wrapper's array: controller, list, join point.
        DatastoreDialectController.resumeAllDownloadsInnerBody((DatastoreDialectController) state[0], (List) state[1], (JoinPoint) state[2]);
        return null;
    }
}
