/*
 * Holds the navigation sub-states as shared static enum state, each with an active flag, a
 * pending-change flag and the event id that announces it. Changes happen only inside
 * commit(Runnable), because setActive throws outside it. Each real change runs the constant's
 * ganged() hook, which can switch other states in turn: for example, NAVIGATING turns TRACK_NAVI
 * on, and TRACK_NAVI turns UNTRACK_NAVI off. After the work runs, commit asks NaviStatusController
 * to refresh and then sends one event per changed state, clearing the flags.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 导航状态的封装
 */
public enum NaviStatus {
    
    
    /**
     * 组路结果：处于导航流程
     */
    GROUP_NAVI(R.id.event_navi_group_change) {
        /**
         * 组导航发生变化
         */
        @Override
        protected void ganged() {
            // Becoming active ends walking navigation; deactivating leaves NAVI_WALK as it is.
            if (isActive()) {
                /**
                 * 如果正在进行组路结果，则关闭步行导航
                 */
                NAVI_WALK.setActive(false );
            }
        }

    },

    /**
     * 步行导航
     */
    NAVI_WALK(R.id.event_navi_walk_change) {
        /**
         * 步行导航发生变化
         */
        @Override
        protected void ganged() {
            
            boolean walking = isActive();
            if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
                Log.i(LogTag.SCENE, "是否是步行导航状态?%s", walking);
            }
        }

    },
    
    
    /**
     * 导航相关状态
     */
    NAVI_RELATED(R.id.event_navi_related_change) {
        /**
         * 导航相关状态发生变化
         */
        @Override
        protected void ganged() {
            if (!isActive()) {
            }
        }

    },

    AR_NAVI(R.id.event_navi_ar) {

        @Override
        protected void ganged() {
            if(isActive()){
            }
        }

     },

    /**
     * 导航中
     */
    NAVIGATING(R.id.event_navi_navigating_change) {
        @Override
        protected void ganged() {
            // Exactly one of the tracking pair is switched on, and that state's own ganged()
            // switches the other off. For example, NAVIGATING turns on, so TRACK_NAVI turns on,
            // which sets UNTRACK_NAVI inactive. UNTRACK_NAVI.ganged() then does nothing because it
            // is now inactive, so the chain ends.
            if (isActive()) {
                TRACK_NAVI.setActive(true );
            } else {
                UNTRACK_NAVI.setActive(true );
            }
        }

    },

    REAL_NAVI(R.id.event_navi_real_change) {
        @Override
        protected void ganged() {
        }

    },
    GPS_LOG_NAVI(R.id.event_navi_gps_log_change) {
        @Override
        protected void ganged() {
        }

    },

    SIMULATING(R.id.event_navi_simulating_change) {
        @Override
        protected void ganged() {
        }

    },

    /**
     * 导航追踪
     */
    TRACK_NAVI(R.id.event_navi_track_change) {
        @Override
        protected void ganged() {
            // Only the side that becomes active acts, which keeps the TRACK/UNTRACK pair from
            // switching back and forth.
            if (isActive()) {
                UNTRACK_NAVI.setActive(false );
            }
        }

    },
    /**
     * 脱离导航追踪
     */
    UNTRACK_NAVI(R.id.event_navi_unTrack_change) {
        @Override
        protected void ganged() {
            if (isActive()) {
                TRACK_NAVI.setActive(false );
            }
        }
        
        @Override
        public boolean isActive() {
            if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            }

            if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            }
            boolean result;
            if (super.isActive()) {
                result = true;
            } else {
                result = false;
            }
            if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            }
            return result;
        }

    },
    /**
     * 脱离电子眼追踪
     */
    UNTRACK_ELECTRON_EYE(R.id.event_electron_unTrack_change) {
        @Override
        protected void ganged() {
            if (isActive()) {
                TRACK_ELECTRON_EYE.setActive(false );
            }
        }

        @Override
        public boolean isActive() {
            if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
                Log.i(LogTag.ROUTE, "调用 UNTRACK_ELECTRON_EYE 的 isActive 方法");
            }
            // Returns the plain flag, with debug logging around the lookup.
            boolean result;
            if (super.isActive()) {
                result = true;
            } else {
                result = false;
            }
            if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
                Log.i(LogTag.ROUTE, "UNTRACK_ELECTRON_EYE" + " isActive 状态为:" + result);
            }
            return result;
        }
    },

    /**
     * 追踪电子眼导航
     */
    TRACK_ELECTRON_EYE(R.id.event_electron_track_change) {
        @Override
        protected void ganged() {
            if (isActive()) {
                UNTRACK_ELECTRON_EYE.setActive(false );
            }
        }
    },
    /**
     * 电子眼导航
     */
    ELECTRONING(R.id.event_electron_navigating_change) {
        @Override
        protected void ganged() {
            // Works like NAVIGATING but for electron-eye navigation. GpsInfoController reads this
            // state to decide whether to send the electron-eye count update on satellite changes.
            if (isActive()) {
                TRACK_ELECTRON_EYE.setActive(true );
            } else {
                UNTRACK_ELECTRON_EYE.setActive(true );
            }
        }
    },
    /**
     * GPSlog电子眼导航
     */
    GPS_LOG_ELECTRON(R.id.event_electron_gps_log_change) {
        @Override
        protected void ganged() {
        }

    };
    
    /**
     * True only while a commit's work and event sending run. It blocks nested commits and is the
     * only state in which setActive is allowed; all constants share it.
     */
    private static boolean committing;

    static {
        committing = false;
    }
    
    
    /**
     * 标记状态过程中的变化，该变化需要发送消息
     * 
     * 一次导航状态的提交过程完成后，指定需要发送的消息
     */
    private boolean change;
    
    /**
     * 该子状态是否处于正常工作中
     */
    private boolean active;

    /**
     * 对应通知事件
     */
    private int eventId;
    

    /**
     * 初始化本导航状态类型
     * 
     * @see #eventId
     */
    private NaviStatus(int eventId) {
        // Every state starts inactive, with no pending change, bound to its fixed event id.
        this.active = false;
        this.change = false;
        this.eventId = eventId;
    }

    private int getEventId() {
        return eventId;
    }

    /**
     * 提交执行对导航子状态的改变任务
     * 执行过程中对子状态修改后会自动关联修改其他子状态的值。
     * 
     * @param work
     *            修改子状态的任务
     * @see Runnable
     */
    static void commit(Runnable work) {
        // A nested commit fails at once. If work or the refresh throws, committing is never reset,
        // so every later commit and setActive call also throws.
        if (committing) {
            throw new RuntimeException("recursion");
        }
        committing = true;
        work.run();
        if (Log.isLoggable(LogTag.NAVI, Log.DEBUG)) {
            Log.is(LogTag.NAVI, " -->> , Arrays.toString(values()) = " + Arrays.toString(values()));
        }
        // The refresh runs before any event is sent, so handlers of the change events see
        // NaviStatusController already updated.
        NaviStatusController.InstanceHolder.INSTANCE.naviStatusRefresh();
        // Events go out in declaration order, one per changed state. A state switched on and then
        // off within one commit still has its change flag set, so its event is sent even though
        // its value ends where it began.
        for (NaviStatus ns : NaviStatus.values()) {
            ns.resetAndSendEvent();
        }
        committing = false;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * 当前处于工作中的全部导航子状态
     */
    public static NaviStatus[] getCurrentStatus() {
        // Active states in declaration order; an empty array when none is active.
        return activeOf(values());
    }

    /**
     * 当前处于工作中的用户状态：组队、步行、导航相关、电子眼巡航
     */
    public static NaviStatus[] getCurrentUserStatus() {
        // The same filter, limited to the four user-facing states.
        return activeOf(GROUP_NAVI, NAVI_WALK, NAVI_RELATED, ELECTRONING);
    }

    private static NaviStatus[] activeOf(NaviStatus... statuses) {
        List<NaviStatus> active = new ArrayList<NaviStatus>();
        for (NaviStatus status : statuses) {
            if (status.isActive()) {
                active.add(status);
            }
        }
        return active.toArray(new NaviStatus[active.size()]);
    }

    
    /**
     * 设置当前子状态是否处于正常工作中
     */
    void setActive(boolean active) {
        // Setting the value a state already has does nothing: no change flag and no ganged() call.
        // This is what stops the chains of switches.
        if (!committing) {
            throw new RuntimeException("must call in commit");
        }
        if (isActive() != active) {
            this.active = active;
            this.change = true;
            this.ganged();
        }
    }

    /**
     * 导航子状态是否发生变化
     */
    boolean isChange() {
        return change;
    }

    /**
     * 发送变化的导航子状态消息，并重新设置标志
     */
    void resetAndSendEvent() {
        // The flag is cleared before sending, so each commit sends at most one event per state.
        if (isChange()) {
            change=false;
            EventManager.getInstance().sendToCycle(getEventId());
        }
    }
    

    protected abstract void ganged();

    @Override
    public String toString() {
        return "NaviStatus{" +
                "name=" + name() +
                ", active=" + active +
                ", change=" + change +
                '}';
    }
}
