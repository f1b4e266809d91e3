/*
 * Downloads an image over HTTP with one-day caching, decodes the bytes into a BitmapDrawable,
 * optionally crops it, and hands it to an ImageTaskInterface. The handoff happens on the thread
 * that created the task, through a Handler. execute builds the request and its response listener;
 * a null body or a failed decode ends quietly without calling finish.
 */
package com.ellaza.android.mapbarmap.datastore.realshop.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.ellaza.android.mapbarmap.datastore.realshop.RealShopHttpHandler;
import com.ellaza.android.net.HttpHandler;

import java.lang.reflect.Method;

/**
 * 图片数据的加载task
 *
 */
public class ImageTask  {
	private RealShopHttpHandler httpHandler;
	private ImageTaskInterface imgView;
	/*是否需要裁剪@param Boolean*/
	private boolean isCutForSize = false;
	/*裁剪的宽度@param int*/
	private int mCutWidth;
	/*裁剪的高度@param int*/
	private int mCutHeight;
	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so the task must be built
	 * on a thread that has one; finish runs on that thread.
	 */
	private Handler mImageHandler = new Handler();
	
	public ImageTask(ImageTaskInterface iv) {
		imgView = iv;
	}

	public void clean() {
		httpHandler = null;
	}
	
	/*
	 * 图片任意裁切
	 */
	public void setCutParams(boolean isCut, int cutW, int cutH) {
		isCutForSize = isCut;
		mCutWidth = cutW;
		mCutHeight = cutH;
	}

	public void execute(String urlPath) {
		// Each call replaces httpHandler, so cancel and clean act only on the latest request.
		httpHandler = new RealShopHttpHandler(imgView.getContext());
		httpHandler.setCacheType(HttpHandler.CacheType.ONE_DAY);
		httpHandler.setRequest(urlPath,HttpHandler.HttpRequestType.GET);
		httpHandler.setResponseListener(new HttpHandler.ResponseListener(){
			@Override
			public void onResponse(int resCode, String responseStatusLine, byte[] data) {
				// resCode is not consulted; only a null body stops delivery.
				if(data != null) {
					BitmapDrawable b = null;
					try {
						try {
							b = (BitmapDrawable) byteToDrawable(data, 1);
						} catch (Exception e) {

						}
						if (b == null) {
							return;
						}
						// If cropping throws, b still holds the uncropped drawable, which is
						// delivered instead.
						try {
							/*是否需要裁减*/
							if (isCutForSize) {
								// Images wider than 120 pixels ignore the configured size and get
								// a 105x105 crop, starting 50 pixels in from the left. Smaller
								// ones use the configured size, starting 45 in. Both crops start
								// 10 pixels down, because of the canvas translate below.
								int tmpW = mCutWidth;
								int tmpH = mCutHeight;
								int tmpSeg = 45;
								if (b.getIntrinsicWidth() > 120) {
									tmpW = 105;
									tmpH = 105;
									tmpSeg = 50;
								}
								// 创建一个bitmap
								Bitmap output = Bitmap.createBitmap(tmpW, tmpH,
										Bitmap.Config.ARGB_8888);
								// output里面的bitmap当作画板
								Canvas canvas = new Canvas(output);
								canvas.translate(-tmpSeg, -10);
								b.setBounds(new Rect(0, 0, b
										.getIntrinsicWidth(), b.getIntrinsicHeight()));
								// canvas作画
								b.draw(canvas);

								b = new BitmapDrawable(output);
							}
						} catch (Exception e) {

						}
						try {
							if(imgView != null) {
								final BitmapDrawable finalDrawable = b;
								// Posting runs finish on mImageHandler's thread, whatever thread
								// delivers the response.
								mImageHandler.post(new Runnable() {
									@Override
									public void run() {
										imgView.finish(finalDrawable);
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		httpHandler.execute();
	}
	
	  /**
	   * Does nothing before the first execute or after clean.
	   */
	  public void cancel(boolean b) {
		  if(httpHandler != null) {
			  httpHandler.cancel(b);
		  }
	    }

	/**
	 * 将字节数组转换成drawable
	 * 
	 * @param obj
	 * @param reduce
	 * @return
	 */
	private Drawable byteToDrawable(byte[] obj, int reduce) {
		BitmapDrawable b = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = reduce;
			Bitmap bm = BitmapFactory.decodeByteArray(obj, 0, obj.length, options);
			try {
				Method setDensity = bm.getClass().getMethod("setDensity",
						int.class);
				if (setDensity != null) {
					setDensity.invoke(bm, 0);
				}
			} catch (Exception e) {
			}
			b = new BitmapDrawable(bm);
		} catch (Exception e) {
			b = null;
		} catch (OutOfMemoryError e) {
			b = null;
		}

		return b;
	}
}
