/*
 * Keeps typed extras in a string-keyed Hashtable, with getters that return a fixed default when a
 * key is absent.
 */
package com.ellaza.android.dynamic;

import java.util.Hashtable;

public class MIntent {
	private Hashtable<String,Object> extras = null;
	
	public MIntent() {
		super();
		extras = new Hashtable<String,Object>();
	}

	public void putExtraInt(String key,int value){
		extras.put(key,value);
	}
	/**
	 * Hashtable rejects null, so a null key or a null string value throws NullPointerException.
	 */
	public void putExtraString(String key,String value){
		extras.put(key,value);
	}
	public void putExtraBoolean(String key,boolean value){
		extras.put(key,value);
	}
	public void putExtraArray(String key, String[] array) {
		extras.put(key, array);
	}
	/**
	 * Missing keys give false, -1 or the empty string in the three getters, and a stored value of
	 * another type throws ClassCastException.
	 */
	public boolean getBoolean(String key){
		if(extras.containsKey(key)){
			return (Boolean)extras.get(key);
		}else{
			return false;
		}
	}
	public int getInt(String key){
		if(extras.containsKey(key)){
			return (Integer)extras.get(key);
		}
		return -1;
	}
	public String getString(String key){
		if(extras.containsKey(key)){
			return (String)extras.get(key);
		}else{
			return "";
		}
	}
	public Hashtable<String, Object> getExtras() {
		return extras;
	}
}
