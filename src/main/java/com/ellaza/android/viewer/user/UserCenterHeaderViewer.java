/*
 * Shows the user-center header, with an avatar, a nickname and two weather text views, and gets
 * its framework wiring from UserCenterHeaderViewerAspect. The constructor hands an initialization
 * join point to the aspect, which registers this viewer for the weather-change event.
 * getAnnotation and the two inject methods each fetch a provider or listener from the aspect
 * singleton on first use and delegate to it. The view fields are filled by that listener's
 * injectView, so the setters below work only after injection has run.
 */
package com.ellaza.android.viewer.user;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = {R.layout.lay_user_center_header, R.layout.lay_land_user_center_header})
public class UserCenterHeaderViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
    // Built once in the static block and reused by every constructor call, so it exists before any
    // viewer is created.
    private static JoinPoint.StaticPart initializationPart = null;
	@InjectView(id = R.id.iv_avator)
	ImageView avatarView;
	@InjectView(id = R.id.tv_nick)
	TextView nickView;
    @InjectView(id = R.id.tv_weather_first)
    TextView firstWeatherView;
    @InjectView(id = R.id.tv_weather_second)
    TextView secondWeatherView;
	
	private HeaderListener listener;
    // Created on the first getAnnotation call and reused for every later call.
    private AnnotationProvider annotationProvider;
    // Shared by injectView and injectViewToSubViewer; whichever of them runs first creates it, and
    // the other reuses it.
    private InjectViewListener injectViewListener;

    static {
        initStaticParts();
    }

    // Builds the static join point used by the constructor's initialization advice
    private static void initStaticParts() {
        Factory factory = new Factory("UserCenterHeaderViewer.java", UserCenterHeaderViewer.class);
        initializationPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserCenterHeaderViewer", "", "", ""), 39);
    }

    @Override
    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
        if (annotationProvider == null) {
            annotationProvider = UserCenterHeaderViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annotationClass);
    }

    @Override
    public void injectView() {
        if (injectViewListener == null) {
            injectViewListener = UserCenterHeaderViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = UserCenterHeaderViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }

	public UserCenterHeaderViewer() {
        // Passes this as both this and target, so joinPoint.getThis() in the aspect's
        // onViewerCreated returns this viewer; registration therefore happens once per constructed
        // viewer.
        JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
        UserCenterHeaderViewerAspect.getInstance().onViewerCreated(joinPoint);
	}

	@Override
	public void appear() {
		if (this.isInitViewer()) {
		}
		if (isInitOrientation()) {
		}
		if (isOrientationChange()) {
		}
	}

	@ClickAnno(value = R.id.event_weather_info_change)
    public void onClick() {
    }

	public void setAvatarAndNick(int avatar, String nick){
		// avatar is a drawable resource id resolved through the global context; an id with no
		// matching resource makes getDrawable throw Resources.NotFoundException before either view
		// is changed.
		Drawable drawable = GlobalUtil.getContext().getResources().getDrawable(avatar);
		avatarView.setImageDrawable(drawable);
		nickView.setText(nick);
	}

	public void setNick(String nick){
		nickView.setText(nick);
	}

	public void setAvatar(Drawable d){
		avatarView.setImageDrawable(d);
	}

	public void setListener(HeaderListener listener) {
		this.listener = listener;
	}

	public interface HeaderListener{
		void onClick();
	}
}
