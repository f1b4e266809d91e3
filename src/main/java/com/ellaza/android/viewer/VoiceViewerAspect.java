/*
 * AspectJ aspect holding the singleton that gives VoiceViewer its annotation proxy. The proxy
 * resolves lookups through findSetting, which returns a constant ViewerSetting for one matched
 * annotation name and null for any other. That setting lists the voice layout id twice. If the
 * static initializer fails, the error is kept and getInstance throws NoAspectBoundException
 * carrying it.
 */
package com.ellaza.android.viewer;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

import com.limpidj.android.anno.AnnotationProvider;

@Aspect
public class VoiceViewerAspect{

	/*module变量*/ 
    public static VoiceViewerAspect instance = null;
    
	public static final ViewerSetting defaultSetting = new ViewerSetting(){
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}
		
		@Override
		public int cacheData() {
			return 0;
		}
		
		@Override
		public int flag() {
			return 0;
		}
		
		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}
		
		@Override
		public int[] layoutIds() {
			// Lists the same layout twice, as the annotation on VoiceViewer does.
			return new int[] { R.layout.lay_voice, R.layout.lay_voice };
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}
	};
	
	/*模块加载异常原因*/
    private static Throwable initError;

    /*模块初始化，静态代码块*/
    static {
        try {
            createInstance();
        } catch (Throwable e) {
            // Leaves instance null, so hasInstance returns false and getInstance throws.
            initError = e;
        }

    }

    public static VoiceViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.VoiceViewerAspect", initError);
        } else {
            return instance;
        }
    }
    /*模块判断是否初始化*/
	public static boolean hasInstance() {
		return instance != null;
	}
	/*模块实例化*/
	private static void createInstance() {
		instance = new VoiceViewerAspect();
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findSetting(Class<T> anno) {
		// Only a class name whose hash equals the case value returns defaultSetting; every other
		// annotation type gets null.
		T ret = null;
		// 按注解类名的哈希匹配
		switch (anno.getName().hashCode()) {
		case -1698572814:
			ret = (T) defaultSetting;
			break;
		}
		return ret;
	}
    
    
    
	/*创建注解代理*/
	@java.lang.SuppressWarnings("unused")
    @DeclareMixin("com.ellaza.android.viewer.VoiceViewer")
    AnnotationProvider createAnnotationProxy(VoiceViewer instance) {
        return new AnnotationProvider() {
    		@Override
    		public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
    			return findSetting(annotationType);
    		}
        };
    }

}
