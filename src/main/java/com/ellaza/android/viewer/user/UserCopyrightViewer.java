package com.ellaza.android.viewer.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.DebugPrefs;
import com.ellaza.android.prefs.UserPrefs;
import com.ellaza.android.util.AppUtils;
import com.ellaza.android.util.ClipboardHelper;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.account.UserInfo;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.search.scrollhelper.ChangeListenerScrollView;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.feature_webview_lib.intent.IntentLauncher;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;

/**
 * The portrait and landscape layout ids here also appear in
 * UserCopyrightViewerAspect.layoutSetting, which getAnnotation returns, so both lists must change
 * together.
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_option_copyright,
		R.layout.lay_land_user_option_copyright })
public class UserCopyrightViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
	// This is a sub-viewer, not a plain view: the constructor ensures it exists, and
	// injectViewToSubViewer binds it to the title view.
	@ViewInject(id = R.id.title_user_copyright)
	TitleViewer titleViewer;
	// Like the other view fields, this is assigned by the aspect's injectView straight from a
	// ViewFinder lookup, with no null check.
	@InjectView(id = R.id.option_copyright_softversion)
	TextView softVersionView;
	@InjectView(id = R.id.option_copyright_engineerversion)
	TextView engineerVersionView;
	@InjectView(id = R.id.txt_option_wechat)
	TextView wechatView;
	@InjectView(id = R.id.txt_option_official_web)
	TextView officialWebView;
	@InjectView(id = R.id.txt_option_hot_line)
	TextView hotLineView;
	@InjectView(id = R.id.txt_option_email)
	TextView emailView;
	@InjectView(id = R.id.txt_option_qq_group)
	TextView qqGroupView;
	@InjectView(id = R.id.option_copyright_dataversion)
	TextView dataVersionView;
	@InjectView(id = R.id.user_scroll_bar)
	ChangeListenerScrollView scrollView;
	@InjectView(id = R.id.ll_copyright_email)
	View emailContainer;
	// Captured only on the first init in appear; refreshVersionInfo, the dialogs and the intent
	// launchers all read it, so they rely on appear having run first.
	private Context context;
	/** 软件版本 */
	public static int softwareClickCount = 0;
	/** 引擎版本 */
	public static int engineVersionClickCount = 0;
	/** 各方标识 */
	public static int vendorsClickCount = 0;
	// Lives inside dialogView; it exists only after initEngineVersionDialog, which showEngineInfo
	// and applyDialogTextStyle depend on.
	private TextView engineVersionInfoView;
	// Built once and reused for both the device-info and the git-info text; onBackPressed
	// dismisses it when it is open.
	private CustomDialog engineVersionDialog;
	private View dialogView;
	// Set by the wechat or qq group click just before showMessageDialog reads it.
	private String dialogMessage;
	private CustomDialog messageDialog;

	// Trims before copying, so the trailing "\n" that the git-info text ends with is not copied.
	public static void copyToClipboard(String copyStr, Context context) {
		ClipboardManager clip = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(copyStr.trim());
	}

	@Override
	public void appear() {
		// Runs on every appear, unlike the init-gated steps below.
		titleViewer.setAreaTextRes(R.string.user_copyright,
				TitleViewer.TitleArea.MID);

		// First init of the viewer: context must be captured before the dialog is built, because
		// the dialog uses it.
		if (isInitViewer()) {
			context = getContext();
			initEngineVersionDialog();
		}
		if (isInitView()) {
			// Off mobile, the wechat, web, email and qq group entries turn #ff888888 grey and are
			// disabled; hotLineView stays enabled.
			if (!AppSettings.isMobile()) {
				int greyColor = Color.parseColor("#ff888888");
				wechatView.setTextColor(greyColor);
				wechatView.setEnabled(false);

				officialWebView.setTextColor(greyColor);
				officialWebView.setEnabled(false);

				emailView.setTextColor(greyColor);
				emailView.setEnabled(false);

				qqGroupView.setTextColor(greyColor);
				qqGroupView.setEnabled(false);

			}
		}
		// Refills the texts each time an orientation layout is set up, since each layout has its
		// own views to fill.
		if (isInitOrientation()) {
			refreshVersionInfo();
		}
		// Checked on every appear, so the email row is hidden again after a view rebuild.
		if (AppUtils.isBbsAndEmailHidden()) {
			// 隐藏邮箱
			emailContainer.setVisibility(View.GONE);

		}
	}

	void refreshVersionInfo() {
		// If the package lookups throw, every value not read before the exception stays null and
		// is shown or skipped as below.
		String versionName = null;
		String dataVersion = null;
		String svnVersion = null;
		String svnPath = null;
		String engVersion = null;

		PackageManager manager;
		PackageInfo info;
		try {
			manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
			engVersion = NaviSessionManager.getInstance().getEngineVersion();
			dataVersion = NAmityDatastoreManager.getInstance().getDataVersion();
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " dataVersion-->> " + dataVersion);
			}
			ApplicationInfo appInfo = manager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Wraps the meta value in parentheses with a leading space, for example 1234 becomes "
			// (1234)".
			svnVersion = " (" + appInfo.metaData.get("SVN_VERSION") + ")";
			svnPath = appInfo.metaData.getString("SVN_PATH");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Adds the revision and path only when SVN_PATH exists and lacks "tags". For example,
		// "5.0", " (1234)" and "/trunk" show as "5.0\n (1234)/trunk".
		if (svnPath != null && !(svnPath.contains("tags"))) {
			softVersionView.setText(versionName + "\n" + svnVersion + svnPath);
		} else {
			softVersionView.setText(versionName);
		}
		engineerVersionView.setText(engVersion);
		// A missing data version falls back to the fixed literal below.
		if (dataVersion != null) {
			dataVersionView.setText(dataVersion);
		} else {
			dataVersionView.setText("NBE12");
		}
		// Off mobile, the web entry is not underlined because it is disabled; the hotline is
		// underlined in both branches.
		if (!AppSettings.isMobile()) {
			officialWebView
					.setText(GlobalUtil.getResources().getString(
							R.string.official_web));
			hotLineView
					.setText(Html
							.fromHtml("<u>"
									+ GlobalUtil.getContext().getString(
											R.string.customer_tel) + "</u>"));
			emailView.setText(R.string.customer_mailbox);
		} else {
			officialWebView
					.setText(Html.fromHtml("<u>"
							+ GlobalUtil.getResources().getString(
									R.string.official_web) + "</u>"));
			hotLineView
					.setText(Html
							.fromHtml("<u>"
									+ GlobalUtil.getContext().getString(
											R.string.customer_tel) + "</u>"));
			emailView
					.setText(Html.fromHtml("<u>"
							+ GlobalUtil.getContext().getString(
									R.string.customer_mailbox) + "</u>"));

		}
	}

	@Override
	public boolean onBackPressed() {
		// An open engine-info dialog is dismissed and the back press is consumed; otherwise the
		// base viewer decides.
		boolean doNext = true;
		if (engineVersionDialog != null && engineVersionDialog.isShowing()) {
			engineVersionDialog.dismiss();
			doNext = true;
		} else {
			doNext = super.onBackPressed();
		}
		return doNext;
	}

	@OnClick(id = { R.id.copyright_engine_version, R.id.copyright_engine_software, R.id.software_vendors,
			R.id.txt_option_qq_group, R.id.txt_option_wechat, R.id.txt_option_official_web, R.id.txt_option_email, R.id.txt_option_hot_line })
	public void onOptionClick(final View v) {
		// The aspect wires these same eight ids to this method.
		switch (v.getId()) {
		/**
		 * 软件版本标识 连续点击5次显示 GUID、IMEI 及用户信息
		 */
		case R.id.copyright_engine_software:
			// The counter is static, so taps made across separate visits add up; it resets to 0
			// once it reaches 5.
			softwareClickCount++;
			if (softwareClickCount >= 5) {
				softwareClickCount = 0;
				// The user id and token lines are added only when credentials exist; each starts
				// with its own newline because the IXT line has none.
				final UserInfo userInfo = UserPrefs.getCredentials();
				StringBuilder sb = new StringBuilder();
				sb.append("GUID:").append(GUIDController.getRandomGUID(context)).append("\n");
				sb.append("IMEI:").append(DeviceUtil.getImei()).append("\n");
				sb.append("IXT:").append(AppSettings.tokenKey.get());
				if (userInfo != null) {
					sb.append("\n").append("USER_ID:").append(userInfo.getUserId());
					sb.append("\n").append("USER_TOKEN:").append(userInfo.getUserToken());

				}
				showEngineInfo(sb.toString());
			}
			break;
		/**
		 * 引擎版本标识 连续点击5次显示引擎 git 信息
		 */
		case R.id.copyright_engine_version:
			engineVersionClickCount++;
			if (engineVersionClickCount >= 5) {
				engineVersionClickCount = 0;
				// Reads the classpath resource line by line, stopping at end of file or at the
				// first empty line, and adds "\n" after each line. A read error silently keeps
				// what was already read.
				InputStream is = this.getClass().getClassLoader()
						.getResourceAsStream("navicore.gitinfo");
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is));
				String line = "";
				StringBuilder sb = new StringBuilder();
				try {
					while ((line = br.readLine()) != null
							&& line.length() != 0) {
						sb.append(line).append("\n");
					}
				} catch (Exception e) {
				}
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				showEngineInfo(sb.toString());
			}
			break;
		/**
		 * 各方标识 第4次点击时开启日志初始化, 其余点击关闭
		 */
		case R.id.software_vendors:
			vendorsClickCount++;
			// Only the fourth tap sets needInitLog to true; every other tap, including the fifth
			// onward, sets it false. The static counter never resets, so the flag can be turned on
			// only once per process.
			if (vendorsClickCount == 4) {
				DebugPrefs.needInitLog.set(true);
			} else {
				DebugPrefs.needInitLog.set(false);
			}
			break;
		/**
		 * 微信号
		 */
		case R.id.txt_option_wechat:
			// Sets the confirmation text, copies the official id through ClipboardHelper, then
			// shows it in the message dialog.
			dialogMessage = GlobalUtil.getResources().getString(
					R.string.copy_weixin_dialog_msg);
			ClipboardHelper.copyText(GlobalUtil.getResources().getString(
					R.string.official_weixin));
			showMessageDialog();
			break;
		/**
		 * 官网
		 */
		case R.id.txt_option_official_web:
			// The web, hotline and email cases each pass a numeric action code and a resource
			// string to IntentLauncher and start it; IntentLauncher interprets the code.
			IntentLauncher webLauncher = new IntentLauncher(context);
			webLauncher.setAction(4096,
					GlobalUtil.getResources().getString(R.string.official_web))
					.start();
			break;
		/**
		 * 热线
		 */
		case R.id.txt_option_hot_line:
			IntentLauncher telLauncher = new IntentLauncher(context);
			telLauncher.setAction(4097,
					GlobalUtil.getResources()
							.getString(R.string.customer_tel)).start();
			break;
		/**
		 * 邮箱
		 */
		case R.id.txt_option_email:
			IntentLauncher mailLauncher = new IntentLauncher(context);
			// Email differs in using setTypedAction with the MIME type string "plain/text".
			mailLauncher.setTypedAction(4098, "plain/text",
					GlobalUtil.getResources().getString(
							R.string.customer_mailbox)).start();
			break;
		/**
		 * QQ群
		 */
		case R.id.txt_option_qq_group:
			// Same flow as the wechat case, with the qq group text.
			dialogMessage = GlobalUtil.getResources().getString(
					R.string.copy_qq_group_dialog_msg);
			ClipboardHelper.copyText(GlobalUtil.getResources().getString(
					R.string.official_qq_group));
			showMessageDialog();
			break;
		default:
			break;
		}
	}

	// Creates the dialog once with a single button that dismisses it. The message is set again on
	// every call, so the text from the latest click is shown.
	public void showMessageDialog() {
		if (messageDialog == null) {
			messageDialog = new CustomDialog(getContext());
			messageDialog.setTitle("提示");
			messageDialog.setButtonMode(CustomDialog.ButtonMode.single);
			messageDialog.setSingleText("确定");
			messageDialog.setSingleListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					messageDialog.dismiss();
				}
			});
		}
		messageDialog.setMessage(dialogMessage);
		messageDialog.show();
	}

	// Builds the dialog only once. The negative listener copies the current info text, the
	// orientation listener restyles that text when the device rotates, and the inflated
	// dialog_engine_version view supplies engineVersionInfoView.
	private void initEngineVersionDialog() {
		if (engineVersionDialog == null) {
			engineVersionDialog = new CustomDialog(context);

			engineVersionDialog
					.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
			engineVersionDialog.setTitle("");
			engineVersionDialog.setMessage("");
			engineVersionDialog.setCancelText("取消");
			engineVersionDialog
					.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
			engineVersionDialog.setConfirmText("复制");
			engineVersionDialog.setNegativeListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Copies whatever text the dialog shows at the moment of the click, trimmed by
					// copyToClipboard.
					copyToClipboard(engineVersionInfoView.getText().toString(), context);
				}
			});
			engineVersionDialog.setOrientationListener(new CustomDialog.OrientationListener() {
				@Override
				public void onOrientationChanged(boolean isLandscape) {
					applyDialogTextStyle(isLandscape);
				}
			});
			dialogView = View.inflate(context, R.layout.dialog_engine_version,
					null);
			engineVersionInfoView = (TextView) dialogView
					.findViewById(R.id.tv_engine_version_info);
			engineVersionDialog.setCustomView(dialogView);
		}
	}

	private void showEngineInfo(String engineInfo) {
		// Applies the style for the current orientation first, because the orientation listener
		// fires only on a change.
		applyDialogTextStyle(isNotPortrait());
		engineVersionInfoView.setText(engineInfo);
		engineVersionDialog.show();
	}

	// Landscape uses color FC9 and size F3, portrait uses FC7 and F2. LayoutUtils gives pixels, so
	// COMPLEX_UNIT_PX stops Android from scaling the size again.
	private void applyDialogTextStyle(boolean isLandscape) {
		// 字号以像素为单位
		if (isLandscape) {
			engineVersionInfoView.setTextColor(context.getResources().getColor(R.color.FC9));
			engineVersionInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F3));
		} else {
			engineVersionInfoView.setTextColor(context.getResources().getColor(R.color.FC7));
			engineVersionInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F2));
		}
	}

	// Creates the aspect's mixin provider on first use; that provider returns layoutSetting for
	// the matching annotation name and null otherwise.
	@Override
	public Annotation getAnnotation(Class annoClass) {
		Annotation anno = null;
		if (annotationDelegate == null) {
			annotationDelegate = UserCopyrightViewerAspect.getInstance()
					.createAnnotationDelegate(this);
		}
		anno = annotationDelegate.getAnnotation(annoClass);

		return anno;
	}
	private AnnotationProvider annotationDelegate;

	// The delegate is shared with injectViewToSubViewer; whichever runs first creates it.
	@Override
	public void injectView() {
		if (viewListenerDelegate == null) {
			viewListenerDelegate = UserCopyrightViewerAspect.getInstance()
					.createViewListener(this);
		}
		viewListenerDelegate.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewListenerDelegate == null) {
			viewListenerDelegate = UserCopyrightViewerAspect.getInstance()
					.createViewListener(this);
		}
		viewListenerDelegate.injectViewToSubViewer();
	}
	private InjectViewListener viewListenerDelegate;

	// Static join-point data for the constructor's initialization. It is built in the static
	// block, so it exists before any instance is created.
	private static JoinPoint.StaticPart joinPointInit;

	static {
		initJoinPoint();
	}

	// 构造 initialization 切点的静态信息, 供构造方法中织入的通知使用
	private static void initJoinPoint() {
		// Describes the initialization join point of this class's constructor for the Factory,
		// which is then used by makeJP in the constructor.
		Factory factory = new Factory("UserCopyrightViewer.java", UserCopyrightViewer.class);
		joinPointInit = factory
				.makeSJP("initialization",
						factory.makeConstructorSig("1",
								"com.ellaza.android.viewer.user.UserCopyrightViewer",
								"", "", ""),
						50);
	}

	// After super(), wraps this instance in a JoinPoint and hands it to the aspect's
	// initTitleViewer, so titleViewer is non-null once construction ends.
	public UserCopyrightViewer() {
		super();
		JoinPoint joinPoint = Factory.makeJP(joinPointInit, this, this);
		UserCopyrightViewerAspect.getInstance().initTitleViewer(joinPoint);
	}
}
