/*
 * Shows an edit form for one chat profile, filled from the launching intent's extras, and lets the
 * user change its name, photo, online and typing flags and status. The changes are written back
 * through the Database singleton, or the profile is deleted. The two toggle listeners keep
 * isOnline and isTyping at 0 or 1, and saveButton reads them along with the text fields and
 * selectedImagePath. That path starts as the passed photo and is replaced when the gallery picker
 * returns under request code 1. onCreate also shows or hides two promo banners by checking for
 * installed packages, and starts one native ad request whose callbacks store, render or drop the
 * ad held in mCellRequestModel.
 */
package com.dortania.whatsfake.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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

import com.dortania.whatsfake.R;
import com.dortania.whatsfake.helper.Database;
import com.dortania.whatsfake.helper.pubnative.CellRequestModel;
import com.dortania.whatsfake.utils.CircleImageView;
import com.dortania.whatsfake.utils.Constant;
import com.dortania.whatsfake.utils.Utils;

import net.pubnative.mediation.adapter.model.FacebookNativeAdModel;
import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

public class EditProfile extends AppCompatActivity implements PubnativeNetworkRequest.Listener{
	
	/**
	 * Row key of the edited profile from the "PID" extra; it stays 0 when the activity starts
	 * without extras, and save and delete use it unchanged.
	 */
	private int profileID;
	private String name;
	private String profilePhoto;
	/**
	 * isOnline and isTyping are passed straight to Database.profileUpdate, so they must stay 0 or
	 * 1 as the toggles write them.
	 */
	protected int isOnline;
	protected int isTyping;
	private String status;
	protected CoordinatorLayout coordinatorLayout;
	protected EditText name_et = null;
	private CircleImageView profile_photo_iw = null;
	protected EditText status_et = null;
	/**
	 * File path of the current photo; null makes onCreate show the default avatar drawable
	 * instead.
	 */
	protected String selectedImagePath = null;
	protected Database db;

	private LinearLayout mAllContainer;

	private ViewGroup mAdDisclosure;
	private ViewGroup mAdViewContainer;
	private TextView mTitle;
	private ImageView mRating;
	private ImageView mIcon;
	private Button mInstall;

