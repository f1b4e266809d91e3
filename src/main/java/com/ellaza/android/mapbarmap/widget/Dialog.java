/*
 * Builds the whole dialog tree in the constructor: title, message, middle frame, button row and
 * three buttons, each hidden until a setter shows it. root only becomes the window content in
 * onCreate. Button clicks all go through onButtonClick, which picks the matching listener by the
 * DialogInterface button constant.
 */
package com.ellaza.android.mapbarmap.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.util.Utility;

/**
 * 提示对话框：标题、文字或中间的自定义 View，以及确定/取消两个按钮或一个单独的按钮。<br>
 * 按钮在设置了文字或点击监听后显示。取消按钮在监听之后总会取消对话框；确定与单独按钮只调用监听，
 * 没有监听时关闭对话框。界面在构造时建好，显示时才放入窗口，所以构造后仍可 requestFeature，
 * 也可以在显示前用 findViewById 找中间 View 里的控件。
 */
public class Dialog extends android.app.Dialog {

	/**
	 * The vertical container that holds every part of the dialog. It is only set as the content
	 * view in onCreate.
	 */
	private final LinearLayout root;
	private final TextView titleView;
	private final TextView messageView;
	private final FrameLayout middleLayout;
	/**
	 * Hidden until showButton runs, so a dialog with no button text or listener shows no button
	 * row.
	 */
	private final LinearLayout buttonLayout;
	private final TextView confirmButton;
	private final TextView cancelButton;
	private final TextView singleButton;

	/**
	 * Per-button listeners; each may stay null, which selects the default close behaviour in
	 * onButtonClick.
	 */
	private DialogInterface.OnClickListener confirmClick;
	private DialogInterface.OnClickListener cancelClick;
	private DialogInterface.OnClickListener singleClick;

	public Dialog(Context context) {
		this(context, null);
	}

	public Dialog(Context context, View middleView) {
		super(context);
		int padding = Utility.dipTopx(context, 16);

		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		// White background with 6 dp rounded corners; onCreate clears the window background so the
		// corners show.
		bg.setCornerRadius(Utility.dipTopx(context, 6));
		root.setBackground(bg);
		// At least 280 dp wide, even when the text is short.
		root.setMinimumWidth(Utility.dipTopx(context, 280));

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setTextColor(Color.BLACK);
		titleView.setGravity(Gravity.CENTER);
		// The title has only half the usual bottom padding, and the message only half the top
		// padding, so the two sit close together.
		titleView.setPadding(padding, padding, padding, padding / 2);
		titleView.setVisibility(View.GONE);
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		messageView = new TextView(context);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageView.setTextColor(Color.DKGRAY);
		messageView.setPadding(padding, padding / 2, padding, padding);
		messageView.setVisibility(View.GONE);
		root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		middleLayout = new FrameLayout(context);
		middleLayout.setVisibility(View.GONE);
		root.addView(middleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setVisibility(View.GONE);
		root.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Utility.dipTopx(context, 48)));

		// This call order fixes the left-to-right order in the row: cancel, single, then confirm.
		cancelButton = addButton(context, DialogInterface.BUTTON_NEGATIVE);
		singleButton = addButton(context, DialogInterface.BUTTON_NEUTRAL);
		confirmButton = addButton(context, DialogInterface.BUTTON_POSITIVE);

