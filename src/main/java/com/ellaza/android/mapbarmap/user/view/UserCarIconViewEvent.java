/*
 * Lets the user choose one of four car icons for the navigation map, keeps the choice, and redraws
 * the map. registerListener wires the top bar and the four rows with their checkboxes to this
 * class, then calls setCarLogo to show the stored mode. Clicks and setCarLogo both go through one
 * setCarLogoViewN method per icon. Each of these checks only its own box, saves the mode through
 * NaviApplication, sets the car and halo drawables on the map's UI controller, and asks the map
 * view to redraw.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.mapdal.NaviCoreUtil;

/**
 * The int constants below are the stored mode values; setCarLogo switches on them and each
 * setCarLogoViewN saves exactly one of them.
 */
public class UserCarIconViewEvent extends ViewEventAbs {

	/** 红色3dlogo的标示 */
	public static final int RED_CAR_3D_LOGO = 0;
	/** 车头默认图标的标示 */
	public static final int DEFAULT_LOGO = 1;
	/** 进化车头的标示 */
	public static final int BENZ_LOGO = 2;
	/** 兰博基尼车头的标示 */
	public static final int LAN_LOGO = 3;

	public static String CAR_LOGO = "car_logo_2";

	private CheckBox car_logo_1, car_logo_2, car_logo_3, car_logo_4;

	SharedPreferences sp = null;
	SharedPreferences.Editor editor = null;

	public UserCarIconViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(Dialog dialog) {
	}

