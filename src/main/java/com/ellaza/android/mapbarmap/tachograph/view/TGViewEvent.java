/*
 * Controls the driving-recorder mode: it builds the views, wires the buttons and keeps the
 * recording timer and storage checks running while the TGSurfaceView records. doRefreshView is the
 * entry point. TGSurfaceView calls back into startChronometer and stopChronometer, which set
 * DrivingRecorderUtil.isRecording and post or remove the two Handler tasks. Buttons, dialogs and
 * tasks read that flag to decide whether to start or stop. Leaving restores the map view and
 * orientation and unregisters the navigation listener.
 */
package com.ellaza.android.mapbarmap.tachograph.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

/**
 * 行车记录仪Mode，View事件处理类。主要有各类事件的触发以及事件函数
 */
public class TGViewEvent extends ViewEventAbs {
	/** SurfaceView类,主要处理图像以及录像录音 */
	private TGSurfaceView mTGSFV = null;
	/** View类，主要处理底层操作UI */
	private TGControlView mTGCV = null;
	/** 导航信息显示控件 */
	private TGControlNaviInfo mTGCNI = null;

	/**
	 * 录像图标 图片
	 * 
	 */
	public ImageButton recorderBtn = null;
	/**
	 * 返回图标
	 */
	private ImageButton backBtn = null;
	/**
	 * 录像时间布局
	 */
	private LinearLayout timerLayout = null;
	/**
	 * 时间文本显示
	 */
	private TextView tvTime = null;

	/** 录像时间 */
	private int time = 0;// 时间表（秒）

	/**
	 * Set from DrivingRecorderUtil when the mode is initialized; the photo button and
	 * isCondiLimits read it.
	 */
	private boolean isHasSDCard = true;
	/** 存储卡空间是否受限 */
	public boolean isLimits = false;


	/**
	 * Set in initDrivingRecorder; the first-notice flag and the dialog confirm handler read it, so
	 * they depend on that call having run.
	 */
	private SharedPreferences pm = null;// SharedPreferences类

	/** 是否进行自动录像 */
	public boolean isAutoRecording = false;

	/** 是否循环录制 */
	private boolean isLoopRecording = false;// 存储卡容量不足时，是否删除较早的录像资源后继续录制

	/**
	 * 时间变换线程
	 */
	private Handler timerHandler = new Handler();

