/*
 * Places AspectJ-style dispatch in front of a DecodeHandler. Each public method builds a JoinPoint
 * from a static part prepared once in the static initializer, packs the receiver, its arguments
 * and the join point into an array, wraps that in a matching closure and hands it to the
 * AspectDispatcher singleton. The closure's run calls back into the package-level static method of
 * the same name, which forwards to this instance's handler, so the real work happens only when the
 * dispatched closure runs. Callers should set the camera helper, camera state and listener before
 * decoding, and after closeThreadPool the handler's executor rejects new decode tasks.
 */
package com.ellaza.android.manager.decoder;

import android.hardware.Camera;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.manager.camera2.CameraConfigHelper;
import com.ellaza.android.manager.camera2.CameraState;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * info	:	解码处理控制器
 */
@AspectAnnotation
public class DecodeController {

	/**
	 * Static join point descriptors, one for each intercepted method, filled by initStaticParts
	 * when the class loads.
	 */
	private static JoinPoint.StaticPart setCameraConfigHelperPart = null;
	private static JoinPoint.StaticPart setCameraManagerPart = null;
	private static JoinPoint.StaticPart setDecodeSuccessListenerPart = null;
	private static JoinPoint.StaticPart decodeCameraDataPart = null;
	private static JoinPoint.StaticPart decodeImagePart = null;
	private static JoinPoint.StaticPart closeThreadPoolPart = null;

	/**
	 * Each controller has its own handler, which holds the state set through the setters and the
	 * decoding thread.
	 */
	private DecodeHandler handler = new DecodeHandler();

	static {
		initStaticParts();
	}

	// 为每个被切面拦截的方法创建连接点的静态信息
	private static void initStaticParts() {
		// The factory is keyed by source file name and this class; each makeSJP pairs
		// "method-execution" with a signature made of modifiers, method name, declaring type,
		// parameter types, parameter names, exception types and return type.
		Factory factory = new Factory("DecodeController.java", DecodeController.class);
		setCameraConfigHelperPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setCameraConfigHelper", "com.ellaza.android.manager.swipecode.decoder.DecodeController",
				"com.ellaza.android.manager.swipecode.camera.CameraConfigHelper", "cameraConfigHelper", "", "void"), 24);
		setCameraManagerPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setCameraManager", "com.ellaza.android.manager.swipecode.decoder.DecodeController",
				"com.ellaza.android.manager.swipecode.camera.CameraManager", "cameraManager", "", "void"), 28);
		setDecodeSuccessListenerPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setDecodeSuccessListener", "com.ellaza.android.manager.swipecode.decoder.DecodeController",
				"com.ellaza.android.manager.swipecode.decoder.DecodeSuccessListener", "l", "", "void"), 32);
		// Several parameters are separated by colons, and "[B" is the JVM name for byte[].
		decodeCameraDataPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "decodeCameraData", "com.ellaza.android.manager.swipecode.decoder.DecodeController",
				"[B:android.hardware.Camera", "data:camera", "", "void"), 40);
		decodeImagePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "decodeImage", "com.ellaza.android.manager.swipecode.decoder.DecodeController",
				"java.lang.String", "imagePath", "", "void"), 47);
		closeThreadPoolPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "closeThreadPool", "com.ellaza.android.manager.swipecode.decoder.DecodeController", "", "",
				"", "void"), 51);
	}

	/**
	 * Static body reached from SetCameraConfigHelperCall.run; it stores the helper on this
	 * controller's handler.
	 */
	static final void setCameraConfigHelper(DecodeController controller, CameraConfigHelper cameraConfigHelper, JoinPoint joinPoint) {
		controller.handler.setCameraConfigHelper(cameraConfigHelper);
	}

	public void setCameraConfigHelper(CameraConfigHelper cameraConfigHelper) {
		try {
			// The controller is passed as both this and target, followed by the argument.
			JoinPoint joinPoint = Factory.makeJP(setCameraConfigHelperPart, this, this, cameraConfigHelper);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			// The array order must match the casts in the closure's run: controller, argument,
			// join point.
			Object[] state = {this, cameraConfigHelper, joinPoint};
			// linkClosureAndJoinPoint ties the closure to its join point with the given flags
			// before it is dispatched.
			dispatcher.dispatch(new SetCameraConfigHelperCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// Any throwable from dispatch, checked or not, leaves unwrapped through rethrow.
			throw rethrow(thrown);
		}
	}

	/**
	 * Static body for SetCameraManagerCall; it stores the camera state that later builds luminance
	 * sources from frames.
	 */
	static final void setCameraManager(DecodeController controller, CameraState cameraManager, JoinPoint joinPoint) {
		controller.handler.setCameraManager(cameraManager);
	}

	public void setCameraManager(CameraState cameraManager) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setCameraManagerPart, this, this, cameraManager);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, cameraManager, joinPoint};
			// Same pattern; the closure unpacks {controller, camera state, join point}.
			dispatcher.dispatch(new SetCameraManagerCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Static body for SetDecodeSuccessListenerCall; while the handler has no listener it drops
	 * decode requests.
	 */
	static final void setDecodeSuccessListener(DecodeController controller, DecodeSuccessListener decodeSuccessListener, JoinPoint joinPoint) {
		controller.handler.setDecodeSuccessListener(decodeSuccessListener);
	}

	public void setDecodeSuccessListener(DecodeSuccessListener decodeSuccessListener) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setDecodeSuccessListenerPart, this, this, decodeSuccessListener);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, decodeSuccessListener, joinPoint};
			dispatcher.dispatch(new SetDecodeSuccessListenerCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Static body for DecodeCameraDataCall; the handler reads the preview size, so the camera
	 * helper must be set first.
	 */
	static final void decodeCameraData(DecodeController controller, byte[] data, Camera camera, JoinPoint joinPoint) {
		controller.handler.decodeCameraData(data, camera);
	}

	/**
	 * 对相机预览的二进制数据进行解码
	 */
	public void decodeCameraData(byte[] data, Camera camera) {
		try {
			// Both arguments go to makeJP in declaration order, matching the signature's parameter
			// list.
			JoinPoint joinPoint = Factory.makeJP(decodeCameraDataPart, this, this, data, camera);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, data, camera, joinPoint};
			dispatcher.dispatch(new DecodeCameraDataCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Static body for DecodeImageCall; the handler ignores null or empty paths.
	 */
	static final void decodeImage(DecodeController controller, String imagePath, JoinPoint joinPoint) {
		controller.handler.decodeImage(imagePath);
	}

	/**
	 * 从本地文件中获取对应的图片，并且解码
	 * @param imagePath
	 */
	public void decodeImage(String imagePath) {
		try {
			JoinPoint joinPoint = Factory.makeJP(decodeImagePart, this, this, imagePath);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, imagePath, joinPoint};
			dispatcher.dispatch(new DecodeImageCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Static body for CloseThreadPoolCall; shutdownNow interrupts a running decode and returns
	 * queued tasks without running them.
	 */
	static final void closeThreadPool(DecodeController controller, JoinPoint joinPoint) {
		controller.handler.shutdown();
	}

	public void closeThreadPool() {
		try {
			// With no arguments, the join point holds only this and target.
			JoinPoint joinPoint = Factory.makeJP(closeThreadPoolPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.dispatch(new CloseThreadPoolCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// 不声明受检异常而将其原样抛出
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown as is while the
		// compiler treats it as unchecked; the RuntimeException return type only lets callers
		// write throw rethrow(...), and the method never returns normally.
		throw (T) thrown;
	}

}
