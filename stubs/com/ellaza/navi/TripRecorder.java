// Stand-in for the navigation engine's TripRecorder: records no trip.
package com.ellaza.navi;

public class TripRecorder {
	public TripRecorder() {
	}
}
