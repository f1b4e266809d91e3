/*
 * Static state shared across the app. waitFlag serves as a wait/notify monitor that BaseActivity
 * notifies, and RESOURCE_TYPE selects how resources are read. The class also holds a key-value
 * data pool and a registry of random task keys. The pool and the registry are both guarded by the
 * dataPool monitor.
 */
package com.ellaza.android.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Global {

	public static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

	// 全局等待信号
	public final static byte[] waitFlag = new byte[0];
	// 全局等待唤醒标志
	public final static boolean[] responseFlag = new boolean[1];
	
	public static enum ReadType {
		RES, JAR, APK, ZIP
	}
	
	public final static ReadType RELEASE_TYPE = ReadType.RES;
	
	public static ReadType RESOURCE_TYPE = RELEASE_TYPE;

	// 数据池
	private static Map<String, Object> dataPool = new HashMap<String, Object>();

	public static final void addData(String key, Object value) {
		synchronized (dataPool) {
			dataPool.put(key, value);
		}
	}

	public static final Object getData(String key) {
		synchronized (dataPool) {
			return dataPool.get(key);
		}
	}

	public static final Object popData(String key) {
		synchronized (dataPool) {
			return dataPool.remove(key);
		}
	}

	public static final void clearData() {
		synchronized (dataPool) {
			dataPool.clear();
			aTask.clear();
		}
	}

	/**
	 * Guarded by dataPool's monitor; clearData empties it together with the pool.
	 */
	private static List<Integer> aTask = new ArrayList<Integer>() ;
	
	/**
	 * Linear scan with no locking of its own; callers must hold the dataPool lock, as
	 * generateATaskKey does.
	 */
	private static final boolean checkKey(Integer key) {
		boolean flag = false ;
		int size = aTask.size() ;
		for (int i = 0; i < size; i++) {
			if(key.equals(aTask.get(i))) {
				flag = true ;
				break ;
			}
		}
		return flag ;
	}
	
	public static final Integer generateATaskKey() {
		Random random = new Random();
		Integer key = null ;
		synchronized (dataPool) {
			// Redraws until the value is not already registered, then registers it inside the same
			// locked block, so two threads cannot receive the same key.
			do {
				key = Math.abs(random.nextInt()) ;
			} while(checkKey(key)) ;
			aTask.add(key) ;
		}
		return key ;
	}
	
	public static final boolean removeATaskKey(Integer key) {
		synchronized (dataPool) {
			// Because the argument is an Integer, this removes by value, not by index; it returns
			// false when the key was not registered.
			return aTask.remove(key) ;
		}
	}
}
