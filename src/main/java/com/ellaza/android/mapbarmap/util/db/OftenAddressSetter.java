/*
 * Manages numbered "often address" slots, which the code calls trenches, each holding at most one
 * saved POI. The static naviOrEdit builds a setter for one trench: if that trench holds an
 * available POI it starts navigation, otherwise it opens a dialog that lets the user pick an
 * address through search or the map. A picked POI comes back through SearchOrMapResultListener
 * into strategy2, which checks it against saved entries before storing it. strategy1 is a toggle
 * for a POI the caller already has. Every outcome reaches an OnEventListener as an Event, and
 * mViewEvent must be set by naviOrEdit before the dialog, search, map or success toast code runs.
 */
package com.ellaza.android.mapbarmap.util.db;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.widget.Dialog;

public class OftenAddressSetter {

	/**
	 * Outcome codes returned by check, ordered by precedence: a match on the POI itself (EQUAL or
	 * OTHER_EXIST) wins over the trench merely being occupied (DIFFERENT).
	 */
	public static final int CHECK_OUTCOME_OTHER_EXIST = -1;
	public static final int CHECK_OUTCOME_TRENCH_NONE = 0;
	public static final int CHECK_OUTCOME_TRENCH_EQUAL = 1;
	public static final int CHECK_OUTCOME_TRENCH_DIFFERENT = 2;
	
	/**
	 * Trench this setter instance edits; it is fixed at construction and reused when a search or
	 * map result arrives later.
	 */
	private int mOftenAddressTrench;
	/**
	 * Set by naviOrEdit and read afterwards for its context and to send actions, so instance
	 * methods depend on naviOrEdit having run first.
	 */
	private ViewEventAbs mViewEvent;
	private OnEventListener onEventListener;
	/**
	 * One listener instance is reused for both the search and the map action, so either screen's
	 * result goes through the same strategy2 path.
	 */
	private ViewEventAbs.ResultListener resultListener = new SearchOrMapResultListener();
	
	/**
	 * Returns the wrapper installed by setOnEventListener, not the listener that was passed in.
	 */
	public OnEventListener getOnEventListener() {
		return onEventListener;
	}
	/**
	 * Wraps the caller's listener so that, after the caller is notified, a success toast is shown;
	 * a null argument is stored inside the wrapper and only fails when an event is delivered.
	 */
	public void setOnEventListener(OnEventListener setterEventListener) {
		this.onEventListener = new OnEventListenerWrappage(setterEventListener);
	}
	private OftenAddressSetter(int oftenAddressTrench) {
		this.mOftenAddressTrench = oftenAddressTrench;
	}

	private POIObject getOftenAddressPOI() {
		POIObject poi = FavoriteProviderUtil.queryOftenAddressByTrench(
				NaviApplication.getInstance(), this.mOftenAddressTrench, true);
		return poi;
	}
	
	private void naviOrEdit(final ViewEventAbs viewEvent) {
		mViewEvent = viewEvent;
		final POIObject poi = getOftenAddressPOI();
		// An available POI in the trench means the slot is already filled, so navigation starts at
		// once; an empty or unavailable slot opens the edit dialog instead.
		if (POIObject.isAvailable(poi)) {
			toNavi(poi);
		} else {
			toEdit();
		}
	}
	
	private void toNavi(final POIObject poi) {
		NaviManager.startNavi(poi);
	}
	
