/*
 * Edits one stored photo message and saves it back or deletes it. onCreate reads the message from
 * the launching intent and shows its image, sender toggle, delivery-status icon and HH:mm time.
 * The values being edited live in the fields selectedImagePath, whoSent, forwardStatus and
 * setTime. A gallery pick, a time-picker choice or a tap on the status icon each overwrites one of
 * these. saveButton writes all of them through the shared Database on a background task and closes
 * the screen, while deleteButton removes the message. A banner ad and a mediated native ad also
 * load, and the native ad's tracking stops whenever it is replaced or the screen is destroyed.
 */
package com.dortania.whatsfake.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dortania.whatsfake.R;
import com.dortania.whatsfake.helper.Database;
import com.dortania.whatsfake.helper.pubnative.CellRequestModel;
import com.dortania.whatsfake.model.MsgResult;
import com.dortania.whatsfake.utils.Constant;
import com.dortania.whatsfake.utils.Utils;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.pubnative.mediation.adapter.model.FacebookNativeAdModel;
import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

/**
 * Implements the time-picker callback and the native-ad request listener, so both report straight
 * back to this activity.
 */
public class EditChatPhoto extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, PubnativeNetworkRequest.Listener{

    private CoordinatorLayout coordinatorLayout;
    private MsgResult editMessage;
    private Database db;
    private ImageView messageIW;
    private ToggleButton whoSentButton;
    private TextView timeTW;
    private ImageView forwardStatusIW;
    /**
     * The message time as epoch milliseconds in string form; it starts as the stored value,
     * onTimeSet replaces it, and it is saved unchanged.
     */
    private String setTime;
    private String selectedImagePath;
    private AdView adView;
    /**
     * True when the toggle is checked, which maps to a from value of 0 both when loading and when
     * saving.
     */
    private boolean whoSent;
    /**
     * Cycles through 0, 1 and 2 on each tap of the status icon; setMessageStatus copies it into
     * forwardStatus, and forwardStatus is the value that gets saved.
     */
    private int statusCount;
    private int forwardStatus;

