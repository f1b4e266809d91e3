/*
 * Checks a remote service for a newer build of the app, downloads its APK and offers to install
 * it. checkUpdate records whether the check is automatic and posts a version request.
 * CheckResponseHandler parses the reply into versionData and passes the remote version number to
 * handleRemoteVersion. That method either offers to install a complete local APK or starts a
 * download, silently or after a dialog. The singleton's fields and the UpdateApkPrefs and
 * AppSettings preferences share the state: the last downloaded URL, the version id and the days
 * the user postponed. A network listener added when a download starts can restart a partial
 * download when the connection returns.
 */
package com.ellaza.android.manager.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.apkversion.VersionMessageBean;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.datastore.NotificationHelper;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.listener.UriType;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.UpdateApkPrefs;
import com.ellaza.android.receiver.NetworkChangeReceiver;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.FileNameUtil;
import com.ellaza.android.net.HttpHandlerFactory;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.OrientationUtil;
import com.ellaza.android.util.SunTimeUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.path.AppPathUtil;
import com.ellaza.android.widget.CustomDialog;

import java.io.File;
import java.io.IOException;

/**
 * APK更新管理
 */
public class ApkUpdateManager {

    /**
     * Single shared instance, created lazily by getInstance without any locking.
     */
    private static ApkUpdateManager instance;
    /**
     * Replaced on every getInstance call, so it holds the most recent caller's context; it is used
     * for the package name, the local version code and the update dialog.
     */
    private Context context;
    /**
     * The update dialog built by showUpdateDialog; positiveListener and negativeListener dismiss
     * this field rather than the dialog passed to them.
     */
    private CustomDialog dialog;
    /**
     * 版本数据
     */
    private VersionMessageBean.Data versionData;
    /**
     * Set from showUpdateDialog's argument; positiveListener records a postponement only when this
     * is true and the check was automatic.
     */
    private boolean forceUpdate;
    /**
     * 下载进行中
     */
    private boolean downloading = false;
    /**
     * Whether the latest check was automatic; true by default and overwritten by each checkUpdate.
     * It suppresses toasts and the loading dialog, and it gates silent download and the once-a-day
     * rules.
     */
    private boolean silent = true;
    /**
     * Id returned by LoadingDialog.show for a manual check, used to dismiss that loading dialog
     * when the result arrives or the user cancels.
     */
    private int progressId = 0;

    /**
     * Starts with an empty data object, so versionData is non-null before any response arrives.
     */
    private ApkUpdateManager() {
        versionData = new VersionMessageBean.Data();
    }

