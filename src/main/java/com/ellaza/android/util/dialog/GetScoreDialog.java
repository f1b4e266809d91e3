/*
 * Shows one shared popup with a mileage score, sized and styled for portrait or landscape.
 * getInstance creates it once. The constructor builds the CustomDialog before inflating the
 * content, because the button listener and setCurrentDialog both use it. showScore writes the
 * score, runs updateTexts and updateAll, then shows the dialog; the orientation listener reruns
 * the same two updates on each rotation. Each update method picks a landscape or portrait
 * dimension and writes it back through setLayoutParams or setTextSize.
 */
package com.ellaza.android.util.dialog;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.util.OrientationUtil;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.android.widget.DialogLayout;

/**
 * 显示获得的里程弹出窗口
 */
public class GetScoreDialog  extends BaseDialog{
    /**
     * Request code passed with UserLoginPage when a user who is not logged in presses the button.
     */
    public static final int REQUEST_CODE_LOGIN = 120000;
    /** 单例实例 */
    private static GetScoreDialog instance;
    /** 对话框积分 */
    private TextView scoreText;
    /** 对话框标题 */
    private TextView titleText;
    /** 对话框描述 */
    private TextView descText;
    /** 对话框确定按钮 */
    private TextView actionButton;
    /** 对话框界面布局 */
    private DialogLayout contentLayout;

    /**
     * Created on the first updateLayout call and reused; each call overwrites its width and
     * height.
     */
    private LinearLayout.LayoutParams layoutParams;
    /** 登录信息管理器 */
    private UserSessionManager userManager = UserController.InstanceHolder.INSTANCE.getUserLoginManager();
    /**
     * 默认构造函数
     */
    private GetScoreDialog() {
        // initDialog must come first, because initViews reads dialog for setCurrentDialog and for
        // the click listener.
        initDialog();
        initViews();
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        dialog = new CustomDialog(context);
        dialog.setOutsideTouchCancelable(true);
        dialog.setButtonMode(CustomDialog.ButtonMode.none);
        // Rotating while the dialog is shown reapplies every size, margin, text size and button
        // label for the new orientation.
        dialog.setOrientationListener(new CustomDialog.OrientationListener() {
            @Override
            public void onOrientationChanged(boolean landscapeMode) {
                updateAll(landscapeMode);
                updateTexts(landscapeMode);
            }
        });
    }

