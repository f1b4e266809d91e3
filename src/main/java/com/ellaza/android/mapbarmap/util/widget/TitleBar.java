/*
 * Builds a fixed title bar in code, with a back icon on the left and a single-line title centred
 * in the bar. Clicks on the icon go to one OnActionListener, which may be set at any time, or
 * never.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.Utility;

/**
 * 标题栏：左边返回按钮，中间标题。点击通过 {@link OnActionListener} 通知。
 */
public class TitleBar extends RelativeLayout {

	/** 标题栏按钮的点击 */
	public interface OnActionListener {
		void onClickLeft();

		void onClickRight();
	}

	/**
	 * The back icon. It is clickable across its full padded width and the bar's height.
	 */
	private final ImageView leftView;
	private final TextView titleView;
	/**
	 * May be null; clicks are simply dropped until a listener is set.
	 */
	private OnActionListener listener;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 48 dp and 12 dp to pixels for this display's density.
		int height = Utility.dipTopx(context, 48);
		int padding = Utility.dipTopx(context, 12);
		// A minimum height only, so the bar can still grow if the layout gives it more.
		setMinimumHeight(height);
		setBackgroundColor(getResources().getColor(R.color.BC1));

		leftView = new ImageView(context);
		leftView.setImageResource(R.drawable.ic_title_back);
		leftView.setScaleType(ImageView.ScaleType.CENTER);
		// Horizontal padding only, which widens the touch area around the centred icon.
		leftView.setPadding(padding, 0, padding, 0);
		leftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickLeft();
				}
			}
		});
		LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		// Pins the icon to the left edge and centres it vertically.
		leftParams.addRule(ALIGN_PARENT_LEFT);
		leftParams.addRule(CENTER_VERTICAL);
		addView(leftView, leftParams);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(getResources().getColor(R.color.FC1));
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		// CENTER_IN_PARENT centres the title on the whole bar, not on the space beside the icon. A
		// long title can therefore run underneath the icon.
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleView, titleParams);
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	/** 标题 */
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}
}