    private LinearLayout mAllContainer;
    private ViewGroup mAdViewContainer;
    private ViewGroup mAdDisclosure;
    private ImageView mIcon;
    private ImageView mRating;
    private TextView mTitle;
    private Button mInstall;
    /**
     * Holds the current native-ad request and the ad it returned; setCellRequestModel replaces it,
     * and renderAd and onDestroy read it.
     */
    private CellRequestModel mCellRequestModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_chat_photo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.edit_message));

        db = Database.getInstance(this);

        //get the parcelable from the activity
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Every later step reads editMessage, so the launching intent must carry it under this
            // key.
            editMessage = bundle.getParcelable("editMessage");
        }

        // Starting from the stored path means a save without a new gallery pick keeps the original
        // photo.
        selectedImagePath = editMessage.getPhoto();

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        timeTW = findViewById(R.id.timeTextView);
        messageIW = findViewById(R.id.messageImageView_edit);
        messageIW.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             openGallery();
                                         }
                                     }
        );

        whoSentButton = findViewById(R.id.who_sent_toggle);
        whoSentButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                whoSent = isChecked;
            }
        });

        statusCount = editMessage.getStatus();
        forwardStatusIW = findViewById(R.id.forward_status);
        forwardStatusIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps after 2, for example 2 becomes 3 and is reset to 0, which shows the
                // v_2_blues icon.
                statusCount = statusCount + 1;
                if(statusCount == 3 ){
                    statusCount = 0;
                }
                setMessageStatus();
            }
        });

        // Must run after the views are found and statusCount is seeded, because it calls
        // setMessageStatus, which reads both.
        setData();

        adView = findViewById(R.id.edit_photo_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is made visible only once an ad has actually loaded.
                adView.setVisibility(View.VISIBLE);
            }
        });

        ImageView wBanner = findViewById(R.id.wBanner);
        // A launch intent exists only when that package is installed, so the banner is hidden in
        // that case.
        if (getPackageManager().getLaunchIntentForPackage("com.dortania.instafake") != null||
                getPackageManager().getLaunchIntentForPackage("com.dortania.instafakepro") != null) {
            wBanner.setVisibility(View.GONE);
        } else {
            wBanner.setVisibility(View.VISIBLE);
        }

        ImageView iqBanner = findViewById(R.id.iqBanner);
        if(getPackageManager().getLaunchIntentForPackage("bd.iqtest")!= null ){
            iqBanner.setVisibility(View.GONE);
        }else
            iqBanner.setVisibility(View.VISIBLE);

        mAllContainer = findViewById(R.id.all_container);
        mAdViewContainer = findViewById(R.id.ad_view_container);
        mAdDisclosure = findViewById(R.id.ad_disclosure);
        mTitle = findViewById(R.id.ad_title_text);
        mRating = findViewById(R.id.ad_rating);
        mIcon = findViewById(R.id.ad_icon_image);
        mInstall = findViewById(R.id.native_ad_call_to_action);
        // The native-ad views must be found first, because cleanView and renderAd write to them.
        setCellRequestModel();
    }

    private void setData() {
        setTime = editMessage.getTime();

        messageIW.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 500, 500));
        // A from value of 0 checks the toggle; saving maps a checked toggle back to 0, so an
        // unedited sender round-trips.
        if (editMessage.getFrom() == 0) {
            whoSentButton.setChecked(true);
            whoSent = true;
        } else {
            whoSentButton.setChecked(false);
            whoSent = false;
        }

        setMessageStatus();

        // The stored time is parsed as epoch milliseconds and formatted as a 24-hour clock in the
        // device time zone.
        Date date = new Date(Long.valueOf(editMessage.getTime()));
        DateFormat formatter = new SimpleDateFormat("HH:mm");
        String dateFormatted = formatter.format(date);
        timeTW.setText(dateFormatted);
    }

    /**
     * Maps statusCount to an icon and the saved status code; any value outside 0 to 2 leaves both
     * unchanged.
     */
    private void setMessageStatus() {
        //change the icon according to what user click
        if (statusCount == 0) {
            forwardStatusIW.setImageResource(R.drawable.v_2_blues);
            forwardStatus = 0;
        } else if (statusCount == 1) {
            forwardStatusIW.setImageResource(R.drawable.v_2_gray);
            forwardStatus = 1;
        } else if (statusCount == 2) {
            forwardStatusIW.setImageResource(R.drawable.v_1_gray);
            forwardStatus = 2;
        }
    }

    public void saveButton(View view) {
        // Each tap starts a new task, and none of them checks whether an earlier one is still
        // running.
        new saveSQListeMessage().execute();
    }

    /**
     * Writes the edited fields on a background thread, then closes the screen on the main thread
     * once a photo path is set.
     */
    public class saveSQListeMessage extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Snackbar.make(coordinatorLayout, getString(R.string.one_second), Snackbar.LENGTH_LONG).show();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            int chatID = editMessage.getChatID();
            // A photo message is saved with null text and null recording, and the second argument
            // passed to messageUpdate is 1.
            String message = null;
            String photo = selectedImagePath;
            String record = null;

            int from;
            if (whoSent == true) {
                from = 0;
            } else {
                from = 1;
            }

            int queryResult = 0;

            // No update is attempted without a path, so the result stays 0.
            if (selectedImagePath != null) {
                queryResult = db.messageUpdate(chatID, 1, message, photo, record, from, setTime, forwardStatus);

                // A result of 0 from the first update leads to exactly one identical retry.
                if (queryResult == 0){
                    queryResult = db.messageUpdate(chatID, 1, message, photo, record, from, setTime, forwardStatus);
                }
            }
            return queryResult;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Tests the path again rather than the update result, so the screen closes even when
            // both updates returned 0.
            if (selectedImagePath != null) {
                db.close();
                finish();
            } else {
                Snackbar.make(coordinatorLayout, getString(R.string.select_picture), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    public void deleteButton(View view) {
        // Runs on the main thread and closes the shared database before leaving.
        db.deleteMessage(editMessage.getChatID());
        db.close();
        finish();
    }

    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick leaves the previous path and image in place.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri current_ImageURI = intent.getData();
            // Converts the returned content URI to a file path, which is what both the preview and
            // the save use.
            selectedImagePath = Utils.getPath(getBaseContext(), current_ImageURI);

            messageIW.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 500, 500));
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        String hourString;
        // Zero-pads so that 9:05 displays as "09:05".
        if (hourOfDay < 10) {
            hourString = "0" + hourOfDay;
        } else {
            hourString = "" + hourOfDay;
        }
        String minuteText;
        if (minute < 10) {
            minuteText = "0" + minute;
        } else {
            minuteText = "" + minute;
        }

        Calendar calendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        // The chosen clock time is placed on today's date, with seconds taken from the picker.
        // Milliseconds are not reset, so they keep the current instant's value.
        calendar.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, second);
        setTime = String.valueOf(calendar.getTimeInMillis());

        String tempDate = hourString + ":" + minuteText;
        timeTW.setText(tempDate);
    }

    public void postedAt(View view) {
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );
        tpd.setAccentColor(Color.parseColor("#075e54"));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.setTitle(getString(R.string.posted_at));
        // The picker opens at the current time in 24-hour mode, not at the message's stored time.
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    public void noAds(View view) {
        try {
            // Tries the store app's market URI first; if no activity can handle it, the web
            // listing URL is opened instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.dortania.whatsfakepro"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dortania.whatsfakepro"));
            startActivity(intent);
        }
    }

    public void iqBanner(View view) {
        try {
            // Uses the same market-URI-then-web fallback as noAds.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "bd.iqtest"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=bd.iqtest"));
            startActivity(intent);
        }
    }

    public void wBanner(View view) {
        try {
            // Uses the same market-URI-then-web fallback as noAds.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.dortania.instafake"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dortania.instafake"));
            startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop are paired with the activity's visible lifetime so the analytics session
        // matches the screen.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
        // The banner and the native ad's tracking hold this screen's views, so both are released
        // with it.
        adView.destroy();
        if (mCellRequestModel.adModel != null) {
            mCellRequestModel.adModel.stopTracking();
        }
        super.onDestroy();
    }

    private void setCellRequestModel() {
        // A new request model is made for the edit-pages placement, and any ad the old model was
        // tracking is stopped before the field is replaced.
        CellRequestModel cellRequestModel = new CellRequestModel(Constant.EDIT_PAGES);
        if (mCellRequestModel != null && mCellRequestModel.adModel != null) {
            mCellRequestModel.adModel.stopTracking();
        }

        mCellRequestModel = cellRequestModel;
        // The views are cleared and any ad already held is rendered before a fresh request is
        // started.
        cleanView();
        renderAd();
        onRequest();
    }

    private void cleanView() {
        mTitle.setText("");
        mIcon.setImageDrawable(null);
        mRating.setVisibility(View.GONE);
        mInstall.setVisibility(View.GONE);
    }


    private void renderAd() {
        try {
            // FacebookNativeAdModel
            FacebookNativeAdModel adModel = (FacebookNativeAdModel) mCellRequestModel.adModel;
            if (adModel != null) {
                mTitle.setText(adModel.getTitle());
                mIcon.setImageBitmap(adModel.getIcon());
                mInstall.setText(adModel.getCallToAction());
                View view = adModel.getAdvertisingDisclosureView(this);
                if (view != null) {
                    // The disclosure view is appended to its container rather than replacing what
                    // is already there.
                    mAdDisclosure.addView(view);
                }
                mRating.setVisibility(View.VISIBLE);
                mInstall.setVisibility(View.VISIBLE);

                // Links the filled title, icon and button to the ad for impression and click
                // tracking inside the ad container.
                adModel.withTitle(mTitle)
                        .withIcon(mIcon)
                        .withCallToAction(mInstall)
                        .startTracking(this, mAdViewContainer);
            }
        } catch (ClassCastException e) {
            // PubnativeAdModel
            PubnativeAdModel adModel = mCellRequestModel.adModel;
            if (adModel != null) {
                mTitle.setText(adModel.getTitle());
                mIcon.setImageBitmap(adModel.getIcon());
                mInstall.setText(adModel.getCallToAction());
                View view = adModel.getAdvertisingDisclosureView(this);
                if (view != null) {
                    mAdDisclosure.addView(view);
                }
                mRating.setVisibility(View.VISIBLE);
                mInstall.setVisibility(View.VISIBLE);

                adModel.withTitle(mTitle)
                        .withIcon(mIcon)
                        .withCallToAction(mInstall)
                        .startTracking(this, mAdViewContainer);
            }
        }
    }

    private void onRequest() {
        cleanView();
        // This activity is passed as the listener, so the result arrives in one of the two
        // callbacks below.
        mCellRequestModel.request.start(this, Constant.getAppToken(), mCellRequestModel.placementID, this);
    }

    @Override
    public void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest pubnativeNetworkRequest, PubnativeAdModel pubnativeAdModel) {
        mAllContainer.setVisibility(View.VISIBLE);
        // The previous ad's tracking is stopped before the new ad takes its place and is rendered.
        if (mCellRequestModel.adModel != null) {
            mCellRequestModel.adModel.stopTracking();
        }
        mCellRequestModel.adModel = pubnativeAdModel;
        renderAd();
    }

    @Override
    public void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest pubnativeNetworkRequest, Exception e) {
        // On failure the whole ad area is hidden and the held ad is cleared, so onDestroy has
        // nothing to stop.
        mAllContainer.setVisibility(View.GONE);
        mCellRequestModel.adModel = null;
        cleanView();
    }
}
