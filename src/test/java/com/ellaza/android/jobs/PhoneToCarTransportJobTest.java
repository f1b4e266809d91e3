package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.transport.DownloadCommand;
import com.ellaza.android.manager.transport.TransportServerManager;
import com.ellaza.android.manager.transport.server.session.TransportSessions;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.transport.TransportMobileUserHelperPage;
import com.ellaza.android.page.transport.TransportPhonePage;
import com.ellaza.android.util.FileNameUtil;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 51: user centre "数据同步" opens the phone side, which opens its local server for the car; the helper page opens.
 * With 上海市 installed from the offline data store (and the national data the app adds), a car [on a socket, as the
 * car's app talks to the phone's server] connects, is told the phone's installed data, takes 上海市 with its files,
 * and after 发送 on its row fetches the file's bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneToCarTransportJobTest {

    private static int port;

    @Test
    public void installedPackageSentToCarWithItsBytes() throws Exception {
        MainActivity a = AppRun.startToIndex();
        AppRun.click(a, R.id.tv_my);
        AppRun.click(a, R.id.v_user_navi_data);
        AppRun.click(a, R.id.v_offline_navi);
        AppRun.idle(2);
        OfflineDataJobTest.download(a, "上海市");
        PageManager.back();
        PageManager.back();
        AppRun.idle();

        AppRun.click(a, R.id.v_transport);
        assertTrue(AppRun.current() instanceof TransportPhonePage);
        // no car has connected: the "not connected" hint shows
        assertTrue(a.findViewById(R.id.rl_transport_unconnect).isShown());
        // the server starts on its own thread on the first free port of the list
        AppRun.waitFor(() -> serverPort() > 0);
        port = serverPort();
        assertTrue(port > 0);

        String[] car = {"9.2.0", "92", "NaviCar", "com.example.car", "car", "车机", "car-51"};
        JSONObject first = new JSONObject().put("version_name", car[0]).put("version_code", car[1]).put("app_name", car[2])
                .put("app_id", car[3]).put("device_type", car[4]).put("device_name", car[5]).put("device_id", car[6])
                .put("signature", FileNameUtil.getSign(String.join("", car) + "X)@d);DG"));
        String token = body(request("POST", "/first", first, null, null)).getString("appToken");
        String mission = command(token, "/datastore/local_data_info").getString("missionToken");
        JSONObject info = new JSONObject().put("totalSize", 32L << 30).put("remainSize", 8L << 30).put("dataList", new JSONArray());
        JSONArray installed = body(request("POST", "/datastore/local_data_info", info, token, mission))
                .getJSONObject("local_data").getJSONArray("items");

        // the car holds the national data: it takes the other installed packages, with their files
        JSONArray take = new JSONArray();
        for (int i = 0; i < installed.length(); i++) {
            JSONObject item = installed.getJSONObject(i);
            if (!item.getString("id").equals("cn") && !item.getString("id").equals("cn/cmr")) {
                take.put(new JSONObject().put("id", item.getString("id")).put("filePaths", item.getJSONArray("files").toString()));
            }
        }
        assertEquals(1, take.length());
        assertEquals("cn/shanghai", take.getJSONObject(0).getString("id"));
        request("POST", "/datastore/send_data", new JSONObject().put("data", take), token, null);
        AppRun.waitFor(() -> AppRun.findText(a.getWindow().getDecorView(), "上海市") != null);
        a.findViewById(R.id.btn_send_status).performClick();
        // the sync dialog shows the transfer
        assertTrue(AppRun.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "正在同步数据…") != null));

        JSONObject download = command(token, "/datastore/download");
        JSONObject file = download.getJSONObject("param").getJSONArray("dataList").getJSONObject(0).getJSONArray("fileList").getJSONObject(0);
        String got = request("GET", file.getString("downloadUrl"), null, token, download.getString("missionToken"));
        assertTrue(got, got.startsWith("HTTP/1.1 200"));
        String bytes = got.substring(got.indexOf("\r\n\r\n") + 4);
        assertEquals(file.getLong("size"), bytes.getBytes(StandardCharsets.UTF_8).length);
        assertTrue(bytes, bytes.contains("上海市"));
        // the whole file read, its mission counts it as sent
        DownloadCommand sent = (DownloadCommand) TransportSessions.getMission(token, download.getString("missionToken"));
        AppRun.waitFor(() -> sent.getAllAndDownloadedDataSize()[1] > 0);
        assertEquals(file.getLong("size"), sent.getAllAndDownloadedDataSize()[1]);

        AppRun.click(a, R.id.btn_user_helper);
        assertTrue(AppRun.current() instanceof TransportMobileUserHelperPage);
    }

    /** The port this app's transfer server bound (a car finds it by the UDP discovery; other test JVMs may hold the first ones of the list), else -1. */
    private static int serverPort() {
        try {
            Field socket = TransportServerManager.class.getDeclaredField("serverSocket");
            socket.setAccessible(true);
            ServerSocket bound = (ServerSocket) socket.get(TransportServerManager.InstanceHolder.INSTANCE);
            return bound == null ? -1 : bound.getLocalPort();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** One request of the car (POST: the form p=json), its tokens in its headers; the whole answer. */
    private static String request(String method, String path, JSONObject p, String token, String mission) throws Exception {
        byte[] form = p == null ? new byte[0] : ("p=" + URLEncoder.encode(p.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8);
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.setSoTimeout(5000);
            OutputStream out = s.getOutputStream();
            out.write((method + " " + path + " HTTP/1.1\r\nHost: phone\r\nContent-Type: application/x-www-form-urlencoded\r\n"
                    + (token == null ? "" : "app_token: " + token + "\r\n") + (mission == null ? "" : "mission_token: " + mission + "\r\n")
                    + "Content-Length: " + form.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(form);
            out.flush();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            InputStream in = s.getInputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) >= 0; ) {
                answer.write(buffer, 0, n);
            }
            return answer.toString("UTF-8");
        }
    }

    private static JSONObject body(String answer) throws Exception {
        return new JSONObject(answer.substring(answer.indexOf("\r\n\r\n") + 4));
    }

    /** The car's heartbeats, the main looper running between them, until one carries the command. */
    private static JSONObject command(String token, String name) throws Exception {
        for (int i = 0; i < 50; i++) {
            JSONArray commands = body(request("POST", "/heartbeat", null, token, null)).optJSONArray("commands");
            for (int c = 0; commands != null && c < commands.length(); c++) {
                if (commands.getJSONObject(c).getString("command").equals(name)) {
                    return commands.getJSONObject(c);
                }
            }
            Thread.sleep(100);
            AppRun.idle();
        }
        throw new AssertionError("no command " + name);
    }
}
