// Stand-in for the navigation engine's VehicleInfo: the vehicle a route is planned for.
package com.ellaza.navi;

public class VehicleInfo {
	public String plateNumber;
	public int plateColor;
	public boolean isTemporaryPlate;
	public boolean hasPassport;
	public int energyType;
	public int emissionStandard;
	public int purpose;
	public int seatNum;
	public int truckType;
	public int truckFunction;
	public int truckLoadType;
	public int axelCount;
	public int axelWeight;
	public int payload;
	public float height;
	public float width;
}
