/*
 * Builds a configurable dialog from a layout with a title row, a scrolling message, a custom
 * content area and either one button or a pair of buttons. The constructor inflates the layout,
 * binds the views and loads portrait and landscape style values, then applies defaults. Style
 * setters store a value per orientation and push it to the view, and refreshLayout re-applies the
 * stored set for the current orientation. A DialogStateMode picks gravity, background and width,
 * and each mode has a partner for the other orientation; updateOrientation swaps to that partner
 * when the orientation flips. Button setters switch ButtonMode, updateButtons rebuilds the button
 * row, and any button click runs its listener and then dismisses the dialog.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.OrientationUtil;

/**
 * The suppression covers deprecated framework calls used below, such as setBackgroundDrawable and
 * Resources.getDrawable(int).
 */
@SuppressWarnings("deprecation")
public class CustomDialog extends BaseDialog {
	private CharSequence message;
	/**
	 * Bound as a ScrollView; applyMessageTopMargin casts its layout params to
	 * LinearLayout.LayoutParams, so its parent in the layout must be a LinearLayout.
	 */
	private ViewGroup messageContainer;
	private TextView messageTextView;
	private CharSequence title;
	private TextView titleView;
	private View titleLayout;
	
	private Drawable iconDrawable;
	private ImageView iconView;
	
	private TextView cancelButton;
	private TextView singleButton;
	private TextView confirmButton;
	private ViewGroup multipleButtonContainer;
	
	/**
	 * Holds custom views; setCustomView adds to it without removing earlier children, so only
	 * clearCustomView or removeCustomView take them out.
	 */
	private ViewGroup contentContainer;
	private View dividerBelowContent;
	private View dividerBetweenButtons;
	private DialogLayout dialogLayout;
	/**
	 * Read only by the one-argument setCustomView, so it must be set before that call to have any
	 * effect.
	 */
	private ViewGroup.LayoutParams contentLayoutParams;
	
	private CharSequence singleText;
	private CharSequence confirmText;
	private CharSequence cancelText;

	/**
	 * Portrait and landscape style pairs: applyColors copies the set for the current orientation
	 * onto the views on every refreshLayout, so values stored here outlast one-off changes made
	 * straight on a view.
	 */
	private int titleTextSizePortrait;
	private int titleTextColorPortrait;
	private int titleTextColorLandscape;
	private int titleTextSizeLandscape;
	
	private int messageTextSizePortrait;
	private int messageTextSizeLandscape;
	private int messageTextColorPortrait;
	private int messageTextColorLandscape;
	
	private int btn1TextSizePortrait;
	private int btn1TextColorPortrait;
	private int btn2TextSizePortrait;
	private int btn2TextColorPortrait;
	private int btn1TextSizeLandscape;
	private int btn1TextColorLandscape;
	private int btn2TextSizeLandscape;
	private int btn2TextColorLandscape;
	
	private int singleTextSizePortrait;
	private int singleTextColorPortrait;
	private int singleTextSizeLandscape;
	private int singleTextColorLandscape;
	
	private int dividerColorPortrait;
	private int dividerColorLandscape;
	
	/**
	 * Background resource ids are read only in applyColors, so changing one takes effect on the
	 * next refreshLayout, not at once.
	 */
	private int singleBgPortrait = R.drawable.bg_dialog_single_button_center;
	private int singleBgLandscape = R.drawable.bg_dialog_single_button_center;
	/**
	 * Shared resource ids used by initButtonBackgrounds and applyBottomButtonBackground to reset
	 * or switch the per-orientation fields.
	 */
	private static final int singleButtonCenterBg = R.drawable.bg_dialog_single_button_center;
	private static final int singleButtonBottomBg = R.drawable.bg_dialog_single_button_bottom_h;
	
	private int btn1BgPortrait = R.drawable.bg_dialog_left_button_center;
	private int btn2BgPortrait = R.drawable.bg_dialog_right_button_center;
	
	private int btn1BgLandscape = R.drawable.bg_dialog_left_button_center;
	private int btn2BgLandscape = R.drawable.bg_dialog_right_button_center;
	
	boolean btn2Enabled = false;
	boolean btn1Enabled = false;
	private static final int leftButtonCenterBg = R.drawable.bg_dialog_left_button_center;
	private static final int rightButtonCenterBg = R.drawable.bg_dialog_right_button_center;
	
	/**
	 * Starts as single, and setDefaultTexts also ends in single, because setSingleText is the last
	 * button setter it calls.
	 */
	private ButtonMode buttonMode = ButtonMode.single;
	/**
	 * One instance serves the single, cancel and confirm buttons; it tells them apart by view id.
	 */
	private ButtonClickListener clickListener = new ButtonClickListener();
	
	private DialogInterface.OnClickListener singleListener = null;
	private DialogInterface.OnClickListener negativeListener = null;
	private DialogInterface.OnClickListener positiveListener = null;
	
	/**
	 * Notified only from updateOrientation, and only when the orientation actually changed.
	 */
	private OrientationListener orientationListener;
	/**
	 * Captured in bindViews from the root DialogLayout, then changed and set back by
	 * applyDialogLayout on every layout refresh.
	 */
	private FrameLayout.LayoutParams dialogLayoutParams;
	/**
	 * Window attributes fetched once in the constructor; applyDialogLayout changes their gravity
	 * and writes them back with setAttributes.
	 */
	private WindowManager.LayoutParams windowLayoutParams;
	
