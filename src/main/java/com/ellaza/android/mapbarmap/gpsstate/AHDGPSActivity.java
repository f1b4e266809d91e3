/*
 * Shows live GPS status on one screen: a satellite sky plot and a compass that both turn with the
 * device heading, a bubble level, digital readouts for satellite count, speed, accuracy and
 * altitude, the GPS time, and the state of the GPS switch and title. Callbacks from the GPS status
 * listener, the location listener, the orientation sensor and navigation events never touch views.
 * They post messages to handlers, and the handlers update the screen. Two pieces of state are
 * shared between the writers and the drawers: mGpsStateList holds the satellites now being
 * received, and mValues holds the latest orientation reading. onCreate must decode the bitmaps
 * before it builds the plate views, because their sizes come from those bitmaps. exit and
 * onDestroy undo every registration that onCreate makes.
 */
package com.ellaza.android.mapbarmap.gpsstate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.CloseReceiver;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviLocation;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.view.NaviViewEvents;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.widget.DigitalFonts;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.StarMapTopBar;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.statistics.api.MapbarMobStat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * gps状态
 * 
 */
public class AHDGPSActivity extends Activity implements View.OnClickListener, NaviViewEvents{

    /**
     * Registered in onCreate for the close broadcast action, with this activity handed to it, and
     * unregistered in onDestroy.
     */
    private CloseReceiver closeReceiver;

    /**
     * Set in initSensor and kept so that exit and onDestroy can unregister mListener.
     */
    private SensorManager mSensorManager;

    /**
     * Obtained from NaviManager in initGpsListener. It carries mLocationListener until exit or
     * onDestroy removes it.
     */
    private NaviLocation mLocation;
 

    /**
     * System location service. It stays null if initGpsListener fails before assigning it, and the
     * removal calls in exit and onDestroy then throw inside their try blocks.
     */
    private LocationManager mManager = null;

    /**
     * Satellites from the latest status event that have an SNR above zero, capped at 12. Both
     * plate drawers and the signal view read this list. It is cleared on GPS stop and rebuilt on
     * every satellite status event.
     */
    private ArrayList<AhdGpsData> mGpsStateList = new ArrayList<AhdGpsData>();

    /**
     * Latest orientation reading in degrees: [0] heading, [1] pitch, [2] roll. It stays null until
     * the first sensor event, and every drawing path falls back to no rotation and a centered
     * bubble while it is null.
     */
    private float[] mValues = null;
    private StarMapTopBar ui8_gpsmain_startitlebar;
    private SimpleTopBar ui8_gpsmain_simpletitlebar;
    /**
     * The digital readouts get 2, 3, 3 and 4 digits in initview, and fourHandler fills them with
     * whole numbers.
     */
    private DigitalFonts tv_num;
    private DigitalFonts tv_speed;
    private DigitalFonts tv_accuracy;
    private DigitalFonts tv_altitude;

    /**
     * Created in onCreate after the bitmaps are decoded. threeHandler checks both for null before
     * invalidating them.
     */
    private GpsPlateView gpv = null;
    private CompassPlateView cpv = null;

    /**
     * On every orientation change it stores the reading, then asks threeHandler to redraw the
     * plates and level and asks twelveHandler to refresh the signal view. All drawing therefore
     * happens in the handlers.
     */
    private final SensorEventListener mListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Keeps a reference to the event's array rather than copying the three floats.
            mValues = event.values;

            // 图形
            Message msg = threeHandler.obtainMessage();
            msg.what = 1;
            threeHandler.sendMessage(msg);
            
            // 信号
            twelveHandler.sendEmptyMessage(0);

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * An obj holding epoch milliseconds is shown as local date and time. A message without obj
     * shows dashes, which is what initTimeHandler, signal loss and out-of-service states send.
     */
    Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                TextView tv = (TextView) findViewById(R.id.tv_time);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis((Long) msg.obj);
                int y = cal.get(Calendar.YEAR);
                // Calendar months start at zero, so 1 is added: January gives 0 and is shown as 1.
                int m = cal.get(Calendar.MONTH) + 1;
                int d = cal.get(Calendar.DATE);
                int h = cal.get(Calendar.HOUR_OF_DAY);
                int mi = cal.get(Calendar.MINUTE);
                int s = cal.get(Calendar.SECOND);
                // Pads each field to two digits. For example, h=7, mi=5, s=30 becomes "07:05:30".
                String hour = (h > 9 ? h : "0" + h) + ":" + (mi > 9 ? mi : "0" + mi) + ":"
                        + (s > 9 ? s : "0" + s);
                // The label, numbers and unit characters are colored separately with font tags,
                // and Html.fromHtml renders them.
                String str = "<font color=\"#6ECABC\">GPS时间：</font>" + "<font color=\"#BEBEBE\">"
                        + y + "</font>" + "<font color=\"#6F6F6F\">" + "年" + "</font>"
                        + "<font color=\"#BEBEBE\">" + m + "</font>" + "<font color=\"#6F6F6F\">"
                        + "月" + "</font>" + "<font color=\"#BEBEBE\">" + d + "</font>"
                        + "<font color=\"#6F6F6F\">" + "日" + "</font>" + "<font color=\"#BEBEBE\">"
                        + hour + "</font>";

