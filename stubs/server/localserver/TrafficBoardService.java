package localserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.imageio.ImageIO;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import org.json.JSONArray;

/**
 * Stand-in for the city traffic overview (traffic.example/opentsp/gis/api/tmc/cityboard and
 * drive.navcorp.example/opentsp/gis/api/tmc/citylist): the list answers the provinces and cities
 * of traffic_cities.json; the board of one of them is a plain image of the asked size (one colour:
 * no live traffic here) with ImgStatus 200, its update time and refresh period; a city it doesn't
 * hold gets ImgStatus 6001.
 */
final class TrafficBoardService implements Service {

    private static final String REFRESH_SECONDS = "300";

    @Override
    public MockResponse answer(Call call, String rest) throws Exception {
        JSONArray provinces = new JSONArray(Service.data("traffic_cities.json"));
        if (rest.equals("citylist")) {
            return Service.json(provinces);
        }
        String city = call.param("cityname") == null ? "" : call.param("cityname").trim().replaceFirst("市$", "");
        if (!held(provinces, city)) {
            return new MockResponse().setHeader("ImgStatus", "6001");
        }
        int width = Integer.parseInt(call.param("width"));
        int height = Integer.parseInt(call.param("height"));
        if (width <= 0 || height <= 0 || width > 4096 || height > 4096) {
            return new MockResponse().setHeader("ImgStatus", "400");
        }
        BufferedImage board = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                board.setRGB(x, y, 0x3CB371);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(board, "png", png);
        return new MockResponse().setHeader("Content-Type", "image/png").setHeader("ImgStatus", "200")
                .setHeader("Tmc-UpdateTime", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()))
                .setHeader("Tmc-Update-Frequency-Second", REFRESH_SECONDS)
                .setBody(new Buffer().write(png.toByteArray()));
    }

    private static boolean held(JSONArray provinces, String city) throws Exception {
        for (int i = 0; i < provinces.length(); i++) {
            JSONArray cities = provinces.getJSONObject(i).getJSONArray("cityData");
            for (int j = 0; j < cities.length(); j++) {
                if (!city.isEmpty() && cities.getJSONObject(j).getString("cityname").replaceFirst("市$", "").equals(city)) {
                    return true;
                }
            }
        }
        return false;
    }
}
