// Stand-in for the online location-platform client's ApiError: an error code with its message.
package com.quatevik.nglp.api.common.model;

public class ApiError {
    private final int code;
    private final String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ApiError(" + code + ", " + message + ")";
    }
}
