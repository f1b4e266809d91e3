/*
 * Uploads queued statistics logs from the local database in batches of up to 500. If the gate in
 * uploadLogs passes, a background thread reads the rows and groups each row's JSON by type. It
 * wraps them with a StatHeader into one header/body JSON string and posts it, with the byte
 * length, signature and timestamp in the query string. If the server replies with code 0, the sent
 * rows are deleted and the upload time is recorded. MobStat.manualUpload is the shared in-progress
 * flag, and pendingLogs holds the current batch.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传器
 */
public final class LogUploader {
    /**
     * Query values of the latest upload, overwritten by each batch.
     */
    static String dataLength;
    static String signature;
    static String timestamp;
    static String apkName;
    /**
     * The batch in flight. The finally block reads it again to decide whether to continue.
     */
    static ArrayList<LogEntry> pendingLogs = null;
    
    public static void uploadLogs(final Context context, final boolean mobVerbose) {
        // 强制上传，或者在WIFI下距上次上传超过十分钟（10 * 60 * 1000），且当前没有正在进行的上传
        long lastUpload = PrefsUtil.getPrefs(context).getLong("lastUploadTime", 0);
        // lastUploadTime defaults to 0, so the first call on WIFI passes the time test. For
        // example, a last upload 300000 ms ago fails the test and one 700000 ms ago passes it.
        if ((!MobStat.manualUpload) && (mobVerbose || (NetworkUtil.getNetworkType(context).equals("WIFI") && (System.currentTimeMillis() - lastUpload) > 600000))) {
            // The flag is set before the thread starts, so a second call in the meantime is turned
            // away. The finally block clears it.
            MobStat.manualUpload = true;
            new Thread(new Runnable() {
                // Stays -1 unless the server reply parsed and contained a code, and the finally
                // block checks it.
                private int resultCode = -1;
                @Override
                public final void run() {
                    try {
                        StatBundle statBundle = null;
                        // Start of the request cycle, used to store the elapsed time as req_time.
                        long reqStartTime = System.currentTimeMillis();

                        MobStat.manualUpload = true;

                        // 读取当前会话结束记录以外的日志，每次最多500条
                        String sessionId = MobStat.sessionId;
                        ArrayList<LogEntry> logs = null;
                        // With no current session id nothing is read and logs stays null, so the
                        // thread only reports that there is nothing to upload.
                        if (!TextUtils.isEmpty(sessionId)) {
                            // The subquery leaves out only the current session's terminate rows,
                            // which stay queued. Doubling single quotes keeps a quote in the id
                            // from ending the SQL string literal.
                            String sql = "select * from [mapbar_mobstat_log] where id not in (select id from [mapbar_mobstat_log] where sid='"
                                    + sessionId.replace("'", "''") + "' and type='terminate') limit 500";
                            Cursor cursor = StatDatabase.getInstance().query(sql);
                            if (cursor != null) {
                                try {
                                logs = new ArrayList<LogEntry>();
                                while (cursor.moveToNext()) {
                                    LogEntry log = new LogEntry();
                                    log.id = cursor.getLong(cursor.getColumnIndex("id"));
                                    log.sid = cursor.getString(cursor.getColumnIndex("sid"));
                                    log.type = cursor.getString(cursor.getColumnIndex("type"));
                                    log.json = cursor.getString(cursor.getColumnIndex("json"));
                                    logs.add(log);
                                }
                                } finally {
                                    // The cursor is closed even if reading a column throws.
                                    cursor.close();
                                }
                            }
                        }
                        pendingLogs = logs;
                        
                        if (pendingLogs != null && pendingLogs.size() > 0) {
                            statBundle = new StatBundle();
                            StatHeader header = new StatHeader(context);
                            statBundle.header = header;
                            
                            SessionData session = new SessionData();
                            statBundle.session = session;
                            
                            // Rows of any other type are left out of the payload but stay in
                            // pendingLogs, and pendingLogs is what deleteRecords receives on
                            // success.
                            for (LogEntry log : pendingLogs) {
                                if(log.type.equals("launch")){
                                    session.launches.add(log.json);
                                }else if(log.type.equals("event")){
                                    session.events.add(log.json);
                                }else if(log.type.equals("eventkv")){
                                    session.eventKvs.add(log.json);
                                }else if(log.type.equals("error")){
                                    session.errors.add(log.json);
                                }else if(log.type.equals("terminate")){
                                    session.terminates.add(log.json);
                                }
                            }
                        }

                        if (statBundle != null) {
                            // The body is built by hand, so each row's JSON text is inserted as
                            // stored. PrefsUtil.appendJsonArray adds the lists under launch,
                            // terminate, ekv, event and error, in that order.
                            StringBuilder json = new StringBuilder();
                            json.append("{");
                            
                            // 添加头部
                            json.append("\"header\":").append(statBundle.header.toJson());
                            json.append(",");
                            
                            // 添加集合类
                            json.append("\"body\":");
                            // 正文部分
                            SessionData session = statBundle.session;
                            StringBuilder bundleJson = new StringBuilder();
                            bundleJson.append("{");
                            {
                                bundleJson.append("\"launch\":");
                                PrefsUtil.appendJsonArray(bundleJson, session.launches);
                                bundleJson.append(",");

                                bundleJson.append("\"terminate\":");
                                PrefsUtil.appendJsonArray(bundleJson, session.terminates);
                                bundleJson.append(",");

                                bundleJson.append("\"ekv\":");
                                PrefsUtil.appendJsonArray(bundleJson, session.eventKvs);
                                bundleJson.append(",");

                                bundleJson.append("\"event\":");
                                PrefsUtil.appendJsonArray(bundleJson, session.events);
                                bundleJson.append(",");

                                bundleJson.append("\"error\":");
                                PrefsUtil.appendJsonArray(bundleJson, session.errors);
                            }
                            bundleJson.append("}");
                            json.append(bundleJson.toString());
                            json.append("}");
                            
                            String formatted = json.toString();
                            DebugSwitch.log(formatted);

                            // 格式化好的字符串
                            if (!TextUtils.isEmpty(formatted)) {
                                // 上传数据并接收返回结果
                                byte[] fmtBytes = PrefsUtil.toBytes(formatted);
                                PrefsUtil.encode(formatted);
                                // data_length counts the bytes from PrefsUtil.toBytes, not
                                // characters, and the signature covers those same bytes.
                                dataLength = "" + fmtBytes.length;
                                signature = PrefsUtil.sign(fmtBytes);
                                timestamp = "" + System.currentTimeMillis();
                                apkName = MobStat.appKey;
                                
                                // The length, signature and timestamp go in the query string, and
                                // the POST body carries the raw bytes.
                                String uploadUrl = "http://stats.example/logs/app/user/" + "?type=" + "TYPE" + "&version=" + "VERSION"
                                        + "&data_length=" + dataLength + "&signature=" + signature + "&ts=" + timestamp + "&apk="
                                        + apkName;
                                
                                // A null result comes from a network error or a non-200 status.
                                // Nothing is deleted, and the rows go out again on a later upload.
                                String result = HttpUploader.post(context, uploadUrl, fmtBytes, null, "UTF-8");
                                
                                if (DebugSwitch.isEnabled()) {
                                    DebugSwitch.log("上传数据结束，获得服务器返回结果，result=" + result);
                                }
                                
                                if (!TextUtils.isEmpty(result)) {
                                    // 解析json并取出服务端返回的状态码
                                    try {
                                        JSONObject json1 = new JSONObject(result);
                                        // getInt throws JSONException when code is missing, which
                                        // leaves resultCode at -1.
                                        resultCode = json1.getInt("code");
                                        // Only code 0 counts as success, and any other code keeps
                                        // the rows for the next attempt.
                                        if (resultCode == 0) {
                                            // 上传成功之后，将数据库中的记录删除
                                            boolean delResult = StatHeader.deleteRecords(pendingLogs);
                                            if (DebugSwitch.isEnabled()) {
                                                if (delResult) {
                                                    DebugSwitch.log("数据上传成功后，清理数据库成功");
                                                    DebugSwitch.logInfo("上传成功，清理数据库成功");
                                                } else {
                                                    DebugSwitch.log("数据上传成功后，清理数据库失败");
                                                    DebugSwitch.logInfo("上传成功，清理数据库失败");
                                                }
                                            }
                                            
                                            long currentTime = System.currentTimeMillis();
                                            SharedPreferences.Editor editor = PrefsUtil.getPrefs(context).edit();
                                            // lastUploadTime is updated only here, so failed
                                            // uploads do not delay the next WIFI attempt.
                                            editor.putLong("lastUploadTime", currentTime);
                                            // The chained commit also saves the lastUploadTime put
                                            // on the same editor.
                                            editor.putLong("req_time", (currentTime - reqStartTime)).commit();
                                        }
                                    } catch (JSONException e) {
                                        DebugSwitch.log(e.getMessage());
                                    }
                                }
                            }
                        } else {
                            if (DebugSwitch.isEnabled()) {
                                DebugSwitch.logInfo("暂无需要上传的日志");
                            }
                        }
                    } catch (Exception e) {
                        DebugSwitch.log(e.getMessage());
                    } finally {
                        // Cleared on every exit path, including exceptions, so later calls can
                        // start a new upload.
                        MobStat.manualUpload = false;
                        // 上传成功且本批已满500条时，继续上传剩余日志
                        if (resultCode == 0) {
                            // A full batch of 500 means more rows may remain. The follow-up call
                            // passes through the gate again, and since lastUploadTime was just
                            // set, it proceeds only when mobVerbose is true.
                            if (pendingLogs.size() == 500) {
                                uploadLogs(context, mobVerbose);
                            }
                        }
                    }
                }
            }).start();
        }
    }
}
