/*
 * Abstract base for the app's dialogs. It fixes a themed Dialog constructor and declares the
 * setters each concrete dialog implements for icon, message, custom content, button captions and
 * listeners, mostly as resource-id and value pairs. DialogLayout calls updateOrientation on the
 * BaseDialog it is attached to after a configuration change.
 */
package com.ellaza.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 应用对话框的基类：图标、消息、自定义内容、按钮文字和监听，以及横竖屏切换时的刷新。
 */
public abstract class BaseDialog extends Dialog {

	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/**
	 * Resolves a color resource id to its value through the dialog's own context, so subclasses
	 * need no separate context.
	 */
	public int getColorById(int colorId) {
		return getContext().getResources().getColor(colorId);
	}

	public abstract void setIconRes(int resId);

	public abstract void setIcon(Drawable icon);

	public abstract void setMessageRes(int id);

	public abstract void setMessage(CharSequence text);

	public abstract void setCustomView(View customView);

	public abstract void setConfirmTextRes(int confirmTextRes);

	public abstract void setConfirmText(CharSequence confirmText);

	public abstract void setCancelTextRes(int cancelTextRes);

	public abstract void setCancelText(CharSequence cancelText);

	public abstract void setSingleTextRes(int singleTextRes);

	public abstract void setSingleText(CharSequence singleText);

	public abstract void setPositiveListener(DialogInterface.OnClickListener positiveListener);

	public abstract void setNegativeListener(DialogInterface.OnClickListener negativeListener);

	public abstract void setSingleListener(DialogInterface.OnClickListener singleListener);

	public abstract void hideButtons();

	/**
	 * 屏幕方向改变后按新方向刷新对话框。
	 */
	public abstract void updateOrientation();
}
