/*
 * Checks a point of interest against the often-used addresses kept in the favourites store, then
 * sets, erases or leaves a numbered slot (trench) and reports the result to a listener as an
 * Event. check() looks up both the stored copy of the POI and whatever the requested slot holds,
 * and turns that pair into one of four outcome codes. strategy1 and strategy2 both switch on that
 * code: strategy1 acts directly or asks through a dialog, while strategy2 writes without asking
 * and pushes successful writes to the voice control singleton. The static viewer, mask window and
 * dialog viewer are shared by every caller.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.manager.VoiceControlImpl;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MaskWindow;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.viewer.LayDialogViewer;

/**
 * 常用地址设置者。<br>
 * 提供以下功能：
 * <ol>
 * <li>设置常用地址（覆盖已经设置的常用地址）。</li>
 * <li>擦除常用地址（将已经设置的常用地址抹除干净）。</li>
 * <li>提供事件反馈。</li>
 * </ol>
 */
public class OftenAddressSetter {
	public static final int ACTION_CONDITION_MODULE_HD = 0x0001;
	/**
	 * Created with each instance; when a Result carries a Poi it calls strategy2 with this
	 * instance's slot and listener and the shared static viewer.
	 */
	private ResultListener resultListener = new StrategyResultListener();
	
	private OnEventListener onEventListener;
	/**
	 * Slot index this instance works on, read by getOftenAddressPOI and by StrategyResultListener.
	 */
	private int mOftenAddressTrench;
	/**
	 * Static, so the viewer passed to the latest strategy2 call is shared by all instances and
	 * replaced on every call.
	 */
	private static BaseViewer baseViewer;
	public static final String SEARCH_SELECTED_POINT = "搜索选点";

	/**
	 * Outcome codes from check(): NONE means neither the POI nor the slot holds a live entry,
	 * EQUAL means the POI is saved live in the requested slot, and DIFFERENT means the POI is not
	 * saved but the slot holds another live entry.
	 */
	public static final int CHECK_OUTCOME_TRENCH_NONE = 0;
	public static final int CHECK_OUTCOME_TRENCH_EQUAL = 1;
	public static final int CHECK_OUTCOME_TRENCH_DIFFERENT = 2;
	
	/**
	 * The POI is saved live in a slot other than the requested one.
	 */
	public static final int CHECK_OUTCOME_OTHER_EXIST = -1;

	/**
	 * Fetched once, when the class is initialised, through the BasicManager singleton.
	 */
	private static LayDialogViewer layDialogViewer = BasicManager.getInstance().getOrCreateViewer(LayDialogViewer.class);
	
	
	/***
	 * 初始化一个常用地址设置者。
	 */
	private OftenAddressSetter(int oftenAddressTrench) {
		
		super();
		this.mOftenAddressTrench = oftenAddressTrench;
	}
	
	/**
	 * Inflates with a null parent, so the layout's root is not attached to any view group.
	 */
	private static View initDialog(Context context, int layoutID) {
		View view = LayoutInflater.from(context).inflate(layoutID, null);
		
		return view;
	}
	
	private static MaskWindow maskWindow;
	
	/**
	 * Configures the shared mask window only on the first call; later calls keep those settings
	 * and ignore both arguments.
	 */
	private static void initMaskWindow(Context context, BaseViewer baseViewer) {
		if (maskWindow == null) {
			maskWindow = MaskWindow.getMaskWindow();
			maskWindow.setDisappear(true);
			maskWindow.setMaskBackgroundResource(R.drawable.lay_dialog_translucent);
		}
	}
	
	/**
	 * Needs initMaskWindow to have run first, because maskWindow starts as null; the view is
	 * centred vertically and horizontally over the viewer with zero offset.
	 */
	private static void showDialog(BaseViewer baseViewer, View view) {
		
		maskWindow.setContentView(view);
		maskWindow.showAtLocation(baseViewer
				, new ViewAlignmentShifter.Align(maskWindow.getRootContainer(), ViewAlignmentShifter.Mode.CenterVertical, 0)
				, new ViewAlignmentShifter.Align(maskWindow.getRootContainer(), ViewAlignmentShifter.Mode.CenterHorizontal, 0));
	}

