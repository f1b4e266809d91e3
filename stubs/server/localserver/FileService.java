package localserver;

import java.net.URL;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the servers of plain files (the online config, the download server list): the data
 * file named by the path's last segment, with its Last-Modified time; a request whose
 * If-Modified-Since is not older gets 304 Not Modified.
 */
final class FileService implements Service {

    @Override
    public MockResponse answer(Call call, String rest) throws Exception {
        String name = call.path().substring(call.path().lastIndexOf('/') + 1);
        URL file = Service.class.getResource(name);
        if (file == null) {
            return new MockResponse().setResponseCode(404);
        }
        long modified = file.openConnection().getLastModified() / 1000;
        String since = call.header("If-Modified-Since");
        if (since != null && ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond() >= modified) {
            return new MockResponse().setResponseCode(304);
        }
        return new MockResponse().setHeader("Content-Type", "text/plain;charset=UTF-8")
                .setHeader("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                        .format(Instant.ofEpochSecond(modified).atZone(ZoneOffset.UTC)))
                .setBody(Service.data(name));
    }
}
