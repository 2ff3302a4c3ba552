/*
 * Checks how MainActivity starts up: its two tabs, and how an opened push notification reaches a
 * chat. Opening a notification with data stores it in the static DataUtils.pushNotification. The
 * launcher then starts PushNotificationShow for it, only once. ScreenTest clears that field after
 * each test.
 */
package com.dortania.whatsfake;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortania.whatsfake.activity.MainActivity;
import com.dortania.whatsfake.activity.PushNotificationShow;
import com.dortania.whatsfake.model.MsgResult;
import com.dortania.whatsfake.utils.DataUtils;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends ScreenTest {

    @Test
    public void opensWithTheChatsAndOtherAppsTabs() {
        MainActivity launcher = start(MainActivity.class, null);
        TabLayout tabs = launcher.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Chats", tabs.getTabAt(0).getText());
        assertEquals("Other apps", tabs.getTabAt(1).getText());
    }

    @Test
    public void anOpenedPushMessageIsShownOnceAsAChat() throws Exception {
        // A notification opened with null data is expected to store nothing.
        OneSignal.notificationOpened("Without data", null, false);
        assertNull(DataUtils.pushNotification);

        OneSignal.notificationOpened("New stickers are here", new JSONObject("{\"id\":7}"), false);
        // Built through a controller rather than start, so the same activity can be paused and
        // resumed later.
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        Intent shown = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(PushNotificationShow.class.getName(), shown.getComponent().getClassName());

        PushNotificationShow chat = start(PushNotificationShow.class, shown);
        ListView list = chat.findViewById(R.id.chatPage_listView);
        // Item 0 is the blank placeholder row, so the pushed text sits at position 1.
        assertEquals("", ((MsgResult) list.getAdapter().getItem(0)).getMessage());
        TextView message = list.getAdapter().getView(1, null, list).findViewById(R.id.msgTextView);
        assertEquals("New stickers are here", message.getText().toString());

        // After a pause and resume the launcher starts nothing more, which shows the notification
        // is used up the first time.
        launcher.pause().resume();
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
    }
}
