/*
 * Keeps IActivityProxy objects by integer id in a HashMap, while a parallel key list records order
 * so that the most recently put or moved key is the top object. put and moveToTop push a key to
 * the end of that list, remove and clear drop keys from both structures, and getAll and
 * getTopObject read values through the list. The public methods are synchronized on the map so
 * that the list and the map change together.
 */
package com.ellaza.android.framework.util;

import com.ellaza.android.framework.core.view.IActivityProxy;

import java.util.ArrayList;
import java.util.HashMap;

public class OrentionMap extends HashMap<Integer, IActivityProxy> {
	private static final long serialVersionUID = 7138329143949025121L;
	// keys in insertion order; the last one is the top object
	private ArrayList<Integer> keyOrder = new ArrayList<Integer>();

	@Override
	public synchronized void clear() {
		keyOrder.clear();
		super.clear();
	}

	public synchronized boolean containsKey(Integer id) {
		return super.containsKey(id);
	}

	public synchronized IActivityProxy get(Integer id) {
		return super.get(id);
	}
	public synchronized IActivityProxy[] getAll(){
		// Stays null when no key has been put, so callers get null rather than an empty array.
		IActivityProxy[] r = null;
		int count = keyOrder.size();
		if(count != 0){
			r = new IActivityProxy[count];
			for(int i= count-1;i>=0;i--){
				r[i] = super.get(keyOrder.get(i));
			}
		}
		return r;
	}
	public synchronized  IActivityProxy getTopObject(){
		if(keyOrder.size() != 0){
			return super.get(keyOrder.get(keyOrder.size() - 1));
		}
		return null;
	}

	public synchronized boolean moveToTop(Integer key) {
		if (keyOrder.contains(key)) {
			// Removing by index and then appending moves the key to the end, for example order
			// [3,5,7] with key 5 becomes [3,7,5].
			keyOrder.add(keyOrder.remove(keyOrder.indexOf(key)));
			return true;
		}
		return false;
	}

	@Override
	public synchronized IActivityProxy put(Integer id, IActivityProxy act) {
		// Removing first keeps each key once in the list, so putting an existing id again moves it
		// to the top instead of duplicating it.
		keyOrder.remove(id);
		keyOrder.add(id);
		return super.put(id, act);
	}

	public synchronized IActivityProxy remove(Integer id) {
		for(int i=keyOrder.size()-1;i>=0;i--){
			if(keyOrder.get(i).intValue()==id.intValue()){
				keyOrder.remove(i);
			}
		}
		return super.remove(id);
	}

}
