/*
 * Acts as a single shared bridge between ElectronicEyeManager3 and the event cycle. Every change
 * event the manager reports is re-sent as the electron-eye update event. The enabled flag and the
 * eye list are read straight from the manager on each call, so nothing is cached here.
 */
package com.ellaza.android.controller;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.manager.camera.ElectronicEyeManager3;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.List;

@AspectAnnotation
public class ElectronEyeController2 {
	
	/**
	 * Held once at construction; isShow and getData both read through this reference.
	 */
	private ElectronicEyeManager3 manager = ElectronicEyeManager3.getInstance();

	private ElectronEyeController2() {
		// The eventListener field is declared below, but field initializers run before the
		// constructor body, so the listener passed here is never null.
		ElectronicEyeManager3.getInstance().addListener(eventListener);
	}
	
	private Listener.SuccinctListener eventListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			if(Log.isLoggable(LogTag.REAL_3D, Log.VERBOSE)){
				// Inside the anonymous class, this is the listener itself, not the controller.
				Log.d(LogTag.REAL_3D, " -->> , this = " + this + ", send onEvent = send,"+"isShow = " + ElectronEyeController2.getInstance().isShow() +",data = " + ElectronEyeController2.getInstance().getData());
			}
			// Each manager event triggers a send, with no de-duplication or change check.
			EventManager.getInstance().sendToCycle(R.id.event_navi_real3d_electron_eye_update);
		}
	};
	
	public static ElectronEyeController2 getInstance(){
		// The holder class is loaded on first call, so the instance and its listener registration
		// are created lazily and only once.
		return ElectronEyeHolder.INSTANCE;
	}
	
	/**
	 * Returns the manager's enabled flag as the visibility state.
	 */
	public boolean isShow(){
		return manager.isEnabled();
	}
	
	/**
	 * Returns whatever list the manager gives back; this class does not copy or filter it.
	 */
	public List<ElectronicEyeManager3.ElectronicEye> getData(){
		return manager.getEyes();
	}
	
	private static final class ElectronEyeHolder{
		 private static final ElectronEyeController2 INSTANCE = new ElectronEyeController2();
	}
}
