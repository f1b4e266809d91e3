/*
 * Shows the detail screen for one driving trip and links to a separate OBD app. registerListener
 * stores the parent view and its context and sets up the top bar. initView then copies the
 * speed-band times from the SingleTripInfo singleton and fills the top gauges, distance, time and
 * speeds, followed by the bottom rating, pie chart and event counts. The share button goes to
 * UMengShareUtil and the back button to keyBack. The bottom button launches the OBD app when its
 * package is installed and otherwise opens its download address, and both paths check for a
 * network connection first.
 */
package com.ellaza.android.mapbarmap.obdtwo.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.obdtwo.bean.SingleTripInfo;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.UMengShareUtil;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.navi.CameraSystem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 行程详情
 */
public class OBDTwoViewEvent extends ViewEventAbs{
	/**
	 * Taken from the parent view in registerListener; launches, dialogs and most toasts use it, so
	 * they need registerListener to have run first.
	 */
	private Context context;		
	private View btnCallOBD;
	public final static String severDownloadUrl = "http://download.example/app/obd_navi.apk";
	/**
	 * Copied from SingleTripInfo by initView before initBottomView reads them; the five values are
	 * summed to give each pie slice its share and are shown again in the colored labels.
	 */
	private  int timeOfSpeed1;
	private  int timeOfSpeed2;
	private  int timeOfSpeed3;
	private  int timeOfSpeed4;
	private  int timeOfZeroSpeed;
	private PieChart mPieChart;	
	private int connectstate;

	/**
	 * One of the three score gauges found in initTopView: the left one animates to the constant
	 * 69, the centre one to driveScore and the right one to tripScore.
	 */
	private WaterViewGroup vg_half_waterView_left;

	private WaterViewGroupEx vg_waterView;

	private WaterViewGroup vg_half_waterView_right;
	
