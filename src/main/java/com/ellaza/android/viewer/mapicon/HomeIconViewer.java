/*
 * A map icon viewer that shows the home icon and, when tapped, sends the user to the device home
 * screen. Unlike the other icon viewers, its ViewerSetting is a real annotation on the class, and
 * getAnnotation reads it back by reflection.
 */
package com.ellaza.android.viewer.mapicon;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.view.ViewerFadeView;
import com.ellaza.feature_webview_lib.intent.IntentLauncher;

import java.lang.annotation.Annotation;

/**
 * getAnnotation(ViewerSetting.class) returns this annotation. Flag 1 matches the flag in the
 * hand-built settings that the aspects return for their viewers.
 */
@ViewerSetting(flag = 1, layoutClasses = {
        ViewStub.class, ViewerFadeView.class
})
public class HomeIconViewer extends BaseMapIconViewer {

    // Creates the provider (the class's own annotations) on first use. Later lookups on this
    // viewer reuse it.
    @Override public Annotation getAnnotation(Class cls) {
        if (annotationProxy == null) {
            // getClass() is evaluated once, here, so lookups resolve against the runtime class. A
            // subclass would therefore read its own annotations rather than these.
            annotationProxy = getClass()::getAnnotation;

        }
        return annotationProxy.getAnnotation(cls);
    }
    private AnnotationProvider annotationProxy;

    @Override public void appear() {
        super.appear();
    }

    @Override
    protected Drawable getIconDrawable() {
        if (isNotPortrait()) {
        }

        return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_home);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // ACTION_MAIN together with CATEGORY_HOME resolves to the home launcher.
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an Activity.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);

        IntentLauncher intentLauncher = new IntentLauncher(getContext(), intent);
        intentLauncher.launch();
    }

    @Override
    public int getIconId() {
        return R.id.id_map_icon_home;
    }
}
