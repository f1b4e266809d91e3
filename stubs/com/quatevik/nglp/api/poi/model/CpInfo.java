// Stand-in for the online location-platform client's CpInfo: a content provider's detail of a place (shop, deals, rooms, parking...).
package com.quatevik.nglp.api.poi.model;

import com.quatevik.nglp.api.common.model.LonLat;

public class CpInfo {
    public static class Deal {
        private String id;
        private String name;
        private String originalPrice;
        private String price;
        private String startTime;
        private String endTime;
        private int soldCount;
        private String score;
        private String link;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getOriginalPrice() { return originalPrice; }
        public void setOriginalPrice(String originalPrice) { this.originalPrice = originalPrice; }
        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
        public String getStartTime() { return startTime; }
        public void setStartTime(String startTime) { this.startTime = startTime; }
        public String getEndTime() { return endTime; }
        public void setEndTime(String endTime) { this.endTime = endTime; }
        public int getSoldCount() { return soldCount; }
        public void setSoldCount(int soldCount) { this.soldCount = soldCount; }
        public String getScore() { return score; }
        public void setScore(String score) { this.score = score; }
        public String getLink() { return link; }
        public void setLink(String link) { this.link = link; }
    }

    public static class Comment {
        private int rating;
        private String content;
        private long time;
        private String[] imageUrls;
        public int getRating() { return rating; }
        public void setRating(int rating) { this.rating = rating; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public long getTime() { return time; }
        public void setTime(long time) { this.time = time; }
        public String[] getImageUrls() { return imageUrls; }
        public void setImageUrls(String[] imageUrls) { this.imageUrls = imageUrls; }
    }

    public static class Product {
        private String id;
        private String name;
        private double price;
        private String breakfast;
        private String payType;
        private String description;
        private String link;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public double getPrice() { return price; }
        public void setPrice(double price) { this.price = price; }
        public String getBreakfast() { return breakfast; }
        public void setBreakfast(String breakfast) { this.breakfast = breakfast; }
        public String getPayType() { return payType; }
        public void setPayType(String payType) { this.payType = payType; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getLink() { return link; }
        public void setLink(String link) { this.link = link; }
    }

    public static class Room {
        private String id;
        private String name;
        private String pictureUrl;
        private String area;
        private String bedType;
        private String floor;
        private String broadband;
        private String capacity;
        private String[] imageUrls;
        private Product[] products;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPictureUrl() { return pictureUrl; }
        public void setPictureUrl(String pictureUrl) { this.pictureUrl = pictureUrl; }
        public String getArea() { return area; }
        public void setArea(String area) { this.area = area; }
        public String getBedType() { return bedType; }
        public void setBedType(String bedType) { this.bedType = bedType; }
        public String getFloor() { return floor; }
        public void setFloor(String floor) { this.floor = floor; }
        public String getBroadband() { return broadband; }
        public void setBroadband(String broadband) { this.broadband = broadband; }
        public String getCapacity() { return capacity; }
        public void setCapacity(String capacity) { this.capacity = capacity; }
        public String[] getImageUrls() { return imageUrls; }
        public void setImageUrls(String[] imageUrls) { this.imageUrls = imageUrls; }
        public Product[] getProducts() { return products; }
        public void setProducts(Product[] products) { this.products = products; }
    }

    public static class Review {
        private int goodCount;
        private int poorCount;
        private int count;
        private String score;
        public int getGoodCount() { return goodCount; }
        public void setGoodCount(int goodCount) { this.goodCount = goodCount; }
        public int getPoorCount() { return poorCount; }
        public void setPoorCount(int poorCount) { this.poorCount = poorCount; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public String getScore() { return score; }
        public void setScore(String score) { this.score = score; }
    }

    public static class Policy {
        private String id;
        private String name;
        private int priceUnit;
        private String priceUnitName;
        private double price;
        private double tcPrice;
        private int policyType;
        private String time;
        private String gmode;
        private String containItems;
        private String remark;
        private String includeDesc;
        private String refundRule;
        private String link;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getPriceUnit() { return priceUnit; }
        public void setPriceUnit(int priceUnit) { this.priceUnit = priceUnit; }
        public String getPriceUnitName() { return priceUnitName; }
        public void setPriceUnitName(String priceUnitName) { this.priceUnitName = priceUnitName; }
        public double getPrice() { return price; }
        public void setPrice(double price) { this.price = price; }
        public double getTcPrice() { return tcPrice; }
        public void setTcPrice(double tcPrice) { this.tcPrice = tcPrice; }
        public int getPolicyType() { return policyType; }
        public void setPolicyType(int policyType) { this.policyType = policyType; }
        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public String getGmode() { return gmode; }
        public void setGmode(String gmode) { this.gmode = gmode; }
        public String getContainItems() { return containItems; }
        public void setContainItems(String containItems) { this.containItems = containItems; }
        public String getRemark() { return remark; }
        public void setRemark(String remark) { this.remark = remark; }
        public String getIncludeDesc() { return includeDesc; }
        public void setIncludeDesc(String includeDesc) { this.includeDesc = includeDesc; }
        public String getRefundRule() { return refundRule; }
        public void setRefundRule(String refundRule) { this.refundRule = refundRule; }
        public String getLink() { return link; }
        public void setLink(String link) { this.link = link; }
    }

