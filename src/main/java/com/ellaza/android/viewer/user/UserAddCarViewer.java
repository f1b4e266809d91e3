/*
 * Screen for adding or editing one of the user's cars. On first show, appear() loads the car from
 * page data. On each orientation setup it wires the listeners, and on an orientation change it
 * repaints the fields and any picker panel that was open, using carType, carDynamicType, city,
 * plateNum and the two shown-flags. The add button joins the province label and the typed number
 * and checks the result against platePattern. It then updates the stored car when carOriginal is
 * set, or inserts a new one, and goes back a page on success. Both picker lists share one
 * CarTypeAdapter whose array is swapped to match the list being opened.
 */
package com.ellaza.android.viewer.user;

import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.UserCarProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.page.user.UserAddCarPage;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.violation.ProvinceSelectPopupViewer;

import java.util.List;

@ViewerSetting(
    layoutIds = { R.layout.layout_user_add_car, R.layout.layout_land_user_add_car }
)
public class UserAddCarViewer extends BaseViewer2 {
    @ViewInject(value = R.id.title_add_car)
    TitleViewer titleViewer;
    @InjectView(value = R.id.et_car_licence)
    ClearEditText licenceEdit;
    @InjectView(value = R.id.et_car_type)
    TextView carTypeView;
    @InjectView(value = R.id.et_car_dynamic_type)
    TextView carDynamicTypeView;
    @InjectView(value = R.id.tv_violation_simple_city)
    TextView cityView;
    @InjectView(value = R.id.btn_add_car)
    Button addButton;
    @InjectView(value = R.id.layout_car_type)
    ConstraintLayout carTypeLayout;
    @InjectView(value = R.id.lv_car_type)
    ListView carTypeList;
    @InjectView(value = R.id.layout_car_dynamic)
    ConstraintLayout carDynamicLayout;
    @InjectView(value = R.id.lv_car_dynamic_type)
    ListView carDynamicList;
    @InjectView(value = R.id.tv_cancel)
    TextView carTypeCancelView;
    @InjectView(value = R.id.tv_dynamic_cancel)
    TextView carDynamicCancelView;
    // Popup that reports the chosen province through the listener set in bindListeners; its label,
    // not the city field, is what the add button reads.
    @ViewInject
    ProvinceSelectPopupViewer cityPicker;


    // Resolved from resources once, at class load; this value is both the only entry in carTypes
    // and the initial carType.
    public static final String DEFAULT_CAR_TYPE = GlobalUtil.getResources().getString(R.string.user_car_type_passenger_car);
    public static final String DYNAMIC_TYPE_OIL = GlobalUtil.getResources().getString(R.string.user_car_dynamic_type_oil);
    public static final String DYNAMIC_TYPE_ELC = GlobalUtil.getResources().getString(R.string.user_car_dynamic_type_elc);
    public static final String DYNAMIC_TYPE_OIL_ELC = GlobalUtil.getResources().getString(R.string.user_car_dynamic_type_oil_elc);
    // Copied from page data; used only when other cars are already stored, since an empty store
    // forces the new car to be common.
    private boolean commonCar;
    private CarTypeAdapter carAdapter;
    private String carPlate;
    // Plate the car was stored under; when it is non-empty, the add button edits through update
    // instead of inserting.
    private String carOriginal;
    // One leading character from the listed set or A-Z, one letter, four or five letters or
    // digits, then one final character from the listed set, so 7 or 8 characters. The lookahead
    // rejects a run of four letters starting inside the middle part. For example, "XA12345"
    // matches: X, A, then 1234, then 5.
    String platePattern = "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}(?:(?![A-Z]{4})[A-Z0-9]){4,5}[A-Z0-9挂学警港澳]{1}$";
    private String[] dynamicTypes = new String[] {DYNAMIC_TYPE_OIL, DYNAMIC_TYPE_ELC, DYNAMIC_TYPE_OIL_ELC};
    private String[] carTypes = {DEFAULT_CAR_TYPE};
    private String plateNum;
    private String carType = DEFAULT_CAR_TYPE;
    private String carDynamicType;
    private String city = "京";
    // Remember which picker panel is open so appear() can reopen it after an orientation change;
    // the click handlers set at most one of them true.
    private boolean carTypeListShown = false;
    private boolean dynamicListShown = false;

