/*
 * Stand-in for the ad service's listener type (ad services are not rebuilt): what the banner
 * tells the app.
 */
package com.socdm.d.adgeneration;

public abstract class ADGListener {

    public abstract void onReceiveAd();

    public abstract void onFailedToReceiveAd(ADGConsts.ADGErrorCode code);

    public abstract void onOpenUrl();
}
