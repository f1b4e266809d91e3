package com.ellaza.android.manager.audio;

import android.app.Activity;
import android.content.DialogInterface;

import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.AppHttpExplorer;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.prefs.NaviState;
import com.ellaza.android.task.RegisterListenerTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.util.dialog.BaseDialog;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.android.manager.user.UserSessionManager;
import com.umeng.social.UMengAnalysis;

/**
 * <p>Description：检查剪切板中的群号，如果不同，提示用户</p>
 */
public class GroupJoinDialog extends BaseDialog{

	/**
	 * Number from the clipboard; shown in the message and passed to the join request.
	 */
	private String groupNumber;
	/**
	 * May be null; every end path (confirm, failed login, join reply) checks it before calling
	 * finish().
	 */
	private RegisterListenerTask finishListener;
	
	/**
	 * Builds the dialog at once; show() only fills in the message.
	 */
	public GroupJoinDialog(String groupNumber, RegisterListenerTask registerListener){
		this.groupNumber = groupNumber;
		this.finishListener = registerListener;
		initDialog();
	}

	/**
	 * 准备弹出框设置
	 */
	private void initDialog() {
		// Guard so the dialog and its listeners are set up only once per instance.
		if(dialog == null){
			dialog = new CustomDialog(GlobalUtil.getMainActivity());
			// Touching outside does not close it, so one of the two buttons always runs and
			// finishListener gets completed.
			dialog.setOutsideTouchCancelable(false);
			dialog.setTitle("提示");
			dialog.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
			dialog.setConfirmText("进入");
			dialog.setNegativeListener(negativeListener);
			dialog.setPositiveListener(positiveListener);
		}
	}
	
	@Override
	public void show() {
		// Message is set at show time from the number given to the constructor.
		dialog.setMessage("您被邀请加入群组导航\n群号码" + groupNumber);
		super.show();
	}

	/**
	 *取消   
	 */
	private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
		
		// Set as the positive listener, which CustomDialog runs for the cancel button. It only
		// completes finishListener and dismisses, without joining.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(finishListener != null){
				finishListener.finish();
			}
			dialog.dismiss();
		}
	};
	
	/**
	 * 继续/登录
	 */
	private DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

		// Set as the negative listener, which CustomDialog runs for the "进入" button. It joins at
		// once when logged in, or goes through the login page first.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(UserSessionManager.getInstance().isLoggedIn()){
				joinGroup(groupNumber);
			}else{
				loginThenJoin(groupNumber);
			}
		}
	};

	/**
	 * 先登录
	 */
	private void loginThenJoin(final String groupNumber) {
		UserLoginPage userLoginPage = new UserLoginPage();
		// The interceptor sits on the page that is current now, so it sees the login page's result
		// when that page returns.
		final BasePage currentPage = BackStackManager.getInstance().getCurrent();
		currentPage.addInterceptor(new CommonPageInterceptor(){
			@Override
			public void onPageResult(PageInterceptorChain chain,
					int requestCode, int resultCode, PageData data) {
				// 120000 must match the request code passed to goForResult below. -1 is the
				// Android RESULT_OK value.
				if(requestCode == 120000 && resultCode == Activity.RESULT_OK){
					//登录成功,加入群组
					joinGroup(groupNumber);
					// On success the result stops here and the interceptor removes itself. On any
					// other result it also removes itself, completes finishListener and passes the
					// result down the chain.
					currentPage.removeInterceptor(this);
				}else{
					currentPage.removeInterceptor(this);
					if(finishListener != null){
						finishListener.finish();
					}
					chain.onPageResult(requestCode, resultCode, data);
				}
			}
		});
		PageManager.goForResult(userLoginPage, 120000);
	}

	/**
	 * 加入群组
	 * @param groupNumber 
	 */
	private void joinGroup(String groupNumber) {
		GroupUserController.getInstance().joinGroup(groupNumber, new Listener.SimpleListener<AppHttpExplorer.Result>() {
			@Override
			public void onEvent(AppHttpExplorer.Result status) {
				// Only SUCCESS moves the task and clears NaviState. Every status still completes
				// finishListener below.
				switch (status) {
				case SUCCESS:
					TaskManager.getInstance().skipTo(TaskManager.SkipTag.TAG_BREAK);
					NaviState.clear();
					//统计
					UMengAnalysis.sendEvent("Group_navi", "启动检测群号进入群组");
					break;

				default:
					break;
				}
				if(finishListener != null){
					finishListener.finish();
				}
			}
		});
	}
}
