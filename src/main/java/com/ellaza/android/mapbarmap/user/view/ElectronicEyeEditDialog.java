/*
 * Builds and shows a dialog for adding or editing a user-defined road camera: a name, one of three
 * camera kinds, and a speed limit picked by stepping through the helper's array of speed grades.
 * The static show call creates the instance, whose constructor inflates the layout, binds the
 * views, sets the listeners and shows the dialog. show then stores the point, the add-or-replace
 * mode and one listener. settype then fills in the fields and the list position of an existing
 * camera through the same static instance, so it relies on an earlier show call. On confirm, the
 * input is checked, the checked radio is mapped to a numeric type (12, 2 or 1), and CameraSystem
 * either adds a camera or replaces the one at the stored position. A result of 0 saves the cameras
 * to file and notifies the listeners.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.navi.ElectronicEyeHelper;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.UserCameraData;

/**
 * <p>Description: 电子眼添加修改弹出界面</p>
 */

public class ElectronicEyeEditDialog {
	/**
	 * Filled in the constructor; speedLimitGradesIndex always indexes into this array, both for
	 * display and for the saved limit.
	 */
	private int[] speedLimitGrades;  //限速等级数组
	/**
	 * The reduce and add buttons keep this within 0..length-1, but setcameratype may overwrite it
	 * with an index derived from an existing limit.
	 */
	private int speedLimitGradesIndex = ElectronicEyeHelper.speedLimitGradesIndex();
	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();
	private Context context;
	private View v_middleView;  //中间显示的View
	private Point point;  //点
	private Dialog v_dialog;
	private EditText v_name;
	private RadioGroup v_type;
	private View v_reduce;
	private View v_add;
	private RadioGroup roadcamera_dialog_radio;
	private TextView v_speed;
	/**
	 * True makes confirm add a new camera; false replaces the camera at position.
	 */
	private boolean bisadd=true;
	/**
	 * Holds the most recent dialog so the static settype can reach it; each show call overwrites
	 * it.
	 */
	private static ElectronicEyeEditDialog editdialog;
	private int position;
	
	/**
	 * 构造方法
	 * @param context
	 */
	
	private ElectronicEyeEditDialog(Context context) {
		this.context=context;
		this.speedLimitGrades = ElectronicEyeHelper.speedLimitGrades();
		// findView must run before initView, because initView writes v_speed and enables or
		// disables v_reduce and v_add. The Dialog must exist before initView sets its title and
		// middle view.
		v_middleView = LayoutInflater.from(context).inflate(R.layout.roadcamera_dialog, null);		
		findView();
		v_dialog = new Dialog(context);
		initView();
		setListeners();
		// The dialog is already visible when the constructor returns, so point and mode are set
		// afterwards, but before the user can press confirm.
		v_dialog.show();
	}
	
	/**
	 * 添加事件响应
	 */
	