	/***
	 * 常用地址检查。
	 * @param poi 兴趣点
	 * @param oftenAddressTrench 常用地址索引
	 * @return 检查结果
	 */
	public static OftenAddressCheckOutcome check(Poi poi, int oftenAddressTrench) {
		int checkOutcomeCode = CHECK_OUTCOME_TRENCH_NONE;
	
		
		// Both lookups always run; trenchPOI only decides the code when the POI itself is not
		// saved, but it is returned in the outcome either way.
		Poi savedPOI = FavoriteProviderUtil.queryOftenAddressByUniqueness(GlobalUtil.getContext(), poi);
		Poi trenchPOI = FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), oftenAddressTrench, false);
		// An entry counts as absent when it is null, not available, or has synchro state "delete",
		// so soft-deleted rows are treated like empty ones.
		if (savedPOI==null || !savedPOI.isAvailable() || "delete".equals(savedPOI.getSynchroState())) {
			if (trenchPOI==null || !trenchPOI.isAvailable() || "delete".equals(trenchPOI.getSynchroState())) {
				checkOutcomeCode = CHECK_OUTCOME_TRENCH_NONE;
			} else {
				checkOutcomeCode = CHECK_OUTCOME_TRENCH_DIFFERENT;
			}
		} else {
			// Example: a POI saved live in slot 2 and checked against slot 2 gives EQUAL (1);
			// checked against slot 3 it gives OTHER_EXIST (-1), whatever slot 3 holds.
			if (savedPOI.getOftenAddressTrench()==oftenAddressTrench) {
				checkOutcomeCode = CHECK_OUTCOME_TRENCH_EQUAL;
			} else {
				checkOutcomeCode = CHECK_OUTCOME_OTHER_EXIST;
			}
		}
		
		// savedPOI and trenchPOI may be null or deleted entries; the dialog text reads each one
		// only under the code that proves it live.
		OftenAddressCheckOutcome checkResult = new OftenAddressCheckOutcome(savedPOI, trenchPOI, checkOutcomeCode);
		return checkResult;
	}

	/***
	 * 设置策略1，使用对话框。
	 * @param context
	 * @param poi 要设置的常用地址
	 * @param oftenAddressTrench 要设置或者擦除的常用地址即索引
	 * @param onEventListener 事件监听器
	 */
	public static void strategy1(final Context context, final Poi poi, final int oftenAddressTrench, final OnEventListener onEventListener) {
		// Every non-dialog branch calls onEventListener directly, so unlike strategy2 this method
		// needs a non-null listener.
		Event event = new Event();
		event.setPoi(poi);
		final OftenAddressCheckOutcome checkOutcome = check(poi, oftenAddressTrench);
		final int outcomeCode = checkOutcome.getOutcomeCode();
		event.setCheckResult(checkOutcome);
		// NONE sets and EQUAL erases, so two calls with the same POI and slot turn the address on
		// and then off again; the other codes open a dialog.
		switch (outcomeCode) {
		case CHECK_OUTCOME_TRENCH_NONE:
			// 设置
			int setupResultCode = FavoriteProviderUtil.setupOftenAddress(GlobalUtil.getContext(), poi, oftenAddressTrench);
			event.setStrategyResultCode(Event.STRATEGY_SETUP);
			event.setOperationResultCode(Event.convertFavoriteProviderCode(setupResultCode));
			onEventListener.onEvent(event);
			break;
		case CHECK_OUTCOME_TRENCH_EQUAL:
			// 擦除
			int operationResultCode = FavoriteProviderUtil.erasureOftenAddress(GlobalUtil.getContext(), oftenAddressTrench, null);
			event.setStrategyResultCode(Event.STRATEGY_ERASURE);
			event.setOperationResultCode(Event.convertFavoriteProviderCode(operationResultCode));
			onEventListener.onEvent(event);
			break;
		default:
			// Reached for OTHER_EXIST and TRENCH_DIFFERENT; here the listener fires only once the
			// user clicks, not before strategy1 returns.
			View dialogSingleBottom = OftenAddressSetter.initDialog(context, R.layout.lay_dialog_single_bottom);
			final TextView dialogTitle = (TextView) dialogSingleBottom.findViewById(R.id.dialog_single_title);
			TextView messageText = (TextView) dialogSingleBottom.findViewById(R.id.tv_txt1);
			TextView confirmButton = (TextView) dialogSingleBottom.findViewById(R.id.dialog_single_confirm);
			
			final TextView dialogContent = (TextView) dialogSingleBottom.findViewById(R.id.tv_txt1);
			Dialog dialog = new Dialog(context, dialogSingleBottom);
			
			// Used by both dialog cases: for OTHER_EXIST it only reports a cancel, for
			// TRENCH_DIFFERENT it overwrites the slot with the new POI.
			DialogInterface.OnClickListener dialogContentListener = new DialogInterface.OnClickListener() {
				// 确定按钮监听
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					switch (outcomeCode) {
					case CHECK_OUTCOME_OTHER_EXIST:
						event.setStrategyResultCode(Event.STRATEGY_CANCEL);
						onEventListener.onEvent(event);
						break;
					case CHECK_OUTCOME_TRENCH_DIFFERENT:
						int operationResultCode = FavoriteProviderUtil.setupOftenAddress(GlobalUtil.getContext(), poi, oftenAddressTrench);
						event.setStrategyResultCode(Event.STRATEGY_SETUP);
						event.setOperationResultCode(Event.convertFavoriteProviderCode(operationResultCode));
						onEventListener.onEvent(event);
						break;
					default:
						break;
					}
					
					
				}
			};
			
			// Reports a cancel without touching the store.
			DialogInterface.OnClickListener dialogBottomListener = new DialogInterface.OnClickListener() {
				// 取消按钮监听
				@Override
				public void onClick(DialogInterface dialog, int which) {
					event.setStrategyResultCode(Event.STRATEGY_CANCEL);
					onEventListener.onEvent(event);
				}

			};
			
			
			
			// OTHER_EXIST gets a single button because the user cannot override it;
			// TRENCH_DIFFERENT gets confirm and cancel.
			switch (outcomeCode) {
			case CHECK_OUTCOME_OTHER_EXIST:
				// getSavedPOI is live here because check() yields OTHER_EXIST only when savedPOI
				// passed the availability tests.
				dialogContent.setText("　　已设置为常用地址“" + checkOutcome.getSavedPOI().getFitName() + "”，不可重复设置！");
				dialog.setSingleClick(dialogContentListener);
				break;
			case CHECK_OUTCOME_TRENCH_DIFFERENT:
				dialogContent.setText("　　常用地址“" + checkOutcome.getTrenchPOI().getFitName() + "”已经设置，是否更改为新地址？");
				dialog.setConfirmClick(dialogContentListener);
				dialog.setCancelClick(dialogBottomListener);
				break;
			default:
				break;
			}
			
			dialog.show();
			break;
		}
	}

	/***
	 * 策略2。
	 * @param context 上下文
	 * @param poi 要设置的兴趣点
	 * @param oftenAddressTrench 要设置的常用地址即索引，设置操作时如果要设置的常用地址已经设置了，则替换
	 * @param onEventListener 事件监听器  
	 */
	public static void strategy2(Context context, Poi poi, int oftenAddressTrench, OnEventListener onEventListener, BaseViewer baseViewer) {
		// Stored statically so StrategyResultListener can pass it on later.
		OftenAddressSetter.baseViewer = baseViewer;
		Event event = new Event();
		// Writes the slot onto the caller's POI before check(), so the object passed in is
		// changed.
		poi.setOftenAddressTrench(oftenAddressTrench);
		event.setPoi(poi);
		
		OftenAddressCheckOutcome checkOutcome = check(poi, oftenAddressTrench);
		event.setCheckResult(checkOutcome);
		final int outcomeCode = checkOutcome.getOutcomeCode();
		// NONE and DIFFERENT both write, DIFFERENT replacing the slot's entry without asking;
		// EQUAL reports a cancel; OTHER_EXIST falls to default and reports nothing.
		switch (outcomeCode) {
		case CHECK_OUTCOME_TRENCH_NONE:
			int operationResultCode = FavoriteProviderUtil.setupOftenAddress(GlobalUtil.getContext(), poi, oftenAddressTrench);
			// The listener is optional here; the store write has already happened whether or not
			// it is set.
			if (onEventListener!=null) {
				event.setStrategyResultCode(Event.STRATEGY_SETUP);
				event.setOperationResultCode(Event.convertFavoriteProviderCode(operationResultCode));
				onEventListener.onEvent(event);
			}
			// A raw store code of 0 is success, the same value convertFavoriteProviderCode maps to
			// OPERATION_SUCCESS; only then is the voice control singleton updated.
			if (operationResultCode==0) {
				VoiceControlImpl voiceControlImpl = (VoiceControlImpl) VoiceControlImpl.InstanceHolder.INSTANCE;
				voiceControlImpl.updatePoi(poi, oftenAddressTrench, 1);
			}
			break;
		case CHECK_OUTCOME_TRENCH_EQUAL:
			if (onEventListener!=null) {
				event.setStrategyResultCode(Event.STRATEGY_CANCEL);
				onEventListener.onEvent(event);
			}
			break;
		case CHECK_OUTCOME_TRENCH_DIFFERENT:
			int operationResultCodeOne = FavoriteProviderUtil.setupOftenAddress(GlobalUtil.getContext(), poi, oftenAddressTrench);
			if (onEventListener!=null) {
				event.setStrategyResultCode(Event.STRATEGY_SETUP);
				event.setOperationResultCode(Event.convertFavoriteProviderCode(operationResultCodeOne));
				onEventListener.onEvent(event);
			}
			if (operationResultCodeOne==0) {
				VoiceControlImpl voiceControlImpl = (VoiceControlImpl) VoiceControlImpl.InstanceHolder.INSTANCE;
				voiceControlImpl.updatePoi(poi, oftenAddressTrench, 1);
			}
			break;
		default:
			break;
		}
	}

	/***
	 * 获取监听器。
	 * @return 监听器
	 */
	public OnEventListener getOnEventListener() {
		return onEventListener;
	}

	/***
	 * 设置监听器。
	 * @param onEventListener 监听器
	 */
	public void setOnEventListener(OnEventListener onEventListener) {
		// The getter returns this wrapper rather than the listener passed in.
		this.onEventListener = new OnEventListenerWrappage(onEventListener);
	}

	/***
	 * 获取常用地址兴趣点。
	 * @return 兴趣点
	 */
	private Poi getOftenAddressPOI() {
		// Passes true as the third argument, where check() passes false.
		return FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), mOftenAddressTrench, true);
	}

	/***
	 * 编辑地址。
	 */
	@SuppressWarnings("unused")
	private void toEdit() {
		LayoutInflater inflater = LayoutInflater.from(GlobalUtil.getContext());
		
		Poi poi = getOftenAddressPOI();
		if (!poi.isAvailable()) {
			switch (mOftenAddressTrench) {
			default:
				break;
			}
		}
		
	}
	
	@SuppressWarnings("unused")
	private void toSearch() {
		
	}
	
	@SuppressWarnings("unused")
	private void toMap() {
		
	}
	
	/***
	 * 常用地址检查结果。
	 */
	public static class OftenAddressCheckOutcome {
		private Poi savedPOI = null;
		private Poi trenchPOI = null;
		private int outcomeCode = CHECK_OUTCOME_TRENCH_NONE;
		public OftenAddressCheckOutcome(Poi savedPOI, Poi trenchPOI, int outcomeCode) {
			super();
			this.savedPOI = savedPOI;
			this.trenchPOI = trenchPOI;
			this.outcomeCode = outcomeCode;
		}
		public Poi getSavedPOI() {
			return savedPOI;
		}
		public void setSavedPOI(Poi savedPOI) {
			this.savedPOI = savedPOI;
		}
		public Poi getTrenchPOI() {
			return trenchPOI;
		}
		public void setTrenchPOI(Poi trenchPOI) {
			this.trenchPOI = trenchPOI;
		}
		public int getOutcomeCode() {
			return outcomeCode;
		}
		public void setOutcomeCode(int outcomeCode) {
			this.outcomeCode = outcomeCode;
		}
	}
	
	/***
	 * 兴趣点常用地址设置者事件数据。
	 */
	public static class Event {
		public static final int STRATEGY_CANCEL = 0; //取消
		public static final int STRATEGY_SETUP = 1; //设置策略
		public static final int STRATEGY_ERASURE = 2; //擦除策略
		
		public static final int OPERATION_SUCCESS = 0;
		public static final int OPERATION_FAILED = -1;
		
		/**
		 * Maps exactly one store code, 0, to OPERATION_SUCCESS; any other value, for example -1 or
		 * 5, becomes OPERATION_FAILED.
		 */
		public static int convertFavoriteProviderCode(int favoriteProviderCode) {
			int code = OPERATION_FAILED;
			switch (favoriteProviderCode) {
			case 0:
				code = OPERATION_SUCCESS;
				break;
			}
			return code;
		}
		
		
		/** 策略执行结果代码 */
		private int strategyResultCode = STRATEGY_CANCEL;
		/** 操作结果代码 */
		private int operationResultCode = OPERATION_FAILED;
		/**
		 * With the defaults above, an Event whose codes are never set reads as STRATEGY_CANCEL
		 * with OPERATION_FAILED, which is what the cancel paths deliver.
		 */
		private Poi poi = null;
		private OftenAddressCheckOutcome checkResult = null;
		
		
		public int getStrategyResultCode() {
			return strategyResultCode;
		}
		public void setStrategyResultCode(int strategyResultCode) {
			this.strategyResultCode = strategyResultCode;
		}
		public int getOperationResultCode() {
			return operationResultCode;
		}
		public void setOperationResultCode(int operationResultCode) {
			this.operationResultCode = operationResultCode;
		}
		public Poi getPoi() {
			return poi;
		}
		public void setPoi(Poi poi) {
			this.poi = poi;
		}
		public OftenAddressCheckOutcome getCheckResult() {
			return checkResult;
		}
		public void setCheckResult(OftenAddressCheckOutcome checkResult) {
			this.checkResult = checkResult;
		}
		
	}
	
	/***
	 * 监听器包装。
	 */
	public class OnEventListenerWrappage implements OnEventListener {
		/**
		 * Inner class, so it can only be created through an OftenAddressSetter instance.
		 */
		private OnEventListener setterEventListener;
		public OnEventListenerWrappage(OnEventListener setterEventListener) {
			super();
			this.setterEventListener = setterEventListener;
		}
		@Override
		public void onEvent(Event e) {
			// The wrapped listener runs first, then the toast; only the operation code is checked,
			// so a successful erasure also shows the toast.
			setterEventListener.onEvent(e);
			if (e.getOperationResultCode() == Event.OPERATION_SUCCESS) {
				ToastUtil.showLongRes(R.string.often_address_setup_success_tips);
			}
			
		}
		
	}

	
	/***
	 * 监听器。
	 */
	public interface OnEventListener {
		/***
		 * 事件触发。
		 * @param e 事件数据
		 */
		public void onEvent(Event e);
	}

	public interface ResultListener {
		public void onResult(Result result);
	}
	
	/**
	 * The constructor is private, so Results can only be created inside OftenAddressSetter.
	 */
	public class Result {
		private Object data;
		
		private Result(Object data) {
			super();
			this.data = data;
		}

		public Object getData() {
			return data;
		}

		public void setData(Object data) {
			this.data = data;
		}
		
	}
	
	private final class StrategyResultListener implements ResultListener {
		@Override
		public void onResult(Result result) {
			Object data = result.getData();
			// Data that is null or not a Poi is ignored.
			if (data != null && data instanceof Poi) {
				// Uses the static baseViewer from the most recent strategy2 call, which is null if
				// strategy2 has not run yet.
				strategy2(GlobalUtil.getContext(), (Poi) data, mOftenAddressTrench, onEventListener, baseViewer);
			}
		}
	}
}
