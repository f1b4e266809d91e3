/*
 * Keeps one shared manager for group voice clips. It asks the server for a socket code, opens a
 * websocket keyed by that code, and turns incoming text frames from other users into ChatVoiceBean
 * entries that it passes to ChatController. It also uploads recorded clips, downloads clips by id,
 * and pages older history into ChatController's voice list, reporting each outcome to an optional
 * Listener.SimpleListener as a Result. Clips are stored under the app path in an audio directory,
 * with one subdirectory per group id and the voice id as the file name. A socket exists only after
 * fetchSocketInfo(true) has succeeded.
 */
package com.ellaza.android.manager.audio;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.controller.ChatController;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.client.ClientFactory;
import com.ellaza.android.http.client.DefaultRequestData;
import com.ellaza.android.socket.SocketClient;
import com.ellaza.android.socket.SocketListener;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.AppHttpExplorer;
import com.ellaza.android.net.AppHttpExplorer.Result;
import com.ellaza.android.net.FileDownloadHandler;
import com.ellaza.android.net.JsonResponseHandler;
import com.ellaza.android.util.ApiUrls;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.path.AppPathUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Response;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket state and the per-key maps are instance fields, so every caller shares them through the
 * single instance.
 */
public class GroupVoiceManager {
    /**
     * These three per-key maps are kept for callers and are not read anywhere else in this class.
     * Each setter swaps in the caller's map instead of merging into the old one.
     */
    private HashMap<String, ArrayList<ChatVoiceBean>> voiceHistory = new HashMap<>();
    private HashMap<String, Integer> unreadCounts = new HashMap<>();
    private HashMap<String, Boolean> readFlags = new HashMap<>();

    /**
     * Holds the socket code from the last successful fetchSocketInfo. If the response's data
     * object has no message field, this becomes an empty string.
     */
    private String message;

    /**
     * loadHistory sends the literal "50" instead of reading this field, so changing the value here
     * does not change the request.
     */
    public static final int pageSize = 50;
    /**
     * Joined to the app path to form the root directory for voice files; each group gets its own
     * subdirectory below it.
     */
    public static final String audioDir = "/audio";

    private GroupVoiceManager() {
    }

    /**
     * The holder's static field creates the manager the first time the holder class is loaded, and
     * getInstance returns that field.
     */
    public static class GroupVoiceHolder {
        public static GroupVoiceManager instance = new GroupVoiceManager();
    }
    /**
     * Copies GroupVoiceHolder.instance when this class is first loaded, giving a final alias for
     * the same object.
     */
    public static final class InstanceHolder { public static final GroupVoiceManager INSTANCE = GroupVoiceHolder.instance; }

    public static GroupVoiceManager getInstance() {
        return GroupVoiceHolder.instance;
    }

    /**
     * Null until the first connectSocket call, and replaced there whenever the socket code
     * changes.
     */
    private SocketClient socket;

    /**
     * Socket code in the URL of the current client.
     */
    private String socketClientCode;

    /**
     * The client is rebuilt when the socketCode differs from the one in its URL. Later calls with
     * the same code reuse it and only call connect again.
     */
    private void connectSocket(String socketCode) {
        // TextUtils.equals treats two nulls as equal, so a null code reuses a client that was
        // built for a null code.
        if (socket == null || !TextUtils.equals(socketCode, socketClientCode)) {
            if (socket != null) {
                // The replaced client is told to disconnect before the field is overwritten and
                // the reference to it is lost.
                socket.disconnect();
            }
            // The code is recorded before the build so that the next call compares against the URL
            // of this client.
            socketClientCode = socketCode;
            SocketClient.Builder builder = new SocketClient.Builder(GlobalUtil.getContext());
            String socketUrl = ApiUrls.weixinGroupVoiceWsUrl + "?socketCode=" + socketCode;
            builder.setUrl(socketUrl);
            builder.setClient(ClientFactory.createClient(DefaultRequestData.DEFAULT));
            socket = builder.build();
            // Every client shares the one socketListener, so text frames from any client end up in
            // handleMessage.
            socket.setListener(socketListener);
        }
        socket.connect();
    }

