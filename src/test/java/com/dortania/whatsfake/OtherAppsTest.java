/*
 * Tests the Other apps tab of MainActivity against an HttpServer on localhost that serves files
 * from a folder by request path. Constant.BaseUrl is pointed at that server before each test, and
 * the server is stopped after it. The tests wait for the tab's RecyclerView to settle, then bind
 * rows straight from its adapter, or touch the laid-out rows to check which page each one opens.
 */
package com.dortania.whatsfake;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dortania.whatsfake.activity.MainActivity;
import com.dortania.whatsfake.adapter.OtherAppsAdapter;
import com.dortania.whatsfake.fragments.Contacts;
import com.dortania.whatsfake.fragments.ContactsYedek;
import com.dortania.whatsfake.utils.Constant;
import com.sun.net.httpserver.HttpServer;

import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other-apps page against the stand-in service, stubs/service, served on this machine.
 */
public class OtherAppsTest extends ScreenTest {

    private HttpServer server;
    /**
     * Saved before any test changes it and restored in stopServing, because Locale.setDefault
     * affects the whole JVM.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void serveTheAppLists() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when BaseUrl is built.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under the folder, so a request for "/x.json" reads the
            // file x.json.
            Path file = Paths.get("stubs/service", exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            // An absent or empty file gives 404 with a length of -1, meaning no body. Otherwise
            // the response is 200 with the exact byte count.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set before any screen starts, so the page's request goes to this server.
        Constant.BaseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServing() {
        server.stop(0);
        Locale.setDefault(locale);
    }

    /** The launcher's other-apps list, once its request has ended. */
    private RecyclerView loadedList(MainActivity launcher) throws Exception {
        View page = null;
        for (Fragment fragment : launcher.getSupportFragmentManager().getFragments()) {
            // Takes the view of the Contacts fragment, which holds the list.
            if (fragment instanceof Contacts) page = fragment.getView();
        }
        final RecyclerView list = page.findViewById(R.id.recycler_view);
        // The wait ends when the adapter is either null (a failed request removed the
        // placeholders) or the real OtherAppsAdapter. While the placeholder adapter is set, the
        // wait continues.
        await(() -> list.getAdapter() == null || list.getAdapter() instanceof OtherAppsAdapter);
        return list;
    }

    @SuppressWarnings("unchecked")
    private View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void listsTheAppsWithAnAdRowAndOpensTheStoreOrTheWebPage() throws Exception {
        MainActivity launcher = start(MainActivity.class, null);
        RecyclerView list = loadedList(launcher);
        // Four items are expected: apps at positions 0, 2 and 3, and an ad row at position 1.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Notes", name(row(list, 0)));
        // Before any ad loads, the ad row shows hideLL and hides its card.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.hideLL).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.card_view).getVisibility());

        // Row 2 is expected to open a store page and row 3 a web page.
        row(list, 2).findViewById(R.id.card_view).performClick();
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals("market://details?id=com.example.quiz", store.getDataString());
        row(list, 3).findViewById(R.id.card_view).performClick();
        assertEquals("https://example.com/apps", shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void aLoadedAdStaysShownWhenItsRowIsBoundAgain() throws Exception {
        RecyclerView list = loadedList(start(MainActivity.class, null));
        RecyclerView.Adapter adapter = list.getAdapter();
        // The ad row's holder is also the ad request listener. It is told an ad loaded, then bound
        // again, and must keep the card shown.
        RecyclerView.ViewHolder adRow = adapter.createViewHolder(list, adapter.getItemViewType(1));
        ((PubnativeNetworkRequest.Listener) adRow).onPubnativeNetworkRequestLoaded(null, new PubnativeAdModel());
        adapter.bindViewHolder(adRow, 1);
        assertEquals(View.VISIBLE, adRow.itemView.findViewById(R.id.card_view).getVisibility());
        assertEquals(View.GONE, adRow.itemView.findViewById(R.id.hideLL).getVisibility());
    }

    @Test
    public void aRebuiltPageKeepsItsLoadedListAndItsTaps() throws Exception {
        MainActivity launcher = start(MainActivity.class, null);
        FragmentManager fragments = launcher.getSupportFragmentManager();
        ContactsYedek page = new ContactsYedek();
        // commitNow adds the page at once, so its view exists when the wait starts.
        fragments.beginTransaction().add(android.R.id.content, page).commitNow();
        await(() -> ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter() instanceof OtherAppsAdapter);

        // Replacing the page and popping the back stack destroys its view and builds it again on
        // the same fragment instance.
        fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        fragments.popBackStackImmediate();
        ShadowLooper.idleMainLooper();
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // The rebuilt view must have the loaded list straight away, with no new request to wait
        // for.
        assertEquals(4, list.getAdapter().getItemCount());

        // Relies on the idle looper above having laid out the list, so the first child exists and
        // has a position.
        View row = list.getChildAt(0);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        // A down and an up at the centre of the first row, sent through the window, act as a real
        // tap on the rebuilt view rather than a performClick.
        launcher.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        launcher.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("market://details?id=com.example.notes", shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void aTurkishDeviceGetsTheTurkishList() throws Exception {
        // Restored in stopServing. The Turkish list is expected to name the first app "Notlar".
        Locale.setDefault(new Locale("tr", "TR"));
        assertEquals("Notlar", name(row(loadedList(start(MainActivity.class, null)), 0)));
    }

    @Test
    public void aFailedRequestLeavesAnEmptyListWithoutPlaceholders() throws Exception {
        // Adding "missing/" makes every request return 404.
        Constant.BaseUrl = Constant.BaseUrl + "missing/";
        assertNull(loadedList(start(MainActivity.class, null)).getAdapter());
    }
}
