package localserver;

import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import org.json.JSONObject;

/**
 * Stand-in for the short-link service (w.navcorp.example/surl/): shorturl/shorturl?url= maps a
 * long URL to a short one (the same URL always to the same link), and the short link leads back
 * to it (a redirect).
 */
final class ShortLinkService implements Service {

    private static final String BASE = "http://w.navcorp.example/surl/";

    private final List<String> urls = new ArrayList<>();

    @Override
    public synchronized MockResponse answer(Call call, String rest) throws Exception {
        if (rest.equals("shorturl/shorturl")) {
            String url = call.param("url");
            if (url == null || !url.matches("(?i)https?://.+")) {
                return Service.json(new JSONObject().put("code", 400).put("message", "url无效"));
            }
            if (!urls.contains(url)) {
                urls.add(url);
            }
            return Service.json(new JSONObject().put("code", 200).put("url", BASE + Integer.toString(urls.indexOf(url) + 1, 36)));
        }
        int index = rest.matches("[0-9a-z]+") ? Integer.parseInt(rest, 36) - 1 : -1;
        if (index < 0 || index >= urls.size()) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setResponseCode(302).setHeader("Location", urls.get(index));
    }
}