    public void disconnect() {
        if (socket != null) {
            socket.disconnect();
        }
    }

    public boolean isConnected() {
        if (socket == null) {
            return false;
        }
        // -1 is the only state treated as not connected; any other value SocketClient reports
        // returns true.
        return socket.getState() != -1;
    }

    public SocketClient getSocket() {
        return socket;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes are seen by every later caller.
     */
    public HashMap<String, ArrayList<ChatVoiceBean>> getVoiceHistory() {
        return voiceHistory;
    }

    public void setVoiceHistory(HashMap<String, ArrayList<ChatVoiceBean>> voiceHistory) {
        this.voiceHistory = voiceHistory;
    }

    public HashMap<String, Integer> getUnreadCounts() {
        return unreadCounts;
    }

    public void setUnreadCounts(HashMap<String, Integer> unreadCounts) {
        this.unreadCounts = unreadCounts;
    }

    public HashMap<String, Boolean> getReadFlags() {
        return readFlags;
    }

    public void setReadFlags(HashMap<String, Boolean> readFlags) {
        this.readFlags = readFlags;
    }

    /**
     * Requests the socket code for the signed-in user from webSocketCodeUrl. If the response has
     * no data object, message and the socket are left untouched.
     */
    public void fetchSocketInfo(final boolean connect) {
        AppHttpExplorer.execute(new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                if (data == null) {
                    return;
                }
                GroupVoiceManager.this.message = data.optString("message");
                if (connect) {
                    // connectSocket receives the code that was just stored. An empty code still
                    // builds a client whose URL ends in "socketCode=".
                    connectSocket(message);
                }
            }

            @Override
            public void onPrepare(HttpRequest request) {
                request.setUrl(ApiUrls.webSocketCodeUrl);
                // getUserInfo() is dereferenced without a null check, so this request needs a
                // signed-in session.
                request.addParam("userid", UserSessionManager.getInstance().getUserInfo().getUserId());

            }
        });
    }

    /**
     * FileDownloadHandler writes the clip fetched by GET from voiceByIdUrl to the group/voice
     * path. voice.filePath is set only after the download completes; the listener then gets
     * SUCCESS, or ERROR from onError, and may be null.
     */
    public void downloadVoice(final ChatVoiceBean voice, final Listener.SimpleListener<Result> listener) {
        // The path is computed before the request, which creates the group directory up front. An
        // id that resolves outside the audio tree throws here, and no request is sent.
        final String localPath = getVoiceFilePath(voice.getGroupid(), voice.getId());
        AppHttpExplorer.execute(new FileDownloadHandler(localPath) {

            @Override
            public void onDownloaded(String path) {
                // Uses the locally computed path rather than the handler's argument, so the bean
                // gets exactly the path that was requested.
                voice.setFilePath(localPath);
                if (listener != null) {
                    listener.onEvent(Result.SUCCESS);
                }
            }

            @Override
            public void onPrepare(HttpRequest request) {
                request.setUrl(ApiUrls.voiceByIdUrl);
                request.setMethod(HttpMethod.GET);
                request.addParam("id", voice.getId());
            }

            @Override
            public void onError(HttpError error) {
                if (listener != null) {
                    listener.onEvent(Result.ERROR);
                }
            }
        });
    }

    /**
     * Fetches one page of clips older than the cursor and prepends unseen ones to ChatController's
     * list. The listener gets SUCCESS for a non-empty array even if every entry was already held,
     * NO_DATA for a missing or empty array, LOGIC_FAILD from showErrorMessage, and ERROR from
     * onError.
     */
    public void loadHistory(final Listener.SimpleListener<Result> listener) {
        AppHttpExplorer.execute(new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONArray array = result.optJSONArray("data");
                if (array != null && array.length() != 0) {
                    int size = array.length();
                    // Duplicate checks run against ChatController's live list by id; new beans are
                    // collected in voiceList first.
                    ArrayList<ChatVoiceBean> list = ChatController.getInstance().getVoiceList();
                    ArrayList<ChatVoiceBean> voiceList = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        JSONObject json = array.optJSONObject(i);
                        if (json == null || json.optString("id") == null) {
                            continue;
                        }
                        String id = json.optString("id");
                        if (!containsVoice(list, id)) {
                            ChatVoiceBean voice = new ChatVoiceBean();
                            voice.setId(id);
                            voice.setUserid(json.optString("userid"));
                            voice.setUsername(decodeUnicode(json.optString("username")));
                            voice.setUserimg(json.optString("userimg"));
                            voice.setTimelong(json.optInt("timelong"));
                            voice.setGroupid(json.optString("groupid"));
                            voice.setUptime(json.optLong("uptime"));
                            // History entries get status 2, the same value uploadVoice sets after
                            // a successful upload, while receiveVoice uses 1.
                            voice.setStatus(2);
                            // Only the expected location is assigned here; nothing in this method
                            // downloads the file to it.
                            String filePath = getVoiceFilePath(voice.getGroupid(), voice.getId());
                            voice.setFilePath(filePath);
                            voiceList.add(voice);
                        }
                    }
                    if (voiceList.size() > 0) {
                        // Reversing and then inserting at index 0 puts the page's last item first.
                        // For example, a page [A, B, C] becomes [C, B, A] ahead of the existing
                        // entries.
                        Collections.reverse(voiceList);
                        ChatController.getInstance().getVoiceList().addAll(0, voiceList);
                    }
                    // Called with 0 even when every entry in the page was a duplicate and nothing
                    // was added.
                    ChatController.getInstance().loadCheckDownloadVoice(0);
                    if (listener != null) {
                        listener.onEvent(Result.SUCCESS);
                    }
                } else {
                    if (listener != null) {
                        listener.onEvent(Result.NO_DATA);
                    }
                }
            }

            // Linear scan by id, so each page costs up to 50 times the list length in comparisons.
            private boolean containsVoice(ArrayList<ChatVoiceBean> list, String id) {
                boolean contains = false;
                for (ChatVoiceBean voice : list) {
                    if (id.equals(voice.getId())) {
                        contains = true;
                        break;
                    }
                }
                return contains;
            }

            @Override
            public void showErrorMessage(int errorCode, String errorMessage) {
                super.showErrorMessage(errorCode, errorMessage);
                if (listener != null) {
                    listener.onEvent(Result.LOGIC_FAILD);
                }
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
                if (listener != null) {
                    listener.onEvent(Result.ERROR);
                }
            }

            @Override
            public void onPrepare(HttpRequest request) {
                request.setUrl(ApiUrls.voiceByGroupUrl);
                request.addParam("pageSize", "50");
                ArrayList<ChatVoiceBean> list = ChatController.getInstance().getVoiceList();
                // Element 0's uptime is the paging cursor, and onSuccess replaces element 0 after
                // each page. With an empty list, the current time in milliseconds makes the first
                // page start from now.
                if (list.size() > 0) {
                    request.addParam("time", String.valueOf(list.get(0).getUptime()));
                } else {
                    request.addParam("time", String.valueOf(System.currentTimeMillis()));
                }
                request.addParam("groupid", ChatController.getInstance().getGroupId2());
            }
        });
    }

    /**
     * Posts the recorded file, its duration, and the group to voiceUpUrl. If there is no current
     * group, it returns without a request and without calling the listener.
     */
    public void uploadVoice(@NonNull final ChatVoiceBean voice, final Listener.SimpleListener<Result> listener) {
        if (ChatController.getInstance().getCurrentGroup() == null) {
            return;
        }
        AppHttpExplorer.execute(new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                // Status 2 is set before parsing, so a success without a data object still changes
                // the status while keeping the temporary path.
                voice.setStatus(2);
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    voice.setId(data.optString("id"));
                    voice.setUserid(data.optString("userid"));
                    voice.setUsername(decodeUnicode(data.optString("username")));
                    voice.setUserimg(data.optString("userimg"));
                    voice.setGroupid(data.optString("groupid"));
                    voice.setUptime(data.optLong("uptime"));
                    // Built from the server-assigned group and id, so it can only be computed
                    // after the response; ids that resolve outside the audio tree throw here.
                    String filePath = getVoiceFilePath(voice.getGroupid(), voice.getId());
                    File temp = new File(voice.getFilePath());
                    // The rename result only goes to the log; filePath is switched to the new path
                    // either way.
                    boolean renamed = temp.renameTo(new File(filePath));
                    if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
                        Log.d(LogTag.AUDIO, "移动录音临时文件到标准路径: " + filePath + "结果: " + renamed);
                    }
                    voice.setFilePath(filePath);
                }
                if (listener != null) {
                    listener.onEvent(Result.SUCCESS);
                }
            }

            @Override
            public void showErrorMessage(int errorCode, String errorMessage) {
                super.showErrorMessage(errorCode, errorMessage);
                // Both failure paths set status 4 before notifying, so listeners see the updated
                // bean.
                voice.setStatus(4);
                if (listener != null) {
                    listener.onEvent(Result.LOGIC_FAILD);
                }
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
                voice.setStatus(4);
                if (listener != null) {
                    listener.onEvent(Result.ERROR);
                }
            }

            @Override
            public void onPrepare(HttpRequest request) {
                request.setUrl(ApiUrls.voiceUpUrl);
                request.setMethod(HttpMethod.POST);
                request.addParam("userid", UserSessionManager.getInstance().getUserInfo().getUserId());
                request.addParam("groupid", ChatController.getInstance().getGroupId2());
                request.addParam("timelong", "" + voice.getTimelong());
                // voice.getFilePath() must be non-null here, because new File(null) throws
                // NullPointerException.
                File f = new File(voice.getFilePath());
                request.addFile("content", f);
            }
        });
    }

    /**
     * Only text frames are acted on; every other callback just defers to the SocketListener
     * default.
     */
    private SocketListener socketListener = new SocketListener() {
        @Override
        public void onOpen(Response response) {
            super.onOpen(response);
        }

        @Override
        public void onMessage(String text) {
            super.onMessage(text);
            handleMessage(text);
        }

        @Override
        public void onMessage(ByteString bytes) {
            super.onMessage(bytes);
        }

        @Override
        public void onConnected() {
            super.onConnected();
        }

        @Override
        public void onClosing(int code, String reason) {
            super.onClosing(code, reason);
        }

        @Override
        public void onClosed(int code, String reason) {
            super.onClosed(code, reason);
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            super.onFailure(t, response);
        }
    };

    /**
     * Dispatches on the frame's status field. 200 goes to receiveVoice. 609 posts a toast through
     * the global handler and pops the back stack when tag 17 is on it. Any other value, including
     * a missing status read as 0, is dropped. Parse and other exceptions are printed and caught
     * here, so they do not propagate into the socket callback.
     */
    private void handleMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            int status = json.optInt("status");
            switch (status) {
                case 200:
                    receiveVoice(json);
                    break;
                case 609:
                    GlobalUtil.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showLong("你的账户在其他设备登录..");
                        }
                    });
                    BackStackManager manager = BackStackManager.getInstance();
                    if (manager.hasTag(17)) {
                        manager.beginTransaction().backAndSkipTag(17, 2)
                                .commit();
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 返回 false 表示收到了他人的语音消息
    private boolean receiveVoice(JSONObject json) {
        // A missing data object returns true, and so does a frame sent by the signed-in user,
        // which is only logged. Other frames become a status-1 bean that goes to
        // ChatController.newVoiceData and then loadVoiceFile with -1. handleMessage ignores the
        // return value.
        JSONObject data = json.optJSONObject("data");
        boolean ignored = true;
        if (data != null) {
            // The session's user id is dereferenced first, so a null id throws
            // NullPointerException, which handleMessage catches.
            if (UserSessionManager.getInstance().getUserInfo().getUserId().equals(data.optString("userid"))) {
                if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
                    Log.d(LogTag.GROUP_NAVI, "语音消息时自己发出的消息... 已忽略");
                }
            } else {
                ChatVoiceBean voice = new ChatVoiceBean();
                voice.setId(data.optString("id"));
                voice.setUserid(data.optString("userid"));
                voice.setUsername(decodeUnicode(data.optString("username")));
                voice.setUserimg(data.optString("userimg"));
                voice.setTimelong(data.optInt("timelong"));
                voice.setGroupid(data.optString("groupid"));
                voice.setUptime(data.optLong("uptime"));
                voice.setStatus(1);
                if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
                    Log.i(LogTag.GROUP_NAVI, "收到语音消息: " + voice);
                }
                ChatController.getInstance().newVoiceData(voice);
                ChatController.getInstance().loadVoiceFile(voice, -1);
                ignored = false;
            }
        }
        return ignored;
    }

    private String decodeUnicode(String str) {
        if (!TextUtils.isEmpty(str)) {
            StringBuffer sb = new StringBuffer();
            int start = 0;
            int end = 0;
            final int length = str.length();
            for (; ; ) {
                end = str.indexOf("\\u", start);
                if (end > -1) {
                    // Copies the text between the previous escape and this one; nothing is copied
                    // when the two are adjacent.
                    if (end > 0 && end != start) {
                        String s = str.substring(start, end);
                        sb.append(s);
                    }

                    // Needs the two escape characters plus four digits, meaning end + 6 must not
                    // exceed length. Otherwise the rest of the string is copied unchanged.
                    if (length >= end + 6) {
                        String unicode = str.substring(end + 2, end + 6);
                        try {
                            // Four hex digits give at most 0xFFFF, so the cast to char cannot lose
                            // bits.
                            char letter = (char) Integer.parseInt(unicode, 16);
                            sb.append(new Character(letter).toString());
                            start = end + 6;
                        } catch (NumberFormatException e) {
                            sb.append("\\u");
                            // Only the two escape characters are consumed, so the text after them
                            // is scanned again as ordinary text.
                            start = end + 2;
                        }

                    } else {
                        sb.append(str.substring(end));
                        break;
                    }
                } else {
                    sb.append(str.substring(start));
                    break;
                }
            }
            str = sb.toString();
        }
        return str;
    }

    /**
     * Builds the path app path, audio, group id, voice id, and throws IllegalArgumentException
     * when either id canonicalises outside its parent. Example: a group id of ".." resolves to the
     * app path itself, which is not within the audio root, so the call throws. The group directory
     * is created as a side effect.
     */
    public String getVoiceFilePath(@NonNull String groupId, @NonNull String voiceId) {
        String audioPath = FileUtils.join(AppPathUtil.getAppPath(), audioDir);
        File dir = new File(audioPath + File.separator + groupId);
        if (!isWithin(new File(audioPath), dir)) {
            throw new IllegalArgumentException("Invalid group id: " + groupId);
        }
        String path = dir.getAbsolutePath() + File.separator + voiceId;
        if (!isWithin(dir, new File(path))) {
            throw new IllegalArgumentException("Invalid voice id: " + voiceId);
        }
        if (!dir.exists() || !dir.isDirectory()) {
            // Runs only after both checks pass, so no directory is created outside the audio tree;
            // the mkdirs result is not checked.
            dir.mkdirs();
        }
        return path;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The base itself counts as
     * within, and any IOException counts as outside.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator stops a sibling such as "audio2" from matching the base
            // "audio".
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes the files directly inside a group's directory and then the directory itself. A group
     * id outside the audio root is silently ignored.
     */
    public void deleteGroupFiles(String groupId) {
        String audioPath = FileUtils.join(AppPathUtil.getAppPath(), audioDir);
        File dir = new File(audioPath + File.separator + groupId);
        if (!isWithin(new File(audioPath), dir)) {
            return;
        }
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            // Subdirectories are not recursed into; File.delete fails on a non-empty directory, so
            // a nested subdirectory would also keep dir from being deleted.
            for (File file : files) {
                file.delete();
            }
            dir.delete();
        }
    }

}
