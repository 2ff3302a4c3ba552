/*
 * Shows a pushed message as a one-sided chat, with the app name, logo and online status as the
 * contact header. It reads a PushNotification parcelable from the "pushN" extra and builds two
 * messages for ChatPageAdapter, an empty one followed by the notification text. Analytics tracking
 * through EasyTracker starts in onStart and stops in onStop.
 */
package com.dortania.whatsfake.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.dortania.whatsfake.R;
import com.dortania.whatsfake.adapter.ChatPageAdapter;
import com.dortania.whatsfake.model.MsgResult;
import com.dortania.whatsfake.model.PushNotification;
import com.dortania.whatsfake.utils.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationShow extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    setContentView(R.layout.push_notification_show);

	    CircleImageView profile_photo_iw = findViewById(R.id.userPicture);
	    profile_photo_iw.setImageResource(R.drawable.logo);
	    ListView chatListView = findViewById(R.id.chatPage_listView);
	    TextView userNameTW = findViewById(R.id.userNameTextView);
	    TextView lastSeenTW = findViewById(R.id.lastSeenTextView);

	    userNameTW.setText(getString(R.string.app_name));
	    lastSeenTW.setText(R.string.online);

	    List<MsgResult> messagesList = new ArrayList<>();
	    MsgResult msgResult = new MsgResult();

	    Bundle b = getIntent().getExtras();
        // Without extras no adapter is set and the list stays empty.
        if(b  != null) {
        	PushNotification pushN = b.getParcelable("pushN");

			// The empty message goes first, so the list holds two rows and both have from set to
			// 1.
			msgResult.setMessage("");
			msgResult.setFrom(1);

			messagesList.add(msgResult);

			msgResult = new MsgResult();
			msgResult.setMessage(pushN.getMessage());
			msgResult.setFrom(1);

			messagesList.add(msgResult);

	        ChatPageAdapter chatPageAdapter = new ChatPageAdapter(this, messagesList, null);
	        chatListView.setAdapter(chatPageAdapter);
	        // Selecting the position equal to the item count scrolls the list to its end.
	        chatListView.setSelection(chatListView.getCount());
        }
	  }

	@Override
	public void onStart() {
		super.onStart();

		// activityStart here and activityStop in onStop are paired, so tracking covers only the
		// time the screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}
}
