/*
 * Shows offline map data packages in two sections, downloaded rows from RsfManager.getLocalDatas()
 * followed by available rows from RsfManager.getServerDatas(), and lets the user download, cancel,
 * delete or upgrade each one, fetch the CHINA_RSFOBJECT_DATA_SERVER file, or unpack an all-in-one
 * zip. Progress reaches the UI through two Handlers: mHandler rebuilds the list (message 1) or
 * only redraws it (message 2), and zipHandler drives the unzip prompts and results. onResume
 * writes the storage folder into RsfManager.rsf_path before the lists are refreshed, and every
 * file path built later is based on it. A storage switch reloads both lists and parks the
 * requested download in tempRsfObject until message 1 is next handled. The China file is fetched
 * by a single background thread guarded by a static flag, and unzipping runs on a worker thread
 * started by upZip.
 */
package com.ellaza.android.mapbarmap.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.MapJumpActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.pojo.RsfObject;
import com.ellaza.android.mapbarmap.util.CommonUtils;
import com.ellaza.android.mapbarmap.util.DialogUtil;
import com.ellaza.android.mapbarmap.util.RsfManager;
import com.ellaza.android.mapbarmap.util.UpZipBroadcastReceiver;
import com.ellaza.android.maps.vector.local.MVFReader;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.statistics.MapbarExternal;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Serves as the click listener only for the down_global button; every other button and list gets
 * its own anonymous listener.
 */
public class RsfManageActivity extends MapJumpActivity implements View.OnClickListener{
	private ListView lv_list;
	private TextView tv_no_info;
	private String mSdUnavailableMessage;
	private String mSdFreeSpaceMessage;
	/**
	 * Loaded once in onCreate; updateBtnTitle is also how the row click handler recognises an
	 * upgrade button, by comparing the button's text with it.
	 */
	private String updateBtnTitle;
	/**
	 * Labels for the storage choice dialog, read live by listAdapter; each dialog assigns this
	 * array just before it attaches a new listAdapter.
	 */
	private String[] itemText;
	/**
	 * A download requested before a storage switch; mHandler message 1 starts it once the lists
	 * are reloaded, then sets it back to null so it runs only once.
	 */
	private RsfObject tempRsfObject = null;
	// 首次启动，更新后启动的时候更新进度框
	private LinearLayout ll_progressbar_rsfManager;
	// 全国地图下载按钮
	private Button down_global;
	private ImageButton btn_return;
	/**
	 * Unzip progress dialog created in upZip; it is dismissed by each zipHandler case and by
	 * mHandler message 1.
	 */
	private ProgressDialog progressDialog;
	private ImageButton btn_refresh;
	private TextView seeMore;
	private LinearLayout ll_chinadata;
	private TextView chinasize;
	/** 是否正在下载全国包 */
	private static boolean ifChinaDownloading = false;

	/**
	 * Message codes for zipHandler; they sit in a separate handler from mHandler's codes 1 and 2,
	 * so the numbers do not collide.
	 */
	public static final int HANDLER_MSG_UPZIP_SUCCESS = 3;
	public static final int HANDLER_MSG_UPZIP_ERROR = 4;
	public static final int HANDLER_MSG_UPZIP_ERROR_NOSPACE = 5;
	public static final int HANDLER_MSG_UPZIP_ASKUP = 6;

