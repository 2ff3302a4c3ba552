/*
 * Tests the chats screen, the new-chat form and the profile editor under Robolectric. Each test
 * seeds profiles and messages through the ScreenTest helpers, then starts the screens. It checks
 * both what the views show and what the database holds afterwards. Rows are built straight from
 * the list adapter, so the checks do not depend on the list being laid out.
 */
package com.dortania.whatsfake;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dortania.whatsfake.activity.CreateChatProfile;
import com.dortania.whatsfake.activity.EditProfile;
import com.dortania.whatsfake.activity.MainActivity;
import com.dortania.whatsfake.model.ChatsResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatsTest extends ScreenTest {

    private ListView chatList(MainActivity launcher) {
        return launcher.findViewById(R.id.chats_listView);
    }

    /**
     * Passes null as the recycled view, so every call builds a new row for that position and no
     * earlier row is reused or changed.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewChatIsSavedAndListed() {
        CreateChatProfile form = start(CreateChatProfile.class, null);
        // With the name left empty, Save must keep the form open and show the error. shows idles
        // the looper first, so the error text has appeared by the time it is checked.
        tap(form, "Save");
        assertFalse(form.isFinishing());
        assertTrue(shows(form, "Please enter a name"));

        ((TextView) form.findViewById(R.id.name_editText)).setText("Ann");
        ((TextView) form.findViewById(R.id.status_editText)).setText("At work");
        // One click is expected to turn the switch on, which is stored as getIsOnline 1.
        form.findViewById(R.id.online_switch).performClick();
        tap(form, "Save");
        assertTrue(form.isFinishing());

        // This is the only profile in the database, so index 0 is the one just saved.
        ChatsResult saved = db().getAllProfile().get(0);
        assertEquals("At work", saved.getStatus());
        assertEquals(1, saved.getIsOnline());
        // A new MainActivity is started so that its list is read after the save.
        assertEquals("Ann", rowText(row(chatList(start(MainActivity.class, null)), 0), R.id.name_text_row));
    }

    @Test
    public void anEmptyListShowsThePrompt() {
        MainActivity launcher = start(MainActivity.class, null);
        // With no profiles the list is GONE and only the prompt text is visible.
        assertEquals(View.GONE, chatList(launcher).getVisibility());
        assertTrue(shows(launcher, "No chats yet. Tap here to create one."));
    }

    @Test
    public void rowsShowTheLastMessageTickAndCounterByLatestMessageWithAnAdAfterTheThird() {
        // The latest message times are Text 1000, Photo 4000, Voice 3000 and Unread 5004, so the
        // expected order is Unread, Photo, Voice, an extra row at position 3, then Text. That
        // makes five items for four profiles.
        int text = profile("Text", 0);
        message(text, 0, "See you", null, null, 0, 1000, 2);
        int photo = profile("Photo", 0);
        message(photo, 1, null, "/p.png", null, 0, 4000, 1);
        int voice = profile("Voice", 0);
        message(voice, 2, null, null, "00:14", 0, 3000, 0);
        int unread = profile("Unread", 1);
        // Unread was made with isRead 1, and its five messages have senders 0,1,0,1,1. Its row is
        // expected to show the last text "m4" and a counter of 2, with no tick.
        int[] froms = {0, 1, 0, 1, 1};
        for (int i = 0; i < froms.length; i++) message(unread, 0, "m" + i, null, null, froms[i], 5000 + i, 0);

        ListView list = chatList(start(MainActivity.class, null));
        assertEquals(5, list.getAdapter().getCount());

        View row = row(list, 0);
        assertEquals("Unread", rowText(row, R.id.name_text_row));
        assertEquals("m4", rowText(row, R.id.last_message_row));
        assertEquals("2", rowText(row, R.id.counter));
        assertEquals(View.VISIBLE, row.findViewById(R.id.counter).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.readStatus_row).getVisibility());

        row = row(list, 1);
        assertEquals("Photo", rowText(row, R.id.name_text_row));
        assertEquals("Image", rowText(row, R.id.last_message_row));
        assertEquals(R.drawable.camera, drawable((ImageView) row.findViewById(R.id.messageType_row)));
        // Photo's message was stored with status 1, which is expected to show the double grey
        // tick.
        assertEquals(R.drawable.v_2_gray, drawable((ImageView) row.findViewById(R.id.readStatus_row)));

        row = row(list, 2);
        assertEquals("00:14", rowText(row, R.id.last_message_row));
        assertEquals(R.drawable.voice_mic, drawable((ImageView) row.findViewById(R.id.messageType_row)));
        // Voice's status 0 is expected to show the blue double tick. Text's status 2, at position
        // 4, is expected to show the single grey tick.
        assertEquals(R.drawable.v_2_blues, drawable((ImageView) row.findViewById(R.id.readStatus_row)));

        // Position 3 is the ad row named in the test. Its whole all_container is expected to be
        // GONE.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.all_container).getVisibility());

        row = row(list, 4);
        assertEquals("Text", rowText(row, R.id.name_text_row));
        assertEquals(R.drawable.v_1_gray, drawable((ImageView) row.findViewById(R.id.readStatus_row)));
        // On a read row the counter is INVISIBLE rather than GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.counter).getVisibility());
    }

    /**
     * Calls the long-click listener directly, with a null view and the position also used as the
     * id. It then takes the newest dialog Robolectric has recorded, which is cast to
     * MaterialDialog.
     */
    private MaterialDialog options(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void longPressOffersReadDeleteAndEdit() {
        int ann = profile("Ann", 1);
        MainActivity launcher = start(MainActivity.class, null);
        ListView list = chatList(launcher);

        MaterialDialog dialog = options(list, 0);
        assertEquals("Mark as read", dialog.getActionButton(DialogAction.NEUTRAL).getText().toString());
        // Ann was created with isRead 1. The neutral button is expected to store 0.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(0, db().getAllProfile().get(0).getIsRead());

        // A new long press opens a fresh dialog for each button. The negative button is expected
        // to start EditProfile with the profile id under the extra "PID".
        options(list, 0).getActionButton(DialogAction.NEGATIVE).performClick();
        Intent edit = shadowOf(launcher).getNextStartedActivity();
        assertEquals(EditProfile.class.getName(), edit.getComponent().getClassName());
        assertEquals(ann, edit.getIntExtra("PID", 0));

        // The positive button deletes the profile, after which the empty-list prompt shows again.
        options(list, 0).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(db().getAllProfile().isEmpty());
        assertTrue(shows(launcher, "No chats yet. Tap here to create one."));
    }

    @Test
    public void editProfileSavesAChangeAndDeleteRemovesTheProfileWithItsMessages() {
        int ann = profile("Ann", 0);
        message(ann, 0, "hi", null, null, 0, 1000, 0);
        // The intent carries the PID, Name and Status extras that EditProfile reads to fill its
        // form.
        Intent intent = new Intent().putExtra("PID", ann).putExtra("Name", "Ann").putExtra("Status", "busy");

        EditProfile edit = start(EditProfile.class, intent);
        ((TextView) edit.findViewById(R.id.name_editText)).setText("Anna");
        // One click is expected to store getIsTyping as 1.
        edit.findViewById(R.id.typing_switch).performClick();
        tap(edit, "Save");
        assertTrue(edit.isFinishing());
        List<ChatsResult> profiles = db().getAllProfile();
        assertEquals("Anna", profiles.get(0).getName());
        assertEquals(1, profiles.get(0).getIsTyping());

        // The first editor is already finishing, so a second one is started with the same intent
        // to test Delete.
        edit = start(EditProfile.class, intent);
        tap(edit, "Delete");
        assertTrue(db().getAllProfile().isEmpty());
        // getAllMessages always puts a blank placeholder row first (see DatabaseTest). A size of 1
        // therefore means Ann's "hi" was removed along with the profile.
        assertEquals(1, db().getAllMessages(ann).size());
    }
}