	/**
	 * The shared option layout has five entries; only the first two, search and map, stay visible
	 * here.
	 */
	private void toEdit() {
		View modeView = LayoutInflater.from(mViewEvent.getContext()).inflate(
				R.layout.optiondata_dialog, null);
		modeView.findViewById(R.id.ui8_optiondata_context_3).setVisibility(
				View.GONE);
		modeView.findViewById(R.id.ui8_optiondata_context_4).setVisibility(
				View.GONE);
		modeView.findViewById(R.id.ui8_optiondata_context_5).setVisibility(
				View.GONE);
		final Dialog dialog = new Dialog(mViewEvent.getContext(), modeView);
		dialog.setTitle(R.string.ui8_optiondata_dialog_title);
		dialog.setSingleText(R.string.cancel);

		// The stored POI is queried again here because toEdit builds its own title. With no
		// available POI, the title comes from the trench number; otherwise it uses the stored
		// POI's custom name.
		POIObject poi = getOftenAddressPOI();
		if (!POIObject.isAvailable(poi)) {
			// trench 1 = home, 2 = company, 3..5 = custom addresses
			switch (mOftenAddressTrench) {
			case 1:
				dialog.setTitle("设置常用地址-家");
				break;
			case 2:
				dialog.setTitle("设置常用地址-公司");
				break;
			case 3:
				dialog.setTitle("设置常用地址-地址1");
				break;
			case 4:
				dialog.setTitle("设置常用地址-地址2");
				break;
			case 5:
				dialog.setTitle("设置常用地址-地址3");
				break;
			}
		} else {
			dialog.setTitle("设置常用地址-" + poi.getCustomName());
		}

		// The click handlers are attached after show(). They work because they are bound to the
		// inflated view, which the dialog already holds.
		dialog.show();

		View.OnClickListener dialogclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ui8_optiondata_context_1:
					toSearch();
					break;
				case R.id.ui8_optiondata_context_2:
					toMap();
					break;
				}
				// The dialog is cancelled after either choice, so a click on either entry closes
				// it.
				dialog.cancel();
			}
		};
		modeView.findViewById(R.id.ui8_optiondata_context_1).setOnClickListener(
				dialogclick);
		modeView.findViewById(R.id.ui8_optiondata_context_2).setOnClickListener(
				dialogclick);
	}
	
	private void toSearch() {
		ViewPara vp = new ViewPara();
		vp.setActionType(10001);
		vp.arg1 = 4001;
		// The result listener is registered before the action is sent, so the POI returned by the
		// search screen reaches strategy2.
		mViewEvent.setResultListener(resultListener);
		mViewEvent.sendActionAndPushHistory(vp, SearchAction.class);
	}

	private void toMap() {
		ViewPara vp = new ViewPara();
		vp.setActionType(1007);
		vp.arg1 = 393225;
		// Track mode is turned off before the map action is sent, because the map is opened here
		// to pick a point.
		NaviApplication.getInstance().setTrackMode(false);
		mViewEvent.setResultListener(resultListener);
		mViewEvent.sendActionAndPushHistory(vp, MapAction.class);
	}
	
	/**
	 * Looks the POI up by identity and looks up the trench's current occupant; entries whose
	 * synchro state is "delete" count as absent. Example: a POI saved in trench 2 checked against
	 * trench 1 gives OTHER_EXIST (-1), and against trench 2 gives TRENCH_EQUAL (1). A new POI
	 * while trench 1 holds another live entry gives TRENCH_DIFFERENT (2). Both lookups are
	 * returned in the outcome so callers can name the entries in messages.
	 */
	public static OftenAddressCheckOutcome check(POIObject poi,int oftenAddressTrench){
		int result = CHECK_OUTCOME_TRENCH_NONE;
		POIObject savedPOI = FavoriteProviderUtil.queryOftenAddressByUniqueness(
				NaviApplication.getInstance(), poi);
		POIObject trenchPOI = FavoriteProviderUtil.queryOftenAddressByTrench(
				NaviApplication.getInstance(), oftenAddressTrench, false);

		if (savedPOI != null && savedPOI.isAvailable()&&!"delete".equals(savedPOI.getSynchroState())) {
			if(savedPOI.getOftenAddressTrench()==oftenAddressTrench){
				result = CHECK_OUTCOME_TRENCH_EQUAL;
			}else{
				result = CHECK_OUTCOME_OTHER_EXIST;
			}
		} else if (trenchPOI != null && trenchPOI.isAvailable()&&!"delete".equals(trenchPOI.getSynchroState())) {
			result = CHECK_OUTCOME_TRENCH_DIFFERENT;
		}
		return new OftenAddressCheckOutcome(savedPOI, trenchPOI, result);
	}
	
	/**
	 * Acts as a toggle. An empty trench is filled and the same POI in the same trench is erased,
	 * each without a prompt. The other two outcomes show a dialog, and the listener is called only
	 * once the user answers.
	 */
	public static void strategy1(Context context,final POIObject poi,
			final int oftenAddressTrench,final OnEventListener listener){
		final Event result = new Event();
		result.setPoi(poi);
		final OftenAddressCheckOutcome checkOutcome =OftenAddressSetter.check(poi, oftenAddressTrench);
		result.setCheckResult(checkOutcome);
		final int checkOutcomeCode = checkOutcome.getOutcomeCode();
		switch (checkOutcomeCode) {
		case CHECK_OUTCOME_TRENCH_NONE:
			int code = FavoriteProviderUtil.setupOftenAddress(
					NaviApplication.getInstance(), poi,
					oftenAddressTrench);
			result.setStrategyResultCode(Event.STRATEGY_SETUP);
			result.setOperationResultCode(Event.convertFavoriteProviderCode(code));
			listener.onEvent(result);
			break;
		case CHECK_OUTCOME_TRENCH_EQUAL:
			code = FavoriteProviderUtil.erasureOftenAddress(
					NaviApplication.getInstance(), oftenAddressTrench);
			result.setStrategyResultCode(Event.STRATEGY_ERASURE);
			result.setOperationResultCode(Event.convertFavoriteProviderCode(code));
			listener.onEvent(result);
			break;
		// Only OTHER_EXIST and TRENCH_DIFFERENT reach this branch, since check returns just four
		// codes.
		default:
			View modeView = LayoutInflater.from(context).inflate(
					R.layout.dialog_onetextview, null);
			final Dialog dialog = new Dialog(context, modeView);
			dialog.setTitle(R.string.mapbar_prompt);
			TextView msgView = (TextView) modeView.findViewById(R.id.tv_txt1);

			// Shared by both dialog variants: for OTHER_EXIST its single button only reports a
			// cancel, while for TRENCH_DIFFERENT the confirm button overwrites the trench with the
			// new POI.
			DialogInterface.OnClickListener leftonclick = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (checkOutcomeCode) {
					case CHECK_OUTCOME_OTHER_EXIST:
						result.setStrategyResultCode(Event.STRATEGY_CANCEL);
						listener.onEvent(result);
						break;
					case CHECK_OUTCOME_TRENCH_DIFFERENT:
						int code = FavoriteProviderUtil.setupOftenAddress(
								NaviApplication.getInstance(), poi,
								oftenAddressTrench);
						result.setStrategyResultCode(Event.STRATEGY_SETUP);
						result.setOperationResultCode(Event.convertFavoriteProviderCode(code));
						listener.onEvent(result);
						break;
					}
				}
			};
			DialogInterface.OnClickListener rightonclick = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.setStrategyResultCode(Event.STRATEGY_CANCEL);
					listener.onEvent(result);
				}
			};

			switch (checkOutcomeCode) {
			case CHECK_OUTCOME_OTHER_EXIST:
				msgView.setText("　　已设置为常用地址“"
						+ checkOutcome.getSavedPOI().getCustomName() + "”，不可重复设置！");
				dialog.setSingleText(R.string.confirm);
				dialog.setSingleClick(leftonclick);
				break;
			case CHECK_OUTCOME_TRENCH_DIFFERENT:
				msgView.setText("　　常用地址“"
						+ checkOutcome.getTrenchPOI().getCustomName() + "”已经设置，是否更改为新地址？");
				dialog.setConfirmClick(leftonclick);
				dialog.setCancelClick(rightonclick);
				break;
			}

			dialog.show();
			break;
		}
	}
	
	/**
	 * Handles a POI picked through search or the map. Unlike strategy1, it overwrites an occupied
	 * trench without asking, and it reports a cancel rather than erasing when the POI is already
	 * in this trench. Only OTHER_EXIST needs a dialog.
	 */
	public static void strategy2(Context context,final POIObject poi,
			final int oftenAddressTrench,final OnEventListener listener){
		final Event result = new Event();
		// The target trench is written into the POI before the check and before saving, which
		// changes the caller's object.
		poi.setOftenAddressTrench(oftenAddressTrench);
		result.setPoi(poi);
		final OftenAddressCheckOutcome checkOutcome =OftenAddressSetter.check(poi, oftenAddressTrench);
		result.setCheckResult(checkOutcome);
		final int checkOutcomeCode = checkOutcome.getOutcomeCode();
		switch (checkOutcomeCode) {
		case CHECK_OUTCOME_OTHER_EXIST:
			View modeView = LayoutInflater.from(context).inflate(
					R.layout.dialog_onetextview, null);
			final Dialog dialog = new Dialog(context, modeView);
			TextView msgView = (TextView) modeView.findViewById(R.id.tv_txt1);
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					result.setStrategyResultCode(Event.STRATEGY_CANCEL);
					listener.onEvent(result);
				}
			};
			dialog.setTitle(R.string.mapbar_prompt);
			msgView.setText("　　此地址已设置为常用地址“"
					+ checkOutcome.getSavedPOI().getCustomName() + "”，不可重复设置！");
			dialog.setSingleText(R.string.confirm);
			dialog.setSingleClick(clickListener);
			dialog.show();
			break;
		case CHECK_OUTCOME_TRENCH_NONE:
			int code = FavoriteProviderUtil.setupOftenAddress(
					NaviApplication.getInstance(), poi,
					oftenAddressTrench);
			result.setStrategyResultCode(Event.STRATEGY_SETUP);
			result.setOperationResultCode(Event.convertFavoriteProviderCode(code));
			listener.onEvent(result);
			break;
		case CHECK_OUTCOME_TRENCH_EQUAL:
			result.setStrategyResultCode(Event.STRATEGY_CANCEL);
			listener.onEvent(result);
			break;
		case CHECK_OUTCOME_TRENCH_DIFFERENT:
			code = FavoriteProviderUtil.setupOftenAddress(
					NaviApplication.getInstance(), poi,
					oftenAddressTrench);
			result.setStrategyResultCode(Event.STRATEGY_SETUP);
			result.setOperationResultCode(Event.convertFavoriteProviderCode(code));
			listener.onEvent(result);
			break;
		}
	}
	
	/**
	 * Entry point: the setter it builds stays reachable through the registered result listener and
	 * dialog handlers, so it outlives this call.
	 */
	public static void naviOrEdit(int oftenAddressTrench,
			OnEventListener listener, final ViewEventAbs viewEvent) {
		final OftenAddressSetter setter = new OftenAddressSetter(oftenAddressTrench);
		setter.setOnEventListener(listener);
		setter.naviOrEdit(viewEvent);
	}
	
	/**
	 * Holds what check found: the POI's own saved record, the trench's current occupant (either
	 * may be null), and the resulting code.
	 */
	public static class OftenAddressCheckOutcome{
		
		private POIObject savedPOI = null;
		private POIObject trenchPOI = null;
		private int outcomeCode = CHECK_OUTCOME_TRENCH_NONE;
		
		public OftenAddressCheckOutcome(POIObject savedPOI,POIObject trenchPOI,int outcomeCode){
			this.savedPOI=savedPOI;
			this.trenchPOI=trenchPOI;
			this.outcomeCode=outcomeCode;
		}
		public POIObject getSavedPOI() {
			return savedPOI;
		}
		public void setSavedPOI(POIObject savedPOI) {
			this.savedPOI = savedPOI;
		}
		public POIObject getTrenchPOI() {
			return trenchPOI;
		}
		public void setTrenchPOI(POIObject trenchPOI) {
			this.trenchPOI = trenchPOI;
		}
		public int getOutcomeCode() {
			return outcomeCode;
		}
		public void setOutcomeCode(int outcomeCode) {
			this.outcomeCode = outcomeCode;
		}
	}
	
	/**
	 * Defaults are CANCEL and FAILED, so events that never run a provider operation report failure
	 * and do not trigger the success toast.
	 */
	public static class Event{
		public static final int OPERATION_SUCCESS = 0;
		public static final int OPERATION_FAILED = -1;
		public static final int STRATEGY_CANCEL = 0;
		public static final int STRATEGY_SETUP = 1;
		public static final int STRATEGY_ERASURE = 2;
		
		private int strategyResultCode = STRATEGY_CANCEL;
		private int operationResultCode = OPERATION_FAILED;
		private POIObject poi = null;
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
		public POIObject getPoi() {
			return poi;
		}
		public void setPoi(POIObject poi) {
			this.poi = poi;
		}
		public OftenAddressCheckOutcome getCheckResult() {
			return checkResult;
		}
		public void setCheckResult(OftenAddressCheckOutcome checkResult) {
			this.checkResult = checkResult;
		}
		
		/**
		 * Maps provider return codes: only 0 means success, and any other value, for example 3,
		 * becomes OPERATION_FAILED (-1).
		 */
		public static int convertFavoriteProviderCode(int favoriteProviderCode){
			int result = OPERATION_FAILED;
			
			switch (favoriteProviderCode) {
			case 0:
				result = OPERATION_SUCCESS;
				break;
			}
			
			return result;
		}
	}
	
	public static interface OnEventListener{
		
		void onEvent(Event event);
		
	}
	
	/**
	 * Ignores results that are null or not a POIObject, so backing out of search or the map
	 * changes nothing.
	 */
	private final class SearchOrMapResultListener implements ViewEventAbs.ResultListener {

		@Override
		public void onResult(ViewEventAbs.Result r) {
			final Object o = r.getData();
			if (o != null) {
				if (o instanceof POIObject) {
					strategy2(mViewEvent.getContext(), (POIObject) o, mOftenAddressTrench, onEventListener);
				}
			}
		}
	}
	
	public class OnEventListenerWrappage implements OnEventListener {

		private OnEventListener setterEventListener;

		public OnEventListenerWrappage(OnEventListener setterEventListener) {
			this.setterEventListener = setterEventListener;
		}

		@Override
		public void onEvent(Event event) {
			// The caller is notified first; the toast is shown only when a setup or erasure
			// returned success, and it uses mViewEvent's context.
			this.setterEventListener.onEvent(event);

			if (event.getOperationResultCode() == Event.OPERATION_SUCCESS) {
				Toast.makeText(
						mViewEvent.getContext(),
						R.string.often_address_setup_success_tips,
						Toast.LENGTH_LONG).show();
			}
		}
		
	}
}