	public OBDTwoViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	
	@Override
	public void registerListener(View parent) {
		// Both fields are set before initView, because initView and its helpers find views through
		// parentView and read colors through context.
		this.parentView = parent;
		this.context = parent.getContext();
		
		SimpleTopBar odbTopView = (SimpleTopBar) parent.findViewById(R.id.odb_top_layout);
		odbTopView.setCenterTitleText("行程详情");
		
	    odbTopView.setSuperRightBtnVisibility(View.VISIBLE);//分享键显示
	    odbTopView.setRightBtnDownVisibility(View.GONE);//向下键不显示
		odbTopView.setRightBtnPointVisibility(View.GONE);// 设置右键下方点点
		odbTopView.setRightBtnText("分享");
		
		if (Log.isLoggable(LogTag.OBD, Log.VERBOSE)) {
		}
		
		initView();
		
		// SUPER_L_LEFT goes back and SUPER_RIGHT, the button given the share label above, starts
		// the share; other button ids are ignored.
		odbTopView.setOnClickListener(new SimpleTopBarClickListener(){
			@Override
            public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					OBDTwoViewEvent.this.keyBack();
					break;
				case SUPER_RIGHT:			
					UMengShareUtil.shareOBD(context);  
					break;
				default:
					break;
				}
	        }
		});
		
		btnCallOBD = parent.findViewById(R.id.wg_obd_bottombar_btn);
		btnCallOBD.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the package tested by checkOBDInstalled is present it is launched by
				// explicit component; otherwise the download path runs.
				if (checkOBDInstalled()) {
					startOBDTwo(true);
				} else {
				    showOBDTwo();
				}
			}
		});

		super.registerListener(parent);// 一定要调用super
	}

	/**
	 * Needs a network connection even to launch; without one it only shows a toast. With
	 * isDirectStart true it builds a launcher intent aimed at the MainActivity component of
	 * package com.ellaza.obd; with false it uses that class name as an action string instead. The
	 * only caller in this class passes true.
	 */
	public void startOBDTwo(boolean isDirectStart) {
		if (!NetInfoUtil.getInstance().isNetLinked()) {
			Toast.makeText(context, "网络不可用，请检查网络连接", Toast.LENGTH_LONG).show();
		} else {
			Intent intent;
			if(isDirectStart) {
				intent = new Intent(Intent.ACTION_MAIN);
				ComponentName comp = new ComponentName("com.ellaza.obd",
						"com.ellaza.android.obd.MainActivity");
				intent.setComponent(comp);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
			} else {
				// 跳转到OBDTwo主界面
				intent =  new Intent("com.ellaza.android.obd.MainActivity");
			}
            // 解决intent找不到错误
            IntentWrapper wrapper = new IntentWrapper(context, intent);
            wrapper.tryStartActivity();
		}
	}

	/**
	 * Only package com.ellaza.obd is checked. NameNotFoundException means it is not installed and
	 * gives false.
	 */
	public boolean checkOBDInstalled() {
		 // 检测是否安装了OBDTwo
		PackageInfo packageInfo = null;
		try {
			// Flag 0 asks for no extra package details, since only whether the lookup succeeds
			// matters here.
			packageInfo = context.getPackageManager().getPackageInfo(
					"com.ellaza.obd", 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}

		if (packageInfo != null) {// 已安装
			return true;
		}
		return false;
	}

	/**
	 * This looks up package com.ellaza.android.obd, not the package tested in checkOBDInstalled.
	 * It returns 0 when that package is not installed.
	 */
	public int getOBDVersionCode() {
		int verionCode = 0;
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					"com.ellaza.android.obd", 0);
			verionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verionCode;
	}

	/**
	 * Opens the APK address, the same one held in severDownloadUrl, with ACTION_VIEW, so whichever
	 * app handles that link takes over.
	 */
	public void downApk() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse("http://download.example/app/obd_navi.apk");
		intent.setData(content_url);
		// 解决intent找不到错误
        IntentWrapper wrapper = new IntentWrapper(context, intent);
        wrapper.tryStartActivity();
	}
	
	/**
	 * Runs when the OBD app is missing: with a network it starts the download through downApk,
	 * otherwise it shows the no-network string resource.
	 */
	public void showOBDTwo() {
		if (NetInfoUtil.getInstance().isNetLinked()) {
            downApk();
        } else {
            // 显示无网络信息
            Toast.makeText(getContext(), R.string.mapbar_alert_location_nonet,
                           Toast.LENGTH_LONG).show();
        }
	}
	
	private void startShare(String content, Bitmap bitmap, String url) {
	}
	
	/**
	 * The five times must be copied first because initBottomView reads these fields, not
	 * SingleTripInfo; initTopView may open the prompt dialog before the bottom part is filled.
	 */
	private void initView() {
	    timeOfSpeed1 = SingleTripInfo.getInstance().timeOfSpeed1;
	    timeOfSpeed2 = SingleTripInfo.getInstance().timeOfSpeed2;
	    timeOfSpeed3 = SingleTripInfo.getInstance().timeOfSpeed3;
	    timeOfSpeed4 = SingleTripInfo.getInstance().timeOfSpeed4;
	    timeOfZeroSpeed = SingleTripInfo.getInstance().timeOfZeroSpeed;
	    
	    initTopView();
        initMiddleView();
        initBottomView();
	}
	
	private void initObdDate() {

	}

	/**
	 * Only subType 22 is handled, and for it obj must be a Location or the cast throws; other
	 * subtypes fall through to nothing.
	 */
	public void onNaviViewChangeEvent(int subType, Object obj) {
		switch (subType) {
		case 22:
			Location location = (Location) obj;
			if (location.getExtras() != null) {
				if ("cell".equals(location.getProvider())) {
				}
			}

			break;
		default:
			break;
		}

	}
	
	/**
	 * Each array repeats one color twice, so every gauge gets a single solid color passed as a
	 * pair.
	 */
	private void initTopView() {
	    final int[] color_driveScore = new int[]{context.getResources().getColor(R.color.obd_pink), 
	                context.getResources().getColor(R.color.obd_pink)};
        final int[] color_scoreOfOilWear = new int[]{ context.getResources().getColor(R.color.obd_dark_green), 
                context.getResources().getColor(R.color.obd_dark_green)};
        final int[] color_scoreOfThisTrip = new int[]{context.getResources().getColor(R.color.obd_dark_yellow), 
                context.getResources().getColor(R.color.obd_dark_yellow)};
	    
	    vg_waterView = (WaterViewGroupEx)parentView.findViewById(R.id.vg_waterView);		                                                       
        vg_half_waterView_left = (WaterViewGroup)parentView.findViewById(R.id.vg_half_waterView_left);		 
        vg_half_waterView_right = (WaterViewGroup)parentView.findViewById(R.id.vg_half_waterView_right);
        
        vg_half_waterView_left.setRectLimit(new int[]{100, 79}, color_driveScore);                
		vg_half_waterView_left.setArcColor(color_driveScore);		
		vg_half_waterView_left.startAnimation(69);   
        
		// The centre gauge takes its limit colors from the pink drive-score pair but its arc from
		// the green oil-wear pair, and animates to driveScore.
		vg_waterView.setRectLimit(new int[] { 100, 79 }, color_driveScore);
		vg_waterView.setArcColor(color_scoreOfOilWear);
		vg_waterView.startAnimation(SingleTripInfo.getInstance().driveScore);

		vg_half_waterView_right.setRectLimit(new int[]{100, 79}, color_scoreOfThisTrip);                
		vg_half_waterView_right.setArcColor(color_scoreOfThisTrip);		
		vg_half_waterView_right.startAnimation(SingleTripInfo.getInstance().tripScore); //设置动画
	    
	    TextView tv_total_socre = (TextView)parentView.findViewById(R.id.tv_total_socre);
	    tv_total_socre.setText(SingleTripInfo.getInstance().driveScore+"");
	    
		if (Log.isLoggable(LogTag.OBD, Log.VERBOSE)) {
		}
	    // Integer division and remainder split countDistance into whole thousands and a
	    // three-digit zero-padded rest; for example 12045 gives "12.045" and 7 gives "0.007".
	    String strDistance = SingleTripInfo.getInstance().countDistance / (1000) + "."
                + String.format(Locale.US, "%03d", SingleTripInfo.getInstance().countDistance % 1000);
	    
	    TextView top_tv_distance = (TextView)parentView.findViewById(R.id.top_tv_distance);
	    top_tv_distance.setText(strDistance);	    

	    long mTripTime = SingleTripInfo.getInstance().tripTime;
	    // The formatter is set to GMT so the minute field of a duration is not shifted by the
	    // device time zone, which for a zone with a half-hour offset would change the minutes.
	    SimpleDateFormat dateFormat = new SimpleDateFormat("mm");
	    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	    // Whole hours go before the dot, and the "mm" field of the leftover milliseconds goes
	    // after it. For example, 3725000 ms is 1 h 2 min 5 s and gives "1.02".
	    String strTime = mTripTime / (1000 * 60 * 60) + "." + dateFormat.format(mTripTime % (1000 * 60 * 60));
	    
	    TextView top_tv_time = (TextView)parentView.findViewById(R.id.top_tv_time);
	    top_tv_time.setText(strTime);	        
        
	    TextView top_high_speed = (TextView)parentView.findViewById(R.id.top_high_speed);
	    // Scaled by 3.6 and shown as raw double text, so for example 10 shows as "36.0".
	    top_high_speed.setText((SingleTripInfo.getInstance().iHighSpeed)*3.6+"");
	    
		if (Log.isLoggable(LogTag.OBD, Log.VERBOSE)) {
		}
		// The average is cast to float, multiplied by the double 3.6, then narrowed back to float
		// for display.
		float iSeedTemp = (float) ((float) SingleTripInfo.getInstance().iAvgSpeed * 3.6) ;
		
		TextView top_tv_average_speed = (TextView)parentView.findViewById(R.id.top_tv_average_speed);
		top_tv_average_speed.setText(iSeedTemp+"");
		// A zero trip time opens the prompt from showObdDialog; the labels above are still filled.
		if(StringUtil.isNull(strTime) || mTripTime == 0){
		    showObdDialog();
		}
	}
	
	
	
	
	private void initMiddleView() {
	    ImageView view = (ImageView) parentView.findViewById(R.id.middle_pb_red);
	   
	}
	
	private void initBottomView() {
		if (Log.isLoggable(LogTag.OBD, Log.VERBOSE)) {
		}
		
        RatingBar middle_ratingbar = (RatingBar)parentView.findViewById(R.id.middle_ratingbar);
        middle_ratingbar.setRating(SingleTripInfo.getInstance().driverLevel);
		
	    mPieChart = (PieChart)parentView.findViewById(R.id.piechart);      
        // Summed as a float so each division below is a float division; if all five times are zero
        // every share becomes NaN.
        float singleTripTime = (timeOfSpeed1 + timeOfSpeed2
                + timeOfSpeed3 + timeOfSpeed4 + timeOfZeroSpeed);
        
        ArrayList<Float> alPercentage = new ArrayList<Float>();
        
        // Each time is multiplied by 100 before dividing, giving percents: times 30, 10, 40, 20
        // and 0 give shares 30, 10, 40, 20 and 0.
        float speed1 = timeOfSpeed1 * 100 / singleTripTime;
        float speed2 = timeOfSpeed2 * 100 / singleTripTime;
        float speed3 = timeOfSpeed3 * 100 / singleTripTime;
        float speed4 = timeOfSpeed4 * 100 / singleTripTime;
        float speed5 = timeOfZeroSpeed * 100 / singleTripTime;
        
        // Slices are added as speed2, speed4, speed3, speed1, zero speed, the same order in which
        // the green, yellow, blue, red and light green labels are filled below; slice i is drawn
        // with entry i of the pie_colors array.
        alPercentage.add(speed2);
        alPercentage.add(speed4);
        alPercentage.add(speed3);
        alPercentage.add(speed1);
        alPercentage.add(speed5);
          			
        // setAdapter declares Exception, so the call is wrapped; any exception is caught here and
        // the labels below are still filled.
        try {
			mPieChart.setAdapter(alPercentage);
		} catch (Exception e) {
			if (PieChart.ERROR_NOT_EQUAL_TO_100.equals(e.getMessage())) {
			}
		}

	    TextView tv_acceleration = (TextView)parentView.findViewById(R.id.tv_acceleration);
	    tv_acceleration.setText( "" + SingleTripInfo.getInstance().timesOfQuickSpeedup);
        
	    TextView tv_brakes = (TextView)parentView.findViewById(R.id.tv_brakes);
	    tv_brakes.setText("" + SingleTripInfo.getInstance().timesOfQuickSpeedDown);
        
	    TextView tv_exceedspeed = (TextView)parentView.findViewById(R.id.tv_Exceedspeed);
	    // The speeding count comes from CameraSystem, not from SingleTripInfo.
	    tv_exceedspeed.setText(""+CameraSystem.getSpeedingWarningCount());
        
	    TextView tv_zerospeed = (TextView)parentView.findViewById(R.id.tv_zerospeed);
	    tv_zerospeed.setText("" + SingleTripInfo.getInstance().countOfIdleSpeed);
        
	    
	    TextView tv_green = (TextView)parentView.findViewById(R.id.tv_green);
	    // Each label pairs one band time with its matching TimeSpan constant, in the slice order
	    // above.
	    tv_green.setText(TimeFormatUtil.formatTimeOfSpeedTip(timeOfSpeed2, TimeFormatUtil.TimeSpan.timeOfSpeed2));
        
	    TextView tv_yellow = (TextView)parentView.findViewById(R.id.tv_yellow);
	    tv_yellow.setText(TimeFormatUtil.formatTimeOfSpeedTip(timeOfSpeed4, TimeFormatUtil.TimeSpan.timeOfSpeed4));
        
	    TextView tv_blue = (TextView)parentView.findViewById(R.id.tv_blue);
	    tv_blue.setText(TimeFormatUtil.formatTimeOfSpeedTip(timeOfSpeed3, TimeFormatUtil.TimeSpan.timeOfSpeed3));
        
	    TextView tv_red = (TextView)parentView.findViewById(R.id.tv_red);
	    tv_red.setText(TimeFormatUtil.formatTimeOfSpeedTip(timeOfSpeed1, TimeFormatUtil.TimeSpan.timeOfSpeed1));
        
	    TextView tv_light_green = (TextView)parentView.findViewById(R.id.tv_light_green);
	    tv_light_green.setText(TimeFormatUtil.formatTimeOfSpeedTip(timeOfZeroSpeed, TimeFormatUtil.TimeSpan.timeOfZeroSpeed));
	    
	}
	   
	@Override
	public void ModuleEvent(ActPara actPara) {		
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void registerListener(Dialog dialog) {
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	@Override
	public boolean keyBack() {
		// isActivate is set and goBack called before the base class handles the key, and the base
		// result is returned.
		isActivate = true;
		goBack();
		
		return super.keyBack();
	}
	
	   // 提示对话框
    public void showObdDialog() {
        // The inflater comes from the application context, while the dialog itself is built on the
        // screen context.
        LayoutInflater mLayoutInflater = (LayoutInflater) context
        .getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View middleView = mLayoutInflater.inflate(
                R.layout.navi_dialog_mobilepay_tip, null);
        TextView mTxtView = (TextView) middleView
        .findViewById(R.id.tv_txt1);
        com.ellaza.android.mapbarmap.widget.Dialog exitDialog = new com.ellaza.android.mapbarmap.widget.Dialog(context);
        exitDialog.setMiddleView(middleView);
        exitDialog.setTitle(R.string.mapbar_prompt);
        String strExit = context.getResources().getString(
                R.string.mapbar_confirm_obd);
        mTxtView.setText(strExit);
        exitDialog.setConfirmText(R.string.button_text_ok);  
        // Confirm and cancel both only dismiss, so the dialog is a notice with no further action.
        exitDialog.setConfirmClick(new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
       
        exitDialog.setCancelClick(new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        exitDialog.show();
    }
}
