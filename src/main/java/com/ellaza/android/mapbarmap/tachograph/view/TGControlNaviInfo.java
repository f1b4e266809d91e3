/*
 * Navigation panel for the recorder screen showing speed, one field that alternates between
 * remaining distance and remaining time, and the number of satellites heard. NaviManager pushes
 * NaviData into onNaviDataChange, which reveals the panel and refreshes the fields. A daemon Timer
 * ticks every 5 s and, through a Handler, calls switchTimeDistance on the view's thread; tapping
 * the distance area does the same. The timer and the GPS status listener start in the constructor,
 * stop on detach and are rebuilt on the next attach.
 */
package com.ellaza.android.mapbarmap.tachograph.view;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.gpsstate.AhdGpsData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.navi.DistanceUtil;
import com.ellaza.android.naviengine.NaviData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TGControlNaviInfo extends MyRelativeLayout  implements NaviManager.NaviDataChange {

	private AhdDigitalFonts mSpeed = null;
	private AhdDigitalFonts mDistance = null;
	/**
	 * True while the field shows remaining time; switchTimeDistance flips it, and onNaviDataChange
	 * reads it to choose which value to refresh.
	 */
	private boolean isExchanged = false;
	
	/**
	 * Held in milliseconds, the unit AhdDigitalFonts.setTime expects.
	 */
	private int remainTime = 0;
	private int remainDistance = 0;

	/**GPS管理*/
	private LocationManager mManager=null;
	/** 切换显示用的定时器 */
	private Timer dTimer = null;
	/**GPS状态*/
	private ArrayList<AhdGpsData> mGpsStateList=new ArrayList<AhdGpsData>();
	
	/** 定时切换剩余时间/剩余距离的显示 */
	TimerTask task = new TimerTask() {
		// The timer runs on its own thread, so it only sends a message, and the view work happens
		// in handler, which belongs to the thread that built this view.
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage( message );
		}
	};

	final Handler handler = new Handler() {
		public void handleMessage( Message msg ) {
			
			switchTimeDistance();
		}
	};
	
	public TGControlNaviInfo( Context context ) {
		super( context );
		initView( context );
		initGpsListener(context);
	}

	public TGControlNaviInfo( Context context, AttributeSet attrs ) {
		super( context, attrs );
		initView( context );
		initGpsListener(context);
	}

	public TGControlNaviInfo( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		initView( context );
		initGpsListener(context);
	}

	private void initView( Context context ) {
		LayoutInflater layoutInflater = (LayoutInflater) context
		.getApplicationContext().getSystemService(
		Context.LAYOUT_INFLATER_SERVICE ); // 通过上下文获得一些Service
		View layout = layoutInflater.inflate(
		R.layout.ahd_tachograph_control_naviinfo, null );
		addView( layout );
		// The panel stays hidden until the first NaviData arrives, and switchTimeDistance does
		// nothing while it is hidden, so timer ticks cannot flip the mode before then.
		setVisibility( View.GONE );
		
		
		
		mSpeed = (AhdDigitalFonts) findViewById( R.id.tg_drivingrecorder_speed );
		
		mDistance = (AhdDigitalFonts) findViewById( R.id.tg_drivingrecorder_distance );
		findViewById( R.id.tg_distance_layout ).setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View view ) {
				switchTimeDistance();
			}
		});
		dTimer = new Timer( true );
		dTimer.schedule( task, 5 * 1000, 5 * 1000 ); // 延时5000ms后执行，5000ms执行一次
	}
	
	public void switchTimeDistance(){
		if(getVisibility() == View.GONE )
			return;
		if(isExchanged){
			((TextView)findViewById( R.id.tg_drivingrecorder_distance_text )).setText( "剩余距离" );
			((TextView)findViewById( R.id.tg_drivingrecorder_distance_unit )).setVisibility( View.VISIBLE );
			// The unit follows the raw distance: 1 to 999 shows m, while 0 and anything from 1000
			// up shows km.
			if ( srcDistance > 0 && srcDistance < 1000){
				((TextView)findViewById( R.id.tg_drivingrecorder_distance_unit )).setText( "m" );
			}
			else{
				((TextView)findViewById( R.id.tg_drivingrecorder_distance_unit )).setText( "km" );
			}
			// Rebuilding the slots blanks them, so the last stored remainDistance is written again
			// straight away.
			mDistance.switchType( AhdDigitalFonts.TYPE.NUMBER, 4 );
			mDistance.setDigital( remainDistance );
		} else {
			((TextView)findViewById( R.id.tg_drivingrecorder_distance_text )).setText( "剩余时间" );
			((TextView)findViewById( R.id.tg_drivingrecorder_distance_unit )).setText( "时:分" );
			// The length argument is ignored for TIME, which always builds four slots.
			mDistance.switchType( AhdDigitalFonts.TYPE.TIME, -1 );
			mDistance.setTime( remainTime );
		}
		isExchanged = !isExchanged;
	}
	
	@Override
	public void onNaviDataChange( NaviData naviData ) {
		if(naviData == null)
			return;
		setVisibility( View.VISIBLE );
		// Speed is multiplied by 3.6, which turns metres per second into km/h, and then truncated,
		// so 25 gives 90.
		mSpeed.setDigital( (int)( naviData.mCurSpeed * 3.6 ) );
		// Converted to milliseconds because setTime divides by 1000 and then by 60.
		remainTime = naviData.mRemainTime * 1000;
		srcDistance = naviData.mDistanceToEnd;
		// Only the value on screen is refreshed; remainDistance is recalculated only while
		// distance is the value shown.
		if(isExchanged){
			mDistance.setTime( remainTime );
			((TextView)findViewById( R.id.tg_drivingrecorder_distance_unit )).setText( "时:分" );
		}
		else{
			// From 1000 m up, the value goes through DistanceUtil.formatKM2 and the unit reads km;
			// below that it stays in metres.
			if(naviData.mDistanceToEnd >= 1000){
				remainDistance = DistanceUtil.formatKM2( naviData.mDistanceToEnd );
				((TextView)findViewById( R.id.tg_drivingrecorder_distance_unit )).setText( "km" );
			}
			else{
				remainDistance = naviData.mDistanceToEnd;
				((TextView)findViewById( R.id.tg_drivingrecorder_distance_unit )).setText( "m" );
			}
			mDistance.setDigital( remainDistance );
		}
	
	}
	
	 /*
     * 初始化GPS控制信息
     */
    private void initGpsListener(Context context){
		// Failures are caught so the panel still builds without a location service, and a short
		// toast warns when the device lists no GPS provider.
		try {
			mManager = (LocationManager)context.getSystemService(
					Context.LOCATION_SERVICE);
			mManager.addGpsStatusListener(mStatusListener);
			List<String> list=mManager.getAllProviders();
			if(!list.contains(LocationManager.GPS_PROVIDER)){
				Toast.makeText(context,R.string.devices_no_gps,Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
	}
    
    private int srcDistance = 0;

    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// dTimer is null only after a detach. A cancelled Timer and an already scheduled TimerTask
    	// cannot be reused, so both are made again, and the GPS listener removed on detach is
    	// added back. The first attach after construction skips this block because the constructor
    	// already started both.
    	if ( dTimer == null ) {
    		task = new TimerTask() {
    			public void run() {
    				handler.sendEmptyMessage( 1 );
    			}
    		};
    		dTimer = new Timer( true );
    		dTimer.schedule( task, 5 * 1000, 5 * 1000 );
    		try {
    			mManager.addGpsStatusListener( mStatusListener );
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }

    @Override
    protected void onDetachedFromWindow() {
    	if ( dTimer != null ) {
    		dTimer.cancel();
    		dTimer = null;
    	}
    	if ( mManager != null ) {
    		mManager.removeGpsStatusListener( mStatusListener );
    	}
    	super.onDetachedFromWindow();
    }
    
    GpsStatus.Listener mStatusListener = new GpsStatus.Listener(){

		@Override
		public void onGpsStatusChanged(int event) {
			if ( Log.isLoggable( LogTag.LOCATION, Log.VERBOSE ) ) {
				Log.d( LogTag.LOCATION, " -->> event=" + event );
			}
			GpsStatus gpsstatus=mManager.getGpsStatus(null);
	    	switch (event)
	    	{
	    		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
	    			// The list is rebuilt on every satellite-status event, and only its size is
	    			// displayed.
	    			mGpsStateList.clear();
	    			Iterable<GpsSatellite> allSatellites = gpsstatus.getSatellites();
	    			Iterator<GpsSatellite> it = allSatellites.iterator();

	    			while(it.hasNext()){
	    				GpsSatellite oSat = it.next();
	    				
	    				// Satellites whose SNR is zero or less are skipped.
	    				if(oSat.getSnr()<=0.0f){
	    					continue;
	    				}
	    				AhdGpsData agd=new AhdGpsData();
	    				agd.setAzimuth(oSat.getAzimuth());
	    				agd.setElevation(oSat.getElevation());
	    				agd.setId(oSat.getPrn());
	    				agd.setSnr(oSat.getSnr());
	    				// The check comes before add, so at most 12 satellites are kept and
	    				// counted.
	    				if(mGpsStateList.size()>=12){
	    					break;
	    				}
	    				mGpsStateList.add(agd);
	    			}
		    		// The count travels as the message object and gpshandler shows it as text.
		    		Message msg1=gpshandler.obtainMessage();
		    		msg1.what=1;
		    		msg1.obj=mGpsStateList.size();
					gpshandler.sendMessage(msg1);
					break;
	    		default:
	    			break;
	    		}
		}
    	
    };
    
    Handler gpshandler=new Handler(){
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		if(msg.what==1){
    			((TextView)findViewById( R.id.tg_gpsstate )).setText(String.valueOf(msg.obj));
    		}
   	}
   };
}
