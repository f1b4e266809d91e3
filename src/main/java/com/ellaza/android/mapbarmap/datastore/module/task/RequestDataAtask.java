/*
 * Runs start-up work for data and licensing: it saves device info, requests the data list, posts
 * license initialization to the application handler, creates a flag file when old base data
 * exists, and checks for a moved storage directory on KITKAT and later. Each check that needs the
 * user posts message 0, 1 or 2 to mHandler, which shows the matching dialog once
 * NaviStateInit.isCheckAll is true. checDataExpire sets days and bTodayExpire before posting
 * message 0, and showLicenseExpireTip reads them. The expiry dialog saves a "checked|yyyyMMdd"
 * record that later runs of checDataExpire use to suppress it.
 */
package com.ellaza.android.mapbarmap.datastore.module.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.NaviStateInit;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.datastore.util.DateUtil;
import com.ellaza.android.mapbarmap.datastore.DeviceInfoUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.widget.Dialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RequestDataAtask extends AsynchTask {

	/**
	 * Preference key whose value is "<checkbox state>|<yyyyMMdd>", written by exitDialog and split
	 * on "|" in checDataExpire.
	 */
	private static final String EXPIRE_TIP_KEY = "expireTipKey";
	//sdcard从外置升级4.4换位置
	private final String sdcardChangedKey = "sdcardChangedKey";
	/**
	 * Set in checDataExpire by comparing the day-of-month fields of the expiry date and today; it
	 * picks the "today" or "tomorrow" wording in the expiry dialog.
	 */
	private boolean bTodayExpire = false;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this task, so the
	 * dialogs are shown on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			//case 0 授权到期弹出框
			case 0:
				// Until the start-up checks finish, the same message is re-posted every 100 ms
				// with no retry limit; if isCheckAll turns true at 350 ms, the checks at 0, 100,
				// 200 and 300 ms fail and the dialog shows at about 400 ms.
				if (NaviStateInit.isCheckAll) {
					showLicenseExpireTip(days);
				} else {
					mHandler.sendEmptyMessageDelayed(0, 100);
				}

				break;
				//case 1 数据更新提示弹出框
			case 1:
				if (NaviStateInit.isCheckAll) {

					showSoftUpdateTip();
				} else {
					mHandler.sendEmptyMessageDelayed(1, 100);
				}
				break;
			case 2:
				if (NaviStateInit.isCheckAll) {
					showSDcardChangedTip();
				} else {
					mHandler.sendEmptyMessageDelayed(2, 100);
				}
				break;
			}
		}
	};
	/**
	 * Days until the expiring package runs out: 0 selects the expired text, and 1 or 2 selects the
	 * renew text.
	 */
	long days = 0;
	/**
	 * Today's date as yyyyMMdd, fixed when the task is built; it is compared with, and saved to,
	 * the EXPIRE_TIP_KEY record.
	 */
	private String datePattern = new SimpleDateFormat("yyyyMMdd").format(new Date());
	/**
	 * Assigned by showLicenseExpireTip; exitDialog reads it, so exitDialog only works after that
	 * dialog has been built.
	 */
	private CheckBox check = null;

	public RequestDataAtask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);

	}

	@Override
	protected void doTask() {
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->>数据,授权模块初始化 ");
		}
		// 初始化deviceinfo.txt
		DeviceInfoUtil.saveDeviceInfo(context, LicenseCheck.changeImei(AndroidUtil.getIdentifyId()), true, false);

		// 加载数据列表
		DataManager.getInstance().requestDataList(context);


		//通过应用的Handler初始化授权模块
		NaviApplication.getHandler().post(new Runnable() {

			@Override
			public void run() {
				initAuthModule();
			}
		});

		//检查标志文件
		checkFlagFile();

		// Runs on the doTask thread after checkFlagFile, so both messages 1 and 2 may be queued
		// and shown one after another.
		checkSDcardChanged();



	}


	/**
	 * With a valid license, expiry is checked at once. Otherwise, expiry is checked only when the
	 * network is linked, the user counts as old and onLicenseUpdate reports success.
	 * setLoadedData(true) is called on every path without waiting for that callback.
	 */
	private void initAuthModule() {
		LicenseCheck.initAuthState();

		if (!LicenseCheck.isValidateLicense()) {
			if (NetInfoUtil.getInstance().isNetLinked()) {

				//如果是老用户,更新数据授权
				Boolean bOldUser = InitPreferenceUtil.readSharedBoolean(context, LicenseCheck.LICENSE_OLD_USER, true);
				// The default of true means a missing preference is treated as an old user.
				if (bOldUser) {
					LicenseCheck.updateLicense(context, new LicenseCheck.LicenseHandle() {

						@Override
						public void onLicenseUpdate(boolean result) {

							if (result) {
								checDataExpire();
							}
						}
					});

				}


			}

		} else {
			checDataExpire();
		}

		DataManager.setLoadedData(true);
	}



	private void checkSDcardChanged() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//已经弹出过，不在提示了
			if (InitPreferenceUtil.readSharedBoolean(context, sdcardChangedKey, false)) {
				return;
			}

			//获取外置存储卡路径
			String path = SdcardExtendUtil.getSdcardMapbarPath();

			//按照4.4的逻辑，截取基础路径
			int index = path.indexOf("/Android/data/" + NaviApplication.getInstance().getPackageName() + "/files");
			// If the path is not in the per-app layout, there is no older base directory to look
			// in.
			if (index == -1) { //没找到，路径结构不变，return
				return;
			}
			// For "/storage/sdcard1/Android/data/<pkg>/files/x", oldBasePath is
			// "/storage/sdcard1", and the tip appears if "/storage/sdcard1/mapbarcom" is a
			// directory.
			String oldBasePath = path.substring(0, index);

			//路径+mapbarcom名称组成完整路径
			File productPath = new File(oldBasePath, "mapbarcom");

			//原路径下的目录如果存在，则提示
			if (productPath.isDirectory()) {
				// Confirming the dialog saves sdcardChangedKey, so the early return above stops
				// later prompts.
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * 4.4 sdcard路径变化的弹出框.
	 */
	private void showSDcardChangedTip() {

		String title = "温馨提示";
		CharSequence content = "\t\t\t由于谷歌4.4系统指定软件读写外置存储卡的目录，请手动将数据存放到以下外置存储卡目录： "
				+ SdcardExtendUtil.getSdcardMapbarPath();

		/******
		 *给dialog设置点击事件
		 *****/

		DialogInterface.OnClickListener positiveBtnListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				InitPreferenceUtil.saveSharedBoolean(context, sdcardChangedKey, true); //下次不提示了
				dialog.dismiss();

			}
		};
		Dialog dialog = new Dialog(context);
		dialog.setTitle(title);
		dialog.setMessage(content);
		dialog.setSingleClick(positiveBtnListener);
		dialog.setSingleText(R.string.confirm);
		dialog.show();
	}

	/**
	 * 建立标志文件.
	 */
	private void checkFlagFile() {

		// Old base data counts as present only when base.pvf exists and is a regular file, not a
		// directory.
		File basePvf = new File(SdcardExtendUtil.getSdcardMapbarOldPath() + "cn/base.pvf");
		boolean hasBasePvf = true;
		if (basePvf.isDirectory() || !basePvf.exists()) {
			hasBasePvf = false;
		}
		//判断flag.txt是否存在

		File file = new File(SdcardExtendUtil.getSdcardMapbarPath() + "flag.txt");

		boolean bPath = false;
		// A directory occupying the flag's name is deleted, and bPath forces the flag file to be
		// created again.
		if (file.isDirectory()) {
			file.delete();
			bPath = true;
		}

		// The update tip shows only when old base data exists and no flag file is there yet, so
		// once the flag exists later runs stay silent. If createNewFile fails, the error is
		// printed and message 1 is still sent.
		if (hasBasePvf && (bPath || !file.exists())) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(1);
		}

	}

	/**
	 * 数据即将到期的更新判断检查(2天内到期).
	 */
	private void checDataExpire() {
		boolean bShowTip = true;
		//检查是否显示过到期对话框
		String checkExpireTip = InitPreferenceUtil.readSharedData(context, EXPIRE_TIP_KEY);
		//解析EXPIRE_TIP_KEY对应的日期信息，是否与当前日期相同
		if (!TextUtils.isEmpty(checkExpireTip)) {
			// arr[0] holds the "don't remind" state and arr[1] the date it was saved. "true|…"
			// suppresses the tip on every later day, while "false|<today>" suppresses it only for
			// the rest of today.
			String arr[] = checkExpireTip.split("\\|");
			boolean bChecked = Boolean.parseBoolean(arr[0]);
			//已勾选或日期相同的情况下不显示对话框
			if (bChecked || datePattern.equals(arr[1])) {
				bShowTip = false;
			}

		}

		//未勾选复选框“不再提示”，且当前日期与保存日期不同
		if (bShowTip) {
			//判断到期时间是否最近2天,显示其中的第一个到期数据
			BaseDataPackage pack = LicenseCheck.getExpiringData();
			if (pack != null) {
				GregorianCalendar calendar = pack.getNaviDataItem().getExpireDate();

				GregorianCalendar today = new GregorianCalendar();

				bTodayExpire = calendar.get(Calendar.DATE) == today.get(Calendar.DATE);

				// The difference in days between today and the expiry date is stored in the field
				// so the handler can pass it to showLicenseExpireTip.
				days = DateUtil.countDays(today.getTime(), calendar.getTime());

				// 2天内才提醒
				if (days <= 2) {


					mHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	/**
	 * 数据需要重新下载的提示
	 */
	private void showSoftUpdateTip() {
		String title = "重要提示";
		CharSequence content = "\t\t\t数据需要重新下载！原mapbar目录请手工删除。\n\t\t\t此版更新引擎，旧数据已失效，无法离线使用。请重新下载数据。\n\t\t\t如丢失授权，请联网，进入数据助手使用检查数据授权功能。";
		/******
		 *给dialog设置点击事件
		 *****/
		DialogInterface.OnClickListener positiveBtnListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ViewPara para = new ViewPara();
				para.setActionType(32770);
				sendAction(para, MapAction.class);
			}
		};
		Dialog dialog = new Dialog(context);
		dialog.setTitle(title);
		dialog.setMessage(content);
		dialog.setConfirmText(R.string.confirm);
		dialog.setConfirmClick(positiveBtnListener);
		dialog.setCancelText(R.string.cancel);
		dialog.show();
	}



	/**
	 * 授权过期提示.
	 * 
	 * @param days
	 *            0表示已过期，否则为距离到期的天数
	 */
	private void showLicenseExpireTip(final long days) {
		CharSequence content = "";
		String positiveBtn = "";
		String negativeBtn = "";
		boolean bCancel = false;

		//获取地区名称
		String provinceName = LicenseCheck.getExpiringData().getProvinceName();

		/******
		 *给dialog设置点击事件
		 *****/

		DialogInterface.OnClickListener positiveBtnListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// 点击“去续费”处理：数据即将到期
				if (days > 0) {
					// The checkbox state is saved before navigating away, in the same way as the
					// other buttons.
					exitDialog();
					ViewPara para = new ViewPara();
					para.setActionType(32770);
					sendAction(para, MapAction.class);
				} else {//点击大字“确认”的处理，授权已过期的处理
					exitDialog(); //处理复选框写入
				}

			}
		};
		DialogInterface.OnClickListener negativeBtnListener = null;

		// With 0 days, only a single confirm button is shown. With 1 or 2 days, bCancel switches
		// the dialog to confirm and cancel buttons.
		if (days == 0) { //授权已过期，没有取消按钮。
			positiveBtn = "确认";

			content = Html.fromHtml(new StringBuffer().append("\t\t\t您的").append(provinceName).append("数据已经过期了，如果您已经续费，请连接网络后更新数据权限。").toString());


		} else if (days <= 2) {
			positiveBtn = "去续费";
			negativeBtn = "以后再说";
			bCancel = true;
			content = Html.fromHtml(new StringBuffer().append("\t\t\t您的").append(provinceName).append(new StringBuilder().append("数据").append(bTodayExpire ? "今天" : "明天").append("就要过期了，现在续费购买还有优惠哦<br/><br/>\t\t\t如果您已经续费，请连接网络后更新数据权限。").toString()).toString());

			negativeBtnListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					exitDialog();

				}
			};

		}

		Dialog dialog = new Dialog(context);

		View item = LayoutInflater.from(context).inflate(R.layout.layer_check_data_expire, null);
		TextView tv = (TextView) item.findViewById(R.id.loc_message);
		tv.setText(content);

		//处理复选按钮
		check = (CheckBox) item.findViewById(R.id.checkbox1);
		TextView textCheck = (TextView) item.findViewById(R.id.textCheck);
		textCheck.setText(context.getResources().getString(R.string.map_layout_startup_cb_next_not_prompt));
		// Tapping the label toggles the checkbox, so the text works as part of the checkbox.
		textCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (check.isChecked()) {
					check.setChecked(false);
				} else {
					check.setChecked(true);
				}
			}
		});
		dialog.setMiddleView(item);

		if (bCancel) {
			dialog.setConfirmText(positiveBtn);
			dialog.setConfirmClick(positiveBtnListener);
			dialog.setCancelText(negativeBtn);
			dialog.setCancelClick(negativeBtnListener);
		} else {
			dialog.setSingleText(positiveBtn);
			dialog.setSingleClick(positiveBtnListener);
		}

		dialog.show();
	}

	/**
	 * 将check的是否勾选 和 当前的日期保存到手机中
	 */
	private void exitDialog() {
		// Writes, for example, "true|" plus today's pattern, which checDataExpire parses on the
		// next start.
		InitPreferenceUtil.saveSharedData(context, EXPIRE_TIP_KEY, check.isChecked() + "|" + datePattern);

	}
}
