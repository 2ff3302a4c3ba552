/*
 * Edits or deletes one stored voice message: the message arrives in the intent extras, and its
 * sender, delivery status, posted time and recording length are changed through a toggle, a
 * tappable status icon and two time pickers. A background task then writes the values back through
 * Database and closes the screen. The listeners and the save task share these edits through
 * fields, so the views must be bound and statusCount seeded before setData runs. The screen also
 * loads a banner ad and a mediated native ad, and stops the native ad's tracking whenever its
 * model is replaced and when the activity is destroyed.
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
 * One activity instance listens to both time pickers and to the native ad request, so onTimeSet
 * and the Pubnative callbacks all run here.
 */
public class EditChatVoice extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, PubnativeNetworkRequest.Listener {

    private MsgResult editMessage;
    private TextView recordTimeTW;
    private TextView timeTW;
    /**
     * setTime holds the posted time as epoch milliseconds in a string, while setRecordTime holds
     * two zero-padded numbers joined by a colon, exactly as displayed.
     */
    private String setTime, setRecordTime;
    /**
     * Set only by setMessageStatus to match statusCount (0, 1 or 2), and this is the value the
     * save writes.
     */
    private int forwardStatus;
    private ImageView forwardStatusIW;
    /**
     * True means the stored from value is 0, and false means 1, in both setData and the save task.
     */
    private boolean whoSent;
    private int statusCount;
    private Database db;
    private ToggleButton whoSentButton;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set by postedAt (0) or recordTime (1) just before a dialog opens, so the shared onTimeSet
     * knows which field the picked time belongs to.
     */
    private int selectPicker = 0;
    private AdView adView;
    private ViewGroup mAdViewContainer;
    private LinearLayout mAllContainer;
    private ViewGroup mAdDisclosure;
    private TextView mTitle;
    private ImageView mRating;
    private ImageView mIcon;
    private Button mInstall;
    private CellRequestModel mCellRequestModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_chat_voice);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.edit_message));
        db = Database.getInstance(this);
        Bundle b = getIntent().getExtras();
        // Everything below reads editMessage, so this screen expects to be started with it under
        // the "editMessage" key.
        if (b != null) editMessage = b.getParcelable("editMessage");
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        recordTimeTW = findViewById(R.id.recordTimeTextView);
        timeTW = findViewById(R.id.timeTextView);
        whoSentButton = findViewById(R.id.who_sent_toggle);
        whoSentButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                whoSent = isChecked;
            }
        });
        // Seeded from the stored status before setData calls setMessageStatus, so the icon first
        // shows the saved state.
        statusCount = editMessage.getStatus();
        forwardStatusIW = findViewById(R.id.forward_status);
        forwardStatusIW.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps cycle the status through 0, 1, 2 and back to 0: a tap at 2 gives 3, which
                // the next line resets.
                statusCount++;
                if (statusCount == 3) statusCount = 0;
                setMessageStatus();
            }
        });
        // call setData Method
        setData();
        // The banner is made visible only once an ad has loaded.
        adView = findViewById(R.id.edit_voice_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        ImageView wBanner = findViewById(R.id.wBanner);
        // The banner shows only when neither listed package has a launch intent, that is, neither
        // is installed as a launchable app.
        if ((getPackageManager().getLaunchIntentForPackage("com.dortania.instafake") == null) && (getPackageManager().getLaunchIntentForPackage("com.dortania.instafakepro") == null)) {
            wBanner.setVisibility(View.VISIBLE);
        } else wBanner.setVisibility(View.GONE);

        ImageView iqBanner = findViewById(R.id.iqBanner);
        if (getPackageManager().getLaunchIntentForPackage("bd.iqtest") != null) {
            iqBanner.setVisibility(View.GONE);
        } else iqBanner.setVisibility(View.VISIBLE);

        // Native ad views
        mAllContainer = findViewById(R.id.all_container);
        // These views are bound before setCellRequestModel because cleanView and renderAd write to
        // them straight away.
        mAdViewContainer = findViewById(R.id.ad_view_container);
        mAdDisclosure = findViewById(R.id.ad_disclosure);
        mTitle = findViewById(R.id.ad_title_text);
        mRating = findViewById(R.id.ad_rating);
        mIcon = findViewById(R.id.ad_icon_image);
        mInstall = findViewById(R.id.native_ad_call_to_action);

        // Set Cell Request Model
        setCellRequestModel();
    }

    private void setData() {
        setTime = editMessage.getTime();
        recordTimeTW.setText(editMessage.getRecord());
        setRecordTime = editMessage.getRecord();
        // A stored from of 0 checks the toggle. Any other value unchecks it.
        if (editMessage.getFrom() == 0) {
            whoSentButton.setChecked(true);
            whoSent = true;
        } else {
            whoSentButton.setChecked(false);
            whoSent = false;
        }
        setMessageStatus();
        // The stored time is parsed as epoch milliseconds and shown as a 24-hour time in the
        // device's default time zone, such as "14:05".
        Date date = new Date(Long.valueOf(editMessage.getTime()));
        DateFormat formatter = new SimpleDateFormat("HH:mm");
        String dateFormatted = formatter.format(date);
        timeTW.setText(dateFormatted);
    }

    /**
     * A statusCount outside 0 to 2 leaves both the icon and forwardStatus as they were.
     */
    private void setMessageStatus() {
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

    public void saveButton(View v) {
        new saveSQListeMessage().execute();
    }

    /**
     * Reads the edited fields when the task runs, so it saves whatever the user last picked.
     */
    public class saveSQListeMessage extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Snackbar.make(coordinatorLayout, getString(R.string.one_second), Snackbar.LENGTH_LONG).show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            int chatID = editMessage.getChatID();
            String message = null;
            String photo = null;
            String record = setRecordTime;
            int from;
            // Maps the toggle back to the stored encoding: checked gives 0, unchecked gives 1.
            if (whoSent) {
                from = 0;
            } else from = 1;
            // Only the recording length, sender, time and status carry values here, and the
            // message and photo are passed as null.
            int query = db.messageUpdate(chatID, 2, message, photo, record, from, setTime, forwardStatus);
            // If the first update reports 0 rows, the same update is tried once more, and that
            // second count is returned.
            if (query == 0) {
                query = db.messageUpdate(chatID, 2, message, photo, record, from, setTime, forwardStatus);
            }
            return query;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The database is closed here, after the background write, and the screen then closes
            // whatever count came back.
            db.close();
            finish();
        }
    }

    /**
     * Deletes on the UI thread by the message's chat ID, then closes the database and the screen
     * without confirmation.
     */
    public void deleteButton(View v) {
        db.deleteMessage(editMessage.getChatID());
        db.close();
        finish();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // Pads single digits, so hour 9 and minute 5 become "09" and "05".
        String hourString = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
        String minuteString = minute < 10 ? "0" + minute : "" + minute;
        if (selectPicker == 0) {
            Calendar c = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            // Keeps today's date with the picked time. Calendar.set leaves the milliseconds field
            // as it is, so the stored value keeps the current sub-second part.
            c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, second);
            setTime = String.valueOf(c.getTimeInMillis());
            String tempDate = hourString + ":" + minuteString;
            timeTW.setText(tempDate);
        } else if (selectPicker == 1) {
            // The picker's hour and minute fields stand for the recording length, so picking 0 and
            // 14 stores and shows "00:14".
            setRecordTime = hourString + ":" + minuteString;
            recordTimeTW.setText(setRecordTime);
        }
    }

    /**
     * Opens the picker at the current time in 24-hour mode, and the result goes to onTimeSet with
     * selectPicker set to 0.
     */
    public void postedAt(View v){
        selectPicker = 0;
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
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    public void recordTime(View v) {
        selectPicker = 1;
        // The duration picker always opens at 0 and 14 rather than at the stored length.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, 0, 14, true);
        tpd.setAccentColor(Color.parseColor("#075e54"));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.setTitle(getString(R.string.audio_duration));
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * Tries the store app's market: scheme first and falls back to the web listing URL when no
     * activity can handle it. The two banner handlers below do the same.
     */
    public void noAds(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dortania.whatsfakepro")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dortania.whatsfakepro")));
        }
    }

    public void iqBanner(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=bd.iqtest")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=bd.iqtest")));
        }
    }

    public void wBanner(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dortania.instafake")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dortania.instafake")));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // activityStart here and activityStop in onStop are paired so each visible period of this
        // screen is tracked.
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
        // adModel is null if no ad loaded or the request failed, and then there is no tracking to
        // stop.
        if (mCellRequestModel.adModel != null) {
            mCellRequestModel.adModel.stopTracking();
        }
        super.onDestroy();
    }

    // Native ad
    private void setCellRequestModel() {
        // A new model for the Constant.EDIT_PAGES placement replaces any earlier one, and the old
        // model's tracking is stopped first so it doesn't keep holding these views.
        CellRequestModel cellRequestModel = new CellRequestModel(Constant.EDIT_PAGES);
        if (mCellRequestModel != null) {
            if (mCellRequestModel.adModel != null) {
                mCellRequestModel.adModel.stopTracking();
            }
        }
        mCellRequestModel = cellRequestModel;
        // Clears the views, renders whatever the new model already holds, and then starts the
        // network request whose callbacks fill it.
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

    /**
     * Casts to FacebookNativeAdModel first. A null model casts without error and renders nothing,
     * while any other subtype throws ClassCastException and is rendered through the base type in
     * the catch block.
     */
    private void renderAd() {
        try {
            FacebookNativeAdModel fbModel = (FacebookNativeAdModel) mCellRequestModel.adModel;
            if (fbModel != null) {
                mTitle.setText(fbModel.getTitle());
                mIcon.setImageBitmap(fbModel.getIcon());
                mInstall.setText(fbModel.getCallToAction());
                // The disclosure view is added to the container each time an ad is rendered.
                final View adDisclosure = fbModel.getAdvertisingDisclosureView(this);
                if (adDisclosure != null) mAdDisclosure.addView(adDisclosure);
                mRating.setVisibility(View.VISIBLE);
                mInstall.setVisibility(View.VISIBLE);
                fbModel.withTitle(mTitle)
                        .withIcon(mIcon)
                        .withCallToAction(mInstall)
                        .startTracking(this, mAdViewContainer);
            }
        } catch (ClassCastException e) {
            // Same binding as above, using only PubnativeAdModel methods.
            PubnativeAdModel ad = mCellRequestModel.adModel;
            if (ad != null) {
                mTitle.setText(ad.getTitle());
                mIcon.setImageBitmap(ad.getIcon());
                mInstall.setText(ad.getCallToAction());
                final View adDisclosure = ad.getAdvertisingDisclosureView(this);
                if (adDisclosure != null) mAdDisclosure.addView(adDisclosure);
                mRating.setVisibility(View.VISIBLE);
                mInstall.setVisibility(View.VISIBLE);
                ad.withTitle(mTitle)
                        .withIcon(mIcon)
                        .withCallToAction(mInstall)
                        .startTracking(this, mAdViewContainer);
            }
        }
    }

    private void onRequest() {
        cleanView();
        // Results come back through the two Pubnative listener methods below, because this
        // activity is passed as the listener.
        mCellRequestModel.request.start(
                this,
                Constant.getAppToken(),
                mCellRequestModel.placementID,
                this);
    }

    @Override
    public void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request, PubnativeAdModel ad) {
        mAllContainer.setVisibility(View.VISIBLE);
        // Stops tracking on the previous ad before swapping in the new one, then binds the new
        // ad's title, icon and call-to-action views.
        if (mCellRequestModel.adModel != null) {
            mCellRequestModel.adModel.stopTracking();
        }
        mCellRequestModel.adModel = ad;
        renderAd();
    }

    @Override
    public void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request, Exception exception) {
        // Hides the whole native ad area and drops the model, so onDestroy finds nothing to stop
        // tracking.
        mAllContainer.setVisibility(View.GONE);
        mCellRequestModel.adModel = null;
        cleanView();
    }
}
