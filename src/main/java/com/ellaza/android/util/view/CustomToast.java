/*
 * Keeps one app-wide toast whose view is a styled TextView, and shows text through it from static
 * calls. init must run first: it stores the context and builds the instance, whose constructor
 * creates the text view. Until then every showText throws. Each showText sets the text and
 * duration on the same toast and shows it, so a new call replaces the text of the one on screen.
 */
package com.ellaza.android.util.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

public class CustomToast extends Toast {
	private static CustomToast instance;
	/**
	 * Static because createView, called from the constructor, reads it; init sets it just before
	 * constructing.
	 */
	private static Context context;
	private static TextView textView;

	private CustomToast(Context context) {
		super(context);
		createView();
	}

	/**
	 * Later calls are ignored, so the first context stays in use; synchronized stops two threads
	 * from building two instances.
	 */
	public synchronized static void init(Context ctx) {
		if (instance == null) {
			context = ctx;
			instance = new CustomToast(context);
		}
	}

	public static void showText(int resId, int duration) {
		if (textView != null) {
			textView.setText(resId);
		} else {
			// A null view means init has not run yet.
			throw new NullPointerException("CustomToast is Null");
		}
		instance.setDuration(duration);
		instance.show();
	}

	public static void showText(String string, int duration) {
		if (textView != null) {
			textView.setText(string);
		} else {
			throw new NullPointerException("CustomToast is Null");
		}
		instance.setDuration(duration);
		instance.show();
	}
	
	public static void showText(CharSequence string, int duration) {
		if (textView != null) {
			textView.setText(string);
		} else {
			throw new NullPointerException("CustomToast is Null");
		}
		instance.setDuration(duration);
		instance.show();
	}
	

	/**
	 * Uses the static context, so init must store it before construction; padding, width and text
	 * size come from dimension resources converted to pixels.
	 */
	private void createView() {
		int paddingLR = LayoutUtils
				.getPxByDimens(R.dimen.custom_toast_text_paddingLR);
		int paddingTB = LayoutUtils
				.getPxByDimens(R.dimen.custom_toast_text_paddingTB);
		textView = new TextView(context);
		textView.setBackgroundResource(R.drawable.custom_toast_bg);
		textView.setMaxWidth(LayoutUtils
				.getPxByDimens(R.dimen.custom_toast_text_maxwidth));
		textView.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(context.getResources().getColor(
				android.R.color.white));
		// The unit is raw pixels because the dimension is already converted.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils
				.getPxByDimens(R.dimen.F2));
		setView(textView);
	}
}
