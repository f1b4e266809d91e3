/*
 * View whose initView sets the star limit startCount to 5 and records drawable resource ids for a
 * full and a half image; onDraw works from that count.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.android.mapbarmap.R;

public class StartView extends View{
	private int imageFull;
	private int imageHelf;
	private int height;
	private int width;
	// 所能展示的最大的星星数目
	private int startCount;

	public StartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public StartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public StartView(Context context) {
		super(context);
		initView();
	}
	
	private void initView(){
		startCount=5;
		imageFull=R.drawable.ui8_poi_start_all;
		imageHelf=R.drawable.ui8_poi_start_half;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
        int n=startCount;
        // Subtracting 2 until n is below 2 leaves startCount mod 2: from 5 the loop goes to 3,
        // then 1.
        while(n>=2){
        	n=n-2;
        }
	}
}
