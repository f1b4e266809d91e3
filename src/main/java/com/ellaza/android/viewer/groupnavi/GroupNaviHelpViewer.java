/*
 * Help screen for group navigation: a title viewer and a text view whose content is styled line by
 * line from a string resource in landscape. Annotation lookup and view injection go to lazily
 * created objects from GroupNaviHelpViewerAspect. The constructor calls the aspect's
 * onViewerCreated so that titleViewer exists before injectViewToSubViewer attaches it to its view.
 * appear then sets the title text and, in landscape, builds the styled help text.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = { R.layout.lay_group_navi_help, R.layout.lay_land_group_navi_help })
public class GroupNaviHelpViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener{
	
	// Created on the first getAnnotation call and reused afterwards.
	private AnnotationProvider annotationProvider;
	
	// Shared by injectView and injectViewToSubViewer; whichever runs first creates it.
	private InjectViewListener viewListener;
	
	@ViewInject(R.id.group_navi_help_title)
	TitleViewer titleViewer;
	
	@InjectView(R.id.group_navi_help_content_tv)
	TextView contentText;
	
	@Override
	public Annotation getAnnotation(Class cls) {
		if (annotationProvider == null) {
			annotationProvider = GroupNaviHelpViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(cls);
	}

	@Override
	public void injectView() {
		if (viewListener == null) {
			viewListener = GroupNaviHelpViewerAspect.getInstance().createViewListener(this);
		}
		viewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewListener == null) {
			viewListener = GroupNaviHelpViewerAspect.getInstance().createViewListener(this);
		}
		viewListener.injectViewToSubViewer();
	}
	
	// Builds a join point for this constructor from ajc$tjp_0, which the static initializer
	// prepares before any instance exists. It then hands that join point to onViewerCreated so
	// titleViewer is filled in.
	public GroupNaviHelpViewer(){
		super();
		JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
		//控制器在被创建时需要被加载到
		GroupNaviHelpViewerAspect.getInstance().onViewerCreated(jp);
	}
	
	@Override
	public void appear() {
		
		// The title text is set only when isInitViewer is true; the styling below depends
		// separately on isInitView.
		if (isInitViewer()) {
			titleViewer.setAreaTextRes(R.string.help, TitleViewer.TitleArea.MID);
		}
		
		if (isInitView()) {
			
			// Portrait leaves contentText as the layout provides it. Only landscape gets the bg_h
			// title background and the styled text.
			if (isNotPortrait()) {
				titleViewer.getContentView().setBackgroundColor(GlobalUtil.getResources().getColor(R.color.bg_h));
				SpannableStringBuilder style = new SpannableStringBuilder();
				String mText = getContext().getString(R.string.group_navi_help_content);
				// The resource is read in groups of three lines: a heading, a body line and a
				// required empty line. For "A\nB\n\nC\nD" the lines are A, B, "", C, D. A and C
				// become bold white F3-size headings, and B and D take colour FC7 at size F15.
				String[] arr = mText.split("\\n");
				// Start offset of the current line within style; each appended line is followed by
				// exactly one newline.
				int len = 0;
				int textSize_title = (int)getContext().getResources().getDimension(R.dimen.F3);
				int textSize_content = (int)getContext().getResources().getDimension(R.dimen.F15);
				for (int i = 0; i < arr.length; ++i) {
					style.append(arr[i]);
					if (isNotPortrait()) {
						// End is exclusive: with len 0 and a four-character heading, the spans
						// cover offsets 0 to 4.
						int end = len + arr[i].length();
						if (i % 3 == 0) {
							AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize_title);
							StyleSpan stylespan = new StyleSpan(Typeface.BOLD);
							ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
							style.setSpan(stylespan, len, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
							style.setSpan(colorSpan, len, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
							style.setSpan(sizeSpan, len, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						} else if (i % 3 == 1) {
							AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize_content);
							ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.FC7));
							style.setSpan(colorSpan, len, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
							style.setSpan(sizeSpan, len, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						} else {
							if (!TextUtils.isEmpty(arr[i])) {
								// A non-empty third line means the resource no longer follows the
								// three-line pattern. The code then fails at once rather than
								// giving every later line the wrong style.
								throw new RuntimeException("please do not mofidy R.String.group_navi_help_content !!!");
							}
						}
						style.append("\n");
						// Example: after a four-character line, len moves from 0 to 5, the start
						// of the next line.
						len = len + arr[i].length() + 1;//1的意思是：“\n”
					}
				}
				contentText.setText(style);
			}
			
			
			
		}

	}

	// Static description of this class's constructor join point, filled by ajc$preClinit when the
	// class loads.
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	// Runs once per class load. The constructor reuses the resulting static part for every
	// instance.
	private static void ajc$preClinit() {
		Factory factory = new Factory(
				"GroupNaviHelpViewer.java", GroupNaviHelpViewer.class);
		ajc$tjp_0 = factory
				.makeSJP("initialization",
						factory.makeConstructorSig(
								"1",
								"com.ellaza.android.viewer.groupnavi.GroupNaviHelpViewer",
								"", "", ""), 26);
	}
}
