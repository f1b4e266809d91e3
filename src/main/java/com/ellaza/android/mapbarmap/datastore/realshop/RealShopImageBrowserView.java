/*
 * Shows a goods item's images in an ImageBrowser, full size. The goods item comes in through
 * ViewPara.obj when the event class registers. A confirmed single tap leaves the screen through
 * the event's keyBack, which first recycles the browser's images and then navigates back. The
 * remaining browser callbacks do nothing.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.content.Context;
import android.util.AttributeSet;

import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.realshop.widget.ImageBrowser;
import com.ellaza.android.mapbarmap.datastore.realshop.widget.OnImageChangedListener;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;

public class RealShopImageBrowserView extends ViewWidgetAbs implements OnImageChangedListener {
	private Context mContext;
	private IViewEvent mIViewEvent;
	private ImageBrowser imagebrowser;
	private RealShopGoodsInfo mMyGoodsInfo;

	public RealShopImageBrowserView(Context context) {
		super(context);
		mContext = context;
	}

	public RealShopImageBrowserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Saves the event and casts viewPara.obj to a RealShopGoodsInfo; the cast throws for any other
	 * type. The goods item is set before initView because onFindView reads its image list.
	 */
	public void setIViewEvent(IViewEvent event, ViewPara viewPara) {
		this.mIViewEvent = event;
		mMyGoodsInfo = (RealShopGoodsInfo) viewPara.obj;
		initView();
	}
	@Override
	protected void onFindView() {
		imagebrowser = (ImageBrowser) findViewById(R.id.imagebrowser);
		imagebrowser.setOnImageChangedListener(this);
		imagebrowser.setPressBarParam(false, -15);
		// Gives the adapter a bundled drawable together with the goods item's image list.
		imagebrowser.setAdapter(mContext.getResources().getDrawable(
				R.drawable.realshop_temp_bigimg), mMyGoodsInfo.getImgs());
	}

	/**
	 * The event's keyBack calls this before goBack so the browser's images are released.
	 */
	public void onKeyBack() {
		imagebrowser.recycle();
	}

	@Override
	protected void onRegisterView() {
	}

	@Override
	public void onImageChanged(ImageBrowser imageBrowser, int oldImgIndex,
			int curImgIndex) {
	}

	@Override
	public void onImageClicked(ImageBrowser imageBrowser, int imgIndex) {
	}

	@Override
	public void onDisallowTouch() {
	}

	@Override
	public void onImageSingleTapConfirmed(ImageBrowser imageBrowser,int imgIndex) {
		// Sends the tap through the event, which recycles the browser and leaves the screen.
		mIViewEvent.keyBack();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.datastore_realshop_imagebrowser);
	}
}
