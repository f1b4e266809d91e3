/*
 * Runs the user-account flows of login, registration, password reset and password change on behalf
 * of the module framework. doAsynchFunc routes a FuncPara by action type to one of four submit
 * methods. Each submit method validates its form bean locally and, at the first failed check,
 * shows a toast and stops. When every check passes, it shows a progress indicator and hands the
 * form to UserCenter with a listener. That listener maps the returned result code to a toast or,
 * on success, to setAction, and hides the progress indicator in a finally block; setAction
 * forwards the action as a ViewPara through sendAction on an AsynchTask.
 */
package com.ellaza.android.mapbarmap.user.model;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.integral.MileageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.user.bean.ForgotPasswordFormBean;
import com.ellaza.android.mapbarmap.user.bean.LoginFormBean;
import com.ellaza.android.mapbarmap.user.bean.ModifyFormBean;
import com.ellaza.android.mapbarmap.user.bean.RegisterFormBean;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.android.net.HttpHandler;

/**
 * Implementing OnCancelListener lets the module be registered as a dialog's cancel listener. The
 * context field and sendAction used throughout are inherited from ModuleAbs, since neither is
 * declared here.
 */
public class UserModule extends ModuleAbs implements DialogInterface.OnCancelListener {
	public static final String SYNCHRO_STATE_ADD = "add";
	public static final String SYNCHRO_STATE_MODIFY = "modify";
	public static final String SYNCHRO_STATE_DELETE = "delete";
	public static final String SYNCHRO_STATE_SYNCHRONIZED = "synchronized";
	public static final String SYNCHRO_STATE_NONE = "none";

	/**
	 * Created during class initialisation, so it is bound to the looper of the thread that first
	 * loads UserModule. Toasts raised from listener callbacks are posted through it so that they
	 * run on that looper's thread.
	 */
	private static final Handler handler = new Handler();

	public void init() {

	}

	public void reset() {

	}

	/**
	 * No synchronous actions are handled; every FuncPara gets null back.
	 */
	public Object doSyncTask(FuncPara aFuncPara) {
		return null;
	}

	public void doAsynchFunc(FuncPara aFuncPara) {
		// Each case casts getObj() to the form bean for that action, so an object of another type
		// throws ClassCastException. Action types outside the four cases fall through and nothing
		// happens.
		switch (aFuncPara.getActionType()) {
		case 8192: // 登录提交
			loginSubmit((LoginFormBean) aFuncPara.getObj());
			break;
		case 8193: // 注册提交
			registerSubmit((RegisterFormBean) aFuncPara.getObj());
			break;
		case 8194: // 忘记密码提交
			forgotPasswordSubmit((ForgotPasswordFormBean) aFuncPara.getObj());
			break;
		case 8195: // 修改密码提交
			modifyPwdSubmit((ModifyFormBean) aFuncPara.getObj());
			break;
		}
	}

	/**
	 * Read only by httpCancel, which does nothing while this is null.
	 */
	HttpHandler http = null;

