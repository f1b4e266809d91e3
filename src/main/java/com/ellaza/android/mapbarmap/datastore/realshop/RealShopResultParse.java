/*
 * Turns raw JSON response strings from the shop server into RealShopProviderResult objects. Each
 * public static parser handles one response shape and stamps the current time. On success it sets
 * response code 1, the parsed payload and a count; otherwise it sets code 0 and a reason. A known
 * error code, an empty list or the server's own message gives a specific reason, while unparsable
 * text or any thrown exception falls through to a shared server-busy reason. The parsers share no
 * state and can be called in any order; getOrderErr only serves the create-order parser.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ellaza.android.mapbarmap.paystore.util.WechatPayEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:结果解析类</br>
 */

public class RealShopResultParse {
	/**
	 * err 解析
	 * @param err
	 */
	public static RealShopProviderResult parseErrorResult(String err){
		// Builds a failed result (code 0) carrying err unchanged as its reason; the catch only
		// turns a failure while building into a null return.
		RealShopProviderResult pr = null;
		try {
			pr = new RealShopProviderResult();
			pr.setResponseCode(0);
			pr.setActTime(System.currentTimeMillis());
			pr.setReason(err);
		} catch (Exception e){
			e.printStackTrace();
			pr = null;
		}
		return pr;
	}
	
	/**
	 * 通用接口，例子：{"code":200,"_message":""}
	 * @param strResult
	 */
	public static RealShopProviderResult parseResponeResult(String strResult){
		// Reads the plain "code" key, unlike the "_code" key used by the goods, order and
		// create-order parsers. 200 gives code 1 with no reason, and 3080 gives code 0 with the
		// address-exists message; any other code, a missing key or text that is not a JSON object
		// falls through to the server-busy reason.
		RealShopProviderResult pr = new RealShopProviderResult();
		pr.setActTime(System.currentTimeMillis());
		
		try {
			JSONObject json = new JSONObject(strResult);
			if(json.has("code")){
				int code = json.getInt("code");
				if(code == 200){
					pr.setResponseCode(1);
					return pr;
				}else if(code == 3080){
					pr.setResponseCode(0);
					pr.setReason("地址已存在！");
					return pr;
				}
			}
		} catch (Exception e) {}
		pr.setResponseCode(0);
		pr.setReason("服务器繁忙，请稍后重试！");
		return pr;
	}
	
