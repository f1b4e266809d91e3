// Stand-in for the ADAS detector's VehicleWarnType: warning level of a vehicle ahead.
package com.ellaza.hamster.bean;

public enum VehicleWarnType {
	BLUE, YELLOW, RED
}
