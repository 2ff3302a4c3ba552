/*
 * Fills a RecyclerView with app cards from a list, with one native ad cell placed at row 1.
 * onCreateViewHolder picks the ad layout or the app-row layout by view type, and onBindViewHolder
 * either fills an app row from androidApps or switches an ad cell between its placeholder and its
 * card. Each Ads holder starts its own ad request as soon as it is created and acts as its own
 * listener, so the request callbacks fill in the ad views, not binding. Clicking an app card opens
 * a web link or a store page and sends an analytics event through the shared EasyTracker.
 */
package com.dortania.whatsfake.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.squareup.picasso.Picasso;
import com.dortania.whatsfake.R;
import com.dortania.whatsfake.helper.pubnative.CellRequestModel;
import com.dortania.whatsfake.model.AndroidApp;
import com.dortania.whatsfake.utils.Constant;

import java.util.ArrayList;

import net.pubnative.mediation.adapter.model.FacebookNativeAdModel;
import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

public class OtherAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids used by all three adapter methods; getItemViewType returns only
     * ROW_TYPE_CONTENT or ROW_TYPE_AD, so ROW_TYPE_AD_LOADING is handled by the other methods but
     * never produced here.
     */
    private static final int ROW_TYPE_CONTENT = 0;
    private static final int ROW_TYPE_AD =  1;
    private static final int ROW_TYPE_AD_LOADING = 2;

    /**
     * The rows read this list directly: its size is the row count and an app row uses the entry at
     * its own adapter position.
     */
    private ArrayList<AndroidApp> androidApps;
    private EasyTracker easyTracker;
    private Context context;

    public OtherAppsAdapter(Context context, ArrayList<AndroidApp> androidApps) {
        this.context = context;
        this.androidApps = androidApps;
        // A single tracker for the adapter, shared by every card's click handler.
        easyTracker = EasyTracker.getInstance(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // Every view type other than ROW_TYPE_AD, including ROW_TYPE_AD_LOADING, gets the app-row
        // layout. The cast to MyViewHolder in the loading case depends on this.
        if (ROW_TYPE_AD == viewType) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_list_cell_native, parent, false);
            viewHolder = new Ads(v1);
        } else if (viewType == ROW_TYPE_CONTENT) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_apps, parent, false);
            viewHolder = new MyViewHolder(v1);
        } else {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_apps, parent, false);
            viewHolder = new MyViewHolder(v1);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        switch (viewHolder.getItemViewType()) {
            case ROW_TYPE_CONTENT:
                // The index equals the adapter position because the ad at row 1 takes that slot
                // rather than being inserted, so androidApps.get(1) is never drawn.
                AndroidApp app = androidApps.get(position);
                MyViewHolder holder = (MyViewHolder) viewHolder;
                holder.cardView.setVisibility(View.VISIBLE);
                holder.name.setText(app.getName());
                holder.desc.setText(app.getDescription());
                holder.rate.setText(app.getRate());
                holder.dlCount.setText(app.getDlCount());
                holder.price.setText(app.getPrice());
                // The logo path is appended to Constant.ImageUrl, and Picasso loads it into the
                // recycled ImageView.
                Picasso.with(context).load(Constant.ImageUrl + app.getLogoUrl()).into(holder.thumbnail);
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (androidApps.get(position).getPackageName().contains("http:") || androidApps.get(position).getPackageName().contains("https:"))
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(androidApps.get(position).getPackageName())));
                        else
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + androidApps.get(position).getPackageName())));
                            } catch (ActivityNotFoundException e) {
                                // Without a store app the same details page opens over https.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + androidApps.get(position).getPackageName())));
                            }
                        // Sent after either launch path, with the app's name as the event action.
                        easyTracker.send(MapBuilder.createEvent("Diğer Uygulamalarımız", androidApps.get(position).getName(), null, null).build());
                    }
                });
                break;
            case ROW_TYPE_AD:
                Ads adsHolder = (Ads) viewHolder;
                // Binding shows the ad card once onPubnativeNetworkRequestLoaded has given the
                // holder an ad, and the placeholder until then.
                boolean adLoaded = adsHolder.mCellRequestModel.adModel != null;
                adsHolder.mHideLL.setVisibility(adLoaded ? View.GONE : View.VISIBLE);
                adsHolder.mCardView.setVisibility(adLoaded ? View.VISIBLE : View.GONE);
                break;
            case ROW_TYPE_AD_LOADING:
                // Hiding the card leaves an empty row; a holder of this type comes from the else
                // branch of onCreateViewHolder, so the cast holds.
                MyViewHolder cellHolder = (MyViewHolder) viewHolder;
                cellHolder.cardView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewTypeID = ROW_TYPE_CONTENT;

        // There is exactly one ad row, at the second position; e.g. with 5 apps the rows are app0,
        // ad, app2, app3, app4.
        if (position == 1)
            viewTypeID = ROW_TYPE_AD;

        return viewTypeID;
    }

    @Override
    public int getItemCount() {
        // No extra row is added for the ad, so the count equals the list size; with a one-item
        // list row 1 never exists and no ad is shown.
        return androidApps.size();
    }

    /**
     * Holds the views of item_other_apps; it is also used for the loading view type, which only
     * hides cardView.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView name, desc, rate, dlCount, price ;
        public CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            cardView  = view.findViewById(R.id.card_view);
            name      = view.findViewById(R.id.name);
            desc      = view.findViewById(R.id.description);
            rate      = view.findViewById(R.id.rate);
            dlCount   = view.findViewById(R.id.download);
            price     = view.findViewById(R.id.price);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }


    /**
     * Ad cell holder that owns its CellRequestModel and is its own request listener, so each newly
     * created holder issues one request, while a recycled holder keeps the ad it already loaded
     * because binding never requests again.
     */
    private class Ads extends RecyclerView.ViewHolder implements
            PubnativeNetworkRequest.Listener{
        private final String TAG = Ads.class.getSimpleName();

        private CardView mCardView;
        /**
         * Carries the request, the placement id and the ad now on screen; adModel is set by
         * onPubnativeNetworkRequestLoaded and reset to null on failure.
         */
        private CellRequestModel mCellRequestModel;

        /**
         * Placeholder that the callbacks and onBindViewHolder always set to the opposite
         * visibility of mCardView.
         */
        private LinearLayout mHideLL;
        // Views
        private ViewGroup mAdViewContainer;
        private ProgressBar mAdLoading;
        private ViewGroup mAdDisclosure;
        private TextView mTitle;
        private TextView mDescription;
        private ImageView mRating;
        private ImageView mIcon;
        private ImageView mBanner;
        private MediaView mMediaView;
        private Button mInstall;


        Ads(View convertView) {
            super(convertView);
            mCardView                 = convertView.findViewById(R.id.card_view);
            mHideLL                   = convertView.findViewById(R.id.hideLL);
            mAdLoading                = convertView.findViewById(R.id.ad_spinner);
            mAdViewContainer          = convertView.findViewById(R.id.ad_view_container);
            mAdDisclosure             = convertView.findViewById(R.id.ad_disclosure);
            mTitle                    = convertView.findViewById(R.id.ad_title_text);
            mDescription              = convertView.findViewById(R.id.ad_description_text);
            mRating                   = convertView.findViewById(R.id.ad_rating);
            mIcon                     = convertView.findViewById(R.id.ad_icon_image);
            mBanner                   = convertView.findViewById(R.id.ad_banner_image);
            mMediaView                = convertView.findViewById(R.id.ad_media_view);
            mInstall                  = convertView.findViewById(R.id.native_ad_call_to_action);

            // Starts the ad request during construction, so creating the holder is enough to load
            // an ad.
            setCellRequestModel();
        }


        /**
         * Replaces the request model with a fresh one, ends tracking of the previous ad if there
         * is one, blanks the views, renders whatever ad the new model holds and then starts a
         * request; from the constructor mCellRequestModel is still null, so the stopTracking step
         * is skipped.
         */
        private void setCellRequestModel() {
            CellRequestModel cellRequestModel = new CellRequestModel(
                    Constant.STATUS_AREA);

            Log.v(TAG, "setCellRequestModel");
            if (mCellRequestModel != null && mCellRequestModel.adModel != null) {
                mCellRequestModel.adModel.stopTracking();
            }
            mCellRequestModel = cellRequestModel;
            cleanView();
            renderAd();
           onRequest();
        }

        /**
         * Returns the views to the empty state: title and description blank, the banner slot
         * visible but without an image, and the media view, rating, spinner and button hidden.
         */
        private void cleanView() {
            mTitle.setText("");
            mDescription.setText("");
            mMediaView.setVisibility(View.GONE);
            mBanner.setVisibility(View.VISIBLE);
            mBanner.setImageDrawable(null);
            mIcon.setImageDrawable(null);
            mRating.setVisibility(View.GONE);
            mAdLoading.setVisibility(View.GONE);
            mInstall.setVisibility(View.GONE);
        }


        /**
         * Tries the Facebook model first; any other PubnativeAdModel subtype makes the cast throw
         * ClassCastException, and the catch repeats the same steps through the base type. A null
         * adModel casts without throwing, so the fbAd null check leaves the views untouched.
         */
        private void renderAd() {
            Log.v(TAG, "renderAd");
            try {
                FacebookNativeAdModel fbAd = (FacebookNativeAdModel) mCellRequestModel.adModel;
                if (fbAd != null) {
                    mTitle.setText(fbAd.getTitle());
                    mDescription.setText(fbAd.getDescription());
                    mIcon.setImageBitmap(fbAd.getIcon());
                    mBanner.setImageBitmap(fbAd.getBanner());
                    mInstall.setText(fbAd.getCallToAction());

                    View sponsoredView = fbAd.getAdvertisingDisclosureView(context);
                    if(sponsoredView != null)
                        mAdDisclosure.addView(sponsoredView);

                    // A non-null media view returned by setNativeAd replaces the static banner;
                    // otherwise the banner bitmap stays visible.
                    MediaView mediaView = (MediaView) fbAd.setNativeAd(mMediaView);
                    if (mediaView != null) {
                        mBanner.setVisibility(View.GONE);
                        mMediaView.setVisibility(View.VISIBLE);
                    } else
                        mBanner.setVisibility(View.VISIBLE);
                    mInstall.setVisibility(View.VISIBLE);
                    mRating.setVisibility(View.VISIBLE);

                    // Registers the filled views with the ad model so it tracks the container;
                    // before a new ad or a new request model takes over, stopTracking is called on
                    // this one.
                    fbAd.withTitle(mTitle)
                            .withDescription(mDescription)
                            .withIcon(mIcon)
                            .withBanner(mBanner)
                            .withCallToAction(mInstall)
                            .startTracking(context, mAdViewContainer);
                }
            }catch (ClassCastException e){
                PubnativeAdModel pubnativeAd = mCellRequestModel.adModel;
                if (pubnativeAd != null) {
                    mTitle.setText(pubnativeAd.getTitle());
                    mDescription.setText(pubnativeAd.getDescription());
                    mIcon.setImageBitmap(pubnativeAd.getIcon());
                    mBanner.setImageBitmap(pubnativeAd.getBanner());
                    mInstall.setText(pubnativeAd.getCallToAction());

                    View sponsoredView = pubnativeAd.getAdvertisingDisclosureView(context);
                    if(sponsoredView != null)
                        mAdDisclosure.addView(sponsoredView);

                    MediaView mediaView = (MediaView) pubnativeAd.setNativeAd(mMediaView);
                    if (mediaView != null) {
                        mBanner.setVisibility(View.GONE);
                        mMediaView.setVisibility(View.VISIBLE);
                    } else
                        mBanner.setVisibility(View.VISIBLE);
                    mInstall.setVisibility(View.VISIBLE);
                    mRating.setVisibility(View.VISIBLE);

                    pubnativeAd.withTitle(mTitle)
                            .withDescription(mDescription)
                            .withIcon(mIcon)
                            .withBanner(mBanner)
                            .withCallToAction(mInstall)
                            .startTracking(context, mAdViewContainer);
                }
            }
        }

        private void onRequest() {
            // Blanks the views again so the spinner shows over an empty cell.
            cleanView();
            mAdLoading.setVisibility(View.VISIBLE);
            // The result comes back through onPubnativeNetworkRequestLoaded or
            // onPubnativeNetworkRequestFailed on this holder, because it passes itself as the
            // listener.
            mCellRequestModel.request.start(
                    context, Constant.getAppToken(),
                    mCellRequestModel.placementID, this);
        }

        @Override
        public void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request,
                                                    PubnativeAdModel ad) {

            mHideLL.setVisibility(View.GONE);
            mCardView.setVisibility(View.VISIBLE);

            mAdLoading.setVisibility(View.GONE);
            // Tracking of the previously shown ad ends before the new ad takes its place.
            if (mCellRequestModel.adModel != null) {
                mCellRequestModel.adModel.stopTracking();
            }
            mCellRequestModel.adModel = ad;
            renderAd();
        }

        @Override
        public void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request,
                                                    Exception exception) {

            mHideLL.setVisibility(View.VISIBLE);
            mCardView.setVisibility(View.GONE);

            mAdLoading.setVisibility(View.GONE);
            // Clearing adModel makes any later bind of this holder show the placeholder instead of
            // the card.
            mCellRequestModel.adModel = null;
            cleanView();
        }

    }
}
