/*
 * Coordinates group navigation as a process-wide controller that turns results from the group
 * manager into cycle events and drives route planning, position polling and teardown. Joining or
 * creating a group ends in enterGroup, which starts the chat socket, schedules the repeating
 * location upload, and reaches startRoute either at once or after switching to the index page.
 * Each location upload doubles as a status poll whose change type decides whether to refresh
 * users, replan to a new destination, or break the group up. The current group, group list and
 * per-group user map all live in GroupNaviManager, so this class keeps only the listener set and
 * the upload task. leaveGroup must run while a current group is still set, since it reads that
 * group before clearing it.
 */
package com.ellaza.android.controller;

import android.support.annotation.NonNull;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.bean.groupnavi.GroupNaviData;
import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.audio.GroupNaviManager;
import com.ellaza.android.manager.audio.GroupReleaseDialog;
import com.ellaza.android.manager.audio.GroupVoiceManager;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.overlay.MyPositionManager;
import com.ellaza.android.manager.ttsAudio.TtsAudioController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.net.AppHttpExplorer;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.prefs.GroupRoutePrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.mapdal.NdsPoint;

import java.util.ArrayList;

@AspectAnnotation
public class GroupUserController {

    /**
     * Delay between location uploads: 10 * 1000 = 10000 ms, so the upload task reposts itself
     * every ten seconds.
     */
    public static final int POLL_INTERVAL_MS = 10 * 1000;

    /**
     * Change kinds reported by the status poll in uploadLocation(String, NdsPoint); QUITE and
     * BREAK_UP are handled the same way there.
     */
    public static enum GroupChangeType {
        NAME, // 群组名称修改
        DESTINATION, // 目的地修改
        BREAK_UP, // 群组解散
        QUITE, // 退出群组
        /**
         * Member data changed; triggers the user-data listeners and then the users-data event.
         */
        USER_INFO_UPDATE;
    }

    /**
     * Lazy holder: the instance is built when this class is first initialized, which the JVM does
     * once and thread-safely.
     */
    public static class SingletonHolder {
        public static GroupUserController instance = new GroupUserController();
    }
    /**
     * Alias of the same instance, matching the InstanceHolder access used here for the manager and
     * the status controller.
     */
    public static final class InstanceHolder { public static final GroupUserController INSTANCE = SingletonHolder.instance; }

    public static GroupUserController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Subscribers told when member data refreshes; filled by addUserDataSuccessListener and fired
     * by sendUserDataListener.
     */
    private WeakSuccinctListeners listeners = new WeakSuccinctListeners();

    private GroupUserController() {
    }

    /**
     * Asks the manager for the group list and maps the outcome to a cycle event: only SUCCESS
     * yields the success event, and every other result yields the failed one.
     */
    public void loadGroupNaviData() {
        GroupNaviManager.InstanceHolder.instance.fetchGroups(new Listener.SimpleListener() {
            public void handleGroupNaviDataResult(AppHttpExplorer.Result result) {
                if (result == AppHttpExplorer.Result.SUCCESS) {
                    EventManager.getInstance().sendToCycle(R.id.event_group_navi_data_success);
                } else {
                    EventManager.getInstance().sendToCycle(R.id.event_group_navi_data_failed);
                }
            }

            @Override
            public void onEvent(Enum arg) {
                handleGroupNaviDataResult((AppHttpExplorer.Result) arg);
            }
        });
    }

    /**
     * A null destination is ignored with no event. After creation the first entry of the manager's
     * group list is entered with isFristCreate true, so the newly created group is expected at
     * index 0.
     */
    public void createGroup(Poi poi) {
        if (null != poi) {
            GroupNaviManager.InstanceHolder.instance.createGroup(poi, new Listener.SuccinctListener() {
                @Override
                public void onEvent() {
                    EventManager.getInstance().sendToCycle(R.id.event_group_navi_data_success);
                    enterGroup(getGroupList().get(0), true);
                }
            });
        }
    }

