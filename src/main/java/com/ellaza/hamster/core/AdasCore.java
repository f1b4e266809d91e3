/*
 * Process-wide ADAS engine reached through getInstance. init starts a background thread that
 * extracts the model files into app-private folders and loads the native library. That thread then
 * builds the vehicle, single-lane and multi-lane detectors with their worker threads, calls
 * onInited, and stays in a Looper to receive GPS status events. All three workers share one
 * FrameCache, which updateImage fills only while the config's adasEnable flag is 0. auth and
 * verify start recognition; setAdasConfig throws until setup finishes, then pushes settings to the
 * detectors and threads, and exitDetecter releases everything and ends the Looper.
 */
package com.ellaza.hamster.core;

import android.content.Context;
import android.graphics.Point;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.ellaza.hamster.bean.AdasConfig;
import com.ellaza.hamster.bean.GpsInfo;
import com.ellaza.hamster.bean.Lane;
import com.ellaza.hamster.jni.CalibrationConfig;
import com.ellaza.hamster.jni.CalibrationParam;
import com.ellaza.hamster.jni.LaneDetecter;
import com.ellaza.hamster.jni.VehicleDetecter;
import com.ellaza.hamster.jni.nnLaneDetecter;
import com.ellaza.hamster.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;

public class AdasCore implements GpsStatus.Listener,IAdas{

    /**
     * Exposed through getOffValue and getOnValue. Nothing else in this class reads these values.
     */
    private static final int VALUE_OFF = 0;
    private static final int VALUE_ON = 1;

    private IAdasCallBack callBack;
    /**
     * Set by init and used for the files directory, the resource folders and the location service.
     */
    private Context context;

    private CalibrationConfig engine;

	private nnLaneDetecter nnLaneDetecter;
	private LaneDetecter laneDetecter;
    private LaneDetectorThread laneThread;
    private NLaneDetectorThread nnLaneThread;

    private VehicleDetecter vehicleDetecter;
    private VehicleDetecterTask vehicleThread;

    /**
     * A single instance for the life of the core. setAdasConfig copies into it field by field
     * instead of replacing it, so the object returned by getAdasConfig stays current. Edits made
     * directly to that object skip the detector updates that setAdasConfig performs.
     */
    private volatile AdasConfig adasConfig = new AdasConfig();
    private boolean gpsAvailable;
    /**
     * Written by the init thread once its Looper exists and read by exitDetecter on another
     * thread. It is null before then and after exit.
     */
    private volatile Looper gpsLooper;

    /**
     * Set to true by the init thread just before onInited. setAdasConfig refuses to run while it
     * is false.
     */
    private boolean initialized;//是否已初始化


    /**
     * While this is true, initEnvironment skips extracting the lane model files, so the engine's
     * first two lane parameters keep whatever CalibrationConfig starts with.
     */
    private boolean useDefaultLaneModel = true;
    /**
     * Holds km/h derived from GPS updates, or the test value from setAdasConfig when in test mode.
     */
    private float currentSpeed;

    /**
     * The vehicle, lane and multi-lane workers all receive this same queue in initDetecters.
     */
    private FrameCache imageQueue = new FrameCache();

    private AdasCore() {
    }

    static int getOffValue() {
        return VALUE_OFF;
    }

