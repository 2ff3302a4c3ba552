/*
 * Checks the order of Database queries directly, with no screen involved. getAllMessages returns a
 * blank placeholder row first, then only that profile's messages, sorted by sent time and, on
 * equal times, by insertion order. getAllProfile sorts profiles by their latest message.
 */
package com.dortania.whatsfake;

import com.dortania.whatsfake.model.ChatsResult;
import com.dortania.whatsfake.model.MsgResult;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class DatabaseTest extends ScreenTest {

    @Test
    public void messagesFollowAPlaceholderRowInTimeThenInsertionOrder() {
        int ann = profile("Ann", 0);
        message(ann, 0, "late", null, null, 0, 3000, 0);
        message(ann, 0, "early", null, null, 0, 1000, 0);
        message(ann, 0, "early too", null, null, 1, 1000, 0);
        // Bob's message, at time 2000, must not show up in Ann's list.
        message(profile("Bob", 0), 0, "other chat", null, null, 0, 2000, 0);

        List<MsgResult> messages = db().getAllMessages(ann);
        assertEquals(4, messages.size());
        assertEquals("", messages.get(0).getMessage());
        assertEquals("early", messages.get(1).getMessage());
        assertEquals("early too", messages.get(2).getMessage());
        assertEquals("late", messages.get(3).getMessage());
        // getLastMessage is expected to return the message inserted last, not the one with the
        // latest time ("late", at 3000).
        assertEquals("early too", db().getLastMessage(ann).getMessage());
    }

    @Test
    public void profilesAreOrderedByLatestMessageWithSilentOnesLast() {
        // A profile with no messages is expected to sort after every profile that has one.
        profile("Silent", 0);
        message(profile("Older", 0), 0, "a", null, null, 0, 1000, 0);
        message(profile("Newer", 0), 0, "b", null, null, 0, 2000, 0);

        List<ChatsResult> profiles = db().getAllProfile();
        assertEquals("Newer", profiles.get(0).getName());
        assertEquals("Older", profiles.get(1).getName());
        assertEquals("Silent", profiles.get(2).getName());
    }
}
