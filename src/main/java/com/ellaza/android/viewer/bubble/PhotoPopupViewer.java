/*
 * Popup pager that pages through a list of photo URLs, starting at a chosen one. setPhotos stores
 * the list and start index; appear builds the pager adapter when isInitViewer() is true; onShow
 * moves the pager to the stored index, so setPhotos must come before show for the right page to
 * open. Each page loads its image asynchronously through ImageCache and shows a position counter
 * once loading ends.
 */
package com.ellaza.android.viewer.bubble;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.ellaza.android.cache.ImageCache;
import com.ellaza.android.cache.ImageCache.ErrorCallback;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * @className com.ellaza.android.viewer.bubble.PhotoPopupViewer
 * @function 图片浏览
 */
@ViewerSetting(layoutIds = { R.layout.photo_frame })
public class PhotoPopupViewer extends PopupViewer implements AnnotationProvider, InjectViewListener {

	@InjectView(id = R.id.vp_photo_frame)
	ViewPager photoPager;
	private int currentIndex;
	// Stored by reference, not copied; BubbleSlidingViewer passes its gallery list, so that list's
	// later contents are what the pages read.
	private List<String> photoUrls;
	private PagerAdapter pagerAdapter;
	private AnnotationProvider annotationProvider;
	private InjectViewListener viewInjector;

	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationProvider == null) {
			// Created on first use and reused for every lookup.
			annotationProvider = PhotoFramePopupViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = PhotoFramePopupViewerAspect.aspectOf().createInjectViewListener(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = PhotoFramePopupViewerAspect.aspectOf().createInjectViewListener(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	@Override
	public void appear() {
		super.appear();
		if (isInitViewer()) {
			setDisappear(true);
			// The adapter reads photoUrls on every call, so it is built once and later lists only
			// need a notify.
			photoPager.setAdapter(pagerAdapter = new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public int getCount() {
					return photoUrls == null ? 0 : photoUrls.size();
				}

				@Override
				public Object instantiateItem(ViewGroup container, final int position) {
					// Each page is inflated fresh and added to the container before its image
					// starts loading.
					View view = LayoutInflater.from(getContext()).inflate(R.layout.photo_item, container, false);
					final ImageView imageView = (ImageView) view.findViewById(R.id.iv_item);
					final TextView textView = (TextView) view.findViewById(R.id.tv_item);
					container.addView(view);
					ImageCache.getInstance().loadAsync(photoUrls.get(position), new ErrorCallback() {

						@Override
						public void onError(String url, Throwable ex) {
							imageView.setImageDrawable(getContext().getResources().getDrawable(
									R.drawable.result_cater_img));
							// The counter appears only once the load ends; page 0 of 3 photos
							// reads 1/3.
							textView.setText(position + 1 + "/" + getCount());
						}

						@Override
						public void onLoaded(Bitmap bitmap, String url, boolean isFromMemory) {
							imageView.setImageBitmap(bitmap);
							textView.setText(position + 1 + "/" + getCount());
						}
					}, GlobalUtil.getHandler());
					return view;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView((View) object);
				}

				@Override
				public int getItemPosition(Object object) {
					// POSITION_NONE makes ViewPager drop and rebuild every page on
					// notifyDataSetChanged, so a new photo list replaces the old pages instead of
					// leaving stale images.
					return POSITION_NONE;
				}
			});
		}
	}

	public void setPhotos(int index, List<String> photoUrls) {
		this.currentIndex = index;
		this.photoUrls = photoUrls;
		// Before appear has built the adapter, the values are only stored and the adapter picks
		// them up when created.
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onShow(BaseViewer incoming) {
		super.onShow(incoming);
		// Applied on every show, so each opening starts at the index from the latest setPhotos.
		photoPager.setCurrentItem(currentIndex);
	}
}
