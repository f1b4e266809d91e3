/*
 * Parses a payment configuration JSON array into static lists of payment types and price rows, and
 * keeps a current and a pending instance that read that shared static data. parseString2Json
 * routes each entry by its ename: price_table entries go to pasePriceTable, and every other entry
 * becomes a PayType, whose params string is split further for the yeepay, uupay and unpay clients.
 * It then builds a new instance with an ename lookup map. The static lists are only appended to,
 * so earlier parses stay in them.
 */
package com.ellaza.android.mapbarmap.paystore.module.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoJson {
	private String error_id;
	private String description;
	
	/**
	 * Collects every PayType parsed so far; parseString2Json makes payment_type refer to this very
	 * list, not a copy.
	 */
	private static List<PayType> list_payment_type = new ArrayList<PayType>();
	/**
	 * Scratch items are reused across entries, and payTypeItem is renewed for each PayType entry.
	 * Each is stored through copy(), so list elements do
	 * not alias the scratch object.
	 */
	private static PayType payTypeItem = new PayType();
	/**
	 * Each yeepay_client or uupay_client entry is given the whole static list, which also holds
	 * operators or params from earlier entries and earlier parses.
	 */
	private static List<YeepayOperator> yeepay_operators = new ArrayList<YeepayOperator>();
	private static YeepayOperator yeepayOper = new YeepayOperator();
	private static List<UupayParam> upayParams = new ArrayList<UupayParam>();
	private static UupayParam upayParam = new UupayParam();
	
	/**
	 * Scratch row and operator prices reused for every price_table segment; a field missing its
	 * value keeps the number from the previous segment.
	 */
	private static PriceTable priceTableItem = new PriceTable();
	private static PriceTableType TableType  = new PriceTableType();
	private static List<PayType> payment_type= new ArrayList<PayType>();
	private static List<PriceTable> price_table= new ArrayList<PriceTable>();
	
	/**
	 * Both getters create their object on first use; updateInstance() moves the pending one into
	 * instance and clears it, so promoting while none is pending leaves instance null until
	 * getInstance builds a fresh one.
	 */
	private static PayInfoJson instance;//主数据
	private static PayInfoJson updateInstance;//子数据，如遇更新后更新后赋值给主数据
	private PayUpdateState mUpdateState = PayUpdateState.INIT;
	public enum PayUpdateState{
		INIT,UPDATED
	}
	public PayUpdateState getmUpdateState() {
		return mUpdateState;
	}
	public static void setInstance(PayInfoJson mInfoJson) {
		instance = mInfoJson;
	}
	public static void setUpdateInstance(PayInfoJson mInfoJson) {
		updateInstance = mInfoJson;
	}
	public void setmUpdateState(PayUpdateState mUpdateState) {
		this.mUpdateState = mUpdateState;
	}
	public static PayInfoJson getUpdateInstance(){
		if(null == updateInstance){
			updateInstance = new PayInfoJson();
		}
		return updateInstance;
	}
	public static void updateInstance(){
		instance = updateInstance;
		updateInstance = null;
	}

	public static PayInfoJson getInstance(){
		if(null == instance){
			instance = new PayInfoJson();
		}
		return instance;
	}

	
	/**
	 * Splits on '&' into segments; only segments with exactly five comma-separated fields become
	 * rows, read by position as start, end, mobile, unicom and telecom, each taking the text after
	 * its ':'. For example "s:0,e:99,m:2,u:3,t:4" yields a row 0 to 99 with prices 2, 3 and 4. A
	 * non-number throws NumberFormatException, which parseString2Json does not catch.
	 */
	public static void pasePriceTable(String strTable){
		if(null == strTable) return ;
		final String quotaseq = "\\&";
		final String shengseq = ",";
		final String segseq = ":";
		String[] priceTable = strTable.split(quotaseq);
		for(int i = 0; i < priceTable.length; i++){
			String[] strYeepay = priceTable[i].split(shengseq);
			if(strYeepay.length == 5){
				String[] strYeeType = strYeepay[0].split(segseq);//start
				if(strYeeType.length == 2){
					priceTableItem.setStart(Integer.parseInt(strYeeType[1]));
				}
				
				strYeeType = strYeepay[1].split(segseq);//end
				if(strYeeType.length == 2){
					priceTableItem.setEnd(Integer.parseInt(strYeeType[1]));
				}
				
				strYeeType = strYeepay[2].split(segseq);//chinamobile
				if(strYeeType.length == 2){
					TableType.setChinamobile(Integer.parseInt(strYeeType[1]));
				}
				
				strYeeType = strYeepay[3].split(segseq);//unicom
				if(strYeeType.length == 2){
					TableType.setUnicom(Integer.parseInt(strYeeType[1]));
				}
				
				strYeeType = strYeepay[4].split(segseq);//telecom
				if(strYeeType.length == 2){
					TableType.setTelecom(Integer.parseInt(strYeeType[1]));
				}
				priceTableItem.setType(TableType);	
				price_table.add(priceTableItem.copy());
			}
		}
	}
	/**
	 * A JSONException stops the loop and is printed, skipping the assignment to payment_type, yet
	 * the method still builds and returns an instance from the list already there; only a failure
	 * while filling the ename map returns null.
	 */
	public static PayInfoJson parseString2Json(String json) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonOb = jsonArray.getJSONObject(i);
				if(null != jsonOb){
					// Every entry needs an ename: getString throws JSONException when it is
					// absent, which ends the parse at this entry.
					String cfgStr = jsonOb.getString("ename");
					if(cfgStr.equalsIgnoreCase("price_table")){
						String pricetable = jsonOb.getString("params");
						PayInfoJson.pasePriceTable(pricetable);
					}else{
						// A fresh PayType per entry, so optional fields absent from this entry are
						// not carried over from the previous one.
						payTypeItem = new PayType();
						if (jsonOb.has("ename")) {
							payTypeItem.setEname(jsonOb.getString("ename"));
						}
						if(jsonOb.has("cname")){
							payTypeItem.setCname(jsonOb.getString("cname"));
						}
						if (jsonOb.has("notify_url")) {
							payTypeItem.setNotify_url(jsonOb.getString("notify_url"));
						}
						if (jsonOb.has("submit_url")) {
							payTypeItem.setSubmit_url(jsonOb.getString("submit_url"));
						}
						if (jsonOb.has("merId")) {
							payTypeItem.setMerId(jsonOb.getString("merId"));
						}
						if (jsonOb.has("goodsId")) {
							payTypeItem.setGoodsId(jsonOb.getString("goodsId"));
						}
						if (jsonOb.has("price")) {
							payTypeItem.setPrice(jsonOb.getString("price"));
						}
						if (jsonOb.has("code")){
							payTypeItem.setCode(jsonOb.getString("code"));
						}
						if (jsonOb.has("to")){
							payTypeItem.setSendTo(jsonOb.getString("to"));
						}
						if(cfgStr.equalsIgnoreCase("yeepay_client")){
							String strYeepayName = jsonOb.getString("params");
							final String quotaseq = "\\&";
							final String shengseq = ",";
							final String segseq = ":";
							String[] strYeepayName1 = strYeepayName.split(quotaseq);
							for(int j = 0; j < strYeepayName1.length; j++){
								String[] strYeepay = strYeepayName1[j].split(shengseq);
								// Each '&' segment needs exactly two fields, read as ename then
								// cname after their ':'; other segments are skipped.
								if(strYeepay.length == 2){
									String[] strYeeType = strYeepay[0].split(segseq);
									if(strYeeType.length == 2){
										yeepayOper.setEname(strYeeType[1]);
									}
									strYeeType = strYeepay[1].split(segseq);
									if(strYeeType.length == 2){
										yeepayOper.setCname(strYeeType[1]);
									}
									yeepay_operators.add(yeepayOper.copy());
								}
							}
							payTypeItem.setYeepay_operators(yeepay_operators);
						}else if(cfgStr.equalsIgnoreCase("uupay_client")){
							String strParams = jsonOb.getString("params");
							final String quotaseq = "\\&";
							final String shengseq = ",";
							final String segseq = ":";
							String[] strYeepayName1 = strParams.split(quotaseq);
							for(int j = 0; j < strYeepayName1.length; j++){
								String[] strYeepay = strYeepayName1[j].split(shengseq);
								if(strYeepay.length == 3){
									String[] strYeeType = strYeepay[0].split(segseq);
									if(strYeeType.length == 2){
										upayParam.setPrice(strYeeType[1]);
									}
									strYeeType = strYeepay[1].split(segseq);
									if(strYeeType.length == 2){
										upayParam.setChannel(strYeeType[1]);
									}
									strYeeType = strYeepay[2].split(segseq);
									if(strYeeType.length == 2){
										upayParam.setTo(strYeeType[1]);
									}
									upayParams.add(upayParam.copy());
								}
							}
							payTypeItem.setUupay_params(upayParams);
						}else if(cfgStr.equalsIgnoreCase("unpay_client")){
							String strParams = jsonOb.getString("params");
							final String quotaseq = "\\&";
							final String shengseq = ",";
							final String segseq = ":";
							String[] strYeepayName1 = strParams.split(quotaseq);
							for(int j = 0; j < strYeepayName1.length; j++){
								String[] strYeepay = strYeepayName1[j].split(shengseq);
								// The first of the three fields is ignored; channel and recipient
								// go straight onto the PayType, overwriting any "to" value read
								// above, and with several segments the last one wins.
								if(strYeepay.length == 3){
									String[] strYeeType = strYeepay[1].split(segseq);
									if(strYeeType.length == 2){
										payTypeItem.setsChannel(strYeeType[1]);
									}
									strYeeType = strYeepay[2].split(segseq);
									if(strYeeType.length == 2){
										payTypeItem.setSendTo(strYeeType[1]);
									}
								}
							}
						}
						list_payment_type.add(payTypeItem.copy());
					}
				}
			}
			
		    payment_type = list_payment_type;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		PayInfoJson mInstance = new PayInfoJson();
		try{
			if(null != mInstance.getPayment_type()){
				for(PayType payType : mInstance.getPayment_type()){
					// Entries sharing an ename collapse to the last one listed, since put replaces
					// the earlier value.
					mInstance.payType2Enames.put(payType.getEname(), payType);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			mInstance = null;
		}
		return mInstance;
	}
	private HashMap<String,PayType> payType2Enames = new HashMap<String,PayType>();
	public PayType getPayTypeByEname(String ename){
		return payType2Enames.get(ename);
	}
	public HashMap<String,PayType> getPayType2Enames(){
		return payType2Enames;
	}
	
	public List<PriceTable> getPrice_table() {
		return price_table;
	}
	
	public enum OPERATOR{
		MOBILE,UNICOM,TELECOM
	}
	/**
	 * Scans every row and keeps the price of the last row whose range holds realPrice, or -1 when
	 * none does; an end of -1 marks an open-ended row. With rows 0 to 99 (mobile 2) and 100 to -1
	 * (mobile 5), realPrice 150 for MOBILE gives 5 and realPrice 50 gives 2.
	 */
	public int getPayPrice(int realPrice, OPERATOR operator){
		int payPrice = -1;
		for(PriceTable pt : price_table){
			if(!((pt.getEnd() == -1 && realPrice >= pt.getStart())
					|| (realPrice >= pt.getStart() && realPrice <= pt.getEnd()))){
				continue;
			}
			switch (operator) {
			case MOBILE:
				payPrice = pt.getType().getChinamobile();
				break;
			case UNICOM:
				payPrice = pt.getType().getUnicom();
				break;
			case TELECOM:
				payPrice = pt.getType().getTelecom();
				break;
			default:
				break;
			}
		}
		return payPrice;
	}


	public String getError_id() {
		return error_id;
	}

	public String getDescription() {
		return description;
	}

	public List<PayType> getPayment_type() {
		return payment_type;
	}
	
	/**
	 * Although an instance method, it replaces the static list that every instance returns from
	 * getPayment_type.
	 */
	public void setPayment_type(List<PayType> payment_type){
		PayInfoJson.payment_type = payment_type;
	}

	@Override
	public String toString() {
		return "PayInfoJson [error_id=" + error_id + ", description="
				+ description + ", payment_type=" + payment_type + "]";
	}
}
