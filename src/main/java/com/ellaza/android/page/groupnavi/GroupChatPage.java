/*
 * Chat detail page for a free convoy, shown through GroupChatViewer; backing out of it runs the
 * normal back handling first and then clears the chat controller's pending notification data.
 */
package com.ellaza.android.page.groupnavi;

import com.ellaza.android.controller.ChatController;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.groupnavi.GroupChatViewer;

/**
 * 自由车队 -> 聊天详情页
 */
@PageSetting(
        value = GroupChatViewer.class, tags = {17, 18}
)
public class GroupChatPage extends MainContainerPage {

    @Override
    public void onBack() {
        super.onBack();
        ChatController.getInstance().clearNotifyData();
    }
}
