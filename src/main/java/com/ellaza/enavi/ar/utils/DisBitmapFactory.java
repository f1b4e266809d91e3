/*
 * Builds bitmaps of text labels by drawing TextViews into their drawing caches and combining the
 * results. tvTB renders the given text and unityTvTB a smaller "m" label. mergeBitmap places the
 * label to the right of the text with their baselines lined up, using the baseline depths that the
 * two renderers cache on their first call. mergeAll stacks the red, yellow and green bitmap maps
 * into one image, row by row, and save writes a bitmap as a PNG under a png folder on external
 * storage.
 */
package com.ellaza.enavi.ar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DisBitmapFactory {

	private static final String TAG = "DisBitmapFactory";
	private Context mContext;
	private BitmapObserver bitmapObserver;
	/**
	 * Each map is read with keys 1 to size, so its keys must run without gaps starting at 1.
	 */
	private SparseArray<Bitmap> mListG, mListR, mListY;
	private Bitmap mergeAll;
	public interface BitmapObserver {
		void onBitmapCreated(Bitmap bitmap, ArrayList<Integer> disList);
	}

	public DisBitmapFactory(Context context, BitmapObserver observer) {
		mContext = context;
		bitmapObserver = observer;
		mListG = new SparseArray<>();
		mListR = new SparseArray<>();
		mListY = new SparseArray<>();
	}

	/**
	 * Writes at full PNG quality to png/<name>.png on external storage, deleting any existing file
	 * first. Exceptions are printed, not thrown, so callers cannot tell whether the file was
	 * written.
	 */
	public static void save(Bitmap bitmap, String name) {
		try {
			File parentDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "png");
			if (!parentDir.exists()) {
				parentDir.mkdir();
			}
			File file = new File(parentDir.getPath() + File.separator + name
					+ ".png");
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fops = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fops);
			fops.flush();
			fops.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void mergeAll() {
		int height = 0;
		// Height adds up the key-1 bitmaps of the three maps, so every bitmap in a row is taken to
		// share that row's height.
		height += mListG.get(1).getHeight() + mListY.get(1).getHeight()
				+ mListR.get(1).getHeight();
		int i = 0;
		int width = 0;
		// Width comes from the green row alone: green widths of 20 and 30 give 50, so the red and
		// yellow rows must be no wider than that to fit.
		for (int k = 1; k <= mListG.size(); k++) {
			width += mListG.get(k).getWidth();
		}
		Bitmap mMergedBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mMergedBitmap);
		int left = 0;
		int top = 0;
		Paint paint = new Paint();
		Bitmap mBitmap = null;

		for (int p = 0; p < mListR.size(); p++) {
			mBitmap = mListR.get(p + 1);
			canvas.drawBitmap(mBitmap, left, top, paint);
			left += mBitmap.getWidth();
		}
		left = 0;
		// The next row starts below the last red bitmap drawn. An empty red map leaves mBitmap
		// null here, which throws NullPointerException.
		top += mBitmap.getHeight();
		for (int p = 0; p < mListY.size(); p++) {
			mBitmap = mListY.get(p + 1);
			canvas.drawBitmap(mBitmap, left, top, paint);
			left += mBitmap.getWidth();
		}
		top += mBitmap.getHeight();
		left = 0;
		while (i < mListG.size()) {
			mBitmap = mListG.get(i + 1);
			canvas.drawBitmap(mBitmap, left, top, paint);
			left += mBitmap.getWidth();
			i++;
		}
		mergeAll = mMergedBitmap;
		// The result is kept in mergeAll and also written out as all.png.
		save(mergeAll, "all");
	}
	
	private Bitmap mergeBitmap(Bitmap btm1, Bitmap btm2) {
		Bitmap mMergedBitmap = Bitmap.createBitmap(btm1.getWidth()
				+ btm2.getWidth(), btm1.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mMergedBitmap);
		Paint paint = new Paint();
		Rect dstRect1 = new Rect(0, 0, btm1.getWidth(), btm1.getHeight());
		canvas.drawBitmap(btm1, null, dstRect1, paint);
		// The label's bottom sits above the canvas bottom by the difference in baseline depths.
		// With btm1 height 40, btm2 height 20, tvBaseline 10 and unityBaseline 6, the label spans
		// y 16 to 36, which puts both baselines at y 30.
		Rect dstRect2 = new Rect(btm1.getWidth(), btm1.getHeight()
				- btm2.getHeight() - (tvBaseline - unityBaseline),
				mMergedBitmap.getWidth(), mMergedBitmap.getHeight()
						- (tvBaseline - unityBaseline));
		canvas.drawBitmap(btm2, null, dstRect2, paint);
		// btm1 is recycled, so callers must not use it after merging; btm2 is left alone.
		btm1.recycle();
		return mMergedBitmap;
	}

	private int tvBaseline, unityBaseline;

	private Bitmap tvTB(String txt, int fontColor, int fontSize) {
		TextView tv1 = new TextView(mContext);
		tv1.setText(txt);
		tv1.getPaint().setFakeBoldText(true);
		tv1.setTextColor(fontColor);
		tv1.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		tv1.getPaint().setStrokeWidth(0);
		tv1.setTypeface(Utils.getDcbTypeface(mContext));
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		tv1.setDrawingCacheEnabled(true);
		// Unspecified measure specs let the view take the natural size of its text, and laying it
		// out at that size gives the drawing cache its dimensions.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		tv1.measure(widthSpec, heightSpec);
		tv1.layout(0, 0, tv1.getMeasuredWidth(), tv1.getMeasuredHeight());
		// Baseline depth is measured only on the first call and then reused, so later calls with
		// other font sizes keep the first value.
		if (tvBaseline == 0) {
			tvBaseline = tv1.getHeight() - tv1.getBaseline();
		}
		return Bitmap.createBitmap(tv1.getDrawingCache());

	}

	private Bitmap unityTvTB(int fontColor, int fontSize) {
		TextView tv1 = new TextView(mContext);
		tv1.setText("m");
		tv1.setTextColor(fontColor);
		tv1.getPaint().setFakeBoldText(true);
		tv1.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		tv1.getPaint().setStrokeWidth(0);
			// The label size is two thirds of the given size, with the integer division done
			// first, so size 20 gives 20/3*2 = 12, not 13.
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize / 3 * 2);
		tv1.setDrawingCacheEnabled(true);
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		tv1.measure(widthSpec, heightSpec);
		tv1.layout(0, 0, tv1.getMeasuredWidth(), tv1.getMeasuredHeight());
		if (unityBaseline == 0) {
			unityBaseline = tv1.getHeight() - tv1.getBaseline();
		}
		return Bitmap.createBitmap(tv1.getDrawingCache());
	}
}