	/**
	 * 解析商品列表  例子：{"_code":200,"_content":"[ ... ]","_message":""}
	 * <p>id：商品编号
	 * <p>_style：1 代表普通商品，7是搭配套餐
	 * <p>_status:商品状态 1：上线 2：草稿 3：下线 0：删除
	 * @param strResult
	 * @return
	 */
	public static RealShopProviderResult parseRealShopResult(String strResult) {
		// Success needs _code 200 and at least one kept ordinary item; the payload is a
		// RealShopGoodsResult holding goods and bundle lists plus _update_time (null when absent),
		// and the count comes from its getCount.
		RealShopProviderResult pr = new RealShopProviderResult();
		pr.setActTime(System.currentTimeMillis());
		
		try {
			JSONObject json = new JSONObject(strResult);
			if(json.has("_code")){
				int code = json.getInt("_code");
				if(code == 200){
					String update_time = null;
					if(json.has("_update_time")){
						update_time = json.getString("_update_time");
					}
					if(json.has("_content")){
						ArrayList<RealShopGoodsInfo> goodslists = new ArrayList<RealShopGoodsInfo>();
						ArrayList<RealShopGoodsInfo> chooselists = new ArrayList<RealShopGoodsInfo>();
						
						String str;
						// _content must be a real JSON array; each element is read as text and
						// parsed again as an array of goods, so an element may be a nested array
						// or a string holding one. An element that is neither throws and fails the
						// whole response with the busy reason.
						JSONArray arrObjs = json.getJSONArray("_content");
						int len = arrObjs.length();
						for (int i = 0; i < len; i++) {
							str = arrObjs.getString(i);
							JSONArray arrItemObjs = new JSONArray(str);
							int itemLen = arrItemObjs.length();
							for(int j = 0; j < itemLen; j++){
								JSONObject itemObj = arrItemObjs.getJSONObject(j);
								
								// A missing _status stays -1, so such items are skipped just like
								// drafts, offline or deleted goods; only status 1 is kept.
								int status = -1;
								if(itemObj.has("_status")){
									status = itemObj.getInt("_status");
								}
								
								//商品状态 1：上线 2：草稿 3：下线 0：删除
								if(status == 1){
									//商品有效，再验证商品列表
									int type = -1;
									// A missing _style stays -1 and, like every style other than
									// 7, sends the item to the ordinary goods list.
									if(itemObj.has("_style")){
										type = itemObj.getInt("_style");
									}
									
									String id = null;
									if(itemObj.has("_id")){
										id = itemObj.getString("_id");
									}
									// Items with a missing or empty _id are dropped without
									// affecting the rest.
									if(!TextUtils.isEmpty(id)){
										RealShopGoodsInfo info = new RealShopGoodsInfo();
										info.setId(id);
										
										String name = "";
										if(itemObj.has("_name")){
											name = itemObj.getString("_name");
										}
										info.setName(name);
										
										String desc = "";
										if(itemObj.has("_desc")){
											desc = itemObj.getString("_desc");
										}
										info.setDesc(desc);
										
										double price = 0d;
										if(itemObj.has("_price")){
											price = itemObj.getDouble("_price");
										}
										info.setPrice(price);
										
										// A discount counts only when _discount holds its own
										// _price; otherwise isDiscount stays false and no new
										// price is set. A _discount that is not an object throws
										// and fails the whole response.
										boolean isDiscount = false;
										if(itemObj.has("_discount")){
											JSONObject discountObj = itemObj.getJSONObject("_discount");
											if(discountObj.has("_price")){
												isDiscount = true;
												info.setNewPrice(discountObj.getDouble("_price"));
											}
										}
										info.setDiscount(isDiscount);
										
										String photoUrl = "";
										if(itemObj.has("_photo_url")){
											photoUrl = itemObj.getString("_photo_url");
										}
										info.setPhotoUrl(photoUrl);
										
										//图片信息
										ArrayList<String> imgs = new ArrayList<String>();
										// When _images is absent or empty, the thumbnail URL
										// stands in as the single image; if both are empty,
										// setImgs is not called at all.
										if(itemObj.has("_images")){
											JSONArray arrImgObjs = itemObj.getJSONArray("_images");
											int imgLen = arrImgObjs.length();
											for(int k = 0; k < imgLen; k++){
												imgs.add(arrImgObjs.getString(k));
											}
										}
										//无图片信息时，可用缩略图代替
										if(imgs.isEmpty() && !TextUtils.isEmpty(photoUrl)){
											imgs.add(photoUrl);
										}
										if(!imgs.isEmpty()){
											info.setImgs(imgs);
										}
										
										//商品编号
										if(itemObj.has("_include_id")){
											info.setGroupId(itemObj.getString("_include_id"));
										}
										
										if(type == 7){
											chooselists.add(info);
										}else{
											goodslists.add(info);
										}
									}
								}
							}
						}
						// Only the ordinary list decides success: a response holding only style-7
						// items ends with the no-goods reason even though bundles were parsed.
						if(!goodslists.isEmpty()){
							RealShopGoodsResult rsgr = new RealShopGoodsResult();
							rsgr.setGoodsLists(goodslists);
							rsgr.setChooseLists(chooselists);
							rsgr.setUpdateTime(update_time);
							pr.setAllCount(rsgr.getCount());
							pr.setObject(rsgr);
							pr.setResponseCode(1);
							return pr;
						}
					}
					pr.setResponseCode(0);
					pr.setReason("暂无商品！");
					return pr;
				}
			}
		} catch (Exception e){}
		pr.setResponseCode(0);
		pr.setReason("服务器繁忙，请稍后重试！");
		return pr;
	}

