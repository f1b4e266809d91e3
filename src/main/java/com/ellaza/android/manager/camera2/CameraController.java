/*
 * Wraps each camera action in an aspect dispatch and runs the real work on a shared CameraState.
 * Each public action method builds a JoinPoint from a static descriptor, packs itself, its
 * argument and that JoinPoint into an array, and wraps the array in a closure class. It then hands
 * the closure to AspectDispatcher.aroundJoinPoint, and the closure's run calls the matching static
 * apply method. The config helper must be set before the camera is opened, because the state's
 * first initialization calls it. Preview must be started before frames can be requested, and
 * closeCamera releases everything.
 */
package com.ellaza.android.manager.camera2;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.AppUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 这个类(CameraController )负责：相机的操作。
 */
@AspectAnnotation
public class CameraController {

	/**
	 * One static descriptor per wrapped public method, built once in initJoinPoints and reused for
	 * every JoinPoint that method creates.
	 */
	private static JoinPoint.StaticPart setCameraConfigManagerPart = null;
	private static JoinPoint.StaticPart openCameraPart = null;
	private static JoinPoint.StaticPart startPreviewPart = null;
	private static JoinPoint.StaticPart stopPreViewPart = null;
	private static JoinPoint.StaticPart requestPreviewFramePart = null;
	private static JoinPoint.StaticPart switchFlashLightPart = null;
	private static JoinPoint.StaticPart openDriverPart = null;
	private static JoinPoint.StaticPart closeCameraPart = null;

	/**
	 * Every apply method changes this object, while the plain getters read it directly without
	 * going through the dispatcher.
	 */
	private CameraState cameraState = new CameraState();

