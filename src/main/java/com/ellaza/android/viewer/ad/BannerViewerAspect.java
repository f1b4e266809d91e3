/*
 * Attaches framework wiring to BannerViewer through AspectJ. Mixins give each viewer an annotation
 * provider that hands out a shared ViewerSetting for the ad pager layout. A second mixin gives
 * each viewer an inject-view listener that fills its pager, page index and close button fields
 * from the content view. After every BannerViewer constructor finishes, advice registers two
 * receivers with the event manager so that the image-downloaded and data-response events reach
 * that viewer. A single aspect instance is built when the class loads and returned by aspectOf.
 */
package com.ellaza.android.viewer.ad;

import android.widget.Button;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.violation.PageIndexView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class BannerViewerAspect {
    /**
     * Set by the static initializer below; it stays null only if construction threw, in which case
     * aspectOf reports the stored error.
     */
    public static BannerViewerAspect instance = null;
    /**
     * Shared by every BannerViewer through getAnnotation2; it names the single layout
     * ad_view_pager_layout and leaves classes and nested layouts empty and cache setting and flag
     * at zero.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[] { R.layout.ad_view_pager_layout };
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] {};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[] {};
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 0;
        }
    };

    private static Throwable initError;
    static {
        // Static initializers run in textual order, so this block runs before basicManager,
        // eventManager and backStackManager below are assigned; createInstance must not touch them
        // or it would see null.
        try {
            createInstance();
        } catch (Throwable ex) {
            // The failure is kept rather than rethrown, so the class still loads and aspectOf can
            // attach the cause to its exception.
            initError = ex;
        }
    }

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Throws NoAspectBoundException carrying the captured init error when the instance was never
     * built; otherwise returns the one shared instance.
     */
    public static BannerViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.ad.BannerViewerAspect",
                    initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new BannerViewerAspect();
    }

    /**
     * Picks the setting by the hash code of the requested annotation class name: the one matching
     * case returns the shared viewerSetting through an unchecked cast, and any other type yields
     * null.
     */
    public static <T extends Annotation> T getAnnotation2(Class<T> annotationType) {
        T annotation = null;
        switch (annotationType.getName().hashCode()) {
        case -1698572814:
            annotation = (T) viewerSetting;
            break;

        default:
            break;
        }
        return annotation;
    }

    /**
     * Mixes AnnotationProvider into BannerViewer; the target is not consulted, so every viewer
     * answers with the same static setting.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.ad.BannerViewer")
    AnnotationProvider createAnnotationProvider(BannerViewer target) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return getAnnotation2(annotationType);
            }
        };
    }

    /**
     * Runs after each BannerViewer constructor completes, so every new viewer adds its own pair of
     * receivers to the shared event manager.
     */
    @After(value = "initialization(com.ellaza.android.viewer.ad.BannerViewer.new(..))")
    public void registerEventReceivers(JoinPoint jp) {
        final BannerViewer target = (com.ellaza.android.viewer.ad.BannerViewer) jp.getThis();

        /** 说明:bitmap下载完成之后的回调 可进行展示 */
        ViewerEventReceiver bannerImageEventReceiver = new ViewerEventReceiver(
                (com.ellaza.android.viewer.ad.BannerViewer) jp.getThis()) {
            @Override
            protected void doInvoke(Object p0) {
                // The event argument is cast to BannerViewer, so passing any other object here
                // would throw ClassCastException.
                com.ellaza.android.viewer.ad.BannerViewer t = (com.ellaza.android.viewer.ad.BannerViewer) p0;
                handle(t);
            }

            protected void handle(com.ellaza.android.viewer.ad.BannerViewer target) {
                target.onImageDownloaded();
            }
        };
        // Describes which event id triggers the receiver above: event_ad_image_response_success,
        // with no conditions and a zero flag.
        com.limpidj.android.anno.ClickAnno bannerImageAnno = new com.limpidj.android.anno.ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] value() {
                return new int[] { R.id.event_ad_image_response_success };
            }

            @Override
            public EventCondition[] conditions() {
                return new EventCondition[] {};
            }

            @Override
            public int flag() {
                return 0;
            }
        };
        // Pairs the receiver with its event description; the registration below repeats the
        // pattern for the banner data event, which ends in onResponseSuccess.
        eventManager.storeMonitorEvent(bannerImageEventReceiver, bannerImageAnno);

        /** 说明:数据请求成功 收到服务器报文 */
        ViewerEventReceiver dataEventReceiver = new ViewerEventReceiver(
                (com.ellaza.android.viewer.ad.BannerViewer) jp.getThis()) {
            @Override
            protected void doInvoke(Object p0) {
                com.ellaza.android.viewer.ad.BannerViewer t = (com.ellaza.android.viewer.ad.BannerViewer) p0;
                handle(t);
            }

            protected void handle(com.ellaza.android.viewer.ad.BannerViewer target) {
                target.onResponseSuccess();
            }
        };
        com.limpidj.android.anno.ClickAnno dataAnno = new com.limpidj.android.anno.ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] value() {
                return new int[] { R.id.event_ad_banner_data_response_success };
            }

            @Override
            public EventCondition[] conditions() {
                return new EventCondition[] {};
            }

            @Override
            public int flag() {
                return 0;
            }
        };
        eventManager.storeMonitorEvent(dataEventReceiver, dataAnno);
    }

    /**
     * Mixes InjectViewListener into BannerViewer; injectView must run after the viewer's content
     * view exists, because each lookup searches that view by id.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.ad.BannerViewer")
    InjectViewListener createInjectViewListener(final BannerViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder viewFinder = new ViewFinder((viewer.getContentView()));
                // These casts throw ClassCastException if the layout puts a different view type
                // under these ids.
                viewer.bannerViewPager = (BannerViewPager)viewFinder.findViewById(R.id.ad_viewpager, 0);
                viewer.pageIndex = (PageIndexView) viewFinder.findViewById(R.id.ad_viewpager_index, 0);
                viewer.closeButton = (Button) viewFinder.findViewById(R.id.ad_btn_close, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder viewFinder = new ViewFinder((viewer.getContentView()));
            }
        };
    }
}
