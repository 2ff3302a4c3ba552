/*
 * Lets the user edit one stored chat message that arrives with the launching intent. The text
 * field, sender toggle, tick icon and time are filled from that message. The user can change them
 * and then either write them back with a background update or delete the message by its chat ID.
 * Sender, tick state and time live in fields (whoSent, forwardStatus, setTime): the toggle, the
 * tick icon and the time picker update them, and the save task reads them. The screen also shows a
 * banner ad, two promotion images and a native ad, whose request reports back through the listener
 * callbacks.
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
import android.widget.EditText;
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

public class EditChatMessage extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, PubnativeNetworkRequest.Listener {

    private AdView adView;
    private CoordinatorLayout coordinatorLayout;
    private ToggleButton whoSentButton;
    private Database db;
    private EditText messageET;
    private TextView timeTW;
    /**
     * Message time as a string of epoch milliseconds. It is copied from the message, replaced by
     * the time picker, and written unchanged on save.
     */
    private String setTime;
    /**
     * True means the toggle is checked and the message is saved with from 0; false saves it with
     * from 1.
     */
    private boolean whoSent;
    private MsgResult editMessage;
    private ImageView forwardStatusIW;
    /**
     * Tick state written on save: 0 is two blue ticks, 1 two gray ticks, 2 one gray tick. Only
     * setMessageStatus assigns it.
     */
    private int forwardStatus;
    /**
     * Tap counter that drives forwardStatus. It starts at the message's stored status and wraps
     * back to 0 when it reaches 3.
     */
    private int statusCount;


    //Pubnative
    private ViewGroup mAdViewContainer;
    private ViewGroup mAdDisclosure;
    private LinearLayout mAllContainer;
    private ImageView mRating;
    private TextView mTitle;
    private ImageView mIcon;
    private Button mInstall;

    /**
     * Holds the native-ad placement's request and the ad model currently drawn.
     * setCellRequestModel replaces the whole object, and the request callbacks swap its adModel.
     */
    private CellRequestModel mCellRequestModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.edit_chat_message);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle( getString(R.string.edit_message));
        db = Database.getInstance(this);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Precondition: the intent must carry the message under the key editMessage, because
            // the setup below reads it without checking for null.
            editMessage = b.getParcelable("editMessage");
        }

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        messageET = findViewById(R.id.messageEditText_edit);
        timeTW = findViewById(R.id.timeTextView);

        whoSentButton = findViewById(R.id.who_sent_toggle);
        whoSentButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only records the choice; nothing is stored until saveButton runs the save task.
                whoSent = isChecked;
            }
        });

        //forward status//
        statusCount = editMessage.getStatus();
        // statusCount is set just above so that setData further down can draw the tick icon from
        // it.
        forwardStatusIW = findViewById(R.id.forward_status);
        forwardStatusIW.setOnClickListener(new ImageView.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Each tap moves 0 to 1 to 2 and back to 0. For example, from status 2 the count
                // becomes 3, wraps to 0, and the icon shows blue ticks again.
                statusCount = statusCount + 1;
                if (statusCount == 3){

                    statusCount = 0;
                }
                setMessageStatus();
            }
        });

        // Runs after the edit views are found and statusCount is set, since it writes into those
        // views.
        setData();

        adView = findViewById(R.id.create_message_adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner is made visible once an ad has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        ImageView wBanner = findViewById(R.id.wBanner);
        // A package with a launch intent counts as installed. This promotion image is hidden if
        // either of the two packages is installed.
        if (getPackageManager().getLaunchIntentForPackage("com.dortania.instafake") != null ||
                getPackageManager().getLaunchIntentForPackage("com.dortania.instafakepro") != null) {
            wBanner.setVisibility(View.GONE);
        } else {
            wBanner.setVisibility(View.VISIBLE);
        }

        ImageView iqBanner = findViewById(R.id.iqBanner);
        // Same installed-package check, here for a single package.
        if (getPackageManager().getLaunchIntentForPackage("bd.iqtest") != null) {

            iqBanner.setVisibility(View.GONE);
        } else {
            iqBanner.setVisibility(View.VISIBLE);
        }

        mAllContainer = findViewById(R.id.all_container);
        mAdViewContainer = findViewById(R.id.ad_view_container);
        mAdDisclosure = findViewById(R.id.ad_disclosure);
        mTitle = findViewById(R.id.ad_title_text);
        mRating = findViewById(R.id.ad_rating);
        mIcon = findViewById(R.id.ad_icon_image);
        mInstall = findViewById(R.id.native_ad_call_to_action);

        // Must follow the view lookups above, because it clears and fills those ad views straight
        // away.
        setCellRequestModel();

    }
    private void setData(){
        // The time is parsed as epoch milliseconds, so a time string that is not numeric makes
        // Long.valueOf throw NumberFormatException.
        setTime = editMessage.getTime();
        messageET.setText(editMessage.getMessage());
        // Puts the cursor after the last character.
        messageET.setSelection(messageET.getText().length());

        // from 0 gives a checked toggle, any other value an unchecked one; saving maps them back
        // to 0 or 1.
        if (editMessage.getFrom() == 0){
            whoSentButton.setChecked(true);
            whoSent = true;
        }else{
            whoSentButton.setChecked(false);
            whoSent = false;
        }
        setMessageStatus();

        Date date = new Date(Long.valueOf(editMessage.getTime()));

        // formatter
        DateFormat formatter = new SimpleDateFormat("HH:mm");
        // Shown in 24-hour form in the device's default time zone, for example 14:05.
        String dateFormatted = formatter.format(date);

        timeTW.setText(dateFormatted);

    }

    /**
     * Maps statusCount to the tick icon and to forwardStatus. A value outside 0 to 2 changes
     * neither, so forwardStatus keeps its last value, which starts at 0.
     */
    private void setMessageStatus(){ //forwardStatusCount
        if (statusCount == 0){ //blues

            forwardStatusIW.setImageResource(R.drawable.v_2_blues);
            forwardStatus = 0;
        }else if(statusCount == 1){ //grayTicks:

            forwardStatusIW.setImageResource(R.drawable.v_2_gray);
            forwardStatus = 1;

        }else if(statusCount == 2){ //one gray tick

            forwardStatusIW.setImageResource(R.drawable.v_1_gray);
            forwardStatus = 2;

        }
    }
    public void saveButton(View v){
        // Passes only the raw text to the task; sender, time and tick state are read from this
        // activity's fields while it runs.
        new saveSQListeMessage().execute(messageET.getText().toString());
    }
    public void deleteButton(View v){
        // Deletes by the message's chat ID and closes the database handle before leaving the
        // screen.
        db.deleteMessage(editMessage.getChatID());
        db.close();
        finish();
    }
    /**
     * Zero-pads both parts for display, so hour 9 and minute 5 show as 09:05.
     */
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {

        String hourString;
        if (hourOfDay < 10)
            hourString = "0" + hourOfDay;
        else
            hourString = "" + hourOfDay;
        String minuteString;
        if (minute < 10)
            minuteString = "0" + minute;
        else
            minuteString = "" + minute;

        Calendar c = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        // Keeps today's date with the chosen hour, minute and second, so the message's earlier
        // date is not kept. Calendar.set leaves the milliseconds at the current instant's value.
        c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, second);
        setTime = String.valueOf(c.getTimeInMillis());

        String tempDate = hourString + ":" + minuteString;
        timeTW.setText(tempDate);
    }

    public void postedAt(View v){
        Calendar now = Calendar.getInstance();
        // Opens a 24-hour picker preset to the current time, not to the message's time. The choice
        // comes back through onTimeSet.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        tpd.setAccentColor(Color.parseColor("#075e54"));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.setTitle(getString(R.string.posted_at));
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    //Start Banners
    public void noAds(View v) {
        // Tries the store app first and falls back to the web listing when no activity handles
        // market links.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dortania.whatsfakepro")));
        }catch(ActivityNotFoundException e){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dortania.whatsfakepro")));
        }
    }

    public void iqBanner(View v) {
        // Same store-then-web fallback as noAds.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=bd.iqtest")));
        }catch(ActivityNotFoundException e){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=bd.iqtest")));
        }
    }

    public void wBanner(View v) {
        // Same store-then-web fallback as noAds.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dortania.instafake")));
        }catch(ActivityNotFoundException e){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dortania.instafake")));
        }
    }
    //End Banners

    @Override
    public void onStart() {
        super.onStart();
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

    /**
     * The update runs off the UI thread. onPreExecute and onPostExecute run on the UI thread,
     * before and after it.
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
            String message = params[0];
            String photo = null;
            String record = null;
            int queryResult = 0;
            int from;
            if (whoSent){
                from = 0;
            }else {
                from = 1;
            }
            // Only spaces are removed for this check. Text made of spaces alone is therefore not
            // saved, and queryResult stays 0.
            String messageControl = message.replace(" ","");
            if (messageControl.length() != 0){ // only save a message that is not blank

                // photo and record are passed as null, so this edit writes text, sender, time and
                // tick state only.
                queryResult = db.messageUpdate(chatID, 0, message, photo, record, from, setTime, forwardStatus);
                // If the first update returns 0, the same update is issued once more. A second 0
                // leads to the prompt in onPostExecute.
                if (queryResult == 0) {
                    queryResult = db.messageUpdate(chatID, 0, message, photo, record, from, setTime, forwardStatus);
                }
            }
            return queryResult;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // A nonzero result closes the database and leaves the screen. A 0, from blank text or
            // a failed update, asks the user to type a message.
            if ((result!=0)){
                db.close();
                finish();
            }else {
                Snackbar.make(coordinatorLayout, getString(R.string.type_a_message), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    //START PUBNATIVE



    private void setCellRequestModel(){
        // Builds a fresh request model for this placement and stops tracking on any previous ad
        // before replacing it. It then clears the views, draws any ad the new model holds, and
        // starts a new request.
        CellRequestModel cellRequestModel = new CellRequestModel(Constant.EDIT_PAGES);

        if(mCellRequestModel != null && mCellRequestModel.adModel != null){
            mCellRequestModel.adModel.stopTracking();
        }

        mCellRequestModel = cellRequestModel;
        cleanView();
        renderAd();
        onRequest();
    }



    /**
     * Resets title, icon, rating and call-to-action so that nothing from an earlier ad stays
     * visible.
     */
    private void cleanView() {
        mTitle.setText("");
        mIcon.setImageDrawable(null);
        mRating.setVisibility(View.GONE);
        mInstall.setVisibility(View.GONE);
    }

    private void renderAd()  {
        try{
            // A null model casts without error and is skipped by the check below. Any other model
            // type throws ClassCastException and is drawn through the general path in the catch
            // block, using the same steps.
            FacebookNativeAdModel model = (FacebookNativeAdModel) mCellRequestModel.adModel;
            if (model != null) {
                mTitle.setText(model.getTitle());
                mIcon.setImageBitmap(model.getIcon());
                mInstall.setText(model.getCallToAction());
                // The disclosure view is appended to its container only when the model supplies
                // one.
                View sponsorView = model.getAdvertisingDisclosureView(this);
                if(sponsorView != null){
                    mAdDisclosure.addView(sponsorView);
                }
                mRating.setVisibility(View.VISIBLE);
                mInstall.setVisibility(View.VISIBLE);
                // Binds the title, icon and call-to-action views and starts the model's tracking
                // on the ad container. That tracking is stopped before the model is replaced and
                // in onDestroy.
                model.withTitle(mTitle)
                        .withIcon(mIcon)
                        .withCallToAction(mInstall)
                        .startTracking(this, mAdViewContainer);
            }
        } catch (ClassCastException e) {
            PubnativeAdModel model = mCellRequestModel.adModel;
            if (model != null) {
                mTitle.setText(model.getTitle());
                mIcon.setImageBitmap(model.getIcon());
                mInstall.setText(model.getCallToAction());
                View sponsorView = model.getAdvertisingDisclosureView(this);
                if(sponsorView != null){
                    mAdDisclosure.addView(sponsorView);
                }
                mRating.setVisibility(View.VISIBLE);
                mInstall.setVisibility(View.VISIBLE);
                model.withTitle(mTitle)
                        .withIcon(mIcon)
                        .withCallToAction(mInstall)
                        .startTracking(this, mAdViewContainer);
            }
        }
    }
    private void onRequest() {
        cleanView();
        // Starts the network request with the app token and the placement ID. The result comes
        // back to this activity through the two callbacks below.
        mCellRequestModel.request.start(this,
                Constant.getAppToken(),
                mCellRequestModel.placementID,
                this);
    }

    @Override
    public void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest pubnativeNetworkRequest, PubnativeAdModel pubnativeAdModel) {

        // Shows the whole native-ad block, then stops tracking on the previous model so that only
        // the new one is bound to the views.
        mAllContainer.setVisibility(View.VISIBLE);

        if(mCellRequestModel.adModel != null){
            mCellRequestModel.adModel.stopTracking();
        }
        mCellRequestModel.adModel = pubnativeAdModel;
        renderAd();
    }

    @Override
    public void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest pubnativeNetworkRequest, Exception exception) {
        // Hides the whole native-ad block and drops the model, so onDestroy has no tracking left
        // to stop.
        mAllContainer.setVisibility(View.GONE);
        mCellRequestModel.adModel = null;
        cleanView();
    }

}
