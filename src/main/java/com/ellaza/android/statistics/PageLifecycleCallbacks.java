/*
 * Forwards application-wide activity callbacks to a PageTracker. Each resume starts timing the
 * resumed activity's page and each pause ends the current page, so the time between resume and
 * pause is what gets measured. All other callbacks do nothing.
 */
package com.ellaza.android.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class PageLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private PageTracker owner;

    PageLifecycleCallbacks(PageTracker owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {
        this.owner.recordPageEnd();
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.owner.recordPageStart(activity);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
