/*
 * AspectJ around-closure whose run unpacks the DataStoreManager and JoinPoint that
 * loadDataStoreUrl stored in state, and returns resolveDataStoreUrl's result.
 */
package com.ellaza.android.manager.datastore;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 读取 DATASTORE_URL 的切面闭包
 */
public class DataStoreInvoker extends AroundClosure {
    
    public DataStoreInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DataStoreManager _this = (DataStoreManager) state[0];
        return DataStoreManager.resolveDataStoreUrl(_this,(JoinPoint) state[1]);
    }

}
