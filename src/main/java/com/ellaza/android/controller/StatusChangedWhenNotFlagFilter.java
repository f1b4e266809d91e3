/*
 * Event filter for the weak listener collection: onFilter casts each item to NaviStatusListener
 * and passes it to hasChangedStatus. Any item of another type throws ClassCastException.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.WeakFilterSuccinctListeners;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController, NaviStatusListener, NaviStatus

// Accepts listeners without the flag set whose watched statuses have changed.
class StatusChangedWhenNotFlagFilter
    implements WeakFilterSuccinctListeners.EventFilter
{

    final NaviStatusController controller;

    StatusChangedWhenNotFlagFilter(NaviStatusController naviStatusController)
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
        // A listener with no status array, or with the flag set, is rejected; on the flag this is
        // the exact opposite of StatusChangedWhenFlagFilter.
        if (listener.getStatuses() != null && !listener.isFlag())
        {
            NaviStatus statuses[] = listener.getStatuses();
            int count = statuses.length;
            int i = 0;
            // Returns true at the first status whose isChange is true, and false after a full scan
            // or on an empty array. For example, [changed, unchanged] returns true at index 0
            // without reading index 1.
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