    /**
     * 获取单例
     */
    public static ApkUpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApkUpdateManager();
        }
        instance.context = context;
        return instance;
    }

    /**
     * Kept in a field and reused, so removeListener in onFinish removes the same object that
     * addListener received.
     */
    private NetworkChangeReceiver.NetworkListener networkListener;

    /**
     * 注册网络状态的监听
     */
    private void registerNetworkListener() {
        if (networkListener == null) {
            networkListener = new NetworkChangeReceiver.NetworkListener() {

                @Override
                public void onWifiConnected() {
                    // 不满足静默下载条件时才恢复下载
                    if (!isSilentDownloadAllowed()) {
                        // On Wi-Fi a partial download resumes only when a silent download would
                        // not be allowed; when it is allowed, nothing happens here.
                        resumePartialDownload();
                    }
                }

                @Override
                public void onMobileConnected() {
                    // 非静默下载时才在移动网络下恢复下载
                    if (!silentDownload) {
                        // silentDownload is the mode chosen by the last
                        // startSilentOrPromptDownload, so a download started from the dialog also
                        // resumes on mobile data.
                        resumePartialDownload();
                    }
                }

                @Override
                public void onNetworkChanged() {

                }

                @Override
                public void onDisconnected() {

                }

            };
        }
        // Reached from onStart of each download.
        NetworkChangeReceiver.addListener(networkListener);
    }

    /**
     * 检测版本更新
     * @param silent true-静默检测；false-非静默检测
     */
    @SuppressLint("NewApi")
    public void checkUpdate(boolean silent) {
        // Stored before the request so the response handler and the dialogs see the mode of this
        // check.
        this.silent = silent;
        // When silent download is allowed (automatic check, switch on, Wi-Fi enabled), the request
        // goes out regardless of any earlier postponement.
        if (isSilentDownloadAllowed()) {
            requestVersionInfo();
        } else {
            if (silent) {
                // The saved version field holds the date written by positiveListener. For example,
                // if the user postponed earlier today, it equals SunTimeUtil.getToday() and no
                // request is made; tomorrow the dates differ and the check runs again.
                AppSettings.UpdatePreferences.UpdateInfo info = AppSettings.laterUpdate.loadUpdateInfo();
                // 今天已经选择过稍后更新则不再请求
                if (info == null || !SunTimeUtil.getToday().equals(info.version)) {
                    requestVersionInfo();
                }
            } else {
                // A manual check always requests and shows a loading dialog. Its cancel listener
                // only hides the dialog, so the reply is still handled.
                requestVersionInfo();
                // 显示加载进度
                this.progressId = LoadingDialog.show(cancelListener, R.string.update_check);
            }
        }
    }

    /**
     * 请求版本数据
     */
    private void requestVersionInfo() {
        // The URL ends with the device API level followed by a slash.
        StringBuilder builder = new StringBuilder();
        builder.append("https://version.example/appstorewsapi/checkexistlist/")
                .append(GlobalUtil.getMobileApiLevel()).append("/");
        HttpHandler handler = HttpHandlerFactory.getInstance().createHandler();
        // The ck header is whatever TestHelper returns for UPDATE_CK, with
        // AppConstants.CLIENT_SECRET passed as the second argument.
        handler.addHeader("ck", TestHelper.getInstance().getTestValue(UriType.UPDATE_CK, AppConstants.CLIENT_SECRET));
        handler.addParam("package_name", context.getPackageName());
        handler.setTimeout(1000);
        // Caching is disabled so every check sees the server's current version.
        handler.setCacheType(HttpHandler.CacheType.NOCACHE);
        handler.setGzipEnabled(true);
        handler.setRequest(builder.toString(), HttpHandler.HttpRequestType.POST);
        // The reply goes to CheckResponseHandler, which fills versionData before calling
        // handleRemoteVersion.
        handler.setResponseListener(new CheckResponseHandler());
        handler.execute();
    }

    /**
     * 处理远程服务器的版本数据
     * @param remoteAppVesionCode 远程版本的版本
     */
    private void handleRemoteVersion(int remoteAppVesionCode) {
        // 如果服务器版本比当前版本号高,表示有新版本,显示更新的对话框
        if (isRemoteNewer(remoteAppVesionCode)) {
            // The local copy counts as complete only when the file named after the APK URL exists
            // in the apk directory and its MD5 matches the server's; then the install prompt
            // replaces a download.
            final boolean localExistCompleteApk = isLocalApkValid(getApkFile(), versionData.getMd5());
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                Log.i(LogTag.UPDATE_APK, "localExistCompleteApk---->" + localExistCompleteApk);
            }
            if (localExistCompleteApk) {
                // Only manual checks opened the loading dialog.
                if (!silent) {
                    LoadingDialog.dismiss(progressId);
                }
                // 弹出提示安装的弹框
                showDialogIfNeeded();
            } else {
                // The file is missing or incomplete, so it is downloaded silently or the user is
                // asked first.
                startSilentOrPromptDownload();
            }
        } else {
            // When the remote build is not newer, a manual check gets a toast saying the app is
            // already current, and an automatic check stays quiet.
            if (!silent) {
                LoadingDialog.dismiss(progressId);
                showToast("当前已是最新版本");
            }
        }
    }

    /**
     * 弹出提示安装的弹框
     */
    private void showDialogIfNeeded() {
        // hasShowToady is true for an automatic check when today is known and differs from the
        // date laterListener last stored. Example: the user declined today, so the dates match and
        // the automatic prompt waits until tomorrow; a manual check ignores the date.
        String today;
        boolean hasShowToady = silent && !TextUtils.isEmpty(today = SunTimeUtil.getToday())
                && !today.equals(UpdateApkPrefs.getCancelInstallDate());
        // 手动检测时弹框；自动检测时今天未取消过安装才弹框
        if (hasShowToady || !silent) {
            // Posted through GlobalUtil's handler, so the dialog is built on that handler's thread
            // rather than inside the response callback.
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showNewVersionDialog();
                }
            });
        }

    }

    /**
     * 新版本安装提示弹框
     */
    private void showNewVersionDialog() {
        // Built on the main activity, unlike showUpdateDialog, which uses the stored context.
        CustomDialog dialog = new CustomDialog(GlobalUtil.getMainActivity());
        dialog.setStateMode(OrientationUtil.isLandscape() ? CustomDialog.DialogStateMode.CENTER_LANDSCAPE :
                CustomDialog.DialogStateMode.CENTER_PORTRAIT);
        dialog.setTitle("发现新版本");
        dialog.setTitleGravity(112);
        String updateMessage = StringUtil.deleteBlankLine(versionData.getUpdate_desc());
        String configString = updateMessage;
        // If the description is empty after blank lines are removed, a default message is shown.
        dialog.setMessage(TextUtils.isEmpty(configString) ? "优化版来咯~点击更新来下载体验吧" : configString);
        dialog.setMessageGravity(112);
        dialog.setConfirmText("立即安装");
        dialog.setCancelText("稍后再说");
        // installListener is attached as the negative listener and laterListener as the positive
        // one. The first installs the downloaded file; the second stores today's date so automatic
        // checks skip this prompt for the rest of the day.
        dialog.setNegativeListener(installListener);
        dialog.setPositiveListener(laterListener);
        dialog.show();
    }

    /**
     * 远程版本是否比本地版本新
     * @param remoteAppVesionCode 远程的版本
     */
    private boolean isRemoteNewer(int remoteAppVesionCode) {
        // An empty local version code makes needUpdate false.
        String localAppVersionCode = DeviceUtil.getAppVersionCodeString(context);
        // 判断当前版本号
        boolean localAppVersionIsEmpty = StringUtil.isEmpty(localAppVersionCode);
        // Example: local "57" with remote 58 gives true; remote 57 or lower gives false. A
        // non-numeric local code throws NumberFormatException, which CheckResponseHandler's catch
        // turns into a failed check.
        boolean needUpdate =
                !localAppVersionIsEmpty && (remoteAppVesionCode > Integer.parseInt(localAppVersionCode));
        if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
            Log.i(LogTag.UPDATE_APK,
                    "localAppVersionCode---->" + localAppVersionCode + " remoteAppVersionCode---->"
                            + remoteAppVesionCode + " \nlocalAppVersionIsEmpty--->" + localAppVersionIsEmpty
                            + "\nneedUpdate---->" + needUpdate);
        }
        return needUpdate;
    }

    /**
     * 本地apk是否是完整包(对比md5)
     * @param file 要校验的apk文件
     * @param targetMd5 期望的MD5
     */
    private boolean isLocalApkValid(File file, String targetMd5) {
        // A null file (no APK path) or a missing file gives false. An IOException while hashing
        // leaves isTheSameMd5 false, and an empty expected MD5 never matches.
        boolean localExistCompleteApk = false;
        boolean fileExist = file != null && file.exists();
        boolean isTheSameMd5 = false;
        if (fileExist) {
            try {
                FileNameUtil.getMd5(file);
                String md5 = FileNameUtil.getMd5(file);
                isTheSameMd5 =
                        TextUtils.isEmpty(targetMd5) ? false : targetMd5.equals(md5);
                if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                    Log.i(LogTag.UPDATE_APK, "localExistCompleteApk--targetMd5-->" + targetMd5 + "  md5--->"
                            + md5);
                }
                if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                    Log.i(LogTag.UPDATE_APK, "localExistCompleteApk--isTheSameMd5-->" + isTheSameMd5);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                Log.i(LogTag.UPDATE_APK, "localExistCompleteApk--fileExist-->" + fileExist);
            }
        }
        // Both conditions must hold.
        localExistCompleteApk = fileExist && isTheSameMd5;
        return localExistCompleteApk;
    }

    /**
     * Mode of the current download, set by startSilentOrPromptDownload before either branch. When
     * false, progress and completion notifications are shown and a resume on mobile data is
     * permitted.
     */
    boolean silentDownload;

    /**
     * 开始静默或弹框下载更新
     */
    private void startSilentOrPromptDownload() {
        silentDownload = isSilentDownloadAllowed();
        if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
            Log.i(LogTag.UPDATE_APK, "执行静默下载---->" + silentDownload);
        }
        if (silentDownload) {
            startDownload();
        } else {
            // Silent download is not allowed, so the update dialog is shown; its negativeListener
            // starts the download.
            postUpdateDialog(true);
        }
    }

    /**
     * True only for an automatic check with the silent download switch on and Wi-Fi enabled
     * according to NetStatusManager. Example: a manual check on Wi-Fi gives false, so the user is
     * asked first.
     */
    private boolean isSilentDownloadAllowed() {
        boolean isOptimaRightVersion =
                NetStatusManager.getInstance().getNetState().isWifiEnabled();
        boolean isSlDownloadSwitchOpened = AppSettings.isSlDownloadSwitch();
        return silent
                && isSlDownloadSwitchOpened && isOptimaRightVersion;
    }

    /**
     * 弹出更新的弹出框
     */
    private void postUpdateDialog(final boolean forceDown) {
        // A manual check has a loading dialog open that must be closed before the update dialog
        // appears.
        if (!silent) {
            LoadingDialog.dismiss(progressId);
        }
        GlobalUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                showUpdateDialog(forceDown);
            }
        });
    }


    /**
     * 设置弹出更新对话框
     */
    private void showUpdateDialog(final boolean forceDown) {
        // Remembered for positiveListener, which runs after this method returns.
        this.forceUpdate = forceDown;
        if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
            Log.i(LogTag.UPDATE_APK, " -->> " + ", dialogModle:----> = " + forceUpdate);
        }
        // 根据设置显示不同的对话框modle
        dialog = new CustomDialog(context);
        dialog.setStateMode(OrientationUtil.isLandscape() ? CustomDialog.DialogStateMode.CENTER_LANDSCAPE :
                CustomDialog.DialogStateMode.CENTER_PORTRAIT);
        // With forceDown true, the title, message and buttons announce the new version; with
        // false, they warn about mobile data use.
        dialog.setTitle(forceDown ? "发现新版本" : "在非WIFI环境下载应用");
        dialog.setTitleGravity(112);
        String updateMessage = StringUtil.deleteBlankLine(versionData.getUpdate_desc());
        dialog.setMessage(forceDown ? (TextUtils.isEmpty(updateMessage) ? "优化版来咯~点击更新来下载体验吧" : updateMessage)
                : "非wifi环境下会消耗产生一定的流量，确认继续下载吗？");
        dialog.setMessageGravity(112);
        dialog.setConfirmText(forceDown ? "立即更新" : "继续");
        dialog.setCancelText(forceDown ? "稍后再说" : "取消");
        // negativeListener starts the download; positiveListener dismisses the dialog and may
        // record a postponement.
        dialog.setNegativeListener(negativeListener);
        dialog.setPositiveListener(positiveListener);
        dialog.show();
    }

    /**
     * 加载框的取消监听
     */
    private LoadingDialog.OnLoadingCancelListener cancelListener = new LoadingDialog.OnLoadingCancelListener() {
        @Override
        public void onCancel() {
            // Only hides the dialog; the request is not cancelled, so its reply is still
            // processed.
            LoadingDialog.dismiss(progressId);
        }
    };
    /**
     * 更新弹框的稍后按钮点击监听
     */
    private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ApkUpdateManager.this.dialog.dismiss();
            // Records a postponement only for an automatic check; checkUpdate compares
            // info.version with today to skip further automatic requests that day.
            if (forceUpdate && silent) {
                // 自动检测时点击了稍后再说，记录今天的日期
                AppSettings.UpdatePreferences.UpdateInfo info = new AppSettings.UpdatePreferences.UpdateInfo();
                info.version = SunTimeUtil.getToday();
                info.wifiOnly =
                        NetStatusManager.getInstance().getNetState().isWifiEnabled();
                AppSettings.laterUpdate.saveUpdateInfo(info);
            }
        }
    };
    /**
     * 更新弹框的确定按钮点击监听
     */
    private DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ApkUpdateManager.this.dialog.dismiss();
            // downloading is set by onProgress and cleared by onFinish and onFailure, so a tap
            // during a transfer does not start a second one. Before the first progress callback it
            // is still false.
            if (!downloading) {
                startDownload();
            }
        }
    };

    /**
     * 已下载完成的APK的安装监听。
     */
    private DialogInterface.OnClickListener installListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismisses the dialog passed in, unlike the update dialog listeners.
            dialog.dismiss();
            // Uses GlobalUtil's context and the path derived from the current versionData.
            installApk(GlobalUtil.getContext(), getApkPath());
        }
    };

    private DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Read back by showDialogIfNeeded to suppress the automatic install prompt for the
            // rest of the day.
            UpdateApkPrefs.setCancelInstallDate(SunTimeUtil.getToday());
            dialog.dismiss();
        }
    };

    /**
     * 恢复部分下载中断的apk
     */
    private void resumePartialDownload() {
        // Resumes only if some bytes of the current APK file are already on disk.
        if (FileDownloader.getDownloadedLength(getApkFile()) > 0) {
            startDownload();
        }
    }

    private boolean hasApkToDownload() {
        // True once a response has supplied a non-empty APK path.
        return hasVersionData() && !TextUtils.isEmpty(versionData.getApkPath());
    }

    private boolean hasVersionData() {
        return versionData != null;
    }

    /**
     * 已下载的版本与要下载的版本是否相同
     */
    private boolean isSameAsDownloaded() {
        // Both ids must be non-empty and equal; if either is empty they count as different, and
        // startDownload then deletes the previous APK.
        boolean sameAsDownloaded = false;
        if (hasVersionData()) {
            String downloadedVersionId = UpdateApkPrefs.getVersionId();
            String remoteVersionId = versionData.getVersion_id();
            sameAsDownloaded = TextUtils.isEmpty(downloadedVersionId) || TextUtils.isEmpty(remoteVersionId) ? false
                    : downloadedVersionId.equals(remoteVersionId);
        }
        return sameAsDownloaded;
    }

    /**
     * 删除老apk
     */
    private void deleteOldApk() {
        // The URL of the previous download, stored in onStart; its last segment is the file name
        // in the apk directory.
        String oldApkUrl = UpdateApkPrefs.getApkUrl();
        if (!TextUtils.isEmpty(oldApkUrl)) {
            String oldApkName = getFileName(oldApkUrl);
            String oldApkDir = getApkDirectory();
            File oldApkFile = new File(oldApkDir, oldApkName);
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                Log.i(LogTag.UPDATE_APK, "oldApkExists---->" + oldApkFile.exists() + " oldApkPath---->"
                        + oldApkFile.delete() + " oldApkLength--->" + oldApkFile.length());
            }
            if (oldApkFile.exists()) {
                oldApkFile.delete();
            }
        }
    }

    /**
     * 开始下载apk
     */
    public void startDownload() {
        // Nothing happens without an APK path.
        if (hasApkToDownload()) {
            boolean isSameAsRemote = isSameAsDownloaded();
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                Log.i(LogTag.UPDATE_APK, "isSameAsRemote--------->" + isSameAsRemote);
            }
            // A different version id deletes the APK named after the previous URL before
            // downloading; with the same id the existing file is kept.
            if (!isSameAsRemote) {
                // 删除以前不是最新的APK
                deleteOldApk();
            }
            FileDownloader fileDownloader = new FileDownloader();
            File targetFile = getApkFile();
            // Downloads into a file named after the last path segment of the URL.
            fileDownloader.download(versionData.getApkPath(), targetFile, new FileDownloader.DownloadListener() {
                @Override
                public void onStart() {
                    if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                        Log.i(LogTag.UPDATE_APK, "onDownLoadStart--------->");
                    }
                    // Saved at the start, so isSameAsDownloaded and deleteOldApk can compare
                    // against this download even if it later fails.
                    UpdateApkPrefs.setApkUrl(versionData.getApkPath());
                    UpdateApkPrefs.setVersionId(versionData.getVersion_id());
                    // The network listener is added when the download starts; onFinish removes it.
                    registerNetworkListener();
                    if (!silentDownload) {
                        NotificationHelper.getInstance().showUpdateNotification(GlobalUtil.getContext());
                    }
                }

                @Override
                public void onFinish() {
                    // Cleared so negativeListener may start a new download.
                    downloading = false;
                    // For a non-silent download, the completion notification is shown after a 200
                    // ms delay through GlobalUtil's handler.
                    if (!silentDownload) {
                        // 延迟显示下载完成通知
                        GlobalUtil.getHandler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                NotificationHelper.getInstance().showUpdateFinished(GlobalUtil.getContext(),
                                        getApkPath());
                            }
                        }, 200);
                    }
                    // Stops resume attempts once the file is complete.
                    NetworkChangeReceiver.removeListener(networkListener);
                    if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                        Log.i(LogTag.UPDATE_APK, "apk下载进度之onDownloadSuccess--------->");
                    }
                }

                @Override
                public void onProgress(int progress) {
                    // Marks a transfer as running; negativeListener checks this flag.
                    downloading = true;
                    Log.i(LogTag.UPDATE_APK, "apk下载进度之 progress--------->" + progress);
                    if (!silentDownload) {
                        NotificationHelper.getInstance().updateProgress(progress);
                    }
                }

                @Override
                public void onFailure() {
                    // Cleared so the dialog can start a new download; the network listener stays
                    // registered, so a reconnect may resume the file.
                    downloading = false;
                    Log.i(LogTag.UPDATE_APK, "apk下载进度之 onDownloadFailed--------->");
                }
            });
        }
    }

    /**
     * 安装apk
     * @param filePath apk文件路径
     */
    public static void installApk(Context context, String filePath) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 对目标应用临时授权该Uri所代表的文件
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = android.support.v4.content.FileProvider.getUriForFile
                    (context,
                            context.getApplicationInfo().processName + ".fileprovider",
                            new File(filePath));

            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(install);
        } else {
            // Earlier versions pass a plain file URI built from the absolute path.
            install.setDataAndType(Uri.parse("file://" + filePath),
                    "application/vnd.android.package-archive");
            // NEW_TASK lets the activity start from a non-activity context such as the application
            // context.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }

    /**
     * 获取下载到sdcard的apk
     */
    public File getApkFile() {
        // Stays null when no APK path has been received.
        File apkFile = null;
        if (hasApkToDownload()) {
            String apkDir = getApkDirectory();
            apkFile = new File(apkDir, getFileName(versionData.getApkPath()));
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                Log.i(LogTag.UPDATE_APK, "apk目录--------->" + apkFile.getPath());
            }
        }
        return apkFile;
    }

    private String getApkPath() {
        return getApkFile().getPath();
    }

    @NonNull
    public static String getFileName(String path) {
        // Returns everything after the last slash; a path without a slash gives -1 from
        // lastIndexOf and the whole string. Example: ".../files/app-2.apk" gives "app-2.apk".
        int begin = path.lastIndexOf("/");
        return path.substring(begin + 1);
    }

    public static String getApkDirectory() {
        // The directory is the root path plus "apk" with no separator added, so the root path has
        // to end with one.
        String rootDir = AppPathUtil.getRootPath();
        File file = new File(rootDir + "apk");
        // 创建缓存目录
        if (!file.mkdirs()) {
            // mkdirs returns false both on failure and when the directory already exists.
            // createNewFile is then attempted, and it creates nothing when the path already
            // exists.
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    // 版本检测的响应处理
    class CheckResponseHandler implements HttpHandler.ResponseListener {

        @Override
        public void onResponse(int responseCode, String contentType, byte[] data) {
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                Log.i(LogTag.UPDATE_APK, " -->> " + ", data:----> = " + String.valueOf(data) + ", responseCode:----> = "
                        + responseCode);
            }
            // Only a 200 reply with a body is parsed. Any charset, JSON or indexing exception
            // falls into the catch and is treated as a failed check.
            if (200 == responseCode && data != null) {
                try {
                    String jsonString = new String(data, "UTF-8");
                    Gson gson = new Gson();
                    VersionMessageBean bean = gson.fromJson(jsonString, VersionMessageBean.class);
                    if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                        Log.i(LogTag.UPDATE_APK, " -->> " + ", status:----> = " + bean.getStatus());
                    }
                    // The body's own status must also be 200. Only the first element of data is
                    // used, so an empty list throws and lands in the catch.
                    if (200 == bean.getStatus()) {
                        // 得到数据列表，目前只用于获取0位下的值
                        versionData = bean.getData().get(0);
                        if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                            Log.i(LogTag.UPDATE_APK, " -->> " + ", status:----> = " + bean.getStatus()
                                    + " msg----> " + bean.getMsg() + " path----> " + versionData.getApkPath()
                                    + " versionId--->" + versionData.getVersion_id() + " byteSize---->"
                                    + versionData.getByteSize());
                        }
                        if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                            Log.i(LogTag.UPDATE_APK, " -->> " + versionData.toString());
                        }

                        handleRemoteVersion(versionData.getVersionNo());
                    } else {
                        // 检测失败
                        LoadingDialog.dismiss(progressId);
                        // The loading dialog is dismissed even for automatic checks, where
                        // progressId is whatever the last manual check left; only manual checks
                        // get the toast.
                        if (!silent) {
                            showToast("检测失败，请稍后再试");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadingDialog.dismiss(progressId);
                    if (!silent) {
                        showToast("检测失败，请稍后再试");
                    }
                }

            } else if (400 == responseCode
                    || 206 == responseCode) {
                // http错误
                LoadingDialog.dismiss(progressId);
                // 400 and 206 share the generic failure message; 500 gets a server-busy message,
                // and any other code is also a generic failure.
                if (!silent) {
                    showToast("检测失败，请稍后再试");
                }
            } else if (500 == responseCode) {
                // 服务器繁忙
                LoadingDialog.dismiss(progressId);
                if (!silent) {
                    showToast("服务器繁忙，请稍后再试");
                }
            } else {
                // http错误
                LoadingDialog.dismiss(progressId);
                if (!silent) {
                    showToast("检测失败，请稍后再试");
                }
            }

        }
    }

    /**
     * Posted through GlobalUtil's handler so the toast is shown from that handler's thread, since
     * the callers include the response listener.
     */
    private void showToast(final String message) {
        GlobalUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showLong(message);
            }
        });
    }
}