	/**
	 * 定时器线程计算时间
	 */
	private Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			if (DrivingRecorderUtil.isRecording) {
				// Each tick reschedules itself one second ahead while recording, and
				// stopChronometer removes the pending tick. Example: time 3725 gives hour 1,
				// minute 2, second 5, shown as 01:02:05.
				timerHandler.postDelayed(this, 1000);
				time++;
				int hour = time / 3600;
				int minute = time % 3600 / 60;
				int second = (time % 3600) % 60;
				// 录像时间
				String recorderTime = format(hour) + ":" + format(minute) + ":" + format(second);

				tvTime.setText(recorderTime);
				// 每10分钟分段保存一次录像
				if (minute == 10) {
					// At time 600, minute becomes 10. stopRecord calls stopChronometer, which
					// resets time to 0, and startRecord starts it again, so each file holds about
					// ten minutes.
					mTGSFV.stopRecord();
					try {
						mTGSFV.startRecord();
					} catch (Exception e) {
						e.printStackTrace();
						showFirstDialog("录像初始化失败。", true);
					}
				}
			}
		}
	};

	// 定时检查存储卡空间，剩余不超过100MB时循环录制或停止录像。
	private Handler checkSizeHandler = new Handler();
	/**
	 * 检查存储空间线程
	 */
	private Runnable checkSizeTask = new Runnable() {
		@Override
		public void run() {
			// Rescheduled first, so checks keep running every 30 s until stopChronometer removes
			// the task.
			checkSizeHandler.postDelayed(this, 30 * 1000);
			int aviSize = DrivingRecorderUtil.getSDCardAvailSize2();
			// Acts only when the reported free space is positive and at most 100; a value of 0 or
			// below is ignored here.
			if (aviSize > 0 && aviSize <= 100) {

				// With loop recording, older recordings are deleted to make room and a new
				// recording starts; if deletion fails, recording stays stopped.
				if (isLoopRecording) {
					mTGSFV.stopRecord();
					boolean isDeletesucessful = DrivingRecorderUtil
							.deleteFile();
					if (isDeletesucessful) {
						try {
							mTGSFV.startRecord();
						} catch (Exception e) {
							e.printStackTrace();
							showFirstDialog("录像初始化失败。", true);
						}
					} else {
						showFirstDialog("存储卡空间不足，无法继续录像。", false);
					}
				} else {
					mTGSFV.stopRecord();
					showFirstDialog("存储卡空间不足，无法继续录像。", false);
				}
			}
		}
	};

	/**
	 * @param tag
	 * @param viewPara
	 * @param proxy
	 */
	public TGViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);

	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		switch (viewPara.getActionType()) {
		case 4096:// 进入行车记录仪
			// initView must run first, because initDrivingRecorder attaches listeners to the
			// buttons it finds.
			initView();
			initDrivingRecorder();
			break;
		case 4097:// 返回地图
			backMap();
			break;
		case 4098:// 退出行车记录仪
			exitRecorder();
			break;
		}
	}

	/**
	 * 初始化配置信息
	 */
	private void initDrivingRecorder() {
		// 获取设置界面配置标志，是否自动录像 true自动/false手动
		pm = PreferenceManager.getDefaultSharedPreferences(context);
		isAutoRecording = pm.getBoolean("SETTINGAUTORECORDING",
				false);
		// 获取设置界面配置标志，是否循环录制 true 循环/false否
		isLoopRecording = pm.getBoolean("SETTINGLOOPRECORDING",
				false);

		isHasSDCard = DrivingRecorderUtil.checkSdCardExists();

		// The storage check and its dialog run here only for auto recording; manual starts are
		// checked again on the record button.
		if (isAutoRecording) {
			isLimits = isCondiLimits();
		}

		initBtnListener();

		// The notice shows while ISFIRSTENTERRECORDER is missing or false. The dialog's confirm
		// sets it true, so the notice stops after the first acknowledgement.
		if (!pm.contains("ISFIRSTENTERRECORDER")) {
			SharedPreferences.Editor ed = pm.edit();
			ed.putBoolean("ISFIRSTENTERRECORDER", false);
			ed.commit();

			showFirstDialog("使用行车记录仪录像功能，会占用手机大量存储空间。", false);
		} else {
			boolean isFirst = pm.getBoolean("ISFIRSTENTERRECORDER", false);
			if (!isFirst) {
				showFirstDialog("使用行车记录仪录像功能，会占用手机大量存储空间。", false);
			}
		}
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		mTGSFV = new TGSurfaceView(context, this);// this,主要用于TGSurfaceView调用TGViewEvent
		mTGSFV.setClickable(true);

		mTGCV = new TGControlView(context);

		((RelativeLayout) parentView.findViewById(R.id.tg_drivingrecorder_layout))
				.addView(mTGSFV);
		((RelativeLayout) parentView.findViewById(R.id.tg_drivingrecorder_layout))
				.addView(mTGCV);
		parentView.findViewById(R.id.tg_drivingrecorder_layout)
				.setVisibility(View.VISIBLE);

		mTGCNI = (TGControlNaviInfo) mTGCV.findViewById(R.id.tg_control_naviinfo);
		recorderBtn = (ImageButton) mTGCV.findViewById(R.id.tg_control_startrecord);
		backBtn = (ImageButton) mTGCV.findViewById(R.id.tg_btn_return);

		timerLayout = (LinearLayout) mTGCV.findViewById(R.id.tg_timer_layout);
		tvTime = (TextView) mTGCV.findViewById(R.id.tg_control_time);
	}

	/**
	 * 初始化Button事件
	 */
	private void initBtnListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				keyBack();
			}
		});
		// 拍照
		mTGCV.findViewById(R.id.tg_control_takepic)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A photo is requested only when a card is present and free space is
						// positive; otherwise the same notice is shown.
						if (isHasSDCard) {
							int availSize = DrivingRecorderUtil
									.getSDCardAvailSize2();
							if (availSize > 0) {
								mTGSFV.takePicture();
							} else {
								showFirstDialog("存储卡空间不足，无法拍照。", false);
							}
						} else {
							showFirstDialog("存储卡空间不足，无法拍照。", false);
						}
					}
				});
		// 开始/结束录像
		mTGCV.findViewById(R.id.tg_control_startrecord).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!DrivingRecorderUtil.isRecording) {// 未开启录像
							MapNaviAnalysis.onEvent(
									NaviApplication.getInstance(),
									"drivingrecorder_event",
									"行车记录仪点击录像");
							// isCondiLimits may show a dialog. With space between 100 and 150, the
							// start is left to that dialog's confirm button.
							boolean isLimit = isCondiLimits();
							if (!isLimit) {
								try {
									mTGSFV.startRecord();
								} catch (Exception e) {
									e.printStackTrace();
									showFirstDialog("录像初始化失败。", true);
								}
							}
						} else {// 已开启录像，停止录像
							mTGSFV.stopRecord();
						}
					}
				});

		// Registered here and removed in backMap and exitRecorder.
		NaviManager.getNaviManager().addDataChangeListener(mTGCNI);
	}

	/**
	 * 开始计时
	 */
	public void startChronometer() {
		// The flag is set before posting, so the first tick after one second sees it; the first
		// space check follows after 30 s.
		DrivingRecorderUtil.isRecording = true;
		timerHandler.postDelayed(timerTask, 1000);
		checkSizeHandler.postDelayed(checkSizeTask, 30 * 1000);
		recorderBtn.setBackgroundResource(R.drawable.btn_tg_vcr_p);
		timerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 结束计时
	 */
	public void stopChronometer() {
		DrivingRecorderUtil.isRecording = false;
		recorderBtn.setBackgroundResource(R.drawable.btn_tg_vcr_n);
		timerLayout.setVisibility(View.INVISIBLE);
		// Removing both callbacks stops any pending tick or space check once recording ends.
		time = 0;
		tvTime.setText("00:00:00");
		timerHandler.removeCallbacks(timerTask);
		checkSizeHandler.removeCallbacks(checkSizeTask);
	}

	/**
	 * 将单个时间为0-9的时/分/秒前加0改为为00-09
	 * 
	 * @param i
	 * @return
	 */
	private String format(int i) {
		String s = i + "";
		// Pads one-digit values: 5 becomes 05, and 12 stays 12.
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

	/**
	 * 条件限制，存储卡剩余空间不足150MB时返回true并给出提示
	 */
	private boolean isCondiLimits() {
		int availSize = DrivingRecorderUtil.getSDCardAvailSize2();
		boolean isLimit;
		// Example: 200 gives false with no dialog; 120 gives true and offers a continue dialog; 80
		// gives true with a stop notice.
		if (availSize >= 150) {
			isLimit = false;
		} else {
			isLimit = true;
			if (availSize > 100 && availSize <= 150) {
				showTipDialog("存储卡空间不足，是否继续录像?", "继续", "取消");
			} else if (availSize <= 100 || !isHasSDCard) {
				showFirstDialog("存储卡空间不足，无法继续录像。", false);
			}
		}
		return isLimit;
	}

	@Override
	public boolean keyBack() {
		// backMap tears down the views and restores the map before the base class handles the key.
		backMap();
		return super.keyBack();
	}

	/**
	 * 清空布局，移除导航信息监听，退出行车记录仪模式
	 */
	private void backMap() {
			((TGView) parentView.findViewById(R.id.tg_drivingrecorder_layout))
					.distory();
			NaviManager.getNaviManager().removeDataChangeListener(mTGCNI);
			doBack();
	}

	/**
	 * 执行 退出方法
	 */
	private void doBack() {
			NaviManager
					.getNaviManager()
					.setRequestedOrientation(context, ActivityInfo.SCREEN_ORIENTATION_USER);

			// The map view's layout params go back to filling the parent, with no gravity and no
			// margins.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) NaviManager
					.getNaviManager().getNaviMapView().getLayoutParams();
			lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
			lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.NO_GRAVITY;
			lp.setMargins(0, 0, 0, 0);
			super.goBack();
	}

	/**
	 * 退出行车记录仪事件
	 */
	private void exitRecorder() {
			((TGView) parentView.findViewById(R.id.tg_drivingrecorder_layout))
					.distory();

			// Same cleanup as backMap, but the orientation is set on the activity directly and
			// goBack is not called.
			NaviManager.getNaviManager().removeDataChangeListener(mTGCNI);

			((MapViewActivity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}

	/**
	 * 程序初始化状态信息框
	 * 
	 * @param tipInfo
	 * @param flags 确认后是否返回地图
	 */
	public void showFirstDialog(String tipInfo, final boolean flags) {
		LayoutInflater inflater = (LayoutInflater) context
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		View middleView = inflater.inflate(R.layout.layout_textview, null);

		com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context);
		dialog.setMiddleView(middleView);
		dialog.setTitle("行车记录仪");
		TextView contextTV = (TextView) middleView
				.findViewById(R.id.tv_push_content);
		contextTV.setTextSize(18);
		contextTV.setText(tipInfo);

		dialog.setSingleText("确认");
		dialog.setSingleClick(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();

				// The first confirmation only records that the notice was seen; later
				// confirmations also stop a running recording.
				if (!pm.getBoolean("ISFIRSTENTERRECORDER", false)) {
					SharedPreferences.Editor ed = pm.edit();
					ed.putBoolean("ISFIRSTENTERRECORDER", true);
					ed.commit();
				} else {
					if (DrivingRecorderUtil.isRecording) {
						mTGSFV.stopRecord();
					}
				}
				// When flags is true, the mode is also left through keyBack; the callers pass true
				// after camera or recorder failures.
				if (flags) {
					keyBack();
				}

			}
		});
		dialog.show();
	}

	/**
	 * 继续,取消提示框
	 * 
	 * @param tipText
	 * @param confirm
	 * @param cancel
	 */
	private void showTipDialog(String tipText, String confirm, String cancel) {
		LayoutInflater inflater = (LayoutInflater) context
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		View middleView = inflater.inflate(R.layout.navi_dialog_continue, null);

		com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context);
		dialog.setMiddleView(middleView);
		dialog.setTitle("行车记录仪");

		((TextView) middleView.findViewById(R.id.tv_txt1)).setTextSize(18);
		((TextView) middleView.findViewById(R.id.tv_txt1)).setText(tipText);

		dialog.setConfirmText(confirm);
		dialog.setCancelText(cancel);

		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
				// Confirm toggles the recording: it starts one when nothing is recording, as after
				// the low-space warning, and otherwise stops it.
				if (!DrivingRecorderUtil.isRecording) {
					try {
						mTGSFV.startRecord();
					} catch (Exception e) {
						e.printStackTrace();
						showFirstDialog("录像初始化失败。", true);
					}
				} else {
					mTGSFV.stopRecord();
				}
			}
		});

		dialog.setCancelClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});

		dialog.show();
	}

}
