/*
 * Keeps an in-memory map of four route-avoidance switches, seeded from ManagerPrefs, and keeps
 * them consistent with each other. Each public operation builds an AspectJ join point and hands a
 * closure to AspectDispatcher's around advice, while the matching static ...Advice method holds
 * the body. setValue stores a known key and then runs checkAvoidChoice, which may call setValue
 * again to switch off a conflicting option. The cascade stops because it only ever sets false, and
 * a false value triggers no further change.
 */
package com.ellaza.android.manager;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.prefs.ManagerPrefs;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/** 
  * @ClassName: AvoidChoiceHelper 
  * @Description:避开设置辅助类
  */
@AspectAnnotation
public class AvoidChoiceHelper {
    
    /**
     * These are compile-time String constants, so they can serve as case labels in
     * checkAvoidChoiceAdvice.
     */
    public class AvoidChoiceKeys{
        public final static String highwayKey="AVOIDROADTYPE_HIGHWAY";
        public final static String tollKey="AVOIDROADTYPE_TOLL";
        public final static String tmcKey="AVOIDROADTYPE_TMC";
        public final static String highwayStateKey="HIGHWAY_STATE";
    }
    
    /**
     * Current switch values by key. reloadAllValue replaces the whole map, and its key set decides
     * which keys setValue accepts.
     */
    private HashMap<String,Boolean> valueMap;
    
    private AvoidChoiceHelper(){
        // Starts with an empty map so the field is never null, then fills it from preferences
        // through reloadAllValue.
        valueMap=new HashMap<String, Boolean>();
        reloadAllValue();
    }
    
    public static final class AvoidChoiceHolder{
        /**
         * INSTANCE is created when this holder is first used. Building it initialises the outer
         * class first, so the static join point parts exist before the constructor calls
         * reloadAllValue.
         */
        public static  final AvoidChoiceHelper INSTANCE=new AvoidChoiceHelper();
    }
    
	static final void setValueAdvice(final AvoidChoiceHelper obj, final String key, final boolean value, final JoinPoint joinPoint) {
        // Keys not already in the map are ignored, so only the four preference keys can change.
        // This also keeps null out of the string switch in checkAvoidChoiceAdvice.
        if (obj.valueMap.containsKey(key)) {
            obj.valueMap.put(key, value);
            // Runs after the put, so a cascaded setValue sees the new value already stored.
            // Example: setValue(highwayKey, true) stores true, then sets highwayStateKey to false,
            // and that call's own check does nothing.
            obj.checkAvoidChoice(key, value);
        }
	}
    
    public void setValue(String key,boolean value){
        try {
            // Wraps this, the key, the boxed boolean and the join point into a closure for the
            // dispatcher's around advice; setValueAdvice holds the update itself.
            JoinPoint joinPoint = Factory.makeJP(setValueJoinPoint, this, this, key, Conversions.booleanObject(value));
            AspectDispatcher.aspectOf().around(new SetValueClosure(new Object[] {this, key, Conversions.booleanObject(value), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice, checked ones included, propagates unchanged rather
            // than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    public boolean getValue(String key) {
        // Unknown keys read as false instead of null.
        return valueMap.containsKey(key) ? valueMap.get(key) : false;
    }

	static final void reloadAllValueAdvice(final AvoidChoiceHelper obj, final JoinPoint joinPoint) {
        // A caller still holding the old map from getValueMap sees it emptied.
        obj.valueMap.clear();
        obj.valueMap = obj.createDefaultValues();
	}
    
    public void reloadAllValue() {
        try {
            JoinPoint joinPoint = Factory.makeJP(reloadAllValueJoinPoint, this, this);
            AspectDispatcher.aspectOf().around(new ReloadAllValueClosure(new Object[] {this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public HashMap<String, Boolean> getValueMap() {
        // Returns the live map, so writes through it bypass the key check and the exclusion rules.
        return valueMap;
    }

    /**
     * Reads all four preferences fresh into a new map on every call.
     */
    public HashMap<String, Boolean> createDefaultValues() {
        HashMap<String, Boolean> defaultMap = new HashMap<String, Boolean>();
        defaultMap.put(AvoidChoiceKeys.highwayKey, ManagerPrefs.avoidHighway.get());
        defaultMap.put(AvoidChoiceKeys.tollKey, ManagerPrefs.avoidToll.get());
        defaultMap.put(AvoidChoiceKeys.tmcKey, ManagerPrefs.avoidTmc.get());
        defaultMap.put(AvoidChoiceKeys.highwayStateKey, ManagerPrefs.highwayState.get());
        return defaultMap;
    }
    
	static final void checkAvoidChoiceAdvice(final AvoidChoiceHelper obj, final String key, final boolean value, final JoinPoint joinPoint) {
        // Enabling highway or toll avoidance turns the highway state flag off. Enabling the
        // highway state flag turns both of those off. Disabling anything changes nothing else.
        switch (key) {
        case AvoidChoiceKeys.highwayKey:
            if (value) {
                obj.setValue(AvoidChoiceKeys.highwayStateKey, false);
            }
            return;
        case AvoidChoiceKeys.tollKey:
            if (value) {
                obj.setValue(AvoidChoiceKeys.highwayStateKey, false);
            }
            return;
        case AvoidChoiceKeys.tmcKey:
        	// Traffic avoidance does not interact with the other switches.
        	return;
        case AvoidChoiceKeys.highwayStateKey:
            if (value) {
                obj.setValue(AvoidChoiceKeys.highwayKey, false);
                obj.setValue(AvoidChoiceKeys.tollKey, false);
            }
        }
	}
    
    private void checkAvoidChoice(String key, boolean value) {
        try {
            JoinPoint joinPoint = Factory.makeJP(checkAvoidChoiceJoinPoint, this, this, key, Conversions.booleanObject(value));
            AspectDispatcher.aspectOf().around(new CheckAvoidChoiceClosure(new Object[] {this, key, Conversions.booleanObject(value), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }
    
    // 将切面抛出的异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked, so any Throwable is rethrown as is. The
        // RuntimeException return type lets callers write throw sneakyThrow(...) to end a catch
        // block.
        throw (T) thrown;
    }
    
    private static void initJoinPoints(){
        Factory factory = new Factory("AvoidChoiceHelper.java", AvoidChoiceHelper.class);
        // Each static part describes one method execution with its parameter types and names;
        // every call passes its part to Factory.makeJP.
        setValueJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setValue", "com.ellaza.android.manager.AvoidChoiceHelper", "java.lang.String:boolean", "key:value", "", "void"), 30);
        reloadAllValueJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "reloadAllValue", "com.ellaza.android.manager.AvoidChoiceHelper", "", "", "", "void"), 45);
        checkAvoidChoiceJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "checkAvoidChoice", "com.ellaza.android.manager.AvoidChoiceHelper", "java.lang.String:boolean", "key:value", "", "void"), 63);
    }
    private static JoinPoint.StaticPart setValueJoinPoint;
    private static JoinPoint.StaticPart reloadAllValueJoinPoint;
    private static JoinPoint.StaticPart checkAvoidChoiceJoinPoint;
    static {
        // Runs at class initialisation, before any instance exists, so the three fields above are
        // set before the constructor's reloadAllValue needs one.
        initJoinPoints();
    }
}
