/*
 * Builds the app's NetworkApi once, with an OkHttp client that runs AuthInterceptor on each
 * request, Gson for bodies and an RxJava2 adapter for Observable returns. Both static methods lock
 * the class, so a reset cannot interleave with a build.
 */
package com.lorrizo.chat.network;

import com.lorrizo.chat.storage.PrefHelper;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One NetworkApi for the whole app. The host is the "host" pref, else baseUrl;
 * resetApiService() makes the next call build it again for a new host.
 */
public class RetrofitClient {
    /**
     * Public and mutable, but read only when a build happens and the "host" pref is missing or
     * empty.
     */
    public static String baseUrl = NetworkApi.HOST_URL;
    private static NetworkApi apiService;

    public static synchronized NetworkApi getApiService() {
        if (apiService == null) {
            String host = PrefHelper.getString("host", baseUrl);
            if (TextUtils.isEmpty(host)) {
                host = baseUrl;
            }
            // Retrofit rejects a base URL whose path lacks a trailing "/", so a host ending in
            // "/api" becomes "/api/".
            if (!host.endsWith("/")) {
                host = host + "/";
            }
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new AuthInterceptor())
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(NetworkApi.class);
        }
        return apiService;
    }

    /**
     * Only clears the stored instance: a NetworkApi already held by a caller keeps the old host.
     */
    public static synchronized void resetApiService() {
        apiService = null;
    }
}
