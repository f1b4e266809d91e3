// Stand-in for the navigation engine's RouterErrorInfo: why a route request failed.
package com.ellaza.navi;

public class RouterErrorInfo {
	public int errCode;
	public String additionalMessage;

	@Override
	public String toString() {
		return "RouterErrorInfo(" + errCode + ", " + additionalMessage + ")";
	}
}
