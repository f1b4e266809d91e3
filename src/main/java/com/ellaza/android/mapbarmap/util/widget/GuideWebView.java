package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.map.view.AhdGuideView;
import com.ellaza.android.mapbarmap.map.view.act.WQADWebView;

public class GuideWebView extends WQADWebView {
    /**
     * Shortcut choice made by the page; false until a /guide/shortcut link sets it, and kept
     * across later links.
     */
    private boolean bCheckbox = false;
    private Context mContext;

    public GuideWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initview();
    }

    public GuideWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initview();
    }

    public GuideWebView(Context context) {
        super(context);
        mContext = context;
        initview();
    }

    /**
     * Runs the same steps as the /guide/exit link; the client posts it to the application handler
     * for the browser paths.
     */
    public void enterGuide() {
        if (bCheckbox) {
            AhdGuideView.checkAndCreateShortcut();

        }
        AhdGuideView.enter();
    }

    private void initview() {
        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean override = false;
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if ("mapbar".equals(scheme)) {
                    String host = uri.getHost();
                    if ("embeddedWeb".equals(host)) {
                        String path = uri.getPath();
                        if ("/guide/exit".equals(path)) { // 进入导航
                            if (bCheckbox) {
                                AhdGuideView.checkAndCreateShortcut();

                            }
                            AhdGuideView.enter();
                            // Returning true stops the WebView from loading the mapbar URL itself.
                            override = true;
                        } else if ("/guide/shortcut".equals(path)) { // 设置快捷方式
                            String bool = uri.getQueryParameter("create");

                            if (bool != null) {
                                // Boolean.valueOf yields true only for "true" in any letter case,
                                // so create=1 or create=yes sets false; a link without create
                                // leaves the flag unchanged.
                                bCheckbox = Boolean.valueOf(bool);
                            }
                            override = true;
                        } else if("/android_3in1/show/page/".equals(path)||"/browser".equals(path)||"/system/browser".equals(path)){
                            // Posting defers enterGuide until this callback has returned; override
                            // is still false here, so the WebView goes on to load the URL.
                            NaviApplication.getHandler().post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    enterGuide();
                                    
                                }
                            });
                            
                            return override;
                        }
                    }
                }
                return override;
            }

        });
    }

}
