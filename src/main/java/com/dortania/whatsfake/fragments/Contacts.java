/*
 * Shows a one-column list of apps fetched from a web service, with a shimmer placeholder on screen
 * while the request runs. onCreateView sets up the grid and starts getData, whose callback hides
 * the placeholder on every outcome and builds an OtherAppsAdapter from the returned list only when
 * the response is successful.
 */
package com.dortania.whatsfake.fragments;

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
import com.dortania.whatsfake.R;
import com.dortania.whatsfake.adapter.OtherAppsAdapter;
import com.dortania.whatsfake.middleware.ServiceManager;
import com.dortania.whatsfake.middleware.ServiceRequest;
import com.dortania.whatsfake.model.AndroidApp;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Contacts extends Fragment {

    private OtherAppsAdapter adapter;
    private ArrayList<AndroidApp> androidApps;
    private boolean isClickable;
    private ShimmerRecyclerView recyclerView;
    private EasyTracker easyTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.contacts, container, false);
        androidApps = new ArrayList<>();
        easyTracker = EasyTracker.getInstance(getActivity());
        recyclerView = rootView.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.showShimmerAdapter();
        getData();
        return rootView;
    }

    protected void getData(){
        ServiceRequest apiService = ServiceManager.getClient().create(ServiceRequest.class);

        Call<ArrayList<AndroidApp>> call;
        // Devices whose default language is Turkish get the TR endpoint; all others get the
        // default one.
        if (Locale.getDefault().getLanguage().equals("tr"))
            call = apiService.getAndroidAppsTR();
        else
            call = apiService.getAndroidApps();

        call.enqueue(new Callback<ArrayList<AndroidApp>>() {
            @Override
            public void onResponse(Call<ArrayList<AndroidApp>> call, Response<ArrayList<AndroidApp>> response) {
                if (response.isSuccessful()) {
                    // The fetched list replaces the empty one created in onCreateView and is
                    // handed to a new adapter.
                    androidApps = response.body();
                    recyclerView.hideShimmerAdapter();
                    adapter = new OtherAppsAdapter(getActivity(), androidApps);
                    recyclerView.setAdapter(adapter);
                    isClickable = true;
                } else
                    recyclerView.hideShimmerAdapter();
            }

            @Override
            public void onFailure(Call<ArrayList<AndroidApp>> call, Throwable t) {
                recyclerView.hideShimmerAdapter();
            }
        });
    }
}
