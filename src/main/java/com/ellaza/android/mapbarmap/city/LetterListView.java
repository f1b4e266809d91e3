/*
 * Draws the letters A to Z as equal rows down the view and turns touches into letter selections.
 * onTouchEvent maps the touch Y to a row index and stores it in choose. It notifies the listener
 * and invalidates only when that index changes. onDraw then bolds the chosen row, and releasing or
 * cancelling resets choose to -1 so no row is bold.
 */
package com.ellaza.android.mapbarmap.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条：A 到 Z 竖排，按下或滑过某个字母时通知监听。
 */
public class LetterListView extends View {

	/** 触到的字母变化 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OnTouchingLetterChangedListener listener;

	/**
	 * Index of the touched row, or -1 when none; written by onTouchEvent and read by onDraw.
	 */
	private int choose = -1;

	public LetterListView(Context context) {
		this(context, null);
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Each letter gets an equal slice of the padded height. The text size is 80% of the
		// smaller of that slice and the full width, so letters fit both ways.
		float cell = height / (float) LETTERS.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setFakeBoldText(i == choose);
			// Centres the glyph in its slice: ascent is negative, so subtracting (descent +
			// ascent) / 2 moves the baseline down by half the glyph height.
			float y = getPaddingTop() + cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: padded height 520 and a touch 100 px below the top padding gives 100 / 520 * 26
		// = 5, so row F. A touch below the bottom gives 26 or more and is filtered below. A touch
		// less than one row above the top truncates to 0, row A. Zero height gives -1.
		int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			// Down and move are consumed even when the row did not change, so the view keeps
			// receiving the rest of the gesture.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
