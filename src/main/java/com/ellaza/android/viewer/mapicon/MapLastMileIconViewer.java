/*
 * A map icon viewer for the last-mile feature. It is shown only during untracked navigation, and
 * on tap it sends the route's destination POI to Send2CarAndLastMileController. Its settings and
 * event wiring come from MapLastMileIconViewerAspect. The static block builds one initialization
 * join point; each constructor wraps it with the new instance and passes it to the aspect's
 * onInitialization, which registers updateIconVisibility for the untrack-change event.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ViewUtils2;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MapLastMileIconViewer extends BaseMapIconViewer {
    private static JoinPoint.StaticPart initStaticPart = null;

    static {
        // initStaticPart must exist before any constructor runs, because each constructor passes
        // it to Factory.makeJP.
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("MapLastMileIconViewer.java", MapLastMileIconViewer.class);
        // Describes the constructor as an "initialization" join point. It is built once and shared
        // by all instances.
        initStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1",
                "com.ellaza.android.viewer.mapicon.MapLastMileIconViewer", "", "", ""), 19);
    }

    @Override public Annotation getAnnotation(Class cls) {
        if (annotationProxy == null) {
            // The provider comes from the aspect's mixin. getInstance throws
            // NoAspectBoundException if the aspect failed to initialize, and that failure surfaces
            // on the first lookup.
            annotationProxy = MapLastMileIconViewerAspect.getInstance().createAnnotationProxy
                    (MapLastMileIconViewer.this);
        }
        return annotationProxy.getAnnotation(cls);
    }

    private AnnotationProvider annotationProxy;


    public MapLastMileIconViewer() {
        // The new instance is both this and the target of the join point; the aspect reads it back
        // with getThis().
        JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
        MapLastMileIconViewerAspect.getInstance().onInitialization(joinPoint);
    }

    @Override public void appear() {
        super.appear();
    }

    @Override
    protected Drawable getIconDrawable() {


        if (isNotPortrait()) {
        }
        return ContextCompat.getDrawable(getContext(), R.drawable.icon_last_mile);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The destination is the end POI of the current route plan held by NaviDataManager2.
        Poi destPoi = NaviDataManager2.getInstance().getRoutePlan().getEndPoi();
        Send2CarAndLastMileController.getInstance().pushMessageToMapBarAppManually(getPage(),
                destPoi);
    }

    @ClickAnno(value = R.id.event_navi_unTrack_change)
    public void updateIconVisibility(){
        // When last mile is unsupported, visibility is left as it was. If the content view is not
        // built yet, nothing changes until the event fires again.
        if (ViewUtils2.isLastMileSupported()) {
            View contentView = getContentView();
            if (contentView != null) {
                // GONE rather than INVISIBLE, so the hidden icon takes no layout space.
                contentView.setVisibility(NaviStatus.UNTRACK_NAVI.isActive() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public int getIconId() {
        return R.id.id_map_icon_last_mile;
    }
}