	/**
	 * Holds the request, its placement ID and the currently loaded ad; that ad is what renderAd
	 * draws, and it must have stopTracking called before it is replaced or the screen goes away.
	 */
	private CellRequestModel mCellRequestModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    setContentView(R.layout.create_edit_chat_profile);
		
	    Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.new_chat));
        
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

	    /** get UI IDs */
      	name_et = findViewById(R.id.name_editText);
	    profile_photo_iw = findViewById(R.id.profile_photo_imageview);
	    ToggleButton onlineSwitch = findViewById(R.id.online_switch);
	    onlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				isOnline = isChecked ? 1 : 0;
			}
		});
	    
	    ToggleButton typingSwitch = findViewById(R.id.typing_switch);
	    typingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				isTyping = isChecked ? 1 : 0;
			}
		});
	    
	    status_et = findViewById(R.id.status_editText);
	    
	    db = Database.getInstance(this);
	    
	    // Extras are optional; without them the fields keep their defaults (null strings, 0
	    // flags), so the form opens empty with both switches off.
	    Bundle b = getIntent().getExtras(); 
        if(b  != null) {
     	   profileID = b.getInt("PID");
     	   name = b.getString("Name");
     	   profilePhoto = b.getString("ProfilePhoto");
     	   isOnline = b.getInt("isOnline");
     	  isTyping = b.getInt("isTyping");
     	   status = b.getString("Status");
        }
        
        name_et.setText(name);
        // Places the cursor after the last character of the prefilled name.
        name_et.setSelection(name_et.getText().length());
        
        // Starting from the passed photo means that saving without picking a new image keeps the
        // existing one.
        selectedImagePath = profilePhoto;
        
        // Checking a switch here fires its listener, which writes the same value back, so the
        // flags loaded from the extras are unchanged.
        if (isOnline == 1) onlineSwitch.setChecked(true);
        if (isTyping == 1) typingSwitch.setChecked(true);
        status_et.setText(status);
        
        if (profilePhoto != null)
        	profile_photo_iw.setImageBitmap(Utils.decodeSampledBitmapFromResource(profilePhoto, 100, 100));
        else
        	profile_photo_iw.setImageResource(R.drawable.avatar);
        
        ImageView wBanner = findViewById (R.id.wBanner);
        // getLaunchIntentForPackage returns null when a package is not installed, so each banner
        // stays visible only while its target app is missing.
        Intent checkInsta = getPackageManager().getLaunchIntentForPackage("com.dortania.instafake");
		Intent checkInstaPro = getPackageManager().getLaunchIntentForPackage("com.dortania.instafakepro");
		if(checkInsta != null || checkInstaPro != null){
			wBanner.setVisibility(View.GONE);
		}else{
			wBanner.setVisibility(View.VISIBLE);
		}
		
        ImageView iqBanner = findViewById (R.id.iqBanner);
		Intent checkIQS = getPackageManager().getLaunchIntentForPackage("bd.iqtest");
		if(checkIQS != null){
			iqBanner.setVisibility(View.GONE);
		}else{
			iqBanner.setVisibility(View.VISIBLE);
		}

		// Pubnative
        mAllContainer = findViewById(R.id.all_container);
        mAdViewContainer = findViewById(R.id.ad_view_container);
        mAdDisclosure = findViewById(R.id.ad_disclosure);
        mTitle = findViewById(R.id.ad_title_text);
        mRating = findViewById(R.id.ad_rating);
        mIcon = findViewById(R.id.ad_icon_image);
        mInstall = findViewById(R.id.native_ad_call_to_action);


		// Must run after the ad view lookups above, because cleanView and renderAd write to those
		// fields.
		setCellRequestModel();

	  }
   
   /**
    * Reads the stored consvDate first so profileUpdate writes the same value back; an empty name
    * shows a Snackbar warning instead of saving.
    */
   public void saveButton(View view){
	   
	   String name = name_et.getText().toString();
	   String profile_photo = selectedImagePath;
	   String status = status_et.getText().toString();
	   String consvDate = db.getConsvDate(profileID);
	   
	   // Only the length is checked, so a name of spaces alone is accepted.
	   if(name.length() > 0){
		   
	   db.profileUpdate(profileID, name, profile_photo, isOnline, isTyping, status, consvDate);
	   db.close();
	   finish();
	   
	   }else
	   Snackbar.make(coordinatorLayout, getString(R.string.enter_name_warning), Snackbar.LENGTH_LONG).show(); 		   
   
   }
   
   
   public void SelectProfilePhoto(View v) {
		
		openGallery();
	}
   
   /**
    * Removes the profile by profileID with no confirmation step, then closes the database and
    * leaves the screen.
    */
   public void deleteButton(View v){
	   
	   db.deleteProfile(profileID);
	   db.close();
	   finish();
   }
   
   /**
    * Opens a chooser for any image content; request code 1 is the value onActivityResult matches
    * to handle the pick.
    */
   public void openGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(
				Intent.createChooser(intent, getString(R.string.select_picture)), 1);
	}
   
   /**
    * Each store link first tries the market: scheme; if no activity can handle it, the caught
    * ActivityNotFoundException falls back to the same listing as a web page.
    */
   public void noAds(View view){
		try{
		   startActivity ( new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dortania.whatsfakepro")) );
		}catch(ActivityNotFoundException anfe){
		   startActivity ( new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dortania.whatsfakepro")) );  
		}
	}
   public void iqBanner(View view){
		try{
		   startActivity ( new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=bd.iqtest")) );
		}catch(ActivityNotFoundException anfe){
		   startActivity ( new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=bd.iqtest")) );  
		}
	}
	public void wBanner(View view){
		try{
		   startActivity ( new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dortania.instafake")) );
		}catch(ActivityNotFoundException anfe){
		   startActivity ( new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dortania.instafake")) );  
		}
	}
   
   
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or any result other than RESULT_OK, leaves the current photo and path
		// untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Uri current_ImageURI = data.getData();
				// The content Uri is turned into a file path, because selectedImagePath is saved
				// to the database and decoded by path.
				selectedImagePath = Utils.getPath(getBaseContext(), current_ImageURI);
				profile_photo_iw.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 100, 100));
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The native ad's tracking holds this screen's views, so it is released with it.
		if (mCellRequestModel.adModel != null) {
			mCellRequestModel.adModel.stopTracking();
		}
		super.onDestroy();
	}

	/**
	 * Builds a fresh request model for the Constant.CREATE_PROFILE placement and stops tracking
	 * any ad still held by the old one. It then clears the ad views, renders and starts the
	 * request.
	 */
	private void setCellRequestModel() {
		CellRequestModel cellRequestModel = new CellRequestModel(Constant.CREATE_PROFILE);
		if (mCellRequestModel != null && mCellRequestModel.adModel != null) {
			mCellRequestModel.adModel.stopTracking();
		}
		mCellRequestModel = cellRequestModel;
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
	 * First tries the ad as a FacebookNativeAdModel; any other network's model makes the cast
	 * throw, and the catch renders it through the generic PubnativeAdModel with the same steps. A
	 * null ad leaves the cleared views as they are.
	 */
	private void renderAd() {
		try {
			FacebookNativeAdModel adModel = (FacebookNativeAdModel) mCellRequestModel.adModel;
			if (adModel != null) {
				mTitle.setText(adModel.getTitle());
				mIcon.setImageBitmap(adModel.getIcon());
				mInstall.setText(adModel.getCallToAction());
				View advertisingDisclosure = adModel.getAdvertisingDisclosureView(this);
				if (advertisingDisclosure != null) {
					mAdDisclosure.addView(advertisingDisclosure);
				}
				mRating.setVisibility(View.VISIBLE);
				mInstall.setVisibility(View.VISIBLE);

				// Binds title, icon and button to the ad and starts impression and click tracking
				// on mAdViewContainer, which stopTracking later undoes.
				adModel.withTitle(mTitle)
						.withIcon(mIcon)
						.withCallToAction(mInstall)
						.startTracking(this, mAdViewContainer);
			}
		} catch (ClassCastException e) {
			PubnativeAdModel adModel
					= mCellRequestModel.adModel;
			if (adModel != null) {
				mTitle.setText(adModel.getTitle());
				mIcon.setImageBitmap(adModel.getIcon());
				mInstall.setText(adModel.getCallToAction());
				View advertisingDisclosure = adModel.getAdvertisingDisclosureView(this);
				if (advertisingDisclosure != null) {
					mAdDisclosure.addView(advertisingDisclosure);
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

	/**
	 * Starts the request with the app token and this model's placement ID, with this activity as
	 * listener, so the result arrives in one of the two callbacks below.
	 */
	private void onRequest() {
		cleanView();
		mCellRequestModel.request
				.start(this, Constant.getAppToken(), mCellRequestModel.placementID, this);
	}

	/**
	 * A loaded ad shows the whole ad container and stops tracking the ad being replaced before
	 * storing and rendering the new one.
	 */
	@Override
	public void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request, PubnativeAdModel ad) {
		mAllContainer.setVisibility(View.VISIBLE);
		if (mCellRequestModel.adModel != null) {
			mCellRequestModel.adModel.stopTracking();
		}
		mCellRequestModel.adModel = ad;
		renderAd();
	}

	@Override
	public void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request, Exception exception) {
		// Dropping the stored ad leaves onDestroy and later reloads nothing to stop tracking.
		mAllContainer.setVisibility(View.GONE);
		mCellRequestModel.adModel = null;
		cleanView();
	}
}
