/*
 * Runs the page that shows network map overlays: a top bar titled with the current overlay type, a
 * bottom panel with the selected overlay's title and text, and a share button. It registers itself
 * with NetOverlayManager, which pushes the selected overlay through netOverlayChanged and the
 * panel visibility through SetBottomLayoutIsVisible. onPageShow turns on overlay mode, hides the
 * location tip, records the map centre, makes the main parent layout unclickable and posts a navi
 * view event. onPageHide undoes each of these steps: it cancels pending overlay requests, clears
 * the overlays, sends the paired event, makes the layout clickable again and restores the centre.
 * Sharing turns the current overlay into a POI.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.NetOverlayManager;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.UMengShareUtil;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.map.CustomAnnotation;

public class NetOverlayViewEvent extends ViewEventAbs implements NetOverlayManager.INetOverlayListener{

	private RelativeLayout net_overlay_bottomLayout;
	private SimpleTopBar stbTitle;
	private TextView tvOverlayTitle;
	private TextView tvOverlayContent;
	private Button btnShare;
	private PerspectiveView pvOverlay;
	
	private Point orgPt; //进入页面时的地图中心点，退出时恢复
	private CustomAnnotation overlay; //当前显示的覆盖物
	
	public NetOverlayViewEvent(ModType type, ViewPara viewPara,
			IActivityProxy proxy) {
		super(type, viewPara, proxy);
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		
		//初始化ui
		init();
	}
	

	/**
	 * Looks up all widgets before registering with the manager, since the manager's callbacks
	 * write to tvOverlayTitle, tvOverlayContent and net_overlay_bottomLayout.
	 */
	private void init() {
		View v = getParentView();

		net_overlay_bottomLayout =  (RelativeLayout)v.findViewById(R.id.net_overlay_bottomLayout);
		stbTitle = (SimpleTopBar) v.findViewById(R.id.stb_title);
		pvOverlay = (PerspectiveView) v.findViewById(R.id.pv_overlay);
		tvOverlayTitle = (TextView) v.findViewById(R.id.tv_overlay_title);
		tvOverlayContent = (TextView) v.findViewById(R.id.tv_overlay_content);
		btnShare = (Button) v.findViewById(R.id.btn_share);
		btnShare.setText(getButtonSpanned());
		btnShare.setOnClickListener(this);
		
		NetOverlayManager.getInstance().setNetOverlayListener(this);
		stbTitle.setCenterTitleText(NetOverlayManager.getInstance().getNetOverlayType().getName());
		
		stbTitle.setOnClickListener(new SimpleTopBarClickListener() {
			
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				// Only the left button is handled; it goes back through keyBack.
				switch(btnId){
				case SUPER_L_LEFT:
					keyBack();
					break;
				}
			}
		});

	}
	 
	/**
	 * 获取分享按钮的图标和文字
	 * @return
	 */
	private Spanned getButtonSpanned() {
		
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
		    @Override
		    public Drawable getDrawable(String source) {
		        Drawable drawable = null;
		        // source实际上就是R.drawable.xxx 然后进行一些转换成字符串传递过来的
		        drawable = context.getResources().getDrawable(Integer.parseInt(source));
		        // Without bounds the drawable would have an empty area and would not show in the
		        // text.
		        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		        return drawable;
		    }
		};
		StringBuilder sb = new StringBuilder();
		// The markup is an img tag with the share icon's ID, followed by blue text; no tag handler
		// is passed to fromHtml.
		sb.append("<img src=\"").append(R.drawable.overlay_ico_share).append("\"/>").
		  append("<font color=\"#00aaff\" size=\"13sp\">分享</font>");
		
		Spanned span = Html.fromHtml(sb.toString(),imgGetter,null);
		return span;
	}

	/**
	 * 需要保存的界面ui数据, 以便于下次在进入本ui时进行数据的回显.
	 */
	@Override
	public Object storeUIData() {
		// Nothing is stored, so the page keeps no UI data to show again on return.
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			// Share does nothing until an overlay has been delivered through netOverlayChanged.
			// The position is copied into a new Point for the POI.
			if(overlay != null){
				POIObject poi = new POIObject();
				poi.setName(overlay.getTitle());
				poi.setAddress(overlay.getSubtitle());
				Point point = new Point();
				point.x = overlay.getPosition().x;
				point.y = overlay.getPosition().y;
				poi.setPoint(point);
				UMengShareUtil.sharePOI(context, poi);
			}
			break;
		}
	}
	@Override
	public void doRefreshView(ViewPara viewPara) {
        // A refresh asks the manager to fetch the overlay data again.
        NetOverlayManager.getInstance().requestOverLayData(context,true);
	}

	@Override
	public void registerListener(Dialog dialog) {
	}
	
	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}
	@Override
	public void onPageShow() {
		super.onPageShow();
		NetOverlayManager.getInstance().setInNetOverlay(true);
		NaviManager.getNaviManager().getNaviLocation().hideMyLocTip();
		// Captured here and restored at the end of onPageHide, so the map returns to where it was
		// when the page opened.
		orgPt = FrameHelper.getMapController().getMapCenter();
		FrameHelper.getLayoutParent(ViewHandleAbs.getMainActproxy()).setClickable(false);
		// Posted to the application handler, so the event is sent after onPageShow returns;
		// onPageHide sends the paired event directly.
		NaviApplication.getHandler().post(new Runnable() {
			public void run() {
				NaviManager.getNaviManager().sendNaviViewEvents(1311251040);
			}
		});
	}
	@Override
	public void onPageHide() {
		super.onPageHide();
		// Pending overlay requests are removed before the overlays are cleared.
		HttpHandler.removeGroup("GetPageOverlayThread");
		NetOverlayManager.getInstance().setInNetOverlay(false);
		NetOverlayManager.getInstance().clearNetOverlay();
		NaviManager.getNaviManager().sendNaviViewEvents(1311251041);
		FrameHelper.getLayoutParent(ViewHandleAbs.getMainActproxy()).setClickable(true);
		FrameHelper.getMapController().setMapCenter(orgPt);
	}
	@Override
	public boolean isPerspective() {
		return true;
	}
	@Override
	public void netOverlayChanged(CustomAnnotation overlay) {
		// Kept so the share button can build its POI from the latest overlay.
		this.overlay = overlay;
		tvOverlayTitle.setText(overlay.getTitle());
		tvOverlayContent.setText(overlay.getSubtitle());
	}
	
	@Override
	public void SetBottomLayoutIsVisible(int type) {
		// type goes straight to setVisibility, so callers must pass a View visibility constant.
		net_overlay_bottomLayout.setVisibility(type);
	}

}
