package localserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.net.ssl.SSLContext;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the app's online services (start and tests only, not part of the app): one local
 * server in this JVM, on free ports, that the JVM's proxy settings point every request at. The
 * app's URLs stay as written. A plain request (`GET http://host/path`) is served by one
 * MockWebServer; an https one comes as `CONNECT host:443` and is tunnelled to a second
 * MockWebServer that speaks TLS with a certificate for every registered host, signed by a local
 * authority that the JVM is set to trust. Each request goes to the service registered for the
 * longest matching "host/path" prefix (see {@link #register()}); for any other (and for a CONNECT to a
 * host no service is registered on) the connection closes without an answer, as for a host that can't
 * be reached. The fixed addresses the code
 * names are never called: they too come here.
 */
public final class LocalServer {

    private static LocalServer running;

    private final Map<String, Service> services = new LinkedHashMap<>();
    private final Set<String> hosts = new TreeSet<>();
    private final MockWebServer plain = new MockWebServer();
    private final MockWebServer tls = new MockWebServer();
    private final ExecutorService relays = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "LocalServer relay");
        thread.setDaemon(true);
        return thread;
    });
    private ServerSocket front;

    /** The services and the host/path prefixes they answer. */
    private void register() {
        on(new SsoService(), "account.example/ssoapi/user/", "sso.example/ssoapi/user/", "wdservice.navcorp.example/ssoapi/user/");
        on(new OldUserCenterService(), "uc.usercenter.example/user/", "accounts.example/user/");
        on(new OldCarSyncService(), "wireless.navmaps.example/sijibang/services/Synchronous",
                "wireless.navmaps.example/sijibang/services/Login", "wireless.navmaps.example/sijibang/services/UserSynchronous");
        on(new SendToCarService(), "service.example/project/3in1-send2car/");
        on(new ScoreService(), "integral.example/integralWeb/rest/services/");
        on(new FavoritesService(), "usercenter.example/uc/favorites/");
        on(new WechatService(), "w.navi-service.example/weixin/deviceconnect/");
        on(new GroupService(), "w.navcorp.example/api/3n1-wxgroup/wxGroup/", "wdservice.navcorp.example/weixin-test/api/3n1-wxgroupvoice/");
        on(new GatewayService(), "w.nav-service.example/navigtw/gateway/index");
        // update, online config and server list, forecast, short link, traffic, overlay, violations, weather, old data store files
        on(new UpdateService(), "version.example/appstorewsapi/");
        on(new FileService(), "config.example/onlineConfig/config.txt",
                "datamobile.navdata.example/map/navigation/android/3in1/nbc06/servers.plist");
        on(new DestinationService(), "alp.collect-service.example/destination/",
                "alp.navmaps.example/ntd_destination/forecast/");
        on(new ShortLinkService(), "w.navcorp.example/surl/");
        on(new TrafficBoardService(), "traffic.example/opentsp/gis/api/tmc/", "drive.navcorp.example/opentsp/gis/api/tmc/");
        on(new TrafficPushService(), "traffic-push.example/push/");
        on(new OverlayService(), "w.nav-service.example/superlevel/");
        on(new ViolationService(), "cv.navcorp.example/violation/");
        on(new WeatherService(), "drive.navcorp.example/opentsp/cms/api/weather/v2/");
        on(new DataDownloadService(), "download.example/navidata/");
    }

    private void on(Service service, String... prefixes) {
        for (String prefix : prefixes) {
            services.put(prefix, service);
        }
    }

    /** Starts the server once in this JVM and points the JVM's proxies and TLS trust at it. */
    public static synchronized LocalServer start() {
        if (running == null) {
            try {
                running = new LocalServer();
                running.open();
            } catch (Exception e) {
                throw new IllegalStateException("local server", e);
            }
        }
        return running;
    }

    private void open() throws Exception {
        register();
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        HeldCertificate authority = new HeldCertificate.Builder().certificateAuthority(0).build();
        HeldCertificate.Builder site = new HeldCertificate.Builder().signedBy(authority);
        for (String prefix : services.keySet()) {
            hosts.add(prefix.substring(0, prefix.indexOf('/')));
        }
        for (String host : hosts) {
            site.addSubjectAlternativeName(host);
        }
        HandshakeCertificates serverSide = new HandshakeCertificates.Builder()
                .heldCertificate(site.build(), authority.certificate()).build();
        trust(authority);

        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(new Call(request));
            }

            @Override
            public MockResponse peek() {
                // the app's https client asks to continue before it sends a POST body
                return new MockResponse().setSocketPolicy(SocketPolicy.EXPECT_CONTINUE);
            }
        };
        plain.setDispatcher(dispatcher);
        tls.setDispatcher(dispatcher);
        tls.useHttps(serverSide.sslSocketFactory(), false);
        tls.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        plain.start(loopback, 0);
        tls.start(loopback, 0);
        front = new ServerSocket(0, 50, loopback);
        relays.execute(this::accept);
        String port = String.valueOf(front.getLocalPort());
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        System.out.println("== local server on 127.0.0.1:" + port + " for " + services.keySet());
    }

    /** The code the SMS stand-in last "sent" to the number, as the run printed it (null if none). */
    public static String lastSms(String to) {
        try {
            return Accounts.get().lastCode(to);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The JVM trusts the local authority (and only it: no other host is reached). */
    private static void trust(HeldCertificate authority) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("local", authority.certificate());
        File file = File.createTempFile("localserver", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "local".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "local");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HandshakeCertificates clientSide = new HandshakeCertificates.Builder()
                .addTrustedCertificate(authority.certificate()).build();
        SSLContext.setDefault(clientSide.sslContext());
        // the JDK keeps the first default factory it made: a test's second sandbox (a second start) trusts its own server
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(clientSide.sslSocketFactory());
    }

    private MockResponse answer(Call call) {
        String target = call.host() + call.path();
        String best = null;
        for (String prefix : services.keySet()) {
            if (target.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best == null) {
            // like a host that can't be reached: the connection closes without an answer
            System.out.println("== local server: no service for " + call.method() + " " + target);
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        }
        try {
            return services.get(best).answer(call, target.substring(best.length()));
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500);
        }
    }

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                relays.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** A proxy's job: a CONNECT is tunnelled to the TLS server, any other request to the plain one. */
    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = client.getInputStream();
            byte[] head = readLine(in);
            String line = new String(head, "ISO-8859-1");
            boolean connect = line.startsWith("CONNECT ");
            if (connect && !hosts.contains(line.split("[ :]")[1])) {
                // no service on that host: like a host that can't be reached, no tunnel, the connection closes
                System.out.println("== local server: no service for " + line.trim());
                return;
            }
            try (Socket upstream = new Socket(InetAddress.getByName("127.0.0.1"),
                    (connect ? tls : plain).getPort())) {
                if (connect) {
                    while (readLine(in).length > 2) {
                        // the CONNECT's own headers end at an empty line
                    }
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                } else {
                    upstream.getOutputStream().write(head);
                }
                relays.execute(() -> pump(upstream, client));
                pump(client, upstream);
            }
        } catch (IOException e) {
            // the client or the server closed the connection
        }
    }

    private static byte[] readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            line.write(b);
            if (b == '\n') {
                break;
            }
        }
        return line.toByteArray();
    }

    private static void pump(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }
}