	/**
	 * Everything up to the UserCenter call runs on the caller's thread, and the validation toasts
	 * are shown directly, so the caller must be on a thread with a looper.
	 */
	public void loginSubmit(LoginFormBean form) {
		// The account is checked before the password, so empty input reports only the account
		// problem. -10 and -11 each stop with their own toast; any other value moves on to the
		// password check.
		int result = form.checkAccount();
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, "checkAccount -->> " + result);
		}
		switch (result) {
		case -10:
			Toast.makeText(context, "请输入手机号码或邮箱", Toast.LENGTH_LONG).show();
			return;
		case -11:
			Toast.makeText(context, "请输入正确的手机号码或邮箱", Toast.LENGTH_LONG).show();
			return;
		default:
			result = form.checkPassword();
			if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
				Log.d(LogTag.USER_CENTER, "checkPassword -->> " + result);
			}
			switch (result) {
			case -20:
				Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG).show();
				return;
			case -21:
				Toast.makeText(context, "密码长度不够，请输入至少6位密码", Toast.LENGTH_LONG).show();
				return;
			default:
				// The progress indicator is shown only after both checks pass, and the finally
				// block in the listener below hides it on every exit.
				RouteTools.isProgressVisible(context, true);
				UserCenter.loginSubmit(form, new UserCenter.LoginListener() {
					@Override
					public void onComplete(UserCenter.LoginResult loginResult) {
						try {
							int loginSubmitResult = loginResult.getResultCode();
							// -10 and -20 share the same wrong-account-or-password message. A
							// result code not listed here shows no toast at all.
							switch (loginSubmitResult) {
							case -11:
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "账号为空或格式错误",
												Toast.LENGTH_LONG).show();
									}
								});
								break;
							case -20:
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "账号或密码错误，请重试",
												Toast.LENGTH_LONG).show();
									}
								});
								break;
							case -10:
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "账号或密码错误，请重试",
												Toast.LENGTH_LONG).show();
									}
								});
								break;
							case -21:
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(context, "密码为空或格式错误",
												Toast.LENGTH_LONG).show();										
									}
								});
								break;
							case -3:
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "登录失败，未知错误",
												Toast.LENGTH_LONG).show();
									}
								});
								break;
							case 0:
								// 登录成功
								FuncPara loginSuccess = new FuncPara();
								loginSuccess.setActionType(12288);
								setAction(loginSuccess);
								break;
							}
						} finally {
							// Runs whether the callback returns or throws, so the indicator is
							// hidden once the callback ends, even if a posted toast has not yet
							// appeared.
							RouteTools.isProgressVisible(context, false);
						}
					}
				});
				break;
			}
		}
	}
	
	/**
	 * Total credits are requested only when stored login info exists; the listener ignores the
	 * result.
	 */
	private void setTag() {
		if (UserInfoStorage.loadLoginInfo() != null) {
			MileageManager.requestTotalCredits(new com.ellaza.android.mapbarmap.integral.MileageManager.ObtainListener() {
				
					@Override
					public void onComplete(com.ellaza.android.mapbarmap.integral.MileageManager.ObtainResult aResult) {
				}
			});
		}
	}

	/**
	 * 修改密码方法
	 */
	public void modifyPwdSubmit(ModifyFormBean form) {
		// There are four checks in order: original password, new password, confirm password, then
		// equality. Each -20 or -21 stops with a toast that names the field that failed.
		int result = form.checkPassword();
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, "checkPassword -->> " + result);
		}
		switch (result) {
		case -20:
			Toast.makeText(context, "请输入原始密码", Toast.LENGTH_LONG).show();
			return;
		case -21:
			Toast.makeText(context, "原始密码长度不够，请输入至少6位密码", Toast.LENGTH_LONG).show();
			return;
		default:
			result = form.checkNewPassword();
			if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
				Log.d(LogTag.USER_CENTER, "checkPassword -->> " + result);
			}
			switch (result) {
			case -20:
				Toast.makeText(context, "请输入新密码", Toast.LENGTH_LONG).show();
				return;
			case -21:
				Toast.makeText(context, "新密码长度不够，请输入至少6位密码", Toast.LENGTH_LONG).show();
				return;
			default:
				result = form.checkConfirmPassword();
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER, "checkPassword -->> " + result);
				}
				switch (result) {
				case -20:
					Toast.makeText(context, "请输入确认密码", Toast.LENGTH_LONG).show();
					return;
				case -21:
					Toast.makeText(context, "确认密码长度不够，请输入至少6位密码", Toast.LENGTH_LONG).show();
					return;
				default:
					result = form.checkEqualsPassword();
					if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
						Log.d(LogTag.USER_CENTER, "checkPassword -->> " + result);
					}
					// Here -20 shows the generic enter-password toast and -22 reports that the two
					// new passwords differ. Any other value proceeds to submission.
					switch (result) {
					case -20:
						Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG).show();
						return;
					case -22:
						Toast.makeText(context, "两次新密码输入不一致",
								Toast.LENGTH_LONG).show();
						return;
					default:
						RouteTools.isProgressVisible(context, true);
						UserCenter.modifyPwdSubmit(form, new UserCenter.ModifyListener() {

							@Override
							public void onComplete(UserCenter.ModifyResult aResult) {
								try {
									// This local result shadows the outer one. Codes 0 and 1 both
									// count as success, and a server -24 repeats the mismatch
									// message used by local validation.
									int result = aResult.getResultCode();
									switch (result) {
									case -25:
										handler.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(context, "原始密码错误",
														Toast.LENGTH_LONG).show();
											}
										});
										// A return inside try still runs the finally block, so the
										// progress indicator is hidden on every failure code.
										return;
									case -24:
										handler.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(context, "两次新密码输入不一致",
														Toast.LENGTH_LONG).show();
											}
										});
										return;
									case -11:
										handler.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(context, "账号为空或格式错误",
														Toast.LENGTH_LONG).show();
											}
										});
										return;
									case -12:
										handler.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(context, "用户不存在",
														Toast.LENGTH_LONG).show();
											}
										});
										return;
									case -3:
										handler.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(context, "修改密码失败，未知错误",
														Toast.LENGTH_LONG).show();
											}
										});
										return;
									case 0:
									case 1:
										// Unlike login, this success path is posted through
										// handler, so setAction with action 16386 runs from the
										// handler's queue instead of inside the callback.
										handler.post(new Runnable() {
											@Override
											public void run() {
												// 修改密码成功
												FuncPara modifyPwd = new FuncPara();
												modifyPwd.setActionType(16386);
												setAction(modifyPwd);
											}
										});
										break;

									}
								} finally {
									RouteTools.isProgressVisible(context, false);
								}
							}

						});
						break;
					}
				}
			}
		}
	}

	public void registerSubmit(RegisterFormBean form) {
		// Uses the same account-then-password order as login, but the validation messages ask only
		// for a phone number.
		int result = form.checkAccount();
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, "checkAccount -->> " + result);
		}
		switch (result) {
		case -10:
			Toast.makeText(context, "请输入手机号码", Toast.LENGTH_LONG).show();
			return;
		case -11:
			Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			return;
		default:
			result = form.checkPassword();
			if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
				Log.d(LogTag.USER_CENTER, "checkPassword -->> " + result);
			}
			switch (result) {
			case -20:
				Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG).show();
				return;
			case -21:
				Toast.makeText(context, "密码长度不够，请输入至少6位密码", Toast.LENGTH_LONG).show();
				return;
			default:
				RouteTools.isProgressVisible(context, true);
				UserCenter.registerSubmit(form, new UserCenter.RegisterListener() {

					@Override
					public void onComplete(UserCenter.RegisterResult aResult) {
						try {
							int result = aResult.getResultCode();
							// Here -10 means the account already exists, while -12 shows the
							// phone-or-email format message. Codes 0 and 1 both count as success.
							switch (result) {
							case -11:
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "账号为空或格式错误",
												Toast.LENGTH_LONG).show();
									}
								});
								return;
							case -21:
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(context, "密码为空或格式错误",
												Toast.LENGTH_LONG).show();	
									}
								});
								return;
							case -10:
								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(context, "注册失败，账号已存在，请登录",
												Toast.LENGTH_LONG).show();
									}
								});
								return;
							case -12:
								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(context, "请输入正确的手机号码或邮箱",
												Toast.LENGTH_LONG).show();
									}
								});
								return;
							case -3:
								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(context, "注册失败，未知错误",
												Toast.LENGTH_LONG).show();
									}
								});
								return;
							case 0:
							case 1:
								// The success toast and setAction with action 16384 share one
								// posted runnable, so the toast is shown before setAction starts
								// its task.
								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(context, "注册成功", Toast.LENGTH_LONG)
												.show();
										// 注册成功
										FuncPara registerSuccess = new FuncPara();
										registerSuccess.setActionType(16384);
										setAction(registerSuccess);
									}
								});
								break;
							}
						} finally {
							RouteTools.isProgressVisible(context, false);
						}
					}

				});
				break;
			}
		}
	}

	/**
	 * 忘记密码
	 */
	public void forgotPasswordSubmit(ForgotPasswordFormBean form) {
		// Only the account is validated, because a reset request carries no password.
		int result = form.checkAccount();
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, "checkAccount -->> " + result);
		}
		switch (result) {
		case -10:
			Toast.makeText(context, "请输入手机号码或邮箱", Toast.LENGTH_LONG).show();
			return;
		case -11:
			Toast.makeText(context, "请输入正确的手机号码或邮箱", Toast.LENGTH_LONG).show();
			return;
		default:
			RouteTools.isProgressVisible(context, true);
			UserCenter.forgotPasswordSubmit(form, new UserCenter.ForgotPasswordListener() {

				@Override
				public void onComplete(UserCenter.ForgotPasswordResult aResult) {
					try {
						int result = aResult.getResultCode();
						// -41 reports too many reset attempts and -10 reports an unknown account.
						// Only 0 counts as success here, whereas register and password change also
						// accept 1.
						switch (result) {
						case -3:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "找回密码失败，未知错误",
											Toast.LENGTH_LONG).show();
								}
							});
							return;
						case -11:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "账号为空或格式错误",
											Toast.LENGTH_LONG).show();
								}
							});
							return;
						case -10:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "找回密码失败，账号不存在",
											Toast.LENGTH_LONG).show();
								}
							});
							return;
						case -41:
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "找回密码次数过多",
											Toast.LENGTH_LONG).show();
								}
							});
							return;
						case 0:
							// 找回密码成功
							FuncPara forgotPwdSuccess = new FuncPara();
							forgotPwdSuccess.setActionType(20480);
							setAction(forgotPwdSuccess);
							break;
						}
					} finally {
						RouteTools.isProgressVisible(context, false);
					}
				}

			});
			break;
		}
	}

	/**
	 * Copies obj, arg1, arg2, arg3 and the action type into a new ViewPara, then calls sendAction
	 * inside AsynchTask.doTask after start() instead of inline. aFuncPara is final so that the
	 * anonymous task can read it.
	 */
	public void setAction(final FuncPara aFuncPara) {
		new AsynchTask(this, context, aFuncPara) {

			@Override
			protected void doTask() {
				ViewPara view = new ViewPara();
				view.setObj(aFuncPara.obj);
				view.arg1 = aFuncPara.arg1;
				view.arg2 = aFuncPara.arg2;
				view.arg3 = aFuncPara.arg3;
				view.setActionType(aFuncPara.getActionType());
				sendAction(view);
			}
		}.start();
	}

	/**
	 * Dialog cancellation is ignored here; this method does not call httpCancel.
	 */
	public void onCancel(DialogInterface aDialog) {

	}

	/**
	 * Calls cancel(true) on the request only when http is set; when it is null, the method returns
	 * without effect.
	 */
	public void httpCancel() {
		if (http != null) {
			http.cancel(true);
		}
	}
}
