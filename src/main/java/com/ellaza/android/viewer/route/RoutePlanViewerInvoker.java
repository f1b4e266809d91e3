package com.ellaza.android.viewer.route;

/**
 * Closure that runs the around-advised body of RoutePlanViewer$18.
 */
public class RoutePlanViewerInvoker extends org.aspectj.runtime.internal.AroundClosure{
	
    public RoutePlanViewerInvoker (Object[] args) {
        super(args);
    }
	
	@Override
	public Object run(Object[] args) {
        // runs the woven body with the stored target and join point
        Object[] state = this.state;
        // state[0] is the target and state[1] the join point; they must be stored in that order.
        return RoutePlanViewer$18.invokeAroundBody((RoutePlanViewer$18) state[0], (org.aspectj.lang.JoinPoint) state[1]);
	}
	
}
