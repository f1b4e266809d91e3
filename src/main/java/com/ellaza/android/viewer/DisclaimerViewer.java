/*
 * Shows the service terms or privacy policy in an embedded web content viewer under a title bar,
 * with agree and decline buttons and the back key blocked. The source tag in the page data, read
 * on the first appear(), decides both the URL and what agreeing does. The update source loads the
 * privacy-policy URL, and agreeing resets the policy-update setting and goes back. Any other
 * source loads the service-terms URL, and agreeing finishes DisclaimerTask. URL reads pass through
 * FieldGetAspect by way of closures such as ProvisionUrlClosure, and annotation lookup, view
 * binding and sub-viewer creation come from DisclaimerViewerAspect.
 */
package com.ellaza.android.viewer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.intermediate.aspect.FieldGetAspect;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.page.DisclaimerPage;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.task.DisclaimerTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.task.UserLoginTask;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.viewer.service.WebContentViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = { R.layout.map_disclaimer, R.layout.lay_land_map_disclaimer })
public class DisclaimerViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

    // Static join-point descriptors, built once in initStaticParts, that describe the two URL
    // field reads and this class's construction to the AspectJ runtime.
    private static JoinPoint.StaticPart privatePolicyGetPart = null;
    private static JoinPoint.StaticPart provisionUrlGetPart = null;
    private static JoinPoint.StaticPart constructorInitPart = null;

    // Created by DisclaimerViewerAspect.onViewerConstructed if null, then bound to the title
    // layout in injectViewToSubViewer.
    @ViewInject(R.id.title_user_disclaimer)
    TitleViewer titleViewer;
    // Also created in onViewerConstructed; on every layout change its content view is moved into
    // webviewParent.
    @ViewInject
    WebContentViewer contentViewer;

    @InjectView(id = R.id.webview_parent)
    ViewGroup webviewParent;
    // Both are inflated once, on the first appear(), and the one matching the current orientation
    // is given to the web viewer as its error view.
    private View portraitErrorView, landscapeErrorView;

    // Compared only with the update value, so null or any other value takes the first-start path.
    private String fromSource;

    private AnnotationProvider annotationProvider;
    private InjectViewListener viewInjector;

    static {
        // Runs at class load, before any constructor reads constructorInitPart.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("DisclaimerViewer.java", DisclaimerViewer.class);
        privatePolicyGetPart = factory.makeSJP("field-get",
                factory.makeFieldSig("9", "PRIVATE_POLICY", "com.ellaza.android.util.ThirdPartyUrlConfigs", "java.lang.String"), 98);
        provisionUrlGetPart = factory.makeSJP("field-get",
                factory.makeFieldSig("9", "PROVISION_URL", "com.ellaza.android.util.ThirdPartyUrlConfigs", "java.lang.String"), 100);
        constructorInitPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.DisclaimerViewer", "", "", ""), 29);
    }

    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (annotationProvider == null) {
            annotationProvider = DisclaimerViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annotationType);
    }

    @Override
    public void injectView() {
        if (viewInjector == null) {
            viewInjector = DisclaimerViewerAspect.getInstance().createViewInjector(this);
        }
        viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = DisclaimerViewerAspect.getInstance().createViewInjector(this);
        }
        viewInjector.injectViewToSubViewer();
    }

    // Each construction notifies the aspect, which fills in titleViewer and contentViewer if they
    // are still null, so both exist before appear() runs.
    public DisclaimerViewer() {
        JoinPoint joinPoint = Factory.makeJP(constructorInitPart, this, this);
        DisclaimerViewerAspect.getInstance().onViewerConstructed(joinPoint);
    }

    @Override
    public void preSubUse() {
        // Disables the title's close control before the base sub-viewer setup runs.
        titleViewer.setCloseEnabled(false);
        super.preSubUse();
    }

    @Override
    public void appear() {
        // First-appearance setup. fromSource is read before loadWebContent, which branches on it,
        // and the error views are inflated before any layout change needs them.
        if (isInitViewer()) {
            fromSource = ((DisclaimerPage.DisclaimerPageData) getPageData()).getWhereDataFrom();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            landscapeErrorView = inflater.inflate(R.layout.lay_land_user_provision_error_first, null);
            portraitErrorView = inflater.inflate(R.layout.lay_user_provision_error_first, null);
            loadWebContent();
        }

        // Uses fromSource from the block above; it is kept in a field, so later calls still see
        // the same tag.
        if (isInitView()) {
            if ("data_from_update".equals(fromSource)) {
                titleViewer.setAreaTextRes(R.string.provision_page_name, TitleViewer.TitleArea.MID);
            } else {
                titleViewer.setAreaTextRes(R.string.option_disclaimer, TitleViewer.TitleArea.MID);
            }
        }

        // On each layout change the web content moves into the new layout's container and the
        // error view is chosen by orientation: landscape gets landscapeErrorView, portrait gets
        // portraitErrorView.
        if (isLayoutChange()) {
            // 隐藏标题栏左侧区域
            titleViewer.setAreaVisibility(View.GONE, TitleViewer.TitleArea.LEFT);
            attachContentView();
            contentViewer.setErrorView(isNotPortrait() ? landscapeErrorView : portraitErrorView, R.id.retry);
        }
    }

    /**
     * 将contentview加入父容器
     */
    private void attachContentView() {

        View contentView = contentViewer.getContentView();
        // The view is detached from any earlier container first, because Android refuses to add a
        // view that still has a parent.
        ViewUtil.removeForParent(contentView);
        webviewParent.addView(contentView);

    }

    private void loadWebContent() {
        try {
            // The web viewer is attached with this viewer as its parent before any URL is loaded.
            contentViewer.useByCreate(this, null);
            if ("data_from_update".equals(fromSource)) {
                WebContentViewer viewer = contentViewer;
                // The field read is wrapped in a closure plus join point and passed to
                // FieldGetAspect.aroundFieldGet; the string it returns is the URL given to
                // loadUrl.
                JoinPoint joinPoint = Factory.makeJP(privatePolicyGetPart, this, null);
                FieldGetAspect aspect = FieldGetAspect.getInstance();
                Object[] state = {this, joinPoint};
                viewer.loadUrl((String) aspect.aroundFieldGet(new PrivatePolicyUrlClosure(state).linkClosureAndJoinPoint(4096)));
            } else {
                WebContentViewer viewer = contentViewer;
                JoinPoint joinPoint = Factory.makeJP(provisionUrlGetPart, this, null);
                FieldGetAspect aspect = FieldGetAspect.getInstance();
                Object[] state = {this, joinPoint};
                viewer.loadUrl((String) aspect.aroundFieldGet(new ProvisionUrlClosure(state).linkClosureAndJoinPoint(4096)));
            }
        } catch (Throwable throwable) {
            // Any throwable, checked ones included, is rethrown unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    static final String getPrivatePolicyUrl(DisclaimerViewer viewer, JoinPoint joinPoint) {
        return ThirdPartyUrlConfigs.privatePolicyUrl;
    }

    // Called from ProvisionUrlClosure.run with the viewer and join point it stores; neither
    // argument is used here.
    static final String getProvisionUrl(DisclaimerViewer viewer, JoinPoint joinPoint) {
        return ThirdPartyUrlConfigs.serviceTermsUrl;
    }

    @OnClick(id = { R.id.btn_no_agree, R.id.btn_agree })
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree: // 同意用户协议
                LoadingDialog.dismiss();
                // Update source: naviPolicyUpdate is set to 0 and the user goes back. Any other
                // source: the first-start flag is cleared and DisclaimerTask is finished.
                if ("data_from_update".equals(fromSource)) {
                    AppSettings.naviPolicyUpdate.set(0);
                    backToPreviousPage();
                } else {
                    AppSettings.firstStart932.set(false);// 进入应用
                    startMainFlow();
                }
                break;
            case R.id.btn_no_agree: // 不同意用户协议
                showDeclineDialog();
                break;
        }
    }

    /**
     * 显示拒绝提示框
     */
    private void showDeclineDialog() {
        CustomDialog dialog = new CustomDialog(getContext());
        dialog.setTitle(R.string.kindly_reminder);
        dialog.setMessageRes(R.string.kindly_reminder_msg);
        dialog.setButtonMode(CustomDialog.ButtonMode.single);
        dialog.setSingleTextRes(R.string.i_know);
        dialog.show();
    }

    // 服务条款同意后进入主流程
    public void startMainFlow() {
        // Needs a DisclaimerTask registered with TaskManager.
        TaskManager.getInstance().getTask(DisclaimerTask.class).finish();
    }

    /**
     * 返回上一页
     */
    public void backToPreviousPage() {
        // Leaves this page first and then finishes UserLoginTask, which must be registered with
        // TaskManager.
        PageManager.back();
        TaskManager.getInstance().getTask(UserLoginTask.class).finish();
    }

    // Returns true for every press, so the back key never leaves this page; the agree button is
    // the way out.
    @Override
    public boolean onBackPressed() {
        // 不允许返回
        return true;
    }

    // The cast to T is unchecked and erased, so a checked throwable is thrown without being
    // declared; the RuntimeException return type only lets callers write throw sneakyThrow(...).
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
