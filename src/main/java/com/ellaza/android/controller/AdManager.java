/*
 * Builds and wires express ads from the openadsdk library. createAdSlot describes a request for
 * one ad sized to the screen width, and createAdNative2 gives a loader. bindExpressAd or
 * setDislikeCallback then attach listeners to an ad the caller has already loaded. A rendered ad
 * view replaces whatever the container held. The custom dislike dialog either clears and hides
 * that container or reports the chosen reason to a DislikeCallback. The dialog's reason list is
 * built once and kept in the singleton, so every dialog gets the same list.
 */
package com.ellaza.android.controller;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.manager.ads.TtAdSdkHelper;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.widget.CustomDislikeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告
 *
 */
public class AdManager {
    /**
     * The three slot ids are read from string resources when the class is first loaded, so
     * GlobalUtil.getResources() must already work before any AdManager member is touched.
     */
    public static final String userCenterId= GlobalUtil.getResources().getString(R.string.navi_app_tt_ad_user_center_id );
    public static final String searchCenterId= GlobalUtil.getResources().getString(R.string.navi_app_tt_ad_search_center_id);
    public static final String planRouteCenterId= GlobalUtil.getResources().getString(R.string.navi_app_tt_ad_plan_route_center_id);
    /**
     * Cached dislike reasons, null until buildFilterWords first runs; after that the same list
     * instance is handed to every dialog, so any change to it is seen by later dialogs.
     */
    private List<FilterWord> filterWords;

    private AdManager(){

    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class-loading rules
     * make that creation happen once.
     */
    private static class AdInstanceHolder {
        private final static AdManager INSTANCE = new AdManager();
    }
    public static AdManager getInstance() {
        return AdInstanceHolder.INSTANCE;
    }

    /**
     * 创建广告位对象
     */
    public AdSlot createAdSlot(String codeId) {
        // Asks for one ad with deep links allowed; the express view width is the screen width
        // (index 0 of getScreenSize) passed through LayoutUtils.px2dp, and the height is 0.
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(LayoutUtils.px2dp(DeviceUtil.getScreenSize()[0]),0)

                .setImageAcceptedSize(1,1)
                .build();
    }

    /**
     * 实例化广告加载对象
     */
    public TTAdNative createAdNative2() {
        // Each call makes a new loader from the SDK manager held by TtAdSdkHelper, bound to the
        // context GlobalUtil supplies.
        TTAdManager adManager = TtAdSdkHelper.getAdManager();
        return adManager.createAdNative(GlobalUtil.getContext());
    }

    /**
     * 设置广告视图的交互监听
     */
    public void setExpressListener(TTNativeExpressAd ad,TTNativeExpressAd.ExpressAdInteractionListener listener){

        ad.setExpressInteractionListener(listener);
    }

    public void bindExpressAd(TTNativeExpressAd ad, boolean showDislikeDialog, @NonNull final ViewGroup container){
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // A null view is ignored; otherwise the container is shown and cleared before the
                // add, so repeated renders leave only the latest view in it.
                if(view!=null){
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    container.addView(view);
                }
            }
        });
        Log.e("she","showDislikeDialog = "+showDislikeDialog);
        // The dislike dialog is attached only on request; without it nothing in this method ever
        // hides the container.
        if (showDislikeDialog) {
            showDislikeWidget(ad,container);
        }
        //设置下载监听
        if (ad.getInteractionType() == 4) {
            // The download listener is registered only when getInteractionType() returns 4; for
            // any other type no download listener is set here.
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }
            });
        }
    }


    /**
     * 添加自定义的dislike对话框
     */
    public void showDislikeWidget(TTNativeExpressAd ad, final ViewGroup container){
        List<FilterWord> filterWords= buildFilterWords();

        CustomDislikeDialog customDislikeDialog = new CustomDislikeDialog(GlobalUtil.getMainActivity(),
                filterWords);
        // Any reason the user chooses clears and hides the container, whichever FilterWord was
        // picked.
        customDislikeDialog.setListener(new CustomDislikeDialog.OnFilterWordClickListener(){
            @Override
            public void onFilterWordClick(FilterWord filterWord) {
                //用户选择不喜欢原因后，移除广告展示
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        });
        ad.setDislikeDialog(customDislikeDialog);
    }


    public void setDislikeCallback(TTNativeExpressAd ttNativeExpressAd,DislikeCallback callback){

        List<FilterWord> filterWords= buildFilterWords();
        CustomDislikeDialog customDislikeDialog = new CustomDislikeDialog(GlobalUtil.getMainActivity(),
                filterWords);
        customDislikeDialog.setListener(new CustomDislikeDialog.OnFilterWordClickListener(){
            @Override
            public void onFilterWordClick(FilterWord filterWord) {
                // A null callback is allowed: the dialog is still attached, and a choice then does
                // nothing here.
                if(callback!=null){
                    callback.onDislike(filterWord);
                }
            }
        });
        ttNativeExpressAd.setDislikeDialog(customDislikeDialog);
    }

    /**
     * 返回dislike对话框展示的内容
     */
    private List<FilterWord> buildFilterWords() {
        // Built lazily on first use with three reasons; all three carry id "1", so they differ
        // only by name.
        if (filterWords == null) {
            filterWords = new ArrayList<>();
            FilterWord filterWord = new FilterWord();
            filterWord.setName("看过了");
            filterWord.setId("1");
            filterWords.add(filterWord);
            FilterWord filterWord2 = new FilterWord();
            filterWord2.setName("不感兴趣");
            filterWord2.setId("1");
            filterWords.add(filterWord2);
            FilterWord filterWord3 = new FilterWord();
            filterWord3.setName("广告太多");
            filterWord3.setId("1");
            filterWords.add(filterWord3);
        }
        return filterWords;
    }


    /**
     * Receives the FilterWord the user picked in the dialog set up by setDislikeCallback.
     */
    public interface DislikeCallback{
        void onDislike( FilterWord filterWord);
    }
}
