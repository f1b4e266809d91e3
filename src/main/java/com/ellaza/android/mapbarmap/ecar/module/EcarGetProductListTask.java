/*
 * Loads the product list from the server and opens the service screen to show it. doTask posts the
 * common header fields from addParams, and the response listener parses the body with Gson into
 * ProductJson. A successful reply hands the product items to showProductView. A non-200 status, an
 * unreadable body or a failed flag sends PHONE_SERVER_ERROR to mHandler, which shows a toast.
 * showProductView reads the shared EcarUtil.START_NAVI_FALG to decide whether the screen change is
 * pushed onto the history.
 */
package com.ellaza.android.mapbarmap.ecar.module;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.ecar.action.EcarAction;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.ecar.util.ProductInfo;
import com.ellaza.android.mapbarmap.ecar.util.ProductItem;
import com.ellaza.android.mapbarmap.ecar.util.ProductJson;
import com.ellaza.android.mapbarmap.ecar.util.URLConfigs;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 获取翼卡产品列表并在服务界面展示
 */
public class EcarGetProductListTask extends AsynchTask {
    private Context mContext;
    /**
     * Holds only the common header fields; a repeated doTask on the same instance reuses and
     * overwrites this map.
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    public EcarGetProductListTask(ModuleAbs func, Context context,
                                  FuncPara funcPara) {
        super(func, context, funcPara);
        this.mContext = context;
    }

    @Override
    protected void doTask() {
        HttpHandler http = new MapHttpHandler(mContext);
        http.setCacheType(HttpHandler.CacheType.NOCACHE);
        http.setRequest(URLConfigs.PRODUCT_LIST_URL,
                HttpHandler.HttpRequestType.POST);
        http.setGzipEnabled(true);
        addParams(http);
        http.setResponseListener(new HttpHandler.ResponseListener() {
            // 回调
            @Override
            public void onResponse(int statusCode, String errorMessage,
                                   byte[] data) {
                // Hiding the progress view before the status check clears it on every response
                // path.
                RouteTools.isProgressVisible(context, false);
                if (statusCode == 200) {
                    String response = null;
                    try {
                        response = new String(data, "UTF-8");
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);
                        e.printStackTrace();
                        return;
                    }

                    try {

                        Gson gson = new Gson();
                        // Gson returns null for an empty body, so the next line would throw and
                        // the catch below sends PHONE_SERVER_ERROR.
                        ProductJson productJson = gson.fromJson(response,
                                ProductJson.class);
                        boolean mSuccess = productJson.isSuccess();
                        ProductInfo data_json = productJson.getData();
                        if (!mSuccess) {
                            mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);
                            return;
                        } else {
                            // A null data object or item list is not checked here; showProductView
                            // receives the list directly from the callback, not through mHandler.
                            List<ProductItem> productList = data_json.getProductItem();
                            showProductView(productList);
                            return;
                        }

                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);
                        e.printStackTrace();
                        return;
                    }
                } else {
                    mHandler.sendEmptyMessage(PHONE_SERVER_ERROR);
                    return;
                }

            }
        });
        http.execute();
    }


    /**
     * 设置http请求参数
     *
     * @param http
     */
    private void addParams(HttpHandler http) {
        try {
            NaviApplication app = (NaviApplication) mContext
                    .getApplicationContext();
            params.putAll(EcarUtil.getCommonHeader(app.getMyPosPoi()));
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                http.addParam((String) entry.getKey(),
                        (String) entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A non-static final field with a constant initializer is a constant variable, which is why
     * the switch below can use it as a case label.
     */
    public final int PHONE_SERVER_ERROR = 1;
    /**
     * Bound to the looper of the thread that constructs the task; only PHONE_SERVER_ERROR produces
     * a visible effect.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case PHONE_SERVER_ERROR:
                    Toast.makeText(mContext,
                            "可能因为GPRS信号弱或不稳定, 无法请求人工导航服务, 请稍候再试！", Toast.LENGTH_LONG)
                            .show();
                    break;

                default:
                    break;
            }

        }

        ;
    };

    /**
     * 将服务器获取的产品信息在服务界面展示
     *
     * @param productList
     */
    private void showProductView(List<ProductItem> productList) {
        ViewPara viewPara = new ViewPara();
        // Action 10005 with arg1 10009 and the product list as its payload.
        viewPara.setActionType(10005);
        viewPara.arg1 = 10009;
        viewPara.setObj(productList);
        // START_NAVI_FALG为1时跳转并压入历史记录
        if (EcarUtil.START_NAVI_FALG == 1) {
            // Besides sending the view change, this path records it in history under EcarAction.
            NaviManager
                    .getNaviManager()
                    .getMapViewEvent()
                    .sendActionAndPushHistory(
                            viewPara,
                            EcarAction.class);
        } else {
            // A flag value of 2, as set by EcarFreeProductTask, takes this branch without touching
            // history.
            sendAction(viewPara);
        }
    }
}