	/**
	 * Orientation last applied to the views; set by setStateMode and updateOrientation, and
	 * compared against the device state in show.
	 */
	private boolean isLandscape;
	
	private View customView = null;
	/**
	 * Zero or less means the current state's maxWidth is used instead.
	 */
	private int customMaxWidth = 0;

	/**
	 * setStateMode and updateOrientation keep this in step with isLandscape by switching to the
	 * partner state.
	 */
	private DialogStateMode stateMode = DialogStateMode.CENTER_PORTRAIT;
	protected ButtonMode getButtonMode() {
		return buttonMode;
	}

    private Resources resources;
    /**
     * Pixel value resolved when the instance is created; used as left, top and right margin for
     * WRAP_CONTENT states.
     */
    private int horizontalMargin = LayoutUtils.getPxByDimens(R.dimen.IS3);

	/**
	 * Order matters: the layout must be inflated before bindViews can find views, resources must
	 * be set before any getString call, and all init*Styles must run before setDefaultTexts, whose
	 * setStateMode call reaches applyColors and reads every style field.
	 */
	public CustomDialog(Context context, int layoutResId) {
		super(context, R.style.centerDialog);
        super.setContentView(layoutResId);
		windowLayoutParams = getWindow().getAttributes();
		bindViews();
		this.resources = context.getResources();
		setCanceledOnTouchOutside(false);
		initTitleStyles();
		initMessageStyles();
		initButtonStyles();
		initButtonBackgrounds();
		initDividerColors();
		setDefaultTexts();
	}

	/**
	 * Uses the stock layout, which must contain every id that bindViews looks up.
	 */
	public CustomDialog(Context context) {
		this(context, R.layout.custom_dialog);
	}

	/**
	 * The view is added after the constructor's defaults have run, so the setCustomView(null)
	 * inside setDefaultTexts cannot clear it.
	 */
	public CustomDialog(Context context, View view) {
		this(context);
		setCustomView(view);
	}

	@Override
	public void setTitle(int id) {
		setTitle(resources.getString(id));
	}

	/**
	 * Shows or hides the title row; the message top margin is not recomputed here, because it is
	 * only set when the message or custom view is set.
	 */
	@Override
	public void setTitle(CharSequence text) {
		this.title = text;
		titleView.setText(title);
		updateTitleVisibility();
	}
	
