/*
 * Concrete list fragment that loads a feed banner ad through a mediation library before it fetches
 * the app list. request() creates the banner once and starts a load. The list is fetched from both
 * the load-finish and the load-fail callbacks, so it appears either way. isReady and show let
 * callers find out whether the banner is ready and place it in a container. The other banner
 * events need no action.
 */
package com.dortania.whatsfake.fragments;

import android.view.ViewGroup;

import com.dortania.whatsfake.utils.Constant;

import net.pubnative.mediation.request.PubnativeNetworkFeedBanner;

public class ContactsYedek extends ContactsHelper implements
        PubnativeNetworkFeedBanner.Listener {

    /**
     * Created on the first request() and reused by later ones. isReady queries it.
     */
    private PubnativeNetworkFeedBanner mFeedBanner;
    /**
     * Assigned only by the load-finish callback. It is the banner instance that show() displays.
     */
    private PubnativeNetworkFeedBanner feedBanner;

    @Override
    public void request(){
        // The banner and its listener are set up only once, so a repeated request() reloads the
        // same object instead of creating another.
        if(mFeedBanner == null){
            mFeedBanner = new PubnativeNetworkFeedBanner();
            mFeedBanner.setListener(this);
        }

        // The result arrives through the listener methods below, with the app token and a
        // placement constant.
        mFeedBanner.load(getContext(), Constant.getAppToken(), Constant.STATUS_AREA);
    }

    @Override
    public boolean isReady() {
        // Before request() has created the banner, the result is false.
        boolean result = false;
        if(mFeedBanner != null) {
            result = mFeedBanner.isReady();
        }
        return result;
    }

    @Override
    public void show(ViewGroup container) {
        feedBanner.show(container);
    }

    @Override
    public void onPubnativeNetworkFeedBannerLoadFinish(PubnativeNetworkFeedBanner pubnativeNetworkFeedBanner) {
        feedBanner = pubnativeNetworkFeedBanner;
        // The list fetch waits for the banner load, so the placeholders stay visible while the ad
        // loads.
        getData();
    }

    @Override
    public void onPubnativeNetworkFeedBannerLoadFail(PubnativeNetworkFeedBanner pubnativeNetworkFeedBanner, Exception e) {
        // A failed banner load still fetches the list, so the list does not depend on the ad.
        getData();
    }

    @Override
    public void onPubnativeNetworkFeedBannerShow(PubnativeNetworkFeedBanner pubnativeNetworkFeedBanner) {

    }

    @Override
    public void onPubnativeNetworkFeedBannerImpressionConfirmed(PubnativeNetworkFeedBanner pubnativeNetworkFeedBanner) {

    }

    @Override
    public void onPubnativeNetworkFeedBannerClick(PubnativeNetworkFeedBanner pubnativeNetworkFeedBanner) {

    }

    @Override
    public void onPubnativeNetworkFeedBannerHide(PubnativeNetworkFeedBanner pubnativeNetworkFeedBanner) {

    }
}
