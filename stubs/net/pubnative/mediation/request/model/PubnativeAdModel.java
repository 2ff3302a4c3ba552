// Stand-in for Pubnative mediation's ad model. No ad loads here, so no model is ever handed to the
// app; these are the members its render code calls.
package net.pubnative.mediation.request.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

public class PubnativeAdModel {

    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public Bitmap getIcon() {
        return null;
    }

    public Bitmap getBanner() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public View getAdvertisingDisclosureView(Context context) {
        return null;
    }

    public View setNativeAd(View mediaView) {
        return null;
    }

    public PubnativeAdModel withTitle(View view) {
        return this;
    }

    public PubnativeAdModel withDescription(View view) {
        return this;
    }

    public PubnativeAdModel withIcon(View view) {
        return this;
    }

    public PubnativeAdModel withBanner(View view) {
        return this;
    }

    public PubnativeAdModel withCallToAction(View view) {
        return this;
    }

    /**
     * Does nothing here; the real model starts impression and click tracking on adView.
     */
    public void startTracking(Context context, ViewGroup adView) {
    }

    public void stopTracking() {
    }
}
