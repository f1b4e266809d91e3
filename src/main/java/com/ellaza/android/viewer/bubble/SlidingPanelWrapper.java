/*
 * Drives a SlidingUpPanelLayout that must be the root content view of a BaseViewer, applying a
 * SlidingPanelConfig to it and passing slide events on to an AffectedTitleController. Calls must
 * come in order: setViewer, then setCallback if a controller is wanted, then arrange. Listeners
 * and a panel state given before arrange are held in panelListeners and pendingPanelState and
 * applied during arrange. When the viewer shows layout_landscape, arrange assigns no panel, and
 * the getters then return zero.
 */
package com.ellaza.android.viewer.bubble;

import android.view.View;

import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.view.slidingup.OnPanelSlideListener;
import com.ellaza.android.view.slidingup.SlidingPanelConfig;
import com.ellaza.android.view.slidingup.SlidingPanelConverter;
import com.ellaza.android.view.slidingup.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SlidingPanelWrapper {
    /**
     * Default requested panel height, 68 dp converted to pixels once when the class loads, used
     * when the config sets neither a panel height nor a collapsed view.
     */
    public static final int collapsedHeight = LayoutUtils.dp2px(68.0f);
    private AffectedTitleController callback;
    private List<SlidingUpPanelLayout.PanelSlideListener> panelListeners;
    /**
     * -1 means no state was requested before arrange; it is never reset, so a stored value also
     * overrides the config's initial state in any later arrange.
     */
    private int pendingPanelState = -1;
    private SlidingUpPanelLayout slidingPanel;
    private BaseViewer viewer;

    public void setViewer(BaseViewer baseViewer) {
        this.viewer = baseViewer;
    }

    /**
     * The null check runs before the landscape check, so a null config throws even when no panel
     * would be set up.
     */
    private void arrangeSlidingPanel(SlidingPanelConfig slidingPanelConfig) {
        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
            Log.i(LogTag.AFFECTED_TITLE, "arrange sliding configs before appear");
        }
        if (slidingPanelConfig == null) {
            throw new IllegalArgumentException("SlidingPanelConfig must not be null !!!");
        }
        // In the landscape layout nothing below runs and slidingPanel is not assigned.
        if (!this.viewer.isTargetLayout("layout_landscape")) {
            View contentView = this.viewer.getContentView();
            // A root view of any other class is rejected with IllegalArgumentException.
            if (!(contentView instanceof SlidingUpPanelLayout)) {
                throw new IllegalArgumentException("想使用 SlidingWrapper 的话,根布局必须是 SlidingUpPanelLayout");
            }
            this.slidingPanel = (SlidingUpPanelLayout) contentView;
            // Attach listeners that were added before the panel existed
            if (this.panelListeners != null && this.panelListeners.size() != 0) {
                Iterator<SlidingUpPanelLayout.PanelSlideListener> it = this.panelListeners.iterator();
                while (it.hasNext()) {
                    this.slidingPanel.addPanelSlideListener(it.next());
                }
            }
            // The config is applied first, so the panel's state field is already set before the
            // controller reads its initial state. applyAnchor takes the same state that was
            // applied to the panel.
            applyPanelConfig(slidingPanelConfig);
            applyAnchor(this.pendingPanelState != -1 ? this.pendingPanelState : slidingPanelConfig.getInitialPanelState());
        }
    }

    /**
     * Only acts after arrange; unlike setPanelState, an earlier call is not remembered.
     */
    public void setPeekHeight(int height) {
        if (this.slidingPanel != null) {
            this.slidingPanel.setPanelHeight(height);
        }
    }

    /**
     * Passes true as the second argument; does nothing unless setCallback was called.
     */
    public void setPosition(int state) {
        if (this.callback != null) {
            this.callback.setPosition(state, true);
        }
    }

    /**
     * Without a controller from setCallback, the panel gets no SlidingPanelCallback and its
     * expanded top is left as is. The controller receives its initial state before the panel asks
     * it for the expanded top.
     */
    private void applyAnchor(int initialState) {
        if (this.callback != null) {
            this.callback.setInitialState(initialState);
            this.slidingPanel.setExpandedStateTop(this.callback.getExpandedStateTop());
            this.slidingPanel.addPanelSlideListener(new SlidingPanelCallback(this.callback));
        }
    }

    /**
     * After arrange the state is set only when it differs from the current one, so repeating the
     * current state does nothing; before arrange it is stored and then applied by
     * applyPanelConfig.
     */
    public void setPanelState(int stateValue) {
        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
            Log.is(LogTag.AFFECTED_TITLE, "update panel state >> %s", SlidingPanelConverter.toPanelState(stateValue));
        }
        if (this.slidingPanel != null) {
            SlidingUpPanelLayout.PanelState state = SlidingPanelConverter.toPanelState(stateValue);
            if (state != this.slidingPanel.getPanelState()) {
                this.slidingPanel.setPanelState(state);
                return;
            }
            return;
        }
        // Remember the state until the panel is arranged
        this.pendingPanelState = stateValue;
        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
            Log.i(LogTag.AFFECTED_TITLE, "sup container is null, now we arrange panel state");
        }
    }

    /**
     * Must come before arrange to take effect there; a later call replaces the controller used by
     * setPosition, but the SlidingPanelCallback already on the panel keeps the old one.
     */
    public void setCallback(OnPanelSlideListener listener) {
        this.callback = new AffectedTitleController(listener);
    }

    /**
     * Before arrange the value is dropped, in debug mode as well.
     */
    public void setCanExpanded(boolean canExpanded) {
        if (this.slidingPanel != null) {
            this.slidingPanel.setCanExpanded(canExpanded);
        } else if (GlobalUtil.isDebugMode()) {
        }
    }

    /**
     * Has no null guard, so it may only be called after arrange has set slidingPanel.
     */
    public void setDragable(boolean dragable) {
        this.slidingPanel.setDragable(dragable);
    }

    /**
     * Maps the panel's state through SlidingPanelConverter; before arrange or in landscape it
     * returns 0.
     */
    public int getPanelStateValue() {
        if (this.slidingPanel != null) {
            return SlidingPanelConverter.toStateValue(this.slidingPanel.getPanelState());
        }
        return 0;
    }

    public int getSlideRange() {
        if (this.slidingPanel != null) {
            return this.slidingPanel.getSlideRange();
        }
        return 0;
    }

    public int getCollapsedHeight() {
        if (this.slidingPanel != null) {
            return this.slidingPanel.getCollapsedViewHeight();
        }
        return 0;
    }

    public float getAnchorPoint() {
        if (this.slidingPanel != null) {
            return this.slidingPanel.getAnchorPoint();
        }
        return 0.0f;
    }

    /**
     * The listener is converted at once; before arrange the converted one is buffered and attached
     * by arrangeSlidingPanel.
     */
    public void addPanelSlideListener(OnPanelSlideListener listener) {
        SlidingUpPanelLayout.PanelSlideListener panelSlideListener = SlidingPanelConverter.toPanelSlideListener(listener);
        if (this.slidingPanel == null) {
            if (this.panelListeners == null) {
                this.panelListeners = new ArrayList();
            }
            this.panelListeners.add(panelSlideListener);
            return;
        }
        this.slidingPanel.addPanelSlideListener(panelSlideListener);
    }

    /**
     * Runs only from arrangeSlidingPanel once slidingPanel is set; config views and listeners are
     * applied only when non-null.
     */
    private void applyPanelConfig(SlidingPanelConfig slidingPanelConfig) {
        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
            Log.i(LogTag.AFFECTED_TITLE, "arrangeSlidingPanelWithConfig");
        }
        if (slidingPanelConfig.getCollapsedView() != null) {
            this.slidingPanel.setCollapsedView(slidingPanelConfig.getCollapsedView());
        }
        if (slidingPanelConfig.getSlideableView() != null) {
            this.slidingPanel.setSlideableView(slidingPanelConfig.getSlideableView());
        }
        if (slidingPanelConfig.getScrollableView() != null) {
            this.slidingPanel.setScrollableView(slidingPanelConfig.getScrollableView());
        }
        if (slidingPanelConfig.getTitleView() != null) {
            this.slidingPanel.setTitleView(slidingPanelConfig.getTitleView());
        }
        OnPanelSlideListener configListener = slidingPanelConfig.getPanelSlideListener();
        if (configListener != null) {
            this.slidingPanel.addPanelSlideListener(SlidingPanelConverter.toPanelSlideListener(configListener));
        }
        if (slidingPanelConfig.getFadeOnClickListener() != null) {
            this.slidingPanel.setFadeOnClickListener(slidingPanelConfig.getFadeOnClickListener());
        }
        if (slidingPanelConfig.getPosConfirmedListener() != null) {
            this.slidingPanel.setPosConfirmedListener(slidingPanelConfig.getPosConfirmedListener());
        }
        // -1024 marks an unset value in the config
        if (slidingPanelConfig.getPanelHeight() != -1024) {
            this.slidingPanel.setRequestedPanelHeight(slidingPanelConfig.getPanelHeight());
        } else if (slidingPanelConfig.getCollapsedView() == null) {
            this.slidingPanel.setRequestedPanelHeight(collapsedHeight);
        }
        // A fade colour of -1 skips all three colours.
        if (slidingPanelConfig.getFadeColor() != -1) {
            this.slidingPanel.setFadeColors(slidingPanelConfig.getFadeColor(), slidingPanelConfig.getFadeSecondColor(), slidingPanelConfig.getFadeThirdColor());
        }
        // When auto expansion is on, the config's canExpanded flag is not applied; dragability is
        // applied in every case.
        if (slidingPanelConfig.isAutoExpandable()) {
            this.slidingPanel.setAutoExpandable(true);
        } else {
            this.slidingPanel.setCanExpanded(slidingPanelConfig.isCanExpanded());
        }
        this.slidingPanel.setDragable(slidingPanelConfig.isDragable());
        // At most one anchor source is used, in this priority: anchorTop, then anchorPoint, then
        // measuring from the view; -1024 again means unset.
        if (slidingPanelConfig.getAnchorTop() != -1024) {
            if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                Log.i(LogTag.AFFECTED_TITLE, "设置 anchor top  >>> %s", Integer.valueOf(slidingPanelConfig.getAnchorTop()));
            }
            this.slidingPanel.setAnchorTopField(slidingPanelConfig.getAnchorTop());
        } else if (slidingPanelConfig.getAnchorPoint() != -1024.0f) {
            if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                Log.i(LogTag.AFFECTED_TITLE, "设置 anchor point >>> %s", Float.valueOf(slidingPanelConfig.getAnchorPoint()));
            }
            this.slidingPanel.setAnchorPointField(slidingPanelConfig.getAnchorPoint());
        } else if (slidingPanelConfig.isAnchorFromView()) {
            this.slidingPanel.setAnchorFromView(true);
            if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                Log.i(LogTag.AFFECTED_TITLE, "锚定状态的高度由自身测量");
            }
        } else if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
            Log.i(LogTag.AFFECTED_TITLE, "未设置锚定状态相关的值");
        }
        // The state is written with setPanelStateField, not the setPanelState used after arrange;
        // a pending request wins over the config's initial state.
        if (this.pendingPanelState != -1) {
            if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                Log.i(LogTag.AFFECTED_TITLE, "some one arranged panel state, now we use it");
            }
            this.slidingPanel.setPanelStateField(SlidingPanelConverter.toPanelState(this.pendingPanelState));
        } else {
            if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                Log.i(LogTag.AFFECTED_TITLE, "no one arrange panel state, now we use it which set in config");
            }
            this.slidingPanel.setPanelStateField(SlidingPanelConverter.toPanelState(slidingPanelConfig.getInitialPanelState()));
        }
        if (slidingPanelConfig.getScrollableViewHelper() != null) {
            this.slidingPanel.setScrollableViewHelper(slidingPanelConfig.getScrollableViewHelper());
        }
    }

    /**
     * setViewer must have been called first, otherwise this throws IllegalArgumentException. The
     * current page lookup only feeds the debug log.
     */
    public void arrange(SlidingPanelConfig slidingPanelConfig) {
        if (this.viewer == null) {
            throw new IllegalArgumentException("You must call attachViewer when your viewer called onAttach");
        }
        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
            BasePage current = BackStackManager.getInstance().getCurrent();
            BaseViewer viewer = current.getViewer();
            Log.i(LogTag.AFFECTED_TITLE, "current page is:%s, current main viewer:%s", FormatUtil.toLogString(current), FormatUtil.toLogString(viewer));
        }
        arrangeSlidingPanel(slidingPanelConfig);
    }

    /**
     * Only in portrait are state values 2 and 3 turned into 1 through setPanelState, and true then
     * tells the caller a change was requested; any other state, a missing panel or another
     * orientation returns false.
     */
    public boolean collapseIfExpanded() {
        if (!this.viewer.isNotPortrait()) {
            switch (getPanelStateValue()) {
                case 2:
                case 3:
                    setPanelState(1);
                    return true;
            }
        }
        return false;
    }

    /**
     * Adapts panel callbacks to the controller, dropping the panel view; applyAnchor registers it.
     */
    public static class SlidingPanelCallback extends SlidingUpPanelLayout.NoOpPanelSlideListener {
        AffectedTitleController callback;

        public SlidingPanelCallback(AffectedTitleController controller) {
            this.callback = controller;
        }

        @Override
        public void onPanelSlide(View panel, float slideOffset, float slideRange, boolean movingUp) {
            if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
            }
            this.callback.onPanelSlide(slideOffset, slideRange, movingUp);
        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                Log.i(LogTag.AFFECTED_TITLE, "affected title need update visibility to fit new state:%s", newState);
            }
            // Only COLLAPSED, ANCHORED and EXPANDED reach the controller, converted to int values;
            // any other new state is not passed on.
            if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED || newState == SlidingUpPanelLayout.PanelState.ANCHORED || newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                Log.i(LogTag.AFFECTED_TITLE, "affected title need update visibility and shouldPassChange");
                this.callback.onPanelStateChanged(SlidingPanelConverter.toStateValue(previousState), SlidingPanelConverter.toStateValue(newState));
            }
        }
    }
}
