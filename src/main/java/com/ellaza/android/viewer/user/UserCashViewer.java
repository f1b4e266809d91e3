/*
 * Shows a web page in a WebViewManager under the title "赚吧". When isInitViewer() reports true,
 * appear sets the title and loads a URL. That URL comes from reading
 * ThirdPartyUrlConfigs.partnerPageUrl, but the read goes through UrlConfigAspect.aroundFieldGet
 * with a UserCashClosure holding this viewer and a JoinPoint for that field. The loaded string is
 * therefore whatever the aspect returns. Annotation lookup, view injection and the fallback
 * TitleViewer come from UserCashViewerAspect, and the delegates are created on first use.
 */
package com.ellaza.android.viewer.user;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.intermediate.aspect.UrlConfigAspect;
import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 赚吧界面；
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_cash })
public class UserCashViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

	public static final String USER_CASH_TOKEN = "user_cash_token";
	
	public static final String USER_CASH_ID = "user_cash_id";

	// Describes the read of the static String field partnerPageUrl. appear routes that read
	// through UrlConfigAspect.
	private static JoinPoint.StaticPart takeCashUrlGetJoinPoint = null;
	// Paired with the new instance in the constructor to make the JoinPoint given to
	// ensureTitleViewer.
	private static JoinPoint.StaticPart initializationJoinPoint = null;

	@InjectView(id = R.id.webview_user_cash)
	WebViewManager		webView;
	@ViewInject(id = R.id.title_user_cash)
	TitleViewer titleViewer;
	
	/**
 	* AnnotationProvider
	 */
	private AnnotationProvider						annotationDelegate;
	
	/**
 	* InjectViewListener
	 */
	private InjectViewListener						viewInjector;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("UserCashViewer.java", UserCashViewer.class);
		takeCashUrlGetJoinPoint = factory.makeSJP("field-get",
				factory.makeFieldSig("9", "partnerPageUrl", "com.ellaza.android.util.ThirdPartyUrlConfigs", "java.lang.String"), 38);
		initializationJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserCashViewer", "", "", ""), 16);
	}
	
	@Override
	public Annotation getAnnotation( Class annotationClass ) {
		if (annotationDelegate == null) {
			annotationDelegate = UserCashViewerAspect.aspectOf().annotationProviderFor(this);
		}
		return annotationDelegate.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = UserCashViewerAspect.aspectOf().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = UserCashViewerAspect.aspectOf().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	public UserCashViewer() {
		JoinPoint joinPoint = Factory.makeJP(initializationJoinPoint, this, this);
		// Runs before any appear call, so titleViewer is no longer null when appear sets its text.
		UserCashViewerAspect.aspectOf().ensureTitleViewer(joinPoint);
	}
	
	@Override
	public void appear() {
		try {
			if(isInitViewer()){
				titleViewer.setAreaText("赚吧", TitleViewer.TitleArea.MID);
				// 读取地址字段时经由切面的环绕通知
				JoinPoint joinPoint = Factory.makeJP(takeCashUrlGetJoinPoint, this, null);
				UrlConfigAspect aspect = UrlConfigAspect.aspectOf();
				Object[] closureState = {this, joinPoint};
				// The closure is linked before it is handed to the aspect, and the result is cast
				// to String before loadUrl.
				String url = (String) aspect.aroundFieldGet(new UserCashClosure(closureState).linkClosureAndJoinPoint(4096));
				webView.loadUrl(url);
			}
		} catch (Throwable throwable) {
			// sneakyThrow rethrows any Throwable, including a checked one from aroundFieldGet,
			// unchanged and unwrapped. The throw statement only satisfies Java, because
			// sneakyThrow never returns.
			throw sneakyThrow(throwable);
		}
	}
	
	// Both arguments are ignored; the method returns the current value of the static field.
	static final String getTakeCashUrl(UserCashViewer viewer, JoinPoint joinPoint) {
		return ThirdPartyUrlConfigs.partnerPageUrl;
	}

	// T is erased at runtime, so the cast does not check anything and the caught object is thrown
	// exactly as it is.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
