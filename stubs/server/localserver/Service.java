package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * One online service of the app, answered by the local server (start and tests only). A service is
 * registered in {@link LocalServer} for its host/path prefixes; it does the work from the request
 * and keeps what it is sent in memory. Its data files lie beside it (read with {@link #data}).
 */
public interface Service {

    /** Answers one request; rest is the path after the registered prefix. */
    MockResponse answer(Call call, String rest) throws Exception;

    /** A 200 answer with a JSON (or any text) body. */
    static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(String.valueOf(body));
    }

    /** A file's answer: all of it (200), or from a Range's first byte on (206). */
    static MockResponse file(Call call, byte[] file, String type) {
        String range = call.header("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        return new MockResponse().setResponseCode(range == null ? 200 : 206).setHeader("Content-Type", type)
                .setBody(new Buffer().write(Arrays.copyOfRange(file, Math.min(from, file.length), file.length)));
    }

    /** The text of a data file of the server's folder. */
    static String data(String name) throws IOException {
        try (InputStream in = Service.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