	@Override
	public void registerListener(View v) {
		// Runs once the screen's view exists; the checkbox fields are null until it has finished.
		parentView = v;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
		SimpleTopBar optionTopView = (SimpleTopBar) v
				.findViewById(R.id.option_top_layout);
		// Only the left top-bar button is handled, and it behaves like the back key; other buttons
		// do nothing.
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {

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
		optionTopView.setCenterTitleText("更换车标");

		// Each checkbox sits inside its own row container, so the row is looked up first and the
		// checkbox inside it.
		car_logo_1 = ((CheckBox) getParentView().findViewById(
				R.id.ui8_user_carinfo_1).findViewById(
				R.id.ui8_user_carinfo_checkbox1));
		car_logo_2 = ((CheckBox) getParentView().findViewById(
				R.id.ui8_user_carinfo_2).findViewById(
				R.id.ui8_user_carinfo_checkbox2));
		car_logo_3 = ((CheckBox) getParentView().findViewById(
				R.id.ui8_user_carinfo_3).findViewById(
				R.id.ui8_user_carinfo_checkbox3));
		car_logo_4 = ((CheckBox) getParentView().findViewById(
				R.id.ui8_user_carinfo_4).findViewById(
				R.id.ui8_user_carinfo_checkbox4));

		// Both the checkbox and its row get this class as listener, so tapping anywhere on a row
		// selects that icon.
		car_logo_1.setOnClickListener(this);
		car_logo_2.setOnClickListener(this);
		car_logo_3.setOnClickListener(this);
		car_logo_4.setOnClickListener(this);
		getParentView().findViewById(R.id.ui8_user_carinfo_1)
				.setOnClickListener(this);
		getParentView().findViewById(R.id.ui8_user_carinfo_2)
				.setOnClickListener(this);
		getParentView().findViewById(R.id.ui8_user_carinfo_3)
				.setOnClickListener(this);
		getParentView().findViewById(R.id.ui8_user_carinfo_4)
				.setOnClickListener(this);

		// Must come after the four lookups above, because every setCarLogoViewN dereferences all
		// four checkbox fields.
		setCarLogo();
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void appendRegisterListener(int type, View v) {

	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	/**
	 * A CheckBox toggles itself before its listener runs. The chosen setCarLogoViewN then forces
	 * that box back to checked, so tapping the already selected icon does not clear it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui8_user_carinfo_1:
		case R.id.ui8_user_carinfo_checkbox1:
			setCarLogoView1();
			break;
		case R.id.ui8_user_carinfo_2:
		case R.id.ui8_user_carinfo_checkbox2:
			setCarLogoView2();
			break;
		case R.id.ui8_user_carinfo_3:
		case R.id.ui8_user_carinfo_checkbox3:
			setCarLogoView3();
			break;
		case R.id.ui8_user_carinfo_4:
		case R.id.ui8_user_carinfo_checkbox4:
			setCarLogoView4();
			break;
		default:
			break;
		}
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}

	/**
	 * Maps the stored mode to its view method. For example, a stored 2 calls setCarLogoView3,
	 * which checks box 3 and loads car_open.png. This also saves the same mode again and reapplies
	 * the drawables. A value outside 0 to 3 changes nothing, so every box keeps its initial state.
	 */
	public void setCarLogo() {
		switch (((NaviApplication) context.getApplicationContext())
				.getCarLogoMode(context)) {
		case RED_CAR_3D_LOGO:
			setCarLogoView1();
			break;
		case DEFAULT_LOGO:
			setCarLogoView2();
			break;
		case BENZ_LOGO:
			setCarLogoView3();
			break;
		case LAN_LOGO:
			setCarLogoView4();
			break;
		default:
			break;
		}

	}

	/**
	 * Unlike the other three icons, this one loads a 3D model, using a path that NaviCoreUtil
	 * builds. The halo background is the same for all four.
	 */
	private void setCarLogoView1() {
		car_logo_1.setChecked(true);
		car_logo_2.setChecked(false);
		car_logo_3.setChecked(false);
		car_logo_4.setChecked(false);
		((NaviApplication) context.getApplicationContext()).setCarLogo(context,
				RED_CAR_3D_LOGO);
		NaviManager
				.getNaviManager()
				.getNaviMapView()
				.getUiController()
				.setCarBgDrawable("res/loc/ic_car_halos.png");
		NaviManager
				.getNaviManager()
				.getNaviMapView()
				.getUiController()
				.setCarDrawable(
						NaviCoreUtil
								.buildPathInPacket("models/car_model.obj"));
		// postInvalidate schedules a redraw, so the new drawables appear without the map view
		// being invalidated directly on the UI thread.
		NaviManager.getNaviManager().getNaviMapView().postInvalidate();
	}

	private void setCarLogoView2() {
		car_logo_1.setChecked(false);
		car_logo_2.setChecked(true);
		car_logo_3.setChecked(false);
		car_logo_4.setChecked(false);
		((NaviApplication) context.getApplicationContext()).setCarLogo(context,
				DEFAULT_LOGO);
		NaviManager
				.getNaviManager()
				.getNaviMapView()
				.getUiController()
				.setCarBgDrawable("res/loc/ic_car_halos.png");
		NaviManager
				.getNaviManager()
				.getNaviMapView()
				.getUiController()
				.setCarDrawable("res/loc/cars0.png");
		NaviManager.getNaviManager().getNaviMapView().postInvalidate();
	}

	private void setCarLogoView3() {
		car_logo_1.setChecked(false);
		car_logo_2.setChecked(false);
		car_logo_3.setChecked(true);
		car_logo_4.setChecked(false);
		((NaviApplication) context.getApplicationContext()).setCarLogo(context,
				BENZ_LOGO);
		NaviManager
				.getNaviManager()
				.getNaviMapView()
				.getUiController()
				.setCarBgDrawable("res/loc/ic_car_halos.png");
		NaviManager
				.getNaviManager()
				.getNaviMapView()
				.getUiController()
				.setCarDrawable("res/loc/car_open.png");
		NaviManager.getNaviManager().getNaviMapView().postInvalidate();
	}

	private void setCarLogoView4() {
		car_logo_1.setChecked(false);
		car_logo_2.setChecked(false);
		car_logo_3.setChecked(false);
		car_logo_4.setChecked(true);
		((NaviApplication) context.getApplicationContext()).setCarLogo(context,
				LAN_LOGO);
		NaviManager
				.getNaviManager()
				.getNaviMapView()
				.getUiController()
				.setCarBgDrawable("res/loc/ic_car_halos.png");
		NaviManager
				.getNaviManager()
				.getNaviMapView()
				.getUiController()
				.setCarDrawable("res/loc/car_sport.png");
		NaviManager.getNaviManager().getNaviMapView().postInvalidate();
	}
}
