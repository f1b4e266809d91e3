/*
 * Keeps one process-wide registry, a static ConcurrentHashMap shared by all callers, of objects
 * currently marked as being read, each paired with a reason string. lockForReading adds an entry,
 * unlockForReading drops it, and printObjects logs whatever is still present so leftover marks can
 * be found.
 */
package com.ellaza.mapdal;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataUpdateObjectsManager {
    private static final String TAG = "[DataUpdateObjectsManager]";

    private static ConcurrentHashMap<Object, String> mObjectMap = new ConcurrentHashMap<Object, String>();


    public DataUpdateObjectsManager() {
    }

    /**
     * 锁定一个对象。同一对象重复锁定时抛出RuntimeException。
     * 
     * @param object 要锁定的对象
     * @param description 一个描述，用来描述锁定的原因
     */
    public static void lockForReading(Object object, String description) {
        // putIfAbsent checks and inserts in one atomic step, so when two threads mark the same key
        // at once only one gets null back and the other throws; keys match by equals, and
        // ConcurrentHashMap rejects a null object or description with NullPointerException.
        if (mObjectMap.putIfAbsent(object, description) != null) {
            throw new RuntimeException("Object " + object + " has existed!");
        }
        Logger.d(TAG, "[lockForReading] object " + object + ", des " + description);
    }

    /**
     * 解锁一个对象。
     * @param object 要解锁的对象
     */
    public static void unlockForReading(Object object) {
        Logger.d(TAG, "[unlockForReading] object " + object);
        // Removing an object that was never locked changes nothing.
        mObjectMap.remove(object);
    }

    /**
     * 打印被锁定的所有对象及相应的锁定原因，方便调试。
     */
    public static void printObjects() {
        Logger.d(TAG, "[printObjects] before");
        Iterator iter = mObjectMap.entrySet().iterator(); 
        while (iter.hasNext()) { 
            Map.Entry element = (Map.Entry) iter.next(); 
            Object key = element.getKey(); 
            String value = (String) element.getValue(); 
            Logger.d(TAG, "[printObjects] key is " + key + ", description is " + value);
        } 
        Logger.d(TAG, "[printObjects] after");
    }

}
