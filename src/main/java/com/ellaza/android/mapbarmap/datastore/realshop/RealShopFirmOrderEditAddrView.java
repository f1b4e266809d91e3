/*
 * Drives a form for entering or editing a delivery address: recipient, detailed address, postcode,
 * phone, and province, city and area chosen one after another from list dialogs. onResume resets
 * the form, and when given a filter holding a RealShopAddrInfo it fills the fields and looks up
 * each region index in turn. onClick and showDialog keep the three indexes consistent, so that
 * choosing a higher level clears the levels below it. onNaviBarRightClick validates the input and
 * sends an add or update request. onProviderResponse then returns to the screen recorded in
 * mFromPos, passing the saved address back.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopProvider.RealShopRequest;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

/**
 * 订单- 填写或编辑收货地址
 * 
 */
public class RealShopFirmOrderEditAddrView extends RealShopFirmOrderBaseView implements View.OnClickListener {
	
	/**
	 * Tells showDialog which level a list belongs to, and so which index and field the tapped item
	 * updates.
	 */
	private static final int DIALOG_FLAG_PROVINCE = 0;
	private static final int DIALOG_FLAG_CITY = 1;
	private static final int DIALOG_FLAG_AREA = 2;
	
	private Context mContext;
	private EditText realshop_editaddr_accepter;
	private EditText realshop_editaddr_address;
	private EditText realshop_editaddr_postcode;
	private EditText realshop_editaddr_phone;
	private TextView realshop_editaddr_province;	// 省
	private TextView realshop_editaddr_city;		// 市
	private TextView realshop_editaddr_area;    	// 区
	
	private RealShopAddrInfo mMyAddrInfo;
	/**
	 * True whenever onResume received a non-null filter. It makes the save an update and sets flag
	 * 1 on the filter sent back after success.
	 */
	private boolean isEditAddrInfo;
	/**
	 * Screen identifier from onResume, handed back to showPrevious both on back and after a
	 * successful save.
	 */
	private int mFromPos = 0; 		// 来源界面
	/**
	 * The three indexes use -1 for "not chosen". The city index points into the province's city
	 * list and the area index into that city's area list, so a lower index only makes sense while
	 * the higher ones are unchanged.
	 */
	private int mProvinceIndex = -1;
	private int mCityIndex = -1;
	private int mAreaIndex = -1;
	

