// Stand-in for the navigation engine's FourServicesInfo: one car dealer.
package com.ellaza.navi;

import android.graphics.Point;

public class FourServicesInfo {
	public String name;
	public String address;
	public String brandDetial;
	public int distance;
	public Point pos = new Point();
	public String salePhonesNumber;
	public String servicePhonesNumber;
}
