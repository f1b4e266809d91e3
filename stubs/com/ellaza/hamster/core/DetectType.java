// Stand-in for the ADAS detector's DetectType: which detector takes a frame.
package com.ellaza.hamster.core;

public enum DetectType {
	LANE, NLANE, VEHICLE_T, VEHICLE_D, PVS
}
