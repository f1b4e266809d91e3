/*
 * Wires up the version-information screen: registerListener binds the top bar and the contact rows
 * of OptionCopyRightView, and setViewData sets the title. The top bar's left button and the back
 * key both leave the screen through goBack. One shared listener handles every contact row and
 * tells the rows apart by view id. For each row it passes an integer code and a string to
 * IntentWrapper and tries to start the resulting activity. registerListener must run before
 * setViewData, because the top bar is only looked up there.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

public class OptionCopyRightEvent extends ViewEventAbs {

	private Context context;
	private OptionCopyRightView copyRightView;
	SimpleTopBar optionTopView;

	public OptionCopyRightEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(View v) {
		parentView = v;
		// Kept in this class's own field so the row listener below can build each IntentWrapper
		// from the view's context.
		context = v.getContext();
		optionTopView = (SimpleTopBar) v.findViewById(R.id.option_top_layout);
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT://返回
					back();
					break;
				default:
					break;
				}
			}
		});
		copyRightView = (OptionCopyRightView) v
				.findViewById(R.id.option_copyright_layout);
		copyRightView.setTxtClick(txtListener);
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	/**
	 * Both arguments are ignored and the title is always the same fixed text; this throws if
	 * registerListener has not yet set optionTopView.
	 */
	public void setViewData(OPTION_VIEW_TYPE optionVersionInfo, Object obj) {
		optionTopView.setCenterTitleText("版本信息");
	}

	View.OnClickListener BtnBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};

	View.OnClickListener txtListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Except for the weibo row, each branch passes the same string that the view displays
			// under that row; ids not listed here do nothing.
			switch (v.getId()) {
			case R.id.txt_option_bbs:
				new IntentWrapper(context).generateIntent(
						4096,
						"http://bbs.navapp.example").tryStartActivity();
				break;
			case R.id.txt_option_email:
				new IntentWrapper(context).generateIntent(4098,
						"plain/text", "support@navapp.example").tryStartActivity();
				break;
			case R.id.txt_option_hot_line:
				new IntentWrapper(context).generateIntent(4097,
						"4000000001").tryStartActivity();
				break;
			case R.id.txt_option_hot_line2:
				new IntentWrapper(context).generateIntent(4097,
						"01000000002").tryStartActivity();
				break;
			case R.id.txt_option_website:
				new IntentWrapper(context).generateIntent(
						4096,
						"http://mobile.navapp.example").tryStartActivity();
				break;
			case R.id.txt_option_weibo:
				new IntentWrapper(context).generateIntent(
						4096,
						"http://microblog.example/navteam").tryStartActivity();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}

	public void back() {
		goBack();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}
}