    static int getOnValue() {
        return VALUE_ON;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE the first time getInstance touches this class, so the
     * singleton is built lazily and only once.
     */
    private static final class InstanceHolder {
        private static final AdasCore INSTANCE = new AdasCore();
    }

    public static AdasCore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    CalibrationConfig getEngine() {
        return engine;
    }

    Context getContext() {
        return context;
    }

    FrameCache getImageQueue() {
        return imageQueue;
    }

    /**
     * Starts only the vehicle and single-lane workers. Those threads are created in initDetecters,
     * so this must run after onInited.
     */
    void startRecognize() {
        Log.d("core startRecognize");
        vehicleThread.startDetecting();
        vehicleThread.setDaemon(true);
        laneThread.startDetecting();
        laneThread.setDaemon(true);

    }
    /**
     * 初始化所有检测器.
     *
     */
    private void initDetecters() {
        Log.d("core initDetecter");
        // Every detector works on a fixed 1280x720 frame size.
        vehicleDetecter = new VehicleDetecter(1280,720);
        String cfgDir = context.getFilesDir().getAbsolutePath();
        vehicleDetecter.init(engine,cfgDir);
        vehicleDetecter.setScene(1);
        // Anchor (0,0) with mode 0 is the same call setAdasConfig makes for automatic calibration.
        vehicleDetecter.setAnchor(new Point(0, 0),0);

        laneDetecter = new LaneDetecter(1280,720);
        laneDetecter.setAnchor(new Point(0, 0),0);
        laneDetecter.init();
        // The sensitivity is always the default 0 here, because setAdasConfig cannot run before
        // initialized is set.
        laneDetecter.setSensitivity(adasConfig.getLdwSensitivity());

        nnLaneDetecter = new nnLaneDetecter(1280,720);
        // The multi-lane detector reads its model paths from engine, so initEnvironment must have
        // filled engine first.
        nnLaneDetecter.init(engine.getParamOne(),engine.getParamTwo(),engine.getParamThree());

        vehicleThread = new VehicleDetecterTask(vehicleDetecter,imageQueue,callBack);
        laneThread = new LaneDetectorThread(laneDetecter,imageQueue,callBack,1280,720);
        nnLaneThread = new NLaneDetectorThread(nnLaneDetecter,imageQueue,callBack);

        // Passes a vehicle result to VehicleTracker only when the array is non-null and its first
        // element is positive. The array is always returned unchanged.
        vehicleThread.setCallback(new FrameInterceptor<int[]>() {
            @Override
            public int[] intercept(int[] vehicles) {
                if (vehicles != null && vehicles[0] > 0) {
                    VehicleTracker.getInstance().trackFrame(vehicles);
                }
                return vehicles;
            }
        });
        // Runs for each lane result: refreshes the FPS report, prints the calibration info, then
        // hands the lane on untouched.
        laneThread.setLaneCallback(new FrameInterceptor<Lane>() {
            @Override
            public Lane intercept(Lane lane) {
                updateFps();
                System.out.println("calibartioninfoadas="+Arrays.toString(getCalibartionInfo()));
                return lane;
            }
        });
    }

    /**
     * Collects counters from the lane, multi-lane, tracker and vehicle workers into one four-line
     * text sent to onFps. For example, lpc 120, frame count 30 and fps text 12.0 produce the line
     * lpc,l-fps=[120,30,12.0]. The tracker values stay "" and 0 while the tracker has no thread.
     */
    private void updateFps() {
        System.out.println("updateFps=" + callBack);
        if (callBack != null) {
            int vdc = vehicleThread.getCallCount();
            String vt_fps = "";
            int fpsFrameCount2 = 0;
            int fpsFrame_count2 = 0;
            if(VehicleTracker.getInstance().getThread() != null){
                vt_fps = VehicleTracker.getInstance().getThread().getFps();
                fpsFrameCount2 = VehicleTracker.getInstance().getThread().getFpsNum();
                fpsFrame_count2 = VehicleTracker.getInstance().getThread().getFrameNum();
            }
            int lpc = laneThread.getProcessedCount();

            int nLpc = nnLaneThread.getDetectedCount();
            int nLc = nnLaneThread.getFpsFrameCount();
            String nnLfps = nnLaneThread.getFpsText();

            String fpsMessage = "lpc,l-fps=" + "["+lpc + ","
                    +laneThread.getFrameCount() +","+ laneThread.getFpsText()
                    + "]\r\n" + "nLpc,nL-fps=" + "["+nLpc+","
                    + nLc +","+nnLfps
                    + "]\r\n"
                    + "vtc,vt-fps=" + "["+fpsFrame_count2+","+ fpsFrameCount2 +","+ vt_fps
                    + "]\r\n"+"vdc,vd-fps="+ "["+vdc +","
                    + vehicleThread.getFrameCount()+","+vehicleThread.getFps()+"]\r\n";
            callBack.onFps(fpsMessage);

        }
    }

    /**
     * 读取环境.
     *
     */
    private void initEnvironment() {
        // Any exception, such as one from a missing resource, is printed and swallowed, which can
        // leave engine partly set. The init thread still goes on to load the library and build the
        // detectors.
        Log.d("core initEnvi");
        try {
            engine = new CalibrationConfig();
            // Each extract call copies a bundled resource into a file and returns its absolute
            // path, which engine or a CalibrationParam then stores.
            String cascadePath = extractCascadeResource(context, "cascade.xml", "cascade.xml");
            String cascadeConfigPath = extractCascadeResource(context, "cascade.night.xml", "cascade.night.xml");
            String darkNetConfig = extractCascadeResource(context,"car.cfg","car.cfg");
            String darkNetWeights = extractCascadeResource(context,"car.weights","car.weights");
            String darkNetCascadePath = extractCarResource(context,"cascade.confirm.xml","cascade.confirm.xml");

            String rearPrototxt = extractCascadeResource(context, "location_finer_1026_1_test.prototxt", "location_finer_1026_1_test.prototxt");
            String rearCaffemodel = extractCascadeResource(context, "lf1__iter_60000.caffemodel", "lf1__iter_60000.caffemodel");
            String rearMeanFile = extractCascadeResource(context,"mean_file","mean_file");

            String sideBinary = extractCascadeResource(context, "train.prototxt", "train.prototxt");
            String sideCaffemodel = extractCascadeResource(context, "2_model_iter_44942.caffemodel", "2_model_iter_44942.caffemodel");
            String sideMeanFile = extractCascadeResource(context,"mean","mean");

            if(!useDefaultLaneModel){
                String laneModel = extractCascadeResource(context, "lane_v2.proto.bin", "lane_v2.proto.bin");
                String laneWeight = extractCascadeResource(context, "lane_v2.bin", "lane_v2.bin");

                engine.setParamOne(laneModel);
                engine.setParamTwo(laneWeight);
            }
            engine.setModelPath(cascadePath);
            engine.setConfigPath(cascadeConfigPath);
            engine.setFrontCalib(new CalibrationParam(darkNetConfig,darkNetWeights,darkNetCascadePath));
            engine.setRearCalib(new CalibrationParam(rearPrototxt,rearCaffemodel,rearMeanFile));
            engine.setSideCalib(new CalibrationParam(sideBinary,sideCaffemodel,sideMeanFile));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same copy as extractCascadeResource but into the app's private "car" folder. Only
     * the confirm cascade goes there.
     */
    private String extractCarResource(Context context, String name, String target) throws IOException {
        InputStream is = AdasCore.class.getResourceAsStream(name);
        File folder = context.getDir("car", 0);
        File model = new File(folder, target);
        FileOutputStream fos = new FileOutputStream(model);
        byte[] buffer = new byte[4096];
        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
        }
        is.close();
        fos.close();
        return model.getAbsolutePath();
    }
    /**
     * 提取模型文件出来.
     *
     * @param context 上下文
     * @param name 名称
     * @param target 目标文件名
     * @return String 提取到的模型文件路径
     */
    private String extractCascadeResource(Context context, String name, String target) throws IOException {
        // A relative name resolves against this class's package on the classpath. If the resource
        // is missing, this returns null, and the read below then throws NullPointerException.
        InputStream is = AdasCore.class.getResourceAsStream(name);
        // Mode 0 is Context.MODE_PRIVATE. getDir creates the folder if needed, and
        // FileOutputStream overwrites the target on every call.
        File folder = context.getDir("cascade", 0);
        File model = new File(folder, target);
        FileOutputStream fos = new FileOutputStream(model);
        byte[] buffer = new byte[4096];
        int len = 0;
        // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
        }
        is.close();
        fos.close();
        return model.getAbsolutePath();
    }

    /**
     * Returns 0 without running detection while the vehicle detector has not been built.
     */
    int detectVehicle(int width,int height,byte[] data,int reserve1,int reserve2){
        if(vehicleDetecter != null){
            return vehicleDetecter.runStargo(width,height,data,reserve1,reserve2);
        }
        return 0;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // GPS events are ignored in test mode, so the unavailable flag set by setAdasConfig stays
        // in place.
        if(!adasConfig.isTest()){//测试模式不用记录gps状态
            switch (event) {
                case GpsStatus.GPS_EVENT_STOPPED:
                    setGpsAvailable(false);
                    break;
                case GpsStatus.GPS_EVENT_STARTED:
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    LocationManager locationManager = (LocationManager) context
                            .getSystemService(Context.LOCATION_SERVICE);
                    GpsStatus status = locationManager.getGpsStatus(null);
                    int maxSatellites = status.getMaxSatellites();
                    Iterator<GpsSatellite> iters = status.getSatellites()
                            .iterator();
                    int count = 0;
                    // Counts the satellites used in the fix, stopping early once the count passes
                    // the reported maximum.
                    while (iters.hasNext() && count <= maxSatellites) {
                        GpsSatellite next = iters.next();
                        if (next.usedInFix()) {
                            count++;
                        }
                    }
                    // Requires at least five satellites in the fix: 5 gives true and 4 gives
                    // false.
                    setGpsAvailable(count > 4);
                    break;
            }
        }
    }

    boolean isReady() {
        return false;
    }


    void setGpsAvailable(boolean gpsAvailable) {
        this.gpsAvailable = gpsAvailable;
    }

    IAdasCallBack getCallBack() {
        return callBack;
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }

    void setCurrentSpeed(float currentSpeed) {
        this.currentSpeed = currentSpeed;
        Log.d("core setCurrentSpeed  "+currentSpeed);
    }


    @Override
    @MainThread
    public void init(@NonNull final Context context,@NonNull final IAdasCallBack callBack) {
        Log.d("core init ");
        this.callBack = callBack;
        this.context = context;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                initEnvironment();
                // Loads the library before initDetecters, so the jni detector objects are created
                // after the native library is in place.
                loadNativeLibrary();
                initDetecters();
                initialized = true;
                getCallBack().onInited();

                // Gives this thread a Looper for the GPS status listener to deliver events on.
                // Looper.loop() returns only when exitDetecter quits the looper.
                Looper.prepare();
                gpsLooper = Looper.myLooper();
                ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .addGpsStatusListener(AdasCore.this);
                Looper.loop();



            }
        });
        t.start();
    }

    private void loadNativeLibrary() {
        Log.d("core  loadLibrary ");
        // The library load is skipped only when the opentracking system property is set to
        // something other than exactly "false". If the property is unset, the library loads.
        String debug = System.getProperty("opentracking", "false");
        if ("false".equals(debug)) {
            System.loadLibrary("VehicleDetector");
        }
    }

    @Override
    public void auth(String domain) {
        startRecognize();
    }

    @Override
    public void verify(String domain, String tag) {
        startRecognize();
    }


    @Override
    @NonNull
    public AdasConfig getAdasConfig() {
        return adasConfig;
    }

    @Override
    public void setAdasConfig(@NonNull AdasConfig adasCfg) {
        // 检查是否初始化了
        if (!initialized) {
            throw new RuntimeException("need init first!!");
        }
        Log.d("setAdasConfig "+adasCfg);
        adasConfig.setAdasEnable(adasCfg.getAdasEnable());
        adasConfig.setY(adasCfg.getY());
        adasConfig.setX(adasCfg.getX());
        // This is an exact float comparison, so any nonzero fraction such as x=0.5 takes the
        // manual branch even though it truncates to 0.
        if (adasCfg.getX() == 0 && adasCfg.getY() == 0) {
            // 自动标定
            Log.d("setAdasConfig 自动标定 ");
            if (vehicleDetecter != null) {
                vehicleDetecter.setAnchor(
                    new Point((int) adasCfg.getX(), (int) adasCfg.getY()), 0);
            }
            if(laneDetecter != null){
                laneDetecter.setAnchor(
                        new Point((int) adasCfg.getX(), (int) adasCfg.getY()), 0);
            }
        } else {
            // 手动标定
            Log.d("setAdasConfig 手动标定 ");
            if (vehicleDetecter != null) {
                vehicleDetecter.setAnchor(
                    new Point((int) adasCfg.getX(), (int) adasCfg.getY()), 1);
            }
            if(laneDetecter != null){
                laneDetecter.setAnchor(
                        new Point((int) adasCfg.getX(), (int) adasCfg.getY()), 1);
            }
        }
        if(laneDetecter != null){
            laneDetecter.setCurveLane(adasCfg.isUserCurve());
        }

        // A bottomY of 0 is skipped, so it cannot reset a value set earlier.
        if (adasCfg.getBottomY() != 0) {
            adasConfig.setBottomY(adasCfg.getBottomY());
        }
        adasConfig.setLdwEnable(adasCfg.getLdwEnable());
        adasConfig.setLdwMinVelocity(adasCfg.getLdwMinVelocity());
        adasConfig.setLdwSensitivity(adasCfg.getLdwSensitivity());
        if (laneDetecter != null) {
            laneDetecter.setSensitivity(adasCfg.getLdwSensitivity());
        }

        adasConfig.setNldwEnable(adasCfg.getNldwEnable());

        adasConfig.setFcwEnable(adasCfg.getFcwEnable());
        adasConfig.setFcwSensitivity(adasCfg.getFcwSensitivity());

        adasConfig.setFvsEnable(adasCfg.getFvsEnable());

        adasConfig.setVbEnable(adasCfg.getVbEnable());

        // In test mode the isTest value doubles as the speed. For example, isTest=60 sets speed 60
        // in the core and the tracker and marks GPS unavailable, while 0 sets speed 0 and marks
        // GPS available.
        int currentSpeed = 0;
        if(adasCfg.isTest()) {
            currentSpeed = adasCfg.getIsTest();
        }
        setGpsAvailable(!adasCfg.isTest());
        adasConfig.setIsTest(currentSpeed);
        setCurrentSpeed(currentSpeed);
        VehicleTracker.getInstance().setSpeed(currentSpeed);

        adasConfig.setMode(adasCfg.getMode());
        Log.d("setAdasConfig setMode(mode)="+adasCfg.getMode());
        // This block runs only once the vehicle detector exists. The mode also picks the
        // single-lane frame rate: 0 or 2 gives 12 fps, and any other value gives 8 fps.
        if (vehicleDetecter != null) {
            int mode = adasConfig.getMode();

            vehicleDetecter.setPerformModel(mode);
            if(mode == 0 || mode == 2){
                laneThread.setFps(12.0f);
            }else{
                laneThread.setFps(8.0f);
            }
        }

        adasConfig.setnLineFps(adasCfg.getnLineFps());
        Log.d("setAdasConfig 多车道帧率="+adasCfg.getnLineFps());
		// The configured multi-lane frame rate is forwarded without any range check.
		if(nnLaneThread!=null){
			nnLaneThread.setFps(adasCfg.getnLineFps());
		}
        adasConfig.setVechileSwicth(adasCfg.isVechileSwicth());
        Log.d("setAdasConfig 前车识别="+adasCfg.isVechileSwicth());
        // The vehicle switch pauses or resumes the vehicle worker, and the line switch below does
        // the same for the single-lane worker.
        if(vehicleThread != null){
            if(adasCfg.isVechileSwicth()){
                vehicleThread.resumeThread();
            }else{
                vehicleThread.pauseThread();
            }
        }
        adasConfig.setLineSwitch(adasCfg.isLineSwitch());
        Log.d("setAdasConfig 单车道线识别="+adasCfg.isLineSwitch());
        if(laneThread != null){
            if(adasCfg.isLineSwitch()){
                laneThread.resumeThread();
            }else{
                laneThread.pauseThread();
            }
        }
    }

    @Override
    public void updateGpsInfo(@NonNull GpsInfo info) {
        // In test mode GPS info is dropped entirely, so the speed keeps its test value and no
        // heading is recorded.
        if(getAdasConfig() != null && getAdasConfig().isTest()){
            //测试模式
        }else{
            // Multiplies by 3.6, the m/s to km/h factor, so 10 becomes 36.
            setCurrentSpeed((float) (info.getSpeed() * 3.6));
            if (laneDetecter != null) {
                // laneThread exists whenever laneDetecter does, because initDetecters creates both
                // together.
                laneThread.recordOffset(info.getHeading());
            }
            if (vehicleDetecter != null) {
                vehicleDetecter.setSelfSpeed(getCurrentSpeed());
                VehicleTracker.getInstance().setSpeed(getCurrentSpeed());
            }
        }

    }

    @Override
    public void updateImage(@NonNull byte[] imageData) {
        // Drops empty frames. It also drops every frame while adasEnable is nonzero, since
        // isAdasEnable is true only for 0.
        if(imageData.length>0){
            if (getAdasConfig().isAdasEnable()) {
                imageQueue.update(imageData);
            }
        }
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    /**
     * Each detector and its thread are shut down only if they were built. The tracker is destroyed
     * in every case.
     */
    @Override
    public void exitDetecter() {
        if(laneDetecter != null){
            laneDetecter.release();
            laneThread.exit();
        }
        if(nnLaneDetecter != null){
            nnLaneDetecter.release();
            nnLaneThread.exit();
        }
        if(vehicleDetecter != null){
            vehicleDetecter.release();
            vehicleThread.exit();
        }
        VehicleTracker.getInstance().destroy();
        if (context != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                    .removeGpsStatusListener(this);
        }
        // Quitting the looper lets Looper.loop return on the init thread so that thread can end.
        // Clearing the field makes a later call skip this step.
        if (gpsLooper != null) {
            gpsLooper.quit();
            gpsLooper = null;
        }
    }

    /**
     * Passes bottom to the lane detector's setPerformModel. It does nothing before the detectors
     * exist.
     */
    public void setCalibrationBottom(int bottom){
        if(laneDetecter != null){
            laneDetecter.setPerformModel(bottom);
        }
    }

    /**
     * Returns null until the vehicle detector is built. The lane callback prints this value for
     * every lane result.
     */
    public int[] getCalibartionInfo() {
        if(vehicleDetecter != null){
            return vehicleDetecter.getCalibrationInfo();
        }
        return null;
    }

    /**
     * There is no null check here: before init finishes, laneDetecter is null and this throws
     * NullPointerException.
     */
    public int[] getLaneArea() {
        return laneDetecter.getLaneRoi();
    }
}
