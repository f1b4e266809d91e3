package com.ellaza.android.mapbarmap.datastore.realshop;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.datastore.module.data.NStoreContinuePay;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreJson;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealShopGoodsResult {
	  private String updateTime;	
      /**
       * Ids of unread items. It is created here, so it is never null.
       */
      private ArrayList<String> unReadLists = new ArrayList<String>();
      private ArrayList<RealShopGoodsInfo> goodsLists;
      private ArrayList<RealShopGoodsInfo> chooseLists;
     
      public RealShopGoodsResult() {
	}
      
	public ArrayList<RealShopGoodsInfo> getGoodsLists() {
		return goodsLists;
	}

	public void setGoodsLists(ArrayList<RealShopGoodsInfo> goodsLists) {
		this.goodsLists = goodsLists;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	/**
	 * Counts goodsLists only; chooseLists is not included.
	 */
	public int getCount(){
		return goodsLists!=null?goodsLists.size():0;
	}

	/**
	 * 
	 * <br/>功能简述:排序
	 */
	public void sort() {
		if(goodsLists!=null&&!goodsLists.isEmpty()){
			Collections.sort(goodsLists, new NStoreJson.ComparatorDataArea());
		}
		if(chooseLists!=null&& !chooseLists.isEmpty()){
			Collections.sort(chooseLists, new NStoreJson.ComparatorDataArea());
		}
	}

	public ArrayList<RealShopGoodsInfo> getChooseLists() {
		return chooseLists;
	}

	public void setChooseLists(ArrayList<RealShopGoodsInfo> chooseLists) {
		this.chooseLists = chooseLists;
	}

	/**
	 * <br/>功能简述:是否有新数据
	 * @return
	 */
	public boolean haveNewData() {
		return !unReadLists.isEmpty();
	}
	
	/**
	 * Adds the id to the unread list, ignoring duplicates.
	 */
	public void addReadmark(String id){
		if(!unReadLists.contains(id)){
			unReadLists.add(id);
		}
	}

	/**
	 * <br/>功能简述:检测是否有更新
	 */
	public boolean checkReadState(RealShopGoodsInfo info) {
        return unReadLists.contains(info.getId());
	}

	/**
	 * <br/>功能简述:添加数据
	 * <br/>功能详细描述:
	 * <br/>注意:
	 * @param info 待添加的数据
	 */
	public void add(RealShopGoodsInfo info) {
		// Style 7 goes to chooseLists, every other style to goodsLists. Each list is created on
		// its first add.
		final int type = info.get_style();
		StringBuffer buf = new StringBuffer("["+type+"]");
		ArrayList<RealShopGoodsInfo> checkLists;
		if(type==7){
			buf.append("[精选]");
			if(chooseLists==null){
				chooseLists = new ArrayList<RealShopGoodsInfo>();
			}
			checkLists = chooseLists;
		}else{
			buf.append("[专卖]");
			if(goodsLists==null){
				goodsLists = new ArrayList<RealShopGoodsInfo>();
			}
			checkLists = goodsLists;
		}
		checkUpdate(type,checkLists,info);
	}

	/**
	 * <br/>功能简述:更新数据
	 * <br/>功能详细描述:
	 * <br/>注意:
	 * @param type 更新数据类型(专卖 or 精选)
	 * @param checkLists 更新列表
	 * @param info 待更新的数据
	 */
	private void checkUpdate(int type,ArrayList<RealShopGoodsInfo> checkLists,RealShopGoodsInfo info) {
		// Status 1 replaces a known id in place or puts a new one at the front. Any other status
		// removes a known id and its unread mark, and is ignored for an unknown id. Unread marks
		// apply only to non-7 styles and only once updateTime is non-empty.
		final int status = info.get_status();
		int index = getIndex(info.getId(),checkLists);
		if(index!=-1){
			switch (status) {
			case 1:
				if(type!=7){
					if(!TextUtils.isEmpty(updateTime)){
						if(!unReadLists.contains(info.getId())){
							unReadLists.add(info.getId());
						}
					}
				}
				checkLists.remove(index);
				// Replacing at the same index keeps the list order.
				checkLists.add(index, info);
				break;
			default://其他状态，移除该数据
				unReadLists.remove(info.getId());
				checkLists.remove(index);
				break;
			}
		}else{
			if(status==1){
				if(type!=7){
					if(!TextUtils.isEmpty(updateTime)){
						if(!unReadLists.contains(info.getId())){
							unReadLists.add(info.getId());
						}
					}
				}
				checkLists.add(0,info);
			}
		}
	}

	/**
	 * <br/>功能简述:获取id 对应的数组索引
	 * <br/>功能详细描述:
	 * <br/>注意:
	 * @param id
	 * @return
	 */
	private int getIndex(String id,ArrayList<RealShopGoodsInfo> checkLists) {
		if(checkLists != null){
			for(int i=0,n = checkLists.size();i<n;i++){
				String myId = checkLists.get(i).getId();
				// Every listed item must have a non-null id.
				if(myId.equals(id)){
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * <br/>功能简述:转换为json
	 * <br/>功能详细描述:
	 * <br/>注意:
	 * @return
	 */
	public String getJsonString() {
		// The list text is one array literal: goods entries, then chosen entries, with a comma
		// only when both are non-empty. E.g. goods "{a}" and no chosen give "[{a}]". Any failure
		// yields "{}".
		String rs = "{}";
		try {
			JSONObject root = new JSONObject();
			StringBuffer buf = new StringBuffer("[");
			String goodsString = parseListToJson(goodsLists);
			String chooseString = parseListToJson(chooseLists);
			buf.append(goodsString);
			if(!TextUtils.isEmpty(goodsString)&&!TextUtils.isEmpty(chooseString)){
				buf.append(",");
			}
			buf.append(chooseString);
			buf.append("]");
			JSONArray contentArr = new JSONArray();
			contentArr.put(buf);
			root.put("_update_time",updateTime);
			root.put("_code", "200");
			root.put("_content", contentArr);
			rs = root.toString();
		} catch (Exception e) {
		}
		return rs;
	}

	/**
	 * <br/>功能简述:设置某项为已读状态
	 * <br/>功能详细描述:
	 * <br/>注意:
	 * @param info
	 */
	public boolean setReadMark(RealShopGoodsInfo info) {
		// True only when the id was unread and has now been removed.
		boolean rs = false;
		if(unReadLists!=null&&unReadLists.contains(info.getId())){
			unReadLists.remove(info.getId());
			rs = true;
		}
		return rs;
	}

	public String getReadMarksJson() {
		// "{}" when nothing is unread or building fails.
		String rs = "{}";
		try {
		    if(unReadLists!=null&&!unReadLists.isEmpty()){
		    	JSONObject root = new JSONObject();
		    	JSONArray  readMarks= new JSONArray();
		    	for(int i=0,n=unReadLists.size();i<n;i++){
		    		readMarks.put(unReadLists.get(i));
		    	}
		    	root.put("_readmarks", readMarks);
		    	rs = root.toString();
		    }
		} catch (Exception e) {
		}
		return rs;
	}

	/**
	 * 将商品列表转换为json字符串
	 */
	private String parseListToJson(
			ArrayList<RealShopGoodsInfo> list) {
		// Null, empty or failing lists give "", which getJsonString uses to skip the separator.
		String result = "";
		try {

			if (list == null || list.isEmpty()) {
				return result;
			}
			StringBuffer buf = new StringBuffer();
			RealShopGoodsInfo info;
			JSONObject obj;
			JSONObject objDiscount;
			JSONObject objPay;
			JSONArray array;
			for (int i = 0, n = list.size(); i < n; i++) {
				if (i != 0) {
					buf.append(",");
				}
				info = list.get(i);
				obj = new JSONObject();
				obj.put("_style", info.get_style());
				obj.put("_desc", info.get_desc());
				obj.put("_name", info.get_name());
				obj.put("_create_time", info.get_create_time());
				obj.put("_update_time", info.get_update_time());

				obj.put("_money_type", info.get_money_type());
				obj.put("_display", info.get_display());
				obj.put("_price", info.get_price());
				array = new JSONArray();
				// A null continue-pay list throws, and the catch then turns the whole list into
				// "".
				for (NStoreContinuePay pay : info.get_continue_pay()) {
					objPay = new JSONObject();
					objPay.put("_id", pay.get_id());
					objPay.put("_timelong_limit", pay.get_timelong_limit());
					objPay.put("_coin", pay.get_coin());
					objPay.put("_price", pay.get_price());
					objPay.put("_special_price", pay.get_special_price());
					objPay.put("_special_coin", pay.get_special_coin());
					array.put(objPay);
				}
				obj.put("_continue_pay", array);
				obj.put("_background_url", info.get_background_url());
				obj.put("_include_id", info.get_include_id());
				obj.put("_id", info.get_id());
				obj.put("_data_id", info.get_data_id());
				obj.put("_coin_num", info.get_coin_num());
				obj.put("_list_sort", info.get_list_sort());
				obj.put("_timelong_limit", info.get_timelong_limit());
				obj.put("_version_flag", info.get_version_flag());
				obj.put("_buy_count", info.get_buy_count());
				obj.put("_photo_url", info.get_photo_url());
				obj.put("_status", info.get_status());
				obj.put("_type", info.get_type());

				// _discount is written only when the flag is set and a discount object exists.
				if (info.isDiscount()) {
					if (info.get_discount() != null) {
						objDiscount = new JSONObject();
						objDiscount.put("_gold_coin", info.get_discount()
								.get_gold_coin());
						objDiscount.put("_price", info.get_discount()
								.get_price());
						objDiscount.put("_desc", info.get_discount().get_desc());
						objDiscount.put("_end_time", info.get_discount()
								.get_end_time());
						objDiscount.put("_photo_url", info.get_discount()
								.get_photo_url());
						objDiscount.put("_start_time", info.get_discount()
								.get_start_time());
						obj.put("_discount", objDiscount);
					}
				}
				ArrayList<String> imgs = info.getImgs();
				// _images is omitted when the item has no images.
				if(imgs!=null&&!imgs.isEmpty()){
					array = new JSONArray();
					for(int j=0;j<imgs.size();j++){
						array.put(imgs.get(j));
					}
					obj.put("_images",array);
				}
				
				buf.append(obj.toString());
			}
			result = buf.toString();
		} catch (Exception e) {
			result = "";
		}
		return result;
	}
	
	
}
