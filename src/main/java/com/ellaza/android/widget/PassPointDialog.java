package com.ellaza.android.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.OrientationUtil;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;

/**
 * Dialog that lists the route's via points, each with a replace button, followed by an add row and
 * a cancel row.
 */
public class PassPointDialog {
    private Context mContext;
    private Poi mSelectedPoi;
    private ArrayList<Poi> mViaPoints;
    private CustomDialog mDialog;
    private Resources mResources;
    private int mDividerColor;
    private int mItemPadding;
    private int mItemLeftPadding;
    private int mItemRightPadding;
    private int mCancelColor;

    private int mNameTextSize;
    private int mButtonTextSize;
    private int mIndexTextSize;

    private int mPointTextColor;
    private int mIndexTextColor;
    private int mSecondaryTextColor;

    private int mItemHeight;
    private int mCancelItemHeight;
    private int mTotalHeight;
    private int mDialogWidth;

    private int mContainerPadding;
    private int mNameMargin;
    private int mTextMargin;

    private TextView mCancelButton;
    private TextView mAddButton;
    private ArrayList<TextView> mReplaceButtons = new ArrayList<TextView>();
    private LinearLayout mContainer;
    private ArrayList<View> mDividers = new ArrayList<View>();
    private ArrayList<TextView> mNameViews = new ArrayList<TextView>();
    private ArrayList<TextView> mIndexViews = new ArrayList<TextView>();

    public PassPointDialog(Context context) {
        mContext = context;
        // Keeps the list it is given. Replacing an entry writes straight into it.
        mViaPoints = NaviDataManager2.getInstance().getRoutePoisInfo().getViaPois();
        mResources = context.getResources();
        // init must come first, because createDialog installs the mContainer built in
        // buildContent.
        init();
        createDialog();
    }

    private void init(){
        boolean isLandscape = OrientationUtil.isLandscape();
        // loadDimens fills mTotalHeight before buildContent reads it. applyColors runs last so it
        // can restyle the views buildContent registered.
        loadDimens(isLandscape);
        loadCommonDimens();
        buildContent();
        applyColors();
    }

    /**
     * 有宽高和高度的dimen，不同方向有很大的差异
     */
    private void loadDimens(boolean landscape) {
        if (landscape) {
            mPointTextColor = mResources.getColor(R.color.pass_point_item_text_color_LAND);
            mItemPadding = LayoutUtils.getPxByDimens(R.dimen.CT7);
            mItemLeftPadding = LayoutUtils.getPxByDimens(R.dimen.F11);

            mCancelColor = mResources.getColor(R.color.FC18);
            mButtonTextSize = LayoutUtils.getPxByDimens(R.dimen.pass_point_item_text_size);
            mNameTextSize = LayoutUtils.getPxByDimens(R.dimen.pass_point_item_text_size);
            mIndexTextSize = LayoutUtils.getPxByDimens(R.dimen.pass_point_item_text_size);
            mCancelItemHeight = LayoutUtils.getPxByDimens(R.dimen.pass_point_dialog_cancel_item_height_land);
        } else {
            mPointTextColor = mResources.getColor(R.color.pass_point_item_text_color);
            mItemPadding = LayoutUtils.getPxByDimens(R.dimen.IS3);
            mItemLeftPadding = LayoutUtils.getPxByDimens(R.dimen.OM17);


            mCancelColor = mResources.getColor(R.color.FC2);
            mButtonTextSize = LayoutUtils.getPxByDimens(R.dimen.pass_point_item_text_size_land);
            mNameTextSize = LayoutUtils.getPxByDimens(R.dimen.pass_point_item_text_size_land);
            mIndexTextSize = LayoutUtils.getPxByDimens(R.dimen.pass_point_item_text_size_land);
            mCancelItemHeight = LayoutUtils.getPxByDimens(R.dimen.pass_point_dialog_cancel_item_height);
        }
        mItemHeight = LayoutUtils.getPxByDimens(R.dimen.pass_point_item_height);
        // Counts the rows buildContent adds: the via-point rows with a 2 px divider between them,
        // the add row and its divider while there are fewer than 3 points, then the full divider
        // and the cancel row with its 9 dp top margin. Three points at height 50 give 150 + 4, plus
        // 2 + 9 dp and the cancel row's height.
        mTotalHeight = 0;
        for (Poi poi : mViaPoints) {
            mTotalHeight += mItemHeight;
        }
        mTotalHeight += Math.max(mViaPoints.size() - 1, 0) * 2;
        if (mViaPoints.size() < 3) {
            mTotalHeight += 2 + mItemHeight;
        }
        mTotalHeight += 2 + LayoutUtils.dp2px(9) + mCancelItemHeight;
    }

