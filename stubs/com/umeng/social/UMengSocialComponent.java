// Stand-in for the in-house UMeng share wrapper: nothing is shared to a platform (no client is installed);
// 短信 goes to the phone's own SMS app; the hints the app asks for are shown as toasts.
package com.umeng.social;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.HashMap;

public class UMengSocialComponent {

	public static String WEIXIN_MAPBAR_APP_ID = "";
	public static String WEIXIN_MAPBAR_APP_SECRET = "";
	public static String QQ_MAPBAR_APP_ID = "";
	public static String QQ_MAPBAR_APP_SECRET = "";
	public static String WEIBO_MAPBAR_APP_ID = "";
	public static String WEIBO_MAPBAR_APP_SECRET = "";

	/** 小程序 id：替身中没有。 */
	public static final String MINAPP_ID_TONGXING = "";
	/** 小程序分享的网页地址：替身中没有。 */
	public static final String APP_STORE_URL = "";

	private static final UMengSocialComponent instance = new UMengSocialComponent();

	private Context context;

	private UMengSocialComponent() {
	}

	public static UMengSocialComponent getInstance() {
		return instance;
	}

	public static UMengSocialComponent getInstance(Context context) {
		if (context != null) {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * 配置各平台的 key：替身不连接任何平台。
	 */
	public static void configPlatform() {
	}

	public SHARE_MEDIA findShareMedia(PlatformCode code) {
		if (code == null) {
			return null;
		}
		switch (code) {
		case WEIXIN:
			return SHARE_MEDIA.WEIXIN;
		case WEIXIN_CIRCLE:
			return SHARE_MEDIA.WEIXIN_CIRCLE;
		case SMS:
			return SHARE_MEDIA.SMS;
		case SINA:
			return SHARE_MEDIA.SINA;
		case QQ:
			return SHARE_MEDIA.QQ;
		default:
			return null;
		}
	}

	/**
	 * 提示平台客户端不可用。
	 */
	public void confirmPlatForm(SHARE_MEDIA media) {
		toast("无法分享到" + platformName(media) + "：未安装客户端");
	}

	public void noNetHint() {
		toast("网络不可用，请检查网络后再分享");
	}

	public void doShareWeb(Activity activity, SHARE_MEDIA media, String webUrl, String title, String description,
			String webIconUrl) {
		sms(activity, media, title, description, webUrl);
	}

	public void doShareWeb(Activity activity, SHARE_MEDIA media, String webUrl, String title, String description,
			int webIconResId) {
		sms(activity, media, title, description, webUrl);
	}

	public void doShareText(Activity activity, SHARE_MEDIA media, String title, String description) {
		sms(activity, media, title, description);
	}

	/** 短信：打开手机自己的短信应用，正文为分享的文字与链接 */
	private void sms(Activity activity, SHARE_MEDIA media, String... parts) {
		if (media != SHARE_MEDIA.SMS || activity == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		for (String part : parts) {
			if (part != null && part.length() > 0) {
				body.append(body.length() > 0 ? "\n" : "").append(part);
			}
		}
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", body.toString()));
	}

	public void doShareLocalImage(Activity activity, SHARE_MEDIA media, int localImageResId) {
	}

	public void doShareFile(Activity activity, SHARE_MEDIA media, String title, String description, File file) {
	}

	public void shareMin(String miniAppId, String title, String webUrl, String path, Bitmap thumb,
			HashMap<String, Object> extra, Activity activity) {
	}

	public void shareSinglePlatform(SHARE_MEDIA media, String title, String text, String imageUrl, String webUrl,
			Activity activity) {
	}

	public void shareUMeng(String title, String content, String url, String iconPath, Activity activity) {
	}

	public void shareUMeng(String title, String content, String url, String iconPath, Activity activity,
			boolean customWeChat, CustomShareListener listener, int weChatIconResId) {
	}

	private String platformName(SHARE_MEDIA media) {
		if (media == null) {
			return "该平台";
		}
		switch (media) {
		case WEIXIN:
			return "微信";
		case WEIXIN_CIRCLE:
			return "微信朋友圈";
		case QQ:
			return "QQ";
		case SINA:
			return "新浪微博";
		case SMS:
			return "短信";
		default:
			return "该平台";
		}
	}

	private void toast(final String text) {
		// 没有经 getInstance(Context) 给出时，用本进程的 application
		final Context ctx = context != null ? context : ActivityThread.currentApplication();
		if (ctx == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 自定义的微信分享入口。
	 */
	public interface CustomShareListener {
		void shareWeChat();
	}

	public enum ShareType {
		WEB, TEXT, IMAGE, FILE
	}

	/**
	 * 分享内容，setter 可链式调用。
	 */
	public static class ShareContent {
		private String title;
		private String description;
		private String webUrl;
		private String webIconUrl;
		private int webIconResId;
		private int localImageResId;
		private File file;

		public String getTitle() {
			return title;
		}

		public ShareContent setTitle(String title) {
			this.title = title;
			return this;
		}

		public String getDescription() {
			return description;
		}

		public ShareContent setDescription(String description) {
			this.description = description;
			return this;
		}

		public String getWebUrl() {
			return webUrl;
		}

		public ShareContent setWebUrl(String webUrl) {
			this.webUrl = webUrl;
			return this;
		}

		public String getWebIconUrl() {
			return webIconUrl;
		}

		public ShareContent setWebIconUrl(String webIconUrl) {
			this.webIconUrl = webIconUrl;
			return this;
		}

		public int getWebIconResId() {
			return webIconResId;
		}

		public ShareContent setWebIconResId(int webIconResId) {
			this.webIconResId = webIconResId;
			return this;
		}

		public int getLocalImageResId() {
			return localImageResId;
		}

		public File getFile() {
			return file;
		}
	}
}
