/*
 * Thin front over com.ellaza.android.manager.mileage.MileageManager. Both request methods hand a
 * callback to that class, and deliver posts the returned IntegralResult to the main thread wrapped
 * in ObtainResult. The singleton instance holds the store-back callback, which CreditActivity
 * triggers on close, and opens the mileage center through the action dispatcher. Reads and writes
 * of the local total pass straight to the wrapped class.
 */
package com.ellaza.android.mapbarmap.integral;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.framework.ActionControlDispatcher;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.integral.action.MileageAction;

/**
 * 里程积分：查询总积分、领取一次里程的积分（请求由 manager.mileage.MileageManager 完成）、
 * 本地保存的总积分，以及积分商城与里程中心的入口。
 */
public class MileageManager {

	/**
	 * 积分请求的结果。结果码与 manager.mileage.MileageManager.IntegralResult 的状态相同
	 * （0x11223312 成功，0x11223313 网络错误，0x11223314 解析错误，0x11223315 已领取，
	 * 0x11223316 领取失败，0x11223317 参数无效）。
	 */
	public static class ObtainResult {
		/**
		 * Every getter reads from this wrapped result on demand; nothing is copied out.
		 */
		private final com.ellaza.android.manager.mileage.MileageManager.IntegralResult result;

		ObtainResult(com.ellaza.android.manager.mileage.MileageManager.IntegralResult result) {
			this.result = result;
		}

		public int getResultCode() {
			return result.getStatus();
		}

		public String getErrorMsg() {
			return result.getMessage();
		}

		public int getTotalCredits() {
			return result.getAllScore();
		}

		public int getTaskCredits() {
			return result.getTaskScore();
		}

		public String getTip() {
			return result.getTip();
		}

		public int getState() {
			return result.getState();
		}

		public boolean isToast() {
			return result.isToast();
		}

		public MileageInfo getMileageInfo() {
			return result.getInfo();
		}
	}

	/** 积分请求结束（在主线程回调） */
	public interface ObtainListener {
		void onComplete(ObtainResult result);
	}

	/** 从积分商城返回 */
	public interface OnStoreBack {
		void onStoreBack();
	}

	private static MileageManager instance;

	private static final Handler handler = new Handler(Looper.getMainLooper());

	private Context context;

	private OnStoreBack onStoreBack;

	/**
	 * Lazy singleton. synchronized stops two threads from each creating an instance.
	 */
	public static synchronized MileageManager getInstance() {
		if (instance == null) {
			instance = new MileageManager();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setOnStoreBack(OnStoreBack onStoreBack) {
		this.onStoreBack = onStoreBack;
	}

	/**
	 * 积分商城关闭时调用
	 */
	void notifyStoreBack() {
		// Read once into a local, so the callback checked for null is the same one that gets
		// called.
		OnStoreBack l = onStoreBack;
		if (l != null) {
			l.onStoreBack();
		}
	}

	/**
	 * 打开里程中心
	 */
	public void goMileageCenter() {
		ActionControlDispatcher dispatcher = ActionControlDispatcher.getInstance();
		// When no dispatcher is available the call does nothing.
		if (dispatcher != null) {
			ViewPara vp = new ViewPara();
			vp.setActionType(MileageAction.MA_MILEAGE_CENTER);
			dispatcher.launchFirstAction(MileageAction.class, vp);
		}
	}

	public static void requestTotalCredits(final ObtainListener listener) {
		com.ellaza.android.manager.mileage.MileageManager.getInstance()
				.queryIntegral(new com.ellaza.android.manager.mileage.MileageManager.ResultCallback() {
					@Override
					public void onResult(com.ellaza.android.manager.mileage.MileageManager.IntegralResult result) {
						// Wrapped and posted to the main thread by deliver, not passed on where it
						// arrives.
						deliver(listener, result);
					}
				});
	}

	public static void requestObtainCredits(MileageInfo info, final ObtainListener listener) {
		com.ellaza.android.manager.mileage.MileageManager.getInstance().uploadMileage(info,
				new com.ellaza.android.manager.mileage.MileageManager.ResultCallback() {
					@Override
					public void onResult(com.ellaza.android.manager.mileage.MileageManager.IntegralResult result) {
						deliver(listener, result);
					}
				});
	}

	private static void deliver(final ObtainListener listener,
			final com.ellaza.android.manager.mileage.MileageManager.IntegralResult result) {
		// Because the callback is posted to the main looper, onComplete runs later on the main
		// thread, never inside the wrapped class's callback. With a null listener the result is
		// dropped.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(new ObtainResult(result));
				}
			}
		});
	}

	/** 本地保存的总积分 */
	public static int getTotalCreditsFromLocal(Context context) {
		// Reads the total kept by the wrapped class; this class stores no copy.
		return com.ellaza.android.manager.mileage.MileageManager.getInstance().getMileage(context);
	}

	/**
	 * Only the credit value is passed on; context is not used.
	 */
	public static void saveTotalCreditsToLocal(Context context, int credits) {
		com.ellaza.android.manager.mileage.MileageManager.getInstance().setMileageValue(credits);
	}
}
