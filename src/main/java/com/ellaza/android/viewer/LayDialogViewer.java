/*
 * Builds a dialog from a title row (text plus optional icon), a scrollable message, a slot for a
 * custom view, a divider and a bottom button bar. View injection and annotation lookups are
 * created lazily by LayDialogViewerAspect, and the constructor gives the aspect a join point for
 * setting up the button bar. Each content setter updates its view and then recomputes the shared
 * title-row or divider visibility from the stored title, icon, message, custom view and button-bar
 * state. Button setters record a mode and "set" flags, and validateButtons rebuilds the button
 * arrays for that mode and shows the bar once the needed texts and listeners are present. appear()
 * must run first on the initial orientation, because it fetches the resources that the resource-id
 * setters use.
 */
package com.ellaza.android.viewer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.viewer.BottomGuideViewer.DrawType;
import com.ellaza.android.viewer.BottomGuideViewer.ItemClickCallback;
import com.ellaza.android.viewer.BottomGuideViewer.ViewData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 对话框视图
 * 
 */
@ViewerSetting(layoutIds = { R.layout.lay_dialog, R.layout.lay_land_dialog })
public class LayDialogViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

	// These fields are filled by injectView through LayDialogViewerAspect. They are null until injection
	// runs.
	@InjectView(id = R.id.lay_dialog_title_layout)
	RelativeLayout titleLayout;
	@InjectView(id = R.id.lay_dialog_title)
	TextView titleView;
	@InjectView(id = R.id.lay_dialog_message)
	ScrollView messageScroll;
	@InjectView(id = R.id.lay_dialog_message_text)
	TextView messageText;
	@InjectView(id = R.id.lay_dialog_custom)
	ViewGroup customContainer;
	@InjectView(id = R.id.lay_dialog_context_line)
	View contentDivider;
	@ViewInject(id = R.id.lay_dialog_btn_default)
	BottomGuideViewer buttonBar;

	private CharSequence title;
	private CharSequence message;

	private Resources resources;
	private Context context;

	private Drawable icon;
	private ImageView iconView;

	private String positiveText;
	private int positiveButtonId;
	private String negativeText;
	private int negativeButtonId;
	private String singleText;
	private int singleButtonId;
	private String[] buttonTexts;
	private int[] buttonIds;
	private ButtonMode buttonMode;

	private View customView;

	/**
	 * 要使用的按钮模式
	 */
	public enum ButtonMode {
		/**
		 * 只有一个按钮
		 */
		single,
		/**
		 * 两个按钮
		 */
		multiple,
		/**
		 * 三个按钮
		 */
		three,
		/**
		 * 自定义个数的按钮
		 */
		custom
	}

	// Callbacks for the single, positive and negative buttons; validateButtons copies them into
	// buttonListeners.
	BottomGuideViewer.ItemClickCallback singleListener,positiveListener,negativeListener;
	BottomGuideViewer.ItemClickCallback[] buttonListeners;

	// The "set" flags record which texts and listeners were supplied; buttonsReady is never
	// cleared in this class, so after it first becomes true every later validateButtons call shows
	// the bar.
	private boolean positiveListenerSet, negativeListenerSet, singleListenerSet, singleTextSet, positiveTextSet,
			negativeTextSet, buttonsReady, customButtonsSet;

	private AnnotationProvider annotationProvider;
	private InjectViewListener injectListener;

	@Override
	public Annotation getAnnotation(Class annoClass) {
		if (annotationProvider == null) {
			// Created on first use and cached, so the aspect is asked only once per instance.
			annotationProvider = LayDialogViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annoClass);
	}

	@Override
	public void injectView() {
		if (injectListener == null) {
			// injectView and injectViewToSubViewer share this one cached injector.
			injectListener = LayDialogViewerAspect.aspectOf().createViewInjector(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = LayDialogViewerAspect.aspectOf().createViewInjector(this);
		}
		injectListener.injectViewToSubViewer();
	}

	// The construction join point is handed to LayDialogViewerAspect.initBottomGuide.
	public LayDialogViewer() {
		// initPoint is filled by the static initializer before any instance exists, so it is set
		// here.
		LayDialogViewerAspect.aspectOf().initBottomGuide(Factory.makeJP(initPoint, this, this));
	}

	@Override
	public void appear() {
		if (isInitOrientation()) {
			// Context and resources are taken only on the initial orientation; the resource-id
			// setters need them.
			context = getContext();
			resources = context.getResources();
			setTitle(null);
			setMessage(null);
			// Starts each initial appearance with no title, no message and a hidden button bar,
			// which also hides the title row and divider.
			hideButtons();
		}
		if (isOrientationChange()) {
			// Backgrounds are swapped only when the orientation changes: portrait uses a drawable,
			// landscape a solid colour.
			if (!isNotPortrait()) {
				// 竖屏
				getContentView().setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.bg_alert));
			} else {
				// 横屏
				getContentView().setBackgroundColor(
						GlobalUtil.getResources().getColor(R.color.handcar_popwindow_background_color));
			}
		}
	}

	private ImageView createIconView() {
		ImageView iv = new ImageView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Places the icon in the title RelativeLayout to the left of the title text.
		lp.addRule(RelativeLayout.LEFT_OF, R.id.lay_dialog_title);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv.setLayoutParams(lp);
		return iv;
	}

	/**
	 * 设置标题栏
	 */
	public void setTitle(CharSequence title) {
		this.title = title;
		if (!TextUtils.isEmpty(this.title)) {
			// An empty title leaves the previous text in the TextView but hides it.
			titleView.setText(this.title);
		}
		titleView.setVisibility(TextUtils.isEmpty(this.title) ? View.GONE : View.VISIBLE);
		updateTitleVisibility();
	}

	public void setTitleColor(int color) {
		// The argument is a colour resource id, resolved through resources, not a colour value.
		titleView.setTextColor(resources.getColor(color));
	}

	/**
	 * 用资源ID设置标题
	 */
	public void setTitleResId(int resid) {
		setTitle(resources.getString(resid));
	}

	/**
	 * 设置标题左图标
	 */
	public void setIconResId(int id) {
		setIcon(resources.getDrawable(id));
	}

	private void setIcon(Drawable icon) {
		this.icon = icon;
		if (iconView != null) {
			// Any previous icon view is removed first, so repeated calls never stack icons; null
			// leaves no icon.
			titleLayout.removeView(iconView);
			iconView = null;
		}
		if (this.icon != null) {
			iconView = createIconView();
			iconView.setBackgroundDrawable(this.icon);
			iconView.setVisibility(View.VISIBLE);
			titleLayout.addView(iconView);
		}
		updateTitleVisibility();
	}

	private void updateTitleVisibility() {
		// The title row hides only when both the title text and the icon are absent.
		if (TextUtils.isEmpty(title) && icon == null) {
			titleLayout.setVisibility(View.GONE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 文字内容
	 */
	public void setMessage(CharSequence message) {
		this.message = message;
		// When hidden, the old message text stays in the TextView.
		if (StringUtil.isNull(this.message)) {
			messageScroll.setVisibility(View.GONE);
		} else {
			messageScroll.setVisibility(View.VISIBLE);
			messageText.setText(this.message);
		}
		updateDividerVisibility();
	}

	/**
	 * 自定义View
	 */
	public void setCustomView(View view) {
		customView = view;
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>view： " + view + " ，vcustom: " + customView);
		}
		// Cleared first so the container holds at most one custom view.
		customContainer.removeAllViews();
		if (customView == null) {
			customContainer.setVisibility(View.GONE);
		} else {
			// A view that still has a parent cannot be added to another one, so it is detached
			// first.
			customView = detachFromParent(customView);
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			frameParams.gravity = Gravity.CENTER;
			customContainer.addView(customView,frameParams);
			customContainer.setVisibility(View.VISIBLE);
		}
		updateDividerVisibility();
	}

	private View detachFromParent(View view) {
		ViewGroup oriParent = (ViewGroup) view.getParent();
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>   view.parent: " + oriParent);
		}
		if (oriParent != null) {
			oriParent.removeView(view);
		}
		return view;
	}

	private void updateDividerVisibility() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " messageText-->> " + message+" ,v_mCustomView--" + customView);
		}
		// The divider shows only when there is a message or custom view and the button bar is
		// visible; with only buttons, or content without buttons, it is hidden.
		if ((TextUtils.isEmpty(message) && customView == null)
				|| buttonBar.getContentView().getVisibility() != View.VISIBLE) {
			contentDivider.setVisibility(View.GONE);
		} else {
			contentDivider.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置确定按钮信息
	 */
	public void setPositiveButton(String text, int backgroundId) {
		// Any positive or negative setter switches the dialog to two-button mode, even after
		// single-button setters.
		setButtonMode(ButtonMode.multiple);
		positiveText = text;
		positiveButtonId = backgroundId;
		positiveTextSet = true;
		validateButtons();
	}

	public void setPositiveButton(String text) {
		setPositiveButton(text, 0);
	}

	public void setPositiveButtonResId(int id) {
		setPositiveButton(resources.getString(id));
	}

	/**
	 * 设置取消按钮信息
	 */
	public void setNegativeButton(String text, int resBackgroundColor) {
		setButtonMode(ButtonMode.multiple);
		negativeText = text;
		negativeButtonId = resBackgroundColor;
		negativeTextSet = true;
		validateButtons();
	}

	public void setNegativeButton(String text) {
		setNegativeButton(text, 0);
	}

	public void setNegativeButtonResId(int id) {
		setNegativeButton(resources.getString(id));
	}

	public void setPositiveListener(ItemClickCallback callback) {
		setButtonMode(ButtonMode.multiple);
		positiveListener = callback;
		positiveListenerSet = true;
		validateButtons();
	}

	public void setNegativeListener(ItemClickCallback callback) {
		setButtonMode(ButtonMode.multiple);
		negativeListener = callback;
		negativeListenerSet = true;
		validateButtons();
	}

	/**
	 * 设置单个按钮时的显示文本
	 */
	public void setSingleButton(String text) {
		setSingleButton(text, 0);
	}

	public void setSingleButton(String text, int backgroundId) {
		setButtonMode(ButtonMode.single);
		singleText = text;
		if (backgroundId != 0) {
			// A background id of 0 keeps the earlier single-button background instead of clearing
			// it.
			singleButtonId = backgroundId;
		}
		singleTextSet = true;
		validateButtons();
	}

	public void setSingleButtonResId(int resId) {
		setSingleButton(resources.getString(resId));
	}

	public void setSingleButtonId(int backgroundId) {
		// Sets only the background, not a flag, so it never makes the single button ready by
		// itself.
		setButtonMode(ButtonMode.single);
		singleButtonId = backgroundId;
		validateButtons();
	}

	public void setSingleListener(ItemClickCallback callback) {
		setButtonMode(ButtonMode.single);
		singleListener = callback;
		singleListenerSet = true;
		validateButtons();
	}
	
	private void setButtonMode(ButtonMode mode) {
		buttonMode = mode;
	}

	private void allocateButtons(boolean single) {
		if (single) {
			// Fresh arrays on every call, so slots not filled by validateButtons stay null or 0.
			buttonIds = new int[1];
			buttonTexts = new String[1];
			buttonListeners = new ItemClickCallback[1];
		} else {
			buttonIds = new int[2];
			buttonTexts = new String[2];
			// The loop in showButtons runs over buttonTexts, so only the first two listener slots
			// are read.
			buttonListeners = new ItemClickCallback[3];
		}
	}

	private void showButtons() {
		ArrayList<ViewData> datas = new ArrayList<>();

		buttonBar.getContentView().setVisibility(View.VISIBLE);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->>setBtn:"+buttonTexts.length+"   "+Arrays.toString(buttonTexts));
		}
		// Indexes buttonIds and buttonListeners by buttonTexts' positions, so for custom buttons
		// those arrays must be at least as long as the texts.
		for(int i=0;i<buttonTexts.length;i++){
			ViewData e = new ViewData(DrawType.Horizontal,buttonIds[i], buttonTexts[i],buttonListeners[i]);
			datas.add(e);
		}
		buttonBar.replaceItems(datas);

		updateDividerVisibility();

	}

	private void validateButtons() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " validateButton-->>buttonMode: "+buttonMode);
		}
		switch (buttonMode) {
		case single:
			allocateButtons(true);
			buttonTexts[0] = singleText;
			buttonListeners[0] = singleListener;
			buttonIds[0] = singleButtonId;
			// Single mode is ready only once both setSingleButton and setSingleListener have been
			// called, in either order.
			if (singleListenerSet && singleTextSet) {
				buttonsReady = true;
			}
			break;
		case multiple:
			allocateButtons(false);
			// An empty text leaves that slot null.
			if (!TextUtils.isEmpty(positiveText))
				buttonTexts[0] = positiveText;
			if (!TextUtils.isEmpty(negativeText))
				buttonTexts[1] = negativeText;
			buttonIds[0] = positiveButtonId;
			buttonIds[1] = negativeButtonId;
			buttonListeners[0] = positiveListener;
			buttonListeners[1] = negativeListener;
			// Needs all four calls: e.g. after setPositiveButton("OK") and setPositiveListener(cb)
			// alone the bar is not shown; adding the negative text and listener shows two items.
			if (positiveTextSet && positiveListenerSet && negativeListenerSet && negativeTextSet) {
				buttonsReady = true;
			}
			break;
		case custom:
			// Custom arrays were already stored by setCustomButtons, so this only checks that they
			// were given.
			if (customButtonsSet) {
				buttonsReady = true;
			}
			break;
		default:
			hideButtons();
			break;
		}
		if (buttonsReady) {
			showButtons();
		}
	}

	/**
	 * 设置自定义按钮信息
	 */
	public void setCustomButtons(String[] texts, int[] backgroundIds, ItemClickCallback[] listeners) {
		setButtonMode(ButtonMode.custom);
		// The arrays are kept as given and read later by showButtons.
		buttonTexts = texts;
		buttonIds = backgroundIds;
		buttonListeners = listeners;
		customButtonsSet = true;
		validateButtons();
	}

	public void hideButtons() {
		buttonBar.getContentView().setVisibility(View.GONE);
	}

	/**
	 * 重置所有设置
	 */
	public void reset() {
		setTitle(null);
		setIcon(null);
		setMessage(null);
		setCustomView(null);
		// Clears the bar's items and the content views, but leaves button texts, listeners, mode
		// and flags as they were.
		buttonBar.replaceItems(null);
		hideButtons();
	}

	static {
		// Runs when the class loads, before any constructor reads initPoint.
		initJoinPoints();
	}

	private static JoinPoint.StaticPart initPoint;

	private static void initJoinPoints() {
		Factory factory = new Factory("LayDialogViewer.java", LayDialogViewer.class);
		// Builds the static join-point description for this class's constructor, which the
		// constructor passes to the aspect.
		initPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.LayDialogViewer", "", "",
				""), 95);
	}
}