	static {
		// The descriptors must exist before any wrapper runs, since each wrapper passes its static
		// part to Factory.makeJP.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		// Each descriptor records the method-execution kind and a signature made of modifier,
		// name, declaring type, parameter types and names, exceptions and return type; the
		// trailing integer is passed through as given.
		Factory factory = new Factory("CameraController.java", CameraController.class);
		setCameraConfigManagerPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setCameraConfigManager", "com.ellaza.android.manager.swipecode.camera.CameraController",
				"com.ellaza.android.manager.swipecode.camera.CameraConfigHelper", "cameraConfigHelper", "", "void"), 26);
		openCameraPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "openCamera", "com.ellaza.android.manager.swipecode.camera.CameraController",
				"android.view.SurfaceHolder", "surfaceHolder", "", "void"), 41);
		startPreviewPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "startPreview", "com.ellaza.android.manager.swipecode.camera.CameraController", "", "", "",
				"void"), 54);
		stopPreViewPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "stopPreView", "com.ellaza.android.manager.swipecode.camera.CameraController", "", "", "",
				"void"), 60);
		requestPreviewFramePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "requestPreviewFrame", "com.ellaza.android.manager.swipecode.camera.CameraController",
				"android.hardware.Camera$PreviewCallback", "previewCallback", "", "void"), 66);
		switchFlashLightPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "switchFlashLight", "com.ellaza.android.manager.swipecode.camera.CameraController", "", "",
				"", "void"), 85);
		openDriverPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "openDriver", "com.ellaza.android.manager.swipecode.camera.CameraController",
				"android.view.SurfaceHolder", "holder", "", "void"), 89);
		closeCameraPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "closeCamera", "com.ellaza.android.manager.swipecode.camera.CameraController", "", "", "",
				"void"), 93);
	}

	/**
	 * Real body of setCameraConfigManager; it only stores the helper, so calling it again later
	 * swaps the helper the state uses for its next calls.
	 */
	static final void applySetCameraConfigManager(CameraController controller, CameraConfigHelper cch, JoinPoint joinPoint) {
		controller.cameraState.setConfigHelper(cch);
	}

	/**
	 * Builds the JoinPoint with this as both this and target, packs the arguments in the order
	 * SetConfigManagerCall unpacks them, and lets the dispatcher's around advice decide when the
	 * closure runs.
	 */
	public void setCameraConfigManager(CameraConfigHelper cch) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setCameraConfigManagerPart, this, this, cch);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, cch, joinPoint};
			dispatcher.aroundJoinPoint(new SetConfigManagerCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Whatever the advice or body throws, checked or not, leaves this method unchanged
			// without a throws clause.
			throw sneakyThrow(throwable);
		}
	}

	public CameraState getCameraState() {
		return cameraState;
	}

	/**
	 * True only while the state holds a Camera object; it says nothing about whether configuration
	 * succeeded.
	 */
	public boolean isCameraOpen() {
		return cameraState.isOpen();
	}

	/**
	 * A null holder is rejected even when the camera is already open. When closed, opening goes
	 * through the openDriver wrapper, so the dispatcher also sees that nested join point. A
	 * RuntimeException from opening is swallowed, so callers must check isCameraOpen afterwards.
	 */
	static final void applyOpenCamera(CameraController controller, SurfaceHolder surfaceHolder, JoinPoint joinPoint) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		if (!controller.isCameraOpen()) {
			try {
				controller.openDriver(surfaceHolder);
			} catch (RuntimeException re) {
				// opening may fail; the camera then stays closed
			}
		}
	}

	public void openCamera(SurfaceHolder surfaceHolder) {
		try {
			JoinPoint joinPoint = Factory.makeJP(openCameraPart, this, this, surfaceHolder);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, surfaceHolder, joinPoint};
			dispatcher.aroundJoinPoint(new OpenCameraCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Does nothing without a camera or when preview is already running, so repeated calls are
	 * harmless.
	 */
	static final void applyStartPreview(CameraController controller, JoinPoint joinPoint) {
		controller.cameraState.startPreview();
	}

	public void startPreview() {
		try {
			JoinPoint joinPoint = Factory.makeJP(startPreviewPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.aroundJoinPoint(new StartPreviewCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	static final void applyStopPreview(CameraController controller, JoinPoint joinPoint) {
		controller.cameraState.stopPreview();
	}

	public void stopPreView() {
		try {
			JoinPoint joinPoint = Factory.makeJP(stopPreViewPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.aroundJoinPoint(new StopPreviewCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * The request only takes effect while previewing, and the callback fires for one frame;
	 * scanning loops must call this again for each frame.
	 */
	static final void applyRequestPreviewFrame(CameraController controller, Camera.PreviewCallback callBack, JoinPoint joinPoint) {
		controller.cameraState.requestPreviewFrame(callBack);
	}

	public void requestPreviewFrame(Camera.PreviewCallback callBack) {
		try {
			JoinPoint joinPoint = Factory.makeJP(requestPreviewFramePart, this, this, callBack);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, callBack, joinPoint};
			dispatcher.aroundJoinPoint(new RequestPreviewFrameCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	public Camera getCamera() {
		return cameraState.getCamera();
	}

	public boolean isFlashLightOn() {
		return cameraState.isFlashLightOn();
	}

	/**
	 * Switches between torch and off based on the current flash mode; without a camera nothing
	 * happens.
	 */
	static final void applySwitchFlashLight(CameraController controller, JoinPoint joinPoint) {
		controller.cameraState.toggleFlashLight();
	}

	public void switchFlashLight() {
		try {
			JoinPoint joinPoint = Factory.makeJP(switchFlashLightPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.aroundJoinPoint(new SwitchFlashLightCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Opens the camera if needed, binds the holder, then initializes and configures it; the
	 * boolean result from the state is dropped here.
	 */
	static final void applyOpenDriver(CameraController controller, SurfaceHolder holder, JoinPoint joinPoint) {
		controller.cameraState.openCamera(holder);
	}

	public void openDriver(SurfaceHolder holder) {
		try {
			JoinPoint joinPoint = Factory.makeJP(openDriverPart, this, this, holder);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, holder, joinPoint};
			dispatcher.aroundJoinPoint(new OpenDriverCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Releasing also clears the cached framing rectangles, so the next open recomputes them.
	 */
	static final void applyCloseCamera(CameraController controller, JoinPoint joinPoint) {
		controller.cameraState.releaseCamera();
	}

	public void closeCamera() {
		try {
			JoinPoint joinPoint = Factory.makeJP(closeCameraPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.aroundJoinPoint(new CloseCameraCall(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	//判断该硬件是否有hasFlash
	public boolean hasCameraFeature(){
		// Asks the PackageManager of the global context, so it works without an open camera.
		return AppUtils.hasCameraFlash(GlobalUtil.getContext().getPackageManager());
	}
	
	/**
	 * Rectangle in screen pixels, computed lazily and cached in the state; null while no camera is
	 * open.
	 */
	public Rect getFramingRect() {
		return cameraState.getFramingRect();
	}

	/**
	 * The same rectangle scaled into preview-frame coordinates, used when cropping preview data.
	 */
	public Rect getPreviewFramingRect() {
		return cameraState.getFramingRectInPreview();
	}

	// rethrows a checked throwable from the advice without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is rethrown as is; the
		// return type lets callers write throw sneakyThrow(...) to satisfy the compiler.
		throw (T) thrown;
	}
	
}
