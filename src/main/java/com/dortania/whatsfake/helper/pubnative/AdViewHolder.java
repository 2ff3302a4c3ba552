/*
 * Finds the row's ad widgets once, in the constructor. Each setCellRequestModel call replaces the
 * slot's CellRequestModel and starts a request for the StatusArea placement, with this object as
 * listener. The loaded callback stores the ad and renders it, then registers title, icon and
 * button with the ad for tracking on the container. The failed callback hides the whole ad block.
 * Tracking of the previous ad stops before each new request, so a reused row does not keep
 * tracking the ad it showed before.
 */
package com.dortania.whatsfake.helper.pubnative;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortania.whatsfake.R;
import com.dortania.whatsfake.utils.Constant;

import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

/**
 * The native ad row of the chat list (ad_chat_page_native). It requests an ad and renders it, or
 * hides the row's ad block when none loads, as the edit screens do.
 */
public class AdViewHolder implements PubnativeNetworkRequest.Listener {

    private Activity activity;
    private View mAllContainer;
    private ViewGroup mAdViewContainer;
    private ViewGroup mAdDisclosure;
    private TextView mTitle;
    private ImageView mRating;
    private ImageView mIcon;
    private Button mInstall;

    private CellRequestModel mCellRequestModel;

    public AdViewHolder(Activity activity, View view) {
        this.activity = activity;
        mAllContainer = view.findViewById(R.id.all_container);
        mAdViewContainer = view.findViewById(R.id.ad_view_container);
        mAdDisclosure = view.findViewById(R.id.ad_disclosure);
        mTitle = view.findViewById(R.id.ad_title_text);
        mRating = view.findViewById(R.id.ad_rating);
        mIcon = view.findViewById(R.id.ad_icon_image);
        mInstall = view.findViewById(R.id.native_ad_call_to_action);
    }

    /**
     * Stops tracking the previous ad, clears the views and starts a new request.
     */
    public void setCellRequestModel() {
        if (mCellRequestModel != null && mCellRequestModel.adModel != null) {
            mCellRequestModel.adModel.stopTracking();
        }
        mCellRequestModel = new CellRequestModel(Constant.STATUS_AREA);
        // Clearing first means no old title or icon shows while the new ad loads.
        cleanView();
        mCellRequestModel.request.start(activity, Constant.getAppToken(),
                mCellRequestModel.placementID, this);
    }

    /**
     * Rating and install button are hidden, not just emptied, until an ad arrives.
     */
    private void cleanView() {
        mTitle.setText("");
        mIcon.setImageDrawable(null);
        mRating.setVisibility(View.GONE);
        mInstall.setVisibility(View.GONE);
    }

    private void renderAd() {
        PubnativeAdModel adModel = mCellRequestModel.adModel;
        mTitle.setText(adModel.getTitle());
        mIcon.setImageBitmap(adModel.getIcon());
        mInstall.setText(adModel.getCallToAction());
        // The network may give no disclosure view, and then none is added.
        View advertisingDisclosure = adModel.getAdvertisingDisclosureView(activity);
        if (advertisingDisclosure != null) {
            mAdDisclosure.addView(advertisingDisclosure);
        }
        mRating.setVisibility(View.VISIBLE);
        mInstall.setVisibility(View.VISIBLE);
        // The title, icon and button are bound to the ad model, and tracking starts on the
        // container. stopTracking in setCellRequestModel ends it.
        adModel.withTitle(mTitle)
                .withIcon(mIcon)
                .withCallToAction(mInstall)
                .startTracking(activity, mAdViewContainer);
    }

    @Override
    public void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request, PubnativeAdModel ad) {
        // Shown again here because an earlier failure may have hidden it.
        mAllContainer.setVisibility(View.VISIBLE);
        mCellRequestModel.adModel = ad;
        renderAd();
    }

    @Override
    public void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request, Exception exception) {
        // The whole block is hidden, so a failed request leaves no empty ad space in the row.
        mAllContainer.setVisibility(View.GONE);
        mCellRequestModel.adModel = null;
        cleanView();
    }
}