    /**
     * Only SUCCESS enters a group, taking index 0 of the refreshed list; ERROR and LOGIC_FAILD
     * send the join-failed event, and other results send nothing. The caller's listener, if given,
     * receives the raw result in every case, after the event.
     */
    public void joinGroup(@NonNull String groupId, final Listener.SimpleListener<AppHttpExplorer.Result> listener) {
        if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
            Log.i(LogTag.GROUP_NAVI, "加入群组: " + groupId);
        }
        GroupNaviManager.InstanceHolder.instance.joinGroup(groupId,
                new Listener.SimpleListener() {

                    @Override
                    public void onEvent(Enum arg) {
                        handleJoinGroupResult((AppHttpExplorer.Result) arg);
                    }

                    public void handleJoinGroupResult(AppHttpExplorer.Result result) {
                        switch (result) {
                        case SUCCESS:
                            EventManager.getInstance().sendToCycle(R.id.event_group_navi_data_success);
                            enterGroup(getGroupList().get(0));
                            break;
                        case ERROR:
                            EventManager.getInstance().sendToCycle(R.id.event_group_join_group_failed);
                            break;
                        case LOGIC_FAILD:
                            EventManager.getInstance().sendToCycle(R.id.event_group_join_group_failed);
                            break;
                        default:
                            break;
                        }

                        if (listener != null) {
                            listener.onEvent(result);
                        }
                    }
                });
    }

    /**
     * Form with no callback; the delegate logs the join a second time.
     */
    public void joinGroup(@NonNull String groupId) {
        if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
            Log.i(LogTag.GROUP_NAVI, "加入群组: " + groupId);
        }
        joinGroup(groupId, null);
    }

    // --------------位置信息上传
    public void uploadLocation() {
        // Does nothing without a current group; otherwise sends the current map position under
        // that group's id.
        if (null != getCurrentGroup()) {
            NdsPoint pt = MyPositionManager.getInstance().getMyPoint();
            if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
                Log.i(LogTag.GROUP_NAVI, "上传用户位置信息: " + pt);
            }

            uploadLocation(getCurrentGroup().getGroupId(), pt);
        }
    }

    /**
     * Uploads the point and treats the reply as a status poll. Leaving or break-up only tears down
     * while group navigation is active, showing the release dialog rather than popping pages. A
     * destination change rebuilds the end point from whatever the current group holds at callback
     * time and replans the route.
     */
    void uploadLocation(final String groupId, NdsPoint poi) {
        GroupNaviManager.InstanceHolder.instance.pollGroupStatus(groupId, poi.toPoint(),
                new Listener.SimpleListener() {

                    @Override
                    public void onEvent(Enum arg) {
                        handleGroupChange((GroupChangeType) arg);
                    }

                    public void handleGroupChange(GroupChangeType value) {
                        switch (value) {
                        case USER_INFO_UPDATE:
                            sendUserDataListener();
                            EventManager.getInstance().sendToCycle(R.id.event_group_users_data_success);
                            break;
                        case QUITE:
                        case BREAK_UP:
                            EventManager.getInstance().sendToCycle(R.id.event_group_info_change_quite);
                            if (NaviStatus.GROUP_NAVI.isActive()) {
                                groupBreakUp(groupId, false);
                            }
                            break;
                        case DESTINATION:
                            Poi poi = new Poi();
                            poi.setLat(getCurrentGroup().getLat());
                            poi.setLon(getCurrentGroup().getLon());
                            poi.setName(getCurrentGroup().getDestName());
                            NaviRouteManager.getInstance().updateEndPoint(poi);
                            EventManager.getInstance().sendToCycle(R.id.event_group_info_change);
                            ToastUtil.showLong("群主更改目的地，路线已重新规划");
                            break;
                        case NAME:
                            EventManager.getInstance().sendToCycle(R.id.event_group_info_change);
                            break;
                        default:
                            break;
                        }
                    }
                });
    }

    // Re-uploads the position periodically while a group is active
    private Runnable locationUploadTask = new Runnable() {

        @Override
        public void run() {
            // The loop ends by itself once the current group is cleared, because the task then
            // stops reposting; leaveGroup also removes any pending run.
            if (null != getCurrentGroup()) {
                uploadLocation();
                GlobalUtil.getHandler().postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    /**
     * Notifies every registered user-data listener; called on USER_INFO_UPDATE before the users
     * event is sent.
     */
    final void sendUserDataListener() {
        listeners.conveyEvent();
    }

    public void addUserDataSuccessListener(Listener.SuccinctListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes the first group with a matching id from the manager's live list; breaking right
     * after remove keeps the for-each from stepping the modified list, which would throw
     * ConcurrentModificationException. Unknown ids change nothing.
     */
    public void removeGroup(String groupId) {
        ArrayList<GroupBean> groupList = GroupNaviManager.InstanceHolder.instance.getGroupList();
        for (GroupBean b : groupList) {
            if (b.getGroupId().equals(groupId)) {
                groupList.remove(b);
                break;
            }
        }
    }

    public void enterGroup(GroupBean bean) {
        enterGroup(bean, false);
    }

    /**
     * The upload loop is posted, not run, so its first check of the current group happens later on
     * the handler. If the visible page is neither the group page nor the index page, a fresh
     * IndexPage is opened and an interceptor runs startRoute once after the page's preCome chain,
     * then unregisters itself from the current page.
     */
    void enterGroup(final GroupBean bean, final boolean isFristCreate) {
        ChatController.getInstance().attempStartWebSocket();
        GlobalUtil.getHandler().post(locationUploadTask);
        if (BackStackManager.getInstance().getCurrent() instanceof GroupNaviPage
                || BackStackManager.getInstance().getCurrent() instanceof IndexPage) {
            startRoute(bean, isFristCreate);
        } else {
            BasePage page = new IndexPage();
            page.addInterceptor(new CommonPageInterceptor() {
                @Override
                public void preCome(PageInterceptorChain chain) {
                    chain.preCome();
                    startRoute(bean, isFristCreate);
                    BackStackManager.getInstance().getCurrent().removeInterceptor(this);
                }
            });
            PageManager.go(page);
        }
    }

    /**
     * Precondition: a current group must still be set, since its id is read for the log and the
     * auto-play preference before setCurrGrooup(null) clears it.
     */
    public void leaveGroup() {
        if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
            Log.i(LogTag.GROUP_NAVI, "退出群组: " + getCurrentGroup().toString());
        }

        if (GroupRoutePrefs.isGroupAutoPlay(getCurrentGroup().getGroupId())) {
            VoiceController.getInstance().autoPlay(false);
        }
        if (null != VoiceController.getInstance().getCurrPlayVoice()) {
            VoiceController.getInstance().stopPlay();
        }
        // Clearing the group first means a running upload task will not repost; removeCallbacks
        // then drops a pending one.
        setCurrGrooup(null);
        GlobalUtil.getHandler().removeCallbacks(locationUploadTask);
        // The socket and manager state are only torn down when no GroupNaviPage remains in the
        // back stack.
        if (!BackStackManager.getInstance().hasPageClass(GroupNaviPage.class)) {
            leaveGroupNavi();
        }
        if (NaviStatus.GROUP_NAVI.isActive()) {
            NaviStatusController.InstanceHolder.instance.setGroupMode(false);
        }
    }

    /**
     * Ties manager refreshing to TTS volume: on enables refresh and unmutes, off disables refresh
     * and mutes.
     */
    public void setNaviVoiceSwitch(boolean on) {
        GroupNaviManager.InstanceHolder.instance.setRefreshEnabled(on);
        if (on) {
            TtsAudioController.unmuteVolume();
        } else {
            TtsAudioController.muteVolume();
        }
    }

    /**
     * Reports the manager's refresh flag, which setNaviVoiceSwitch sets here.
     */
    public boolean isGroupNaviActive() {
        return GroupNaviManager.InstanceHolder.instance.isRefreshEnabled();
    }

    /**
     * Stops the chat socket and resets the manager; leaveGroup calls it only when no group page
     * remains.
     */
    public void leaveGroupNavi() {
        ChatController.getInstance().stopWebSocket();
        GroupNaviManager.InstanceHolder.instance.reset();
        if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
            Log.i(LogTag.GROUP_NAVI, "退出群组导航模块...");
        }
    }

    // 进入群组导航
    void startRoute(GroupBean bean, final boolean isFristCreate) {
        // Fills the shared route request from NaviDataManager2: destination from the group, start
        // from the current location, auto-navi mode 0, and the home/company/TMC route flag set.
        Poi endPoi = new Poi();
        endPoi.setLat(bean.getLat());
        endPoi.setLon(bean.getLon());
        endPoi.setName(bean.getDestName());
        RoutePoisInfo obj = NaviDataManager2.getInstance().getRoutePoisInfo();
        obj.setEndPoi(endPoi);
        obj.setAutoNaviMode(0);
        obj.setStartPoi(LocationController.InstanceHolder.instance.getPoi());
        obj.setHomeOrCompanyOrTmcRoute(true);
        if (Log.isLoggable(LogTag.ROUTE, Log.VERBOSE)) {
            Log.d(LogTag.ROUTE, "群组导航开始路线规划 >>>beginRoute");
        }
        // The group becomes current before navigation starts, so later polls and the upload loop
        // see it.
        setCurrGrooup(bean);
        NaviConfig config = NaviConfig.getConfigInstance(new RouteBrowsePage());
        // Only route success is handled, and only on a first create, where it fires the
        // group-created voice event; failure, cancel and auto-navi do nothing.
        config.setOperation(new NaviOperation() {

            @Override
            public void onCalcRouteSuccess() {
                if (isFristCreate) {
                    EventManager.getInstance().sendToCycle(R.id.event_voice_group_create);
                }
            }

            @Override
            public void onCalcRouteFail() {
            }

            @Override
            public void onCalcRouteCancel() {
            }

            @Override
            public void onAutoNavi() {
            }
        });
        // Auto-play is switched on per group from preferences; leaveGroup turns it off again.
        if (GroupRoutePrefs.isGroupAutoPlay(bean.getGroupId())) {
            VoiceController.getInstance().autoPlay(true);
        }
        if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
            Log.i(LogTag.GROUP_NAVI, "进入导航群组: " + bean.toString());
        }
        NaviStatusController.InstanceHolder.instance.setGroupMode(true);
        NaviRouteManager.getInstance().startNavigation(config);
    }

    // 修改群组数据
    public void modifyGroup(@NonNull final GroupBean bean, final boolean modify_destination,
            final boolean isQuit) {
        // A null id only logs a warning; the update is still sent.
        if ((bean.getGroupId() == null) && Log.isLoggable(LogTag.GROUP_NAVI, Log.INFO)) {
            Log.w(LogTag.GROUP_NAVI, "修改群组数据出错: " + bean);
        }
        GroupNaviManager.InstanceHolder.instance.updateGroupStatus(bean, isQuit, new Listener.SuccinctListener() {

            @Override
            public void onEvent() {
                // On success the edited bean becomes current even when quitting; quitting is then
                // handled as a manual break-up that removes the group from the list, pops pages
                // and deletes stored data.
                setCurrGrooup(bean);
                if (isQuit) {
                    EventManager.getInstance().sendToCycle(R.id.event_group_info_change_quite);
                    groupBreakUp(bean.getGroupId(), true); // 退出==解散
                } else {
                    // Only a destination edit replans the route; other edits just send the
                    // info-change event.
                    if (modify_destination) {
                        Poi poi = new Poi();
                        poi.setLat(bean.getLat());
                        poi.setLon(bean.getLon());
                        poi.setName(bean.getDestName());
                        NaviRouteManager.getInstance().updateEndPoint(poi);
                    }
                    EventManager.getInstance().sendToCycle(R.id.event_group_info_change);
                }
            }
        });
    }

    /**
     * Manual break-ups, from the user's own quit, remove the group locally and pop the back stack;
     * ones reported by the poll show the release dialog instead. Both paths delete the group's
     * auto-play preference and voice files.
     */
    void groupBreakUp(String groupId, boolean isManual) {
        if (isManual) {
            removeGroup(groupId);
            BackStackManager.getInstance().beginTransaction().backAndSkipTag(18, 2)
                    .commit();
        } else {
            GroupReleaseDialog.getInstance().showReleaseDialog(groupId);
        }
        deleteGroupData(groupId);
    }

    void setCurrGrooup(GroupBean group) {
        GroupNaviManager.InstanceHolder.instance.setCurrentGroup(group);
    }

    public GroupBean getCurrentGroup() {
        return GroupNaviManager.InstanceHolder.instance.getCurrentGroup();
    }

    /**
     * Returns null with no current group. Otherwise returns the list stored under the group's id
     * in the manager's map, creating and storing an empty one on first use so later callers share
     * that same list.
     */
    public ArrayList<GroupNaviUser> getGroupUsers() {
        ArrayList<GroupNaviUser> result = null;
        if (null == getCurrentGroup()) {
            result = null;
        } else {
            result = GroupNaviManager.InstanceHolder.instance.getUsersByGroup().get(getCurrentGroup().getGroupId());
            if (result == null) {
                result = new ArrayList<GroupNaviUser>();
                GroupNaviManager.InstanceHolder.instance.getUsersByGroup().put(getCurrentGroup().getGroupId(), result);
            }
        }
        return result;
    }

    public GroupNaviData getGroupNaviData() {
        return GroupNaviManager.InstanceHolder.instance.getNaviData();
    }

    public ArrayList<GroupBean> getGroupList() {
        return GroupNaviManager.InstanceHolder.instance.getGroupList();
    }

    /**
     * Searches only the current group's users, so it needs a current group: with none,
     * getGroupUsers returns null and the loop fails. Both ids must match; the first hit is
     * returned, or null.
     */
    public GroupNaviUser findUser(String groupId, String userId) {
        GroupNaviUser result = null;
        ArrayList<GroupNaviUser> users = getGroupUsers();
        for (GroupNaviUser gu : users) {
            if (groupId.equals(gu.getGroupId()) && userId.equals(gu.getUserid())) {
                result = gu;
                break;
            }
        }
        return result;
    }

    /**
     * Removes the per-group auto-play preference and the group's stored voice files.
     */
    public void deleteGroupData(String groupId) {
        GroupRoutePrefs.removeGroupAutoPlay(groupId);
        GroupVoiceManager.getInstance().deleteGroupFiles(groupId);
    }
}
