/*
 * Holds one shop goods item. Id, name, description, price, photo URL and group id are stored in
 * NStoreArea and reached through its underscore accessors. The discount flag, discounted price,
 * image URLs, order number and the selected image index are held here.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;

import java.util.ArrayList;

public class RealShopGoodsInfo extends NStoreArea {
	/** 折后价*/
	private double newPrice;
	/**是否折扣*/
	private boolean isDiscount;
	/**
	 * May be null or empty; the detail view checks this before loading the main item's images.
	 */
	private ArrayList<String> imgs;
	/**购买时返回的订单编号*/
	private String orderNO;
	/**
	 * Image to select when the item is shown; the detail view sets it and changeGoodsInfo reads
	 * it.
	 */
	private int imgPos;
	
	public String getId(){
		return super.get_id();
	}
	public void setId(String _id) {
		super.set_id(_id);
	}

	@Override
	public String getName() {
		return super.get_name();
	}

	@Override
	public void setName(String name) {
		super.set_name(name);
	}

	public String getDesc() {
		return super.get_desc();
	}

	public void setDesc(String desc) {
		super.set_desc(desc);
	}

	public double getPrice() {
		return super.get_price();
	}

	public void setPrice(double price) {
		super.set_price(price);;
	}

	public String getPhotoUrl() {
		return super.get_photo_url();
	}

	public void setPhotoUrl(String photo_url) {
		super.set_photo_url(photo_url);
	}
	
	public ArrayList<String> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<String> imgs) {
		this.imgs = imgs;
	}

	public boolean isDiscount() {
		return isDiscount;
	}

	public void setDiscount(boolean isDiscount) {
		this.isDiscount = isDiscount;
	}
	
	public double getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(double newPrice) {
		this.newPrice = newPrice;
	}

	/** 组合 ID*/
	public String getGroupId() {
		// The group id is the base class's include id.
		return super.get_include_id();
	}

	public void setGroupId(String include_id) {
		super.set_include_id(include_id);;
	}
	
	public int getImgPos() {
		return imgPos;
	}
	public void setImgPos(int imgPos) {
		this.imgPos = imgPos;
	}
	public String getOrderNO() {
		return orderNO;
	}
	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}
	
	

}
