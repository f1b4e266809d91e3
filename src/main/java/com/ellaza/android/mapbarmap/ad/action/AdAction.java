/*
 * Declares the ad action controller and the integer action codes the ad module and views dispatch
 * on. AdInsuranceModuleHandler sends TASK_GETAUTHCODE to the auth-code request, and
 * AdViewHandle.switchView sends WEB_VIEW and WQAD_WEB_VIEW to the two web screens.
 */
package com.ellaza.android.mapbarmap.ad.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;
import com.ellaza.android.framework.struct.ActPara;

/** 
 * 功能：广告Action 
 */
public class AdAction extends ActionControlAbs {

	public static final int FREEINSURANCE_CAR = 1;
	public static final int FREEINSURANCE_PUBLIC = 2;
	public static final int FREEINSURANCE_SUCCESS = 3;
	public static final int FREEINSURANCE_FAIL = 4;
	public static final int AD_HIDEN = 5;
	public static final int FREEINSURANCE = 6;
	public static final int WEB_VIEW = 7;
	public static final int WQAD_WEB_VIEW = 8;
	public static final int ROUTE_START_POI_RES = 0x60001;
	public static final int ROUTE_END_POI_RES = 0x60005;
	public static final int TASK_GETCITYCODE = 32;
	public static final int TASK_GETAUTHCODE = 33;
	public static final int REFRESH_CAR_CITYLIST = 80;

	public AdAction(IViewHandle mActionTarget, IModuleHandle mModuleTarget) {
		super(mActionTarget, mModuleTarget);

	}

	@Override
	public void action(ActPara paraObj) {
	// Adds no behaviour of its own; all action handling is left to ActionControlAbs.
	super.action(paraObj);
	}

}
