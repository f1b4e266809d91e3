/*
 * Keeps synced car state in step with user login and announces each change as a cycle event. A
 * UserManager listener binds the session user in SynCarManager on LOGIN or resets it on LOGOUT,
 * then calls sendEvent with an add or delete id. sendEvent dispatches InvokeSynSubmit, whose body
 * calls submitEvent; submitEvent dispatches InvokeSynSend, whose body posts the id with
 * EventManager.sendToCycle, so a listener event passes through two AspectDispatcher dispatches.
 */
package com.ellaza.android.controller;

import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.intermediate.aspect.AspectTarget;
import com.ellaza.android.manager.SynCarManager;
import com.ellaza.android.manager.user.UserManager;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.account.UserInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@AspectTarget
public class SynController {
	 /**
	  * The null initializers precede the static block, so they run first and do not overwrite the
	  * values it assigns.
	  */
	 private static JoinPoint.StaticPart sendEventJoinPoint = null ;
	  private static JoinPoint.StaticPart submitEventJoinPoint = null ;
	  
	static{
	    initJoinPoints();
	 } 
	 
	 private static void initJoinPoints()
	  {
	    Factory factory = new Factory("SynController.java", SynController.class);
	    // Modifier text 2 and 1 match sendEvent being private and submitEvent public.
	    sendEventJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "sendEvent", "com.ellaza.android.controller.SynController", "int", "id", "", "void"), 66);
	    submitEventJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "submitEvent", "com.ellaza.android.controller.SynController", "int", "id", "", "void"), 70);
	 }
	
	
	/**
	 * Built during field initialization, before the constructor registers it with UserManager.
	 */
	private Listener.SimpleListener<UserManager.UserLoginStatic> userLoginListener = new  Listener.SimpleListener<UserManager.UserLoginStatic>(){ 
        @Override
        public void onEvent(UserManager.UserLoginStatic userLoginStatic) {
            handleLoginStatus(userLoginStatic);
        }
        
        public void handleLoginStatus(UserManager.UserLoginStatic loginStatic) {
            // Only LOGIN and LOGOUT act; any other status leaves car state untouched and sends no
            // event.
            switch (loginStatic) {
            case LOGIN:
                if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                    Log.d(LogTag.PUSH, " -->> 登陆成功，开始下拉用户车辆");
                }
                
                UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
                // Binds with the user id and token read from the session when the login event
                // arrives, then announces event_add_car_ok.
                synCarManager.bindUser(userInfo.getUserId(), userInfo.getUserToken(), null);
                sendEvent(R.id.event_add_car_ok);
                break;

            case LOGOUT:
                if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                    Log.d(LogTag.PUSH, " -->> 注销成功，开始删除用户车辆");
                }
                // Clears synced car state before announcing event_delete_car_ok.
                synCarManager.reset();
                sendEvent(R.id.event_delete_car_ok);
                break;
                
            default:
                break;
            }
        }
		
	};
	
	private SynCarManager synCarManager;
    private UserManager userManager = UserManager.getInstance();
    
	/**
	 * Only InstanceHolder calls this, so login events reach the listener from the first access to
	 * InstanceHolder.instance onward.
	 */
	private SynController(){
		userManager.addListener(userLoginListener);
		synCarManager = SynCarManager.getInstance();
		
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
            Log.d(LogTag.PUSH, " -->> 构造了SynController");
        }
	}
    
    public static final class InstanceHolder {
        public static final SynController instance = new SynController();
    }
    
    /**
     * Reached from sendEvent's closure; ignores the join point and re-enters dispatch through
     * submitEvent.
     */
    static final void submitEventBody(SynController controller, int id, JoinPoint joinPoint)
    {
      controller.submitEvent(id);
    }
    
    private void sendEvent(int id) {
    	try {
    	      JoinPoint joinPoint = Factory.makeJP(sendEventJoinPoint,this,this,Conversions.intObject(id));
    	      AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
    	      // The order controller, boxed id, JoinPoint must match the indices InvokeSynSubmit
    	      // reads.
    	      Object[] args = { this,Conversions.intObject(id), joinPoint};
    	      dispatcher.dispatch(new InvokeSynSubmit(args).linkClosureAndJoinPoint(69648));
    	    } catch (Throwable throwable) {
    	      throw  rethrow(throwable);
    	    }
    }
    
    static final void sendEventBody(SynController controller, int id , JoinPoint joinPoint){
    	 // Last step of both paths: the id is posted with sendToCycle and the join point is
    	 // unused.
    	 EventManager.getInstance().sendToCycle(id);
    }
    public void submitEvent(int id){
    	try {
  	      JoinPoint joinPoint = Factory.makeJP(submitEventJoinPoint,this,this,Conversions.intObject(id));
  	      AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
  	      Object[] args = { this, Conversions.intObject(id), joinPoint};
  	      // A direct submitEvent call reaches sendToCycle after this single dispatch.
  	      dispatcher.dispatch(new InvokeSynSend(args).linkClosureAndJoinPoint(69648));
  	    } catch (Throwable throwable) {
  	      throw  rethrow(throwable);
  	    }
		
	}
    
    /**
     * T is inferred as RuntimeException at call sites, so checked Throwables escape unwrapped
     * without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable; 
      } 
    
}