	/**
	 * 解析我的收货地址 {"code":200,"content":[...]}
	 * @param strResult
	 * @return
	 */
	public static RealShopProviderResult parseUserAddressResult(String strResult){
		// Uses the plain "code" and "content" keys. Entries lacking id or name are skipped, and
		// the other fields default to empty strings rather than null.
		RealShopProviderResult pr = new RealShopProviderResult();
		pr.setActTime(System.currentTimeMillis());
		
		try {
			JSONObject json = new JSONObject(strResult);
			if(json.has("code")){
				int code = json.getInt("code");
				if(code == 200){
					if(json.has("content")){
						ArrayList<RealShopAddrInfo> addrslists = new ArrayList<RealShopAddrInfo>();
						
						JSONArray arrObjs = json.getJSONArray("content");
						int len = arrObjs.length();
						for (int i = 0; i < len; i++) {
							// Reuses json for the current entry; the outer object is not needed
							// once content has been read.
							json = arrObjs.getJSONObject(i);
							if(json.has("id") && json.has("name")){
								String id = json.getString("id");
								String name = json.getString("name");
								String phone = "";
								if(json.has("phone")){
									phone = json.getString("phone");
								}
								String address = "";
								if(json.has("address")){
									address = json.getString("address");
								}
								String postcode = "";
								if(json.has("postcode")){
									postcode = json.getString("postcode");
								}
								String district = "";
								if(json.has("district")){
									district = json.getString("district");
								}
								
								RealShopAddrInfo info = new RealShopAddrInfo();
								info.setId(id);
								info.setName(name);
								info.setPhone(phone);
								info.setAddress(address);
								info.setPostcode(postcode);
								info.setDistrict(district);
								
								addrslists.add(info);
							}
						}
						if(!addrslists.isEmpty()){
							RealShopAddrsResult rsar = new RealShopAddrsResult();
							rsar.setAddrLists(addrslists);
							pr.setAllCount(rsar.getCount());
							pr.setObject(rsar);
							pr.setResponseCode(1);
							return pr;
						}
					}
					pr.setResponseCode(0);
					pr.setReason("暂无地址！");
					return pr;
				}
			}
		} catch (Exception e){}
		pr.setResponseCode(0);
		pr.setReason("服务器繁忙，请稍后重试！");
		return pr;
	}
	
	/**
	 * 解析订单列表 例子：{"_code":200,"_content":[...],"_message":""}
	 * @param strResult
	 * @return
	 */
	public static RealShopProviderResult parseOrderListResult(String strResult){
		// Every _content entry becomes an order with no filtering; setters run only for keys that
		// are present, so absent fields keep RealShopOrderInfo's defaults.
		RealShopProviderResult pr = new RealShopProviderResult();
		pr.setActTime(System.currentTimeMillis());
		
		try {
			JSONObject json = new JSONObject(strResult);
			if(json.has("_code")){
				int code = json.getInt("_code");
				if(code == 200){
					if(json.has("_content")){
						ArrayList<RealShopOrderInfo> orderlists = new ArrayList<RealShopOrderInfo>();
						
						JSONArray arrObjs = json.getJSONArray("_content");
						int len = arrObjs.length();
						for (int i = 0; i < len; i++) {
							RealShopOrderInfo info = new RealShopOrderInfo();
							json = arrObjs.getJSONObject(i);
							
							if(json.has("shopName")){
								info.setShopName(json.getString("shopName"));
							}
							if(json.has("name")){
								info.setPerson(json.getString("name"));
							}
							if(json.has("phone")){
								info.setPhone(json.getString("phone"));
							}
							if(json.has("imageUrl")){
								info.setPhotoUrl(json.getString("imageUrl"));
							}
							int shopCount = 0;
							if(json.has("shopCount")){
								shopCount = json.getInt("shopCount");
								info.setShopCount(shopCount);
							}
							// The total is shopCount times price, with both defaulting to 0: a
							// count of 3 at 19.5 gives 58.5, while a missing count or price gives
							// 0.
							double price = 0d;
							if(json.has("price")){
								price = json.getDouble("price");
								info.setPrice(price);
							}
							//总价
							info.setMoneyTotal(shopCount * price);
							if(json.has("address")){
								info.setAddress(json.getString("address"));
							}
							if(json.has("expressNum")){
								info.setExpressNum(json.getString("expressNum"));
							}
							//0: 未支付 1：已支付 
							int buyStatus = 0;
							if(json.has("buyStatus")){
								buyStatus = json.getInt("buyStatus");
							}
							// Only buyStatus 1 means paid; a missing key or any other value means
							// unpaid. sendStatus below follows the same rule.
							info.setPay(buyStatus == 1);
							
							//0: 未发货 1：已发货 
							int sendStatus = 0;
							if(json.has("sendStatus")){
								sendStatus = json.getInt("sendStatus");
							}
							info.setSended(sendStatus == 1);
							orderlists.add(info);
						}
						if(!orderlists.isEmpty()){
							RealShopOrderResult rsor = new RealShopOrderResult();
							rsor.setOrderLists(orderlists);
							pr.setAllCount(rsor.getCount());
							pr.setObject(rsor);
							pr.setResponseCode(1);
							return pr;
						}
					}
					pr.setResponseCode(0);
					pr.setReason("暂无订单！");
					return pr;
				}
			}
		} catch (Exception e){}
		pr.setResponseCode(0);
		pr.setReason("服务器繁忙，请稍后重试！");
		return pr;
	}
	
