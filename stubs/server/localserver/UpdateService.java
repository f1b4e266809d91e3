package localserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app store's update check (version.example/appstorewsapi/): it holds the
 * versions of versions.json and those published while it runs, answers a check with the newest
 * version of the asked package (the app compares it with its own), and serves that version's APK
 * at its apkPath: a small file, resumed from a Range.
 */
public final class UpdateService implements Service {

    private static final String APK_PATH = "http://version.example/appstorewsapi/apk/";
    private static final List<JSONObject> versions = new ArrayList<>();

    /** Publishes a version of a package (as the store's publisher does); checks answer it from now on. */
    public static synchronized void publish(String packageName, int versionNo, String versionName, String description) {
        try {
            load();
            versions.add(new JSONObject().put("package_name", packageName).put("versionNo", versionNo)
                    .put("versionName", versionName).put("update_desc", description));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void load() throws Exception {
        if (versions.isEmpty()) {
            JSONArray held = new JSONArray(Service.data("versions.json"));
            for (int i = 0; i < held.length(); i++) {
                versions.add(held.getJSONObject(i));
            }
        }
    }

    @Override
    public MockResponse answer(Call call, String rest) throws Exception {
        synchronized (UpdateService.class) {
            load();
            if (rest.startsWith("checkexistlist/")) {
                JSONObject newest = null;
                for (JSONObject version : versions) {
                    if (version.getString("package_name").equals(call.param("package_name"))
                            && (newest == null || version.getInt("versionNo") > newest.getInt("versionNo"))) {
                        newest = version;
                    }
                }
                if (newest == null) {
                    return Service.json(new JSONObject().put("status", 404).put("msg", "没有该应用").put("data", new JSONArray()));
                }
                byte[] apk = apk(newest);
                JSONObject data = new JSONObject().put("versionNo", newest.getInt("versionNo"))
                        .put("version_id", newest.getString("versionName"))
                        .put("apkPath", APK_PATH + name(newest))
                        .put("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))))
                        .put("byteSize", apk.length)
                        .put("update_desc", newest.getString("update_desc"));
                return Service.json(new JSONObject().put("status", 200).put("msg", "ok").put("data", new JSONArray().put(data)));
            }
            for (JSONObject version : versions) {
                if (rest.equals("apk/" + name(version))) {
                    return Service.file(call, apk(version), "application/vnd.android.package-archive");
                }
            }
            return new MockResponse().setResponseCode(404);
        }
    }

    private static String name(JSONObject version) throws Exception {
        return "navi_" + version.getString("versionName") + ".apk";
    }

    /** The version's package file: small, and its own for each version. */
    private static byte[] apk(JSONObject version) throws Exception {
        return (version.getString("package_name") + " " + version.getString("versionName") + "\n"
                + version.getString("update_desc") + "\n").getBytes(StandardCharsets.UTF_8);
    }
}
