/*
 * Shares a POI or a web link through the ShareDialog singleton. POI shares first store a title,
 * description and the POI in static fields, then have ShareUrlBuilder assemble a share URL from
 * the POI's name, address, coordinates and app key. shareCallback receives that URL, reads the
 * stored title and description, makes sure the icon file exists and opens the dialog. Because the
 * callback reads the static fields when it runs instead of receiving them, whatever was stored
 * last is what the dialog shows. Web-page shares skip URL building and open the dialog directly.
 */
package com.ellaza.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ellaza.android.AppConstants;
import com.ellaza.android.manager.IllegalInfoManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.dialog.ShareDialog;
import com.ellaza.android.util.path.AppPathUtil;
import com.ellaza.mapdal.NaviCoreUtil;
import com.umeng.social.PlatformCode;
import com.umeng.social.UMengSocialComponent.ShareContent;
import com.umeng.social.UMengSocialComponent.ShareType;

import java.io.File;
import java.io.IOException;

public class ShareUtil {
	/**
	 * Resolved once at class load from the app's base path; the files themselves are written on
	 * first use by saveIconIfMissing.
	 */
	public static final String APP_ICON_PATH = AppPathUtil.getBasePath() + "share/app_icon.png";
	public static final String POI_ICON_PATH = AppPathUtil.getBasePath() + "share/poi_icon.png";
	public static final String ROUTE_ICON_PATH = AppPathUtil.getBasePath() + "share/route_icon.png";
	
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_POI = 1;
	public static final int TYPE_ROUTE = 2;
	
	/**
	 * Written by each POI share entry point and read later by shareCallback and shareContent.
	 */
	private static String shareTitle;
	private static String shareDescription;
	private static Poi sharePoi;
	
