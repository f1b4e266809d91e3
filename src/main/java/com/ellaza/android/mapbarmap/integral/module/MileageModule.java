/*
 * Runs credit requests asynchronously and forwards their outcomes to the view layer. doAsynchFunc
 * uses the action type to choose between claiming one trip's credits and querying the total
 * credits, and both go through MileageManager with a listener. Each listener turns the result code
 * into a FuncPara with a new action type. setAction copies that FuncPara into a ViewPara and sends
 * it from an AsynchTask. One result code on a claim also marks the trip OBTAINED locally before
 * the error is reported.
 */
package com.ellaza.android.mapbarmap.integral.module;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.integral.MileageManager;
import com.ellaza.android.mapbarmap.integral.MileageUtils;
import com.ellaza.android.bean.mileage.MileageInfo;

public class MileageModule extends ModuleAbs {

    @Override
    public void init() {
    }

    @Override
    public void doAsynchFunc(FuncPara aFuncPara) {
        // Any other action type is ignored. The claim case casts getObj to MileageInfo, so a
        // non-null object of another type throws ClassCastException.
        switch (aFuncPara.getActionType()) {
        case 23278133:
            obtainCredits((MileageInfo) (aFuncPara.getObj()));
            break;
        case 23278134:
            obtainTotalCredits();
            break;
        }
    }

    @Override
    public Object doSyncTask(FuncPara aFuncPara) {
        return null;
    }

    @Override
    public void reset() {

    }

    private void obtainTotalCredits() {
        MileageManager.requestTotalCredits(new MileageManager.ObtainListener() {
            @Override
            public void onComplete(MileageManager.ObtainResult obtain) {
                // Code 287453970 forwards the whole result object under action 23278131. The three
                // listed failure codes forward only the error message in arg3, under 23278137. Any
                // other code sends nothing.
                switch (obtain.getResultCode()) {
                case 287453970:
                    FuncPara para = new FuncPara();
                    para.obj = obtain;
                    para.setActionType(23278131);
                    setAction(para);
                    break;
                case 287453971:
                case 287453972:
                case 287453975:
                    FuncPara param = new FuncPara();
                    param.arg3 = obtain.getErrorMsg();
                    param.setActionType(23278137);
                    setAction(param);
                    break;
                }
            }
        });
    }

    private void obtainCredits(final MileageInfo info) {
        MileageManager.requestObtainCredits(info, new MileageManager.ObtainListener() {
            @Override
            public void onComplete(MileageManager.ObtainResult obtain) {
                // This follows the same split as the total query, but success goes out as 23278135
                // and the listed failures as 23278136.
                switch (obtain.getResultCode()) {
                case 287453970:
                    FuncPara para = new FuncPara();
                    para.obj = obtain;
                    para.setActionType(23278135);
                    setAction(para);
                    break;
                case 287453971:
                case 287453972:
                case 287453975:
                    FuncPara param = new FuncPara();
                    param.arg3 = obtain.getErrorMsg();
                    param.setActionType(23278136);
                    setAction(param);
                    break;
                // 本地标记为已领取并通知错误
                case 287453973:
                    // The caller's own MileageInfo is set to OBTAINED and saved locally before the
                    // view is told. arg2 is set only in this case, which separates it from the
                    // other failures that are also sent under 23278136.
                    info.setStatus(MileageInfo.OBTAINED);
                    MileageUtils.getInstance().changeLocalMileageInfo(info);
                    FuncPara para1 = new FuncPara();
                    para1.arg2 = 287453973;
                    para1.arg3 = obtain.getErrorMsg();
                    para1.setActionType(23278136);
                    setAction(para1);
                    break;
                }
            }
        });
    }

    public void setAction(FuncPara aFuncPara) {
        // Builds and sends the ViewPara inside an AsynchTask started here. Only obj, arg1, arg2,
        // arg3 and the action type are copied from the FuncPara.
        new AsynchTask(this, context, aFuncPara) {
            @Override
            protected void doTask() {
                ViewPara aViewPara = new ViewPara();
                aViewPara.setObj(aFuncPara.obj);
                aViewPara.arg1 = aFuncPara.arg1;
                aViewPara.arg2 = aFuncPara.arg2;
                aViewPara.arg3 = aFuncPara.arg3;
                aViewPara.setActionType(aFuncPara.getActionType());
                sendAction(aViewPara);
            }
        }.start();
    }
}
