package com.dortania.whatsfake;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortania.whatsfake.activity.MainActivity;
import com.dortania.whatsfake.adapter.OtherAppsAdapter;
import com.dortania.whatsfake.fragments.Contacts;
import com.dortania.whatsfake.utils.Constant;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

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
    private final Locale locale = Locale.getDefault();

    @Before
    public void serveTheAppLists() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            Path file = Paths.get("stubs/service", exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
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
            if (fragment instanceof Contacts) page = fragment.getView();
        }
        final RecyclerView list = page.findViewById(R.id.recycler_view);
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
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Notes", name(row(list, 0)));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.hideLL).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.card_view).getVisibility());

        row(list, 2).findViewById(R.id.card_view).performClick();
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals("market://details?id=com.example.quiz", store.getDataString());
        row(list, 3).findViewById(R.id.card_view).performClick();
        assertEquals("https://example.com/apps", shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void aTurkishDeviceGetsTheTurkishList() throws Exception {
        Locale.setDefault(new Locale("tr", "TR"));
        assertEquals("Notlar", name(row(loadedList(start(MainActivity.class, null)), 0)));
    }

    @Test
    public void aFailedRequestLeavesAnEmptyListWithoutPlaceholders() throws Exception {
        Constant.BaseUrl = Constant.BaseUrl + "missing/";
        assertNull(loadedList(start(MainActivity.class, null)).getAdapter());
    }
}
