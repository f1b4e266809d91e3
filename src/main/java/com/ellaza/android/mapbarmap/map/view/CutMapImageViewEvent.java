/*
 * Screen for capturing, previewing and sharing the current map view. registerListener shows a
 * progress indicator and posts a message that fires about one second later on a Handler tied to
 * the calling thread's Looper. That handler takes a screenshot from the navigation map controller,
 * writes it to the share picture path and displays it together with the folder text. Only a
 * successful capture gives the top bar its share button, which shares that saved file with the POI
 * under the map cursor. A failure shows a toast and hides the progress indicator.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.share.ShareFactoryUtil;
import com.ellaza.android.mapbarmap.util.UMengShareUtil;
import com.ellaza.android.mapbarmap.util.cursor.MapCursorHelper;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

/**
 *  截图分享图片
 *
 */

public class CutMapImageViewEvent extends ViewEventAbs {

	public CutMapImageViewEvent(ModType actTag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(actTag, viewPara, proxy);
	}

	@Override
	public void registerListener(final View v) {
		RouteTools.isProgressVisible(context, true);
		final SimpleTopBar optionTopView = (SimpleTopBar) v.findViewById(R.id.option_top_layout);
		optionTopView.setCenterTitleText("截图");
		// The anonymous Handler is bound to the Looper of the thread running registerListener, so
		// the capture runs there once the one-second delay elapses; the empty message's content is
		// ignored.
		new Handler()
		{

			@Override
			public void handleMessage(Message msg) {
				// 获取地图截图
				try {
					Bitmap bitmap = NaviManager.getNaviManager().getNaviMapView().getController().getScreenshot();
					// A null screenshot ends the handler early with the same error toast and
					// progress reset that the catch block uses.
					if (bitmap == null) {
						Toast.makeText(context,R.string.cut_image_error, Toast.LENGTH_SHORT).show();
						RouteTools.isProgressVisible(context, false);
						return;
					}
					// The file has to be written here because the share action later reads the
					// picture from this path, not from the in-memory bitmap.
					ShareFactoryUtil.saveBitmap(bitmap, ShareFactoryUtil.SHAREPIC_PATH);
					RouteTools.isProgressVisible(context, false);
					ImageView iv = ((ImageView) v.findViewById(R.id.cut_image_view));
					iv.setImageBitmap(bitmap);
					v.findViewById(R.id.cut_image_btn).setVisibility(View.VISIBLE);
					v.findViewById(R.id.cut_image_text).setVisibility(View.VISIBLE);
					TextView path=(TextView) v.findViewById(R.id.cutmap_path);
					// The label joins a fixed prefix, the app folder returned by SdcardExtendUtil
					// and the share subfolder.
					path.setText(Html.fromHtml("路径："+"sd卡"+SdcardExtendUtil.getSdcardMapbarPath()+"share"));
					optionTopView.setSuperRightBtnVisibility(SuperTopBar.VISIBLE);
					optionTopView.setRightBtnDownVisibility(View.GONE);
					optionTopView.setRightBtnPointVisibility(View.GONE);
					// This listener is set only after a successful capture, so the back and share
					// buttons are wired only once an image is on screen.
					optionTopView.setOnClickListener(new SimpleTopBarClickListener() {

						@Override
						public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
							switch (btnId) {
							case SUPER_L_LEFT:
								keyBack();
								break;
							case SUPER_RIGHT:
								POIObject poi = MapCursorHelper.getInstance().getCursorPOI();
								UMengShareUtil.sharePIC(context, poi, ShareFactoryUtil.SHAREPIC_PATH);
								break;
							default:
								break;
							}
						}
					});
					optionTopView.setRightBtnText("分享");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("ERROR", " error in cutMapImageViewEvent");
					Toast.makeText(context,R.string.cut_image_error, Toast.LENGTH_SHORT).show();
					RouteTools.isProgressVisible(context, false);
				}
				super.handleMessage(msg);
			}
			
		}.sendEmptyMessageDelayed(0, 1000);
		
		super.registerListener(v);
	};

	@Override
	public void onClick(View v) {}


	public void doRefreshView(ViewPara viewPara) {}
	@Override
	public void ModuleEvent(ActPara actPara) {}
	@Override
	public Object storeUIData() {
		return null;
	}
	@Override
	public void registerListener(Dialog dialog) {
	}
	@Override
	public boolean keyBack() {
		isActivate = true;
		goBack();
		return super.keyBack();
	}
}
