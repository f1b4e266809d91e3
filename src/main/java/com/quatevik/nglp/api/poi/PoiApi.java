/*
 * Wraps two detail lookups over HttpClient2. fetchById asks the detail endpoint for one point of
 * interest and hands back the first parsed Poi2. fetchShopDetail asks the cp detail endpoint and
 * builds a CpInfo graph from the JSON by hand. Each call creates an anonymous ApiCallback whose
 * buildRequest copies query fields into request parameters, whose onSuccess parses the reply and
 * whose handleError reports failures. Results and failures go to a caller-supplied listener, which
 * may be null; nothing is kept between calls.
 */
package com.quatevik.nglp.api.poi;

import com.quatevik.nglp.api.common.config.ApiUrls;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.Poi2;
import com.quatevik.nglp.api.common.model.TextBundle;
import com.quatevik.nglp.api.common.util.LonLatUtils;
import com.quatevik.nglp.api.common.util.RequestParams;
import com.quatevik.nglp.api.poi.model.CpInfo;
import com.quatevik.nglp.api.poi.model.PoiSearchResult2;
import com.quatevik.nglp.api.service.poi.parser.detail.CommentJsonReader;
import com.quatevik.nglp.api.service.poi.parser.detail.DealJsonReader;
import com.quatevik.nglp.api.service.poi.parser.detail.ParkingJsonReader;
import com.quatevik.nglp.api.service.poi.parser.detail.PolicyJsonReader;
import com.quatevik.nglp.api.service.poi.parser.detail.PortJsonReader;
import com.quatevik.nglp.api.service.poi.parser.detail.ProductJsonReader;
import com.quatevik.nglp.api.service.poi.parser.detail.ReviewJsonReader;
import com.quatevik.nglp.api.service.poi.parser.detail.RoomJsonReader;
import com.quatevik.nglp.api.service.poi.parser.detail.ShopJsonReader;
import com.quatevik.nglp.api.service.poi.parser.search.PoiSearchResultParser;
import com.quatevik.nglp.api.common.net.ApiCallback;
import com.quatevik.nglp.api.common.net.HttpClient2;
import com.quatevik.nglp.api.common.net.HttpMethod2;
import com.quatevik.nglp.api.common.net.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiApi {

    ////////ITEM////////////////
    public interface ItemListener {
        /**
         * Receives a null item when the response parses but holds no usable first entry, so
         * implementations must null-check rather than expect onFailure in that case.
         */
        void onItem(Poi2 poi);
        void onFailure(ApiError error);
    }

    /**
     * Query for fetchById; instances come only from of(), but the id stays mutable through
     * setItemId.
     */
    public static class ItemQuery extends TextBundle {
        private String itemId;
        /**
         * Starts at Integer.MIN_VALUE, the same value PoiListLoader treats as "not set"; here it
         * is always handed to RequestParams.addIntParam, which decides what to send.
         */
        private int extraInfo = Integer.MIN_VALUE;

        private ItemQuery(String itemId) {
            this.itemId = itemId;
        }
        public static ItemQuery of(String itemId) {
            return new ItemQuery(itemId);
        }
        public void setItemId(String itemId){
            this.itemId = itemId;
        }
        public String getItemId(){
            return this.itemId;
        }
        public int getExtraInfo() {
            return extraInfo;
        }
        public void setExtraInfo(int extraInfo) {
            this.extraInfo = extraInfo;
        }
    }

    /**
     * Sends one GET to ApiUrls.detailUrl with "id" and "exinfo" taken from para; with a null para
     * the request goes out with no parameters.
     */
    public static void fetchById(final ItemQuery para, final ItemListener listener){
        HttpClient2.send(new ApiCallback(para){
            @Override
            public void buildRequest(RequestBuilder builder) {
                builder.setMethod(HttpMethod2.GET);
                builder.setUrl(ApiUrls.detailUrl);
                if(para != null && builder != null){
                    RequestParams.addParam("id", para.getItemId(), builder);
                    RequestParams.addIntParam("exinfo", para.getExtraInfo(), builder);
                }
            }
            @Override
            public void onSuccess(JSONObject json) {
                // The response is parsed even when listener is null, so parser cost is paid
                // regardless of whether anyone receives the result.
                PoiSearchResultParser parser = new PoiSearchResultParser();
                PoiSearchResult2 result = parser.parse(json);
                Poi2 item = null;
                if(listener != null){
                    Poi2[] items = result.getPois();
                    // Picks only the first entry; a null array, an empty array or a null first
                    // slot all leave item as null, e.g. pois [null, p2] yields null, not p2.
                    if(items != null && items.length > 0 && items[0] != null ){
                        item = items[0];
                    }
                    listener.onItem(item);
                }
            }
            @Override
            public void handleError(ApiError error) {
                // The base ApiCallback handling runs first, so the listener sees the error only
                // after it.
                super.handleError(error);
                if(listener != null){
                    listener.onFailure(error);
                }
            }
        });
    }

    /////////CP///////////
    public static class ShopAvailabilityQuery extends TextBundle {
        private String shopId;
        private String shopName;
        /**
         * Same Integer.MIN_VALUE default as ItemQuery.extraInfo, forwarded through addIntParam as
         * "exinfo".
         */
        private int extraInfo = Integer.MIN_VALUE;
        /**
         * Arrival and departure dates are plain strings passed through unchanged as "adate" and
         * "ddate"; no format is checked here.
         */
        private String arrivalDate;
        private String departureDate;

        private ShopAvailabilityQuery(String shopId, String shopName) {
            this.shopId = shopId;
            this.shopName = shopName;
        }

        public static ShopAvailabilityQuery of(String shopId, String shopName) {
            return new ShopAvailabilityQuery(shopId, shopName);
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public int getExtraInfo() {
            return extraInfo;
        }

        public void setExtraInfo(int extraInfo) {
            this.extraInfo = extraInfo;
        }

        public String getArrivalDate() {
            return arrivalDate;
        }

        public void setArrivalDate(String arrivalDate) {
            this.arrivalDate = arrivalDate;
        }

        public String getDepartureDate() {
            return departureDate;
        }

        public void setDepartureDate(String departureDate) {
            this.departureDate = departureDate;
        }
    }

    /**
     * onDetail receives null when the success body itself is null.
     */
    public interface ShopDetailListener {
        void onDetail(CpInfo cpInfo);
        void onFailure(ApiError error);
    }

    /**
     * Requests ApiUrls.cpDetailUrl with the shop id, name, dates and extra info, then maps the
     * reply field by field into a CpInfo and passes it to listener.onDetail.
     */
    public static void fetchShopDetail(final ShopAvailabilityQuery para, final ShopDetailListener listener){
        HttpClient2.send(new ApiCallback(para){
            @Override
            public void buildRequest(RequestBuilder builder) {
                builder.setUrl(ApiUrls.cpDetailUrl);
                if(para != null && builder != null){
                    RequestParams.addParam("cpid", para.getShopId(), builder);
                    RequestParams.addParam("cpnm", para.getShopName(), builder);
                    RequestParams.addParam("adate", para.getArrivalDate(), builder);
                    RequestParams.addParam("ddate", para.getDepartureDate(), builder);
                    RequestParams.addIntParam("exinfo", para.getExtraInfo(), builder);
                }
            }
            @Override
            public void onSuccess(JSONObject json) {
                new ShopJsonReader();
                CpInfo cpInfo;
                // A null body yields a null CpInfo, still delivered through onDetail rather than
                // onFailure.
                if (json == null) {
                    cpInfo = null;
                } else {
                    cpInfo = new CpInfo();
                    // The raw "lonlat" string is read here but converted to a coordinate only when
                    // CpInfo is filled in near the end.
                    String lonlat = ShopJsonReader.getString("lonlat", json);
                    // "extend" holds deals, comments, rooms, review, policies and the parking
                    // fields; the later sections check it for null before using it, while deals,
                    // comments and rooms pass it straight to getArray.
                    JSONObject extend = ShopJsonReader.getObject("extend", json);
                    JSONArray dealArray = ShopJsonReader.getArray("deals", extend);
                    CpInfo.Deal[] deals;
                    // A missing "deals" array leaves deals null, but an empty one yields a
                    // zero-length array, unlike comments and ports below.
                    if (dealArray == null) {
                        deals = null;
                    } else {
                        int length = dealArray.length();
                        deals = new CpInfo.Deal[length];
                        // Each output slot matches its JSON index; an entry that is not an object
                        // stays as a null slot, so consumers must skip nulls.
                        for (int i = 0; i < length; i++) {
                            JSONObject dealJson = ShopJsonReader.getObjectAt(dealArray, i);
                            CpInfo.Deal deal;
                            if (dealJson == null) {
                                deal = null;
                            } else {
                                deal = new CpInfo.Deal();
                                deal.setId(DealJsonReader.getString("id", dealJson));
                                deal.setName(DealJsonReader.getString("name", dealJson));
                                deal.setOriginalPrice(DealJsonReader.getString("oprice", dealJson));
                                deal.setPrice(DealJsonReader.getString("price", dealJson));
                                deal.setStartTime(DealJsonReader.getString("stime", dealJson));
                                deal.setEndTime(DealJsonReader.getString("etime", dealJson));
                                deal.setSoldCount(DealJsonReader.getInt("snums", dealJson));
                                deal.setScore(DealJsonReader.getString("score", dealJson));
                                deal.setLink(DealJsonReader.getString("link", dealJson));
                            }
                            deals[i] = deal;
                        }
                    }
                    JSONArray commentArray = ShopJsonReader.getArray("comment", extend);
                    CpInfo.Comment[] comments;
                    // Both a missing and an empty "comment" array produce null, so callers never
                    // see a zero-length comments array.
                    if (commentArray == null) {
                        comments = null;
                    } else {
                        int length = commentArray.length();
                        if (length == 0) {
                            comments = null;
                        } else {
                            comments = new CpInfo.Comment[length];
                            for (int i = 0; i < length; i++) {
                                JSONObject commentJson = ShopJsonReader.getObjectAt(commentArray, i);
                                CpInfo.Comment comment;
                                if (commentJson == null) {
                                    comment = null;
                                } else {
                                    comment = new CpInfo.Comment();
                                    // Image URLs arrive as one semicolon-separated string and are
                                    // split below.
                                    String imageUrls = CommentJsonReader.getString("imgurls", commentJson);
                                    // Rating is read from the key "tating" exactly as written.
                                    comment.setRating(CommentJsonReader.getInt("tating", commentJson));
                                    comment.setContent(CommentJsonReader.getString("content", commentJson));
                                    // Time is read directly with optLong, defaulting to 0 when
                                    // absent or unparsable; the null test can never be true inside
                                    // this branch.
                                    comment.setTime(commentJson == null ? 0L : commentJson.optLong("time", 0L));
                                    if (imageUrls != null) {
                                        // Splits on ";", e.g. "a.jpg;b.jpg" gives ["a.jpg",
                                        // "b.jpg"]; a null string leaves the comment's image URLs
                                        // unset.
                                        comment.setImageUrls(imageUrls.split(";"));
                                    }
                                }
                                comments[i] = comment;
                            }
                        }
                    }
                    JSONArray roomArray = ShopJsonReader.getArray("rooms", extend);
                    CpInfo.Room[] rooms;
                    if (roomArray == null) {
                        rooms = null;
                    } else {
                        int length = roomArray.length();
                        // Rooms follow the deals rule: missing array gives null, empty array gives
                        // a zero-length array, and null entries keep their slots.
                        rooms = new CpInfo.Room[length];
                        for (int i = 0; i < length; i++) {
                            JSONObject roomJson = ShopJsonReader.getObjectAt(roomArray, i);
                            CpInfo.Room room;
                            if (roomJson == null) {
                                room = null;
                            } else {
                                room = new CpInfo.Room();
                                String roomId = RoomJsonReader.getString("rid", roomJson);
                                String roomName = RoomJsonReader.getString("rnm", roomJson);
                                String pictureUrl = RoomJsonReader.getString("picurl", roomJson);
                                String area = RoomJsonReader.getString("area", roomJson);
                                String bedType = RoomJsonReader.getString("btype", roomJson);
                                String floor = RoomJsonReader.getString("floor", roomJson);
                                String broadband = RoomJsonReader.getString("bnet", roomJson);
                                String capacity = RoomJsonReader.getString("capcity", roomJson);
                                // Room images come as a JSON array, unlike comment images, which
                                // arrive as a delimited string.
                                String[] imageUrls = RoomJsonReader.toStringArray(RoomJsonReader.getArray("imgurls",
                                        roomJson));
                                // Products are nested inside each room under "pros"; the inner
                                // loop uses j so the room index i keeps its place in rooms.
                                JSONArray productArray = RoomJsonReader.getArray("pros", roomJson);
                                CpInfo.Product[] products;
                                if (productArray == null) {
                                    products = null;
                                } else {
                                    int productCount = productArray.length();
                                    products = new CpInfo.Product[productCount];
                                    for (int j = 0; j < productCount; j++) {
                                        JSONObject productJson = RoomJsonReader.getObjectAt(productArray, j);
                                        CpInfo.Product product;
                                        if (productJson == null) {
                                            product = null;
                                        } else {
                                            product = new CpInfo.Product();
                                            product.setId(ProductJsonReader.getString("pid", productJson));
                                            product.setName(ProductJsonReader.getString("pnm", productJson));
                                            product.setPrice(ProductJsonReader.getDouble("price", productJson));
                                            product.setBreakfast(ProductJsonReader.getString("isbf", productJson));
                                            product.setPayType(ProductJsonReader.getString("ptype", productJson));
                                            product.setDescription(ProductJsonReader.getString("pdesc", productJson));
                                            product.setLink(ProductJsonReader.getString("link", productJson));
                                        }
                                        products[j] = product;
                                    }
                                }
                                // Room fields are gathered into locals first and assigned together
                                // once products are built.
                                room.setId(roomId);
                                room.setName(roomName);
                                room.setPictureUrl(pictureUrl);
                                room.setArea(area);
                                room.setBedType(bedType);
                                room.setFloor(floor);
                                room.setBroadband(broadband);
                                room.setCapacity(capacity);
                                room.setImageUrls(imageUrls);
                                room.setProducts(products);
                            }
                            rooms[i] = room;
                        }
                    }
                    CpInfo.Review review;
                    // Without "extend" there is no review; with it, the review must sit two levels
                    // deep or review stays null.
                    if (extend == null) {
                        review = null;
                    } else {
                        // the review data sits under extend.review.review
                        JSONObject reviewJson = ReviewJsonReader.getObject("review",
                                ShopJsonReader.getObject("review", extend));
                        if (reviewJson == null) {
                            review = null;
                        } else {
                            // Counts and score come straight from the nested object; absent keys
                            // fall back to whatever ReviewJsonReader returns by default.
                            review = new CpInfo.Review();
                            review.setGoodCount(ReviewJsonReader.getInt("good", reviewJson));
                            review.setPoorCount(ReviewJsonReader.getInt("poor", reviewJson));
                            review.setCount(ReviewJsonReader.getInt("count", reviewJson));
                            review.setScore(ReviewJsonReader.getString("score", reviewJson));
                        }
                    }
                    CpInfo.Policy[] policies;
                    if (extend == null) {
                        policies = null;
                    } else {
                        // Policies are read from the "policys" key; missing array gives null,
                        // empty array a zero-length array.
                        JSONArray policyArray = ShopJsonReader.getArray("policys", extend);
                        if (policyArray == null) {
                            policies = null;
                        } else {
                            int length = policyArray.length();
                            policies = new CpInfo.Policy[length];
                            for (int i = 0; i < length; i++) {
                                JSONObject policyJson = ShopJsonReader.getObjectAt(policyArray, i);
                                CpInfo.Policy policy;
                                if (policyJson == null) {
                                    policy = null;
                                } else {
                                    policy = new CpInfo.Policy();
                                    policy.setId(PolicyJsonReader.getString("id", policyJson));
                                    policy.setName(PolicyJsonReader.getString("nm", policyJson));
                                    policy.setPriceUnit(PolicyJsonReader.getInt("putil", policyJson));
                                    policy.setPriceUnitName(PolicyJsonReader.getString("putilnm", policyJson));
                                    policy.setPrice(PolicyJsonReader.getDouble("price", policyJson));
                                    policy.setTcPrice(PolicyJsonReader.getDouble("tcprice", policyJson));
                                    policy.setPolicyType(PolicyJsonReader.getInt("ptype", policyJson));
                                    policy.setTime(PolicyJsonReader.getString("time", policyJson));
                                    policy.setGmode(PolicyJsonReader.getString("gmode", policyJson));
                                    // Contained items come from the key "cItmes" exactly as
                                    // written.
                                    policy.setContainItems(PolicyJsonReader.getString("cItmes", policyJson));
                                    policy.setRemark(PolicyJsonReader.getString("remark", policyJson));
                                    policy.setIncludeDesc(PolicyJsonReader.getString("indesc", policyJson));
                                    policy.setRefundRule(PolicyJsonReader.getString("rerule", policyJson));
                                    policy.setLink(PolicyJsonReader.getString("link", policyJson));
                                }
                                policies[i] = policy;
                            }
                        }
                    }
                    CpInfo.Parking parking;
                    // Parking fields sit directly on "extend", not in a sub-object.
                    if (extend == null) {
                        parking = null;
                    } else {
                        // A Parking is created whenever extend exists, even if none of its keys
                        // are present, so a non-null Parking does not mean parking data was
                        // returned.
                        parking = new CpInfo.Parking();
                        parking.setStatus(ParkingJsonReader.getString("status", extend));
                        parking.setTotal(ParkingJsonReader.getInt("total", extend));
                        parking.setFreeSpaces(ParkingJsonReader.getInt("sfree", extend));
                        parking.setFee(ParkingJsonReader.getString("fee", extend));
                        parking.setFeeWeekday(ParkingJsonReader.getString("feew", extend));
                        parking.setFeeHoliday(ParkingJsonReader.getString("feeh", extend));
                        parking.setPay(ParkingJsonReader.getString("pay", extend));
                        parking.setPayLink(ParkingJsonReader.getString("plink", extend));
                        parking.setFeePrice(ParkingJsonReader.getDouble("feep", extend));
                        parking.setFeeLevel(ParkingJsonReader.getInt("feelv", extend));
                        parking.setDifficulty(ParkingJsonReader.getInt("diff", extend));
                        parking.setRecommend(ParkingJsonReader.getInt("recom", extend));
                        JSONArray portArray = ParkingJsonReader.getArray("ports", extend);
                        CpInfo.Port[] ports;
                        if (portArray == null) {
                            ports = null;
                        } else {
                            int length = portArray.length();
                            // Like comments, an empty "ports" array becomes null rather than a
                            // zero-length array.
                            if (length == 0) {
                                ports = null;
                            } else {
                                ports = new CpInfo.Port[length];
                                for (int i = 0; i < length; i++) {
                                    JSONObject portJson = ParkingJsonReader.getObjectAt(portArray, i);
                                    CpInfo.Port port;
                                    if (portJson == null) {
                                        port = null;
                                    } else {
                                        port = new CpInfo.Port();
                                        port.setName(PortJsonReader.getString("nm", portJson));
                                        port.setType(PortJsonReader.getString("type", portJson));
                                        // Each port's coordinates come from one string split on
                                        // ";" by LonLatUtils.parseLonLats.
                                        port.setLonlats(LonLatUtils.parseLonLats(PortJsonReader.getString("lonlats",
                                                portJson), ";"));
                                    }
                                    ports[i] = port;
                                }
                            }
                        }
                        // Ports are attached even when null, so a Parking can exist with null
                        // ports.
                        parking.setPorts(ports);
                    }
                    // Top-level shop fields come from the root JSON, not from "extend".
                    cpInfo.setCpId(ShopJsonReader.getString("cpid", json));
                    cpInfo.setCpName(ShopJsonReader.getString("cpnm", json));
                    // Converts the "lonlat" string read at the start into the coordinate type
                    // CpInfo stores.
                    cpInfo.setLonlat(LonLatUtils.parseLonLat(lonlat));
                    cpInfo.setAddress(ShopJsonReader.getString("addr", json));
                    cpInfo.setCity(ShopJsonReader.getString("city", json));
                    cpInfo.setPhone(ShopJsonReader.getString("phone", json));
                    cpInfo.setOpenTime(ShopJsonReader.getString("otime", json));
                    cpInfo.setType(ShopJsonReader.getString("type", json));
                    cpInfo.setRInfo(ShopJsonReader.getString("rinfo", json));
                    cpInfo.setRImgUrl(ShopJsonReader.getString("rimgurl", json));
                    cpInfo.setFacilities(ShopJsonReader.getString("faci", json));
                    cpInfo.setRecommendation(ShopJsonReader.getString("rec", json));
                    // Recommendation images come from the root "rimgurls" array, separate from the
                    // single "rimgurl" string above.
                    cpInfo.setRImgUrls(ShopJsonReader.toStringArray(ShopJsonReader.getArray("rimgurls", json)));
                    cpInfo.setDeals(deals);
                    cpInfo.setComments(comments);
                    cpInfo.setRooms(rooms);
                    cpInfo.setReview(review);
                    cpInfo.setPolicies(policies);
                    cpInfo.setParking(parking);
                }
                // CpInfo is fully built before this check, so a null listener still pays for the
                // parsing.
                if(listener != null){
                    listener.onDetail(cpInfo);
                }
            }
            @Override
            public void handleError(ApiError error) {
                // Base error handling runs before the listener is told, matching fetchById.
                super.handleError(error);
                if(listener != null){
                    listener.onFailure(error);
                }
            }
        });
    }

}
