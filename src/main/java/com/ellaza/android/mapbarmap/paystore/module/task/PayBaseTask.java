package com.ellaza.android.mapbarmap.paystore.module.task;

import com.ellaza.android.AppConstants;

/**
 * @ClassName: PayBaseTask
 * @Description: 交易基础类
 */
public abstract class PayBaseTask {
    /**
     * 开发者ID
     */
    public static final String mapbarKey = "YOUR_DEVELOPER_KEY";

    /**
     * 秘钥，即交易系统中配置的秘钥
     */
    public static final String mapbarPayKey = "YOUR_PAY_KEY";
    /**
     * Unlike brand, model is not final, so a reassignment is shared by every task.
     */
    protected static String model = "sanheyi";
    protected static final String brand = "sanheyi";
    protected static final String product_code = AppConstants.MAPBAR_TRINITY_ID;
    protected String eName;

}
