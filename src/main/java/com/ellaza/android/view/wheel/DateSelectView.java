/*
 * Builds a year/month/day picker from three equal-width WheelView columns separated by 1 dp
 * dividers. Each column is backed by a WheelTextAdapter over a string list such as "1920年". The
 * selected year, month and day start at the current date and are kept in int fields. Each wheel's
 * change listener parses its label back to a number, and a year or month change rebuilds the day
 * list for the new month length and clamps the day, so that for example 31 becomes 30. The
 * load-finished listeners restyle the visible labels so that the selected one stands out.
 */
package com.ellaza.android.view.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.view.wheel.adapter.AbstractWheelAdapter;
import com.ellaza.android.view.wheel.adapter.WheelAdapter;
import com.ellaza.android.view.wheel.listener.OnWheelChangedListener;
import com.ellaza.android.view.wheel.listener.OnWheelLoadFinishedListener;

import java.util.ArrayList;

/**
 * 选择日期的控件，三个竖向滚轮组成
 */
public class DateSelectView extends LinearLayout {

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelTextAdapter yearAdapter;
	private WheelTextAdapter monthAdapter;
	private WheelTextAdapter dayAdapter;
	private View dividerLeft;
	private View dividerRight;
	/**
	 * The adapters hold these same list objects, so fillDays, which clears and refills days,
	 * changes the day adapter's data in place.
	 */
	private ArrayList<String> years = new ArrayList<String>();
	private ArrayList<String> months = new ArrayList<String>();
	private ArrayList<String> days = new ArrayList<String>();

	/**
	 * 是否使用横屏样式，影响选中项和其他项的文字颜色及大小.
	 */
	private boolean landScape = false;

	/**
	 * The year list runs from here through the current year inclusive.
	 */
	private final int minYear = 1920;

	private final String yearUnit = "年";
	private final String monthUnit = "月";
	private final String dayUnit = "日";

	private int selectedYear = TimeUtils.getCurrentYear();
	private int selectedMonth = TimeUtils.getCurrentMonth();
	private int selectedDay = TimeUtils.getCurrentDay();

	public DateSelectView(Context context) {
		super(context);
		initViews(context);
	}

