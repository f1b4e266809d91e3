/*
 * Lets the user pick one of four car types from a bottom dialog and reports the choice to one
 * registered listener. The singleton builds its dialog and content view on the first show and
 * keeps them for reuse. Each show and each orientation change reapplies divider colours, text
 * colours and divider margins. The last choice stays in carType between shows.
 */
package com.ellaza.android.viewer.arearule;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.widget.CustomDialog;

public class CarTypeDialog {
	/**
	 * Holder idiom: the instance is created on the first getInstance call, and class
	 * initialization makes that happen only once.
	 */
	private static final class SingletonHolder {
		private static final CarTypeDialog instance = new CarTypeDialog();
	}
	public static CarTypeDialog getInstance() {
		return SingletonHolder.instance;
	}
	
	private TextView placeTruckText;
	private TextView localTruckText;
	private TextView localCarText;
	private TextView placeCarText;
	private CustomDialog dialog;
	private TextView titleText;
	private View dividerOne;
	private View dividerTwo;
	private View dividerThree;
	private View dividerFour;
	
	private CarTypeDialog() {
		
	}
	
	/**
	 * Only one listener is kept; setListener replaces any previous one, and AreaRuleBottomViewer
	 * sets it during appear.
	 */
	private CarTypeListener listener;
	private String carType = "本地小客车";
	/**
	 * Maps each of the four option ids to its label. Any other id keeps the previous label but
	 * still notifies the listener and dismisses the dialog.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.id_choice_car_local :
					carType = "本地小客车";
					break;
				case R.id.id_choice_car_local_truck :
					carType = "本地货车";
					break;
				case R.id.id_choice_car_place :
					carType = "外地小客车";
					break;
				case R.id.id_choice_car_place_truck :
					carType = "外地货车";
					break;
				default:
					break;
			}
			if (listener != null) {
				listener.onCarTypeSelected(carType);
			}
			dialog.dismiss();
		}
	};
	
	/**
	 * createDialog must run first because applyTheme touches views that exist only once the
	 * content view is inflated.
	 */
	public void show(boolean isLand) {
		createDialog();
		applyTheme(isLand);
		dialog.show();
	}
	
	/**
	 * Dividers switch between a landscape colour and a portrait colour. The font colour is the
	 * same in both cases; only the divider margins differ, 0 in landscape and 10dp on the left and
	 * right in portrait.
	 */
	private void applyTheme(boolean isLand) {
		dividerOne.setBackgroundColor(isLand ? LayoutUtils.getColorById(R.color.divided_line_h) : LayoutUtils.getColorById(R.color.LC1));
		dividerTwo.setBackgroundColor(isLand ? LayoutUtils.getColorById(R.color.divided_line_h) : LayoutUtils.getColorById(R.color.LC1));
		dividerThree.setBackgroundColor(isLand ? LayoutUtils.getColorById(R.color.divided_line_h) : LayoutUtils.getColorById(R.color.LC1));
		dividerFour.setBackgroundColor(isLand ? LayoutUtils.getColorById(R.color.divided_line_h) : LayoutUtils.getColorById(R.color.LC1));
		int fontColor;
		if (isLand) {
			fontColor = GlobalUtil.getContext().getResources().getColor(R.color.FC17);
			titleText.setTextColor(fontColor);
			applyTextColor(fontColor);
			dialog.setDividerMargins(0, 0, 0, 0);
		} else {
			fontColor = GlobalUtil.getContext().getResources().getColor(R.color.FC17);
			titleText.setTextColor(fontColor);
			applyTextColor(fontColor);
			dialog.setDividerMargins(LayoutUtils.dp2px(10.0F), 0, LayoutUtils.dp2px(10.0F), 0);
		}
	}

	/**
	 * Builds the dialog once on the main activity; later calls reuse it along with the view
	 * references stored by createContentView.
	 */
	private void createDialog() {
		if (dialog == null) {
			dialog = new CustomDialog(GlobalUtil.getMainActivity());
			dialog.setOutsideTouchCancelable(true);
			dialog.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
			dialog.setButtonMode(CustomDialog.ButtonMode.single);
			dialog.setCustomView(createContentView());
			dialog.setTitle("");
			dialog.setMessage("");
			dialog.setDividerMargins(0, 0, 0, 0);
			// Reapplies the theme whenever the dialog reports an orientation change, so colours
			// and margins follow the new orientation.
			dialog.setOrientationListener(new CustomDialog.OrientationListener() {
				
				@Override
				public void onOrientationChanged(boolean isLand) {
					applyTheme(isLand);
				}
			});
		}
	}
	
	private View createContentView() {
		// Inflated with no parent, since it is handed to the dialog as its custom view.
		View view = LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.dialog_choice_car_type, null);
		placeTruckText = (TextView) view.findViewById(R.id.id_choice_car_place_truck);
		localTruckText = (TextView) view.findViewById(R.id.id_choice_car_local_truck);
		localCarText = (TextView) view.findViewById(R.id.id_choice_car_local);
		placeCarText = (TextView) view.findViewById(R.id.id_choice_car_place);
		titleText = (TextView) view.findViewById(R.id.id_choice_car_title);
		dividerOne = view.findViewById(R.id.id_divider_one);
		dividerTwo = view.findViewById(R.id.id_divider_two);
		dividerThree = view.findViewById(R.id.id_divider_three);
		dividerFour = view.findViewById(R.id.id_divider_four);
		localCarText.setOnClickListener(clickListener);
		placeTruckText.setOnClickListener(clickListener);
		placeCarText.setOnClickListener(clickListener);
		localTruckText.setOnClickListener(clickListener);
		return view;
	}
	
	/**
	 * Gives all four option labels the same colour; the title is coloured separately in
	 * applyTheme.
	 */
	private void applyTextColor(int color) {
		placeTruckText.setTextColor(color);
 		localTruckText.setTextColor(color);
 		localCarText.setTextColor(color);
 		placeCarText.setTextColor(color);
	}
	
	public void setListener(CarTypeListener listener) {
		this.listener = listener;
	}
	
	public interface CarTypeListener {
		
		/**
		 * 选择车类型
		 * @param type
		 */
		void onCarTypeSelected(String type);
	}

}
