/*
 * Pages comment records for an item id from a remote search service into a lazily filled list.
 * getValues and getNext advance a page counter and call getComment, which builds the request URL
 * and starts a download. The download listener parses the body and posts it to mHandler, which
 * passes the rows to the callback saved by getValues and reports a status to the optional
 * DataResponseHandler. The loading flag and the last HTTP status are shared between each request
 * and its listeners.
 */
package com.ellaza.android.widget.lazyloading;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ellaza.android.datamodel.CommentInfo;
import com.ellaza.android.datamodel.DataAnalysis;
import com.ellaza.android.mapbarmap.DebugManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerStateListener;

import java.net.HttpURLConnection;

public class CommmentDataLoaderHandler implements DataLoaderHandler<CommentInfo> {

    /**
     * Total item count from the first non-empty result; zero until one arrives.
     */
    private int mMaxItems;

    private Context mContext;

    private String mNid;
    /**
     * Last requested page; incremented before each request, so the first request asks for page 1.
     */
    private int nCurrentPage = 0;
    /**
     * Rows per page; getNext may lower it for good once the cap is reached.
     */
    private int nCurrentCount = 15;
    /**
     * Cap on rows fetched in total, set to 300 by the constructor.
     */
    private int MAX_ITEMS = 0;
    private DataResponseHandler<DataResult<CommentInfo>> mResponse;
    private DataLoadedCallback<CommentInfo> mCallback;

    public CommmentDataLoaderHandler(Context _context, String _nid,
            DataResponseHandler<DataResult<CommentInfo>> response) {
        this.MAX_ITEMS = 300;
        this.mContext = _context;
        this.mNid = _nid;
        this.mResponse = response;
    }

    @Override
    public int getMaxItems() {
        return mMaxItems;
    }

    /**
     * True from the start of getComment until its download ends, with or without data.
     */
    private boolean mLoading;

    @Override
    public void getNext(DataLoadedCallback<CommentInfo> callback) {

        // End position of the next page: the rows already covered plus one more page.
        int maxSize = nCurrentPage * nCurrentCount + nCurrentCount;
        boolean isOverMaxItems = false;
        int nLastGetCommentCount = 0;
        // With 15 rows per page, page 19 gives 19*15+15 = 300, which is not above the cap of 300,
        // so page 20 is requested with 15 rows.
        if (maxSize > MAX_ITEMS) {

            // Rows left under the cap; stored as the new page size, so later requests use it too.
            nLastGetCommentCount = MAX_ITEMS - nCurrentPage * nCurrentCount;
            maxSize = MAX_ITEMS;
            isOverMaxItems = true;
        }

        if (isOverMaxItems) {
            nCurrentPage++;
            nCurrentCount = nLastGetCommentCount;
            getComment(mNid, nCurrentPage, nCurrentCount, false);
        } else {
            nCurrentPage++;
            getComment(mNid, nCurrentPage, nCurrentCount, false);
        }

    }

    @Override
    public void getValues(DataLoadedCallback<CommentInfo> callback) {
        // The callback is saved only here, so getValues must run before results from getNext are
        // delivered.
        this.mCallback = callback;
        nCurrentPage++;
        getComment(mNid, nCurrentPage, nCurrentCount, false);
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @SuppressWarnings("unchecked")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case 0:
                // 获取点评成功,但是可能是空
                DataResult<CommentInfo> rst = (DataResult<CommentInfo>) msg.obj;

                int pageNum = msg.arg1;

                int state = 0;
                // A missing or zero-count result gives the callback a null list; state -1 is
                // reported only for the first page.
                if (rst == null || rst.maxItems == 0) {
                    if (pageNum == 1) {
                        state = -1;
                    }
                    mCallback.dataLoaded(null);
                } else {
                    if (mMaxItems == 0) {
                        mMaxItems = rst.maxItems;
                    }
                    mCallback.dataLoaded(rst.values);
                }
                if (mResponse != null) {
                    mResponse.resultAvailable(state, rst);
                }
                break;
            case -1:
                // 获取点评失败
                if (currentHttpState != HttpURLConnection.HTTP_OK) {
                    Toast.makeText(mContext, R.string.connect_service_fail, Toast.LENGTH_SHORT)
                            .show();
                }
                mCallback.dataLoaded(null);
                break;

            }

        };

    };

    public void getComment(String _nid, final int pageNum, int rowNum, boolean useCache) {
        mLoading = true;
        StringBuilder sb = new StringBuilder();
        sb.append("http://service.example/").append("search/?gb=02&").append("&tp=").append("41_1")
                .append("&ch=").append("UTF-8").append("&pn=").append(pageNum).append("&rn=")
                .append(rowNum);
        // The q parameter is added only for a non-empty id.
        if (!TextUtils.isEmpty(_nid)) {
            sb.append("&q=").append(_nid);
        }

        String url = sb.toString();
        DebugManager.println("CommmentDataLoaderHandler", "getComementUrl===" + url);
        HttpHandler http =
                new MapHttpHandler(mContext, 3, 0, useCache, (short) 2);
        http.setRequestUrl(url);
        http.setHttpHandlerListener(new HttpHandlerStateListener() {

            @Override
            public void setHttpResponseState(HttpHandler http, int resCode) {
                // Saved for the failure branch of mHandler, which reads it after the download
                // ends.
                currentHttpState = resCode;
                DebugManager.println("CommmentDataLoaderHandler", "currentHttpState="
                        + currentHttpState);

            }
        });
        http.setHttpListener(new HttpConnectionListener() {

            @Override
            public void downloadEnd(HttpHandler http, Object result) {
                // Cleared before the message is posted, so isLoading already reads false when the
                // callback runs.
                mLoading = false;
                if (result != null) {

                    // Parsing happens here, so mHandler receives only the DataResult, which it
                    // still checks for null.
                    DataResult<CommentInfo> rst = DataAnalysis.getAllCommentinfos((String) result);
                    Message msg = mHandler.obtainMessage(0, rst);
                    msg.arg1 = pageNum;
                    msg.sendToTarget();
                } else {
                    Message msg = mHandler.obtainMessage(-1);
                    msg.sendToTarget();
                }

            }


        });

        http.execute();

    }

    /**
     * Latest HTTP status from the state listener; 0 until a request reports one.
     */
    private int currentHttpState = 0;

}
