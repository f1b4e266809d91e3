/*
 * Shows province data in a child list viewer, or an empty-state hint when the controller has none.
 * Province data and download sizes come from the ClientAppController singleton, and
 * refreshDataList is the one place that switches between hint and list; it is marked for the
 * did-sync-data event and is also called after a download finishes. appear binds the two
 * go-to-download actions to the data store page and, when backing into this viewer, clears
 * disconnected device status. Layout, view binding and event registration come from
 * TransportDataListMViewerAspect, whose registerEvents hook the constructor runs.
 */
package com.ellaza.android.viewer.transport;

import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.transport.SyncDataCommand;
import com.ellaza.android.controller.ClientAppController;
import com.ellaza.android.controller.TransportServerController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.HintViewer;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * 数据同步的列表viewer
 */
@ViewerSetting(
        layoutIds = R.layout.lay_transport_data_list_mviewer
)
public class TransportDataListMViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
    private static org.aspectj.lang.JoinPoint.StaticPart joinPointStaticPart = null;
    /**
     * Fetched in the constructor; the event handlers read the province list and download sizes
     * from it.
     */
    private ClientAppController dataController;

    @ViewInject(R.id.rv_data_can_send)
    TransportDataSendViewer dataList;

    @InjectView(R.id.btn_goto_download)
    View gotoDownloadButton;

    @ViewInject(R.id.empty_data_hint)
    HintViewer emptyDataHint;

    private AnnotationProvider annotationDelegate;
    private InjectViewListener viewInjector;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("TransportDataListMViewer.java", TransportDataListMViewer.class);
        joinPointStaticPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.transport.TransportDataListMViewer", "", "", ""), 40);
    }

    @Override
    public Annotation getAnnotation(Class cls) {
        // The provider is created on first lookup and reused.
        if (annotationDelegate == null) {
            annotationDelegate = TransportDataListMViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationDelegate.getAnnotation(cls);
    }

    @Override
    public void injectView() {
        // Both inject methods share one lazily created injector.
        if (viewInjector == null) {
            viewInjector = TransportDataListMViewerAspect.getInstance().createInjectViewListener(this);
        }
        viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = TransportDataListMViewerAspect.getInstance().createInjectViewListener(this);
        }
        viewInjector.injectViewToSubViewer();
    }

    public TransportDataListMViewer() {
        org.aspectj.lang.JoinPoint jp = org.aspectj.runtime.reflect.Factory.makeJP(joinPointStaticPart, this, this);
        // The finally makes registerEvents run even if getInstance throws, though that exception
        // still leaves the constructor.
        try {
            dataController = ClientAppController.getInstance();
        } finally {
            TransportDataListMViewerAspect.getInstance().registerEvents(jp);
        }
    }

    @Override
    public void appear() {
        // Listeners are set again on every appear, replacing the button's previous click listener.
        bindListeners();
        // Disconnected device status is cleared only when isBacking() reports true.
        if (isBacking()) {
            TransportServerController.TransportInstanceHolder.INSTANCE.clearDisconnectedDeviceStatus();
        }
    }

    private void bindListeners() {
        // Guarded by isInitViewer(); when it is false no listener is set.
        if(isInitViewer()) {
            gotoDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button and the hint action both open a new DataStorePage.
                    PageManager.go(new DataStorePage());
                }
            });
            emptyDataHint.setActionListener(new HintViewer.ActionListener() {
                @Override
                public void onAction() {
                    PageManager.go(new DataStorePage());
                }
            });

        }
    }

    /**
     * 当下载完毕的时候,传输列表应该刷新
     */
    @ClickAnno(R.id.event_download_state_changed)
    public void onDownloadFinished() {
        // Logs only when the transport-server tag is loggable at DEBUG, though the message goes
        // out at info level.
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, " -->> 下载已完成");
        }
        // The remaining size is set to the downloaded size before the list is refreshed.
        dataController.getDataInfo().setRemainSize(dataController.getDownloadedSize());
        refreshDataList();
    }

    /**
     * 刷新当前的数据列表
     */
    @ClickAnno(R.id.event_did_sync_data)
    public void refreshDataList() {
        List<ProvinceBean> provinceList = dataController.getProvinceList();
        // A null or empty list takes the same path; returning here leaves the list view GONE until
        // a later call finds provinces.
        if (provinceList == null || provinceList.size() == 0) {
            emptyDataHint.showHint(1);
            emptyDataHint.setContentVisible(true);
            dataList.getContentView().setVisibility(View.GONE);
            return;
        }

        // The hint is hidden and the list shown together, so only one of the two is visible at a
        // time.
        emptyDataHint.setContentVisible(false);
        dataList.getContentView().setVisibility(View.VISIBLE);
        dataList.onProvinceListReceived(provinceList);
    }

    @ClickAnno(
            value = 2131558447,
            flag = 2
    )
    public void onConnectionUpdated() {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, " -->> 连接更新了");
        }
        // Each connection update sends a new SyncDataCommand through the shared transport server
        // controller.
        TransportServerController.TransportInstanceHolder.INSTANCE.sendCommand(new SyncDataCommand());
    }

    /**
     * Shows this viewer's content only while the target client is connected, otherwise hides it.
     */
    public void refreshVisibility() {
        if (TransportServerController.TransportInstanceHolder.INSTANCE.isTargetClientConnected()) {
            setContentVisible(true);
        } else {
            setContentVisible(false);
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden content takes no layout space.
     */
    public void setContentVisible(boolean isVisible) {
        if(isVisible) {
            getContentView().setVisibility(View.VISIBLE);
        } else {
            getContentView().setVisibility(View.GONE);
        }
    }

}
