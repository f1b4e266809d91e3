/*
 * Carries one point of interest as plain mutable fields with getters and setters, plus four nested
 * holder types. PoiExtend holds extra attributes and links back to Poi2 through PoiGroup arrays,
 * so a Poi2 can contain further Poi2 objects. Entrance and Paging hold entrance points and page
 * counters. Nothing is validated or copied: fields start at null, 0 or false, setters store the
 * reference given, and getters return it, so arrays are shared with the caller. With no equals or
 * hashCode, two instances compare by identity.
 */
package com.quatevik.nglp.api.common.model;

import java.util.Arrays;

public class Poi2 {


    private String id;


    private String name;


    private String simpleName;


    /**
     * Location held as a LonLat object; nothing in the class fills it from naviLonLat or the
     * reverse.
     */
    private LonLat lonLat;


    /**
     * Independent of lonLat and may stay null while lonLat is set.
     */
    private LonLat naviLonLat;


    private String address;


    private String province;


    private String city;


    private String district;


    private String phone;


    private String category;


    private String categoryCode;


    /**
     * Kept as text; no number parsing or unit handling happens here.
     */
    private String distance;

    private String brand;


    /**
     * The array reference is kept as passed; see setTags.
     */
    private String[] tags;


    /**
     * Primitive, so it stays false until setFlagged is called.
     */
    private boolean flagged;

    private String[] imgUrls;

    private String introduction;


    /**
     * Null until set, in which case toString prints "extend=null".
     */
    private PoiExtend extend;


    private String routeSide;


    /**
     * Array of LonLat points; not included in toString.
     */
    private LonLat[] polygon;

    /**
     * description, subtitle and tip are also left out of toString.
     */
    private String description;

    private String subtitle;

    private String tip;

    /**
     * Only constructor; every field keeps its default until the setters are called.
     */
    public Poi2() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public LonLat getLonLat() {
        return lonLat;
    }

    public void setLonLat(LonLat lonLat) {
        this.lonLat = lonLat;
    }

    public LonLat getNaviLonLat() {
        return naviLonLat;
    }

