/*
 * Shows the storage locations the app can keep its data in, namely the internal card, a second
 * card and a user-entered custom directory, each with its path and free space, and lets the user
 * pick one with three radio buttons. On the first set-up of an appearance the rows are filled in
 * the order inner, outer, custom; the radio matching the pending or current storage type is then
 * checked, and only after that are the change listeners bound. Picking a radio records the chosen
 * type through AppSettings.setStorageTypeTemp and refreshes the StorageManager, but the pick is
 * refused while downloads are active. When only the internal card is available, five quick taps on
 * the info text open a dialog for entering a custom path.
 */
package com.ellaza.android.viewer;

import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.DatastoreController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.storage.LocalStorage;
import com.ellaza.android.mapbarmap.core.storage.StorageManager;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.path.AppPathUtil;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.umeng.social.UMengAnalysis;

/**
 *存储器列表（内置、外置）
 */
@ViewerSetting(layoutIds = { R.layout.lay_datastore_directory,
		R.layout.lay_land_datastore_directory })
public class DataStorageListViewer extends BaseViewer2 {

	/**
	 * 内置是否可用
	 */
	private boolean innerAvailable = false;
	/**
	 * 外置是否可用
	 */
	private boolean outerAvailable = false;
	/**
	 * 自定义目录是否可用
	 */
	private boolean customAvailable = false;

	/**
	 *  自定义标题栏
	 */
	@ViewInject(id=R.id.data_store_list_title)
	TitleViewer title;

	/**
	 * 内置存储的布局
	 */
	@InjectView(id=R.id.layout_sd_inner)
	LinearLayout innerStorageLayout;
	/**
	 * 外置存储卡布局
	 */
	@InjectView(id=R.id.layout_sd_outter)
	LinearLayout outerStorageLayout;

	/**
	 * 自定义存储路径布局
	 */
	@InjectView(id=R.id.layout_sd_custom)
	LinearLayout customStorageLayout;

	/**
	 * 内置存储卡单选按钮
	 */
	@InjectView(id=R.id.data_store_radio_one)
	RadioButton innerStorageRadio;
	/**
	 * 外置存储卡单选按钮
	 */
	@InjectView(id=R.id.data_store_radio_two)
	RadioButton outerStorageRadio;

	/**
	 * 自定义存储卡单选按钮
	 */
	@InjectView(id=R.id.data_store_radio_custom)
	RadioButton customStorageRadio;


	/**
	 * 内置存储卡剩余空间
	 */
	@InjectView(id=R.id.data_store_last_one)
	TextView innerFreeSpace;

	/**
	 * 外置存储卡剩余空间
	 */
	@InjectView(id=R.id.data_store_last_two)
	TextView outerFreeSpace;

	/**
	 * 自定义路径剩余空间
	 */
	@InjectView(id=R.id.data_store_last_custom)
	TextView customFreeSpace;

	/**
	 * 内置存储卡路径
	 */
	@InjectView(id=R.id.data_store_address_one)
	TextView innerPath;
	/**
	 * 外置存储卡路径
	 */
	@InjectView(id=R.id.data_store_address_two)
	TextView outerPath;

	/**
	 * 自定义存储路径
	 */
	@InjectView(id=R.id.data_store_address_custom)
	TextView customPath;


	// Shown only when the internal card is the sole available location; its clicks feed
	// onHiddenTap.
	@InjectView(id=R.id.tv_single_info)
	TextView singleInfo;



	// Largest gap, inclusive, between two taps on singleInfo for them to count as one run.
	private static final int TAP_INTERVAL_MS = 200;
	/**
	 * 上次点击的时间
	 */
	private long lastTapTime = 0;
	/**
	 * 连续点击的次数
	 */
	private int tapCount = 0;


	// Holds the last custom path dialog built; a new one is created on every opening.
	private CustomDialog customDialog;

	// One listener is shared by all three radios, which tells them apart by comparing the button
	// identity.
	private RadioCheckedListener radioListener;


	public DataStorageListViewer() {
	}

	/**
	 * 用字符串资源格式化参数
	 *
	 * @see String#format(String, Object...)
	 */
	private static String formatString(@StringRes int strRes,
			Object... args) {
		// Resources.getString(int, Object...) fills the resource's format placeholders with args.
		return GlobalUtil.getResources().getString(strRes, args);
	}

