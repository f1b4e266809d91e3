/*
 * Shows a number or a clock time as a horizontal row of ImageViews, each holding one digit
 * drawable. reflash() rebuilds the children for the current mode. The TIME mode gets digit slots
 * with ids ivIdBase..ivIdBase+3 and a point image with id ivIdTimePoint between the second and
 * third slot. The NUMBER mode gets mLength slots. setTime and setDigital then look those children
 * up by id and only swap their drawables, so the matching layout must already be built through
 * switchType.
 */
package com.ellaza.android.mapbarmap.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.R;

import java.util.Date;

public class DigitalFonts extends MyLinearLayout {
	/**
	 * Number of digit slots in NUMBER mode, first read from the layout attribute; switchType(TIME)
	 * resets it to 0.
	 */
	private int mLength = 0;
	private TYPE mType = TYPE.TIME;
	private Context mContext = null;
	/**
	 * Indexed by digit value, so numId[7] is the drawable for 7; every index computed below must
	 * stay in 0..9.
	 */
	int numId[] = {R.drawable.ui8_wg_number_0,
			R.drawable.ui8_wg_number_1,
			R.drawable.ui8_wg_number_2,
			R.drawable.ui8_wg_number_3,
			R.drawable.ui8_wg_number_4,
			R.drawable.ui8_wg_number_5,
			R.drawable.ui8_wg_number_6,
			R.drawable.ui8_wg_number_7,
			R.drawable.ui8_wg_number_8,
			R.drawable.ui8_wg_number_9
	};
	/**
	 * 控件基准ID，
	 */
	int ivIdBase = 0x300000;
	/**
	 * 时间控件中点号ImageView的Id
	 */
	int ivIdTimePoint = 0x200000;

	/**
	 * TIME builds four digit slots plus a point image; NUMBER builds mLength digit slots, all
	 * blank at first.
	 */
	public enum TYPE{
		TIME,
		NUMBER
	}