    private void loadCommonDimens() {
        mDividerColor = mResources.getColor(R.color.user_page_divider);

        mItemRightPadding = LayoutUtils.getPxByDimens(R.dimen.F11);

        mTextMargin = LayoutUtils.getPxByDimens(R.dimen.OM2);
        mNameMargin = LayoutUtils.getPxByDimens(R.dimen.OM2);
        mContainerPadding = LayoutUtils.getPxByDimens(R.dimen.OM1);

        // The index color is the same in both orientations, unlike the name color.
        mIndexTextColor = mResources.getColor(R.color.pass_point_item_text_color);
        mSecondaryTextColor = mResources.getColor(R.color.FC10);

        mDialogWidth = LayoutUtils.getPxByDimens(R.dimen.pass_point_dialog_width);
    }

    private void createDialog() {
        mDialog = new CustomDialog(mContext);
        mDialog.setTitle("");
        mDialog.setMessage("");
        mDialog.setButtonMode(CustomDialog.ButtonMode.none);
        // On rotation, sizes and colors are reapplied to the existing views. The rows are not
        // rebuilt, so the heights set in their layout params stay.
        mDialog.setOrientationListener(new CustomDialog.OrientationListener() {
            @Override
            public void onOrientationChanged(boolean isLandscape) {
                loadDimens(isLandscape);
                applyColors();
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Releases the row view references once the dialog closes.
                mAddButton = null;
                mReplaceButtons.clear();
                mReplaceButtons = null;
                mDividers.clear();
                mDividers = null;
                mNameViews.clear();
                mNameViews = null;
                mIndexViews.clear();
                mIndexViews = null;
            }
        });
        mDialog.setCustomView(mContainer);
    }

