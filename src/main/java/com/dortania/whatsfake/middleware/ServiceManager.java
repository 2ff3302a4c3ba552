package com.dortania.whatsfake.middleware;

import android.os.Handler;
import android.os.Looper;

import com.dortania.whatsfake.utils.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a new Retrofit client on each getClient call, reading Constant.BaseUrl at that moment. A
 * changed address therefore applies to clients built after the change.
 */
public class ServiceManager {

    /**
     * A Retrofit client on the service's current address, reading JSON with Gson. Its callbacks
     * update views, so they run on the main thread: Retrofit's default on a device, named here so
     * that every host does the same.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(Constant.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