    /**
     * 初始化内部的View视图
     */
    private void initViews() {
        contentLayout = (DialogLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_mileage_get_score, null);
        scoreText = (TextView) contentLayout.findViewById(R.id.tv_score_info);
        titleText = (TextView) contentLayout.findViewById(android.support.v4.R.id.title);
        descText = (TextView) contentLayout.findViewById(R.id.tv_describe);
        actionButton = (TextView) contentLayout.findViewById(R.id.btn_get_score);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before any navigation starts.
                dialog.dismiss();

                // 横屏时不打开新页面
                if (!OrientationUtil.isLandscape()) {
                    // In portrait, a logged-in user goes to the mileage details; anyone else gets
                    // the login page, opened for a result tagged REQUEST_CODE_LOGIN.
                    if (userManager.isLoggedIn()) {
                        PageManager.go(new MileageDetailPage());
                    } else {
                        PageManager.goForResult(new UserLoginPage(), REQUEST_CODE_LOGIN);
                    }
                }
            }
        });
        contentLayout.setCurrentDialog(dialog);
    }

    /**
     * 弹出框的布局
     */
    private void updateLayout(boolean landscapeMode) {
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = landscapeMode ? LayoutUtils.getPxByDimens(R.dimen.get_score_dialog_width_h) : LayoutUtils
                .getPxByDimens(R.dimen.get_score_dialog_width);
        layoutParams.height = landscapeMode ? LayoutUtils.getPxByDimens(R.dimen.get_score_dialog_height_h) : LayoutUtils
                .getPxByDimens(R.dimen.get_score_dialog_height);
        // setContentView runs again on every update, so the new width and height take effect each
        // time.
        dialog.setContentView(contentLayout, layoutParams);
    }

    /**
     * 弹出框标题的上边距
     */
    private void updateTitleMargin(boolean landscapeMode) {
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        titleLayoutParams.topMargin = landscapeMode ? LayoutUtils
                .getPxByDimens(R.dimen.get_score_dialog_title_margin_top_h) : LayoutUtils
                .getPxByDimens(R.dimen.get_score_dialog_title_margin_top);

        titleText.setLayoutParams(titleLayoutParams);
    }

    /**
     * 获得里程按钮的布局设置
     */
    private void updateButtonLayout(boolean landscapeMode) {
        LinearLayout.LayoutParams btnLayoutParmas = (LinearLayout.LayoutParams) actionButton.getLayoutParams();
        if (landscapeMode) {
            btnLayoutParmas.width = LayoutUtils.getPxByDimens(R.dimen.get_score_dialog_sure_btn_width_h);
            btnLayoutParmas.height = LayoutUtils.getPxByDimens(R.dimen.get_score_dialog_sure_btn_height_h);
            // In landscape the button's top margin comes from OM6, the same value portrait uses
            // for the score and description margins.
            btnLayoutParmas.topMargin = LayoutUtils.getPxByDimens(R.dimen.OM6);
        } else {
            btnLayoutParmas.width = LayoutUtils.getPxByDimens(R.dimen.get_score_dialog_sure_btn_width);
            btnLayoutParmas.height = LayoutUtils.getPxByDimens(R.dimen.get_score_dialog_sure_btn_height);
            btnLayoutParmas.topMargin = LayoutUtils.getPxByDimens(R.dimen.get_score_dialog_sure_btn_margin_top);
        }
        actionButton.setLayoutParams(btnLayoutParmas);
    }

    /**
     * 积分文本的上边距
     */
    private void updateScoreMargin(boolean landscapeMode) {
        LinearLayout.LayoutParams noScoreLayoutParmas = (LinearLayout.LayoutParams) scoreText.getLayoutParams();
        // Landscape uses OM2 and portrait uses OM6; updateDescMargin applies the same pair to the
        // description.
        noScoreLayoutParmas.topMargin = landscapeMode ? LayoutUtils.getPxByDimens(R.dimen.OM2)
                : LayoutUtils.getPxByDimens(R.dimen.OM6);
        scoreText.setLayoutParams(noScoreLayoutParmas);
    }

    /**
     * 更新文本内容
     */
    private void updateTexts(boolean landscapeMode) {
        // Landscape gives the score F33 and the button R.string.know; portrait gives F45 and
        // R.string.get. In landscape the click opens no page.
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, landscapeMode ? (float) LayoutUtils.getPxByDimens(R.dimen.F33)
                : LayoutUtils.getPxByDimens(R.dimen.F45));
        actionButton
                .setText(GlobalUtil.getResources().getString((landscapeMode ? R.string.know : R.string.get)));
    }

    /**
     * 描述文本的边界
     */
    private void updateDescMargin(boolean landscapeMode) {
        LinearLayout.LayoutParams descLayoutParams = (LinearLayout.LayoutParams) descText.getLayoutParams();
        descLayoutParams.topMargin = landscapeMode ? LayoutUtils.getPxByDimens(R.dimen.OM2) : LayoutUtils
                .getPxByDimens(R.dimen.OM6);

        descText.setLayoutParams(descLayoutParams);
    }

    /**
     * 获取单例
     *
     * @return 返回{@link GetScoreDialog}对象
     */
    public static GetScoreDialog getInstance() {
        // Created on the first call; every later call returns the same dialog, so its views and
        // score are shared by all callers.
        if (instance == null) {
            instance = new GetScoreDialog();
        }
        return instance;
    }

    /**
     * 更新所有的视图
     */
    private void updateAll(boolean landscapeMode) {
        // Sets the content size first, then adjusts the margins and button size of the child
        // views.
        updateLayout(landscapeMode);
        updateTitleMargin(landscapeMode);
        updateScoreMargin(landscapeMode);
        updateDescMargin(landscapeMode);
        updateButtonLayout(landscapeMode);
    }

    /**
     * 显示积分窗口
     */
    public void showScore(int score, boolean landscapeMode) {
        // The score is shown as a plain decimal integer, e.g. 25 becomes "25".
        this.scoreText.setText(String.valueOf(score));
        // Texts and layout are refreshed with the caller's orientation flag before showing, since
        // the shared instance may still hold sizes from an earlier call.
        updateTexts(landscapeMode);
        updateAll(landscapeMode);

        super.show();
    }
}
