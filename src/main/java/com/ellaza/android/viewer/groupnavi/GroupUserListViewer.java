/*
 * Drives the group member list screen: a RecyclerView backed by GroupUserAdapter inside a
 * SwipeRefreshLayout, under a title bar whose right button opens the group settings page. Both a
 * first appearance with no users and a swipe refresh ask GroupUserController to upload the
 * location. The result returns as an event handled by onUsersDataUpdated, which rebinds the list
 * and stops the refresh spinner. The HintViewer's content serves as the adapter's header for the
 * empty state, and its action opens a share popup that Back dismisses first.
 */
package com.ellaza.android.viewer.groupnavi;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.groupnavi.GroupSettingPage;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.title.TitleViewer;

@ViewerSetting(layoutIds = {
        R.layout.lay_group_user_list,
        R.layout.lay_land_group_user_list
})
public class GroupUserListViewer extends BaseViewer2 {

    @ViewInject(R.id.group_user_list_title)
    TitleViewer titleViewer;

    @InjectView(R.id.group_user_list_refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @InjectView(R.id.group_user_list_layout)
    RecyclerView userList;

    @ViewInject
    HintViewer hintViewer;

    private TitleViewer.BackAction settingAction;

    @Override
    public void appear() {


        // On first creation, an empty member list triggers an upload request so that data arrives.
        if (isInitViewer()) {
            if (GroupUserController.getInstance().getGroupUsers().size() == 0) {
                GroupUserController.getInstance().uploadLocation();
            }

            hintViewer.useByCreate(this, null);

        }

        if (isInitView()) {
            // The adapter gets the orientation once, when the view is built.
            userAdapter = new GroupUserAdapter(isNotPortrait());

            View contentView = hintViewer.getContentView();
            hintViewer.showHint(6);
            hintViewer.setActionListener(new HintViewer.ActionListener() {

                @Override
                public void onAction() {

                    // The popup is created on first use and reused afterwards.
                    if (menuDialog == null) {
                        menuDialog = new SharePopupViewer();
                    }
                    menuDialog.show();
                }
            });

            // Set before setAdapter, so the header is already in place when the list first lays
            // out.
            userAdapter.setHeaderView(contentView);

            userList.setLayoutManager(new LinearLayoutManager(GlobalUtil.getContext()));
            userList.setItemAnimator(new DefaultItemAnimator());
            userList.setAdapter(userAdapter);

            refreshLayout
                    .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                        @Override
                        public void onRefresh() {
                            GroupUserController.getInstance().uploadLocation();
                        }
                    });

        }

        // Runs when the view changes, so the title texts and the settings action are applied to
        // the current layout.
        if (isViewChange()) {
            titleViewer.setAreaText(GlobalUtil.getResources().getString(R.string.user_list), TitleViewer.TitleArea.MID);
            titleViewer.setAreaText(GlobalUtil.getResources().getString(R.string.group_setting), TitleViewer.TitleArea.RIGHT);
            titleViewer.setAreaListener(settingAction, TitleViewer.TitleArea.RIGHT);
        }


    }

    private GroupUserAdapter userAdapter;

    public GroupUserListViewer() {
        // Created in the constructor so it exists before appear wires it to the title.
        settingAction = new TitleViewer.BackAction() {

            @Override
            public void onAction() {
                PageManager.go(new GroupSettingPage());
            }
        };
    }

    private SharePopupViewer menuDialog;

    @Override
    public boolean onBackPressed() {
        boolean handle = true;
        // A showing popup is dismissed and the Back press is consumed; otherwise the base viewer
        // handles it.
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        } else {
            handle = super.onBackPressed();
        }
        return handle;
    }

    // Both the success and the fault event land here. Only success rebinds the rows, but both stop
    // the refresh spinner.
    @ClickAnno({R.id.event_group_users_data_success, R.id.event_group_users_data_fault})
    public void onUsersDataUpdated() {
        if (EventManager.getInstance().isContains(R.id.event_group_users_data_success)) {
            userAdapter.notifyDataSetChanged();
            if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
                Log.d(LogTag.GROUP_NAVI, "用户信息更新, 列表已更新");
            }
        }

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

}
