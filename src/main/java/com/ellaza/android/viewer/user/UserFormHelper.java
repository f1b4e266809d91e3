/*
 * Form helpers for the user-center screens. An instance watches one form's inputs and enables the
 * submit button only when no input is empty, and in the checkbox variant only when the agreement
 * box is also checked. Text watchers write the per-input empty flags, and the update methods OR
 * them together. The static parts drive a send-code button through VerifyCodeTimer, scale a
 * bitmap's height, widen a view's touch area and color a clickable span.
 */
package com.ellaza.android.viewer.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.account.AccountValidator;

/**
 * <b>功能描述：</b>用户中心表单辅助类<br/>
 */
public class UserFormHelper {
	
	private EditText[] inputEmpty;
	private Button submitButton;
	private CheckBox agreeCheckBox;
	private boolean[] inputEmptyStates;

	/*-****************************************************-
	 * 	watchInputs of some common buttons enable in forms
	-*******************************************************/
	
	public void watchInputs(@NonNull Button submitButton, @NonNull final EditText... inputs) {
		// Replaces any previously watched form's fields. The initial flags come from the current
		// text, so a prefilled input counts as non-empty.
		inputEmpty = inputs;
		this.submitButton = submitButton;
		// The button stays disabled until some input's text changes, even when every input starts
		// filled.
		submitButton.setEnabled(false);
		inputEmptyStates = new boolean[inputs.length];
		for (int i = 0; i < inputEmptyStates.length; i++) {
			inputEmptyStates[i] = StringUtil.isEmpty(inputs[i].getText().toString());
		}
		for (int i = 0; i < inputs.length; i++) {
			final int index = i;
			inputs[i].addTextChangedListener(new SimpleTextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Each watcher captures its own index. Null text counts as empty.
					inputEmptyStates[index] = s == null ? true : StringUtil.isEmpty(s.toString());
					updateSubmitState();
				}
			});
		}
	}
	
	@SuppressWarnings("ConstantConditions")
	public void watchInputsWithCheckBox(@NonNull Button submitButton, @NonNull CheckBox agreeCheckBox,
			@NonNull final EditText... inputs) {
		inputEmpty = inputs;
		this.submitButton = submitButton;
		this.agreeCheckBox = agreeCheckBox;
		submitButton.setEnabled(false);
		inputEmptyStates = new boolean[inputs.length];
		for (int i = 0; i < inputEmptyStates.length; i++) {
			inputEmptyStates[i] = StringUtil.isEmpty(inputs[i].getText().toString());
		}
		for (int i = 0; i < inputs.length; i++) {
			final int index = i;
			inputs[i].addTextChangedListener(new SimpleTextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					inputEmptyStates[index] = s == null ? true : StringUtil.isEmpty(s.toString());
					updateSubmitStateWithCheckBox();
				}
			});
		}
		// Toggling the agreement box recomputes the state too, using the same empty flags.
		this.agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateSubmitStateWithCheckBox();
			}
		});
	}

	/**
	 * 根据输入框状态status更新确定按钮状态
	 */
	private void updateSubmitState() {
		// Any empty input disables the button: flags {false, true} OR to true, so the button is
		// disabled. With zero inputs the result is false and the button is enabled.
		boolean isEmptyInResult = false;
		for (boolean b : inputEmptyStates) {
			isEmptyInResult |= b;
		}
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> " + "" + ", !enable = " + (!isEmptyInResult));
		}
		submitButton.setEnabled(!isEmptyInResult);
	}

	public void updateSubmitStateWithCheckBox() {
		boolean isEmptyInResult = false;
		for (boolean b : inputEmptyStates) {
			isEmptyInResult |= b;
		}
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> " + "" + ", !enable = " + (!isEmptyInResult));
		}
		// Both conditions are required: an unchecked box keeps the button disabled even when every
		// input is filled.
		submitButton.setEnabled(!isEmptyInResult && agreeCheckBox.isChecked());
	}

	/*--------------------------------------------------
	 * 	updateSendCodeState of button send code
	--------------------------------------------------*/

	/**
	 * 更新获取验证码状态
	 * 
	 * @param timer 倒计时
	 * @param textView 获取验证码按钮
	 * @param account 账号
	 * @param isSending 是否正在发送
	 */
	public static void updateSendCodeState(@NonNull VerifyCodeTimer timer, @NonNull final TextView textView, 
			String account, boolean isSending) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> " + "" + ", isSending = " + isSending);
		}
		// While sending, the button is disabled and the timer is rebound to this view. When idle,
		// a valid account (checkAccount returns 0) enables it, resets the text and stops the
		// timer. An invalid account leaves it disabled with the text reset and the timer
		// untouched.
		if (isSending) {
			textView.setEnabled(!isSending);
			textView.setTextColor(GlobalUtil.getContext().getResources().getColor(R.color.FC1));
			timer.setTextView(textView);
		} else if (AccountValidator.checkAccount(account) == 0) {
			textView.setEnabled(!isSending);
			textView.setTextColor(GlobalUtil.getContext().getResources().getColor(R.color.FC5));
			textView.setText("获取验证码");
			timer.cancel();
			timer.setCounting(false);
		} else {
			// isSending is false in this branch, so this disables the button.
			textView.setEnabled(isSending);
			textView.setTextColor(GlobalUtil.getContext().getResources().getColor(R.color.FC1));
			textView.setText("获取验证码");
		}
	}

	public static class VerifyCodeTimer extends CountDownTimer {
		
		private TextView textView;
		private boolean counting;
		private String phoneNumber;

		/**
		 * The view is cast to TextView, so any other view type throws ClassCastException here.
		 */
		public VerifyCodeTimer(long millisInFuture, long countDownInterval, View textView, String account) {
			super(millisInFuture, countDownInterval);
			this.textView = (TextView) textView;
			this.phoneNumber = account;
		}

		@Override
		public void onFinish() {
			if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
				Log.d(LogTag.USER_CENTER, " -->> " + "" + ", onFinish = " + "onFinish方法执行！");
			}
			// Rerunning the state update with false re-enables the button only if the stored
			// account still validates.
			counting = false;
			updateSendCodeState(this, textView, phoneNumber, counting);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds come from integer division: 59500 ms left shows 59s.
			textView.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
			counting = true;
		}

		public boolean isCounting() {
			return counting;
		}

		public void setCounting(boolean counting) {
			this.counting = counting;
		}

		public void setTextView(TextView textView) {
			this.textView = textView;
		}
	}
	
	/*--------------------------------------------------
	 * 	...Inputs :password...
	--------------------------------------------------*/
	
	/**
	 * 设置密码输入框内容是否可见
	 * 
	 * @param inputPassword
	 * @param isShow
	 */
	public void setPasswordVisible(@NonNull EditText inputPassword, boolean isShow) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> " + "" + ", isShow = " + isShow);
		}
		if (isShow) {
			inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		Editable etable = inputPassword.getText();
		// The cursor is moved to the end of the text after the input type changes.
		Selection.setSelection(etable, etable.length());
	}
	
	/*--------------------------------------------------
	 * 	...Others...
	--------------------------------------------------*/
	
	/**
	 * 图片、拉伸图片
	 * 
	 * @param data
	 * @param height
	 * @return
	 */
	public static Bitmap scaleBitmap(byte[] data, int height) {
		// Undecodable data makes decodeByteArray return null, and that null is passed on. A null
		// array throws on data.length.
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bmp == null) {
			return null;
		}
		int bmphei = bmp.getHeight();
		int bmpwid = bmp.getWidth();
		Matrix matrix = new Matrix();
		// Only the height is scaled and the width is kept: a 200-px-high image asked for height
		// 100 gives fy 0.5.
		float fy = (float) height / bmphei;
		matrix.postScale(1, fy);
		final Bitmap scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, bmpwid, bmphei, matrix, true);
		// The decoded source is recycled after the copy unless it is itself the result, so callers
		// hold only the returned bitmap.
		if (bmp != null && bmp != scaledBitmap && !bmp.isRecycled()) {
			bmp.recycle();
		}
		return scaledBitmap;
	}

	public static void expandTouchArea(final View v, final int top, final int bottom, final int left, final int right) {
		((View) v.getParent()).post(new Runnable() {
			@Override
			public void run() {
				Rect mBounds = new Rect();
				v.setEnabled(true);
				v.getHitRect(mBounds);
				// Each side grows by its own pixel amount: a hit rect spanning 0..40 vertically
				// with top 10 and bottom 10 becomes -10..50.
				mBounds.top -= top;
				mBounds.bottom += bottom;
				mBounds.left -= left;
				mBounds.right += right;
				TouchDelegate mTouchDelegate = new TouchDelegate(mBounds, v);
				if (View.class.isInstance(v.getParent())) {
					((View) v.getParent()).setTouchDelegate(mTouchDelegate);
				}
			}
		});

	}
	
	/*-************************************************-
	 * 	A special clickable span can setClickListener
	-****************************************************/

	public static class ColorClickableSpan extends ClickableSpan {

		/**
		 * the color of the span's text
		 */
		private int textColor = Color.RED;
		/**
		 * The default listener does nothing, so a click before setClickListener is ignored instead
		 * of failing.
		 */
		private OnSpanClickListener clickListener = new OnSpanClickListener() {
			@Override
			public void onSpanClick(View widget) {
			};
		};

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Overrides the link color that super applies.
			ds.setColor(textColor);
			ds.setUnderlineText(false);// 去掉下划线
		}

		public void setTextColor(int textColor) {
			this.textColor = textColor;
		}

		public void setClickListener(OnSpanClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public void onClick(View widget) {
			clickListener.onSpanClick(widget);
		}

		public static interface OnSpanClickListener {
			public void onSpanClick(View widget);
		}
	}
}
