/*
 * Tests the editors for text, photo and voice messages, plus the store banners they share with
 * EditProfile. editing stores one message for a new profile, records its chatID and builds the
 * intent that opens the editor. saved reads that row back by the same id, so editing must run
 * before saved. Saving ends only after work the looper alone does not finish, so save and the
 * error checks poll through await.
 */
package com.dortania.whatsfake;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortania.whatsfake.activity.EditChatMessage;
import com.dortania.whatsfake.activity.EditChatPhoto;
import com.dortania.whatsfake.activity.EditChatVoice;
import com.dortania.whatsfake.activity.EditProfile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditMessageTest extends ScreenTest {

    /**
     * Written by editing and read by saved. Each call of editing makes a new profile and
     * overwrites this field, so saved always reads the latest message.
     */
    private int chatID;

    /** Stores one message of Ann's and returns the intent that opens it for editing. */
    private Intent editing(int type, String text, String photo, String record) {
        int ann = profile("Ann", 0);
        // The fixed sent time of 1500000000000 ms lets the voice test check that an untouched time
        // is kept.
        message(ann, type, text, photo, record, 0, 1500000000000L, 0);
        // The id comes from the newest row for Ann. The intent then carries, under "editMessage",
        // whatever getMessages returns for that id.
        chatID = db().getLastMessage(ann).getChatID();
        return new Intent().putExtra("editMessage", db().getMessages(chatID)).putExtra("PID", ann);
    }

    /**
     * An empty map means the row is gone; the delete test relies on this.
     */
    private HashMap<String, String> saved() {
        return db().getMessage(chatID);
    }

    /**
     * Polls isFinishing rather than asserting it at once, because the screen closes only after the
     * save has finished.
     */
    private static void save(final Activity screen) throws Exception {
        tap(screen, "Save");
        await(screen::isFinishing);
    }

    @Test
    public void aTextMessageSavesItsTextSenderTickAndTimeButNotABlankText() throws Exception {
        EditChatMessage screen = start(EditChatMessage.class, editing(0, "hi", null, null));
        TextView text = screen.findViewById(R.id.messageEditText_edit);
        assertEquals("hi", text.getText().toString());

        // Text made only of spaces counts as blank, so the screen stays open and shows the prompt.
        text.setText("   ");
        tap(screen, "Save");
        await(() -> shows(screen, "Type a message"));
        assertFalse(screen.isFinishing());

        text.setText("see you");
        screen.findViewById(R.id.who_sent_toggle).performClick();
        // The message was stored with status 0, shown as v_2_blues. One click moves it to
        // v_2_gray, which is saved as Status "1".
        screen.findViewById(R.id.forward_status).performClick();
        // onTimeSet is called directly with a null view, as the picker would call it, setting
        // 09:05.
        screen.onTimeSet(null, 9, 5, 0);
        assertEquals("09:05", ((TextView) screen.findViewById(R.id.timeTextView)).getText().toString());
        save(screen);

        HashMap<String, String> message = saved();
        assertEquals("see you", message.get("Message"));
        assertEquals("1", message.get("toFrom"));
        assertEquals("1", message.get("Status"));
        // SentTime is stored as a string of milliseconds. Formatting it in the default time zone
        // must give 09:05 again, and the date part is not checked.
        assertEquals("09:05", new SimpleDateFormat("HH:mm").format(new Date(Long.valueOf(message.get("SentTime")))));
    }

    @Test
    public void theTickCyclesThroughItsThreeStates() {
        EditChatMessage screen = start(EditChatMessage.class, editing(0, "hi", null, null));
        ImageView tick = screen.findViewById(R.id.forward_status);
        assertEquals(R.drawable.v_2_blues, drawable(tick));
        // Three clicks go v_2_gray, v_1_gray, then back to the starting v_2_blues.
        int[] cycle = {R.drawable.v_2_gray, R.drawable.v_1_gray, R.drawable.v_2_blues};
        for (int icon : cycle) {
            tick.performClick();
            assertEquals(icon, drawable(tick));
        }
    }

    @Test
    public void aPhotoMessageSavesANewPictureButNeedsOne() throws Exception {
        // A photo message stored with no path must refuse to save and ask for a picture.
        EditChatPhoto blank = start(EditChatPhoto.class, editing(1, null, null, null));
        tap(blank, "Save");
        await(() -> shows(blank, "Select picture"));
        assertFalse(blank.isFinishing());

        // This editing call creates a new profile and moves chatID to its message.
        EditChatPhoto screen = start(EditChatPhoto.class, editing(1, null, "/old.png", null));
        screen.findViewById(R.id.messageImageView_edit).performClick();
        // Tapping the image starts an activity for a result. The test answers it with a file URI,
        // and the saved Photo is expected to be that URI's path.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/new.png")));
        screen.findViewById(R.id.who_sent_toggle).performClick();
        save(screen);
        assertEquals("/sdcard/new.png", saved().get("Photo"));
        assertEquals("1", saved().get("toFrom"));
    }

    @Test
    public void aVoiceMessageSavesTheDurationPicked() throws Exception {
        EditChatVoice screen = start(EditChatVoice.class, editing(2, null, null, "00:14"));
        TextView duration = screen.findViewById(R.id.recordTimeTextView);
        duration.performClick();
        // Runs the posted fragment transaction so the time picker dialog can be found by its tag.
        ShadowLooper.idleMainLooper();
        assertNotNull(screen.getFragmentManager().findFragmentByTag("Timepickerdialog"));
        // Hour 1 and minute 7 are shown and saved as the duration "01:07".
        screen.onTimeSet(null, 1, 7, 0);
        assertEquals("01:07", duration.getText().toString());
        save(screen);
        assertEquals("01:07", saved().get("Record"));
        // Nothing changed the time here, so SentTime must still be the value editing stored.
        assertEquals("1500000000000", saved().get("SentTime"));
    }

    @Test
    public void deleteRemovesTheMessageOnEachEditScreen() {
        Class<?>[] screens = {EditChatMessage.class, EditChatPhoto.class, EditChatVoice.class};
        for (Class<?> screen : screens) {
            // Each message carries text, a photo and a record, so every editor type finds the
            // field it reads.
            Activity edit = start(screen.asSubclass(Activity.class), editing(0, "hi", "/p.png", "00:14"));
            tap(edit, "Delete");
            assertTrue(edit.isFinishing());
            assertTrue(saved().isEmpty());
        }
    }

    /**
     * Registers an activity with a MAIN/LAUNCHER filter in the given package, so the package
     * manager reports that package as having a launchable activity.
     */
    private static void install(String packageName) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void bannersShowUntilTheirAppIsInstalledAndOpenTheStoreOrTheWeb() throws Exception {
        Class<?>[] screens = {EditProfile.class, EditChatMessage.class, EditChatPhoto.class, EditChatVoice.class};
        // One intent is used for every screen. EditProfile reads its PID too.
        Intent intent = editing(0, "hi", "/p.png", "00:14");
        for (Class<?> screen : screens) {
            Activity edit = start(screen.asSubclass(Activity.class), intent);
            assertEquals(View.VISIBLE, edit.findViewById(R.id.wBanner).getVisibility());
            assertEquals(View.VISIBLE, edit.findViewById(R.id.iqBanner).getVisibility());
        }

        Activity edit = start(EditChatMessage.class, intent);
        edit.findViewById(R.id.iqBanner).performClick();
        // With neither app present, the iq banner is expected to open its store page through a
        // market URI.
        assertEquals("market://details?id=bd.iqtest", shadowOf(edit).getNextStartedActivity().getDataString());

        // checkActivities(true) makes startActivity fail for any intent that no activity resolves.
        // The w banner's store intent then cannot open, so the screen is expected to fall back to
        // the web address, which is the only intent given a browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dortania.instafake"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        edit.findViewById(R.id.wBanner).performClick();
        assertEquals(web.getDataString(), shadowOf(edit).getNextStartedActivity().getDataString());

        // Once both packages are registered, every screen is expected to hide both banners.
        install("bd.iqtest");
        install("com.dortania.instafakepro");
        for (Class<?> screen : screens) {
            edit = start(screen.asSubclass(Activity.class), intent);
            assertEquals(View.GONE, edit.findViewById(R.id.wBanner).getVisibility());
            assertEquals(View.GONE, edit.findViewById(R.id.iqBanner).getVisibility());
        }
    }
}