	/**
	 * 解析创建订单  例子：{"_code":200,"_id":"订单号","_message":"支付服务异常"}
	 * @param strResult
	 */
	public static RealShopProviderResult parseCreateOrderResult(String strResult){
		// A 200 with _id yields the order id string as payload with a count of 1; the _message
		// field is never read.
		RealShopProviderResult pr = new RealShopProviderResult();
		pr.setActTime(System.currentTimeMillis());
		
		try {
			JSONObject json = new JSONObject(strResult);
			if(json.has("_code")){
				int code = json.getInt("_code");
				if(code == 200){
					if(json.has("_id")){
						pr.setAllCount(1);
						pr.setObject(json.getString("_id"));
						pr.setResponseCode(1);
						return pr;
					}else{
						//后台返回异常，没有id
						code = 1070;
					}
				}
				//后台返回错误信息，进行解析
				String err = getOrderErr(code);
				if(!TextUtils.isEmpty(err)){
					pr.setResponseCode(0);
					pr.setReason(err);
					return pr;
				}
			}
		} catch (Exception e){}
		pr.setResponseCode(0);
		pr.setReason("服务器繁忙，请稍后重试！");
		return pr;
	}

	/**
	 * 解析订单信息，用于前去支付 例子：{"status":"000","_code:200,"tn":"0b117016607d8462c726"}
	 * flag=1 银联传递tn号给后台  flag=2 微信传递整个json给微信支付
	 * @param strResult
	 */
	public static RealShopProviderResult parseGetOrderCodeResult(String strResult,int flag){
		// The flag is stored on every result, success or failure, so callers can tell which
		// payment path produced it.
		RealShopProviderResult pr = new RealShopProviderResult();
		pr.setFlag(flag);
		pr.setActTime(System.currentTimeMillis());
		
		try {
			JSONObject json = new JSONObject(strResult);
			// Only the exact status text "000" means success.
			if(json.has("status")){
				// 状态码的意思：000是成功，别的暂时都是失败
				if(json.getString("status").equals("000")){
					// Flag 2 maps the whole response text onto WechatPayEntity with Gson; if Gson
					// throws, the inner catch falls through to the message check. Any other flag
					// needs a "tn" field, whose string becomes the payload.
					if(flag == 2){
						try {
							Gson gson = new Gson();
							WechatPayEntity entity = gson.fromJson(strResult, WechatPayEntity.class);
							pr.setAllCount(1);
							pr.setObject(entity);
							pr.setResponseCode(1);
							return pr;
						} catch (Exception e){}
					}else if(json.has("tn")){
						pr.setAllCount(1);
						pr.setObject(json.getString("tn"));
						pr.setResponseCode(1);
						return pr;
					}
				}
				// 返回失败信息
				if(json.has("message")){
					pr.setResponseCode(0);
					pr.setReason(json.getString("message"));
					return pr;
				}
			}
		} catch (Exception e){}
		pr.setResponseCode(0);
		pr.setReason("服务器繁忙，请稍后重试！");
		return pr;
	}
	
	/**
	 * 创建订单错误信息，返回状态码说明
	 * @param code 后台返回code
	 * @return
	 */
	private static String getOrderErr(int code) {
		// Maps create-order error codes to user messages; any unlisted code, 200 included, returns
		// null.
		switch (code) {
		case 1010:
			return "帐号为空";
		case 1030:
			return "产品标识为空";
		case 1050:
			return "Imei或者shopid为空";
		case 1070:
			return "商品不存在或已删除";
		case 3031:
			return "单价为空";
		case 3032:
			return "购买数量为空";
		case 3034:
			return "购买人为空";
		case 3035:
			return "送货地址为空";
		case 3037:
			return "联系人电话为空";
		case 4010:
			return "商品已经下线";
		case 4020:
			return "商品不在促销";
		case 4030:
			return "商品金额不符";
		case 4060:
			return "MD5签名为空";
		case 4070:
			return "商品名称为空";
		case 4080:
			return "支付服务异常";
			default:
				return null;
		}
	}
}
