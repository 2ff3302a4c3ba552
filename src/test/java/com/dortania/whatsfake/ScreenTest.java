/*
 * Subclasses seed rows with profile and message, launch screens with start, and find views by
 * their exact visible text. All of this goes through the Database singleton, which resetAppState
 * drops after each test so the next getInstance builds a new one. tap and shows idle the main
 * looper so that posted work runs. await also sleeps between idles, so work on other threads can
 * finish.
 */
package com.dortania.whatsfake;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortania.whatsfake.helper.Database;
import com.dortania.whatsfake.model.ChatsResult;
import com.dortania.whatsfake.model.MsgResult;
import com.dortania.whatsfake.utils.DataUtils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared ground for the screen tests: data made through the app's Database, and ways to find,
 * tap and wait for what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /** Robolectric keeps static fields between tests, so the app's singletons start anew. */
    @After
    public void resetAppState() throws Exception {
        // The private field is looked up by the name "instance". If it were renamed, every test
        // would fail here with NoSuchFieldException.
        Field instance = Database.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DataUtils.pushNotification = null;
    }

    protected Database db() {
        return Database.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Creates a profile and returns its id. */
    protected int profile(String name, int isRead) {
        db().createChat(name, null, 0, 0, "busy", "0");
        // No id is returned here, so the new profile is taken to be the one with the largest id,
        // which assumes ids grow with each insert.
        int id = 0;
        for (ChatsResult chat : db().getAllProfile()) id = Math.max(id, chat.getId());
        db().setUnReadProfile(id, isRead);
        return id;
    }

    protected void message(int profileId, int type, String text, String photo, String record, int from,
                           long time, int status) {
        // The time is stored as a string of milliseconds, for example 1000 becomes "1000".
        db().createMessage(profileId, new MsgResult(0, type, text, photo, record, from, String.valueOf(time), status));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start, resume and visible, so its views are
        // ready.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The visible view showing exactly this text, or null. */
    protected static TextView text(View view, String text) {
        // A view that is not VISIBLE is skipped with its whole subtree. The search is depth first,
        // the first exact match wins, and null means nothing matched.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void tap(Activity screen, String text) {
        // If no visible view has this text, the search returns null and performClick throws
        // NullPointerException.
        text(screen.getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static boolean shows(Activity screen, String text) {
        // Idles first, so messages and errors posted by the last action are on screen.
        ShadowLooper.idleMainLooper();
        return text(screen.getWindow().getDecorView(), text) != null;
    }

    protected static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Runs the main looper until the condition holds, for work that other threads finish. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Up to 100 tries 50 ms apart, about 5 seconds, before one last check.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        if (!condition.call()) throw new AssertionError("timed out");
    }
}
