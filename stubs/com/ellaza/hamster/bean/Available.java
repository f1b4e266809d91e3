// Stand-in for the ADAS detector's Available: a detection result that may be empty.
package com.ellaza.hamster.bean;

public interface Available {
	boolean available();
}
