/*
 * Shows the first-launch disclaimer prompt: a message whose two agreement names are clickable and
 * open the disclaimer page, plus agree and decline buttons. Annotation lookup and view binding go
 * to objects that DisclaimerGuideViewerAspect builds lazily, and termsServiceView must be injected
 * before appear() styles it. Agreeing clears the first-start flag, makes the main activity's
 * first-release area visible and finishes DisclaimerTask. Declining only shows a reminder dialog
 * and leaves the user on this screen.
 */
package com.ellaza.android.viewer;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.TitleColorManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.DisclaimerPage;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.task.DisclaimerTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.widget.CustomDialog;

import java.lang.annotation.Annotation;

/**
 * 免责声明提示页面
 */
@ViewerSetting(layoutIds = {R.layout.map_disclaimer_guide, R.layout.map_disclaimer_guide_land})
public class DisclaimerGuideViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

    // Both names must appear word for word in MESSAGE_TEXT, because appear() finds the clickable
    // ranges with indexOf; changing a name in only one place would give an index of -1 and an
    // invalid span range.
    private static final String TERMS_TEXT = "服务条款";
    private static final String PRIVACY_TEXT = "隐私政策";

    // 服务条款提示显示文字
    private static final String MESSAGE_TEXT = "请您在使用示例科技产品前查看完整的 " + TERMS_TEXT + " 及 " + PRIVACY_TEXT + "。同时，我们为您提供了丰富的隐私设置选项，帮助您控制个人信息。";

    // 服务条款提示
    @InjectView(id = R.id.id_terms_service)
    TextView termsServiceView;

    // Created on first use and then reused, so every getAnnotation call after the first goes to
    // the same provider.
    private AnnotationProvider annotationProvider;
    private InjectViewListener viewInjector;

    @Override
    public Annotation getAnnotation(Class annotationType) {
        // getInstance() throws NoAspectBoundException if the aspect's static setup failed, so the
        // first lookup is where such an error shows.
        if (annotationProvider == null) {
            annotationProvider = DisclaimerGuideViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annotationType);
    }

    @Override
    public void injectView() {
        // Shares viewInjector with injectViewToSubViewer, so whichever of the two runs first
        // creates it.
        if (viewInjector == null) {
            viewInjector = DisclaimerGuideViewerAspect.getInstance().createViewInjector(this);
        }
        viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = DisclaimerGuideViewerAspect.getInstance().createViewInjector(this);
        }
        viewInjector.injectViewToSubViewer();
    }

    @Override
    public void appear() {
        // Runs only when isInitLayout() is true, and termsServiceView must already be injected by
        // injectView or setText below throws a NullPointerException.
        if (isInitLayout()) {
            int color = getContext().getResources().getColor(R.color.FC17);
            SpannableString spannable = new SpannableString(MESSAGE_TEXT);
            // The end is the start plus the name's length, 4 characters here; INCLUSIVE_EXCLUSIVE
            // lets text inserted at the start join the span but not text at the end.
            final int termsServiceStart = MESSAGE_TEXT.indexOf(TERMS_TEXT);
            final int termsServiceEnd = termsServiceStart + TERMS_TEXT.length();
            spannable.setSpan(new AgreementSpan(color), termsServiceStart, termsServiceEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            final int privacyStart = MESSAGE_TEXT.indexOf(PRIVACY_TEXT);
            final int privacyEnd = privacyStart + TERMS_TEXT.length();
            spannable.setSpan(new AgreementSpan(color), privacyStart, privacyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            termsServiceView.setText(spannable);
            // Without LinkMovementMethod the spans would show their colour but taps would never
            // reach AgreementSpan.onClick.
            termsServiceView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The title colour is reset each time the viewer is shown by going back or forward,
        // whether or not the layout block above ran.
        if (isBacking() || isGoing()) {
            TitleColorManager.getInstance().setColor(Color.parseColor("#3fb7fe"));
        }
    }

    // Both links use this span type, so tapping either name opens the same DisclaimerPage with the
    // same source tag.
    private static class AgreementSpan extends ClickableSpan {
        private int colorValue;

        private AgreementSpan(int colorValue) {
            this.colorValue = colorValue;
        }

        @Override
        public void onClick(View widget) {
            DisclaimerPage disclaimerPage = new DisclaimerPage();
            // Any source other than the update tag sends DisclaimerViewer down its first-start
            // path: it loads the service-terms URL, and agreeing there finishes DisclaimerTask
            // instead of going back.
            disclaimerPage.getPageData().setWhereDataFrom("data_from_first");
            PageManager.go(disclaimerPage);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(colorValue);
            ds.setUnderlineText(false);
        }
    }


    @OnClick(id = {R.id.btn_no_agree, R.id.btn_agree})
    public void onButtonClick(View v) {
        switch (v.getId()) {
            // Sets firstStart932 to false before agreeAndEnter runs, after dismissing any loading
            // dialog.
            case R.id.btn_agree: // 同意用户协议
                LoadingDialog.dismiss();
                AppSettings.firstStart932.set(false);
                agreeAndEnter();
                break;
            case R.id.btn_no_agree: // 不同意用户协议
                showDeclineDialog();
                break;
        }
    }

    // 进入应用
    public void agreeAndEnter() {
        ((MainActivity) GlobalUtil.getMainActivity()).setFirstReleaseVisible(true);
        // Needs a DisclaimerTask registered with TaskManager, and the cast above needs the global
        // main activity to be a MainActivity.
        TaskManager.getInstance().getTask(DisclaimerTask.class).finish();
    }

    /**
     * 显示拒绝提示框
     */
    private void showDeclineDialog() {
        // The dialog has one acknowledge button with no action attached, so declining keeps the
        // user here until they agree.
        CustomDialog dialog = new CustomDialog(getContext());
        dialog.setTitle(R.string.kindly_reminder);
        dialog.setMessageRes(R.string.kindly_reminder_msg);
        dialog.setButtonMode(CustomDialog.ButtonMode.single);
        dialog.setSingleTextRes(R.string.i_know);
        dialog.show();
    }

}
