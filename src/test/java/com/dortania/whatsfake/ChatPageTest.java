/*
 * Drives ChatPage and AutoChangeProfilePhoto through ScreenTest's helpers. Profiles and messages
 * are inserted first, the screen is started with the extras ChatPage reads, and rows are built
 * straight from the list's adapter to check what each message shows. Picker round trips are faked
 * by taking the chooser intent the screen started and feeding a result back to it.
 */
package com.dortania.whatsfake;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortania.whatsfake.activity.AutoChangeProfilePhoto;
import com.dortania.whatsfake.activity.ChatPage;
import com.dortania.whatsfake.activity.EditChatPhoto;
import com.dortania.whatsfake.model.MsgResult;
import com.dortania.whatsfake.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatPageTest extends ScreenTest {

    /**
     * isOnline is always 1 here, so the header reads typing when isTyping is 1 and online
     * otherwise. No ProfilePhoto extra is given, so the header shows the avatar.
     */
    private Intent chat(int id, int isTyping) {
        return new Intent().putExtra("PID", id).putExtra("Name", "Ann").putExtra("isTyping", isTyping)
                .putExtra("isOnline", 1).putExtra("Status", "busy");
    }

    /**
     * getView with no recycled view inflates a fresh row, so each call checks one position
     * whatever is on screen.
     */
    private View row(ChatPage page, int position) {
        ListView list = page.findViewById(R.id.chatPage_listView);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * For a cancel the Uri is null, and the screen does not read it.
     */
    private static void pick(Activity screen, int resultCode, Uri picture) {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, resultCode, new Intent().setData(picture));
    }

    @Test
    public void showsStoredMessagesAddsNewOnesAndOpensTheirEditScreen() throws Exception {
        int ann = profile("Ann", 0);
        message(ann, 0, "hi", null, null, 0, 1500000000000L, 0);
        message(ann, 0, "hello", null, null, 1, 1500000000001L, 0);
        message(ann, 1, null, "/p.png", null, 1, 1500000000002L, 0);
        ChatPage page = start(ChatPage.class, chat(ann, 1));

        // isTyping 1 wins over isOnline 1.
        assertEquals("typing…", ((TextView) page.findViewById(R.id.lastSeenTextView)).getText().toString());
        // Row 1 is "hi", sent by me (from 0), so it has read ticks. Row 2 is the friend's "hello",
        // which has none. Row 3 is the friend's photo.
        assertNotNull(row(page, 1).findViewById(R.id.readStatus));
        assertEquals("hello", ((TextView) row(page, 2).findViewById(R.id.msgTextView)).getText().toString());
        assertNull(row(page, 2).findViewById(R.id.readStatus));
        assertNotNull(row(page, 3).findViewById(R.id.corner_friend_photo));

        // The field is still empty, so this Send only shows the hint and saves nothing.
        tap(page, "Send");
        assertTrue(shows(page, "Type a message"));
        ((TextView) page.findViewById(R.id.messageEditText)).setText("new");
        tap(page, "Send");
        // The text above was sent as me. After this click the voice and photo messages come from
        // the friend.
        page.findViewById(R.id.who_sent_toggle).performClick();
        tap(page, "Voice");
        tap(page, "Photo");
        File picture = File.createTempFile("picked", ".png");
        // A file Uri keeps its own path, so the saved photo path equals the temp file's path.
        pick(page, Activity.RESULT_OK, Uri.fromFile(picture));

        // Index 0 comes before the saved messages, so the three stored ones sit at 1 to 3. The new
        // ones are 4 (text), 5 (voice) and 6 (photo), which makes seven entries for six saved
        // messages.
        List<MsgResult> messages = db().getAllMessages(ann);
        assertEquals(7, messages.size());
        assertEquals("new", messages.get(4).getMessage());
        assertEquals(0, messages.get(4).getFrom());
        assertEquals("00:14", messages.get(5).getRecord());
        assertEquals(1, messages.get(5).getFrom());
        assertEquals(picture.getPath(), messages.get(6).getPhoto());
        assertEquals(7, ((ListView) page.findViewById(R.id.chatPage_listView)).getCount());

        ListView list = page.findViewById(R.id.chatPage_listView);
        // Position 3 holds the photo, whose chatType 1 selects EditChatPhoto from ChatPage's
        // table.
        list.performItemClick(row(page, 3), 3, 3);
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(EditChatPhoto.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, ((MsgResult) edit.getParcelableExtra("editMessage")).getChatType());
    }

    @Test
    public void aPickedOwnPhotoIsStoredAndShownOnSentVoiceMessages() throws Exception {
        int ann = profile("Ann", 0);
        // My own voice message; with no own photo picked yet its row shows the avatar.
        message(ann, 2, null, null, "00:14", 0, 1000, 0);
        assertEquals(R.drawable.avatar, drawable((ImageView) row(start(ChatPage.class, chat(ann, 0)), 1).findViewById(R.id.msgPicture)));

        AutoChangeProfilePhoto cancelled = start(AutoChangeProfilePhoto.class, null);
        pick(cancelled, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        // The cancelled pick stored nothing, so getMyPP still returns its default.
        assertEquals("", Utils.getMyPP(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())));

        // A content Uri is copied by getPath. The three registered bytes make the copy's size
        // checkable.
        Uri gallery = Uri.parse("content://media/external/images/media/5");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(gallery, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        AutoChangeProfilePhoto picker = start(AutoChangeProfilePhoto.class, null);
        pick(picker, Activity.RESULT_OK, gallery);
        assertTrue(picker.isFinishing());
        String path = Utils.getMyPP(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        // The stored path points to the app's copy, three bytes long.
        assertEquals(3, new File(path).length());

        // A new ChatPage builds the row again with the stored own photo, so its picture is no
        // longer the avatar.
        ImageView own = row(start(ChatPage.class, chat(ann, 0)), 1).findViewById(R.id.msgPicture);
        assertNotEquals(R.drawable.avatar, drawable(own));
    }
}
