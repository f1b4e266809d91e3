/*
 * Share action that only forwards its view and module handles to the base action and defines the
 * ACTION_HOME code, 1024.
 */
package com.ellaza.android.mapbarmap.share;

import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;
import com.ellaza.android.mapbarmap.search.action.BaseActionAbs;

public class ShareAction extends BaseActionAbs {
    public static final int ACTION_HOME = 1024;

    public ShareAction(IViewHandle viewHandle, IModuleHandle moduleHandle) {
        super(viewHandle, moduleHandle);
    }

}
