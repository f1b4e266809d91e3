/*
 * Shows a list of TMCRssBean items, swaps to an empty view when there are none, and offers a
 * title-bar button to the add page plus two prompt dialogs. Event ids handled by the @ClickAnno
 * methods are bound at construction by TMCRssMViewerAspect, which also supplies the annotation
 * lookup and sub-viewer injection that this class hands off to. appear() reads flags from the page
 * data to pick one of three paths: update one item's time, append one new item, or do the
 * first-entry load. Later refresh events reload the full list from the shared TMCRssController and
 * toggle list versus empty view. Loading dialogs are dismissed by the result events.
 */
package com.ellaza.android.viewer.TMCrss;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.controller.TMCRssController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.TMCrss.TMCRssAddPage;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.manager.push.AppPushManager;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * The layout id here is repeated in TMCRssMViewerAspect.defaultSetting, which is what
 * getAnnotation actually returns at runtime, so changing one needs the other changed as well.
 */
@ViewerSetting(layoutIds = R.layout.lay_tmc_rss_mviewer)
public class TMCRssMViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
    /**
     * Static join-point descriptor for this class's constructor; the static initializer sets it
     * before any instance exists, so the constructor can always use it.
     */
    private static JoinPoint.StaticPart initStaticPart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("TMCRssMViewer.java", TMCRssMViewer.class);
        // Describes the constructor as an "initialization" join point; the empty strings mean it
        // has no parameter names, parameter types or exception types.
        initStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1",
                "com.ellaza.android.viewer.TMCrss.TMCRssMViewer", "", "", ""), 48);
    }

    /**
     * Set to a fresh TmcRssListViewer by the aspect at construction, then attached to the
     * R.id.recyclerTmcRss view by injectViewToSubViewer; that id must match the one the aspect
     * looks up.
     */
    @ViewInject(id = R.id.recyclerTmcRss)
    TmcRssListViewer recyclerViewer;
    @ViewInject(id = R.id.viewEmpty)
    TMCRssBackgroundViewer emptyViewer;
    @ViewInject(id = R.id.tmcRssListTitle)
    TitleViewer titleViewer;

    /**
     * Shared controller; every data read and command in this viewer goes through this one
     * instance.
     */
    TMCRssController controller = TMCRssController.TInstanceHolder.instance;

    /**
     * Both delegates are made by the aspect on first use and then reused, so later calls on this
     * viewer always reach the same object.
     */
    private AnnotationProvider annotationProvider;
    private InjectViewListener viewInjector;

    public TMCRssMViewer() {
        // Runs the aspect's after-initialization advice for this viewer.
        JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
        // Must run in the constructor so the three sub-viewer fields and the five event bindings
        // exist before injection or any event reaches this viewer.
        TMCRssMViewerAspect.getInstance().registerMonitors(joinPoint);
    }

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationProvider == null) {
            annotationProvider = TMCRssMViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annotationClass);
    }

    @Override
    public void injectView() {
        if (viewInjector == null) {
            viewInjector = TMCRssMViewerAspect.getInstance().createViewInjector(this);
        }
        viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        // Shares the cached injector with injectView, so whichever of the two runs first creates
        // it.
        if (viewInjector == null) {
            viewInjector = TMCRssMViewerAspect.getInstance().createViewInjector(this);
        }
        viewInjector.injectViewToSubViewer();
    }

    /**
     * Runs each time the page shows. The order matters: a pending time edit wins over a pending
     * add. normalEnter runs only when neither flag is set and isInitViewer() is true. The cast
     * assumes the page data is always a TMCRssListData and throws ClassCastException otherwise.
     */
    @Override
    public void appear() {
        updateTitleBar();
        TMCRssListPage.TMCRssListData pageData = (TMCRssListPage.TMCRssListData) getPageData();
        if (pageData.consumeNeedRefreshSpecifiedItem()) {
            // Only asks the controller to update the edited item's time; the list is not rebuilt
            // here.
            controller.updateRssTime(pageData.getEditingRssId(),
                    pageData.getTimeBean());
        } else if (pageData.consumeNeedAddItem()) {
            // The list is made visible first, because the empty view may be showing when the added
            // item is the first one.
            showEmptyOrList(true);
            recyclerViewer.addBean(controller.getRssById(pageData.getRssId()));
        } else if (isInitViewer()) {
            controller.normalEnter();
        }
    }

    private void showDelayedLoading() {
        showLoadingSeconds(10);
        GlobalUtil.getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
                    Log.i(LogTag.LOADING, "显示第二个 loading");
                }
                showLoadingWithStrId(15, R.string.wait_planing);
            }
        }, 5000);
    }

    private void showLoadingSeconds(final int seconds) {
        LoadingDialog.show();
        GlobalUtil.getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
                    Log.i(LogTag.LOADING, "showCancelableLoadingSecond dismiss");
                }
                LoadingDialog.dismiss();
            }
        }, seconds * 1000);
    }

    private void showLoadingWithStrId(final int seconds,
            @StringRes final int strId) {
        LoadingDialog.show(strId);
        GlobalUtil.getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                LoadingDialog.dismiss();
                if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
                    Log.i(LogTag.LOADING,
                            "showCancelableLoadingSecondStrId dismiss");
                }
            }
        }, seconds * 1000);
    }

    private void showPopupWindow() {
        PopupWindow window = new PopupWindow(getContext());
        window.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        infoText = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        infoText.setLayoutParams(lp);
        infoText.setBackgroundColor(Color.CYAN);
        infoText.setText("popupwindow");
        window.setContentView(infoText);
        window.showAsDropDown(titleViewer.getContentView());
    }

    TextView infoText;
    WindowManager windowManager;
    WindowManager.LayoutParams windowParams;

    @SuppressWarnings("unused")
    private void updateInfoText() {
        infoText.setText("info to show");
        windowManager.updateViewLayout(infoText, windowParams);
    }

    @SuppressWarnings("unused")
    private void addFloatingView() {
        windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        infoText = new TextView(getContext());
        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, PixelFormat.TRANSPARENT);
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.x = 100;
        windowParams.y = 300;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        infoText.setLayoutParams(lp);
        infoText.setBackgroundColor(Color.CYAN);
        infoText.setText("TTTTTT");
        windowManager.addView(infoText, windowParams);
    }

    /**
     * Set on the title's right area by updateTitleBar; opens TMCRssAddPage through goForResult
     * with request value 290.
     */
    TitleViewer.BackAction addAction = new TitleViewer.BackAction() {

        @Override
        public void onAction() {
            PageManager.goForResult(new TMCRssAddPage(), 290);
        }
    };

    TitleViewer.BackAction backAction = new TitleViewer.BackAction() {

        @Override
        public void onAction() {
            PageManager.back();
        }
    };

    /**
     * The title texts and the right-side listener are set only when isOrientationChange() is true;
     * otherwise the title keeps what it already had.
     */
    private void updateTitleBar() {
        if (isOrientationChange()) {
            titleViewer.setAreaTextRes(R.string.add_tmc_rss, TitleViewer.TitleArea.RIGHT);
            titleViewer.setAreaTextRes(R.string.tmc_rss_remind, TitleViewer.TitleArea.MID);
            titleViewer.setAreaListener(addAction, TitleViewer.TitleArea.RIGHT);
        }
    }

    /**
     * Runs for either bound id: it dismisses any loading dialog, reloads every item from the
     * controller, hands that list to the recycler and toggles the views. The same list goes to
     * updateAllItems even when it is null.
     */
    @ClickAnno({ R.id.update_tmc_rss_list, R.id.delete_rss_info_success })
    public void onRssListRefresh() {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "收到刷新列表的通知");
        }
        LoadingDialog.dismiss();
        recyclerViewer.logBeanList();
        List<TMCRssBean> targetList = controller.getAllRss();
        // Null-safe: both null and an empty list give false, so the empty view is shown.
        boolean hasItem = targetList != null && targetList.size() > 0;
        if (hasItem) {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "targetList 有数据，显示 TMCItemSViewer");
            }
        } else {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS,
                        "targetList == null || targetList.size() == 0 显示 empty viewer");
            }
        }
        recyclerViewer.updateAllItems(targetList);
        showEmptyOrList(hasItem);
    }

    /**
     * Keeps exactly one of the two views visible; GONE also takes the hidden one out of layout, so
     * it uses no space.
     */
    private void showEmptyOrList(boolean hasItem) {
        if (hasItem) {
            recyclerViewer.getContentView().setVisibility(View.VISIBLE);
            emptyViewer.getContentView().setVisibility(View.GONE);
        } else {
            recyclerViewer.getContentView().setVisibility(View.GONE);
            emptyViewer.getContentView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only dismisses loading; the current list and empty state are left as they were.
     */
    @ClickAnno({ R.id.update_tmc_rss_list_failed, R.id.delete_rss_info_failed })
    public void onRefreshListFailed() {
        LoadingDialog.dismiss();
    }

    @ClickAnno({ R.id.update_pushable_success })
    public void onPushableSuccess() {
        LoadingDialog.dismiss();
    }

    /**
     * Created once and reused, but the title, texts and listeners are set again on every show. The
     * back key cancels it through cancelListener, and touching outside does not close it.
     */
    @ClickAnno({ R.id.show_noti_about_dialog })
    public void showOpenAppDialog() {
        if (tmcRssDialog == null) {
            tmcRssDialog = new CustomDialog(getContext());
        }
        tmcRssDialog.setTitle(R.string.tmc_rss_tips);
        tmcRssDialog.setMessageRes(R.string.tmc_rss_open_app_noti_content);
        // Closes the dialog and tells the controller it was closed, without changing push
        // settings.
        tmcRssDialog.setPositiveListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                controller.notiAboutDialogClosed();
            }
        });
        tmcRssDialog.setCancelable(true);
        tmcRssDialog.setCanceledOnTouchOutside(false);
        tmcRssDialog.setCancelTextRes(R.string.tmc_cancle);
        // Like the positive button it closes and reports notiAboutDialogClosed, but it also
        // persists the push switch as on and resumes push before doing so.
        tmcRssDialog.setNegativeListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 开启应用通知
                AppSettings.bdPushSwitch.set(true);
                AppPushManager.getInstance().resumePush(
                        GlobalUtil.getContext());
                dialog.dismiss();
                controller.notiAboutDialogClosed();
            }
        });
        tmcRssDialog.setOnCancelListener(cancelListener);
        tmcRssDialog.setConfirmTextRes(R.string.open_tmc_rss_dialog);
        tmcRssDialog.show();
    }

    /**
     * Shared by the update and generate ids; the dialog is reused and reconfigured on each call,
     * just as in showOpenAppDialog.
     */
    @ClickAnno({ R.id.show_update_default_rss_dialog,
            R.id.show_generate_default_rss_dialog })
    public void showGenerateDefaultDialog() {
        if (generateDialog == null) {
            generateDialog = new CustomDialog(getContext());
        }
        generateDialog.setTitle(R.string.tmc_rss_tips);
        generateDialog.setMessageRes(R.string.tmc_rss_generate_default);
        generateDialog.setCanceledOnTouchOutside(false);
        generateDialog.setCancelable(true);
        generateDialog
                .setPositiveListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        controller.defaultRssAboutDialogClosed();
                        controller.dontShowGenerateDefaultDialogAgain();
                        UMengAnalysis.sendEvent("traffic reminder",
                                "生成家公司路况订阅弹窗：不再提示");
                    }
                });
        generateDialog.setCancelTextRes(R.string.tmc_rss_donot_show);
        // Asks the controller to generate the default items; the resulting list update reaches
        // this viewer through the refresh events.
        generateDialog.setNegativeListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                controller.generateDefaultTmcRss();
                UMengAnalysis.sendEvent("traffic reminder",
                        "生成家公司路况订阅弹窗：生成");
            }
        });
        generateDialog.setOnCancelListener(cancelListener);
        generateDialog.setConfirmTextRes(R.string.tmc_rss_generate);
        generateDialog.show();
    }

    /**
     * Shared by both dialogs: cancelling acts like a back press, so the controller's
     * pending-dialog close runs, and an analytics event is sent.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            TMCRssMViewer.this.onBackPressed();
            UMengAnalysis.sendEvent("traffic reminder",
                    "生成家公司路况订阅弹窗：生成");
        }
    };

    /**
     * Made lazily by their show methods and kept, so repeated shows reuse one dialog per kind.
     */
    private CustomDialog tmcRssDialog;
    private CustomDialog generateDialog;

    @Override
    public boolean onBackPressed() {
        return controller.dispatchPendingDialogClose();
    }
}
