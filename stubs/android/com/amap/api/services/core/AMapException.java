// Stand-in for AMap's AMapException (com.amap.api.services.core), part of the AMap search SDK (AMap's servers) that
// is replaced here by a search over a small data file: holds the result code a search answers with on success.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
}
