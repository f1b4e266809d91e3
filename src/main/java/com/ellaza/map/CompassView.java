/*
 * Shows a compass image that turns against the map's heading and, when tapped, animates the map
 * back to north-up. updateHeading stores the mirrored angle, 360 minus the map heading, in
 * mNewHeading. It then runs startRotationAnimation directly on the main thread, or through
 * CompassViewHandler from other threads. Each rotation starts from mOldHeading and records the new
 * value as the start of the next one. When a rotation ends at 0 or 360 and the hide mode is on,
 * mRunnable fades the view and the fade's listener sets it GONE; a later heading shows it again.
 */
package com.ellaza.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ellaza.mapdal.NativeEnv;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 此类依赖于<code>{@link MapView}</code>显示指南针。用户点击它时，会自动让地图北向上。<br>
 * 在北向上时，它会自动隐藏。
 * 
 */
public class CompassView extends ImageView {

	private static final String TAG = "[CompassView]";

	/**
	 * Set by setMapView; while it is null, taps do nothing and the custom listener is not called.
	 */
	private MapView mMapView = null;

	/**
	 * 自定义的点击事件的接口
	 */
	private OnClickListener mOnClickListener = null;

	/**
	 * 接受旧的角度值
	 */
	private float mOldHeading = 0.0f;

	/**
	 * 接收新的度度值
	 */
	private float mNewHeading = 0.0f;

	private Context mContext = null;

	/**
	 * Bound to the looper of the thread that ran the constructor; it delivers off-thread heading
	 * updates as message 0 and runs mRunnable.
	 */
	private Handler mHandler = null;

	private RotateAnimation mAnimation = null;

	private AlphaAnimation mAlphaAnimation = null;

	/**
	 * When false, mRunnable skips the fade so the compass stays shown at north, and updateHeading
	 * does not re-show a GONE view.
	 */
	private boolean mEnableGoneUnderNorthMode = true;

	/**
	 * 第一次旋转动画结束时不触发指南针隐藏
	 */
	private boolean isFirstEnded = true;

	/** 点击指南针后地图转向正北的动画时长：400毫秒 */
	public static final int ROTATION_ANIMATION_DURATION = 400;

	/**
	 * 地图旋转到正北，指南针渐隐动画的动画时长 400ms
	 */
	public static final int ALPHA_ANIMATION_DURATION = 400;

	public CompassView(Context context) {
		super(context);
		init(context);
	}

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.mOldHeading = 0;
		this.mContext = context;

