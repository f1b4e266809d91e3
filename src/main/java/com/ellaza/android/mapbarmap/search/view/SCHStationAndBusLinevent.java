/*
 * Runs the bus station and bus line search result page. SearchViewHandler creates this event,
 * calls registerListener to give it its result view, and then sends refresh codes to refreshView,
 * which routes each code to a private step. Search results are accepted only when their task key
 * matches aTask_key and they arrive within 30 seconds of the start time recorded by
 * refreshFirstView. One progress dialog is shared by the show, hide, back and cancel paths.
 * Cancelling that dialog sends a cancel action to SearchAction and clears the key.
 */
package com.ellaza.android.mapbarmap.search.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.search.view.widget.ISCHStationAndBusLineView;
import com.ellaza.android.mapbarmap.search.view.widget.SCHStationAndBusLineResultView;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索-->公交：公交搜索结果页面
 */
public class SCHStationAndBusLinevent extends SearchViewEventAbs implements
		DialogInterface.OnCancelListener {
	private int mType;
	private boolean isTenMultiple;
	private ProgressDialog searchPro;
	/**
	 * Static, so every instance of this page shares one toast; showToast reuses it and changes its
	 * text instead of making a new toast for each message.
	 */
	private static Toast unDeleteToast;
	/**
	 * Static start time of the current online search. refreshFirstView sets it and refreshBusLine
	 * measures the 30 second limit from it, so a newer page resets the limit for all instances.
	 */
	private static long onlineSearchTimeStart;
	private static String city;
	private static String searchKey;
	private List<POIObject> itemPOIList = null;
	private SCHStationAndBusLineResultView mParentView;
	private HashMap<Integer, List<POIObject>> savedStationPOIData;
	private int currentPageOffline = 1;
	private int currentPageOnline = 1;
	private int offLinePageTotal = 1;
	private int onLinePageTotal = 1;
	private int onLineTotalCount = 1;
	private int offLineTotalCount = 1;
	private String busLineName;
	/**
	 * Key of the pending search task. refreshBusLine drops results whose arg2 differs from it, and
	 * onCancel sends it with the cancel action before setting it to -1.
	 */
	private int aTask_key;
	private ISCHStationAndBusLineView.OnActionListener mViewListener = new OnViewActionListner();

	/**
	 * Relays view actions to this event: back goes to keyBack and navigation goes to startNavi,
	 * while the other two callbacks do nothing.
	 */
	public class OnViewActionListner implements ISCHStationAndBusLineView.OnActionListener {
		@Override
		public void onChangToDetail(Object object, int positon) {

		}

		@Override
		public void onBack() {
			// 处理返回行为
			keyBack();
		}

		@Override
		public void onNavi(POIObject object, int positon) {
			// 处理导航事件
			startNavi(object);

		}

		@Override
		public void onItemToMap(Object object) {

		}
	}

	public SCHStationAndBusLinevent(ModType tag, ViewPara viewPara,
			IActivityProxy activityProxy) {
		super(tag, viewPara, activityProxy);
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		this.mParentView = (SCHStationAndBusLineResultView) v;
	}

	/**
	 * Station data and bus line data take the same path, because both codes go to refreshBusLine;
	 * unknown codes are ignored.
	 */
	@Override
	public void refreshView(int type, Object obj) {
		switch (type) {
		case SearchViewHandler.REFRESH_BACK_TYPE:
			refreshViewByBack((ViewPara) obj);
			break;
		case SearchViewHandler.REFRESH_PARA_TYPE:
			refreshFirstView((ViewPara) obj);
			break;
		case SearchViewHandler.REFRESH_STATION_DATA_TYPE:
			refreshBusLine((ViewPara) obj);
			break;
		case SearchViewHandler.REFRESH_BUSLINE_DATA_TYPE:
			refreshBusLine((ViewPara) obj);
			break;
		case SearchViewHandler.REFRESH_BUSLINE_DETAIL:
			goToBulLineDetailMap((ViewPara) obj);
			break;
		default:
			break;
		}

	}

	/**
	 * Bundle types 1, 2 and 3 all go to refreshViewByRequestPara, which only writes a verbose log
	 * line; a null bundle or any other type does nothing.
	 */
	private void refreshViewByPara(ViewPara vPara) {
		Bundle bundle = (Bundle) vPara.getObj();
		if (bundle != null) {
			switch (bundle.getInt("type")) {
			case 1:// 加油站
			case 2:// 公交
			case 3:// 公交站
				refreshViewByRequestPara(bundle);
				break;
			default:
				break;
			}
		}

	}

	private void refreshViewByRequestPara(Bundle bundle) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> SCHStationAndBusLinevent:搜索公交执行了,但是没有功能");
		}
	}

	/**
	 * A null bundle is ignored. The page's search timeout starts here, and the progress dialog is
	 * hidden before the fields and the view are refreshed.
	 */
	private void refreshFirstView(ViewPara vPara) {

		Bundle bundle = (Bundle) vPara.getObj();
		if (bundle != null) {
			onlineSearchTimeStart = System.currentTimeMillis();

			hideProgressbar();

			setFirstVaribale(vPara);

			updateViewShow();
		}
	}

	private void refreshViewByData(ViewPara vPara) {
		Bundle bundle = (Bundle) vPara.getObj();
		if (bundle != null) {
			hideProgressbar();

			setFirstVaribale(vPara);

			updateViewShow();
		}

	}

	/**
	 * A result is dropped unless it has a bundle and its arg2 equals aTask_key. For example, a
	 * search started at 0 ms whose result arrives at 31000 ms gives 31000 > 30000, so only the
	 * failure toast is shown and the dialog is left up; a result at exactly 30000 ms is still
	 * accepted.
	 */
	private void refreshBusLine(ViewPara vPara) {
		Bundle bundle = (Bundle) vPara.getObj();
		if (bundle != null && vPara.arg2 == aTask_key) {
			if ((System.currentTimeMillis() - onlineSearchTimeStart) > 30 * 1000) {
				// 判断30秒超时
				showToast(context, "加载失败,请稍候再试");
			} else {
				hideProgressbar();

				setFirstVaribale(vPara);

				updateViewShow();
			}
		}
	}

	private void goToBulLineDetailMap(ViewPara vp) {

	}

	private void setFirstVaribale(final ViewPara vPara) {

	}

	private void updateViewShow() {

	}

	/**
	 * Needs registerListener to have run first, because mParentView is only assigned there.
	 */
	private void refreshViewByBack(ViewPara obj) {
		mParentView.getStaionListView().requestLayout();
	}

	/**
	 * When arg1 is 4001, a new para with arg1 4003 and this page's arg2 and arg3 goes back instead
	 * of the default. Either way it returns true, so the back key is consumed here.
	 */
	@Override
	public boolean keyBack() {
		hideProgressbar();
		if (viewPara.arg1 == 4001) {
			ViewPara para = new ViewPara();
			para.arg1 = 4003;
			para.arg2 = viewPara.arg2;
			para.arg3 = viewPara.arg3;
			goBack(para, false);
		} else {
			goBack();
		}
		return true;
	}

	/**
	 * Any open dialog is dismissed first, so at most one is tracked. Registering this object as
	 * the cancel listener means a user cancel runs onCancel.
	 */
	private void showProgressBar(int messageId) {
		if (searchPro != null) {
			searchPro.dismiss();
		}
		searchPro = new ProgressDialog(context);
		searchPro.setMessage(context.getString(messageId));
		searchPro.setOnCancelListener(this);
		searchPro.show();
	}

	/**
	 * Clearing the field after dismissing makes repeated calls do nothing.
	 */
	private void hideProgressbar() {
		if (searchPro != null) {
			searchPro.dismiss();
			searchPro = null;
		}
	}

	/**
	 * 文字信息显示, 通过调用该方法, 来统一Toast对话框的对象使用.
	 * 
	 * @param context
	 * @param info
	 */
	public void showToast(Context context, String info) {

		if (unDeleteToast != null) {
			unDeleteToast.setText(info);
			unDeleteToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			// The toast is built on the application context, so the static field keeps that
			// context rather than the one passed in.
			unDeleteToast = Toast
					.makeText(context.getApplicationContext(), info, Toast.LENGTH_SHORT);
		}
		unDeleteToast.show();
	}

	/**
	 * Asks SearchAction (action 5005) to stop the task under the current key. Setting the key to
	 * -1 afterward makes refreshBusLine drop any late result still carrying the old key.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		FuncPara fp = new FuncPara();
		fp.actionType = 5005;
		fp.setaTask_key(aTask_key);
		sendAction(fp, SearchAction.class);
		aTask_key = -1;
	}

	/**
	 * Sends the POI as a one-element array to MapAction and pushes a history entry, so going back
	 * returns to this page. It then turns off track mode and reports a pause of the search page to
	 * analytics.
	 */
	public void startNavi(POIObject obj) {
		ViewPara vp = new ViewPara();
		vp.setActionType(1073742825);
		vp.arg1 = 1002;
		vp.setObj(new POIObject[] { obj });
		vp.arg2 = 3001;
		sendActionAndPushHistory(vp, MapAction.class);
		((NaviApplication) context.getApplicationContext()).setTrackMode(false);
		MapNaviAnalysis.onPause(context,
		        "com.ellaza.android.mapbarmap.SearchActivity");
	}

}
