/*
 * Provides a bottom-bar button that inflates its own layout, adds it as its only child and tracks
 * pressed state by hand. A touch listener on the inflated group marks this view and four child
 * views as pressed on touch down. It clears them on release or when the finger leaves the bounds,
 * and calls the listener stored by setOnClickListener only when the release lands inside the
 * group. The setInfo overloads pick one of three display variants, and the other setters adjust
 * the extra image, the background and the enabled state.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.R;

/**
 * 按钮组(最底部)布局
 * 
 */
public class BottomBtn extends MyLinearLayout {
	/**
	 * The setInfo overload that takes a style uses these constants to choose gravity, and STYLE3
	 * leaves the current gravity unchanged.
	 */
	public enum STYLE {
		STYLE1, STYLE2, STYLE3, STYLE4, STYLE5
	}

	private Context mContext = null;

	/**
	 * Kept here because the click is fired by the touch listener in init rather than by the normal
	 * click path.
	 */
	private View.OnClickListener mOnClickListener = null;

	public BottomBtn(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public BottomBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent and attached by addView at the end of init, so
		// findViewById on this view only finds the child ids after init returns.
		View v = inflater.inflate(R.layout.bottom_btn, null);
		v.findViewById(R.id.group).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning true on ACTION_DOWN keeps the following move and up events of
						// the gesture coming to this listener.
						boolean backValue = true;
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: {
							setPressed(true);
							findViewById(R.id.icon).setPressed(true);
							findViewById(R.id.icon2).setPressed(true);
							findViewById(R.id.text).setPressed(true);
							findViewById(R.id.icon3).setPressed(true);
						}
							break;
						case MotionEvent.ACTION_UP: {
							// The release counts as a click only strictly inside the group: for a
							// 100x50 group, an up event at (120, 20) fails the x < width test and
							// fires nothing.
							if (event.getY() > 0
									&& event.getY() < v.getHeight()
									&& event.getX() > 0
									&& event.getX() < v.getWidth()
									&& mOnClickListener != null) {
								mOnClickListener.onClick(BottomBtn.this);
							}
							setPressed(false);
							findViewById(R.id.icon).setPressed(false);
							findViewById(R.id.icon2).setPressed(false);
							findViewById(R.id.text).setPressed(false);
							findViewById(R.id.icon3).setPressed(false);
							// The up event has been handled, so false is returned after the
							// pressed state is reset.
							backValue = false;
						}
							break;
						case MotionEvent.ACTION_CANCEL:
							break;
						case MotionEvent.ACTION_MOVE:
							int[] location = { 0, 0 };
							v.getLocationOnScreen(location);
							// 手指移出按钮区域时取消按下状态
							if (event.getY() < 0
									|| event.getY() > v.getHeight()
									|| event.getX() < 0
									|| event.getX() > v.getWidth()) {
								setPressed(false);
								findViewById(R.id.icon).setPressed(false);
								findViewById(R.id.icon2).setPressed(false);
								findViewById(R.id.text).setPressed(false);
								findViewById(R.id.icon3).setPressed(false);
								backValue = false;
							}
							break;
						}
						return backValue;
					}
				});
		addView(v);
	}

	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
		mOnClickListener = l;
	}

	/**
	 * Children are enabled or disabled together with this view so their enabled-state drawables
	 * follow the button.
	 */
	public void setEnabled(boolean enabled) {
		findViewById(R.id.icon).setEnabled(enabled);
		findViewById(R.id.icon2).setEnabled(enabled);
		findViewById(R.id.text).setEnabled(enabled);
		findViewById(R.id.icon3).setEnabled(enabled);
		super.setEnabled(enabled);
	}

	/**
	 * 设置信息
	 */
	public void setInfo(int aIconId, String sText, STYLE aStyle) {
		ImageView icon = (ImageView) findViewById(R.id.icon);
		TextView icon2 = (TextView) findViewById(R.id.icon2);
		TextView text = (TextView) findViewById(R.id.text);
		ImageView icon3 = (ImageView) findViewById(R.id.icon3);

		// All four variants are hidden first, so each call shows only the one chosen below.
		icon.setVisibility(View.GONE);
		icon2.setVisibility(View.GONE);
		text.setVisibility(View.GONE);
		icon3.setVisibility(View.GONE);

		setEnabled(true);
		if (aStyle != null) {
			switch (aStyle) {
			case STYLE1:
				setGravity(Gravity.CENTER | Gravity.RIGHT);
				break;
			case STYLE2:
				setGravity(Gravity.CENTER | Gravity.LEFT);
				break;
			case STYLE4:
				setGravity(Gravity.CENTER | Gravity.BOTTOM);
				break;
			case STYLE5:
				setGravity(Gravity.CENTER | Gravity.TOP);
				break;
			}
			// A non-null style always uses icon2, with the icon as its background and the text
			// drawn over it.
			icon2.setVisibility(View.VISIBLE);
			icon2.setBackgroundResource(aIconId);
			icon2.setText(sText);
		} else if (sText.length() > 0) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(aIconId);
			text.setVisibility(View.VISIBLE);
			text.setText(sText);
			text.setTextColor(mContext.getResources().getColorStateList(
					R.drawable.text_color_gray_blue));
			setGravity(Gravity.CENTER);
		} else {
			icon3.setVisibility(View.VISIBLE);
			icon3.setImageResource(aIconId);
		}
	}

	public void setBtnAddVisibility(int visible) {
		findViewById(R.id.btn_fourth_add).setVisibility(visible);
	}

	public void setBtnAddImage(int resId) {
		((ImageView) findViewById(R.id.btn_fourth_add))
				.setImageResource(resId);
	}

	/**
	 * Reads only the plain label, which only the no-style, non-empty-text branch of setInfo
	 * writes.
	 */
	public String getText() {
		return ((TextView) findViewById(R.id.text)).getText().toString();
	}

	/**
	 * 设置信息
	 */
	public void setInfo(int aIconId) {
		setInfo(aIconId, "");
	}

	/**
	 * 设置信息
	 */
	public void setInfo(int aIconId, String aTextId) {
		setInfo(aIconId, aTextId, null);
	}

	public void setTextColor(int colorId) {
		((TextView) findViewById(R.id.text)).setTextColor((mContext
				.getResources().getColorStateList(
						R.drawable.text_color_yellow_blue)));
	}

	/**
	 * 清除背景
	 */
	public void clearBackGround() {
		setBackgroundDrawable(null);
	}

	/**
	 * 设置背景图片
	 */
	public void setBackGroundType(int type) {
		// Types 1 and 2 select one of two drawables, and type 3 and any other value leave the
		// background as it is.
		switch (type) {
		case 1:
			this.setBackgroundResource(R.drawable.bg_bottom_btn_l);
			break;
		case 2:
			this.setBackgroundResource(R.drawable.bg_bottom_btn);
			break;
		case 3:
			break;

		}
	}
}