    public static class Port {
        private String name;
        private String type;
        private LonLat[] lonlats;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public LonLat[] getLonlats() { return lonlats; }
        public void setLonlats(LonLat[] lonlats) { this.lonlats = lonlats; }
    }

    public static class Parking {
        private String status;
        private int total;
        private int freeSpaces;
        private String fee;
        private String feeWeekday;
        private String feeHoliday;
        private String pay;
        private String payLink;
        private double feePrice;
        private int feeLevel;
        private int difficulty;
        private int recommend;
        private Port[] ports;
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
        public int getTotal() { return total; }
        public void setTotal(int total) { this.total = total; }
        public int getFreeSpaces() { return freeSpaces; }
        public void setFreeSpaces(int freeSpaces) { this.freeSpaces = freeSpaces; }
        public String getFee() { return fee; }
        public void setFee(String fee) { this.fee = fee; }
        public String getFeeWeekday() { return feeWeekday; }
        public void setFeeWeekday(String feeWeekday) { this.feeWeekday = feeWeekday; }
        public String getFeeHoliday() { return feeHoliday; }
        public void setFeeHoliday(String feeHoliday) { this.feeHoliday = feeHoliday; }
        public String getPay() { return pay; }
        public void setPay(String pay) { this.pay = pay; }
        public String getPayLink() { return payLink; }
        public void setPayLink(String payLink) { this.payLink = payLink; }
        public double getFeePrice() { return feePrice; }
        public void setFeePrice(double feePrice) { this.feePrice = feePrice; }
        public int getFeeLevel() { return feeLevel; }
        public void setFeeLevel(int feeLevel) { this.feeLevel = feeLevel; }
        public int getDifficulty() { return difficulty; }
        public void setDifficulty(int difficulty) { this.difficulty = difficulty; }
        public int getRecommend() { return recommend; }
        public void setRecommend(int recommend) { this.recommend = recommend; }
        public Port[] getPorts() { return ports; }
        public void setPorts(Port[] ports) { this.ports = ports; }
    }

    private String cpId;
    private String cpName;
    private LonLat lonlat;
    private String address;
    private String city;
    private String phone;
    private String openTime;
    private String type;
    private String rInfo;
    private String rImgUrl;
    private String facilities;
    private String recommendation;
    private String[] rImgUrls;
    private Deal[] deals;
    private Comment[] comments;
    private Room[] rooms;
    private Review review;
    private Policy[] policies;
    private Parking parking;

    public String getCpId() { return cpId; }
    public void setCpId(String cpId) { this.cpId = cpId; }
    public String getCpName() { return cpName; }
    public void setCpName(String cpName) { this.cpName = cpName; }
    public LonLat getLonlat() { return lonlat; }
    public void setLonlat(LonLat lonlat) { this.lonlat = lonlat; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getOpenTime() { return openTime; }
    public void setOpenTime(String openTime) { this.openTime = openTime; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getRInfo() { return rInfo; }
    public void setRInfo(String rInfo) { this.rInfo = rInfo; }
    public String getRImgUrl() { return rImgUrl; }
    public void setRImgUrl(String rImgUrl) { this.rImgUrl = rImgUrl; }
    public String getFacilities() { return facilities; }
    public void setFacilities(String facilities) { this.facilities = facilities; }
    public String getRecommendation() { return recommendation; }
    public void setRecommendation(String recommendation) { this.recommendation = recommendation; }
    public String[] getRImgUrls() { return rImgUrls; }
    public void setRImgUrls(String[] rImgUrls) { this.rImgUrls = rImgUrls; }
    public Deal[] getDeals() { return deals; }
    public void setDeals(Deal[] deals) { this.deals = deals; }
    public Comment[] getComments() { return comments; }
    public void setComments(Comment[] comments) { this.comments = comments; }
    public Room[] getRooms() { return rooms; }
    public void setRooms(Room[] rooms) { this.rooms = rooms; }
    public Review getReview() { return review; }
    public void setReview(Review review) { this.review = review; }
    public Policy[] getPolicies() { return policies; }
    public void setPolicies(Policy[] policies) { this.policies = policies; }
    public Parking getParking() { return parking; }
    public void setParking(Parking parking) { this.parking = parking; }

    /** The shop's pictures ("rimgurls"). */
    public String[] getImgUrls() { return rImgUrls; }
}
