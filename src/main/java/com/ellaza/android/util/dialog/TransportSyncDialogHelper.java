/*
 * Shows the progress of a data sync in a dialog driven by setState, with the view, title and
 * button updated to match the state. In landscape (car mode) any state is accepted, and progress
 * and remaining time come from TransportDataSyncController. Otherwise DOWNLOADING is accepted only
 * after START or DOWNLOADING, and the values come from ClientAppController. The single button
 * opens a StopSyncDialog while the sync is in progress. Confirming it notifies the
 * DismissListener, and cancelling it shows this dialog again. In the non-car error view the two
 * buttons call onDismiss and the RetryListener.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.android.controller.ClientAppController;
import com.ellaza.android.controller.TransportDataSyncController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.OrientationUtil;
import com.ellaza.android.widget.CurrentDialogHolder;
import com.ellaza.android.widget.CustomDialog;

/**
 * 用于提供数据同步的下载过程的自定义对话框
 */
public class TransportSyncDialogHelper extends BaseDialog {
	
	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
	
	public enum DownloadState {
		IDLE, START, DOWNLOADING, ERROR, FINISH
	}
	
	/**
	 * Read by the button handler to pick its action; the constructor overwrites this initial value
	 * according to carMode.
	 */
	private DownloadState state = DownloadState.DOWNLOADING;
	/**
	 * Lets updateView apply the one-time DOWNLOADING setup (title, icon, button, drawable) only
	 * when lastState is not DOWNLOADING. Because lastState starts as DOWNLOADING and is changed
	 * only by the DOWNLOADING and ERROR branches, that setup runs again only after an ERROR
	 * update.
	 */
	private DownloadState lastState = state;
	private ProgressBar progressBar;
	private TextView descTextView;
	private TextView remainTextView;
	private ImageView progressImage;
	private View contentView;
	private StopSyncDialog downloader;
	/**
	 * Fixed at construction from the current orientation; later rotation does not change which
	 * controller supplies progress or which transitions setState allows.
	 */
	private boolean carMode = OrientationUtil.isLandscape();
	private RetryListener retryListener;
	private DismissListener dismissListener;
	
	public TransportSyncDialogHelper() {
		// The views and dialog must exist before bindListeners attaches to the dialog and to the
		// StopSyncDialog.
		initViews();
		bindListeners();
		state = carMode ? DownloadState.DOWNLOADING : DownloadState.IDLE;
	}

	private void initViews() {
		contentView = LayoutUtils.inflate(
				R.layout.lay_transport_download,
				R.layout.lay_transport_download, null);
		progressImage = (ImageView) contentView.findViewById(R.id.pic_progress);
		progressBar = (ProgressBar) contentView.findViewById(R.id.pb_download_progress);
		remainTextView = (TextView) contentView.findViewById(R.id.tv_transport_download_remain);
		descTextView = (TextView) contentView.findViewById(R.id.tv_transport_download_desc);
		// 设置对话框
		dialog = new DialogBuilder(context).create();
		if (carMode) {
			dialog.setCustomMaxWidth(LayoutUtils.getPxByDimens(R.dimen.CT37));
			dialog.setContentLayoutParams(new ViewGroup.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.CT37), ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setTitle(R.string.data_syncing);
		} else {
			dialog.setCustomMaxWidth(LayoutUtils.getPxByDimens(R.dimen.CT37));
			dialog.setTitle(R.string.data_syncing);
		}
		dialog.setCustomView(contentView);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setSingleTextRes(R.string.stop_sync_data);
		downloader = new StopSyncDialog();
		
	}

