/*
 * Decides at launch whether to show the current ad page. The ad is shown only in portrait, only
 * when there is a current ad, and only if its file exists. Showing it goes to NaviAdPage without
 * finishing this task; otherwise an ad fetch is scheduled and the task finishes.
 */
package com.ellaza.android.task;

import com.ellaza.android.bean.user.AdvertiseBean;
import com.ellaza.android.controller.AdvertiseImageChecker;
import com.ellaza.android.manager.ads.AdManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.ad.NaviAdPage;

import java.io.File;

/**
 * Description: 广告页加载
 */
public class AdvertiseTask extends BaseTask {

    @Override
    public void doWork() {
        boolean canShowAd = false;
        boolean isPortrait = !LayoutUtils.isNotPortrait();

        if (isPortrait) {
            AdvertiseBean bean = AdManager.getCurrentAd();
            if (bean != null) {
                // An ad of type "1" with no bitmap from the checker is never shown, even when its
                // file exists.
                if (bean.getAdverType().equals("1") && !AdvertiseImageChecker.getInstance().hasBitmap(bean)) {
                    // 图片广告没有可用图片，不展示广告
                }else{

                    File file = new File(AdManager.buildFilePath(bean));
                    canShowAd = file.exists();
                }
            }
        }
        showAdOrNext(canShowAd);
    }

    private void showAdOrNext(boolean show) {
        if (show) {
            PageManager.go(new NaviAdPage());
        } else {
            AdManager.getInstance().scheduleFetch();
            finish();
        }
    }
}
