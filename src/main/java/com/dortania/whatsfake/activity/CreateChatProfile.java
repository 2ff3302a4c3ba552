/*
 * Reuses EditProfile's form, its fields and its db handle, and replaces only the save action.
 * Saving inserts a new profile instead of updating one.
 */
package com.dortania.whatsfake.activity;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.dortania.whatsfake.R;

/**
 * The new-chat form: EditProfile's screen, whose save creates the profile. Delete on a form with
 * nothing saved yet finds no profile 0 and just closes it.
 */
public class CreateChatProfile extends EditProfile {

    @Override
    public void saveButton(View view) {
        String name = name_et.getText().toString();
        // Any non-empty name passes, even one made only of spaces. The creation time is stored as
        // epoch milliseconds in text.
        if (name.length() > 0) {
            db.createChat(name, selectedImagePath, isOnline, isTyping, status_et.getText().toString(),
                    String.valueOf(System.currentTimeMillis()));
            finish();
        } else
            Snackbar.make(coordinatorLayout, getString(R.string.enter_name_warning), Snackbar.LENGTH_LONG).show();
    }
}
