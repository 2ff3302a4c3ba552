/*
 * Base fragment that shows a one-column list of apps fetched from a web service and opens the
 * store page of a tapped app. onCreate calls the subclass's request(), and the subclass decides
 * when to call getData(). getData replaces the list, swaps the shimmer placeholders for a real
 * adapter and turns on tapping. The list, adapter and tap flag are shared by the view setup, the
 * touch listener and the network callbacks, so a tap position indexes the same list the adapter
 * shows.
 */
package com.dortania.whatsfake.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.dortania.whatsfake.R;
import com.dortania.whatsfake.adapter.OtherAppsAdapter;
import com.dortania.whatsfake.middleware.ServiceManager;
import com.dortania.whatsfake.middleware.ServiceRequest;
import com.dortania.whatsfake.model.AndroidApp;
import com.dortania.whatsfake.utils.RecyclerViewClickListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ContactsHelper extends Fragment {

    private ShimmerRecyclerView recyclerView;
    /**
     * Created only by a successful getData response, so it stays null until then.
     */
    private OtherAppsAdapter adapter;

    /**
     * Replaced by the response body on success, so the touch listener always reads the list the
     * current adapter was built from.
     */
    private ArrayList<AndroidApp> androidApps;

    /**
     * Set to true only after a successful response and never reset. Taps before that, or after an
     * error or failure, are ignored.
     */
    private boolean isClickable;
    private EasyTracker easyTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the subclass's loading chain before any view exists. The subclass is expected to
        // end it with getData().
        request();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.contacts, container, false);

        // A view rebuilt without a new onCreate keeps the list that the request already loaded.
        boolean firstBuild = androidApps == null;
        if (firstBuild) androidApps = new ArrayList<>();
        easyTracker = EasyTracker.getInstance(getActivity());
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // A span count of 1 gives a single column, one app per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The placeholder rows stay until a getData callback hides them. That happens on success,
        // on an error status and on failure. A rebuilt view shows the loaded list, if any, at once.
        if (firstBuild) recyclerView.showShimmerAdapter();
        else recyclerView.setAdapter(adapter);


        // The listener reports the adapter position, which is also the index into androidApps.
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(getActivity()) {

            @Override
            public void onItemClick(int position, View view) {
                if (isClickable) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + androidApps.get(position).getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + androidApps.get(position).getPackageName())));
                    }
                    // Sends an analytics event with a fixed category and the app's name as the
                    // action. Label and value are left null.
                    easyTracker.send(MapBuilder.createEvent("Diğer Uygulamalarımız",
                            androidApps.get(position).getName(), null, null).build());
                }
            }
        });

        return rootView;
    }

    /**
     * Called once from onCreate. Implementations must eventually call getData(), or the
     * placeholders are never hidden.
     */
    public abstract void request();

    /**
     * Not called in this class. It reports whether the subclass has content ready for show().
     */
    public abstract boolean isReady();

    /**
     * Not called in this class. It puts the subclass's content into the given container.
     */
    public abstract void show(ViewGroup container);

    /**
     * Builds the service interface from the shared client and runs the request asynchronously. On
     * Android, Retrofit delivers these callbacks on the main thread, so they can touch views
     * directly.
     */
    protected void getData(){
        ServiceRequest apiService =
                ServiceManager.getClient().create(ServiceRequest.class);

        Call<ArrayList<AndroidApp>> call = apiService.getAndroidApps();

        call.enqueue(new Callback<ArrayList<AndroidApp>>() {

            @Override
            public void onResponse(Call<ArrayList<AndroidApp>> call, Response<ArrayList<AndroidApp>> response) {
                // isSuccessful is true only for HTTP 2xx codes. Any other status takes the else
                // branch.
                if (response.isSuccessful() ) {

                    androidApps = response.body();
                    // The placeholders are removed before the real adapter is attached, so the
                    // loaded rows replace the shimmer rows.
                    recyclerView.hideShimmerAdapter();
                    adapter = new OtherAppsAdapter(getActivity(), androidApps);

                    recyclerView.setAdapter(adapter);
                    // Tapping is enabled only once androidApps and the adapter hold the same data.
                    isClickable = true;
                } else {
                    // On an error status the list stays empty and taps stay disabled. Only the
                    // placeholders go away.
                    recyclerView.hideShimmerAdapter();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AndroidApp>> call, Throwable t) {
                // Called for network errors or an unreadable body. The result is the same as an
                // error status: an empty list with no placeholders.
                recyclerView.hideShimmerAdapter();
            }
        });
    }

}