	public DateSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public DateSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(final Context context) {
		yearWheel = new WheelView(context);
		monthWheel = new WheelView(context);
		dayWheel = new WheelView(context);

		// 1 dp wide and full height; the wheels use width 0 with weight 1 and so share the width
		// equally.
		LayoutParams verticalLineParams = new LayoutParams(LayoutUtils.dp2px(1.0F),
				LayoutParams.MATCH_PARENT);
		dividerLeft = new View(context);
		dividerLeft.setBackgroundColor(Color.parseColor("#dddddd"));

		dividerRight = new View(context);
		dividerRight.setBackgroundColor(Color.parseColor("#dddddd"));

		LayoutParams wheelLayoutParams = new LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		addView(yearWheel, wheelLayoutParams);
		addView(dividerLeft, verticalLineParams);
		addView(monthWheel, wheelLayoutParams);
		addView(dividerRight, verticalLineParams);
		addView(dayWheel, wheelLayoutParams);

		yearWheel.setOnItemLoadFinishedListener(new OnWheelLoadFinishedListener() {

			@Override
			public void onItemLoadFinished(WheelView wheel, WheelAdapter wheelViewAdapter) {
				highlightSelected(wheel, wheelViewAdapter);
			}
		});

		fillYears();
		// selectedTextSize and normalTextSize are declared at the end of the class, but field
		// initializers run before the constructor body, so they already hold 14 and 12 here.
		yearAdapter = new WheelTextAdapter(context, years, indexOfYear(selectedYear),
				selectedTextSize, normalTextSize);
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setCurrentItem(indexOfYear(selectedYear));

		monthWheel.setOnItemLoadFinishedListener(new OnWheelLoadFinishedListener() {

			@Override
			public void onItemLoadFinished(WheelView wheel, WheelAdapter wheelViewAdapter) {
				highlightSelected(wheel, wheelViewAdapter);
			}
		});
		fillMonths(getMonthCount(selectedYear));
		monthAdapter = new WheelTextAdapter(context, months, indexOfMonth(selectedMonth, selectedYear),
				selectedTextSize, normalTextSize);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(indexOfMonth(selectedMonth, selectedYear));

		dayWheel.setOnItemLoadFinishedListener(new OnWheelLoadFinishedListener() {

			@Override
			public void onItemLoadFinished(WheelView wheel, WheelAdapter wheelViewAdapter) {
				highlightSelected(wheel, wheelViewAdapter);
			}
		});
		// Day d sits at index d - 1.
		fillDays(daysInMonth(selectedYear, selectedMonth));
		dayAdapter = new WheelTextAdapter(context, days, selectedDay - 1,
				selectedTextSize, normalTextSize);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(selectedDay - 1);

		this.yearWheel.addChangedListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The month list is always the same 12 entries and is only re-bound here. For
				// example, moving from Feb 29 of a leap year to a non-leap year gives 28 days,
				// clampDay sets the day to 28, and the day wheel moves to index 27.
				selectedYear = parseSelectedValue(wheel, yearAdapter, yearUnit);

				monthAdapter.setItems(months);
				monthAdapter.setCurrentIndex(indexOfMonth(selectedMonth, selectedYear));
				monthWheel.setViewAdapter(monthAdapter);
				monthWheel.setCurrentItem(indexOfMonth(selectedMonth, selectedYear));

				int days = daysInMonth(selectedYear, selectedMonth);
				fillDays(days);
				clampDay(days);

				dayAdapter.setItems(DateSelectView.this.days);
				dayAdapter.setCurrentIndex(selectedDay - 1);
				dayWheel.setViewAdapter(dayAdapter);
				dayWheel.setCurrentItem(selectedDay - 1);
			}
		});

		monthWheel.addChangedListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// For example, moving from January 31 to April gives 30 days, so the day is
				// clamped to 30.
				selectedMonth = parseSelectedValue(wheel, monthAdapter, monthUnit);

				int days = daysInMonth(selectedYear, selectedMonth);
				fillDays(days);
				clampDay(days);

				dayAdapter.setItems(DateSelectView.this.days);
				dayAdapter.setCurrentIndex(selectedDay - 1);
				// A new adapter over the same list replaces the one just updated, and the day
				// listener's later calls use this new instance.
				dayAdapter = new WheelTextAdapter(context, DateSelectView.this.days, selectedDay - 1, selectedTextSize, normalTextSize);
				dayWheel.setViewAdapter(dayAdapter);
				dayWheel.setCurrentItem(selectedDay - 1);
			}
		});

		dayWheel.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A day change only records the value; no other wheel depends on it.
				selectedDay = parseSelectedValue(wheel, dayAdapter, dayUnit);
			}
		});
	}

	public boolean isLandScape() {
		return landScape;
	}

	/**
	 * Only affects later highlightSelected calls; no redraw is triggered here.
	 */
	public void setLandScape(boolean landScape) {
		this.landScape = landScape;
	}

	public void setVerticalDividedLineBg(int color) {
		dividerLeft.setBackgroundColor(color);
		dividerRight.setBackgroundColor(color);
	}

	/**
	 * Keeps the text before the unit, so "12月" becomes 12; text without the unit is parsed whole.
	 * An out-of-range index yields "", which Integer.parseInt rejects with NumberFormatException.
	 */
	public int parseSelectedValue(WheelView wheel,
			WheelTextAdapter wheelCurrentTextAdapter, String unit) {
		String selectedText = (String) wheelCurrentTextAdapter.getItemText(wheel.getCurrentItem());
		return Integer.parseInt(selectedText.contains(unit) ? selectedText.substring(0, selectedText.indexOf(unit)) : selectedText);
	}

	public void fillYears(){
		years.clear();
		// Called before yearAdapter is built; the adapter keeps this list.
		for(int i = minYear; i < TimeUtils.getCurrentYear() + 1; i++){
			years.add(i + yearUnit);
		}
	}

	/**
	 * 设置显示的年月日
	 */
	public void setDate(int year, int month, int day){
		// No selected* field is written here; getDate changes only through the wheels' change
		// listeners. The day becomes index day - 1 without clamping.
		yearWheel.setCurrentItem(indexOfYear(year));
		monthAdapter.setItems(months);
		monthAdapter.setCurrentIndex(indexOfMonth(month, year));
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(indexOfMonth(month, year));
		fillDays(daysInMonth(year, month));
		dayAdapter.setItems(days);
		dayAdapter.setCurrentIndex(day - 1);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(day - 1);
	}

	/**
	 * Returns 12 for every year.
	 */
	public int getMonthCount(int year){
		return 12;
	}

	public void fillMonths(int monthCount) {
		months.clear();
		for (int i = 1; i <= monthCount; i++) {
			months.add(i + monthUnit);
		}
	}

	public void fillDays(int days){
		DateSelectView.this.days.clear();
		for(int i = 1; i <= days; i++){
			DateSelectView.this.days.add(i + dayUnit);
		}
	}

	/**
	 * Only lowers the day and never raises it.
	 */
	public void clampDay(int days) {
		if(selectedDay > days){
			selectedDay = days;
		}
	}

	/**
	 * 获取选择的日期，格式为 yyyy-MM-dd
	 */
	public String getDate() {
		String result = "";
		result = result + selectedYear;
		// A month or day below 10 gets a leading zero: year 1999, month 3 and day 7 give
		// "1999-03-07".
		result = Integer.valueOf(selectedMonth) < 10 ? result + "-0" + selectedMonth : result + "-" + selectedMonth;
		result = Integer.valueOf(selectedDay) < 10 ? result + "-0" + selectedDay : result + "-" + selectedDay;
		return result;
	}

	/**
	 * 1920 gives 0 and 1925 gives 5. A year outside the list never matches, so the result is the
	 * number of years in the list.
	 */
	public int indexOfYear(int year) {
		int number = 0;
		for (int i = minYear; i < TimeUtils.getCurrentYear() + 1; i++) {
			if(i == year){
				break;
			}
			number++;
		}
		return number;

	}

	/**
	 * Months 1 to 11 give month - 1, and month 12 exhausts the loop at 11, so 1..12 map to 0..11.
	 */
	public int indexOfMonth(int month, int year) {
		int monthNum = getMonthCount(year);
		int days = daysInMonth(year, month);
		int number = 0;
		for (int i = 1; i < monthNum; i++) {
			if(month == i){
				break;
			}
			number++;
		}
		return number;
	}

	public int daysInMonth(int y, int m){
		// Gregorian rule: 2000 is a leap year, 1900 is not. A month outside 1 to 12 gives 0 days.
		boolean isLeapYear = ((y % 4 == 0) && (y % 100 != 0)) || (y % 400 == 0);
		int days = 0;
		switch (m){
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:{
				days = 31;
				break;
			}
			case 4:
			case 6:
			case 9:
			case 11:{
				days = 30;
				break;
			}
			case 2:{
				days = isLeapYear ? 29 : 28;
				break;
			}
			default: break;
		}
		return days;
	}

	/**
	 * 设置滚轮当前项高亮
	 */
	public void highlightSelected(WheelView wheel, WheelAdapter wheelViewAdapter) {
		// Compares each loaded item view's text with the current label. Matches get the selected
		// colour and size (16 in landscape), and the others get a fixed dim colour and the smaller
		// size (14 in landscape).
		WheelTextAdapter adapter = (WheelTextAdapter) wheelViewAdapter;
		String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
		ArrayList<View> arrayList = adapter.getItemViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String text = textvew.getText().toString();
			if (currentText.equals(text)) {
				textvew.setTextColor(isLandScape() ? LayoutUtils.getColorById(R.color.white)
				        : LayoutUtils.getColorById(R.color.FC10));
				textvew.setTextSize(isLandScape() ? 16 : selectedTextSize);
			} else {
				textvew.setTextColor(isLandScape() ? 0x4DFFFFFF : 0x80000000);
				textvew.setTextSize(isLandScape() ? 14 : normalTextSize);
			}
		}
	}

	/**
	 * Placed after the methods, but initialised before any constructor body runs.
	 */
	private int selectedTextSize = 14;
	private int normalTextSize = 12;

	/**
	 * Holds a reference to a list owned by DateSelectView; setItems swaps the reference and
	 * getItemText returns "" for any index out of range.
	 */
	private class WheelTextAdapter extends AbstractWheelAdapter {

		ArrayList<String> items;

		protected WheelTextAdapter(Context context, ArrayList<String> items,int currentItem, int selectedSize,  int normalSize) {
			// Every row is inflated from item_date, with the current index and both text sizes
			// passed to the base adapter.
			super(context, R.layout.item_date, 0, currentItem, selectedSize, normalSize);
			this.items = items;
		}

		public void setItems(ArrayList items){
			this.items = items;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return index >= 0 && index < getItemsCount() ? items.get(index) : "";
		}
	}
}
