package com.dortania.whatsfake.middleware;

import com.dortania.whatsfake.model.AndroidApp;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The other-apps service: the default list and the Turkish one.
 */
public interface ServiceRequest {

    @GET("apps.json")
    Call<ArrayList<AndroidApp>> getAndroidApps();

    @GET("apps_tr.json")
    Call<ArrayList<AndroidApp>> getAndroidAppsTR();
}
