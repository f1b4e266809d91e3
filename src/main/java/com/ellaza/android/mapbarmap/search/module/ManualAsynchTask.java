/*
 * AsynchTask variant started by hand: start registers the task with its owning module under the
 * FuncPara task key, then calls run() directly. stop marks it completed unless it was cancelled.
 */
package com.ellaza.android.mapbarmap.search.module;

import android.content.Context;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;

/**
* @title :手动触发器
*/
public abstract class ManualAsynchTask extends AsynchTask {
        
        public ManualAsynchTask(ModuleAbs func, Context context,
                        FuncPara funcPara) {
                super(func, context, funcPara);
        }

        @Override
        protected abstract void doTask() ;

        @Override
        public void start() {    
                // Registration comes before run() so the module can find the task under its key
                // while it runs.
                func.putAsynTask(funcPara.getaTask_key(), this);
                run();
        }
        
        public void stop(){
                if(!cancel)
                        completed();
        }

}
