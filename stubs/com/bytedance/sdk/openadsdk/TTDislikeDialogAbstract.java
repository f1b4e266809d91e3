// Stand-in for the ad SDK: base of the app's own dislike dialog; it shows the subclass's layout.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TTDislikeDialogAbstract extends Dialog {

	public TTDislikeDialogAbstract(Context context) {
		super(context);
	}

	public TTDislikeDialogAbstract(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View content = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			setContentView(content, params);
		} else {
			setContentView(content);
		}
	}

	public abstract int getLayoutId();

	public abstract int[] getTTDislikeListViewIds();

	public abstract ViewGroup.LayoutParams getLayoutParams();
}
