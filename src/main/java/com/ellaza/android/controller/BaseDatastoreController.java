/*
 * Base class for datastore screens. The show, resume and hide callbacks track whether the screen
 * is in front, which decides whether a no-space toast appears. A task runs only after a network
 * check: mobile data asks for confirmation in a dialog, no connection shows a toast, and any other
 * connection runs it at once. calcRequiredSize estimates the storage a set of items needs, using
 * the items a subclass returns from getDatastoreItem, and isStorageEnough compares that estimate
 * with free space.
 */
package com.ellaza.android.controller;

import android.support.annotation.NonNull;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore2.UI_STATUS;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.path.AppPathUtil;
import com.ellaza.android.util.dialog.WifiDownloadDialog;

import java.util.Set;

public abstract class BaseDatastoreController {
  /**
   * 10 MiB (10,485,760 bytes), reserved for each item that still has bytes left.
   */
  private static final long MIN_DOWNLOAD_RESERVE = 10 * 1024 * 1024;
  /**
   * 600 MiB (629,145,600 bytes); the int product stays below the int limit, so it does not
   * overflow.
   */
  private static final long MAX_DOWNLOAD_RESERVE = 60 * 1024 * 1024 * 10;

  private WifiDownloadDialog dialog;
  /**
   * Null until onShow or onResume runs, so showNoSpaceTip stays silent before that.
   */
  private UI_STATUS uiStatus;

  public UI_STATUS getUiStatus() {
    return uiStatus;
  }

  public void onShow() {
    uiStatus = UI_STATUS.STATUS_FRONT;
  }

  public void onResume() {
    uiStatus = UI_STATUS.STATUS_FRONT;
  }

  public void onHide() {
    uiStatus = UI_STATUS.STATUS_BACKGROUND;
  }

  public void onCreate() {
  }

  public void onStart() {
  }

  public void onStop() {
  }

  /**
   * Returns true only when this call closed a dialog that was showing.
   */
  public boolean dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
      return true;
    } else {
      return false;
    }
  }

  public abstract LogicDatastoreItem getDatastoreItem(String key);

  /**
   * The dialog is created on first use and then reused; each call replaces its callback, so
   * confirming runs only the latest runnable.
   */
  protected void runWithDialog(final Runnable runnable) {
    if (dialog == null) {
      dialog = new WifiDownloadDialog();
    }
    dialog.setCallback(new WifiDownloadDialog.DownloadConfirmListener() {
      @Override
      public void onConfirm() {
        runnable.run();
      }
    });
    dialog.show();
  }

  protected void runIfNetworkAvailable(@NonNull Runnable runnable) {
    // Mobile data is checked first, so a mobile connection always asks for confirmation before the
    // task runs.
    if (NetStatusManager.getInstance().getNetType().isMobile()) {
      runWithDialog(runnable);
    } else if (!NetStatusManager.getInstance().isConnected()) {
      ToastUtil.showShort(GlobalUtil.getContext().getString(R.string.datastore_nonet));
    } else {
      runnable.run();
    }
  }

  /**
   * 计算给定数据所需要的本地存储空间，不是所有的数据
   */
  protected long calcRequiredSize(Set<String> keys) {
    long totalLeft = 0;
    long totalReserve = 0;
    // Starts at the 600 MiB cap and grows only when a single item's own reserve exceeds it.
    long maxReserve = MAX_DOWNLOAD_RESERVE;
    for (String key : keys) {
      LogicDatastoreItem item = getDatastoreItem(key);
      long left = 0;
      long resereve = 0;
      // Download types other than these two add neither bytes nor reserve; every key must resolve
      // to an item, since the item is used without a null check.
      switch (item.getDownloadType()) {
        case TYPE_NONE:
          left = item.getTotalSize() - item.getDownloadedSize();
          if (left > 0) {
            resereve = MIN_DOWNLOAD_RESERVE;
          }
          break;
        case TYPE_NEED_UPDATE:
          left =
              item.getIncrementUpdateDataSize()
                  - item.getDownloadedSize();
          if (left > 0) {
            // An update reserves twice the increment plus 10 MiB, e.g. a 400 MiB increment
            // reserves 810 MiB.
            resereve = MIN_DOWNLOAD_RESERVE + item.getIncrementUpdateDataSize() * 2;
          }
          break;
      }

      maxReserve = resereve > maxReserve ? resereve : maxReserve;
      if (left < 0) { // 每个下载项都会有预留保护，不能出现负数
        if (Log.isLoggable(LogTag.DATA_STORE, Log.INFO)) {
          Log.w(LogTag.DATA_STORE, " -->> , this = " + this + ", 增量更新，但是已下载数据尺寸"
              + "大于增量更新包尺寸" + item.getDownloadedSize() + " " + item.getIncrementUpdateDataSize() + " "
              + item.getTotalSize());
        }
        left = 0;
      }
      totalLeft += left;
      totalReserve += resereve;
    }

    // The reserve added is the smaller of the summed reserves and maxReserve. Three new items with
    // 100 MiB left give 300 plus 30, so 330 MiB; one 400 MiB update gives 400 plus 810, so 1210
    // MiB; an empty set gives 0.
    if (totalReserve > maxReserve) {// 仅取最大的预留空间
      totalLeft += maxReserve;
    } else {
      totalLeft += totalReserve;
    }

    return totalLeft;
  }

  protected boolean isStorageEnough(Set<String> keys) {
    long freeSpace = AppPathUtil.getStorage(true).getQuota().getFreeSpace();
    long neededSize = calcRequiredSize(keys);
    // Strict comparison: free space exactly equal to the need counts as not enough.
    boolean enough = freeSpace > neededSize;
    if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
      Log.i(LogTag.DATA_STORE, "isStorageEnough: " + enough + " " + freeSpace + " " + neededSize);
    }
    return enough;
  }

  protected void showNoSpaceTip() {
    if (uiStatus == UI_STATUS.STATUS_FRONT) { // 只有前台再提示
      ToastUtil.showShort(GlobalUtil.getContext().getString(R.string.datastore_nospace));
    }
  }
}
