/*
 * Wires the prompt body's six buttons to navigation and to saved timestamps, and holds the screen
 * in portrait while the prompt is open. Buttons 1 to 4 open the data screen, and button 1 updates
 * the license first. Buttons 5 and 6 save a SHOW_VALIDATE time and send action 1009. Back does the
 * same as 5 and 6, without saving a time. Each of these paths clears mVisibility, so back only
 * acts once.
 */
package com.ellaza.android.mapbarmap.datastore.view.object;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.map.NaviManager;

public class PromptViewEvent extends ViewEventAbs {

	public static final String SHOW_VALIDATE = "SHOW_VALIDATE";
	/**
	 * Set to false by every button and by keyBack; while true, keyBack handles the back key.
	 */
	private boolean mVisibility = true;

	public PromptViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	public boolean getVisibility() {
		return this.mVisibility;
	}

	/**
	 * The super call must run first, because init reads parentView.
	 */
	public void registerListener(View v) {
		super.registerListener(v);
		init();
	}

	private void init() {
		isLockScreen(true);
		PromptViewBody pvb = (PromptViewBody) parentView.findViewById(R.id.prompt_body);
		pvb.setBtnClickListener(1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The license update runs before the data screen is opened.
				LicenseCheck.updateLicense(context, null);
				gotoData();
				mVisibility = false;
			}
		});
		pvb.setBtnClickListener(2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoData();
				mVisibility = false;
			}
		});
		pvb.setBtnClickListener(3, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoData();
				mVisibility = false;
			}
		});
		pvb.setBtnClickListener(4, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoData();
				mVisibility = false;
			}
		});
		pvb.setBtnClickListener(5, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the current time in the default shared preferences; commit writes
				// synchronously and its result is ignored.
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.putLong(SHOW_VALIDATE, System.currentTimeMillis())
						.commit();
				ViewPara vp = new ViewPara();
				vp.actionType = 1009;
				sendAction(vp);
				isLockScreen(false);
				mVisibility = false;
			}
		});
		pvb.setBtnClickListener(6, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves a time three weeks ahead: 3 × 7 × 24 × 3,600,000 = 1,814,400,000 ms.
				PreferenceManager
						.getDefaultSharedPreferences(context)
						.edit()
						.putLong(SHOW_VALIDATE,
								System.currentTimeMillis() + 3 * 7 * 24 * 3600000L)
						.commit();
				ViewPara vp = new ViewPara();
				vp.actionType = 1009;
				sendAction(vp);
				isLockScreen(false);
				mVisibility = false;
			}
		});
	}

	/**
	 * Adds the data screen to history, then releases the portrait lock.
	 */
	private void gotoData() {
		ViewPara vp = new ViewPara();
		vp.actionType = 1001;
		sendActionAndPushHistory(vp, DataStoreAction.class);
		isLockScreen(false);
	}

	/**
	 * true forces portrait; false hands orientation back to the sensor.
	 */
	private void isLockScreen(boolean aBl) {
		if (aBl)
			NaviManager.getNaviManager().setRequestedOrientation(this.context,
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			NaviManager.getNaviManager().setRequestedOrientation(this.context,
					ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * Returns true when it has handled back; once mVisibility is false it returns false and leaves
	 * back to the caller.
	 */
	public boolean keyBack() {
		if (mVisibility) {
			ViewPara vp = new ViewPara();
			vp.actionType = 1009;
			this.sendAction(vp);
			isLockScreen(false);
			mVisibility = false;
			return true;
		}
		return false;
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void registerListener(Dialog dialog) {
	}

	@Override
	public Object storeUIData() {
		return null;
	}
}
