/*
 * Runs one payment flow as an asynchronous module task. start registers the task and reads the
 * payment data handed over from the view, and subclasses then pick the payment method and report
 * order states back through onOrderState. A paid order goes through a license update and ends with
 * payState 1 or 3. An unpaid order opens a refresh view or shows a toast, and any other status
 * ends with payState 2 and the failure text. The outcome reaches the view through abstract hooks,
 * and stop marks the task completed.
 */
package com.ellaza.android.mapbarmap.paystore.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ellaza.android.AppConstants;
import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.android.mapbarmap.paystore.module.data.OrderState;
import com.ellaza.android.mapbarmap.paystore.view.PayMainViewEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;

/**
 * @ClassName: PayBaseTask
 * @Description: 交易基础类
 */
public abstract class PayBaseTask extends AsynchTask {
    /**
     * 开发者ID
     */
    public static final String mapbarKey = "YOUR_DEVELOPER_KEY";

    /**
     * 秘钥，即交易系统中配置的秘钥
     */
    public static final String mapbarPayKey = "YOUR_PAY_KEY";
    protected static String model = "sanheyi";
    protected static final String brand = "sanheyi";
    protected static final String product_code = AppConstants.MAPBAR_TRINITY_ID;
    protected String eName;

    /** 支付方式 */
    protected PayConstants.PayType payType;
    /** 界面传来的支付数据 */
    protected Map<String, Object> bundle;
    /** 购买的数据包 */
    protected NStoreArea mPack;
    /** 售价 */
    protected String serverPrice;
    /** 支付结果：1 成功，2 失败，3 已支付但授权失败 */
    protected int payState;
    /** 订单失败的说明 */
    protected String errorInfo;
    /** 支付提交的结果；确认订单界面返回时读取并清回 NONE */
    public static PayMainViewEvent.PayState mPayResultState = PayMainViewEvent.PayState.NONE;
    /** 回传给界面的参数 */
    protected ViewPara mPara = new ViewPara();
    protected ProgressDialog mpDialog;

    private boolean success;
    /** 订单未完成时是否进入刷新界面 */
    private boolean goRefresh;
    /** 订单号 */
    private String tradeNo;

    /**
     * initViewPara runs inside the base constructor, before any subclass field initializers, so an
     * override must not rely on its own class's fields.
     */
    public PayBaseTask(ModuleAbs func, Context context, FuncPara funcPara) {
        super(func, context, funcPara);
        initViewPara();
    }

    /**
     * 设置支付方式与回传参数
     */
    protected abstract void initViewPara();

    /**
     * 取到支付数据后开始支付
     */
    public abstract void payTypeForData();

    /**
     * 收到订单状态时关闭等待框
     */
    protected abstract void updateSubDialog();

    /**
     * 进入支付结果界面
     */
    protected abstract void goPayResultView();

    /**
     * 订单未完成，进入刷新界面
     */
    protected abstract void goRefreshView();

    /**
     * 在调用线程（界面线程）执行：任务的对话框和 Handler 都在界面线程上。任务由 stop 结束。
     */
    @Override
    public void start() {
        // The task is registered under the key from funcPara before doTask runs, so the module can
        // reach it until stop calls completed.
        this.func.putAsynTask(funcPara.getaTask_key(), this);
        doTask();
    }

    /**
     * 读出支付数据（数据包 pay_tag，售价 price，没有时取数据包的价格），交给 payTypeForData；
     * 没有支付数据时把回传参数发回并结束。
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void doTask() {
        // With no map of payment data, the untouched mPara goes back to the view and the task ends
        // at once.
        if (funcPara == null || !(funcPara.getObj() instanceof Map)) {
            sendAction(mPara);
            stop();
            return;
        }
        bundle = (Map<String, Object>) funcPara.getObj();
        // If "pay_tag" is missing or of another type, mPack is null.
        mPack = bundle.get("pay_tag") instanceof NStoreArea ? (NStoreArea) bundle.get("pay_tag") : null;
        // An explicit "price" wins over the pack's price, and because only the key is checked, a
        // key mapped to null yields "null". For example, 12.5 becomes "12.5". With no price and no
        // pack, the result is "".
        if (bundle.containsKey("price")) {
            serverPrice = String.valueOf(bundle.get("price"));
        } else {
            serverPrice = mPack != null ? String.valueOf(mPack.get_price()) : "";
        }
        payTypeForData();
    }

    /**
     * 结束任务
     */
    public void stop() {
        completed();
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setGoRefresh(boolean goRefresh) {
        this.goRefresh = goRefresh;
    }

    /**
     * Setting a number before the first getTradeNo call stops one from being generated.
     */
    public void setOrderNo(String orderNo) {
        this.tradeNo = orderNo;
    }

    /**
     * 订单号：第一次取时生成（时间加随机数），之后不变
     */
    public String getTradeNo() {
        if (tradeNo == null) {
            // A 17-digit timestamp followed by a random number from 0 to 999 padded to three
            // digits, so 7 gives "007" and the result is 20 characters long.
            tradeNo = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                    + String.format("%03d", new Random().nextInt(1000));
        }
        return tradeNo;
    }

    /**
     * 查询订单状态。支付服务不在此处：订单总是未支付。
     */
    protected void getOrderState(String orderNo) {
        onOrderState(new OrderState());
    }

    /**
     * 订单状态：_buy_status 1 已支付（更新授权后进入结果），0 未支付（处理中：进入刷新界面，
     * 或提示稍后重试），其他为支付失败。
     */
    protected void onOrderState(OrderState state) {
        // The wait dialog is closed before any branch, whatever the status.
        updateSubDialog();
        switch (state._buy_status) {
            case 1:
                setSuccess(true);
                // stop is not called here. The license callback ends the task once the license
                // update reports back.
                updateLicense();
                break;
            case 0:
                // The refresh branch leaves the task registered and running. Only the toast branch
                // stops it.
                if (goRefresh) {
                    goRefreshView();
                } else {
                    Toast.makeText(context, "订单正在处理中，请稍后重试", Toast.LENGTH_LONG).show();
                    stop();
                }
                break;
            default:
                setSuccess(false);
                payState = 2;
                errorInfo = state._failure_context;
                goPayResultView();
                stop();
                break;
        }
    }

    /**
     * 已支付：更新授权，成功时结果为 1，失败为 3
     */
    protected void updateLicense() {
        LicenseCheck.updateLicense(context, new LicenseCheck.LicenseHandle() {
            @Override
            public void onLicenseUpdate(boolean isSuccess) {
                // A paid order whose license update fails is reported as 3, not as a payment
                // failure.
                payState = isSuccess ? 1 : 3;
                goPayResultView();
                stop();
            }
        });
    }

    /**
     * 显示等待框，取消时结束任务
     */
    protected void showProgressDialog(String message, ProgressDialog dialog) {
        showProgressDialog(message, dialog, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                stop();
            }
        });
    }

    protected void showProgressDialog(String message, ProgressDialog dialog, DialogInterface.OnCancelListener cancelListener) {
        // A null dialog is ignored, and no cancel listener is attached.
        if (dialog == null) {
            return;
        }
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(cancelListener);
        // An already showing dialog still gets the new message and listener, but show is not
        // called a second time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void dismissProgressDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
