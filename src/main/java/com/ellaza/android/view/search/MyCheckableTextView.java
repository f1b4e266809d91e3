/*
 * A TextView implementing Checkable whose checked state swaps its text and background between two
 * pairs of color resources. The original padding is captured in each constructor and put back
 * after the background changes in setChecked.
 */
package com.ellaza.android.view.search;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;

public class MyCheckableTextView extends TextView implements Checkable {

	/**
	 * Starts false, but the checked or unchecked colors are applied only once setChecked runs.
	 */
	private boolean checked;
	/**
	 * Holds a color resource id, not a color; setChecked resolves it through getResources.
	 */
	private int textColor = R.color.FC29;
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;

	public MyCheckableTextView(Context context) {
		super(context);
		savePadding();
	}

	public MyCheckableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		savePadding();
	}

	public MyCheckableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		savePadding();
	}
	
	private void savePadding() {
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		textColor = checked ? R.color.FC17 : R.color.FC29;
		setTextColor(getResources().getColor(textColor));
		setBackgroundColor(getResources().getColor(checked ? R.color.BC16 : R.color.BC1));
		setGravity(getGravity());
		// Reapplies the padding saved at construction after the background was replaced, so
		// padding set later with setPadding is overwritten here.
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		invalidate();
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
}
