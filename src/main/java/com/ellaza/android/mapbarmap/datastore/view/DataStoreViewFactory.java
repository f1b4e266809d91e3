/*
 * Maps a ViewPara's action type to a new data store view. Code 5003 gives the pay register result
 * view, 1001–1004 the main, my-data, data info and helper screens, and 1005–1007 the real-shop
 * order, firm order and image browser screens. A null ViewPara or an unmatched type yields null,
 * and the other two createView overloads always return null.
 */
package com.ellaza.android.mapbarmap.datastore.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopFirmOrderView;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopImageBrowserView;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopOrderView;
import com.ellaza.android.mapbarmap.datastore.view.widget.DataHelperView;
import com.ellaza.android.mapbarmap.datastore.view.widget.DataStoreDataInfoView;
import com.ellaza.android.mapbarmap.datastore.view.widget.DataStoreMainView;
import com.ellaza.android.mapbarmap.datastore.view.widget.MyDataView;
import com.ellaza.android.mapbarmap.datastore.view.widget.PayRegisterResultView;

public class DataStoreViewFactory extends ViewFactoryAbs{
	public static final int LOADING_VIEW_TYPE = 50;
	public static final int DATA_VIEW_TYPE = 51;

	@Override
	public View createView(Context context, ViewPara viewPara) {
		if (viewPara == null) {
			return null;
		}
		
		View retView = null;
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 根据actionType创建对应的界面
		switch (viewPara.getActionType()) {
		case 5003:
			retView = new PayRegisterResultView(context);
			break;
		case 1003:
			retView = new DataStoreDataInfoView(context);
			break;
		case 1002:
			retView = new MyDataView(context);
			break;
		case 1001:
			retView = new DataStoreMainView(context);
			break;	
		case 1004:
			retView = new DataHelperView(context);
			break;
			
		case 1005:
			retView = new RealShopOrderView(context);
			break;
		case 1006:
			retView = new RealShopFirmOrderView(context);
			break;
		case 1007:
			retView = new RealShopImageBrowserView(context);
			break;
		}
		
		return retView;
	}

	@Override
	public View createView(Context context, ViewGroup parent, ViewPara viewPara) {
		return null;
	}

	@Override
	public View createView(Context context, ViewPara viewPara, Object para) {
		return null;
	}
	

}
