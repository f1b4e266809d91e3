/*
 * Runs the account screen. Setup checks the login token, then wires the title-bar back button, a
 * change-password row and a logout button to this object's click handler. Each refresh shows the
 * logged-in account, or leaves the screen when no user is present. Logout goes through a dialog
 * that offers a confirm action only when no data synchronisation is running at the moment it
 * opens.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.user.UserTokenCheckManager;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.user.synchro.SynchroCenter;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

public class UserMyAccountViewEvent extends ViewEventAbs {
	private SimpleTopBar title_bar;
	private TextView ui8_useraccount_account;
	private View ui8_useraccount_changepwd;
	private Button ui8_useraccount_btn_exit;
	public UserMyAccountViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(Dialog dialog) {
		
	}

	@Override
	public void registerListener(View v) {
		this.parentView=v;
		initView();
	}
	private void initView() {
		// The token check runs before any view is looked up and is given this screen.
		UserTokenCheckManager.getInstance().checkToken(context, this);
		
		title_bar = (SimpleTopBar) parentView.findViewById(R.id.title_bar);
		title_bar.setCenterTitleText("我的帐号");
		title_bar.setOnClickListener(new SimpleTopBarClickListener() {
			
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					keyBack();
					break;

				default:
					break;
				}
			}
		});
		
		ui8_useraccount_account = (TextView) parentView.findViewById(R.id.ui8_useraccount_account);
		
		ui8_useraccount_changepwd = parentView.findViewById(R.id.ui8_useraccount_changepwd);
		// Both clickable views route to onClick through this object, which dispatches on the view
		// id.
		ui8_useraccount_changepwd.setOnClickListener(this);
		
		ui8_useraccount_btn_exit = (Button) parentView.findViewById(R.id.ui8_useraccount_btn_exit);
		ui8_useraccount_btn_exit.setOnClickListener(this);
		
	}
	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void appendRegisterListener(int type, View v) {
		
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ui8_useraccount_changepwd:
			ViewPara modify =new ViewPara();
			// Change-password is sent as action 4100 to UserAction with plain sendAction, so no
			// history entry is pushed.
			modify.setActionType(4100);
			sendAction(modify, UserAction.class);
			break;
		case R.id.ui8_useraccount_btn_exit:
			logoutDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		//刷新帐号显示，未登录时返回
		if (UserCenter.getUserInfo()!=null) {
			ui8_useraccount_account.setText(UserCenter.getUserInfo().getAccount());
		}else{
			goBack();
		}
	}

	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}

	/**
	 * Builds a custom dialog whose message and buttons depend on whether synchronisation is
	 * running when it opens.
	 */
	private void logoutDialog() {
		View modeView = LayoutInflater.from(context).inflate(R.layout.useraccount_exitdialog, null);
		TextView msgView = (TextView) modeView.findViewById(R.id.ui8_useraccount_exitdialog_text);
		com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context, modeView);
		
		DialogInterface.OnClickListener leftonclick =new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Logs out with true, then dismisses the dialog and leaves the screen, in that
				// order.
				UserCenter.logoutUser(true);
				dialog.dismiss();
				goBack();
			}
		};
		
		dialog.setTitle(R.string.mapbar_prompt);
		
		// While synchronisation runs, only the cancel text is set and no confirm listener is
		// attached, so this dialog cannot log the user out.
		if (SynchroCenter.getInstance().isRunning()) {
			msgView.setText("您正在同步常用数据，请不要退出用户中心！");
			dialog.setSingleText(R.string.cancel);
		}else {
			msgView.setText(R.string.user_login_out);
			dialog.setConfirmClick(leftonclick);
		}
		
		dialog.show();
	}

	private void changepwdDialog() {
		com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context);
		dialog.setTitle(R.string.ui8_useraccount_changepwddialog_title);
		dialog.setMessage(R.string.change_password_dialog_message);
		dialog.setSingleText(R.string.confirm);
		dialog.show();
	}
}