	private void bindListeners() {
		dialog.setSingleListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int which) {
				// The dialog is dismissed first, so an in-progress sync hides it while the
				// StopSyncDialog confirmation is open, and its onCancel shows it again.
				di.dismiss();
				switch (state) {
					case IDLE:
					case START:
					case DOWNLOADING:
						startDownload();
						break;
					case FINISH:
						downloader.onDismiss();
						break;
					default:
						break;
				}
			}
		});
		// This route connects the stop confirmation back to this helper: confirm hands off to the
		// DismissListener, and cancel brings the progress dialog back.
		downloader.setListener(new StopSyncDialog.SyncActionListener() {
			@Override
			public void onConfirm() {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}

			@Override
			public void onCancel() {
				TransportSyncDialogHelper.this.show();
			}
		});
	}

	@Override
	public void show() {
		// Dismisses the dialog held by CurrentDialogHolder before showing, which is what lets
		// FINISH bring this dialog back over an open StopSyncDialog.
		CurrentDialogHolder.getInstance().dismissCurrent();
		super.show();
	}
	
	private void startDownload() {
		downloader.show();
	}
	
	@Override
	public void onDismiss() {
		super.onDismiss();
		// Also closes the stop confirmation, so neither dialog is left open when this helper is
		// dismissed.
		downloader.onDismiss();
	}

	private int getProgressPercent(boolean carMode) {
		// Scales a progress fraction to a percent and truncates it toward zero; for example, 0.456
		// gives 45.6, which becomes 45.
		double progress = carMode ? TransportDataSyncController.InstanceHolder.INSTANCE.getProgress() * 100.0 :
			ClientAppController.getInstance().getDownloadProgress() * 100.0;
		return (int) progress;
	}
	
	private String getRemainTimeText(boolean carMode) {
		return carMode ? TransportDataSyncController.InstanceHolder.INSTANCE.getRemainingTime() :
			ClientAppController.getInstance().getDownloadPath();
	}
	
	private void updateTitle(DownloadState state) {
		switch (state) {
			case DOWNLOADING:
				if (carMode) {
					dialog.setTitle(R.string.data_syncing);
				} else {
					dialog.setTitle(R.string.data_syncing);
				}
				break;
			case FINISH:
				dialog.setTitle(R.string.data_sync_finished);
				break;
			case ERROR:
				dialog.setTitle(R.string.data_sync_failure);
				break;
			default:
				break;
		}
	}
	
	private void updateView(DownloadState state) {
		switch (state) {
			case DOWNLOADING:
				if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->> 下载中…");
				}
				// The remaining-time text is refreshed on every DOWNLOADING update, while the
				// setup below runs only on a state change.
				remainTextView.setText("剩余时间约" + getRemainTimeText(carMode));
				if (lastState != state) {
					updateTitle(state);
					remainTextView.setVisibility(View.VISIBLE);
					progressImage.setBackgroundResource(R.drawable.pic_progressing);
					dialog.setButtonMode(CustomDialog.ButtonMode.single);
					dialog.setSingleText("停止同步");
					dialog.setSingleTextColorValue(LayoutUtils.getColorById(R.color.dialog_sure_button_text_color_center));
					progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_progressing));
					lastState = state;
				}
				int progressPercent = getProgressPercent(carMode);
				progressBar.setProgress(progressPercent);
				break;
			case FINISH:
				if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->> 下载完成 ");
				}
				updateTitle(state);
				// If a sync finishes while the stop confirmation is open, this dialog is shown
				// again so the finish view is visible.
				if (downloader.isShowing()) {
					TransportSyncDialogHelper.this.show();
				}
				// Fills the bar to its maximum so it reads as complete, whatever the last progress
				// value was.
				progressBar.setProgress(progressBar.getMax());
				remainTextView.setVisibility(View.GONE);
				dialog.setSingleText("确定");
				dialog.setSingleTextColorValue(LayoutUtils.getColorById(R.color.dialog_sure_button_text_color_center));
				break;
			case ERROR:
				if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->> 下载失败");
				}
				updateTitle(state);
				progressImage.setBackgroundResource(R.drawable.pic_progress_break);
				remainTextView.setVisibility(View.GONE);
				progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_break));
				progressBar.setProgress(getProgressPercent(carMode));
				// Car mode keeps a single cancel button, while other modes switch to two buttons
				// and rebind their listeners each time the error view is applied.
				if (carMode) {
					descTextView.setText(context.getResources().getString(R.string.transport_wifi_sync_car_failed));
					dialog.setSingleText("取消");
					dialog.setSingleTextColorValue(LayoutUtils.getColorById(R.color.dialog_cancel_button_text_color_center));
				} else {
					descTextView.setText(context.getResources().getString(R.string.transport_wifi_sync_failed));
					dialog.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
					dialog.setCancelTextRes(R.string.stop_sync_data_cancle);
					dialog.setConfirmTextRes(R.string.transport_retry_send);
					dialog.setPositiveListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							TransportSyncDialogHelper.this.onDismiss();
						}
					});
					dialog.setNegativeListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (retryListener != null) {
								retryListener.onRetry();
							}
						}
					});
				}
				lastState = state;
				break;
			default:
				break;
		}
	}
	
	public void setState(DownloadState state) {
		// Car mode accepts every transition without checking the current state.
		if (carMode) {
			this.state = state;
			updateView(state);
		} else {
			switch (state) {
				case START:
				case IDLE:
				case FINISH:
				case ERROR:
					this.state = state;
					updateView(state);
					if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
						Log.i(LogTag.TRANSPORT_SERVER, "-->> 切换为: %s 状态", state);
					}
					break;
				case DOWNLOADING:
					// For example, IDLE followed by DOWNLOADING is logged and ignored, leaving
					// state and view unchanged, while START followed by DOWNLOADING is applied.
					if (this.state != DownloadState.START && this.state != DownloadState.DOWNLOADING) {
						if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.INFO)) {
							Log.w(LogTag.TRANSPORT_SERVER, "-->> 必须先开始,才能变为进行中");
						}
						break;
					} else {
						this.state = state;
						updateView(state);
						if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
							Log.i(LogTag.TRANSPORT_SERVER, "-->> 切换为: %s 状态", state);
						}
					}
					break;
			}
		}
	}
	
	public interface DismissListener {
		void onDismiss();
	}
	
	public interface RetryListener {
		void onRetry();
	}

	public void setRetryListener(RetryListener listener) {
		retryListener = listener;
	}
}
