/*
 * Generic top bar with a back button, one or two centre titles, an icon, a delete button and a
 * right button. Taps are forwarded as SUPERTOPBUTTONID values to a SimpleTopBarClickListener.
 * Every constructor runs init, which inflates the layout, adds it through addSubView, blocks
 * touches from passing through the bar area and looks up the optional child views. The setters act
 * on those looked-up views, so each one requires its view to exist in the layout.
 */
package com.ellaza.android.mapbarmap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;

public class SimpleTopBar extends SuperTopBar {

	SimpleTopBarClickListener mListener = null;

	private ImageView endicon = null;
	private TextView simple_title = null;
	private TextView simple_title2 = null;
	private Button simple_del = null;
	private RelativeLayout simple_RightBtn = null;

	public SimpleTopBar(Context context) {
		super(context);
		init(context);
	}

	public SimpleTopBar(Context context, AttributeSet attrs) {
		super(context, attrs); 
		init(context);
	}

	public SimpleTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context; 
		// Must be set before refresh, which inflates through it.
		linflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		refresh();
	}

	private void initListener() {
		if(findViewById(R.id.wg_super_back) != null){
			findViewById(R.id.wg_super_back).setOnClickListener(this);
		}
		if(findViewById(R.id.wg_top_point) != null){
			endicon = (ImageView)findViewById(R.id.wg_top_point);
		}
		if(findViewById(R.id.wg_top_simple_title) != null){
			simple_title = (TextView)findViewById(R.id.wg_top_simple_title);
		}
		if(findViewById(R.id.wg_top_simple_title2) != null){
			simple_title2 = (TextView)findViewById(R.id.wg_top_simple_title2);
		}
		if(findViewById(R.id.wg_top_simple_del_btn) != null){
			simple_del = (Button)findViewById(R.id.wg_top_simple_del_btn);
			simple_del.setOnClickListener(this);
		}
		if(findViewById(R.id.wg_super_right_btn1) != null){
			simple_RightBtn = (RelativeLayout)findViewById(R.id.wg_super_right_btn1);
			simple_RightBtn.setOnClickListener(this);
		}
		// The right button starts invisible even though its click listener is attached, so callers
		// must make it visible to use it.
		setSuperRightBtnVisibility(INVISIBLE);
	}

	private void refresh() {
		View view = linflater.inflate(R.layout.ui8_simple_wg_topbar,null);
		addSubView(view,true);
		// 拦截顶栏区域的触摸事件
		((View)view.getParent().getParent()).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				return true;
			}
		});
		initListener();
	}


	public void setOnClickListener(SimpleTopBarClickListener aListener){
		this.mListener = aListener;
	}

	public void setCenterTitleText(String text) {
		// Throws if the layout had no wg_top_simple_title view, since the field then stays null.
		this.simple_title.setText(text);
	}
	
	public String getCenterTitleText(){
		return simple_title.getText().toString();
	}
	
	public void setCenterTitleTwoText(String text){
		this.simple_title2.setText(text);
	}
	
	public void setTitleTwoVisibility(int visi){ 
		this.simple_title2.setVisibility(visi);
	}
	
	public void setLeftIconVisibility(int visi){
		this.endicon.setVisibility(visi);
	}
	
	public void setSimpleDelBtnVisibility(int visi){
		this.simple_del.setVisibility(visi);
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored until setOnClickListener supplies a listener; the last case needs no
		// break because it ends the switch.
		if(null != mListener){
			switch (v.getId()) {
			case R.id.wg_top_simple_del_btn:
				mListener.onClick(SUPERTOPBUTTONID.SIMPLE_DEL);
				break;
			case R.id.wg_super_back:
				mListener.onClick(SUPERTOPBUTTONID.SUPER_L_LEFT);
				break;
			case R.id.wg_super_right_btn1:
				mListener.onClick(SUPERTOPBUTTONID.SUPER_RIGHT);
			}
		}
	}

}