	/**
	 * Shared by listAdapter and the storage choice dialogs; ResultAdapter keeps its own inflater.
	 */
	private LayoutInflater mInflater;
	/** 接收解压广播 */
	private UpZipBroadcastReceiver myReceiver;
	/** handler 显示进度条解压 */
	private Handler zipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The whole switch is wrapped so an exception in any case is printed instead of
			// leaving handleMessage.
			try {
				switch (msg.what) {
					case HANDLER_MSG_UPZIP_SUCCESS:/* 解压成功 */
						// The local list is emptied before it is reloaded from rsf_path, so
						// entries for the removed zip do not survive, and processingList then adds
						// the section headers back before the adapter redraws.
						RsfManager.getLocalDatas().clear();
						RsfManager.loadDataFromServer(RsfManageActivity.this, false);
						RsfManager.loadLocalData(RsfManageActivity.this, new File(RsfManager.rsf_path), false);
						processingList();
						RsfManager.getServerDatas().clear();
						if (lv_list != null) {
							try {
								ResultAdapter sAdapter = (ResultAdapter) lv_list.getAdapter();
								if (sAdapter != null) {
									sAdapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
							}
						}
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// After a successful unzip, asks whether to delete the archive; a
						// neutral-button result deletes rsf_path + "_all.zip", and since the
						// folder paths set in this class end with a slash, the archive is a file
						// named "_all.zip" inside that folder.
						DialogUtil.dialogList(RsfManageActivity.this, getString(R.string.prompt),
											new String[] { getString(R.string.map_layout_rsf_alert_download_all_success) }, getString(R.string.button_text_yes),
											getString(R.string.button_text_no), null, new DialogUtil.DialogOnClickListener() {
												@Override
												public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
													switch(whichButton){
														case DialogInterface.BUTTON_NEUTRAL:
															File newFile = new File(RsfManager.rsf_path + "_all.zip");
															newFile.delete();
															updateList();
															break;
														default:
															break;
													}
												}
										});
						break;
					case HANDLER_MSG_UPZIP_ERROR:/* 解压失败 */
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						DialogUtil.showToast(RsfManageActivity.this, R.string.map_layout_rsf_alert_download_all_up_fail);
						break;
					case HANDLER_MSG_UPZIP_ERROR_NOSPACE:
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						DialogUtil.showToast(RsfManageActivity.this, R.string.sd_nospace_fail);
						break;
					// Sent by refreshList when RsfManager.isNoUpAllZip() is true and by
					// onDownloadFinish for a .zip download; any unzip progress dialog is closed
					// first so the question is not hidden behind it.
					case HANDLER_MSG_UPZIP_ASKUP:/* 是否一键解压 */

						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						DialogUtil.dialogList(RsfManageActivity.this, getString(R.string.prompt),
											new String[] { getString(R.string.map_layout_rsf_alert_download_all_up_confirm) }, getString(R.string.btn_download_upzip),
											getString(R.string.button_text_cancel), null, new DialogUtil.DialogOnClickListener() {
												@Override
												public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
													switch(whichButton){
														case DialogInterface.BUTTON_POSITIVE:
															/* 解压 */
															Intent intent = new Intent("com.ellaza.rsf.upzip");
															// The broadcast action is the one the receiver
															// registered in onStart listens for, so the unzip
															// only starts while this activity is started; the
															// PendingIntent extra lets the receiver see which
															// app created it.
															PendingIntent pit = PendingIntent.getBroadcast(RsfManageActivity.this, 0,
																				new Intent(), 0);
															intent.putExtra("mapbarTargetPackage", pit);
															sendBroadcast(intent);
															break;
														default:
															if (dialog != null) {
																dialog.dismiss();
															}
															break;
													}
												}
										});
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	private ProgressDialog mProgressDialog;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is a full rebuild with a new adapter; message 2 only asks the existing
			// adapter to redraw.
			switch (msg.what) {
				case 1:
					// Headers are inserted first, so the view type numbering and the row count
					// below both include them.
					processingList();
					if ((RsfManager.getServerDatas() != null && !RsfManager.getServerDatas().isEmpty())
										|| (RsfManager.getLocalDatas() != null && !RsfManager.getLocalDatas().isEmpty())) {
						// Types must be renumbered before a new adapter is set, because ListView
						// reads getViewTypeCount when the adapter is attached and every row's type
						// must stay below that count.
						initItemViewType();
						lv_list.setVisibility(View.VISIBLE);
						lv_list.setAdapter(new ResultAdapter(RsfManageActivity.this));
						tv_no_info.setVisibility(View.GONE);

						if (!RsfManager.allMVFExist()) {
							// 全国按钮显示
							ll_chinadata.setVisibility(View.VISIBLE);
						}
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					} else {
						// With both lists empty, an HTTP state other than 200 shows the network
						// hint and any other state shows the no-data text; both branches hide the
						// list and the China bar.
						if (RsfManager.getHttpState() != 200) {
							lv_list.setAdapter(null);
							lv_list.setVisibility(View.GONE);
							tv_no_info.setVisibility(View.VISIBLE);
							// 隐藏全国按钮显示
							ll_chinadata.setVisibility(View.GONE);
							tv_no_info.setText(getResources().getString(R.string.rsf_checkout_net));
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						} else {
							lv_list.setAdapter(null);
							lv_list.setVisibility(View.GONE);
							tv_no_info.setVisibility(View.VISIBLE);
							// 隐藏全国按钮显示
							ll_chinadata.setVisibility(View.GONE);
							tv_no_info.setText(getResources().getString(R.string.rsf_without_info));
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}
					// Rows whose title equals the hard-coded literal go through downAllData; any
					// other parked row goes through downProvinceMVFData, this time with the new
					// rsf_path in place.
					if (tempRsfObject != null) { // 切换存储路径后继续下载
						if (tempRsfObject.getTitle().equals("全国数据包")) {
							downAllData();
						} else {// 分省下载数据
							downProvinceMVFData(tempRsfObject);
						}
						tempRsfObject = null;
					}
					break;

				case 2:
					// Redraw only; the cast is guarded because the adapter may have been cleared
					// to null during a refresh.
					if (lv_list != null) {
						try {
							ResultAdapter sAdapter = (ResultAdapter) lv_list.getAdapter();
							if (sAdapter != null) {
								sAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}
					}
					break;
			}
		}
	};
	/** 为本地和服务器列表添加标题项 */
	private void processingList() {
		// Called before each rebuild: sets the China bar from RsfManager.allMVFExist() and hides
		// the first-load progress bar.
		if (!RsfManager.allMVFExist()) {
			ll_chinadata.setVisibility(View.VISIBLE);
		} else {
			ll_chinadata.setVisibility(View.GONE);
		}
		ll_progressbar_rsfManager.setVisibility(View.GONE);
		// A flag of -1 marks a header row; if index 0 is already a header only its title is
		// refreshed, so repeated calls never stack headers, e.g. [A, B] becomes [header, A, B] and
		// stays three entries on the next call.
		if ((RsfManager.getLocalDatas() != null) && !RsfManager.getLocalDatas().isEmpty()) {
			if (RsfManager.getLocalDatas().get(0).getFlag() != -1) {
				RsfObject obj = new RsfObject();
				obj.setFlag(-1);
				obj.setTitle(getResources().getString(R.string.rsf_finished_download_data));
				RsfManager.getLocalDatas().add(0, obj);
			} else {
				RsfManager.getLocalDatas().get(0).setTitle(getResources().getString(R.string.rsf_finished_download_data));
			}
		}
		// Same header rule for the server list; when it is empty and the last HTTP state was not
		// 200, a toast asks the user to check the network instead.
		if ((RsfManager.getServerDatas() != null) && !RsfManager.getServerDatas().isEmpty() && (RsfManager.getServerDatas().size() > 0)) {
			if (RsfManager.getServerDatas().get(0).getFlag() != -1) {
				RsfObject obj = new RsfObject();
				obj.setFlag(-1);
				obj.setTitle(getResources().getString(R.string.rsf_more_download_data));
				RsfManager.getServerDatas().add(0, obj);
			} else {
				RsfManager.getServerDatas().get(0).setTitle(getResources().getString(R.string.rsf_more_download_data));
			}
		} else if (RsfManager.getHttpState() != 200) {
			try {
				Toast.makeText(this, R.string.rsf_checkout_net, Toast.LENGTH_LONG).show();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layer_rsf_list);

		mInflater = LayoutInflater.from(this);
		lv_list = (ListView) findViewById(R.id.lv_rsf_list);
		tv_no_info = (TextView) findViewById(R.id.tv_no_info);
		chinasize = (TextView) findViewById(R.id.chinasize);
		ll_progressbar_rsfManager = (LinearLayout) findViewById(R.id.ll_progressbar_rsfManager);
		ll_chinadata = (LinearLayout) findViewById(R.id.ll_chinadata);
		mSdUnavailableMessage = getResources().getString(R.string.sd_unavailable_fail);
		mSdFreeSpaceMessage = getResources().getString(R.string.sd_nospace_fail);
		updateBtnTitle = getResources().getString(R.string.rsf_button_update);
		btn_return = (ImageButton) findViewById(R.id.btn_return);
		btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
		down_global = (Button) findViewById(R.id.down_global);
		down_global.setOnClickListener(this);
		seeMore = (TextView) findViewById(R.id.data_down_info_titleend);
		seeMore.getPaint().setUnderlineText(true);
		// The underlined link opens dialog id 1, which onCreateDialog builds.
		seeMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(1);
			}
		});
		btn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RsfManageActivity.this.goBack(RsfManageActivity.this);
			}
		});
		// Clears the adapter so stale rows are not drawn while RsfManager is reset, then stops all
		// downloads and reloads both lists; setupList dismisses the waiting dialog once results
		// arrive.
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showProgressDialog(null, getResources().getString(R.string.progress_title_wait_please),
									getResources().getString(R.string.progress_content_get_rsf_info));
				lv_list.setAdapter(null);
				RsfManager.stopAllDownload();
				// 释放所有资源
				RsfManager.destory();
				// 读取本地数据
				RsfManager.loadLocalData(RsfManageActivity.this, new File(RsfManager.rsf_path), false);
				// 加载服务器列表
				RsfManager.loadDataFromServer(RsfManageActivity.this, false);
			}
		});
		// The "totalSize" preference is shown in MB when positive, e.g. 300.5 displays as
		// "(300.5MB)".
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		float totalSize = sp.getFloat("totalSize", 0);
		if (totalSize > 0) {
			chinasize.setText("(" + totalSize + "MB)");
		} else {
			if (("ni").equals("ni")) {// 默认显示NI的数据量为290.3MB
				chinasize.setText("(" + "290.3MB)");
			} else if (("emg").equals("ni")) {// 默认显示emg的数据量为240.0MB
				chinasize.setText("(" + "240.0MB)");
			}
		}
	}
	/** 刷新列表 */
	private void refreshList() {

		// Registers this activity with RsfManager; onDestroy passes null to clear the
		// registration.
		RsfManager.setRsfActivity(this);
		if ((RsfManager.getLocalDatas() != null) && (RsfManager.getServerDatas() != null)) {
			setupList();
			// Both lists are already loaded, so the list is rebuilt straight away and the unzip
			// question is posted if a zip is still waiting.
			if (RsfManager.isNoUpAllZip()) {
				// 一键解压
				zipHandler.sendEmptyMessage(HANDLER_MSG_UPZIP_ASKUP);
			}
		} else {

			// Only the missing list is loaded, so a list that is already in memory is not fetched
			// twice.
			if (RsfManager.getLocalDatas() == null) {
				RsfManager.loadLocalData(this, new File(RsfManager.rsf_path), false);

			}
			if (RsfManager.getServerDatas() == null) {
				RsfManager.loadDataFromServer(this, false);
			}
		}
	}
	protected void onResume() {
		super.onResume();

		// Recomputed on every resume, before refreshList, so every file path built afterwards
		// points at the current storage folder.
		RsfManager.rsf_path = getSavePath();

		refreshList();

		// 本地全国数据包文件不存在时清除记录
		if (RsfManager.CHINA_RSFOBJECT_DATA_LOCAL != null) {
			// Dropping the record when the file is gone from rsf_path makes the
			// CHINA_RSFOBJECT_DATA_LOCAL == null checks start a fresh China download later.
			String china_fileName = RsfManager.CHINA_RSFOBJECT_DATA_LOCAL.getFileName();
			File china_downFile = new File(RsfManager.rsf_path, china_fileName);
			if (!china_downFile.exists()) {
				RsfManager.CHINA_RSFOBJECT_DATA_LOCAL = null;
				System.out.println("it's really here");
			}
		}
		MapbarExternal.onResume(this);
	}
	public void onDestroy() {
		// The registration is cleared and a visible loading dialog closed before super.onDestroy,
		// so the dialog is not left attached to a destroyed window.
		RsfManager.setRsfActivity(null);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * Same steps as the refresh button; switchSavePath calls it so both lists are reread from the
	 * newly assigned folder.
	 */
	private void refreshListItem() {
		showProgressDialog(null, getResources().getString(R.string.progress_title_wait_please),
							getResources().getString(R.string.progress_content_get_rsf_info));
		lv_list.setAdapter(null);

		RsfManager.stopAllDownload();
		// 释放所有资源
		RsfManager.destory();
		// 读取本地数据
		RsfManager.loadLocalData(RsfManageActivity.this, new File(RsfManager.rsf_path), false);
		// 加载服务器列表
		RsfManager.loadDataFromServer(RsfManageActivity.this, false);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always reported as handled, so the default back behaviour never runs; rows with
		// flag 1 are counted first, e.g. two such rows produce a toast with the number 2 before
		// goBack and finish.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int nDownloading = 0;
			if (RsfManager.getLocalDatas() != null) {
				for (int i = 0; i < RsfManager.getLocalDatas().size(); i++) {
					RsfObject obj = RsfManager.getLocalDatas().get(i);
					if ((obj != null) && (obj.getFlag() == 1)) {
						nDownloading++;
					}
				}
			}
			if (nDownloading > 0) {
				String word = String.format(getResources().getString(R.string.rsf_background_download), nDownloading);
				Toast.makeText(this, word, Toast.LENGTH_LONG).show();
			}
			goBack(this);
			finish();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	/**
	 * Public entry point for a full rebuild; removing pending message 1 before sending coalesces
	 * calls, so three calls made before the handler runs cause only one rebuild.
	 */
	public void setupList() {
		try {
			if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		mHandler.removeMessages(1);
		mHandler.sendEmptyMessage(1);
	}
	/**
	 * Coalesced redraw used after every row state change; e.g. many progress updates in a row
	 * leave at most one pending message 2.
	 */
	public void updateList() {
		mHandler.removeMessages(2);
		mHandler.sendEmptyMessage(2);
	}
	public void onDownloadFinish(final RsfObject obj) {

		// A .zip result triggers the unzip question (at most one pending); any other file is
		// redrawn and its absolute path under rsf_path is passed to MVFReader.loadDataFile, and
		// the map reload request follows in both cases.
		if (obj.getFileName().endsWith(".zip")) {
			zipHandler.removeMessages(HANDLER_MSG_UPZIP_ASKUP);
			zipHandler.sendEmptyMessage(HANDLER_MSG_UPZIP_ASKUP);
		} else {
			updateList();
			MVFReader.loadDataFile(new File(RsfManager.rsf_path, obj.getFileName()).getAbsolutePath());
		}
		RsfManager.notifyMapReload();

	}
	public void onDownloadError(final RsfObject obj, String errMsg) {
		// Redraws the rows so the failed object's current state appears.
		updateList();
	}
	/**
	 * 根据条件判断是否分省下载数据，并启动下载线程
	 * @param obj
	 */
	private void downProvinceMVFData(final RsfObject obj) { // 分省下载
		// Only the bytes still missing are checked against free space, e.g. a 10 MB package with 4
		// MB already on disk needs 6 MB.
		long fileSize = obj.getFileSize() - obj.getLocalFileSize();
		if (!RsfManager.checkFreeSpace(RsfManager.rsf_path, fileSize)) {
			showSpaceNoEnoughDialog(fileSize);
		} else if (!checkWiFiState()) {
			// When not on Wi-Fi the user chooses: the positive button opens the Wi-Fi settings
			// (request code 100), and the negative button continues over whatever network
			// CommonUtils.checkNet accepts.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.rsf_button_download));
			builder.setMessage(getResources().getString(R.string.dataload_tip));
			builder.setPositiveButton(getResources().getString(R.string.mapbar_alert_data_wifi_open), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					if (dialog != null) {
						dialog.dismiss();
					}
					Intent intent = new Intent("android.settings.WIFI_SETTINGS");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					RsfManageActivity.this.startActivityForResult(intent, 100);
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.mapbar_alert_data_download_continue), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (CommonUtils.checkNet(getApplicationContext())) { // 联网状态下下载数据
						// The object is registered as a local file right after the download
						// starts, so it appears in the downloaded section on the next rebuild.
						RsfManager.startDownload(obj, true);
						RsfManager.addLocalFile(obj, RsfManageActivity.this);


						if ((RsfManager.CHINA_RSFOBJECT_DATA_SERVER != null) && (RsfManager.CHINA_RSFOBJECT_DATA_LOCAL == null)) {
							downloadChinaFile();
						}
					} else {
						Toast.makeText(getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
					}
				}
			});
			builder.create().show();
		} else { // wifi状态下載數據
			RsfManager.startDownload(obj, true);
			RsfManager.addLocalFile(obj, this);
			// The China file is fetched alongside a province package when the server offers it and
			// no local copy is recorded.
			if ((RsfManager.CHINA_RSFOBJECT_DATA_SERVER != null) && (RsfManager.CHINA_RSFOBJECT_DATA_LOCAL == null)) {
				downloadChinaFile();
			}
		}
	}
	/** 下载全国数据文件 */
	private synchronized void downloadChinaFile() {
		// The method is synchronized, and the static flag is set before the thread starts, so a
		// second call, even from another instance of this activity, returns without starting a
		// thread; the thread clears the flag in finally whatever the outcome.
		if (!ifChinaDownloading && !RsfManager.ifChinaFileExist()) { //确保只有一个线程下载
			// The leftover ".down" file is built by appending directly to rsf_path, which relies
			// on rsf_path ending with a slash.
			File f = new File(RsfManager.rsf_path + RsfManager.CHINA_FILENAME_EN + ".down");
			if (f.exists()) {
				f.delete();
			}
			ifChinaDownloading = true;
			new Thread(new Runnable() {
				// These field initializers run on the calling thread when the Runnable is created,
				// so mRsfObject and totalSize capture the server object as it is at that moment.
				RsfObject mRsfObject = RsfManager.CHINA_RSFOBJECT_DATA_SERVER;
				String errMsg = "i'm ok";
				InputStream is = null;
				RandomAccessFile fos = null;
				File rsfFile = null;
				File path = new File(RsfManager.rsf_path);
				long totalSize = mRsfObject != null ? mRsfObject.getFileSize() : 0;
				boolean bSuccess = true;
				@Override
				public void run() {
					// The existing file length becomes the write offset: the file is opened "rw"
					// and seeked there, so received bytes go after existing content, and each 1 KB
					// chunk updates the object's local size for progress display.
					long curSize = 0;
					try {
						String localFileName = mRsfObject.getDownloadFileName();
						mRsfObject.setLocalFileName(localFileName);
						rsfFile = new File(path, localFileName);
						if (rsfFile.exists()) {
							curSize = rsfFile.length();
						}
						URL myURL = new URL(mRsfObject.getDownloadUrl());
						HttpURLConnection conn = null;
						conn = (HttpURLConnection) myURL.openConnection();
						conn.setRequestProperty("Keep-Alive", "300");
						conn.setRequestProperty("Connection", "keep-alive");
						// Connect and read each wait at most 20 seconds; a read stall raises
						// SocketTimeoutException, which is caught separately below.
						conn.setConnectTimeout(20000);
						conn.setReadTimeout(20000);
						conn.connect();
						is = conn.getInputStream();
						fos = new RandomAccessFile(rsfFile, "rw");
						fos.seek(curSize);
						byte[] buf = new byte[1024];
						for (int numread; (numread = is.read(buf)) > 0;) {
							fos.write(buf, 0, numread);
							curSize += numread;
							if (mRsfObject != null) {
								mRsfObject.setLocalFileSize(curSize);
							}
						}
					}catch (SocketException e) {
						// Any failure clears bSuccess, which blocks the rename below; errMsg is
						// only printed.
						bSuccess = false;
						errMsg = "网络连接失败";
					} catch (SocketTimeoutException e) {
						bSuccess = false;
						errMsg = "网络连接超时";
					}catch (Exception ex) {
						bSuccess = false;
						ex.printStackTrace();
						errMsg = "异常";
					} finally {
						// Streams are closed whatever happened, and close errors are ignored so
						// that the rename step still runs.
						try {
							System.out.println(errMsg);
							if (is != null)
								is.close();
							if (fos != null) {
								fos.close();
							}
						} catch (Exception ex) {
						}
					}
					// 下载完整后改为正式文件名
					try {
						// The file is renamed only when its length exactly equals the server size,
						// e.g. 60 of 100 expected bytes leaves it under the download name.
						if (bSuccess && (rsfFile != null) && (mRsfObject != null) && (rsfFile.length() == totalSize)) {
							File newFile = new File(path, mRsfObject.getFileName());
							if (newFile.exists()) {
								newFile.delete();
							}
							rsfFile.renameTo(newFile);
							// Recording the server object as local stops the
							// CHINA_RSFOBJECT_DATA_LOCAL == null checks from starting another
							// download.
							RsfManager.CHINA_RSFOBJECT_DATA_LOCAL = RsfManager.CHINA_RSFOBJECT_DATA_SERVER;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						ifChinaDownloading = false;
					}
				}
			}).start();
		}
	}

	/**
	 * 删除本地数据文件
	 * @param obj
	 * @param bReloadData
	 */
	private void deleteLocalFile(RsfObject obj, boolean bReloadData) {
		// The local size is reset first, and name1 becomes the local file name or, if that is
		// null, the package file name; it is used to find the row below.
		obj.setLocalFileSize(0);
		String name1 = null;
		if (obj.getLocalFileName() != null) {
			name1 = obj.getLocalFileName();
			File localFile = new File(RsfManager.rsf_path, name1);
			// Names ending with rsf_suffix_old are looked up in rsf_path_old instead of rsf_path.
			if (name1.endsWith(RsfManager.rsf_suffix_old)) {
				localFile = new File(RsfManager.rsf_path_old, name1);
			}
			if (localFile.exists()) {
				localFile.delete();
				// A map reload is requested only when a file was actually deleted and the caller
				// asked for one.
				if (bReloadData) {
					RsfManager.notifyMapReload();
				}
			}
			if (obj.getFileName() != null) {
				File oldVersionFile = new File(RsfManager.rsf_path, obj.getFileName());
				// If a file under the package name still exists, the object takes that file's
				// name, size and version from RsfManager.getInfo and stays in the local list; an
				// upgrade task is queued when the server version is higher.
				if (oldVersionFile.exists()) { // 回退到旧版
					RsfObject oldObj = RsfManager.getInfo(oldVersionFile);
					obj.setLocalFileName(oldObj.getLocalFileName());
					obj.setLocalFileSize(oldObj.getLocalFileSize());
					obj.setLocalVersion(oldObj.getLocalVersion());
					if (obj.getVersion() > obj.getLocalVersion()) {
						RsfManager.addUpgradeTask();
					}
					updateList();
					return;
				}
			}
		} else {
			name1 = obj.getFileName();

		}
		boolean bFind = false;

		// Removes the first local row with the same name; if only the header is left, the list is
		// cleared so no header stands alone, and processingList adds no header to an empty list.
		for (int i = 0; i < RsfManager.getLocalDatas().size(); i++) {
			RsfObject obj2 = RsfManager.getLocalDatas().get(i);
			String name2 = null;
			if (obj2.getLocalFileName() != null) {
				name2 = obj2.getLocalFileName();
			} else {
				name2 = obj2.getFileName();
			}
			if ((name1 != null) && name1.equals(name2)) {
				bFind = true;
				RsfManager.getLocalDatas().remove(i);
				if (RsfManager.getLocalDatas().size() == 1) {
					RsfManager.getLocalDatas().clear();
				}
				break;
			}
		}
		// A non-zip package that was found is moved back to the server list, with a header added
		// if that list was empty, and is then sorted; its local version is set to the server
		// version and its size to 0.
		if ((obj.getFileName() != null) && bFind && !(obj.getFileName().contains(".zip"))) {
			if (RsfManager.getServerDatas() == null) {
				RsfManager.setServerDatas(new ArrayList<RsfObject>());
			}
			if (RsfManager.getServerDatas().size() == 0) {
				RsfObject title = new RsfObject();
				title.setFlag(-1);;
				title.setTitle(getResources().getString(R.string.rsf_more_download_data));
				RsfManager.getServerDatas().add(title);
			}
			RsfManager.getServerDatas().add(obj);
			Collections.sort(RsfManager.getServerDatas());
			obj.setLocalVersion(obj.getVersion());
			obj.setLocalFileSize(0);
		}
		updateList();
	}
	/** 初始化显示类型 */
	private void initItemViewType() {
		// Numbers rows in display order, e.g. 3 local rows get 0, 1, 2 and 4 server rows get 3 to
		// 6, matching getViewTypeCount of 7.
		int viewType = 0;
		if ((RsfManager.getLocalDatas() != null) && !RsfManager.getLocalDatas().isEmpty()) {
			for (int i = 0; i < RsfManager.getLocalDatas().size(); i++) {
				RsfObject obj = RsfManager.getLocalDatas().get(i);
				obj.setViewType(viewType);
				viewType++;
			}
		}
		if ((RsfManager.getServerDatas() != null) && !RsfManager.getServerDatas().isEmpty()) {
			for (int i = 0; i < RsfManager.getServerDatas().size(); i++) {
				RsfObject obj = RsfManager.getServerDatas().get(i);
				obj.setViewType(viewType);
				viewType++;
			}
		}
	}
	/**
	 * One dialog instance is reused, and it is shown only when msg is non-null; a blank title
	 * leaves the previous title in place.
	 */
	private void showProgressDialog(final HttpHandler http, String title, String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		if (msg != null) {
			if ((title != null) && !("".equals(title.trim()))) {
				mProgressDialog.setTitle(title);
			}
			mProgressDialog.setMessage(msg);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent evnet) {
					boolean consumed = false;
					// Back cancels the given request and leaves the screen, and returns false so
					// the cancelable dialog still closes; the search key is consumed so it does
					// nothing.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (http != null) {
							http.cancel(true);
						}
						goBack(RsfManageActivity.this);
					} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						consumed = true;
					}
					return consumed;
				}
			});
			mProgressDialog.show();
		}
	}
	/**
	 * Id 1 comes from the underlined link in onCreate; its OK button only closes the dialog.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 1:
				// 弹出说明对话框
				LayoutInflater li = LayoutInflater.from(this);
				View clearGpsSettingsView = li.inflate(R.layout.layer_rsf_dialog, null, false);
				dialog = new AlertDialog.Builder(this).setTitle(R.string.map_alert_update_pcdownload).setView(clearGpsSettingsView)
									.setPositiveButton(R.string.button_text_ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
										}
									}).create();
				break;
		}
		return dialog;
	}

	protected void onPause() {
		// The loading dialog is closed whenever the activity leaves the foreground.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		super.onPause();
		MapbarExternal.onPause(this);
	}
	/**
	 * Gives code outside this class access to zipHandler; only ASKUP and SUCCESS are posted from
	 * inside this class.
	 */
	public Handler getZipHandler() {
		return zipHandler;
	}
	public Handler getmHandler() {
		return mHandler;
	}

	protected void onStart() {
		super.onStart();
		// A new receiver is registered on every start and unregistered in onStop, so registrations
		// stay paired while the activity is started.
		IntentFilter inFilter = new IntentFilter("com.ellaza.rsf.upzip");
		myReceiver = new UpZipBroadcastReceiver();
		registerReceiver(myReceiver, inFilter);
	}
	protected void onStop() {
		super.onStop();
		unregisterReceiver(myReceiver);
	}
	public void upZip() {
		// 停止所有下载
		// 删除所有备份文件~！！！
		if (RsfManager.getLocalDatas() != null) {
			for (int i = 0; i < RsfManager.getLocalDatas().size(); i++) {
				RsfObject obj2 = RsfManager.getLocalDatas().get(i);
				if (obj2.getFlag() != -1) {

					if (obj2 == null) {
						return;
					}
					String name2 = obj2.getFileName();
					if (name2 == null) {
						return;
					} else {
						if (name2.contains(".zip")) {
							RsfManager.getLocalDatas().remove(i);
							if (RsfManager.getLocalDatas().size() == 1) {
								RsfManager.getLocalDatas().clear();
							}
							break;
						}
					}
				}
			}
		}
		// 删除所有备份文件
		RsfManager.stopAllDownload();

		// Every file ending in ".down" in rsf_path is deleted after all downloads are stopped.
		File downPath = new File(RsfManager.rsf_path);
		File[] downFiles = downPath.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".down");
			}
		});
		for (int i = 0; i < downFiles.length; i++) {
			File file = downFiles[i];
			file.delete();
		}

		if (lv_list != null) {
			try {
				ResultAdapter sAdapter = (ResultAdapter) lv_list.getAdapter();
				if (sAdapter != null) {
					sAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}

		// Not cancelable, so the dialog stays until zipHandler dismisses it.
		progressDialog = DialogUtil.dialogProgress(RsfManageActivity.this, getString(R.string.mapbar_alert_upziping));
		if (progressDialog != null) {
			progressDialog.setCancelable(false);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// RsfManager.upAllZip runs off the UI thread; only a true result posts SUCCESS,
				// coalesced with any pending one.
				boolean isSuecss = RsfManager.upAllZip(RsfManageActivity.this);
				if (isSuecss) {
					zipHandler.removeMessages(HANDLER_MSG_UPZIP_SUCCESS);
					zipHandler.sendEmptyMessage(HANDLER_MSG_UPZIP_SUCCESS);
				}
			}
		}).start();
	}
	private boolean checkWiFiState() {
		// WIFI_STATE_ENABLED only means the radio is on, so a joined Wi-Fi network is also
		// required.
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// A missing connectivity service yields false, which sends downloads through the
		// mobile-data confirmation dialog.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = (cm != null) ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
		return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED && wifiInfo != null && wifiInfo.isConnected();
	}
	private void showSpaceNoEnoughDialog(long fileSize) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.rsf_button_download));
		// Bytes become MB truncated to one decimal, plus 10, e.g. 5,242,880 bytes gives 5.0 and
		// the message shows 15.0.
		builder.setMessage(getResources().getString(R.string.dataload_space_unafford, 10 + ((double) ((int) ((double) (fileSize / 1024.00) / 1024.00 * 10)) / 10)));
		builder.setPositiveButton(getResources().getString(android.R.string.ok), null);
		builder.create().show();
	}

	/** 切换存储路径并刷新列表 */
	private void switchSavePath(String path) {
		// Callers set tempRsfObject after this returns; that works because message 1 is only
		// handled later on the same UI thread.
		RsfManager.rsf_path = path;
		refreshListItem();
	}
	private void downAllData() {
		// The same fixed byte count is used for both the free-space check and the message.
		if (!RsfManager.checkFreeSpace(RsfManager.rsf_path, 481417843L)) {
			showSpaceNoEnoughDialog(481417843L);
		} else if (!checkWiFiState()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.rsf_button_download));
			builder.setMessage(getResources().getString(R.string.dataload_tip));

			builder.setPositiveButton(getResources().getString(R.string.mapbar_alert_data_wifi_open), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					if (dialog != null) {
						dialog.dismiss();
					}
					Intent intent = new Intent("android.settings.WIFI_SETTINGS");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					RsfManageActivity.this.startActivityForResult(intent, 100);
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.mapbar_alert_data_download_continue), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (CommonUtils.checkNet(getApplicationContext())) { // 联网状态下下载数据
						startDownAllData();
					} else {
						Toast.makeText(getApplicationContext(), R.string.network_failed, Toast.LENGTH_LONG).show();
					}
				}
			});
			builder.create().show();

		} else {
			// On Wi-Fi the China bar is hidden as the download starts.
			ll_chinadata.setVisibility(View.GONE);
			startDownAllData();
		}

	}

	private void startDownAllData() {
		// 开始下载全国数据
		RsfManager.downAllMvf(this);
	}
	private String getSavePath() {
		// Order of preference: an existing /sdcard/mapbar, then an existing internal files/mapbar,
		// then the SD card if CommonUtils.checkSdCardState() reports it usable, otherwise internal
		// storage; every result ends with a slash.
		File file = new File("/sdcard/mapbar");
		String path = "";
		if (file.exists()) {
			path = "/sdcard/mapbar/local/china/";
		} else {
			File file1 = new File(getFilesDir() + "/mapbar");
			if (file1.exists()) {
				path = getFilesDir() + "/mapbar/local/china/";
			} else {
				if (CommonUtils.checkSdCardState()) {
					path = "/sdcard/mapbar/local/china/";
				} else {
					path = getFilesDir() + "/mapbar/local/china/";
				}
			}
		}
		return path;
	}
	private void downAllMvfData() {
		// Does nothing but toast when all packages are already present; without a usable SD card
		// the download starts on the current path without asking.
		if (!RsfManager.allMVFExist()) {
			if (RsfManager.checkSdAvailable()) { // SDCard存在
				final AlertDialog dialog = new AlertDialog.Builder(RsfManageActivity.this).create();
				dialog.show();
				// Free space is shown as whole MB, e.g. 3,221,225,472 bytes becomes 3072.
				itemText = new String[] { getString(R.string.dataload_dialog_internal_freespace, (int) (RsfManager.getFreeSpace("/data") / 1024.00 / 1024)),
									getString(R.string.dataload_dialog_external_freespace, (int) (RsfManager.getFreeSpace("/sdcard") / 1024.00 / 1024)) };
				View modeView = mInflater.inflate(R.layout.dialog_citychange, null);
				TextView title = (TextView) modeView.findViewById(R.id.dialog_citychange_title);
				title.setText(getResources().getString(R.string.dataload_dialog_message));
				dialog.setContentView(modeView);

				dialog.findViewById(R.id.btn_image_reader_cancel).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if ((dialog != null) && (dialog != null)) {
							dialog.dismiss();
						}
					}
				});
				ListView listview = (ListView) dialog.findViewById(R.id.scollview);
				listview.setAdapter(new listAdapter());

				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						if (dialog != null) {
							dialog.dismiss();
						}
						switch (arg2) {
							case 0: // 手机内存
								// Option 0 is internal storage and option 1 the SD card; a
								// different path switches storage and parks
								// RsfManager.getAllRsfObject() for message 1, while the same path
								// starts the download at once.
								if (!RsfManager.rsf_path.equals(RsfManageActivity.this.getFilesDir() + "/mapbar/local/china/")) {
									switchSavePath(RsfManageActivity.this.getFilesDir() + "/mapbar/local/china/");
									tempRsfObject = RsfManager.getAllRsfObject();
								} else {
									downAllData();
								}
								break;
							case 1: // sd卡空间
								if (!RsfManager.rsf_path.equals("/sdcard/mapbar/local/china/")) {
									switchSavePath("/sdcard/mapbar/local/china/");
									tempRsfObject = RsfManager.getAllRsfObject();
								} else {
									downAllData();
								}
								break;
						}
					}
				});
			} else {
				downAllData();
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.allmvf_has_downloaded), Toast.LENGTH_LONG).show();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.down_global:
				// When RsfManager.allIsIn() is true, the positive button sends the unzip broadcast
				// and any other result downloads again through downAllMvfData.
				if (RsfManager.allIsIn()) {
					DialogUtil.dialogList(RsfManageActivity.this, getResources().getString(R.string.prompt),
										new String[] { getResources().getString(R.string.map_layout_rsf_alert_download_all_in) },
										getResources().getString(R.string.btn_download_upzip), getResources().getString(R.string.btn_download_repeat), null,
										new DialogUtil.DialogOnClickListener() {
											@Override
											public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
												switch(whichButton){
													case DialogInterface.BUTTON_POSITIVE:
														/* 解压 */
														Intent intent = new Intent("com.ellaza.rsf.upzip");
														PendingIntent pit = PendingIntent.getBroadcast(RsfManageActivity.this, 0,
																			new Intent(), 0);
														intent.putExtra("mapbarTargetPackage", pit);
														sendBroadcast(intent);
														break;
													default:
														downAllMvfData();
														break;
												}
											}
									});
				} else {

					downAllMvfData();
				}
				break;
		}
	}

	/**
	 * Reads the RsfManager lists on every call, so counts and rows follow list changes; local rows
	 * come first, then server rows.
	 */
	private class ResultAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ResultAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		public int getCount() {
			int count = 0;
			if (RsfManager.getLocalDatas() != null) {
				count += RsfManager.getLocalDatas().size();
			}
			if (RsfManager.getServerDatas() != null) {
				count += RsfManager.getServerDatas().size();
			}
			return count;
		}
		/**
		 * Returns the position itself; rows are located by position in the two lists.
		 */
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Maps the position to a list entry and returns the type stored by initItemViewType, or 0
		 * when the position is out of range.
		 */
		public int getItemViewType(int position) {
			RsfObject obj = null;
			int localSize = 0;
			int serverSize = 0;
			if (RsfManager.getLocalDatas() != null) {
				localSize = RsfManager.getLocalDatas().size();
			}
			if (RsfManager.getServerDatas() != null) {
				serverSize = RsfManager.getServerDatas().size();
			}
			if (position < (localSize + serverSize)) {
				if (position < localSize) {
					obj = RsfManager.getLocalDatas().get(position);
				} else if (position < (localSize + serverSize)) {
					obj = RsfManager.getServerDatas().get(position - localSize);
				}
			}
			if (obj != null) {
				return obj.getViewType();
			}
			return 0;
		}
		/**
		 * The type count equals the row count, so each row gets its own recycling pool, as
		 * numbered by initItemViewType.
		 */
		public int getViewTypeCount() {
			int count = 0;
			if (RsfManager.getLocalDatas() != null) {
				count += RsfManager.getLocalDatas().size();
			}
			if (RsfManager.getServerDatas() != null) {
				count += RsfManager.getServerDatas().size();
			}
			return count;

		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			int localSize = 0;
			int serverSize = 0;
			if (RsfManager.getLocalDatas() != null) {
				localSize = RsfManager.getLocalDatas().size();
			}
			if (RsfManager.getServerDatas() != null) {
				serverSize = RsfManager.getServerDatas().size();
			}
			if (position < (localSize + serverSize)) {
				RsfObject obj = null;
				boolean bLocalFile = false;
				if (position < localSize) {
					obj = RsfManager.getLocalDatas().get(position);
					bLocalFile = true;
				} else if (position < (localSize + serverSize)) {
					obj = RsfManager.getServerDatas().get(position - localSize);
					bLocalFile = false;
				} else {
					// Positions at or beyond the total return the supplied view unchanged.
					return convertView;
				}
				if (obj.getFlag() == -1) {
					ViewTextHolder holder;
					// The tag type is checked so that a header holder is never reused for an item
					// row, or the other way around.
					if ((convertView != null) && (convertView.getTag() != null) && (convertView.getTag() instanceof ViewTextHolder)) {
						holder = (ViewTextHolder) convertView.getTag();
					} else {
						convertView = mInflater.inflate(R.layout.layer_rsf_title_item, null);
						holder = new ViewTextHolder();
						holder.text1 = (TextView) convertView.findViewById(R.id.text1);
						convertView.setTag(holder);
					}
					String title = obj.getTitle();
					holder.text1.setText(title);

				} else {
					final String title = obj.getTitle();
					final RsfObject object = obj;
					ViewHolder holder;

					if ((convertView != null) && (convertView.getTag() != null) && (convertView.getTag() instanceof ViewHolder)) {
						holder = (ViewHolder) convertView.getTag();
					} else {
						convertView = mInflater.inflate(R.layout.layer_rsf_list_item, null);
						holder = new ViewHolder();
						holder.text1 = (TextView) convertView.findViewById(R.id.text1);
						holder.text2 = (TextView) convertView.findViewById(R.id.text2);
						holder.btnAction = (Button) convertView.findViewById(R.id.btn_action);
						holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_horizontal);
						convertView.setTag(holder);
					}
					float fileSize;/** 文件总大小 */
					String localUnit = "MB";
					String serverUnit = "MB";
					// 104857.6 is a tenth of a MB, so the size is MB truncated to one decimal;
					// below 0.1 MB it switches to KB, e.g. 50,000 bytes gives 0.0 MB and is shown
					// as 48.8 KB.
					fileSize = (int) (obj.getFileSize() / 104857.6) / 10.0f;
					if (fileSize < 0.1) {
						fileSize = (int) (obj.getFileSize() / 102.4) / 10.0f;
						serverUnit = "KB";
					}

					float localFileSize = 0;
					localFileSize = (int) (obj.getLocalFileSize() / 104857.6) / 10.0f;
					if (localFileSize < 0.1) {
						localFileSize = (int) (obj.getLocalFileSize() / 102.4) / 10.0f;
						localUnit = "KB";
					}
					holder.text1.setTextColor(Color.BLACK);
					holder.text1.setText(title);

					if (bLocalFile) {
						// A newer server version, or a file with the old suffix when the server
						// size is known, shows the red upgrade button, which is recognised by its
						// text and given no tag.
						if ((obj.getLocalVersion() >= 0 && ((obj.getLocalVersion() < obj.getVersion()))) || (obj.getLocalFileName() != null && obj.getLocalFileName().endsWith(RsfManager.rsf_suffix_old) && obj.getFileSize() > 0)) { // 有可升级的新版本
							holder.text2.setText("(" + localFileSize + localUnit + " / " + fileSize + serverUnit + ")"); // 红色字体提示升级
							holder.btnAction.setTextColor(Color.RED);
							holder.btnAction.setText(updateBtnTitle);
							holder.progressBar.setVisibility(View.GONE);
							holder.btnAction.setHeight(37);
							holder.btnAction.setWidth(37);
						} else if (obj.getLocalFileSize() >= obj.getFileSize()) { // 已经下载过、或版本为最新
							holder.text2.setText("(" + localFileSize + localUnit + ")");
							holder.btnAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_del));
							holder.btnAction.setHeight(37);
							holder.btnAction.setWidth(37);
							holder.progressBar.setVisibility(View.GONE);
							holder.btnAction.setText(null);
							holder.btnAction.setTag("del");
						} else { // 已经开始下载、但未完成
							// Flags 1 and 2 both get a cancel button; the progress is a percentage
							// of bytes, e.g. 2,000,000 of 8,000,000 gives 25.
							if (obj.getFlag() == 1) {
								holder.btnAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_del));
								holder.btnAction.setWidth(37);
								holder.btnAction.setHeight(37);
								holder.btnAction.setTag("cancel");
							} else if (obj.getFlag() == 2) {
								holder.btnAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_del));
								holder.btnAction.setWidth(37);
								holder.btnAction.setHeight(37);
								holder.btnAction.setTag("cancel");
							} else {
								holder.btnAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_down));
								holder.btnAction.setHeight(37);
								holder.btnAction.setWidth(37);
							}
							holder.text2.setText("(" + localFileSize + localUnit + " / " + fileSize + serverUnit + ")");
							holder.progressBar.setVisibility(View.VISIBLE);
							int progress = (int) ((obj.getLocalFileSize() * 100) / obj.getFileSize());
							holder.progressBar.setProgress(progress);
						}
					} else {
						holder.text2.setText("(" + fileSize + serverUnit + ")");
						holder.btnAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_down));
						holder.btnAction.setHeight(37);
						holder.btnAction.setWidth(37);
						// Server rows cannot be downloaded while RsfManager.allMVFExist() is true.
						if (RsfManager.allMVFExist()) { // 全国数据已全部下载，禁用下载按钮
							holder.btnAction.setEnabled(false);
							holder.btnAction.setHeight(37);
							holder.btnAction.setWidth(37);
							holder.btnAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_download_disable));
						} else {
							holder.btnAction.setEnabled(true);
							holder.btnAction.setHeight(37);
							holder.btnAction.setWidth(37);
							holder.btnAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_down));
						}
						holder.progressBar.setVisibility(View.GONE);
					}
					// The action is chosen by the button's tag, except for the upgrade check,
					// which compares text and comes before the null-tag download branch, so
					// upgrade rows never fall into the download branch.
					holder.btnAction.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							Button btn = (Button) v;
							if ("cancel".equals(btn.getTag())) { // 取消下载
								// Read before stopDownload, so it reflects whether the row was
								// downloading at the moment of the tap; only then is another
								// queued download started.
								boolean bDownloading = (object.getFlag() == 1);
								RsfManager.stopDownload(object);
								new AlertDialog.Builder(RsfManageActivity.this).setTitle(getResources().getString(R.string.prompt))
													.setMessage(String.format(getResources().getString(R.string.rsf_cancel_download), object.getTitle()))
													.setPositiveButton(getResources().getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															holder.btnAction.setTag("download");
															if ("全国数据包".equals(holder.text1.getText())) {
																ll_chinadata.setVisibility(View.VISIBLE);
															}
															if (bDownloading) {
																RsfManager.startAnother();
															}
															object.setFlag(0);

															RsfManager.removePauseTask();
															deleteLocalFile(object, false);
														}
													}).setNegativeButton(getResources().getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															// The download was already stopped before the dialog
															// appeared, so choosing cancel restarts it.
															RsfManager.startDownload(object, false);
															updateList();
														}
													}).show();
							} else if ("del".equals(btn.getTag())) { // 删除
								new AlertDialog.Builder(RsfManageActivity.this).setTitle(getResources().getString(R.string.prompt))
													.setMessage(String.format(getResources().getString(R.string.rsf_delete_data), object.getTitle()))
													.setPositiveButton(getResources().getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															if ("全国数据包".equals(holder.text1.getText())) {
																ll_chinadata.setVisibility(View.VISIBLE);
															}
															holder.btnAction.setHeight(37);
															holder.btnAction.setWidth(35);

															holder.btnAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_down));
															// The row is reset to idle before deletion, and the
															// deletion requests a map reload.
															object.setThread(null);
															object.setFlag(0);
															deleteLocalFile(object, true);
														}
													}).setNegativeButton(getResources().getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
														}
													}).show();
							} else if (updateBtnTitle.equals(btn.getText())) { // 升级
								// 删除下载过的数据文件
								String downFileName = object.getDownloadFileName();
								// A partial file under the download name is removed so the upgrade
								// starts from zero.
								File downFile = new File(RsfManager.rsf_path, downFileName);
								if (downFile.exists()) {
									downFile.delete();
								}

								// The full package size is checked because the local size is reset
								// to 0 below.
								long fileSize = object.getFileSize();
								if (!RsfManager.checkSdAvailable()) {
									Toast.makeText(RsfManageActivity.this, mSdUnavailableMessage, Toast.LENGTH_LONG).show();
								} else if (!RsfManager.checkFreeSpace(RsfManager.rsf_path, fileSize)) {
									Toast.makeText(RsfManageActivity.this, mSdFreeSpaceMessage, Toast.LENGTH_LONG).show();
								} else {
									btn.setTextColor(Color.BLACK);
									RsfManager.removeUpgradeTask();
									// Before the download starts, the local fields point at the
									// new file and version, so the row reads as a fresh download.
									object.setLocalFileName(object.getDownloadFileName());
									object.setLocalVersion(object.getVersion());
									object.setLocalFileSize(0);
									RsfManager.startDownload(object, true);
									if (RsfManager.CHINA_RSFOBJECT_DATA_SERVER != null) { // 第一种情况，本地的数据包版本不高于服务器的数据包。第二种情况，本地没有全国数据包就下载
										// A local China file whose version is not above the
										// server's is deleted first, so the check inside
										// downloadChinaFile finds no file and starts a new
										// download.
										if ((RsfManager.CHINA_RSFOBJECT_DATA_LOCAL != null) && (RsfManager.CHINA_RSFOBJECT_DATA_LOCAL.getVersion() <= RsfManager.CHINA_RSFOBJECT_DATA_SERVER.getVersion())) {
											String china_fileName = RsfManager.CHINA_RSFOBJECT_DATA_LOCAL.getFileName();
											File china_downFile = new File(RsfManager.rsf_path, china_fileName);
											if (china_downFile.exists())
												china_downFile.delete();// 删除原有的本地数据包，并发下载新的数据包。
											downloadChinaFile();// 再次判断是否需要下载全国数据包
										} else if (RsfManager.CHINA_RSFOBJECT_DATA_LOCAL == null) {
											downloadChinaFile();
										}
									}
								}
							} else if ((btn.getTag() == null) || ("download".equals(btn.getTag()))) { // 下载
								// The storage choice mirrors downAllMvfData, but here the parked
								// object is this row; rows with data already on disk keep their
								// current folder.
								if (object.getLocalFileSize() == 0 && RsfManager.checkSdAvailable()) { // SD卡存在且尚未开始下载，先选择存储位置
									final AlertDialog dialog = new AlertDialog.Builder(RsfManageActivity.this).create();
									dialog.show();
									itemText = new String[] { getString(R.string.dataload_dialog_internal_freespace, (int) (RsfManager.getFreeSpace("/data") / 1024.00 / 1024)),
														getString(R.string.dataload_dialog_external_freespace, (int) (RsfManager.getFreeSpace("/sdcard") / 1024.00 / 1024)) };
									View modeView = mInflater.inflate(R.layout.dialog_citychange, null);
									TextView title = (TextView) modeView.findViewById(R.id.dialog_citychange_title);
									title.setText(getResources().getString(R.string.dataload_dialog_message));
									dialog.setContentView(modeView);

									dialog.findViewById(R.id.btn_image_reader_cancel).setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											if (dialog != null) {
												dialog.dismiss();
											}
										}
									});
									ListView listview = (ListView) dialog.findViewById(R.id.scollview);
									listview.setAdapter(new listAdapter());

									listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
											if (dialog != null) {
												dialog.dismiss();
											}
											switch (arg2) {
												case 0: // 手机内存
													if (!RsfManager.rsf_path.equals(RsfManageActivity.this.getFilesDir() + "/mapbar/local/china/")) {
														switchSavePath(RsfManageActivity.this.getFilesDir() + "/mapbar/local/china/");
														tempRsfObject = object;

													} else {
														downProvinceMVFData(object);
													}
													break;
												case 1: // sd卡空间
													if (!RsfManager.rsf_path.equals("/sdcard/mapbar/local/china/")) {
														switchSavePath("/sdcard/mapbar/local/china/");
														tempRsfObject = object;
													} else {
														downProvinceMVFData(object);
													}
													break;
											}
										}
									});

								} else {
									downProvinceMVFData(object);
								}
							}
							// Every branch ends with a coalesced redraw so the row shows its new
							// state.
							updateList();
						}
					});
				}
			}
			if (convertView != null)
				convertView.setId(position);
			return convertView;
		}
		/**
		 * Cached child views of an item row, stored as the row view's tag.
		 */
		class ViewHolder {
			TextView text1;
			TextView text2;
			Button btnAction;
			ProgressBar progressBar;
		}

		/**
		 * Cached title view of a header row.
		 */
		class ViewTextHolder {
			TextView text1;
		}

	}

	/**
	 * Reads the shared itemText array whenever it draws, and inflates a fresh row every time
	 * instead of reusing convertView.
	 */
	private class listAdapter extends BaseAdapter {

		public listAdapter() {
		}

		public int getCount() {
			return itemText.length;
		}

		public Object getItem(int position) {
			return itemText[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.dialog_citychange_list_item, null);
			TextView textView = (TextView) view.findViewById(R.id.itemcontent);
			textView.setText(itemText[position]);
			return view;
		}

	}

}