	/**
	 * Size is in pixels; the view takes it at once whatever the current orientation, and the next
	 * refreshLayout re-applies the stored value for the real orientation.
	 */
	public void setTitleTextSize(int size, boolean isLand){
		if(isLand){
			this.titleTextSizeLandscape = size;
		}else{
			this.titleTextSizePortrait = size;
		}
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	/**
	 * Resolves a color resource id; setTitleColor takes an already resolved color value.
	 */
	public void setTitleColorRes(int colorId, boolean isLand){
		if(isLand){
			titleTextColorLandscape = getColorById(colorId);
			titleView.setTextColor(titleTextColorLandscape);
		}else{
			titleTextColorPortrait = getColorById(colorId);
			titleView.setTextColor(titleTextColorPortrait);
		}
	}
	
	/**
	 * Background setters only store the id; call setStateMode or wait for an orientation change to
	 * see it applied.
	 */
	public void setBtn1BackgroundPortrait(int bgId){
		btn1BgPortrait = bgId;
	}
	
	public void setBtn2BackgroundPortrait(int bgId){
		btn2BgPortrait = bgId;
	}
	
	public void setBtn1BackgroundLandscape(int bgId){
		btn1BgLandscape = bgId;
	}
	
	public void setBtn2BackgroundLandscape(int bgId){
		btn2BgLandscape = bgId;
	}
	
	public void setSingleBackgroundPortrait(int bgId){
		singleBgPortrait = bgId;
	}
	
	public void setSingleBackgroundLandscape(int bgId){
		singleBgLandscape = bgId;
	}
	
	public void setTitleColor(int color, boolean isLand){
		if(isLand){
			titleTextColorLandscape = color;
			titleView.setTextColor(titleTextColorLandscape);
		}else{
			titleTextColorPortrait = color;
			titleView.setTextColor(titleTextColorPortrait);
		}
	}
	
	/**
	 * Btn1 is the left view with id dialog_btn1, held in cancelButton.
	 */
	public void setBtn1TextColor(int color, boolean isLand){
		if(isLand){
			btn1TextColorLandscape = color;
			cancelButton.setTextColor(btn1TextColorLandscape);
		}else{
			btn1TextColorPortrait = color;
			cancelButton.setTextColor(btn1TextColorPortrait);
		}
	}
	
	public void setBtn1TextColorRes(int colorId, boolean isLand){
		if(isLand){
			btn1TextColorLandscape = getColorById(colorId);
			cancelButton.setTextColor(btn1TextColorLandscape);
		}else{
			btn1TextColorPortrait = getColorById(colorId);
			cancelButton.setTextColor(btn1TextColorPortrait);
		}
		
	}
	
	public void setBtn1TextSize(int size, boolean isLand){
		if(isLand){
			btn1TextSizeLandscape = size;
		}else{
			btn1TextSizePortrait = size;
		}
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	public void setBtn2TextSize(int size, boolean isLand){
		if(isLand){
			btn2TextSizeLandscape = size;
		}else{
			btn2TextSizePortrait = size;
		}
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	/**
	 * Btn2 is the right view with id dialog_btn2, held in confirmButton.
	 */
	public void setBtn2TextColor(int color, boolean isLand){
		if(isLand){
			btn2TextColorLandscape = color;
			confirmButton.setTextColor(btn2TextColorLandscape);
		}else{
			btn2TextColorPortrait = color;
			confirmButton.setTextColor(btn2TextColorPortrait);
		}
	}
	
	public void setBtn2TextColorRes(int colorId, boolean isLand){
		if(isLand){
			btn2TextColorLandscape = getColorById(colorId);
			confirmButton.setTextColor(btn2TextColorLandscape);
		}else{
			btn2TextColorPortrait = getColorById(colorId);
			confirmButton.setTextColor(btn2TextColorPortrait);
		}
	}
	
	/**
	 * Styles the single-button view; like the other setters, it applies to the view now and is
	 * kept for the given orientation.
	 */
	public void setSingleTextColorRes(int colorId, boolean isLand){
		if(isLand){
			singleTextColorLandscape = getColorById(colorId);
			singleButton.setTextColor(singleTextColorLandscape);
		}else{
			singleTextColorPortrait = getColorById(colorId);
			singleButton.setTextColor(singleTextColorPortrait);
		}
	}
	
	public void setSingleTextColor(int color, boolean isLand){
		if(isLand){
			singleTextColorLandscape = color;
			singleButton.setTextColor(singleTextColorLandscape);
		}else{
			singleTextColorPortrait = color;
			singleButton.setTextColor(singleTextColorPortrait);
		}
	}
	
	public void setSingleTextSize(int size, boolean isLand){
		if(isLand){
			singleTextSizeLandscape = size;
		}else{
			singleTextSizePortrait = size;
		}
		singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	/**
	 * Takes a dimension resource id and converts it to pixels with LayoutUtils.getPxByDimens
	 * before storing and applying it.
	 */
	public void setSingleTextSizeDimen(int size, boolean isLand){
		if(isLand){
			singleTextSizeLandscape = LayoutUtils.getPxByDimens(size);
			singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, singleTextSizeLandscape);
		}else{
			singleTextSizePortrait = LayoutUtils.getPxByDimens(size);
			singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, singleTextSizePortrait);
		}
	}

	@Override
	public void setIconRes(int resId) {
		setIcon(resources.getDrawable(resId));
	}

	/**
	 * A null icon hides the icon view; the title row stays visible while either the icon or
	 * non-empty title text is present.
	 */
	@Override
	public void setIcon(Drawable icon) {
		iconDrawable = icon;
		if (iconDrawable != null) {
			iconView.setBackgroundDrawable(iconDrawable);
			iconView.setVisibility(View.VISIBLE);
		} else {
			iconView.setVisibility(View.GONE);
		}
		updateTitleVisibility();
	}

	@Override
	public void setMessageRes(int id) {
		setMessage(resources.getString(id));
	}

	/**
	 * Null or empty text, as judged by StringUtil.isNull, hides the whole message container.
	 * Otherwise the top margin is chosen from the title state at this moment, so set the title or
	 * icon before the message.
	 */
	@Override
	public void setMessage(CharSequence text) {
		message = text;
		
		if (StringUtil.isNull(message)) {
			messageContainer.setVisibility(View.GONE);
		} else {
			applyMessageTopMargin(messageContainer);
			messageContainer.setVisibility(View.VISIBLE);
			messageTextView.setText(message);
		}

	}
	
	public void setMessageColorRes(int colorId, boolean isLand) {
		if(isLand){
			messageTextColorLandscape = getColorById(colorId);
			messageTextView.setTextColor(messageTextColorLandscape);
		}else{
			messageTextColorPortrait = getColorById(colorId);
			messageTextView.setTextColor(messageTextColorPortrait);
		}
		
	}
	
	/**
	 * Takes a dimension resource id, not a pixel size, and converts it before use.
	 */
	public void setMessageSizeDimen(int size, boolean isLand){
		if(isLand){
			messageTextSizeLandscape = LayoutUtils.getPxByDimens(size);
			messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSizeLandscape);
		}else{
			messageTextSizePortrait = LayoutUtils.getPxByDimens(size);
			messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSizePortrait);
		}
	}
	
    /**
     * Uses the paint's fake bold flag, so the typeface itself is left unchanged.
     */
    public void setMessageBold(boolean isBold) {
        messageTextView.getPaint().setFakeBoldText(isBold);
    }

