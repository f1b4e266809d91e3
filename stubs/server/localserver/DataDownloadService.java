package localserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import okhttp3.mockwebserver.MockResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the old data store's download server (download.example/navidata/): it serves each
 * file that the app's bundled catalogue (src/main/assets/data/ndatajson.json) names by its URL, as
 * a small file made from its catalogue entry (data id, file name, version), resumed from a Range.
 * The app takes the file's size from the answer; any other path is not found.
 */
final class DataDownloadService implements Service {

    private static final String CATALOGUE = "src/main/assets/data/ndatajson.json";

    @Override
    public MockResponse answer(Call call, String rest) throws Exception {
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8));
        for (String part : new String[] {"_json", "_other_json"}) {
            JSONArray areas = catalogue.getJSONObject(part).getJSONArray("data");
            for (int i = 0; i < areas.length(); i++) {
                JSONArray entries = areas.getJSONObject(i).getJSONArray("data");
                for (int j = 0; j < entries.length(); j++) {
                    JSONObject entry = entries.getJSONObject(j);
                    if (entry.getString("url").replaceFirst("^https?://", "").equals(call.host() + call.path())) {
                        String file = entry.getString("dataid") + " " + call.path().substring(call.path().lastIndexOf('/') + 1)
                                + " " + entry.getJSONArray("mapbarVersions").getString(0) + "\n";
                        return Service.file(call, file.getBytes(StandardCharsets.UTF_8), "application/octet-stream");
                    }
                }
            }
        }
        return new MockResponse().setResponseCode(404);
    }
}
