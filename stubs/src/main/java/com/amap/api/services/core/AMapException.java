package com.amap.api.services.core;

/**
 * Stand-in for AMap search's result codes: the search stand-ins answer CODE_AMAP_SUCCESS.
 */
public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