    private void applyColors() {
        for (TextView textView : mIndexViews) {
            textView.setTextColor(mIndexTextColor);
            // Index labels get fresh wrap-content params on every call.
            textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIndexTextSize);
        }
        for (TextView textView : mNameViews) {
            textView.setTextColor(mPointTextColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNameTextSize);
        }
        for (TextView textView : mReplaceButtons) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mButtonTextSize);
            textView.setTextColor(mSecondaryTextColor);
        }
        for (View view : mDividers) {
            view.setBackgroundColor(mDividerColor);
        }
        if (mAddButton != null) {
            mAddButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mButtonTextSize);
            mAddButton.setTextColor(mSecondaryTextColor);
        }
        if (mCancelButton != null) {
            mCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mButtonTextSize);
            mCancelButton.setTextColor(mCancelColor);
        }
    }

    private void buildContent() {
        mContainer = new LinearLayout(mContext);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams layoutParams
                = new ViewGroup.LayoutParams(mDialogWidth, mTotalHeight);
        mContainer.setLayoutParams(layoutParams);
        // The negative top padding with a matching bottom padding shifts the content up by
        // mContainerPadding.
        mContainer.setPadding(0, -mContainerPadding, 0, mContainerPadding);

        for (int i = 0; i < mViaPoints.size(); ++i) {
            // Dividers go only between items, never before the first one.
            if (i != 0) {
                mContainer.addView(createDivider(false));
            }
            mContainer.addView(createViaPointItem(i));
        }

        // The add row is offered only while there are fewer than 3 via points.
        if (mViaPoints.size() < 3) {
            mContainer.addView(createDivider(false));
            mContainer.addView(createAddButton());
        }

        // A full-width divider sets the cancel row apart from the rest.
        mContainer.addView(createDivider(true));
        mContainer.addView(createCancelButton());
    }

    private View createViaPointItem(final int index) {
        Context context = mContext;
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams containerLayoutParams
                = new LinearLayout.LayoutParams(mDialogWidth, mItemHeight);
        container.setLayoutParams(containerLayoutParams);
        container.setPadding(mItemLeftPadding, 0, mItemRightPadding, 0);

        TextView indexText = new TextView(context);
        // Labels are 1-based: index 0 shows "1.".
        indexText.setText(String.valueOf(index + 1) + ".");
        indexText.setGravity(Gravity.CENTER);

        TextView nameText = new TextView(context);
        LinearLayout.LayoutParams nameLayoutParams
                = new LinearLayout.LayoutParams(-2, -2);
        // Weight 1 lets the name take the free width and ellipsize, so the replace button stays
        // visible.
        nameLayoutParams.weight = 1;
        nameLayoutParams.leftMargin = mNameMargin;
        nameLayoutParams.rightMargin = mNameMargin;
        nameText.setLayoutParams(nameLayoutParams);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setSingleLine(true);
        nameText.setText(mViaPoints.get(index).getFitName());

        //替换按钮，在名字后面
        TextView replaceButton = new TextView(context);
        replaceButton.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        replaceButton.setText("替换");
        // Without a unit, setTextSize uses sp. applyColors, called right after buildContent,
        // resets it in px.
        replaceButton.setTextSize(mButtonTextSize);
        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //友盟统计事件
                if (NaviStatus.NAVIGATING.isActive()) {
                    UMengAnalysis.sendEvent("route", "途经点弹窗_替换途经点：导航");
                }else {
                    UMengAnalysis.sendEvent("route", "途经点弹窗_替换途经点：非导航");
                }
                // Copies the selected POI into this slot, closes the dialog, then re-plans the
                // route.
                mViaPoints.set(index, Poi.clonePOI(mSelectedPoi));
                mDialog.dismiss();
                NaviRouteManager.getInstance().navigate();
            }
        });

        mIndexViews.add(indexText);
        mNameViews.add(nameText);
        mReplaceButtons.add(replaceButton);

        container.addView(indexText);
        container.addView(nameText);
        container.addView(replaceButton);

        return container;
    }

    private View createAddButton() {
        Context context = mContext;
        TextView button = new TextView(context);
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(mDialogWidth, mItemHeight);
        button.setLayoutParams(layoutParams);
        button.setGravity(Gravity.CENTER);
        button.setText("＋ 添加途经点");

        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mButtonTextSize);
        button.setTextColor(mSecondaryTextColor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the via point is toggled.
                mDialog.dismiss();
                //友盟统计事件
                if (NaviStatus.NAVIGATING.isActive()) {
                    UMengAnalysis.sendEvent("route", "途经点弹窗_添加途经点：导航");
                }else {
                    UMengAnalysis.sendEvent("route", "途经点弹窗_添加途经点：非导航");
                }
                NaviRouteManager.getInstance().toggleViaPoi(mSelectedPoi);
            }
        });
        mAddButton = button;
        return button;
    }

    private View createDivider(boolean full) {
        Context context = mContext;
        View divider = new View(context);
        LinearLayout.LayoutParams dividerLayoutParams
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        if (full) {
            divider.setLayoutParams(dividerLayoutParams);
        } else {
            dividerLayoutParams.setMargins(LayoutUtils.dp2px(15), 0, LayoutUtils.dp2px(15), 0);
            divider.setLayoutParams(dividerLayoutParams);
        }
        divider.setBackgroundColor(mDividerColor);
        mDividers.add(divider);
        return divider;
    }

    private View createCancelButton() {
        Context context = mContext;
        TextView button = new TextView(context);
        LinearLayout.LayoutParams buttonLayoutParams
                = new LinearLayout.LayoutParams(mDialogWidth, mCancelItemHeight);
        buttonLayoutParams.setMargins(0, LayoutUtils.dp2px(9), 0, 0);
        button.setLayoutParams(buttonLayoutParams);
        button.setGravity(Gravity.CENTER);
        button.setText("取消");
        // This sp size is replaced in px by applyColors, since mCancelButton is set below.
        button.setTextSize(mButtonTextSize);
        button.setTextColor(mCancelColor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mCancelButton = button;
        return button;
    }

    /**
     * Must be called before any replace or add click, because both read this value.
     */
    public void setSelectedPoi(Poi selectedPoi) {
        mSelectedPoi = selectedPoi;
    }

    public void show() {
        // Does nothing while the dialog is already showing.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
