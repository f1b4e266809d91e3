/*
 * Edits a favorite point and then either saves the changes or stores it as a new favorite.
 * onCreate takes the POI from the FAVORITY_POINT extra or, failing that, from ResultContainer.
 * setInfo fills the fields, strips some HTML blocks from the detail and, when the region name is
 * empty, requests it by coordinates in the background. On save, checkInfo requires a name, and a
 * new POIObject is built from the fields plus the coordinates, region, link, type and favorite id
 * of mPOIObject. ResultContainer.isEditFavorite then chooses between updating the existing
 * favorite and inserting a new one after a duplicate check.
 */
package com.ellaza.android.mapbarmap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.datamodel.DataAnalysis;
import com.ellaza.android.map.provider.FavoriteProviderUtil;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.mapbarmap.util.Utils;

import java.util.Iterator;
import java.util.Vector;

/**
 * 收藏编辑页面，该页面用于编辑，收藏的点信息。
 */
public class FavoriteEditActivity extends MSubActivity implements View.OnClickListener {
	
	private static final int dataFlag = 1;
	private EditText favorite_editor_name;
	private EditText favorite_editor_address;
	private EditText favorite_editor_phone;
	private EditText favorite_editor_else;
	/**
	 * The POI shown by setInfo; onClick copies its non-editable fields, so setInfo must have
	 * received a non-null POI before a save.
	 */
	private POIObject mPOIObject;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.title_favorite_edit);
		//这个时候是收藏面编辑处理
		setContentView(R.layout.layer_favorite_editor);
		favorite_editor_name = (EditText) findViewById(R.id.favorite_editor_name);
		favorite_editor_address = (EditText) findViewById(R.id.favorite_editor_address);
		favorite_editor_phone = (EditText) findViewById(R.id.favorite_editor_phone);
		favorite_editor_else = (EditText) findViewById(R.id.favorite_editor_else);
		favorite_editor_save = (Button) findViewById(R.id.favorite_editor_save);
		
		POIObject postPoi = null;
		Intent intent = this.getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				postPoi = (POIObject) bundle.get("FAVORITY_POINT");
			}
		}
		if(postPoi != null){
			setInfo(postPoi);
		}else{
			setInfo(ResultContainer.getMPoiObject());
		}
		favorite_editor_save.setOnClickListener(this);
	}
	
	private Button favorite_editor_save;
	
	
	@Override
	public void onClick(View v) {
			if (this.checkInfo()) {
				String mName = favorite_editor_name.getText().toString();
				String mAddress = favorite_editor_address.getText().toString();
				String mPhone = favorite_editor_phone.getText().toString();
				POIObject poi = new POIObject();
				String mDetail = favorite_editor_else.getText().toString();
				if(Utils.isStrAvail(mDetail)){
					// Any literal <br> left in the edited detail becomes a newline before saving.
					mDetail = mDetail.replaceAll("<br>","\n");
				}
				poi.setName(mName);
				poi.setAddress(mAddress);
				poi.setPhone(mPhone);
				poi.setDetail(mDetail);
				poi.setLat(mPOIObject.getLat());
				poi.setLon(mPOIObject.getLon());
				poi.setRegionName(mPOIObject.getRegionName());
				poi.setLink(mPOIObject.getLink());
				poi.setTypeName(mPOIObject.getTypeName());
				poi.setFavID(mPOIObject.getFavID());
				if(ResultContainer.isEditFavorite){
					ResultContainer.setMPoiObject(poi);
					FavoriteProviderUtil.updateFavorite(this, poi);
					Toast.makeText(this,"已成功修改", Toast.LENGTH_SHORT).show();
				}else{
					// On a duplicate this returns without finishing; the dialog's button finishes
					// the activity instead.
					if(checkHave(poi))
						return;
					FavoriteProviderUtil.insertSuggestion(this, poi, 1, 0);
					Toast.makeText(this,"已成功收藏", Toast.LENGTH_SHORT).show();
				}
				backActivity();
		}
	}
	
	/**
	 * Treats an existing favorite as a duplicate only when its name is equal and its lat and lon
	 * are exactly equal. In that case it shows a dialog and returns true.
	 */
	private boolean checkHave(POIObject mPoi) {
		Vector<POIObject> vPois = FavoriteProviderUtil.getAlls(this, 1, -1);
		if(vPois != null && !vPois.isEmpty()){
			for(POIObject poi : vPois){
				if(poi.getName().equals(mPoi.getName())){
					if(poi.getLat() == mPoi.getLat() && poi.getLon() == mPoi.getLon()){
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
					    builder.setMessage("相同地址已存在，不用再次加入！");
					    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
							
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								// Consumes the search key so it has no effect while the dialog is
								// open.
								if(keyCode == KeyEvent.KEYCODE_SEARCH){
									return true;
								}
								return false;
							}
						});
					    builder.setNegativeButton("确 定", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
								backActivity();
					        }});
					    builder.show();
					    return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * 根据参数，设定页面各个组件的值，如果参数poi为null，则不做处理
	 * @param poi 页面组件的值来源
	 */
	private void setInfo(POIObject poi){
		if(null == poi){
			return;
		}
		mPOIObject = poi;
		favorite_editor_name.setText(poi.getName());
		favorite_editor_address.setText(poi.getAddress());
		favorite_editor_phone.setText(poi.getPhone());
		favorite_editor_name.requestFocus();
		Editable digest = favorite_editor_name.getEditableText();
		if (digest != null)
			Selection.setSelection(digest, digest.length());
		
		String detail=poi.getDetail();
		if (Utils.isStrAvail(detail)){
			//去除"点评网点信息"中的"添加新信息的"
			int startIndex = detail.indexOf("<br><br><table");
			int endIndex = detail.indexOf("</table>");
			if (startIndex != -1 && endIndex != -1){
				detail = detail.substring(0, startIndex) + detail.substring(endIndex, detail.length());
			}
			//去除"附件图片"
			startIndex = detail.indexOf("<center><br><img");
			if (startIndex == -1 )
				startIndex = detail.indexOf("<center><img");
			endIndex = detail.indexOf("</center>");
			if (startIndex !=-1 && endIndex != -1){
				detail=detail.substring(0, startIndex) + detail.substring(endIndex, detail.length());
			}
			//过滤换行符
			detail=detail.replaceAll("\r\n","<br>").replaceAll("\n","<br>").replaceAll("\r","<br>");
			Spanned spanned = Html.fromHtml(detail);
			favorite_editor_else.setText(spanned);
		}
		// Region lookup runs only when the region is missing; its result arrives later and is
		// written into this same POI.
		if(TextUtils.isEmpty(poi.getRegionName()))
			getPoiCityName(poi);
	}

	/**
	 * 调用geocoding接口解析城市      
	 * 将lon lat解析成 city Name
	 * @param poi
	 */
	private void getPoiCityName(final POIObject poi) {
		StringBuffer url = new StringBuffer();
		// Longitude comes before latitude in the query, each passed through
		// DataAnalysis.getEncryptNum.
		url.append("http://geo.service.example/")
			.append("search/?gb=02&")
			.append("&ch=utf-8").append("&tp=8&q=")
			.append(DataAnalysis.getEncryptNum(poi.getLon()))
			.append(",").append(DataAnalysis.getEncryptNum(poi.getLat()));
		HttpHandler http = new MapHttpHandler(this, 3, 0);
		http.setRequestUrl(url.toString());
		http.setHttpListener(new HttpConnectionListener() {
			
			@Override
			public void downloadEnd(HttpHandler http, Object data) {
				if(data != null){
					String cityName = DataAnalysis.getGeoCodingCity((String) data);
					if(cityName != null){
						poi.setRegionName(cityName);
					}
				}
			}
		});
		http.execute();
	}
	
	/**
	 * 验证数据：名称不能为空
	 * @return 表示是否验证通过
	 */
	private boolean checkInfo(){
		String name = favorite_editor_name.getText().toString();
		boolean result = true;
		// Only an exactly empty name is rejected; a name of spaces passes.
		if ("".equals(name)) {
			Toast.makeText(this, "请输入名称。", Toast.LENGTH_SHORT).show();
			result = false;
		}
		return result;
	}
	
	private void backActivity(){
		// Every exit reports RESULT_OK, including back without saving.
		setResult(RESULT_OK,null);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK://返回键
			this.backActivity();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
