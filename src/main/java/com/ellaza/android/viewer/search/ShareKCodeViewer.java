/*
 * Screen for a location code with two modes: in one the user types into an upper-cased field while
 * the search button stays disabled, in the other the code of a given POI is shown read-only and
 * the button shares it. Annotation lookup and view injection go to lazily created helpers from
 * ShareKCodeViewerAspect, and the constructor runs that aspect's onConstruct itself through a join
 * point built in the static block. appear reads the mode from the page data and sets up the field,
 * title and button.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.page.search.ShareKCodePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ShareUtil;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.mapdal.NaviCoreUtil;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds = {
		R.layout.lay_share_kcode
})
public class ShareKCodeViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
	// Built once by initJoinPoints during class initialisation, which completes before any
	// constructor can read it.
	private static org.aspectj.lang.JoinPoint.StaticPart initializationJoinPoint = null;
	private Context context;
	private Resources resources;
	private boolean shareMode;
	private Poi poi;
	private AnnotationProvider annotationProvider;
	private InjectViewListener injectViewListener;
	
	@InjectView(R.id.btn_login)
	Button loginButton;
	@InjectView(R.id.et_user_login_account)
	EditText accountInput;
	@ViewInject(R.id.page_title)
	TitleViewer titleViewer;

	static {
		initJoinPoints();
	}

	// Builds the static join point used to run the aspect's constructor advice
	private static void initJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("ShareKCodeViewer.java", ShareKCodeViewer.class);
		initializationJoinPoint = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.search.ShareKCodeViewer", "", "", ""), 27);
	}

	// Creates the provider on first use and reuses it; aspectOf throws if the aspect could not be
	// created.
	@Override
	public Annotation getAnnotation(Class cla) {
		if (annotationProvider == null) {
			annotationProvider = ShareKCodeViewerAspect.aspectOf().annotationProviderFor(this);
		}
		return annotationProvider.getAnnotation(cla);
	}

	@Override
	public void injectView() {
		// Both inject methods share one lazily created listener, whichever of them is called
		// first.
		if (injectViewListener == null) {
			injectViewListener = ShareKCodeViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = ShareKCodeViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	// Field initialisers have already run here, so injected fields are still null and onConstruct
	// fills titleViewer; the same object is passed as both this and target of the join point.
	public ShareKCodeViewer() {
		org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initializationJoinPoint, this, this);
		ShareKCodeViewerAspect.aspectOf().onConstruct(joinPoint);
	}

	@Override
	public void appear() {
		// Page data is read only when isInitViewer is true; otherwise shareMode, poi and the field
		// keep what an earlier call set, and only the button is refreshed.
		if (isInitViewer()) {
			context = getContext();
			resources = context.getResources();
			// The page data must be a ShareKCodePage.PageData or the cast throws. Mode 0 is entry
			// and 1 is sharing; any other value leaves shareMode and poi unchanged.
			ShareKCodePage.PageData kcodeData = (ShareKCodePage.PageData) getPageData();
			switch(kcodeData.getMode()){
				case 0:
					shareMode = false;
					ViewUtil.setToUpperCase(accountInput);
					break;
				case 1:
					shareMode = true;
					poi = kcodeData.getPoi();
					break;				
			}
			titleViewer.setAreaText(resources
					.getString(R.string.ui8_loaction_encode),
					TitleViewer.TitleArea.MID);
			
			// In share mode the code is computed from the POI's point, so poi must be non-null; in
			// entry mode the field starts empty and stays editable.
			String kcode = shareMode?NaviCoreUtil.point2KCode(poi.getPoint()):"";
			accountInput.setText(kcode);
			accountInput.setFocusable(!shareMode);
			accountInput.setEnabled(!shareMode);
			if(!shareMode){
				accountInput.setHint("请输入需要查询的定位编码");
			}
		}
		loginButton.setText(shareMode?R.string.share:R.string.search);
		// The button is enabled only in share mode, and the click handler also acts only when
		// shareMode is true.
		loginButton.setEnabled(shareMode);
		if (isInitOrientation()) {
			// Reads shareMode and the field at click time, so the trimmed current text is what
			// gets shared along with the POI.
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/*
					 *搜索POI_分享定位编码 
					 */
					if (shareMode) {
						UMengAnalysis.sendEvent("poi", "POI详情页_分享");
						ShareUtil.sharePoiWithText(context, poi,
								"定位编码", accountInput.getText().toString().trim());
					}
				}
			});
		}
	}
}
