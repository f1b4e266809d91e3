// Stand-in for the UnionPay plug-in: its payment screen, which the stand-in never opens.
package com.unionpay.uppay;

import android.app.Activity;

public class PayActivity extends Activity {
}
