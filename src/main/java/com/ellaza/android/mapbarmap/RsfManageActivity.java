/*
 * Manages downloadable map data files: it lists files already stored on the SD card and files
 * offered by a server, and lets the user download, cancel, update or delete each one. All list
 * data lives in RsfManager's shared local and server lists, which this activity reads and edits
 * directly; each non-empty list starts with a header row marked by flag -1. Loading is started in
 * onCreate or from the refresh menu, and setupList then rebuilds the adapter through mHandler
 * message 1. Download and delete actions change the two lists in place and call updateList, which
 * posts message 2 to redraw the existing adapter.
 */
package com.ellaza.android.mapbarmap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.rsfmanage.RsfManager;
import com.ellaza.android.rsfmanage.RsfObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class RsfManageActivity extends MSubActivity {

    private ListView lv_list;
    private ProgressDialog mProgressDialog;
    private TextView tv_no_info;
    /**
     * Error texts are loaded once in onCreate so that button handlers and the refresh menu can
     * show them without reading resources again.
     */
    private String mSdUnavailableMessage;
    private String mSdFreeSpaceMessage;

    /**
     * Every list refresh runs through this handler: what 1 rebuilds the whole adapter, and what 2
     * only redraws the current one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    // The local list gets a flag -1 header row at index 0 unless one is already
                    // there. The first-element flag check keeps repeated rebuilds from stacking
                    // headers.
                    if (RsfManager.getLocalDatas() != null && !RsfManager.getLocalDatas().isEmpty()
                            && RsfManager.getLocalDatas().get(0).getFlag() != -1) {
                        RsfObject obj = new RsfObject();
                        obj.setFlag(-1);
                        obj.setTitle("已下载数据");
                        RsfManager.getLocalDatas().add(0, obj);
                    }

                    // An empty or null server list is reported as a network failure only when
                    // RsfManager's last HTTP state was not 200. With a 200 state, an empty list is
                    // treated as having no offers.
                    if (RsfManager.getServerDatas() == null || RsfManager.getServerDatas().isEmpty()) {
                        if (RsfManager.getHttpState() != 200) {
                            Toast.makeText(RsfManageActivity.this, "获取服务器数据失败，请检查网络连接", Toast.LENGTH_LONG).show();
                        }
                    } else if (RsfManager.getServerDatas().get(0).getFlag() != -1) {
                        RsfObject obj = new RsfObject();
                        obj.setFlag(-1);
                        obj.setTitle("更多下载数据");
                        RsfManager.getServerDatas().add(0, obj);
                    }

                    // A fresh adapter is built only when at least one list has rows. View types
                    // are assigned first, because the adapter reads them from each object.
                    if ((RsfManager.getServerDatas() != null && !RsfManager.getServerDatas().isEmpty())
                            || (RsfManager.getLocalDatas() != null && !RsfManager.getLocalDatas().isEmpty())) {
                        initItemViewType();
                        lv_list.setVisibility(View.VISIBLE);
                        lv_list.setAdapter(new ResultAdapter(RsfManageActivity.this));
                        tv_no_info.setVisibility(View.GONE);
                    } else {
                        // With both lists empty, the no-info text tells a failed request (non-200
                        // state) apart from an empty result.
                        if (RsfManager.getHttpState() != 200) {
                            lv_list.setAdapter(null);
                            lv_list.setVisibility(View.GONE);
                            tv_no_info.setVisibility(View.VISIBLE);
                            tv_no_info.setText("获取服务器数据失败，请检查网络连接");
                        } else {
                            lv_list.setAdapter(null);
                            lv_list.setVisibility(View.GONE);
                            tv_no_info.setVisibility(View.VISIBLE);
                            tv_no_info.setText("暂无信息");
                        }
                    }
                    break;

                case 2:
                    // Message 2 can arrive when no adapter is set, for example after the refresh
                    // menu has cleared it. In that case nothing is redrawn.
                    if (lv_list != null) {
                        try {
                            ResultAdapter sAdapter = (ResultAdapter) lv_list.getAdapter();
                            if (sAdapter != null) {
                                sAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_data_manage_title);
        setContentView(R.layout.layer_rsf_list);

        lv_list = (ListView) findViewById(R.id.lv_rsf_list);
        tv_no_info = (TextView) findViewById(R.id.tv_no_info);

        mSdUnavailableMessage = getString(R.string.sd_unavailable_fail);
        mSdFreeSpaceMessage = getString(R.string.sd_nospace_fail);

        // RsfManager's lists are shared and outlive this activity. If both are already loaded, the
        // list is built straight away and no request is made.
        if (RsfManager.checkSdAvailable()) {
            // Registers this activity with RsfManager. onDestroy clears the registration again.
            RsfManager.setRsfActivity(this);

            if (RsfManager.getLocalDatas() == null || RsfManager.getServerDatas() == null) {
                // The dialog is shown before the loads start, and setupList dismisses it. No
                // HttpHandler is passed, so pressing back only closes the dialog.
                showProgressDialog(null, "请稍等", "正在加载信息...");                

                if (RsfManager.getLocalDatas() == null) {
                    RsfManager.loadLocalData(this, new File("/sdcard/mapbar/rsf/"), false);
                }

                if (RsfManager.getServerDatas() == null) {
                    RsfManager.loadDataFromServer(this, false);
                }
            } else {
                setupList();
            }
        } else {
            // Without an SD card nothing is loaded, and only the unavailable message is shown.
            lv_list.setAdapter(null);
            lv_list.setVisibility(View.GONE);
            tv_no_info.setVisibility(View.VISIBLE);
            tv_no_info.setText(mSdUnavailableMessage);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the registration, and dismisses any loading dialog that is still open so it does
        // not outlive the activity.
        RsfManager.setRsfActivity(null);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu item id 120 is the refresh command handled in onOptionsItemSelected.
        menu.add(0, 120, 0, "刷新列表");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 120:
                // Refreshing first stops every download and calls RsfManager.destory, then reloads
                // both sources, in that order. The adapter is detached first so the list does not
                // draw rows while the lists are being rebuilt.
                if (RsfManager.checkSdAvailable()) {
                    showProgressDialog(null, "请稍等", "正在加载信息...");                    
                    lv_list.setAdapter(null);
                    RsfManager.stopAllDownload();
                    RsfManager.destory();
                    RsfManager.loadLocalData(this, new File("/sdcard/mapbar/rsf/"), false);
                    RsfManager.loadDataFromServer(this, false);
                } else {
                    lv_list.setAdapter(null);
                    lv_list.setVisibility(View.GONE);
                    tv_no_info.setVisibility(View.VISIBLE);
                    tv_no_info.setText(mSdUnavailableMessage);
                }
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bHandled = false;
        // Back counts local entries with flag 1, the state the cancel handler treats as actively
        // downloading, and warns that they keep running. For example, two flagged entries give a
        // toast naming 2 tasks. The key is then consumed, and the activity finishes with
        // RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int nDownloading = 0;
            if (RsfManager.getLocalDatas() != null) {
                for (int i = 0; i < RsfManager.getLocalDatas().size(); i++) {
                    RsfObject obj = RsfManager.getLocalDatas().get(i);
                    if (obj != null && obj.getFlag() == 1) {
                        nDownloading += 1;
                    }
                }
            }
            if (nDownloading > 0) {
                String word = "有 " + nDownloading + " 个下载任务仍在后台运行";
                Toast.makeText(this, word, Toast.LENGTH_LONG).show();
            }            
            setResult(RESULT_CANCELED, null);
            finish();
            bHandled = true;
        }
        if (bHandled) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Public entry point for rebuilding the list once data has loaded. It closes the loading
     * dialog first. Any dismissal exception is swallowed so the rebuild is still posted.
     */
    public void setupList() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        // Any pending rebuild is dropped first, so several calls in a row cause only one rebuild.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Redraws the current rows without rebuilding. Pending redraws are merged in the same way as
     * in setupList.
     */
    public void updateList() {
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessage(2);
    }

    /**
     * A finished download redraws the list and asks RsfManager to reload map data. An error only
     * redraws the list; errMsg is not shown.
     */
    public void onDownloadFinish(RsfObject obj) {
        updateList();
        RsfManager.notifyMapReload();
    }

    public void onDownloadError(RsfObject obj, final String errMsg) {
        updateList();
    }

    /**
     * Moves an entry from the server list to the local list when its file name matches a server
     * row. For example, a server list of [header, A] becomes [header] after A is removed. A lone
     * header is then cleared, so the empty section disappears.
     */
    private void addLocalFile(RsfObject obj) {
        boolean bFind = false;
        for (int j=0; RsfManager.getServerDatas() != null && j<RsfManager.getServerDatas().size(); j++) {
            if (obj.getFileName().equals(RsfManager.getServerDatas().get(j).getFileName())) {
                bFind = true;
                RsfManager.getServerDatas().remove(j);
                if (RsfManager.getServerDatas().size() == 1) {
                    RsfManager.getServerDatas().clear();
                }
                break;
            }
        }
        
        // The local list is created and given its header before the entry is added. This way the
        // first local entry never appears without a header.
        if (RsfManager.getLocalDatas() == null) {
            RsfManager.setLocalDatas(new ArrayList<RsfObject>());
        }
        
        if (RsfManager.getLocalDatas().size() == 0) {
            RsfObject title = new RsfObject();
            title.setFlag(-1);
            title.setTitle("已下载数据");
            RsfManager.getLocalDatas().add(title);
        }
        
        // Nothing is added when no server row matched, for example when resuming an entry that is
        // already local. Only the header step above can then change the list.
        if (bFind) {
            RsfManager.getLocalDatas().add(obj);
            // Sorting needs RsfObject to be Comparable. Where the header ends up depends on its
            // compareTo.
            Collections.sort(RsfManager.getLocalDatas());
            obj.setLocalVersion(obj.getVersion());
            updateList();
        }
    }

    /**
     * Deletes the local copy of an entry and either keeps it local, by falling back to an older
     * file, or moves it back to the server list. bReloadData decides whether map data is reloaded
     * after a file is actually deleted.
     */
    private void deleteLocalFile(RsfObject obj, boolean bReloadData) {
        obj.setLocalFileSize(0);
        String fileName = null;
        if (obj.getLocalFileName() != null) {
            fileName = obj.getLocalFileName();
            File localFile = new File("/sdcard/mapbar/rsf/", fileName);
            if (localFile.exists()) {
                localFile.delete();
                if (bReloadData) {
                    RsfManager.notifyMapReload();
                }
            }
            
            // If a file under the server file name still exists on the card, the entry takes on
            // that file's name, size and version through RsfManager.getInfo and stays in the local
            // list. An upgrade task is queued when the server version is newer.
            if (obj.getFileName() != null) {
                File oldVersionFile = new File("/sdcard/mapbar/rsf/", obj.getFileName());
                if (oldVersionFile.exists()) {
                    RsfObject oldObj = RsfManager.getInfo(oldVersionFile);
                    obj.setLocalFileName(oldObj.getLocalFileName());
                    obj.setLocalFileSize(oldObj.getLocalFileSize());
                    obj.setLocalVersion(oldObj.getLocalVersion());
                    if (obj.getVersion() > obj.getLocalVersion()) {
                        RsfManager.addUpgradeTask();
                    }
                    updateList();
                    return;
                }
            }
        } else {
            // With no local file name set, the entry is matched by its server file name instead.
            fileName = obj.getFileName();
        }
        
        boolean bFind = false;
        // A local row matches by its local file name when it has one, otherwise by its server file
        // name. As in addLocalFile, a list that is left with only its header is cleared.
        for (int j=0; j<RsfManager.getLocalDatas().size(); j++) {
            RsfObject obj2 = RsfManager.getLocalDatas().get(j);
            String candidateName = null;
            if (obj2.getLocalFileName() != null) {
                candidateName = obj2.getLocalFileName();
            } else {
                candidateName = obj2.getFileName();
            }
            if (fileName != null && fileName.equals(candidateName)) {
                bFind = true;
                RsfManager.getLocalDatas().remove(j);
                if (RsfManager.getLocalDatas().size() == 1) {
                    RsfManager.getLocalDatas().clear();
                }                
                break;
            }
        }
        
        // Only entries that have a server file name and were found locally go back to the server
        // list. They get a header if the list is empty, and a local version equal to the server
        // version and a size of zero.
        if (obj.getFileName() != null && bFind) {
            if (RsfManager.getServerDatas() == null) {
                RsfManager.setServerDatas(new ArrayList<RsfObject>());
            }

            if (RsfManager.getServerDatas().size() == 0) {
                RsfObject title = new RsfObject();
                title.setFlag(-1);
                title.setTitle("更多下载数据");
                RsfManager.getServerDatas().add(title);
            }
            
            RsfManager.getServerDatas().add(obj);    
            Collections.sort(RsfManager.getServerDatas());
            obj.setLocalVersion(obj.getVersion());
            obj.setLocalFileSize(0);
        }
                
        updateList();
    }

    /**
     * Gives each row a distinct, consecutive view type: local rows get 0 to L-1 and server rows
     * get L to L+S-1. getViewTypeCount returns L+S, so every type stays below the count, which is
     * what the adapter needs. For example, 3 local and 2 server rows get types 0 to 4, with a
     * count of 5.
     */
    private void initItemViewType() {
        int viewType = 0;
        if (RsfManager.getLocalDatas() != null && !RsfManager.getLocalDatas().isEmpty()) {
            for (int i = 0; i < RsfManager.getLocalDatas().size(); i++) {
                RsfObject obj = RsfManager.getLocalDatas().get(i);
                obj.setViewType(viewType);
                viewType += 1;
            }
        }
        if (RsfManager.getServerDatas() == null || RsfManager.getServerDatas().isEmpty()) {
            return;
        }
        for (int i = 0; i < RsfManager.getServerDatas().size(); i++) {
            RsfObject obj = RsfManager.getServerDatas().get(i);
            obj.setViewType(viewType);
            viewType += 1;
        }
    }

    private class ResultAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ResultAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Positions run over the local rows first, then the server rows. Null lists count as
         * empty.
         */
        public int getCount() {
            int count = 0;
            if (RsfManager.getLocalDatas() != null) {
                count += RsfManager.getLocalDatas().size();
            }
            if (RsfManager.getServerDatas() != null) {
                count += RsfManager.getServerDatas().size();
            }
            return count;
        }

        /**
         * Items are not looked up here. Both getItem and getItemId return the position, and
         * getView reads the lists itself.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reads the type set by initItemViewType. It falls back to 0 for a position beyond both
         * lists.
         */
        public int getItemViewType(int position) {
            RsfObject obj = null;
            int localSize = 0;
            int serverSize = 0;
            if (RsfManager.getLocalDatas() != null) {
                localSize = RsfManager.getLocalDatas().size();
            }
            if (RsfManager.getServerDatas() != null) {
                serverSize = RsfManager.getServerDatas().size();
            }

            if (position < localSize + serverSize) {
                if (position < localSize) {
                    obj = (RsfObject) RsfManager.getLocalDatas().get(position);                    
                } else if (position < localSize + serverSize) {
                    obj = (RsfObject) RsfManager.getServerDatas().get(position - localSize);                    
                }
            }

            return obj != null ? obj.getViewType() : 0;
        }
        
        /**
         * Reads the list sizes at the time it is called, so it matches the types only while the
         * lists keep the sizes they had when initItemViewType ran.
         */
        public int getViewTypeCount() {
            int count = 0;
            if (RsfManager.getLocalDatas() != null) {
                count += RsfManager.getLocalDatas().size();
            }
            if (RsfManager.getServerDatas() != null) {
                count += RsfManager.getServerDatas().size();
            }
            return count;
        }        

        public View getView(int position, View convertView, ViewGroup parent) {
            RsfObject obj;
            boolean bLocalFile = true;
            int localSize = 0;
            int serverSize = 0;
            if (RsfManager.getLocalDatas() != null) {
                localSize = RsfManager.getLocalDatas().size();
            }
            if (RsfManager.getServerDatas() != null) {
                serverSize = RsfManager.getServerDatas().size();
            }

            // A position beyond both lists returns convertView unchanged, so a stale index does
            // not throw.
            if (position < localSize + serverSize) {
                if (position < localSize) {
                    obj = (RsfObject) RsfManager.getLocalDatas().get(position);
                    bLocalFile = true;
                } else if (position < localSize + serverSize) {
                    obj = (RsfObject) RsfManager.getServerDatas().get(position - localSize);
                    bLocalFile = false;
                } else {
                    return convertView;
                }

                // Header rows use the title layout. The instanceof check stops a recycled entry
                // row, whose tag is a ViewHolder, from being reused as a header and the other way
                // round.
                if (obj.getFlag() == -1) {
                    ViewTextHolder holder;
                    if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewTextHolder)) {
                        convertView = mInflater.inflate(R.layout.layer_rsf_title_item, null);
                        holder = new ViewTextHolder();
                        holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewTextHolder) convertView.getTag();
                    }

                    String title = obj.getTitle();
                    holder.text1.setText(title);
                } else {
                    ViewHolder holder;
                    if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
                        convertView = mInflater.inflate(R.layout.layer_rsf_list_item, null);
                        holder = new ViewHolder();
                        holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                        holder.text2 = (TextView) convertView.findViewById(R.id.text2);
                        holder.btnAction = (Button) convertView.findViewById(R.id.btn_action);
                        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_horizontal);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    String title = obj.getTitle();
                    // sizes shown in MB with one decimal, or in KB below 0.1 MB
                    String localUnit = "MB";
                    String serverUnit = "MB";
                    // Dividing by 104857.6 and cutting to an int keeps tenths of a MB. For
                    // example, 5,347,737 bytes gives 51, which is 5.1 MB. For 50,000 bytes that
                    // value is 0, so the KB path is used: 50,000 / 102.4 gives 488, which is 48.8
                    // KB.
                    float fileSize = (int) (obj.getFileSize() / (1024 * 1024 / 10.0)) / 10f;
                    if (fileSize < 0.1) {
                        fileSize = (int) (obj.getFileSize() / (1024.0 / 10.0)) / 10f;
                        serverUnit = "KB";
                    }
                    float localFileSize = (int) (obj.getLocalFileSize() / (1024 * 1024 / 10.0)) / 10f;
                    if (localFileSize < 0.1) {
                        localFileSize = (int) (obj.getLocalFileSize() / (1024.0 / 10.0)) / 10f;
                        localUnit = "KB";
                    }

                    holder.text1.setTextColor(Color.BLACK);
                    holder.text1.setText(title);
                    // Local rows have three states. A complete current file shows delete. A
                    // current but partial file shows cancel while flag is 1 or 2, otherwise
                    // download to resume, with a progress bar. An older local version shows update
                    // in red.
                    if (bLocalFile) {                        
                        if (obj.getLocalVersion() >= obj.getVersion()) {
                            if (obj.getLocalFileSize() >= obj.getFileSize()) {
                                holder.text2.setText("(" + localFileSize + localUnit + ")");
                                holder.btnAction.setText("删除");
                                holder.progressBar.setVisibility(View.GONE);
                            } else {
                                if (obj.getFlag() == 1) {
                                    holder.btnAction.setText("取消");
                                } else if (obj.getFlag() == 2) {
                                    holder.btnAction.setText("取消");
                                } else {
                                    holder.btnAction.setText("下载");
                                }
                                holder.text2.setText("(" + localFileSize + localUnit + " / " + fileSize + serverUnit +")");
                                holder.progressBar.setVisibility(View.VISIBLE);
                                // The 100L term makes the product a long, so it does not overflow
                                // an int for files larger than about 21 MB. A file size of 0 never
                                // reaches here while the local size is not negative, because the
                                // complete branch catches it.
                                int progress = (int) (100L * obj.getLocalFileSize() / obj.getFileSize());
                                holder.progressBar.setProgress(progress);
                            }
                        } else {
                            holder.text2.setText("(" + localFileSize + localUnit + " / " + fileSize + serverUnit +")");
                            holder.btnAction.setTextColor(Color.RED);
                            holder.btnAction.setText("更新");                            
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        holder.text2.setText("(" + fileSize + serverUnit +")");
                        holder.btnAction.setText("下载");
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    holder.btnAction.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            final Button btn = (Button) v;
                            // The handler acts on the button's current label, so the label chosen
                            // above decides the action.
                            if ("取消".equals(btn.getText())) {
                                // The download is stopped before the confirmation is shown.
                                // Declining restarts it, and confirming cleans it up. Whether it
                                // had been actively downloading (flag 1) is captured first,
                                // because startAnother is called only in that case.
                                boolean bDownloading = obj.getFlag() == 1;
                                RsfManager.stopDownload(obj);
                                
                                new AlertDialog.Builder(RsfManageActivity.this).setTitle("提示")
                                        .setMessage("您确定要取消" + obj.getTitle() + "的下载任务？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                if (bDownloading) {
                                                    RsfManager.startAnother();
                                                }
                                                obj.setFlag(0);
                                                RsfManager.removePauseTask();
                                                // Removes the partial file without reloading map
                                                // data, since the incomplete file did not change
                                                // what is shown.
                                                deleteLocalFile(obj, false);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                RsfManager.startDownload(obj, false);
                                                updateList();
                                            }
                                        }).show();
                            } else if ("删除".equals(btn.getText())) {
                                new AlertDialog.Builder(RsfManageActivity.this).setTitle("提示")
                                        .setMessage("您确定要删除" + obj.getTitle() + "数据？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Deleting a complete file clears the entry's thread
                                                // and state, then asks for a map reload, because
                                                // data in use is being removed.
                                                obj.setThread(null);
                                                obj.setFlag(0);
                                                deleteLocalFile(obj, true); 
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        }).show();
                            } else if ("更新".equals(btn.getText())) {
                                // Any earlier download file is deleted, and free space is checked
                                // against the full new file size. Only then is the entry switched
                                // to the new download name and version with a size of zero.
                                String downFileName = obj.getDownloadFileName();
                                File downFile = new File("/sdcard/mapbar/rsf/", downFileName);                                    
                                if (downFile.exists()) {
                                    downFile.delete();
                                }
                                long fileSize = obj.getFileSize();
                                if (!RsfManager.checkSdAvailable()) {
                                    Toast.makeText(RsfManageActivity.this, mSdUnavailableMessage, Toast.LENGTH_LONG).show();
                                    
                                } else if (!RsfManager.checkFreeSpace("/sdcard/mapbar/rsf/", fileSize)) {
                                    Toast.makeText(RsfManageActivity.this, mSdFreeSpaceMessage, Toast.LENGTH_LONG).show();
                                    
                                } else {
                                    btn.setTextColor(Color.BLACK);
                                    RsfManager.removeUpgradeTask();
                                    obj.setLocalFileName(obj.getDownloadFileName());
                                    obj.setLocalVersion(obj.getVersion());
                                    obj.setLocalFileSize(0);
                                    RsfManager.startDownload(obj, true);
                                }
                            } else if ("下载".equals(btn.getText())) {
                                // Only the missing bytes need space. For example, a 10 MB file
                                // with 4 MB already stored checks for 6 MB.
                                long fileSize = obj.getFileSize() - obj.getLocalFileSize();
                                if (!RsfManager.checkSdAvailable()) {
                                    Toast.makeText(RsfManageActivity.this, mSdUnavailableMessage, Toast.LENGTH_LONG).show();
                                    
                                } else if (!RsfManager.checkFreeSpace("/sdcard/mapbar/rsf/", fileSize)) {
                                    Toast.makeText(RsfManageActivity.this, mSdFreeSpaceMessage, Toast.LENGTH_LONG).show();
                                    
                                } else {
                                    // The download starts before the entry moves from the server
                                    // list to the local list, so the moved row is drawn in its
                                    // downloading state.
                                    RsfManager.startDownload(obj, true);
                                    addLocalFile(obj);
                                }
                            }
                            // Every click ends with a redraw. This includes clicks that only
                            // showed a dialog or a toast.
                            updateList();
                        }
                    });
                }

            }
            if (convertView != null) {
                // The row view's id is set to its list position.
                convertView.setId(position);
            }
            return convertView;
        }

        /**
         * Holds the views of an entry row, so a recycled row does not need findViewById again.
         */
        class ViewHolder {
            TextView text1;
            TextView text2;
            Button btnAction;
            ProgressBar progressBar;
        }
        
        class ViewTextHolder {
            TextView text1;
        }
    }

    /**
     * One dialog is created and then reused by later calls. When msg is null the dialog is created
     * but not shown. A blank title leaves the previous title in place.
     */
    private void showProgressDialog(final HttpHandler http, String title, String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }

        if (msg == null) {
            return;
        }

        if (title != null && !"".equals(title.trim())) {
            mProgressDialog.setTitle(title);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent evnet) {
                boolean bHandled = false;
                // Back cancels the given HTTP request and returns false, so the cancelable dialog
                // still closes as usual. The search key is consumed so it has no effect while
                // loading.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (http != null) {
                        http.cancel(true);
                    }
                    bHandled = false;
                } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    bHandled = true;
                }
                return bHandled;
            }
        });
        mProgressDialog.show();
    }    
}
