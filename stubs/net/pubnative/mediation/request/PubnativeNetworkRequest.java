// Stand-in for Pubnative mediation's native ad request. There is no ad network here: every request
// ends in the listener's failure callback, so each screen runs its no-ad branch.
package net.pubnative.mediation.request;

import android.content.Context;

import net.pubnative.mediation.request.model.PubnativeAdModel;

public class PubnativeNetworkRequest {

    public interface Listener {

        void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request, PubnativeAdModel ad);

        void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request, Exception exception);
    }

    public void start(Context context, String appToken, String placementName, Listener listener) {
        // Fails at once, inside start; real requests call back later.
        listener.onPubnativeNetworkRequestFailed(this, new Exception("No ad network is reachable"));
    }
}