	// 有无标题时使用不同的上边距
	private void applyMessageTopMargin(View v) {
		// The cast requires that v sits in a LinearLayout; with a title or icon present, the
		// larger with-title margin dimension is used, otherwise the plain one.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		if(hasTitle()){
			params.topMargin = LayoutUtils.getPxByDimens(R.dimen.dialog_mid_message_view_with_title_margin_top_v);
		}else{
			params.topMargin = LayoutUtils.getPxByDimens(R.dimen.dialog_mid_message_view_margin_top_v);
		}
		v.setLayoutParams(params);
	}
	
	public void setMessageGravity(int gravity) {
		messageTextView.setGravity(gravity);
	}
	
	public void setTitleGravity(int gravity) {
		titleView.setGravity(gravity);
	}

	/**
	 * Null hides and empties the content area. A non-null view is added to whatever is already
	 * there, uses contentLayoutParams if they were set, and gets the same title-dependent top
	 * margin as the message.
	 */
	@Override
	public void setCustomView(View customView) {
		this.customView = customView;
		if (this.customView == null) {
			contentContainer.setVisibility(View.GONE);
			clearCustomView();
		}else{
			if (contentLayoutParams != null) {
				contentContainer.addView(this.customView, contentLayoutParams);
			}else{
				contentContainer.addView(this.customView);
			}
			applyMessageTopMargin(contentContainer);
			contentContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Uses the given params instead of contentLayoutParams and, unlike the one-argument form,
	 * leaves the container's top margin as it is.
	 */
	public void setCustomView(View customView, LinearLayout.LayoutParams params) {
		this.customView = customView;
		if (this.customView == null) {
			contentContainer.setVisibility(View.GONE);
			clearCustomView();
		}else{
			contentContainer.addView(this.customView, params);
			contentContainer.setVisibility(View.VISIBLE);
		}
	}

	public void setContentLayoutParams(ViewGroup.LayoutParams params) {
		this.contentLayoutParams = params;
	}
	
	/**
	 * The cast assumes the content container's parent is a LinearLayout.
	 */
	public LinearLayout.LayoutParams getContentLayoutParams(){
		return (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
	}

	public void clearCustomView() {
		contentContainer.removeAllViews();
	}

	/**
	 * If the device orientation differs from the one last applied, setStateMode re-reads it and
	 * refreshes the layout before the window is shown, so a dialog built in one orientation and
	 * shown in the other opens with the right state.
	 */
	@Override
	public void show() {
		//针对当前的显示状态来修正stateMode的状态
		if (isLandscape != OrientationUtil.isLandscape()) {
			setStateMode(stateMode);
		}
		
		super.show();
		
		CurrentDialogHolder.getInstance().setDialog(this);
		
	}
	
	/**
	 * The holder is reset to null on every dismiss, whichever dialog it held at that time.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		CurrentDialogHolder.getInstance().setDialog(null);
	}

	/**
	 * A null view is ignored; other views are removed only if they are children of the content
	 * container.
	 */
	public void removeCustomView(View view){
		if (view != null) {
			contentContainer.removeView(view);
		}
	}
	
	@Override
	public void setConfirmTextRes(int confirmTextRes) {
		this.setConfirmText(resources.getString(confirmTextRes));
	}

	/**
	 * Any of the confirm or cancel text and listener setters switches to confirmAndCancel mode,
	 * and updateButtons writes the new text at once; the last mode-switching call wins.
	 */
	@Override
	public void setConfirmText(CharSequence confirmText) {
		this.confirmText = confirmText;
		setButtonMode(ButtonMode.confirmAndCancel);
	}

	@Override
	public void setNegativeListener(android.content.DialogInterface.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
		setButtonMode(ButtonMode.confirmAndCancel);
	}

	@Override
	public void setCancelTextRes(int cancelTextRes) {
		this.setCancelText(resources.getString(cancelTextRes));
	}

	@Override
	public void setCancelText(CharSequence cancelText) {
		this.cancelText = cancelText;
		setButtonMode(ButtonMode.confirmAndCancel);
	}
	
	public void setTopSpacing(int height){
		
	}
	
	public void setBottomSpacing(int height){
		
	}

	@Override
	public void setPositiveListener(android.content.DialogInterface.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
		setButtonMode(ButtonMode.confirmAndCancel);
	}

	@Override
	public void setSingleTextRes(int singleTextRes) {
		this.setSingleText(resources.getString(singleTextRes));
	}

	/**
	 * Switches back to single mode; the constructor's defaults end here, showing the cancel string
	 * on the single button.
	 */
	@Override
	public void setSingleText(CharSequence singleText) {
		this.singleText = singleText;
		setButtonMode(ButtonMode.single);
	}
	
	/**
	 * Applied only to the view and not stored, so the next refreshLayout replaces it with the
	 * stored single-button color.
	 */
	public void setSingleTextColorValue(int color) {
		singleButton.setTextColor(color);
	}
	
	/**
	 * TextView.setTextSize(float) uses scaled pixel units, unlike the pixel-based setters above,
	 * and the value is not stored for refreshLayout.
	 */
	public void setSingleTextSizeValue(int size) {
		singleButton.setTextSize(size);
	}

	@Override
	public void setSingleListener(android.content.DialogInterface.OnClickListener singleListener) {
		this.singleListener = singleListener;
		setButtonMode(ButtonMode.single);
	}

	/**
	 * The none mode also hides the divider below the content.
	 */
	@Override
	public void hideButtons() {
		setButtonMode(ButtonMode.none);
	}

	/**
	 * Acts only on a real change: it flips isLandscape, moves stateMode to its partner for the
	 * other orientation, re-applies styles and size, and then tells the listener.
	 */
	@Override
	public void updateOrientation() {
		boolean landscape = LayoutUtils.isNotPortrait();
		if (isLandscape != landscape) {
			isLandscape = landscape;
			this.stateMode = this.stateMode.nextState();
			refreshLayout(isLandscape);
			if (orientationListener != null) {
				orientationListener.onOrientationChanged(isLandscape);
			}
		}
	}

	/**
	 * Orientation is re-checked on every focus change, so returning focus after a rotation
	 * triggers the relayout.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if (Log.isLoggable(LogTag.DIALOG, Log.DEBUG)) {
			Log.i(LogTag.DIALOG, " -->> onWindowFocusChanged = " + hasFocus);
		}

		updateOrientation();
	}

	/**
	 * The bottom-landscape helpers run first because they overwrite landscape fields that
	 * applyColors then copies onto the views; applyDialogLayout comes last to size and place the
	 * window.
	 */
	private void refreshLayout(boolean isLand) {
		applyBottomDividerColor();
		applyBottomTitleStyle();
		applyBottomButtonBackground();
		applyColors(isLand);
		applyDialogLayout();
	}

	/**
	 * The dialog background comes from the current state rather than from isLand, so it follows
	 * setStateMode's choice.
	 */
	private void applyColors(boolean isLand) {
		if (isLand) { // 横屏
			// 标题
			titleView.setTextColor(titleTextColorLandscape);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSizeLandscape);
			// 内容
			messageTextView.setTextColor(messageTextColorLandscape);
			messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSizeLandscape);
			dividerBelowContent.setBackgroundColor(dividerColorLandscape);
			// 单按钮的
			singleButton.setTextColor(singleTextColorLandscape);
			singleButton.setBackgroundResource(singleBgLandscape);
			singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, singleTextSizeLandscape);

			// 左按钮（取消/否）
			cancelButton.setTextColor(btn1TextColorLandscape);
			cancelButton.setBackgroundResource(btn1BgLandscape);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn1TextSizeLandscape);
			// 右按钮（确定/是）
			confirmButton.setTextColor(btn2TextColorLandscape);
			confirmButton.setBackgroundResource(btn2BgLandscape);
			confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn2TextSizeLandscape);
			
			dividerBetweenButtons.setBackgroundColor(dividerColorLandscape);
		} else { // 竖屏
			// 标题
			titleView.setTextColor(titleTextColorPortrait);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSizePortrait);
			// 内容
			messageTextView.setTextColor(messageTextColorPortrait);
			messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSizePortrait);
			dividerBelowContent.setBackgroundColor(dividerColorPortrait);
			// 单按钮的
			singleButton.setTextColor(singleTextColorPortrait);
			singleButton.setBackgroundResource(singleBgPortrait);
			singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, singleTextSizePortrait);
			// 左按钮（取消/否）
			cancelButton.setTextColor(btn1TextColorPortrait);
			cancelButton.setBackgroundResource(btn1BgPortrait);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn1TextSizePortrait);
			// 右按钮（确定/是）
			confirmButton.setTextColor(btn2TextColorPortrait);
			confirmButton.setBackgroundResource(btn2BgPortrait);
			confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn2TextSizePortrait);
			dividerBetweenButtons.setBackgroundColor(dividerColorPortrait);
		}

		dialogLayout.setBackgroundResource(stateMode.bgResource);
	}

	/**
	 * MATCH_PARENT becomes the display width in pixels, and other widths are used as given. Only
	 * WRAP_CONTENT states get margins: with horizontalMargin of 16 px, that is 16 left, top and
	 * right and 0 at the bottom. A landscapeWidth above zero overrides both width and max width
	 * while landscape.
	 */
	private void applyDialogLayout() {
		if (stateMode.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			dialogLayoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
		}else{
			dialogLayoutParams.width = stateMode.width;
		}
		if (stateMode.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			dialogLayoutParams.setMargins(horizontalMargin, horizontalMargin, horizontalMargin, 0);
		}else{
			dialogLayoutParams.setMargins(0, 0, 0, 0);
		}
		dialogLayout.setMaxWidth(customMaxWidth > 0 ? customMaxWidth : stateMode.maxWidth);
		if (isLandscape && landscapeWidth > 0) {
			dialogLayoutParams.width = landscapeWidth;
			dialogLayout.setMaxWidth(landscapeWidth);
		}
		dialogLayout.setLayoutParams(dialogLayoutParams);
		windowLayoutParams.gravity = stateMode.gravity;
		this.getWindow().setAttributes(windowLayoutParams);
	}

	/**
	 * The casts tie this class to the layout: cancel and confirm must be Buttons, the message a
	 * ScrollView, the root a DialogLayout whose params are FrameLayout.LayoutParams.
	 */
	private void bindViews() {
		titleLayout = findViewById(R.id.dialog_title_layout);
		titleView = (TextView) findViewById(R.id.dialog_title);
		iconView = (ImageView) findViewById(R.id.dialog_ic);
		messageContainer = (ScrollView) findViewById(R.id.dialog_message);
		messageTextView = (TextView) findViewById(R.id.dialog_message_text);
		contentContainer = (ViewGroup) findViewById(R.id.dialog_content);
		cancelButton = (Button) findViewById(R.id.dialog_btn1);
		confirmButton = (Button) findViewById(R.id.dialog_btn2);
		singleButton = (TextView) findViewById(R.id.dialog_btn_single_text);
		multipleButtonContainer = (ViewGroup) findViewById(R.id.dialog_btn_multiple);
		dividerBelowContent = findViewById(R.id.dialog_line_below_content);
		dividerBetweenButtons = findViewById(R.id.dialog_line_between_btn);
		dialogLayout = (DialogLayout) findViewById(R.id.dialog);
		dialogLayout.setCurrentDialog(this);
		dialogLayoutParams = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();

	}

	/**
	 * The confirm and cancel texts are stored first, then setSingleText leaves the mode at single.
	 * The message and custom view start hidden, and setStateMode performs the first full layout
	 * refresh.
	 */
	private void setDefaultTexts() {
		setTitle(resources.getString(R.string.mapbar_prompt));
		setConfirmText(resources.getString(R.string.confim_value));
		setCancelText(resources.getString(R.string.cancel));
		setSingleText(resources.getString(R.string.cancel));
		setMessage((CharSequence) null);
		setCustomView((View) null);
		setStateMode(DialogStateMode.CENTER_PORTRAIT);
	}

	/**
	 * Both title sizes start from the same button text size dimension; only the colors differ by
	 * orientation.
	 */
	private void initTitleStyles() {
		titleTextSizePortrait = LayoutUtils.getPxByDimens(R.dimen.dialog_button_text_size_v);
		titleTextColorPortrait = getColorById(R.color.dialog_title_color_v);
		titleTextColorLandscape = getColorById(R.color.dialog_title_color_h);
		titleTextSizeLandscape = LayoutUtils.getPxByDimens(R.dimen.dialog_button_text_size_v);
	}

	private void initMessageStyles() {
		messageTextSizePortrait = LayoutUtils.getPxByDimens(R.dimen.dialog_mid_message_text_size_v);
		messageTextSizeLandscape = LayoutUtils.getPxByDimens(R.dimen.dialog_mid_message_text_size_h);
		messageTextColorPortrait = getColorById(R.color.dialog_mid_message_color_v);
		messageTextColorLandscape = getColorById(R.color.dialog_mid_message_color_h);
	}

	private void initButtonStyles() {
		btn1TextSizePortrait = LayoutUtils.getPxByDimens(R.dimen.dialog_button_text_size_v);
		btn1TextColorPortrait = getColorById(R.color.dialog_cancel_button_text_color_center);
		btn2TextSizePortrait = LayoutUtils.getPxByDimens(R.dimen.dialog_button_text_size_v);
		btn2TextColorPortrait = getColorById(R.color.dialog_sure_button_text_color_center);
		btn1TextSizeLandscape = LayoutUtils.getPxByDimens(R.dimen.dialog_button_text_size_h);
		btn1TextColorLandscape = getColorById(R.color.dialog_cancel_button_text_color_center_h);
		btn2TextSizeLandscape = LayoutUtils.getPxByDimens(R.dimen.dialog_button_text_size_h);
		btn2TextColorLandscape = getColorById(R.color.dialog_sure_button_text_color_center_h);
		singleTextColorPortrait = getColorById(R.color.dialog_sure_button_text_color_center);
		singleTextSizePortrait = LayoutUtils.getPxByDimens(R.dimen.dialog_single_button_cancel_text_size_v);
		singleTextColorLandscape = getColorById(R.color.dialog_sure_button_text_color_center);
		singleTextSizeLandscape = LayoutUtils.getPxByDimens(R.dimen.dialog_single_button_cancel_text_size_h);
	}
	
	/**
	 * Resets every button background to the center variants, the same ids as the field
	 * initializers.
	 */
	private void initButtonBackgrounds(){
		singleBgPortrait = singleButtonCenterBg;
		singleBgLandscape = singleButtonCenterBg;
		
		btn1BgPortrait = leftButtonCenterBg;
		btn1BgLandscape = leftButtonCenterBg;
		
		btn2BgPortrait = rightButtonCenterBg;
		btn2BgLandscape = rightButtonCenterBg;
	}

	private void initDividerColors() {
		dividerColorPortrait = getColorById(R.color.dialog_divided_line_color_center_v);
		dividerColorLandscape = getColorById(R.color.dialog_divided_line_color_center_h);
	}
	
	/**
	 * These helpers change only landscape fields and only in BOTTOM_LANDSCAPE, so in every other
	 * state they leave all values as they are.
	 */
	private void applyBottomDividerColor(){
		if (stateMode == DialogStateMode.BOTTOM_LANDSCAPE) {
			dividerColorLandscape = getColorById(R.color.dialog_divided_line_color_bottom_h);
		}
	}
	private void applyBottomTitleStyle() {
		if (stateMode == DialogStateMode.BOTTOM_LANDSCAPE) {
			titleTextColorLandscape = getColorById(R.color.dialog_title_color_bottom_h);
			titleTextSizeLandscape = LayoutUtils.getPxByDimens(R.dimen.dialog_title_text_size_bottom_h);
		}
	}

	private void applyBottomButtonBackground() {
		if (stateMode == DialogStateMode.BOTTOM_LANDSCAPE) {
			singleBgLandscape = singleButtonBottomBg;
		}
	}

	/**
	 * True when the title text is not null or empty according to StringUtil.isNull, or when an
	 * icon is set.
	 */
	private boolean hasTitle() {
		return !StringUtil.isNull(title) || iconDrawable != null;
	}

	public void updateTitleVisibility() {
		final int visibility = hasTitle() ? View.VISIBLE : View.GONE;
		titleLayout.setVisibility(visibility);
	}

	/**
	 * The requested mode is swapped for its partner when its orientation does not match the
	 * device. For example, CENTER_PORTRAIT has orientation 1, so on a landscape device nextState
	 * gives CENTER_LANDSCAPE before the refresh.
	 */
	public void setStateMode(DialogStateMode stateMode) {
		this.stateMode = stateMode;
		isLandscape = LayoutUtils.isNotPortrait();
		if (isLandscape) {
			if (stateMode.orientation == 1) {
				this.stateMode = stateMode.nextState();
			}
		}else{
			if (stateMode.orientation == 2) {
				this.stateMode = stateMode.nextState();
			}
		}
		refreshLayout(isLandscape);
	}

	/**
	 * Re-applies text and the shared click listener each time, so changing text after the mode is
	 * set still shows up once the mode is set again.
	 */
	private void updateButtons() {
		switch (this.buttonMode) {

		case none: // 没有按钮，最简单的提示了
			singleButton.setVisibility(View.GONE);
			multipleButtonContainer.setVisibility(View.GONE);
			dividerBelowContent.setVisibility(View.GONE);
			break;

		case single: // 单按钮弹框
			singleButton.setText(singleText);
			singleButton.setOnClickListener(clickListener);
			singleButton.setVisibility(View.VISIBLE);
			multipleButtonContainer.setVisibility(View.GONE);
			dividerBelowContent.setVisibility(View.VISIBLE);
			break;

		case confirmAndCancel: // 两个按钮（取消/确定）弹框，有个底部两个按钮“取消/确定”
			this.cancelButton.setText(cancelText);
			this.confirmButton.setText(confirmText);
			this.cancelButton.setOnClickListener(clickListener);
			this.confirmButton.setOnClickListener(clickListener);
			btn1Enabled = false;
			btn2Enabled = true;
			if (btn1Enabled) {
				enableButton(cancelButton);
			} else {
				disableButton(cancelButton);
			}
			if (btn2Enabled) {
				enableButton(confirmButton);
			} else {
				disableButton(confirmButton);
			}

			this.singleButton.setVisibility(View.GONE);
			this.multipleButtonContainer.setVisibility(View.VISIBLE);

			dividerBelowContent.setVisibility(View.VISIBLE);
			break;

		}
	}

	private void enableButton(TextView view) {
	}

	private void disableButton(TextView view) {
	}

	/**
	 * The constructor inflates through super directly; calling this later replaces the window
	 * content while all bound fields still point at views from the first layout.
	 */
	@Deprecated
	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
	}
	
	/**
	 * Text arguments are string resource ids resolved at once; the call ends by switching to
	 * confirmAndCancel, which rebuilds the button row.
	 */
	public void setConfirmAndCancelButtons(  
			int confirmText, boolean btn1Enabled,
			android.content.DialogInterface.OnClickListener negativeListener, int cancelText, 
			boolean btn2Enabled,android.content.DialogInterface.OnClickListener positiveListener){
		this.btn2Enabled = btn2Enabled;
		this.btn1Enabled = btn1Enabled;
		
		this.confirmText = resources.getString(confirmText);
		this.cancelText = resources.getString(cancelText);

		this.negativeListener = negativeListener;
		this.positiveListener = positiveListener;
		setButtonMode(ButtonMode.confirmAndCancel);
	}
	public void setConfirmAndCancelButtonsRes(int confirmText, 
			android.content.DialogInterface.OnClickListener negativeListener, int cancelText, 
			android.content.DialogInterface.OnClickListener positiveListener){
		this.confirmText = resources.getString(confirmText);
		this.cancelText = resources.getString(cancelText);
		
		this.negativeListener = negativeListener;
		this.positiveListener = positiveListener;
		setButtonMode(ButtonMode.confirmAndCancel);
	}
	
	/**
	 * Public entry that both stores the mode and rebuilds the button row immediately.
	 */
	public void setButtonMode(ButtonMode buttonMode) {
		this.buttonMode = buttonMode;
		updateButtons();
	}
	
	/**
	 * The constructor starts with outside touches not cancelling the dialog.
	 */
	public void setOutsideTouchCancelable(boolean cancelable){
		setCanceledOnTouchOutside(cancelable);
	}
	
	public void setOrientationListener(OrientationListener listener){
		this.orientationListener = listener;
	}
	
	/**
	 * Assumes the divider sits in a LinearLayout, as the cast requires.
	 */
	public void setDividerMargins(int left, int top, int right, int bottom){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerBelowContent.getLayoutParams();
		params.setMargins(left, top, right, bottom);
		dividerBelowContent.setLayoutParams(params);
	}
	
	/**
	 * Re-applies the layout at once; a value of zero restores the state's own maxWidth.
	 */
	public void setCustomMaxWidth(int maxWidth) {
		this.customMaxWidth = maxWidth;
		applyDialogLayout();
	}
	
	protected void performNegativeClick() {
		if (negativeListener != null) {
			negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
		}
	}

	/**
	 * The single button reports BUTTON_POSITIVE as its which value.
	 */
	protected void performSingleClick() {
		if (singleListener != null) {
			singleListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
		}
	}
	
	public static interface OrientationListener{
		void onOrientationChanged(boolean landscape);
	}

	/**
	 * 按钮点击监听：不关心点的是哪个按钮时使用，点击时调用 onClick()
	 */
	public static abstract class UmengOnClickListener implements DialogInterface.OnClickListener {
		/**
		 * The dialog and which arguments are dropped; subclasses only see that some button was
		 * pressed.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			onClick();
		}

		public abstract void onClick();
	}


	/**
	 * After the matching listener, if any, returns, the dialog is dismissed, even when no listener
	 * is set or the id matches no case.
	 */
	final private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_btn_single_text: //单一按钮被点击
				 performSingleClick();
				 break;
			case R.id.dialog_btn1: // 左边按钮被点击了
				if (positiveListener != null) {
					positiveListener.onClick(CustomDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
				break;
			case R.id.dialog_btn2: // 右边按钮被点击了
				performNegativeClick();
				break;
			}
			CustomDialog.this.dismiss(); // 按钮点击以后窗口自动关闭(dismiss)
		}

	}

	/**
	 * The pixel values in these constants are resolved once, when the enum class is first
	 * initialized, and are not recomputed later.
	 */
	public static enum DialogStateMode {
		CENTER_LANDSCAPE(Gravity.CENTER, R.drawable.bg_dialog_center, ViewGroup.LayoutParams.WRAP_CONTENT, 1, 2, LayoutUtils.getPxByDimens(R.dimen.layer_check_location_land_width)), // 横向弹窗的
		CENTER_PORTRAIT(Gravity.CENTER, R.drawable.bg_dialog_center, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1, LayoutUtils.getPxByDimens(R.dimen.layer_check_location_land_width)), 
		BOTTOM_LANDSCAPE(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, R.drawable.bg_dialog_bottom_landscape, LayoutUtils.getPxByDimens(R.dimen.dialog_width_bottom_h), 3, 2, LayoutUtils.getPxByDimens(R.dimen.dialog_setting_landscape_width)), // 横向弹窗的
		BOTTOM_PORTRAIT(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, R.drawable.bg_dialog_bottom_portrait, ViewGroup.LayoutParams.MATCH_PARENT, 2, 1, LayoutUtils.getPxByDimens(R.dimen.dialog_setting_landscape_width)),
		LANDSCAPE_CENTER(Gravity.CENTER, R.drawable.bg_dialog_center, ViewGroup.LayoutParams.WRAP_CONTENT, 5, 2, LayoutUtils.getPxByDimens(R.dimen.dialog_setting_landscape_width)), 
		PORTRAIT_BOTTOM(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, R.drawable.bg_dialog_bottom_portrait, LayoutUtils.getPxByDimens(R.dimen.dialog_bottom_landscape_width), 4, 1, LayoutUtils.getPxByDimens(R.dimen.dialog_bottom_landscape_width));
		
		public int gravity;
		public int bgResource;
		public int width;
		public int maxWidth;
		private int nextStateIndex;
		// 1: 竖屏状态, 2: 横屏状态
		public int orientation;
 		
		/**
		 * maxWidth comes last in the arguments although it is declared before nextStateIndex, so
		 * the last constructor value in each constant is the max width.
		 */
		private DialogStateMode(int gravity, int bgResource, int width, int nextStateIndex, int orientation, int maxWidth) {
			this.gravity = gravity;
			this.bgResource = bgResource;
			this.width = width;
			this.nextStateIndex = nextStateIndex;
			this.orientation = orientation;
			this.maxWidth = maxWidth;
		}

		/**
		 * The indices pair states across orientations: CENTER_PORTRAIT and CENTER_LANDSCAPE,
		 * BOTTOM_PORTRAIT and BOTTOM_LANDSCAPE, LANDSCAPE_CENTER and PORTRAIT_BOTTOM. Any other
		 * index falls back to CENTER_PORTRAIT.
		 */
		public DialogStateMode nextState() {
			
			DialogStateMode stateMode = CENTER_PORTRAIT;
			switch (this.nextStateIndex) {
			case 0:
				stateMode =  CENTER_LANDSCAPE;
				break;
			case 1:
				stateMode =  CENTER_PORTRAIT;
				break;
			case 2:
				stateMode =  BOTTOM_LANDSCAPE;
				break;
			case 3:
				stateMode =  BOTTOM_PORTRAIT;
				break;
			case 4:
				stateMode =  LANDSCAPE_CENTER;
				break;
			case 5:
				stateMode = PORTRAIT_BOTTOM;
				break;
			}
			return stateMode;
		}
	}

	public static enum ButtonMode {
		single, confirmAndCancel, three, none
	}

	/**
	 * Zero means no landscape override; read only by applyDialogLayout.
	 */
	private int landscapeWidth = 0;

	/**
	 * 横屏时弹窗的宽度（像素），竖屏不受影响；0 表示按状态的宽度
	 */
	public void setLandscapeWidth(int width) {
		// Applied at once through applyDialogLayout, but it only changes the size while
		// isLandscape is true.
		this.landscapeWidth = width;
		applyDialogLayout();
	}

	/**
	 * 自定义内容区的内边距
	 */
	public void setCustomViewPadding(int left, int top, int right, int bottom) {
		// The padding sits on the container, so every custom view added to it shares the same
		// inset.
		contentContainer.setPadding(left, top, right, bottom);
	}
}
