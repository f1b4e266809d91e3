/*
 * Shows a page for editing the user's nickname. After construction, the companion aspect creates
 * the title sub-viewer and registers a receiver for the nickname-updated event. injectView and
 * injectViewToSubViewer hand off to a listener built by that aspect, which fills the widget fields
 * and binds the title. On each view change, appear sets the title, wires input watching and keeps
 * the trimmed text in nickname. Confirm checks nickname and passes it to UserController's token
 * store, and the update event then shows a toast and goes back one page.
 */
package com.ellaza.android.viewer.user;

import android.text.Editable;
import android.view.View;
import android.widget.Button;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

/**
 * 设置昵称
 */
@ViewerSetting(
	layoutIds = {
		R.layout.lay_user_nickname,
		R.layout.lay_land_user_nickname,
	}
)
public class UserNickNameViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
	@ViewInject(R.id.user_nickname_title)
	TitleViewer titleViewer;
	@InjectView(R.id.et_user_nickname)
	ClearEditText nicknameEditText;
	@InjectView(R.id.bt_user_set_nickname)
	Button confirmButton;
	
	// Trimmed copy of the field's text, refreshed by the watcher from bindTextWatcher after every
	// edit; it is null until the first edit, so the first appear passes null to setText in
	// showNickname.
	String nickname;
	// Built lazily by the aspect on the first getAnnotation call and reused afterwards.
	private AnnotationProvider annotationProvider;
	// Shared by injectView and injectViewToSubViewer, so whichever runs first creates it for both.
	private InjectViewListener injectViewListener;

	public UserNickNameViewer() {
		super();
		// staticPart is already set because class initialization finishes before any constructor
		// runs; initSubViewers then creates titleViewer if it is null and registers the
		// nickname-updated receiver for this instance.
		org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(staticPart, this, this);
		UserNickNameViewerAspect.getInstance().initSubViewers(joinPoint);
	}
	
	private static org.aspectj.lang.JoinPoint.StaticPart staticPart;
	
	static {
		initJoinPointStaticPart();
	}
	
	private static void initJoinPointStaticPart() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("UserNickNameViewer.java", UserNickNameViewer.class);
		staticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserNickNameViewer", "", "", ""), 28);
	}
	
	
	@Override
	public Annotation getAnnotation(Class arg0) {
		if (annotationProvider == null) {
			annotationProvider = UserNickNameViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(arg0);
	}
	
	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = UserNickNameViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewListener.injectView();
	}
	
	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = UserNickNameViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}
	

		
	
	@Override
	public void appear() {
		if (isInitViewer()) {
		}
		// All of this targets the widgets just injected, so it runs only when isViewChange reports
		// a new view; a repeat appear on the same view leaves title, watchers and text alone.
		if(isViewChange()){
			initTitle();
			new UserFormHelper().watchInputs(confirmButton, nicknameEditText);
			bindTextWatcher();
			showNickname();
		}
	}
	


	@OnClick(value={R.id.bt_user_set_nickname})
	public void onConfirmClick(View v){
		switch(v.getId()){
		case R.id.bt_user_set_nickname:
			// Clicks are ignored while the button is disabled.
			if(confirmButton.isEnabled()){
				
				if (!isValidNickname(nickname)) {
					ToastUtil.showShort("昵称格式错误");
					return;
				}else{
					// Success is not handled here; the page reacts when the
					// event_user_update_nickname event reaches onNicknameUpdated through the
					// receiver the aspect registered.
					UserController.SyncTokenStore.instance.updateNickName(nickname);
				}
			}
			break;
		}
	}

	@ClickAnno(value={R.id.event_user_update_nickname})
	public void onNicknameUpdated(){
		ToastUtil.postShowLong("昵称设置成功");
		// Posting defers the back navigation until the current event callback has returned,
		// instead of running it inside that callback.
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				PageManager.back();
			}
		});
	}


	public void goBack(){
		PageManager.back();
	}
	
	private void initTitle() {
		titleViewer.setAreaText("设置昵称", TitleViewer.TitleArea.MID);
	}
	
	private void bindTextWatcher() {
		nicknameEditText.addTextChangedListener(new SimpleTextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the widget rather than s and trims it, so "  ab " is stored as "ab".
				nickname = nicknameEditText.getText().toString().trim();
			}
		});
	};	
	
	// Valid only if non-empty after trimming, at most 14 chars by String.length, and not flagged
	// by StringUtil.isEmojiCharacter; e.g. "ab" passes, while a 15-char name or "   " fails.
	public boolean isValidNickname(String username) {
		return !StringUtil.isEmptyWithTrim(username) &&
		username.length() <= 14 &&
		!StringUtil.isEmojiCharacter(username);
	}
	
	private void showNickname() {
		nicknameEditText.setText(nickname);
	}
	
}
