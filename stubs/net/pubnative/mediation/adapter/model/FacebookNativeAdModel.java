// Stand-in for Pubnative mediation's Facebook ad model; like its base, never loaded here.
package net.pubnative.mediation.adapter.model;

import net.pubnative.mediation.request.model.PubnativeAdModel;

public class FacebookNativeAdModel extends PubnativeAdModel {
}
