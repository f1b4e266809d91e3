/*
 * Shows a position code either to share it or to look it up, with the mode fixed at construction
 * from viewPara.arg1. In share mode the code and place name come from the ViewPara object and the
 * button hands them to the share utility; in search mode the field is editable, the keyboard
 * opens, and a valid code is converted to a point and sent to MapAction as a one-item POI list.
 * Search mode switches the window to pan for the keyboard, and keyBack restores the unspecified
 * soft-input mode.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.UMengShareUtil;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.mapdal.NaviCoreUtil;

import java.util.ArrayList;
import java.util.List;

public class PositionEncodeViewEvent extends ViewEventAbs {
	public static final int MODE_SHARE = 1;
	public static final int MODE_SEARCH = 2;
	private EditText et_position_encode;
	private Button btn_share_position_encode;
	private SimpleTopBar ui8_position_encode_titlebar;
	String positionEncode = null;
	String poiName = null;
	private int currentMode = -1;
	public PositionEncodeViewEvent(ModType modType, ViewPara viewPara, IActivityProxy activity) {
		super(modType, viewPara, activity);
		currentMode = viewPara.arg1;
		if (currentMode == MODE_SHARE){
			// The object's string form is "code,name": "X1,Park" gives code "X1" and name "Park";
			// any arg1 other than MODE_SHARE takes the pan branch.
			positionEncode = String.valueOf(viewPara.getObj()).split(",")[0];
			poiName = String.valueOf(viewPara.getObj()).split(",")[1];
		}else{
			((Activity) activity.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}

	@Override
	public void refreshView(int viewUrl, Object obj){
		super.refreshView(viewUrl, obj);
		// Re-applies pan mode when the view is shown again, since keyBack resets it on the way
		// out.
		if (currentMode == MODE_SEARCH){
		    ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		NaviManager.getNaviManager().sendNaviViewEvents(35);
	}

	@Override
	public void registerListener(Dialog parentDialog) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_share_position_encode:
			// In search mode focus and keyboard are dropped before searching so the keyboard is
			// gone when the map opens.
			switch (currentMode) {
			case MODE_SHARE:
				startNewShare();
				break;
			case MODE_SEARCH:
				et_position_encode.clearFocus();
				FrameHelper.hideSoftKeyword(context, et_position_encode);
				startSearch();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	private void startNewShare() {
		UMengShareUtil.shareEncode(context, poiName, positionEncode);
		MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.POIDetailActivity");
	}

	private void startSearch() {
		positionEncode = et_position_encode.getText().toString().trim();
		// Input is trimmed and needs at least 9 characters before conversion is tried; the
		// uppercased code goes to NaviCoreUtil.kcode2Point, whose null result is reported as an
		// invalid code.
		if (positionEncode.length() < 9) {
			Toast.makeText(context, "请输入正确的位置图标", Toast.LENGTH_SHORT).show();
		} else {
			Point pt = NaviCoreUtil.kcode2Point(positionEncode.toUpperCase());
			if (pt == null) {
				Toast.makeText(context, "您输入的位置图标有误，请重新输入！", Toast.LENGTH_SHORT).show();
			} else {
				POIObject poiObj = new POIObject();
				poiObj.setName(positionEncode);
				// The point's y is taken as latitude and x as longitude; the entered code becomes
				// the POI name.
				poiObj.setLat(pt.y);
				poiObj.setLon(pt.x);

				ViewPara vp = new ViewPara();
				vp.actionType = 1073742825;
				vp.arg1 = 1004;
				vp.arg2=100;
				// The POI list goes first in the object array the map action receives; track mode
				// is turned off before the action is sent and pushed onto history.
				List<POIObject> poiList = new ArrayList<POIObject>();
				poiList.add(poiObj);
				// 构造OBJ 数据
				vp.obj = new Object[] { poiList, 0, false };				
				((NaviApplication) context.getApplicationContext()).setTrackMode(false);
				sendActionAndPushHistory(vp, MapAction.class);
			}
		}
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		
	}

	@Override
	public void registerListener(View parentView) {
		this.parentView = parentView;
		// findView must run first because it assigns the button and title bar used below.
		findView(parentView);
		btn_share_position_encode.setOnClickListener(this);
		ui8_position_encode_titlebar.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					keyBack();
					break;
				default:
					break;
				}
			}
		});
	}

	private void findView(View view) {
		et_position_encode = (EditText) view.findViewById(R.id.et_position_encode);
		btn_share_position_encode = (Button) view.findViewById(R.id.btn_share_position_encode);
		ui8_position_encode_titlebar = (SimpleTopBar) view.findViewById(R.id.ui8_position_encode_titlebar);
		ui8_position_encode_titlebar.setCenterTitleText(context.getResources().getString(R.string.ui8_loaction_encode));
		
		switch (currentMode) {
		case MODE_SHARE:
			et_position_encode.setText(positionEncode);
			btn_share_position_encode.setText("分享");
			break;
		// Search mode enables the field, hides the tip area and opens the keyboard; share mode
		// only shows the supplied code.
		case MODE_SEARCH:
			btn_share_position_encode.setText("搜索");
			view.findViewById(R.id.ll_tip_content).setVisibility(View.GONE);
			et_position_encode.setEnabled(true);
			autoShowSoftInput();
		default:
			break;
		}
	}
	
	/**
	 *   自动显示软键盘
	 */
	private void autoShowSoftInput(){
		// The work is sent as a message to a new Handler so it runs on a later pass of the current
		// thread's looper rather than inside findView.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_position_encode, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(2,InputMethodManager.HIDE_IMPLICIT_ONLY);
				if (et_position_encode != null) {
					et_position_encode.requestFocus();
					et_position_encode.setCursorVisible(true);
				}
				super.handleMessage(msg);
			}
		}.sendEmptyMessage(0);
	}
	
	@Override
	public boolean keyBack() {
		FrameHelper.hideSoftKeyword(context, et_position_encode);
		// Only search mode changed the soft-input mode, so only it resets it; goBack runs before
		// the superclass handler, whose result is returned.
		if (currentMode == MODE_SEARCH) {
			((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		}
		goBack();
		return super.keyBack();
	}
}
