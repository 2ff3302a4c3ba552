/*
 * Runs as a single chooser round trip with no layout of its own. onCreate at once asks the system
 * for any image. onActivityResult turns the pick into a file path through Utils.getPath and saves
 * it in the default preferences under Utils.MY_PROFILE_PHOTO. The screen then closes after any
 * result.
 */
package com.dortania.whatsfake.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.dortania.whatsfake.R;
import com.dortania.whatsfake.utils.Utils;

/**
 * Picks the user's own profile photo from the gallery, stores its path where Utils.getMyPP reads
 * it, and closes. A cancelled pick changes nothing.
 */
public class AutoChangeProfilePhoto extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 pairs this result with the chooser started in onCreate. finish runs on
        // every outcome, so the screen never stays open empty.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // apply writes in the background, so finish does not wait for the disk.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(Utils.MY_PROFILE_PHOTO, Utils.getPath(getBaseContext(), data.getData()))
                    .apply();
        }
        finish();
    }
}