		this.mAlphaAnimation = new AlphaAnimation(1.0f, 0f);
		this.mAlphaAnimation.setDuration(ALPHA_ANIMATION_DURATION);
		this.mAlphaAnimation.setInterpolator(new DecelerateInterpolator());
		this.mAlphaAnimation.setFillAfter(true);
		this.mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				// The fade only applies while the heading is north; if a non-north heading arrived
				// before it started, it is cancelled so the compass stays opaque.
				if (mNewHeading != 360f && mNewHeading != 0f)
					mAlphaAnimation.cancel();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				if (mNewHeading != 360f && mNewHeading != 0f)
					mAlphaAnimation.cancel();
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// North is 360 when the map heading is 0 and 0 when the map heading is 360, so
				// both values hide the view.
				if (mNewHeading == 360f || mNewHeading == 0f) {
					setVisibility(View.GONE);
				}
			}
		});

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mMapView) {
					// Heading and elevation are set between beginAnimations and commitAnimations,
					// so the map turns north-up at 90 degree elevation as one 400 ms animation.
					mMapView.getMapRenderer().beginAnimations();
					mMapView.getMapRenderer().setHeading(0.0f);
					mMapView.getMapRenderer().setElevation(90.0f);
					mMapView.getMapRenderer().commitAnimations(
							ROTATION_ANIMATION_DURATION, 0);
					if (null != mOnClickListener) {
						mOnClickListener.onClick(v);
					}
				}
			}
		});

		this.mHandler = new CompassViewHandler(this);
	}
	
	/**
	 * 是否启用“正北状态隐藏控件”模式 <br>
	 * 
	 * @param enable
	 *            true:启用 false:不启用 <br>
	 *            启用状态下，当且仅当地图达到正北状态时，控件会渐隐，重新显示，点击等依然有效
	 *            。非启用状态下，正北状态的控件将不会隐藏
	 * 
	 */
	public void enableGoneUnderNorthMode(boolean enable) {
		this.mEnableGoneUnderNorthMode = enable;
	}

	/**
	 * 设置自定义的onClickListener，在点击使地图北向上后回调。
	 * @param l 自定义的点击监听器
	 */
	public void setCustomOnClickListener(OnClickListener l) {
		this.mOnClickListener = l;
	}
	
	/**
	 * 获取自定义的onClickListener.如果没有自定义，则为null。
	 * @return 自定义的点击监听器
	 */
	public OnClickListener getCustomOnClickListener(){
		return this.mOnClickListener;
	}

	/**
	 * 添加到地图上后，需要通过此方法把当前的 <code>{@link MapView}</code> 设置给此控件。
	 * 
	 * @param mapView
	 *            要显示指南针的
	 *            <code>{@link MapView}</code>
	 */
	public void setMapView(MapView mapView) {
		this.mMapView = mapView;
	}

	/**
	 * 更新数值
	 * 
	 * @param deltaHeading
	 *            地图当前的航向角
	 */
	public void updateHeading(float deltaHeading) {
		// Becoming VISIBLE also resets mOldHeading to 0 in setVisiblityImple, so the next rotation
		// starts from north.
		if (getVisibility() == View.GONE && mEnableGoneUnderNorthMode) {
			setVisibility(View.VISIBLE);
		}
		/*
		 * 为什么设置为360-deltaHeading？ 因为MapView的heading指的是地图UP方向的方位角，
		 * 指北针的角度与地图指向方向相反。
		 */
		this.mNewHeading = 360 - deltaHeading;
		// Off the main thread any pending message 0 is dropped before a new one is queued, so a
		// burst of updates gives one rotation that reads the latest mNewHeading.
		if (Thread.currentThread().getId() != NativeEnv.getMainThreadId()) {
			this.mHandler.removeMessages(0);
			this.mHandler.sendEmptyMessage(0);
		} else {
			this.startRotationAnimation();
		}
	}

	private void setVisiblityImple(int visibility) {
		// Hiding clears any running rotation or fade; showing resets the start angle to 0 to match
		// the image, whose rotation was cleared when it was hidden.
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			clearAnimation();
		} else {
			this.mOldHeading = 0;
		}
		super.setVisibility(visibility);
	}

	@Override
	public void setVisibility(final int visibility) {
		// Off the main thread the change is posted to the view's queue, so it may take effect
		// after this call returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			setVisiblityImple(visibility);
		} else {
			post(new Runnable() {
				public void run() {
					setVisiblityImple(visibility);
				}
			});
		}
	}

	/**
	 * Rotates from mOldHeading to mNewHeading in 50 ms with fillAfter, so the image stays at the
	 * new angle; returns early when both are equal to within 0.000001 degrees.
	 */
	private void startRotationAnimation() {
		// 角度未变化（或恰好相差一整圈以外）时不做动画
		if (Math.abs(this.mOldHeading - this.mNewHeading) < 0.000001) {
			if (Math.abs(Math.abs(this.mOldHeading - this.mNewHeading) - 360) < 0.000001) {

			} else {
				return;
			}
		}
		if (null != this.mAnimation) {
			if (!this.mAnimation.hasEnded()) {
				this.mAnimation.cancel();
			}
		}
		// 为了防止出现指南针旋转过程中，其alpha值如还没恢复的情况
		setAlpha(255);
		// Making the view visible here resets mOldHeading to 0 before fromDegrees is read, so a
		// compass that was hidden turns in from north.
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}

		float fromDegrees = this.mOldHeading;
		float toDegrees = this.mNewHeading;

		// 跨越正北时沿较短方向旋转
		if (mOldHeading > 315.0f && mOldHeading <= 360.0f && mNewHeading < 45) {
			// Example: old 350 and new 10 rotate 350 to 370, a 20 degree turn instead of 340 back;
			// old 10 and new 350 rotate 370 to 350.
			toDegrees = mNewHeading + 360.0f;
		} else if (mOldHeading < 45f && mNewHeading > 315.0f && mNewHeading <= 360.0f) {
			fromDegrees = mOldHeading + 360;
		}

		if (mAnimation != null && mAnimation.hasStarted()) {
			mAnimation.cancel();
		}
		mAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		
		// The listener skips only the very first end callback. Any later end with a north
		// heading posts the fade.
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if ((mNewHeading == 360f || mNewHeading == 0f)
						&& !isFirstEnded) {
					// Posting lets the fade start after this end callback has returned.
					mHandler.post(mRunnable);
				}
				isFirstEnded = false;
			}
		});
		mAnimation.setInterpolator(new LinearInterpolator());
		// Recorded before the animation runs, so the next call starts from this target even if
		// this animation is cancelled midway.
		this.mOldHeading = mNewHeading;
		mAnimation.setDuration(50);
		mAnimation.setFillAfter(true);
		this.startAnimation(mAnimation);
		this.invalidate();
	}

	/**
	 * 给指南针设置背景图片
	 * 
	 * @param pathInAsset
	 *            背景图片路径(assets内的相对路径)
	 */
	public void setBackground(String pathInAsset) {
		InputStream is = null;
		try{
			is = mContext.getAssets().open(pathInAsset);
			setImageDrawable(Drawable.createFromStream(is,pathInAsset));
		}catch(IOException e){
			// 图片无法读取时保持原样
		}finally{
			// The stream is closed whether loading succeeded or threw; a failure to close is
			// ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable d = this.getDrawable();
		if (d == null){
			d = this.getBackground();
		}
		if (d == null) {
			setMeasuredDimension(0, 0);
		} else {
			// The size is forced to 48 dp square whatever the layout asks: at densityDpi 320 this
			// is 48*320/160 = 96 pixels; with no image or background it measures 0 by 0.
			int defaultSize = (int)(48f*getResources().getDisplayMetrics().densityDpi/160f);
			setMeasuredDimension(defaultSize, defaultSize);
		}
	}
	
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (mEnableGoneUnderNorthMode) {
				// Reset rewinds the fade so it can play again after earlier runs; it is not
				// started when the view is already GONE.
				mAlphaAnimation.reset();
				if (getVisibility() != View.GONE) {
					startAnimation(mAlphaAnimation);
				}
			}
		}
	};

	/**
	 * Holds the view weakly, so a pending message does not keep the compass alive; if the view has
	 * been collected the message is ignored.
	 */
	private static class CompassViewHandler extends Handler {
		/** 弱引用，防止长期持有view 引起程序内存溢出 */
		private WeakReference<CompassView> mCompassView = null;

		public CompassViewHandler(CompassView view) {
			this.mCompassView = new WeakReference<CompassView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			CompassView view = this.mCompassView.get();
			if (view != null) {
				view.startRotationAnimation();
			}
		}
	}
}
