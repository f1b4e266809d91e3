/*
 * Adapter that gives one ImageView per URL, reusing recycled ImageViews and loading each image
 * through ImageDownloader with a cache file. Each view is tagged with its URL. The callback finds
 * the view by that tag, so a bitmap goes only to a view that still shows that URL.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ellaza.android.mapbarmap.search.view.ImageDownloader;

import java.io.File;
import java.util.List;

/**
 * 详情页图片列表的适配器：每项一张网络图片，下载后缓存在应用的缓存目录。
 */
@SuppressWarnings("deprecation")
public class GalleryAdapter extends BaseAdapter {

	private final Context context;

	private final Gallery gallery;

	private final List<String> urls;

	private final ImageDownloader downloader = new ImageDownloader();

	public GalleryAdapter(Context context, Gallery gallery, List<String> urls) {
		this.context = context;
		this.gallery = gallery;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
				Gallery.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Clearing the bitmap first stops a recycled view from showing its old picture while the
		// new one loads.
		imageView.setImageBitmap(null);
		String url = urls.get(position);
		imageView.setTag(url);
		// The cache file is named by the URL's hash code in hex, under gallery/ in the app cache
		// folder.
		File cache = new File(context.getCacheDir(), "gallery/" + Integer.toHexString(url.hashCode()));
		downloader.imageDownload(url, imageView, cache.getAbsolutePath(), context,
				new ImageDownloader.OnImageDownload() {
					@Override
					public void onDownloadSucc(Bitmap bitmap, String url, ImageView view) {
						// If no view in the gallery carries this URL any more, the bitmap is
						// dropped.
						ImageView shown = (ImageView) gallery.findViewWithTag(url);
						if (shown != null) {
							shown.setImageBitmap(bitmap);
						}
					}
				});
		return imageView;
	}
}