	@Override
	public void appear() {
		// Rows, selection and listeners are set up only when isInitOrientation() is true, while
		// the fallback check below runs on every appear.
		if (isInitOrientation()) {

			initTitle();

			initStorageViews();
			// Bound after initStorageViews so that the programmatic setChecked calls in
			// selectStorageRadio do not start a storage switch when the page opens.
			bindRadioListeners();

		}

		// 上次选择的存储路径不可用时提示用户
		fallbackUnavailableStorage();
	}

	/**
	 * 在设置界面，如果上次选择的路径不可用了，则提示用户，并清除该设置
	 */
	private void fallbackUnavailableStorage() {
		// The flag is cleared right after the toast, so the warning is shown once per invalid
		// choice.
		if (isInitViewer() && AppSettings.isLastChoosedStorageNotValid()) {
			if (Log.isLoggable(LogTag.STORAGE_DEVICE, Log.DEBUG)) {
				Log.i(LogTag.STORAGE_DEVICE, "上次选择的存储路径不可用，现已经切换到可用的存储路径了");
			}
			ToastUtil.showLongRes(R.string.last_choosed_storage_not_valid);
			AppSettings.clearLastChoosedStorageNotValid();
		}
	}

	/**
	 * 绑定监听器
	 */
	private void bindRadioListeners() {
		radioListener = new RadioCheckedListener();
		innerStorageRadio.setOnCheckedChangeListener(radioListener);
		outerStorageRadio.setOnCheckedChangeListener(radioListener);
		customStorageRadio.setOnCheckedChangeListener(radioListener);

	}


	private void initStorageViews() {
		/*
		* 进入该页面，会进行判断当前是使用内置卡、外置卡还是自定义路径，并且会通过 选择框，把适合的类型进行选中。=0的为内置，＝1的为外置，=2的为自定义。
		*/
		initInnerStorage();
		// Order matters: initCustomStorage ends by calling initSingleInfo, which reads
		// innerAvailable and outerAvailable, so those two must already be set.
		initOuterStorage();
		initCustomStorage();
		selectStorageRadio();
	}

