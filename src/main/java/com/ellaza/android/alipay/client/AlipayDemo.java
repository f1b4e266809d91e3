/*
 * Demo activity that starts a payment when its button is clicked and prints the returned result
 * code and message to standard output.
 */
package com.ellaza.android.alipay.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ellaza.android.mapbarmap.R;

public class AlipayDemo extends Activity implements View.OnClickListener, PayResultListener {

	private Button btn_pay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar);

		btn_pay = (Button) findViewById(R.raw.ecar_call);
		btn_pay.setOnClickListener(this);

		
	}

	@Override
	public void onClick(View v) {

		// Each click builds a new client with fixed order values, including an amount of 0.01, and
		// registers this activity to receive the result through onResult.
		AlipayClient ac = new AlipayClient(this, "111111-11-111112", "示例导航", "示例导航零售版", "0.01", "http://wap.example/");
		ac.setListener(this);
		ac.pay();

	}


	@Override
	public void onResult(int resultCode, String resultString, String tradeNo) {
		System.out.println(resultCode + " " + resultString);

	}
}
