/*
 * Shows up to twelve satellites as twelve bar meters, each with a text label, filled in order from
 * a list of readings. Each meter's level comes from the reading divided by 10, and each label
 * shows the satellite's id.
 */
package com.ellaza.android.mapbarmap.gpsstate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.R;

import java.util.ArrayList;

public class AHDGPSSignal extends MyLinearLayout {

	LayoutInflater linflater = null;
	Context mContext = null;
	View view = null;

	/**
	 * Slot i uses viewIds[i] for its meter and textIds[i] for its label. Both arrays hold twelve
	 * entries, matching the loop bound in setGPSSignal.
	 */
	int[] viewIds = { R.id.v_1, R.id.v_2, R.id.v_3, R.id.v_4, R.id.v_5,
	        R.id.v_6, R.id.v_7, R.id.v_8, R.id.v_9, R.id.v_10, R.id.v_11,
	        R.id.v_12 };

	int[] textIds = { R.id.t_1, R.id.t_2, R.id.t_3, R.id.t_4, R.id.t_5,
	        R.id.t_6, R.id.t_7, R.id.t_8, R.id.t_9, R.id.t_10, R.id.t_11,
	        R.id.t_12 };

	public AHDGPSSignal(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		linflater = (LayoutInflater) context.getApplicationContext()
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = linflater.inflate(R.layout.ui8_gpsmain_gpssignal, null);

		this.initView();

		this.addView(view, new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.MATCH_PARENT));

	}

	public void initView() {

	}

	/**
	 * List entry i fills slot i; entries past the twelfth are ignored, and empty slots get level 0
	 * and a dash. The level is the reading truncated and divided by 10, with a floor of 1: a
	 * reading of 37 gives 3 and a reading of 9 gives 1. Any exception, such as from a null list,
	 * is printed and ends the loop, leaving slots already filled as they are.
	 */
	public void setGPSSignal(ArrayList<AhdGpsData> mGpsStateList) {
		try {
			for (int i = 0; i < 12; i++) {
				if (i < mGpsStateList.size()) {
					if ((int) (mGpsStateList.get(i).getSnr()) < 10) {
						((AHDGPSOneSignal) findViewById(viewIds[i]))
						        .setSingalStrength(1);
					} else {
						((AHDGPSOneSignal) findViewById(viewIds[i]))
						        .setSingalStrength((int) (mGpsStateList.get(i)
						                .getSnr() / (float) 10));
					}
					((TextView) findViewById(textIds[i])).setText(""
					        + mGpsStateList.get(i).getId());
				} else {
					((AHDGPSOneSignal) findViewById(viewIds[i]))
					        .setSingalStrength(0);
					((TextView) findViewById(textIds[i])).setText("-");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
