/*
 * AspectJ aspect with no advice or mixins: it only builds its singleton in the static initializer
 * and keeps any failure.
 */
package com.ellaza.android.viewer.user;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class UserAccoutHeaderViewerAspect {

	public static UserAccoutHeaderViewerAspect instance = null;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	private static Throwable initError;
	static {
		// Catching Throwable lets the class load anyway. getAspect then throws
		// NoAspectBoundException carrying the stored error.
		try {
			createAspect();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	public static UserAccoutHeaderViewerAspect getAspect() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserAccoutHeaderViewerAspect", initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static void createAspect() {
		instance = new UserAccoutHeaderViewerAspect();
	}
	
}