    @Override
    public void appear() {
        // Page data is read only on the first appear; empty type fields keep their defaults.
        if (isInitViewer()) {
            UserAddCarPage.CarData userCarData = (UserAddCarPage.CarData) getPageData();
            if (!TextUtils.isEmpty(userCarData.getCarDynamicType())) {
                carDynamicType = userCarData.getCarDynamicType();
            }
            if (!TextUtils.isEmpty(userCarData.getCarType())) {
                carType = userCarData.getCarType();
            }
            carPlate = userCarData.getCarPlate();
            // The first character becomes the province label and the rest the number, so a
            // 7-character plate gives a 1-character city and a 6-character plateNum.
            if (carPlate != null) {
                city = carPlate.substring(0, 1);
                plateNum = carPlate.substring(1, carPlate.length());
            }
            if (!TextUtils.isEmpty(userCarData.getCarOriginal())) {
                carOriginal = userCarData.getCarOriginal();
            }
            commonCar = userCarData.isCarCommon();
            if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
                Log.d(LogTag.USER_CENTER, " -->> " + ", this = " + this + ", carDynamicType = " + carDynamicType + ", carType = " + carType + ", carPlate = " + carPlate + ", carCity = " + city + ", carNum = " + plateNum + ", carOriginal = " + carOriginal + ", isCommonCar = " + commonCar);
            }
        }
        if (isInitOrientation()) {
            setupViews();
            bindListeners();
        }
        // The title shows the edit text when a plate came in with the page data, otherwise the add
        // text.
        if (isOrientationChange()) {
            titleViewer.setAreaTextRes(TextUtils.isEmpty(carPlate) ? R.string.violation_add_car : R.string.violation_edit_car, TitleViewer.TitleArea.MID);
            licenceEdit.setText(plateNum);
            carDynamicTypeView.setText(carDynamicType);
            carTypeView.setText(carType);
            cityView.setText(city);
            // Reuses the shared adapter, pointing it back at the array of whichever panel was open
            // before the rotation.
            if (carTypeListShown) {
                carAdapter.setTypes(carTypes);
                carTypeList.setAdapter(carAdapter);
                carTypeLayout.setVisibility(View.VISIBLE);
            } else {
                carTypeLayout.setVisibility(View.GONE);
            }
            if (dynamicListShown) {
                carAdapter.setTypes(dynamicTypes);
                carDynamicList.setAdapter(carAdapter);
                carDynamicLayout.setVisibility(View.VISIBLE);
            } else {
                carDynamicLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bindListeners() {
        cityPicker.setCitySelectListener(new ProvinceSelectPopupViewer.OnCitySelectListener() {
            @Override
            public void onCitySelected(String provinceName) {
                cityView.setText(provinceName);
                city = provinceName;
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable numEdit = licenceEdit.getText();
                if (numEdit != null) {
                    // Trimmed and upper-cased before the empty check, so input of only spaces
                    // counts as empty.
                    String num = numEdit.toString().trim().toUpperCase();
                    if (num.length() == 0) {
                        ToastUtil.showLong("请输入车牌号");
                        return;
                    } else {
                        CharSequence citySb = cityView.getText();
                        // City is taken from the label at click time, which covers both the popup
                        // choice and the value loaded in appear().
                        city = citySb.toString();
                        plateNum = num;
                        // For example, label "X" and input "a12345" give "XA12345", which the
                        // pattern accepts.
                        carPlate = city + plateNum;
                        if (!StringUtil.checkMatcher(platePattern, carPlate.toUpperCase())) {
                            ToastUtil.showLong("请输入正确的车牌号");
                            return;
                        }
                        // The stored list decides both the common flag and, when adding, the
                        // five-car limit.
                        List<UserCarBean> userCarBeans = UserCarProviderUtil.getAll(GlobalUtil.getContext());
                        UserCarBean bean = new UserCarBean();
                        bean.setCarType(carType);
                        // A car whose power type was never picked is saved with the oil type.
                        bean.setCarDynamicType(TextUtils.isEmpty(carDynamicType) ? DYNAMIC_TYPE_OIL : carDynamicType);
                        bean.setCarPlateNum(carPlate);
                        if (userCarBeans == null || userCarBeans.size() == 0) {
                            bean.setCommonlyCar(true);//第一个添加的车辆默认为常用车辆
                        } else {
                            bean.setCommonlyCar(commonCar);
                        }
                        if (!TextUtils.isEmpty(carOriginal)) {//说明是要修改
                            bean.setCarOriginal(carOriginal);
                            // update returns a count; only a positive count is treated as success
                            // and leaves the page.
                            int res = UserCarProviderUtil.update(GlobalUtil.getContext(), bean);
                            if (res > 0) {
                                ToastUtil.showLong("修改成功");
                                PageManager.back();
                            } else {
                                ToastUtil.showLong("修改失败");
                            }
                        } else {//说明要添加新车辆
                            // With five cars stored, size 5 > 4 rejects the add, while four stored
                            // cars still allow a fifth; the edit path skips this check.
                            if (userCarBeans != null && userCarBeans.size() > 4) {
                                ToastUtil.showLong("添加失败，最多只能添加5辆");
                                return;
                            }
                            // A new car's original key is its own plate.
                            bean.setCarOriginal(carPlate);
                            boolean ret = UserCarProviderUtil.insert(GlobalUtil.getContext(), bean);
                            if (ret) {
                                ToastUtil.showLong("添加成功");
                                PageManager.back();
                            } else {
                                ToastUtil.showLong("添加失败");
                            }

                        }
                    }
                }
            }
        });
        // Opening the type panel hides the power-type panel. The adapter is created on the first
        // open of either picker and then shared, so its array is reset on every open.
        carTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalUtil.hideKeyboard();
                carDynamicLayout.setVisibility(View.GONE);
                carTypeLayout.setVisibility(View.VISIBLE);
                if (carAdapter == null) {
                    carAdapter = new CarTypeAdapter(carTypes);
                }
                carAdapter.setTypes(carTypes);
                carTypeList.setAdapter(carAdapter);
                carTypeListShown = true;
                dynamicListShown = false;
            }
        });
        carDynamicTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalUtil.hideKeyboard();
                carTypeLayout.setVisibility(View.GONE);
                carDynamicLayout.setVisibility(View.VISIBLE);
                if (carAdapter == null) {
                    carAdapter = new CarTypeAdapter(dynamicTypes);
                }
                carAdapter.setTypes(dynamicTypes);
                carDynamicList.setAdapter(carAdapter);
                carTypeListShown = false;
                dynamicListShown = true;
            }
        });
        // The row index maps straight into carTypes because the adapter's rows are that same
        // array.
        carTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                carTypeLayout.setVisibility(View.GONE);
                carTypeView.setText(carTypes[index]);
                carType = carTypes[index];
                carTypeListShown = false;
            }
        });
        carDynamicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                carDynamicLayout.setVisibility(View.GONE);
                carDynamicTypeView.setText(dynamicTypes[index]);
                carDynamicType = dynamicTypes[index];
                dynamicListShown = false;
            }
        });

        // Cancel hides the panel and keeps the earlier selection.
        carTypeCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                carTypeLayout.setVisibility(View.GONE);
                carTypeListShown = false;
            }
        });
        carDynamicCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                carDynamicLayout.setVisibility(View.GONE);
                dynamicListShown = false;
            }
        });
    }

    // The licence field is set to upper case; tapping the city label toggles the province popup.
    private void setupViews() {
        ViewUtil.setToUpperCase(licenceEdit);
        cityView.setOnClickListener(cityClickListener);
    }

    private View.OnClickListener cityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GlobalUtil.hideKeyboard();
            if (cityPicker.isShowing()) {
                cityPicker.dismiss();
            } else {
                cityPicker.show();
            }
        }
    };

    // Back is consumed only while the province popup is showing; closing it also hides both picker
    // panels. Otherwise false is returned so the caller handles back.
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        if (cityPicker.isShowing()) {
            cityPicker.dismiss();
            handled = true;
            carDynamicLayout.setVisibility(View.GONE);
            carTypeLayout.setVisibility(View.GONE);
            carTypeListShown = false;
            dynamicListShown = false;
        }
        return handled;
    }

    // List rows are the strings of the current array. setTypes swaps the array without notifying,
    // so callers set the adapter on the list again afterwards.
    class CarTypeAdapter extends BaseAdapter {
        private String[] types;

        public CarTypeAdapter(String[] types) {
            this.types = types;
        }

        public void setTypes(String[] types) {
            this.types = types;
        }

        @Override
        public int getCount() {
            return types.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates the landscape or portrait row layout to match the current orientation, and
         * caches the text view in a holder on the recycled row.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder2 holder2;
            if (view == null) {
                holder2 = new ViewHolder2();
                if (isNotPortrait()) {
                    view = View.inflate(getContext(), R.layout.layout_land_user_car_dynamic_type_item, null);
                } else {
                    view = View.inflate(getContext(), R.layout.layout_user_car_dynamic_type_item, null);
                }
                holder2.textView = (TextView) view.findViewById(R.id.tv_dynamic_type);
                view.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) view.getTag();
            }
            // Colour and text are reapplied on every bind, since recycled rows keep what the last
            // bind set.
            holder2.textView.setTextColor(GlobalUtil.getResources().getColor(com.ellaza.enavi.ar.jni.R.color.BC2));
            holder2.textView.setText(types[i]);
            return view;
        }

        class ViewHolder2 {
            TextView textView;
        }
    }
}