		if (middleView != null) {
			// Shows the middle frame at once when a view is given; with null the frame stays
			// hidden.
			setMiddleView(middleView);
		}
	}

	/**
	 * 带自己布局的对话框：布局放在中间 View 与按钮之间，其中的控件可用 findViewById 取得
	 */
	public Dialog(Context context, int layoutId) {
		this(context, null);
		View layout = LayoutInflater.from(context).inflate(layoutId, root, false);
		// Inserted just before the button row, after the middle frame. It is inflated against
		// root, so its root LayoutParams are built as LinearLayout params.
		root.addView(layout, root.indexOfChild(buttonLayout));
	}

	private TextView addButton(Context context, final int which) {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Only the confirm button gets the accent colour; the other two are dark grey.
		button.setTextColor(which == DialogInterface.BUTTON_POSITIVE ? Color.rgb(0x3c, 0xa1, 0x93) : Color.DKGRAY);
		button.setVisibility(View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick(which);
			}
		});
		// Width 0 with weight 1, so the visible buttons share the row width equally.
		buttonLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return button;
	}

	private void onButtonClick(int which) {
		DialogInterface.OnClickListener listener;
		// Anything that is not positive or negative falls to the single button's listener.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			listener = confirmClick;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			listener = cancelClick;
			break;
		default:
			listener = singleClick;
			break;
		}
		if (listener != null) {
			listener.onClick(this, which);
			// Cancel always closes the dialog after its listener. Confirm and single with a
			// listener leave it open, so that listener must dismiss it if needed.
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				cancel();
			}
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			// Without a listener, cancel uses cancel() so any cancel listener is notified, while
			// the other buttons only dismiss.
			cancel();
		} else {
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(root);
		Window window = getWindow();
		if (window != null) {
			// A transparent window background lets the rounded white root show as the dialog's
			// only background.
			window.setBackgroundDrawableResource(android.R.color.transparent);
		}
	}

	@Override
	public <T extends View> T findViewById(int id) {
		// Searches root first, because root is not in the window before onCreate and the window
		// lookup could not find its views yet.
		T view = root.findViewById(id);
		return view != null ? view : super.<T>findViewById(id);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		// Only null hides the title; an empty string keeps a blank title area visible. The same
		// rule holds for setMessage.
		titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getText(titleId));
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
	}

	public void setMessage(int messageId) {
		setMessage(getContext().getText(messageId));
	}

	/** 中间的自定义 View，代替之前设置的 */
	public void setMiddleView(View view) {
		middleLayout.removeAllViews();
		if (view != null) {
			ViewParent parent = view.getParent();
			// Takes the view away from any earlier parent, because addView throws if it already
			// has one.
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
			middleLayout.addView(view);
		}
		middleLayout.setVisibility(view == null ? View.GONE : View.VISIBLE);
	}

	public void setConfirmText(CharSequence text) {
		showButton(confirmButton, text);
	}

	public void setConfirmText(int textId) {
		setConfirmText(getContext().getText(textId));
	}

	public void setCancelText(CharSequence text) {
		showButton(cancelButton, text);
	}

	public void setCancelText(int textId) {
		setCancelText(getContext().getText(textId));
	}

	public void setSingleText(CharSequence text) {
		showButton(singleButton, text);
	}

	public void setSingleText(int textId) {
		setSingleText(getContext().getText(textId));
	}

	public void setConfirmClick(DialogInterface.OnClickListener listener) {
		confirmClick = listener;
		// Passing null text keeps any text already set, so calling setConfirmText before or after
		// this gives the same result; a null listener still shows the button.
		showButton(confirmButton, null);
	}

	public void setCancelClick(DialogInterface.OnClickListener listener) {
		cancelClick = listener;
		showButton(cancelButton, null);
	}

	public void setSingleClick(DialogInterface.OnClickListener listener) {
		singleClick = listener;
		showButton(singleButton, null);
	}

	/** 不显示任何按钮（由中间的 View 自己提供操作） */
	public void noneButton() {
		confirmButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		singleButton.setVisibility(View.GONE);
		// A later setter call for any button makes that button and the row visible again.
		buttonLayout.setVisibility(View.GONE);
	}

	/** 显示按钮；text 不为空时设为按钮的文字，按钮没有文字时用默认的文字 */
	private void showButton(TextView button, CharSequence text) {
		if (text != null) {
			button.setText(text);
		} else if (button.getText().length() == 0) {
			button.setText(button == confirmButton ? "确定" : button == cancelButton ? "取消" : "知道了");
		}
		button.setVisibility(View.VISIBLE);
		buttonLayout.setVisibility(View.VISIBLE);
	}
}
