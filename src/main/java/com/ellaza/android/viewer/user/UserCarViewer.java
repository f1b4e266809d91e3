/*
 * Lists the user's saved cars from UserCarProviderUtil and lets the user open one, delete one, or
 * mark one as the commonly used car. appear reloads the list only when the orientation has changed
 * or the page is being returned to. It shows a no-data text when there are no cars, and otherwise
 * wraps the same list object in a UserCarAdapter. In the adapter, a click opens UserAddCarPage
 * filled from that car, a long press opens the viewer's delete dialog, and a tap on the check icon
 * makes that car the only common one. The title's right-hand "添加" action opens an empty
 * UserAddCarPage.
 */
package com.ellaza.android.viewer.user;

import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.UserCarProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.user.UserAddCarPage;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 用户车辆界面。
 */
@ViewerSetting(layoutIds = { R.layout.layout_user_car, R.layout.layout_land_user_car })
public class UserCarViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

	// Built once in ajc$preClinit. The constructor pairs it with the new instance to make the
	// JoinPoint it hands to UserCarViewerAspect.
	private static JoinPoint.StaticPart initializationJoinPoint = null;

	/**
	 * 车列表
	 */
	@InjectView(id = R.id.my_car_list)
	ListView          carList;
	/**
	 * 标题
	 */
	@ViewInject(id = R.id.user_car_title)
	TitleViewer       titleViewer;
	/**
	 * 暂无数据
	 */
	@InjectView(id = R.id.tv_no_data)
	TextView          noDataView;
	/**
	 * 车数据集合
	 */
	private List<UserCarBean> cars;
	/**
	 * 适配器
	 */
	private UserCarAdapter adapter;
	/**
	 * 删除时的对话框
	 */
	private CustomDialog  dialog;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("UserCarViewer.java", UserCarViewer.class);
		initializationJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserCarViewer", "", "", ""), 50);
	}

	private AnnotationProvider annotationDelegate;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationDelegate == null) {
			// Created on first use from UserCarViewerAspect and cached for later calls.
			annotationDelegate = UserCarViewerAspect.aspectOf().annotationProviderFor(this);
		}
		return annotationDelegate.getAnnotation(annotationClass);
	}

	private InjectViewListener viewInjector;

	@Override
	public void injectView() {
		if (viewInjector == null) {
			// Both injection methods share this one delegate, and the first caller creates it.
			viewInjector = UserCarViewerAspect.aspectOf().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = UserCarViewerAspect.aspectOf().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}


	// Created in the constructor and attached to the right title area by setupTitle each time the
	// data is reloaded.
	private TitleViewer.BackAction addCarListener;


	public UserCarViewer() {
		JoinPoint joinPoint = Factory.makeJP(initializationJoinPoint, this, this);
		try {
			addCarListener = new TitleViewer.BackAction() {
				@Override
				public void onAction() {
					PageManager.go(new UserAddCarPage());
				}
			};
		} finally {
			// Placed in finally so ensureTitleViewer runs on every exit from the constructor. It
			// assigns a new TitleViewer only when the field is still null.
			UserCarViewerAspect.aspectOf().ensureTitleViewer(joinPoint);
		}
	}


	@Override
	public void appear() {
		// On other appearances the list and adapter from the previous load stay as they are.
		if (isOrientationChange() || isBacking()) {
			setupTitle();
			cars = UserCarProviderUtil.getAll(getContext());
			// A null result and an empty result are treated the same and show the no-data text.
			if (cars == null || cars.size() == 0) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.GONE);
				// The adapter receives the same list object as cars, so removing from cars in the
				// delete dialog changes the adapter's data as well, and notifyDataSetChanged is
				// enough to refresh the rows.
				adapter = new UserCarAdapter(cars);
				carList.setAdapter(adapter);
			}
		}
	}


	/**
	 * 设置标题
	 */
	private void setupTitle() {
		titleViewer.setAreaText("我的车辆", TitleViewer.TitleArea.MID);
		titleViewer.setAreaText("添加", TitleViewer.TitleArea.RIGHT);
		titleViewer.setAreaListener(addCarListener, TitleViewer.TitleArea.RIGHT);
	}

	// position is the adapter position captured when the long press happened, and it is used as an
	// index into cars.
	private void showDeleteConfirm(final int position) {
		dialog = new CustomDialog(getContext());
		dialog.setMessage("删除后将无法为您避开限行");
		dialog.setConfirmText("删除");
		dialog.setCancelText("取消");
		dialog.setNegativeListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The car is removed from the in-memory list and deleted from storage, the rows
				// are refreshed, and then storage is queried again. For example, deleting the only
				// car leaves getAll empty, so the page goes back.
				UserCarBean carBean = cars.remove(position);
				UserCarProviderUtil.delete(GlobalUtil.getContext(), carBean);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
				UserCarViewer.this.dialog = null;
				List<UserCarBean> all = UserCarProviderUtil.getAll(getContext());
				if (all == null || all.size() == 0) {
					PageManager.back();
				}
			}
		});
		// This listener only closes the dialog and clears the stored reference; nothing is
		// deleted.
		dialog.setPositiveListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				UserCarViewer.this.dialog = null;
			}
		});
		dialog.show();
	}

	/**
	 * 用户车辆适配器
	 */
	class UserCarAdapter extends BaseAdapter {


		/**
		 * Refers to the viewer's list itself, because a cast does not copy the object.
		 */
		private ArrayList<UserCarBean> cars;

		public UserCarAdapter(List<UserCarBean> cars) {
			this.cars = (ArrayList<UserCarBean>)cars;
		}

		@Override
		public int getCount() {
			return cars.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CarItemHolder itemHolder;
			// A new row is inflated only when there is no recycled view, using the landscape or
			// portrait item layout. The holder is stored in the tag so recycled views skip the
			// findViewById calls.
			if (convertView == null) {
				itemHolder = new CarItemHolder();
				if(isNotPortrait()){
					convertView = GlobalUtil.getMainActivity().getLayoutInflater().inflate(R.layout.layout_land_user_car_item, null);
				}else{
					convertView = GlobalUtil.getMainActivity().getLayoutInflater().inflate(R.layout.layout_user_car_item, null);
				}
				itemHolder.carIcon = (ImageView)convertView.findViewById(R.id.iv_car_pic);
				itemHolder.plateNumberView = (TextView)convertView.findViewById(R.id.tv_plate_number);
				itemHolder.selectedIcon = (ImageView)convertView.findViewById(R.id.iv_sel_state);
				itemHolder.contentLayout = (ConstraintLayout)convertView.findViewById(R.id.layout_content);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (CarItemHolder)convertView.getTag();
			}
			// The listeners are set again on every bind because a recycled row may now show a
			// different position, and each closure captures this call's position.
			itemHolder.carIcon.setImageResource(R.drawable.icon_my_car);
			itemHolder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					UserCarViewer.this.showDeleteConfirm(position);
					// Returning true consumes the long press.
					return true;
				}
			});
			itemHolder.contentLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies five fields of the tapped car into the new page's data before
					// navigating there.
					UserAddCarPage userAddCarPage = new UserAddCarPage();
					UserAddCarPage.CarData carData = userAddCarPage.getPageData();
					carData.setCarDynamicType(cars.get(position).getCarDynamicType());
					carData.setCarType(cars.get(position).getCarType());
					carData.setCarPlate(cars.get(position).getCarPlateNum());
					carData.setCarOriginal(cars.get(position).getCarOriginal());
					carData.setCarCommon(cars.get(position).isCommonlyCar());
					PageManager.go(userAddCarPage);
				}
			});
			// Upper-cases the plate only for display; the stored value is not changed.
			itemHolder.plateNumberView.setText(cars.get(position).getCarPlateNum().toUpperCase());
			itemHolder.selectedIcon.setImageResource(cars.get(position).isCommonlyCar() ? R.drawable.ico_datastore_checked : R.drawable.ico_datastore_normal);
			itemHolder.selectedIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					// Tapping the car that is already common does nothing. Otherwise every car is
					// set to not common except the tapped one, and each car is written back. For
					// example, with A marked common and C tapped among A, B and C, A and B become
					// false, C becomes true, and three updates run.
					if(!cars.get(position).isCommonlyCar()){
						for (int i = 0; i < cars.size(); i++) {
							if(i != position){
								cars.get(i).setCommonlyCar(false);
							} else {
								cars.get(i).setCommonlyCar(true);
							}
							UserCarProviderUtil.update(GlobalUtil.getContext(), cars.get(i));
						}
						notifyDataSetChanged();
					}
				}
			});

			return convertView;
		}

		/**
		 * Holds the four views found in an inflated row, so a recycled row can be rebound without
		 * searching for them again.
		 */
		class CarItemHolder {
			ImageView carIcon;
			TextView  plateNumberView;
			ImageView selectedIcon;
			ConstraintLayout contentLayout;
		}
	}
}
