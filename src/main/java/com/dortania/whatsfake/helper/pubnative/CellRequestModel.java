/*
 * One instance is created per request by AdViewHolder. It reads placementID and request to start
 * loading, then fills adModel when an ad loads and clears it when the request fails.
 */
package com.dortania.whatsfake.helper.pubnative;

import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

/**
 * One native ad slot: its placement, its request, and the ad once one loads.
 */
public class CellRequestModel {

    public String placementID;
    public PubnativeNetworkRequest request;
    public PubnativeAdModel adModel;

    public CellRequestModel(String placementID) {
        this.placementID = placementID;
        this.request = new PubnativeNetworkRequest();
    }
}