    public void setNaviLonLat(LonLat naviLonLat) {
        this.naviLonLat = naviLonLat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object.
     */
    public String[] getTags() {
        return tags;
    }

    /**
     * Stores the caller's array without copying; later changes to that array show through getTags.
     */
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String[] getImgUrls() {
        return imgUrls;
    }

    /**
     * Same reference rule as setTags.
     */
    public void setImgUrls(String[] imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public PoiExtend getExtend() {
        return extend;
    }

    public void setExtend(PoiExtend extend) {
        this.extend = extend;
    }

    public String getRouteSide() {
        return routeSide;
    }

    public void setRouteSide(String routeSide) {
        this.routeSide = routeSide;
    }

    /**
     * Returns the internal array, or null when no polygon was set.
     */
    public LonLat[] getPolygon() {
        return polygon;
    }

    public void setPolygon(LonLat[] polygon) {
        this.polygon = polygon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Arrays go through Arrays.toString, which prints "null" for a null array and each element by
     * its own toString. extend prints via PoiExtend.toString, which in turn prints nested groups
     * and their Poi2 entries.
     */
    @Override
    public String toString() {
        return "" + id +
                ", name='" + name + '\'' +
                ", simpleName='" + simpleName + '\'' +
                ", lonLat=" + lonLat +
                ", naviLonLat=" + naviLonLat +
                ", address='" + address + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", phone='" + phone + '\'' +
                ", category='" + category + '\'' +
                ", categoryCode='" + categoryCode + '\'' +
                ", distance='" + distance + '\'' +
                ", brand='" + brand + '\'' +
                ", tag=" + Arrays.toString(tags) + "" +
                flagged +
                ", imgUrls=" + Arrays.toString(imgUrls) +
                ", introduction='" + introduction + '\'' +
                ", extend=" + extend +
                ", routeSide='" + routeSide + '\'' +
                '}';
    }

    /**
     * Plain counters that default to 0; nothing keeps page, pageSize and total consistent, so page
     * 5 with total 0 is accepted.
     */
    public static class Paging {

        /**
         * 页
         */
        private int page;

        /**
         * 页面大小
         */
        private int pageSize;

        /**
         * 总数
         */
        private int total;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * Extra attributes of a point; int fields default to 0, and string and array fields to null.
     */
    public static class PoiExtend {

        private String price;

        private String taste;

        private String service;

        private String environment;

        /**
         * Float with default 0.0f, so an unset score cannot be told apart from a real score of
         * zero.
         */
        private float score;

        private String time;

        private String facilities;

        private String rank;

        private String recommend;

        /**
         * Raw int; no constants for its values are defined here.
         */
        private int status;

        private int tParkingSpaces;

        private int rParkingSpaces;

        private int model;

        private String modelName;

        private String cpName;

        private String cpUrl;

        private int chargeTotal;

        /**
         * Each PoiGroup holds its own Poi2 array, so the structure can nest to any depth. If a
         * Poi2 were reachable from its own groups, toString would recurse until
         * StackOverflowError.
         */
        private PoiGroup[] groups;

        private Entrance[] entrances;

        private String openHours;

        private String tel;

        private String website;

        private String ticket;

        private String payment;

        private String parking;

        private int capacity;

        private String imageUrl;

        /**
         * Array of Paging entries, set through setPagings; toString does not print it.
         */
        private Paging[] pagings;

        public PoiExtend() {
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTaste() {
            return taste;
        }

        public void setTaste(String taste) {
            this.taste = taste;
        }

        /**
         * Accessor names use a capital T (setTParkingSpaces / getTParkingSpaces) for the field
         * tParkingSpaces; rParkingSpaces follows the same pattern.
         */
        public void setTParkingSpaces(int tParkingSpaces) {
            this.tParkingSpaces = tParkingSpaces;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }

        public void setRParkingSpaces(int rParkingSpaces) {
            this.rParkingSpaces = rParkingSpaces;
        }

        public String getEnvironment() {
            return environment;
        }

        public void setEnvironment(String environment) {
            this.environment = environment;
        }

        public void setModel(int model) {
            this.model = model;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setChargeTotal(int chargeTotal) {
            this.chargeTotal = chargeTotal;
        }

        public String getFacilities() {
            return facilities;
        }

        public void setFacilities(String facilities) {
            this.facilities = facilities;
        }

        public void setCapacity(int capacity) {
            this.capacity = capacity;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setCpName(String cpName) {
            this.cpName = cpName;
        }

        public int getTParkingSpaces() {
            return tParkingSpaces;
        }

        public void setCpUrl(String cpUrl) {
            this.cpUrl = cpUrl;
        }

        public int getRParkingSpaces() {
            return rParkingSpaces;
        }

        public void setOpenHours(String openHours) {
            this.openHours = openHours;
        }

        public int getModel() {
            return model;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getModelName() {
            return modelName;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public String getCpName() {
            return cpName;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public String getCpUrl() {
            return cpUrl;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public int getChargeTotal() {
            return chargeTotal;
        }

        public void setParking(String parking) {
            this.parking = parking;
        }

        public PoiGroup[] getGroups() {
            return groups;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Entrance[] getEntrances() {
            return entrances;
        }

        public String getOpenHours() {
            return openHours;
        }

        public String getTel() {
            return tel;
        }

        public String getWebsite() {
            return website;
        }

        public String getTicket() {
            return ticket;
        }

        public String getPayment() {
            return payment;
        }

        public String getParking() {
            return parking;
        }

        public int getCapacity() {
            return capacity;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public Paging[] getPagings() {
            return pagings;
        }

        /**
         * Prints groups under the label "children" and leaves out entrances, openHours, tel,
         * website, ticket, payment, parking, capacity, imageUrl and pagings.
         */
        @Override
        public String toString() {
            return "Extend{" +
                    "price='" + price + '\'' +
                    ", taste='" + taste + '\'' +
                    ", service='" + service + '\'' +
                    ", environment='" + environment + '\'' +
                    ", score=" + score +
                    ", time='" + time + '\'' +
                    ", facilities='" + facilities + '\'' +
                    ", rank='" + rank + '\'' +
                    ", recommend='" + recommend + '\'' +
                    ", status=" + status +
                    ", tParkingSpaces=" + tParkingSpaces +
                    ", rParkingSpaces=" + rParkingSpaces +
                    ", model=" + model + "" +
                    modelName + '\'' +
                    ", cpName='" + cpName + '\'' +
                    ", cpUrl='" + cpUrl + '\'' +
                    '\'' +
                    ", chargeTotal='" + chargeTotal + '\'' +
                    ", children=" + Arrays.toString(groups) +
                    '}';
        }

        /**
         * Stores the reference as given; see groups for the nesting this allows.
         */
        public void setGroups(PoiGroup[] groups) {
            this.groups = groups;
        }

        public void setEntrances(Entrance[] entrances) {
            this.entrances = entrances;
        }

        public void setPagings(Paging[] pagings) {
            this.pagings = pagings;
        }
    }

    /**
     * Pairs a category string with the Poi2 array belonging to it.
     */
    public static class PoiGroup {
        /**
         * Package-private, like pois, so other classes in this package can read or write it
         * directly without the setters.
         */
        String category;

        Poi2[] pois;

        public PoiGroup() {
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public Poi2[] getPois() {
            return pois;
        }

        public void setPois(Poi2[] pois) {
            this.pois = pois;
        }

        /**
         * Prints every nested Poi2 through Arrays.toString, which gives "null" when pois is unset.
         */
        @Override
        public String toString() {
            return "Children{" +
                    "category='" + category + '\'' +
                    ", pois=" + Arrays.toString(pois) +
                    '}';
        }
    }

    /**
     * One named entrance with a location and an order value; order defaults to 0, and nothing here
     * sorts entrances by it.
     */
    public static class Entrance {
        private String name;
        private LonLat location;
        private int order;

        public Entrance() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public LonLat getLocation() {
            return location;
        }

        public void setLocation(LonLat location) {
            this.location = location;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }
    }
}
