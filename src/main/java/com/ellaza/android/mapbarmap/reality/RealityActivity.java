/*
 * Runs a full-screen camera scanner whose overlay of nearby POIs turns with the orientation
 * sensor. A background thread posts message 0 to mHandler every 2 seconds, and the handler reads
 * the current position from the application. When that position counts as moved, the handler
 * stores it and, 200 ms later, sends a POI search through the RealityEvent. Results given to
 * refreshViewByPara are converted on a second handler into a vector, each POI carrying a bearing
 * as its link, and handed to the TriangleView. The TriangleView reports lists back through
 * onResultChanged, which shows at most two rows. Picking a POI, the type label or the list footer
 * finishes the activity and sends a navigation action.
 */
package com.ellaza.android.mapbarmap.reality;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.framework.Global;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.CloseReceiver;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.reality.scanner.RealityScannerPreview;
import com.ellaza.android.mapbarmap.reality.scanner.ResultListener;
import com.ellaza.android.mapbarmap.reality.scanner.RotateListener;
import com.ellaza.android.mapbarmap.reality.scanner.TriangleView;
import com.ellaza.android.mapbarmap.reality.view.RealityEvent;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.mapbarmap.util.widget.FeatureListView;
import com.ellaza.android.search.poi.InfoTypeObject;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class RealityActivity extends Activity implements SurfaceHolder.Callback,
		SensorEventListener, ResultListener {
	public static final String SP_SCANNER_NAME = "scanner_name";
	public static final String SP_SCANNER_TYPE = "scanner_type";
	public static final String SP_SUBTYPENO = "subtypeNO";
	public static final String SP_TYPENO = "typeNO";
	/**
	 * Set in onCreateSuper and cleared in onStop, so getLastInstance returns null while the
	 * activity is stopped.
	 */
	private static RealityActivity mInstance = null;
	/**
	 * Both defaults are replaced in onCreateSuper by the TYPE_CODE and TYPE_NAME intent extras,
	 * which are null when an extra is absent.
	 */
	public static String mTypeCode = "110"; //默认为中餐馆
	public static String mTypeName = "中餐馆"; //默认为中餐馆
	/**
	 * Refreshed from the centre POI in getMyLocalPoint and sent as the city of each search.
	 */
	private static String mCityName = "北京市"; //当前所在的城市。 默认显示北京市
	public static InfoTypeObject mInfoTypeObject = new InfoTypeObject();
	private CloseReceiver closeReceiver;

	private Camera mCameraDevice;
	private RealityScannerPreview mSurfaceView;
	private TriangleView mTriangleView;
	private FeatureListView mResultListView;
	private TextView mTypeView = null;
	private TextView mLocationView = null;

	/**
	 * Added to the sensor azimuth. It switches to 90 when roll exceeds 30, switches to 270 when
	 * roll is below -30, and keeps its value in between.
	 */
	private int azimuthOffset = 0;
	/**
	 * Last angle sent to the rotate listeners. The start value lies outside 0..360, so the first
	 * reading always differs and is sent.
	 */
	private float orientation = -10000;
	/**
	 * Position from the last startScaningResult call; it gives the search coordinates and the
	 * origin for bearings.
	 */
	private Point mPoint;
	private Sensor mSensor;

	/**
	 * Recorded only by the first setViewFinder call that passes the camera check; restartPreview
	 * reuses this size.
	 */
	private int mOriginalViewFinderHeight;
	private int mOriginalViewFinderWidth;
	private int mViewFinderHeight;
	private int mViewFinderWidth;
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * True only after setPreviewDisplay succeeded and startPreview was called; stopPreview and
	 * closeCamera clear it.
	 */
	private boolean mPreviewing = false;
	/**
	 * Loop flag for the 2-second thread; onStop clears it, and onStart sets it again and starts a
	 * new thread.
	 */
	private boolean bScanning = true;

	/**
	 * Message codes for mHandler; code 0 is the periodic position refresh.
	 */
	private final int HANDLER_DO_CREATE = 100;
	private final int HANDLER_DO_STARTSCANING = 101;
	private final long DELAYTIME = 200;
	private RealityEvent mEvent;
	/**
	 * Latest converted search results, written by refreshViewByPara and read when handler runs.
	 */
	private List<Object> resultPoiList;

	/**
	 * Nulls the field so that ensureCameraDevice opens the camera again next time.
	 */
	private void closeCamera() {
		if (mCameraDevice != null) {
			mCameraDevice.release();
			mCameraDevice = null;
			mPreviewing = false;
		}
	}

	/**
	 * Opens the default camera lazily. An open failure is swallowed and leaves the field null, so
	 * the method returns false and setViewFinder stops early.
	 */
	private boolean ensureCameraDevice() {
		if (mCameraDevice == null) {
			try {
				mCameraDevice = Camera.open();
			} catch (Exception ex) {
			}
		}
		return mCameraDevice != null;
	}

	/**
	 * Angle in degrees of the line from src to dst: the arctangent of |dx|/|dy| is placed in one
	 * of four quadrants, giving 0..360. For src (0,0) and dst (10,10) the base angle is 45 and the
	 * result is 45. For src (10,0) and dst (0,10), x falls while y rises, giving 360-45=315. Equal
	 * y values make the ratio infinite, so the base angle is 90.
	 */
	private int getImgRotate(int srcX, int srcY, int dstX, int dstY) {
		double angel = 0;
		double image_k = 0;
		image_k = Math.atan((double) (Math.abs(srcX - dstX))
				/ (double) (Math.abs(srcY - dstY))) * 180 / Math.PI;
		if (srcX <= dstX) {
			if (srcY > dstY) {
				angel = 180 - image_k;
			} else {
				angel = image_k;
			}
		} else if (srcX > dstX) {
			if (srcY >= dstY) {
				angel = 180 + image_k;
			} else {
				angel = 360 - image_k;
			}
		}
		return (int) Math.round(angel);
	}

	/*
	 * 取得唯一的Intance对象
	 */
	public static RealityActivity getLastInstance() {
		return mInstance;
	}

	/**
	 * Adds an empty view to the preview's parent. It then collects views tagged rotate0 to
	 * rotate19 that implement RotateListener, plus the TriangleView, so onSensorChanged can feed
	 * them all. Any exception leaves the list filled as far as it got.
	 */
	private void initRotateControl() {
		try {
			View mView;
			ViewGroup parent;
			parent = (ViewGroup) mSurfaceView.getParent();
			mView = new View(this);
			parent.addView(mView);
			for (int i = 0; i < 20; i++) {
				mView = parent.findViewWithTag("rotate" + i);
				if (mView instanceof RotateListener) {
					mArrayListeners.add((RotateListener) mView);
				}
			}
			mTriangleView = (TriangleView) parent
					.findViewWithTag("MAPVAR_SCANNER_ANGLE_VIEW");
			mArrayListeners.add(mTriangleView);
			mTriangleView.setOnResultListener(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Registers at UI rate; stopSensor in onPause undoes this.
	 */
	private void initSensor() {
		SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (mSensorManager != null) {
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			if (mSensor != null) {
				mSensorManager.registerListener(this, mSensor,
						SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	private List<POIObject> obtainPOIObject(
			List<com.ellaza.android.mapbarmap.pojo.POIObject> mSearchPoiList) {
		List<POIObject> mNaviPoiList = new LinkedList<POIObject>();
		for (int i = 0; i < mSearchPoiList.size(); i++) {
			mNaviPoiList.add(PoiTransferUtil.transferPOI(mSearchPoiList.get(i)));
		}
		return mNaviPoiList;
	}

	/**
	 * Each element is cast to POIObject before conversion, so the vector must hold instances of
	 * it.
	 */
	private List<com.ellaza.android.mapbarmap.pojo.POIObject> obtainPOIObject(
			Vector<MPoiObject> mSearchPoiList) {
		POIObject pobj = null;
		List<com.ellaza.android.mapbarmap.pojo.POIObject> mNaviPoiList = new ArrayList<com.ellaza.android.mapbarmap.pojo.POIObject>();
		for (int i = 0; i < mSearchPoiList.size(); i++) {
			pobj = (POIObject) mSearchPoiList.elementAt(i);
			mNaviPoiList.add(PoiTransferUtil.transferToPOI((MPoiObject) pobj));
		}
		return mNaviPoiList;
	}

	/**
	 * Converts each raw result and stamps it with the centre POI's city. As its link, each POI
	 * stores the bearing from ptCenter to the POI, taking longitude as x and latitude as y,
	 * written as a decimal string.
	 */
	private Vector<MPoiObject> obtainPoiObject(List<Object> poiList, Point ptCenter) {
		com.ellaza.android.mapbarmap.pojo.POIObject info = null;
		MPoiObject pobj = null;
		Vector<MPoiObject> pvltmp = new Vector<MPoiObject>();
		int iSize = poiList.size();
		
		// 重新赋值poi点所在的城市，		
		String cityName = ((NaviApplication) this.getApplicationContext()).getCenterPoi().getCity();
		
		for (int i = 0; i < iSize; i++) {
			info = (com.ellaza.android.mapbarmap.pojo.POIObject) poiList.get(i);
			pobj = PoiTransferUtil.transferPOI(info);
			pobj.setRegionName(cityName);
			pobj.setLink(this.getImgRotate(ptCenter.x, ptCenter.y,
					pobj.getLon(), pobj.getLat()) + "");
			pvltmp.addElement(pobj);
		}
		return pvltmp;
	}

	/**
	 * Waits until the surface is laid out with a non-zero size. Then it re-runs setViewFinder at
	 * the first recorded size, which starts the preview if it is not running.
	 */
	private void restartPreview() {
		RealityScannerPreview surfaceView = mSurfaceView;
		if (surfaceView == null || surfaceView.getWidth() == 0
				|| surfaceView.getHeight() == 0) {
			return;
		}
		mSurfaceView.setAspectRatio(RealityScannerPreview.DONT_CARE);
		setViewFinder(mOriginalViewFinderWidth, mOriginalViewFinderHeight, true);

	}

	/**
	 * When the triangle view accepts the (0,0) point, which also hides the list and clears the
	 * overlay, the following real position always counts as changed and starts a fresh search.
	 */
	private void setType(String mTypeName2) {
		setMyLocalPoint(new Point(0, 0));
		setMyLocalPoint(getMyLocalPoint());
	}

	/**
	 * Does nothing when a preview already runs at this size. Otherwise it needs an open camera, a
	 * live holder and an activity that is not finishing. Only when initialize is true does it stop
	 * a running preview, bind the holder and start again. If binding throws, the camera is
	 * released so the next call reopens it.
	 */
	private void setViewFinder(int w, int h, boolean initialize) {
		if (!mPreviewing || (w != mViewFinderWidth || h != mViewFinderHeight)) {
			if (!ensureCameraDevice() || mSurfaceHolder == null
					|| isFinishing()) {
				return;
			}
			mViewFinderWidth = w;
			mViewFinderHeight = h;
			if (mOriginalViewFinderHeight == 0) {
				mOriginalViewFinderWidth = w;
				mOriginalViewFinderHeight = h;
			}
			if (initialize) {
				if (mPreviewing) {
					stopPreview();
				}
				try {
					mCameraDevice.setPreviewDisplay(mSurfaceHolder);
				} catch (Exception e) {
					mCameraDevice.release();
					mCameraDevice = null;
					return;
				}
				startPreview();
				mPreviewing = true;
			}
		}
	}

	/**
	 * Copies every row in order. The second setObj replaces the first, so the map action receives
	 * the row list and the tapped index. The activity finishes before the action is pushed to
	 * history.
	 */
	private void startPOIToMap(int position) {
		POIObject poi = mResultListView.getItem(position);
		List<POIObject> mNaviPoiList = new LinkedList<POIObject>();
		for (int i = 0; i < mResultListView.getItemCount(); i++) {
			mNaviPoiList.add(mResultListView.getItem(i));
		}

		ViewPara viewPara = new ViewPara();
		viewPara.setObj(poi);
		viewPara.setActionType(1073742825);

		viewPara.arg1 = 1004;
		viewPara.setObj(new Object[] { mNaviPoiList,
				Integer.valueOf(position) });

		finish();
		mEvent.sendActionAndPushHistory(viewPara, MapAction.class);
	}

	/**
	 * Start failures are swallowed; callers set mPreviewing themselves.
	 */
	private void startPreview() {
		if (mCameraDevice != null) {
			try {
				mCameraDevice.startPreview();
			} catch (Throwable ignore) {
			}
		}
	}

	/**
	 * Makes the list visible before any result arrives. mPoint must already be set;
	 * startScaningResult schedules this call only for non-zero coordinates.
	 */
	private void startRequestPoiList() {
		mResultListView.setVisibility(View.VISIBLE);
		FuncPara funcPara = new FuncPara();
		funcPara.setActionType(2001);
		
		Bundle mBundle = new Bundle();          
		mBundle.putInt("type", 3);                     //poi类型
		mBundle.putString("city", mCityName);          //城市名称
		mBundle.putString("key", "");                  //关键字
		mBundle.putInt("lontitude", mPoint.x);         //经度
		mBundle.putInt("latitude", mPoint.y);          //纬度
		mBundle.putString("poi_type_name", mTypeName); //类型名称 
		mBundle.putString("poi_type_code", mTypeCode); //类型码 
		mBundle.putInt("page_size", 10);               //每页条数
		mBundle.putInt("page_index", 1);               //页码

		funcPara.setObj(mBundle);
		mEvent.sendAction(funcPara, SearchAction.class);
	}

	private void startScanner() {
		setMyLocalPoint(getMyLocalPoint());
	}

	/**
	 * Clears the flag even when no camera is open.
	 */
	private void stopPreview() {
		if (mCameraDevice != null && mPreviewing) {
			mCameraDevice.stopPreview();
		}
		this.mPreviewing = false;
	}

	/**
	 * Nulling mSensor makes onSensorChanged ignore any late event, since the sensor check then
	 * fails.
	 */
	private void stopSensor() {
		SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if ((mSensorManager != null) && (mSensor != null)) {
			mSensorManager.unregisterListener(this, mSensor);
			mSensor = null;
		}
	}

	private void tempMethod() {
		new RealityScannerPreview(this);
	}

	@Override
	public void finish() {
		super.finish();
	}

	public int getContentViewResId() {
		return R.layout.layer_reality;
	}

	/**
	 * Returns null when the application has no position, and setMyLocalPoint ignores null.
	 * Longitude and latitude become x and y. On the way it shows a non-blank address and refreshes
	 * the city from the centre POI.
	 */
	public Point getMyLocalPoint() {
		NaviApplication mApp = null;
		POIObject curLoc = null;
		Point mLocalPoint = null;
		mApp = (NaviApplication) this.getApplicationContext();
		curLoc = mApp.getMyPosPoi();
		if (curLoc != null) {
			if (curLoc.getAddress() != null
					&& !curLoc.getAddress().trim().equals("")) {
				mLocationView.setText(curLoc.getAddress());
			}

			//获取当前所在的城市
			mCityName = ((NaviApplication) this.getApplicationContext())
					.getCenterPoi().getCity();
			
			mLocalPoint = new Point(curLoc.getLon(), curLoc.getLat());

		}
		return mLocalPoint;
	}

	public int getPreviewResId() {
		return R.id.scanner_preview;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void onBackActivity() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * mEvent is fetched after onCreateSuper has built the views. The list view is looked up only
	 * when HANDLER_DO_CREATE is handled, and startRequestPoiList and onResultChanged use it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.onCreateSuper(savedInstanceState);
		mEvent = (RealityEvent) Global.getData("mRealityEvent");

		mHandler.sendEmptyMessageAtTime(HANDLER_DO_CREATE, DELAYTIME);

		startScanning();
		
		
		// Listens for the close broadcast; onDestroy unregisters it.
		closeReceiver = new CloseReceiver();
		closeReceiver.setActivity(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ellaza.android.mapbarmap.closeReceiver");
		registerReceiver(closeReceiver, filter);
	}

	/**
	 * Window features are requested before setContentView, as Android requires. TriangleView gets
	 * the screen width through a static field. The surface callbacks registered at the end drive
	 * the camera preview.
	 */
	public void onCreateSuper(Bundle savedInstanceState) {
		mInstance = this;

		//获取类型名称
		mTypeName = getIntent().getStringExtra("TYPE_NAME");
		//获取类型码
		mTypeCode = getIntent().getStringExtra("TYPE_CODE");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		TriangleView.SCREEN_WIDTH = getWindowManager().getDefaultDisplay()
				.getWidth();

		setContentView(getContentViewResId());
		mSurfaceView = (RealityScannerPreview) findViewById(getPreviewResId());
		mTypeView = (TextView) findViewById(R.id.layer_reality_type);
		mTypeView.setText(mTypeName);

		// Finishes and sends a NearbyAction with arg1 1 and the label text in arg3.
		mTypeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				ViewPara viewPara = new ViewPara();
				viewPara.setActionType(1073741826);
				viewPara.arg1 = 1;
				viewPara.arg3 = "选择类型";
				mEvent.sendActionAndPushHistory(viewPara,
						NearbyAction.class);
			}
		});

		mLocationView = (TextView) findViewById(R.id.layer_reality_location);

		SurfaceHolder holder = mSurfaceView.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		initRotateControl();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener list is nulled here; the sensor was unregistered earlier, in onPause.
		mArrayListeners.clear();
		mArrayListeners = null;
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and notifies the event; other keys go to the system.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			if (mEvent != null) {
				mEvent.keyBack();
				Global.getData("mRealityEvent");
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// Preview and sensor stop here, and onResume restarts both.
		stopPreview();
		super.onPause();
		MobclickAgent.onPause(this); 

		stopSensor();
	}

	/**
	 * Every result goes into mLastPoiList under its lock, for the footer click, but only the first
	 * two become rows. With more than two, the footer shows the total. For example, five results
	 * give two rows and a count of 5.
	 */
	@Override
	public void onResultChanged(Vector<MPoiObject> mList) {
		mResultListView.clear();
		List<POIObject> mNaviPoiList = obtainPOIObject(obtainPOIObject(mList));
		synchronized (mLastPoiList) {
			mLastPoiList.clear();
			for (int i = 0; i < mNaviPoiList.size(); i++) {
				if (i < 2) {
					mResultListView.addItem(mNaviPoiList.get(i));
				}
				mLastPoiList.add(mNaviPoiList.get(i));
			}
		}

		if (mNaviPoiList.size() > 2) {
			mResultListView.setCustomState(true, "共" + mList.size() + "个");
		} else {
			mResultListView.setCustomState(false, "");
		}

		BaseAdapter adapter = (BaseAdapter) mResultListView.getWrappedAdapter();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Resume order: preview, then sensor, then an immediate position check.
		restartPreview();
		initSensor();
		startScanner();
	}

	/**
	 * values[0] is taken as azimuth and values[2] as roll; listeners are told only when the angle
	 * changes.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor == mSensor) {
			float orientations[] = event.values;
			if ((orientations != null) && (orientations.length > 0)) {
				if (orientations.length > 2) {
					if (azimuthOffset != 90 && orientations[2] > 30) {
						azimuthOffset = 90;
					} else {
						if (azimuthOffset != 270 && orientations[2] < -30) {
							azimuthOffset = 270;
						}
					}
				}
				// Example: azimuth 350 with offset 90 gives (350+90)%360 = 80.
				float orientation = (orientations[0] + azimuthOffset) % 360;
				if (orientation != this.orientation) {
					this.orientation = orientation;
					for (int i = 0, n = mArrayListeners.size(); i < n; i++) {
						mArrayListeners.get(i).onRotateChanged(
								RealityActivity.this.orientation);
					}
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The first thread comes from onCreate while bScanning starts true, so the first onStart
		// does not start a second one.
		if (!bScanning) {
			bScanning = true;
			startScanning();
		}
	}

	/**
	 * removeMessages before each send keeps at most one refresh pending. Exceptions are swallowed
	 * and the loop goes on. The thread ends within about 2 seconds after bScanning is cleared.
	 */
	private void startScanning() {
		// 每2秒刷新一次当前位置
		new Thread() {
			@Override
			public void run() {
				while (bScanning) {
					try {
						mHandler.removeMessages(0);
						mHandler.sendEmptyMessage(0);
						sleep(2000);
					} catch (Exception e) {
					}
				}
			};
		}.start();
	}

	/**
	 * Fully releases the camera and stops the refresh loop; onResume and onStart start them again.
	 */
	@Override
	public void onStop() {
		mInstance = null;
		stopPreview();
		closeCamera();
		super.onStop();
		bScanning = false;
	}

	@Override
	public void onTapToItem(MPoiObject mObj) {
		// The cast requires the tapped object to be a POIObject. It is sent as a one-item list
		// with index 0, the same shape startPOIToMap uses.
		POIObject poi = (POIObject) mObj;
		List<POIObject> mNaviPoiList = new LinkedList<POIObject>();
		mNaviPoiList.add(poi);

		ViewPara viewPara = new ViewPara();
		viewPara.setActionType(1073742825);

		viewPara.arg1 = 1004;
		viewPara.setObj(new Object[] { mNaviPoiList, Integer.valueOf(0) });

		finish();
		mEvent.sendActionAndPushHistory(viewPara, MapAction.class);

	}

	/**
	 * Expects a Bundle holding a serializable POI list under "data". The converted list is
	 * processed on handler's thread.
	 */
	public void refreshViewByPara(ViewPara viewPara) {
		Bundle data = (Bundle) viewPara.getObj();
		List<POIObject> mNaviPoiList = (List<POIObject>) data
				.getSerializable("data");

		List<Object> resultList = new LinkedList<Object>();
		int size = mNaviPoiList.size();
		for (int i = 0; i < size; i++) {
			resultList.add(PoiTransferUtil.transferToPOI(mNaviPoiList.get(i)));
		}
		resultPoiList = resultList;
		handler.sendEmptyMessage(0);
	}

	/**
	 * Counts as changed when the triangle view's stored point has a zero coordinate, or when
	 * TriangleView.distance to the new point exceeds 20. Only a change updates the view and starts
	 * a scan, so small moves are ignored.
	 */
	public void setMyLocalPoint(Point mLocalPoint) {
		boolean locationChanged = false;
		if (mLocalPoint != null && mTriangleView != null) {
			Point mLastPoint = mTriangleView.getMyLocalPoint();
			if (mLastPoint.x == 0 || mLastPoint.y == 0) {
				locationChanged = true;
			}
			if (!locationChanged) {
				if (!mLocalPoint.equals(mLastPoint)) {
					locationChanged = TriangleView.distance(mLastPoint.x,
							mLastPoint.y, mLocalPoint.x, mLocalPoint.y) > 20;
				}
			}
			if (locationChanged) {
				mTriangleView.setMyLocalPoint(mLocalPoint);
				startScaningResult(mLocalPoint);
			}
		}

	}

	public void setScanResult(Vector<MPoiObject> poiList) {
		if (mTriangleView != null) {
			mTriangleView.setPois(poiList);
		}
	}

	/**
	 * Both coordinates must be non-zero for a search, sent 200 ms later. Otherwise the list is
	 * hidden and the overlay gets null.
	 */
	public void startScaningResult(Point mPoint) {
		this.mPoint = mPoint;
		if (this.mPoint.x != 0 && this.mPoint.y != 0) {
			//发送请求 真实触感POI数据
			mHandler.sendEmptyMessageDelayed(HANDLER_DO_STARTSCANING, DELAYTIME);
		} else {
			mResultListView.setVisibility(View.GONE);
			setScanResult(null);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The preview is bound and started only while the surface is still being created.
		setViewFinder(width, height, holder.isCreating());
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopPreview();
		// With no holder, setViewFinder returns early until a new surface is created.
		mSurfaceHolder = null;
	}

	interface Capturer {
		void onSnap();
	}

	/**
	 * Filled by initRotateControl; onSensorChanged sends each listener the new angle.
	 */
	private ArrayList<RotateListener> mArrayListeners = new ArrayList<RotateListener>();

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Wires the list view's footer and row clicks, then forces a fresh scan through
			// setType.
			case HANDLER_DO_CREATE:
				mResultListView = (FeatureListView) findViewById(R.id.layer_reality_listview_id);
				mResultListView
						.setOnClickCustomListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								ViewPara viewPara = new ViewPara();
								viewPara.setActionType(1002);
								List<POIObject> mNaviPoiList = new LinkedList<POIObject>();
								Bundle n = new Bundle();

								// Copied under the lock shared with onResultChanged; the copy is
								// sent as a type 4 search.
								synchronized (mLastPoiList) {
									int size = mLastPoiList.size();
									for (int i = 0; i < size; i++) {
										mNaviPoiList.add(mLastPoiList.get(i));
									}
								}
								
								n.putInt("type", 4);
								n.putSerializable("data", (Serializable) mNaviPoiList);
								viewPara.setObj(n);

								finish();
								mEvent.sendActionAndPushHistory(viewPara,
										SearchAction.class);
							}

						});
				mResultListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> parent,
									android.view.View view,
									int position,
									long id) {
								startPOIToMap(position);
							}

						});
				RealityActivity.this.setType(mTypeName);
				break;
			case HANDLER_DO_STARTSCANING:
				RealityActivity.this.startRequestPoiList();
				break;

			// Posted by the scanning thread every 2 seconds.
			case 0:
				RealityActivity.this.setMyLocalPoint(getMyLocalPoint());
				break;
			}
		}
	};

	/**
	 * Every result from the last onResultChanged, including rows beyond the two shown; it also
	 * serves as the lock.
	 */
	private List<POIObject> mLastPoiList = new LinkedList<POIObject>();
	
	/**
	 * Converts the stored results with mPoint as the bearing origin. Empty results leave the
	 * overlay unchanged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (resultPoiList != null && !resultPoiList.isEmpty()) {
				Vector<MPoiObject> pvltmp = obtainPoiObject(resultPoiList, mPoint);
				if (pvltmp != null && !pvltmp.isEmpty()) {
					setScanResult(pvltmp);
				}
			}
		}
	};

}
