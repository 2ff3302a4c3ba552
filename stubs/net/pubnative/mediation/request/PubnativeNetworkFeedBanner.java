// Stand-in for Pubnative mediation's feed banner. There is no ad network here: load ends in the
// listener's onPubnativeNetworkFeedBannerLoadFail and the banner is never ready.
package net.pubnative.mediation.request;

import android.content.Context;
import android.view.ViewGroup;

public class PubnativeNetworkFeedBanner {

    public interface Listener {

        void onPubnativeNetworkFeedBannerLoadFinish(PubnativeNetworkFeedBanner feedBanner);

        void onPubnativeNetworkFeedBannerLoadFail(PubnativeNetworkFeedBanner feedBanner, Exception exception);

        void onPubnativeNetworkFeedBannerShow(PubnativeNetworkFeedBanner feedBanner);

        void onPubnativeNetworkFeedBannerImpressionConfirmed(PubnativeNetworkFeedBanner feedBanner);

        void onPubnativeNetworkFeedBannerClick(PubnativeNetworkFeedBanner feedBanner);

        void onPubnativeNetworkFeedBannerHide(PubnativeNetworkFeedBanner feedBanner);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load(Context context, String appToken, String placementName) {
        // The failure is reported at once, inside load, before it returns; real mediation reports
        // results later.
        listener.onPubnativeNetworkFeedBannerLoadFail(this, new Exception("No ad network is reachable"));
    }

    public boolean isReady() {
        return false;
    }

    public void show(ViewGroup container) {
    }
}
