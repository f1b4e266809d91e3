package com.ellaza.android.mapbarmap.map.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.tachograph.view.DrivingRecorderUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.navi.RoutePointView;

/**
 * Hosts the AR navigation screen: camera surface, record, exit and split-screen buttons, recording
 * timer and route progress. Every instance registers itself with NaviManager as a data listener
 * and as a view controller, and leaves it while off its window.
 */
public class ArView extends MyRelativeLayout implements NaviManager.NaviDataChange,NaviViewEvents,
        View.OnClickListener {
    //上下文
    private Context mContext;
    private View view;

    // 地图宽度
    private int width;
    //地图高度
    private int height;

    private RelativeLayout.LayoutParams params;
    private RelativeLayout.LayoutParams laneParams;
    private FrameLayout.LayoutParams lp;
    private ArModeControl control;
    // 分屏导航
    private ArSurfaceView arsv;
    private ImageButton arExit, arRecord,arSwitch;
    private ImageView icVcrRecord;
    private FrameLayout arsv_layout;
    private RelativeLayout.LayoutParams arsv_lp;
    private TextView time;
    private RoutePointView routeView;
    //录像第一次安全弹窗及保存视频弹窗
    private boolean dialogShow = false;
    // 设置中设置是否自动录像SharedPreferences属性
    private boolean isAutoRecording, isLoopRecording, isLimits;
    private SharedPreferences sp;
    // 获取存储卡状态
    private boolean isHasSDCard;
    //录像计时面板
    private View timerLayout;

    /**
     * Holds the most recently constructed instance; initView overwrites it on each construction.
     * It is cleared when that instance leaves its window and set again when it comes back.
     */
    public static ArView this_;
    /** Set once the view has left its window, so that coming back registers it again. */
    private boolean detached = false;

    public ArView( Context context ){
        super( context );
        mContext = context;
        initView( context );
    }

    public ArView( Context context, AttributeSet attrs ){
        super( context, attrs );
        mContext = context;
        initView( context );
    }

    public ArView( Context context, AttributeSet attrs, int defStyle ){
        super( context, attrs, defStyle );
        mContext = context;
        initView( context );
    }

    private void initView( Context context ) {
        this_ = this;
        control=ArModeControl.getArModeControl();
        NaviManager.getNaviManager().addDataChangeListener(this);
        NaviManager.getNaviManager().addNaviViewControllers(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (detached) {
            detached = false;
            this_ = this;
            NaviManager.getNaviManager().addDataChangeListener(this);
            NaviManager.getNaviManager().addNaviViewControllers(this);
        }
    }

    /**
     * Leaves the singleton NaviManager and this_, which would otherwise keep this view and its
     * activity.
     */
    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        if (this_ == this) {
            this_ = null;
        }
        NaviManager.getNaviManager().removeDataChangeListener(this);
        NaviManager.getNaviManager().removeNaviViewControllers(this);
        super.onDetachedFromWindow();
    }

    /**
     * Builds the children only while view is null. releaseView resets view to null, so calling
     * init after an exit builds the screen again.
     */
    public void init(){
        if( view == null ){
            sp =  PreferenceManager.getDefaultSharedPreferences( mContext);
            isAutoRecording = sp.getBoolean("SETTINGAUTORECORDING", false);
            isLoopRecording = sp.getBoolean("SETTINGLOOPRECORDING", false);
            if (isAutoRecording) {
                // isLimits is only evaluated when auto-recording is on, and stays false otherwise.
                // Evaluating it can already open a dialog.
                isLimits = isCondiLimits();
            }

            // This is the map view's own params object. changeToHalf, changeToFull and returnBack
            // change it in place.
            lp=(FrameLayout.LayoutParams) NaviManager.getNaviManager().getNaviMapView().getLayoutParams();
            isHasSDCard = DrivingRecorderUtil.checkSdCardExists();
            width = ((MapViewActivity)getContext()).getWindowManager().getDefaultDisplay().getWidth();
            height = ((MapViewActivity)getContext()).getWindowManager().getDefaultDisplay().getHeight();
            view = ((LayoutInflater) mContext.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.ar_mode_view, null );
            addView( view);
            // initChildView sets dpi_height, and initImmortalGuiding reads it, so this order must
            // stay.
            initChildView();
            initImmortalGuiding();
            setOnclickListen();
            //自动录像开启且是第一次执行自动录像时，弹出提示
            if (!sp.getBoolean("ISFIRSTENTERAR", false) && isAutoRecording) {
                SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean("ISFIRSTENTERAR", true);
                ed.commit();
                this_.showFirstDialog("使用AR导航行录像功能，会占用手机大量存储空间。", true);
                autoRecord();
            } else {
                autoRecord();
            }
        }
    }

    private void initChildView(){
        arsv = (ArSurfaceView) view.findViewById(R.id.ar_surfaceView);
        arsv_lp = (RelativeLayout.LayoutParams) arsv.getLayoutParams();
        arsv.setVisibility( View.VISIBLE );
        arExit = (ImageButton) view.findViewById(R.id.ar_control_exit_ar);
        arRecord = (ImageButton) view.findViewById(R.id.ar_control_startrecord);
        icVcrRecord = (ImageView) view.findViewById(R.id.iv_vcr_record);
        arSwitch = (ImageButton) view.findViewById(R.id.ar_control_half_or_all);
        timerLayout = view.findViewById(R.id.ar_timer_layout);
        time = (TextView) view.findViewById(R.id.ar_control_time);
        routeView = (RoutePointView) view.findViewById(R.id.ar_progress);
        params = (android.widget.RelativeLayout.LayoutParams) routeView
                .getLayoutParams();
        Display mDisplay = ((MapViewActivity)getContext()).getWindowManager()
                .getDefaultDisplay();
        dpi_height = mDisplay.getHeight();
    }

    /**
     * 获取设置条件下的自动录像逻辑
     */
    private void autoRecord() {
        // Starts nothing when the space check flagged a limit, auto-recording is off, or a
        // recording is already running. The start is posted 100 ms later, so a failure inside it
        // reaches only the inner catch.
        if ( (!isLimits) && isAutoRecording && !DrivingRecorderUtil.isArModeRecording) {
            try {
                NaviApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            arsv.startRecord();
                        } catch (final Exception e) {
                            e.printStackTrace();
                            ArView.this.showFirstDialog("录像初始化失败。", true);
                        }
                    }
                }, 100);
            } catch (final Exception e) {
                e.printStackTrace();
                showFirstDialog("录像初始化失败。", true);
            }
        }
    }
    /**
     * 初始不毁导航
     */
    private int dpi_height;
    private void initImmortalGuiding() {
        try {
            routeView.init();
        } catch ( InitializationException e ) {
            e.printStackTrace();
        }
        //根据分辨率设置比例尺和大小
        if( dpi_height > 850 ){
            routeView.setScale(30f);
            routeView.setAspectRatio(1.5f);
        }else if( dpi_height > 500 && dpi_height < 850 ){
            routeView.setScale(25f);
            routeView.setAspectRatio(1.5f);
        }else{
            routeView.setScale(19f);
            routeView.setAspectRatio(1.6f);
        }
    }

    /**
     * 切换View到半屏导航
     */
    private void changeToHalf() {
        // In split mode the map view takes the right half, and the surface and route views each
        // take width/2. With width 1080, each is 540 px wide.
        lp.width = width / 2;
        lp.height = LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.RIGHT;
        arsv_lp.width = width / 2;
        arsv_lp.height = height;
        arsv.setLayoutParams(arsv_lp);
        params.width = width / 2;
        params.topMargin = Utility.dipTopx(mContext, 50);
        routeView.setLayoutParams(params);

    }

    /**
     * 切换View到全屏导航
     */
    private void changeToFull() {
        // In full mode the map view is shrunk to 1×1 instead of being removed, and the surface and
        // route views span the full width.
        lp.width = 1;
        lp.height = 1;
        arsv_lp.width = width;
        arsv_lp.height = height;
        arsv.setLayoutParams(arsv_lp);
        params.width = width;
        params.topMargin = Utility.dipTopx(mContext, 50);
        routeView.setLayoutParams(params);
    }


    public void changeView(boolean isDoubleScreen) {
        // lp is still null if this runs before init.
        if(lp==null){
            lp=(FrameLayout.LayoutParams) NaviManager.getNaviManager().getNaviMapView().getLayoutParams();
        }
        if(isDoubleScreen){
            changeToHalf();
        }else{
            changeToFull();
        }
    }

    /**
     * init reads the screen before the turn goArMode asks for has come: a shown AR view takes the
     * turned screen's size.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (view != null) {
            width = ((MapViewActivity)getContext()).getWindowManager().getDefaultDisplay().getWidth();
            height = ((MapViewActivity)getContext()).getWindowManager().getDefaultDisplay().getHeight();
            changeView(control.isDoubleScreen());
        }
    }

    @Override
    public void onNaviViewChangeEvent(int level, Object obj) {
        switch (level){
            // Only this level is handled; obj is compared by identity with the ArModeControl event
            // constants.
            case 1945050812:
                if(obj==ArModeControl.CurrentEvent.goinAr){
                    routeView.setVisibility(View.VISIBLE);
                }else if(obj==ArModeControl.CurrentEvent.exitAr){
                    exitArMode();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ar_control_exit_ar:
                exitArMode();
                break;
            case R.id.ar_control_startrecord:
                // On the first tap the flag is stored and the warning shown. showTipAndRecord
                // still runs, but it is posted, so any dialog it wants to open is dropped while
                // the warning is up.
                if (sp.getBoolean("ISFIRSTENTERAR", false) == false) {
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putBoolean("ISFIRSTENTERAR", true);
                    ed.commit();
                    this_.showFirstDialog("使用AR导航行录像功能，会占用手机大量存储空间。", true);
                    showTipAndRecord();
                } else {
                    showTipAndRecord();
                }
                break;
            case R.id.ar_control_half_or_all:
                MapNaviAnalysis.onEvent(getContext(), "arnavi_event", "双屏导航--全屏/半屏");
                // The mode is flipped first, because the icon and the layout below both read the
                // new value.
                control.setDoubleScreen(!control.isDoubleScreen());
                control.changeMapTopTitleSize();
                arSwitch.setImageResource(control.isDoubleScreen()?R.drawable.btn_ar_zoom_out:R.drawable.btn_ar_zoom_in);
                changeView(control.isDoubleScreen());
                break;
        }
    }

    /**
     * Posted to run after the click. If not recording, it starts only when isCondiLimits reports
     * no limit. That check may itself open a "continue?" dialog whose confirm starts recording. If
     * already recording, it asks whether to stop.
     */
    private void showTipAndRecord() {
        NaviApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!DrivingRecorderUtil.isArModeRecording) {
                    boolean isLimit = isCondiLimits();
                    // 判断是否满足空间，满足再去执行录制
                    if (isLimit == false) {
                        try {
                            arsv.startRecord();
                        } catch (final Exception e) {
                            e.printStackTrace();
                            ArView.this.showFirstDialog("录像初始化失败。", true);
                        }
                    }
                } else {
                    showTipDialog("是否停止录像?", "确定", "取消");
                }
            }
        });

    }

    /** 退出AR模式 */
    private void exitArMode() {
        MapNaviAnalysis.onEvent(this.getContext(), "arnavi_event",
                "双屏导航--退出双屏导航");
        // Recording is stopped before releaseView, because releaseView destroys the surface and
        // nulls arsv.
        if (DrivingRecorderUtil.isArModeRecording) {
            arsv.stopRecord();
        }
        ((MapViewActivity) getContext())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        // The map view params are restored before the AR views are released and removed.
        returnBack();
        releaseView();
        control.setArMode(false);
        control.showOtherView();
        control.changeMapTopTitleSize();
        NaviManager.getNaviManager().getNaviMapView().setEnabled( true );
        removeAllViews();
    }


    /**
     * Returns true when recording must not start now. At 150 or more it returns false. From 101 to
     * 149 it offers to continue, for example 120 opens "continue?". At 100 or less it only informs
     * the user.
     */
    private boolean isCondiLimits() {
        int availlibleDisk = DrivingRecorderUtil.getSDCardAvailSize2();
        if (availlibleDisk >= 150) {
            return false;
        } else if (availlibleDisk > 100 && availlibleDisk <= 150) {
            showTipDialog("存储卡空间不足，是否继续录像?", "继续", "取消");
            return true;
        } else if (availlibleDisk <= 100 || !isHasSDCard) {
            showFirstDialog("存储卡空间不足，无法继续录像。", false);
            return true;
        }else {
            return true;
        }
    }
    private void showTipDialog(String tipText, String confirm, String cancel) {
        // One flag guards both dialog kinds. A request made while any dialog is open is dropped,
        // not queued.
        if (dialogShow == false) {
            dialogShow = true;
            View middleView = ((LayoutInflater) this.mContext.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.navi_dialog_continue, null);
            Dialog dialog = new Dialog(this.mContext);
            dialog.setMiddleView(middleView);
            dialog.setTitle("图吧提示");
            ((TextView) middleView.findViewById(R.id.tv_txt1)).setTextSize(18);
            ((TextView) middleView.findViewById(R.id.tv_txt1)).setText(tipText);
            dialog.setConfirmText(confirm);
            dialog.setCancelText(cancel);
            dialog.setConfirmClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface xdialog, int which) {
                    dialogShow = false;
                    xdialog.dismiss();
                    if (!DrivingRecorderUtil.isArModeRecording) {
                        try {
                            arsv.startRecord();
                        } catch (final Exception e) {
                            e.printStackTrace();
                            ArView.this.showFirstDialog("录像初始化失败。", true);
                        }
                    } else {
                        arsv.stopRecord();
                    }

                }
            });
            dialog.setCancelClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogShow = false;
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    /**
     * 概述：第一次进入录像模式弹出安全警告的对话框
     */
    private void showFirstDialog( String tipInfo, final boolean flags) {
        if (dialogShow == false) {
            dialogShow = true;
            View middleView = ((LayoutInflater) this.mContext.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.layout_textview, null);
            Dialog dialog = new Dialog(this.mContext);
            dialog.setMiddleView(middleView);
            dialog.setTitle("图吧提示");
            TextView contextTV = (TextView) middleView.findViewById(R.id.tv_push_content);
            contextTV.setTextSize(18);
            contextTV.setText(tipInfo);
            dialog.setSingleText("确认");

            dialog.setSingleClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface pDialog, int which) {
                    // Once the flag is stored, acknowledging any of these dialogs stops a running
                    // recording. This check reads DrivingRecorderUtil.isRecording, not
                    // isArModeRecording.
                    if (sp.getBoolean("ISFIRSTENTERAR", false) == false) {
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putBoolean("ISFIRSTENTERAR", true);
                        ed.commit();
                    } else {
                        if (DrivingRecorderUtil.isRecording) {
                            arsv.stopRecord();
                        }
                    }
                    if (flags) {
                    }
                    dialogShow = false;
                    pDialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void returnBack() {
        if(lp==null){
            lp=(FrameLayout.LayoutParams) NaviManager.getNaviManager().getNaviMapView().getLayoutParams();
        }
        lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.NO_GRAVITY;

    }

    /**
     * arsv and view are nulled here, so later calls must go through init or null checks.
     */
    private void releaseView() {
        if (arsv != null) {
            arsv.setVisibility(View.GONE);
            arsv.destoryResource();
        }
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (routeView != null) {
            routeView.cleanup();
        }
        view=null;
        arsv = null;
        setVisibility( View.GONE);
    }

    @Override
    public void onNaviDataChange(NaviData naviData) {
        // At a distance to end of 0, recording stops, and AR mode is left only if it is still
        // active.
        if (naviData.mDistanceToEnd == 0) {
            if (DrivingRecorderUtil.isArModeRecording) {
                arsv.stopRecord();
            }
            if(control.isArMode()){
                exitArMode();
            }
        }
    }

    private void setOnclickListen() {
        arExit.setOnClickListener(this);
        arRecord.setOnClickListener(this);
        arSwitch.setOnClickListener(this);
    }
    /**
     * Called once recording has started. The flag is set before the ticks are posted, because
     * timerTask stops reposting as soon as the flag is false.
     */
    public void startCount(){
        //标记正在录像中。
        DrivingRecorderUtil.isArModeRecording = true;
        //启动循环
        timerHandler.postDelayed( timerTask, 1000 );
        //启动检测存储空间循环
        checkSizeHandler.postDelayed(checkSizeTask, 30000);
        arRecord.setImageResource(DrivingRecorderUtil.isArModeRecording ? R.drawable.btn_ar_recode_p : R.drawable.btn_ar_recode_n);
        timerLayout.setVisibility(DrivingRecorderUtil.isArModeRecording ? View.VISIBLE : View.GONE);
        AlphaAnimation animation = new AlphaAnimation( 0.1f, 1.0f );
        animation.setDuration( 800 );
        animation.setRepeatCount( Animation.INFINITE );
        animation.setRepeatMode( Animation.REVERSE );
        icVcrRecord.startAnimation( animation );
    }
    /**
     * Clears the flag first so that a tick already queued ends without reposting. It also resets
     * the counter and display and cancels both loops.
     */
    public void stopCount(){
        DrivingRecorderUtil.isArModeRecording=false;
        arRecord.setImageResource(DrivingRecorderUtil.isArModeRecording ? R.drawable.btn_ar_recode_p : R.drawable.btn_ar_recode_n);
        icVcrRecord.clearAnimation();
        timerLayout.setVisibility(DrivingRecorderUtil.isArModeRecording ? View.VISIBLE : View.GONE);
        count = 0;
        // 结束之后显示计时器00:00:00
        time.setText("00:00:00");
        // 将计时器handler中的参数取消掉。
        timerHandler.removeCallbacks(timerTask);
        checkSizeHandler.removeCallbacks( checkSizeTask );
        Toast.makeText( mContext, "视频已保存在 " + DrivingRecorderUtil.mRecVideoDir + "目录下", Toast.LENGTH_LONG).show();
    }

    private Handler timerHandler = new Handler();

    private int count;

    /**
     * 初始计时器循环启动线程
     */
    private Runnable timerTask = new Runnable() {

        @Override
        public void run() {

            // 判断标志位，true为继续录像，false为停止录像
            if (DrivingRecorderUtil.isArModeRecording) {
                // Reposted before the update so the 1 s tick keeps running while the flag is set.
                timerHandler.postDelayed(this, 1000);

                count++;
                // count is elapsed seconds. For example, 3725 gives 1 h, 2 min, 5 s, shown as
                // "01:02:05".
                int temphour = count / 3600;
                int tempminute = (count % 3600) / 60;
                int tempsecond = (count % 3600) % 60;
                String timeCount = format(temphour) + ":"
                        + format(tempminute) + ":"
                        + format(tempsecond);
                time.setText(timeCount);

                // 10分钟循环录像
                if (tempminute == 10) {
                    arsv.stopRecord();
                    try {
                        arsv.startRecord();
                    } catch (final Exception e) {
                        e.printStackTrace();
                        ArView.this.showFirstDialog("录像初始化失败。", true);
                    }
                }
            }
        }
    };

    private Handler checkSizeHandler=new Handler();
    private Runnable checkSizeTask=new Runnable() {
        @Override
        public void run() {
            // Reposted first, so the check repeats every 30 s until stopCount removes it.
            checkSizeHandler.postDelayed(this, 30000);
            int availLibleSize=DrivingRecorderUtil.getSDCardAvailSize2();
            // Only readings from 1 to 100 act. With loop recording, a file is deleted and
            // recording restarts; otherwise recording stops with a message.
            if( availLibleSize > 0 && availLibleSize <= 100 ){
                if ( isLoopRecording ) {
                    arsv.stopRecord();
                    boolean isSucceed = DrivingRecorderUtil.deleteFile();
                    if (isSucceed) {
                        try {
                            arsv.startRecord();
                        } catch (final Exception e) {
                            e.printStackTrace();
                            ArView.this.showFirstDialog("录像初始化失败。", true);
                        }
                    } else {
                        ArView.this.showFirstDialog("存储卡空间不足，无法继续录像。", false);
                    }
                } else {
                    arsv.stopRecord();
                    ArView.this.showFirstDialog("存储卡空间不足，无法继续录像。", false);
                }
            }
        }
    };

    /**
     * 格式化当前数字，使其能成为两位数字
     */
    private String format(int i) {
        // Pads only single digits, so 7 becomes "07" while 123 stays "123".
        String str = "" + i;
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    private void onArModePause() {
        if (arsv_layout != null) {
            arsv_layout.removeView(arsv);
        }

    }

    private void onArModeResume() {
        if (arsv_layout != null) {
            if (ArModeControl.getArModeControl().isDoubleScreen()) {
                android.widget.RelativeLayout.LayoutParams lp_layout = new android.widget.RelativeLayout.LayoutParams(
                        width / 2, height);
                arsv_layout.setLayoutParams(lp_layout);
            } else {
                android.widget.RelativeLayout.LayoutParams lp_layout = new android.widget.RelativeLayout.LayoutParams(
                        width, height);
                arsv_layout.setLayoutParams(lp_layout);
            }
            if (arsv == null) {
                arsv = new ArSurfaceView(mContext);
            }
            android.widget.FrameLayout.LayoutParams frameLayoutParams = new android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.gravity = 0x0099;
            arsv_layout.addView(arsv, frameLayoutParams);
        }
    }
}
