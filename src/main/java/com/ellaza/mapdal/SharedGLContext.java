/*
 * Creates EGL contexts for GLSurfaceView that, by default, all share objects with one static root
 * context. On the first createContext call with sharing on, a root context with no share partner
 * is made and kept in glContext; each call then returns a new context sharing with it. The client
 * version comes from NativeEnv.getGLVersion. The root context is never handed to GLSurfaceView, so
 * destroyContext never destroys it, and getSharedContextHandle reads its native handle through
 * reflection.
 */
package com.ellaza.mapdal;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Field;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * gl共享上下文
 * 一个完整的gl上下文，由一个显示、一个配置列表、一个渲染表面和一个 gl上下文组成
 * 应用程序必须使用api的方法配置渲染的表面,这样可以告诉gl灵活选择渲染的方式，
 * 而上下文则是纯粹的软件
 * 缓存所有的gl必须知道的执行渲染的状态
 *
 */
public class SharedGLContext implements GLSurfaceView.EGLContextFactory {
    private static final String TAG = "[SharedGLContext]";

    private static Object mSyncObject = new Object();

    private static boolean mEnableSharedContext = true;

    private static EGLContext glContext = null;

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    @Override
    public EGLContext createContext(EGL10 egl10, EGLDisplay egldisplay,
                                    EGLConfig eglconfig) {
        synchronized (mSyncObject) {

            // EGL takes key-value pairs ended by EGL_NONE; if getGLVersion returns 2 the list is
            // {EGL_CONTEXT_CLIENT_VERSION, 2, EGL_NONE}.
            int[] versionAttr = new int[] {EGL_CONTEXT_CLIENT_VERSION, NativeEnv.getGLVersion(), EGL10.EGL_NONE};

            if (!mEnableSharedContext) {
                // With sharing off each context stands alone and glContext is neither created nor
                // used.
                return egl10.eglCreateContext(egldisplay, eglconfig, EGL10.EGL_NO_CONTEXT, versionAttr);
            } else {
                if (glContext == null) {
                    // Created at most once, inside the lock so two surfaces cannot each make a
                    // root; it is used only as the share source.
                    glContext = egl10.eglCreateContext(egldisplay, eglconfig, EGL10.EGL_NO_CONTEXT, versionAttr);
                }
                return egl10.eglCreateContext(egldisplay, eglconfig, glContext, versionAttr);
            }
        }
    }

    /**
     * 获取共享上下文,破坏了封装特性，请不要滥用
     *
     * @return SharedContext
     */
    public static EGLContext getSharedContext() {
        return glContext;
    }

    /**
     * 打开关闭共享上下文功能
     *
     * @hide
     */
    public static void enableSharedContext(boolean enable) {
        // Not synchronized; it changes only the next createContext calls, not contexts already
        // made.
        mEnableSharedContext = enable;
    }

    /**
     * 获取glcontext的handle
     *
     * @return
     */
    public static long getSharedContextHandle() {
        if (glContext != null) {
            try {
                final Class<?> cls = glContext.getClass();
                // The field holds a Long or an Integer depending on the platform implementation;
                // an Integer is widened, and any other type or reflection error is caught, so the
                // method returns 0.
                final Field field = cls.getDeclaredField("mEGLContext");
                field.setAccessible(true);
                Object value = field.get(glContext);
                if (value instanceof Long) {
                    return ((Long) value).longValue();
                } else {
                    return ((Integer) value).intValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display,
                               EGLContext context) {
        // Only the context passed in is destroyed; the shared root context stays alive.
        final boolean deleted = egl.eglDestroyContext(display, context);
        if (!deleted) {
            Logger.e(TAG, "[destroyContext] shit happened!");
        }
    }
}
