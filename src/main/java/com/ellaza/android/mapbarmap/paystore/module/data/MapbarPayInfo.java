/*
 * Holds a result flag, a message returned by getReturnValue and a status string, with getters
 * only.
 */
package com.ellaza.android.mapbarmap.paystore.module.data;

public class MapbarPayInfo {
    private boolean result;
    private String message;
    private String status;
    
	public boolean isResult() {
		return result;
	}

	public String getReturnValue() {
		return message;
	}
	public String getStatus() {
		return status;
	}
	
	
}