	private DigitalFonts(Context context) {
		super(context);
	}
	/**
	 * 该构造在布局时调用，从属性中读取长度
	 * @param context
	 * @param attrs
	 */
	public DigitalFonts (Context context,AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// Index 0 is the first attribute of the digitalfonts styleable; when it is absent the
		// length stays 0.
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.digitalfonts);
		// 获取设置的数据。
		mLength = a.getInteger(0, 0);
		// mType still holds its initial TIME here, so this builds the clock layout whatever length
		// was read; a NUMBER layout needs a later switchType call.
		reflash();
		a.recycle();
	}
	/**
	 * 视图切换
	 * @param aType 切换后的控件类型
	 * @param aLength 为{@link TYPE#NUMBER}有效，表示控件的长度。
	 */
	public void switchType(TYPE aType,int aLength){
		// TIME ignores aLength and clears mLength; any other case leaves the state alone but still
		// rebuilds the children below.
		switch(aType){
		case TIME:
			mLength = 0;
			mType = aType;
			break;
		case NUMBER:
			mLength = aLength;
			mType = aType;
			break;
		default:
			break;
		}
		reflash();
	}
	/**
	 * 刷新控件
	 */
	private void reflash(){
		// Old children are removed first so each id exists only once and findViewById finds the
		// new slots.
		removeAllViews();
		setGravity(Gravity.CENTER_VERTICAL);
		if (mType == TYPE.TIME) {
			@SuppressWarnings("deprecation")
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(R.drawable.ui8_wg_number_null);
			iv.setId(ivIdBase);
			addView(iv);
			@SuppressWarnings("deprecation")
			ImageView iv2 = new ImageView(mContext);
			iv2.setImageResource(R.drawable.ui8_wg_number_null);
			iv2.setId(ivIdBase + 1);
			addView(iv2);
			@SuppressWarnings("deprecation")
			ImageView ivPoint = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ivPoint.setImageResource(R.drawable.ui8_wg_time_point);
			ivPoint.setId(ivIdTimePoint);
			addView(ivPoint);
			@SuppressWarnings("deprecation")
			ImageView iv3 = new ImageView(mContext);
			iv3.setImageResource(R.drawable.ui8_wg_number_null);
			iv3.setId(ivIdBase + 2);
			addView(iv3);
			@SuppressWarnings("deprecation")
			ImageView iv4 = new ImageView(mContext);
			if (mType == TYPE.NUMBER) {
				iv4.setImageResource(R.drawable.ui8_wg_number_0);
			} else {
				iv4.setImageResource(R.drawable.ui8_wg_number_null);
			}

			iv4.setId(ivIdBase + 3);
			addView(iv4);
		} else {
			// Slots get ids ivIdBase+0 to ivIdBase+mLength-1 from left to right, the layout
			// setDigital expects; a zero or negative length builds no slots.
			for (int i = 0; i < mLength; i++) {

				@SuppressWarnings("deprecation")
				ImageView iv = new ImageView(mContext);
				iv.setImageResource(R.drawable.ui8_wg_number_null);
				iv.setId(ivIdBase + i);
				addView(iv);
			}
		}
	}
	/**
	 * aTime is an offset in milliseconds added to the current clock before hours and minutes are
	 * taken; calls in NUMBER mode do nothing.
	 */
	public void setTime(int aTime) {
		if (mType == TYPE.TIME) {
			Date date = new Date(System.currentTimeMillis() + aTime);
			int m = date.getMinutes();
			int h = date.getHours();
			if (h >= 100) {// hour == 4位须特殊处理（0000-9999）
				if (h > 9999) {
					h = h % 10000;
				}
				// 屏蔽点号
				findViewById(ivIdTimePoint).setVisibility(View.GONE);
				ImageView hq = (ImageView)findViewById(ivIdBase);
				ImageView hb = (ImageView)findViewById(ivIdBase+1);
				ImageView hs = (ImageView)findViewById(ivIdBase+2);
				ImageView hg = (ImageView)findViewById(ivIdBase+3);
				// h~
				hg.setImageResource(numId[h % 10]);
				// h~h
				if ((h/10) > 0) {// ~h + h
					hs.setImageResource(numId[(((h%100)-(h%10))/10)]);
				} else {// ~h
					hs.setImageResource(R.drawable.ui8_wg_number_null);
					hb.setImageResource(R.drawable.ui8_wg_number_null);
					hq.setImageResource(R.drawable.ui8_wg_number_null);
				}
				// h~hh
				if ((h/100) > 0) {
					hb.setImageResource(numId[(((h%1000)-(h%100))/100)]);
				} else {
					hb.setImageResource(R.drawable.ui8_wg_number_null);
					hq.setImageResource(R.drawable.ui8_wg_number_null);
				}
				// hhhh
				if ((h/1000) > 0) {
					hq.setImageResource(numId[(((h%10000)-(h%1000))/1000)]);
				} else {
					hq.setImageResource(R.drawable.ui8_wg_number_null);
				}
			} else {// hour <= 2位走正常流程
				// 显示点号
				findViewById(ivIdTimePoint).setVisibility(View.VISIBLE);
				ImageView h10 = (ImageView)findViewById(ivIdBase);
				ImageView h1 = (ImageView)findViewById(ivIdBase+1);
				ImageView m10 = (ImageView)findViewById(ivIdBase+2);
				ImageView m1 = (ImageView)findViewById(ivIdBase+3);
				// Only the last two digits of the hour and minute are shown; this line gives the
				// ones digit, e.g. 17 % 10 = 7.
				h1.setImageResource(numId[h % 10]);
				// Tens digit: for h = 17, (17 - 7) / 10 = 1, so the two hour slots read 1 and 7,
				// and 5 o'clock shows as 0 5.
				h10.setImageResource(numId[(((h%100)-(h%10))/10)]);
				m1.setImageResource(numId[m % 10]);
				m10.setImageResource(numId[(((m%100)-(m%10))/10)]);
			}
		}
	}
	/**
	 * A zero leaves every slot blank except the last one, which shows 0; the other loop would
	 * blank all slots for 0.
	 */
	public void setDigital(int aDigital) {
		if (aDigital == 0) {
			for (int i = 0; i < mLength-1; i++) {
				((ImageView)findViewById(ivIdBase + i)).setImageResource(R.drawable.ui8_wg_number_null);
			}
			((ImageView)findViewById(ivIdBase + mLength-1)).setImageResource(R.drawable.ui8_wg_number_0);
		} else {
			for (int i = 0; i < mLength; i++) {
					// Slot i stands for place value 10^(mLength-i-1), and leading places larger
					// than the number stay blank. For example, with mLength 4 and 305, slot 0 is
					// blank and the others show 3, 0 and 5. Higher digits are dropped by the
					// modulo, so 12345 shows 2345. A negative value is below every place value and
					// blanks all slots.
					if(aDigital < Math.pow(10, (mLength-i-1))){
						((ImageView)findViewById(ivIdBase + i)).setImageResource(R.drawable.ui8_wg_number_null);
					} else {
						((ImageView)findViewById(ivIdBase + i)).setImageResource(numId[(int) (aDigital % (int)(Math.pow(10, (mLength-i))) / Math.pow(10, (mLength-i-1)))]);
					}
			}
		}
	}
}
