/*
 * Shows the search results held in ResultContainer.search_results_rt as a list, and pages through
 * them by sending the search request again. ResultAdapter lays out a top ad, the POIs, a bottom ad
 * and zero, one or two paging rows. Tapping a POI returns its index to the calling activity.
 * Tapping a paging row saves the old page, changes the shared ResultContainer.mPageIndex and calls
 * loadData. The download callback stores the parsed POIs in the shared container and posts 0 or 1
 * to mHandler, which either rebuilds the title and list or restores the saved page and shows a
 * toast.
 */
package com.ellaza.android.mapbarmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.ads.AdView;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.datamodel.DataAnalysis;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerStateListener;
import com.ellaza.android.mapbarmap.util.Utils;

import java.util.Vector;

public class SearchListRTActivity extends MSubActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private ListView lv_search_result_list;
    private ProgressDialog mProgressDialog;
    /**
     * Message codes posted to mHandler; downloadEnd sets okFlag to 0 and errFlag to 1 before
     * sending, which match the handler's case 0 (show results) and case 1 (report failure).
     */
    private int okFlag = 0,
                errFlag = 0;
    /**
     * Last HTTP state reported by the request's state listener; the failure toast checks it
     * against 200 to choose between a data failure message and a connection failure message.
     */
    private int currentHttpState = 0;
    /**
     * Page index in effect before a paging click, copied back into ResultContainer.mPageIndex when
     * the request fails or is cancelled, so the shared page number still matches the list on
     * screen.
     */
    private int mLastPageIndex = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_search_list);
        setTitle();
        lv_search_result_list = (ListView) findViewById(R.id.lv_search_result_list);
        // The adapter reads the shared result vector and page counters once, when it is built, so
        // it must be rebuilt (as setInfo does) after they change.
        lv_search_result_list.setAdapter(new ResultAdapter(this,ResultContainer.search_results_rt));
        lv_search_result_list.setOnItemClickListener(this);
    } 

    /**
     * Clears the shared search state in ResultContainer before finishing with RESULT_CANCELED;
     * onKeyDown sends the Back key here instead of the default finish.
     */
    private void backActivity() {
        ResultContainer.mStateTarget = 2;
        ResultContainer.destroy(39);
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backActivity();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    @Override
    public void onClick(View v) {
    }
    
    /**
     * Gives the calling activity the 0-based index of the tapped POI in search_results_rt under
     * the extra POI_LIST_POSITION, after setting both ResultContainer targets to 39.
     */
    private void returnResult(int position){
        Intent intent = new Intent();  
        ResultContainer.mDetailTarget = 39;
        ResultContainer.mStateTarget = 39;
        intent.putExtra("POI_LIST_POSITION", position);  
        setResult(RESULT_OK, intent);
        finish();
    }
    
    private void loadData(){
        // getUrl reads ResultContainer.mPageIndex, so onItemClick must change the index before
        // calling here; dataType 2 is the only value downloadEnd acts on.
        String url = getUrl();
        getDataFromNet(url, 3, 0, 2, "请稍等","正在搜索中...");
    }
    
    private void setInfo(){
        // Called from mHandler once new results are stored; a fresh adapter recomputes the row
        // count and the paging rows for the new page.
        setTitle();
        lv_search_result_list.setAdapter(new ResultAdapter(this,ResultContainer.search_results_rt));
    }

    /**
     * Rows are laid out as: row 0 is the top ad, rows 1 to nCurrentCount are POIs, row
     * nCurrentCount+1 is the bottom ad, and any later rows are paging rows.
     */
    private class ResultAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private int mCount;
        private int nTotalPage = 0;
        private int nCurrentPage = 0;
        private int nCurrentCount = 0;
        private Vector<POIObject> mPois = null;
        
        class ViewHolder {
            TextView text1;
            TextView text2;
            TextView text3;
        }
        
        class ViewAdHolder{
            AdView ad;
        }
        
        class ViewPageHolder{
            TextView pageState;
        }
        
        public ResultAdapter(Context context,Vector<POIObject> vPois) {
            super();
            mInflater = LayoutInflater.from(context);
            mPois = vPois;
            if(mPois != null){
                // 头部广告位 + POI列表 + 底部广告位
                nTotalPage = ResultContainer.mRTPage;
                nCurrentPage = ResultContainer.mPageIndex;
                nCurrentCount = mPois.size();
                
                // For example, 10 POIs on page 2 of 5 give 14 rows, with Previous at row 12 and
                // Next at row 13. Page 1 or page 5 gives 13 rows with one paging row at 12, and a
                // single page gives 12 rows with no paging row.
                if(nTotalPage == 1){
                    //只有一页,不显示翻页项
                    mCount = nCurrentCount + 4 - 2;
                }
                else if(nCurrentPage == 1 || nCurrentPage == nTotalPage){
                    //第一页或者最后一页
                    mCount = nCurrentCount + 4 - 1;
                }
                else{
                    //中间页显示上一页和下一页
                    mCount = nCurrentCount + 4;
                }
                
            }else
                mCount = 0;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object getItem(int position) {
            // Returns the row position rather than a POI; click handling maps positions to POIs
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            ViewAdHolder adHolder = null;
            ViewPageHolder pgHolder = null;
            final POIObject poi;
            // Row index minus one is the element index in mPois, so row 1 shows the first POI.
            if (position > 0 && position < nCurrentCount+1){
                //非首末页广告位
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.result_list_item, null);
                    holder = new ViewHolder();
                    holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                    holder.text2 = (TextView) convertView.findViewById(R.id.text2);
                    holder.text3 = (TextView) convertView.findViewById(R.id.text3);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if(mPois != null && position-1 < mPois.size()){
                    poi = mPois.elementAt(position-1);
                    
                    String name = Utils.formatStr(poi.getName());
                    String address = Utils.formatStr(poi.getAddress());
                    // formatHightLight returns null when no character of the name occurs in the
                    // keyword, and then the plain "position.name" text is shown instead.
                    Spanned tmpName = formatHightLight(position,name);
                    if(tmpName != null && !"".equals(tmpName)){
                        holder.text1.setText(tmpName);
                    }
                    else{
                        holder.text1.setText(position+"."+name);
                    }
                    holder.text2.setText(address);
                    // text3 shows the direction plus the formatted distance only for a positive
                    // distance; otherwise its text is cleared.
                    if(poi.getDis()>0){
                        holder.text3.setVisibility(View.VISIBLE);
                        holder.text3.setText(poi.getDirection()+Utils.formatKM(poi.getDis()));
                    }
                    else{
                        holder.text3.setText("");
                    }
                    ImageView ivNav = (ImageView)convertView.findViewById(R.id.icon2);
                    ivNav.setVisibility(View.VISIBLE);
                    // A new listener is attached on every bind, so a recycled icon opens the POI
                    // bound to it most recently.
                    ivNav.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            StringBuilder sb = new StringBuilder();
                            // Longitude and latitude are divided by 100000, so a stored longitude
                            // of 11639800 becomes 116.398 in the nav: URI.
                            sb.append("nav:").append(poi.getName()).append(",").append(poi.getLon()/100000.0)
                                   .append(",").append(poi.getLat()/100000.0);
                           // If starting an activity for the nav: URI throws, the exception is
                           // caught and the list stays as it is.
                           try{
                               Intent MapIntent2 = new Intent(Intent.ACTION_VIEW,Uri.parse(sb.toString()));  
                               MapIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                               v.getContext().startActivity(MapIntent2);
                           }catch(Exception e){
                               
                           }
                        }
                    });
                }
            }else if(position == 0){
                // The top ad is set up only when its row is first inflated, using the current
                // search keyword; a recycled convertView is returned unchanged.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.search_list_ad_item, null);
                    adHolder = new ViewAdHolder();
                    adHolder.ad = (AdView)convertView.findViewById(R.id.ad_search_list);
                    if(ResultContainer.searchKey_data != null){
                        adHolder.ad.setKeyWord(ResultContainer.searchKey_data.getKeyword());
                    }
                    adHolder.ad.setVisibility(View.VISIBLE);
                    convertView.setTag(adHolder);
                } 
            }else if(position == nCurrentCount+1){
                //搜索结果列表尾部广告位
                if (convertView == null) {
                    // The bottom ad gets a null keyword, unlike the top ad.
                    convertView = mInflater.inflate(R.layout.search_list_ad_item, null);
                    adHolder = new ViewAdHolder();
                    adHolder.ad = (AdView)convertView.findViewById(R.id.ad_search_list);
                    adHolder.ad.setKeyWord(null);
                    adHolder.ad.setVisibility(View.VISIBLE);
                    convertView.setTag(adHolder);
                }
            }else{
                
                // Row nCurrentCount+2 reads Previous only when the current page is past page 1. On
                // page 1 the single paging row reads Next, and on a middle page row
                // nCurrentCount+3 reads Next.
                if(nTotalPage>1){
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.page_list_item, null);
                        pgHolder = new ViewPageHolder();
                        pgHolder.pageState = (TextView)convertView.findViewById(R.id.page_btn);
                        convertView.setTag(pgHolder);
                    }else{
                        pgHolder = (ViewPageHolder)convertView.getTag();
                    }
                    
                    if(nCurrentPage > 1 && position == (nCurrentCount+2)){
                        pgHolder.pageState.setText(R.string.previous_page);
                    }
                    else {
                        pgHolder.pageState.setText(R.string.next_page);
                    }
                }
                else{
                    // With a single page, mCount leaves no rows after the bottom ad, so this
                    // branch only inflates a POI-layout row to have a view to return.
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.result_list_item, null);
                    }
                }
            }
            // Each view's id is set to its row position.
            convertView.setId(position);
            return convertView;
        }
        
        @Override
        public int getItemViewType(int position) {
            // Types match getView's branches: 0 is the top ad, 1 a POI, 2 the bottom ad and 3 a
            // paging row. ListView then recycles a convertView only into a row of the same kind,
            // so the tag casts in getView get the holder class they expect.
            return  position == 0?0:
                                   (position>0 && position<nCurrentCount+1)?
                                   1:
                                   position == nCurrentCount+1?
                                   2:
                                   3;
        }

        @Override
        public int getViewTypeCount() {
            // Three types can occur with a single page (no paging rows) and four when paging rows
            // exist; with no results the adapter has no rows and 2 is returned.
            if(mCount == 0 ) {
                return 2;
            }
            else if(nTotalPage == 1){
                return 3;
            }
            
            return 4;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
            long id) {
        // Nothing happens until a result vector exists.
        if(ResultContainer.search_results_rt == null){
            return ;
        }
        // Rows 1 to size map to POI indexes 0 to size-1; row 0 and row size+1 are ads, and
        // clicking them does nothing.
        if(position > 0 && (position-1) < ResultContainer.search_results_rt.size()){
            returnResult( position-1);
        }
        else if (position >= ResultContainer.search_results_rt.size()+2) {
            mLastPageIndex = ResultContainer.mPageIndex;
            // Row size+2 means Previous only after page 1, matching the labels set in getView; any
            // other paging row moves forward one page.
            if(ResultContainer.mPageIndex > 1 && position == ResultContainer.search_results_rt.size()+2){
                ResultContainer.mPageIndex--;
            }else
                ResultContainer.mPageIndex++;
            loadData();
        }
    }
    
    /**
     * Joins the search type and keyword with a space when both are non-empty, otherwise uses
     * whichever one is non-empty. The title shows a not-found message when there are no results,
     * and otherwise the page as current/total, for example 2/5, followed by the search words.
     */
    public void setTitle(){
        String toastWord = "";
        if (ResultContainer.searchKey_data != null) {
            String keyword = ResultContainer.searchKey_data.getKeyword();
            String type = ResultContainer.searchKey_data.getType();
            if (!"".equals(type)) {
                toastWord = type;
                if (!"".equals(keyword)) {
                    toastWord = toastWord + " " + keyword;
                }
            } else if (!"".equals(keyword)) {
                toastWord = keyword;
            }
        }

        StringBuilder titleSB = new StringBuilder("");
        titleSB.append("搜索结果");
        if (ResultContainer.search_results_rt == null || ResultContainer.search_results_rt.isEmpty()) {
            titleSB.append("：未找到“" + toastWord + "”相关的信息");
        } else {
            titleSB.append(ResultContainer.mPageIndex).append("/")
                    .append(ResultContainer.mRTPage).append("：“")
                    .append(toastWord + "”");
        }
        setTitle(titleSB.toString());
    }
    
    /**
     * Highlights one character at a time: each character of strWord that occurs anywhere in the
     * keyword is wrapped in a red font tag, and the text is prefixed with "position." unless
     * position is -1. For keyword "ab", the name "cba" at position 3 becomes "3.c" followed by a
     * red "b" and a red "a". Null is returned for a null word, a missing keyword or no matched
     * character.
     */
    private Spanned formatHightLight(int position,String strWord){
        if(strWord == null){
            return null;
        }
        boolean bRe = false;
        StringBuffer sb = new StringBuffer();
        if(position!=-1){
            sb.append(position+".");
        }
        if(ResultContainer.searchKey_data != null 
                && ResultContainer.searchKey_data.getKeyword() != null){
            int len = strWord.length();
            for(int i=0;i<len;i++){
                String strTmp = strWord.substring(i,i+1);
                if(ResultContainer.searchKey_data.getKeyword().indexOf(strTmp) != -1){
                    bRe = true;
                    sb.append("<font color=\"#FF0000\">"+strTmp+"</font>");
                }else{
                    sb.append(strTmp);
                }
            }
        }else{
            return null;
        }
        if(bRe){
            return Html.fromHtml(sb.toString());
        }
        
        return null;
    }
    
    /**
     * A point counts as usable only when it is non-null and neither coordinate is zero.
     */
    private boolean isAvailPoint(Point pt){
        if(pt == null){
            return false;
        }
        if(pt.x == 0 || pt.y == 0){
            return false;
        }
        return true;
    }
    //--------------网络数据--------------
    public String getUrl(){
        String url = "";
        // The page is chosen by text replacement: on page 3, "&pn=1" in the stored URL becomes
        // "&pn=3"; a URL without that exact text is used unchanged.
        if(ResultContainer.mSearchUrl != ""){
            url = ResultContainer.mSearchUrl;
            url = url.replace("&pn=1", "&pn="+ResultContainer.mPageIndex);
        }
        DebugManager.println("SearchListResultActivity","url="+url);
        return url;
    }
    
    public void getDataFromNet(String url, int resultType, int methodType, final int dataType,
            String progressTitle, String progressContent) {
        // A new handler is built for each call. Its state listener records the latest HTTP state,
        // and its download listener parses the response and posts the outcome to mHandler, which
        // does the list and dialog work.
        final HttpHandler http = new MapHttpHandler(this, resultType, methodType);
        
        DebugManager.println("SearchListResultActivity","url="+url);
        // The progress dialog, which lets Back cancel the request, is shown only when both title
        // and content are given.
        if (progressTitle != null && progressContent != null) {
            showProgressDialog(http, progressTitle, progressContent);
        }
        http.setRequestUrl(url);
        // 设置响应的状态
        http.setHttpHandlerListener(new HttpHandlerStateListener() {
            @Override
            public void setHttpResponseState(HttpHandler http, int state) {
                currentHttpState = state;
                DebugManager.println("SearchListResultActivity","currentHttpState="+currentHttpState);
            }
        });
        // 设置下载监听
        http.setHttpListener(new HttpConnectionListener() {
            @Override
            public void downloadEnd(HttpHandler http, Object data) {
                // Only dataType 2 posts a message; downloadEnd does nothing for any other type.
                if (dataType == 2) {
                    okFlag = 0;
                    errFlag = 1;
                }
                if (data != null && dataType == 2) {
                    Vector<POIObject> vPois = DataAnalysis.getREQ_POI_LIST2((String) data);
                    // An empty or unparsed list counts as failure, so the current results stay in
                    // place and mHandler rolls the page index back.
                    if (vPois != null && !vPois.isEmpty()) {
                        ResultContainer.search_results_rt = vPois;
                        mHandler.sendEmptyMessage(okFlag);
                    } else {
                        mHandler.sendEmptyMessage(errFlag);
                    }
                } else if (dataType == 2) {
                    mHandler.sendEmptyMessage(errFlag);
                }
            }
        });
        // 执行http请求
        http.execute();
    }
    
    /**
     * 显示进度框
     */
    private void showProgressDialog(final HttpHandler http, String title, String msg) {
        // One dialog is reused across requests; its key listener is replaced on each call, so Back
        // cancels the latest request.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        if (msg != null) {
            if (title != null && !"".equals(title.trim())) {
                mProgressDialog.setTitle(title);
            }
            mProgressDialog.setMessage(msg);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            // 按后退键取消请求
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent evnet) {
                    // Back cancels the request and restores the saved page, then returns false so
                    // the cancelable dialog still closes; the Search key is consumed and does
                    // nothing.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (http != null) {
                            http.cancel(true);
                        }
                        ResultContainer.mPageIndex = mLastPageIndex;
                        return false;
                    } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }
                    return false;
                }
            });
            mProgressDialog.show();
        }
    }
    
    /**
     * Created with the activity, so messages run on that thread. It dismisses the progress dialog
     * first and then applies the outcome: 0 rebuilds the title and list, 1 restores the saved page
     * index and shows a toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            switch (msg.what) {
                case 0:
                    setInfo();
                    break;
                case 1:
                    ResultContainer.mPageIndex = mLastPageIndex;
                    String txt = getString(R.string.connect_service_fail);
                    // A state of 200 means the server answered but the data could not be used, so
                    // the data failure text replaces the connection failure text.
                    if (currentHttpState == 200) {
                        txt = getString(R.string.get_data_fail);
                    }
                    Toast.makeText(SearchListRTActivity.this, txt,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        };
    };
    
}