	public RealShopFirmOrderEditAddrView(Context context, View view, RealShopFirmOrderInterface rsfoi) {
		super(context, view, rsfoi);
		this.mContext = context;
		realshop_editaddr_accepter = (EditText) view.findViewById(R.id.realshop_editaddr_accepter);
		realshop_editaddr_address = (EditText) view.findViewById(R.id.realshop_editaddr_address);
		realshop_editaddr_postcode = (EditText) view.findViewById(R.id.realshop_editaddr_postcode);
		realshop_editaddr_phone = (EditText) view.findViewById(R.id.realshop_editaddr_phone);
		realshop_editaddr_province = (TextView) view.findViewById(R.id.realshop_editaddr_province);
		realshop_editaddr_city = (TextView) view.findViewById(R.id.realshop_editaddr_city);
		realshop_editaddr_area = (TextView) view.findViewById(R.id.realshop_editaddr_area);
		realshop_editaddr_province.setOnClickListener(this);
		realshop_editaddr_city.setOnClickListener(this);
		realshop_editaddr_area.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.realshop_editaddr_province:	// 省
			String[] provinceArr = RealShopDataManager.getInstance(mContext).getProvinces();
			if (provinceArr != null && provinceArr.length != 0)
				showDialog(DIALOG_FLAG_PROVINCE, provinceArr);
			break;
			
        case R.id.realshop_editaddr_city:	// 市
			// The city list is looked up by province index, so it cannot be shown before a
			// province is picked.
			if (mProvinceIndex == -1) {
				showToast("请选择省份");
				break;
			}
			String[] cityArr = RealShopDataManager.getInstance(mContext).getCitys(mProvinceIndex);
			if (cityArr != null && cityArr.length != 0)
				showDialog(DIALOG_FLAG_CITY, cityArr);
			break;
			
        case R.id.realshop_editaddr_area:	// 区
			// The area list needs both indexes. If the province is set but the city is not, this
			// same city prompt is shown.
			if (mProvinceIndex == -1 || mCityIndex == -1) {
				showToast("请选择城市");
				break;
			}
			String[] areaArr = RealShopDataManager.getInstance(mContext).getAreas(mProvinceIndex, mCityIndex);
			if (areaArr != null && areaArr.length != 0)
				showDialog(DIALOG_FLAG_AREA, areaArr);
			break;
		}
	}
	
	
	/**
	 * 弹出省、市或区的选择列表
	 * @param flag
	 * @param arrs
	 */
	private void showDialog(final int flag, final String[] arrs) {
		// Hides the keyboard before the list dialog opens.
		mRSFOInterface.hideSoftInput(realshop_editaddr_accepter);	// 隐藏键盘
		new AlertDialog.Builder(mContext)
        .setTitle("请选择")
        .setItems(arrs, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	String text = arrs[which];
            	switch (flag) {
				case DIALOG_FLAG_PROVINCE:
					// Picking the same province again returns early, so the chosen city and area
					// survive.
					if (mProvinceIndex == which)	// 相同，不处理
						break;
					mProvinceIndex = which;
					// A new province makes the old city and area indexes point into the wrong
					// lists, so both are cleared along with their text.
					mCityIndex = -1;
					mAreaIndex = -1;
					realshop_editaddr_province.setText(text);
					
					String[] cityArr = RealShopDataManager.getInstance(mContext).getCitys(mProvinceIndex);
					realshop_editaddr_city.setText("");
					realshop_editaddr_area.setText("");
					// With no cities, both fields show the "暂无" hint. With exactly one city it is
					// chosen as index 0, but the area list is not loaded until the area field is
					// tapped. With several cities the user is prompted to choose.
					if (cityArr == null || cityArr.length == 0) {
						realshop_editaddr_city.setHint("暂无");
						realshop_editaddr_area.setHint("暂无");
					}
					else if (cityArr.length == 1) {
						// 当市为一个时，默认为选中
						mCityIndex = 0;
						realshop_editaddr_city.setText(cityArr[0]);
					}
					else {
						realshop_editaddr_city.setHint("请选择");
						realshop_editaddr_area.setHint("请选择");
					}
					break;
					
				case DIALOG_FLAG_CITY:
					if (mCityIndex == which)
						break;
					mCityIndex = which;
					mAreaIndex = -1;
					realshop_editaddr_city.setText(text);
					realshop_editaddr_area.setText("");
					
					// Uses the province index already set. The city dialog can only open after
					// that index is set.
					String[] areaArr = RealShopDataManager.getInstance(mContext).getAreas(mProvinceIndex, mCityIndex);
					if (areaArr == null || areaArr.length == 0) {
						realshop_editaddr_area.setHint("暂无");
					}
					else if (areaArr.length == 1) {
						// 当区县为一个时，默认为选中
						mAreaIndex = 0;
						realshop_editaddr_area.setText(areaArr[0]);
					}
					else {
						realshop_editaddr_area.setHint("请选择");
					}
					break;
					
				case DIALOG_FLAG_AREA:
					if (mAreaIndex == which)
						break;
					mAreaIndex = which;
					realshop_editaddr_area.setText(text);
					break;
				}
            }
        })
        .setPositiveButton("取消", null)
        .show();
	}


	@Override
	public void onResume(int from, RealShopFilter rsFilter) {
		// 加载区域数据
		RealShopDataManager.getInstance(mContext).initAreaJson(mContext);
		
		mFromPos = from; // 界面来源
		// Resetting on every resume stops a selection left from an earlier address from leaking
		// into this one.
		mProvinceIndex = -1;
		mCityIndex = -1;
		mAreaIndex = -1;
		mMyAddrInfo = null;
		isEditAddrInfo = false;
		
		if (rsFilter != null) {
			isEditAddrInfo = true; // 编辑地址
			mMyAddrInfo = (RealShopAddrInfo)rsFilter.getObject();
			if (mMyAddrInfo != null) {
				realshop_editaddr_accepter.setText(mMyAddrInfo.getName());
				realshop_editaddr_address.setText(mMyAddrInfo.getAddress());
				realshop_editaddr_postcode.setText(mMyAddrInfo.getPostcode());
				realshop_editaddr_phone.setText(mMyAddrInfo.getPhone());
				realshop_editaddr_province.setText("");
				realshop_editaddr_city.setText("");
				realshop_editaddr_area.setText("");
				
				// Each level is looked up by name under the level above it and stops at the first
				// name not found. For example, if the city is unknown, the province shows, the
				// city and area stay blank, and their indexes stay -1.
				mProvinceIndex = RealShopDataManager.getInstance(mContext).getProvinceIndex(mMyAddrInfo.getProvince());
				if (mProvinceIndex == -1)			// 取不到省的index
					return;
				realshop_editaddr_province.setText(mMyAddrInfo.getProvince());	// 省
				
				mCityIndex = RealShopDataManager.getInstance(mContext).getCityIndex(mProvinceIndex, mMyAddrInfo.getCity());
				if (mCityIndex == -1) 				// 取不到市的index
					return;
				realshop_editaddr_city.setText(mMyAddrInfo.getCity());	// 市
				
				mAreaIndex = RealShopDataManager.getInstance(mContext).getAreaIndex(mProvinceIndex, mCityIndex, mMyAddrInfo.getArea());
				if (mAreaIndex == -1)
					return;
				realshop_editaddr_area.setText(mMyAddrInfo.getArea());	// 区
			}
		}
		
		// Also covers a filter whose object is null. The form is cleared, and because mMyAddrInfo
		// is null the save takes the add branch.
		if (mMyAddrInfo == null) {
			// 清空 填写或编辑收货地址
			realshop_editaddr_accepter.setText("");
			realshop_editaddr_address.setText("");
			realshop_editaddr_postcode.setText("");
			realshop_editaddr_phone.setText("");
			realshop_editaddr_province.setText("");
			realshop_editaddr_city.setText("");
			realshop_editaddr_area.setText("");
		}
	}


	@Override
	public void onStop() {
		
	}


	@Override
	public boolean onKeyBack() {
		// Going back passes a null filter, so the previous screen gets no address.
		mRSFOInterface.hideSoftInput(realshop_editaddr_accepter);	// 隐藏键盘
		mRSFOInterface.showPrevious(mFromPos, null);
		return true;
	}
	
	
	@Override
	public void onNaviBarRightClick() {
		MapNaviAnalysis.onEvent(mContext, "realshop", "下单-保存收货地址");
		// 保存地址
		String name = realshop_editaddr_accepter.getText().toString();
		// Blank input is checked after trimming, but the 10-character limit counts the raw string,
		// including spaces.
		if (TextUtils.isEmpty(name.trim())) {
			showToast("请填写收货人");
			return;
		}
		if (name.length() > 10) {
			showToast("收货人不能超过10个字符");
			return;
		}
		
		String province = realshop_editaddr_province.getText().toString();
		String city = realshop_editaddr_city.getText().toString();
		String area = realshop_editaddr_area.getText().toString();
		// Uses the displayed text rather than the indexes, and joins the three as
		// "province,city,area", for example "A,B,C".
		if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)) {
			showToast("请选择行政区域");
			return;
		}
		StringBuffer disSb = new StringBuffer(province);
		disSb.append("," + city);
		disSb.append("," + area);
		String district = disSb.toString();
		
		String address = realshop_editaddr_address.getText().toString();
		if (TextUtils.isEmpty(address)) {
			showToast("请填写详细地址");
			return;
		}
		if (address.length() > 120) {
			showToast("详细地址不能超过120个字符");
			return;
		}
		
		String postcode = realshop_editaddr_postcode.getText().toString();
		// The postcode is optional. If it is not blank it must be exactly 6 characters; only the
		// length is checked here.
		if (!TextUtils.isEmpty(postcode.trim()) && postcode.length() != 6) {
			showToast("邮政编码只能为6位数字");
			return;
		}
		
		String phone = realshop_editaddr_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("请填写手机号码");
			return;
		}
		// The phone must be exactly 11 characters long.
		if (phone.length() != 11) {
			showToast("请输入11位的手机号码");
			return;
		}
		// Only the joined district string carries the region. Province, city and area are not set
		// one by one.
		RealShopAddrInfo myAddrInfo = new RealShopAddrInfo();
		myAddrInfo.setName(name);
		myAddrInfo.setDistrict(district);
		myAddrInfo.setAddress(address);
		myAddrInfo.setPostcode(postcode);
		myAddrInfo.setPhone(phone);
		mRSFOInterface.showProgress("正在保存中...");
		// An update keeps the original id. mMyAddrInfo is replaced now so that onProviderResponse
		// can hand the new data back.
		if (isEditAddrInfo && mMyAddrInfo != null) { // 修改收货地址
			myAddrInfo.setId(mMyAddrInfo.getId());
			mMyAddrInfo = myAddrInfo;
			mRSFOInterface.getRealShopProvider().updateUserAddressById(RealShopRequest.UpdateUserAddrById, myAddrInfo);
		} else { // 添加收货地址
			mMyAddrInfo = myAddrInfo;
			mRSFOInterface.getRealShopProvider().addUserAddress(RealShopRequest.AddUserAddress, myAddrInfo);
		}
	}
	
	
	@Override
	public void onProviderResponse(RealShopRequest request, int errorType, RealShopProviderResult result) {
		// The progress shown by the save is hidden for every response, including a null result.
		mRSFOInterface.hideProgress();
		if (result != null) {
			// Success needs a non-null result, errorType 0, and one of the two address requests.
			// Other requests that pass through here fall into the else branch.
			if (errorType == 0 && (request == RealShopRequest.AddUserAddress
					|| request == RealShopRequest.UpdateUserAddrById)) {		// 添加地址或更新地址成功
				RealShopFilter rsFilter = new RealShopFilter();
				if (isEditAddrInfo)
					rsFilter.setFlag(1);
				rsFilter.setObject(mMyAddrInfo);
				mRSFOInterface.hideSoftInput(realshop_editaddr_accepter); // 隐藏键盘
				mRSFOInterface.showPrevious(mFromPos, rsFilter);
				showToast("保存成功");
			}
			else {
				// A failure shows the server's reason only when there is one. Otherwise the user
				// stays on the form with no message.
				if (!TextUtils.isEmpty(result.getReason())) {
					showToast(result.getReason());
				}
			}
		}
	}
}
