package com.dortania.whatsfake.middleware;

import com.dortania.whatsfake.utils.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceManager {

    /**
     * A Retrofit client on the service's current address, reading JSON with Gson.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(Constant.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
