// Stand-in for the online location-platform client's CpInfo: a content provider's detail of a place (shop, images, comments...).
package com.quatevik.nglp.api.poi.model;

public class CpInfo {
    public static class Comment { public String user; public String content; public String time; }
    public static class Deal { public String title; public String price; public String url; }
    public static class Parking { public String total; public String free; public String price; }
    public static class Policy { public String title; public String content; }
    public static class Port { public String name; public String type; public String state; }
    public static class Product { public String name; public String price; }
    public static class Review { public String score; public String content; }
    public static class Room { public String name; public String price; }

    private String cpId;
    private String cpName;
    private String address;
    private String city;
    private String[] imgUrls = new String[0];
    private Comment[] comments = new Comment[0];

    public String getCpId() { return cpId; }
    public void setCpId(String cpId) { this.cpId = cpId; }
    public String getCpName() { return cpName; }
    public void setCpName(String cpName) { this.cpName = cpName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String[] getImgUrls() { return imgUrls; }
    public void setImgUrls(String[] imgUrls) { this.imgUrls = imgUrls; }
    public Comment[] getComments() { return comments; }
    public void setComments(Comment[] comments) { this.comments = comments; }
}
