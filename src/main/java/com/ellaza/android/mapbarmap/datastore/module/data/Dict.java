package com.ellaza.android.mapbarmap.datastore.module.data;

/**
 * 下载域名配置中的一项：名称、主机、下载地址、测速地址，以及测得的耗时（毫秒）。
 */
public class Dict {
	private double cost;
	private String name;
	private String host;
	private String downurl;
	private String testurl;

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public String getTesturl() {
		return testurl;
	}

	public void setTesturl(String testurl) {
		this.testurl = testurl;
	}
}