	public void add(Listener.SuccinctListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * 获取当前的电子眼的类型和名字，并显示电子眼显示界面
	 * @param name 电子眼名字
	 * @param cameratype 电子眼类型
	 * @param speedLimit 电子眼限速
	 */
	
	private void setcameratype(String name,int cameratype,short speedLimit){
		v_name.setText(name);
		// Maps the stored type back to a radio: 12 to monitor, 2 to light, 1 to speed, and
		// anything else to monitor. Checking a radio fires the listener set in setListeners, which
		// turns the speed buttons on only for the speed kind.
		switch(cameratype){
			case 12:
				RadioButton electronic_eye_type_monitor =(RadioButton) v_middleView.findViewById(R.id.electronic_eye_type_monitor);
				electronic_eye_type_monitor.setChecked(true);
				break;
			case 2:
				RadioButton electronic_eye_type_light =(RadioButton) v_middleView.findViewById(R.id.electronic_eye_type_light);
				electronic_eye_type_light.setChecked(true);
				break;
			case 1:
				RadioButton electronic_eye_type_speed =(RadioButton) v_middleView.findViewById(R.id.electronic_eye_type_speed);
				electronic_eye_type_speed.setChecked(true);
				// Shows the limit exactly as stored; the next add or reduce press switches the
				// display to the grade at the derived index.
				v_speed.setText(""+speedLimit);
				this.speedLimitGradesIndex = ElectronicEyeHelper.speedLimitGradeIndex(speedLimit);
				break;	
			default :
				RadioButton electronic_eye_type_monitor1 =(RadioButton) v_middleView.findViewById(R.id.electronic_eye_type_monitor);
				electronic_eye_type_monitor1.setChecked(true);
		}
	}
	
	/**
	 * 是否允许可以操作速度
	 * @param bChecked
	 */
	private void enableSpeedOperation(boolean bChecked) {
		v_reduce.setEnabled(bChecked);
		v_add.setEnabled(bChecked);
	}
	
	/**
	 * 加载控件到所对应的变量
	 */
	private void findView() {
		v_name = (EditText)v_middleView.findViewById(R.id.roadcamer_dialog_name);
		v_type = (RadioGroup)v_middleView.findViewById(R.id.roadcamera_dialog_radio);
		v_reduce = (View)v_middleView.findViewById(R.id.roadcamera_dialog_reduce);
		v_speed = (TextView)v_middleView.findViewById(R.id.roadcamera_dialog_speed);
		v_add = (View)v_middleView.findViewById(R.id.roadcamera_dialog_add);
		roadcamera_dialog_radio = (RadioGroup)v_middleView.findViewById(R.id.roadcamera_dialog_radio);
	}
	
	/**
	 * 初始化控件的信息
	 */
	private void initView() {
		v_dialog.setTitle("电子眼编辑");
		v_dialog.setMiddleView(v_middleView);
		this.enableSpeedOperation(false);
		updateUISpeed();	
	}
	
	/**
	 * 设置点击事件的监听
	 */
	
	private void setListeners() {
		
		 ////   减按钮的监听
		v_reduce.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Stops at the lowest grade, so pressing reduce at index 0 does nothing.
					if(speedLimitGradesIndex > 0) {
						speedLimitGradesIndex--;	
						updateUISpeed();
					}
				}
			});
		
		 ////   加按钮的监听
		v_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stops at the last grade, so the index never passes the end of the array.
				if(speedLimitGradesIndex < speedLimitGrades.length - 1) {
					speedLimitGradesIndex++;
					updateUISpeed();
				}
			}
		});
		
		 ////   确定的监听事件的监听
		v_dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				String name= v_name.getText().toString();
				int type;
				// Stays 0 unless the speed kind is checked.
				short speedLimit=0;

				// Zero or negative coordinates are rejected before the name is even checked.
				if(point.x<=0 || point.y<=0){
					Toast.makeText(context, "经纬度坐标值无效", Toast.LENGTH_LONG ).show();
					return;
				}
				if(StringUtil.isNull(name)){
					Toast.makeText(context, "请输入电子眼名称", Toast.LENGTH_LONG ).show();
					return;		
				}
				// A name of 32 or more characters is refused; 31 is accepted.
				if(name.length() > 31){
					Toast.makeText(context, "电子眼名称过长", Toast.LENGTH_LONG ).show();
					return;				
				}
				
				switch (v_type.getCheckedRadioButtonId()) {
					case R.id.electronic_eye_type_monitor:
						type = 12;
						break;
					case R.id.electronic_eye_type_light:
						type = 2;
						break;
					case R.id.electronic_eye_type_speed:
						type = 1;
						// The saved limit is the grade at the current index, narrowed to short.
						speedLimit = (short) speedLimitGrades[speedLimitGradesIndex];
						break;
					default:
						type = 12;
				}
				
				int result;
				// bisadd, set through setPoint, chooses between adding and replacing at position.
				if(bisadd){
					result = CameraSystem.addUserCamera(new UserCameraData(point, type, speedLimit, name));
				}else{
				    result = CameraSystem.replaceUserCamera(position, new UserCameraData(point, type, speedLimit, name));
				}
				// Only 0 saves the cameras to file and notifies the listeners; codes 1 to 6 each
				// show a message, and any other value shows nothing.
				switch (result) {
					case 0:
						Toast.makeText(context, "您已成功添加电子眼", Toast.LENGTH_LONG ).show();
						CameraSystem.saveUserCamera2File();
						listeners.conveyEvent();						
						break;
					case 1:
						Toast.makeText(context, "添加电子眼失败，请下载基础数据", Toast.LENGTH_LONG ).show();
						break;
					case 2:
						Toast.makeText(context, "数量已经达到上限，请删除后再添加", Toast.LENGTH_LONG ).show();
						break;
					case 3:
						Toast.makeText(context, "自定义电子眼抓路失败", Toast.LENGTH_LONG ).show();
						break;
					case 4:
						Toast.makeText(context, "此位置已经添加电子眼，请删除后再添加", Toast.LENGTH_LONG ).show();
						break;
					case 5:
						Toast.makeText(context, "自定义电子眼ID无效", Toast.LENGTH_LONG ).show();
						break;
					case 6:
						Toast.makeText(context, "经纬度坐标值无效", Toast.LENGTH_LONG ).show();
						break;
				}
			}
		});
		v_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		    	// The reduce and add buttons are enabled only while the speed radio is checked.
		    	enableSpeedOperation(checkedId == R.id.electronic_eye_type_speed);
		    }
		});
	}

	/**
	 * 更新UI上的限速信息
	 */
	private void updateUISpeed() {
		// Always shows the grade at the current index, not a free value.
		v_speed.setText(speedLimitGrades[speedLimitGradesIndex] + "");
	}
	
	/**
	 * 设置要添加电子眼的点
	 */
	
	public void setPoint(Point point,boolean bisadd) {
		this.point=point;
		this.bisadd=bisadd;
	}
	
	public void setposition(int position){
		this.position=position;
	}

	/**
	 * 创建并显示编辑对话框
	 * @param context
	 * @param point
	 */
	public static void show(Context context,Point point,boolean isadd,Listener.SuccinctListener listener){
		// Each call builds and shows a new dialog and replaces the static reference.
		editdialog=new ElectronicEyeEditDialog(context);
		editdialog.setPoint(point,isadd);
		editdialog.add(listener);

	}
	public static void settype(String name,int cameratype,short speedLimit,int position){
		editdialog.setcameratype(name,cameratype,speedLimit);
		editdialog.setposition(position);
	}
	
}