                tv.setText(Html.fromHtml(str));
            } else {
                TextView tv = (TextView) findViewById(R.id.tv_time);
                String str = "<font color=\"#6ECABC\">GPS时间：</font>" + "<font color=\"#BEBEBE\">"
                        + "----" + "</font>" + "<font color=\"#6F6F6F\">" + "年" + "</font>"
                        + "<font color=\"#BEBEBE\">" + "--" + "</font>"
                        + "<font color=\"#6F6F6F\">" + "月" + "</font>" + "<font color=\"#BEBEBE\">"
                        + "--" + "</font>" + "<font color=\"#6F6F6F\">" + "日" + "</font>"
                        + "<font color=\"#BEBEBE\">" + "--:--:--" + "</font>";
                tv.setText(Html.fromHtml(str));
            }

            super.handleMessage(msg);
        }

    };
    private Bitmap mCompressImg = null;
    private Bitmap mCompressPlate = null;
    private Bitmap mLevelPlate = null;
    private Bitmap mLevelImg = null;

    /**
     * Reads a fresh GpsStatus on each event. A stop clears the satellites, shows a count of 0 and
     * sets the title to "locating". A satellite status event rebuilds the list, then posts the
     * count and a redraw. A first fix is only logged.
     */
    GpsStatus.Listener mStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
                Log.d(LogTag.LOCATION, " -->> event=" + event);
            }
            GpsStatus gpsstatus = mManager.getGpsStatus(null);

            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    // 服务区外
                    mGpsStateList.clear();
                    // obj 0 with what 1 makes fourHandler set the satellite readout to 0.
                    Message msg = fourHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = 0;
                    fourHandler.sendMessage(msg);
                    titleHandler.sendEmptyMessage(4);
                    break;
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    int time = gpsstatus.getTimeToFirstFix();
                    Log.d("AHD", "GPS_EVENT_FIRST_FIX " + time);
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    // Only satellites with a positive SNR are kept, in iteration order. When a
                    // 13th qualifying satellite turns up, the loop ends, so 15 satellites with 13
                    // received leaves 12 in the list.
                    mGpsStateList.clear();
                    Iterator<GpsSatellite> it;
                    Iterable<GpsSatellite> allSatellites = gpsstatus.getSatellites();
                    it = allSatellites.iterator();
                    while (it.hasNext()) {
                        GpsSatellite oSat = it.next();
                        if (oSat.getSnr() <= 0) {
                            continue;
                        }
                        AhdGpsData agd = new AhdGpsData();
                        agd.setAzimuth(oSat.getAzimuth());
                        agd.setElevation(oSat.getElevation());
                        agd.setId(oSat.getPrn());
                        agd.setSnr(oSat.getSnr());
                        
                        if (mGpsStateList.size() < 12) {
                            mGpsStateList.add(agd);
                        }else{
                            break;
                        }
                    }
                    // The count is posted first and the redraw second. Both run later on the
                    // handler's thread and read the list as it is then.
                    Message msg3 = fourHandler.obtainMessage();
                    msg3.what = 1;
                    msg3.obj = mGpsStateList.size();
                    fourHandler.sendMessage(msg3);

                    // 底图
                    Message msg2 = threeHandler.obtainMessage();
                    msg2.what = 1;
                    threeHandler.sendMessage(msg2);

                    break;
            }

        }

    };

    /* 丢失信号 */
    Handler lostLocationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("AHD", "gps LOST");

            // 时间
            timeHandler.sendEmptyMessage(0);

            // 速度
            Message msg1 = fourHandler.obtainMessage();
            msg1.what = 2;
            msg1.obj = 0.0;
            fourHandler.sendMessage(msg1);

            // 精度
            Message msg2 = fourHandler.obtainMessage();
            msg2.what = 3;
            msg2.obj = 0.0;
            fourHandler.sendMessage(msg2);

            // 海拔
            Message msg3 = fourHandler.obtainMessage();
            msg3.what = 4;
            msg3.obj = 0.0;
            fourHandler.sendMessage(msg3);
            super.handleMessage(msg);
        }
    };

    /**
     * Acts only on fixes from the GPS provider. Each fix posts altitude, accuracy, speed and time,
     * and fourHandler turns the numbers into whole values.
     */
    private LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {

            if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(location.getProvider())) {
                Log.d("AHD", "onLocationChanged");
                Log.d("AHD", location.getLatitude() + "-" + location.getLongitude());
                Log.d("AHD", "海拔:" + location.getAltitude());
                Log.d("AHD", "时间:" + location.getTime());
                Log.d("AHD", "时间:-" + System.currentTimeMillis());

                // 海拔
                Message msg2 = fourHandler.obtainMessage();
                msg2.obj = location.getAltitude();
                msg2.what = 4;
                fourHandler.sendMessage(msg2);

                // 精度
                Message msg3 = fourHandler.obtainMessage();
                msg3.obj = location.getAccuracy();
                msg3.what = 3;
                fourHandler.sendMessage(msg3);

                // 速度
                Message msg1 = fourHandler.obtainMessage();
                // Converts metres per second to km/h: 10 m/s becomes 36.0, which is shown as 36.
                msg1.obj = location.getSpeed() * 3.6;
                msg1.what = 2;
                fourHandler.sendMessage(msg1);

                // 时间
                Message msg4 = timeHandler.obtainMessage();
                // Fix time in epoch milliseconds, which timeHandler formats as local date and
                // time.
                msg4.obj = location.getTime();
                timeHandler.sendMessage(msg4);

            }

        }

        @Override
        public void onProviderDisabled(String provider) {

            // Switching GPS off or on in settings arrives here and flips the switch icon through
            // btnHandler: 11 is off and 12 is on.
            if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
                Log.d("AHD", "onProviderDisabled " + provider);
                btnHandler.sendEmptyMessage(11);
            }

        }

        @Override
        public void onProviderEnabled(String provider) {

            if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
                Log.d("AHD", "onProviderEnabled " + provider);
                btnHandler.sendEmptyMessage(12);
            }

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

            // Both unavailable states set the title to "locating" and blank the time. AVAILABLE
            // only logs, so the title stays as it was until a navigation event or checkGpsState
            // changes it.
            if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
                switch (status) {
                    case LocationProvider.OUT_OF_SERVICE: {
                        Log.d("AHD", "当前GPS状态为服务区外状态");
                        titleHandler.sendEmptyMessage(4);
                        timeHandler.sendEmptyMessage(0);
                        break;
                    }
                    case LocationProvider.TEMPORARILY_UNAVAILABLE: {
                        Log.d("AHD", "当前GPS状态为暂停服务状态");
                        titleHandler.sendEmptyMessage(4);
                        timeHandler.sendEmptyMessage(0);
                        break;
                    }
                    case LocationProvider.AVAILABLE: {
                        Log.d("AHD", "当前GPS状态为可见状态");
                        break;
                    }
                }
            }
        }
    };

    /**
     * Codes 1 and 4 mean "locating", 2 means "located" and 3 means "GPS off"; any other code gives
     * a generic title. The text goes to the star title bar in landscape and to the simple bar
     * otherwise, which matches the bar that setLandscapeView or setPortraitView makes visible.
     */
    Handler titleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                switch (msg.what) {
                    case 1: {
                        ui8_gpsmain_startitlebar.setTitleText("GPS定位中");
                        break;
                    }
                    case 2: {
                        ui8_gpsmain_startitlebar.setTitleText("GPS已定位");
                        break;
                    }
                    case 3: {
                        ui8_gpsmain_startitlebar.setTitleText("GPS未开启");
                        break;
                    }
                    case 4: {
                        ui8_gpsmain_startitlebar.setTitleText("GPS定位中");
                        break;
                    }
                    default: {
                        ui8_gpsmain_startitlebar.setTitleText("GPS状态");
                        break;
                    }
                }
            }else{
                switch (msg.what) {
                    case 1: {
                        ui8_gpsmain_simpletitlebar.setCenterTitleText("GPS定位中");
                        break;
                    }
                    case 2: {
                        ui8_gpsmain_simpletitlebar.setCenterTitleText("GPS已定位");
                        break;
                    }
                    case 3: {
                        ui8_gpsmain_simpletitlebar.setCenterTitleText("GPS未开启");
                        break;
                    }
                    case 4: {
                        ui8_gpsmain_simpletitlebar.setCenterTitleText("GPS定位中");
                        break;
                    }
                    default: {
                        ui8_gpsmain_simpletitlebar.setCenterTitleText("GPS状态");
                        break;
                    }
                }
            }
            
            super.handleMessage(msg);
        }
    };

    /**
     * Posts "located" (code 2) to titleHandler, and any exception is swallowed.
     */
    Handler locationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                titleHandler.sendEmptyMessage(2);
            } catch (Exception e) {

            }

        }
    };

    /**
     * what 1 makes both plate views redraw from the current mValues and mGpsStateList. It also
     * replaces the level image with a fresh getLevelImage result. Failures are printed rather than
     * thrown, so one bad frame does not stop later updates.
     */
    Handler threeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    synchronized (this) {
                        try {
                            if (gpv != null) {
                                gpv.invalidate();
                            }

                            if (cpv != null) {
                                cpv.invalidate();
                            }
                         
                            ImageView iv = (ImageView) findViewById(R.id.level_plate);
                            iv.setImageBitmap(getLevelImage());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * what 1 shows an Integer count as is. Cases 2 to 4 take the text of a Float or Double and
     * keep what comes before the first '.', which truncates toward zero. For example, accuracy 4.8
     * shows 4 and altitude -12.5 shows -12. So obj must print with a '.'.
     */
    Handler fourHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1: // satellite
                    tv_num.setDigital(Integer.parseInt(String.valueOf(msg.obj)));
                    break;
                case 2: // speed
                    String speedText = String.valueOf(msg.obj);
                    tv_speed.setDigital(Integer.parseInt(speedText.substring(0, speedText.indexOf("."))));
                    break;
                case 3: // accuracy
                    String accuracyText = String.valueOf(msg.obj);
                    tv_accuracy.setDigital(Integer.parseInt(accuracyText.substring(0, accuracyText.indexOf("."))));
                    break;
                case 4: // altitude
                    String altitudeText = String.valueOf(msg.obj);
                    tv_altitude.setDigital(Integer.parseInt(altitudeText.substring(0, altitudeText.indexOf("."))));
                    break;

            }

            super.handleMessage(msg);
        }

    };
    
    /**
     * Hands the shared satellite list to the signal view. It runs on every orientation event, not
     * only on satellite events.
     */
    Handler twelveHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            ((AHDGPSSignal)findViewById(R.id.ui8_gpsmain_gpssignal)).setGPSSignal(mGpsStateList);
            super.handleMessage(msg);
        }
        
    };
    
    /**
     * 11 shows the switch-off image and 12 the switch-on image. In landscape the image goes on the
     * star title bar's GPS button, otherwise on the iv_gps view, matching the controls visible in
     * each layout.
     */
    Handler btnHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
           
            switch (msg.what) {
                case 11:
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                        ui8_gpsmain_startitlebar.setGPSBtnBackground(R.drawable.ui8_gpsmain_switch_off);
                    }else{
                        ((ImageView) findViewById(R.id.iv_gps)).setBackgroundResource(R.drawable.ui8_gpsmain_switch_off);
                    }
                    break;
                case 12:
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                        ui8_gpsmain_startitlebar.setGPSBtnBackground(R.drawable.ui8_gpsmain_switch_on);
                    }else{
                        ((ImageView) findViewById(R.id.iv_gps)).setBackgroundResource(R.drawable.ui8_gpsmain_switch_on);
                    }
                    break;
            }
           
            
            super.handleMessage(msg);
        }
        
    };

    /**
     * Sky plot image. Its pixel size also sets the size of the plot container and of GpsPlateView.
     */
    Bitmap mGPSBitmap = null;
    /**
     * Shared by both plate views and both image builders. Each one calls setRotate before using
     * it, so no earlier rotation carries over.
     */
    private Matrix matrix = new Matrix();
    Bitmap mGPSBitmapBg = null;
    
    /**
     * Clears no flags and adds anti-aliasing and bitmap filtering. Both plate views apply it so
     * that rotated bitmaps are smoothed.
     */
    PaintFlagsDrawFilter pff = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * The order matters. Views are looked up before the handlers need them, and bitmaps are
     * decoded before the plate views are sized from them. The sensor is registered before gpv and
     * cpv exist, but the messages it causes are handled only after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NaviApplication.getMyView(getLayoutInflater());

        // 清内存
        System.gc();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gps_main);

        initview();

        // 1 初始化gps监视器
        initGpsListener();

        // 2 初始化GPS按钮
        initBtnListener();

        // 3 初始化图片
        initBitmap();

        // 4 初始化时间
        initTimeHandler();
        
        initSensor();

        // 将LinearLayout的内容设置为垂直居中
        LinearLayout gps_plate_p = (LinearLayout) findViewById(R.id.gps_plate_p);
        // The container takes the plot bitmap's exact pixel size, so the view's center is the
        // bitmap center that onDraw rotates around.
        gps_plate_p.setLayoutParams(new LinearLayout.LayoutParams(mGPSBitmap.getWidth(),mGPSBitmap.getHeight()));
        gps_plate_p.setGravity(Gravity.CENTER_VERTICAL);

        // gpv.gps的信息view
        gpv = new GpsPlateView(this);
        gpv.setLayoutParams(new ViewGroup.LayoutParams(mGPSBitmap.getWidth(),mGPSBitmap.getHeight()));
        
        gps_plate_p.addView(gpv);

        // cpv.指南针的信息view
        LinearLayout compass_plate_p = (LinearLayout) findViewById(R.id.compass_plate_p);
        cpv = new CompassPlateView(this);

        // Sized to the compass bitmap so that its rotation about w/2, h/2 turns it in place.
        cpv.setLayoutParams(new ViewGroup.LayoutParams(mCompressImg.getWidth(),mCompressImg.getHeight()));
        compass_plate_p.addView(cpv);
        // Registering lets onNaviViewChangeEvent receive navigation events until exit or onDestroy
        // removes this activity.
        NaviManager.getNaviManager().addNaviViewControllers(this);
        closeReceiver = new CloseReceiver();
        closeReceiver.setActivity(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ellaza.android.mapbarmap.closeReceiver");
        registerReceiver(closeReceiver, intentFilter);

    }

    /**
     * Event 33 sets the title to "locating" and resets the readouts. Event 39 sets it to
     * "located". Any other id is ignored.
     */
    @Override
    public void onNaviViewChangeEvent(int eventId, Object data) {
        switch (eventId) {
            case 33:
                titleHandler.sendEmptyMessage(4);
                lostLocationHandler.sendEmptyMessage(0);
                break;
            case 39:
                titleHandler.sendEmptyMessage(2);
                break;
        }
    }

    /**
     * Orientation readings arrive in degrees at the UI rate. They drive the plate rotation, the
     * level bubble and the signal refresh.
     */
    private void initSensor() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mSensorManager.registerListener(mListener, sensor, SensorManager.SENSOR_DELAY_UI);

    }

    /**
     * An empty message shows the dashed time until the first fix sets a real one.
     */
    private void initTimeHandler() {
        timeHandler.sendEmptyMessage(0);
    }

    private void initBitmap() {

        mGPSBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plate);
        mGPSBitmapBg = BitmapFactory.decodeResource(getResources(), R.drawable.plate_bg);

        mCompressImg = BitmapFactory.decodeResource(getResources(), R.drawable.compass);

        mCompressPlate = BitmapFactory.decodeResource(getResources(), R.drawable.compass_plate);

        mLevelPlate = BitmapFactory.decodeResource(getResources(), R.drawable.level_plate);

        mLevelImg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_level);
    }

    /**
     * Besides wiring the switch click, it runs checkGpsState at once, so the switch and title
     * reflect the provider state before the first resume.
     */
    private void initBtnListener() {
        findViewById(R.id.iv_gps).setOnClickListener(this);
        checkGpsState();
    }

    /**
     * Any failure here is printed and setup continues. A device without a GPS provider gets a
     * short toast but the screen still opens.
     */
    private void initGpsListener() {
        try {
            mManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            mManager.addGpsStatusListener(mStatusListener);

            mLocation = NaviManager.getNaviManager().getNaviLocation();
            mLocation.setLocationListener(mLocationListener);

            if (!mManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                Toast.makeText(this, R.string.devices_no_gps, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The simple bar's left button and the star bar's left button both exit. The star bar's GPS
     * button opens location settings, exactly as onClick does for iv_gps. The readouts start at 0.
     */
    private void initview() {
        ui8_gpsmain_simpletitlebar = (SimpleTopBar)findViewById(R.id.ui8_gpsmain_simpletitlebar);
        ui8_gpsmain_simpletitlebar.setCenterTitleText("GPS状态显示");
        ui8_gpsmain_simpletitlebar.setOnClickListener(new SimpleTopBarClickListener(){

            @Override
            public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
                if(btnId == SuperTopBar.SUPERTOPBUTTONID.SUPER_L_LEFT){
                    exit();
                }
                
            }
            
        });
        
        ui8_gpsmain_startitlebar = (StarMapTopBar)findViewById(R.id.ui8_gpsmain_startitlebar);
        ui8_gpsmain_startitlebar.setTitleTwoText("GPS定位");
        ui8_gpsmain_startitlebar.setOnClickListener(new SimpleTopBarClickListener(){

            @Override
            public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
               switch (btnId) {
                   case GPS_BTN:
                       LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                       if (manager.getAllProviders().contains(
                               android.location.LocationManager.GPS_PROVIDER)) {
                           Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                           new IntentWrapper(AHDGPSActivity.this, intent,1).tryStartActivityForResult();
                       } else {
                           Toast.makeText(AHDGPSActivity.this, R.string.devices_no_gps,
                                   Toast.LENGTH_LONG).show();
                       }
                       break;
                   case SUPER_L_LEFT:
                       exit();
                       break;

                   default:
                       break;
               }
            }
            
        });

        
        tv_num = (DigitalFonts) findViewById(R.id.tv_num);
        tv_num.switchType(DigitalFonts.TYPE.NUMBER, 2);
        tv_num.setDigital(0);

        tv_speed = (DigitalFonts) findViewById(R.id.tv_speed);
        tv_speed.switchType(DigitalFonts.TYPE.NUMBER, 3);
        tv_speed.setDigital(0);
        
        tv_accuracy = (DigitalFonts) findViewById(R.id.tv_accuracy);
        tv_accuracy.switchType(DigitalFonts.TYPE.NUMBER, 3);
        tv_accuracy.setDigital(0);
        
        tv_altitude = (DigitalFonts) findViewById(R.id.tv_altitude);
        tv_altitude.switchType(DigitalFonts.TYPE.NUMBER, 4);
        tv_altitude.setDigital(0);
    }

    /**
     * Opens location settings only if the device has a GPS provider. The new switch state is
     * picked up later through the listener or through checkGpsState in onResume.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // GPS开关
            case R.id.iv_gps:
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (manager.getAllProviders().contains(android.location.LocationManager.GPS_PROVIDER)) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                    new IntentWrapper(this, intent,1).tryStartActivityForResult();
                } else {
                    Toast.makeText(this, R.string.devices_no_gps, Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }

    }
    
    /**
     * Only passes the result on; no state is refreshed here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * The layout for the current orientation is applied before checkGpsState, so the title and
     * switch updates go to the controls that are visible. An orientation other than landscape or
     * portrait leaves the layout unchanged.
     */
    @Override
    protected void onResume() {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setLandscapeView();
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            setPortraitView();
        }
        checkGpsState();
        super.onResume();
        MapbarMobStat.onResume(this, this.getClass().getSimpleName());
        MapNaviAnalysis.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MapbarMobStat.onPause(this);
        MapNaviAnalysis.onPause(this);
    }

    /**
     * With GPS on, the switch shows on and the title follows NaviManager's fix flag: code 2 if it
     * has a fix, otherwise 4. With GPS off, the switch shows off, the title shows code 3 and the
     * readouts are reset. Errors are printed.
     */
    private void checkGpsState() {

        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            /* 检查GPS是否开启 */
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                btnHandler.sendEmptyMessage(12);

                if (NaviManager.getNaviManager().isGpsLocationed()) {
                    titleHandler.sendEmptyMessage(2);
                } else {
                    titleHandler.sendEmptyMessage(4);
                }

            } else {

                btnHandler.sendEmptyMessage(11);

                titleHandler.sendEmptyMessage(3);

                lostLocationHandler.sendEmptyMessage(0);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Back goes through exit so the listeners are removed before finishing, and the key is
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        } else {

            return super.onKeyDown(keyCode, event);

        }
    }
    
    /**
     * Removes the navigation registration, the GPS status listener, the location listener and the
     * sensor listener, in that order, then finishes. The first removal that throws skips the rest,
     * but the activity still finishes, and onDestroy tries all four again.
     */
    private void exit(){
        try {
            // Listeners and the NaviManager registration are removed here and again in onDestroy,
            // which also unregisters the close receiver.
            NaviManager.getNaviManager().removeNaviViewControllers(AHDGPSActivity.this);
            
            mManager.removeGpsStatusListener(mStatusListener);
            
            mLocation.removeLocationListener();
            
            mSensorManager.unregisterListener(mListener);
            
            finish();
            System.gc();

        } catch (Exception e) {
            finish();
            System.gc();
        }
    }
    

    /**
     * Draws the bubble level into the reused newb bitmap and returns it. Pitch beyond ±90 degrees
     * is folded back, so the bubble turns round instead of leaving the plate. For example, pitch
     * 120 gives 1.333, which becomes 0.667, and pitch -150 gives -1.667, which becomes -0.333.
     * Roll is clamped to the range -1 to 1.
     */
    public Bitmap getLevelImage() {

        // Orientation values are in degrees. Pitch ([1]) and roll ([2]) are each scaled so that 90
        // degrees maps to 1. Before the first sensor event both are 0, which centers the bubble.
        float vl = mValues != null ? mValues[1] / 90 : 0;

        float vl1 = mValues != null ? -mValues[2] / 90 : 0;

        if (vl <= -1.0f) {
            vl = -(2 + vl);
        } else if (vl >= 1.0f) {
            vl = 2 - vl;
        }

        if (vl1 <= -1.0f) {
            vl1 = -1.0f;
        } else if (vl1 >= 1.0f) {
            vl1 = 1.0f;
        }

        /* level plate */
        int w = mLevelPlate.getWidth();
        int h = mLevelPlate.getHeight();
        if (newb == null) {
            // Created once at the level plate's size and then reused. Each call draws the plate
            // over it before drawing the bubble.
            newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        }

        Canvas canvas = new Canvas(newb);
        canvas.drawBitmap(mLevelPlate, 0, 0, null);

        // The bubble sits at the center, offset by the fraction times the largest travel. For
        // example, with a 200 px plate and a 40 px bubble the base x is 80, vl1 = 0.5 gives x =
        // 120, and vl1 = 1 puts the bubble at the right edge, 160.
        canvas.drawBitmap(mLevelImg, w / 2 - mLevelImg.getWidth() / 2 + (w / 2 - mLevelImg.getWidth() / 2) * vl1, h / 2
                - mLevelImg.getHeight() / 2 + (h / 2 - mLevelImg.getHeight() / 2) * vl, null);
        canvas.save();
        canvas.restore();

        return newb;
    }

    /**
     * Returns a new bitmap on each call: the compass image turned by minus the heading and laid
     * over the compass plate. Turning by a non-right angle makes createBitmap return a larger
     * image, and the negative offset recenters it. For example, a 100 px image turned 45 degrees
     * is about 141 px wide and is drawn about 20 px up and to the left.
     */
    public Bitmap getCompressImage() {
        int w = mCompressImg.getWidth();
        int h = mCompressImg.getHeight();

        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newb);
        canvas.drawBitmap(mCompressImg, 0, 0, null);

        if (mValues != null) {
            matrix.setRotate(-mValues[0], w / 2, h / 2);
        } else {
            matrix.setRotate(0, w / 2, h / 2);
        }

        canvas.save();
        canvas.restore();

        newb = Bitmap.createBitmap(newb, 0, 0, w, h, matrix, true);

        Bitmap newb2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(newb2);
        canvas2.drawBitmap(mCompressPlate, 0, 0, null);
        canvas2.drawBitmap(newb, -(newb.getWidth() - w) / 2, -(newb.getHeight() - h) / 2, null);
        canvas2.save();
        canvas2.restore();
        return newb2;

    }

    /**
     * Buffer used only by getLevelImage. The local variables named newb in getGpsImage and
     * getCompressImage hide it, so they leave it alone.
     */
    private Bitmap newb = null;

    /**
     * Plots each satellite at radius 90 minus its elevation, then turns the result by the heading
     * and centers it over the background the same way getCompressImage does. For example,
     * elevation 30 and azimuth 90 give radius 60 and x=60, y=0. Here y is +a·cos, so azimuth 0
     * lands below the center. Any failure is rethrown as a new Exception with a fixed message.
     */
    public Bitmap getGpsImage() throws Exception {
        try {

            int w = mGPSBitmap.getWidth();
            int h = mGPSBitmap.getHeight();
            Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
            Canvas canvas = new Canvas(newb);
            canvas.drawBitmap(mGPSBitmap, 0, 0, null);// 在 0，0坐标开始画入src
            Paint p = new Paint();
            for (AhdGpsData agd : mGpsStateList) {
                float a = 90 * (1 - agd.getElevation() / 90);
                float angle = (float) Math.toRadians(agd.getAzimuth());
                int x = (int) (a * Math.sin(angle));
                int y = (int) (a * Math.cos(angle));
                drawIntoPoint(canvas, p, agd.getId(), w / 2 + x, h / 2 + y);
            }

            if (mValues != null) {
                matrix.setRotate(-mValues[0], w / 2, h / 2);
            } else {
                matrix.setRotate(0, w / 2, h / 2);
            }
            canvas.save();
            canvas.restore();

            newb = Bitmap.createBitmap(newb, 0, 0, w, h, matrix, true);

            Bitmap newb2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(newb2);
            canvas2.drawBitmap(mGPSBitmapBg, 0, 0, null);
            canvas2.drawBitmap(newb, -(newb.getWidth() - w) / 2, -(newb.getHeight() - h) / 2, null);
            canvas2.save();
            canvas2.restore();

            return newb2;
        } catch (Exception e) {
            throw new Exception("图片处理出错！");
        }
    }

    /**
     * Treats (_x, _y) as the top-left of a 30 px box, so the 15 px ring is centered 15 px right of
     * and 15 px below the given point. The baseline uses the negative ascent to center the digits
     * vertically, and ids above 9 move 1 px left and up. The text is drawn with the paint's stroke
     * style. The shared paint is left with stroke width 1, so every call sets the width and color
     * it needs first.
     */
    private void drawIntoPoint(Canvas canvas, Paint p, int id, float _x, float _y) {
        float x = 30;
        float y = 30;
        p.setColor(Color.argb(255, 211, 238, 234));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(4);
        p.setAntiAlias(true);

        canvas.drawCircle(x / 2 + _x, y / 2 + _y, x / 2, p);
        p.setStrokeWidth(1);
        p.setColor(Color.argb(255, 211, 238, 234));
        p.setAlpha(0xFF);
        p.setTextSize(12);
        p.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = p.getFontMetrics();
        if (id > 9) {
            canvas.drawText("" + id, x / 2 - 1 + _x, (y - fm.ascent) / 2 - 1 + _y, p);
        } else {
            canvas.drawText("" + id, x / 2 + _x, (y - fm.ascent) / 2 + _y, p);
        }

    }

    /**
     * The receiver is unregistered only if onCreate got as far as creating it. The other removals
     * repeat those in exit, because this path also runs when the activity ends without going
     * through exit.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        try {
            NaviManager.getNaviManager().removeNaviViewControllers(AHDGPSActivity.this);
            mManager.removeGpsStatusListener(mStatusListener);
            mLocation.removeLocationListener();
            mSensorManager.unregisterListener(mListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * The title and switch text were written only to the bar visible at the time, so checkGpsState
     * runs again after the layout switch to fill the newly shown bar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            setLandscapeView();
        }else{
            setPortraitView();
        }
        checkGpsState();
    }
    
    /**
     * Shows the star title bar, hides the GPS type row and centers the content vertically. The
     * time, bottom block and signal view are placed in a column to the right of the star map,
     * replacing the portrait rules with -1 anchors.
     */
    private void setLandscapeView(){
        ui8_gpsmain_simpletitlebar.setVisibility(View.GONE);
        ui8_gpsmain_startitlebar.setVisibility(View.VISIBLE);
        
        findViewById(R.id.ui8_gpsmain_gpstype).setVisibility(View.GONE);
        ((FrameLayout.LayoutParams)findViewById(R.id.ui8_gpsmain_all).getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        
        RelativeLayout.LayoutParams tv_time = (RelativeLayout.LayoutParams)findViewById(R.id.tv_time).getLayoutParams();
        tv_time.addRule(RelativeLayout.RIGHT_OF,R.id.ui8_gpsmain_starmap);
        tv_time.addRule(RelativeLayout.BELOW,-1);
        
        RelativeLayout.LayoutParams ui8_gpsmain_starmap = (RelativeLayout.LayoutParams)findViewById(R.id.ui8_gpsmain_starmap).getLayoutParams();
        ui8_gpsmain_starmap.addRule(RelativeLayout.BELOW,-1);
        ui8_gpsmain_starmap.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        
        RelativeLayout.LayoutParams ui8_gpsmain_bottom = (RelativeLayout.LayoutParams)findViewById(R.id.ui8_gpsmain_bottom).getLayoutParams();
        ui8_gpsmain_bottom.addRule(RelativeLayout.BELOW,R.id.tv_time);
        ui8_gpsmain_bottom.addRule(RelativeLayout.RIGHT_OF,R.id.ui8_gpsmain_starmap);
        
        RelativeLayout.LayoutParams ui8_gpsmain_gpssignal = (RelativeLayout.LayoutParams)findViewById(R.id.ui8_gpsmain_gpssignal).getLayoutParams();
        ui8_gpsmain_gpssignal.addRule(RelativeLayout.BELOW,R.id.ui8_gpsmain_bottom);
        ui8_gpsmain_gpssignal.addRule(RelativeLayout.RIGHT_OF,R.id.ui8_gpsmain_starmap);
        ui8_gpsmain_gpssignal.topMargin = 15;
    }
    
    /**
     * Shows the simple title bar and stacks everything in one column: GPS type, time, a full-width
     * star map, signal view, then the bottom block. The landscape right-of rules are replaced with
     * -1.
     */
    private void setPortraitView(){
        ui8_gpsmain_simpletitlebar.setVisibility(View.VISIBLE);
        ui8_gpsmain_startitlebar.setVisibility(View.GONE);
        
        findViewById(R.id.ui8_gpsmain_gpstype).setVisibility(View.VISIBLE);
        ((FrameLayout.LayoutParams)findViewById(R.id.ui8_gpsmain_all).getLayoutParams()).gravity = Gravity.TOP;
        
        RelativeLayout.LayoutParams tv_time = (RelativeLayout.LayoutParams)findViewById(R.id.tv_time).getLayoutParams();
        tv_time.addRule(RelativeLayout.RIGHT_OF,-1);
        tv_time.addRule(RelativeLayout.BELOW,R.id.ui8_gpsmain_gpstype);
        
        RelativeLayout.LayoutParams ui8_gpsmain_starmap = (RelativeLayout.LayoutParams)findViewById(R.id.ui8_gpsmain_starmap).getLayoutParams();
        ui8_gpsmain_starmap.addRule(RelativeLayout.BELOW,R.id.tv_time);
        ui8_gpsmain_starmap.width = ViewGroup.LayoutParams.FILL_PARENT;
        
        RelativeLayout.LayoutParams ui8_gpsmain_gpssignal = (RelativeLayout.LayoutParams)findViewById(R.id.ui8_gpsmain_gpssignal).getLayoutParams();
        ui8_gpsmain_gpssignal.addRule(RelativeLayout.BELOW,R.id.ui8_gpsmain_starmap);
        ui8_gpsmain_gpssignal.addRule(RelativeLayout.RIGHT_OF,-1);
        ui8_gpsmain_gpssignal.topMargin = 15;
        
        RelativeLayout.LayoutParams ui8_gpsmain_bottom = (RelativeLayout.LayoutParams)findViewById(R.id.ui8_gpsmain_bottom).getLayoutParams();
        ui8_gpsmain_bottom.addRule(RelativeLayout.BELOW,R.id.ui8_gpsmain_gpssignal);
        ui8_gpsmain_bottom.addRule(RelativeLayout.RIGHT_OF,-1);
    }

    /**
     * Draws the compass image turned by minus the heading about its center, using the shared
     * matrix and the smoothing filter. threeHandler invalidates it on each sensor event.
     */
    private class CompassPlateView extends View {

        private Paint mPaint = new Paint();
        private Path mPath = new Path();

        public CompassPlateView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = mCompressImg.getWidth();
            int h = mCompressImg.getHeight();
            if (mValues != null) {
                matrix.setRotate(-mValues[0], w / 2, h / 2);
            } else {
                matrix.setRotate(0, w / 2, h / 2);
            }

            canvas.setDrawFilter(pff);
            canvas.drawBitmap(mCompressImg, matrix, null);

        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {

            super.onDetachedFromWindow();
        }

    }

    /**
     * Turns the whole canvas by minus the heading about the plot center, so the plate and the
     * satellite marks rotate together. The rotation is undone by restore at the end. The plate is
     * drawn whether or not any satellites are listed.
     */
    private class GpsPlateView extends View {
        private Paint mPaint = new Paint();
        private Path mPath = new Path();

        public GpsPlateView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = mGPSBitmap.getWidth();
            int h = mGPSBitmap.getHeight();
            canvas.setDrawFilter(pff);
            canvas.save();
            if(mValues != null){
               canvas.rotate(-mValues[0], w / 2, h / 2);
            }
            
                if(mGpsStateList.size() != 0){
                    canvas.drawBitmap(mGPSBitmap, 0, 0, null);
                    
                    for (AhdGpsData agd : mGpsStateList) {
                        // This uses the same radius as getGpsImage: the radius in pixels is
                        // 90 minus the elevation. Azimuth 0 lands straight above the center,
                        // because sin gives x and minus cos gives y.
                        float a = 90 * (1 - agd.getElevation() / 90);
                        float angle = (float) Math.toRadians(agd.getAzimuth());
                        int x = (int) (a * Math.sin(angle));
                        int y = (int) (-a * Math.cos(angle));
                        
                        drawIntoPoint(canvas, mPaint, agd.getId(), w / 2 + x, h / 2 + y);
                    }
                }else{
                    canvas.drawBitmap(mGPSBitmap, 0, 0, null);
                }
                if (mValues != null) {
                    matrix.setRotate(-mValues[0], w / 2, h / 2);
                } else {
                    matrix.setRotate(0, w / 2, h / 2);
                }

                canvas.setDrawFilter(pff);
                canvas.restore();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

    }

}