	/**
	 * 选中单选按钮,如果当前正在切换中,则切换到目标类型
	 */
	private void selectStorageRadio() {
		int storageType = AppSettings.getStorageTypeTemp();
		// A temp value of -1 means no pending switch, so the current type is used. For example,
		// temp -1 with current 1 checks the outer radio, while temp 2 checks the custom radio
		// whatever the current type is; any other value leaves the radios unchanged.
		storageType = storageType == -1 ? AppPathUtil.getCurrentStorageType() : storageType;
		switch (storageType) {
		case 1:// 外置卡
			innerStorageRadio.setChecked(false);
			outerStorageRadio.setChecked(true);
			customStorageRadio.setChecked(false);
			break;
		case 0:// 内置卡
			innerStorageRadio.setChecked(true);
			outerStorageRadio.setChecked(false);
			customStorageRadio.setChecked(false);
			break;
		case 2:// 自定义路径
			innerStorageRadio.setChecked(false);
			outerStorageRadio.setChecked(false);
			customStorageRadio.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击了单一存储提示
	 * <p>
	 *     每次点击间隔不超过 200 毫秒、连续点击 5 次，且当前没有下载在进行时，
	 *     弹出自定义路径对话框
	 * </p>
	 */
	private void onHiddenTap() {
		// Counts a run of taps. For example, taps at 0, 150, 300, 450 and 600 ms give counts 1 to
		// 5 and open the dialog on the fifth.
		long now = System.currentTimeMillis();
		if (tapCount == 0) {
			lastTapTime = now;
			tapCount++;
			return;
		}
		// A tap exactly 200 ms after the previous one still counts.
		if (now - lastTapTime <= TAP_INTERVAL_MS) {
			tapCount++;
			lastTapTime = now;
		} else {
			// 点击太慢了
			lastTapTime = 0;
			// The slow tap itself is not counted, so the next tap starts a new run at 1.
			tapCount = 0;
			return;
		}
		// The counters are reset before the download check, so a refused run also needs five fresh
		// taps to try again.
		if (tapCount >= 5) {

			lastTapTime = 0;
			tapCount = 0;
			// While downloads are active the fifth tap is consumed without any feedback.
			if (!DatastoreController.getInstance().hasActiveDownloads()) {
				showCustomPathDialog();
			}
		}

	}

	/**
	 * 显示自定义路径对话框
	 */
	private void showCustomPathDialog() {
		// The EditText built here is the dialog's whole content, and the listener below reads it
		// when the button is pressed.
		final EditText input = new EditText(getContext());
		input.setBackgroundDrawable(null);
		input.setHint(R.string.custom_data_path_dialog_hint_text);
		customDialog = new CustomDialog(getContext(), input);
		customDialog.setTitle("请输入自定义路径");
		customDialog.setCancelTextRes(R.string.cancel);
		customDialog.setConfirmTextRes(R.string.ok_tmc_rss_dialog);
		customDialog.setNegativeListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog,
					final int which) {
				// The path is accepted only if it is non-empty, is a directory and is readable and
				// writable; otherwise a toast asks the user to check it.
				String path = input.getText().toString();
				if (!TextUtils.isEmpty(path)) {
					if (FileUtils.isDir(path) && FileUtils.isWRable(path)) {
						AppPathUtil.setCustomPath(path);
						// Storing 2 makes selectStorageRadio check the custom radio; because the
						// listeners are already bound, that check fires RadioCheckedListener,
						// which performs the actual switch. initCustomStorage runs first so the
						// custom row and singleInfo reflect the new path.
						AppSettings.setStorageTypeTemp(2);
						initCustomStorage();
						selectStorageRadio();
					} else {
						ToastUtil.showLongRes(R.string.check_custom_data_path);
					}
				} else {
					ToastUtil.showLongRes(R.string.check_custom_data_path);
				}
			}
		});
		customDialog.show();

	}

	/**
	 * 初始化内置卡信息
	 * <p>
	 *     如果可以使用内置存储卡，则显示 {@link #innerStorageLayout} ；
	 *     否则不显示
	 * </p>
	 */
	private void initInnerStorage() {
		if (SdcardUtil.isExsitsSdcard()) {// 可以使用内置存储卡
			innerAvailable = true;
			innerStorageLayout.setVisibility(View.VISIBLE);
			innerStorageLayout.setVisibility(View.VISIBLE);
			String path = formatString(R.string.path_with_format, AppPathUtil.getInnerPath());
			innerPath.setText(path);

			// Free space comes from SdcardUtil.getSdcardAvailSize and is turned into readable
			// units before being placed in the format string.
			String size = formatString(R.string.free_space_with_format, FileUtils.byteCountToDisplaySize(SdcardUtil.getSdcardAvailSize()));
			innerFreeSpace.setText(size);

		} else {
			innerStorageLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化外置卡信息
	 * <p>
	 *     如果可以使用外部存储卡，则显示 {@link #outerStorageLayout} ；
	 *     否则不显示
	 * </p>
	 */
	private void initOuterStorage() {
		// Mirrors initInnerStorage for the second card, using its own path and free-space source.
		if (SdcardUtil.isExsitsSdcard2()) {
			outerAvailable = true;
			outerStorageLayout.setVisibility(View.VISIBLE);
			String path = formatString(R.string.path_with_format, AppPathUtil.getOuterPath());
			outerPath.setText(path);

			String size = formatString(R.string.free_space_with_format, FileUtils.byteCountToDisplaySize(SdcardUtil.getSdcard2AvailSize()));
			outerFreeSpace.setText(size);
		} else {
			outerStorageLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查只有内置卡可用的情况
	 */
	private void initSingleInfo() {
		// The availability flags are only ever set to true in this class, so once a row has been
		// shown it keeps singleInfo hidden for the life of the object.
		if (innerAvailable && !outerAvailable && !customAvailable) {
			singleInfo.setVisibility(View.VISIBLE);
			singleInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					onHiddenTap();
				}
			});
		} else {
			singleInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化自定义的路径，
	 * <p>当用户设置了自定义的路径，需要验证自定义路径是否可用，</p>
	 * <p>如果配置的路径已经不可用了，则隐藏自定义路径按钮</p>
	 */
	private void initCustomStorage() {
		// The custom row is shown only when a custom path is enabled and StorageManager.find
		// returns a LocalStorage for it; the free space is read from that storage's quota.
		boolean isCustom = AppPathUtil.isCustomPathEnabled();
		if (isCustom) {// 启用了自定义路径
			String path = AppPathUtil.getCustomPath();
			LocalStorage ls = StorageManager.find(path);
			if (ls != null) {
				customAvailable = true;
				customStorageLayout.setVisibility(View.VISIBLE);
				String formatPath = formatString(R.string.path_with_format, path);
				customPath.setText(formatPath);

				String size = formatString(R.string.free_space_with_format, FileUtils.byteCountToDisplaySize(ls.getQuota().getFreeSpace()));
				customFreeSpace.setText(size);
			} else {
				if(Log.isLoggable(LogTag.STORAGE_DEVICE, Log.INFO)){
					// Logged at warn level once INFO logging is enabled for the tag.
					Log.w(LogTag.STORAGE_DEVICE, String.format("自定义路径: %s 不存在", path));
				}
				customStorageLayout.setVisibility(View.GONE);

			}
		} else {
			customStorageLayout.setVisibility(View.GONE);
		}
		// Called last so that it sees the customAvailable value computed just above, including
		// after the dialog sets a new path.
		initSingleInfo();

	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {

		// Places the page title in the middle area of the title bar.
		title.setAreaTextRes(R.string.data_storage_card_list_title,
				TitleViewer.TitleArea.MID);
	}
	// Handles a user or programmatic selection: it enforces one checked radio, then records the
	// matching storage type and refreshes the storage manager.
	private class RadioCheckedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(final CompoundButton buttonView,
									 final boolean isChecked) {
			// The unchecks issued below fire this method again with false and are ignored, so the
			// switch logic runs once per selection.
			if (isChecked) {
				if(!canChangeStorage()){
					ToastUtil.showLongRes(R.string.not_available_to_change);
					// Undoes the check; the resulting callback carries false and does nothing.
					buttonView.setChecked(false);
					return;
				}
				if (buttonView == innerStorageRadio) {
					UMengAnalysis.sendEvent("setting","设置_数据存储目录：内置卡");
					innerStorageRadio.setChecked(true);
					outerStorageRadio.setChecked(false);
					customStorageRadio.setChecked(false);
				}
				if (buttonView == outerStorageRadio) {
					UMengAnalysis.sendEvent("setting","设置_数据存储目录：外置卡");
					innerStorageRadio.setChecked(false);
					outerStorageRadio.setChecked(true);
					customStorageRadio.setChecked(false);
				}
				if (buttonView == customStorageRadio) {
					UMengAnalysis.sendEvent("setting","设置_数据存储目录：自定义");
					innerStorageRadio.setChecked(false);
					outerStorageRadio.setChecked(false);
					customStorageRadio.setChecked(true);
				}
				// Type 0 is the default and is taken by the inner radio; 1 and 2 follow the same
				// mapping that selectStorageRadio reads back.
				String to = null;
				int type = 0;
				if (innerStorageRadio.isChecked()) {
					to = AppPathUtil.getInnerPath();
					if(Log.isLoggable(LogTag.STORAGE_DEVICE , Log.DEBUG)){
						Log.i(LogTag.STORAGE_DEVICE, String.format("切换到内置卡，等到重启之后生效;目标地址为: %s", to));
					}
				}
				if (outerStorageRadio.isChecked()) {
					to = AppPathUtil.getOuterPath();
					type = 1;
					if(Log.isLoggable(LogTag.STORAGE_DEVICE , Log.DEBUG)){
						Log.i(LogTag.STORAGE_DEVICE, String.format("切换到外置卡，等到重启之后生效;目标地址为: %s", to));
					}
				}
				if (customStorageRadio.isChecked()) {
					type = 2;
					to = AppPathUtil.getCustomTargetPath();
					if(Log.isLoggable(LogTag.STORAGE_DEVICE , Log.DEBUG)){
						Log.i(LogTag.STORAGE_DEVICE, String.format("切换到自定义路径，等到重启之后生效;目标地址为: %s", to));
					}
				}
				//创建地图文件夹
				FileUtils.checkDirExist(to);
				// The pending type is what selectStorageRadio prefers over the current type, so
				// the chosen radio stays checked on later set-ups before the switch takes effect.
				AppSettings.setStorageTypeTemp(type);
				StorageManager.InstanceHolder.STORAGE_MANAGER.refreshStorage();
				if(Log.isLoggable(LogTag.STORAGE_DEVICE , Log.DEBUG)){
					String mapbarPath = AppPathUtil.getMapbarPath();
					Log.i(LogTag.STORAGE_DEVICE, "当前可用的 mapbar path>>>"+mapbarPath);
					Log.i(LogTag.STORAGE_DEVICE, "Build.VERSION.SDK_INT"+Build.VERSION.SDK_INT);
					Log.i(LogTag.STORAGE_DEVICE, "Build.VERSION_CODES.KITKAT"+Build.VERSION_CODES.KITKAT);
					Log.i(LogTag.STORAGE_DEVICE, "-------------------------");
				}
			}

		}
	}
	// Returns true only when DatastoreController reports no active downloads.
	private boolean canChangeStorage(){
		if(!DatastoreController.getInstance().hasActiveDownloads()){
			return true;
		}
		return false;
	}
}
