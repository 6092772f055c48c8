/*
 * Stand-in for the ad service's constants (ad services are not rebuilt): the error codes that
 * the app's listeners tell apart.
 */
package com.socdm.d.adgeneration;

public class ADGConsts {

    public enum ADGErrorCode {
        EXCEED_LIMIT,
        NEED_CONNECTION
    }
}
