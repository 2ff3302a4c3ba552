/*
 * Sets up a toolbar and a two-page ViewPager: page 0 is the chat list fragment, page 1 the
 * other-apps fragment. The tab labels come from the adapter's page titles. The pending
 * notification is read from the static DataUtils field on every resume. Clearing that field before
 * starting the display screen keeps a return to this screen from showing the notification again.
 */
package com.dortania.whatsfake.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dortania.whatsfake.R;
import com.dortania.whatsfake.fragments.Chats;
import com.dortania.whatsfake.fragments.Contacts;
import com.dortania.whatsfake.utils.DataUtils;

/**
 * The launcher: the saved chats and the other apps, one tab each. An opened push notification
 * that App's handler left is shown once, the next time this screen is shown.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each call builds a new fragment; the pager adapter reuses fragments it already
                // added, so this runs when a page is first needed.
                return position == 0 ? new Chats() : new Contacts();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.chats : R.string.other_apps);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DataUtils.pushNotification != null) {
            Intent i = new Intent(this, PushNotificationShow.class);
            i.putExtra("pushN", DataUtils.pushNotification);
            // Cleared before the screen starts, so a second resume finds null and starts nothing.
            DataUtils.pushNotification = null;
            startActivity(i);
        }
    }
}
