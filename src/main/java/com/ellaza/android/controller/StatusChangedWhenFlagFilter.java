/*
 * Event filter for the weak listener collection: onFilter casts each item to NaviStatusListener
 * and delegates to hasChangedStatus. Any item of another type throws ClassCastException.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.WeakFilterSuccinctListeners;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController, NaviStatusListener, NaviStatus

// Accepts listeners with the flag set whose watched statuses have changed.
class StatusChangedWhenFlagFilter
    implements WeakFilterSuccinctListeners.EventFilter
{

    final NaviStatusController controller;

    StatusChangedWhenFlagFilter(NaviStatusController naviStatusController)
    {
        controller = naviStatusController;
    }

    @Override
    public boolean onFilter(Object item)
    {
        return hasChangedStatus((NaviStatusListener)item);
    }

    public boolean hasChangedStatus(NaviStatusListener listener)
    {
        boolean changed = false;
        // A listener with no status array, or with the flag cleared, is rejected at once.
        if (listener.getStatuses() != null && listener.isFlag())
        {
            NaviStatus statuses[] = listener.getStatuses();
            int count = statuses.length;
            int i = 0;
            // Scans the statuses in order and returns true at the first one whose isChange is
            // true. Reaching the end returns the still-false value, so an empty array is rejected;
            // for example, [unchanged, changed] skips index 0 and returns true at index 1.
            do
            {
next:
                {
                    boolean result = changed;
                    if (i < count)
                    {
                        if (!statuses[i].isChange())
                        {
                            break next;
                        }
                        result = true;
                    }
                    return result;
                }
                i++;
            } while (true);
        } else
        {
            return false;
        }
    }
}