	/**
	 * Writes the icon only when the path is not a regular file, deleting whatever else occupies it
	 * first. An existing file is kept without checking its content.
	 */
	private static void saveIconIfMissing(Context context, int resId, String filePath) {
		File iconFile = new File(filePath);
		if (!iconFile.isFile()) {
			if (iconFile.exists()) {
				iconFile.delete();
			}
			saveDrawable(context, resId, filePath);
		}
	}
	private static void saveDrawable(Context context, int resId, String filePath) {
		Drawable drawable = context.getResources().getDrawable(resId);
		BitmapDrawable iconBitmapDrawable = (BitmapDrawable) drawable;
		Bitmap bitmap = iconBitmapDrawable.getBitmap();
		try {
			ShareImageSaver.saveBitmap(bitmap, filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享导航点
	 * @param context
	 * @param poi
	 */
	public static void shareNaviPoi(Context context, Poi poi) {
		if (poi == null || !poi.isNaviAvailable()) {
			return;
		}
		shareTitle = poi.getFitName();
		shareDescription = poi.getAddress();
		sharePoi = poi;
		sharePoiDefault(poi);
	}

    /**
     * Null name or address is filled in from the POI for the URL only; shareTitle and
     * shareDescription keep the values passed, nulls included.
     */
    public static void sharePoiWithText(Context context, Poi poi, String name, String address) {
        shareTitle = name;
        shareDescription = address;
        sharePoi = poi;
        sharePoiFields(poi, name, address);
    }

	private static void sharePoiDefault(Poi poi) {
        sharePoiFields(poi, null, null);
	}
	
	private static void sharePoiFields(Poi poi, String name, String address) {

        if (name == null) {
            name = poi.getFitName();
        }
        if (address == null) {
            address = poi.getAddress();
        }
        
        if(Log.isLoggable(LogTag.UI, Log.VERBOSE)){
            Log.d(LogTag.UI, " Name-->> "+name);
        }        
        if(Log.isLoggable(LogTag.UI, Log.VERBOSE)){
            Log.d(LogTag.UI, " Address-->> "+address);
        }
        
        String shareUrl = ApiUrls.poiShareUrl;
        ShareUrlBuilder url = new ShareUrlBuilder(shareUrl, shareCallback);
        // The keys carry their own leading "#" or "&", so "#name" must stay first. The address is
        // left out when it is null or empty.
        url.addParam("#name", name);
        if (!TextUtils.isEmpty(address)) {
            url.addParam("&address", address);
        }
        // Dividing by 100000.0 turns the integer coordinate into a decimal string, for example
        // 11639000 into "116.39".
        url.addParam("&lon", String.valueOf(poi.getLon() / 100000.0));
        url.addParam("&lat", String.valueOf(poi.getLat() / 100000.0));
        url.addParam("&aid", AppConstants.TRINITY_KEY);
        url.addParam("&lc", NaviCoreUtil.point2KCode(poi.getPoint()));
        url.execute();
    }

    private static ShareUrlBuilder.Callback shareCallback = new ShareUrlBuilder.Callback() {

       @Override
       public void onUrlReady(String url) {
          if(Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)){
             Log.d(LogTag.OUT_CALL, " -->> "+url);
          }
          // Uses the main activity rather than any caller's context, and always passes TYPE_POI,
          // so this path shares the POI icon even for illegal-parking shares.
          Context context = GlobalUtil.getMainActivity();
          shareImage(TYPE_POI, context, shareTitle, shareDescription, url);
       }
      };
	
	/**
	 * 分享网页内容
	 * @param title
	 * @param description
	 * @param webUrl
	 * @param webIconUrl
	 * @param context
	 */
	public static void shareWebPage(String title, String description, String webUrl, String webIconUrl, Context context) {
		// Offers four platforms; unlike POI shares it omits PlatformCode.CAR and passes the icon
		// as a URL.
		shareWebLinkWithIcon(title, description, webUrl, webIconUrl, 
				PlatformCode.WEIXIN, PlatformCode.WEIXIN_CIRCLE, PlatformCode.SINA, PlatformCode.SMS);
	}
	
	private static void shareImage(int type, Context context, String title, String description, String webUrl) {
		String path = APP_ICON_PATH;
		int resId = -1;
		switch (type) {
			case TYPE_POI: {
				path = POI_ICON_PATH;
				resId = R.drawable.ui8_wechat_poi_icon;
				break;
			}
			case TYPE_ROUTE: {
				path = ROUTE_ICON_PATH;
				resId = R.drawable.ui8_wechat_route_icon;
				break;
			}
			// Any type other than POI or route returns here, before an icon is saved or the dialog
			// is shown.
			default:
				return;
		}
		
		saveIconIfMissing(context, resId, path);
		shareWebLinkWithResIcon(title, description, webUrl, resId, 
				PlatformCode.WEIXIN, PlatformCode.WEIXIN_CIRCLE, PlatformCode.SINA, PlatformCode.SMS, PlatformCode.CAR);
	}
	
	
	public static void dismissShareDialog(Context context) {
		ShareDialog.getInstance().dismiss();
	}

	/**
	 * 以dialog的形式弹出分享窗口.
	 * 
	 * @param type 分享类型
	 * @param shareContent 分享内容
	 * @param platforms 平台
	 */
	private static void shareContent(ShareType type, ShareContent shareContent, PlatformCode... platforms) {
		// A varargs call with no platforms arrives as an empty array and is rejected here before
		// the dialog opens.
		if (platforms == null || platforms.length == 0) {
			throw new IllegalArgumentException("platform can not be empty");
		}
		// Configures the single shared dialog with the POI last stored in sharePoi; for a web-page
		// share that is whatever an earlier POI share left.
		ShareDialog.getInstance().setPlatforms(platforms).setShareType(type).setShareContent(shareContent).setPoi(sharePoi).show();
	}
	/**
	 * 分享URL链接（有图标）
	 * @param title
	 * @param description
	 * @param webLink 需要分享的链接
	 * @param webIconUrl 图标url
	 */
	public static void shareWebLinkWithIcon(String title, String description, String webLink, String webIconUrl, PlatformCode... platformCodes) {
		ShareContent shareContent = new ShareContent();
		shareContent.setTitle(title).setDescription(description).setWebUrl(webLink).setWebIconUrl(webIconUrl);
		shareContent(ShareType.WEB, shareContent, platformCodes);
	}
	/**
	 * 分享URL链接（资源图标）
	 * @param title
	 * @param description
	 * @param webLink 需要分享的链接
	 * @param webIconResId 图标res id
	 */
	public static void shareWebLinkWithResIcon(String title, String description, String webLink, int webIconResId, PlatformCode... platformCodes) {
		ShareContent shareContent = new ShareContent();
		shareContent.setTitle(title).setDescription(description).setWebUrl(webLink).setWebIconResId(webIconResId);
		shareContent(ShareType.WEB, shareContent, platformCodes);
	}
	
	/**
	 * 非法停车分享
	 * @param context
	 * @param poi
	 * @param type 判断非法停车类型的标志
	 */
	public static void shareIllegalPoi(Context context, Poi poi, IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType type) {
		// Title and description come from string resources, but the URL still uses the POI's own
		// name and address through sharePoiDefault.
		shareTitle = GlobalUtil.getContext().getString(R.string.illegal_share_title);
		switch(type) {
			case HIGH_INCIDENCE_ILLEGAL: {
				shareDescription = GlobalUtil.getContext().getString(R.string.illegal_share_high_incidence_illegal);
				break;
			}
			case ILLEGAL_PARKING: {
				shareDescription = GlobalUtil.getContext().getString(R.string.illegal_share_illegal_parking);
				break;
			}
			case BRIDGE_THREE_LIMIT: {
				shareDescription = GlobalUtil.getContext().getString(R.string.illegal_share_bridge_three_limit);
				break;
			}
			// For any other type, shareDescription keeps whatever the previous share stored.
			default:
				break;
		}
		sharePoi = poi;
		sharePoiDefault(poi);
	}
}
