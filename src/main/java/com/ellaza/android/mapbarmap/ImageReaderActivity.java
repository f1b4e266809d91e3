/*
 * Presents a dialog-style screen with gas and hotel options, whose checkbox states are restored
 * from and saved to the default shared preferences. Tapping a row flips its checkbox. The OK
 * button saves both states, adds or removes the matching web overlays on the application's map
 * view, then closes the screen. onCreate must run before OK is pressed, because it fetches that
 * map view. Pause and resume are forwarded to MapbarExternal.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.ellaza.android.maps.MapView;
import com.ellaza.android.statistics.MapbarExternal;

public class ImageReaderActivity extends Activity implements View.OnClickListener {
	private CheckBox cb_gas, cb_hotel;
	private Button btn_ok;
	private RelativeLayout ll_gas, ll_hotel;
	/**
	 * These are the preference keys that onCreate also reads; both default to false when absent.
	 */
	public static final String CB_GAX_CHECKED = "cb_gas_checked";
	public static final String CB_HOTEL_CHECKED = "cb_hotel_checked";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_imageready);
		ll_gas = (RelativeLayout) findViewById(R.id.ll_gas);
		ll_hotel = (RelativeLayout) findViewById(R.id.ll_hotel);
		btn_ok = (Button) findViewById(R.id.btn_image_reader_ok);
		cb_gas = (CheckBox) findViewById(R.id.cb_gas);
		cb_hotel = (CheckBox) findViewById(R.id.cb_hotel);
		ll_gas.setOnClickListener(this);
		ll_hotel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		cb_gas.setChecked(sp.getBoolean(CB_GAX_CHECKED, false));
		cb_hotel.setChecked(sp.getBoolean(CB_HOTEL_CHECKED, false));
		// The map view comes from the application rather than from this screen, so overlay changes
		// made here apply to that shared instance.
		mMapView=((MapApplication)getApplication()).getMapView();
	}
	MapView mMapView;
	public void onClick(View v) {
		switch (v.getId()) {
		// Whole rows act as toggles, so a tap anywhere in a row flips its checkbox.
		case R.id.ll_gas:
			if (cb_gas.isChecked())
				cb_gas.setChecked(false);
			else
				cb_gas.setChecked(true);
			break;
		case R.id.ll_hotel:
			if (cb_hotel.isChecked())
				cb_hotel.setChecked(false);
			else
				cb_hotel.setChecked(true);
			break;
		case R.id.btn_image_reader_ok:
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean(CB_GAX_CHECKED, cb_gas.isChecked());
			ed.putBoolean(CB_HOTEL_CHECKED, cb_hotel.isChecked());
			// commit writes synchronously, so the saved states are in place before the overlays
			// change and the screen finishes.
			ed.commit();
			Log.e("Goo", "goo:" + cb_gas.isChecked() + "-"
					+ cb_hotel.isChecked());

			if (cb_hotel.isChecked()) {
				mMapView.getWebOverlayManager().addWebOverlay(
						((MapApplication) getApplication()).getHtHotel());
			}
			else
			{
				mMapView.getWebOverlayManager().removeWebOverlay(
						((MapApplication) getApplication()).getHtHotel());
			}
			// The gas option drives two overlays, getHtGasSX and getHtGas, which are always added
			// or removed together.
			if (cb_gas.isChecked()) {
				mMapView.getWebOverlayManager().addWebOverlay(
						((MapApplication) getApplication()).getHtGasSX());
				
				mMapView.getWebOverlayManager().addWebOverlay(
						((MapApplication) getApplication()).getHtGas());
			}
			else
			{
				mMapView.getWebOverlayManager().removeWebOverlay(
						((MapApplication) getApplication()).getHtGasSX());
				mMapView.getWebOverlayManager().removeWebOverlay(
						((MapApplication) getApplication()).getHtGas());
				
			}
			finish();
			break;
		}
	}
	protected void onPause() {
		super.onPause();
		MapbarExternal.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MapbarExternal.onResume(this);
	}
}
